package de.elronia.sissy.metamod;

/**
 * A function outside of classes.
 */
public class GlobalFunction extends Function {

	public GlobalFunction(String name) {
		super(name);
	}
}
