/*
 * Turns a command-line argument array into a filled SISSyConfiguration. convertArgsToSISSyConfig
 * builds an ArgParser through ArgParserBuilder, then hands the parser and the sub-configurations
 * of one fresh SISSyConfiguration to a chain of setup methods, each of which reads some options
 * and sets flags, paths or database settings. The argParserBuilder field is the only state shared
 * between calls, and the language handlers use it to register their extra options. Order matters:
 * the export database is chosen before the dashboard and GAST importer copy it. Invalid settings
 * are only logged and help is printed, so a configuration is returned even when it fails
 * validation.
 */
package de.elronia.sissy.commandline;

import de.elronia.sissy.exporters.graphml.GraphMLExportConfiguration;
import de.elronia.sissy.extractors.CloneAnalysisConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.gastimporter.GASTImporterConfiguration;
import de.elronia.sissy.main.configurations.AnalysisConfiguration;
import de.elronia.sissy.main.configurations.ExpressionExportConfiguration;
import de.elronia.sissy.main.configurations.SISSyConfiguration;
import de.elronia.sissy.persistence.ExportConfiguration;
import de.elronia.sissy.persistence.config.DerbyDatabaseConfiguration;
import de.elronia.sissy.persistence.config.FileBasedDatabaseConfiguration;
import de.elronia.sissy.persistence.config.MysqlDatabaseConfiguration;
import de.elronia.sissy.persistence.config.NullDatabaseConfiguration;
import de.elronia.sissy.persistence.config.PostgresqlDatabaseConfiguration;
import de.elronia.sissy.persistence.config.SqliteDatabaseConfiguration;
import de.elronia.sissy.utils.Debug;

import java.util.Arrays;
import java.util.List;

/**
 * Converts the command line arguments into a SISSyConfiguration,
 * using the arg parsers created by an ArgParserBuilder.
 */
public class SISSyConfigurationBuilder {
	
		/**
		 * Option name whose value is the GAST file path, and whose presence turns on GAST export
		 * in setupGASTImporterConfiguration.
		 */
		private static final String GAST = "gast";

		//general configuration parameters
		/**
		 * toggle if only source entities should be exported.
		 */
		public static final String SEONLY = "seonly";

		/**
		 * semicolon separated list of entities to export
		 */
		public static final String ENTITIES = "entities";

		/**
		 * toggle export of graphml.
		 */
		public static final String EXPORTGRAPHML = "exportgraphml";

		/**
		 * toggle import edges export
		 */
		public static final String IMPORTS = "imports";

		/**
		 * 
		 * toggle variable access export
		 */
		public static final String VARACCESS = "varaccess";

		/**
		 * 
		 * toggle function call export
		 */
		public static final String FUNCTIONCALLS = "functioncalls";

		/**
		 * toggle containment export
		 */
		public static final String CONTAINMENT = "containment";

		/**
		 * toggle inheritance export
		 */
		public static final String INHERITANCE = "inheritance";
		
		/**
		 * Language option names checked in handleLanguageSpecificParameters; each one present
		 * triggers its own handler.
		 */
		public static final String CPP = "cpp";
		public static final String JAVA = "java";
		public static final String DELPHI = "delphi";

		/**
		 * Assigned anew by createAndInitializeArgParser on every conversion and used by the
		 * language handlers to add their options, so getArgParserBuilder returns null until
		 * convertArgsToSISSyConfig has run.
		 */
		private ArgParserBuilder argParserBuilder;

		/**
		 * Every sub-configuration is taken from the same SISSyConfiguration, so the setup calls
		 * below change the returned object directly; generic and language options are read before
		 * the export and analysis steps.
		 */
		public SISSyConfiguration convertArgsToSISSyConfig(String[] args) {
			printArguments(args);
			ArgParser argParser = createAndInitializeArgParser(args);

			// Starts with a NullDatabaseConfiguration; a real database configuration is only
			// installed later if the export options name a dbtype.
			SISSyConfiguration sissyConfiguration = new SISSyConfiguration(new NullDatabaseConfiguration());

			ExtractorConfiguration extractorConfig = sissyConfiguration.getExtractorConfiguration();
			AnalysisConfiguration analysisConfig = sissyConfiguration.getAnalysisConfiguration();
			ExportConfiguration exportConfig = sissyConfiguration.getExportConfiguration();
			ExpressionExportConfiguration exprExportConfig = sissyConfiguration.getExpressionExportConfiguration();
			GraphMLExportConfiguration graphMLExportConfig = sissyConfiguration.getGraphMLExportConfiguration();
			extractGenericParameters(argParser, extractorConfig, analysisConfig);
			handleLanguageSpecificParameters(argParser,extractorConfig);

			setupCommentExtraction(argParser,extractorConfig);

			setupGraphMLExport(argParser, sissyConfiguration,graphMLExportConfig);
			setupConfigurations(argParser, sissyConfiguration, analysisConfig,exportConfig);
			setupExpressionExportConfig(argParser, exprExportConfig);
			// Runs last so it sees every value set above; it only logs problems and does not stop
			// the return.
			checkValidation(extractorConfig, analysisConfig, exportConfig,exprExportConfig, graphMLExportConfig);
			return sissyConfiguration;
		}

