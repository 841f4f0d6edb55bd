package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.gast.expressions.ExpressionAnchorKind;
import de.elronia.sissy.metamod.Access;
import de.elronia.sissy.metamod.CastTypeAccess;
import de.elronia.sissy.metamod.CompositeAccess;
import de.elronia.sissy.metamod.Constructor;
import de.elronia.sissy.metamod.Field;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.FunctionAccess;
import de.elronia.sissy.metamod.GlobalFunction;
import de.elronia.sissy.metamod.Member;
import de.elronia.sissy.metamod.Method;
import de.elronia.sissy.metamod.ModelElement;
import de.elronia.sissy.metamod.ModelElementList;
import de.elronia.sissy.metamod.RunTimeTypeAccess;
import de.elronia.sissy.metamod.SelfAccess;
import de.elronia.sissy.metamod.StaticTypeAccess;
import de.elronia.sissy.metamod.ThrowTypeAccess;
import de.elronia.sissy.metamod.Type;
import de.elronia.sissy.metamod.Variable;
import de.elronia.sissy.metamod.VariableAccess;
import de.elronia.sissy.utils.Debug;

import org.eclipse.cdt.core.dom.ast.IASTArraySubscriptExpression;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCastExpression;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpressionList;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTImplicitName;
import org.eclipse.cdt.core.dom.ast.IASTImplicitNameOwner;
import org.eclipse.cdt.core.dom.ast.IASTInitializerClause;
import org.eclipse.cdt.core.dom.ast.IASTLiteralExpression;
import org.eclipse.cdt.core.dom.ast.IASTNamedTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTUnaryExpression;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.IProblemBinding;
import org.eclipse.cdt.core.dom.ast.IType;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTNewExpression;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPConstructor;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPVariable;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTCastExpression;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTDeleteExpression;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTFieldReference;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTQualifiedName;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPASTTypeId;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPField;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPFunction;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPVariable;
import org.eclipse.cdt.internal.core.dom.parser.cpp.semantics.CPPVisitor;

/**
 * A converter for expressions
 */
public class ExpressionConverter {

	/**
	 * The link to the main converter
	 */
	private MetamodConverter metamodConverter;

	/**
	 * Constructor sets the link to the converter parent
	 * 
	 * @param metamodConverter The link to the main converter
	 */
	public ExpressionConverter(MetamodConverter metamodConverter) {
		this.metamodConverter = metamodConverter;
	}

	/**
	 * Converts an expression from some program anchor to a list of accesses and other model elements.
	 * If expressions are extracted, it also creates an expression model
	 * 
	 * @param exp The expression to convert
	 * @param isWrite If it is a write access
	 * @param anchor The anchor to which the access will be attached
	 * @param anchorKind The kind of anchor
	 * @return The list of access attachable to the anchor
	 */
	protected ModelElementList convertExpressionFromAnchor(
			IASTExpression exp, boolean isWrite, ModelElement anchor,
			ExpressionAnchorKind anchorKind) {

		// The access list is always built. The expression model is built only when expression
		// extraction is enabled, and it does not change the returned list.
		ModelElementList list = convertExpressionRecursive(exp, isWrite);

		if (metamodConverter.isExtractExpressions()) {
			// While a for-init statement is being converted, the anchor kind is forced to INIT
			// whatever kind the caller passed.
			metamodConverter.getSammExpressionConverter().convertExpressionFromAnchor(
					exp,
					anchor,
					metamodConverter.isForInitStmtConversion() ? ExpressionAnchorKind.INIT : anchorKind,
					isWrite);
		}

		return list;

	}

