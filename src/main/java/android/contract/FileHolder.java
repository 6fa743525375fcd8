/*
 * Declares a single method, getFile, returning a java.io.File instance.
 */
package android.contract;

import java.io.File;

public interface FileHolder {

	public File getFile();
}
