package com.eltelor.dts.client.concept;

import java.io.Serializable;

/**
 * Holds a focus <code>OntylogConcept</code>
 * and its attached parents as <code>ConceptParent</code> objects.
 */
public class NavParentContext implements Serializable {

  private OntylogConcept focus;
  private ConceptParent[] parents;

  public NavParentContext(OntylogConcept focus, ConceptParent[] parents) {
    this.focus = focus;
    // Stores the caller's array reference, so later changes to that array show through getParents.
    this.parents = parents;
  }

  public OntylogConcept getFocus() {
    return focus;
  }

  public ConceptParent[] getParents() {
    return parents;
  }
}
