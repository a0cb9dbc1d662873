package com.eltelor.dts.client.namespace;

import com.eltelor.dts.client.attribute.PropertiedObject;

/**
 * The authority responsible for namespaces and subsets. Its description is its name.
 */
public class Authority extends PropertiedObject {

    /**
     * An authority is its own content, so its namespace id is its id.
     */
    public Authority(String description, int id) {
        super(description, id, null, id);
    }

    public String getDescription() {
        return getName();
    }

    public void setDescription(String description) {
        setName(description);
    }
}
