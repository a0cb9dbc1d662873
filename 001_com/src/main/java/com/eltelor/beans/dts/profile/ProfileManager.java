package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.ModifiesItemType;
import com.eltelor.dts.client.attribute.QualifiesItemType;
import com.eltelor.dts.client.attribute.Validator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The ProfileManager class implements the management of editor parameter profiles.
 * Profiles manage all of the meta data parameters that control the behavior of the editor.
 * A profile contains all of the associations, properties, qualifiers, roles
 * kinds and tagged value validators that customize the editor for a particular use
 * scenario.
 *
 * @see Profile
 */
public class ProfileManager {

    /**
     * If the "dtseditor" bundle or these keys are missing, class initialization fails and the
     * manager cannot be obtained.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static String BAD_PROFILE = resourceBundle.getString("Profile.Message.LoadError");
    private static String PROFILE_LENGTH_ERROR = resourceBundle.getString("Profile.Error.Length");

    // profile properties stored under this string
    private static final String PROFILE_PROPERTY = "profile";
    // profile key preamble
    private static final String PROFILE_PREAMBLE = "editor.profile.";

    // namespace profiles prepend this as key extension
    private static final String NS_KEY = "ns.";
    // subset profiles prepend this as key extension
    private static final String SS_KEY = "ss.";

    // largest allowable size of a profile string
    private static final int MAX_PROPERTY_LENGTH = 1024;

    // segment delimiters for profile entries in property format
    static final String DELIM1 = "|";
    static final String DELIM1_REGEX = "\\|";
    static final String DELIM2 = "@";
    static final String DELIM2_REGEX = "@";
    static final String DELIM3 = "\t";
    static final String DELIM3_REGEX = "\t";

    /**
     * While true, every profile load prints its raw stored value to standard output.
     */
    private static final boolean DEBUG = true;

    // singleton instance
    private static final ProfileManager INSTANCE = new ProfileManager();

    // most recent error
    private String error = "";

    // must be singleton
    private ProfileManager() {
    }

    /**
     * Returns system singleton.
     *
     * @return singleton instance
     */
    public static ProfileManager getInstance() {
        // Every caller shares this instance, so its listener list and locking are global.
        return INSTANCE;
    }

    /**
     * Returns all known namespace profiles.
     *
     * @return a sorted list of profiles
     */
    public synchronized List<Profile> getNamespaceProfiles() {
        // Each call re-reads the configuration stores and returns a new list; changes to the list
        // are not persisted.
        return getProfiles(Profile.Type.NAMESPACE);
    }

    /**
     * Returns all known subset profiles.
     *
     * @return a sorted list of profiles
     */
    public synchronized List<Profile> getSubsetProfiles() {
        return getProfiles(Profile.Type.SUBSET);
    }

