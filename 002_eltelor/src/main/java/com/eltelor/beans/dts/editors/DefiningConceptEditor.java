package com.eltelor.beans.dts.editors;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelmsg.ApelMsgHandler;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.TreeBuilder;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.dnd.DtsEditable;
import com.eltelor.beans.dts.dnd.OntylogConceptWithNamespace;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <code>DefiningConceptEditor</code> class is used to add or replace a concept's defining superconcepts.
 */
public class DefiningConceptEditor extends DTSBasePanel {
    JPanel jPanel1 = new JPanel();
    JTextField superconceptNameField = new JTextField();
    JLabel superconceptLabel = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel conceptLabel = new JLabel();
    JTextField conceptNameField = new JTextField();
    JPanel jPanel2 = new JPanel();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();

    // Internal member data:
    private OntylogConceptWithNamespace fConcept; // concept containing the superconcept
    private OntylogConcept fSuperconcept; // defining concept to be added
    private OntylogConcept fOldSuperconcept; // old superconcept in the case of modification
    private boolean fModify; // modifying or adding superconcept?
    private WriteManager fWriteMgr = WriteManager.getInstance();

    private static final String LS = System.getProperty("line.separator");

/**
 * Constructor.
 */
public DefiningConceptEditor() {
	super();
	try {
		jbInit();
        // Drops are taken only on the superconcept field. drop() rejects any other target
        // component.
        registerDropComponent(getSuperconceptNameField(), this); // set drop component to field
	} catch (Exception ex) {
		// A failure during construction is logged, not thrown, so the panel may be only partly
		// built.
		Categories.uiController().error("Exception while creating DefiningConceptEditor.", ex);
	}
}

/**
 * Constructor.
 * @param concept Concept to add the superconcept to.
 * @param superconcept Superconcept being added.
 * @param modify <code>true</code>==modify, <code>false</code>==add, superconcept.
 */
public DefiningConceptEditor(OntylogConceptWithNamespace concept, OntylogConcept superconcept, boolean modify) {
	// The concept must be set before the superconcept, because setSuperconcept qualifies the name
	// against getConcept().getNamespaceId(). A null superconcept throws, even when adding.
	this();
	setConcept(concept);
	// Keeps the starting superconcept, so a later drop changes only fSuperconcept and OK in modify
	// mode can replace this one with the new one.
	fOldSuperconcept = superconcept;
    	setSuperconcept(superconcept);
    	setModify(modify);	
}

/**
 * Build panel.
 */
private void jbInit() throws Exception {
	jPanel1.setLayout(gridBagLayout1);
	superconceptLabel.setText("Superconcept:");
	this.setLayout(borderLayout1);
	conceptLabel.setText("Concept:");
    	// The concept is display-only. The superconcept field is also not editable, so a drop is
    	// the only way to change it; the white background keeps it looking like an input.
    	conceptNameField.setEnabled(false);
    	conceptNameField.setOpaque(false);
    	conceptNameField.setEditable(false);
    	superconceptNameField.setEditable(false);
    	superconceptNameField.setBackground(Color.white);        
	cancelButton.setText("Cancel");
	cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_Cancel(e);
			}
		});
	okButton.setText("OK");
	okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionPerformed_OK(e);
			}
		});
	// Row 0 holds the concept and row 1 the superconcept. Labels sit in column 0 and fields in
	// column 1, and only the superconcept field has weightx 1.0, so it takes any extra width.
	jPanel1.add(
        superconceptLabel, 
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST
        ,GridBagConstraints.NONE
        ,new Insets(4, 4, 4, 4)
        ,0
        ,0
    ));
	jPanel1.add(superconceptNameField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST
        ,GridBagConstraints.HORIZONTAL
        ,new Insets(4, 4, 4, 4)
        ,0
        ,0
    ));
	this.add(jPanel1, BorderLayout.CENTER);
	jPanel1.add(conceptLabel, 
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST
        ,GridBagConstraints.NONE
        ,new Insets(4, 4, 4, 4)
        ,0
        ,0
    ));
	jPanel1.add(conceptNameField, 
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER
        ,GridBagConstraints.HORIZONTAL
        ,new Insets(4, 4, 4, 4)
        ,0
        ,0
    ));
	jPanel2.add(okButton, null);
	jPanel2.add(cancelButton, null);
	this.add(jPanel2, BorderLayout.SOUTH);
}
/**
 * Set concept.
 */
