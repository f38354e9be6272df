/*
 * Builds, per year, a table of public holiday dates keyed by "yyyy-MM-dd" strings and answers
 * holiday and weekend questions from it. getInstance keeps one instance per year string. The
 * constructor loads fixed holiday definitions into off_list, then expands each into dated keys in
 * off_hash. Lunar dates are converted to solar through CalUtil, and a substitute day is added
 * after tip-flagged holidays that touch a Sunday, or a Saturday for Saturday-flagged ones. Queries
 * only read off_hash, so an instance never changes after construction; clearInstance forces the
 * next getInstance to rebuild.
 */
package kr.ralnerex.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

public class DayOffUtil {

    /**
     * Keyed by the exact year string passed in; entries live until clearInstance.
     */
    private static Hashtable<String, DayOffUtil> instance_hash = new Hashtable<String, DayOffUtil>();

    /**
     * Builds on the first request for a year and then reuses that instance, so the holiday
     * expansion runs once per year string.
     */
    public static DayOffUtil getInstance(String year) {
	if (!DayOffUtil.instance_hash.containsKey(year)) {
	    DayOffUtil one_instance = new DayOffUtil(year);
	    DayOffUtil.instance_hash.put(year, one_instance);
	}

	return DayOffUtil.instance_hash.get(year);
    }

    /**
     * Instances already returned keep working; later getInstance calls rebuild from scratch.
     */
    public static void clearInstance() {
	DayOffUtil.instance_hash.clear();
    }

    /**
     * Walked in load order by the constructor. Order matters: a later entry overwrites an earlier
     * one on the same date key, and solar entries check for dates that earlier entries already
     * took.
     */
    private ArrayList<DayOff> off_list = new ArrayList<DayOff>();
    /**
     * Maps a "yyyy-MM-dd" key to the DayOff that stored it last, so a date shared by two holidays
     * reports only one name.
     */
    private Hashtable<String, DayOff> off_hash = new Hashtable<String, DayOff>();

