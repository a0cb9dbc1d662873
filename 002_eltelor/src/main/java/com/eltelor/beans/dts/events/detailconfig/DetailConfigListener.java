package com.eltelor.beans.dts.events.detailconfig;

import java.util.EventListener;

/**
 * <code>DetailConfigListener</code> listens to any event that modifies the
 * valid details associated with a namespace.  For example, the event occurs 
 * when adding or removing a detail
 * from a namespace.
 *
 * @see DetailConfigEvent
 * @see DetailConfigAdapter
 */


public interface DetailConfigListener
                         extends EventListener {
 /**
  * Called once per event. Check getDetailConfigEventType, which may be INVALID_DETAILCONFIG_EVENT.
  */
 void detailConfigActionOccurred(DetailConfigEvent e);
}
