/*
 * Session-scoped JSF bean that remembers which content tab and which detail tab are showing, and
 * routes browser actions to the injected concept, term, namespace, subset and search beans. Each
 * show action first records the matching detail tab name and then asks the target bean to load its
 * data. search() does the same for the content tab. The tab setters and the actions print a trace
 * line to standard output.
 */
package com.eltelor.dts.jsf.browser;

import com.eltelor.dts.jsf.concept.ConceptBean;
import com.eltelor.dts.jsf.namespace.NamespaceBean;
import com.eltelor.dts.jsf.search.SearchBean;
import com.eltelor.dts.jsf.subset.SubsetBean;
import com.eltelor.dts.jsf.term.TermBean;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

@ManagedBean
@SessionScoped
public class BrowserBean implements Serializable {

	/**
	 * JSF injects each of these five session beans through its setter before the bean is used, and
	 * the show and search methods rely on them being set.
	 */
	@ManagedProperty(value="#{conceptBean}")
	ConceptBean conceptBean;
	
	@ManagedProperty(value="#{termBean}")
	TermBean termBean;
	
	@ManagedProperty(value="#{searchBean}")
	SearchBean searchBean;
	
	@ManagedProperty(value="#{namespaceBean}")
	NamespaceBean namespaceBean;
	
	@ManagedProperty(value="#{subsetBean}")
	SubsetBean subsetBean;
	
	private String contentActiveItem = "tree";  // active content tab, "tree" by default
	private String detailActiveItem = "concept";  // active detail tab, "concept" by default
	
	public BrowserBean() {
		super();
	}

	public ConceptBean getConceptBean() {
		return conceptBean;
	}

	public void setConceptBean(ConceptBean conceptBean) {
		this.conceptBean = conceptBean;
	}

	public TermBean getTermBean() {
		return termBean;
	}

	public void setTermBean(TermBean termBean) {
		this.termBean = termBean;
	}

	public SearchBean getSearchBean() {
		return searchBean;
	}

	public void setSearchBean(SearchBean searchBean) {
		this.searchBean = searchBean;
	}

	public NamespaceBean getNamespaceBean() {
		return namespaceBean;
	}

	public void setNamespaceBean(NamespaceBean namespaceBean) {
		this.namespaceBean = namespaceBean;
	}

	public SubsetBean getSubsetBean() {
		return subsetBean;
	}

	public void setSubsetBean(SubsetBean subsetBean) {
		this.subsetBean = subsetBean;
	}

	// Tab-state Getters and Setters //
	public String getContentActiveItem() {
		return contentActiveItem;
	}

	/**
	 * Stores the tab name exactly as given, so any string is accepted, including null.
	 */
	public void setContentActiveItem(String contentActiveItem) {
		this.contentActiveItem = contentActiveItem;
		System.out.println("BrowserBean.content tab="+contentActiveItem);
	}
	public void changeContentActiveItem(ValueChangeEvent event) {
		// only logs the newly selected content tab
		System.out.println("BrowserBean.contentChangeEvent tab="+event.getNewValue());
	}

	public String getDetailActiveItem() {
		return detailActiveItem;
	}
	public void setDetailActiveItem(String detailActiveItem) {
		this.detailActiveItem = detailActiveItem;
		System.out.println("BrowserBean.detail tab="+detailActiveItem);
	}
	// End Tab-state Getters and Setters //
	
	public void search() {
		// The content tab is switched before the query runs, so it stays on "search" even if
		// searchBean.search() throws.
		contentActiveItem = "search";
		searchBean.search();
	}

	public void alert(String message) {
		System.out.println("Alert: " + message);
	}


    /**
     * The ActionEvent overloads let each show action be bound as an action listener, and they only
     * forward to the no-argument version.
     */
    public void showConcept(ActionEvent ae) {
    	showConcept();
    }
    public void showConcept() { 
		// The detail tab is set before delegating, so the concept tab is selected whatever
		// conceptBean does. The term, namespace and subset methods below follow the same order.
		detailActiveItem = "concept";
		System.out.println("BrowserBean.showConcept");
		conceptBean.showConcept();
    }
    
	public void showTerm(ActionEvent ae) {
		showTerm();
	}
	public void showTerm() {
		detailActiveItem = "term";
		System.out.println("BrowserBean.showTerm");
		termBean.showTerm();
	}

	public void showNamespace(ActionEvent ae) {
		showNamespace();
	}
	public void showNamespace() {
		detailActiveItem = "namespace";
		System.out.println("BrowserBean.showNamespace");
		namespaceBean.showNamespace();
	}

	public void showSubset(ActionEvent ae) {
		showSubset();
	}
	public void showSubset() {
		detailActiveItem = "subset";
		System.out.println("BrowserBean.showSubset");
		subsetBean.showSubset();
	}

}
