/*
 * Composes a whole run from six child configurations, each stored under its own integer key and
 * read back through a typed getter that casts. The constructor hands one DatabaseConfiguration
 * object to the analysis, export and GAST import children, so they share the same database
 * settings. The extraction, expression export and GraphML export children take no database.
 */
package de.elronia.sissy.main.configurations;

import de.elronia.sissy.exporters.graphml.GraphMLExportConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.gastimporter.GASTImporterConfiguration;
import de.elronia.sissy.persistence.ExportConfiguration;
import de.elronia.sissy.persistence.config.DatabaseConfiguration;
import de.teltadex.ipd.sdq.workflow.AbstractComposedJobConfiguration;
import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * The configuration of a whole run: extraction, analysis, exports and GAST import, each a child
 * configuration; it is valid when all of them are.
 */
public class SISSyConfiguration extends AbstractComposedJobConfiguration implements IJobConfiguration {

	/**
	 * Keys of the children; each getter must use the key its child was added under, or its cast
	 * meets the wrong child.
	 */
	private static final int EXTRACTOR_CONFIG_ID = 0;
	private static final int ANALYSIS_CONFIG_ID = 1;
	private static final int EXPORT_CONFIG_ID = 2;
	private static final int EXPRESSION_EXPORT_CONFIG_ID = 3;
	private static final int GRAPHML_EXPORT_CONFIG_ID = 4;
	private static final int GAST_IMPORTER_CONFIG_ID = 5;

	/**
	 * @param dbConfig the database of the export, the dashboard and the GAST import
	 */
	public SISSyConfiguration(DatabaseConfiguration dbConfig) {
		// All six children are created at construction with their default settings, so each getter
		// has a child to return from the start.
		addChildConfiguration(EXTRACTOR_CONFIG_ID, new ExtractorConfiguration());
		addChildConfiguration(ANALYSIS_CONFIG_ID, new AnalysisConfiguration(dbConfig));
		addChildConfiguration(EXPORT_CONFIG_ID, new ExportConfiguration(dbConfig));
		addChildConfiguration(EXPRESSION_EXPORT_CONFIG_ID, new ExpressionExportConfiguration());
		addChildConfiguration(GRAPHML_EXPORT_CONFIG_ID, new GraphMLExportConfiguration());
		addChildConfiguration(GAST_IMPORTER_CONFIG_ID, new GASTImporterConfiguration(dbConfig));
	}

	public ExtractorConfiguration getExtractorConfiguration() {
		return (ExtractorConfiguration) getChildConfiguration(EXTRACTOR_CONFIG_ID);
	}

	public AnalysisConfiguration getAnalysisConfiguration() {
		return (AnalysisConfiguration) getChildConfiguration(ANALYSIS_CONFIG_ID);
	}

	public ExportConfiguration getExportConfiguration() {
		return (ExportConfiguration) getChildConfiguration(EXPORT_CONFIG_ID);
	}

	public ExpressionExportConfiguration getExpressionExportConfiguration() {
		return (ExpressionExportConfiguration) getChildConfiguration(EXPRESSION_EXPORT_CONFIG_ID);
	}

	public GraphMLExportConfiguration getGraphMLExportConfiguration() {
		return (GraphMLExportConfiguration) getChildConfiguration(GRAPHML_EXPORT_CONFIG_ID);
	}

	public GASTImporterConfiguration getGASTImporterConfiguration() {
		return (GASTImporterConfiguration) getChildConfiguration(GAST_IMPORTER_CONFIG_ID);
	}
}
