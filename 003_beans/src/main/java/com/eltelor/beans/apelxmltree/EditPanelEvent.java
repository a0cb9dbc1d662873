package com.eltelor.beans.apelxmltree;

import java.util.EventObject;

/**
 * validating defaults to false when the one-argument constructor is used.
 */
public class EditPanelEvent extends EventObject {

  private boolean fValidating = false;

public EditPanelEvent(Object source) {
  super(source);
}


public EditPanelEvent(Object source, boolean validate) {
  super(source);
  setValidating(validate);
}


/**
 * Returns if this instance of the Panel was used to validate the document.
 */
public boolean isValidating() {
  return fValidating;
}


/**
 * Set if the instance of the Panel is going to be used to validate the document.
 */
public void setValidating(boolean newValidating) {
  fValidating = newValidating;
}
}
