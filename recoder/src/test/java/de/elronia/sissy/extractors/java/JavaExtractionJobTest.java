/*
 * Tests the Java extraction job end to end on sources written into a temporary folder. The helper
 * write puts a source file on disk, run builds an extractor configuration over the whole folder
 * and executes the job, and findCall picks a method call out of a parsed unit. Each test then
 * checks the job's service configuration, or a configuration it builds itself. The tests cover
 * type and method resolution with unknown imports, path exclusion, and which events reach the
 * console reporters.
 */
package de.elronia.sissy.extractors.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.extractors.java.recoder.ConsoleReports;
import de.elronia.sissy.extractors.java.recoder.ConsoleReportsProxy;
import de.elronia.sissy.extractors.java.recoder.CustomServiceConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import recoder.abstraction.Method;
import recoder.abstraction.Type;
import recoder.convenience.TreeWalker;
import recoder.io.PropertyNames;
import recoder.java.CompilationUnit;
import recoder.java.reference.MethodReference;
import recoder.service.SourceInfo;

public class JavaExtractionJobTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates the package folders first, because writing the file fails when its parent folder is
	 * missing.
	 */
	private File write(String path, String source) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), source);
		return file;
	}

	/**
	 * Each argument is a path to exclude; with none, every source under the folder is extracted at
	 * source level 5.0.
	 */
	private JavaExtractionJob run(String... excludes) throws Exception {
		ExtractorConfiguration configuration = new ExtractorConfiguration();
		configuration.setInputDirectoryPaths(Arrays.asList(folder.getRoot().getPath()));
		configuration.setExcludeFilePaths(Arrays.asList(excludes));
		configuration.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_5_0);
		JavaExtractionJob job = new JavaExtractionJob(configuration);
		// The job is given no progress monitor.
		job.execute(null);
		return job;
	}

	/**
	 * The qualified flag separates calls with a prefix, such as u.helper(), from bare calls, such
	 * as helper(); the first matching call in tree order wins, and null means none matched.
	 */
	private MethodReference findCall(CompilationUnit unit, String name, boolean qualified) {
		TreeWalker walker = new TreeWalker(unit);
		while (walker.next(MethodReference.class)) {
			MethodReference call = (MethodReference) walker.getProgramElement();
			if (call.getName().equals(name) && (call.getReferencePrefix() != null) == qualified) {
				return call;
			}
		}
		return null;
	}

	/**
	 * An unknown type and a static on-demand import of an unknown class before one of a known class:
	 * the resolution goes through, the unknown import is dropped with a warning and the known one
	 * keeps its methods, which a call on the unknown type does not reach.
	 */
	@Test
	public void testUnknownTypesAndStaticOnDemandImports() throws Exception {
		write("p/Util.java", "package p; public class Util { public static int helper() { return 1; } }");
		write("p/A.java", "package p;\nimport static q.Unknown.*;\nimport static p.Util.*;\n"
				+ "public class A { Unknown u; int f() { gone(u); u.helper(); return helper(); } }");
		// The warning goes to System.err, so the stream is captured and restored in finally, even
		// when the job throws, so that later tests write to the real stream.
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		JavaExtractionJob job;
		try {
			job = run();
		} finally {
			System.setErr(err);
		}
		assertTrue(errors.toString().contains("WARNING: Prevented NPE in Recoder"));

		CustomServiceConfiguration services = job.getServiceConfiguration();
		SourceInfo info = services.getSourceInfo();
		CompilationUnit unit = services.getSourceFileRepository().getCompilationUnit("p.A");
		// The first field of A is "Unknown u"; its type must be the name info's single unknown
		// type, not a new one.
		Type unknown = info.getType(unit.getTypeDeclarationAt(0).getFields().get(0));
		assertSame(services.getNameInfo().getUnknownType(), unknown);

		// The bare helper() call must still resolve, through the static import of p.Util that
		// follows the dropped import.
		List<Method> helpers = info.getMethods(findCall(unit, "helper", false));
		assertEquals(1, helpers.size());
		assertEquals("p.Util", helpers.get(0).getContainingClassType().getFullName());
		// gone exists nowhere, and u.helper() is called on the unknown type, so neither call
		// resolves to any method.
		assertTrue(info.getMethods(findCall(unit, "gone", false)).isEmpty());
		assertTrue(info.getMethods(findCall(unit, "helper", true)).isEmpty());
	}

	@Test
	public void testExcludes() throws Exception {
		write("p/A.java", "package p; public class A {}");
		File excluded = write("ex/B.java", "package ex; public class B {}");
		write("ex2/C.java", "package ex2; public class C {}");
		// Excluding the folder of B.java leaves A and C, two units; ex2 is not excluded, although
		// its name starts with "ex".
		List<CompilationUnit> units = run(excluded.getParent()).getServiceConfiguration()
				.getSourceFileRepository().getCompilationUnits();
		assertEquals(2, units.size());
		for (CompilationUnit unit : units) {
			assertFalse(unit.getName().contains("B.java"));
		}
	}

	/**
	 * The proxy reports only errors, ConsoleReports also progress and model changes.
	 */
	@Test
	public void testReports() throws Exception {
		write("p/A.java", "package p; public class A { Unknown u; }");
		// Builds the services by hand rather than through run, so the test can attach both
		// reporters before parsing starts.
		CustomServiceConfiguration services = new CustomServiceConfiguration();
		services.getProjectSettings().setProperty(PropertyNames.INPUT_PATH, folder.getRoot().getPath());
		StringWriter full = new StringWriter();
		StringWriter proxied = new StringWriter();
		ConsoleReports reports = new ConsoleReports(new PrintWriter(full), true);
		ConsoleReportsProxy proxy = new ConsoleReportsProxy(new PrintWriter(proxied));
		// Only the proxy is the error handler, so the unresolvable type Unknown is reported only
		// to its writer.
		services.getProjectSettings().setErrorHandler(proxy);
		// Both reporters listen for progress and model changes, so the assertions below show that
		// the proxy ignores these events while ConsoleReports prints them.
		for (ConsoleReports listener : Arrays.asList(reports, proxy)) {
			services.getSourceFileRepository().addProgressListener(listener);
			services.getChangeHistory().addChangeHistoryListener(listener);
		}
		services.getSourceFileRepository().getAllCompilationUnitsFromPath();
		// Updating the model triggers the resolution that reports the error and the change event
		// that lists A.java.
		services.getChangeHistory().updateModel();

		assertTrue(full.toString().contains("Progress: "));
		assertTrue(full.toString().contains("Model changed"));
		assertTrue(full.toString().contains("A.java"));
		assertTrue(proxied.toString().contains("Error: Could not resolve"));
		assertFalse(proxied.toString().contains("Progress"));
		assertFalse(proxied.toString().contains("Model changed"));
	}
}
