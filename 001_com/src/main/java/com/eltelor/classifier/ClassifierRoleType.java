/*
 * A role type with an optional right-identity type and an optional parent type; isA walks the
 * parent chain through a map of types keyed by gid string.
 */
package com.eltelor.classifier;

import java.util.Map;

public class ClassifierRoleType {
	private long _typeGid;

	private Long _rightIdentityTypeGid;

	private Long _parentRoleTypeGid;

	public ClassifierRoleType(long typeGid, Long rightIdentityTypeGid,
			Long parentRoleTypeGid) {
		_typeGid = typeGid;
		_rightIdentityTypeGid = rightIdentityTypeGid;
		_parentRoleTypeGid = parentRoleTypeGid;
	}

	public String getTypeGid() {
		return Long.toString(_typeGid);
	}

	public String getRightIdentityTypeGid() {
		// The Long is unboxed, so callers check hasRightId first.
		return Long.toString(_rightIdentityTypeGid);
	}

	public String getParentRoleTypeGid() {
		return Long.toString(_parentRoleTypeGid);
	}

	public boolean hasRightId() {
		return _rightIdentityTypeGid != null;
	}

	public boolean hasParent() {
		return _parentRoleTypeGid != null;
	}

	/**
	 * Matches by object identity, then recurses into the parent looked up by its gid string. It
	 * returns false once a type has no parent or its parent is not in the map. For example, if C's
	 * parent is B and B's parent is A, C.isA(A) is true through B.
	 */
	public boolean isA(ClassifierRoleType otherRoleType,
			Map<String, ClassifierRoleType> roleTypeMap) {
		if (this == otherRoleType) {
			return true;
		} else {
			if (hasParent() && roleTypeMap.containsKey(getParentRoleTypeGid())) {
				return roleTypeMap.get(getParentRoleTypeGid()).isA(
						otherRoleType, roleTypeMap);
			} else {
				return false;
			}
		}
	}
}
