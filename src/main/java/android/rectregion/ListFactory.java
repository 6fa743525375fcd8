package android.rectregion;

import android.common.pool.ObjectPool;

import java.util.ArrayList;

/**
 * Pools scratch lists, presized to MAX_PIECES, that RectRegion fills before reinserting rects.
 */
final class ListFactory extends ObjectPool {

    private RectRegion owner;

    ListFactory(final RectRegion owner) {
        this.owner = owner;
    }

    @Override
    protected final Object createItem() {
        return new ArrayList(RectComparison.MAX_PIECES);
    }
}
