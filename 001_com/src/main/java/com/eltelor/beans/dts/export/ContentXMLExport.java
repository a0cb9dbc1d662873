/*
 * Exports one namespace or one subset, as of a chosen content version, from the terminology server
 * to an XML document, and writes progress, warnings, errors and an optional summary of counts to a
 * second writer. writeXML picks the path from the runtime type of the content. For a namespace it
 * writes the header, the type definitions, the active terms and concepts, and then the properties
 * and associations held by items outside the namespace. For a subset it writes the header, the
 * subset's types and their property values. The type pass must run first, because it fills the
 * type lists and builds the concept and term descriptors that the later passes fetch with.
 * Namespace names come from a map loaded when the object is built, and subset and authority names
 * are cached on first use.
 */
package com.eltelor.beans.dts.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Purpose;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.PropertiedItem;
import com.eltelor.dts.client.attribute.PropertiedObject;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.attribute.ValidatedItem;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.Content;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.DTSObjectRef;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.concept.SearchQuery;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.NamespaceSearchOptions;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.VersionSearchOptions;
import com.eltelor.dts.client.subset.SubsetSearchOptions;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.client.term.TermSearchOptions;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

public class ContentXMLExport {    
    /**
     * Loaded once when the class initializes, and the label and message constants below are read
     * from it. A missing bundle or key therefore fails class initialization with a
     * MissingResourceException, not a later export call.
     */
    private static ResourceBundle resourceBundle = 
        ResourceBundle.getBundle("dtseditor");
        
    /**
     * Singular and plural labels used by reportCounts. doCount picks the singular one when a count
     * is exactly 1 and the plural one otherwise.
     */
    private static final String NAMESPACE = 
        resourceBundle.getString("Common.Namespace"); 
    private static final String NAMESPACE_PROPERTY = 
        resourceBundle.getString("Common.NamespaceProperty"); 
    private static final String NAMESPACE_PROPERTIES = 
        resourceBundle.getString("Common.NamespaceProperties"); 
    private static final String NAMESPACE_PROPERTY_QUALIFIER = 
        resourceBundle.getString("Common.NamespacePropertyQualifier"); 
    private static final String NAMESPACE_PROPERTY_QUALIFIERS = 
        resourceBundle.getString("Common.NamespacePropertyQualifiers");     
    private static final String VERSION_PROPERTY = 
        resourceBundle.getString("Common.VersionProperty"); 
    private static final String VERSION_PROPERTIES = 
        resourceBundle.getString("Common.VersionProperties");         
    private static final String VERSION_PROPERTY_QUALIFIER = 
        resourceBundle.getString("Common.VersionPropertyQualifier"); 
    private static final String VERSION_PROPERTY_QUALIFIERS = 
        resourceBundle.getString("Common.VersionPropertyQualifiers");         
    private static final String SUBSET = 
        resourceBundle.getString("Common.Subset"); 
    private static final String SUBSET_PROPERTY = 
        resourceBundle.getString("Common.SubsetProperty"); 
    private static final String SUBSET_PROPERTIES = 
        resourceBundle.getString("Common.SubsetProperties"); 
    private static final String SUBSET_PROPERTY_QUALIFIER = 
        resourceBundle.getString("Common.SubsetPropertyQualifier"); 
    private static final String SUBSET_PROPERTY_QUALIFIERS = 
        resourceBundle.getString("Common.SubsetPropertyQualifiers");         
    private static final String SUBSET_VERSION_PROPERTY = 
        resourceBundle.getString("Common.SubsetVersionProperty"); 
    private static final String SUBSET_VERSION_PROPERTIES = 
        resourceBundle.getString("Common.SubsetVersionProperties");         
    private static final String SUBSET_VERSION_PROPERTY_QUALIFIER = 
        resourceBundle.getString("Common.SubsetVersionPropertyQualifier"); 
    private static final String SUBSET_VERSION_PROPERTY_QUALIFIERS = 
        resourceBundle.getString("Common.SubsetVersionPropertyQualifiers");         
        
    private static final String CONCEPT = 
        resourceBundle.getString("Common.Concept"); 
    private static final String CONCEPTS = 
        resourceBundle.getString("Common.Concepts");         
    private static final String DEFINING_CONCEPT = 
        resourceBundle.getString("Common.DefiningConcept"); 
    private static final String DEFINING_CONCEPTS = 
        resourceBundle.getString("Common.DefiningConcepts");         
    private static final String CONCEPT_PROPERTY = 
        resourceBundle.getString("Common.ConceptProperty"); 
    private static final String CONCEPT_PROPERTIES = 
        resourceBundle.getString("Common.ConceptProperties");         
    private static final String CONCEPT_PROPERTY_QUALIFIER = 
        resourceBundle.getString("Common.ConceptPropertyQualifier");         
    private static final String CONCEPT_PROPERTY_QUALIFIERS = 
        resourceBundle.getString("Common.ConceptPropertyQualifiers");         
    private static final String CONCEPT_ASSOCIATION = 
        resourceBundle.getString("Common.ConceptAssociation"); 
    private static final String CONCEPT_ASSOCIATIONS = 
        resourceBundle.getString("Common.ConceptAssociations");         
    private static final String CONCEPT_ASSOCIATION_QUALIFIER = 
        resourceBundle.getString("Common.ConceptAssociationQualifier");         
    private static final String CONCEPT_ASSOCIATION_QUALIFIERS = 
        resourceBundle.getString("Common.ConceptAssociationQualifiers");         
    private static final String INVERSE_CONCEPT_ASSOCIATION = 
        resourceBundle.getString("Common.InverseConceptAssociation"); 
    private static final String INVERSE_CONCEPT_ASSOCIATIONS = 
        resourceBundle.getString("Common.InverseConceptAssociations");         
    private static final String INVERSE_CONCEPT_ASSOCIATION_QUALIFIER = 
        resourceBundle.getString("Common.InverseConceptAssociationQualifier");         
    private static final String INVERSE_CONCEPT_ASSOCIATION_QUALIFIERS = 
        resourceBundle.getString("Common.InverseConceptAssociationQualifiers");         
    private static final String SYNONYM = 
        resourceBundle.getString("Common.Synonym"); 
    private static final String SYNONYMS = 
        resourceBundle.getString("Common.Synonyms");         
    private static final String INVERSE_SYNONYM = 
        resourceBundle.getString("Common.InverseSynonym"); 
    private static final String INVERSE_SYNONYMS = 
        resourceBundle.getString("Common.InverseSynonyms");         
    private static final String ROOT = 
        resourceBundle.getString("Common.Root"); 
    private static final String ROOTS = 
        resourceBundle.getString("Common.Roots");         
    
    private static final String ROLE = 
        resourceBundle.getString("Common.Role"); 
    private static final String ROLES = 
        resourceBundle.getString("Common.Roles");         
    private static final String DEFINING_ROLE = 
        resourceBundle.getString("Common.DefiningRole"); 
    private static final String DEFINING_ROLES = 
        resourceBundle.getString("Common.DefiningRoles");         
    private static final String SUPERCONCEPT = 
        resourceBundle.getString("Common.Superconcept"); 
    private static final String SUPERCONCEPTS = 
        resourceBundle.getString("Common.Superconcepts");         
    private static final String SUBCONCEPT = 
        resourceBundle.getString("Common.Subconcept"); 
    private static final String SUBCONCEPTS = 
        resourceBundle.getString("Common.Subconcepts");         
        
    private static final String TERM = 
        resourceBundle.getString("Common.Term"); 
    private static final String TERMS = 
        resourceBundle.getString("Common.Terms");         
    private static final String TERM_PROPERTY = 
        resourceBundle.getString("Common.TermProperty"); 
    private static final String TERM_PROPERTIES = 
        resourceBundle.getString("Common.TermProperties");         
    private static final String TERM_PROPERTY_QUALIFIER = 
        resourceBundle.getString("Common.TermPropertyQualifier");         
    private static final String TERM_PROPERTY_QUALIFIERS = 
        resourceBundle.getString("Common.TermPropertyQualifiers");         
    private static final String TERM_ASSOCIATION = 
        resourceBundle.getString("Common.TermAssociation"); 
    private static final String TERM_ASSOCIATIONS = 
        resourceBundle.getString("Common.TermAssociations");         
    private static final String INVERSE_TERM_ASSOCIATION = 
        resourceBundle.getString("Common.InverseTermAssociation"); 
    private static final String INVERSE_TERM_ASSOCIATIONS = 
        resourceBundle.getString("Common.InverseTermAssociations");         
    private static final String TERM_ASSOCIATION_QUALIFIER = 
        resourceBundle.getString("Common.TermAssociationQualifier");         
    private static final String TERM_ASSOCIATION_QUALIFIERS = 
        resourceBundle.getString("Common.TermAssociationQualifiers");         
    private static final String INVERSE_TERM_ASSOCIATION_QUALIFIER = 
        resourceBundle.getString("Common.InverseTermAssociationQualifier");         
    private static final String INVERSE_TERM_ASSOCIATION_QUALIFIERS = 
        resourceBundle.getString("Common.InverseTermAssociationQualifiers");         

    /**
     * Log texts, several of them MessageFormat patterns. EXPORT_SUMMARY takes a kind label and a
     * "content:version" string, WRITE_CONCEPTS and WRITE_TERMS take a count, and the per-item
     * error messages take the name of the item or type that failed.
     */
    private static final String EXPORT_SUMMARY = 
        resourceBundle.getString("ContentExport.Message.ExportSummary"); 
    private static final String WRITE_VALIDATORS = 
        resourceBundle.getString("ContentExport.Message.WriteValidators"); 
    private static final String WRITE_KINDS = 
        resourceBundle.getString("ContentExport.Message.WriteKinds"); 
    private static final String WRITE_PROPTYPES = 
        resourceBundle.getString("ContentExport.Message.WritePropTypes"); 
    private static final String WRITE_ASSNTYPES = 
        resourceBundle.getString("ContentExport.Message.WriteAssnTypes"); 
    private static final String WRITE_ROLETYPES = 
        resourceBundle.getString("ContentExport.Message.WriteRoleTypes"); 
    private static final String WRITE_QUALTYPES = 
        resourceBundle.getString("ContentExport.Message.WriteQualTypes"); 
    private static final String WRITE_CONCEPTS = 
        resourceBundle.getString("ContentExport.Message.WriteConcepts"); 
    private static final String WRITE_TERMS = 
        resourceBundle.getString("ContentExport.Message.WriteTerms"); 
    private static final String FETCH_CONCEPTS = 
        resourceBundle.getString("ContentExport.Message.FetchConcepts"); 
    private static final String FETCH_TERMS = 
        resourceBundle.getString("ContentExport.Message.FetchTerms"); 
    private static final String WRITE_NL_PROPS = 
        resourceBundle.getString("ContentExport.Message.WriteNLProps"); 
    private static final String WRITE_NL_ASSNS = 
        resourceBundle.getString("ContentExport.Message.WriteNLAssns"); 
    private static final String CONTENT_ERROR = 
        resourceBundle.getString("ContentExport.Error.ContentError"); 
    private static final String NAMESPACE_ERROR = 
        resourceBundle.getString("ContentExport.Error.NamespaceError"); 
    private static final String SUBSET_ERROR = 
        resourceBundle.getString("ContentExport.Error.SubsetError"); 
    private static final String TYPES_ERROR = 
        resourceBundle.getString("ContentExport.Error.TypesError"); 
    private static final String CONCEPTS_ERROR = 
        resourceBundle.getString("ContentExport.Error.ConceptsError"); 
    private static final String TERMS_ERROR = 
        resourceBundle.getString("ContentExport.Error.TermsError"); 
    private static final String CONCEPT_ERROR = 
        resourceBundle.getString("ContentExport.Error.ConceptError"); 
    private static final String TERM_ERROR = 
        resourceBundle.getString("ContentExport.Error.TermError"); 
    private static final String BIG_PROP_ERROR = 
        resourceBundle.getString("ContentExport.Error.BigPropError"); 
    private static final String PROP_ERROR = 
        resourceBundle.getString("ContentExport.Error.PropertyError"); 
    private static final String ASSN_ERROR = 
        resourceBundle.getString("ContentExport.Error.AssociationError"); 
        
