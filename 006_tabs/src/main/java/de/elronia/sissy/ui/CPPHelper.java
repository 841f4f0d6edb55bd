package de.elronia.sissy.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Helpers for the C/C++ settings of the launch tab.
 */
public class CPPHelper {

	/**
	 * Writes every folder under the input paths that holds a .h or .hpp file into the file, once
	 * each, one per line, sorted; the file is created or overwritten.
	 */
	public static void writeHPPFoldersToFile(List<String> inputPaths, String file) throws IOException {
		Set<String> folders = new TreeSet<String>();
		for (String inputPath : inputPaths) {
			try (Stream<Path> paths = Files.walk(Paths.get(inputPath))) {
				paths.filter(path -> path.toString().endsWith(".h") || path.toString().endsWith(".hpp"))
						.forEach(path -> folders.add(path.toAbsolutePath().getParent().toString()));
			}
		}
		Files.write(Paths.get(file), folders);
	}
}
