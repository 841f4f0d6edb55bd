package de.elronia.sissy.extractors.cpp.cdt6.converters;

import org.eclipse.cdt.core.dom.ast.ASTTypeUtil;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPBinding;

/**
 * Helper methods on CDT bindings
 */
public class CDTHelper {

	/**
	 * @param binding A C++ binding
	 * @return The name qualified with namespaces and classes, e.g. "ns::Foo::field"
	 */
	public String getFullName(ICPPBinding binding) {
		return ASTTypeUtil.getQualifiedName(binding);
	}
}
