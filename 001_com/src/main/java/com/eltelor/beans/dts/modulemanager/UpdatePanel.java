/*
 * Shows a modal dialog that carries out a list of module add, update and remove actions and
 * displays progress for each module. The action string, a URL followed by '|'-separated entries of
 * a mnemonic character plus a module name, is parsed into two parallel lists: UpdateObject entries
 * handed to an UpdateProcessor, and ProgressObject rows shown in a JList. The processor reports
 * back through actionPerformed with encoded event IDs; non-negative IDs update one row and a
 * negative ID ends the run. At the end, the entries that failed or were canceled are written back
 * as a new action string into the "moduleActions" config property, and the Cancel button becomes
 * Close.
 */
package com.eltelor.beans.dts.modulemanager;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class UpdatePanel extends DTSBasePanel implements ActionListener
{
   /**
    * Localized texts loaded once when the class is initialized; several are MessageFormat patterns
    * filled in below with a module name or an error count.
    */
   private static final String CANCEL = resourceBundle.getString("Common.Button.Cancel"), CLOSE = resourceBundle.getString("Common.Button.Close"),
	UPDATE_FINISH = resourceBundle.getString("ModuleManager.Message.UpdateFinish"),
	UPDATE_FINISH_ERR = resourceBundle.getString("ModuleManager.Message.UpdateFinishErr"),
	UPDATE_FINISH_CANCEL = resourceBundle.getString("ModuleManager.Message.UpdateFinishCancel"),
	UPDATE_FINISH_CANCEL_ERR = resourceBundle.getString("ModuleManager.Message.UpdateFinishCancelErr"),
	UPDATE_ACTIONS = resourceBundle.getString("ModuleManager.Message.Actions"),
	UPDATE_TITLE = resourceBundle.getString("ModuleManager.Title.Update"),
	DOWNLOADING = resourceBundle.getString("ModuleManager.Message.Downloading"),
	UNZIPPING = resourceBundle.getString("ModuleManager.Message.Unzipping"),
	INSTALLING = resourceBundle.getString("ModuleManager.Message.Installing"),
	CLEANING = resourceBundle.getString("ModuleManager.Message.Cleaning"),
	COMPLETED = resourceBundle.getString("ModuleManager.Message.Completed"),
	CANCELED = resourceBundle.getString("ModuleManager.Message.Canceled"),
	ERROR = resourceBundle.getString("ModuleManager.Message.Error"),
	REMOVING = resourceBundle.getString("ModuleManager.Message.Removing"),
	ADD_MODULE = resourceBundle.getString("ModuleManager.Message.AddModule"),
	UPDATE_MODULE = resourceBundle.getString("ModuleManager.Message.UpdateModule"),
	UPDATE_ERROR = resourceBundle.getString("ModuleManager.Error.Update"),
	REMOVE_MODULE = resourceBundle.getString("ModuleManager.Message.RemoveModule"),
	MODULE_ERROR = resourceBundle.getString("ModuleManager.Error.Module"),
	RESET_ERROR = resourceBundle.getString("ModuleManager.Error.ActionReset");

   /**
    * Only gates the console tracing in buildUpdateList.
    */
   private static boolean debug = false;

   private static final int PREF_WIDTH = 500;

   /**
    * Set by showUpdatePanel after construction; the Close button disposes it.
    */
   private JDialog dialog;

   private ImageIcon checkIcon, errorIcon, blankIcon; // Icons for completed, error and pending modules
   private JLabel finishLabel;
   private JButton cancelButton;
   /**
    * Set when the user presses Cancel; selects the "canceled" variants of the finish message.
    */
   private boolean cancel;

   private final ArrayList<UpdateObject> updateList = new ArrayList<UpdateObject>();	// list of modules to act upon
   private final ArrayList<ProgressObject> displayList = new ArrayList<ProgressObject>();	// The progress display

   private String urlStr;
   private JList<UpdateObject> listComp;
   /**
    * Base version derived from the version passed in; used to filter the versions offered for each
    * module.
    */
   private String dtsVersion;
   /**
    * Created in showUpdatePanel; the Cancel button forwards to it, so it must exist before the
    * dialog can be clicked.
    */
   private UpdateProcessor processor;
   private ApelConfig config;
    
   /**
    * Private because showUpdatePanel also wires the dialog and processor that the panel depends
    * on.
    */
   private UpdatePanel(ApelConfig config, String actionStr, String dtsversion)
   {
       super(new BorderLayout());
       this.config = config;
       dtsVersion = ModuleManagerPanel.getBaseDTSVersion(dtsversion);

       checkIcon = IconProvider.instance().getDTSIcon(41);
       blankIcon = IconProvider.instance().getDTSIcon(42);
       errorIcon = IconProvider.instance().getDTSIcon(37);
       
       cancel = false;
       // Parsing runs before the list panel is built, so the list model already sees the full
       // displayList.
       buildUpdateList(actionStr);
       setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 10));
       add(new JLabel(UPDATE_ACTIONS + ":"), BorderLayout.PAGE_START);
       add(createListPanel(), BorderLayout.CENTER);
       add(createLowerPanel(), BorderLayout.PAGE_END);

       // Keeps the height the layout computed but fixes the width at PREF_WIDTH.
       Dimension pref = getPreferredSize();
       setPreferredSize(new Dimension(PREF_WIDTH, pref.height));
   }

   public static void showUpdatePanel(ApelConfig config, String actionStr, String dtsversion)
   {
      UpdatePanel panel = new UpdatePanel(config, actionStr, dtsversion);
      // Empty when the info bean could not be obtained or every entry was skipped as unknown; no
      // dialog is shown then.
      if (panel.updateList.size() == 0)
	 return;
      JDialog dialog = new JDialog();
      panel.dialog = dialog;
      dialog.setTitle(UPDATE_TITLE);
      dialog.setContentPane(panel);
      dialog.setModal(true);
      dialog.pack();

      Dimension pref = dialog.getPreferredSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      dialog.setLocation((screenSize.width - pref.width) / 2, (screenSize.height - pref.height) / 2);

      // The processor gets the same updateList instance as the panel, so indices it reports match
      // rows in displayList.
      panel.processor = new UpdateProcessor(panel.urlStr, panel.updateList, panel);
      // Must follow setContentPane: setBusy looks up the panel's top-level ancestor, which is the
      // dialog only once the panel is its content pane.
      UpdatePanel.setBusy(panel, true);
      // Started before setVisible because a modal dialog's setVisible(true) blocks until the
      // dialog is disposed.
      panel.processor.execute();
      dialog.setVisible(true);
   }

   // This panel will notify self with events representing progress updates for each download.
   // Events with ID < 0 signify the completion of the process.
   public void actionPerformed(ActionEvent ae)
   {
      int code = ae.getID();
      if (code < 0)
      {
	 // Maps -1 to 0, -2 to 1 and so on; 0 means no failures, a value below the entry count is the
	 // error count, anything else is a general error. For example ID -4 gives 3, shown as 3 errors
	 // if at least four entries exist.
	 code = -code - 1;
	 String finish;
	 if (code == 0)
	    finish = cancel ? UPDATE_FINISH_CANCEL : UPDATE_FINISH;
	 else if (code < updateList.size())
	    finish = MessageFormat.format(cancel ? UPDATE_FINISH_CANCEL_ERR : UPDATE_FINISH_ERR,code + "");
	 else
	    finish = UPDATE_ERROR;

	 finishLabel.setText(finish);
	 // Re-enables the button disabled by Cancel; its new text switches the button listener to the
	 // close branch.
	 cancelButton.setEnabled(true);
	 cancelButton.setText(CLOSE);
	 StringBuffer actionStr = new StringBuffer();
	 // Rebuilds leftover entries in the same "|<mnemonic><name>" form that buildUpdateList parses.
	 for (UpdateObject obj : updateList)
	 {
	    switch (obj.getStatus())
	    {
	       case ERROR:
	       case CANCELED:
		  actionStr.append("|");
		  actionStr.append(obj.getAction().getMnemonic());
		  actionStr.append(obj.getModuleName());
		  break;
	    }
	 }

	 try
	 {
	    // With no leftovers the URL is not prepended, so an empty string is stored.
	    if (actionStr.length() > 0)
	       actionStr.insert(0, urlStr);
	    config.storeProperty("moduleActions", actionStr.toString());
	    config.saveProperties();
	 }
	 catch(Exception e)
	 {
	    BeanContext.handleException(RESET_ERROR, UPDATE_TITLE, e);
	 }

	 setBusy(this, false);
      }
      else
	 updateActionLine(code);
   }

   // code / 10 is the module index, code % 10 is the progress step
   private void updateActionLine(int code)
   {
      String desc = "";
      ImageIcon icon = null;

      // For example code 23 refers to row 2 at step 3.
      int idx = code / 10;
      // An index one past the end is reported to the console and ignored rather than read from the
      // list.
      if (idx == displayList.size())
      {
	 System.out.println("UpdatePanel.query close error");
	 return;
      }

      ProgressObject obj = displayList.get(idx);
      String name = obj.getName();

      // A step matching no case leaves the description empty and the icon null.
      switch(code % 10)
      {
	 case UpdateProcessor.DOWNLOADING_ID:
	    desc = DOWNLOADING;
	    icon = blankIcon;
	    break;
	 case UpdateProcessor.UNZIPPING_ID:
	    desc = UNZIPPING;
	    icon = blankIcon;
	    break;
	 case UpdateProcessor.INSTALLING_ID:
	    desc = INSTALLING;
	    icon = blankIcon;
	    break;
	 case UpdateProcessor.CLEANING_ID:
	    desc = CLEANING;
	    icon = blankIcon;
	    break;
	 case UpdateProcessor.REMOVING_ID:
	    desc = REMOVING;
	    icon = blankIcon;
	    break;
	 case UpdateProcessor.COMPLETED_ID:
	    desc = COMPLETED;
	    icon = checkIcon;
	    // Only the terminal steps record a status, and only those statuses are read when the run
	    // finishes.
	    setUpdateStatus(idx, UpdateObject.Status.COMPLETED);
	    break;
	 case UpdateProcessor.ERROR_ID:
	    desc = ERROR;
	    icon = errorIcon;
	    setUpdateStatus(idx, UpdateObject.Status.ERROR);
	    break;
	 case UpdateProcessor.CANCELED_ID:
	    desc = CANCELED;
	    icon = blankIcon;
	    setUpdateStatus(idx, UpdateObject.Status.CANCELED);
	    break;
      }

      desc = "<html>" + name + " <i>" + desc + "</i></html>";
      obj.setDescription(desc);
      obj.setIcon(icon);
      // Repaints just the affected row.
      refresh(idx);
   }
   
   private void setUpdateStatus(int idx, UpdateObject.Status stat)
   {
	// Relies on updateList and displayList having the same order, as buildUpdateList adds to both
	// together.
	updateList.get(idx).setStatus(stat);
   }
   
   // Show busy cursor on glass pane of root pane container of given component
   static void setBusy(JComponent comp, boolean busy)
   {

      RootPaneContainer root = (RootPaneContainer)comp.getTopLevelAncestor();
      // The wait cursor shows while the glass pane is visible; hiding the pane restores the normal
      // cursor display.
      root.getGlassPane().setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
      root.getGlassPane().setVisible(busy);
   }

   private JPanel createListPanel()
   {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(10,30,10,10));
      // The model reads displayList, so rows are ProgressObject instances, which the renderer
      // expects.
      listComp = new JList< UpdateObject>(new UpdateListModel());
      listComp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      // Wraps the bevel border just set, adding 10 pixels of left padding inside it.
      listComp.setBorder(new CompoundBorder(listComp.getBorder(), BorderFactory.createEmptyBorder(0,10,0,0)));
      listComp.setCellRenderer(new UpdateRenderer());
      listComp.setFixedCellHeight(30);
      listComp.setBackground(java.awt.Color.WHITE);
      panel.add(listComp, BorderLayout.CENTER);

      return panel;
   }

   private JPanel createLowerPanel()
   {
      JPanel panel = new JPanel(new BorderLayout());
      finishLabel = new JLabel(" ");
      panel.add(finishLabel, BorderLayout.PAGE_START);
      cancelButton = new JButton(CANCEL);
      cancelButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent ae)
	    {
	       // The button text doubles as state: Cancel before completion, Close after
	       // actionPerformed renames it.
	       if (cancelButton.getText().equals(CANCEL))
	       {
		  // Disabled so cancel is requested only once; the completion event enables it again.
		  cancelButton.setEnabled(false);
		  cancel = true;
		  processor.cancel();
	       }
	       else
	       dialog.dispose();
	    }
	    });
      panel.add(cancelButton, BorderLayout.LINE_END);
      return panel;
   }

   // Parse the action string (url followed by '|' separated actions) into the
   // update and progress lists. Unknown modules are reported and skipped.
   private void buildUpdateList(String actionStr)
   {
      String jarName = "";
      String kitName = "";
      String desc = "";
      updateList.clear();
      displayList.clear();
      String[] actions = actionStr.split("\\|");
      // The first segment is always taken as the URL, even if no actions follow.
      urlStr = actions[0];

      Info infoBean = ModuleManagerPanel.getInfoBean(UPDATE_TITLE, urlStr);

      // Leaves both lists empty, which makes showUpdatePanel return without a dialog.
      if (infoBean == null)
	 return;

      for (int i = 1; i < actions.length; i++)
      {
	 String action = actions[i];
	 // Skips empty segments, such as those produced by consecutive '|' characters.
	 if (action.equals(""))
	    continue;


	 String moduleName = action.substring(1);
	 ModuleTable.Action act = getAction(action.substring(0,1));
	 if (debug)
	    System.out.println("UpdatePanel.processing action=" + act + " on module=" + moduleName);


	 // A name of the form foo#foo.jar gives module foo, jar foo.jar and an empty kit, without
	 // consulting the info bean.
	 if (moduleName.contains("#"))
	 {
	    int idx = moduleName.indexOf("#");
	    jarName = moduleName.substring(idx+1);
	    moduleName = moduleName.substring(0,idx);
	    kitName = "";
	 }
	 else
	 {
	    Module module = infoBean.getModule(moduleName);
	    if (module == null)
	    {
	       Categories.app().error("Unknown module '" + moduleName + "' in Module Actions.");
	       JOptionPane.showMessageDialog(this, MessageFormat.format(MODULE_ERROR, moduleName), UPDATE_TITLE, JOptionPane.ERROR_MESSAGE);
	       continue;
	    }

       List<Version> versionList = new ArrayList<Version>();
       for(Version version : module.getVersions())
       {
            if(ModuleManagerPanel.isAcceptableVersion(version, dtsVersion))
		versionList.add(version);
	   }
       // After sorting by versionDateComparator, the first acceptable version supplies the kit
       // name; with no acceptable version the kit is empty.
       Collections.sort(versionList, ModuleManagerPanel.versionDateComparator);

	   jarName = module.getJarname();
	   kitName = versionList.isEmpty() ? "" : versionList.get(0).getKitname();
	}

	if (debug)
	   System.out.println("UpdatePanel.processing Module:" + moduleName);

	switch (act)
	{
	    case Add:
		  desc = MessageFormat.format(ADD_MODULE, moduleName);
		  break;
	    case Update:
		  desc = MessageFormat.format(UPDATE_MODULE, moduleName);
		  break;
	    case Remove:
		  desc = MessageFormat.format(REMOVE_MODULE, moduleName);
		  break;
	}

	// Each kept entry adds one element to both lists, keeping their indices aligned.
	updateList.add(new UpdateObject(act, moduleName, jarName, kitName));
	displayList.add(new ProgressObject(desc));
      }

      if (debug)
      {
	 System.out.println("Update List:");
	 for (UpdateObject obj : updateList)
	    System.out.println(obj);

	 System.out.println("Progress List:");
	 for (ProgressObject obj : displayList)
	    System.out.println(obj);
      }

   }
   
   /**
    * Returns the first action whose mnemonic matches the first character, ignoring case; returns
    * null when none matches.
    */
   public ModuleTable.Action getAction(String mnemonic)
   {
	for(ModuleTable.Action act : ModuleTable.Action.values())
	{
	    if(act.getMnemonic().equalsIgnoreCase(mnemonic.substring(0, 1)))
	    {
		return act;
	    }
	}
        return null;
   }

   private void refreshAll()
   {
      // Fires a change over the whole range, from the first row up to the entry count.
      refresh(0, updateList.size());
   }

   private void refresh(int idx)
   {
      refresh(idx, idx);
   }

   private void refresh(int start, int end)
   {
	((UpdateListModel) listComp.getModel()).fireContentsChanged(start, end);
   }

   /**
    * Display row for one entry: name holds the initial formatted action text and stays fixed,
    * while description and icon change as progress arrives.
    */
   class ProgressObject
   {
      ImageIcon icon;
      String name;
      String description;

      ProgressObject(String name)
      {
	 this.name = name;
	 description = name;
	 icon = blankIcon;
      }

      String getName()
      {
	 return name;
      }

      String getDescription()
      {
	 return description;
      }

      void setDescription(String s)
      {
	 description = s;
      }

      ImageIcon getIcon()
      {
	 return icon;
      }

      void setIcon(ImageIcon icon)
      {
	 this.icon = icon;
      }

      public String toString()
      {
	 return "ProgressObject: " + name + " " + description;
      }
   }

	/**
	 * Read-only view of displayList; since rows are never added or removed after construction, it
	 * only needs to send content-change events.
	 */
	class UpdateListModel implements ListModel
	{
	private ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();

	public int getSize()
	{
	    return displayList.size();
	}

	public Object getElementAt(int idx)
	{
	    return displayList.get(idx);
	}

	public void addListDataListener(ListDataListener listener)
	{
	    listeners.add(listener);
	}

	public void removeListDataListener(ListDataListener listener)
	{
	    listeners.remove(listener);
	}

	public void fireContentsChanged(int start, int end)
	{
	    for (ListDataListener listener : listeners)
		listener.contentsChanged(new ListDataEvent(this, 0, start, end));
	}
   }

   private class UpdateRenderer extends DefaultListCellRenderer
   {
      public UpdateRenderer()
      {
	 setOpaque(true);
	 setIconTextGap(10);
	 setHorizontalAlignment(SwingConstants.LEADING);
	 setVerticalAlignment(SwingConstants.CENTER);
      }
      @Override
      public Insets getInsets()
      {
	 // Returns fixed padding on all sides instead of the border-based insets.
	 return new Insets(10,10,10,10);
      }

      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
	 // The superclass call applies selection colors and fonts; text and icon are then replaced
	 // with the row's current HTML description and status icon.
	 JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	 ProgressObject obj = (ProgressObject) value;
	 label.setText(obj.getDescription());
	 label.setIcon(obj.getIcon());

	 return label;
      }
   }
}
