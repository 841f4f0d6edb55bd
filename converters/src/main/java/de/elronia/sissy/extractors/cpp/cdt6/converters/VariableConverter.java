package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.sissy.metamod.GlobalVariable;
import de.elronia.sissy.metamod.Package;
import de.elronia.sissy.metamod.Variable;

import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPVariable;

/**
 * Converts CDT variables to model variables
 */
public class VariableConverter {

	private MetamodConverter metamodConverter;

	public VariableConverter(MetamodConverter metamodConverter) {
		this.metamodConverter = metamodConverter;
	}

	/**
	 * Converts a global variable, found again by its full name, and maps the binding to it
	 * 
	 * @param var The CDT variable
	 * @param pkg The package holding the variable
	 * @return The existent or new global variable
	 */
	public Variable convertGlobalVariable(CPPVariable var, Package pkg) {
		String name = metamodConverter.getCdtHelper().getFullName(var);
		Variable variable = (Variable) pkg.getGlobalVariables().findByName(name);
		if (variable == null) {
			variable = new GlobalVariable(name, metamodConverter.getClassConverter().convertType(var.getType()));
			pkg.getGlobalVariables().add(variable);
		}
		metamodConverter.getCdt6data().globalVariablesMapping.put(var, variable);
		return variable;
	}
}
