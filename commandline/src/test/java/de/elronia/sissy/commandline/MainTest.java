/*
 * Runs Main.main end to end with real arguments and checks the files and log lines it produces.
 * One test fills a schema of the test database with a single problem and expects the dashboard's
 * overview page to count it. The other writes small Java and C++ sources and checks the extraction
 * lines that the log prints to System.out.
 */
package de.elronia.sissy.commandline;

import static org.junit.Assert.assertTrue;

import de.elronia.sissy.dashboardgenerator.Activator;
import de.elronia.sissy.persistence.JDBCWrapper;
import de.elronia.sissy.persistence.TestDatabase;
import de.elronia.sissy.persistence.config.DatabaseConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.PluginHost;

public class MainTest {

	@Rule
	public TemporaryFolder target = new TemporaryFolder();

	@Test
	public void dashboardArgumentsWriteTheOverview() throws Exception {
		DatabaseConfiguration db = TestDatabase.configuration();
		// The PostgreSQL currentSchema parameter makes connections opened with this name use the
		// maintest schema, so the tables below and the run of Main meet in the same schema.
		db.setDatabaseName(db.getDatabaseName() + "?currentSchema=maintest");
		// Dropping and recreating the schema gives each run exactly one problem, "God Class" with
		// one property, which the dashboard must count as 1.
		JDBCWrapper.createJDBCWrapper(db).getConnection().createStatement().execute(
				"drop schema if exists maintest cascade; create schema maintest;"
				+ " create table tproblems (id int, kindofproblem text, analysistimestamp text);"
				+ " create table tproblemproperties (id int, problemid int, propertyname text, propertyvalue text);"
				+ " insert into tproblems values (1, 'God Class', '2024-01-01');"
				+ " insert into tproblemproperties values (1, 1, 'class', 'C1')");
		// -export and the database options give the run a database; -problempattern and -dashboard
		// together are what Main requires before it generates the dashboard into the temporary
		// folder.
		String[] args = { "src", "-export", "-dbtype", "postgres", "-db", db.getDatabaseName(),
				"-u", db.getDatabaseUsername(), "-pw", db.getDatabasePassword(), "-url", db.getDatabaseServerurl(),
				"-problempattern", "-dashboard", target.getRoot().getPath() };
		PluginHost.run(new File("../dashboardgenerator"), Activator.class.getName(), () -> {
			Main.main(args);
			return null;
		});
		String overview = new String(Files.readAllBytes(new File(target.getRoot(), "overview.html").toPath()));
		assertTrue(overview, overview.contains("<tr><td>God Class</td><td><a>1</a></td></tr>"));
	}

	@Test
	public void languageArgumentsRunTheirExtraction() throws Exception {
		// newFolder creates src/demo under the temporary root and returns demo; the input path
		// given to Main is its parent, src, so the package folder demo lies below it.
		File src = target.newFolder("src", "demo");
		Files.write(new File(src, "Hello.java").toPath(), "package demo; public class Hello { int four() { return Util.twice(2); } }".getBytes());
		Files.write(new File(src, "Util.java").toPath(), "package demo; class Util { static int twice(int i) { return 2 * i; } }".getBytes());
		Files.write(new File(src, "hello.cpp").toPath(), "class Hello { int n; void set() { n = 1; } };".getBytes());
		assertTrue(extract(src.getParent(), "-java").contains("INFO: Type: demo.Util"));
		assertTrue(extract(src.getParent(), "-cpp").contains("INFO: Extracted 1 files, 1 classes, 1 functions, 2 accesses"));
	}

	private static String extract(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The extraction log is read from System.out, so System.out is redirected to a buffer for
		// the run and restored in the finally block even if Main throws.
		System.setOut(new PrintStream(log, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}
}
