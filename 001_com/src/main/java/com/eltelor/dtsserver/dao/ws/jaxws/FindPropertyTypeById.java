package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findPropertyTypeById complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findPropertyTypeById"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findPropertyTypeById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"id",
	"namespaceId"
})
@XmlRootElement(name = "findPropertyTypeById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindPropertyTypeById {

    // Both ints are primitives, so both elements are always marshalled, matching the schema where
    // they are required. An unset value is sent as 0.
    @XmlElement(name = "id")
    protected int id;

    // An unset namespaceId is 0 and looks the same on the wire as a namespace whose id really is
    // 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the id property.
     */
    public int getId() {
	return id;
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(int value) {
	this.id = value;
    }

    /**
     * Gets the value of the namespaceId property.
     */
    public int getNamespaceId() {
	return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     */
    public void setNamespaceId(int value) {
	this.namespaceId = value;
    }

}
