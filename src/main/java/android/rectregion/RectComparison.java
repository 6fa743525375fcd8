/*
 * Compares two rects by cutting the plane at both rects' edges into their intersection plus eight
 * surrounding cells. It records which edges of each rect extend past the other, then classifies
 * the pair. compare fills every field and returns the relation. Callers then read coalescedRect,
 * the overlap booleans or the masks, and may call propagateFlags to add corner bits before passing
 * flags or innerFlags to RectSplitter, which copies the flagged cells. One instance is reused, so
 * each compare overwrites the previous result.
 */
package android.rectregion;

import android.graphics.Rect;

final class RectComparison {

    // edges (and, after propagateFlags, corners) where the first rect extends beyond the second
    int flags;
    // edges (and, after propagateFlags, corners) where the second rect extends beyond the first
    int innerFlags;

    /**
     * When the rects overlap on both axes, these are the cells of a 3x3 grid cut at both rects'
     * edges, each named by its place, minus the intersection in the middle. A cell is zero wide
     * where edges coincide.
     */
    Rect middleLeft;
    Rect topLeft;
    Rect topCenter;
    Rect topRight;
    Rect middleRight;
    Rect bottomRight;
    Rect bottomCenter;
    Rect bottomLeft;
    Rect coalescedRect;

    // edges that both rects share
    private int sharedEdges;
    // edges along which the rects only touch
    private int touchEdges;

    /**
     * Gives a corner cell to whichever rect extends past both adjacent edges. If one rect extends
     * past one edge and the other rect past the other edge, the cell lies outside both and gets no
     * bit. For one (0,0,10,10) and two (5,5,15,15), TOP_LEFT goes to flags and BOTTOM_RIGHT to
     * innerFlags, while TOP_RIGHT and BOTTOM_LEFT go to neither.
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
     * Edge and corner bits alternate clockwise from LEFT to BOTTOM_LEFT, one bit per cell around
     * the intersection, so a split yields at most this many pieces.
     */
    static final int MAX_PIECES = 8;
    /**
     * True only when the x-spans share a stretch of positive length; edges that merely meet leave
     * it false.
     */
    boolean horizontalOverlap;
    boolean verticalOverlap;

    RectComparison() {
        middleLeft = new Rect();
        topLeft = new Rect();
        topCenter = new Rect();
        topRight = new Rect();
        middleRight = new Rect();
        bottomRight = new Rect();
        bottomCenter = new Rect();
        bottomLeft = new Rect();
        coalescedRect = new Rect();
    }

