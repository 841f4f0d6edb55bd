package de.elronia.sissy.metamod;

/**
 * A call of a function.
 */
public class FunctionAccess extends Access {

	public FunctionAccess(Function target) {
		super(target);
	}
}
