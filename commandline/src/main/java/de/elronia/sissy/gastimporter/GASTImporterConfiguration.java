/*
 * Holds the settings of the GAST import: the target database, kept as child 0 of the composed
 * configuration, plus the GAST file, the merged GAST file and the expression file. getErrorMessage
 * joins the message of the parent class with its own checks into one text.
 */
package de.elronia.sissy.gastimporter;

import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.teltadex.ipd.sdq.workflow.AbstractComposedJobConfiguration;
import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the import of GAST files into the database.
 */
public class GASTImporterConfiguration extends AbstractComposedJobConfiguration implements IJobConfiguration {

	/**
	 * Key of the database configuration among the child configurations; the constructor, the
	 * getter and the setter all use it.
	 */
	private static final int DATABASE_CONFIG_ID = 0;

	private boolean doExportGAST;

	private String gastFilePath;

	private boolean doExtractExpressions;

	private String expressionFilePath;

	private String mergedGASTFilePath;

	public GASTImporterConfiguration(DatabaseConfiguration dbConfig) {
		addChildConfiguration(DATABASE_CONFIG_ID, dbConfig);
	}

	public DatabaseConfiguration getDatabaseConfiguration() {
		// The cast relies on the constructor and the setter having stored a DatabaseConfiguration
		// under this key.
		return (DatabaseConfiguration) getChildConfiguration(DATABASE_CONFIG_ID);
	}

	public void setDatabaseConfiguration(DatabaseConfiguration dbConfig) {
		addChildConfiguration(DATABASE_CONFIG_ID, dbConfig);
	}

	public boolean doExportGAST() {
		return doExportGAST;
	}

	public void setDoExportGAST(boolean doExportGAST) {
		this.doExportGAST = doExportGAST;
	}

	public String getGASTFilePath() {
		return gastFilePath;
	}

	public void setGASTFilePath(String gastFilePath) {
		this.gastFilePath = gastFilePath;
	}

	public boolean doExtractExpressions() {
		return doExtractExpressions;
	}

	public void setDoExtractExpressions(boolean doExtractExpressions) {
		this.doExtractExpressions = doExtractExpressions;
	}

	public String getExpressionFilePath() {
		return expressionFilePath;
	}

	public void setExpressionFilePath(String expressionFilePath) {
		this.expressionFilePath = expressionFilePath;
	}

	public String getMergedGASTFilePath() {
		return mergedGASTFilePath;
	}

	public void setMergedGASTFilePath(String mergedGASTFilePath) {
		this.mergedGASTFilePath = mergedGASTFilePath;
	}

	/**
	 * Checks that a database and a GAST file are set if GAST is to be imported, and an expression
	 * file if expressions are to be extracted.
	 */
	@Override
	public String getErrorMessage() {
		String result = super.getErrorMessage();
		// The appended space keeps an inherited message apart from the ones added below; from here
		// on result is never null, so an empty string stands for no error.
		result = result == null ? "" : result + " ";

		if (doExportGAST && getDatabaseConfiguration() instanceof NullDatabaseConfiguration) {
			result += "Need a valid Database configuration to import GAST. ";
		}

		if (doExportGAST && gastFilePath == null) {
			result += "GAST importer needs a GAST file path. ";
		}

		if (doExtractExpressions && expressionFilePath == null) {
			result += "GAST importer needs an expression file path. ";
		}

		// Example: with no inherited message, doExportGAST set, a NullDatabaseConfiguration and a
		// null GAST path, the result is "Need a valid Database configuration to import GAST. GAST
		// importer needs a GAST file path. "; if no check fires, the empty string is turned into
		// null.
		return result.equals("") ? null : result;
	}
}
