package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * A combo box of concepts that handles drag and drop of concepts. A concept that is set or
 * dropped is added to the list (in place of an equal concept already listed) and selected.
 */
public class ConceptComboBox extends JComboBox<Object>
{
	static final long serialVersionUID = 1L;

	private boolean dropEnabled;
	private boolean showNamespace;
	private boolean lettingGo;

	/**
	 * @param dragEnabled   the selected concept can be dragged from the combo box
	 * @param dropEnabled   a concept dropped on the combo box is selected
	 */
	public ConceptComboBox(boolean dragEnabled, boolean dropEnabled)
	{
		this(dragEnabled, dropEnabled, false);
	}

	/**
	 * @param dragEnabled   the selected concept can be dragged from the combo box
	 * @param dropEnabled   a concept dropped on the combo box is selected
	 * @param showNamespace each concept is shown with the name of its namespace
	 */
	public ConceptComboBox(boolean dragEnabled, boolean dropEnabled, boolean showNamespace)
	{
		super(new DefaultComboBoxModel<Object>());
		this.dropEnabled = dropEnabled;
		this.showNamespace = showNamespace;
		setRenderer(new ConceptRenderer());
		setTransferHandler(new ConceptTransferHandler());
		if (dragEnabled)
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
					DnDConstants.ACTION_COPY, new ConceptDragGestureListener());
	}

	/**
	 * Returns the selected concept, or null when nothing (or no concept) is selected.
	 */
	public DTSConcept getSelectedConcept()
	{
		Object item = getSelectedItem();
		return (item instanceof DTSConcept) ? (DTSConcept) item : null;
	}

	/**
	 * Selects the passed concept, adding it to the list first; an equal concept already listed is
	 * replaced by the passed one.
	 */
	public void setSelectedConcept(DTSConcept concept)
	{
		int idx = ((DefaultComboBoxModel<Object>) getModel()).getIndexOf(concept);
		if (idx >= 0 && getItemAt(idx) != concept)
		{
			// JComboBox and its model see no change in an equal object: a selected old one is let
			// go first, and the new one is then selected as a change. The action listeners are not
			// told of the list without a selection while the new one takes the old one's place.
			lettingGo = true;
			if (getSelectedItem() == getItemAt(idx))
				setSelectedItem(null);
			removeItemAt(idx);
			insertItemAt(concept, idx);
			lettingGo = false;
		}
		if (idx < 0)
			addItem(concept);
		setSelectedItem(concept);
	}

	protected void fireActionEvent()
	{
		if (!lettingGo)
			super.fireActionEvent();
	}

	/**
	 * Removes the concept equal to the passed one from the list.
	 */
	public void removeConcept(DTSConcept concept)
	{
		removeItem(concept);
	}

	private class ConceptRenderer extends DefaultListCellRenderer
	{
		static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			if (value instanceof DTSConcept)
			{
				DTSConcept concept = (DTSConcept) value;
				String text = concept.getName();
				Namespace space = showNamespace ? NamespaceManager.findNamespaceById(concept.getNamespaceId()) : null;
				if (space != null)
					text += " (" + space.getName() + ")";
				value = text;
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

	private class ConceptTransferHandler extends TransferHandler
	{
		static final long serialVersionUID = 1L;

		public boolean canImport(TransferHandler.TransferSupport info)
		{
			return dropEnabled && isEnabled() && info.isDataFlavorSupported(DTSDataFlavor.conceptFlavor);
		}

		public boolean importData(TransferHandler.TransferSupport info)
		{
			if (!canImport(info))
				return false;
			try
			{
				setSelectedConcept((DTSConcept) info.getTransferable().getTransferData(DTSDataFlavor.conceptFlavor));
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}

	}

	private class ConceptDragGestureListener implements DragGestureListener
	{
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			DTSConcept concept = getSelectedConcept();
			if (concept != null)
				dge.startDrag(null, new ConceptTransferable(concept));
		}
	}
}
