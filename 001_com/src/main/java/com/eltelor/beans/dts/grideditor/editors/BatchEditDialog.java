/*
 * Hosts the batch edit window for one grid column. showDialog builds a non-modal JDialog, and the
 * panel inside it chooses an edit panel by the column's attribute type, wrapping property and
 * association editors in a tab pane with a qualifier tab. The class also loads localized titles,
 * labels and error texts, which are protected so subclasses can read them. The dialog is kept in a
 * static field, so doExit closes whichever dialog showDialog created last. Closing the window goes
 * through a confirm step before the table is told the edit is over and the dialog is disposed.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The default xrace batch edit dialog
 *
 */
public class BatchEditDialog extends JPanel {
    //--------------------------------------------------------------------------
    // Resources:
    //--------------------------------------------------------------------------
    private static ResourceBundle resourceBundle;

    /**
     * Localized texts from the dtseditor bundle, filled once by the static block below; TITLE is
     * used as a MessageFormat pattern, with the quoted column name as its only argument.
     */
    protected static String TITLE;
    protected static String ATTRIBUTE;
    protected static String QUALIFIERS;
    protected static String ADD;
    protected static String DELETE;
    protected static String UPDATE;
    protected static String APPLY;
    protected static String CLOSE;
    protected static String CONFIRM_CLOSE;
    protected static String COMMIT_MESS;
    protected static String COMMIT_ERRS;
    protected static String COMMIT_TITLE;
    protected static String ERROR_TITLE;

    protected static String ATTRIBUTE_ERROR;
    protected static String LOAD_ERROR;
    protected static String ADD_ERROR;
    protected static String DELETE_ERROR;
    protected static String UPDATE_ERROR;
    protected static String COMMIT_ERROR;
    protected static String VALUE_REQUIRED_ERROR;

    // A standard attribute set definer for common use
    private static ConceptAttributeSetDescriptor DEF_CASD;


    static {
        // Each getString throws MissingResourceException when a key is absent, which here stops
        // the class from initializing.
        resourceBundle = ResourceBundle.getBundle ("dtseditor");

        TITLE              = resourceBundle.getString ("GridEditor.Title.EditDialog");
        ATTRIBUTE          = resourceBundle.getString ("GridEditor.Attribute");
        QUALIFIERS         = resourceBundle.getString ("Common.Qualifiers");
        ADD                = resourceBundle.getString ("Common.Button.Add");
        DELETE             = resourceBundle.getString ("Common.Button.Delete");
        UPDATE             = resourceBundle.getString ("Common.Button.Update");
        APPLY              = resourceBundle.getString ("Common.Button.Apply");
        CLOSE              = resourceBundle.getString ("Common.Button.Close");
        CONFIRM_CLOSE      = resourceBundle.getString ("GridEditor.Message.ConfirmEditClose");
        COMMIT_MESS        = resourceBundle.getString ("GridEditor.Message.Commit");
        COMMIT_ERRS        = resourceBundle.getString ("GridEditor.Message.CommitErrs");
        COMMIT_TITLE       = resourceBundle.getString ("GridEditor.Title.Commit");
        ERROR_TITLE        = resourceBundle.getString ("GridEditor.Title.Error");

        ATTRIBUTE_ERROR    = resourceBundle.getString ("GridEditor.Error.AttributeLoad");
        LOAD_ERROR         = resourceBundle.getString ("GridEditor.Error.ConceptLoad");
        ADD_ERROR          = resourceBundle.getString ("GridEditor.Error.Add");
        DELETE_ERROR       = resourceBundle.getString ("GridEditor.Error.Delete");
        UPDATE_ERROR       = resourceBundle.getString ("GridEditor.Error.Update");
        COMMIT_ERROR       = resourceBundle.getString ("GridEditor.Error.Commit");
        VALUE_REQUIRED_ERROR = resourceBundle.getString ("GridEditor.Error.ValueRequired");

        // A descriptor named "defcon" that is set to include defined view attributes; it is built
        // once and shared by every instance.
        DEF_CASD = new ConceptAttributeSetDescriptor("defcon");
        DEF_CASD.setDefinedViewAttributes(true);
    }


    //--------------------------------------------------------------------------
    // Instance Variables:
    //--------------------------------------------------------------------------
    // Action buttons:
    private JRadioButton addBtn;
    private JRadioButton deleteBtn;
    private JRadioButton updateBtn;
    private JButton applyBtn;
    private JButton closeBtn;

    // Current state
    protected AttributeObject.Action action;
    /**
     * Set by the constructor from the table: colObject is the header value of column colIdx, and
     * state is the table's grid state.
     */
    protected GridEditorTable table;
    protected int colIdx;
    protected ColumnObject colObject;
    protected GridState state;

    // Edit count:
    private int editCount;

    // The edit dialog:
    private static JDialog dialog = null;