    /**
     * Returns all system and user profiles profiles of the specified type.
     *
     * @param type specified profile type
     * @return a sorted list of profiles
     */
    synchronized List<Profile> getProfiles(Profile.Type type) {
        // User profiles come first, then system profiles. Both are read from separate stores with
        // the same key preamble.
        List<Profile> profiles = getProfiles(type, false);
        profiles.addAll(getProfiles(type, true));
        // Collections.sort is stable and user profiles are added first. Two profiles whose names
        // differ only in case keep the user one ahead of the system one.
        Collections.sort(profiles, new Comparator<Profile>() {
            public int compare(Profile p1, Profile p2) {
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        }
        );
        return profiles;
    }

    /**
     * Saves a profile; updates any property listeners.
     *
     * @param profile the profile to save
     * @return non-null error string on failure
     */
    public synchronized String saveProfile(Profile profile) {
        String name = profile.getName();
        // Keys take the form preamble + type + name. A namespace profile "Default" is stored under
        // "editor.profile.ns.Default".
        String key = PROFILE_PREAMBLE + (profile.getType() == Profile.Type.NAMESPACE ? NS_KEY : SS_KEY) + name;
        String value = getStringForProfile(profile);
        System.out.println("ProfileManager.saving profile '" + name + "'='" + value + "'");
        // The length is checked before anything is written. A profile that is too long is not
        // persisted and no change event fires.
        if (value.length() > MAX_PROPERTY_LENGTH) {
            return PROFILE_LENGTH_ERROR;
        }
        setProfile(key, value, profile.isSystem());
        // Old and new values are equal here. This manager's own listener loop still delivers the
        // event, unlike PropertyChangeSupport, which would suppress it.
        firePropertyChange(PROFILE_PROPERTY, name, name);

        return null;
    }

    /**
     * Rename a profile.
     *
     * @param profile the profile to rename
     * @param name    new profile name
     * @return non-null error string on failure
     */
    public synchronized String renameProfile(Profile profile, String name) {
        String oldkey = PROFILE_PREAMBLE + (profile.getType() == Profile.Type.NAMESPACE ? NS_KEY : SS_KEY) + profile.getName();
        String newkey = PROFILE_PREAMBLE + (profile.getType() == Profile.Type.NAMESPACE ? NS_KEY : SS_KEY) + name;
        String value = getStringForProfile(profile);
        System.out.println("ProfileManager.renaming profile '" + profile.getName() + "' to profile '" + name + "'='" + value + "'");
        // The new entry is written before the old one is removed.
        setProfile(newkey, value, profile.isSystem());
        if (!newkey.equals(oldkey)) {
            deleteProfile(oldkey, profile.isSystem());
        }
        // Listeners see the old name as oldValue and the new name as newValue.
        firePropertyChange(PROFILE_PROPERTY, profile.getName(), name);
        return null;
    }

    /**
     * Copy a profile.
     *
     * @param profile the profile to copy
     * @param name    the target profile name
     * @return non-null error string on failure
     */
    public synchronized String copyProfile(Profile profile, String name) {
        String key = PROFILE_PREAMBLE + (profile.getType() == Profile.Type.NAMESPACE ? NS_KEY : SS_KEY) + name;
        String value = getStringForProfile(profile);
        System.out.println("ProfileManager.copying profile '" + profile.getName() + "' to profile '" + name + "'='" + value + "'");
        setProfile(key, value, profile.isSystem());
        // A null oldValue marks a newly created profile.
        firePropertyChange(PROFILE_PROPERTY, null, name);
        return null;
    }

    /**
     * Deletes a profile.
     *
     * @param profile the profile to delete
     * @return non-null error string on failure
     */
    public synchronized String deleteProfile(Profile profile) {
        String name = profile.getName();
        String key = PROFILE_PREAMBLE + (profile.getType() == Profile.Type.NAMESPACE ? NS_KEY : SS_KEY) + name;
        System.out.println("ProfileManager.deleting profile '" + profile.getName() + "'");
        deleteProfile(key, profile.isSystem());
        // A null newValue marks a removed profile.
        firePropertyChange(PROFILE_PROPERTY, name, null);
        return null;
    }

    // gets the profiles stored in the system or user configuration file
    private List<Profile> getProfiles(Profile.Type type, boolean isSystem) {
        List<Profile> profiles = new ArrayList<Profile>();
        // Only keys with this prefix are treated as profiles of the requested type. The rest of
        // the key is the profile name.
        String preamble = PROFILE_PREAMBLE + (type == Profile.Type.NAMESPACE ? NS_KEY : SS_KEY);

        List<String> keys;
        if (isSystem) {
            keys = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextPropertyKeys();
        } else {
            keys = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextPropertyKeys();
        }
        for (String key : keys) {
            if (key.startsWith(preamble)) {
                String name = key.substring(preamble.length());
                String value;
                if (isSystem) {
                    value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getSystemContextProperty(key, "");
                } else {
                    value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key, "");
                }
                Profile profile = getProfileForString(type, name, value);
                // An unparseable value still produces a listed profile, so a corrupt entry stays
                // visible and can be deleted or overwritten.
                if (profile == null) {
                    profile = new Profile(name, type);
                    profile.setDescription(BAD_PROFILE);
                }
                profile.setIsSystem(isSystem);
                profiles.add(profile);
            }
        }

        return profiles;
    }

    // sets a profile property in the specified configuration file
    private void setProfile(String key, String value, boolean isSystem) {
        // The system flag selects the store, so a profile is always saved back to the file it was
        // loaded from.
        if (isSystem) {
            setSystemProfile(key, value);
        } else {
            setUserProfile(key, value);
        }
    }

    // sets a profile property in the user configuration file
    private void setUserProfile(String key, String value) {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().setUserContextProperty(key, value);
        Categories.ui().info("updating user profile entry '" + key + "'='" + value + "'");
    }

