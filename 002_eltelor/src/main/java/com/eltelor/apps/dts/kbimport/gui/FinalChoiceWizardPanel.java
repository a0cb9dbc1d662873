/*
 * Lets the user choose between importing the selected namespaces and mappings or generating change
 * reports, then hands the result to the next wizard step. The constructor reads the connection,
 * the import folder and the checked namespaces and mappings from the shared
 * KbImportGui.wizardContext, then loads the local namespaces from the database.
 * getFinalChoicePanel builds two radio buttons and, when there is something to report on, a table
 * that pairs each "diff" namespace with a local namespace chosen from a combo box. validateNext
 * checks the choice and fills checked_reports from the table. next relies on checked_reports
 * already being filled, writes the results back into the context and picks GraphWizardPanel or
 * FinishWizardPanel.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.dts.db.admin.data.handler.GraphAdministrator;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.Dimension;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FinalChoiceWizardPanel  extends EltelorStandardWizardPanel {
 
    /**
     * These two labels double as the radio buttons' action commands, but the listeners set choice
     * to "Report" or "Import" rather than reading these strings.
     */
    static final String importType = "Import Namespaces and Mappings";
    static final String reportType = "Generate Change Reports";
    
    static final String checkAssocOptions = "When checking concept associations:";
    static final String checkSiblings = "Check sibling concepts";
    static final String checkChildren = "Check child concepts";

     /**
      * Column indexes matter: 0 is the checkbox, 1 the namespace name, 2 its number and 3 the
      * local-namespace combo. validateNext reads columns 0, 1 and 3 by index.
      */
     private String[] columnNames = { 
          		                    "Reports",
          		                    "Namespace Name", 
          		                    "Namespace Num", 
          		                    "Local Namespace [version]"
                                  };

      
     private String text = "<html><font size=4 face=arial>Please select the job type you wish to perform:<br></font></html>";
     
     /**
      * Stays "" until a radio button is clicked or getFinalChoicePanel preselects reports. With
      * "", validateNext passes straight through and next takes the import path.
      */
     private String choice = "";
  
     /**
      * Used for the local-namespace query and for the classifier graph checks in next.
      */
     private Connection conn = null;
         
     /**
      * Its absolute path is passed to the graph check in next.
      */
     private File folder = null;
                  
     /**
      * Namespaces chosen on earlier steps, as KbImportNamespace objects. Those whose type is
      * "diff" become report rows.
      */
     private java.util.List checked_namespaces;
     
     private java.util.List checked_mappings;
 
     /**
      * Holds the "diff" namespaces in sorted order. Row i of the table always corresponds to
      * reportList.get(i), and validateNext depends on that match.
      */
     private java.util.List reportList = new ArrayList();
     
     /**
      * Filled by validateNext with the report namespaces that have a target set, and published by
      * next as "checked_reports".
      */
     private java.util.List checked_reports = new ArrayList();

     /**
      * Holds keys of the form "name[version]". They are the combo box items and the keys of the
      * three maps below.
      */
     private java.util.List localNamespaces = new ArrayList();
      
     /**
      * KbImportNamespace objects for the local namespaces. next publishes this list as
      * "local_namespace_names".
      */
     private java.util.List localNamespaceNames = new ArrayList();
     
     /**
      * Each key maps to its version name, version number (as a string) and plain namespace name.
      * validateNext uses these to fill in a report's target.
      */
     private Map localName_VersionName = new HashMap();
     
     private Map localName_VersionNum = new HashMap();
     
     private Map localName_Name = new HashMap();
   
    
  //*****************************************************************************************************************       
  //   start Java UI variables declarations
  //***************************************************************************************************************** 
    
    private javax.swing.JPanel graphicPanel = null;

    private javax.swing.JScrollPane jScrollPane1 = null;
    
    private JTable table = null;
    
    private javax.swing.JPanel finalChoicePanel = null;
    
    private javax.swing.ButtonGroup group = null;
    
    private javax.swing.JRadioButton reportTypeBtn = null;
    
    private javax.swing.JRadioButton importTypeBtn = null;
     
    
 //************************************************************************************************************************************
 //   end Java UI variables declarations
 //************************************************************************************************************************************  
    
       
    public FinalChoiceWizardPanel() {
    	  	               	
            conn = (Connection)KbImportGui.wizardContext.getAttribute("connection");
        	
            folder = (File)KbImportGui.wizardContext.getAttribute("zipDirectory");

            checked_namespaces = (List)KbImportGui.wizardContext.getAttribute("checked_namespaces");
            
            checked_mappings  = (List)KbImportGui.wizardContext.getAttribute("checked_mappings");

            // Local namespaces must be loaded before the content panel is built.
            // getFinalChoicePanel uses localNamespaces to decide whether to add the report table
            // and preselect reports.
            getLocalNamespaceNames();
            
            displayPanels();
                      
    }
   

    /**
     * Built once and cached. If blank.gif cannot be found, the error is logged and an empty label
     * is added instead.
     */
    public javax.swing.JPanel getGraphicPanel() {
        if (graphicPanel == null) {
            try {
                graphicPanel = new javax.swing.JPanel();
                graphicPanel.setLayout(new java.awt.BorderLayout());
                graphicPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder());
                
                javax.swing.JLabel imgLabel = new javax.swing.JLabel();
                javax.swing.ImageIcon image = null;  
                
                java.net.URL imageURL = this.getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/blank.gif");
                if (imageURL == null) { 
                  com.eltelor.common.log4j.Categories.dataDb().error("Cannot load image [blank.gif]");  
                } else {
                      image = new javax.swing.ImageIcon(imageURL);                      
                }
                
                if (image != null) {
                     imgLabel.setIcon(image);
                }
                
                graphicPanel.add(imgLabel);
                
                
            } catch (Exception e) {
                com.eltelor.common.log4j.Categories.app().error(e);
            }            
        }
        
        return graphicPanel;
    }

    
    public javax.swing.JPanel getContentPanel() {
    	return getFinalChoicePanel();
    }
    
  //***********************************************************************************************
   // get local namespaces
   //***********************************************************************************************   
    
    public void getLocalNamespaceNames() {
     	
     	// All five collections are cleared first, so calling this again replaces the previous
     	// results instead of adding duplicates.
     	localNamespaceNames.clear();
   		localNamespaces.clear();
   		
   		localName_VersionName.clear();
   		localName_VersionNum.clear();
   		localName_Name.clear();
   		
   		String namespaceName = "";
   		String namespaceVersion = "";
   		int namespaceVersionNum = -1;
   		
   		ResultSet trs = null;
   		Statement stmt = null;
   		 
   		
   		try {
   			
   			// The first branch returns local namespaces that have no version rows, labelled 'Not
   			// Published' with id -1. The second returns, for each versioned local namespace, its
   			// version with the highest ID, ignoring versions named 'NOT_RETIRED'. For example,
   			// namespace A with versions 3 and 7 yields A, the name of version 7, and 7.
   			String sqlStr = " SELECT D.NAME, 'Not Published' as version_name, -1 as version_id  FROM DTS_NAMESPACE D " +
                                  "  WHERE NOT EXISTS ( SELECT 1 FROM DTS_VERSION V WHERE D.ID = V.NAMESPACE_ID ) " +
                                  "  AND D.IS_LOCAL = 'T' "  +
                                  " UNION     " +
                                  " SELECT D.NAME, V.NAME, V.ID FROM DTS_NAMESPACE D, DTS_VERSION V " +
                                  " WHERE D.IS_LOCAL = 'T' AND D.ID = V.NAMESPACE_ID " + 
                                  " AND V.ID = (SELECT MAX(ID) FROM DTS_VERSION WHERE NAMESPACE_ID = D.ID AND NAME != 'NOT_RETIRED') ";

   			stmt = conn.createStatement();
     		trs = stmt.executeQuery(sqlStr);
     		    
     		if (trs != null) {
     			
     			while (trs.next()) {
     				
     				namespaceName = trs. getString(1);
     				namespaceVersion = trs.getString(2);
     				// wasNull refers to the getString(2) just read, so a null version name is
     				// shown as "Not Published".
     				if (trs.wasNull()) namespaceVersion = "Not Published";
     				namespaceVersionNum = trs.getInt(3);

     				// For example, a namespace "Drugs" with no versions gets the key "Drugs[Not
     				// Published]" and the number -1.
     				String key = namespaceName + "[" + namespaceVersion + "]";
     				
     				// Built from the name, version name and version number with type "local", and
     				// kept so that later steps can get the local namespaces as objects.
     				KbImportNamespace nmsp = new KbImportNamespace(namespaceName, "", "-1", "local", namespaceVersion, String.valueOf(namespaceVersionNum), -1);
     				
     				localNamespaceNames.add(nmsp);
     				localNamespaces.add(key);
     				localName_VersionName.put(key, namespaceVersion);
     				localName_VersionNum.put(key, String.valueOf(namespaceVersionNum));
     				localName_Name.put(key, namespaceName);
     			}
     		}
     		
     		stmt.close();
     		
     	} catch (SQLException se) {
     		// On a SQL error the lists keep whatever rows were read before the failure.
     		com.eltelor.common.log4j.Categories.app().error(se);
     	}
   		
     }
       
  
    
    
    /**
     * Built once and cached, so the radio buttons and the table are created only on the first
     * call.
     */
    public javax.swing.JPanel getFinalChoicePanel() {
    
        if (finalChoicePanel == null) {
           try {
    	        finalChoicePanel = new javax.swing.JPanel();    	
        	    finalChoicePanel.setLayout(new javax.swing.BoxLayout(finalChoicePanel, javax.swing.BoxLayout.Y_AXIS));
        	    finalChoicePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,10,10,10));
            	
        	    finalChoicePanel.add(new javax.swing.JLabel(text));
        	      
        	    // Called before the buttons are added so that both cached buttons share one group
        	    // and only one can be selected.
        	    getButtonGroup();
        	    finalChoicePanel.add(getReportTypeBtn());
        	    finalChoicePanel.add(getImportTypeBtn());
        	    
        	    // getScrollPane1 fills reportList, so it must run before the size check. The
        	    // report button is enabled and preselected only when at least one "diff" namespace
        	    // exists. Otherwise no button is selected and choice stays "".
        	    if (localNamespaces.size() > 0) {
           	        finalChoicePanel.add(getScrollPane1());
           	        if (reportList.size() > 0) {
           	        	reportTypeBtn.setEnabled(true);
           	        	reportTypeBtn.setSelected(true);
           	        	choice = "Report";
           	        }
        	    }
        	    
           } catch (Exception e) {
                com.eltelor.common.log4j.Categories.app().error(e);
           }
        }
        
        return finalChoicePanel;
    }
  

    
    /**
     * Returns null when no checked namespace has type "diff" or there are no local namespaces.
     * Because jScrollPane1 then stays null, later calls rebuild reportList and try again.
     */
    private javax.swing.JScrollPane getScrollPane1() {
        if (jScrollPane1 == null) {
            try {
            	  	
            	if (checked_namespaces.size() > 0) {
            	    reportList.clear();
          	        // Type is matched case-insensitively. For example, three checked namespaces of
          	        // which two have type "diff" give a two-row table.
          	        for (int i=0; i<checked_namespaces.size(); i++) {
            	          KbImportNamespace nmsp = (KbImportNamespace)checked_namespaces.get(i);
            	          String namespace_type = nmsp.getType();
            	          if (namespace_type.equalsIgnoreCase("diff")) {
                    	       reportList.add(nmsp);
            	          }
          	        }
          	
                if (reportList.size() > 0 && localNamespaces.size() > 0) {
                    
                    jScrollPane1 = new javax.swing.JScrollPane();
            	    jScrollPane1.setMaximumSize(new Dimension(500,200));
                                      
                    // Sorting happens before the rows are built, so the row order matches
                    // reportList. It relies on KbImportNamespace being Comparable.
                    Collections.sort(reportList);
                                     
                    Object[][] data = new Object[reportList.size()][4];    
                    
                    // Entries are "row,col" strings; for example, row 2 adds "2,0" and "2,3". They
                    // are handed to TableModel together with the data.
                    ArrayList editCells = new ArrayList();   // a list containing cells that can be edited
                      
                    for (int i=0; i <reportList.size(); i++) {  //create table contents
                    	
                    	KbImportNamespace nmsp = (KbImportNamespace)reportList.get(i);
                    	String namespace_name = nmsp.getName();
                    	String namespace_id = nmsp.getId();
                    	
                        // Every row starts checked and set to "<no selection>", so validateNext
                        // rejects the step until each checked row is given a local namespace.
                        data[i][0] = new Boolean(true);   //checkbox
                        data[i][1] = namespace_name; //name space name
                        data[i][2] = namespace_id;       //name space num  
                        data[i][3] = "<no selection>";   //matching name space
                        
                        editCells.add(i + "," + 0);    //  checkboxes for column 1 can be edited
                        editCells.add(i + "," + 3);    //  combo boxes for column 4 can be edited
                        
                    } 
                   
                    table = new JTable(new TableModel(data, columnNames, editCells));           
                    
                    // Column 3 gets the combo box editor listing the local namespaces.
                    setUpLocalNamespaceColumn(table, table.getColumnModel().getColumn(3));
                    
                    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
                    table.getTableHeader().setReorderingAllowed(false);
                       
                    jScrollPane1.add(table);                
                    // Setting the viewport view is what makes the table appear inside the scroll
                    // pane.
                    jScrollPane1.getViewport().setView(table);                                                                                                          
                    jScrollPane1.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);
                    
                    jScrollPane1.setVisible(true);
                  }
            	}   
                                             
            } catch (Exception e) {
                com.eltelor.common.log4j.Categories.app().error(e);            	
            }
        }
        
        return jScrollPane1;
    }
    
    
      
    /**
     * Built once; the getters return the cached buttons, so the same instances end up in the group
     * and on the panel.
     */
    private javax.swing.ButtonGroup getButtonGroup() {
    	if (group == null) {
    		try {
    			group = new javax.swing.ButtonGroup();
    			group.add(getReportTypeBtn());
    			group.add(getImportTypeBtn());    			
    		} catch (Exception e) {
    			com.eltelor.common.log4j.Categories.app().error(e);
    		}
    	}
    	return group;
    }
    
    private javax.swing.JRadioButton getReportTypeBtn() {
    	if (reportTypeBtn == null) {
    		try {
    			reportTypeBtn = new javax.swing.JRadioButton(reportType);
    			reportTypeBtn.setActionCommand(reportType);
                reportTypeBtn.setSelected(false) ;
                // Starts disabled and is enabled only by getFinalChoicePanel, when the report
                // table exists. Clicking it sets choice and shows the table again.
                reportTypeBtn.setEnabled(false);
                reportTypeBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                          String ac = e.getActionCommand();
                          choice = "Report";
                                               
                          getScrollPane1().setVisible(true);
                          getFinalChoicePanel().repaint();
                          
                       
                    }
                });    			
    		} catch (Exception e) {
    			com.eltelor.common.log4j.Categories.app().error(e);
    		}
    	}
    	return reportTypeBtn;
    }
    
    private javax.swing.JRadioButton getImportTypeBtn() {
    	if (importTypeBtn == null) {
    		try {
    			importTypeBtn = new javax.swing.JRadioButton(importType);
    			importTypeBtn.setActionCommand(importType);
    			importTypeBtn.setSelected(false) ;
                // The import button is enabled from the start. Its listener hides the table only
                // when getScrollPane1 returns one.
                importTypeBtn.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                          String ac = e.getActionCommand();
                         
                          choice = "Import";
                                                    
                          if (getScrollPane1() != null)   getScrollPane1().setVisible(false);
                          
                           getFinalChoicePanel().repaint();
                        
                    }
                });    			
    		} catch (Exception e) {
    			com.eltelor.common.log4j.Categories.app().error(e);
    		}
    	}
    	return importTypeBtn;
    }
    
    
  //*****************************************************************************************************************
  //    end Java UI methods
