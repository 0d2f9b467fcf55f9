/*
 * Static date helpers that format timestamps, parse strings and compare instants by calendar day,
 * week, age and day difference, using the default time zone and locale. Two shared
 * SimpleDateFormat instances serve the fixed patterns, and other patterns get a new formatter per
 * call. Most methods return an empty string, null or false on bad input instead of throwing.
 * getAge and daysBetween do throw.
 */
package com.ixneren.reader.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期时间工具
 */
public class DateUtils2 {

	/**
	 * Pattern used only by formatTimestamp.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * Day-only pattern used by isDateStringToday, todayDate and daysBetween.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 将时间戳格式化为显示用时间
	 *
	 * @param time
	 *            时间戳：秒
	 */
	public static String formatTimestamp(long time) {
		// Takes seconds, not milliseconds. An input of 1 is formatted as 1000 ms after the epoch.
		// Any failure returns an empty string.
		String str = "";
		try {
			// The conversion comes before the check, so both zero and negative seconds become the
			// current time.
			time = time * 1000L;
			Date date = new Date();
			if (time <= 0) {
				time = System.currentTimeMillis();// time为零指定“现在”的时间
			}
			date.setTime(time);
			str = dateTimeFormat.format(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}

	/**
	 * 时间显示格式化，默认为"yyyy-MM-dd HH:mm"
	 *
	 * @param time
	 *            时间戳：毫秒
	 */
	public static String formatTime(long time, String format) {
		// Takes milliseconds. A non-positive time becomes now, and a null format falls back to
		// "yyyy-MM-dd HH:mm". An invalid pattern throws IllegalArgumentException, which is caught
		// and yields an empty string.
		String str = "";
		try {
			Date date = new Date();
			if (time <= 0) {
				time = System.currentTimeMillis();// time为零指定“现在”的时间
			}
			date.setTime(time);
			if (format == null) {
				format = "yyyy-MM-dd HH:mm";
			}
			SimpleDateFormat df = new SimpleDateFormat(format);
			str = df.format(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}

	/**
	 * 当前时间， 显示格式：yyyy-MM-dd HH:mm:ss
	 */
	public static String currentDateTime() {
		return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 当前时间。 显示格式：yyyy-MM-dd HH:mm
	 */
	public static String currentDateTimeShort() {
		return formatTime(System.currentTimeMillis(), null);
	}

	/**
	 * 日期是否为今天
	 */
	private static boolean isSameDay(Date date) {
		// Compares year, month and day of month with today. A null date gives false.
		boolean areSameDay = false;
		if (date == null) {
			return areSameDay;
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);
		int year1 = cal1.get(Calendar.YEAR);
		int month1 = cal1.get(Calendar.MONTH) + 1;
		int day1 = cal1.get(Calendar.DAY_OF_MONTH);

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		if ((year1 == year) && (month1 == month) && (day1 == day)) {
			areSameDay = true;
		}
		return areSameDay;
	}

	/**
	 * 判断是否为本周时间
	 */
	public static boolean isSameWeek(Date date) {
		boolean isSameWeek = false;
		if (date == null)
			return isSameWeek;
		// A null date gives false. The first day of the week comes from the default locale's
		// Calendar.
		Calendar currentDate = Calendar.getInstance();
		Calendar targetDate = Calendar.getInstance();

		currentDate.setTime(new Date());
		targetDate.setTime(date);

		// The weeks are compared by their first days, so the same week number of another year
		// differs, and a week that spans the new year is one week.
		currentDate.set(Calendar.DAY_OF_WEEK, currentDate.getFirstDayOfWeek());
		targetDate.set(Calendar.DAY_OF_WEEK, targetDate.getFirstDayOfWeek());
		if (currentDate.get(Calendar.YEAR) == targetDate.get(Calendar.YEAR)
				&& currentDate.get(Calendar.DAY_OF_YEAR) == targetDate.get(Calendar.DAY_OF_YEAR))
			isSameWeek = true;
		return isSameWeek;
	}

	/**
	 * 判断compareDate是否为referenceDate的后一天或更晚
	 */
	public static boolean isNextDayOrLater(Date referenceDate, Date compareDate) {
		// Adds one calendar day to the reference and keeps its time of day. For example, with a
		// reference at 22:00, a compare date at 21:59 the next day gives false, and one at 22:00
		// gives true. A null date on either side gives false.
		boolean result = false;
		if (referenceDate == null) {
			return result;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(referenceDate);
		calendar.add(Calendar.DATE, 1);

		final Date tommorrowDate = calendar.getTime();
		if (tommorrowDate != null && compareDate != null
				&& (compareDate.equals(tommorrowDate) || compareDate.after(tommorrowDate))) {
			result = true;
		}
		return result;
	}

	/**
	 * 时间先后判断
	 *
	 * @param referenceDate
	 *            参照时间
	 * @param compareDate
	 *            与参照时间比较的时间
	 * @return 若<code>compareDate</code>在<code>referenceDate</code>之后则为true，否则为false
	 */
	public static boolean isAfter(Date referenceDate, Date compareDate) {
		// The comparison is strict, so equal instants give false.
		if (referenceDate == null || compareDate == null) {
			return false;
		}
		return compareDate.after(referenceDate);
	}

	/**
	 * 解析字符串为时间对象
	 *
	 * @param str
	 *            待格式化的时间字符串
	 * @param format
	 *            时间格式
	 * @return Date
	 */
	public static Date parseDate(String str, String format) {
		// An empty string or a parse failure returns null.
		Date date = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				date = new SimpleDateFormat(format).parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * 判断日期字符串（yyyy-MM-dd）是否为当天
	 */
	public static boolean isDateStringToday(String date) {
		boolean isToday;
		if (TextUtils.isEmpty(date)) {
			isToday = false;
		} else {
			Date inputDate = null;
			try {
				// An unparseable string leaves inputDate null, which isSameDay reports as false.
				inputDate = dateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			isToday = isSameDay(inputDate);
		}
		return isToday;
	}

	/**
	 * 返回当前日期 yyyy-MM-dd
	 */
	public static String todayDate() {
		Calendar cal = Calendar.getInstance();
		return dateFormat.format(cal.getTime());
	}

	/**
	 * 根据一个日期，返回年龄
	 *
	 * @param birthDay
	 *            生日
	 * @return 年龄
	 */
	public static int getAge(Date birthDay) throws Exception {
		// A birthday in the future throws. Otherwise the result is the year difference, minus one
		// when this year's birthday month has not come yet, or when it is the birthday month and
		// the day has not come yet.
		Calendar cal = Calendar.getInstance();

		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR); // 当前年份
		int monthNow = cal.get(Calendar.MONTH); // 当前月份
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
		cal.setTime(birthDay);

		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH);
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth; // 计算整岁数

		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;// 当前日期在生日之前，年龄减一
			} else {
				age--; // 当前月份在生日之前，年龄减一
			}
		}

		return age;
	}

	/**
	 * 计算两个日期相差天数 , beginDate与endDate比较 (=0 为相同,<0为之前 ,> 0为之后)
	 */
	public static int daysBetween(Date beginDate, Date endDate) throws ParseException {
		// Both dates are cut to midnight by formatting and reparsing, so an end at 00:01 and a
		// begin at 23:59 the day before count as 1. Rounding absorbs days of 23 or 25 hours. The
		// result is negative when the end date comes first.
		beginDate = dateFormat.parse(dateFormat.format(beginDate));
		endDate = dateFormat.parse(dateFormat.format(endDate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(beginDate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(endDate);
		long time2 = cal.getTimeInMillis();
		long between_days = Math.round((time2 - time1) / (double) (1000 * 3600 * 24));

		return Integer.parseInt(String.valueOf(between_days));
	}

}
