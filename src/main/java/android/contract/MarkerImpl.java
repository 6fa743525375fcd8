/*
 * Package-private final class implementing Marker, adding no fields or methods.
 */
package android.contract;

final class MarkerImpl implements Marker {
}
