/*
 * Shows the Kinds loaded from the DTS query service in a sortable, single-selection table, with
 * read-only detail fields below it. connectionOpen calls configure. When the query is open,
 * configure fetches every Kind into fKinds, builds a new ApelTableSorter2 over a fresh
 * ApelTableModel, installs it on the table, sets column widths and sorts. connectionClose calls
 * clear, which drops fKinds, but only while the query still reports open. Selecting a row maps the
 * sorted row back to a model row, which indexes fKinds directly, and copies that Kind into the
 * fields; Close calls panelComplete(0).
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.table.ApelTableModel;
import com.eltelor.common.table.ApelTableSorter2;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A JPanel that displays all loaded DTS Kinds.
 * <p>
 * This panel extends DTSBasePanel in order to recieve notification when the DtsConnectionManager 
 * fires open/close events in response to changes to the current DTS Connection.
 * 
 */
public class KindViewer extends DTSBasePanel {

    /**
     * Obtained once when the panel is constructed; every isOpen check and Kind fetch goes through
     * this handle.
     */
    private DTSQuery        fQueryMgr = DTSAppManager.getQuery();

    /**
     * Holds Kinds in the order the service returns them; it is null before the first load, after
     * clearKinds and after a failed load. Model row j is built from fKinds[j], so a sorter model
     * index is a valid index here.
     */
    private Kind[]          fKinds    = null;

    private JPanel          fKindBtmPanel;

    private JButton         bKindClose;

    private JTable          fKindTable;

    /**
     * loadKinds sets this to null so the next getTableSorter call wraps the newly fetched array
     * instead of the old model.
     */
    private ApelTableSorter2       fTableSorter;

    private JTextField              txfKindName;

    private JTextField              txfKindID;

    private JTextField              txfKindCode;

    private JTextField              txfKindReference;

    private JTextField              txfKindNamespace;

    public KindViewer() {
        try {
            this.initialize();
        } catch (Exception ex) {
            // Construction failures are passed to BeanContext.handleException instead of
            // propagating out of the constructor.
            BeanContext.handleException("Exception while creating Kind viewer.", ex);
        }
    } // end constructor

    /**
     * Initialize this panel.
     */
    void initialize() throws Exception {
        // Both inset objects hold the same values: 2 pixels above and below and none at the sides.
        Insets gbInsetL = new Insets(2, 0, 2, 0);
        Insets gbInsetR = new Insets(2, 0, 2, 0);

        JPanel kindInnerPanel = new JPanel();
        JLabel lblKindName = new JLabel("Name:");
        JLabel lblKindID = new JLabel("ID:");
        JLabel lblKindCode = new JLabel("Code:");
        JLabel lblKindReferemce = new JLabel("Reference:");
        JLabel lblKindNmsp = new JLabel("Namespace:");

        this.setPreferredSize(new Dimension(450, 350));
        this.setLayout(new BorderLayout());
        this.add(kindInnerPanel, BorderLayout.CENTER);
        kindInnerPanel.setLayout(new GridBagLayout());
        kindInnerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(12, 12, 12, 12)));
        this.add(getKindBtmPanel(), BorderLayout.SOUTH);

        JScrollPane tablePane = new JScrollPane(getKindTable());
        // A white viewport makes the empty area below the last row match the table background.
        tablePane.getViewport().setBackground(Color.WHITE);

        // The table sits in row 1, spans three columns and has both weights at 1, so it takes all
        // the extra space. Rows 2 to 6 each pair a right-aligned label in column 0 with a field
        // that spans columns 1 and 2 and stretches horizontally.
        kindInnerPanel.add(tablePane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.BOTH, new Insets(0, 0, 12, 0), 0, 0));

        kindInnerPanel.add(lblKindName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, gbInsetL, 4, 4));

        kindInnerPanel.add(getNameTxf(), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

        kindInnerPanel.add(lblKindID, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, gbInsetL, 4, 4));

        kindInnerPanel.add(getIdTxf(), new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

        kindInnerPanel.add(lblKindCode, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, gbInsetL, 4, 4));

        kindInnerPanel.add(getCodeTxf(), new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

        kindInnerPanel.add(lblKindReferemce, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, gbInsetL, 4, 4));

        kindInnerPanel.add(getReferenceTxf(), new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

        kindInnerPanel.add(lblKindNmsp, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, gbInsetL, 4, 4));

        kindInnerPanel.add(getNamespaceTxf(), new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, gbInsetR, 0, 0));

    } // initialize()

    /** 
     * return Kind Table
     */
    public JTable getKindTable() {
        if (fKindTable == null) {
            fKindTable = new JTable();
            fKindTable.setShowGrid(false);
            fKindTable.setRowSelectionAllowed(true);
            fKindTable.setColumnSelectionAllowed(false);
            fKindTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // This listener is on the selection model, which JTable keeps when loadKinds swaps in
            // a new table model, so it stays active across reloads. clearSelection in configure
            // and clear also fires it; getSelectedRow then returns -1 and the handler returns
            // early.
            fKindTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    KindViewer.this.kindTableSelectionChanged();
                }
            }); // end fKindTable.getSelectionModel().addListSelectionListener()

            TableModelListener tableModelListener = new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    KindViewer.this.kindTableChanged(e);
                }
            }; // end TabelModelListener tableModelListener = new TableModelListener()

            fKindTable.getModel().addTableModelListener(tableModelListener);

        } // end if (fKindTable==null)
        return fKindTable;
    } // end getKindTable()

    /**
     * get Name text field
     */
    public JTextField getNameTxf() {
        if (txfKindName == null) {
            txfKindName = new JTextField();
            // Fields start disabled and transparent. updateFields enables them and makes them
            // opaque once a row is selected.
            txfKindName.setEnabled(false);
            txfKindName.setOpaque(false);
        }
        return txfKindName;
    }

    /**
     * get Id text field
     */
    public JTextField getIdTxf() {
        if (txfKindID == null) {
            txfKindID = new JTextField();
            txfKindID.setEnabled(false);
            txfKindID.setOpaque(false);
        }
        return txfKindID;
    }

    /**
     * get Code text field
     */
    public JTextField getCodeTxf() {
        if (txfKindCode == null) {
            txfKindCode = new JTextField();
            txfKindCode.setEnabled(false);
            txfKindCode.setOpaque(false);
        }
        return txfKindCode;
    }

    /**
     * get Reference text field
     */
    public JTextField getReferenceTxf() {
        if (txfKindReference == null) {
            txfKindReference = new JTextField();
            txfKindReference.setEnabled(false);
            txfKindReference.setOpaque(false);
        }
        return txfKindReference;
    }

    /** 
     * get namespace text field
     */
    public JTextField getNamespaceTxf() {
        if (txfKindNamespace == null) {
            txfKindNamespace = new JTextField();
            txfKindNamespace.setEnabled(false);
            txfKindNamespace.setOpaque(false);
        }
        return txfKindNamespace;
    }

    /**
     * get Kind Bootom panel
     */
    protected JPanel getKindBtmPanel() {
        if (fKindBtmPanel == null) {
            fKindBtmPanel = new JPanel();
            fKindBtmPanel.setLayout(new FlowLayout());
            fKindBtmPanel.add(getCloseButton());
        }
        return fKindBtmPanel;
    }
