/*
 * Maps a content type (namespace, subset or authority) to the entity class that stores that
 * content and to the entity class that stores its properties. Both methods cover the same three
 * types, so callers can look up either class without branching themselves.
 */
package com.eltelor.dtsserver.util;

import com.eltelor.dtsserver.entity.AuthorityEntity;
import com.eltelor.dtsserver.entity.AuthorityPropertyEntity;
import com.eltelor.dtsserver.entity.NamespaceEntity;
import com.eltelor.dtsserver.entity.NamespacePropertyEntity;
import com.eltelor.dtsserver.entity.PropertyItem;
import com.eltelor.dtsserver.entity.SubsetEntity;
import com.eltelor.dtsserver.entity.SubsetPropertyEntity;
import com.eltelor.dtsserver.types.TContentType;

public final class DtsEntityUtil
{
    /**
     * Any other constant is rejected with IllegalArgumentException, and a null type fails in the
     * switch itself.
     */
    public static Class<?> getContentEntityClass(TContentType contentType)
    {
        Class<?> entityClass;
        switch(contentType)
        {
        case NAMESPACE:
            entityClass = NamespaceEntity.class;
            break;
        case SUBSET:
            entityClass = SubsetEntity.class;
            break;
        case AUTHORITY:
            entityClass = AuthorityEntity.class;
            break;
        default:
            throw new IllegalArgumentException("Unexpected Content Type: " + contentType);
        }
        return entityClass;
    }

    /**
     * Each result is a PropertyItem subtype, so the property entities can be handled through that
     * common type.
     */
    public static Class<? extends PropertyItem> getContentPropertyEntityClass(TContentType contentType)
    {
        Class<? extends PropertyItem> entityClass;
        switch(contentType)
        {
        case NAMESPACE:
            entityClass = NamespacePropertyEntity.class;
            break;
        case SUBSET:
            entityClass = SubsetPropertyEntity.class;
            break;
        case AUTHORITY:
            entityClass = AuthorityPropertyEntity.class;
            break;
        default:
            throw new IllegalArgumentException("Unexpected Content Type: " + contentType);
        }
        return entityClass;
    }

}