		private void setupExpressionExportConfig(ArgParser argParser,
				ExpressionExportConfiguration exprExportConfig) {
			// The expression file path is copied here and again into the GAST importer
			// configuration, and handleCPP sets the extractor flag from the same option.
			if(argParser.hasParameter(EXPR)) {
				exprExportConfig.setDoExtractExpressions(true);
				exprExportConfig.setExpressionFilePath(argParser.getParameter(EXPR));
			}
		}

		private void setupGraphMLExport( ArgParser argParser,
				SISSyConfiguration sissyConfiguration, GraphMLExportConfiguration graphMLExportConfig) {
			if(argParser.hasParameter(EXPORTGRAPHML)) {
				graphMLExportConfig.setRunExport(true);
				graphMLExportConfig.setExportPath(argParser.getParameter(EXPORTGRAPHML));
			}
			
			// Spaces are stripped before splitting on semicolons, so "Class; Method" becomes
			// ["Class", "Method"]; String.split drops trailing empty strings, so "A;B;" yields two
			// entries.
			if(argParser.hasParameter(ENTITIES)) {
				String entities = argParser.getParameter(ENTITIES);
				//remove spaces
				while(entities.contains(" "))
					entities = entities.replace(" ","");
				
				// Arrays.asList returns a fixed-size list, so the stored entity list cannot be
				// added to or shortened later.
				List<String> entitiesList = Arrays.asList(entities.split(";"));
				graphMLExportConfig.setEntities(entitiesList);
			}
			
			if(argParser.hasParameter(SEONLY)) {
				graphMLExportConfig.setExportSourceEntitiesOnly(true);
			}
			
			setupGraphMLContainment(argParser, graphMLExportConfig);
		}

		/**
		 * Each edge-kind flag is only ever set to true here; an absent option leaves whatever
		 * default the GraphML configuration already holds.
		 */
		private void setupGraphMLContainment(ArgParser argParser,
				GraphMLExportConfiguration graphMLExportConfig) {
			if(argParser.hasParameter(INHERITANCE))
				graphMLExportConfig.setInheritance(true);
			if(argParser.hasParameter(CONTAINMENT))
				graphMLExportConfig.setContainment(true);
			if(argParser.hasParameter(FUNCTIONCALLS))
				graphMLExportConfig.setFunctionCalls(true);
			if(argParser.hasParameter(VARACCESS))
				graphMLExportConfig.setVariableAccesses(true);
			if(argParser.hasParameter(IMPORTS))
				graphMLExportConfig.setImports(true);
		}

		/**
		 * Comment extraction is on unless nocomments is given; setupCommentExport also reads
		 * nocomments so comment texts are never exported when extraction is off.
		 */
		private void setupCommentExtraction(ArgParser argParser, ExtractorConfiguration extractorConfig) {
			if (argParser.hasParameter("nocomments")) {
				extractorConfig.setExtractComments(false);	
			} else {
				extractorConfig.setExtractComments(true);
			}
		}

		/**
		 * The main parser is created from the raw arguments and then given the generic extractor
		 * options; language-specific options are added later, only for languages that are
		 * requested.
		 */
		private ArgParser createAndInitializeArgParser(String[] args) {
			argParserBuilder = new ArgParserBuilder();
			ArgParser argParser = argParserBuilder.initializeMainArgumentParser(args);
			argParserBuilder.addGenericExtractorOptions(argParser);
			return argParser;
		}

		/**
		 * Logs each argument with its index; the value following -pw or --pw is replaced by
		 * asterisks, so {"-pw", "secret"} logs "0:-pw" and "1:****".
		 */
		private void printArguments(String[] args) { 
			Debug.info("args: ");
			for (int i = 0; i < args.length; i++) {
				String value = args[i];
				// do not log the database password
				if (i > 0 && ("-pw".equals(args[i-1]) || "--pw".equals(args[i-1])))
					value = "****";
				Debug.info(i+":"+value);
			}
		}

