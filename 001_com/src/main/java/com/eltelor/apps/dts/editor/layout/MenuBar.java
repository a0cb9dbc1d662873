package com.eltelor.apps.dts.editor.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MenuBar complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;sequence>
 *     &lt;element ref="{}Menu" maxOccurs="unbounded" minOccurs="0"/>
 *   &lt;/sequence>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MenuBar", propOrder = {
    "menu"
})
public class MenuBar implements Serializable {

    private static final long serialVersionUID = 1L;
    // Menus are kept in document order. An empty or absent list both yield no Menu elements.
    @XmlElement(name = "Menu")
    protected List<Menu> menu;

    /**
     * Gets the value of the menu property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the menu property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMenu().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Menu }
     *
     *
     */
    public List<Menu> getMenu() {
        // Lazy creation keeps getMenu from ever returning null. The returned list is the stored
        // one, not a copy.
        if (menu == null) {
            menu = new ArrayList<Menu>();
        }
        return this.menu;
    }

    /**
     * Returns true if the value of the menu property is set.
     *
     */
    public boolean isSetMenu() {
        return ((this.menu!= null)&&(!this.menu.isEmpty()));
    }

    public void unsetMenu() {
        // Lists returned before this call are detached from the bar afterwards.
        this.menu = null;
    }

}
