package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNamespace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p/>
 * Java class for findNamespaceByNameResponse complex type.
 * <p/>
 * <p/>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="findNamespaceByNameResponse"&gt;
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
@XmlType(name = "findNamespaceByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
	"result"
})
@XmlRootElement(name = "findNamespaceByNameResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindNamespaceByNameResponse {

    // A single TNamespace, not a list, since the schema allows at most one return element. The
    // field is called result because return is a Java keyword.
    @XmlElement(name = "return")
    protected TNamespace result;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is
     * {@link TNamespace }
     */
    public TNamespace getReturn() {
	// Returns null when the response held no return element, which minOccurs zero permits.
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
