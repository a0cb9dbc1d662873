package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 *  &lt;!ATTLIST Layout
 *            Description CDATA #IMPLIED
 *            EnablePlugins (true | false) #IMPLIED
 *            Width CDATA #IMPLIED
 *            Height CDATA #IMPLIED
 *  &gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "menuBar",
    "toolBar",
    "panelLayout"
})
@XmlRootElement(name = "Layout")
public class Layout implements Serializable {

    // Keep serialVersionUID at 1 while the fields stay compatible, because changing it makes
    // previously serialized Layout objects fail to deserialize. The propOrder above fixes element
    // output as MenuBar, then ToolBar, then PanelLayout.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "MenuBar")
    protected MenuBar menuBar;
    @XmlElement(name = "ToolBar")
    protected ToolBar toolBar;
    // This is marked required for the schema only. No code here enforces it, so getPanelLayout
    // returns null until the property is set or unmarshalled.
    @XmlElement(name = "PanelLayout", required = true)
    protected PanelLayout panelLayout;
    @XmlAttribute(name = "Description")
    protected String description;
    @XmlAttribute(name = "EnablePlugins")
    protected Boolean enablePlugins;
    // Width and Height are unbounded BigInteger values taken from the attribute text. No range is
    // checked here.
    @XmlAttribute(name = "Width")
    protected BigInteger width;
    @XmlAttribute(name = "Height")
    protected BigInteger height;

    /**
     * Gets the value of the menuBar property.
     *
     * @return
     *     possible object is
     *     {@link MenuBar }
     *
     */
    public MenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Sets the value of the menuBar property.
     *
     * @param value
     *     allowed object is
     *     {@link MenuBar }
     *
     */
    public void setMenuBar(MenuBar value) {
        this.menuBar = value;
    }

    /**
     * Gets the value of the menuBar property.
     *
     * @return true if the property is set
     */
    public boolean isSetMenuBar() {
        return (this.menuBar!= null);
    }

    /**
     * Gets the value of the toolBar property.
     *
     * @return
     *     possible object is
     *     {@link ToolBar }
     *
     */
    public ToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Sets the value of the toolBar property.
     *
     * @param value
     *     allowed object is
     *     {@link ToolBar }
     *
     */
    public void setToolBar(ToolBar value) {
        this.toolBar = value;
    }

    /**
     * Gets the value of the toolBar property.
     *
     * @return true if the property is set
     */
    public boolean isSetToolBar() {
        return (this.toolBar!= null);
    }

    /**
     * Gets the value of the panelLayout property.
     *
     * @return
     *     possible object is
     *     {@link PanelLayout }
     *
     */
    public PanelLayout getPanelLayout() {
        return panelLayout;
    }

    /**
     * Sets the value of the panelLayout property.
     *
     * @param value
     *     allowed object is
     *     {@link PanelLayout }
     *
     */
    public void setPanelLayout(PanelLayout value) {
        this.panelLayout = value;
    }

    /**
     * Gets the value of the panelLayout property.
     *
     * @return true if the property is set
     */
    public boolean isSetPanelLayout() {
        return (this.panelLayout!= null);
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return true if the property is set
     */
    public boolean isSetDescription() {
        return (this.description!= null);
    }

    /**
     * Gets the value of the enablePlugins property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public boolean getEnablePlugins() {
        // An absent attribute reads as false, the same as an explicit false. Use
        // isSetEnablePlugins to tell the two apart.
        if (enablePlugins == null) {
            return false;
        } else {
            return enablePlugins;
        }
    }

    /**
     * Sets the value of the enablePlugins property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setEnablePlugins(boolean value) {
        this.enablePlugins = value;
    }

    /**
     * Gets the value of the enablePlugins property.
     *
     * @return true if the property is set
     */
    public boolean isSetEnablePlugins() {
        return (this.enablePlugins!= null);
    }

    /**
     * Unsets the value of the enablePlugins property.
     *
     */
    public void unsetEnablePlugins() {
        // A null value leaves the attribute out when marshalled, which an explicit false would not
        // do.
        this.enablePlugins = null;
    }

    /**
     * Gets the value of the width property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getWidth() {
        if (width == null) {
            // An absent width reads as zero, so only isSetWidth distinguishes it from an explicit
            // 0. A new instance is built on each call, so compare with compareTo or equals rather
            // than ==.
            return new BigInteger("0");
        } else {
            return width;
        }
    }

    /**
     * Sets the value of the width property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setWidth(BigInteger value) {
        // There is no unsetWidth, so passing null is the only way to clear the attribute.
        this.width = value;
    }

    /**
     * Gets the value of the width property.
     *
     * @return true if the property is set
     */
    public boolean isSetWidth() {
        return (this.width!= null);
    }

    /**
     * Gets the value of the height property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getHeight() {
        if (height == null) {
            // Height has the same default as width: an absent height reads as 0.
            return new BigInteger("0");
        } else {
            return height;
        }
    }

    /**
     * Sets the value of the height property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Gets the value of the height property.
     *
     * @return true if the property is set
     */
    public boolean isSetHeight() {
        return (this.height!= null);
    }

}
