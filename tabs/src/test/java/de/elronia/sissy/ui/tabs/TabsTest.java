/*
 * Tests the SISSy and pattern launch tabs by building them into a LaunchDialog with real SWT
 * widgets, driving those widgets with events, then applying and reading the dialog's configuration
 * attributes back. Most tests go through inDialog, which runs inside PluginHost.run with the
 * persistence activator on the ../config folder and disposes the shell afterwards. Widgets are
 * found by walking the control tree and matching type and caption, and each selection change is
 * followed by a Selection event so the tabs' listeners react. One test calls CPPHelper directly,
 * with no dialog.
 */
package de.elronia.sissy.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.elronia.sissy.extractors.ExtractorConfiguration;
import de.elronia.sissy.ui.CPPHelper;
import de.elronia.sissy.ui.configbuilder.UIBasedSISSyConfigurationBuilder;

import host.LaunchDialog;
import host.PluginHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Drives SISSyTab and PatternTab through the launch dialog stand-in, with the persistence plug-in
 * started on its folder; needs a display (Xvfb).
 */
public class TabsTest {

	/**
	 * Static, so a single Display is created when the class loads and is shared by every test.
	 */
	private static final Display display = new Display();

	/**
	 * JUnit makes a fresh instance per test, so each test gets new tabs; inDialog hands these same
	 * objects to the dialog so tests can call isValid and initializeFrom on them.
	 */
	private final SISSyTab sissyTab = new SISSyTab();

	private final PatternTab patternTab = new PatternTab();

	private interface Check {
		void run(LaunchDialog dialog) throws Exception;
	}

	/**
	 * The finally block disposes the shell even when an assertion fails. The lambda returns null
	 * because the callback given to PluginHost.run must yield a value.
	 */
	private void inDialog(Check check) throws Exception {
		PluginHost.run(new File("../config"), "de.elronia.sissy.persistence.Activator", () -> {
			LaunchDialog dialog = new LaunchDialog(display, sissyTab, patternTab);
			try {
				check.run(dialog);
			} finally {
				dialog.shell.dispose();
			}
			return null;
		});
	}

