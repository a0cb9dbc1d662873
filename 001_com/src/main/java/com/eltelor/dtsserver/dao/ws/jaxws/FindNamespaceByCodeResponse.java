package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findNamespaceByCodeResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findNamespaceByCodeResponse"&gt;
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
@XmlType(name = "findNamespaceByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findNamespaceByCodeResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindNamespaceByCodeResponse {

    // Holds a single TNamespace rather than a list, since the schema allows at most one return
    // element. It is named result because return is a Java keyword.
    @XmlElement(name = "return")
    protected TNamespace result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * {@link TNamespace }
     */
    public TNamespace getReturn() {
	// Null when the response carried no return element, which the schema allows through minOccurs
	// zero.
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
