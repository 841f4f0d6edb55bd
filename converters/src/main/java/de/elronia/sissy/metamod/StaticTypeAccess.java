package de.elronia.sissy.metamod;

/**
 * An access to a class through its name, as in Foo::member.
 */
public class StaticTypeAccess extends Access {

	public StaticTypeAccess(Class target) {
		super(target);
	}
}
