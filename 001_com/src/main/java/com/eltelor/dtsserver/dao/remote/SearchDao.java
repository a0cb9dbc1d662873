/*
 * Declares searches that return lists of matching concepts, terms, namespaces, namespace versions,
 * subsets and subset versions. Most methods take the item to match on, a pattern string and an
 * options object typed to the kind of result. Concept searches return TOntylogConcept and term
 * searches return TTerm. The namespace, subset and version searches come in pairs: one names the
 * property by String and the other by TPropertyType. SearchCountDao declares count forms for most
 * concept and term searches.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TContentSearchOptions;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetSearchOptions;
import com.eltelor.dtsserver.types.TTerm;
import com.eltelor.dtsserver.types.TTermSearchOptions;
import com.eltelor.dtsserver.types.TVersionSearchOptions;

import java.util.List;

public interface SearchDao {

    /**
     * The only search that takes no pattern string; the kind and the options are the whole query.
     */
    List<TOntylogConcept> findConceptsWithKind(TKind kind, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithNameMatching(String namePattern, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithSynonymMatching(String synonymPattern, TConceptSearchOptions options);

    /**
     * This overload puts an association type before the synonym pattern.
     */
    List<TOntylogConcept> findConceptsWithSynonymMatching(TAssociationType associationType, String synonymPattern, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithPropertyQualifierMatching(TPropertyType propertyType, TQualifierType qualifierType, String valuePattern, TConceptSearchOptions options);

    /**
     * Takes a subPattern rather than a valuePattern, unlike the other property searches.
     */
    List<TOntylogConcept> findConceptsWithPropertyContaining(TPropertyType propertyType, String subPattern, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithRoleMatching(TRoleType roleType, String valuePattern, TConceptSearchOptions options);

    /**
     * Takes the same arguments as findConceptsWithRoleMatching.
     */
    List<TOntylogConcept> findConceptsWithInverseRoleMatching(TRoleType roleType, String valuePattern, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithConceptAssociationMatching(TAssociationType associationType, String valuePattern, TConceptSearchOptions options);

    List<TOntylogConcept> findConceptsWithInverseConceptAssociationMatching(TAssociationType associationType, String valuePattern, TConceptSearchOptions options);

    /**
     * Ends with a boolean allowInverse flag, as does the term form
     * findTermsWithAssociationQualifierMatching.
     */
    List<TOntylogConcept> findConceptsWithAssociationQualifierMatching(TAssociationType associationType, TQualifierType qualifierType, String valuePattern, TConceptSearchOptions options, boolean allowInverse);

    /**
     * Term searches take TTermSearchOptions and return TTerm.
     */
    List<TTerm> findTermsWithNameMatching(String namePattern, TTermSearchOptions options);

    List<TTerm> findTermsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TTermSearchOptions options);

    List<TTerm> findTermsWithPropertyQualifierMatching(TPropertyType propertyType, TQualifierType qualifierType, String valuePattern, TTermSearchOptions options);

    List<TTerm> findTermsWithTermAssociationMatching(TAssociationType associationType, String valuePattern, TTermSearchOptions options);

    List<TTerm> findTermsWithInverseTermAssociationMatching(TAssociationType associationType, String valuePattern, TTermSearchOptions options);

    /**
     * Term searches have no forward synonym form in this interface, only this inverse one.
     */
    List<TTerm> findTermsWithInverseSynonymMatching(TAssociationType associationType, String valuePattern, TTermSearchOptions options);

    List<TTerm> findTermsWithAssociationQualifierMatching(TAssociationType associationType, TQualifierType qualifierType, String valuePattern, TTermSearchOptions options, boolean allowInverse);

    /**
     * Names the property by String; the next overload takes a TPropertyType. Both take
     * TContentSearchOptions.
     */
    List<TNamespace> findNamespacesWithPropertyMatching(String propertyName, String valuePattern, TContentSearchOptions options);

    List<TNamespace> findNamespacesWithPropertyMatching(TPropertyType propertyType, String valuePattern, TContentSearchOptions options);

    /**
     * Version searches return TContentVersion and take TVersionSearchOptions. Both types are
     * shared by the namespace and subset version searches.
     */
    List<TContentVersion> findNamespaceVersionsWithPropertyMatching(String propertyName, String valuePattern, TVersionSearchOptions options);

    List<TContentVersion> findNamespaceVersionsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TVersionSearchOptions options);

    /**
     * Subset searches take TSubsetSearchOptions, and both overloads return TSubset lists.
     */
    List<TSubset> findSubsetsWithPropertyMatching(String propertyName, String valuePattern, TSubsetSearchOptions options);

    List<TSubset> findSubsetsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TSubsetSearchOptions options);

    /**
     * Subset version searches take the same argument types as the namespace version searches.
     */
    List<TContentVersion> findSubsetVersionsWithPropertyMatching(String propertyName, String valuePattern, TVersionSearchOptions options);

    List<TContentVersion> findSubsetVersionsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TVersionSearchOptions options);
}