		/**
		 * The export configuration must be set up first because setupDBType may replace its
		 * database configuration object; the dashboard and the GAST importer then both receive
		 * that final object.
		 */
		private void setupConfigurations(ArgParser argParser, SISSyConfiguration sissyConfiguration,
				AnalysisConfiguration analysisConfig, ExportConfiguration exportConfig) {
			setupExportConfiguration(argParser, exportConfig);
			// The dashboard reads the export's database, as the GAST importer does.
			analysisConfig.getDashboardGeneratorConfiguration().setDatabaseConfiguration(exportConfig.getDatabaseConfiguration());
			setupGASTImporterConfiguration(argParser, sissyConfiguration);
			setupAnalysisConfiguration(argParser, analysisConfig);
		}

		/**
		 * The three checks are independent, so several languages can be handled in one run; each
		 * handler sets the programming language, so the last one that runs (Delphi after C++ after
		 * Java) decides the final value.
		 */
		private void handleLanguageSpecificParameters(	ArgParser argParser, ExtractorConfiguration extractorConfig) {
			if (argParser.hasParameter(JAVA)){
				handleJAVA(argParser, extractorConfig);
			}
			if (argParser.hasParameter(CPP)){
				handleCPP(argParser, extractorConfig);
			}
			if (argParser.hasParameter(DELPHI)) {
				handleDELPHI(argParser, extractorConfig);
			}
		}

		/**
		 * Options are registered on the parser before the Java values are read; a failed
		 * validation logs the error and prints help but does not abort.
		 */
		private void handleJAVA(ArgParser argParser, ExtractorConfiguration extractorConfig) {
			argParserBuilder.addJAVASpecificOptions(argParser);

			extractJAVASpecificParameters(argParser, extractorConfig);
			extractorConfig.setProgrammingLanguage(ExtractorConfiguration.ProgrammingLanguage.JAVA);

			if (!extractorConfig.isValid()) {
				Debug.error("Java Extractor Configuration not valid: " + extractorConfig.getErrorMessage());
				argParser.printHelp();
			}
		}

		/**
		 * Same sequence as handleJAVA, and in addition the expr option turns on expression
		 * extraction in the extractor configuration.
		 */
		private void handleCPP(ArgParser argParser, ExtractorConfiguration extractorConfig) {
			argParserBuilder.addCPPSpecificOptions(argParser);

			extractCPPSpecificParameters(argParser, extractorConfig);
			extractorConfig.setProgrammingLanguage(ExtractorConfiguration.ProgrammingLanguage.CPP);
			if (argParser.hasParameter(EXPR))
				extractorConfig.setDoExtractExpressions(true);
			
			if (!extractorConfig.isValid()) {
				Debug.error("CPP Extractor Configuration not valid: "
						+ extractorConfig.getErrorMessage());
				argParser.printHelp();
			}
		}

		private void handleDELPHI(ArgParser argParser, ExtractorConfiguration extractorConfig) {
			argParserBuilder.addDelphiSpecificOptions(argParser);

			extractDelphiSpecificParameters(argParser, extractorConfig);
			extractorConfig.setProgrammingLanguage(ExtractorConfiguration.ProgrammingLanguage.DELPHI);

			if (!extractorConfig.isValid()) {
				Debug.error("Delphi Extractor Configuration not valid: "+ extractorConfig.getErrorMessage());
				argParser.printHelp();
			}
		}

		/**
		 * Checks the five sub-configurations one after another and logs an error for each invalid
		 * one; all five are always checked, and nothing is thrown or returned.
		 */
		private void checkValidation(ExtractorConfiguration extractorConfig, AnalysisConfiguration analysisConfig, ExportConfiguration exportConfig, ExpressionExportConfiguration exprExportConf, GraphMLExportConfiguration graphMLConfig) {
			if(!extractorConfig.isValid()) {
				Debug.error("Extractor Configuration invalid: " + extractorConfig.getErrorMessage());
			}

			if(!analysisConfig.isValid()) {
				Debug.error("Analysis Configuration invalid: " + analysisConfig.getErrorMessage());
			}

			if(!exportConfig.isValid()) {
				Debug.error("Exporter Configuration invalid: " + exportConfig.getErrorMessage());
			}
			
			if(!exprExportConf.isValid()) {
				Debug.error("Expression Extractor configuration invalid: " + exprExportConf.getErrorMessage());
			}

			if(!graphMLConfig.isValid()) {
				Debug.error("Graph ML Export is invalid: " + graphMLConfig.getErrorMessage());
			}
		}

