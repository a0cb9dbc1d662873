package com.eltelor.dts.common;

/**
 * Holds maximum field lengths as static values shared by all callers; the private constructor
 * keeps the class from being instantiated.
 */
public class DTSDataLimits {
    private DTSDataLimits() {

    }

    /*Length of Code Values*/
    public static int LEN_CODE = 32;

    /*Length of Name Fields*/
    public static int LEN_NAME = 256;

    /*Length for Name Term Field*/
    public static int LEN_NAME_TERM = 749;

    /*Length for Authority in Description object*/
    public static int LEN_DESC_AUTHORITY = 4000;


    /*Length for indexable DTSPropField Field*/
    public static int LEN_PROP_INDEXABLE = 749;

    /*Length for searchable DTSPropField Field*/
    public static int LEN_PROP_SEARCHABLE = 2000;


}
