/*
 * Enumerates role modifiers, each with a lowercase name used for display and lookup and a numeric
 * id running from 1 to 9 in declaration order.
 */
package com.eltelor.dts.client.attribute;

import java.io.Serializable;

public enum RoleModifier implements Serializable {

    ALL("all", 1),
    SOME("some", 2),
    POSS("poss", 3),
    NOTALL("notall", 4),
    NOTSOME("notsome", 5),
    SOMENOT("somenot", 6),
    ALLNOT("allnot", 7),
    SOMEOR("someor", 8),
    ALLOR("allor", 9);

    private String name;
    private int id;

    RoleModifier(String s1, int i1) {
        name = s1;
        id = i1;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
    
    public String toString() {
        return getName();
    }

    /**
     * Matching ignores case, so "SomeNot" yields SOMENOT; an unmatched or null name returns null
     * rather than throwing.
     */
    public static RoleModifier toConstant(String name) {
        for (RoleModifier mod : values()) {
            if (mod.getName().equalsIgnoreCase(name)) {
                return mod;
            }
        }
        return null;
    }
}
