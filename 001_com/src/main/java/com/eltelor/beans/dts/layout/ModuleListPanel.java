/*
 * Shows the modules that can be dragged into a layout panel: the caller's fixed base entries
 * first, then the modules ModuleUtility lists for the given type, sorted by name ignoring case.
 * Dragging an entry exports a copy of the selected module wrapped in a ModuleTransferable, which
 * drop targets such as the menu tree turn into new nodes; the list itself takes part only as a
 * drag source.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.beans.dts.layout.beans.ModuleBean;
import com.eltelor.beans.dts.layout.beans.ModuleTransferable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

public class ModuleListPanel extends JPanel
{
    static final long serialVersionUID = 1L;

    // Resource strings
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String MODULE_LIST = resourceBundle.getString("Layout.ModuleList");
       
    private JList<ModuleBean> panelList;    // Panel list
    
    /**
     * base entries are added unsorted ahead of the sorted list, so the caller fixes their order;
     * the menu panel passes only the separator.
     */
    ModuleListPanel(ModuleBean[] base, ModuleUtility.ModuleType moduleType)
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(" " + MODULE_LIST + " "));
        List<ModuleBean> moduleList = ModuleUtility.getInstance().getModuleList(moduleType);
        Collections.sort(moduleList, new Comparator<ModuleBean>()
            {
                public int compare(ModuleBean m1, ModuleBean m2)
                {
                    return m1.getModuleName().compareToIgnoreCase(m2.getModuleName());
                }
            });
        
        DefaultListModel<ModuleBean> model = new DefaultListModel<>();
        for(ModuleBean module : base)
            model.addElement(module);
        for(ModuleBean module : moduleList)
            model.addElement(module);
        panelList = new JList<>(model);
        panelList.setDragEnabled(true);
        panelList.setTransferHandler(new ModuleHandler());
        add(new JScrollPane(panelList), BorderLayout.CENTER);
        setPreferredSize(new Dimension(200, 0));
    }
    
    // Module drag handler
    private class ModuleHandler extends TransferHandler
    {
        static final long serialVersionUID = 1L;
        
        protected Transferable createTransferable(JComponent source)
        {
            // No drag starts while the panel is disabled or nothing is selected; otherwise the
            // single selected module is wrapped.
            if(!ModuleListPanel.this.isEnabled())
                return null;

            JList<ModuleBean> list = (JList)source;
            if(list.getSelectedIndex() < 0)
                return null;
            Transferable data = new ModuleTransferable(list.getSelectedValue());
            return data;
        }
        
        /**
         * Only COPY is offered, so a module stays in the list after being dropped and exportDone
         * has nothing to remove.
         */
        public int getSourceActions(JComponent c) { return ((JList)c).isEnabled() ? TransferHandler.COPY : TransferHandler.NONE; }
        public boolean canImport(JComponent comp, Transferable data, int action) { return false; }
        protected void exportDone(JComponent c, Transferable data, int action) {}
    }
}
