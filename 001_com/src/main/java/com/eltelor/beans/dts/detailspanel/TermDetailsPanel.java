/*
 * Shows one term as an editable tree in a details panel, with a version selector below it and New
 * and Delete buttons above it. The focused term is always fetched through prepareFocus, which
 * loads the term's version list and takes the snapshot for the chosen date, or uses a placeholder
 * when no snapshot exists. Dropping a term moves the focus to it. Dropping a property, synonym,
 * association or concept in copy mode attaches a copy to the focused term. In batch mode that copy
 * goes into termTreeMgr, and otherwise it is written straight to the knowledge base through
 * WriteManager. Term, concept, namespace and KB-type events reload the focus, but only when doing
 * so will not throw away unsaved edits.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.editors.AssociationEditor;
import com.eltelor.beans.dts.editors.SynonymEditor;
import com.eltelor.beans.dts.panels.NewConceptPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.plugin.transferable.InverseSynonymTransferable;
import com.eltelor.beans.dts.plugin.transferable.InverseTermAssociation;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class TermDetailsPanel extends AbstractDetailsPanel
{
    /**
     * Localized strings are read once, when the class loads, from the inherited resourceBundle;
     * some are used as MessageFormat patterns that take the term label and name.
     */
    private static String TERM_NAME            = resourceBundle.getString("Common.Term");
    private static String PERM_DELETE_MESS     = resourceBundle.getString("Common.Message.PermDelete");
    private static String NO_REDO_MESS         = resourceBundle.getString("Common.Message.NoRedo");
    
    private static String TERM_ASSOCIATIONS_MESS = resourceBundle.getString("Detail.Message.TermAssociations");
    
    private static String NEW_TERM_TITLE       = resourceBundle.getString("Detail.Title.NewTerm");
    private static String ASSOCIATION_TITLE    = resourceBundle.getString("Association.Title");
    private static String SYNONYM_TITLE        = resourceBundle.getString("Synonym.Title");
    private static String CONFIRM_TITLE        = resourceBundle.getString("Common.Title.Confirm");
    private static String ERROR_TITLE          = resourceBundle.getString("Detail.Title.Error");

    private static String VERSION_ERROR        = resourceBundle.getString("Tree.Error.Version");
    private static String DROP_ERROR           = resourceBundle.getString("Detail.Error.Drop");
    private static String PROPERTY_DROP_ERROR  = resourceBundle.getString("Detail.Error.PropertyDrop");
    private static String TERM_DROP_ERROR      = resourceBundle.getString("Detail.Error.TermDrop");
    private static String TERM_LOAD_ERROR      = resourceBundle.getString("Detail.Error.TermLoad");
    private static String SYNONYM_LOAD_ERROR   = resourceBundle.getString("Synonym.Error.Load");
    private static String ASSOCIATION_LOAD_ERROR = resourceBundle.getString("Association.Error.Load");

    private static final String NO_ASSN_TYPES_ERROR = resourceBundle.getString("Detail.Error.NoAssnTypes");
    private static final String NO_SYN_TYPES_ERROR = resourceBundle.getString("Detail.Error.NoSynTypes");
    private static final String VERSIONED_ERROR =  resourceBundle.getString("Detail.Error.Versioned");
    
    /**
     * Created lazily by getVersionPanel; buildPanel calls that method before enableButtons, so
     * this field is set by the time enableButtons reads it.
     */
    private VersionSelectPanel versionPanel;
    /**
     * Assigned in buildPanel and read by enableButtons through getRoot, so it must exist before
     * enableButtons first runs.
     */
    private TermTreeMgr termTreeMgr;

    /**
     * Set only after the new-term dialog is confirmed outside batch mode; termNew reads it so the
     * next NEW term event moves the focus to that term, then clears it.
     */
    private boolean addingNew = false;
    
    
    /**
     * Same as the full constructor, with no parent details panel.
     */
    TermDetailsPanel(DTSEditorModuleMgr moduleMgr, boolean displayOnly,  boolean isFloating)
    {
        this(moduleMgr, displayOnly, null, isFloating);
    }

    /**
     * buildPanel runs after the super constructor, because it reads the displayOnly value stored
     * there.
     */
    TermDetailsPanel(DTSEditorModuleMgr moduleMgr, boolean displayOnly, DetailsPanel dp,  boolean isFloating)
    {
        super(moduleMgr, DetailsPanel.Type.TERM, displayOnly, dp);
        buildPanel(isFloating);
    }

    /**
     * isDetail has no effect here: the panel always shows New followed by Delete.
     */
    protected JButton[] getActionButtons(boolean isDetail)
    {
        return new JButton[] {getNewButton(), getDeleteButton() };
    }
    
    /**
     * Delete is enabled only when a root term exists, it has no unsaved changes, it is not a new
     * term, the panel is editable, the current version is shown and the term's namespace is
     * writable; when there is no root, Delete stays disabled.
     */
    protected void enableButtons()
    {
        super.enableButtons();
        Term t = termTreeMgr.getRoot();
        boolean canDelete = false;
        if (t != null)
        {
            canDelete = !isDirty(true) && !isNew() &&
                      !isDisplayOnly() && 
                      versionPanel.isCurrentVersion() &&
                      NamespaceManager.isWritePermissibleNamespace(t.getNamespaceId());
            
        }
        getDeleteButton().setEnabled(canDelete);
        // Version selection is locked whenever there are unsaved edits.
        getVersionPanel().enablePanel(!isDirty(true), false);
    }

    protected void doNew()
    {
        doNewTerm();
    }

    /**
     * A published term is refused with an error. Otherwise the confirmation text has three parts:
     * the permanent-delete warning with the term's name, the number of fetched inverse term
     * associations (for example 3 if three other terms point at it), and the no-redo warning.
     */
    protected void doDelete()
    {
        Term t = (Term)getTreeMgr().getRoot();
        if(isPublishedObject(t))
        {
            ApelApp.showErrorMsg(MessageFormat.format(VERSIONED_ERROR, new Object[] {TERM_NAME}), ERROR_TITLE, this);
            return;
        }
        
        String message;
        message = MessageFormat.format(PERM_DELETE_MESS, new Object[] {TERM_NAME, t.getName()});
        message = 
          message + "\n\n" + 
          MessageFormat.format(TERM_ASSOCIATIONS_MESS, new Object[] {new Integer(t.getFetchedInverseTermAssociations().length)});

        message = message + "\n\n" + NO_REDO_MESS;
        
        // Nothing is deleted unless the user presses OK; Cancel or closing the dialog leaves the
        // term as it is.
        if (JOptionPane.showConfirmDialog
            (this, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
          WriteManager.getInstance().deleteTermFromKB(t, false);
        }
    }
    
    public void setAddingNew(boolean addingNew)
    {
        this.addingNew = addingNew;
    }

    /**
     * The version panel is disabled whatever the value of enabled; loadVersions turns it on again
     * when a term is loaded.
     */
    public void enablePanel(boolean enabled)
    {
        super.enablePanel(enabled);
        getVersionPanel().enablePanel(false);
    }

    /**
     * Expects a Term; any other object causes a ClassCastException.
     */
    protected boolean isNew(Object obj)
    {
        return isNewTerm((Term) obj);
    }

    /**
     * Reloads with reloadVersions set to true, so the version list is rebuilt and the snapshot at
     * its ending date is used.
     */
    protected Object reloadObject(Object updateFocus)
    {
        return prepareFocus((Term) updateFocus);
    }
    
    /**
     * With no focus the panel is read-only; otherwise it needs both editable mode and a
     * write-permissible namespace.
     */
    protected boolean isWritePermission()
    {
      Term t = (Term)getFocus();
      if (t == null)
      {
        return false;
      }
      else return (!isDisplayOnly() && NamespaceManager.isWritePermissibleNamespace(t.getNamespaceId()));
    }

////SWING METHODS/////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void buildPanel(boolean isFloating)
    {
        // getVersionPanel is called while termTreeMgr is built, so the panel exists before it is
        // added at the bottom and before enableButtons runs.
        add(getTopPanel(isFloating), BorderLayout.PAGE_START);
        termTreeMgr = new TermTreeMgr(this, displayOnly, getVersionPanel());
        add(getTreePanel(termTreeMgr), BorderLayout.CENTER);
       
        add(getVersionPanel(), BorderLayout.PAGE_END);
        enableButtons();
    }

    private JComponent getTopPanel(boolean isFloating)
    {
        return getActionPanel(isFloating);
    }
    
    /**
     * The listener is added only once, inside the null check. DATE_SELECTED loads the snapshot at
     * the picked date, and any other event uses the ending date. reloadVersions is false so the
     * version list the user is choosing from is kept.
     */
    protected VersionSelectPanel getVersionPanel()
    {
        if (versionPanel == null)
        {
            versionPanel = new VersionSelectPanel(true);
        	getVersionPanel().addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			Term t;
        			
        			// DATE_SELECTED: a specific version was selected
        			if (e.getID() == VersionSelectPanel.DATE_SELECTED) {
        				t = prepareFocus((Term) getFocus(), versionPanel.getSelectedDate(), false);          			
        			}
        			else {
        				t = prepareFocus((Term) getFocus(), versionPanel.getEndingDate(), false); 
        			}
        			
        			// setFocus is passed false, unlike drop refocusing, which uses the
        			// one-argument form.
        			setFocus(t, false);
        		}
        	});   
        }
        return versionPanel;
    }

