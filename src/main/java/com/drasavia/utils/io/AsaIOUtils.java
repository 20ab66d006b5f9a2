/*
 * Holds static path helpers, so a chosen name gains an extension only when it lacks one.
 */
package com.drasavia.utils.io;

import java.io.File;

/**
 * File helpers shared by the components.
 */
public class AsaIOUtils {

	/**
	 * Returns the path of f with ext appended, unless its name already ends with ext, ignoring
	 * case. E.g. "meter-error" and ".txt" give "meter-error.txt", and "Error.TXT" stays as it is.
	 */
	public static String appendExtension(File f, String ext) {
		String path = f.getPath();
		// Only the last name part is tested, not the parent folders.
		if(f.getName().toLowerCase().endsWith(ext.toLowerCase())) {
			return path;
		}
		return path + ext;
	}
}
