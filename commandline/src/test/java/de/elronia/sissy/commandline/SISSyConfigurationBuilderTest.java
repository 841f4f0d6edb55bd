/*
 * Checks how SISSyConfigurationBuilder turns argument arrays into a SISSyConfiguration: where each
 * option lands among the child configurations, which defaults apply, how list values are split and
 * trimmed, and which errors and help text invalid combinations print. Where a test checks output,
 * System.out or System.err is captured and restored in a finally block.
 */
package de.elronia.sissy.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.elronia.sissy.dashboardgenerator.DashboardGeneratorConfiguration;
import de.elronia.sissy.exporters.graphml.GraphMLExportConfiguration;
import de.elronia.sissy.extractors.CloneAnalysisConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration.CDTVersion;
import de.elronia.sissy.extractors.ExtractorConfiguration.JavaCodeSourceLevel;
import de.elronia.sissy.extractors.ExtractorConfiguration.ProgrammingLanguage;
import de.elronia.sissy.main.configurations.SISSyConfiguration;
import de.elronia.sissy.persistence.ExportConfiguration;
import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.elronia.sissy.persistence.config.DerbyDatabaseConfiguration;
import de.elronia.sissy.persistence.config.MysqlDatabaseConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.elronia.sissy.persistence.config.PostgresqlDatabaseConfiguration;
import de.elronia.sissy.persistence.config.SqliteDatabaseConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class SISSyConfigurationBuilderTest {

	private static SISSyConfiguration convert(String... args) {
		return new SISSyConfigurationBuilder().convertArgsToSISSyConfig(args);
	}

	@Test
	public void languageOptionsLandInTheExtractorConfiguration() {
		// The input " src ;lib;;" is split on ";", trimmed and cleared of empty entries, giving
		// "src" and "lib".
		ExtractorConfiguration java = convert(" src ;lib;;", "-java", "-source", "5.0", "-libsrc", "a;b",
				"-libbin", "c.jar", "-exclude", "x").getExtractorConfiguration();
		assertEquals(Arrays.asList("src", "lib"), java.getInputDirectoryPaths());
		assertEquals(ProgrammingLanguage.JAVA, java.getProgrammingLanguage());
		assertEquals(JavaCodeSourceLevel.JAVA_5_0, java.getJavaSourceLevel());
		assertEquals(Arrays.asList("a", "b"), java.getSourceLibraryFilePaths());
		assertEquals(Arrays.asList("c.jar"), java.getBinaryLibraryFilePaths());
		assertEquals(Arrays.asList("x"), java.getExcludeFilePaths());
		// Comments are extracted unless -nocomments is given.
		assertTrue(java.doExtractComments());
		assertTrue(java.isValid());
		// A source level outside 1.3, 1.4 and 5.0, here "8", is expected to yield JAVA_1_4.
		assertEquals(JavaCodeSourceLevel.JAVA_1_4, convert("src", "-java", "-source", "8").getExtractorConfiguration().getJavaSourceLevel());

		SISSyConfiguration config = convert("src", "-cpp", "-ver", "3", "-include", "inc.txt", "-def", "def.txt",
				"-cpponly", "-fakesForProblemBindings", "-preomit", "-expr", "expr.xml");
		ExtractorConfiguration cpp = config.getExtractorConfiguration();
		assertEquals(ProgrammingLanguage.CPP, cpp.getProgrammingLanguage());
		assertEquals(CDTVersion.CDT_3, cpp.getCdtVersion());
		assertEquals("inc.txt", cpp.getIncludeDirectoriesConfigFile());
		assertEquals("def.txt", cpp.getPreprocessorDefinitionsConfigFile());
		// -preomit is expected to set doOmitExternC.
		assertTrue(cpp.doExtractOnlyCPPFiles() && cpp.doCreateFakesForProblemBindings() && cpp.doOmitExternC());
		// The single -expr value is expected to reach three places: the extractor's expression
		// flag, the expression export path, and the GAST importer's flag and path.
		assertTrue(cpp.doExtractExpressions());
		assertEquals("expr.xml", config.getExpressionExportConfiguration().getExpressionFilePath());
		assertTrue(config.getGASTImporterConfiguration().doExtractExpressions());
		assertEquals("expr.xml", config.getGASTImporterConfiguration().getExpressionFilePath());

		ExtractorConfiguration plain = convert("src", "-cpp", "-ver", "6").getExtractorConfiguration();
		assertEquals(CDTVersion.CDT_6, plain.getCdtVersion());
		// Without the flag options, all three C++ switches stay false.
		assertFalse(plain.doExtractOnlyCPPFiles() || plain.doCreateFakesForProblemBindings() || plain.doOmitExternC());
	}

	@Test
	public void eachDatabaseTypeGivesItsConfiguration() {
		String[] types = { "postgres", "mysql", "derby", "sqlite" };
		Class<?>[] classes = { PostgresqlDatabaseConfiguration.class, MysqlDatabaseConfiguration.class,
				DerbyDatabaseConfiguration.class, SqliteDatabaseConfiguration.class };
		for (int i = 0; i < types.length; i++) {
			// The same arguments are tried with each database type; the name, user, password and
			// server are expected to be copied unchanged into the matching configuration class.
			DatabaseConfiguration db = convert("src", "-export", "-db", "results", "-dbtype", types[i], "-u", "me",
					"-pw", "secret", "-url", "dbhost:5432").getExportConfiguration().getDatabaseConfiguration();
			assertEquals(classes[i], db.getClass());
			assertEquals("results", db.getDatabaseName());
			assertEquals("me", db.getDatabaseUsername());
			assertEquals("secret", db.getDatabasePassword());
			assertEquals("dbhost:5432", db.getDatabaseServerurl());
		}
		DerbyDatabaseConfiguration derby = (DerbyDatabaseConfiguration) convert("src", "-export", "-db", "results",
				"-dbtype", "derby", "-dbdir", "/tmp/dbs").getExportConfiguration().getDatabaseConfiguration();
		// Without -url the server defaults to "localhost"; for Derby, the -dbdir directory and the
		// database name form the JDBC URL, so "/tmp/dbs" and "results" give
		// "jdbc:derby:/tmp/dbs/results;create=true".
		assertEquals("localhost", derby.getDatabaseServerurl());
		assertEquals("jdbc:derby:/tmp/dbs/results;create=true", derby.getDatabaseURL());

		ExportConfiguration output = convert("src", "-export", "-o", "out.xml", "-db", "results", "-dbtype", "postgres").getExportConfiguration();
		// An output file given with -o replaces the database even when database options are
		// present, and an unknown type such as "oracle" also yields a NullDatabaseConfiguration.
		assertTrue(output.getDatabaseConfiguration() instanceof NullDatabaseConfiguration);
		assertTrue(convert("src", "-export", "-db", "results", "-dbtype", "oracle").getExportConfiguration()
				.getDatabaseConfiguration() instanceof NullDatabaseConfiguration);
	}

	@Test
	public void commentsAndCommentTexts() {
		SISSyConfiguration config = convert("src", "-export", "-ctext", "-nocomments");
		// -nocomments wins over -ctext: with no comments extracted, no comment texts are exported
		// either.
		assertFalse(config.getExtractorConfiguration().doExtractComments());
		assertFalse(config.getExportConfiguration().doExportCommentTextsToDatabase());
		assertTrue(convert("src", "-export", "-ctext").getExportConfiguration().doExportCommentTextsToDatabase());
	}

	@Test
	public void graphMLAndCloneOptions() {
		SISSyConfiguration config = convert("src", "-exportgraphml", "g.graphml", "-entities", "Class; Method;",
				"-seonly", "-inheritance", "-containment", "-functioncalls", "-varaccess", "-imports",
				"-clone", "-min", "20", "-ff", "*.cpp", "-cf", "comments.txt", "-iw");
		GraphMLExportConfiguration graphML = config.getGraphMLExportConfiguration();
		assertTrue(graphML.doRunExport());
		assertEquals("g.graphml", graphML.getExportPath());
		// The entity list "Class; Method;" is trimmed and loses its trailing empty entry.
		assertEquals(Arrays.asList("Class", "Method"), graphML.getEntities());
		assertTrue(graphML.doExportSourceEntitiesOnly() && graphML.doInheritance() && graphML.doContainment()
				&& graphML.doFunctionCalls() && graphML.doVariableAccesses() && graphML.doImports());

		assertTrue(config.getAnalysisConfiguration().doCloneAnalysis());
		CloneAnalysisConfiguration clone = config.getExtractorConfiguration().getCloneAnalysisConfiguration();
		// The minimum length arrives as an Integer; -iw sets whitespace ignoring, and since -ic
		// was not given, comments are not ignored.
		assertEquals(Integer.valueOf(20), clone.getMinimumCloneLength());
		assertEquals("*.cpp", clone.getFileFilter());
		assertEquals("comments.txt", clone.getCommentPatternFilePath());
		assertTrue(clone.doIgnoreWhitespace());
		assertFalse(clone.doIgnoreComments());
	}

	@Test
	public void dashboardGetsTheExportsDatabaseAndInvalidPartsAreReported() {
		SISSyConfiguration config = convert("src", "-export", "-db", "results", "-dbtype", "postgres",
				"-problempattern", "-dashboard", "out");
		DashboardGeneratorConfiguration dashboard = config.getAnalysisConfiguration().getDashboardGeneratorConfiguration();
		assertTrue(config.getAnalysisConfiguration().doProblemPatternAnalysis());
		assertTrue(dashboard.doGenerateDashboard());
		assertEquals("out", dashboard.getDashboardTargetDirectoryPath());
		// assertSame shows that the dashboard and the export hold one DatabaseConfiguration
		// object, not two equal ones.
		assertSame(config.getExportConfiguration().getDatabaseConfiguration(), dashboard.getDatabaseConfiguration());
		assertTrue(dashboard.isValid());
		// -dashboard without the other options of the first call leaves dashboard generation off.
		assertFalse(convert("src", "-dashboard", "out").getAnalysisConfiguration().getDashboardGeneratorConfiguration().doGenerateDashboard());

		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The builder reports invalid parts on System.err, so the stream is captured here to check
		// the two error lines.
		System.setErr(new PrintStream(log, true));
		try {
			// This run has no database options and ends with "-exportgraphml", which then has no
			// value to take, so both the GAST import and the GraphML export are invalid.
			config = convert("src", "-problempattern", "-dashboard", "out", "-gast", "a.gast", "-exportgraphml");
		} finally {
			System.setErr(err);
		}
		assertTrue(config.getGASTImporterConfiguration().getErrorMessage().contains("Need a valid Database configuration to import GAST."));
		assertEquals("GraphML export needs an export path. ", config.getGraphMLExportConfiguration().getErrorMessage());
		assertTrue(log.toString().contains("ERROR: Analysis Configuration invalid: "));
		assertTrue(log.toString().contains("ERROR: Graph ML Export is invalid: "));
		assertNull(convert("src", "-java").getExtractorConfiguration().getErrorMessage());
		// ";" splits into no paths at all, which the extractor rejects, while "src" alone with
		// -java gives no error.
		assertEquals("Extractor needs input paths. ", convert(";", "-java").getExtractorConfiguration().getErrorMessage());
	}

	@Test
	public void invalidLanguagePartPrintsTheUsage() {
		PrintStream out = System.out;
		ByteArrayOutputStream help = new ByteArrayOutputStream();
		System.setOut(new PrintStream(help, true));
		try {
			// An invalid extractor configuration is expected to print the usage to System.out.
			convert(";", "-cpp");
		} finally {
			System.setOut(out);
		}
		// Options that take a value show " <value>" after the name, while flags get only padding,
		// hence the space after "-cpponly"; "-source" is absent because only the C++ options were
		// registered beside the generic ones.
		assertTrue(help.toString().contains("-dashboard <value>"));
		assertTrue(help.toString().contains("-cpponly "));
		assertFalse(help.toString().contains("-source"));
	}
}
