/*
 * Holds one holiday entry as a plain mutable bean: its name, a month and day string, a lunar flag,
 * a day count and three more flags, with accessors that do no checks or conversion.
 */
package kr.ralnerex.util;

/**
 * 휴일정보 담당
 * 
 *
 */
public class DayOff
{
	private String name="";
	private boolean lunar;								// 음력여부
	/**
	 * Kept exactly as given; the mm/dd form is not checked here.
	 */
	private String month_day="";					// 일자 (mm/dd);
	/**
	 * Defaults to 1, so an entry whose count is never set covers a single day.
	 */
	private int off_cnt=1;							// 휴일카운트
	private boolean tip;								// 절기여부
	private boolean saturday;							// 토요일도 휴일여부
	private boolean ext;								// 부대명령여부	
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	public boolean isExt()
	{
		return ext;
	}

	public void setExt(boolean ext)
	{
		this.ext=ext;
	}
	public boolean isLunar()
	{
		return lunar;
	}
	
	public void setLunar(boolean lunar)
	{
		this.lunar=lunar;
	}
	
	public String getMonth_day()
	{
		return month_day;
	}
	
	public void setMonth_day(String month_day)
	{
		this.month_day=month_day;
	}
	
	public int getOff_cnt()
	{
		return off_cnt;
	}
	
	public void setOff_cnt(int off_cnt)
	{
		this.off_cnt=off_cnt;
	}
	
	public boolean isTip()
	{
		return tip;
	}
	
	public void setTip(boolean tip)
	{
		this.tip=tip;
	}
	
	public boolean isSaturday()
	{
		return saturday;
	}
	
	public void setSaturday(boolean saturday)
	{
		this.saturday=saturday;
	}
}
