package de.elronia.sissy.extractors.cpp.cdt6.converters;

import de.elronia.sissy.metamod.File;
import de.elronia.sissy.metamod.Position;

import java.util.Iterator;

import org.eclipse.cdt.core.dom.ast.IASTFileLocation;

/**
 * Converter for source files and their locations within the source file. Mainly used to convert known source files
 * and attach model elements to files
 */
public class FileConverter {

	private MetamodConverter metamodConverter;

	public FileConverter(MetamodConverter metamodConverter) {
		this.metamodConverter = metamodConverter;
	}

	/**
	 * Maps a file to its metamod element. If the file does not exist, it is added to it filesTable and returned. If it
	 * exists, the corresponding element is looked up and returned
	 * 
	 * @param filename The absolute path to the file
	 * @return The corresponding metamod file element
	 */
	public File mapFile(String filename) {
		// The key is the exact filename string. Unlike getOrCreateFile, there is no case folding
		// or absolutizing, and this table is separate from the root's file list.
		if (metamodConverter.getSissyMetamodData().filesTable.containsKey(filename)) {
			return metamodConverter.getSissyMetamodData().filesTable.get(filename);
		} else {
			File f = new File(filename);
			metamodConverter.getSissyMetamodData().filesTable.put(filename, f);
			return f;
		}
	}

	/**
	 * Returns an existent file element or creates a new one. Paths are compared case-insensitively.
	 * 
	 * @param path The path to the file
	 * @return The existent or newly created file element
	 */
	public File getOrCreateFile(String path) {
		// The path is made absolute and compared case-insensitively, so "src/A.cpp" and
		// "SRC/a.cpp" give the same element. The loop does not stop, so if several files match,
		// the last one wins.
		String filename = new java.io.File(path).getAbsolutePath();
		File existentFile = null;
		Iterator<File> files = metamodConverter.getSissyMetamodData().root.getFiles().iterator();
		while (files.hasNext()) {
			File f = files.next();
			if (f.getPathName().toLowerCase().equals(filename.toLowerCase())) {
				existentFile = f;
			}
		}

		if (existentFile == null) {
			existentFile = new File(filename);
			// The new file is registered with the root, so later calls find it.
			metamodConverter.getSissyMetamodData().root.addFile(existentFile);
		}
		return existentFile;

	}

	/**
	 * Converts a file location of some CDT element to a position in some file. Produces a position within an
	 * existent source file within the metamod
	 * 
	 * @param location The CDT filelocation information
	 * @return The corresponding position element after given cdt filelocation
	 */
	public Position convertFileLocation(IASTFileLocation location) {
		// A missing location gives no position and creates no file.
		if (location==null) {
			return null;
		}
		
		File file = getOrCreateFile(location.getFileName());
		// CDT file locations carry only line numbers here, so both columns are set to 0.
		return new Position(file,
				location.getStartingLineNumber(),
				0,
				location.getEndingLineNumber(),
				0
		);

	}
}
