package com.eltelor.beans.dts.layout.edit;

import com.eltelor.beans.dts.uielements.PromptingTextField;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * ObjectEditPanel provides the base functionality for the object edit panel
 * used in the object edit dialog.
 *
 */
public abstract class ObjectEditPanel extends JPanel implements DocumentListener, ActionListener
{
	static final long serialVersionUID = 1L;

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String WEIGHT_ERROR = resourceBundle.getString("Layout.Error.Weight");
	private static String OPTION_ERROR = resourceBundle.getString("Layout.Error.Option");

	/**
	 * This is the event ID sent to listeners on every setModified call.
	 */
	public static final int MODIFY_ACTION = 1;

	/**
	 * Set to true when a change in the dialog has been detected.
	 */
	private boolean modified;

	/**
	 * Constructor initializes the layout manager.
	 */
	public ObjectEditPanel()
	{
		super(new GridBagLayout());
		modified = false;
	}

	/**
	 * Returns the title to be displayed in the dialog header based on the object
	 * being edited.
	 * 
	 * @return the dialog title
	 */
	public String getTitle()
	{
		return "";
	}

	/**
	 * Returns true if the the dialog has detected changes, false otherwise.
	 * 
	 * @return true if the the dialog has detected changes, false otherwise
	 */
	public boolean isModified()
	{
		return modified;
	}

	/**
	 * Sets the modified flag and notifies the listeners.
	 * 
	 * @param b true if the dialog has changes, false otherwise
	 */
	protected void setModified(boolean b)
	{
		modified = b;
		// Listeners are notified on every call, even when the flag keeps its value and when it is
		// reset to false after a load.
		fireActionEvent(MODIFY_ACTION, "modify");
	}

	/**
	 * Loads the object into the edit dialog.
	 * 
	 * @param obj the object to load
	 * @param rw true if the fields should be editable, false otherwise
	 */
	public void loadObject(Object obj, boolean rw) {}

	/**
	 * Validates the data in the dialog.
	 * 
	 * @return the error string listing all the data errors
	 */
	public String validateData()
	{
		// The base returns null, not ""; subclasses override this to return their concatenated
		// errors.
		return null;
	}

	/**
	 * Unloads the object from the edit dialog.
	 * 
	 * @return the new object
	 */
	public Object unloadObject()
	{
		return null;
	}

	/**
	 * Catches document events and sets modified to true.
	 * 
	 * @param de the DocumentEvent
	 */
	public void removeUpdate(DocumentEvent de)
	{
		// Every document change sets the flag, programmatic setText included.
		setModified(true);
	}

	/**
	 * Catches document events and sets modified to true.
	 * 
	 * @param de the DocumentEvent
	 */
	public void insertUpdate(DocumentEvent de)
	{
		setModified(true);
	}

	/**
	 * Catches document events and sets modified to true.
	 * 
	 * @param de the DocumentEvent
	 */
	public void changedUpdate(DocumentEvent de)
	{
		setModified(true);
	}

	/**
	 * Catches action events and sets modified to true.
	 * 
	 * @param ae the ActionEvent
	 */
	public void actionPerformed(ActionEvent ae)
	{
		setModified(true);
	}

	/**
	 * Validates that the specified string's length is required if specified and is not longer than the maximum,
	 * if specified.
	 *
	 * @param str the string to validate
	 * @param required true if the string is a required field, false otherwise
	 * @param maxLen the maximum length allowed
	 * @param err the error message to return when invalid
	 * @return if valid, an empty string; otherwise the error message
	 */
	protected String validateTextString(String str, boolean required, int maxLen, String err)
	{
		// The required check runs first. A maxLen of zero or less means no limit. For example,
		// ("ab", false, 1, E) returns E followed by a newline.
		if (required && str.length() == 0)
		{
			return err + "\n";
		}
		else if (maxLen > 0 && str.length() > maxLen)
		{
			return err + "\n";
		}
		return "";
	}

