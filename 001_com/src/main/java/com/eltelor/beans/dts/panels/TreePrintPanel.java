/*
 * Builds a dialog panel that collects a page heading and a choice between printing all tree nodes
 * or only the shown ones, then prints the given tree through the Java print service. The
 * constructor lays out the heading field, two grouped radio buttons and a Print/Cancel row. Print
 * runs doPrint, which wraps the tree, heading and node choice in a DTSTreePrinter and hands it to
 * a PrinterJob. A print attempt ends with the inherited panelComplete(0), and cancel ends with
 * panelComplete(1).
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.dtstree.DTSApelTree;
import com.eltelor.beans.dts.dtstree.DTSTreePrinter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TreePrintPanel extends DTSBasePanel
{

    /**
     * Texts come from the inherited resourceBundle. Superclass static initialisation runs first,
     * so the bundle exists when these lookups run.
     */
    private static String HEADER = resourceBundle.getString("Tree.Header");
    private static String ALL_NODES = resourceBundle.getString("Tree.Message.AllNodes");
    private static String SHOW_NODES = resourceBundle.getString("Tree.Message.ShownNodes");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String PRINT = resourceBundle.getString("Common.Button.Print");
    private static String PRINT_ERROR = resourceBundle.getString("Tree.Error.Print");
    private static String ERROR_TITLE = resourceBundle.getString("Detail.Title.Error");

    private DTSApelTree apelTree;
    private JRadioButton allBtn;
    private JRadioButton shownBtn;
    private JTextField headerField;
    private JButton printBtn;
    private JButton cancelBtn;

    /**
     * head pre-fills the heading field, and showOptions enables or disables both radio buttons.
     */
    public TreePrintPanel(DTSApelTree apelTree, String head, boolean showOptions)
    {
        this.apelTree = apelTree;
        initialize(head, showOptions);
    }

    private void initialize(String head, boolean showOptions)
    {
        setLayout(new BorderLayout());
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        JLabel headerLabel = new JLabel(createPrompt(HEADER));
        headerLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        // Grid: the heading label is in row 0, the text field spans both columns of row 1, and the
        // shown and all radio buttons sit side by side in row 2.
        innerPanel.add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        headerField = new JTextField(head);
        innerPanel.add(headerField, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));
        allBtn = new JRadioButton(ALL_NODES);
        // When showOptions is false both buttons stay disabled. The shown-nodes default set below
        // then cannot be changed, and doPrint passes false for the all-nodes flag.
        allBtn.setEnabled(showOptions);
        shownBtn = new JRadioButton(SHOW_NODES);
        shownBtn.setEnabled(showOptions);
        innerPanel.add(shownBtn, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 4), 0, 0));
        innerPanel.add(allBtn, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 10, 10), 0, 0));
        add(innerPanel, BorderLayout.CENTER);
        // Grouping makes the two choices exclusive, and selecting shownBtn makes shown nodes the
        // default.
        ButtonGroup group = new ButtonGroup();
        group.add(allBtn);
        group.add(shownBtn);
        shownBtn.setSelected(true);

		
		// The button row must be added before the sizes below are computed so the preferred height
		// includes it. Adding it also assigns printBtn, which would otherwise still be null when
		// passed to setDefaultButton.
		add(getBtmPanel(),BorderLayout.PAGE_END);
		// Width is pinned to 300 pixels while the height follows the laid-out content.
		setMinimumSize(new Dimension(300, getPreferredSize().height));
		setPreferredSize(new Dimension(300, getPreferredSize().height));
		setDefaultButton(printBtn);
		
    }

	private JPanel getBtmPanel()
	{
        printBtn = new JButton(PRINT);
        printBtn.setMargin(new Insets(1,22,1,22));
        printBtn.addActionListener(new ActionListener() {   

                public void actionPerformed(ActionEvent e) {
                        doPrint();
                }
        } );

        cancelBtn = new JButton(CANCEL);
        cancelBtn.setMargin(new Insets(1,14,1,14));
        cancelBtn.addActionListener(new ActionListener() {   

                public void actionPerformed(ActionEvent e) {
                        doCancel();
                }
        } );

		JPanel btmPanel = new JPanel();
		btmPanel.setLayout( new FlowLayout() );
		btmPanel.add( printBtn );
		btmPanel.add( cancelBtn );

		return btmPanel;
	}

    // method to show error message in a popup dialog
    private void showErrorMessage(String mess)
    {
        JOptionPane.showMessageDialog(this, mess, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }

    public void doPrint()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        // printDialog returns false when the user dismisses the system dialog. Nothing is printed
        // then, but panelComplete(0) is still reached.
        if (job.printDialog())
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String title = headerField.getText();
            // The heading is read at print time, so edits made after the panel opened are used.
            // allBtn.isSelected() is true only when the all-nodes option was chosen.
            job.setPrintable(new DTSTreePrinter(apelTree, title, allBtn.isSelected()));
            try
            {
                // The wait cursor set above is reset on both the success path and the failure
                // path.
                job.print();
                setCursor(Cursor.getDefaultCursor());
            }
            catch (Exception e)
            {
                setCursor(Cursor.getDefaultCursor());
                // Any failure is written to standard error and shown to the user as the localised
                // print-error text in a modal dialog.
                e.printStackTrace();
                showErrorMessage(PRINT_ERROR);
            }
        }
        panelComplete(0);
    }

    /**
     * Ends the panel with code 1 without printing.
     */
    public void doCancel()
    {
        panelComplete(1);
    }
}
