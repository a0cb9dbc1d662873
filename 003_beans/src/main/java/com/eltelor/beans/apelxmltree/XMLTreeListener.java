package com.eltelor.beans.apelxmltree;

import java.util.EventListener;

/**
 *  The <code>XMLTreeListener</code> class signifies an event has occurred
 */

public interface XMLTreeListener
  extends EventListener {

  /**
   * Handle XMLTreeEvent event.
   * @param event the event that occurred
   */

  public void handleXMLTreeEvent(XMLTreeEvent event);

}
