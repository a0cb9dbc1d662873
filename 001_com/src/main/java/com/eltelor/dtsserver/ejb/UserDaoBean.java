/*
 * Manages users, roles, role-to-user assignments and the admin, namespace, subset and authority
 * permissions attached to each role, all through the inherited entityManager. Public write methods
 * first run an inherited caller check, then change rows, and finish by calling sharedDataBean's
 * invalidation for the user or for everyone. Role saving works as a diff: findUserRole builds a
 * TUserRole from stored rows and eligible targets, callers edit it, and executeSaveUserRole makes
 * the stored permission rows match it. The three grant*ManagePermission methods chain these steps
 * to find or create a role, add a MANAGE entry, save it and assign it.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.UserDaoLocal;
import com.eltelor.dtsserver.dao.remote.UserDao;
import com.eltelor.dtsserver.entity.AdminPermissionEntity;
import com.eltelor.dtsserver.entity.AdminPermissionEntityPK;
import com.eltelor.dtsserver.entity.AuthorityPermissionEntity;
import com.eltelor.dtsserver.entity.AuthorityPermissionEntityPK;
import com.eltelor.dtsserver.entity.NamespacePermissionEntity;
import com.eltelor.dtsserver.entity.NamespacePermissionEntityPK;
import com.eltelor.dtsserver.entity.SubsetPermissionEntity;
import com.eltelor.dtsserver.entity.SubsetPermissionEntityPK;
import com.eltelor.dtsserver.entity.UserEntity;
import com.eltelor.dtsserver.entity.UserRoleEntity;
import com.eltelor.dtsserver.entity.UserRoleEntityPK;
import com.eltelor.dtsserver.entity.UserRoleTypeEntity;
import com.eltelor.dtsserver.types.TAdminPermission;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.types.TAuthorityPermission;
import com.eltelor.dtsserver.types.TAuthorityPermissionItem;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespacePermission;
import com.eltelor.dtsserver.types.TNamespacePermissionItem;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetPermission;
import com.eltelor.dtsserver.types.TSubsetPermissionItem;
import com.eltelor.dtsserver.types.TUserRole;
import com.eltelor.dtsserver.util.DtsDaoUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Singleton;
import javax.persistence.Query;

/**
 * Every business method needs one of the two declared roles; finer checks happen inside. As a
 * container-managed singleton with default locking, one instance serves all callers and its calls
 * run one at a time.
 */
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
@Singleton(name = "UserDaoEJB")
@Remote(UserDao.class)
@Local(UserDaoLocal.class)
public class UserDaoBean extends BasicDaoBean implements UserDaoLocal {

	// Shared invalidation target: per-user changes call invalidatePermission(username), role-wide
	// changes call invalidateAllPermissions().
	@EJB
	private SharedDataBean sharedDataBean;

	public UserDaoBean() {
	}

	// Does nothing if the username already exists; a new user's password is set equal to the
	// username.
	public void addUser(String username) {
		checkCallerIsAdmin();
		UserEntity entity = entityManager.find(UserEntity.class,
				username);
		if (entity == null) {
			entity = new UserEntity();
			entity.setUsername(username);
			entity.setPasswd(username);
			entityManager.persist(entity);
		}
	}

	// User-role rows are bulk-deleted before the user entity is removed, so no assignment still
	// names the user when it goes. Invalidation runs even when the user was not found.
	public void removeUser(String username) {
		checkCallerIsAdmin();
		UserEntity entity = entityManager.find(UserEntity.class,
				username);

		if (entity != null) {
			Query q = entityManager
					.createQuery(
							"delete from UserRoleEntity where username = :username")
					.setParameter("username", username);
			q.executeUpdate();

			entityManager.remove(entity);
		}
		sharedDataBean.invalidatePermission(username);
	}

	// Public entry that adds the admin check; internal callers go through executeSaveUserRole
	// directly.
	public void saveUserRole(TUserRole userRole) {
		checkCallerIsAdmin();
		executeSaveUserRole(userRole);
	}