	/**
	 * Validates that the passed-in weight string is a valid big decimal.
	 * 
	 * @param str the string to check
	 * @return the error string, or "" if valid
	 */
	protected String validateWeightString(String str)
	{
		try
		{
			// An empty weight is valid and means no weight; getWeight turns it into null.
			if (str.equals(""))
			{
				return "";
			}
			// This is parsed only to detect malformed text such as "1.2.3"; the value is
			// discarded.
			new BigDecimal(str);
			return "";
		}
		catch (NumberFormatException nfe)
		{
			return WEIGHT_ERROR + "\n";
		}
	}

	/**
	 * Returns the big decimal value of the weight string, or null if the
	 * string is empty.
	 * 
	 * @param str the string to check
	 * @return the weight string as a big decimal, or null if empty
	 */
	protected BigDecimal getWeight(String str)
	{
		if (str.equals(""))
		{
			return null;
		}
		// Text that is not empty and not a valid number throws NumberFormatException here, so
		// validateWeightString should pass first.
		return new BigDecimal(str);
	}

	/**
	 * Validates that the passed-in string is a semicolon-separated list of
	 * entries that are in the form "name:value".
	 * 
	 * @param str the string to check
	 * @return the error string, or "" if valid
	 */
	protected String validateOptionString(String str)
	{
		return parseOptionString(str);
	}

	/**
	 * Parses a string containing option key:value pairs separated by semicolons
	 * (i.e. a:b; c:d) and checks that every entry has a key.
	 * 
	 * @param options the string to be parsed
	 * @return error string, or "" if no errors occurred
	 */
	protected String parseOptionString(String options)
	{
		if (options == null || options.equals(""))
		{
			return "";
		}
		// split drops trailing empty strings. Empty entries, such as the one between ";;", are
		// skipped below.
		String[] array = options.split(";");
		for (String option: array)
		{
			if (!option.equals(""))
			{
				String key;
				String value;
				// An entry with no colon is a key with no value. For example, "a:b; c" yields the
				// keys "a" and "c".
				int idx = option.indexOf(":");
				if (idx < 0)
				{
					key = option.trim().toLowerCase();
					value = null;
				}
				else
				{
					key = option.substring(0, idx).trim().toLowerCase();
					value = option.substring(idx+1).trim().toLowerCase();
					if (value.equals(""))
					{
						value = null;
					}
				}
				// Only an empty key is an error; for example, " :x" fails. The check stops at the
				// first bad entry.
				if (key.equals(""))
				{
					return OPTION_ERROR + "\n";
				}
			}
		}
		return "";
	}

	/**
	 * PromptingWeightField implements a PromptingTextField that only allows
	 * numeric entries or one "."only.
	 */
	protected class PromptingWeightField extends PromptingTextField
	{
		static final long serialVersionUID = 1L;

		/**
		 * Constructor requires a default text string.
		 * 
		 * @param defValue the default text to use
		 */
		PromptingWeightField(String defValue)
		{
			super(defValue);
		}

		@Override
		protected boolean filterCharacter(char c)
		{
			// At most one '.' is allowed, and any other character must be a digit, so signs and
			// exponents are rejected. For example, once "1.5" is typed, a second '.' is refused.
			if (c == '.')
			{
				return !getText().contains(".");
			}
			return Character.isDigit(c);
		}
	}

	/**
	 * Listeners are notified in the order they were added.
	 */
	private ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * Adds the ActionListener to the list of listeners.
	 * 
	 * @param listener the ActionListener
	 */
	public void addActionListener(ActionListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Removes the ActionListener from the list of listeners.
	 * 
	 * @param listener the ActionListener
	 */
	public void removeActionListener(ActionListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Fires an action event.
	 *
	 * @param id the event ID to pass to the event
	 * @param cmd the action command to pass to the event
	 */
	public void fireActionEvent(int id, String cmd)
	{
		for (ActionListener listener: listeners)
		{
			// Each listener gets its own event. Adding or removing a listener from inside a
			// callback would make this iteration throw ConcurrentModificationException.
			listener.actionPerformed(new ActionEvent(this, id, cmd));
		}
	}
}
