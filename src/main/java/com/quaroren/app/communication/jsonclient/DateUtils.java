/*
 * Formats and parses Date values through fixed patterns, from plain yyyy-MM-dd to Chinese
 * month/day and weekday labels, and computes day offsets from today. Each pattern lives in its own
 * ThreadLocal, so every thread reuses one SimpleDateFormat of its own. Most formatters return an
 * empty string for a null date, but formateMMDD, convertMD, convertMDAndWeek, hhmm,
 * convertYYMMDDHHMM, getYear and getMonth return null. All formatting and Calendar work uses the
 * default time zone and locale.
 */
package com.quaroren.app.communication.jsonclient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * SimpleDateFormat keeps mutable state while formatting, so each thread gets its own instance;
	 * initialValue runs once per thread on its first get().
	 */
	private static ThreadLocal<SimpleDateFormat> ymd = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	private static ThreadLocal<SimpleDateFormat> mmdd = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM-dd");//   HH 24小时     hh  12小时
		}
	};

	private static ThreadLocal<SimpleDateFormat> mmddhhmm = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			// hh gives hours 01 to 12 and the pattern has no AM/PM field, so 17:22 and 05:22 both
			// print as 05:22; there are three spaces between the date and the time.
			return new SimpleDateFormat("MM-dd   hh:mm");//12小时
		}
	};

	private static ThreadLocal<SimpleDateFormat> mmddweek = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM月dd日");
		}
	};

	private static ThreadLocal<SimpleDateFormat> week = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			// EEE prints the short weekday name of the default locale, so the text differs between
			// locales.
			return new SimpleDateFormat("EEE");
		}
	};

	private static ThreadLocal<SimpleDateFormat> YYYYMMDDHHMM = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
	};

	private static ThreadLocal<SimpleDateFormat> dateformat = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};

	private static ThreadLocal<SimpleDateFormat> yymmddWeekHHmm = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy年MM月dd日 HH:mm");//24小时
		}
	};

	private static ThreadLocal<SimpleDateFormat> HHmm = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("HH:mm");//24小时
		}
	};

	private static ThreadLocal<SimpleDateFormat> MMddHHmm = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM-dd HH:mm");//24小时
		}
	};

	private static ThreadLocal<SimpleDateFormat> YYYY = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy");
		}
	};
	private static ThreadLocal<SimpleDateFormat> MM = new ThreadLocal<SimpleDateFormat>() {
		protected synchronized SimpleDateFormat initialValue() {
			return new SimpleDateFormat("MM");
		}
	};
	/**
	 * 根据日期取得星期几
	 * @param date
	 * @return
	 */
    public static String getWeekOfDate(Date date) {
    	String s = "";
    	// A null date yields an empty string rather than null.
    	if (date == null) {
    		s = "";
    	} else {
	        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(date);
	        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
	        // weekDays directly; a Tuesday gives 3 - 1 = 2, i.e. 星期二.
	        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
	        if (w < 0)
	            w = 0;
	        s = weekDays[w];
    	}
        return s;
    }
    /**
     * 根据日期返回月份和日期，如 12-03
     * @param date
     * @return
     */
	public static String formateMMDD(Date date){
		return date==null?null:mmdd.get().format(date);
	}
	/**
	 * 根据日期返回月份、日期和12小时制时间
	 * @param date
	 * @return
	 */
	public  static String convertMD(Date date){
		return date==null?null:mmddhhmm.get().format(date);
	}

	/**
	 * 根据日期返回日期 星期  如 12月03日星期二
	 * @param date
	 * @return
	 */
	public static String convertMDAndWeek(Date date){
		String s = null;
    	if (date == null) {
    		s = null;
    	} else {
	    	// The weekday is appended with no separator, giving for example 12月03日星期二.
	    	StringBuffer sb = new StringBuffer(mmddweek.get().format(date));
			sb.append(getWeekOfDate(date));
	    	s = sb.toString();
    	}
		return s;
	}
	/**
	 * 根据日期返回 月份小时和星期 如 12-03    星期二   17:22
	 * @param date
	 * @return
	 */
	public static String convertMDWeekAndTime(Date date){
		String s = "";
    	if (date == null) {
    		s = "";
    	} else {
	    	StringBuffer sb = new StringBuffer(mmdd.get().format(date));
			// Parts are joined by tab characters with a 24-hour time, e.g. 12-03, tab, 星期二, tab,
			// 17:22.
			sb.append("\t" + getWeekOfDate(date)).append("\t" + HHmm.get().format(date));
	    	s = sb.toString();
    	}
		return s;
	}
	/**
	 * 根据日期返回  月日 周 时分 如 12月03日  星期二   17:22
	 * @param date
	 * @return
	 */
	public static String convertMDWeekAndTimeCn(Date date){
		String s = "";
    	if (date == null) {
    		s = "";
    	} else {
	    	StringBuffer sb = new StringBuffer(mmddweek.get().format(date));
			// Same tab-separated layout as convertMDWeekAndTime, but with the 12月03日 date form.
			sb.append("\t" + getWeekOfDate(date)).append("\t" + HHmm.get().format(date));
	    	s = sb.toString();
    	}
		return s;
	}

	/**
	 * 与今天比较，是今天则返回 小时分钟，反之返回 月日
	 * @param date
	 * @return
	 */
	public static String convertTimeorMD(Date date){
		String s = "";
    	if (date == null) {
    		s = "";
    	} else {
    		// Both dates are reduced to yyyy-MM-dd strings in the default time zone, so only the
    		// calendar day is compared; a time earlier today gives 17:22, while yesterday gives
    		// 12月02日.
    		String today = ymd.get().format(new Date(System.currentTimeMillis()));
    		String day = ymd.get().format(date);
    		if(today.equalsIgnoreCase(day)){
    			s = HHmm.get().format(date);

    		} else {
    			StringBuffer sb = new StringBuffer(mmddweek.get().format(date));
    			s = sb.toString();
    		}
    	}
		return s;
	}

	/**
	 * 格式化为HH:mm字符串
	 * @param date
	 * @return
	 */
	public static String hhmm(Date date){
		return date==null?null:HHmm.get().format(date);
	}

	/**
	 * 格式化为yyyy-MM-dd字符串
	 * @param date
	 * @return
	 */
	public static String formatYYYYMMDD(Date date){
		return date==null? "":ymd.get().format(date);
	}
	/**
	 * Produces the same yyyy-MM-dd output as formatYYYYMMDD, including the empty string for null.
	 */
	public static String formatYYYYMMDDCN(Date date){
		return date==null? "":ymd.get().format(date);

	}
	/**
	 * 格式化为yyyy-MM-dd HH:mm:ss字符串
	 * @param date
	 * @return
	 */
	public static String formatFuckDate(Date date) {
		return date==null? "":dateformat.get().format(date);
	}

	/**
	 * 解析格式为yyyy-MM-dd HH:mm:ss的Date
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String date) throws ParseException {
		try {
			return dateformat.get().parse(date);
		}
		catch(NumberFormatException ex) {
			throw new ParseException("number format illegal " + date, 0);
		}
	}

	/**
	 * yyyy年MM月dd日 HH:mm 周
	 * @param date
	 * @return
	 */
	public static String formatFuckWeekDate(Date date) {
		String s = "";
    	if (date == null) {
    		s = "";
    	} else {
	    	StringBuffer sb = new StringBuffer(yymmddWeekHHmm.get().format(date));
			// A tab and the locale-dependent EEE weekday follow the 24-hour date and time.
			sb.append("\t" + week.get().format(date));
	    	s = sb.toString();
    	}
		return s;
	}

	/**
	 * MM-dd HH:mm 如 09-15 14:36
	 * @param date
	 * @return
	 */
	public static String formatMMddHHmmDate (Date date) {
		String s = "";
    	if (date == null) {
    		s = "";
    	} else {
	    	StringBuffer sb = new StringBuffer(MMddHHmm.get().format(date));
	    	s = sb.toString();
    	}
		return s;
	}

	/**
	 * 根据日期加上指定天数，返回日期 如 2015年01月05日 15:33
	 * @param date
	 * @param specifiedDay
	 * @return
	 */
	public static String getSpecifiedDayAfter(Date date,int specifiedDay){
		 // date must not be null, since Calendar.setTime dereferences it.
		 Calendar c = Calendar.getInstance();
		 c.setTime(date);
		 int day=c.get(Calendar.DATE);
		 // Calendar is lenient by default, so a day past month end rolls over: Jan 30 plus 5 sets
		 // DATE to 35, which becomes Feb 4; a negative specifiedDay moves backwards.
		 c.set(Calendar.DATE,day+specifiedDay);
		 return yymmddWeekHHmm.get().format(c.getTime());
	}

	/**
	 * 计算日期距离今天还有多少天
	 * @param date
	 * @return
	 */
	public static int dayAfter( Date date ) {
		// Values for today are read before setTime moves c to the target date, so totalDay is the
		// length of the current year.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curDayOfYear = c.get(Calendar.DAY_OF_YEAR);
		int totalDay = c.getActualMaximum(Calendar.DAY_OF_YEAR);
		c.setTime(date);
		int otherYear = c.get(Calendar.YEAR);
		int otherDayOfYear = c.get(Calendar.DAY_OF_YEAR);
		// Only the day of year is compared, so the time of day is ignored.
		if(curYear == otherYear){
			return otherDayOfYear - curDayOfYear;
		}else if(curYear < otherYear){   //之后
			// Remaining days this year plus whole years between plus days into the target year:
			// today Dec 30, 2023 (day 364 of 365) to Jan 2, 2024 (day 2) gives 1 + 0 + 2 = 3.
			return totalDay-curDayOfYear + dayOfYears(curYear,otherYear) + otherDayOfYear;
		}else{ // 之前
			// Here c holds the target date, so getActualMaximum is the target year's length: today
			// Jan 2, 2024 to Dec 30, 2023 gives -(365 - 364) - 0 - 2 = -3.
			return -(c.getActualMaximum(Calendar.DAY_OF_YEAR) - otherDayOfYear) - dayOfYears(curYear,otherYear) - curDayOfYear;
		}
	}
	/**
	 * 计算两个年份之间（不含两端）各整年的总天数
	 * @param begin
	 * @param end
	 * @return
	 */
	private static int dayOfYears(int begin,int end){
		int mid;
		// Swapping makes argument order irrelevant; equal or adjacent years leave the loop empty
		// and return 0.
		if(begin > end){
			mid = begin;
			begin = end;
			end = mid;
		}
		Calendar c = Calendar.getInstance();
		int count=0;
		for(int i =begin + 1;i<end;i++){
			// Month index 1 is February in Calendar's zero-based months; any day of year i works
			// because only that year's length, 365 or 366, is read. For 2020 to 2024 the loop sums
			// 2021, 2022 and 2023 to 1095.
			c.set(i, 1, 1);
			count += c.getActualMaximum(Calendar.DAY_OF_YEAR);

		}
		return count;
	}

	/**
	 * 格式化为yyyy-MM-dd HH:mm
	 * @param date
	 * @return
	 */
	public static String convertYYMMDDHHMM(Date date) {
		return date == null ? null : YYYYMMDDHHMM.get().format(date);
	}

	/**
	 * 解析格式为yyyy-MM-dd HH:mm的Date
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Date convertYYMMDDHHMM(String date) throws ParseException {
		// Overload of the Date formatter above that parses yyyy-MM-dd HH:mm text; null input
		// returns null.
		return date == null ? null : YYYYMMDDHHMM.get().parse(date);
	}

	/**
	 * 格式化为yyyy
	 * @param date
	 * @return
	 */
	public static String getYear(Date date){
		return date==null?null:YYYY.get().format(date);
	}
	/**
	 * 格式化为MM
	 * @param date
	 * @return
	 */
	public static String getMonth(Date date){
		return date==null?null:MM.get().format(date);
	}
}
