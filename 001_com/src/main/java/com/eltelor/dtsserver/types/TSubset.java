package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for TSubset complex type.
 * 
 * <pre>
 * &lt;complexType name="TSubset">
 * &lt;complexContent>
 *   &lt;extension base="{http://eltelor.com/dtsserver/types}TVersionedContent">
 *     &lt;sequence>
 *       &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="expression" type="{http://eltelor.com/dtsserver/types}TSubsetExpression"/>
 *       &lt;element name="conceptCount" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;element name="buildTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;element name="createdBy" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="createdTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;element name="modifiedBy" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="modifiedTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *     &lt;/sequence>
 *   &lt;/extension>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TSubset", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "description", "expression", "conceptCount", "buildTime", "createdBy", "createdTime", "modifiedBy",
        "modifiedTime" })
public class TSubset extends TVersionedContent {
    // Extends TVersionedContent, whose properties JAXB writes before these eight, in propOrder.
    private String _description;
    // Marked required only on its getter. The setter accepts null, and the expression is held by
    // reference, so later edits to it change this subset.
    private TSubsetExpression _expression;
    // A primitive count: it reads 0 both when never set and when the subset is empty, and it is
    // always written.
    private int _conceptCount;
    private Calendar _buildTime;
    // createdBy and modifiedBy are free strings with no check, and may be null.
    private String _createdBy;
    private Calendar _createdTime;
    private String _modifiedBy;
    private Calendar _modifiedTime;

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlElement(name = "description", namespace = "http://eltelor.com/dtsserver/types")
    public String getDescription() {
        return _description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param _description
     *        allowed object is {@link String }
     * 
     */
    public void setDescription(String _description) {
        this._description = _description;
    }

    /**
     * Gets the value of the expression property.
     * 
     * @return possible object is {@link TSubsetExpression }
     * 
     */
    @XmlElement(name = "expression", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TSubsetExpression getExpression() {
        return _expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param _expression
     *        allowed object is {@link TSubsetExpression }
     * 
     */
    public void setExpression(TSubsetExpression _expression) {
        this._expression = _expression;
    }

    /**
     * Gets the value of the conceptCount property.
     * 
     */
    @XmlElement(name = "conceptCount", namespace = "http://eltelor.com/dtsserver/types")
    public int getConceptCount() {
        return _conceptCount;
    }

    /**
     * Sets the value of the conceptCount property.
     * 
     */
    public void setConceptCount(int _conceptCount) {
        this._conceptCount = _conceptCount;
    }

    /**
     * Gets the value of the buildTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    @XmlElement(name = "buildTime", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getBuildTime() {
        return _buildTime;
    }

    /**
     * Sets the value of the buildTime property.
     * 
     * @param _buildTime
     *        allowed object is {@link Calendar }
     * 
     */
    public void setBuildTime(Calendar _buildTime) {
        this._buildTime = _buildTime;
    }

    /**
     * Gets the value of the createdBy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlElement(name = "createdBy", namespace = "http://eltelor.com/dtsserver/types")
    public String getCreatedBy() {
        return _createdBy;
    }

    /**
     * Sets the value of the createdBy property.
     * 
     * @param _createdBy
     *        allowed object is {@link String }
     * 
     */
    public void setCreatedBy(String _createdBy) {
        this._createdBy = _createdBy;
    }

    /**
     * Gets the value of the createdTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    @XmlElement(name = "createdTime", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getCreatedTime() {
        return _createdTime;
    }

    /**
     * Sets the value of the createdTime property.
     * 
     * @param _createdTime
     *        allowed object is {@link Calendar }
     * 
     */
    public void setCreatedTime(Calendar _createdTime) {
        this._createdTime = _createdTime;
    }

    /**
     * Gets the value of the modifiedBy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    @XmlElement(name = "modifiedBy", namespace = "http://eltelor.com/dtsserver/types")
    public String getModifiedBy() {
        return _modifiedBy;
    }

    /**
     * Sets the value of the modifiedBy property.
     * 
     * @param _modifiedBy
     *        allowed object is {@link String }
     * 
     */
    public void setModifiedBy(String _modifiedBy) {
        this._modifiedBy = _modifiedBy;
    }

    /**
     * Gets the value of the modifiedTime property.
     * 
     * @return possible object is {@link Calendar }
     * 
     */
    @XmlElement(name = "modifiedTime", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getModifiedTime() {
        return _modifiedTime;
    }

    /**
     * Sets the value of the modifiedTime property.
     * 
     * @param _modifiedTime
     *        allowed object is {@link Calendar }
     * 
     */
    public void setModifiedTime(Calendar _modifiedTime) {
        this._modifiedTime = _modifiedTime;
    }
}
