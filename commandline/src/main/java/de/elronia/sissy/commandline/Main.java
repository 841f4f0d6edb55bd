/*
 * Turns the arguments into one SISSyConfiguration and then runs up to two jobs in order: first the
 * extraction for the chosen language, then the dashboard generation. Each job runs only when its
 * configuration is valid, and a job that throws is logged and does not stop the later one.
 */
package de.elronia.sissy.commandline;

import de.elronia.sissy.dashboardgenerator.DashboardGeneratorConfiguration;
import de.elronia.sissy.dashboardgenerator.DashboardGeneratorJob;
import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration.ProgrammingLanguage;
import de.elronia.sissy.extractors.cpp.CPPExtractionJob;
import de.elronia.sissy.extractors.java.JavaExtractionJob;
import de.elronia.sissy.main.configurations.SISSyConfiguration;
import de.elronia.sissy.utils.Debug;
import de.teltadex.ipd.sdq.workflow.IJob;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * The program's start: converts the command-line arguments into a configuration and runs what it
 * switches on, each part only when its configuration is valid.
 */
public class Main {

	public static void main(String[] args) {
		SISSyConfiguration configuration = new SISSyConfigurationBuilder().convertArgsToSISSyConfig(args);

		ExtractorConfiguration extractorConfig = configuration.getExtractorConfiguration();
		// getProgrammingLanguage returns a single value, so at most one of the two extraction jobs
		// runs.
		if (extractorConfig.isValid() && extractorConfig.getProgrammingLanguage() == ProgrammingLanguage.JAVA) {
			run(new JavaExtractionJob(extractorConfig));
		}
		if (extractorConfig.isValid() && extractorConfig.getProgrammingLanguage() == ProgrammingLanguage.CPP) {
			run(new CPPExtractionJob(extractorConfig));
		}

		DashboardGeneratorConfiguration dashboardConfig = configuration.getAnalysisConfiguration().getDashboardGeneratorConfiguration();
		// The dashboard needs three conditions together: the problem pattern flag, the dashboard
		// flag and a valid dashboard configuration.
		if (configuration.getAnalysisConfiguration().doProblemPatternAnalysis()
				&& dashboardConfig.doGenerateDashboard() && dashboardConfig.isValid()) {
			run(new DashboardGeneratorJob(dashboardConfig));
		}
	}

	private static void run(IJob job) {
		Debug.info("Running " + job.getName());
		try {
			job.execute(new NullProgressMonitor());
		} catch (Exception e) {
			Debug.error(job.getName() + " failed: " + e);
		}
	}
}