////UTILITY METHODS///////////////////////////////////////////////////////////////////////////////////////////////////////////

    private Term prepareFocus(Term t)
    {
    	// The null date is ignored because reloadVersions is true: the date comes from the freshly
    	// loaded version list.
    	return prepareFocus(t, null, true);
    }
    
    /**
     * Returns null for a null term or when loading fails. A new term is returned unchanged, since
     * it has no stored versions to snapshot.
     */
    private Term prepareFocus(Term t, Date versionDate, boolean reloadVersions)
    {
      if (t == null)
      {
    	System.out.println("update term is null");
        return null;
      }
 
      Term newTerm;
      Date snapDate = null;

      // loadVersions returns null if it fails, and the snapshot is then requested with a null
      // date.
      if(reloadVersions)
    	  snapDate = loadVersions(t);
      else
    	  snapDate = versionDate;

      try
      {

        if(isNewTerm(t)) newTerm = t;
        else
        {
            newTerm = DtsDnd.getTermSnapshot(t, snapDate);
        }
      }
      catch (Exception ex)
      {
    	 handleException(TERM_LOAD_ERROR, ex);
         return null;
      }
      // When no snapshot exists for a known date, a placeholder with an empty code is shown. When
      // the date is also null the result stays null.
      if (newTerm == null && snapDate != null)
      {
    	  LoggerForListeners.get().debug("creating undefined term");
    	  newTerm = new UndefinedTerm(t, snapDate);
      }
      
      return newTerm;
    }

    /**
     * Three cases, keyed on the code: null term gives false; a code of exactly "" marks a
     * placeholder and gives false; a code that is empty only after trimming, such as " ", gives
     * true. "ABC" gives false. The code must not be null.
     */
    static boolean isNewTerm(Term t)
    {
      if(t == null) return false;
      
      if(isUndefinedTerm(t))
    	  return false;
      
      return (t.getCode().trim().equals(""));
    }
    
    /**
     * Matches only the exact empty code, so a whitespace code counts as new rather than undefined;
     * t must be non-null.
     */
    static boolean isUndefinedTerm(Term t)
    {
        return(t.getCode().equals(""));
    }
    
    /**
     * Placeholder for a term with no snapshot at the chosen date: it keeps the name, id and
     * namespace, and its empty code is what isUndefinedTerm tests.
     */
    private class UndefinedTerm extends Term
    {
      static final long serialVersionUID = 1L;
      
      UndefinedTerm(Term t, Date d)
      {
        super(t.getName(), t.getId(), "", t.getNamespaceId());
        this.setSnapshotDate(d);
      }
    }


    /**
     * Turns the version panel on and fills it for t, then returns its ending date. If any step
     * fails, VERSION_ERROR is reported and null is returned.
     */
    private Date loadVersions(Term t)
    {
        try
        {
        	getVersionPanel().enablePanel(true);
            getVersionPanel().loadVersion(t);
            return getVersionPanel().getEndingDate();
        }
        catch (Exception ex)
        {
        	handleException(VERSION_ERROR, ex);
        }
        
        return null;
    }
    
