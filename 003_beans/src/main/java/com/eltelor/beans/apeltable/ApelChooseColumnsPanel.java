package com.eltelor.beans.apeltable;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;

/**
 ApelChooseColumnsPanel contains a list of all possible columns and provides
 the user with the ability to choose which columns will be shown in an
 ApelTable.
  <P>
 A JList of checkboxes is used inside of a JScrollPane to provide the column list.
 The ApelTable that uses this panel must provide an ApelChooseColumnsTableMgr.
 Its getChooseColumnNames() method provides the list of possible columns, and
 the columns returned by its getColumnNames() method start out checked.
 When OK is pressed, the checked column names are stored in the ApelConfig
 under the column property base name followed by 1, 2, ..., and their count
 under the base name followed by NUMBER_OF_COLUMNS_SUFFIX.
 @see ApelTable
 @see ApelTableMgr
 */

public class ApelChooseColumnsPanel extends ApelPanel {
	private JButton ivjCancelButton = null;
	private JList ivjColumnList = null;
	private JButton ivjOKButton = null;
	private JPanel ivjButtonPanel = null;
	private FlowLayout ivjButtonPanelFlowLayout = null;
	private JButton ivjHideButton = null;
	private JButton ivjShowButton = null;
	private JPanel ivjVertButtonPanel = null;
	private FlowLayout ivjVertButtonPanelFlowLayout = null;
	private JScrollPane ivjListScrollPane = null;
	private JTextArea ivjInstructionsTextArea = null;
	private ApelTable fApelTable = null;
	/**
	 * Both OK and Cancel share this one handler. It tells them apart by event source, so a new
	 * button needs its own branch here as well as a listener in initConnections.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == ApelChooseColumnsPanel.this.getOKButton())
				connEtoM1(e);
			if (e.getSource() == ApelChooseColumnsPanel.this.getCancelButton())
				connEtoM2(e);
		};
	};

	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private ApelConfig fApelConfig = null;
	private String fColumnPropertyBaseName = null;
	/**
	 * Appended to the base name to form the key for the checked-column count. For example, base
	 * "Cols" gives the key "ColsNum".
	 */
	public static final String NUMBER_OF_COLUMNS_SUFFIX = "Num";

	/**
		Constructor with no table and no configuration.
	*/
	public ApelChooseColumnsPanel() {
		super();
		initialize();
	}

	/**
		Constructor with configuration that will cause the
		selection of column to be saved in the given ApelConfig.
		The given base name is used
		to generate the keys used to store the selected column names.
	*/
	public ApelChooseColumnsPanel(ApelTable apelTable, ApelConfig apelConfig, String columnPropertyBaseName) {
		super();
		// This must run before setApelTable, because setApelTable fills the list's model. The
		// config and base name are only read when OK is pressed.
		initialize();
		setApelTable(apelTable);
		setApelConfig(apelConfig);
		setColumnPropertyBaseName(columnPropertyBaseName);
	}

