package com.eltelor.dts.client.common;

import java.util.Date;

/**
 * Base of the DTS items: a name, an id and a code within a namespace, with the revision
 * dates at which the item was created and retired.
 */
public class DTSObject extends DTSObjectRef {

    private String code;
    private int namespaceId;
    /**
     * Items belong to a namespace unless a subclass says otherwise.
     */
    private ContentType contentType = ContentType.NAMESPACE;
    private Date revisionCreated;
    private Date revisionRetired;

    public DTSObject() {
    }

    /**
     * The content id starts as the namespace id.
     */
    public DTSObject(String name, int id, String code, int namespaceId) {
        super(name, id, namespaceId);
        this.code = code;
        this.namespaceId = namespaceId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(int namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public Date getRevisionCreated() {
        return revisionCreated;
    }

    public void setRevisionCreated(Date revisionCreated) {
        this.revisionCreated = revisionCreated;
    }

    public Date getRevisionRetired() {
        return revisionRetired;
    }

    public void setRevisionRetired(Date revisionRetired) {
        this.revisionRetired = revisionRetired;
    }

    /**
     * Objects are equal when they have the same id and namespace id; name, code and dates are
     * not compared.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DTSObject)) return false;
        DTSObject o = (DTSObject) obj;
        return getId() == o.getId() && getNamespaceId() == o.getNamespaceId();
    }

    public int hashCode() {
        return 31 * getId() + getNamespaceId();
    }
}
