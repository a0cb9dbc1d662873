/*
 * Declares count queries for concept and term searches, each returning a long. Most parameter
 * lists match a find method in SearchDao, with the same type, pattern and search-option arguments.
 * The name-or-synonym counts have no find counterpart there. Concept counts take
 * TConceptSearchOptions and term counts take TTermSearchOptions.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptSearchOptions;
import com.eltelor.dtsserver.types.TKind;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TTermSearchOptions;

public interface SearchCountDao {

    /**
     * The only count with no pattern string; it matches on the kind and the options alone.
     */
    long countConceptsWithKind(TKind kind, TConceptSearchOptions options);

    long countConceptsWithNameMatching(String namePattern, TConceptSearchOptions options);

    long countConceptsWithSynonymMatching(String synonymPattern, TConceptSearchOptions options);

    /**
     * This overload adds an association type before the pattern; the form above has only the
     * pattern and the options.
     */
    long countConceptsWithSynonymMatching(TAssociationType associationType, String synonymPattern, TConceptSearchOptions options);

    /**
     * Name-or-synonym counts have no matching find method in SearchDao.
     */
    long countConceptsWithNameOrSynonymMatching(String synonymPattern, TConceptSearchOptions options);

    long countConceptsWithNameOrSynonymMatching(TAssociationType associationType, String synonymPattern, TConceptSearchOptions options);

    long countConceptsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TConceptSearchOptions options);

    /**
     * Qualifier forms take both the property type and a qualifier type before the value pattern.
     */
    long countConceptsWithPropertyQualifierMatching(TPropertyType propertyType, TQualifierType qualifierType, String valuePattern, TConceptSearchOptions options);

    /**
     * Takes a subPattern, whereas the other property counts take a valuePattern.
     */
    long countConceptsWithPropertyContaining(TPropertyType propertyType, String subPattern, TConceptSearchOptions options);

    long countConceptsWithRoleMatching(TRoleType roleType, String valuePattern, TConceptSearchOptions options);

    /**
     * Inverse forms take the same arguments as their forward forms.
     */
    long countConceptsWithInverseRoleMatching(TRoleType roleType, String valuePattern, TConceptSearchOptions options);

    long countConceptsWithConceptAssociationMatching(TAssociationType associationType, String valuePattern, TConceptSearchOptions options);

    long countConceptsWithInverseConceptAssociationMatching(TAssociationType associationType, String valuePattern, TConceptSearchOptions options);

    /**
     * Association qualifier counts end with a boolean allowInverse flag; no other count methods
     * take one.
     */
    long countConceptsWithAssociationQualifierMatching(TAssociationType associationType, TQualifierType qualifierType, String valuePattern, TConceptSearchOptions options, boolean allowInverse);

    /**
     * Term counts take TTermSearchOptions in place of TConceptSearchOptions.
     */
    long countTermsWithNameMatching(String namePattern, TTermSearchOptions options);

    long countTermsWithPropertyMatching(TPropertyType propertyType, String valuePattern, TTermSearchOptions options);

    long countTermsWithPropertyQualifierMatching(TPropertyType propertyType, TQualifierType qualifierType, String valuePattern, TTermSearchOptions options);

    long countTermsWithTermAssociationMatching(TAssociationType associationType, String valuePattern, TTermSearchOptions options);

    long countTermsWithInverseTermAssociationMatching(TAssociationType associationType, String valuePattern, TTermSearchOptions options);

    /**
     * Has no forward synonym count for terms in this interface.
     */
    long countTermsWithInverseSynonymMatching(TAssociationType associationType, String valuePattern, TTermSearchOptions options);

    long countTermsWithAssociationQualifierMatching(TAssociationType associationType, TQualifierType qualifierType, String valuePattern, TTermSearchOptions options, boolean allowInverse);

}
