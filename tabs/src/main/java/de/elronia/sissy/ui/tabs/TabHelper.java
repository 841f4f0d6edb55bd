/*
 * Static helpers that copy one value between a key-to-widget map and the launch configuration
 * attribute of the same key. The save methods store a Text's or Combo's text, or a Button's
 * selection. The initialize methods read a value back, defaulting to an empty string or false.
 * Each one casts the map entry to the widget type it expects, so the key must be registered with
 * that type.
 */
package de.elronia.sissy.ui.tabs;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class TabHelper {

	public static void saveTextValue(final HashMap<String, Widget> map, final ILaunchConfigurationWorkingCopy configuration, final String key) {
		
		
		configuration.setAttribute(key, ((Text) map.get(key)).getText());
	}

	public static void saveButtonValue(final HashMap<String, Widget> map, final ILaunchConfigurationWorkingCopy configuration, final String key) {
	
		configuration.setAttribute(key, ((Button) map.get(key)).getSelection());
	}
	
	public static void saveComboValue(final HashMap<String, Widget> map, final ILaunchConfigurationWorkingCopy configuration, final String key) {
		
		
		// Stores the Combo's text, so a typed value that is not one of its items is saved as it
		// is.
		configuration.setAttribute(key, ((Combo) map.get(key)).getText());
	}
	
	/**
	 * Passes getAttribute's CoreException on to the caller; PatternTab catches it separately for
	 * each field.
	 */
	public static void initializeText(final HashMap<String, Widget> map, final ILaunchConfiguration configuration, final String key) throws CoreException {
		
		((Text) map.get(key)).setText(configuration.getAttribute(key, ""));
	}
	
	public static void initializeButton(final HashMap<String, Widget> map, final ILaunchConfiguration configuration, final String key) throws CoreException {
		
		((Button) map.get(key)).setSelection(configuration.getAttribute(key, false));
	}
	
	
}
