package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.sissy.metamod.Variable;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.dom.ast.IVariable;

/**
 * Maps CDT 6 bindings to the model elements made from them
 */
public class CDT6Data {

	public final Map<IVariable, Variable> globalVariablesMapping = new HashMap<IVariable, Variable>();
}
