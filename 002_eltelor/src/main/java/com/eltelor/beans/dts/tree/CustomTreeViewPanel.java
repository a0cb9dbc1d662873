/*
 * Builds a Swing form for choosing which kinds of related items a tree view shows. It holds check
 * boxes, scrolled lists and OK/Cancel buttons on a six-column GridBagLayout. Each component is
 * created lazily by its own getter and cached in a field, so initialize places them and later
 * calls get the same instances. Both buttons share one IvjEventHandler, which compares the event
 * source with the cached buttons. Cancel goes through connEtoM1 to panelComplete(1) and OK through
 * connEtoC1 to okBtn_ActionPerformed, each wrapped so a Throwable is logged rather than
 * propagating out of the listener.
 */
package com.eltelor.beans.dts.tree;

import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A panel used to prompt the user for custom tree view information.
 */
public class CustomTreeViewPanel extends ApelPanel
{
	/**
	 * Applied by every check box getter; the buttons and lists never set a font and keep their
	 * defaults.
	 */
	Font myPlainFont = new Font("Dialog",Font.PLAIN,12);
	/**
	 * Each component field stays null until its getter first runs, so other code should go through
	 * the getter rather than read the field directly.
	 */
	private JCheckBox showContainersCheck = null;
	private JCheckBox showSupsCheck = null;
	private JCheckBox showSubsCheck = null;
	private JCheckBox showPropertiesCheck = null;
	private JCheckBox showSynonymsCheck = null;
	private JCheckBox showRolesCheck = null;
	private JCheckBox showInverseRolesCheck = null;
	private JCheckBox showAssociationsCheck = null;
	private JCheckBox showInverseAssociationsCheck = null;
	/**
	 * Each pane wraps the list of the same name through setViewportView, so building a pane also
	 * builds its list.
	 */
	private JScrollPane showPropertiesPane = null;
	private JScrollPane showSynonymsPane = null;
	private JScrollPane showRolesPane = null;
	private JScrollPane showInverseRolesPane = null;
	private JScrollPane showAssociationsPane = null;
	private JScrollPane showInverseAssociationsPane = null;
	private JList showPropertiesList = null;
	private JList showSynonymsList = null;
	private JList showRolesList = null;
	private JList showInverseRolesList = null;
	private JList showAssociationsList = null;
	private JList showInverseAssociationsList = null;
	/**
	 * The event handler matches clicks against these two instances by reference, so they must not
	 * be replaced after the listeners are registered.
	 */
	private JButton OKButton = null;
	private JButton CancelButton = null;
	/**
	 * Created as a field initializer, which runs before the constructor body calls initialize, so
	 * the handler already exists when the buttons register it.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
		
	/**
	 * Constructor.
	 */
	public CustomTreeViewPanel()
	{
		super();
		try
		{
			// If initialize throws partway, the components added before the failure stay on the
			// panel and construction still completes normally after the log call.
			initialize();
		}
		catch (java.lang.Exception ex)
    		{
    			// The exception is logged and not rethrown, so a caller cannot tell from
    			// construction alone that the layout failed.
    			Categories.uiController().error("Exception in CustomTreeViewPanel Constructor",ex);
    		}
	}

