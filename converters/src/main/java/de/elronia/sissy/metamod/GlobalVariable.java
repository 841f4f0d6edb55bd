package de.elronia.sissy.metamod;

/**
 * A variable outside of functions and classes.
 */
public class GlobalVariable extends Variable {

	public GlobalVariable(String name, Type type) {
		super(name, type);
	}
}
