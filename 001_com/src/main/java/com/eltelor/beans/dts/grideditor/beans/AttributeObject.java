package com.eltelor.beans.dts.grideditor.beans;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.ValidatorMethodLabel;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.ValidatedItem;
import com.eltelor.dts.client.attribute.Validator;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Wrapper class to keep track of attributes and their qualifiers
 */
public class AttributeObject {
    // I18n support
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    /**
     * Each key is read once when the class loads, so a missing key fails class initialization
     * rather than a later call.
     */
    private static final String ADDED = resourceBundle.getString("GridEditor.Added");
    private static final String DELETED = resourceBundle.getString("GridEditor.Deleted");
    private static final String UPDATED = resourceBundle.getString("GridEditor.Updated");
    private static final String FROM = resourceBundle.getString("GridEditor.From");
    private static final String ACTIVE_STATUS = resourceBundle.getString("Common.Active");
    private static final String DELETED_STATUS = resourceBundle.getString("Common.Deleted");
    private static final String INACTIVE_STATUS = resourceBundle.getString("Common.Inactive");
    private static final String LOAD_ERROR = resourceBundle.getString("GridEditor.Error.ConceptLoad");
    private static final String OBJECT_ERROR = resourceBundle.getString("GridEditor.Error.WrongObject");
    private static final String KIND_ERROR = resourceBundle.getString("GridEditor.Error.KindMismatch");
    private static final String RANGE_ERROR = resourceBundle.getString("GridEditor.Error.Range");
    private static final String DOMAIN_ERROR = resourceBundle.getString("GridEditor.Error.Domain");
    private static final String NAMESPACE_ERROR = resourceBundle.getString("GridEditor.Error.Namespace");
    private static final String BAD_REGEX_ERROR = resourceBundle.getString("Type.Error.BadRegex");
    private static final String EMPTY_VALUE_ERROR = resourceBundle.getString("GridEditor.Error.EmptyValue");
    private static final String LIST_ERROR = resourceBundle.getString("GridEditor.Error.NotListValue");

    // Constants for value formatting
    private static final String INDENT = "  ";
    /**
     * Replaces the leading INDENT in HTML display text, because HTML would collapse plain leading
     * spaces.
     */
    private static final String INDENT_HTML = "&nbsp;&nbsp;";

    /**
     * Modified state of this attribute
     */
    public enum Action { ADD, DELETE, UPDATE }

    private Action action;
    private DTSAttributeType type;
    private int baseId;

    private String value, display, tooltip;
    private Object newObject, oldObject;
    private List<AttributeObject> qualifiers;

    /**
     * Constructs a new unmodified attribute object
     *
     * @param type the grid attribute type this object represents
     * @param object the DTS core object represented by this attribute object
     * @param nsid the namespace id of the root concept or term
     */
    public AttributeObject(DTSAttributeType type, Object object, int nsid) {
        this(type, object, (Action) null, nsid);
    }

    /**
     * Constructs a new attribute object in a given state
     *
     * @param type the grid attribute type this object represents
     * @param object the DTS core object represented by this attribute object
     * @param nsid the namespace id of the root concept or term
     */
    public AttributeObject(DTSAttributeType type, Object object, Action action, int nsid) {
        this.type = type;
        // oldObject must be set before setNewObject, because the UPDATE tooltip formats it.
        oldObject = object;
        // The action must be set before setNewObject, because the display and tooltip strings
        // depend on it.
        this.action = action;
        // baseId must be set before setNewObject, because makeQualifiedName compares against it to
        // decide on a namespace suffix.
        this.baseId = nsid;

        setNewObject(object);
        this.action = action;
        qualifiers = new ArrayList<AttributeObject>();
    }

    /**
     * Gets the grid attribute type this object represents
     *
     * @return the grid attribute type
     */
    public DTSAttributeType getAttributeType() {
        return type;
    }

    /**
     * Gets the string representation of this object without any formatting
     *
     * @return a string representation of this object
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets the text to display on a tooltip of this object
     *
     * @return a tooltip formatted string representing the current value of
     *         this object
     */
    public String getToolTipText() {
        return tooltip;
    }

    /**
     * Gets the original object being represented by this object
     *
     * @return the previous object or null
     */
    public Object getOldObject() {
        return oldObject;
    }

    /**
     * Gets the current object being represented by this object
     *
     * @return the current object
     */
    public Object getNewObject() {
        return newObject;
    }

