/*
 * Holds the switches of the problem pattern and clone analyses and owns the dashboard
 * configuration as child 0, built on the database configuration passed in. The dashboard therefore
 * reads the same DatabaseConfiguration object as any other configuration that was handed it.
 */
package de.elronia.sissy.main.configurations;

import de.elronia.sissy.dashboardgenerator.DashboardGeneratorConfiguration;
import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.teltadex.ipd.sdq.workflow.AbstractComposedJobConfiguration;
import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the analyses run on the model and of the dashboard of their results.
 */
public class AnalysisConfiguration extends AbstractComposedJobConfiguration implements IJobConfiguration {

	private static final int DASHBOARD_CONFIG_ID = 0;

	private boolean doProblemPatternAnalysis;

	private boolean doCloneAnalysis;

	public AnalysisConfiguration(DatabaseConfiguration dbConfig) {
		// The dashboard configuration is created here with the constructor's database, so it
		// exists before any setting is made.
		addChildConfiguration(DASHBOARD_CONFIG_ID, new DashboardGeneratorConfiguration(dbConfig));
	}

	public DashboardGeneratorConfiguration getDashboardGeneratorConfiguration() {
		return (DashboardGeneratorConfiguration) getChildConfiguration(DASHBOARD_CONFIG_ID);
	}

	public boolean doProblemPatternAnalysis() {
		return doProblemPatternAnalysis;
	}

	public void setDoProblemPatternAnalysis(boolean doProblemPatternAnalysis) {
		this.doProblemPatternAnalysis = doProblemPatternAnalysis;
	}

	public boolean doCloneAnalysis() {
		return doCloneAnalysis;
	}

	public void setDoCloneAnalysis(boolean doCloneAnalysis) {
		this.doCloneAnalysis = doCloneAnalysis;
	}
}
