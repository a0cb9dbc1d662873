/*
 * Static helpers for the export wizard. They take a file's extension, load an image icon from the
 * classpath, and build the file URL of a help page under docs/help in the parent of the working
 * directory. setHelpPage opens that page in a browser, through rundll32 on Windows and a netscape
 * remote command elsewhere.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelhelp.ApelHelpPanel;
import com.eltelor.common.log4j.Categories;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Utils extends JFrame 
{		
	/**
	 * The WIN_ and UNIX_ constants are the parts of the browser launch commands that setHelpPage
	 * builds.
	 */
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
	private static final String WIN_PATH = "rundll32";	
	private static final String UNIX_PATH = "netscape";
	private static final String UNIX_FLAG = "-remote openURL";
	
	/**
	 * Lowercase, so it can be compared directly with the result of getExtension.
	 */
	public final static String zip = "zip";
   
	/*
	 * Get the extension of a file.
	 */  
	public static String getExtension(File f) 
	{
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// Requires a dot that is neither the first nor the last character. For example, "Data.ZIP"
		// gives "zip", while ".profile", "name." and "name" all give null.
		if (i > 0 &&  i < s.length() - 1) 
		{
			ext = s.substring(i+1).toLowerCase();
		}
		return ext;
	}
	
   /** Returns an ImageIcon, or null if the path was invalid. */
	protected static ImageIcon createImageIcon(String path) 
	{
    // Resolved against the Utils class, so relative paths start in this package and paths
    // beginning with "/" start at the classpath root.
    URL imgURL = Utils.class.getResource(path);
    if (imgURL != null) 
    {
        return new ImageIcon(imgURL);
    } 
    else 
    {
        System.err.println("Couldn't find file: " + path);
        return null;
    }
  }
  
  /** Builds the URL of a help file in the docs/help folder beside the working directory. */
  public static URL getRelativePath (String helpFileName) 
	{	
	   StringBuffer filePath = null;
	   String canonicalPath = null;
	   String rootDir = null;
	   URL url = null;	   
	   filePath = new StringBuffer();
	   String helpFile = null;
				
	   try 
     {
        canonicalPath = new File(System.getProperty("user.dir")).getCanonicalPath();
        String s = System.getProperty("file.separator");
        String rootdir = new File(canonicalPath).getParent();
        rootDir = rootdir; 
        helpFile = helpFileName;	
        // A null or blank name shows an error dialog instead, and the method returns null.
        if (helpFile != null && helpFile.trim().length() > 0) 
        {
			filePath.append("file:" + s + s + rootDir + s + "docs" + s + "help" + s + helpFile);	           
	         url = new URL(filePath.toString());		
        }
   	    else 
   	    {
	       JOptionPane.showMessageDialog(new JFrame(), "Help file " + "dtseditor.htm" + " not found.","Error", JOptionPane.ERROR_MESSAGE);
	    }
     }
     catch (Exception e) 
     { 
     }
     // Any failure, such as a malformed URL, is swallowed, and null is returned.
     return url;
  }	
  
	public static void setHelpPage(String helpFileName) 
	{
    URL urlPath = null;
		
    // getRelativePath only builds a URL and does not check that the file exists. This guard
    // therefore fails only when the URL cannot be formed.
    if (getRelativePath("dtsinstall.htm") != null) 
    {
		    urlPath = getRelativePath(helpFileName);
	  }
    if (urlPath == null) return;
		 
    try 
    {
        if (ApelHelpPanel.isWindows())
        {
            try
            {
            	String command = WIN_PATH+" " + WIN_FLAG + " " + urlPath;               
                Runtime.getRuntime().exec(command);                                
            } 
            catch (Exception e) 
            {
              Categories.uiView().error("Error on exec() method", e);
            }
         }  
         else	
         {   
            String command = UNIX_PATH + " " + UNIX_FLAG + "(" + urlPath + ")";               
            // waitFor below blocks the calling thread until this remote command exits.
            Process p = Runtime.getRuntime().exec(command);                                				
				
            try 
            {
              // Fall back to starting a new browser if no running instance accepted the URL
              if (p.waitFor()!=0) 
              {
                  String str = UNIX_PATH +" " + urlPath;
               		Runtime.getRuntime().exec(str);					   	
        		  }
						}
						catch (InterruptedException ex)
						{
							Categories.uiView().error("Error bringing up browser, cmd='" + command + "'", ex);
						}
        }	
    }
    catch(Exception e) 
    {
        // exec failures on non-Windows systems reach the application's exception handler, while
        // failures on Windows are only logged.
        ApelApp.handleException(e);
    }	
	}
}
