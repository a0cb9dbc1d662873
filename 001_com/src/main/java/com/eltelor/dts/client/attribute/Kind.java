/*
 * Kind is a DTSObject with a reference flag. NO_KIND is a shared constant, and the overridden
 * setters refuse to change it.
 */
package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.common.DTSObject;

/**
 * A container for the objects used in the definition of DTSRoleType.
 *
 */
public class Kind extends DTSObject {
    private boolean fReference;

    public static final Kind NO_KIND = new Kind("No_Kind", 0, "K0", -1, false);

    public Kind(String name, int id, String code, int namespaceId, boolean reference) {
        super(name, id, code, namespaceId);
         setReference(reference);
    }

    @Override
    public void setName(String name) {
        checkForNoKind();
        super.setName(name);
    }

    @Override
    public void setId(int id) {
        checkForNoKind();
        super.setId(id);
    }

    @Override
    public void setNamespaceId(int nsid){
        checkForNoKind();
        super.setNamespaceId(nsid);
    }



    public boolean isReference() {
        return fReference;
    }
    public void setReference(boolean reference) {
        checkForNoKind();
        fReference = reference;
    }

    /**
     * Throws a RuntimeException when this object equals NO_KIND. The overridden name, id and
     * namespace setters and setReference call it before changing anything, so the shared constant
     * keeps its fields.
     */
    private void checkForNoKind() {
        if (this.equals(NO_KIND)) {
            throw new RuntimeException("Attempt to modify static NO_KIND.");
        }
    }
}
