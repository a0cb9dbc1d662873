package com.eltelor.beans.dts.uielements;

import javax.swing.JTextField;

/**
 * Text field for the numeric id of a new namespace, subset or authority. The panels that use it
 * check the entered text themselves.
 */
public class IdTextField extends JTextField
{
	static final long serialVersionUID = 1L;

	public IdTextField()
	{
		super();
	}
}
