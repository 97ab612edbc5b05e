/*
 * Converts between epoch milliseconds, Date objects and formatted strings, and builds duration
 * text, timestamp file names and day or week comparisons. Most formatting and parsing go through
 * one static SimpleDateFormat whose pattern is reapplied on every call, and the methods that apply
 * a pattern are static synchronized, so they serialise on the class. A separate static Calendar is
 * loaded by setCalendar and then read by getYear, getMonth and the other field getters, so
 * setCalendar must come first. Day and week arithmetic uses Joda-Time in the default time zone.
 */
package com.xh.common.util;

import android.annotation.SuppressLint;

import com.xh.common.log.Log;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	private static Calendar CALENDAR = Calendar.getInstance();
	/**
	 * Shared, public and mutable; getDate2SStr2 and getHourAndMinutes replace it with a fresh
	 * default instance before formatting.
	 */
	public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
	private static Date date;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday comes first.
	 */
	private static String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static int getTimesTamp() {
		// Drops the first five decimal digits of the current epoch milliseconds and parses the
		// rest; a 13-digit value leaves 8 digits, which fit in an int.
		return Integer.valueOf(String.valueOf(getCurTimeMillis()).substring(5));
	}

	// 获取当前时间的毫秒数
	public static long getCurTimeMillis() {
		return System.currentTimeMillis();
	}

	// 获取住过天
	public static Date getYesterdayDate() {
		// Exactly 86,400,000 ms back; the 24l literal makes the product long.
		return new Date(getCurTimeMillis() - 1000 * 60 * 60 * 24l);
	}

	// 获取住过天
	public static Date getPastdayDate(int pastday) {
		// Steps back in fixed 24-hour units rather than calendar days; the long literal keeps the
		// product from overflowing int, e.g. pastday 30 gives 2,592,000,000 ms.
		return new Date(getCurTimeMillis() - 1000 * 60 * 60 * 24l * pastday);
	}

	public static synchronized String getSpecialFormatDate(String format, long lTime) {
		// Applying the pattern and formatting happen under the class lock, so the synchronized
		// methods cannot switch the pattern midway through another call.
		date = getSpecialDate(lTime);
		simpleDateFormat.applyPattern(format);
		String str = simpleDateFormat.format(date);
		return str;
	}

	// 获取特殊的日期
	public static Date getSpecialDate(long lTime) {
		return new Date(lTime);
	}

	public static String getDate2LStr2(Date date) {
		return getDate2Str("yyyy/MM/dd HH:mm:ss", date);
	}

	public static synchronized String getDate2Str(String format, Date date) {
		simpleDateFormat.applyPattern(format);
		String str = simpleDateFormat.format(date);
		return str;
	}

	public static String getDate2MStr(Date date) {
		return getDate2Str("MM月dd日\nHH:mm", date);
	}

	public static String getDate2MStr2(Date date) {
		return getDate2Str("yyyy/MM/dd HH:mm", date);
	}

	public static String getDate2MStr3(Date date) {
		return getDate2Str("HH:mm yyyy/MM/dd", date);
	}

	public static String getDate2SStr2(Date date) {
		simpleDateFormat = new SimpleDateFormat();
		return getDate2Str("yyyy/MM/dd", date);
	}

	// long yyyy-MM-dd HH:mm:ss
	public static String getLong2LStr(long lTime) {
		date = getLongToDate(lTime);
		return getDate2LStr(date);
	}

	// 时间转换:时间搓转Date
	public static Date getLongToDate(long lTime) {
		return new Date(lTime);
	}

	// date 时间转字符串: yyyy-MM-dd HH:mm:ss
	public static String getDate2LStr(Date date) {
		return getDate2Str("yyyy-MM-dd HH:mm:ss", date);
	}

	// long yyyy-MM-dd
	public static String getLong2SStr(long lTime) {
		date = getLongToDate(lTime);
		return getDate2SStr(date);
	}

	// date 时间转字符串: yyyy-MM-dd
	public static String getDate2SStr(Date date) {
		return getDate2Str("yyyy-MM-dd", date);
	}

	// 时间搓转yyyy年MM月dd日
	public static String getLong2Str(long lTime) {
		date = getLongToDate(lTime);
		return getDate2Str("yyyy年MM月dd日", date);
	}

	// 时间搓按format转字符串
	public static synchronized String getLong2SStr(long lTime, String format) {
		date = getLongToDate(lTime);
		simpleDateFormat.applyPattern(format);
		String str = simpleDateFormat.format(date);
		return str;
	}

	// 对所有日期时间字符串进行格式化 调用此方法
	public static String getStr2Str(String format, String strDate) {
		Date parsed = getStrToDate(format, strDate);
		// Round-trips the text through the same pattern, so parseable input comes back in
		// canonical form, e.g. a one-digit month zero-padded under MM; text that fails to parse is
		// returned unchanged.
		return parsed == null ? strDate : getDate2Str(format, parsed);
	}

	public static String getHourAndMinutes(Date date) {
		simpleDateFormat = new SimpleDateFormat();
		return getDate2Str("HH:mm", date);
	}

	// 把日期的字符strDate按format格式进行解析，返回Date
	private static synchronized Date getStrToDate(String format, String strDate) {
		// Parsing starts at the beginning of the string and ignores trailing text; a failure is
		// printed and yields null, which callers receive as is.
		simpleDateFormat.applyPattern(format);
		ParsePosition pos = new ParsePosition(0);
		Date date = null;
		try {
			date = simpleDateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	// 具体yyyy-MM-dd HH:mm:ss的字符串，转成Date对象
	public static Date getStr2LDate(String str) {
		return getStrToDate("yyyy-MM-dd HH:mm:ss", str);
	}

	// 具体yyyy/MM/dd ....
	public static Date getStr2LDate2(String str) {
		return getStrToDate("yyyy/MM/dd HH:mm:ss", str);
	}

	// 对于具体的日期时间格式化
	public static Date getStr2MDate(String str) {
		return getStrToDate("yyyy-MM-dd HH:mm", str);
	}

	public static Date getStr2MDate2(String str) {
		return getStrToDate("yyyy/MM/dd HH:mm", str);
	}

	// 对于具体的日期时间格式化
	public static Date getStr2SDate(String str) {
		return getStrToDate("yyyy-MM-dd", str);
	}

	public static Date getStr2SDate2(String str) {
		return getStrToDate("yyyy/MM/dd", str);
	}

	public static int getOffMinutes(long beginLong) {
		return getOffMinutes(beginLong, getCurTimeMillis());
	}

	public static int getOffMinutes(long beginLong, long endLong) {
		long offLong = endLong - beginLong;
		// Integer division truncates toward zero: 150,000 ms gives 2, and -90,000 ms gives -1.
		return (int) (offLong / (1000 * 60));
	}

	// 返回指定时间的日历
	public static void setCalendar(long lTime) {
		// Loads the shared calendar read by getYear through getSecond; those getters report
		// whatever time was set last, by any caller.
		CALENDAR.clear();
		CALENDAR.setTimeInMillis(lTime);
	}

	// 返回指定时间的日历
	public static void setCalendar(Date date) {
		CALENDAR.clear();
		CALENDAR.setTime(date);
	}

	// 获取当前日历的年份值，Calendar.YEAR
	public static int getYear() {
		return CALENDAR.get(Calendar.YEAR);
	}

	// 获取当前日历的月份值，Calendar.MONTH 值加1
	public static int getMonth() {
		// Calendar months are zero-based, so January reads 1 after the increment.
		return CALENDAR.get(Calendar.MONTH) + 1;
	}

	// 获取当前日历的日期值，Calendar.DATE
	public static int getDay() {
		return CALENDAR.get(Calendar.DATE);
	}

	// 获取当前日历的小时值
	public static int getHour() {
		return CALENDAR.get(Calendar.HOUR_OF_DAY);
	}

	// 获取当前日历的分钟值
	public static int getMinute() {
		return CALENDAR.get(Calendar.MINUTE);
	}

	// 获取当前日历的秒钟值
	public static int getSecond() {
		return CALENDAR.get(Calendar.SECOND);
	}

	// 秒数转 HH:mm:ss
	public static String second2TimeHHMMSS2(long second) {
		// Zero or negative input returns all zeros; otherwise hours are not capped at 24 and may
		// run past two digits. Example: 3725 gives h = 1, s = 5 and m = (3725 - 3600) / 60 = 2, so
		// 01:02:05.
		if (second <= 0) {
			return "00:00:00";
		}
		int h = Math.round(second / 3600);
		long s = second % 60;
		long m = (second - (h * 3600)) / 60;
		String str_hour = h < 10 ? "0" + h + "" : h + "";
		String str_minute = m < 10 ? "0" + m + "" : m + "";
		String str_second = s < 10 ? "0" + s + "" : s + "";
		return str_hour + ":" + str_minute + ":" + str_second;
	}

	public static String second2TimeHHMMSS(int second) {

		return second2TimeHHMMSS2(second);
	}

	// 毫秒转 00′00″ (minute′second″)
	public static String second2Time(int time) {
		StringBuilder sb = new StringBuilder();
		// Anything under one second prints zeros. Example: 65,000 gives s = 65 % 60 = 5 and m = 1,
		// so 01′05″; minutes are never folded into hours.
		if (time < 1000) {

			return "00′00″";
		}
		int s = time / 1000 % 60;
		int m = (time / 1000) / 60;
		if (m < 10) {
			sb.append("0");
			sb.append(m);
		} else {
			sb.append(m);
		}
		sb.append("′");

		if (s < 10) {
			sb.append("0");
			sb.append(s);
		} else {
			sb.append(s);
		}
		sb.append("″");

		return sb.toString();
	}

	// 通过当前时间产生新的文件名
	public static String randomFileName1(String prefix, String suffix) {
		String timestemp = getCurFormatDate("yyyy-MM-dd-HH-mm-ss-SSS");
		String rdno = randomInRegion(10000000, 99999999);
		// The suffix acts as the separator between parts: an empty prefix gives timestamp, suffix,
		// random, otherwise prefix, suffix, timestamp, suffix, random; the random part is always
		// eight digits.
		return "".equalsIgnoreCase(prefix) ? timestemp + suffix + rdno : prefix + suffix + timestemp + suffix + rdno;
	}

	public static synchronized String getCurFormatDate(String format) {
		String str;
		date = getCurrentDate();
		simpleDateFormat.applyPattern(format);
		str = simpleDateFormat.format(date);
		return str;
	}

	// 随机随机符
	public static String randomInRegion(long start, long end) {
		// Math.random() is in [0, 1), and rounding lets the result reach end, so values span start
		// to end inclusive.
		long rdresult = Math.round(Math.random() * (end - start) + start);
		return rdresult + "";
	}

	// 系统当前时间
	public static Date getCurrentDate() {
		return new Date();
	}

	// 通过当前时间产生新的文件名
	public static String randomFileName2(String prefix, String suffix) {
		String timestemp = getCurFormatDate("yyyyMMddHHmmssSSS");
		String rdno = randomInRegion(10000000, 99999999);
		return "".equalsIgnoreCase(prefix) ? timestemp + suffix + rdno : prefix + suffix + timestemp + suffix + rdno;
	}

	// 通过当前时间产生新的文件名
	public static String randomFileName3(String prefix, String suffix, String extension) {
		String timestemp = getCurFormatDate("yyyy-MM-dd-HH-mm-ss-SSS");
		String rdno = randomInRegion(10000000, 99999999);
		String des = "";
		des = "".equalsIgnoreCase(prefix) ? (timestemp + suffix + rdno) : (prefix + suffix + timestemp + suffix + rdno);
		// A non-empty extension is appended after one more suffix separator.
		des = "".equalsIgnoreCase(extension) ? des : (des + suffix + extension);
		return des;
	}

	public static String randomFileName4() {
		return getCurFormatDate("yyyyMMddHHmmssSSS");
	}

	public static String getWeek(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// Sunday-first table.
		int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weeks[index];
	}

	/*****
	 * 比较两个时间是否相同
	 ***********/
	public static boolean compareDate(Date d1, Date d2) {
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar1.setTime(d1);
		calendar2.setTime(d2);
		// Zeroing seconds and milliseconds makes the check per minute: 12:00:05 and 12:00:59
		// compare equal, while 12:00:59 and 12:01:00 do not.
		calendar1.set(Calendar.SECOND, 0);
		calendar1.set(Calendar.MILLISECOND, 0);
		calendar2.set(Calendar.SECOND, 0);
		calendar2.set(Calendar.MILLISECOND, 0);
		int compareTo = calendar1.compareTo(calendar2);
		if (compareTo == 0) {
			return true;
		}
		return false;
	}

	public static long getDatePoorMinute(Date startDate, Date endDate) {
		long diff = endDate.getTime() - startDate.getTime();

		return diff / (1000 * 60);
	}

	public static int getDatePoorWeek(DateTime startDate, DateTime endDate) {
		// Both ends are moved to midnight on the Thursday of their own ISO week, so the result
		// counts week boundaries crossed rather than 7-day spans: a Monday start with the Sunday
		// just before it as the end are one day apart but give 1. The arguments are reversed in
		// weeksBetween, so the count is positive when startDate is later.
		startDate = startDate.withDayOfWeek(DateTimeConstants.THURSDAY).withMillisOfDay(0);
		endDate = endDate.withDayOfWeek(DateTimeConstants.THURSDAY).withMillisOfDay(0);
		return Weeks.weeksBetween(endDate, startDate).get(DurationFieldType.weeks());
	}

	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		DateTime time = new DateTime(date);
		// Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
		// Monday-first table.
		int w = time.dayOfWeek().get() - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	public static String getHourAndMinutesStr(int minutes) {
		// Values under 60, negatives included, print as plain minutes. Example: 125 gives 2小时5分钟
		// and 120 gives 2小时.
		if (minutes < 60) {
			return minutes + "分钟";
		} else {
			int hour = minutes / 60;
			int minute = minutes % 60;
			if (minute > 0) {
				return hour + "小时" + minute + "分钟";
			} else {
				return hour + "小时";
			}
		}
	}

	public static int getDiffDays(long start, long end) {
		DateTime startTime = new DateTime(start);
		DateTime endTime = new DateTime(end);
		// Counts whole days between the two instants in the default zone, dropping any partial
		// day, and goes negative when end precedes start.
		Days result = Days.daysBetween(startTime,endTime);
		return result.getDays();
	}

	public static boolean oneDay(long time1, long time2){

		// Each instant is reduced to its calendar date in the default zone and then to that date's
		// midnight, so equal midnights mean the same day whatever the hours.
		LocalDate startFroeverDate = new LocalDate(time1 );
		LocalDate endFroeverDate = new LocalDate(time2 );
		long startMillisOfSecond = startFroeverDate.toDate().getTime() ;
		long endMillisOfSecond = endFroeverDate.toDate().getTime() ;

		Log.d("oneDay","startMillisOfSecond="+startMillisOfSecond+",endMillisOfSecond="+endMillisOfSecond);
		return startMillisOfSecond == endMillisOfSecond;
	}

	public static boolean afterToday(long time1, long time2){
		// Same reduction as oneDay with the result negated, so it is true for different days in
		// either order.
		LocalDate startFroeverDate = new LocalDate(time1 );
		LocalDate endFroeverDate = new LocalDate(time2 );
		long startMillisOfSecond = startFroeverDate.toDate().getTime() ;
		long endMillisOfSecond = endFroeverDate.toDate().getTime() ;

		Log.d("oneDay","startMillisOfSecond="+startMillisOfSecond+",endMillisOfSecond="+endMillisOfSecond);
		return startMillisOfSecond != endMillisOfSecond;
	}


	public static long getDayLastMillisOfSecond(long time){
		LocalDate endFroeverDate = new LocalDate(time );
		// Midnight at the start of the following day, which is the exclusive end of the given day.
		LocalDate date = endFroeverDate.plus(Days.days(1));
		long millisOfSecond = date.toDate().getTime();
		return millisOfSecond;
	}

	public static long getDayBeforeMillisOfSecond(long time){
		LocalDate endFroeverDate = new LocalDate(time );
		// Midnight at the start of the given day in the default zone.
		long millisOfSecond = endFroeverDate.toDate().getTime() ;
		return millisOfSecond;
	}

}
