/*
 * Holds how concepts in a tree are labelled (by name, preferred term, a synonym type or a property
 * type) and how nodes are ordered (by name or a property, ascending or descending, alphabetic or
 * numeric). The static methods convert an option to and from a short string stored per namespace
 * in ApelConfig. They also resolve qualified names of the form name[space] to DTS property and
 * association types through server queries. Each display-mode setter clears the fields of the
 * other display modes, so only the fields for the current displayType carry meaning.
 */
package com.eltelor.beans.dts.tree;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.namespace.Namespace;

/**
 * TreeConfigOption describes how concepts are to be
 * displayed in the tree, and how the tree should be
 * ordered. Use this class to construct and modify a TreeConfigOption.
 * Or use the static methods if ApelConfig contains defaults.
 */
public class TreeConfigOption {

    /**
     * Config keys are this prefix followed by the namespace id, for example "#42".
     */
    private static final String BROWSE_PREFIX = "#";

    // display and ordering codes:
    private static final char CONCEPT_NAME_CODE    = 'n';
    /**
     * Codes are read by position, so letters reused across them do not clash. The first character
     * of the display part picks the display mode. In the sort part, characters 0, 1 and 2 pick
     * direction, ordering and sort key; for example, 'd' means descending in slot 0 but sort by
     * name in slot 2.
     */
    private static final char PREFERRED_CODE       = 't';
    private static final char SYNONYM_CODE         = 's';
    private static final char PROPERTY_CODE        = 'p';
    private static final char DISPLAY_NAME_CODE    = 'd';
    private static final char ASCENDING_CODE       = 'a';
    private static final char DESCENDING_CODE      = 'd';
    private static final char ALPHA_CODE           = 'a';
    private static final char NUMERIC_CODE         = 'n';

    /**
     * Display and sort constants overlap in value (both groups start at 1) and are only ever
     * compared against their own field.
     */
    public static final int DISPLAY_NAME           = 0x001;
    public static final int DISPLAY_PREFERRED      = 0x002;
    public static final int DISPLAY_SYNONYM        = 0x003;
    public static final int DISPLAY_PROPERTY       = 0x004;

    public static final int SORT_NAME              = 0x001;
    public static final int SORT_PROPERTY          = 0x002;

    private static final String SEPARATOR          = "|";

    private int displayType;
    private int sortType;
    private boolean ascOrder;
    private boolean alphaOrder;
    private String dispSynName;
    private String dispPropName;
    private String sortPropName;
    private DTSPropertyType dispPropType;
    private DTSPropertyType sortPropType;
    private AssociationType dispSynType;

    /**
     * Defaults are name display, name sort, ascending and alphabetic, which matches the stored
     * default string "n|aad".
     */
    public TreeConfigOption() {
	setNameDisplay();
	setNameSort();
	setAlphaOrder(true);
	setAscending(true);
    }

    public int getDisplayType() {
	return displayType;
    }

    public int getSortType() {
	return sortType;
    }

    public boolean getIsAscending() {
	return ascOrder;
    }

    public boolean getIsAlphaOrder() {
	return alphaOrder;
    }


    public void setNameDisplay() {
	displayType = DISPLAY_NAME;
	dispSynName = "";
	dispSynType = null;
	dispPropName = "";
	dispPropType = null;
    }

    public void setPreferredDisplay() {
	displayType = DISPLAY_PREFERRED;
	dispSynName = "";
	dispSynType = null;
	dispPropName = "";
	dispPropType = null;
    }

    public void setNameSort() {
	sortType = SORT_NAME;
	sortPropName = "";
	sortPropType = null;
    }


    public void setAlphaOrder(boolean b) {
	alphaOrder = b;
    }

    public void setAscending(boolean b) {
	ascOrder = b;
    }


    public String getDisplayPropertyName() {
	return dispPropName;
    }

    public String getSortPropertyName() {
	return sortPropName;
    }


