package de.elronia.sissy.metamod;

/**
 * A constructor of a class.
 */
public class Constructor extends Method {

	/**
	 * Creates a constructor of no known class.
	 */
	public Constructor(String name) {
		this(name, null);
	}

	public Constructor(String name, Class surroundingClass) {
		super(name, surroundingClass, false);
	}
}
