package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apeltable.ApelTableMgr;
import com.eltelor.beans.apeltable.ApelTableRowObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * An ApelTableMgr used for displaying the attributes
 * of the selected element in a table.
 */
public class AttributeTableMgr extends ApelTableMgr {

  protected Element fElement = null;

public AttributeTableMgr() {
  super();
}


public AttributeTableMgr(Element elem) {
	super();
	fElement = elem;
}


public String [] getColumnNames() {
  return new String[] {"Name", "Value"};
}


/**
 * One row per attribute of the element: name, value, with the Attr as user object.
 */
public ApelTableRowObject[] getData() {
	// With no element this returns null, not an empty array.
	if (fElement == null) return null;
	
	NamedNodeMap attrs = fElement.getAttributes();
	ApelTableRowObject [] rows = new ApelTableRowObject[attrs.getLength()];
	Attr attr;
	// Row i holds attribute i, so the rows follow the map's order whichever way the loop runs.
	for (int i=attrs.getLength()-1;i>-1;i--) {
		attr = (Attr)attrs.item(i);
		rows[i] = new ApelTableRowObject();
		rows[i].setRowData(new String[] {attr.getName(), attr.getValue()});
		rows[i].setUserObject(attr);
	} 
	return rows;
}
}
