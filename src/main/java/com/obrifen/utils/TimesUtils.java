/*
 * Static time helpers: a click debouncer, formatters that turn the current time or epoch-second
 * strings into date text, and builders of Chinese "time ago" labels. The debouncer keeps its state
 * in the static lastClickTime, and both getMinutes overloads write to the static diff. Most
 * helpers create a new SimpleDateFormat on each call, while IsToday reuses one per thread from
 * getDateFormat. The month and year spans are fixed at 31 days and 12 × 31 days.
 */
package com.obrifen.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimesUtils {
	/**
	 * Minimum gap in milliseconds between two allowed clicks.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Shared by all callers and updated on every call, allowed or not.
	 */
	private static long lastClickTime;
	/**
	 * Scratch field written by both getMinutes methods.
	 */
	private static long diff;
	/**
	 * A year is taken as 12 × 31 days and a month as 31 days, so a 40-day gap counts as 1 month.
	 */
	private final static long year = 12 * 31 * 24 * 60 * 60 * 1000L;
	private final static long month = 31 * 24 * 60 * 60 * 1000L;
	private final static long day = 24 * 60 * 60 * 1000L;
	private final static long hour = 60 * 60 * 1000L;
	private final static long minute = 60 * 1000L;
	/**
	 * One SimpleDateFormat per thread, because SimpleDateFormat cannot be shared safely between
	 * threads.
	 */
	private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

	/**
	 * 防止连击
	 *
	 * @return
	 */
	public static boolean isClickAllowed() {
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		// The first call compares against 0, so it is always allowed.
		if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
			flag = true;
		}
		// Updated even when the click is rejected. Clicks at 0, 600 and 1200 ms are all compared
		// with the one just before them, so the last two are both rejected.
		lastClickTime = curClickTime;
		return flag;
	}

	/**
	 * 把时间转化为距今的描述，如3天前，10个小时前，刚刚等。
	 *
	 * @param d
	 * @return
	 */
	public static String getTimeFormatText(Date d) {
		if (d == null) {
			return null;
		}
		String s = null;
		// A date in the future gives a negative gap, which fails every branch and ends as "刚刚".
		long long_date = new Date().getTime() - d.getTime();
		long times = 0;
		// The comparisons are strict and the division is integer. Exactly one hour gives "60分钟前",
		// and 90 minutes gives "1个小时前".
		if (long_date > year) {
			times = (long_date / year);
			s = times + "年前";
		} else if (long_date > month) {
			times = (long_date / month);
			s = times + "个月前";
		} else if (long_date > day) {
			times = (long_date / day);
			s = times + "天前";
		} else if (long_date > hour) {
			times = (long_date / hour);
			s = times + "个小时前";
		} else if (long_date > minute) {
			times = (long_date / minute);
			s = times + "分钟前";
		} else {
			s = "刚刚";
		}
		return s;
	}

	/**
	 * 将string类型时间转为date类型
	 */
	public static Date strToDateLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// With a ParsePosition, a bad input returns null instead of throwing, and text after the
		// match is ignored.
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	public static String getTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public static String getCurrtTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public static String getCurrtDayTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public static String getCurrtMonthDayTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd");
		String date = sDateFormat.format(new Date());
		return date;
	}

	/**
	 * Exact string equality; a null time1 throws a NullPointerException.
	 */
	public static boolean isTheSameDay(String time1, String time2) {
		if (time1.equals(time2)) {
			return true;
		} else {
			return false;
		}
	}

	public static String YearDay(final String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		@SuppressWarnings("unused")
		// 取得从1970年1月1号0:00:00到指定时间的秒数
		long lcc = Long.valueOf(time);
		// The input is in epoch seconds and must fit in an int, or a NumberFormatException is
		// thrown. Multiplying by 1000L is done in long, so that step cannot overflow.
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;

	}
	public static String Changetimes(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 取得从1970年1月1号0:00:00到指定时间的秒数
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}
    public static String Year_M_day(final String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		// 取得从1970年1月1号0:00:00到指定时间的秒数
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}
	public static String M_day(final String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("MM-dd");
		// 取得从1970年1月1号0:00:00到指定时间的秒数
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}
	public static String MonthDay(final String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("MM月dd日");
		// 取得从1970年1月1号0:00:00到指定时间的秒数
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}
	public static String getMinutes(String time1) throws ParseException {
		String timeCrate = YearDay(time1);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parsing the formatted string drops milliseconds, so the gap is measured in whole
		// seconds.
		Date d1 = df.parse(timeCrate);
		Date d2 = df.parse(getTime());
		diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别
		LogUtilsApp.d("时间"+diff);

		// Gaps from 2 s to 10 min give "刚刚", 11–59 min give minutes, and under a day gives hours.
		// Gaps of 1–3 days give days, and longer gaps give a month-day text with leading zeros
		// removed: "03-05" becomes "3月5日" and "12-15" becomes "12月15日". Negative or sub-2 s gaps
		// also end as "刚刚".
		return diff / 1000 > 1 && diff / minute <= 10 ? "刚刚"
				: diff / minute > 10 && diff / minute < 60 ? (diff / minute + "分钟前")
				: (diff / hour >= 1 && diff / day< 1) ? (diff / hour + "小时前")
				: (diff / day>= 1 && diff / day<= 3) ? (diff / day + "天前")
				: (diff / day > 3) ? (M_day(time1).substring(0,1).equals("0")?(M_day(time1).substring(3, 4).equals("0") ? M_day(time1).substring(1, 2)
				+ "月" + M_day(time1).substring(4, 5)
				+ "日"
				: M_day(time1).substring(1, 2) + "月"
				+ M_day(time1).substring(3, 5) + "日"):
				(M_day(time1).substring(3, 4).equals("0") ? M_day(time1).substring(0, 2)
				+ "月" + M_day(time1).substring(4, 5)
				+ "日"
				: M_day(time1).substring(0, 2) + "月"
				+ M_day(time1).substring(3, 5) + "日")) : "刚刚";
	}

	/**
	 * @param day
	 * @return true 今天 false 不是今天
	 * @throws ParseException
	 */
	public static boolean IsToday(String day) throws ParseException {

		Calendar pre = Calendar.getInstance();
		Date predate = new Date(System.currentTimeMillis());
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date date = getDateFormat().parse(day);
		cal.setTime(date);

		// Only the year and day of year are compared, and the time of day is dropped by the
		// date-only parse. An unparseable prefix throws a ParseException.
		if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);

			if (diffDay == 0) {
				return true;
			}
		}
		return false;
	}

	public static SimpleDateFormat getDateFormat() {
		// Created lazily once per thread, with pattern yyyy-MM-dd and Locale.CHINA.
		if (null == DateLocal.get()) {
			DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
		}
		return DateLocal.get();
	}

	public static String getMinutes(long time1, long time2) {
		diff = time2 - time1;
		// Gaps under a minute, and negative gaps, give "刚刚". A 2-hour gap gives "2小时前", and a gap
		// of a year or more gives "几年前".
		return diff / minute >= 1 && diff / hour < 1 ? (diff / minute + "分钟前")
				: diff / hour >= 1 && diff / day < 1 ? (diff / hour + "小时前")
				: diff / day >= 1 && diff / month < 1 ? (diff / day + "天前")
				: diff / month >= 1 && diff / month < 12 ? (diff / month + "个月前")
				: diff / year >= 1 ? "几年前" : "刚刚";
	}
}
