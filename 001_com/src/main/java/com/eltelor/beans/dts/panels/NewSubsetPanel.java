/*
 * A Swing form that collects a subset name, an optional numeric id, a description, an authority
 * and an optional profile, then builds a Subset from them. On OK the subset is either handed to
 * the AttributeUpdater or written to the knowledge base, and the chosen profile is then applied to
 * it. Every text field and combo box reports edits through setModified, which re-checks on the
 * event thread whether OK may be enabled. The authority and profile lists are filled only when the
 * query connection is open. Profiles are reloaded after the profile editor closes, and authorities
 * are reloaded on authority events once addListeners has registered the panel. Submit ends with
 * panelComplete(0) and cancel with panelComplete(1).
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apeldlg.ApelDlg;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.kb.AuthorityEditor;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.profile.Profile;
import com.eltelor.beans.dts.profile.ProfileEditPanel;
import com.eltelor.beans.dts.profile.ProfileLoader;
import com.eltelor.beans.dts.profile.ProfileManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.IdTextField;
import com.eltelor.beans.dts.uielements.MaxLengthTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSDataLimits;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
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
 * Acts as the DocumentListener for the id field and as the KBTypeListener that keeps the authority
 * list current.
 */
public class NewSubsetPanel extends DTSBasePanel implements DocumentListener, KBTypeListener
{
   /**
    * Labels and messages are read once, when the class is loaded, from resourceBundle.
    */
   private static String SUBSET = resourceBundle.getString("Common.Subset");
   private static String NAME = resourceBundle.getString("Common.Name");
   private static String ID = resourceBundle.getString("Common.ID");
   private static String DESCRIPTION = resourceBundle.getString("Common.Description");
   private static String AUTHORITY = resourceBundle.getString("Common.Authority");
   
   private static String PROFILE = resourceBundle.getString("Profile.Name");
   private static String PROFILE_TITLE = resourceBundle.getString("Subset.Title.Profile");
   
   private static String AUTHORITY_TITLE = resourceBundle.getString("Authority.Title");
   private static String AUTHORITY_ERROR = resourceBundle.getString("Authority.Error.Load");

   private static String ERROR_TITLE = resourceBundle.getString("Subset.Title.Error");
   private static String OK = resourceBundle.getString("Common.Button.OK");
   private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

   /**
    * The three subset messages below are passed through MessageFormat with SUBSET as their only
    * argument; PROFILE_ERROR is used as it stands.
    */
   private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
   private static String ID_INTEGER_ERROR = resourceBundle.getString("Subset.Error.IdInteger");
   private static String DUPLICATE_NAME_ERROR = resourceBundle.getString("Subset.Error.Duplicate");
   private static String PROFILE_ERROR = resourceBundle.getString("Profile.Error.Profile");
 
   private JTextField txfSubsetName;
   private IdTextField txfSubsetId;
   private JTextField txfDescription;
   
   private JComboBox<Profile> cboProfiles;
   private JComboBox<Authority> cboAuthorities;
   private JButton bNamespAuth = null;
   private JButton bProfile = null,
   				   bSubmit = null,
				   bCancel = null;
   /**
    * Holds the last sorted authority array that backs cboAuthorities.
    */
   private Authority[] authorities;
   
   /**
    * Set by each doSubmit; it becomes null when field validation fails.
    */
   private Subset newSubset = null;
   private DTSEditorModuleMgr moduleMgr;
   
   /**
    * When non-null, submit passes the subset to the updater instead of writing it to the knowledge
    * base, and the profile choice is disabled.
    */
   private AttributeUpdater updater; // Updater for detailspanel, if necessary (for creating subsets from details panel)
      
   /**
    * Builds the components first, then loads the data. Any exception is logged and not rethrown,
    * so the panel can be left partly built.
    */
   public NewSubsetPanel(DTSEditorModuleMgr mgr, AttributeUpdater updater)
   {
      super();
      moduleMgr = mgr;
      this.updater = updater;
      try
      {
         initialize();
         configure();
      }
      catch (Exception e)
      {
         Categories.uiView().error("Error while initializing.", e);
      }
   }
   
   /**
    * Retrieves the <code>Subset</code> object created from user input
    * @return The new <code>Subset</code>; may be <code>null</code>.
    */
   public Subset getSubset()
   {
      return newSubset;
   }
   
