package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MultiPanel complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;choice maxOccurs="unbounded" minOccurs="0">
 *     &lt;element ref="{}TabPanel"/>
 *     &lt;element ref="{}Divider"/>
 *     &lt;element ref="{}MultiPanel"/>
 *     &lt;element ref="{}Panel"/>
 *   &lt;/choice>
 *   &lt;attribute name="Weight" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *   &lt;attribute name="Type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MultiPanel", propOrder = {
    "multiPanelOrTabPanelOrPanel"
})
public class MultiPanel implements Serializable {

    // All children share one list so their relative order survives a round trip, with Divider
    // entries sitting between the panels they separate.
    private static final long serialVersionUID = 1L;
    // The element name is chosen by the runtime class of each entry. The list is typed Object, so
    // the compiler accepts anything, but only these four classes are mapped.
    @XmlElements({
        @XmlElement(name = "TabPanel", type = TabPanel.class),
        @XmlElement(name = "Divider", type = Divider.class),
        @XmlElement(name = "MultiPanel", type = MultiPanel.class),
        @XmlElement(name = "Panel", type = Panel.class)
    })
    protected List<Object> multiPanelOrTabPanelOrPanel;
    // Weight has no default. getWeight returns null when the attribute is absent, unlike Layout
    // width, which falls back to zero.
    @XmlAttribute(name = "Weight")
    protected BigDecimal weight;
    // Type is required only in the schema, and nothing here checks it. This class does not
    // interpret its value.
    @XmlAttribute(name = "Type", required = true)
    protected String type;

    /**
     * Gets the value of the multiPanelOrTabPanelOrPanel property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the multiPanelOrTabPanelOrPanel property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMultiPanelOrTabPanelOrPanel().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TabPanel }
     * {@link Divider }
     * {@link MultiPanel }
     * {@link Panel }
     *
     *
     */
    public List<Object> getMultiPanelOrTabPanelOrPanel() {
        // This never returns null. Changes to the returned list change this panel.
        if (multiPanelOrTabPanelOrPanel == null) {
            multiPanelOrTabPanelOrPanel = new ArrayList<Object>();
        }
        return this.multiPanelOrTabPanelOrPanel;
    }

    /**
     * Returns true if the value of the multiPanelOrTabPanelOrPanel property is set.
     *
     */
    public boolean isSetMultiPanelOrTabPanelOrPanel() {
        return ((this.multiPanelOrTabPanelOrPanel!= null)&&(!this.multiPanelOrTabPanelOrPanel.isEmpty()));
    }

    public void unsetMultiPanelOrTabPanelOrPanel() {
        this.multiPanelOrTabPanelOrPanel = null;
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
     * Gets the value of the type property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return true if the property is set
     */
    public boolean isSetType() {
        return (this.type!= null);
    }

}
