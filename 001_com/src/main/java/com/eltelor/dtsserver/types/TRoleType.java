package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TRoleType complex type.
 * 
 * <pre>
 * &lt;complexType name="TRoleType">
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;group ref="{http://eltelor.com/dtsserver/types}TObjectGroup"/>
 *       &lt;element name="domainKind" type="{http://eltelor.com/dtsserver/types}TKind"/>
 *       &lt;element name="rangeKind" type="{http://eltelor.com/dtsserver/types}TKind"/>
 *       &lt;element name="rightIdentity" type="{http://eltelor.com/dtsserver/types}TRoleType"/>
 *       &lt;element name="parentRoleType" type="{http://eltelor.com/dtsserver/types}TRoleType"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlType(name = "TRoleType", namespace = "http://eltelor.com/dtsserver/types", propOrder = { "domainKind", "rangeKind", "rightIdentity", "parentRoleType" })
public class TRoleType extends TObject {
    // domainKind and rangeKind may each be null, and a null one is left out on marshal.
    private TKind _domainKind;
    private TKind _rangeKind;
    // Declared as TObject although the schema names TRoleType. Any TObject may be assigned, and
    // callers that need role type members must cast.
    private TObject _rightIdentity;
    // Also typed TObject, so nothing here keeps a role type from pointing at itself or forming a
    // parent cycle.
    private TObject _parentRoleType;
    /**
     * Gets the value of the domainKind property.
     * 
     * @return possible object is {@link TKind }
     * 
     */
    @XmlElement(name = "domainKind", namespace = "http://eltelor.com/dtsserver/types")
    public TKind getDomainKind() {
        return _domainKind;
    }

    /**
     * Sets the value of the domainKind property.
     * 
     * @param _domainKind
     *        allowed object is {@link TKind }
     * 
     */
    public void setDomainKind(TKind _domainKind) {
        this._domainKind = _domainKind;
    }

    /**
     * Gets the value of the rangeKind property.
     * 
     * @return possible object is {@link TKind }
     * 
     */
    @XmlElement(name = "rangeKind", namespace = "http://eltelor.com/dtsserver/types")
    public TKind getRangeKind() {
        return _rangeKind;
    }

    /**
     * Sets the value of the rangeKind property.
     * 
     * @param _rangeKind
     *        allowed object is {@link TKind }
     * 
     */
    public void setRangeKind(TKind _rangeKind) {
        this._rangeKind = _rangeKind;
    }

    /**
     * Gets the value of the rightIdentity property.
     * 
     * @return possible object is {@link TObject }
     * 
     */
    @XmlElement(name = "rightIdentity", namespace = "http://eltelor.com/dtsserver/types")
    public TObject getRightIdentity() {
        // Returns TObject, so a cast to TRoleType is needed and can fail with ClassCastException
        // if another TObject was set.
        return _rightIdentity;
    }

    /**
     * Sets the value of the rightIdentity property.
     * 
     * @param _rightIdentity
     *        allowed object is {@link TObject }
     * 
     */
    public void setRightIdentity(TObject _rightIdentity) {
        this._rightIdentity = _rightIdentity;
    }

    /**
     * Gets the value of the parentRoleType property.
     * 
     * @return possible object is {@link TObject }
     * 
     */
    @XmlElement(name = "parentRoleType", namespace = "http://eltelor.com/dtsserver/types")
    public TObject getParentRoleType() {
        return _parentRoleType;
    }

    /**
     * Sets the value of the parentRoleType property.
     * 
     * @param _parentRoleType
     *        allowed object is {@link TObject }
     * 
     */
    public void setParentRoleType(TObject _parentRoleType) {
        this._parentRoleType = _parentRoleType;
    }
}
