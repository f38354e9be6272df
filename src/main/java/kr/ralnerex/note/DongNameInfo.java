package kr.ralnerex.note;

/**
 * One dong row of PostDialog (sido, sigungu, dong name and code). String fields start as "".
 */
public class DongNameInfo {
	private String sido = "";
	private String sigungu = "";
	private String dong_name = "";
	private String dong_code = "";

	public void setSido(String sido) {
		this.sido = sido;
	}

	public String getSigungu() {
		return sigungu;
	}

	public void setSigungu(String sigungu) {
		this.sigungu = sigungu;
	}

	public String getDong_name() {
		return dong_name;
	}

	public void setDong_name(String dong_name) {
		this.dong_name = dong_name;
	}

	public String getDong_code() {
		return dong_code;
	}

	public void setDong_code(String dong_code) {
		this.dong_code = dong_code;
	}
}
