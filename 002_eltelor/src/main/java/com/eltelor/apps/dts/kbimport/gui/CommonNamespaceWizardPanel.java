package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.ContentCheck;
import com.eltelor.wizard.EltelorStandardWizardPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *  Base wizard panel that builds tables of importable namespaces and mappings,
 *  checked against the target database.
 */
public class CommonNamespaceWizardPanel extends EltelorStandardWizardPanel {
    /**
     * All ContentCheck queries run on this connection, so it must be set before the tables are
     * built.
     */
    protected Connection connection = null;
    protected File zipDirectory = null;
    /**
     * Created lazily by the lookup helpers and closed in finish.
     */
    private ContentCheck conChk=null;
    
    /**
     * Used as preferred, minimum and maximum width, fixing the checkbox column at 20 px.
     */
    public static final int CHECK_CELL_MAX_WIDTH = 20;
    /** Table to display importable namespaces */
    protected JTable namespaceTable =null;
    /** Table to display importable mappings */
    protected JTable mappingTable =null;
    
    /** 
     * Returns the Namespaces JScrollPane.
     * @param nsList Namespace List.
     */
    protected JScrollPane getNamespacesJScrollPane(List nsList, boolean enabled){
    	JScrollPane pane = null;
        try{
        // An empty list returns null rather than an empty pane; an exception is only logged, and
        // the pane may then come back without a table.
        if(nsList.size() > 0) 
        {
			//This array contains all the namespace attribute in columns
			String[] columnNames = {" ", "Type", "Namespace", "Id", "New Version", "Required in DB", "Currently in DB", "Remarks"};
			pane = new JScrollPane();
			pane.setMaximumSize(new Dimension(500, 200));
			
			//Sort the list
			Collections.sort(nsList);
			
			// Holds "row,col" keys of checkbox cells that start checked; 2 is only the initial
			// capacity.
			ArrayList selectedRows =  new ArrayList(2);
			
			//Create a jtable to hold the namespace data. 
			Object[][] dataValues = new Object[nsList.size()][ 8 ];
			
			//Actual data values that's coming from namespaces
			for (int r=0; r < nsList.size(); r++)
            	setupNamespaceTableData((KbImportNamespace) nsList.get(r), dataValues, r, enabled, selectedRows);
							
			// The caller's list was sorted in place above, so row r matches sorted element r, and
			// its elements must be mutually comparable. Height 25 fits single-line cells.
			namespaceTable = buildCustomTable(dataValues, columnNames, selectedRows, 25, pane);	
			setupNamespaceTableColumns();
        } 
        }catch(Exception ex){
        	Categories.dataDb().error(ex.getMessage());
        }
        
        return pane;
    }
    
    /** 
     * Returns the Mappings JScrollPane.
     * @param nsList Mappings list.
     */
    protected JScrollPane getMappingsJScrollPane(List nsList, boolean enabled){
    	JScrollPane pane = null;
        try{
        if(nsList.size() > 0) 
        {
			//This array contains all the mapping attribute in columns
			String[] columnNames = {" ", "Type", "Mapping Namespaces", "Required in DB", "Currently in DB", "Remarks"};
			pane = new JScrollPane();
			pane.setMaximumSize(new Dimension(500, 200));
			
			//Sort the list
			Collections.sort(nsList);
			
			//Create a jtable to hold the namespace data.
			//An array list - to store a row and cell that has a checkbox.
			ArrayList selectedRows = new ArrayList(2);
			// The column count must match columnNames: six here, eight for namespaces.
			Object[][] dataValues = new Object[nsList.size()][ 6 ];
			
			//Actual data values that's coming from namespace
			for (int r=0; r < nsList.size(); r++)
            	setupMappingTableData((KbMappingNamespace) nsList.get(r), dataValues, r, enabled, selectedRows);
			
			// Height 48 leaves room for the three-line Fr/To/In cells built by addHTMLRow.
			mappingTable = buildCustomTable(dataValues, columnNames, selectedRows, 48, pane);	
			setupMappingTableColumns();
        } 
        }catch(Exception ex){
        	Categories.dataDb().error(ex.getMessage());
        }
        
        return pane;
    }
    
