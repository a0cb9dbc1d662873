package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SelectItem complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 *  &lt;!ATTLIST SelectItem
 *            ModuleName  CDATA #REQUIRED
 *            Name    CDATA #IMPLIED
 *            Tip    CDATA #IMPLIED
 *            Options CDATA #IMPLIED
 *  &gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectItem")
public class SelectItem implements Serializable {

    /**
     * SelectItem is one entry of a Menu or ToolBar. It has attributes only and no children.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ModuleName is required only in the schema. Nothing here checks it, so getModuleName may
     * return null.
     */
    @XmlAttribute(name = "ModuleName", required = true)
    protected String moduleName;
    /**
     * Name, Tip and Options have no defaults, and each getter returns null when its attribute is
     * absent.
     */
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Tip")
    protected String tip;
    /**
     * Options is kept as the raw attribute string and is not parsed here.
     */
    @XmlAttribute(name = "Options")
    protected String options;

    /**
     * Gets the value of the moduleName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModuleName() {
        return moduleName;
    }

    /**
     * Sets the value of the moduleName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModuleName(String value) {
        this.moduleName = value;
    }

    /**
     * Gets the value of the moduleName property.
     *
     * @return true if the property is set
     */
    public boolean isSetModuleName() {
        return (this.moduleName!= null);
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return true if the property is set
     */
    public boolean isSetName() {
        return (this.name!= null);
    }

    /**
     * Gets the value of the tip property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTip() {
        return tip;
    }

    /**
     * Sets the value of the tip property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTip(String value) {
        this.tip = value;
    }

    /**
     * Gets the value of the tip property.
     *
     * @return true if the property is set
     */
    public boolean isSetTip() {
        return (this.tip!= null);
    }

    /**
     * Gets the value of the options property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOptions(String value) {
        this.options = value;
    }

    /**
     * Gets the value of the options property.
     *
     * @return true if the property is set
     */
    public boolean isSetOptions() {
        return (this.options!= null);
    }

}
