/*
 * Holds one popup entry for a guest: its index, name and info text; both strings start empty, so
 * their getters return non-null until a setter stores null.
 */
package kr.ralnerex.note;

public class PopupInfo {
	private long guest_idx;
	private String guest_name = "";
	private String info = "";
	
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
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	
}
