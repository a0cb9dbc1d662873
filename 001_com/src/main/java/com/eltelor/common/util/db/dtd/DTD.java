package com.eltelor.common.util.db.dtd;

/**
 * Anchor class: the DTDs of the database tools' connection files ship beside it.
 */
public class DTD
{
}
