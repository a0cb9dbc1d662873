package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.TItemStatus;

import java.awt.Color;

/**
 *  This class represents any single SEConcept, SEConceptFilter or SEConceptExcludeFilter
 */
public class ConceptFilterNode extends AbstractFilterNode {
	/**
	 * Kept in upper case, the form getModifierNames lists and getModifier(String) matches. Any
	 * other string, including ONLY, gives null there.
	 */
	public static final String ONLY = resourceBundle.getString("Common.ConceptFilterModifier.Only").toUpperCase();
	public static final String ALL = resourceBundle.getString("Common.ConceptFilterModifier.All").toUpperCase();
    private static final String ONLY_DESCENDANTS = resourceBundle.getString("Common.ConceptFilterModifier.OnlyDescendantsOf").toUpperCase();
    private static final String ONLY_CHILDREN = resourceBundle.getString("Common.ConceptFilterModifier.OnlyChildrenOf").toUpperCase();

    

    /**
     *  Constructor for the ConceptFilterNode object
     *
     *@param  filter  concept filter to wrap
     */
    public ConceptFilterNode(SEConceptFilter filter) {
        super(filter);
    }
    /**
     *  Constructor for the ConceptFilterNode object
     *
     *@param  filter  concept to wrap
     */
    public ConceptFilterNode(SEConcept filter) {
        super(filter);
    }
    /**
     *  Constructor for the ConceptFilterNode object
     *
     *@param  filter  concept exclude filter to wrap
     */
    public ConceptFilterNode(SEConceptExcludeFilter filter) {
        super(filter);
    }

    /**
     *  Gets the modifier for the filter or exclusion this node represents - i.e. all, ONLY, etc.
     *
     *@return    modifier, or null for a plain concept
     */
    public SEConceptFilterModifier getModifier() {
    	// Reads the new filter. A plain SEConcept has no modifier. Anything that is neither an
    	// SEConcept nor an SEConceptFilter is cast to SEConceptExcludeFilter.
    	Object filter = getNewFilter();
    	if (filter instanceof SEConcept){
    		return null;
    	}
    	else if (filter instanceof SEConceptFilter){
    		return ((SEConceptFilter)filter).getModifier();
    	}
    	return ((SEConceptExcludeFilter)filter).getModifier();
    }


    /**
     *  Gets the JTree icon index for the concept this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        // A plain concept and a filter with a modifier get different icons.
        if (getModifier() == null) {
            return 31;
        }
        return 32;
    }


    /**
     *  Gets the color  to display for this type of filter or exclusion
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return ColorContents.SUBCONCEPT_COLOR;
    }


    /**
     * Calculates the display text for this node given a filter
     * @param filter filter whose values will be shown
     * @param html if html should be added to string
     * @return  the display string
     */
    public String getDisplayString(Object filter, boolean html) {
        TItemStatus status = null;
        SEConceptFilterModifier mod = null;
        SEConcept concept;
        // For a plain SEConcept, id is the concept's own namespace, so no namespace suffix is
        // added.
        int id = -1;
        String name;
        
        if(filter instanceof SEConcept){
        	concept = (SEConcept)filter;
        	id = concept.getNamespaceId();
        }
        else if (filter instanceof SEConceptFilter) {
        	mod = ((SEConceptFilter)filter).getModifier();
        	status = ((SEConceptFilter)filter).getStatus();
        	concept = ((SEConceptFilter)filter).getConcept();
        	id = ((SEConceptFilter)filter).getNamespaceId();
        }
        else {
        	mod = ((SEConceptExcludeFilter)filter).getModifier();
        	status = ((SEConceptExcludeFilter)filter).getStatus();
        	concept = ((SEConceptExcludeFilter)filter).getConcept();
        	id = ((SEConceptExcludeFilter)filter).getNamespaceId();
        }
        StringBuffer buf = new StringBuffer();
        
        // The status, FROM and modifier prefix appear only when there is a modifier, for example
        // "<status> CONCEPTS FROM ALL <concept>". Otherwise only the concept name shows.
        if (mod != null){
        	 buf.append(getStatusString(status, html));
        	 if (html){
        		 buf.append(HTMLText.asBold(FROM.toUpperCase()));
        	 }
        	 else{
        		 buf.append(FROM.toUpperCase());
        	 }
             buf.append(" ");
             
        	 if(html){
        		 buf.append(HTMLText.asBold(getModifierName(mod)));
        	 }
        	 else{
        		 buf.append(getModifierName(mod));
        	 }
             buf.append(" ");
        }
        
        if (html){
        	 buf.append(HTMLText.replaceSpecialChars(concept.getName()));
        }
        else{
        	 buf.append(concept.getName());
        }
        // The concept's namespace is added in brackets only when it differs from the filter's
        // namespace.
        if(id != concept.getNamespaceId()) {
        	name = " [" + NamespaceManager.findNamespaceById(concept.getNamespaceId()).getName() + "]";
        	if(html){
        		buf.append(HTMLText.replaceSpecialChars(name));
        	}
        	else{
        		buf.append(name);
        	}
        }
        return buf.toString();
    }
    
    /**
     * Gets all modifiers as strings - including one first modifier NOT in DTS
     * The first entry stands for the null modifier, i.e. only a concept as the filter.
     * @return all modifier names
     */
    public static String[] getModifierNames(){
    	// Slot 0 is ONLY, standing for the null modifier, so slot i+1 holds values()[i]. n
    	// modifiers give n+1 names.
    	SEConceptFilterModifier[] mods = SEConceptFilterModifier.values();
    	String[] modNames = new String[mods.length + 1];
    	modNames[0] = ONLY.toUpperCase();
    	for (int i = 0; i < mods.length; i++){
    		modNames[i + 1] = getModifierName(mods[i]);
    		
    	}
    	return modNames;
    }
    
    public static String getModifierName(SEConceptFilterModifier mod){
    	if(mod == null){
    		return ONLY.toUpperCase();
    	}
    	// Modifiers not listed here map to an empty string.
    	switch(mod){
    	case ALL:
    		return ALL.toUpperCase();
    		
    	case ONLY_DESCENDANTS_OF:
    		return ONLY_DESCENDANTS.toUpperCase();
    		
    	case ONLY_CHILD_OF:
    		return ONLY_CHILDREN.toUpperCase();
    	}
    	
    	return "";
    }
    
    public static SEConceptFilterModifier getModifier(String modName){
    	if(modName.equals(ALL)){
    		return SEConceptFilterModifier.ALL;
    	}
    	else if(modName.equals(ONLY_DESCENDANTS)){
    		return SEConceptFilterModifier.ONLY_DESCENDANTS_OF;
    	}
    	else if(modName.equals(ONLY_CHILDREN)){
    		return SEConceptFilterModifier.ONLY_CHILD_OF;
    	}
    	return null;
    }


}
