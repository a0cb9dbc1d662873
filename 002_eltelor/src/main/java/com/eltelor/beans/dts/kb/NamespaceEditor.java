/*
 * Shows the knowledge base's namespaces in a sortable single-selection table, with an edit form
 * below it, and lets the user create, modify and delete namespaces through the server's namespace
 * query. Selecting a row makes that namespace current in the manager and copies it into the form.
 * namespaceEditMode (0, NEW or MODIFY) then decides whether the form is read-only, editing a local
 * namespace, or holding a new entry. Apply, or the unsaved-changes prompt, turns the form back
 * into a Namespace and writes it. The namespaces and authorities arrays keep the same order as the
 * table model and the authority combo, so indices map straight back to objects. With
 * authentication on over connection type 1, the editing controls stay disabled.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSDataLimits;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * NamespaceEditor.java
 * The NamespaceEditor class provides the GUI Editor panel for viewing, creating,
 * modifying and deleting the namespaces of the knowledge base.  The user can select
 * an entry in the Namespace table and then edit it in the fields below.
 */
public class NamespaceEditor extends DTSBasePanel implements KBTypeListener{
    // Instance Fields
    ApelConfig apelConfig = null;
    /**
     * Both apelConfig and conn_type are overwritten from the application configuration on every
     * isSecureSocketConn call, so they only hold the values read by the latest check.
     */
    int conn_type = 0;
    /**
     * Taken once when the panel is built; every load, write and delete goes through this query
     * object, and configure does nothing while it reports closed.
     */
    private DTSQuery fQueryMgr = DTSAppManager.getQuery();
    /**
     * Stays null until configNamespMgr runs and is set back to null by clear; loadNamespaces and
     * loadAuthorities skip their work while it is null.
     */
    private NamespaceManager fNamespaceMgr = null;
    /**
     * Sorted by loadNamespaces and passed to makeTableModel in this order, so a table model row
     * index is also an index into this array.
     */
    private Namespace[] namespaces = null;
    /**
     * Read-only Ontylog namespaces picked out of namespaces; they are the only entries offered in
     * the Linked Namespace combo.
     */
    private Namespace[] subscrOntyNmsps = null;
    /**
     * Kept in the same sorted order as the items of the authority combo, so
     * makeNamespaceFromUIFields can pick the Authority by the combo's selected index.
     */
    private Authority[] authorities = null;
    private Namespace editNamespace = null; // keeps track of the namespace in progress of being created/modified
    /**
     * 0 means no edit in progress and the form only shows the selected row. NAMESPACE_NEW means a
     * new entry is being filled in, and NAMESPACE_MODIFY means the selected local namespace is
     * being changed. writeNamespaceToKB chooses add or update from this value.
     */
    private int namespaceEditMode = 0;
    private static final int NAMESPACE_NEW = 1;
    private static final int NAMESPACE_MODIFY = 2;
    private JPanel namespTopPanel;
    private JButton bNamespNew;
    private JButton bNamespDel;
    private JPanel namespBotmPanel;
    private JButton bNamespApply;
    private JButton bNamespClose;
    private JButton bNamespAuth;
    private JTable namespaceTable;
    private ApelTableSorter2 tableSorter;
    private JTextField txfNamespName;
    private JTextField txfNamespId;
    private JTextField txfNamespCode;
    private JComboBox cboNamespAuth;
    private JComboBox cboNamespType;
    private JComboBox cboLinkedNmsp;
    private JComboBox cboNamespPerm;
    private JComboBox cboNamespLocl;

    protected transient NamespaceListener namespaceListener = null;

