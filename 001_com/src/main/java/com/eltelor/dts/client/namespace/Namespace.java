package com.eltelor.dts.client.namespace;

import com.eltelor.dts.client.common.Content;
import com.eltelor.dtsserver.common.DtsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A namespace: the content that holds concepts, terms and their types. An Ontylog extension
 * namespace is linked to the namespace it extends; the others have a linked id of -1.
 */
public class Namespace extends Content {

    /**
     * Local namespaces have ids at or above this threshold.
     */
    public static final int LOCAL_NAMESPACE_ID_THRESHOLD = DtsConstants.LOCAL_CONTENT_ID_THRESHOLD;

    /**
     * The largest namespace id.
     */
    public static final int MAXIMUM_NAMESPACE_ID = DtsConstants.MAXIMUM_NAMESPACE_ID;

    private Authority authority;
    private NamespaceType namespaceType;
    private int linkedNamespaceId;
    private boolean writable;
    private boolean local;
    private int relativeId;
    private ContentVersion contentVersion;
    private List<ContentVersion> contentVersions = new ArrayList<ContentVersion>();

    /**
     * Creates a namespace that is linked to no other namespace.
     */
    public Namespace(String name, int id, String code, Authority authority, NamespaceType namespaceType,
                     boolean writable, boolean local) {
        this(name, id, code, authority, namespaceType, -1, writable, local);
    }

    /**
     * The relative id of a local namespace is its id within the local range (id - threshold); any
     * other namespace's relative id is its id.
     */
    public Namespace(String name, int id, String code, Authority authority, NamespaceType namespaceType,
                     int linkedNamespaceId, boolean writable, boolean local) {
        super(name, id, code, id);
        this.authority = authority;
        this.namespaceType = namespaceType;
        this.linkedNamespaceId = linkedNamespaceId;
        this.writable = writable;
        this.local = local;
        this.relativeId = (local && id >= LOCAL_NAMESPACE_ID_THRESHOLD) ? id - LOCAL_NAMESPACE_ID_THRESHOLD : id;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public NamespaceType getNamespaceType() {
        return namespaceType;
    }

    /**
     * @return the id of the namespace this one extends, or -1 if none
     */
    public int getLinkedNamespaceId() {
        return linkedNamespaceId;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isLocal() {
        return local;
    }

    public int getRelativeId() {
        return relativeId;
    }

    public void setRelativeId(int relativeId) {
        this.relativeId = relativeId;
    }

    /**
     * @return the current (latest) version, or null if none was set
     */
    public ContentVersion getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(ContentVersion contentVersion) {
        this.contentVersion = contentVersion;
    }

    /**
     * @return the versions fetched with this namespace, in the order added; never null
     */
    public ContentVersion[] getContentVersions() {
        return contentVersions.toArray(new ContentVersion[0]);
    }

    public void addContentVersion(ContentVersion version) {
        contentVersions.add(version);
    }
}