	// Creates the role type or updates its description, then brings each permission kind in line
	// with userRole. The role entity must exist before the diff methods run, because they read its
	// current permission collections.
	private void executeSaveUserRole(TUserRole userRole) {
		UserRoleTypeEntity entity = entityManager.find(
				UserRoleTypeEntity.class, userRole.getName());
		if (entity == null) {
			entity = new UserRoleTypeEntity();
			entity.setUserRole(userRole.getName());
			entity.setDescription(userRole.getDescription());
			entityManager.persist(entity);
		}
		else {
			entity.setDescription(userRole.getDescription());
			entityManager.merge(entity);
		}
		saveAdminPermissionChanges(userRole, entity);
		saveNamespacePermissionChanges(userRole, entity);
		saveSubsetPermissionChanges(userRole, entity);
		saveAuthorityPermissionChanges(userRole, entity);
		sharedDataBean.invalidateAllPermissions();
	}

	// Makes the stored admin permissions equal target's list. Example: stored {A,B}, target {B,C}:
	// B matches and leaves ePerms, C is granted, and A, still in ePerms, is removed.
	private void saveAdminPermissionChanges(TUserRole target,
			UserRoleTypeEntity current) {
		List<TAdminPermission> tPerms = target.getAdminPermissions();
		Collection<AdminPermissionEntity> ePerms = current
				.getAdminPermissions();
		// A role with no loaded collection is treated as having no stored permissions, so every
		// target entry is granted.
		if (ePerms == null)
			ePerms = new ArrayList<>(0);

		for (TAdminPermission tPerm : tPerms) {
			boolean foundMatch = false;
			for (AdminPermissionEntity ePerm : ePerms) {
				if (tPerm.value().equals(
						ePerm.getPermission())) {
					foundMatch = true;
					// Removing from ePerms while iterating is allowed only because the loop breaks
					// right after.
					ePerms.remove(ePerm);
					break;
				}
			}
			if (!foundMatch)
				executeGrantAdminPermission(target.getName(), tPerm);
		}

		// what remains that was not matched is removed
		for (AdminPermissionEntity ePerm : ePerms) {
			entityManager.remove(ePerm);
		}
	}

	// Same diff as the admin version, but an entry matches only when both namespace id and
	// permission agree.
	private void saveNamespacePermissionChanges(TUserRole target,
			UserRoleTypeEntity current) {
		List<TNamespacePermissionItem> tPerms = target
				.getNamespacePermissions();
		Collection<NamespacePermissionEntity> ePerms = current
				.getNamespacePermissions();
		if (ePerms == null)
			ePerms = new ArrayList<>(0);

		for (TNamespacePermissionItem tPerm : tPerms) {
			boolean foundMatch = false;
			for (NamespacePermissionEntity ePerm : ePerms) {
				// On an id match with a different permission the inner loop still stops without a
				// match. The new permission is then granted, and the old entity stays in ePerms
				// and is deleted below. Example: stored (7, READ), target (7, MANAGE) gives one
				// grant and one removal. Only the first stored entity with that id is compared.
				if (tPerm.getNamespaceId() == ePerm.getNamespaceId()) {
					if (tPerm.getPermission().value().equals(
							ePerm.getPermission())) {
						foundMatch = true;
						ePerms.remove(ePerm);
						break;
					}
					break;
				}
			}
			if (!foundMatch)
				executeGrantNamespacePermission(
						target.getName(), tPerm.getNamespaceId(),
						tPerm.getPermission());
		}

		// what remains that was not matched is removed
		for (NamespacePermissionEntity ePerm : ePerms) {
			entityManager.remove(ePerm);
		}
	}

