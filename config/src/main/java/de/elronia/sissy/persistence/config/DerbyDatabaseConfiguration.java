package de.elronia.sissy.persistence.config;

/**
 * An embedded Derby database, made when it does not exist.
 */
public class DerbyDatabaseConfiguration extends FileBasedDatabaseConfiguration {

	@Override
	public String getDatabaseDriver() {
		return "org.apache.derby.iapi.jdbc.AutoloadedDriver";
	}

	@Override
	public String getDatabaseURL() {
		return "jdbc:derby:" + getDatabasePath() + ";create=true";
	}
}
