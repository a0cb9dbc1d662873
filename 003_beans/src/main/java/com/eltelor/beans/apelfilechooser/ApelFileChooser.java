package com.eltelor.beans.apelfilechooser;

import javax.swing.JFileChooser;

/**
 * The file chooser of the Apel beans; used with <code>ApelFileFilter</code>.
 */
public class ApelFileChooser extends JFileChooser
{
	public ApelFileChooser()
	{
		super();
	}
}
