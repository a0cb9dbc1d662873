package com.eltelor.beans.dts.subset.builder.transferable;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.AbstractTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.subset.expression.OntylogConceptFilter;

import java.awt.datatransfer.DataFlavor;

/**
 * Transferable wrapping an OntylogConceptFilter.
 */

public class OntyConFilterTransferable extends AbstractTransferable {
	
	/** The data flavor represents an Object type of OntylogConceptFilter */
	public final static DataFlavor ontyConFilterDataFlavor = createConstant(OntylogConceptFilter.class,
		"OntylogConceptFilter");
	
	/**
	 * Ontylog conceptFilter
	 */
	private OntylogConceptFilter fOntyConFilter = null;
	
	/**
	 * 	Constructor for OntyConFilterTransferable.
	 * @param conFilter the concept filter to transfer
	 */
	public OntyConFilterTransferable(OntylogConceptFilter conFilter) {
		// Flavors are listed richest first: the filter itself, then a concept looked up from it,
		// then the concept name as plain text.
		super();
		
		// create array of the supported DataFlavor object, then
		// fill that array with the DataFlavor objects
		setTransferDataFlavors(
			new DataFlavor[] { ontyConFilterDataFlavor,
							   DTSDataFlavor.conceptFlavor
							   , DataFlavor.stringFlavor 
			});
		fOntyConFilter = conFilter;
	}
	
	/**
	 * Returns the data flavor represents an Object type of OntylogConceptFilter.
	 * 
	 * @return the OntylogConceptFilter data flavor
	 */
	public static DataFlavor getDataFlavor() {
		return ontyConFilterDataFlavor;
	}

	/**
	 * Return the transfer data for given data flavor
	 * 
	 * @param dataflavor the requested data flavor
	 *
	 * @return the data for the flavor, or null if unsupported
	 */
	public Object getTransferData(DataFlavor dataflavor) {
		if (dataflavor.equals(ontyConFilterDataFlavor)) {
			return fOntyConFilter;
		}
		else if (dataflavor.equals(DTSDataFlavor.conceptFlavor)) {
			// The concept flavor costs a server round trip on every request, and only the bare
			// concept is fetched, with no attributes. On DTSException the error is logged and null
			// is returned instead of throwing.
			int id = fOntyConFilter.getConcept().getId();
			int nsId = fOntyConFilter.getConcept().getNamespaceId();
			DTSConcept con = null;
			try {
				con = DTSAppManager.getDtsQuery().getDTSConceptQuery().findConceptById(id, nsId, ConceptAttributeSetDescriptor.NO_ATTRIBUTES);
			} catch (DTSException e) {
				Categories.ui().error("Error fetching DTSConcept", e);
			}
			return con;
		}
		else if (dataflavor.equals(DataFlavor.stringFlavor)) {
			// The string flavor needs no lookup; it uses the name already held by the filter's
			// concept.
			return fOntyConFilter.getConcept().getName();
		}
	
		// Unsupported flavors return null rather than throwing UnsupportedFlavorException.
		return null;
	}
} // OntyConFilterTransferable
