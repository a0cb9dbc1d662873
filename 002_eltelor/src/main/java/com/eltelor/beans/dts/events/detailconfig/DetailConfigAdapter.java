package com.eltelor.beans.dts.events.detailconfig;

/**
 * <code>DetailConfigAdapter</code>A convenience adaptor for the <code>DetailConfigListener</code> interface
 *
 * @see DetailConfigListener
 * @see DetailConfigEvent
 */

public class DetailConfigAdapter implements DetailConfigListener {

	/**
	 * Subclass this and override only the events of interest; by default every event is ignored.
	 */
	public DetailConfigAdapter() {
	}

	/**
	 * Method for handling detail configuration events.
	 * This implementation does nothing
      * @param   evt           The DetailConfigEvent event that occurred
	 */
	public void detailConfigActionOccurred(DetailConfigEvent evt) {
		//do nothing
	}
}
