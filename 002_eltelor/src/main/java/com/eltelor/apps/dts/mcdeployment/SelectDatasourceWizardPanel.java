package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.apps.dts.mcdeployment.images.ImageGrabber;
import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.wizard.EltelorStandardWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * SelectDatasourceWizardPanel is one of the wizard panels for the Modular 
 * Classifier Deployment Wizard
 *
 */

public class SelectDatasourceWizardPanel extends EltelorStandardWizardPanel
{
	// store the content panel and its associated image panel
	JPanel fDatasourcePanel;
	JPanel fImagePanel;

	// store reference to rdbms connection
	Connection fConnection;

	// store reference to datasources
	TreeMap fDatasources;

	// store reference to DefaultMutableTreeNode
	DefaultMutableTreeNode fTreeRoot;

	// store reference to logger
	Logger fLog;

	/**
	 * Constructor
	 */
	public SelectDatasourceWizardPanel(Logger log)
	{
		// initialize
		fLog = log;
		// The connection is read before displayPanels so that it is already set if the content
		// panel is built during construction.
		fConnection = (Connection) MCDeploymentMain.wizardContext.getAttribute("Connection");

		// display the panels
		displayPanels();
	}

	/**
	 * Extends DefaultMutableTreeNode and holds a JCheckBox 
	 * along with associated classifier.
	 * 
	 *
	 */
	class CheckBoxMutableTreeNode extends DefaultMutableTreeNode
	{
		// the checkbox
		JCheckBox fCheckbox;

		/**
		 * Constructor
		 * @param node the user object
		 */
		public CheckBoxMutableTreeNode(NamespaceInfo node)
		{
			// The user object stays the NamespaceInfo, because next() collects selected namespaces
			// through getUserObject.
			super(node);
			// create the checkbox and set the text to the associated classifier
			fCheckbox =  new JCheckBox(node.getName());
			fCheckbox.setBackground(Color.WHITE);
		}
		
		/**
		 * Return the checkbox associated with this tree node
		 * @return the checkbox
		 */
		public JCheckBox getCheckBox()
		{
			// The renderer and the editor both return this one checkbox instance. A tick made
			// while editing is therefore the state that next() and validateNext() later read.
			return fCheckbox;
		}
	}

	/**
	 * Implements TreeCellRenderer to allow nodes of
	 * CheckBoxMutableTreeNode to be painted
	 */
	class CellRender implements TreeCellRenderer {
		
	    public CellRender() { }

		/* (non-Javadoc)
		 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
	                                                  boolean selected,
	                                                  boolean expanded,
	                                                  boolean leaf, int row,
	                                                  boolean hasFocus) {
		    // only interested in leaves
		    if(leaf)
		    {
				// Every leaf must be a CheckBoxMutableTreeNode, or this cast throws
				// ClassCastException.
				return ((CheckBoxMutableTreeNode) value).getCheckBox();
		    }
			else
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				// Non-leaf nodes get a new label with their user object's text, such as the root's
				// title string.
				return new JLabel(node.getUserObject().toString());
			}
		}
	}
	
	/**
	 * Implements TreeCellEditor to allow nodes of
	 * CheckBoxMutableTreeNode to be edited
	 */
	class EditRender implements TreeCellEditor {
		
	    public EditRender() { }

