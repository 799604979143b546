/*
 * Converts between date strings, Date and Calendar values, and a count of seconds since midnight,
 * and formats those values for display. Several helpers shift a parsed or GMT time forward by nine
 * hours before use. getSecond builds the seconds-of-day values and maps times before 04:00 into
 * the next day's range; getTimeStringFromSecond and getTimeCountStringFromSecond read those values
 * back. Display text for am/pm, units and other labels comes from ResourceUtils string resources.
 */
package app.util;

import app.res.ids.StringResources;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class DateUtils {
	public static final String DATE_FORMAT_TIME = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT_MONTH = "yyyy-MM";
	public static final String DATE_FORMAT_DAY = "yyyy-MM-dd";

	public static final String CONVERT_DATE_FORMAT_MONTH = "yyyy.MM.";
	public static final String CONVERT_DATE_FORMAT_DAY = "yyyy.MM.dd";

	public static final long DAY_MILLISECOND_VALUE = 86400000L; // 1000ms * 60 * 60 * 24 
	public static final long HOUR_MILLISECOND_VALUE = 3600000L; // 1000ms * 60 * 60

	/**
	 * Parses dateString with srcDateFormat and writes it out with dstDateFormat, for example from
	 * DATE_FORMAT_DAY to CONVERT_DATE_FORMAT_DAY; returns null when the text does not parse.
	 */
	static public String getConvertDate(String srcDateFormat, String dstDateFormat, String dateString){
		
		SimpleDateFormat formatter = new SimpleDateFormat(srcDateFormat);
		SimpleDateFormat dstFormatter = new SimpleDateFormat(dstDateFormat);
		
		Date convertDate;
		try {
			convertDate = formatter.parse(dateString);
		} catch (ParseException ex1) {
			return null;
		}
		
		return dstFormatter.format(convertDate);
	}

	static public String getCurrentDate(){
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		// Formatted in the device's default time zone, unlike getCurrentGMTTime.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	static public String getCurrentTime(){
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}

	static public String getCurrentGMTTime(){
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss");
		Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		formatter.setCalendar(calendar);
		return formatter.format(calendar.getTime());
	}

	static public int getCurrentGMTTimeSecond(boolean isCheckMinute){
		int returnValue = 0;

		SimpleDateFormat formatter = new SimpleDateFormat ( "HHmmss");
		SimpleTimeZone gmtTimeZone = new SimpleTimeZone(0, "GMT");
		Calendar calendar = Calendar.getInstance(gmtTimeZone);
		formatter.setCalendar(calendar);
		// The value is GMT plus nine hours; seconds are kept only when isCheckMinute is true and
		// otherwise count as zero.
		calendar.add(Calendar.HOUR,9);
		returnValue = getSecond(calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),isCheckMinute?calendar.get(Calendar.SECOND):0);

		return returnValue;
	}

	static public int getCurrentTimeSecond(boolean isCheckMinute){
		long now = System.currentTimeMillis();

		SimpleDateFormat hFormat = new SimpleDateFormat("HH");
		SimpleDateFormat mFormat = new SimpleDateFormat("mm");
		SimpleDateFormat sFormat = new SimpleDateFormat("ss");

		// Gives the same kind of seconds-of-day value, but from the device's local time.
		return getSecond(Integer.parseInt(hFormat.format(now)), Integer.parseInt(mFormat.format(now)), isCheckMinute?Integer.parseInt(sFormat.format(now)):0);
	}

	/**
	 * Accepts format types 0, 1 and 2; on a parse failure the returned calendar holds the current
	 * time instead of a parsed one.
	 */
	static public Calendar getDateByFormat(String time, int FORMAT_TYPE, boolean gmt){
		String formetString = "";
		switch(FORMAT_TYPE){
		case 0:
			formetString = "yyyyMMdd";
			break;
		case 1:
			formetString = "yyyy-MM-dd'T'HH:mm:ss+00:00";
			break;
		case 2:
			formetString = "yyyyMMddHHmmss";
			break;
		default:
			formetString = "";
			break;
		}

		SimpleDateFormat formatter = new SimpleDateFormat ( formetString);
		Date convertDate = null;
		Calendar calendar = Calendar.getInstance();

		try {
			convertDate = formatter.parse(time);
			calendar.setTime(convertDate);	
			if(gmt){
				// Added only when gmt is true, turning a GMT value into GMT plus nine hours.
				calendar.add(Calendar.HOUR, 9);
			}
			
		} catch (ParseException ex1) {
			ex1.printStackTrace();
		}

		return calendar;
	}

	static public Date getDate(String time){
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmmss");
		Date convertDate = null;
		Calendar calendar = Calendar.getInstance();

		try {
			convertDate = formatter.parse(time);
			calendar.setTime(convertDate);   
			return calendar.getTime();
		} catch (ParseException ex1) {
			ex1.printStackTrace();
			return null;
		}
	}

	static public long getElapsedDay(String f, String l){
		Date first = getDate(f);
		Date last = getDate(l);
		
		long diffTime = first.getTime() - last.getTime(); // 현재 - 마지막 날짜 
		// Integer division truncates toward zero, so a gap of 36 hours gives 1 and a gap of minus
		// 36 hours gives -1.
		long diffDay = diffTime/1000/86400; 
		// 차이값이 -값이 나오면 현재 날짜보다 이후의 날짜를 나타낸다.

		return diffDay;
	}

	/**
	 * Midnight is treated as hour 24 before the sum, so 00:30:00 gives 88200.
	 */
	static public int getSecond(int h, int m, int s){
		int returnValue = 0;
		if(h == 0){
			h = 24;
		}
		returnValue = h * 3600 + m * 60 + s;

		// Times before 04:00 move into the following day. For example, 01:30:00 gives 5400, which
		// is below 14400, so it becomes 91800 and sorts after 23:59:59 (86399).
		if(returnValue < 14400){
			returnValue += 86400;
		}

		return returnValue;
	}

	static public String getTimeStringFromSecond(Context context, int second, boolean ElseYet){
		String timeString;

		// 분 (1시간 = 60분, 12시간 = 720분 , 24시간 = 1440분)
		int minute =(second /60) % 60;
		// 시간(1시간 = 3600초, 12시간 = 43200초, 24시간 = 86400초)
		int hour  = second /3600;

		// Hours are not wrapped above, so values from getSecond above 86400 give hour 24 or more.
		String prefix = "";
		// In 12-hour mode, 91800 seconds gives hour 25 and minute 30, which falls to the last
		// branch and prints 01:30 after the am text. 45000 gives hour 12 with the pm text. The
		// am/pm text is added only when ElseYet is true.
		if(!DateFormat.is24HourFormat(context)) {
			if(hour==0 || hour ==24) {
				prefix= ElseYet?ResourceUtils.getString(StringResources.am)+" ":"";
				hour = 12;
			}
			else if(hour<=24){
				if(hour==12){
					prefix= ElseYet?ResourceUtils.getString(StringResources.pm)+" ":"";
				} else if(hour>12){
					prefix= ElseYet?ResourceUtils.getString(StringResources.pm)+" ":"";
					hour = hour-12;
				}else {
					prefix= ElseYet?ResourceUtils.getString(StringResources.am)+" ":"";
				}
			}
			else{
				prefix= ElseYet?ResourceUtils.getString(StringResources.am)+" ":"";
				hour = hour-24;
			}
		}
		else {
			// In 24-hour mode only the day wrap is undone, so 91800 shows as 01:30.
			if(hour>=24)
				hour = hour - 24;
		}

		timeString = prefix+String.format("%02d:%02d", hour, minute);

		return timeString;
	}

	static public String getTimeCountStringFromSecond(Context context, int departureTime, int currentTime, boolean isOnTheTrain, boolean isLastTrain){
		String timeString = "";

		if(context == null){
			return "";
		}

		if(departureTime==-1){
			return ResourceUtils.getString(StringResources.end_train);
		}

		// The count runs to 20 seconds before departureTime, and a departureTime of -1 already
		// returned the end_train string.
		int realDepartureTime= departureTime-20;
		int second= realDepartureTime-currentTime;
		// 남은 전체 분
		int minute = second /60;
		// 분을 제외한 나머지 초
		int remainSecond = second % 60;

		// In the last 20 seconds the arrival, get-off or soon label replaces the count. For
		// example, departureTime 3600 and currentTime 3590 give realDepartureTime 3580, which
		// falls inside this window.
		if(currentTime >= realDepartureTime && currentTime <= departureTime){
			timeString = isLastTrain?ResourceUtils.getString(StringResources.soon2):isOnTheTrain?ResourceUtils.getString(StringResources.get_off2):ResourceUtils.getString(StringResources.arrival);
		}else if(second<0){
			return null;
		}else if(second<60){
			timeString = isLastTrain?ResourceUtils.getString(StringResources.soon2):ResourceUtils.getString(StringResources.soon);
		}else if(second>=600) {
			timeString = minute + ResourceUtils.getString(StringResources.minute_simple)+(isOnTheTrain?ResourceUtils.getString(StringResources.before_arrive):"");
		}else if(second<600) {
			timeString = (minute>0?minute + ResourceUtils.getString(StringResources.minute_simple) +" ":"")+remainSecond + ResourceUtils.getString(StringResources.second_simple)+(isOnTheTrain?ResourceUtils.getString(StringResources.before_arrive):"");
		}

		return timeString;
	}

	static public String getDateByFormat(Context context, String time){
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMddHHmm");
		Date convertDate = null;
		Calendar calendar = Calendar.getInstance();

		try {
			convertDate = formatter.parse(time);
			calendar.setTime(convertDate);	
			// A parse failure leaves the calendar at the current time, which still gets the
			// nine-hour shift.
			calendar.add(Calendar.HOUR, 9);
			
		} catch (ParseException ex1) {
			ex1.printStackTrace();
		}

		// HOUR runs from 0 to 11, so 24-hour mode adds 12 for PM, while 12-hour mode shows 0 as
		// 12.
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);

		String prefix = "";

		if(DateFormat.is24HourFormat(context)) {
			hour += calendar.get(Calendar.AM_PM) == 0?0:12;
		}
		else {
			prefix = ResourceUtils.getString((calendar.get(Calendar.AM_PM) == 0)?StringResources.am:StringResources.pm)+" ";
			if(hour == 0)
				hour = 12;
		}

		// Korean output puts the year, month and day with unit labels before the time; other
		// languages put the month name first and the am/pm text after the time.
		if(AppUtils.getLanguage().equals("ko")){
			String timeString = calendar.get(Calendar.YEAR) + ResourceUtils.getString(StringResources.year)+" "+
					(calendar.get(Calendar.MONTH)+1) + ResourceUtils.getString(StringResources.month)+" "+
					calendar.get(Calendar.DATE) + ResourceUtils.getString(StringResources.date)+" "+
					prefix+String.format("%02d:%02d", hour, minute);
			return timeString;
		}else{

			SimpleDateFormat  monthFormat = new SimpleDateFormat ("MMMM");

			String timeString = monthFormat.format(calendar.getTime())+" "+
					calendar.get(Calendar.DATE) + ", "+
					calendar.get(Calendar.YEAR)+" "+
					String.format("%02d:%02d ", hour, minute)+
					prefix;
			return timeString;
		}
	}
}
