/*
 * Holds a namespace validation rule that checks values either against a list of permitted strings
 * or against a regular-expression pattern, as chosen by the method field, plus a tool tip and an
 * error message. The list and pattern accessors check the current method and throw DTSException on
 * a mismatch, so setValidatorMethod must be called before setRegex or addPermittedValue. Equality
 * depends only on the reference superclass, not on the rule itself.
 */
package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.common.DTSObjectRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Validator extends DTSObjectRef implements Cloneable, Serializable {
    public enum ValidatorMethod {
        LIST,
        REGEX
    }

    /**
     * Null until set; while it is null, both the list accessors and the pattern accessors throw.
     */
    private ValidatorMethod method = null;
    /**
     * Starts empty rather than null, so addPermittedValue can append straight away once the method
     * is LIST.
     */
    private List<String> permittedValues = new ArrayList<String>();
    private String regex = null;
    private String toolTip = null;
    private String errorMessage = null;

    public Validator(String name, int id, int namespaceId) {
        super(name, id, namespaceId);
    }

    /**
     * Creates a copy of this object, including the method, its value list or pattern,
     * the tool tip text and the error message.
     *
     * @see com.eltelor.dts.client.common.DTSObjectRef#clone()
     */
    public Object clone()
            throws CloneNotSupportedException {
        // The method is copied first because setPermittedValues and setRegex both check it; for
        // LIST the clone receives its own new list holding the same strings, so adding to one
        // validator's list leaves the other's unchanged.
        Validator validator = (Validator) super.clone();
        validator.setValidatorMethod(getValidatorMethod());
        try {
            if (method == ValidatorMethod.LIST) {
                validator.setPermittedValues(getPermittedValues());
            } else if (method == ValidatorMethod.REGEX) {
                validator.setRegex(getRegex());
            }
        } catch (DTSException e) {
            // not expected: the accessors are only called for the matching method
        }
        validator.setToolTipText(getToolTipText());
        validator.setErrorMessage(getErrorMessage());

        return validator;
    }

    /**
     * Reads the inherited contentId, so for a validator the namespace id and the content id are
     * the same value.
     */
    public int getNamespaceId() {
        return contentId;
    }

    /**
     * Sets the namespace id of the validator
     * @param newNamespaceId the id of the namespace
     */
    public void setNamespaceId(int newNamespaceId) {
        contentId = newNamespaceId;
    }

    public ValidatorMethod getValidatorMethod() {
        return method;
    }

    /**
     * Switching the method keeps any stored list or pattern; they become unreachable until the
     * method is switched back.
     */
    public void setValidatorMethod(ValidatorMethod method) {
        this.method = method;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes alter this
     * validator.
     */
    public List<String> getPermittedValues() throws DTSException {
        if (method != ValidatorMethod.LIST) {
            throw new DTSException("Validator method is not " + ValidatorMethod.LIST + ". Cannot access value list.");
        }
        return permittedValues;
    }

    public void addPermittedValue(String value) throws DTSException {
        if (method != ValidatorMethod.LIST) {
            throw new DTSException("Validator method is not " + ValidatorMethod.LIST + ". Cannot access value list.");
        }
        permittedValues.add(value);
    }

    /**
     * Replaces the list with a new one filled element by element from the given values.
     */
    private void setPermittedValues(List<String> values) throws DTSException {
        if (method != ValidatorMethod.LIST) {
            throw new DTSException("Validator method is not " + ValidatorMethod.LIST + ". Cannot access value list.");
        }
        permittedValues = new ArrayList<String>();
        for (String value : values) {
            permittedValues.add(value);
        }
    }

    public String getRegex() throws DTSException {
        if (method != ValidatorMethod.REGEX) {
            throw new DTSException("Validator method is not " + ValidatorMethod.REGEX + ". Cannot access pattern.");
        }
        return regex;
    }

    public void setRegex(String regex) throws DTSException {
        if (method != ValidatorMethod.REGEX) {
            throw new DTSException("Validator method is not " + ValidatorMethod.REGEX + ". Cannot access pattern.");
        }
        this.regex = regex;
    }

    public String getToolTipText() {
        return toolTip;
    }

    public void setToolTipText(String tooltip) {
        this.toolTip = tooltip;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }


    /**
     * Simple equality implementation
     *
     * @param obj
     * @return true if equal, false if not
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj instanceof Validator) {
            Validator valid = (Validator) obj;
            if (!super.equals(valid)) return false;

            return true;
        }
        return false;
    }

}
