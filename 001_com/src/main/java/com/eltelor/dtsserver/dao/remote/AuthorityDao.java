/*
 * Declares the authority operations: listing authorities, fetching one by numeric id or by name,
 * adding, updating and deleting them, managing an authority's properties, and looking up the
 * property and qualifier types scoped to an authority id. It extends ContentDao, so any
 * implementation must also supply the shared property-type, qualifier-type and validator
 * operations declared there.
 */
package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;

import java.util.List;

public interface AuthorityDao extends ContentDao {

    public boolean hasAuthorityPermission(int namespaceId, TAuthorityPermission permission);

    public List<TAuthority> getAuthorities();

    /** Returns the authority or null */
    public TAuthority fetchAuthorityById(int id, TAttributeSetDescriptor attributeSet);

    /**
     * Name-based counterpart of fetchAuthorityById, taking the same TAttributeSetDescriptor to say
     * which attributes come back.
     */
    public TAuthority fetchAuthorityByName(String name, TAttributeSetDescriptor attributeSet);

    public TAuthority addAuthority(TAuthority authority);

    /**
     * Takes both the existing authority and its changed copy, and reports only success as a
     * boolean, whereas addAuthority returns a TAuthority.
     */
    public boolean updateAuthority(TAuthority authority, TAuthority update);

    public boolean deleteAuthorityById(int id);

    public boolean deleteAuthorityByName(String name);

    public TProperty addAuthorityProperty(TAuthority authority, TProperty property);

    /**
     * Needs the owning authority, the current property and its replacement, and returns the
     * resulting TProperty, unlike deleteAuthorityProperty, which returns a boolean.
     */
    public TProperty updateAuthorityProperty(TAuthority authority, TProperty property, TProperty update);

    public boolean deleteAuthorityProperty(TAuthority authority, TProperty property);

    public List<TPropertyType> getAuthorityPropertyTypes(int authorityId);

    public TPropertyType findAuthorityPropertyTypeById(int id, int authorityId);

    public TPropertyType findAuthorityPropertyTypeByName(String name, int authorityId);

    public List<TPropertyType> getAllPropertyTypesOfAuthority(int authorityId);

    public TPropertyType findPropertyTypeById(int propertyTypeId, int authorityId);

    public TPropertyType findPropertyTypeByName(String propertyTypeName, int authorityId);

    public TQualifierType findAuthorityQualifierTypeById(int id, int authorityId);

    public TQualifierType findAuthorityQualifierTypeByName(String name, int authorityId);

    public List<TQualifierType> getAuthorityPropertyQualifierTypes(int authorityId);

}
