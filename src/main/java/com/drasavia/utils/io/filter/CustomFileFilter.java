/*
 * Decides which entries a Swing file chooser lists. Folders always pass, so the user can still
 * browse into them, and files pass when their name ends in any listed extension.
 */
package com.drasavia.utils.io.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and the files whose name ends with one of the given
 * extensions, ignoring case. The extensions carry their dot, e.g. ".txt".
 */
public class CustomFileFilter extends FileFilter {

	private String[] extensions;
	private String description;

	public CustomFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File f) {
		if(f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for(String ext : extensions) {
			// Both sides are lower-cased, so ".TXT" and ".txt" match the same names; an empty
			// extensions array lets only folders through.
			if(name.endsWith(ext.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
