/*
 * Holds one attribute-based inclusion rule for a search and is the SESearchFilter-side twin of
 * SEAttributeExcludeFilter, with the same seven properties in the same order. JAXB reaches it only
 * through the annotated getter and setter pairs. As a SESearchFilter subclass it also inherits the
 * concept list, the nested filter lists, the optional exclude filter and the status, so one
 * attribute filter can itself hold further filters.
 */
package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The names and order match SEAttributeExcludeFilter, so both types serialize these elements
 * identically. Inherited SESearchFilter elements are written ahead of them.
 */
@XmlType(name = "SEAttributeFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "attribute",
	    "type",
	    "operator",
	    "value",
	    "valueNamespaceId",
	    "valueNamespaceName",
	    "valueStatus"
    }
)
public class SEAttributeFilter extends SESearchFilter {

    private SESearchAttribute _attribute;
    private SEKbType _type;
    private SEFilterOperator _operator;
    private String _value;
    // This is a nullable Integer: left null, the valueNamespaceId element is skipped, whereas an
    // int would always emit a number.
    private Integer _valueNamespaceId;
    private String _valueNamespaceName;
    private TItemStatus _valueStatus;

    @XmlElement(name = "attribute", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public SESearchAttribute getAttribute() {
        return _attribute;
    }
    
    public void setAttribute(SESearchAttribute param) {
        this._attribute = param;
    }
    
    @XmlElement(name = "type", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public SEKbType getType() {
        return _type;
    }
    
    public void setType(SEKbType param) {
        this._type = param;
    }
    
    @XmlElement(name = "operator", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public SEFilterOperator getOperator() {
        return _operator;
    }
    
    public void setOperator(SEFilterOperator param) {
        this._operator = param;
    }
    
    // value has no required flag, so it may be absent, unlike attribute, type and operator above.
    @XmlElement(name = "value", namespace = "http://eltelor.com/dtsserver/types")
    public String getValue() {
        return _value;
    }
    
    public void setValue(String param) {
        this._value = param;
    }
    
    @XmlElement(name = "valueNamespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public Integer getValueNamespaceId() {
        return _valueNamespaceId;
    }
    
    public void setValueNamespaceId(Integer param) {
        this._valueNamespaceId = param;
    }
    
    @XmlElement(name = "valueNamespaceName", namespace = "http://eltelor.com/dtsserver/types")
    public String getValueNamespaceName() {
        return _valueNamespaceName;
    }
    
    public void setValueNamespaceName(String param) {
        this._valueNamespaceName = param;
    }
    
    @XmlElement(name = "valueStatus", namespace = "http://eltelor.com/dtsserver/types")
    public TItemStatus getValueStatus() {
        return _valueStatus;
    }
    
    public void setValueStatus(TItemStatus param) {
        this._valueStatus = param;
    }
    
}