    /**
     * Sets the object being represented by this object
     * Updates all string display elements accordingly
     *
     * @param obj the new object to represent
     */
    public void setNewObject(Object obj) {
        // Recomputes value first, then display and tooltip, which both read value. This is the
        // only place the display strings are refreshed, so call it after setAction, even with the
        // same object.
        newObject = obj;
        value = getObjectString(type, obj);
        display = getDisplayString();
        tooltip = getToolTipString();
    }

    /**
     * Gets the status of this attribute
     *
     * @return the status
     */
    public Action getAction() {
        return action;
    }

    /**
     * Sets the status of this attribute
     *
     * @param action the new action value
     */
    public void setAction(Action action) {
        // Does not refresh the display or tooltip. Follow with setNewObject to make the change
        // visible.
        this.action = action;
    }

    /**
     * Gets the qualifiers attached to this attribute
     *
     * @return the attached qualifier objects
     */
    public List<AttributeObject> getQualifiers() {
        return qualifiers;
    }

    /**
     * Adds a qualifier object to this attribute in sorted order
     *
     * @param attr the qualifier attribute to add
     * @see AttributeObject#getValue()
     */
    public void addQualifier(AttributeObject attr) {
        // Sorts by the qualifier type name, which is the text before the first ':', ignoring case,
        // then by the whole value. Each value must contain ':', or substring throws. An equal
        // entry keeps the new one after it. Example: existing "  a:2", new "  a:10". The types
        // match, and "  a:2" compares greater because '2' > '1', so the new one goes first.
        int comp, idx = 0;
        String newQual = attr.getValue();
        while (idx < qualifiers.size()) {
            String qual = qualifiers.get(idx).getValue();
            String qualType = qual.substring(0, qual.indexOf(":"));
            comp = qualType.compareToIgnoreCase(newQual.substring(0, newQual.indexOf(":")));
            if (comp > 0 || (comp == 0 && qual.compareToIgnoreCase(newQual) > 0)) break;
            ++idx;
        }
        qualifiers.add(idx, attr);
    }

    public String getPrintString() {
        return "AttributeObject: type=" + type + " action=" + action + " value='"
                + value + "' qualSize=" + qualifiers.size() + " newObject='"
                + newObject + "' oldObject='" + oldObject + "'";
    }

    /**
     * Gets the HTML display string of this object
     *
     * @return the display string of this object
     */
    public String toString() {
        return display;
    }

