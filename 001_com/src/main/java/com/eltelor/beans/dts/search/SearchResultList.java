/*
 * Shows search results as a multi-select Swing list whose rows carry a display string and an
 * optional HTML tooltip. loadResults builds one SearchResultEntry per object: the display string
 * adds a cached namespace name, and the tooltip bolds whatever part of the searched field matched
 * the user's '*' pattern. The inner ResultListModel reads the shared resultList field directly, so
 * methods that swap that list must then call fireContentsChanged. The renderer adds status icons
 * and graying only while showStatus is set. A right-click popup stores the click-to-edit and
 * search-tip choices in ApelConfig, and selected objects leave the list by drag
 * (SearchResultHandler) or by a single click that sends a module transfer event.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.transferable.ConceptTransferable;
import com.eltelor.beans.dts.plugin.transferable.DTSMultiTransferable;
import com.eltelor.beans.dts.plugin.transferable.TermTransferable;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class extends the JList class and provides Transferable and Popup menu
 * functionality.  It uses an Eltelor Icon to denote an object's status, and
 * inactive or deleted objects are displayed in gray.
 */
public class SearchResultList extends JList<SearchResultEntry> {

	//  ***************************************************************  //
	//  Private Fields
	//  ***************************************************************  //
	private static final long serialVersionUID = 1L;
	/**
	 * Loaded when the class is initialised; a missing bundle or key makes that initialisation fail
	 * with a MissingResourceException.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String CLICK_TO_EDIT = resourceBundle.getString("Common.Message.ClickToEdit");
	private static String SHOW_SEARCHTIP = resourceBundle.getString("Search.Message.ShowSearchTip");
	private static String SELECT_ALL =	resourceBundle.getString("Common.Message.SelectAll");
	/**
	 * These give "true" and "false", the string values stored in ApelConfig by the popup check
	 * boxes.
	 */
	private static final String TRUE = Boolean.TRUE.toString();
	private static final String FALSE = Boolean.FALSE.toString();
	private DTSEditorModuleMgr moduleMgr;
	private SearchViewer viewer;
	private List<SearchResultEntry> resultList;
	private ResultListModel model;
	private ApelConfig apelConfig;
	private ResultsPopup popup;
	/**
	 * Maps a namespace id to its name for one loadResults call, so each namespace is looked up
	 * once per load rather than once per row.
	 */
	private HashMap<Integer, String> namespaceMap;
	/**
	 * Read by ConceptCellRenderer each time a cell is painted; nothing here repaints when it
	 * changes.
	 */
	private boolean showStatus;