    //--------------------------------------------------------------------------
    // Create a DTS edit panel:
    //--------------------------------------------------------------------------
    /**
     * Create a new edit dialog.
     **/
    protected BatchEditDialog(JDialog dialog, GridEditorTable table, int colIdx) {
        super(new BorderLayout());
        this.table = table;
        this.colIdx = colIdx;
        // The header value is assumed to be a ColumnObject; it decides both which editor is shown
        // and what the dialog title says.
        this.colObject = (ColumnObject) table.getColumnModel().getColumn(colIdx).getHeaderValue();
        this.state = table.getGridState();

        JComponent attrPanel = null;

        // The panel holds only the editor chosen here. SYNONYMS and INVERSE_SYNONYMS share the
        // synonym editor, both property types share the tabbed property editor, and both
        // association types share the tabbed association editor.
        switch (colObject.getAttributeType()) {
            case DEFINING_CONCEPTS:
                attrPanel = getDefiningConceptPanel();
                break;

            case SYNONYMS:
            case INVERSE_SYNONYMS:
                attrPanel = getSynonymPanel();
                break;

            case TERM_PROPERTIES:
            case CONCEPT_PROPERTIES:
                attrPanel = getPropertyPanel();
                break;

            case DEFINING_ROLES:
                attrPanel = getRolePanel();
                break;

            case CONCEPT_ASSOCIATIONS:
            case TERM_ASSOCIATIONS:
                attrPanel = getAssociationPanel();
                break;
        }

        add(attrPanel, BorderLayout.CENTER);
    }


    /**
     * Get the attribute name.
     *
     * @return    The attribute name.
     */
    private String getTypeName() {
        return colObject.getName();
    }


    /**
     * Do the exit tasks, and then exit.
     */
    private void doExit() {
        // Clears the table's edit-open flag before hiding and disposing the window. dialog is the
        // static field, so this acts on the most recent dialog that showDialog made.
        table.setEditOpen(false);
        dialog.setVisible(false);
        dialog.dispose();
    }


    /**
     * Show the edit dialog.
     *
     * @param    table   The grid editor table.
     * @param    colIdx  The column index.
     */
    public static void showDialog(GridEditorTable table, int colIdx) {
        // The dialog is owned by the table's window, and it is assigned to the static field before
        // anything else so that doExit can reach it later.
        dialog = new JDialog(SwingUtilities.getWindowAncestor(table));
        BatchEditDialog panel = new BatchEditDialog(dialog, table, colIdx);
        dialog.setContentPane(panel);
        // The name is quoted by string concatenation, so a column named Synonyms gives the
        // argument 'Synonyms'. Quotes inside an argument are printed as they are and are not read
        // as MessageFormat quoting.
        dialog.setTitle(MessageFormat.format(TITLE, "'" + panel.getTypeName() + "'"));

        // DO_NOTHING_ON_CLOSE hands window closing to the listener below, so the dialog closes
        // only when confirmClose agrees. Because the dialog is non-modal, showDialog returns at
        // once.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(false);

        dialog.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        if (AbstractEditPanel.confirmClose(panel))
                            panel.doExit();
                    }
                }
        );

        // pack must run before the centering below, so the dialog size used there is its real
        // size.
        dialog.pack();

        Window window = SwingUtilities.getWindowAncestor(table);
        // Centers the dialog over its owner: a window at x=100 that is 800 wide, with a dialog 400
        // wide, gives x = 100 + (800 - 400) / 2 = 300. A dialog wider than the window gets a
        // smaller x, which places it left of the window's edge.
        int x = window.getLocation().x + (window.getSize().width - dialog.getSize().width) / 2;
        int y = window.getLocation().y + (window.getSize().height - dialog.getSize().height) / 2;
        dialog.setLocation(x, y);

        dialog.getRootPane().setDefaultButton(panel.applyBtn);

        dialog.setVisible(true);

    }


    /**
     * Get the definition panel for the attribute type.
     */
    private JComponent getDefiningConceptPanel() {
        return new DefiningConceptEditPanel(table, colIdx);
    }


    private JComponent getSynonymPanel() {
        return new SynonymEditPanel(table, colIdx);
    }


    /**
     * Property columns get two tabs that edit the same column: the attribute editor and a
     * qualifier editor.
     */
    private JComponent getPropertyPanel() {
        JTabbedPane pane = new JTabbedPane();
        pane.add(ATTRIBUTE, new PropertyEditPanel(table, colIdx));
        pane.add(QUALIFIERS, new QualifierEditPanel(table, colIdx));
        return pane;
    }


    private JComponent getRolePanel() {
        return new RoleEditPanel(table, colIdx);
    }


    /**
     * Same layout as getPropertyPanel, with the association editor in the first tab.
     */
    private JComponent getAssociationPanel() {
        JTabbedPane pane = new JTabbedPane();
        pane.add(ATTRIBUTE, new AssociationEditPanel(table, colIdx));
        pane.add(QUALIFIERS, new QualifierEditPanel(table, colIdx));
        return pane;
    }


}
