/*
 * Runs DashboardGeneratorJob against a throwaway schema holding two problem kinds over two
 * analysis runs, with the detail limit set to one run. It then checks the overview page, the
 * detail pages and their file names, and pattern.xml. Two smaller tests check the configuration's
 * error message and validity, and the sorted view keys that PropertyImporter reads.
 */
package de.elronia.sissy.dashboardgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.elronia.sissy.persistence.JDBCWrapper;
import de.elronia.sissy.persistence.TestDatabase;
import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.PluginHost;

public class DashboardGeneratorTest {

	@Rule
	public TemporaryFolder target = new TemporaryFolder();

	private static final File PLUGIN = new File("").getAbsoluteFile();

	@Test
	public void writesOverviewDetailPagesAndPatternXml() throws Exception {
		DatabaseConfiguration db = TestDatabase.configuration();
		// The appended currentSchema parameter points the job's unqualified table and view names
		// at the dashboardtest schema created below.
		db.setDatabaseName(db.getDatabaseName() + "?currentSchema=dashboardtest");
		Connection c = JDBCWrapper.createJDBCWrapper(db).getConnection();
		// The column order of tproblemproperties (id, problemid, propertyname, propertyvalue)
		// matches the column indexes 2, 3 and 4 that the job reads.
		c.createStatement().execute("drop schema if exists dashboardtest cascade; create schema dashboardtest;"
				+ " create table tproblems (id int, kindofproblem text, analysistimestamp text);"
				+ " create table tproblemproperties (id serial, problemid int, propertyname text, propertyvalue text)");
		try {
			// The quote in t2 and in bob goes through the job's escapeSqlString in every query,
			// and the umlaut checks the output encoding.
			String t1 = "2024-01-01", t2 = "2024-01-02'b", god = "God Class", bob = "Bob's Kreisabh\u00e4ngigkeit";
			// God Class has two instances at t1 and one at t2; Bob's kind has none at t1 and two
			// at t2.
			Object[][] problems = { { 1, god, t1 }, { 2, god, t1 }, { 3, god, t2 }, { 4, bob, t2 }, { 5, bob, t2 } };
			PreparedStatement problem = c.prepareStatement("insert into tproblems values (?, ?, ?)");
			PreparedStatement property = c.prepareStatement("insert into tproblemproperties (problemid, propertyname, propertyvalue) values (?, ?, ?)");
			for (Object[] p : problems) {
				for (int i = 0; i < 3; i++) {
					problem.setObject(i + 1, p[i]);
				}
				problem.execute();
				// Each problem gets two rows, for example problem 4 gets class=C4 and size=40.
				for (String[] nameValue : new String[][] { { "class", "C" + p[0] }, { "size", p[0] + "0" } }) {
					property.setObject(1, p[0]);
					property.setString(2, nameValue[0]);
					property.setString(3, nameValue[1]);
					property.execute();
				}
			}
			DashboardGeneratorConfiguration config = new DashboardGeneratorConfiguration(db);
			config.setGenerateDashboard(true);
			config.setDashboardTargetDirectoryPath(target.getRoot().getPath());
			// With a limit of one, only the second run (position 2) gets links and detail pages.
			config.setDashboardNumberOfRecords("1");
			PluginHost.run(PLUGIN, Activator.class.getName(), () -> {
				new DashboardGeneratorJob(config).execute(null);
				return null;
			});
			String overview = read("overview.html");
			// The kinds come back from an unordered distinct query, so their counter is read from
			// the page: God Class gets p and the other kind gets 3 - p.
			int p = overview.indexOf(god) < overview.indexOf(bob) ? 1 : 2;
			assertTrue(overview, overview.contains("<h1>System\u00fcberblick</h1><table><tr><td></td><td>2024-01-01</td><td>2024-01-02'b</td></tr>"));
			// The t1 cell keeps an a element without href: position 1 is not above 2 - 1, so its
			// link is null.
			assertTrue(overview, overview.contains("<tr><td>God Class</td><td><a>2</a></td><td><a href=\"link_p" + p + "_t2.html\">1</a></td></tr>"));
			// Bob's kind has no count at t1, so the left join gives null and the cell is a plain
			// X.
			assertTrue(overview, overview.contains("<tr><td>Bob's Kreisabh\u00e4ngigkeit</td><td>X</td><td><a href=\"link_p" + (3 - p) + "_t2.html\">2</a></td></tr>"));
			List<String> files = Arrays.asList(target.getRoot().list());
			files.sort(null);
			// No _t1 pages exist because only the last run is kept for detail pages.
			assertEquals(Arrays.asList("link_p1_t2.html", "link_p2_t2.html", "overview.html", "pattern.xml"), files);
			// A "-" row separates the properties of problem 4 from those of problem 5.
			assertTrue(read("link_p" + (3 - p) + "_t2.html").contains("<h1>Problemmuster: Bob's Kreisabh\u00e4ngigkeit Timestamp: 2024-01-02'b</h1><table><tr><td>class</td><td>C4</td></tr>"
					+ "<tr><td>size</td><td>40</td></tr><tr><td>-</td></tr><tr><td>class</td><td>C5</td></tr><tr><td>size</td><td>50</td></tr></table>"));
			// At t1 only the first instance is written, and Details... follows its second row. At
			// t2 every instance gets a numbered Group, and the kinds are sorted by name.
			assertEquals("<timestamplist><timestamp ID=\"'0'\" date=\"2024-01-01\"><problempatternlist><problempattern name=\"God Class\"><instances>"
					+ "<Group class=\"C1\" size=\"10\"/><Details.../></instances></problempattern></problempatternlist></timestamp>"
					+ "<timestamp ID=\"'1'\" date=\"2024-01-02'b\"><problempatternlist><problempattern name=\"Bob's Kreisabh\u00e4ngigkeit\"><instances>"
					+ "<Group ID=\"'1'\" class=\"C4\" size=\"40\"/><Group ID=\"'2'\" class=\"C5\" size=\"50\"/></instances></problempattern>"
					+ "<problempattern name=\"God Class\"><instances><Group ID=\"'1'\" class=\"C3\" size=\"30\"/></instances></problempattern>"
					+ "</problempatternlist></timestamp></timestamplist>", read("pattern.xml").split("\n")[1]);
		} finally {
			// Runs even when an assertion fails, so no schema is left behind.
			c.createStatement().execute("drop schema dashboardtest cascade");
		}
	}

