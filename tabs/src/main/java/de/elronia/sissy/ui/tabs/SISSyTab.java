/*
 * Builds an SWT launch-configuration tab that collects extraction settings and moves them between
 * widgets and an ILaunchConfiguration. The settings cover input paths, a language choice,
 * per-language options, export flags and free parameters. createControl must run first because it
 * fills id2widgetMap, whose keys are the public identifier constants. initializeFrom reads,
 * performApply writes and setDefaults seeds attributes named by those same constants. Three radio
 * buttons pick the language and, through a StackLayout, which settings page is visible. Two
 * constructor flags can hide the run checkbox and the export options: hidden widgets are never
 * built, loading skips them, and performApply writes fixed values instead.
 */
package de.elronia.sissy.ui.tabs;

import de.elronia.sissy.ui.CPPHelper;
import de.elronia.sissy.ui.SWTHelper;
import de.elronia.sissy.ui.configbuilder.UIBasedSISSyConfigurationBuilder;
import de.teltadex.ipd.sdq.workflow.launchconfig.configbuilder.AbstractUIBasedConfigurationBuilder;
import de.teltadex.ipd.sdq.workflow.launchconfig.tabs.AbstractConfigBuilderTab;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * The default constructor shows both optional sections. Every widget change that matters goes
 * through a listener that marks the tab dirty and refreshes the dialog.
 */
public class SISSyTab extends AbstractConfigBuilderTab {
	/**
	 * Set once by the constructor. When false, no run checkbox is built, so every access to
	 * SISSY2GAST_CHECK_RUNSISSY in the map is guarded by this flag.
	 */
	private boolean shouldDisplayRunSissyOption;
	/**
	 * When false, the Export group with its four checkboxes and the Version-Id text is not
	 * created, and the load and save code checks this flag before touching those entries.
	 */
	private boolean shouldDisplayAdvancedOptions;
	/**
	 * Created anew in each createControl call, so initializeFrom and performApply work only after
	 * it. It holds input controls as well as the groups and composites that other methods look up
	 * and cast.
	 */
	private HashMap<String, Widget> id2widgetMap;
	
	/**
	 * Shared by configureLanguageGroupSwitcher and initializeInputAndLanguage, which both set its
	 * topControl to one of the three language composites. It starts with no top control.
	 */
	private StackLayout languageSettingsStackLayout;
	
	/* Widget identifier */
	public static final String SISSY2GAST_TEXT_INPUTFILE        =      "sissy2gast.textinputfile";
	/**
	 * Each identifier is both the id2widgetMap key and the launch configuration attribute name, so
	 * changing a value changes which stored attribute is read and written.
	 */
	public static final String SISSY2GAST_OPTION_JAVA           =      "sissy2gast.optionjava";
	public static final String SISSY2GAST_OPTION_CPP            =      "sissy2gast.optioncpp";
	public static final String SISSY2GAST_OPTION_DELPHI         =      "sissy2gast.optiondelphi";
	public static final String SISSY2GAST_TEXT_EXPRESSIONFILE   =      "sissy2gast.textexpressionfile";
	public static final String SISSY2GAST_CHECK_CLONEANALYSIS   =      "sissy2gast.checkcloneanalysis";
	public static final String SISSY2GAST_CHECK_COMMENTS        =      "sissy2gast.checkcomments";
	public static final String SISSY2GAST_COMBO_SOURCELEVEL     =      "sissy2gast.combosourcelevel";
	/**
	 * The stored value is an item string such as "CDT 3", which is what setDefaults writes and
	 * what loading falls back to.
	 */
	public static final String SISSY2GAST_COMBO_CDTVERSION      =      "sissy2gast.cdtversion";
	public static final String SISSY2GAST_CHECK_OMITEXTERNC     =      "sissy2gast.omitexternc";
	
	
	public static final String SISSY2GAST_TEXT_VERSIONID        =      "sissy2gast.versionid";
	public static final String SISSY2GAST_TEXT_LIBSRC           =      "sissy2gast.textlibsrc";
	public static final String SISSY2GAST_TEXT_LIBBIN           =      "sissy2gast.textlibbin";
	public static final String SISSY2GAST_TEXT_EXCLUDE          =      "sissy2gast.textexclude";
	public static final String SISSY2GAST_TEXT_INCLUDEFILE      =      "sissy2gast.textincludefile";
	public static final String SISSY2GAST_TEXT_DEFINITIONFILE   =      "sissy2gast.textdefinitionfile";
	public static final String SISSY2GAST_TABFOLDER_LANG        =      "sissy2gast.tabgrouplang";
	public static final String SISSY2GAST_TEXT_FREEPARAMETERS   =      "sissy2gast.freeparameters";
	public static final String SISSY2GAST_CHECK_EXPORT          =      "sissy2gast.checkexportyesno";
	public static final String SISSY2GAST_CHECK_APPEND          =      "sissy2gast.appendyesno";
	public static final String SISSY2GAST_CHECK_RUNSISSY        =      "sissy2gast.checkrunsissy";
	public static final String SISSY2GAST_CHECK_EXTRACTCPPONLY  =      "sissy2gast.extractcpponly";
	

