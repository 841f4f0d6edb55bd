package de.elronia.sissy.metamod;

/**
 * A variable declared in a function body.
 */
public class LocalVariable extends Variable {

	public LocalVariable(String name, Type type) {
		super(name, type);
	}
}
