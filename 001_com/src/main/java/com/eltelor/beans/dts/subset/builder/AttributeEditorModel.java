/*
 * Backs an editor for one attribute filter in a subset definition, as either an SEAttributeFilter
 * or an SEAttributeExcludeFilter. The constructor loads any existing filter into editable fields
 * through setOldFilter. getNamespaceEntries(types) fills attribMap so that getAttributes can serve
 * each namespace's sorted attribute list. buildNewItem turns the fields back into a filter, and
 * isModified compares that result with the old one. Subclasses supply the attribute kind, labels
 * and default operator, and override the option hooks that decide which fields are copied.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEFilterOperator;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TItemStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

/**
 * Subclasses must not rely on their own fields in getDefaultOperator or showTargetNamespaceOption.
 * The superclass constructor calls both before those fields are initialised.
 */
public abstract class AttributeEditorModel {

  /**
   * The bundle is loaded and the three messages are resolved when the class initialises. A missing
   * bundle or key therefore fails class loading, not a later call.
   */
  protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
  private static final String ATTRIBUTE_ERROR = resourceBundle.getString("Subset.Error.Attribute");
  private static final String NAMESPACE_ERROR = resourceBundle.getString("Namespace.Error.Load");
  private static final String NO_NAMESPACES_ERROR = resourceBundle.getString("Subset.Error.Namespaces");
  
  /**
   * Maps a namespace id to the attribute objects offered for it. When the editor's namespace id is
   * negative, that negative id also keys a set of name-only placeholder objects. Entries are only
   * added, never removed, so they build up over repeated calls.
   */
  private HashMap<Integer, HashSet<DTSObject>> attribMap = new HashMap<Integer, HashSet<DTSObject>>();

  private TItemStatus status;
  private TItemStatus targetStatus;
  /**
   * The value decides which namespaces getNamespaceEntries considers: a positive id means that one
   * namespace, 0 means the subset's namespaces, and a negative id means all namespaces.
   */
  private int namespaceId = -1;
  private TItemStatus parentStatus;
  private int toNamespaceId = -1;
  private DTSObject attribute;
  private SEFilterOperator operator;
  private String value;
  private Object oldFilter;
  private Object newFilter;
  /**
   * Fixed by the constructor, and it picks which filter class buildFilter creates.
   */
  private boolean isExclude;
  protected EditorSettings settings;

  /**
   * settings is assigned first, so subclass hooks called from setOldFilter can read it.
   * namespaceId and parentStatus are assigned after setOldFilter, so those hooks still see -1 and
   * null.
   */
  public AttributeEditorModel(Object filter, int namespaceId, TItemStatus parentStatus, boolean exclude, EditorSettings settings) throws DTSValidationException {

    this.settings = settings;
    setOldFilter(filter);
    this.namespaceId = namespaceId;
    this.parentStatus = parentStatus;
    isExclude = exclude;
  }

  public abstract SESearchAttribute getAttributeType();

  public abstract String getEditorTitle();

  public abstract SEFilterOperator getDefaultOperator();

  public boolean showNamespaceOption() {
    return false;
  }

  /**
   * When true, setOldFilter copies the old filter's target status and value namespace id, and
   * buildFilter writes toNamespaceId into the new filter. When false, the new filter's value
   * namespace id is 0.
   */
  public boolean showTargetNamespaceOption() {
    return false;
  }

  public boolean enableOperator() {
    return true;
  }

  public NamespaceEntry[] getNamespaceEntries() throws DTSValidationException {
    return new NamespaceEntry[0];
  }

  public abstract String getAttributeLabel();

