/*
 * Models a class field: a typed Variable that also records its surrounding class and whether it is
 * static, exposed through the Member interface.
 */
package de.elronia.sissy.metamod;

/**
 * A field of a class.
 */
public class Field extends Variable implements Member {

	private final Class surroundingClass;

	private final boolean isStatic;

	public Field(String name, Type type, Class surroundingClass, boolean isStatic) {
		super(name, type);
		this.surroundingClass = surroundingClass;
		this.isStatic = isStatic;
	}

	public Class getSurroundingClass() {
		return surroundingClass;
	}

	public boolean isStatic() {
		return isStatic;
	}
}
