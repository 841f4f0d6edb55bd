package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.sissy.metamod.Field;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.FunctionAccess;
import de.elronia.sissy.metamod.Method;
import de.elronia.sissy.metamod.ModelElementList;
import de.elronia.sissy.metamod.StaticTypeAccess;
import de.elronia.sissy.metamod.VariableAccess;

import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPField;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTFieldReference;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPFunction;

/**
 * Converts references to fields and functions to accesses
 */
public class AccessConverter {

	private MetamodConverter metamodConverter;

	public AccessConverter(MetamodConverter metamodConverter) {
		this.metamodConverter = metamodConverter;
	}

	/**
	 * Converts a field reference (a.f, p->f, this->f, also for methods): the accesses of the owner
	 * expression, then the access to the field or method
	 * 
	 * @param ref The field reference
	 * @param isWrite TRUE if the field is accessed for writing
	 * @return The list of accesses
	 */
	public ModelElementList convertCPPFieldReference(CPPASTFieldReference ref, boolean isWrite) {
		ModelElementList list = metamodConverter.getExpressionConverter().convertExpressionRecursive(ref.getFieldOwner(), false);
		IBinding bind = ref.getFieldName().resolveBinding();
		if (bind instanceof ICPPField) {
			metamodConverter.getClassConverter().convertClass(((ICPPField) bind).getClassOwner());
			Field field = metamodConverter.getSissyMetamodData().fieldTable.get(metamodConverter.getCdtHelper().getFullName((ICPPField) bind));
			if (field != null) {
				list.add(new VariableAccess(field, isWrite));
			}
		} else if (bind instanceof CPPFunction) {
			list.addAll(convertFunctionBinding((CPPFunction) bind, false));
		}
		return list;
	}

	/**
	 * Converts a reference to a function to an access to it, preceded by a static type access when a static
	 * method is named with its class
	 * 
	 * @param function The CDT function
	 * @param qualified TRUE if the name was written qualified
	 * @return The list of accesses
	 */
	public ModelElementList convertFunctionBinding(CPPFunction function, boolean qualified) {
		ModelElementList list = new ModelElementList();
		Function mmFunction = metamodConverter.getClassConverter().convertFunction(function);
		if (qualified && mmFunction instanceof Method && ((Method) mmFunction).isStatic()) {
			list.add(new StaticTypeAccess(((Method) mmFunction).getSurroundingClass()));
		}
		list.add(new FunctionAccess(mmFunction));
		return list;
	}
}
