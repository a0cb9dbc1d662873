/*
 * A Swing form that collects the fields for a new namespace (name, ID, code, authority, type,
 * linked namespace, permission, locality and an optional profile) and builds a Namespace from
 * them. The constructor lays out the components and then, if the query connection is open, fills
 * the authority, profile and linked-namespace lists. Each edit calls setModified, which queues a
 * check on the event thread and enables OK only while isDataComplete holds. OK runs doSubmit,
 * which builds and validates the namespace, then either hands it to the AttributeUpdater or writes
 * it to the knowledge base and applies the chosen profile. Authority-type events reload the
 * authority list.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.kb.AuthorityEditor;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.profile.Profile;
import com.eltelor.beans.dts.profile.ProfileEditPanel;
import com.eltelor.beans.dts.profile.ProfileLoader;
import com.eltelor.beans.dts.profile.ProfileManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.CodeTextField;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.IdTextField;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSDataLimits;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  This panel is used to enter the data needed to specify a Namespace.
 */
public class NewNamespacePanel extends DTSBasePanel implements DocumentListener, KBTypeListener
{
    /**
     * Localized labels and messages, read once from resourceBundle when the class loads.
     */
    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static String TYPE = resourceBundle.getString("Common.Type");
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String ID = resourceBundle.getString("Common.ID");
    private static String CODE = resourceBundle.getString("Common.Code");
    private static String LINKED_NAMESPACE = resourceBundle.getString("Namespace.LinkedNamespace");
    private static String PERMISSION = resourceBundle.getString("Namespace.Permission");
    private static String LOCALITY = resourceBundle.getString("Namespace.Locality");
    private static String AUTHORITY = resourceBundle.getString("Common.Authority");
    private static String SUBSCRIPTION = resourceBundle.getString("Common.Value.Subscription");
    private static String LOCAL = resourceBundle.getString("Common.Value.Local");
    private static String PROFILE = resourceBundle.getString("Profile.Name");

    private static String ERROR_TITLE = resourceBundle.getString("Namespace.Title.Error");
    private static String PROFILE_TITLE = resourceBundle.getString("Namespace.Title.Profile");
    private static String AUTHORITY_TITLE = resourceBundle.getString("Authority.Title");
    private static String AUTHORITY_ERROR = resourceBundle.getString("Authority.Error.Load");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
    private static String CODE_BLANK_ERROR = resourceBundle.getString("Common.Error.CodeBlank");
    private static String CODE_LENGTH_ERROR = resourceBundle.getString("Common.Error.CodeLength");
    private static String ID_BLANK_ERROR = resourceBundle.getString("Common.Error.IdBlank");
    private static String ID_INTEGER_ERROR = resourceBundle.getString("Namespace.Error.IdInteger");
    private static String LINKED_BLANK_ERROR = resourceBundle.getString("Detail.Error.Linked");
    private static String NAMESPACE_ERROR = resourceBundle.getString("Namespace.Error.Load");
    private static String PROFILE_ERROR = resourceBundle.getString("Profile.Error.Profile");
    private static String READ_ONLY = resourceBundle.getString("Common.Value.ReadOnly");
    private static String READ_WRITE = resourceBundle.getString("Common.Value.ReadWrite");
    /**
     * These four type names are the items shown in the type combo and also the keys that
     * getTypeForName matches to map a selection back to a NamespaceType.
     */
    private static String THESAURUS_TYPE = resourceBundle.getString("Common.NamespaceType.Thesaurus");
    private static String CONNECTION_TYPE = resourceBundle.getString("Common.NamespaceType.Connection");
    private static String ONTYLOG_TYPE = resourceBundle.getString("Common.NamespaceType.Ontylog");
    private static String ONTYLOG_EXTENSION_TYPE = resourceBundle.getString("Common.NamespaceType.OntylogExtension");

    /**
     * Components are created lazily by their getter methods and are null until that getter first
     * runs, so code should reach them through the getters.
     */
    private JTextField txfNamespName;
    private IdTextField txfNamespId;
    private CodeTextField txfNamespCode;
    private JComboBox<Authority> cboAuthorities;
    private JComboBox<Profile> cboProfiles;
    private JComboBox cboNamespType;
    private JComboBox cboLinkedNmsp;
    private JComboBox cboNamespPerm;
    private JComboBox cboNamespLocl;
    private JButton bNamespAuth;
    private JButton bProfile;


