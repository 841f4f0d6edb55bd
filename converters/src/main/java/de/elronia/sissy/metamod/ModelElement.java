package de.elronia.sissy.metamod;

/**
 * Base of the model's elements: a name, a position in the source code and a mark for elements
 * that stand for dependencies which could not be resolved.
 */
public abstract class ModelElement {

	private final String name;

	private Position position;

	private boolean failedDependency;

	protected ModelElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public boolean isFailedDependency() {
		return failedDependency;
	}

	/**
	 * Marks the element as made up for a dependency that could not be resolved.
	 */
	public void setFailedDependency() {
		failedDependency = true;
	}
}
