package com.eltelor.dts.util;

import java.io.Serializable;

/**
 * A message exchanged as XML through XStreamHandler (element "msg").
 */
public class DTSMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