	/**
	 * Converts an expression CDT to a list of accesses
	 * 
	 * @param exp The expression to convert
	 * @param isWrite TRUE if this expression is written to contain a value, FALSE if its value is read (Note: Some
	 *            expression may be written and read at the same time)
	 * @return A list of model elements resulting from this expression
	 */
	public ModelElementList convertExpressionRecursive(IASTExpression exp,
			boolean isWrite) {
		// This stays null when no branch matches, such as for non-this literals. The return below
		// turns that into an empty list, so callers never get null.
		ModelElementList list = null;

		// CDT's IASTCastExpression extends IASTUnaryExpression, so the cast check must come before
		// the unary check. Otherwise casts would lose their type accesses.
		if (exp instanceof IASTBinaryExpression)
			list = convertBinaryExpression((IASTBinaryExpression) exp);

		else if (exp instanceof IASTCastExpression)
			list = convertCPPCastExpression((CPPASTCastExpression) exp);

		else if (exp instanceof IASTUnaryExpression)
			list = convertUnaryExpression((IASTUnaryExpression) exp, isWrite);

		else if (exp instanceof IASTIdExpression)
			list = convertIdExpression((IASTIdExpression) exp, isWrite);

		else if (exp instanceof IASTExpressionList)
			list = convertExpressionList((IASTExpressionList) exp);

		else if (exp instanceof IASTFunctionCallExpression)
			list = convertFunctionCallExpression((IASTFunctionCallExpression) exp);

		else if (exp instanceof ICPPASTNewExpression)
			list = convertCPPNewExpression((ICPPASTNewExpression) exp);

		else if (exp instanceof CPPASTFieldReference)
			list = metamodConverter.getAccessConverter().convertCPPFieldReference((CPPASTFieldReference) exp, isWrite);

		// this
		else if ((exp instanceof IASTLiteralExpression || exp==null) &&
				( exp==null  || ((IASTLiteralExpression) exp).getKind() == IASTLiteralExpression.lk_this)
				&& metamodConverter.getSissyMetamodData().currentFunction instanceof Member) {
			// A null expression is treated like "this", but only inside a member function. It
			// yields a single SelfAccess to the surrounding class.
			list = new ModelElementList();
			list.add(new SelfAccess(((Member) metamodConverter.getSissyMetamodData().currentFunction)
					.getSurroundingClass()));

		} else if (!(exp instanceof IASTLiteralExpression) && exp != null) {
			// rec for array access: the array as written or read, the index read
			if (exp instanceof IASTArraySubscriptExpression) {
				list = convertExpressionRecursive(((IASTArraySubscriptExpression) exp).getArrayExpression(), isWrite);
				list.addAll(convertExpressionRecursive(((IASTArraySubscriptExpression) exp).getSubscriptExpression(), false));
			}

			// rec for delete statement
			else if (exp instanceof CPPASTDeleteExpression) {
				// The operand of delete is converted as a read.
				list = convertExpressionRecursive(((CPPASTDeleteExpression) exp).getOperand(), false);
			}
		}
		// This method never returns null.
		return list != null ? list : new ModelElementList();
	}

	/**
	 * Converts a CDT binary expression to a list of accesses
	 * 
	 * @param binexp The binary expression to convert
	 * @return A list of model elements resulting from this expression
	 */
	public ModelElementList convertBinaryExpression(IASTBinaryExpression binexp) {
		ModelElementList list = new ModelElementList();

		int op = binexp.getOperator();
		// The left operand counts as written for plain and compound assignments. For example, "a
		// += b" yields a write access to a and a read access to b. All other operators read both
		// sides.
		ModelElementList acc1 = convertExpressionRecursive(binexp.getOperand1(),

		op == IASTBinaryExpression.op_assign || op == IASTBinaryExpression.op_binaryAndAssign
				|| op == IASTBinaryExpression.op_binaryOrAssign || op == IASTBinaryExpression.op_binaryXorAssign
				|| op == IASTBinaryExpression.op_divideAssign || op == IASTBinaryExpression.op_minusAssign
				|| op == IASTBinaryExpression.op_moduloAssign || op == IASTBinaryExpression.op_multiplyAssign
				|| op == IASTBinaryExpression.op_plusAssign || op == IASTBinaryExpression.op_shiftLeftAssign
				|| op == IASTBinaryExpression.op_shiftRightAssign

		);

		ModelElementList acc2 = convertExpressionRecursive(binexp.getOperand2(), false);

		// Left-operand accesses always come before right-operand accesses in the result.
		list.addAll(acc1);
		list.addAll(acc2);

		return list;

	}