		private static final String EXPR = "expr";
		private static final String MERGE = "merge";


		/**
		 * Reads the export database configuration, so it must run after setupExportConfiguration;
		 * the expr check comes after the gast block so that an expr option overrides the false set
		 * there.
		 */
		private void setupGASTImporterConfiguration(ArgParser argParser, SISSyConfiguration sissyConfiguration) {
			GASTImporterConfiguration gastConfiguration = sissyConfiguration.getGASTImporterConfiguration();
			if (argParser.hasParameter(GAST)) {
				String gastFilePaths = argParser.getParameter(GAST);
				gastConfiguration.setDoExportGAST(true);
				gastConfiguration.setGASTFilePath(gastFilePaths);
				gastConfiguration.setDoExtractExpressions(false);
				gastConfiguration.setDatabaseConfiguration(sissyConfiguration.getExportConfiguration().getDatabaseConfiguration());
			} else {
				gastConfiguration.setDoExportGAST(false);
			}
			if(argParser.hasParameter(EXPR)) {
				gastConfiguration.setDoExtractExpressions(true);
				gastConfiguration.setExpressionFilePath(argParser.getParameter(EXPR));
			}
			
			if(argParser.hasParameter(MERGE)) {
				gastConfiguration.setMergedGASTFilePath(argParser.getParameter(MERGE));
			}
		}


		/**
		 * The dashboard option is only considered when problempattern is present; without
		 * problempattern, pattern analysis is switched off and the dashboard flag is left
		 * untouched.
		 */
		private void setupAnalysisConfiguration(ArgParser argParser, AnalysisConfiguration analysisConfig) {
			if (argParser.hasParameter("problempattern")) {
				analysisConfig.setDoProblemPatternAnalysis(true);
				if (argParser.hasParameter("dashboard")) {
					analysisConfig.getDashboardGeneratorConfiguration().setGenerateDashboard(true);
					String targetPath = argParser.getParameter("dashboard");
					analysisConfig.getDashboardGeneratorConfiguration().setDashboardTargetDirectoryPath(targetPath);
				} else {
					analysisConfig.getDashboardGeneratorConfiguration().setGenerateDashboard(false);
				}
			} else {
				analysisConfig.setDoProblemPatternAnalysis(false);
			}
		}

		/**
		 * Without the export option the export configuration keeps its defaults, and neither
		 * comment export nor database options are read.
		 */
		private void setupExportConfiguration(ArgParser argParser, ExportConfiguration exportConfig) {
			if ( argParser.hasParameter("export") ) {	
				exportConfig.setDoExportModel(true);
				setupCommentExport(argParser, exportConfig);
				setupConfigFileAndOutputType(argParser, exportConfig);
			} //else nothing should be exported.

		}

		/**
		 * Comment texts go to the database only when ctext is given and nocomments is absent;
		 * every other combination stores false.
		 */
		private void setupCommentExport(ArgParser argParser, ExportConfiguration exportConfig) {
			if( !argParser.hasParameter("nocomments") &&  argParser.hasParameter("ctext")){
				exportConfig.setExportCommentTextsToDatabase(true);
			}else {
				exportConfig.setExportCommentTextsToDatabase(false);	
			}
		}

		private void setupConfigFileAndOutputType(ArgParser argParser,	ExportConfiguration exportConfig) {
			if( argParser.hasParameter("cfg") ){
				String cfg = argParser.getParameter("cfg");
				//TODO: set config file!
			} 

			if (argParser.hasParameter("o")) {  // option o wins.
				String outputFile = argParser.getParameter("o");
			} else if (argParser.hasParameter("db")) {
				// Reached only when o is absent and db is present; the database settings are built
				// from db, dbtype, u, pw, url and dbdir.
				setupDBParameters(argParser,exportConfig);
			} else {
				Debug.info("No export option specified.");
			}
		}

		/**
		 * The type must be set first because setupDBType installs a new configuration object, and
		 * user, password and URL are then written into that object instead of the one it replaced.
		 */
		private void setupDBParameters(ArgParser argParser,	ExportConfiguration exportConfig) {
			setupDBTypeAndDBName(argParser, exportConfig);
			setupUsernameAndPassword(argParser, exportConfig);
			setupUrlAndDir(argParser, exportConfig);
		}

