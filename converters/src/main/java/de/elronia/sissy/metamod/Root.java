package de.elronia.sissy.metamod;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a model: its source files and its root package.
 */
public class Root {

	private final List<File> files = new ArrayList<File>();

	private final Package rootPackage = new Package("");

	public List<File> getFiles() {
		return files;
	}

	public void addFile(File file) {
		files.add(file);
	}

	public Package getRootPackage() {
		return rootPackage;
	}
}
