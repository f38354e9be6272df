package kr.ralnerex.note;

/**
 * One row of per-member call statistics, shown by StatCallProvider. call_count and call_time are
 * formatted there; the average fields are already display strings.
 */
public class StatCallInfo {
	private String part_name; 
	private String member_name; 
	private String member_phone; 
	private String alias = ""; 
	private long call_count;
	private String call_avg;
	/**
	 * Shown in column 6 after number formatting.
	 */
	private long call_time; // 발신 시간
	private String call_time_avg_day;
	private String call_time_avg_once;
	
	/**
	 * The String fields start as "" so the table shows blanks instead of null. alias is set at its
	 * declaration instead.
	 */
	public StatCallInfo () {
		part_name = "";
		member_name = "";
		member_phone = "";
		call_avg = "";
		call_time_avg_day = "";
		call_time_avg_once = "";
	}
	
	/**
	 * @return the part_name
	 */
	public String getPart_name() {
		return part_name;
	}

	/**
	 * @param part_name the part_name to set
	 */
	public void setPart_name(String part_name) {
		this.part_name = part_name;
	}

	/**
	 * @return the member_name
	 */
	public String getMember_name() {
		return member_name;
	}

	/**
	 * @param member_name the member_name to set
	 */
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	/**
	 * @return the member_phone
	 */
	public String getMember_phone() {
		return member_phone;
	}

	/**
	 * @param member_phone the member_phone to set
	 */
	public void setMember_phone(String member_phone) {
		this.member_phone = member_phone;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * @return the call_count
	 */
	public long getCall_count() {
		return call_count;
	}

	/**
	 * @param call_count the call_count to set
	 */
	public void setCall_count(long call_count) {
		this.call_count = call_count;
	}

	/**
	 * @return the call_avg
	 */
	public String getCall_avg() {
		return call_avg;
	}

	/**
	 * @param call_avg the call_avg to set
	 */
	public void setCall_avg(String call_avg) {
		this.call_avg = call_avg;
	}

	
	
	/**
	 * @return the call_time
	 */
	public long getCall_time() {
		return call_time;
	}

	/**
	 * @param call_time the call_time to set
	 */
	public void setCall_time(long call_time) {
		this.call_time = call_time;
	}

	/**
	 * @return the call_time_avg_day
	 */
	public String getCall_time_avg_day() {
		return call_time_avg_day;
	}

	/**
	 * @param call_time_avg_day the call_time_avg_day to set
	 */
	public void setCall_time_avg_day(String call_time_avg_day) {
		this.call_time_avg_day = call_time_avg_day;
	}

	/**
	 * @return the call_time_avg_once
	 */
	public String getCall_time_avg_once() {
		return call_time_avg_once;
	}

	/**
	 * @param call_time_avg_once the call_time_avg_once to set
	 */
	public void setCall_time_avg_once(String call_time_avg_once) {
		this.call_time_avg_once = call_time_avg_once;
	}

	
}
