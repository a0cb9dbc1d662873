/*
 * Text field whose document is capped at the column count given to the constructor; later column
 * changes leave that cap as it was.
 */
package com.eltelor.beans.dts.uielements;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class MaxLengthTextField extends JTextField
{
	public MaxLengthTextField(int cols)
	{
		super(cols);
	}
	
    protected Document createDefaultModel() 
    {
        return new MaxLengthDocument(getColumns());
    }
}
