package de.elronia.sissy.metamod;

/**
 * An access to the object itself (this), of the given class.
 */
public class SelfAccess extends Access {

	public SelfAccess(Class target) {
		super(target);
	}
}
