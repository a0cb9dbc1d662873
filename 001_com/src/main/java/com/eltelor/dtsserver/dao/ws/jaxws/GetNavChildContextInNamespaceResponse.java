package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TNavChildContext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Navigate the ontylog hierarchy from the child perspective. Find children
 * of the specified focus concept and return them. Each returned concept will
 * contain 'roleGroups' that represent the relationship between the child concept and parent
 * focus concept. The collective set of 'roleGroup's represent the "contexts" of the parent to
 * child relationships.
 * This navigation is related to the Ontylog 'ChildNavigator'.
 * <p>In the NavCodes method the parent is referred to as 'fromSet'
 * and the child as 'toSet'
 * <p>Both concept histories must be compatible.
 * If the focus concept is representative and the working history is not, the best compatible
 * rep concept will be returned in the output as the focus concept.
 *
 * @return a TNavChildContext object
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getNavChildContextInNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "getNavChildContextInNamespaceResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class GetNavChildContextInNamespaceResponse {

    // Holds one TNavChildContext, not a list, under the element "return". That is a Java keyword,
    // so the field is _retval, and propOrder must name the field.
    @XmlElement(name = "return")
    protected TNavChildContext _retval;

    /**
     * Gets the value of the retval property.
     * 
     * @return
     *     possible object is
     *     {@link TNavChildContext }
     *     
     */
    public TNavChildContext getReturn() {
        // Null until a value is set or unmarshalled.
        return _retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     * @param value
     *     allowed object is
     *     {@link TNavChildContext }
     *     
     */
    public void setReturn(TNavChildContext value) {
        // Stores the given object by reference, so changing it afterwards changes the marshalled
        // response.
        this._retval = value;
    }

}
