package de.elronia.sissy.metamod;

/**
 * Groups the accesses of one part of an expression, such as one argument of a call.
 */
public class CompositeAccess extends Access {

	private ModelElementList accesses = new ModelElementList();

	public CompositeAccess() {
		super(null);
	}

	public ModelElementList getAccesses() {
		return accesses;
	}

	public void setAccesses(ModelElementList accesses) {
		this.accesses = accesses;
	}
}
