package com.eltelor.dts.client.concept;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;

/**
 * A child concept in a hierarchy, which knows whether it has children itself.
 *
 * @see ConceptParent
 */
public class ConceptChild extends OntylogConcept {

  /**
   * Creates a child concept that copies the given concept's fetched data.
   */
  public ConceptChild(OntylogConcept concept, boolean hasChildren) {
    super(concept.getName(), concept.getId(), concept.getCode(),
          concept.getNamespaceId(), concept.getSnapshotDate(),
          concept.getRevisionCreated(), concept.getRevisionRetired());
    super.setStatus(concept.getStatus());
    super.setFetchedHasSups(concept.getFetchedHasSups());
    super.setFetchedKind(concept.getFetchedKind());
    super.setFetchedPrimitive(concept.getFetchedPrimitive());

    DTSRole[] roles = concept.getFetchedRoles();
    int i = 0;
    for (; i < roles.length; i++) {
      super.addRole(roles[i]);
    }
    roles = concept.getFetchedInverseRoles();
    for (i = 0; i < roles.length; i++) {
      super.addInverseRole(roles[i]);
    }

    DTSProperty[] attrs = concept.getFetchedProperties();
    for (i = 0; i < attrs.length; i++) {
      super.addProperty(attrs[i]);
    }

    Synonym[] synonyms = concept.getFetchedSynonyms();
    for (i = 0; i < synonyms.length; i++) {
      super.addSynonym(synonyms[i]);
    }

    ConceptAssociation[] conceptAssociations =
    concept.getFetchedConceptAssociations();
    for (i = 0; i < conceptAssociations.length; i++) {
      super.addConceptAssociation(conceptAssociations[i]);
    }

    conceptAssociations = concept.getFetchedInverseConceptAssociations();
    for (i = 0; i < conceptAssociations.length; i++) {
      super.addInverseConceptAssociation(conceptAssociations[i]);
    }

    // Set last and taken from the caller, not from the source concept.
    setFetchedHasSubs(hasChildren);
  }

  /**
   * Does this concept have children ?
   *
   * @return true if this concept has children
   */
  public boolean getHasChildren() {
    return getFetchedHasSubs();
  }

}
