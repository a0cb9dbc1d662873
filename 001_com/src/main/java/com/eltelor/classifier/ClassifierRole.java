/*
 * One role of a concept: concept gid, role type gid, value concept gid, modifier id and group id.
 * It is built either from raw numbers or from a Snorocket existential whose role id encodes
 * "roleTypeGid|modifierId". Equality and hashing cover all five fields.
 */
package com.eltelor.classifier;

import au.csiro.ontology.model.Existential;
import au.csiro.ontology.model.NamedConcept;
import au.csiro.ontology.model.NamedRole;

public class ClassifierRole {
	private long _conceptGid;
	
	private long _roleTypeGid;
	
	private long _valueConceptGid;
	
	private int _modifierId;
	
	private int _roleGroupId;
	
	private static final String MODIFIER_DELIMITER = "|";
	
	public ClassifierRole(long conceptGid, long roleTypeGid,
			long valueConceptGid, int modifierId, int roleGroupId) {
		_conceptGid = conceptGid;
		_roleTypeGid = roleTypeGid;
		_valueConceptGid = valueConceptGid;
		_modifierId = modifierId;
		_roleGroupId = roleGroupId;
	}
	
	public ClassifierRole(long conceptGid, Existential existential) {
		this(conceptGid, existential, 0);
	}
	
	/**
	 * The existential's filler must be a NamedConcept and its role a NamedRole, or the casts throw
	 * ClassCastException. The role id is split into type and modifier, and the filler id is parsed
	 * as the value gid.
	 */
	public ClassifierRole(long conceptGid, Existential existential,
			int roleGroupId) {
		NamedConcept nc = (NamedConcept) existential.getConcept();
		NamedRole nr = (NamedRole) existential.getRole();

		_conceptGid = conceptGid;
		_roleTypeGid = parseRoleTypeId(nr.getId());
		_valueConceptGid = Long.parseLong(nc.getId());
		_modifierId = parseModifierId(nr.getId());
		_roleGroupId = roleGroupId;
	}
	
	public long getConceptGidLong() {
		return _conceptGid;
	}
	
	public long getRoleTypeGidLong() {
		return _roleTypeGid;
	}
	
	public long getValueConceptGidLong() {
		return _valueConceptGid;
	}
	
	public int getModifierIdInt() {
		return _modifierId;
	}
	
	public int getRoleGroupIdInt() {
		return _roleGroupId;
	}
	
	public String getConceptGid() {
		return Long.toString(_conceptGid);
	}
	
	public String getRoleTypeGid() {
		return Long.toString(_roleTypeGid);
	}
	
	public String getValueConceptGid() {
		return Long.toString(_valueConceptGid);
	}
	
	public String getModifierId() {
		return Integer.toString(_modifierId);
	}
	
	public String getGroupId() {
		return Integer.toString(_roleGroupId);
	}

	/**
	 * Because the group id takes part in equals and hashCode, changing it while the role sits in a
	 * hash set leaves it stored under its old hash.
	 */
	public void setGroupId(int value) {
		_roleGroupId = value;
	}
	
	public String getEncodedRoleId() {
		return encodeRoleId(_roleTypeGid, _modifierId);
	}

	@Override
	public String toString() {
		return getConceptGid() + " \u2286 " + getRoleTypeGid() + "["
		+ getModifierId() + "]." + getValueConceptGid() + " {"
		+ getGroupId() + "}";
	}
	
	@Override
  public boolean equals(Object object) {
		if (object != null && object instanceof ClassifierRole) {
      ClassifierRole otherRole = (ClassifierRole) object;

      return _conceptGid == otherRole.getConceptGidLong()
					&& _roleTypeGid == otherRole.getRoleTypeGidLong()
					&& _valueConceptGid == otherRole.getValueConceptGidLong()
					&& _modifierId == otherRole.getModifierIdInt()
					&& _roleGroupId == otherRole.getRoleGroupIdInt();
    } else {
      return false;
    }
  }

	@Override
	public int hashCode() {
		int result = 17;
		// Each long is folded into an int by XORing its high and low halves, then mixed with the
		// 31-multiplier scheme, which keeps the hash consistent with equals.
		result = 31 * result + (int) (_conceptGid ^ (_conceptGid >>> 32));
		result = 31 * result + (int) (_roleTypeGid ^ (_roleTypeGid >>> 32));
		result = 31 * result + (int) (_valueConceptGid ^ (_valueConceptGid >>> 32));
		result = 31 * result + _modifierId;
		result = 31 * result + _roleGroupId;
		return result;
	}
	
	public static String encodeRoleId(long roleTypeGid, int modifierId) {
		return encodeRoleId(Long.toString(roleTypeGid), Integer
				.toString(modifierId));
	}

	public static String encodeRoleId(String roleTypeGid, int modifierId) {
		return encodeRoleId(roleTypeGid, Integer.toString(modifierId));
	}

	public static String encodeRoleId(String roleTypeGid, String modifierId) {
		// For example, role type 1234 with modifier 2 encodes as "1234|2".
		return roleTypeGid + MODIFIER_DELIMITER + modifierId;
	}

	public static long parseRoleTypeId(String encodedRoleId) {
		// split takes a regex, so the pipe is escaped to be matched literally.
		String[] parts = encodedRoleId.split("\\" + MODIFIER_DELIMITER);
		return Long.parseLong(parts[0]);
	}

	public static int parseModifierId(String encodedRoleId) {
		String[] parts = encodedRoleId.split("\\" + MODIFIER_DELIMITER);
		// An id without the delimiter has no second part, and indexing it throws
		// ArrayIndexOutOfBoundsException.
		return Integer.parseInt(parts[1]);
	}
}
