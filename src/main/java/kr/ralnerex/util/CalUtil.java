package kr.ralnerex.util;

import com.ibm.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 달력 관련 기능 제공
 * 
 */
public class CalUtil
{
	/**
	 * yyyy-mm-dd hh:mi:ss 형태의 스트링을 받아 달력 개체를 만들어준다.
	 * 
	 * @return Calendar
	 * 
	 */
	public static Calendar getCalendarFromString(String yyyymmdd)
	{
		Calendar cal=null;
		try
		{
			// Fixed positions of "yyyy-MM-dd HH:mm:ss". Seconds take the rest of the string, so
			// trailing text makes the parse fail and null is returned.
			int yyyy=Integer.parseInt(yyyymmdd.substring(0,4));
			int mm=Integer.parseInt(yyyymmdd.substring(5,7));
			int dd=Integer.parseInt(yyyymmdd.substring(8,10));
			int hh=Integer.parseInt(yyyymmdd.substring(11,13));
			int mi=Integer.parseInt(yyyymmdd.substring(14,16));
			int ss=Integer.parseInt(yyyymmdd.substring(17));
		
			// Month is zero-based in Calendar. The calendar is lenient, so month 13 rolls into the
			// next year.
			GregorianCalendar calendar = new GregorianCalendar(yyyy,mm-1,dd,hh,mi,ss);
			cal=calendar;
		}
		catch(Exception e1)
		{
			System.out.println("e1:"+e1);
		}
		
		return cal;		
	}
	
	/**
	 * Calendar 개체를 format을 지정해서 문자열로 만들어 준다.
	 * 
	 */
	public static String getStringFromCalendar(Calendar cal,String format)
	{
		String str="";
		try
		{
			SimpleDateFormat sdf=new SimpleDateFormat(format);
			// A null cal or a bad pattern gives "".
			str=sdf.format(cal.getTime());			
		}
		catch(Exception e){}
		
		return str;
	}
	
	/**
	 * req_mode : [day], [hour],[min],[sec],[year],[month]
	 * 
	 * @param base_cal
	 * @param diff_cal
	 * @param req_mode
	 * @return
	 */
	public static long getDiffer(Calendar base_cal,Calendar diff_cal,String req_mode)
	{
		long differ=0;
		if ("day".equals(req_mode))
		{
			// Elapsed time truncated toward zero: 23h59m is 0 days, and the result is negative
			// when diff_cal is earlier. An unknown mode gives 0.
			differ=(diff_cal.getTime().getTime()-base_cal.getTime().getTime())/(1000*60*60*24);
		}
		else if ("hour".equals(req_mode))
		{
			differ=(diff_cal.getTime().getTime()-base_cal.getTime().getTime())/(1000*60*60);
		}
		else if ("min".equals(req_mode))
		{
			differ=(diff_cal.getTime().getTime()-base_cal.getTime().getTime())/(1000*60);
		}
		else if ("sec".equals(req_mode))
		{
			differ=(diff_cal.getTime().getTime()-base_cal.getTime().getTime())/(1000);
		}
		else if ("year".equals(req_mode))
		{
			// Year and month only compare calendar fields and ignore the day: from the 31st of one
			// month to the 1st of the next gives 1 month.
			differ=diff_cal.get(Calendar.YEAR)-base_cal.get(Calendar.YEAR);
		}
		else if ("month".equals(req_mode))
		{
			differ=(diff_cal.get(Calendar.YEAR)*12+diff_cal.get(Calendar.MONTH))-(base_cal.get(Calendar.YEAR)*12+base_cal.get(Calendar.MONTH));
		}
		
		return differ;
	}

	/**
	 * 두달력에 나이를 구한다.
	 * 
	 * @param base_cal
	 * @param diff_cal
	 * @return
	 */
	public static int getAge(Calendar base_cal,Calendar diff_cal)
	{	
		// 연도 차이에서 생일이 아직 지나지 않았으면 한 살을 뺀다.
		int age=0;

		age=diff_cal.get(Calendar.YEAR)-base_cal.get(Calendar.YEAR);
		// base_cal is the birth date. Born on the 10th of a month, the age on the 9th of that
		// month is one less than the year difference.
		if(base_cal.get(Calendar.MONTH) > diff_cal.get(Calendar.MONTH))
		{
			age=age-1;
		}
		else if (base_cal.get(Calendar.MONTH) == diff_cal.get(Calendar.MONTH) && base_cal.get(Calendar.DATE) > diff_cal.get(Calendar.DATE))
		{
			age=age-1;
		}		
		return age;
	}

	/**
	 * format 형태의 날짜인지 아닌지 여부 반환
	 * 
	 * @param String,String
	 * @return boolean
	 */
	public static boolean isValidDate(String yyyymmdd,String format)
	{
		boolean is_valid=false;
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		// Strict, so day 32 or month 13 fails. Text after a valid date is still accepted.
		sdf.setLenient(false);
		try
		{
			sdf.parse(yyyymmdd);
			is_valid=true;
		}
		catch(Exception e){}
		
		return is_valid;
	}	
	
	/**
	 * yyyy-mm-dd 형태의 스트링을 받아 달력 개체를 만들어준다.
	 * 
	 * @return Calendar
	 * 
	 */
	public static Calendar getCalendarFromDay(String yyyymmdd)
	{
		Calendar cal=null;
		try
		{
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			cal=Calendar.getInstance();
			// The time is midnight in the default zone. Any parse failure gives null.
			cal.setTime(sdf.parse(yyyymmdd));
		}
		catch(Exception e1)
		{
			cal=null;
		}
		return cal;
	}
	
	/**
	 * 음력 날짜 문자열(yyyy-mm-dd)을 양력 캘린더 객체로 변환시킨다.
	 * 
	 * @param yyyymmdd
	 * @return
	 */
	public static Calendar getSolarFromLunar(String yyyymmdd)
	{
		Calendar cal=null;
		ChineseCalendar lunar_cal=new ChineseCalendar();
		try
		{
			// ChineseCalendar의 확장 연도는 서기 연도에 2637을 더한 값이므로 yyyy를 교정한다.
			lunar_cal.set(ChineseCalendar.EXTENDED_YEAR,Integer.parseInt(yyyymmdd.substring(0,4))+2637); 	
			// ChineseCalendar months are zero-based.
			lunar_cal.set(ChineseCalendar.MONTH,Integer.parseInt(yyyymmdd.substring(5,7))-1);
			lunar_cal.set(ChineseCalendar.IS_LEAP_MONTH,0);
			lunar_cal.set(ChineseCalendar.DAY_OF_MONTH,Integer.parseInt(yyyymmdd.substring(8,10)));
			cal=Calendar.getInstance();
			// Time-of-day fields come from the moment lunar_cal was created, because only year,
			// month and day are set.
			cal.setTimeInMillis(lunar_cal.getTimeInMillis());
		}
		catch(Exception e1)
		{
			
		}
		return cal;
	}
}
