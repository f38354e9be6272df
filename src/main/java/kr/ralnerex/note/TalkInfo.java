package kr.ralnerex.note;

/**
 * Guest details. The Strings default to "" and guest_idx to 0, so getters return null only after a
 * setter is given null.
 */
public class TalkInfo {
	private String guest_name = ""; // 게스트 이름
	private String guest_phone = ""; // 게스트 전화번호 
	private long guest_idx = 0; // 게스트 idx 
	private String from = "";
	

	/**
	 * @return the guest_idx
	 */
	public long getGuest_idx() {
		return guest_idx;
	}

	/**
	 * @param guest_idx the guest_idx to set
	 */
	public void setGuest_idx(long guest_idx) {
		this.guest_idx = guest_idx;
	}

	/**
	 * @return the guest_phone
	 */
	public String getGuest_phone() {
		return guest_phone;
	}

	/**
	 * @param guest_phone the guest_phone to set
	 */
	public void setGuest_phone(String guest_phone) {
		this.guest_phone = guest_phone;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the guest_name
	 */
	public String getGuest_name() {
		return guest_name;
	}

	/**
	 * @param guest_name the guest_name to set
	 */
	public void setGuest_name(String guest_name) {
		this.guest_name = guest_name;
	}

}
