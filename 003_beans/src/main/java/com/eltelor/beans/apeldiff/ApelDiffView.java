package com.eltelor.beans.apeldiff;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * ApelDiffView provides a UI widget for comparing concepts.  The data of the
 * concepts is shown in a table with one column per concept; the attributes are
 * listed in the rows.
 * <p>
 * Cells are color coded as follows:<ul>
 * <li>cell is unchanged from the left column (white)
 * <li>cell value is new, doesn't exist in the left column (green)
 * <li>cell value is changed from what is in the left column (red)
 * <li>cell value has been deleted from what was in the left column (blue)</ul></p>
 *
 */
public class ApelDiffView extends ApelDNDPanel implements Serializable {
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * The table is created with the view, and initDiffView only swaps its model, renderers and
   * widths.
   */
  DiffTable m_tblDiff = new DiffTable();
  ApelDiffModel m_pADM = null;
  /** column width **/
  private final static int COL_WIDTH = 175;
	private JPanel ivjjPanel2 = null;
	
	private JScrollPane ivjjsp = null;
	private JLabel ivjlblChanged = null;
	private JLabel ivjlblDeleted = null;
	private JLabel ivjlblNew = null;
	private JLabel ivjlblUnchanged = null;

public ApelDiffView() 
{
	super();
	initialize();
}
/**
 * Return the diff table.
 * @return javax.swing.JTable
 */
public JTable getDiffTable() {
	return m_tblDiff;
}
/**
 * Return the Model
 * 
 * @return com.eltelor.beans.apeldiff.ApelDiffModel
 */
public ApelDiffModel getModel() {
	return m_pADM;
}
/**
 * Set the Model
 * 
 * @param pVal com.eltelor.beans.apeldiff.ApelDiffModel
 */
public void setModel(ApelDiffModel pVal) {
	// Only stores the model. The table keeps showing the old data until initDiffView is called.
	m_pADM = pVal;
}
/**
 * Shows the view with a demo model.
 * 
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	javax.swing.JFrame frame;
	frame = new javax.swing.JFrame();
	ApelDiffView diff = new ApelDiffView();
	diff.initDiffView(null);
	
	frame.getContentPane().add(diff, BorderLayout.CENTER);
	frame.setSize(450,240);
	frame.setVisible(true);	
}
//createDemoModel
private ApelDiffModel createDemoModel()
{
	DefaultDiffModel pADM = new DefaultDiffModel();
	
	pADM.setTableSize(4, 2);
	pADM.setColHeader("1", 0);
	pADM.setColHeader("2", 1);
	
	pADM.setRowHeader("A", 0);
	pADM.setRowHeader("B", 1);
	pADM.setRowHeader("C", 2);
	pADM.setRowHeader("D", 3);
	
	pADM.setValueAt("The same value", 0, 0);
	pADM.setValueAt("The same value", 0, 1);
	
	pADM.setValueAt("", 1, 0);
	pADM.setValueAt("A new value", 1, 1);
	
	pADM.setValueAt("A changed value", 2, 0);
	pADM.setValueAt("A changed VALUE", 2, 1);
	
	pADM.setValueAt("A deleted value", 3, 0);
	pADM.setValueAt("", 3, 1);
	
	pADM.setHasIcons(true);
	
	pADM.setRowHeaderIcon(ApelResourceMgr.getImageIcon("blue-ball.gif"), 0);
	pADM.setRowHeaderIcon(ApelResourceMgr.getImageIcon("cyan-ball.gif"), 1);
	pADM.setRowHeaderIcon(ApelResourceMgr.getImageIcon("green-ball.gif"), 2);
	pADM.setRowHeaderIcon(ApelResourceMgr.getImageIcon("red-ball.gif"), 3);

	return pADM;
}
private static void getBuilderData() {
}
/**
 * Return the jPanel2 property value.
 * @return JPanel
 */
private JPanel getjPanel2()
{
	if (ivjjPanel2 == null)
	{
		try
		{
			ivjjPanel2 = new JPanel();
			ivjjPanel2.setName("jPanel2");
			ivjjPanel2.setLayout(new FlowLayout());
			// The nested getjPanel2() calls return the panel assigned above. Legend labels are
			// added in the order Unchanged, New, Changed, Deleted.
			getjPanel2().add(getlblUnchanged(), getlblUnchanged().getName());
			getjPanel2().add(getlblNew(), getlblNew().getName());
			getjPanel2().add(getlblChanged(), getlblChanged().getName());
			getjPanel2().add(getlblDeleted(), getlblDeleted().getName());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjjPanel2;
}
/**
 * Return the jsp property value.
 * @return JScrollPane
 */
public JScrollPane getjsp()
{
	if (ivjjsp == null)
	{
		try
		{
			ivjjsp = new JScrollPane();
			ivjjsp.setName("jsp");
			JLabel jl = new JLabel();
			// An empty label fills the viewport until initDiffView replaces it with the diff
			// table.
			ivjjsp.setViewportView(jl);
			ivjjsp.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjjsp;
}
/**
 * Return the lblChanged property value.
 * @return JLabel
 */
private JLabel getlblChanged()
{
	if (ivjlblChanged == null)
	{
		try
		{
			ivjlblChanged = new JLabel();
			ivjlblChanged.setName("lblChanged");
			ivjlblChanged.setOpaque(true);
			ivjlblChanged.setBorder(BorderFactory.createLineBorder(Color.black));
			ivjlblChanged.setText("Changed");
			ivjlblChanged.setBackground(Color.red);
			ivjlblChanged.setForeground(java.awt.Color.white);
			ivjlblChanged.setHorizontalTextPosition(JLabel.CENTER);
			ivjlblChanged.setPreferredSize(new Dimension(80, 20));
			ivjlblChanged.setFont(new java.awt.Font("Arial", 1, 12));
			ivjlblChanged.setHorizontalAlignment(JLabel.CENTER);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjlblChanged;
}
/**
 * Return the lblDeleted property value.
 * @return JLabel
 */
private JLabel getlblDeleted()
{
	if (ivjlblDeleted == null)
	{
		try
		{
			ivjlblDeleted = new JLabel();
			ivjlblDeleted.setName("lblDeleted");
			ivjlblDeleted.setOpaque(true);
			ivjlblDeleted.setBorder(BorderFactory.createLineBorder(Color.black));
			ivjlblDeleted.setText("Deleted");
			ivjlblDeleted.setBackground(Color.blue);
			ivjlblDeleted.setForeground(Color.white);
			ivjlblDeleted.setHorizontalTextPosition(JLabel.CENTER);
			ivjlblDeleted.setPreferredSize(new Dimension(80, 20));
			ivjlblDeleted.setFont(new java.awt.Font("Arial", 1, 12));
			ivjlblDeleted.setHorizontalAlignment(JLabel.CENTER);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjlblDeleted;
}
/**
 * Return the lblNew property value.
 * @return JLabel
 */
private JLabel getlblNew()
{
	if (ivjlblNew == null)
	{
		try
		{
			ivjlblNew = new JLabel();
			ivjlblNew.setName("lblNew");
			ivjlblNew.setOpaque(true);
			ivjlblNew.setBorder(BorderFactory.createLineBorder(Color.black));
			ivjlblNew.setText("New");
			ivjlblNew.setBackground(Color.green);
			ivjlblNew.setForeground(java.awt.Color.black);
			ivjlblNew.setHorizontalTextPosition(JLabel.CENTER);
			ivjlblNew.setPreferredSize(new Dimension(80, 20));
			ivjlblNew.setFont(new java.awt.Font("Arial", 1, 12));
			ivjlblNew.setHorizontalAlignment(JLabel.CENTER);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjlblNew;
}
/**
 * Return the lblUnchanged property value.
 * @return JLabel
 */
private JLabel getlblUnchanged()
{
	if (ivjlblUnchanged == null)
	{
		try
		{
			ivjlblUnchanged = new JLabel();
			ivjlblUnchanged.setName("lblUnchanged");
			ivjlblUnchanged.setOpaque(true);
			ivjlblUnchanged.setBorder(BorderFactory.createLineBorder(Color.black));
			ivjlblUnchanged.setText("Unchanged");
			ivjlblUnchanged.setBackground(Color.white);
			ivjlblUnchanged.setForeground(java.awt.Color.black);
			ivjlblUnchanged.setHorizontalTextPosition(JLabel.CENTER);
			ivjlblUnchanged.setPreferredSize(new Dimension(80, 20));
			ivjlblUnchanged.setAlignmentX(0.5F);
			ivjlblUnchanged.setFont(new java.awt.Font("Arial", 1, 12));
			ivjlblUnchanged.setHorizontalAlignment(JLabel.CENTER);
		}
		catch (Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	return ivjlblUnchanged;
}
/**
 * Return the panelStr property value.
 * @return java.lang.String
 */
public String getPanelStr() {
	return (new String("Concept Versions"));
}
private void handleException(Throwable exception) {

	Categories.uiView().error("Caught Exception", exception);
}
private void initialize() {
	try {
		// With auto-resize off, the widths computed in initDiffView are kept, and wide tables
		// scroll horizontally.
		m_tblDiff.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_tblDiff.setPreferredScrollableViewportSize(new Dimension(500, 70));
		// Reordering is disabled because the renderer passes view column indexes to getCellDiff.
		// These match model indexes only while columns stay in place.
		m_tblDiff.getTableHeader().setReorderingAllowed(false);   
		// Single cells can be selected, which lets one cell value be dragged.
		m_tblDiff.setCellSelectionEnabled(true);
		m_tblDiff.setRowSelectionAllowed(true);
		
		setName("VersionsPanel");
		setLayout(new BorderLayout());
		setSize(425, 248);
		add(getjsp(), "Center");
		add(getjPanel2(), "South");
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Fills the table from the given model, or from a demo model when it is null.
 */
public void initDiffView(ApelDiffModel pADM) {
	
	// A null model is replaced by the demo model, so the table is never left without data.
	if(pADM == null)
		m_pADM = createDemoModel();
	else
		m_pADM = pADM;
		
	// Every path below resets the cursor, including the catch branch.
	ApelApp.setCursor(this, Cursor.WAIT_CURSOR);
	try {		
		TableColumn pCol = null;
		
		//set the model for the table
		m_tblDiff.setModel(m_pADM);
	
		DiffCellRenderer pCellRend = new DiffCellRenderer(DiffCellRenderer.CELL, m_pADM); 
		// Measuring the renderer with sample text sets the row height from the header font, so
		// every row fits one line of that font.
		pCellRend.setText("WWW");
		m_tblDiff.setRowHeight((int) pCellRend.getPreferredSize().getHeight());
		
		Font f = pCellRend.getFont();
		FontRenderContext frc = new FontRenderContext(pCellRend.getFont().getTransform(), false, false);

		//set the cell renderers
		for (int iIter = 0; iIter < m_pADM.getColumnCount(); iIter++) {
			// Each column is as wide as its header text plus 20. For example, a name 60 pixels
			// wide gives 80.
			int iMinWidth = (int) f.getStringBounds(m_pADM.getColumnName(iIter), frc).getWidth() + 20;
			pCol = m_tblDiff.getColumnModel().getColumn(iIter);
			// All data columns share this one renderer instance.
			pCol.setCellRenderer(pCellRend);	
			pCol.setPreferredWidth(iMinWidth);	
		}

		m_tblDiff.repaint();
		
//set up the Row Header: a new JTable with 1 column and the same rows

		TableModel dataModel = new AbstractTableModel() 
									{
						                public int getColumnCount() { return 1; }
						                // This model reads the m_pADM field on every call, so it
						                // follows a later setModel as well.
						                public int getRowCount() { return m_pADM.getRowCount();}
						                public Object getValueAt(int row, int col) { return m_pADM.getRowHeaderName(row);}
						            };
						            
        				JTable rowHeader = new JTable(dataModel);
        				
						rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						rowHeader.setShowGrid(false);
						rowHeader.setIntercellSpacing(new Dimension(0,0));
						// The header table uses the same row height so that its rows line up with
						// the data rows.
						rowHeader.setRowHeight(m_tblDiff.getRowHeight());
			
			pCol = rowHeader.getColumnModel().getColumn(0);
			DiffCellRenderer pRowRend = new DiffCellRenderer(DiffCellRenderer.ROW_HEADER, m_pADM);
			pCol.setCellRenderer(pRowRend);
			
			int iMinWidth = 0;
			int iWidth = 0;
			String s;
			for (int x = 0; x < m_pADM.getRowCount(); x++) {
				s = m_pADM.getRowHeaderName(x);
				if(s != null)
				{
					// Each row name gets 25 extra pixels of width to leave room for its icon and
					// border.
					iWidth = (int)f.getStringBounds(s, frc).getWidth() + 25;
					
					// With a positive cap, the first name wider than the cap fixes the width at
					// the cap and stops the scan. Otherwise the widest name wins, and rows with
					// null names are skipped.
					if(fPreferredRowWidth > 0 && iWidth > fPreferredRowWidth) {
						iMinWidth = fPreferredRowWidth;
						break;
					}else if (iWidth > iMinWidth)
						iMinWidth = iWidth;
				}
			}
			// With no rows, or only null names, the width stays 0.
			pCol.setMinWidth(iMinWidth);
			pCol.setPreferredWidth(iMinWidth);
			
	        JViewport viewport = new JViewport();
	        viewport.setView(rowHeader);
	        viewport.setPreferredSize(new Dimension(iMinWidth, (int)rowHeader.getPreferredSize().getHeight()));
	        getjsp().setViewportView(m_tblDiff);

	        // The header sits in its own viewport, so it scrolls vertically with the table but
	        // stays put horizontally.
	        getjsp().setRowHeaderView(viewport);
        
			ApelApp.setCursor(this, Cursor.DEFAULT_CURSOR);

    } catch (Exception ex) {
		ApelApp.setCursor(this, Cursor.DEFAULT_CURSOR);
        String stErr = "Could not initialize conflicts table, view log for more information";
		ApelApp.showErrorMsg(stErr, null);
        Categories.uiView().error("Could not initialize conflicts table", ex);  
    }
 
}

private int fPreferredRowWidth = 0;
//pass in 0 to leave unlimited (actual largest row will be displayed)
public void setPrefferedRowWidth(int width) {
	fPreferredRowWidth = width;
}

}
