package dev.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date difference helpers.
 */
public class CalendarUtil {

	public static final long HOUR = 60L * 60 * 1000;
	/**
	 * 86,400,000 ms.
	 */
	public static final long DAY = 24 * HOUR;

	/**
	 * Number of calendar days from date2 to date1 (time of day ignored).
	 */
	public static int getDaysDifference(Date date1, Date date2) {
		// Rounding absorbs days of 23 or 25 hours in the default time zone: 23 h / 24 h = 0.96
		// rounds to 1.
		return (int) Math.round((startOfDay(date1) - startOfDay(date2)) / (double) DAY);
	}

	/**
	 * Number of whole days elapsed from date2 to date1.
	 */
	public static int getDaysDifferenceInt(Date date1, Date date2) {
		// Truncates toward zero: 47 h gives 1 and -47 h gives -1.
		return (int) ((date1.getTime() - date2.getTime()) / DAY);
	}

	/**
	 * Number of whole hours elapsed from date2 to date1.
	 */
	public static int getHoursDifferenceInt(Date date1, Date date2) {
		// Truncates toward zero: 119 minutes give 1.
		return (int) ((date1.getTime() - date2.getTime()) / HOUR);
	}

	private static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
