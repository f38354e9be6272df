/*
 * Builds a <result> XML document from optional fields, each set through its setter. generateXml
 * writes only the fields that differ from their defaults, so an untouched object yields just the
 * declaration and an empty result element.
 */
package kr.ralnerex.note.socket;

/**
 * XML result format; only non-empty fields are written. <br>
 * 
 */
public class MobileFormat {
	private String req_type = "";
	private String method = "";
	private String ip_addr = "";
	/**
	 * Zero means absent: generateXml writes <port> only for positive values, so a zero or negative
	 * port is left out.
	 */
	private int port = 0;
	private String mobile_number = "";
	private String peer_number = "";
	private String user_id = "";
	private String user_name = "";
	private String mobile_pwd = "";
	private String res_code = "";
	private String message	= "";

	public MobileFormat() {
	}

	/**
	 * Fields appear in a fixed order whatever order they were set in; for example, with only
	 * method "tellme" and port 5000 set, the body is <method>tellme</method> followed by
	 * <port>5000</port>.
	 */
	public String generateXml() {
		StringBuffer xml_sb = new StringBuffer();
		xml_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml_sb.append("<result>\n");

		// A null field is not equal to the empty string, so it passes this check and is written as
		// the text null.
		if (!"".equals(req_type)) {
			xml_sb.append("\t<req_type>" + req_type + "</req_type>\n");
		}
		if (!"".equals(method)) {
			xml_sb.append("\t<method>" + method + "</method>\n");
		}
		if (!"".equals(ip_addr)) {
			xml_sb.append("\t<ip_addr>" + ip_addr + "</ip_addr>\n");
		}
		if (port > 0) {
			xml_sb.append("\t<port>" + port + "</port>\n");
		}
		if (!"".equals(mobile_number)) {
			xml_sb.append("\t<mobile_number>" + mobile_number + "</mobile_number>\n");
		}
		if (!"".equals(peer_number)) {
			xml_sb.append("\t<peer_number>" + peer_number + "</peer_number>\n");
		}
		if (!"".equals(user_id)) {
			xml_sb.append("\t<user_id>" + user_id + "</user_id>\n");
		}
		if (!"".equals(user_name)) {
			xml_sb.append("\t<user_name>" + user_name + "</user_name>\n");
		}
		if (!"".equals(mobile_pwd)) {
			xml_sb.append("\t<mobile_pwd>" + mobile_pwd + "</mobile_pwd>\n");
		}
		if (!"".equals(res_code)) {
			xml_sb.append("\t<res_code>" + res_code + "</res_code>\n");
		}
		if (!"".equals(message)) {
			xml_sb.append("\t<message>" + message + "</message>\n");
		}
		xml_sb.append("</result>\n");

		// Returned as a String, unlike MobileData which encodes to bytes, so the caller chooses
		// the encoding.
		return xml_sb.toString();
	}

	public String getReq_type() {
		return req_type;
	}

	public void setReq_type(String req_type) {
		this.req_type = req_type;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getIp_addr() {
		return ip_addr;
	}

	public void setIp_addr(String ip_addr) {
		this.ip_addr = ip_addr;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public String getPeer_number() {
		return peer_number;
	}

	public void setPeer_number(String peer_number) {
		this.peer_number = peer_number;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobile_pwd() {
		return mobile_pwd;
	}

	public void setMobile_pwd(String mobile_pwd) {
		this.mobile_pwd = mobile_pwd;
	}

	public String getRes_code() {
		return res_code;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
