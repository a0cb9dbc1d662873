package com.eltelor.dts.client.association;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.QualifierTypeQuery;
import com.eltelor.dts.client.events.ConceptAttributeChange;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.TermAttributeChange;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.events.TermListener;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.TermDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TTermAssociation;

import java.util.List;

/**
 * The AssociationQuery class performs various operations on ConceptAssociation, TermAssociation
 * and AssociationType objects.
 */
public abstract class AssociationQuery extends QualifierTypeQuery {

    /**
     * Each field holds the listeners merged by DTSEventMulticaster; null means nobody is
     * listening.
     */
    protected transient ConceptListener conceptListener = null;
    protected transient TermListener termListener = null;
    /**
     * Both DAOs are created on first use and then reused for the life of this query object.
     */
    private ConceptDao conceptDao;
    private TermDao termDao;

    /**
     * Package-private, so callers obtain instances through createInstance.
     */
    AssociationQuery(boolean isValidating) {
        super(isValidating);
    }

    /**
     * Only a ServerConnectionEJB supplies a DTS client. Any other connection type fails here on
     * first use, not when the query is created.
     */
    protected ConceptDao getConceptDao() {
        if(conceptDao == null) {
            ServerConnection sc = getServerConnection();
            if (!(sc instanceof ServerConnectionEJB)) {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
            conceptDao = ((ServerConnectionEJB) sc).getClient().createConceptDao();
        }
        return conceptDao;
    }

    protected TermDao getTermDao() {
        if(termDao == null) {
            ServerConnection sc = getServerConnection();
            if (!(sc instanceof ServerConnectionEJB)) {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
            termDao = ((ServerConnectionEJB) sc).getClient().createTermDao();
        }
        return termDao;
    }

    ////////////////////////////////////////////////////////////////////////
    // AssociationType methods
    ////////////////////////////////////////////////////////////////////////
  
    /**
     * This method will return a list of all AssociationType objects (including synonyms)
     * that are related to the current namespace.
     * @return a list of all AssociationType objects (including synonyms)
     * related to the current namespace.
     */
    public AssociationType[] getAllAssociationTypes() throws DTSException {
        // Every list-returning method converts the server types one by one and keeps their order.
        return buildAssociationTypes(this.getNamespaceDao().getAllAssociationTypes());
    }

    /**
     * This method will return a list of all Concept related AssociationType objects
     * in the current namespace.
     * @return a list of all Concept related AssociationType objects
     * related to the current namespace.
     * @throws DTSException
     */
    public AssociationType[] getAllConceptAssociationTypes() throws DTSException {
        return buildAssociationTypes(this.getNamespaceDao().getAllConceptAssociationTypes());
    }

    /**
     * This method will return a list of all Concept related AssociationType objects
     * for the given namespace.
     * @return a list of all Concept related AssociationType objects related to the given namespace.
     * @throws DTSException
     */
    public AssociationType[] getConceptAssociationTypes(int namespaceId) throws DTSException {
        return buildAssociationTypes(this.getNamespaceDao().getConceptAssociationTypes(namespaceId));
    }

    /**
     * This method will return a list of all Term related AssociationType objects
     * in the current namespace.
     * @return a list of all Term related AssociationType objects
     * related to the current namespace.
     * @throws DTSException
     */
    public AssociationType[] getAllTermAssociationTypes() throws DTSException {
        return buildAssociationTypes(this.getNamespaceDao().getAllTermAssociationTypes());
    }

    /**
     * This method will return a list of all Term related AssociationType objects
     * for the given namespace.
     * @return a list of all Term related AssociationType objects related to the given namespace.
     * @throws DTSException
     */
    public AssociationType[] getTermAssociationTypes(int namespaceId) throws DTSException {
        return buildAssociationTypes(this.getNamespaceDao().getTermAssociationTypes(namespaceId));
    }

    /**
     * This method will return a list of all Synonym AssociationType objects
     * in the current namespace.
     * @return a list of all Synonym AssociationType objects
     * related to the current namespace.
     * @throws DTSException
     */
    public AssociationType[] getAllSynonymTypes() throws DTSException {
        return buildAssociationTypes(this.getNamespaceDao().getAllSynonymTypes());
    }

    /**
     * This method will return a list of all Synonym AssociationType objects
     * for the given namespace.
     * @return a list of all Synonym AssociationType objects related to the given namespace.
     * @throws DTSException
     */
    public AssociationType[] getSynonymTypes(int namespaceId) throws DTSException {
        return buildAssociationTypes(this.getNamespaceDao().getSynonymTypes(namespaceId));
    }

    /**
     * This method will add a AssociationType to the NamespaceDao.
     * @param assocType the AssociationType to be added.
     * @return the AssociationType that was added.
     * @throws DTSException
     */
    public AssociationType addAssociationType(AssociationType assocType) throws DTSException {
        // The IllegalArgumentException is wrapped in DTSException so callers handle a single
        // checked type.
        if(assocType == null) throw new DTSException(new IllegalArgumentException("AssociationType assocType argument is null."));

        try {
            // The server's result, not the argument, is returned and broadcast, so it carries any
            // values the server assigned.
            TAssociationType tAssociationType = this.getNamespaceDao().addAssociationType(DataModelFactory.toTAssociationType(assocType));
            AssociationType type = DataModelFactory.toAssociationType(tAssociationType);
            // A null old value with a new type marks an add. Update passes both values, and delete
            // passes the old value with null.
            this.fireKBTypeAction(new KBTypeEvent(this, null, type));
            return type;

        }catch(Exception ae) {
            throw new DTSException(ae);
        }
    }

    /**
     * This method will find a AssociationType for the given namespace id by its name.
     * @param assocName the name of the AssociationType that is to be found.
     * @return the AssociationType that matches the given name or null if the AssociationType
     * cannot be found.
     * @throws DTSException
     */
    public AssociationType findAssociationTypeByName(String assocName, int namespaceID) throws DTSException {
        if(assocName == null) throw new DTSException(new IllegalArgumentException("String assocName argument is null."));

        return DataModelFactory.toAssociationType(this.getNamespaceDao().findAssociationTypeByName(assocName, namespaceID));
    }

    /**
     * This method will find a AssociationType for the given namespace id by its identifier.
     * @param assocId the identifier of the AssociationType that is to be found.
     * @return the AssociationType that matches the given id or null if the AssociationType
     * cannot be found.
     * @throws DTSException
     */
    public AssociationType findAssociationTypeById(int assocId, int namespaceID) throws DTSException {
        return DataModelFactory.toAssociationType(this.getNamespaceDao().findAssociationTypeById(assocId, namespaceID));
    }

    /**
     * Lookup of an AssociationType by its code is not supported.
     * @param code the code of the AssociationType that is to be found.
     * @return always null.
     * @throws DTSException if the code is null.
     */
    public AssociationType findAssociationTypeByCode(String code, int namespaceID) throws DTSException {
        // Only null is checked; every non-null code returns null.
        if(code == null) throw new DTSException(new IllegalArgumentException("String code argument is null."));

        return null;
    }

    /**
     * This method will check the NamespaceDao to see if the given AssociationType
     * is currently in use.
     * @param assocType the AssociationType that is to be queried to see if the AssociationType is currently in use.
     * @return true if the AssociationType is currently in use.
     * @throws DTSException
     */
    public boolean isAssociationTypeUsed(AssociationType assocType) throws DTSException {
        // Unlike the other methods, a null here throws an unchecked IllegalArgumentException
        // without wrapping.
        if(assocType == null) throw new IllegalArgumentException("AssociationType cannot be null.");
        try {
            return this.getNamespaceDao().isAssociationTypeUsed(DataModelFactory.toTAssociationType(assocType));
        } catch (Exception e) {
            throw new DTSException("Error executing request.", e);
        }
    }

    /**
     * This method will update the oldAssociationType to the newAssociationType.
     * @param oldAssocType the AssociationType that is to be updated.
     * @param newAssocType the AssociationType that will be replacing the oldAssociationType.
     * @return The AssociationType that was the result of the update.
     * @throws DTSException
     */
    public AssociationType updateAssociationType(AssociationType oldAssocType, AssociationType newAssocType) throws DTSException {
            if(oldAssocType == null) throw new DTSException(new IllegalArgumentException("AssociationType oldAssocType argument is null."));
            if(newAssocType == null) throw new DTSException(new IllegalArgumentException("AssociationType newAssocType argument is null."));

            try {

                TAssociationType tAssociationType = this.getNamespaceDao().updateAssociationType(DataModelFactory.toTAssociationType(oldAssocType), DataModelFactory.toTAssociationType(newAssocType));
                AssociationType type = DataModelFactory.toAssociationType(tAssociationType);

                this.fireKBTypeAction(new KBTypeEvent(this, oldAssocType, type));

                return type;

            }catch(Exception ae) {
                throw new DTSException(ae);
            }
    }

    /**
     * This method will remove the given AssociationType from the NamespaceDao.
     * @param assocType the AssociationType that is to be removed.
     * @return true if the AssociationType was removed successfully.
     * @throws DTSException
     */
    public boolean deleteAssociationType(AssociationType assocType) throws DTSException {
        if(assocType == null) throw new DTSException(new IllegalArgumentException("AssociationType assocType argument is null."));
        
        // There is no try block here, so DAO exceptions propagate unwrapped. The event fires only
        // when the server reports true.
        boolean result = this.getNamespaceDao().deleteAssociationType(DataModelFactory.toTAssociationType(assocType));
        
        if(result) {
            this.fireKBTypeAction(new KBTypeEvent(this, assocType, null));
        }
        
        return result;
    }      

    //////////////////////////////////////////////////////////////////////////////
    // ConceptAssociation methods
    //////////////////////////////////////////////////////////////////////////////
            
    /**
     * This method will add a ConceptAssociation to the Knowledge Base.
     * @param newConceptAssociation the ConceptAssociation that is to be added to the
     * Knowledge Base.
     * @return true if the ConceptAssociation was successfully added to the Knowledge Base.
     * @throws DTSException
     */
    public boolean addConceptAssociation(ConceptAssociation newConceptAssociation) throws DTSException {
        boolean result = false;

        if(newConceptAssociation == null) throw new DTSException(new IllegalArgumentException("ConceptAssociation newConceptAssociation argument is null."));
        // The from concept, to concept and type must all be set. The type must connect CONCEPTS,
        // so a term association type is rejected before any server call.
        if(newConceptAssociation.getFromConcept() == null) throw new DTSException(new IllegalArgumentException("Cannot add Association to the Knowledge Base. The From Concept is null."));
        if(newConceptAssociation.getToConcept() == null) throw new DTSException(new IllegalArgumentException("Cannot add Association to the Knowledge Base. The To Concept is null."));
        if(newConceptAssociation.getAssociationType() == null) throw new DTSException(new IllegalArgumentException("Cannot add Association to the Knowledge Base. The Association Type is null."));
        if(newConceptAssociation.getAssociationType().getItemsConnected() != ItemsConnected.CONCEPTS)  throw new DTSException(new IllegalArgumentException("ConceptAssociation newConceptAssociation argument is incorrect.  Invalid association type " + newConceptAssociation.getAssociationType() +" for connecting two concepts."));

        // This call sits outside any try block, so server exceptions reach the caller as thrown.
        TConceptAssociation tAssn = this.getConceptDao().addAssociation(DataModelFactory.toTConceptAssociation(newConceptAssociation));
        // Writes the server-assigned id, namespace and revision time back into the caller's
        // object, so listeners see the persisted values.
        newConceptAssociation.setId(tAssn.getId());
        newConceptAssociation.setNamespaceId(tAssn.getNamespaceId());
        // Assumes the server always returns a revision time.
        newConceptAssociation.setRevisionCreated(tAssn.getRevisionIn().getTime());

        ConceptAttributeChange attributeChange = new ConceptAttributeChange(null, newConceptAssociation);
        // Add, update and delete all use event code MODIFY; the null side of the attribute change
        // tells them apart. The event is attached to the from concept.
        this.fireConceptAssociationAction(new ConceptEvent(this, newConceptAssociation.getFromConcept(), ConceptEvent.MODIFY, attributeChange));

        // Always true when reached; failures arrive as exceptions instead.
        result = true;
        
        return result;
    }

    /**
     * This method will add a TermAssociation to the Knowledge Base.
     * @param newTermAssociation the TermAssociation that is to be added to the
     * Knowledge Base.
     * @return true if the TermAssociation was successfully added to the Knowledge Base.
     * @throws DTSException
     */
    public boolean addTermAssociation(TermAssociation newTermAssociation) throws DTSException {
        boolean result = false;

        if(newTermAssociation == null) throw new DTSException(new IllegalArgumentException("TermAssociation newTermAssociation argument is null."));
        if(newTermAssociation.getFromTerm() == null) throw new DTSException(new IllegalArgumentException("Cannot add Association to the Knowledge Base. The From Term is null."));
        if(newTermAssociation.getToTerm() == null) throw new DTSException(new IllegalArgumentException("Cannot add Association to the Knowledge Base. The To Term is null."));
        if(newTermAssociation.getAssociationType() == null) throw new DTSException(new IllegalArgumentException("Cannot add Association to the Knowledge Base. The Association Type is null."));
        // The type must connect TERMS, so a concept association type is rejected before any server
        // call.
        if(newTermAssociation.getAssociationType().getItemsConnected() != ItemsConnected.TERMS)  throw new DTSException(new IllegalArgumentException("TermAssociation newTermAssociation argument is incorrect.  Invalid association type " + newTermAssociation.getAssociationType() +" for connecting two terms."));

        // Server exceptions propagate unwrapped, as in addConceptAssociation.
        TTermAssociation tAssn = this.getTermDao().addTermAssociation(DataModelFactory.toTTermAssociation(newTermAssociation));
        // Writes the server-assigned id, namespace and revision time back into the caller's object
        // before the event fires.
        newTermAssociation.setId(tAssn.getId());
        newTermAssociation.setNamespaceId(tAssn.getNamespaceId());
        newTermAssociation.setRevisionCreated(tAssn.getRevisionIn().getTime());
        
        TermAttributeChange attributeChange = new TermAttributeChange(null, newTermAssociation);
        // The event is attached to the from term and uses the same code MODIFY as every
        // association change.
        this.fireTermAssociationAction(new TermEvent(this, newTermAssociation.getFromTerm(), TermEvent.MODIFY, attributeChange));

        result = true;
        
        return result;
    }

    /**
     * This method will update the oldConceptAssociation to the newConceptAssociation
     * in the Knowledge Base.
     * @param oldConceptAssociation the ConceptAssociation that is to be updated.
     * @param newConceptAssociation the ConceptAssociation that will be replacing the oldConceptAssociation.
     * @return true if the oldConceptAssociation was updated to the newConceptAssociation
     * successfully in the Knowledge Base.
     * @throws DTSException
     */
    public boolean updateConceptAssociation(ConceptAssociation oldConceptAssociation, ConceptAssociation newConceptAssociation) throws DTSException {
        boolean result = false;

        // The old association is only checked for null; the from, to and type checks apply to the
        // new one.
        if(oldConceptAssociation == null) throw new DTSException(new IllegalArgumentException("ConceptAssociation oldConceptAssociation argument is null."));
        if(newConceptAssociation == null) throw new DTSException(new IllegalArgumentException("ConceptAssociation newConceptAssociation argument is null."));
        if(newConceptAssociation.getFromConcept() == null) throw new DTSException(new IllegalArgumentException("Cannot update Association to the Knowledge Base. The From Concept is null."));
        if(newConceptAssociation.getToConcept() == null) throw new DTSException(new IllegalArgumentException("Cannot update Association to the Knowledge Base. The To Concept is null."));
        if(newConceptAssociation.getAssociationType() == null) throw new DTSException(new IllegalArgumentException("Cannot update Association to the Knowledge Base. The Association Type is null."));
        if(newConceptAssociation.getAssociationType().getItemsConnected() != ItemsConnected.CONCEPTS)  throw new DTSException(new IllegalArgumentException("ConceptAssociation newConceptAssociation argument is incorrect.  Invalid association type " + newConceptAssociation.getAssociationType() +" for connecting two concepts."));

        TConceptAssociation tAssn = this.getConceptDao().updateAssociation(DataModelFactory.toTConceptAssociation(oldConceptAssociation), DataModelFactory.toTConceptAssociation(newConceptAssociation));
        // Only the id and namespace are written back. revisionCreated keeps its existing value,
        // unlike the add methods.
        newConceptAssociation.setId(tAssn.getId());
        newConceptAssociation.setNamespaceId(tAssn.getNamespaceId());
        
        ConceptAttributeChange attributeChange = new ConceptAttributeChange(oldConceptAssociation, newConceptAssociation);
        this.fireConceptAssociationAction(new ConceptEvent(this, newConceptAssociation.getFromConcept(), ConceptEvent.MODIFY, attributeChange));

        result = true;
        
        return result;
    }

    /**
     * This method will update the oldTermAssociation to the newTermAssociation
     * in the Knowledge Base.
     * @param oldTermAssociation the TermAssociation that is to be updated.
     * @param newTermAssociation the TermAssociation that will be replacing the oldTermAssociation.
     * @return true if the oldTermAssociation was updated to the newTermAssociation
     * successfully in the Knowledge Base.
     * @throws DTSException
     */
    public boolean updateTermAssociation(TermAssociation oldTermAssociation, TermAssociation newTermAssociation) throws DTSException {
        boolean result = false;

        // The old association is only checked for null; the from, to and type checks apply to the
        // new one.
        if(oldTermAssociation == null) throw new DTSException(new IllegalArgumentException("TermAssociation oldTermAssociation argument is null."));
        if(newTermAssociation == null) throw new DTSException(new IllegalArgumentException("TermAssociation newTermAssociation argument is null."));
        if(newTermAssociation.getFromTerm() == null) throw new DTSException(new IllegalArgumentException("Cannot update Association to the Knowledge Base. The From Term is null."));
        if(newTermAssociation.getToTerm() == null) throw new DTSException(new IllegalArgumentException("Cannot update Association to the Knowledge Base. The To Term is null."));
        if(newTermAssociation.getAssociationType() == null) throw new DTSException(new IllegalArgumentException("Cannot update Association to the Knowledge Base. The Association Type is null."));
        if(newTermAssociation.getAssociationType().getItemsConnected() != ItemsConnected.TERMS)  throw new DTSException(new IllegalArgumentException("TermAssociation newTermAssociation argument is incorrect.  Invalid association type " + newTermAssociation.getAssociationType() +" for connecting two terms."));

        TTermAssociation tAssn = this.getTermDao().updateTermAssociation(DataModelFactory.toTTermAssociation(oldTermAssociation), DataModelFactory.toTTermAssociation(newTermAssociation));
        // Only the id and namespace are written back; revisionCreated is left unchanged.
        newTermAssociation.setId(tAssn.getId());
        newTermAssociation.setNamespaceId(tAssn.getNamespaceId());
        
        TermAttributeChange attributeChange = new TermAttributeChange(oldTermAssociation, newTermAssociation);
        this.fireTermAssociationAction(new TermEvent(this, newTermAssociation.getFromTerm(), TermEvent.MODIFY, attributeChange));

        result = true;
        
        return result;
    }

    /**
     * This method will remove the conceptAssociation from the Knowledge Base.
     * @param conceptAssociation the ConceptAssociation that is to be removed from the
     * Knowledge Base.
     * @return true if the ConceptAssociation was successfully removed from the Knowledge Base.
     * @throws DTSException
     */
    public boolean deleteConceptAssociation(ConceptAssociation conceptAssociation) throws DTSException {
        if(conceptAssociation == null) throw new DTSException(new IllegalArgumentException("ConceptAssociation conceptAssociation argument is null."));
        
        // A false result leaves the association in place and sends no event.
        boolean result = this.getConceptDao().deleteAssociation(DataModelFactory.toTConceptAssociation(conceptAssociation));
        
        if(result) {           
            ConceptAttributeChange attributeChange = new ConceptAttributeChange(conceptAssociation, null);
            this.fireConceptAssociationAction(new ConceptEvent(this, conceptAssociation.getFromConcept(), ConceptEvent.MODIFY, attributeChange));
        }

        return result;
    }

    /**
     * This method will remove the termAssociation from the Knowledge Base.
     * @param termAssociation the TermAssociation that is to be removed from the
     * Knowledge Base.
     * @return true if the TermAssociation was successfully removed from the Knowledge Base.
     * @throws DTSException
     */
    public boolean deleteTermAssociation(TermAssociation termAssociation) throws DTSException {
        if(termAssociation == null) throw new DTSException(new IllegalArgumentException("TermAssociation termAssociation argument is null."));        
        
        // A false result leaves the association in place and sends no event.
        boolean result = this.getTermDao().deleteTermAssociation(DataModelFactory.toTTermAssociation(termAssociation));
        
        if(result) {
            TermAttributeChange attributeChange = new TermAttributeChange(termAssociation, null);
            this.fireTermAssociationAction(new TermEvent(this, termAssociation.getFromTerm(), TermEvent.MODIFY, attributeChange));
        }
        
        return result;
    }

    /**
     * Both factories set the same version string on every instance they create.
     */
    public static AssociationQuery createInstance(ServerConnection sc) throws IllegalArgumentException {
        AssociationQuery newQuery = null;

        // Checked before construction, so a null connection never reaches AssociationQueryImpl.
        if(sc == null) throw new IllegalArgumentException("AssociationQuery.createInstance() called with null argument");

        newQuery = new AssociationQueryImpl(sc);

        newQuery.setVersion("DTS:010");

        return newQuery;
    }

    public static AssociationQuery createInstance(ServerConnection sc, boolean isValidating) throws IllegalArgumentException {
        AssociationQuery newQuery = null;

        if(sc == null) throw new IllegalArgumentException("AssociationQuery.createInstance() called with null argument");

        newQuery = new AssociationQueryImpl(sc, isValidating);

        newQuery.setVersion("DTS:010");

        return newQuery;
    }

    /**
     * Converts the server side association types into client AssociationType objects.
     */
    private AssociationType[] buildAssociationTypes(List<TAssociationType> types) {

        // types must be non-null. An empty list yields an empty array, never null.
        AssociationType[] assnTypes = new AssociationType[types.size()];

        for(int i = 0; i < types.size(); i++) {
            TAssociationType type = types.get(i);
            assnTypes[i] = DataModelFactory.toAssociationType(type);
        }

        return assnTypes;
    }

    /**
     * Listeners run synchronously on the calling thread, after the server change has been applied.
     */
    public void fireConceptAssociationAction(ConceptEvent event) {       
        ConceptListener listener = conceptListener;
        if(listener == null) return;
        listener.conceptActionOccurred(event);
    }

    public void fireTermAssociationAction(TermEvent event) {
        TermListener listener = termListener;
        if(listener == null) return;
        listener.termActionOccurred(event);
    }

    public ConceptListener getConceptListener() {
        return conceptListener;
    }

    public TermListener getTermListener() {
        return termListener;
    }

    /**
     * Synchronized so concurrent add and remove calls cannot lose one another's change to the
     * merged listener field.
     */
    public synchronized void addConceptListener(ConceptListener listener) {
        conceptListener = DTSEventMulticaster.add(conceptListener, listener);
    }

    public synchronized void addTermListener(TermListener listener) {
        termListener = DTSEventMulticaster.add(termListener, listener);
    }

    public synchronized void removeConceptListener(ConceptListener listener) {
        conceptListener = DTSEventMulticaster.remove(conceptListener, listener);
    }

    public synchronized void removeTermListener(TermListener listener) {
        termListener = DTSEventMulticaster.remove(termListener, listener);
    }

}
