package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.dts.plugin.transferable.ConceptWithContext;
import com.eltelor.dts.client.concept.DTSConcept;

/**
 * This class provide event handling mechanism for drop operation
 * to DTSTreePanels. 
 */
public interface DTSConceptDropListener {
	/**
	 * Called when drop operation occurs with ConceptWithContext data.
	 * @param data The transferable data
	 * @return boolean The success status of the drop operation
	 */
	public boolean doDrop(ConceptWithContext data);
	/**
	 * Called when drop operation occurs with a DTSConcept data.
	 * @param data The transferable data
	 * @return boolean The success status of the drop operation
	 */
	public boolean doDrop(DTSConcept data);
}
