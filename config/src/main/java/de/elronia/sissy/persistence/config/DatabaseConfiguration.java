package de.elronia.sissy.persistence.config;

import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * The database a model is exported to or read from; each database type names its own driver and
 * JDBC URL.
 */
public abstract class DatabaseConfiguration implements IJobConfiguration {

	private String databaseName;

	private String databaseUsername;

	private String databasePassword;

	private String databaseServerurl;

	/**
	 * @return the class name of the JDBC driver
	 */
	public abstract String getDatabaseDriver();

	/**
	 * @return the JDBC URL of the database
	 */
	public abstract String getDatabaseURL();

	/**
	 * @return the JDBC URL of the database on the given server
	 */
	public String getDatabaseURL(String serverUrl) {
		return getDatabaseURL();
	}

	/**
	 * @return the script that creates the database's tables, or null when there is none
	 */
	public String getDatabaseInitscriptFile() {
		return null;
	}

	/**
	 * @return the script that empties the database, or null when there is none
	 */
	public String getDatabaseEmptyscriptFile() {
		return null;
	}

	/**
	 * @return the statement in the form the database takes
	 */
	public String formatSQLStatement(String stm) {
		return stm;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseUsername() {
		return databaseUsername;
	}

	public void setDatabaseUsername(String databaseUsername) {
		this.databaseUsername = databaseUsername;
	}

	public String getDatabasePassword() {
		return databasePassword;
	}

	public void setDatabasePassword(String databasePassword) {
		this.databasePassword = databasePassword;
	}

	public String getDatabaseServerurl() {
		return databaseServerurl;
	}

	public void setDatabaseServerurl(String databaseServerurl) {
		this.databaseServerurl = databaseServerurl;
	}

	public String getErrorMessage() {
		if (databaseName == null || databaseName.isEmpty()) {
			return "Database needs a name.";
		}
		return null;
	}

	public boolean isValid() {
		return getErrorMessage() == null;
	}
}
