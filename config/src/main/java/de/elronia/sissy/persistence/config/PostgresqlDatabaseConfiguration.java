/*
 * Supplies PostgreSQL settings to the shared database configuration: driver class name, script
 * resource paths, a connection URL built from the configured server and database name, and
 * statement termination.
 */
package de.elronia.sissy.persistence.config;

import org.postgresql.Driver;

public class PostgresqlDatabaseConfiguration extends DatabaseConfiguration {

	@Override
	public String getDatabaseDriver() {
		return Driver.class.getCanonicalName();
	}

	@Override
	public String getDatabaseEmptyscriptFile() {
		return "/res/sql/empty.psql";
	}

	@Override
	public String getDatabaseInitscriptFile() {
		return "/res/sql/init.psql";
	}

	@Override
	public String getDatabaseURL() {
		return new StringBuilder()
			.append("jdbc:postgresql://")
			.append(this.getDatabaseServerurl())
			.append("/")
			.append(this.getDatabaseName())
			.toString();
	}

	// The given server URL is ignored; the configured one is used.
	@Override
	public String getDatabaseURL(String serverUrl) {
		return this.getDatabaseURL();
	}
	
	@Override
	public String formatSQLStatement(String stm) {
		// A statement missing its semicolon comes back trimmed with one appended, while an already
		// terminated one is returned untrimmed.
		if (!stm.trim().endsWith(";")) {
			return stm.trim().concat(";");
		} else {
			return stm;
		}
	}
	
}
