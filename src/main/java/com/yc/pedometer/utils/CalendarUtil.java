package com.yc.pedometer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CalendarUtil {

	/**
	 * Today moved by dayOffset days.
	 */
	public static Calendar getCalendar(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return calendar;
	}

	/**
	 * Days from the yyyyMMdd date to from: 0 the same day, positive for earlier dates, negative
	 * for later ones.
	 */
	public static int getDayDistance(Calendar from, String yyyyMMdd) {
		try {
			Calendar date = Calendar.getInstance();
			date.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyyMMdd));
			Calendar day = (Calendar) from.clone();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			// Rounding absorbs a daylight-saving hour between the two midnights.
			return Math.round((day.getTimeInMillis() - date.getTimeInMillis()) / (float) TimeUnit.DAYS.toMillis(1));
		} catch (ParseException e) {
			// Not a date: negative, so the dialogs ignore it.
			return -1;
		}
	}
}