////DROP METHODS//////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected boolean isDropAcceptable(TransferHandler.TransferSupport support)
    {
        // A paste with no drop location is handled as a COPY.
        int dropAction = support.isDrop() ? support.getDropAction() : TransferHandler.COPY;
        Transferable transferable = support.getTransferable();
        // An empty or display-only panel only takes terms, and doDrop then uses them to change the
        // focus.
        if (isTreeEmpty() || isDisplayOnly()) return transferable.isDataFlavorSupported(DTSDataFlavor.termFlavor);
        if (!isWritePermission()) 
        {
            return false;
        }
        
        // handle multi flavor object
        if (transferable.isDataFlavorSupported(DTSDataFlavor.multiFlavor))
        {
        	// A multi-object transfer is judged object by object and never reaches the
        	// single-flavor checks below.
        	return isValidMultiTransferable(transferable, dropAction);
        }
        
        // COPY attaches the dropped item to the focused term, so each item kind is checked for
        // write access. Concepts are always accepted because they only open the synonym editor.
        if (dropAction == TransferHandler.COPY)
        {    
            if (transferable.isDataFlavorSupported(DTSDataFlavor.propertyFlavor)) 
            {
            	return isWritableProperty(transferable,ModifiesItemType.TERM);
            }    

            if (transferable instanceof InverseSynonymTransferable)
            {
                return isWritableSynonym(transferable);
            }
            
            if (transferable.isDataFlavorSupported(DTSDataFlavor.termAssociationFlavor) ||
                transferable.isDataFlavorSupported(DTSDataFlavor.inverseTermAssociationFlavor))
            {
            	return isWritableTermAssociation(transferable);
            }
    
            if(transferable.isDataFlavorSupported(DTSDataFlavor.conceptFlavor))
            {            
                return true;
            }
        }
        
        // Terms are accepted for any action: MOVE refocuses and COPY opens the association editor.
        if (transferable.isDataFlavorSupported(DTSDataFlavor.termFlavor))
        {        	
            return true;
        }
        return false;
    }
    
    /**
     * Every object must pass or the whole drop is rejected. Properties pass only under COPY;
     * synonyms and both association forms are checked under any action; any other object, such as
     * a Term or concept, fails at once. An empty vector passes. On an extraction error it logs,
     * reports and returns false.
     */
    private boolean isValidMultiTransferable(Transferable transferable, int dropAction)
    {
    	if (!transferable.isDataFlavorSupported(DTSDataFlavor.multiFlavor))
    	{
    		return false;
    	}
    	try
    	{
    		// The multi flavor is assumed to carry a Vector; anything else throws, and the catch
    		// below rejects the drop.
    		Vector<Object> objs = (Vector<Object>)transferable.getTransferData(DTSDataFlavor.multiFlavor);
    		for(Iterator<Object> iter = objs.iterator(); iter.hasNext(); )
    		{
    			Object obj = iter.next();
    	        if (dropAction == TransferHandler.COPY)
    	        {       
	    			if(obj instanceof DTSProperty)
	    			{
	    				if(isWritableProperty((DTSProperty)obj,ModifiesItemType.TERM))
	    				{
	    					continue;
	    				}
	    			} 
                }
    			if(obj instanceof Synonym)
    			{
    				if (isWritableSynonym((Synonym)obj))
    				{
    					continue;
    				}
    			} 
    			if(obj instanceof TermAssociation)
    			{
    				if (isWritableTermAssociation((TermAssociation)obj))
    				{
    					continue;
    				}
    			} 
    			if(obj instanceof InverseTermAssociation)
    			{
    				if (isWritableTermAssociation(((InverseTermAssociation)obj).getTermAssociation()))
    				{
    					continue;
    				}
    			}
    			// make sure all objects are valid
    			// if one is invalid, return false
    			return false;
    		}
    		// all objects passed the test
    		return true;
    	}
    	catch (Exception excp)
    	{
    		Categories.ui().error("Exception extracting object from drop event.", excp);
    		handleException(DROP_ERROR, excp);    		
    	}
    	return false;        
    }

    /**
     * In batch mode each selected node is only removed from termTreeMgr. Otherwise the node's
     * attribute type decides which KB delete runs, and types outside the four listed cause no
     * delete.
     */
    protected void cutData(Transferable transferable)
    {
    	TreePath[] selPaths = getDTSApelTree().getTreeView().getSelectionPaths();

    	if (selPaths != null)
    	{
    		for(TreePath path : selPaths)
    		{
    			ApelTreeNode treeNode = (ApelTreeNode)path.getLastPathComponent();
    			if (isBatchMode())
    			{
    				termTreeMgr.deleteAttribute(treeNode);
    			}
    			else
    			{
    				// Each selected node's user object must be a ConceptAttribute; any other
    				// object throws a ClassCastException.
    				DTSAttributeType attrType = ((ConceptAttribute)treeNode.getUserObject()).getAttributeType();
    				Object obj = (((ConceptAttribute)treeNode.getUserObject()).getNewAttributeObject());
    				switch (attrType)
    				{
    				case TERM_PROPERTIES:
    					WriteManager.getInstance().deleteTermPropertyFromKB((Term)getFocus(), (DTSProperty)obj);
    					break;
    				case INVERSE_SYNONYMS:
    					WriteManager.getInstance().deleteSynonymFromKB((Synonym)obj);
    					break;
    				// Forward and inverse term associations are both removed by the same call on
    				// the association object.
    				case INVERSE_TERM_ASSOCIATIONS:
    					WriteManager.getInstance().deleteTermAssocFromKB((TermAssociation)obj);
    					break;
    				case TERM_ASSOCIATIONS:
    					WriteManager.getInstance().deleteTermAssocFromKB((TermAssociation)obj);
    					break;
    				}
    			}
    		}
    	}
    }

    /**
     * A cut-and-paste drop is always handled as a move, so it refocuses on the pasted term and
     * reports success.
     */
    protected boolean doDrop(Transferable transferable) throws Exception
    {
        // for Cut & Paste
        handleMoveDrop(transferable);
        return true;
    }
    

    /**
     * MOVE, display-only or an empty tree: the panel switches to the dropped term. COPY: the item
     * is added to the focused term. Any other action, such as LINK, is refused.
     */
    protected boolean doDrop(TransferHandler.TransferSupport support) throws Exception
    {
        int dropAction = support.isDrop() ? support.getDropAction() : TransferHandler.COPY;
          if (dropAction == TransferHandler.MOVE || isDisplayOnly() || isTreeEmpty())
          {
              handleMoveDrop(support.getTransferable());
              return true;
          }
          else if (dropAction == TransferHandler.COPY)
          {
            handleCopyDrop(support.getTransferable());
            return true;
          }
          return false;
    }
    
    /**
     * Only the first object of a multi-selection is used; an empty selection throws inside the try
     * and reports DROP_ERROR. If no term can be extracted, TERM_DROP_ERROR is shown and the focus
     * is left unchanged.
     */
    private void handleMoveDrop(Transferable trans)
    {
        Term newTerm = null;
        try
        {
            Vector<Object> multiSel = DtsDnd.checkForMultiDrop(trans);
            if (multiSel != null)
            {
                newTerm = DtsDnd.getTermFromDropObject(multiSel.get(0));
            }
            else
            {
                newTerm = DtsDnd.getTermFromTransferable(trans);
                Date snapDate = null;
                
                if (newTerm != null)
                {
                    snapDate = newTerm.getSnapshotDate();
                }
                
                LoggerForListeners.get().debug(" DROP TERM: " + newTerm);
                LoggerForListeners.get().debug("SNAPSHOT DATE: " + snapDate);
            }
        }
        catch (Exception excp)
        {
            Categories.ui().error("Exception extracting object from drop event.", excp);
            handleException(DROP_ERROR, excp);
            
            return;
        }
        if (newTerm == null)
        {
            ApelApp.showErrorMsg(TERM_DROP_ERROR, this);
        }
        else
        {
            setFocus(newTerm);
        }
    }
    

    /**
     * A multi transfer sends each object to the matching create or editor method and skips unknown
     * types. A single transfer goes to the first matching flavor in the fixed order below. The
     * create methods' boolean results are ignored. An exception stops the loop, but objects
     * already added stay added.
     */
    protected void handleCopyDrop(Transferable trans)
    {
        try
        {
            if (trans.isDataFlavorSupported(DTSDataFlavor.multiFlavor))
            {
            	Vector<Object> objs = (Vector<Object>)trans.getTransferData(DTSDataFlavor.multiFlavor);
            	for (Object obj : objs)
            	{
            		if (obj instanceof DTSProperty)
        			{
            			createProperty((DTSProperty)obj);
        			}
            		else if (obj instanceof Synonym)
                	{
            			createInverseSynonym((Synonym)obj);
                	}
            		else if (obj instanceof TermAssociation)
                	{
            			createTermAssociation((TermAssociation)obj, false);
                	}
            		else if (obj instanceof InverseTermAssociation)
                	{
            			createTermAssociation(((InverseTermAssociation)obj).getTermAssociation(), true);
                	}
            		else if (obj instanceof DTSConcept)
            		{
            			openSynonymEditor((DTSConcept)obj);
            		}
            		else if (obj instanceof Term)
            		{
            			openAssociationEditor((Term)obj);
            		}
            	}
            }
            else
            {
	            if (trans.isDataFlavorSupported(DTSDataFlavor.propertyFlavor))
	            {
	                DTSProperty prop = (DTSProperty)trans.getTransferData(DTSDataFlavor.propertyFlavor); 
	                createProperty(prop); 
	            }
	            else if (trans.isDataFlavorSupported(DTSDataFlavor.synonymFlavor))
	            {
	                Synonym syn = (Synonym)trans.getTransferData(DTSDataFlavor.synonymFlavor); 
	                createInverseSynonym(syn);                
	            }
	            else if(trans.isDataFlavorSupported(DTSDataFlavor.termAssociationFlavor))
	            {
	                TermAssociation assoc = (TermAssociation)trans.getTransferData(DTSDataFlavor.termAssociationFlavor);
	                createTermAssociation(assoc, false);
	            }
	            else if(trans.isDataFlavorSupported(DTSDataFlavor.inverseTermAssociationFlavor))
	            {
	                TermAssociation assoc = (TermAssociation)trans.getTransferData(DTSDataFlavor.inverseTermAssociationFlavor);
	                createTermAssociation(assoc, true);            
	            }
	            else if (trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor))
	            {
	                DTSConcept concept = (DTSConcept)trans.getTransferData(DTSDataFlavor.conceptFlavor);
	                openSynonymEditor(concept);
	            }
	            else if(trans.isDataFlavorSupported(DTSDataFlavor.termFlavor))
	            {
	                Term term = (Term) trans.getTransferData(DTSDataFlavor.termFlavor);
	                openAssociationEditor(term);
	            }
            }
        }
        catch (Exception ex)
        {
        	handleException(DROP_ERROR, ex);
        }
    }

    /**
     * Copies the association type and qualifiers. Forward places the focus as source: A→B dropped
     * on focus F gives F→B. Inverse places the focus as target: the same drop gives A→F. In batch
     * mode the result is staged in termTreeMgr under the matching attribute type; otherwise it is
     * written to the KB.
     */
    private boolean createTermAssociation(TermAssociation termAssoc, boolean inverse)
    {
        AssociationType aType = termAssoc.getAssociationType();    
        DTSQualifier [] dtsQ = termAssoc.getFetchedQualifiers();
        Term term1 = null;
        Term term2 = null;

        if (inverse)
        {
            term2 = (Term) getFocus();
            term1 = termAssoc.getFromTerm();        	
        }
        else 
        {
        	term1 = (Term) getFocus();
        	term2 = termAssoc.getToTerm();
        }
        TermAssociation assn = WriteManager.getInstance().buildTermAssociation(term1, term2, aType, dtsQ);
        if (isBatchMode())
        {
        	return termTreeMgr.addAttribute(assn, inverse ? DTSAttributeType.INVERSE_TERM_ASSOCIATIONS : DTSAttributeType.TERM_ASSOCIATIONS);
        }
        else
        {
        	return WriteManager.getInstance().addTermAssociationToKB(assn);
        }
    }

    /**
     * The new synonym links the dropped synonym's concept to the focused term and keeps its type
     * and preferred flag.
     */
    private boolean createInverseSynonym(Synonym synAssoc)
    {
        AssociationType synonType = synAssoc.getAssociationType();
        DTSConcept concept = synAssoc.getConcept();
        boolean isPreferred = synAssoc.isPreferred();
        Term focusTerm = (Term) getFocus();

        Synonym syn = WriteManager.getInstance().buildSynonym(concept, focusTerm, synonType, isPreferred);
        if (isBatchMode())
        {
        	return termTreeMgr.addAttribute(syn, DTSAttributeType.INVERSE_SYNONYMS);
        }
        else
        {
        	return WriteManager.getInstance().addSynonymToKB(syn);
        }
    }
    
    /**
     * Only the type, value and qualifiers are carried over into a freshly built property for the
     * focused term.
     */
    private boolean createProperty(DTSProperty property)
    {
        DTSPropertyType propType = property.getPropertyType();
        String value = property.getValue();
        DTSQualifier [] dtsQ = property.getFetchedQualifiers();
        Term term = (Term) getFocus();
        DTSProperty prop = WriteManager.getInstance().buildProperty(propType, value, dtsQ);
        if (isBatchMode())
        {
        	return termTreeMgr.addAttribute(prop, DTSAttributeType.TERM_PROPERTIES);
        }
        else return WriteManager.getInstance().addTermPropertyToKB(term, prop);
    }
    
    /**
     * The focus is preset as the "from" item and the dropped term as the "to" item. In batch mode
     * the editor gets termTreeMgr, with its editNode cleared first; otherwise it gets null.
     */
    private void openAssociationEditor(Term dropItem)
    {
        try
        {
        	if (isBatchMode()) termTreeMgr.editNode = null;
        	        	
            AssociationEditor assocEd = new AssociationEditor(moduleMgr, false, isBatchMode() ? termTreeMgr : null);
            assocEd.setFromItemCbo((Term) getFocus(), false);
            assocEd.setToItemCbo(dropItem, false);
            BeanContext.getInstance().showPanel(assocEd, ASSOCIATION_TITLE, 500, 350);
        }
        catch (Exception ex)
        {
        	handleException(ASSOCIATION_LOAD_ERROR, ex);
        }
    }
    
    /**
     * In batch mode the editor receives termTreeMgr, with editNode cleared first; otherwise null.
     * Any failure reports SYNONYM_LOAD_ERROR.
     */
    private void openSynonymEditor(DTSConcept dropItem)
    {
        try
        {
        	if (isBatchMode()) termTreeMgr.editNode = null;

        	SynonymEditor synEditor = new SynonymEditor(moduleMgr, isBatchMode() ? termTreeMgr : null);
            synEditor.setTerm((Term) getFocus());
            synEditor.setSynonymTypes();
            synEditor.setConcept(dropItem);
            BeanContext.getInstance().showPanel(synEditor, SYNONYM_TITLE, 0, 0);
        }
        catch (Exception ex)
        {
        	handleException(SYNONYM_LOAD_ERROR, ex);
        }
    }
    
    /**
     * Starts in the focused term's namespace when it is writable; otherwise, or when there is no
     * focus, it uses the current local namespace.
     */
    private void doNewTerm()
    {
        Namespace ns = null;
        if (getFocus() != null)
        {
            ns =  NamespaceManager.findNamespaceById(((Term)getFocus()).getNamespaceId());
            if (ns != null)
            {
                if (!ns.isWritable())
                {
                    ns = null;
                }
            }
        }
        if (ns == null)
        {
            ns = NamespaceManager.getCurrentLocalNamespace();
        }
        
        NewConceptPanel panel = new NewConceptPanel(DetailsPanel.Type.TERM, ns, isBatchMode() ? termTreeMgr : null);
        panel.configure();
        JFrame mainFrame = BeanContext.getInstance().getMainAppFrame();
        ApelDlg myDlog = new ApelDlg(panel, this, mainFrame);
        myDlog.setTitle(NEW_TERM_TITLE);
        myDlog.setSize(400, 120);
        myDlog.centerInWindow(this);
        myDlog.pack();
        // 0: dialog confirmed
        if(myDlog.showApelDlg() == 0)
        {
        	if (!isBatchMode())
        	{
        		addingNew = true;
        	}
            myDlog.dispose();
        }
    }  

    /**
     * The first NEW event after a save or a confirmed new term takes the focus, whichever term it
     * carries, and both flags are then cleared.
     */
    private void termNew(TermEvent e)
    {
    	if (isSave || addingNew)
    	{    		
    		Term newTerm = e.getTerm();
    		setFocus(newTerm);
    		addingNew = false;
    		isSave = false;
    	}
    }
    
    /**
     * Refreshes when the changed term is the focus, or when the event reports it affected, but
     * only while saving or with no unsaved edits. isSave is cleared whenever the focus is a Term,
     * even if nothing refreshed.
     */
    protected void termModify(TermEvent e)
    {
        Term t = e.getTerm();
        DTSObject focusTerm = (DTSObject) getFocus();
        if(focusTerm != null && focusTerm instanceof Term)
        {
          if(focusTerm.equals(t))
          {
            if(isSave || !isDirtyEvent(false))
            {
            	resetFocus(true);
            }
          }
          else
          {
        	if(e.isTermAffected(t))
            {
        		if(isSave || !isDirtyEvent(false))
        		{
        			resetFocus(true);
        		}
            }
          }
          isSave = false;
        }
    }
    
    /**
     * Same refresh rules as termModify except that an ongoing save is ignored and isSave is left
     * unchanged.
     */
    private void termDelete(TermEvent e)
    {
        Term t = e.getTerm();
        DTSObject focusTerm = (DTSObject) getFocus();
        if(focusTerm != null && focusTerm instanceof Term)
        {
          if(focusTerm.equals(t))
          {
            if(!isDirtyEvent(false))
            {
            	resetFocus(true);
            }
          }
          else
          {
        	if(e.isTermAffected(t))
            {
        		if(!isDirtyEvent(false))
        		{
        			resetFocus(true);
        		}
            }
          }
        }
    }
