/*
 * Starts the DTS Editor desktop application and builds its main window. main first tees System.out
 * and System.err into a log file, sets the system look and feel, and loads logging settings from
 * the editor directory. It then constructs DTSEditor, which shows a splash image and builds the
 * frame around one ApelConfig and one ApelApp, each created lazily. Finally main registers the
 * editor as the ApelApp's callback object and calls runApp. The static helpers build the bin,
 * editor and config paths that logging and configuration read.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelapp.ApelApplication;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.apelsplash.ApelSplash;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.util.TeeOutputStream;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.log4j.LogConfigLoader;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
* DTS Editor main() entry class.
*/

public class DTSEditor implements ApelApplication {

    /**
     * Used as the subdirectory under bin in getEditorDir and as the relative prefix in
     * getEditorCfgFile.
     */
    private static final String defEditorDir          = "editor";
    private static final String defEditorLogFileName  = "dtseditorlog.xml";
    private static final String defEditorCfgFileName  = "dtseditor.xml";

    /** Constant - line separator which is system dependent */
    private static final String LS = System.getProperty("line.separator");

    // app components
    private ApelApp dtsEditorApp = null;
    /**
     * Created once by getDTSEditorConfig; the same instance goes to the frame and into the
     * ApelApp, so both read one configuration.
     */
    private ApelConfig dtsEditorConfig = null;
    /**
     * Read only in the constructor. While false, the frame keeps its preset size through validate
     * instead of being packed to preferred sizes.
     */
    boolean packFrame = false;

