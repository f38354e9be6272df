package kr.ralnerex.note;

/**
 * One code row of the server's code list (code_idx, code_name, code_value). String fields start as
 * "" so callers can compare them without a null check.
 */
public class CodeInfo {
	private long code_idx;
	private String code_name = "";
	private String code_value = "";

	public long getCode_idx() {
		return code_idx;
	}

	public void setCode_idx(long code_idx) {
		this.code_idx = code_idx;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getCode_value() {
		return code_value;
	}

	public void setCode_value(String code_value) {
		this.code_value = code_value;
	}
}
