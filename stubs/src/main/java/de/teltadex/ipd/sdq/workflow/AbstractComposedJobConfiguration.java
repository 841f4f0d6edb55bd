package de.teltadex.ipd.sdq.workflow;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the workflow framework, which no registry serves: a configuration made of child
 * configurations kept under int keys; it is valid when all its children are.
 */
public abstract class AbstractComposedJobConfiguration implements IJobConfiguration {

	private final Map<Integer, IJobConfiguration> children = new TreeMap<Integer, IJobConfiguration>();

	/**
	 * Puts the child under the key, replacing the one there.
	 */
	protected void addChildConfiguration(int key, IJobConfiguration child) {
		children.put(key, child);
	}

	protected IJobConfiguration getChildConfiguration(int key) {
		return children.get(key);
	}

	/**
	 * @return the children's messages joined by a space, or null when no child has one
	 */
	public String getErrorMessage() {
		String result = null;
		for (IJobConfiguration child : children.values()) {
			String message = child == null ? null : child.getErrorMessage();
			if (message != null) {
				result = result == null ? message : result + " " + message;
			}
		}
		return result;
	}

	public boolean isValid() {
		return getErrorMessage() == null;
	}
}
