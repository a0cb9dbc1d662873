/*
 * Adds three defining roles in groups 2, 0 and 2 and one plain role in group 1 to an Ontylog
 * concept. getDefiningRoleGroups must return group 0 with one role before group 2 with two, even
 * though a group 2 role was added first, while the group 1 role appears only in getRoleGroups.
 */
package com.eltelor.dts.client.concept;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.RoleGroup;

import org.junit.jupiter.api.Test;

class OntylogConceptTest {

	@Test
	void rolesAreGroupedByNumberWithUngroupedFirst() {
		OntylogConcept con = new OntylogConcept("fracture", 1, "C1", 10);
		DTSRoleType site = new DTSRoleType("site", 2, "R2", 10);
		OntylogConcept bone = new OntylogConcept("bone", 3, "C3", 10);
		con.addDefiningRole(new DTSRole(site, bone, null, 2));
		con.addDefiningRole(new DTSRole(site, bone, null, 0));
		con.addDefiningRole(new DTSRole(site, bone, null, 2));
		con.addRole(new DTSRole(site, bone, null, 1));

		RoleGroup[] groups = con.getDefiningRoleGroups();
		assertEquals(2, groups.length);
		assertEquals(0, groups[0].getGroupNum());
		assertEquals(1, groups[0].getNumberOfRoles());
		assertEquals(2, groups[1].getGroupNum());
		assertEquals(2, groups[1].getNumberOfRoles());
		assertEquals(1, con.getRoleGroups()[0].getGroupNum());
	}
}