	// Subset counterpart of the namespace diff: a match needs both subset id and permission; a
	// changed permission on the same id means one grant and one removal.
	private void saveSubsetPermissionChanges(TUserRole target,
			UserRoleTypeEntity current) {
		List<TSubsetPermissionItem> tPerms = target.getSubsetPermissions();
		Collection<SubsetPermissionEntity> ePerms = current
				.getSubsetPermissions();
		if (ePerms == null)
			ePerms = new ArrayList<>(0);

		for (TSubsetPermissionItem tPerm : tPerms) {
			boolean foundMatch = false;
			for (SubsetPermissionEntity ePerm : ePerms) {
				if (tPerm.getSubsetId() == ePerm.getSubsetId()) {
					if (tPerm.getPermission().value().equals(
							ePerm.getPermission())) {
						foundMatch = true;
						ePerms.remove(ePerm);
						break;
					}
					break;
				}
			}
			if (!foundMatch)
				executeGrantSubsetPermission(target.getName(),
						tPerm.getSubsetId(), tPerm.getPermission());
		}

		// what remains that was not matched is removed
		for (SubsetPermissionEntity ePerm : ePerms) {
			entityManager.remove(ePerm);
		}
	}

	// Authority counterpart of the namespace diff: a match needs both authority id and permission;
	// a changed permission on the same id means one grant and one removal.
	private void saveAuthorityPermissionChanges(TUserRole target,
			UserRoleTypeEntity current) {
		List<TAuthorityPermissionItem> tPerms = target
				.getAuthorityPermissions();
		Collection<AuthorityPermissionEntity> ePerms = current
				.getAuthorityPermissions();
		if (ePerms == null)
			ePerms = new ArrayList<>(0);

		for (TAuthorityPermissionItem tPerm : tPerms) {
			boolean foundMatch = false;
			for (AuthorityPermissionEntity ePerm : ePerms) {
				if (tPerm.getAuthorityId() == ePerm.getAuthorityId()) {

					if (tPerm.getPermission().value().equals(
							ePerm.getPermission())) {
						foundMatch = true;
						ePerms.remove(ePerm);
						break;
					}
					break;
				}
			}
			if (!foundMatch)
				executeGrantAuthorityPermission(target.getName(),
						tPerm.getAuthorityId(), tPerm.getPermission());
		}

		// what remains that was not matched is removed
		for (AuthorityPermissionEntity ePerm : ePerms) {
			entityManager.remove(ePerm);
		}
	}

	// Compares admin permissions as sets by value, with a null list and an empty list counting as
	// equal. Sizes must match, then each target value must appear among the entities.
	private boolean hasSameAdminPermissions(TUserRole userRole,
			UserRoleTypeEntity entity) {
		if (userRole.getAdminPermissions() == null) {
			if (entity.getAdminPermissions() == null
					|| entity.getAdminPermissions().size() == 0)
				return true;
			else
				return false;
		}
		if (entity.getAdminPermissions() == null) {
			if (userRole.getAdminPermissions().size() == 0)
				return true;
			else
				return false;
		}
		if (userRole.getAdminPermissions().size() != entity
				.getAdminPermissions().size())
			return false;

		for (TAdminPermission urPerm : userRole.getAdminPermissions()) {
			boolean foundMatch = false;
			for (AdminPermissionEntity enPerm : entity.getAdminPermissions()) {
				if (urPerm.value().equals(
						enPerm.getPermission())) {
					foundMatch = true;
					break;
				}
			}
			if (!foundMatch)
				return false;
		}

		return true;
	}

	// Permission rows and user-role assignments are deleted before the role entity, so nothing
	// still names the role when it is removed. Invalidation covers all users, because any of them
	// may have held the role.
	public void removeUserRole(String userRole) {
		checkCallerIsAdmin();
		UserRoleTypeEntity entity = entityManager.find(
				UserRoleTypeEntity.class, userRole);
		if (entity != null) {
			removeRolePermissions(userRole);

			Query q = entityManager
					.createQuery(
							"delete from UserRoleEntity where userRole = :userRole")
					.setParameter("userRole", userRole);
			q.executeUpdate();

			entityManager.remove(entity);
		}
		sharedDataBean.invalidateAllPermissions();
	}

