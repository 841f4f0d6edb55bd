/*
 * Names the SQLite JDBC driver and builds a URL for the file at getDatabasePath, such as
 * "jdbc:sqlite:dir/name".
 */
package de.elronia.sissy.persistence.config;

/**
 * A SQLite database file.
 */
public class SqliteDatabaseConfiguration extends FileBasedDatabaseConfiguration {

	@Override
	public String getDatabaseDriver() {
		return "org.sqlite.JDBC";
	}

	@Override
	public String getDatabaseURL() {
		return "jdbc:sqlite:" + getDatabasePath();
	}
}
