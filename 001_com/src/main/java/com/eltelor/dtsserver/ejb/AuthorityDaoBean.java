/*
 * Stateless EJB, exposed remotely and locally, that manages authorities and their properties using
 * the inherited entityManager, userDao, sessionContext and content helpers. Lookups query
 * AuthorityEntity with JPQL and convert rows through DtsDataModelFactory, attaching attribute sets
 * when fetching by id or name. Authority writes call checkAuthorityAdminPermission first, then use
 * bulk JPQL updates or deletes and report whether any row changed. Property writes check manage
 * permission on the property type's namespace and record each change against a new content
 * revision. Adding an authority also grants its creator manage permission on it.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.local.AuthorityDaoLocal;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.entity.AuthorityEntity;
import com.eltelor.dtsserver.entity.AuthorityPropertyEntity;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TContentType;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TUserRole;
import com.eltelor.dtsserver.util.DtsDaoUtil;
import com.eltelor.dtsserver.util.DtsDataModelFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.NoResultException;
import javax.persistence.Query;

/**
 * Implement SessionFacade for authority management methods
 *
 */
@Stateless( name = "AuthorityDaoEJB" )
@Remote( AuthorityDao.class)
@Local(AuthorityDaoLocal.class)
@DeclareRoles( { "apelondts" , "apelondtsadmin"} )
@RolesAllowed( { "apelondts" , "apelondtsadmin"} )
public class AuthorityDaoBean extends ContentDaoBean implements  AuthorityDaoLocal {

	// Matches descriptions with LIKE, using the escape character from DtsDaoUtil and the pattern
	// as reworked by prepareLikePattern. Results come back sorted by description.
	public List<TAuthority> findAuthorities( String pattern ) {
		String sqlString = "";
		sqlString += "select t from AuthorityEntity t ";
		sqlString += "where t.authorityDesc like :pattern escape ";
		sqlString += DtsDaoUtil.getSqlEscape() + " ";
		sqlString += "order by t.authorityDesc";

		Query q = entityManager.createQuery( sqlString );
		q.setParameter( "pattern", DtsDaoUtil.prepareLikePattern( pattern ) );

		List resultList = q.getResultList();
		List<TAuthority> list = new ArrayList<TAuthority>();
		for ( int i = 0; i < resultList.size(); i++ ) {
			AuthorityEntity entity = (AuthorityEntity) resultList.get( i );

			list.add( DtsDataModelFactory.toAuthority( entity ) );
		}

		return list;
	}

	@Override
	public List<TAuthority> getAuthorities() {
		// No order by clause here, so the list follows whatever order the database returns, unlike
		// findAuthorities.
		Query q = entityManager.createQuery( "select t from AuthorityEntity t" );
		List resultList = q.getResultList();
		List<TAuthority> list = new ArrayList<TAuthority>();
		for ( int i = 0; i < resultList.size(); i++ ) {
			AuthorityEntity entity = (AuthorityEntity) resultList.get( i );

			list.add( DtsDataModelFactory.toAuthority( entity ) );
		}

		return list;
	}


	@Override
	public TAuthority fetchAuthorityById( int id, TAttributeSetDescriptor asd) {
		TAuthority tAuthority = DtsDataModelFactory.toAuthority( entityManager.find( AuthorityEntity.class, id ) );
		populateContentAttributeSet(TContentType.AUTHORITY, tAuthority, asd);
		return tAuthority;
	}

	/**
	 * Retrieve authority by name.
	 *
	 * @param name the name
	 * @param asd the attribute set descriptor
	 * @return the authority, or null if not found
	 */
	@Override
	public TAuthority fetchAuthorityByName( final String name, TAttributeSetDescriptor asd) {
		String sqlString = "";
		sqlString += "SELECT n ";
		sqlString += "FROM AuthorityEntity n ";
		sqlString += "WHERE n.authorityDesc = :name";

		// getSingleResult throws NoResultException when no description matches, which is caught
		// below to return null. Two rows with the same description raise NonUniqueResultException,
		// which is not caught and reaches the caller.
		Query query = entityManager.createQuery( sqlString ).setParameter( "name", name );
		try {
			TAuthority tAuthority = DtsDataModelFactory.toAuthority( (AuthorityEntity) query.getSingleResult() );
			populateContentAttributeSet(TContentType.AUTHORITY, tAuthority, asd);
			return tAuthority;
		} catch( NoResultException e ) {}

		return null;
	}

	@Override
	public TAuthority addAuthority( TAuthority authority ) {
		// The permission check runs before an id is allocated or anything is persisted.
		checkAuthorityAdminPermission();

		int id = authority.getId();
		// An invalid id on the input asks findNextContentId for the next authority id, so callers
		// may leave the id unset.
		if ( !DtsDaoUtil.isValidId( id ) ) {
			//if it's not a valid id, then assign a new local content id to it.
			id = this.findNextContentId( TContentType.AUTHORITY );
		}

		// Supplied and generated ids both face this range check. An id outside the range throws
		// before persist, so nothing is written.
		if ( id < DtsConstants.LOCAL_CONTENT_ID_THRESHOLD || id > DtsConstants.MAXIMUM_AUTHORITY_ID  ) {
			String msg = "";
			msg += "Local Authority ID must be between ";
			msg += DtsConstants.LOCAL_CONTENT_ID_THRESHOLD;
			msg += " and " + DtsConstants.MAXIMUM_AUTHORITY_ID;

			throw new DTSServerValidationException( msg );
		}

		AuthorityEntity entity = new AuthorityEntity();
		entity.setId( id );
		entity.setAuthorityDesc( authority.getDescription() );
		entityManager.persist( entity );
		// The chosen id is written back onto the caller's own TAuthority, which is the object
		// returned.
		authority.setId( id );

		// find the first assigned role of the caller that has authority admin permission
		String role = null;
		// Walks the caller's assigned roles in the order returned and keeps the first one whose
		// admin permissions include AUTHORITY_ADMIN. If none has it, role stays null and null is
		// passed to the grant below.
		List<String> roles = userDao.findAssignedUserRoles( sessionContext.getCallerPrincipal().getName() );
		for ( String checkRole : roles ) {

			TUserRole r = userDao.findUserRole( checkRole );
			if ( r != null ) {
				for ( TAdminPermission p : r.getAdminPermissions() ) {
					if ( p.equals( TAdminPermission.AUTHORITY_ADMIN ) ) {
						role = checkRole;
						break;
					}
				}
			}
			// The inner break only leaves the permission loop, so this check is what stops the
			// scan at the first matching role.
			if ( role != null ) {
				break;
			}
		}

		// Grant caller manage perm on added authority
		userDao.grantAuthorityManagePermission( sessionContext.getCallerPrincipal().getName(), authority, role );

		// Flush
		entityManager.flush();

		// The flush above forces the insert and the grant to the database before returning, so
		// constraint errors show up inside this call.
		return authority;
	}

