/*
 * Points JDBC at a MySQL server database, building the URL from the configured server address and
 * database name.
 */
package de.elronia.sissy.persistence.config;

/**
 * A database on a MySQL server.
 */
public class MysqlDatabaseConfiguration extends DatabaseConfiguration {

	@Override
	public String getDatabaseDriver() {
		return "com.mysql.cj.jdbc.Driver";
	}

	@Override
	public String getDatabaseURL() {
		return "jdbc:mysql://" + getDatabaseServerurl() + "/" + getDatabaseName();
	}
}
