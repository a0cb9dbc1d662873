/*
 * First step of a dialog for updating namespace subsets. Namespaces are fetched through a
 * NamespaceDao, and picking one fetches its versions into a second combo box. The Next button
 * stays disabled until a real namespace is chosen. Pressing it passes the namespace, the selected
 * version, that version item's all-versions flag and the previous-versions checkbox to the
 * mediator dialog's showSelectSubsets. The version combo box is replaced with a new one on each
 * namespace change, so the field always refers to the box on screen.
 */
package com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.SelectNamespaceForUpdateNamespaceSubsetsJDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.Logger;

public class SelectNamespaceJPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerForListeners.get();

	/**
	 * Receives the final selection; this panel only calls its showSelectSubsets method.
	 */
	private SelectNamespaceForUpdateNamespaceSubsetsJDialog mediator;
	private JButton nextButton;
	private NamespacePickList namespacePickList;
	private List<TNamespace> namespaces;
	/**
	 * Reassigned by updateNamespaceVersionList on every namespace change, so read it through this
	 * field and do not keep a reference to an earlier box.
	 */
	private NamespaceVersionPickList namespaceVersionPickList;
	private JPanel namespaceVersionPickListPanel;
	private JCheckBox usePreviousVersionsCheckBox = new JCheckBox("Show subsets for previous versions");

	public SelectNamespaceJPanel(SelectNamespaceForUpdateNamespaceSubsetsJDialog mediator)
	{
		this.mediator = mediator;
		// Namespaces are fetched before any component is built, so an exception from the DAO call
		// aborts construction.
		namespaces = getNamespaces();
		setLayout(new BorderLayout());
		JPanel northPan = new JPanel();
		addInsets(northPan);

		// Adding the first item selects it and fires the listener before createNextButton has run,
		// which is why that listener checks nextButton for null.
		namespacePickList = new NamespacePickList(namespaces);
		JPanel namespacePickListWithTitle = new JPanel(new BorderLayout());
		JLabel namespacePickListLabel = new JLabel("Select Namespace");
		// ORing BOLD into the existing style keeps any italic the font already had.
		namespacePickListLabel.setFont(namespacePickListLabel.getFont().deriveFont(namespacePickListLabel.getFont().getStyle() | Font.BOLD));
		addInsets(namespacePickListLabel, 5, 0, 5, 0);
		namespacePickListWithTitle.add(namespacePickListLabel, BorderLayout.NORTH);
		namespacePickListWithTitle.add(namespacePickList, BorderLayout.SOUTH);
		northPan.add(namespacePickListWithTitle);

		namespaceVersionPickList = new NamespaceVersionPickList();
		namespaceVersionPickListPanel = new JPanel(new BorderLayout());
		JLabel namespaceVersionPickListLabel = new JLabel("Select Namespace Version");
		namespaceVersionPickListLabel.setFont(namespaceVersionPickListLabel.getFont().deriveFont(namespaceVersionPickListLabel.getFont().getStyle() | Font.BOLD));
		addInsets(namespaceVersionPickListLabel, 5, 0, 5, 0);
		namespaceVersionPickListPanel.add(namespaceVersionPickListLabel, BorderLayout.NORTH);
		namespaceVersionPickListPanel.add(namespaceVersionPickList, BorderLayout.SOUTH);
		northPan.add(namespaceVersionPickListPanel);
		add(northPan, BorderLayout.NORTH);

		// Next starts disabled; only the namespace listener enables it, once a real namespace is
		// selected.
		createNextButton();
		JPanel southPan = new JPanel(new GridBagLayout());
		JPanel southHolder = new JPanel(new BorderLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Button in row 0 and checkbox in row 1, both filled horizontally so they share one width;
		// holding the grid in NORTH keeps them at preferred height at the top.
		southPan.add(nextButton, gbc);
		gbc.gridy = 1;
		southPan.add(usePreviousVersionsCheckBox, gbc);
		southHolder.add(southPan, BorderLayout.NORTH);
		add(southHolder, BorderLayout.CENTER);
	}

	private void createNextButton()
	{
		nextButton = new JButton("Next...");
		nextButton.addActionListener(new NextButtonListener());
		nextButton.setEnabled(false);
	}

	private class NextButtonListener implements ActionListener
	{
		/**
		 * Next is enabled only after a namespace is chosen, and that choice fills the version list
		 * starting with Current, so a version item is selected here.
		 */
		public void actionPerformed(ActionEvent e)
		{
			TNamespace namespace = namespacePickList.getSelectedNamespace();
			NamespaceVersionPickListItem selectedNamespaceVersionPickListItem = namespaceVersionPickList.getSelectedNamespaceVersion();
			TContentVersion version = selectedNamespaceVersionPickListItem.getVersion();
			boolean useAllVersions = selectedNamespaceVersionPickListItem.isAllVersionsPicklistItem();
			boolean usePreviousVersions = usePreviousVersionsCheckBox.isSelected();
			logger.debug("Using namespace: " + (namespace == null ? "<null>" : namespace.getName()));
			logger.debug("Using version:   " + (version == null ? "<null>" : version.getName()));
			mediator.showSelectSubsets(namespace, version, useAllVersions, usePreviousVersions);
		}
	}

	private class NamespacePickList extends JComboBox
	{
		public NamespacePickList(List<TNamespace> namespaces)
		{
			addActionListener(new NamespacePickListActionListener(this));
			removeAllItems();
			// A blank first item stands for no choice; its null namespace keeps Next disabled
			// until the user picks a real entry.
			addItem(new NamespacePickListItem(null));

			for (TNamespace namespace : namespaces)
				addItem(new NamespacePickListItem(namespace));
		}

		public TNamespace getSelectedNamespace()
		{
			NamespacePickListItem item = (NamespacePickListItem) getSelectedItem();
			if (item == null)
				return null;
			return item.getNamespace();
		}

		private class NamespacePickListActionListener implements ActionListener
		{
			private NamespacePickList namespacePickList;

			public NamespacePickListActionListener(NamespacePickList namespacePickList)
			{
				this.namespacePickList = namespacePickList;
			}

			public void actionPerformed(ActionEvent e)
			{
				TNamespace namespace = namespacePickList.getSelectedNamespace();
				// Events fired while the constructor fills the list arrive before nextButton
				// exists, so they are ignored.
				if (nextButton == null)
					return;
				if (namespace == null)
				{
					nextButton.setEnabled(false);
					nextButton.setText("Select Namespace...");
				}
				else
				{
					nextButton.setEnabled(true);
					nextButton.setText("Next...");
				}
				// Selecting the blank item leaves the version list as it was; only a real
				// namespace reloads it.
				if (namespace != null)
				{
					updateNamespaceVersionList();
				}
			}
		}
	}

	private class NamespacePickListItem
	{
		private TNamespace namespace;

		public TNamespace getNamespace()
		{
			return namespace;
		}

		public void setNamespace(TNamespace namespace)
		{
			this.namespace = namespace;
		}

		public NamespacePickListItem(TNamespace namespace)
		{
			this.namespace = namespace;
		}

		public String toString()
		{
			if (namespace == null)
				return "";
			// For example, a namespace named Core with id 7 is shown as "Core (7)".
			return namespace.getName() + " (" + namespace.getId() + ")";
		}
	}

	private class NamespaceVersionPickList extends JComboBox
	{
		public NamespaceVersionPickList()
		{
			super();
		}

		public NamespaceVersionPickListItem getSelectedNamespaceVersion()
		{
			NamespaceVersionPickListItem item = (NamespaceVersionPickListItem) getSelectedItem();
			return item;
		}
	}

	private class NamespaceVersionPickListItem
	{
		public NamespaceVersionPickListItem(TContentVersion version)
		{
			this.version = version;
		}

		public String toString()
		{
			return version.getName();
		}

		public TContentVersion getVersion()
		{
			return version;
		}

		public void setVersion(TContentVersion version)
		{
			this.version = version;
		}

		private TContentVersion version;
		/**
		 * Read by the Next listener and passed on as useAllVersions; it is set only through
		 * getAllVersionsPickListItem.
		 */
		private boolean isAllVersionsPicklistItem = false;

		public boolean isAllVersionsPicklistItem()
		{
			return isAllVersionsPicklistItem;
		}

		public void setAllVersionsPicklistItem(boolean isAllVersionsPicklistItem)
		{
			this.isAllVersionsPicklistItem = isAllVersionsPicklistItem;
		}
	}

	/**
	 * Builds a placeholder item whose flag marks it as meaning every version of the namespace
	 * rather than one.
	 */
	private NamespaceVersionPickListItem getAllVersionsPickListItem()
	{
		TContentVersion allVersions = new TContentVersion();
		allVersions.setName("");
		NamespaceVersionPickListItem rtn = new NamespaceVersionPickListItem(allVersions);
		rtn.setAllVersionsPicklistItem(true);
		return rtn;
	}

	/**
	 * Builds the Current entry from a new TContentVersion with DtsConstants.WORKING_REVISION
	 * copied into a Calendar as its revision date and no release date.
	 */
	private NamespaceVersionPickListItem getCurrentPickListItem()
	{
		TContentVersion current = new TContentVersion();
		current.setName("Current");
		Calendar workingCal = Calendar.getInstance();
		workingCal.setTimeInMillis(DtsConstants.WORKING_REVISION.getTime());
		current.setRevisionDate(workingCal);
        current.setReleaseDate(null);
		NamespaceVersionPickListItem rtn = new NamespaceVersionPickListItem(current);
		return rtn;
	}

	private void updateNamespaceVersionList()
	{
		logger.debug("Updating version list...");
		// The old box is removed and a new one built rather than cleared, so no versions of the
		// previous namespace remain.
		namespaceVersionPickListPanel.remove(namespaceVersionPickList);
		namespaceVersionPickList = new NamespaceVersionPickList();
		TNamespace namespace = namespacePickList.getSelectedNamespace();
		NamespaceDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createNamespaceDao();
		// namespace is not null here, because the only caller runs this after checking it.
		int namespaceId = namespace.getId();
		List<TContentVersion> versions = dao.getVersions(namespaceId);
		logger.debug("Got " + versions.size() + " versions.");
		// Current is added first, so it becomes the selected item of the new box.
		namespaceVersionPickList.addItem(getCurrentPickListItem());
		for (TContentVersion currentVersion : versions)
		{
			logger.debug("\tGot version: " + currentVersion.getName());
			// the working version is already offered as the "Current" item
			if (currentVersion.getName().equalsIgnoreCase("WORKING"))
				continue;
			NamespaceVersionPickListItem item = new NamespaceVersionPickListItem(currentVersion);
			namespaceVersionPickList.addItem(item);
		}
		// add without a constraint places the new box in CENTER of the BorderLayout, below the
		// label in NORTH.
		namespaceVersionPickListPanel.add(namespaceVersionPickList);
		// Relayout starts at the parent so the row of pickers adapts if the new box needs a
		// different width.
		repack(namespaceVersionPickListPanel.getParent());
		logger.debug("Done updating version list.");
	}

	private List<TNamespace> getNamespaces()
	{
		logger.debug("Getting namespaces...");
		NamespaceDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createNamespaceDao();
		List<TNamespace> rtn = dao.getNamespaces();
		logger.debug("Got " + rtn.size() + " namespaces.");
		return rtn;
	}

	/**
	 * Puts a 10-pixel empty border on every side; used around the row of pickers.
	 */
	private void addInsets(JComponent component)
	{
		Insets insets = new Insets(10, 10, 10, 10);
		component.setBorder(new EmptyBorder(insets));
	}

	private void addInsets(JComponent component, int top, int left, int bottom, int right)
	{
		Insets insets = new Insets(top, left, bottom, right);
		component.setBorder(new EmptyBorder(insets));
	}

	/**
	 * Invalidate then validate recomputes the layout below comp, and painting with its current
	 * Graphics draws the result at once instead of waiting for a queued repaint.
	 */
	private void repack(Container comp)
	{
		comp.invalidate();
		comp.validate();
		comp.paint(comp.getGraphics());
	}
}
