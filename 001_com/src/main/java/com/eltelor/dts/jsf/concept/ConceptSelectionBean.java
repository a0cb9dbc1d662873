/*
 * Session-scoped holder for one selected concept. setConcept builds its log message from the
 * concept's name before storing it, so it needs a non-null argument even when fine logging is off.
 */
package com.eltelor.dts.jsf.concept;

import com.eltelor.dtsserver.types.TOntylogConcept;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class ConceptSelectionBean implements Serializable
{
	protected static Logger logger = Logger.getLogger(ConceptSelectionBean.class.getName());

	private TOntylogConcept concept;

	public TOntylogConcept getConcept()
	{
		return concept;
	}

	public void setConcept(TOntylogConcept concept)
	{
		logger.fine("Set Concept -> " + concept.getName());
		this.concept = concept;
	}
	
}
