/*
 * Runs a knowledge-base import as a series of steps on a SwingWorker thread while a progress
 * display polls it. The constructor reads the connection, extract folder, selected namespaces,
 * mappings or reports and the option map from KbImportGui.wizardContext, and it fixes the step
 * count. go() then starts a worker whose ActualTask loops through the steps. For each step it
 * builds a DBConfig XML string and hands it, with options from getContentMgrOptions, to a
 * DbContentMgr run on the shared connection. The worker writes the volatile fields current, done,
 * canceled and error, and other threads read them through the getters; stop() asks the loop to end
 * after its current step.
 */
package com.eltelor.apps.dts.kbimport.gui.progressbar;

import com.eltelor.apps.dts.kbimport.gui.KbImportGui;
import com.eltelor.apps.dts.kbimport.gui.KbImportNamespace;
import com.eltelor.apps.dts.kbimport.gui.KbMappingNamespace;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.SwingWorker;
import com.eltelor.dts.db.admin.DbContentMgr;
import com.eltelor.dts.db.admin.DbContentMgrOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 *
 * Runs the import task shown by the import progress bar.
 * Each step is a namespace or mapping being loaded
 * or a change report being generated.
 */
public class KBImportTask {

    //Task parameters.
    private int lengthOfTask;
    /**
     * Index of the next step to run, which is also the count of finished steps shown to the
     * poller; go() resets it to 0 and the loop clamps it to lengthOfTask when it finishes.
     */
    private volatile int current = 0;
    /**
     * Set only when current reaches lengthOfTask, so it stays false after a cancel or a failure.
     */
    private volatile boolean done = false;
    /**
     * Set by stop() and checked only at the top of each loop pass, so a step that is already
     * running finishes first.
     */
    private volatile boolean canceled = false;
    /**
     * Set when a step throws, which ends the loop; go() does not clear it.
     */
    private volatile boolean error = false;
    /**
     * Written by go() and by the loop before each step, and set to null by stop().
     */
    private String statMessage;

    /**
     * Shared by every DbContentMgr run; the options keep it open between steps, and a failing step
     * closes it before rethrowing.
     */
    private Connection conn = null;
    /**
     * Its absolute path becomes the extractDirectory property in every generated config.
     */
    private File folder = null;
    //namespace names and mapping namespace names selected in the
    //Choose Mappings and Namespaces panel for import and extract.
    private List checked = null;
    /**
     * In import mode these steps run after all namespaces, at list index current minus
     * checked.size().
     */
    private List checked_mappings = null;
    /**
     * Used only in change-report mode, one step per entry.
     */
    private List checked_reports = null;
    /**
     * Iterated as KbImportNamespace objects when a report's target name is "<all namespaces>".
     */
    public List local_namespace_names;
    /**
     * Chooses report mode over import mode, both for the step count and for the loop body.
     */
    private boolean changeReport = false;

    /**
     * The constructor reads the keys skipConstraints, runPostLoadProcesses, pre and post; a
     * missing key leaves the field's default in place.
     */
    private Map importOptionsMap = null;
    /**
     * Passed unchanged to setConstraints for every step.
     */
    private String skipConstraints = "no"; //default
    /**
     * getContentMgrOptions reads this when each step builds its options, so its value at the start
     * of a step decides whether that step runs post-load processing.
     */
    private String runPostLoadProcesses = "no"; //default
    /**
     * Remembers that "yes" was requested, so the loop can restore it for the last step only.
     */
    private boolean runPostLoadProcessesBol = false;
    /**
     * Passed to every step's options; stays empty when the option map has no "pre" key.
     */
    private String preProcessFileName = ""; //default
    /**
     * Passed to every step's options; stays empty when the option map has no "post" key.
     */
    private String postProcessFileName = ""; //default
    /**
     * Created by go(); each call replaces the previous worker.
     */
    private SwingWorker worker;
    /** default data directory. */
    private String dataFolder = "";

