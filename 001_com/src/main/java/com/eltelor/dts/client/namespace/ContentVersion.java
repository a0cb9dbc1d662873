package com.eltelor.dts.client.namespace;

import com.eltelor.dts.client.attribute.PropertiedObject;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dtsserver.common.DtsConstants;

import java.util.Date;

/**
 * A version of a namespace or subset, released at a date. The working version has no release
 * date, or one at or after the working revision marker.
 */
public class ContentVersion extends PropertiedObject {

    private String description;
    private Date releaseDate;
    private Date revisionDate;

    public ContentVersion(String name, int id, String description, int contentId, Date releaseDate) {
        super(name, id, null, contentId);
        this.description = description;
        this.releaseDate = releaseDate;
    }

    public ContentVersion(String name, int id, int contentId, ContentType contentType, Date releaseDate) {
        this(name, id, "", contentId, releaseDate);
        setContentType(contentType);
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public Date getRevisionDate() {
        return revisionDate;
    }

    public void setRevisionDate(Date revisionDate) {
        this.revisionDate = revisionDate;
    }

    /**
     * @return true if this is the working (unreleased) version
     */
    public boolean isWorkingVersion() {
        return isWorkingDate(releaseDate);
    }

    /**
     * @return true if the date is no release date (null) or marks the working version
     */
    public static boolean isWorkingDate(Date date) {
        return date == null || DtsConstants.isWorkingVersion(date.getTime());
    }
}