    /**
     * Literal markup pieces, and their leading spaces set the indentation of the output. Pieces
     * ending in an opening quote, such as TYPE_START, are attribute prefixes closed by the
     * matching _END constant, so a start tag opened with print must still be finished with a
     * separate ">".
     */
    private static final String XML_HEADER           = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";     
    private static final String XML_EXPORT_HEADER    = "<!-- DTS Export Terminology File Version 2 -->";  
    private static final String TERMINOLOGY_START    = "<terminology";               
    private static final String TERMINOLOGY_TYPE     = " type=\"";               
    private static final String TERMINOLOGY_END      = "</terminology>";   
    private static final String TERM_START           = " <term>";                 
    private static final String TERM_END             = " </term>";  
    private static final String CONCEPT_START        = " <concept>";                 
    private static final String CONCEPT_END          = " </concept>";               
    /**
     * Written in place of CONCEPT_START when writeConcept finds the concept in roots. It is closed
     * by the same CONCEPT_END.
     */
    private static final String ROOT_CONCEPT_START   = " <concept root=\"true\" >"; 
    private static final String PROP_TYPE_START      = " <proptype";               
    private static final String PROP_TYPE_END        = " </proptype>";             
    private static final String ASSN_TYPE_START      = " <assntype";               
    private static final String ASSN_TYPE_END        = " </assntype>";             
    private static final String ROLE_TYPE_START      = " <roletype";                 
    private static final String ROLE_TYPE_END        = " </roletype>";               
    private static final String INVERSE_START        = "  <inverse_name>";              
    private static final String INVERSE_END          = "</inverse_name>";  
    private static final String QUAL_TYPE_START      = " <qualtype";               
    private static final String QUAL_TYPE_END        = " </qualtype>";      
    private static final String VALIDATOR_DEF_START  = " <validator>";                 
    private static final String VALIDATOR_DEF_END    = " </validator>";                 
    private static final String KIND_DEF_START       = " <kind";                 
    private static final String KIND_DEF_END         = " </kind>";         
    private static final String SUPERCONCEPT_START   = "  <superconcept>";       
    private static final String SUPERCONCEPT_END     = "  </superconcept>";      
    private static final String SUBCONCEPT_START     = "  <subconcept>";                 
    private static final String SUBCONCEPT_END       = "  </subconcept>";                 
    private static final String DEF_CONCEPT_START    = "  <defining_concept>";              
    private static final String DEF_CONCEPT_END      = "  </defining_concept>";              
    private static final String PROP_START           = "  <property>";                 
    private static final String PROP_END             = "  </property>";                 
    private static final String SYN_START            = "  <synonym>";                 
    private static final String SYN_END              = "  </synonym>"; 
    private static final String ASSN_START           = "  <association>";                 
    private static final String ASSN_END             = "  </association>";  
    private static final String ROLE_START           = "  <role>";                 
    private static final String ROLE_END             = "  </role>";                 
    private static final String DEF_ROLE_START       = "  <defining_role>";               
    private static final String DEF_ROLE_END         = "  </defining_role>";                 
    private static final String QUALIFIER_START      = "   <qualifier>";                 
    private static final String QUALIFIER_END        = "</qualifier>";   
    private static final String MODIFIER_START       = "   <modifier>";                 
    private static final String MODIFIER_END         = "</modifier>"; 
    private static final String GROUP_START          = "   <group>";                 
    private static final String GROUP_END            = "</group>"; 
    private static final String CONTENT_START        = "  <content>";                 
    private static final String CONTENT_END          = "</content>";   
    private static final String NAMESPACE_START      = "  <namespace>";                 
    private static final String NAMESPACE_END        = "</namespace>";    
    private static final String NAMESPACE_DEF_START  = " <namespace";                 
    private static final String NAMESPACE_DEF_END    = " </namespace>";                 
    private static final String VERSION_START        = "  <version>";                 
    private static final String VERSION_END          = "</version>";
    private static final String AUTHORITY_START      = "  <authority>";   
    private static final String AUTHORITY_END        = "</authority>";
    private static final String NAME_START           = "  <name>";                 
    private static final String NAME_END             = "</name>";   
    private static final String CODE_START           = "  <code>";                 
    private static final String CODE_END             = "</code>";  
    private static final String ID_START             = "  <id>";                 
    private static final String ID_END               = "</id>"; 
    private static final String LINKED_START         = "  <linked_to>";                 
    private static final String LINKED_END           = "</linked_to>";         
    private static final String TYPE_START           = " type=\"";                 
    private static final String TYPE_END             = "\""; 
    private static final String STATUS_START         = "  <status>";
    private static final String STATUS_END           = "</status>"; 
    private static final String SIZE_START           = " size=\"";
    private static final String SIZE_END             = "\"";
    private static final String WORD_START           = " word=\"";
    private static final String WORD_END             = "\"";
    private static final String REFERENCE_START      = " reference=\"";
    private static final String REFERENCE_END        = "\"";
    private static final String DOMAIN_START         = " domain=\"";
    private static final String DOMAIN_END           = "\"";
    private static final String RANGE_START          = " range=\"";
    private static final String RANGE_END            = "\"";
    private static final String SUBSET_DEF_START     = " <subset";
    private static final String SUBSET_VIEW          = " subsetView=\"true\"";
    private static final String SUBSET_DEF_END       = " </subset>";
    private static final String SUBSET_START         = "  <subset>";                 
    private static final String SUBSET_END           = "</subset>";   
    private static final String DESCRIPTION_START    = "  <description>";                 
    private static final String DESCRIPTION_END      = "</description>";   
    private static final String EXPRESSION_START     = "  <expression>";                 
    private static final String EXPRESSION_END       = "</expression>";
    /**
     * Wraps the subset expression, which writeSubsetHeader writes without passing it through
     * encode.
     */
    private static final String CDATA_START          = "<![CDATA[";
    private static final String CDATA_END            = "]]>";
    private static final String KIND_START           = "  <kind>";
    private static final String KIND_END             = "</kind>";
    /**
     * Written only inside synonyms whose isPreferred is true. A synonym that is not preferred has
     * no preferred element at all, not one set to false.
     */
    private static final String PREFERRED            = "     <preferred>true</preferred>";
    /**
     * An Ontylog concept gets exactly one of these two lines, chosen by getFetchedPrimitive.
     */
    private static final String PRIMITIVE            = "  <primitive>true</primitive>";                         
    private static final String DEFINED              = "  <primitive>false</primitive>";                         
    private static final String FROM_SUBSET_START    = "   <from_subset>";              
    private static final String FROM_SUBSET_END      = "</from_subset>";              
    private static final String FROM_SPACE_START     = "   <from_namespace>";              
    private static final String FROM_SPACE_END       = "</from_namespace>";                         
    private static final String FROM_VERSION_START   = "   <from_version>";              
    private static final String FROM_VERSION_END     = "</from_version>";                 
    private static final String FROM_NAME_START      = "<from_name>";                         
    private static final String FROM_NAME_END        = "</from_name>";                         
    private static final String FROM_CODE_START      = "    <from_code>";                         
    private static final String FROM_CODE_END        = "</from_code>";   
    private static final String TO_SPACE_START       = "   <to_namespace>";                 
    private static final String TO_SPACE_END         = "</to_namespace>";   
    private static final String TO_NAME_START        = "<to_name>";                 
    private static final String TO_NAME_END          = "</to_name>";        
    private static final String TO_CODE_START        = "    <to_code>";                         
    private static final String TO_CODE_END          = "</to_code>";                      
    private static final String PURPOSE_START        = " purpose=\"";                 
    private static final String PURPOSE_END          = "\"";                 
    private static final String PROP_VALUE_START     = "   <value>";                 
    private static final String PROP_VALUE_END       = "</value>";   
    private static final String QUAL_VALUE_START     = "    <value>";                 
    private static final String QUAL_VALUE_END       = "</value>";   
    private static final String VALIDATOR_START      = " validator=\"";                 
    private static final String VALIDATOR_END        = "\""; 
    private static final String VALUES_START         = "   <values>";                 
    private static final String VALUES_END           = "   </values>";   
    private static final String VALUE_START          = "     <value>";                 
    private static final String VALUE_END            = "</value>"; 
    private static final String REGEX_START          = "   <regex>";                 
    private static final String REGEX_END            = "</regex>"; 
    private static final String TOOLTIP_START        = "   <tooltip>";                 
    private static final String TOOLTIP_END          = "</tooltip>"; 
    private static final String ERROR_START          = "   <error>";                 
    private static final String ERROR_END            = "</error>"; 
        
    /**
     * Indexes into counts. The qualifier indexes (the names ending in Q) are passed down through
     * writeProperty and writeAssociation to writeQualifier, so each qualifier is counted under the
     * kind of item that holds it.
     */
    private static final int NNP     = 0;
    private static final int NNPQ    = 1;
    private static final int NNVP    = 2;
    private static final int NNVPQ   = 3;
    private static final int NSP     = 4;
    private static final int NSPQ    = 5;
    private static final int NSVP    = 6;
    private static final int NSVPQ   = 7;
    private static final int NC      = 8;
    private static final int NCP     = 9;
    private static final int NCPQ    = 10;
    private static final int NCS     = 11;
    private static final int NCA     = 12;
    private static final int NCAQ    = 13;
    private static final int NCIA    = 14;
    private static final int NCIAQ   = 15;
    private static final int NCR     = 16;
    private static final int NCDR    = 17;
    private static final int NCDC    = 18;
    private static final int NCSUP   = 19;
    private static final int NCSUB   = 20;
    private static final int NT      = 21;
    private static final int NTP     = 22;
    private static final int NTPQ    = 23;
    private static final int NTIS    = 24;
    private static final int NTA     = 25;
    private static final int NTAQ    = 26;
    private static final int NTIA    = 27;
    private static final int NTIAQ   = 28;
    /**
     * NCRT sits after the term indexes. N_COUNTS must stay one more than the largest index, which
     * is NCRT here, not NTIAQ.
     */
    private static final int NCRT    = 29;
    private static final int N_COUNTS= 30;
    
        
    /**
     * Running totals for the summary, indexed by the constants above. They are reset only in the
     * constructor, so a second writeXML call on the same instance adds to the totals of the first.
     */
    private int[] counts = new int[N_COUNTS];
    
    /**
     * The kind of container that a property or qualifier type belongs to. getContentName uses it
     * to choose between the namespace map, the subset name cache and the authority cache.
     */
    private enum ContentType {NAMESPACE, VERSION, SUBSET, SUBSET_VERSION, AUTHORITY};
    /**
     * ERROR and WARNING add a prefix to the message and PROGRESS does not. Any typed message gets
     * the elapsed time appended, while an untyped one is written as it is.
     */
    private enum LogType {PROGRESS, WARNING, ERROR};

    /**
     * Per-call state set at the start of writeXML. A namespace export sets space and spaceid,
     * leaves subset null and sets subid to -1; a subset export does the reverse. These ids are
     * compared with item ids to decide which items count as local.
     */
    private Content content;
    private ContentVersion version;
    /**
     * versionDate is the release date of the exported version. searchDate is the snapshot date
     * used for queries, and it is null for a working version (see getSearchSnapshotDate). The type
     * pass sets both.
     */
    private Date versionDate;
    private Date searchDate;
    private Authority authority;
    private Namespace space;
    private int spaceid;
    private Subset subset;
    private int subid;
    /**
     * Set to ACTIVE by writeXML and copied into the options of the concept and term searches, so
     * only items with that status come back from them.
     */
    private ItemStatus status;
    /**
     * Root concepts of the exported namespace as of the version's release date. writeConcept tests
     * membership with List.contains, so the test depends on how DTSConcept defines equals.
     */
    private List<DTSConcept> roots;
    /**
     * Supplied by the caller for each writeXML call and not closed here. log writes to logger
     * without a null check, so logger must be non-null once writeXML starts.
     */
    private PrintWriter writer;
    private PrintWriter logger;
    /**
     * Obtained once when the object is built and used by most queries here. A few methods call
     * DTSAppManager.getQuery() directly instead.
     */
    private DTSQuery queryMgr = DTSAppManager.getQuery();
    boolean isExtension;
    /**
     * isWriteSpace and isWriteSubset record which path writeXML took. isWriteSpace gates the
     * namespace and version type lookups, the Ontylog block in writeConcept, and which ends
     * writeAssociation writes.
     */
    boolean doSummary;
    boolean isWriteSpace;
    boolean isWriteSubset;
    /**
     * writeAllNamespaceTypes builds casd, tasd and nasd, and writeAllSubsetTypes builds ssd. Every
     * property, synonym, association and role type collected there is added to casd or tasd, so
     * refreshing an item with them fetches the attributes that are exported. allcasd and alltasd
     * are clones of the library's all-attributes descriptors, made in the constructor.
     */
    private ConceptAttributeSetDescriptor casd;    
    private ConceptAttributeSetDescriptor allcasd;    
    private TermAttributeSetDescriptor tasd;
    private TermAttributeSetDescriptor alltasd;
    private NamespaceAttributeSetDescriptor nasd;
    private SubsetDescriptor ssd;
    
    /**
     * Maps a namespace id to its namespace and is loaded once in the constructor. getNamespace,
     * getNamespaceName and getNamespaceType read only this map, so a namespace created after
     * construction is unknown to them.
     */
    private HashMap<Integer, Namespace> spaceMap =
        new HashMap<Integer, Namespace>();
    /**
     * Filled on first lookup by getSubsetName and getAuthorityName, so a subset or authority that
     * is found is queried once per instance and then served from the map.
     */
    private HashMap<Integer, String> subsetNameMap =
        new HashMap<Integer, String>();
    private HashMap<Integer, String> authNameMap =
        new HashMap<Integer, String>();
        
