package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.sissy.metamod.Class;
import de.elronia.sissy.metamod.Constructor;
import de.elronia.sissy.metamod.Field;
import de.elronia.sissy.metamod.FormalParameter;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.GlobalFunction;
import de.elronia.sissy.metamod.Method;
import de.elronia.sissy.metamod.Type;

import org.eclipse.cdt.core.dom.ast.ASTTypeUtil;
import org.eclipse.cdt.core.dom.ast.IType;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPClassType;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPConstructor;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPField;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPFunction;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPMethod;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPParameter;
import org.eclipse.cdt.internal.core.dom.parser.cpp.semantics.SemanticUtil;

/**
 * Converts CDT types, classes and functions to model elements. Each element is made once and found again
 * by its full name
 */
public class ClassConverter {

	private MetamodConverter metamodConverter;

	public ClassConverter(MetamodConverter metamodConverter) {
		this.metamodConverter = metamodConverter;
	}

	/**
	 * Converts a type without its typedefs, references, pointers, arrays and qualifiers
	 * 
	 * @param type The CDT type
	 * @return The class, or a type known by name
	 */
	public Type convertType(IType type) {
		type = SemanticUtil.getNestedType(type, SemanticUtil.TDEF | SemanticUtil.REF | SemanticUtil.CVTYPE
				| SemanticUtil.PTR | SemanticUtil.MPTR | SemanticUtil.ARRAY);
		if (type instanceof ICPPClassType) {
			return convertClass((ICPPClassType) type);
		}
		String name = ASTTypeUtil.getType(type);
		Type mmType = metamodConverter.getSissyMetamodData().typeTable.get(name);
		if (mmType == null) {
			mmType = new Type(name);
			metamodConverter.getSissyMetamodData().typeTable.put(name, mmType);
		}
		return mmType;
	}

	/**
	 * Converts a class with its fields; methods are converted where declared or called
	 * 
	 * @param binding The CDT class
	 * @return The existent or new class
	 */
	public Class convertClass(ICPPClassType binding) {
		SissyMetamodData data = metamodConverter.getSissyMetamodData();
		String name = metamodConverter.getCdtHelper().getFullName(binding);
		if (data.typeTable.get(name) instanceof Class) {
			return (Class) data.typeTable.get(name);
		}
		Class cls = new Class(name, Class.KindOfClass.NORMALCLASS);
		data.typeTable.put(name, cls);
		data.rootPackage.getClasses().add(cls);
		for (ICPPField field : binding.getDeclaredFields()) {
			Field mmField = new Field(field.getName(), convertType(field.getType()), cls, field.isStatic());
			cls.getFields().add(mmField);
			data.fieldTable.put(metamodConverter.getCdtHelper().getFullName(field), mmField);
		}
		return cls;
	}

	/**
	 * Converts a global function, method or constructor with its formal parameters
	 * 
	 * @param binding The CDT function
	 * @return The existent or new function
	 */
	public Function convertFunction(ICPPFunction binding) {
		SissyMetamodData data = metamodConverter.getSissyMetamodData();
		String name = metamodConverter.getCdtHelper().getFullName(binding);
		Class cls = binding instanceof ICPPMethod ? convertClass(((ICPPMethod) binding).getClassOwner()) : null;
		String key = name + "::" + ASTTypeUtil.getParameterTypeString(binding.getType());
		Function function = data.functionTable.get(key);
		if (function != null) {
			return function;
		}
		if (cls == null) {
			function = new GlobalFunction(name);
			data.rootPackage.getFunctions().add(function);
		} else {
			function = binding instanceof ICPPConstructor ? new Constructor(binding.getName(), cls)
					: new Method(binding.getName(), cls, binding.isStatic());
			cls.getMethods().add(function);
		}
		data.functionTable.put(key, function);
		convertParameters(function, binding);
		return function;
	}

	/**
	 * Sets the formal parameters of a function, named as in the translation unit of the binding
	 * 
	 * @param function The function
	 * @param binding The CDT function
	 */
	public void convertParameters(Function function, ICPPFunction binding) {
		function.getFormalParameters().clear();
		for (ICPPParameter parameter : binding.getParameters()) {
			function.getFormalParameters().add(new FormalParameter(parameter.getName(), convertType(parameter.getType())));
		}
	}
}
