package de.elronia.sissy.persistence;

import de.elronia.sissy.persistence.config.PostgresqlDatabaseConfiguration;

/**
 * The PostgreSQL database of the tests, set by the environment variables PGHOST, PGPORT, PGUSER,
 * PGPASSWORD and PGDATABASE, each defaulting to this machine's test database.
 */
public class TestDatabase {

	public static PostgresqlDatabaseConfiguration configuration() {
		PostgresqlDatabaseConfiguration config = new PostgresqlDatabaseConfiguration();
		config.setDatabaseServerurl(setting("PGHOST", "localhost") + ":" + setting("PGPORT", "5432"));
		config.setDatabaseName(setting("PGDATABASE", "sissy"));
		config.setDatabaseUsername(setting("PGUSER", "sissy"));
		config.setDatabasePassword(setting("PGPASSWORD", "sissy"));
		return config;
	}

	private static String setting(String name, String defaultValue) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? defaultValue : value;
	}
}