    // sets a profile property in the system configuration file
    private void setSystemProfile(String key, String value) {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().setSystemContextProperty(key, value);
        Categories.ui().info("updating system profile entry '" + key + "'='" + value + "'");
    }

    // removes a profile property from the specified configuration file
    private void deleteProfile(String key, boolean isSystem) {
        if (isSystem) {
            deleteSystemProfile(key);
        } else {
            deleteUserProfile(key);
        }
    }

    // removes a profile property from the user configuration file
    private void deleteUserProfile(String key) {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteUserContextProperty(key);
        Categories.ui().info("deleting user profile entry '" + key + "'");
    }

    // removes a profile property from the system configuration file
    private void deleteSystemProfile(String key) {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteSystemContextProperty(key);
        Categories.ui().info("deleting system profile entry '" + key + "'");
    }

    /*
    Format of a profile string:

    "a timestamp" DELIM1 "descriptor"
    [DELIM1 ATTRIBUTE]
    ...
    [DELIM1 ATTRIBUTE]

    where [ATTRIBUTE] takes on multiple forms depending on the type of attribute.
    List values of a validator are separated by DELIM3.

    An Association attribute:
    "A" "Connects" "Key" DELIM2 "Inverse"

    Association Connects value:
    "C" = Concept
    "T" = Term
    "S" = concept-synonymous term

    A Property attribute:
    "P" "Modifies" "Key" DELIM2 "Validator"

    Property Modifies value:
    "C" = Concept
    "N" = Namespace
    "T" = Term
    "V" = Version
    "S" = Subset
    "R" = Subset Version

    A Qualifier attribute:
    "Q" "Qualifies" "Key" DELIM2 "Validator"

    Qualifier Qualifies value:
    "N" = Namespace Property
    "V" = Version Property
    "A" = Concept Association
    "P" = Concept Property
    "B" = Term Association
    "Q" = Term Property
    "S" = Subset Property
    "R" = Subset Version Property

    A Role attribute:
    "RX" "Key" DELIM2 "Range" ... DELIM2 "Right Identity Namespace"

    A Kind attribute:
    "KX" "Key"

    Gross formatting of Validator atrribute:
    "V" ["L"|"R"] "Key" DELIM2 [List or Regex] DELIM2 "Tooltip" DELIM2 "Error Message"
    */


    // returns a profile parameter string value composed of the persisted forms of all the
    // attributes
    private String getStringForProfile(Profile profile) {
        // The value starts with the current time in milliseconds, then DELIM1 and the description.
        // Each attribute below adds its own leading DELIM1.
        StringBuffer sb = new StringBuffer((new Date().getTime()) + "");
        sb.append(DELIM1);
        sb.append(encodeRegex(profile.getDescription()));
        for (AssociationAttribute assn : profile.getAssociations()) {
            sb.append(getAssociationString(assn));
        }
        for (PropertyAttribute prop : profile.getProperties()) {
            sb.append(getPropertyString(prop));
        }
        for (QualifierAttribute qual : profile.getQualifiers()) {
            sb.append(getQualifierString(qual));
        }
        for (RoleAttribute role : profile.getRoles()) {
            sb.append(getRoleString(role));
        }
        for (KindAttribute kind : profile.getKinds()) {
            sb.append(getKindString(kind));
        }
        for (ValidatorAttribute validator : profile.getValidators()) {
            sb.append(getValidatorString(validator));
        }
        return sb.toString();
    }

    private String getAssociationString(AssociationAttribute assn) {
        return DELIM1 + "A" + getNameForType(assn.getItemsConnected()) + encode(assn.getName()) + DELIM2 + encode(assn.getInverse());
    }

    private String getPropertyString(PropertyAttribute prop) {
        return DELIM1 + "P" + getNameForType(prop.getModifiesItemType()) + encode(prop.getName()) + DELIM2 + encode(prop.getValidator());
    }

    private String getQualifierString(QualifierAttribute qual) {
        return DELIM1 + "Q" + getNameForType(qual.getQualifiesItemType()) + encode(qual.getName()) + DELIM2 + encode(qual.getValidator());
    }

