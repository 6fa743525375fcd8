/*
 * Copies a rectangular area of a bitmap onto a canvas, shifted so that its top-left corner lands
 * at a given origin. drawTiled uses one drawBitmap call when the shift is at least as large as the
 * area. A smaller shift is cut into strips and slabs, and their order is worked out in a mirrored
 * space where the shift is never negative. drawPiece maps each piece back to real coordinates
 * before drawing it. Every scratch Rect is taken from the pool the caller passes in and is
 * recycled to it before the method returns.
 */
package android.rectregion;

import android.common.pool.ObjectPool;
import android.common.pool.PoolEntry;
import android.common.pool.SyncObjectPool;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BitmapTiler {

    private static SyncObjectPool<Rect> rectFactory = new RectFactory();

    public static void drawTiled(final Bitmap bitmap,
                                 final Canvas canvas,
                                 final Paint paint,
                                 final Rect region,
                                 final int origX,
                                 final int origY,
                                 final ObjectPool<Rect> rectPool) {

        // The shift that moves region's top-left corner onto (origX, origY). When it is zero on
        // both axes, nothing is drawn.
        int dx = origX - region.left;
        int dy = origY - region.top;

        final int
                adx = (dx < 0) ? -dx : dx,
                ady = (dy < 0) ? -dy : dy;

        if (adx != 0x0 || ady != 0x0) {

            // A shift at least as wide or as tall as the region means source and destination
            // cannot overlap. Otherwise they overlap, and the copy is done piecewise.
            if (adx < region.right - region.left
                    && ady < region.bottom - region.top) {

                final int xStep, yStep;

                final PoolEntry<Rect> srcEntry = rectPool.obtain();
                final Rect srcRect = srcEntry.getValue();
                // In mirrored space a leftward or upward shift becomes rightward or downward, so
                // the code below only deals with non-negative offsets.
                mirrorRect(region, srcRect, dx, dy);

                final PoolEntry<Rect> dstEntry = rectPool.obtain();
                final Rect dstRect = dstEntry.getValue();
                dstRect.set(srcRect);
                dstRect.offset(adx, ady);

                final PoolEntry<Rect> smearEntry = rectPool.obtain();
                final Rect smearRect = smearEntry.getValue();
                // smearRect is the overlap of source and destination. Example: region (0,0,100,50)
                // with dx 30 gives src (0,0,100,50), dst (30,0,130,50) and smear (30,0,100,50).
                // The intersection is never empty here, because the shift is smaller than the
                // region on both axes.
                smearRect.setIntersect(srcRect, dstRect);

                // The axis with the larger shift steps by the shift itself, and the other axis
                // steps by the rest of the region. In the example, adx 30 > ady 0 gives xStep 30
                // and yStep 50.
                if (adx > ady) {
                    xStep = adx;
                    yStep = region.bottom - region.top - ady;
                } else {
                    xStep = region.right - region.left - adx;
                    yStep = ady;
                }

                final PoolEntry<Rect> clipPoolEntry = rectPool.obtain();
                final Rect clipRect = clipPoolEntry.getValue();

                final PoolEntry<Rect> tempEntry = rectPool.obtain();
                final Rect tempRect = tempEntry.getValue();

                int
                        left,
                        right,
                        top,
                        bottom;

                int xPos = 0;
                boolean done = false;
                // Walks smear in columns from its right edge leftward, cutting each column into
                // rows from the bottom up; the last column or row is clipped to smear's left or
                // top edge. The example yields columns 70–100, 40–70 and 30–40, each in one row.
                // Each column's destination lies to its right, over pixels already copied.
                while (!done) {

                    right = smearRect.right - xPos * xStep;
                    left = right - xStep;
                    if (left <= smearRect.left) {
                        left = smearRect.left;
                        done = true;
                    }

                    int yPos = 0;
                    boolean yDone = false;
                    while (!yDone) {

                        bottom = smearRect.bottom - yPos * yStep;
                        top = bottom - yStep;
                        if (top <= smearRect.top) {
                            top = smearRect.top;
                            yDone = true;
                        }
                        clipRect.set(left, top, right, bottom);

                        // perform bitmap DRAW operation
                        drawPiece(clipRect, tempRect, dx, dy, bitmap, canvas, paint);

                        yPos++;
                    }

                    xPos++;
                }

                // bitmapSlab
                if (adx > 0) {

                    // Left slab: the part of src left of smear, drawn after the smear cells so its
                    // destination, which starts at smear's left edge, goes over copied pixels. In
                    // the example, (0,0,30,50) goes to (30,0,60,50). Together with the smear and
                    // the top slab, it covers src exactly once.
                    clipRect.set(srcRect.left, srcRect.top, smearRect.left, srcRect.bottom);
                    drawPiece(clipRect, tempRect, dx, dy, bitmap, canvas, paint);
                }
                if (ady > 0) {
                    // Top slab: the part of src above smear and right of the left slab, so the two
                    // slabs never overlap.
                    clipRect.set(smearRect.left, srcRect.top, srcRect.right, smearRect.top);
                    drawPiece(clipRect, tempRect, dx, dy, bitmap, canvas, paint);
                }
                rectPool.recycle(tempEntry);
                rectPool.recycle(clipPoolEntry);
                rectPool.recycle(smearEntry);
                rectPool.recycle(dstEntry);
                rectPool.recycle(srcEntry);
            } else {
                // offset entire bitmap
                final PoolEntry<Rect> posEntry = rectPool.obtain();
                final Rect posRect = posEntry.getValue();
                // Source and destination are disjoint, so a single draw moves the whole region to
                // its shifted place.
                posRect.set(
                        region.left + dx,
                        region.top + dy,
                        region.right + dx,
                        region.bottom + dy);
                canvas.drawBitmap(bitmap, region, posRect, paint);

                rectPool.recycle(posEntry);
            }
        }
    }

    /**
     * Negates and swaps the x edges when dx is negative, and the y edges when dy is negative. For
     * example, (0,0,100,50) with dx -30 becomes (-100,0,0,50), and applying it twice restores the
     * rect. All four arguments are evaluated before set writes, so srcRect and dstRect may be the
     * same object.
     */
    private static void mirrorRect(final Rect srcRect,
                                   final Rect dstRect,
                                   final int dx, final int dy) {
        dstRect.set(
                (dx < 0) ? srcRect.right*-1 : srcRect.left,
                (dy < 0) ? srcRect.bottom*-1 : srcRect.top,
                (dx < 0) ? srcRect.left*-1 : srcRect.right,
                (dy < 0) ? srcRect.top*-1 : srcRect.bottom
        );
    }

    /**
     * Maps a piece from mirrored space back to real coordinates in place, then draws it shifted by
     * the real dx and dy. srcRect is overwritten, so each caller sets it again before every call.
     */
    private static final void drawPiece(final Rect srcRect,
                                  final Rect posRect,
                                  final int dx,
                                  final int dy,
                                  final Bitmap bitmap,
                                  final Canvas canvas,
                                  final Paint paint) {

        mirrorRect(srcRect, srcRect, dx, dy);

        posRect.set(srcRect);
        posRect.offset(dx, dy);

        canvas.drawBitmap(bitmap, srcRect, posRect, paint);
    }

}
