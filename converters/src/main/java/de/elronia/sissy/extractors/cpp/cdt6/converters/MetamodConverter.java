/*
 * Turns C/C++ source trees into one model. convert reads the macro and include files, collects and
 * sorts the matching files of each input path, and parses each file with CDT as GNU C++. For each
 * file, DeclarationVisitor first registers classes, fields, functions and global variables with
 * their positions. Then BodyVisitor converts each function body once, adding its local variables
 * and the accesses of its anchored expressions. The sub-converters share this object and reach
 * SissyMetamodData, the CDT helper and one another through its getters. The current function in
 * that data and forInitStmtConversion tell the expression code where the walk is.
 */
package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.gast.expressions.ExpressionAnchorKind;
import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.metamod.CompositeAccess;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.LocalVariable;
import de.elronia.sissy.metamod.ModelElement;
import de.elronia.sissy.metamod.ModelElementList;
import de.elronia.sissy.metamod.Position;
import de.elronia.sissy.metamod.Root;
import de.elronia.sissy.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTDoStatement;
import org.eclipse.cdt.core.dom.ast.IASTEqualsInitializer;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTExpressionStatement;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIfStatement;
import org.eclipse.cdt.core.dom.ast.IASTInitializerClause;
import org.eclipse.cdt.core.dom.ast.IASTName;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTSwitchStatement;
import org.eclipse.cdt.core.dom.ast.IASTWhileStatement;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPClassType;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPField;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPFunction;
import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.index.IIndexFileLocation;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.cdt.internal.core.dom.parser.cpp.CPPVariable;
import org.eclipse.cdt.internal.core.parser.IMacroDictionary;
import org.eclipse.cdt.internal.core.parser.scanner.InternalFileContent;
import org.eclipse.cdt.internal.core.parser.scanner.InternalFileContentProvider;
import org.eclipse.core.runtime.CoreException;

/**
 * The main converter from C/C++ sources to the model. It parses each source file with CDT as C++, registers
 * its classes, fields, functions and variables, and converts the expressions of the function bodies to
 * accesses of the functions
 */
public class MetamodConverter {

	/**
	 * Matches extern "C" followed by an opening brace, with or without whitespace between the
	 * parts; a single declaration such as extern "C" void f(); has no brace and does not match.
	 */
	private static final Pattern EXTERN_C = Pattern.compile("extern\\s*\"C\"\\s*\\{");

	/**
	 * Replacement text for the opening; it contains extern "C" { again, so the search resumes
	 * after it.
	 */
	private static final String OMITTED_EXTERN_C = "/* extern \"C\" { */";

	private final ExtractorConfiguration configuration;

	/**
	 * Shared by all sub-converters: holds the type, field and function tables, the root package,
	 * the root and the function whose body is being walked.
	 */
	private final SissyMetamodData sissyMetamodData = new SissyMetamodData();

	/**
	 * Emptied before each file is parsed, because its keys are bindings of a single translation
	 * unit.
	 */
	private final CDT6Data cdt6data = new CDT6Data();

	private final CDTHelper cdtHelper = new CDTHelper();

	private final ClassConverter classConverter = new ClassConverter(this);

	private final VariableConverter variableConverter = new VariableConverter(this);

	private final AccessConverter accessConverter = new AccessConverter(this);

	/**
	 * CPPExtractionJob reads this to count the recorded expressions.
	 */
	private final SammExpressionConverter sammExpressionConverter = new SammExpressionConverter();

	private final ExpressionConverter expressionConverter = new ExpressionConverter(this);

	private final FileConverter fileConverter = new FileConverter(this);

	/**
	 * Functions whose body is converted, so that a body seen in several translation units counts once
	 */
	private final Set<Function> convertedFunctions = new HashSet<Function>();

	/**
	 * True only while BodyVisitor walks the init statement of a for loop; other converters read it
	 * through isForInitStmtConversion.
	 */
	private boolean forInitStmtConversion;

