package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SubsetVersion complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubsetVersion", propOrder = {
        "subset",
        "version"
})
public class SubsetVersion
        implements Serializable {

    // This type has no XmlRootElement, so it appears only nested inside other elements. subset and
    // version are required in the schema, but they stay null if absent and validation is off.
    private final static long serialVersionUID = 1L;
    @XmlElement(required = true)
    protected TSubset subset;
    @XmlElement(required = true)
    protected TContentVersion version;

    /**
     * Gets the value of the subset property.
     *
     * @return possible object is
     * {@link TSubset }
     */
    public TSubset getSubset() {
        return subset;
    }

    /**
     * Sets the value of the subset property.
     *
     * @param value allowed object is
     *              {@link TSubset }
     */
    public void setSubset(TSubset value) {
        this.subset = value;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is
     * {@link TContentVersion }
     */
    public TContentVersion getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is
     *              {@link TContentVersion }
     */
    public void setVersion(TContentVersion value) {
        this.version = value;
    }

}