    /**
     * Types collected by the type pass. writeTypes writes these lists in a fixed order, and
     * propList and assnList also drive the two non-local passes that run after the items.
     */
    Vector<Validator> valList;
    Vector<DTSPropertyType> propList;
    Vector<AssociationType> assnList;
    Vector<DTSRoleType> roleList;
    Vector<QualifierType> qualList;
    Vector<Kind> kindList;

    HashMap<DTSObject, Object> argMap;
   
    /**
     * Milliseconds since the epoch at the moment logInit ran. getElapsedTime measures from this
     * value.
     */
    long startTime;

    /**
     * The constructor runs before any writer is known, so its own failures cannot reach the log.
     */
    public ContentXMLExport () {
        roots = new ArrayList<DTSConcept>();
        
        initializeCounts ();
        // No logger is set yet at this point, so a failure to list the namespaces is only printed
        // as a stack trace. The map then stays empty, and later name lookups on it fail.
        buildNamespaceMap ();
        
        try {
            // If either clone throws, the empty catch leaves the field null and construction goes
            // on.
            allcasd = (ConceptAttributeSetDescriptor)ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
            alltasd = (TermAttributeSetDescriptor)TermAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
        } catch (Exception ex) {}
    }
    
    /**
     * Runs one whole export. A Namespace or a Subset selects the path, and any other content
     * throws with CONTENT_ERROR before any XML is written. On the namespace path the calls must
     * stay in this order, because writeAllNamespaceTypes fills the lists and descriptors that the
     * term, concept and non-local passes read. An exception thrown out of the type pass leaves
     * writeXML before the closing terminology tag and the summary.
     */
    public void writeXML (Content content, ContentVersion version, PrintWriter outWriter,
                          PrintWriter logWriter, boolean summary) throws Exception {
        this.content = content;
        this.version = version;
        
        writer = outWriter;
        logger = logWriter;
        
        this.doSummary = summary;
        // Starts the clock, so each timestamp in the log is the time since this call.
        logInit ();
        this.status = ItemStatus.ACTIVE;
        
        // The namespace passed in is used only for its id. The full object is fetched again with
        // all attributes, and that copy supplies the authority.
        if (content instanceof Namespace) {    // Write a Namespace...                                              
            isWriteSpace = true;
            isWriteSubset = false;
            space = (Namespace)content;
            spaceid = space.getId();
            
            space = queryMgr.getNamespaceQuery().
                        findNamespaceById (spaceid, NamespaceAttributeSetDescriptor.ALL_ATTRIBUTES);
            authority = space.getAuthority();
           
            // Roots must be loaded before any concept is written, because writeConcept marks roots
            // by membership in this list. If the lookup fails the list is empty and no concept is
            // marked as a root.
            roots = getRoots (spaceid, version);
            subset = null;
            subid = -1;

            writePreface("namespace");
            writeNamespaceHeader ();
            writeAllNamespaceTypes (space, version);           
                        
            // Terms are written before concepts, and both use the descriptors the type pass has
            // just built.
            writeAllTerms (spaceid, tasd);
            writeAllConcepts (spaceid, casd);
            // These two passes write the namespace and version properties and the attributes of
            // items outside the namespace. Items inside it were already written with their own
            // elements.
            writeContentAndNonLocalProperties (version);
            writeNonLocalAssociations (version);
            
        } else if (content instanceof Subset) {  // Write a Subset...
            // subid is taken from the subset passed in, before that subset is replaced by the copy
            // fetched by name at the release date. The copy carries every property type and the
            // expression that the header writes.
            isWriteSubset = true;
            isWriteSpace = false;
            subset = (Subset)content;
            subid = subset.getId();
            authority = subset.getAuthority();
            subset = getSubset (subset.getName(), version.getReleaseDate());
            space = null;
            spaceid = -1;

            writePreface ("subset");
            writeSubsetHeader (true);
            writeAllSubsetTypes (subid, version);
        
            // Only the property pass runs for a subset. No terms, concepts or associations are
            // written.
            writeContentAndNonLocalProperties (version);

        } else {
            throw new Exception (CONTENT_ERROR);
        }
        
        // Closes the terminology element. The summary goes to the log only when doSummary is set.
        writePostface ();
        if (doSummary) {
            reportCounts ();
        }
    }
    
    /**
     * Fetches the subset by name as it stood on date, with every property type and its expression.
     * The attribute limit is Integer.MAX_VALUE - 1, the same cap the other descriptors here use.
     */
    private Subset getSubset (String name, Date date) throws Exception {
        SubsetDescriptor descriptor = new SubsetDescriptor ();
        
        descriptor.setAllPropertyTypes(true);
        descriptor.setSnapshotDate(date);
        descriptor.setFetchExpression(true);
        descriptor.setAttributesLimit(Integer.MAX_VALUE - 1);
    
        return DTSAppManager.getQuery().
                getSubsetQuery().
                findSubsetByName (name, descriptor);
    }