//*****************************************************************************************************************
      
    
    /**
     * Set-up the local namespace column in the namespace import table.
     *
     * @param table the table with the column to set-up
     * @param localNamespaceColumn the local namespace column of the table
     */
    public void setUpLocalNamespaceColumn(javax.swing.JTable table, javax.swing.table.TableColumn localNamespaceColumn) {
       
       // The two fixed items come first, followed by every "name[version]" key. validateNext
       // treats "<no selection>" as missing and "<all namespaces>" as a special target.
       if (localNamespaces.size() > 0) {
      
          JComboBox comboBox = new JComboBox();
          
          comboBox.addItem("<no selection>");
          comboBox.addItem("<all namespaces>");
          
          Iterator itr = localNamespaces.iterator();
          
          while (itr.hasNext()) {
           
        	  String namespaceName = (String)itr.next();
           
              comboBox.addItem(namespaceName);
          }
       
          localNamespaceColumn.setCellEditor(new DefaultCellEditor(comboBox));
          
          // A plain renderer shows the chosen string with a tooltip, while the combo box appears
          // only when a cell is edited.
          DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
         
          renderer.setToolTipText("Click for combo box");
          
          localNamespaceColumn.setCellRenderer(renderer);
       }
    }

  //******************************************************************************************
  //    end class methods
  //******************************************************************************************      
 
      
  //*********************************************************************************************
  //  start WizardPanel interface implements methods
  //*********************************************************************************************
               
     public void display() {
     }
     
     public boolean hasNext() {
         return true;
     }
     



     /**
      * On failure, a message is added to list and false is returned. The import path needs at
      * least one namespace or mapping. The report path needs the table and, for each checked row,
      * a local namespace. Any choice other than Import or Report passes.
      */
     public boolean validateNext(java.util.List list) {
      
           if (choice.equalsIgnoreCase("Import")) {
               
                if (checked_namespaces.size() <= 0 && checked_mappings.size() <= 0) {	 
                    list.add("There are no namespaces or mappings to import.");
                    return false;
                }
              
           } else if (choice.equalsIgnoreCase("Report")) {
        	   
        	   String noLocalNspMsg = "There is no published local namespace to generate change reports.";
        	   
               if (checked_namespaces.size() <= 0 || table == null) {
                  list.add(noLocalNspMsg);
                  return false;
               } else {               
                  
                   // Rows are visited in order, and the method returns at the first checked row
                   // that has no selection. Rows before it have already been added to
                   // checked_reports. For example, if row 0 is matched and row 1 is not, row 0 is
                   // added and then false is returned.
                   for(int i=0; i <reportList.size(); i++) {
                     	
                     	Boolean value = (Boolean)table.getValueAt(i, 0); 
                     	
                     	// The Boolean is auto-unboxed. Unchecked rows are skipped and never reach
                     	// checked_reports.
                     	if (value) {
                     		com.eltelor.common.log4j.Categories.dataDb().debug("Row " + i + " is selected.");
                     		
                     		String localValue = (String)table.getValueAt(i, 3);
                            if (localValue.equals("<no selection>")) {
                         	   String nSpace = (String)table.getValueAt(i, 1);
                         	   list.add("Choose a local namespace for " + nSpace);
                         	   return false;
                            } else {   
                         	   // adds the from-to names to the namespace object
                                	
                                	KbImportNamespace nmsp = (KbImportNamespace)reportList.get(i);
                                	
                                	// "<all namespaces>" is stored as the target name itself, with
                                	// version name and number both "1".
                                	if (localValue.equalsIgnoreCase("<all namespaces>")) {
                                        nmsp.setToName(localValue);
                                        nmsp.setToVersionName("1");
                                        nmsp.setToVersionNum("1");
                                	} else {
                                	// For a specific namespace, its "name[version]" key gives back
                                	// the plain name, version name and version number.
                                	String to_name = (String)localName_Name.get(localValue);
                                	nmsp.setToName(to_name);
                                	String to_version_name = (String)localName_VersionName.get(localValue);
                                	nmsp.setToVersionName(to_version_name);
                                	String to_version_num = (String)localName_VersionNum.get(localValue);
                                    nmsp.setToVersionNum(to_version_num);
                                	}
                                      
                                    checked_reports.add(nmsp);
                             }
                          }
                     }
                                            
                     // This fails when every row was unchecked, since nothing was added.
                     if (checked_reports.size() <= 0) {
                    	 list.add("Choose at least one namespace.");
                    	 return false;
                     }
                     
               }
           }
          
           return true;
                  
     }
     
    
     
     public WizardPanel next() {
         
         // A report choice goes straight to FinishWizardPanel with change_report_flag true. Any
         // other choice goes through the classifier graph check first.
         if (choice.equalsIgnoreCase("Report")) {
        	 
        	   // The shared static context is replaced with this panel's context before the
        	   // attributes are set, so later steps read them from it.
        	   KbImportGui.wizardContext = getWizardContext();
               KbImportGui.wizardContext.setAttribute("checked_reports", checked_reports);
               KbImportGui.wizardContext.setAttribute("local_namespace_names", localNamespaceNames);
               KbImportGui.wizardContext.setAttribute("change_report_flag", new Boolean(true));
               
               return new FinishWizardPanel();
         }
         
           boolean graphInKb = false;
           boolean graphInImportData = false;
           
           //check classifier graph
           if (checked_namespaces.size() > 0) {
                 
                GraphAdministrator gv = new GraphAdministrator();
                
                // Only the first checked namespace is checked. new Integer throws
                // NumberFormatException for a non-numeric ID, and this line is outside the try.
                KbImportNamespace nmsp = (KbImportNamespace)checked_namespaces.get(0);
                int nmspInt = new Integer(nmsp.getId()).intValue();
               
                try {
                    // If either check throws, both flags keep their current values, the message is
                    // printed and logged, and the import goes on.
                    graphInKb = gv.isGraphInKb(nmspInt, conn);
                    graphInImportData = gv.isGraphInImportData(nmspInt, conn, folder.getAbsolutePath());
                } catch (Exception e) {
                	String message = "There may have been a problem querying the database when selecting from the serialized_classifier field in table DTS_CLASSIFIER_GRAPH.  Or there" +
                	                 "may have been an error when looking for the new classifier graph file in the subscription import data.";
                	System.out.println(message);
                	com.eltelor.common.log4j.Categories.app().info(message);
                }
            }
            
            // GraphWizardPanel is chosen only when the graph is in the knowledge base but not in
            // the import data. Every other combination leads to FinishWizardPanel.
            if (graphInKb == true && graphInImportData == false) {
            	
            	 String message = "Pre-import Classifier Graph Status: Graph is NOT in file system but it is in kb";
            	 System.out.println(message);
               	 com.eltelor.common.log4j.Categories.app().info(message);
          	    
                 KbImportGui.wizardContext = getWizardContext();
                 KbImportGui.wizardContext.setAttribute("checked_reports", checked_reports);
                 KbImportGui.wizardContext.setAttribute("local_namespace_names", localNamespaceNames);
                 KbImportGui.wizardContext.setAttribute("change_report_flag", new Boolean(false));
                 
                 return new GraphWizardPanel();
            } else {
            	   System.out.println("Pre-import Classifier Graph Status: No problems with graph version, moving forward with import.");
            	   com.eltelor.common.log4j.Categories.app().info("Pre-import Classifier Graph Status: No problems with graph version, moving forward with import.");
            }
         
            // The same attributes are set as on the other paths, with change_report_flag false, so
            // the next step can tell an import from a report run.
            KbImportGui.wizardContext = getWizardContext();
            KbImportGui.wizardContext.setAttribute("checked_reports", checked_reports);
            KbImportGui.wizardContext.setAttribute("local_namespace_names", localNamespaceNames);
            KbImportGui.wizardContext.setAttribute("change_report_flag", new Boolean(false));
           
            return new FinishWizardPanel();
         
     } 
     
      

     
     /**
      * Returning false means the wizard cannot finish from this step; it must go on through next.
      */
     public boolean canFinish() {
     	  
        return false;
         
     }
     
     public boolean validateFinish(java.util.List list) {
          
         return true;
     }

     
     public void finish() {} 

     
     public boolean hasHelp() {
         return true;
     }

     /**
      * Opens the import wizard's help page, which is available because hasHelp returns true.
      */
     public void help() {
     	
        com.eltelor.beans.dts.BeanUtilities.showHelp("dtsimportwizard.htm");
        
     }

   
}