	/**
	 * @param configuration The input paths, include and macro files and the C++ options
	 */
	public MetamodConverter(ExtractorConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Converts the C/C++ files of the input paths (only .cpp files when asked)
	 * 
	 * @return The root of the model
	 * @throws IOException If a file cannot be read
	 * @throws CoreException If CDT fails to parse a file
	 */
	public Root convert() throws IOException, CoreException {
		// Each line is split at its first '='. Example: "A=b=c" defines A as "b=c", and "DEBUG"
		// defines DEBUG as "". For a repeated name, the later line wins.
		Map<String, String> macros = new HashMap<String, String>();
		for (String line : readLines(configuration.getPreprocessorDefinitionsConfigFile())) {
			String[] definition = line.split("=", 2);
			macros.put(definition[0].trim(), definition.length > 1 ? definition[1].trim() : "");
		}
		// Each non-blank line of the include file becomes one include directory.
		IScannerInfo scannerInfo = new ScannerInfo(macros,
				readLines(configuration.getIncludeDirectoriesConfigFile()).toArray(new String[0]));
		for (String input : configuration.getInputDirectoryPaths()) {
			List<String> files = new ArrayList<String>();
			// Name matching ignores letter case, so "Foo.H" matches. The walk throws
			// FileNotFoundException, which is an IOException, for a path that does not exist.
			FileHelper.addFiles(new File(input).getAbsoluteFile(), configuration.doExtractOnlyCPPFiles()
					? "(?i).*\\.cpp" : "(?i).*\\.(c|cc|cpp|cxx|h|hh|hpp|hxx)", files);
			// Sorting fixes the conversion order, because File.listFiles gives no defined order.
			Collections.sort(files);
			for (String file : files) {
				convertFile(file, scannerInfo);
			}
		}
		return sissyMetamodData.root;
	}

	/**
	 * @return The trimmed, non-empty lines of the file; none without a file
	 */
	private static List<String> readLines(String file) throws IOException {
		// A null file yields an empty list, so no macros or include directories are set.
		List<String> lines = new ArrayList<String>();
		if (file != null) {
			for (String line : Files.readAllLines(Paths.get(file))) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
		}
		return lines;
	}

	private void convertFile(String path, IScannerInfo scannerInfo) throws IOException, CoreException {
		// With omitExternC set, the text is decoded as ISO-8859-1, which maps every byte to one
		// char, so any byte sequence decodes; otherwise CDT reads the file itself.
		FileContent content = configuration.doOmitExternC()
				? FileContent.create(path, omitCriticalCode(
						new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1)).toCharArray())
				: FileContent.createForExternalFileLocation(path);
		// Registers the file element before parsing it.
		fileConverter.getOrCreateFile(path);
		// bindings belong to one translation unit; keeping them would keep all syntax trees
		cdt6data.globalVariablesMapping.clear();
		// Every file, including .c and header files, is parsed as GNU C++; DiskFilesProvider
		// resolves the includes from disk.
		IASTNode unit = GPPLanguage.getDefault().getASTTranslationUnit(content, scannerInfo,
				new DiskFilesProvider(), null, 0, new DefaultLogService());
		// All declarations of the unit are registered before any body is converted, so a body
		// finds the classes, fields and globals declared anywhere in the file, including below it.
		unit.accept(new DeclarationVisitor());
		unit.accept(new BodyVisitor());
	}

