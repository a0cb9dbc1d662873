/*
 * Carries one validator's settings as JAXB elements, placed after the inherited namespace id, id
 * and name. The class only stores the values. Which of regex or permittedValues applies depends on
 * validatorMethod, and nothing here checks that they agree.
 */
package com.eltelor.dtsserver.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A validator of property and qualifier values: a regular expression (REGEX) or a list of
 * permitted values (LIST), with the prompt and error message shown to the user.
 */
@XmlType(name = "TValidator", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
		"validatorMethod",
		"regex",
		"toolTipText",
		"errorMessage",
		"permittedValues"
})
public class TValidator extends TBasicObject {
	// These fields start null until set, and the list is also null until its getter runs.
	private TValidatorMethod _validatorMethod;
	private String _regex;
	private String _toolTipText;
	private String _errorMessage;
	private List<String> _permittedValues;

	// The element is required in the schema, but the Java field stays null until
	// setValidatorMethod is called.
	@XmlElement(name="validatorMethod", namespace="http://eltelor.com/dtsserver/types", required = true)
	public TValidatorMethod getValidatorMethod() {
		return _validatorMethod;
	}

	public void setValidatorMethod(TValidatorMethod validatorMethod) {
		_validatorMethod = validatorMethod;
	}

	@XmlElement(name="regex", namespace="http://eltelor.com/dtsserver/types")
	public String getRegex() {
		return _regex;
	}

	public void setRegex(String regex) {
		_regex = regex;
	}

	@XmlElement(name="toolTipText", namespace="http://eltelor.com/dtsserver/types")
	public String getToolTipText() {
		return _toolTipText;
	}

	public void setToolTipText(String toolTipText) {
		_toolTipText = toolTipText;
	}

	@XmlElement(name="errorMessage", namespace="http://eltelor.com/dtsserver/types")
	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		_errorMessage = errorMessage;
	}

	// The live list: callers add to it.
	@XmlElement(name="permittedValues", namespace="http://eltelor.com/dtsserver/types")
	public List<String> getPermittedValues() {
		// The list is created on first access, so this getter never returns null. With no setter,
		// this getter is the only way to fill the list.
		if (_permittedValues == null) {
			_permittedValues = new ArrayList<String>();
		}
		return _permittedValues;
	}

}
