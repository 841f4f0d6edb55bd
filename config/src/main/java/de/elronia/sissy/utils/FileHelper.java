package de.elronia.sissy.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Finds the files of the input paths.
 */
public class FileHelper {

	/**
	 * Adds the path of the file, or of every file under it when it is a folder, whose name matches
	 * the pattern.
	 * 
	 * @throws FileNotFoundException when the file does not exist
	 */
	public static void addFiles(File file, String namePattern, List<String> paths) throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath());
		}
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				addFiles(child, namePattern, paths);
			}
		} else if (file.getName().matches(namePattern)) {
			paths.add(file.getPath());
		}
	}
}
