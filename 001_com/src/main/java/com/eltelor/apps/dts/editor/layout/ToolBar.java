package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ToolBar complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;choice maxOccurs="unbounded" minOccurs="0">
 *     &lt;element ref="{}Separator"/>
 *     &lt;element ref="{}SelectItem"/>
 *   &lt;/choice>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ToolBar", propOrder = {
    "selectItemOrSeparator"
})
public class ToolBar implements Serializable {

    // Holds the tool bar entries in document order. It takes the same entry types as Menu but has
    // no attributes.
    private static final long serialVersionUID = 1L;
    // Each entry's output name comes from its class, and only Separator and SelectItem are mapped.
    @XmlElements({
        @XmlElement(name = "Separator", type = Separator.class),
        @XmlElement(name = "SelectItem", type = SelectItem.class)
    })
    protected List<Serializable> selectItemOrSeparator;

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
        // This never returns null. The returned list is the stored one, so changes to it change
        // the tool bar.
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
        return ((this.selectItemOrSeparator!= null)&&(!this.selectItemOrSeparator.isEmpty()));
    }

    public void unsetSelectItemOrSeparator() {
        // Lists handed out before this call stay detached afterwards, and the next get creates a
        // new one.
        this.selectItemOrSeparator = null;
    }

}
