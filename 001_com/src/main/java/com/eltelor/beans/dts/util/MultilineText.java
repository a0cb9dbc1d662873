package com.eltelor.beans.dts.util;

import java.awt.FontMetrics;

/**
 * Breaks plain text into lines that fit a width in pixels.
 */
public class MultilineText
{
	/**
	 * Wraps the text at spaces so that no line is wider than <code>width</code> for the
	 * font metrics; a word wider than the width is broken inside. Existing line breaks
	 * are kept. Lines are joined with "\n".
	 */
	public static String formatPlainText(String text, FontMetrics fm, int width)
	{
		if (text == null)
		{
			return "";
		}
		StringBuilder out = new StringBuilder();
		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++)
		{
			if (p > 0)
			{
				out.append('\n');
			}
			StringBuilder line = new StringBuilder();
			for (String word : paragraphs[p].split(" ", -1))
			{
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (fm.stringWidth(candidate) <= width || line.length() == 0 && word.isEmpty())
				{
					line.setLength(0);
					line.append(candidate);
					continue;
				}
				if (line.length() > 0)
				{
					out.append(line).append('\n');
					line.setLength(0);
				}
				// a word that alone is too wide is cut into pieces that fit
				while (fm.stringWidth(word) > width && word.length() > 1)
				{
					int n = word.length() - 1;
					while (n > 1 && fm.stringWidth(word.substring(0, n)) > width)
					{
						n--;
					}
					out.append(word, 0, n).append('\n');
					word = word.substring(n);
				}
				line.append(word);
			}
			out.append(line);
		}
		return out.toString();
	}
}
