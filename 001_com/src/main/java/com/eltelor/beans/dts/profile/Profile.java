/*
 * Holds one indexing profile: a name, a NAMESPACE or SUBSET type, a description, a system flag and
 * six lists of attribute objects. Every constructor chains to the name-and-type one, which starts
 * the description empty, the flag false and each list empty. The getters therefore return non-null
 * lists until a setter replaces one. The String setters for type and system let XML attribute text
 * be applied by name. Equality and display depend only on the name and the system flag.
 */
package com.eltelor.beans.dts.profile;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Profile represents the profile class that holds the content necessary to
 * initialize or reset an indexing profile.
 */

public class Profile {

  /* Resource bundle */
  protected static ResourceBundle resourceBundle = 
    ResourceBundle.getBundle("dtseditor");

  /**
   * toString shows this label when the profile has no name.
   */
  private static String NONE = resourceBundle.getString("Profile.None");

  // Properties
  private String name;
  private Type type;
  private String description;
  private boolean isSystem;
  private ArrayList<AssociationAttribute> assnList;
  private ArrayList<PropertyAttribute> propList;
  private ArrayList<QualifierAttribute> qualList;
  private ArrayList<KindAttribute> kindList;
  private ArrayList<RoleAttribute> roleList;
  private ArrayList<ValidatorAttribute> validatorList;


  /**
   * Written to XML by its constant name, such as NAMESPACE, and read back through setType(String).
   */
  public enum Type {
    NAMESPACE,
    SUBSET;
  }


  /**
   * Constructor.
   */
  public Profile() {
    this("", Type.NAMESPACE);
  }


  /**
   * Constructor.
   * @param type The type of profile (e.g. Namespace or Subset).
   */
  public Profile(Type type) {
    this("", type);
  }


  /**
   * Constructor.
   * @param name The name of the profile.
   * @param type The type of profile (e.g. Namespace or Subset).
   */
  public Profile(String name, Type type) {
    this.name = name;
    this.type = type;
    this.description = "";
    this.isSystem = false;

    assnList = new ArrayList<AssociationAttribute>();
    propList = new ArrayList<PropertyAttribute>();
    qualList = new ArrayList<QualifierAttribute>();
    kindList = new ArrayList<KindAttribute>();
    roleList = new ArrayList<RoleAttribute>();
    validatorList = new ArrayList<ValidatorAttribute>();
  }


  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Type getType() {
    return type;
  }

  /**
   * Matches constant names ignoring case, so "subset" selects SUBSET; a string that matches
   * neither constant leaves the type unchanged.
   */
  public void setType(String s) {
    for (Type type : Type.values()) {
      if (type.toString().equalsIgnoreCase(s)) {
        this.type = type;
      }
    }
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String desc) {
    this.description = desc;
  }

  public boolean isSystem() {
    return isSystem;
  }

  void setIsSystem(boolean b) {
    this.isSystem = b;
  }

  public void setIsSystem(String s) {
    // Any casing of "true" gives true and every other string, such as "yes", gives false; a null s
    // throws NullPointerException.
    this.isSystem = s.equalsIgnoreCase("true");
  }

  /**
   * Returns the live list, so adding to it changes the profile just as addAssociation does.
   */
  public ArrayList<AssociationAttribute> getAssociations() {
    return assnList;
  }

  /**
   * Stores the caller's list itself, so later changes to that list show in this profile; the other
   * list setters behave the same way.
   */
  public void setAssociations(ArrayList<AssociationAttribute> list) {
    this.assnList = list;
  }

  public void addAssociation(AssociationAttribute attr) {
    assnList.add(attr);
  }

  public ArrayList<PropertyAttribute> getProperties() {
    return propList;
  }

  public void setProperties(ArrayList<PropertyAttribute> list) {
    this.propList = list;
  }

  public void addProperty(PropertyAttribute attr) {
    propList.add(attr);
  }

  public ArrayList<QualifierAttribute> getQualifiers() {
    return qualList;
  }

  public void setQualifiers(ArrayList<QualifierAttribute> list) {
    this.qualList = list;
  }

  public void addQualifier(QualifierAttribute attr) {
    qualList.add(attr);
  }

  public ArrayList<KindAttribute> getKinds() {
    return kindList;
  }

  public void setKinds(ArrayList<KindAttribute> list) {
    this.kindList = list;
  }

  public void addKind(KindAttribute attr) {
    kindList.add(attr);
  }

  public ArrayList<RoleAttribute> getRoles() {
    return roleList;
  }

  public void setRoles(ArrayList<RoleAttribute> list) {
    this.roleList = list;
  }

  public void addRole(RoleAttribute attr) {
    roleList.add(attr);
  }

  public ArrayList<ValidatorAttribute> getValidators() {
    return validatorList;
  }

  public void setValidators(ArrayList<ValidatorAttribute> list) {
    this.validatorList = list;
  }

  public void addValidator(ValidatorAttribute attr) {
    validatorList.add(attr);
  }

  /**
   * @return True if Profile has any Roles.
   */
  public boolean isExtension() {
    return (roleList.size() > 0);
  }

  /**
   * @return True if Profile has any Kinds.
   */
  public boolean isOntylog() {
    return (kindList.size() > 0);
  }

  /**
   * @return True if Profile contains no attributes of any kind.
   */
  public boolean isEmpty() {
    // Checks the six lists in turn and stops at the first non-empty one.
    if (getAssociations().size() > 0) { return false; }
    if (getProperties().size() > 0) { return false; }
    if (getQualifiers().size() > 0) { return false; }
    if (getKinds().size() > 0) { return false; }
    if (getRoles().size() > 0) { return false; }
    if (getValidators().size() > 0) { return false; }
    return true;
  }

  /**
   * Compares only the name and the system flag, so profiles that differ in type, description or
   * attributes still count as equal.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof Profile)) return false;
    return (((Profile)obj).getName().equals(name)) &&
           (((Profile)obj).isSystem() == isSystem);
  }

  public String toString() {
    // Appends (S) when isSystem is true and (U) otherwise, so a profile named Default gives
    // "Default (U)" by default; a null or empty name shows the NONE label.
    if ((name != null) && !name.equals("")) {
      return name + (isSystem ? " (S)" : " (U)");
    } else {
      return NONE;
    }
  }
}
