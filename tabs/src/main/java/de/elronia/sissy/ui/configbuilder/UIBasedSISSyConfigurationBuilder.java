/*
 * Builds one new configuration on each call from the attributes map. The private helpers flag and
 * text read it: flag counts only a stored Boolean true, and text turns an empty string into null.
 * A setting that is missing or empty therefore leaves the configuration's default in place, as an
 * option left off the command line would.
 */
package de.elronia.sissy.ui.configbuilder;

import de.elronia.sissy.commandline.ArgParserBuilder;
import de.elronia.sissy.dashboardgenerator.DashboardGeneratorConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.main.configurations.AnalysisConfiguration;
import de.elronia.sissy.main.configurations.SISSyConfiguration;
import de.elronia.sissy.persistence.ExportConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.elronia.sissy.ui.tabs.PatternTab;
import de.elronia.sissy.ui.tabs.SISSyTab;
import de.teltadex.ipd.sdq.workflow.launchconfig.configbuilder.AbstractUIBasedConfigurationBuilder;

import java.util.Map;

/**
 * Converts the launch attributes written by SISSyTab and PatternTab into a SISSyConfiguration,
 * setting what SISSyConfigurationBuilder sets for the same command line options. The tabs choose
 * no database, so the configuration keeps a NullDatabaseConfiguration.
 */
public class UIBasedSISSyConfigurationBuilder extends AbstractUIBasedConfigurationBuilder<SISSyConfiguration> {

	public UIBasedSISSyConfigurationBuilder(Map<String, Object> properties) {
		super(properties);
	}

	@Override
	public SISSyConfiguration getConfiguration() {
		// A new configuration on every call, so a tab's edits never change a configuration made
		// earlier.
		SISSyConfiguration configuration = new SISSyConfiguration(new NullDatabaseConfiguration());
		ExtractorConfiguration extractorConfig = configuration.getExtractorConfiguration();
		AnalysisConfiguration analysisConfig = configuration.getAnalysisConfiguration();

		// An empty path field reaches getPathList as null, not as an empty string.
		extractorConfig.setInputDirectoryPaths(ArgParserBuilder.getPathList(text(SISSyTab.SISSY2GAST_TEXT_INPUTFILE)));
		extractorConfig.setSourceLibraryFilePaths(ArgParserBuilder.getPathList(text(SISSyTab.SISSY2GAST_TEXT_LIBSRC)));
		extractorConfig.setBinaryLibraryFilePaths(ArgParserBuilder.getPathList(text(SISSyTab.SISSY2GAST_TEXT_LIBBIN)));
		extractorConfig.setExcludeFilePaths(ArgParserBuilder.getPathList(text(SISSyTab.SISSY2GAST_TEXT_EXCLUDE)));
		analysisConfig.setDoCloneAnalysis(flag(SISSyTab.SISSY2GAST_CHECK_CLONEANALYSIS));

		// As on the command line, the languages are not exclusive and the last one set wins.
		if (flag(SISSyTab.SISSY2GAST_OPTION_JAVA)) {
			String sourceLevel = text(SISSyTab.SISSY2GAST_COMBO_SOURCELEVEL);
			// Any other value, including a missing or empty combo, selects 1.4; for example, ""
			// becomes null through text and matches neither test.
			if ("1.3".equals(sourceLevel)) {
				extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_1_3);
			} else if ("5.0".equals(sourceLevel)) {
				extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_5_0);
			} else {
				extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_1_4);
			}
			extractorConfig.setProgrammingLanguage(ExtractorConfiguration.ProgrammingLanguage.JAVA);
		}
		if (flag(SISSyTab.SISSY2GAST_OPTION_CPP)) {
			String cdtVersion = text(SISSyTab.SISSY2GAST_COMBO_CDTVERSION);
			// With no CDT version chosen, the configuration's default is kept. Any value other
			// than "CDT 3" selects CDT 6.
			if (cdtVersion != null) {
				extractorConfig.setCdtVersion("CDT 3".equals(cdtVersion)
						? ExtractorConfiguration.CDTVersion.CDT_3 : ExtractorConfiguration.CDTVersion.CDT_6);
			}
			// An empty include or definition file field leaves the configuration's own value
			// unchanged.
			if (text(SISSyTab.SISSY2GAST_TEXT_INCLUDEFILE) != null)
				extractorConfig.setIncludeDirectoriesConfigFile(text(SISSyTab.SISSY2GAST_TEXT_INCLUDEFILE));
			if (text(SISSyTab.SISSY2GAST_TEXT_DEFINITIONFILE) != null)
				extractorConfig.setPreprocessorDefinitionsConfigFile(text(SISSyTab.SISSY2GAST_TEXT_DEFINITIONFILE));
			extractorConfig.setExtractOnlyCPPFiles(flag(SISSyTab.SISSY2GAST_CHECK_EXTRACTCPPONLY));
			extractorConfig.setOmitExternC(flag(SISSyTab.SISSY2GAST_CHECK_OMITEXTERNC));
			extractorConfig.setProgrammingLanguage(ExtractorConfiguration.ProgrammingLanguage.CPP);
		}
		if (flag(SISSyTab.SISSY2GAST_OPTION_DELPHI)) {
			extractorConfig.setProgrammingLanguage(ExtractorConfiguration.ProgrammingLanguage.DELPHI);
		}
		// The tabs offer no "nocomments", so comments are always extracted.
		extractorConfig.setExtractComments(true);

		ExportConfiguration exportConfig = configuration.getExportConfiguration();
		// When export is unchecked, the export settings keep their defaults, and the comments flag
		// is not read.
		if (flag(SISSyTab.SISSY2GAST_CHECK_EXPORT)) {
			exportConfig.setDoExportModel(true);
			exportConfig.setExportCommentTextsToDatabase(flag(SISSyTab.SISSY2GAST_CHECK_COMMENTS));
		}

		DashboardGeneratorConfiguration dashboardConfig = analysisConfig.getDashboardGeneratorConfiguration();
		analysisConfig.setDoProblemPatternAnalysis(flag(PatternTab.SISSY2GAST_CHECK_PROBLEMANALYSIS));
		// The dashboard option is looked at only with the problem pattern detection.
		if (analysisConfig.doProblemPatternAnalysis() && flag(PatternTab.SISSY2GAST_CHECK_DASHBOARD)) {
			dashboardConfig.setGenerateDashboard(true);
			// The target path and record count are passed on as strings, and either may be null
			// when its field is empty.
			dashboardConfig.setDashboardTargetDirectoryPath(text(PatternTab.SISSY2GAST_TEXT_DASHBOARDTARGETPATH));
			dashboardConfig.setDashboardNumberOfRecords(text(PatternTab.SISSY2GAST_TEXT_NUMBEROFRECORDS));
		}
		return configuration;
	}

	private boolean flag(String key) {
		// A missing key, or a String such as "true", counts as false; only a stored Boolean true
		// counts as true.
		return Boolean.TRUE.equals(properties.get(key));
	}

	/**
	 * @return the text attribute, or null when it is missing or empty, like an absent option
	 */
	private String text(String key) {
		Object value = properties.get(key);
		// A value that is neither a String nor null makes the cast throw a ClassCastException.
		return "".equals(value) ? null : (String) value;
	}
}
