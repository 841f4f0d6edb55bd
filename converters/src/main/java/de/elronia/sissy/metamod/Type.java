package de.elronia.sissy.metamod;

/**
 * A type; types that are not classes, such as int, are known by name only.
 */
public class Type extends ModelElement {

	public Type(String name) {
		super(name);
	}
}