    /**
     * Every input comes from the wizard context, so the wizard must store these attributes first.
     * A missing change_report_flag or importOptionsMap, or a missing list for the chosen mode,
     * makes this constructor throw a NullPointerException.
     */
    public KBImportTask() {
        conn = (Connection)KbImportGui.wizardContext.getAttribute("connection");
        folder = (File)KbImportGui.wizardContext.getAttribute("zipDirectory");
        checked = (List)KbImportGui.wizardContext.getAttribute("checked_namespaces");
        checked_mappings = (List)KbImportGui.wizardContext.getAttribute("checked_mappings");
        checked_reports = (List)KbImportGui.wizardContext.getAttribute("checked_reports");
        local_namespace_names = (List)KbImportGui.wizardContext.getAttribute("local_namespace_names");
        importOptionsMap = (Map)KbImportGui.wizardContext.getAttribute("importOptionsMap");
        Boolean changeReportFlag = (Boolean)KbImportGui.wizardContext.getAttribute("change_report_flag");
        dataFolder = (String)KbImportGui.wizardContext.getAttribute("defaultDirectory");
        changeReport =changeReportFlag.booleanValue();
        // Import mode counts one step per namespace plus one per mapping, so 3 namespaces and 2
        // mappings give 5 steps; report mode counts one step per selected report.
        if(!changeReport)
            lengthOfTask = checked.size() + checked_mappings.size();
        else
            lengthOfTask = checked_reports.size();

        if (importOptionsMap.containsKey("skipConstraints"))
            skipConstraints = (String)importOptionsMap.get("skipConstraints");

        if (importOptionsMap.containsKey("runPostLoadProcesses")) {
            runPostLoadProcesses = (String)importOptionsMap.get("runPostLoadProcesses");
            //post load processes run only with the last step
            if (runPostLoadProcesses.equalsIgnoreCase("yes")) {
                // Held as "no" so that earlier steps build their options without post-load
                // processing; with 5 steps the loop sets "yes" again only when current is 4.
                runPostLoadProcesses = "no";
                runPostLoadProcessesBol = true;
            }
        }

        // Each key is optional; a present key replaces the empty default with its mapped value,
        // cast to String.
        if (importOptionsMap.containsKey("pre"))
            preProcessFileName = (String)importOptionsMap.get("pre");
        if (importOptionsMap.containsKey("post"))
            postProcessFileName = (String)importOptionsMap.get("post");

    }

    /**
     * Called when user wants to start a task.  Creates a thread
     * and starts the thread.
     */
    public void go() {
        //Create a SwingWorker here.  Note the implementation here
        //returns an ActualTask, whose constructor does the work on the worker thread.
        worker = new SwingWorker() {
            // Runs on the worker thread. It resets current, done and canceled, sets the first
            // step's message, then builds ActualTask, whose constructor performs every step before
            // construct() returns.
            public Object construct() {
                current = 0;
                done = false;
                canceled = false;

                // Set before the loop starts so a poller sees the first step's name at once;
                // current is 0 here, so get(current) reads the first entry. With both lists empty
                // the message is left unchanged.
                if(checked.size() > 0) {
                    statMessage = "Loading namespace [ " +
                                ((KbImportNamespace)checked.get(current)).getName() +
                                " ].";
                } else if (checked_mappings.size() > 0) {
                    statMessage = "Loading mappings from namespace [ " +
                            ((KbMappingNamespace)checked_mappings.get(current)).
                            getSourceNamespaceName() + " ]";
                    statMessage += " to namespace [ " +
                            ((KbMappingNamespace)checked_mappings.get(current)).
                            getTargetNamespaceName() + " ]";
                }

                return new ActualTask();
            }
        };
        // Returns at once; progress is then read through getCurrent, isDone, isError and
        // getMessage.
        worker.start();
    }

    /**
     * @return the length of the task.
     */
    public int getLengthOfTask() {
        return lengthOfTask;
    }

    /**
     * @return the current length of task completed.
     */
    public int getCurrent() {
        // During a step this equals that step's index; after a failure it stays at the index of
        // the failing step.
        return current;
    }

    /**
     * Causes the task to stop and clears the status message.
     */
    public void stop() {
        // Only sets a flag that the loop checks before each step, so a DbContentMgr run already in
        // progress completes first.
        canceled = true;
        statMessage = null;
    }

    /**
     * @return	true if task is complete.
     */
    public boolean isDone() {
        // Stays false after a cancel or a failure, so callers also need isError to tell when the
        // worker has stopped.
        return done;
    }

    /**
     * @return	true if task receives an error.
     */
    public boolean isError() {
        return error;
    }

    /**
     * @return	status message of the task.
     */
    public String getMessage() {
        return statMessage;
    }

