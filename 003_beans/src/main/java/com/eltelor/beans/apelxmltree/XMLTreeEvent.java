package com.eltelor.beans.apelxmltree;

import java.util.EventObject;

/**
 * The <code>XMLTreeEvent</code> class signifies an event has occurred
 */

public class XMLTreeEvent
  extends EventObject {


  /**
   * Constructor XMLTreeEvent.
   * @param source Object
   */
  public XMLTreeEvent(Object source) {
    // EventObject rejects a null source with an IllegalArgumentException.
    super(source);
  }
}
