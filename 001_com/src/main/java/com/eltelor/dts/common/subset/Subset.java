package com.eltelor.dts.common.subset;

import com.eltelor.dts.client.common.Content;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * A subset: content whose concepts are those its expression selects, owned by an authority.
 * Its times are in epoch milliseconds; the data created (build) time is null until the subset
 * has been built.
 */
public class Subset extends Content {

    private String description;
    private String expression;
    private TSubsetExpression expressionObject;
    private Authority authority;
    private boolean writable;
    private int conceptCount;
    private String createdBy;
    private long createdTime;
    private String modifiedBy;
    private long modifiedTime;
    private Long dataCreatedTime;
    private ContentVersion contentVersion;
    private List<ContentVersion> contentVersions = new ArrayList<ContentVersion>();

    public Subset() {
        setContentType(ContentType.SUBSET);
    }

    /**
     * A subset is its own content, so its content id is its id.
     */
    public Subset(int id, String name, Authority authority) {
        super(name, id, null, id);
        setContentType(ContentType.SUBSET);
        this.authority = authority;
    }

    /**
     * Also sets the content id, which is the subset's id.
     */
    @Override
    public void setId(int id) {
        super.setId(id);
        setContentId(id);
    }

    /**
     * Local subsets have ids at or above the local content threshold.
     */
    public boolean isLocal() {
        return getId() >= DtsConstants.LOCAL_CONTENT_ID_THRESHOLD;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public TSubsetExpression getExpressionObject() {
        return expressionObject;
    }

    public void setExpressionObject(TSubsetExpression expressionObject) {
        this.expressionObject = expressionObject;
    }

    public Authority getAuthority() {
        return authority;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public int getConceptCount() {
        return conceptCount;
    }

    public void setConceptCount(int conceptCount) {
        this.conceptCount = conceptCount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * @return when the subset's concepts were last built, or null if never
     */
    public Long getDataCreatedTime() {
        return dataCreatedTime;
    }

    public void setDataCreatedTime(Long dataCreatedTime) {
        this.dataCreatedTime = dataCreatedTime;
    }

    public ContentVersion getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(ContentVersion contentVersion) {
        this.contentVersion = contentVersion;
    }

    public void addContentVersion(ContentVersion version) {
        contentVersions.add(version);
    }
}
