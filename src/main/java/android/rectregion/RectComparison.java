package android.rectregion;

import android.graphics.Rect;

/**
 * One instance is reused for every compare, so all fields hold only the latest result.
 */
final class RectComparison {

    // edges (and, after propagateFlags, corners) where the first rect extends beyond the second
    int flags;
    // edges (and, after propagateFlags, corners) where the second rect extends beyond the first
    int innerFlags;

    /**
     * When the rects overlap on both axes, these are the cells of a 3x3 grid cut at both rects'
     * edges, minus the intersection: leftSlab top-left, topSlab top-center, bottomSlab top-right,
     * hull middle-left, centerRect middle-right, midRect bottom-left, overlapRect bottom-center,
     * rightSlab bottom-right. A cell is zero wide where edges coincide.
     */
    Rect hull;
    Rect leftSlab;
    Rect topSlab;
    Rect bottomSlab;
    Rect centerRect;
    Rect rightSlab;
    Rect overlapRect;
    Rect midRect;
    Rect coalescedRect;

    // edges that both rects share
    private int firstEdges;
    // edges along which the rects only touch
    private int touchEdges;

    /**
     * A corner joins whichever set holds both adjacent edges; flags is tested first, so a corner
     * lands in at most one set.
     */
    private void setFlag(final int match, final int half, final int flag) {
        final int test = match | half;
        if ((flags & test) == test) {
            flags |= flag;
        } else if ((innerFlags & test) == test) {
            innerFlags |= flag;
        }
    }

    // edge bits
    static final int
    LEFT = 0x1,
    TOP = 0x4,
    RIGHT = 0x10,
    BOTTOM = 0x40;

    // corner bits
    static final int
    TOP_LEFT = 0x2,
    TOP_RIGHT = 0x8,
    BOTTOM_RIGHT = 0x20,
    BOTTOM_LEFT = 0x80;

    /**
     * There is one bit per grid cell, clockwise from LEFT to BOTTOM_LEFT, so a split yields eight
     * pieces at most.
     */
    static final int MAX_PIECES = 8;
    boolean horizontalOverlap;
    boolean verticalOverlap;

    RectComparison() {
        hull = new Rect();
        leftSlab = new Rect();
        topSlab = new Rect();
        bottomSlab = new Rect();
        centerRect = new Rect();
        rightSlab = new Rect();
        overlapRect = new Rect();
        midRect = new Rect();
        coalescedRect = new Rect();
    }

