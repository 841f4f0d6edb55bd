package de.elronia.sissy.extractors.java;

import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.extractors.ExtractorConfiguration.JavaCodeSourceLevel;
import de.elronia.sissy.extractors.java.recoder.ConsoleReportsProxy;
import de.elronia.sissy.extractors.java.recoder.CustomServiceConfiguration;
import de.elronia.sissy.utils.Debug;
import de.elronia.sissy.utils.FileHelper;
import de.teltadex.ipd.sdq.workflow.IJob;
import de.teltadex.ipd.sdq.workflow.exceptions.JobFailedException;
import de.teltadex.ipd.sdq.workflow.exceptions.RollbackFailedException;
import de.teltadex.ipd.sdq.workflow.exceptions.UserCanceledException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

import recoder.ParserException;
import recoder.io.ProjectSettings;
import recoder.io.PropertyNames;
import recoder.io.SourceFileRepository;
import recoder.java.CompilationUnit;
import recoder.java.declaration.TypeDeclaration;

/**
 * Parses and resolves the Java sources of the input paths with Recoder and logs the compilation
 * units and types found.
 */
public class JavaExtractionJob implements IJob {

	private final ExtractorConfiguration configuration;

	private CustomServiceConfiguration serviceConfiguration;

	/**
	 * @param configuration input, source-library, binary-library and exclude paths and the source level
	 */
	public JavaExtractionJob(ExtractorConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Sets Recoder up, parses the input files not excluded and resolves the model; Recoder's errors
	 * are reported, types it does not know stay unknown.
	 */
	public void execute(IProgressMonitor monitor) throws JobFailedException, UserCanceledException {
		serviceConfiguration = new CustomServiceConfiguration();
		ProjectSettings settings = serviceConfiguration.getProjectSettings();
		List<String> searchPaths = new ArrayList<String>(configuration.getInputDirectoryPaths());
		searchPaths.addAll(configuration.getSourceLibraryFilePaths());
		searchPaths.addAll(configuration.getBinaryLibraryFilePaths());
		settings.setProperty(PropertyNames.INPUT_PATH, String.join(File.pathSeparator, searchPaths));
		settings.setProperty(PropertyNames.JAVA_5,
				String.valueOf(configuration.getJavaSourceLevel() == JavaCodeSourceLevel.JAVA_5_0));
		ConsoleReportsProxy reports = new ConsoleReportsProxy(new PrintWriter(System.err));
		settings.setErrorHandler(reports);
		SourceFileRepository repository = serviceConfiguration.getSourceFileRepository();
		repository.addProgressListener(reports);
		serviceConfiguration.getChangeHistory().addChangeHistoryListener(reports);
		List<CompilationUnit> units;
		try {
			units = repository.getCompilationUnitsFromFiles(findInputFiles());
			serviceConfiguration.getChangeHistory().updateModel();
		} catch (ParserException | IOException e) {
			throw new JobFailedException("Java extraction failed: " + e.getMessage(), e);
		}
		for (CompilationUnit unit : units) {
			Debug.info("Compilation unit: " + unit.getName());
			for (TypeDeclaration type : unit.getDeclarations()) {
				Debug.info("Type: " + type.getFullName());
			}
		}
	}

	/**
	 * The .java files under the input paths that lie under no exclude path.
	 */
	private String[] findInputFiles() throws IOException {
		List<String> files = new ArrayList<String>();
		for (String input : configuration.getInputDirectoryPaths()) {
			// absolute, as Recoder looks a relative file name up in its search path
			FileHelper.addFiles(new File(input).getCanonicalFile(), ".*\\.java", files);
		}
		for (String exclude : configuration.getExcludeFilePaths()) {
			String excluded = new File(exclude).getCanonicalPath() + File.separator;
			for (Iterator<String> file = files.iterator(); file.hasNext();) {
				if ((file.next() + File.separator).startsWith(excluded)) {
					file.remove();
				}
			}
		}
		return files.toArray(new String[0]);
	}

	public String getName() {
		return "Java Extraction";
	}

	/**
	 * Nothing is undone.
	 */
	public void rollback(IProgressMonitor monitor) throws RollbackFailedException {
	}

	/**
	 * @return Recoder's services holding the model found, null before {@link #execute(IProgressMonitor)}
	 */
	public CustomServiceConfiguration getServiceConfiguration() {
		return serviceConfiguration;
	}
}
