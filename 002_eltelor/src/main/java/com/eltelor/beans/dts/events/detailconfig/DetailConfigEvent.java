/*
 * Carries a detail-configuration change from a source object, with its type limited to
 * DETAILCONFIG_MODIFY or INVALID_DETAILCONFIG_EVENT.
 */
package com.eltelor.beans.dts.events.detailconfig;

import java.util.EventObject;

/**
 * <code>DetailConfigEvent</code> processes Detail Config events 
 *
 * @see DetailConfigEventMulticaster
 * @see DetailConfigAdapter
 */

public class DetailConfigEvent  extends EventObject {

  	public static final int DETAILCONFIG_MODIFY   = 1000;
	public static final int INVALID_DETAILCONFIG_EVENT = -1;
        
        private int detailConfigEventType = INVALID_DETAILCONFIG_EVENT;

    public DetailConfigEvent(Object source, int configEvent) {
        super(source);
       
	// Any other code is ignored and the type stays at -1; for example, new DetailConfigEvent(src,
	// 5) reports INVALID_DETAILCONFIG_EVENT.
	if(configEvent == DETAILCONFIG_MODIFY) {
	    detailConfigEventType = configEvent;
	}
    }

    public int getDetailConfigEventType() {
	return detailConfigEventType;
    }

    /**
     * Unlike the constructor, an unrecognised code here overwrites an earlier valid type with -1.
     */
    public void setDetailConfigEventType(int configEvent) {
	if (configEvent == DETAILCONFIG_MODIFY)
	    detailConfigEventType = configEvent;
	else
	    detailConfigEventType = INVALID_DETAILCONFIG_EVENT;
    }
}
