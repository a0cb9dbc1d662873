/*
 * Carries a TOntylogConcept with one TRole to delete and one TRole to add under the root element
 * DefiningRoleUpdateRequest. It mirrors the defining concept update, but for roles.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "concept",
    "deleteRole",
    "addRole"
})

@XmlRootElement(name = "DefiningRoleUpdateRequest", namespace = "http://eltelor.com/dtsserver/types")
public class DefiningRoleUpdateRequest implements Serializable {
    
    private TOntylogConcept _concept;
    // deleteRole and addRole have the same type TRole, so swapping them still compiles. propOrder
    // places deleteRole before addRole in the XML.
    private TRole _deleteRole;
    private TRole _addRole;
    
    public DefiningRoleUpdateRequest() {
    }
    
    @XmlElement(name = "concept", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TOntylogConcept getConcept() {
        return this._concept;
    }
    
    public void setConcept(TOntylogConcept _concept) {
        this._concept = _concept;
    }
    
    // All three elements are required=true in the schema, yet JAXB still unmarshals input that
    // lacks one and leaves that field null.
    @XmlElement(name = "deleteRole", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TRole getDeleteRole() {
        return this._deleteRole;
    }
    
    public void setDeleteRole(TRole _deleteRole) {
        this._deleteRole = _deleteRole;
    }
    
    @XmlElement(name = "addRole", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public TRole getAddRole() {
        return this._addRole;
    }
    
    public void setAddRole(TRole _addRole) {
        this._addRole = _addRole;
    }
    
}
