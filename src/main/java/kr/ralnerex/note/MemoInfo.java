/*
 * Holds one memo as plain mutable state: ids, text fields and a list of MemoHistory entries. The
 * table label providers in this package read it through its getters, and MemoOffice pairs it with
 * an OfficeInfo record.
 */
package kr.ralnerex.note;

import java.util.ArrayList;

public class MemoInfo {

	private long memo_idx;
	private long guest_idx;
	/**
	 * Text fields start as empty strings, so getters return "" rather than null unless a setter
	 * stores null. The providers call length() on req_date, which would fail on null.
	 */
	private String member_name = "";
	private String req_date = "";
	private String memo_desc = "";
	private String memo_type = "";
	private String memo_gubun = "";
	private String memo_exe = "";
	private String sms_number = "";
	private String guest_name = "";
	/**
	 * Starts as an empty list. The getter hands back this same list object, so adding to it
	 * changes this memo's history, and the setter stores the caller's list by reference.
	 */
	private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();

	public ArrayList<MemoHistory> getHistory_list() {
		return history_list;
	}

	public void setHistory_list(ArrayList<MemoHistory> history_list) {
		this.history_list = history_list;
	}

	public String getGuest_name() {
		return guest_name;
	}

	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}

	public String getSms_number() {
		return sms_number;
	}

	public void setSms_number(String sms_number) {
		this.sms_number = sms_number;
	}

	public long getMemo_idx() {
		return memo_idx;
	}

	public void setMemo_idx(long memo_idx) {
		this.memo_idx = memo_idx;
	}

	public long getGuest_idx() {
		return guest_idx;
	}

	public void setGuest_idx(long guest_idx) {
		this.guest_idx = guest_idx;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getReq_date() {
		return req_date;
	}

	public void setReq_date(String req_date) {
		this.req_date = req_date;
	}

	public String getMemo_desc() {
		return memo_desc;
	}

	public void setMemo_desc(String memo_desc) {
		this.memo_desc = memo_desc;
	}

	public String getMemo_type() {
		return memo_type;
	}

	public void setMemo_type(String memo_type) {
		this.memo_type = memo_type;
	}

	public String getMemo_gubun() {
		return memo_gubun;
	}

	public void setMemo_gubun(String memo_gubun) {
		this.memo_gubun = memo_gubun;
	}

	public String getMemo_exe() {
		return memo_exe;
	}

	public void setMemo_exe(String memo_exe) {
		this.memo_exe = memo_exe;
	}
}
