package de.elronia.sissy.dashboardgenerator;

import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.teltadex.ipd.sdq.workflow.AbstractComposedJobConfiguration;
import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the {@link DashboardGeneratorJob}.
 *
 */
public class DashboardGeneratorConfiguration extends AbstractComposedJobConfiguration implements IJobConfiguration {

	/**
	 * Key of the database child configuration; the constructor and setDatabaseConfiguration use
	 * the same key, so the setter replaces the child.
	 */
	private static final int DATABASE_CONFIG_ID = 0;

	/**
	 * Flag that determines if the dashboard is to be generated.
	 */
	private boolean doGenerateDashboard;

	/**
	 * Target directory path for generating dashboard.
	 */
	private String dashboardTargetDirectoryPath;
	
	/**
	 * number of detailed view for dashboard per problem pattern type
	 */
	private String dashboardNumberOfRecords;

	public DashboardGeneratorConfiguration(DatabaseConfiguration dbConfig) {
		addChildConfiguration(DATABASE_CONFIG_ID, dbConfig);
	}

	public DatabaseConfiguration getDatabaseConfiguration() {
		return (DatabaseConfiguration) getChildConfiguration(DATABASE_CONFIG_ID);
	}
	
	public void setDatabaseConfiguration(DatabaseConfiguration dbConfig) {
		addChildConfiguration(DATABASE_CONFIG_ID, dbConfig);
	}

	public boolean doGenerateDashboard() {
		return doGenerateDashboard;
	}

	public void setGenerateDashboard(boolean generateDashboard) {
		this.doGenerateDashboard = generateDashboard;
	}

	public String getDashboardTargetDirectoryPath() {
		return dashboardTargetDirectoryPath;
	}

	public void setDashboardTargetDirectoryPath(String dashboardTargetDirectoryPath) {
		this.dashboardTargetDirectoryPath = dashboardTargetDirectoryPath;
	}

	public String getDashboardNumberOfRecords() {
		return dashboardNumberOfRecords;
	}

	/**
	 * Kept as text; the job parses it with Integer.parseInt, and null or non-numeric values count
	 * as 0.
	 */
	public void setDashboardNumberOfRecords(String dashboardNumberOfRecords) {
		this.dashboardNumberOfRecords = dashboardNumberOfRecords;
	}

	/**
     * Checks that database configuration is valid and a target directory path is set
     * if doGenerateDashboard flag is set.
     */
    @Override
	public String getErrorMessage() {
		String result = super.getErrorMessage();
		// A trailing space separates the parent's message from the ones appended here; an empty
		// string means no error so far.
		result = result == null ? "" : result + " ";
		
		if (doGenerateDashboard && getDatabaseConfiguration() instanceof NullDatabaseConfiguration) {
			result += "Need a valid Database configuration to generate dashboard. ";
		}
		
		// Only null is rejected; an empty path passes.
		if (doGenerateDashboard && getDashboardTargetDirectoryPath() == null) {
			result += "Dashboard generator needs target directory path. ";
		}
		
		// Null means valid. For example, parent null and flag off gives "" and returns null.
		return result.equals("") ? null : result;
	}
}
