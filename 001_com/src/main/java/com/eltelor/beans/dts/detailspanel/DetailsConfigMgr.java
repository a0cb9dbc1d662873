package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigEvent;
import com.eltelor.beans.dts.events.detailconfig.DetailConfigListener;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Manages the configuration of the details pane for all Details panels.
 */

public class DetailsConfigMgr{

  /**
   * Holds all configurable properties and parameters related to visualizing
   * the Details info in all details panel
   */
    public enum ShowProperty {
        /**
         * Each constant pairs the config key with the default that isShow passes for a key that
         * was never stored. Renaming a key leaves any value already saved under the old name
         * unread. Superconcepts, subconcepts, subsets and history start hidden; all other flags
         * start shown.
         */
        STATUS_PROP("showStatus", true),
        ID_PROP("showId", true),
        CODE_PROP("showCode", true),
        NAMESPACE_PROP("showNamespace", true),
        AUTHORITY_PROP("showAuthority", true),
        LICENSE_PROP("showLicense", true),
        VERSION_PROP("showVersion", true),
        VERSIONS_PROP("showObjectVersions", true),
        SYNONYMS_PROP("showSynonyms", true),
        INV_SYNONYMS_PROP("showInverseSynonyms", true),
        CONCEPT_PROPERTIES_PROP("showConceptProperties", true),
        TERM_PROPERTIES_PROP("showTermProperties", true),
        NAMESPACE_PROPERTIES_PROP("showNamespaceProperties", true),
        VERSION_ROOTS_PROP("showVersionRoots", true),
        VERSION_PROPERTIES_PROP("showVersionProperties", true),
        AUTHORITY_PROPERTIES_PROP("showAuthorityProperties", true),
        SUBSET_PROPERTIES_PROP("showSubsetProperties", true),
      VERSION_EXPRESSION_PROP("showVersionExpression", true),
      SUPS_PROP("showSups", false),
        SUBS_PROP("showSubs", false),
        ROLES_PROP("showRoles", true),
        INV_ROLES_PROP("showInverseRoles", true),
        CONCEPT_ASSOCS_PROP("showConceptAssociations", true),
        INV_CONCEPT_ASSOCS_PROP("showInverseConceptAssociations", true),
        TERM_ASSOCS_PROP("showTermAssociations", true),
        INV_TERM_ASSOCS_PROP("showInverseTermAssociations", true),
        SUBSETS_PROP("showSubsets", false),
        DESCRIPTION_PROP("showDescription", true),
        HISTORY_PROP("showHistory", false),
      /**
       * ATTRIBUTE_PROP holds a number, not a flag. getAttributeLimit ignores its boolean default
       * and uses 999 instead. Writing it with the boolean overload of storeValue stores "true" or
       * "false", which getAttributeLimit cannot parse.
       */
      ATTRIBUTE_PROP("attributeLimit", true);
        
    String name;
    boolean defValue;

    ShowProperty(String name, boolean def){
      this.name = name;
      defValue = def;
    }

        String getName() {
            return name;
        }

        boolean getDefault() {
            return defValue;
        }
    }

  /**
   * Created eagerly when the class loads, so BeanContext must already supply its ApelConfig by the
   * first use of anything here. The config object is captured once in the constructor and never
   * refreshed.
   */
  private static DetailsConfigMgr manager = new DetailsConfigMgr();

  /**
   * Returns the singleton instance of the DetailsConfigMgr.
   *
   * @return the singleton
   */
  public static DetailsConfigMgr getInstance(){
    return manager;
  }

