/*
 * A JAXB request wrapper for executeSQLQuery. Unlike ExecuteSQL, which sends a plain String, it
 * sends one SqlItem object as the nested element sqlItem.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.SqlItem;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeSQLQuery", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "sqlItem"
})
@XmlRootElement(name = "executeSQLQuery", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ExecuteSQLQuery {

    // This object field is left null when the sqlItem element is missing. SqlItem must itself be
    // JAXB-bindable for this wrapper to marshal.
    @XmlElement(name = "sqlItem")
    protected SqlItem sqlItem;

    public SqlItem getSqlItem() {
        return sqlItem;
    }

    public void setSqlItem(SqlItem sqlItem) {
        this.sqlItem = sqlItem;
    }

}
