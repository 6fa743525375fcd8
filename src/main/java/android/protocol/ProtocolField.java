/*
 * Common contract for header-prefixed fields that grow, size, write and decode themselves.
 */
package android.protocol;

public abstract class ProtocolField {
	public abstract int size();

	public abstract void write(byte[] buffer);

	public abstract String decode(byte[] buffer);

	public abstract boolean add(short s);
}