    private String getRoleString(RoleAttribute role) {
        return DELIM1 + "RX" + encode(role.getName()) + DELIM2 + role.getRange() + DELIM2 + role.getRangeNamespace() + DELIM2 + role.getDomain() + DELIM2 +
                role.getDomainNamespace() + DELIM2 + role.getParent() + DELIM2 + role.getParentNamespace() + DELIM2 +
                role.getRightIdentity() + DELIM2 + role.getRightIdentityNamespace();
    }

    private String getKindString(KindAttribute kind) {
        return DELIM1 + "KX" + encode(kind.getName());
    }

    private String getValidatorString(ValidatorAttribute validator) {
        String values = "";
        if (validator.getMethod() == Validator.ValidatorMethod.LIST) {
            // List values are joined with tabs. As tab is taken, "|" in a value is stored as a
            // newline and encodeRegex stores "@" as a carriage return, so neither splits the stored
            // string; a value containing a tab still splits into two on reload.
            for (int idx = 0; idx < validator.getValueList().size(); idx++) {
                if (idx > 0) {
                    values += DELIM3;
                }
                values += encodeRegex(validator.getValueList().get(idx).replace(DELIM1, "\n"));
            }
        } else {
            values = encodeRegex(validator.getRegex());
        }
        // The method letter goes right after "V": "L" for a list, "R" for a regex.
        // getMethodForName must accept the same letters.
        return DELIM1 + "V" + (validator.getMethod() == Validator.ValidatorMethod.LIST ?
                "L" : "R") + encode(validator.getName()) + DELIM2 + values + DELIM2 +
                encodeRegex(String.valueOf(validator.getToolTip())) + DELIM2 + encodeRegex(String.valueOf(validator.getErrorText()));
    }

