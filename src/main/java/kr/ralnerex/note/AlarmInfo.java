/*
 * Holds one alarm record as plain fields with getters and setters, and does nothing beyond storing
 * them. The confirmation dialog reads the alarm index, guest name, phone_num, date, memo,
 * meet_gubun and member name from it. AlarmInfoProvider reads five of these fields for its table
 * columns. phone_num and phone_number are separate fields; the dialog's dial button and both phone
 * displays use phone_num.
 */
package kr.ralnerex.note;

public class AlarmInfo {
	private long alarm_idx;
	private String cate_01;
	private String cate_02;
	private String cate_03;
	private String man_name;
	private String end_date;
	private String phone_number;
	private long guest_idx;
	private String guest_name;
	private String phone_num;
	private long meet_idx;
	private String member_name;
	private String meet_date;
	private int meet_min;
	private String meet_memo;
	private long sms_idx;
	private String reg_date;
	/**
	 * Category text that the dialog compares against fixed values such as "통화예약", "개인일정", "공유일정"
	 * and "공유일정 알림" to choose titles, captions and buttons.
	 */
	private String meet_gubun;
	
	/**
	 * Every String field starts as an empty string, so displays and equals checks see "" rather
	 * than null; numeric fields stay at 0. Setters store their argument as given, so passing null
	 * undoes this.
	 */
	public AlarmInfo(){
		this.cate_01 = this.cate_02 = this.cate_03 = this.guest_name = "";
		this.man_name = this.end_date = this.phone_number= this.phone_num = this.member_name = this.meet_date = this.meet_memo = this.reg_date = this.meet_gubun = "";
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public long getMeet_idx() {
		return meet_idx;
	}

	public void setMeet_idx(long meet_idx) {
		this.meet_idx = meet_idx;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMeet_date() {
		return meet_date;
	}

	public void setMeet_date(String meet_date) {
		this.meet_date = meet_date;
	}

	public int getMeet_min() {
		return meet_min;
	}

	public void setMeet_min(int meet_min) {
		this.meet_min = meet_min;
	}

	public String getMeet_memo() {
		return meet_memo;
	}

	public void setMeet_memo(String meet_memo) {
		this.meet_memo = meet_memo;
	}

	public long getSms_idx() {
		return sms_idx;
	}

	public void setSms_idx(long sms_idx) {
		this.sms_idx = sms_idx;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public String getMeet_gubun() {
		return meet_gubun;
	}

	public void setMeet_gubun(String meet_gubun) {
		this.meet_gubun = meet_gubun;
	}

	public long getGuest_idx() {
		return guest_idx;
	}

	public void setGuest_idx(long guest_idx) {
		this.guest_idx = guest_idx;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public long getAlarm_idx() {
		return alarm_idx;
	}

	public void setAlarm_idx(long alarm_idx) {
		this.alarm_idx = alarm_idx;
	}

	public String getCate_01() {
		return cate_01;
	}

	public void setCate_01(String cate_01) {
		this.cate_01 = cate_01;
	}

	public String getCate_02() {
		return cate_02;
	}

	public void setCate_02(String cate_02) {
		this.cate_02 = cate_02;
	}

	public String getCate_03() {
		return cate_03;
	}

	public void setCate_03(String cate_03) {
		this.cate_03 = cate_03;
	}

	public String getGuest_name() {
		return guest_name;
	}

	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}

	public String getMan_name() {
		return man_name;
	}

	public void setMan_name(String man_name) {
		this.man_name = man_name;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
}
