/*
 * Namespace-level search filter that adds only a snapshot date to the properties inherited from
 * SESearchFilter.
 */
package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlType(name = "SENamespaceFilter", namespace = "http://eltelor.com/dtsserver/types", 
    propOrder = { 
	    "snapshotDate"
    }
)
public class SENamespaceFilter extends SESearchFilter {

    // Null when absent. Adapter1 converts it to and from its dateTime text.
    private Calendar _snapshotDate;

    // The adapter annotation sits beside XmlElement on the getter because JAXB binds this class
    // through its public getter and setter pairs, not its private fields.
    @XmlElement(name = "snapshotDate", namespace = "http://eltelor.com/dtsserver/types")
    @XmlJavaTypeAdapter(Adapter1.class)
    public Calendar getSnapshotDate() {
        return _snapshotDate;
    }
    
    public void setSnapshotDate(Calendar param) {
        this._snapshotDate = param;
    }
    
}
