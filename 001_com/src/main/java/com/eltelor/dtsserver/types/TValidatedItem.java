package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * An object that can have a validator assigned: a property type or a qualifier type.
 */
@XmlType(name = "TValidatedItem", namespace = "http://eltelor.com/dtsserver/types")
@XmlSeeAlso({
		TPropertyType.class,
		TQualifierType.class
})
public class TValidatedItem extends TObject {

}
