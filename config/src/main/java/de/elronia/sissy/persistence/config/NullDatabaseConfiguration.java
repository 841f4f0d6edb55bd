package de.elronia.sissy.persistence.config;

/**
 * Stands for "no database chosen"; valid in itself, it has no driver and no URL.
 */
public class NullDatabaseConfiguration extends DatabaseConfiguration {

	@Override
	public String getDatabaseDriver() {
		return null;
	}

	@Override
	public String getDatabaseURL() {
		return null;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}
}
