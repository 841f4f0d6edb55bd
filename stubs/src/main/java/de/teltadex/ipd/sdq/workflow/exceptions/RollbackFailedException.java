package de.teltadex.ipd.sdq.workflow.exceptions;

/**
 * Stand-in for the workflow framework, which no registry serves.
 */
public class RollbackFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public RollbackFailedException(String message) {
		super(message);
	}

	public RollbackFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
