/*
 * Session-scoped holder for one selected term; setTerm reads the argument's name for its
 * fine-level log message before storing it, so null must not be passed.
 */
package com.eltelor.dts.jsf.term;

import com.eltelor.dtsserver.types.TTerm;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class TermSelectionBean implements Serializable {

    protected static Logger logger = Logger.getLogger(TermSelectionBean.class.getName());
    
	private TTerm term;

	// Bean getter methods 

	public TTerm getTerm() {
		return term;
	}
	
	public void setTerm(TTerm term) {
		logger.fine("Set Term -> " + term.getName());
		this.term = term;
	}
}
