package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TabPanel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element ref="{}Tab" maxOccurs="unbounded"/>
 *   &lt;/sequence>
 *   &lt;attribute name="Weight" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *   &lt;attribute name="Placement" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TabPanel", propOrder = {
    "tab"
})
public class TabPanel implements Serializable {

    // Holds the tabs of one tabbed area, in document order.
    private static final long serialVersionUID = 1L;
    // Tab is required in the schema, yet a new TabPanel starts with no list, and nothing here
    // enforces at least one tab.
    @XmlElement(name = "Tab", required = true)
    protected List<Tab> tab;
    @XmlAttribute(name = "Weight")
    protected BigDecimal weight;
    @XmlAttribute(name = "Placement")
    protected String placement;

    /**
     * Gets the value of the tab property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tab property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTab().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Tab }
     *
     *
     */
    public List<Tab> getTab() {
        // The list is created lazily so getTab never returns null. Add tabs to the returned list.
        if (tab == null) {
            tab = new ArrayList<Tab>();
        }
        return this.tab;
    }

    /**
     * Returns true if the value of the tab property is set.
     *
     */
    public boolean isSetTab() {
        // An empty list counts as unset, the same as a null one.
        return ((this.tab!= null)&&(!this.tab.isEmpty()));
    }

    public void unsetTab() {
        this.tab = null;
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

    /**
     * Gets the value of the placement property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPlacement() {
        if (placement == null) {
            // An absent placement reads as "t", and isSetPlacement tells it apart from an explicit
            // "t". There is no unset method, so setPlacement(null) restores the default.
            return "t";
        } else {
            return placement;
        }
    }

    /**
     * Sets the value of the placement property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPlacement(String value) {
        this.placement = value;
    }

    /**
     * Gets the value of the placement property.
     *
     * @return true if the property is set
     */
    public boolean isSetPlacement() {
        return (this.placement!= null);
    }

}