    private Profile getProfileForString(Profile.Type type, String name, String value) {
        if (DEBUG) System.out.println("ProfileManager.loading Profile '" + name + "':" + value);

        Profile profile = new Profile(name, type);

        // Segment 0 is the save timestamp and is never read back; segment 1 is the description;
        // attributes start at index 2.
        String[] attrs = value.split(DELIM1_REGEX);

        // an empty trailing description is dropped by split
        profile.setDescription(attrs.length > 1 ? decodeRegex(attrs[1]) : "");

        for (int i = 2; i < attrs.length; i++) {
            if (!attrs[i].equals("")) {
                // The negative limit keeps trailing empty fields, so a role whose last namespaces
                // are blank still yields all 9 segments. For example, "RXkey@rng@rns@dom@dns@@@@"
                // splits into 9 values, the last four empty.
                String[] values = attrs[i].split(DELIM2_REGEX, -2);
                // Dispatch is on the first character only. A validator entry "VR..." starts with
                // V, so it never reaches the role branch.
                if (attrs[i].startsWith("A")) {
                    if (values.length < 2) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal association substring in '" + value + "'");
                        // Any malformed attribute rejects the whole profile. The caller then lists
                        // it under its name with the load-error description.
                        return null;
                    }
                    // The layout is one tag letter, one type letter, then the key. For
                    // "ACisa@hasa" the type is "C" (concepts), the name is "isa" and the inverse
                    // is "hasa".
                    AssociationAttribute assn = new AssociationAttribute(decode(values[0].substring(2)));
                    ItemsConnected connects = getConnectsForName(values[0].substring(1, 2));
                    if (connects == null) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal association connects value in '" + value + "'");
                        return null;
                    }
                    assn.setItemsConnected(connects);
                    assn.setInverse(decode(values[1]));
                    profile.getAssociations().add(assn);
                } else if (attrs[i].startsWith("P")) {
                    if (values.length < 1) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal property substring in '" + value + "'");
                        return null;
                    }
                    PropertyAttribute prop = new PropertyAttribute(decode(values[0].substring(2)), type);
                    ModifiesItemType modifies = getModifiesForName(values[0].substring(1, 2));
                    if (modifies == null) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal property modifies value in '" + value + "'");
                        return null;
                    }
                    prop.setModifiesItemType(modifies);
                    if (values.length > 1) {
                        prop.setValidator(decode(values[1]));
                    }
                    profile.getProperties().add(prop);
                } else if (attrs[i].startsWith("Q")) {
                    if (values.length < 1) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal qualifier substring in '" + value + "'");
                        return null;
                    }
                    QualifierAttribute qual = new QualifierAttribute(decode(values[0].substring(2)), type);
                    QualifiesItemType qualifies = getQualifiesForName(values[0].substring(1, 2));
                    if (qualifies == null) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal qualifier qualifies value in '" + value + "'");
                        return null;
                    }
                    qual.setQualifiesItemType(qualifies);
                    if (values.length > 1) {
                        qual.setValidator(decode(values[1]));
                    }
                    profile.getQualifiers().add(qual);
                } else if (attrs[i].startsWith("R")) {
                    if (values.length < 9) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal role substring in '" + value + "'");
                        return null;
                    }
                    // Role entries are written with the two-letter tag "RX", so the name starts at
                    // offset 2.
                    RoleAttribute role = new RoleAttribute(decode(values[0].substring(2)));
                    role.setRange(values[1]);
                    role.setRangeNamespace(values[2]);
                    role.setDomain(values[3]);
                    role.setDomainNamespace(values[4]);
                    // A parent namespace without a parent name rejects the whole profile. The
                    // right identity pair below is checked the same way.
                    if (values[5].equals("") && !values[6].equals("")) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal parent role substring in '" + value + "'");
                        return null;
                    }
                    role.setParent(values[5]);
                    role.setParentNamespace(values[6]);
                    if (values[7].equals("") && !values[8].equals("")) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal right identity role substring in '" + value + "'");
                        return null;
                    }
                    role.setRightIdentity(values[7]);
                    role.setRightIdentityNamespace(values[8]);
                    profile.getRoles().add(role);
                } else if (attrs[i].startsWith("K")) {
                    if (values.length < 1) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal kind substring in '" + value + "'");
                        return null;
                    }
                    KindAttribute kind = new KindAttribute(decode(values[0].substring(2)));
                    profile.getKinds().add(kind);
                } else if (attrs[i].startsWith("V")) {
                    // A validator needs at least the name segment and the list or regex segment.
                    // Tooltip and error text are optional on load.
                    if (values.length < 2) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal validator substring in '" + value + "'");
                        return null;
                    }
                    ValidatorAttribute validator = new ValidatorAttribute(decode(values[0].substring(2)));
                    Validator.ValidatorMethod method = getMethodForName(values[0].substring(1, 2));
                    if (method == null) {
                        System.out.println("ProfileManager.Profile '" + name + "':illegal method value in '" + value + "'");
                        return null;
                    }
                    if (method == Validator.ValidatorMethod.LIST) {
                        // split without a limit drops trailing empty entries. An empty list string
                        // still yields one empty value, so a list validator saved with no values
                        // reloads with a single "" entry.
                        String[] valArray = values[1].split(DELIM3_REGEX);
                        for (String val : valArray) {
                            validator.getValueList().add(decodeRegex(val).replace("\n", DELIM1));
                        }
                    } else if (method == Validator.ValidatorMethod.REGEX) {
                        validator.setRegex(decodeRegex(values[1]));
                    }
                    if (values.length > 2) {
                        validator.setToolTip(decodeRegex(values[2]));
                    }
                    if (values.length > 3) {
                        validator.setErrorText(decodeRegex(values[3]));
                    }
                    profile.getValidators().add(validator);
                } else {
                    System.out.println("ProfileManager.Profile '" + name + "':illegal attribute string '" + attrs[i] + "' in '" + value + "'");
                    return null;
                }
            }
        }
        return profile;
    }


    // encode and decode string to protect characters
    private String encode(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private String decode(String s) {
        return s.replace("\\\"", "\"").replace("\\\\", "\\");
    }

    private String encodeRegex(String s) {
        // Swaps the profile delimiters for tab and carriage return, so a regex containing "|" or
        // "@" does not split the stored string. decodeRegex must reverse exactly these two
        // replacements.
        return s.replace(DELIM1, DELIM3).replace(DELIM2, "\r");
    }

    /**
     * Inverse of encodeRegex: tab becomes "|" again and carriage return becomes "@".
     */
    private String decodeRegex(String s) {
        return s.replace(DELIM3, DELIM1).replace("\r", DELIM2);
    }


    // utility functions for mapping values in DTS types to short strings
    private String getNameForType(ItemsConnected connects) {
        switch (connects) {
            case CONCEPTS:
                return "C";
            case TERMS:
                return "T";
            case CONCEPT_WITH_SYNONYMOUS_TERM:
                return "S";
        }
        // Types not listed here are written as "X". getConnectsForName does not accept "X", so
        // such an association makes the profile unloadable.
        return "X";
    }

    private ItemsConnected getConnectsForName(String name) {
        if (name.equals("C")) return ItemsConnected.CONCEPTS;
        if (name.equals("T")) return ItemsConnected.TERMS;
        if (name.equals("S")) return ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM;
        return null;
    }

    /**
     * These letters must match getModifiesForName one for one, or a saved property will not load.
     */
    private String getNameForType(ModifiesItemType type) {
        if (type == ModifiesItemType.CONCEPT) return "C";
        if (type == ModifiesItemType.NAMESPACE) return "N";
        if (type == ModifiesItemType.TERM) return "T";
        if (type == ModifiesItemType.VERSION) return "V";
        if (type == ModifiesItemType.SUBSET) return "S";
        if (type == ModifiesItemType.SUBSET_VERSION) return "R";

        return null;
    }

    private ModifiesItemType getModifiesForName(String name) {
        if (name.equals("C")) return ModifiesItemType.CONCEPT;
        if (name.equals("N")) return ModifiesItemType.NAMESPACE;
        if (name.equals("T")) return ModifiesItemType.TERM;
        if (name.equals("V")) return ModifiesItemType.VERSION;
        if (name.equals("S")) return ModifiesItemType.SUBSET;
        if (name.equals("R")) return ModifiesItemType.SUBSET_VERSION;
        return null;
    }

    /**
     * These letters must match getQualifiesForName one for one. Letters are reused across
     * attribute kinds; "QQ" means a qualifier of term properties.
     */
    private String getNameForType(QualifiesItemType type) {

        switch (type) {
            case NAMESPACE_PROPERTY:
                return "N";
            case VERSION_PROPERTY:
                return "V";
            case CONCEPT_ASSOCIATION:
                return "A";
            case CONCEPT_PROPERTY:
                return "P";
            case TERM_ASSOCIATION:
                return "B";
            case TERM_PROPERTY:
                return "Q";
            case SUBSET_PROPERTY:
                return "S";
            case SUBSET_VERSION_PROPERTY:
                return "R";
        }
        return null;
    }

    private QualifiesItemType getQualifiesForName(String name) {
        if (name.equals("N")) return QualifiesItemType.NAMESPACE_PROPERTY;
        if (name.equals("V")) return QualifiesItemType.VERSION_PROPERTY;
        if (name.equals("A")) return QualifiesItemType.CONCEPT_ASSOCIATION;
        if (name.equals("P")) return QualifiesItemType.CONCEPT_PROPERTY;
        if (name.equals("B")) return QualifiesItemType.TERM_ASSOCIATION;
        if (name.equals("Q")) return QualifiesItemType.TERM_PROPERTY;
        if (name.equals("S")) return QualifiesItemType.SUBSET_PROPERTY;
        if (name.equals("R")) return QualifiesItemType.SUBSET_VERSION_PROPERTY;
        return null;
    }

    /**
     * This is filled on first use and kept for the life of the class. If the fetch fails it stays
     * null, and the next call tries again.
     */
    private static Kind kinds[] = null;

    private static Kind getKind(String name) {
        if (kinds == null) {
            try {
                kinds = DTSAppManager.getDtsQuery().getOntylogConceptQuery().getAllKinds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (kinds != null) {
            for (Kind kind : kinds) {
                if (kind.getName().equals(name)) return kind;
            }
        }

        return null;
    }

    private static Validator.ValidatorMethod getMethodForName(String name) {
        if (name.equals("L")) return Validator.ValidatorMethod.LIST;
        if (name.equals("R")) return Validator.ValidatorMethod.REGEX;
        return null;
    }

    // support property changes to propagate profile information out to views
    // to avoid complicated event handling
    final Vector<PropertyChangeListener> listeners = new Vector<PropertyChangeListener>();

    /**
     * Adding the same listener twice makes it receive each event twice.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addElement(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removeElement(listener);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue) {
        PropertyChangeEvent pce = new PropertyChangeEvent(this, property, oldValue, newValue);
        // Listeners run on the caller's thread. When fired from the synchronized profile methods,
        // they run while the manager lock is held.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i).propertyChange(pce);
        }
    }

}
