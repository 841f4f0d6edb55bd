package de.elronia.sissy.ui;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Static helpers that build the widgets of the launch tabs; groups and composites are laid out in
 * a grid and fill the width of their parent.
 */
public class SWTHelper {

	/**
	 * @return a titled group with one column
	 */
	public static Group addGroup(Composite parent, String title) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return group;
	}

	/**
	 * @return a composite with two columns, for a label and its field
	 */
	public static Composite addComposite(Composite parent) {
		return addComposite(parent, 2);
	}

	/**
	 * @return a composite with the number of columns
	 */
	public static Composite addComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(numColumns, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
	}

	/**
	 * Adds a label showing the text.
	 */
	public static void addLabel(Composite parent, String text) {
		new Label(parent, SWT.NONE).setText(text);
	}

	/**
	 * @return a single-line text reporting its changes to the listener
	 */
	public static Text addText(Composite parent, ModifyListener listener) {
		return addText(parent, listener, false);
	}

	/**
	 * @param multiLine whether the text has several lines, with a vertical scroll bar
	 */
	public static Text addText(Composite parent, ModifyListener listener, boolean multiLine) {
		Text text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		if (multiLine) {
			data.heightHint = 3 * text.getLineHeight();
		}
		text.setLayoutData(data);
		text.addModifyListener(listener);
		return text;
	}

	/**
	 * Adds a labelled text, put into the map under the key, and a file and a folder chooser button
	 * that fill it with the chosen path.
	 * 
	 * @param numColumns the columns the label, the text and the buttons are laid out in
	 */
	public static void createTextAndTwoFileChooser(String key, HashMap<String, Widget> map, final Composite parent, String label,
			ModifyListener listener, int numColumns, boolean multiLine) {
		Composite composite = addComposite(parent, numColumns);
		addLabel(composite, label);
		final Text text = addText(composite, listener, multiLine);
		map.put(key, text);
		Composite buttons = addComposite(composite);
		final Button file = new Button(buttons, SWT.PUSH);
		file.setText("File...");
		Button folder = new Button(buttons, SWT.PUSH);
		folder.setText("Folder...");
		Listener chooser = new Listener() {
			public void handleEvent(Event e) {
				String path = e.widget == file ? new FileDialog(parent.getShell(), SWT.OPEN).open()
						: new DirectoryDialog(parent.getShell()).open();
				if (path != null) {
					text.setText(path);
				}
			}
		};
		file.addListener(SWT.Selection, chooser);
		folder.addListener(SWT.Selection, chooser);
	}

	/**
	 * Enables or disables the control and everything in it.
	 */
	public static void setEnabledRecursively(Control control, boolean enabled) {
		control.setEnabled(enabled);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setEnabledRecursively(child, enabled);
			}
		}
	}

	/**
	 * Shows the message in a modal box with an OK button.
	 */
	public static void showMessageBox(Shell shell, String title, String message) {
		MessageBox box = new MessageBox(shell, SWT.OK);
		box.setText(title);
		box.setMessage(message);
		box.open();
	}
}
