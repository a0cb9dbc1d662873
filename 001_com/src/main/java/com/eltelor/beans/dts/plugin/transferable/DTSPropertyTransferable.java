/*
 * Wraps one DTSProperty for transfer, offering the property object itself or text built by
 * ClipboardMgr, and null for any other flavor.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.attribute.DTSProperty;

import java.awt.datatransfer.DataFlavor;

public class DTSPropertyTransferable extends AbstractTransferable
{

    private DTSProperty fProperty = null;

    public DTSPropertyTransferable(DTSProperty prop)
    {

        setTransferDataFlavors( new DataFlavor[] { DTSDataFlavor.propertyFlavor, DataFlavor.stringFlavor });
        fProperty = prop;
    }

    public static DataFlavor getDataFlavor()
    {
        return DTSDataFlavor.propertyFlavor;
    }

    public Object getTransferData(DataFlavor dataflavor)
    {
        // Flavors are compared with equals, so a request carrying a separately constructed but
        // equal flavor still gets the property.
        if (dataflavor.equals(DTSDataFlavor.propertyFlavor))
            return fProperty;

        if (dataflavor.equals(DataFlavor.stringFlavor))
            return ClipboardMgr.makePropertyString(fProperty);

        else
        {
            return null;
        }

    }

}
