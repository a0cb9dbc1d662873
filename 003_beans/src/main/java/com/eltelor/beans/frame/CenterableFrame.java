package com.eltelor.beans.frame;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * A frame that can be centred on the screen; <code>center(Window)</code> does the same
 * for any window.
 */
public class CenterableFrame extends JFrame
{
	/**
	 * Centres the window on the screen.
	 */
	public static void center(Window window)
	{
		window.setLocationRelativeTo(null);
	}
}
