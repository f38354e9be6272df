package kr.ralnerex.note;

/**
 * 
 * <p>Title: 메모 처리이력 정보를 저장하는 클래스 </p>
 */
public class MemoHistory	{

	private long exe_idx;
	
	/** 메모관리번호 */
	private long memo_idx;
	
	/** 상담원명 */
	private String member_name = "";
	
	/** 일시 */
	private String req_date = "";
	
	/** 비고 */
	private String comment = "";
	
	/** 처리내역 */
	private String memo_exe = "";

	

	/**
	 * @return the exe_idx
	 */
	public long getExe_idx() {
		return exe_idx;
	}

	/**
	 * @param exe_idx the exe_idx to set
	 */
	public void setExe_idx(long exe_idx) {
		this.exe_idx = exe_idx;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * @return the memo_idx
	 */
	public long getMemo_idx() {
		return memo_idx;
	}
	/**
	 * @param memo_idx the memo_idx to set
	 */
	public void setMemo_idx(long memo_idx) {
		this.memo_idx = memo_idx;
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
	 * @return the req_date
	 */
	public String getReq_date() {
		return req_date;
	}

	/**
	 * @param req_date the req_date to set
	 */
	public void setReq_date(String req_date) {
		this.req_date = req_date;
	}	

	/**
	 * @return the memo_exe
	 */
	public String getMemo_exe() {
		return memo_exe;
	}

	/**
	 * @param memo_exe the memo_exe to set
	 */
	public void setMemo_exe(String memo_exe) {
		this.memo_exe = memo_exe;
	}
	
	
}