	/**
	 * Depth-first search in child order that returns the first match, or null. Only Button, Group
	 * and Label captions are read, so with a non-null text any other control never matches. With a
	 * null text, as in find(shell, Table.class, null), the first control of that type matches.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			String childText = child instanceof Button ? ((Button) child).getText()
					: child instanceof Group ? ((Group) child).getText() : child instanceof Label ? ((Label) child).getText() : null;
			if (type.isInstance(child) && (text == null || text.equals(childText))) {
				return (T) child;
			}
			T found = child instanceof Composite ? find((Composite) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * setSelection alone sends no event in SWT, so the Selection event is fired by hand to run the
	 * tab's listeners.
	 */
	private static void select(Button button, boolean selected) {
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Rebuilds the extractor settings from the current attribute map, giving the values as the
	 * builder interprets them.
	 */
	private static ExtractorConfiguration extractor(LaunchDialog dialog) throws Exception {
		return new UIBasedSISSyConfigurationBuilder(dialog.configuration.getAttributes()).getConfiguration()
				.getExtractorConfiguration();
	}

	@Test
	public void sissyTabDefaultsApplyAndValidation() throws Exception {
		File input = Files.createTempDirectory("input").toFile();
		inDialog(dialog -> {
			Map<String, Object> defaults = dialog.configuration.getAttributes();
			dialog.apply();
			Map<String, Object> applied = dialog.configuration.getAttributes();
			// Applying must keep every default entry with its original value.
			assertTrue(applied.entrySet().containsAll(defaults.entrySet()));
			assertEquals("", applied.get(SISSyTab.SISSY2GAST_TEXT_INPUTFILE));
			assertEquals(false, applied.get(SISSyTab.SISSY2GAST_CHECK_EXTRACTCPPONLY));

			assertFalse(sissyTab.isValid(dialog.configuration));
			assertTrue(dialog.message.getText(), dialog.message.getText().contains("Extractor needs input paths."));

			// The input field is taken as the second child of the label's parent, so this depends
			// on the layout order.
			Text inputText = (Text) find(dialog.shell, Label.class, "Input paths:").getParent().getChildren()[1];
			// Padding the path with spaces, a semicolon and a newline checks that the builder
			// later yields exactly one trimmed path.
			inputText.setText(" " + input + " ;\n");
			select(find(dialog.shell, Button.class, "export model to database"), false);
			dialog.apply();
			assertTrue(sissyTab.isValid(dialog.configuration));
			assertEquals("", dialog.message.getText());
			ExtractorConfiguration extractor = extractor(dialog);
			assertEquals(Arrays.asList(input.toString()), extractor.getInputDirectoryPaths());
			assertEquals(ExtractorConfiguration.ProgrammingLanguage.JAVA, extractor.getProgrammingLanguage());
			assertEquals(ExtractorConfiguration.JavaCodeSourceLevel.JAVA_5_0, extractor.getJavaSourceLevel());
		});
	}

	@Test
	public void choosingCppShowsItsSettingsAndSavesIt() throws Exception {
		inDialog(dialog -> {
			Composite cppSettings = find(dialog.shell, Button.class, "Omit Critical Code").getParent();
			assertFalse(cppSettings.getVisible());
			// Both radio buttons are set explicitly, since setting cpp programmatically does not
			// clear java.
			select(find(dialog.shell, Button.class, "java"), false);
			select(find(dialog.shell, Button.class, "cpp"), true);
			assertTrue(cppSettings.getVisible());
			// The Java libraries area, three levels above its label, must be hidden once cpp is
			// chosen.
			assertFalse(find(dialog.shell, Label.class, "Libraries (src):").getParent().getParent().getParent().getVisible());
			assertEquals(cppSettings.getParent().getParent(), find(dialog.shell, Group.class, "C/C++ Settings"));

			dialog.apply();
			// Each default is the opposite of the expected value, so a missing key fails the
			// assertion.
			assertEquals(true, dialog.configuration.getAttribute(SISSyTab.SISSY2GAST_OPTION_CPP, false));
			assertEquals(false, dialog.configuration.getAttribute(SISSyTab.SISSY2GAST_OPTION_JAVA, true));
			ExtractorConfiguration extractor = extractor(dialog);
			assertEquals(ExtractorConfiguration.ProgrammingLanguage.CPP, extractor.getProgrammingLanguage());
			assertEquals(ExtractorConfiguration.CDTVersion.CDT_3, extractor.getCdtVersion());
			assertNull(extractor.getIncludeDirectoriesConfigFile());
		});
	}

	@Test
	public void uncheckingRunExtractionDisablesTheParameters() throws Exception {
		inDialog(dialog -> {
			Button runExtraction = find(dialog.shell, Button.class, "Run Extraction");
			Group parameters = find(dialog.shell, Group.class, "SISSy Parameters");
			select(runExtraction, false);
			assertFalse(parameters.getEnabled());
			// A child button is disabled as well, not just the group.
			assertFalse(find(parameters, Button.class, "cpp").getEnabled());
			select(runExtraction, true);
			assertTrue(find(parameters, Button.class, "cpp").getEnabled());
		});
	}

	@Test
	public void hppFoldersAreWrittenOnceEach() throws Exception {
		// Headers sit in a (two files) and a/b; c holds only a .cpp file.
		Path root = Files.createTempDirectory("hpp");
		Files.createDirectories(root.resolve("a/b"));
		Files.createDirectories(root.resolve("c"));
		for (String file : new String[] { "a/x.h", "a/y.hpp", "a/b/z.hpp", "c/only.cpp" }) {
			Files.createFile(root.resolve(file));
		}
		File out = new File(root.toFile(), "folders.txt");
		CPPHelper.writeHPPFoldersToFile(Arrays.asList(root + "/a", root + "/c", root + "/a/b"), out.getPath());
		// a is listed once despite its two headers, c is dropped, and the order follows the input
		// list with c removed.
		assertEquals(Arrays.asList(root + "/a", root + "/a/b"), Files.readAllLines(out.toPath()));
	}

	@Test
	public void patternTableListsSavesAndLoadsTheCheckedPatterns() throws Exception {
		inDialog(dialog -> {
			Table table = find(dialog.shell, Table.class, null);
			assertEquals(2, table.getItemCount());
			for (TableItem item : table.getItems()) {
				assertTrue(item.getChecked());
			}
			assertEquals("GodClass.sql", table.getItem(0).getText());
			assertEquals("LongParameterList.sql", table.getItem(1).getText());

			// This button reacts to MouseDown, not Selection, so that is the event sent.
			find(dialog.shell, Button.class, "Choose none of the Patterns").notifyListeners(SWT.MouseDown, new Event());
			dialog.apply();
			// Choosing none stores an empty list rather than removing the key.
			assertEquals(List.of(), dialog.configuration.getAttributes().get(PatternTab.SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS));

			dialog.configuration.setAttribute(PatternTab.SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS, List.of("LongParameterList.sql"));
			// Only the listed file names come back checked.
			patternTab.initializeFrom(dialog.configuration);
			assertFalse(table.getItem(0).getChecked());
			assertTrue(table.getItem(1).getChecked());

			dialog.configuration.setAttribute(PatternTab.SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS, List.of());
			patternTab.initializeFrom(dialog.configuration);
			assertFalse(table.getItem(1).getChecked());
		});
	}

	@Test
	public void tabWithoutAdvancedOptionsLoadsAndApplies() throws Exception {
		// Built outside inDialog, so no plug-in is started, and the shell is disposed by hand.
		LaunchDialog dialog = new LaunchDialog(display, new SISSyTab(true, false));
		try {
			dialog.apply();
			assertEquals(true, dialog.configuration.getAttribute(SISSyTab.SISSY2GAST_CHECK_EXPORT, false));
			// With this tab configuration, applying never writes the version id key.
			assertFalse(dialog.configuration.getAttributes().containsKey(SISSyTab.SISSY2GAST_TEXT_VERSIONID));
		} finally {
			dialog.shell.dispose();
		}
	}
}
