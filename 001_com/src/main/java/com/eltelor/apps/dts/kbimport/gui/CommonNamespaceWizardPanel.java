/*
 * Builds the two Swing tables an import wizard shows, one row per namespace and one per mapping
 * set, each with a checkbox column, HTML-formatted cells and a remarks column that explains
 * whether the row may be imported. The get...JScrollPane methods sort the input list and fill a
 * data array row by row through the setup...TableData methods. Those methods query the target
 * database via the connection field and a lazily created ContentCheck held in conChk.
 * buildCustomTable then puts the data into a table inside the scroll pane, storing it in
 * namespaceTable or mappingTable, which the setup...TableColumns methods read to size the columns;
 * finish closes the shared ContentCheck.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.ContentCheck;
import com.eltelor.dts.db.admin.data.map.SubscriptionMapInterface;
import com.eltelor.dts.db.admin.data.map.migration.handler.SubscriptionMapFactory;
import com.eltelor.wizard.EltelorStandardWizardPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** 
 * Class implementing some of the common methods to build and display the namespaces/mappings tables in the namespace checker UI
   Common methods to setup various tables columns/data are coded here.
 */

public class CommonNamespaceWizardPanel extends EltelorStandardWizardPanel{

	/**
	 * Used as preferred, minimum and maximum width, so the checkbox column of both tables has a
	 * fixed width.
	 */
	public static final int CHECK_CELL_MAX_WIDTH = 20;
	protected Connection connection = null;
	protected File zipDirectory = null;

	//Builds a table and fills it up with namespace data.
	protected JScrollPane getNamespacesJScrollPane(List namespaces, boolean canEditCols) {
		// Stays null when the list is empty, so callers must handle a null pane.
		JScrollPane scrollPane = null;
		try {
			if (namespaces.size() > 0) {
				scrollPane = new JScrollPane();
				scrollPane.setMaximumSize(new Dimension(500, 200));
				String []columnNames = {" ","Type","Namespace","Id","New Version","Required in DB","Currently in DB","Remarks"};
				// Sorts the caller's list in place and needs mutually comparable elements, so row
				// index i follows the sorted order.
				Collections.sort(namespaces);
				// Collects "row,column" strings for cells the model may let the user edit; 2 is
				// only the initial capacity.
				ArrayList editCells = new ArrayList(2);				
				Object[][] data = new Object[namespaces.size()][columnNames.length];
				for (int i = 0; i < namespaces.size() ; i++) {
					KbImportNamespace nmsp = (KbImportNamespace) namespaces.get(i);					
					setupNamespaceTableData(nmsp, data, i, canEditCols, editCells);
				}	
				// The table must be stored in namespaceTable before setupNamespaceTableColumns
				// runs, because that method reads the field.
				namespaceTable = buildCustomTable(data, columnNames, editCells, 25, scrollPane);
				setupNamespaceTableColumns();
			}
		} catch (Exception e) {
			// Errors are only logged; if the failure comes after the pane was created, that pane
			// is still returned, possibly with no table in it.
			Categories.dataDb().error(e.getMessage());
		}
		return scrollPane;		
	}
	
	//Builds a table and fills it up with mapping data.
	protected JScrollPane getMappingsJScrollPane(List mappings, boolean canEditCols) {
		JScrollPane scrollPane = null;
		try {
			if (mappings.size() > 0) {
				scrollPane = new JScrollPane();
				scrollPane.setMaximumSize(new Dimension(500, 200));
				String[] columnNames = {" ", "Type", "Mapping Namespaces",
						"Required in DB", "Currently in DB",
						"Remarks" };
				Collections.sort(mappings);
				ArrayList editCells = new ArrayList(2);
				Object[][] data = new Object[mappings.size()][columnNames.length];
				for (int i = 0; i < mappings.size(); i++) {
					// A list element of another type throws ClassCastException here, which the
					// outer catch logs.
					KbMappingNamespace nmsp = (KbMappingNamespace) mappings.get(i);
					setupMappingTableData(nmsp, data, i, canEditCols, editCells);
				}
				// Rows are 48 pixels high so the three-line Fr/To/In cells built by addHTMLRow
				// fit.
				mappingTable = buildCustomTable(data, columnNames, editCells, 48, scrollPane);				
				setupMappingTableColumns();
			}
		} catch (Exception e) {
			Categories.dataDb().error(e.getMessage());
	    }		
		return scrollPane;
	}
	
