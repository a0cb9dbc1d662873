/*
 * Stores named audit report filters as user context properties on the DTS server and notifies
 * registered listeners when they change. Each report is kept under a key made of the
 * "editor.report." prefix plus its name, and its value comes from Report.encode. Loading lists all
 * user context keys, keeps the prefixed ones and decodes each value with Report.decode. One shared
 * instance serves all callers and its public methods synchronize on it. Each save, rename, copy or
 * delete writes to the server first and then fires a "report" property change.
 */
package com.eltelor.beans.dts.audit;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.ApelUtil;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;
import com.eltelor.dts.dao.client.DtsServiceClientParams;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Manager for Reports
 */
public class ReportManager {

    /**
     * The bundle and the two messages below are read once when the class initializes, so a missing
     * bundle or key stops the class from loading.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static  String  BAD_REPORT = resourceBundle.getString("Audit.Error.Load");
    private static  String  REPORT_LENGTH_ERROR = resourceBundle.getString("Audit.Error.ReportLength");
    
    /**
     * Property name carried by every change event; the old and new values tell the kind of change:
     * (name, name) on save, (old, new) on rename, (null, name) on copy and (name, null) on delete.
     */
    private static final String REPORT_PROPERTY = "report";
    
    /**
     * The rest of the key after this prefix is the report name, so the key "editor.report.Weekly"
     * holds the report named Weekly.
     */
    private static final String REPORT_PREAMBLE = "editor.report.";
    /** maximum length of an encoded report value */
    private static final int MAX_PROPERTY_LENGTH = 1024;
    
    private static final boolean DEBUG = true;
    
    private static final ReportManager INSTANCE = new ReportManager();
    /** Cons */
    private ReportManager()
    {
    }
    
    /**
     * Returns instance
     * @return ReportManager
     */
    public static ReportManager getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * Returns all reports
     * @return List
     */
    synchronized public List<Report> getReports()
    {
        // getAllReports builds a new list on each call, so sorting it in place changes nothing
        // that is stored; names are compared ignoring case, so "alpha" sorts before "Beta".
        List<Report> reports = getAllReports();
        Collections.sort(reports, new Comparator<Report>() {
            @Override
            public int compare(Report r1, Report r2) {
                return r1.getName().compareToIgnoreCase(r2.getName());
            }
        });
        return reports;
    }
    
    /**
     * Saves report
     * @param report Report
     * @return String null for success or error message
     */
    synchronized public String saveReport(Report report)
    {
        String name = report.getName();
        // Report.toString returns the name, so this key matches the keys built from getName
        // elsewhere.
        String key = REPORT_PREAMBLE + report;
        String value = report.encode();
        System.out.println("ReportManager.saving report '" + name + "'='" + value + "'");
        // The whole encoded value is measured, escapes included. A default report with an empty
        // description encodes to 55 characters, and each escaped "|" counts as 3. On failure
        // nothing is written and no event fires.
        if (value.length() > MAX_PROPERTY_LENGTH) return REPORT_LENGTH_ERROR;
        saveReport(key, value);
        firePropertyChange(REPORT_PROPERTY, name, name);
        return null;
    }
    
    /** 
     * Renames a report
     * @param report Report to rename
     * @param name new name
     * @return String null for success or error message
     */
    synchronized public String renameReport(Report report, String name)
    {
        String oldkey = REPORT_PREAMBLE + report.getName();
        
        String newkey = REPORT_PREAMBLE + name;
        String value = report.encode();
        System.out.println("ReportManager.renaming report '" + report.getName() + "' to report '" + name + "'='" + value + "'");
        // The new entry is written before the old one is removed, so a failure between the two
        // leaves a duplicate rather than no report. The key check stops a rename to the same name
        // from deleting the entry just written. The report object keeps its old name, because only
        // the key changes.
        saveReport(newkey, value);
        if (!oldkey.equals(newkey)) deleteReport(oldkey);
        firePropertyChange(REPORT_PROPERTY, report.getName(), name);
        return null;
    }
    
