/*
 * Keeps at most one extra item at index 0 of a combo box, tracked by the appended flag; append
 * replaces any earlier extra item and selects the new one. The model must be a
 * DefaultComboBoxModel, or append and clearAppend fail on the cast.
 */
package com.eltelor.beans.dts.modulemanager;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class AppendableComboBox<T> extends JComboBox<T> {
	private boolean appended = false;
	
	AppendableComboBox() {
		super();
	}
	
    /**
     * A new model holds no appended item, so the flag is reset before the model is handed over.
     */
    public void setModel(ComboBoxModel model) {
    	appended = false;
    	super.setModel(model);
    }
    
	public boolean isAppended() {
		return appended;
	}
	
	public void append(T obj) { 
    	if (appended) {
    		appended = false;
    		((DefaultComboBoxModel)getModel()).removeElementAt(0);
    	}
		((DefaultComboBoxModel)getModel()).insertElementAt(obj, 0);
		appended = true;

		setSelectedIndex(0);
	}
	
	public void clearAppend() {
		if (appended) {
			((DefaultComboBoxModel)getModel()).removeElementAt(0);
			appended = false;
		}
	}		
}
