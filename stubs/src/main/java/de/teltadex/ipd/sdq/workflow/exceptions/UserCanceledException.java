package de.teltadex.ipd.sdq.workflow.exceptions;

/**
 * Stand-in for the workflow framework, which no registry serves.
 */
public class UserCanceledException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserCanceledException(String message) {
		super(message);
	}

	public UserCanceledException(String message, Throwable cause) {
		super(message, cause);
	}
}