	/**
	 * Converts a cast expression to an access to the type and an access to the expression below
	 * 
	 * @param castExp The cast expression
	 * @return The list of accesses resulting from this expression
	 */
	public ModelElementList convertCPPCastExpression(CPPASTCastExpression castExp) {
		ModelElementList list = new ModelElementList();

		// cast accesses type
		CPPASTTypeId tid = (CPPASTTypeId) castExp.getTypeId();
		// The CastTypeAccess always comes first, ahead of the operand's accesses.
		Type type = metamodConverter.getClassConverter().convertType(CPPVisitor.createType(tid));
		list.add(new CastTypeAccess(type));

		// runtime type check, done by dynamic cast, type must be known
		if (castExp.getOperator() == CPPASTCastExpression.op_dynamic_cast) {
			// A dynamic_cast adds a second access to the same type, so it yields both a cast
			// access and a run-time type access.
			list.add(new RunTimeTypeAccess(type));
		}

		// receive accesses contained in
		list.addAll(convertExpressionRecursive(castExp.getOperand(), false));

		return list;
	}

	/**
	 * Converts a unary expression to an access to the expression below, and for throw, an access to the thrown
	 * type
	 * 
	 * @param unexp The CDT unary expression to convert
	 * @param isWrite TRUE if the operand is accessed for writing
	 * @return The list of model elements corresponding to the unary expression
	 */
	public ModelElementList convertUnaryExpression(IASTUnaryExpression unexp, boolean isWrite) {

		ModelElementList list = new ModelElementList();
		int op = unexp.getOperator();

		// receive access to the expression below; a rethrow has none
		if (unexp.getOperand() != null)
		list.addAll(convertExpressionRecursive(unexp.getOperand(),

		isWrite || op == IASTUnaryExpression.op_postFixDecr || op == IASTUnaryExpression.op_postFixIncr
				|| op == IASTUnaryExpression.op_prefixDecr || op == IASTUnaryExpression.op_prefixIncr)

		);

		// throw accesses the type of its operand; a rethrow has none
		if (op == IASTUnaryExpression.op_throw && unexp.getOperand() != null) {
			// get type of expression
			IType type = unexp.getOperand().getExpressionType();
			list.add(new ThrowTypeAccess(metamodConverter.getClassConverter().convertType(type)));
		}

		return list;
	}

	/**
	 * Converts an id expression to accesses to fields and variable and functions
	 * 
	 * @param id The id expression
	 * @param isWrite TRUE if the field is accessed for writing
	 * @return The model element list
	 */
	public ModelElementList convertIdExpression(IASTIdExpression id,
			boolean isWrite) {

		ModelElementList list = new ModelElementList();
		// Bindings that are neither variables nor CPPFunction give an empty list.
		IBinding bind = id.getName().resolveBinding();

		// is variable binding
		if (bind instanceof ICPPVariable) {

			ICPPVariable var = (ICPPVariable) bind;
			// Lookup is by name and the first hit wins: formal parameters, then locals, then
			// mapped globals, then class fields, then a converted global. A parameter therefore
			// shadows a local with the same name.

			// FIXME remove duplication here
			// param
			Object o = metamodConverter.getSissyMetamodData().currentFunction.getFormalParameters().findByName(var.getName());

			// CPP3.1/3.3 local var may hide param names -> params visible from
			// parameter and callee
			// select function as "parent" for parameters, but not containing
			// function

			// local
			if (o == null) {
				o = metamodConverter.getSissyMetamodData().currentFunction.getLocalVariables().findByName(var.getName());
			}

			// global
			if (o == null && metamodConverter.getCdt6data().globalVariablesMapping.containsKey(var)) {
				o = metamodConverter.getCdt6data().globalVariablesMapping.get(var);
			}

			// class field
			if (o == null && var instanceof CPPField) {
				CPPField field = (CPPField) var;
				Field mmFld = metamodConverter.getSissyMetamodData().fieldTable.get(metamodConverter.getCdtHelper().getFullName(field));
				if (mmFld == null) {
					return list;// bugbug, remove
				}

				o = mmFld;

				// cdt6 only: if full name, there is a class access before
				if (id.getName() instanceof CPPASTQualifiedName) {
					if (mmFld.isStatic()) {
						list.add(new StaticTypeAccess(mmFld.getSurroundingClass()));
					}
				}
				// class prefix missing -> self access
				else {
					// An unqualified field inside a member function means an implicit this, so a
					// SelfAccess comes first. Inside a global function, only the variable access
					// is added.
					if (metamodConverter.getSissyMetamodData().currentFunction instanceof Member) {
						SelfAccess selfAccess = new SelfAccess(
								((Member) metamodConverter.getSissyMetamodData().currentFunction)
								.getSurroundingClass());
						list.add(selfAccess);
					}
				}
			}

			// fixme may never happen
			if (o == null && var instanceof CPPVariable) {
				// As a last resort, the binding is converted into a global variable under the root
				// package.
				o = metamodConverter.getVariableConverter().convertGlobalVariable((CPPVariable) var,
						metamodConverter.getSissyMetamodData().rootPackage);
			}

			if (o != null) {
				list.add(new VariableAccess((Variable) o, isWrite));
			} else {
				// The failure is only printed, and no access is added.
					Debug.error("Var Access is null: "
							+ var.getName()
							+ " Type: "
							+ var.getType()
							+ " ("
							+ var.getClass().getName()
							+ "), \n \t Containing function: "
							+ metamodConverter.getSissyMetamodData().currentFunction.signature().toString()
							+ ", \n \t Formal Parameters: "
							+ metamodConverter.getSissyMetamodData().currentFunction.getFormalParameters().toString());

			}
		} else if (bind instanceof CPPFunction) {
			CPPFunction function = (CPPFunction) bind;

			// Function names are delegated. The flag tells whether the name was written qualified.
			return metamodConverter.getAccessConverter().convertFunctionBinding(function,
					id.getName() instanceof CPPASTQualifiedName);

		}

		return list;
	}

