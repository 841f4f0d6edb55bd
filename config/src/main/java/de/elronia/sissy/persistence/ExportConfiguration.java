/*
 * Holds the settings of the model export: whether it runs, whether comment texts go to the
 * database, and the target DatabaseConfiguration, kept as a child under one fixed id.
 * getErrorMessage adds its own check to the superclass's message.
 */
package de.elronia.sissy.persistence;

import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.teltadex.ipd.sdq.workflow.AbstractComposedJobConfiguration;
import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the model export to a database.
 */
public class ExportConfiguration extends AbstractComposedJobConfiguration implements IJobConfiguration {

	/**
	 * Key under which the constructor and setDatabaseConfiguration store the database child, and
	 * from which getDatabaseConfiguration reads it back with a cast.
	 */
	private static final int DATABASE_CONFIG_ID = 0;

	private boolean doExportModel;

	private boolean exportCommentTextsToDatabase;

	public ExportConfiguration(DatabaseConfiguration dbConfig) {
		addChildConfiguration(DATABASE_CONFIG_ID, dbConfig);
	}

	public DatabaseConfiguration getDatabaseConfiguration() {
		return (DatabaseConfiguration) getChildConfiguration(DATABASE_CONFIG_ID);
	}

	public void setDatabaseConfiguration(DatabaseConfiguration dbConfig) {
		addChildConfiguration(DATABASE_CONFIG_ID, dbConfig);
	}

	public boolean doExportModel() {
		return doExportModel;
	}

	public void setDoExportModel(boolean doExportModel) {
		this.doExportModel = doExportModel;
	}

	public boolean doExportCommentTextsToDatabase() {
		return exportCommentTextsToDatabase;
	}

	public void setExportCommentTextsToDatabase(boolean exportCommentTextsToDatabase) {
		this.exportCommentTextsToDatabase = exportCommentTextsToDatabase;
	}

	/**
	 * Checks that a database is chosen if the model is to be exported.
	 */
	@Override
	public String getErrorMessage() {
		String result = super.getErrorMessage();
		result = result == null ? "" : result + " ";
		// A NullDatabaseConfiguration is valid by itself, so only the export flag makes it an
		// error; with the flag off, no database is needed.
		if (doExportModel && getDatabaseConfiguration() instanceof NullDatabaseConfiguration) {
			result += "Need a valid Database configuration to export the model. ";
		}
		// An empty result becomes null, meaning valid; otherwise each message ends in a space.
		return result.equals("") ? null : result;
	}
}
