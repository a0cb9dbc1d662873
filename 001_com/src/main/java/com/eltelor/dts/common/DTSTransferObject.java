package com.eltelor.dts.common;

import java.io.Serializable;

/**
 * Carries the identity of a DTS item (id, code, name and namespace id) between server and
 * client.
 */
public class DTSTransferObject implements Serializable {

    private int id;
    private String code;
    private String name;
    private int namespaceId;

    public DTSTransferObject() {
    }

    public DTSTransferObject(int id, String code, String name, int namespaceId) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.namespaceId = namespaceId;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getNamespaceId() {
        return namespaceId;
    }
}
