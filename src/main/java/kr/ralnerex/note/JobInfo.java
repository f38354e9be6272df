/*
 * Mutable record of one job entry: a numeric index plus type, member name, request time, title and
 * memo strings. Every string starts as "", so its getter returns an empty string rather than null
 * until it is set.
 */
package kr.ralnerex.note;

public class JobInfo {
	/**
	 * Starts at 0 until setJob_idx is called.
	 */
	private long job_idx;
	private String job_gubun = "";
	private String member_name = "";
	private String req_time = "";
	private String title = "";
	private String memo = "";
	
	public long getJob_idx() {
		return job_idx;
	}

	public void setJob_idx(long job_idx) {
		this.job_idx = job_idx;
	}

	public String getJob_gubun() {
		return job_gubun;
	}

	public void setJob_gubun(String job_gubun) {
		this.job_gubun = job_gubun;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getReq_time() {
		return req_time;
	}

	public void setReq_time(String req_time) {
		this.req_time = req_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
