package com.eltelor.beans.apelsearch;

/**
 * Type of the search manager an <code>ApelConfig</code> bean can be given
 * (see <code>ApelConfigBeanInfo</code>).
 */
public interface ApelSearchMgr
{
}