	//Fills up the data to be displayed in the namespaces table.
	protected void setupNamespaceTableData(KbImportNamespace nmsp, Object[][] data, int i, boolean canEditCols, ArrayList editCells) {
		try {
			// The checks below run in order and may replace remarks, so the last matching check
			// sets the text shown, while importAllowed is only ever cleared, never set back to
			// true.
			String namespace_name = nmsp.getName();
			String namespaceId = nmsp.getId();
			String contentType = nmsp.getType();
			String newVersionName = nmsp.getVersionName();
			String newVersionId = nmsp.getVersionNum();
			String currentVersionName = nmsp.getCurrentVersionName();
			// A non-numeric id throws here. The outer catch then logs it and marks the row as not
			// importable.
			String dbCurrVersion = getLatestVersionNameByNspId(Integer.parseInt(namespaceId));
			String remarks = "";
			boolean importAllowed = true;
			boolean resume = false;
			try {
				// If these lookups fail, only a warning is logged and the row goes on with resume
				// false and importAllowed true.
				resume = ContentCheck.resumeNamespace(connection, Integer.parseInt(namespaceId),Integer.parseInt(newVersionId), contentType);
				if (resume) {
					remarks = " Import will resume for this incompletely loaded namespace.";
				} else if (ContentCheck.previousNamespaceImportProblem(connection, Integer.parseInt(namespaceId))) {
					importAllowed = false;
					 remarks = " Import not allowed.  A previous import for this namespace was incomplete. See namespaceStats report and kbcontent.log for details.";							
				} 
			} catch (Exception e) {
				Categories.dataDb().warn("Problem reading resume status from target database!, Resume feature will be disabled for [name=" + namespace_name + "][type="+contentType+"]: "
					+ "Error="+e.getMessage());
			}
			//Conditions in which a namespace will not be accepted for import needs to be coded in the following if block - 
			//'importAllowed' flag needs to be initialized to false.
			if (nmsp.isGraphOnly()) {
				// A graph-only import needs the namespace to exist already in the target database.
				if (!ContentCheck.isNamespaceNotExist(connection, namespace_name)) {
					 remarks = " Graph only import found for this namespace.";							 
					 // Changes only the Type column text for this row.
					 contentType = "graph only";
					 if (resume) {
						 remarks = " Import will resume for this incompletely loaded graph.";
					 }					
					 // A version mismatch overrides the resume remark. The comparison trims both
					 // sides, so "v5" equals " v5 ". A null newVersionName or dbCurrVersion throws
					 // here, and the outer catch marks the row as not importable.
					 if (!newVersionName.trim().equals(dbCurrVersion.trim())) {
						remarks = " Import not allowed. Required version and DB Version mismatch.";							
						importAllowed = false;
					 }
				 } else {
					 remarks = " Graph only import requires [" + namespace_name + "] namespace to be present in target database!";		
					 importAllowed = false;
				 }
			} else if (!checkDTS4Format(nmsp.getFileName())) {
					 remarks = " Import files do not appear to be formated for DTS 4.";		
					 importAllowed = false;
			} else if (currentVersionName != null && dbCurrVersion != null && !resume) {
				 if (!currentVersionName.trim().equals(dbCurrVersion.trim())) {
					importAllowed = false;
					// For a DIFF import, an empty database version means the full namespace is
					// missing; for example, current "v1" with database "" gives the "Import
					// namespace ... before this" remark.
					if (contentType != null && contentType.toUpperCase().equalsIgnoreCase("DIFF")) {	
						if (dbCurrVersion.trim().length() > 0) {
							remarks = " Import not allowed. Required version and DB Version mismatch.";
						} else {
							remarks = " Import namespace [" + namespace_name+"] (type=full)"+" before this.";						
						}
					} else {
						remarks = " Namespace ["+namespace_name+"] (type=full)"+" already present in the target database.";
					}				
				} 
			}
			
			// Only allowed rows get an editable checkbox, in column 0.
			if (canEditCols && importAllowed) {
				editCells.add(""+i+","+0);
			} 				
			// Column 0 holds the Boolean import flag; every other cell is an HTML string, red when
			// import is refused.
			data[i][0] = new Boolean(importAllowed);	
			data[i][1] = addNspTableHTMLRow(contentType,importAllowed);
			data[i][2] = addNspTableHTMLRow(namespace_name, importAllowed);
			data[i][3] = addNspTableHTMLRow(namespaceId,importAllowed);
			data[i][4] = addNspTableHTMLRow(newVersionName,importAllowed);
			data[i][5] = addNspTableHTMLRow(currentVersionName,importAllowed);
			data[i][6] = addNspTableHTMLRow(dbCurrVersion,importAllowed);	
			data[i][7] = addNspTableHTMLRow(remarks,importAllowed);
	    } catch (Exception e) {
			Categories.dataDb().error(e.getMessage());
			// A failed row fills only columns 0 and 7, leaving the others null. It is never added
			// to editCells, because that step comes after every call that can throw.
			data[i][0] = new Boolean(false);
			data[i][7] = addNspTableHTMLRow(" Problem reading namespace details from target database: "+e.getMessage(),false);
	    }		
	}

