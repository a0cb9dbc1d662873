package com.eltelor.dts.client.attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * RoleGroup defines a set of DTSRoles, in which all the roles of the
 * same group will be displayed together.
 *
 */
public class RoleGroup implements Serializable {
    private int fGroupNum;

    private int fConceptNamespaceId;
    private ArrayList fRoles = new ArrayList();

    public RoleGroup(int groupNum, int conceptNamespaceId) {
        fGroupNum = groupNum;
        fConceptNamespaceId = conceptNamespaceId;
    }

    static public final int minimumSize() {
        return 2;
    }

    //Adds a role to this role group
    public void add(DTSRole r) {
        // The role takes this group's number on being added, so the role and the group always
        // agree.
        r.setGroupNum(fGroupNum);
        fRoles.add(r);
    }

    //Duplicates the role group so its members can be manipulated outside the concept without affecting the concept being browsed
    public Object clone() {
        // The copy gets namespace id -1, not this group's. Each role is cloned, so editing the
        // copy leaves the original roles untouched.
        RoleGroup newrg = new RoleGroup(fGroupNum, -1);

        Iterator iter = iterator();
        while (iter.hasNext()) {
            DTSRole newrole = (DTSRole) ((DTSRole) iter.next()).clone();
            newrg.add(newrole);
        }

        return newrg;
    }

    public int getGroupNum() {
        return fGroupNum;
    }

    public int getConceptNamespaceId() {
        return fConceptNamespaceId;
    }

    public int getNumberOfRoles() {
        return fRoles.size();
    }

    //Returns the roles ordered by group number, modifier, name and value
    public Iterator iterator() {
        // The iterator runs over a sorted snapshot, so adding or removing roles afterwards does
        // not change it.
        return orderByRoles(fRoles.toArray());
    }

    //Removes a role from this role group
    public void remove(DTSRole r) {
        // The role's group number is reset to NO_GROUP, the same value unGroup gives.
        r.setGroupNum(DTSRole.NO_GROUP);
        fRoles.remove(r);
    }

    public void setGroupNum(int newGroupNum) {
        fGroupNum = newGroupNum;
        for (int i = 0; i < fRoles.size(); i++) {
            ((DTSRole) fRoles.get(i)).setGroupNum(newGroupNum);
        }
    }

    //
    //Unassociates the roles from the role group
    //and returns them in a vector
    public Vector unGroup() {
        Vector v = new Vector();
        Iterator iter = iterator();

        while (iter.hasNext()) {
            DTSRole r = (DTSRole) iter.next();
            r.setGroupNum(DTSRole.NO_GROUP);
            v.add(r);
        }
        return v;
    }

    /**
     * Orders the roles first on group number, then on role modifier name, then
     * role name, then role value, using a TreeMap keyed on these values.<P>
     *
     * @param obs the DTSRole objects to order
     * @return Iterator over the ordered roles
     */
    private Iterator orderByRoles(Object[] obs) {
        TreeMap orderer = new TreeMap();
        String key;
        for (int i = 0; obs.length > i; i++) {
            DTSRole role = (DTSRole) obs[i];
            String roleName = role.getName();
            String roleValue = role.getValue();
            int roleGroupNum = role.getGroupNum();
            String modifier = role.getRoleModifier().getName();

            // Keys compare as strings, so group 10 sorts before group 2. Each key ends with the
            // role's position, so roles that are otherwise identical are all kept.
            key = roleGroupNum + ":" + modifier + ":" + roleName + ":" + roleValue + ":" + i;
            orderer.put(key, (DTSRole) obs[i]);
        }
        Collection ordererCol = orderer.values();
        Iterator iterator = ordererCol.iterator();

        return iterator;
    }
}
