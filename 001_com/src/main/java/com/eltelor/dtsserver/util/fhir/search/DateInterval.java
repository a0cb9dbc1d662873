package com.eltelor.dtsserver.util.fhir.search;

import com.eltelor.dts.fhir.util.time.FhirTimeUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * A half-open span [startTime, endTime) covering one unit of a FHIR date's precision. The
 * comparison methods are named after FHIR search prefixes.
 */
public class DateInterval {
	private Date startTime;
	private Date endTime;
	private int apField;
	
	/**
	 * Used only by getApproximateInterval, which sets every field afterwards.
	 */
	private DateInterval() {
		endTime = startTime = null;
		apField = 0;
	}

	/**
	 * constructor for DateIntervals based on date
	 * @param date
	 * @throws Exception
	 */
	DateInterval( Date date ) throws Exception {
		// The date is formatted and then reparsed, so the precision unit follows the length of the
		// formatted string.
		this( FhirTimeUtil.getDateAsFhirTimeStamp(date));
	
	}
	
	/**
	 * constructor for DateIntervals based on Dates in FHIR format
	 * @see FhirTimeUtil#getFhirTimeStampAsDate for format requirements
	 * @param dateStr
	 * @throws Exception 
	 */
	DateInterval( String dateStr ) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(FhirTimeUtil.getFhirTimeStampAsDate( dateStr ));
		startTime = cal.getTime();
		
		// Precision comes from the string length alone: "2018" is a year, "2018-10" (7) a month,
		// "2018-3-31" (9) or "2018-10-05" (10) a day, and anything longer a second.
		if( dateStr.length() == 4 ) {
			// year
			apField = Calendar.YEAR;
		} else if( dateStr.length() < 8 ) {
			//month
			apField = Calendar.MONTH;
		} else if( dateStr.length() < 11 ) {
			//date
			apField = Calendar.DATE;
		} else {
			//time
			apField = Calendar.SECOND;
		}
		// The end is the start plus one unit, so "2018-10" ends one month after its parsed start.
		cal.add(apField, 1 );
		endTime = cal.getTime();
	}
	
	/**
	 * @return the starting date of this object
	 */
	Date getStartTime() { return startTime; }
	/**
	 * @return the end date of this object
	 */
	Date getEndTime() { return endTime; }
	/**
	 * @param de : date expression to be compared to
	 * @return true if this interval intersects the date expression interval
	 */
	boolean eq( DateInterval de ) {
		return intersects( de );
	}
	
	/**
	 * @param de : date expression to be compared to 
	 * @return true if the two intervals do not intersect
	 */
	boolean ne( DateInterval de  ) {
		return !intersects( de );
	}
	
	/**
	 * @param de date expression to be compared to
	 * @return true if this date interval starts after (greater than) the other one ends 
	 */
	boolean gt( DateInterval de  ) {
		// Because the end is exclusive, a start equal to the other end already counts as after.
		return !this.startTime.before( de.getEndTime() );
	}
	/**
	 * @param de date expression to be compared to
	 * @return true if this date interval ends before the other start time
	 */
	boolean lt( DateInterval de  ) {
		// An end equal to the other start counts as before, for the same reason.
		return !this.endTime.after( de.getStartTime() );
	}
	/**
	 * @param de date expression to be compared to
	 * @return true if this date interval does not end before other intervals start
	 */
	boolean ge( DateInterval de  ) {
		return !lt( de );
	}
	/**
	 * @param de date expression to be compared to
	 * @return true if this date interval does not start after other intervals end 
	 */
	boolean le( DateInterval de  ) {
		return !gt( de );
	}
	/**
	 * @param de date expression to be compared to
	 * @return true if this date interval starts after (greater than) the other one ends 
	 */
	boolean sa( DateInterval de  ) {
		return gt( de );
	}
	/**
	 * @param de date expression to be compared to
	 * @return true if this date interval ends before the other startTime 
	 */
	boolean eb( DateInterval de  ) {
		return lt( de );
	}
	/**
	 * @param de date expression to be compared to
	 * @return true if this interval intersects the other widened by one unit (year, month, date or second) on each side
	 */
	boolean ap( DateInterval de  ) {
		return this.eq( getApproximateInterval( de ));
	}
	
	/**
	 * Both comparisons are strict, so spans that only touch at an end point do not intersect.
	 */
	private boolean intersects( DateInterval de ) {
		return startTime.before( de.getEndTime() ) && 
				endTime.after( de.getStartTime() );
	}

	/**
	 * Widens by the other interval's unit, from one unit before its start to two units after. A
	 * month starting 2018-10-01 becomes 2018-09-01 to 2018-12-01.
	 */
	private static DateInterval getApproximateInterval( DateInterval de ) {
		DateInterval approxInterval = new DateInterval();
		Calendar cal = Calendar.getInstance();
		cal.setTime(de.startTime);
		cal.add( de.apField, -1);
		approxInterval.startTime = cal.getTime();
		cal.add( de.apField, 3);
		approxInterval.endTime = cal.getTime();
		approxInterval.apField = de.apField;
		return approxInterval;
	}
	
	public String toString() {
		return FhirTimeUtil.getDateAsFhirTimeStamp( startTime ) + " - " +
			FhirTimeUtil.getDateAsFhirTimeStamp( endTime );
	}
	
	public static void main(String[] args ) {
		String[] tests = { "2018", "2018-10", "2018-3-31" };
		try {
			for( int i = 0; i < tests.length; i++ ) {
				DateInterval interval = new DateInterval( tests[i] ); 
				System.out.println( tests[i] + " : " + interval );
				System.out.println( "  " + getApproximateInterval( interval ));
			}
		} catch( Exception e ) {
			if( e.getMessage() != null ) {
				System.out.println( "Error: " + e.getMessage());
			} else e.printStackTrace();
		}
		
	}
}
