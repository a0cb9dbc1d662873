package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TPreviewOptions complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name=&quot;TPreviewOptions&quot;&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base=&quot;{http://www.w3.org/2001/XMLSchema}anyType&quot;&gt;
 *       &lt;sequence&gt;
 *         &lt;element name=&quot;subsetId&quot; type=&quot;{http://www.w3.org/2001/XMLSchema}int&quot;/&gt;
 *         &lt;element name=&quot;limit&quot; type=&quot;{http://www.w3.org/2001/XMLSchema}int&quot;/&gt;
 *         &lt;element name=&quot;previewType&quot; type=&quot;{http://www.w3.org/2001/XMLSchema}int&quot;/&gt;
 *         &lt;element name=&quot;subsetExpression&quot; type=&quot;{http://eltelor.com/dtsserver/types}TSubsetExpression&quot;/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlType(name = "TPreviewOptions", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "subsetId",
    "limit",
    "previewType",
    "subsetExpression"
})
public class TPreviewOptions
    implements Serializable
{

    // Request bean for a subset preview. JAXB reads and writes it through the annotated getters
    // and their setters, so each propOrder name must match a getter's property name or building
    // the JAXB context fails.
    private int _subsetId;
    // These three are primitives: they start at 0 and are always written, because an int cannot be
    // absent.
    private int _limit;
    private int _previewType;
    // Marked required on its getter, yet the setter accepts null and nothing in this class checks
    // it.
    private TSubsetExpression _subsetExpression;

    /**
     * Gets the value of the subsetId property.
     * 
     */
    @XmlElement(name = "subsetId", namespace = "http://eltelor.com/dtsserver/types")
    public int getSubsetId() {
        return _subsetId;
    }

    /**
     * Sets the value of the subsetId property.
     * 
     */
    public void setSubsetId(int value) {
        _subsetId = value;
    }

    /**
     * Gets the value of the limit property.
     * 
     */
    @XmlElement(name = "limit", namespace = "http://eltelor.com/dtsserver/types")
    public int getLimit() {
        return _limit;
    }

    /**
     * Sets the value of the limit property.
     * 
     */
    public void setLimit(int value) {
        // Stored as given, with no range check, so a limit of 0 or a negative limit passes through
        // unchanged.
        _limit = value;
    }

    /**
     * Gets the value of the previewType property.
     * 
     */
    @XmlElement(name = "previewType", namespace = "http://eltelor.com/dtsserver/types")
    public int getPreviewType() {
        return _previewType;
    }

    /**
     * Sets the value of the previewType property.
     * 
     */
    public void setPreviewType(int value) {
        _previewType = value;
    }

    /**
     * Gets the value of the subsetExpression property.
     * 
     * @return
     *     possible object is
     *     {@link TSubsetExpression }
     *     
     */
    @XmlElement(name = "subsetExpression", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TSubsetExpression getSubsetExpression() {
        return _subsetExpression;
    }

    /**
     * Sets the value of the subsetExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link TSubsetExpression }
     *     
     */
    public void setSubsetExpression(TSubsetExpression value) {
        _subsetExpression = value;
    }

}
