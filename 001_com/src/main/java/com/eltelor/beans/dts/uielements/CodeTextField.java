package com.eltelor.beans.dts.uielements;

import javax.swing.JTextField;

/**
 * Text field for the code of a new namespace. The panel that uses it checks the entered text
 * itself.
 */
public class CodeTextField extends JTextField
{
	static final long serialVersionUID = 1L;

	public CodeTextField()
	{
		super();
	}
}
