/*
 * Mutable holder for one reservation record: a numeric key plus type, title and contents strings
 * that start empty rather than null, read and written through plain getters and setters.
 */
package kr.ralnerex.note;

public class ResvInfo {
	private long resv_idx;				//예약 고유키
	private String resv_type = "";		//알람, 일정 정보
	private String resv_title = "";		//제목
	private String resv_contents = "";	//내용
	
	public long getResv_idx() {
		return resv_idx;
	}
	public void setResv_idx(long resv_idx) {
		this.resv_idx = resv_idx;
	}
	public String getResv_type() {
		return resv_type;
	}
	public void setResv_type(String resv_type) {
		this.resv_type = resv_type;
	}
	public String getResv_title() {
		return resv_title;
	}
	public void setResv_title(String resv_title) {
		this.resv_title = resv_title;
	}
	public String getResv_contents() {
		return resv_contents;
	}
	public void setResv_contents(String resv_contents) {
		this.resv_contents = resv_contents;
	}
	
}
