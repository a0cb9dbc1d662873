/*
 * Shows a panel where the user picks a saved layout from a combo box and applies it to the editor
 * frame after a confirmation prompt. The constructor builds a label-and-combo row and an
 * Apply/Cancel row, fills the combo from LayoutManager's list, then sets Apply's enabled state
 * from the current selection. When the panel joins a displayable hierarchy, it counts the
 * displayable dialogs owned by the editor frame. If there are two or more, it locks the controls
 * and shows a warning. Applying asks for confirmation, queues the layout load on the event thread,
 * and then calls onCancel. Two report methods print the frame's owned windows and the registered
 * listeners to standard output.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.DTSEditorModuleEventManager;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.events.BeansEventMulticaster;
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.NamespaceListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Layout selection panel
 */
public class LayoutSelectPanel extends DTSBasePanel implements DtsConnectionListener {
    static final long serialVersionUID = 1L;
    /**
     * The bundle and every string below are loaded once, when the class initializes. A key missing
     * from the bundle makes getString throw MissingResourceException, so the class fails to load.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static String NEW_LAYOUT = resourceBundle.getString("Layout.NewLayout");
    private static String DEFAULT_LAYOUT_NAME = resourceBundle.getString("DTSEditor.DefaultLayout");
    private static String APPLY = resourceBundle.getString("Common.Button.Apply");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String SELECT_TITLE = resourceBundle.getString("Layout.Title.Select");
    private static String CONFIRM_TITLE = resourceBundle.getString("Common.Title.Confirm");
    /**
     * Message pattern that doApply formats with the selected bean's text as argument 0.
     */
    private static String CONFIRM_SELECT = resourceBundle.getString("Layout.Message.Select");
    private static String PANEL_ERROR = resourceBundle.getString("Layout.Error.Panel");

    /**
     * This constant is false and nothing in the shown code reads it.
     */
    private static final boolean debug = false;
    private DTSEditorModuleMgr moduleMgr;
    private JComboBox<LayoutBean> layoutCombo;
    private JButton applyButton;
    private JButton cancelButton;

    /**
     * Construct panel.
     */
    public LayoutSelectPanel(DTSEditorModuleMgr moduleMgr) {
        super(new BorderLayout());

        this.moduleMgr = moduleMgr;

        // The border adds 10 pixels of space above the content and 5 below.
        setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
        add(getSelectPanel(), BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.PAGE_END);

        // This runs after both sub-panels are built, because loadLayouts and updateButtons use
        // layoutCombo and applyButton and would throw NullPointerException if those fields were
        // still null.
        loadLayouts();

        updateButtons();
        // The width is fixed at 300 pixels, while the height stays whatever the layout managers
        // compute for the content.
        Dimension newSize = new Dimension(300, getPreferredSize().height);
        setPreferredSize(newSize);
    }

