/*
 * Builds a Swing panel that exports one version of a Content to an XML file and shows the export's
 * progress text in a read-only text area. The constructor builds the widgets, fills the version
 * combo from getVersions, and proposes a filename from the content name. Subclasses supply the
 * versions, the content-type label and the fully loaded version. doExport checks the target file
 * and asks before overwriting it, then runs a SwingWorker that writes the XML off the event thread
 * while AreaWriter copies log output into the text area. The running flag is shared by doExport,
 * the worker's done method and enableExport, and keeps Export disabled while an export is running.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.data.VersionEntry;
import com.eltelor.beans.dts.export.ContentXMLExport;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.dts.client.common.Content;
import com.eltelor.dts.client.namespace.ContentVersion;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public abstract class AbstractExportPanel extends TaskSessionPanel
{
    /**
     * Messages are read once from the shared resource bundle when the class loads. START and END
     * label the status bar progress, and FILE_EXISTS and EXPORT_TITLE are MessageFormat patterns
     * that doExport fills in.
     */
    private static String VERSION        = resourceBundle.getString("Common.Version");
    private static String EXPORT         = resourceBundle.getString("Common.Export");
    private static String BROWSE         = resourceBundle.getString("Common.Button.Browse");
    private static String SELECT         = resourceBundle.getString("Common.Button.Select");
    private static String CLOSE          = resourceBundle.getString("Common.Button.Close");
    private static String START          = resourceBundle.getString("ContentExport.Message.Start");
    private static String END            = resourceBundle.getString("ContentExport.Message.End");
    private static String DONE_TITLE      = resourceBundle.getString("ContentExport.Title.Completed");
    private static String DONE           = resourceBundle.getString("ContentExport.Message.Completed");
    private static String FILE_PROMPT    = resourceBundle.getString("ContentExport.Prompt");
    private static String SUMMARY        = resourceBundle.getString("ContentExport.Summary");
    private static String EXPORT_TITLE   = resourceBundle.getString("ContentExport.Title");
    private static String ERROR_TITLE    = resourceBundle.getString("Export.Title.Error");
    private static String CHOOSER_TITLE  = resourceBundle.getString("Export.Title.Chooser");
    private static String EXPORT_ERROR   = resourceBundle.getString("Export.Error.File");
    private static String VERSION_ERROR  = resourceBundle.getString("ContentExport.Error.VersionError");
    private static String FILE_EXISTS    = resourceBundle.getString("Profile.Message.FileExists");
    private static String NOT_XML_ERROR = resourceBundle.getString("Profile.Error.NotXML");

    /**
     * The Content to export.
     */
    protected Content selectedContent = null;

    /**
     * Holds VersionEntry wrappers that the worker unwraps with getVersion; if nothing is selected,
     * the worker fails and the error dialog is shown.
     */
    private JComboBox<VersionEntry> versionCombo;
    private JTextField fileField;
    private JCheckBox summaryBox;
    private JButton browseBtn;
    private JButton exportBtn;
    private JButton closeBtn;
    private JTextArea textArea;
    private JFileChooser chooser;

    /**
     * True from the moment doExport starts the worker until done runs on the event thread;
     * enableExport reads it so a second export cannot start while one is running.
     */
    private boolean running = false;

    // Default implementations meant to be overridden by subclasses
    protected String getContentName(){return "foo";}
    /**
     * Called from initialize while the superclass constructor runs, so an override cannot rely on
     * subclass fields that are only set after super returns.
     */
    protected ContentVersion[] getVersions() throws Exception {return null;}
    /**
     * Called on the worker thread with the combo's selected version; the result, not the combo
     * entry, is what gets written.
     */
    protected ContentVersion getPopulatedVersion( ContentVersion version ) throws Exception { return null; }
    
    protected boolean isFhirContent() { return false; };

    /**
     * Creates the export panel for the given content.
     */
    public AbstractExportPanel(Content obj)
    {
        selectedContent = obj;

        // initialize must run before setText, because the document listener it installs calls
        // enableExport, which needs exportBtn to exist.
        initialize();
        // The default name has characters that are illegal in file names stripped, e.g. content
        // named A/B becomes AB.xml; the text is never blank, so this enables Export at start.
        fileField.setText(convertToFilename(selectedContent.getName()) + ".xml");

        // Create the file chooser.
        chooser = new JFileChooser();
        chooser.setDialogTitle(CHOOSER_TITLE);
        // Only limits what the chooser lists; typed names are checked separately by assertXML.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("XML Files", "xml");
        chooser.setFileFilter(filter);
        // Browsing starts in the JVM working directory when that property is set.
        String dir = System.getProperty("user.dir");
        if (dir != null) { chooser.setCurrentDirectory(new File(dir)); }
    }

    private void initialize()
    {
        // Grid rows: version label and combo; file label, field and Browse button; summary
        // checkbox across three columns; then the button row. Only the middle column and the
        // full-width rows take extra width.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0;
        gc.weighty = 0;
        addComponent(panel, new JLabel(createPrompt(VERSION)), gc, 0, 0, 1, 0, new Insets(10, 10, 5, 5));
        versionCombo = new JComboBox<>();
        addComponent(panel, versionCombo, gc, 1, 0, 1, 1, new Insets(10, 0, 5, 5));
        addComponent(panel, new JLabel(createPrompt(FILE_PROMPT)), gc, 0, 1, 1, 0, new Insets(5, 10, 5, 5));
        fileField = new JTextField();
        // Every edit to the filename re-checks the Export button, so clearing the field or typing
        // only spaces disables it.
        fileField.getDocument().addDocumentListener(new DocumentListener()
        {
            public void removeUpdate(DocumentEvent de) { enableExport(); }
            public void insertUpdate(DocumentEvent de) { enableExport(); }
            public void changedUpdate(DocumentEvent de) { enableExport(); }
        });
        addComponent(panel, fileField, gc, 1, 1, 1, 1, new Insets(5, 0, 5, 5));
        browseBtn = new JButton(BROWSE);
        browseBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { doBrowse(); } });
        addComponent(panel, browseBtn, gc, 2, 1, 1, 0, new Insets(5, 0, 5, 10));
        summaryBox = new JCheckBox(SUMMARY);
        addComponent(panel, summaryBox, gc, 0, 2, 3, 1, new Insets(5, 10, 5, 10));
        // getBtnPanel creates exportBtn here, which must happen before setDefaultButton below.
        addComponent(panel, getBtnPanel(), gc, 0, 3, 3, 1, new Insets(0, 10, 5, 10));
        // Initialize the main Panel.
        JPanel mainPanel = getMainPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(panel, BorderLayout.PAGE_START);
        textArea = new JTextArea();
        textArea.setFont(getFont());
        textArea.setMargin(new Insets(5, 5, 5, 5));
        textArea.setEditable(false);
        JScrollPane scroll = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroll.setPreferredSize(new Dimension(400, 200));
        mainPanel.add(scroll, BorderLayout.CENTER);
        mainPanel.setMinimumSize(new Dimension(400, 200));
        mainPanel.setPreferredSize(new Dimension(400, 400));
        setDefaultButton(exportBtn);
        try
        {
            // Versions come from the subclass. Any exception while fetching or wrapping them
            // leaves the combo with its empty default model and shows the version error dialog.
            DefaultComboBoxModel<VersionEntry> model = new DefaultComboBoxModel<>();
            // FIXME: fix these to be logged better
            for (ContentVersion ver : getVersions())
            {
                model.addElement(new VersionEntry(ver));
            }
            versionCombo.setModel(model);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, VERSION_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reuses one GridBagConstraints for every cell, which works because GridBagLayout copies the
     * constraints when a component is added. Height and fill keep the values set in initialize.
     */
    private void addComponent(Container cont, JComponent comp, GridBagConstraints gc, int x, int y, int width,
                              double weight, Insets insets)
    {
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = width;
        gc.weightx = weight;
        gc.insets = insets;
        cont.add(comp, gc);
    }

    /**
     * Export is allowed only when no export is running and the trimmed filename is non-empty, e.g.
     * a field holding two spaces keeps it disabled.
     */
    private void enableExport() { exportBtn.setEnabled(!running && fileField.getText().trim().length() > 0); }

    /**
     * Export starts disabled and becomes enabled once the filename field gets text.
     */
    private JPanel getBtnPanel()
    {
        JPanel panel = new JPanel(new FlowLayout());
        exportBtn = new JButton(EXPORT);
        exportBtn.setEnabled(false);
        exportBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { doExport(); } });
        closeBtn = new JButton(CLOSE);
        closeBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { doCancel(); } });
        panel.add(exportBtn);
        panel.add(closeBtn);
        return panel;
    }

    /**
     * An auto-flushing PrintWriter over AreaWriter, handed to the exporter as its progress log so
     * that its messages appear in the text area.
     */
    public class AreaPrintWriter extends PrintWriter
    {
        AreaPrintWriter(JTextArea area) { super(new AreaWriter(area), true); }
    }

    /**
     * Appends every written range to the text area. flush and close do nothing, so the area stays
     * usable after the exporter closes its log.
     */
    class AreaWriter extends Writer
    {
        private JTextArea outputArea;

        AreaWriter(JTextArea area) { outputArea = area; }

        public void flush() {}

        public void close() {}

        /**
         * All write overloads end in the substring append, e.g. write(chars, 2, 3) appends
         * characters 2 to 4.
         */
        public void write(char[] chars, int off, int len) { write(new String(chars, off, len)); }

        public void write(String str) { write(str, 0, str.length()); }

        public void write(String str, int off, int len) { outputArea.append(str.substring(off, off + len)); }
    }

    /**
     * Finishes the panel with completion code 1 without exporting.
     */
    protected void doCancel() { panelComplete(1); }

    /**
     * If the user approves a file, its absolute path replaces the field text, which also re-checks
     * Export. Cancelling the dialog leaves the field unchanged.
     */
    protected void doBrowse()
    {
        // Show the file chooser.
        if (chooser.showDialog(this, SELECT) != JFileChooser.APPROVE_OPTION) { return; }

        // Set the file name.
        File file = chooser.getSelectedFile();
        fileField.setText(file.getAbsolutePath());
    }

    protected void doExport()
    {
        // Empty text stops here without a message; assertXML then appends .xml or rejects other
        // extensions.
        String filename = fileField.getText();
        if (filename.length() == 0) { return; }
        File file = new File(filename);
        file = assertXML(file);
        if (file == null) { return; }
        // An existing file is overwritten only if the user answers Yes; the dialog title names the
        // content type and the content.
        if (file.exists())
        {
            if (JOptionPane.showConfirmDialog(this, MessageFormat.format(FILE_EXISTS, file.getName()),
                MessageFormat.format(EXPORT_TITLE, getContentName(), selectedContent.getName()),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            { return; }
        }
        // Clears the previous run's output before the worker appends new progress text.
        textArea.setText("");
        // Copied to a final local so the anonymous worker can capture it.
        final File finalFile = file;
        // Set the cursor to wait.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        SwingWorker<String, Void> worker = new SwingWorker<String, Void>()
        {
            // Failures are stored here instead of thrown, so done can tell success from failure
            // after the worker finishes.
            private Exception exception = null;

            @Override
            public String doInBackground() throws Exception
            {
                PrintWriter writer = null;
                String ret = null;
                // The file writer is opened inside the try, so a file that cannot be opened is
                // recorded like any other export failure.
                try
                {
                    // Create the writer.
                    writer = new PrintWriter(finalFile);
                    // The selected entry is unwrapped, then reloaded through the subclass before
                    // it is written.
                    ContentVersion version = ((VersionEntry) versionCombo.getSelectedItem()).getVersion();
                    version = getPopulatedVersion( version );
                    ContentXMLExport exporter = new ContentXMLExport();
                    exporter.writeXML(selectedContent, version, writer, new AreaPrintWriter(textArea), summaryBox.isSelected());
                    // PrintWriter hides IOExceptions, so checkError is the only way to detect a
                    // failed write; a failure here is turned into an exception.
                    if (writer.checkError()) { throw new IOException("Error writing " + finalFile.getPath()); }
                    getStatusBar().endProgress(END, true);
                }
                catch (Exception ex)
                {
                    exception = ex;
                }
                finally
                {
                    // Closes the file and releases the application query whether or not the export
                    // succeeded. A failure to close the query is only printed and does not mark
                    // the export as failed.
                    if (writer != null) { writer.close(); }
                    try
                    {
                        DTSAppManager.closeQuery();
                    }
                    catch (Exception ex)
                    {
                        System.out.println("Export failed to close query - " + ex.getMessage());
                    }
                }
                return ret;
            }

            // Executed in event dispatching thread
            public void done()
            {
                // Runs on the event dispatch thread after doInBackground returns. Clearing running
                // first lets enableExport turn Export back on, then the cursor is restored.
                running = false;
                enableExport();
                setCursor(Cursor.getDefaultCursor()); // Turn off the wait cursor
                try
                {
                    getStatusBar().endProgress("", true);
                    getStatusBar().clearStatus();
                    get();
                    // get rethrows only if the task was cancelled or interrupted, because
                    // doInBackground catches its own exceptions. Success is judged from the stored
                    // exception, which is printed before the error dialog.
                    if (exception == null)
                    {
                        JOptionPane.showMessageDialog(AbstractExportPanel.this, DONE, DONE_TITLE, JOptionPane.INFORMATION_MESSAGE);
                    }
                    else
                    {
                        exception.printStackTrace();
                        JOptionPane
                            .showMessageDialog(AbstractExportPanel.this, EXPORT_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
                    }
                }
                catch (Exception ex)
                {
                    // Reached if the status bar calls or get throw; reported with the same export
                    // error dialog.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(AbstractExportPanel.this, EXPORT_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
                }
            }
        };

        // Setting running before execute keeps Export disabled for the whole run; done clears it
        // later.
        getStatusBar().startProgress(START, 0, 100);
        running = true;
        enableExport();
        worker.execute();
    }

    /**
     * Forces an .xml extension. A name without a dot gets .xml added to its absolute path, e.g.
     * report becomes report.xml in the working directory. A name ending in .xml in any case, e.g.
     * out.XML, is kept. Any other name, e.g. data.txt, shows an error and returns null, so
     * doExport stops.
     */
    private File assertXML(File file)
    {
        if (file == null) { return null; }

        int idx = file.getName().lastIndexOf(".");
        if (idx < 0) { return new File(file.getAbsoluteFile() + ".xml"); }

        String ext = file.getName().substring(idx);
        if (ext.equalsIgnoreCase(".xml")) { return file; }

        JOptionPane.showMessageDialog(this, NOT_XML_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
        return null;
    }

    /**
     * Removes each of < > : " / \ | ? * and keeps everything else, e.g. a:b?c becomes abc. The
     * backslash appears four times because it is escaped once for Java and once for the regex.
     */
    private static String convertToFilename(String instr)
    {
        return instr.replaceAll("[<>:\"/\\\\|?*]", "");
    }

    /**
     * Prints a sample name that holds every stripped character, then its cleaned form, here
     * asdfghjklz.
     */
    public static void main(String[] args)
    {
        String in = "a<s>d:f\"g/h\\j|k?l*z";
        System.out.println(in + "=" + convertToFilename(in));
    }
}
