/*
 * Pairs an SQL statement text with a list of SqlParameter values, as a JAXB-bound and
 * Java-serializable bean.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SqlItem", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "sql",
	    "parameters"
    }
)
public class SqlItem implements Serializable {

    private String _sql;
    // Unlike the lists in the filter classes, this list is not created on demand.
    private List<SqlParameter> _parameters;

    @XmlElement(name = "sql", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getSql() {
        return _sql;
    }
    
    public void setSql(String param) {
        this._sql = param;
    }
    
    @XmlElement(name = "parameters", namespace = "http://eltelor.com/dtsserver/types")
    public List<SqlParameter> getParameters() {
        // Returns null until setParameters is called, so callers must check before adding to it or
        // iterating over it.
        return _parameters;
    }
    
    public void setParameters(List<SqlParameter> param) {
        this._parameters = param;
    }
    
}
