package de.elronia.sissy.metamod;

import java.util.stream.Collectors;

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
		return getName() + formalParameters.stream().map(p -> ((Variable) p).getType().getName())
				.collect(Collectors.joining(", ", "(", ")"));
	}
}
