/*
 * Second wizard step: it shows a SerializationSchemePanel built from the NamespaceInfo array it is
 * given, then turns the user's choices into WarMetaData for the install step. getContentPanel
 * creates that panel, and next() reads WarMetaData from it, so the content panel must have been
 * built before next() is called. The logger passed in is used here when an image is missing, then
 * handed on to CreateWarFileWizardPanel. The inner tree classes show leaves as check boxes and
 * inner nodes as plain labels.
 */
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
import java.util.EventObject;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class ConfigureSerializationSchemeWizardPanel extends EltelorStandardWizardPanel {

    private SerializationSchemePanel fSerializationSchemePanel;

    /**
     * Namespace descriptions passed in by the previous step, used as the input for the
     * SerializationSchemePanel.
     */
    private NamespaceInfo[] fDatasources;
    private Logger fLog;


    public ConfigureSerializationSchemeWizardPanel(NamespaceInfo[] t, Logger log) {
	// These fields are set before displayPanels() is called, because the panel builders below read
	// them.
	fDatasources = t;
	fLog = log;
	displayPanels();
    }

    /**
     * Each call replaces the previous panel, so only the panel created by the most recent
     * getContentPanel call supplies data to next().
     */
    private void createDatasourcePanel() {
	fSerializationSchemePanel = new SerializationSchemePanel(fDatasources);
    }

    public void finish() {
	super.finish();
    }

    public boolean validateFinish(List modalCancellationErrorMessages) {
	return super.validateFinish(modalCancellationErrorMessages);
    }

   public boolean canFinish() {
	return super.canFinish();
    }

    public WizardPanel next() {
	// This is null until getContentPanel has run, so next() depends on the content panel having
	// been built.
	WarMetaData[] warMetaData = fSerializationSchemePanel.getWarMetaData();
	return new CreateWarFileWizardPanel(warMetaData,fLog);
    }

    public boolean validateNext(List canNotAdvanceMessages) {
	return super.validateNext(canNotAdvanceMessages);
    }

    public boolean hasNext() {
	return super.hasNext();
    }

    public void help() {
	BeanUtilities.showHelp("dtsclassification.htm");
    }

    public boolean hasHelp() {
	return true;
    }

    public boolean hasBack() {
	return super.hasBack();
    }

    /**
     * Tree cell editor that hands out the leaf node's own JCheckBox, so a click toggles the check
     * box stored in the node. Inner nodes get a new read-only label showing their user object.
     */
    class EditRender implements TreeCellEditor {

	public Component getTreeCellEditorComponent(JTree tree,
						    Object value,
						    boolean isSelected,
						    boolean expanded,
						    boolean leaf,
						    int row) {

	    if(leaf) {
		// Leaves must be SelectDatasourceWizardPanel.CheckBoxMutableTreeNode instances; any other
		// leaf node type causes a ClassCastException here.
		SelectDatasourceWizardPanel.CheckBoxMutableTreeNode node = ((SelectDatasourceWizardPanel.CheckBoxMutableTreeNode)value);
		return (node).getCheckBox();
	    }
	    else {
		DefaultMutableTreeNode node = ((DefaultMutableTreeNode) value);
		return (Component) new JLabel(node.getUserObject().toString());
	    }
	}
	public Object getCellEditorValue() {
	    // The editor returns itself as its value, because the edited state lives in the node's
	    // check box rather than in a separate value.
	    return (Object) this;
	}
	public void addCellEditorListener(CellEditorListener l) {}
	public void removeCellEditorListener(CellEditorListener l) {}
	public void cancelCellEditing() {}
	public boolean stopCellEditing() {
	    return true;
	}
	/**
	 * Editing starts only on a single mouse click. A double click or a keyboard event returns
	 * false.
	 */
	public boolean isCellEditable(EventObject e) {
	    if(e instanceof MouseEvent) {
		MouseEvent event = (MouseEvent) e;
		if(event.getClickCount() == 1)
		    return true;
		else
		    return false;
	    }
	    return false;
	}
	public boolean shouldSelectCell(EventObject anEvent) {
	    return true;
	}
    }

    /**
     * The renderer returns the same check box instance that the editor hands out, so a leaf draws
     * with whatever checked state the last edit left.
     */
    class CellRender implements TreeCellRenderer {
	public CellRender() {
	}
	public Component getTreeCellRendererComponent(JTree tree,
						      Object value,
						      boolean selected,
						      boolean expanded,
						      boolean leaf,
						      int row,
						      boolean hasFocus) {
	    if(leaf) {
		SelectDatasourceWizardPanel.CheckBoxMutableTreeNode node = ((SelectDatasourceWizardPanel.CheckBoxMutableTreeNode)value);
		return (Component)(node).getCheckBox();
	    }
	    else {

		DefaultMutableTreeNode node = ((DefaultMutableTreeNode) value);
		return (Component) new JLabel(node.getUserObject().toString());
	    }
	}
    }

    /**
     * Tree node that owns one JCheckBox labelled with the same string as its user object. The
     * white background matches the tree's background.
     */
    class CheckBoxMutableTreeNode extends DefaultMutableTreeNode {
	JCheckBox fCheckbox;
	public CheckBoxMutableTreeNode(String userObject) {
	    super(userObject);
	    fCheckbox = new JCheckBox(userObject);
	    fCheckbox.setBackground(Color.WHITE);
	}
	public JCheckBox getCheckBox() {
	    return fCheckbox;
	}
    }

    public JPanel getGraphicPanel() {
	JPanel graphicPanel = new JPanel();

	graphicPanel.setLayout(new BorderLayout());

	graphicPanel.setBorder(BorderFactory.createEmptyBorder());

	JLabel label = new JLabel();
	ImageIcon icon = null;
	// The image is looked up next to ImageGrabber. If it is missing, a severe message is logged
	// and the label is shown without an icon, so the page still builds.
	URL url = ImageGrabber.class.getResource("datasource.gif");
	if (url == null) {
	    fLog.severe("Cannot load image [" +
		  "datasource.gif" + "]");
	} else {
	    icon = new ImageIcon(url);
	}
	if (icon != null) {
	    label.setIcon(icon);
	}
	graphicPanel.add(label);

	return graphicPanel;
    }

    public JPanel getContentPanel() {
	JPanel contentPanel = new JPanel();

	contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

	contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20,
							   20));

	JLabel label = new JLabel("<html><font size=4 face=arial>" +
				   "Please select classifier source:" +
				   "</font></html>");
	label.setAlignmentX(Component.CENTER_ALIGNMENT);
	contentPanel.add(label);

	// This call creates the serialization panel that next() later reads.
	createDatasourcePanel();
	if (fSerializationSchemePanel != null) {
	    fSerializationSchemePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
	    contentPanel.add(fSerializationSchemePanel);
	}

	// A label holding only two HTML line breaks, used as vertical padding under the panel.
	label = new JLabel("<html><br><br></html>");
	label.setAlignmentX(Component.CENTER_ALIGNMENT);
	contentPanel.add(label);

	return contentPanel;
    }
    public static void main(String[] args) {
    }
}
