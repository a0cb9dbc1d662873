/*
 * Same as MaxLengthTextField, except that the model is a NumberOnlyDocument built from the column
 * count.
 */
package com.eltelor.beans.dts.uielements;

import javax.swing.text.Document;

public class NumberOnlyTextField extends MaxLengthTextField
{
	public NumberOnlyTextField(int cols)
	{
		super(cols);
	}
	
    protected Document createDefaultModel() 
    {
        return new NumberOnlyDocument(getColumns());
    }
}
