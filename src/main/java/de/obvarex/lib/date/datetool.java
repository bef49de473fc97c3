/*
 * Turns day.month.year text into a Date, or into a GregorianCalendar set to that date, and passes
 * on SimpleDateFormat's ParseException for text it cannot read.
 */
package de.obvarex.lib.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * German dates such as "24.12.2026".
 */
public class datetool {

	public static Date parseDatum(String datum) throws ParseException {
		return new SimpleDateFormat("dd.MM.yyyy").parse(datum);
	}

	public static GregorianCalendar parseCal(String datum) throws ParseException {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(parseDatum(datum));
		return cal;
	}
}