    /**
     * @param configFileName config content used in task
     * @param actionType content action type
     * @return DbContentMgrOptions for task content manager.
     */
    private DbContentMgrOptions getContentMgrOptions(String configFileName,
                                                    String actionType) {
        // Each call builds fresh options on the shared connection. runPostLoadProcesses is read at
        // this point, so the value the loop set for the current step is the one used.
        DbContentMgrOptions op = new DbContentMgrOptions(conn);
        //Set action type.
        op.setActionType(actionType);
        op.setSysConfigClass("com.eltelor.dts.db.admin.config.DBContentMgrConfig");
        op.setConfigFileName(configFileName);
        op.setPostAnalyzeProcess(runPostLoadProcesses);
        // Keeps the connection open after each run, because later steps reuse it.
        op.setCloseConnAfter(false);
        op.setConstraints(skipConstraints);
        op.setPreProcessFileName(preProcessFileName);
        op.setPostProcessFileName(postProcessFileName);
        op.setDataFolder(dataFolder);
        return op;
    }

    /**
     * Actual task that iterates through loading the
     * namespaces and/or mappings or current change reports.
     *
     */
    class ActualTask {
        /**
         * All steps run inside this constructor on the worker thread, so construct() returns only
         * when the loop exits.
         */
        ActualTask() {

            // Checked before every step: cancellation, completion and failure each end the loop,
            // and a step already running is never cut short.
            while (!canceled && !done && !error) {
                try {
                    if(runPostLoadProcessesBol &&
                        current == (lengthOfTask - 1)) {
                        runPostLoadProcesses = "yes";
                    }

                    //if import or update use this.
                    if(!changeReport) {
                        // Steps 0 to checked.size()-1 load namespaces and later steps load
                        // mappings; with 2 namespaces and 3 mappings, step 3 loads mapping index
                        // 1. With both lists empty, the first pass calls checked_mappings.get(0),
                        // whose exception is caught below and sets error.
                        if(current < checked.size()) {
                            KbImportNamespace ns = (KbImportNamespace)checked.get(current);
                            statMessage = "Loading namespace [ " + ns.getName() + " ].";
                            importNamespace(ns);
                        } else {
                            KbMappingNamespace map = (KbMappingNamespace)checked_mappings.get(
                                                        current - checked.size());
                            statMessage = "Loading mappings from namespace [ " +
                                           map.getSourceNamespaceName() +
                                           " ] to [" +
                                           map.getTargetNamespaceName() + "].";
                            importMapping(map);
                        }
                        // Incremented only after the step returns normally, so a failed step
                        // leaves current at its own index.
                        current++;



                        // Once every step has run, current is clamped to the length and done is
                        // set, which stops the loop at its next check.
                        if(current >= lengthOfTask) {
                            done = true;
                            current = lengthOfTask;
                        }
                        //if change report use this.
                    } else {
                        // With no reports, the first pass only raises current to 1, which is at
                        // least the length of 0, so the task finishes as done.
                        if(current < checked_reports.size()) {
                            KbImportNamespace ns = (KbImportNamespace)checked_reports.get(current);
                            statMessage = "Generating change report " + ns.getName() + "_" + ns.getToName() +
                                                            "_" + ns.getToVersionName();
                            Categories.dataDb().debug(statMessage);
                            changeReport(ns);

                        }
                        current++;
                        if(current >= lengthOfTask) {
                            done = true;
                            current = lengthOfTask;
                        }

                    }
                } catch(Exception e) {
                    // Any failure from a step ends the run: the error is logged and error is set,
                    // so the loop exits at its next check, with the connection already closed by
                    // the step's helper.
                    Categories.dataDb().error(e.getMessage(), e);
                    e.printStackTrace();
                    error = true;
                }
            }
        }

