package com.eltelor.dts.fhir.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.hl7.fhir.DateTime;

/**
 * Converts between java dates and the FHIR date/dateTime text forms (xsd:gYear, gYearMonth,
 * date and dateTime).
 */
public class FhirTimeUtil {

	private static final String TIME_STAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

	/**
	 * @return the date as a FHIR dateTime, e.g. "2017-03-01T12:30:00-05:00"
	 */
	public static String getDateAsFhirTimeStamp(Date date) {
		return new SimpleDateFormat(TIME_STAMP_FORMAT).format(date);
	}

	/**
	 * Reads any FHIR date or dateTime ("2017", "2017-03", "2017-03-01", "2017-03-01T12:30:00Z",
	 * ...); a missing part takes its lowest value, a missing zone the local one.
	 * @throws IllegalArgumentException if the text is not such a value
	 */
	public static Date getFhirTimeStampAsDate(String timeStamp) {
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(timeStamp.trim()).toGregorianCalendar().getTime();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static org.hl7.fhir.Date getFhirDate(String value) {
		org.hl7.fhir.Date rtn = new org.hl7.fhir.Date();
		rtn.setValue(value);
		return rtn;
	}

	public static DateTime getFhirDateTime(String value) {
		DateTime rtn = new DateTime();
		rtn.setValue(value);
		return rtn;
	}
}
