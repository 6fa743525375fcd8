/*
 * Package-private final class implementing Tag, adding no fields or methods.
 */
package android.contract;

final class TagImpl implements Tag {
}
