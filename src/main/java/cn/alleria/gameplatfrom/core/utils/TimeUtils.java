/*
 * Formats millisecond timestamps with date patterns in the default time zone, and turns two
 * "yyyy-MM-dd HH:mm:ss" strings into a Chinese relative-time label. The pattern helpers all
 * delegate to getDateTime(format, timestamp), which builds a new formatter on each call, so no
 * formatter state is shared.
 */
package cn.alleria.gameplatfrom.core.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	
	/**
	 * 判断时间现在是否是今天
	 * @param timestamp 毫秒
	 */
	public static boolean isToday(long timestamp){
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		Calendar messageTime = Calendar.getInstance();
		messageTime.setTimeInMillis(timestamp);
		// Compares calendar fields rather than a 24-hour window, so 23:59 the previous day and
		// 00:01 now count as different days.
		return today.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR) && 
				today.get(Calendar.MONTH) == messageTime.get(Calendar.MONTH) && 
				today.get(Calendar.DAY_OF_MONTH) == messageTime.get(Calendar.DAY_OF_MONTH);
	}
	
	public static String getTime(long timestamp){
		return getDateTime("HH:mm",timestamp);
	}
	
	public static String getWholeDate(long timestamp){
		return getDateTime("yyyy年MM月dd日", timestamp);
	}
	
	public static String getShortDate(long timestamp){
		return getDateTime("MM月dd日", timestamp);
	}

	public static String getDateTime(long timestamp){
		return getDateTime("yyyy-MM-dd HH:mm:ss", timestamp);
	}
	
	public static String getDateTime(String format,long timestamp){
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(new Date(timestamp));
	}
	
	public static int currentTimeSeconds(){
		// Integer division truncates the milliseconds before the int cast.
		return (int) (System.currentTimeMillis() / 1000);
	}
	
	public static long convertToTimestamp(int year,int month,int day){
		Calendar c = Calendar.getInstance();
		// month is zero-based as in Calendar, so January is 0; the time of day keeps the current
		// clock values because only the date fields are set.
		c.set(year, month, day);
		return c.getTimeInMillis();
	}
	
	public static String getYearMonthDay(long timestamp){
		StringBuilder sb = new StringBuilder();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		// Adds 1 to the zero-based month; month and day are not zero-padded, giving 3 rather than
		// 03.
		sb.append(c.get(Calendar.YEAR)).append("-")
		.append(c.get(Calendar.MONTH) + 1).append("-")
		.append(c.get(Calendar.DAY_OF_MONTH));
		return sb.toString();
	}
	
	/**
	 * 方法体：输入两个时间，自动判断先后顺序，用后面的时间，减去前面的时间；
	 * 通过SimpleDateFormat获取到Date；
	 * 通过时间毫秒数相减获得时间差的毫秒数；
	 * 通过时间取模运算设计天数小时分钟毫秒的运算，得到相差天数小时分钟秒；
	 */
	public static String getDistanceTime(String dateTime1, String dateTime2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		long time1;
		long time2 = 0;
		try {
			one = df.parse(dateTime1);
			two = df.parse(dateTime2);
			time1 = one.getTime();
			time2 = two.getTime();

			long diff;
			// Takes the absolute difference, so the order of the arguments does not matter.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// Each unit subtracts the larger units already counted, e.g. a diff of 90,061,000 ms
			// gives 1 day, 1 hour, 1 minute, 1 second.
			day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (ParseException e1) {
			// If either string fails to parse, every unit stays 0 and the method returns the
			// one-minute label.
			e1.printStackTrace();
		}
		System.out.print(day + "天" + hour + "小时" + min + "分" + sec + "秒");
		// Under a minute still reads as one minute ago, and "yesterday" means a difference of 24
		// to 48 hours, not the previous calendar day.
		if(day == 0)
        {
			if(hour == 0)
            {
				if(min == 0)
                {
					return  "1分钟前";
                }else {
					return  min + "分钟前";
				}
			}else {
				return  hour + "小时前";
			}
		}else if(day == 1){
			return "昨天";
		}else{
			return  day+"天前";
		}
	}

	public static String FormatTime(String time){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Re-renders a "yyyy-MM-dd HH:mm:ss" string in a Chinese year-month-day pattern down to
		// minutes.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA);
		Date date = null;
		try {
			date = df.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return simpleDateFormat.format(date);
	}
	
}
