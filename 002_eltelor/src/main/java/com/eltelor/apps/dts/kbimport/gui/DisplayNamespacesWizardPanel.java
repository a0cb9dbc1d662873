/*
 * Builds the import-wizard step that finds namespace and mapping content in an unzipped import
 * folder and lets the user pick what to load. The constructor takes the connection and folder from
 * the shared wizard context; getContentPanel then runs validateDataFolder, which reads
 * import-precedence.txt and the top-level import XML files, resolves each data subfolder name
 * through kb/sources.id and fills the namespace and mapping lists from each folder's config files.
 * validateNext copies the ticked table rows into the checked lists, and next publishes them with
 * the import options before moving to the confirmation panel.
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
import java.util.Iterator;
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

public class DisplayNamespacesWizardPanel extends CommonNamespaceWizardPanel
{

    /**
     * Keys under which loadImportPrecedences stores option values in importOptionsMap; the same
     * strings, lowercased, are matched as line prefixes in import-precedence.txt.
     */
    public static final String SKIP_CONSTRAINTS = "skipConstraints";
    public static final String RUN_POST_LOAD_PROCESSES = "runPostLoadProcesses";
    public static final String PRE_PROCESS_TAG = "pre";
    public static final String POST_PROCESS_TAG = "post";

    /**
     * Placeholder text kept for display of values that cannot be read.
     */
    private final String NOT_AVAILABLE = "NOT AVAILABLE";

	/**
	 * HTML label shown above the selection tables in getDisplayNamespacesPanel.
	 */
	private String title = "<html><font size=4 face=arial>" +
                            "Please select the namespaces you wish to import:" +
                            "</font></html>";

	/**
	 * One KbImportNamespace per KBCONTENT config file found under a resolved namespace folder;
	 * table row i shows element i, and validateNext relies on that order.
	 */
	private List namespaces = null;
    /**
     * One KbMappingNamespace per KBMAP config file in the mapping folder, with duplicates dropped;
     * table row i shows element i.
     */
    private List mappings = null;

    /**
     * Subsets of namespaces and mappings whose table checkbox was ticked; replaced on every
     * validateNext call and read by next.
     */
    private List checked_namespaces = null;
    private List checked_mappings = null;

    /**
     * Import precedence per non-comment line of import-precedence.txt, where earlier lines get
     * higher numbers.
     */
    private Map presNumbersMap = null;
    /**
     * Option values parsed from import-precedence.txt, keyed by the four constants above, and
     * handed to the next panel through the wizard context.
     */
    private Map importOptionsMap = null;

    /**
     * Contents of kb/sources.id, loaded on the first getNamespaceId call and reused for the
     * lifetime of this panel.
     */
    private Properties sourceNameProps = null;

    private JPanel graphicPanel = null;
    private JPanel displayNamespacesPanel = null; 
    private JScrollPane jScrollPane1 = null;
    private JScrollPane jScrollPane12 = null;
    
    /**
     * Set when building the selection panel throws; hasNext then returns false so the wizard
     * cannot advance.
     */
    private boolean hasError = false;
    
    /**
     * Import-file properties keyed by "name|contentType" for content namespaces flagged as needing
     * mappings.
     */
    private Map xmlNspDbContentMap = null;
    /**
     * Import-file properties and the namespace list, both keyed by "source|target|contentType",
     * filled from KBMAP-IMPORT files.
     */
    private Map xmlNspMapDbContentMap = null;
    private Map xmlNspMapNamespaceList = null;
    
    /**
     * Result of the current getNamespaceId lookup; reset at the start of every call.
     */
    private String return_name = null;          

    public DisplayNamespacesWizardPanel()
    {
        // connection and zipDirectory are inherited fields; both come from attributes an earlier
        // wizard step left in the shared context.
        connection = (Connection)KbImportGui.wizardContext.getAttribute("connection");
        zipDirectory = (File)KbImportGui.wizardContext.getAttribute("zipDirectory");

        // init runs before displayPanels so the lists and maps are non-null; getJScrollPane,
        // getJScrollPane2 and validateNext call size() on them with no null check.
        init();
        displayPanels();
    }

    private void init()
    {
        namespaces = new ArrayList();
        mappings = new ArrayList();
        // Initial capacity 20 is only a sizing hint; the maps grow as needed.
        presNumbersMap = new HashMap(20);
        importOptionsMap = new HashMap(20);
        
        xmlNspDbContentMap = new HashMap(20);
        xmlNspMapDbContentMap = new HashMap(20);
        
        xmlNspMapNamespaceList = new HashMap(20);         
    }            
    

    public JPanel getGraphicPanel()
    {
        // Built lazily once and then reused; a missing image is logged and leaves an empty label
        // rather than failing the panel.
        if (graphicPanel == null)
        {
            try
            {
                graphicPanel = new JPanel();
                graphicPanel.setLayout(new BorderLayout());
                graphicPanel.setBorder(BorderFactory.createEmptyBorder());

                JLabel label = new JLabel();
                ImageIcon icon = null;
                // Resolved from the classpath, so the image has to be packaged with this class's
                // resources.
                URL url = getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/namespace.gif");
                if (url == null)
                   Categories.dataDb().error("Cannot load image [namespace.gif]");
                else
                   icon = new ImageIcon(url);
                
                if (icon != null)
                   label.setIcon(icon);
               
                graphicPanel.add(label);
            }
            catch (Exception e)
            {
                Categories.app().error(e);
            }    
        }
        return graphicPanel;
    }


    /**
     * Returns a read-only message panel when the folder scan reports a problem or finds nothing,
     * and the selection panel otherwise; on an exception it logs and returns null.
     */
    public JPanel getContentPanel() 
    {
        String message = "";
        try
        {
           // The scan fills namespaces and mappings as a side effect, so the size checks below
           // must come after it.
           message = validateDataFolder();
           // Empty branch: content was found, so nothing is appended to the message.
           if ((namespaces != null && namespaces.size() > 0) ||
               (mappings != null && mappings.size() > 0) ) {
           }
           else
           {
              // Appended to any scan message, so a sources.id error and the empty-content notice
              // can appear together.
              message += 
                "\n\n\tNo namespaces found. Check if the namespace content \n" +
                "\tis present and is also accompanied with a valid import\n" +
                "\tXML configuration file.\n";
           }
        }
        catch (Exception e)
        {     
           e.printStackTrace();
           Categories.dataDb().error(e.getMessage());   
           return null;
        }

        // Any non-empty text, even a warning alongside found content, shows the message panel
        // instead of the selection tables.
        if (message != null && !message.equals(""))  
        {
            JPanel panel = new JPanel();

            JTextArea area = new JTextArea(message);
            area.setAutoscrolls(true);
            area.setEditable(false);
            area.setFont(new Font("arial", Font.PLAIN, 12));
            area.setBackground(panel.getBackground());

            panel.setLayout(new BorderLayout(50, 50));
            panel.add(area, BorderLayout.CENTER);
     
            return panel;
        }
        else
          return getDisplayNamespacesPanel();
    }


    /**
     * Built once: a title label, then a namespace table and a mapping table, each added only if
     * its list is non-empty.
     */
    public JPanel getDisplayNamespacesPanel()
    {
        if (displayNamespacesPanel == null)
        {
            try
            {                
                displayNamespacesPanel = new JPanel();
                displayNamespacesPanel.setLayout(new BoxLayout(displayNamespacesPanel, BoxLayout.Y_AXIS));
                displayNamespacesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                displayNamespacesPanel.add(new JLabel(title));

                // The getters return null for an empty list, so a missing table is skipped rather
                // than added as null.
                if (getJScrollPane() != null)
                   displayNamespacesPanel.add(getJScrollPane());  
                if (getJScrollPane2() != null)
                   displayNamespacesPanel.add(getJScrollPane2());                 
            }
            catch (Exception e)
            {
                Categories.dataDb().error(e.getMessage());
                hasError = true;
            }
        }      
        return displayNamespacesPanel;
    }


    /**
     * Lazily creates the namespace table through the inherited getNamespacesJScrollPane; stays
     * null while namespaces is empty, so a later call can still build it.
     */
    private JScrollPane getJScrollPane() 
    {
        if (jScrollPane1  == null) 
        {
            try
            {                
                if (namespaces.size() > 0)
                   jScrollPane1 = getNamespacesJScrollPane(namespaces, true);
            }
            catch (Exception e)
            {                
                Categories.dataDb().error(e.getMessage());
            } 
        }
        return jScrollPane1;
    }

    /**
     * Same as getJScrollPane but for the mapping list through getMappingsJScrollPane.
     */
    private JScrollPane getJScrollPane2() 
    {
        if (jScrollPane12  == null) 
        {
            try
            {                
                if (mappings.size() > 0)
                   jScrollPane12 = getMappingsJScrollPane(mappings, true);           
            }
            catch (Exception e)
            {                
                Categories.dataDb().error(e.getMessage());
            } 
        }
        return jScrollPane12;
    }       

    public void display()
    {
    }


    /**
     * Advancing is blocked only by a failure while building the selection panel; an empty
     * selection is caught later by validateNext.
     */
    public boolean hasNext()
    {
        if (hasError)
           return false;
        else
          return true;
    }


    /**
     * Collects ticked rows into fresh checked lists and adds user messages to list on failure.
     * Column 0 of each table holds a Boolean checkbox, and row i is matched to element i of the
     * backing list.
     */
    public boolean validateNext(List list)
    {
       boolean valid = true;

       checked_namespaces = new ArrayList();
       checked_mappings = new ArrayList();

       // namespaceTable and mappingTable are inherited; if neither has been built there is nothing
       // to select.
       if (namespaceTable != null || mappingTable != null)
       {
           // Iterates by list size, not table row count, so the table rows must mirror the list
           // one-for-one.
           for (int i = 0; i < namespaces.size(); i++)
           { 
                if ( ((Boolean)namespaceTable.getValueAt(i, 0)).booleanValue() )
                {
                    Categories.dataDb().debug("Row " + i + " is selected.");
                    checked_namespaces.add(namespaces.get(i));
                }
           }

           for (int i = 0; i < mappings.size(); i++)
           { 
                if ( ((Boolean)mappingTable.getValueAt(i, 0)).booleanValue() )
                {
                    Categories.dataDb().debug("Row " + i + " is selected.");
                    checked_mappings.add(mappings.get(i));
                }
           }


        }
        else
        {
            list.add("There are no namespaces!");
            return false;
        }

        // Valid only when at least one namespace or one mapping set is ticked.
        if (checked_namespaces.size() == 0 &&
            checked_mappings.size() == 0)
        {
            list.add("Please check at least one namespace or one set of mappings to import.");
            return false;
        }

        return valid;

    }


    /**
     * Publishes the selections and options to the shared context for the confirmation step; the
     * checked lists are only assigned in validateNext, so before it runs they are null here.
     */
    public WizardPanel next()
    {
       KbImportGui.wizardContext = getWizardContext();
       KbImportGui.wizardContext.setAttribute("checked_namespaces", checked_namespaces);
       KbImportGui.wizardContext.setAttribute("checked_mappings", checked_mappings);
       KbImportGui.wizardContext.setAttribute("importOptionsMap", importOptionsMap);

       return new ConfirmNamespacesWizardPanel();
    }

    /**
     * This step never finishes the wizard; only next moves on.
     */
    public boolean canFinish()
    {
        return false;
    }

    public boolean validateFinish(List list)
    {
        return false;
    }

    public void finish()
    {
    }


    public boolean hasHelp()
    {
        return true;
    }

    public void help()
    {
        // Opens the wizard's help page through BeanUtilities.
        BeanUtilities.showHelp("dtsimportwizard.htm");
    }

    public void showError(String message)
    {
        JOptionPane.showMessageDialog(this, message, "", JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Scans zipDirectory/data and returns an error message, or "" when every namespace folder
     * resolved. Subdirectories are handled by name: "mapping" holds mapping configs, "report" is
     * skipped, "tmp" is never resolved, and any other name is looked up as a source id in
     * sources.id. Plain files are ignored.
     */
    private String validateDataFolder()
    {
        String errorMessage = "";
        if (zipDirectory == null || !zipDirectory.isDirectory())
        {
           // Returned before anything is read, so the lists stay empty and getContentPanel shows
           // this text.
           return "Cannot locate the unzipped folder.";
        }

        File dataFolder = null;
        try
        {
           dataFolder = new File(zipDirectory, "data");
        }
        catch (Exception e)
        {
           e.printStackTrace();
           return "Cannot read folder " + zipDirectory.getAbsolutePath() + "/data";
        }

        // Both are read before the data folder is listed; each swallows its own errors, so a
        // missing precedence file or bad import XML does not stop the scan.
        loadImportPrecedences();
        readImportXmlFiles();

        // list() returns null when the data folder does not exist or cannot be read.
        String[] folderNames = dataFolder.list();
        if (folderNames == null)
           return "Cannot read folder " + dataFolder.getAbsolutePath();

        for (int i = 0; i < folderNames.length; i++)
        {
            File folder = null;
            try
            {
               folder = new File(dataFolder.getAbsolutePath(), folderNames[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return "Cannot read file " + folderNames[i];
            }

            if (!folder.isDirectory())
            {
               continue;
            }

            // Checked before the namespace lookup, so "mapping" and "report" are never looked up
            // in sources.id.
            if (folderNames[i].equals("mapping"))
            {
               Categories.dataDb().debug("mapping folder found!");
               validateMappingFolder(folder);
               continue;
            }

            if (folderNames[i].equals("report"))
            {
               Categories.dataDb().debug("report folder found");
               continue;
            }

           String foldername = folderNames[i];
           String namespaceId = null;
           
           if (!foldername.equals("tmp")) 
           {
              namespaceId = getNamespaceId(foldername);
              // getNamespaceId signals "not found" by returning an "Error: ..." message instead of
              // null; any returned text containing "error" in any case is taken as that message
              // and the folder is not loaded.
              if (namespaceId != null && namespaceId.toLowerCase().indexOf("error") > -1)
              {
                 // Overwritten per folder, so only the last unresolved folder's message is
                 // returned.
                 errorMessage = namespaceId;  
                 namespaceId = null;            
              }
           }

           if (namespaceId != null && !namespaceId.equals(""))
           {
              Categories.dataDb().debug(namespaceId + ":" + foldername);
              // The folder name, not the resolved namespace name, is passed on and becomes the
              // namespace id of each entry.
              validateNamespaceFolder(folder, foldername);
           }
           

        }
        
        return errorMessage;
    }
    
    
    /**
     * Reads top-level zipDirectory files named KBCONTENT-IMPORT*.XML or KBMAP-IMPORT*.XML,
     * case-insensitively, and records their properties by key. One try surrounds the whole loop,
     * so an exception on one file skips all remaining files.
     */
    private void readImportXmlFiles()
    {
        try
        {
           String[] fileNames = zipDirectory.list();
           
           for (int i = 0; i < fileNames.length; i++)           
           {
               if (fileNames[i].toUpperCase().endsWith(".XML") && 
                  (fileNames[i].toUpperCase().startsWith("KBCONTENT-IMPORT") ||
                   fileNames[i].toUpperCase().startsWith("KBMAP-IMPORT") ))
               {
                   String fullPath   = zipDirectory.getAbsolutePath() + File.separator + fileNames[i];

                   // Parse it to the config object
                   ParseConfig config = new ParseConfig("http://eltelor.com/dtd/util/db/dbconfig.dtd",
                                                        ParseConfig.class,
                                                        "dbconfig.dtd");

                   Map props = config.getProperties();

                   // The content-manager config class is loaded by name and supplies the DTD entry
                   // registered with the resolver before parseForConnection runs.
                   DBSystemConfig sysConf = (DBSystemConfig)Class.forName("com.eltelor.dts.db.admin.config.DBContentMgrConfig").newInstance();
                   config.addToEntityResolver(sysConf.getDaoDTDURL(), sysConf.getDaoDTDClass(), sysConf.getDaoDTDFileName());
                   // Each element is a list whose entries 0, 1 and 2 are name, version and a third
                   // value: the needsMappings flag for content files and the role for map files.
                   List nsinfo = config.getNamespaces();
                   config.parseForConnection(fullPath);
                   
                   String contentType = (String)props.get("contentType");    
                   
                   if (fileNames[i].toUpperCase().startsWith("KBCONTENT-IMPORT"))
                   {    
                       for (int k = 0; k < nsinfo.size(); k++)
                       {
	                       String name          = (String)((List)nsinfo.get(k)).get(0);
	                       String version       = (String)((List)nsinfo.get(k)).get(1);
	                       String needsMappings = (String)((List)nsinfo.get(k)).get(2);
	                       
	                       // Only namespaces flagged "true", in any case, are recorded; others are
	                       // left out of xmlNspDbContentMap.
	                       if (needsMappings != null &&
	                           needsMappings.equalsIgnoreCase("true"))
	                       {
	                           // Add to the xmlNspDbContentMap                  
	                           String key       = name + "|" + contentType;    
	                           // Every qualifying namespace in one file maps to the same props
	                           // object.
	                           xmlNspDbContentMap.put(key, props);     
	                       }
                       }                    
                   }
                   
                   // The last entry for each role wins; an absent role stays "", so a file with
                   // only a target "B" and content type "X" gets key "|B|X".
                   if (fileNames[i].toUpperCase().startsWith("KBMAP-IMPORT"))
                   {
                       String sourceName = "";
                       String targetName = "";
                       String associationName = "";
                       
                       for (int k = 0; k < nsinfo.size(); k++)
                       {
                           String name          = (String)((List)nsinfo.get(k)).get(0);
                           String version       = (String)((List)nsinfo.get(k)).get(1);
                           String role          = (String)((List)nsinfo.get(k)).get(2);
                           if (role != null && role.equalsIgnoreCase("source"))
                               sourceName = name;
                           if (role != null && role.equalsIgnoreCase("target"))
                               targetName = name;
                           if (role != null && role.equalsIgnoreCase("association"))
                               associationName = name;
                       }
                       
                           // Add to the xmlNspMapDbContentMap        
                           String key       = sourceName + "|" + targetName + "|" +
                                              contentType;    
                           xmlNspMapDbContentMap.put(key, props);    
                           // The full namespace list is kept under the same key so callers can
                           // recover the association and versions.
                           xmlNspMapNamespaceList.put(key, nsinfo);
                   }
               }
           }
        }
        catch (Exception e)
        {
           Categories.dataDb().error(e.getMessage());    
        }
    }    
    

    /**
     * Reads zipDirectory/import-precedence.txt line by line; a missing or unreadable file is
     * ignored and leaves both maps empty.
     */
    private void loadImportPrecedences()
    {
        try
        {
           File precedenceFile = new File(zipDirectory, "import-precedence.txt");
           FileReader fr = new FileReader(precedenceFile);
           BufferedReader br = new BufferedReader(fr);

           String inputLine = "";
           Integer presNumberInteger = null;
           String inputLineLow = null;
           String value = null;

           int index = 0;
           while ( ( inputLine = br.readLine() ) != null ) 
           {
               // Counted before the comment check, so comment lines still use up a precedence
               // slot.
               index++;
               inputLine = inputLine.trim();
               if (!inputLine.startsWith("#"))
               {              
                  Categories.dataDb().debug(index + "==>" + inputLine);              
                  presNumberInteger = new Integer(10000 - index);
              
                  // Import Precedence
                  presNumbersMap.put(inputLine, presNumberInteger); 
              
                  // Options are matched and stored in lowercase, so "SkipConstraints=TRUE" yields
                  // the value "true".
                  inputLineLow = inputLine.toLowerCase();
              
                  // Import Options

                  if (inputLineLow.startsWith(SKIP_CONSTRAINTS.toLowerCase()))
                  {
                      // With no "=" the index is -1 and the substring starts at 0, so a bare
                      // "skipconstraints" line stores the whole line as its value.
                      value = inputLineLow.substring(inputLineLow.indexOf("=") + 1,
                                                     inputLineLow.length()).trim();
                      importOptionsMap.put(SKIP_CONSTRAINTS, value);
                      continue;                  
                  }
              
                  if (inputLineLow.startsWith(RUN_POST_LOAD_PROCESSES.toLowerCase()))
                  {
                      value = inputLineLow.substring(inputLineLow.indexOf("=") + 1,
                                                     inputLineLow.length()).trim();
                      importOptionsMap.put(RUN_POST_LOAD_PROCESSES, value);
                      continue;                  
                  }
              
                  // Matched by prefix, so any line starting with "pre" and containing "=" sets
                  // this option; a later such line replaces an earlier value.
                  if (inputLineLow.startsWith(PRE_PROCESS_TAG.toLowerCase()) && inputLineLow.indexOf("=") > -1)
                  {
                      value = inputLineLow.substring(inputLineLow.indexOf("=") + 1,
                                                     inputLineLow.length()).trim();
                      importOptionsMap.put(PRE_PROCESS_TAG, value);
                      continue;                  
                  }
              
                  // Same prefix rule as above for lines starting with "post".
                  if (inputLineLow.startsWith(POST_PROCESS_TAG.toLowerCase()) && inputLineLow.indexOf("=") > -1)
                  {
                      value = inputLineLow.substring(inputLineLow.indexOf("=") + 1,
                                                     inputLineLow.length()).trim();
                      importOptionsMap.put(POST_PROCESS_TAG, value);
                      continue;
                  } 
               }                
           }
       
           br.close();
           fr.close();
        }    
        catch (Exception e)
        { 
        }   
    }

    
    /**
     * Returns the sources.id key whose value equals sourceId, ignoring case and surrounding
     * blanks. When no value matches it returns an "Error: ..." text for validateDataFolder to
     * show; on an exception it logs and returns null.
     */
    public String getNamespaceId(String sourceId)
    {
        try
        {
           // Start each lookup without the result of a previous one
           return_name = null;

           if (sourceNameProps == null)
           {
              // Created before the file is read, so if reading fails the empty cache stays and
              // later calls do not retry the file.
              sourceNameProps   = new Properties();
              BufferedReader br = null;

              try 
              {
                 // Resolved against the current working directory, not zipDirectory.
                 File idFile     = new File("./kb", "sources.id");
                 br = new BufferedReader( new FileReader(idFile) );

                 while (br.ready())
                 {
                     String sourceNameValue = br.readLine();
                     if (sourceNameValue != null && sourceNameValue.trim().length() > 0)
                     {
                        // Lines without "=" are skipped; the key is kept untrimmed and comment
                        // keys, starting with "#" after trimming, are dropped.
                        int idx = sourceNameValue.indexOf("=");
                        if (idx >= 0)
                        {
                           String key   = sourceNameValue.substring(0, idx);
                           String value = sourceNameValue.substring(idx+1, sourceNameValue.length());
                           if (key != null && value != null && key.trim().charAt(0) != '#')
                              sourceNameProps.put(key, value);
                        }
                     }
                 }
              }
              finally
              {
                 if (br != null)
                    br.close();
              } 
           }

           // Properties iteration order is unspecified, so if two keys share the same id value
           // either one may be returned.
           for (Iterator iter = sourceNameProps.keySet().iterator(); iter.hasNext();)
           {
               String name = (String)iter.next();
               String sourceIdCurrentValue =  (String)sourceNameProps.get(name);

               if (sourceIdCurrentValue != null &&
                   sourceIdCurrentValue.trim().equalsIgnoreCase(sourceId.trim()))
               {
                   return_name = name;
                   break;
               }
           }

           if (return_name == null)
           {
              Categories.dataDb().info("Could NOT find [" + sourceId + "] in the sources.id file.");
              return "Error: Could not find namespace with id \"" + sourceId + "\" " +
                     "in the sources.id file." +
                     "\nGo to DTS\\bin\\kb\\sources.id to add the name and id of the namespace.";
           }
        }
        catch (Exception e)
        {
           Categories.dataDb().error("Error retrieving source id from sources.id: " + e.getMessage());;
        }
        return return_name;
    }  


    /**
     * Passes each KBCONTENT*XML file in the folder, matched case-insensitively, to
     * addNamespaceInfo; other files and subfolders are ignored.
     */
    private void validateNamespaceFolder(File folder, String sourceId)
    {
        try
        {
            String fileList[] = folder.list();

            String filename = null;
            for (int i = 0; i < fileList.length; i++)
            {
                filename = fileList[i];
                if (filename == null)
                    continue;

                String fileUpper = filename.toUpperCase();
                if (fileUpper.startsWith("KBCONTENT") &&
                    fileUpper.endsWith("XML"))
                {
                    String folderPath = folder.getAbsolutePath();
                    String fullPath   = folderPath + System.getProperty("file.separator") + filename;

                    Categories.dataDb().info("Reading namespace/version information from [" + fullPath + "]");
                    addNamespaceInfo(fullPath, sourceId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Categories.dataDb().error(e.getMessage());
        }
    }


    /**
     * Reads one content config file and adds a KbImportNamespace with the folder-derived id,
     * versions and file path; a read failure is logged and nothing is added.
     */
    private void addNamespaceInfo(String fullPath, String namespaceId)
    {
        try
        {
            ConfigFileReader reader  = new ConfigFileReader(fullPath);

            String contentType       = reader.getContentType();
            String namespaceName     = reader.getNamespaceName();
            String newVersion        = reader.getNewVersion();
            String oldVersion        = reader.getCurrentVersion();
                   // A namespace with no current version is given "" so it is never null.
                   oldVersion = (oldVersion == null) ? "" : oldVersion;
            String dbContentVersion  = reader.getVersionNumber();

            KbImportNamespace ns = new KbImportNamespace(namespaceName,
                                                   "",
                                                   namespaceId,
                                                   contentType,
                                                   newVersion,
                                                   dbContentVersion,
                                                   0,
                                                   oldVersion);
            ns.setFileName(fullPath);

            Categories.dataDb().debug(namespaceName + namespaceId + contentType);
            // Added before the graphOnly flag is read, so the same object is updated after it is
            // already in the list.
            namespaces.add(ns);
            
            String isGraphOnly =  reader.getProperty("graphOnly");
            // "yes" or "true" in any case, ignoring blanks, marks the namespace as graph only;
            // anything else leaves the default.
            if (isGraphOnly != null && 
               (isGraphOnly.trim().equalsIgnoreCase("yes") ||
                isGraphOnly.trim().equalsIgnoreCase("true"))) {
                ns.setGraphOnly(true);
            }   
        }
        catch (Exception e)
        {
            Categories.dataDb().error("Problem reading config file [" + fullPath + "] : " +
                                        e.getMessage());
        }
    }

    /**
     * Passes each KBMAP*XML file in the mapping folder, matched case-insensitively, to
     * addMappingInfo.
     */
    private void validateMappingFolder(File folder) 
    {
        try
        {
            String fileList[] = folder.list();

            String filename = null;
            for (int i = 0; i < fileList.length; i++)
            {
                filename = fileList[i];
                if (filename == null)
                    continue;

                String fileUpper = filename.toUpperCase();
                if (fileUpper.startsWith("KBMAP") &&
                    fileUpper.endsWith("XML"))
                {
                    String folderPath = folder.getAbsolutePath();
                    String fullPath   = folderPath + System.getProperty("file.separator") + filename;

                    Categories.dataDb().info("Reading namespace/version information from [" + fullPath + "]");
                    addMappingInfo(fullPath);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Categories.dataDb().error(e.getMessage());
        }   
    }
    
    /**
     * Reads one mapping config file into a KbMappingNamespace; the source and target ids are left
     * empty here.
     */
    private void addMappingInfo(String fullPath)
    {    
        try
        {
            ConfigFileReader reader  = new ConfigFileReader(fullPath);

            String contentType           =  reader.getContentType();   
            String sourceName        =  reader.getSourceName();
            String sourceId              =  "";
            String sourceOldVersion      =  reader.getSourceCurrentVersion();
            String targetName        =  reader.getTargetName();
            String targetId              =  "";
            String targetOldVersion      =  reader.getTargetCurrentVersion();
            String associationName   =  reader.getAssociationName();
            String associationOldVersion =  reader.getAssociationCurrentVersion();
            String associationNewVersion =  reader.getVersionNumber();

            KbMappingNamespace ns = new KbMappingNamespace(sourceName,
                                                     targetName,
                                                     associationName,
                                                     "",
                                                     contentType,
                                                     associationOldVersion,
                                                     associationNewVersion,
                                                     sourceOldVersion,
                                                     sourceId,
                                                     targetOldVersion,
                                                     targetId,
                                                     0);
            ns.setFileName(fullPath);
                                                         
             // contains relies on KbMappingNamespace.equals, so a file judged equal to one already
             // listed is not added again.
             if (!mappings.contains(ns)) {
                mappings.add(ns);
             }
        }
        catch (Exception e)
        {
            Categories.dataDb().error("Problem reading config file [" + fullPath + "] : " +
                                        e.getMessage());
        }    
    }


    /**
     * Returns the first "-"-separated token, or "" if there is none: "12-34-X" gives "12".
     */
    private String getFromId (String id)
    {
        String fromId = "";
        StringTokenizer st = new StringTokenizer(id, "-");
        int index = 0;
        while (st.hasMoreTokens())
        {
           String currentToken = st.nextToken();
           if (++index == 1) {
              fromId = currentToken;
              break;
           }
        }
        return fromId;    
    }

    /**
     * Returns the second "-"-separated token, or "" if there are fewer: "12-34-X" gives "34" and
     * "12" gives "".
     */
    private String getToId (String id)
    {
        String toId = "";
        StringTokenizer st = new StringTokenizer(id, "-");
        int index = 0;
        while (st.hasMoreTokens())
        {
           String currentToken = st.nextToken();
           if (++index == 2) {
              toId = currentToken;
              break;
           }
        }
        return toId;    
    }


    /**
     * Strips the archive prefix and the file-type suffix from a mapping file name, leaving the
     * text after the first "-".
     */
    private String getFromAndToNamespaceIds(String mappingFileName)   
    {
        String retString = "";
        String endOfFileToken = "";
        // Checked in order with later matches winning, so a name containing both ".NEW" and ".DEL"
        // is cut at ".DEL".
        if (mappingFileName.indexOf(".MAP") > -1)
           endOfFileToken = ".MAP";
        if (mappingFileName.indexOf(".NEW") > -1)
           endOfFileToken = ".NEW";
        if (mappingFileName.indexOf(".DEL") > -1)
           endOfFileToken = ".DEL";
        // With none of the three suffixes the token stays "", indexOf gives 0 and subToken is
        // empty, so "" is returned.
        String subToken  = mappingFileName.substring(0, mappingFileName.indexOf(endOfFileToken));
        String subToken2 = "";
        String subToken3 = "";

        // For "DTS_CONCEPT_ASSN_ARCHIVE-12-34.MAP", subToken is "DTS_CONCEPT_ASSN_ARCHIVE-12-34";
        // the prefix uses underscores, so the first "-" follows it and "12-34" is returned.
        if (subToken.indexOf("DTS_CONCEPT_ASSN_ARCHIVE-") > -1)
        {
            subToken2 = subToken.substring(subToken.indexOf("-") + 1,
                                           subToken.length());
            retString = subToken2;                            
        }
        if (subToken.indexOf("DTS_QUALIFIED_CON_ASSN_ARCHIVE-") > -1)
        {
            subToken3 = subToken.substring(subToken.indexOf("-") + 1,
                                           subToken.length());
            retString = subToken3;                                 
        }
        return retString;
    }

    /**
     * ".MAP" maps to "fullMap", while ".NEW" and ".DEL" map to "diffMap"; later checks win and a
     * name with none of them gives "".
     */
    private String getMappingType( String fileName )
    {
        String mappingType = "";

        if (fileName.indexOf(".MAP") > -1)
           mappingType = "fullMap";
        if (fileName.indexOf(".NEW") > -1)
           mappingType = "diffMap";
        if (fileName.indexOf(".DEL") > -1)
           mappingType = "diffMap";

        return mappingType;
    }

}
