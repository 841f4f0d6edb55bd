/*
 * Base of typed variables: a named model element whose type is fixed at construction.
 */
package de.elronia.sissy.metamod;

/**
 * A variable of some type.
 */
public abstract class Variable extends ModelElement {

	private final Type type;

	protected Variable(String name, Type type) {
		super(name);
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
