package de.elronia.sissy.metamod;

/**
 * A range of lines and columns in a source file.
 */
public record Position(File file, int startLine, int startColumn, int endLine, int endColumn) {
}
