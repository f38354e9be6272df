/*
 * Holds a member name, a sequence number and an array of campaign status codes as a plain data
 * holder with getters and setters.
 */
package kr.ralnerex.note;

public class CheckCampaign {
	private String member_name = "";
	private int[] camp_status;
	private int seq;
	
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public int[] getCamp_status() {
		return camp_status;
	}
	public void setCamp_status(int[] camp_status) {
		this.camp_status = camp_status;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
}
