package com.eltelor.dts.client.common;

import com.eltelor.dts.client.attribute.PropertiedObject;

/**
 * A unit of content, such as a namespace or a subset, that has properties and versions.
 */
public abstract class Content extends PropertiedObject {

    protected Content() {
    }

    protected Content(String name, int id, String code, int namespaceId) {
        super(name, id, code, namespaceId);
    }
}
