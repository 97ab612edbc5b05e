/*
 * Static helpers for time text: formatting a millisecond count as minutes and seconds, building
 * file names from a timestamp and a random number, and formatting the current time with one shared
 * formatter.
 */
package com.xh.microrecord.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {


	/**
	 * A single shared formatter whose pattern is reset on each call; getCurFormatDate is
	 * synchronized because applyPattern and format both change it.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

	/**
	 * The input is in milliseconds; anything under 1000 returns "00:00". For 125000 the count is
	 * 125 seconds, giving "02:05"; minutes are not capped, so 6000000 gives "100:00".
	 */
	public static String second2Time(int second) {
		StringBuilder formatTime = new StringBuilder("");

		if (second < 1000) {
			return "00:00";
		}


		second /= 1000;
		int sec2 = second % 60;
		int minute2 = second / 60;

		if (minute2 < 10) {
			formatTime.append("0").append(minute2);
		} else {
			formatTime.append(minute2);
		}

		formatTime.append(":");

		if (sec2 < 10) {
			formatTime.append("0").append(sec2);

		} else {
			formatTime.append(sec2);
		}


		return formatTime.toString();
	}


	/**
	 * 返回文件名 规则：文件类型+当前时间+随机数
	 * 简要说明:
	 * 1.第一部分表示年月日
	 * 2.第二部分表示时分秒。
	 * 3.第三部分表示毫秒
	 * 4.第四部分表示随机数
	 *
	 * @param fileFlag 文件类型
	 * @return 文件名
	 */
	public static String randomFileName2(String fileFlag, String joinFlag) {
		String curFormatDate = getCurFormatDate("yyyyMMddHHmmssSSS");
		String randomInRegion = randomInRegion(10000000L, 99999999L);
		// An empty flag drops the leading flag and joiner, leaving a 17-digit timestamp, the
		// joiner and an 8-digit random number.
		if ("".equalsIgnoreCase(fileFlag)) {
			return curFormatDate + joinFlag + randomInRegion;
		}
		return fileFlag + joinFlag + curFormatDate + joinFlag + randomInRegion;
	}


	/**
	 * 将当前时间，根据日期格式化为一个字符串
	 */
	public static synchronized String getCurFormatDate(String format) {
		Date curDate = getCurrentDate();
		simpleDateFormat.applyPattern(format);
		return simpleDateFormat.format(curDate);
	}


	/**
	 * 获取区域内的数据
	 *
	 * @param min 最小的随机数
	 * @param max 最大的随机数
	 * @return 返回一个随机数
	 */
	public static String randomInRegion(long min, long max) {
		// Math.random is in [0,1), and rounding the scaled value keeps the result within min to
		// max inclusive.
		long result = Math.round(Math.random() * (max - min) + min);
		return result + "";
	}



	/**
	 * 返回当前日期对象
	 */
	public static Date getCurrentDate() {
		return new Date();
	}
}
