package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridLocation;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.common.DTSObject;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumnModel;

/**
 * Provides a dialog for performing find and replace functions in the grid
 * editor.
 * 
 */
class FindReplaceDialog extends JDialog {
	
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
		
	private static String TITLE = resourceBundle.getString("GridEditor.Title.FindReplace");
	
	private static String YES = resourceBundle.getString("Common.Button.Yes");
	private static String NO = resourceBundle.getString("Common.Button.No");
	private static String ALL = resourceBundle.getString("Common.All");
	private static String DONE = resourceBundle.getString("Common.Done");
	private static String CLOSE = resourceBundle.getString("Common.Button.Close");
	
	private static String FIND = resourceBundle.getString("GridEditor.Button.Find");
	private static String FIND_NEXT = resourceBundle.getString("GridEditor.Button.FindNext");
	private static String REPLACE = resourceBundle.getString("GridEditor.Button.Replace");
	
	private static String FIND_LABEL = resourceBundle.getString("GridEditor.FindText");
	private static String REPLACE_LABEL = resourceBundle.getString("GridEditor.ReplaceText");
	private static String COLUMN_LABEL = resourceBundle.getString("GridEditor.Column");
	private static String ATTRIBUTE_LABEL = resourceBundle.getString("GridEditor.Attribute");
	
	private static String MATCH_CASE = resourceBundle.getString("GridEditor.MatchCase");
	private static String MATCH_WHOLE = resourceBundle.getString("GridEditor.MatchWhole");
	
	private static String ALL_COLUMNS = resourceBundle.getString("GridEditor.AllColumns");
	
	private static String FIND_WRAPPED = resourceBundle.getString("GridEditor.Message.FindWrapped");
	private static String REPLACEMENTS_MADE = resourceBundle.getString("GridEditor.Message.ReplacementsMade");
	private static String REPLACE_MESSAGE = resourceBundle.getString("GridEditor.Message.Replace");
	private static String REPLACE_TITLE = resourceBundle.getString("GridEditor.Title.ConfirmReplace");
	
	private static final int ROW_COUNT = 3;
	/**
	 * The order of these options fixes the indices doReplace tests: 0 is Yes, 1 is No, 2 is All
	 * and 3 is Done.
	 */
	private static final Object[] REPLACE_OPTIONS = {YES, NO, ALL, DONE};
	private static final boolean DEBUG = true;

    private GridEditorTable table;
    private JTextArea findArea;
    private JTextArea replaceArea;
    private JButton findBtn;
    private JButton replaceBtn;
    private JButton closeBtn;
    private JComboBox<String> columnCbo;
    private JComboBox<Object> attributeCbo;
    private JCheckBox caseBox;
    private JCheckBox wholeBox;
    
    // Tracking variables for find
    private GridLocation findLoc;
    private int findCol;
    private DTSObject findObj;
    private String findStr;
    private String replStr;
    
    /**
     * Instantiates the find and replace dialog.
     * 
     * @param win the parent window of the dialog
     * @param table the table that this dialog will work with
     */
    FindReplaceDialog(Window win, GridEditorTable table) {
    	
    	super(win);
    	this.table = table;
    	
    	setTitle(TITLE);
    	
    	JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(createMainPanel(), BorderLayout.CENTER);
        mainPanel.add(createOptionsPanel(), BorderLayout.PAGE_END);
        setContentPane(mainPanel);
        
        // Default the column to "All"
        columnCbo.setSelectedIndex(0);
        
        // Default the find string, end operation, and update the buttons
        getDefaultFindText();
        resetFind();
        updateButtons();
        getRootPane().setDefaultButton(closeBtn);
        
        // Ensure a reasonable size
        mainPanel.setPreferredSize(new Dimension(400, 
        	mainPanel.getPreferredSize().height));
    }
    
