/*
 * Models a package as a named element holding three mutable lists, for classes, global functions
 * and global variables, which callers fill through the getters and search with findByName.
 */
package de.elronia.sissy.metamod;

/**
 * A package holding classes, global functions and global variables.
 */
public class Package extends ModelElement {

	private final ModelElementList classes = new ModelElementList();

	private final ModelElementList functions = new ModelElementList();

	private final ModelElementList globalVariables = new ModelElementList();

	public Package(String name) {
		super(name);
	}

	public ModelElementList getClasses() {
		return classes;
	}

	public ModelElementList getFunctions() {
		return functions;
	}

	public ModelElementList getGlobalVariables() {
		return globalVariables;
	}
}
