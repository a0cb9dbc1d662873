package com.eltelor.dts.client.concept;

import java.io.Serializable;

/**
 * Holds a focus <code>OntylogConcept</code>
 * and its attached children as <code>ConceptChild</code> objects.
 */
public class NavChildContext implements Serializable {

  private OntylogConcept focus;
  private ConceptChild[] children;

  public NavChildContext(OntylogConcept focus, ConceptChild[] children) {
    this.focus = focus;
    // Stores the caller's array reference, so later changes to that array show through
    // getChildren.
    this.children = children;
  }

  public OntylogConcept getFocus() {
    return focus;
  }

  public ConceptChild[] getChildren() {
    return children;
  }
}