	//Returns latest namespace versionId imported for this mapping set by looking at the 
	//import_name of the mapping set being imported.
	private long getDbVersionId(String assnNameSpaceName, String import_name) throws Exception{
			return getLatestMapVersionImported(assnNameSpaceName, import_name);		
	}

	/**
	 * Decides each row from three flags: the XML's From, To and In version names must equal the
	 * database's latest, canImportMap must accept the type, and newMapVersionAllowed must accept
	 * the version numbers. The first remark stays as a warning when a version is null on either
	 * side, because such a pair skips the comparison.
	 */
	protected void setupMappingTableData(KbMappingNamespace nmsp, Object[][] data, int i, boolean canEditCols, ArrayList editCells) {
		try {
			String sourceNamespaceName = nmsp.getSourceNamespaceName();
			String targetNamespaceName = nmsp.getTargetNamespaceName();
			String assnNamespaceName = nmsp.getAssociationNamespaceName();
			String contentType = nmsp.getType();
			String assnVersionName = nmsp.getAssnVersionName();
			String sourceVersionName = nmsp.getSourceVersionName();
			String targetVersionName = nmsp.getTargetVersionName();
			String dbAssnVersion = getLatestVersionNameByNspName(assnNamespaceName);	
			String dbSourceVersion = getLatestVersionNameByNspName(sourceNamespaceName);
			String dbTargetVersion = getLatestVersionNameByNspName(targetNamespaceName);
			String currentMapVersionId = nmsp.getCurrentMapVersionId();
			String newMapVersionId = nmsp.getNewMapVersionId();			
			String mapName = nmsp.getMapName();
			long dbVersionId = getDbVersionId(assnNamespaceName,mapName);
			boolean importAllowedBasedOnVersions = true;
			boolean importAllowedBasedOnDBData = true;
			// Starts false, so a row with no map name or no new map version id is refused.
			boolean importAllowedBasedOnImportStatusData = false;
			boolean importAllowed = true;	
			String remarks = "Warning: A Required From, To or In namespace/version is not in knowledgebase. Ensure that required namespaces/versions are present before importing this mapping.";		
			if (sourceVersionName != null && dbSourceVersion != null && !sourceVersionName.equals(dbSourceVersion)) {
				importAllowedBasedOnVersions = false;
				importAllowed = false;	
			}
			if (targetVersionName != null && dbTargetVersion != null && !targetVersionName.equals(dbTargetVersion)) {
				importAllowedBasedOnVersions = false;
				importAllowed = false;	
			}
			if (assnVersionName != null && dbAssnVersion != null && !assnVersionName.equals(dbAssnVersion)) {
				importAllowedBasedOnVersions = false;
				importAllowed = false;	
			}
			// A null contentType throws NullPointerException here, which the outer catch turns
			// into a refused row.
			importAllowedBasedOnDBData = canImportMap(contentType, nmsp.getAssnVersionNum(), sourceNamespaceName, targetNamespaceName, assnNamespaceName);
			if(null != mapName && null != newMapVersionId) {
				importAllowedBasedOnImportStatusData = newMapVersionAllowed(assnNamespaceName, dbVersionId,currentMapVersionId,newMapVersionId, mapName);
			}
			// The reason is picked by comparing the XML version ids with the database. For
			// example, with database version 5: new 5 means the full map is already in, new 4
			// means older, and new 6 with current 4 means a current-version mismatch.
			if(!importAllowedBasedOnImportStatusData) {
				if ( null != mapName && null != newMapVersionId ) {
					if(dbVersionId == 0) {
						remarks = "ERROR!  The full mapping for " + mapName + " version [" + currentMapVersionId + "] must been fully imported into the database before the diff." ;
					} else if (Long.parseLong(newMapVersionId) == dbVersionId) {
						remarks = "ERROR! The full map ["+mapName+"] for version " +  dbVersionId + " has been imported. Only diffs for versions newer than " +  dbVersionId + " can be imported";
					} else if (Long.parseLong(newMapVersionId) < dbVersionId) {
						remarks = "ERROR!  This xml mapping ["+ mapName +"] new version ["+newMapVersionId +"] is older than the most current version in the database [" + dbVersionId +"]";
					} else if (null != currentMapVersionId && Long.parseLong(currentMapVersionId) != dbVersionId) {
						remarks = "ERROR!  This xml mapping ["+ mapName +"] current version ["+currentMapVersionId +"] does not equal the most current version in the database [" + dbVersionId +"]";
					}		
				} else {
					remarks = "ERROR! The mapping configuration file is not valid.";
				}
				// All flags are cleared so the ready remark below cannot be chosen and the
				// checkbox stays read-only.
				importAllowedBasedOnImportStatusData=false;
				importAllowedBasedOnVersions=false;
				importAllowedBasedOnDBData=false;
				importAllowed = false;	
			} else {
				// Versions match but canImportMap refused, which happens for a diffMap already
				// present or a type that is neither fullMap nor diffMap.
				if (importAllowedBasedOnVersions && !importAllowedBasedOnDBData) {
					remarks = "This mapping set has already been imported into the target database.";
					importAllowedBasedOnVersions = false;
					importAllowed = false;	
				}
			}
			// Block the import if this is a new map version and a previous import of one of the map's namespaces is incomplete.
			boolean mapConfigValid = null != mapName && null != newMapVersionId;
			SubscriptionMapFactory smf = new SubscriptionMapFactory();
			// The subscription map is looked up only for a valid configuration and stays null
			// otherwise.
			SubscriptionMapInterface subscriptionMap = mapConfigValid ? smf.getSubscriptionMap(mapName) : null;
			int[] mapNamespaces = mapConfigValid ? subscriptionMap.getAllNspId() : null;
			// This applies only to a new version (DB id differs from the XML new id), and it
			// overrides any earlier remark. A re-import of the same version is not blocked by it.
			// It is skipped when the mapping configuration is not valid.
			if (mapConfigValid && dbVersionId != Long.parseLong(newMapVersionId) && ContentCheck.previousMappingNamespaceImportProblem(connection,mapNamespaces)) {
				importAllowedBasedOnImportStatusData = false;	
				 remarks = " Import not allowed.  A previous import associated with this mapping is incomplete. See namespaceStats report and kbcontent.log for details.";							
				 importAllowed = false;
			} else if (importAllowedBasedOnVersions && importAllowedBasedOnDBData && importAllowedBasedOnImportStatusData) {
				// Reaching here means the import-status flag is true, which is only set when
				// newMapVersionId is non-null, so the parse has a value. Equal ids mean the
				// version is resumable or not yet marked imported.
				if (dbVersionId == Long.parseLong(newMapVersionId)) {
					remarks = "This INCOMPLETE mapping set is ready for re-import.";
				} else {
					remarks = "This mapping set is ready for import.";
				}
			}	
			// The checkbox is editable when the DB and import-status checks pass, even if the
			// version check failed; in that case it starts unchecked.
			if (canEditCols && importAllowedBasedOnDBData && importAllowedBasedOnImportStatusData) {
				editCells.add(""+i+","+0);
			} 				
			data[i][0] = new Boolean(importAllowed);	
			data[i][1] = addMappingTableHTMLRow(contentType,importAllowed);
			// Column 2 labels the three names Fr, To and In; columns 3 and 4 give the matching
			// versions in the same order without labels.
			data[i][2] = addHTMLRow(sourceNamespaceName, targetNamespaceName,
					assnNamespaceName,true,importAllowed);
			data[i][3] = addHTMLRow(sourceVersionName, targetVersionName,
					assnVersionName,false,importAllowed);		
			data[i][4] = addHTMLRow(dbSourceVersion, dbTargetVersion,
					dbAssnVersion,false,importAllowed);	
			data[i][5] = addMappingTableHTMLRow(remarks,importAllowed);
	    } catch (Exception e) {
			Categories.dataDb().error(e.getMessage());
			data[i][0] = new Boolean(false);
			data[i][5] = addMappingTableHTMLRow("Problem reading mapping details from target database: "+e.getMessage(),false);
	    }			
	}	
	
