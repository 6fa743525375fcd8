/*
 * Empty public interface with no members; MarkerImpl in this package implements it.
 */
package android.contract;

public interface Marker {}