public void setConcept(OntylogConceptWithNamespace concept) throws IllegalArgumentException {
    // A null concept is refused, because the name display and namespace checks depend on it.
    if (concept == null) {
        throw new IllegalArgumentException("DtsEditable concept argument is null.");
    }
    fConcept = concept;
    conceptNameField.setText(concept.toString());
}

/**
 * Get concept.
 */
public OntylogConceptWithNamespace getConcept() {
    return fConcept;
}

/**
 * Gets fOldSuperconcept.
 * @return fOldSuperconcept.
 */
private OntylogConcept getOldSuperconcept() {
    return fOldSuperconcept;
}

/**
 * Get superconcept name field.
 * @return superconcept name field.
 */
public JTextField getSuperconceptNameField() {
    return superconceptNameField;
}

/**
 * Sets the superconcept to the input editable if it is an <code>OntylogConcept</code>; 
 * otherwise throws <code>IllegalArgumentException</code> with a message.
 * @param editable Editable to use as the superconcept.
 * @pre editable != null && instanceof OntylogConcept
 */
public void setSuperconcept(DtsEditable editable) {
	// A null editable is refused before the type check.
	if (editable == null) {
        String entity = "DtsEditable superconcept";
        String msg = ApelMsgHandler.getInstance().getMsgText("DTS-0009", new String[] { entity }); 
		throw new IllegalArgumentException(msg);
	}
	
	if (editable instanceof OntylogConcept) {
		// superconcept is OntylogConcept
		setSuperconcept((OntylogConcept)editable);
	    Categories.uiModel().debug("DefiningConceptEditor.setRoleValue(): superconcept = (OntylogConceptWithNamespace): " + editable);
	}
	else {
        // Any editable other than an OntylogConcept is refused with a message.
        String msg = ApelMsgHandler.getInstance().getMsgText("DTSEDT-2033");
		throw new IllegalArgumentException(msg);
	}
}

/**
 * Gets fSuperconcept.
 * @return fSuperconcept.
 */
public OntylogConcept getSuperconcept() {
    return fSuperconcept;
}

/**
 * Sets and displays fSuperconcept as a fully qualified string.
 * @param superconcept Superconcept to set.
 */
public void setSuperconcept(OntylogConcept superconcept) {
	if (superconcept == null) {
        String entity = "OntylogConcept superconcept";
        String msg = ApelMsgHandler.getInstance().getMsgText("DTS-0009", new String[] { entity }); 
		throw new IllegalArgumentException(msg);
	}
	fSuperconcept = superconcept;
	// The name is qualified relative to the edited concept's namespace, so fConcept must already
	// be set here.
	String qualifiedName = TreeBuilder.getQualifiedName(superconcept, getConcept().getNamespaceId());
	getSuperconceptNameField().setText(qualifiedName);
}

/**
 * Is modification being done?
 * @return <code>true</code> if modification being done, <code>false</code> if not.
 */
public boolean isModify() {
    return fModify;
}

/**
 * Sets flag for modification.
 * @param modifyRole  <code>true</code> if modification being done, <code>false</code> if not.
 */
public void setModify(boolean modifyRole) {
    fModify = modifyRole;
}

/**
 * Handle drop actions.
 */