    /**
     * Created by getSubmitButton, which getBtmPanel calls in initialize; setDefaultButton and
     * setModified's queued task use this field directly and rely on that having happened.
     */
    private JButton bSubmit = null;
    private JButton bCancel = null;
    /**
     * Set at the start of each OK press by doSubmit and returned by getNamespace; null until then
     * or if the fields failed validation.
     */
    private Namespace newNamespace = null;

    /**
     * Sorted array that also backs the authority combo's model, so a combo index is a valid index
     * here; makeNamespaceFromUIFields depends on this alignment.
     */
    private Authority[] authorities;
    /**
     * A non-null manager enables the Authority and Profile editor buttons.
     */
    private DTSEditorModuleMgr moduleMgr;
    /**
     * When non-null, OK passes the namespace to this updater instead of writing it to the
     * knowledge base, and the profile choice is disabled.
     */
    private AttributeUpdater updater;

    public NewNamespacePanel(DTSEditorModuleMgr mgr, AttributeUpdater updater)
    {
        this.moduleMgr=mgr;
        this.updater = updater;
        try
        {
            // Any exception from building or loading is logged and not rethrown, so the panel can
            // come up partly filled.
            initialize();
            configure();
        }
        catch(Exception e)
        {
            Categories.uiView().error("Error while initializing.", e);
        }
    }

    public Namespace getNamespace()
    {
        return newNamespace;
    }

