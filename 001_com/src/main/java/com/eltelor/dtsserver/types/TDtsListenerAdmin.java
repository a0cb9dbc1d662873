package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields, not getters or setters, are what JAXB binds here, so each field name is also its element
 * name and must stay listed in propOrder. Renaming a field without updating propOrder stops the
 * JAXB context from building.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TDtsListenerAdmin", propOrder = {
    "listenerAdminId",
    "listenerId",
    "listenerAdminUrl",
    "listenerAdminDesc",
    "listenerUrl"
})
public class TDtsListenerAdmin
    implements Serializable
{

    // Changing this value breaks Java deserialization of instances serialized with the current
    // one.
    private final static long serialVersionUID = 1L;
    // required only marks the element as mandatory in the schema. The setters below store null
    // without complaint, so any of these five fields can still be null.
    @XmlElement(required = true)
    protected String listenerAdminId;
    @XmlElement(required = true)
    protected String listenerId;
    @XmlElement(required = true)
    protected String listenerAdminUrl;
    @XmlElement(required = true)
    protected String listenerAdminDesc;
    @XmlElement(required = true)
    protected String listenerUrl;

    /**
     * Gets the value of the listenerAdminId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerAdminId() {
        // Returns the stored String as is, which is null when it was never set or the element was
        // absent from the input.
        return listenerAdminId;
    }

    /**
     * Sets the value of the listenerAdminId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerAdminId(String value) {
        this.listenerAdminId = value;
    }

    /**
     * Gets the value of the listenerId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerId() {
        return listenerId;
    }

    /**
     * Sets the value of the listenerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerId(String value) {
        this.listenerId = value;
    }

    /**
     * Gets the value of the listenerAdminUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerAdminUrl() {
        return listenerAdminUrl;
    }

    /**
     * Sets the value of the listenerAdminUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerAdminUrl(String value) {
        this.listenerAdminUrl = value;
    }

    /**
     * Gets the value of the listenerAdminDesc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerAdminDesc() {
        return listenerAdminDesc;
    }

    /**
     * Sets the value of the listenerAdminDesc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerAdminDesc(String value) {
        this.listenerAdminDesc = value;
    }

    /**
     * Gets the value of the listenerUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListenerUrl() {
        return listenerUrl;
    }

    /**
     * Sets the value of the listenerUrl property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListenerUrl(String value) {
        this.listenerUrl = value;
    }

}
