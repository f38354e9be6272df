/*
 * Plain data holder for one call record: CallNotifyThread fills it from a pushed call_info
 * message, and the three table label providers read it back column by column. String fields start
 * as empty strings rather than null. The providers call length() and equals directly on reg_date,
 * alias and member_phone, so their setters should not be given null.
 */
package kr.ralnerex.note;

import java.util.ArrayList;

public class CallInfo {
	/**
	 * Zero or less marks the record as invalid, and parseCallInfo then returns null instead of
	 * passing the record on.
	 */
	private long call_idx = 0;
	private String guest_phone = "";				// 고객전화번호
	private String member_phone = "";				// 분배용 대표번호(멤버번호)
	/**
	 * The providers combine this with call_type to choose the I, A or O marker.
	 */
	private String call_status = "";				// in, out, invite, ring, ok
	private String reg_date =  "";
	private String call_type = "";				// in, out
	private String member_name = "";
	private long guest_idx =  0;
	private String guest_name =  "";
	private boolean phone_changed;
	/**
	 * Candidate guests taken from the message's search_data. parseCallInfo appends only entries
	 * whose index parses to a value above zero. The getter returns this same list, so callers
	 * share and can change it.
	 */
	private ArrayList<PopupInfo> guest_list = new ArrayList();
	
	private String call_id = "";
	private boolean pickup;
	private long tmp_guest_idx;
	
	private String file_path = "";
	private String file_name = "";
	private int call_time;
	
	/**
	 * Shown in the member column instead of member_phone whenever it is not empty.
	 */
	private String alias = "";		//발신번호 없을 겨우
	
	public String getSms_number() {
		return sms_number;
	}

	public void setSms_number(String sms_number) {
		this.sms_number = sms_number;
	}
	/**
	 * Filled from the sms_number element of a pushed call_info message.
	 */
	private String sms_number = "";
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public int getCall_time() {
		return call_time;
	}

	public void setCall_time(int call_time) {
		this.call_time = call_time;
	}

	public long getTmp_guest_idx() {
		return tmp_guest_idx;
	}

	public void setTmp_guest_idx(long tmp_guest_idx) {
		this.tmp_guest_idx = tmp_guest_idx;
	}

	public boolean isPickup() {
		return pickup;
	}

	public void setPickup(boolean pickup) {
		this.pickup = pickup;
	}

	public String getCall_id() {
		return call_id;
	}

	public void setCall_id(String call_id) {
		this.call_id = call_id;
	}

	public CallInfo() {
	
	}

	public long getCall_idx() {
		return call_idx;
	}
	public void setCall_idx(long call_idx) {
		this.call_idx = call_idx;
	}
	public String getGuest_phone() {
		return guest_phone;
	}
	public void setGuest_phone(String guest_phone) {
		this.guest_phone = guest_phone;
	}
	public String getMember_phone() {
		return member_phone;
	}
	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}
	public String getCall_status() {
		return call_status;
	}
	public void setCall_status(String call_status) {
		this.call_status = call_status;
	}
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	public String getCall_type() {
		return call_type;
	} 
	public void setCall_type(String call_type) {
		this.call_type = call_type;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public long getGuest_idx() {
		return guest_idx;
	}
	public void setGuest_idx(long guest_idx) {
		this.guest_idx = guest_idx;
	}
	public String getGuest_name() {
		return guest_name;
	}
	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}
	public boolean isPhone_changed() {
		return phone_changed;
	}
	public void setPhone_changed(boolean phone_changed) {
		this.phone_changed = phone_changed;
	}

	public ArrayList<PopupInfo> getGuest_list() {
		return guest_list;
	}

	/**
	 * Replaces the list reference itself, so later adds through getGuest_list go into the list the
	 * caller passed in.
	 */
	public void setGuest_list(ArrayList<PopupInfo> guest_list) {
		this.guest_list = guest_list;
	}

}