//WINDOW Listening methods//////////////////////////////////////////////////////////////////////////////////////////////////
    public void addListeners()
    {
      // Registers the panel with the detail-config manager and with several query sources for
      // term, KB type, concept and namespace events.
      DetailsConfigMgr.getInstance().addDetailConfigListener(this);
      DTSAppManager.getDtsQuery().getAssociationQuery().addTermListener(this);
      DTSAppManager.getDtsQuery().getAssociationQuery().addKBTypeListener(this);
      DTSAppManager.getDtsQuery().getDTSConceptQuery().addConceptListener(this);
      DTSAppManager.getDtsQuery().getThesaurusQuery().addConceptListener(this);
      DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().addConceptListener(this);
      DTSAppManager.getDtsQuery().getTermQuery().addTermListener(this);
      DTSAppManager.getDtsQuery().getTermQuery().addKBTypeListener(this);
      DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
    }
    
    public void removeListeners()
    {
      // Removes the same registrations as addListeners, one for one, so the two calls must be kept
      // in step.
      DetailsConfigMgr.getInstance().removeDetailConfigListener(this);
      DTSAppManager.getDtsQuery().getAssociationQuery().removeTermListener(this);
      DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(this);
      DTSAppManager.getDtsQuery().getDTSConceptQuery().removeConceptListener(this);
      DTSAppManager.getDtsQuery().getThesaurusQuery().removeConceptListener(this);
      DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().removeConceptListener(this);
      DTSAppManager.getDtsQuery().getTermQuery().removeTermListener(this);
      DTSAppManager.getDtsQuery().getTermQuery().removeKBTypeListener(this);
      DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
    }

    /**
     * A concept change can affect the focused term; refresh only when it does and there are no
     * unsaved edits.
     */
    protected void handleConceptEvent(ConceptEvent e) throws Exception 
    {
    	DTSObject focusTerm = (DTSObject) getFocus();
    	if(focusTerm != null && focusTerm instanceof Term)
    	{
    		if(e.isTermAffected((Term)focusTerm))
    		{
    		    if(!isDirtyEvent(false))
    		    {
    			  resetFocus(true);
    		    }
    		}
    	}   	
    } 
    
    /**
     * Event types other than NEW, MODIFY and DELETE are ignored.
     */
    protected void handleTermEvent(TermEvent e) throws Exception
    {           		
    	if (e.getEventType() == TermEvent.NEW)
        {
    		termNew(e);
        }
        else if (e.getEventType() == TermEvent.MODIFY)
        {
        	termModify(e);
        }
        else if (e.getEventType() == TermEvent.DELETE)
        {
        	termDelete(e);
        }
    }

    /**
     * A MODIFY refreshes when either the old or the new namespace id equals the focus's namespace;
     * a DELETE checks only the old id. Unsaved edits block both.
     */
    protected void handleNamespaceEvent(NamespaceEvent e) throws Exception
    {
    	DTSObject obj = (DTSObject)getFocus();
    	if (obj == null)
    	{
    		// nothing to refresh
    		return;
    	}

    	if (e.getEventType() == NamespaceEvent.MODIFY)
        {
        	int newNamespaceId = e.getNewNamespace().getId();
        	int previousNamespaceId = e.getOldNamespace().getId();
        	if (newNamespaceId == obj.getNamespaceId() ||
        	    previousNamespaceId == obj.getNamespaceId())
        	{
        		if (!isDirtyEvent(true))
        		{
        			resetFocus(true);
        		}
        	}
        }
        else if (e.getEventType() == NamespaceEvent.DELETE)
        {
        	int previousNamespaceId = e.getOldNamespace().getId();
        	if (previousNamespaceId == obj.getNamespaceId())
        	{
        		if (!isDirtyEvent(true))
            	{
        			resetFocus(true);
            	}
        	}
        }    	
    }
    
    /**
     * Any NEW, MODIFY or DELETE of a KB type refreshes the focus without checking which type
     * changed, unless there are unsaved edits.
     */
    protected void handleKBTypeEvent(KBTypeEvent e) throws Exception
    {
        if (e.getEventType() == KBTypeEvent.NEW ||
            e.getEventType() == KBTypeEvent.MODIFY ||
            e.getEventType() == KBTypeEvent.DELETE)
        {
            // handle potential refresh event
            if (!isDirtyEvent(true))
            {
                resetFocus(true);
            }
        }
    }
}
