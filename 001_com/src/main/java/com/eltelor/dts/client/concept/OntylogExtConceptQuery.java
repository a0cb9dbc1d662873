/*
 * Each edit converts its arguments with DataModelFactory and sends them to an OntylogDao, which
 * getOntylogDao creates once from the connection and caches. The outcome then goes to fired, which
 * raises a MODIFY ConceptEvent carrying a ConceptAttributeChange only when the server reports
 * success. Role group creation and ungrouping return no success flag, so they fire every time the
 * server call returns. Every method wraps whatever is thrown inside it, server failures and
 * listener failures alike, in a DTSException.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.events.ConceptAttributeChange;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.types.TRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the concepts of Ontylog and Ontylog extension namespaces: besides the local concept
 * edits, their defining concepts and roles, role groups, primitive flag and kind. Each change
 * that succeeds is announced to the concept listeners (event MODIFY).
 */
public abstract class OntylogExtConceptQuery extends BaseLocalConceptQuery {

    /** Lazily created in getOntylogDao() */
    private OntylogDao ontylogDao;

    OntylogExtConceptQuery(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
    }

    public static OntylogExtConceptQuery createInstance(ServerConnection sc, boolean isValidating)
            throws IllegalArgumentException {
        if (sc == null) {
            throw new IllegalArgumentException("OntylogExtConceptQuery.createInstance() called with null argument");
        }
        OntylogExtConceptQuery newQuery = new OntylogExtConceptQueryImpl(sc, isValidating);
        newQuery.setVersion("DTS:005");
        return newQuery;
    }

    /**
     * Only a ServerConnectionEJB is accepted. The type check runs only while no DAO is cached, so
     * a later setServerConnection has no effect on the DAO.
     */
    protected OntylogDao getOntylogDao() {
        if (ontylogDao == null) {
            ServerConnection sc = getServerConnection();
            if (sc instanceof ServerConnectionEJB) {
                ontylogDao = ((ServerConnectionEJB) sc).getClient().createOntylogDao();
            } else {
                throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
            }
        }
        return ontylogDao;
    }

    public boolean addDefiningConcept(OntylogConcept concept, OntylogConcept definingConcept) throws DTSException {
        try {
            boolean done = getOntylogDao().addDefiningConcept(DataModelFactory.toTOntylogConcept(concept),
                    DataModelFactory.toTOntylogConcept(definingConcept));
            // The change pairs the old value with the new one: adds report (null, new), updates
            // report (old, new) and deletes report (old, null). The role methods follow the same
            // pattern.
            return fired(done, concept, new ConceptAttributeChange(null, definingConcept));
        } catch (Exception e) {
            // The catch also takes the RuntimeException from getOntylogDao for an unsupported
            // connection, and any exception a listener throws inside fired.
            throw new DTSException(e);
        }
    }

    public boolean updateDefiningConcept(OntylogConcept concept, OntylogConcept oldDefiningConcept,
                                         OntylogConcept newDefiningConcept) throws DTSException {
        try {
            boolean done = getOntylogDao().updateDefiningConcept(DataModelFactory.toTOntylogConcept(concept),
                    DataModelFactory.toTOntylogConcept(oldDefiningConcept),
                    DataModelFactory.toTOntylogConcept(newDefiningConcept));
            return fired(done, concept, new ConceptAttributeChange(oldDefiningConcept, newDefiningConcept));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public boolean deleteDefiningConcept(OntylogConcept concept, OntylogConcept definingConcept) throws DTSException {
        try {
            boolean done = getOntylogDao().deleteDefiningConcept(DataModelFactory.toTOntylogConcept(concept),
                    DataModelFactory.toTOntylogConcept(definingConcept));
            // The cast gives the null second argument a type for choosing the
            // ConceptAttributeChange constructor.
            return fired(done, concept, new ConceptAttributeChange(definingConcept, (OntylogConcept) null));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public boolean addDefiningRole(OntylogConcept concept, DTSRole role) throws DTSException {
        try {
            boolean done = getOntylogDao().addDefiningRole(DataModelFactory.toTOntylogConcept(concept),
                    DataModelFactory.toTRole(role));
            return fired(done, concept, new ConceptAttributeChange(null, role));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public boolean updateDefiningRole(OntylogConcept concept, DTSRole oldRole, DTSRole newRole) throws DTSException {
        try {
            boolean done = getOntylogDao().updateDefiningRole(DataModelFactory.toTOntylogConcept(concept),
                    DataModelFactory.toTRole(oldRole), DataModelFactory.toTRole(newRole));
            return fired(done, concept, new ConceptAttributeChange(oldRole, newRole));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public boolean deleteDefiningRole(OntylogConcept concept, DTSRole role) throws DTSException {
        try {
            boolean done = getOntylogDao().deleteDefiningRole(DataModelFactory.toTOntylogConcept(concept),
                    DataModelFactory.toTRole(role));
            return fired(done, concept, new ConceptAttributeChange(role, (DTSRole) null));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    /**
     * Groups the given defining roles of the concept.
     * @return the number of the new role group
     */
    public int createRoleGroup(OntylogConcept concept, DTSRole[] roles) throws DTSException {
        try {
            // A null roles array fails here and leaves as a DTSException; an empty array sends an
            // empty list to the server.
            List<TRole> tRoles = new ArrayList<TRole>(roles.length);
            for (DTSRole role : roles) {
                tRoles.add(DataModelFactory.toTRole(role));
            }
            int group = getOntylogDao().createRoleGroup(DataModelFactory.toTOntylogConcept(concept), tRoles);
            // Group 0 stands for the ungrouped roles, as in OntylogConcept's role groups. So a new
            // group 3 is reported as the change 0 to 3, and ungroupRoleGroup reports the reverse,
            // 3 to 0.
            fired(true, concept, new ConceptAttributeChange(0, group));
            return group;
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public void ungroupRoleGroup(OntylogConcept concept, int group) throws DTSException {
        try {
            getOntylogDao().ungroupRoleGroup(DataModelFactory.toTOntylogConcept(concept), group);
            fired(true, concept, new ConceptAttributeChange(group, 0));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public boolean updatePrimitive(OntylogConcept concept, boolean isPrimitive) throws DTSException {
        try {
            boolean done = getOntylogDao().updatePrimitive(DataModelFactory.toTOntylogConcept(concept), isPrimitive);
            // The old value is the negation of the new one rather than read from the concept. So
            // updatePrimitive(c, true) reports false to true even when c was already primitive.
            return fired(done, concept, new ConceptAttributeChange(Boolean.valueOf(!isPrimitive), Boolean.valueOf(isPrimitive)));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    public boolean updateKind(OntylogConcept concept, Kind kind) throws DTSException {
        try {
            boolean done = getOntylogDao().updateKind(DataModelFactory.toTOntylogConcept(concept), DataModelFactory.toTKind(kind));
            // The old kind comes from the concept as fetched. This method does not call
            // setFetchedKind, so getFetchedKind still returns that old kind after a successful
            // update.
            return fired(done, concept, new ConceptAttributeChange(concept.getFetchedKind(), kind));
        } catch (Exception e) {
            throw new DTSException(e);
        }
    }

    /**
     * Tells the concept listeners of a change that succeeded.
     */
    private boolean fired(boolean done, OntylogConcept concept, ConceptAttributeChange change) {
        // fireConceptAction runs before done is returned. A listener exception therefore reaches
        // the caller's catch and becomes a DTSException, even though the server change has already
        // been made.
        if (done) {
            fireConceptAction(new ConceptEvent(this, concept, ConceptEvent.MODIFY, change));
        }
        return done;
    }
}