	/**
	 * Omits critical code: puts extern "C" { and its closing brace, _asm { ... } and typedef struct I...;
	 * in comments and turns # into //#
	 * 
	 * @param code The source code
	 * @return The code with the critical parts commented out
	 */
	static String omitCriticalCode(String code) {
		StringBuilder result = new StringBuilder(code);
		Matcher matcher = EXTERN_C.matcher(result);
		// After each replacement the matcher is rebuilt on the changed text, and the search
		// resumes behind the inserted comment so that the comment's own extern "C" { is not
		// matched again.
		for (int from = 0; matcher.find(from); matcher = EXTERN_C.matcher(result)) {
			int depth = 1;
			int i = matcher.end();
			// Counts braces after the opening until the depth falls to 0. Example: for extern "C"
			// { struct S { int a; }; } the depth goes 1, 2, 1, 0, and the walk stops on the last
			// brace.
			while (i < result.length() && (depth += result.charAt(i) == '{' ? 1 : result.charAt(i) == '}' ? -1 : 0) > 0) {
				i++;
			}
			// The closing brace is replaced before the opening, because it lies behind it and so
			// the matcher's start and end stay valid. If no closing brace is found, only the
			// opening is commented out.
			if (i < result.length()) {
				result.replace(i, i + 1, "/* } */");
			}
			result.replace(matcher.start(), matcher.end(), OMITTED_EXTERN_C);
			from = matcher.start() + OMITTED_EXTERN_C.length();
		}
		// An _asm block is commented out up to its first '}', and so is a typedef struct I... that
		// ends in ';' with no body. Each line whose first non-blank character is # gets // in
		// front, e.g. "  #include <x.h>" becomes "  //#include <x.h>", so no directive is
		// processed.
		return result.toString().replaceAll("_asm\\s*\\{[^}]*\\}", "/* $0 */")
				.replaceAll("typedef\\s+struct\\s+I[^;{]*;", "/* $0 */")
				.replaceAll("(?m)^([ \\t]*)#", "$1//#");
	}

	/**
	 * Sets the position of an element from a node, unless it has one and the name is no definition
	 */
	private void place(ModelElement element, IASTName name, IASTNode node) {
		// The first position found is kept unless a definition arrives later; e.g. a function
		// declared in a header and defined in a .cpp file ends up at its definition. A null
		// element, such as a field missing from the table, is ignored.
		if (element != null && (element.getPosition() == null || name.isDefinition())) {
			element.setPosition(fileConverter.convertFileLocation(node.getFileLocation()));
		}
	}

	/**
	 * Converts an expression of the current function and attaches its accesses, with the position of the
	 * expression, to the function
	 */
	private void convertAnchored(IASTInitializerClause clause, ExpressionAnchorKind anchorKind) {
		// Null and non-expression clauses, such as a return without a value or a brace initializer
		// list, add nothing. The clause is read as part of the current function, so BodyVisitor
		// must have set that function.
		if (clause instanceof IASTExpression) {
			Function function = sissyMetamodData.currentFunction;
			ModelElementList accesses = expressionConverter.convertExpressionFromAnchor((IASTExpression) clause,
					false, function, anchorKind);
			// Every access of the clause, nested ones included, gets the position of the whole
			// anchored expression.
			setPositions(accesses, fileConverter.convertFileLocation(clause.getFileLocation()));
			function.getAccesses().addAll(accesses);
		}
	}

	private static void setPositions(List<ModelElement> accesses, Position position) {
		for (ModelElement access : accesses) {
			access.setPosition(position);
			// Descends into composite accesses so their parts get the same position.
			if (access instanceof CompositeAccess) {
				setPositions(((CompositeAccess) access).getAccesses(), position);
			}
		}
	}

	/**
	 * Reads included files from disk; CDT's own providers need a running Eclipse for that
	 */
	private static class DiskFilesProvider extends InternalFileContentProvider {

		@Override
		public InternalFileContent getContentForInclusion(String path, IMacroDictionary macroDictionary) {
			// Gives the content of the file at the include path when getInclusionExists reports
			// it, and null otherwise.
			return getInclusionExists(path) ? (InternalFileContent) FileContent.createForExternalFileLocation(path) : null;
		}

		@Override
		public InternalFileContent getContentForInclusion(IIndexFileLocation location, String astPath) {
			// Looks up an indexed location by its AST path through the overload above.
			return getContentForInclusion(astPath, null);
		}
	}

	/**
	 * Registers classes with their members, functions and global variables; skips function bodies
	 */
	private class DeclarationVisitor extends ASTVisitor {

		DeclarationVisitor() {
			shouldVisitDeclSpecifiers = true;
			shouldVisitDeclarators = true;
			shouldVisitStatements = true;
		}