    private void initialize() throws Exception
    {
        // Field grid in the centre and the OK/Cancel row at the bottom; getBtmPanel runs before
        // any field is added, which creates bSubmit early.
        setLayout(new BorderLayout());
        JPanel innerPanel = new JPanel(new GridBagLayout());
        add(innerPanel, BorderLayout.CENTER);
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        add(getBtmPanel(), BorderLayout.PAGE_END);

        // Labels in column 0 get a 10-pixel left margin; fields in column 1 get 2 on the left and
        // 10 on the right.
        Insets gbInsetL2 = new Insets(5,10,0,0);
        Insets gbInsetR2 = new Insets(5,2,0,10);

        // Each row puts a right-aligned label in column 0 with weightx 0 and a field in column 1
        // with weightx 1.0, so only the field column widens; rows 0 to 8 hold name, ID, code,
        // authority, type, linked namespace, permission, locality and profile.
        innerPanel.add(new JLabel(createPrompt(NAME)),
                new GridBagConstraints(0,0,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 0, 0));
        innerPanel.add(getNamespNameTxf(),
                new GridBagConstraints(1,0,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        innerPanel.add(new JLabel(createPrompt(ID)),
                new GridBagConstraints(0,1,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 4, 4));
        innerPanel.add(getNamespIdTxf(),
                new GridBagConstraints(1,1,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        innerPanel.add(new JLabel(createPrompt(CODE)),
                new GridBagConstraints(0,2,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 0, 0));
        innerPanel.add(getNamespCodeTxf(),
                new GridBagConstraints(1,2,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        // The Authority button takes the label's place in column 0 and opens the authority editor.
        innerPanel.add(getNamespAuthBtn(),
                new GridBagConstraints(0,3,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.HORIZONTAL,
			gbInsetL2, 0, 0));
        innerPanel.add(getNamespAuthCbo(),
                new GridBagConstraints(1,3,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        innerPanel.add(new JLabel(createPrompt(TYPE)),
                new GridBagConstraints(0,4,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 0, 0));
        innerPanel.add(getNamespTypeCbo(),
                new GridBagConstraints(1,4,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        innerPanel.add(new JLabel(createPrompt(LINKED_NAMESPACE)),
                new GridBagConstraints(0,5,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 0, 0));
        innerPanel.add(getLinkedNmspCbo(),
                new GridBagConstraints(1,5,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        innerPanel.add(new JLabel(createPrompt(PERMISSION)),
                new GridBagConstraints(0,6,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 0, 0));
        innerPanel.add(getNamespPermCbo(),
                new GridBagConstraints(1,6,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));
        innerPanel.add(new JLabel(createPrompt(LOCALITY)),
                new GridBagConstraints(0,7,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.NONE,
			gbInsetL2, 0, 0));
        innerPanel.add(getNamespLoclCbo(),
                new GridBagConstraints(1,7,1,1,1.0,0,
			GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL,
			gbInsetR2, 0, 0));


        // The last row adds 10 pixels of bottom inset to close off the grid.
        innerPanel.add(getProfileBtn(),
                new GridBagConstraints(0,8,1,1,0,0,
			GridBagConstraints.LINE_END,
			GridBagConstraints.HORIZONTAL,
			new Insets(5,10,10,0), 0, 0));
        innerPanel.add(getProfileCbo(),
                new GridBagConstraints(1,8,1,1,1.0,0,
			GridBagConstraints.LINE_START,
			GridBagConstraints.HORIZONTAL,
			new Insets(5,2,10,10), 0, 0));

        setDefaultButton(bSubmit);
        // Keeps the layout's preferred height but fixes the preferred width at 350 pixels.
        setPreferredSize(new Dimension(350, getPreferredSize().height));
    }

    private void configure()
    {
        // Without an open query connection the lists stay empty; with no authority selected,
        // isDataComplete stays false and OK stays disabled.
        if (DTSAppManager.getDtsQuery().isOpen())
        {
            loadProfiles();
            loadAuthorities();

            loadLinkageNamespaces();
            // With an updater the profile stays on the blank entry at index 0 that loadProfiles
            // selects, so doSubmit treats it as no profile.
            getProfileCbo().setEnabled(updater == null);
        }
    }

    private void loadAuthorities()
    {
        try
        {
            // The array is sorted in place before it becomes the model, keeping array order and
            // combo order the same.
            authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
            Sorter.sort(authorities);
            getNamespAuthCbo().setModel(new DefaultComboBoxModel<>(authorities));
            if (authorities.length > 0)
                getNamespAuthCbo().setSelectedItem(0);
        }
        catch (Exception e)
        {
            // On failure the error is reported and authorities keeps whatever value it had before.
            BeanContext.handleException(AUTHORITY_ERROR, e);
        }
    }

    private void loadLinkageNamespaces()
    {
        try
        {
            // Only ONTYLOG namespaces that are not local can be linked targets; each is wrapped in
            // a NamespaceEntry for display in the combo.
            Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
            Sorter.sort(namespaces);
            ArrayList<NamespaceEntry> linkList = new ArrayList<NamespaceEntry>();
            for (int i = 0; i < namespaces.length; i++)
                if (namespaces[i].getNamespaceType().equals(NamespaceType.ONTYLOG) && !namespaces[i].isLocal())
                    linkList.add(new NamespaceEntry(namespaces[i]));
            NamespaceEntry[] linkSpaces = linkList.toArray(new NamespaceEntry[0]);
            getLinkedNmspCbo().setModel(new DefaultComboBoxModel<NamespaceEntry>(linkSpaces));
            // Starts with no selection, so the linked combo's index is -1 until the type listener
            // picks an entry.
            getLinkedNmspCbo().setSelectedItem(null);
        }
        catch(DTSException e)
        {
            BeanContext.handleException(NAMESPACE_ERROR, e);
        }
    }

    /**
     * Treats a namespace as published when it has more than one content version or its only
     * version is not the working one; any exception, including an empty version array indexed at
     * 0, yields false.
     */
    private boolean isNamespacePublished(Namespace space)
    {
        ContentVersion[] versions = new ContentVersion[0];
        try
        {
            versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(space.getId());
            return (versions.length > 1) || !versions[0].isWorkingVersion();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the profile list while keeping the current choice: it remembers the selected
     * profile, puts a blank NAMESPACE-type profile at index 0, and reselects the first profile
     * that equals the old choice, or falls back to index 0.
     */
    private void loadProfiles()
    {
        int selectedIndex = 0;
        try
        {
            Profile selectedProfile = (Profile) getProfileCbo().getSelectedItem();
            List<Profile> profiles = ProfileManager.getInstance().getNamespaceProfiles();

            // Index 0 is the blank entry that doSubmit reads as no profile.
            profiles.add(0, new Profile(Profile.Type.NAMESPACE));
            getProfileCbo().setModel(new DefaultComboBoxModel<>(profiles.toArray(new Profile[0])));

            // On the first load nothing is selected, so no entry matches and index 0 is chosen.
            for (int i = 0; i < profiles.size(); i++)
            {
                if (profiles.get(i).equals(selectedProfile))
                {
                    selectedIndex = i;
                    break;
                }
            }
            if (profiles.size() > 0)
                getProfileCbo().setSelectedIndex(selectedIndex);
        }
        catch (Exception e)
        {
            BeanContext.handleException(PROFILE_ERROR, e);
        }
    }

    private JTextField getNamespNameTxf()
    {
        if (txfNamespName == null)
        {
            // The name length is capped at DTSDataLimits.LEN_NAME; modification is tracked with
            // keyTyped, so only keystrokes mark the form as changed, not setText calls.
            txfNamespName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
            txfNamespName.addKeyListener(new KeyAdapter()
            {
                public void keyTyped(KeyEvent e)
                {
                    setModified();
                }
            });
        }
        return txfNamespName;
    }

    private IdTextField getNamespIdTxf()
    {
        if (txfNamespId == null)
        {
            txfNamespId = new IdTextField();
            // The ID and code fields share this panel as their DocumentListener, so every
            // insertion or removal re-runs the completeness check.
            txfNamespId.getDocument().addDocumentListener(this);
        }
        return txfNamespId;
    }

    /**
     * Attribute changes do not alter the text, so they do not count as edits.
     */
    public void changedUpdate(DocumentEvent de)
    {
    }
    public void insertUpdate(DocumentEvent de)
    {
        setModified();
    }
    public void removeUpdate(DocumentEvent de)
    {
        setModified();
    }

    private CodeTextField getNamespCodeTxf()
    {
        if (txfNamespCode == null)
        {
            txfNamespCode = new CodeTextField();
            txfNamespCode.getDocument().addDocumentListener(this);
        }
        return txfNamespCode;
    }

    private JButton getNamespAuthBtn()
    {
        if (bNamespAuth == null)
        {
            bNamespAuth = new JButton();
            bNamespAuth.setText(AUTHORITY);
            bNamespAuth.setFont(new Font("Dialog", Font.BOLD, 12));
            bNamespAuth.setMargin(new Insets(1, 8, 1, 4));
            // Enabled only when a module manager was supplied.
            bNamespAuth.setEnabled(moduleMgr != null);
            // Opens the authority editor in a dialog; the authority list is refreshed by
            // kbtypeActionOccurred, not by this handler.
            bNamespAuth.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e)
              { AuthorityEditor editor = new AuthorityEditor(moduleMgr, true);
                ApelDlg myDlog = BeanContext.getInstance().createDialog(editor, AUTHORITY_TITLE, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER);
                myDlog.showApelDlg();
              }
            });
        }
        return bNamespAuth;
    }

    private JComboBox<Authority> getNamespAuthCbo()
    {
        if (cboAuthorities == null)
        {
            cboAuthorities = new JComboBox<Authority>();
            cboAuthorities.setEditable(false);
            cboAuthorities.addItemListener(new ItemListener()
            { public void itemStateChanged(ItemEvent e)
              { if(e.getStateChange() == ItemEvent.SELECTED)
                    setModified();
              }
            });
        }
        return cboAuthorities;
    }

    private JButton getProfileBtn()
    {
        if (bProfile == null)
        {
            bProfile = new JButton();
            bProfile.setText(PROFILE);
            bProfile.setFont(new Font("Dialog", Font.BOLD, 12));
            bProfile.setMargin(new Insets(1, 8, 1, 4));
            bProfile.setEnabled(moduleMgr != null);
            // Opens the namespace profile editor and, once showApelDlg returns, reloads the
            // profile list while keeping the current choice.
            bProfile.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e)
              { ProfileEditPanel editor = new ProfileEditPanel(Profile.Type.NAMESPACE);
                ApelDlg myDlog = BeanContext.getInstance().createDialog(editor, PROFILE_TITLE, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER);
                myDlog.showApelDlg();
                loadProfiles();
              }
            });
        }
        return bProfile;
    }

    private JComboBox<Profile> getProfileCbo()
    {
        if (cboProfiles == null)
        {
            cboProfiles = new JComboBox<Profile>();
            cboProfiles.setEditable(false);
            cboProfiles.addItemListener(new ItemListener()
            { public void itemStateChanged(ItemEvent e)
              { if(e.getStateChange() == ItemEvent.SELECTED)
                    setModified();
              }
            });
        }
        return cboProfiles;
    }


    /**
     * Holds localized type names rather than enum values, and offers THESAURUS, ONTYLOG and
     * ONTYLOG_EXTENSION only. THESAURUS is selected before the listener is attached, so the linked
     * combo keeps its initial disabled state.
     */
    private JComboBox<String> getNamespTypeCbo()
    {
        if (cboNamespType == null)
        {
            cboNamespType = new JComboBox<String>();
            cboNamespType.setEditable(false);
            cboNamespType.addItem(getNameForType(NamespaceType.THESAURUS));
            cboNamespType.addItem(getNameForType(NamespaceType.ONTYLOG));
            cboNamespType.addItem(getNameForType(NamespaceType.ONTYLOG_EXTENSION));
            cboNamespType.setSelectedItem(getNameForType(NamespaceType.THESAURUS));

            // Choosing ONTYLOG_EXTENSION enables the linked combo and selects its first entry if
            // it has any. Any other type, or no selection, clears and disables it. For example,
            // switching to the extension type with three eligible namespaces selects the first,
            // and isDataComplete then passes its linked-namespace check.
            cboNamespType.addItemListener(new ItemListener()
            { public void itemStateChanged(ItemEvent e)
              { if (e.getStateChange() == ItemEvent.SELECTED)
                {if (getNamespTypeCbo().getSelectedItem() != null)
                 {if (getNamespTypeCbo().getSelectedItem().equals(getNameForType(NamespaceType.ONTYLOG_EXTENSION)))
                  { getLinkedNmspCbo().setEnabled(true);
                    if (getLinkedNmspCbo().getItemCount() > 0)
                        getLinkedNmspCbo().setSelectedIndex(0);
                  }
                  else
                  { getLinkedNmspCbo().setSelectedItem(null);
                    getLinkedNmspCbo().setEnabled(false);
                  }
                  setModified();
                }
                else
                {getLinkedNmspCbo().setSelectedItem(null);
                    getLinkedNmspCbo().setEnabled(false);
                     }

                }
              }
            });
        }
        return cboNamespType;
    }

    private JComboBox getLinkedNmspCbo()
    {
        if (cboLinkedNmsp == null)
        {
            cboLinkedNmsp = new JComboBox<Object>();
            cboLinkedNmsp.setEditable(false);
            // Disabled until the type listener selects ONTYLOG_EXTENSION.
            cboLinkedNmsp.setEnabled(false);
            cboLinkedNmsp.addItemListener(new ItemListener()
            { public void itemStateChanged(ItemEvent e)
              { if (e.getStateChange() == ItemEvent.SELECTED)
                  setModified();
              }
            });
        }
        return cboLinkedNmsp;
    }

    private JComboBox getNamespPermCbo()
    {
        if (cboNamespPerm == null)
        {
            cboNamespPerm = new JComboBox<Object>();
            cboNamespPerm.setEditable(false);
            // READ_WRITE is added first, so new namespaces default to writable.
            cboNamespPerm.addItem(READ_WRITE);
            cboNamespPerm.addItem(READ_ONLY);
            cboNamespPerm.addItemListener(new ItemListener()
            { public void itemStateChanged(ItemEvent e)
              { if(e.getStateChange() == ItemEvent.SELECTED)
                  setModified();
              }
            });
        }
        return cboNamespPerm;
    }

    private JComboBox getNamespLoclCbo()
    {
        if (cboNamespLocl == null)
        {
            cboNamespLocl = new JComboBox<Object>();
            cboNamespLocl.setEditable(false);
            // Disabled with LOCAL first, so LOCAL stays selected; nothing in this panel enables
            // the combo.
            cboNamespLocl.setEnabled(false);
            cboNamespLocl.addItem(LOCAL);
            cboNamespLocl.addItem(SUBSCRIPTION);
            cboNamespLocl.addItemListener(new ItemListener()
            { public void itemStateChanged(ItemEvent e)
              { if(e.getStateChange() == ItemEvent.SELECTED)
                  setModified();
              }
            });
        }
        return cboNamespLocl;
    }

    /**
     * Batches notification of dlog-is-dirty to AWT event queue.
     */
    private void setModified()
    {
        // Queued with invokeLater so the check runs after the current document or item event has
        // finished updating the component; the OK state is recomputed from all fields each time.
        SwingUtilities.invokeLater(new Runnable() { public void run() { bSubmit.setEnabled(isDataComplete()); } });
    }

    /**
     * Makes determination of whether or not dialog is ready to submit data.
     */
    private boolean isDataComplete()
    {
        // ID and code are optional here. The name is checked untrimmed, so a name of only spaces
        // enables OK but is rejected later by makeNamespaceFromUIFields.
        boolean b = getNamespNameTxf().getText().length() > 0
                    && getNamespAuthCbo().getSelectedIndex() >= 0
                    && getNamespTypeCbo().getSelectedIndex() >= 0
                    && getNamespPermCbo().getSelectedIndex() >= 0
                    && getNamespLoclCbo().getSelectedIndex() >= 0;

        NamespaceType nmspType = getTypeForName((String) getNamespTypeCbo().getSelectedItem());

        // An extension namespace also needs a linked namespace, so OK stays disabled until one is
        // selected.
        if (nmspType ==  NamespaceType.ONTYLOG_EXTENSION)
        {
            b = b && getLinkedNmspCbo().getSelectedIndex() >= 0;
        }

        return b;
    }

    private JPanel getBtmPanel()
    {
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(getSubmitButton());
        panel.add(getCancelButton());
        return panel;
    }

    private JButton getSubmitButton()
    {
        if (bSubmit == null)
        {
            bSubmit = new JButton(OK);
            bSubmit.setMargin(new Insets(1,24,1,24));
            // Starts disabled and is enabled only by setModified's check.
            bSubmit.setEnabled(false);
            bSubmit.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e)
              {
                  doSubmit(e);
              }
              });
        }
        return bSubmit;
    }

    private JButton getCancelButton()
    {
        if (bCancel == null)
        {
            bCancel = new JButton(CANCEL);
            bCancel.setMargin(new Insets(1,14,1,14));
            bCancel.addActionListener(new ActionListener()
             { public void actionPerformed(ActionEvent e)
               {
                   doCancel(e);
               }
             });
        }
        return bCancel;
    }

    private void showErrorMessage(String msg)
    {
        JOptionPane.showMessageDialog(this, msg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Maps a type to its localized label and returns null for any type without one; getTypeForName
     * below is its inverse.
     */
    private String getNameForType(NamespaceType type)
    {
        switch (type)
        {
            case THESAURUS:
                return THESAURUS_TYPE;
            case CONNECTION:
                return CONNECTION_TYPE;
            case ONTYLOG:
                return ONTYLOG_TYPE;
            case ONTYLOG_EXTENSION:
                return ONTYLOG_EXTENSION_TYPE;
            default:
                return null;
        }
    }

    /**
     * Matches the localized label back to a type in a fixed order and returns null when no label
     * matches.
     */
    private NamespaceType getTypeForName(String name)
    {
        if (name.equals(THESAURUS_TYPE))
            return NamespaceType.THESAURUS;
        if (name.equals(CONNECTION_TYPE))
            return NamespaceType.CONNECTION;
        if (name.equals(ONTYLOG_TYPE))
            return NamespaceType.ONTYLOG;
        if (name.equals(ONTYLOG_EXTENSION_TYPE))
            return NamespaceType.ONTYLOG_EXTENSION;

        return null;
    }

    private void doCancel(ActionEvent e)
    {
        // Completion code 1 marks cancel; doSubmit uses 0 for success.
        panelComplete(1);
    }

    /**
     * Steps in order: build and validate the fields, test the namespace against the chosen
     * profile, then either hand it to the updater or write it to the knowledge base and load the
     * profile. Any failure before the write returns with the panel still open.
     */
    private void doSubmit(ActionEvent e)
    {
        newNamespace = makeNamespaceFromUIFields();
        if (newNamespace == null)
            return;
        Profile profile;
        // Index 0 is the blank placeholder added by loadProfiles, so it means no profile.
        if (cboProfiles.getSelectedIndex() == 0)
            profile = null;
        else
            profile = (Profile) cboProfiles.getSelectedItem();
        String err;
        // testNamespaceFromProfile returns an error message or null; a message stops the submit
        // before anything is written.
        if(profile != null && (err = ProfileLoader.testNamespaceFromProfile(newNamespace, profile)) != null)
        {
            showErrorMessage(err);
            return;
        }
        if (updater != null)
        {
            // In updater mode nothing is written here, and no profile content is loaded.
            updater.newObject(newNamespace, false);
        }
        else
        {
            // If the write reports failure the panel stays open. A profile load error after a
            // successful write is shown, but the panel still completes.
            if( !WriteManager.getInstance().addNewNamespaceToKB(newNamespace) ) { return; }
            String err1;
            if (profile != null && (err1 = ProfileLoader.loadNamespaceFromProfile(newNamespace.getName(), profile)) != null)
                showErrorMessage(err1);
        }
        panelComplete(0);
    }

    /**
     * Reads and checks the fields in a fixed order: ID format, code length, ID maximum, blank
     * name, then linked namespace. Each check shows an error and returns null. A blank ID becomes
     * -1; for example "42" gives 42, while "abc" or a value over MAXIMUM_NAMESPACE_ID shows the
     * ID_INTEGER_ERROR message.
     */
    private Namespace makeNamespaceFromUIFields()
    {
        String nmspName = getNamespNameTxf().getText().trim();
        String nmspIdStr = getNamespIdTxf().getText();
        int nmspId = -1;
        if (!nmspIdStr.equals(""))
            try {
	       	    nmspId = Integer.parseInt(nmspIdStr);
            } catch(java.lang.NumberFormatException ex) {
                showErrorMessage(MessageFormat.format(ID_INTEGER_ERROR, new Object[] { NAMESPACE }));
                return null;
            }
        String nmspCode = getNamespCodeTxf().getText().trim();
        // A blank code is stored as null; a code longer than LEN_CODE is rejected, and the limit
        // is passed into the message.
        if (nmspCode.length() == 0)
            nmspCode = null;
        else if (nmspCode.length() > DTSDataLimits.LEN_CODE)
            {
            showErrorMessage(MessageFormat.format(CODE_LENGTH_ERROR, new Object[] { NAMESPACE,
                    new Integer(DTSDataLimits.LEN_CODE) } ));
            return null;
        }
        // Indexes the sorted array with the combo's selection; OK is enabled only when an
        // authority is selected, so the index is not -1 here.
        Authority nmspAuthority = authorities[getNamespAuthCbo().getSelectedIndex()];
        NamespaceType nmspType = getTypeForName((String) getNamespTypeCbo().getSelectedItem());
        boolean nmspWritable = getNamespPermCbo().getSelectedItem().equals(READ_WRITE);
        boolean nmspLocal = getNamespLoclCbo().getSelectedItem().equals(LOCAL);
        if(nmspId > Namespace.MAXIMUM_NAMESPACE_ID)
        {
            showErrorMessage(MessageFormat.format(ID_INTEGER_ERROR, new Object[] { NAMESPACE }));
            return null;
        }
        else if (nmspName == null || nmspName.trim().equals(""))
        {
            showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, new Object[] { NAMESPACE }));
            return null;
        }
        else
		{
            Namespace ns = null;

            // Only extension namespaces use the constructor that takes the linked namespace's ID.
            if (nmspType == NamespaceType.ONTYLOG_EXTENSION)
            {
                if (getLinkedNmspCbo().getSelectedItem() == null)
                {
                    showErrorMessage(MessageFormat.format(LINKED_BLANK_ERROR, new Object[] { NAMESPACE }));
                    return null;
                }
                Namespace linkedNmsp = ((NamespaceEntry)getLinkedNmspCbo().getSelectedItem()).getNamespace();

                ns = new Namespace(nmspName, nmspId, nmspCode, nmspAuthority,
                        nmspType, linkedNmsp.getId(), nmspWritable, nmspLocal);
            }
            else
            {
                ns = new Namespace(nmspName, nmspId, nmspCode, nmspAuthority, nmspType, nmspWritable, nmspLocal);
            }
            // The relative ID is set to the same number as the ID, which is -1 when the field was
            // blank.
            ns.setRelativeId(nmspId);
            return ns;
        }
    }

    /**
     * Registers for knowledge-base type events on the namespace query; removeListeners must undo
     * it with the same instance.
     */
    protected void addListeners()
    {
        DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
    }

    protected void removeListeners()
    {
        DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
    }

    /**
     * Only authority events are handled; loadAuthorities replaces the combo model, so the current
     * authority selection is reset.
     */
    public void kbtypeActionOccurred(KBTypeEvent event)
    {
        if (event.getKBType() == KBTypeEvent.AUTHORITY)
        {
            loadAuthorities();
        }
    }

}
