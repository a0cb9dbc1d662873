/*
 * Shows a user's name above a check-box list of the namespaces that getWriteableNamespaces
 * returns, and saves the differences as permission adds and deletes. The constructor loads those
 * namespaces into an InstallData array sorted by name, builds the components lazily through their
 * getters, then marks the namespaces the user already holds. The same array backs the JList, is
 * drawn by CheckListCellRenderer and is walked by the OK handler, so a flag set on an element
 * shows up in both the list and the save. OK writes each option flagged as changed and ends the
 * panel with 0 on success; Cancel ends it with 1.
 */
package com.eltelor.apps.dts.usermanager.permission;

import com.eltelor.apps.dts.usermanager.DBManager;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class EditPermissionPanel extends ApelPanel
{	

    private String username = null; 
    JPanel mainPanel = null;	
    JPanel buttonPanel = null;	
    JLabel usernameLbl = null;	  
    JLabel usernameTxt = null;
    JLabel namespaceLbl = null;
    JLabel namespaceLbl2 = null;
    JScrollPane namespacePane = null;
    JList namespaceList = null;
    DefaultListModel listModel = null;
    JCheckBox namespaceChk = null;
    JButton okBtn = null;
    JButton cancelBtn = null;

    /**
     * One entry per writeable namespace, sorted by name; the JList and the save loop both work on
     * these same objects.
     */
    private InstallData[] options = null;
    /**
     * Maps namespace id to namespace name, as read by loadOptions; setOptions relies on that
     * orientation.
     */
    private Hashtable namespaces = new Hashtable();
    /**
     * Holds the names of namespaces the user already has as its values; initialPermissions
     * replaces the whole table.
     */
    private Hashtable permitNmsps = new Hashtable();


    public EditPermissionPanel(String name)
    {
        super();
        // Must run before initialize, because getNamespacesList builds the JList from getOptions()
        // and the array has to exist first.
        loadOptions();
        try 
        {
            initialize();
            setUsername(name);
            // Runs after the list exists; it only sets flags on the shared InstallData objects,
            // which the renderer reads each time it paints.
            initialPermissions(name);
        }
        catch (SQLException se)
        {
            // Failures are only logged; the panel keeps whatever was built before the exception.
            handleException("SQL Exception in EditPermissionPanel's constructor. ", se);
        }
        catch (Exception e)
        {
            handleException("Exception in EditPermissionPanel's constructor. ", e);
        }
    }

    private void initialize() throws Exception
    {
        // Minimum and preferred size are both 310x270, with the namespace area in the centre and
        // the buttons along the bottom.
        setMinimumSize(new Dimension(310,270));
        setPreferredSize(new Dimension(310,270));
        setLayout(new BorderLayout());
        add(getMainPanel(), BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);

        setDefaultButton(getOKButton());
    }

    public String getUsername()
    {
        return username;
    }

    /**
     * Also updates the label, so the name shown and the name used for writes stay the same.
     */
    public void setUsername(String u)
    {
        username = u;
        getUsernameText().setText(u);
    }

    /**
     * Returns the array itself, so changing an element's flags changes what the list shows and
     * what OK writes.
     */
    public InstallData[] getOptions()
    {
        return options;
    }

    public void setOptions(Hashtable opts)
    {
        // The array is sized to the table, so an empty table gives a zero-length array and an
        // empty list.
        options = new InstallData[opts.size()];

        // Values are namespace names and keys are ids. Advancing both enumerations in lockstep
        // pairs each name with its id, because a Hashtable walks keys and values in the same order
        // while it is not modified.
        Enumeration nmspIds = opts.elements();
        Enumeration nmsps = opts.keys();
        String nmsp_id = null;
        String nmsp = null;
        InstallData opt = null;

        int index = 0;
        while (nmspIds.hasMoreElements()) 
        {
            nmsp = (String)nmspIds.nextElement();
            nmsp_id = (String)nmsps.nextElement();
            opt = new InstallData(nmsp, nmsp_id);
            options[index] = opt;
            index++;
        } //while
        //sort alphabetically
        sort(options);
    }

    private void sort(Object array[]) 
    {
        // sort alphabetically
        if ((array == null) || (array.length <= 0)) 
            return;
        // Compares names ignoring case, e.g. "beta", "Alpha", "gamma" becomes Alpha, beta, gamma.
        // Arrays.sort on objects is stable, so names that differ only in case keep their table
        // order.
        Arrays.sort(array, 
                    new Comparator() 
                        {
                            public int compare(Object a, Object b) 
                            {
                                InstallData ida = (InstallData)a;
                                InstallData idb = (InstallData)b;
                                String sa = ida.getName();
                                String sb = idb.getName();
                                return sa.compareToIgnoreCase(sb);
                            }
                        }
                    );
    }

    private void initialPermissions(String name) throws SQLException
    {
        // Each permitted name is matched against the option names by exact, case-sensitive
        // equality. The first match is checked and the search stops, and a name with no option is
        // ignored. The changed flag is left alone, so these initial ticks are not written back
        // unless the user toggles them.
        permitNmsps = DBManager.getUserManagerDb().getNamespacesByUser(name);
        Enumeration nmsps = permitNmsps.elements();
        String nmsp = null;
        while (nmsps.hasMoreElements()) 
        {
            nmsp = (String)nmsps.nextElement();
            for (int i = 0; i < getOptions().length; i++) 
            {
                if (getOptions()[i].getName().equals(nmsp)) 
                {
                    getOptions()[i].setSelected(true);
                    break;
                }
            }
        }
    }

    private JPanel getMainPanel()
    {
        if(mainPanel==null)
        {
            mainPanel = new JPanel();

            mainPanel.setLayout(new GridBagLayout());				
            // Row 0 holds the username label and value, row 1 the namespace caption and hint, and
            // row 2 the scroll pane spanning both columns; the 11-pixel top and left insets form
            // the panel margin.
            mainPanel.add(getUsernameLabel(), 	   new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11,11, 0, 3), 0,0));   
            mainPanel.add(getUsernameText(), 	     new GridBagConstraints(1,0, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 3, 0, 5), 0,0));
            mainPanel.add(getNamespaceLabel(), 	   new GridBagConstraints(0,1, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,11, 0, 3), 0,0));
            mainPanel.add(getNamespaceLabel2(),	   new GridBagConstraints(1,1, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 3, 0, 5), 0,0));
            mainPanel.add(getNamespacesPane(), 	   new GridBagConstraints(0,2, 2,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6,11, 6,11), 0,0));
        }
        return mainPanel;
    }

    private JPanel getButtonPanel()
    {
        if(buttonPanel==null)
        {
            buttonPanel = new JPanel();

            buttonPanel.setLayout(new GridBagLayout());				
            buttonPanel.add(getOKButton(), 			 new GridBagConstraints(0,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 3,11, 3), 0,0));   // For now, JButtons will be placed by centering, not based on platform.
            buttonPanel.add(getCancelButton(), 	 new GridBagConstraints(1,0, 1,1, 0.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 3,11, 3), 0,0));
        }
        return buttonPanel;
    }

    private JLabel  getUsernameLabel()
    {
        if(usernameLbl==null)
        {
            usernameLbl = new JLabel();
            usernameLbl.setText("User Name:");
        }
        return usernameLbl;
    }		 

    private JLabel getUsernameText()
    {
        if(usernameTxt==null)
        {
            usernameTxt = new JLabel();
        }
        return usernameTxt;
    }	 

    private JLabel  getNamespaceLabel()
    {
        if(namespaceLbl==null)
        {
            namespaceLbl = new JLabel();
            namespaceLbl.setText("Namespaces:");
        }
        return namespaceLbl;
    }		 

    private JLabel  getNamespaceLabel2()
    {
        if(namespaceLbl2==null)
        {
            namespaceLbl2 = new JLabel();
            namespaceLbl2.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));	
            namespaceLbl2.setText("(Select to allow edits)");
        }
        return namespaceLbl2;
    }


    private JScrollPane getNamespacesPane(){
        if(namespacePane==null)
        {
            namespacePane = new JScrollPane(getNamespacesList());
            namespacePane.getViewport().add(getNamespacesList(), null);
            // Fixes the list area at 288x162 inside the 310x270 panel.
            namespacePane.setPreferredSize(new Dimension(288,162));
        }
        return namespacePane;
    }

    public JList getNamespacesList()
    {
        if(namespaceList==null)
        {
            // Built only once, so a later setOptions call does not rebuild this list.
            namespaceList = new JList(getOptions());
            namespaceList.setBackground(Color.LIGHT_GRAY);
            CheckListCellRenderer renderer = new CheckListCellRenderer();
            namespaceList.setCellRenderer(renderer);	
            // Allows one selected row at a time; the CheckListener gets this panel and hears both
            // mouse and key events on the list.
            namespaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            CheckListener lst = new CheckListener(this);
            namespaceList.addMouseListener(lst);
            namespaceList.addKeyListener(lst);
        }
        return namespaceList;
    }			



    public JButton getOKButton(){
        if(okBtn==null)
        {
            okBtn = new JButton();
            okBtn.setPreferredSize(new Dimension(75,25));
            okBtn.setText("OK");
            okBtn.addActionListener(
                                    new ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            actionPerformed_editPermissions(e);
                                        }
                                    });
        }
        return okBtn;
    }	

    public JButton getCancelButton(){
        if(cancelBtn==null)
        {
            cancelBtn = new JButton();
            cancelBtn.setPreferredSize(new Dimension(75,25));
            cancelBtn.setText("Cancel");
            cancelBtn.addActionListener(
                                        new ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                actionPerformed_Cancel(e);
                                            }
                                        });
        }
        return cancelBtn;
    }	

    /**
     * Writes only options flagged as changed. A checked option adds the permission and an
     * unchecked one deletes it. The first failure stops the loop, keeps the earlier writes and is
     * only logged; the panel then completes with 1 instead of 0.
     */
    public void actionPerformed_editPermissions(ActionEvent e)
    {
        // Stays 1 unless every changed option is written without an exception. Options are visited
        // in sorted name order, so with changes on Alpha, beta and gamma, a failure on beta keeps
        // Alpha's write and skips gamma.
        int result = 1;
        try 
        {
            for (int i = 0; i < getOptions().length; i++) 
            {
                // Unchanged options are skipped, including those ticked by initialPermissions, so
                // pressing OK without edits writes nothing.
                if (getOptions()[i].isChanged()) 
                {
                    if (getOptions()[i].isSelected()) 
                    {
                        addPermission(getUsername(), getOptions()[i].getId());
                    }
                    else 
                    {
                        deletePermission(getUsername(), getOptions()[i].getId());
                    }
                }
            }
            result = 0;
        }
        catch (SQLException s)
        {
            handleException("SQL Exception in EditPermissionPanel.actionPerformed_editPermissions(). ", s);
        }
        catch (Exception ex)
        {
            handleException("Exception in EditPermissionPanel.actionPerformed_editPermissions(). ", ex);
        }
        panelComplete(result);
    }

    protected void actionPerformed_Cancel(ActionEvent e)
    {
        try
        {
            panelComplete(1);
        }
        catch (Exception ex)
        {
            handleException("Exception in EditPermissionPanel.actionPerformed_Cancel(). ", ex);
        }
        finally{
            // The finally block restores the default cursor even when panelComplete throws.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void loadOptions() 
    {
        try 
        {
            // On SQLException, options stays null and namespaces keeps its empty initial table.
            namespaces = DBManager.getUserManagerDb().getWriteableNamespaces();
            setOptions(namespaces);
        }
        catch (SQLException se)
        {
            handleException("SQL Exception in EditPermissionPanel.loadOptions(). ", se);
        }
    }

    private void addPermission(String user, String nmspId) throws SQLException, Exception
    {
        // Uses the panel's username field together with the namespace id.
        DBManager.getUserManagerDb().addPermission(username, nmspId);
    }

    private void deletePermission(String user, String nmspId) throws SQLException, Exception
    {
        // Uses the same username field as addPermission, so adds and deletes always target the
        // user shown in the label.
        DBManager.getUserManagerDb().deletePermission(username, nmspId);
    }

    protected void handleException(String s, Throwable e)
    {
        // Logs the message and throwable through the uiController category; nothing is shown to
        // the user here.
        Categories.uiController().error(s,e);
    }
}
