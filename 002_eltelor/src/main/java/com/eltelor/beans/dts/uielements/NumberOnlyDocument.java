/*
 * Passes an edit on to the length-limited MaxLengthDocument only when its text is all digits;
 * otherwise the whole edit is dropped with a beep.
 */
package com.eltelor.beans.dts.uielements;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A MaxLengthDocument that takes digits only. An edit with any other character is rejected
 * entirely with a beep.
 */
public class NumberOnlyDocument extends MaxLengthDocument 
{
	public NumberOnlyDocument(int len)
	{
		super(len);
	}

    public void insertString(int offs, String str, AttributeSet a) 
		throws BadLocationException 
	{
		if (isNumber(str))
			super.insertString(offs, str, a);
		else 
			Toolkit.getDefaultToolkit().beep();
    }

	public void replace(int offs, int len, String str, AttributeSet a) 
		throws BadLocationException 
	{
		if (isNumber(str))
			super.replace(offs, len, str, a);
		else 
			Toolkit.getDefaultToolkit().beep();
    }

	/**
	 * A null string counts as a number, so a replace that only deletes text still goes through. An
	 * empty string passes the loop too. Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	private boolean isNumber(String str)
	{
		if (str == null)
			return true;
		for (int i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}
}
