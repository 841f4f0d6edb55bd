/*
 * Holds the clone analysis settings: the minimum clone length, a file filter, a comment pattern
 * file, and whether whitespace and comments are ignored. Its single check concerns the minimum
 * length, and isValid follows from it.
 */
package de.elronia.sissy.extractors;

import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Contains the settings of the clone analysis.
 */
public class CloneAnalysisConfiguration implements IJobConfiguration {

	/**
	 * Kept as an Integer so that null can mean not set; an unset length passes the check below.
	 */
	private Integer minimumCloneLength;

	private String fileFilter;

	private String commentPatternFilePath;

	private boolean ignoreWhitespace;

	private boolean ignoreComments;

	public Integer getMinimumCloneLength() {
		return minimumCloneLength;
	}

	public void setMinimumCloneLength(Integer minimumCloneLength) {
		this.minimumCloneLength = minimumCloneLength;
	}

	public String getFileFilter() {
		return fileFilter;
	}

	public void setFileFilter(String fileFilter) {
		this.fileFilter = fileFilter;
	}

	public String getCommentPatternFilePath() {
		return commentPatternFilePath;
	}

	public void setCommentPatternFilePath(String commentPatternFilePath) {
		this.commentPatternFilePath = commentPatternFilePath;
	}

	public boolean doIgnoreWhitespace() {
		return ignoreWhitespace;
	}

	public void setIgnoreWhitespace(boolean ignoreWhitespace) {
		this.ignoreWhitespace = ignoreWhitespace;
	}

	public boolean doIgnoreComments() {
		return ignoreComments;
	}

	public void setIgnoreComments(boolean ignoreComments) {
		this.ignoreComments = ignoreComments;
	}

	/**
	 * A set minimum clone length must be positive.
	 */
	public String getErrorMessage() {
		// The null test must come first, since comparing a null Integer would unbox it and throw;
		// a length of 0 or -3 gives the message, while 1 and above pass.
		if (minimumCloneLength != null && minimumCloneLength < 1) {
			return "Clone analysis needs a positive minimum clone length. ";
		}
		return null;
	}

	public boolean isValid() {
		return getErrorMessage() == null;
	}
}