		private void setupDBTypeAndDBName(ArgParser argParser, ExportConfiguration exportConfig) {
			if( argParser.hasParameter("dbtype") ){
				String dbtype = argParser.getParameter("dbtype");
				setupDBType(exportConfig, dbtype);
			}
			// Read without a presence check because this method is only reached from the branch
			// where db is present.
			String dbname = argParser.getParameter("db");
			exportConfig.getDatabaseConfiguration().setDatabaseName(dbname);
		}

		private void setupUsernameAndPassword(ArgParser argParser, ExportConfiguration exportConfig) {
			if( argParser.hasParameter("u") ){
				String dbuser = argParser.getParameter("u");
				exportConfig.getDatabaseConfiguration().setDatabaseUsername(dbuser);
			}
			
			if( argParser.hasParameter("pw") ){
				String dbpassword = argParser.getParameter("pw");
				exportConfig.getDatabaseConfiguration().setDatabasePassword(dbpassword);
			}
		}

		/**
		 * The server URL defaults to localhost, and url overrides it; dbdir is only read when url
		 * is absent, and it is ignored unless the current database configuration is file based.
		 */
		private void setupUrlAndDir(ArgParser argParser, ExportConfiguration exportConfig) {
			exportConfig.getDatabaseConfiguration().setDatabaseServerurl("localhost");
			if( argParser.hasParameter("url") ){
				String dburl = argParser.getParameter("url");
				exportConfig.getDatabaseConfiguration().setDatabaseServerurl(dburl);
			} else if (argParser.hasParameter("dbdir") ) { // only used by file based databases
				String dbdir = argParser.getParameter("dbdir");
				if (exportConfig.getDatabaseConfiguration() instanceof FileBasedDatabaseConfiguration) {
					((FileBasedDatabaseConfiguration)exportConfig.getDatabaseConfiguration()).setDirectoryPath(dbdir);
				}
			}
		}

		/**
		 * Matching is exact and case-sensitive; any other dbtype value, for example "Derby" or
		 * "oracle", leaves the existing database configuration in place.
		 */
		private void setupDBType(ExportConfiguration exportConfig, String dbtype) {
				if (dbtype.equals("derby")) {
					DerbyDatabaseConfiguration derbyConfig = new DerbyDatabaseConfiguration();
					exportConfig.setDatabaseConfiguration(derbyConfig);
				} else if(dbtype.equals("sqlite")){
					SqliteDatabaseConfiguration sqliteConfig = new SqliteDatabaseConfiguration();
					exportConfig.setDatabaseConfiguration(sqliteConfig);
				} else if(dbtype.equals("mysql")){
					MysqlDatabaseConfiguration mysqlConfig = new MysqlDatabaseConfiguration();
					exportConfig.setDatabaseConfiguration(mysqlConfig);
				} else if (dbtype.equals("postgres")) {
					PostgresqlDatabaseConfiguration pgConfig = new PostgresqlDatabaseConfiguration();
					exportConfig.setDatabaseConfiguration(pgConfig);
				}
		}

		/**
		 * Nothing is read unless the parser holds at least one parameter; the value of the first
		 * entry in the parameter list is taken as the input directory paths.
		 */
		private void extractGenericParameters(ArgParser argParser, ExtractorConfiguration extractorConfig, AnalysisConfiguration analysisConfig) {		 
			if(argParser.getParameterList().size() != 0) {
				String inputDirectoryPaths = argParser.getParameterList().get(0).getValue();
				Debug.info("inputDirectoryPaths: " +ArgParserBuilder.getPathList(inputDirectoryPaths));
				extractorConfig.setInputDirectoryPaths(ArgParserBuilder.getPathList(inputDirectoryPaths));

				// The libsrc, libbin and exclude values are passed to getPathList whether or not
				// they were given, so each list is set on every call that reaches this block.
				String sourceLibraryFilePaths =	argParser.getParameter("libsrc");
				extractorConfig.setSourceLibraryFilePaths(ArgParserBuilder.getPathList(sourceLibraryFilePaths));
				Debug.info("sourceLibraryFilePaths as list: " +ArgParserBuilder.getPathList(sourceLibraryFilePaths));
				String binaryLibraryPath =	argParser.getParameter("libbin");
				extractorConfig.setBinaryLibraryFilePaths(ArgParserBuilder.getPathList(binaryLibraryPath));

				String excludePath =	argParser.getParameter("exclude");
				extractorConfig.setExcludeFilePaths(ArgParserBuilder.getPathList(excludePath));

				if( argParser.hasParameter("clone") ){
					setupCloneAnalysisConfiguration(argParser, extractorConfig, analysisConfig);
				}
			}
		}

