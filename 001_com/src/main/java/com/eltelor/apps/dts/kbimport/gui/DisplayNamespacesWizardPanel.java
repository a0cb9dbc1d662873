/*
 * Builds the import wizard step that finds importable namespace and mapping content in an unzipped
 * archive and lets the user tick which ones to load. The scan starts in getContentPanel, which
 * calls validateDataFolder. That method reads import-precedence.txt and the top-level import XML
 * files, then walks the data folder. Each namespace folder becomes a KbImportNamespace in
 * namespaces, and each KBMAP file in the mapping folder becomes a KbMappingNamespace in mappings.
 * Those lists feed the inherited checkbox tables, whose rows validateNext reads by index. next
 * then publishes the ticked entries and import options through the shared static
 * KbImportGui.wizardContext.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.ParseConfig;
import com.eltelor.dts.db.admin.ConfigFileReader;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Inherits connection, zipDirectory, namespaceTable, mappingTable and the scroll-pane builders
 * from CommonNamespaceWizardPanel, since none of them are declared here.
 */
public class DisplayNamespacesWizardPanel extends CommonNamespaceWizardPanel {
    // These constants are used in the import wizard to control import options
    public static final String SKIP_CONSTRAINTS = "skipConstraints";
    /**
     * This and the three tags that follow are the only keys loadImportPrecedences writes into
     * importOptionsMap.
     */
    public static final String RUN_POST_LOAD_PROCESSES = "runPostLoadProcesses";
    public static final String PRE_PROCESS_TAG = "pre";
    public static final String POST_PROCESS_TAG = "post";
    private final String NOT_AVAILABLE = "NOT AVAILABLE";


    /**
     * Shown as the first row of the selection panel, above the namespace and mapping tables.
     */
    private String title = "<html><font size=4 face=arial>Please select the namespaces you wish to import:</font></html>";

    private List namespaces = null;  // list of namespaces in data folder
    private List mappings = null;
    private List checked_namespaces = null;  // list of namespaces that user wants to import
    private List checked_mappings = null;
    /**
     * Maps each non-comment line of import-precedence.txt to 10000 minus its line number, so
     * earlier lines get larger numbers.
     */
    private Map presNumbersMap = null;
    /**
     * Holds the option values parsed from import-precedence.txt and is handed unchanged to the
     * next panel by next().
     */
    private Map importOptionsMap = null;
    private Properties sourceNameProps = null;

    private JPanel graphicPanel = null;
    private JPanel displayNamespacesPanel = null;
    private JScrollPane jScrollPane1 = null;
    private JScrollPane jScrollPane12 = null;

    private boolean hasError = false;  // flag when there are problems building the namespaces panel

    // pre-load information from XML configuration files
    private Map xmlNspDbContentMap = null;
    /**
     * Keyed by "source|target|contentType" from each KBMAP-IMPORT file, with the file's parsed
     * properties as the value.
     */
    private Map xmlNspMapDbContentMap = null;
    /**
     * Uses the same keys as xmlNspMapDbContentMap, but stores the raw namespace rows of that file.
     */
    private Map xmlNspMapNamespaceList = null;

    private String return_name = null;

    /**
     * Holds whichever reader was created last: the one opened on the first non-mapping data entry,
     * or the one replaced in addNamespaceInfo for each namespace folder. getNamespaceName reads
     * from it.
     */
    protected ConfigFileReader nsp_cfr = null;

    public DisplayNamespacesWizardPanel() {
	// An earlier step must have stored these attributes; a null zipDirectory makes
	// validateDataFolder report "Cannot locate the unzipped folder."
	connection = (Connection)KbImportGui.wizardContext.getAttribute("connection");
	zipDirectory = (File)KbImportGui.wizardContext.getAttribute("zipDirectory");
	// init must run before any scan, because the scan and getJScrollPane call methods on the lists
	// and maps without null checks.
	init();
	displayPanels();
    }

    private void init() {
	this.namespaces = new ArrayList();
	this.mappings = new ArrayList();
	this.presNumbersMap = new HashMap(20);
	this.importOptionsMap = new HashMap(20);
	xmlNspDbContentMap = new HashMap(20);
	xmlNspMapDbContentMap = new HashMap(20);
	xmlNspMapNamespaceList = new HashMap(20);
    }

