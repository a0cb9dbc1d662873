package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findNamespaceByName complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findNamespaceByName"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="namespaceName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="attributeSetDescriptor" type="{http://eltelor.com/dtsserver/ws/dtsquery}TContentAttributeSetDescriptor" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findNamespaceByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"namespaceName",
	"attributeSetDescriptor"
})
@XmlRootElement(name = "findNamespaceByName", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindNamespaceByName {

    // With field access, JAXB reads this field directly. propOrder must keep the field name
    // namespaceName in first place to follow the schema sequence.
    @XmlElement(name = "namespaceName")
    protected String namespaceName;

    // Optional in the schema. A null attributeSetDescriptor produces no element, and the request
    // then carries only the name.
    @XmlElement(name = "attributeSetDescriptor")
    protected TContentAttributeSetDescriptor attributeSetDescriptor;

    /**
     * Gets the value of the namespaceName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNamespaceName() {
	// May be null, because the schema gives namespaceName minOccurs zero and no default is set
	// here.
	return namespaceName;
    }

    /**
     * Sets the value of the namespaceName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNamespaceName(String value) {
	this.namespaceName = value;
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
