package de.elronia.sissy.persistence;

import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.elronia.sissy.utils.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs SQL statements on the database of a {@link DatabaseConfiguration}, over one connection that
 * is opened on first use.
 */
public class JDBCWrapper {

	private final DatabaseConfiguration configuration;

	private Connection connection;

	private JDBCWrapper(DatabaseConfiguration configuration) {
		this.configuration = configuration;
	}

	public static JDBCWrapper createJDBCWrapper(DatabaseConfiguration configuration) {
		return new JDBCWrapper(configuration);
	}

	/**
	 * Loads the configuration's driver and connects with its URL, user and password.
	 * 
	 * @return the connection, or null when it could not be made, which is logged
	 */
	public Connection getConnection() {
		if (connection == null) {
			try {
				Class.forName(configuration.getDatabaseDriver());
				connection = DriverManager.getConnection(configuration.getDatabaseURL(),
						configuration.getDatabaseUsername(), configuration.getDatabasePassword());
			} catch (ClassNotFoundException | SQLException e) {
				Debug.error("No connection to " + configuration.getDatabaseURL() + ": " + e);
			}
		}
		return connection;
	}

	/**
	 * Runs the statement, formatted for the database.
	 * 
	 * @return its result, or null for a statement without one and on an error, which is logged
	 */
	public ResultSet executeQuery(String sql) {
		if (getConnection() == null) {
			return null;
		}
		try {
			Statement statement = connection.createStatement();
			if (statement.execute(configuration.formatSQLStatement(sql))) {
				return statement.getResultSet();
			}
		} catch (SQLException e) {
			Debug.error("SQL statement failed: " + sql + ": " + e.getMessage());
		}
		return null;
	}
}
