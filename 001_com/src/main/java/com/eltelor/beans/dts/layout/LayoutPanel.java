/*
 * Edits the panel structure of a layout. load copies the bean's PanelLayout into a private working
 * copy and builds one root module panel from whichever of its three slots is set, and unload
 * writes a fresh PanelLayout back into the bean from that root panel's own unload result. The
 * module panels call back through remove, replace and fireModify, and each structural change goes
 * through refresh, which rebuilds the root, swaps it into the CENTER of layoutPanel and fires a
 * modify action. load, buildPanel and enableFields use continuousBox and layoutPanel, which only
 * getMainPanel creates.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.layout.Divider;
import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.PanelLayout;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.module.AbstractModulePanel;
import com.eltelor.beans.dts.layout.module.ModuleMultiPanel;
import com.eltelor.beans.dts.layout.module.ModulePanel;
import com.eltelor.beans.dts.layout.module.ModulePanelListener;
import com.eltelor.beans.dts.layout.module.ModuleTabPanel;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * LayoutPanel is the panel that gets modules from the module library
 * and assembles them into the application layout.
 */
public class LayoutPanel extends AbstractLayoutPanel implements ModulePanelListener
{
    static final long serialVersionUID = 1L;
    
    
    private static String LAYOUT         = resourceBundle.getString("Layout.Layout");
    
    private static String CONTINUOUS     = resourceBundle.getString("Layout.Continuous");
    
    private static String TAB_PANEL      = resourceBundle.getString("Layout.TabPanel");
    
    private static String MULTI_PANEL    = resourceBundle.getString("Layout.MultiPanel");
    
    private static String UNKNOWN        = resourceBundle.getString("Layout.Unknown");
    
    private static String EMPTY          = resourceBundle.getString("Layout.Empty");
    
    /**
     * Choices offered in the module list: a tab panel, horizontal and vertical multi panels, and a
     * divider.
     */
    private static ModuleBean[] OPTIONS = 
    {
        ModuleBean.TAB_PANEL_MODULE,
        ModuleBean.HORIZ_MULTI_PANEL_MODULE,
        ModuleBean.VERT_MULTI_PANEL_MODULE,
        ModuleBean.DIVIDER_MODULE
    };
    
    private JPanel layoutPanel;
    private JCheckBox continuousBox;
    
    /**
     * Working copy of the edited structure; buildPanel and unload both read its slots in the order
     * panel, tab panel, multi panel, so the casts in unload match the root type that buildPanel
     * chose.
     */
    private PanelLayout panelLayout;
    /**
     * Root module panel shown in the CENTER of layoutPanel; null until the first build.
     */
    private AbstractModulePanel dataPanel = null;
    
    LayoutPanel()
    {
    }
    
    /**
     * Gets the panel name.
     * @return the panel name.
     */
    protected String getPanelName()
    {
        return LAYOUT;
    }
    
    /**
     * Gets the module list panel.
     * @return the module list panel.
     */
    protected JComponent getModuleListPanel()
    {
        return new ModuleListPanel(OPTIONS, ModuleUtility.ModuleType.Layout);
    }
    
    /**
     * Disables the panel fields.
     * @param enabled ignored; the fields are always disabled.
     */
    protected void enablePanel( boolean enabled )
    {
        // The argument is ignored; load later enables the check box again according to its rw
        // flag.
        enableFields(false);
    }
    
    /**
     * Gets the main panel.
     * @return the main panel.
     */
    protected JComponent getMainPanel()
    {
        this.layoutPanel = new JPanel(new BorderLayout());
        
        this.continuousBox = new JCheckBox(CONTINUOUS);
        layoutPanel.add(continuousBox, BorderLayout.PAGE_START);
        
        return layoutPanel;
    }
    
    /**
     * Loads the layout.
     * @param bean the layout bean.
     * @param rw if true, read-write. if false, read-only.
     */
    protected void load( LayoutBean bean, boolean rw )
    {
        this.startLayout = bean;
        // isEditable must be set before buildPanel, because every module panel is built with it.
        this.isEditable  = rw;
        
        enableFields(rw);
        
        // Removes the previous root so that repeated loads do not stack components in the panel.
        if (dataPanel != null)
            layoutPanel.remove(dataPanel);
        
        Layout layout = bean.getLayout();
        // A layout with no panel layout gets an empty one; with no slot set, buildPanel falls
        // through to initLayout and an empty placeholder.
        if (layout.getPanelLayout() == null)
            layout.setPanelLayout(new PanelLayout());
        
        // Edits work on a deep copy, so the bean's own tree only changes when unload writes a new
        // one.
        this.panelLayout = clone(layout.getPanelLayout());
        buildPanel();
        layoutPanel.add(dataPanel, BorderLayout.CENTER);
        
        loaded = true;
        fireAction(AbstractLayoutPanel.LOAD_ACTION);
    }
    