    /**
     * Shows the find and replace dialog, centered over the provided table.
     * 
     * @param table the parent table
     */
    public static void showDialog(GridEditorTable table) {
    	
    	Window window = SwingUtilities.getWindowAncestor(table);
    	FindReplaceDialog dialog = new FindReplaceDialog(window, table);
    	
    	// Clear out all current selections
		table.clearAllSelections();
		// The window listener below hides the dialog instead, which lets the modal setVisible call
		// return.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.setVisible(false);
			}
		});
		dialog.pack();
    	
        // Center it on its parent
        int x = (window.getLocation().x + (window.getSize().width - 
        	dialog.getSize().width) / 2);
        int y = (window.getLocation().y + (window.getSize().height - 
        	dialog.getSize().height) / 2);
        dialog.setLocation(x, y);
        // The dialog is modal, so this call blocks until the dialog is hidden. Cleanup and dispose
        // run only after that.
        dialog.setVisible(true);
        
        // Clear out all current selections again
		table.clearAllSelections();
    	dialog.dispose();
    }
    
    /**
     * Creates the main find and replace panel.
     * 
     * @return the panel
     */
    private JComponent createMainPanel() {
    	
    	JPanel panel = new JPanel(new GridBagLayout());
    	
    	// Create find prompt
    	JLabel label = new JLabel(DTSBasePanel.createPrompt(FIND_LABEL));
    	panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    						GridBagConstraints.FIRST_LINE_END,
    						GridBagConstraints.NONE,
    						new Insets(10, 10, 5, 5), 0, 0));

    	// Create find text area
    	findArea = createTextArea();
    	// Any edit to the search text discards the current position, so the next search starts
    	// over from the top.
    	findArea.getDocument().addDocumentListener(new DocumentListener() {
    		public void removeUpdate(DocumentEvent e) {
    			resetFind();
    		}
    		public void insertUpdate(DocumentEvent e) {
    			resetFind();
    		}
    		public void changedUpdate(DocumentEvent e) {
    			resetFind();
    		}
    	});
    	panel.add(new JScrollPane(findArea), 
    		new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0,
    						GridBagConstraints.CENTER,
    						GridBagConstraints.BOTH,
    						new Insets(10, 0, 10, 5), 0, 0));
    			
    	// Create find button
    	findBtn = new JButton(FIND_NEXT);
    	// The size is fixed while the label is "Find Next", so switching to "Find" in resetFind
    	// does not resize the button or shift the layout.
    	findBtn.setMinimumSize(findBtn.getPreferredSize());
    	findBtn.setPreferredSize(findBtn.getPreferredSize());
    	findBtn.setMaximumSize(findBtn.getPreferredSize());
    	findBtn.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			doFind(true);
    			updateButtons();
    		}
    	});
    	panel.add(findBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.HORIZONTAL,
    						new Insets(10, 5, 5, 10), 0, 0));
    						
    	// Create close button
    	closeBtn = new JButton(CLOSE);		
    	closeBtn.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			setVisible(false);
    		}
    	});
    	panel.add(closeBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0,
    						GridBagConstraints.FIRST_LINE_START,
    						GridBagConstraints.HORIZONTAL,
    						new Insets(0, 5, 5, 10), 0, 0));
    						
    	// Create replace prompt
    	label = new JLabel(DTSBasePanel.createPrompt(REPLACE_LABEL));
    	panel.add(label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
    						GridBagConstraints.FIRST_LINE_END,
    						GridBagConstraints.NONE,
    						new Insets(0, 10, 5, 5), 0, 0));
    						
    	// Create replace text area
    	replaceArea = createTextArea();
    	replaceArea.getDocument().addDocumentListener(new DocumentListener() {
    		public void removeUpdate(DocumentEvent e) {
    			updateButtons();
    		}
    		public void insertUpdate(DocumentEvent e) {
    			updateButtons();
    		}
    		public void changedUpdate(DocumentEvent e) {
    			updateButtons();
    		}
    	});
    	panel.add(new JScrollPane(replaceArea), 
    		new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
    						GridBagConstraints.CENTER,
    						GridBagConstraints.BOTH,
    						new Insets(0, 0, 10, 5), 0, 0));
    						
    	// Create replace button
    	replaceBtn = new JButton(REPLACE);		
    	replaceBtn.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			doReplace();
    			updateButtons();
    		}
    	});
    	panel.add(replaceBtn, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
    						GridBagConstraints.FIRST_LINE_START,
    						GridBagConstraints.HORIZONTAL,
    						new Insets(0, 5, 5, 10), 0, 0));
    						
    	return panel;
    }
    
    /**
     * Creates the options/criteria panel for finding.
     * 
     * @return the panel
     */
    private JPanel createOptionsPanel() {
    	
    	JPanel panel = new JPanel(new GridBagLayout());
    	
    	// Create column prompt
    	JLabel label = new JLabel(DTSBasePanel.createPrompt(COLUMN_LABEL));
    	panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.NONE,
    						new Insets(5, 10, 5, 5), 0, 0));
    						
    	// Create column combo box
    	columnCbo = new JComboBox<>();
    	columnCbo.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			resetPanel();
    		}
    	});
    	panel.add(columnCbo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.NONE,
    						new Insets(0, 10, 5, 5), 0, 0));
    						
    	// Create case checkbox
    	caseBox = new JCheckBox(MATCH_CASE);
    	caseBox.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			resetFind();
    		}
    	});
    	panel.add(caseBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.HORIZONTAL,
    						new Insets(0, 10, 5, 5), 0, 0));
    						
    	// Create attribute prompt
    	label = new JLabel(DTSBasePanel.createPrompt(ATTRIBUTE_LABEL));
    	panel.add(label, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.NONE,
    						new Insets(5, 10, 5, 10), 0, 0));
    						
    	// Create attribute combo box
    	attributeCbo = new JComboBox<>();
    	// This must come after attributeCbo exists, because columnCbo's listener calls resetPanel,
    	// which replaces attributeCbo's model.
    	loadColumns();
    	attributeCbo.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			resetAttribute();
    		}
    	});
    	panel.add(attributeCbo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.HORIZONTAL,
    						new Insets(0, 10, 5, 10), 0, 0));
    						
    	// Create match whole checkbox
    	wholeBox = new JCheckBox(MATCH_WHOLE);
    	wholeBox.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent e) {
    			resetFind();
    		}
    	});
    	panel.add(wholeBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
    						GridBagConstraints.LINE_START,
    						GridBagConstraints.NONE,
    						new Insets(0, 10, 5, 10), 0, 0));
    						
    	return panel;
    }
    
    /**
     * Sets the dialog cursor to "wait" or "default".
     * 
     * @param wait if true, wait cursor will be set, otherwise default
     */
    private void setWaitCursor(boolean wait) {
    	setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : 
    		Cursor.getDefaultCursor());
    }
    
    /**
     * Resets the find dialog to do searching "from scratch" with "Find" as the
     * text on the find button.
     */
    private void resetFind() {
    	// Dropping findLoc makes the next doFind call initFind again, picking up the current text,
    	// column, attribute and case options.
    	findBtn.setText(FIND);
    	findLoc = null;
    	table.setSelectionLocation(null);
    	updateButtons();
    }
    
    /**
     * Updates the buttons on the dialog.
     */
    private void updateButtons() {
    	// Text of only whitespace counts as empty. Replace also needs non-blank replacement text.
    	findBtn.setEnabled(!findArea.getText().trim().equals(""));
    	replaceBtn.setEnabled(!findArea.getText().trim().equals("") &&
    		!replaceArea.getText().trim().equals(""));
    }
    
    /**
     * Creates a text area for the find or replace text.
     * 
     * @return the text area
     */
    private JTextArea createTextArea() {
    	
    	JTextArea area = new GreyedTextArea();
    	area.setRows(ROW_COUNT);
    	area.setFont(getFont());
    	return area;
    }
    
    /**
     * Text area will grey itself out on disable.
     */
    class GreyedTextArea extends JTextArea {
    	public void setEnabled(boolean enabled) {
    		super.setEnabled(enabled);
    		if (enabled) {
    			// Backgrounds come from the look-and-feel text-field colors, so a disabled replace
    			// area appears inactive.
    			setBackground(UIManager.getColor("TextField.background"));
    		} else {
    			setBackground(UIManager.getColor("TextField.inactiveBackground"));
    		}
    	}
    }
    
    /**
     * Load the attribute columns into the column combo box.
     */
    private void loadColumns() {
    	TableColumnModel colModel = table.getColumnModel();    	
    	List<String> columnList = new ArrayList<>();
    	columnList.add(ALL_COLUMNS);
    	for(int i = 0; i < colModel.getColumnCount(); i++) {
    		columnList.add(colModel.getColumn(i).getHeaderValue().toString());
    	}
    	columnCbo.setModel(new DefaultComboBoxModel<>(columnList.toArray(new String[0])));
    }
    
    /**
     * Find the default find string based on the currently selected cell (if
     * any).  This will be defaulted to the value of the selected cell.
     */
    void getDefaultFindText() {
    	
    	GridLocation loc = table.getSelectionLocation();
    	if(loc == null) return;
    	AttributeObject attrObj = table.getAttributeAtLocation(loc);
    	if(attrObj == null) return;
    	findArea.setText(attrObj.getValue());
    }
    
    /**
     * Called when the column combo box changes, and reloads the attribute
     * combo box based on the selected column.
     */
    private void resetPanel() {
    	
    	DTSObject attrObj = null;
    	DTSAttributeType attrType = null;
    	Vector<Object> attrVec = new Vector<>();
    	
    	// Get the selected column
    	int colIdx = columnCbo.getSelectedIndex() - 1;
    	if(colIdx >= 0) {
    		attrObj = ((ColumnObject)table.getColumnModel().
    			getColumn(colIdx).getHeaderValue()).getTypeObject();
    		attrType = ((ColumnObject)table.getColumnModel().
    			getColumn(colIdx).getHeaderValue()).getAttributeType();
    			
    		// Add it to the vector
    		if(attrObj == null) {
    			attrVec.add(((ColumnObject)table.getColumnModel().
    				getColumn(colIdx).getHeaderValue()).getName());
    		} else {
    			attrVec.add(attrObj);
    		}
    	}
    	
    	// Get the qualifiers too
    	if(attrObj != null) {
    		// Property and association columns also offer their qualifier types, so a search can
    		// be narrowed to those qualifiers.
    		if(attrType == DTSAttributeType.CONCEPT_PROPERTIES ||
    			attrType == DTSAttributeType.TERM_PROPERTIES) {
				for(ColumnObject cobj : table.getGridConfig().getPropQualObjects()) {
					attrVec.add(cobj.getTypeObject());
				}
    		} else if(attrType == DTSAttributeType.CONCEPT_ASSOCIATIONS ||
    			attrType == DTSAttributeType.TERM_ASSOCIATIONS) {
    			for(ColumnObject cobj : table.getGridConfig().getAssnQualObjects()) {
    				attrVec.add(cobj.getTypeObject());
    			}
    		}
    	}
    	
    	// Create the model and select the first item
    	attributeCbo.setModel(new DefaultComboBoxModel<>(attrVec));
    	// An empty list gets index -1, so getSelectedItem returns null and initFind applies no
    	// filter.
    	attributeCbo.setSelectedIndex(attributeCbo.getItemCount() == 0 ? -1 : 0);
    }
    
    /**
     * Called when the attribute combo box changes, and enables or disables
     * the text area for replacement, clears it out when not replaceable, and
     * resets the find.
     */
    private void resetAttribute() {
    	
    	Object selectedObj = attributeCbo.getSelectedItem();
    	// Replacing is offered only for property types and qualifier types on a writable table.
    	// Clearing the text below also disables the Replace button through the document listener.
    	boolean replaceable = table.isWritable() && selectedObj instanceof DTSObject &&
    		(selectedObj instanceof DTSPropertyType || selectedObj instanceof QualifierType);
    	replaceArea.setEnabled(replaceable);
    	if(!replaceable) {
    		replaceArea.setText("");
    	}
    	resetFind();
    }
    
    /**
     * Finds the next match; called from the "Find" button and when replacing.
     * 
     * @param showDone if true, a "done" dialog is shown when no more find
     * results are found
     * @return true if another find was made
     */
    private boolean doFind(boolean showDone) {
    	
    	// Initialize the find if not started yet
    	if(findLoc == null) {
    		initFind();
    	}
    	if(findNext()) {
    		findBtn.setText(FIND_NEXT);
    		table.setSelectionLocation(findLoc);
    		// findLoc is mutated by later searches, so the deferred scroll captures this hit's
    		// location in loc.
    		final GridLocation loc = findLoc;
    		// Scrolling is deferred so it runs after the selection change has been handled.
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				table.scrollIndexToVisible(loc);
    			}
    		});
    		return true;
    	}
    	// No further hit means the search wrapped. Clear the position so the next Find starts from
    	// the top.
    	resetFind();
    	if(showDone) {
    		JOptionPane.showMessageDialog(this,
    		MessageFormat.format(FIND_WRAPPED, new Object[] {findArea.getText()}),
    				TITLE, JOptionPane.INFORMATION_MESSAGE);
    	}
    	return false;
    }
    
    /**
     * Initialize the find.
     */
    private void initFind() {
    
    	findCol = -1;
    	if(columnCbo.getSelectedIndex() > 0) {
    		findCol = columnCbo.getSelectedIndex() - 1;
    	}
    	Object selectedObj = attributeCbo.getSelectedItem();
		// Items that are plain strings are names of columns with no type object. They and an empty
		// list mean no type filter.
		findObj = selectedObj == null || selectedObj instanceof String ?
			null : (DTSObject)selectedObj;
		if(findCol < 0) {
			// Index -1 makes findNext's pre-increment land on index 0 of the first row.
			findLoc = new GridLocation(0, 0, -1);
		} else {
    		findLoc = new GridLocation(0, findCol, -1);
    	}
    	findStr = findArea.getText();
    	if(!caseBox.isSelected()) {
    		findStr = findStr.toLowerCase();
    	}
    }
    
    /**
     * Finds next matching location.
     * 
     * @return true if another find was made
     */
    private boolean findNext() {
    	
    	// Step past the previous hit before testing anything. A new search starts at index -1, so
    	// the first cell examined is index 0. After a match, findLoc is left on that hit and the
    	// next call resumes just after it.
    	findLoc.index++;
    	while(findLoc.col < table.getColumnModel().getColumnCount()) {
    		while(findLoc.row < table.getRowCount()) {
    			while(true) {
    				AttributeObject attrObj = table.getAttributeAtLocation(findLoc);
    				DTSObject attrTypeObj = null;
	    			// An empty slot ends this cell's attribute list, so move to the next row and
	    			// restart at index 0.
	    			if(attrObj == null) {
	    				findLoc.index = 0;
	    				findLoc.row++;
	    				break;
	    			}
	    			boolean doMatch = true;
					// A property, association or qualifier yields its type for the filter. Any
					// other attribute type leaves attrTypeObj null, which a non-null findObj never
					// equals, so that attribute is skipped.
					if(findObj != null) {
						switch(attrObj.getAttributeType()) {
						case CONCEPT_PROPERTIES:
						case TERM_PROPERTIES:
							attrTypeObj = ((DTSProperty)attrObj.getNewObject()).getPropertyType();
							break;
						case CONCEPT_ASSOCIATIONS:
						case TERM_ASSOCIATIONS:
							attrTypeObj = ((Association)attrObj.getNewObject()).getAssociationType();
							break;
						case PROPERTY_QUALIFIERS:
						case ASSOCIATION_QUALIFIERS:
							attrTypeObj = ((DTSQualifier)attrObj.getNewObject()).getQualifierType();
							break;
						default:
							break;
						}
						if(!findObj.equals(attrTypeObj)) doMatch = false;
					}
    				if(doMatch && isMatch(attrObj)) return true;
    				findLoc.index++;
    			}
    		}
    		// With a single column chosen, the search ends after that column's last row instead of
    		// moving on.
    		if(findCol >= 0) {
    			break;
    		}
    		findLoc.row = 0;
			findLoc.col++;
    	}
		return false;
    }
    
    /**
     * Determines if an attribute object matches the find string according to
     * the user options.
     * 
     * @param attrObj the attribute object
     * @return true if the contents match
     */
    private boolean isMatch(AttributeObject attrObj) {
    	
    	String value = attrObj.getValue();
    	DTSAttributeType type = attrObj.getAttributeType();
    	if(type == DTSAttributeType.PROPERTY_QUALIFIERS ||
    		type == DTSAttributeType.ASSOCIATION_QUALIFIERS) {
    		// Qualifier values are compared only after the first colon, so "Source:ABC" is matched
    		// as "ABC". With no colon, indexOf gives -1 and the whole value is used.
    		value = value.substring(value.indexOf(":") + 1);
    	}
    	if(!caseBox.isSelected()) {
    		value = value.toLowerCase();
    	}
    	if(wholeBox.isSelected()) {
    		// findStr was lower-cased once in initFind. It stays consistent with this value
    		// because toggling either checkbox calls resetFind.
    		return value.equals(findStr);
    	}
    	return value.contains(findStr);
    }
    
    /**
     * Performs the replacements, either with the full iteration or single
     * occurrences.
     */
    private void doReplace() {
    	
    	replStr = replaceArea.getText();
    	int option = -1;
    	int count = 0;
    	boolean more = true;
    	// If a hit is already selected from an earlier Find, the first pass offers it for
    	// replacement without searching. Otherwise it searches first.
    	boolean getNext = findLoc == null;
    	while(more) {
			if(getNext) {
				// During All, the per-search wrap message is suppressed. Only the final count is
				// shown.
				if(!(more = doFind(option != 2))) {
					break;				
				}
			}
	    	getNext = true;
			if(option != 2) {
				// Closing this prompt returns -1, which is neither Yes nor All, so it acts like No
				// and the loop moves to the next hit.
				option = JOptionPane.showOptionDialog(this,
					MessageFormat.format(REPLACE_MESSAGE, new Object[] {findArea.getText()}),
    				REPLACE_TITLE, JOptionPane.YES_NO_CANCEL_OPTION,
    				JOptionPane.PLAIN_MESSAGE, null,
    				REPLACE_OPTIONS, REPLACE_OPTIONS[0]);
				// Done stops at once and leaves findLoc on the current hit, so Find Next continues
				// from there.
				if(option == 3) return;
				if(option == 2) {
					getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					getGlassPane().setVisible(true);
				}
			}
			if(option == 0 || option == 2) {
				String err = replaceValue();
				// The first validation failure ends the whole run. Replacements already made stay
				// in place.
				if(err != null) {
					JOptionPane.showMessageDialog(this,
						err, TITLE,
			    			JOptionPane.ERROR_MESSAGE);
					if(option == 2) {
						getGlassPane().setCursor(Cursor.getDefaultCursor());
						getGlassPane().setVisible(false);
					}
					return;
				}
				count++;
			}
		}
		if(option == 2) {
			final int finalCount = count;
			// The count message is deferred so it shows after this event finishes. Its text uses
			// the copied finalCount.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getGlassPane().setCursor(Cursor.getDefaultCursor());
					JOptionPane.showMessageDialog(FindReplaceDialog.this,
						MessageFormat.format(REPLACEMENTS_MADE, new Object[] {finalCount}),
    					TITLE, JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
	}
	
	/**
	 * Performs the actual replacement.  The attribute value will be updated
	 * in the table grid.
	 * 
	 * @return null if successful, otherwise a message
	 */
    private String replaceValue() {
    	
    	StringBuffer newValue = new StringBuffer();
    	AttributeObject attrObj = table.getAttributeAtLocation(findLoc);
    	Object obj = attrObj.getNewObject();
    	String oldValue = null;
    	DTSAttributeType type = attrObj.getAttributeType();
    	switch(type) {
    	case CONCEPT_PROPERTIES:
    	case TERM_PROPERTIES:
    		oldValue = ((DTSProperty)obj).getValue();
    		break;
    	case PROPERTY_QUALIFIERS:
    	case ASSOCIATION_QUALIFIERS:
    		oldValue = ((DTSQualifier)obj).getValue();
    		break;
    	default:
    		// no action
    		break;
    	}
    	// Matching runs on the lower-cased copy, while the pieces kept come from oldValue, so
    	// unmatched text keeps its case. For example, "Foo foo" with "foo" replaced by "bar" and
    	// case ignored gives "bar bar".
    	String matchValue = caseBox.isSelected() ? 
    		oldValue : oldValue.toLowerCase();
    	if(!wholeBox.isSelected()) {
    		int lastIdx = 0, idx = 0;
			while(true) { 
    			lastIdx = idx;
    			idx = matchValue.indexOf(findStr, idx);
    			if(idx < 0) {
    				newValue.append(oldValue.substring(lastIdx));
    				break;
    			}
    			newValue.append(oldValue.substring(lastIdx, idx));
    			newValue.append(replStr);
    			// Skipping past the match means inserted text is never rescanned. The Find button
    			// is disabled for blank text, so findStr is never empty and idx always advances.
    			idx += findStr.length();
    		}
    	} else {
    		// Match whole replaces the entire value with the replacement text.
    		newValue.append(replStr);
    	}
    	switch(type) {
    	case CONCEPT_PROPERTIES:
    	case TERM_PROPERTIES:
    		obj = new DTSProperty(((DTSProperty)obj).getPropertyType(),
    			newValue.toString());
    		break;
    	case PROPERTY_QUALIFIERS:
    	case ASSOCIATION_QUALIFIERS:
    		obj = new DTSQualifier(((DTSQualifier)obj).getQualifierType(),
    			newValue.toString());
    		break;
    	default:
    		// no action
    		break;
    	}
    	// The rebuilt object is validated before the edit reaches the table. On an error, the
    	// message is returned and the grid is left unchanged.
    	String err = AttributeObject.validateObject(type, null, 
    		table.getGridState().getNamespaceId(), obj);
    	if(err != null) return err;
    	table.performEdit(findLoc, null, attrObj, null, AttributeObject.Action.UPDATE, obj, false);
    	return null;
    }
}