	// Bulk JPQL deletes for the four permission kinds of one role; only the admin count is logged.
	private void removeRolePermissions(String userRole) {
		Query q = entityManager
				.createQuery(
						"delete from AdminPermissionEntity where userRole = :userRole")
				.setParameter("userRole", userRole);
		int count = q.executeUpdate();
		logger.info("removed " + count + " admin permissions from " + userRole);

		q = entityManager
				.createQuery(
						"delete from NamespacePermissionEntity where userRole = :userRole")
				.setParameter("userRole", userRole);
		count = q.executeUpdate();

		q = entityManager
				.createQuery(
						"delete from SubsetPermissionEntity where userRole = :userRole")
				.setParameter("userRole", userRole);
		count = q.executeUpdate();

		q = entityManager
				.createQuery(
						"delete from AuthorityPermissionEntity where userRole = :userRole")
				.setParameter("userRole", userRole);
		count = q.executeUpdate();
	}

	// Assigning a role changes one user's effective permissions, so only that user is invalidated.
	public void grantRole(String username, String userRole) {
		checkCallerIsAdmin();
		executeGrantRole(username, userRole);
		sharedDataBean.invalidatePermission(username);
	}

	// Idempotent: the composite key (username, role) is looked up first, so a repeated grant adds
	// no row.
	private void executeGrantRole(String username, String userRole) {

		UserRoleEntityPK pk = new UserRoleEntityPK();
		pk.setUsername(username);
		pk.setUserRole(userRole);

		UserRoleEntity entity = entityManager.find(
				UserRoleEntity.class, pk);
		if (entity == null) {
			entity = new UserRoleEntity();
			entity.setUserRole(userRole);
			entity.setUsername(username);
			entityManager.persist(entity);
		}
	}

	// Missing assignments are ignored; invalidation still runs.
	public void revokeRole(String username, String userRole) {
		checkCallerIsAdmin();
		UserRoleEntityPK pk = new UserRoleEntityPK();
		pk.setUsername(username);
		pk.setUserRole(userRole);

		UserRoleEntity entity = entityManager.find(
				UserRoleEntity.class, pk);
		if (entity != null) {
			entityManager.remove(entity);
		}

		sharedDataBean.invalidatePermission(username);
	}

	// The primary key includes the permission value, so each (role, permission) pair is at most
	// one row, and an existing pair is left unchanged.
	private void executeGrantAdminPermission(String userRole,
			TAdminPermission permission) {
		AdminPermissionEntityPK pk = new AdminPermissionEntityPK();
		pk.setUserRole(userRole);
		pk.setPermission(permission.value());

		AdminPermissionEntity entity = entityManager.find(
				AdminPermissionEntity.class, pk);
		if (entity == null) {
			entity = new AdminPermissionEntity();
			entity.setUserRole(pk.getUserRole());
			entity.setPermission(pk.getPermission());
			entityManager.merge(entity);
			logger.info("added admin permission " + entity.getPermission() + " to role "
					+ entity.getUserRole());
		}
	}

	// The key is (role, namespace, permission), so different permissions on one namespace are
	// separate rows; the diff above removes the old one.
	private void executeGrantNamespacePermission(String userRole,
			int namespaceId, TNamespacePermission permission) {
		NamespacePermissionEntityPK pk = new NamespacePermissionEntityPK();
		pk.setUserRole(userRole);
		pk.setNamespaceId(namespaceId);
		pk.setPermission(permission.value());

		NamespacePermissionEntity entity = entityManager.find(
				NamespacePermissionEntity.class, pk);
		if (entity == null) {
			entity = new NamespacePermissionEntity();
			entity.setUserRole(pk.getUserRole());
			entity.setNamespaceId(pk.getNamespaceId());
			entity.setPermission(pk.getPermission());
			entityManager.merge(entity);
		}
	}

