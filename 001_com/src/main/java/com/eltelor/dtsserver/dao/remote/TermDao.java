/*
 * Declares term data-access operations: lookups by name, id or code within a revision, history and
 * revision queries at a timestamp, and id generation. It also covers edits to terms, term
 * properties and term associations.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TNamespaceRevision;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermAssociation;
import com.eltelor.dtsserver.types.TTermAttributeSetDescriptor;

import java.util.List;

public interface TermDao {

    List<TTerm> findTermsByName(String name, int revisionId, TTermAttributeSetDescriptor ad);

    /**
     * History and revision queries both take the term id, a revision id and a long timestamp.
     */
    List<TTerm> fetchTermHistory(int id, int revisionId, long timestamp, TTermAttributeSetDescriptor ad);

    List<TNamespaceRevision> findTermRevisions(int id, int revisionId, long timestamp);

    TTerm findTermById(int id,int revisionId, TTermAttributeSetDescriptor ad);

    TTerm findTermByCode(String code, int revisionId, TTermAttributeSetDescriptor ad);

    TTerm findTermVersionById(int id, int revisionId, long time, TTermAttributeSetDescriptor ad);

    /**
     * Returns an int id for a namespace id and a history version id; it is a call separate from
     * addTerm.
     */
    int generateNextTermId(int namespaceId, int historyVersionId);

    TTerm addTerm(TTerm term);

    /**
     * Update methods here take the current value followed by its replacement.
     */
    TTerm updateTerm(TTerm term, TTerm updated);

    boolean deleteTerm(TTerm term);

    TTerm fetchProperties(TTerm term);

    TProperty addProperty(TTerm term,TProperty property);

    TProperty updateProperty(TTerm term, TProperty property, TProperty updated);

    boolean deleteProperty(TTerm term, TProperty property);

    TTermAssociation addTermAssociation(TTermAssociation termAssociation);

    TTermAssociation updateTermAssociation(TTermAssociation termAssociation, TTermAssociation updated);

    boolean deleteTermAssociation(TTermAssociation termAssociation);





}
