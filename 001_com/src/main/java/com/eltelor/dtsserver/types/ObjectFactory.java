package com.eltelor.dtsserver.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
Java content interface and Java element interface 
generated in the com.eltelor.dtsserver.types package. 
<p>An ObjectFactory allows you to programatically 
construct new instances of the Java representation 
for XML content. The Java representation of XML 
content can consist of schema derived interfaces 
and classes representing the binding of schema 
type definitions, element declarations and model 
groups.  Factory methods for each of these are 
provided in this class.

 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.eltelor.dtsserver.types
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TTermAttributeSetDescriptor }
     * 
     */
    public TTermAttributeSetDescriptor createTTermAttributeSetDescriptor() {
        // Each no-argument create method returns a new instance on every call, and nothing is
        // cached or shared between calls. Because the class carries @XmlRegistry, a JAXBContext
        // built for this package finds the types through these methods. A class that should be
        // bound by package name needs a create method here.
        return new TTermAttributeSetDescriptor();
    }

    /**
     * Create an instance of {@link TTermSORoot }
     * 
     */
    public TTermSORoot createTTermSORoot() {
        return new TTermSORoot();
    }

    /**
     * Create an instance of {@link NamespacePropertyUpdateRequest }
     * 
     */
    public NamespacePropertyUpdateRequest createNamespacePropertyUpdateRequest() {
        // The request types shown with this factory also carry @XmlRootElement, so their instances
        // can be marshalled directly without a JAXBElement wrapper.
        return new NamespacePropertyUpdateRequest();
    }

    /**
     * Create an instance of {@link SqlParameter }
     * 
     */
    public SqlParameter createSqlParameter() {
        return new SqlParameter();
    }

    /**
     * Create an instance of {@link NamespacePropertyRequest }
     * 
     */
    public NamespacePropertyRequest createNamespacePropertyRequest() {
        return new NamespacePropertyRequest();
    }

    /**
     * Create an instance of {@link DtsSubsetExpression }
     * 
     */
    public DtsSubsetExpression createDtsSubsetExpression() {
        // DtsSubsetExpression is the root-element wrapper around a TSubsetExpression. Creating it
        // leaves expression null until setExpression is called.
        return new DtsSubsetExpression();
    }

    /**
     * Create an instance of {@link TAuthorityList }
     * 
     */
    public TAuthorityList createTAuthorityList() {
        return new TAuthorityList();
    }

    /**
     * Create an instance of {@link ConceptPropertySearchRequest }
     * 
     */
    public ConceptPropertySearchRequest createConceptPropertySearchRequest() {
        return new ConceptPropertySearchRequest();
    }

    /**
     * Create an instance of {@link TAssociationTypeList }
     * 
     */
    public TAssociationTypeList createTAssociationTypeList() {
        return new TAssociationTypeList();
    }

    /**
     * Create an instance of {@link DefiningConceptUpdateRequest }
     * 
     */
    public DefiningConceptUpdateRequest createDefiningConceptUpdateRequest() {
        return new DefiningConceptUpdateRequest();
    }

    /**
     * Create an instance of {@link SynonymUpdateRequest }
     * 
     */
    public SynonymUpdateRequest createSynonymUpdateRequest() {
        return new SynonymUpdateRequest();
    }

    /**
     * Create an instance of {@link NavContextInNamespaceRequest }
     * 
     */
    public NavContextInNamespaceRequest createNavContextInNamespaceRequest() {
        return new NavContextInNamespaceRequest();
    }

    /**
     * Create an instance of {@link ConceptRoleSearchRequest }
     * 
     */
    public ConceptRoleSearchRequest createConceptRoleSearchRequest() {
        return new ConceptRoleSearchRequest();
    }

    /**
     * Create an instance of {@link TermSearchRequest }
     * 
     */
    public TermSearchRequest createTermSearchRequest() {
        return new TermSearchRequest();
    }

    /**
     * Create an instance of {@link ConceptPropertyQualifierSearchRequest }
     * 
     */
    public ConceptPropertyQualifierSearchRequest createConceptPropertyQualifierSearchRequest() {
        return new ConceptPropertyQualifierSearchRequest();
    }

    /**
     * Create an instance of {@link SubsetConceptChildRootsRequest }
     * 
     */
    public SubsetConceptChildRootsRequest createSubsetConceptChildRootsRequest() {
        return new SubsetConceptChildRootsRequest();
    }

    /**
     * Create an instance of {@link TTermAssociation }
     * 
     */
    public TTermAssociation createTTermAssociation() {
        return new TTermAssociation();
    }

    /**
     * Create an instance of {@link SESubsetExcludeFilter }
     * 
     */
    public SESubsetExcludeFilter createSESubsetExcludeFilter() {
        return new SESubsetExcludeFilter();
    }

    /**
     * Create an instance of {@link TNavParentContext }
     * 
     */
    public TNavParentContext createTNavParentContext() {
        return new TNavParentContext();
    }

    /**
     * Create an instance of {@link ConceptSynonymSearchRequest }
     * 
     */
    public ConceptSynonymSearchRequest createConceptSynonymSearchRequest() {
        return new ConceptSynonymSearchRequest();
    }

    /**
     * Create an instance of {@link TermPropertyRequest }
     * 
     */
    public TermPropertyRequest createTermPropertyRequest() {
        return new TermPropertyRequest();
    }

    /**
     * Create an instance of {@link TProperty }
     * 
     */
    public TProperty createTProperty() {
        // NamespacePropertyRequest takes one of these, and NamespacePropertyUpdateRequest takes
        // two, for oldProperty and newProperty.
        return new TProperty();
    }

    /**
     * Create an instance of {@link TOntylogConceptList }
     * 
     */
    public TOntylogConceptList createTOntylogConceptList() {
        return new TOntylogConceptList();
    }

    /**
     * Create an instance of {@link VersionPropertyUpdateRequest }
     * 
     */
    public VersionPropertyUpdateRequest createVersionPropertyUpdateRequest() {
        return new VersionPropertyUpdateRequest();
    }

    /**
     * Create an instance of {@link TNavChildContext }
     * 
     */
    public TNavChildContext createTNavChildContext() {
        return new TNavChildContext();
    }

    /**
     * Create an instance of {@link TPropertyType }
     * 
     */
    public TPropertyType createTPropertyType() {
        return new TPropertyType();
    }

    /**
     * Create an instance of {@link TObject }
     * 
     */
    public TObject createTObject() {
        return new TObject();
    }

    /**
     * Create an instance of {@link TermAttributeRequest }
     * 
     */
    public TermAttributeRequest createTermAttributeRequest() {
        return new TermAttributeRequest();
    }

    /**
     * Create an instance of {@link TContentRevision }
     * 
     */
    public TContentRevision createTContentRevision() {
        return new TContentRevision();
    }

    /**
     * Create an instance of {@link TermAssociationSearchRequest }
     * 
     */
    public TermAssociationSearchRequest createTermAssociationSearchRequest() {
        return new TermAssociationSearchRequest();
    }

    /**
     * Create an instance of {@link NavContextRequest }
     * 
     */
    public NavContextRequest createNavContextRequest() {
        return new NavContextRequest();
    }

    /**
     * Create an instance of {@link TConceptASDRoot }
     * 
     */
    public TConceptASDRoot createTConceptASDRoot() {
        return new TConceptASDRoot();
    }

    /**
     * Create an instance of {@link ConceptPropertyUpdateRequest }
     * 
     */
    public ConceptPropertyUpdateRequest createConceptPropertyUpdateRequest() {
        return new ConceptPropertyUpdateRequest();
    }

    /**
     * Create an instance of {@link TAssociationType }
     * 
     */
    public TAssociationType createTAssociationType() {
        return new TAssociationType();
    }

    /**
     * Create an instance of {@link SESubsetFilter }
     * 
     */
    public SESubsetFilter createSESubsetFilter() {
        return new SESubsetFilter();
    }

    /**
     * Create an instance of {@link TConceptList }
     * 
     */
    public TConceptList createTConceptList() {
        return new TConceptList();
    }

    /**
     * Create an instance of {@link SEKbType }
     * 
     */
    public SEKbType createSEKbType() {
        return new SEKbType();
    }

    /**
     * Create an instance of {@link FilterSubsetConceptsRequest }
     * 
     */
    public FilterSubsetConceptsRequest createFilterSubsetConceptsRequest() {
        // The returned request starts with a null concepts list. Call setConcepts with a list
        // before adding TConcept entries, since getConcepts will not create one.
        return new FilterSubsetConceptsRequest();
    }

    /**
     * Create an instance of {@link ConceptAttributeRequest }
     * 
     */
    public ConceptAttributeRequest createConceptAttributeRequest() {
        return new ConceptAttributeRequest();
    }

    /**
     * Create an instance of {@link TermPropertyUpdateRequest }
     * 
     */
    public TermPropertyUpdateRequest createTermPropertyUpdateRequest() {
        return new TermPropertyUpdateRequest();
    }

    /**
     * Create an instance of {@link TermPropertySearchRequest }
     * 
     */
    public TermPropertySearchRequest createTermPropertySearchRequest() {
        return new TermPropertySearchRequest();
    }

    /**
     * Create an instance of {@link TClassifyDetail }
     * 
     */
    public TClassifyDetail createTClassifyDetail() {
        return new TClassifyDetail();
    }

    /**
     * Create an instance of {@link TermAssociationQualifierSearchRequest }
     * 
     */
    public TermAssociationQualifierSearchRequest createTermAssociationQualifierSearchRequest() {
        return new TermAssociationQualifierSearchRequest();
    }

    /**
     * Create an instance of {@link TRoleType }
     * 
     */
    public TRoleType createTRoleType() {
        return new TRoleType();
    }

    /**
     * Create an instance of {@link SEAttributeExcludeFilter }
     * 
     */
    public SEAttributeExcludeFilter createSEAttributeExcludeFilter() {
        return new SEAttributeExcludeFilter();
    }

    /**
     * Create an instance of {@link TSubsetAttributeSetDescriptor }
     * 
     */
    public TSubsetAttributeSetDescriptor createTSubsetAttributeSetDescriptor() {
        return new TSubsetAttributeSetDescriptor();
    }

    /**
     * Create an instance of {@link ConceptAssociationUpdateRequest }
     * 
     */
    public ConceptAssociationUpdateRequest createConceptAssociationUpdateRequest() {
        return new ConceptAssociationUpdateRequest();
    }

    /**
     * Create an instance of {@link TRole }
     * 
     */
    public TRole createTRole() {
        return new TRole();
    }

    /**
     * Create an instance of {@link DefiningRoleUpdateRequest }
     * 
     */
    public DefiningRoleUpdateRequest createDefiningRoleUpdateRequest() {
        return new DefiningRoleUpdateRequest();
    }

    /**
     * Create an instance of {@link TSubsetExpression }
     * 
     */
    public TSubsetExpression createTSubsetExpression() {
        // Fills the expression element of DtsSubsetExpression. It is a separate class, and this
        // method does not wrap it in the outer root element.
        return new TSubsetExpression();
    }

    /**
     * Create an instance of {@link VersionPropertyRequest }
     * 
     */
    public VersionPropertyRequest createVersionPropertyRequest() {
        return new VersionPropertyRequest();
    }

    /**
     * Create an instance of {@link TContentVersion }
     * 
     */
    public TContentVersion createTContentVersion() {
        return new TContentVersion();
    }

    /**
     * Create an instance of {@link TContentVersionList }
     * 
     */
    public TContentVersionList createTContentVersionList() {
        return new TContentVersionList();
    }

    /**
     * Create an instance of {@link TConcept }
     * 
     */
    public TConcept createTConcept() {
        // Overloaded with the one-argument createTConcept further down. This one builds a bare
        // TConcept, and the other wraps an existing one in a JAXBElement.
        return new TConcept();
    }

    /**
     * Create an instance of {@link TQualifier }
     * 
     */
    public TQualifier createTQualifier() {
        return new TQualifier();
    }

    /**
     * Create an instance of {@link TSystemConfigReportDvo }
     * 
     */
    public TSystemConfigReportDvo createTSystemConfigReportDvo() {
        return new TSystemConfigReportDvo();
    }

    /**
     * Create an instance of {@link TClassifyCycleError }
     * 
     */
    public TClassifyCycleError createTClassifyCycleError() {
        return new TClassifyCycleError();
    }

    /**
     * Create an instance of {@link TPreviewOptions }
     * 
     */
    public TPreviewOptions createTPreviewOptions() {
        return new TPreviewOptions();
    }

    /**
     * Create an instance of {@link TUserRole }
     * 
     */
    public TUserRole createTUserRole() {
        return new TUserRole();
    }

    /**
     * Create an instance of {@link TTermSearchOptions }
     * 
     */
    public TTermSearchOptions createTTermSearchOptions() {
        return new TTermSearchOptions();
    }

    /**
     * Create an instance of {@link ConceptPropertyRequest }
     * 
     */
    public ConceptPropertyRequest createConceptPropertyRequest() {
        return new ConceptPropertyRequest();
    }

    /**
     * Create an instance of {@link TQualifierTypeList }
     * 
     */
    public TQualifierTypeList createTQualifierTypeList() {
        return new TQualifierTypeList();
    }

    /**
     * Create an instance of {@link SubsetNavContextRequest }
     * 
     */
    public SubsetNavContextRequest createSubsetNavContextRequest() {
        return new SubsetNavContextRequest();
    }

    /**
     * Create an instance of {@link TContent }
     * 
     */
    public TContent createTContent() {
        return new TContent();
    }

    /**
     * Create an instance of {@link TTerm }
     * 
     */
    public TTerm createTTerm() {
        return new TTerm();
    }

    /**
     * Create an instance of {@link SEExcludeFilter }
     * 
     */
    public SEExcludeFilter createSEExcludeFilter() {
        return new SEExcludeFilter();
    }

    /**
     * Create an instance of {@link TClassifyEquivError }
     * 
     */
    public TClassifyEquivError createTClassifyEquivError() {
        return new TClassifyEquivError();
    }

    /**
     * Create an instance of {@link TNamespacePermissionItem }
     * 
     */
    public TNamespacePermissionItem createTNamespacePermissionItem() {
        return new TNamespacePermissionItem();
    }

    /**
     * Create an instance of {@link TNamespace }
     * 
     */
    public TNamespace createTNamespace() {
        // TNamespace values fill the namespace element of NamespacePropertyRequest,
        // NamespacePropertyUpdateRequest and NavContextInNamespaceRequest.
        return new TNamespace();
    }

    /**
     * Create an instance of {@link TConceptSearchOptions }
     * 
     */
    public TConceptSearchOptions createTConceptSearchOptions() {
        return new TConceptSearchOptions();
    }

    /**
     * Create an instance of {@link TAttributeSetDescriptor }
     * 
     */
    public TAttributeSetDescriptor createTAttributeSetDescriptor() {
        return new TAttributeSetDescriptor();
    }

    /**
     * Create an instance of {@link SEConceptFilter }
     * 
     */
    public SEConceptFilter createSEConceptFilter() {
        return new SEConceptFilter();
    }

    /**
     * Create an instance of {@link TTermList }
     * 
     */
    public TTermList createTTermList() {
        return new TTermList();
    }

    /**
     * Create an instance of {@link TContentAttributeSetDescriptor }
     * 
     */
    public TContentAttributeSetDescriptor createTContentAttributeSetDescriptor() {
        return new TContentAttributeSetDescriptor();
    }

    /**
     * Create an instance of {@link TOntylogConcept }
     * 
     */
    public TOntylogConcept createTOntylogConcept() {
        // TOntylogConcept is the focusConcept type in NavContextRequest and
        // NavContextInNamespaceRequest.
        return new TOntylogConcept();
    }

    /**
     * Create an instance of {@link TNamespaceRevision }
     * 
     */
    public TNamespaceRevision createTNamespaceRevision() {
        return new TNamespaceRevision();
    }

    /**
     * Create an instance of {@link ContextItem }
     * 
     */
    public ContextItem createContextItem() {
        return new ContextItem();
    }

    /**
     * Create an instance of {@link TermAssociationUpdateRequest }
     * 
     */
    public TermAssociationUpdateRequest createTermAssociationUpdateRequest() {
        return new TermAssociationUpdateRequest();
    }

    /**
     * Create an instance of {@link TConceptItem }
     * 
     */
    public TConceptItem createTConceptItem() {
        return new TConceptItem();
    }

    /**
     * Create an instance of {@link TVersionedContent }
     * 
     */
    public TVersionedContent createTVersionedContent() {
        return new TVersionedContent();
    }

    /**
     * Create an instance of {@link SEConceptExcludeFilter }
     * 
     */
    public SEConceptExcludeFilter createSEConceptExcludeFilter() {
        return new SEConceptExcludeFilter();
    }

    /**
     * Create an instance of {@link SqlItem }
     * 
     */
    public SqlItem createSqlItem() {
        return new SqlItem();
    }

    /**
     * Create an instance of {@link TConceptNode }
     * 
     */
    public TConceptNode createTConceptNode() {
        return new TConceptNode();
    }

    /**
     * Create an instance of {@link TDataTypeFilter }
     * 
     */
    public TDataTypeFilter createTDataTypeFilter() {
        return new TDataTypeFilter();
    }

    /**
     * Create an instance of {@link ConceptSearchRequest }
     * 
     */
    public ConceptSearchRequest createConceptSearchRequest() {
        return new ConceptSearchRequest();
    }

    /**
     * Create an instance of {@link SEConcept }
     * 
     */
    public SEConcept createSEConcept() {
        return new SEConcept();
    }

    /**
     * Create an instance of {@link ConceptChildRootsRequest }
     * 
     */
    public ConceptChildRootsRequest createConceptChildRootsRequest() {
        return new ConceptChildRootsRequest();
    }

    /**
     * Create an instance of {@link TConceptAssociation }
     * 
     */
    public TConceptAssociation createTConceptAssociation() {
        return new TConceptAssociation();
    }

    /**
     * Create an instance of {@link TTermItem }
     * 
     */
    public TTermItem createTTermItem() {
        return new TTermItem();
    }

    /**
     * Create an instance of {@link TSynonym }
     * 
     */
    public TSynonym createTSynonym() {
        return new TSynonym();
    }

    /**
     * Create an instance of {@link TSubsetRevision }
     * 
     */
    public TSubsetRevision createTSubsetRevision() {
        return new TSubsetRevision();
    }

    /**
     * Create an instance of {@link SubsetPropertyRequest }
     * 
     */
    public SubsetPropertyRequest createSubsetPropertyRequest() {
        return new SubsetPropertyRequest();
    }

    /**
     * Create an instance of {@link TPropertyTypeList }
     * 
     */
    public TPropertyTypeList createTPropertyTypeList() {
        return new TPropertyTypeList();
    }

    /**
     * Create an instance of {@link TConceptSORoot }
     * 
     */
    public TConceptSORoot createTConceptSORoot() {
        return new TConceptSORoot();
    }

    /**
     * Create an instance of {@link SENamespaceFilter }
     * 
     */
    public SENamespaceFilter createSENamespaceFilter() {
        return new SENamespaceFilter();
    }

    /**
     * Create an instance of {@link TAuthority }
     * 
     */
    public TAuthority createTAuthority() {
        return new TAuthority();
    }

    /**
     * Create an instance of {@link SubsetPropertyUpdateRequest }
     * 
     */
    public SubsetPropertyUpdateRequest createSubsetPropertyUpdateRequest() {
        return new SubsetPropertyUpdateRequest();
    }

    /**
     * Create an instance of {@link SEAttributeFilter }
     * 
     */
    public SEAttributeFilter createSEAttributeFilter() {
        return new SEAttributeFilter();
    }

    /**
     * Create an instance of {@link TConceptSearchResult }
     * 
     */
    public TConceptSearchResult createTConceptSearchResult() {
        return new TConceptSearchResult();
    }

    /**
     * Create an instance of {@link TConceptAttributeSetDescriptor }
     * 
     */
    public TConceptAttributeSetDescriptor createTConceptAttributeSetDescriptor() {
        // TConceptAttributeSetDescriptor is the type of focusConceptAsd in both navigation request
        // classes.
        return new TConceptAttributeSetDescriptor();
    }

    /**
     * Create an instance of {@link TSubsetList }
     * 
     */
    public TSubsetList createTSubsetList() {
        return new TSubsetList();
    }

    /**
     * Create an instance of {@link ConceptAssociationSearchRequest }
     * 
     */
    public ConceptAssociationSearchRequest createConceptAssociationSearchRequest() {
        return new ConceptAssociationSearchRequest();
    }

    /**
     * Create an instance of {@link TConceptNav }
     * 
     */
    public TConceptNav createTConceptNav() {
        return new TConceptNav();
    }

    /**
     * Create an instance of {@link TermPropertyQualifierSearchRequest }
     * 
     */
    public TermPropertyQualifierSearchRequest createTermPropertyQualifierSearchRequest() {
        return new TermPropertyQualifierSearchRequest();
    }

    /**
     * Create an instance of {@link TAuthorityPermissionItem }
     * 
     */
    public TAuthorityPermissionItem createTAuthorityPermissionItem() {
        return new TAuthorityPermissionItem();
    }

    /**
     * Create an instance of {@link ConceptAssociationQualifierSearchRequest }
     * 
     */
    public ConceptAssociationQualifierSearchRequest createConceptAssociationQualifierSearchRequest() {
        return new ConceptAssociationQualifierSearchRequest();
    }

    /**
     * Create an instance of {@link TRoleTypeList }
     * 
     */
    public TRoleTypeList createTRoleTypeList() {
        return new TRoleTypeList();
    }

    /**
     * Create an instance of {@link TNamespaceList }
     * 
     */
    public TNamespaceList createTNamespaceList() {
        return new TNamespaceList();
    }

    /**
     * Create an instance of {@link TSubset }
     * 
     */
    public TSubset createTSubset() {
        return new TSubset();
    }

    /**
     * Create an instance of {@link TKind }
     * 
     */
    public TKind createTKind() {
        return new TKind();
    }

    /**
     * Create an instance of {@link TQualifierType }
     * 
     */
    public TQualifierType createTQualifierType() {
        return new TQualifierType();
    }

    /**
     * Create an instance of {@link TSubsetPermissionItem }
     * 
     */
    public TSubsetPermissionItem createTSubsetPermissionItem() {
        // This is the last no-argument method. The order of methods in this class has no effect on
        // binding.
        return new TSubsetPermissionItem();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TConcept }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TConcept }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TConcept")
    public JAXBElement<TConcept> createTConcept(TConcept value) {
        // Only the types given an @XmlElementDecl method here have a global element declared in
        // this registry. The value is wrapped as it is, not copied, and the null scope argument
        // makes the declaration global. Marshalling writes the QName given here, while
        // unmarshalling maps by the annotation, so the namespace and local name must stay equal in
        // both places. A null value gives a JAXBElement whose isNil() is true.
        return new JAXBElement<TConcept>(new QName("http://eltelor.com/dtsserver/types", "TConcept"), TConcept.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TQualifierType }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TQualifierType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TQualifierType")
    public JAXBElement<TQualifierType> createTQualifierType(TQualifierType value) {
        // Like every declaration here, the element name equals the type name. Adding another
        // declaration needs a new method whose annotation and QName match exactly.
        return new JAXBElement<TQualifierType>(new QName("http://eltelor.com/dtsserver/types", "TQualifierType"), TQualifierType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TNamespace }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TNamespace }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TNamespace")
    public JAXBElement<TNamespace> createTNamespace(TNamespace value) {
        // Declares TNamespace as a global element, separate from the namespace child elements used
        // inside the request types.
        return new JAXBElement<TNamespace>(new QName("http://eltelor.com/dtsserver/types", "TNamespace"), TNamespace.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TAssociationType }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TAssociationType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TAssociationType")
    public JAXBElement<TAssociationType> createTAssociationType(TAssociationType value) {
        return new JAXBElement<TAssociationType>(new QName("http://eltelor.com/dtsserver/types", "TAssociationType"), TAssociationType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TTerm }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TTerm }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TTerm")
    public JAXBElement<TTerm> createTTerm(TTerm value) {
        return new JAXBElement<TTerm>(new QName("http://eltelor.com/dtsserver/types", "TTerm"), TTerm.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TPropertyType }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TPropertyType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TPropertyType")
    public JAXBElement<TPropertyType> createTPropertyType(TPropertyType value) {
        // Same pattern as above. Changing only the string in the QName or only the annotation
        // makes marshalled and unmarshalled names disagree.
        return new JAXBElement<TPropertyType>(new QName("http://eltelor.com/dtsserver/types", "TPropertyType"), TPropertyType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TRoleType }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TRoleType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TRoleType")
    public JAXBElement<TRoleType> createTRoleType(TRoleType value) {
        return new JAXBElement<TRoleType>(new QName("http://eltelor.com/dtsserver/types", "TRoleType"), TRoleType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TSubset }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TSubset }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TSubset")
    public JAXBElement<TSubset> createTSubset(TSubset value) {
        // The declared element is TSubset in the dtsserver types namespace. Unmarshalling that
        // element yields a JAXBElement wrapping a TSubset, not a bare TSubset.
        return new JAXBElement<TSubset>(new QName("http://eltelor.com/dtsserver/types", "TSubset"), TSubset.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TAuthority }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TAuthority }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TAuthority")
    public JAXBElement<TAuthority> createTAuthority(TAuthority value) {
        return new JAXBElement<TAuthority>(new QName("http://eltelor.com/dtsserver/types", "TAuthority"), TAuthority.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TOntylogConcept }{@code >}}
     * 
     * @param value
     *     Java instance representing xml element's value.
     * @return
     *     the new instance of {@link JAXBElement }{@code <}{@link TOntylogConcept }{@code >}}
     */
    @XmlElementDecl(namespace = "http://eltelor.com/dtsserver/types", name = "TOntylogConcept")
    public JAXBElement<TOntylogConcept> createTOntylogConcept(TOntylogConcept value) {
        // The declared element is TOntylogConcept in the same namespace, matching the focusConcept
        // type used by the navigation requests.
        return new JAXBElement<TOntylogConcept>(new QName("http://eltelor.com/dtsserver/types", "TOntylogConcept"), TOntylogConcept.class, null, value);
    }

}
