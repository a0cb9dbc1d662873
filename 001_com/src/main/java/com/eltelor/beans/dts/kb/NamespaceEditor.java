/*
 * Lists namespaces in a read-only four-column table, filtered by whatever the filter panel
 * currently selects, and keeps that table and the panel's choice lists current as namespaces and
 * property types change. When the filter panel fires, loadObjects calls filterNamespaces, which
 * picks a search by filter type, sorts the hits and hands them to the array overload of
 * loadObjects, which renders them through makeTableModel. Namespace events reload the table and
 * the extends list on the Swing event thread, and property-type events refresh the panel's
 * property lists. getObjectFilterPanel must run before any load or event, because those paths all
 * read filterPanel.
 */
package com.eltelor.beans.dts.kb;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.detailspanel.AbstractDetailsPanel;
import com.eltelor.beans.dts.detailspanel.NamespaceDetailsPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.NamespaceSearchOptions;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;
import com.eltelor.dts.client.namespace.VersionSearchOptions;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * An editor for namespaces
 * <p>
 */
public class NamespaceEditor extends AbstractObjectEditor
		implements NamespaceListener, KBTypeListener {
  /**
   * Header and message strings are read once from the shared resource bundle when the class loads,
   * not each time the editor is built.
   */
  private static String NAMESPACE =
    resourceBundle.getString("Common.Namespace");
  private static String TYPE =
    resourceBundle.getString("Common.Type");
  private static String EXTENDS=
    resourceBundle.getString("Namespace.Extends");
  private static String LOCAL=
    resourceBundle.getString("Common.Value.Local");
  private static String LOAD_ERROR =
    resourceBundle.getString("Namespace.Error.Load");
  private static String VALUE_ERROR =
    resourceBundle.getString("Namespace.Error.NoPattern");
  private static String TYPE_ERROR =
    resourceBundle.getString("Namespace.Error.NoType");
  private static String ERROR_TITLE =
      resourceBundle.getString("Namespace.Title.EditorError");
	
  // namespace types
  private static String THESAURUS_TYPE =
    resourceBundle.getString("Common.NamespaceType.Thesaurus");
  private static String CONNECTION_TYPE =
    resourceBundle.getString("Common.NamespaceType.Connection");
  private static String ONTYLOG_TYPE =
    resourceBundle.getString("Common.NamespaceType.Ontylog");
  private static String ONTYLOG_EXTENSION_TYPE = 
    resourceBundle.getString("Common.NamespaceType.OntylogExtension"); 
  
  /**
   * Set only by getObjectFilterPanel; filterNamespaces and both event callbacks dereference it
   * without a check, so they rely on the panel already existing.
   */
  private NamespaceFilterPanel filterPanel;

  transient protected NamespaceListener namespaceListener = null;
  
  public NamespaceEditor(DTSEditorModuleMgr moduleMgr, 
		  boolean isFloating) {
	  super (moduleMgr, isFloating);
  }
  
  protected String getErrorTitle() {
	  return ERROR_TITLE;
  }

  /**
   * A null result means filterNamespaces has already shown an input error, so the current rows
   * stay as they are. An empty array, including the one returned after a failed query, is still
   * loaded.
   */
  protected void loadObjects() {
	  Namespace[] spaces=filterNamespaces();
		  if(spaces != null) {
			  loadObjects(spaces);
		  }
  }

  /**
   * Each call builds a new panel and replaces the field. The panel's action listener reruns the
   * whole filter and reload.
   */
  protected JComponent getObjectFilterPanel() {
    filterPanel=new NamespaceFilterPanel(this);
    filterPanel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        loadObjects(); 
      } 
    }); 
    return filterPanel; 
  } 

  protected AbstractDetailsPanel getDetailPanel(boolean isFloating) {
      return new NamespaceDetailsPanel(moduleMgr, false, isFloating);
  }


  /**
   * Builds one row per object, and each object must be a Namespace. Column 0 holds a
   * NamespaceEntry wrapper rather than the bare namespace, which is why isSelectedObject unwraps
   * its argument.
   */
  protected TableModel makeTableModel(Object[] objects) {
    String[] colNames = new String[] { NAMESPACE, TYPE, LOCAL, EXTENDS};
    TableModel tableModel = new NamespaceTableModel(colNames, objects.length);

    for (int j = 0; j < objects.length; ++j) {
      Namespace space = (Namespace) objects[j];
      tableModel.setValueAt(new NamespaceEntry(space), j, 0);
      tableModel.setValueAt(getNameForType(space.getNamespaceType()), j, 1);
      tableModel.setValueAt(new Boolean(space.isLocal()), j, 2);
      // An id of -1 marks a namespace that extends nothing. If the id is set but no namespace is
      // found for it, the extends cell stays empty too.
      int lnsId=space.getLinkedNamespaceId();
      if(lnsId != -1) {
        Namespace lns = NamespaceManager.findNamespaceById(lnsId);
        if(lns != null) {
          tableModel.setValueAt(lns.getName(),j, 3);
        }
      } 
    } 

    return tableModel;
  }
  
  
  /**
   * The arrays match the four columns built in makeTableModel. Type (100) and local (40) have
   * equal min and max, so they cannot be resized. Name may range from 200 to 600 and extends from
   * 100 to 600.
   */
  protected void setTableColumnWidths() {
      int[] minColWids = {200, 100, 40, 100};
      int[] maxColWids = {600, 100, 40, 600};
      TableColumnModel cm = getObjectTable().getColumnModel();
      for (int i=0; i < minColWids.length; i++) {
	  cm.getColumn(i).setMinWidth(minColWids[i]);
	  cm.getColumn(i).setMaxWidth(maxColWids[i]);
      }
  }
  
  /**
   * Takes either a table cell value or a Namespace, and matches by id rather than by reference. A
   * freshly reloaded copy of the selected namespace therefore still counts as selected. With no
   * selection the answer is false.
   */
  protected boolean isSelectedObject(Object object) {
    if (object instanceof NamespaceEntry)
      object = ((NamespaceEntry)object).getNamespace();
    return (selectedObject == null) ? 
        false :
        ((Namespace)object).getId() == ((Namespace)selectedObject).getId();
  } 

  // Returns a list of all namespaces that match the filter criteria
  private Namespace[] filterNamespaces() {
    // Starts empty so that a filter type with no matching case still yields an empty, sortable
    // array.
    Namespace[] spaces = new Namespace[0];
    NamespaceFilterPanel.Type type=filterPanel.getFilterType();
    Object obj=filterPanel.getFilterObject();
    try {
      // Missing input shows a message and returns null, telling the caller not to reload. Query
      // failures fall through to the catch, which returns an empty array.
      switch (type) {
        case ALL_TYPE:
          LoggerForListeners.get().debug("Getting all namespaces");
	  spaces = NamespaceManager.getInstance().getNamespaces();
          break;
        case NAME_TYPE: {
          LoggerForListeners.get().debug("Getting namespaces for pattern");
          String nsName=(String)obj;
          // The empty check here also guarantees getStringMatcher never returns null for this
          // call.
          if(nsName.equals("")) {
            showErrorMessage(VALUE_ERROR);
            return null;
          }
	  // Name filtering runs locally over the full namespace list, and each test is
	  // case-insensitive because of the matcher.
	  spaces = NamespaceManager.getInstance().getNamespaces();
          ArrayList<Namespace> spaceList=new ArrayList<Namespace>();
           StringMatcher matcher=getStringMatcher(nsName); 
	  for (Namespace space : spaces) {
            if(matcher.matches(space.getName())) {
              spaceList.add(space);
            } 
          } 
	  spaces = spaceList.toArray(new Namespace[0]);
          break;
        }
        case EXTENDS_TYPE: {
          if(obj == null) {
            showErrorMessage(TYPE_ERROR);
            return null;
          } 
          // Keeps only namespaces whose linked id equals the chosen namespace's id. These are
          // direct extensions only; the chain is not followed further.
          int nsid=((Namespace) obj).getId();
	  spaces = NamespaceManager.getInstance().getNamespaces();
          ArrayList<Namespace> spaceList=new ArrayList<Namespace>();
	  for (Namespace space : spaces) {
            if(space.getLinkedNamespaceId()  == nsid) {
              spaceList.add(space);
            }
          } 
	  spaces = spaceList.toArray(new Namespace[0]);
          break;
        }
        case PROP_TYPE: {
          String value=filterPanel.getFilterValue();
          if(obj == null) {
            showErrorMessage(TYPE_ERROR);
            return null;
          } 
          if(value.equals("")) {
            showErrorMessage(VALUE_ERROR);
            return null;
          } 
          // The server-side search uses Integer.MAX_VALUE as its limit and requests no attributes.
          // obj is the chosen property type name.
          NamespaceSearchOptions sopts=new NamespaceSearchOptions(Integer.MAX_VALUE, NamespaceAttributeSetDescriptor.NO_ATTRIBUTES); 
          spaces=DTSAppManager.getQuery().getNamespaceQuery().findNamespacesWithPropertyMatching((String)obj, value, sopts);
          break;
        }
        case VER_TYPE: {
          String v=filterPanel.getFilterValue();
          if(obj == null) {
            showErrorMessage(TYPE_ERROR);
            return null;
          } 
          if(v.equals("")) {
            showErrorMessage(VALUE_ERROR);
            return null;
          } 
          VersionSearchOptions vopts=new VersionSearchOptions(Integer.MAX_VALUE, VersionAttributeSetDescriptor.NO_ATTRIBUTES);
          // Each matching version maps to its namespace through the content id, and idList makes
          // sure each namespace is fetched once. For example, versions with content ids 5, 7, 5
          // produce namespaces 5 and 7, in first-seen order until the sort below.
          ContentVersion[] versions = DTSAppManager.getQuery().getNamespaceQuery().findVersionsWithPropertyMatching((String)obj, v, vopts);
          ArrayList<Namespace> namespaceList=new ArrayList<Namespace>();
          ArrayList<Integer> idList=new ArrayList<Integer>();
          for(ContentVersion version: versions) {
            int nsid=version.getContentId();
            if(!idList.contains(nsid)) {
              namespaceList.add(DTSAppManager.getQuery().getNamespaceQuery().findNamespaceById(nsid, NamespaceAttributeSetDescriptor.NO_ATTRIBUTES));
              idList.add(new Integer(nsid));
            } 
          } 
          spaces=namespaceList.toArray(new Namespace[0]);
          break; 
        }
      } 
      // The sort runs on the result of every branch that gets this far.
      Sorter.sort(spaces);
      LoggerForListeners.get().debug("Got namespaces");
      return spaces;
    } catch (Exception e) {
      BeanContext.handleException(LOAD_ERROR, e);
      return new Namespace[0];
    } 
  } 

  class NamespaceTableModel extends DefaultTableModel {
    /**
     * Order must follow colNames in makeTableModel. Declaring Boolean for the local column lets a
     * JTable draw it with the standard checkbox renderer.
     */
    private Class[] classes = new Class[] { String.class, String.class, 
					    Boolean.class, String.class};

    public NamespaceTableModel(String[] columnNames, int rowCount) {
      super(columnNames, rowCount);
    }

    public Class getColumnClass(int colIndex) {
      return classes[colIndex];
    }

    /**
     * Cells can never be edited, whatever row or column.
     */
    public boolean isCellEditable(int row, int col) {
      return false;
    }
  }

  /**
   * Converts the enum to its bundle label. Any type other than these four gives null, which leaves
   * the type cell empty.
   */
  private String getNameForType(NamespaceType type) {
    switch(type){
      case THESAURUS:
        return THESAURUS_TYPE;
      case CONNECTION:
        return CONNECTION_TYPE;
      case ONTYLOG:
        return ONTYLOG_TYPE;
      case ONTYLOG_EXTENSION:
        return ONTYLOG_EXTENSION_TYPE;
    }
    return null;
  }

  /**
   * Only runs of '*' at the start or end act as wildcards; a '*' in the middle is literal, so
   * "a*b" needs an exact match. For example, "***" gives AnyMatcher, "**abc" gives EndsWith "abc",
   * "ab**" scans j from 3 down to 1 and gives StartsWith "ab", and "*abc*" gives Contains "abc".
   */
  private StringMatcher getStringMatcher(String pattern) {
    if(pattern.equals("")) {
      return null;
    } 
    if(pattern.charAt(0) == '*') {
      int i=0;
      do {
        i++;
      } 
      while(i < pattern.length() && pattern.charAt(i) == '*');
      if(i == pattern.length()) {
        return new AnyMatcher();
      } 
      else if(pattern.charAt(pattern.length() - 1) == '*') {
        int j=pattern.length() - 1;
        do {
          j--;
        } 
        while(pattern.charAt(j) == '*');
        return new ContainsMatcher(pattern.substring(i, j + 1));
      } 
      else {
        return new EndsWithMatcher(pattern.substring(i, pattern.length()));
      } 
    } 
    else if(pattern.charAt(pattern.length() - 1) == '*') {
      int j=pattern.length() - 1;
      do {
        j--;
      } 
      while(pattern.charAt(j) == '*');
      return new StartsWithMatcher(pattern.substring(0, j + 1));
    }
    else {
      return new EqualsMatcher(pattern);
    } 
  } 
  
  /**
   * The pattern is lowercased once here, and each subclass lowercases the candidate before
   * comparing, so all name matching ignores case. The base matches method matches nothing.
   */
  abstract class StringMatcher {
    protected String pattern;
    StringMatcher(String pat) {
      pattern= pat.toLowerCase();
    } 
    boolean matches(String str) { return false; } 
  } 

  private class AnyMatcher extends StringMatcher {
    AnyMatcher() {
      super("");
    } 
    boolean matches(String str) { return true; } 
  } 

  private class EqualsMatcher extends StringMatcher {
    EqualsMatcher(String pat) { super(pat);} 
    boolean matches(String str) { 
      return str.toLowerCase().equals(pattern); 
     }
  } 

  private class StartsWithMatcher extends StringMatcher {
    StartsWithMatcher(String pat) { super(pat);} 
    boolean matches(String str) { 
	return str.toLowerCase().startsWith(pattern); 
    }
  } 

  private class EndsWithMatcher extends StringMatcher {
    EndsWithMatcher(String pat) { super(pat);} 
    boolean matches(String str) { 
	return str.toLowerCase().endsWith(pattern); 
    }
  } 

  private class ContainsMatcher extends StringMatcher {
    ContainsMatcher(String pat) { super(pat);} 
    boolean matches(String str) { 
	return str.toLowerCase().indexOf(pattern) >= 0; 
    }
  } 

  /**
   * Registers this editor with the shared namespace query and concept query. removeListeners
   * undoes exactly these registrations and should be paired with this call. The detail panel is
   * forwarded only when it exists.
   */
  protected void addListeners() {
    DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
    DTSAppManager.getDtsQuery().getDTSConceptQuery().addKBTypeListener(this);
    if (detailPanel != null) {
      detailPanel.addListeners();
    }
  }

  protected void removeListeners() {
    DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
    DTSAppManager.getDtsQuery().getDTSConceptQuery().removeKBTypeListener(this);
    if (detailPanel != null) {
	detailPanel.removeListeners();
    }
  }

  /**
   * The event may arrive off the Swing thread, so all table and panel work is moved onto it with
   * invokeLater. Event types other than the three tested here are ignored.
   */
  public void namespaceActionOccurred(final NamespaceEvent ne) {
    LoggerForListeners.get().debug("Creating thread for namespace event");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        LoggerForListeners.get().debug("RUNNING NAMESPACE ACTION OCCURED THREAD");
        int type=ne.getEventType();
        // every namespace change reloads the table and the extends list
        if(type == NamespaceEvent.MODIFY) {
          loadObjects();
          // Runs after the reload so the extends choices include new namespaces and drop deleted
          // ones.
          filterPanel.loadExtends();
        } else if(type == NamespaceEvent.NEW) {
          loadObjects();
          filterPanel.loadExtends();
        } else if(type == NamespaceEvent.DELETE) {
          loadObjects();
          filterPanel.loadExtends();
        } 
      } 
    }); 
  } 

  /**
   * Runs on the caller's thread, unlike the namespace callback. Both the old and new property type
   * are checked, so creation (no old type), deletion (no new type) and a change of what the type
   * attaches to all trigger a refresh. A type moved from NAMESPACE to VERSION reloads both lists.
   */
  public void kbtypeActionOccurred(KBTypeEvent event) {
    if(event.getKBType() == KBTypeEvent.PROPERTY) {
      DTSPropertyType oldType=(DTSPropertyType)event.getOldKBTypeObject();
      DTSPropertyType newType=(DTSPropertyType)event.getNewKBTypeObject();
      if( (oldType != null && (oldType.getAttachesTo() == ModifiesItemType.NAMESPACE)) ||
          (newType != null && (newType.getAttachesTo() == ModifiesItemType.NAMESPACE))) {
        filterPanel.loadProperties();
      } 
      if( (oldType != null && (oldType.getAttachesTo() == ModifiesItemType.VERSION)) ||
          (newType != null && (newType.getAttachesTo() == ModifiesItemType.VERSION))) {
        filterPanel.loadVersionProperties();
      } 
    } 
  }
}
