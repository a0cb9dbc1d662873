package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNavParentContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Navigate the ontylog hierarchy from the parent perspective. Find parents
 * of the specified focus concept and return them. Each returned concept will
 * contain 'roleGroups' that represent the relationship between the focus concept and parent.
 * The collective set of 'roleGroup's represent the "contexts" of the parent to
 * child relationships.
 * This navigation is related to the Ontylog 'ParentNavigator'.
 * <p>Both concept histories must be compatible.
 * If the focus concept is representative and the working history is not, the best compatible
 * rep concept will be returned in the output as the focus concept.
 *
 * @return a TNavParentContext object
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNavParentContextInNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNavParentContextInNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNavParentContextInNamespaceResponse {

    // A single TNavParentContext under "return", a Java keyword, hence the field name _retval.
    // propOrder names this field and must follow any rename.
    @XmlElement(name = "return")
    protected TNavParentContext _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link TNavParentContext }
     *     
     */
    public TNavParentContext getReturn() {
        // Null until a value is set or unmarshalled.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNavParentContext }
     *     
     */
    public void setReturn(TNavParentContext value) {
        // The object is kept by reference, so later changes to it alter the marshalled response.
        this._retval = value;
    }

}
