/*
 * A Swing panel for choosing, creating, editing, saving, renaming, copying, restoring, deleting,
 * importing and exporting the profiles of one Profile.Type. The constructor builds a File menu, a
 * selector row (combo box, New button, description field), a tabbed pane of ProfileTypePanel
 * editors whose set depends on the type, and a bottom button row, then fills the combo from
 * ProfileManager. Every change of combo selection, whether by the user or by code, goes through
 * the combo's action listener into loadProfile, which pushes the profile into the description
 * field and each tab. Edits come back as document events and MODIFIED action events, both ending
 * in updateButtons. Each successful manager call rebuilds the combo through loadProfiles, and an
 * unsaved New or imported profile sits at combo index 0 while isNew is true.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dtsserver.types.TAdminPermission;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Top-level entity for editing Profiles
 *
 * @see Profile
 * @see ProfileManager
 */
public class ProfileEditPanel extends DTSBasePanel
                              implements ActionListener, DocumentListener {


    //-------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    /**
     * Resolved once from the dtseditor bundle when the class is initialised; a missing key makes
     * getString throw and the class fails to load.
     */
    private static String DESCRIPTION     = resourceBundle.getString("Common.Description");
    private static String PROFILE         = resourceBundle.getString("Profile.Name");
    private static String NEW             = resourceBundle.getString("Common.Button.New");
    private static String SAVE            = resourceBundle.getString("Common.Button.Save");
    private static String RENAME          = resourceBundle.getString("Common.Button.Rename");
    private static String COPY            = resourceBundle.getString("Common.Button.Copy");
    private static String RESTORE         = resourceBundle.getString("Common.Button.Restore");
    private static String DELETE          = resourceBundle.getString("Common.Button.Delete");
    private static String CANCEL          = resourceBundle.getString("Common.Button.Cancel");

    private static String CONFIRM                = resourceBundle.getString("Common.Title.Confirm");
    private static String PROFILE_MODIFIED       = resourceBundle.getString("Profile.Message.Modified");
    private static String SAVE_NEEDED            = resourceBundle.getString("Profile.Message.SaveNeeded");

    private static String PROFILE_NAME           = resourceBundle.getString("Profile.ProfileName");
    private static String NEW_PROFILE_TITLE      = resourceBundle.getString("Profile.Title.NewProfile");
    private static String COPY_PROFILE_TITLE     = resourceBundle.getString("Profile.Title.CopyProfile");
    private static String RENAME_PROFILE_TITLE   = resourceBundle.getString("Profile.Title.RenameProfile");
    /**
     * Filled in with MessageFormat.format, so the bundle text carries a {0} placeholder for the
     * new profile name.
     */
    private static String COPY_AS_SYSTEM         = resourceBundle.getString("Profile.Message.CopyAsSystem");
    private static String COPY_AS_SYSTEM_TITLE   = resourceBundle.getString("Profile.Title.CopyAsSystem");
    private static String DUPLICATE_NAME         = resourceBundle.getString("Profile.Message.DuplicateName");

    private static String DELETE_PROFILE         = resourceBundle.getString("Profile.Message.Delete");
    private static String DELETE_PROFILE_TITLE   = resourceBundle.getString("Profile.Title.DeleteProfile");

    /**
     * The save, rename, copy and delete error templates get the profile name as {0} and the
     * manager's error string as {1}.
     */
    private static String PROFILE_ERROR          = resourceBundle.getString("Profile.Error.Profile");
    private static String SAVE_ERROR             = resourceBundle.getString("Profile.Error.Save");
    private static String RENAME_ERROR           = resourceBundle.getString("Profile.Error.Rename");
    private static String COPY_ERROR             = resourceBundle.getString("Profile.Error.Copy");
    private static String DELETE_ERROR           = resourceBundle.getString("Profile.Error.Delete");
    private static String EMPTY_ERROR            = resourceBundle.getString("Profile.Error.Empty");

    private static String IMPORT_ITEM            = resourceBundle.getString("Profile.Menu.Import");
    private static String EXPORT_ITEM            = resourceBundle.getString("Profile.Menu.Export");

    private static String IMPORT_TITLE           = resourceBundle.getString("Profile.Title.Import");
    private static String EXPORT_TITLE           = resourceBundle.getString("Profile.Title.Export");
    private static String NO_FILE_ERROR          = resourceBundle.getString("Profile.Error.NoFile");
    private static String IMPORT_ERROR           = resourceBundle.getString("Profile.Error.Import");
    private static String EXPORT_ERROR           = resourceBundle.getString("Profile.Error.Export");
    private static String EXPORT_COMPLETE        = resourceBundle.getString("Profile.Message.ExportComplete");
    private static String FILE_EXISTS            = resourceBundle.getString("Profile.Message.FileExists");
    private static String NOT_XML_ERROR          = resourceBundle.getString("Profile.Error.NotXML");

    private static String PROFILE_INIT_ERROR     = resourceBundle.getString("Profile.Error.Initialization");
    private static String UNLOAD_ERROR           = resourceBundle.getString("Profile.Error.Unload");



    private static final boolean debug = false;



    /**
     * Count of tabs added by getTabbedPane: 6 for NAMESPACE and 2 for any other type. Loops over
     * tab indexes 0 to ntabs-1 and cast each component to ProfileTypePanel.
     */
    private int ntabs;


    // Top section
    private JTextField descriptionField;
    private JButton newButton;
    private JButton saveButton;
    private JButton renameButton;
    private JButton restoreButton;
    private JButton deleteButton;
    private JButton copyButton;
    private JButton cancelButton;
    private JComboBox<Profile> profileCombo;

    // Tabbed Pane
    private JTabbedPane tabbedPane;

    /**
     * Panels the type does not use stay null, so isModified null-checks each one; for a
     * non-NAMESPACE type only propTabPanel and qualTabPanel are built.
     */
    private ProfileTypePanel propTabPanel = null;
    private ProfileTypePanel assnTabPanel = null;
    private ProfileTypePanel qualTabPanel = null;
    private ProfileTypePanel roleTabPanel = null;
    private ProfileTypePanel kindTabPanel = null;
    private ProfileTypePanel validatorTabPanel = null;

    // Miscellaneous
    private Profile selectedProfile;
    /**
     * Fixed at construction; it picks the tabs, the admin permission checked and the list
     * ProfileManager returns.
     */
    private Profile.Type type;
    /**
     * True while an unsaved profile from New or Import sits at index 0 of the combo model;
     * loadProfiles clears it and so does leaving that profile.
     */
    private boolean isNew;
    /**
     * Set by any document event on the description field, including those from the setText call in
     * loadProfile.
     */
    private boolean descriptionModified;
    private JLabel descriptionLabel;


    // Support for import and export
    private JFileChooser chooser;
    /**
     * Package-visible; created in getMenuBar and used only for the File menu items.
     */
    Action importAction;
    Action exportAction;



    //-------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------

    /** Constructor.
    */
    public ProfileEditPanel(Profile.Type type) {
        super(new BorderLayout());

        // Must be set before the builders run, since getTabbedPane and isSystemUser read it.
        this.type = type;

        // Builders run before loadProfiles because setDescriptionModified writes descriptionLabel
        // and updateButtons touches every button.
        add(getMenuBar(), BorderLayout.PAGE_START);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getSelectPanel(), BorderLayout.PAGE_START);
        panel.add(getTabbedPane(), BorderLayout.CENTER);
        panel.add(getButtonPanel(), BorderLayout.PAGE_END);

        add(panel, BorderLayout.CENTER);


        // One chooser serves both import and export, so a directory picked in one is where the
        // other opens. It starts in the working directory.
        chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("XML Files", "xml");
        chooser.setFileFilter(filter);
        String dir = System.getProperty("user.dir");
        if (dir != null) {
            chooser.setCurrentDirectory(new File(dir));
        }

        // A null name matches no profile, so the first profile in the list is selected.
        loadProfiles(null);
    }







    /**
     * Package-visible accessors for the tab panels; each returns null when this type did not build
     * that panel.
     */
    ProfileTypePanel getPropertyPanel()  { return propTabPanel; }
    ProfileTypePanel getAssociationPanel()  { return assnTabPanel; }
    ProfileTypePanel getQualifierPanel()  { return qualTabPanel; }
    ProfileTypePanel getKindPanel()  { return kindTabPanel; }
    ProfileTypePanel getRolePanel()  { return roleTabPanel; }
    ProfileTypePanel getValidatorPanel()  { return validatorTabPanel; }


    private boolean loadProfile(Profile profile) {

        // Each load starts on the first tab; if that changes the selection, the tab change
        // listener notifies the first panel.
        tabbedPane.setSelectedIndex(0);

        selectedProfile = profile;
        // A null profile leaves the field empty.
        descriptionField.setText((profile == null) ? "" : profile.getDescription());
        // setText fires remove and insert events that set the modified flag, so it is cleared only
        // after the text is in place.
        setDescriptionModified(false);
        // isEditable reads selectedProfile, so this must follow the assignment above.
        descriptionField.setEnabled(isEditable());

        // Every tab gets the same profile and editable flag, so a read-only system profile is
        // read-only in every tab.
        for (int n = 0; n < ntabs; n++) {
            ((ProfileTypePanel)tabbedPane.getComponent(n)).load(selectedProfile, isEditable());
        }

        // Buttons are refreshed last so isModified sees the tabs' freshly loaded state. Always
        // returns true.
        updateButtons();

        return true;
    }




    private boolean isModified() {
        // True for an unsaved new profile, a changed description or any built tab that reports
        // changes; it drives the buttons and the discard and save prompts.
        return (isNew || descriptionModified ||
                (assnTabPanel != null && assnTabPanel.isModified()) ||
                (propTabPanel != null && propTabPanel.isModified()) ||
                (qualTabPanel != null && qualTabPanel.isModified()) ||
                (kindTabPanel != null && kindTabPanel.isModified()) ||
                (roleTabPanel != null && roleTabPanel.isModified()) ||
                (validatorTabPanel != null && validatorTabPanel.isModified()));
    }




    private void setDescriptionModified(boolean modified) {
        descriptionModified = modified;
        // A star marks an unsaved description; otherwise a single space is shown.
        descriptionLabel.setText(modified ? "*" : " ");
        updateButtons();
    }




    private boolean isEditable() {
        // With no profile selected nothing is editable. A non-system profile is editable by
        // anyone, a system profile only with the admin permission.
        if (selectedProfile == null) return false;

        return !selectedProfile.isSystem() || isSystemUser();
    }


    private boolean isSystemUser() {
        // NAMESPACE profiles need NAMESPACE_ADMIN and every other type needs SUBSET_ADMIN. The
        // permission is queried on each call and not cached.
        if (type == Profile.Type.NAMESPACE) {
            return DTSAppManager.getDtsQuery().getDTSCommonQuery().getAdminPermission(TAdminPermission.NAMESPACE_ADMIN);
        }
        else {
            return DTSAppManager.getDtsQuery().getDTSCommonQuery().getAdminPermission(TAdminPermission.SUBSET_ADMIN);
        }
    }



    private void showErrorMessage(String mess) {
        JOptionPane.showMessageDialog(this, mess, PROFILE_ERROR, JOptionPane.ERROR_MESSAGE);
    }




    @Override
    protected void onCancel() {
        // The base cancel runs only when nothing is unsaved or the user agrees to discard.
        if (isOkayToTerminateEditing()) {
            super.onCancel();
        }
    }




    private boolean isOkayToTerminateEditing() {
        // No prompt without edits. OK discards, while Cancel or closing the dialog gives a non-OK
        // code and keeps editing.
        if (!isModified()) return true;

        int rc = JOptionPane.showConfirmDialog(this, PROFILE_MODIFIED, CONFIRM, JOptionPane.OK_CANCEL_OPTION);
        return rc == JOptionPane.OK_OPTION;
    }




    private boolean isSaveNeeded(String title) {
        // Opposite sense to isOkayToTerminateEditing: true tells the caller to stop. The user is
        // only warned and cannot discard from here.
        if (!isModified()) return false;

        JOptionPane.showMessageDialog(this, SAVE_NEEDED, title, JOptionPane.WARNING_MESSAGE);
        return true;
    }






    //-------------------------------------------------------------------------
    // Panel Building Methods
    //-------------------------------------------------------------------------

    // Return the menu bar.
    private JMenuBar getMenuBar() {
        JMenuBar bar = new JMenuBar();

        // The menu title is a literal; only the item texts come from the bundle.
        JMenu file = new JMenu("File");
        bar.add(file);

        importAction = new ImportAction();
        exportAction = new ExportAction();

        file.add(new JMenuItem(importAction));
        file.add(new JMenuItem(exportAction));

        return bar;
    }





    // Return the panel for selecting the current profile.
    private JPanel getSelectPanel() {
        // Row 0 holds label, combo and New; row 1 holds label, description field and the modified
        // marker. Only column 1 has weightx 1.0, so it takes any extra width.
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(createPrompt(PROFILE)),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 10, 10, 5), 0, 0));

        profileCombo = new JComboBox<Profile>();
        // Also runs when code calls setSelectedItem or setSelectedIndex, which makes it the single
        // path into loadProfile.
        profileCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Profile profile = (Profile)profileCombo.getSelectedItem();

                // Reselecting the loaded profile does nothing. A null item arises when the model
                // is empty.
                if (profile == null || profile.equals(selectedProfile)) return;

                profileCombo.hidePopup();

                // New and Import set isNew and then select index 0; the fresh profile already
                // counts as modified, so skipping the discard prompt keeps it from asking to
                // discard itself.
                if (isNew && profileCombo.getSelectedIndex() == 0) {
                    // Selected the new profile, which is already loaded.
                }
                else {
                    if (!isOkayToTerminateEditing()) {
                        // Reverting the selection runs this listener again, but it stops at the
                        // equals check above.
                        profileCombo.setSelectedItem(selectedProfile);
                        return;
                    }
                    // Leaving an unsaved profile drops it from the model. The chosen profile is
                    // still held in profile, although its index has shifted down by one.
                    if (isNew) {
                        ((DefaultComboBoxModel)profileCombo.getModel()).removeElementAt(0);
                        isNew = false;
                    }
                }

                loadProfile(profile);
            }
        });
        panel.add(profileCombo,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 0, 10, 10), 0, 0));






        newButton = new JButton(NEW);
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Pending edits are confirmed for discard before the name dialog opens.
                if (!isOkayToTerminateEditing()) return;

                // Returns null when cancelled, a String error message on failure, or the new
                // Profile.
                Object obj = getNewProfile();
                if (obj == null) return;
                if (obj instanceof String) {
                    showErrorMessage((String)obj);
                    return;
                }

                // Only one unsaved profile is kept: a previous unsaved one at index 0 is removed
                // before the new one is inserted.
                if (isNew) {
                    isNew = false;
                    ((DefaultComboBoxModel)profileCombo.getModel()).removeElementAt(0);
                }

                // isNew is set before selection because setSelectedIndex runs the combo listener,
                // which loads index 0 without a prompt when isNew is true.
                isNew = true;
                ((DefaultComboBoxModel)profileCombo.getModel()).insertElementAt((Profile)obj, 0);
                profileCombo.setSelectedIndex(0);
            }
        });
        panel.add(newButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 0, 10, 10), 0, 0));



        panel.add(new JLabel(createPrompt(DESCRIPTION)),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 10, 10, 5), 0, 0));


        descriptionField = new JTextField();
        // The panel listens to the field's document itself, so every keystroke marks the
        // description modified.
        descriptionField.getDocument().addDocumentListener(this);
        panel.add(descriptionField,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 10, 10), 0, 0));


        descriptionLabel = new JLabel(" ");
        panel.add(descriptionLabel,
                new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 10, 10), 0, 0));



        return panel;
    }






    // Return the tabbed pane.
    private JTabbedPane getTabbedPane() {
        tabbedPane = new JTabbedPane();

        tabbedPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // Passing ntabs++ as the index appends each tab in order and leaves ntabs equal to the tab
        // count. For NAMESPACE the order is association, property, qualifier, kind, role,
        // validator; for other types it is property, qualifier.
        ntabs = 0;

        if (type == Profile.Type.NAMESPACE) {
            assnTabPanel = new AssociationTypePanel(this);
            // Registering this as listener routes the panel's MODIFIED events to actionPerformed,
            // which updates the tab title and the buttons.
            assnTabPanel.addActionListener(this);
            tabbedPane.add(assnTabPanel, assnTabPanel.getTypeName(), ntabs++);
        }

        propTabPanel = new PropertyTypePanel(this, type);
        propTabPanel.addActionListener(this);
        tabbedPane.add(propTabPanel, propTabPanel.getTypeName(), ntabs++);

        qualTabPanel = new QualifierTypePanel(this, type);
        qualTabPanel.addActionListener(this);
        tabbedPane.add(qualTabPanel, qualTabPanel.getTypeName(), ntabs++);

        if (type == Profile.Type.NAMESPACE) {
            kindTabPanel = new KindTypePanel(this);
            kindTabPanel.addActionListener(this);
            tabbedPane.add(kindTabPanel, kindTabPanel.getTypeName(), ntabs++);

            roleTabPanel = new RoleTypePanel(this);
            roleTabPanel.addActionListener(this);
            tabbedPane.add(roleTabPanel, roleTabPanel.getTypeName(), ntabs++);

            validatorTabPanel = new ValidatorTypePanel(this);
            validatorTabPanel.addActionListener(this);
            tabbedPane.add(validatorTabPanel, validatorTabPanel.getTypeName(), ntabs++);
        }

        // Runs on every tab switch, including the reset to tab 0 in loadProfile; the cast holds
        // because every tab added above is a ProfileTypePanel.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                ProfileTypePanel panel = (ProfileTypePanel)tabbedPane.getSelectedComponent();
                panel.setDefaultButton();
                panel.selected();
            }
        });

        return tabbedPane;
    }







    // Return the button panel at the bottom of the panel.
    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();

        saveButton = new JButton(SAVE);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doSave();
            }
        });
        panel.add(saveButton);

        renameButton = new JButton(RENAME);
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doRename();
            }
        });
        panel.add(renameButton);

        copyButton = new JButton(COPY);
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doCopy();
            }
        });
        panel.add(copyButton);

        restoreButton = new JButton(RESTORE);
        restoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doRestore();
            }
        });
        panel.add(restoreButton);

        deleteButton = new JButton(DELETE);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                doDelete();
            }
        });
        panel.add(deleteButton);

        cancelButton = new JButton(CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Goes through the overridden onCancel, so unsaved edits are confirmed first.
                onCancel();
            }
        });
        panel.add(cancelButton);
        return panel;
    }






    // Update the buttons when the profile has been modified.
    protected void updateButtons() {
        // Save and Restore need pending edits, while Rename and Delete need none. Copy needs only
        // a loaded, unmodified profile, so users can copy system profiles they cannot edit.
        saveButton.setEnabled(isEditable() && isModified());
        renameButton.setEnabled(isEditable() && !isModified());
        copyButton.setEnabled(selectedProfile != null && !isModified());
        restoreButton.setEnabled(isEditable() && isModified());
        deleteButton.setEnabled(isEditable() && !isModified());
        // Cancel stays enabled even with no profile selected.
        cancelButton.setEnabled(true);
    }













    //-------------------------------------------------------------------------
    // Support Methods
    //-------------------------------------------------------------------------

    // Load all the profiles.
    private void loadProfiles(String name) {
        // The model is rebuilt from the manager each time, so any unsaved profile at index 0 is
        // dropped along with the old model.
        List<Profile> profiles = ProfileManager.getInstance().getProfiles(type);

        profileCombo.setModel(new DefaultComboBoxModel<Profile>(profiles.toArray(new Profile[0])));

        // With selectedProfile null, the equals check in the combo listener cannot match, so the
        // setSelectedItem below always reaches loadProfile. JComboBox fires its action event even
        // when the item is already the model's selection.
        selectedProfile = null;  // Prevent "compare"
        Profile newProfile = null;
        isNew = false;
        // With selectedProfile null, updateButtons here leaves only Cancel enabled until a profile
        // loads.
        setDescriptionModified(false);

        for (Profile profile : profiles) {
            // The match is exact and case-sensitive, unlike isDuplicateName. For example,
            // loadProfiles("B") after a rename to "B" reselects that profile.
            if (profile.getName().equals(name)) {
                newProfile = profile;
                break;
            }
        }

        // With an empty list newProfile stays null, so the combo listener returns early and
        // selectedProfile remains null.
        if (newProfile == null && profiles.size() > 0) {
            newProfile = profiles.get(0);
        }

        profileCombo.setSelectedItem(newProfile);
    }








    // Return a new Profile for entering.
    private Object getNewProfile() {
        try {
            // result[0] is the entered name. A non-null result[1] is passed on to
            // ProfileInitializer, and a null one gives an empty Profile.
            String[] result = getProfileName(NEW_PROFILE_TITLE, true, "");
            if (result == null) return null;
            String name = result[0];

            if (result[1] == null) {
                return new Profile(name, type);
            }
            else {
                return ProfileInitializer.createProfile(name, type, result[1]);
            }
        }
        catch (Exception e) {
            // Any failure becomes the initialisation error string. The return type is Object, so
            // the caller tells the cases apart with instanceof.
            e.printStackTrace();
            return PROFILE_INIT_ERROR;
        }
    }








    // Save the current profile.
    private void doSave() {
        // A fresh Profile is built rather than changing selectedProfile. Name and system flag come
        // from the selected profile, content from the field and the tabs.
        Profile profile = new Profile(selectedProfile.getName(), type);
        profile.setDescription(descriptionField.getText());
        profile.setIsSystem(selectedProfile.isSystem());

        String err = null;

        // Stops at the first tab that returns an error string; later tabs are not unloaded.
        for (int n = 0; n < ntabs; n++) {
            err = ((ProfileTypePanel)tabbedPane.getComponent(n)).unload(profile);
            if (err != null) break;
        }

        if (err != null) {
            showErrorMessage(MessageFormat.format(UNLOAD_ERROR, err));
            return;
        }

        // A profile with no content is rejected before the manager is called.
        if (profile.isEmpty()) {
            showErrorMessage(EMPTY_ERROR);
            return;
        }

        // The manager returns null on success, or else an error message.
        err = ProfileManager.getInstance().saveProfile(profile);

        if (err == null) {
            // Reloading by name reselects the saved profile and clears isNew and the modified
            // markers.
            loadProfiles(selectedProfile.getName());
        }
        else {
            showErrorMessage(MessageFormat.format(SAVE_ERROR, selectedProfile.getName(), err));
        }
    }






    // Rename the current profile.
    private void doRename() {
        // Renaming to the same name in different case is rejected: "Alpha" to "alpha" matches the
        // current entry, since isDuplicateName ignores case.
        String[] result = getProfileName(RENAME_PROFILE_TITLE, false, "");
        if (result == null) return;
        String name = result[0];

        String err = ProfileManager.getInstance().renameProfile(selectedProfile, name);

        if (err == null) {
            // Reload selects the profile under its new name.
            loadProfiles(name);
        }
        else {
            showErrorMessage(MessageFormat.format(RENAME_ERROR, selectedProfile.getName(), err));
        }
    }





    // Copy the current profile.
    private void doCopy() {
        String[] result = getProfileName(COPY_PROFILE_TITLE, false, "");
        if (result == null) return;
        String name = result[0];

        // A system user copying a non-system profile is asked whether the copy should be a system
        // profile. The flag is set on selectedProfile itself, which copyProfile then receives.
        // The original flag is put back once the copy has been made.
        boolean wasSystem = selectedProfile.isSystem();
        if (isSystemUser() && !selectedProfile.isSystem()) {
            int rc = JOptionPane.showConfirmDialog(this,
                                                   MessageFormat.format(COPY_AS_SYSTEM, name),
                                                   COPY_AS_SYSTEM_TITLE,
                                                   JOptionPane.YES_NO_OPTION);
            if (rc == JOptionPane.YES_OPTION) {
                selectedProfile.setIsSystem(true);
            }
        }
        // A copy made by a user without admin permission is never a system profile, even when the
        // source is one.
        if (!isSystemUser() && selectedProfile.isSystem()) {
            selectedProfile.setIsSystem(false);
        }


        String err = ProfileManager.getInstance().copyProfile(selectedProfile, name);
        // The flag is put back whether or not the copy succeeded.
        selectedProfile.setIsSystem(wasSystem);

        if (err == null) {
            loadProfiles(name);
        }
        else {
            // The error names the source profile, not the requested copy name.
            showErrorMessage(MessageFormat.format(COPY_ERROR, selectedProfile.getName(), err));
        }
    }





    // Restore the current profile.
    private void doRestore() {
        // Discards edits by loading the same selectedProfile object back into the field and the
        // tabs.
        loadProfile(selectedProfile);
    }






    // Delete the current profile.
    private void doDelete() {
        int rc = JOptionPane.showConfirmDialog(this,
                                               MessageFormat.format(DELETE_PROFILE, selectedProfile.getName()),
                                               DELETE_PROFILE_TITLE,
                                               JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes deletes; No or closing the dialog leaves the profile.
        if (rc != JOptionPane.YES_OPTION) return;

        String err = ProfileManager.getInstance().deleteProfile(selectedProfile);

        if (err == null) {
            // A null name selects the first remaining profile, or nothing when the list is now
            // empty.
            loadProfiles(null);
        }
        else {
            showErrorMessage(MessageFormat.format(DELETE_ERROR, selectedProfile.getName(), err));
        }
    }







    // Prompt for a profile name until a non-duplicate one is entered.
    private String[] getProfileName(String title, boolean doInit, String defName) {
        while (true) {
            // Import is the only caller that passes a non-empty defName, the imported profile's
            // name. The dialog's whole array is returned, so result[1] reaches getNewProfile
            // unchanged.
            String[] result = NewProfileDialog.showDialog(this, title, type, doInit, defName);
            if (result == null) return null;
            String name = result[0];

            if (name.equals("")) {
                // An empty name is treated as cancel.
                return null;
            }
            if (!isDuplicateName(name)) {
                return result;
            }
            // A duplicate shows an error and opens the dialog again, so this loop ends only on
            // cancel, an empty name or a free name.
            showErrorMessage(MessageFormat.format(DUPLICATE_NAME, name));
        }
    }




    // Return true if the profile name is a duplicate
    private boolean isDuplicateName(String name) {
        // The cast holds because loadProfiles always installs a DefaultComboBoxModel. The scan
        // includes an unsaved profile at index 0, so a pending "Foo" blocks a later "foo".
        DefaultComboBoxModel<Profile> model = (DefaultComboBoxModel<Profile>)profileCombo.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }






    //-------------------------------------------------------------------------
    // Action and Document Methods
    //-------------------------------------------------------------------------

    public void actionPerformed(ActionEvent ae) {
        // Only MODIFIED events are handled. A tab titled T shows "T *" while its panel reports
        // changes and "T" again once it does not.
        if (ae.getID() == ProfileTypePanel.MODIFIED) {
            ProfileTypePanel editor = (ProfileTypePanel)ae.getSource();
            tabbedPane.setTitleAt(tabbedPane.indexOfComponent(editor),
                                  editor.getTypeName() + (editor.isModified() ? " *" : ""));
            updateButtons();
        }
    }



    public void changedUpdate(DocumentEvent e) {
        // Programmatic text changes also land here, so loadProfile resets the flag after setText.
        setDescriptionModified(true);
    }
    public void insertUpdate(DocumentEvent e) {
        setDescriptionModified(true);
    }
    public void removeUpdate(DocumentEvent e) {
        setDescriptionModified(true);
    }












    //-------------------------------------------------------------------------
    // Import and Export Menu Actions
    //-------------------------------------------------------------------------

    ////////////////////////////////////////////////////////////////////////////////
    ///// ImportAction
    ////////////////////////////////////////////////////////////////////////////////

    private class ImportAction extends AbstractAction {

        public ImportAction() {
            // updateAction replaces this NAME with the bundle text, which is what the menu item
            // shows.
            super("Import");
            updateAction(this, IMPORT_ITEM, IMPORT_TITLE);
        }

        public void actionPerformed(ActionEvent ae) {
            // Import is refused while edits are pending, and nothing is discarded.
            if (isSaveNeeded(IMPORT_TITLE)) return;

            chooser.setDialogTitle(IMPORT_TITLE);

            int rc = chooser.showOpenDialog(ProfileEditPanel.this);
            if (rc != JFileChooser.APPROVE_OPTION) return;

            File file = chooser.getSelectedFile();
            if (file == null) return;

            if (!file.exists()) {
                showErrorMessage(NO_FILE_ERROR);
                return;
            }

            Profile prof;

            try {
                // Any read failure gives one generic error, and a null result returns silently.
                prof = ProfileIO.readProfile(file);
            }
            catch (Exception e) {
                e.printStackTrace();
                showErrorMessage(IMPORT_ERROR);
                return;
            }

            if (prof == null) return;

            // Duplicate names re-prompt, and an empty name or cancel abandons the import.
            String[] result = getProfileName(IMPORT_TITLE, false, prof.getName());
            if (result == null) return;

            prof.setName(result[0]);
            // An imported profile is never a system profile, whatever the file holds.
            prof.setIsSystem(false);
            // isSaveNeeded returned false, so isNew was false and no earlier unsaved profile sits
            // at index 0 to be removed.
            isNew = true;
            ((DefaultComboBoxModel)profileCombo.getModel()).insertElementAt(prof, 0);
            profileCombo.setSelectedIndex(0);
        }
    }







    ////////////////////////////////////////////////////////////////////////////////
    ///// ExportAction
    ////////////////////////////////////////////////////////////////////////////////

    private class ExportAction extends AbstractAction {

        public ExportAction() {
            super("Export");
            updateAction(this, EXPORT_ITEM, EXPORT_TITLE);
        }

        public void actionPerformed(ActionEvent ae) {
            if (selectedProfile != null) {
                // Only the saved state is exported: pending edits block the export instead of
                // being written.
                if (isSaveNeeded(EXPORT_TITLE)) return;

                chooser.setDialogTitle(EXPORT_TITLE);
                int rc = chooser.showSaveDialog(ProfileEditPanel.this);
                if (rc != JFileChooser.APPROVE_OPTION) return;

                File file = chooser.getSelectedFile();
                // assertXML may append ".xml", so the existence check below tests the file
                // actually written.
                file = assertXML(file);
                if (file == null) return;

                if (file.exists()) {
                    rc = JOptionPane.showConfirmDialog(ProfileEditPanel.this,
                                                       MessageFormat.format(FILE_EXISTS, file.getName()),
                                                       EXPORT_TITLE,
                                                       JOptionPane.YES_NO_OPTION);
                    if (rc != JOptionPane.YES_OPTION) return;
                }

                try {
                    // Writes selectedProfile as loaded, not the contents of the description field
                    // or the tabs.
                    ProfileIO.writeProfile(file, selectedProfile);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    showErrorMessage(MessageFormat.format(EXPORT_ERROR, selectedProfile.getName()));
                    return;
                }

                // The success message appears only when writeProfile did not throw.
                JOptionPane.showMessageDialog(ProfileEditPanel.this,
                                              EXPORT_COMPLETE,
                                              EXPORT_TITLE,
                                              JOptionPane.INFORMATION_MESSAGE);

            }
        }
    }





    // Return the file, after verifying it's a .xml file.
    private File assertXML(File file) {
        // A cancelled or empty choice yields null, which ends the export.
        if (file == null) return null;

        // Only the file name is checked, so dots in directory names do not count. "data" becomes
        // "data.xml", "data.XML" is kept and "archive.v1" is rejected because its extension is
        // ".v1".
        int idx = file.getName().lastIndexOf(".");
        if (idx < 0) {
            return new File(file.getAbsoluteFile() + ".xml");
        }

        String ext = file.getName().substring(idx);
        if (ext.equalsIgnoreCase(".xml")) {
            return file;
        }

        showErrorMessage(NOT_XML_ERROR);
        return null;
    }








    //-------------------------------------------------------------------------
    // Support Methods
    //-------------------------------------------------------------------------

    private void updateAction(Action action, String name, String label) {
        // NAME sets the menu item text and SHORT_DESCRIPTION its tooltip.
        action.putValue(Action.NAME, name);
        action.putValue(Action.SHORT_DESCRIPTION, label);
    }

}
