package kr.ralnerex.note;

/**
 * 요청 종류와 내용 임시저장용
 *
 */
public class ExchangeContents {

	//요청 TYPE
	private String req_type = "";

	//요청 내용
	private String req_value = "";

	/**
	 * getReq_type
	 * @return req_type
	 */
	public String getReq_type() {
		// Returns "" until set. The setters accept null, after which the getters return null.
		return req_type;
	}
	/**
	 * setReq_type
	 * @param req_type
	 */
	public void setReq_type(String req_type) {
		this.req_type = req_type;
	}
	/**
	 * getReq_value
	 * @return req_value
	 */
	public String getReq_value() {
		return req_value;
	}
	/**
	 * setReq_value
	 * @param req_value
	 */
	public void setReq_value(String req_value) {
		this.req_value = req_value;
	}
}
