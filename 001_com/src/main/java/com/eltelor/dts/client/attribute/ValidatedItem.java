package com.eltelor.dts.client.attribute;

/**
 * ValidatedItem is a marker interface for DTS classes whose content
 * can be validated at the object level.
 * Currently only QualifierTypes operate as ValidatedItems.
 *
 */
public interface ValidatedItem {
}
