package com.eltelor.dts.jsf.admin;

import java.io.Serializable;

/**
 * A role, and whether the edited user is granted it (the check box of the user page).
 */
public class UserRoleGrantItem implements Serializable {
    private String role;
    private boolean granted;

    public UserRoleGrantItem(String role, boolean granted) {
        this.role = role;
        this.granted = granted;
    }

    public String getRole() {
        return role;
    }

    public boolean isGranted() {
        return granted;
    }
    public void setGranted(boolean granted) {
        this.granted = granted;
    }
}
