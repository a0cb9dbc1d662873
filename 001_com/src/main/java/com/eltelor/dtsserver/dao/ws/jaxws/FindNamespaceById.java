package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findNamespaceById complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findNamespaceById"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="namespaceId" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="attributeSetDescriptor" type="{http://eltelor.com/dtsserver/ws/dtsquery}TContentAttributeSetDescriptor" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findNamespaceById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"namespaceId",
	"attributeSetDescriptor"
})
@XmlRootElement(name = "findNamespaceById", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindNamespaceById {

    // A primitive int cannot be null, so this element is always written, matching the schema where
    // it is required. An unset id goes out as 0 and cannot be told apart from a real id of 0.
    @XmlElement(name = "namespaceId")
    protected int namespaceId;

    // The descriptor is optional. When it is null, no element is written.
    @XmlElement(name = "attributeSetDescriptor")
    protected TContentAttributeSetDescriptor attributeSetDescriptor;

    /**
     * Gets the value of the namespaceId property.
     */
    public int getNamespaceId() {
	// After unmarshalling, this returns 0 when the element was absent.
	return namespaceId;
    }

    /**
     * Sets the value of the namespaceId property.
     */
    public void setNamespaceId(int value) {
	this.namespaceId = value;
    }

    /**
     * Gets the value of the attributeSetDescriptor property.
     *
     * @return possible object is
     * {@link TContentAttributeSetDescriptor }
     */
    public TContentAttributeSetDescriptor getAttributeSetDescriptor() {
	return attributeSetDescriptor;
    }

    /**
     * Sets the value of the attributeSetDescriptor property.
     *
     * @param value allowed object is
     *              {@link TContentAttributeSetDescriptor }
     */
    public void setAttributeSetDescriptor(TContentAttributeSetDescriptor value) {
	this.attributeSetDescriptor = value;
    }

}
