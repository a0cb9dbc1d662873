package com.eltelor.dts.client.concept;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;

/**
 * Concept is a object in the terminology, which contains information
 * about code, name, description, attributes.
 */
public class ConceptParent extends OntylogConcept {
  
  /**
   * Creates a parent concept that copies the given concept's fetched data.
   *
   * @see ConceptChild
   */
  public ConceptParent(OntylogConcept concept, boolean hasParents) {
    // Identity, namespace and revision dates come from the source concept, while the status,
    // has-subs flag, kind and primitive flag are copied just below, so the new parent reports the
    // same state as the concept it wraps.
    super(concept.getName(), concept.getId(), concept.getCode(),
          concept.getNamespaceId(), concept.getSnapshotDate(),
          concept.getRevisionCreated(), concept.getRevisionRetired());
    super.setStatus(concept.getStatus());
    super.setFetchedHasSubs(concept.getFetchedHasSubs());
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

    Synonym[] namespaces = concept.getFetchedSynonyms();
    for (i = 0; i < namespaces.length; i++) {
      // addSynonym marks each synonym for the history list and re-derives the preferred term. The
      // Synonym objects are the same ones the source holds, so the source's synonyms get that flag
      // too.
      super.addSynonym(namespaces[i]);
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
    
    // Set last and taken from the caller, not from the source concept, so a parent can report
    // parents the source never fetched.
    setFetchedHasSups(hasParents);
  }

  /**
   * Does this concept have parents ?
   *
   * @return true if this concept has parents
   */
  public boolean getHasParents() {
    // Reads the sups flag set by the constructor.
    return getFetchedHasSups();
  }

}
