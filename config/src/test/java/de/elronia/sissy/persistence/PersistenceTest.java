/*
 * Runs JDBCWrapper against the PostgreSQL database from TestDatabase, so the first two tests need
 * that server to be reachable. Also checks how the database and export configurations report
 * missing settings.
 */
package de.elronia.sissy.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.elronia.sissy.persistence.config.PostgresqlDatabaseConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;

import org.junit.Test;

public class PersistenceTest {

	@Test
	public void runsQueriesAndStatementsOnPostgresql() throws Exception {
		JDBCWrapper jdbcWrapper = JDBCWrapper.createJDBCWrapper(TestDatabase.configuration());
		// Creating a view yields no result set, so a successful executeQuery returns null here;
		// the next query reads the view back.
		assertNull(jdbcWrapper.executeQuery("create or replace view persistencetest as select 1 as one, 'a' as two "));
		ResultSet rs = jdbcWrapper.executeQuery("select one, two from persistencetest");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("one"));
		assertEquals("a", rs.getString("two"));
	}

	@Test
	public void badStatementGivesNullAndLogsAnError() {
		// Replaces System.err with a buffer so the line Debug.error writes can be checked; the
		// finally block restores it even when the assertion fails.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			assertNull(JDBCWrapper.createJDBCWrapper(TestDatabase.configuration()).executeQuery("select from nowhere at all"));
		} finally {
			System.setErr(err);
		}
		// On failure, the assertion message shows the captured log.
		assertTrue(log.toString(), log.toString().startsWith("ERROR: "));
	}

	@Test
	public void errorMessagesTellWhatIsMissing() {
		PostgresqlDatabaseConfiguration unnamed = new PostgresqlDatabaseConfiguration();
		assertNotNull(unnamed.getErrorMessage());
		assertNull(new NullDatabaseConfiguration().getErrorMessage());

		// With a NullDatabaseConfiguration the export is valid until exporting is switched on.
		ExportConfiguration export = new ExportConfiguration(new NullDatabaseConfiguration());
		assertTrue(export.isValid());
		export.setDoExportModel(true);
		assertNotNull(export.getErrorMessage());
		export.setDatabaseConfiguration(TestDatabase.configuration());
		assertTrue(export.isValid());
		export.setDatabaseConfiguration(unnamed);
		// The unnamed database's message passes through the export with a trailing space added,
		// hence the trim.
		assertEquals(unnamed.getErrorMessage(), export.getErrorMessage().trim());
	}
}
