package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * A Revision Information object defines version information.
 * </p>
 *
 * @see TNamespaceRevision
 */
@XmlSeeAlso({
    // Registers TNamespaceRevision and TSubsetRevision, so a context bound to this class handles
    // both.
    TNamespaceRevision.class,
    TSubsetRevision.class
})
@XmlType(name="TContentRevision", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "contentType",
    "contentId",
    "revision",
    "user",
    "description"
})
public class TContentRevision implements Serializable {

     /**
      * An enumerated type defining the version types.
      */
    private TContentType _contentType;

     /**
      * The content identifier.
      */
    private int _contentId;

     /**
      * The version identifier.
      */
    private Calendar _revision;

     /**
      * The name of the user associated with this revision.
      */
    private String _user;

     /**
      * Information describing this revision.
      */
    private String _description;

    /**
     * An enumerated type defining the version types.
     * 
     */
    @XmlElement(name="contentType", namespace="http://eltelor.com/dtsserver/types", required=true)
    public TContentType getContentType() {
        // contentType, revision and user are marked required in the schema, but nothing here
        // rejects null. The XML text for contentType is the one-letter code from TContentType, not
        // the constant name.
        return _contentType;
    }

    /**
     * An enumerated type defining the version types.
     * 
     */
    public void setContentType(TContentType _contentType) {
        this._contentType = _contentType;
    }

    /**
     * The content identifier.
     * 
     */
    @XmlElement(name="contentId", namespace="http://eltelor.com/dtsserver/types")
    public int getContentId() {
        // An absent element reads as 0. Nothing here checks that the id refers to content of the
        // given contentType.
        return _contentId;
    }

    /**
     * The content identifier.
     * 
     */
    public void setContentId(int _contentId) {
        this._contentId = _contentId;
    }

    /**
     * The version identifier.
     * 
     */
    @XmlElement(name="revision", namespace="http://eltelor.com/dtsserver/types", required=true)
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getRevision() {
        return _revision;
    }

    /**
     * The version identifier.
     * 
     */
    public void setRevision(Calendar _revision) {
        this._revision = _revision;
    }

    /**
     * The name of the user associated with this revision.
     * 
     */
    @XmlElement(name="user", namespace="http://eltelor.com/dtsserver/types", required=true)
    public String getUser() {
        return _user;
    }

    /**
     * The name of the user associated with this revision.
     * 
     */
    public void setUser(String _user) {
        this._user = _user;
    }

    /**
     * Information describing this revision.
     * 
     */
    @XmlElement(name="description", namespace="http://eltelor.com/dtsserver/types")
    public String getDescription() {
        // The description is optional, so a null value writes no description element.
        return _description;
    }

    /**
     * Information describing this revision.
     * 
     */
    public void setDescription(String _description) {
        this._description = _description;
    }

}