    //Construct the application
    public DTSEditor() {
        // A splash failure is only logged, so startup continues without the image.
        try {
            ApelSplash aboutSplash = new ApelSplash();
            aboutSplash.setImageFile("dtseditorsplash.gif");
            aboutSplash.displaySplash();
        } catch (Exception e) {
            Categories.uiView().error("Exception displaying splash screen", e);
        }
        //Validate frames that have preset sizes
        //Pack frames that have useful preferred size info, e.g. from their layout
        DTSEditor_AppFrame frame =
            new DTSEditor_AppFrame(getDTSEditorConfig(), getDTSEditorApp());
        if (packFrame) {
            frame.pack();
        } else {
            frame.validate();
        }

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // getSize returns a new Dimension, so the clamping below changes only this local copy and
        // never resizes the frame.
        Dimension frameSize = frame.getSize();
        // Clamping keeps the centering offsets from going negative. For example, a 1400-wide frame
        // on a 1280-wide screen is treated as 1280 wide and gets x = 0.
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // With a 1920x1080 screen and an 800x600 frame, the window is placed at (560, 240).
        frame.setLocation(
            (screenSize.width - frameSize.width) / 2,
            (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }

    /**
     * Lazily builds the ApelApp and attaches the shared config. The constructor and main both call
     * it, so they get the same instance. If creation throws, the error is logged and the field
     * stays null.
     */
    private ApelApp getDTSEditorApp() {
        if (dtsEditorApp == null) {
            try {
              dtsEditorApp = new ApelApp();
              dtsEditorApp.setApelConfig(getDTSEditorConfig());
            } catch (Throwable t) {
                handleException(t);
            }
        }
        return dtsEditorApp;
    }

    /**
     * Lazily builds the application config. It fills in initial connection settings and the app
     * class, then sets the relative config name from getEditorCfgFile. If a setter throws, the
     * error is logged and the partly set object is still returned.
     */
    private ApelConfig getDTSEditorConfig() {
        if (dtsEditorConfig == null) {
            try {
                dtsEditorConfig = new ApelConfig();
                dtsEditorConfig.setPassword("");
                dtsEditorConfig.setJdbcHost("");
                dtsEditorConfig.setSocketHost("");
                dtsEditorConfig.setUserName("");
                dtsEditorConfig.setAppClass(this.getClass());
                dtsEditorConfig.setSocketPort(0);
                dtsEditorConfig.setConfigName(getEditorCfgFile());
            } catch (Throwable t) {
                handleException(t);
            }
        }
        return dtsEditorConfig;
    }

    private void handleException(Throwable t) {
        Categories.ui().error("Exception in DTSEditor", t);
    }

    /**
     * The dismiss delay of Integer.MAX_VALUE keeps tooltips showing for as long as the pointer
     * stays on the component.
     */
    public void runApplication(String[] args) throws Exception {
        javax.swing.ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
    }

    /**
     * Empty handlers for the two auto-connect callbacks.
     */
    public void autoConnecting(){}
    public void autoConnectingFailed(){}

    /**
     * @return boolean True if it is ok for the main frame to close
     */
    public boolean isOkayToClose() {
        Categories.ui().debug("DTSEditor.isOkayToClose()");
        boolean okayToClose = false;
        // When no connection is open the method returns true at once. Otherwise the result of
        // doDisconnect decides, so a disconnect that returns false keeps the frame open.
        if (ConnectMgr.getInstance().isConnected()) {
            okayToClose = ConnectMgr.getInstance().doDisconnect();
            Categories.ui().debug(
                "DTSEditor.isOkayToClose(): okayToClose = " + okayToClose);
        } else {
            Categories.ui().debug("DTSEditor.isOkayToClose(): return true");
            return true;
        }

        return okayToClose;
    }

    /** ApelApplication callback invoked when the application ends. */
    public boolean endApplication(WindowEvent e) {
        // Always returns true.
        Categories.ui().debug("DTSEditor.endApplication()");
        return true;
    }

    protected static String getBinDir()
    {
        // For an app root of /opt/app this gives "/opt/app/bin/", with a trailing separator.
        StringBuffer binPath = new StringBuffer(ApelResourceMgr.getAppRootDir().getAbsolutePath());
        binPath.append(File.separator);
        binPath.append("bin");
        binPath.append(File.separator);

        return binPath.toString();
    }

    protected static String getEditorDir()
    {
        // For an app root of /opt/app this gives "/opt/app/bin/editor/", the directory that
        // logCfgLoader searches.
        StringBuffer editorPath = new StringBuffer(ApelResourceMgr.getAppRootDir().getAbsolutePath());
        editorPath.append(File.separator);
        editorPath.append("bin");
        editorPath.append(File.separator);
        editorPath.append(defEditorDir);
        editorPath.append(File.separator);

        return editorPath.toString();
    }

    protected static final String getDefLogFile()
    {
        return defEditorLogFileName;
    }

    protected static LogConfigLoader logCfgLoader()
    {
        // A new loader is built on each call from the editor directory, the default log file name
        // and this class.
        return
            new LogConfigLoader(getEditorDir(), getDefLogFile(), DTSEditor.class);
    }

    protected static String getEditorCfgFile()
    {
        // Unlike getEditorDir, this gives the relative path "editor/dtseditor.xml" with no app
        // root in front.
        StringBuffer sbuf = new StringBuffer(defEditorDir);
        sbuf.append(File.separator);
        sbuf.append(defEditorCfgFileName);

        return sbuf.toString();
    }

    /**
     * Redirects System.out and System.err to a log file, still echoing to the console.
     */
    protected static void setupSystemOut() {
       // Make sure we always keep track of any exceptions thrown.
       PrintStream fileStream = null;
       String logDirectoryName = "logs";
       String logFileName = "DTSEditor.log";
       try {
          File fileNameObject = null;
          File logDirectory = new File(logDirectoryName);
          // If a "logs" directory exists in the working directory, output goes to
          // logs/DTSEditor.log. Otherwise it goes to DTSEditor.log in the working directory.
          if(logDirectory.exists()) {
             fileNameObject = new File(logDirectoryName + File.separator + logFileName);
          } else {
             fileNameObject = new File(logFileName);
          }
          if(!fileNameObject.exists()) {
             fileNameObject.createNewFile();
          }
          // The file opens in append mode, so earlier runs are kept. System.out is still the
          // console stream at this point, which makes the tee echo to the console.
          fileStream = new PrintStream (new TeeOutputStream(new FileOutputStream(fileNameObject,true), System.out));
       } catch(IOException ioe) {
          ioe.printStackTrace();
       }
       // If the file could not be opened, both standard streams stay as they were.
       if (fileStream != null) {
          System.setOut (fileStream);
          // stderr shares the tee, so error output also echoes to the console's stdout stream.
          System.setErr (fileStream);
       }
    }


    /** Main method */
    public static void main(String[] args) {
       try {
          // Redirection happens first so that output from the later startup steps reaches the log
          // file.
          setupSystemOut();
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          logCfgLoader().loadDefault();

          DTSEditor editor = new DTSEditor();
          ApelApp editorApp = editor.getDTSEditorApp();
          // The editor must be registered before runApp so that the app can call its
          // runApplication and close callbacks.
          editorApp.setApelApplication(editor);
          editorApp.runApp(args);

          Categories.app().info("DTS Editor started.");
       } catch(Exception e) {
          // The stack trace goes to the log if redirection succeeded, and the user sees the
          // exception message in an error dialog.
          e.printStackTrace();
          JOptionPane.showMessageDialog(null, e.getMessage(), "Error launching DTS Editor", JOptionPane.ERROR_MESSAGE);
       }
    }
}
