/*
 * Wraps a DTSConcept for transfer as either the concept object or text. The text is a
 * caller-supplied string when one was given, otherwise one built by ClipboardMgr.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.concept.DTSConcept;

import java.awt.datatransfer.DataFlavor;

public class ConceptTransferable extends AbstractTransferable
{
	private DTSConcept fConcept = null;
	/**
	 * Optional text override; when it is null, the string flavor falls back to ClipboardMgr's
	 * rendering of the concept.
	 */
	private String stringValue;

	public ConceptTransferable(DTSConcept con)
	{
		this(con, null);
	}

	public ConceptTransferable(DTSConcept con, String stringValue)
	{
		this.stringValue = stringValue;
		setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.conceptFlavor,
				DataFlavor.stringFlavor });
		fConcept = con;
	}

	public static DataFlavor getDataFlavor()
	{
		return DTSDataFlavor.conceptFlavor;
	}

	public Object getTransferData(DataFlavor dataflavor)
	{
		if (dataflavor.equals(DTSDataFlavor.conceptFlavor))
			return fConcept;

		// The first else below belongs to the stringValue check and the last one to this flavor
		// check.
		if (dataflavor.equals(DataFlavor.stringFlavor))
			if(stringValue != null)
				return stringValue;
			else
				return ClipboardMgr.makeConceptString(fConcept);
		else
		{
			return null;
		}
	}
}