	// Keyed by (role, subset, permission); an existing row is left unchanged.
	private void executeGrantSubsetPermission(String userRole, int subsetId,
			TSubsetPermission permission) {
		SubsetPermissionEntityPK pk = new SubsetPermissionEntityPK();
		pk.setUserRole(userRole);
		pk.setSubsetId(subsetId);
		pk.setPermission(permission.value());

		SubsetPermissionEntity entity = entityManager.find(
				SubsetPermissionEntity.class, pk);
		if (entity == null) {
			entity = new SubsetPermissionEntity();
			entity.setUserRole(pk.getUserRole());
			entity.setSubsetId(pk.getSubsetId());
			entity.setPermission(pk.getPermission());
			entityManager.persist(entity);
		}
	}

	// Keyed by (role, authority, permission); an existing row is left unchanged.
	private void executeGrantAuthorityPermission(String userRole,
			int authorityId, TAuthorityPermission permission) {
		AuthorityPermissionEntityPK pk = new AuthorityPermissionEntityPK();
		pk.setUserRole(userRole);
		pk.setAuthorityId(authorityId);
		pk.setPermission(permission.value());

		AuthorityPermissionEntity entity = entityManager.find(
				AuthorityPermissionEntity.class, pk);
		if (entity == null) {
			entity = new AuthorityPermissionEntity();
			entity.setUserRole(pk.getUserRole());
			entity.setAuthorityId(pk.getAuthorityId());
			entity.setPermission(pk.getPermission());
			entityManager.persist(entity);
		}
	}

	// Matches usernames with a LIKE pattern built by DtsDaoUtil and its escape character, sorted
	// by username.
	public List<String> findUsers(String pattern) {
		Query query = entityManager
				.createQuery(
						"select t.username from UserEntity t where t.username like :pattern ESCAPE "
								+ DtsDaoUtil.getSqlEscape()
								+ " order by t.username")
				.setParameter("pattern",
						DtsDaoUtil.prepareLikePattern(pattern));
		@SuppressWarnings("unchecked")
		List<String> resultList = query.getResultList();
		List<String> items = new ArrayList<>(resultList.size());
		for (String result : resultList) {
			items.add(result);
		}
		return items;
	}

	// Returns null for an unknown role. Otherwise admin permissions are copied as stored, while
	// the other three lists come from the populate methods and so also include targets that have
	// no stored row.
	public TUserRole findUserRole(String userRole) {
		UserRoleTypeEntity entity = entityManager.find(
				UserRoleTypeEntity.class, userRole);

		if (entity == null) {
			logger.info("find role " + userRole + " returned null");
			return null;
		}

		TUserRole tUserRole = new TUserRole();
		tUserRole.setName(entity.getUserRole());
		tUserRole.setDescription(entity.getDescription());

		for (AdminPermissionEntity aEntity : entity.getAdminPermissions()) {
			tUserRole.getAdminPermissions().add(
					TAdminPermission.fromValue(aEntity.getPermission()));
		}

		populateNamespacePermission(tUserRole, entity);
		populateSubsetPermission(tUserRole, entity);
		populateAuthorityPermission(tUserRole, entity);

		return tUserRole;
	}