	// ---------------- Here be Composites... -----------------------
	private static final String SISSYGROUP = "sissy2gast.sissygroup";
	/**
	 * These keys name containers only and are never used as attribute names. Only this class looks
	 * them up.
	 */
	private static final String SISSYLANGUAGESETTINGS = "sissy2gast.languagegroup";
	
	private static final String SISSY2GAST_JAVAGROUP = "sissy2gast.javagroup";
	private static final String SISSY2GAST_CPPGROUP = "sissy2gast.cppgroup";
	private static final String SISSY2GAST_DELPHIGROUP = "sissy2gast.delphigroup";
	// ---------------------------------------------------------------
	// ----------------------------------------------------------------
	// Some strings for labels
	private static final String JAVA_SETTINGS = "Java Settings";
	/**
	 * Captions written onto the Language Settings group when a language is picked, both by the
	 * radio listener and when a configuration is loaded.
	 */
	private static final String C_SETTINGS = "C/C++ Settings";
	private static final String DELPHI_SETTINGS = "Delphi Settings";
	
	/**
	 * Constructor
	 */
	public SISSyTab(){
		// Shows both the run checkbox and the advanced export options.
		this(true, true);
	}
	
	/**
	 * Constructor
	 * @param shouldDisplayRunSissyOption defines, whether the first section (run sissy yes/no) 
	 * 									  is being created or not.
	 * @param shouldDisplayAdvancedOptions defines, whether the advanced options are being created or not.
	 */
	public SISSyTab(boolean shouldDisplayRunSissyOption, boolean shouldDisplayAdvancedOptions) {
		this.shouldDisplayRunSissyOption = shouldDisplayRunSissyOption;
		this.shouldDisplayAdvancedOptions = shouldDisplayAdvancedOptions;
	}
	
