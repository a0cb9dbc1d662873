/*
 * A preferences panel for the module manager, backed by the editor configuration. load copies the
 * stored autoScan flag (default false) into its checkbox, and save writes it back, reporting any
 * failure through BeanContext. Clicks on its checkboxes are forwarded to registered listeners as
 * an ActionEvent with id 0 and command "preference". buildPreferencePanel, run from the
 * constructor, creates the checkboxes, so load and save rely on construction having finished.
 */
package com.eltelor.beans.dts.modulemanager;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PreferencePanel extends JPanel implements ActionListener 
{
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String AUTO_SCAN = resourceBundle.getString("ModuleManager.Message.AutoScan");
    private static final String AUTO_UPDATE = resourceBundle.getString("ModuleManager.Message.AutoUpdate");
    private static final String AUTO_NEW = resourceBundle.getString("ModuleManager.Message.AutoNew");
    private static final String ERROR_TITLE = resourceBundle.getString("ModuleManager.Title.Error");
    private static final String CONFIG_ERROR = resourceBundle.getString("ModuleManager.Error.Config");

    private JCheckBox autoScanBox;
    private JCheckBox autoNewBox;
    private JCheckBox autoUpdateBox;
    private DTSEditorModuleMgr moduleMgr;

    PreferencePanel(DTSEditorModuleMgr mgr)
    {
	super(new BorderLayout());
	moduleMgr = mgr;

	add(buildPreferencePanel(), BorderLayout.CENTER);
    }

    void load()
    {
	autoScanBox.setSelected(moduleMgr.getDTSEditorConfig().getBooleanProperty("autoScan", false));
    }
	
    void save()
    {
	try {
	    // Any exception from the configuration is caught and shown with the localized error title
	    // and message, with this panel as the parent.
	    moduleMgr.getDTSEditorConfig().setProperty("autoScan", autoScanBox.isSelected());
	}
	catch (Exception e) 
	{
	    BeanContext.handleException(CONFIG_ERROR, ERROR_TITLE, e, this);
	}
    }
    
    private JPanel buildPreferencePanel()
    {
	final JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
	panel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));

	autoScanBox = new JCheckBox(AUTO_SCAN);
	autoScanBox.addActionListener(this);
	panel.add(autoScanBox);
	autoUpdateBox = new JCheckBox(AUTO_UPDATE);
	autoUpdateBox.addActionListener(this);
	autoNewBox = new JCheckBox(AUTO_NEW);
	autoNewBox.addActionListener(this);
       
	return panel;
    }

    public void actionPerformed(ActionEvent ae) 
    {
	// This panel becomes the event source, so listeners see the panel rather than the individual
	// checkbox.
	fireActionEvent(0, "preference");
    }

    private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

    public void addActionListener(ActionListener al) 
    {
	listeners.add(al);
    }
	
    public void removeActionListener(ActionListener al) 
    {
	listeners.remove(al);
    }
	
    /**
     * Listeners are called in the order they were added, each with its own new event.
     */
    private void fireActionEvent(int id, String mess) 
    {
	for (ActionListener listener : listeners) {
	    listener.actionPerformed(new ActionEvent(this, id, mess));
	}
    }
    
}
