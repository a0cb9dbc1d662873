package com.eltelor.dts.client.namespace;

import com.eltelor.dts.client.common.AttributeSetDescriptor;

/**
 * Names the property types fetched with a content version.
 */
public class VersionAttributeSetDescriptor extends AttributeSetDescriptor {

    /** Every property type. */
    public static final VersionAttributeSetDescriptor ALL_ATTRIBUTES = new VersionAttributeSetDescriptor("ALL_ATTRIBUTES");

    /** No attributes at all. */
    public static final VersionAttributeSetDescriptor NO_ATTRIBUTES = new VersionAttributeSetDescriptor("NO_ATTRIBUTES");

    static {
        ALL_ATTRIBUTES.setAllPropertyTypes(true);
    }

    public VersionAttributeSetDescriptor(String name) {
        this(name, 0);
    }

    public VersionAttributeSetDescriptor(String name, int attributesLimit) {
        super(name, attributesLimit);
    }
}