	protected JTable buildCustomTable(Object[][] data, String[] columnNames, ArrayList editCells, int rowHeight, JScrollPane scrollPane) {

		// The renderer override sets each cell's tooltip to its full value, so text cut off by the
		// column width can still be read.
		JTable customTable = new JTable(new TableModel(data, columnNames, editCells)) {
	    	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int colIndex) {
				Component c = super.prepareRenderer(renderer, rowIndex, colIndex);	
				if (c instanceof JComponent) {
					JComponent jc = (JComponent) c;
					Object value = getValueAt(rowIndex, colIndex);
					// Cells left null, such as those in failed rows, get no tooltip set.
					if (value != null)
						jc.setToolTipText(new String("<html>"+value+"</html>")); 
				}
				return c;
			}
	    };
		Font customFont = new Font("Arial", Font.BOLD, 10);
		Font customHeaderFont = new Font("Arial", Font.PLAIN, 9);		
		customTable.setRowHeight(rowHeight);
		customTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
		// With auto-resize off, the preferred widths set by the setup...TableColumns methods are
		// kept, and the wide remarks column scrolls horizontally.
		customTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		customTable.getTableHeader().setReorderingAllowed(false);
		customTable.setFont(customFont);
		customTable.getTableHeader().setFont(customHeaderFont);
		customTable.setSelectionBackground(Color.yellow);
		customTable.setSelectionForeground(Color.black);
		scrollPane.add(customTable);
		// setView is what makes the table the content the viewport shows and scrolls.
		scrollPane.getViewport().setView(customTable);
		scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		return customTable;
	}
	
	/**
	 * Both table-specific helpers pass red as the error colour.
	 */
	protected String addNspTableHTMLRow(String cellData, boolean importAllowed) {
		return addHTMLRowColor(cellData, importAllowed, "red");
    }
	
	protected String addMappingTableHTMLRow(String cellData, boolean importAllowed) {
		return addHTMLRowColor(cellData, importAllowed, "red");
    }
	
	/**
	 * Example: ("v2", false, "red") gives "<html><font color=red>v2</font><br></html>". A null
	 * cellData is concatenated as the text "null".
	 */
	protected String addHTMLRowColor(String cellData, boolean importAllowed, String errorColor) {
		StringBuffer htmlRow = new StringBuffer(250);
		htmlRow.append("<html>");
		if (!importAllowed) {
			htmlRow.append("<font color="+errorColor+">"+cellData+"</font><br>");			
		} else {
			htmlRow.append(cellData + "<br>");
		}		
		htmlRow.append("</html>");
		return htmlRow.toString();
	}
	
	/**
	 * Example with labels and import allowed: "<html>Fr: A<br>To: B<br>In: C</html>". Each line
	 * gets its own font tag when import is refused.
	 */
	protected String addHTMLRow(String source, String target, String association,boolean labelNeeded, boolean importAllowed) {
		StringBuffer htmlRow = new StringBuffer(250);
		htmlRow.append("<html>");
		String errBegin = importAllowed ? "" : "<font color=red>";
		String errEnd = importAllowed ? "" : "</font>";
		htmlRow.append(errBegin + (labelNeeded ? "Fr: " : "")+source+"<br>"+errEnd);
		htmlRow.append(errBegin+(labelNeeded ? "To: " : "")+target+"<br>"+errEnd);
		htmlRow.append(errBegin+(labelNeeded ? "In: " : "")+association+errEnd);
		htmlRow.append("</html>");
		return htmlRow.toString();
	}	
	
	/**
	 * The cases follow the order of the namespace column names; column 7, the remarks, gets 750
	 * pixels. Columns beyond 7 would keep default widths.
	 */
	protected void setupNamespaceTableColumns() {
		if (namespaceTable != null) {
			for (int i = 0; i < namespaceTable.getModel().getColumnCount(); i++) {
				switch(i) {
					case 0: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(CHECK_CELL_MAX_WIDTH);
						column.setMaxWidth(CHECK_CELL_MAX_WIDTH);
						column.setMinWidth(CHECK_CELL_MAX_WIDTH);
						break;
					}
					case 1: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(40);
						break;
					}
					case 2: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(100);
						break;
					}
					case 3: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(40);
						break;
					}
					case 4: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(75);
						break;
					}
					case 5: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(80);
						break;
					}
					case 6: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(80);
						break;
					}
					case 7: {
						TableColumn column = namespaceTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(750);
						break;
					}					
					
				}
			}
		}
	}
	
	/**
	 * The cases follow the order of the mapping column names, with 900 pixels for the remarks in
	 * column 5.
	 */
	protected void setupMappingTableColumns() {
		
		if (mappingTable != null) {
			for (int i = 0; i < mappingTable.getModel().getColumnCount(); i++) {
				switch(i) {
					case 0: {
						TableColumn column = mappingTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(CHECK_CELL_MAX_WIDTH);
						column.setMaxWidth(CHECK_CELL_MAX_WIDTH);
						column.setMinWidth(CHECK_CELL_MAX_WIDTH);
						break;
					}
					case 1: {
						TableColumn column = mappingTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(40);
						break;
					}
					case 2: {
						TableColumn column = mappingTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(150);
						break;
					}
					case 3: {
						TableColumn column = mappingTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(80);
						break;
					}
					case 4: {
						TableColumn column = mappingTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(80);
						break;
					}					
					case 5: {
						TableColumn column = mappingTable.getColumnModel().getColumn(i);
						column.setPreferredWidth(900);
						break;
					}						
				}
			}
		}
	}

	/**
	 * Nothing needs closing if no query ran, because the ContentCheck is created only on first
	 * use.
	 */
	public void finish() {
		if (conChk != null) {
			conChk.close();
		}
	}
	
	/**
	 * Each query helper creates the shared ContentCheck on first use, and all of them pass the
	 * same connection field.
	 */
	protected String getLatestVersionNameByNspId (int namespaceId) throws Exception{
		if (conChk == null) {
			conChk = new ContentCheck();
		}		
		return conChk.getLatestVerByNspId(connection ,namespaceId);
	}
	
	protected String getLatestVersionNameByNspName (String namespaceName) throws Exception{
		if (conChk == null) {
			conChk = new ContentCheck();
		}		
		return conChk.getLatestVerByNspName(connection ,namespaceName);
	}
	
	protected long getLatestMapVersionImported(String namespaceName, String import_name) throws Exception{
		if (conChk == null) {
			conChk = new ContentCheck();
		}		
		return conChk.getLatestMapVersionImported(connection ,namespaceName,import_name);
	}	
	protected String getLatestImportNameImported(String namespaceName, String versionId) throws Exception{
		if (conChk == null) {
			conChk = new ContentCheck();
		}		
		return conChk.getLatestMapNameImported(connection ,namespaceName,versionId);
	}
	
	/**
	 * A fullMap is always importable. A diffMap is importable only when no diff for this
	 * association version and these three namespace ids is present. Any other type returns false.
	 * A non-numeric associationVersionId throws NumberFormatException, which reaches the caller's
	 * catch.
	 */
	private boolean canImportMap(String contentType, String associationVersionId, String sourceNamespaceName, String targetNamespaceName,String assocNamespaceName) throws SQLException {

		boolean canImport = false;
		if (conChk == null) {
			conChk = new ContentCheck();
		}
		if (contentType.equalsIgnoreCase("fullMap")) { 
			canImport = true;
		} else if (contentType.equalsIgnoreCase("diffMap")) {
			canImport = !conChk.isDiffMapPresent(connection, 
				Integer.parseInt(associationVersionId), conChk.getNamespaceId(connection, sourceNamespaceName),
				conChk.getNamespaceId(connection, targetNamespaceName), conChk.getNamespaceId(connection, assocNamespaceName));
		}
		return canImport;
	}
	
	/**
	 * @param mapName - name that identifies the mapping from this diff file.  Must match.
	 * @return boolean - true if a new mapping version has been found that is ready for import.
	 * @throws SQLException
	 */
	private boolean newMapVersionAllowed(
			String assocNamespaceName,
			long dbVersion,
			String xmlCurrentVersion,
			String xmlNewVersion,
			String mapName) throws SQLException {
		if (this.conChk == null) {
			this.conChk = new ContentCheck();
		}
		// When the new XML version equals the database's latest, the import is allowed only if it
		// can resume or is not yet recorded as imported.
		if (Long.parseLong(xmlNewVersion) == dbVersion) {
			if(this.conChk.resumeMapImport(connection, assocNamespaceName, mapName, xmlNewVersion) ) {
				return true;
			} else if ( !this.conChk.isMapImported(connection, assocNamespaceName, mapName, xmlNewVersion ) ) {
				return true;
			}  
		}
		// Otherwise a differing current version refuses it. For example, with database version 5,
		// new 6 with current 5 or with no current version returns true, while new 6 with current 4
		// returns false.
		if (Long.parseLong(xmlNewVersion) == dbVersion) {
			return false;
		} else if (null != xmlCurrentVersion && Long.parseLong(xmlCurrentVersion) != dbVersion) {
			return false;
		} else if (null != xmlCurrentVersion && Long.parseLong(xmlCurrentVersion) != dbVersion &&
				Long.parseLong(xmlNewVersion) < dbVersion) {
			return false;
		}
	
		return true;
	}
	
	/*
	 * Rejects the files if NS1.full, NS1.new or NS1.del exist, otherwise verifies
	 * that the first line of DTS_NAMESPACE.full has 10 tab delimited columns.
	 */
	private boolean checkDTS4Format(String filename) {
		boolean isDTS4 = true;
		// If the file name contains no path separator, path() throws
		// StringIndexOutOfBoundsException, which reaches the caller's catch and refuses the row.
		CommonNamespaceWizardPanel.Filename fn = new CommonNamespaceWizardPanel.Filename(filename,File.separatorChar, '.');		
		//	check for the older structure by looking for NS1.full, NS1.new and NS1.del	
		String nsFilename = fn.path()+File.separator+"NS1";
		File nsFile = new File(nsFilename+".full");
		if (nsFile.exists()) {
			isDTS4=false;
		} else {
			nsFile = new File(nsFilename+".new");
			if (nsFile.exists()) {
				isDTS4=false;
			} else {
				nsFile = new File(nsFilename+".del");
				if (nsFile.exists()) {
					isDTS4=false;
				}	
			}
		}
		
		if(isDTS4) {
			//By checking to see if  DTS_NAMESPACE.full has 10 columns.
			String namespaceFilename = fn.path()+File.separator+"DTS_NAMESPACE.full";
			File namespaceFile = new File(namespaceFilename);
			// When DTS_NAMESPACE.full is absent, the directory still counts as DTS 4.
			if (namespaceFile.exists()) {
				String[] columns;
				String line = "";
				try {
					FileInputStream fis = new FileInputStream(namespaceFile);
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));
					// Only the first line is read. If reading fails, line stays "", which splits
					// into one column and fails the count.
					line = br.readLine();
					br.close();
					fis.close();
				} catch (Exception e) {
				}
				// An empty file gives a null line and zero columns, which also fails the count of
				// 10.
				columns = line == null ? new String[0] : line.split("\t");
				if (columns.length != EXPECTED_NAMESPACE_COLUMN_COUNT) {
					isDTS4=false;
				}
			}
		} 
		return isDTS4;		
	}
	
    /**
     * Created on first use by any query helper and shared by all of them until finish closes it.
     */
    private ContentCheck conChk = null;	
	/**
	 * Set by the get...JScrollPane methods and read by the column setup methods; stays null until
	 * a non-empty list is shown.
	 */
	protected JTable namespaceTable = null;
	protected JTable mappingTable = null;
	private final int EXPECTED_NAMESPACE_COLUMN_COUNT = 10;
	
	/**
	 * Splits a path string using the separator characters given to the constructor.
	 */
	class Filename {
		private String fullPath;
		private char pathSeparator;
		private char extensionSeparator;

		public Filename(String str, char sep, char ext) {
			fullPath = str;
			pathSeparator = sep;
			extensionSeparator = ext;
		}

		@SuppressWarnings("unused")
		public String extension() {
			// With no extension separator, lastIndexOf gives -1 and the whole string is returned.
			int dot = fullPath.lastIndexOf(extensionSeparator);
			return fullPath.substring(dot + 1);
		}

		@SuppressWarnings("unused")
		public String filename() { // gets filename without extension
			// Example: "/a/b/ns.txt" gives "ns".
			int dot = fullPath.lastIndexOf(extensionSeparator);
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(sep + 1, dot);
		}

		public String path() {
			// Example: "/a/b/ns.txt" gives "/a/b", without the trailing separator.
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(0, sep);
		}
	}	
	
}
