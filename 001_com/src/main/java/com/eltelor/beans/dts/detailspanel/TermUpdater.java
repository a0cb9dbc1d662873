/*
 * Applies edits made in a term's detail panel. The name and status are set only on the in-memory
 * Term, and updateObject sends the whole term to the server. A new term goes through WriteManager
 * into the namespace matching its namespace id and is reloaded by id, and an existing term goes
 * through updateTerm. Property, synonym and association edits go to the server one per action,
 * each bound to the edited term first, and a false result becomes an Exception naming the value.
 * refireEvent then reports NEW or MODIFY according to the inherited isNew flag.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;

import javax.swing.JComponent;

public class TermUpdater extends AbstractObjectUpdater {
    /**
     * Built once per updater and used to reload a newly added term; it is null if building the
     * descriptor threw.
     */
    private TermAttributeSetDescriptor all_asd;

    TermUpdater(Object object) {
        super(DetailsPanel.Type.TERM);
        all_asd = makeTermAttributeSetDescriptor((Term)object);
        isNew = isNewObject((Term)object);
    }

    protected boolean isNewObject(Object object) {
        if (object == null)  return false;
        return TermDetailsPanel.isNewTerm((Term)object);
    }
    
    /**
     * Only the object changes, because updateObject later sends the whole term.
     */
    protected Object updateName(DTSQuery query, Object object, Object value) throws Exception {
        ((Term)object).setName((String)value);
        return object;
    }

    /**
     * Only status is handled; any other type leaves the term unchanged.
     */
    protected Object updateBasicAttribute(DTSQuery query, Object object, DTSAttributeType type, Object value) throws Exception {
        switch (type) {
            case CONCEPT_STATUS:
                ((Term)object).setStatus((ItemStatus)value);
                break;
            default:  break;
        }
        return object;
    }

    protected Object updateObject(DTSQuery query, Object object) throws Exception {
        if (isNew) {
            Term term = (Term)object;
            System.out.println("TermUpdater.create term in " + term.getNamespaceId());
            // The namespace object is looked up from the term's namespace id before the add.
            term = WriteManager.getInstance().addNewTermToKB(
                term, NamespaceManager.findNamespaceById(term.getNamespaceId()));
            // Reloads the added term by the id and namespace of the term that addNewTermToKB
            // returned.
            return query.getTermQuery().
                findTermById(term.getId(), term.getNamespaceId(), all_asd);
        }
        
        // The same term is passed as both arguments of updateTerm.
        return query.getTermQuery().updateTerm((Term)object, (Term)object);
    }
    
    /**
     * Property edits return the result of the property call. Synonym and association edits, and
     * unmatched types, return the passed term without reloading it.
     */
    protected Object updateAttribute(DTSQuery query, Object object, AbstractDetailTreeMgr.NodeAction action,
                                                DTSAttributeType type, Object oldValue, Object newValue) throws Exception {
        Term term = (Term)object;
        switch (type) {
            case TERM_PROPERTIES:
                switch (action) {
                    case MODIFIED:
                        return query.getTermQuery().updateProperty(
                            term, (DTSProperty)oldValue, (DTSProperty)newValue);
                    case ADDED:
                        return query.getTermQuery().addProperty(term, (DTSProperty)newValue);
                    case DELETED:
                        return query.getTermQuery().deleteProperty(
                            term, (DTSProperty)oldValue);
                    default:  return term;
                }
            case INVERSE_SYNONYMS:
                switch (action) {
                    // Both the old and the new synonym are bound to this term before the update
                    // call.
                    case MODIFIED:
                        ((Synonym)oldValue).setTerm(term);
                        ((Synonym)newValue).setTerm(term);
                        // A false result becomes an Exception naming the new value; delete
                        // failures below name the old value instead.
                        if (!query.getDTSConceptQuery().updateSynonym((Synonym)oldValue, (Synonym)newValue))
                            throw new Exception("Error saving modified Synonym '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(newValue, type) + "'.");
                        break;
                    case ADDED:
                        ((Synonym)newValue).setTerm(term);
                        if (!query.getDTSConceptQuery().addSynonym((Synonym)newValue))
                            throw new Exception("Error adding Synonym '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(newValue, type) + "'.");
                        break;
                    case DELETED:
                        ((Synonym)oldValue).setTerm(term);
                        if (!query.getDTSConceptQuery().deleteSynonym((Synonym)oldValue))
                            throw new Exception("Error deleting Synonym '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(oldValue, type) + "'.");
                        break;
                    default:  break;
                }
                break;
            // In forward associations this term is the from-side; the inverse case below binds it
            // as the to-side and uses the same query calls.
            case TERM_ASSOCIATIONS:
                switch (action) {
                    case MODIFIED:
                        ((TermAssociation)oldValue).setFromTerm(term);
                        ((TermAssociation)newValue).setFromTerm(term);
                        if (!query.getAssociationQuery().updateTermAssociation(
                                (TermAssociation)oldValue, (TermAssociation)newValue))
                            throw new Exception("Error saving modified Term Association '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(newValue, type) + "'.");
                        break;
                    case ADDED:
                        ((TermAssociation)newValue).setFromTerm(term);
                        if (!query.getAssociationQuery().addTermAssociation((TermAssociation)newValue))
                            throw new Exception("Error adding Term Association '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(newValue, type) + "'.");
                        break;
                    case DELETED:
                        ((TermAssociation)oldValue).setFromTerm(term);
                        if (!query.getAssociationQuery().deleteTermAssociation((TermAssociation)oldValue))
                            throw new Exception("Error deleting Term Association '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(oldValue, type) + "'.");
                        break;
                    default:  break;
                }
                break;
            case INVERSE_TERM_ASSOCIATIONS:
                switch (action) {
                    case MODIFIED:
                        ((TermAssociation)oldValue).setToTerm(term);
                        ((TermAssociation)newValue).setToTerm(term);
                        if (!query.getAssociationQuery().updateTermAssociation(
                                (TermAssociation)oldValue, (TermAssociation)newValue))
                            throw new Exception("Error saving modified Inverse Term Association '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(newValue, type) + "'.");
                        break;
                    case ADDED:
                        ((TermAssociation)newValue).setToTerm(term);
                        if (!query.getAssociationQuery().addTermAssociation((TermAssociation)newValue))
                            throw new Exception("Error adding Inverse Term Association '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(newValue, type) + "'.");
                        break;
                    case DELETED:
                        ((TermAssociation)oldValue).setToTerm(term);
                        if (!query.getAssociationQuery().deleteTermAssociation((TermAssociation)oldValue))
                            throw new Exception("Error deleting Inverse Term Association '" +
                                AbstractDetailTreeMgr.getAttributeDescriptor(oldValue, type) + "'.");
                        break;
                    default:  break;
                }
                break;
            default:  break;
        }
        return term;
    }
    
    protected void refireEvent(JComponent comp, Object object) {
        // The event action is NEW for a newly added term and MODIFY for an updated one.
        TermEvent termEvent = new TermEvent(comp, (Term)object, 
            isNew ? TermEvent.NEW : TermEvent.MODIFY, null);
        // Fired through the application-wide query, not the query passed to the other methods.
        DTSAppManager.getDtsQuery().getTermQuery().fireTermAction(termEvent);    
    }

    /**
     * The term argument is not used. The shared ALL_ATTRIBUTES is cloned so that setting the
     * configured attribute limit does not change it, and any exception while doing so yields null.
     */
    private static TermAttributeSetDescriptor makeTermAttributeSetDescriptor(Term term) {
        try {
            TermAttributeSetDescriptor asd =  
                (TermAttributeSetDescriptor)TermAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
            asd.setAttributesLimit(DetailsConfigMgr.getAttributeLimit());
            
            return asd;
        } catch (Exception e)  { return null; }
    }
    

}
