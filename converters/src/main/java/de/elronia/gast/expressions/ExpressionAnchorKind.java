package de.elronia.gast.expressions;

/**
 * Where in a function body an expression stands.
 */
public enum ExpressionAnchorKind {
	/** an initializer, or the init statement of a for loop */
	INIT,
	/** an expression statement */
	STATEMENT,
	/** the condition of if, while, do, for or switch */
	CONDITION,
	/** the iteration expression of a for loop */
	UPDATE,
	/** the value of a return statement */
	RETURN
}
