/*
 * Holds the mutable state of one phone call as a plain bean: call and guest identifiers, the
 * guest's number and name, status flags such as hold, mute, pickup and search, timing values,
 * recording file names, a Timer, a MucFormat value and a list of PopupInfo entries. It has no
 * logic of its own; every method is a getter or setter, so callers decide what the values mean and
 * when they change. String fields start as empty strings, while the Timer, MucFormat and list
 * start as null until set.
 */
package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Timer;

import kr.ralnerex.note.socket.MucFormat;

public class PhoneHandler {

	/**
	 * String fields default to "" so their getters return non-null unless a setter stores null.
	 */
	private String call_id = "";
	private String guest_phone = "";
	private String call_status = "";
	
	private boolean hold;
	private long invite_time;
	private String call_type = "";
	private boolean mute;
	private int hold_type;
	private int phone_status;
	private String from = "";
	/**
	 * Only stored here; this class never schedules or cancels the Timer, so whoever sets it owns
	 * its lifecycle.
	 */
	private Timer timer;
	private MucFormat muc_format;
	private String file_path = "";
	private String file_name = "";
	private String wav_file_name = "";
	private long guest_idx;
	private long call_idx;
	private int call_time;
	private String begin_date = "";
	private String guest_name = "";
	/**
	 * Starts null; the getter hands back the same list object it was given, so changes made
	 * through any holder are visible to all.
	 */
	private ArrayList<PopupInfo> popup_list;
	private boolean search_flag;
	private boolean pickup;
	
	public boolean isPickup() {
		return pickup;
	}
	public void setPickup(boolean pickup) {
		this.pickup = pickup;
	}
	public boolean isSearch_flag() {
		return search_flag;
	}
	public void setSearch_flag(boolean search_flag) {
		this.search_flag = search_flag;
	}
	public String getGuest_name() {
		return guest_name;
	}
	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}
	public ArrayList<PopupInfo> getPopup_list() {
		return popup_list;
	}
	public void setPopup_list(ArrayList<PopupInfo> popup_list) {
		this.popup_list = popup_list;
	}
	public String getBegin_date() {
		return begin_date;
	}
	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}
	public int getCall_time() {
		return call_time;
	}
	public void setCall_time(int call_time) {
		this.call_time = call_time;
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
	public String getWav_file_name() {
		return wav_file_name;
	}
	public void setWav_file_name(String wav_file_name) {
		this.wav_file_name = wav_file_name;
	}
	public long getGuest_idx() {
		return guest_idx;
	}
	public void setGuest_idx(long guest_idx) {
		this.guest_idx = guest_idx;
	}
	public long getCall_idx() {
		return call_idx;
	}
	public void setCall_idx(long call_idx) {
		this.call_idx = call_idx;
	}
	public MucFormat getMuc_format() {
		return muc_format;
	}
	public void setMuc_format(MucFormat muc_format) {
		this.muc_format = muc_format;
	}
	public Timer getTimer() {
		return timer;
	}
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	public String getCall_id() {
		return call_id;
	}
	public void setCall_id(String call_id) {
		this.call_id = call_id;
	}
	public String getGuest_phone() {
		return guest_phone;
	}
	public void setGuest_phone(String guest_phone) {
		this.guest_phone = guest_phone;
	}
	public String getCall_status() {
		return call_status;
	}
	public void setCall_status(String call_status) {
		this.call_status = call_status;
	}
	public boolean isHold() {
		return hold;
	}
	public void setHold(boolean hold) {
		this.hold = hold;
	}
	public long getInvite_time() {
		return invite_time;
	}
	public void setInvite_time(long invite_time) {
		this.invite_time = invite_time;
	}
	public String getCall_type() {
		return call_type;
	}
	public void setCall_type(String call_type) {
		this.call_type = call_type;
	}
	public boolean isMute() {
		return mute;
	}
	public void setMute(boolean mute) {
		this.mute = mute;
	}
	public int getHold_type() {
		return hold_type;
	}
	public void setHold_type(int hold_type) {
		this.hold_type = hold_type;
	}
	public int getPhone_status() {
		return phone_status;
	}
	public void setPhone_status(int phone_status) {
		this.phone_status = phone_status;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}

	
	
	
	
}
