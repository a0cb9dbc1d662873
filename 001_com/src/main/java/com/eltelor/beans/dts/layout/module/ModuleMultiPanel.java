package com.eltelor.beans.dts.layout.module;

import com.eltelor.apps.dts.editor.layout.Divider;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.beans.dts.layout.EditDialog;
import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.edit.MultiPanelEditPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This looks after the primary multi_panel tab in the 
 * layout editor.  A panel can be vertical (rows) or horizontal (columns).  It contains
 * a list of components that are arranged as per the orientation of the panel.
 *
 */
public class ModuleMultiPanel extends AbstractModulePanel {
    static final long serialVersionUID = 1L;

    private static String DIVIDER = resourceBundle.getString("Layout.Divider");
    private static String LAYOUT_ERROR_TITLE = resourceBundle.getString("Layout.Title.Error");
    private static String REMOVE_ERROR = resourceBundle.getString("Layout.Error.Remove");
    private static String SINGLE_ERROR = resourceBundle.getString("Layout.Error.Single");
    private static String DIVIDER_ERROR = resourceBundle.getString("Layout.Error.Divider");

    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
    private static final boolean DEBUG = false;

    private JComponent dataPanel;

    public ModuleMultiPanel(ModulePanelListener parent, Object obj, boolean rw) {
        super(parent, obj, rw);
        setBorder(BorderFactory.createRaisedBevelBorder());
        buildPanel();
        add(dataPanel, BorderLayout.CENTER);
    }

    /**
     * This should be called after validation is performed.
     */
    public int getPanelCount() {
        // Components alternate expander, panel, expander, and so on, so n children give 2n+1
        // components and the integer division returns n. With two children, 5/2 = 2.
        return dataPanel.getComponentCount()/2;
    }

    /**
     * This returns the panel (either a ModuleXPanel or JPanel with a component)
     * at the given position.
     * @param index the zero-referenced index
     */
    public Component getPanel(int index) {
        // Child panels sit at the odd component indexes, so index 1 maps to component 3.
        return dataPanel.getComponent((index*2)+1);
    }

    /**
     * Validate the proposed layout and return a list of errors.
     */
    public String validatePanel() {
        String err = "";

        for (int i=0; i<dataPanel.getComponentCount(); i++) {
            AbstractModulePanel panel = (AbstractModulePanel) dataPanel.getComponent(i);
            if (panel instanceof ModuleDivider) {
                // Index 1 is the first child and count-2 is the last, so a divider may not open or
                // close the sequence.
                if (i == 1 || i == dataPanel.getComponentCount()-2) err += DIVIDER_ERROR+"\n";
            }
            err += panel.validatePanel();
        }
        // Three components means exactly one child, which is reported as an error.
        if (dataPanel.getComponentCount() == 3) err += SINGLE_ERROR+"\n";
        return err;
    }


    /**
     * Export the panels of this module.  The object must have been validated
     * prior to this call.
     */
    public Object unload() {
        // The model list is cleared and refilled from the displayed children in order, so the
        // on-screen order becomes the exported order.
        List<Object> objs = ((MultiPanel)panelObject).getMultiPanelOrTabPanelOrPanel();
        objs.clear();
        for (int i=0; i<getPanelCount(); i++) {
            AbstractModulePanel panel = (AbstractModulePanel) dataPanel.getComponent((i*2)+1);
            objs.add(panel.unload());
        }
        return panelObject;
    }

