/*
 * A launch-configuration tab for pattern detection. It offers a checkbox to run problem-pattern
 * detection, a checkable table of pattern query files, and dashboard options: a checkbox, a record
 * count and a result path. createControl builds the widgets and registers each one in id2widgetMap
 * under the attribute key it is saved as, so it must run before initializeFrom and performApply,
 * which look widgets up by those keys. initializeFrom copies configuration attributes into the
 * widgets, and performApply writes them back. The table's state travels as a list of checked file
 * names. Shared listeners mark the tab dirty and refresh the dialog when a widget changes.
 */
package de.elronia.sissy.ui.tabs;

import de.elronia.sissy.persistence.Activator;
import de.elronia.sissy.ui.SWTHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class PatternTab extends AbstractLaunchConfigurationTab {
	/**
	 * Maps each attribute key to the widget holding its value. The same string is both the map key
	 * and the configuration attribute name.
	 */
	private HashMap<String, Widget> id2widgetMap;

	public PatternTab() {
		this.id2widgetMap = new HashMap<String, Widget>();
	}

	/**
	 * Key of the table in id2widgetMap and of the stored list of checked file names.
	 */
	public static final String SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS = "sissy.problempatterndetection.table";
	public static final String SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS_CHECKED = "sissy.problempatterndetection.table.checked";
	
	// PatternDetection - checkProblemDetection
	public static final String SISSY2GAST_CHECK_PROBLEMANALYSIS = "sissy2gast.checkproblemanalysis";
	public static final String SISSY2GAST_CHECK_DASHBOARD = "sissy2gast.checkdashboardgenerator";
	/**
	 * initializeFrom and performApply cast the widget under this key to Text; createControl passes
	 * this key and the map to SWTHelper.createTextAndTwoFileChooser.
	 */
	public static final String SISSY2GAST_TEXT_DASHBOARDTARGETPATH = "sissy2gast.textdashboardgeneratortarget";
	public static final String SISSY2GAST_TEXT_NUMBEROFRECORDS = "sissy2gast.textnumberofrecords";

	/**
	 * Shared by both checkboxes and the table, so checking or unchecking a table row also enables
	 * Apply through setDirty.
	 */
	private final SelectionListener selectionListener = new SelectionListener() {
		// Default selection, such as Enter or a double-click, deliberately changes nothing.
		public void widgetDefaultSelected(final SelectionEvent e) {
		}

		public void widgetSelected(final SelectionEvent e) {
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	};

	/**
	 * Text counterpart of selectionListener, attached to the record count field and passed to the
	 * path field helper.
	 */
	private final ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(final ModifyEvent e) {
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	};

	public void createControl(Composite parent) {

		// Scrolls vertically only; the content's size is fixed once at the end of createControl.
		final ScrolledComposite scrollContainer =
			new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);
		scrollContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite container = new Composite(scrollContainer, SWT.NONE);
		scrollContainer.setContent(container);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// --------------------------------------------- GROUP- RUN PATTERN DETECTION -----------------------------------------
		final Group pathGroup = SWTHelper.addGroup(container, "Run Pattern Detection");
		pathGroup.setData("Pattern");
		final Button checkBoxProblemAnalysis = new Button(pathGroup, SWT.CHECK);
		checkBoxProblemAnalysis.setText("Run Problem Pattern Detection");
		checkBoxProblemAnalysis.addSelectionListener(selectionListener);

		this.id2widgetMap.put(SISSY2GAST_CHECK_PROBLEMANALYSIS, checkBoxProblemAnalysis);
			
			// --------------------------------------------- GROUP- PATTERN DETECTION -----------------------------------------
		final Group patternGroup = SWTHelper.addGroup(container, "Pattern Detection");
		final Composite buttcomp = SWTHelper.addComposite(patternGroup);
		final Composite pattcomp = SWTHelper.addComposite(patternGroup);
		RowLayout rowlayout = new RowLayout();
		// With pack off, RowLayout gives both buttons the size of the larger one.
		rowlayout.pack = false;
		buttcomp.setLayout(rowlayout);
		
		// buttons
		Button chooseAll = new Button(buttcomp,  SWT.CENTER);
		chooseAll.setText("Choose all of the Patterns");
		
		Button chooseNone = new Button(buttcomp,  SWT.CENTER);
		chooseNone.setText("Choose none of the Patterns");
		
		// SWT.CHECK puts a checkbox in each row; only the checked state is persisted, not the row
		// highlight.
		final Table patternTable  = new Table (pattcomp, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		TableColumn tc1 = new TableColumn(patternTable, SWT.CENTER);
		tc1.setText("patterns");
		
		patternTable.setLinesVisible(true);
		patternTable.setHeaderVisible(true);
		// One row per query file, labelled with the file name. Persistence matches rows by that
		// text, so two files with the same name would share one checked state.
		final List<File> files = Activator.getDefault().getProblemPatternQueryFiles();
		
		for (final File file : files) {
			final TableItem item = new TableItem (patternTable, SWT.NONE);
			item.setData(file);
			item.setText(file.getName());
		}
		
		patternTable.addSelectionListener(selectionListener);
		id2widgetMap.put(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS, patternTable);
		
		// The table has a single column, so this packs only column 0 to fit the longest name.
		for (int i = 0; i < 1; i++) {
		  patternTable.getColumn (i).pack ();
		}
		
		// Setting checks programmatically raises no selection event, so selectionListener is not
		// triggered and the dialog is refreshed here explicitly.
		chooseAll.addMouseListener(new MouseAdapter() {			
			
			public void mouseDown(final MouseEvent e) {
				for (TableItem item : patternTable.getItems())
					item.setChecked(true);
				PatternTab.this.updateLaunchConfigurationDialog();
			}
		});
		
		chooseNone.addMouseListener(new MouseAdapter() {			
			
			public void mouseDown(final MouseEvent e) {
				for (TableItem item : patternTable.getItems())
					item.setChecked(false);
				PatternTab.this.updateLaunchConfigurationDialog();
			}
		});
		
			// --------------------------------------------- GROUP- DASHBOARD GENERATION -----------------------------------------
		final Group dashboardGroup = SWTHelper.addGroup(container, "Problem Pattern Dashboard - Trend Analysis");
		dashboardGroup.setData("Generate Dashboard");
					
		final Composite dashboardComposite = SWTHelper.addComposite(dashboardGroup);
		
		RowLayout rowlayoutForDash = new RowLayout();
		// With pack on, each control keeps its own preferred size, so the checkbox, label and text
		// field sit side by side at their natural widths.
		rowlayoutForDash.pack = true;
		dashboardComposite.setLayout(rowlayoutForDash);
		
		final Button checkBoxDash = new Button(dashboardComposite, SWT.CHECK);
		checkBoxDash.setText("Generate Dashboard");			
		checkBoxDash.addSelectionListener(selectionListener);			      
		this.id2widgetMap.put(SISSY2GAST_CHECK_DASHBOARD, checkBoxDash);
		
		Label lastNumberOfRecords = new Label(dashboardComposite, SWT.CENTER);
		lastNumberOfRecords.setText("Number of Timestamps (beginning from newest) to extract: ");
		
		final Text getNumberOfRecords = new Text(dashboardComposite, SWT.NONE);
		getNumberOfRecords.setBounds(0, 0, 1, 1);
		getNumberOfRecords.addModifyListener(modifyListener);
		this.id2widgetMap.put(SISSY2GAST_TEXT_NUMBEROFRECORDS, getNumberOfRecords);
		
		// Adds the labelled dashboard result path field, wired to modifyListener, under
		// SISSY2GAST_TEXT_DASHBOARDTARGETPATH.
		SWTHelper.createTextAndTwoFileChooser(SISSY2GAST_TEXT_DASHBOARDTARGETPATH, this.id2widgetMap, dashboardGroup, "Dashboard Result Path:", modifyListener, 2, false);
		
		//-------------------------------------------------------------------------------------------------------------------------
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrollContainer.setExpandHorizontal(true);
		setControl(scrollContainer);
		
	}

	
	public String getName() {
		return "Pattern Detection";
	}

	
	/**
	 * Each attribute is read in its own try, so a CoreException on one field still lets the others
	 * load. A missing checkbox attribute reads as false.
	 */
	public void initializeFrom(final ILaunchConfiguration configuration) {
		try {
			((Button) this.id2widgetMap.get(SISSY2GAST_CHECK_PROBLEMANALYSIS)).setSelection(configuration.getAttribute(SISSY2GAST_CHECK_PROBLEMANALYSIS, false));
		} catch (CoreException e) {
			// do nothing
		}
		try {
			((Button) this.id2widgetMap.get(SISSY2GAST_CHECK_DASHBOARD)).setSelection(configuration.getAttribute(SISSY2GAST_CHECK_DASHBOARD, false));
		} catch (CoreException e) {
			// do nothing
		}

		try {
			// If no list is stored, the rows keep their current check state, which is unchecked
			// for a freshly built table.
			if (configuration.getAttributes().get(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS) != null) {
				
				// The list holds Strings because performApply and setDefaults only ever store
				// lists of file names.
				final List<String> checkedFilesList = (List) configuration.getAttributes().get(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS);
				
				final Table patternTable = (Table) id2widgetMap.get(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS);
				// An empty stored list unchecks every item.
				for (TableItem item : patternTable.getItems()) {
					
					// Stored names that no longer match any query file are ignored, and new files
					// not in the list start unchecked.
					item.setChecked(checkedFilesList.contains(item.getText()));
				}					
			}
		} 
				catch (final CoreException e) {}
		
		try {
			// A missing text attribute becomes an empty field.
			TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_DASHBOARDTARGETPATH);
		} catch (CoreException e) {
			// do nothing
		}
		
		try {
			TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_NUMBEROFRECORDS);
		} catch (CoreException e) {
			// do nothing
		}
		
	}


	public void performApply(final ILaunchConfigurationWorkingCopy configuration) {
		
		configuration.setAttribute(SISSY2GAST_CHECK_PROBLEMANALYSIS, ((Button) this.id2widgetMap.get(SISSY2GAST_CHECK_PROBLEMANALYSIS)).getSelection());
		configuration.setAttribute(SISSY2GAST_CHECK_DASHBOARD, ((Button) this.id2widgetMap.get(SISSY2GAST_CHECK_DASHBOARD)).getSelection());

		// Collects the names of checked rows in table order; with rows A, B and C and only C
		// checked, the list is [C].
		final Table patternTable = (Table) id2widgetMap.get(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS);
		final List<String> checkedFilesList = new LinkedList<String>();
		
		for (TableItem item : patternTable.getItems()) {
			
			if (item.getChecked()) {
				checkedFilesList.add(item.getText());
		}
	}

		try {
			// Wrapped because getAttributes can throw CoreException; a failure here does not stop
			// the save.
			if (configuration.getAttributes().containsKey(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS)) {
				configuration.getAttributes().remove(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS);
			}
		} catch (CoreException e) {
			// do nothing
		}
		// Stores an empty list when no rows are checked, rather than omitting the key.
		configuration.setAttribute(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS, checkedFilesList);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_DASHBOARDTARGETPATH);
		// The record count is saved as raw text and is not checked here to be a number.
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_NUMBEROFRECORDS);
	}


	/**
	 * Only the pattern list gets a default; checkboxes and text fields fall back to false and an
	 * empty string when initializeFrom reads them. With query files A and B, the default list is
	 * [A, B], so both rows start checked.
	 */
	@Override
	public void setDefaults(final ILaunchConfigurationWorkingCopy configuration) {

		final List<File> files = Activator.getDefault().getProblemPatternQueryFiles();
		final List<String> checkedFilesList = new LinkedList<String>();
		for (final File file : files) {
			
			checkedFilesList.add(file.getName());
		}
		configuration.setAttribute(SISSYPROBLEMPATTERN_TABLE_PROBLEMPATTERNS, checkedFilesList);
		
		
	}
}
