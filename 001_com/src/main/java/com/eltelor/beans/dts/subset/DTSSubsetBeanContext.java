package com.eltelor.beans.dts.subset;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

/**
 * Settings shared by the subset beans.
 */
public class DTSSubsetBeanContext {

	/**
	 * Format of the created and modified dates of a subset ("Common.DateTimeFormat").
	 */
	public static final DateFormat DATE_TIME_FORMAT =
		new SimpleDateFormat(ResourceBundle.getBundle("dtseditor").getString("Common.DateTimeFormat"));
}
