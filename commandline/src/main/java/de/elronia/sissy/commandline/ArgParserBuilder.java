/*
 * Creates the ArgParser for the raw arguments, registers option names on it, each with whether it
 * consumes the following argument and a help line, and splits the ;-separated lists that options
 * carry. Registration must come before any lookup that depends on it. The parser reparses on every
 * query, and an option not yet registered as taking a value is read as a bare flag: for "-source
 * 5.0" the name arrives with a null value, and "5.0" is dropped because it does not start with
 * "-". The language-specific methods add options on top of the generic set.
 */
package de.elronia.sissy.commandline;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the argument parser and registers the options it knows: the generic ones and those of
 * each programming language.
 */
public class ArgParserBuilder {

	/**
	 * The parser starts with no options registered, so until the add methods run, every "-name" is
	 * read as a flag without a value.
	 */
	public ArgParser initializeMainArgumentParser(String[] args) {
		return new ArgParser(args);
	}

	/**
	 * Registers the options read for every programming language.
	 */
	public void addGenericExtractorOptions(ArgParser argParser) {
		argParser.addOption("java", false, "extract Java sources");
		argParser.addOption("cpp", false, "extract C/C++ sources");
		argParser.addOption("delphi", false, "extract Delphi sources");
		// Options registered with true consume the next argument as their value, even when that
		// argument itself starts with "-"; for "-libsrc a;b" the value is "a;b", which getPathList
		// later splits.
		argParser.addOption("libsrc", true, "source libraries, separated by ;");
		argParser.addOption("libbin", true, "binary libraries, separated by ;");
		argParser.addOption("exclude", true, "paths to leave out, separated by ;");
		argParser.addOption("nocomments", false, "do not extract comments");
		argParser.addOption("export", false, "export the model");
		argParser.addOption("ctext", false, "export comment texts to the database");
		argParser.addOption("cfg", true, "configuration file");
		argParser.addOption("o", true, "output file, instead of a database");
		argParser.addOption("db", true, "database name");
		argParser.addOption("dbtype", true, "database type: postgres, mysql, derby or sqlite");
		argParser.addOption("u", true, "database user");
		argParser.addOption("pw", true, "database password");
		argParser.addOption("url", true, "database server, default localhost");
		argParser.addOption("dbdir", true, "directory of a file-based database");
		argParser.addOption("problempattern", false, "run the problem pattern analysis");
		argParser.addOption("dashboard", true, "generate the dashboard into this directory");
		argParser.addOption("clone", false, "run the clone analysis");
		argParser.addOption("min", true, "minimum clone length");
		argParser.addOption("ff", true, "clone file filter");
		argParser.addOption("cf", true, "clone comment pattern file");
		argParser.addOption("iw", false, "clones ignore whitespace");
		argParser.addOption("ic", false, "clones ignore comments");
		argParser.addOption("gast", true, "GAST files to import");
		argParser.addOption("merge", true, "merged GAST file");
		argParser.addOption("expr", true, "extract expressions into this file");
		argParser.addOption("exportgraphml", true, "export GraphML into this file");
		argParser.addOption("entities", true, "GraphML entities, separated by ;");
		argParser.addOption("seonly", false, "GraphML of source entities only");
		argParser.addOption("inheritance", false, "GraphML inheritance edges");
		argParser.addOption("containment", false, "GraphML containment edges");
		argParser.addOption("functioncalls", false, "GraphML function call edges");
		argParser.addOption("varaccess", false, "GraphML variable access edges");
		argParser.addOption("imports", false, "GraphML import edges");
	}

	public void addJAVASpecificOptions(ArgParser argParser) {
		// "source" is registered only here, so the Java source level is read as a value only after
		// this method has run on the parser.
		argParser.addOption("source", true, "Java source level: 1.3, 1.4 or 5.0");
	}

	public void addCPPSpecificOptions(ArgParser argParser) {
		argParser.addOption("ver", true, "CDT version: 3 or 6");
		argParser.addOption("include", true, "file of include folders, one per line");
		argParser.addOption("def", true, "file of macro definitions, name=value one per line");
		argParser.addOption("cpponly", false, "extract only .cpp files");
		argParser.addOption("fakesForProblemBindings", false, "create fakes for unresolved names");
		argParser.addOption("preomit", false, "omit critical code before parsing");
	}

	public void addDelphiSpecificOptions(ArgParser argParser) {
	}

	/**
	 * @return the entries of a list separated by ;, trimmed, without empty ones; empty for null
	 */
	public static List<String> getPathList(String paths) {
		// Example: " src ;lib;;" splits into " src " and "lib", because String.split drops
		// trailing empty entries, and these trim to "src" and "lib"; an inner empty entry, as in
		// "a;;b", is skipped by the isEmpty check, and null or ";" gives an empty list.
		List<String> result = new ArrayList<String>();
		if (paths != null) {
			for (String path : paths.split(";")) {
				if (!path.trim().isEmpty()) {
					result.add(path.trim());
				}
			}
		}
		return result;
	}
}
