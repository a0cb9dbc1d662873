/*
 * Shows the version history of one concept, with a VersionConceptPanel across the top to pick the
 * concept and view and a VersionHistoryTable below to list its history. Concept-panel property
 * changes, dropped concepts and the concept, namespace and connection callbacks all lead to
 * loadConcept or clear, and origConcept holds the concept currently shown. loadConcept picks a
 * view state from the concept's namespace type, then asks the table to load the concept in that
 * view. Failures are reported through the module manager and leave the panel cleared.
 */
package com.eltelor.modules.version;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.detailspanel.DetailsTreeState;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.ConceptEvent;
import com.eltelor.dts.client.events.ConceptListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * VersionHistoryPanel
 */
public class VersionHistoryPanel extends DTSBasePanel
	implements NamespaceListener, ConceptListener, DtsConnectionListener
{
	// i18n
	// Specific error strings
	private static String VERSION_HISTORY_TITLE = resourceBundle.getString("Version.Title.History");
	private static String OPEN_ERROR = resourceBundle.getString("Version.Error.DiffOpen");
	private static String CONCEPT_ERROR = resourceBundle.getString("Version.Error.Concept");

	private DTSEditorModuleMgr		moduleMgr;

	private VersionConceptPanel		conceptPanel;

	private VersionHistoryTable		historyTable;
	/**
	 * Concept currently shown. It is reloaded on view changes and MODIFY events, and set to null
	 * when a DELETE or a namespace removal affects it.
	 */
	private DTSConcept				origConcept;


	/**
	 * Constructor.
	 * @param mgr Module manager
	 */
	public VersionHistoryPanel(DTSEditorModuleMgr mgr)
	{
		super(new BorderLayout());

		moduleMgr = mgr;

		try
		{
			conceptPanel = new VersionConceptPanel();
			conceptPanel.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent pce)
				{
					String prop = pce.getPropertyName();
					// A conceptChange carries the newly picked concept, while a viewChange keeps
					// the concept and reloads it so the table follows the new view state; while
					// origConcept is still null, loadConcept just clears.
					if (prop.equals("conceptChange"))
					{
						loadConcept((DTSConcept)pce.getNewValue());
					}
					else
					if (prop.equals("viewChange"))
					{
						loadConcept(origConcept);
					}
				}
			});

			add(conceptPanel, BorderLayout.PAGE_START);
			// The history table must exist before enablePanel and clear run below, since clear
			// touches both child panels.
			add(buildHistoryPanel(), BorderLayout.CENTER);

			setPreferredSize(new Dimension(600, 400));

			// support for DnD //
			setTransferHandler(new HistoryTransferHandler());

			// Enable panel based on connection status //
			enablePanel(DTSAppManager.getDtsQuery().isOpen());

			// Set the panel to its initial state.
			clear();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// moduleMgr is assigned before the try block, so construction failures can still be
			// reported through it.
			moduleMgr.handleException(OPEN_ERROR, ex);
		}
	}

	void clear()
	{
		conceptPanel.clear();
		historyTable.clear();
	}






	private JComponent buildHistoryPanel()
	{
			// create history table //
		historyTable = new VersionHistoryTable();
		return historyTable;
	}

	private void loadConcept(DTSConcept con)
	{
		if (con==null) 
		{
			clear();
			return;
		}
		origConcept = con;
		// Ontylog and Ontylog-extension concepts keep the defined view if it is already selected
		// and otherwise get the inferred view, so a thesaurus view left from a previous concept
		// becomes inferred; any other namespace type forces the thesaurus view.
		if (isOntylogConcept(con))
		{
			conceptPanel.setViewState(
				(conceptPanel.getViewState() == DetailsTreeState.DEFINED_VIEW ?
					DetailsTreeState.DEFINED_VIEW : DetailsTreeState.INFERRED_VIEW));
		}
		else
			conceptPanel.setViewState(DetailsTreeState.THESAURUS_VIEW);

		try
		{
			historyTable.loadConcept(origConcept, conceptPanel.getViewState());
		}
		catch (Exception e)
		{
			moduleMgr.handleException(CONCEPT_ERROR, VERSION_HISTORY_TITLE, e);
			// On failure the table is cleared rather than left showing the previous concept.
			clear();
		}
	}

	private boolean isOntylogConcept(DTSConcept con)
	{
		Namespace space = NamespaceManager.findNamespaceById(con.getNamespaceId());
		return (space.getNamespaceType()==NamespaceType.ONTYLOG ||
			space.getNamespaceType()==NamespaceType.ONTYLOG_EXTENSION);
	}




	//
	// Connection Listener interface methods
	//

	public void connectionOpened(DtsConnectionEvent event)
	{
		enablePanel(true);
	}

	/**
	 * Nothing here vetoes the close; the panel is only cleared once the connection has closed.
	 */
	public void connectionWillClose( DtsConnectionEvent event, ConnectionCloseVeto vetoClose )
	{
	}

	public void connectionClosing( DtsConnectionEvent event )
		{}

	public void connectionClosed( DtsConnectionEvent event )
	{
		enablePanel(false);
	}

	private void enablePanel(boolean b)
	{
		// Enabling and disabling both start from an empty panel.
		clear();
		enableDataListeners(b);
	}

	private void enableDataListeners(boolean b)
	{
	}


	//
	// DataService Listener interface methods
	//

	public void conceptActionOccurred(ConceptEvent event)
	{
		// Type NEW is ignored. DELETE drops and clears the shown concept and MODIFY reloads it,
		// each only when the event's concept equals the shown one.
		if (event.getEventType()==ConceptEvent.NEW)
			return;
		if (event.getEventType()==ConceptEvent.DELETE)
		{
			DTSConcept con = event.getConcept();
			// The event's concept is the receiver of equals, so a null origConcept simply never
			// matches.
			if (con.equals(origConcept))
			{
				origConcept=null;
				clear();
			}
		}
		else if (event.getEventType()==ConceptEvent.MODIFY)
		{
			DTSConcept con = event.getConcept();
			if (con.equals(origConcept))
			{
				loadConcept(origConcept);
			}
		}
	}

	public void namespaceActionOccurred(NamespaceEvent ne)
	{
		// With nothing shown, no namespace change can affect the panel.
		if (origConcept==null) 
		{
			LoggerForListeners.get().debug("Creating thread for namespace event: NO");
			return;
		}
		// Only a removal of the shown concept's namespace, where the new namespace is null and the
		// old one is present, clears the panel; other namespace events are ignored.
		if (ne.getNewNamespace()==null && ne.getOldNamespace()!=null && 
			ne.getOldNamespace().getId()==origConcept.getNamespaceId())
		{
			LoggerForListeners.get().debug(" clearing");
			origConcept=null;
			clear();
		}
	}


	//
	// drag and drop support
	//

	private class HistoryTransferHandler extends TransferHandler
	{
		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors)
		{
			// Accepts the drop if any offered flavor is the DTS concept flavor.
			for (DataFlavor flavor : transferFlavors)
			{
				if (isDataFlavorSupported(flavor))
					return true;
			}

			return false;
		}

		public boolean importData(JComponent comp, Transferable trans)
		{
			try
			{
				if (!trans.isDataFlavorSupported(DTSDataFlavor.conceptFlavor))
					return false;

				// The dropped concept goes to the concept panel, not straight to the table; any
				// failure reading the data is printed and the drop is refused.
				DTSConcept con = (DTSConcept)trans.getTransferData(DTSDataFlavor.conceptFlavor);
					conceptPanel.setConcept(con);
				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return false;
		}

		private boolean isDataFlavorSupported(DataFlavor flavor)
		{
			if (flavor.equals(DTSDataFlavor.conceptFlavor))
				return true;
			else
				return false;
		}	// end isDataFlavorSupported //
	}	// end class HistoryTransferHandler //
}
