/*
 * Keeps ConsoleReports' constructors and output setup but ignores progress events; both listener
 * overrides have empty bodies.
 */
package de.elronia.sissy.extractors.java.recoder;

import java.io.PrintWriter;

import recoder.service.ChangeHistoryEvent;
import recoder.util.ProgressEvent;

public class ConsoleReportsProxy extends ConsoleReports{
	public ConsoleReportsProxy(PrintWriter out){
		super(out);
	}
	public ConsoleReportsProxy(PrintWriter out, boolean printCompUnits){
		super(out, printCompUnits);
	}
	@Override
	public void workProgressed(ProgressEvent pe){
		// Do Nothing on Progress
	}
	/**
	 * Change-history events are ignored as well, so model changes produce no report.
	 */
	@Override
	public void modelChanged(ChangeHistoryEvent changes){
		
	}
}
