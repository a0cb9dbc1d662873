package com.eltelor.beans.dts.grideditor.beans;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.dts.client.common.DTSObject;

import java.util.ResourceBundle;

/**
 * Class representing a column or group of columns in the active grid display
 */
public class ColumnObject {
    // I18n support
    protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    /**
     * These must stay declared above the column constants: static fields initialize in textual
     * order, and the constants read these names.
     */
    private static String NAME = resourceBundle.getString("Common.Name");
    private static String CODE = resourceBundle.getString("Common.Code");
    private static String ID = resourceBundle.getString("Common.ID");
    private static String PRIMDEF = resourceBundle.getString("GridEditor.PrimDef");
    private static String KIND = resourceBundle.getString("Common.Kind");
    private static String DEFINING_CONCEPT = resourceBundle.getString("Common.DefiningConcept");

    // Common Column definitions
    public static ColumnObject CONCEPT_NAME_OBJECT = new ColumnObject(NAME, DTSAttributeType.CONCEPT_NAME, null, false, true);
    /**
     * These are shared static instances, and setWidth changes them for every user. The copy
     * constructor gives an independent one.
     */
    public static ColumnObject TERM_NAME_OBJECT = new ColumnObject(NAME, DTSAttributeType.TERM_NAME, null, false, true);
    public static ColumnObject CODE_OBJECT = new ColumnObject(CODE, DTSAttributeType.CONCEPT_CODE, null, false, false);
    public static ColumnObject ID_OBJECT = new ColumnObject(ID, DTSAttributeType.CONCEPT_ID, null, false, false);
    public static ColumnObject PRIMDEF_OBJECT = new ColumnObject(PRIMDEF, DTSAttributeType.PRIMITIVE_DEFINED, null, false, false);
    public static ColumnObject KIND_OBJECT = new ColumnObject(KIND, DTSAttributeType.KIND, null, false, false);
    public static ColumnObject DEFCON_OBJECT = new ColumnObject(DEFINING_CONCEPT, DTSAttributeType.DEFINING_CONCEPTS, null, true, false);

    private DTSAttributeType type;
    private boolean isEditable;
    private String name;
    private DTSObject typeObj;
    private boolean isPerm;
    private int width;

    /**
     * Constructs a new column object from the given input parameters
     * Note this object is marked as permanent depending on the type of
     * attribute being represented
     *
     * @param name the title of this column
     * @param type the type of attribute this column represents
     * @param typeObj the determining instance object for non-string displays
     *                for attributes such as relationships between objects
     */
    public ColumnObject(String name, DTSAttributeType type, DTSObject typeObj) {
        // Starts editable and non-permanent. Without a type object, only name columns are
        // permanent and only defining concepts are editable. With a type object, the column stays
        // editable and non-permanent.
        this(name, type, typeObj, true, false);
        if (typeObj == null) {
            isPerm = (type == DTSAttributeType.CONCEPT_NAME || type == DTSAttributeType.TERM_NAME);
            isEditable = (type == DTSAttributeType.DEFINING_CONCEPTS);
        }
    }

    /**
     * Constructs a new column object from the given argument
     *
     * @param obj the other column object to copy
     */
    public ColumnObject(ColumnObject obj) {
        // Copies everything except width, which resets to 0.
        this(obj.getName(), obj.getAttributeType(), obj.getTypeObject(), obj.isEditable(), obj.isPermanent());
    }

    /**
     * Constructs a new column object from the given input parameters
     *
     * @param name the title of this column
     * @param type the type of attribute this column represents
     * @param typeObj the determining instance object for non-string displays
     * @param isEditable true if attribute can be editted
     * @param isPermanent true if attribute should never be modified
     */
    public ColumnObject(String name, DTSAttributeType type, DTSObject typeObj, boolean isEditable, boolean isPermanent) {
        this.name = name;
        this.type = type;
        this.typeObj = typeObj;
        this.isEditable = isEditable;
        this.isPerm = isPermanent;
        // A width of 0 means no width has been set yet.
        this.width = 0;
    }

    /**
     * Gets the name of this column
     *
     * @return the name of this column
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the grid attribute type this column represents
     *
     * @return the attribute type of this column
     */
    public DTSAttributeType getAttributeType() {
        return type;
    }

    /**
     * Gets the type object that represents the instance type for this object
     *
     * @return the type object of this column
     */
    public DTSObject getTypeObject() {
        return typeObj;
    }

    /**
     * Checks to see if attributes represented by this column can be editted
     *
     * @return true if attributes can be editted
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Checks to see if attributes represented by this object can be modified
     * by the user
     *
     * @return true if objects should be permanent
     */
    public boolean isPermanent() {
        return isPerm;
    }

    /**
     * Gets the last set width of this column
     *
     * @return the last width of this column
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width of this column
     *
     * @param width the width of this column
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Checks to see if the give object is equivalent to this object
     *
     * @return true is other object matches name and type of this object
     */
    public boolean equals(Object obj) {
        // Equality uses only name and attribute type. The type object, flags and width are
        // ignored.
        if (obj == null || !(obj instanceof ColumnObject)) return false;
        return (getName().equals(((ColumnObject) obj).getName())) &&
                (getAttributeType().equals(((ColumnObject) obj).getAttributeType()));
    }

    /**
     * Returns the name of this column
     *
     * @return the name of this column
     */
    public String toString() {
        return name;
    }
}
