/*
 * Shows a two-column table with one row per NamespaceInfo, where the second column holds a code
 * string chosen through a radio-button cell editor. The constructor fills the model and wires the
 * renderer, editor and TableRadioButtonListener. TableRadioButtonListener writes "1" or "2" into
 * the model. getWarMetaData later reads each row back and turns it into a WarMetaData, so call it
 * only after the user has finished choosing.
 */
package com.eltelor.apps.dts.mcdeployment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * SerializationSchemePanel allows the user to specify the de serialization type
 * for each classifier. 
 * 
 *
 */

public class SerializationSchemePanel extends JPanel
{
	
	private JTable fTable;
	
	/**
	 * Constructor
	 */
	public SerializationSchemePanel(NamespaceInfo[] ds)
	{
		
		setLayout(new BorderLayout());
		DefaultTableModel dm = new DefaultTableModel();
		
		// Column 0 holds the NamespaceInfo object itself so that getWarMetaData can cast it back.
		// Column 1 starts at "1", which getWarMetaData reads as database, so every classifier
		// defaults to database loading. An empty array gives an empty table and an empty result.
		Object cells[][] = new Object[ds.length][2];
		for(int k = 0; k < cells.length; k++) {
			cells[k][0] = ds[k];
			cells[k][1] = "1";
		}
		
		dm.setDataVector(cells, new Object[] { "Classifier", "Classifier Source" });
        

		fTable = new JTable(dm) {
  	        
			/*
			 * (non-Javadoc)
			 * @see javax.swing.JTable#tableChanged(javax.swing.event.TableModelEvent)
			 */
			public void tableChanged(TableModelEvent e) {
                
				// Repainting after the model change lets the radio cells redraw when
				// TableRadioButtonListener rewrites a value.
				super.tableChanged(e);
				repaint();
         
			}

			/*
			 * (non-Javadoc)
			 * @see javax.swing.JTable#getPreferredScrollableViewportSize()
			 */
			public Dimension getPreferredScrollableViewportSize() {
				
				// The viewport asks for the table's full preferred size instead of JTable's
				// default viewport size.
				return getPreferredSize();
			}

			/*
			 * (non-Javadoc)
			 * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
			 */
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
					
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
					
					// Every rendered cell except a JPanel gets a tooltip showing its value's
					// toString text.
					if(!(jc instanceof JPanel)) {
						jc.setToolTipText(getValueAt(rowIndex, vColIndex).toString());	
					}
				}
				return c;
			}
	    };
	    	
	             
	    fTable.getColumn("Classifier Source").setCellRenderer(new RadioButtonRenderer());
	    fTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	    
	    fTable.getColumn("Classifier Source").setPreferredWidth(200);
		fTable.getColumn("Classifier").setPreferredWidth(150);
	    fTable.setRowHeight(30);
	     
	    
	    RadioButtonEditor re = new RadioButtonEditor(new JCheckBox());
		    
    	// On a click, the listener stores "2" when the button text matches "File" (ignoring case)
    	// and "1" otherwise.
    	re.addButtonListener(new TableRadioButtonListener());
		   
	   fTable.getColumn("Classifier Source").setCellEditor(re);
	   fTable.setCellSelectionEnabled(false);
	    
	   
	   JTextField tf = new JTextField();
		    
	   DefaultCellEditor dfe = new DefaultCellEditor(tf){
			
				// Returning false for every event keeps the Classifier column read-only.
				public boolean isCellEditable(EventObject eventObject) {
					return false;
				}
				
			};
			
		fTable.getColumn("Classifier").setCellEditor(dfe);
		JScrollPane scroll = new JScrollPane(fTable);
	    // Column reordering is disabled, so view columns 0 and 1 always match model columns 0 and
	    // 1, which getWarMetaData and prepareRenderer rely on.
	    fTable.getTableHeader().setReorderingAllowed(false);
	    fTable.getTableHeader().setResizingAllowed(false);	    
		add(scroll);
	}
	// Return an array of war file metadata
	public WarMetaData [] getWarMetaData() {
		
		ArrayList  war_meta = new ArrayList();
		int row_count = fTable.getRowCount();
		for(int k = 0; k < row_count; k++) {
			NamespaceInfo kb = (NamespaceInfo) fTable.getValueAt(k, 0);  
			// Any value other than "1" becomes file. For example, "2" gives DESERIALIZE_FILE and a
			// file of "/" plus kb's toString text, while "1" gives DESERIALIZE_DATABASE and a null
			// file.
			String deserialize_type = ((String) fTable.getValueAt(k, 1)).equalsIgnoreCase("1") 
			? WarMetaData.DESERIALIZE_DATABASE : WarMetaData.DESERIALIZE_FILE;
			String file = null;
			if(deserialize_type.equalsIgnoreCase(WarMetaData.DESERIALIZE_FILE)) {
				file = "/" + kb; 	
			}
			
			   war_meta.add(new WarMetaData(kb,deserialize_type, file));	
						
		}
		return (WarMetaData[]) war_meta.toArray(new WarMetaData [war_meta.size()]) ;
	}
}
