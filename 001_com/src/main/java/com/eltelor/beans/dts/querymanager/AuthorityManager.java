package com.eltelor.beans.dts.querymanager;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.AuthorityAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuthorityPermission;

public class AuthorityManager {
    public static Authority[] getAuthorities() throws DTSException {
        // Starts empty so that, when no namespace query is available, callers get a zero-length
        // array instead of null.
        Authority[] authorities = new Authority[0];
        if( DTSAppManager.getDtsQuery().getNamespaceQuery() != null ) {
            authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
        }
        return authorities;
    }

    public static Authority findAuthorityById( int id ) {
        // Requires an available namespace query. Unlike getAuthorities, this method has no guard.
        return DTSAppManager.getDtsQuery().getNamespaceQuery().findAuthorityById( id, AuthorityAttributeSetDescriptor.ALL_ATTRIBUTES);
    }

    public static Authority findAuthorityByName( String name ) {
        return DTSAppManager.getDtsQuery().getNamespaceQuery().findAuthorityByName( name, AuthorityAttributeSetDescriptor.ALL_ATTRIBUTES);
    }

    /**
     * Determine whether the given Authority is a locally defined Authority.
     * @param authority the Authority.
     * @return true if a local Authority.
     */
    public static boolean isLocalAuthority(Authority authority) {
        return isLocalAuthority( authority.getId() );
    }

    public static boolean isLocalAuthority( int authorityId ) {
        // Ids below zero or at or above the threshold count as local, so only ids in [0,
        // LOCAL_NAMESPACE_ID_THRESHOLD) are non-local. For example, -5 is local and 0 is not.
        return (authorityId < 0 || authorityId >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD);
    }

    /**
     * Determine whether the given Authority has the authority permission
     * AUTHORITY_MANAGE, and is a local Authority.
     * @param authority the Authority.
     * @return true if meets criteria.
     */
    public static boolean isWritePermissibleAuthority(Authority authority) {
        return isWritePermissibleAuthority( authority.getId() );
    }

    public static boolean isWritePermissibleAuthority( int authorityId ) {
        // The locality check runs first, so non-local ids never reach the server permission query.
        if( !isLocalAuthority( authorityId ) ) {
            return false;
        }
        return DTSAppManager.getDtsQuery().getNamespaceQuery().hasAuthorityPermission( authorityId, TAuthorityPermission.AUTHORITY_MANAGE );
    }

    /**
     * Determine whether the given Authority has the authority permission
     * AUTHORITY_MANAGE, and is a local Authority.
     * @param authority the Authority.
     * @return true if meets criteria.
     */
    public static boolean isManagePermissibleAuthority(Authority authority) {
        return isManagePermissibleAuthority( authority.getId() );
    }

    public static boolean isManagePermissibleAuthority( int authorityId ) {
        if( !isLocalAuthority( authorityId ) ) {
            return false;
        }
        return DTSAppManager.getDtsQuery().getNamespaceQuery().hasAuthorityPermission( authorityId, TAuthorityPermission.AUTHORITY_MANAGE );
    }

    /**
     * Determine whether the system-wide Authority Admin permission is granted.
     * @param authorityId the Authority id.
     * @return true if meets criteria.
     */
    public static boolean isAdminPermissibleAuthority( int authorityId ) {
        // A closed connection yields false without asking the server.
        if( !DTSAppManager.getDtsQuery().isOpen() )
            return false;
        // authorityId is not consulted. The answer is the same for every authority.
        return DTSAppManager.getDtsQuery().getDTSCommonQuery().getAdminPermission( TAdminPermission.AUTHORITY_ADMIN );
    }

    /** Actually a redundant method because of the System-wide nature of authority admin, but included for conveinience. */
    public static boolean isAdminPermissibleAuthority( Authority authority ) {
        // The authority argument is never read, so null is accepted. -1 is passed only to satisfy
        // the int overload.
        return isAdminPermissibleAuthority( -1 );
    }
}