   /**
    * Lays out five label/field rows in a grid with the OK and Cancel buttons below. The getters
    * create each component lazily on first call.
    */
   private void initialize() throws Exception
   {
      setLayout(new BorderLayout());
      JPanel innerPanel = new JPanel(new GridBagLayout());
     
      innerPanel.setBorder(BorderFactory.createEtchedBorder());
      
      innerPanel.add(new JLabel(DTSBasePanel.createPrompt(NAME)), 
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
      innerPanel.add(getSubsetNameTxf(),
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 10), 0, 0));
      
      innerPanel.add(new JLabel(DTSBasePanel.createPrompt(ID)),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 4, 4));
      innerPanel.add(getSubsetIdTxf(),
            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 10), 0, 0));
      
      innerPanel.add(new JLabel(DTSBasePanel.createPrompt(DESCRIPTION)),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
      innerPanel.add(getDescriptionTxf(),
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 10), 0, 0));
      
      innerPanel.add(getAuthorityBtn(),
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
      innerPanel.add(getAuthoritiesCbo(),
            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 10), 0, 0));
      
      innerPanel.add(getProfileBtn(),
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 5), 0, 0));
      innerPanel.add(getProfileCbo(),
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 10, 10), 0, 0));

      add(innerPanel, BorderLayout.CENTER);
      add(getBtmPanel(), BorderLayout.PAGE_END);
      // Fixes the width at 400 pixels and keeps whatever height the layout prefers.
      setPreferredSize(new Dimension(400, getPreferredSize().height));
      // Must follow getBtmPanel, because bSubmit is only created inside that call through
      // getSubmitButton.
      setDefaultButton(bSubmit); // default action for Enter key
   }

   /**
    * Without an open query connection, both combos stay empty and OK can never be enabled.
    */
   private void configure()
   {
      if (DTSAppManager.getDtsQuery().isOpen())
      {
         loadProfiles();
         loadAuthorities();
         // The profile is ignored on the updater path of doSubmit, so the combo is locked there.
         getProfileCbo().setEnabled(updater == null);
      }
   }   
   
   /**
    * Replaces the authority list while keeping the prior choice when an equal authority is still
    * present. If there was no prior choice, or it is gone, index 0 is selected. On failure the
    * error goes to BeanContext and the old model stays in place.
    */
   private void loadAuthorities()
   {
      int selectedIndex = 0;
      try
      {
         // Read before setModel, because installing the new model discards the current selection.
         Authority selectedAuthority = (Authority) getAuthoritiesCbo().getSelectedItem();
         authorities = DTSAppManager.getDtsQuery().getNamespaceQuery().getAuthorities();
         Sorter.sort(authorities);
         getAuthoritiesCbo().setModel(new DefaultComboBoxModel<>(authorities));
         for (int i = 0;  i < authorities.length;  i ++)
         {
            if (authorities[i].equals(selectedAuthority))
            {
               selectedIndex = i;
               break;
            }
         }
         // With no authorities nothing is selected, so isDataComplete stays false and OK remains
         // disabled.
         if (authorities.length > 0)
         {
            getAuthoritiesCbo().setSelectedIndex(selectedIndex);
         }
      }
      catch (Exception e)
      {
         BeanContext.handleException(AUTHORITY_ERROR, e);
      }
   }
   
   /**
    * Rebuilds the profile list with a blank subset profile at index 0 and restores the prior
    * selection by equals, in the same way as loadAuthorities. Because of the prepended entry, the
    * list is never empty.
    */
   private void loadProfiles()
   {
	   int selectedIndex = 0;
	   try
	   {
		   Profile selectedProfile = (Profile) getProfileCbo().getSelectedItem();
		   List<Profile> profiles = ProfileManager.getInstance().getSubsetProfiles();
		   // Index 0 is the "no profile" entry; doSubmit maps it to null.
		   profiles.add(0, new Profile(Profile.Type.SUBSET));

		   getProfileCbo().setModel(new DefaultComboBoxModel<>(profiles.toArray(new Profile[0])));
		   for (int i = 0; i < profiles.size(); i++)
		   {
			   if (profiles.get(i).equals(selectedProfile))
			   {
				   selectedIndex = i;
				   break;
			   }
		   }
		   if (profiles.size() > 0)
		   {
			   getProfileCbo().setSelectedIndex(selectedIndex);
		   }
	   }
	   catch (Exception e)
	   {
		   BeanContext.handleException(PROFILE_ERROR, e);
	   }
   }   
   /**
    * Input is capped at DTSDataLimits.LEN_NAME characters. Each typed key triggers a deferred
    * re-check of the OK button.
    */
   private JTextField getSubsetNameTxf()
   {
      if (txfSubsetName == null)
      {
         txfSubsetName = new MaxLengthTextField(DTSDataLimits.LEN_NAME);
         txfSubsetName.addKeyListener(new java.awt.event.KeyAdapter()
         {
            public void keyTyped(KeyEvent e)
            {
               setModified();
            }
         });
      }
      return txfSubsetName;
   }
   
   /**
    * Listens on the document instead of on keys, so both inserts and removals, including pastes,
    * call setModified.
    */
   private IdTextField getSubsetIdTxf()
   {
      if (txfSubsetId == null)
      {
         txfSubsetId = new IdTextField();
         txfSubsetId.getDocument().addDocumentListener(this);
      }
      return txfSubsetId;
   }   

   /**
    * Attribute-only changes leave the text unchanged, so they are ignored.
    */
   public void changedUpdate(DocumentEvent de){}

   public void insertUpdate(DocumentEvent de)
   {
      setModified();
   }

   public void removeUpdate(DocumentEvent de)
   {
      setModified();
   }   
      
   private JTextField getDescriptionTxf()
   {
      if (txfDescription == null)
      {
         txfDescription = new JTextField();
         txfDescription.addKeyListener(new java.awt.event.KeyAdapter()
         {
            public void keyTyped(KeyEvent e)
            {
               setModified();
            }
         });
      }
      return txfDescription;
   }
   /**
    * Enabled only when a module manager was supplied. The list is not reloaded after the dialog;
    * new authorities arrive through kbtypeActionOccurred.
    */
   private JButton getAuthorityBtn()
   {
      if (bNamespAuth == null) 
      {
         bNamespAuth = new JButton();
         bNamespAuth.setText(AUTHORITY);
         bNamespAuth.setFont(new Font("Dialog", Font.BOLD, 12));
         bNamespAuth.setMargin(new Insets(1, 8, 1, 4));
         bNamespAuth.setEnabled(moduleMgr != null);
         bNamespAuth.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
               AuthorityEditor editor = new AuthorityEditor(moduleMgr, true);
               ApelDlg myDlog = BeanContext.getInstance().createDialog(editor, AUTHORITY_TITLE, 0, 0);
               myDlog.showApelDlg();
            }
         });
      }
      return bNamespAuth;
   }
   
   /**
    * After showApelDlg returns, the profiles are reloaded so that newly edited ones appear and the
    * current choice is kept if it still exists.
    */
   private JButton getProfileBtn()
   {
      if (bProfile == null) 
      {
    	  bProfile = new JButton();
    	  bProfile.setText(PROFILE);
    	  bProfile.setFont(new Font("Dialog", Font.BOLD, 12));
    	  bProfile.setMargin(new Insets(1, 8, 1, 4));
    	  bProfile.setEnabled(moduleMgr != null);
    	  bProfile.addActionListener(new java.awt.event.ActionListener()
    	  {
    		  public void actionPerformed(java.awt.event.ActionEvent e)
    		  {
    			  ProfileEditPanel editor = new ProfileEditPanel(Profile.Type.SUBSET);
    			  ApelDlg myDlog = BeanContext.getInstance().createDialog(editor, PROFILE_TITLE, 0, 0);
    			  myDlog.showApelDlg();
    			  loadProfiles();
    		  }
    	  });
      }
      return bProfile;
   }   
   
   private JComboBox getProfileCbo()
   {
	   if (cboProfiles == null)
	   {
		   cboProfiles = new JComboBox<>();
		   cboProfiles.setEditable(false);
		   // Reacting only to SELECTED avoids a second re-check for the DESELECTED event that
		   // accompanies each change.
		   cboProfiles.addItemListener(new java.awt.event.ItemListener()
		   {
			   public void itemStateChanged(java.awt.event.ItemEvent e)
			   {
				   if (e.getStateChange() == ItemEvent.SELECTED)
				   {
					   setModified();
				   }
			   }
		   });
	   }
	   return cboProfiles;     
   }
  
   private JComboBox<Authority> getAuthoritiesCbo()
   {
      if (cboAuthorities == null)
      {
         cboAuthorities = new JComboBox<>();
         cboAuthorities.setEditable(false);
         cboAuthorities.addItemListener(new java.awt.event.ItemListener()
         {
            public void itemStateChanged(java.awt.event.ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  setModified();
               }
            }
         });
      }
      return cboAuthorities;     
   }
    
   /**
    * Deferred with invokeLater so the check runs after a keyTyped character has reached the
    * field's text. Without it, the first typed letter would leave OK disabled.
    */
   private void setModified()
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            bSubmit.setEnabled(isDataComplete());
         }
      });
   }   
   
   /**
    * Only the name and an authority selection are required. A name made only of spaces passes here
    * but is rejected by makeSubsetFromUIFields.
    */
   private boolean isDataComplete()
   {
      boolean b = getSubsetNameTxf().getText().length() > 0 && getAuthoritiesCbo().getSelectedIndex() >= 0;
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
         bSubmit.setMargin(new Insets(1, 24, 1, 24));
         bSubmit.setEnabled(false);
         bSubmit.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent e)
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
         bCancel.setMargin(new Insets(1, 14, 1, 14));
         bCancel.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(java.awt.event.ActionEvent e)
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
    * Completion code 1 marks cancel; a finished submit uses 0.
    */
   private void doCancel(ActionEvent e)
   {
      panelComplete(1);
   }
   
   /**
    * Validation errors, or a failed write to the knowledge base, return early and leave the panel
    * open. A profile-load error is shown, but the panel still completes with 0 because the subset
    * already exists.
    */
   private void doSubmit(ActionEvent e)
   {
      newSubset = makeSubsetFromUIFields();
      if (newSubset == null)
      {
         return;
      }
      Profile profile;
      // Index 0 is the blank entry inserted by loadProfiles.
      if (cboProfiles.getSelectedIndex() == 0)
      {
    	  profile = null;
      }
      else
      {
    	  profile = (Profile) cboProfiles.getSelectedItem();
      }
      if (updater != null)
      {
         updater.newObject(newSubset, false);
      }
      else
      {
         if (!WriteManager.getInstance().addNewSubsetToKB(newSubset))
        {
              return;
        }
        if (profile != null)
        {
        	String err = ProfileLoader.loadSubsetFromProfile(newSubset.getName(), profile);
        	if (err != null)
        	{
        		showErrorMessage(err);
        	}
        }
      }
      panelComplete(0);
   }
      
   /**
    * Checks run in this order: id parse, id maximum, blank name, then id remapping. The first
    * failure shows an error and returns null. A blank id becomes -1 and, like any id of 0 or
    * below, reaches Subset unchanged.
    */
   private Subset makeSubsetFromUIFields()
   {
      String name = getSubsetNameTxf().getText().trim();
      Authority auth = (Authority)getAuthoritiesCbo().getSelectedItem();

      // If we've tried to get an ID, it needs to be an integer
      String idStr = getSubsetIdTxf().getText();
      int id = -1;
      if (!idStr.equals(""))
      {
         try
         {
            id = Integer.parseInt(idStr);
         }
         catch (NumberFormatException ex)
         {
            showErrorMessage(MessageFormat.format(ID_INTEGER_ERROR, new Object[]{SUBSET}));
            return null;
         }
      }
      
      // Compared before the remap below, against the raw typed value.
      if (id > Namespace.MAXIMUM_NAMESPACE_ID)
      {
         showErrorMessage(MessageFormat.format(ID_INTEGER_ERROR, new Object[]{SUBSET}));
         return null;
      }

      if (name == null || name.trim().equals(""))
      {
         showErrorMessage(MessageFormat.format(NAME_BLANK_ERROR, new Object[]{SUBSET}));
         return null;
      }
      
      // if > 0 and < LOCAL_NAMESPACE_ID_THRESHOLD, add LOCAL_NAMESPACE_ID_THRESHOLD
      if (id > 0 && id < Namespace.LOCAL_NAMESPACE_ID_THRESHOLD)
      {
         id += Namespace.LOCAL_NAMESPACE_ID_THRESHOLD;
      }

      Subset subset = new Subset(id, name, auth);
      subset.setDescription( getDescriptionTxf().getText() );
      // Subsets created here are always marked writable.
      subset.setWritable(true);
      return subset;
   }

   /**
    * Registers for knowledge base type events. It should be balanced by removeListeners so that a
    * discarded panel no longer receives events.
    */
   protected void addListeners()
   {
      DTSAppManager.getDtsQuery().getNamespaceQuery().addKBTypeListener(this);
   }

   /**
   * Removes the KB type listener from the namespace query.
   */
   protected void removeListeners()
   {
      DTSAppManager.getDtsQuery().getNamespaceQuery().removeKBTypeListener(this);
   }

   /**
    * Every event type other than AUTHORITY is ignored. The reload keeps the current authority
    * choice when it still exists.
    */
   public void kbtypeActionOccurred(KBTypeEvent event)
   {
      if (event.getKBType() == KBTypeEvent.AUTHORITY)
      {
         // reload authorities on the event dispatch thread
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               loadAuthorities();
            }
         });
      }
   }
}
