package de.elronia.sissy.metamod;

/**
 * A cast to a type.
 */
public class CastTypeAccess extends Access {

	public CastTypeAccess(Type target) {
		super(target);
	}
}
