package de.elronia.sissy.metamod;

/**
 * A function with its formal parameters, local variables and the accesses in its body.
 */
public abstract class Function extends ModelElement {

	private final ModelElementList formalParameters = new ModelElementList();

	private final ModelElementList localVariables = new ModelElementList();

	private final ModelElementList accesses = new ModelElementList();

	protected Function(String name) {
		super(name);
	}

	public ModelElementList getFormalParameters() {
		return formalParameters;
	}

	public ModelElementList getLocalVariables() {
		return localVariables;
	}

	public ModelElementList getAccesses() {
		return accesses;
	}

	/**
	 * @return the name followed by the parameter types, e.g. "f(int, Foo)"
	 */
	public String signature() {
		StringBuilder signature = new StringBuilder(getName()).append('(');
		for (int i = 0; i < formalParameters.size(); i++) {
			signature.append(i > 0 ? ", " : "").append(((Variable) formalParameters.get(i)).getType().getName());
		}
		return signature.append(')').toString();
	}
}
