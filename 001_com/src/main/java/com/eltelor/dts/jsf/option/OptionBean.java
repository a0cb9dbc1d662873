/*
 * Serves a fixed menu of option groups, each holding option descriptors, and tracks which option a
 * request selected. getGroups builds the list lazily on first call. selectOption reads the "gr"
 * and "op" request parameters and looks them up with findOption, which searches that list, and
 * stores the result in option, or null when nothing matches.
 */
package com.eltelor.dts.jsf.option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

@ManagedBean
@SessionScoped
public class OptionBean implements Serializable{
    protected static Logger logger =  Logger.getLogger(OptionBean.class.getName());

	/**
	 * Currently selected option; selectOption overwrites it on every call, with null when the
	 * lookup fails.
	 */
	private OptionDescriptor option;
	private List<OptionGroupDescriptor> groups;
	
	
	public OptionBean() {
	}

	public OptionDescriptor getOption() {
		return option;
	}

	public void setOption(OptionDescriptor option) {
		this.option = option;
	}
	
	public List<OptionGroupDescriptor> getGroups() {
		// Built once per bean, so later calls return the same list unless setGroups replaces it;
		// the result is two groups with one option each.
		if(groups == null){
			List<OptionDescriptor> conOptions = new ArrayList<OptionDescriptor>();
			conOptions.add(new OptionDescriptor("casdOption", "Attribute Display","CASDOption.xhtml"));
			OptionGroupDescriptor conGroup = new OptionGroupDescriptor("conOptionGroup", "Concept Detail");
			conGroup.setOptions(conOptions);
			
			List<OptionDescriptor> termOptions = new ArrayList<OptionDescriptor>();
			termOptions.add(new OptionDescriptor("tasdOption", "Attribute Display","TASDOption.xhtml"));
			OptionGroupDescriptor termGroup = new OptionGroupDescriptor("termOptionGroup", "Term Detail");
			termGroup.setOptions(termOptions);

			groups  = new ArrayList<OptionGroupDescriptor>();
			groups.add(conGroup);
			groups.add(termGroup);
		}
		return groups;
	}

	public void setGroups(List<OptionGroupDescriptor> groups) {
		this.groups = groups;
	}

	public void selectOption(ActionEvent event){
	    String gr = null;
	    String op = null;
		FacesContext facesContext = FacesContext.getCurrentInstance();
	    Map<String, String> map = facesContext.getExternalContext().getRequestParameterMap();
	    gr = map.get("gr");
	    op = map.get("op");
        logger.fine("gr="+gr+";op="+op);
	    // Example: gr=termOptionGroup and op=tasdOption resolve to the option created with id
	    // tasdOption in the second group.
	    option = findOption(gr, op);
	    if(option != null){
	        logger.fine("option.name="+option.getName());
	    }
	}
	
	/**
	 * Reads the groups field directly rather than through getGroups, so the list must already have
	 * been built or set.
	 */
	private OptionDescriptor findOption(String groupId, String optionId){
		OptionDescriptor value = null;
		for(int i = 0 ; i < groups.size(); i++){
			OptionGroupDescriptor optionGroupDescriptor = groups.get(i);
			if(optionGroupDescriptor.getId().equals(groupId)){
				List<OptionDescriptor> options = optionGroupDescriptor.getOptions();
				for(int j = 0 ; j < options.size(); j++){
					OptionDescriptor optionDescriptor = options.get(j);
					if(optionDescriptor.getId().equals(optionId)){
						value = optionDescriptor;
						break;
					}
				}
				// Stops at the first group whose id matches even when none of its options matched,
				// so a later group with the same id is never searched and null is returned.
				break;
			}
		}
		return value;
	}
}