    /**
     * Asks the navigation query for the child roots of namespace nsid as of the version's release
     * date. Any failure is printed and becomes an empty list, so the export carries on without
     * root flags. Arrays.asList gives a fixed-size list backed by the array, which is enough
     * because roots is only read.
     */
    private List<DTSConcept> getRoots (int nsid, ContentVersion version) {
        try {
            ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor ("roots");
            casd.setSnapshotDate(version.getReleaseDate());
        
            DTSConcept roots[] = DTSAppManager.getQuery().getNavQuery().getConceptChildRoots (casd, nsid);
            return Arrays.asList(roots);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return new ArrayList<DTSConcept>();
    }    

    /**
     * Collects the distinct terms that are synonyms of the given concepts. Each concept is looked
     * up again by name in its namespace, with all synonym types fetched, and List.contains drops
     * repeats. Example: two concepts that share term T and each have one other term give three
     * terms. On any failure the partial list is discarded and an empty array is returned.
     */
    private Term[] getSynonymTerms (DTSConcept cons[]) {
        ArrayList<Term> terms = new ArrayList<Term>();
 
            try {
                SearchQuery srchQuery = DTSAppManager.getQuery().getSearchQuery();
                ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor ("terms");
                casd.setAllSynonymTypes(true);
                Term res[] = new Term[0];

                for (int i = 0; i <  cons.length;  i++) {
                    DTSConcept con = srchQuery.findConceptByName (cons[i].getName(), cons[i].getNamespaceId(), casd);
                    Synonym syns[] = con.getFetchedSynonyms();
                    for (int j = 0; j < syns.length; j++) {
                        if (! terms.contains(syns[j].getTerm())) {
                            terms.add (syns[j].getTerm());
                        }
                    }
                }

               return terms.toArray(res);
               
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return new Term[0];
    }
    
    /**
     * Clears the map first, so a repeated call rebuilds it from the current namespace list and
     * does not merge with old entries.
     */
    private void buildNamespaceMap () {
        spaceMap.clear();
        try {
            Namespace spaces[] = queryMgr.getNamespaceQuery().getNamespaces();
            for (int i = 0; i < spaces.length; i++) {
                spaceMap.put (new Integer(spaces[i].getId()), spaces[i]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // logger is null when this runs from the constructor, so there the failure is only
            // printed.
            if (logger != null) { log (NAMESPACE_ERROR); }
        }
    }
    
    /**
     * These three read spaceMap only. For an id that is not in the map, get returns null, and
     * getNamespaceName and getNamespaceType then throw NullPointerException.
     */
    private Namespace getNamespace (int id) {
        return spaceMap.get(id);
    }

    private String getNamespaceName (int id) {
        return spaceMap.get(id).getName();
    }  
        
    private NamespaceType getNamespaceType (int id) {
        return spaceMap.get(id).getNamespaceType();
    }
    
    /**
     * Fetches the subset with no attributes only to learn its name, then caches that name under
     * the id.
     */
    private String getSubsetName (int id) throws Exception{
        if (! subsetNameMap.containsKey(id)) {
            Subset subset = queryMgr.getSubsetQuery().findSubsetById (id, SubsetDescriptor.NO_ATTRIBUTES);
            subsetNameMap.put (id, subset.getName());
        }
        return subsetNameMap.get(id);
    }  

    /**
     * Caches the authority's description, which is what this export writes wherever an authority
     * is named, as the headers do with this.authority.
     */
    private String getAuthorityName (int id) throws Exception{
        if (! authNameMap.containsKey(id)) {
            Authority authority = queryMgr.getNamespaceQuery().
                findAuthorityById (id, AuthorityAttributeSetDescriptor.ALL_ATTRIBUTES);
            authNameMap.put (id, authority.getDescription());
        }
        return authNameMap.get(id);
    }  

    /**
     * Sets each counter to zero.
     */
    private void initializeCounts () {
        for (int i = 0; i < counts.length; i++ ) { counts[i] = 0; }
    }
    
    /**
     * Writes the summary as untyped log lines, so they carry no timestamp. A subset export reports
     * only its four property counts. A namespace export skips the root count for Ontylog extension
     * namespaces and reports defining roles and defining concepts only for Ontylog and Ontylog
     * extension namespaces. The counters for plain roles, superconcepts and subconcepts are not
     * reported.
     */
    private void reportCounts () {
        String indent = "  ";
        
        if (isWriteSubset) {
            log (MessageFormat.format(EXPORT_SUMMARY, SUBSET, (content.getName() + ":" + version.getName())));
            log (indent + doCount(counts[NSP], SUBSET_PROPERTY, SUBSET_PROPERTIES));
            log (indent + doCount(counts[NSPQ], SUBSET_PROPERTY_QUALIFIER, SUBSET_PROPERTY_QUALIFIERS));
            log (indent + doCount(counts[NSVP], SUBSET_VERSION_PROPERTY, SUBSET_VERSION_PROPERTIES));
            log (indent + doCount(counts[NSVPQ], SUBSET_VERSION_PROPERTY_QUALIFIER, SUBSET_VERSION_PROPERTY_QUALIFIERS));
        } else {
            NamespaceType nstype = space.getNamespaceType();
            
            // Example: content "Lab" at version "v3" passes "Lab:v3" as the second argument of
            // EXPORT_SUMMARY.
            log (MessageFormat.format(EXPORT_SUMMARY, NAMESPACE, (content.getName() + ":" + version.getName())));
            log (indent + doCount(counts[NNP], NAMESPACE_PROPERTY, NAMESPACE_PROPERTIES));
            log (indent + doCount(counts[NNPQ], NAMESPACE_PROPERTY_QUALIFIER, NAMESPACE_PROPERTY_QUALIFIERS));
            log (indent + doCount(counts[NNVP], VERSION_PROPERTY, VERSION_PROPERTIES));
            log (indent + doCount(counts[NNVPQ], VERSION_PROPERTY_QUALIFIER, VERSION_PROPERTY_QUALIFIERS));
            log (indent + doCount(counts[NC], CONCEPT, CONCEPTS));
            if (nstype != NamespaceType.ONTYLOG_EXTENSION) {
                log (indent + doCount(counts[NCRT], ROOT, ROOTS));
            }
            log (indent + doCount(counts[NCP], CONCEPT_PROPERTY, CONCEPT_PROPERTIES));
            log (indent + doCount(counts[NCPQ], CONCEPT_PROPERTY_QUALIFIER, CONCEPT_PROPERTY_QUALIFIERS));
            log (indent + doCount(counts[NCS], SYNONYM, SYNONYMS));
            log (indent + doCount(counts[NCA], CONCEPT_ASSOCIATION, CONCEPT_ASSOCIATIONS));
            log (indent + doCount(counts[NCAQ], CONCEPT_ASSOCIATION_QUALIFIER, CONCEPT_ASSOCIATION_QUALIFIERS));
            log (indent + doCount(counts[NCIA], INVERSE_CONCEPT_ASSOCIATION, INVERSE_CONCEPT_ASSOCIATIONS));
            log (indent + doCount(counts[NCIAQ], INVERSE_CONCEPT_ASSOCIATION_QUALIFIER, INVERSE_CONCEPT_ASSOCIATION_QUALIFIERS));
            if (nstype == NamespaceType.ONTYLOG || nstype == NamespaceType.ONTYLOG_EXTENSION) {
                log (indent + doCount(counts[NCDR], DEFINING_ROLE, DEFINING_ROLES));
                log (indent + doCount(counts[NCDC], DEFINING_CONCEPT, DEFINING_CONCEPTS));
            }
            log (indent + doCount(counts[NT], TERM, TERMS));
            log (indent + doCount(counts[NTP], TERM_PROPERTY, TERM_PROPERTIES));
            log (indent + doCount(counts[NTPQ], TERM_PROPERTY_QUALIFIER, TERM_PROPERTY_QUALIFIERS));
            log (indent + doCount(counts[NTIS], INVERSE_SYNONYM, INVERSE_SYNONYMS));
            log (indent + doCount(counts[NTA], TERM_ASSOCIATION, TERM_ASSOCIATIONS));
            log (indent + doCount(counts[NTAQ], TERM_ASSOCIATION_QUALIFIER, TERM_ASSOCIATION_QUALIFIERS));
            log (indent + doCount(counts[NTIA], INVERSE_TERM_ASSOCIATION, INVERSE_TERM_ASSOCIATIONS));
            log (indent + doCount(counts[NTIAQ], INVERSE_TERM_ASSOCIATION_QUALIFIER, INVERSE_TERM_ASSOCIATION_QUALIFIERS));
        }
    }

    /**
     * Example: n = 1 gives "1 " followed by the singular label, and n = 0 or n = 2 use the plural
     * label, as in "2 " followed by the plural.
     */
    private String doCount (int n, String singular, String plural) {
        return n + " " + ((n == 1) ? singular : plural);
    }
    
    /**
     * Writes the XML declaration, the export comment and the opening terminology tag. Example:
     * type "namespace" gives <terminology type="namespace">, and an empty type gives a bare
     * <terminology>. The type is not passed through encode.
     */
    private void writePreface (String type) {
        writer.println (XML_HEADER);
        writer.println (XML_EXPORT_HEADER);        
        writer.print (TERMINOLOGY_START);
        if (! type.equals("")) { writer.print (TERMINOLOGY_TYPE + type + TYPE_END); }
        writer.println (">");
    }
    
    /**
     * Writes the namespace element: a type attribute, the name from the cached map, the code, the
     * id, the exported version's name and the authority's description. For an Ontylog extension
     * namespace a linked_to element names the linked namespace. The namespace is fetched again by
     * id for its type, code and linked id. A failure is printed and logged, and whatever was
     * printed before it stays in the output.
     */
    private void writeNamespaceHeader () {
        int id = spaceid;
        String space = getNamespaceName(id);
        
        try {
            Namespace ns = DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(id);
            
            writer.print (NAMESPACE_DEF_START);
            
            NamespaceType type = ns.getNamespaceType();
                // The type is written through its toString, not through encode.
                writer.print (TYPE_START + type.toString() + TYPE_END);
                        
            writer.println (">");

            writer.println (NAME_START + encode(space) + NAME_END);
            writer.println (CODE_START + encode(ns.getCode()) + CODE_END);
            writer.println (ID_START + encode(ns.getId() + "") + ID_END);
            writer.println (VERSION_START + encode(this.version.getName()) + VERSION_END);
            writer.println (AUTHORITY_START + encode(this.authority.getDescription()) + AUTHORITY_END);
            if (type.equals(NamespaceType.ONTYLOG_EXTENSION)) {
                // Printed with print, so the closing namespace tag follows on the same line.
                writer.print (LINKED_START + encode(getNamespaceName(ns.getLinkedNamespaceId())) + LINKED_END);
            }
            writer.println (NAMESPACE_DEF_END);
        } catch (Exception ex) {
            ex.printStackTrace();
            log (NAMESPACE_ERROR, LogType.ERROR);
        }  
    }

    /**
     * Writes the subset element from the subset fetched in writeXML. The expression goes inside
     * CDATA without encode, so its characters reach the XML as they are. Passing false for doExpr
     * leaves the expression out.
     */
    private void writeSubsetHeader (boolean doExpr) {
        try { 
             writer.print (SUBSET_DEF_START);          
             writer.println (">"); 

             writer.println (NAME_START + encode(subset.getName()) + NAME_END);
             writer.println (ID_START + encode(subset.getId() + "") + ID_END);
             writer.println (DESCRIPTION_START + encode(subset.getDescription()) + DESCRIPTION_END);                          
             writer.println (VERSION_START + encode(this.version.getName()) + VERSION_END);
             writer.println (AUTHORITY_START + encode(this.authority.getDescription()) + AUTHORITY_END);
             if (doExpr) {
                 writer.println (EXPRESSION_START + CDATA_START + subset.getExpression() + CDATA_END + EXPRESSION_END);
             }
              
             writer.println (SUBSET_DEF_END);
         } catch (Exception ex) {
             ex.printStackTrace();
             log (SUBSET_ERROR, LogType.ERROR);
         }               
    }
    
    private void writePostface () {
        writer.println (TERMINOLOGY_END);        
    }
    
    /**
     * Collects the type definitions for namespace space at version and writes them. It resets the
     * six type lists, sets versionDate and searchDate, and creates casd, tasd and nasd.
     * Concept-side types are also added to casd and term-side types to tasd, so later refreshes
     * fetch those attributes. A query failure is printed and logged, and the types collected
     * before it are still written by writeTypes.
     */
    void writeAllNamespaceTypes (Namespace space, ContentVersion version) 
                                     throws Exception {
        valList = new Vector<Validator>();
        propList = new Vector<DTSPropertyType>();
        assnList = new Vector<AssociationType>();
        roleList = new Vector<DTSRoleType>();
        qualList = new Vector<QualifierType>();
        kindList = new Vector<Kind>();
    
        this.versionDate = version.getReleaseDate();
        // null for a working version. That null becomes the snapshot of every descriptor and
        // search built from searchDate.
        this.searchDate = getSearchSnapshotDate (version);
        int id = space.getId();
        
        // Defined-view attributes, superconcepts and subconcepts are requested on top of the
        // attribute types added below.
        casd = new ConceptAttributeSetDescriptor("ExportXML", Integer.MAX_VALUE - 1);
        casd.setSnapshotDate(searchDate);
        casd.setDefinedViewAttributes(true);
        casd.setSubconcepts(true);
        casd.setSuperconcepts(true);
        
        tasd = new TermAttributeSetDescriptor("ExportXML", Integer.MAX_VALUE - 1);
        tasd.setSnapshotDate(searchDate);
        
        nasd = new NamespaceAttributeSetDescriptor("ExportXML", Integer.MAX_VALUE - 1);

        // Set to true and never changed, so each branch below registers its types with the
        // descriptors.
        boolean addToASD = true;

        try {
            Validator validators[] = queryMgr.getNamespaceQuery().getValidators(id);
            for (int i = 0; i < validators.length; i++ ) {
                valList.add(validators[i]);
            }

            // Kinds are fetched only for ONTYLOG namespaces, not for ONTYLOG_EXTENSION ones. The
            // role types below are fetched for both.
            if (getNamespaceType(id).equals(NamespaceType.ONTYLOG)) {
                Kind kinds[] = queryMgr.getOntylogConceptQuery().getKinds(id);
                for (int i = 0; i < kinds.length; i++ ) {
                    if (isActiveType (kinds[i], searchDate)) {
                        kindList.add(kinds[i]);
                    }
                }
            }
        
            // Concept and term property types share propList. writePropType tells them apart later
            // by their attach target.
            DTSPropertyType propTypes[] = queryMgr.getSearchQuery().getConceptPropertyTypes(id);
            for (int i = 0; i < propTypes.length; i++ ) {
                if (isActiveType (propTypes[i], searchDate)) {
                    propList.add(propTypes[i]);
                    if (addToASD) {
                        casd.addPropertyType(propTypes[i]);
                    }         
                }
            }
            
            propTypes = queryMgr.getTermQuery().getTermPropertyTypes(id);
            for (int i = 0; i < propTypes.length; i++ ) {
                if (isActiveType (propTypes[i], searchDate)) {
                    propList.add(propTypes[i]);
                    if (addToASD) {
                        tasd.addPropertyType(propTypes[i]);
                    }                        
                }
            }
            // Namespace and version property types are collected only in a namespace export. They
            // go into nasd, not casd or tasd.
            if (isWriteSpace) {
                propTypes = queryMgr.getNamespaceQuery().getNamespacePropertyTypes(id);
                for (int i = 0; i < propTypes.length; i++ ) {
                    if (isActiveType (propTypes[i], searchDate)) {
                        propList.add(propTypes[i]);
                        nasd.addPropertyType(propTypes[i]);
                    }
                }

                propTypes = queryMgr.getNamespaceQuery().getVersionPropertyTypes(id);
                for (int i = 0; i < propTypes.length; i++ ) {
                    if (isActiveType (propTypes[i], searchDate)) {
                        propList.add(propTypes[i]);
                        nasd.addPropertyType(propTypes[i]);
                    }
                }
            }
  
            // Synonym types are added to both casd and tasd. A synonym links a concept to a term,
            // and each side is refreshed with its own descriptor.
            AssociationType assnTypes[] = queryMgr.getAssociationQuery().getSynonymTypes(id);
            for (int i = 0; i < assnTypes.length; i++ ) {
                if (isActiveType (assnTypes[i], searchDate)) {
                    assnList.add(assnTypes[i]);
                    if (addToASD) {      
                        casd.addSynonymType(assnTypes[i]);
                        tasd.addSynonymType(assnTypes[i]);
                    }
                }
            }
            // Each concept association type is added for both directions, so a refreshed concept
            // carries its outgoing and its incoming associations. Term association types below are
            // handled the same way on tasd.
            assnTypes = queryMgr.getAssociationQuery().getConceptAssociationTypes(id);
            for (int i = 0; i < assnTypes.length; i++ ) {
                if (isActiveType (assnTypes[i], searchDate)) {
                    assnList.add(assnTypes[i]);
                    if (addToASD) {  
                        casd.addConceptAssociationType(assnTypes[i]);
                        casd.addInverseConceptAssociationType(assnTypes[i]);
                    }
                }
            }
            assnTypes = queryMgr.getAssociationQuery().getTermAssociationTypes(id);
            for (int i = 0; i < assnTypes.length; i++ ) {
                if (isActiveType (assnTypes[i], searchDate)) {
                    assnList.add(assnTypes[i]);
                    if (addToASD) {  
                        tasd.addTermAssociationType(assnTypes[i]);
                        tasd.addInverseTermAssociationType(assnTypes[i]);
                    }
                }
            }                     

            // Role types exist only for the two Ontylog namespace types. They are added to casd so
            // that refreshed concepts can carry their roles.
            if (getNamespaceType(id).equals(NamespaceType.ONTYLOG) || 
                getNamespaceType(id).equals(NamespaceType.ONTYLOG_EXTENSION)) {
                DTSRoleType roleTypes[] = queryMgr.getOntylogConceptQuery().getRoleTypes(id);
                for (int i = 0; i < roleTypes.length; i++ ) {
                    if (isActiveType (roleTypes[i], searchDate)) {
                        roleList.add(roleTypes[i]);
                        if (addToASD) {  
                             casd.addRoleType(roleTypes[i]);
                        }
                    }
                }
            }
            // Qualifier types go into qualList for writing only. They are not added to any
            // descriptor.
            QualifierType qualTypes[] = queryMgr.getAssociationQuery().getConceptPropertyQualifierTypes(id);
            for (int i = 0; i < qualTypes.length; i++ ) {
                if (isActiveType (qualTypes[i], searchDate)) {
                    qualList.add(qualTypes[i]);
                }
            }
            qualTypes = queryMgr.getAssociationQuery().getTermPropertyQualifierTypes(id);
            for (int i = 0; i < qualTypes.length; i++ ) {
                if (isActiveType (qualTypes[i], searchDate)) {
                    qualList.add(qualTypes[i]);
                }
            }
            qualTypes = queryMgr.getAssociationQuery().getConceptAssociationQualifierTypes(id);
            for (int i = 0; i < qualTypes.length; i++ ) {
                if (isActiveType (qualTypes[i], searchDate)) {
                    qualList.add(qualTypes[i]);
                }
            }
            qualTypes = queryMgr.getAssociationQuery().getTermAssociationQualifierTypes(id);
            for (int i = 0; i < qualTypes.length; i++ ) {
                if (isActiveType (qualTypes[i], searchDate)) {
                    qualList.add(qualTypes[i]);
                }
            }
            
            if (isWriteSpace) {
                qualTypes = queryMgr.getNamespaceQuery().getNamespacePropertyQualifierTypes(id);
                for (int i = 0; i < qualTypes.length; i++ ) {
                    if (isActiveType (qualTypes[i], searchDate)) {
                        qualList.add(qualTypes[i]);
                    }
                }
                qualTypes = queryMgr.getNamespaceQuery().getVersionPropertyQualifierTypes(id);
                for (int i = 0; i < qualTypes.length; i++ ) {
                    if (isActiveType (qualTypes[i], searchDate)) {
                        qualList.add(qualTypes[i]);
                    }
                }
            }
        } catch (Exception ex) {
             // Stops collecting at the first failing query. The types gathered so far are still
             // written below.
             ex.printStackTrace();
             log (TYPES_ERROR, LogType.ERROR);
        }   
     
        // Writes whatever was collected, even after a logged failure above.
        writeTypes ();
    }
    
    /**
     * Subset version of writeAllNamespaceTypes. It collects the subset and subset-version property
     * and qualifier types for subset id and builds ssd.
     */
    void writeAllSubsetTypes (int id, ContentVersion version) 
        throws Exception {
        valList = new Vector<Validator>();
        propList = new Vector<DTSPropertyType>();
        assnList = new Vector<AssociationType>();
        roleList = new Vector<DTSRoleType>();
        qualList = new Vector<QualifierType>();
        kindList = new Vector<Kind>();
    
        this.versionDate = version.getReleaseDate();
        this.searchDate = getSearchSnapshotDate (version);

        ssd = new SubsetDescriptor("ExportXML", Integer.MAX_VALUE - 1);
        // ssd uses the release date itself, while the type checks below receive searchDate, which
        // is null for a working version.
        ssd.setSnapshotDate(version.getReleaseDate());
        ssd.setVersionAttributeSetDescriptor(VersionAttributeSetDescriptor.ALL_ATTRIBUTES);
        ssd.setAllPropertyTypes(true);

        try {
            DTSPropertyType propTypes[] = queryMgr.getSubsetQuery().getSubsetPropertyTypes(id);
            for (int i = 0; i < propTypes.length; i++ ) {
                if (isActiveType (propTypes[i], searchDate)) {
                    propList.add(propTypes[i]);
                }
            }
       
            propTypes = queryMgr.getSubsetQuery().getSubsetVersionPropertyTypes(id);
            for (int i = 0; i < propTypes.length; i++ ) {
                if (isActiveType (propTypes[i], searchDate)) {
                    propList.add(propTypes[i]);
                }
            }
        
            QualifierType qualTypes[] = queryMgr.getSubsetQuery().getSubsetPropertyQualifierTypes(id);
            for (int i = 0; i < qualTypes.length; i++ ) {
                if (isActiveType (qualTypes[i], searchDate)) {
                    qualList.add(qualTypes[i]);
                }
            }
            qualTypes = queryMgr.getSubsetQuery().getSubsetVersionPropertyQualifierTypes(id);
            for (int i = 0; i < qualTypes.length; i++ ) {
                if (isActiveType (qualTypes[i], searchDate)) {
                    qualList.add(qualTypes[i]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            log (TYPES_ERROR, LogType.ERROR);
        }   
     
        writeTypes ();
    }    

    /**
     * Returns true for any type and date, so each fetched type passes the checks in the type
     * passes.
     */
    private boolean isActiveType (DTSObject type, Date exportDate) {
        return true;
    }    
    
    /**
     * Writes the collected types in a fixed order: validators, kinds, property types, association
     * types, role types and qualifier types. A section's progress message is logged only when its
     * list is not empty. A failure inside any write propagates to the caller.
     */
    void writeTypes () throws Exception {
        if (valList.size()> 0) {
            log (WRITE_VALIDATORS, LogType.PROGRESS);
            for (int i = 0; i < valList.size(); i++) {
                writeValidator (valList.get(i));
            }
        }

        if (kindList.size()> 0) {
            log (WRITE_KINDS, LogType.PROGRESS);
            for (int i = 0; i < kindList.size(); i++) {
                writeKind (kindList.get(i));
            }
        }

        if (propList.size()> 0) {
            log (WRITE_PROPTYPES, LogType.PROGRESS);
            for (int i = 0; i < propList.size(); i++) {
                writePropType (propList.get(i));
            }
        }

        if (assnList.size()> 0) {
            log (WRITE_ASSNTYPES, LogType.PROGRESS);
            for (int i = 0; i < assnList.size(); i++) {
                writeAssnType (assnList.get(i));
            }
        }
        
        if (roleList.size()> 0) {
            log (WRITE_ROLETYPES, LogType.PROGRESS);
            for (int i = 0; i < roleList.size(); i++) {
                writeRoleType (roleList.get(i));
            }
        }
        
        if (qualList.size()> 0) {
            log (WRITE_QUALTYPES, LogType.PROGRESS);
            for (int i = 0; i < qualList.size(); i++) {
                writeQualType (qualList.get(i));
            }
        }        
    }  

    /**
     * Writes one validator definition: its basic identity, then its tooltip and error texts when
     * they are non-empty, then either its regex or its list of permitted values, depending on the
     * validation method.
     */
    void writeValidator (Validator validator) throws Exception {
        writer.println (VALIDATOR_DEF_START);
        
            writeBasic (validator);
        
            String str = validator.getToolTipText();                      
            if ((str != null) && (! str.equals(""))) {
                writer.println (TOOLTIP_START + encode(str) + TOOLTIP_END);
            }
            str = validator.getErrorMessage();                      
            if ((str != null) && (! str.equals(""))) {
                writer.println (ERROR_START + encode(str) + ERROR_END);
            }

            // Any failure reading the regex or the permitted values is logged. The closing
            // values and validator tags are still written.
            boolean inValues = false;
            try {
                // Any method other than REGEX is written as a list of permitted values.
                if (validator.getValidatorMethod() == Validator.ValidatorMethod.REGEX) { 
                    writer.println (REGEX_START + encode(validator.getRegex()) + REGEX_END); 
                } else { 
                    List<String> values = validator.getPermittedValues();
                    writer.println (VALUES_START);
                    inValues = true;
                    for (String value : values) {
                        writer.println (VALUE_START + encode(value) + VALUE_END); 
                    }
                    writer.println (VALUES_END);
                    inValues = false;
                }
            } catch (Exception ex) {
                if (inValues) { writer.println (VALUES_END); }
                ex.printStackTrace();
                log (TYPES_ERROR, LogType.ERROR);
            }
        
        writer.println(VALIDATOR_DEF_END);
    }  

    /**
     * Example: a reference kind opens as <kind reference="true">, followed by its namespace, name,
     * code and id lines.
     */
    void writeKind (Kind kind) throws Exception {
        writer.print (KIND_DEF_START);
            writer.print (REFERENCE_START + (kind.isReference()?"true":"false") + REFERENCE_END); 
        writer.println (">");
            writeBasic (kind);
        writer.println (KIND_DEF_END);
    }  

    /**
     * The type attribute is a one-letter code for what the property attaches to: C for concept, T
     * for term, N for namespace, V for version, S for subset and R for subset version. Any other
     * target, such as an authority, gets an empty value. Example: a term property type bound to
     * validator V1 opens as <proptype type="T" validator="V1">.
     */
    void writePropType (DTSPropertyType type) throws Exception {
        writer.print (PROP_TYPE_START);
            ModifiesItemType item = type.getAttachesTo();
            String s = "";
            if (item == ModifiesItemType.CONCEPT) { s = "C"; }
            else if (item == ModifiesItemType.TERM) { s = "T"; }
            else if (item == ModifiesItemType.NAMESPACE) { s = "N"; }
            else if (item == ModifiesItemType.VERSION) { s = "V"; }
            else if (item == ModifiesItemType.SUBSET) { s = "S"; }
            else if (item == ModifiesItemType.SUBSET_VERSION) { s = "R"; }
            writer.print (TYPE_START + s + TYPE_END);            
            // Resolves to the ValidatedItem overload, which prints only the attribute inside the
            // start tag that is still open.
            writeValidator (type);
        writer.println (">");
        writeBasic (type);
        writer.println (PROP_TYPE_END);
    }

    /**
     * Encodes the linked items as C for concepts, T for terms and S for anything else, and the
     * purpose as A for arbitrary, H for history and M for anything else. Example: a history
     * association between terms opens as <assntype type="T" purpose="H">. The inverse name follows
     * the basic elements.
     */
    void writeAssnType (AssociationType type) throws Exception {
        writer.print (ASSN_TYPE_START);
            String s = type.getItemsConnected().equals(ItemsConnected.CONCEPTS) ? "C" :
                                                                                  (type.getItemsConnected().equals(ItemsConnected.TERMS) ? "T" : "S");
            writer.print (TYPE_START + s + TYPE_END);
            s = type.getPurpose().equals(Purpose.ARBITRARY) ? "A" : 
                (type.getPurpose().equals(Purpose.HISTORY)?"H":"M");
            writer.println (PURPOSE_START + s + TYPE_END + ">");
        writeBasic (type);
            writer.println (INVERSE_START + encode(type.getInverseName()) + INVERSE_END);
        writer.println (ASSN_TYPE_END);
    }
    
    /**
     * Writes domain and range as kind names, encoded for use in attributes, followed by the role
     * type's basic identity.
     */
    void writeRoleType (DTSRoleType type) throws Exception {
        writer.print (ROLE_TYPE_START);
            writer.print (DOMAIN_START + encode(type.getDomainKind().getName()) + DOMAIN_END);
            writer.println (RANGE_START + encode(type.getRangeKind().getName()) + RANGE_END + ">");
        writeBasic (type);
        writer.println (ROLE_TYPE_END);
    }

    /**
     * The type attribute is a two-letter code. The first letter is the holder (C concept, T term,
     * N namespace, V version, S subset, R subset version) and the second is P for a property or A
     * for an association. Example: a term association qualifier gives type="TA". Any other target,
     * including an authority property, leaves the value empty.
     */
    void writeQualType (QualifierType type) throws Exception {
        writer.print (QUAL_TYPE_START);
            QualifiesItemType item = type.getQualifies();
            String s = "";
            if (item == QualifiesItemType.CONCEPT_PROPERTY) { s = "CP"; }
            else if (item == QualifiesItemType.TERM_PROPERTY) { s = "TP"; }
            else if (item == QualifiesItemType.NAMESPACE_PROPERTY) { s = "NP"; }
            else if (item == QualifiesItemType.VERSION_PROPERTY) { s = "VP"; }
            else if (item == QualifiesItemType.SUBSET_PROPERTY) { s = "SP"; }
            else if (item == QualifiesItemType.SUBSET_VERSION_PROPERTY) { s = "RP"; }
            else if (item == QualifiesItemType.CONCEPT_ASSOCIATION) { s = "CA"; }           
            else if (item == QualifiesItemType.TERM_ASSOCIATION) { s = "TA"; }           
            writer.print (TYPE_START + s + TYPE_END);
            writeValidator (type);
        writer.println (">");
        writeBasic (type);
        writer.println (QUAL_TYPE_END);
    }
  
    /**
     * Prints only a validator attribute, inside a start tag the caller has not yet closed. When no
     * validator is bound to the item, nothing is printed.
     */
    void writeValidator (ValidatedItem item) {
        Validator validator = queryMgr.getNamespaceQuery().getValidatorForItem (item);
        if (validator != null) {
            writer.print (VALIDATOR_START + encode(validator.getName()) + VALIDATOR_END);
        }
    }
    
    /**
     * Writes the identity lines shared by types and items. Property and qualifier types are placed
     * by the name of their container (namespace, subset or authority), and other objects by
     * namespace name.
     */
    void writeBasic (DTSObjectRef obj) throws Exception {
        if (obj instanceof DTSPropertyType) {
            writeContentAndName((DTSPropertyType)obj);
        } else if (obj instanceof QualifierType) {
            writeContentAndName((QualifierType)obj);
        } else {
            writeSpaceAndName (obj);
        }
        // The code is written only for DTSObjects with a non-empty code. It is printed with print,
        // so it shares a line with the id element that follows.
        if (obj instanceof DTSObject) {
            String code = ((DTSObject)obj).getCode();                  
            if ((code != null) && (! code.equals("")) ) {
                writer.print (CODE_START + encode(code) + CODE_END); 
            }
        }
        writer.println (ID_START + encode(obj.getId() + "") + ID_END);
    }
    
    /**
     * Finds the concepts in namespace id whose name matches the wildcard, up to Integer.MAX_VALUE
     * - 1, with the export status and the same snapshot as casd. The search uses a bare "concepts"
     * descriptor, and writeConcept later reads each hit again with the full casd. A failure,
     * including one thrown out of writeConcept, is logged and ends the concept pass, but the
     * concepts already written stay in the output.
     */
    void writeAllConcepts (int id, ConceptAttributeSetDescriptor casd) {
        ConceptAttributeSetDescriptor searchCasd = new ConceptAttributeSetDescriptor ("concepts");
        searchCasd.setSnapshotDate(casd.getSnapshotDate());

        DTSSearchOptions opts = new DTSSearchOptions (Integer.MAX_VALUE - 1, id, searchCasd);
        opts.setStatus(status);
            
        try {
            log (FETCH_CONCEPTS, LogType.PROGRESS);
            DTSConcept cons[] =queryMgr.getSearchQuery().findConceptsWithNameMatching("*", opts);
            writeConcepts (cons, casd);   
        } catch (Exception ex) {
            log (CONCEPTS_ERROR, LogType.ERROR);
            ex.printStackTrace();
        }
    }  

    /**
     * Logs the number of search hits before writing, as the argument of the WRITE_CONCEPTS
     * pattern.
     */
    void writeConcepts (DTSConcept cons[], ConceptAttributeSetDescriptor casd) throws Exception {
        log (MessageFormat.format(WRITE_CONCEPTS, cons.length));
        for (int i = 0; i < cons.length; i++) {
            writeConcept (cons[i], casd);
        }
    }  

    /**
     * Term counterpart of writeAllConcepts: a wildcard search with a bare "terms" descriptor, then
     * writeTerm reads each hit again with the full tasd.
     */
    void writeAllTerms (int id, TermAttributeSetDescriptor tasd) {
        TermAttributeSetDescriptor searchTasd = new TermAttributeSetDescriptor ("terms");
        searchTasd.setSnapshotDate(tasd.getSnapshotDate());

        TermSearchOptions opts = new TermSearchOptions (Integer.MAX_VALUE - 1, id, searchTasd);
        opts.setStatus(status);
            
        try {
            log (FETCH_TERMS, LogType.PROGRESS);
            Term terms[] =queryMgr.getTermSearchQuery().findTermsWithNameMatching("*", opts);
            writeTerms (terms, tasd);   
        } catch (Exception ex) {
            log (TERMS_ERROR, LogType.ERROR);
            ex.printStackTrace();
        }
    }  

    void writeTerms (Term terms[], TermAttributeSetDescriptor tasd) throws Exception {
        log (MessageFormat.format(WRITE_TERMS, terms.length));
        for (int i = 0; i < terms.length; i++) {
            writeTerm (terms[i], tasd);
        }
    }  
        
    /**
     * Writes one concept element: the root or plain start tag, identity and status. After reading
     * the concept again, it writes its synonyms, properties, and outgoing and incoming concept
     * associations. For Ontylog namespaces in a namespace export it also writes the kind, the
     * primitive flag, the defining concepts and the defining roles. A failure after the status
     * line is logged with the concept's name and the element is still closed; a failure before it
     * propagates.
     */
    private void writeConcept (DTSConcept con, 
        ConceptAttributeSetDescriptor casd) throws Exception {
        // Counted here, so a root is counted both as a root and as a concept.
        if (roots.contains(con)) {
            counts[NCRT]++;
                writer.println (ROOT_CONCEPT_START);
        } else {
            writer.println (CONCEPT_START);        
        }
            
        writeBasic(con);
        writer.println (STATUS_START + encode(con.getStatus() + "") + STATUS_END);
        boolean isWriteAttrs = true;

        counts[NC]++;
        
        try {
            // Read from the cached map with the concept's own namespace id.
            NamespaceType nsType = getNamespaceType(con.getNamespaceId());
            
            // Refresh con.
        
            casd.setSnapshotDate((con.getSnapshotDate() == versionDate ) ? searchDate : con.getSnapshotDate());
            // The line above compares dates by reference. When the concept holds the very Date
            // object kept in versionDate, searchDate is used instead, and that is null for a
            // working version; any other date, even an equal one, is used as it is. casd is
            // shared, so this also changes the snapshot used for later concepts.
            con = refreshConcept(con, casd);
        
            // Write Synonyms
        
            Synonym syns[] = con.getFetchedSynonyms();
        
            // Synonyms are written as forward synonyms. writeSynonym adds the concept end only
            // when the concept lies outside spaceid.
            for (int i = 0; i < syns.length; i++) {
                if (isWriteAttrs || argMap.containsKey(syns[i].getAssociationType())) {
                    counts[NCS]++;
                    writeSynonym(syns[i], false);
                }
            }
           
            DTSProperty props[] = con.getFetchedProperties();      
        
            for (int i = 0; i < props.length; i++) {
                if (isWriteAttrs || argMap.containsKey(props[i].getPropertyType())) {
                    counts[NCP]++;
                    writeProperty (props[i], null, NCPQ);
                }
            }

            // Write Concept Associations
        
            ConceptAssociation assns[] = con.getFetchedConceptAssociations();
        
            for (int i = 0; i < assns.length; i++) {               
                if (isWriteAttrs || argMap.containsKey(assns[i].getAssociationType())) {  
                    counts[NCA]++;
                    writeAssociation(assns[i], false, NCAQ);
                }
            }
        
            // Write Concept Inverse Associations
        
            assns = con.getFetchedInverseConceptAssociations();
        
            for (int i = 0; i < assns.length; i++) {                
                if (isWriteAttrs || argMap.containsKey(assns[i].getAssociationType())) {  
                    counts[NCIA]++;
                    writeAssociation(assns[i], true, NCIAQ);
                }   
            }
        
            // Only Ontylog and Ontylog extension namespaces carry kinds and definitions, and only
            // in a namespace export. The casts to OntylogConcept below depend on that namespace
            // type.
            if (isWriteSpace && (nsType.equals(NamespaceType.ONTYLOG) ||
                                 nsType.equals(NamespaceType.ONTYLOG_EXTENSION))) {
                // Write kind
            
                writer.print (KIND_START);
            
                Kind kind = ((OntylogConcept)con).getFetchedKind();
                // A missing kind is written as the name of Kind.NO_KIND, not as an empty element.
                if (kind == null) { kind = Kind.NO_KIND; }          
                writer.print(kind.getName());

                writer.println (KIND_END);
                if (((OntylogConcept)con).getFetchedPrimitive()) {
                    writer.println(PRIMITIVE);
                } else {
                    writer.println(DEFINED);
                }
            
                OntylogConcept cons[] = ((OntylogConcept)con).getFetchedDefiningConcepts();
                for (int i = 0; i < cons.length; i++) {
                    writeDefConcept(cons[i]);
                }  
            
                DTSRole roles[] = ((OntylogConcept)con).getFetchedDefiningRoles();
                for (int i = 0; i < roles.length; i++) {
                    // con is null, so defining roles carry no from block; the enclosing concept is
                    // the source.
                    writeRole(roles[i], null, true);
                }

            }        
        } catch (Exception ex) {
            log (MessageFormat.format(CONCEPT_ERROR,con.getName()), LogType.ERROR);
            ex.printStackTrace();
        }
        // Written even after a logged failure, so the concept element stays balanced.
        writer.println (CONCEPT_END);
    }
        
    /**
     * Writes one term element. Unlike a concept, a term writes its properties before its synonyms.
     * Only synonyms whose concept lies outside the exported namespace are written here, counted as
     * inverse synonyms; the others are left to the element of their concept.
     */
    void writeTerm (Term term, TermAttributeSetDescriptor tasd) throws Exception {
        writer.println (TERM_START);
        
        writeBasic(term);
        writer.println (STATUS_START + encode(term.getStatus() + "") + STATUS_END);
        boolean isWriteAttrs = true;

        counts[NT]++;
        
        try {
            // Same snapshot rule as for concepts: compared by reference against versionDate, with
            // searchDate taking its place.
            tasd.setSnapshotDate((term.getSnapshotDate() == versionDate ) ? searchDate : term.getSnapshotDate());
            term = refreshTerm(term, tasd);
        
            // Write properties
        
            DTSProperty props[] = term.getFetchedProperties();      
        
            for (int i = 0; i < props.length; i++) {
                if (isWriteAttrs || argMap.containsKey(props[i].getPropertyType())) {
                    counts[NTP]++;
                    writeProperty (props[i], null, NTPQ);
                }
            }

            // Write External Synonyms
        
            Synonym syns[] = term.getFetchedSynonyms();
        
            for (int i = 0; i < syns.length; i++) {
                if (isWriteAttrs || argMap.containsKey(syns[i].getAssociationType())) {  
                    // A synonym whose concept is in the exported namespace is skipped here,
                    // because writeConcept writes the fetched synonyms of that concept.
                    if (syns[i].getConcept().getNamespaceId() != spaceid) {
                        counts[NTIS]++;
                        writeSynonym(syns[i], true);
                    }
                }
            }
        
            // Write Term Associations
        
            TermAssociation assns[] = term.getFetchedTermAssociations();
        
            for (int i = 0; i < assns.length; i++) {               
                if (isWriteAttrs || argMap.containsKey(assns[i].getAssociationType())) {  
                    counts[NTA]++;
                    writeAssociation(assns[i], false, NTAQ);
                }
            }
        
            // Write Term Inverse Associations
        
            assns = term.getFetchedInverseTermAssociations();
        
            for (int i = 0; i < assns.length; i++) {                
                if (isWriteAttrs || argMap.containsKey(assns[i].getAssociationType())) {  
                    counts[NTIA]++;
                    writeAssociation(assns[i], true, NTIAQ);
                }   
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            log (MessageFormat.format(TERM_ERROR, term.getName()), LogType.ERROR);
        }   
        
        writer.println (TERM_END);
    }
   
    /**
     * Runs over each type in propList, so in a namespace export concept and term property types
     * get a pass for outside holders, and namespace and version types get one for all their
     * values.
     */
    private void writeContentAndNonLocalProperties (ContentVersion version) {
        log (WRITE_NL_PROPS, LogType.PROGRESS);
        for (int i = 0; i < propList.size(); i++) {
            writeNonLocalProperties (propList.get(i), version);
        }
    }
    
    /**
     * Writes the values of one property type, chosen by what the type attaches to. For concepts
     * and terms it searches with content id -1, keeps hits whose namespace differs from spaceid,
     * and reads them again with a descriptor that holds only this type. For namespaces, versions,
     * subsets and subset versions it also writes the exported container's own values, with no
     * from-object. Types with BIG values are skipped with a log message.
     */
    private void writeNonLocalProperties (DTSPropertyType ptype, ContentVersion version) {
        // BIG values are not exported. The type is named in the log and nothing is written for it.
        if (ptype.getValueSize().equals(PropertyValueSize.BIG)) {
            log (MessageFormat.format(BIG_PROP_ERROR, ptype.getName()));
            return;
        }
        
        try {
            if (ptype.getAttachesTo().equals(ModifiesItemType.CONCEPT))      
            {
                DTSSearchOptions sopts = new DTSSearchOptions ();
            
                sopts.setStatus(status);
                sopts.setLimit(Integer.MAX_VALUE - 1);

                ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor (ptype.getName(), Integer.MAX_VALUE - 1);
                casd.setSnapshotDate(searchDate);
                sopts.setAttributeSetDescriptor(casd);
                // Hits are not limited by namespace here. The spaceid check below drops the ones
                // the concept pass already wrote.
                sopts.setContentId(-1);

                DTSConcept cons[] = queryMgr.getSearchQuery().findConceptsWithPropertyMatching (ptype, "*", sopts);
            
                // Added after the search has used casd, so it affects only the refresh below, and
                // the fetched properties there are values of ptype.
                casd.addPropertyType(ptype);
            
                for (int i = 0; i < cons.length; i++) {  
                    // Concepts in the exported namespace already wrote these values inside their
                    // own elements.
                    if (cons[i].getNamespaceId() != spaceid) {
                        cons[i] = refreshConcept(cons[i], casd);
                        DTSProperty props[] = cons[i].getFetchedProperties();
                        for (int j = 0; j < props.length; j++) {
                            counts[NCP]++;
                            writeProperty (props[j], cons[i], NCPQ);
                        }
                    }
                }
            } else if (ptype.getAttachesTo().equals(ModifiesItemType.TERM))      
            {
                TermSearchOptions topts = new TermSearchOptions ();
            
                topts.setStatus(status);
                topts.setLimit(Integer.MAX_VALUE - 1);

                TermAttributeSetDescriptor tasd = new TermAttributeSetDescriptor (ptype.getName(), Integer.MAX_VALUE - 1);
                tasd.setSnapshotDate(searchDate);
                topts.setAttributeSetDescriptor(tasd);
                topts.setNamespaceId(-1);

                Term terms[] = queryMgr.getTermSearchQuery().findTermsWithPropertyMatching (ptype, "*", topts);
            
                tasd.addPropertyType(ptype);
            
                for (int i = 0; i < terms.length; i++) {
                    if (terms[i].getNamespaceId() != spaceid) { 
                        terms[i] = refreshTerm(terms[i], tasd);
                        DTSProperty props[] = terms[i].getFetchedProperties();
                        for (int j = 0; j < props.length; j++) {
                            counts[NTP]++;
                            writeProperty (props[j], terms[i], NTPQ);
                        }
                    }
                }
            } else if (ptype.getAttachesTo().equals(ModifiesItemType.NAMESPACE))
            {
                NamespaceSearchOptions nopts = new NamespaceSearchOptions ();
            
                nopts.setLimit(Integer.MAX_VALUE - 1);
                nopts.setSnapshotDate(searchDate);

                NamespaceAttributeSetDescriptor nasd = new NamespaceAttributeSetDescriptor (ptype.getName(), Integer.MAX_VALUE - 1);
                nasd.addPropertyType(ptype);
                nopts.setAttributeSetDescriptor(nasd);
            
                Namespace spaces[] = queryMgr.getNamespaceQuery().findNamespacesWithPropertyMatching 
                    (ptype, "*", nopts);
            
                // Each namespace holding the type is scanned. Properties of any other type that
                // come back are reported as warnings and not written.
                for (Namespace spc: spaces) {                   
                    DTSProperty props[] = spc.getFetchedProperties();
                    for (int j = 0; j < props.length; j++) {
                        if (props[j].getPropertyType().equals(ptype)) {
                            counts[NNP]++;
                            // The exported namespace's own values get no from-object. Other
                            // namespaces' values name their namespace.
                            writeProperty (props[j], (spc.getId() == spaceid)?null:spc, NNPQ);
                        } else {
                            log ("Incorrect Property Namespace " + props[j].getPropertyType().getContentId() + " returned for '" + ptype.getName() + "'.",
                            LogType.WARNING);
                        }
                    }
                }
            } else if (ptype.getAttachesTo().equals(ModifiesItemType.VERSION))      
            {
                VersionSearchOptions vopts = new VersionSearchOptions ();
            
                vopts.setLimit(Integer.MAX_VALUE - 1);
                vopts.setSnapshotDate(searchDate);

                VersionAttributeSetDescriptor vasd = new VersionAttributeSetDescriptor (ptype.getName(), Integer.MAX_VALUE - 1);
                vasd.addPropertyType(ptype);
                vopts.setAttributeSetDescriptor(vasd);
            
                ContentVersion versions[] = queryMgr.getNamespaceQuery().findVersionsWithPropertyMatching 
                    (ptype, "*", vopts);
            
                // Example: exporting version v2 of namespace 5, a value on namespace 5 v1 is
                // skipped, one on namespace 5 v2 is written with no pointer, and one on namespace
                // 7 v1 is written with from_namespace and from_version.
                for (ContentVersion ver: versions) {
                    DTSProperty props[] = ver.getFetchedProperties();
                    for (int j = 0; j < props.length; j++) {
                        if (props[j].getPropertyType().equals(ptype)) {
                            // Skip other versions of the local namespace
                            if ((ver.getContentId() != spaceid) || (ver.equals(version))) {
                                counts[NNVP]++;
                                // The exported version gets no version pointer
                                writeProperty (props[j], (ver.equals(version))?null:ver, NNVPQ);
                            }
                        } else {
                            log ("Incorrect Version Property Namespace " + props[j].getPropertyType().getContentId() +
                                 " returned for '" +
                                 ptype.getName() + "'.",
                                 LogType.WARNING);
                        }
                    }
                }

            } else if (ptype.getAttachesTo().equals(ModifiesItemType.SUBSET))      
            {
               // Same rules as for namespaces, keyed on subid. In a namespace export subid is -1,
               // so the subset's own values are written with a from_subset element.
               SubsetSearchOptions sopts = new SubsetSearchOptions ();
            
                sopts.setLimit(Integer.MAX_VALUE - 1);
                sopts.setSnapshotDate(searchDate);

                SubsetDescriptor sd = new SubsetDescriptor (ptype.getName(), Integer.MAX_VALUE - 1);
                sd.addPropertyType(ptype);
                sopts.setDescriptor(sd);
            
                Subset subsets[] = queryMgr.getSubsetQuery().findSubsetsWithPropertyMatching 
                    (ptype, "*", sopts);
            
                for (Subset ss: subsets) {  
                    DTSProperty props[] = ss.getFetchedProperties();
                    for (int j = 0; j < props.length; j++) {
                        if (props[j].getPropertyType().equals(ptype)) {
                            counts[NSP]++;
                            writeProperty (props[j], (ss.getId() == subid)?null:ss, NSPQ);
                        } else {
                            log ("Incorrect Property Subset " + props[j].getPropertyType().getContentId() +
                                 " returned for '" +
                                 ptype.getName() + "'.",
                            LogType.WARNING);
                        }
                    }
                }            
            } else if (ptype.getAttachesTo().equals(ModifiesItemType.SUBSET_VERSION))      
            {
                VersionSearchOptions vopts = new VersionSearchOptions ();
            
                vopts.setLimit(Integer.MAX_VALUE - 1);
                vopts.setSnapshotDate(searchDate);

                VersionAttributeSetDescriptor vasd = new VersionAttributeSetDescriptor (ptype.getName(), Integer.MAX_VALUE - 1);
                vasd.addPropertyType(ptype);
                vopts.setAttributeSetDescriptor(vasd);
            
                ContentVersion versions[] = queryMgr.getSubsetQuery().findVersionsWithPropertyMatching 
                    (ptype, "*", vopts);
            
                for (ContentVersion ver: versions) {
                    DTSProperty props[] = ver.getFetchedProperties();
                    for (int j = 0; j < props.length; j++) {
                        if (props[j].getPropertyType().equals(ptype)) {
                            // Skip other versions of the local subset
                            if ((ver.getContentId() != subid) || (ver.equals(version))) {
                                counts[NSVP]++;
                                // The exported version gets no version pointer
                                writeProperty (props[j], (ver.equals(version))?null:ver, NSVPQ);
                            }
                        } else {
                            log ("Incorrect Version Property Subset " + props[j].getPropertyType().getContentId() +
                                 " returned for '" +
                                 ptype.getName() + "'.",
                                 LogType.WARNING);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // One failing property type is logged by name, and the loop in
            // writeContentAndNonLocalProperties moves on to the next.
            log (MessageFormat.format(PROP_ERROR, ptype.getName()), LogType.ERROR);
            ex.printStackTrace();
        }
    }
    
    /**
     * Runs only on the namespace path, over each type in assnList, after the local items have been
     * written.
     */
    private void writeNonLocalAssociations (ContentVersion version) {
        log (WRITE_NL_ASSNS, LogType.PROGRESS);
        for (int i = 0; i < assnList.size(); i++) {
            writeNonLocalAssociations (assnList.get(i), version);
        }
    }
        
    /**
     * Writes associations of type atype whose source and target both lie outside the exported
     * namespace. Links from outside into the namespace were already written as inverse
     * associations of their targets, and links whose source is inside went out with that source.
     * Term association types search terms, concept association types search concepts, and any
     * other type is treated as a synonym type. A failure is logged by type name, and the next type
     * is tried.
     */
    private void writeNonLocalAssociations (AssociationType atype, ContentVersion version) {
        try {
            if (atype.getItemsConnected().equals(ItemsConnected.TERMS))
            {             
                TermSearchOptions topts = new TermSearchOptions ();
            
                topts.setStatus(status);
                topts.setLimit(Integer.MAX_VALUE - 1);

                TermAttributeSetDescriptor tasd = new TermAttributeSetDescriptor (atype.getName(), Integer.MAX_VALUE - 1);
                tasd.setSnapshotDate(searchDate);
                topts.setAttributeSetDescriptor(tasd);
                // The results are filtered by namespace after the search, not by this option.
                topts.setNamespaceId(-1);

                Term terms[] = queryMgr.getTermSearchQuery().findTermsWithTermAssociationMatching(atype, "*", topts);
            
                // Added after the search, so the refresh below fetches exactly this association
                // type.
                tasd.addTermAssociationType(atype);
            
                for (int i = 0; i < terms.length; i++) {
                    if (terms[i].getNamespaceId() != spaceid) {
                        terms[i] = refreshTerm(terms[i], tasd);
                    
                        // Only external Associations
                    
                        Association assns[] = terms[i].getFetchedTermAssociations();
                        for (int j = 0; j < assns.length; j++) {
                            // A link from an outside term to a term inside the namespace is
                            // skipped here; that term wrote it as an inverse association.
                            if (((TermAssociation)assns[j]).getToTerm().getNamespaceId() != spaceid) {
                                counts[NTA]++;
                                writeAssociation((QualifiedAssociation)assns[j], false, NTAQ);
                            }
                        }
                    }
                }
            } else {
            
                DTSSearchOptions sopts = new DTSSearchOptions ();
            
                sopts.setStatus(status);
                sopts.setLimit(Integer.MAX_VALUE - 1);

                ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor (atype.getName(), Integer.MAX_VALUE - 1);
                casd.setSnapshotDate(searchDate);

                // Synonym types reach the else branch below. Concept association types use the
                // concept association search.
                if (atype.getItemsConnected().equals(ItemsConnected.CONCEPTS))
                {   
                    sopts.setAttributeSetDescriptor(casd);
                    sopts.setContentId(-1);

                    DTSConcept cons[] = queryMgr.getSearchQuery().findConceptsWithConceptAssociationMatching
                        (atype, "*", sopts);
                
                    casd.addConceptAssociationType(atype);
                
                    for (int i = 0; i < cons.length; i++) {
                        if (cons[i].getNamespaceId() != spaceid) {
                            cons[i] = refreshConcept(cons[i], casd);

                            // Only write non-local Associations
                            Association assns[] = cons[i].getFetchedConceptAssociations();
                        
                            for (int j = 0; j < assns.length; j++) { 
                                // A target inside the namespace means the link was written there
                                // as an inverse association.
                                if (((ConceptAssociation)assns[j]).getToConcept().getNamespaceId() != spaceid) {
                                    counts[NCA]++;
                                    writeAssociation((QualifiedAssociation)assns[j], false, NCAQ);
                                }
                            }
                        }
                    }
                } else
                {    
                    sopts.setAttributeSetDescriptor(casd);
                    sopts.setContentId(-1);

                    DTSConcept cons[] = queryMgr.getSearchQuery().findConceptsWithSynonymMatching(atype, "*", sopts);
                
                    casd.addSynonymType(atype);
                
                    for (int i = 0; i < cons.length; i++) {
                        if (cons[i].getNamespaceId() != spaceid) {
                            cons[i] = refreshConcept(cons[i], casd);

                            // Only external Synonyms
                        
                            Association assns[] = cons[i].getFetchedSynonyms();
                            for (int j = 0; j < assns.length; j++) {
                                // Keeps synonyms where both the concept and the term lie outside
                                // the namespace. A synonym whose term is inside was written by
                                // writeTerm as an inverse synonym.
                                if (((Synonym)assns[j]).getTerm().getNamespaceId() != spaceid) {
                                    counts[NCS]++;
                                    writeSynonym((Synonym)assns[j], false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            log (MessageFormat.format(ASSN_ERROR, atype.getName()), LogType.ERROR);
            ex.printStackTrace();
        }
    }
    
    /**
     * Chooses which ends of the synonym to name, after writeAssn writes its type.
     */
    private void writeSynonym (Synonym syn, boolean inverse) {
        Term term = null;
        DTSConcept con = null;
        // The concept end is written for an inverse synonym, or when the concept lies outside
        // spaceid.
        if (inverse || (spaceid != syn.getConcept().getNamespaceId())) {
            con = syn.getConcept();
        }
        // The term end is written for a forward synonym, or when the term lies outside spaceid.
        // Example: exporting namespace 5, a forward synonym from a concept in 5 to a term in 5
        // names only the term.
        if ((! inverse) || (spaceid != syn.getTerm().getNamespaceId())) {
            term = syn.getTerm();
        }
        
        writer.println (SYN_START);
        writeAssn(syn, con, term);
        if (syn.isPreferred()) {
            writer.println (PREFERRED);
        }
        
        writer.println (SYN_END);
    }

    /**
     * Writes one property value. When obj is null the value belongs to the element being written.
     * Otherwise the from lines identify the holder according to the type's attach target:
     * namespace, name and, for terms, code for concepts and terms; namespace for namespaces;
     * namespace and version for versions; subset for subsets; subset and version for subset
     * versions. Any other target writes no from block, and qualifiers are counted under qidx.
     */
    private void writeProperty (DTSProperty prop, PropertiedItem obj, int qidx) throws Exception {
        writer.println (PROP_START);
        
        writeContentAndName(prop.getPropertyType());
        writer.println (PROP_VALUE_START + encode(prop.getValue()) + PROP_VALUE_END); 
    
        if (obj != null) {
            switch (prop.getPropertyType().getAttachesTo()) {
                case CONCEPT:case TERM:
                    writer.print (FROM_SPACE_START + encode(getNamespaceName(((PropertiedObject)obj).getNamespaceId())) + FROM_SPACE_END);
                    writer.println (FROM_NAME_START + encode(((PropertiedObject)obj).getName()) + FROM_NAME_END);
                    // Only terms add a code line, since a term's name alone is written without it.
                    if (obj instanceof Term) {
                        writer.println (FROM_CODE_START + encode(((Term)obj).getCode()) + FROM_CODE_END);
                    }
                    break;
                case NAMESPACE:
                    writer.println (FROM_SPACE_START + encode(((Namespace)obj).getName()) + FROM_SPACE_END);
                    break;
                case VERSION:
                    writer.println (FROM_SPACE_START + encode(getNamespaceName(((ContentVersion)obj).getContentId()))
                        + FROM_SPACE_END);
                    writer.println (FROM_VERSION_START + encode(((ContentVersion)obj).getName()) + FROM_VERSION_END);
                    break;
                case SUBSET:
                    writer.println (FROM_SUBSET_START + encode(((Subset)obj).getName()) + FROM_SUBSET_END);
                    break;
                case SUBSET_VERSION:
                    writer.print (FROM_SUBSET_START +
                        encode(getSubsetName(((ContentVersion)obj).getContentId())) + FROM_SUBSET_END);
                    writer.println (FROM_VERSION_START + encode(((ContentVersion)obj).getName()) + FROM_VERSION_END);
                    break;
            }
        }
    
        DTSQualifier quals[] = prop.getFetchedQualifiers();
        
        for (int i = 0; i < quals.length; i++) {
            writeQualifier (quals[i], qidx);
        }
        
        writer.println (PROP_END);
    }

    /**
     * In a namespace export both ends are written. Otherwise only the far end is: the source for
     * an inverse association and the target for a forward one.
     */
    private void writeAssociation (QualifiedAssociation assn, boolean inverse, int qidx) throws Exception {
        DTSObject from = null, to = null;
        if (assn instanceof ConceptAssociation) {
            if (isWriteSpace || inverse) {
                from = ((ConceptAssociation)assn).getFromConcept();
            }
            if (isWriteSpace || (! inverse)) {
                to = ((ConceptAssociation)assn).getToConcept();
            }
        } else {
            if (isWriteSpace || inverse) {
                from = ((TermAssociation)assn).getFromTerm();
            }
            if (isWriteSpace || (! inverse)) {            
                to = ((TermAssociation)assn).getToTerm();
            }            
        }
        // from is set whenever inverse is true, by the branches above. An inverse link whose
        // source is in the exported namespace is dropped, because its forward side is written with
        // that source.
        if (inverse && (spaceid == from.getNamespaceId())) {
            return;
        }
            
        writer.println (ASSN_START);
        writeAssn((Association)assn, from, to);
    
        DTSQualifier quals[] = assn.getFetchedQualifiers();
        
        for (int i = 0; i < quals.length; i++) {
            writeQualifier (quals[i], qidx);
        }       
        writer.println (ASSN_END);
    }
   
    /**
     * Writes the association type's namespace and name, then from and to blocks for whichever ends
     * are non-null. Term ends also get a code line.
     */
    private void writeAssn (Association assn, DTSObject from, DTSObject to) {
        writeSpaceAndName(assn.getAssociationType());
    
        if (from != null) {
            writer.print (FROM_SPACE_START + encode(getNamespaceName(from.getNamespaceId())) + FROM_SPACE_END);
            writer.println (FROM_NAME_START + encode(from.getName()) + FROM_NAME_END);
            if (from instanceof Term) {
                writer.println (FROM_CODE_START + encode(((Term)from).getCode()) + FROM_CODE_END);
            }
        }

        if (to != null) {
            writer.print (TO_SPACE_START + encode(getNamespaceName(to.getNamespaceId())) + TO_SPACE_END);
        
            writer.println (TO_NAME_START + encode(to.getName()) + TO_NAME_END);
            if (to instanceof Term) {
                writer.println (TO_CODE_START + encode(((Term)to).getCode()) + TO_CODE_END);
            }
        }
    }
    
    /**
     * Writes a role or a defining role. When con is given it becomes the from block, and the
     * target concept is named in either case.
     */
    private void writeRole (DTSRole role, OntylogConcept con, boolean defining) 
                                throws Exception {
        // Defining and plain roles are counted separately. Only the defining count appears in the
        // summary.
        counts[defining ? NCDR : NCR]++;
        
        DTSObject to = role.getValueConcept();
        
        writer.println (defining ? DEF_ROLE_START : ROLE_START);
        writeSpaceAndName(role.getRoleType());

        if (con != null) {
            writer.print(FROM_SPACE_START + encode(getNamespaceName(con.getNamespaceId())) + FROM_SPACE_END);
            
            writer.print (FROM_NAME_START + encode(con.getName()) + FROM_NAME_END);
        }
        writer.print(TO_SPACE_START + encode(getNamespaceName(to.getNamespaceId())) + TO_SPACE_END);

        writer.println (TO_NAME_START + encode(to.getName()) + TO_NAME_END);
        
        RoleModifier mod = role.getRoleModifier();
        writer.println (MODIFIER_START + mod + MODIFIER_END);
        
        int grp = role.getGroupNum();
        // Group 0 is left out, so the group element appears only for grouped roles. Example: group
        // 2 gives <group>2</group>.
        if (grp != 0) {
            writer.println (GROUP_START + grp + GROUP_END);
        }
        writer.println (defining ? DEF_ROLE_END : ROLE_END);
    }    

    /**
     * Counts and writes a reference to a defining concept as namespace and name only.
     */
    private void writeDefConcept (OntylogConcept con) {
        counts[NCDC]++;
        writer.println (DEF_CONCEPT_START);
        writeSpaceAndName(con);
        writer.println (DEF_CONCEPT_END);
    }    

    private void writeSuperconcept (OntylogConcept con) {
        counts[NCSUP]++;
        writer.println (SUPERCONCEPT_START);
        writeSpaceAndName(con);
        writer.println (SUPERCONCEPT_END);
    }    

    private void writeSubconcept (OntylogConcept con) {
        counts[NCSUB]++;
        writer.println (SUBCONCEPT_START);
        writeSpaceAndName(con);
        writer.println (SUBCONCEPT_END);
    }    
    
    /**
     * Counts the qualifier under qidx, the index supplied by the property or association that
     * holds it. The start tag and the value are printed on one line before the closing tag.
     */
    private void writeQualifier (DTSQualifier qual, int qidx) throws Exception {
        counts[qidx]++;
        writer.print (QUALIFIER_START);
        writeContentAndName(qual.getQualifierType());
        writer.print (QUAL_VALUE_START + encode(qual.getValue()) + QUAL_VALUE_END);
        writer.println (QUALIFIER_END);
    }

    /**
     * Fetches the concept again by id in its namespace with casd. The returned object carries the
     * attributes casd asks for, and the write methods read them through the getFetched methods. A
     * DTSException is left to the caller's catch.
     */
    private DTSConcept refreshConcept (DTSConcept con, ConceptAttributeSetDescriptor casd) throws DTSException {
         return queryMgr.getSearchQuery().findConceptById(con.getId(), con.getNamespaceId(), casd);
    }
    
    /**
     * Term counterpart of refreshConcept, with the same contract.
     */
    private Term refreshTerm (Term term, TermAttributeSetDescriptor tasd) throws DTSException{
          return queryMgr.getTermSearchQuery().findTermById(term.getId(), term.getNamespaceId(), tasd);
    }
    
    /**
     * Maps the attach target to its container. Authority, version, subset and subset version map
     * to their own values, and any other target, such as concept, term or namespace, maps to
     * NAMESPACE.
     */
    private ContentType getContentType (DTSPropertyType ptype) {
        ModifiesItemType type = ptype.getAttachesTo();
        if (type == ModifiesItemType.AUTHORITY) {return ContentType.AUTHORITY;}
        if (type == ModifiesItemType.VERSION) {return ContentType.VERSION;}
        if (type == ModifiesItemType.SUBSET) {return ContentType.SUBSET;}
        if (type == ModifiesItemType.SUBSET_VERSION) {return ContentType.SUBSET_VERSION;}
        return ContentType.NAMESPACE;
    }
        
    /**
     * Same mapping for qualifiers. Anything that is not an authority, version, subset or
     * subset-version property counts as belonging to a namespace.
     */
    private ContentType getContentType (QualifierType qtype) {
        QualifiesItemType type = qtype.getQualifies();
        if (type == QualifiesItemType.AUTHORITY_PROPERTY) {return ContentType.AUTHORITY;}
        if (type == QualifiesItemType.VERSION_PROPERTY) {return ContentType.VERSION;}
        if (type == QualifiesItemType.SUBSET_PROPERTY) {return ContentType.SUBSET;}
        if (type == QualifiesItemType.SUBSET_VERSION_PROPERTY) {return ContentType.SUBSET_VERSION;}
        return ContentType.NAMESPACE;
    }
        
    /**
     * id is a container id. Versions therefore share the namespace lookup and subset versions the
     * subset lookup, and authorities are named by their cached description.
     */
    private String getContentName (int id, ContentType content) throws Exception {
        switch (content) {
            case AUTHORITY: return getAuthorityName(id);
            case NAMESPACE: case VERSION: return getNamespaceName(id);
            case SUBSET: case SUBSET_VERSION: return getSubsetName(id);		
        }
        return null;
    }
        
    /**
     * Writes the content and name lines for a property type, naming its container through
     * getContentType and getContentName.
     */
    private void writeContentAndName (DTSPropertyType ptype) throws Exception {
        writeContentAndName(getContentName (ptype.getContentId(), getContentType(ptype)), ptype.getName());
    }
 
    private void writeContentAndName (QualifierType qtype) throws Exception {
        writeContentAndName(getContentName (qtype.getContentId(), getContentType(qtype)), qtype.getName());
    }

    /**
     * A null container name is written as an empty element, because encode turns null into an
     * empty string.
     */
    private void writeContentAndName (String contentName, String objName) {
        writer.println (CONTENT_START + encode(contentName) + CONTENT_END);
        writer.println (NAME_START + encode(objName) + NAME_END);
    }


    /**
     * Uses the object's content id as a namespace id, so it suits only objects that belong to a
     * namespace present in spaceMap.
     */
    private void writeSpaceAndName (DTSObjectRef obj) {
        writer.println (NAMESPACE_START + encode(getNamespaceName(obj.getContentId())) + NAMESPACE_END);
        writer.println (NAME_START + encode(obj.getName()) + NAME_END);
    }
    
    /**
     * A working version has no fixed release snapshot, so it yields null. Any other version yields
     * its release date.
     */
    private Date getSearchSnapshotDate (ContentVersion version) {
        return version.isWorkingVersion() ? null : version.getReleaseDate();
    }

    /**
     * Called once per writeXML call, before anything is logged.
     */
    private void logInit () {
        startTime = (new Date()).getTime();
    }

    private void log (String mess) {
        log(mess, null);
    }

    /**
     * Example: log("x", LogType.ERROR) writes "ERROR: x" followed by two spaces and the elapsed
     * time, such as "0::00:07". With a null type the message is written on its own.
     */
    private void log (String mess, LogType type) {
        StringBuffer sb = new StringBuffer ();
        if (type == null) {
            sb.append (mess);
        } else {
            switch (type) {
                case ERROR: sb.append("ERROR: "+mess); break;
                case WARNING: sb.append("WARNING: "+mess); break;
                case PROGRESS: sb.append(mess); break;
            }
        }
        // Only typed messages get a timestamp. That is why the summary lines, which are logged
        // untyped, carry none.
        if (type != null) {
            sb.append("  ");
            sb.append(getElapsedTime());
        }
        logger.println(sb.toString());
    }
    
    /**
     * Formats the time since logInit as hours, "::", minutes, ":" and seconds. Example: 3,725,000
     * ms is 3,725 s, which gives 1 hour, 2 minutes and 5 seconds and prints "1::02:05".
     */
    private String getElapsedTime() {
        StringBuffer sb = new StringBuffer();
        long time = (new Date()).getTime() - startTime;
        
        sb.append (time/1000/3600);
        sb.append ("::");
        // Adding 100 and then dropping the first digit pads the value to two digits: 7 becomes
        // "107" and then "07".
        sb.append(new Long(100+(time/1000)%3600/60).toString().substring(1));
        sb.append (":");
        sb.append(new Long(100+(time/1000)%60).toString().substring(1));
                    
        return sb.toString();
    }
    
    /**
     * Escapes the five XML special characters for element text and attribute values.
     */
    private String encode (String s) {
        if (s == null) { return ""; }
        // "&" must be escaped first. If it ran after the other replacements, the "&" they insert
        // would be escaped again, and "<" would come out as "&amp;lt;" instead of "&lt;".
        s = replace (s, "&", "&amp;");
        s = replace (s, "<", "&lt;");
        s = replace (s, ">", "&gt;");
        s = replace (s, "\"", "&quot;");
        s = replace (s, "'", "&apos;");
        return s;
    }
        
    /**
     * Replaces every occurrence of c in str with r. Each match is cut out as one character
     * (substring(p+1)), so c must be exactly one character long. The next search starts at p+1,
     * inside the inserted r, so r must not contain c after its first character or the loop never
     * ends. Example: replace("a&b", "&", "&amp;") gives "a&amp;b"; the search resumes at index 2,
     * finds no "&" in "amp;b", and stops.
     */
    private String replace (String str, String c, String r) {
        for (int p = -1; (p = str.indexOf(c, p+1)) >= 0; ) {
            str = str.substring(0, p) + r + str.substring(p+1);
        }
        return str;
    }    
}