    /**************************
     * GRAPHIC IMAGE METHODS
     **************************/
    public JPanel getGraphicPanel() {
	// Built once and cached; later calls return the same panel.
	if ( this.graphicPanel == null ) {
	    try {
		this.graphicPanel = new JPanel();
		this.graphicPanel.setLayout( new BorderLayout() );
		this.graphicPanel.setBorder( BorderFactory.createEmptyBorder() );

		JLabel imgLabel = new JLabel();
		ImageIcon image = null;
		URL imageURL = getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/namespace.gif");
		// A missing image is only logged, and the panel still holds an empty label.
		if ( imageURL == null ) {
		    Categories.dataDb().error("Cannot load image [namespace.gif]");
		} else {
		    image = new ImageIcon(imageURL);
		}

		if ( image != null ) {
		    imgLabel.setIcon(image);
		}

		this.graphicPanel.add(imgLabel);
	    } catch ( Exception e ) {
		Categories.app().error(e);
	    }
	}

	return this.graphicPanel;
    }


    /**************************
     * CONTENT METHODS
     **************************/
    public JPanel getContentPanel() {
	String error = "";

	try {
	    error = validateDataFolder();

	    // Runs after the scan, so an archive with neither namespaces nor mappings gets this hint
	    // appended to any folder error text.
	    if ( (this.namespaces == null || this.namespaces.size() == 0) &&
		 (this.mappings == null || this.mappings.size() == 0) ) {
	        error += "\n\n\tNo namespaces found. Check if the namespace content \n\tis present and is also accompanied with a valid import\n\tXML configuration file.\n";
	    }

	} catch ( Exception e ) {
	    e.printStackTrace();
	    Categories.dataDb().error(e.getMessage());
	    return null;
	}


	/* Display error message if one exists */
	if ( error != null && !error.equals("") ) {
	    JPanel pane = new JPanel();
	    JTextArea errorTxtArea = new JTextArea(error);
	    errorTxtArea.setAutoscrolls(true);
	    errorTxtArea.setEditable(false);
	    errorTxtArea.setFont(new java.awt.Font("arial", Font.PLAIN, 12));
	    // Giving the text area the panel's background makes the message read like a label rather
	    // than an input box.
	    errorTxtArea.setBackground(pane.getBackground());
	    pane.setLayout(new BorderLayout(50, 50));
	    pane.add(errorTxtArea, BorderLayout.CENTER);

	    return pane;
	}

	return getDisplayNamespacesPanel();
    }


    public JPanel getDisplayNamespacesPanel() {
	// Cached after the first build. A list that is empty contributes no table, because its
	// scroll-pane getter returns null.
	if ( this.displayNamespacesPanel == null ) {
	    try {
		this.displayNamespacesPanel = new JPanel();
		this.displayNamespacesPanel.setLayout( new BoxLayout(this.displayNamespacesPanel, BoxLayout.Y_AXIS) );
		this.displayNamespacesPanel.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );

		this.displayNamespacesPanel.add( new JLabel(this.title) );
		if ( this.getJScrollPane() != null) {
		    this.displayNamespacesPanel.add( this.getJScrollPane() );
		}

		if ( this.getJScrollPane2() != null) {
		    this.displayNamespacesPanel.add( this.getJScrollPane2() );
		}

	    } catch ( Exception e ) {
		Categories.dataDb().error(e.getMessage());
		// Any build failure disables Next through hasNext.
		hasError = true;
	    }
	}

