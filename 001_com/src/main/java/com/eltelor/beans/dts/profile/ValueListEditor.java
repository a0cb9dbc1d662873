package com.eltelor.beans.dts.profile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * A TableCellEditor for use in editing Value Lists.  It works by handing off
 * editing chores to a Popup Dialog.
 *
 * @see com.eltelor.dts.client.attribute.Validator
 */
public class ValueListEditor extends DefaultCellEditor implements TableCellEditor
{
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String APPLY = resourceBundle.getString("Common.Button.Apply");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    private ValueListEditor.PopupDialog popup;
    private ValueList valueList;
    private JButton editorComponent;

    /**
     * creates a new ValueListEditor using the default values
     */
    public ValueListEditor()
    {
	// DefaultCellEditor needs a component to wrap. The text field goes unused because
	// getTableCellEditorComponent returns the button.
	super(new JTextField());
	// A double click is required, so the first click can let ValidatorTypePanel install this
	// editor.
	setClickCountToStart(2);
	editorComponent = new JButton();
	editorComponent.setMargin(new Insets(2, 0, 2, 2));
	editorComponent.setHorizontalAlignment(JButton.LEADING);
	editorComponent.setBackground(Color.white);
	editorComponent.setBorderPainted(false);
	editorComponent.setContentAreaFilled(false);
	
	popup = new ValueListEditor.PopupDialog();
    }

    /**
     * Produces a ValueList object representing the value stored by this
     * TableCellEditor
     * @return a ValueList consistent with the current value in its internal
     * buffers
     */
    public Object getCellEditorValue()
    {
	// This is the list built by Apply, or the cell's original list if the popup was cancelled.
	return valueList;
    }

    /**
     * Configures the editor for this cell.
     * @param table the JTable that is asking this TableCellEditor to perform
     * editing
     * @param value The value of the cell to be edited. JTable is responsible
     * for calling the appropriate getCellValueAt(row, column) method on the
     * JTableModel implementation to retrieve this value
     * @param isSelected true if the cell is to be rendered with highlighting
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the component for editing
     */
    public Component getTableCellEditorComponent(JTable table,
						 Object value,
						 boolean isSelected,
						 int row,
						 int column)
    {
	// This is deferred until the button is showing, because getLocationOnScreen fails on a
	// component that is not on screen. By then valueList has been assigned below. The popup is
	// modal, so setVisible blocks until Apply or Cancel, and only then does fireEditingStopped
	// commit valueList.
	SwingUtilities.invokeLater(new Runnable() {
		public void run()
		{
		    popup.setValues(valueList);
		    Point p = editorComponent.getLocationOnScreen();
		    popup.setLocation(p.x, p.y + editorComponent.getSize().height);
		    // The popup matches the cell's width and uses its own preferred height.
		    popup.setSize(new Dimension(editorComponent.getSize().width,popup.getPreferredSize().height));
		    popup.setVisible(true);
		    fireEditingStopped();
		}
	    });

	valueList = (ValueList)value;
	editorComponent.setText(valueList.toString());
	return editorComponent;
    }

    /**
     * Internal editor class.  This is a thin layer which wraps a JTextArea in a
     * Dialog box which is capable of ostensibly any height.
     */
    class PopupDialog extends JDialog implements ActionListener
    {
	private JTextArea textArea;

	/**
	 * creates a new ValueListEditor.PopupDialog using the default values
         */
	public PopupDialog()
	{
	    // Modal with no owner frame, so showing it blocks the caller until it is hidden.
	    super((Frame)null, "Value List", true);
	    setUndecorated(true);

	    textArea = new JTextArea(5, 20);
	    textArea.setFont(getFont());
	    textArea.setLineWrap(true);
	    textArea.setWrapStyleWord(true);
	    JScrollPane scrollPane = new JScrollPane(textArea);
	    getContentPane().add(scrollPane, BorderLayout.CENTER);

	    JButton cancelBtn = new EditorButton(CANCEL);
	    cancelBtn.addActionListener(this);

	    JButton applyBtn = new EditorButton(APPLY);
	    // Only Apply gets this command. Cancel's command defaults to its HTML label, which never
	    // equals APPLY.
	    applyBtn.setActionCommand(APPLY);
	    applyBtn.setPreferredSize(cancelBtn.getPreferredSize());
	    applyBtn.addActionListener(this);

	    JPanel buttons = new JPanel();
	    ((FlowLayout)buttons.getLayout()).setVgap(2);
	    buttons.setBackground(textArea.getBackground());
	    buttons.setBorder(BorderFactory.createLineBorder(Color.black));
	    buttons.add(applyBtn);
	    buttons.add(cancelBtn);
	    getContentPane().add(buttons, BorderLayout.PAGE_END);

	    this.pack();
	    this.getRootPane().setDefaultButton(applyBtn);
	}
	
	/**
	 * Method that sets the value in the TextArea.
	 * @param list the ValueList object that is the value.
	 */
	public void setValues(ValueList list)
	{
	    // One value per line with a trailing newline; an empty list gives an empty text area.
	    StringBuffer sb = new StringBuffer();

	    for(String value : list) {
		sb.append(value);
		sb.append("\n");
	    }
	    
	    textArea.setText(sb.toString());
	}

	/**
	 * initiates an action event.
	 * @param ae the ActionEvent.
	 */
	public void actionPerformed(ActionEvent ae)
	{
	    if(APPLY.equals(ae.getActionCommand())) {
		// Lines are trimmed and blank ones dropped, while duplicates are kept. For example, " a
		// \n\nb" gives [a, b].
		String[] values = textArea.getText().split("\n");
		ValueList list = new ValueList();

		for(String value: values) {
		    if(!value.trim().equals("")) {
			list.add(value.trim());
		    }
		}

		// Cancel skips this, so valueList keeps the list the cell held.
		valueList = list;
	    }

	    textArea.requestFocusInWindow();
	    setVisible(false);
	}

	private class EditorButton extends JButton
	{
	    public EditorButton(String s)
	    {
		super("<html><i>" + s + "</i></html>");
		setBorderPainted(false);
		setContentAreaFilled(false);
	    }
	} // End EditorButton class.
    } // End PopupDialog class
}