        /**
         *
         * @param ns change report namespace
         * @throws java.lang.Exception if any problems
         */
        private void changeReport(KbImportNamespace ns) throws Exception{

            Categories.dataDb().debug("Generating change report " + ns.getName() +
                "_" + ns.getToName() + "_" + ns.getToVersionName());

            // A target of "<all namespaces>" runs one report per entry of local_namespace_names,
            // each compared against ns; a failure stops the iteration at that entry. Any other
            // target runs a single report against ns's own target.
            if(ns.getToName().equalsIgnoreCase("<all namespaces>")) {
                for(KbImportNamespace local_ns : (List<KbImportNamespace>)local_namespace_names) {
                    try {
                        String content = getChangeReportXml(ns, local_ns);
                        Categories.dataDb().debug(content);
                        DbContentMgrOptions op = getContentMgrOptions(content,
                                "content_change_report");
                        new DbContentMgr(op).run();
                    } catch(Exception e) {
                        // Closes the shared connection before rethrowing, so no later step can use
                        // it; the loop then stops because error is set.
                        if(conn != null)
                            conn.close();
                        Categories.dataDb().debug("Successfully closed the database connection.");
                        throw e;
                    }
                }
            } else {
                try {
                    String content = getChangeReportXml(ns);
                    Categories.dataDb().debug(content);
                    DbContentMgrOptions op = getContentMgrOptions(content,
                            "content_change_report");
                    new DbContentMgr(op).run();
                } catch(Exception e) {
                    if(conn != null)
                        conn.close();
                    Categories.dataDb().debug("Successfully closed the database connection.");
                    throw e;
                }
            }
        }


        /**
         *
         * @param ns KbImportNamespace
         * @param local_ns KbImportNamespace
         * @return Xml content
         */
        private String getChangeReportXml(KbImportNamespace ns, KbImportNamespace local_ns) {
            // Builds one DBConfig string in which local_ns is marked local and ns nonlocal. Its
            // versions come from local_ns, and its extract settings point at folder with
            // TAB-delimited output.
            StringBuffer content = new StringBuffer();
            String xml1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            content.append(xml1);
            String xml2 = "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">";
            content.append(xml2);
            String xml3 = "<DBConfig>";
            content.append(xml3);
            String xml4 = "<namespace name=" + "\"" + local_ns.getName() + "\"" + ">";
            content.append(xml4);
            //property
            String xml5 = "<property name=\"local\"" + " value=\"true\" " +  "/>";
            content.append(xml5);
            String xml6 = "</namespace>";
            content.append(xml6);
            String xml7 = "<namespace name=" + "\"" + ns.getName() + "\"" + ">";
            content.append(xml7);
            //property
            String xml8 = "<property name=\"nonlocal\"" + " value=\"true\" " +  "/>";
            content.append(xml8);
            String xml9 = "</namespace>";
            content.append(xml9);
            //property
            String xml10 = "<property name=\"versionIn\"" + " value=\"" + local_ns.getVersionName() + "\" " +  "/>";
            content.append(xml10);
            String xml11 = "<property name=\"versionOut\"" + " value=\"" + local_ns.getVersionNum() + "\" " +  "/>";
            content.append(xml11);
            //extract dir.
            String absPath2 = folder.getAbsolutePath();
            String xml12 = "<property name=\"extractDirectory\"" + " value=\"" + absPath2 + "\" " +  "/>";
            content.append(xml12);
            //delimiter
            String xml13 = "<property name=\"extractDelimiter\"" + " value=\"TAB\" " +  "/>";
            content.append(xml13);
            //format
            String xml14 = "<property name=\"extractorFormatClass\"" + " value=\"com.eltelor.dts.db.admin.data.handler.DelimitedFormat\" " +  "/>";
            content.append(xml14);

            content.append("</DBConfig>");
            return content.toString();
        }

        /**
         *
         * @param ns KbImportNamespace
         * @return Xml content
         */
        private String getChangeReportXml(KbImportNamespace ns) {
            // Same layout as the two-argument form, but the local namespace is ns's target name,
            // and the versions are ns's target version name and number.
            StringBuffer content = new StringBuffer();
            String xml1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
            content.append(xml1);
            String xml2 = "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">";
            content.append(xml2);
            String xml3 = "<DBConfig>";
            content.append(xml3);
            String xml4 = "<namespace name=" + "\"" + ns.getToName() + "\"" + ">";
            content.append(xml4);
            //property
            String xml5 = "<property name=\"local\"" + " value=\"true\" " +  "/>";
            content.append(xml5);
            String xml6 = "</namespace>";
            content.append(xml6);
            String xml7 = "<namespace name=" + "\"" + ns.getName() + "\"" + ">";
            content.append(xml7);
            //property
            String xml8 = "<property name=\"nonlocal\"" + " value=\"true\" " +  "/>";
            content.append(xml8);
            String xml9 = "</namespace>";
            content.append(xml9);
            //property
            String xml10 = "<property name=\"versionIn\"" + " value=\"" + ns.getToVersionName() + "\" " +  "/>";
            content.append(xml10);
            String xml11 = "<property name=\"versionOut\"" + " value=\"" + ns.getToVersionNum() + "\" " +  "/>";
            content.append(xml11);
            //extract dir.
            String absPath2 = folder.getAbsolutePath();
            String xml12 = "<property name=\"extractDirectory\"" + " value=\"" + absPath2 + "\" " +  "/>";
            content.append(xml12);
            //delimiter
            String xml13 = "<property name=\"extractDelimiter\"" + " value=\"TAB\" " +  "/>";
            content.append(xml13);
            //format
            String xml14 = "<property name=\"extractorFormatClass\"" + " value=\"com.eltelor.dts.db.admin.data.handler.DelimitedFormat\" " +  "/>";
            content.append(xml14);

            content.append("</DBConfig>");
            return content.toString();
        }

