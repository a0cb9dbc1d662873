/*
 * A JAXB request wrapper for executeBatchSQLUpdate that holds a list of SqlItem objects in the
 * dtsquery namespace.
 */
package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.SqlItem;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeBatchSQLUpdate", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "sqlItems"
})
@XmlRootElement(name = "executeBatchSQLUpdate", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class ExecuteBatchSQLUpdate {

    // Each list entry is marshalled as its own sqlItems element, with no wrapping container
    // element. The setter keeps the caller's list reference, so later changes to that list show up
    // in this request. The field stays null until it is set.
    @XmlElement(name = "sqlItems")
    protected List<SqlItem> sqlItems;

    public List<SqlItem> getSqlItems() {
        return sqlItems;
    }

    public void setSqlItems(List<SqlItem> sqlItems) {
        this.sqlItems = sqlItems;
    }

}
