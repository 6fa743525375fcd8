/*
 * Keeps an area as a list of pooled Rects that do not overlap. add, and the reinsertion steps of
 * subtract and retainIntersecting, all go through insert. insert compares the incoming rect with
 * each stored one using one shared RectComparison, then drops, merges, trims or splits it as the
 * relation requires. Rects, scratch lists and splitters all come from pools and return to them
 * when discarded.
 */
package android.rectregion;

import android.common.pool.ObjectPool;
import android.common.pool.PoolEntry;
import android.graphics.Rect;

import java.util.ArrayList;

public final class RectRegion {

    /**
     * The caller's pool: every Rect held in rects is obtained from it and recycled to it on
     * removal.
     */
    private ObjectPool<Rect> rectPool;

    // pool management
    private ObjectPool<RectSplitter> splitterPool = new SplitterFactory(this);

    private ObjectPool<ArrayList> listPool = new ListFactory(this);

    /**
     * Shared by every compare in insert and subtract, including nested insert calls, so its fields
     * hold only until the next compare.
     */
    private RectComparison comparison;

    /**
     * Raw list of PoolEntry<Rect>, read back through casts.
     */
    private ArrayList rects;

    public RectRegion(final ObjectPool<Rect> rectPool) {
        this.rectPool = rectPool;
        rects = new ArrayList();
        comparison = new RectComparison();
    }

    /**
     * rects takes ownership of entry; comparison begins at startIndex.
     */
    private void insert(final PoolEntry<Rect> entry, final int startIndex) {

        int i = startIndex;
        while (i < rects.size()) {

            final Rect srcRect = entry.getValue();
            final PoolEntry<Rect> dstEntry = (PoolEntry<Rect>)rects.get(i);
            final Rect dstRect = dstEntry.getValue();

            final RectRelation relation = comparison.compare(dstRect, srcRect);
            switch (relation) {

                case NONE:
                    i++;
                    continue;

                // The new rect is already covered by a stored one, so its entry is recycled.
                case SAME:
                case CONTAINS:
                    rectPool.recycle(entry);
                    return;

                // Replaces the stored rect with the union, now held in the incoming entry.
                // Comparison restarts at 0, because the larger rect may overlap or merge with
                // rects already passed.
                case COALESCIBLE:
                    rectPool.recycle(dstEntry);
                    rects.remove(i);

                    final Rect coalescedRect = comparison.coalescedRect;
                    srcRect.set(coalescedRect);
                    i = 0;
                    continue;

                // The stored rect lies inside the new one and is removed. i stays the same, since
                // the next rect has shifted into its slot.
                case CONTAINED_BY:
                    rectPool.recycle(dstEntry);
                    rects.remove(i);
                    continue;

                // Only the parts of the new rect outside the stored one, marked by innerFlags, are
                // kept, and each is inserted anew. The entry can be recycled first because split
                // copies from comparison's cells. Each nesting level takes its own splitter,
                // because nested inserts compare and split again while this loop still reads
                // pieces.
                case PARTIAL:
                    rectPool.recycle(entry);

                    final PoolEntry<RectSplitter> splitterEntry = splitterPool.obtain();
                    final RectSplitter splitter = splitterEntry.getValue();
                    splitter.split(comparison, rectPool, comparison.innerFlags);

                    for (int j=0;j<splitter.count;j++) {
                        final PoolEntry<Rect> piece = splitter.pieces[j];
                        insert(piece, 0);
                    }

                    splitterPool.recycle(splitterEntry);
                    return;
            }
            return;
        }
        // add rect
        rects.add(entry);
    }

    public final int size() {
        return rects.size();
    }

    /**
     * Returns the stored Rect itself, so changing it changes the region.
     */
    public final Rect getRect(final int index) {

        return ((PoolEntry<Rect>)rects.get(index)).getValue();
    }

    /**
     * Copies rect into a pooled Rect; the caller's object is not kept.
     */
    public final void add(final Rect rect){
        final PoolEntry<Rect> entry = rectPool.obtain();
        final Rect dstRect = entry.getValue();
        dstRect.set(rect);
        insert(entry, 0);
    }

