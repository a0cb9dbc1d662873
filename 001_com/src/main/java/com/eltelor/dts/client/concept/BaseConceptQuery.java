package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.PropertyTypeQuery;
import com.eltelor.dts.client.events.ConceptAttributeChange;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;

import java.util.Date;
import java.util.List;

/**
 * Abstract base class for all DTS concept queries
 *
 * @see SearchQuery
 *
 */
public abstract class BaseConceptQuery extends PropertyTypeQuery {
    // Concept Listener
    protected transient ConceptListener conceptListener = null;

    private NamespaceQuery nsSrvr;
    private ConceptDao conceptDao;

    /**
     * Class Constructor
     */
    BaseConceptQuery(ServerConnection sc, boolean isValidating) {
        super(isValidating);
        this.nsSrvr = NamespaceQuery.createInstance(sc);
    }

    /**
     * Shared with subclasses so they can resolve namespaces over the same connection this query
     * was built with.
     */
    protected NamespaceQuery getNamespaceQuery() {
        return nsSrvr;
    }

    /**
     * Created on first use and cached for the life of this query. Only an EJB-backed connection
     * can supply a ConceptDao; any other connection type fails here with an unchecked
     * RuntimeException, not a DTSException, so callers' DTSException handlers do not catch it.
     */
    protected ConceptDao getConceptDao() {
        if (conceptDao == null) {
            ServerConnection sc = getServerConnection();
            if (sc instanceof ServerConnectionEJB) {
                conceptDao = ((ServerConnectionEJB) sc).getClient().createConceptDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - "
                        + sc.getClass().getSimpleName());
            }
        }
        return conceptDao;
    }


    /**
     * Add a property to the specified concept.
     *
     * @param concept the concept to add the property to.
     * @param newProperty the property to be added.
     * @return the updated DTSConcept.
     * @throws DTSException indicating errors occurred while adding the property.
     */
    public DTSConcept addProperty(DTSConcept concept, DTSProperty newProperty) throws DTSException {
        if (concept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept concept argument is null."));
        }
        if (newProperty == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSProperty newProperty argument is null."));
        }
        // Order matters: the server call runs first, then the local concept is changed, then
        // listeners are told. If the server call throws, the local concept is left as it was and
        // no event fires.
        try {
            TProperty tProp = getConceptDao().addProperty(DataModelFactory.toTConcept(concept),
                    DataModelFactory.toTProperty(newProperty));
            // The server assigns the property id. Copying it back before adding the property
            // locally keeps the cached concept's copy matching the stored one, so a later delete
            // or update of it sends the right id.
            newProperty.setId(tProp.getId());
            concept.addProperty(newProperty);

            // fire
            ConceptAttributeChange attributeChange = new ConceptAttributeChange(
                    null, newProperty);
            // MODIFY is the event code every property and synonym change in this class fires with.
            // The change object holds no old value and the new property, which marks this as an
            // addition.
            fireConceptAction(new ConceptEvent(this, concept, ConceptEvent.MODIFY, attributeChange));
            return concept;
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    /**
     * Delete a property from the specified concept.
     *
     * @param concept the concept to delete the property from.
     * @param property the property to be deleted.
     * @return the updated DTSConcept.
     * @throws DTSException indicating errors occurred while deleting the property.
     */
    public DTSConcept deleteProperty(DTSConcept concept, DTSProperty property) throws DTSException {
        if (concept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept concept argument is null."));
        }
        if (property == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSProperty property argument is null."));
        }
        // This call sits outside any try block, so failures from the DAO or the conversion reach
        // the caller as they are thrown, not wrapped in DTSException.
        boolean bool = getConceptDao().deleteProperty(DataModelFactory.toTConcept(concept),
                DataModelFactory.toTProperty(property));
        // A false result means the server removed nothing. The local concept is left untouched and
        // no event fires.
        if (bool) {
            concept.deleteProperty(property);
            // fire
            ConceptAttributeChange attributeChange =
                    new ConceptAttributeChange(property, null);
            fireConceptAction(new ConceptEvent(this, concept, ConceptEvent.MODIFY, attributeChange));

            return concept;
        } else {
            throw new DTSException("Unable to delete the property: check if concept or property exists in the knowledgebase.");
        }
    }

    /**
     * Update a property from the specified concept.
     *
     * @param concept the concept to update the property.
     * @param oldProperty the old property to be updated.
     * @param newProperty the new property to be updated on the concept.
     * @return the updated DTSConcept.
     * @throws DTSException indicating errors occurred while updating the property.
     */
    public DTSConcept updateProperty(DTSConcept concept, DTSProperty oldProperty,
                                     DTSProperty newProperty)
            throws DTSException {
        if (concept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept concept argument is null."));
        }
        if (oldProperty == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSProperty oldProperty argument is null."));
        }
        if (newProperty == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSProperty newProperty argument is null."));
        }
        try {
            TProperty tProp = getConceptDao().updateProperty(DataModelFactory.toTConcept(concept),
                    DataModelFactory.toTProperty(oldProperty),
                    DataModelFactory.toTProperty(newProperty));
            newProperty.setId(tProp.getId());
            // The local concept is updated by removal then addition, not in place. newProperty
            // already holds the server id by this point, so it goes in with the stored id.
            concept.deleteProperty(oldProperty);
            concept.addProperty(newProperty);

            // fire
            ConceptAttributeChange attributeChange =
                    new ConceptAttributeChange(oldProperty, newProperty);
            fireConceptAction(new ConceptEvent(this, concept, ConceptEvent.MODIFY, attributeChange));

            return concept;
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    /**
     * Find a concept within a namespace by concept name.
     * An exact match is sought.  Only attributes selected in the
     * ConceptAttributeSetDescriptor
     * will be returned with the concept.
     *
     * @param conceptName name to match.
     * @param namespaceId the hierarchy to search.
     * @param descriptor the requested concept attributes.
     * @return the DTSConcept with the requested information.
     *               The concept returned will be null if the concept was not found.
     */
    public DTSConcept findConceptByName(String conceptName, int namespaceId,
                                        ConceptAttributeSetDescriptor descriptor)
            throws DTSException {
        if (conceptName == null) {
            throw new DTSException(
                    new IllegalArgumentException("String conceptName argument is null."));
        }
        if (descriptor == null) {
            throw new DTSException(
                    new IllegalArgumentException("" +
                            "ConceptAttributeSetDescriptor descriptor argument is null."));
        }

        return DataModelFactory.toOntylogConcept(getConceptDao().findConceptByName(
                conceptName,
                namespaceId,
                DataModelFactory.toTCASD(descriptor)));
    }

    /**
     * Find concepts within a set of namespaces by concept name.
     * An exact match is sought.  Only attributes selected in the
     * ConceptAttributeSetDescriptor
     * will be returned with the concept.
     *
     * @param conceptNames the array of concept names to look for
     * @param namespaceIds the array of namespaces to search.
     * @param descriptor the requested concept attributes.
     * @return the DTSConcept array with the requested information.
     *               The array size will be equal to some or all of the concepts.
     *               The concept will be null in each array position
     *               where the concept was not found.
     */
    public DTSConcept[] findConceptsByName(String[] conceptNames, int[] namespaceIds,
                                           ConceptAttributeSetDescriptor descriptor)
            throws DTSException {
        if (conceptNames == null) {
            throw new DTSException(
                    new IllegalArgumentException("String[] conceptNames argument is null."));
        }
        // namespaceIds[i] is the namespace searched for conceptNames[i]. For example, two names
        // with one namespace id are rejected here before any server call.
        if (conceptNames.length != namespaceIds.length) {
            throw new DTSException(new IllegalArgumentException
                    ("String[] conceptNames and int[] namespaceIds arrays are not " +
                            "of equal length.  A namespace ID must be designated for each concept name."));
        }
        if (descriptor == null) {
            throw new DTSException(
                    new IllegalArgumentException("" +
                            "ConceptAttributeSetDescriptor descriptor argument is null."));
        }
        List<TOntylogConcept> tCons = getConceptDao().findConceptsByName(conceptNames,
                namespaceIds,
                DataModelFactory.toTCASD(descriptor));
        // The result keeps the order of the server's list, one element per returned concept.
        return buildConcepts(tCons);
    }

    /**
     * Find a concept by its DTS concept ID.
     *
     * @param conceptId the DTS concept Id to search for.
     * @param namespaceId the hierarchy to search.
     * @param descriptor the desired concept attributes to be returned.
     * @return the DTSConcept with the requested information.
     *               The concept returned will be null if the concept was not found.
     */
    public DTSConcept findConceptById(int conceptId,
                                      int namespaceId,
                                      ConceptAttributeSetDescriptor descriptor)
            throws DTSException {
        if (descriptor == null) {
            throw new DTSException(
                    new IllegalArgumentException("" +
                            "ConceptAttributeSetDescriptor descriptor argument is null."));
        }
        return DataModelFactory.toOntylogConcept(getConceptDao().findConceptById(
                conceptId,
                namespaceId,
                DataModelFactory.toTCASD(descriptor)));
    }

    /**
     * Find a list of concepts by providing a list of DTS concept IDs.
     *
     * @param conceptIds the concepts to search for.
     * @param namespaceIds namespace IDs to search.
     * @param descriptor specifies which abbreviated attributes to retrieve.
     * @return array of concept objects retrieved from the knowledge base.
     */
    public DTSConcept[] findConceptsById(int[] conceptIds, int[] namespaceIds,
                                         ConceptAttributeSetDescriptor descriptor)
            throws DTSException {
        // Same pairing rule as findConceptsByName: conceptIds[i] is looked up in namespaceIds[i].
        if (conceptIds.length != namespaceIds.length)
            throw new DTSException(new IllegalArgumentException
                    ("int[] conceptIds and int[] namespaceIds arrays are not of equal " +
                            "length.  A namespace ID must be designated for each concept ID."));
        if (descriptor == null) {
            throw new DTSException(
                    new IllegalArgumentException("" +
                            "ConceptAttributeSetDescriptor descriptor argument is null."));
        }
        TConceptAttributeSetDescriptor tcasd = DataModelFactory.toTCASD(descriptor);
        List<TOntylogConcept> tCons = getConceptDao().findConceptsById(conceptIds, namespaceIds, tcasd);
        // buildOntylogConcepts returns OntylogConcept[], which is returned here as DTSConcept[].
        return buildOntylogConcepts(tCons);
    }

    /**
     * Find a concept within a namespace by concept code.
     * An exact match is sought.  Only attributes selected in the
     * ConceptAttributeSetDescriptor
     * will be returned with the concept.
     *
     * @param conceptCode the concept code to look for.
     * @param namespaceId the hierarchy to search.
     * @param descriptor desired concept attributes to be returned.
     * @return the DTSConcept with the requested information.
     *               The concept returned will be null if the concept was not found.
     */
    public DTSConcept findConceptByCode(String conceptCode,
                                        int namespaceId,
                                        ConceptAttributeSetDescriptor descriptor)
            throws DTSException {
        if (conceptCode == null) {
            throw new DTSException(
                    new IllegalArgumentException("String conceptCode argument is null."));
        }
        if (descriptor == null) {
            throw new DTSException(
                    new IllegalArgumentException("" +
                            "ConceptAttributeSetDescriptor descriptor argument is null."));
        }

        return DataModelFactory.toOntylogConcept(getConceptDao().findConceptByCode(
                conceptCode,
                namespaceId,
                DataModelFactory.toTCASD(descriptor)));
    }


    /**
     * Find a concept within a set of namespaces by concept code.
     * An exact match is sought.  Only attributes selected in the
     * ConceptAttributeSetDescriptor
     * will be returned with the concept.
     *
     * @param conceptCodes the list of concept codes to look for.
     * @param namespaceIds the hierarchies to search.
     * @param descriptor the concept attributes to populate.
     * @return the DTSConcept array with the requested information.
     *               The array size will be equal to some or all of the concepts.
     *               The concept will be null in each array position
     *               where the concept was not found.
     */
    public DTSConcept[] findConceptsByCode(String[] conceptCodes, int[] namespaceIds,
                                           ConceptAttributeSetDescriptor descriptor)
            throws DTSException {
        if (conceptCodes == null) {
            throw new DTSException(new IllegalArgumentException
                    ("String[] conceptCodes argument is null."));
        }
        // conceptCodes[i] is looked up in namespaceIds[i], so the arrays must be the same length.
        if (conceptCodes.length != namespaceIds.length) {
            throw new DTSException(new IllegalArgumentException
                    ("String[] conceptCodes and int[] namespaceIds arrays are not " +
                            "of equal length.  A namespace ID must be designated for each concept code."));
        }
        if (descriptor == null) {
            throw new DTSException(
                    new IllegalArgumentException("" +
                            "ConceptAttributeSetDescriptor descriptor argument is null."));
        }
        List<TOntylogConcept> tCons = getConceptDao().findConceptsByCode(conceptCodes, namespaceIds,
                                                          DataModelFactory.toTCASD(descriptor));
        return buildOntylogConcepts(tCons);
    }


    /**
     * Find Concept History
     *
     * @param conceptId the concept id.
     * @param namespaceId the namespace id.
     * @param fromTime the time from which the history is fetched.
     * @param descriptor the concept attributes to populate.
     * @return the historical versions of the concept.
     *
     */
    public OntylogConcept[] findConceptHistory(
            int conceptId, int namespaceId, Date fromTime,
            ConceptAttributeSetDescriptor descriptor) {
        LoggerForListeners.get().debug("Getting concept history");
        // The DAO takes the start time as epoch milliseconds, so fromTime is converted with
        // getTime().
        List<TOntylogConcept> cons =getConceptDao().fetchConceptHistory(conceptId,
                                  namespaceId,
                                  fromTime.getTime(),
                                  DataModelFactory.toTCASD(descriptor));
        return buildOntylogConcepts(cons);
    }


    /**
     * Utility method to turn a a list of TOntylogConcepts to DTSConcepts.
     *
     * @param tCons the list of TOntylogConcepts to convert to DTSConcepts.
     * @return DTSConcept[] the converted list of DTSConcepts.
     */
    protected DTSConcept[] buildConcepts(List<TOntylogConcept> tCons) {
        // The output array has the same length and order as tCons; an empty list gives an empty
        // array.
        DTSConcept[] cons = new DTSConcept[tCons.size()];
        for (int i = 0; i < tCons.size(); i++) {
            cons[i] = DataModelFactory.toDTSConcept(tCons.get(i));
        }
        return cons;
    }

    /**
     * Utility method to turn a a list of TOntylogConcepts to Ontylog concepts.
     *
     * @param tCons the list of TOntylogConcepts to convert to OntylogConcepts.
     * @return OntylogConcept[] the converted list of OntylogConcepts.
     */
    protected OntylogConcept[] buildOntylogConcepts(List<TOntylogConcept> tCons) {
        // Same length and order as tCons; each entry is converted on its own, so position i always
        // matches tCons.get(i).
        OntylogConcept[] cons = new OntylogConcept[tCons.size()];
        for (int i = 0; i < tCons.size(); i++) {
            cons[i] = DataModelFactory.toOntylogConcept(tCons.get(i));
        }
        return cons;
    }

    /**
     * Retrieve all available concept PropertyTypes.
     *
     * @return all PropertyTypes associated with concepts.
     * @throws DTSException indicating errors occurred while retrieving the PropertyTypes.
     */
    public DTSPropertyType[] getAllConceptPropertyTypes() throws DTSException {
        // -1 is passed in place of a namespace id, unlike getConceptPropertyTypes, which passes
        // the caller's id.
        return buildPropertyTypes(getNamespaceDao().getConceptPropertyTypes(-1));
    }

    /**
     * Retrieve available concept PropertyTypes.  Only properties available
     * in the specified namespace will be returned.
     *
     * @param namespaceId the namespace id.
     * @return available PropertyTypes within the namespace for use on concepts.
     * @throws DTSException indicating errors occurred while retrieving the PropertyTypes.
     */
    public DTSPropertyType[] getConceptPropertyTypes(int namespaceId) throws DTSException {
        return buildPropertyTypes(getNamespaceDao().getConceptPropertyTypes(namespaceId));
    }

    /**
     * Add a connection with a synonymous relationship to the Knowledge Base.
     *
     * @param newSynonym the Synonym to be added to the Knowledge Base.
     * @return true if the synonym was successfully added to the Knowledge Base,
     *                 false otherwise.
     * @throws DTSException indicating errors occurred while adding the synonym.
     */
    public boolean addSynonym(Synonym newSynonym) throws DTSException {
        if (newSynonym == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Synonym newSynonym argument is null."));
        }
        if (newSynonym.getConcept() == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Cannot add Synonym to the Knowledge Base. The From Concept is null."));
        }
        if (newSynonym.getTerm() == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Cannot add Synonym to the Knowledge Base. The To Term is null."));
        }
        if (newSynonym.getAssociationType() == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Cannot add Synonym to the Knowledge Base. The Synonym Type is null."));
        }
        // Only association types that connect a concept with a synonymous term are accepted. Other
        // association kinds are rejected before the server is called.
        if (newSynonym.getAssociationType().getItemsConnected() !=
                ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM)
            throw new DTSException(
                    new IllegalArgumentException(
                            "Synonym newSynonym argument is incorrect.  Invalid association type " +
                                    newSynonym.getAssociationType() +
                                    " for connecting concept with synonymous term."));
        boolean result = getConceptDao().addSynonym(DataModelFactory.toTSynonym(newSynonym));

        // fire
        ConceptAttributeChange attributeChange = new ConceptAttributeChange(null, newSynonym);
        fireConceptAction(new ConceptEvent(this, newSynonym.getConcept(), ConceptEvent.MODIFY,
                attributeChange));
        return result;
    }

    /**
     * Delete a connection with a synonymous from the Knowledge Base
     *
     * @param synonym the Synonym to be delete from the Knowledge Base.
     * @return true if the synonym was successfully deleted from the Knowledge Base,
     *                 false otherwise.
     * @throws DTSException indicating errors occurred while deleting the synonym.
     */
    public boolean deleteSynonym(Synonym synonym) throws DTSException {
        if (synonym == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Synonym synonym argument is null."));
        }
        boolean result = getConceptDao().deleteSynonym(DataModelFactory.toTSynonym(synonym));
        // The event fires only when the server reports the synonym was removed.
        if (result) {
            // fire
            ConceptAttributeChange attributeChange = new ConceptAttributeChange(synonym, null);
            fireConceptAction(new ConceptEvent(this, synonym.getConcept(), ConceptEvent.MODIFY,
                    attributeChange));
        }
        return result;
    }

    /**
     * Update an existing connection with a synonymous relationship to the Knowledge Base.
     *
     * @param oldSynonym the existing Synonym.
     * @param newSynonym the new Synonym to be added to the Knowledge Base.
     * @return true if the synonym relation was successfully updated in the Knowledge Base,
     *                 false otherwise.
     * @throws DTSException indicating errors occurred while updating the synonym.
     */
    public boolean updateSynonym(Synonym oldSynonym, Synonym newSynonym) throws DTSException {
        if (oldSynonym == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Synonym oldSynonym argument is null."));
        }
        if (newSynonym == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Synonym newSynonym argument is null."));
        }
        if (newSynonym.getConcept() == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Cannot update Synonym to the Knowledge Base. The From Concept is null."));
        }
        if (newSynonym.getTerm() == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Cannot update Synonym to the Knowledge Base. The To Term is null."));
        }
        if (newSynonym.getAssociationType() == null) {
            throw new DTSException(
                    new IllegalArgumentException(
                            "Cannot update Synonym to the Knowledge Base. The Synonym Type is null."));
        }
        // newSynonym is checked with the same rules as in addSynonym. oldSynonym is checked only
        // for null, because it describes what is already stored.
        if (newSynonym.getAssociationType().getItemsConnected() !=
                ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM)
            throw new DTSException(
                    new IllegalArgumentException(
                            "Synonym newSynonym argument is incorrect.  Invalid association type " +
                                    newSynonym.getAssociationType() +
                                    " for connecting concept with synonymous term."));
        boolean result =
                getConceptDao().updateSynonym(DataModelFactory.toTSynonym(oldSynonym),
                                                                   DataModelFactory.toTSynonym(newSynonym));

        // fire
        ConceptAttributeChange attributeChange = new ConceptAttributeChange(oldSynonym, newSynonym);
        fireConceptAction(new ConceptEvent(this, newSynonym.getConcept(), ConceptEvent.MODIFY,
                attributeChange));
        return result;
    }

    /**
     * findConceptRevisions
     *
     * @param conceptId the concept id.
     * @param namespaceId the namespace id.
     * @param time         number of milliseconds since January 1, 1970, 00:00:00 GMT
     * @return the revisions of the concept.
     */
    public List<TNamespaceRevision> findConceptRevisions(int conceptId, int namespaceId, long time) {
        // time is in milliseconds since 1970-01-01 GMT, the same unit as Date.getTime().
        return getConceptDao().findConceptRevisions(conceptId, namespaceId, time);
    }

    /**
     * Get specified ConceptListener
     *
     * @return The specified ConceptListener.
     */
    public ConceptListener getConceptListener() {
        return conceptListener;
    }

    /**
     * Add specified ConceptListener
     */
    synchronized public void addConceptListener(ConceptListener l) {
        // The multicaster returns a new chain rather than changing the old one, so the field is
        // replaced under the lock. Add and remove are synchronized so that two concurrent
        // registrations cannot overwrite each other.
        conceptListener = DTSEventMulticaster.add(conceptListener, l);
    }

    /**
     * Remove specified ConceptListener
     */
    synchronized public void removeConceptListener(ConceptListener l) {
        conceptListener = DTSEventMulticaster.remove(conceptListener, l);
    }

    /**
     * Fire a ConceptEvent
     */
    public void fireConceptAction(ConceptEvent event) {
        // A null field means no listener is registered. With more than one listener, the field
        // holds a multicaster chain that forwards to each of them.
        ConceptListener listener = conceptListener;
        if (listener == null) {
            return;
        }
        // Listeners run on the caller's thread before the mutating method returns. Anything a
        // listener throws travels back through that method.
        listener.conceptActionOccurred(event);
    }
}
