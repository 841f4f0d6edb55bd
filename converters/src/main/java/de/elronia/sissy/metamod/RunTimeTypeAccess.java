package de.elronia.sissy.metamod;

/**
 * A check of the run-time type, as done by dynamic_cast.
 */
public class RunTimeTypeAccess extends Access {

	public RunTimeTypeAccess(Type target) {
		super(target);
	}
}
