/*
 * Caps the document at maxLength characters. An insert or replace that would push the total past
 * the cap is dropped whole, not cut short, and the default toolkit beeps instead.
 */
package com.eltelor.beans.dts.uielements;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class MaxLengthDocument extends PlainDocument 
{
    protected int maxLength;
 
	public MaxLengthDocument(int len)
	{
		maxLength = len;
	}
	
    public void insertString(int offs, String str, AttributeSet a) 
		throws BadLocationException 
	{
		if (str == null)
			super.insertString(offs, str, a);
		else if (getLength() + str.length() <= maxLength)
			super.insertString(offs, str, a);
		else 
			Toolkit.getDefaultToolkit().beep();
    }
    
	public void replace(int offs, int len, String str, AttributeSet a) 
		throws BadLocationException 
	{
		if (str == null)
			super.replace(offs, len, str, a);
		else if ((getLength() - len + str.length() <= maxLength))
			super.replace(offs, len, str, a);
		else 
			Toolkit.getDefaultToolkit().beep();
    }
}
