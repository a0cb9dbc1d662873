/*
 * Swing wizard page that lists the subsets using a chosen namespace and lets the user pick which
 * of them to update, against which namespace version. The mediator dialog calls
 * updateForNewNamespace, which stores the namespace, version and two query flags. It then rebuilds
 * the subset check-box list from SubsetDao and the version combo box from NamespaceDao. The Update
 * button gathers the checked subsets and the chosen version and passes them, with the build flag,
 * to mediator.updateSubsets; Back returns to the namespace step. updateForNewNamespace must run
 * before Update or Select All is used, because the subsets list stays null until then.
 */
package com.eltelor.modules.dts.editor.updatesubsetsfornamespace.panel;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.modules.dts.editor.updatesubsetsfornamespace.SelectNamespaceForUpdateNamespaceSubsetsJDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.Logger;

public class SelectSubsetsJPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerForListeners.get();
	/**
	 * Owning dialog; every navigation and the update itself are delegated to it.
	 */
	private SelectNamespaceForUpdateNamespaceSubsetsJDialog mediator;
	private TNamespace namespace;
	private TContentVersion version;
	/**
	 * When true, no release time is passed to the subset query, so subsets are not filtered by the
	 * version's release date.
	 */
	private boolean useAllVersions;
	private boolean usePreviousVersions;
	private JButton finishButton;
	private JButton backButton;
	private JScrollPane subsetPickListScrollPane;
	private JPanel subsetPickListScrollPaneJPanel;
	private JCheckBox selectAllCheckBox;
	private JCheckBox buildSelectedWhenDone;
	private JComboBox<NamespaceVersionPickListItem> namespaceVersionPickList;
	
	/**
	 * One entry per row currently shown, in display order; it is rebuilt on each namespace change
	 * and read by the Update and Select All listeners.
	 */
	private List<SubsetSelectItem> subsets;
	
	private JPanel namespaceVersionPickListPanel;
	private JPanel butPanel;
	
	/**
	 * The subset scroll panel and version combo built here are empty placeholders;
	 * updateSubsetList and updateVersionList later remove them and add fresh ones.
	 */
	public SelectSubsetsJPanel(SelectNamespaceForUpdateNamespaceSubsetsJDialog mediator) {
		this.mediator = mediator;
		setLayout(new BorderLayout());

		subsetPickListScrollPane = new JScrollPane();
		subsetPickListScrollPaneJPanel = new JPanel(new BorderLayout());
		JLabel selectSubsetsToUpdateLabel = new JLabel("Select Subsets to Update");
		selectSubsetsToUpdateLabel.setFont(selectSubsetsToUpdateLabel.getFont().deriveFont(selectSubsetsToUpdateLabel.getFont().getStyle() | Font.BOLD));
		addInsets(selectSubsetsToUpdateLabel, 5, 0, 5, 0);
		subsetPickListScrollPaneJPanel.add(selectSubsetsToUpdateLabel, BorderLayout.NORTH);
		subsetPickListScrollPaneJPanel.add(subsetPickListScrollPane, BorderLayout.CENTER);
		// The field keeps a reference to this panel so updateSubsetList can remove exactly this
		// component before adding its replacement.
		add(subsetPickListScrollPaneJPanel, BorderLayout.WEST);
		
		//Need panel for buttons and select all and version pick list
		JPanel optionsAndButtonsPan = new JPanel(new BorderLayout());
		add(optionsAndButtonsPan, BorderLayout.SOUTH);
		
		createBackButton();
		createFinishButton();
		butPanel = new JPanel();
		butPanel.add(backButton);
		butPanel.add(finishButton);
		
		JPanel selectAllAndBuildPan = getJPanelWithSelectAllAndBuildWhenDone();
		// Empty until updateVersionList replaces it with a populated combo box.
		namespaceVersionPickList = new JComboBox<>();

		JPanel selectAllAndBuildAndPickList = new JPanel(new BorderLayout());
		optionsAndButtonsPan.add(selectAllAndBuildAndPickList, BorderLayout.NORTH);
		
		namespaceVersionPickListPanel = new JPanel(new BorderLayout());
		JLabel selectVersionLabel = new JLabel("Select Namespace Version");
		selectVersionLabel.setFont(selectSubsetsToUpdateLabel.getFont().deriveFont(selectSubsetsToUpdateLabel.getFont().getStyle() | Font.BOLD));
		addInsets(selectVersionLabel, 5, 0, 5, 0);
		namespaceVersionPickListPanel.add(selectVersionLabel, BorderLayout.NORTH);
		namespaceVersionPickListPanel.add(namespaceVersionPickList, BorderLayout.SOUTH);
		addInsets(namespaceVersionPickListPanel, 5, 0, 5, 0);
		
		selectAllAndBuildAndPickList.add(selectAllAndBuildPan, BorderLayout.SOUTH);
		selectAllAndBuildAndPickList.add(namespaceVersionPickListPanel, BorderLayout.NORTH);
		addInsets(selectAllAndBuildAndPickList, 5, 0, 5, 0);
		
		optionsAndButtonsPan.add(butPanel, BorderLayout.SOUTH);
		add(optionsAndButtonsPan, BorderLayout.SOUTH);
		
		//Progress panel
		JPanel centerPan = new JPanel(new BorderLayout());
		JLabel progressLabel = new JLabel("Progress");
		progressLabel.setFont(progressLabel.getFont().deriveFont(progressLabel.getFont().getStyle() | Font.BOLD));
		addInsets(progressLabel, 5, 0, 5, 0);
		centerPan.add(progressLabel, BorderLayout.NORTH );
		// The progress view comes from ProgressJPanel.get() rather than being constructed here.
		ProgressJPanel progressPan = ProgressJPanel.get();
		centerPan.add(progressPan, BorderLayout.CENTER);
		addInsets(centerPan, 0, 10, 0, 0);
		add(centerPan, BorderLayout.CENTER);
		
		// Outer 10-pixel margin on all four sides.
		addInsets(this);
	}
	
	public void createFinishButton() {
		finishButton = new JButton("Update");
		finishButton.setEnabled(true);
		finishButton.addActionListener(new NextButtonActionListener());
	}
	
	/**
	 * Runs the update synchronously on the event thread, so the button is disabled and relabelled
	 * first; repack forces that change to paint before the blocking call starts.
	 */
	private class NextButtonActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			finishButton.setEnabled(false);
			finishButton.setText("Working...");
			repack(butPanel);
			
			List<TSubset> selectedSubsets = new ArrayList<TSubset>();
			// Builds the selection from the check boxes in row order; if nothing is checked, an
			// empty list is still sent to the mediator.
			for(SubsetSelectItem item : subsets) {
				boolean isSelected = item.getCheckBox().isSelected();
				if(isSelected) {
					TSubset subset = item.getSubset();
					selectedSubsets.add(subset);
				}
			}
			// The combo always holds the "Current" item added first, which a JComboBox selects
			// automatically, so a selection exists unless the user picked another version.
			NamespaceVersionPickListItem selectedVersionPickListItem = (NamespaceVersionPickListItem) namespaceVersionPickList.getSelectedItem();
			TContentVersion selectedVersion = selectedVersionPickListItem.getVersion();
			mediator.updateSubsets(namespace, selectedVersion, selectedSubsets, buildSelectedWhenDone.isSelected());
			
			// Restores the button once mediator.updateSubsets returns.
			finishButton.setEnabled(true);
			finishButton.setText("Update");
			repack(butPanel);
		}
	}
	
	private void createBackButton() {
		backButton = new JButton("Back");
		backButton.addActionListener(new BackButtonListener());
		backButton.setEnabled(true);
	}
	
	private class BackButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			mediator.showSelectNamespace();
		}		
	}

	/**
	 * Entry point for each namespace change; the subset list must be rebuilt before the version
	 * list, and both read the fields set here.
	 */
	public void updateForNewNamespace(TNamespace namespace, TContentVersion version, boolean useAllVersions, boolean usePreviousVersions) {
		this.namespace = namespace;
		this.version = version;
		this.useAllVersions = useAllVersions;
		this.usePreviousVersions = usePreviousVersions;
		updateSubsetList();
		updateVersionList();
	}
	
	/**
	 * Queries the subsets for the stored namespace and rebuilds the whole left-hand scroll panel,
	 * one check-box row per subset.
	 */
	private void updateSubsetList() {
		Integer namespaceId = namespace.getId();
		// A null time means no release-date filter: it stays null when useAllVersions is set or
		// the version has no release date. Otherwise it is that date in epoch milliseconds.
		Long versionTimeInMills = null;
		if(!useAllVersions && version.getReleaseDate() != null) {
			versionTimeInMills = version.getReleaseDate().getTimeInMillis();
		}
		logger.debug("Getting subsets for namespace: " + namespaceId);
		SubsetDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createSubsetDao();
		List<TSubset> subsets = dao.findSubsetsThatUseGivenNamespaceAndVersion(namespaceId, versionTimeInMills, usePreviousVersions);
		logger.debug("Got " + subsets.size() + " subsets.");
		this.subsets = new ArrayList<SubsetSelectItem>();
		
		JPanel panContent = new JPanel(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.gridwidth = 1;
		int cnt = 0;
		// Each subset gets its own grid row: the first at gridy 0, the second at 1, and so on, all
		// in column 0.
		for(TSubset subset : subsets) {
			cs.gridx = 0;
			cs.gridy = cnt;
			cnt++;
			SubsetSelectItem item = new SubsetSelectItem(subset);
			this.subsets.add(item);
			panContent.add(item, cs);
		}

		// Nesting the grid at NORTH inside WEST keeps the rows packed at the top-left instead of
		// being stretched across the scroll viewport.
		JPanel northPan = new JPanel(new BorderLayout());
		JPanel westPan = new JPanel(new BorderLayout());
		northPan.add(panContent, BorderLayout.NORTH);
		westPan.add(northPan, BorderLayout.WEST);
		remove(subsetPickListScrollPaneJPanel);
		
		subsetPickListScrollPane = new JScrollPane(westPan);
		subsetPickListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		subsetPickListScrollPaneJPanel = new JPanel(new BorderLayout());
		JLabel selectSubsetsToUpdateLabel = new JLabel("Select Subsets to Update");
		selectSubsetsToUpdateLabel.setFont(selectSubsetsToUpdateLabel.getFont().deriveFont(selectSubsetsToUpdateLabel.getFont().getStyle() | Font.BOLD));
		addInsets(selectSubsetsToUpdateLabel, 5, 0, 5, 0);
		subsetPickListScrollPaneJPanel.add(selectSubsetsToUpdateLabel, BorderLayout.NORTH);
		subsetPickListScrollPaneJPanel.add(subsetPickListScrollPane, BorderLayout.CENTER);
		add(subsetPickListScrollPaneJPanel, BorderLayout.WEST);
		
		// Both option boxes are cleared because the new rows all start unchecked; a stale Select
		// All or build state would not match them.
		selectAllCheckBox.setSelected(false);
		buildSelectedWhenDone.setSelected(false);
		logger.debug("Done updating subset list");
	}
	
	/**
	 * Builds a synthetic version named "Current" whose revision date comes from
	 * DtsConstants.WORKING_REVISION and whose release date is null.
	 */
	private NamespaceVersionPickListItem getCurrentPickListItem() {
		TContentVersion current = new TContentVersion();
		current.setName("Current");
		Calendar workingCal = Calendar.getInstance();
		workingCal.setTimeInMillis(DtsConstants.WORKING_REVISION.getTime());
		current.setRevisionDate(workingCal);
		current.setReleaseDate(null);
		NamespaceVersionPickListItem rtn = new NamespaceVersionPickListItem(current);
		return rtn;
	}
	
	/**
	 * Replaces the combo box with a new one listing "Current" first, followed by each stored
	 * version returned for the namespace.
	 */
	private void updateVersionList() {
		logger.debug("Updating version list...");
		namespaceVersionPickListPanel.remove(namespaceVersionPickList);
		namespaceVersionPickList = new JComboBox<NamespaceVersionPickListItem>();
		
		NamespaceDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createNamespaceDao();
		int namespaceId = namespace.getId();
		List<TContentVersion> versions = dao.getVersions(namespaceId);
		logger.debug("Got " + versions.size() + " versions.");
		namespaceVersionPickList.addItem(getCurrentPickListItem());
		for(TContentVersion version : versions) {
			logger.debug("Got version: " + version.getName());
			// Versions named WORKING, in any letter case, are skipped so they do not appear next
			// to the "Current" item, which already carries the working revision date.
			if(version.getName().equalsIgnoreCase("WORKING")) {
				continue;
			}
			NamespaceVersionPickListItem item = new NamespaceVersionPickListItem(version);
			namespaceVersionPickList.addItem(item);
		}
		
		namespaceVersionPickListPanel.add(namespaceVersionPickList, BorderLayout.WEST);		
		logger.debug("Done updating version list.");
	}
	
	/**
	 * Wrapper whose toString supplies the text the combo box displays for each version.
	 */
	private class NamespaceVersionPickListItem {
		private TContentVersion version;

		public NamespaceVersionPickListItem(TContentVersion version) {
			this.version = version;
		}

		@Override
		public String toString() {
			return version.getName();
		}
		
		public TContentVersion getVersion() {
			return version;
		}

		public void setVersion(TContentVersion version) {
			this.version = version;
		}		
	}

	/**
	 * Stacks the Select All box above the build option in a two-row grid, pinned to the left.
	 */
	private JPanel getJPanelWithSelectAllAndBuildWhenDone() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.gridwidth = 1;
		cs.gridx = 0;
		cs.gridy = 0;
		pan.add(getSelectAllPanel(), cs);
		cs.gridy = 1;
		pan.add(getBuildAllWhenDonePanel(), cs);
		JPanel rtn = new JPanel(new BorderLayout());
		rtn.add(pan, BorderLayout.WEST);
		addInsets(rtn, 5, 0, 5, 0);
		return rtn;
	}
	
	private JPanel getSelectAllPanel() {
		JPanel pan = new JPanel(new BorderLayout());
		selectAllCheckBox = new JCheckBox("Select All");
		selectAllCheckBox.addActionListener(new SelectAllActionListener());
		pan.add(selectAllCheckBox, BorderLayout.WEST);
		return pan;
	}
	
	/**
	 * Copies the Select All state onto every current row; rows unchecked one by one afterwards do
	 * not clear Select All.
	 */
	private class SelectAllActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			boolean select = selectAllCheckBox.isSelected();
			for(SubsetSelectItem item : subsets) {
				item.getCheckBox().setSelected(select);
			}
		}		
	}
	
	/**
	 * Its state is read only when Update is pressed and becomes the last argument to
	 * mediator.updateSubsets.
	 */
	private JPanel getBuildAllWhenDonePanel() {
		JPanel pan = new JPanel(new BorderLayout());
		buildSelectedWhenDone = new JCheckBox("Build Selected After Update");
		pan.add(buildSelectedWhenDone, BorderLayout.WEST);
		return pan;
	}

	/**
	 * One row of the pick list: it pairs a subset with a check box labelled by the subset's name.
	 */
	private class SubsetSelectItem extends JPanel {
		private TSubset subset;
		private JCheckBox checkBox;

		public SubsetSelectItem(TSubset subset) {
			this.subset = subset;
			checkBox = new JCheckBox(subset.getName());
			setLayout(new BorderLayout());
			add(checkBox, BorderLayout.WEST);
		}

		public TSubset getSubset() {
			return subset;
		}

		public void setSubset(TSubset subset) {
			this.subset = subset;
		}

		public JCheckBox getCheckBox() {
			return checkBox;
		}

		public void setCheckBox(JCheckBox checkBox) {
			this.checkBox = checkBox;
		}
	}
	
	/**
	 * Sets an empty border, which replaces any border the component already had.
	 */
	private void addInsets(JComponent component) {
		Insets insets = new Insets(10, 10, 10, 10);
		component.setBorder(new EmptyBorder(insets));
	}
	
	private void addInsets(JComponent component, int top, int left, int bottom, int right ) {
		Insets insets = new Insets(top, left, bottom, right);
		component.setBorder(new EmptyBorder(insets));
	}
	
	/**
	 * Re-lays out the container and paints it at once through its own Graphics, because a queued
	 * repaint would not run until the listener returns.
	 */
	private void repack(Container comp) {		
		comp.invalidate();
		comp.validate();
		comp.paint(comp.getGraphics());
	}
}