    /**
     * The year is joined with each month_day as year + "-" + MM-dd, so it must form a date CalUtil
     * can parse.
     */
    public DayOffUtil(String year) {
	System.out.println("DayOffUtil :" + year);
	this.loadDayOffList();

	if (this.off_list.isEmpty()) {
	    return;
	}

	DayOff[] arr_off = new DayOff[this.off_list.size()];
	this.off_list.toArray(arr_off);
	Calendar solar_cal = null, req_cal = null;
	for (int zz = 0; zz < arr_off.length; zz++) {
	    if (arr_off[zz].isLunar()) { // 음력 휴일이면..
		// 음력날짜를 양력 날짜로 변환.
		solar_cal = CalUtil.getSolarFromLunar(year + "-" + arr_off[zz].getMonth_day());
		// Works on a copy so that the day arithmetic below leaves the converted Calendar
		// untouched.
		req_cal = (Calendar) solar_cal.clone();

		if (req_cal != null) {
		    // The date itself is stored. With tip set, a Sunday also adds the next day, and a
		    // Saturday-flagged entry on a Saturday adds the day two on (Monday).
		    if (arr_off[zz].getOff_cnt() == 1) {
			// 원일
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			if (arr_off[zz].isTip()) {
			    // 휴일이 일요일이면 월요일을 팁으로..
			    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// 다음날
				req_cal.add(Calendar.DAY_OF_MONTH, 1);
				this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    } else if (arr_off[zz].isSaturday() && req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) { // 휴일이 토요일 인것중
				// 토요일이면 월요일을 팁으로..
				// 다다음날
				req_cal.add(Calendar.DAY_OF_MONTH, 2);
				this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    }
			}
		    } else if (arr_off[zz].getOff_cnt() == 2) {
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			// 다음날
			req_cal.add(Calendar.DAY_OF_MONTH, 1);
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			if (arr_off[zz].isTip()) {
			    // 휴일이 일요일이면 월요일을 팁으로..
			    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// 다다음날
				req_cal.add(Calendar.DAY_OF_MONTH, 1);
				this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    } else { // 그렇지 않으면 체크
				// 원일
				req_cal.add(Calendar.DAY_OF_MONTH, -1);

				if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				    // 다다음날 (월)
				    req_cal.add(Calendar.DAY_OF_MONTH, 2);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				}
			    }
			}
		    } else if (arr_off[zz].getOff_cnt() == 3) {
			// 원일 + 전날 + 다음날 해서 3일
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			// 전날
			req_cal.add(Calendar.DAY_OF_MONTH, -1);
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			// 다음날
			req_cal.add(Calendar.DAY_OF_MONTH, 2);
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			// Checks walk back from the last day. Whichever of the three is a Sunday, the calendar
			// ends two days past the centre before the put, so one substitute is added after the
			// block. Example: a centre on Sunday gives Saturday, Sunday and Monday, plus Tuesday.
			if (arr_off[zz].isTip()) {
			    // 휴일이 일요일이면 월요일을 팁으로..
			    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// 다다음날
				req_cal.add(Calendar.DAY_OF_MONTH, 1);
				this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    } else { // 그렇지 않으면 체크
				// 원일
				req_cal.add(Calendar.DAY_OF_MONTH, -1);

				if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				    req_cal.add(Calendar.DAY_OF_MONTH, 2);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				} else { // 그렇지 않으면 전날 체크
				    // 전날
				    req_cal.add(Calendar.DAY_OF_MONTH, -1);

				    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					req_cal.add(Calendar.DAY_OF_MONTH, 3);
					this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				    }
				}
			    }
			}
		    }
		}
	    } else if (arr_off[zz].isExt()) { // 별도로 일자를 지정해 놓은경우..
		// 휴일 저장.
		req_cal = CalUtil.getCalendarFromDay(arr_off[zz].getMonth_day());
		// month_day here holds a full date and is parsed without the instance's year; an
		// unparsable one adds nothing.
		if (req_cal != null) {
		    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
		}
	    } else { // 양력 휴일이면...
		// 올해 휴일 저장.
		req_cal = CalUtil.getCalendarFromDay(year + "-" + arr_off[zz].getMonth_day());

		// In each branch below, the base date is stored last under a string built from year and
		// month_day, not from the Calendar. As a result, the "already a holiday" check sees only
		// dates from earlier entries.
		if (req_cal != null) {
		    if (arr_off[zz].getOff_cnt() == 1) {
			// Checked in order: a Sunday adds Monday. A Saturday-flagged entry on a Saturday adds
			// the day two on, e.g. May 5 on a Saturday adds May 7. Otherwise, if an earlier entry
			// owns this date, the next day is added.
			if (arr_off[zz].isTip()) {
			    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// 휴일이 일요일이면 월요일을 팁으로..
				// 다음날
				req_cal.add(Calendar.DAY_OF_MONTH, 1);
				this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    } else if (arr_off[zz].isSaturday()) { // 휴일이 토요일 인것중 (어린이날)
				// 토요일 체크.
				if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				    req_cal.add(Calendar.DAY_OF_MONTH, 2);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				}
			    } else {
				// 이미 다른 휴일이면 다음날을 팁으로..
				if (this.off_hash.containsKey(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"))) {
				    // 다음날
				    req_cal.add(Calendar.DAY_OF_MONTH, 1);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				}
			    }

			}

			this.off_hash.put(year + "-" + arr_off[zz].getMonth_day(), arr_off[zz]);
		    } else if (arr_off[zz].getOff_cnt() == 2) {
			// 다음날
			req_cal.add(Calendar.DAY_OF_MONTH, 1);
			// Next day first; the substitute rule matches the lunar two-day case.
			this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			if (arr_off[zz].isTip()) {
			    // 휴일이 일요일이면 월요일을 팁으로..
			    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// 다다음날
				req_cal.add(Calendar.DAY_OF_MONTH, 1);
				this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    } else { // 그렇지 않으면 체크
				// 원일
				req_cal.add(Calendar.DAY_OF_MONTH, -1);

				if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				    req_cal.add(Calendar.DAY_OF_MONTH, 2);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				}
			    }
			}
			this.off_hash.put(year + "-" + arr_off[zz].getMonth_day(), arr_off[zz]);
		    } else if (arr_off[zz].getOff_cnt() == 3) {
			// 1월 1일이면 원일 + 다음날 + 다다음날
			if ("01-01".equals(arr_off[zz].getMonth_day())) {
			    // Starting on January 1, the block runs forward (base, +1, +2). Tip checks walk
			    // back from +2 and add +3 if any of the three days is a Sunday.
			    req_cal.add(Calendar.DAY_OF_MONTH, 1);
			    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    req_cal.add(Calendar.DAY_OF_MONTH, 1);
			    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			    if (arr_off[zz].isTip()) {
				// 휴일이 일요일이면 월요일을 팁으로..
				if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				    req_cal.add(Calendar.DAY_OF_MONTH, 1);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				} else { // 그렇지 않으면 체크
				    // 전날
				    req_cal.add(Calendar.DAY_OF_MONTH, -1);

				    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					req_cal.add(Calendar.DAY_OF_MONTH, 2);
					this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				    } else { // 그렇지 않으면 전전날 체크
					// 전전날
					req_cal.add(Calendar.DAY_OF_MONTH, -1);

					if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					    req_cal.add(Calendar.DAY_OF_MONTH, 3);
					    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
					}
				    }
				}
			    }
			} else {
			    // 전날
			    req_cal.add(Calendar.DAY_OF_MONTH, -1);
			    // Other three-day entries span the day before to the day after, with the lunar
			    // three-day substitute rule.
			    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);

			    // 다음날
			    req_cal.add(Calendar.DAY_OF_MONTH, 2);
			    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
			    if (arr_off[zz].isTip()) {
				// 휴일이 일요일이면 월요일을 팁으로..
				if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				    // 다다음날
				    req_cal.add(Calendar.DAY_OF_MONTH, 1);
				    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				} else { // 그렇지 않으면 체크
				    // 원일
				    req_cal.add(Calendar.DAY_OF_MONTH, -1);

				    if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					req_cal.add(Calendar.DAY_OF_MONTH, 2);
					this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
				    } else { // 그렇지 않으면 전날 체크
					// 전날
					req_cal.add(Calendar.DAY_OF_MONTH, -1);

					if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					    req_cal.add(Calendar.DAY_OF_MONTH, 3);
					    this.off_hash.put(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd"), arr_off[zz]);
					}
				    }
				}
			    }
			}

			this.off_hash.put(year + "-" + arr_off[zz].getMonth_day(), arr_off[zz]);
		    }
		}
	    }
	}
    }

    private void loadDayOffList() {
	DayOff day_off = null;

	day_off = new DayOff(); // 음력
	day_off.setName("설날");
	day_off.setMonth_day("01-01");
	day_off.setLunar(true);
	day_off.setOff_cnt(3);
	day_off.setTip(true);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 음력
	day_off.setName("석가탄신일");
	day_off.setMonth_day("04-08");
	day_off.setLunar(true);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 음력
	day_off.setName("추석");
	day_off.setMonth_day("08-15");
	day_off.setLunar(true);
	day_off.setOff_cnt(3);
	day_off.setTip(true);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("신정");
	day_off.setMonth_day("01-01");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("삼일절");
	day_off.setMonth_day("03-01");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("어린이날");
	day_off.setMonth_day("05-05");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(true);
	day_off.setSaturday(true);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("현충일");
	day_off.setMonth_day("06-06");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("광복절");
	day_off.setMonth_day("08-15");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("개천절");
	day_off.setMonth_day("10-03");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);

	day_off = new DayOff(); // 양력
	day_off.setName("성탄절");
	day_off.setMonth_day("12-25");
	day_off.setLunar(false);
	day_off.setOff_cnt(1);
	day_off.setTip(false);
	day_off.setSaturday(false);
	this.off_list.add(day_off);
    }

    /**
     * Exact key match only, so a plain weekend gives false.
     */
    public boolean isDayOff(String yyyymmdd) {
	boolean blan = false;
	if (this.off_hash.containsKey(yyyymmdd)) {
	    blan = true;
	}
	return blan;
    }

    /**
     * Parses the date only when no key matches; an unparsable string counts as not off.
     */
    public boolean isDayOffWeek(String yyyymmdd) {
	boolean blan = false;

	if (this.off_hash.containsKey(yyyymmdd)) {
	    blan = true;
	} else {
	    Calendar req_cal = CalUtil.getCalendarFromDay(yyyymmdd);
	    if (req_cal != null && (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {
		blan = true;
	    }
	}

	return blan;
    }

    public DayOff getDayOff(String yyyymmdd) {
	DayOff day_off = null;
	if (this.off_hash.containsKey(yyyymmdd)) {
	    day_off = this.off_hash.get(yyyymmdd);
	}

	return day_off;
    }

    /**
     * Returns the stored holiday. For a plain weekend it returns a new DayOff named "일" (Sunday)
     * or "토" (Saturday), which is not stored. Any other date, or an unparsable one, gives null.
     */
    public DayOff getDayOffWeek(String yyyymmdd) {
	DayOff day_off = null;

	if (this.off_hash.containsKey(yyyymmdd)) {
	    day_off = this.off_hash.get(yyyymmdd);
	} else {
	    Calendar req_cal = CalUtil.getCalendarFromDay(yyyymmdd);
	    if (req_cal != null) {
		if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
		    day_off = new DayOff();
		    day_off.setName("일");
		} else if (req_cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
		    day_off = new DayOff();
		    day_off.setName("토");
		}
	    }
	}

	return day_off;
    }

    /**
     * Writes one "date name" line per key, each ending in CR LF, in Hashtable order rather than
     * date order; returns "" when empty.
     */
    public String getDayOffList() {
	StringBuffer off_sb = new StringBuffer();

	if (!this.off_hash.isEmpty()) {
	    Enumeration<String> off_enum = this.off_hash.keys();
	    String key_name = "";
	    DayOff one_off = null;
	    while (off_enum.hasMoreElements()) {
		key_name = off_enum.nextElement();
		one_off = this.off_hash.get(key_name);
		off_sb.append(key_name + " " + one_off.getName() + "\r\n");
	    }
	}

	return off_sb.toString();
    }
}
