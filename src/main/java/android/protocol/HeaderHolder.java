/*
 * Wraps a type-1 header with zero body length.
 */
package android.protocol;

public final class HeaderHolder {
	public Header header;

	public HeaderHolder() {
		header = new Header((short) 0, (short) 1);
	}
}
