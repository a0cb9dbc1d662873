/*
 * Schema update step that folds _MANAGE roles into their users' admin roles using native SQL on
 * the dts_ role and permission tables. runUpdate stores the given EntityManager in a field that
 * deleteRole reuses, so deleteRole works only after runUpdate has set it. Roles are handled one at
 * a time in name order: first check for users, then look for a namespace, subset or authority
 * permission row. The first kind of row found decides both the target permission table and the
 * admin permission a user must hold to receive it.
 */
package com.eltelor.dtsserver.util.schemaupdate;

import com.eltelor.dtsserver.types.TAdminPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

/**
 * Processes dts_user_role_type to condense authority/namespace/subset _MANAGE roles
 * into the matching _ADMIN roles of their users, to simplify UI.
 *
 * Delete the role
 *   - the role is not assigned to any users
 *   - no namespace/subset/authority permission rows exist for the role
 * Otherwise copy the first permission row of the role to the first matching admin role
 * of each user that has the role, and delete the role.
 *   - stop at the first user without a matching admin role
 */
public class ConsolidateRolesOperation implements DBSchemaUpdateOperation {

	private static char NAMESPACE = 'N' ;
	private static char SUBSET = 'S' ;
	private static char AUTHORITY = 'A' ;

	private Logger logger = Logger.getLogger(getClass().getName());
	private EntityManager entityManager ;
	@Override
	public void runUpdate(EntityManager em) {
		entityManager = em;

		// Sorting by the role name fixes the order in which roles are consolidated.
		String sql = "select user_role from dts_user_role_type where user_role like '%_MANAGE%' order by 1" ;
		Query query = entityManager.createNativeQuery(sql);
		List<String> manageRoles = (List<String>) query.getResultList();
		for (String rolename : manageRoles) {

			// 7 is the length of "_MANAGE", so postManage points just past it; when it equals the
			// length, the name ends in _MANAGE and needs no suffix check.
			int postManage = rolename.lastIndexOf("_MANAGE") + 7 ;
			if (postManage < rolename.length()) {
				// must be _MANAGE or _MANAGE\d*
				try {
					// Converting to an int and back rejects leading zeros: _MANAGE2 is kept but
					// _MANAGE02 is skipped, and a non-numeric suffix throws and is skipped below.
					String suffix = "" + Integer.parseInt(rolename.substring(postManage));
					if (!suffix.equals(rolename.substring(postManage))) {
						continue;
					}
				} catch (Exception e) {
					continue;
				}
			}
			sql = "select username from dts_user_role where user_role = :rolename" ;
			query = entityManager.createNativeQuery(sql);
			query.setParameter("rolename", rolename);
			List<String> users = (List<String>) query.getResultList();
			// A role with no users has nothing to copy, so it is removed outright.
			if (users == null || users.size() < 1) {
				logger.info("== no users assigned to role " + rolename + ", deleting");
				deleteRole(rolename);
				continue;
			}

			// check role for table perms
			String type = null;
			String adminValue = null;
			sql = "select namespace_id, permission from dts_namespace_permission where user_role = :rolename" ;
			query = entityManager.createNativeQuery(sql);
			query.setParameter("rolename", rolename);
			List<Object[]> objList = (List<Object[]>) query.getResultList();
			// Namespace rows are checked first, then subset, then authority, so a role holding
			// several kinds is treated as the first kind found.
			if (objList == null || objList.size() <= 0) {
				sql = "select subset_id, permission from dts_subset_permission where user_role = :rolename" ;
				query = entityManager.createNativeQuery(sql);
				query.setParameter("rolename", rolename);
				objList = (List<Object[]>) query.getResultList();
				if (objList == null || objList.size() <= 0) {
					sql = "select authority_id, permission from dts_authority_permission where user_role = :rolename" ;
					query = entityManager.createNativeQuery(sql);
					query.setParameter("rolename", rolename);
					objList = (List<Object[]>) query.getResultList();
					if (objList == null || objList.size() <= 0) {
						// delete role
						logger.info("== no permissions assigned to role " + rolename + ", deleting");
						deleteRole(rolename);
						continue;
					}
					type = "authority";
					adminValue = TAdminPermission.AUTHORITY_ADMIN.value();
				} else {
					type = "subset";
					adminValue = TAdminPermission.SUBSET_ADMIN.value();
				}
			} else {
				type = "namespace";
				adminValue = TAdminPermission.NAMESPACE_ADMIN.value();
			}
			// Only the first permission row is carried over even if the role has several. Both
			// columns are read through toString because a native query may return any numeric or
			// string type.
			Integer objid = Integer.parseInt(objList.get(0)[0].toString());
			String permission = objList.get(0)[1].toString();

			List<String> addedToRoles = new ArrayList<String>();
			boolean allCopied = true;
			for(String username : users) {
				// Finds the user's roles that hold the admin permission for this type; order by 1
				// makes the alphabetically first role the target.
				sql = "select ap.user_role from dts_admin_permission ap join dts_user_role ur on ap.user_role = ur.user_role where ur.username = :username and ap.permission = :permission order by 1";
				query = entityManager.createNativeQuery(sql);
				query.setParameter("username", username);
				query.setParameter("permission", adminValue);
				List<String> adminRoles = (List<String>) query.getResultList();
				if (adminRoles == null || adminRoles.size() < 1) {
					logger.info("== no " + type + " admin assigned to user " + username + ", not deleting role " + rolename);
					allCopied = false;
					// Leaving the loop keeps the role, but admin roles already updated for earlier
					// users keep the copied permission.
					break;
				}

				String adminRole = adminRoles.get(0);
				// Users who share the same admin role cause only one write to it.
				if (addedToRoles.contains(adminRole)) {
					continue;
				}
				// ok to update
				logger.info("== adding " + permission + " perm for " + type + " " + objid + " to role " + adminRole);
				// try update
				sql = "update dts_" + type + "_permission set permission = :permission where user_role = :adminrole and " + type + "_id = :id";
				query = entityManager.createNativeQuery(sql);
				query.setParameter("adminrole", adminRole);
				query.setParameter("id", objid);
				query.setParameter("permission", permission);
				int updated = query.executeUpdate();
				if (updated < 1) {
					// insert
					sql = "insert into dts_" + type + "_permission values (:adminrole, :id, :permission)";
					query = entityManager.createNativeQuery(sql);
					query.setParameter("adminrole", adminRole);
					query.setParameter("id", objid);
					query.setParameter("permission", permission);
					query.executeUpdate();
				}
				addedToRoles.add(adminRole);
			}
			// The role is deleted only when every user had a target admin role.
			if (allCopied) {
				deleteRole(rolename);
			}

		}
	}

	/**
	 * Removes only the dts_user_role_type row for the role and logs how many rows were deleted; it
	 * relies on the EntityManager stored by runUpdate.
	 */
	private void deleteRole(String rolename) {
		String sql = "delete from dts_user_role_type where user_role = :rolename" ;
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("rolename", rolename);
		int deleted = query.executeUpdate();
		logger.info(rolename + " roles deleted: " + deleted);
	}
}
