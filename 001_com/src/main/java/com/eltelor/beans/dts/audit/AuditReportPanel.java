/*
 * Builds a form of report filters over a result table in a split pane and then loads the saved
 * reports. Selecting a report decodes its filter strings into the fields through showReport, and
 * getReport encodes the fields back into a Report for save, copy and run. runReport checks the
 * dates and concept id, builds a TAuditHistoryRequest and fetches the history on a SwingWorker.
 * showResults then filters the rows by the checked attribute groups, sorts them by revision date
 * and fills the table. The results list it keeps is the one exportReport writes.
 */
package com.eltelor.beans.dts.audit;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.NamespaceComboBox;
import com.eltelor.beans.dts.uielements.NamespaceSelectionModel;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dtsserver.types.TAuditHistoryAttributeType;
import com.eltelor.dtsserver.types.TAuditHistoryObjectType;
import com.eltelor.dtsserver.types.TAuditHistoryRequest;
import com.eltelor.dtsserver.types.TAuditHistoryResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Audit report screen: a filter over the audit history (namespace, user, concept, attribute
 * groups, date range and sort), kept as named reports by ReportManager, with the results in a
 * table that ReportWriter exports as CSV.
 */
public class AuditReportPanel extends JPanel {

    /**
     * Every label below comes from this bundle when the class is loaded; a missing key throws
     * MissingResourceException there and the class cannot initialise.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    /**
     * The same pattern is shown in the date field labels and used by parseDate, so the format the
     * user sees is the format that is parsed.
     */
    private static String DATE_FORMAT = resourceBundle.getString("Common.DateFormat");
    private static String REPORT = resourceBundle.getString("Audit.Report");
    private static String DESCRIPTION = resourceBundle.getString("Common.Description");
    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static String USER = resourceBundle.getString("Common.User");
    private static String CONCEPT = resourceBundle.getString("Common.Concept");
    private static String DESCENDANTS = resourceBundle.getString("Audit.IncludeDescendants");
    private static String START_DATE = resourceBundle.getString("Audit.StartDate");
    private static String END_DATE = resourceBundle.getString("Audit.EndDate");
    private static String SORT = resourceBundle.getString("Audit.Sort");
    private static String ASCENDING = resourceBundle.getString("Audit.Sort.Ascending");
    private static String DESCENDING = resourceBundle.getString("Audit.Sort.Descending");
    private static String ATTRIBUTES = resourceBundle.getString("Audit.Attributes");
    private static String RUN = resourceBundle.getString("Audit.Button.Run");
    private static String EXPORT = resourceBundle.getString("Common.Export");
    private static String SAVE = resourceBundle.getString("Common.Button.Save");
    private static String COPY = resourceBundle.getString("Common.Button.Copy");
    private static String RENAME = resourceBundle.getString("Common.Button.Rename");
    private static String DELETE = resourceBundle.getString("Common.Button.Delete");
    private static String CLOSE = resourceBundle.getString("Common.Button.Close");
    private static String REPORT_NAME = resourceBundle.getString("Audit.Message.ReportName");
    private static String NO_NAMESPACE = resourceBundle.getString("Common.Error.NoNamespace");
    private static String ID_ERROR = resourceBundle.getString("Common.Error.IdInteger");
    private static String DATE_ERROR = resourceBundle.getString("Audit.Error.Date");
    private static String RUN_ERROR = resourceBundle.getString("Audit.Error.Run");
    private static String EXPORT_ERROR = resourceBundle.getString("Audit.Error.Export");

    /** attribute group labels, in the order of the check boxes */
    private static String[] ATTRIBUTE_NAMES = {
        resourceBundle.getString("Common.Synonyms"),
        resourceBundle.getString("Common.NamespaceProperties"),
        resourceBundle.getString("Common.ConceptProperties"),
        resourceBundle.getString("Common.TermProperties"),
        resourceBundle.getString("Common.DefiningConcepts"),
        resourceBundle.getString("Common.DefiningRoles"),
        resourceBundle.getString("Common.ConceptAssociations"),
        resourceBundle.getString("Common.TermAssociations")};
    /**
     * Indexes into attributeChks; they must follow the order of ATTRIBUTE_NAMES and of the values
     * array in showReport.
     */
    private static final int SYN = 0, NS_PROP = 1, CON_PROP = 2, TERM_PROP = 3, DEF = 4, ROLE = 5, CON_ASSN = 6, TERM_ASSN = 7;