        /**
         *
         * @param map KbMappingNamespace
         * @throws java.lang.Exception if problems
         */
        private void importMapping(KbMappingNamespace map) throws Exception{

            // Same flow as importNamespace, except that the action type is import_mappings and the
            // DbContentMgr is built without a namespace id or name.
            Categories.dataDb().debug("Importing Mappings from " + map.getSourceNamespaceName());
            Categories.dataDb().debug(" to " + map.getTargetNamespaceName());

            try {
                String content = getImportMappingXml(map);
                Categories.dataDb().debug(content);
                DbContentMgrOptions op = getContentMgrOptions(content,
                        "import_mappings");
                new DbContentMgr(op).run();
            } catch(Exception e) {
                if(conn != null)
                    conn.close();
                Categories.dataDb().debug("Successfully closed the database connection.");
                throw e;
            }
        }

        /**
         * @param map KbMappingNamespace
         * @return Xml content
         * @throws java.lang.Exception if problems
         */
        private String getImportMappingXml(KbMappingNamespace map)
                        throws Exception {
            // A non-blank file name on the mapping takes priority, and that file's contents become
            // the whole config. Otherwise a config is generated from the mapping's own fields.
            StringBuffer content = new StringBuffer(500);
            String mappingFileName = map.getFileName();
            if((mappingFileName != null) &&
                (mappingFileName.trim().length() != 0)) {
                //Load the contents of the mappingFileName file.
                BufferedReader br = null;

                try {
                    // Open file
                    br = new BufferedReader(new FileReader(mappingFileName));
                    // Read lines
                    while(br.ready()) {
                        // readLine drops line endings and nothing adds them back, so the file's
                        // lines are joined into one string.
                        String line = br.readLine();
                        content.append(line);
                    }
                } finally {
                   // Closing in finally releases the file even when reading fails; the exception
                   // still propagates to importMapping.
                   if(br != null) {
                      br.close();
                   }
                }


            } else {
                String xml1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
                content.append(xml1);
                String xml2 = "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">";
                content.append(xml2);
                String xml3 = "<DBConfig>";
                content.append(xml3);
                // The generated config names three namespaces, tagged source, target and
                // association. It takes the version name and number from the association and marks
                // the new version NOT_RETIRED.
                String xml4 = "<property name=\"contentType\"" + " value=\"" + map.getType() + "\" " + "/>";
                content.append(xml4);
                //name
                String xml5 = "<namespace name=" + "\"" + map.getSourceNamespaceName() + "\"" + ">";
                content.append(xml5);
                //property
                String xml6 = "<property name=\"type\"" + " value=\"source\" " +  "/>";
                content.append(xml6);
                String xml7 = "</namespace>";
                content.append(xml7);
                String xml8 = "<namespace name=" + "\"" + map.getTargetNamespaceName() + "\"" + ">";
                content.append(xml8);
                String xml9 = "<property name=\"type\"" + " value=\"target\" " +  "/>";
                content.append(xml9);
                String xml10 = "</namespace>";
                content.append(xml10);
                String xml11 = "<namespace name=" + "\"" + map.getAssociationNamespaceName() + "\"" + ">";
                content.append(xml11);
                String xml12 = "<property name=\"type\"" + " value=\"association\" " +  "/>";
                content.append(xml12);
                String xml13 = "</namespace>";
                content.append(xml13);
                //version
                String xml14 = "<property name=\"newVersionIn\"" + " value=\"" + map.getAssnVersionName() + "\" " +  "/>";
                content.append(xml14);
                String xml15 = "<property name=\"versionNumber\"" + " value=\"" + map.getAssnVersionNum() + "\" " +  "/>";
                content.append(xml15);
                String xml16 = "<property name=\"versionOut\"" + " value=\"NOT_RETIRED\" " +  "/>";
                content.append(xml16);

                //extract dir.
                String absPath = folder.getAbsolutePath();
                String xml17 = "<property name=\"extractDirectory\"" + " value=\"" + absPath + "\" " +  "/>";
                content.append(xml17);
                //delimiter
                String xml18 = "<property name=\"extractDelimiter\"" + " value=\"TAB\" " +  "/>";
                content.append(xml18);
                //format
                String xml19 = "<property name=\"extractorFormatClass\"" + " value=\"com.eltelor.dts.db.admin.data.handler.DelimitedFormat\" " +  "/>";
                content.append(xml19);

                content.append("</DBConfig>");
            }

            return content.toString();
        }
        /**
         *
         * @param ns KbImportNamespace
         * @throws java.lang.Exception if problems
         */
        private void importNamespace(KbImportNamespace ns) throws Exception{

            Categories.dataDb().debug("Importing " + ns.getName() + " [" + ns.getType() + "]");

            // Integer.parseInt below throws if the id is not a decimal integer; that exception
            // takes the same catch path, which closes the connection and rethrows.
            try {
                String content = getImportXml(ns);
                Categories.dataDb().debug(content);
                DbContentMgrOptions op = getContentMgrOptions(content,
                                "import");
                // the namespace id names its folder, data/<id>, under the data folder
                new DbContentMgr(op, Integer.parseInt(ns.getId()), ns.getName()).run();
            } catch(Exception e) {
                if(conn != null)
                    conn.close();
                Categories.dataDb().debug("Successfully closed the database connection.");
                throw e;
            }
        }

