package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Class to represent a versioned content.
 */
@XmlSeeAlso({TNamespace.class, TSubset.class})
@XmlType(name = "TVersionedContent", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"name", "authority", "writable", "contentVersion", "contentVersions"})
public class TVersionedContent extends TContent {

    // JAXB binds the getter/setter pairs here, not these fields. propOrder lists those property
    // names, so renaming a getter without updating propOrder makes JAXB context creation fail.
    // Elements inherited from TContent are written before these.
    private String _name;
    private TAuthority _authority;
    // This is a primitive, so an absent writable element unmarshals as false, the same as an
    // explicit false.
    private boolean _writable;
    private TContentVersion _contentVersion;
    // The list is stored and returned as given, not copied, so a caller that changes it changes
    // this object. It is created empty when absent.
    private List<TContentVersion> _contentVersions;


    /**
     * Get the name for this content.
     *
     * @return The name.
     */
    @XmlElement(name = "name", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getName() {
        return _name;
    }


    public void setName(String name) {
        _name = name;
    }


    /**
     * Get the authority for this versioned content.
     *
     * @return The authority.
     */
    @XmlElement(name = "authority", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TAuthority getAuthority() {
        return _authority;
    }


    public void setAuthority(TAuthority authority) {
        _authority = authority;
    }


    /**
     * Get if this versioned content is writable.
     *
     * @return true if content is writable; false otherwise.
     */
    @XmlElement(name = "writable", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isWritable() {
        return _writable;
    }


    public void setWritable(boolean writable) {
        _writable = writable;
    }


    /**
     * Get the current version.
     *
     * @return The current version.
     */
    @XmlElement(name = "contentVersion", namespace = "http://eltelor.com/dtsserver/types")
    public TContentVersion getContentVersion() {
        return _contentVersion;
    }


    public void setContentVersion(TContentVersion contentVersion) {
        _contentVersion = contentVersion;
    }


    /**
     * Get all content versions.
     *
     * @return The content versions.
     */
    @XmlElement(name = "contentVersions", namespace = "http://eltelor.com/dtsserver/types")
    public List<TContentVersion> getContentVersions() {
        if (_contentVersions == null) {
            _contentVersions = new ArrayList<TContentVersion>();
        }
        return _contentVersions;
    }


    public void setContentVersions(List<TContentVersion> contentVersions) {
        _contentVersions = contentVersions;
    }


}