	// Lists every writable local namespace, sorted by name, using the stored permission where one
	// exists and NAMESPACE_READ otherwise. Stored permissions for namespaces outside that query do
	// not appear. If a namespace has several stored rows, the last one put into the map wins.
	private void populateNamespacePermission(TUserRole tUserRole,
			UserRoleTypeEntity entity) {
		Map<Integer, TNamespacePermissionItem> nsPermMap = new HashMap<>();
		for (NamespacePermissionEntity npEntity : entity
				.getNamespacePermissions()) {
			TNamespacePermissionItem item = new TNamespacePermissionItem();
			item.setNamespaceId(npEntity.getNamespaceId());
			item.setPermission(TNamespacePermission.fromValue(npEntity
					.getPermission()));
			nsPermMap.put(item.getNamespaceId(), item);
		}

		Query q = entityManager
				.createQuery("select t.id, t.name from NamespaceEntity t where t.writable = 'T' and t.local = 'T' order by t.name");
		@SuppressWarnings("unchecked")
		List<Object> resultList = q.getResultList();
		for (Object result : resultList) {
			Object[] values = (Object[]) result;
			// The id column is converted through its string form, so any numeric type the query
			// returns becomes an int.
			int id = Integer.parseInt(values[0].toString());

			TNamespacePermissionItem tItem = nsPermMap.get(id);
			if (tItem == null) {
				tItem = new TNamespacePermissionItem();
				tItem.setNamespaceId(id);
				tItem.setPermission(TNamespacePermission.NAMESPACE_READ);
			}
			tItem.setNamespaceName(values[1].toString());
			tUserRole.getNamespacePermissions().add(tItem);
		}
	}

	// Same merge as for namespaces, over writable subsets with id above 32767, defaulting to
	// SUBSET_READ.
	private void populateSubsetPermission(TUserRole tUserRole,
			UserRoleTypeEntity entity) {
		Map<Integer, TSubsetPermissionItem> nsPermMap = new HashMap<>();
		for (SubsetPermissionEntity npEntity : entity.getSubsetPermissions()) {
			TSubsetPermissionItem item = new TSubsetPermissionItem();
			item.setSubsetId(npEntity.getSubsetId());
			item.setPermission(TSubsetPermission.fromValue(npEntity
					.getPermission()));
			nsPermMap.put(item.getSubsetId(), item);
		}

		Query q = entityManager
				.createQuery("select t.id, t.name from SubsetEntity t where t.writable = 'T' and t.id > 32767 order by t.name");
		@SuppressWarnings("unchecked")
		List<Object> resultList = q.getResultList();
		for (Object result : resultList) {
			Object[] values = (Object[]) result;
			int id = Integer.parseInt(values[0].toString());
			TSubsetPermissionItem tItem = nsPermMap.get(id);
			if (tItem == null) {
				tItem = new TSubsetPermissionItem();
				tItem.setSubsetId(id);
				tItem.setPermission(TSubsetPermission.SUBSET_READ);
			}
			tItem.setSubsetName(values[1].toString());
			tUserRole.getSubsetPermissions().add(tItem);
		}
	}

	// Same merge over authorities with id above 32767, named by authorityDesc and defaulting to
	// AUTHORITY_READ.
	private void populateAuthorityPermission(TUserRole tUserRole,
			UserRoleTypeEntity entity) {
		Map<Integer, TAuthorityPermissionItem> nsPermMap = new HashMap<>();
		for (AuthorityPermissionEntity npEntity : entity
				.getAuthorityPermissions()) {
			TAuthorityPermissionItem item = new TAuthorityPermissionItem();
			item.setAuthorityId(npEntity.getAuthorityId());
			item.setPermission(TAuthorityPermission.fromValue(npEntity
					.getPermission()));
			nsPermMap.put(item.getAuthorityId(), item);
		}

		Query q = entityManager
				.createQuery("select t.id, t.authorityDesc from AuthorityEntity t where t.id > 32767 order by t.authorityDesc");
		@SuppressWarnings("unchecked")
		List<Object> resultList = q.getResultList();
		for (Object result : resultList) {
			Object[] values = (Object[]) result;
			int id = Integer.parseInt(values[0].toString());
			TAuthorityPermissionItem tItem = nsPermMap.get(id);
			if (tItem == null) {
				tItem = new TAuthorityPermissionItem();
				tItem.setAuthorityId(id);
				tItem.setPermission(TAuthorityPermission.AUTHORITY_READ);
			}
			tItem.setAuthorityName(values[1].toString());
			tUserRole.getAuthorityPermissions().add(tItem);
		}
	}

