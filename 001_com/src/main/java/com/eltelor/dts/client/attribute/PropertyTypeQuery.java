/*
 * Abstract query layer that converts DTSPropertyType objects to TPropertyType through
 * DataModelFactory, passes them to the namespace DAO from getNamespaceDao, and converts the
 * results back. Changes that succeed are announced through fireKBTypeAction with a KBTypeEvent
 * holding the old and new type: add sends null and the new type, delete sends the old type and
 * null, and update sends both. Add and update wrap any failure in DTSException, while delete, the
 * finders and isPropertyTypeUsed call the DAO without a try block.
 */
package com.eltelor.dts.client.attribute;

import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.types.TPropertyType;

import java.util.List;

/**
 * Query operations for DTSPropertyType objects.
 *
 *
 */
public abstract class PropertyTypeQuery extends QualifierTypeQuery {

    protected PropertyTypeQuery() {
    }

    protected PropertyTypeQuery(boolean isValidating) {
        super(isValidating);
    }

    /**
     * Adds a property type.
     * @param propType the property type to be added.
     */
    public DTSPropertyType addPropertyType(DTSPropertyType propType) throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        try {
            // Only the id assigned by the DAO is copied back onto the caller's object, and that
            // same object is returned.
            TPropertyType tPropType = getNamespaceDao().addPropertyType(DataModelFactory.toTPropertyType(propType));
            propType.setId(tPropType.getId());

            // The event is fired only after the DAO call returns, so listeners never hear of a
            // type whose storing threw.
            fireKBTypeAction(new KBTypeEvent(this, null, propType));
            return propType;
        } catch (Exception ae) {
            throw new DTSException(ae);
        }
    }


    public boolean deletePropertyType(DTSPropertyType propType) throws DTSException {
        if (propType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType propType argument is null."));
        }
        boolean result = getNamespaceDao().deletePropertyType(DataModelFactory.toTPropertyType(propType));
        // No event is fired when the DAO reports false.
        if (result) {
             fireKBTypeAction(new KBTypeEvent(this, propType, null));
        }
        return result;
    }

    public DTSPropertyType updatePropertyType(DTSPropertyType oldPropertyType, DTSPropertyType newPropertyType)
            throws DTSException {
        if (oldPropertyType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType oldPropertyType argument is null."));
        }
        if (newPropertyType == null) {
            throw new DTSException(new IllegalArgumentException("DTSPropertyType newPropertyType argument is null."));
        }
        try {
            TPropertyType tPropType = getNamespaceDao().updatePropertyType(
                    DataModelFactory.toTPropertyType(oldPropertyType),
                    DataModelFactory.toTPropertyType(newPropertyType));
            // Overwrites fields of newPropertyType with the values the DAO stored, so the returned
            // object reflects the stored result.
            populatePropertyType(tPropType, newPropertyType);
            fireKBTypeAction(new KBTypeEvent(this, oldPropertyType, newPropertyType));
            return newPropertyType;
        } catch (Exception ae) {
            throw new DTSException(ae);
        }
    }

    /**
     * Copies id, name, namespace id and attaches-to. Because setAttachesTo also resets the content
     * type, a stored AUTHORITY or SUBSET value changes that too. Value size and the word-search
     * flag stay as the caller set them.
     */
    private void populatePropertyType(TPropertyType tPropType, DTSPropertyType propType) {
        propType.setId(tPropType.getId());
        propType.setName(tPropType.getName());
        propType.setNamespaceId(tPropType.getNamespaceId());
        propType.setAttachesTo(DataModelFactory.toModifiesItemType(tPropType.getAttachesTo()));
    }

    /**
     * Find a property type by name.
     *
     * @param name the unique name of the property type.
     * @param namespaceId the namespace id of the property type.
     *
     * @return the DTSPropertyType if found, null otherwise.
     */
    public DTSPropertyType findPropertyTypeByName(String name, int namespaceId) throws DTSException {
        if (name == null) {
            throw new DTSException(new IllegalArgumentException("String name argument is null."));
        }
 
        return DataModelFactory.toPropertyType(getNamespaceDao().findPropertyTypeByName(name, namespaceId));
    }

     /**
     * Find a property type by native identifer.
     *
     * @param id the id of the property type.
     * @param namespaceId the namespace id of the property type.
     *
     * @return the DTSPropertyType if found, null otherwise.
     */
    public DTSPropertyType findPropertyTypeById(int id, int namespaceId) throws DTSException {

        return DataModelFactory.toPropertyType(getNamespaceDao().findPropertyTypeById(id, namespaceId));
    }


    public DTSPropertyType findPropertyTypeByCode(String code, int namespaceId) throws DTSException {
        if (code == null) {
            throw new DTSException(new IllegalArgumentException("String code argument is null."));
        }
        return null;
    }

 
    public boolean isPropertyTypeUsed(DTSPropertyType propType) throws DTSException {
         // Unlike the other methods, a null argument here raises an unchecked
         // IllegalArgumentException that is not wrapped in DTSException.
         if (propType == null) {
            throw new IllegalArgumentException("DTSPropertyType cannot be null.");
        }
        return  getNamespaceDao().isPropertyTypeUsed(DataModelFactory.toTPropertyType(propType));

    }


    protected DTSPropertyType[] buildPropertyTypes(List<TPropertyType> tPropTypes)  {

        // The array is sized to the list and filled in list order. An empty list gives an empty
        // array, and a null list throws NullPointerException.
        DTSPropertyType[] propTypes = new DTSPropertyType[tPropTypes.size()];
        for (int i = 0; i < tPropTypes.size(); i++) {
            propTypes[i] = DataModelFactory.toPropertyType(tPropTypes.get(i));
        }
       return propTypes;
    }

}