	/**
	 * Handles OK. Checked names go to keys numbered from 1 with no gaps, whichever boxes are
	 * unchecked. For example, A checked, B unchecked and C checked stores base1=A, base2=C and
	 * baseNum=2. With nothing checked, only baseNum="0" is stored. Keys above the new count are
	 * not removed, so readers must go by the count key. Any exception, such as a null config, goes
	 * to handleException and skips panelComplete(0).
	 */
	private void connEtoM1(ActionEvent arg1) {
		try {
			// We now need to read in all the JChecboxes in the ListModel
			// and go through each echeckbox and find out if the user
			// decided that the column should be visible.
			javax.swing.ListModel lm = getColumnList().getModel();
			int numColumns = lm.getSize();
			javax.swing.JCheckBox[] checkBoxes = new javax.swing.JCheckBox[numColumns];
			ApelConfig apelConfig = getApelConfig();
			String columnPropertyBaseName = getColumnPropertyBaseName();
			// Keep track of the current column number.  Note that we
			// always check all columns to make sure we have a contiguous
			// sequence of property keys before saving.
			int j = 1;
			for (int i = 0; i < numColumns; i++) {
				// Every element is a JCheckBox, because setApelTable only adds check boxes.
				checkBoxes[i] = (javax.swing.JCheckBox) lm.getElementAt(i);
				if (checkBoxes[i].isSelected()) {
					apelConfig.storeProperty(columnPropertyBaseName + (j++), checkBoxes[i].getText());
				}
			}
			// One more property that we need to store is the number of
			// columns chosen.
			int numSelectedColumns = j - 1;
			// j was post-incremented once per checked box, so j - 1 is the count.
			apelConfig.storeProperty(columnPropertyBaseName + NUMBER_OF_COLUMNS_SUFFIX, Integer.toString(numSelectedColumns));
			// Report that the panel was completed with OK.
			this.panelComplete(0);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoM2(ActionEvent arg1) {
		try {
			// 1 reports Cancel. No property is stored.
			this.panelComplete(1);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private ApelConfig getApelConfig() {
		return fApelConfig;
	}
	private ApelTable getApelTable() {
		return fApelTable;
	}
	private static void getBuilderData() {
	}

	private JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			try {
				ivjButtonPanel = new JPanel();
				ivjButtonPanel.setName("ButtonPanel");
				ivjButtonPanel.setPreferredSize(new java.awt.Dimension(200, 37));
				ivjButtonPanel.setLayout(getButtonPanelFlowLayout());
				ivjButtonPanel.setMaximumSize(new java.awt.Dimension(400, 37));
				ivjButtonPanel.setMinimumSize(new java.awt.Dimension(200, 37));
				// The field is already assigned, so this call returns it rather than recursing.
				// The same holds in getListScrollPane and getVertButtonPanel.
				getButtonPanel().add(getOKButton(), getOKButton().getName());
				getButtonPanel().add(getCancelButton(), getCancelButton().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButtonPanel;
	}

	/**
	 * Builds a new layout on every call. The local variable hides the field of the same name.
	 */
	private FlowLayout getButtonPanelFlowLayout() {
		FlowLayout ivjButtonPanelFlowLayout = null;
		try {
			ivjButtonPanelFlowLayout = new FlowLayout();
			ivjButtonPanelFlowLayout.setVgap(5);
			ivjButtonPanelFlowLayout.setHgap(15);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjButtonPanelFlowLayout;
	}

	private JButton getCancelButton() {
		if (ivjCancelButton == null) {
			try {
				ivjCancelButton = new JButton();
				ivjCancelButton.setName("CancelButton");
				ivjCancelButton.setText("Cancel");
				ivjCancelButton.setMaximumSize(new java.awt.Dimension(85, 27));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCancelButton;
	}
	private JList getColumnList() {
		if (ivjColumnList == null) {
			try {
				ivjColumnList = new javax.swing.JList();
				ivjColumnList.setName("ColumnList");
				ivjColumnList.setModel(new javax.swing.DefaultListModel());
				ivjColumnList.setBorder(BorderFactory.createEmptyBorder(0,4,0,0));
				// List cells are only painted by the renderer, so clicks never reach the check
				// boxes themselves. The mouse listener below toggles them instead.
				ivjColumnList.setCellRenderer(new ApelChooseColumnsCellRenderer());
				ivjColumnList.setBounds(0, 0, 195, 140);
				ivjColumnList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				ivjColumnList.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent e) {
						// This gives the nearest cell, so a click below the last item toggles the
						// last item. It gives -1 only for an empty list.
						int index = ivjColumnList.locationToIndex(e.getPoint());
						// Nothing to toggle when the list is empty
						if (index < 0)
							return;
						JCheckBox checkBox = (JCheckBox) ivjColumnList.getModel().getElementAt(index);
						checkBox.setSelected(!checkBox.isSelected());
						if (ApelApp.isDebug())
							Categories.uiView().debug(getClass().getName() + ".getColumnList():  Item " + checkBox.getText() + ((checkBox.isSelected()) ? " checked." : " unchecked."));
						// The model is not told about the toggle, so only this cell is repainted
						// by hand.
						Rectangle rect = ivjColumnList.getCellBounds(index, index);
						ivjColumnList.repaint(rect);
					}
				});

			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjColumnList;
	}

	private String getColumnPropertyBaseName() {
		return fColumnPropertyBaseName;
	}
	private JButton getHideButton() {
		if (ivjHideButton == null) {
			try {
				ivjHideButton = new JButton();
				ivjHideButton.setName("HideButton");
				ivjHideButton.setPreferredSize(new java.awt.Dimension(73, 27));
				ivjHideButton.setText("Hide");
				ivjHideButton.setMaximumSize(new java.awt.Dimension(85, 27));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjHideButton;
	}
	private JTextArea getInstructionsTextArea() {
		if (ivjInstructionsTextArea == null) {
			try {
				ivjInstructionsTextArea = new JTextArea();
				ivjInstructionsTextArea.setName("InstructionsTextArea");
				ivjInstructionsTextArea.setLineWrap(true);
				ivjInstructionsTextArea.setWrapStyleWord(true);
				ivjInstructionsTextArea.setText("Check the columns that you would like to make visible.");
				ivjInstructionsTextArea.setPreferredSize(new java.awt.Dimension(301, 42));
				ivjInstructionsTextArea.setEditable(false);
				ivjInstructionsTextArea.setMinimumSize(new java.awt.Dimension(4, 42));
				// Uses the panel's background and font so the read-only text reads like a label.
				ivjInstructionsTextArea.setBackground(getBackground());
				ivjInstructionsTextArea.setFont(getFont());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjInstructionsTextArea;
	}

	private JScrollPane getListScrollPane() {
		if (ivjListScrollPane == null) {
			try {
				ivjListScrollPane = new JScrollPane();
				ivjListScrollPane.setName("ListScrollPane");
				ivjListScrollPane.setPreferredSize(new java.awt.Dimension(274, 130));
				ivjListScrollPane.setMinimumSize(new java.awt.Dimension(200, 130));
				getListScrollPane().setViewportView(getColumnList());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjListScrollPane;
	}
	private JButton getOKButton() {
		if (ivjOKButton == null) {
			try {
				ivjOKButton = new JButton();
				ivjOKButton.setName("OKButton");
				ivjOKButton.setPreferredSize(new java.awt.Dimension(73, 27));
				ivjOKButton.setText("OK");
				ivjOKButton.setMaximumSize(new java.awt.Dimension(85, 27));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjOKButton;
	}
	private JButton getShowButton() {
		if (ivjShowButton == null) {
			try {
				ivjShowButton = new JButton();
				ivjShowButton.setName("ShowButton");
				ivjShowButton.setPreferredSize(new java.awt.Dimension(73, 27));
				ivjShowButton.setText("Show");
				ivjShowButton.setMaximumSize(new java.awt.Dimension(85, 27));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjShowButton;
	}
	private JPanel getVertButtonPanel() {
		if (ivjVertButtonPanel == null) {
			try {
				ivjVertButtonPanel = new JPanel();
				ivjVertButtonPanel.setName("VertButtonPanel");
				ivjVertButtonPanel.setLayout(getVertButtonPanelFlowLayout());
				ivjVertButtonPanel.setMaximumSize(new java.awt.Dimension(200, 200));
				// Starts hidden. Only OK and Cancel get listeners in initConnections.
				ivjVertButtonPanel.setVisible(false);
				ivjVertButtonPanel.setPreferredSize(new java.awt.Dimension(85, 100));
				ivjVertButtonPanel.setMinimumSize(new java.awt.Dimension(85, 47));
				getVertButtonPanel().add(getShowButton(), getShowButton().getName());
				getVertButtonPanel().add(getHideButton(), getHideButton().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjVertButtonPanel;
	}
	private FlowLayout getVertButtonPanelFlowLayout() {
		FlowLayout ivjVertButtonPanelFlowLayout = null;
		try {
			ivjVertButtonPanelFlowLayout = new FlowLayout();
			ivjVertButtonPanelFlowLayout.setVgap(10);
			ivjVertButtonPanelFlowLayout.setHgap(15);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjVertButtonPanelFlowLayout;
	}
	/**
	 * Passes the throwable as its most specific type, so the matching ApelApp.handle overload is
	 * chosen.
	 */
	private void handleException(Throwable exception) {
		if (exception instanceof Exception) {
			ApelApp.handle((Exception) exception, this);
		} else
			if (exception instanceof Error) {
				ApelApp.handle((Error) exception, this);
			} else
				ApelApp.handle(exception, this);
	}
	private void initConnections() throws Exception {
		getOKButton().addActionListener(ivjEventHandler);
		getCancelButton().addActionListener(ivjEventHandler);
	}
	/**
	 * Grid layout: row 0 holds the instructions across 3 columns. Row 1 holds the list in columns
	 * 0 to 1 and the vertical buttons in column 2. Row 2 holds OK and Cancel in columns 1 to 2. An
	 * exception midway goes to handleException, and the later steps are not run.
	 */
	private void initialize() {
		try {
			setName("ApelChooseColumns");
			setLayout(new java.awt.GridBagLayout());
			setSize(320, 232);
			setTitle("Choose Columns");
			java.awt.GridBagConstraints constraintsInstructionsTextArea = new java.awt.GridBagConstraints();
			constraintsInstructionsTextArea.gridx = 0;
			constraintsInstructionsTextArea.gridy = 0;
			constraintsInstructionsTextArea.gridwidth = 3;
			constraintsInstructionsTextArea.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsInstructionsTextArea.anchor = java.awt.GridBagConstraints.NORTH;
			constraintsInstructionsTextArea.weightx = 1.0;
			constraintsInstructionsTextArea.insets = new java.awt.Insets(8, 16, 4, 16);
			add(getInstructionsTextArea(), constraintsInstructionsTextArea);

			java.awt.GridBagConstraints constraintsListScrollPane = new java.awt.GridBagConstraints();
			constraintsListScrollPane.gridx = 0;
			constraintsListScrollPane.gridy = 1;
			constraintsListScrollPane.gridwidth = 2;
			constraintsListScrollPane.weightx = 1.0;
			constraintsListScrollPane.weighty = 1.0;
			constraintsListScrollPane.insets = new java.awt.Insets(4, 8, 4, 8);
			add(getListScrollPane(), constraintsListScrollPane);

			java.awt.GridBagConstraints constraintsVertButtonPanel = new java.awt.GridBagConstraints();
			constraintsVertButtonPanel.gridx = 2;
			constraintsVertButtonPanel.gridy = 1;
			constraintsVertButtonPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsVertButtonPanel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsVertButtonPanel.weightx = 1.0;
			constraintsVertButtonPanel.weighty = 1.0;
			add(getVertButtonPanel(), constraintsVertButtonPanel);
			java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
			constraintsButtonPanel.gridx = 1;
			constraintsButtonPanel.gridy = 2;
			constraintsButtonPanel.gridwidth = 2;
			constraintsButtonPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsButtonPanel.anchor = java.awt.GridBagConstraints.SOUTH;
			constraintsButtonPanel.weightx = 1.0;
			constraintsButtonPanel.weighty = 1.0;
			add(getButtonPanel(), constraintsButtonPanel);
			// This is wired last, so the buttons exist before listeners are attached.
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Standalone preview with no table and no config. Pressing OK here ends in handleException,
	 * since there is no config to store into.
	 */
	public static void main(String[] args) {
		try {
			JFrame frame = new javax.swing.JFrame();
			ApelChooseColumnsPanel aApelChooseColumns;
			aApelChooseColumns = new ApelChooseColumnsPanel();
			frame.setContentPane(aApelChooseColumns);
			frame.setSize(aApelChooseColumns.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			frame.setVisible(true);
		} catch (Throwable exc) {
			Categories.uiView().error("Caught Exception", exc);
		}
	}
	private void setApelConfig(ApelConfig newApelConfig) {
		fApelConfig = newApelConfig;
	}
	/**
		Pass in the logical table object that we should
		use as the parent for this object. The table object
		will be used to extract the column names, and the columns
		currently shown by the table are used as the initial
		state of each checkbox in the list.
	*/
	private void setApelTable(ApelTable newApelTable) {
		fApelTable = newApelTable;
		try {
			// A null table leaves the current list as it is, without clearing it.
			if (fApelTable != null) {
				// The cast holds because getColumnList always installs a DefaultListModel.
				javax.swing.DefaultListModel dlm = (javax.swing.DefaultListModel) getColumnList().getModel();
				// Clear the list of old column checkboxes
				dlm.removeAllElements();
				// We use the ApelTableMgr to gather the list of
				// column names.
				ApelChooseColumnsTableMgr tableMgr = (ApelChooseColumnsTableMgr) fApelTable.getApelTableMgr();
				// A null mgr leaves the list empty.
				if (tableMgr != null) {
					String columnNames[] = tableMgr.getChooseColumnNames();
					// Now we should attempt to initialize each checkbox with the
					// proper state.
					String[] selectedColumns = tableMgr.getColumnNames();
					JCheckBox checkBox = null;
					for (int i = 0; i < columnNames.length; i++) {
						checkBox = new JCheckBox(columnNames[i]);
						for (int j = 0; j < selectedColumns.length; j++) {
							// Case-sensitive exact match. Shown names missing from the choosable
							// list get no box, and duplicate choosable names give duplicate boxes.
							if (columnNames[i].equals(selectedColumns[j])) {
								checkBox.setSelected(true);
								break;
							}
						}
						dlm.addElement(checkBox);
					}
				}
			}
		}
		catch (Throwable e) {
			handleException(e);
		}
	}
	private void setColumnPropertyBaseName(String newColumnPropertyBaseName) {
		fColumnPropertyBaseName = newColumnPropertyBaseName;
	}
}
