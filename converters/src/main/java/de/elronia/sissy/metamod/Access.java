package de.elronia.sissy.metamod;

/**
 * An access from a function body to a model element.
 */
public abstract class Access extends ModelElement {

	private final ModelElement accessedTarget;

	protected Access(ModelElement accessedTarget) {
		super(null);
		this.accessedTarget = accessedTarget;
	}

	public ModelElement getAccessedTarget() {
		return accessedTarget;
	}
}
