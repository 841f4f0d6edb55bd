package de.elronia.sissy.commandline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses command-line arguments: the first argument is the input paths, then options "-name" or
 * "-name value". Which options take a value is what has been registered, so the arguments are
 * parsed anew after each registration.
 */
public class ArgParser {

	/** The name under which the first argument, the input paths, is parsed. */
	public static final String INPUT = "input";

	private final String[] args;

	/** Registered options: name to description. */
	private final Map<String, String> options = new LinkedHashMap<String, String>();

	/** Registered options: name to whether a value follows it. */
	private final Map<String, Boolean> takesValue = new LinkedHashMap<String, Boolean>();

	public ArgParser(String[] args) {
		this.args = args;
	}

	/**
	 * Registers an option for parsing and for the help text.
	 */
	public void addOption(String name, boolean hasValue, String description) {
		options.put(name, description);
		takesValue.put(name, hasValue);
	}

	/**
	 * @return the parameters in the order given, the input paths first
	 */
	public List<Parameter> getParameterList() {
		List<Parameter> parameters = new ArrayList<Parameter>();
		if (args.length > 0) {
			parameters.add(new Parameter(INPUT, args[0]));
		}
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				String name = args[i].replaceFirst("^--?", "");
				String value = null;
				if (Boolean.TRUE.equals(takesValue.get(name)) && i + 1 < args.length) {
					value = args[++i];
				}
				parameters.add(new Parameter(name, value));
			}
		}
		return parameters;
	}

	public boolean hasParameter(String name) {
		return find(name) != null;
	}

	/**
	 * @return the option's value, or null when it is absent or has none
	 */
	public String getParameter(String name) {
		Parameter parameter = find(name);
		return parameter == null ? null : parameter.getValue();
	}

	private Parameter find(String name) {
		for (Parameter parameter : getParameterList()) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	/**
	 * Prints the usage with every registered option.
	 */
	public void printHelp() {
		System.out.println("Usage: <input paths, separated by ;> [options]");
		for (Map.Entry<String, String> option : options.entrySet()) {
			String value = takesValue.get(option.getKey()) ? " <value>" : "";
			System.out.println(String.format("  %-28s %s", "-" + option.getKey() + value, option.getValue()));
		}
	}
}
