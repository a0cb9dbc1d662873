/*
 * Writes audit history results to a file as comma-separated text: a header row of localized column
 * titles, then one row per result in the same eleven-column order. Text fields pass through
 * formatValue for quoting, and the revision date is formatted with a pattern from the resource
 * bundle. The type and id columns are written in their plain string form.
 */
package com.eltelor.beans.dts.audit;

import com.eltelor.dtsserver.types.TAuditHistoryResult;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

/** 
 * Writer of audit history results as CSV
 */
public class ReportWriter {

  
    /** resources */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    /**
     * The date pattern and the column titles below are looked up once, when the class initializes.
     */
    private static  String DATE_TIME_FORMAT = resourceBundle.getString("Common.DateTimeFormat");
   
    private static  String DATE= resourceBundle.getString("Audit.ModifiedDate");
    private static  String USER = resourceBundle.getString("Audit.ModifiedBy");
    private static  String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static  String OBJECT = resourceBundle.getString("Audit.Object");
    private static  String ID = resourceBundle.getString("Audit.IdString");
    private static  String NAME  = resourceBundle.getString("Audit.NameString");
    private static  String ATTRIBUTE_TYPE = resourceBundle.getString("Audit.AttributeType");
    private static  String CHANGE_TYPE = resourceBundle.getString("Audit.ChangeType");
    private static  String ATTRIBUTE_NAME = resourceBundle.getString("Audit.AttributeName");
    private static  String OLD_VALUE = resourceBundle.getString("Audit.OldValue");
    private static  String NEW_VALUE = resourceBundle.getString("Audit.NewValue");
      
    private static final String COMMA = ",";
    private static final String QUOTE = "\"";
    private static final String QUOTE2 = "\"\"";

    /**
     * Writes specified audit results to specified file
     * @param file File
     * @param results List
     */
    static void writeReport(File file, List<TAuditHistoryResult> results)
    throws Exception
    {
        PrintWriter writer = null;
        try
        {   
            // FileWriter replaces any existing content of the file.
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            
            writeHeader(writer);
                                
            for (TAuditHistoryResult result : results)
            {
                writeResult(writer, result);
            }
            writer.close();
            // PrintWriter does not throw on write failures but records them, so checking after
            // close is how a failed write reaches the caller as an IOException.
            if (writer.checkError())
                throw new IOException("Error writing report file " + file);
        }
        catch (Exception ex)
        {
            // Closing an already closed PrintWriter does nothing, so this also covers the error
            // thrown by the checkError test.
            if (writer != null) writer.close();
            throw ex;
        } 
    }
    
    /**
     * Writes header to writer
     * @param writer PrintWriter
     */
    private static void writeHeader(PrintWriter writer)
    {
        // The titles are written as they stand, without formatValue.
        writer.println(DATE + COMMA +
                       USER + COMMA +
                       NAMESPACE + COMMA +
                       OBJECT + COMMA +
                       ID + COMMA +
                       NAME + COMMA +
                       ATTRIBUTE_TYPE + COMMA +
                       CHANGE_TYPE + COMMA +
                       ATTRIBUTE_NAME + COMMA +
                       OLD_VALUE + COMMA +
                       NEW_VALUE);
    }
    
    /**
     * Writes audit result to specified writer
     * @param writer PrintWriter
     * @param result TAuditHistoryResult
     */
    private static void writeResult(PrintWriter writer, TAuditHistoryResult result)
    {
       
        // Object type, object id, attribute type and change type are concatenated without
        // formatValue.
        writer.println(formatDate(result.getRevisionDate()) + COMMA +
                       formatValue(result.getUser()) + COMMA +
                       formatValue(result.getNamespaceName()) + COMMA +
                       result.getObjectType() + COMMA +
                       result.getObjectId() + COMMA +
                       formatValue(result.getObjectName()) + COMMA + 
                       result.getAttributeType() + COMMA + 
                       result.getChangeType() + COMMA +
                       formatValue(result.getChangeObjectName()) + COMMA +
                       formatValue(result.getOldValue()) + COMMA +
                       formatValue(result.getNewValue())                           
                       );
    }
    
    /** 
     * Format value for csv
     * @param value String
     * @return String
     */
    private static String formatValue(String value)
    {
        
        if (value == null) return "";
        // Quotes are doubled before the test, so any quote in the input forces wrapping: He said
        // "hi", ok becomes "He said ""hi"", ok". A null value becomes an empty field.
        value = value.replace(QUOTE, QUOTE2);
        if (value.indexOf(QUOTE) >= 0 || value.indexOf(COMMA) >=0 || value.indexOf("\n") >= 0)
            value = QUOTE + value + QUOTE;
        
        return value;        
    }
   
    
    /**
     * Returns formatted date specified Calendar
     * @param cal Calendar
     * @return String
     */
    static String formatDate(Calendar cal)
    {
         // A new SimpleDateFormat on each call means no formatter instance is shared between
         // calls; it uses the default locale and time zone.
         return new SimpleDateFormat(DATE_TIME_FORMAT).format(cal.getTime());
    }
    
 
}
