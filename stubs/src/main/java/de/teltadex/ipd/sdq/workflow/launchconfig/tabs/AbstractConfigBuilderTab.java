package de.teltadex.ipd.sdq.workflow.launchconfig.tabs;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;

import de.teltadex.ipd.sdq.workflow.IJobConfiguration;
import de.teltadex.ipd.sdq.workflow.launchconfig.configbuilder.AbstractUIBasedConfigurationBuilder;

/**
 * Stand-in for the workflow framework, which no registry serves: a launch tab that is valid when
 * the configuration its builder makes is, and shows that configuration's error message.
 */
public abstract class AbstractConfigBuilderTab extends AbstractLaunchConfigurationTab {

	protected abstract AbstractUIBasedConfigurationBuilder<?> getConfigurationBuilder(
			ILaunchConfiguration launchConfig) throws CoreException;

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		String message;
		try {
			IJobConfiguration configuration = getConfigurationBuilder(launchConfig).getConfiguration();
			message = configuration.getErrorMessage();
		} catch (CoreException e) {
			message = e.getMessage();
		}
		setErrorMessage(message);
		return message == null;
	}
}