	/**
	 * Initialization.
	 */
	private void initialize()
                throws Exception
	{
		setName("Custom Tree View");
		setLayout(new GridBagLayout());		
		// The grid is six columns wide. Row 0 puts three check boxes in two-column spans (3 x 2 =
		// 6). All weights are 0.0, so components keep their preferred sizes and extra space is not
		// handed out.
		add(getContainersCheck(), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3,5,0,0), 0, 0));
		// The middle box uses insets 2 and 3 while the outer boxes use 5 on their outer edge, so
		// row 0 lines up with the rows below. The 135-wide boxes plus insets total 135 x 3 + 15 =
		// 420, and two 200-wide items with 5 + 5 insets give 210 x 2 = 420.
		add(getSupsCheck(), new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3,2,0,3), 0, 0));
		add(getSubsCheck(), new GridBagConstraints(4, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3,0,0,5), 0, 0));
		// From row 1 on, each row splits into two three-column halves (2 x 3 = 6). The left half
		// holds properties, roles and associations, the right half holds synonyms, inverse roles
		// and inverse associations, and each check box sits in the row directly above its list
		// pane.
		add(getPropertiesCheck(), new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getSynonymsCheck(), new GridBagConstraints(3, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		// With fill NONE the 200x55 panes keep their preferred size and do not stretch if the
		// panel grows.
		add(getPropertiesPane(), new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getSynonymsPane(), new GridBagConstraints(3, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getRolesCheck(), new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getInverseRolesCheck(), new GridBagConstraints(3, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getRolesPane(), new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getInverseRolesPane(), new GridBagConstraints(3, 4, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getAssociationsCheck(), new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getInverseAssociationsCheck(), new GridBagConstraints(3, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getAssociationsPane(), new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		add(getInverseAssociationsPane(), new GridBagConstraints(3, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0, 0));
		// The 65-pixel side insets and the 10-pixel top gap pad around the 80x30 buttons. Fill
		// NONE with CENTER anchor keeps each button centered in its three-column half.
		add(getOKButton(), new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,65,5,65), 0, 0));
		add(getCancelButton(), new GridBagConstraints(3, 7, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10,65,5,65), 0, 0));
		// The getters return the cached buttons already placed in the grid, so the listener is
		// attached to the same objects the handler later compares against.
		getOKButton().addActionListener(ivjEventHandler);
		getCancelButton().addActionListener(ivjEventHandler);
	}

	/**
	 * A non-static inner class, so it can call the enclosing panel's getters through
	 * CustomTreeViewPanel.this.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			// The two checks are independent, but one source can match at most one of them because
			// the buttons are distinct objects. Events from any other source fall through both
			// checks and are ignored.
			if (e.getSource() == CustomTreeViewPanel.this.getCancelButton())
				connEtoM1(e);
			if (e.getSource() == CustomTreeViewPanel.this.getOKButton())
				connEtoC1(e);
		}
	}
	
	private void connEtoC1(java.awt.event.ActionEvent arg1)
	{
		// Catching Throwable, Errors included, keeps a failure in okBtn_ActionPerformed from
		// escaping the action listener; it is only logged.
		try
		{
			okBtn_ActionPerformed(arg1);
		}
		catch (java.lang.Throwable ex)
		{
			Categories.uiController().error("Exception processing OK button",ex);
		}
	}

	private void connEtoM1(java.awt.event.ActionEvent arg1)
	{
		// Any Throwable raised by panelComplete is caught and logged, so a cancel click never
		// propagates an exception from the listener.
		try
		{
			// cancel: complete the panel with status 1
			panelComplete(1);
		}
		catch (java.lang.Throwable ex)
		{
			Categories.uiController().error("Exception processing Cancel button",ex);
		}
	}

	/**
	 * Called when the OK button is clicked.
	 */
	public void okBtn_ActionPerformed(ActionEvent actionEvent) 
	{

	}

	/**
	 * Return the container Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getContainersCheck() 
	{
		// The null check creates the box once; every later call returns the same instance, which
		// is what initialize adds to the grid.
		if (showContainersCheck == null) 
		{
			showContainersCheck = new JCheckBox();
			showContainersCheck.setName("showContainersCheck");
			showContainersCheck.setText("Show Containers");
			showContainersCheck.setFont(myPlainFont);
			// Row 0 boxes are 135 wide because three share the row, while the boxes in later rows
			// are 200 wide with two per row.
			showContainersCheck.setPreferredSize(new java.awt.Dimension(135, 25));
		}
		return showContainersCheck;
	}
	
	/**
	 * Return the sups Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getSupsCheck() 
	{
		if (showSupsCheck == null) 
		{
			showSupsCheck = new JCheckBox();
			showSupsCheck.setName("showSupsCheck");
			showSupsCheck.setText("Show Superconcepts");
			showSupsCheck.setFont(myPlainFont);
			// Same 135x25 size as the other row 0 boxes, so the three share the row evenly.
			showSupsCheck.setPreferredSize(new java.awt.Dimension(135, 25));
		}
		return showSupsCheck;
	}

	/**
	 * Return the subs Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getSubsCheck() 
	{
		if (showSubsCheck == null) 
		{
			showSubsCheck = new JCheckBox();
			showSubsCheck.setName("showSubsCheck");
			showSubsCheck.setText("Show Subconcepts");
			showSubsCheck.setFont(myPlainFont);
			// Last of the three 135-wide row 0 boxes; its 5-pixel right inset balances the 5-pixel
			// left inset of the first.
			showSubsCheck.setPreferredSize(new java.awt.Dimension(135, 25));
		}
		return showSubsCheck;
	}

	/**
	 * Return the Properties Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getPropertiesCheck() 
	{
		if (showPropertiesCheck == null) 
		{
			showPropertiesCheck = new JCheckBox();
			showPropertiesCheck.setName("showPropertiesCheck");
			showPropertiesCheck.setText("Show Properties");
			showPropertiesCheck.setFont(myPlainFont);
			// 200 wide to match the list pane placed directly below it in the same three-column
			// span.
			showPropertiesCheck.setPreferredSize(new java.awt.Dimension(200, 25));
		}
		return showPropertiesCheck;
	}

	/**
	 * Return the Synonyms Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getSynonymsCheck() 
	{
		if (showSynonymsCheck == null) 
		{
			showSynonymsCheck = new JCheckBox();
			showSynonymsCheck.setName("showSynonymsCheck");
			showSynonymsCheck.setText("Show Synonyms");
			showSynonymsCheck.setFont(myPlainFont);
			// Same 200x25 size as the left-hand box, keeping both halves of the row equal.
			showSynonymsCheck.setPreferredSize(new java.awt.Dimension(200, 25));
		}
		return showSynonymsCheck;
	}

	/**
	 * Return the Roles Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getRolesCheck() 
	{
		if (showRolesCheck == null) 
		{
			showRolesCheck = new JCheckBox();
			showRolesCheck.setName("showRolesCheck");
			showRolesCheck.setText("Show Roles");
			showRolesCheck.setFont(myPlainFont);
			// Shares the 200-pixel width of the roles pane beneath it in row 4.
			showRolesCheck.setPreferredSize(new java.awt.Dimension(200, 25));
		}
		return showRolesCheck;
	}

	/**
	 * Return the Inverse Roles Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getInverseRolesCheck() 
	{
		if (showInverseRolesCheck == null) 
		{
			showInverseRolesCheck = new JCheckBox();
			showInverseRolesCheck.setName("showInverseRolesCheck");
			showInverseRolesCheck.setText("Show Inverse Roles");
			showInverseRolesCheck.setFont(myPlainFont);
			// Right-half counterpart of the roles box, sized the same so rows 3 and 4 stay
			// symmetric.
			showInverseRolesCheck.setPreferredSize(new java.awt.Dimension(200, 25));
		}
		return showInverseRolesCheck;
	}

	/**
	 * Return the Associations Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getAssociationsCheck() 
	{
		if (showAssociationsCheck == null) 
		{
			showAssociationsCheck = new JCheckBox();
			showAssociationsCheck.setName("showAssociationsCheck");
			showAssociationsCheck.setText("Show Associations");
			showAssociationsCheck.setFont(myPlainFont);
			// Sits in row 5 above the associations pane and uses the same 200 width.
			showAssociationsCheck.setPreferredSize(new java.awt.Dimension(200, 25));
		}
		return showAssociationsCheck;
	}

	/**
	 * Return the Inverse Associations Check property value.
	 * @return JCheckBox.
	 */
	private JCheckBox getInverseAssociationsCheck() 
	{
		if (showInverseAssociationsCheck == null) 
		{
			showInverseAssociationsCheck = new JCheckBox();
			showInverseAssociationsCheck.setName("showInverseAssociationsCheck");
			showInverseAssociationsCheck.setText("Show Inverse Associations");
			showInverseAssociationsCheck.setFont(myPlainFont);
			// The longest label of the group; it keeps the 200 width so the right half stays
			// aligned with the rows above.
			showInverseAssociationsCheck.setPreferredSize(new java.awt.Dimension(200, 25));
		}
		return showInverseAssociationsCheck;
	}

	/**
	 * Return the scroll pane property value.
	 * @return JScrollPane
	 */
	private JScrollPane getPropertiesPane() 
	{
		if (showPropertiesPane == null) 
		{
			showPropertiesPane = new JScrollPane();
			showPropertiesPane.setName("showPropertiesPane");
			showPropertiesPane.setPreferredSize(new java.awt.Dimension(200, 55));
			// Calling getPropertiesList here means the list exists once the pane does. Only the
			// pane is added to the panel; the list is reached through its viewport.
			showPropertiesPane.setViewportView(getPropertiesList());
		}
		return showPropertiesPane;
	}

	/**
	 * Return the scroll pane property value.
	 * @return JScrollPane
	 */
	private JScrollPane getSynonymsPane() 
	{
		if (showSynonymsPane == null) 
		{
			showSynonymsPane = new JScrollPane();
			showSynonymsPane.setName("showSynonymsPane");
			showSynonymsPane.setPreferredSize(new java.awt.Dimension(200, 55));
			// The same pane-then-list order applies as for properties; the synonyms list is
			// created here on first use.
			showSynonymsPane.setViewportView(getSynonymsList());
		}
		return showSynonymsPane;
	}

	/**
	 * Return the scroll pane property value.
	 * @return JScrollPane
	 */
	private JScrollPane getRolesPane() 
	{
		if (showRolesPane == null) 
		{
			showRolesPane = new JScrollPane();
			showRolesPane.setName("showRolesPane");
			showRolesPane.setPreferredSize(new java.awt.Dimension(200, 55));
			// Creates the roles list on demand and puts it in this pane's viewport.
			showRolesPane.setViewportView(getRolesList());
		}
		return showRolesPane;
	}

	/**
	 * Return the scroll pane property value.
	 * @return JScrollPane
	 */
	private JScrollPane getInverseRolesPane() 
	{
		if (showInverseRolesPane == null) 
		{
			showInverseRolesPane = new JScrollPane();
			showInverseRolesPane.setName("showInverseRolesPane");
			showInverseRolesPane.setPreferredSize(new java.awt.Dimension(200, 55));
			// Creates the inverse roles list on demand and puts it in this pane's viewport.
			showInverseRolesPane.setViewportView(getInverseRolesList());
		}
		return showInverseRolesPane;
	}

	/**
	 * Return the scroll pane property value.
	 * @return JScrollPane
	 */
	private JScrollPane getAssociationsPane() 
	{
		if (showAssociationsPane == null) 
		{
			showAssociationsPane = new JScrollPane();
			showAssociationsPane.setName("showAssociationsPane");
			showAssociationsPane.setPreferredSize(new java.awt.Dimension(200, 55));
			// Creates the associations list on demand and puts it in this pane's viewport.
			showAssociationsPane.setViewportView(getAssociationsList());
		}
		return showAssociationsPane;
	}

	/**
	 * Return the scroll pane property value.
	 * @return JScrollPane
	 */
	private JScrollPane getInverseAssociationsPane() 
	{
		if (showInverseAssociationsPane == null) 
		{
			showInverseAssociationsPane = new JScrollPane();
			showInverseAssociationsPane.setName("showInverseAssociationsPane");
			showInverseAssociationsPane.setPreferredSize(new java.awt.Dimension(200, 55));
			// Creates the inverse associations list on demand and puts it in this pane's viewport.
			showInverseAssociationsPane.setViewportView(getInverseAssociationsList());
		}
		return showInverseAssociationsPane;
	}

	/**
	 * Return the Properties List property value.
	 * @return JList
	 */
	private JList getPropertiesList() 
	{
		if (showPropertiesList == null) 
		{
			// A JList built with the no-argument constructor starts with an empty model, so the
			// pane shows no entries until a model or data is set.
			showPropertiesList = new JList();
			showPropertiesList.setName("showPropertiesList");
		}
		return showPropertiesList;
	}

	/**
	 * Return the Synonym List property value.
	 * @return JList
	 */
	private JList getSynonymsList() 
	{
		if (showSynonymsList == null) 
		{
			// Starts empty, like the other lists, and is shown only through the synonyms pane.
			showSynonymsList = new JList();
			showSynonymsList.setName("showSynonymsList");
		}
		return showSynonymsList;
	}

	/**
	 * Return the Roles List property value.
	 * @return JList
	 */
	private JList getRolesList() 
	{
		if (showRolesList == null) 
		{
			// Starts empty and is shown only through the roles pane.
			showRolesList = new JList();
			showRolesList.setName("showRolesList");
		}
		return showRolesList;
	}

	/**
	 * Return the Inverse Roles List property value.
	 * @return JList
	 */
	private JList getInverseRolesList() 
	{
		if (showInverseRolesList == null) 
		{
			// Starts empty and is shown only through the inverse roles pane.
			showInverseRolesList = new JList();
			showInverseRolesList.setName("showInverseRolesList");
		}
		return showInverseRolesList;
	}

	/**
	 * Return the Associations List property value.
	 * @return JList
	 */
	private JList getAssociationsList() 
	{
		if (showAssociationsList == null) 
		{
			// Starts empty and is shown only through the associations pane.
			showAssociationsList = new JList();
			showAssociationsList.setName("showAssociationsList");
		}
		return showAssociationsList;
	}

	/**
	 * Return the Inverse Associations List property value.
	 * @return JList
	 */
	private JList getInverseAssociationsList() 
	{
		if (showInverseAssociationsList == null) 
		{
			// Starts empty and is shown only through the inverse associations pane.
			showInverseAssociationsList = new JList();
			showInverseAssociationsList.setName("showInverseAssociationsList");
		}
		return showInverseAssociationsList;
	}

	/**
	 * Return the OKButton property value.
	 * @return JButton
	 */
	private JButton getOKButton() 
	{
		if (OKButton == null) 
		{
			OKButton = new JButton();
			OKButton.setName("OKButton");
			OKButton.setText("OK");
			// 80x30 with fill NONE, so the button keeps this size inside its wider grid cell.
			OKButton.setPreferredSize(new java.awt.Dimension(80, 30));
		}
		return OKButton;
	}

	/**
	 * Return the CancelButton property value.
	 * @return JButton
	 */
	private JButton getCancelButton() 
	{
		if (CancelButton == null) 
		{
			CancelButton = new JButton();
			CancelButton.setName("CancelButton");
			CancelButton.setText("Cancel");
			// Same 80x30 size as OK, so the two buttons match in row 7.
			CancelButton.setPreferredSize(new java.awt.Dimension(80, 30));
		}
		return CancelButton;
	}
}
