package host;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Stand-in for the Eclipse host, which is not rebuilt here: it starts a plug-in's activator, loaded
 * from the class path, with the bundle context that the embedded OSGi framework makes of the
 * plug-in's folder, runs the program, and then stops the activator and the framework.
 */
public class PluginHost {

	/**
	 * Arguments: the plug-in folder, the activator class, the program's main class and its
	 * arguments.
	 */
	public static void main(String[] args) throws Exception {
		String[] programArgs = Arrays.copyOfRange(args, 3, args.length);
		run(new File(args[0]), args[1],
				() -> Class.forName(args[2]).getMethod("main", String[].class).invoke(null, (Object) programArgs));
	}

	/**
	 * Runs the program while the activator is started with the bundle of the plug-in folder.
	 */
	public static void run(File pluginFolder, String activatorClass, Callable<?> program) throws Exception {
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
				Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext().installBundle("reference:" + pluginFolder.toURI());
			bundle.start();
			BundleContext context = bundle.getBundleContext();
			BundleActivator activator = (BundleActivator) Class.forName(activatorClass).getConstructor().newInstance();
			activator.start(context);
			try {
				program.call();
			} finally {
				activator.stop(context);
			}
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}
}
