package de.elronia.sissy.main.configurations;

import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the export of the extracted expressions to a file.
 */
public class ExpressionExportConfiguration implements IJobConfiguration {

	private boolean doExtractExpressions;

	private String expressionFilePath;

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

	/**
	 * Checks that a file path is set if expressions are to be extracted.
	 */
	public String getErrorMessage() {
		if (doExtractExpressions && expressionFilePath == null) {
			return "Expression export needs a file path. ";
		}
		return null;
	}

	public boolean isValid() {
		return getErrorMessage() == null;
	}
}
