package de.elronia.sissy.dashboardgenerator;

import de.elronia.sissy.persistence.JDBCWrapper;
import de.teltadex.ipd.sdq.workflow.IJob;
import de.teltadex.ipd.sdq.workflow.exceptions.JobFailedException;
import de.teltadex.ipd.sdq.workflow.exceptions.RollbackFailedException;
import de.teltadex.ipd.sdq.workflow.exceptions.UserCanceledException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class imports data from patterndetection-result-database 
 * and writes dashboard HTML pages and an XML-file named pattern.xml
 * into the configured target directory.
 * 
 *
 */
public class DashboardGeneratorJob implements IJob {

	private DashboardGeneratorConfiguration configuration;

	/**
	 * 
	 * @param configuration Configuration for dashboard generation.
	 */
	public DashboardGeneratorJob(DashboardGeneratorConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Order matters: both views are created first because the two generation steps query
	 * ProblemTimeNum and problemtime.
	 */
	public void execute(IProgressMonitor monitor) throws JobFailedException, UserCanceledException {
		importInitFile();
		generateViewsAndImportDataFromDatabase();
		generateXmlAndImportDataFromDatabase();
	}

	public String getName() {
		return "Dashboard Generator";
	}

	/**
	 * Nothing is undone; created views and written files stay.
	 */
	public void rollback(IProgressMonitor monitor) throws RollbackFailedException {
	}

	/**
	 * Creates the database views ProblemTimeNum and problemtime
	 * which are used for the dashboard generation.
	 */
	private void importInitFile() {
		JDBCWrapper jdbcWrapper = JDBCWrapper.createJDBCWrapper(configuration
				.getDatabaseConfiguration());
		jdbcWrapper.getConnection();
		
		createViewProblemTimeNumOfInstances(jdbcWrapper);
		
		createViewProblemTime(jdbcWrapper);
	}

	/**
	 * Generate dashboard HTML files (Overview page and details page for each pattern).
	 * Pattern details are shown for the most recent N analysis runs, where N is chosen
	 * by configuration.
	 */
	private void generateViewsAndImportDataFromDatabase() {
		JDBCWrapper jdbcWrapper = JDBCWrapper.createJDBCWrapper(configuration.getDatabaseConfiguration());
		jdbcWrapper.getConnection();
		
		List<String> kindofproblems = retrieveProblemIds( jdbcWrapper);
		List<String> analysistimestamps = retrieveAnalysisTimestamps( jdbcWrapper);
		List<List<String>> targetLines = new ArrayList<List<String>>();
		List<List<String>> targetLinks = new ArrayList<List<String>>();
		List<String> lines = new ArrayList<String>();
		List<String> linkofinstances = new ArrayList<String>();
		
		/* write ProblemType and NumberofInstances to target file (overview page for dashboard) */
		String resourceFolder = Activator.getDefault().getResourceFolderPath().getAbsolutePath();
		String resultFolder = configuration.getDashboardTargetDirectoryPath();
		// Header row: an empty corner cell, then one cell per timestamp. The links row mirrors it
		// with empty strings so both tables keep the same row and column indices.
		lines.add("");
		linkofinstances.add("");
		for (String timestamp : analysistimestamps) {
			lines.add(timestamp);
			linkofinstances.add("");
		}
		targetLines.add(lines);
		targetLinks.add(linkofinstances);
		// 1-based counter that names the detail pages link_p<problemcounter>_t<n>.html; both calls
		// below receive it, so link and file names match.
		int problemcounter=0;
		for (String problem : kindofproblems){
			problemcounter++;			
			lines = new ArrayList<String>();
			linkofinstances = new ArrayList<String>();
			lines.add(problem);
			linkofinstances.add("");
			calculateAndSetNumberOfInstances(jdbcWrapper, lines, linkofinstances,
					problemcounter, problem, analysistimestamps.size());
			calculateAndSetProblemInstanceProperties(jdbcWrapper, analysistimestamps, 
					resourceFolder, resultFolder,problemcounter, problem);
			targetLines.add(lines);
			targetLinks.add(linkofinstances);
		}
		XMLManager.writeHTML(resourceFolder+"/template1.html", resultFolder+"/"+"overview.html", targetLines, targetLinks,"System\u00fcberblick");
	}

	/**
	 * calculates number of pattern instances and setting a link (if on center of detailed view)
	 * for colored "X" and count-value to dashboard html result page
	 *  
	 * @param jdbcWrapper jdbcWrapper
	 * @param lines lines
	 * @param linkofinstances links of instances
	 * @param problemcounter number of pattern type
	 * @param problem pattern type 
	 * @param analysistimestampsSize number of analysis run timestamps
	 */

	private void calculateAndSetNumberOfInstances(JDBCWrapper jdbcWrapper,
			List<String> lines, List<String> linkofinstances, int problemcounter,
			String problem, int analysistimestampsSize) {
		// problemtime pairs every kind with every timestamp, so the left join gives one row per
		// run, with a null count where the kind had no instances.
		String numberOfInstancesQuery = "select A.kindofproblem, A.analysistimestamp , B.numberofinstances from problemtime A left outer join ProblemTimeNum B on (A.kindofproblem=B.kindofproblem and A.analysistimestamp=B.analysistimestamp) where A.kindofproblem='"
			+escapeSqlString(problem)+"' order by A.analysistimestamp" + ";";
		ResultSet rsNumberofProblemInstances = jdbcWrapper.executeQuery(numberOfInstancesQuery);
		
		String numberOfDetailedTimestamps = configuration.getDashboardNumberOfRecords();
		int maxNumber = 0;
		try{
			// Integer.parseInt also throws NumberFormatException on null, so a missing setting
			// gives maxNumber 0 and no cell gets a link.
			maxNumber = Integer.parseInt(numberOfDetailedTimestamps);
		}catch (NumberFormatException e){
			/* maxNumber = 0 */
		}
		
		int numberOfInstancesColumn=3;
		try {
			int timecounter=0;
			// timecounter is the 1-based timestamp position; the rows come in the same ascending
			// order as retrieveAnalysisTimestamps.
			while (rsNumberofProblemInstances.next()) {
				timecounter++;
				String value = rsNumberofProblemInstances
						.getString(numberOfInstancesColumn);
				if (value == null || value.isEmpty()) {
					lines.add("X");
					linkofinstances.add("");
				} else {
					/* For link for colored "X" to detailed view */
					lines.add(value);
					/* Set Links (if on center of detailed view) */
					if (timecounter > analysistimestampsSize-maxNumber){
						linkofinstances.add("link_p" + problemcounter + "_t" + timecounter + ".html");
					}else{
						linkofinstances.add(null);
					}
				}								
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}		
	}

	/**
	 * calculates properties of pattern instances and setting a link (if on center of detailed view)
	 * for detailed view result page 
	 * @param jdbcWrapper
	 * @param analysistimestamps
	 * @param resourceFolder
	 * @param resultFolder
	 * @param problemcounter
	 * @param problem
	 */
	private void calculateAndSetProblemInstanceProperties(
			JDBCWrapper jdbcWrapper, List<String> analysistimestamps,
			String resourceFolder, String resultFolder, int problemcounter,
			String problem) {
		String numberOfDetailedTimestamps = configuration.getDashboardNumberOfRecords();
		int maxNumber = 0;
		try{
			maxNumber = Integer.parseInt(numberOfDetailedTimestamps);
		}catch (NumberFormatException e){
			/* maxNumber = 0 */
		}
		List<String> filteredtimestamps=analysistimestamps;
		int timecounter=0;
		// With 10 timestamps and maxNumber 3, this keeps indices 7 to 9 and starts timecounter at
		// 7, so pages are named _t8 to _t10. When maxNumber is at least the count, all runs are
		// kept and numbering starts at 1.
		if (analysistimestamps.size() > maxNumber){
			filteredtimestamps = analysistimestamps.subList(analysistimestamps.size()-maxNumber, analysistimestamps.size());
			timecounter = analysistimestamps.size()-maxNumber;
		}
		
		for (String timestamp : filteredtimestamps){
			timecounter++;
			List<List<String>> targetLinesProperties = new ArrayList<List<String>>();

			String problemInstancesPropertiesQuery = "select * from tproblemproperties where problemid in "+
					"(select id from tproblems where kindofproblem = #PROBLEM and analysistimestamp = #TIMESTAMP)"+
					" order by id;";
			problemInstancesPropertiesQuery = problemInstancesPropertiesQuery.replace("#PROBLEM", "'"+escapeSqlString(problem)+"'");
			problemInstancesPropertiesQuery = problemInstancesPropertiesQuery.replace("#TIMESTAMP", "'"+escapeSqlString(timestamp)+"'");
			
			ResultSet rsProblemInstancesProperties = jdbcWrapper
			.executeQuery(problemInstancesPropertiesQuery);
			int propertiesNameColumn=3;
			int propertiesValueColumn=4;
			int oldproblemid=0;
			try {
				// A detail page is written only when the run has at least one property row.
				if (rsProblemInstancesProperties.next()) {
					try {
						do {
							String propertiesName = rsProblemInstancesProperties
									.getString(propertiesNameColumn);
							String propertiesValue = rsProblemInstancesProperties
									.getString(propertiesValueColumn);
							// Column 2 holds problemid.
							String currentProblemId = rsProblemInstancesProperties
									.getString(2);
							ArrayList<String> column = createColumn(
									propertiesName, propertiesValue);
							// A "-" row separates instances whenever problemid changes.
							// oldproblemid 0 means nothing has been seen yet, so no separator
							// comes before the first instance.
							if (Integer.parseInt(currentProblemId) != oldproblemid
									&& oldproblemid != 0) {
								ArrayList<String> seperator = new ArrayList<String>();
								seperator.add("-");
								targetLinesProperties.add(seperator);
							}
							targetLinesProperties.add(column);
							oldproblemid = Integer.parseInt(currentProblemId);
						} while (rsProblemInstancesProperties.next());
					} catch (SQLException e) {
					   e.printStackTrace();
					}
					String targetLinksProperties = "link_p" + problemcounter + "_t"
					+ timecounter + ".html";
					XMLManager.writeHTML(resourceFolder + "/template2.html", resultFolder+"/"+targetLinksProperties,
					targetLinesProperties, null, "Problemmuster: " + problem
					+ " Timestamp: " + timestamp);
				}
			} catch (SQLException e) {
					e.printStackTrace();
			}					
		}
	}

	/**
	 * Escapes single quotes so that the value can be embedded in a quoted SQL string literal.
	 */
	private static String escapeSqlString(String value) {
		// String.valueOf turns null into the text "null". Quotes are doubled, so a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}

	private ArrayList<String> createColumn(String propertiesName,
			String propertiesValue) {
		ArrayList<String> column = new ArrayList<String>();
		column.add(propertiesName);
		column.add(propertiesValue);
		return column;
	}

	private void createViewProblemTime(JDBCWrapper jdbcWrapper) {
		// Joined on true, this is a cross product: every kind appears once per analysis run, even
		// where it had no instances.
		jdbcWrapper
				.executeQuery("create or replace view problemtime AS select distinct A.kindofproblem, B.analysistimestamp from tproblems A inner join (select distinct analysistimestamp from tproblems ) as B on true order by A.kindofproblem,B.analysistimestamp;");
	}

	private List<String> retrieveAnalysisTimestamps(JDBCWrapper jdbcWrapper) {
		List<String> analysistimestamps = new ArrayList<String>();
		ResultSet rsTimestamps = jdbcWrapper
				.executeQuery("select distinct analysistimestamp from tproblems order by 1;");
		try {
			while (rsTimestamps.next()) {
				analysistimestamps.add(rsTimestamps.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return analysistimestamps;
	}

	private List<String> retrieveProblemIds(JDBCWrapper jdbcWrapper) {
		List<String> kindofproblems = new ArrayList<String>();
		ResultSet rsProblemKinds = jdbcWrapper
				.executeQuery("select distinct kindofproblem from tproblems;");
		try {
			while (rsProblemKinds.next()) {
				kindofproblems.add(rsProblemKinds.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return kindofproblems;
	}
	
	/**
	 * Generate the pattern.xml file the presentation of the database result tables
	 * for browsing by the internet browser
	 */
	private void generateXmlAndImportDataFromDatabase(){
		JDBCWrapper jdbcWrapper = JDBCWrapper.createJDBCWrapper(configuration
				.getDatabaseConfiguration());
		jdbcWrapper.getConnection();
		
		String resultFolder = configuration.getDashboardTargetDirectoryPath();
		List<String> timestamps = retrieveAnalysisTimestamps( jdbcWrapper);
		
		List<String> kindOfProblems = retrieveProblemIds( jdbcWrapper);
		
		
		/* the maximum number of detailed pattern instances view */
		String numberOfDetailedTimestamps = configuration.getDashboardNumberOfRecords();
		int maxNumber = 0;
		try{
			maxNumber = Integer.parseInt(numberOfDetailedTimestamps);
		}catch (NumberFormatException e){
			/* maxNumber = 0 */
		}
		
		Document document = DocumentHelper.createDocument();
		Element root = XMLManager.setRootXML(document);
		
		int ocounter=0;
		Boolean showDetails=true;
		for(String problemtimestamp: timestamps ){
			// The ID value includes the quotes, for example '0'.
			String oid = "'"+ocounter+"'";
			Element elementTimestamp = XMLManager.writeElementtoXML(root, oid, "timestamp"); 
			XMLManager.writeAttributetoXML(elementTimestamp, "date", problemtimestamp);
			Element elementProblemPatternlist = XMLManager.writeElementtoXML(elementTimestamp,null,"problempatternlist");
			ocounter++;
			
			/* Get kind of problems for each timestamp (means: get the problem ids of all patterns for an analysis run) */
			kindOfProblems = getProblemIdAtCenternTimestamp(jdbcWrapper, problemtimestamp, "ProblemTimeNum");

			/* Details are only shown for the most recent maxNumber timestamps */
			if(timestamps.size() > maxNumber){
				if(ocounter < timestamps.size()-maxNumber+1){
					showDetails = false;
				} else {
					showDetails = true;
				}
			}
			
			for(String problem: kindOfProblems){				
				Element elementProblemPattern = XMLManager.writeElementtoXML(elementProblemPatternlist, null, "problempattern");
				XMLManager.writeAttributetoXML(elementProblemPattern, "name", problem);
				writePatterPropertiesToXml( jdbcWrapper, problemtimestamp,
						problem, elementProblemPattern, showDetails);
			}
			kindOfProblems.clear();
		}
		XMLManager.writeDoctoXML(document,resultFolder+"/"+"pattern.xml");
	}
	
	/**
	 * Add element pattern properties to xml document tree 
	 * @param jdbcWrapper jdbcWrapper
	 * @param problemtimestamp analysis run timestamp
	 * @param problem pattern type
	 * @param elementProblemPattern element of pattern that properties of pattern are to be inserted into document 
	 * @param showDetails show details (max N newest pattern instances of most recent N analysis runs reserve details icon, 
	 * 			where N is determined by configuration)
	 */
	private void writePatterPropertiesToXml(JDBCWrapper jdbcWrapper,
			String problemtimestamp, String problem, Element elementProblemPattern, Boolean showDetails) {
		ResultSet rsGetPatternProperties = jdbcWrapper.executeQuery("select * from tproblemproperties where problemid in " +
				"(select id from tproblems where kindofproblem = " + "'"+ escapeSqlString(problem) + "'" +
				" and analysistimestamp = " + "'" + escapeSqlString(problemtimestamp) + "'" + ")" + " order by id;");
		List<String> nameList = new ArrayList<String>();
		List<String> valueList = new ArrayList<String>();
		List<String> problemId = new ArrayList<String>();
		
		/* second column: problemid; third column: propertyname; forth column: propertyvalue */
		int propertiesNameColumn = 3;
		int propertiesValueColumn = 4;
		int numberOfProperties = 0;
		int oldProblemId = 0;
		int instanceGroup = 0;
		
		/* Access all relevant data */
		int groupNum=0;
		Element problemInstancesGroup = null;
		try {
			while (rsGetPatternProperties.next()) {
			nameList.add(rsGetPatternProperties.getString(propertiesNameColumn));
			valueList.add(rsGetPatternProperties.getString(propertiesValueColumn));
			problemId.add(rsGetPatternProperties.getString(2));
			numberOfProperties++;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Always added, even when the pattern has no property rows.
		Element elementProblemInstances = XMLManager.writeElementtoXML(elementProblemPattern, null, "instances");
		
		
		for (int j = 0; j < numberOfProperties; j++){
			String currentProblemId = problemId.get(j);
			// One Group per problemid, with IDs '1', '2', and so on. Grouping relies on rows of
			// one instance being adjacent.
			if(showDetails){
				if (Integer.parseInt(currentProblemId) != oldProblemId) {
					oldProblemId = Integer.parseInt(currentProblemId);
					instanceGroup++;
					String instanceId = "'"+instanceGroup+"'";
					problemInstancesGroup = XMLManager.writeElementtoXML(elementProblemInstances, instanceId, "Group");
					XMLManager.writeAttributetoXML(
							problemInstancesGroup, nameList.get(j)
									.toString(), valueList.get(j).toString());
				} else {
					XMLManager.writeAttributetoXML(
							problemInstancesGroup, nameList.get(j).toString(), valueList
								.get(j).toString());
				}
			}else{
				
				// groupNum counts property rows. Only the first row opens a Group, so only the
				// first instance's properties are written; later instances are skipped.
				if(Integer.parseInt(currentProblemId) != oldProblemId ){
					if(groupNum< 1){
						
					oldProblemId = Integer.parseInt(currentProblemId);
					problemInstancesGroup = XMLManager.writeElementtoXML(elementProblemInstances, null, "Group");
					XMLManager.writeAttributetoXML(
							problemInstancesGroup, nameList.get(j)
									.toString(), valueList.get(j).toString());
					}
				}else{
					XMLManager.writeAttributetoXML(
							problemInstancesGroup, nameList.get(j).toString(), valueList
								.get(j).toString());
				}
				// Added once, when the second property row is processed, so a pattern with a
				// single row gets no "Details..." element.
				if(groupNum==1) XMLManager.writeElementtoXML(elementProblemInstances, null, "Details...");
				groupNum++;
			}
		}
	}
	
	/**
	 * @param jdbcWrapper
	 * @param problemtimestamp timestamp of the initialization of the pattern analysis
	 * @param viewProblemTimeNum name of the view to query, e.g. ProblemTimeNum
	 * @return kinds of problems detected at the given timestamp
	 */
	
	private List<String> getProblemIdAtCenternTimestamp(JDBCWrapper jdbcWrapper, String problemtimestamp, String viewProblemTimeNum) {
		List<String> kindOfProblems = new ArrayList<String>();		
		ResultSet rsProblemAndNumInstances = jdbcWrapper
		.executeQuery("select kindofproblem, numberofinstances from "+ viewProblemTimeNum + " where analysistimestamp="
					+ "'"+ escapeSqlString(problemtimestamp) + "'" 
					+ " order by kindofproblem;");
		try {
			while (rsProblemAndNumInstances.next()) {
				kindOfProblems.add(rsProblemAndNumInstances.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return kindOfProblems;
	}	
	
	private void createViewProblemTimeNumOfInstances(JDBCWrapper jdbcWrapper) {
		jdbcWrapper
				.executeQuery("create or replace view ProblemTimeNum as select kindofproblem, analysistimestamp, count(*) as numberofinstances from tproblems group by kindofproblem, analysistimestamp order by kindofproblem, analysistimestamp;");
	}
}