		@Override
		public int visit(IASTStatement statement) {
			// Skipping statements keeps local variables in bodies from reaching the
			// global-variable branch below.
			return PROCESS_SKIP;
		}

		@Override
		public int visit(IASTDeclSpecifier spec) {
			// Only class definitions with a body are composite specifiers, so a forward
			// declaration gives no position; a problem binding is not an ICPPClassType and is
			// skipped.
			if (spec instanceof ICPPASTCompositeTypeSpecifier) {
				IASTName name = ((ICPPASTCompositeTypeSpecifier) spec).getName();
				if (name.resolveBinding() instanceof ICPPClassType) {
					// The class definition is visited before its member declarators, so
					// convertClass fills the field table that the field branch below reads.
					place(classConverter.convertClass((ICPPClassType) name.resolveBinding()), name, spec);
				}
			}
			return PROCESS_CONTINUE;
		}

		@Override
		public int visit(IASTDeclarator declarator) {
			IASTName name = declarator.getName();
			// lambdas have declarators without name
			IBinding binding = name == null ? null : name.resolveBinding();
			if (binding instanceof ICPPFunction) {
				// A function gets the position of its whole definition where it has one, and of
				// its declarator otherwise.
				place(classConverter.convertFunction((ICPPFunction) binding), name,
						declarator.getParent() instanceof IASTFunctionDefinition ? declarator.getParent() : declarator);
			} else if (binding instanceof ICPPField) {
				place(sissyMetamodData.fieldTable.get(cdtHelper.getFullName((ICPPField) binding)), name, declarator);
			} else if (binding instanceof CPPVariable) {
				place(variableConverter.convertGlobalVariable((CPPVariable) binding, sissyMetamodData.rootPackage),
						name, declarator);
			}
			return PROCESS_CONTINUE;
		}
	}

	/**
	 * Converts the body of each function definition once: registers its local variables and converts the
	 * expressions of its statements and initializers with the function as current function
	 */
	private class BodyVisitor extends ASTVisitor {

		BodyVisitor() {
			shouldVisitDeclarations = true;
			shouldVisitDeclarators = true;
			shouldVisitStatements = true;
		}

		@Override
		public int visit(IASTDeclaration declaration) {
			if (!(declaration instanceof IASTFunctionDefinition)) {
				// Other declarations continue, so definitions inside namespaces and class bodies
				// are still reached.
				return PROCESS_CONTINUE;
			}
			IASTFunctionDefinition definition = (IASTFunctionDefinition) declaration;
			IBinding binding = definition.getDeclarator().getName().resolveBinding();
			if (binding instanceof ICPPFunction) {
				Function function = classConverter.convertFunction((ICPPFunction) binding);
				// add returns false for a function already converted, so a body seen in several
				// translation units, such as an inline method in a shared header, adds its locals
				// and accesses only once.
				if (convertedFunctions.add(function)) {
					// the declaration first seen may name the parameters otherwise, or not at all
					classConverter.convertParameters(function, (ICPPFunction) binding);
					// Saves and restores the enclosing function, so a definition nested inside a
					// body resumes the outer function afterwards; at top level the outer function
					// is null.
					Function outer = sissyMetamodData.currentFunction;
					sissyMetamodData.currentFunction = function;
					definition.getBody().accept(this);
					sissyMetamodData.currentFunction = outer;
				}
			}
			// The body was already walked by hand above or is skipped on purpose; continuing would
			// walk it again.
			return PROCESS_SKIP;
		}

		@Override
		public int visit(IASTDeclarator declarator) {
			IBinding binding = declarator.getName() == null ? null : declarator.getName().resolveBinding();
			// Only variables inside a function body count, and fields are excluded; each
			// declarator creates a new local variable.
			if (sissyMetamodData.currentFunction != null && binding instanceof CPPVariable && !(binding instanceof ICPPField)) {
				LocalVariable local = new LocalVariable(binding.getName(),
						classConverter.convertType(((CPPVariable) binding).getType()));
				place(local, declarator.getName(), declarator);
				sissyMetamodData.currentFunction.getLocalVariables().add(local);
				// Only "= expr" initializers are converted, with anchor INIT. Example: int n =
				// count(); adds local n of type int and the accesses of count(). Constructor-style
				// and brace initializers are not converted.
				if (declarator.getInitializer() instanceof IASTEqualsInitializer) {
					convertAnchored(((IASTEqualsInitializer) declarator.getInitializer()).getInitializerClause(),
							ExpressionAnchorKind.INIT);
				}
			}
			return PROCESS_CONTINUE;
		}