    /**
     * Builds a panel from the loaded information.
     */
    void buildPanel()
    {
        continuousBox.setSelected(panelLayout.getContinuousLayout());
        
        // Only the first non-null slot in this order is shown; any later slot that is also set is
        // ignored here.
        if (panelLayout.getPanel() != null)
        {
            dataPanel = new ModulePanel(this, panelLayout.getPanel(), isEditable);
        }
        else if (panelLayout.getTabPanel() != null)
        {
            dataPanel = new ModuleTabPanel(this, panelLayout.getTabPanel(), isEditable);
        }
        else if (panelLayout.getMultiPanel() != null)
        {
            dataPanel = new ModuleMultiPanel(this, panelLayout.getMultiPanel(), isEditable);
        }
        else
        {
            // initLayout calls refresh, so loading an empty layout also fires a modify action
            // before load fires its load action.
            initLayout();
        }
    }
    
    /**
     * Unloads the layout.
     * @param bean the layout bean to update.
     * @return null if successful; error string if error.
     */
    protected String unload( LayoutBean bean )
    {
        // The bean gets a new PanelLayout instead of the working copy; its old panel layout is
        // replaced even when validation then fails.
        PanelLayout layout = new PanelLayout();
        bean.getLayout().setPanelLayout(layout);
        
        layout.setContinuousLayout(continuousBox.isSelected());
        
        if (panelLayout.getPanel() != null)
            layout.setPanel(clone((Panel)((ModulePanel)dataPanel).unload()));
        else if (panelLayout.getTabPanel() != null)
            layout.setTabPanel(clone((TabPanel)((ModuleTabPanel)dataPanel).unload()));
        else if (panelLayout.getMultiPanel() != null)
            layout.setMultiPanel(clone((MultiPanel)((ModuleMultiPanel)dataPanel).unload()));
        
        // Returns the root panel's validation result, null meaning success, as the caller sees it.
        return dataPanel.validatePanel();
    }
    
    protected void clear()
    {
        // Resets the editor to a single empty placeholder panel and fires a modify action through
        // refresh.
        initLayout();
    }
    
    /**
     * Removes the object.
     * @param obj the object to remove.
     */
    public void remove( Object obj )
    {
        // Name shown in the removal prompt: the module name for a plain panel, a localized label
        // for containers, or "(Unknown)" in parentheses otherwise.
        String name = "("+UNKNOWN+")";
        if (obj instanceof Panel)
            name = ((Panel)obj).getModuleName();
        else if (obj instanceof TabPanel)
            name = TAB_PANEL;
        else if (obj instanceof MultiPanel)
            name = MULTI_PANEL;
        
        if (AbstractModulePanel.confirmRemove(this,name,LAYOUT))
        {
            // Objects are matched by identity against the root slots only; removing the root
            // discards the whole structure and shows the empty placeholder, and an object that
            // matches no root slot leaves the layout as it is.
            if (panelLayout.getPanel() == obj)
                initLayout();
            else if (panelLayout.getTabPanel() == obj)
                initLayout();
            else if (panelLayout.getMultiPanel() == obj)
                initLayout();
        }
    }
    
    /**
     * Replaces the old object with the new object.
     * @param oldObject the old object.
     * @param newObject the new object.
     */
    public void replace( Object oldObject, Object newObject )
    {
        // Identity match against the three root slots; the old slot is cleared before the new
        // object is stored, so for example replacing a root Panel with a TabPanel leaves only the
        // tab slot set and buildPanel then builds a ModuleTabPanel.
        boolean update = false;
        if (panelLayout.getPanel() == oldObject)
        {
            panelLayout.setPanel(null);
            update = true;
        }
        else if (panelLayout.getTabPanel() == oldObject)
        {
            panelLayout.setTabPanel(null);
            update = true;
        }
        else if (panelLayout.getMultiPanel() == oldObject)
        {
            panelLayout.setMultiPanel(null);
            update = true;
        }
        
        // If newObject is none of the three types, every slot stays null and the rebuild shows the
        // empty placeholder; with no slot matched, nothing changes and only a message is printed.
        if (update)
        {
            if (newObject instanceof Panel)
                panelLayout.setPanel((Panel)newObject);
            else if (newObject instanceof TabPanel)
                panelLayout.setTabPanel((TabPanel)newObject);
            else if (newObject instanceof MultiPanel)
                panelLayout.setMultiPanel((MultiPanel)newObject);
            
            refresh();
        }
        else
            System.out.println("LayoutPanel.replace failed on "+oldObject);
    }
    
