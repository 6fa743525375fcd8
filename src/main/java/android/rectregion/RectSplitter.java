/*
 * Turns a flag mask from a RectComparison into new pooled Rects copied from the matching grid
 * cells, and leaves them in pieces[0..count).
 */
package android.rectregion;

import android.common.pool.ObjectPool;
import android.common.pool.PoolEntry;
import android.graphics.Rect;

final class RectSplitter {

    int count;

    PoolEntry pieces[];

    RectSplitter() {
        pieces = new PoolEntry[8];
    }

    private void addPiece(final int flags,
                          final int test,
                          final ObjectPool<Rect> pool,
                          final Rect srcRect) {
        if ((flags & test) == test) {
            final PoolEntry<Rect> entry = pool.obtain();
            pieces[count++] = entry;

            final Rect destRect = entry.getValue();
            destRect.set(srcRect);
        }
    }

    /**
     * Checks the eight cells clockwise from bottom-left, one slot per cell. Earlier pieces are
     * forgotten, not recycled: the caller owns each entry it receives and must take them before
     * the next split.
     */
    final void split(final RectComparison comparison,
                     final ObjectPool<Rect> pool,
                     final int flags) {

        count = 0;
        for (int i=0; i<pieces.length;i++) pieces[i] = null;

        addPiece(flags, RectComparison.BOTTOM_LEFT, pool, comparison.bottomLeft);
        addPiece(flags, RectComparison.BOTTOM, pool, comparison.bottomCenter);
        addPiece(flags, RectComparison.BOTTOM_RIGHT, pool, comparison.bottomRight);
        addPiece(flags, RectComparison.RIGHT, pool, comparison.middleRight);
        addPiece(flags, RectComparison.TOP_RIGHT, pool, comparison.topRight);
        addPiece(flags, RectComparison.TOP, pool, comparison.topCenter);
        addPiece(flags, RectComparison.TOP_LEFT, pool, comparison.topLeft);
        addPiece(flags, RectComparison.LEFT, pool, comparison.middleLeft);
    }

}
