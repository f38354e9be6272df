/*
 * Holds one member's profile, phone, SMS and connection settings as plain fields with getters and
 * setters and no other logic. Every String field starts as an empty string and the two numeric
 * fields start at 0, so a fresh instance returns no null until a setter is given one.
 * MemberInfoProvider reads these values to fill one table row, formatting the phone fields through
 * StrUtil.getPhoneNumber.
 */
package kr.ralnerex.note;

/**
 * 멤버정보를 가져와서 넣을 장소이다.
 *
 */
public class MemberInfo {
	/**
	 * Defaults to 0 until setMember_idx is called.
	 */
	private long member_idx;//회원idx
	
	/** 멤버명이 들어간다. */
	private String member_name="";
	
	/** 멤버의 권한 레벨이 들어간다. */
	private String admin_level="";
	
	private String part_name = ""; 
	
	private String out_moim = ""; 
	
	private String out_smart = "";
	
	
	private String sms_type="";
	
	private String sms_id="";
	private String sms_number="";
	private String moim_ip = "";
	private String moim_number = ""; 
	
	private String moim_passwd = "";
	private String record_yn = "";
	
	private String mobile_number = "";
	
	/**
	 * Defaults to 0 and changes only through setResult.
	 */
	private int result;
	
	/**
	 * 에러메시지
	 */
	private String err_msg;
	
	private String last_version;

	/*
	 * 호출 형식과 접속 url
	 */
	private String exe_type;
	private String conn_url;
	
	private String alias;
	
	/**
	 * Assigns "" to each field that has no initializer of its own, including fields declared
	 * further down such as office_id, use_yn and sms_number2. Java allows a constructor to assign
	 * fields declared anywhere in the class. Field initializers run before this body, so the
	 * fields that already start as "" simply get "" again.
	 */
	public MemberInfo() {
		member_name=""; //멤버명
		admin_level=""; //관리자레벨
		part_name="";
		out_moim="";
		out_smart="";
		
		sms_type="";
		sms_id="";
		sms_number="";
		
		exe_type=""; //호출형식
		conn_url=""; //접속url
		
		alias="";
		err_msg=""; //에러메시지
		
		last_version = ""; //최종 버전
		
		office_id="";
		member_pwd="";
		
		use_yn = "";
		
		local_number = "";
		
		member_auth = "";
		
		sms_number2 = "";
	}
	
	private String sms_number2;
	
	public String getSms_number2() {
		return sms_number2;
	}

	public void setSms_number2(String sms_number2) {
		this.sms_number2 = sms_number2;
	}

	private String member_auth;
	
	public String getMember_auth() {
		return member_auth;
	}

	public void setMember_auth(String member_auth) {
		this.member_auth = member_auth;
	}

	public String getLocal_number() {
		return local_number;
	}

	public void setLocal_number(String local_number) {
		this.local_number = local_number;
	}

	private String local_number;

	public String getUse_yn() {
		return use_yn;
	}

	public void setUse_yn(String use_yn) {
		this.use_yn = use_yn;
	}

	private String use_yn;
	
	public long getMember_idx() {
		return member_idx;
	}

	public void setMember_idx(long member_idx) {
		this.member_idx = member_idx;
	}

	public String getMember_pwd() {
		return member_pwd;
	}

	public void setMember_pwd(String member_pwd) {
		this.member_pwd = member_pwd;
	}

	public String getOffice_id() {
		return office_id;
	}
	
	public void setOffice_id(String office_id) {
		this.office_id = office_id;
	}

	private String office_id;
	private String member_pwd;
	
	public String getMoim_ip() {
		return moim_ip;
	}

	public void setMoim_ip(String moim_ip) {
		this.moim_ip = moim_ip;
	}

	public String getMoim_number() {
		return moim_number;
	}

	public void setMoim_number(String moim_number) {
		this.moim_number = moim_number;
	}

	public String getMoim_passwd() {
		return moim_passwd;
	}

	public void setMoim_passwd(String moim_passwd) {
		this.moim_passwd = moim_passwd;
	}

	public String getRecord_yn() {
		return record_yn;
	}

	public void setRecord_yn(String record_yn) {
		this.record_yn = record_yn;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getAdmin_level() {
		return admin_level;
	}

	public void setAdmin_level(String admin_level) {
		this.admin_level = admin_level;
	}

	public String getPart_name() {
		return part_name;
	}

	public void setPart_name(String part_name) {
		this.part_name = part_name;
	}

	public String getOut_moim() {
		return out_moim;
	}

	public void setOut_moim(String out_moim) {
		this.out_moim = out_moim;
	}

	public String getOut_smart() {
		return out_smart;
	}

	public void setOut_smart(String out_smart) {
		this.out_smart = out_smart;
	}

	public String getSms_type() {
		return sms_type;
	}

	public void setSms_type(String sms_type) {
		this.sms_type = sms_type;
	}

	public String getSms_id() {
		return sms_id;
	}

	public void setSms_id(String sms_id) {
		this.sms_id = sms_id;
	}

	public String getSms_number() {
		return sms_number;
	}

	public void setSms_number(String sms_number) {
		this.sms_number = sms_number;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErr_msg() {
		return err_msg;
	}

	/**
	 * Like every setter here, this stores the value as given, including null, which replaces the
	 * empty default.
	 */
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public String getLast_version() {
		return last_version;
	}

	public void setLast_version(String last_version) {
		this.last_version = last_version;
	}

	public String getExe_type() {
		return exe_type;
	}

	public void setExe_type(String exe_type) {
		this.exe_type = exe_type;
	}

	public String getConn_url() {
		return conn_url;
	}

	public void setConn_url(String conn_url) {
		this.conn_url = conn_url;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
}//end public class MemberInfo
