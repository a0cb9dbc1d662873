/*
 * A JAXB request wrapper for executeSQL that carries one SQL statement as a String in the element
 * sql.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeSQL", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "sql"
})
@XmlRootElement(name = "executeSQL", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ExecuteSQL {

    // The string is stored exactly as passed to setSql. An absent sql element leaves the field
    // null.
    @XmlElement(name = "sql")
    protected String sql;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

}
