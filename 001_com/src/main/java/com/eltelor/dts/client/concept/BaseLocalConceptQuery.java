package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.apelmsg.ApelMsgHandler;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.ConceptAttributeChange;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TOntylogConcept;

/**
 * Abstract base class for local namespace concept queries.
 * Contains common methods to create, delete, and update local namespace concepts.
 *
 */
public abstract class BaseLocalConceptQuery extends BaseConceptQuery {

    /**
     * Class Constructor.
     */
    protected BaseLocalConceptQuery(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
    }

    /**
     * Generate the next ID(s) in the local namespace concept ID range.
     * Use this method to allocate a series of local concept IDs.
     *
     * @param idCount The count of the next IDs to generate.  For example, "idCount = 2" indicates that 2 IDs will be generated.
     * @return the first ID of this series of ID(s) generated.
     */
    public int generateNextConceptId(int namespaceId, int idCount) {
        return getConceptDao().generateNextConceptId(namespaceId, idCount);
    }

    /**
     * Add a new concept to the local namespace.
     *
     * @param concept the concept to add.
     * @return the DTSConcept with an ID assigned.
     * @throws DTSException indicating the concept failed to be added.
     */
    public DTSConcept addConcept(DTSConcept concept) throws DTSException {
        // The default adds all attributes of the concept.
        return addConcept(concept, ConceptAttributeSetDescriptor.ALL_ATTRIBUTES);
    }

    /**
     * Add a new concept to the local namespace.
     *
     * @param concept  the concept to add.
     * @param asd      indicates which attributes are to be added for the concept.
     * @return the DTSConcept with an ID assigned.
     * @throws DTSException indicating the concept failed to be added.
     */
    public DTSConcept addConcept(DTSConcept concept, ConceptAttributeSetDescriptor asd)
            throws DTSException {
        if (concept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept concept argument is null."));
        }
        try {
            // The returned concept is a new object built from the server's reply, which carries
            // the assigned ID. The caller's argument is not updated, so callers must use the
            // return value.
            TOntylogConcept tConcept = getConceptDao().addConcept(DataModelFactory.toTOntylogConcept(concept),
                                       DataModelFactory.toTCASD(asd));
            concept = DataModelFactory.toOntylogConcept(tConcept);
            // fire the event
            fireConceptAction(new ConceptEvent(this, concept, ConceptEvent.NEW, null));
            return concept;
        } catch (Exception e) {
            // Any failure, including one thrown by a listener after the concept was stored, is
            // reported with the DTS-0008 message and the original exception as its cause.
            String msg = ApelMsgHandler.getInstance().getMsg("DTS-0008");
            throw new DTSException(msg, e);
        }
    }

    /**
     * Update an existing concept in the local namespace.
     *
     * @param oldConcept the old concept to be updated.
     * @param newConcept the new concept to be updated to.
     * @return the updated DTSConcept.
     * @throws DTSException indicating the concept failed to be updated.
     */
    public DTSConcept updateConcept(DTSConcept oldConcept, DTSConcept newConcept)
            throws DTSException {
        return updateConcept(oldConcept, newConcept, ConceptAttributeSetDescriptor.ALL_ATTRIBUTES);
    }

    /**
     * Update an existing concept in the local namespace.
     *
     * @param oldConcept the old concept to be updated.
     * @param newConcept the new concept to be updated to.
     * @param asd        specifies which concept attributes are to be updated.
     * @return the updated DTSConcept.
     * @throws DTSException indicating the concept failed to be updated.
     */
    public DTSConcept updateConcept(DTSConcept oldConcept, DTSConcept newConcept,
                                    ConceptAttributeSetDescriptor asd)
            throws DTSException {
        DTSConcept resultCon = null;
        if (oldConcept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept oldConcept argument is null."));
        }
        if (newConcept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept newConcept argument is null."));
        }
        try {
            TOntylogConcept tConcept = getConceptDao().updateConcept(DataModelFactory.toTOntylogConcept(oldConcept),
                                       DataModelFactory.toTOntylogConcept(newConcept),
                                       DataModelFactory.toTCASD(asd));
            resultCon = DataModelFactory.toOntylogConcept(tConcept);

            //fire the event
            ConceptAttributeChange attributeChange = new ConceptAttributeChange(
                    oldConcept.getName(), newConcept.getName());
            fireConceptAction(new ConceptEvent(this, resultCon,
                                               ConceptEvent.MODIFY, attributeChange));
            return resultCon;
        } catch (Exception ae) {
            // Update failures use the same DTS-0008 message as add failures. The cause tells them
            // apart.
            String msg = ApelMsgHandler.getInstance().getMsg("DTS-0008");
            throw new DTSException(msg, ae);
        }
    }

    /**
     * Delete an existing concept from the local namespace.
     *
     * @param concept the concept to delete.
     * @return true if the concept was successfully deleted, false otherwise.
     * @throws DTSException indicating the concept failed to be deleted.
     */
    public boolean deleteConcept(DTSConcept concept) throws DTSException {
        if (concept == null) {
            throw new DTSException(new IllegalArgumentException
                    ("DTSConcept concept argument is null."));
        }
        boolean result = deleteConceptById(concept.getId(), concept.getNamespaceId());
        // The DELETE event fires only after the server confirms removal, and it
        // carries the caller's concept object.
        if (result) {
            //fire the event
            fireConceptAction(new ConceptEvent(this, concept, ConceptEvent.DELETE, null));
        }
        return result;
    }

    // internal deleting method
    private boolean deleteConceptById(int id, int namespaceId) throws DTSException {

        // The write permission is checked on the server before the delete is attempted. A
        // namespace without NAMESPACE_WRITE gives a DTSException, never a false return.
        boolean isWritable = checkPermission(namespaceId);
        if (!isWritable) {
            throw new DTSException("This namespace is a non-writable namespace. " +
                    "User can't delete any concept.");
        }

        // Only the id and the namespace id identify the concept to delete. No other fields of the
        // caller's concept are sent.
        TConcept tConcept = new TConcept();
        tConcept.setId(id);
        tConcept.setNamespaceId(namespaceId);
        return getConceptDao().deleteConcept(tConcept);
    }

    // check namespace permission: NAMESPACE_WRITE
    private boolean checkPermission(int namespaceId) throws DTSException {
        boolean result = getNamespaceDao().hasNamespacePermission(
                        namespaceId, TNamespacePermission.NAMESPACE_WRITE);
        return result;
    }

    private void checkDuplicateNameOntyExtConcept(DTSConcept concept) throws DTSException {

        int conceptNamespaceId = concept.getNamespaceId();
        Namespace conceptNamespace = getNamespaceQuery().findNamespaceById(conceptNamespaceId);

        if (conceptNamespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {

            int subNamespaceId = conceptNamespace.getLinkedNamespaceId();

            SearchQuery searchQuery = SearchQuery.createInstance(this.getServerConnection());
            DTSConcept subCon = searchQuery.findConceptByName(concept.getName(), subNamespaceId,
                    ConceptAttributeSetDescriptor.NO_ATTRIBUTES);

            if (subCon != null) {
                String msg = ApelMsgHandler.getInstance().getMsg("DTS-0010");
                throw new DTSException(msg);
            }

        }

    }
}