	/**
	 * Converts an expression list (e.g. bracketed expressions, arrays) to a list of accesses
	 * 
	 * @param expList The expression list to convert
	 * @return The list of models corresponding to the input expression list
	 */
	public ModelElementList convertExpressionList(IASTExpressionList expList) {
		// each expression of the list becomes a composite access
		ModelElementList list = new ModelElementList();
		// Each element gets its own CompositeAccess, so the elements stay separable. For example,
		// "a, b+c" gives two composites: one with a, one with b and c.
		for (int i = 0; i < expList.getExpressions().length; i++) {
			CompositeAccess acc = new CompositeAccess();
			acc.setAccesses(convertExpressionRecursive(expList.getExpressions()[i], false));
			list.add(acc);
		}
		return list;
	}

	/**
	 * Handles a function call, like method and arguments
	 * 
	 * @param funcall The function call expression
	 * @return The list of models inside this expression
	 */
	public ModelElementList convertFunctionCallExpression(IASTFunctionCallExpression funcall) {
		ModelElementList list = new ModelElementList();
		// Foo(..) names the class; the constructor it calls is the implicit name.
		IBinding ctor = constructorOf((IASTImplicitNameOwner) funcall, null);
		ModelElementList funcList = ctor instanceof CPPFunction
				? metamodConverter.getAccessConverter().convertFunctionBinding((CPPFunction) ctor, false)
				: convertExpressionRecursive(funcall.getFunctionNameExpression(), false);

		// self access
		if (funcList.size() > 0) {

			// An unqualified call to a method from inside a member is an implicit this call. The
			// SelfAccess is placed before the function access. Only the first element of funcList
			// is examined, and it is cast to Access.
			if (funcall.getFunctionNameExpression() instanceof IASTIdExpression && ((Access) funcList.get(0)).getAccessedTarget() instanceof Method
					&& metamodConverter.getSissyMetamodData().currentFunction instanceof Member) {
				SelfAccess selfAccess = new SelfAccess(
						((Member) metamodConverter.getSissyMetamodData().currentFunction).getSurroundingClass());
				list.add(selfAccess);
			}
		} else if (metamodConverter.isFakeDeps()) {
			// With fake dependencies on, an unresolved callee becomes a placeholder global
			// function named after its raw text with whitespace removed. For example, "ns :: f"
			// becomes "ns::f".
			String fullname = funcall.getFunctionNameExpression().getRawSignature();
			if (fullname.length() == 0) {
				// An empty callee text gives an empty list, and its arguments are not visited
				// either.
				return new ModelElementList();
			}
			fullname = fullname.replace("\n", "");
			fullname = fullname.replace("\t", "");
			fullname = fullname.replace(" ", "");
			Function fn;
			if ((fn = metamodConverter.getSissyMetamodData().functionTable.get(fullname + "::()")) == null) {

				fn = new GlobalFunction(fullname);
				// The placeholder is marked as a failed dependency.
				fn.setFailedDependency();
				metamodConverter.getSissyMetamodData().functionTable.put(fullname + "::()", fn);
			}

			FunctionAccess fa = new FunctionAccess(fn);
			funcList.add(fa);
			funcList.addAll(convertExpressionRecursive(funcall.getFunctionNameExpression(), false));
			Debug.warning("Access to failed dep global function.");

		}

		list.addAll(funcList);

		// Each argument is wrapped in its own CompositeAccess; a braced list gives an empty one.
		for (IASTInitializerClause arg : funcall.getArguments()) {
			CompositeAccess compAcc = new CompositeAccess();
			compAcc.setAccesses(arg instanceof IASTExpression ? convertExpressionRecursive((IASTExpression) arg, false) : new ModelElementList());
			list.add(compAcc);
		}
		return list;
	}

