package com.eltelor.dtsserver.dao.ws.jaxws;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reply wrapper whose concepts travel as repeated "return" elements in the dtsquery namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findConceptsWithAllSynonymMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery", propOrder = {
    "_retval"
})
@XmlRootElement(name = "findConceptsWithAllSynonymMatchingResponse", namespace = "http://eltelor.com/dtsserver/ws/dtsquery")
public class FindConceptsWithAllSynonymMatchingResponse {

    // The list is not initialised here, so it is null until setReturn runs or unmarshalling fills
    // it.
    @XmlElement(name = "return")
    protected List<TOntylogConcept> _retval;

    /**
     * Gets the value of the retval property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TOntylogConcept }
     * 
     * 
     */
    public List<TOntylogConcept> getReturn() {
        return this._retval;
    }

	// This stores the given list itself, not a copy, so later changes to that list show through
	// getReturn.
	public void setReturn(List<TOntylogConcept> value){
    	this._retval = value;
	}

}