		/* (non-Javadoc)
		 * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
		 */
		public Component getTreeCellEditorComponent(JTree tree, Object value,
	                                                  boolean isSelected,
	                                                  boolean expanded,
	                                                  boolean leaf, int row) {
		    // only interested in leaves
		    if(leaf)
		    {
				// This needs the same leaf rule as the renderer, and it hands back the shared
				// checkbox so clicks change the stored state.
				return ((CheckBoxMutableTreeNode) value).getCheckBox();
		    }
			else
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				return new JLabel(node.getUserObject().toString());
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() {
			// Listeners are dropped, so no editing-stopped notice is sent from here. The node's
			// NamespaceInfo user object is left in place.
			return this;
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.TreeCellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(EventObject isEditableEvt) {
			if (isEditableEvt instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) isEditableEvt;
				// A single mouse click starts editing, so the checkbox responds on the first
				// click. Keyboard and non-mouse events never start editing.
				if (me.getClickCount() == 1) {
					return true;
				}
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.TreeCellEditor#shouldSelectCell(java.util.EventObject)
		 */
		public boolean shouldSelectCell(EventObject selectCell) {
			return true;
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.CellEditor#cancelCellEditing()
		 */
		public void cancelCellEditing() {
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.CellEditor#stopCellEditing()
		 */
		public boolean stopCellEditing() {
			return true;
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
		 */
		public void addCellEditorListener(CellEditorListener l) {
		}

		/* (non-Javadoc)
		 * @see javax.swing.tree.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
		 */
		public void removeCellEditorListener(CellEditorListener l) {
		}
	}

	/**
	 * Create and return a tree to display all possible classifiers
	 * @return the classifier tree
	 */
	private JPanel createPanel()
	{
		JPanel p = new JPanel(new BorderLayout());
		
		fTreeRoot =  new DefaultMutableTreeNode("Subscription Namespace(s)");
		fDatasources = new TreeMap();

		try {
			// find out which namespaces have a classifier graph
			Statement stmt = fConnection.createStatement();
			try {
			// The inner join lists only namespaces that have a row in DTS_CLASSIFIER_GRAPH. Rows
			// are keyed by name, so a repeated name keeps the namespace id of the last row read.
			ResultSet rs = stmt.executeQuery("Select NAME, DTS_CLASSIFIER_GRAPH.NAMESPACE_ID from DTS_NAMESPACE, DTS_CLASSIFIER_GRAPH where DTS_NAMESPACE.ID =  DTS_CLASSIFIER_GRAPH.NAMESPACE_ID");
			while(rs.next())
			{
				String ds = rs.getString(1);
				int nsid = rs.getInt(2);
				fDatasources.put(ds, new NamespaceInfo(ds, nsid));
			}

			// clean up
			rs.close();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// On failure the tree is still built from whatever rows were read before the error,
			// possibly none.
			fLog.log(Level.SEVERE, "Unable to fetch classified kbs from database.", e);
		}

		// add checkboxes with all the extent classifiers
		Iterator iter = fDatasources.keySet().iterator();
		// TreeMap iterates in key order, so the checkboxes appear sorted by namespace name.
		while(iter.hasNext())
		{
			String s = (String) iter.next();
			
			CheckBoxMutableTreeNode node = new CheckBoxMutableTreeNode((NamespaceInfo) fDatasources.get(s));
			fTreeRoot.add(node);
		}

		// setup the tree with our roots and renderers/editors
		JTree tree = new JTree(fTreeRoot);
		tree.setShowsRootHandles(false); 
		// The root is hidden, so each namespace shows as a top-level checkbox.
		tree.setRootVisible(false);
		CellRender render = new CellRender();
		EditRender er = new EditRender();
		
		// make it editable so we can pick checkboxes
		tree.setEditable(true); 
		tree.setCellRenderer(render);
		// Editing must be on and this editor installed, or the checkboxes cannot be toggled.
		tree.setCellEditor(er);
	
		p.add(new JScrollPane(tree), BorderLayout.CENTER);
				
		return p;
	}
	
	// This method will be invoked if the user wants to finish the
	// wizard from this panel
	@Override
	public void finish()
	{
		// call parent
		super.finish();
	}

	// This method will be invoked when the user wants to finish the
	// wizard from this panel.  Return true to allow completion of the 
	// wizard; return false to stay with current panel.
	@Override
	public boolean validateFinish(List list)
	{
		// call parent
		return super.validateFinish(list);
	}

	// This method is checked when deciding whether to let the user
	// click the "finish" button.
	@Override
	public boolean canFinish()
	{
		return super.canFinish();
	}

	// This method returns the next WizardPanel in the sequence,
	// built from the selected classifiers.
	public WizardPanel next()
	{
		ArrayList list = new ArrayList();
		Enumeration children = fTreeRoot.children();
		while(children.hasMoreElements())
		{
			// The cast holds because createPanel adds only CheckBoxMutableTreeNode children under
			// the root.
			CheckBoxMutableTreeNode node = (CheckBoxMutableTreeNode) children.nextElement();
			if(node.getCheckBox().isSelected())
			{
				list.add(node.getUserObject());
			}
		}
		
		// Selected namespaces are passed in tree order, which is alphabetical by name.
		return new CreateWarFileWizardPanel(getWarMetaData(list), fLog);
	}
	
	/**
	 * Each namespace gets database deserialization and no file location. An empty list yields an
	 * empty array.
	 */
	public WarMetaData[] getWarMetaData(ArrayList namespace_info) {
		
		ArrayList  war_meta = new ArrayList();
		int sz = namespace_info.size();
		for(int k = 0; k < sz; k++) {
			NamespaceInfo kb = (NamespaceInfo) namespace_info.get(k);
			String deserialize_type = WarMetaData.DESERIALIZE_DATABASE;
			   war_meta.add(new WarMetaData(kb,deserialize_type, null));	
						
		}
		return (WarMetaData[]) war_meta.toArray(new WarMetaData [war_meta.size()]) ;
	}


	// This method is invoked when the user wants to proceed to the
	// next panel.  Return true to allow progress to the next panel,
	// false to prevent it.
	@Override
	public boolean validateNext(List list)
	{
		Enumeration children = fTreeRoot.children();
		while(children.hasMoreElements())
		{
			CheckBoxMutableTreeNode node = (CheckBoxMutableTreeNode) children.nextElement();
			if(node.getCheckBox().isSelected())
			{
				return true;
			}
		}
		// This is reached only when no box is checked. The message is added to list, and false
		// keeps the user on this panel.
		list.add("Please select at least 1 classifier to install.");

		return false;
	}

	// This method is checked when deciding whether to let the user
	// click the "next" button.
	@Override
	public boolean hasNext()
	{
		return super.hasNext();
	}
	
	// See if this panel provides help.
	public boolean hasHelp() 
	{
		return true;
	}

	// This is the help method, if there is one.
	public void help()
	{
		BeanUtilities.showHelp("dtsclassification.htm");
	}

	// See if this panel has any "back" panels to display.
	// If not, return false;
	public boolean hasBack()
	{
		return true;
	}

	// This is the method that you need to implement to provide
	// a graphic for this panel.  This could be a GIF or
	// a JAR file resource.
	public JPanel getGraphicPanel()
	{
		// The image panel is built once, and later calls return the same instance.
		if (fImagePanel == null)
		{
			// create a panel to put the image into.
			fImagePanel = new JPanel();
			fImagePanel.setLayout(new BorderLayout());
			fImagePanel.setBorder(BorderFactory.createEmptyBorder());

			// create a label to put the icon into.
			JLabel imgLabel = new JLabel();
			ImageIcon image = null;

			URL imageURL = ImageGrabber.class.getResource("classifiers.gif");
			// A missing image is logged, and the panel is still shown without an icon.
			if (imageURL == null) {
				fLog.severe("Cannot load image ["+"classifiers.gif]");
			} else {
				image = new ImageIcon(imageURL);
			}
			if (image != null) {
				imgLabel.setIcon(image);
			}

			// Place the image label inside the bordered image panel.
			fImagePanel.add(imgLabel);
		}

		return fImagePanel;
	}

	// This is the method that should return the actual content
	// for the wizard panel
	public JPanel getContentPanel()
	{
		// get the connection
		fConnection = (Connection) MCDeploymentMain.wizardContext.getAttribute("Connection");

		// Only the first call builds the tree and queries the database. Later calls reuse it, even
		// though the connection field is refreshed above each time.
		if (fDatasourcePanel == null)
		{
			// create a panel for the content.
			fDatasourcePanel = new JPanel();
			fDatasourcePanel.setLayout(new BoxLayout(fDatasourcePanel, BoxLayout.Y_AXIS));
			fDatasourcePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

			// add an informational label as the first element
			// Position the label in the horizontal center of the panel.
			JLabel label = new JLabel("<html><font size=4 face=arial>Please select classifier(s) to install:</font></html>");
			label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			fDatasourcePanel.add(label);

			// Create the panel to encapsulate the dialog stuff.
			JPanel pane2 = createPanel();
			// createPanel never returns null, so the tree panel is always added.
			if (pane2 != null)
			{
				// Position the panel in the horizontal center of fDatasourcePanel.
				pane2.setAlignmentX(JPanel.CENTER_ALIGNMENT);
				fDatasourcePanel.add(pane2);
			}
			
			// now add some space so the stuff doesn't float near the top
			// Position the label in the horizontal center of fDatasourcePanel.
			JLabel label2 = new JLabel("<html><br><br></html>");
			label2.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			fDatasourcePanel.add(label2);
		}
		return fDatasourcePanel;
	}

	public static void main(String[] args)
	{
	}
}