    /**
     * Example: one (0,0,10,10) and two (5,5,15,15) give PARTIAL with flags 0x7 (LEFT, TOP_LEFT,
     * TOP) and innerFlags 0x70 (RIGHT, BOTTOM_RIGHT, BOTTOM).
     */
    final RectRelation compare(final Rect one, final Rect two) {
        flags = 0x0;
        innerFlags = 0x0;
        firstEdges = 0x0;
        touchEdges = 0x0;
        RectRelation relation = RectRelation.NONE;
        horizontalOverlap = false;
        verticalOverlap = false;

        // set left and right edges
        if (one.left < two.left) {
            hull.left = leftSlab.left = midRect.left = one.left;
            if (two.left < one.right) {
                overlapRect.left = topSlab.left = midRect.right = leftSlab.right = hull.right = two.left;
                horizontalOverlap = true;
            } else {
                overlapRect.left = topSlab.left = midRect.right = leftSlab.right = hull.right = one.right;
                if (two.left == one.right) {
                    // Touching along x sets LEFT or RIGHT in touchEdges, and touching along y sets
                    // TOP or BOTTOM; only the axis is read later.
                    touchEdges |= LEFT;
                }
            }
            flags |= LEFT;
        } else {
            hull.left = leftSlab.left = midRect.left = two.left;
            if (one.left < two.right) {
                overlapRect.left = topSlab.left = midRect.right = leftSlab.right = hull.right = one.left;
                horizontalOverlap = true;
            } else {
                overlapRect.left = topSlab.left = midRect.right = leftSlab.right = hull.right = two.right;
                if (one.left == two.right) {
                    touchEdges |= RIGHT;
                }
            }
            if (two.left < one.left) {
                innerFlags |= LEFT;
            } else {
                firstEdges |= LEFT;
            }
        }

        // set top and bottom edges
        if (one.top < two.top) {
            topSlab.top = leftSlab.top = bottomSlab.top = one.top;
            if (two.top < one.bottom) {
                // one above two
                topSlab.bottom = leftSlab.bottom = bottomSlab.bottom = hull.top = centerRect.top = two.top;
                verticalOverlap = true;
            } else {
                topSlab.bottom = leftSlab.bottom = bottomSlab.bottom = hull.top = centerRect.top = one.bottom;
                if (two.top == one.bottom) {
                    touchEdges |= TOP;
                }
            }
            flags |= TOP;
        } else {
            topSlab.top = leftSlab.top = bottomSlab.top = two.top;
            if (one.top < two.bottom) {
                // one below two
                topSlab.bottom = leftSlab.bottom = bottomSlab.bottom = hull.top = centerRect.top = one.top;
                verticalOverlap = true;
            } else {
                topSlab.bottom = leftSlab.bottom = bottomSlab.bottom = hull.top = centerRect.top = two.bottom;
                if (one.top == two.bottom) {
                    touchEdges |= BOTTOM;
                }
            }
            if (two.top < one.top) {
                innerFlags |= TOP;
            } else {
                firstEdges |= TOP;
            }
        }

        // set right and left edges
        if (one.right > two.right) {
            centerRect.right = bottomSlab.right = rightSlab.right = one.right;
            if (two.right > one.left) {
                centerRect.left = bottomSlab.left = rightSlab.left = topSlab.right = overlapRect.right = two.right;
                horizontalOverlap = true;
            } else {
                centerRect.left = bottomSlab.left = rightSlab.left = topSlab.right = overlapRect.right = one.left;
                if (two.right == one.left) {
                    touchEdges |= RIGHT;
                }
            }
            flags |= RIGHT;
        } else {
            centerRect.right = bottomSlab.right = rightSlab.right = two.right;
            if (one.right > two.left) {
                centerRect.left = bottomSlab.left = rightSlab.left = topSlab.right = overlapRect.right = one.right;
                horizontalOverlap = true;
            } else {
                centerRect.left = bottomSlab.left = rightSlab.left = topSlab.right = overlapRect.right = two.left;
                if (one.right == two.left) {
                    touchEdges |= LEFT;
                }
            }
            if (two.right > one.right) {
                innerFlags |= RIGHT;
            } else {
                firstEdges |= RIGHT;
            }
        }

        // set bottom and top edges
        if (one.bottom > two.bottom) {
            overlapRect.bottom = midRect.bottom = rightSlab.bottom = one.bottom;
            if (two.bottom > one.top) {
                overlapRect.top = midRect.top = rightSlab.top = hull.bottom = centerRect.bottom = two.bottom;
                verticalOverlap = true;
            } else {
                overlapRect.top = midRect.top = rightSlab.top = hull.bottom = centerRect.bottom = one.top;
                if (two.bottom == one.top) {
                    touchEdges |= BOTTOM;
                }
            }
            flags |= BOTTOM;
        } else {
            overlapRect.bottom = midRect.bottom = rightSlab.bottom = two.bottom;
            if (one.bottom > two.top) {
                overlapRect.top = midRect.top = rightSlab.top = hull.bottom = centerRect.bottom = one.bottom;
                verticalOverlap = true;
            } else {
                overlapRect.top = midRect.top = rightSlab.top = hull.bottom = centerRect.bottom = two.top;
                if (one.bottom == two.top) {
                    touchEdges |= TOP;
                }
            }
            if (two.bottom > one.bottom) {
                innerFlags |= BOTTOM;
            } else {
                firstEdges |= BOTTOM;
            }
        }

        if (firstEdges == (LEFT | TOP | RIGHT | BOTTOM)) {
            relation = RectRelation.SAME;
        } else if (((firstEdges & (LEFT | RIGHT)) == (LEFT | RIGHT))
                && ((verticalOverlap) || ((touchEdges & (TOP | BOTTOM)) != 0x0))) {
            // Same left and right, overlapping or touching vertically: the union is one rect from
            // the smaller top to the larger bottom. This includes one holding the other.
            relation = RectRelation.COALESCIBLE;
            coalescedRect.left = one.left;
            coalescedRect.right = one.right;
            coalescedRect.top = topSlab.top;
            coalescedRect.bottom = overlapRect.bottom;
        } else if (((firstEdges & (TOP | BOTTOM)) == (TOP | BOTTOM))
                && ((horizontalOverlap) || ((touchEdges & (LEFT | RIGHT)) != 0x0))) {
            // Same top and bottom: the union runs from the smaller left to the larger right.
            relation = RectRelation.COALESCIBLE;
            coalescedRect.left = hull.left;
            coalescedRect.right = centerRect.right;
            coalescedRect.top = one.top;
            coalescedRect.bottom = one.bottom;
        } else if (verticalOverlap && horizontalOverlap) {
            // Only with overlap on both axes is the grid fit for splitting. An empty innerFlags
            // means two never extends past one.
            if (innerFlags == 0x0) {
                relation = RectRelation.CONTAINS;
            } else if (flags == 0x0) {
                relation = RectRelation.CONTAINED_BY;
            } else {
                relation = RectRelation.PARTIAL;
                // Corner bits are added only here; callers handling other relations call
                // propagateFlags themselves.
                propagateFlags();
            }
        }
        // Disjoint rects, and rects touching at a corner or along edges of differing length, stay
        // NONE.
        return relation;
    }

    // derive corner bits from pairs of adjacent edge bits
    void propagateFlags() {
        setFlag(LEFT, TOP, TOP_LEFT);
        setFlag(TOP, RIGHT, TOP_RIGHT);
        setFlag(BOTTOM, RIGHT, BOTTOM_RIGHT);
        setFlag(BOTTOM, LEFT, BOTTOM_LEFT);
    }

}