    /**
     * Indicates that a change has occurred to the panel.
     */
    public void fireModify()
    {
        this.fireAction(AbstractLayoutPanel.MODIFY_ACTION);
    }
    
    void refresh()
    {
        // The new root is built before the old one is removed; revalidate makes Swing lay out the
        // swapped component again.
        JComponent oldPanel = dataPanel;
        buildPanel();
        if (oldPanel != null)
            layoutPanel.remove(oldPanel);
        layoutPanel.add(dataPanel, BorderLayout.CENTER);
        revalidate();
        fireModify();
    }
    
    private void initLayout()
    {
        // Throws away the working copy, including its continuous flag, and installs one Panel
        // labelled "(Empty)" in parentheses.
        this.panelLayout = new PanelLayout();
        Panel panel = new Panel();
        panel.setModuleName("("+EMPTY+")");
        panelLayout.setPanel(panel);
        refresh();
    }
    
    /**
     * Enables or disables the fields.
     * @param enabled if true, enable. if false, disable.
     */
    private void enableFields( boolean enabled )
    {
        continuousBox.setEnabled(enabled);
    }
    
    /**
     * Copies the continuous flag and all three slots, whichever of them are set; the null checks
     * in the Panel, TabPanel and MultiPanel copies let unset slots stay null.
     */
    private PanelLayout clone( PanelLayout layout )
    {
        PanelLayout newLayout = new PanelLayout();
        newLayout.setContinuousLayout(layout.getContinuousLayout());
        newLayout.setPanel(clone(layout.getPanel()));
        newLayout.setTabPanel(clone(layout.getTabPanel()));
        newLayout.setMultiPanel(clone(layout.getMultiPanel()));
        
        return newLayout;
    }
    
    private MultiPanel clone( MultiPanel oldPanel )
    {
        if (oldPanel == null)
            return null;
        
        MultiPanel newPanel = new MultiPanel();
        newPanel.setType(oldPanel.getType());
        newPanel.setWeight(oldPanel.getWeight());
        
        // Children are copied in order, dividers as new empty Divider objects; a child of any
        // other type is left out of the copy.
        for (Object object : oldPanel.getMultiPanelOrTabPanelOrPanel())
        {
            if (object instanceof Divider)
                newPanel.getMultiPanelOrTabPanelOrPanel().add(new Divider());
            else if (object instanceof Panel)
                newPanel.getMultiPanelOrTabPanelOrPanel().add(clone((Panel)object));
            else if (object instanceof TabPanel)
                newPanel.getMultiPanelOrTabPanelOrPanel().add(clone((TabPanel)object));
            else if (object instanceof MultiPanel)
                newPanel.getMultiPanelOrTabPanelOrPanel().add(clone((MultiPanel)object));
        }
        
        return newPanel;
    }
    
    private TabPanel clone( TabPanel oldPanel )
    {
        if (oldPanel == null)
            return null;
        
        TabPanel newPanel = new TabPanel();
        newPanel.setPlacement(oldPanel.getPlacement());
        newPanel.setWeight(oldPanel.getWeight());
        
        // Each tab is copied through the Tab overload, which has no null check, so every entry in
        // the tab list must be non-null.
        for (Tab tab : oldPanel.getTab())
            newPanel.getTab().add(clone(tab));
        
        return newPanel;
    }
    
    private Tab clone( Tab oldPanel )
    {
        Tab newPanel = new Tab();
        newPanel.setLabel(oldPanel.getLabel());
        
        // LayoutCodex.getTabType decides which single child the tab carries; in the default case
        // the copy keeps only the label.
        switch (LayoutCodex.getTabType(oldPanel))
        {
            case PANEL_TYPE:
                newPanel.setPanel(clone(oldPanel.getPanel()));
                break;
            case TAB_TYPE:
                newPanel.setTabPanel(clone(oldPanel.getTabPanel()));
                break;
            case MULTI_TYPE:
                newPanel.setMultiPanel(clone(oldPanel.getMultiPanel()));
                break;
            default:
                break;
        }
        
        return newPanel;
    }
    
    private Panel clone( Panel oldPanel )
    {
        if (oldPanel == null)
            return null;
        
        // A plain panel has no children, so copying its name, options, IID, target IID and weight
        // completes the copy.
        Panel newPanel = new Panel();
        newPanel.setModuleName(oldPanel.getModuleName());
        newPanel.setOptions(oldPanel.getOptions());
        newPanel.setIID(oldPanel.getIID());
        newPanel.setTargetIID(oldPanel.getTargetIID());
        newPanel.setWeight(oldPanel.getWeight());
        
        return newPanel;
    }
}
