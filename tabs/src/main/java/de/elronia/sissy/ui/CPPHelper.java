package de.elronia.sissy.ui;

import de.elronia.sissy.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helpers for the C/C++ settings of the launch tab.
 */
public class CPPHelper {

	/**
	 * Writes every folder under the input paths that holds a .h or .hpp file into the file, once
	 * each, one per line, sorted; the file is created or overwritten.
	 */
	public static void writeHPPFoldersToFile(List<String> inputPaths, String file) throws IOException {
		List<String> headers = new ArrayList<String>();
		for (String inputPath : inputPaths) {
			FileHelper.addFiles(new File(inputPath).getAbsoluteFile(), ".*\\.(h|hpp)", headers);
		}
		Set<String> folders = new TreeSet<String>();
		for (String header : headers) {
			folders.add(new File(header).getParent());
		}
		Files.write(Paths.get(file), folders);
	}
}
