package de.elronia.sissy.metamod;

import java.util.ArrayList;

/**
 * A list of model elements.
 */
public class ModelElementList extends ArrayList<ModelElement> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the first element with the given name, or null
	 */
	public ModelElement findByName(String name) {
		for (ModelElement element : this) {
			if (name.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}
}
