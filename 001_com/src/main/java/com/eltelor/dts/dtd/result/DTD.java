package com.eltelor.dts.dtd.result;

/**
 * Anchor class: the DTDs of the query results ship beside it.
 */
public class DTD
{
}