public void drop(DropTargetDropEvent event) {
	Categories.uiController().debug("DefiningConceptEditor.drop()");

	// if drop component, then try drop
	if (event.getDropTargetContext().getComponent().equals(getSuperconceptNameField())) {			
		boolean dropOk = true;
		try {				
			// The drop is accepted before the dropped data is read. Each path after this,
			// including the early returns and the exception path, reaches the finally block.
			event.acceptDrop(event.getDropAction());

			// Attempt to get identified concept
			DTSConcept idConcept = DtsDnd.getDtsConceptFromDropEvent(event);
			if (idConcept == null) {
				String msg = ApelMsgHandler.getInstance().getMsg("DTSEDT-2041");
				ApelApp.showInfoMsg(msg, "Concept not Idenitifed", this);
				return;
			}
            
			// Attempt to retrieve dropped object as concept with Namespace
			DtsEditable concept = DtsDnd.makeConceptWithNamespace(idConcept, true);
			if (concept == null) {
				String msg = ApelMsgHandler.getInstance().getMsg("DTSEDT-2042");
				ApelApp.showInfoMsg(msg, "Concept not Found", this);
				return;
			}

            // Concept and superconcept must be from the same namespace or linked namespace.
			OntylogConceptWithNamespace concept1 = this.getConcept();
			Namespace ns = concept.getNamespace();
			Namespace ns1 = concept1.getNamespace();
			Namespace linkedNS = NamespaceManager.findNamespaceById(ns1.getLinkedNamespaceId());
			// The dropped concept must come from the edited concept's own namespace or from the
			// namespace it links to. Otherwise the drop is refused with a message and the
			// superconcept stays unchanged.
			if ((ns.equals(ns1) == false) && (ns.equals(linkedNS) == false)) {
				String msg = ApelMsgHandler.getInstance()
						.getMsg(
							"DTSEDT-2031", new String[] { concept.getName(), ns1.getName(), linkedNS.getName()});
				ApelApp.showInfoMsg(msg, "Concept out of Scope", this);
				return;
			}
            
            // Superconcept must be OntylogConcept and, if the concept is defined, the same Kind as concept.
            if (concept instanceof OntylogConcept) {
                // The concept counts as defined when it has at least one fetched defining concept
                // or role. Only then must the dropped concept's kind match; an undefined concept
                // accepts a superconcept of any kind.
                if ((concept1.getFetchedDefiningConcepts().length + concept1.getFetchedDefiningRoles().length) > 0) {
                    OntylogConcept superconcept = (OntylogConcept)concept;
                    if (superconcept.getFetchedKind().equals(concept1.getFetchedKind())) {
				        // This goes through the DtsEditable overload, which checks the
				        // OntylogConcept type again and then sets and displays the qualified name.
				        setSuperconcept(concept);
                    }
                    else {
    				    String msg = ApelMsgHandler.getInstance().getMsg("DTSEDT-2032", 
                            new String[] { superconcept.getFetchedKind().getName(), concept.getName(), concept1.getFetchedKind().getName() });
    					ApelApp.showInfoMsg(msg, "Kind Mismatch", this);                        
                        return;
                    }                       
                }
	    		else {
    				setSuperconcept(concept);                
                } // if
            }
            else {
                // A dropped editable that is not an OntylogConcept is ignored without a message.
                return;
            } // if
		} 
        catch (Exception ex) {            
		    dropOk = false;
            String msg = ApelMsgHandler.getInstance().getMsg("DTSEDT-0015", 
                new String[] { "Exception" }  );        
            BeanContext.handleException(msg, ex);
		} 
        finally {
			// Completion is reported on every path once the drop has been accepted, whether or not
			// a superconcept was set.
			event.dropComplete(dropOk);
		}
    }
    else {
        // wrong component
        event.rejectDrop();
    } // if
}

/**
 * OK Button pressed. Attempt to add or replace a defining concept in the KB.
 */
private void actionPerformed_OK(ActionEvent e) {

	OntylogConceptWithNamespace concept = this.getConcept();	
	boolean success = false;
    
	// Modify mode replaces the superconcept the editor started with. Add mode adds the current
	// superconcept as another defining concept.
	if (isModify() == true) {
		success = fWriteMgr.replaceDefiningConceptInKB(concept, getOldSuperconcept(), getSuperconcept());
    }
    else {
		success = fWriteMgr.addDefiningConceptToKB(concept, getSuperconcept());
    } // if

	// The panel completes only when the write succeeds. On failure it stays open, so the user can
	// retry or cancel.
	if (success == true) {
		// Completion code 0 means OK and 1 means Cancel.
		super.panelComplete(0); // OK pressed
	}
}

/**
 * Cancel Button pressed.
 */
private void actionPerformed_Cancel(ActionEvent e) {
    super.panelComplete(1); // Cancel pressed
}

} // end class
