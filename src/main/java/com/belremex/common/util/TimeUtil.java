package com.belremex.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Contract expiries are stored as seconds since 1 Jan 1980 00:00, and an expiry falls at 14:30.
 */
public class TimeUtil {

	/**
	 * month is zero-based, as in Calendar. Both instants are taken in the calendar's time zone.
	 */
	public static int getExpiry(Calendar cal, int year, int month, int day) {
		cal.clear();
		cal.set(1980, Calendar.JANUARY, 1);
		long base = cal.getTimeInMillis();
		cal.clear();
		cal.set(year, month, day, 14, 30, 0);
		return (int) ((cal.getTimeInMillis() - base) / 1000);
	}

	public static Date getExpirySince1980(int expiry) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(1980, Calendar.JANUARY, 1);
		calendar.add(Calendar.SECOND, expiry);
		return calendar.getTime();
	}
}