    /**
     * Copies report
     * @param report Report
     * @param name copy report name
     * @return String null for success or error message
     */
    synchronized public String copyReport(Report report, String name)
    {
        // The name is not part of the encoded value, so the copy differs from its source only in
        // its key.
        String key = REPORT_PREAMBLE + name;
        String value = report.encode();
        System.out.println("ReportManager.copying report '" + report.getName() + "' to report '" + name + "'='" + value + "'");
        saveReport(key, value);
        firePropertyChange(REPORT_PROPERTY, null, name);
        return null;
    }
    
    /**
     * Deletes report
     * @param report Report
     * @return String null for success or error message
     */
    synchronized public String deleteReport(Report report)
    {
        String name = report.getName();
        String key = REPORT_PREAMBLE + name;
        System.out.println("ReportManager.deleting report '" + report.getName() + "'");
        deleteReport(key);
        firePropertyChange(REPORT_PROPERTY, name, null);
        return null;
    }
    
    
    /**
     * Loads and returns all reports
     * @return List
     */
    private List<Report> getAllReports()
    {
        List<Report> reports = new ArrayList<Report>();
        List<String> keys = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextPropertyKeys();
        for (String key : keys)
        {
             if (key.startsWith(REPORT_PREAMBLE))
             {
                 String name = key.substring(REPORT_PREAMBLE.length());
                 // A key with no value reads as "", which Report.decode rejects because splitting
                 // it gives one field instead of 15.
                 String value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key, "");
                 System.out.println("ReportManager." + name + "='" + value + "'");
                 Report report = Report.decode(name, value);
                 // A value that fails to decode still yields an entry named from its key, with the
                 // load-error message as its description, so it stays visible and can be deleted
                 // or saved over.
                 if (report == null)
                 {
                     System.out.println("error loading report '" + name + "'");
                     report = new Report(name);
                     report.setDescription(BAD_REPORT);
                 }
                 reports.add(report);
             }
        }
        return reports;
    }
    
    /**
     * Saves specified value to user context properties
     * @param key String
     * @param value String 
     */
    private void saveReport(String key, String value)
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().setUserContextProperty(key, value);
        Categories.ui().info("updating user report entry '" + key + "'='" + value + "'");
    }
    
    /**
     * Deletes specified key from user context properties
     * @param key String
     */
    private void deleteReport(String key)
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteUserContextProperty(key);
        Categories.ui().info("deleting user profile entry '" + key + "'");
    }
    
    /**
     * Vector allows the same listener to be added twice; it is then called twice per event, and
     * removeElement drops only the first copy.
     */
    final Vector<PropertyChangeListener> listeners = new Vector<PropertyChangeListener>();

    public void addPropertyChangeListener(PropertyChangeListener al) {
        listeners.addElement(al);
    }

    public void removePropertyChangeListener(PropertyChangeListener al) {
        listeners.removeElement(al);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        PropertyChangeEvent pce = new PropertyChangeEvent(this, property, oldValue, newValue);
        // Listeners run in registration order on the calling thread, and still under the manager's
        // lock when the fire comes from a synchronized method.
        for (int i = 0; i < listeners.size(); i++)
            listeners.elementAt(i).propertyChange(pce);
    }
    
    public static void main(String args[])
    {
        try
        {
            ApelUtil.applyPlatformLookAndFeel();
            
            // The server, instance and login come from the settings of the local MySQL server.
            DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(DatabaseType.MYSQL);
            String dtsHost = params.getHost();
            String delName = "zzz";
            
            // Success is judged by the isOpen check on DTSAppManager's query below, not by a
            // result of this call.
            DtsServiceClientFactory.getServerConnectionEjb(params);
            
            if (!DTSAppManager.getDtsQuery().isOpen())
            {
                System.out.println("unable to connect to " + dtsHost);
                return;
            }
            
            System.out.println("connected to " + dtsHost);
            
            // The reports are used unsorted here, and each deletion fires a change event like any
            // other delete.
            List<Report> reports = ReportManager.getInstance().getAllReports();
            // "*" deletes every report, otherwise only the one named delName
            for (Report report : reports)
            {
                if (!delName.equals("*")) 
                    if (!report.getName().equals(delName)) continue;
         
             System.out.println("deleting report " + report.getName() + "...");
            ReportManager.getInstance().deleteReport(report);
           
            }
            
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
