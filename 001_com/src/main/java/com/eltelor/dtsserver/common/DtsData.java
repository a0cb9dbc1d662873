/*
 * Holds string constants, one per field, whose values are identifiers ending in _seq, _iid or
 * _archive_iid, grouped by the kind of item they relate to: concepts, terms, types, subsets,
 * authorities, versions and content. Every field is public static but not final, so any code can
 * reassign a value and all later readers see the new one.
 */
package com.eltelor.dtsserver.common;

public final class DtsData {

  /**
   * Values ending in _seq, covering concepts, terms, the kind, association, property, qualifier
   * and role types, and the associations, properties and qualifiers attached to concepts and
   * terms.
   */
  public static String CONCEPT_SEQ = "concept_id_seq";
  public static String TERM_SEQ = "term_id_seq";
  public static String KIND_TYPE_SEQ = "kind_id_seq";
  public static String ASSN_TYPE_SEQ = "assn_type_id_seq";
  public static String PROP_TYPE_SEQ = "prop_type_id_seq";
  public static String QUAL_TYPE_SEQ = "qual_type_id_seq";
  public static String ROLE_TYPE_SEQ = "role_type_id_seq";
  public static String CON_ASSN_SEQ = "con_assoc_iid_seq";
  public static String CON_ASSN_QUAL_SEQ = "dts_qual_con_assoc_seq";
  public static String CON_PROP_SEQ = "dts_index_con_prop_seq";
  public static String CON_PROP_QUAL_SEQ = "dts_qual_index_con_prop_seq";
  public static String INF_ROLE_SEQ = "dts_complete_role_con_iid_seq";
  public static String DEFINED_ROLE_SEQ = "dts_defined_role_iid_seq";
  public static String TERM_ASSN_SEQ = "term_assoc_iid_seq";
  public static String TERM_PROP_SEQ = "term_property_iid_seq";
  public static String TERM_ASSN_QUAL_SEQ = "dts_qual_term_assoc_seq";
  public static String TERM_PROP_QUAL_SEQ = "qual_term_prop_iid_seq";

  /**
   * Values ending in _archive_iid, one per archived item kind; VALIDATOR_SEQ at the end of this
   * group follows the _seq pattern instead.
   */
  public static String CONCEPT_ARCHIVE_IID = "concept_archive_iid";
  public static String TERM_ARCHIVE_IID = "term_archive_iid";
  public static String CON_PROP_ARCHIVE_IID = "con_prop_archive_iid";
  public static String TERM_PROP_ARCHIVE_IID = "term_prop_archive_iid";
  public static String CON_PROP_QUAL_ARCHIVE_IID = "con_prop_qual_archive_iid";
  public static String TERM_PROP_QUAL_ARCHIVE_IID = "term_prop_qual_archive_iid";
  public static String CON_ASSN_QUAL_ARCHIVE_IID = "con_assn_qual_archive_iid";
  public static String TERM_ASSN_QUAL_ARCHIVE_IID = "term_assn_qual_archive_iid";
  public static String VALIDATOR_SEQ = "validator_id_seq";

  /**
   * Values for subsets and for the subset hierarchy.
   */
  public static String SUBSET_ID_SEQ = "dts_subset_id_seq";
  public static String SUBSET_HIER_SEQ = "dts_subset_hier_id_seq";

  /**
   * Authority-related values: two for property and qualifier types, two for properties and their
   * qualifiers.
   */
  public static String AUTH_PROP_TYPE_SEQ = "auth_prop_type_id_seq";
  public static String AUTH_QUAL_TYPE_SEQ = "auth_qual_type_id_seq";
  public static String AUTH_PROP_SEQ = "auth_property_iid_seq";
  public static String AUTH_PROP_QUAL_SEQ = "qual_auth_prop_iid_seq";

  /**
   * Version values: _seq names for versions and their properties and qualifiers, then _archive_iid
   * names for the latter two.
   */
  public static String VERSION_SEQ = "version_id_seq";
  public static String VERSION_PROP_SEQ = "ver_property_iid_seq";
  public static String VERSION_PROP_QUAL_SEQ = "qual_ver_prop_iid_seq";
  public static String VERSION_PROP_ARCHIVE_IID = "version_prop_archive_iid";
  public static String VERSION_PROP_QUAL_ARCHIVE_IID = "version_prop_qual_archive_iid";
  
  /**
   * Content values, in the same pattern as the version group just above.
   */
  public static String CONTENT_PROP_SEQ = "content_property_iid_seq";
  public static String CONTENT_PROP_QUAL_SEQ = "qual_content_prop_iid_seq";  
  public static String CONTENT_PROP_ARCHIVE_IID = "content_prop_archive_iid";
  public static String CONTENT_PROP_QUAL_ARCHIVE_IID = "content_prop_qual_archive_iid";  
  
}
