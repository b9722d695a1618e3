/*
 * Reads the system clock three ways: the day of year (1 to 366, or 0 if the Calendar call throws),
 * epoch seconds, and a formatted local timestamp.
 */
package vn.sysatix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtility {

	/**
	 * calculate current day of year
	 */
	public static int getCurrentDay() {
		int currentDay = 0;
		try {
			Calendar cal = Calendar.getInstance();
			currentDay = cal.get(Calendar.DAY_OF_YEAR);
		} catch (Exception e) {
		}
		return currentDay;
	}


	public static long getCurrentTime() {
		long currentTime = 0;
		try {
			// Epoch milliseconds do not depend on the zone, so the result is plain Unix seconds:
			// 1700000123456 ms gives 1700000123.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+07"));
			currentTime = cal.getTimeInMillis()/1000;
		} catch (Exception e) {
		}
		return currentTime;
	}

	public static String getCurrentDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss - dd-MM-yyyy");
		return sdf.format(new Date());
	}
}
