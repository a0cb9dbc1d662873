/*
 * Holds one namespace entry for the permission list: its display name, its id, whether it is
 * ticked and whether it differs from what was loaded. Both flags start false.
 */
package com.eltelor.apps.dts.usermanager.permission;

public class InstallData {
    protected String m_name;
    protected boolean m_selected;
    protected String m_id;
    protected boolean m_changed;

    public InstallData(String name, String id) {
        m_name = name;
        m_selected = false;
        m_id = id;    
        m_changed = false;
    }


    public String getName() { return (m_name); }
    public void setName(String n) { m_name = n; }
    public void setSelected(boolean bool) { m_selected = bool; }
    public void setChanged(boolean bool) { m_changed = bool; }
    public void invertSelected() { m_selected = !m_selected;  }
    /**
     * Flipping twice returns to unchanged, so ticking and then unticking the same entry cancels
     * its write.
     */
    public void invertChanged() { m_changed = !m_changed;  }
    public boolean isSelected() { return (m_selected); }
    public boolean isChanged() { return (m_changed); }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The renderer uses this as the row text.
        return m_name;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

}