    /**
     * NamespaceEditor constructor.
     */
    public NamespaceEditor() {
        super();
        try {
            // The layout must exist before configure, because configure fills and resets the
            // controls the layout creates. Any exception is only printed, so the panel can end up
            // partly built or without data.
            initialize();
            configure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the Layout
     */
    void initialize() throws Exception {
        Font fontBold = new Font("Dialog", Font.BOLD, 12);
        Insets insetsLhs = new Insets(0, 14, 0, 0);
        Insets insetsTopLhs = new Insets(2, 12, 0, 2);
        Insets insetsTopLhsRhs = new Insets(2, 2, 2, 12);
        JPanel namespMidPanel = new JPanel();

        // The panel has three regions: New and Delete in the north, the table and form in a grid
        // bag in the centre, and Apply and Close in the south.
        this.setPreferredSize(new Dimension(500, 450));
        this.setLayout(new BorderLayout());

        this.add(getNamespTopPanel(), BorderLayout.NORTH);
        this.add(namespMidPanel, BorderLayout.CENTER);
        namespMidPanel.setLayout(new GridBagLayout());
        namespMidPanel.setBorder(BorderFactory.createEtchedBorder());
        // The bottom panel, and with it bNamespApply, is created before the form fields added
        // below, because their listeners enable the Apply button through that field directly.
        this.add(getNamespBotmPanel(), BorderLayout.SOUTH);

        JLabel lblNamespace = new JLabel("Namespace:");
            lblNamespace.setFont(fontBold);

        JLabel lblNamespName = new JLabel("Name:");
            lblNamespName.setFont(fontBold);

        JLabel lblNamespId = new JLabel("ID:");
            lblNamespId.setFont(fontBold);

        JLabel lblNamespCode = new JLabel("Code:");
            lblNamespCode.setFont(fontBold);

        JLabel lblNamespType = new JLabel("Type:");
            lblNamespType.setFont(fontBold);

        JLabel lblLinkedNmsp = new JLabel("Linked Namespace:");
            lblLinkedNmsp.setFont(fontBold);

        JLabel lblNamespPerm = new JLabel("Permission:");
            lblNamespPerm.setFont(fontBold);

        JLabel lblNamespLocl = new JLabel("Locality:");
            lblNamespLocl.setFont(fontBold);

            // The table spans all three grid columns in row 1 and takes all spare space with
            // weight 1.0 in both directions; the form rows 3 to 10 only stretch horizontally.
            JScrollPane scrollTblPane = new JScrollPane(getNamespaceTable());
            scrollTblPane.getViewport().setBackground(Color.WHITE);
            namespMidPanel.add(scrollTblPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(12, 12, 12, 12), 0, 0));
        namespMidPanel.add(lblNamespName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsLhs , 4, 4));
        namespMidPanel.add(getNamespNameTxf(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs, 0, 0));
        namespMidPanel.add(lblNamespId, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsLhs , 4, 4));
        namespMidPanel.add(getNamespIdTxf(), new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs, 0, 0));

        namespMidPanel.add(lblNamespCode, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsLhs , 4, 4));
        namespMidPanel.add(getNamespCodeTxf(), new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs, 0, 0));
        // Authority is labelled by a button instead of a JLabel; pressing it opens the authority
        // editor dialog.
        namespMidPanel.add(getNamespAuthBtn(), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, insetsTopLhs , 0, 0));
        namespMidPanel.add(getNamespAuthCbo(), new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs , 0, 0));

        namespMidPanel.add(lblNamespType, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsLhs , 4, 4));
        namespMidPanel.add(getNamespTypeCbo(), new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs, 0, 0));

        namespMidPanel.add(lblLinkedNmsp, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsLhs , 4, 4));
        namespMidPanel.add(getLinkedNmspCbo(), new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs, 0, 0));

        namespMidPanel.add(lblNamespPerm, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insetsLhs , 4, 4));
        namespMidPanel.add(getNamespPermCbo(), new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insetsTopLhsRhs, 0, 0));

        // The last form row gets a bottom inset of 12 so the form keeps a margin above the panel
        // border.
        namespMidPanel.add(lblNamespLocl, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 14, 12, 0) , 4, 4));
        namespMidPanel.add(getNamespLoclCbo(),new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 12, 12), 0, 0));
    }
    /**
     * Returns the table that shows the namespaces.
     * 
     * @return the NamespaceTable
     */
    public JTable getNamespaceTable() {
        // Created lazily so every caller shares one table; its model is installed later by
        // loadNamespaces through the sorter.
        if (namespaceTable == null) {
            namespaceTable = new JTable();
            namespaceTable.setShowGrid(false);
            namespaceTable.setRowSelectionAllowed(true);
            namespaceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Each row change is forwarded to namespaceTableSelectionChanged, which loads the
            // chosen namespace into the form.
            namespaceTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        namespaceTableSelectionChanged(e);
                    }
                });
        }
        return namespaceTable;
    }

    /**
     * Returns the Table Model used in the Table.
     * 
     * @param namespaceArr the array with the namespaces data
     * @return the Table Model 
     */
    TableModel makeTableModel(Namespace[] namespaceArr) {
        int i = 0;
        String[] colHdrs = {
            "Namespace", "Type", "Local", "Extends"
        };

        // The model gets one row per namespace in array order and four columns, and namespaceArr
        // must not be null. The Extends column is filled only when the linked id is not -1 and
        // resolves through NamespaceManager. For example, a namespace linked to id 5 shows the
        // name of namespace 5, while an unlinked one leaves the cell empty.
        TableModel table = new ApelTableModel(colHdrs, namespaceArr.length);
        for (i = 0; i < namespaceArr.length; i++) {
            table.setValueAt(namespaceArr[i].getName(), i, 0);
            table.setValueAt(namespaceArr[i].getNamespaceType(), i, 1);
            // Locality is stored as the text TRUE or FALSE rather than as a Boolean.
            table.setValueAt(namespaceArr[i].isLocal() ? "TRUE" : "FALSE", i, 2);

            int linkedId = namespaceArr[i].getLinkedNamespaceId();
            if (linkedId != -1) {
                Namespace extendz = (Namespace) NamespaceManager.findNamespaceById(linkedId);
                if (extendz != null) {
                    table.setValueAt(extendz.getName(), i, 3);
                }
            } // if
        } // for
        return table;
    }

    /**
     * Returns the sorted table
     * 
     * @return the Table Sorter
     */
    ApelTableSorter2 getTableSorter() {
        // Built from the current namespaces array, which must be non-null the first time;
        // loadNamespaces sets tableSorter to null so the next call wraps a freshly built model.
        if (tableSorter == null) {
            tableSorter = new ApelTableSorter2(makeTableModel(namespaces));
            tableSorter.setTableHeader(getNamespaceTable().getTableHeader());
        }
        return tableSorter;
    }
        
    /**
     * Sets the width of each Table column
     */
    void setTableWids() {
        // Minimum widths in pixels for the Namespace, Type, Local and Extends columns, in order.
        // The loop reads columns 0 to 3, so a four-column model must already be set. Because
        // setModel rebuilds the table's columns, loadNamespaces calls this again after each new
        // model.
        int[] colWidths = {
            200, 100, 50, 100
        };
        TableColumnModel colModel = getNamespaceTable().getColumnModel();
        for (int i = 0; i < colWidths.length; i++) {
            (colModel.getColumn(i)).setMinWidth(colWidths[i]);
        }
    }
    /**
     * Returns the Panel
     * @return the panel
     */
    protected JPanel getNamespTopPanel() {
        // New and Delete both start disabled; configure enables New, and selecting a modifiable
        // local namespace enables Delete.
        if (namespTopPanel == null) {
            namespTopPanel = new JPanel();
            namespTopPanel.setName("topPanel");
            namespTopPanel.setLayout(new FlowLayout());
            namespTopPanel.add(getNewButton());
            namespTopPanel.add(getDeleteButton());
        }
        return namespTopPanel;
    }

    /**
     * Returns the New Button
     * @return the button
     */
    public JButton getNewButton() {
        if (bNamespNew == null) {
            bNamespNew = new JButton("New");
            bNamespNew.setMargin(new Insets(1, 20, 1, 20));
            bNamespNew.setEnabled(false);
            bNamespNew.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bNamespNew(e);
                }
            });
        }
        return bNamespNew;
    }

    /**
     * Returns the Delete Button
     * @return the button
     */
    public JButton getDeleteButton() {
        if (bNamespDel == null) {
            bNamespDel = new JButton("Delete");
            bNamespDel.setMargin(new Insets(1, 14, 1, 14));
            bNamespDel.setEnabled(false);
            bNamespDel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bNamespDelete(e);
                }
            });
        }
        return bNamespDel;
    }

    /**
     * Returns the Bottom Panel
     * @return the bottom panel
     */
    protected JPanel getNamespBotmPanel() {
        if (namespBotmPanel == null) {
            namespBotmPanel = new JPanel();
            namespBotmPanel.setName("bottomPanel");
            namespBotmPanel.setLayout(new FlowLayout());
            namespBotmPanel.add(getApplyButton());
            namespBotmPanel.add(getCloseButton());
        }
        return namespBotmPanel;
    }

    /**
     * Returns the Apply Button
     * @return the button
     */
    protected JButton getApplyButton() {
        // Starts disabled and doubles as the unsaved-changes flag. Typing a name or choosing an
        // authority, permission or type enables it, and actionPerformed_bNamespNew offers to save
        // while it is enabled.
        if (bNamespApply == null) {
            bNamespApply = new JButton("Apply");
            bNamespApply.setMargin(new Insets(1, 16, 1, 16));
            bNamespApply.setEnabled(false);
            bNamespApply.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bNamespApply(e);
                }
            });
        }
        return bNamespApply;
    }

    /**
     * Returns the Close Button
     * @return the button
     */
    protected JButton getCloseButton() {
        // Close is the only button that is not disabled when created.
        if (bNamespClose == null) {
            bNamespClose = new JButton("Close");
            bNamespClose.setMargin(new Insets(1, 14, 1, 14));
            bNamespClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bNamespClose(e);
                }
            });
        }
        return bNamespClose;
    }

    /**
     * Returns the Authority Button
     * @return the button
     */
    protected JButton getNamespAuthBtn() {
        if (bNamespAuth == null) {
            bNamespAuth = new JButton();
            bNamespAuth.setText("Authority:");
            bNamespAuth.setFont(new Font("Dialog", Font.BOLD, 12));
            bNamespAuth.setMargin(new Insets(1, 8, 1, 4));
            bNamespAuth.setEnabled(false);
            bNamespAuth.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actionPerformed_bNamespAuth(e);
                }
            });
        }
        return bNamespAuth;
    }

    /**
     * Returns the Name Text Field
     * @return the Text Field
     */
    protected JTextField getNamespNameTxf() {
        if (txfNamespName == null) {
            // Limited to DTSDataLimits.LEN_NAME characters; it stays read-only until a new entry
            // is started or a modifiable local namespace is selected.
            txfNamespName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            txfNamespName.setEnabled(false);
            txfNamespName.setOpaque(false);
            txfNamespName.setEditable(false);
            txfNamespName.addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent e) {
                    // Only typed keys count as a change; in read-only modes the field is disabled,
                    // so it receives no key events then.
                    bNamespApply.setEnabled(true);
                }
                public void keyPressed(KeyEvent e) {
                }
                public void keyReleased(KeyEvent e) {
                }
            });
        }
        return txfNamespName;
    }

    /**
     * Returns the ID Text Field
     * @return the Text Field
     */
    protected JTextField getNamespIdTxf() {
        if (txfNamespId == null) {
            // The field shows either the plain id or the id with its relative id. Its text is
            // therefore parsed back to an integer only for a new entry; in modify mode the id
            // comes from the current namespace.
            txfNamespId = new MaxLengthTextField(9 + 26);
            // Note:  9 is large enough for the integer value, 26 for " (relative ID: )"
            txfNamespId.setEnabled(false);
            txfNamespId.setEditable(false);
            txfNamespId.setOpaque(false);
        }
        return txfNamespId;
    }

    /**
     * Returns the Code Text Field
     * @return the Text Field
     */
    protected JTextField getNamespCodeTxf() {
        if (txfNamespCode == null) {
            // Limited to DTSDataLimits.LEN_CODE characters and editable only for a new entry; the
            // delete handler identifies namespaces to the server by this code.
            txfNamespCode = new MaxLengthTextField(DTSDataLimits.LEN_CODE);
            txfNamespCode.setEnabled(false);
            txfNamespCode.setOpaque(false);
            txfNamespCode.setEditable(false);
        }
        return txfNamespCode;
    }

    /**
     * Returns the Authority ComboBox
     * @return the Combo Box
     */
    protected JComboBox getNamespAuthCbo() {
        if (cboNamespAuth == null) {
            cboNamespAuth = new JComboBox();
            cboNamespAuth.setEditable(false);
            cboNamespAuth.setEnabled(false);
            // Fires on a user choice and also when the selection changes in code, for example
            // while loadAuthorities fills the combo or updateAuthorityCbo selects an item. Callers
            // that need Apply off disable it afterwards, as configure does through clearFields.
            cboNamespAuth.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Enables the Apply button unless the connection is secure socket
                    if (!isSecureSocketConn()) { 
                    bNamespApply.setEnabled(true);
                    }
                }
            });
        }
        return cboNamespAuth;
    }

    /**
     * Returns the Namespace Type ComboBox
     * @return the ComboBox
     */
    protected JComboBox getNamespTypeCbo() {
        if (cboNamespType == null) {
            cboNamespType = new JComboBox();
            cboNamespType.setEditable(false);
            cboNamespType.setEnabled(false);
            // All four types are present at first; enableEditFieldsforNew later drops ONTYLOG, and
            // updateNamespTypeCbo restores all four.
            cboNamespType.addItem(NamespaceType.ONTYLOG);
            cboNamespType.addItem(NamespaceType.THESAURUS);
            cboNamespType.addItem(NamespaceType.CONNECTION);
            cboNamespType.addItem(NamespaceType.ONTYLOG_EXTENSION);
            // Item events also come from removeAllItems, addItem and selection in code, so
            // rebuilding this combo runs itemStateChanged_cboNmspType and can enable Apply. For
            // that reason enableEditFieldsforModify and disableEditFields switch Apply off at
            // their end.
            cboNamespType.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    itemStateChanged_cboNmspType(e);
                }
            });
        }
        return cboNamespType;
    }

    /**
     * Returns the Linked Namespace ComboBox
     * @return the ComboBox
     */
    protected JComboBox getLinkedNmspCbo() {
        // Filled only by populateLinkedNmspCbo with read-only Ontylog namespaces; it is emptied
        // for types other than ONTYLOG_EXTENSION.
        if (cboLinkedNmsp == null) {
            cboLinkedNmsp = new JComboBox();
            cboLinkedNmsp.setEditable(false);
            cboLinkedNmsp.setEnabled(false);
        }
        return cboLinkedNmsp;
    }

    /**
     * Returns the Namespace Permission ComboBox
     * @return the ComboBox
     */
    protected JComboBox getNamespPermCbo() {
        if (cboNamespPerm == null) {
            cboNamespPerm = new JComboBox();
            cboNamespPerm.setEditable(false);
            cboNamespPerm.setEnabled(false);
            // The order matters: index 0 is read-only and index 1 read-write, which
            // updateIsWritableCbo and makeNamespaceFromUIFields both rely on.
            cboNamespPerm.addItem("Read-Only");
            cboNamespPerm.addItem("Read-Write");
            cboNamespPerm.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Enables the Apply button unless the connection is secure socket
                        if (!isSecureSocketConn()) { 
                            bNamespApply.setEnabled(true);
                        }
                    }
                });
        }
        return cboNamespPerm;
    }

    /**
     * Returns the Namespace Locality ComboBox
     * @return the ComboBox
     */
    protected JComboBox getNamespLoclCbo() {
        if (cboNamespLocl == null) {
            cboNamespLocl = new JComboBox();
            cboNamespLocl.setEditable(false);
            cboNamespLocl.setEnabled(false);
            // Index 0 is Subscription and index 1 Local, the order updateIsLocalCbo selects by;
            // makeNamespaceFromUIFields compares the selected text with Local.
            cboNamespLocl.addItem("Subscription");
            cboNamespLocl.addItem("Local");
        }
        return cboNamespLocl;
    }


    /**
     * Configures the NamespaceEditor
     * 
     * @param qmgr Data Server Connection used by the session
     */
    private void configNamespMgr(DTSQuery qmgr) {
        // Refuses to run on a closed connection. The manager is a shared instance fetched once and
        // kept until clear resets the field.
        if (!qmgr.isOpen()) {
            throw new RuntimeException("Cannot configure Namespace without Server Connection");
        }
        if (fNamespaceMgr == null) {
            fNamespaceMgr = NamespaceManager.getInstance();
        }
    }

    /**
     * Configures the entire NamespaceEditor
     */    
    public void configure() {
        // Order matters here. The manager must exist before loadNamespaces and loadAuthorities,
        // which do nothing without it. clearSelection and clearFields come after loading, so any
        // selection or Apply state set while the table and combos were refilled is wiped.
        if (fQueryMgr.isOpen()) {
            configNamespMgr(fQueryMgr);
            loadNamespaces();
            loadAuthorities();
            getNamespaceTable().clearSelection();
            clearFields();
            // Under a secure socket connection, New, Delete, Apply and the authority button all
            // end disabled and the panel is view-only. Otherwise only New and the authority button
            // are enabled until a row is picked or New is pressed.
            if (isSecureSocketConn()) { // namespaces, type and permission are set as read-only
                getNamespAuthBtn().setEnabled(false);
                getNamespNameTxf().setEnabled(false);
                getNamespNameTxf().setOpaque(false);
                getNamespNameTxf().setEditable(false);
                getNewButton().setEnabled(false);
                getDeleteButton().setEnabled(false);
                getApplyButton().setEnabled(false);
            } else { // not a secure socket connection, enable the features
                getNamespAuthBtn().setEnabled(true);
                getNewButton().setEnabled(true);
            }
            setDefaultButton(getNewButton());
        }
    }

    /**
     * Clears the contents of the Editor
     */
    public void clear() {
        // Acts only while the connection still reports open; dropping fNamespaceMgr makes later
        // loads do nothing until configure runs again.
        if (fQueryMgr.isOpen()) {
            clearNamespaces();
            clearFields();
            getNewButton().setEnabled(false);
            getDeleteButton().setEnabled(false);
            fNamespaceMgr = null;
        }
    }

   /**
    * Clears the loaded namespaces
    */
    private void clearNamespaces() {
        namespaces = null;
        subscrOntyNmsps = null;
    }

    /**
     * Load all the stored namespaces in the KB
     */
    private void loadNamespaces() {
        // Both arrays are dropped first, so on a DTS failure or an empty result namespaces stays
        // null and the table keeps its previous model. On success the array is sorted, a fresh
        // sorter and model are installed, the column widths are applied again, and the first
        // namespace is made current.
        clearNamespaces();
        if (fNamespaceMgr != null) {
            try {
                namespaces = fNamespaceMgr.getNamespaces();
                if (namespaces != null && namespaces.length > 0) {
                    Sorter.sort(namespaces);
                    tableSorter = null;
                    getNamespaceTable().setModel(getTableSorter());
                    setTableWids();
                    // Requests a sort on column 0, the namespace name column.
                    getTableSorter().setSortingStatus(0, 1);
                    // The first entry of the sorted array becomes current even though no table row
                    // is selected.
                    fNamespaceMgr.setCurrentNamespace(namespaces[0]);
                }
            } catch (DTSException e) {
                handleDtsException("Exception in NamespaceEditor.loadNamespaces().", e);
            }
        }
        // Runs even when loading failed; with namespaces null, subscrOntyNmsps stays null.
        loadSubscrOntyNmsps();
    }

    /**
     * Collects the read-only Ontylog namespaces among the stored namespaces
     * into a separate array.
     */
    private void loadSubscrOntyNmsps() {
        // Two passes apply the same test. The first counts matches to size the array exactly, and
        // the second fills it in order. For example, five namespaces of which two are read-only
        // Ontylog give an array of length two, holding those two in their sorted order.
        if (namespaces != null) {
            int numItems = 0;
            // Count the read-only Ontylog namespaces
            for (int i = 0; i < namespaces.length; i++) {
                if (    (namespaces[i].isWritable() == false) && 
                    (((Object) namespaces[i].getNamespaceType()).equals(NamespaceType.ONTYLOG)) ) {
                    numItems++;
                }
            }
            subscrOntyNmsps = new Namespace[numItems];
            int j = 0;
            // Store them in the subset array
            for (int i = 0; i < namespaces.length; i++) {
                if (    (namespaces[i].isWritable() == false) && 
                    (((Object) namespaces[i].getNamespaceType()).equals(NamespaceType.ONTYLOG)) ) {
                    subscrOntyNmsps[j] = namespaces[i];
                    j++;
                }
            }
        } // end if
    }

    /**
     * Populates the LinkedNamespace ComboBox
     */
    private void populateLinkedNmspCbo() {
        // Leaves the combo untouched when no subset is loaded; otherwise its items are replaced by
        // the subset in order.
        if (subscrOntyNmsps == null) {
            return;
        }
        getLinkedNmspCbo().removeAllItems();
        for (int i = 0; i < subscrOntyNmsps.length; i++) {
            getLinkedNmspCbo().addItem(subscrOntyNmsps[i]);
        }
    }

   /**
    * Sets the authorities to null
    */
    private void clearAuthorities() {
        // The combo is emptied together with the array so that both stay the same length and
        // order.
        getNamespAuthCbo().removeAllItems();
        authorities = null;
    }

    /**
     * Loads the Authorities from the Query Manager
     */
    private void loadAuthorities() {
        if (fNamespaceMgr != null) {
            try {
                clearAuthorities();
                authorities = fQueryMgr.getNamespaceQuery().getAuthorities();
                // The combo is refilled in the sorted array's order, which keeps combo index i
                // pointing at authorities[i].
                Sorter.sort(authorities);
                for (int i = 0; i < authorities.length; i++) {
                    getNamespAuthCbo().addItem(authorities[i]);
                }
            } catch (DTSException e) {
                handleDtsException("Exception while loading authorities.", e);
            }
        }
    }

    /**
     * Returns the Index Value for the Namespace
     * 
     * @param namspce the namespace
     * @return integer the index value
     */
    protected int getNamespaceIndex(Namespace namspce) {
        // A linear search by equals over namespaces, which must be loaded. A namespace that is not
        // found gives 0, the same result as the first entry.
        for (int i = 0; i < namespaces.length; i++) {
            if (namespaces[i].equals(namspce)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets the editable fields to the default input values
     */
    private void enableEditFieldsforNew() {
        // Blanks and enables the name, ID and code fields and moves focus to the name field.
        getNamespNameTxf().setText("");
        getNamespNameTxf().setEditable(true);
        getNamespNameTxf().setEnabled(true);
        getNamespNameTxf().setOpaque(true);
        getNamespNameTxf().requestFocusInWindow();
        getNamespIdTxf().setText("");
        getNamespIdTxf().setEditable(true);
        getNamespIdTxf().setEnabled(true);
        getNamespIdTxf().setOpaque(true);
        getNamespCodeTxf().setText("");
        getNamespCodeTxf().setEditable(true);
        getNamespCodeTxf().setEnabled(true);
        getNamespCodeTxf().setOpaque(true);
        getNamespAuthCbo().setEnabled(true);
        getNamespAuthBtn().setEnabled(true);

        // Set Namespace types available for new namespaces
        getNamespTypeCbo().removeAllItems();
        // New namespaces cannot be ONTYLOG, so the combo is rebuilt without that type. Selecting
        // THESAURUS fires the type listener, which empties and disables the linked combo.
        getNamespTypeCbo().addItem(NamespaceType.THESAURUS);
        getNamespTypeCbo().addItem(NamespaceType.CONNECTION);
        getNamespTypeCbo().addItem(NamespaceType.ONTYLOG_EXTENSION);
        getNamespTypeCbo().setSelectedItem(NamespaceType.THESAURUS);
        getNamespTypeCbo().setEnabled(true);
        getLinkedNmspCbo().removeAllItems();
        // Index 1 is Read-Write, so a new namespace defaults to writable.
        getNamespPermCbo().setSelectedIndex(1);
        getNamespPermCbo().setEnabled(true);
        // Locality is narrowed to Local alone, so a new namespace is always created local;
        // updateIsLocalCbo restores both choices when a row is shown.
        getNamespLoclCbo().removeAllItems();
        getNamespLoclCbo().addItem("Local");
        getNamespLoclCbo().setSelectedItem("Local");
        // Apply is enabled at once, so a new entry counts as unsaved even before anything is
        // typed; Delete is off because no stored namespace is being shown.
        getApplyButton().setEnabled(true);
        getDeleteButton().setEnabled(false);
    }

    /**
     * Returns whether the connection is secure socket
     * 
     * @return boolean TRUE if authentication is on and the connection type is 1
     */
    private boolean isSecureSocketConn() {
        // The configuration is reread on each call, so a changed setting takes effect at the next
        // check. The result is true only when the authentication property equals true ignoring
        // case and connecttype parses to 1. For example, authentication TRUE with connecttype 1
        // gives true, while connecttype 2 gives false. connecttype must hold an integer, because
        // parseInt throws otherwise.
        apelConfig = BeanContext.getInstance().getApelConfig();
        conn_type = Integer.parseInt(apelConfig.getProperty("connecttype"));
        return    (
                apelConfig.getProperty("authentication").equalsIgnoreCase("true")    &&
                (conn_type == 1)
                );
    }

    /**
     * Enables modifying if the selected Namespace is local, otherwise disables the edit fields
     */
    private void checkForOkayToModify() {  // if new then don't want to overwrite changes.
        // A new entry in progress is left alone so its typed values survive. Otherwise locality
        // decides: a local current namespace opens the form for modification, and a subscription
        // one sets the mode to 0 and locks every field.
        if (namespaceEditMode == NAMESPACE_NEW) { // brand new entry
            return;
        } else {
            if (fNamespaceMgr.getCurrentNamespace().isLocal() == true) {
                namespaceEditMode = NAMESPACE_MODIFY;
                enableEditFieldsforModify();
            } else {
                namespaceEditMode = 0;
                disableEditFields();
            }
        }
    }

    /**
     * Sets the editable fields to modify
     */
    private void enableEditFieldsforModify() {
        // The ID and code stay fixed while modifying, and locality is locked further down as well.
        getNamespIdTxf().setEditable(false);
        getNamespIdTxf().setEnabled(false);
        getNamespIdTxf().setOpaque(false);
        getNamespCodeTxf().setEditable(false);
        getNamespCodeTxf().setEnabled(false);
        getNamespCodeTxf().setOpaque(false);
        // On a secure connection even a local namespace is shown view-only, with Delete off.
        if (isSecureSocketConn()) { // namespaces, type and permission are set as read-only
            getNamespNameTxf().setEditable(false);
            getNamespNameTxf().setEnabled(false);
            getNamespNameTxf().setOpaque(false);
            getNamespAuthBtn().setEnabled(false);
            getNamespAuthCbo().setEnabled(false);
            getNamespTypeCbo().setEnabled(false);
            getNamespPermCbo().setEnabled(false);
            getDeleteButton().setEnabled(false);    
        } else { // not a secure socket connection, enable the features for editing
            getNamespNameTxf().setEditable(true);
            getNamespNameTxf().setEnabled(true);
            getNamespNameTxf().setOpaque(true);
            getNamespAuthBtn().setEnabled(true);
            getNamespAuthCbo().setEnabled(true);
            getNamespTypeCbo().setEnabled(true);
            getNamespPermCbo().setEnabled(true);
            getDeleteButton().setEnabled(true);
            // Runs after the type combo was switched on above, then locks the type and linked
            // namespace again for an existing namespace.
            enableNamespTypeCboForModify();
        }
        getNamespLoclCbo().setEnabled(false);
        // Apply ends disabled so the form starts out unchanged, even if rebuilding combos earlier
        // switched it on.
        getApplyButton().setEnabled(false);
    }

    /**
     * Sets the Namespace Type ComboBox to Modify
     */
    private void enableNamespTypeCboForModify() {
        // With a current namespace, its type is selected and both the type and linked combos are
        // locked. Without one, the combo falls back to the three types allowed for new entries and
        // is still locked.
        Namespace namsp = fNamespaceMgr.getCurrentNamespace();
        if (namsp != null) {
            getNamespTypeCbo().setSelectedItem(namsp.getNamespaceType());
            getNamespTypeCbo().setEnabled(false);

            updateLinkedNmspCbo(namsp);
            getLinkedNmspCbo().setEnabled(false);
        } else {
            getNamespTypeCbo().removeAllItems();
            getNamespTypeCbo().addItem(NamespaceType.THESAURUS);
            getNamespTypeCbo().addItem(NamespaceType.CONNECTION);
            getNamespTypeCbo().addItem(NamespaceType.ONTYLOG_EXTENSION);
            getNamespTypeCbo().setSelectedItem(NamespaceType.THESAURUS);
            getNamespTypeCbo().setEnabled(false);
            getLinkedNmspCbo().removeAllItems();
            getLinkedNmspCbo().setEnabled(false);
        }
    }

    /**
     * Disables all the edit fields 
     */
    private void disableEditFields() {
        // Locks every control without clearing any text, so a subscription namespace stays visible
        // but read-only.
        getNamespNameTxf().setEditable(false);
        getNamespNameTxf().setEnabled(false);
        getNamespNameTxf().setOpaque(false);
        getNamespIdTxf().setEditable(false);
        getNamespIdTxf().setEnabled(false);
        getNamespIdTxf().setOpaque(false);
        getNamespCodeTxf().setEditable(false);
        getNamespCodeTxf().setEnabled(false);
        getNamespCodeTxf().setOpaque(false);
        getNamespAuthCbo().setEnabled(false);
        getNamespAuthBtn().setEnabled(false);
        getNamespTypeCbo().setEnabled(false);
        getLinkedNmspCbo().setEnabled(false);
        getNamespPermCbo().setEnabled(false);
        getNamespLoclCbo().setEnabled(false);
        getApplyButton().setEnabled(false);
        getDeleteButton().setEnabled(false);
    }

    /**
     * Clears all the Text Field Values
     */
    private void clearFields() {
        // Blanks the three text fields and locks every control, including Apply and Delete; loads,
        // writes and deletes call it to return to the no-edit state.
        getNamespNameTxf().setText("");
        getNamespNameTxf().setEditable(false);
        getNamespNameTxf().setEnabled(false);
        getNamespNameTxf().setOpaque(false);
        getNamespIdTxf().setText("");
        getNamespIdTxf().setEditable(false);
        getNamespIdTxf().setEnabled(false);
        getNamespIdTxf().setOpaque(false);
        getNamespCodeTxf().setText("");
        getNamespCodeTxf().setEditable(false);
        getNamespCodeTxf().setEnabled(false);
        getNamespCodeTxf().setOpaque(false);
        getNamespAuthCbo().setEnabled(false);
        getNamespAuthBtn().setEnabled(false);
        getNamespTypeCbo().setSelectedItem("");
        getNamespTypeCbo().setEnabled(false);
        getLinkedNmspCbo().setSelectedItem("");
        getLinkedNmspCbo().setEnabled(false);
        getNamespPermCbo().setSelectedItem("");
        getNamespPermCbo().setEnabled(false);
        getNamespLoclCbo().setSelectedItem("");
        getNamespLoclCbo().setEnabled(false);
        getApplyButton().setEnabled(false);
        getDeleteButton().setEnabled(false);
    }
        /**
         * Updates all the texts fields after the Namespace changes
         * 
         * @param index the current index
         */
    private void updateFields(int index) {
        // Store the current editing namespace
        Namespace namsp = fNamespaceMgr.getCurrentNamespace();
        // Reads the manager's current namespace rather than using the index argument, so callers
        // must set the current namespace first. Each helper below refills or selects one control.
        getNamespNameTxf().setText(namsp.getName());
        // if the namespace is a local namespace, Id and relative Id will be set; otherwise, only ID will be set
        updateNamepsIdField(namsp);
        getNamespCodeTxf().setText(namsp.getCode());
        updateAuthorityCbo(namsp);
        updateNamespTypeCbo(namsp);
        updateLinkedNmspCbo(namsp);
        updateIsWritableCbo(namsp);
        updateIsLocalCbo(namsp);
    }

    /**
     * Updates the Namespace Id Field
     * 
     * @param namsp the namespace
     */
    private void updateNamepsIdField(Namespace namsp) {
        // Local namespaces show both ids, so id 42 with relative id 3 gives 42 (relative ID: 3); a
        // subscription namespace shows only 42.
        if (namsp.isLocal()) {
            getNamespIdTxf().setText("" + namsp.getId() + " (relative ID: " + namsp.getRelativeId() + ")");
        } else {
            getNamespIdTxf().setText("" + namsp.getId());
        }
    }

    /**
     * Updates the Authority Combo Box
     * 
     * @param namsp the namespace
     */
    private void updateAuthorityCbo(Namespace namsp) {
        Authority auth1 = namsp.getAuthority();
        // Items are matched by id and description rather than by identity, since the combo holds
        // the objects loaded by loadAuthorities. When several items match, the last stays
        // selected; with no match, the selection is unchanged.
        for (int i = 0; i < getNamespAuthCbo().getItemCount(); i++) {
            Authority auth2 = (Authority) getNamespAuthCbo().getItemAt(i);
            // Sets the selected item if the id and description are equal
            if (auth1.getId() == auth2.getId() && auth1.getDescription().equals(auth2.getDescription())) {
                getNamespAuthCbo().setSelectedIndex(i);
            }
        }
    }

    /**
     * Updates the Namespace Type Combo Box
     * 
     * @param namsp the namespace
     */
    private void updateNamespTypeCbo(Namespace namsp) {
        NamespaceType namspType1 = namsp.getNamespaceType();
        // All four types are restored, since the new-entry form removes ONTYLOG; the loop then
        // selects the entry equal to the namespace's type.
        getNamespTypeCbo().removeAllItems();
        getNamespTypeCbo().addItem(NamespaceType.ONTYLOG);
        getNamespTypeCbo().addItem(NamespaceType.THESAURUS);
        getNamespTypeCbo().addItem(NamespaceType.CONNECTION);
        getNamespTypeCbo().addItem(NamespaceType.ONTYLOG_EXTENSION);
        for (int i = 0; i < getNamespTypeCbo().getItemCount(); i++) {
            Object namspType2 = getNamespTypeCbo().getItemAt(i);
            // Set the index of the Namespace Cbo to the Namespace Type Index
            if (((Object) namspType1).equals(namspType2)) {
                getNamespTypeCbo().setSelectedIndex(i);
            }
        }
    }

    /**
     * Updates the Linked Namespace Combo Box
     * 
     * @param namsp the namespace
     */
    private void updateLinkedNmspCbo(Namespace namsp) {
        // When the linked id resolves, the combo is refilled with read-only Ontylog namespaces and
        // the linked one is selected if it is among them; otherwise the combo is emptied.
        Namespace namspLinked = NamespaceManager.findNamespaceById(namsp.getLinkedNamespaceId());
        if (namspLinked != null) {
            populateLinkedNmspCbo();
            for (int i = 0; i < getLinkedNmspCbo().getItemCount(); i++) {
                Namespace namspLinked2 = (Namespace) getLinkedNmspCbo().getItemAt(i);
                if (namspLinked.equals(namspLinked2)) {
                    getLinkedNmspCbo().setSelectedIndex(i);
                }
            }
        } else {
            getLinkedNmspCbo().removeAllItems();
        }
    }

    /**
     * Sets the Permission ComboBox to the same Index if the namespace is writable
     * 
     * @param namsp the namespace
     */
    private void updateIsWritableCbo(Namespace namsp) {
        // Set the Permission Combo Box to be the index of the namespace setting
        if (namsp.isWritable() ) {
            getNamespPermCbo().setSelectedIndex(1);
        } else {
            getNamespPermCbo().setSelectedIndex(0);
        }
    }

    /**
     * Set the Locality Combo Box to be the index of the namespace setting
     * 
     * @param namsp the namespace
     */
    private void updateIsLocalCbo(Namespace namsp) {
        // Both choices are re-added because enableEditFieldsforNew leaves only Local in the combo.
        getNamespLoclCbo().removeAllItems();
        getNamespLoclCbo().addItem("Subscription");
        getNamespLoclCbo().addItem("Local");
        if (namsp.isLocal()) {
            getNamespLoclCbo().setSelectedIndex(1);
        } else {
            getNamespLoclCbo().setSelectedIndex(0);
        }
    }
   
    /**
     * Opening a connection triggers no work in this panel.
     */
    @Override
    public void connectionOpen(DtsConnectionEvent event) {
    }

    /**
     * Removes any Namespace data
     */
    @Override
    public void connectionClose(DtsConnectionEvent event) {
        // Drops the loaded namespaces, the form contents and the manager, provided the query still
        // reports open.
        clear();
    }

   /**
    * Authority Event Handler 
    * 
    * @param e the ActionEvent
    */
    void actionPerformed_bNamespAuth(ActionEvent e) {
        // Shows an AuthorityEditor in an ApelDlg owned by the main frame; authority changes made
        // there come back through kbtypeActionOccurred while listeners are registered.
        AuthorityEditor authEditor = new AuthorityEditor();
        ApelDlg dlgAuthEditor = new ApelDlg(authEditor, this, BeanContext.getInstance().getMainAppFrame());
        dlgAuthEditor.setTitle("Authority Editor");
        dlgAuthEditor.setSize(400, 250);
        dlgAuthEditor.centerInWindow(BeanContext.getInstance().getMainAppFrame());
        dlgAuthEditor.pack();
        dlgAuthEditor.showApelDlg();
    }

    /**
     * Reacts to authority events: reconfigures the editor on a load event,
     * otherwise reloads the authorities.
     * 
     * @param event the KBTypeEvent
     */
    public void kbtypeActionOccurred(KBTypeEvent event) {
        // Only events of KB type AUTHORITY are handled. Authorities are cleared before either
        // branch, so both branches refill the combo from scratch.
        if (event.getKBType() == KBTypeEvent.AUTHORITY) {
            clearAuthorities();
            if (event.getEventType() == KBTypeEvent.DELETE) {
                // configure reloads both namespaces and authorities and resets the selection and
                // form, so any half-edited entry is discarded.
                configure();
            } else {
                loadAuthorities();
            }
        }
    }

    /**
     * NamespaceType ComboBox Event Handler 
     * 
     * @param e the ItemEvent
     */
    void itemStateChanged_cboNmspType(ItemEvent e) {
        // Does nothing under a secure connection. Swing sends one event for the deselected item
        // and one for the newly selected item, so this runs twice per change; both runs read the
        // current selection and end in the same state.
        if(!isSecureSocketConn()) {
            if (getNamespTypeCbo().getSelectedItem() != null) {
                // If the namespace type is an ONTYLOG_EXTENSION, set the LinkedNmspCbo
                if (getNamespTypeCbo().getSelectedItem().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                    populateLinkedNmspCbo();
                    // Only a new entry may choose its linked namespace; an existing one shows its
                    // link locked.
                    if (namespaceEditMode == NAMESPACE_NEW) {
                        getLinkedNmspCbo().setEnabled(true);
                    } else {
                        getLinkedNmspCbo().setEnabled(false);
                    }
                } else {
                    getLinkedNmspCbo().removeAllItems();
                    getLinkedNmspCbo().setEnabled(false);
                }
                // Any non-null type selection, including one made in code while the combo is
                // rebuilt, marks the form as changed.
                bNamespApply.setEnabled(true);
            } else {
                // The selection is null while removeAllItems empties the combo.
                getLinkedNmspCbo().removeAllItems();
                getLinkedNmspCbo().setEnabled(false);
            }
            
        }
    }
    
    /**
     * NamespaceType ComboBox Event Handler 
     * 
     * @param e the ActionEvent
     */
    void actionPerformed_cboNmspType(ActionEvent e) {
    }
    
    /**
     * Table Event Handler 
     * 
     * @param e the ListSelectionEvent
     */
    void namespaceTableSelectionChanged(ListSelectionEvent e) {
        // Intermediate events are skipped while the selection is still changing.
        if (e.getValueIsAdjusting()) {
            return;
        }
        
        int index = getNamespaceTable().getSelectedRow();
        // The selected row is -1 after clearSelection, which follows every reload, so those events
        // stop here.
        if (namespaces == null || index < 0 || index > namespaces.length) {
            return;
        } else {
            // The table shows sorted view rows, and modelIndex maps a view row back to its model
            // row. That model row equals the index into namespaces because the model was built in
            // array order. For example, if view row 0 is model row 4, namespaces[4] becomes
            // current.
            int selIndx = getTableSorter().modelIndex(index);
            if (!(selIndx < 0 || selIndx >= namespaces.length)) {
                fNamespaceMgr.setCurrentNamespace(namespaces[selIndx]);
                updateFields(selIndx);
                // Resetting the mode before the check means that picking a row always leaves NEW
                // mode; checkForOkayToModify then chooses modify or read-only from the row's
                // locality.
                namespaceEditMode = 0;
            }            
            checkForOkayToModify();
        }
    }

    /**
     * New Button Event Handler. 
     * 
     * @param e the ActionEvent
     */
    void actionPerformed_bNamespNew(ActionEvent e) {
        // If there are unsaved changes
        if (getApplyButton().isEnabled()) {
            // An enabled Apply button means unsaved changes, so the user is asked about them
            // before the form is reused.
            handleUnsavedChanges();
        }
        // The mode is set before the form is rebuilt, so the type listener fired by the rebuild
        // already sees a new entry.
        namespaceEditMode = NAMESPACE_NEW;
        enableEditFieldsforNew();
        setDefaultButton(getApplyButton());
    }

    /**
     * Prompt the user to save unsaved changes.
     * 
     */
    void handleUnsavedChanges() {
        // The namespace is built without warnings; an invalid form is discarded without asking the
        // user.
        editNamespace = makeNamespaceFromUIFields(false);
        if (doKbWriteSafetyCheck(editNamespace, false) == false) {
            namespaceEditMode = 0;
            clearFields();
            return;
        }
        doKbWriteSafetyCheck(editNamespace, false);
        String msg = "";
        if (namespaceEditMode == NAMESPACE_NEW) {
            msg = "Do you want save the new Namespace " +
                editNamespace.getName() + "?";
        } else {
            msg = "Do you want save changes to Namespace " +
                editNamespace.getName() + "?";
        }

        // showConfirmDialog offers Yes, No and Cancel; only Yes writes, and both No and Cancel
        // drop the changes. writeNamespaceToKB reads namespaceEditMode, so the mode is only reset
        // after the write.
        int option = JOptionPane.showConfirmDialog(this, msg);
        if (option == JOptionPane.YES_OPTION) {
            writeNamespaceToKB(editNamespace);
            loadNamespaces();
            getNamespaceTable().clearSelection();
        }
        namespaceEditMode = 0;
        clearFields();
    }

    /**
     * Modify Button Event Handler 
     * 
     * @param e the ActionEvent
     */
    void actionPerformed_bNamespModify(ActionEvent e) {
        namespaceEditMode = NAMESPACE_MODIFY;
        enableEditFieldsforModify();
    }

    /**
     * Delete Button Event Handler 
     * 
     * @param e the ActionEvent
     */
    void actionPerformed_bNamespDelete(ActionEvent e) {
        boolean confirm;
        // Three guards run in order, each refusing with a warning: a subscription namespace, the
        // current local namespace, and the last remaining local namespace.
        Namespace delNamepsace = fNamespaceMgr.getCurrentNamespace();
        Namespace lclNamespace = NamespaceManager.getCurrentLocalNamespace();

        // We don't want to delete the subscription namespace
        if (!delNamepsace.isLocal()) {
            ApelApp.showWarningMsg("Cannot delete Subscription Namespace.", BeanContext.getInstance().getMainAppFrame());
            return;
        }
        // We don't want to delete the current local Namespace
        if (delNamepsace.equals(lclNamespace)) {
            ApelApp.showWarningMsg("This Namespace is set as the Current Local Namespace, \n" +
                "you must choose another local namespace as your Current \n" +
                "Local Namespace before it can be deleted.", BeanContext.getInstance().getMainAppFrame());
            return;
        }
        
        // The only local namespace cannot be deleted
        int numLocalNamespaces = 0;
        // With two local namespaces the one that is not current may be deleted; with only one, the
        // count is 1 and the delete stops here.
        for (int i = 0; i < namespaces.length; i++) {
            if (namespaces[i].isLocal()) {
                numLocalNamespaces++;
            }
        }
        if (numLocalNamespaces < 2) {
            ApelApp.showWarningMsg("Cannot delete the Namespace because it is the only \n" +
                "Local Namespace defined in the Knowledgebase.", BeanContext.getInstance().getMainAppFrame());
            return;
        }
        
        // Builds text such as name ( 3, CODE, type ) from the name, relative id, code and type for
        // the confirmation message.
        String nmspDescr = new String();
        nmspDescr = nmspDescr + delNamepsace.getName() + " ( ";
        nmspDescr = nmspDescr + delNamepsace.getRelativeId() + ", ";
        nmspDescr = nmspDescr + delNamepsace.getCode() + ", ";
        nmspDescr = nmspDescr + delNamepsace.getNamespaceType() + " )";
        // JOptionPane gives OK_OPTION and YES_OPTION the same value 0, so pressing OK confirms;
        // Cancel or closing the dialog returns without deleting.
        confirm = JOptionPane.showConfirmDialog(null, 
                                            "Are you sure you want to delete the Namespace \n" + 
                                            nmspDescr + "? \n" + 
                                            "All concepts and other objects in this Namespace \n" + 
                                            "will be deleted." , 
                                            "Confirm Delete", 
                                            JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION;
        if (confirm) {
            try {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The server deletes by code. The wait cursor is restored on both success and
                // failure, and a failure returns before any reload.
                fQueryMgr.getNamespaceQuery().deleteNamespaceByCode(delNamepsace.getCode());
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } catch (DTSException e1) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                BeanContext.handleException("Exception during deleting the namespace.", e1);
                return;
            }
        } else {
            return;
        }
        // After a successful delete the table is reloaded and the form goes back to the no-edit
        // state.
        loadNamespaces();
        getNamespaceTable().clearSelection();
        clearFields();
        namespaceEditMode = 0;
        setDefaultButton(getNewButton());
    }

    /**
     * Apply Button Event Handler 
     * 
     * @param e the ActionEvent
     */
    void actionPerformed_bNamespApply(ActionEvent e) {
        // Warnings are shown here, so an invalid form produces a message and returns null, leaving
        // the form as it is for correction.
        editNamespace = makeNamespaceFromUIFields(true);
        if (editNamespace == null) {
            return;
        }
        doKbWriteSafetyCheck(editNamespace, true);
        // The form is reloaded and reset only when the server reports success; otherwise it keeps
        // its values.
        if (writeNamespaceToKB(editNamespace)) {
            loadNamespaces();
            getNamespaceTable().clearSelection();
            clearFields();
            namespaceEditMode = 0;
        }
    }

    /**
     * Close Button Event Handler 
     * 
     * @param e the ActionEvent
     */
    void actionPerformed_bNamespClose(ActionEvent e) {
        try {
            namespaceEditMode = 0; // cancel any unsaved changes
            // The form is locked before panelComplete(0) is called, and the cursor is reset in
            // finally even if that call throws.
            disableEditFields();
            panelComplete(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Creates a Namespace based on the specified fields in the Editor
     * 
     * @param showWarnings boolean to show warnings
     * @return the namespace, or null if a field is invalid
     */
    Namespace makeNamespaceFromUIFields(boolean showWarnings) {
        // Name and code are trimmed, so input made only of whitespace counts as blank.
        String namespName = getNamespNameTxf().getText().trim();
        String txtId = getNamespIdTxf().getText();
        int namespId = -1;
        // In modify mode the ID field holds both the id and the relative id, so the id is taken
        // from the current namespace instead of being parsed.
        if (namespaceEditMode == NAMESPACE_MODIFY) {
            namespId = fNamespaceMgr.getCurrentNamespace().getId();
        } else {
            if (txtId == null || txtId.equals("")) { 
                if (showWarnings) {
                    ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                        "The Namespace Id cannot be blank.", BeanContext.getInstance().getMainAppFrame());
                }
                return null;
            }
            try {
                // For example, 12 parses to 12, while 12a, or a value beyond the int range, throws
                // and returns null. -5 parses but is refused by the range check below.
                namespId = Integer.parseInt(txtId);
            } catch (NumberFormatException excptn) {
                if (showWarnings) {
                    ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                        "All Namespace IDs must be a valid integer between 0 and 65535.", BeanContext.getInstance().getMainAppFrame());
                }
                return null;
            }
        }
        String namespCode = getNamespCodeTxf().getText().trim();
        // The authority is picked by combo index from authorities, which relies on the combo and
        // the array sharing the same order.
        Authority namespAuth = (Authority) authorities[getNamespAuthCbo().getSelectedIndex()];
        NamespaceType namespType = (NamespaceType) getNamespTypeCbo().getSelectedItem();
        // Index 1 of the permission combo is Read-Write; locality is decided by comparing the
        // selected text with Local.
        boolean isWriteable = getNamespPermCbo().getSelectedIndex() == 1;
        boolean isLocal = getNamespLoclCbo().getSelectedItem().equals("Local");
        Namespace namspInProgress = null;
        // Validate
        if (namespId < 0 || namespId > Namespace.MAXIMUM_NAMESPACE_ID) {
            if (showWarnings) {
                ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                    "All Namespace IDs must be a valid integer between 0 and 65535.", BeanContext.getInstance().getMainAppFrame());
                }
            return namspInProgress;
        } else if (namespName == null || namespName.trim().equals("")) {
            if (showWarnings) {
                ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                    "The Namespace Name cannot be blank.", BeanContext.getInstance().getMainAppFrame());
                }
            return namspInProgress;
        } else if (namespCode == null || namespCode.trim().equals("")) {
            if (showWarnings) {
                ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                    "The Namespace Code cannot be blank.", BeanContext.getInstance().getMainAppFrame());
            }
            return namspInProgress;
        }  else {
                // An Ontylog extension needs a linked namespace. With none selected, the first
                // entry is chosen; an empty combo fails the build.
                if (namespType == NamespaceType.ONTYLOG_EXTENSION) {
                    if (getLinkedNmspCbo().getSelectedItem() == null) {
                        if (getLinkedNmspCbo().getItemCount() == 0) {
                            if (showWarnings) {
                                ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                                    "An Ontylog Extension Namespace needs a Linked Namespace.", BeanContext.getInstance().getMainAppFrame());
                            }
                            return null;
                        }
                        getLinkedNmspCbo().setSelectedIndex(0);
                    }
                    Namespace linkedNamsp = (Namespace) getLinkedNmspCbo().getSelectedItem();
                    Categories.ui().info("NamespaceEd.makeNamespaceFromUIFields(): linkedNmsp = " + linkedNamsp);  
                    // Only this constructor form carries the linked id, which is taken from the
                    // chosen linked namespace.
                    namspInProgress = new Namespace(namespName, namespId, namespCode,
                                                    namespAuth, namespType, linkedNamsp.getId(),
                                                    isWriteable, isLocal);
                } else {
                    namspInProgress = new Namespace(namespName, namespId, namespCode,
                                                    namespAuth, namespType,
                                                    isWriteable, isLocal);

                }
                // The relative ID is set to the entered ID
                namspInProgress.setRelativeId(namespId);
        }
        return namspInProgress;
    }

    /**
     * Checks whether the namespace can be written; only checks that it is not null.
     * @param namspInProgress the namespace in progress
     * @param showWarnings boolean to show warnings
     * @return false if the namespace is null
     */
    boolean doKbWriteSafetyCheck(Namespace namspInProgress, boolean showWarnings) {
        if (namspInProgress == null) {
            return false;
        }
        return true;
    }

    /**
     * Write the specified edit (add/modify) instance for this editor to the Knowledge Base.
     * @param namspInProgress the namespace to write to the KB.
     * @return boolean 
     */
    boolean writeNamespaceToKB(Namespace namspInProgress) {
        // The mode selects the call: NEW adds, and MODIFY updates the current namespace, passing
        // it as the stored version. Mode 0 writes nothing and returns false. After either write
        // the namespaces are reloaded, whatever result the server returned.
        boolean result = false;
        try {
            if (namespaceEditMode == NAMESPACE_NEW) { // add
                result = fQueryMgr.getNamespaceQuery().addNamespace(namspInProgress);
                clearNamespaces();
                loadNamespaces();
            } else if (namespaceEditMode == NAMESPACE_MODIFY) { // modify
                Namespace namspInKb = fNamespaceMgr.getCurrentNamespace();
                result = fQueryMgr.getNamespaceQuery().updateNamespace((Namespace) namspInKb, namspInProgress);
                clearNamespaces();
                loadNamespaces();
            }
            setDefaultButton(getNewButton());
        } catch (NumberFormatException excptn) { 
            // A NumberFormatException raised during the write is reported as an invalid ID, both
            // in the UI log and to the user, while DTS errors go to the shared handler. In either
            // case the result stays false.
            Categories.ui().error("Cannot write Namespace to the server. " +
                               " The Namespace ID must be a valid integer between 0 and 65535.", excptn);
            ApelApp.showWarningMsg("Cannot write Namespace to the server. \n" +
                               "The Namespace ID must be a valid integer between 0 and 65535.", BeanContext.getInstance().getMainAppFrame());
        }
          catch (DTSException excptn) {
                BeanContext.handleException("Error while writing the namespace. ", excptn);
          }
            return result;
    }

    /**
     * Generic DTS exception handler for use in this driver.
     * @param msg String.
     * @param excptn DTSException.
     */
    void handleDtsException(String msg, DTSException excptn) {
        // Passes the failure to BeanContext.handleException, so DTS errors from loading are
        // reported the same way as other DTS errors in the shown code.
        BeanContext.handleException(msg, excptn);        
    }


    /**
     * Adds listeners.
     */
    @Override
    protected void addListeners() {
        // Registers this panel for KB type events from the namespace query, so authority changes
        // reach kbtypeActionOccurred; removeListeners undoes the registration on the same query.
        fQueryMgr.getNamespaceQuery().addKBTypeListener(this);
    }

    /**
     * Removes listeners
     */
    @Override
    protected void removeListeners() {
        fQueryMgr.getNamespaceQuery().removeKBTypeListener(this);
    }
}
