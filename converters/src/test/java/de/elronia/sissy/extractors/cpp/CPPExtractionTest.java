/*
 * Runs the C++ extractor end to end on small source trees written into a temporary folder, then
 * checks the resulting model. configure writes a header, a C++ file, a C file, an include list and
 * a macro file, and builds an ExtractorConfiguration pointing at them. Tests either run a
 * CPPExtractionJob or call MetamodConverter.convert directly. render turns a function's accesses
 * into one compact string, so a whole body can be compared in a single assertion.
 */
package de.elronia.sissy.extractors.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.extractors.cpp.cdt6.converters.FileConverter;
import de.elronia.sissy.extractors.cpp.cdt6.converters.MetamodConverter;
import de.elronia.sissy.metamod.Access;
import de.elronia.sissy.metamod.Class;
import de.elronia.sissy.metamod.CompositeAccess;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.ModelElement;
import de.elronia.sissy.metamod.Root;
import de.elronia.sissy.metamod.VariableAccess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CPPExtractionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The fakes flag chooses whether unresolved calls and constructors get elements marked as
	 * failed dependencies, which render shows with a trailing !.
	 */
	private ExtractorConfiguration configure(boolean fakes) throws Exception {
		write("inc/foo.h", "class Foo {\npublic:\n\tFoo(int x) {}\n\tFoo() {}\n\tint a;\n\tstatic int s;\n"
				+ "\tvoid m() { this->a = 1; a = 2; Foo::s = 3; }\n};\n");
		write("src/main.cpp", "#include <foo.h>\nint Foo::s = 0;\nint glob;\nvoid g(int, int);\n"
				+ "void h(int b) {\n"
				+ "\tFoo* p = new Foo(1);\n"
				+ "\tFoo* q = dynamic_cast<Foo*>(p);\n"
				+ "\tg(b, VALUE + 1);\n"
				+ "\tint c;\n"
				+ "\tc += b;\n"
				+ "\tdelete p;\n"
				+ "\tunknownFn(c);\n"
				+ "\tnew Unknown(4);\n"
				+ "\tfor (c = 0; c < 3; c++) {}\n"
				+ "\tthrow Foo();\n"
				+ "}\n");
		// This C file is left out when only C++ files are extracted, and is included otherwise.
		write("src/other.c", "int cfun(void) { return 0; }\n");
		// Lets #include <foo.h> resolve to the header in inc, which lies outside the scanned src
		// directory.
		write("includes.txt", folder.getRoot() + "/inc\n");
		write("macros.txt", "VALUE=glob\n");
		ExtractorConfiguration config = new ExtractorConfiguration();
		config.setInputDirectoryPaths(Arrays.asList(folder.getRoot() + "/src"));
		config.setIncludeDirectoriesConfigFile(folder.getRoot() + "/includes.txt");
		config.setPreprocessorDefinitionsConfigFile(folder.getRoot() + "/macros.txt");
		config.setCreateFakesForProblemBindings(fakes);
		return config;
	}

	/**
	 * Creates missing parent directories so that paths like inc/foo.h can be written in one call.
	 */
	private void write(String path, String text) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	/**
	 * Renders accesses as "Kind:target[:R|W]", "!" marking failed dependencies.
	 */
	private static String render(List<ModelElement> accesses) {
		StringBuilder result = new StringBuilder();
		for (ModelElement element : accesses) {
			ModelElement target = ((Access) element).getAccessedTarget();
			// The kind is the simple class name without Access, so VariableAccess gives Variable
			// and CompositeAccess gives Composite.
			result.append(' ').append(element.getClass().getSimpleName().replace("Access", ""));
			// Composite accesses have a null target, so their nested accesses are rendered
			// recursively inside brackets; an empty group renders as Composite[ ].
			if (element instanceof CompositeAccess) {
				result.append('[').append(render(((CompositeAccess) element).getAccesses())).append(" ]");
			} else {
				result.append(':').append(target.getName()).append(target.isFailedDependency() ? "!" : "");
			}
			// Only variable accesses carry a read or write mark, so Variable:c:W means c was
			// written.
			if (element instanceof VariableAccess) {
				result.append(((VariableAccess) element).isWrite() ? ":W" : ":R");
			}
		}
		return result.toString();
	}

	/**
	 * Only global functions are searched here; methods are found through their class's method
	 * list.
	 */
	private static Function function(Root root, String name) {
		return (Function) root.getRootPackage().getFunctions().findByName(name);
	}

	@Test
	public void jobExtractsClassesFunctionsAndSelfAccesses() throws Exception {
		ExtractorConfiguration config = configure(false);
		// This leaves other.c out, so only main.cpp and the included foo.h are counted, and cfun
		// is absent.
		config.setExtractOnlyCPPFiles(true);
		CPPExtractionJob job = new CPPExtractionJob(config);
		job.execute(null);
		Root root = job.getRoot();

		assertEquals(2, root.getFiles().size());
		assertNull(function(root, "cfun"));
		Class foo = (Class) root.getRootPackage().getClasses().findByName("Foo");
		assertTrue(foo.getPosition().getFile().getPathName().endsWith("foo.h"));
		assertEquals(1, foo.getPosition().getStartLine());
		assertEquals(8, foo.getPosition().getEndLine());
		Function m = (Function) foo.getMethods().findByName("m");
		// this->a and plain a each give a Self access to Foo before the write of a, while Foo::s
		// gives a StaticType access before the write of s.
		assertEquals(" Self:Foo Variable:a:W Self:Foo Variable:a:W StaticType:Foo Variable:s:W", render(m.getAccesses()));
	}

	@Test
	public void expressionsOfBodiesBecomeAccesses() throws Exception {
		ExtractorConfiguration config = configure(false);
		config.setDoExtractExpressions(true);
		MetamodConverter converter = new MetamodConverter(config);
		Root root = converter.convert();

		Function h = function(root, "h");
		// The accesses follow h statement by statement. new Foo(1) calls the constructor with an
		// empty argument group, and dynamic_cast gives a cast and a run-time type access. Each
		// argument of g gets its own group, c += b writes c and reads b, and the loop writes,
		// reads, then writes c.
		assertEquals(" Function:Foo Composite[ ]"
				+ " CastType:Foo RunTimeType:Foo Variable:p:R"
				+ " Function:g Composite[ Variable:b:R ] Composite[ Variable:glob:R ]"
				+ " Variable:c:W Variable:b:R"
				+ " Variable:p:R"
				+ " Composite[ Variable:c:R ]"
				+ " Variable:c:W Variable:c:R Variable:c:W"
				+ " Function:Foo ThrowType:Foo", render(h.getAccesses()));
		assertTrue(h.getPosition().getFile().getPathName().endsWith("main.cpp"));
		assertEquals(5, h.getPosition().getStartLine());
		assertEquals(16, h.getPosition().getEndLine());
		assertEquals(8, h.getAccesses().get(5).getPosition().getStartLine());
		// The for loop's init c = 0 is recorded under h with anchor kind INIT.
		assertTrue(converter.getSammExpressionConverter().getExpressions().contains("INIT h: c = 0"));
		assertTrue(function(root, "cfun") != null);
	}

	@Test
	public void unresolvedCallsAndConstructorsBecomeFakes() throws Exception {
		Root root = new MetamodConverter(configure(true)).convert();

		String accesses = render(function(root, "h").getAccesses());
		// With fakes on, unknownFn and the Unknown constructor show up as calls marked !. Without
		// fakes, as in the second test, only the argument group of unknownFn is left.
		assertTrue(accesses, accesses.contains(" Variable:p:R Function:unknownFn! Composite[ Variable:c:R ] Function:Unknown! Composite[ ]"));
	}

	@Test
	public void classTemplateConstructorCallKeepsOtherAccesses() throws Exception {
		write("tpl/box.cpp", "template<class T> class Box { public: Box(T v) : v(v) {} T v; T get() { return v; } };\n"
				+ "int use() {\n\tint r = Box<int>(5).get();\n\treturn r;\n}\n");
		ExtractorConfiguration config = new ExtractorConfiguration();
		config.setInputDirectoryPaths(Arrays.asList(folder.getRoot() + "/tpl"));
		CPPExtractionJob job = new CPPExtractionJob(config);
		job.execute(null);

		// The template constructor call adds only an empty argument group, and the read of r in
		// return r is still recorded.
		assertEquals(" Composite[ ] Variable:r:R", render(function(job.getRoot(), "use").getAccesses()));
	}

	@Test
	public void arrayElementsAndRethrowInAMember() throws Exception {
		// v[i] = 1 counts as a write of the field v through this plus a read of the index i; the
		// bare throw adds no access.
		write("arr/a.cpp", "class A { public: int v[3]; void m(int i) { try { v[i] = 1; } catch (...) { throw; } } };\n");
		ExtractorConfiguration config = new ExtractorConfiguration();
		config.setInputDirectoryPaths(Arrays.asList(folder.getRoot() + "/arr"));
		CPPExtractionJob job = new CPPExtractionJob(config);
		job.execute(null);

		Class a = (Class) job.getRoot().getRootPackage().getClasses().findByName("A");
		assertEquals(" Self:A Variable:v:W Variable:i:R", render(((Function) a.getMethods().findByName("m")).getAccesses()));
	}

	@Test
	public void fileConverterReusesFilesIgnoringCase() {
		FileConverter files = new MetamodConverter(new ExtractorConfiguration()).getFileConverter();

		// Path lookup ignores case, so both spellings give the same File object, and a null
		// location converts to null.
		assertSame(files.getOrCreateFile("src/Main.cpp"), files.getOrCreateFile("SRC/main.CPP"));
		assertNull(files.convertFileLocation(null));
	}
}
