package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.IconProvider;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Holds the different types of attribute values that can be shown in the details.
 */
public enum DTSAttributeType {
  
	/**
	 * Each constant gives the text color, the image index passed to IconProvider, the localized
	 * group header or null, and the qualified flag. A null group name alone makes a type
	 * ungrouped, so giving a type a header here changes isGrouped for it. Several types share an
	 * index and a color, so neither one identifies a type on its own.
	 */
	TERM_NAME(ColorContents.TERM_COLOR, 20, null, false),
	CONCEPT_NAME(ColorContents.SUBCONCEPT_COLOR, 15, null, false),
	CONCEPT_ID(ColorContents.ID_COLOR, 16, null, false),
	CONCEPT_CODE(ColorContents.CODE_COLOR, 16, null, false),		
	NAMESPACE_NAME(ColorContents.NAMESPACE_COLOR, -1, null, false),
	NAMESPACE_LICENSE(ColorContents.ID_COLOR, 16, null, false),
	NAMESPACE_ATTR(ColorContents.NAMESPACE_COLOR, 16, null, false),
	AUTHORITY_NAME(ColorContents.AUTHORITY_COLOR, 4, null, false),
	AUTHORITY_ATTR(ColorContents.AUTHORITY_COLOR, 4, null, false),
	NSTYPE(ColorContents.CODE_COLOR, 16, null, false),
	LINKED_SPACE(ColorContents.NAMESPACE_COLOR, 15, null, false),
	READ_WRITE(ColorContents.READ_WRITE_COLOR, 39, null, false),
	LOCAL_SUBSCRIPTION(ColorContents.LOCAL_COLOR, 16, null, false),
	/**
	 * VERSIONS is grouped but not qualified, while VERSION_NAME is both; the two flags are
	 * independent and each entry sets them separately.
	 */
	VERSIONS(ColorContents.VERSION_COLOR, 28, Names.VERSIONS, false),
	VERSION_NAME(ColorContents.VERSION_COLOR, 35, Names.VERSION, true),	
	VERSION_ATTR(ColorContents.VERSION_COLOR, 16, null, true),	
	VERSION_DATE(ColorContents.VERSION_COLOR, 16, null, false),	
	CONCEPT_STATUS(ColorContents.STATUS_COLOR, 34, null, false),
	ROLES(ColorContents.ROLE_COLOR, 2, Names.ROLES, false),
	INVERSE_ROLES(ColorContents.INVERSE_ROLE_COLOR, 2, Names.INVERSE_ROLES, true),
	AUTHORITY_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.AUTHORITY_PROPERTIES, true),
	CONCEPT_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.CONCEPT_PROPERTIES, true),
	NAMESPACE_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.NAMESPACE_PROPERTIES, true),
	SUBSET_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.SUBSET_PROPERTIES, true), 
	SUBSET_VERSION_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.SUBSET_VERSION_PROPERTIES, true),
	TERM_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.TERM_PROPERTIES, true),
	VERSION_PROPERTIES(ColorContents.PROPERTIES_COLOR, 3, Names.VERSION_PROPERTIES, true),
	PROPERTY_QUALIFIERS(ColorContents.QUALIFIER_COLOR, 22, null, false),
	SYNONYMS(ColorContents.SYNONYM_COLOR, 23, Names.SYNONYMS, false),
	INVERSE_SYNONYMS(ColorContents.SYNONYM_COLOR, 15, Names.INVERSE_SYNONYMS, false),	
	CONCEPT_ASSOCIATIONS(ColorContents.ASSOCIATION_COLOR, 21, Names.CONCEPT_ASSOCIATIONS, true),
	INVERSE_CONCEPT_ASSOCIATIONS(ColorContents.INVERSE_ASSOCIATION_COLOR, 21, Names.INVERSE_CONCEPT_ASSOCIATIONS, true),
	TERM_ASSOCIATIONS(ColorContents.ASSOCIATION_COLOR, 21, Names.TERM_ASSOCIATIONS, true),
	INVERSE_TERM_ASSOCIATIONS(ColorContents.INVERSE_ASSOCIATION_COLOR, 21, Names.INVERSE_TERM_ASSOCIATIONS, true),
	SUPERCONCEPTS(ColorContents.SUPERCONCEPT_COLOR, 10, Names.SUPERCONCEPTS, true),
	SUBCONCEPTS(ColorContents.SUBCONCEPT_COLOR, 6, Names.SUBCONCEPTS, true),
	ASSOCIATION_QUALIFIERS(ColorContents.QUALIFIER_COLOR, 22, null, false),
	PRIMITIVE_DEFINED(ColorContents.PRIMITIVE_DEFINED_COLOR, 5, null, false),
	KIND(ColorContents.KIND_COLOR, 1, null, false),
	DEFINING_CONCEPTS(ColorContents.SUPERCONCEPT_COLOR, 10, Names.DEF_CONCEPTS, true),
	INVERSE_DEFINING_CONCEPTS(ColorContents.SUBCONCEPT_COLOR, 6, Names.INV_DEF_CONCEPTS, true),
	DEFINING_ROLES(ColorContents.ROLE_COLOR, 2, Names.DEF_ROLES, true),
	ROLE_GROUP(ColorContents.ROLE_COLOR, 29, null, true),	
	SUBSET_ATTR(ColorContents.SUBSET_COLOR, 33, Names.SUBSETS, false),
	SUBSET_NAME(ColorContents.SUBSET_COLOR, 33, null, false),
	SUBSET_DESCRIPTION(ColorContents.STATUS_COLOR, 34, null, false),
  VERSION_EXPRESSION(ColorContents.EXPRESSION_COLOR, 28, Names.EXPRESSION, false),
  VERSION_ROOTS(ColorContents.SUPERCONCEPT_COLOR, 6, Names.VERSION_ROOTS, true);

	/** Color of the text for this type of value */
	private Color color;
	/** Index of the image to show for this type of value */
	private int index;
	/** Name of the header for this group of values (used to create headers for
	 * folders used to display many attributes of a single type(e.g., Role)).*/
	private String groupName;
	/** Indicates whether this attribute is qualified */
	private boolean qualified;

  /** Constructor.
   * @param color The text color for this attribute
   * @param index The index of the image used to display this attribute
   * @param groupName The name of this attribute
   * @param qualified If we should display a qualified version of this attribute
   */
	DTSAttributeType(Color color, int index, String groupName, boolean qualified) {
		this.color = color;
		this.index = index;
		this.groupName = groupName;
    this.qualified = qualified;
	}

  /** Returns the text color for this attribute.
   * @return The text color for this attribute.
   */
	public Color getTextColor() {
		return color;
	}

  /** Returns the index of the image used for this attribute.
   * @return The index of the image used for this attribute.
   */
	public int getImageIndex() {
		return index;
	}

  /** Returns the actual image icon used for this attribute.
   * @return Returns the actual image icon used for this attribute.
   */
  public ImageIcon getIcon() {
    // The lookup runs on every call and nothing is cached here. The stored index is passed through
    // unchanged, including a negative one.
    return IconProvider.instance().getDTSIcon(index);
  }
	/** Determines if this attribute should be displayed in its own group
   * @return If this attribute should be displayed in its own group
   */
	public boolean isGrouped() {
    // Grouping rests only on the group name being non-null. The qualified flag plays no part, so a
    // type can be qualified yet ungrouped, as VERSION_ATTR and ROLE_GROUP are.
    return groupName != null;
	}
  /** Returns the group name for this attribute.
   * @return The group name for this attribute.
   */
	public String getGroupName() {
		return groupName;
	}
  /** Returns whether this attribute is displayed qualified.
   * @return Whether this attribute is displayed qualified.
   */
  public boolean isQualified() {
    return qualified;
  }
  
  //holds the localized group names
  private static class Names {
    /**
     * Static fields initialize in the order written, so this bundle must stay above every field
     * that reads it. Moved lower, those lookups would see null. A missing bundle or key throws
     * while the enum itself is being initialized, which leaves the whole enum unusable.
     */
    private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    /**
     * This entry looks up the bundle by name again instead of using the field, so it alone does
     * not depend on the field order below.
     */
    private static final String SYNONYMS = ResourceBundle.getBundle("dtseditor").getString("Common.Synonyms");
    private static final String INVERSE_SYNONYMS = resourceBundle.getString("Common.InverseSynonyms");
    private static final String SUPERCONCEPTS = resourceBundle.getString("Common.Superconcepts");
    private static final String SUBCONCEPTS = resourceBundle.getString("Common.Subconcepts");
    private static final String CONCEPT_PROPERTIES = resourceBundle.getString("Common.ConceptProperties");
    private static final String TERM_PROPERTIES = resourceBundle.getString("Common.TermProperties");
    private static final String VERSION_ROOTS = resourceBundle.getString("Common.Roots");
    private static final String NAMESPACE_PROPERTIES = resourceBundle.getString("Common.NamespaceProperties");
    private static final String VERSION_PROPERTIES = resourceBundle.getString("Common.VersionProperties");
    private static final String AUTHORITY_PROPERTIES = resourceBundle.getString("Common.AuthorityProperties");
    private static final String SUBSET_PROPERTIES = resourceBundle.getString("Common.SubsetProperties");
    private static final String SUBSET_VERSION_PROPERTIES = resourceBundle.getString("Common.SubsetVersionProperties");
    private static final String CONCEPT_ASSOCIATIONS = resourceBundle.getString("Common.ConceptAssociations");
    private static final String INVERSE_CONCEPT_ASSOCIATIONS = resourceBundle.getString("Common.InverseConceptAssociations");
    private static final String TERM_ASSOCIATIONS = resourceBundle.getString("Common.TermAssociations");
    private static final String INVERSE_TERM_ASSOCIATIONS = resourceBundle.getString("Common.InverseTermAssociations");
    private static final String DEF_CONCEPTS = resourceBundle.getString("Common.DefiningConcepts");
    private static final String INV_DEF_CONCEPTS = resourceBundle.getString("Common.InverseDefiningConcepts");
    private static final String DEF_ROLES = resourceBundle.getString("Common.DefiningRoles");
    private static final String INVERSE_ROLES = resourceBundle.getString("Common.InverseRoles");
    private static final String ROLES = resourceBundle.getString("Common.Roles");
    private static final String SUBSETS = resourceBundle.getString("Common.Subsets");
    private static final String VERSIONS = resourceBundle.getString("Common.Versions");
    private static final String VERSION = resourceBundle.getString("Common.Version");
    private static final String EXPRESSION = resourceBundle.getString("Common.Expression");
  }

}
