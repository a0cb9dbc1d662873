/*
 * Builds one numbered role group holding two roles and one group numbered zero holding one role,
 * then passes both to the builder in that order. It checks that the zero group's role sits beside
 * group 1 under the defining-roles node and is not placed inside it. The builder adds its nodes to
 * a vector that the caller supplies, so the test reads the first node that was added.
 */
package com.eltelor.beans.dts.detailspanel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.concept.OntylogConcept;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The defining roles of a concept as the Details tree shows them: numbered role groups and the
 * ungrouped roles.
 */
class ConceptTreeBuilderTest {

	@Test
	void ungroupedRolesListedAfterAGroupStayOutsideIt() {
		// The builder runs against the configuration held by the shared bean context, so one has
		// to be set before the builder is used.
		BeanContext.getInstance().setApelConfig(new ApelConfig());
		DTSRoleType site = new DTSRoleType("site", 1, "S", 0);
		RoleGroup group = new RoleGroup(1, 0);
		group.add(new DTSRole(site, new OntylogConcept("Heart", 2, "H", 0), RoleModifier.SOME, 1));
		group.add(new DTSRole(site, new OntylogConcept("Lung", 3, "L", 0), RoleModifier.SOME, 1));
		// Group number zero holds the roles that belong to no group. The array below lists it
		// after group 1.
		RoleGroup ungrouped = new RoleGroup(0, 0);
		ungrouped.add(new DTSRole(site, new OntylogConcept("Skin", 4, "K", 0), RoleModifier.SOME, 0));

		Vector<ApelTreeNode> nodes = new Vector<ApelTreeNode>();
		new ConceptTreeBuilder(null, true).buildRolesNodes(nodes, new RoleGroup[] { group, ungrouped },
				DTSAttributeType.DEFINING_ROLES);

		// The node should have two children: the node for group 1, which carries its two roles,
		// and the ungrouped role, whose user object reports the defining-roles attribute type.
		ApelTreeNode[] kids = nodes.get(0).getChildren();
		assertEquals(2, kids.length, "children of the defining roles node");
		assertEquals(2, kids[0].getChildren().length, "roles in group 1");
		assertEquals(DTSAttributeType.DEFINING_ROLES, ((ConceptAttribute) kids[1].getUserObject()).getAttributeType());
	}
}
