/*
 * Empty public interface declaring no methods or constants at all.
 */
package android.contract;

public interface Observer {
}