	return this.displayNamespacesPanel;
    }


    private JScrollPane getJScrollPane() {
	// Stays null while namespaces is empty, so the build is retried on every call.
	if ( this.jScrollPane1 == null ) {
	    try {
		if ( this.namespaces.size() > 0 ) {
		    this.jScrollPane1 = getNamespacesJScrollPane(this.namespaces, true);
		}
	    } catch ( Exception e ) {
		Categories.dataDb().error(e.getMessage());
	    }
	}


	return this.jScrollPane1;
    }

    private JScrollPane getJScrollPane2() {
	// Like getJScrollPane, but for mappings, using the mapping table builder.
	if ( this.jScrollPane12 == null ) {
	    try {
		if ( this.mappings.size() > 0 ) {
		    this.jScrollPane12 = getMappingsJScrollPane(this.mappings, true);
		}
	    } catch ( Exception e ) {
		Categories.dataDb().error(e.getMessage());
	    }
	}


	return this.jScrollPane12;
    }




    public void display() {
	// do nothing
    }


    /**
     * Next is offered unless building the selection panel failed.
     */
    public boolean hasNext() {
	if ( this.hasError ) {
	    return false;
	}

	return true;
    }


    /**
     * Row i of each table must match element i of its list, because a row's column 0 checkbox
     * value selects that element. Messages added to list explain a false result.
     */
    public boolean validateNext(List list) {
	boolean valid = true;
	// Fresh lists on every call keep earlier ticks from piling up when the user comes back and
	// validates again.
	this.checked_namespaces = new ArrayList();
	this.checked_mappings = new ArrayList();

	if ( namespaceTable == null && mappingTable == null ) {
	    list.add("There are no namespaces!");
	    return false;
	}

	for ( int i = 0; i < this.namespaces.size(); i++ ) {
	    Boolean value = (Boolean)namespaceTable.getValueAt(i, 0);  // checkbox
	    if ( value.booleanValue() == true ) {
		Categories.dataDb().debug("Row " + i + " is selected.");
		this.checked_namespaces.add( this.namespaces.get(i) );
	    }
        }

        for ( int i = 0; i < this.mappings.size(); i++ ) {
	    Boolean value = (Boolean)mappingTable.getValueAt(i, 0);  // checkbox
	    if ( value.booleanValue() == true ) {
		Categories.dataDb().debug("Row " + i + " is selected.");
		this.checked_mappings.add( this.mappings.get(i) );
	    }
        }

	// Returns false when nothing is ticked in either table, so at least one namespace or mapping
	// set must be chosen.
	if ( this.checked_namespaces.size() == 0 && this.checked_mappings.size() == 0 ) {
	    list.add("Please check at least one namespace or one set of mappings to import.");
	    return false;
	}

	return valid;
    }


    public WizardPanel next() {
	//store info in wizard context
	KbImportGui.wizardContext = getWizardContext();
	KbImportGui.wizardContext.setAttribute("checked_namespaces", this.checked_namespaces);
	KbImportGui.wizardContext.setAttribute("checked_mappings", this.checked_mappings);
	KbImportGui.wizardContext.setAttribute("importOptionsMap", this.importOptionsMap);
	// The confirm panel is created after the attributes are stored, because its constructor may
	// read them from the context.
	WizardPanel confirmPanel = new ConfirmNamespacesWizardPanel();

	return confirmPanel;
    }


    public boolean canFinish() {
	// Finishing is not possible from this step; only Next leads on.
	return false;
    }


    public boolean validateFinish(List list) {
	return false;
    }


    public void finish() {
	// do nothing
    }


    public boolean hasHelp() {

	return true;

    }


    public void help() {
	// Opens the import wizard's help page.
	BeanUtilities.showHelp("dtsimportwizard.htm");
    }

    public void showError(String errMsg) {
	// Shows an error dialog with an empty title, using this panel as its parent.
	JOptionPane.showMessageDialog(this, errMsg, "", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns "" when the scan finds no problem, otherwise a message. The precedence file and
     * top-level XML configs are read before the data folder is listed.
     */
    private String validateDataFolder() {
	String error_message = "";

	// parse all folders present in folder and validate namespace content
	if ( this.zipDirectory != null && this.zipDirectory.isDirectory() ) {
	    File dataFolder = null;

	    try {
		dataFolder = new File(zipDirectory, "data");
	    } catch ( Exception e ) {
		e.printStackTrace();
		return "Cannot read folder " + zipDirectory.getAbsolutePath() + "/data";
	    }

	    loadImportPrecedences();

	    readImportXmlFiles();

	    // File.list returns null when the path is not a readable directory, which gives the
	    // "Cannot read folder" result.
	    String[] children = dataFolder.list();
	    if ( children == null ) {
		return "Cannot read folder " + dataFolder.getAbsolutePath();
	    }
	    for ( int numChild = 0; numChild < children.length; numChild++ ) {
		File child = null;
		try {
		    child = new File(dataFolder.getAbsolutePath(), children[numChild]);
		    // Only the first entry that is not named "mapping" creates this reader. It may be a
		    // plain file, for which getKbContentFolder returns "".
		    if ( null == nsp_cfr && !children[numChild].equals("mapping") ) {
			nsp_cfr = new ConfigFileReader(getKbContentFolder(child));
		    }
		} catch (Exception e2) {
		    e2.printStackTrace();
		    return "Cannot read file " + children[numChild];
		}

		if ( child.isDirectory() ) {
		    // "mapping" is scanned for KBMAP files, "report" is skipped, and every other directory
		    // is treated as a namespace folder named by its id.
		    if ( children[numChild].equals("mapping") ) {
		        Categories.dataDb().debug("mapping folder found!");
			// validate mapping folder
			this.validateMappingFolder(child);
		    } else if (children[numChild].equals("report")){
		    	Categories.dataDb().debug("report folder found");
		    	// DO NOTHING
		    } else {
			String namespace_id = children[numChild];
			String namespace_name = null;
			// A "tmp" folder keeps namespace_name null, so the check below skips it.
			if ( !namespace_id.equals("tmp") ){ // check for and exclude the tmp folders
		    	    namespace_name = getNamespaceName();
			    // These attributes are overwritten for each folder, so the context ends up holding
			    // the last folder scanned.
			    KbImportGui.wizardContext.setAttribute("namespace_id", namespace_id);
			    KbImportGui.wizardContext.setAttribute("namespace_name", namespace_name);
			    // check if error
			    if ( namespace_name.toLowerCase().indexOf("error") > -1 ) {
			    	error_message = namespace_name;
			    	namespace_name = null;
			    }
			}
		    	if ( namespace_name != null && !namespace_name.equals("") ) {
			    Categories.dataDb().debug(namespace_name + ":" + namespace_id);
			    this.validateNamespaceFolder(child, namespace_id);    // it is a namespace folder
			}
		    }
		}
	    }
	} else {
	    return "Cannot locate the unzipped folder.";
	}

	return error_message;   // empty when no error was found
    }


    /**
     * Only files directly under zipDirectory are read. Their names must start with
     * KBCONTENT-IMPORT or KBMAP-IMPORT and end with .XML, ignoring case. Any exception, including
     * a null listing, is logged and stops the remaining files.
     */
    private void readImportXmlFiles() {
        try {
            String[] children = this.zipDirectory.list();
            for ( int i = 0; i < children.length; i++ ) {
                // find the import XML configuration files
                if ( children[i].toUpperCase().endsWith(".XML") &&
                         (children[i].toUpperCase().startsWith("KBCONTENT-IMPORT") ||
                          children[i].toUpperCase().startsWith("KBMAP-IMPORT")) ) {
                    String fileName = this.zipDirectory.getAbsolutePath() + File.separator + children[i];
                    // The properties map and namespace list are fetched from the parser before
                    // parseForConnection runs, and are read only after it.
                    ParseConfig parseConfig = new ParseConfig("http://eltelor.com/dtd/util/db/dbconfig.dtd",
                                                              ParseConfig.class, "dbconfig.dtd");
                    Map dbContentMap = parseConfig.getProperties();
                    String systemClassStr = "com.eltelor.dts.db.admin.config.DBContentMgrConfig";
                    // The content-manager config class is loaded by name only to supply its DTD
                    // location to the parser's entity resolver.
                    Class systemClass = Class.forName(systemClassStr);
                    DBSystemConfig systemConfig = (DBSystemConfig)systemClass.newInstance();
                    parseConfig.addToEntityResolver(systemConfig.getDaoDTDURL(),
                                                    systemConfig.getDaoDTDClass(),
                                                    systemConfig.getDaoDTDFileName());
                    List namespaceList = parseConfig.getNamespaces();
                    parseConfig.parseForConnection(fileName);

                    String contentType = (String)dbContentMap.get("contentType");

                    if ( children[i].toUpperCase().startsWith("KBCONTENT-IMPORT") ) {
                        for ( int j=0;j<namespaceList.size();j++ ) {
                            // Each namespace row is a list whose elements 0, 1 and 2 are the
                            // namespace, a property name and its value.
                            String namespace = (String)((List)namespaceList.get(j)).get(0);
                            String prop = (String)((List)namespaceList.get(j)).get(1);
                            String propvalue = (String)((List)namespaceList.get(j)).get(2);
                            // Only namespaces whose value is "true" in any case are keyed, as
                            // "namespace|contentType".
                            if ( propvalue != null && propvalue.equalsIgnoreCase("true") ) {
                                String key = namespace + "|" + contentType;
                                this.xmlNspDbContentMap.put(key, dbContentMap);
                            }
                        }
                    }

                    if ( children[i].toUpperCase().startsWith("KBMAP-IMPORT") ) {
                        String sourceNamespace = "";
                        String targetNamespace = "";
                        String assnNamespace = "";
                        for ( int j=0;j<namespaceList.size();j++ ) {
                            String namespace = (String)((List)namespaceList.get(j)).get(0);
                            String prop = (String)((List)namespaceList.get(j)).get(1);
                            String propvalue = (String)((List)namespaceList.get(j)).get(2);
                            // A row's value assigns its namespace the source, target or
                            // association role. A later row with the same role replaces an earlier
                            // one, and a missing role leaves "".
                            if ( propvalue != null && propvalue.equalsIgnoreCase("source") ){
                                sourceNamespace = namespace;
                            }
                            if ( propvalue != null && propvalue.equalsIgnoreCase("target") ){
                                targetNamespace = namespace;
                            }
                            if ( propvalue != null && propvalue.equalsIgnoreCase("association") ){
                                assnNamespace = namespace;
                            }
                        }

                        // A file naming source "A", target "B" and contentType "T" is keyed
                        // "A|B|T". A second file with the same key replaces the first.
                        String key = sourceNamespace + "|" + targetNamespace + "|" + contentType; // association is not part of the key
                        this.xmlNspMapDbContentMap.put(key, dbContentMap);
                        this.xmlNspMapNamespaceList.put(key, namespaceList);
                    }
                }
            }
        } catch ( Exception e ) {
            Categories.dataDb().error(e.getMessage());
        }
    }


    /**
     * A missing or unreadable file is silently ignored, so both maps stay empty. Any later line
     * that matches an option overwrites the value an earlier one stored.
     */
    private void loadImportPrecedences() {
	/**
	 * Read import precedences and import options (import-precedence.txt)
	 */

	try {
	    File precedenceFile = new File(this.zipDirectory, "import-precedence.txt");
	    FileReader fr = new FileReader(precedenceFile);
	    BufferedReader br = new BufferedReader(fr);

            String line = "";
	    int counter = 0;
            while ( (line = br.readLine()) != null ) {
		// The counter also counts comment and blank lines, so numbering follows physical lines.
		counter++;
		line = line.trim();
		if ( line.startsWith("#") ) {
		    continue;
		}

		Categories.dataDb().debug(counter + "==>" + line);

		int pres_num = 10000 - counter;
		Integer presNumInteger = new Integer(pres_num);
		this.presNumbersMap.put(line, presNumInteger);

		// Options are matched by case-insensitive prefix. The value is the lowercased, trimmed
		// text after the first "=", so "skipConstraints = True" stores "true". A line with no "="
		// stores the whole lowercased line, except for pre and post, which need the "=".
		String lineLc = line.toLowerCase();
		if ( lineLc.startsWith(SKIP_CONSTRAINTS.toLowerCase()) ) {
		    String answer = lineLc.substring( lineLc.indexOf("=") + 1, lineLc.length() );
		    answer = answer.trim();
		    this.importOptionsMap.put(SKIP_CONSTRAINTS, answer);
		    continue;
		}

		if ( lineLc.startsWith(RUN_POST_LOAD_PROCESSES.toLowerCase()) ) {
		    String answer = lineLc.substring( lineLc.indexOf("=") + 1, lineLc.length() );
		    answer = answer.trim();
		    this.importOptionsMap.put(RUN_POST_LOAD_PROCESSES, answer);
		    continue;
		}

		if ( lineLc.startsWith(PRE_PROCESS_TAG.toLowerCase()) && lineLc.indexOf("=") > -1 ) {
		    String answer = lineLc.substring( lineLc.indexOf("=") + 1, lineLc.length() );
		    answer = answer.trim();
		    this.importOptionsMap.put(PRE_PROCESS_TAG, answer);
		    continue;
		}

		if ( lineLc.startsWith(POST_PROCESS_TAG.toLowerCase()) && lineLc.indexOf("=") > -1 ) {
		    String answer = lineLc.substring( lineLc.indexOf("=") + 1, lineLc.length() );
		    answer = answer.trim();
		    this.importOptionsMap.put(POST_PROCESS_TAG, answer);
		    continue;
		}

            }

	    // Closing is reached only when reading completes; an exception before it goes straight to
	    // the empty handler.
	    br.close();
	    fr.close();
	} catch ( Exception e ) {
	}
    }

    public String getNamespaceName(){
	// Throws if nsp_cfr was never created, and otherwise reads the reader that was set most
	// recently.
	return nsp_cfr.getNamespaceName();
    }

    private void validateNamespaceFolder(File child, String namespaceId) {
	// Registers the first KBCONTENT config found in the folder, or "" when none is found.
	this.addNamespaceInfo( this.getKbContentFolder(child), namespaceId );
	return;
    }

    /**
     * Returns the full path of the first entry, in File.list order, whose upper-cased name starts
     * with KBCONTENT and ends with XML. It returns "" when there is none, or when child is not a
     * directory, because the null listing throws and is caught.
     */
    private String getKbContentFolder(File child) {
	String fullFilePath = "";
	try {
	    String[] children = child.list();
	    for ( int i = 0; i < children.length; i++ ) {
		String filename = children[i];
		if ( filename != null ) {
		    String filename_upper = filename.toUpperCase();
		    if ( filename_upper.startsWith( "KBCONTENT" ) && filename_upper.endsWith("XML") ) {
			// System file found.
			String path = child.getAbsolutePath();
			fullFilePath = path + System.getProperty("file.separator") + filename;
			Categories.dataDb().info("Using filepath: [" + fullFilePath + "]");
			return fullFilePath;
		    }
		}
	    }
	} catch ( Exception e ) {
	    e.printStackTrace();
	    Categories.dataDb().error(e.getMessage());
	    return fullFilePath;
	}

	return fullFilePath;
    }


    private void addNamespaceInfo(String xmlConfigFileName, String namespaceId) {
	try {

	    // Replaces the shared reader, so later getNamespaceName calls return this folder's name.
	    nsp_cfr = new ConfigFileReader( xmlConfigFileName );
	    String contentType = nsp_cfr.getContentType();
	    String namespaceName = nsp_cfr.getNamespaceName();
	    String versionName = nsp_cfr.getNewVersion();
	    String currentVersion = nsp_cfr.getCurrentVersion();
	    // A null current version becomes "" before it is passed to the namespace entry.
	    if ( currentVersion == null ) {
		currentVersion = "";
	    }
	    String versionId = nsp_cfr.getVersionNumber();

	    KbImportNamespace nmsp =
		    new KbImportNamespace(namespaceName, "", namespaceId, contentType, versionName, versionId, 0, currentVersion);
	    nmsp.setFileName(xmlConfigFileName);
	    Categories.dataDb().debug(namespaceName + namespaceId + contentType);
	    // The entry is listed before graphOnly is read, so a failure while reading graphOnly still
	    // leaves it in the list. A failure before this line adds nothing.
	    this.namespaces.add(nmsp);

	    String graphOnly = nsp_cfr.getProperty("graphOnly");
	    // "yes" or "true", trimmed and in any case, marks the listed entry as graph-only.
	    if ( graphOnly != null &&
		 (graphOnly.trim().equalsIgnoreCase("yes") || graphOnly.trim().equalsIgnoreCase("true")) ) {
		nmsp.setGraphOnly(true);
	    }

	} catch ( Exception e ) {
	    Categories.dataDb().error("Problem reading config file [" + xmlConfigFileName + "] : " + e.getMessage());
	}

    }

    /**
     * Each file whose upper-cased name starts with KBMAP and ends with XML becomes one mapping
     * entry. Any failure, including a null listing, stops the rest of the folder.
     */
    private void validateMappingFolder(File mappingFolder) {

	// read file names inside mapping folder to extract namespace and version info
	try {
	    String[] children = mappingFolder.list();
	    for ( int i = 0; i < children.length; i++ ) {
		String filename = children[i];
		if ( filename != null ) {
		    String filename_upper = filename.toUpperCase();
		    if ( filename_upper.startsWith( "KBMAP" ) && filename_upper.endsWith("XML") ) {
		    	// Read mapping information from the config file and add it to the mappings list
		    	String path = mappingFolder.getAbsolutePath();
		    	String fullFilePath = path + System.getProperty("file.separator") + filename;

		    	Categories.dataDb().info("Reading namespace/version information from [" + fullFilePath + "]");

			this.addMappingInfo(fullFilePath);
		    }
		}
	    }
	} catch ( Exception e ) {
	    e.printStackTrace();
	    Categories.dataDb().error(e.getMessage());
	}

    }

    private void addMappingInfo(String xmlConfigFileName) {
	try {

	    ConfigFileReader cfr = new ConfigFileReader( xmlConfigFileName );

	    String contentType = cfr.getContentType();
	    String sourceName = cfr.getSourceName();
	    String sourceCurrVersion = cfr.getSourceCurrentVersion();
	    String targetName = cfr.getTargetName();
	    String targetCurrVersion = cfr.getTargetCurrentVersion();
	    String associationName = cfr.getAssociationName();
	    String associationCurrVersion = cfr.getAssociationCurrentVersion();
	    String associationCurrVerId = cfr.getVersionNumber();

	    String newMapVerionId = cfr.getNewMapVersionId();
	    String mapName = cfr.getMapName();
	    String currentMapVerionId = cfr.getCurrentMapVersionId();

	    // Empty strings and 0 fill the slots this panel has no value for.
	    KbMappingNamespace nmsp =
		    new KbMappingNamespace(sourceName, targetName, associationName, "",
					   contentType, associationCurrVersion, associationCurrVerId,
					   sourceCurrVersion, "", targetCurrVersion,
					   "",0,newMapVerionId,mapName,currentMapVerionId);
	    nmsp.setFileName(xmlConfigFileName);

	    // Entries already present, as judged by KbMappingNamespace.equals, are not added again.
	    if ( !this.mappings.contains(nmsp) ) {
		this.mappings.add(nmsp);
	    }

	} catch (Exception e) {
	    Categories.dataDb().error("Problem reading config file [" + xmlConfigFileName + "] : " + e.getMessage());
	}

    }


    /**
     * Returns the first "-"-separated token, so "12-34" gives "12", and returns "" for a string
     * with no tokens.
     */
    private String getFromId(String from_to) {
	String id = "";
	StringTokenizer stk = new StringTokenizer(from_to, "-");
	int c = 0;
	while ( stk.hasMoreTokens() ) {
	    String token = stk.nextToken();
	    if ( ++c == 1 ) {
		id = token;
	    }
	}

	return id;
    }


    /**
     * Returns the second "-"-separated token, so "12-34-56" gives "34" and "12" gives "".
     */
    private String getToId(String from_to) {
	String id = "";
	StringTokenizer stk = new StringTokenizer(from_to, "-");
	int c = 0;
	while ( stk.hasMoreTokens() ) {
	    String token = stk.nextToken();
	    if ( ++c == 2 ) {
		id = token;
	    }
	}

	return id;
    }


    private String getFromAndToNamespaceIds(String mappingFileName) {
	String from_to = "";
	String filename_without_ext = "";
	String ending = "";
	// Checks are case-sensitive and later matches win, so a name with both ".NEW" and ".DEL" uses
	// ".DEL". With no match, ending is "", indexOf returns 0 and the result is "".
	if ( mappingFileName.indexOf(".MAP") > -1 ) {
	    ending = ".MAP";
	}
	if ( mappingFileName.indexOf(".NEW") > -1 ) {
	    ending = ".NEW";
	}
	if ( mappingFileName.indexOf(".DEL") > -1 ) {
	    ending = ".DEL";
	}

	filename_without_ext = mappingFileName.substring(0, mappingFileName.indexOf(ending));
	if ( filename_without_ext.indexOf("DTS_CONCEPT_ASSN_ARCH-") > -1 ) {
	    // Takes everything after the first "-". For example, "DTS_CONCEPT_ASSN_ARCH-12-34.MAP"
	    // drops ".MAP" and yields "12-34".
	    int start_pos = filename_without_ext.indexOf("-") + 1;
	    int last_pos = filename_without_ext.length();
	    from_to = filename_without_ext.substring(start_pos, last_pos);
	}
	if ( filename_without_ext.indexOf("DTS_CON_ASSN_QUAL_ARCH-") > -1 ) {
	    int start_pos = filename_without_ext.indexOf("-") + 1;
	    int last_pos = filename_without_ext.length();
	    from_to = filename_without_ext.substring(start_pos, last_pos);
	}


	return from_to;
    }


    /**
     * ".MAP" gives "fullMap", while ".NEW" or ".DEL" give "diffMap", and a later match overrides.
     * A name with none of them gives "".
     */
    private String getMappingType(String mappingFileName) {
	String type = "";
	if ( mappingFileName.indexOf(".MAP") > -1 ) {
	    type = "fullMap";
	}
	if ( mappingFileName.indexOf(".NEW") > -1 ) {
	    type = "diffMap";
	}
	if ( mappingFileName.indexOf(".DEL") > -1 ) {
	    type = "diffMap";
	}


	return type;
    }

}
