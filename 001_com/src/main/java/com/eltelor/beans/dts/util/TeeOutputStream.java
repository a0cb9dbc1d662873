package com.eltelor.beans.dts.util;

import java.io.OutputStream;

/**
 * Writes everything to two streams, e.g. a log file and the console.
 */
public class TeeOutputStream extends org.apache.commons.io.output.TeeOutputStream
{
	public TeeOutputStream(OutputStream out, OutputStream branch)
	{
		super(out, branch);
	}
}