	/**
	 * Builds the scroll container, its content, the optional run checkbox and then the parameter
	 * group. The run checkbox listener is wired only after createSISSyGroup because it needs that
	 * group to enable or disable.
	 */
	public void createControl(Composite parent) {
		// Rebuilding the map here drops references to widgets from any earlier call.
		id2widgetMap = new HashMap<String, Widget>();

		// Scollable Composite for container
		final ScrolledComposite scrollContainer = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.BORDER);
		scrollContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL));

		// Container
		final Composite container = new Composite(scrollContainer, SWT.NONE);
		GridLayout containerLayout= new GridLayout();
		container.setLayout(containerLayout);
		
		// Recomputes the minimum scroll height whenever the content is resized or moved, so the
		// vertical scrollbar follows the content's preferred height.
		container.addControlListener(new ControlListener() {

			public void controlResized(ControlEvent e) {
				scrollContainer
						.setMinHeight(container.computeSize(SWT.DEFAULT,
								SWT.DEFAULT).y);
			}

			public void controlMoved(ControlEvent e) {
				scrollContainer
						.setMinHeight(container.computeSize(SWT.DEFAULT,
								SWT.DEFAULT).y);
			}
		});

		// layout the container
		GridData containerLayoutData= new GridData(GridData.FILL_HORIZONTAL, GridData.FILL_VERTICAL);
		container.setLayoutData(containerLayoutData);

		// The scrolled composite shows only this one child, and every other control is nested
		// inside it.
		scrollContainer.setContent(container);

		// Add Controls
		// ###################################
		// SISSy - group
		if (shouldDisplayRunSissyOption) 
			{
			// Must come before the lookup below, which fetches this checkbox from the map.
			createSISSyCheckBox(container);
			}
		// The returned group is captured by the run listener below and toggled as a whole.
		Group sissyGroup = createSISSyGroup(container);

		//"Run SISSy" - logic
		if (shouldDisplayRunSissyOption) {
			
		// Present in the map because the same flag guarded createSISSyCheckBox.
		Button checkBoxRunSissy = (Button)id2widgetMap.get(SISSY2GAST_CHECK_RUNSISSY);

		checkBoxRunSissy.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Unchecking disables the parameter group through SWTHelper.setEnabledRecursively and
			// checking re-enables it. initializeFrom applies the same rule to the stored value.
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();
								
				if(!checkBoxRunSissy.getSelection()){
					SWTHelper.setEnabledRecursively(sissyGroup, false);
				}else{
					SWTHelper.setEnabledRecursively(sissyGroup, true);						
				}
			}});				
		}
		// With both expand flags set, the content stretches to fill the viewport. The minimum
		// height makes a scrollbar appear once the viewport is shorter than the content's
		// preferred height.
		scrollContainer.setExpandHorizontal(true);
		scrollContainer.setMinHeight(container.computeSize(SWT.DEFAULT,
		SWT.DEFAULT).y);
		scrollContainer.setExpandVertical(true);
		// Hands the scrolled composite to the framework as this tab's control.
		setControl(scrollContainer);
	}
	
	/**
	 * The call order fixes the on-screen order. The radios must exist before
	 * createLanguageSettingsGroup, because its switcher looks them up in the map.
	 */
	private Group createSISSyGroup(Composite parentComposite) { 
		Group sissyGroup = SWTHelper.addGroup(parentComposite, "SISSy Parameters");
				
		id2widgetMap.put(SISSYGROUP, sissyGroup);
		
		createSourceInputField(sissyGroup);
		if (shouldDisplayAdvancedOptions) {
			createExportToDBCheck(sissyGroup);
		}
		createLanguageSelectionCombo(sissyGroup);
		createLanguageSettingsGroup(sissyGroup);
		createAdditionalParameterInputField(sissyGroup);
		return sissyGroup;
	}	
	
	private void createAdditionalParameterInputField(Group sissyGroup){		
		Composite comp = SWTHelper.addComposite(sissyGroup);
		SWTHelper.addLabel(comp, "Other parameters"); 
		// Saved and loaded as a plain string under SISSY2GAST_TEXT_FREEPARAMETERS, and nothing in
		// this class parses it.
		Text textInput = SWTHelper.addText(comp, modifyListener, true);
		id2widgetMap.put(SISSY2GAST_TEXT_FREEPARAMETERS, textInput);
	}
	
	/**
	 * Returns the stacked composite, not the titled group. The group is reached through the map
	 * under SISSYLANGUAGESETTINGS so its caption can change with the language.
	 */
	private Composite createLanguageSettingsGroup(Group sissyGroup) {
		Group langGroup = SWTHelper.addGroup(sissyGroup, "Language Settings");
		
		id2widgetMap.put(SISSYLANGUAGESETTINGS, langGroup);
		
		Composite languageSettings = SWTHelper.addComposite(langGroup, 1);
		languageSettingsStackLayout = new StackLayout();
		// A StackLayout shows only its topControl, so no page is visible until a radio is picked
		// or a configuration is loaded.
		languageSettings.setLayout(languageSettingsStackLayout);
		// CREATE SUB COMPOSITES
		Composite javaComp = createJavaLanguageOptionsComposite(languageSettings);
	
		Composite cppComp = createCPPLanguageOptionsComposite(languageSettings);

		Composite delphiComp = createDelphiLanguageOptionsComposite(languageSettings);
		// Needs the three radios already in the map, so createLanguageSelectionCombo has to run
		// before this method.
		configureLanguageGroupSwitcher(javaComp, cppComp, delphiComp);
		return languageSettings;
	}

	/**
	 * Builds three radio buttons in one composite. SWT keeps radio buttons that share a parent
	 * mutually exclusive, so clicking leaves at most one language selected.
	 */
	private void createLanguageSelectionCombo(Group sissyGroup) {
		Composite comp = SWTHelper.addComposite(sissyGroup); 

		SWTHelper.addLabel(comp, "Language:");

		Composite optionComp = SWTHelper.addComposite(comp);

		Button optionJava = new Button(optionComp, SWT.RADIO);
		optionJava.setText("java");
				
		Button optionCPP = new Button(optionComp, SWT.RADIO);
		optionCPP.setText("cpp");
		
		Button optionDelphi = new Button(optionComp, SWT.RADIO);
		optionDelphi.setText("delphi");
		
		// Stored under identifiers that also serve as boolean attributes, one per language.
		id2widgetMap.put(SISSY2GAST_OPTION_JAVA, optionJava);		
		id2widgetMap.put(SISSY2GAST_OPTION_CPP, optionCPP);	
		id2widgetMap.put(SISSY2GAST_OPTION_DELPHI, optionDelphi);	
	}

	/**
	 * One listener serves all three radios. SWT fires a selection event both on the radio that
	 * turns off and on the one that turns on, and the listener checks the selection states rather
	 * than the event source, so either event leads to the same page.
	 */
	private void configureLanguageGroupSwitcher(final Composite javaGroup, final Composite cppGroup, final Composite delphiGroup){
		final Group langGroup = (Group)id2widgetMap.get(SISSYLANGUAGESETTINGS);
		final Button optionJava = (Button)id2widgetMap.get(SISSY2GAST_OPTION_JAVA);
		final Button optionCPP = (Button)id2widgetMap.get(SISSY2GAST_OPTION_CPP);
		final Button optionDelphi = (Button)id2widgetMap.get(SISSY2GAST_OPTION_DELPHI);
				
		SelectionListener languageSwitchListener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
				updateLaunchConfigurationDialog();
				
				// Checked in the order java, cpp, delphi. If no radio is selected, no branch runs
				// and the current page and caption stay.
				if(optionJava.getSelection()){
						languageSettingsStackLayout.topControl = javaGroup;       
						langGroup.setText(JAVA_SETTINGS);						
					} else 					
					if(optionCPP.getSelection()){
						languageSettingsStackLayout.topControl = cppGroup;      
						langGroup.setText(C_SETTINGS);
					} else
					if(optionDelphi.getSelection()){
						languageSettingsStackLayout.topControl = delphiGroup;      
						langGroup.setText(DELPHI_SETTINGS);
					}
					// A StackLayout shows the new topControl only when laid out again.
					langGroup.layout(true, true);
			}
		};
		
		optionJava.addSelectionListener(languageSwitchListener);		
		optionCPP.addSelectionListener(languageSwitchListener);
		optionDelphi.addSelectionListener(languageSwitchListener);
	}
	
	/**
	 * The C/C++ page holds the omit checkbox, a five-column row and two file fields. The five
	 * columns hold the separator, label and combo from createCDTVersionCombo, the extract-only
	 * composite and the header-finder button.
	 */
	private Composite createCPPLanguageOptionsComposite(Composite languageSettings) {		
		Composite cppGroup = SWTHelper.addComposite(languageSettings);		 	
		id2widgetMap.put(SISSY2GAST_CPPGROUP, cppGroup);
		
		createOmitExternCCheckbox(cppGroup);
		
		Composite comp = SWTHelper.addComposite(cppGroup, 5);
		
		createCDTVersionCombo(comp);		
		createExtractCPPOnlyCheckbox(comp);
		
		// Reads the input paths field when clicked, so it uses the text shown at that moment, not
		// a stored value.
		createButtonFindHPPFiles(comp);
		
		// Registers its text under SISSY2GAST_TEXT_INCLUDEFILE, where the header-finder button
		// later writes the path of the file it created.
		SWTHelper.createTextAndTwoFileChooser(SISSY2GAST_TEXT_INCLUDEFILE,
				id2widgetMap,
				cppGroup,
				"File containing additional include folders (one per line):",
				modifyListener,
				1, false);
		
		SWTHelper.createTextAndTwoFileChooser(SISSY2GAST_TEXT_DEFINITIONFILE,
				id2widgetMap,
				cppGroup,
				"File with macro configuration (each definition is a name=value pair):",
				modifyListener,
				1, false);
		return cppGroup; 
	}
	
	/**
	 * The Delphi page is empty, so picking Delphi only changes the visible page and caption.
	 */
	private Composite createDelphiLanguageOptionsComposite(Composite languageSettings) {
		Composite delphiGroup = SWTHelper.addComposite(languageSettings);
		id2widgetMap.put(SISSY2GAST_DELPHIGROUP, delphiGroup);
		return delphiGroup;
	}
	
	private void createButtonFindHPPFiles(Composite comp){
		Button btnFindHPPFiles = new Button(comp, SWT.NONE);
		btnFindHPPFiles.setText("Find *.h and *.hpp and list directories in a file for all input paths...");
		btnFindHPPFiles.setToolTipText("A new file is being created.");
		btnFindHPPFiles.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				// Stays empty when the dialog is cancelled, which skips all the work below.
				String resultOpenFileDialog = "";
                FileDialog dialog = new FileDialog(getShell(),SWT.SAVE);
                dialog.setText("Select a File...");
                if (dialog.open() != null) {
                    // Joins the dialog's folder and file name. For folder /work and name inc.txt
                    // this gives /work/inc.txt where the separator is a slash.
                    resultOpenFileDialog = dialog.getFilterPath() + File.separator + dialog.getFileName();
                    
                }
                if (!resultOpenFileDialog.equals("")) {
                	
                	ArrayList<String> path = new ArrayList<String>();
                	String inputPaths = ((Text)id2widgetMap.get(SISSY2GAST_TEXT_INPUTFILE)).getText();
                	// Input paths are separated by semicolons; line breaks are stripped, blanks
                	// trimmed and empty entries dropped. For "src; lib ;;" the list is [src, lib].
                	for(String pathString : inputPaths.split(";")) {
                		pathString = pathString.replace("\r", "");
                		pathString = pathString.replace("\n", "");
                		pathString = pathString.trim();
                		if (!pathString.equals("")) {
                			path.add(pathString);                			
                		}
                	}
                    try {
                    	// The include-file field gets the new path only after the write and the
                    	// success message. An exception from any of these steps ends in an error
                    	// box instead.
                    	CPPHelper.writeHPPFoldersToFile(path, resultOpenFileDialog);
						SWTHelper.showMessageBox(getShell(), "Success", "File successfully created.");
						((Text)id2widgetMap.get(SISSY2GAST_TEXT_INCLUDEFILE)).setText(resultOpenFileDialog);
                    }
                    catch (Exception exception) {                    	
                    	SWTHelper.showMessageBox(getShell(), "Error", exception.toString());
                    }                    
                }
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}			
		});
	}
	
	/**
	 * The 20x20 separator label only pads the row. Index 0, "CDT 3", is preselected to match the
	 * fallback used in initializeLanguageSpecifics.
	 */
	private void createCDTVersionCombo(Composite comp) {
		Label label = new Label(comp, SWT.SEPARATOR);
		GridData gd = new GridData();
		gd.widthHint = 20;
		gd.heightHint = 20;
		label.setLayoutData(gd);
	
		SWTHelper.addLabel(comp, "CDT Version:");
		Combo combo = new Combo (comp, SWT.READ_ONLY);
		combo.add("CDT 3");
		combo.add("CDT 6");
		
		// The combo's text is what gets saved under this key, and loading puts the stored string
		// back with setText.
		id2widgetMap.put(SISSY2GAST_COMBO_CDTVERSION, combo);
		
		combo.addSelectionListener(selectionListener);
		combo.select(0);
	}
	
	/**
	 * Wraps the checkbox in its own two-column composite, with a 20x20 separator label as spacing
	 * in front of it.
	 */
	private void createExtractCPPOnlyCheckbox(Composite cppGroup) {
		Composite comp = SWTHelper.addComposite(cppGroup, 2);
		Label label = new Label(comp, SWT.SEPARATOR);
		GridData gd = new GridData();
		gd.widthHint = 20;
		gd.heightHint = 20;
		label.setLayoutData(gd);

		Button checkBox = new Button(comp, SWT.CHECK | SWT.LEFT);
		checkBox.setText("Extract only CPP files");
		checkBox.addSelectionListener(selectionListener);
		
		id2widgetMap.put(SISSY2GAST_CHECK_EXTRACTCPPONLY, checkBox);
	}
		
	/**
	 * The Java page holds the library and exclude fields, then the source-level combo. Item 0,
	 * "5.0", is preselected and matches both the value setDefaults writes and the loading
	 * fallback.
	 */
	private Composite createJavaLanguageOptionsComposite(Composite languageSettings) {
		Composite javaComp = SWTHelper.addComposite(languageSettings, 1);
		id2widgetMap.put(SISSY2GAST_JAVAGROUP, javaComp);
		
		createLibraryInputFields(javaComp);
		
		Composite comp = SWTHelper.addComposite(javaComp);	 
		
		SWTHelper.addLabel(comp, "Source level:"); 
		Combo combo = new Combo (comp, SWT.READ_ONLY);
		combo.add("5.0");
		combo.add("1.4");
		combo.add("1.3");
 
		id2widgetMap.put(SISSY2GAST_COMBO_SOURCELEVEL, combo);
		
		combo.addSelectionListener(selectionListener);
		combo.select(0);
	
		return javaComp;
		}

	/**
	 * Builds three text fields, all wired to modifyListener. The same local variable is reused for
	 * each one before it is stored under its own key.
	 */
	private void createLibraryInputFields(Composite sissyGroup) {
 		Group srcGroup=SWTHelper.addGroup(sissyGroup, "Library, Exclude");
 		 		
 		Composite comp = SWTHelper.addComposite(srcGroup);
 		SWTHelper.addLabel(comp, "Libraries (src):"); 
		Text textLib = SWTHelper.addText(comp, modifyListener);
		id2widgetMap.put(SISSY2GAST_TEXT_LIBSRC, textLib);

		comp = SWTHelper.addComposite(srcGroup);
 		SWTHelper.addLabel(comp, "Libraries (bin):"); 
		textLib = SWTHelper.addText(comp, modifyListener, true);
		id2widgetMap.put(SISSY2GAST_TEXT_LIBBIN, textLib);
		
		comp = SWTHelper.addComposite(srcGroup);
 		SWTHelper.addLabel(comp, "Exclude:"); 
		textLib = SWTHelper.addText(comp, modifyListener);
		id2widgetMap.put(SISSY2GAST_TEXT_EXCLUDE, textLib);
	}

	/**
	 * Called only through createExportToDBCheck, so these checkboxes exist only when advanced
	 * options are shown.
	 */
	private void createAdvancedSissyOptionsCheck(Group exportGroup) {
		createExportToDBCheckbox(exportGroup);
		createExportCommentsCheckbox(exportGroup);
		createRunCloneAnalysisCheckbox(exportGroup);
	}
	
	private void createRunCloneAnalysisCheckbox(Group exportGroup) {
		Button checkBoxCloneAnalysis = new Button(exportGroup, SWT.CHECK);
		checkBoxCloneAnalysis.setText("Run Clone Analysis");
		
		checkBoxCloneAnalysis.addSelectionListener(selectionListener);		
		id2widgetMap.put(SISSY2GAST_CHECK_CLONEANALYSIS, checkBoxCloneAnalysis);		
	}	
	
	private void createExportCommentsCheckbox(Group exportGroup) {
		Button checkBoxComment = new Button(exportGroup, SWT.CHECK);
		checkBoxComment.setText("export the text of code comments into database");
		
		checkBoxComment.addSelectionListener(selectionListener);		
		id2widgetMap.put(SISSY2GAST_CHECK_COMMENTS, checkBoxComment);
	}
	
	/**
	 * This class only stores the checkbox state under SISSY2GAST_CHECK_OMITEXTERNC. The tooltip is
	 * the only description of its effect here.
	 */
	private void createOmitExternCCheckbox(Composite cppGroup) {
		Button checkBoxOmitExternC = new Button(cppGroup, SWT.CHECK);
		checkBoxOmitExternC.setText("Omit Critical Code");
		checkBoxOmitExternC.setToolTipText("Excludes from code the following: \n" +
										"1) extern \"C\" { ... } => /* extern \"C\" { */ ... /* } */ \n" +
										"2) _asm { ... } => /* _asm { ... } */ \n" +
										"3) typedef struct I...; => /* typedef struct I...; */ \n" +
										"4) #... => //#...");
		
		checkBoxOmitExternC.addSelectionListener(selectionListener);		
		id2widgetMap.put(SISSY2GAST_CHECK_OMITEXTERNC, checkBoxOmitExternC);
	}
	
	private Group createExportToDBCheck(Group sissyGroup) {
		// The Export group and its checkboxes exist only when advanced options are shown.
		// Their readers and writers guard on the same flag.
		Group exportGroup = SWTHelper.addGroup(sissyGroup, "Export");
		createAdvancedSissyOptionsCheck(exportGroup);
		return exportGroup;	
	}	
	
	/**
	 * Builds the export and append checkboxes and the Version-Id text. The two checkboxes are
	 * independent, and nothing here disables append when export is off.
	 */
	private void createExportToDBCheckbox(Group exportGroup) {
		Button checkBoxExport = new Button(exportGroup, SWT.CHECK);
		checkBoxExport.setText("export model to database");
		id2widgetMap.put(SISSY2GAST_CHECK_EXPORT, checkBoxExport);		
		
		checkBoxExport.addSelectionListener(selectionListener);		
				
		Button checkBoxAppend = new Button(exportGroup, SWT.CHECK);
		checkBoxAppend.setText("append model to existing database");		
		id2widgetMap.put(SISSY2GAST_CHECK_APPEND, checkBoxAppend);
	 
		checkBoxAppend.addSelectionListener(selectionListener);

		SWTHelper.addLabel(exportGroup,"Version-Id:");
		Text versionTextInput = SWTHelper.addText(exportGroup, modifyListener, false);
		id2widgetMap.put(SISSY2GAST_TEXT_VERSIONID, versionTextInput);
	}
	
	/**
	 * The semicolon-separated paths entered here are later split by the header-finder button and
	 * saved under SISSY2GAST_TEXT_INPUTFILE.
	 */
	private void createSourceInputField(Composite parent){
	
		SWTHelper.createTextAndTwoFileChooser(SISSY2GAST_TEXT_INPUTFILE,
				id2widgetMap,
				parent,
				"Input paths:",
				modifyListener,
				2, true);
	}
	
	/**
	 * The group has an empty caption. createControl ignores the return value and fetches the
	 * checkbox from the map instead.
	 */
	private Button createSISSyCheckBox(Composite container) {
		Group runsissyGroup = SWTHelper.addGroup(container, "");
		
		Button checkBoxRunSissy= new Button(runsissyGroup, SWT.CHECK);
		checkBoxRunSissy.setText("Run Extraction");
		
		id2widgetMap.put(SISSY2GAST_CHECK_RUNSISSY, checkBoxRunSissy);		
		return checkBoxRunSissy;		 
	}

	// ##############################################
	// LISTENERS
	private final SelectionListener selectionListener = new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent e) {
		}

		// Used by every checkbox and combo that has no logic of its own: a selection only marks
		// the tab dirty and refreshes the dialog.
		public void widgetSelected(SelectionEvent e) {
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	};

	/**
	 * Instance initializers run before the constructor body, so this listener and
	 * selectionListener are set before createControl hands them to widgets, even though they are
	 * declared below the builder methods.
	 */
	private final ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			setDirty(true);
			updateLaunchConfigurationDialog();
		}
	};

	@Override
	public String getName() { 
		// Label of the tab in the launch dialog.
		return "SISSy";
	}

	/**
	 * Loads input and language, then library fields, language specifics, advanced options and the
	 * run state, in that order. A CoreException from any read stops the remaining steps and shows
	 * an error box, so later widgets keep their previous values.
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// input and language
			initializeInputAndLanguage(configuration);
			
			// sources
			initializeSources(configuration);
			
			// language specifics
			initializeLanguageSpecifics(configuration);
						
			// advanced options
			initializeAdvancedOptions(configuration);
			
			if (shouldDisplayRunSissyOption) {
				// Defaults to false when missing. Enablement of the whole parameter group follows
				// this value, as in the run checkbox listener.
				boolean runSissyEnabled = configuration.getAttribute(SISSY2GAST_CHECK_RUNSISSY, false);
				((Button)id2widgetMap.get(SISSY2GAST_CHECK_RUNSISSY)).setSelection(runSissyEnabled);
				SWTHelper.setEnabledRecursively(((Group)id2widgetMap.get(SISSYGROUP)), runSissyEnabled);
			}
		}
		catch (CoreException e) {
			SWTHelper.showMessageBox(getShell(), "Error", e.toString());
		}
	}

	/**
	 * Guarded because these four checkboxes are built only with advanced options, and the map
	 * holds no entries for them otherwise.
	 */
	private void initializeAdvancedOptions(ILaunchConfiguration configuration) throws CoreException {
		if (shouldDisplayAdvancedOptions) {
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_CHECK_COMMENTS);			
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_CHECK_CLONEANALYSIS);	
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_CHECK_EXPORT);
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_CHECK_APPEND);
		}
	}

	private void initializeLanguageSpecifics(ILaunchConfiguration configuration) throws CoreException {
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_FREEPARAMETERS);
				
		// Falls back to 5.0, the first combo item, when the attribute is missing.
		String sourcelevel = configuration.getAttribute(SISSY2GAST_COMBO_SOURCELEVEL, "5.0");
		((Combo)id2widgetMap.get(SISSY2GAST_COMBO_SOURCELEVEL)).setText(sourcelevel);
		
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_DEFINITIONFILE);
		
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_INCLUDEFILE);
		
		// Falls back to CDT 3, matching setDefaults and the preselected item.
		String cdtversion = configuration.getAttribute(SISSY2GAST_COMBO_CDTVERSION, "CDT 3");
		((Combo)id2widgetMap.get(SISSY2GAST_COMBO_CDTVERSION)).setText(cdtversion);

		TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_CHECK_OMITEXTERNC);		
		TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_CHECK_EXTRACTCPPONLY);		
	}

	private void initializeSources(ILaunchConfiguration configuration) throws CoreException {
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_LIBBIN);
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_LIBSRC);
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_EXCLUDE);
		
		// The Version-Id field exists only with the advanced options.
		if (shouldDisplayAdvancedOptions) {
			TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_VERSIONID);		
		}
	}

	/**
	 * setSelection on a radio sends no selection event, so the page and caption are switched here
	 * directly. Each language attribute is checked on its own: if several are true the later check
	 * wins, and if none is true all radios end up deselected and the page stays as it was.
	 */
	private void initializeInputAndLanguage(ILaunchConfiguration configuration) throws CoreException {
		TabHelper.initializeText(id2widgetMap, configuration, SISSY2GAST_TEXT_INPUTFILE);
		if (configuration.getAttribute(SISSY2GAST_OPTION_JAVA, false)) {
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_OPTION_JAVA);
			languageSettingsStackLayout.topControl = (Composite)id2widgetMap.get(SISSY2GAST_JAVAGROUP);	
			((Group)id2widgetMap.get(SISSYLANGUAGESETTINGS)).setText(JAVA_SETTINGS);
		} else {
			((Button)id2widgetMap.get(SISSY2GAST_OPTION_JAVA)).setSelection(false);
		}
		
		if (configuration.getAttribute(SISSY2GAST_OPTION_CPP, false)) {
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_OPTION_CPP);
			languageSettingsStackLayout.topControl = (Composite)id2widgetMap.get(SISSY2GAST_CPPGROUP);
			((Group)id2widgetMap.get(SISSYLANGUAGESETTINGS)).setText(C_SETTINGS);
		} else {
			((Button)id2widgetMap.get(SISSY2GAST_OPTION_CPP)).setSelection(false);
		}
		
		if (configuration.getAttribute(SISSY2GAST_OPTION_DELPHI, false)) {
			TabHelper.initializeButton(id2widgetMap, configuration, SISSY2GAST_OPTION_DELPHI);
			languageSettingsStackLayout.topControl = (Composite)id2widgetMap.get(SISSY2GAST_DELPHIGROUP);
			((Group)id2widgetMap.get(SISSYLANGUAGESETTINGS)).setText(DELPHI_SETTINGS);
		} else {
			((Button)id2widgetMap.get(SISSY2GAST_OPTION_DELPHI)).setSelection(false);
		}
		
	}

	/**
	 * Writes the general values, then the run flag and the export group. For a hidden section,
	 * fixed values replace widget state: run is forced true, export true, and append, comments and
	 * clone analysis false, the same values setDefaults writes.
	 */
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		saveGeneralValues(configuration);
		
		// Run Extraction
		if (shouldDisplayRunSissyOption) {
			TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_RUNSISSY);
		} else {
			configuration.setAttribute(SISSY2GAST_CHECK_RUNSISSY, true);			
		}
				
		
		if (shouldDisplayAdvancedOptions) {
			TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_COMMENTS);
			TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_CLONEANALYSIS);
			TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_EXPORT);
			TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_APPEND);
		} else {
			configuration.setAttribute(SISSY2GAST_CHECK_EXPORT, true);	
			configuration.setAttribute(SISSY2GAST_CHECK_APPEND, false);			
			configuration.setAttribute(SISSY2GAST_CHECK_COMMENTS, false);		
			configuration.setAttribute(SISSY2GAST_CHECK_CLONEANALYSIS, false);			
		}
	}

	/**
	 * Saves all three language radios, so the stored flags mirror the radio states. Version-Id is
	 * skipped when the advanced section is hidden, which leaves any stored value unchanged.
	 */
	private void saveGeneralValues(ILaunchConfigurationWorkingCopy configuration) {
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_INPUTFILE);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_LIBBIN);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_LIBSRC);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_EXCLUDE);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_DEFINITIONFILE);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_INCLUDEFILE);
		if (shouldDisplayAdvancedOptions) {
			TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_VERSIONID);
		}
		TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_OPTION_CPP);
		TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_OPTION_JAVA);
		TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_OPTION_DELPHI);
		TabHelper.saveComboValue(id2widgetMap, configuration, SISSY2GAST_COMBO_SOURCELEVEL);
		TabHelper.saveComboValue(id2widgetMap, configuration, SISSY2GAST_COMBO_CDTVERSION);
		TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_OMITEXTERNC);
		TabHelper.saveButtonValue(id2widgetMap, configuration, SISSY2GAST_CHECK_EXTRACTCPPONLY);
		TabHelper.saveTextValue(id2widgetMap, configuration, SISSY2GAST_TEXT_FREEPARAMETERS);
	}

	/**
	 * Seeds Java as the language, turns export and run on, and turns the listed flags off. Text
	 * fields and the extract-only flag get no values here.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(SISSY2GAST_OPTION_JAVA, true);
		configuration.setAttribute(SISSY2GAST_OPTION_CPP, false);
		configuration.setAttribute(SISSY2GAST_OPTION_DELPHI, false);
		configuration.setAttribute(SISSY2GAST_CHECK_EXPORT, true);
		configuration.setAttribute(SISSY2GAST_CHECK_APPEND, false);
		configuration.setAttribute(SISSY2GAST_CHECK_RUNSISSY, true);
		configuration.setAttribute(SISSY2GAST_CHECK_COMMENTS, false);
		configuration.setAttribute(SISSY2GAST_CHECK_CLONEANALYSIS, false);
		configuration.setAttribute(SISSY2GAST_COMBO_SOURCELEVEL, "5.0");
		configuration.setAttribute(SISSY2GAST_COMBO_CDTVERSION, "CDT 3");
		configuration.setAttribute(SISSY2GAST_CHECK_OMITEXTERNC, false);
	}

	/**
	 * Builds a fresh UIBasedSISSyConfigurationBuilder over the launch configuration's full
	 * attribute map on each call. A CoreException from getAttributes propagates to the caller.
	 */
	@Override
	protected AbstractUIBasedConfigurationBuilder<?> getConfigurationBuilder(
			ILaunchConfiguration launchConfig) throws CoreException {
		return new UIBasedSISSyConfigurationBuilder(
				launchConfig.getAttributes());
	}

}