	@Override
	public boolean updateAuthority( TAuthority oldAuthority, TAuthority newAuthority ) {
		checkAuthorityAdminPermission();
		String sqlString = "";
		sqlString += "UPDATE AuthorityEntity t ";
		sqlString += "SET t.authorityDesc = :authorityDesc ";
		sqlString += "WHERE t.id = :id";

		// A bulk update keyed on the old authority's id that changes only the description;
		// newAuthority's id is ignored. Bulk JPQL skips the persistence context, so
		// AuthorityEntity instances already loaded keep their old description.
		Query q = entityManager.createQuery( sqlString );
		q.setParameter( "id", oldAuthority.getId() );
		q.setParameter( "authorityDesc", newAuthority.getDescription() );
		int rows = q.executeUpdate();

		// Zero rows, for example an unknown id, returns false with no flush.
		if ( rows > 0 ) {
			// Flush
			entityManager.flush();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean deleteAuthorityById( int authorityId ) {
		checkAuthorityAdminPermission();
		// Deletes by primary key, so at most one row goes and true means it existed.
		String sqlString = "DELETE FROM AuthorityEntity t WHERE t.id = :id";
		Query q = entityManager.createQuery( sqlString ).setParameter( "id", authorityId );
		int rows = q.executeUpdate();

		if ( rows > 0 ) {
			// Flush
			entityManager.flush();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean deleteAuthorityByName( String authorityName ) {
		checkAuthorityAdminPermission();
		// Deletes every authority with this exact description. Duplicate descriptions are all
		// removed, and the result is true if any row went.
		String sqlString = "DELETE FROM AuthorityEntity t WHERE t.authorityDesc = :desc";
		Query q = entityManager.createQuery( sqlString ).setParameter( "desc", authorityName );
		int rows = q.executeUpdate();

		if ( rows > 0 ) {
			// Flush
			entityManager.flush();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Add a custom authority property.
	 *
	 * @param authority the authority
	 * @param prop the prop
	 * @return the t property
	 */
	@Override
	public TProperty addAuthorityProperty( final TAuthority authority, final TProperty prop ) {
		// Permission is checked against the namespace of the property's type, not the authority
		// itself. The new entity carries only the target authority id, and addPropertyRevision
		// fills in the rest under a fresh revision in that namespace.
		checkAuthorityManagePermission( prop.getPropertyType().getNamespaceId() );

		AuthorityPropertyEntity entity = new AuthorityPropertyEntity();
		entity.setTargetAuthorityId( authority.getId() );

		return addPropertyRevision(
				entity,
				null,
				prop,
				createContentRevision( TContentType.AUTHORITY, prop.getPropertyType().getNamespaceId() ) );
	}

	/**
	 * Update an authority property.
	 *
	 * @param authority the authority
	 * @param oldProp the old prop
	 * @param newProp the new prop
	 * @return the t property
	 */
	@Override
	public TProperty updateAuthorityProperty( final TAuthority authority, final TProperty oldProp, final TProperty newProp ) {
		// The old property's namespace decides both the permission check and the revision, even if
		// newProp's type has a different namespace.
		checkAuthorityManagePermission( oldProp.getPropertyType().getNamespaceId() );

		AuthorityPropertyEntity entity = new AuthorityPropertyEntity();
		entity.setTargetAuthorityId( authority.getId() );

		return updatePropertyRevision(
				oldProp,
				newProp,
				createContentRevision( TContentType.AUTHORITY, oldProp.getPropertyType().getNamespaceId() ),
				entity,
				null );
	}

	/**
	 * Delete an authority property.
	 *
	 * @param authority the authority
	 * @param property the property
	 */
	@Override
	public boolean deleteAuthorityProperty( final TAuthority authority, final TProperty property ) {
		// Unlike add and update, no AuthorityPropertyEntity is built; only the property and a new
		// revision are passed on.
		checkAuthorityManagePermission( property.getPropertyType().getNamespaceId() );

		return deletePropertyRevision( property, createContentRevision( TContentType.AUTHORITY, property.getPropertyType().getNamespaceId() ) );
	}
	
	@Override
	public TPropertyType findAuthorityPropertyTypeById( final int id,final int authorityId ) {
		// Delegates to the shared content lookup with the AUTHORITY content type;
		// findAuthorityPropertyTypeByName does the same by name.
		return findContentPropertyTypeById( id, authorityId, TContentType.AUTHORITY );
	}

	@Override
	public TPropertyType findAuthorityPropertyTypeByName( final String name, final int authorityId ) {
		return findContentPropertyTypeByName( name, authorityId, TContentType.AUTHORITY );
	}
}
