package kr.ralnerex.note;

/**
 * One row of DivideDialog: sequence, counsellor name and the count given to that counsellor.
 */
public class MemberDivide {
	private int seq;
	private int total_count;
	private String member_name = "";

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
}