    /**
     * Switching to property display clears the resolved type. A caller that also has the type must
     * call setDisplayPropertyType after this, as getOptionForNamespace does.
     */
    public void setDisplayPropertyName(String name) {
	displayType = DISPLAY_PROPERTY;
	dispPropName = name;
	dispPropType =  null;
	dispSynName = "";
	dispSynType =  null;
    }

   /**
    * Resets the resolved sort type to null, so setSortPropertyType must follow if the type is
    * known.
    */
   public void setSortPropertyName(String name) {
	sortType = SORT_PROPERTY;
	sortPropName = name;
	sortPropType =  null;
    }


    public DTSPropertyType getDisplayPropertyType() {
	return dispPropType;
    }

    public DTSPropertyType getSortPropertyType() {
	return sortPropType;
    }


    /**
     * Leaves the property name as it is, so a name set just before stays paired with this type.
     */
    public void setDisplayPropertyType(DTSPropertyType ptype) {
	displayType = DISPLAY_PROPERTY;
	dispPropType = ptype;
	dispSynName = "";
	dispSynType =  null;
    }

   public void setSortPropertyType(DTSPropertyType ptype) {
	sortType = SORT_PROPERTY;
	sortPropType = ptype;
    }

    public String getDisplaySynonymName() {
	return dispSynName;
    }

    public void setDisplaySynonymName(String name) {
	displayType = DISPLAY_SYNONYM;
	dispSynName = name;
	dispSynType =  null;
	dispPropName = "";
	dispPropType =  null;
    }

    public AssociationType getDisplaySynonymType() {
	return dispSynType;
    }

    /**
     * Leaves the synonym name as it is, so calling setDisplaySynonymName first and then this keeps
     * both.
     */
    public void setDisplaySynonymType(AssociationType stype) {
	displayType = DISPLAY_SYNONYM;
	dispSynType  = stype;
	dispPropName = "";
	dispPropType =  null;
    }


