/*
 * Models a member function: a Function that records its surrounding class, which Constructor may
 * leave null, and whether it is static.
 */
package de.elronia.sissy.metamod;

/**
 * A member function of a class.
 */
public class Method extends Function implements Member {

	private final Class surroundingClass;

	private final boolean isStatic;

	public Method(String name, Class surroundingClass, boolean isStatic) {
		super(name);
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