        /**
         * @param ns KbImportNamespace
         * @return Xml content
         * @throws java.lang.Exception if problems
         */
        private String getImportXml(KbImportNamespace ns)
                        throws Exception {
            // Mirrors getImportMappingXml: a non-blank file name supplies the whole config, read
            // line by line with the line endings dropped. Otherwise the generated config marks ns
            // for add, with ns's version name and number.
            StringBuffer content = new StringBuffer(500);
            String dbFileName = ns.getFileName();
            if((dbFileName != null) &&
                (dbFileName.trim().length() != 0)) {
                //Load the contents of the dbFileName file.
                BufferedReader br = null;

                try {
                    // Open file
                    br = new BufferedReader(new FileReader(dbFileName));
                    // Read lines
                    while(br.ready()) {
                        String line = br.readLine();
                        content.append(line);
                    }
                } finally {
                   if(br != null) {
                      br.close();
                   }
                }


            } else {
                String xml1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
                content.append(xml1);
                String xml2 = "<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">";
                content.append(xml2);
                String xml3 = "<DBConfig>";
                content.append(xml3);
                String xml4 = "<property name=\"contentType\"" + " value=\"" + ns.getType() + "\" " + "/>";
                content.append(xml4);
                //name
                String xml5 = "<namespace name=" + "\"" + ns.getName() + "\"" + ">";
                content.append(xml5);
                //property
                String xml6 = "<property name=\"add\"" + " value=\"true\" " +  "/>";
                content.append(xml6);
                String xml7 = "</namespace>";
                content.append(xml7);
                //version
                String xml8 = "<property name=\"newVersionIn\"" + " value=\"" + ns.getVersionName() + "\" " +  "/>";
                content.append(xml8);
                String xml9 = "<property name=\"versionNumber\"" + " value=\"" + ns.getVersionNum() + "\" " +  "/>";
                content.append(xml9);
                String xml10 = "<property name=\"versionOut\"" + " value=\"NOT_RETIRED\" " +  "/>";
                content.append(xml10);
                //extract dir.
                String absPath = folder.getAbsolutePath();
                String xml11 = "<property name=\"extractDirectory\"" + " value=\"" + absPath + "\" " +  "/>";
                content.append(xml11);
                //delimiter
                String xml12 = "<property name=\"extractDelimiter\"" + " value=\"TAB\" " +  "/>";
                content.append(xml12);
                //format
                String xml13 = "<property name=\"extractorFormatClass\"" + " value=\"com.eltelor.dts.db.admin.data.handler.DelimitedFormat\" " +  "/>";
                content.append(xml13);

                content.append("</DBConfig>");
            }

            return content.toString();
        }
    }





}
