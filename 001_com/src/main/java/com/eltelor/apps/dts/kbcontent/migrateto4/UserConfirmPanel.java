/*
 * The last confirmation step before the migration run starts. It shows only a title, always allows
 * Next, and performs no validation. Next goes straight to MigrateRunPanel.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UserConfirmPanel extends MigrateBasePanel {
    private static final String TITLE = "<html><b>Press Next to begin migration of User Permissions.</b></html>";

    private JPanel contentPanel = null;
    private String[] subsetNames;

    public UserConfirmPanel() {
        displayPanels();
    }
    
    /**
     * The panel is built on the first call and the same instance is returned afterwards.
     */
    public JPanel getContentPanel () {
        if (contentPanel == null) {
            try {
                contentPanel = new JPanel();
                contentPanel.setLayout (new BorderLayout());
                contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));

                JPanel titlePanel = new JPanel (new BorderLayout ());
                titlePanel.setBorder (new EmptyBorder (5,0,10,0));
                titlePanel.add(new JLabel(TITLE), BorderLayout.CENTER);

                contentPanel.add (titlePanel,BorderLayout.PAGE_START);
            } catch (Exception e) {
                e.printStackTrace();
                Categories.app().error(e);
            }
        }
        return contentPanel;
    }

    /**
     * Left empty because the content is fixed and needs no refresh when shown.
     */
    public void display () {
    }

    public boolean hasNext () {
        return true;
    }

    public boolean validateNext (List list) {
        return true;
    } 

    public WizardPanel next() {
        return new MigrateRunPanel();
    }

    }
