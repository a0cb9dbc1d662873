/*
 * Both directions go through DatatypeConverter. Marshal returns null for a null Calendar, while
 * unmarshal passes its text straight to the parser.
 */
package com.eltelor.dtsserver.types;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Converts xsd:dateTime text to and from java.util.Calendar.
 */
public class Adapter1
    extends XmlAdapter<String, Calendar>
{


    public Calendar unmarshal(String value) {
        return (DatatypeConverter.parseDateTime(value));
    }

    public String marshal(Calendar value) {
        if (value == null) {
            return null;
        }
        return (DatatypeConverter.printDateTime(value));
    }

}
