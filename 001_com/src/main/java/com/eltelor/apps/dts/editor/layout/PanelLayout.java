package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PanelLayout complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;choice>
 *     &lt;element ref="{}MultiPanel"/>
 *     &lt;element ref="{}TabPanel"/>
 *     &lt;element ref="{}Panel"/>
 *   &lt;/choice>
 *   &lt;attribute name="continuousLayout" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PanelLayout", propOrder = {
    "multiPanel",
    "tabPanel",
    "panel"
})
public class PanelLayout implements Serializable {

    // This is the root of the panel tree, and the schema allows exactly one of MultiPanel,
    // TabPanel or Panel. The three fields are independent, so nothing here stops several being
    // set. If several are set, propOrder writes them as MultiPanel, TabPanel, then Panel.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "MultiPanel")
    protected MultiPanel multiPanel;
    @XmlElement(name = "TabPanel")
    protected TabPanel tabPanel;
    @XmlElement(name = "Panel")
    protected Panel panel;
    // With no name given, the attribute takes the field name continuousLayout, which is lower
    // camel case, unlike the other attributes in this package.
    @XmlAttribute
    protected Boolean continuousLayout;

    /**
     * Gets the value of the multiPanel property.
     *
     * @return
     *     possible object is
     *     {@link MultiPanel }
     *
     */
    public MultiPanel getMultiPanel() {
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
     * Gets the value of the continuousLayout property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean getContinuousLayout() {
        // An absent value defaults to true, the opposite of the EnablePlugins default in Layout.
        // isSetContinuousLayout distinguishes absent from an explicit true.
        if (continuousLayout == null) {
            return true;
        } else {
            return continuousLayout;
        }
    }

    /**
     * Sets the value of the continuousLayout property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setContinuousLayout(boolean value) {
        this.continuousLayout = value;
    }

    /**
     * Gets the value of the continuousLayout property.
     *
     * @return true if the property is set
     */
    public boolean isSetContinuousLayout() {
        return (this.continuousLayout!= null);
    }

    /**
     * Unsets the value of the continuousLayout property.
     *
     */
    public void unsetContinuousLayout() {
        // After unsetting, the getter reports true again and the attribute is omitted on output.
        this.continuousLayout = null;
    }

}
