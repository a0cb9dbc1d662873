/*
 * Base panel that supplies the retry count and retry wait text fields to subclasses, which lay
 * them out, read them back as integers, or format a stored listener's retry values for display.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listeners;

import com.eltelor.dtsserver.types.TDtsListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * Holds the retryCount and retryWait fields used at the listener_type_listener level.
 * Blank values are reported as -1.
 */
public class ListenerTypeGuiComponent extends JPanel
		{
		protected JTextField retryCountTxt = new JTextField();
		protected JTextField retryWaitTxt = new JTextField();
		
	public ListenerTypeGuiComponent()
			{
			}
		public Integer getRetryCount()
			{
			Integer rtn = null;
			String str = retryCountTxt.getText();
			if (str != null && str.trim().length() > 0){
				// Text that isn't an integer throws NumberFormatException; callers catch it to
				// report invalid input.
				rtn = Integer.parseInt(str.trim());
			}else{
				rtn = new Integer(-1);
			}
			return rtn;	
			}

		public String getRetryCount(TDtsListener listener)
			{
			int i = listener.getRetryCount();
			// Zero and negative values, including the -1 saved for a blank field, are shown as
			// "NULL".
			if(i > 0){	    
		    return (i+"");
			}else{
				return "NULL";
			}
			}

		public String getRetryWait(TDtsListener listener)
			{
			int i = listener.getRetryWait();
			if(i > 0){	    
		    return (i+"");
			}else{
				return "NULL";
			}
			}

		public Integer getRetryWait()
			{
			Integer rtn = null;
			String str = retryWaitTxt.getText();
			// Same rules as getRetryCount(): non-integer text throws, blank gives -1.
			if (str != null && str.trim().length() > 0)
				rtn = Integer.parseInt(str.trim());
			else
				rtn = new Integer(-1);
			return rtn;	
			}
	}
