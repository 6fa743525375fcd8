/*
 * Pool of Rects whose createItem supplies a new Rect.
 */
package android.rectregion;

import android.common.pool.SyncObjectPool;
import android.graphics.Rect;

public final class RectFactory extends SyncObjectPool<Rect> {

    @Override
    protected final Rect createItem() {
        return new Rect();
    }

}
