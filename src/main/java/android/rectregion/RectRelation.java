/*
 * The relation compare reports; CONTAINS means the first rect holds the second.
 */
package android.rectregion;

enum RectRelation {
    NONE,
    SAME,
    CONTAINS,
    CONTAINED_BY,
    COALESCIBLE,
    PARTIAL;
}
