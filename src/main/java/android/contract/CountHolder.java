/*
 * Declares a single method, getCount, which returns an int count.
 */
package android.contract;

public interface CountHolder {

	public int getCount();
}
