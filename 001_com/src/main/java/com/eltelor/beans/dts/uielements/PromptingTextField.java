package com.eltelor.beans.dts.uielements;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that shows a prompt (the default value) in gray while it is empty. The prompt is
 * never part of getText. Each typed or pasted character passes through filterCharacter;
 * subclasses override it to accept only some characters, and a rejected insert beeps and changes
 * nothing.
 */
public class PromptingTextField extends JTextField
{
	static final long serialVersionUID = 1L;

	private String prompt;

	public PromptingTextField()
	{
		this("");
	}

	/**
	 * @param defValue the prompt shown while the field is empty
	 */
	public PromptingTextField(String defValue)
	{
		super();
		prompt = defValue;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (getDocument().getLength() == 0 && prompt != null && !prompt.equals(""))
		{
			Insets insets = getInsets();
			g.setColor(getDisabledTextColor());
			g.setFont(getFont());
			g.drawString(prompt, insets.left, insets.top + g.getFontMetrics().getAscent());
		}
	}

	/**
	 * Returns true if the character may be entered. Every character passes by default.
	 */
	protected boolean filterCharacter(char c)
	{
		return true;
	}

	protected Document createDefaultModel()
	{
		return new FilterDocument();
	}

	private class FilterDocument extends PlainDocument
	{
		static final long serialVersionUID = 1L;

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str != null)
			{
				for (int i = 0; i < str.length(); i++)
				{
					if (!filterCharacter(str.charAt(i)))
					{
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
			}
			super.insertString(offs, str, a);
		}
	}
}