/**
 * get Close button
 */
    public JButton getCloseButton() {
        if (bKindClose == null) {
            bKindClose = new JButton("Close");
            bKindClose.setMargin(new Insets(1, 14, 1, 14));
            bKindClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    KindViewer.this.actionPerformed_bKindClose(e);
                }
            });
        }
        return bKindClose;
    }

    /** 
     * configure
     */
    public void configure() {
        // Order matters: the Kinds are loaded first, then the selection is cleared, then the
        // fields are blanked, so no stale details stay visible against the new rows.
        if (fQueryMgr.isOpen()) {
            loadKinds();
            getKindTable().clearSelection();
            clearFields();
        }
    }

    /** 
     * clear
     */
    public void clear() {
        if (fQueryMgr.isOpen()) {
            clearKinds();
            getKindTable().clearSelection();
            clearFields();
        }
    }

    /**
     * clear all Kind fields.
     */
    private void clearFields() {
        // Blanks the text and makes each field non-editable and transparent; the enabled state is
        // left as it is.
        getNameTxf().setText("");
        getNameTxf().setEditable(false);
        getNameTxf().setOpaque(false);

        getIdTxf().setText("");
        getIdTxf().setEditable(false);
        getIdTxf().setOpaque(false);

        getCodeTxf().setText("");
        getCodeTxf().setEditable(false);
        getCodeTxf().setOpaque(false);

        getReferenceTxf().setText("");
        getReferenceTxf().setEditable(false);
        getReferenceTxf().setOpaque(false);

        getNamespaceTxf().setText("");
        getNamespaceTxf().setEditable(false);
        getNamespaceTxf().setOpaque(false);
    } // end clearFields() 

    /**
     * populate all Kind fields with the attributes of the Kind at index.
     * 
     * @param index
     */
    private void updateFields(int index) {
        getNameTxf().setEnabled(true);
        getNameTxf().setOpaque(true);
        // Each value is guarded by fKinds.length > index, so an index past the end yields an empty
        // string. Appending "" turns a non-string value into text, for example isReference() true
        // becomes "true".
        getNameTxf().setText((fKinds.length > index) ? fKinds[index].getName() + "" : "");

        getIdTxf().setEnabled(true);
        getIdTxf().setOpaque(true);
        getIdTxf().setText((fKinds.length > index) ? fKinds[index].getId() + "" : "");

        getCodeTxf().setEnabled(true);
        getCodeTxf().setOpaque(true);
        getCodeTxf().setText((fKinds.length > index) ? fKinds[index].getCode() + "" : "");

        getReferenceTxf().setEnabled(true);
        getReferenceTxf().setOpaque(true);
        getReferenceTxf().setText((fKinds.length > index) ? fKinds[index].isReference() + "" : "");

        getNamespaceTxf().setEnabled(true);
        getNamespaceTxf().setOpaque(true);
        // Resolves the Kind's namespace id through NamespaceManager so the field shows the
        // namespace name rather than the id.
        Namespace namesp = NamespaceManager.findNamespaceById(fKinds[index].getNamespaceId());
        String namespName = namesp.getName();
        getNamespaceTxf().setText((fKinds.length > index) ? namespName : "");

        return;
    } // end updateFields(int index)

    private void clearKinds() {
        fKinds = null;
        return;
    } // end clearKinds()

    /**
     * Loads all Kinds currently available from the DTS Query Service.
     */
    private void loadKinds() {
        // Dropping the old array first means that if getAllKinds throws, fKinds stays null and
        // kindTableSelectionChanged ignores selections.
        clearKinds();

        if (fQueryMgr.isOpen()) {
            try {
                fKinds = fQueryMgr.getClassQuery().getAllKinds();
                fTableSorter = null;
                getKindTable().setModel(this.getTableSorter());
                // Widths are applied after setModel because the table rebuilds its columns from
                // the new model by default, which discards widths set earlier.
                this.setTableWids();
                // Sorts by column index 2, the Namespace column, using status value 1 as
                // ApelTableSorter2 defines it.
                this.getTableSorter().setSortingStatus(2, 1);
            } catch (Exception ex) {
                String s = "Exception while loading Kinds.";
                BeanContext.handleException(s, ex);
            }
        } // end if (fQueryMgr.isOpen())
        return;
    } // end loadKinds()

    /**
     * Returns an ApelTableSorter2 constructed from the table model created by makeTableModel(Kinds).
     */
    ApelTableSorter2 getTableSorter() {
        if (fTableSorter == null) {
            fTableSorter = new ApelTableSorter2(this.makeTableModel(fKinds));
            // The sorter receives the table's header before it is installed as the table's model
            // in loadKinds.
            fTableSorter.setTableHeader(getKindTable().getTableHeader());
        } // end if (fTableSorter == null)
        return fTableSorter;
    } // end getTableSorter()

    /**
     * Returns an ApelTableModel populated with the fields of the
     * Kinds array passed in.
     */
    TableModel makeTableModel(Kind[] kindArray) {

        String[] colNames = new String[] {
            "Kind", "Reference", "Namespace"
        };
        // Rows equal the array length, and row j mirrors kindArray[j]. For example, a Kind named
        // "A" with isReference() true becomes the row {"A", Boolean.TRUE, name of its namespace}.
        ApelTableModel model = new ApelTableModel(colNames, kindArray.length);

        for (int j = 0; j < kindArray.length; j++) {
            model.setValueAt(kindArray[j].getName(), j, 0);
            model.setValueAt(new Boolean(kindArray[j].isReference()), j, 1);
            model.setValueAt(NamespaceManager.findNamespaceById(kindArray[j].getNamespaceId()).getName(), j, 2);
        }
        return model;

    } // end makeTableModel(Kinds)

    /**
     * Sets minimum width of each table column based on integer values 
     * contained in int array wids.
     */
    void setTableWids() {
        // Minimum widths of 175, 75 and 150 pixels apply to the Kind, Reference and Namespace
        // columns in that order. The array must not be longer than the model's column count, or
        // getColumn throws.
        int[] wids = { 175, 75, 150 };
        TableColumnModel cm = getKindTable().getColumnModel();
        for (int i = 0; i < wids.length; i++) {
            cm.getColumn(i).setMinWidth(wids[i]);
        }
    } // end setTableWids()

    public void connectionOpen(DtsConnectionEvent event) {
        configure();
    }

    public void connectionClose(DtsConnectionEvent event) {
        clear();
    }

    void kindTableSelectionChanged() {
        // getSelectedRow gives the row as displayed (after sorting), or -1 when nothing is
        // selected.
        int sortIndex = getKindTable().getSelectedRow();

        if ((sortIndex < 0) || (fKinds == null) || (sortIndex > fKinds.length)) { return; }
        // modelIndex turns the displayed row into the unsorted model row. For example, if sorting
        // puts fKinds[4] first, selecting displayed row 0 gives 4, and the fields show fKinds[4].
        // The next check keeps that index inside fKinds.
        int normIndex = this.getTableSorter().modelIndex(sortIndex);
        if ((normIndex >= 0) && (normIndex < fKinds.length)) {
            this.updateFields(normIndex);
        }
        return;
    }

    void kindTableChanged(TableModelEvent e) {
        return;
    }

    /** 
     * bKindClose actionPerformed()
     */
    void actionPerformed_bKindClose(ActionEvent e) {
        try {
            // Close passes 0 to panelComplete. A failure is logged through the uiController log
            // category instead of being thrown, and the cursor is reset either way.
            this.panelComplete(0);
        } catch (Exception ex) {
            Categories.uiController().error("Exception on close of Kind Viewer.", ex);
        } finally {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        } // end try..catch..finally
        return;
    } // end actionPerformed_bKindClose(ActionEvent e)

} // end KindViewer class
