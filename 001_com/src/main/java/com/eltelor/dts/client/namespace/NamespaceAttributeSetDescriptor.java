package com.eltelor.dts.client.namespace;

import com.eltelor.dts.client.common.AttributeSetDescriptor;

/**
 * Names the property types fetched with a namespace and whether its versions come with it,
 * with their own descriptor.
 */
public class NamespaceAttributeSetDescriptor extends AttributeSetDescriptor {

    /** Every property type, with the versions and all their properties. */
    public static final NamespaceAttributeSetDescriptor ALL_ATTRIBUTES = new NamespaceAttributeSetDescriptor("ALL_ATTRIBUTES", 0);

    /** No attributes at all. */
    public static final NamespaceAttributeSetDescriptor NO_ATTRIBUTES = new NamespaceAttributeSetDescriptor("NO_ATTRIBUTES", 0);

    static {
        ALL_ATTRIBUTES.setAllPropertyTypes(true);
        ALL_ATTRIBUTES.versionAttributeSetDescriptor = VersionAttributeSetDescriptor.ALL_ATTRIBUTES;
    }

    private VersionAttributeSetDescriptor versionAttributeSetDescriptor;

    public NamespaceAttributeSetDescriptor(String name, int attributesLimit) {
        super(name, attributesLimit);
    }

    /**
     * Versions are fetched when a version descriptor is set.
     */
    public boolean isVersions() {
        return versionAttributeSetDescriptor != null;
    }

    /**
     * @return the descriptor for the versions' attributes, or null for none
     */
    public VersionAttributeSetDescriptor getVersionAttributeSetDescriptor() {
        return versionAttributeSetDescriptor;
    }
}
