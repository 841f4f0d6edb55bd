package de.teltadex.ipd.sdq.workflow.exceptions;

/**
 * Stand-in for the workflow framework, which no registry serves.
 */
public class JobFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public JobFailedException(String message) {
		super(message);
	}

	public JobFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
