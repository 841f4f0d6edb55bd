package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.sissy.metamod.Field;
import de.elronia.sissy.metamod.File;
import de.elronia.sissy.metamod.Function;
import de.elronia.sissy.metamod.Package;
import de.elronia.sissy.metamod.Root;
import de.elronia.sissy.metamod.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * The model being built and the tables that find its elements by full name
 */
public class SissyMetamodData {

	public final Root root = new Root();

	public final Package rootPackage = root.getRootPackage();

	/**
	 * The function whose body is being converted
	 */
	public Function currentFunction;

	public final Map<String, File> filesTable = new HashMap<String, File>();

	public final Map<String, Type> typeTable = new HashMap<String, Type>();

	/**
	 * Functions by full name and parameter types, e.g. "ns::f::(int)"
	 */
	public final Map<String, Function> functionTable = new HashMap<String, Function>();

	public final Map<String, Field> fieldTable = new HashMap<String, Field>();
}
