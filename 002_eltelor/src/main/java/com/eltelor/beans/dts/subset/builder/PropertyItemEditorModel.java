package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.item.SEPropertyFilter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.common.subset.expression.DefinedItem;
import com.eltelor.dts.common.subset.expression.PropertyFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 *  Specific implemenation to manage all value ranges of the
 *  different attributes in a namespace
 */


public class  PropertyItemEditorModel extends AttributeEditorModel{
  private HashMap attribMap = new HashMap();

  /**
   * Constructor requires a PropertyFilter and a namespace Id to filter
   * attributes.
   */
  public PropertyItemEditorModel(SEPropertyFilter oldFilter, int namespaceId){
    super();
    setOldFilter(oldFilter);
    setNamespaceId(namespaceId);
  }

  /**
   *  Returns all Operators available for a PropertyStructItem
   */
  public String[] getOperators(){
    return PropertyFilter.getAllowedOperators();
  }

  /**
   *
   * @return  String to label attribute drop down list
   */
  public String getAttributeLabel(){
    return "Property Type";
  }

  /**
   *
   * @return  String for filter name
   */
  public String getFilterName(){
    return  "Property Filter";
  }

  /**
   *
   * @return true
   */
  public boolean showNamespaceOption(){
    return true;
  }

  /**
   * Overide implementation to determine which namespace items go to
   * @return  An array of Namesapce Items which could be selected for this attribute object
   */
  public NamespaceEntry[] getNamespaceEntries() throws DTSValidationException{
    try{
      DTSPropertyType[] valueTypes = DTSAppManager.getQuery().getDTSConceptQuery().getAllConceptPropertyTypes();
      int newNs;

      for (int i = 0; i < valueTypes.length; i++){
        DTSPropertyType pt = (DTSPropertyType)valueTypes[i];
        if (pt.getValueSize().equals(PropertyValueSize.BIG)) continue; // we don't allow BIG types to be filtered

        newNs = pt.getNamespaceId();

        if ((newNs == getNamespaceId() || newNs >= Namespace.LOCAL_NAMESPACE_ID_THRESHOLD)){
          ArrayList definedItems = (ArrayList)attribMap.get(new Integer(newNs));
          if (definedItems == null){
            definedItems = new ArrayList();
            attribMap.put(new Integer(newNs), definedItems);
          }
          definedItems.add(new DefinedItemEntry(new DefinedItem(pt.getId(), pt.getName(), pt.getNamespaceId())));

        }
      }

      // now set up the namespace entries, making sure
      // we add all namespaces that contains attribute values, and setting these values
      // to the corrspondin item entries - so that after sort time,
      // the showed values will automatically be correct
      Namespace[] allNs = NamespaceManager.getInstance().getNamespaces();

      ArrayList namespaceList = new ArrayList();
      for (int i = 0; i < allNs.length; i++){
        Namespace ns = allNs[i];
        ArrayList valueList = (ArrayList)attribMap.get(new Integer(ns.getId()));
        if (valueList == null) continue; // no attribute values for this namespace
        NamespaceEntry entry = new NamespaceEntry(ns.getId(), ns.getName());
        namespaceList.add(entry);

        // this is also a good place to set the correct namespace name used by these property types
        for (int j = 0; j < valueList.size(); j++){
          ((DefinedItemEntry)valueList.get(j)).getDefinedItem().setNamespaceName(ns.getName());
        }
      }
      NamespaceEntry[] entries = (NamespaceEntry[])namespaceList.toArray(new NamespaceEntry[0]);
      if (entries.length == 0) throw new DTSValidationException("No Property Type is found to use with this filter");
      Arrays.sort(entries);
      return entries;
    }
    catch (DTSException e){
      Categories.uiModel().error("Server Error: Unable to get Namespace List", e);
      throw new DTSValidationException("Unable to get Namespace List");
    }
  }

  /**
   * Overide from abstact class to filter all values from the hashmap and return
   * them
   */
  public Object[] getAttributes(NamespaceEntry entry) throws DTSValidationException{
    if (entry == null) return new Object[0];

    DefinedItemEntry[] valueTypes = (DefinedItemEntry[])((ArrayList)attribMap.get(new Integer(entry.getId())) ).toArray(new DefinedItemEntry[0]);
    Arrays.sort(valueTypes);
    return valueTypes;
  }


  /**
   * Builds new item from properties selected in GUI
   */
  public void buildNewItem(){
    String ruleValue = getValue();
    if (isValueRequired()){
      if (ruleValue == null || ruleValue.trim().length() == 0){
        return;
      }
    }

    SEPropertyFilter se = new SEPropertyFilter(null, ruleValue, getNamespaceId());
    se.getFilter().setAttribute(getAttribute());
    se.getFilter().setOperator(getOperator());

    if (!se.equals(this.getOldFilter())){
      setNewFilter(se);
    }
  }
}
