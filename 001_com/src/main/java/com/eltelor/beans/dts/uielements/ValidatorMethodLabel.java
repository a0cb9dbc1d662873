/*
 * Shows a one-letter badge on a yellow background for a validator's method: N for none, L for a
 * list and R for a regular expression, with a tooltip explaining it. A static helper checks a
 * value against a regular expression and returns a formatted error message, or null on success.
 */
package com.eltelor.beans.dts.uielements;

import com.eltelor.dts.client.attribute.Validator;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class ValidatorMethodLabel extends JLabel {
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String NO_MESS   = resourceBundle.getString("Qualifier.Message.NoValidation");
	private static String LIST_MESS = resourceBundle.getString("Qualifier.Message.List");
	private static String REGEX_MESS = resourceBundle.getString("Qualifier.Message.Regex");

	private static String BAD_REGEX_ERROR   = resourceBundle.getString("Type.Error.BadRegex");
	private static String NO_MATCH_ERROR    = resourceBundle.getString("Type.Error.NoMatch");


	public ValidatorMethodLabel() {
		this(null);
	}

	public ValidatorMethodLabel(Validator val) {
        setValidator(val);
		setOpaque(true);
		setBackground(Color.yellow);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	}

	public void setValidator(Validator validator) {
		if (validator == null) {
			setText(" N ");
			setToolTipText(NO_MESS);
		} else {

		  String tip = validator.getToolTipText();
		  // A non-empty tooltip from the validator takes precedence; otherwise a default message
		  // is used, with the pattern inserted for a regex. Any other method falls through the
		  // switch and leaves the previous text and tooltip in place.
		  switch(validator.getValidatorMethod()) { 
		    case  LIST:
			  setText(" L ");			    
			  setToolTipText((tip!=null && !tip.equals(""))? tip : LIST_MESS);
			  break;
			case  REGEX:
			  setText(" R ");
			  try {
			  	 String regex = validator.getRegex();
			     setToolTipText((tip!=null && !tip.equals(""))? tip : MessageFormat.format(REGEX_MESS, regex));
			  }catch (Exception e) {} // tooltip is left unchanged if the regex can't be read
              break;
			}
		}
	}


    /** returns null if valid */
    public static String validateRegEx(String pattern, String value) {
	  // A null or blank pattern is reported as a bad regex with an empty argument before any
	  // compiling is tried.
	  if (pattern==null || pattern.trim().equals("")) {
		return MessageFormat.format(BAD_REGEX_ERROR, "");			
	  }

      try {
		   Pattern.compile(pattern);
      }catch (PatternSyntaxException pe) {
		   return MessageFormat.format(BAD_REGEX_ERROR, pattern);
	  }

      try {
		 // Pattern.matches needs the whole value to match, so pattern "a+" passes "aaa" but fails
		 // "aab", which returns the no-match message with "aab" inserted.
		 if (Pattern.matches(pattern, value)) 
		  return null;
		 else
		  return MessageFormat.format(NO_MATCH_ERROR, value);
      }catch (PatternSyntaxException pe) {
		   return MessageFormat.format(BAD_REGEX_ERROR, pattern);
	  }

	}
}
