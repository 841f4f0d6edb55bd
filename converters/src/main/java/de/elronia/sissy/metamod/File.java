package de.elronia.sissy.metamod;

/**
 * A source file, named by its path.
 */
public class File extends ModelElement {

	public File(String pathName) {
		super(pathName);
	}

	public String getPathName() {
		return getName();
	}
}
