/*
 * Shows a sorted combo of all authorities and, on OK, applies the chosen one to a namespace, to a
 * subset, or through an AttributeUpdater. Each constructor records one target, builds the UI
 * through initialize and preselects the target's current authority. updateAuthority picks the
 * path: the updater when one was given, otherwise the namespace, otherwise the subset. OK ends the
 * panel through panelComplete with 0, and Cancel with 1.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUpdate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AuthorityUpdatePanel extends DTSBasePanel
{
    // Title displayed by client containers ///////////////////////////////////
    public static String TITLE = resourceBundle.getString("Authority.Title.Select");
    // Labels /////////////////////////////////////////////////////////////////
    private static String AUTHORITY = resourceBundle.getString("Common.Authority");
    private static String UPDATE_ERROR = resourceBundle.getString("Detail.Error.UpdateAuthority");
    // Buttons ////////////////////////////////////////////////////////////////
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    // Member variables ///////////////////////////////////////////////////////
    private Namespace updateSpace;
    /**
     * Each constructor sets one of updateSpace and updateSubset; the other stays null and is
     * skipped by updateAuthority.
     */
    private Subset updateSubset;

    // Widgets /////////////////////////////////////////////////////////////////
    private JComboBox authorityCombo = new JComboBox<>();
    private JButton cancelButton = new JButton(CANCEL);
    private JButton okButton = new JButton(OK);

    /**
     * When non-null, this takes precedence over both targets in updateAuthority.
     */
    AttributeUpdater updater;

    public AuthorityUpdatePanel(Namespace space, AttributeUpdater updater)
    {
        // Errors while loading authorities or reading the current one are logged, not rethrown, so
        // the panel can still appear partly built or with no selection.
        try
        {
            this.updateSpace = space;
            this.updateSubset = null;
            this.updater = updater;
            this.initialize();
            this.setSelectedAuthority(space.getAuthority());
        }
        catch (Exception e)
        {
            Categories.uiController().error("Exception while creating AuthoritySelectPanel.", e);
        }
    }

    /**
     * Builds the panel the same way as the namespace constructor, but with a subset as the target.
     */
    public AuthorityUpdatePanel(Subset subset, AttributeUpdater updater)
    {
        try
        {
            this.updateSubset = subset;
            this.updateSpace = null;
            this.updater = updater;
            this.initialize();
            this.setSelectedAuthority(subset.getAuthority());
        }
        catch (Exception e)
        {
            Categories.uiController().error("Exception while creating AuthoritySelectPanel.", e);
        }
    }

    public void setSelectedAuthority(Authority authority)
    {
        // The combo matches the value with equals against the loaded list; in this non-editable
        // combo, a value that is not in the list leaves the selection unchanged.
        authorityCombo.setSelectedItem(authority);
    }

    public Authority getSelectedAuthority()
    {
        // Returns null when nothing is selected, and updateAuthority then does nothing.
        return (Authority) authorityCombo.getSelectedItem();
    }

    private void initialize() throws Exception
    {
        this.setLayout(new BorderLayout());

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        contentPanel.add(new JLabel(createPrompt(AUTHORITY)), BorderLayout.PAGE_START);
        contentPanel.add(authorityCombo, BorderLayout.CENTER);
        this.add(contentPanel, BorderLayout.PAGE_START);
        this.add(buildButtonPanel(), BorderLayout.PAGE_END);

        // Load authorities
        Authority[] authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
        // Authorities are fetched through the application's namespace query and sorted before they
        // fill the combo.
        Sorter.sort(authorities);
        this.authorityCombo.setModel(new DefaultComboBoxModel<>(authorities));
        // Starts with no selection; the constructors then select the target's current authority.
        this.authorityCombo.setSelectedItem(null);

        // Fixes the width at 350 and keeps the height the layout computed for the components added
        // above.
        this.setPreferredSize(new Dimension(350, this.getPreferredSize().height));
    }

    private JPanel buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new FlowLayout());
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // OK completes with 0 even when the update failed, because updateAuthority reports
                // its own errors.
                updateAuthority();
                panelComplete(0);
            }
        });
        buttonPanel.add(this.okButton);
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                panelComplete(1);
            }
        });
        buttonPanel.add(this.cancelButton);
        return buttonPanel;
    }

    private void updateAuthority()
    {
        Authority auth = this.getSelectedAuthority();
        if (auth != null)
        {
            try
            {
                if (updater != null)
                {
                    updater.updateAttribute(auth);
                }
                else if (this.updateSpace != null)
                {
                    // The held namespace object itself gets the new authority and is then sent
                    // through updateNamespace.
                    Namespace newSpace = this.updateSpace;
                    newSpace.setAuthority(auth);
                    DTSAppManager.getDtsQuery().getNamespaceQuery().updateNamespace(this.updateSpace, newSpace);
                }
                else if (this.updateSubset != null)
                {
                    Subset newSubset = this.updateSubset;
                    newSubset.setAuthority(auth);
                    // The update is built from the subset's id and sets only the authority.
                    SubsetUpdate update = new SubsetUpdate(this.updateSubset.getId());
                    update.setAuthority(auth);
                    DTSAppManager.getDtsQuery().getSubsetQuery().update(update);
                }
            }
            catch (Exception ex)
            {
                // Failures go to the application's exception handler with the update-authority
                // message.
                BeanContext.handleException(UPDATE_ERROR, ex);
            }
        }
    }
}