		/**
		 * Clone analysis is enabled in the analysis configuration, while its settings live on the
		 * extractor's clone configuration; iw and ic are plain presence flags.
		 */
		private void setupCloneAnalysisConfiguration( ArgParser argParser, ExtractorConfiguration extractorConfig, AnalysisConfiguration analysisConfig) {
			analysisConfig.setDoCloneAnalysis(true);
			CloneAnalysisConfiguration cloneConfig = extractorConfig.getCloneAnalysisConfiguration();
			// new Integer throws NumberFormatException if the min value is not a decimal integer,
			// which aborts the whole conversion.
			cloneConfig.setMinimumCloneLength(new Integer(argParser.getParameter("min")));
			cloneConfig.setFileFilter(argParser.getParameter("ff"));
			cloneConfig.setCommentPatternFilePath(argParser.getParameter("cf"));
			cloneConfig.setIgnoreWhitespace(argParser.hasParameter("iw"));
			cloneConfig.setIgnoreComments(argParser.hasParameter("ic"));
		}
		//--------------specific parameters -------------------------------------
		private void extractJAVASpecificParameters(	ArgParser argParser, ExtractorConfiguration extractorConfig) {
			// Only the exact strings "1.3", "1.4" and "5.0" are recognised; a missing value or any
			// other string, for example "1.5", falls back to JAVA_1_4.
			if (argParser.hasParameter("source")) {
				String sourceLevel = argParser.getParameter("source");
				if (sourceLevel.equals("1.3")) {
					extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_1_3);
				} else if (sourceLevel.equals("1.4")) {
					extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_1_4);
				} else if (sourceLevel.equals("5.0")) {
					extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_5_0);
				} else {
					extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_1_4);
				}
			} else {
				extractorConfig.setJavaSourceLevel(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_1_4);
			}
		}

		/**
		 * cpponly and fakesForProblemBindings are stored as plain presence flags, so their absence
		 * writes false; preomit likewise sets omitting extern C on or off.
		 */
		private void extractCPPSpecificParameters(ArgParser argParser, ExtractorConfiguration extractorConfig) {	
			setupCDTVersion(argParser, extractorConfig);

			setupIncludesAndDefines(argParser,extractorConfig);
			
			extractorConfig.setExtractOnlyCPPFiles( argParser.hasParameter("cpponly") );

			extractorConfig.setCreateFakesForProblemBindings(argParser.hasParameter("fakesForProblemBindings"));
			if (argParser.hasParameter("preomit")) {
				extractorConfig.setOmitExternC(true);
			} else {
				extractorConfig.setOmitExternC(false);
			}
		}

		/**
		 * "3" selects CDT_3 and any other value selects CDT_6; when ver is absent the CDT version
		 * keeps its existing value.
		 */
		private void setupCDTVersion(ArgParser argParser,
				ExtractorConfiguration extractorConfig) {
			if( argParser.hasParameter("ver") ) {
				if( argParser.getParameter("ver").equals("3") )
					extractorConfig.setCdtVersion(ExtractorConfiguration.CDTVersion.CDT_3);
				else
					extractorConfig.setCdtVersion(ExtractorConfiguration.CDTVersion.CDT_6);    	
			}
		}

		/**
		 * Both values are stored as configuration file paths, and an absent option leaves the
		 * setting unchanged.
		 */
		private void setupIncludesAndDefines(ArgParser argParser,	ExtractorConfiguration extractorConfig) {
			if( argParser.hasParameter("include") )
				extractorConfig.setIncludeDirectoriesConfigFile( argParser.getParameter("include") );	

			if( argParser.hasParameter("def") )
				extractorConfig.setPreprocessorDefinitionsConfigFile( argParser.getParameter("def") );
		}

		private void extractDelphiSpecificParameters(ArgParser argParser, ExtractorConfiguration extractorConfig) {
			//TODO implement me. 
		}

		/**
		 * Returns the builder created during the most recent convertArgsToSISSyConfig call, or
		 * null if none has run yet.
		 */
		public ArgParserBuilder getArgParserBuilder() {
			return argParserBuilder;
		}	
}
