package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.dts.client.attribute.Kind;

/**
 * Attribute edits for the details panel; each method returns whether the change was actually made.
 */
public interface AttributeUpdater {

    /* @return True if updated */
    public boolean updateAttribute(Object parentObj);

    /* @return True if added */
    public boolean addAttribute(Object parentObj, DTSAttributeType type);

    /* @return True if added */
    public boolean addAttribute(Object parentObj);

    /* @return True if deleted */
    public boolean deleteAttribute(ApelTreeNode node);

    /* @return True if deleted */
    public boolean deleteAttribute();

    /* @return True if newObject */
    public boolean newObject(Object parentObj, boolean copy);

    /* @return True if newObject */
    public boolean newObject(Object parentObj, boolean copy, boolean copyAttributes, Kind kind);
}
