/*
 * Wraps one DTSRole for transfer. A receiver can take the role itself, the role's value concept
 * under the plain concept flavor, or a text form from ClipboardMgr.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.beans.dts.dnd.ClipboardMgr;
import com.eltelor.dts.client.attribute.DTSRole;

import java.awt.datatransfer.DataFlavor;

public class DTSRoleTransferable extends AbstractTransferable
{

    private DTSRole fRole = null;

    public DTSRoleTransferable(DTSRole role)
    {
        // Dereferences the role and its role type for a console trace, so a null role, or one
        // without a role type, throws here before anything is stored.
        System.out.println("creating role transferable type=" + role.getRoleType() + " domain=" + role.getRoleType().getDomainKind() + " range=" + role.getRoleType().getRangeKind());
        
        setTransferDataFlavors(new DataFlavor[] { DTSDataFlavor.roleFlavor, DTSDataFlavor.conceptFlavor, DataFlavor.stringFlavor });

        fRole = role;
    }

    public static DataFlavor getDataFlavor()
    {
        return DTSDataFlavor.roleFlavor;
    }

    public Object getTransferData(DataFlavor dataflavor)
    {
        if (dataflavor.equals(DTSDataFlavor.roleFlavor)) {
            return fRole;
        }
        
        // The value concept is looked up on each request rather than stored when the transferable
        // is built.
        if (dataflavor.equals(DTSDataFlavor.conceptFlavor)) {
            return fRole.getValueConcept();
        }

        if (dataflavor.equals(DataFlavor.stringFlavor))
            return ClipboardMgr.makeRoleString(fRole);

        else
        {
            return null;
        }

    }

}
