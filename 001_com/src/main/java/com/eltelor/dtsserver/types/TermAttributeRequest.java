package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <code>TermAttributeRequest</code>: Class to represent the parameters for
 * finding an attribute by namespace, type and its code.
 */
@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types",
        propOrder = {"namespaceId", "id", "name", "code", "attributeSetDescriptor"})
@XmlRootElement(name = "TermAttributeRequest", namespace = "http://eltelor.com/dtsserver/types")
public class TermAttributeRequest implements Serializable {

    // namespaceId and id are primitives without required. An absent element reads as 0 and cannot
    // be told apart from an explicit 0.
    private int _namespaceId;
    private int _id;
    // name and code are mandatory only in the generated schema. Either can still arrive as null
    // when its element is left out.
    private String _name;
    private String _code;
    // Elements go namespaceId, id, name, code, attributeSetDescriptor. A new getter/setter pair
    // must be added to propOrder, or JAXB context creation fails.
    private TTermAttributeSetDescriptor _attributeSetDescriptor;


    /**
     * Get the ID of the namespace to search for the attribute.
     *
     * @return The namespace ID.
     */
    @XmlElement(name = "namespaceId", namespace = "http://eltelor.com/dtsserver/types")
    public int getNamespaceId() {
        return _namespaceId;
    }


    public void setNamespaceId(int namespaceId) {
        _namespaceId = namespaceId;
    }


    /**
     * Get the ID of the attribute.
     *
     * @return The attribute ID.
     */
    @XmlElement(name = "id", namespace = "http://eltelor.com/dtsserver/types")
    public int getId() {
        return _id;
    }


    public void setId(int id) {
        _id = id;
    }


    /**
     * Get the name of the attribute.
     *
     * @return The attribute name.
     */
    @XmlElement(name = "name", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getName() {
        return _name;
    }


    public void setName(String name) {
        _name = name;
    }


    /**
     * Get the code of the attribute.
     *
     * @return The attribute code.
     */
    @XmlElement(name = "code", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getCode() {
        return _code;
    }


    public void setCode(String code) {
        _code = code;
    }


    /**
     * Get the attribute set descriptor to search for the attribute. It could
     * not be <code>null</code> for a term attribute search.
     *
     * @return The attribute set descriptor.
     */
    @XmlElement(name = "attributeSetDescriptor", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TTermAttributeSetDescriptor getAttributeSetDescriptor() {
        return _attributeSetDescriptor;
    }


    public void setAttributeSetDescriptor(TTermAttributeSetDescriptor attributeSetDescriptor) {
        _attributeSetDescriptor = attributeSetDescriptor;
    }


}
