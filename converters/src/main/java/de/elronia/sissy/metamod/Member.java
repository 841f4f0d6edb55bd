package de.elronia.sissy.metamod;

/**
 * An element declared in a class.
 */
public interface Member {

	Class getSurroundingClass();
}
