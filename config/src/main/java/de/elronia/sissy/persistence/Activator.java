package de.elronia.sissy.persistence;

import de.elronia.sissy.utils.Debug;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The persistence plug-in's activator; holds the shared instance from start to stop.
 */
public class Activator extends Plugin {

	/** The plug-in id. */
	public static final String PLUGIN_ID = "de.elronia.sissy.persistence";

	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @return the problem-pattern query files (*.sql in the folder problempatterns of the plug-in),
	 *         sorted by name; empty when the plug-in's folder cannot be located
	 */
	public List<File> getProblemPatternQueryFiles() {
		try {
			File folder = new File(FileLocator.getBundleFile(getBundle()), "problempatterns");
			File[] files = folder.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith(".sql");
				}
			});
			Arrays.sort(files);
			return Arrays.asList(files);
		} catch (IOException e) {
			Debug.warning("IOException from getProblemPatternQueryFiles()");
		}
		return new ArrayList<File>();
	}
}
