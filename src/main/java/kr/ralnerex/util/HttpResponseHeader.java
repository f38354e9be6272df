/*
 * Holds the status code given at construction and the header values readHeader sets one by one.
 * Fields not set keep their defaults. Every raw header line and every cookie is appended in
 * arrival order.
 */
package kr.ralnerex.util;

import java.util.ArrayList;

/**
 * Reply header that HttpUtilLogin.readHeader fills, plus where getWebPage saved the body
 * (base_path/file_name). content_length stays -1 while the reply gives none. String fields start
 * as "".
 */
public class HttpResponseHeader {
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private int res_code;
	private String base_path = "";
	private String file_name = "";
	private String file_type = "";
	/**
	 * -1 is kept apart from 0 so a reply that gives no length can be told from one declaring an
	 * empty body.
	 */
	private long content_length = -1;
	private String content_encoding = "";
	private String transfer_encoding = "";
	private String content_type = "";
	private String charset = "";
	private String content_transfer_encoding = "";
	private String expires = "";
	private String last_modified = "";
	private String location = "";
	/**
	 * Both lists start empty and only grow: duplicates are kept and order follows the add calls.
	 */
	private ArrayList<String> header_list = new ArrayList<String>();
	private ArrayList<String> cookie_list = new ArrayList<String>();

	/**
	 * Only the status code is needed up front; readHeader fills the other fields afterwards.
	 */
	public HttpResponseHeader(int res_code) {
		this.res_code = res_code;
	}

	public int getRes_code() {
		return res_code;
	}

	public String getBase_path() {
		return base_path;
	}

	public void setBase_path(String base_path) {
		this.base_path = base_path;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public long getContent_length() {
		return content_length;
	}

	/**
	 * Any long is accepted, including -1 again.
	 */
	public void setContent_length(long content_length) {
		this.content_length = content_length;
	}

	public String getContent_encoding() {
		return content_encoding;
	}

	public void setContent_encoding(String content_encoding) {
		this.content_encoding = content_encoding;
	}

	public String getTransfer_encoding() {
		return transfer_encoding;
	}

	public void setTransfer_encoding(String transfer_encoding) {
		this.transfer_encoding = transfer_encoding;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setContent_transfer_encoding(String content_transfer_encoding) {
		this.content_transfer_encoding = content_transfer_encoding;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public void setLast_modified(String last_modified) {
		this.last_modified = last_modified;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Appends one raw header line; it is not parsed here.
	 */
	public void addHeader_list(String one_line) {
		header_list.add(one_line);
	}

	/**
	 * Each call appends one cookie, so repeated cookies become separate entries.
	 */
	public void addCookie_list(String one_cookie) {
		cookie_list.add(one_cookie);
	}
}
