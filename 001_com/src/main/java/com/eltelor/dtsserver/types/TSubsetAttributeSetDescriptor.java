package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TSubsetAttributeSetDescriptor complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="TSubsetAttributeSetDescriptor"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{http://eltelor.com/dtsserver/types}TContentAttributeSetDescriptor"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="fetchExpression" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="fetchConceptCount" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlType(name = "TSubsetAttributeSetDescriptor", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "fetchExpression",
    "fetchConceptCount"
})
public class TSubsetAttributeSetDescriptor
    extends TContentAttributeSetDescriptor
{

    // Both flags start as false, and an element missing on unmarshal leaves them false. Each is
    // written after the inherited TContentAttributeSetDescriptor fields. The getters use the get
    // prefix, and the XmlElement annotations bind them.
    private boolean _fetchExpression;
    private boolean _fetchConceptCount;

    /**
     * Gets the value of the fetchExpression property.
     *
     */
    @XmlElement(name = "fetchExpression", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isFetchExpression() {
        return _fetchExpression;
    }

    /**
     * Sets the value of the fetchExpression property.
     *
     */
    public void setFetchExpression(boolean value) {
        this._fetchExpression = value;
    }

    /**
     * Gets the value of the fetchConceptCount property.
     *
     */
    @XmlElement(name = "fetchConceptCount", namespace = "http://eltelor.com/dtsserver/types")
    public boolean isFetchConceptCount() {
        return _fetchConceptCount;
    }

    /**
     * Sets the value of the fetchConceptCount property.
     *
     */
    public void setFetchConceptCount(boolean value) {
        this._fetchConceptCount = value;
    }

}
