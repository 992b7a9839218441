package com.ibm.zexplorer.rseapi.sdk.internal.util;

import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.text.ParseException;
import java.util.Date;

/**
 * Reads the date texts of the server's listings.
 */
public class DateFormatter {

	/**
	 * Parses a date in the form Jackson reads into the models' Date fields, such as
	 * "2024-05-01T10:15:30.000+00:00" or a count of milliseconds. A null text gives null.
	 */
	public static Date parseDateTimeString(String dateTime) {
		if (dateTime == null) {
			return null;
		}
		try {
			return new StdDateFormat().parse(dateTime);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