  /**
   * Private Ctor, to make this a singleton.
   */
  private DetailsConfigMgr(){
    config = BeanContext.getInstance().getApelConfig();
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showCode(){
    return isShow(ShowProperty.CODE_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showId(){
    return isShow(ShowProperty.ID_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showStatus(){
    return isShow(ShowProperty.STATUS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showNamespace(){
    return isShow(ShowProperty.NAMESPACE_PROP);
  }

  public static boolean showAuthority(){
    return isShow(ShowProperty.AUTHORITY_PROP);
  }

  public static boolean showLicense(){
    return isShow(ShowProperty.LICENSE_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showVersions(){
    return isShow(ShowProperty.VERSIONS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showVersion(){
    return isShow(ShowProperty.VERSION_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showSynonyms(){
    return isShow(ShowProperty.SYNONYMS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showInvSynonyms(){
    return isShow(ShowProperty.INV_SYNONYMS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showConceptProperties(){
    return isShow(ShowProperty.CONCEPT_PROPERTIES_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showTermProperties(){
    return isShow(ShowProperty.TERM_PROPERTIES_PROP);
  }

  public static boolean showNamespaceProperties(){
    return isShow(ShowProperty.NAMESPACE_PROPERTIES_PROP);
  }
    
  public static boolean showVersionRoots(){
    return isShow(ShowProperty.VERSION_ROOTS_PROP);
  }

  public static boolean showAuthorityProperties(){
    return isShow(ShowProperty.AUTHORITY_PROPERTIES_PROP);
  }

  public static boolean showVersionProperties(){
    return isShow(ShowProperty.VERSION_PROPERTIES_PROP);
  }

  public static boolean showSubsetProperties(){
    return isShow(ShowProperty.SUBSET_PROPERTIES_PROP);
  }

  public static boolean showVersionExpression() {
    return isShow(ShowProperty.VERSION_EXPRESSION_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showSups(){
    return isShow(ShowProperty.SUPS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showSubs(){
    return isShow(ShowProperty.SUBS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showRoles(){
    return isShow(ShowProperty.ROLES_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showInverseRoles(){
    return isShow(ShowProperty.INV_ROLES_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showConceptAssociations(){
    return isShow(ShowProperty.CONCEPT_ASSOCS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showInverseConceptAssociations(){
    return isShow(ShowProperty.INV_CONCEPT_ASSOCS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showTermAssociations(){
    return isShow(ShowProperty.TERM_ASSOCS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showInverseTermAssociations(){
    return isShow(ShowProperty.INV_TERM_ASSOCS_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showSubsets(){
    return isShow(ShowProperty.SUBSETS_PROP);
  }
  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showDescription(){
    return isShow(ShowProperty.DESCRIPTION_PROP);
  }

  /**
   * Returns the current value of this property.
   *
   * @return current property value
   */
  public static boolean showHistory(){
    return isShow(ShowProperty.HISTORY_PROP);
  }

  /**
   * Returns the value of the max number of attributes that we want to display before shortening
   * the list for display sake.
   *
   * @return max num of attributes to show.
   */
  public static int getAttributeLimit(){
    // An absent key gives 999. A stored value that is not a decimal integer makes parseInt throw
    // NumberFormatException. No range check is applied, so a zero or negative limit passes
    // straight through.
    String value = getInstance().config.getProperty(ShowProperty.ATTRIBUTE_PROP.getName(), "999");
    return Integer.parseInt(value);
  }

  /**
   * returns true if this property is currently set to display
   */
  public static boolean isShow (ShowProperty prop) {
    // Static, but it reads through the singleton's config; the enum default is the fallback for an
    // absent key.
    return getInstance().config.getBooleanProperty(prop.getName(),
        prop.getDefault());
  }

  /**
   * Sets the value for the given property.
   * @param prop property whose value is to be changed
   * @param b boolean value to be used for this prop.
   */
  public void storeValue(ShowProperty prop, boolean b) {
    // Values are stored as the strings "true" or "false". Storing does not notify listeners, so
    // fireDetailConfigEvent has to be called afterwards for registered listeners to hear of the
    // change.
    getInstance().config.storeProperty(prop.getName(), new Boolean(b).toString());
  }

  /**
   * Sets the value for the given property. This method should only be used when the given
   * prop requires String values and not boolean.
   * @param prop property whose value is to be changed
   * @param value String value to be used for this prop.
   */
  public void storeValue(ShowProperty prop, String value) {
    // No check ties this overload to ATTRIBUTE_PROP. A non-boolean string stored under a flag key
    // is read by getBooleanProperty as it stands.
    getInstance().config.storeProperty(prop.getName(), value);
  }

  /////////////////
  /* LISTENERS */

  private ArrayList<DetailConfigListener> listeners = new ArrayList<DetailConfigListener>();

  /**
   * Duplicates are not checked. A listener added twice is notified twice, and each remove drops
   * only one occurrence.
   */
  public void addDetailConfigListener(DetailConfigListener listener) {
    listeners.add(listener);
  }

  public void removeDetailConfigListener(DetailConfigListener listener) {
    listeners.remove(listener);
  }

  public DetailConfigListener[] getListeners() {
    // Returns a copy, so callers may change the array without affecting registration.
    return listeners.toArray(new DetailConfigListener[0]);
  }

  public void fireDetailConfigEvent(JComponent source) {
    DetailConfigEvent event = new DetailConfigEvent(source, DetailConfigEvent.DETAILCONFIG_MODIFY);
    // Listeners are called in registration order on the caller's thread. Adding or removing a
    // listener from inside a callback changes the list mid-iteration and throws
    // ConcurrentModificationException.
    for (DetailConfigListener listener : listeners) {
      listener.detailConfigActionOccurred(event);
    }
  }

  ///////////////
  /* MEMBERS */
  private ApelConfig config;


}