    /**
     * Each block below handles one side. The outer grid edge takes the further-out of the two
     * edges, and the inner grid line takes the nearer edge when the spans overlap. The side is
     * then marked in flags, innerFlags or sharedEdges by which rect reaches further. Example: one
     * (0,0,10,10) and two (5,5,15,15) give columns at 0, 5, 10 and 15, flags LEFT|TOP, innerFlags
     * RIGHT|BOTTOM, and PARTIAL.
     */
    final RectRelation compare(final Rect one, final Rect two) {
        flags = 0x0;
        innerFlags = 0x0;
        sharedEdges = 0x0;
        touchEdges = 0x0;
        RectRelation relation = RectRelation.NONE;
        horizontalOverlap = false;
        verticalOverlap = false;

        // set left and right edges
        if (one.left < two.left) {
            middleLeft.left = topLeft.left = bottomLeft.left = one.left;
            if (two.left < one.right) {
                bottomCenter.left = topCenter.left = bottomLeft.right = topLeft.right = middleLeft.right = two.left;
                horizontalOverlap = true;
            } else {
                bottomCenter.left = topCenter.left = bottomLeft.right = topLeft.right = middleLeft.right = one.right;
                // The edges meet with no gap, so the rects sit side by side; touchEdges is read
                // only by the coalescing tests below.
                if (two.left == one.right) {
                    touchEdges |= LEFT;
                }
            }
            flags |= LEFT;
        } else {
            middleLeft.left = topLeft.left = bottomLeft.left = two.left;
            if (one.left < two.right) {
                bottomCenter.left = topCenter.left = bottomLeft.right = topLeft.right = middleLeft.right = one.left;
                horizontalOverlap = true;
            } else {
                bottomCenter.left = topCenter.left = bottomLeft.right = topLeft.right = middleLeft.right = two.right;
                if (one.left == two.right) {
                    touchEdges |= RIGHT;
                }
            }
            // Equal left edges count as shared, not as the second rect reaching further.
            if (two.left < one.left) {
                innerFlags |= LEFT;
            } else {
                sharedEdges |= LEFT;
            }
        }

        // set top and bottom edges
        if (one.top < two.top) {
            topCenter.top = topLeft.top = topRight.top = one.top;
            if (two.top < one.bottom) {
                // one above two
                topCenter.bottom = topLeft.bottom = topRight.bottom = middleLeft.top = middleRight.top = two.top;
                verticalOverlap = true;
            } else {
                topCenter.bottom = topLeft.bottom = topRight.bottom = middleLeft.top = middleRight.top = one.bottom;
                if (two.top == one.bottom) {
                    touchEdges |= TOP;
                }
            }
            flags |= TOP;
        } else {
            topCenter.top = topLeft.top = topRight.top = two.top;
            if (one.top < two.bottom) {
                // one below two
                topCenter.bottom = topLeft.bottom = topRight.bottom = middleLeft.top = middleRight.top = one.top;
                verticalOverlap = true;
            } else {
                topCenter.bottom = topLeft.bottom = topRight.bottom = middleLeft.top = middleRight.top = two.bottom;
                if (one.top == two.bottom) {
                    touchEdges |= BOTTOM;
                }
            }
            if (two.top < one.top) {
                innerFlags |= TOP;
            } else {
                sharedEdges |= TOP;
            }
        }

        // set right and left edges
        if (one.right > two.right) {
            middleRight.right = topRight.right = bottomRight.right = one.right;
            if (two.right > one.left) {
                middleRight.left = topRight.left = bottomRight.left = topCenter.right = bottomCenter.right = two.right;
                horizontalOverlap = true;
            } else {
                middleRight.left = topRight.left = bottomRight.left = topCenter.right = bottomCenter.right = one.left;
                if (two.right == one.left) {
                    touchEdges |= RIGHT;
                }
            }
            flags |= RIGHT;
        } else {
            middleRight.right = topRight.right = bottomRight.right = two.right;
            if (one.right > two.left) {
                middleRight.left = topRight.left = bottomRight.left = topCenter.right = bottomCenter.right = one.right;
                horizontalOverlap = true;
            } else {
                middleRight.left = topRight.left = bottomRight.left = topCenter.right = bottomCenter.right = two.left;
                if (one.right == two.left) {
                    touchEdges |= LEFT;
                }
            }
            if (two.right > one.right) {
                innerFlags |= RIGHT;
            } else {
                sharedEdges |= RIGHT;
            }
        }

        // set bottom and top edges
        if (one.bottom > two.bottom) {
            bottomCenter.bottom = bottomLeft.bottom = bottomRight.bottom = one.bottom;
            if (two.bottom > one.top) {
                bottomCenter.top = bottomLeft.top = bottomRight.top = middleLeft.bottom = middleRight.bottom = two.bottom;
                verticalOverlap = true;
            } else {
                bottomCenter.top = bottomLeft.top = bottomRight.top = middleLeft.bottom = middleRight.bottom = one.top;
                if (two.bottom == one.top) {
                    touchEdges |= BOTTOM;
                }
            }
            flags |= BOTTOM;
        } else {
            bottomCenter.bottom = bottomLeft.bottom = bottomRight.bottom = two.bottom;
            if (one.bottom > two.top) {
                bottomCenter.top = bottomLeft.top = bottomRight.top = middleLeft.bottom = middleRight.bottom = one.bottom;
                verticalOverlap = true;
            } else {
                bottomCenter.top = bottomLeft.top = bottomRight.top = middleLeft.bottom = middleRight.bottom = two.top;
                if (one.bottom == two.top) {
                    touchEdges |= TOP;
                }
            }
            if (two.bottom > one.bottom) {
                innerFlags |= BOTTOM;
            } else {
                sharedEdges |= BOTTOM;
            }
        }

        if (sharedEdges == (LEFT | TOP | RIGHT | BOTTOM)) {
            relation = RectRelation.SAME;
        } else if (((sharedEdges & (LEFT | RIGHT)) == (LEFT | RIGHT))
                && ((verticalOverlap) || ((touchEdges & (TOP | BOTTOM)) != 0x0))) {
            // Same x-span, overlapping or touching vertically: the union runs from the higher top
            // to the lower bottom. For example, (0,0,10,10) and (0,10,10,20) merge into
            // (0,0,10,20). This case also catches one rect lying inside the other with the same
            // x-span.
            relation = RectRelation.COALESCIBLE;
            coalescedRect.left = one.left;
            coalescedRect.right = one.right;
            coalescedRect.top = topCenter.top;
            coalescedRect.bottom = bottomCenter.bottom;
        } else if (((sharedEdges & (TOP | BOTTOM)) == (TOP | BOTTOM))
                && ((horizontalOverlap) || ((touchEdges & (LEFT | RIGHT)) != 0x0))) {
            // Same y-span, overlapping or touching sideways: the union runs from the leftmost edge
            // to the rightmost edge.
            relation = RectRelation.COALESCIBLE;
            coalescedRect.left = middleLeft.left;
            coalescedRect.right = middleRight.right;
            coalescedRect.top = one.top;
            coalescedRect.bottom = one.bottom;
        } else if (verticalOverlap && horizontalOverlap) {
            // When no inner bit is set, the second rect never reaches past the first, so the first
            // contains it; no outer bit means the reverse.
            if (innerFlags == 0x0) {
                relation = RectRelation.CONTAINS;
            } else if (flags == 0x0) {
                relation = RectRelation.CONTAINED_BY;
            } else {
                relation = RectRelation.PARTIAL;
                // Only PARTIAL receives corner bits here; callers that split a contained pair call
                // propagateFlags themselves.
                propagateFlags();
            }
        }
        // Stays NONE when the rects overlap on at most one axis and cannot be merged.
        return relation;
    }

    // derive corner bits from pairs of adjacent edge bits
    void propagateFlags() {
        // Only corner bits are set and only edge bits are tested, so calling this again changes
        // nothing.
        setFlag(LEFT, TOP, TOP_LEFT);
        setFlag(TOP, RIGHT, TOP_RIGHT);
        setFlag(BOTTOM, RIGHT, BOTTOM_RIGHT);
        setFlag(BOTTOM, LEFT, BOTTOM_LEFT);
    }

}