    /**
     * Check the given object to see if it is valid for the data type this grid
     * attribute represents
     *
     * @param type the grid attribute type of the new object
     * @param dtsObj the current DTS object for this grid attribute type
     * @param nsid the root concept or term namespace of this object
     * @param newObj the new object to check
     * @return the error message created from checking the object or null if
     *         no error found
     */
    public static String validateObject(DTSAttributeType type, DTSObject dtsObj, int nsid, Object newObj) {
        // Returns the first error found, or null if the object is acceptable. A null dtsObj skips
        // the kind and domain checks.
        String err = null;
        switch(type) {
            case DEFINING_CONCEPTS:
                if (!(newObj instanceof OntylogConcept)) return OBJECT_ERROR;
                OntylogConcept defCon = (OntylogConcept) newObj;
                if (!isValidDefConOrRoleSpace(defCon, nsid)) {
                    return MessageFormat.format(NAMESPACE_ERROR, defCon.getName());
                }
                if (dtsObj == null) break;
                // For this type, dtsObj is cast to OntylogConcept.
                Kind objKind = ((OntylogConcept) dtsObj).getFetchedKind();
                if (objKind == null) objKind = Kind.NO_KIND;
                Kind defKind = defCon.getFetchedKind();
                if (defKind == null) defKind = Kind.NO_KIND;
                // An object with no kind accepts a defining concept of any kind. Otherwise the
                // kinds must match, with a missing kind counted as NO_KIND.
                if (objKind != Kind.NO_KIND &&
                        !objKind.equals(defKind)) {
                    return MessageFormat.format(KIND_ERROR, defCon.getName());
                }
                break;
            case DEFINING_ROLES:
                if (!(newObj instanceof DTSRole)) return OBJECT_ERROR;
                OntylogConcept valueCon = ((DTSRole) newObj).getValueConcept();
                // The namespace check runs before the range and domain checks, so it takes
                // precedence.
                if (!isValidDefConOrRoleSpace(valueCon, nsid)) {
                    return MessageFormat.format(NAMESPACE_ERROR, valueCon.getName());
                }
                DTSRoleType rtype = ((DTSRole) newObj).getRoleType();
                if (!rtype.getRangeKind().equals(valueCon.getFetchedKind())) {
                    return MessageFormat.format(RANGE_ERROR, valueCon.getName());
                }
                if (dtsObj == null) break;
                objKind = ((OntylogConcept) dtsObj).getFetchedKind();
                if (objKind == null) objKind = Kind.NO_KIND;
                // Unlike defining concepts, a missing object kind is not a wildcard here. NO_KIND
                // must equal the role's domain kind.
                if (!rtype.getDomainKind().equals(objKind)) {
                    return DOMAIN_ERROR;
                }
                break;
            case SYNONYMS:
                if (!(newObj instanceof Synonym)) return OBJECT_ERROR;
                break;
            case CONCEPT_PROPERTIES: case TERM_PROPERTIES:
                if (!(newObj instanceof DTSProperty)) return OBJECT_ERROR;
                DTSProperty prop = (DTSProperty) newObj;
                err = validatePropQual(prop.getPropertyType(), prop.getValue());
                break;
            case TERM_ASSOCIATIONS:
                if (!(newObj instanceof TermAssociation)) return OBJECT_ERROR;
                break;
            case CONCEPT_ASSOCIATIONS:
                if (!(newObj instanceof ConceptAssociation)) return OBJECT_ERROR;
                break;
            case PROPERTY_QUALIFIERS: case ASSOCIATION_QUALIFIERS:
                if (!(newObj instanceof DTSQualifier)) return OBJECT_ERROR;
                DTSQualifier qual = (DTSQualifier) newObj;
                err = validatePropQual(qual.getQualifierType(), qual.getValue());
                break;
            // Unrecognized types only print a message and return null, so they pass validation.
            default:
                System.out.println("AttributeObject.incorrect AttributeType '"
                            + type + "'");
        }
        return err;
    }

    private static boolean isValidDefConOrRoleSpace(OntylogConcept targetCon, int baseId) {
        int linkedId = NamespaceManager.findNamespaceById(baseId).getLinkedNamespaceId();
        // Accepts the root namespace or the namespace linked to it. findNamespaceById's result is
        // used directly.
        return targetCon.getNamespaceId() == baseId || targetCon.getNamespaceId() == linkedId;
    }

    /**
     * Check the given object to see if it is valid for regex or list range
     * validators set on associated meta data
     *
     * @param value the value of the object to check
     * @return the error message created from checking the object or null if
     *         no error found
     */
    private static String validatePropQual(ValidatedItem item, String value) {
        // An empty value is rejected before any validator lookup.
        if (value.equals("")) return EMPTY_VALUE_ERROR;

        // With no validator, any non-empty value passes.
        Validator validator = DTSAppManager.getDtsQuery().getNamespaceQuery().getValidatorForItem(item);
        String err = null;
        if (validator != null) {
            if (validator.getValidatorMethod() == Validator.ValidatorMethod.REGEX) {
                // Starts as "" so the error message can still be formatted if getRegex itself
                // throws.
                String regex = "";
                try {
                    regex = validator.getRegex();
                    err = ValidatorMethodLabel.validateRegEx(regex, value);
                } catch (Exception e) {
                    err = MessageFormat.format(BAD_REGEX_ERROR, regex);
                }
            } else {
                // Any method other than REGEX is treated as a permitted-value list. Matching uses
                // List.contains, so it is exact and case-sensitive.
                try {
                    List<String> valueList = validator.getPermittedValues();
                    if (!valueList.contains(value)) {
                        err = MessageFormat.format(LIST_ERROR, value);
                    }
                } catch (Exception e) {
                    // A failure to load the list is reported as the same not-in-list error.
                    err = MessageFormat.format(LIST_ERROR, value);
                }
            }
            // The validator's own non-blank message replaces the generic one, but only when an
            // error was found.
            if (err != null && validator.getErrorMessage() != null && !validator.getErrorMessage().equals("")) {
                err = validator.getErrorMessage();
            }
        }
        return err;
    }

