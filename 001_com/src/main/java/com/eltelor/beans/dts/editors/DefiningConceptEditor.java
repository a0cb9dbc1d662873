/*
 * A Swing panel for pairing a concept with its defining concept: the user drops concepts onto one
 * of two read-only name fields, then confirms with OK or leaves with Cancel. The inverse flag
 * picks the drop target, the defining-concept field when false and the concept field when true.
 * Each drop refetches the dropped concept with defined-view attributes and checks it against the
 * other side with validateDefiningConcept, storing it only when no error message comes back. On OK
 * the pair goes to the AttributeUpdater when one was given, otherwise to the WriteManager, and
 * panelComplete(0) follows only a reported success; Cancel calls panelComplete(1).
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.detailspanel.AbstractTreeBuilder;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

public class DefiningConceptEditor extends DTSBasePanel {
	
	//labels
    private static String DEFCONCEPT = resourceBundle.getString("Common.DefiningConcept");
    
    private static String CONCEPT = resourceBundle.getString("Common.Concept");
    
    
    //error messages
    private static String MISMATCH_ERROR = resourceBundle.getString("DefCon.Error.Mismatch");
    
    private static String SCOPE_ERROR = resourceBundle.getString("DefCon.Error.Scope");
    
    private static String CONCEPT_ERROR = resourceBundle.getString("DefCon.Error.Concept");
    
    private static String DROP_ERROR = resourceBundle.getString("DefCon.Error.Drop");
    
    private static String NULL_ERROR = resourceBundle.getString("DefCon.Error.NullObject");
    
    private static String NO_DEF_KIND_ERROR = resourceBundle.getString("DefCon.Error.NoKind"); 
    
    //titles
    private static String ERROR_TITLE = resourceBundle.getString("DefCon.Title.Error");
    
    private static String OK = resourceBundle.getString("Common.Button.OK");
    
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
 
    /**
     * Query descriptor used by fillDefinedViewAttributes; the static block below switches on
     * defined view attributes once, before any lookup can use it.
     */
    private static ConceptAttributeSetDescriptor DEFINING_CASD = 
    								new ConceptAttributeSetDescriptor("role value");
        
    
    static {
    	DEFINING_CASD.setDefinedViewAttributes(true);
    }
   
    private JPanel jPanel1 = new JPanel();
    
    private JTextField defConceptNameField = new JTextField();
    
    private JLabel defConceptLabel = new JLabel();
    
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    private BorderLayout borderLayout1 = new BorderLayout();
    
    private JLabel conceptLabel = new JLabel();
    
    private JTextField conceptNameField = new JTextField();
    
    private JPanel jPanel2 = new JPanel();
    
    private JButton cancelButton = new JButton();
    
    private JButton okButton = new JButton();
    
    private DTSEditorModuleMgr moduleMgr;
    
    /**
     * Chooses which field accepts drops and, on OK with an updater, whether the concept (true) or
     * the defining concept (false) is passed to it.
     */
    private boolean inverse;
    
    private OntylogConcept fConcept;
    
    /**
     * The values given through the public setters, kept apart from fConcept and fDefConcept, which
     * later drops replace; fOrigDefConcept is the old value passed to replaceDefiningConceptInKB.
     */
    private OntylogConcept fOrigConcept;
    
    private OntylogConcept fDefConcept;
    
    private OntylogConcept fOrigDefConcept;
    
    private AttributeUpdater updater;
    
    /**
     * True only when the last setter call left both concepts non-null; OK then updates or replaces
     * instead of adding. Drops never change it.
     */
    private boolean fModify;    
    
    private WriteManager fWriteMgr = WriteManager.getInstance();
    
    
    public DefiningConceptEditor(DTSEditorModuleMgr mgr, boolean inverse, AttributeUpdater updater) {
        this.moduleMgr = mgr;
        this.inverse = inverse;
        this.updater = updater;
        init();
    }
    
    /**
     * Each setter recomputes the modify flag from both current values, so after setConcept(a) and
     * setDefiningConcept(b) with both non-null the editor is in modify mode, while a later
     * setConcept(null) switches it back to add mode.
     */
    public void setConcept(OntylogConcept concept) throws IllegalArgumentException {
    	fOrigConcept = concept;
    	updateConcept(concept);
    	setModify(fConcept !=null && fDefConcept != null);
    }
    
    public void setDefiningConcept(OntylogConcept defConcept) {
    	fOrigDefConcept = defConcept;
    	updateDefiningConcept(defConcept);
    	setModify(fConcept !=null && fDefConcept != null);
    }
    
    private void init() {
        jPanel1.setLayout(gridBagLayout1);
        defConceptLabel.setText(createPrompt(DEFCONCEPT));
        this.setLayout(borderLayout1);
        conceptLabel.setText(createPrompt(CONCEPT));
        // Only the field that accepts drops is enabled and white; both stay non-editable, so drag
        // and drop is the only way to change either name.
        conceptNameField.setEnabled(inverse);
        conceptNameField.setEditable(false);
        if (inverse) {
        	conceptNameField.setBackground(Color.white);
        	conceptNameField.setTransferHandler(new ConceptDropHandler(false));
        	conceptNameField.setDropMode(DropMode.INSERT);
        }
        defConceptNameField.setEnabled(!inverse);
        defConceptNameField.setEditable(false);
        if (!inverse) {
        	defConceptNameField.setBackground(Color.white);
        	defConceptNameField.setTransferHandler(new ConceptDropHandler(true));
        	defConceptNameField.setDropMode(DropMode.INSERT);
        }
        cancelButton.setText(CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerformed_Cancel(e);
            }
        });
        okButton.setText(OK);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                actionPerformed_OK(e);
            }
        });
        jPanel1.add(defConceptLabel,
        			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
        									GridBagConstraints.LINE_END, 
        									GridBagConstraints.NONE,
        									new Insets(4, 4, 4, 4), 0, 0));
        jPanel1.add(defConceptNameField,
        			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
        									GridBagConstraints.LINE_START, 
        									GridBagConstraints.HORIZONTAL,
        									new Insets(4, 4, 4, 4), 0, 0));
        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(conceptLabel,
        			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
        									GridBagConstraints.LINE_END, 
        									GridBagConstraints.NONE,
        									new Insets(4, 4, 4, 4), 0, 0));
        jPanel1.add(conceptNameField,
        			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
        									GridBagConstraints.HORIZONTAL,
        									new Insets(4, 4, 4, 4), 0, 0));
        jPanel2.add(okButton, null);
        jPanel2.add(cancelButton, null);
        this.add(jPanel2, BorderLayout.PAGE_END);
        // Runs after all components are added, so the height comes from the filled layout; only
        // the width is fixed at 450.
        this.setPreferredSize(new Dimension(450, getPreferredSize().height));
    }
    
    private OntylogConcept getOrigConcept() {
    	return fOrigConcept;
    }
    
    public OntylogConcept getConcept() {
    	return fConcept;
    }
    
    private OntylogConcept getOrigDefConcept() {
    	return fOrigDefConcept;
    }
    
    
    private OntylogConcept getDefConcept() {
    	return fDefConcept;
    }
    
    private boolean isModify() {
    	return fModify;
    }
    
    private void setModify(boolean modify) {
    	fModify = modify;
    }
    
    /**
     * A null concept clears both the stored value and the field text to an empty string.
     */
    private void updateConcept(OntylogConcept con) {
    	fConcept = con;
    	String name = "";
    	if (con != null) {
    		name = AbstractTreeBuilder.getNSQualifiedName(con, con.getNamespaceId());
    	}
    	conceptNameField.setText(name);    	
    }
    
    private void updateDefiningConcept(OntylogConcept con) {
    	fDefConcept = con;
    	String name = "";
    	if (con != null) {
    		name = AbstractTreeBuilder.getNSQualifiedName(con, con.getNamespaceId());
    	}    	
    	defConceptNameField.setText(name);
    }
    
    /**
     * Looks the concept up again by id and namespace id with DEFINING_CASD; any exception from the
     * query reaches importData, which reports DROP_ERROR.
     */
    private OntylogConcept fillDefinedViewAttributes(OntylogConcept con) throws Exception {
    	return (OntylogConcept) DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(
				con.getId(), con.getNamespaceId(), DEFINING_CASD);
    }
    
    /**
     * Both concepts must be set, else a NULL_ERROR message naming the missing side is shown and
     * nothing is written. Example: inverse false, modify true and no updater call
     * replaceDefiningConceptInKB(concept, original defining concept, new defining concept).
     */
    private void actionPerformed_OK(ActionEvent e) {
    	OntylogConcept concept = getConcept();
    	if (concept == null) {
    		moduleMgr.showErrorMessage(MessageFormat.format(NULL_ERROR, CONCEPT), 
    									ERROR_TITLE,
    									this);
    		return;
    	}
    	OntylogConcept defConcept = getDefConcept();
    	if (defConcept == null) {
    		moduleMgr.showErrorMessage(MessageFormat.format(NULL_ERROR, DEFCONCEPT), 
					ERROR_TITLE,
					this);
    		return;
    	}    	
    	// Stays false on any path that writes nothing, such as an inverse edit in modify mode
    	// without an updater, so the panel is then not completed.
    	boolean success = false;
    	if (updater != null) {
    		if (inverse) {
	    		if (isModify()) {
					success = updater.updateAttribute(concept);
	    		} else {
	    			success = updater.addAttribute(concept);
	    		}
			} else {
	    		if (isModify()) {
					success = updater.updateAttribute(defConcept);
	    		} else {
	    			success = updater.addAttribute(defConcept);
	    		}
			}    			
    	} else {
    		if (inverse) {
	    		// modifying an inverse defining concept is not written to the KB
	    		if (!isModify()) {
	    			success = fWriteMgr.addDefiningConceptToKB(concept, defConcept);
	    		}
			} else {
	    		if (isModify()) {
					success = fWriteMgr.replaceDefiningConceptInKB(concept, getOrigDefConcept(), defConcept);
	    		} else {
	    			success = fWriteMgr.addDefiningConceptToKB(concept, defConcept);
	    		}
			}  
    	}
    	if (success) {
    		panelComplete(0);
    	}
    }
    
    private void actionPerformed_Cancel(ActionEvent e) {
        panelComplete(1);
    }
    
    /**
     * Transfer handler for the two name fields; isDefCon tells whether a drop sets the defining
     * concept or the concept.
     */
    class ConceptDropHandler extends TransferHandler {
    	
    	private boolean isDefCon;
    	
    	ConceptDropHandler(boolean defCon) {
    		isDefCon = defCon;
    	}
    	
		/**
		 * Reads the transfer data itself, not just the flavor, so only a non-null OntylogConcept
		 * is accepted; any exception while reading rejects the drop.
		 */
		public boolean canImport(TransferSupport trans) {
			if (!trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor)) {
				return false;
			}
			try {
				DTSConcept con = (DTSConcept)trans.getTransferable().getTransferData(DTSDataFlavor.conceptFlavor);
				return (con != null && (con instanceof OntylogConcept));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		
		/**
		 * The dropped concept is refetched and validated against the value already held for the
		 * other side. That side must be set first: validateDefiningConcept reads both arguments,
		 * so a null there throws, and the catch shows DROP_ERROR.
		 */
		public boolean importData(TransferSupport trans) {
			try {
				DTSConcept con = (DTSConcept)trans.getTransferable().getTransferData(DTSDataFlavor.conceptFlavor);
				OntylogConcept defConcept;
				OntylogConcept concept;
				if (isDefCon) {
					defConcept = fillDefinedViewAttributes((OntylogConcept)con);
					concept = getConcept();
				} else {
					concept = fillDefinedViewAttributes((OntylogConcept)con);
					defConcept = getDefConcept();
				}	
				String err = validateDefiningConcept(concept, defConcept);
		    	if (err != null) {
		    		moduleMgr.showErrorMessage(err, 
		    									ERROR_TITLE,
		    									DefiningConceptEditor.this);
		    		return false;
		    	}
		    	// Only the dropped side is stored; the target field's text is then set again from
		    	// the dropped object rather than the refetched one.
		    	if (isDefCon) {
		    		updateDefiningConcept(defConcept);
		    	} else {
		    		updateConcept(concept);
		    	}
				((JTextField)trans.getComponent()).setText(
						AbstractTreeBuilder.getNSQualifiedName(con, con.getNamespaceId()));
		    	return true;			
			} catch (Exception e) {
				e.printStackTrace();
				moduleMgr.showErrorMessage(DROP_ERROR, 
											ERROR_TITLE,
											DefiningConceptEditor.this);
				return false;
			}
		}
    	
    }
    
    /**
     * Returns null when the pair is valid, otherwise the first error found, checked in this order:
     * the defining concept needs a fetched kind, then a namespace in scope, then a kind matching
     * the concept's. Example: concept in namespace 5 linked to 3 accepts a defining concept from 5
     * or 3 and gives SCOPE_ERROR for 7; with no link only 5 passes.
     */
    public static String validateDefiningConcept(OntylogConcept concept, OntylogConcept defConcept) {
    	if (defConcept.getFetchedKind() == null || defConcept.getFetchedKind() == Kind.NO_KIND) {
    		return NO_DEF_KIND_ERROR;
    	} 
    	int defNSId = defConcept.getNamespaceId();
    	int conceptNSId = concept.getNamespaceId();
    	Namespace space = NamespaceManager.findNamespaceById(conceptNSId);
    	int linkedNSId = space.getLinkedNamespaceId();
		// A negative linked id is handled as no linked namespace, leaving the concept's own
		// namespace as the only allowed one.
		if (linkedNSId < 0) {
			if (defNSId != conceptNSId) {
				return SCOPE_ERROR;
			}
		} else if (defNSId != conceptNSId && defNSId != linkedNSId) {
			return SCOPE_ERROR;
		}
		// The kind check is skipped when the concept has no fetched kind; the defining concept's
		// kind is known non-null here because of the first check.
		Kind kind = concept.getFetchedKind();
		if (kind != null && kind != Kind.NO_KIND && !defConcept.getFetchedKind().equals(kind)) {  
							
			return MessageFormat.format(MISMATCH_ERROR, kind);
		}
		return null;

    }
    
}
