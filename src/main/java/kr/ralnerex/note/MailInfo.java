/*
 * Plain holder that MailDialog fills before sending; nothing here checks or copies the values.
 */
package kr.ralnerex.note;

import javax.mail.internet.InternetAddress;

/**
 * The message MailDialog builds and sends: recipients, title, body, content type and attached
 * files. An address list or the file list stays null when it has no entry.
 */
public class MailInfo {
	/**
	 * The setters keep the array passed in and the getters return that same array, so later
	 * changes to it by the caller show through.
	 */
	private InternetAddress[] to_address;
	private InternetAddress[] cc_address;
	private InternetAddress[] bcc_address;
	/**
	 * Starts as "" until MailDialog sets the content type.
	 */
	private String content_type = "";
	private String mail_title = "";
	private String mail_body = "";
	/**
	 * Stays null rather than an empty array when nothing is attached, so readers must check for
	 * null.
	 */
	private String[] file_list;

	public InternetAddress[] getTo_address() {
		return to_address;
	}

	public void setTo_address(InternetAddress[] to_address) {
		this.to_address = to_address;
	}

	public InternetAddress[] getCc_address() {
		return cc_address;
	}

	public void setCc_address(InternetAddress[] cc_address) {
		this.cc_address = cc_address;
	}

	public InternetAddress[] getBcc_address() {
		return bcc_address;
	}

	public void setBcc_address(InternetAddress[] bcc_address) {
		this.bcc_address = bcc_address;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getMail_title() {
		return mail_title;
	}

	public void setMail_title(String mail_title) {
		this.mail_title = mail_title;
	}

	public String getMail_body() {
		return mail_body;
	}

	public void setMail_body(String mail_body) {
		this.mail_body = mail_body;
	}

	public String[] getFile_list() {
		return file_list;
	}

	public void setFile_list(String[] file_list) {
		this.file_list = file_list;
	}
}
