package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Tab complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element ref="{}MultiPanel"/>
 *     &lt;element ref="{}TabPanel"/>
 *     &lt;element ref="{}Panel"/>
 *   &lt;/sequence>
 *   &lt;attribute name="ModuleName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="IID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="TargetIID" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Options" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Label" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tab", propOrder = {
    "multiPanel",
    "tabPanel",
    "panel"
})
public class Tab implements Serializable {

    // Tab is one page of a TabPanel. The tree is recursive: a Tab may hold a MultiPanel or a
    // TabPanel, and those in turn hold further Tabs.
    private static final long serialVersionUID = 1L;
    // None of the three child fields is marked required, so any of them may be null. When several
    // are set, propOrder writes MultiPanel, then TabPanel, then Panel.
    @XmlElement(name = "MultiPanel")
    protected MultiPanel multiPanel;
    @XmlElement(name = "TabPanel")
    protected TabPanel tabPanel;
    @XmlElement(name = "Panel")
    protected Panel panel;
    // Unlike on Panel, ModuleName is optional on a Tab. Every attribute getter in this class
    // returns null when its attribute is absent, with no default substituted.
    @XmlAttribute(name = "ModuleName")
    protected String moduleName;
    // The attribute names IID and TargetIID keep their upper case in the accessors.
    @XmlAttribute(name = "IID")
    protected String iid;
    @XmlAttribute(name = "TargetIID")
    protected String targetIID;
    @XmlAttribute(name = "Options")
    protected String options;
    // Label has no default. Null means the attribute was absent, while an empty string is a value
    // that isSetLabel reports as set.
    @XmlAttribute(name = "Label")
    protected String label;

    /**
     * Gets the value of the multiPanel property.
     *
     * @return
     *     possible object is
     *     {@link MultiPanel }
     *
     */
    public MultiPanel getMultiPanel() {
        // This returns the stored child, not a copy, so changes to it affect this tab.
        return multiPanel;
    }

    /**
     * Sets the value of the multiPanel property.
     *
     * @param value
     *     allowed object is
     *     {@link MultiPanel }
     *
     */
    public void setMultiPanel(MultiPanel value) {
        this.multiPanel = value;
    }

    /**
     * Gets the value of the multiPanel property.
     *
     * @return true if the property is set
     */
    public boolean isSetMultiPanel() {
        return (this.multiPanel!= null);
    }

    /**
     * Gets the value of the tabPanel property.
     *
     * @return
     *     possible object is
     *     {@link TabPanel }
     *
     */
    public TabPanel getTabPanel() {
        return tabPanel;
    }

    /**
     * Sets the value of the tabPanel property.
     *
     * @param value
     *     allowed object is
     *     {@link TabPanel }
     *
     */
    public void setTabPanel(TabPanel value) {
        this.tabPanel = value;
    }

    /**
     * Gets the value of the tabPanel property.
     *
     * @return true if the property is set
     */
    public boolean isSetTabPanel() {
        return (this.tabPanel!= null);
    }

    /**
     * Gets the value of the panel property.
     *
     * @return
     *     possible object is
     *     {@link Panel }
     *
     */
    public Panel getPanel() {
        return panel;
    }

    /**
     * Sets the value of the panel property.
     *
     * @param value
     *     allowed object is
     *     {@link Panel }
     *
     */
    public void setPanel(Panel value) {
        this.panel = value;
    }

    /**
     * Gets the value of the panel property.
     *
     * @return true if the property is set
     */
    public boolean isSetPanel() {
        return (this.panel!= null);
    }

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
     * Gets the value of the label property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the label property.
     *
     * @return true if the property is set
     */
    public boolean isSetLabel() {
        return (this.label!= null);
    }

}
