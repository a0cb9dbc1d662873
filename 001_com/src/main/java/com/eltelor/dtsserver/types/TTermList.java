/*
 * Wraps a list of TTerm as the TTermList root element, with an anonymous XML type.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "terms"
})
@XmlRootElement(name = "TTermList", namespace = "http://eltelor.com/dtsserver/types")
public class TTermList implements Serializable
{

    private List<TTerm> _terms;

    // Unlike the lazily created lists elsewhere, this returns null until setTerms is called or
    // unmarshalling fills it.
    @XmlElement(name = "terms", namespace = "http://eltelor.com/dtsserver/types")
    public List<TTerm> getTerms() {
        return _terms;
    }

    public void setTerms(List<TTerm> _terms) {
        this._terms = _terms;
    }

}
