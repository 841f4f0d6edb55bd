package de.elronia.sissy.metamod;

/**
 * A read or write access to a variable.
 */
public class VariableAccess extends Access {

	private final boolean isWrite;

	public VariableAccess(Variable target, boolean isWrite) {
		super(target);
		this.isWrite = isWrite;
	}

	public boolean isWrite() {
		return isWrite;
	}
}
