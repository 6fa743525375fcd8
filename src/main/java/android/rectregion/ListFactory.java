/*
 * Pool that supplies RectRegion's scratch lists, each created with room for MAX_PIECES entries.
 */
package android.rectregion;

import android.common.pool.ObjectPool;

import java.util.ArrayList;

final class ListFactory extends ObjectPool<ArrayList> {

    private RectRegion owner;

    ListFactory(final RectRegion owner) {
        this.owner = owner;
    }

    @Override
    protected final ArrayList createItem() {
        return new ArrayList(RectComparison.MAX_PIECES);
    }
}
