/*
 * Models a class as a named Type with a kind and two lists, one for its fields and one for its
 * methods, both searchable by name.
 */
package de.elronia.sissy.metamod;

/**
 * A class, struct or union with its fields and methods.
 */
public class Class extends Type {

	public enum KindOfClass {
		NORMALCLASS
	}

	private final KindOfClass kind;

	/**
	 * The list is mutable, and callers add fields through the getter.
	 */
	private final ModelElementList fields = new ModelElementList();

	private final ModelElementList methods = new ModelElementList();

	public Class(String name, KindOfClass kind) {
		super(name);
		this.kind = kind;
	}

	public ModelElementList getFields() {
		return fields;
	}

	public ModelElementList getMethods() {
		return methods;
	}
}