	// Role-name search with the same LIKE escaping as findUsers, sorted by role name.
	public List<String> findUserRoles(String pattern) {
		Query query = entityManager
				.createQuery(
						"select t.userRole from UserRoleTypeEntity t where t.userRole like :pattern ESCAPE "
								+ DtsDaoUtil.getSqlEscape()
								+ " order by t.userRole")
				.setParameter("pattern",
						DtsDaoUtil.prepareLikePattern(pattern));
		@SuppressWarnings("unchecked")
		List<String> resultList = query.getResultList();
		List<String> items = new ArrayList<>(resultList.size());
		for (String result : resultList) {
			items.add(result);
		}
		return items;
	}

	// Uses distinct so each assigned role appears once, sorted by name.
	public List<String> findAssignedUserRoles(String username) {
		Query query = entityManager
				.createQuery(
						"select distinct t.userRole from UserRoleEntity t where t.username = :username  order by t.userRole")
				.setParameter("username", username);
		@SuppressWarnings("unchecked")
		List<String> resultList = query.getResultList();
		List<String> items = new ArrayList<>(resultList.size());
		for (String result : resultList) {
			items.add(result);
		}
		return items;
	}

	// Returns the named role if it exists; otherwise an unsaved TUserRole under the first free
	// name. Example: if "X_MANAGE" and "X_MANAGE1" exist, the tries are X_MANAGE, X_MANAGE1,
	// X_MANAGE2, giving X_MANAGE2. A null userRole always takes the create path.
	private TUserRole findOrCreateUserRole(String userRole, String baseRoleName) {
		TUserRole role = null;
		if (userRole != null) {
			role = findUserRole(userRole);
		}
		if (role == null) {
			logger.info("could not find role named " + userRole
					+ ", instead creating " + baseRoleName);
			int count = 1;
			String newRole = baseRoleName;
			while (true) {
				if (findUserRole(newRole) == null) {
					break;
				}
				newRole = baseRoleName + count;
				count++;
			}
			role = new TUserRole();
			role.setName(newRole);
			role.setDescription(newRole);
		}
		return role;
	}

	@Override
	public void grantNamespaceManagePermission(String username,
			TNamespace namespace, String userRole) {
		// Needs namespace, username and userRole only for logging; a null namespace fails here
		// before any check.
		logger.info("grant manage perm: user " + username + ", namespace "
				+ namespace.getName() + ", role " + userRole);

		// check permission
		checkNamespaceAdminPermission();

		// find/create role
		final String baseRoleName = ((namespace.getName().length() <= 32)
				? namespace.getName()
				: "NAMESPACE_" + namespace.getId()) + "_MANAGE";
		// Names up to 32 characters are used directly: "Drugs" gives "Drugs_MANAGE", while a
		// 40-character name with id 5 gives "NAMESPACE_5_MANAGE".
		TUserRole role = findOrCreateUserRole(userRole, baseRoleName);

		// add perm to role
		TNamespacePermissionItem permissionItem = null;
		// For an existing role the list from findUserRole already holds every writable local
		// namespace, so a new item is added mostly for new roles or namespaces outside that query.
		// Saving then also writes NAMESPACE_READ rows for listed namespaces that had none.
		for (TNamespacePermissionItem item : role.getNamespacePermissions()) {
			if (item.getNamespaceId() == namespace.getId()) {
				permissionItem = item;
				break;
			}
		}
		if (permissionItem == null) {
			permissionItem = new TNamespacePermissionItem();
			permissionItem.setNamespaceId(namespace.getId());
			role.getNamespacePermissions().add(permissionItem);
		}
		// Overwrites any earlier permission on this namespace; the save diff then replaces the
		// stored row.
		permissionItem.setPermission(TNamespacePermission.NAMESPACE_MANAGE);

		// make it so
		executeSaveUserRole(role);

		// The user is granted the role when it was newly created here, suffixed or not, or when
		// its name equals the base name. Another existing role is saved but not granted here.
		if (!role.getName().equals(userRole) || role.getName().equals(baseRoleName))
			executeGrantRole(username, role.getName());

		// Needed for everyone, since the saved role may already be assigned to other users.
		sharedDataBean.invalidateAllPermissions();
	}