	@Test
	public void errorMessagesTellWhatTheDashboardLacks() {
		// The message stays null until generation is enabled; after that it names both the
		// database and the target path.
		DashboardGeneratorConfiguration config = new DashboardGeneratorConfiguration(new NullDatabaseConfiguration());
		assertNull(config.getErrorMessage());
		config.setGenerateDashboard(true);
		assertEquals("Need a valid Database configuration to generate dashboard. Dashboard generator needs target directory path. ",
				config.getErrorMessage());
		config.setDatabaseConfiguration(TestDatabase.configuration());
		config.setDashboardTargetDirectoryPath("");
		assertTrue(config.isValid());
	}

	@Test
	public void propertyImporterListsTheSichtKeysSortedAsStrings() throws Exception {
		PluginHost.run(PLUGIN, Activator.class.getName(), () -> {
			// Uppercase P sorts before lowercase p, so sichtProblemTimeNum comes first.
			assertEquals(Arrays.asList("sichtProblemTimeNum", "sichtproblemtime"),
					PropertyImporter.getSichtKeys(PropertyImporter.getSortedKeyList(PropertyImporter.importProperties())));
			return null;
		});
	}

	private String read(String file) throws Exception {
		return Files.readString(new File(target.getRoot(), file).toPath());
	}
}