	//  ***************************************************************  //
	//  Constructor
	//  ***************************************************************  //
	/**
	 * Construct the SearchResultList.  Sets up the Drag and Drop and
	 * allows multiple items to be selected. 
	 */
	SearchResultList(SearchViewer viewer, DTSEditorModuleMgr mgr) {
		// A single-click transfer sends its event through moduleMgr, using this viewer's component
		// and target ids.
		this.moduleMgr = mgr;
		this.viewer = viewer;
		apelConfig = BeanContext.getInstance().getApelConfig();
		resultList = new ArrayList<SearchResultEntry>();
		this.model = new ResultListModel();
		// The model holds no list of its own and always reads resultList from this instance.
		setModel(model);

		setDragEnabled(true);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setTransferHandler(new SearchResultHandler()); 
		setCellRenderer(new ConceptCellRenderer());
		showStatus = false;
		
		// set up the popup menu
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				popup = new ResultsPopup();
				popup.setClickToEdit(apelConfig.getBooleanProperty("searchClickToEdit", false));
				popup.setShowSearchTip(apelConfig.getBooleanProperty("searchTip", true));
			}
		});

		// Fixed slots in the provider's icon array, so that array must hold at least 38 icons.
		ImageIcon[] img = IconProvider.instance().getDTSIcons();
		activeIcon = img[36];
		inactiveIcon = img[24];
		deletedIcon = img[37];

		addMouseListener(new SearchMouseListener());
		ToolTipManager.sharedInstance().registerComponent(this);
	}


	//  ***************************************************************  //
	//  Package Methods
	//  ***************************************************************  //
	
	void clearList() {
		// A new list is assigned rather than the old one cleared, and the model sees it because it
		// reads the field on every call.
		resultList = new ArrayList<SearchResultEntry>();
		clearSelection();
		model.fireContentsChanged();
	}
	
	/**
	 * Loads the results into the list and sets up the strings for export.
	 * If the type is an SBNAMESYNS search, the names of the synonyms are also
	 * included in the search results tooltip.
	 * @param objects
	 * @param index
	 */
	void loadResults(DTSObject[] objects, int index, String pattern, SearchViewer.SearchBy type) {
		// The namespace cache starts empty on every load, so renamed namespaces are picked up the
		// next time results are loaded.
		resetNamespaceMap();
		PatternMatcher matcher = getMatcher(pattern);
		resultList = new ArrayList<SearchResultEntry>();
		// Only the first index entries of objects are used, so index must not exceed
		// objects.length; later slots are ignored.
		for (int i = 0; i < index; i++) {
			resultList.add(new SearchResultEntry(objects[i], getDisplayString(objects[i]), getToolTip(objects[i], matcher, type)));
		}
		model.fireContentsChanged();
		scrollToTop();
	}
	
	boolean getShowStatus() {
		return showStatus;
	}

	void setShowStatus(boolean b) {
		showStatus = b;
	}
	
	boolean isShowSearchTip() {
		return popup.isShowSearchTip();
	}
	
	/**
	 * Every selected row is cast to DTSConcept, so the selection must hold only concepts; a
	 * selected Term fails the cast.
	 */
	DTSConcept[] getSelectedConcepts() {
		Object[] os = this.getSelectedValues();
		DTSConcept[] cons = new DTSConcept[os.length];
		for (int i = 0; i < os.length; i++) {
			cons[i] = (DTSConcept)((SearchResultEntry)os[i]).getDTSObject();
		}
		return cons;
	}
	
	//  ***************************************************************  //
	//  Private Methods
	//  ***************************************************************  //
	
	// The DisplayString is in the format: Concept[namespace name]
	private void resetNamespaceMap() {
		namespaceMap = new HashMap<Integer, String>();
	}
	
	/**
	 * Obtains the name of the concept and the namespace that it is from.
	 * @param obj
	 * @return
	 */
	private String getDisplayString(DTSObject obj) {
		// Builds name[namespace]; for example, an object named Heart in a namespace named Core
		// shows as Heart[Core].
		Integer key = Integer.valueOf(obj.getNamespaceId());
		if (!namespaceMap.containsKey(key)) {
			namespaceMap.put(key, NamespaceManager.findNamespaceById(key).getName());
		}
		return obj.getName() + "[" + namespaceMap.get(key) + "]";
	}
	
	private String getToolTip(DTSObject obj, PatternMatcher matcher, SearchViewer.SearchBy type) {
		StringBuffer sb = new StringBuffer();
		// With tips turned off, no tooltip is built and the entry gets null.
		if (!isShowSearchTip()) {
			return null;
		}
		// Each matching value adds a line "<br>X: text", where X marks the field searched. The
		// search type must fit the object: the synonym, kind and role cases cast to concept types
		// and the term cases cast to Term.
		switch(type) {
		case SBCODE: {
			String tip = getTipForName(obj.getCode(), matcher);
			if (tip!= null) { sb.append("<br>C: ").append(tip); }
			break; }
		case SBID: {
			String tip = getTipForName(obj.getId() + "", matcher);
			if (tip != null) { sb.append("<br>I: ").append(tip); }
			break; }
		case SBNAME:
		case SBNAMESYNS: {
			String tip = getTipForName(obj.getName(), matcher);
			if (tip!= null) { sb.append("<br>N: ").append(tip); }
			// SBNAME stops here, but SBNAMESYNS falls through into SBSYNONYM, so its tooltip lists
			// the name match and then every matching synonym.
			if (type == SearchViewer.SearchBy.SBNAME) {
				break;
			}
			}
		case SBSYNONYM: {
			Synonym[] syns = ((DTSConcept)obj).getFetchedSynonyms();
			for (int i = 0; i < syns.length; i++) {
				String tip = getTipForName(syns[i].getTerm().getName(), matcher);
				if (tip != null) { sb.append("<br>S: ").append(tip); }
			}
			break; }
		case SBKIND: {
			String tip = getTipForName(((OntylogConcept)obj).getFetchedKind().getName(), matcher);
			if (tip != null) { sb.append("<br>K: ").append(tip); }
			break; }
		case SBCONPROP: {
			DTSProperty[] props = ((DTSConcept)obj).getFetchedProperties();
			for (int i = 0; i < props.length; i++) {
				String tip = getTipForName(props[i].getValue(), matcher);
				if (tip != null) { sb.append("<br>P: ").append(tip); }
			}
			break; }
		case SBTERMPROP: {
			DTSProperty[] props = ((Term)obj).getFetchedProperties();
			for (int i = 0; i < props.length; i++) {
				String tip = getTipForName(props[i].getValue(), matcher);
				if (tip != null) { sb.append("<br>P: ").append(tip); }
			}
			break; }
		case SBROLE: {
			DTSRole roles[] = ((OntylogConcept)obj).getFetchedRoles();
			for (int i = 0; i < roles.length; i++) {
				String tip = getTipForName(roles[i].getValueConcept().getName(), matcher);
				if (tip != null) { sb.append("<br>R: ").append(tip); }
			}
			break; }
		case SBINVROLE: {
			DTSRole roles[] = ((OntylogConcept)obj).getFetchedInverseRoles();
			for (int i = 0; i < roles.length; i++) {
				String tip = getTipForName(roles[i].getValueConcept().getName(), matcher);
				if (tip != null) { sb.append("<br>IR: ").append(tip); }
			}
			break; }
		case SBCONASSOC: {
			ConceptAssociation[] conAssocs = ((DTSConcept)obj).getFetchedConceptAssociations();
			for (int i = 0; i < conAssocs.length; i++) {
				String tip = getTipForName(conAssocs[i].getToConcept().getName(), matcher);
				if (tip != null) { sb.append("<br>A: ").append(tip); }
			}
			break; }
		case SBINVCONASSOC: {
			ConceptAssociation[] conAssocs = ((DTSConcept)obj).getFetchedInverseConceptAssociations();
			for (int i = 0; i < conAssocs.length; i++) {
				String tip = getTipForName(conAssocs[i].getFromConcept().getName(), matcher);
				if (tip != null) { sb.append("<br>IA: ").append(tip); }
			}
			break; }
		case SBTERMASSOC: {
			TermAssociation[] termAssocs = ((Term)obj).getFetchedTermAssociations();
			for (int i = 0; i < termAssocs.length; i++) {
				String tip = getTipForName(termAssocs[i].getToTerm().getName(), matcher);
				if (tip != null) { sb.append("<br>A: ").append(tip); }
			}
			break; }
		case SBINVTERMASSOC: {
			TermAssociation[] termAssocs = ((Term)obj).getFetchedInverseTermAssociations();
			for (int i = 0; i < termAssocs.length; i++) {
				String tip = getTipForName(termAssocs[i].getFromTerm().getName(), matcher);
				if (tip != null) { sb.append("<br>IA: ").append(tip); }
			}
			break; }
		case SBCONPROPQUAL: {
			DTSProperty[] props = ((DTSConcept)obj).getFetchedProperties();
			sb.append(getQualTipForName(props, matcher, "PQ"));
			break; }
		case SBTERMPROPQUAL: {
			DTSProperty[] props = ((Term)obj).getFetchedProperties();
			sb.append(getQualTipForName(props, matcher, "PQ"));
			break; }
		case SBCONASSOCQUAL: {
			ConceptAssociation[] conAssocs = ((DTSConcept)obj).getFetchedConceptAssociations();
			sb.append(getQualTipForName(conAssocs, matcher, "AQ"));
			break; }
		case SBTERMASSOCQUAL: {
			TermAssociation[] termAssocs = ((Term)obj).getFetchedTermAssociations();
			sb.append(getQualTipForName(termAssocs, matcher, "AQ"));
			break; }
		}
		// Deleting the first four characters removes the leading "<br>" of the first line. With no
		// matches the buffer is empty, the delete removes nothing and the result is
		// "<html></html>".
		sb.delete(0, 4).insert(0, "<html>").append("</html>");
		return sb.toString();
	}
	
	/**
	 * Checks every fetched qualifier of every object. Each match becomes "<br>code: text", so the
	 * caller's leading-"<br>" removal also works for these lines.
	 */
	private String getQualTipForName(QualifiedObject[] objs, PatternMatcher matcher, String code) {
		StringBuffer sb = new StringBuffer();
		for (QualifiedObject obj : objs) {
			DTSQualifier[] quals = obj.getFetchedQualifiers();
			for (DTSQualifier qual : quals) {
				String tip = getTipForName(qual.getValue(), matcher);
				if (tip != null) { sb.append("<br>").append(code).append(": ").append(tip); }
			}
		}
		return sb.toString();
	}
	
	/**
	 * Matching runs on a lowercase copy, but the pieces are cut from the original, so case is
	 * kept. For example, "*att*" on "Heart Attack" matches at (6,9) and gives "Heart
	 * <b>Att</b>ack". getTipForName calls the matcher with no null check, so a tooltip can only be
	 * built from a non-empty pattern.
	 */
	private String getTipForName(String s, PatternMatcher matcher) {
		Point pt = matcher.getMatch(s.toLowerCase());
		if (pt == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(s.substring(0, pt.x));
		sb.append("<b>");
		sb.append(s.substring(pt.x, pt.y));
		sb.append("</b>");
		sb.append(s.substring(pt.y, s.length()));
		return sb.toString();
	}
	
	// Chooses a matcher from the position of the '*' wildcards in the pattern
	private PatternMatcher getMatcher(String pattern) {
		// An empty pattern gets no matcher at all.
		if (pattern.equals("")) {
			return null;
		}
		PatternMatcher matcher;
		// i counts the leading stars. If the whole pattern is stars, as in "*" or "**", any value
		// matches.
		if (pattern.charAt(0) == '*') {
			int i = 0;
			do {
				i++;
			} while (i < pattern.length() && pattern.charAt(i) == '*');
			if (i == pattern.length()) {
				matcher = new AnyMatcher();
			} else if (pattern.charAt(pattern.length() - 1) == '*') {
				// j steps back over the trailing stars. For "**foo*", i=2 and j stops at 4, so the
				// text searched for is "foo".
				int j = pattern.length() - 1;
				do { j--; } while (pattern.charAt(j) == '*');
				matcher = new ContainsMatcher(pattern.substring(i, j + 1));
			} else {
				// Only leading stars, so the text after them becomes the suffix to match.
				matcher = new EndsWithMatcher(pattern.substring(i, pattern.length()));
			}
		} else if (pattern.charAt(pattern.length() - 1) == '*') {
			// Only trailing stars. For "foo**", j stops at 2 and the prefix is "foo".
			int j = pattern.length() - 1;
			do { j--; } while (pattern.charAt(j) == '*');
			matcher = new StartsWithMatcher(pattern.substring(0, j + 1));
		} else {
			// No star at either end means an exact match. A '*' inside the pattern is treated as a
			// plain character.
			matcher = new EqualsMatcher(pattern);
		}
		return matcher;
	}
	
	/**
	 * getMatch returns a Point whose x is the start of the match and whose y is its end
	 * (exclusive), or null when nothing matches. The pattern is lowercased once here so that it
	 * compares with the lowercased values.
	 */
	abstract class PatternMatcher
	{
		protected String pattern;
		PatternMatcher(String pat) {
			pattern = pat.toLowerCase();
		}
		Point getMatch(String s) {
			return null;
		}
	}
	
	private class AnyMatcher extends PatternMatcher {
		AnyMatcher() {
			super("");
		}
		Point getMatch(String s) {
			// An empty span, so the tooltip shows the whole value after an empty bold pair, and
			// every value gets a line.
			return new Point(0, 0);
		}
	}

	private class EqualsMatcher extends PatternMatcher {
		EqualsMatcher(String pat) {
			super(pat);
		}
		Point getMatch(String s) {
			if (s.equals(pattern)) {
				// Since the value equals the pattern, the span covers the whole value.
				return new Point(0, pattern.length());
			} else {
				return null;
			}
		}
	}
	
	private class StartsWithMatcher extends PatternMatcher {

		StartsWithMatcher(String pat) {
			super(pat);
		}
		Point getMatch(String s) {
			if (s.startsWith(pattern)) {
				return new Point(0, pattern.length());
			} else {
				return null;
			}
		}
	}

	private class EndsWithMatcher extends PatternMatcher {

		EndsWithMatcher(String pat) {
			super(pat);
		}
		Point getMatch(String s) {
			// Any value containing the pattern anywhere matches. The bold span runs from the last
			// place it occurs to the end of the value: "*art" on "heart attack" bolds from index 2
			// onward.
			int i = s.lastIndexOf(pattern);
			if (i < 0) {
				return null;
			} else {
				return new Point(s.lastIndexOf(pattern), s.length());
			}
		}
	}
	
	private class ContainsMatcher extends PatternMatcher {

		ContainsMatcher(String pat) {
			super(pat);
		}
		Point getMatch(String s) {
			int i = s.indexOf(pattern);
			if (i < 0) {
				return null;
			} else {
				// The first place the pattern occurs gives the span; later places are not marked.
				return new Point(i, i + pattern.length());
			}
		}
	}

	//  ***************************************************************  //
	//  Inner Classes
	//  ***************************************************************  //
	
	ImageIcon activeIcon;
	/**
	 * Set in the constructor and used by ConceptCellRenderer for active, inactive and deleted
	 * items.
	 */
	ImageIcon inactiveIcon;
	ImageIcon deletedIcon;
	/**
	 * A CellRenderer used to display the SearchResults.  When the status is
	 * shown, it is displayed by using Eltelor icons, and inactive or deleted
	 * items are displayed in gray.
	 *   
	 */
	class ConceptCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;

		/* (non-Javadoc)
		 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The super call resets colours and icon for this shared component on every call, so
			// gray text from an earlier inactive row does not carry over to the next one.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			ItemStatus status = null;

			if (value != null) {
				SearchResultEntry obj = (SearchResultEntry)value;
				if (showStatus) {
					if (obj.getDTSObject() instanceof DTSConcept) {
						DTSConcept con = (DTSConcept)obj.getDTSObject();
						status = con.getStatus();
					} else if (obj.getDTSObject() instanceof Term) {
						Term term = (Term)obj.getDTSObject();
						status = term.getStatus();
					}

					// A status of null, or one not listed here, leaves the default colours and no
					// icon.
					if (status == ItemStatus.ACTIVE) {
						setIcon(activeIcon);
					} else if (status == ItemStatus.INACTIVE) {
						setForeground(isSelected ? Color.lightGray : Color.gray);
						setIcon(inactiveIcon);
					} else if (status == ItemStatus.DELETED) {
						setForeground(isSelected ? Color.lightGray : Color.gray);
						setIcon(deletedIcon);
					}
				} else {
					setIcon(null);
				}
				// The tooltip was fixed when the results were loaded, so turning tips on or off
				// affects it only after the next load.
				setToolTipText(obj.getToolTip());
			} else {
				setToolTipText("");
				setIcon(null);
			}
			return this;
		}
	}
	
	/**
	 * Data model for Search Results
	 *
	 */
	class ResultListModel implements ListModel<SearchResultEntry>{
		
		ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();
		
		public int getSize() {
			return resultList.size();
		}
		public SearchResultEntry getElementAt(int n) { 
			// Indexes past the end give null, and the renderer handles null.
			if (n >= getSize()) return null;
			return resultList.get(n);
		}
		public void addListDataListener(ListDataListener l) {
			listeners.add(l);
		}
		public void removeListDataListener(ListDataListener l) {
			listeners.remove(l);
		}
		public void fireContentsChanged() {
			for (ListDataListener l : listeners) {
				// Each registered listener receives a CONTENTS_CHANGED event that spans the whole
				// list.
				l.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, resultList.size()));
			}
		}
	}

	// scrolls the search result to the first item in the list
	private void scrollToTop() {
		// Asks any enclosing scroll pane to show the top-left pixel, which brings the first row
		// into view.
		scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
	
	/**
	 * The Popup menu displayed when an item is right-clicked.  This menu
	 * allows for the selection of a single click to modify the item, turns
	 * the search tips on or off and selects all items.
	 *   
	 */
	private class ResultsPopup extends JPopupMenu {
		private static final long serialVersionUID = 1L;
		
		JCheckBoxMenuItem clickItem;
		JCheckBoxMenuItem searchTipItem;
		JMenuItem selectAllItem;
		
		ResultsPopup() {
			clickItem = new JCheckBoxMenuItem(CLICK_TO_EDIT);
			clickItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The choice is stored and saved at once. A failed save is only printed, so
					// the new setting still applies for this session.
					apelConfig.storeProperty("searchClickToEdit", (clickItem.isSelected() ? TRUE : FALSE));
					try {
						apelConfig.saveProperties();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			add (clickItem);
			
			searchTipItem = new JCheckBoxMenuItem(SHOW_SEARCHTIP);
			searchTipItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					apelConfig.storeProperty("searchTip", (searchTipItem.isSelected() ? TRUE : FALSE));
					try {
						apelConfig.saveProperties();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Results are searched again only when tips are turned on, so that their
					// tooltips get built. Turning tips off keeps the existing tooltips until the
					// next load.
					if (isShowSearchTip()) {
						viewer.performSearch();
					}
				}
			});
			add(searchTipItem);
			
			selectAllItem = new JMenuItem(SELECT_ALL);
			selectAllItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// Selects rows 0 to size-1. The item is hidden when the list is empty, where
					// that range would end at -1.
					setSelectionInterval(0, getModel().getSize() - 1);
				}
			});
			add(selectAllItem);
		}
		
		boolean isOneClick() {
			return clickItem.isSelected();
		}
		
		void setClickToEdit(boolean b) {
			clickItem.setSelected(b);
		}
		
		boolean isShowSearchTip() {
			return searchTipItem.isSelected();
		}
		
		void setShowSearchTip(boolean b) {
			searchTipItem.setSelected(b);
		}
		
		public void show(Component comp, int x, int y)
		{
			// Checks the model each time the popup opens, so the item's visibility follows the
			// current results.
			selectAllItem.setVisible(getModel().getSize() > 0);
			super.show(comp, x, y);
		}
	}
	
	/**
	 * The inner class for the Mouse Listener
	 *   
	 */
	private class SearchMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent evt) {
			// getSelectedIndex gives the lowest selected row, and only that object is transferred,
			// and only while click-to-edit is on.
			if (evt.getClickCount() == 1 && popup.isOneClick()) {
				int idx = getSelectedIndex();
				if (idx >= 0) {
					transferObject(model.getElementAt(idx).getDTSObject());
				}
			}	
		}
		public void mousePressed(MouseEvent evt) {
			// Both press and release are checked, because Swing platforms differ on which mouse
			// event is the popup trigger.
			if (evt.isPopupTrigger()) {
				popup.show(SearchResultList.this, evt.getX(), evt.getY());
			}
		}
		public void mouseReleased(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				popup.show(SearchResultList.this, evt.getX(), evt.getY());
			}
		}
	}

	private void transferObject(DTSObject obj) {
		Transferable trans = null;
		if (obj instanceof DTSConcept) {
			trans = new ConceptTransferable((DTSConcept)obj);
		} else if (obj instanceof Term) {
			trans = new TermTransferable((Term)obj);
		}
		// Objects that are neither concepts nor terms, and viewers with no transfer target, send
		// nothing.
		if (trans == null || !viewer.hasTransferTarget()) return;
		moduleMgr.fireModuleEvent(new DTSEditorModuleEvent(moduleMgr.getComponentIID(viewer),
				moduleMgr.getTargetIID(viewer), DTSEditorModuleEventType.TRANSFER_EVENT, trans));
	}
	
	/**
	 * The inner class for the data transfer handler
	 *   
	 */
	class SearchResultHandler extends TransferHandler {
		private static final long serialVersionUID = 1L;
		/**
		 * Export only: canImport and importData always refuse, and exportDone does nothing, so a
		 * MOVE never removes rows from this list.
		 */
		public int getSourceActions(JComponent c) {
			return TransferHandler.COPY_OR_MOVE;
		}
		protected Transferable createTransferable(JComponent c) {
			JList<?> list = (JList<?>)c;
			Object[] values = list.getSelectedValues();
			if (values.length == 0) return null;
			// A single selection that is not a Term is cast to DTSConcept. Several selections are
			// placed in one DTSMultiTransferable, in selection order.
			if (values.length == 1) {
				DTSObject obj = ((SearchResultEntry)values[0]).getDTSObject();
				Transferable t;
				if (obj instanceof Term) {
					t = new TermTransferable((Term)obj);
				} else {
					t = new ConceptTransferable((DTSConcept)obj);
				}
				return t;
			} else {
				Vector<DTSObject> vec = new Vector<DTSObject>();
				for (int i = 0; i < values.length; i++) {
					vec.add(((SearchResultEntry)values[i]).getDTSObject());
				}
				return new DTSMultiTransferable(vec);
			}
		}
		public void exportDone(JComponent c, Transferable t, int action) {}
		public boolean canImport(JComponent comp, DataFlavor[] flavors) {	
			return false;
		}
		public boolean importData(JComponent comp, Transferable t) {
			return false;
		}
	}
}
