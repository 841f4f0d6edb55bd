package de.teltadex.ipd.sdq.workflow;

/**
 * Stand-in for the workflow framework, which no registry serves: the configuration of a job.
 */
public interface IJobConfiguration {

	boolean isValid();

	/**
	 * @return what is wrong with the configuration, or null when it is valid
	 */
	String getErrorMessage();
}
