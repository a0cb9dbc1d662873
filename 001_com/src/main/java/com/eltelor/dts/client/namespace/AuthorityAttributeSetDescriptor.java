package com.eltelor.dts.client.namespace;

import com.eltelor.dts.client.common.AttributeSetDescriptor;

/**
 * Names the property types fetched with an authority.
 */
public class AuthorityAttributeSetDescriptor extends AttributeSetDescriptor {

    /** Every property type. */
    public static final AuthorityAttributeSetDescriptor ALL_ATTRIBUTES = new AuthorityAttributeSetDescriptor("ALL_ATTRIBUTES");

    /** No attributes at all. */
    public static final AuthorityAttributeSetDescriptor NO_ATTRIBUTES = new AuthorityAttributeSetDescriptor("NO_ATTRIBUTES");

    static {
        ALL_ATTRIBUTES.setAllPropertyTypes(true);
    }

    private AuthorityAttributeSetDescriptor(String name) {
        super(name, 0);
    }
}