    public void addNotify() {
        super.addNotify();
        // This check runs in addNotify, when the editor frame's owned windows can be inspected.
        // The warning is queued with invokeLater so that it opens after the current realization
        // work has finished.
        if (hasFloatingPanels()) {
            layoutCombo.setEnabled(false);
            applyButton.setEnabled(false);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(LayoutSelectPanel.this, PANEL_ERROR, SELECT_TITLE, JOptionPane.WARNING_MESSAGE);
                }
            });
        }
    }

    private JPanel getSelectPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(NEW_LAYOUT + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                GridBagConstraints.NONE, new Insets(10, 10, 10, 5), 0, 0));

        layoutCombo = new JComboBox();
        // Each selection change re-evaluates whether Apply may be pressed.
        layoutCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                updateButtons();
            }
        });
        panel.add(layoutCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 10), 0, 0));

        return panel;
    }

    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        applyButton = new JButton(APPLY);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doApply();
            }
        });
        panel.add(applyButton);
        cancelButton = new JButton(CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                onCancel();
            }
        });
        panel.add(cancelButton);
        return panel;
    }

    protected void updateButtons() {
        // Apply is enabled only when an item is selected, so an empty layout list leaves it
        // disabled. doApply relies on this, since it uses the selection without a null check.
        applyButton.setEnabled(layoutCombo.getSelectedItem() != null);
        cancelButton.setEnabled(true);
    }

    private void loadLayouts() {
        List<LayoutBean> layouts = LayoutManager.getInstance().getLayouts();
        // The list is copied into an array for the model. A DefaultComboBoxModel built from a
        // non-empty array selects its first element, so Apply starts out enabled whenever at least
        // one layout exists.
        layoutCombo.setModel(new DefaultComboBoxModel<LayoutBean>(layouts.toArray(new LayoutBean[0])));
    }

    private void emptyLayouts() {
        // A fresh empty model leaves no selection, so a later updateButtons call would disable
        // Apply.
        layoutCombo.setModel(new DefaultComboBoxModel());
    }

    private void doApply() {
        final LayoutBean bean = (LayoutBean) layoutCombo.getSelectedItem();
        // The dialog offers OK and Cancel. OK returns 0, which equals YES_OPTION, so any other
        // result, including closing the dialog, aborts.
        if (JOptionPane.showConfirmDialog(LayoutSelectPanel.this, MessageFormat.format(CONFIRM_SELECT, new Object[] { bean.toString() }),
                CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.YES_OPTION)
            return;
        // The load is queued rather than run immediately. As a result, onCancel below runs before
        // the layout is loaded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((DTSEditorApp) moduleMgr.getDTSEditorFrame()).loadLayout(LayoutManager.getLayoutId(bean));
            }
        });
        onCancel();
    }

    private boolean hasFloatingPanels() {
        // Only the direct owned windows of the editor frame are examined.
        Window[] windows = moduleMgr.getDTSEditorFrame().getOwnedWindows();
        int count = 0;
        for (int i = 0; i < windows.length; i++) {
            Window window = windows[i];
            if (window instanceof Dialog) {
                // Counted dialogs must be Dialog instances that are still displayable. Disposed
                // dialogs that the frame still lists as owned are skipped.
                if (((Dialog) window).isDisplayable()) {
                    count++;
                }
            }
        }
        // One displayable dialog returns false and two or more return true. For example, with
        // three owned windows being two displayable dialogs and one plain window, count is 2, so
        // the result is true.
        return count > 1;
    }

    /**
     * Prints every owned window of the frame. Dialogs are printed with their title and displayable
     * flag, and other windows with their component name.
     */
    private void reportFloatingDialogs() {
        Window[] windows = moduleMgr.getDTSEditorFrame().getOwnedWindows();
        for (int i = 0; i < windows.length; i++) {
            Window window = windows[i];
            if (window instanceof Dialog) {
                System.out.println("holding dialog " + ((Dialog) window).getTitle() + " isDisplayable=" + ((Dialog) window).isDisplayable());
            } else {
                System.out.println("holding window " + window.getName());
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void reportListeners() {
        // Prints the count and class names of the module event listeners, and then does the same
        // for each listener group below.
        List<DTSEditorModuleEventListener> evlisteners = DTSEditorModuleEventManager.getInstance().getListeners();
        System.out.println(evlisteners.size() + " ModuleEventListeners");
        for (DTSEditorModuleEventListener listener : evlisteners) {
            System.out.println("   " + listener.getClass().getName());
        }
        // getListeners pulls the listeners of the requested type out of the connection manager's
        // combined listener and returns them as an array.
        DtsConnectionListener[] cnlisteners = BeansEventMulticaster.getListeners(ConnectMgr.getInstance()
                .getConnectionListener(), DtsConnectionListener.class);
        System.out.println(cnlisteners.length + " ConnectionListeners");
        for (DtsConnectionListener listener : cnlisteners) {
            System.out.println("   " + listener.getClass().getName());
        }
        NamespaceListener[] nslisteners = DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getNamespaceQuery()
                .getNamespaceListener(), NamespaceListener.class);
        System.out.println(nslisteners.length + " NamespaceListeners");
        for (NamespaceListener listener : nslisteners) {
            System.out.println("   " + listener.getClass().getName());
        }
        ConceptListener[] clisteners = DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getAssociationQuery()
                .getConceptListener(), ConceptListener.class);
        System.out.println(clisteners.length + " ConceptListeners from AssociationQuery");
        for (ConceptListener listener : clisteners) {
            System.out.println("   " + listener.getClass().getName());
        }
        // The same ConceptListener report is repeated for the concept query, separate from the
        // association query above.
        clisteners = DTSEventMulticaster.getListeners(DTSAppManager.getDtsQuery().getDTSConceptQuery()
                .getConceptListener(),
                ConceptListener.class);
        System.out.println(clisteners.length + " ConceptListeners from ConceptQuery");
        for (ConceptListener listener : clisteners) {
            System.out.println("   " + listener.getClass().getName());
        }
    }

}
