package host;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Stand-in for the Eclipse launch dialog, which is not rebuilt here: shows launch tabs in a window
 * the way the dialog does, over a new map-backed launch configuration: setDefaults, createControl,
 * initializeFrom; Apply runs performApply, then isValid, and shows the error message of the first
 * tab that is not valid.
 */
public class LaunchDialog {

	/** The configuration the tabs edit. */
	public final ILaunchConfigurationWorkingCopy configuration = newConfiguration();

	public final Shell shell;

	/** Shows the error message after Apply. */
	public final Label message;

	private final ILaunchConfigurationTab[] tabs;

	/**
	 * Arguments: the folder of a plug-in and its activator class, started first with
	 * {@link PluginHost}, then the classes of the tabs to show.
	 */
	public static void main(String[] args) throws Exception {
		PluginHost.run(new File(args[0]), args[1], () -> {
			Display display = new Display();
			ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[args.length - 2];
			for (int i = 0; i < tabs.length; i++) {
				tabs[i] = (ILaunchConfigurationTab) Class.forName(args[i + 2]).getConstructor().newInstance();
			}
			Shell shell = new LaunchDialog(display, tabs).shell;
			shell.open();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			display.dispose();
			return null;
		});
	}

	/**
	 * Builds the window with the tabs on a new configuration; it is shown by opening the shell.
	 */
	public LaunchDialog(Display display, ILaunchConfigurationTab... tabs) {
		this.tabs = tabs;
		shell = new Shell(display);
		shell.setText("Run Configurations");
		shell.setLayout(new GridLayout());
		TabFolder folder = new TabFolder(shell, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The tabs only tell the dialog to update its buttons and message; this one updates on Apply.
		ILaunchConfigurationDialog dialog = (ILaunchConfigurationDialog) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ILaunchConfigurationDialog.class }, (proxy, method, args) -> null);
		for (ILaunchConfigurationTab tab : tabs) {
			tab.setLaunchConfigurationDialog(dialog);
			tab.setDefaults(configuration);
			tab.createControl(folder);
			TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(tab.getName());
			item.setControl(tab.getControl());
			tab.initializeFrom(configuration);
		}
		message = new Label(shell, SWT.WRAP);
		message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button apply = new Button(shell, SWT.PUSH);
		apply.setText("Apply");
		apply.addListener(SWT.Selection, event -> apply());
		shell.setSize(900, 750);
	}

	/**
	 * Applies every tab to the configuration, then shows the error message of the first tab that
	 * is not valid, or none.
	 */
	public void apply() {
		String error = "";
		for (ILaunchConfigurationTab tab : tabs) {
			tab.performApply(configuration);
		}
		for (ILaunchConfigurationTab tab : tabs) {
			if (!tab.isValid(configuration) && error.isEmpty()) {
				error = tab.getName() + ": " + tab.getErrorMessage();
			}
		}
		message.setText(error);
		shell.layout();
	}

	/**
	 * @return a working copy over a map: getAttribute answers the stored value or the default,
	 *         getAttributes a copy, setAttribute stores the value
	 */
	private static ILaunchConfigurationWorkingCopy newConfiguration() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		return (ILaunchConfigurationWorkingCopy) Proxy.newProxyInstance(LaunchDialog.class.getClassLoader(),
				new Class<?>[] { ILaunchConfigurationWorkingCopy.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttributes":
						return new HashMap<String, Object>(attributes);
					case "getAttribute":
						return attributes.getOrDefault(args[0], args[1]);
					case "setAttribute":
						attributes.put((String) args[0], args[1]);
						return null;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
