package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findPropertyTypeByName complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findPropertyTypeByName"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findPropertyTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"name",
	"namespaceId"
})
@XmlRootElement(name = "findPropertyTypeByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindPropertyTypeByName {

    // A null name means the element is left out of the request, which the schema's minOccurs zero
    // permits.
    @XmlElement(name = "name")
    protected String name;

    // A primitive int is always written and defaults to 0, so a missing namespaceId cannot be told
    // apart from an id of 0. The schema requires this element.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
	return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
	this.name = value;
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
