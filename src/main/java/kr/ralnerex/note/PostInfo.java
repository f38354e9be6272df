package kr.ralnerex.note;

/**
 * One row of PostDialog's address tables (post code, address, dong address). String fields start
 * as "".
 */
public class PostInfo {
	private int seq;
	private String post_code = "";
	private String post_addr = "";
	private String dong_addr = "";

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getPost_addr() {
		return post_addr;
	}

	public void setPost_addr(String post_addr) {
		this.post_addr = post_addr;
	}

	public String getDong_addr() {
		return dong_addr;
	}

	public void setDong_addr(String dong_addr) {
		this.dong_addr = dong_addr;
	}
}