    /**
     * Rect.intersect clips each stored rect to filterRect in place and reports whether any overlap
     * remains; rects with no overlap are recycled. The survivors are reinserted through insert, so
     * clipped rects that now line up can merge.
     */
    public final void retainIntersecting(final Rect filterRect) {

        final PoolEntry<ArrayList> listPoolEntry = listPool.obtain();
        final ArrayList<PoolEntry<Rect>> list = listPoolEntry.getValue();
        // A recycled list may still hold entries from its previous use.
        list.clear();

        int size = rects.size();
        for (int i=0;i<size;i++) {
            final PoolEntry<Rect> rectEntry = (PoolEntry<Rect>)rects.get(i);
            final Rect rect = rectEntry.getValue();
            if (rect.intersect(filterRect)) {
                list.add(rectEntry);
            } else {
                rectPool.recycle(rectEntry);
            }
        }

        rects.clear();
        size = list.size();
        for (int i=0;i<size;i++) {
            insert(list.get(i), 0);
        }

        listPool.recycle(listPoolEntry);
    }

    public final boolean intersects(final Rect filterRect) {
        int size = rects.size();
        for (int i=0;i<size;i++) {
            final PoolEntry<Rect> rectEntry = (PoolEntry<Rect>)rects.get(i);
            final Rect rect = rectEntry.getValue();
            // The four-int overload only tests for overlap and leaves the stored rect unchanged.
            if (rect.intersects(filterRect.left, filterRect.top, filterRect.right, filterRect.bottom)) return true;
        }
        return false;
    }

    /**
     * Pieces of stored rects lying outside srcRect are gathered in list and inserted only after
     * the loop, so the loop's index and size cover just the original rects.
     */
    public final void subtract(final Rect srcRect) {

        int size = rects.size();
        final PoolEntry<ArrayList> listEntry = listPool.obtain();
        final ArrayList<PoolEntry<Rect>> list = listEntry.getValue();
        list.clear();

        for (int i=0; i<size; i++) {

            final PoolEntry<Rect> dstEntry = (PoolEntry<Rect>)rects.get(i);
            final Rect dstRect = dstEntry.getValue();

            final RectRelation relationResult = comparison.compare(dstRect, srcRect);
            switch (relationResult) {
                // Same width or height: rects that only touch are left alone. Overlapping ones
                // fall through and are trimmed, e.g. stored (0,0,10,10) minus (0,5,10,15) keeps
                // topCenter (0,0,10,5).
                case COALESCIBLE:
                    if (!(comparison.verticalOverlap && comparison.horizontalOverlap)) {
                        // dstRect and srcRect are coalescible
                        continue;
                    }
                case CONTAINS:
                    // compare adds corner bits only for PARTIAL, so they are added here. A stored
                    // rect that contains srcRect can split into up to eight frame pieces.
                    comparison.propagateFlags();
                case PARTIAL:
                    final PoolEntry<RectSplitter> splitterEntry = splitterPool.obtain();
                    final RectSplitter splitter = splitterEntry.getValue();
                    // flags marks the cells of the stored rect that lie outside srcRect.
                    splitter.split(comparison, rectPool, comparison.flags);

                    rectPool.recycle(dstEntry);
                    rects.remove(i);
                    // Moving i and size back makes the loop visit the rect that shifted into slot
                    // i.
                    i--;
                    size--;

                    for (int j=0; j<splitter.count; j++) {
                        list.add(splitter.pieces[j]);
                    }
                    splitterPool.recycle(splitterEntry);
                    break;

                // The stored rect lies wholly inside srcRect and disappears.
                case CONTAINED_BY:
                    rectPool.recycle(dstEntry);
                    rects.remove(i);
                    i--;
                    size--;
                    break;

                case SAME:
                    // The stored rect equals srcRect. It is removed, and the method returns at
                    // once without reinserting anything.
                    rectPool.recycle(dstEntry);
                    list.clear();
                    rects.remove(i);
                    listPool.recycle(listEntry);
                    return;

                case NONE:
                    break;
            }
        }

        size = list.size();
        for (int i=0; i<size; i++) {
            insert(list.get(i), 0);
        }
        listPool.recycle(listEntry);
    }

    @Override
    public final String toString() {
        // Lists one stored rect per line, wrapped in braces.
        final StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        for (int i=0;i<rects.size();i++) {
            final Rect rect = getRect(i);
            sb.append(rect.toString())
                    .append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

}