	/**
	 * Converts a new expression to an access to a constructor
	 * 
	 * @param conCall The new expression
	 * @return The list of accesses corresponding to this expression. If no constructor could be found, the list
	 *         is empty
	 */
	public ModelElementList convertCPPNewExpression(ICPPASTNewExpression conCall) {
		ModelElementList list = new ModelElementList();

		// Only new-expressions with a type-id are handled. The type name resolves to the class,
		// the constructor is the implicit name. Other bindings add nothing unless fake
		// dependencies apply.
		if (conCall.isNewTypeId()) {
			IASTDeclSpecifier dspec = conCall.getTypeId().getDeclSpecifier();
			if (dspec instanceof IASTNamedTypeSpecifier) {

				IBinding bind = constructorOf(conCall, ((IASTNamedTypeSpecifier) dspec).getName().resolveBinding());
				if (bind instanceof CPPFunction) {
					list.addAll(metamodConverter.getAccessConverter().convertFunctionBinding((CPPFunction) bind, false));

					if (conCall.getNewInitializer() instanceof IASTExpressionList) {
						list.addAll(convertExpressionRecursive(conCall.getNewInitializer(), false));
					} else if (conCall.getNewInitializer() != null) {
						CompositeAccess compAcc = new CompositeAccess();
						compAcc.setAccesses(convertExpressionRecursive(conCall.getNewInitializer(), false));
						list.add(compAcc);
					}

				} else if (metamodConverter.isFakeDeps() && bind instanceof IProblemBinding) {
					// The placeholder class and its constructor are registered under the same
					// whitespace-stripped name, in typeTable and functionTable respectively.
					String fullname = dspec.getRawSignature();
					if (fullname.length() == 0) {
						return null;
					}
					fullname = fullname.replace("\n", "");
					fullname = fullname.replace("\t", "");
					fullname = fullname.replace(" ", "");

					// An unresolved type used again reuses its placeholders.
					Constructor ctor = (Constructor) metamodConverter.getSissyMetamodData().functionTable.get(fullname);
					if (ctor == null) {
						de.elronia.sissy.metamod.Class cls = new de.elronia.sissy.metamod.Class(fullname,
								de.elronia.sissy.metamod.Class.KindOfClass.NORMALCLASS);
						cls.setFailedDependency();
						metamodConverter.getSissyMetamodData().typeTable.put(fullname, cls);

						ctor = new Constructor(fullname);
						ctor.setFailedDependency();
						metamodConverter.getSissyMetamodData().functionTable.put(fullname, ctor);
					}

					list.add(new FunctionAccess(ctor));

					// Initializer arguments are wrapped exactly as call arguments are in
					// convertFunctionCallExpression.
					if (conCall.getNewInitializer() instanceof IASTExpressionList) {
						list.addAll(convertExpressionRecursive(conCall.getNewInitializer(), false));
					} else if (conCall.getNewInitializer() != null) {
						CompositeAccess compAcc = new CompositeAccess();
						compAcc.setAccesses(convertExpressionRecursive(conCall.getNewInitializer(), false));
						list.add(compAcc);
					}

					Debug.warning("Access to failed dep constructor.");

				}

			}
		}
		return list;
	}

	/**
	 * @return the constructor among the implicit names of the owner, or the given binding
	 */
	private IBinding constructorOf(IASTImplicitNameOwner owner, IBinding bind) {
		for (IASTImplicitName name : owner.getImplicitNames()) {
			if (name.resolveBinding() instanceof ICPPConstructor) {
				return name.resolveBinding();
			}
		}
		return bind;
	}
}
