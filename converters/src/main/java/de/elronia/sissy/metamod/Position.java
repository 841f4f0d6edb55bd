package de.elronia.sissy.metamod;

/**
 * A range of lines in a source file. The columns are not kept: CDT's file locations give none.
 */
public class Position {

	private final File file;

	private final int startLine;

	private final int endLine;

	public Position(File file, int startLine, int startColumn, int endLine, int endColumn) {
		this.file = file;
		this.startLine = startLine;
		this.endLine = endLine;
	}

	public File getFile() {
		return file;
	}

	public int getStartLine() {
		return startLine;
	}

	public int getEndLine() {
		return endLine;
	}
}
