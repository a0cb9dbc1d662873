package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Panel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 *  &lt;!ATTLIST Panel
 *            ModuleName  CDATA #REQUIRED
 *            IID CDATA #IMPLIED
 *            TargetIID CDATA #IMPLIED
 *            Options CDATA #IMPLIED
 *            Weight CDATA #IMPLIED
 *  &gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Panel")
public class Panel implements Serializable {

    /**
     * Panel is a leaf in the layout tree, described only by attributes, with no child elements.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ModuleName is required only in the schema. setModuleName(null) is accepted and nothing here
     * checks it.
     */
    @XmlAttribute(name = "ModuleName", required = true)
    protected String moduleName;
    /**
     * The XML attribute names are IID and TargetIID, so the Java accessors keep that upper case.
     */
    @XmlAttribute(name = "IID")
    protected String iid;
    @XmlAttribute(name = "TargetIID")
    protected String targetIID;
    /**
     * Options is held as an opaque string, and this class does not parse it.
     */
    @XmlAttribute(name = "Options")
    protected String options;
    /**
     * Weight has no default, so getWeight returns null when it is absent. Because it is a
     * BigDecimal, 0.5 and 0.50 differ under equals but match under compareTo.
     */
    @XmlAttribute(name = "Weight")
    protected BigDecimal weight;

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
     * Gets the value of the iid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIID() {
        return iid;
    }

    /**
     * Sets the value of the iid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIID(String value) {
        this.iid = value;
    }

    /**
     * Gets the value of the iid property.
     *
     * @return true if the property is set
     */
    public boolean isSetIID() {
        return (this.iid!= null);
    }

    /**
     * Gets the value of the targetIID property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getTargetIID() {
        return targetIID;
    }

    /**
     * Sets the value of the targetIID property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setTargetIID(String value) {
        this.targetIID = value;
    }

    /**
     * Gets the value of the targetIID property.
     *
     * @return true if the property is set
     */
    public boolean isSetTargetIID() {
        return (this.targetIID!= null);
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

    /**
     * Gets the value of the weight property.
     *
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getWeight() {
        return weight;
    }

    /**
     * Sets the value of the weight property.
     *
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setWeight(BigDecimal value) {
        this.weight = value;
    }

    /**
     * Gets the value of the weight property.
     *
     * @return true if the property is set
     */
    public boolean isSetWeight() {
        return (this.weight!= null);
    }

}
