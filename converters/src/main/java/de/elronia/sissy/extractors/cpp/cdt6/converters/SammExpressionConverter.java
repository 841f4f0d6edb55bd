package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.gast.expressions.ExpressionAnchorKind;
import de.elronia.sissy.metamod.ModelElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTExpression;

/**
 * Records the expressions of function bodies with their anchors, when expressions are extracted
 */
public class SammExpressionConverter {

	private final List<String> expressions = new ArrayList<String>();

	/**
	 * Records an expression as "KIND anchor: text", with "write" after the kind for written ones
	 * 
	 * @param exp The expression
	 * @param anchor The element the expression belongs to
	 * @param anchorKind Where the expression stands
	 * @param isWrite If the expression is written to
	 */
	public void convertExpressionFromAnchor(IASTExpression exp, ModelElement anchor,
			ExpressionAnchorKind anchorKind, boolean isWrite) {
		expressions.add(anchorKind + (isWrite ? " write " : " ") + anchor.getName() + ": " + exp.getRawSignature());
	}

	public List<String> getExpressions() {
		return expressions;
	}
}