    /* Load the actual namespace data into the table. */
    	protected void setupNamespaceTableData(KbImportNamespace ns, Object[][] dataValues, int rowNum, boolean isSelectable, ArrayList selectedRows ){
  
        try {
			String nsName = ns.getName();
			String nsId = ns.getId();
			String nsType = ns.getType();
			String nsVersion = ns.getVersionName();
			String nsVersionNum = ns.getVersionNum();
			String nsCurrVersion = ns.getCurrentVersionName();
			// A non-numeric id throws here; the outer catch logs it and marks the row not importable.
			String nsAvailVersion=getLatestVersionNameByNspId(Integer.parseInt(nsId));
			
			String remarks = "";
			boolean importable = true;
			boolean isResumable = false;
			//Check for resume
			try
			{
				// Failing to read the resume status only disables resume for this row; the row is
				// still built.
				isResumable=ContentCheck.resumeNamespace(connection,Integer.parseInt(nsId), Integer.parseInt(nsVersionNum));
				if(isResumable) remarks = " Import will resume for this incompletely loaded namespace.";
			}
			catch(Exception e)
			{
				Categories.dataDb().warn("Problem reading resume status from target database!, Resume feature will be disabled for [name="+nsName+"][type="+nsType+"]: Error="+e.getMessage());
			}
				
			//Following checks for anything abnormal.
			
			//Check load-from-second-part (graph only). Only allowed to perform if parent namespace already exists.
			if(ns.isGraphOnly() ){
	        	// A graph-only import is allowed only when the namespace already exists in the
	        	// target database.
	        	if (!ContentCheck.isNamespaceNotExist(connection,nsName)) {
	        		remarks = " Graph only import found for this namespace.";
	        		nsType = "graph only";
				} else {			
					remarks = " Graph only import requires ["+nsName+"] namespace to be present in target database!";
					importable = false;
			   		}
			} else {
					//Required and DB versions must match unless the import resumes.
					if(nsCurrVersion!=null && nsAvailVersion!=null && !isResumable) {
						// Versions are compared after trimming; a null on either side, or a
						// resumable import, skips this check.
						if(!nsCurrVersion.trim().equals(nsAvailVersion.trim())) {
							importable=false;
							// For a DIFF import an empty DB version means the full namespace must
							// be imported first; any other type with a mismatch counts as already
							// present.
							if(nsType!=null && nsType.toUpperCase().equalsIgnoreCase("DIFF"))
							{
								if(nsAvailVersion.trim().length()>0) remarks = " Import not allowed. Required and DB Version mismatch.";
								else remarks = " Import namespace ["+nsName+"] (type=full) before this.";
							}
							else
								remarks = " Namespace ["+nsName+"] (type=full) already present in the target database.";
						}
					}
			}

			//Set checkbox enabled status & check it
			if(isSelectable && importable){
				// Key format is "row,0", column 0 being the checkbox; row 3 gives "3,0". Only
				// importable rows in a selectable table start checked.
				String x = new StringBuilder().append(rowNum).append(",").append(0).toString();
				selectedRows.add(x);
			}
			
			//Put the values into the table data array.
			dataValues[rowNum][0] = new Boolean(importable);
			dataValues[rowNum][1] = addNspTableHTMLRow(nsType,importable);
			dataValues[rowNum][2] = addNspTableHTMLRow(nsName,importable);
			dataValues[rowNum][3] = addNspTableHTMLRow(nsId,importable);
			dataValues[rowNum][4] = addNspTableHTMLRow(nsVersion,importable);
			dataValues[rowNum][5] = addNspTableHTMLRow(nsCurrVersion,importable);
			dataValues[rowNum][6] = addNspTableHTMLRow(nsAvailVersion,importable);
			dataValues[rowNum][7] = addNspTableHTMLRow(remarks,importable);
			
        } catch (Exception ex) {
			Categories.dataDb().error(ex.getMessage());
			dataValues[rowNum][0] = new Boolean(false);
			dataValues[rowNum][7] = addNspTableHTMLRow(" Problem reading namespace details from target database: "+ex.getMessage(),false);
        }
    }
    