  /**
   * A null operator also counts as needing a value, because only NONE exempts it.
   */
  public boolean isValueRequired() {
    return operator != SEFilterOperator.NONE;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public SEFilterOperator getOperator() {
    return operator;
  }

  public void setOperator(SEFilterOperator operator) {
    this.operator = operator;
  }

  public DTSObject getAttribute() {
    return attribute;
  }

  public void setAttribute(DTSObject attribute) {
    this.attribute = attribute;
  }

  public int getNamespaceId() {
    return namespaceId;
  }

  protected void setNamespaceId(int namespaceId) {
    this.namespaceId = namespaceId;
  }

  public int getToNamespaceId() {
    return toNamespaceId;
  }

  protected void setToNamespaceId(int namespaceId) {
    this.toNamespaceId = namespaceId;
  }

  
  public TItemStatus getParentStatus() {
    return parentStatus;
  }

  public TItemStatus getStatus() {
    return status;
  }

  protected void setStatus(TItemStatus status) {
    this.status = status;
  }

  public TItemStatus getTargetStatus() {
    return targetStatus;
  }

  protected void setTargetStatus(TItemStatus status) {
    this.targetStatus = status;
  }

  public Object getOldFilter() {
    return oldFilter;
  }

  /**
   * Chooses the namespace ids to accept from namespaceId, then files each type under its own
   * namespace id in attribMap if that id is accepted or at or above the local threshold. It
   * returns, in sorted order, the known namespaces that now have attributes. With a negative
   * namespaceId it also files a name-only placeholder under that id and puts ALL_ENTRY at the
   * front.
   */
  protected NamespaceEntry[] getNamespaceEntries(DTSObject[] types) throws DTSValidationException {


    HashSet<Integer> idset = new HashSet<Integer>();
    int filterid = getNamespaceId();

    try {
      if(filterid > 0) {
	idset.add(filterid);
        // Only the first type is checked, so the whole array is treated as Kinds or not. For
        // Kinds, an ONTYLOG_EXTENSION namespace also accepts its linked namespace.
        if((types.length > 0) && (types[0] instanceof Kind)) {
	  Namespace space = NamespaceManager.findNamespaceById(filterid);
	  if(space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION)
	    idset.add(space.getLinkedNamespaceId());
	}
    } else if(filterid == 0) {
       idset = getSubsetNamespaceIds();
     } else 
       idset = getAllNamespaceIds();
        

    for (int i = 0; i < types.length; i++) {
      DTSObject type = types[i];
      int typeNsId = type.getNamespaceId();
      if (idset.contains(typeNsId) ||
	  typeNsId >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD) {
       addAttribute(typeNsId, type);
       // Example: with namespaceId -1 and a type named X in namespace 5, X goes under key 5 and a
       // placeholder named X goes under key -1.
       if(filterid < 0)
	 addAttribute(filterid, makeDummyObject(type.getName()));
      }
  }

      // Only namespaces that NamespaceManager returns can appear in the list. Local-threshold
      // types outside that list are stored but never offered.
      Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
      ArrayList<NamespaceEntry> nsList = new ArrayList<NamespaceEntry>();
      for (int i = 0; i < spaces.length; i++) {
        Namespace ns = spaces[i];
	HashSet<DTSObject> al = attribMap.get(ns.getId());
	if(al != null)
	  nsList.add(new NamespaceEntry(ns.getId()));
      }
      Collections.sort(nsList);
      if(filterid < 0 && attribMap.get(filterid) != null)
        nsList.add(0, NamespaceEntry.ALL_ENTRY);
      return nsList.toArray(new NamespaceEntry[0]);
    } catch (DTSException e) {
	Categories.uiModel().error("Server Error: Unable to get Namespace List", e);
	throw new DTSValidationException(NAMESPACE_ERROR);
    }
  }

  private void addAttribute(int nsid, DTSObject obj) {
    HashSet<DTSObject> al = attribMap.get(nsid);
    if(al == null) {
      al = new HashSet<DTSObject>();
      attribMap.put(nsid, al);
    }
    al.add(obj);
  }


  /**
   * Apart from null, ns must have an attribMap entry, as the entries from getNamespaceEntries do;
   * otherwise typeList is null. Names are sorted ignoring case, so "abc" comes before "Abd".
   */
  public DTSObject[] getAttributes(NamespaceEntry ns) {
    if(ns == null)
	return new DTSObject[0];

    HashSet<DTSObject> typeList = attribMap.get(new Integer(ns.getNamespace().getId()));

    DTSObject[] attribs = typeList.toArray(new DTSObject[0]);

    Arrays.sort(attribs, new Comparator<DTSObject>() {
      public int compare(DTSObject o1, DTSObject o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    });
    return attribs;
  }

  /**
   * Offers every known namespace as a target, sorted, with ALL_ENTRY first when the editor's
   * namespace id is negative. An empty namespace list is reported with the no-namespaces message.
   */
  public NamespaceEntry[] getToNamespaceEntries() throws DTSValidationException {
    try {
	
	Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
	ArrayList<NamespaceEntry> nsList = new ArrayList<NamespaceEntry>();

        for (int i = 0; i < spaces.length; i++) {
	  Namespace ns = spaces[i];
	  nsList.add(new NamespaceEntry(ns.getId()));
	}

	if(nsList.size() == 0)
	  throw new DTSValidationException(NO_NAMESPACES_ERROR);

	Collections.sort(nsList);

	if(getNamespaceId() < 0)
	  nsList.add(0, NamespaceEntry.ALL_ENTRY);

	return nsList.toArray(new NamespaceEntry[0]);
    } catch (DTSException e) {
	Categories.uiModel().error("Server Error: Unable to get Namespace List", e);
	throw new DTSValidationException(NAMESPACE_ERROR);
   }
  }


  /**
   * Used when namespaceId is 0. It matches getAllNamespaceIds until a subclass narrows it.
   */
  protected HashSet<Integer> getSubsetNamespaceIds() throws DTSException {
      return getAllNamespaceIds();
  }

  protected HashSet<Integer> getAllNamespaceIds() throws DTSException {
      HashSet<Integer> idset = new HashSet<Integer>();
      Namespace[] spaces = NamespaceManager.getInstance().getNamespaces();
      for(Namespace space: spaces)
	 idset.add(space.getId());
      return idset;
  }

  /**
   * Climbs from node through its parents to the nearest filter that is a subset or namespace
   * filter and prints its id. For a subset, it also prints the namespace ids fetched from the
   * server. The loop ends only when such a filter is found, so some ancestor must hold one.
   */
  private  void findObjectNamespaceIds(AbstractFilterNode node) {
	while(true) {
	Object filter = node.getNewFilter();
	if(filter instanceof SESubsetFilter) {
		int id = ((SESubsetFilter)filter).getSubsetId();
		System.out.println("subset id=" + id);
		 try  {
		 int[] ids = DTSAppManager.getDtsQuery().getSubsetQuery().fetchNamespaces(id);
		 for(int n = 0; n < ids.length; n++)
		   System.out.println("   nsid=" + ids[n]);
		} catch(Exception e) { e.printStackTrace(); }
		return;
	} else if(filter instanceof SENamespaceFilter) {
		int id = ((SENamespaceFilter)filter).getNamespaceId();
		System.out.println("namespace id=" + id);
		return;	
	}
	 node = (AbstractFilterNode)node.getParent();
       }
 }

  /**
   * Without an old filter, the status and target status start ACTIVE with the default operator,
   * and the attribute and value stay null. Any non-null filter that is not an SEAttributeFilter is
   * cast to SEAttributeExcludeFilter. The target fields keep their defaults unless the target
   * option is shown.
   */
  protected void setOldFilter(Object oldFilter) throws DTSValidationException {
    if (oldFilter == null) {
      setStatus(TItemStatus.ACTIVE);
      setTargetStatus(TItemStatus.ACTIVE);
      setOperator(getDefaultOperator());
    } else {
      this.oldFilter = oldFilter;
      // This may query the server and throw DTSValidationException, which propagates out of the
      // constructor.
      setAttribute(makeDTSObject(oldFilter));
      if (oldFilter instanceof SEAttributeFilter) {
        setStatus(((SEAttributeFilter) oldFilter).getStatus());
        setOperator(((SEAttributeFilter) oldFilter).getOperator());
        setValue(((SEAttributeFilter) oldFilter).getValue());
        if (showTargetNamespaceOption()) {
          setTargetStatus(((SEAttributeFilter) oldFilter).getValueStatus());
          setToNamespaceId(((SEAttributeFilter) oldFilter).getValueNamespaceId());
        }
      } else {
        setStatus(((SEAttributeExcludeFilter) oldFilter).getStatus());
        setOperator(((SEAttributeExcludeFilter) oldFilter).getOperator());
        setValue(((SEAttributeExcludeFilter) oldFilter).getValue());
        if (showTargetNamespaceOption()) {
          setTargetStatus(((SEAttributeExcludeFilter) oldFilter).getValueStatus());
          setToNamespaceId(((SEAttributeExcludeFilter) oldFilter).getValueNamespaceId());
        }
      }
    }
  }

  public Object getNewFilter() {
    return newFilter;
  }

  protected void setNewFilter(Object newFilter) {
    this.newFilter = newFilter;
  }

  /**
   * When buildFilter returns null, the previous new filter is kept. Before the first successful
   * build that is null.
   */
  protected void buildNewItem() {
    Object filter = buildFilter(getAttributeType(), getAttribute());
    if (filter != null)
      setNewFilter(filter);
  }

  protected Object buildFilter(SESearchAttribute type, DTSObject obj) {
    String value = getValue();
    // Example: with operator EQUALS and value "  ", the trimmed length is 0, so no filter is
    // built.
    if ((isValueRequired()) && ((value == null) || (value.trim().length() == 0))) {
      return null;
    }

    int num = 0;
    if (showTargetNamespaceOption())
      num = getToNamespaceId();
    Object filter;

    SEKbType kbtype = null;
    if(obj != null) {
      kbtype = new SEKbType();
      // Non-positive namespace ids, such as placeholders or 0, are stored as -1 with no namespace
      // name.
      if(obj.getNamespaceId() <= 0) {
        kbtype.setNamespaceId(-1);
      } else {
	kbtype.setNamespaceId(obj.getNamespaceId());
	kbtype.setNamespaceName(NamespaceManager.findNamespaceById(obj.getNamespaceId()).getName());
      }
      kbtype.setId(obj.getId());
      kbtype.setName(obj.getName());
    }

    if (!isExclude) {
      filter = new SEAttributeFilter();
      ((SEAttributeFilter) filter).setStatus(this.status);
      ((SEAttributeFilter) filter).setValue(value);
      // Both 0 (subset) and negative (all) editor namespaces are written as -1 with an empty name,
      // so the two cannot be told apart in the saved filter.
      if(getNamespaceId() <= 0) {
        ((SEAttributeFilter) filter).setNamespaceId(-1);
        ((SEAttributeFilter) filter).setNamespaceName("");
      } else {
        ((SEAttributeFilter) filter).setNamespaceId(getNamespaceId());
        ((SEAttributeFilter) filter).setNamespaceName(NamespaceManager.findNamespaceById(getNamespaceId()).getName());
      }
      ((SEAttributeFilter) filter).setAttribute(type);
      ((SEAttributeFilter) filter).setType(kbtype);
      ((SEAttributeFilter) filter).setOperator(getOperator());
      ((SEAttributeFilter) filter).setValueStatus(getTargetStatus());
      ((SEAttributeFilter) filter).setValueNamespaceId(new Integer(num));
      // The value namespace name is set only when num matches a known namespace. With the target
      // option hidden, num is 0.
      Namespace space = NamespaceManager.findNamespaceById(num);
      if(space != null)
         ((SEAttributeFilter) filter).setValueNamespaceName(NamespaceManager.findNamespaceById(num).getName());
    } else {
      // Same fields as the include branch, written to the exclude filter class.
      filter = new SEAttributeExcludeFilter();
      ((SEAttributeExcludeFilter) filter).setStatus(this.status);
      ((SEAttributeExcludeFilter) filter).setValue(value);
      if(getNamespaceId() <= 0) {
        ((SEAttributeExcludeFilter) filter).setNamespaceId(-1);
        ((SEAttributeExcludeFilter) filter).setNamespaceName("");
      } else {
        ((SEAttributeExcludeFilter) filter).setNamespaceId(getNamespaceId());
        ((SEAttributeExcludeFilter) filter).setNamespaceName(NamespaceManager.findNamespaceById(getNamespaceId()).getName());
      }
      ((SEAttributeExcludeFilter) filter).setAttribute(type);
      ((SEAttributeExcludeFilter) filter).setType(kbtype);
      ((SEAttributeExcludeFilter) filter).setOperator(getOperator());
      ((SEAttributeExcludeFilter) filter).setValueStatus(getTargetStatus());
      ((SEAttributeExcludeFilter) filter).setValueNamespaceId(new Integer(num));
      Namespace space = NamespaceManager.findNamespaceById(num);
      if(space != null)
          ((SEAttributeExcludeFilter) filter).setValueNamespaceName(space.getName());
    }

    return filter;
  }

  /**
   * Rebuilds the attribute object that a saved filter refers to. Concept-name attributes have no
   * object and give null. A negative namespace id yields a name-only placeholder, and other ids
   * are looked up on the server by id or, for kinds, by name. Any failure, including a null
   * attribute in the switch, becomes a DTSValidationException with the attribute message.
   */
  public static DTSObject makeDTSObject(Object filter)
    throws DTSValidationException
  {
    SEKbType type;
    SESearchAttribute attr;
    if (filter instanceof SEAttributeFilter)
    {
      type = ((SEAttributeFilter)filter).getType();
      attr = ((SEAttributeFilter)filter).getAttribute();
    } else {
      type = ((SEAttributeExcludeFilter)filter).getType();
      attr = ((SEAttributeExcludeFilter)filter).getAttribute();
    }
    try
    {
      switch (attr) {
      case CONCEPT_NAME:
      case CONCEPT_NAME_OR_SYNONYM:
        return null;

      case ASSOCIATION:
      {
        if(type.getNamespaceId() < 0) {
	    DTSObject obj = makeDummyObject(type.getName());
	    return obj;
	}
        DTSObject obj = DTSAppManager.getDtsQuery().getAssociationQuery().findAssociationTypeById(type.getId(), type.getNamespaceId());
        return obj;
      }

      case KIND:
      {
        if (type.getName().equals(Kind.NO_KIND.getName()))
        {
          Kind kind = Kind.NO_KIND;
        }

        DTSObject obj;
        if(type.getNamespaceId() < 0) {
	    obj = makeDummyObject(type.getName());
	} else 
           obj = DTSAppManager.getDtsQuery().getOntylogConceptQuery().findKindByName(type.getName(), type.getNamespaceId());
        return obj;
      }

      case PROPERTY:
      {
        if(type.getNamespaceId() < 0) {
	    DTSObject obj1 = makeDummyObject(type.getName());
	    return obj1;
	}
        DTSObject obj1 = DTSAppManager.getDtsQuery().getSearchQuery().findPropertyTypeById(type.getId(), type.getNamespaceId());
        return obj1;
      }

      // Synonym types are looked up with the association query, the same as associations.
      case SYNONYM:
      {
        if(type.getNamespaceId() < 0) {
	    DTSObject obj1 = makeDummyObject(type.getName());
	    return obj1;
	}
        DTSObject obj2 = DTSAppManager.getDtsQuery().getAssociationQuery().findAssociationTypeById(type.getId(), type.getNamespaceId());
        return obj2;
      }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new DTSValidationException(ATTRIBUTE_ERROR);
    }

    // Reached for attribute kinds that the switch does not list.
    return null;
  }
  
  /**
   * Carries only the name, for entries not tied to a real namespace. The same name can appear in
   * the placeholder set once for each namespace that defines it.
   */
  private static DTSObject makeDummyObject(String name) {
    return new DTSPropertyType(name, -1, null, null, false);
  }

  /**
   * With no old filter the item is new and counts as modified. Otherwise the old and built filters
   * are compared field by field, so the new filter must have been built first. Enum fields are
   * compared by identity, the type and value with null-safe equals, and the statuses after mapping
   * through Status.getStatus.
   */
  public boolean isModified() {
    Object filter = null;
    filter = getOldFilter();
    if (filter == null) {
      return true;
    }

    int oldValueId = -1;
    TItemStatus oldStatus;
    SESearchAttribute oldAttribute;
    SEKbType oldType;
    SEFilterOperator oldOp;
    String oldValue;
    TItemStatus oldTargetStatus;
    if ((filter instanceof SEAttributeFilter)) {
      oldStatus = ((SEAttributeFilter)filter).getStatus();
      oldAttribute = ((SEAttributeFilter)filter).getAttribute();
      oldType = ((SEAttributeFilter)filter).getType();
      oldOp = ((SEAttributeFilter)filter).getOperator();
      oldValue = ((SEAttributeFilter)filter).getValue();
      Integer num = ((SEAttributeFilter)filter).getValueNamespaceId();
      // A missing value namespace id is read as -1, so null and -1 compare equal.
      oldValueId = num == null ? -1 : num.intValue();
      oldTargetStatus = ((SEAttributeFilter)filter).getValueStatus();
    } else {
      oldStatus = ((SEAttributeExcludeFilter)filter).getStatus();
      oldAttribute = ((SEAttributeExcludeFilter)filter).getAttribute();
      oldType = ((SEAttributeExcludeFilter)filter).getType();
      oldOp = ((SEAttributeExcludeFilter)filter).getOperator();
      oldValue = ((SEAttributeExcludeFilter)filter).getValue();
      Integer num = ((SEAttributeExcludeFilter)filter).getValueNamespaceId();
      oldValueId = num == null ? -1 : num.intValue();
      oldTargetStatus = ((SEAttributeExcludeFilter)filter).getValueStatus();
    }

    filter = getNewFilter();
    TItemStatus newStatus;
    SESearchAttribute newAttribute;
    SEKbType newType;
    SEFilterOperator newOp;
    String newValue;
    int newValueId;
    TItemStatus newTargetStatus;
    if ((filter instanceof SEAttributeFilter)) {
      newStatus = ((SEAttributeFilter)filter).getStatus();
      newAttribute = ((SEAttributeFilter)filter).getAttribute();
      newType = ((SEAttributeFilter)filter).getType();
      newOp = ((SEAttributeFilter)filter).getOperator();
      newValue = ((SEAttributeFilter)filter).getValue();
      Integer num = ((SEAttributeFilter)filter).getValueNamespaceId();
      newValueId = num == null ? -1 : num.intValue();
      newTargetStatus = ((SEAttributeFilter)filter).getValueStatus();
    } else {
      newStatus = ((SEAttributeExcludeFilter)filter).getStatus();
      newAttribute = ((SEAttributeExcludeFilter)filter).getAttribute();
      newType = ((SEAttributeExcludeFilter)filter).getType();
      newOp = ((SEAttributeExcludeFilter)filter).getOperator();
      newValue = ((SEAttributeExcludeFilter)filter).getValue();
      Integer num = ((SEAttributeExcludeFilter)filter).getValueNamespaceId();
      newValueId = num == null ? -1 : num.intValue();
      newTargetStatus = ((SEAttributeExcludeFilter)filter).getValueStatus();
    }

    if (oldAttribute != newAttribute) {
      return true;
    }
    // concept name filters carry no type, and filters without a required value may carry no value
    if (oldType == null ? newType != null : !oldType.equals(newType))
      return true;
    if (oldOp != newOp) {
      return true;
    }
    if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
      return true;
    }
    if (oldValueId != newValueId) {
      return true;
    }
    if (Status.getStatus(oldStatus) != Status.getStatus(newStatus)) {
      return true;
    }
    if (Status.getStatus(oldTargetStatus) != Status.getStatus(newTargetStatus)) {
      return true;
    }

    return false;
  }

  /**
   * This is an inner class, so each instance needs an enclosing editor model. It is created with
   * id 0, an empty string and the namespace id of ALL_ENTRY.
   */
  public class AbstractDTSObject extends DTSObject
  {
    AbstractDTSObject(String name)
    {
      super(name, 0, "", NamespaceEntry.ALL_ENTRY.getNamespace().getId());
    }
  }
}
