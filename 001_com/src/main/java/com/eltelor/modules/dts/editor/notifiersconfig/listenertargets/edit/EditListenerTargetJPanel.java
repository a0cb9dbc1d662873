/*
 * Edits one listener target through a URL field, a description field and a Save button. Clicking
 * Save runs the inner listener, which checks that both fields are non-blank and that no other
 * target uses the URL, then sends the update through a freshly created DtsListenerDao. After a
 * successful update it asks the owning ConfigListenerTargetsJPanel to reload its list and reports
 * the result in a message box. The id given at construction is kept in a field and is never shown
 * or edited, so every save applies to that one target.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listenertargets.edit;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.modules.dts.editor.notifiersconfig.listenertargets.ConfigListenerTargetsJPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditListenerTargetJPanel extends JPanel {
    
    private static final long serialVersionUID = 1L;
    /**
     * Identifier of the target being edited; it is sent with every update and duplicate check, so
     * the target's own URL is not reported as a clash.
     */
    private String id;
    private JButton saveBtn = new JButton("Save");
    
    private JTextField urlTxt = new JTextField(20);
    private JTextField descTxt = new JTextField(20);
    public JTextField getUrlTxt() {
        return urlTxt;
    }
    public void setUrlTxt(JTextField urlTxt) {
        this.urlTxt = urlTxt;
    }
    public JTextField getDescTxt() {
        return descTxt;
    }
    public void setDescTxt(JTextField descTxt) {
        this.descTxt = descTxt;
    }
    
    /**
     * List panel that owns this editor; it is refreshed only after a successful update.
     */
    private ConfigListenerTargetsJPanel configListenerTargetsJPanel;
    
    public EditListenerTargetJPanel(ConfigListenerTargetsJPanel configListenerTargetsJPanel, String id, String url, String desc) {
        init(configListenerTargetsJPanel, id, url, desc);
    }
    
    private void init(ConfigListenerTargetsJPanel configListenerTargetsJPanel, String id, String url, String desc) {
        
        this.configListenerTargetsJPanel = configListenerTargetsJPanel;
        this.id = id;
        // The fields start with the current values, so a save with no edits sends the same URL and
        // description back.
        this.urlTxt.setText(url);
        this.descTxt.setText(desc);
        this.setLayout(new BorderLayout());
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.fill = GridBagConstraints.HORIZONTAL;
        
        JLabel listenerUrlLbl = new JLabel("Listener URL: ");
        cs.gridx = 0;
        cs.gridy = 0;
        cs.gridwidth = 1;
        panel.add(listenerUrlLbl, cs);
        cs.gridx = 1;
        cs.gridy = 0;
        // The text fields span two grid columns while the labels span one, and HORIZONTAL fill
        // stretches each field across its cells.
        cs.gridwidth = 2;
        panel.add(urlTxt, cs);
        
        JLabel listenerDescriptionLbl = new JLabel("Listener Description: ");
        cs.gridx = 0;
        cs.gridy = 1;
        cs.gridwidth = 1;
        panel.add(listenerDescriptionLbl, cs);
        cs.gridx = 1;
        cs.gridy = 1;
        cs.gridwidth = 2;
        panel.add(descTxt, cs);
        
        saveBtn.addActionListener(new EditListenerTargetActionListener(this));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(saveBtn);
        
        JPanel addNewPanel = new JPanel();
        addNewPanel.setLayout(new BorderLayout());
        addNewPanel.add(panel, BorderLayout.CENTER);
        addNewPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // The form and its button are placed at SOUTH inside a BorderLayout, so they take only
        // their preferred height.
        this.add(addNewPanel, BorderLayout.SOUTH);
        
    }
    
    /**
     * Non-static inner class, so it reads the outer id and configListenerTargetsJPanel fields
     * directly; the pan reference points to the same outer panel.
     */
    private class EditListenerTargetActionListener implements ActionListener {
        
        private EditListenerTargetJPanel pan;
        
        public EditListenerTargetActionListener(EditListenerTargetJPanel pan) {
            this.pan = pan;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            
            ArrayList<String> errors = validate();
            // All validation messages are shown together, one per line; for example, two blank
            // fields give two lines in a single dialog, and nothing is saved.
            if (errors.size() > 0) {
                String msg = "";
                for (String error : errors) {
                    msg += error + "\n";
                }
                JOptionPane.showMessageDialog(pan, msg);
            }
            else {
                try {
                    
                    String urlString = pan.getUrlTxt().getText();
                    String descString = pan.getDescTxt().getText();
                    
                    updateDtsListenerTarget(id, urlString, descString);
                    
                    // refresh the list of listener targets and alert user
                    configListenerTargetsJPanel.updateListOfAllListenerTargets();
                    JOptionPane.showMessageDialog(pan, "Listener target successfully updated");
                    
                }
                catch (Exception exp) {
                    exp.printStackTrace();
                    JOptionPane.showMessageDialog(pan, "An error occured (see the application log for details)");
                }

            }
            
        }
        
        private ArrayList<String> validate() {
            ArrayList<String> rtn = new ArrayList<String>();
            String urlTxt = pan.getUrlTxt().getText();
            String descTxt = pan.getDescTxt().getText();
            // A value made only of spaces counts as blank because of the trim check.
            if (urlTxt == null || urlTxt.length() == 0 || urlTxt.trim().length() == 0) {
                rtn.add("URL Text cannot be blank.");
            }
            if (descTxt == null || descTxt.length() == 0 || descTxt.trim().length() == 0) {
                rtn.add("Description cannot be blank.");
            }
            // The duplicate lookup runs even when the URL is blank, so every Save press with input
            // errors still makes one server call.
            boolean listenerTargetExists = listenerTargetExistsWithDifferentId(urlTxt, id);
            if (listenerTargetExists) {
                rtn.add("Listener Target already exists for url: " + urlTxt);
            }
            return rtn;
        }
        
    }
    
    @SuppressWarnings("unused")
    private List<TDtsListener> getExistingListenerTargets() {
        // all registered listener targets
        DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
        List<TDtsListener> rtn = dao.findAllListenerTargets();
        return rtn;
    }

    private boolean listenerTargetExistsWithDifferentId(String url, String id) {
        DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
        // The server decides the clash: a URL that is registered under the same id does not count
        // as a duplicate.
        boolean rtn = dao.listenerTargetIsResisteredWithDifferentId(url, id);
        return rtn;
    }
    
    private void updateDtsListenerTarget(String id, String url, String description) {
        DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
        // The DAO returns the stored target, and its id is logged to the listener log.
        TDtsListener addedListenerTarget = dao.updateListenerTarget(id, url, description);
        LoggerForListeners.get().info("ADDED NEW LISTENER: " + addedListenerTarget.getListenerId());
    }
    
    @SuppressWarnings("unused")
    private void deleteListenerTarget(String id) {
        DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
        dao.deleteListenerTarget(id);
    }

}
