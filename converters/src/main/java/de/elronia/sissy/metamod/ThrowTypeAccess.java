package de.elronia.sissy.metamod;

/**
 * The type of a thrown object.
 */
public class ThrowTypeAccess extends Access {

	public ThrowTypeAccess(Type target) {
		super(target);
	}
}
