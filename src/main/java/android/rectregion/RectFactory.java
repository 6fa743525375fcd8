package android.rectregion;

import android.common.pool.SyncObjectPool;
import android.graphics.Rect;

/**
 * Synchronized Rect pool; createItem supplies a new empty Rect.
 */
final class RectFactory extends SyncObjectPool {

    @Override
    protected final Object createItem() {
        return new Rect();
    }

}