    /* Load the actual mapping data into the table. */
	protected void setupMappingTableData(KbMappingNamespace kbMapping, Object[][] dataValues, int rowNum, boolean isSelectable, ArrayList selectedRows ){
	  
        try {
			//Mapping namespaces used by this mapping set.
			String frNspName = kbMapping.getSourceNamespaceName();
			String toNspName = kbMapping.getTargetNamespaceName();
			String inNspName = kbMapping.getAssociationNamespaceName();
			//This is the mapping type - fullmap/diff map.
			String nsType = kbMapping.getType();
			//Version included in gz directory for all the namespaces.
			String nsVersion = kbMapping.getAssnVersionName();
			String frNspVersion = kbMapping.getSourceVersionName();
			String toNspVersion = kbMapping.getTargetVersionName();

			//Latest versions currently in the DB.
			String inNspCurrVersion = getLatestVersionNameByNspName(inNspName);
			String frNspCurrVersion = getLatestVersionNameByNspName(frNspName);
			String toNspCurrVersion = getLatestVersionNameByNspName(toNspName);
			String remarks = "Warning:  Required Fr, To or In namespaces not currently present in knowledgebase. " +
				"Ensure that required namespaces are selected as part of import if not already present.";
		
			boolean importable = true;
			
			//Any namespace version differ make this mapping file not importable.
			if(frNspVersion!=null && frNspCurrVersion!=null && !frNspVersion.equals(frNspCurrVersion)) importable=false;
			// A null on either side skips that comparison; these versions are compared without
			// trimming.
			if(toNspVersion!=null && toNspCurrVersion!=null && !toNspVersion.equals(toNspCurrVersion)) importable=false;
			if(nsVersion!=null && inNspCurrVersion!=null && !nsVersion.equals(inNspCurrVersion)) importable=false;
			
			// The already-imported check runs even after a version mismatch; a type other than
			// fullMap or diffMap yields false.
			boolean canImport=this.canImportMap(nsType, kbMapping.getAssnVersionNum(), frNspName, toNspName, inNspName);
			
			//Warning message present by default if importable - if not change message.
			if(importable && !canImport)
			{
				remarks = "This mapping set is already been imported into the target database.";
				importable=false;
			}
			else if(importable && canImport)
			{
				remarks = "This mapping set is ready for import.";
			}
			
			if(isSelectable) //Check whether it's the selectable table
			{	
				if(canImport){
					String x = new StringBuilder().append(rowNum).append(",").append(0).toString();			
					selectedRows.add(x);
				}
			}
			
			//Put the values into the table data array.
			dataValues[rowNum][0] = new Boolean(importable);
			dataValues[rowNum][1] = addMappingTableHTMLRow(nsType,importable);
			// withLabels prefixes Fr, To and In; the two version columns show the same three lines
			// unlabelled.
			dataValues[rowNum][2] = addHTMLRow(frNspName,toNspName,inNspName,true,importable);
			dataValues[rowNum][3] = addHTMLRow(frNspVersion,toNspVersion,nsVersion,false,importable);
			dataValues[rowNum][4] = addHTMLRow(frNspCurrVersion,toNspCurrVersion,inNspCurrVersion,false,importable);
			dataValues[rowNum][5] = addMappingTableHTMLRow(remarks,importable);
			
        } catch (Exception ex) {
			Categories.dataDb().error(ex.getMessage());
			dataValues[rowNum][0] = new Boolean(false);
			dataValues[rowNum][5] = addMappingTableHTMLRow("Problem reading mapping details from target database: "+ex.getMessage(),false);
        }
    }

	/** Set the table properties */
	protected JTable buildCustomTable(Object[][] dataValues, String[] columnNames, ArrayList selectedRows, int rowHeight, JScrollPane pane){
		//Build a form from the data structure we have above.
		JTable table = new JTable(new TableModel( dataValues, columnNames, selectedRows ))
		{
			//Implement table cell tool tips.           
			public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
				// Tooltips show the full cell value, so text cut off in a narrow column can still
				// be read.
				Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
				if (c instanceof JComponent) {
					JComponent jc = (JComponent)c;
					Object value = this.getValueAt(rowIndex, vColIndex);
					if ( value != null ) jc.setToolTipText(value.toString());
				}
				return c;
			}
		};
		
		Font headerFont = new Font( "Arial" , Font.PLAIN, 9 );
		Font tableFont = new Font( "Arial" , Font.BOLD, 10 );
		//Table properties
		table.setRowHeight(rowHeight);
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		// With auto-resize off the preferred widths hold, so the 785 px namespace table scrolls
		// horizontally inside the 500 px viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// A fixed column order keeps the checkbox at column 0, where the "row,0" keys expect it.
		table.getTableHeader().setReorderingAllowed(false);
		table.setFont(tableFont);
		table.getTableHeader().setFont(headerFont);
		
		//Color table selection row highlight color.
		table.setSelectionBackground(Color.yellow);
		table.setSelectionForeground(Color.black);
    	
		pane.add(table);
		pane.getViewport().setView(table);
		pane.setAlignmentX(0);
		