    /** result columns, as written by ReportWriter */
    private static String[] COLUMNS = {
        resourceBundle.getString("Audit.ModifiedDate"),
        resourceBundle.getString("Audit.ModifiedBy"),
        NAMESPACE,
        resourceBundle.getString("Audit.Object"),
        resourceBundle.getString("Audit.IdString"),
        resourceBundle.getString("Audit.NameString"),
        resourceBundle.getString("Audit.AttributeType"),
        resourceBundle.getString("Audit.ChangeType"),
        resourceBundle.getString("Audit.AttributeName"),
        resourceBundle.getString("Audit.OldValue"),
        resourceBundle.getString("Audit.NewValue")};

    private DTSEditorModuleMgr moduleMgr;
    private JComboBox<Report> reportCbo = new JComboBox<Report>();
    private JTextField descField = new JTextField();
    private NamespaceComboBox namespaceBox;
    private JTextField userField = new JTextField();
    private JTextField conceptField = new JTextField();
    private JCheckBox descendantsChk = new JCheckBox(DESCENDANTS);
    private JTextField startField = new JTextField();
    private JTextField endField = new JTextField();
    private JComboBox<String> sortCbo = new JComboBox<String>(new String[]{ASCENDING, DESCENDING});
    private JCheckBox[] attributeChks = new JCheckBox[ATTRIBUTE_NAMES.length];
    /**
     * Every cell refuses edits, so the table only displays rows.
     */
    private DefaultTableModel resultModel = new DefaultTableModel(COLUMNS, 0) {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    /**
     * The filtered and sorted rows last shown; it is replaced on each run and is what the export
     * writes, so the CSV matches the table.
     */
    private List<TAuditHistoryResult> results = new ArrayList<TAuditHistoryResult>();
    private JButton runBtn = new JButton(RUN);
    private JButton exportBtn = new JButton(EXPORT);

    /**
     * Cons
     * @param moduleMgr DTSEditorModuleMgr
     * @param isFloating true when shown in its own dialog, which then gets a close button
     */
    public AuditReportPanel(DTSEditorModuleMgr moduleMgr, boolean isFloating) {
        this.moduleMgr = moduleMgr;
        NamespaceSelectionModel nsModel = new NamespaceSelectionModel();
        // The request takes a single namespace id, and runReport refuses to run without a selected
        // namespace.
        nsModel.setShowAllAsOption(false);
        namespaceBox = new NamespaceComboBox(nsModel);

        JPanel reportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        reportPanel.add(new JLabel(REPORT));
        reportPanel.add(reportCbo);
        reportPanel.add(button(SAVE, () -> saveReport()));
        reportPanel.add(button(COPY, () -> copyReport()));
        reportPanel.add(button(RENAME, () -> renameReport()));
        reportPanel.add(button(DELETE, () -> deleteReport()));

        JPanel filterPanel = new JPanel(new GridBagLayout());
        int y = 0;
        // The eight rows take y from 0 to 7, leaving y at 8 for the attribute panel below them.
        addRow(filterPanel, y++, DESCRIPTION, descField);
        addRow(filterPanel, y++, NAMESPACE, namespaceBox);
        addRow(filterPanel, y++, USER, userField);
        addRow(filterPanel, y++, CONCEPT, conceptField);
        // The empty label keeps the check box in column 1, in line with the other fields.
        addRow(filterPanel, y++, "", descendantsChk);
        addRow(filterPanel, y++, START_DATE + " (" + DATE_FORMAT + ")", startField);
        addRow(filterPanel, y++, END_DATE + " (" + DATE_FORMAT + ")", endField);
        addRow(filterPanel, y++, SORT, sortCbo);
        // Zero rows means any number of rows in two columns, so the eight boxes form four rows.
        JPanel attributePanel = new JPanel(new GridLayout(0, 2));
        attributePanel.setBorder(new TitledBorder(ATTRIBUTES));
        for (int i = 0; i < attributeChks.length; i++) {
            attributeChks[i] = new JCheckBox(ATTRIBUTE_NAMES[i]);
            attributePanel.add(attributeChks[i]);
        }
        // A gridwidth of 2 spans both the label and field columns.
        filterPanel.add(attributePanel, new GridBagConstraints(0, y, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        runBtn.addActionListener(e -> runReport());
        exportBtn.addActionListener(e -> exportReport());
        // Stays disabled until a run yields at least one row.
        exportBtn.setEnabled(false);
        buttonPanel.add(runBtn);
        buttonPanel.add(exportBtn);
        if (isFloating) {
            // Shown only in floating mode; when the panel has no window ancestor, nothing is
            // disposed.
            buttonPanel.add(button(CLOSE, () -> {
                Window w = SwingUtilities.getWindowAncestor(this);
                if (w != null) w.dispose();
            }));
        }

        JPanel top = new JPanel(new BorderLayout());
        top.add(reportPanel, BorderLayout.NORTH);
        top.add(filterPanel, BorderLayout.CENTER);
        top.add(buttonPanel, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new JScrollPane(new JTable(resultModel)));
        setLayout(new BorderLayout());
        add(split, BorderLayout.CENTER);

        // Clearing the combo fires events with no selection, hence the null check; otherwise every
        // selection change refills the fields.
        reportCbo.addActionListener(e -> {
            Report report = (Report) reportCbo.getSelectedItem();
            if (report != null) showReport(report);
        });
        // Adding the first item to the empty combo selects it and fires the listener, so the first
        // saved report is shown.
        loadReports(null);
        // With no saved reports nothing was selected, so a new Report with an empty name fills the
        // fields with its defaults.
        if (reportCbo.getItemCount() == 0) showReport(new Report(""));
    }

    private JButton button(String text, Runnable action) {
        JButton btn = new JButton(text);
        btn.addActionListener(e -> action.run());
        return btn;
    }

    private void addRow(JPanel panel, int y, String label, JComponent comp) {
        // The label sits in column 0 at its natural size; the field in column 1 has weightx 1 and
        // fills horizontally, so extra width goes to the fields.
        panel.add(new JLabel(label), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(comp, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    }

    /**
     * Reloads the saved reports and selects the one with the given name, if any
     */
    private void loadReports(String select) {
        // Each reload selects the first report and then switches to the named one, firing
        // showReport each time; a null or unmatched name keeps the first, and with duplicate names
        // the last match wins.
        reportCbo.removeAllItems();
        for (Report report : ReportManager.getInstance().getReports()) {
            reportCbo.addItem(report);
            if (report.getName().equals(select)) reportCbo.setSelectedItem(report);
        }
    }

    /**
     * Shows the filter of a report. Values: namespace "S"+id; user "A" or "S"+name; concept "A" or
     * "S"+id followed by "I" (include descendants) or "X"; attribute groups "X" or "" for excluded.
     */
    private void showReport(Report report) {
        descField.setText(report.getDescription());
        String ns = report.getNamespaces();
        // Only "S" followed by digits changes the selection; a bare "S" leaves the current
        // namespace, and other text after "S" makes parseInt throw NumberFormatException.
        if (ns.startsWith("S") && ns.length() > 1) namespaceBox.setSelectedNamespace(Integer.parseInt(ns.substring(1)));
        String users = report.getUsers();
        userField.setText(users.startsWith("S") ? users.substring(1) : "");
        String concepts = report.getConcepts();
        descendantsChk.setSelected(concepts.endsWith("I"));
        // For example, "S1234I" checks descendants and leaves "S1234", so the field shows 1234;
        // "AX" unchecks it and leaves "A", so the field is blank.
        if (concepts.endsWith("I") || concepts.endsWith("X")) concepts = concepts.substring(0, concepts.length() - 1);
        conceptField.setText(concepts.startsWith("S") ? concepts.substring(1) : "");
        startField.setText(report.getStartDate());
        endField.setText(report.getEndDate());
        // Only "D" selects descending; any other value selects ascending.
        sortCbo.setSelectedIndex(report.getSort().equals("D") ? 1 : 0);
        String[] values = {report.getSynonyms(), report.getNamespaceProperties(), report.getConceptProperties(),
            report.getTermProperties(), report.getDefiningConcepts(), report.getDefiningRoles(),
            report.getConceptAssociations(), report.getTermAssociations()};
        // A group is checked for "A" or any value other than "X" or empty.
        for (int i = 0; i < values.length; i++)
            attributeChks[i].setSelected(!values[i].equals("X") && !values[i].equals(""));
    }

    /**
     * Returns a report with the given name holding the filter shown
     */
    private Report getReport(String name) {
        // This is the inverse of showReport: concept 42 with descendants checked gives "S42I", and
        // a blank concept without them gives "AX".
        Report report = new Report(name);
        report.setDescription(descField.getText().trim());
        Namespace ns = namespaceBox.getSelectedNamespace();
        // With no namespace selected this stores a bare "S", which showReport ignores.
        report.setNamespaces("S" + (ns == null ? "" : String.valueOf(ns.getId())));
        String user = userField.getText().trim();
        // A blank user is stored as "A"; otherwise the text follows "S".
        report.setUsers(user.length() == 0 ? "A" : "S" + user);
        String concept = conceptField.getText().trim();
        report.setConcepts((concept.length() == 0 ? "A" : "S" + concept) + (descendantsChk.isSelected() ? "I" : "X"));
        report.setStartDate(startField.getText().trim());
        report.setEndDate(endField.getText().trim());
        report.setSort(sortCbo.getSelectedIndex() == 1 ? "D" : "U");
        report.setSynonyms(attributeValue(SYN));
        report.setNamespaceProperties(attributeValue(NS_PROP));
        report.setConceptProperties(attributeValue(CON_PROP));
        report.setTermProperties(attributeValue(TERM_PROP));
        report.setDefiningConcepts(attributeValue(DEF));
        report.setDefiningRoles(attributeValue(ROLE));
        report.setConceptAssociations(attributeValue(CON_ASSN));
        report.setTermAssociations(attributeValue(TERM_ASSN));
        return report;
    }

    private String attributeValue(int idx) {
        // Checked groups are stored as "A" and unchecked ones as "X", both of which showReport
        // decodes.
        return attributeChks[idx].isSelected() ? "A" : "X";
    }

    private String askName(String initial) {
        // Returns null on cancel or on blank input; otherwise returns the trimmed name.
        String name = JOptionPane.showInputDialog(this, REPORT_NAME, initial);
        if (name == null || name.trim().length() == 0) return null;
        return name.trim();
    }

    private void saveReport() {
        Report selected = (Report) reportCbo.getSelectedItem();
        // Saving overwrites the selected report under its own name, and a name is asked for only
        // when none is selected.
        String name = selected != null ? selected.getName() : askName("");
        if (name == null) return;
        String error = ReportManager.getInstance().saveReport(getReport(name));
        // A returned error is shown, but the list is still reloaded with that name selected.
        if (error != null) moduleMgr.showErrorMessage(error);
        loadReports(name);
    }

    private void copyReport() {
        // The copy always gets a new name, and it holds the filter currently shown rather than the
        // stored one.
        String name = askName("");
        if (name == null) return;
        ReportManager.getInstance().copyReport(getReport(name), name);
        loadReports(name);
    }

    private void renameReport() {
        Report selected = (Report) reportCbo.getSelectedItem();
        if (selected == null) return;
        // The dialog starts with the current name.
        String name = askName(selected.getName());
        if (name == null) return;
        ReportManager.getInstance().renameReport(selected, name);
        loadReports(name);
    }

    private void deleteReport() {
        Report selected = (Report) reportCbo.getSelectedItem();
        if (selected == null) return;
        // Deletes without confirmation; the reload with null then shows the first remaining
        // report.
        ReportManager.getInstance().deleteReport(selected);
        loadReports(null);
    }

    /**
     * Parses a date field; blank gives null. With endOfDay the last moment of that day is returned.
     */
    private Calendar parseDate(String text, boolean endOfDay) throws Exception {
        // SimpleDateFormat.parse throws ParseException when the text does not begin with a date in
        // the pattern; runReport catches this.
        if (text.trim().length() == 0) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new SimpleDateFormat(DATE_FORMAT).parse(text.trim()));
        // Makes the end date inclusive: midnight of day D plus one day, less one millisecond,
        // gives 23:59:59.999 of D.
        if (endOfDay) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.MILLISECOND, -1);
        }
        return cal;
    }

    /**
     * Queries the audit history for the filter shown and fills the result table
     */
    private void runReport() {
        // The name is not used; the Report only reuses the encoding of users and sort from the
        // fields.
        final Report report = getReport("");
        Namespace ns = namespaceBox.getSelectedNamespace();
        if (ns == null) {
            moduleMgr.showErrorMessage(NO_NAMESPACE);
            return;
        }
        final TAuditHistoryRequest request = new TAuditHistoryRequest();
        try {
            Calendar start = parseDate(report.getStartDate(), false);
            Calendar end = parseDate(report.getEndDate(), true);
            // A blank start becomes time 0 of the epoch and a blank end becomes now, so an empty
            // field leaves that side open.
            if (start == null) {
                start = Calendar.getInstance();
                start.setTimeInMillis(0);
            }
            request.setStartDate(start);
            request.setEndDate(end != null ? end : Calendar.getInstance());
        } catch (Exception e) {
            moduleMgr.showErrorMessage(DATE_ERROR);
            return;
        }
        String concept = conceptField.getText().trim();
        try {
            // A blank concept means all concepts; text such as "abc" shows the id error and
            // nothing is run.
            request.setConceptId(concept.length() == 0 ? TAuditHistoryRequest.ALL_CONCEPTS : Integer.parseInt(concept));
        } catch (NumberFormatException e) {
            moduleMgr.showErrorMessage(ID_ERROR);
            return;
        }
        request.setNamespaceId(ns.getId());
        // "A" asks for all users; "Sbob" asks for user bob.
        request.setUser(report.getUsers().equals("A") ? TAuditHistoryRequest.ALL_USERS : report.getUsers().substring(1));
        request.setIncludeDescendants(descendantsChk.isSelected());
        List<TAuditHistoryAttributeType> types = request.getAttributeTypes();
        // BASE is always requested, and the other types are added only when a matching group is
        // checked.
        types.add(TAuditHistoryAttributeType.BASE);
        if (attributeChks[SYN].isSelected()) types.add(TAuditHistoryAttributeType.SYNONYM);
        // Any one of the three property groups requests both property types; isShown keeps only
        // the checked object kinds.
        if (attributeChks[NS_PROP].isSelected() || attributeChks[CON_PROP].isSelected() || attributeChks[TERM_PROP].isSelected()) {
            types.add(TAuditHistoryAttributeType.PROPERTY);
            types.add(TAuditHistoryAttributeType.PROPERTY_QUALIFIER);
        }
        if (attributeChks[DEF].isSelected()) types.add(TAuditHistoryAttributeType.DEFINING_CONCEPT);
        if (attributeChks[ROLE].isSelected()) types.add(TAuditHistoryAttributeType.DEFINING_ROLE);
        if (attributeChks[CON_ASSN].isSelected() || attributeChks[TERM_ASSN].isSelected()) {
            types.add(TAuditHistoryAttributeType.ASSOCIATION);
            types.add(TAuditHistoryAttributeType.ASSOCIATION_QUALIFIER);
        }

        // Disabled so that runs cannot overlap; done() re-enables it before anything else,
        // including when the query fails.
        runBtn.setEnabled(false);
        new SwingWorker<List<TAuditHistoryResult>, Object>() {
            protected List<TAuditHistoryResult> doInBackground() {
                // Runs off the event thread; an exception thrown here reaches done() through get()
                // as an ExecutionException.
                return DTSAppManager.getDtsQuery().getEjbConnection().getClient().createCommonDao().getAuditHistory(request);
            }

            protected void done() {
                runBtn.setEnabled(true);
                try {
                    // The sort order comes from the report taken when the run started, not from
                    // the current combo.
                    showResults(get(), report.getSort().equals("D"));
                } catch (Exception e) {
                    moduleMgr.handleException(RUN_ERROR, e);
                }
            }
        }.execute();
    }

    /**
     * Keeps the results of the attribute groups checked, sorted by date, and shows them
     */
    private void showResults(List<TAuditHistoryResult> list, boolean descending) {
        results = new ArrayList<TAuditHistoryResult>();
        for (TAuditHistoryResult result : list) {
            if (isShown(result)) results.add(result);
        }
        Comparator<TAuditHistoryResult> byDate = new Comparator<TAuditHistoryResult>() {
            public int compare(TAuditHistoryResult r1, TAuditHistoryResult r2) {
                return r1.getRevisionDate().compareTo(r2.getRevisionDate());
            }
        };
        // Collections.sort is stable, so rows with equal dates keep the server's order in either
        // direction.
        Collections.sort(results, descending ? Collections.reverseOrder(byDate) : byDate);
        // Old rows are cleared first, so the table shows only this run's rows.
        resultModel.setRowCount(0);
        for (TAuditHistoryResult r : results) {
            resultModel.addRow(new Object[]{ReportWriter.formatDate(r.getRevisionDate()), r.getUser(),
                r.getNamespaceName(), r.getObjectType(), r.getObjectId(), r.getObjectName(), r.getAttributeType(),
                r.getChangeType(), r.getChangeObjectName(), r.getOldValue(), r.getNewValue()});
        }
        // Enables export only when this run kept rows, so an empty run disables it again.
        exportBtn.setEnabled(!results.isEmpty());
    }

    /**
     * Properties and associations are asked for by attribute type only; this splits them by object
     */
    private boolean isShown(TAuditHistoryResult result) {
        // For example, a PROPERTY change on a TERM shows only when term properties are checked; a
        // property on any object that is neither a term nor a namespace counts as a concept
        // property.
        TAuditHistoryAttributeType attr = result.getAttributeType();
        TAuditHistoryObjectType obj = result.getObjectType();
        if (attr == TAuditHistoryAttributeType.PROPERTY || attr == TAuditHistoryAttributeType.PROPERTY_QUALIFIER) {
            if (obj == TAuditHistoryObjectType.TERM) return attributeChks[TERM_PROP].isSelected();
            if (obj == TAuditHistoryObjectType.NAMESPACE) return attributeChks[NS_PROP].isSelected();
            return attributeChks[CON_PROP].isSelected();
        }
        if (attr == TAuditHistoryAttributeType.ASSOCIATION || attr == TAuditHistoryAttributeType.ASSOCIATION_QUALIFIER) {
            if (obj == TAuditHistoryObjectType.TERM) return attributeChks[TERM_ASSN].isSelected();
            return attributeChks[CON_ASSN].isSelected();
        }
        // Every other type was requested only for its own checked group, or for BASE, so it is
        // always kept.
        return true;
    }

    /**
     * Writes the results shown to a CSV file chosen by the user
     */
    private void exportReport() {
        JFileChooser chooser = new JFileChooser();
        // A cancelled dialog writes nothing, and the chosen file is passed on as picked.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        try {
            ReportWriter.writeReport(file, results);
        } catch (Exception e) {
            // Any failure while writing is reported through the module manager and does not reach
            // the caller.
            moduleMgr.handleException(EXPORT_ERROR, e);
        }
    }
}