    /**
     * Readable form such as "PROPERTY (Weight[Lab])|NAME:ASCENDING:ALPHA". This is not the coded
     * format that putOption stores.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	switch(getDisplayType()) {
	case DISPLAY_NAME:
	    sb.append("NAME");
	    break;
	case DISPLAY_PREFERRED:
	    sb.append("PREFERRED");
	    break;
	case DISPLAY_SYNONYM:
	    sb.append("SYNONYM (" + getDisplaySynonymName() + ")");
	    break;
	case DISPLAY_PROPERTY:
	    sb.append("PROPERTY (" + getDisplayPropertyName() + ")");
	    break;
	default:
	    sb.append("UNKNOWN");
	    break;
	}
	sb.append(SEPARATOR);
	switch(getSortType()) {
	case SORT_NAME:
	    sb.append("NAME");
	    break;
	case SORT_PROPERTY:
	    sb.append("PROPERTY (" + getSortPropertyName() + ")");
	    break;
	default:
	    sb.append("UNKNOWN");
	    break;
	}
	sb.append(":");
	sb.append(getIsAscending() ? "ASCENDING" : "DESCENDING");
	sb.append(":");
	sb.append(getIsAlphaOrder() ? "ALPHA" : "NUMERIC");

	return sb.toString();
    }


    /**
     * Get a TreeConfigOption based on the "user browse"
     * options entered by the user for the passed namespace Id.
     *
     * @param namespaceId the ID of the namespace
     * @return a TreeConfigOption describing the namespace formatting
     * 	options for the user
     */
    public static TreeConfigOption getOptionForNamespace(int namespaceId) throws Exception {
	TreeConfigOption treeOpt = new TreeConfigOption();
    ApelConfig config = BeanContext.getInstance().getApelConfig();
	// A missing entry falls back to "n|aad": display by name, ascending, alphabetic, sort by name.
	String value = config.getProperty(BROWSE_PREFIX + namespaceId,
 					  CONCEPT_NAME_CODE + SEPARATOR +
 					  ASCENDING_CODE + ALPHA_CODE + DISPLAY_NAME_CODE);


	// The first '|' splits the value. With no '|', the whole value is the display part and the
	// sort part falls back to the default.
	int idx = value.indexOf(SEPARATOR);

	String display = idx < 0 ? value : value.substring(0, idx);
	if ( display.length() < 1 )
	    display = String.valueOf(CONCEPT_NAME_CODE);

	// A sort part shorter than three characters cannot carry direction, ordering and key, so the
	// default "aad" replaces it.
	String sort    = idx < 0 ? "" : value.substring(idx + 1);
	if ( sort.length() < 3 )
	    sort = "" + ASCENDING_CODE + ALPHA_CODE + DISPLAY_NAME_CODE;

	// An unknown display code matches no case and leaves the constructor's name display in place.
	switch (display.charAt(0) ) {
	case CONCEPT_NAME_CODE:
	    treeOpt.setNameDisplay();
	    break;
	case PREFERRED_CODE:
	    treeOpt.setPreferredDisplay();
	    break;
	case SYNONYM_CODE:
	    // The name is set before the type because setDisplaySynonymName clears the type. A failed
	    // lookup in getSynonymType throws out of this method.
	    treeOpt.setDisplaySynonymName(display.substring(1));
	    treeOpt.setDisplaySynonymType(getSynonymType(display.substring(1)));
	    break;
	case PROPERTY_CODE:
	    treeOpt.setDisplayPropertyName(display.substring(1));
	    treeOpt.setDisplayPropertyType(getPropertyType(display.substring(1)));
	    break;
	}

	// Only an exact 'd' means descending and only 'n' means numeric. Any other character keeps
	// ascending and alphabetic.
	treeOpt.setAscending( (sort.charAt(0) == DESCENDING_CODE) ? false : true );
	treeOpt.setAlphaOrder( (sort.charAt(1) == NUMERIC_CODE) ? false : true);

	// check for how to order the nodes
	switch (sort.charAt(2)) {
	case DISPLAY_NAME_CODE:
	    treeOpt.setNameSort();
	    break;
	case PROPERTY_CODE:
	    // The text after the key code is the qualified property name; for example,
	    // "aapWeight[Lab]" sorts by "Weight[Lab]". An unknown key code keeps name sorting.
	    treeOpt.setSortPropertyName(sort.substring(3));
	    treeOpt.setSortPropertyType(getPropertyType(sort.substring(3)));
	    break;
	}

	return treeOpt;
    }


    /**
     * Put a user select TreeConfigOption for the passed namespace
     * in ApelConfig.
     *
     * @param treeOpt the TreeConfigOptions to store
     * @param namespaceId the ID of the namespace.
     */
    public static void putOption(TreeConfigOption treeOpt, int namespaceId) {
	// Builds the inverse of the format getOptionForNamespace parses. For example, synonym display
	// "Syn[Lab]" with descending, numeric, name sorting gives "sSyn[Lab]|dnd".
	StringBuffer sb = new StringBuffer();
	switch ( treeOpt.getDisplayType() ) {
	case DISPLAY_NAME:
	    sb.append(CONCEPT_NAME_CODE);
	    break;
	case DISPLAY_PREFERRED:
	    sb.append(PREFERRED_CODE);
	    break;
	case DISPLAY_SYNONYM:
	    // A char plus a String concatenates, so the code letter is prefixed to the qualified name.
	    sb.append(SYNONYM_CODE + treeOpt.getDisplaySynonymName());
	    break;
	case DISPLAY_PROPERTY:
	    sb.append(PROPERTY_CODE + treeOpt.getDisplayPropertyName());
	    break;
	}

	sb.append(SEPARATOR);
	sb.append(treeOpt.getIsAscending() ? ASCENDING_CODE : DESCENDING_CODE);
	sb.append(treeOpt.getIsAlphaOrder() ? ALPHA_CODE : NUMERIC_CODE);

	switch ( treeOpt.getSortType() ) {
	case SORT_NAME:
	    sb.append(DISPLAY_NAME_CODE);
	    break;
	case SORT_PROPERTY:
	    sb.append(PROPERTY_CODE + treeOpt.getSortPropertyName());
	    break;
	}
    // Stored under the same "#" plus id key that getOptionForNamespace reads.
    ApelConfig config = BeanContext.getInstance().getApelConfig();
	config.storeProperty(BROWSE_PREFIX + namespaceId, sb.toString());
    }


