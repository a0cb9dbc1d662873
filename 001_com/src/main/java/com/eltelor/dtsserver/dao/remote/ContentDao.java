package com.eltelor.dtsserver.dao.remote;

import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TValidatedItem;
import com.eltelor.dtsserver.types.TValidator;

/**
 * Common operations shared among multiple xxxDao interfaces
 */
public interface ContentDao {

    /**
     * Add new property type to VTS
     */
    public TPropertyType addPropertyType(TPropertyType propertyType);

    /**
     * Update property type in VTS
     */
    public TPropertyType updatePropertyType(TPropertyType propertyType, TPropertyType update);

    /**
     * Delete property type from VTS
     */
    public boolean deletePropertyType(TPropertyType propertyType);

    /**
     * Check to see if this property is used by a concept
     */
    public boolean isPropertyTypeUsed(TPropertyType pType);

    /**
     * Add new qualifier type to VTS
     */
    public TQualifierType addQualifierType(TQualifierType qualifierType);


    /**
     * Update qualifier type in VTS
     */
    public TQualifierType updateQualifierType(TQualifierType existing, TQualifierType update);

    /**
     * Delete qualifier type from VTS
     */
    public boolean deleteQualifierType(TQualifierType qualifierType);


    /**
     * Checks to see if the qualifier type is being used
     */
    public boolean isQualifierTypeUsed(TQualifierType qType);

    /**
     * Flushes pending database changes and clears the data from the persistence context.
     *
     */
    public void flushAndClear();

    /**
     * Finds the validator assigned to the input item (if any)
     */
    public TValidator getValidatorForItem(TValidatedItem item);

    /**
     * This method creates and saves a new validator in the VTS database.
     *
     * @param validator new validator to add
     * @return the newly saved validator
     *
     */
    public TValidator addValidator(TValidator validator);

    /**
     * Updates a validator, typically by changing its expression
     */
    public TValidator updateValidator(TValidator validator);

    /**
     * Deletes an existing validator
     */
    public boolean deleteValidator(TValidator validator);

    /**
     * Assigns a validator to an item, such as a concept, property or relationship.
     * This method will move any existing validator to the revision
     */
    public boolean assignValidator(TValidatedItem item, TValidator validator);

    /**
     * This method removes the currently assigned validator from the input item.
     */
    public boolean unassignValidator(TValidatedItem item);

    /**
     * This method checks on whether an existing validator is currently assigned
     * to an item.
     *
     * @param validator the input validator to check
     * @return true if the validator is used by an item
     *
     */
    public boolean isValidatorUsed(TValidator validator);


}
