package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findNamespaceByCode complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findNamespaceByCode"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="namespaceCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="attributeSetDescriptor" type="{http://eltelor.com/dtsserver/ws/dtsquery}TContentAttributeSetDescriptor" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findNamespaceByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"namespaceCode",
	"attributeSetDescriptor"
})
@XmlRootElement(name = "findNamespaceByCode", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindNamespaceByCode {

    // JAXB binds this field directly through field access. propOrder must list namespaceCode under
    // this field name, or context creation fails.
    @XmlElement(name = "namespaceCode")
    protected String namespaceCode;

    // This element is optional. When attributeSetDescriptor is null, no element is written, so the
    // request carries namespaceCode alone.
    @XmlElement(name = "attributeSetDescriptor")
    protected TContentAttributeSetDescriptor attributeSetDescriptor;

    /**
     * Gets the value of the namespaceCode property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNamespaceCode() {
	// May be null, because the schema gives namespaceCode minOccurs zero and nothing here supplies
	// a default.
	return namespaceCode;
    }

    /**
     * Sets the value of the namespaceCode property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setNamespaceCode(String value) {
	this.namespaceCode = value;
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
