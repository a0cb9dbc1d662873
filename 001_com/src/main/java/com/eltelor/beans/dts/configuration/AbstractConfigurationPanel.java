/*
 * Base for the configuration tabs. It holds a modified flag, reports each change of that flag to
 * listeners as MODIFY_ACTION, and asks the user before steps that would drop unsaved edits.
 * setModified both notifies and calls validateButtons, so a subclass must build its buttons before
 * its first call. Subclasses override the name, prompt, load and button hooks.
 */
package com.eltelor.beans.dts.configuration;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AbstractConfigurationPanel extends JPanel {
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	protected static String CONFIRM_TITLE = resourceBundle.getString("Configuration.Title.Confirm");
	protected static String CLOSE = resourceBundle.getString("Common.Button.Close");
	protected static String SAVE = resourceBundle.getString("Common.Button.Save");

 	/**
 	 * These are event ids: listeners use getID to tell a flag change from a close request.
 	 */
 	static final int MODIFY_ACTION = 1;
	static final int CLOSE_ACTION = 2;

	private boolean modified;
	
	AbstractConfigurationPanel() {
		super(new BorderLayout());
		modified = false;
	}
  	
	void clear() {}

	boolean isModified() {
		return modified;
	}
	
	protected void setModified(boolean b) {
		modified = b;
		fireActionEvent(MODIFY_ACTION, getPanelName());
		validateButtons();
	}

	protected boolean isOkayToProceed() {
		if (modified) {
			// YES_OPTION equals OK_OPTION, so pressing OK passes this test. The flag is then
			// cleared without firing an event or calling validateButtons.
			boolean result = (JOptionPane.showConfirmDialog(this, getConfirmString(), CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION);
			if (result) {
				modified = false;
			}
			return result;
		}
		return true;
	}
	
	protected void notifyAction(ActionEvent ae) {
		if (ae.getID() != MODIFY_ACTION) {
			if (!ae.getActionCommand().equals(getPanelName())) {
				return;
			}
		}
	}

	static String makeModified(String mess, boolean modified) {
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
	 		// Example: "Modules" with the flag set gives "Modules*" in a left-to-right locale and
	 		// "*Modules" in a right-to-left one.
	 		return mess + (modified ? "*" : "");
	  	} else {
			return (modified ? "*" : "") + mess;
		}
	}

	protected String getPanelName() {
		return "panel name";
	}
	
	protected String getConfirmString() {
		return "confirm proceed";
	}
	
	protected void load() {}

	protected void validateButtons() {}
	
     private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
 
    public void addActionListener(ActionListener listener) {
           listeners.add(listener);
     }
 
    public void removeActionListener(ActionListener listener) {
            listeners.remove(listener);
    }
 
    protected void fireActionEvent(int id, String cmd) {
            // Listeners run synchronously in the order they were added. Each gets a new event
            // whose source is this panel.
            for (ActionListener listener : listeners) {
                  listener.actionPerformed(new ActionEvent(this, id, cmd));
            }
    }
}