		@Override
		public int visit(IASTStatement statement) {
			// Anchors the expression that each statement kind carries; returning PROCESS_CONTINUE
			// afterwards lets nested statements be visited.
			if (statement instanceof IASTExpressionStatement) {
				convertAnchored(((IASTExpressionStatement) statement).getExpression(), ExpressionAnchorKind.STATEMENT);
			} else if (statement instanceof IASTReturnStatement) {
				convertAnchored(((IASTReturnStatement) statement).getReturnValue(), ExpressionAnchorKind.RETURN);
			} else if (statement instanceof IASTIfStatement) {
				convertAnchored(((IASTIfStatement) statement).getConditionExpression(), ExpressionAnchorKind.CONDITION);
			} else if (statement instanceof IASTWhileStatement) {
				convertAnchored(((IASTWhileStatement) statement).getCondition(), ExpressionAnchorKind.CONDITION);
			} else if (statement instanceof IASTDoStatement) {
				convertAnchored(((IASTDoStatement) statement).getCondition(), ExpressionAnchorKind.CONDITION);
			} else if (statement instanceof IASTSwitchStatement) {
				convertAnchored(((IASTSwitchStatement) statement).getControllerExpression(), ExpressionAnchorKind.CONDITION);
			} else if (statement instanceof IASTForStatement) {
				IASTForStatement forStatement = (IASTForStatement) statement;
				// The flag is true only while the init statement is walked. A declaration there
				// reaches the declarator visit as INIT, and an expression there reaches the
				// STATEMENT branch above.
				forInitStmtConversion = true;
				if (forStatement.getInitializerStatement() != null) {
					forStatement.getInitializerStatement().accept(this);
				}
				forInitStmtConversion = false;
				// A missing condition or iteration expression is null and adds nothing.
				convertAnchored(forStatement.getConditionExpression(), ExpressionAnchorKind.CONDITION);
				convertAnchored(forStatement.getIterationExpression(), ExpressionAnchorKind.UPDATE);
				forStatement.getBody().accept(this);
				// The init statement and body were visited by hand, so PROCESS_SKIP stops them
				// from being visited a second time.
				return PROCESS_SKIP;
			}
			return PROCESS_CONTINUE;
		}
	}

	/**
	 * The sub-converters reach the shared data, the helper and one another through these getters.
	 */
	public SissyMetamodData getSissyMetamodData() {
		return sissyMetamodData;
	}

	public CDT6Data getCdt6data() {
		return cdt6data;
	}

	public CDTHelper getCdtHelper() {
		return cdtHelper;
	}

	public ClassConverter getClassConverter() {
		return classConverter;
	}

	public VariableConverter getVariableConverter() {
		return variableConverter;
	}

	public AccessConverter getAccessConverter() {
		return accessConverter;
	}

	public SammExpressionConverter getSammExpressionConverter() {
		return sammExpressionConverter;
	}

	public ExpressionConverter getExpressionConverter() {
		return expressionConverter;
	}

	public FileConverter getFileConverter() {
		return fileConverter;
	}

	/**
	 * Passes the configuration's expression flag on to the sub-converters.
	 */
	public boolean isExtractExpressions() {
		return configuration.doExtractExpressions();
	}

	/**
	 * Passes the configuration's flag for creating fakes for problem bindings on to the
	 * sub-converters.
	 */
	public boolean isFakeDeps() {
		return configuration.doCreateFakesForProblemBindings();
	}

	/**
	 * @return TRUE while the init statement of a for loop is converted
	 */
	public boolean isForInitStmtConversion() {
		return forInitStmtConversion;
	}
}
