package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Menu complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;choice maxOccurs="unbounded" minOccurs="0">
 *     &lt;element ref="{}Separator"/>
 *     &lt;element ref="{}SelectItem"/>
 *   &lt;/choice>
 *   &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Mnemonic" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="Command" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Menu", propOrder = {
    "selectItemOrSeparator"
})
public class Menu implements Serializable {

    // Holds the entries of one menu in document order, with Separator and SelectItem interleaved.
    private static final long serialVersionUID = 1L;
    // Each list entry is written under the element name matching its class. Only Separator and
    // SelectItem have a mapping, so other Serializable objects placed in the list have no element
    // name.
    @XmlElements({
        @XmlElement(name = "Separator", type = Separator.class),
        @XmlElement(name = "SelectItem", type = SelectItem.class)
    })
    protected List<Serializable> selectItemOrSeparator;
    // Name is required only in the schema. setName accepts null and nothing here checks it.
    @XmlAttribute(name = "Name", required = true)
    protected String name;
    @XmlAttribute(name = "Mnemonic")
    protected String mnemonic;
    @XmlAttribute(name = "Command")
    protected String command;

    /**
     * Gets the value of the selectItemOrSeparator property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the selectItemOrSeparator property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSelectItemOrSeparator().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Separator }
     * {@link SelectItem }
     *
     *
     */
    public List<Serializable> getSelectItemOrSeparator() {
        // The list is created lazily so the getter never returns null. Callers add entries to the
        // returned live list.
        if (selectItemOrSeparator == null) {
            selectItemOrSeparator = new ArrayList<Serializable>();
        }
        return this.selectItemOrSeparator;
    }

    /**
     * Returns true if the value of the selectItemOrSeparator property is set.
     *
     */
    public boolean isSetSelectItemOrSeparator() {
        // An empty list counts as not set, the same as a null one.
        return ((this.selectItemOrSeparator!= null)&&(!this.selectItemOrSeparator.isEmpty()));
    }

    public void unsetSelectItemOrSeparator() {
        // This drops the list. A later get creates a fresh empty one, and lists handed out earlier
        // no longer belong to this menu.
        this.selectItemOrSeparator = null;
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
     * Gets the value of the mnemonic property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMnemonic() {
        return mnemonic;
    }

    /**
     * Sets the value of the mnemonic property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMnemonic(String value) {
        this.mnemonic = value;
    }

    /**
     * Gets the value of the mnemonic property.
     *
     * @return true if the property is set
     */
    public boolean isSetMnemonic() {
        return (this.mnemonic!= null);
    }

    /**
     * Gets the value of the command property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the value of the command property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCommand(String value) {
        this.command = value;
    }

    /**
     * Gets the value of the command property.
     *
     * @return true if the property is set
     */
    public boolean isSetCommand() {
        return (this.command!= null);
    }

}
