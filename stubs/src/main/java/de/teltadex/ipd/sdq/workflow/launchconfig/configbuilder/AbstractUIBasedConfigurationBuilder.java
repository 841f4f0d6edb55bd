package de.teltadex.ipd.sdq.workflow.launchconfig.configbuilder;

import java.util.Map;

import de.teltadex.ipd.sdq.workflow.IJobConfiguration;

/**
 * Stand-in for the workflow framework, which no registry serves: turns the attributes of a launch
 * configuration into a job configuration.
 */
public abstract class AbstractUIBasedConfigurationBuilder<T extends IJobConfiguration> {

	/** The launch configuration's attributes. */
	protected final Map<String, Object> properties;

	public AbstractUIBasedConfigurationBuilder(Map<String, Object> properties) {
		this.properties = properties;
	}

	/**
	 * @return a new configuration made from the attributes
	 */
	public abstract T getConfiguration();
}
