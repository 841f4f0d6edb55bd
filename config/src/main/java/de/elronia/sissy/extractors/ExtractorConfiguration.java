/*
 * Holds the settings for one extraction of a model from source code, plus a clone-analysis
 * configuration registered as a child under a fixed id. Callers fill it through the setters before
 * the extraction reads it. MetamodConverter reads the input paths, the include and macro files and
 * the C++ flags from it. getErrorMessage adds its own check to the superclass's message. The lists
 * start empty, and each setter stores the caller's list itself, so later changes the caller makes
 * to that list show here.
 */
package de.elronia.sissy.extractors;

import java.util.ArrayList;
import java.util.List;

import de.teltadex.ipd.sdq.workflow.AbstractComposedJobConfiguration;
import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the extraction of a model from source code.
 */
public class ExtractorConfiguration extends AbstractComposedJobConfiguration implements IJobConfiguration {

	public enum ProgrammingLanguage {
		JAVA, CPP, DELPHI
	}

	public enum JavaCodeSourceLevel {
		JAVA_1_3, JAVA_1_4, JAVA_5_0
	}

	public enum CDTVersion {
		CDT_3, CDT_6
	}

	/**
	 * Key of the clone-analysis child: the constructor stores it under this key and
	 * getCloneAnalysisConfiguration casts what is stored there back.
	 */
	private static final int CLONE_CONFIG_ID = 0;

	/**
	 * Directories or files whose sources are extracted; getErrorMessage reports an error when this
	 * is null or empty.
	 */
	private List<String> inputDirectoryPaths = new ArrayList<String>();

	private List<String> sourceLibraryFilePaths = new ArrayList<String>();

	private List<String> binaryLibraryFilePaths = new ArrayList<String>();

	private List<String> excludeFilePaths = new ArrayList<String>();

	private boolean extractComments;

	/**
	 * Has no default, so it stays null until it is set.
	 */
	private ProgrammingLanguage programmingLanguage;

	/**
	 * Defaults to JAVA_1_4 and CDT_6 when the caller sets nothing.
	 */
	private JavaCodeSourceLevel javaSourceLevel = JavaCodeSourceLevel.JAVA_1_4;

	private CDTVersion cdtVersion = CDTVersion.CDT_6;

	/**
	 * Path of a file that MetamodConverter reads as one include directory per non-blank line; null
	 * means no include directories.
	 */
	private String includeDirectoriesConfigFile;

	/**
	 * Path of a file of NAME=VALUE lines, where a line without '=' defines the name as empty; null
	 * means no macros.
	 */
	private String preprocessorDefinitionsConfigFile;

	/**
	 * When true, only files ending in .cpp (in any letter case) are collected, so headers and .c
	 * files are skipped.
	 */
	private boolean extractOnlyCPPFiles;

	private boolean createFakesForProblemBindings;

	/**
	 * When true, each source text goes through MetamodConverter.omitCriticalCode before parsing,
	 * which also comments out every # directive.
	 */
	private boolean omitExternC;

	/**
	 * When true, CPPExtractionJob also logs how many expressions were recorded.
	 */
	private boolean doExtractExpressions;

	public ExtractorConfiguration() {
		addChildConfiguration(CLONE_CONFIG_ID, new CloneAnalysisConfiguration());
	}

	public CloneAnalysisConfiguration getCloneAnalysisConfiguration() {
		return (CloneAnalysisConfiguration) getChildConfiguration(CLONE_CONFIG_ID);
	}

	/**
	 * Returns the list itself, so adding to it changes this configuration.
	 */
	public List<String> getInputDirectoryPaths() {
		return inputDirectoryPaths;
	}

	public void setInputDirectoryPaths(List<String> inputDirectoryPaths) {
		this.inputDirectoryPaths = inputDirectoryPaths;
	}

	public List<String> getSourceLibraryFilePaths() {
		return sourceLibraryFilePaths;
	}

	public void setSourceLibraryFilePaths(List<String> sourceLibraryFilePaths) {
		this.sourceLibraryFilePaths = sourceLibraryFilePaths;
	}

	public List<String> getBinaryLibraryFilePaths() {
		return binaryLibraryFilePaths;
	}

	public void setBinaryLibraryFilePaths(List<String> binaryLibraryFilePaths) {
		this.binaryLibraryFilePaths = binaryLibraryFilePaths;
	}

	public List<String> getExcludeFilePaths() {
		return excludeFilePaths;
	}

	public void setExcludeFilePaths(List<String> excludeFilePaths) {
		this.excludeFilePaths = excludeFilePaths;
	}

	public boolean doExtractComments() {
		return extractComments;
	}

	public void setExtractComments(boolean extractComments) {
		this.extractComments = extractComments;
	}

	public ProgrammingLanguage getProgrammingLanguage() {
		return programmingLanguage;
	}

	public void setProgrammingLanguage(ProgrammingLanguage programmingLanguage) {
		this.programmingLanguage = programmingLanguage;
	}

	public JavaCodeSourceLevel getJavaSourceLevel() {
		return javaSourceLevel;
	}

	public void setJavaSourceLevel(JavaCodeSourceLevel javaSourceLevel) {
		this.javaSourceLevel = javaSourceLevel;
	}

	public CDTVersion getCdtVersion() {
		return cdtVersion;
	}

	public void setCdtVersion(CDTVersion cdtVersion) {
		this.cdtVersion = cdtVersion;
	}

	public String getIncludeDirectoriesConfigFile() {
		return includeDirectoriesConfigFile;
	}

	public void setIncludeDirectoriesConfigFile(String includeDirectoriesConfigFile) {
		this.includeDirectoriesConfigFile = includeDirectoriesConfigFile;
	}

	public String getPreprocessorDefinitionsConfigFile() {
		return preprocessorDefinitionsConfigFile;
	}

	public void setPreprocessorDefinitionsConfigFile(String preprocessorDefinitionsConfigFile) {
		this.preprocessorDefinitionsConfigFile = preprocessorDefinitionsConfigFile;
	}

	public boolean doExtractOnlyCPPFiles() {
		return extractOnlyCPPFiles;
	}

	public void setExtractOnlyCPPFiles(boolean extractOnlyCPPFiles) {
		this.extractOnlyCPPFiles = extractOnlyCPPFiles;
	}

	public boolean doCreateFakesForProblemBindings() {
		return createFakesForProblemBindings;
	}

	public void setCreateFakesForProblemBindings(boolean createFakesForProblemBindings) {
		this.createFakesForProblemBindings = createFakesForProblemBindings;
	}

	public boolean doOmitExternC() {
		return omitExternC;
	}

	public void setOmitExternC(boolean omitExternC) {
		this.omitExternC = omitExternC;
	}

	public boolean doExtractExpressions() {
		return doExtractExpressions;
	}

	public void setDoExtractExpressions(boolean doExtractExpressions) {
		this.doExtractExpressions = doExtractExpressions;
	}

	/**
	 * Checks that there are input paths to extract.
	 */
	@Override
	public String getErrorMessage() {
		String result = super.getErrorMessage();
		// A message from the superclass gets a space so that this class's message follows it;
		// without one, the result starts empty.
		result = result == null ? "" : result + " ";

		if (inputDirectoryPaths == null || inputDirectoryPaths.isEmpty()) {
			result += "Extractor needs input paths. ";
		}

		// An empty result becomes null, which means valid. Example: superclass null and no input
		// paths gives "Extractor needs input paths. ", with a trailing space.
		return result.equals("") ? null : result;
	}
}