  private static DTSPropertyType getPropertyType(String qname) throws Exception {
	// qname has the form name[space]
    DTSPropertyType ptype = null;
	// Splits at the '[' that getIndexPosition returns. The namespace name runs from after that '['
	// up to, but not including, the final character; for example, "Weight[Lab]" gives name
	// "Weight" and namespace "Lab".
	int idx = getIndexPosition(qname);
	String name = qname.substring(0,idx);
	String spaceName = qname.substring(idx+1,qname.length()-1);
	Namespace namespace = NamespaceManager.findNamespaceByName(spaceName);

    // If no namespace has that name, ptype stays null and the check below throws.
    if(namespace != null) {
	    ptype = DTSAppManager.getDtsQuery().getSearchQuery().findPropertyTypeByName(name, namespace.getId());
    }

	// Only property types attached to concepts are accepted. Anything else, or no match, throws.
	if(ptype == null ||
	   ptype.getAttachesTo() != ModifiesItemType.CONCEPT) {
	    throw new Exception("TreeConfigOption." +
				"unknown PropertyType '" + qname +"'");
	}
	return ptype;
    }


    private static AssociationType getSynonymType(String qname) throws Exception {
	// qname has the form name[space]
    AssociationType stype = null;
	int idx = getIndexPosition(qname);
	String name = qname.substring(0,idx);
	String spaceName = qname.substring(idx+1,qname.length()-1);
	Namespace namespace = NamespaceManager.findNamespaceByName(spaceName);
      if(namespace != null) {
	  stype = DTSAppManager.getDtsQuery().getAssociationQuery().findAssociationTypeByName(name, namespace.getId());
	}
	// The association type must connect a concept with a synonymous term. Otherwise, or when
	// nothing matched, an exception is thrown.
	if(stype == null ||
	    stype.getItemsConnected() != ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) {
	    throw new Exception("DisplayNameOption." +
				"unknown SynonymType '" +
				qname +"'");
	}
	return stype;
    }


    private static int getIndexPosition(String qname) throws Exception {
	// returns the position of the '[' that opens the trailing
	// namespace segment of a name of the form name[space]
	int rb = qname.lastIndexOf(']');
	// A name with no ']' at all is rejected as unqualified.
	if(rb < 0) {
	    throw new Exception("TreeConfigOption." +
				"Unqualified attribute name '"
				+ qname +"'.");
	}
	int lb = -1;
	// Brackets are searched only when the name ends in ']'. Otherwise lb stays -1 and the check
	// below throws.
	if(rb == qname.length() -1) { // name with ns of form name[space]
	    lb = rb;
	    // Steps back one pair at a time while a ']' still lies after the candidate '[', so
	    // brackets nested inside the namespace are skipped. In "n[a[b]]" the first pass finds '['
	    // at 3 with ']' at 5. The second pass finds '[' at 1 and no ']', so 1 is returned and the
	    // namespace is "a[b]".
	    while(true) {
		lb = qname.lastIndexOf('[', lb-1);
		rb = qname.lastIndexOf(']', rb-1);
		if (rb > 0 && rb > lb) {
		    continue;
		}
		break;
	    }
	}
	// This also catches a trailing ']' with no matching '[' before it.
	if(lb < 0) {
	    throw new Exception("TreeConfigOption." +
			  "Poorly formed attribute name.");
	}
	return lb;
    }

}
