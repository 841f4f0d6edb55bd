package de.elronia.sissy.extractors.java.recoder;

import java.io.PrintWriter;

import recoder.service.ChangeHistoryEvent;
import recoder.service.ChangeHistoryListener;
import recoder.service.DefaultErrorHandler;
import recoder.service.TreeChange;
import recoder.util.ProgressEvent;
import recoder.util.ProgressListener;

/**
 * Reports Recoder's progress, model changes and errors to a PrintWriter; errors are reported, not
 * thrown.
 */
public class ConsoleReports extends DefaultErrorHandler implements ProgressListener, ChangeHistoryListener {
	private final PrintWriter out;
	private final boolean printCompUnits;

	public ConsoleReports(PrintWriter out){
		this(out, false);
	}

	/**
	 * @param printCompUnits whether a model change also lists the compilation units changed
	 */
	public ConsoleReports(PrintWriter out, boolean printCompUnits){
		this.out = out;
		this.printCompUnits = printCompUnits;
	}

	public void workProgressed(ProgressEvent pe){
		out.println("Progress: " + pe.getWorkDoneCount() + "/" + pe.getWorkToDoCount());
		out.flush();
	}

	public void modelChanged(ChangeHistoryEvent changes){
		out.println("Model changed: " + changes.getChanges().size() + " changes");
		if (printCompUnits){
			for (TreeChange change : changes.getChanges()){
				out.println("  " + change.getCompilationUnit().getName());
			}
		}
		out.flush();
	}

	@Override
	public void reportError(Exception e){
		out.println("Error: " + e.getMessage());
		out.flush();
	}
}
