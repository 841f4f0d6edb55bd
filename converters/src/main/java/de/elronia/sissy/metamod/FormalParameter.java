package de.elronia.sissy.metamod;

/**
 * A formal parameter of a function.
 */
public class FormalParameter extends Variable {

	public FormalParameter(String name, Type type) {
		super(name, type);
	}
}
