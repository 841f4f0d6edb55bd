package de.elronia.sissy.utils;

/**
 * Writes the program's messages, one line each, headed by their level.
 */
public class Debug {

	public static void info(String message) {
		System.out.println("INFO: " + message);
	}

	public static void warning(String message) {
		System.err.println("WARNING: " + message);
	}

	public static void error(String message) {
		System.err.println("ERROR: " + message);
	}
}
