/*
 * Holds one XML message exchanged with the mobile peer. parseMessage fills five fields from
 * received text, and generateMessage writes them back as a UTF-8 <mobile> document. peer_ip is
 * kept outside the XML: the receiver sets it from the datagram's source address, and the sender
 * uses it as the destination.
 */
package kr.ralnerex.note.socket;

import java.nio.charset.Charset;

import kr.ralnerex.util.StrUtil;

/**
 * XML message exchanged with the mobile peer over UDP. <br>
 * 
 */
public class MobileData {
	private String request = "";
	private String method = "";
	private String peer_num = "";
	private String message = "";
	private String peer_ip = "";
	private String note = "";
	
	public MobileData() {
	}
	
	/**
	 * Reads the fields from the received XML text. <br>
	 * 
	 * @param mobile_data
	 */
	public void parseMessage(String mobile_data) {
		// peer_ip is not read here, so a parsed object keeps its earlier peer_ip until setPeer_ip
		// is called.
		request = StrUtil.getXmlData(mobile_data, "request");
		method = StrUtil.getXmlData(mobile_data, "method");
		peer_num = StrUtil.getXmlData(mobile_data, "peer_num");
		message = StrUtil.getXmlData(mobile_data, "message");
		note = StrUtil.getXmlData(mobile_data, "note");

	}
	
	/**
	 * Builds the XML message. <br>
	 * 
	 * @return XML
	 */
	public byte[] generateMessage() {
		StringBuffer rtn_sb = new StringBuffer();
		rtn_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		rtn_sb.append("<mobile>\n");
		rtn_sb.append("\t<request>" + request + "</request>\n");
		rtn_sb.append("\t<method>" + method + "</method>\n");
		rtn_sb.append("\t<peer_num>" + peer_num + "</peer_num>\n");
		rtn_sb.append("\t<note>" + note + "</note>\n");
		rtn_sb.append("\t<message>" + message + "</message>\n");

		rtn_sb.append("</mobile>\n");
		rtn_sb.append("\n");

		// Encoded as UTF-8 to match the XML declaration; note comes before message, and peer_ip is
		// never written.
		return rtn_sb.toString().getBytes(Charset.forName("UTF-8"));
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	
	public String getPeer_ip() {
		return peer_ip;
	}

	public void setPeer_ip(String peer_ip) {
		this.peer_ip = peer_ip;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPeer_num() {
		return peer_num;
	}

	public void setPeer_num(String peer_num) {
		this.peer_num = peer_num;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}	
}
