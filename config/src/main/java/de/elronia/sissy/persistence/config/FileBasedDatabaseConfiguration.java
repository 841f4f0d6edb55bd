package de.elronia.sissy.persistence.config;

import java.io.File;

/**
 * A database kept in files of a directory on this machine.
 */
public abstract class FileBasedDatabaseConfiguration extends DatabaseConfiguration {

	private String directoryPath;

	public String getDirectoryPath() {
		return directoryPath;
	}

	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	/**
	 * @return the path of the database in its directory, or the name alone without one
	 */
	protected String getDatabasePath() {
		return directoryPath == null ? getDatabaseName() : new File(directoryPath, getDatabaseName()).getPath();
	}
}
