package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findNamespaceByIdResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findNamespaceByIdResponse"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="return" type="{http://eltelor.com/dtsserver/ws/dtsquery}TNamespace" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findNamespaceByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findNamespaceByIdResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindNamespaceByIdResponse {

    // Holds one TNamespace, not a list. return is a Java keyword, so the field is named result and
    // propOrder refers to that name.
    @XmlElement(name = "return")
    protected TNamespace result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * {@link TNamespace }
     */
    public TNamespace getReturn() {
	// Null when no return element arrived, which the schema permits through minOccurs zero.
	return result;
    }

    /**
     * Sets the value of the return property.
     *
     * @param value allowed object is
     *              {@link TNamespace }
     */
    public void setReturn(TNamespace value) {
	this.result = value;
    }

}
