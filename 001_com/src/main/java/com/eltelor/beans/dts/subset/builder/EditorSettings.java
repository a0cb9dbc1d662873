/*
 * Stores five Subset Editor defaults (two concept filter modifiers and three filter operators) and
 * converts them to and from one colon-separated string. decode fills every field, using the
 * default constant for each position that is missing. encode writes the five values back in the
 * same order, so a value's position in the string decides which field it belongs to.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEFilterOperator;

/**
 * Holds configuration settings for the Subset Editor.
 */
class EditorSettings
{
	/**
	 * Key under which the settings panel stores the encoded string as a user context property.
	 */
	static final String SETTINGS_KEY = "editor.subset.settings";
	static final SEConceptFilterModifier DROP_DEFAULT = SEConceptFilterModifier.ALL;
	static final SEConceptFilterModifier CONCEPT_DEFAULT = SEConceptFilterModifier.ALL;
	static final SEFilterOperator ASSOCIATION_DEFAULT = SEFilterOperator.MATCHES;
	static final SEFilterOperator SYNONYM_DEFAULT = SEFilterOperator.MATCHES;
	static final SEFilterOperator PROPERTY_DEFAULT = SEFilterOperator.MATCHES;

	/**
	 * Token that stands for a null modifier in the encoded string: convertModifier writes it for
	 * null, and convertModifierName turns it back into null.
	 */
	private static final String ONLY = "ONLY";
	private static final String DELIM = ":";
	/**
	 * String.split treats this as a regular expression, but a colon has no special meaning there,
	 * so it splits on the same character that DELIM writes.
	 */
	private static final String DELIM_REGEX = ":";

	private SEConceptFilterModifier dropModifier;
	private SEConceptFilterModifier conceptModifier;
	private SEFilterOperator associationOp;
	private SEFilterOperator synonymOp;
	private SEFilterOperator propertyOp;

	EditorSettings()
	{
		this("");
	}

	EditorSettings(String str)
	{
		decode(str);
	}

	public SEConceptFilterModifier getDropModifier()
	{
		return dropModifier;
	}

	public void setDropModifier(SEConceptFilterModifier mod)
	{
		dropModifier = mod;
	}

	public SEConceptFilterModifier getConceptModifier()
	{
		return conceptModifier;
	}

	public void setConceptModifier(SEConceptFilterModifier mod)
	{
		conceptModifier = mod;
	}

	public SEFilterOperator getAssociationOp()
	{
		return associationOp;
	}

	public void setAssociationOp(SEFilterOperator op)
	{
		associationOp = op;
	}

	public SEFilterOperator getSynonymOp()
	{
		return synonymOp;
	}

	public void setSynonymOp(SEFilterOperator op)
	{
		synonymOp = op;
	}

	public SEFilterOperator getPropertyOp()
	{
		return propertyOp;
	}

	public void setPropertyOp(SEFilterOperator op)
	{
		propertyOp = op;
	}

	String encode()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(convertModifier(getDropModifier()));
		sb.append(DELIM);
		sb.append(convertModifier(getConceptModifier()));
		sb.append(DELIM);
		sb.append(getAssociationOp().value());
		sb.append(DELIM);
		sb.append(getSynonymOp().value());
		sb.append(DELIM);
		sb.append(getPropertyOp().value());
		return sb.toString();
	}

	private String convertModifier(SEConceptFilterModifier mod)
	{
		if (mod == null) {
			return ONLY;
		}
		return mod.value();
	}

	void decode(String str)
	{
		String[] values = new String[0];
		// Null and empty input both keep the empty array, so all five fields take their defaults;
		// the no-argument constructor relies on this.
		if (str != null && !str.equals("")) {
			values = str.split(DELIM_REGEX);
		}
		// Example: "ONLY:ALL" splits into two values, giving a null drop modifier, an ALL concept
		// modifier and MATCHES for all three operators; any values past the fifth are ignored.
		dropModifier = values.length > 0 ?
			convertModifierName(values[0]) : DROP_DEFAULT;
		conceptModifier = values.length > 1 ?
			convertModifierName(values[1]) : CONCEPT_DEFAULT;
		associationOp = values.length > 2 ?
			SEFilterOperator.valueOf(values[2]) : ASSOCIATION_DEFAULT;
		synonymOp = values.length > 3 ?
			SEFilterOperator.valueOf(values[3]) : SYNONYM_DEFAULT;
		propertyOp = values.length > 4 ?
			SEFilterOperator.valueOf(values[4]) : PROPERTY_DEFAULT;
	}

	private SEConceptFilterModifier convertModifierName(String name)
	{
		if (name.equals(ONLY)) {
			return null;
		}
		return SEConceptFilterModifier.valueOf(name);
	}

}
//end of file
