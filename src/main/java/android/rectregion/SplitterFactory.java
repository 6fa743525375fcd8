/*
 * Pool that supplies RectRegion's splitters through createItem; nested insert calls each hold
 * their own splitter.
 */
package android.rectregion;

import android.common.pool.ObjectPool;

final class SplitterFactory extends ObjectPool<RectSplitter> {

    private RectRegion owner;

    SplitterFactory(final RectRegion owner) {
        this.owner = owner;
    }

    @Override
    protected final RectSplitter createItem() {
        return new RectSplitter();
    }
}