    /**
     * Shows only the first line of value. A deleted attribute is struck through, an added or
     * updated one is italic, and an unmodified one is plain. The <html> wrapper makes Swing render
     * the markup.
     */
    private String getDisplayString() {
        String result = value;
        int idx = result.indexOf("\n");
        if (idx >= 0) result = result.substring(0, idx);
        if (result.startsWith(INDENT)) {
            result = INDENT_HTML + result.substring(INDENT.length(), result.length());
        }
        if (action != null) {
            if (action == Action.DELETE) result = "<strike>" + result + "</strike>";
            else result = "<i>" + result + "</i>";
        }
        return "<html>" + result + "</html>";
    }

    private String getToolTipString() {
        // Shows every line, trimmed, with newlines turned into <br>.
        String newResult = value.trim();
        newResult = newResult.replace("\n", "<br>");
        if (action != null) {
            switch(action) {
                case ADD:
                    newResult = DTSBasePanel.createPrompt(ADDED) + "<br>" + newResult;
                    break;
                case DELETE:
                    newResult = DTSBasePanel.createPrompt(DELETED) + "<br>" + newResult;
                    break;
                case UPDATE:
                    // UPDATE shows the new value, then the value formatted from oldObject.
                    String oldResult = getObjectString(type, getOldObject());
                    oldResult = oldResult.replace("\n", "<br>");
                    newResult = DTSBasePanel.createPrompt(UPDATED) + "<br>" + newResult
                            + "<br>" + DTSBasePanel.createPrompt(FROM) + "<br>" + oldResult;
                    break;
                default: break;
            }
        }
        return "<html>" + newResult + "</html>";
    }

    /**
     * Gets a string representation of a given DTS core object
     *
     * @param type the grid attribute type of the object
     * @param obj the object to create a string from
     * @return the string representation of the given object
     */
    public String getObjectString(DTSAttributeType type, Object obj) {
        // obj is cast according to type, so a mismatched object throws ClassCastException.
        // validateObject checks the object class first.
        switch(type) {
            case DEFINING_CONCEPTS:
                return makeQualifiedName((DTSConcept) obj, baseId);
            case DEFINING_ROLES:
                DTSRole role = (DTSRole) obj;
                String str = "";
                // Group number NO_GROUP means ungrouped and gets no prefix. Example: group 2 gives
                // "(2) name modifier".
                if (role.getGroupNum() != DTSRole.NO_GROUP) {
                    str = "(" + role.getGroupNum() + ") ";
                }
                return str + makeQualifiedName(role.getValueConcept(), baseId)
                        + " " + role.getRoleModifier();
            case SYNONYMS:
                return makeQualifiedName(((Synonym) obj).getTerm(), baseId);
            case CONCEPT_PROPERTIES: case TERM_PROPERTIES:
                return ((DTSProperty) obj).getValue();
            case TERM_ASSOCIATIONS:
                return makeQualifiedName(((TermAssociation) obj).getToTerm(), baseId);
            case CONCEPT_ASSOCIATIONS:
                return makeQualifiedName(((ConceptAssociation) obj).getToConcept(), baseId);
            case PROPERTY_QUALIFIERS: case ASSOCIATION_QUALIFIERS:
                DTSQualifier qual = (DTSQualifier) obj;
                // Produces "  type:value". addQualifier splits on the first ':', and
                // getDisplayString swaps the leading INDENT.
                return INDENT + qual.getQualifierType().getName() + ":" + qual.getValue();
            case TERM_NAME: case CONCEPT_NAME: case CONCEPT_CODE: case CONCEPT_ID:
            case PRIMITIVE_DEFINED:
                return (String) obj;
            case CONCEPT_STATUS:
                switch((ItemStatus) obj) {
                    case ACTIVE: return ACTIVE_STATUS;
                    case INACTIVE: return INACTIVE_STATUS;
                    // Any status other than ACTIVE or INACTIVE is shown as deleted.
                    default: return DELETED_STATUS;
                }
            case KIND:
                return ((Kind) obj).toString();
            default:
                System.out.println("GridEditorTable.unrecognized AttributeType '"
                            + type + "'");
                return null;
        }
    }

    /**
     * Appends "[namespace name]" when obj is outside nsid. Example: "X" in namespace "N" gives
     * "X[N]".
     */
    private String makeQualifiedName(DTSObject obj, int nsid) {
        String name = obj.getName();
        if (obj.getNamespaceId() != nsid) {
            name += "[" + NamespaceManager.findNamespaceById(obj.getNamespaceId()).getName() + "]";
        }
        return name;
    }
}
