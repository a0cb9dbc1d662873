/*
 * Declares hierarchy navigation around a concept. Each child-context method has a parent-context
 * twin with the same parameters, and both come in plain, subset, association-type, in-namespace
 * and defining in-namespace forms. Every form takes a TConceptAttributeSetDescriptor that selects
 * what is returned for the concepts. The root getters return TConceptNode lists for a namespace
 * id, or for a namespace plus a subset version. filterSubsetConcepts takes a caller-supplied
 * concept list together with a subset id and a Calendar and returns a list of concepts.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.Calendar;
import java.util.List;

public interface ConceptNavDao {
    
    public TNavChildContext getNavChildContext(TOntylogConcept concept, TConceptAttributeSetDescriptor attributeSet);

    /**
     * The subset forms need a subset version id and the owning TNamespace in addition to the
     * concept, while the plain forms need only the concept.
     */
    public TNavChildContext getSubsetNavChildContext(TOntylogConcept concept, int subsetVersionId, TNamespace owningNamespace, TConceptAttributeSetDescriptor attributeSet);

    /**
     * The association forms accept a TConcept rather than a TOntylogConcept and add a
     * TAssociationType criterion.
     */
    public TNavChildContext getAssociationNavChildContext(TConcept concept, TConceptAttributeSetDescriptor attributeSet, TAssociationType assocTypeCriteria);

    public TNavChildContext getNavChildContextInNamespace(TConcept concept, TConceptAttributeSetDescriptor attributeSet, TNamespace namespace);

    public TNavChildContext getDefiningNavChildContextInNamespace(TConcept concept, TConceptAttributeSetDescriptor attributeSet, TNamespace namespace);

    public TNavParentContext getNavParentContext(TOntylogConcept concept, TConceptAttributeSetDescriptor attributeSet);

    public TNavParentContext getSubsetNavParentContext(TOntylogConcept concept, int subsetVersionId, TNamespace owningNamespace, TConceptAttributeSetDescriptor attributeSet);

    public TNavParentContext getAssociationNavParentContext(TConcept concept, TConceptAttributeSetDescriptor attributeSet, TAssociationType assocTypeCriteria);

    public TNavParentContext getNavParentContextInNamespace(TConcept concept, TConceptAttributeSetDescriptor attributeSet, TNamespace namespace);

    public TNavParentContext getDefiningNavParentContextInNamespace(TConcept concept, TConceptAttributeSetDescriptor attributeSet, TNamespace namespace);

    public List<TConceptNode> getConceptChildRoots(TConceptAttributeSetDescriptor attributeSet, int namespaceId);

    public List<TConceptNode> getSubsetConceptChildRoots(TConceptAttributeSetDescriptor attributeSet, TNamespace namespace, int subsetVersionId);

    public List<TConcept> filterSubsetConcepts(int subsetId, Calendar calendar, List<TConcept> concepts);

}
