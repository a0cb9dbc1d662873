/*
 * Wraps a concept together with its source namespace for transfer. A receiver can take the
 * ConceptWithContext pair, just the concept, or a text form that ClipboardMgr builds from the
 * pair.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.datatransfer.DataFlavor;

public class ConceptWithContextTransferable extends AbstractTransferable
{

    private ConceptWithContext fConceptContext = null;
    public ConceptWithContextTransferable(DTSConcept concept, Namespace source)
    {
        setTransferDataFlavors( new DataFlavor[] { DTSDataFlavor.conceptWithContextFlavor, DTSDataFlavor.conceptFlavor,DataFlavor.stringFlavor });
        // The pair is built once here, so every request for the context flavor returns the same
        // ConceptWithContext instance.
        fConceptContext = new ConceptWithContext(concept, source);
    }

    public static DataFlavor getDataFlavor()
    {
        return DTSDataFlavor.conceptWithContextFlavor;
    }

    public Object getTransferData(DataFlavor dataflavor)
    {
        if (dataflavor.equals(DTSDataFlavor.conceptWithContextFlavor))
            return  fConceptContext;

        // Under the plain concept flavor the namespace is dropped and only the concept is handed
        // over.
        if (dataflavor.equals(DTSDataFlavor.conceptFlavor))
            return fConceptContext.getConcept();

        if (dataflavor.equals(DataFlavor.stringFlavor))
            return ClipboardMgr.makeConceptWithContextString(fConceptContext);

        else
        {
            return null;
        }

    }

}
