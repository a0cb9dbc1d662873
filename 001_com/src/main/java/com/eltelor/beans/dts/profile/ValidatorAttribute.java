package com.eltelor.beans.dts.profile;

import com.eltelor.dts.client.attribute.Validator;

import java.util.ResourceBundle;

/**
 * ValidatorAttribute contains a Validator, either by extracting the data from
 * an existing Validator or by constructing a new one.
 *
 */
public class ValidatorAttribute extends ProfileAttribute {

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");


    private Validator.ValidatorMethod method;
    private ValueList valueList;
    private String regex;
    private String toolTip;
    private String errorText;


    /**
     * Construct a ValidatorAttribute with no data.
     */
    public ValidatorAttribute() {
        // The cast selects the String constructor; a bare null would be ambiguous with the
        // Validator constructor.
        this((String)null);
    }

    public ValidatorAttribute(String name) {
        super(name);

        // Defaults are LIST with an empty list and empty strings, never null.
        this.method = Validator.ValidatorMethod.LIST;
        this.valueList = new ValueList();
        this.regex = "";
        this.toolTip = "";
        this.errorText = "";
    }

    /**
     * Construct a ValidatorAttribute by extracting the information from the
     * given Validator.
     * @param validator an existing Validator.
     * @throws Exception    thrown if reading the Validator fails.
     */
    public ValidatorAttribute(Validator validator) throws Exception {
        super(validator.getName());

        this.method = validator.getValidatorMethod();
        this.valueList = new ValueList();
        this.regex = "";
        // Only the field matching the method is filled; the other stays empty.
        if (this.method == Validator.ValidatorMethod.LIST) {
            for (String value: validator.getPermittedValues()) {
                this.valueList.add(value);
            }
        } else {
            this.regex = validator.getRegex();
        }
        this.toolTip = validator.getToolTipText();
        this.errorText = validator.getErrorMessage();
    }

    /**
     * Get the method defined by the Validator. The method may be either
     * <code>Validator.ValidatorMethod.LIST</code> where the list of permitted
     * values should be set, or <code>Validator.ValidatorMethod.REGEX</code> where
     * a regular expression should be set.
     * @return LIST or REGEX.
     */
    public Validator.ValidatorMethod getMethod() {
        return this.method;
    }

    /**
     * Get the list of values to be used this Validator.
     * @return the list of values.
     */
    public ValueList getValueList() {
        // The live list is returned, so additions made through it do not change the method, unlike
        // addValue.
        return this.valueList;
    }

    /**
     * Add a value to the permitted list. Values added via this method automatically
     * set the method to LIST.
     * @param s a value to permit.
     */
    public void addValue(String s) {
        // Switching to LIST keeps any regex; the method alone decides which data applies.
        this.method = Validator.ValidatorMethod.LIST;
        this.valueList.add(s);
    }

    /**
     * Get the regular expression used by this Validator.
     * @return the regular expression String.
     */
    public String getRegex() {
        return this.regex;
    }

    /**
     * Set the regular expression used by this Validator. This method
     * automatically sets the method to REGEX.
     * @param s the expression String.
     */
    public void setRegex(String s) {
        // Switching to REGEX keeps the value list.
        this.method = Validator.ValidatorMethod.REGEX;
        this.regex = s;
    }

    /**
     * Get the error text used by the Validator if the data entered by the
     * user is not valid.
     * @return error text.
     */
    public String getErrorText() {
        return this.errorText;
    }

    /**
     * Set the error text used by the Validator if the data entered by the
     * user is not valid.
     * @param s error text.
     */
    public void setErrorText(String s) {
        this.errorText = s;
    }

    /**
     * Get the tooltip text used by the component.
     * @return tooltip text.
     */
    public String getToolTip() {
        return this.toolTip;
    }

    /**
     * Set the tooltip text used by the component.
     * @param s tooltip text.
     */
    public void setToolTip(String s) {
        this.toolTip = s;
    }
}
