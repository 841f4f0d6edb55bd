package de.elronia.sissy.dashboardgenerator;

import de.elronia.sissy.utils.Debug;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator that holds the shared instance, set in start and cleared in stop.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in id. */
	public static final String PLUGIN_ID = "de.elronia.sissy.dashboardgenerator";

	// The shared instance
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns null before start and after stop, so the path getters below throw
		// NullPointerException outside that window.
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
	 * 
	 * @return Path where importing init file of .ini for 'dashboard generator' to database is
	 */
	public File getInitFile() {
		File bundleFile = null;
		try {
			Activator activator = getDefault();
			bundleFile = FileLocator.getBundleFile(activator.getBundle());
			// The file is resolved under the bundle's root on disk. Only an IOException from
			// locating the bundle is caught, and it yields null.
			File initFile = new File(bundleFile.getAbsolutePath() + "/res/queries.ini");
			return initFile;
		} catch (IOException e) {
			Debug.warning("IOException from getInitFile()");
		} 
		return null;
	}
	
	/**
	 * 
	 * @return Path where resulting .html files for dashboard to display is to be saved
	 */
	public File getResultFolderPath(){
		File bundleFile = null;
		try {
			Activator activator = getDefault();
			bundleFile = FileLocator.getBundleFile(activator.getBundle());
			// Output folder under the bundle root, next to res.
			File resultFolder = new File(bundleFile.getAbsolutePath() + "/result/");
			return resultFolder;
		} catch (IOException e) {
			Debug.warning("IOException from getResultFolderPath()");
		} 
		return null;
	}
	
	/**
	 * 
	 * @return Path of resource folder(templates) for HTML generation 
	 */
	public File getResourceFolderPath(){
		File bundleFile = null;
		try {
			Activator activator = getDefault();
			bundleFile = FileLocator.getBundleFile(activator.getBundle());
			File resourceFolder = new File(bundleFile.getAbsolutePath() + "/res/");
			return resourceFolder;
		} catch (IOException e) {
			Debug.warning("IOException from getResourceFolderPath()");
		} 
		return null;
	}
}