		return table;
	}
	
	/******HTML Rendering******/
	protected String addNspTableHTMLRow(String text, boolean importable)
    {
    	return addHTMLRowColor(text, importable, "red");
    }
    
	protected String addMappingTableHTMLRow(String text,boolean importable)
	{
		return addHTMLRowColor(text, importable, "blue");
	}
		
    protected String addHTMLRowColor(String text, boolean importable, String color){
    	StringBuffer html = new StringBuffer(250);
    	html.append("<html>");
    	// Text is inserted without escaping; a null text renders as "null", giving
    	// "<html>null<br></html>".
    	if(!importable) html.append("<font color="+color+">"+text+"</font><br>");
    	else html.append(text+"<br>");
    	html.append("</html>");
    	
    	return html.toString();
    }
    
	protected String addHTMLRow(String frNsp,String toNsp,String inNsp,boolean withLabels,boolean enabled){
    	StringBuffer html = new StringBuffer(250);
    	html.append("<html>");
    	
    	String startFont = "";
    	String endFont = "";
    	
    	//Change color to blue if not importable
    	if(!enabled) {
    		startFont="<font color=blue>";
    		endFont = "</font>";
    	}
    	
    	// Example: ("A", "B", "C", true, true) gives "<html>Fr: A<br>To: B<br>In: C</html>".
    	html.append(startFont+((withLabels)?"Fr: ":"")+frNsp+"<br>"+endFont);
    	html.append(startFont+((withLabels)?"To: ":"")+toNsp+"<br>"+endFont);
    	html.append(startFont+((withLabels)?"In: ":"")+inNsp+endFont);
    	
    	html.append("</html>");
    	
    	return html.toString();
    }
 
    /* Set the column parameters */
    protected void setupNamespaceTableColumns(){
		//Display table columns with width.
		if (namespaceTable != null) 
		{
			// Widths are set by model index; in total 20+40+100+40+75+80+80+350 = 785 px.
			for ( int i = 0; i < namespaceTable.getModel().getColumnCount(); ++i) 
			{
			   switch(i){
					case 0: 
						TableColumn checkcolumn = namespaceTable.getColumnModel().getColumn( i );
						checkcolumn.setPreferredWidth(CHECK_CELL_MAX_WIDTH);
						checkcolumn.setMaxWidth(CHECK_CELL_MAX_WIDTH);
						checkcolumn.setMinWidth(CHECK_CELL_MAX_WIDTH);
						break;
					case 1: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(40); break;
					case 2: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(100); break;
					case 3: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(40); break;
					case 4: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(75); break;
					case 5: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(80); break;
					case 6: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(80); break;
					case 7: namespaceTable.getColumnModel().getColumn(i).setPreferredWidth(350); break;
			   }
			}
		}
    }
    
    protected void setupMappingTableColumns(){
		//Display table columns with width.
		if (mappingTable != null) 
		{
			// Mapping widths total 20+40+150+80+80+900 = 1270 px, mostly the remarks column.
			for ( int i = 0; i < mappingTable.getModel().getColumnCount(); ++i) 
			{
			   switch(i){
					case 0: 
						TableColumn checkcolumn = mappingTable.getColumnModel().getColumn( i );
						checkcolumn.setPreferredWidth(CHECK_CELL_MAX_WIDTH);
						checkcolumn.setMaxWidth(CHECK_CELL_MAX_WIDTH);
						checkcolumn.setMinWidth(CHECK_CELL_MAX_WIDTH);
						break;
					case 1: mappingTable.getColumnModel().getColumn(i).setPreferredWidth(40); break;
					case 2: mappingTable.getColumnModel().getColumn(i).setPreferredWidth(150); break;
					case 3: mappingTable.getColumnModel().getColumn(i).setPreferredWidth(80); break;
					case 4: mappingTable.getColumnModel().getColumn(i).setPreferredWidth(80); break;
					case 5: mappingTable.getColumnModel().getColumn(i).setPreferredWidth(900); break;
			   }
			}
		}
    }
    
    /** Overridden to perform helper query cleanup. */
    public void finish() {
        // Does nothing when no lookup ever created the checker.
        if (conChk!=null) conChk.close();    
    }
    
    /** Get version name by nspId */
    protected String getLatestVersionNameByNspId(int id) throws Exception {
    	// The three lookup helpers share one lazily created checker, which finish closes.
    	if(conChk==null) conChk=new ContentCheck();
        return conChk.getLatestVerByNspId(connection,id);
    }
    
    /** Get version name by nspName */
    protected String getLatestVersionNameByNspName(String nspName) throws Exception {
    	if(conChk==null) conChk=new ContentCheck();
        return conChk.getLatestVerByNspName(connection,nspName);
    }
    
    /** Can import map, because it's not already imported. */
    private boolean canImportMap(String type,String versionNum,String frName,String toName, String inName) throws SQLException{
    	boolean canImport=false;
		if(conChk==null) conChk=new ContentCheck();
    	// Type matching ignores case; a null type throws, and a non-numeric version number throws
    	// NumberFormatException.
    	if(type.equalsIgnoreCase("fullMap"))
			canImport=!conChk.isFullMapPresent(connection, Integer.parseInt(versionNum), conChk.getNamespaceId(connection,frName), conChk.getNamespaceId(connection,toName), conChk.getNamespaceId(connection,inName));
    	else if(type.equalsIgnoreCase("diffMap"))
    		canImport=!conChk.isDiffMapPresent(connection, Integer.parseInt(versionNum), conChk.getNamespaceId(connection,frName), conChk.getNamespaceId(connection,toName), conChk.getNamespaceId(connection,inName));
    		
    	return canImport;
    }
}
