/*
 * Lists the role modifiers with numeric ids; only ALL (1) and SOME (2) count as supported, so
 * getAllSupportedIds returns {1, 2}.
 */
package com.eltelor.classifier;

import java.util.HashSet;
import java.util.Set;

public enum ClassifierRoleModifier {
	ALL(1), SOME(2), POSS(3), NOT_ALL(4), NOT_SOME(5);
	
	private int id;
	
	private ClassifierRoleModifier(int modifierId) {
		this.id = modifierId;
	}
	
	public int getId() {
		return id;
	}
	
	public static boolean isSupported(ClassifierRoleModifier modifier) {
		return isSupported(modifier.getId());
	}
	
	public static boolean isSupported(int id) {
		return id == ALL.getId() || id == SOME.getId();
	}
	
	public static boolean isSupported(String id) {
		// A non-numeric string throws NumberFormatException instead of returning false.
		return isSupported(Integer.parseInt(id));
	}
	
	public static Set<Integer> getAllSupportedIds() {
		Set<Integer> supportedIds = new HashSet<Integer>();
		
		for (ClassifierRoleModifier mod : ClassifierRoleModifier.values()) {
			if (isSupported(mod.getId()))
				supportedIds.add(mod.getId());
		}
		
		return supportedIds;
	}
}