    /**
     * This lays out all the panels using GridBagLayout.
     */
    private void buildPanel() {
        if (panelObject instanceof MultiPanel) {
            // Any type other than "v", with case ignored, is laid out horizontally.
            boolean vert = ((MultiPanel)panelObject).getType().equalsIgnoreCase("v");
            int depth = getDepth();

            dataPanel = new JPanel(new GridBagLayout());

            int x = 0;
            int y = 0;

            // We insert the initial expander.
            JComponent panel;
            // The leading expander carries insertion position 0, so a drop on it puts the new
            // object at the front of the list.
            if (vert) {
                panel = new ModuleExpander(this, false, 0, depth, isEditable);
                dataPanel.add(panel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0,
                                                            GridBagConstraints.WEST,
                                                            GridBagConstraints.HORIZONTAL,
                                                            NO_INSETS, 0, 0));
            }
            else {
                panel = new ModuleExpander(this, true, 0, depth, isEditable);
                dataPanel.add(panel, new GridBagConstraints(x++, 0, 1, 1, 0, 1.0,
                                                            GridBagConstraints.WEST,
                                                            GridBagConstraints.VERTICAL,
                                                            NO_INSETS, 0, 0));
            }

            // Iterate through all the panels of this multi panel.
            for ( Object panelObj : ((MultiPanel)panelObject).getMultiPanelOrTabPanelOrPanel()) {
                boolean div = false;

                // Create a new component and need to wrap it appropriately.
                if (panelObj instanceof Divider) {
                    panel = new ModuleDivider(this, (Divider) panelObj, vert, isEditable);
                    div = true;
                }
                else if (panelObj instanceof Panel) {
                    panel = new ModulePanel(this, (Panel) panelObj, isEditable);
                }
                else if (panelObj instanceof TabPanel) {
                    panel = new ModuleTabPanel(this, (TabPanel) panelObj, isEditable);
                }
                else if (panelObj instanceof MultiPanel) {
                    panel = new ModuleMultiPanel(this, (MultiPanel) panelObj, isEditable);
                }
                else {
                    System.out.println("ModuleMultiPanel.unknown panel type:"+panelObj);
                    panel = new JPanel();
                }

                // The first type of layout is vertical.
                // The weight of the panel is set to 1.0, unless it's a divider.
                if (vert) {
                    // Dividers get zero weight along the stacking axis, so only real panels share
                    // the extra space.
                    dataPanel.add(panel, new GridBagConstraints(0, y++, 1, 1, 1.0, div ? 0.0 : 1.0,
                                                                GridBagConstraints.WEST,
                                                                GridBagConstraints.BOTH,
                                                                NO_INSETS, 0, 0));
                    // y is even here, so y/2 is the number of children placed so far. That is the
                    // list position a drop on this expander inserts at. After the first child y is
                    // 2, giving 1.
                    panel = new ModuleExpander(this, false, y/2, depth, isEditable);
                    dataPanel.add(panel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0,
                                                                GridBagConstraints.WEST,
                                                                GridBagConstraints.HORIZONTAL,
                                                                NO_INSETS, 0, 0));
                }
                else {
                    // Same weighting as the vertical case: dividers get zero weight along the
                    // stacking axis.
                    dataPanel.add(panel, new GridBagConstraints(x++, 0, 1, 1, div ? 0.0 : 1.0, 1.0,
                                                                GridBagConstraints.WEST,
                                                                GridBagConstraints.BOTH,
                                                                NO_INSETS, 0, 0));
                    // I need a expander that is vertical.
                    panel = new ModuleExpander(this, true, x/2, depth, isEditable);
                    // x/2 gives the insertion position in the same way as y/2 does in the vertical
                    // case.
                    dataPanel.add(panel,
                                  new GridBagConstraints(x++, 0, 1, 1, 0, 1.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.VERTICAL,
                                                         NO_INSETS, 0, 0));
                }
            }
        }
    }

    /**
     * This returns the zero-referenced depth of the tree.
     */
    private int getDepth() {
        ModulePanelListener dad = parent;
        int i = 0;
        // Only ancestors that are ModuleMultiPanel are counted, so a multi panel whose parent is
        // anything else has depth 0.
        while (dad instanceof ModuleMultiPanel) {
            dad = ((ModuleMultiPanel)dad).parent;
            i += 1;
        }
        return i;
    }

    /**
     * After a refresh, the panel is rebuilt and panels
     * are redrawn and laid out.
     */
    private void refresh() {
        // buildPanel reassigns dataPanel, so the old reference must be saved first to take it off
        // this component.
        JComponent oldPanel = dataPanel;
        buildPanel();
        // The argument is a JComponent, so Java picks Container.remove(Component) here, not this
        // class's remove(Object) that edits the layout model.
        remove(oldPanel);
        add(dataPanel, BorderLayout.CENTER);
        revalidate();
        fireModify();
    }

    /**
     * This adds a new object to this panel as per a drag and drop
     * from the tree.
     */
    void add(ModuleBean bean, int pos) {
        List<Object> list = ((MultiPanel)panelObject).getMultiPanelOrTabPanelOrPanel();
        Object panel = bean.createModuleObject();
        // pos is a position in the model list, as numbered by the expanders. The rebuild that
        // follows makes the component indexes match the list again.
        list.add(pos, panel);
        refresh();
    }

    /**
     * Edit the contents of this module.
     */
    protected void edit() {
        if (panelObject instanceof MultiPanel) {
            Object obj = EditDialog.showDialog(this, new MultiPanelEditPanel(parent), panelObject, isEditable);
            // Only the type and weight are copied onto the existing object, so its child list
            // survives the edit.
            if (obj != null) {
                ((MultiPanel)panelObject).setType(((MultiPanel)obj).getType());
                ((MultiPanel)panelObject).setWeight(((MultiPanel)obj).getWeight());
                refresh();
            }
        }
    }

    /**
     * Remove a reference (whether it's a divider, a panel, a tab panel or a multi panel)
     * from this layout.
     */
    public void remove(Object obj) {
        String name = UNKNOWN;

        // A null object means this panel itself is removed from the parent.
        if (obj == null) {
            // A null argument means the whole multi panel is removed, which the parent handles.
            parent.remove(panelObject);
        }
        else {
            // Not allowed to make a panel empty.
            if (((MultiPanel)panelObject).getMultiPanelOrTabPanelOrPanel().size() == 1) {
                JOptionPane.showMessageDialog(this, REMOVE_ERROR, LAYOUT_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Get the right name for the warning message.
            else {
                if (obj instanceof Divider) {
                    name = DIVIDER;
                }
                else if (obj instanceof Panel) {
                    name = ((Panel)obj).getModuleName();
                }
                else if (obj instanceof TabPanel) {
                    name = TAB_PANEL;
                }
                else if (obj instanceof MultiPanel) {
                    name = MULTI_PANEL;
                }
                if (confirmRemove(this, name, MULTI_PANEL)) {
                    List<Object> list = ((MultiPanel)panelObject).getMultiPanelOrTabPanelOrPanel();
                    // List.remove(Object) drops the first element equal to obj; the view is then
                    // rebuilt from the list.
                    list.remove(obj);
                    refresh();
                }
            }
        }
    }


    /**
     * One of the panels associated with this class has changed.
     */
    public void replace(Object oldObject, Object newObject) {
        List<Object> list = ((MultiPanel)panelObject).getMultiPanelOrTabPanelOrPanel();
        for (int i=0; i<list.size(); i++) {
            // Matching is by identity, not equals, so only the exact object held in the list is
            // replaced. Only the first match changes.
            if (list.get(i) == oldObject) {
                list.set(i, newObject);
                refresh();
                return;
            }
        }
        // When nothing matches, the list and view stay unchanged.
        System.out.println("ModuleMultiPanel.replace failed on "+oldObject);
    }


}
