/*
 * Runs one MetamodConverter over the configured sources as a workflow job, keeps the resulting
 * model root for getRoot, and logs counts of what was extracted. Any exception from the converter
 * becomes a JobFailedException, including the FileNotFoundException for a missing input path.
 */
package de.elronia.sissy.extractors.cpp;

import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.extractors.cpp.cdt6.converters.MetamodConverter;
import de.elronia.sissy.metamod.Class;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.ModelElement;
import de.elronia.sissy.metamod.ModelElementList;
import de.elronia.sissy.metamod.Package;
import de.elronia.sissy.metamod.Root;
import de.elronia.sissy.utils.Debug;
import de.teltadex.ipd.sdq.workflow.IJob;
import de.teltadex.ipd.sdq.workflow.exceptions.JobFailedException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Extracts the model from C/C++ sources with the CDT 6 converters.
 */
public class CPPExtractionJob implements IJob {

	private final ExtractorConfiguration configuration;

	private Root root;

	public CPPExtractionJob(ExtractorConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Converts the sources of the configuration and logs how many files, classes, functions and
	 * accesses were extracted.
	 */
	public void execute(IProgressMonitor monitor) throws JobFailedException {
		MetamodConverter converter = new MetamodConverter(configuration);
		try {
			root = converter.convert();
		} catch (Exception e) {
			throw new JobFailedException("C++ extraction failed", e);
		}
		// The functions are the root package's global functions plus the methods of every class
		// listed in the root package, which is where ClassConverter puts each class it creates.
		Package rootPackage = root.getRootPackage();
		ModelElementList functions = new ModelElementList();
		functions.addAll(rootPackage.getFunctions());
		for (ModelElement cls : rootPackage.getClasses()) {
			functions.addAll(((Class) cls).getMethods());
		}
		// Adds up the sizes of each function's access list; an entry that holds nested accesses
		// counts as one.
		int accesses = 0;
		for (ModelElement function : functions) {
			accesses += ((Function) function).getAccesses().size();
		}
		Debug.info("Extracted " + root.getFiles().size() + " files, " + rootPackage.getClasses().size()
				+ " classes, " + functions.size() + " functions, " + accesses + " accesses");
		// The expression count is logged only when expression extraction was requested.
		if (configuration.doExtractExpressions()) {
			Debug.info("Recorded " + converter.getSammExpressionConverter().getExpressions().size() + " expressions");
		}
	}

	public String getName() {
		return "C++ extraction";
	}

	public void rollback(IProgressMonitor monitor) {
	}

	/**
	 * @return the root of the extracted model, null before execute
	 */
	public Root getRoot() {
		// Stays null until execute has converted the sources successfully.
		return root;
	}
}
