package kr.ralnerex.note;

/**
 * SMTP settings for sending email. mail_type "none" means no email is sent.
 */
public class SmtpInfo {
	private String mail_type = "none"; // none - email 발송 안함 
	private String smtp_host = ""; // SMTP HOST
	private String login_type = ""; // SMTP Login Type
	private String smtp_user = ""; // SMTP Login user name
	private String smtp_passwd = ""; // SMTP Login password
	private String from_name = ""; // SMTP from name
	private String from_email = ""; // SMTP from email 
	private String mail_tag = ""; // mail_tag

    /**
     * Resets every field to the same values as the field initializers. Keep the two in step when
     * adding a field.
     */
    public void clearData() {
		mail_type = "none"; // none - email 발송 안함 
		smtp_host = ""; // SMTP HOST
		login_type = ""; // SMTP Login Type
		smtp_user = ""; // SMTP Login user name
		smtp_passwd = ""; // SMTP Login password
		from_name = ""; // SMTP from name
		from_email = ""; // SMTP from email 
		mail_tag = ""; // mail_tag
	}
    
    /**
	 * @return the mail_tag
	 */
	public String getMail_tag() {
		// Empty string by default. The getters return null only if a setter was given null.
		return mail_tag;
	}

	/**
	 * @param mail_tag the mail_tag to set
	 */
	public void setMail_tag(String mail_tag) {
		this.mail_tag = mail_tag;
	}
	/**
	 * @return the mail_type
	 */
	public String getMail_type() {
		return mail_type;
	}

	/**
	 * @param mail_type the mail_type to set
	 */
	public void setMail_type(String mail_type) {
		this.mail_type = mail_type;
	}

	/**
	 * @return the smtp_host
	 */
	public String getSmtp_host() {
		return smtp_host;
	}

	/**
	 * @param smtp_host the smtp_host to set
	 */
	public void setSmtp_host(String smtp_host) {
		this.smtp_host = smtp_host;
	}

	/**
	 * @return the login_type
	 */
	public String getLogin_type() {
		return login_type;
	}

	/**
	 * @param login_type the login_type to set
	 */
	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	/**
	 * @return the smtp_user
	 */
	public String getSmtp_user() {
		return smtp_user;
	}

	/**
	 * @param smtp_user the smtp_user to set
	 */
	public void setSmtp_user(String smtp_user) {
		this.smtp_user = smtp_user;
	}

	/**
	 * @return the smtp_passwd
	 */
	public String getSmtp_passwd() {
		return smtp_passwd;
	}

	/**
	 * @param smtp_passwd the smtp_passwd to set
	 */
	public void setSmtp_passwd(String smtp_passwd) {
		this.smtp_passwd = smtp_passwd;
	}

	/**
	 * @return the from_name
	 */
	public String getFrom_name() {
		return from_name;
	}

	/**
	 * @param from_name the from_name to set
	 */
	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	/**
	 * @return the from_email
	 */
	public String getFrom_email() {
		return from_email;
	}

	/**
	 * @param from_email the from_email to set
	 */
	public void setFrom_email(String from_email) {
		this.from_email = from_email;
	}

}
