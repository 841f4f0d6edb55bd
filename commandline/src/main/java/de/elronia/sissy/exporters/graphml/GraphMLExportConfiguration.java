/*
 * Holds the switches of the GraphML export: whether it runs, the target file, the entity names and
 * which kinds of edges to write. Its only check ties the file path to the run flag, and isValid is
 * derived from that message.
 */
package de.elronia.sissy.exporters.graphml;

import java.util.ArrayList;
import java.util.List;

import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the configuration of the export of the model as a GraphML graph: which entities and
 * which edges are exported.
 */
public class GraphMLExportConfiguration implements IJobConfiguration {

	private boolean runExport;

	private String exportPath;

	/**
	 * Starts as an empty list, so getEntities returns null only if setEntities was given null; the
	 * getter hands out this same list object, not a copy.
	 */
	private List<String> entities = new ArrayList<String>();

	private boolean exportSourceEntitiesOnly;

	private boolean inheritance;

	private boolean containment;

	private boolean functionCalls;

	private boolean variableAccesses;

	private boolean imports;

	public boolean doRunExport() {
		return runExport;
	}

	public void setRunExport(boolean runExport) {
		this.runExport = runExport;
	}

	public String getExportPath() {
		return exportPath;
	}

	public void setExportPath(String exportPath) {
		this.exportPath = exportPath;
	}

	public List<String> getEntities() {
		return entities;
	}

	public void setEntities(List<String> entities) {
		this.entities = entities;
	}

	public boolean doExportSourceEntitiesOnly() {
		return exportSourceEntitiesOnly;
	}

	public void setExportSourceEntitiesOnly(boolean exportSourceEntitiesOnly) {
		this.exportSourceEntitiesOnly = exportSourceEntitiesOnly;
	}

	public boolean doInheritance() {
		return inheritance;
	}

	public void setInheritance(boolean inheritance) {
		this.inheritance = inheritance;
	}

	public boolean doContainment() {
		return containment;
	}

	public void setContainment(boolean containment) {
		this.containment = containment;
	}

	public boolean doFunctionCalls() {
		return functionCalls;
	}

	public void setFunctionCalls(boolean functionCalls) {
		this.functionCalls = functionCalls;
	}

	public boolean doVariableAccesses() {
		return variableAccesses;
	}

	public void setVariableAccesses(boolean variableAccesses) {
		this.variableAccesses = variableAccesses;
	}

	public boolean doImports() {
		return imports;
	}

	public void setImports(boolean imports) {
		this.imports = imports;
	}

	/**
	 * Checks that an export path is set if the graph is to be exported.
	 */
	public String getErrorMessage() {
		// Only an enabled export needs a path, so with runExport false a null path is valid. The
		// tests pass "-exportgraphml" as the last argument, where no value follows, and expect
		// exactly this message.
		if (runExport && exportPath == null) {
			return "GraphML export needs an export path. ";
		}
		return null;
	}

	/**
	 * Valid exactly when getErrorMessage returns null, so any check added there also changes
	 * validity.
	 */
	public boolean isValid() {
		return getErrorMessage() == null;
	}
}