	@Override
	public void grantSubsetManagePermission(String username,
			TSubset subset, String userRole) {
		// Subset version of grantNamespaceManagePermission; it differs in the permission check,
		// the name prefix and the subset lists.
		logger.info("grant manage perm: user " + username + ", subset "
				+ subset.getName() + ", role " + userRole);

		// check permission
		checkSubsetAdminPermission();

		// find/create role
		final String baseRoleName = ((subset.getName().length() <= 32)
				? subset.getName()
				: "SUBSET_" + subset.getId()) + "_MANAGE";
		// Names over 32 characters become "SUBSET_<id>_MANAGE".
		TUserRole role = findOrCreateUserRole(userRole, baseRoleName);

		// add perm to role
		TSubsetPermissionItem permissionItem = null;
		// For an existing role this list already holds the eligible subsets with their stored or
		// default permissions, so saving also writes SUBSET_READ rows where none existed.
		for (TSubsetPermissionItem item : role.getSubsetPermissions()) {
			if (item.getSubsetId() == subset.getId()) {
				permissionItem = item;
				break;
			}
		}
		if (permissionItem == null) {
			permissionItem = new TSubsetPermissionItem();
			permissionItem.setSubsetId(subset.getId());
			role.getSubsetPermissions().add(permissionItem);
		}
		permissionItem.setPermission(TSubsetPermission.SUBSET_MANAGE);

		// make it so
		executeSaveUserRole(role);

		// Same grant rule as in the namespace method; a null userRole never equals the name, so
		// the new role is always assigned.
		if (!role.getName().equals(userRole) || role.getName().equals(baseRoleName))
			executeGrantRole(username, role.getName());

		sharedDataBean.invalidateAllPermissions();
	}

	@Override
	public void grantAuthorityManagePermission(String username,
			TAuthority authority, String userRole) {
		// Authority version of the manage grant, with the description in place of a name.
		logger.info("grant manage perm: user " + username + ", authority "
				+ authority.getDescription() + ", role " + userRole);

		// check permission
		checkAuthorityAdminPermission();

		// find/create role
		final String baseRoleName = ((authority.getDescription().length() <= 32)
				? authority.getDescription()
				: "AUTHORITY_" + authority.getId()) + "_MANAGE";
		// Descriptions over 32 characters become "AUTHORITY_<id>_MANAGE".
		TUserRole role = findOrCreateUserRole(userRole, baseRoleName);

		// add perm to role
		TAuthorityPermissionItem permissionItem = null;
		// For an existing role this list already holds the eligible authorities with their stored
		// or default permissions, so saving also writes AUTHORITY_READ rows where none existed.
		for (TAuthorityPermissionItem item : role.getAuthorityPermissions()) {
			if (item.getAuthorityId() == authority.getId()) {
				permissionItem = item;
				break;
			}
		}
		if (permissionItem == null) {
			permissionItem = new TAuthorityPermissionItem();
			permissionItem.setAuthorityId(authority.getId());
			role.getAuthorityPermissions().add(permissionItem);
		}
		permissionItem.setPermission(TAuthorityPermission.AUTHORITY_MANAGE);

		// make it so
		executeSaveUserRole(role);

		// Same grant rule as the namespace and subset methods.
		if (!role.getName().equals(userRole) || role.getName().equals(baseRoleName))
			executeGrantRole(username, role.getName());

		sharedDataBean.invalidateAllPermissions();
	}

	// Lets callers clear all users' permission state without changing any rows.
	@Override
	public void invalidateAllPermissions() {
		sharedDataBean.invalidateAllPermissions();
	}

}
