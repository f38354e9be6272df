/*
 * Drives the program's mail settings window and compose window through their widgets, then checks
 * what a local GreenMail server actually received. host prepares the trust store and the TLS
 * protocol list, starts plain and SSL SMTP listeners, and snapshots the user's smtp.xml; stop
 * restores that file afterward, so the tests may save settings freely. Each test gets the main
 * dialog through crm() and sets the mail host either through the settings window or directly on
 * SmtpInfo via smtp(). It then calls send(), which fills and submits the open compose window and
 * returns the text of the result box. send empties every mailbox just before clicking, so the
 * message counts checked afterward cover that one send only.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static standin.TestApp.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Security;
import java.util.concurrent.atomic.AtomicReference;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Jobs 49 (e-mail part of Settings) and 50 (e-mail a customer) through the program's windows, against
 * GreenMail on 127.0.0.1: smtp on 25 (login "none"), smtps on 465 (login "ssl"), user crm / crm1234.
 * As the README runs it: the client trusts GreenMail's bundled greenmail.p12, and TLSv1 (the only
 * protocol javax.mail 1.4.7 offers when none is set) is taken off this JVM's disabled list.
 */
class MailJobsTest {

	static GreenMail mail;
	/**
	 * Saved mail settings land in this file under USERPROFILE, or under the current directory when
	 * that variable is unset.
	 */
	static File smtp_xml = new File(System.getenv("USERPROFILE") == null ? "." : System.getenv("USERPROFILE"), DEFINE.PROGRAM_NAME + "/ini/smtp.xml");
	/**
	 * Null means smtp.xml did not exist before the tests, so stop deletes it instead of writing
	 * bytes back.
	 */
	static byte[] old_xml;

	@BeforeAll
	static void host() throws Exception {
		// Taken before any test can press 저장, so the snapshot is the user's own file.
		old_xml = smtp_xml.exists() ? Files.readAllBytes(smtp_xml.toPath()) : null;
		// Removes only the first "TLSv1, " entry (with its comma and space) from the disabled
		// list; if the entry is written differently the list is left as it is. This runs before
		// any mail connection is opened.
		Security.setProperty("jdk.tls.disabledAlgorithms", Security.getProperty("jdk.tls.disabledAlgorithms").replaceFirst("TLSv1, ", ""));
		// The trustStore property needs a filesystem path, so the keystore bundled in the
		// GreenMail jar is copied out to a temp file first.
		File p12 = File.createTempFile("greenmail", ".p12");
		p12.deleteOnExit();
		Files.copy(GreenMail.class.getResourceAsStream("/greenmail.p12"), p12.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// These are JVM-wide system properties, so every TLS client in this test process trusts
		// GreenMail's certificate.
		System.setProperty("javax.net.ssl.trustStore", p12.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(25, "127.0.0.1", "smtp"), new ServerSetup(465, "127.0.0.1", "smtps") });
		// Arguments are the e-mail address, login and password; the tests log in as crm, not as
		// the address.
		mail.setUser("crm@localhost", "crm", "crm1234");
		mail.start();
	}

	@AfterAll
	static void stop() throws Exception {
		mail.stop();
		// Deleting restores the no-file state; otherwise the original bytes are written back.
		if (old_xml == null) smtp_xml.delete();
		else Files.write(smtp_xml.toPath(), old_xml);
	}

	/** a visible shell (the program titles none of these windows) holding a button with that text */
	static Shell with(String button) throws Exception {
		// Polls every shell of the display until one is visible and carries the button. If several
		// match, the last one scanned wins. The assertion message is the button text, so a timeout
		// names what was missing.
		Display display = display();
		AtomicReference<Shell> found = new AtomicReference<Shell>();
		assertTrue(waitFor(() -> {
			for (Shell one : display.getShells())
				if (one.isVisible() && button(one, button) != null) found.set(one);
			return found.get() != null;
		}, 10000), button);
		return found.get();
	}

	/**
	 * Returns the application's crm_dialog field, read after main() has run.
	 */
	static Object crm() throws Exception {
		main();
		return field(app(), "crm_dialog");
	}

	static void set(Object dialog, String name, String value) {
		((Text) field(dialog, name)).setText(value);
	}

	/** the settings a user saves for the mail host, put on the program's SmtpInfo */
	static void smtp(String login_type, String passwd) throws Exception {
		// The lambda returns null only because ui needs a value back; the settings are written on
		// the UI thread.
		ui(() -> {
			SmtpInfo info = app().smtp_info;
			info.setMail_type("webmail");
			info.setSmtp_host("127.0.0.1");
			info.setLogin_type(login_type);
			info.setSmtp_user("crm");
			info.setSmtp_passwd(passwd);
			info.setFrom_name("상담실");
			info.setFrom_email("crm@localhost");
			info.setMail_tag("상담실 드림");
			return null;
		});
	}

	/** adds to the "to" field of the compose window that is open, fills it, presses 보내기 and returns the message shown */
	static String send(String to, String cc, String file) throws Exception {
		// The compose dialog object is found as the owner of the 보내기(S) button's Selection
		// listener, and its text fields are then reached by reflection.
		Shell shell = with("보내기(S)");
		Object dialog = ui(() -> owner(button(shell, "보내기(S)"), SWT.Selection));
		ui(() -> {
			Text txt_to = field(dialog, "txt_smtp_to");
			// Appends to any address already present, e.g. after sendEmail pre-fills hong the
			// field becomes "\"홍길동\" <hong@localhost>, kim@localhost".
			txt_to.setText(txt_to.getText().isEmpty() ? to : txt_to.getText() + ", " + to);
			set(dialog, "txt_smtp_cc", cc);
			set(dialog, "txt_smtp_title", "상담 안내");
			set(dialog, "txt_smtp_body", "안녕하세요.\r\n견적서를 보내드립니다.");
			// An attachment is just a path string added to the dialog's file list.
			if (file != null) ((List) field(dialog, "file_list")).add(file);
		});
		// Emptied right before the click so getReceivedMessages later sees only this send.
		mail.purgeEmailFromAllMailboxes();
		// The click runs asynchronously because it ends in a modal result box; dialog then presses
		// OK on it and returns its text, waiting up to 40 seconds.
		async(() -> click(button(shell, "보내기(S)")));
		String text = dialog("OK", 40000);
		// Disposed so a later with("보내기(S)") cannot find this stale window.
		ui(() -> shell.dispose());
		return text;
	}

	@Test
	void job49_50_settings_then_send_test_with_attachment_over_ssl() throws Exception {
		Object crm = crm();
		// Run asynchronously since the settings window opens modally and would block this thread.
		async(() -> ((IAction) field(crm, "set_action")).run());
		Shell shell = with("발송테스트");
		ui(() -> {
			Object one = owner(button(shell, "발송테스트"), SWT.Selection);
			click(field(one, "webmail_btn"));
			set(one, "txt_smtp_server", "127.0.0.1");
			click(field(one, "login_ssl_btn"));
			set(one, "txt_smtp_user", "crm");
			set(one, "txt_smtp_passwd", "crm1234");
			set(one, "txt_from_name", "상담실");
			set(one, "txt_from_email", "crm@localhost");
			set(one, "txt_email_tag", "상담실 드림");
			shell.forceActive();
		});
		async(() -> click(button(shell, "저장(S)")));
		// Pressing 저장 closes the window, so its disposal marks the save as done.
		assertTrue(waitFor(() -> shell.isDisposed(), 5000));
		// The values checked below must come back exactly as typed, including the password and the
		// login type "ssl".
		SmtpInfo info = app().smtp_info; // read back from smtp.xml by restartConfig
		assertArrayEquals(new String[] { "webmail", "127.0.0.1", "ssl", "crm", "crm1234", "상담실", "crm@localhost", "상담실 드림" },
				new String[] { info.getMail_type(), info.getSmtp_host(), info.getLogin_type(), info.getSmtp_user(), info.getSmtp_passwd(),
						info.getFrom_name(), info.getFrom_email(), info.getMail_tag() });

		// Reopening the window checks that the saved values are loaded back into its widgets.
		async(() -> ((IAction) field(crm, "set_action")).run());
		Shell again = with("발송테스트");
		ui(() -> {
			Object one = owner(button(again, "발송테스트"), SWT.Selection);
			assertTrue(((org.eclipse.swt.widgets.Button) field(one, "login_ssl_btn")).getSelection());
			assertEquals("crm1234", ((Text) field(one, "txt_smtp_passwd")).getText());
			set(one, "txt_from_name", "상담팀"); // not saved: the test mail goes out with what is typed
		});
		async(() -> click(button(again, "발송테스트")));
		Shell compose = with("보내기(S)");
		// The From label shows the typed 상담팀, not the saved 상담실.
		assertEquals("\"상담팀\" <crm@localhost>", ui(() -> ((Label) field(owner(button(compose, "보내기(S)"), SWT.Selection), "mail_from")).getText()));
		// A fresh temp directory lets the attachment carry exactly the name checked after sending.
		File file = new File(Files.createTempDirectory("mail").toFile(), "견적서.txt");
		Files.writeString(file.toPath(), "price 1000");
		// With login type ssl this goes to the SMTPS listener on 465.
		assertEquals("메일전송완료", send("\"홍길동\" <hong@localhost>", "", file.getPath()));
		ui(() -> again.dispose());

		assertTrue(mail.waitForIncomingEmail(5000, 1));
		MimeMessage one = mail.getReceivedMessages()[0];
		assertEquals("상담 안내", one.getSubject());
		assertEquals("홍길동", ((InternetAddress) one.getRecipients(Message.RecipientType.TO)[0]).getPersonal());
		assertEquals("상담팀", ((InternetAddress) one.getFrom()[0]).getPersonal());
		Multipart parts = (Multipart) one.getContent();
		// The typed body is followed by four CRLF pairs and then the saved mail tag.
		assertEquals("안녕하세요.\r\n견적서를 보내드립니다.\r\n\r\n\r\n\r\n\r\n상담실 드림", parts.getBodyPart(0).getContent());
		Part attached = parts.getBodyPart(1);
		// The non-ASCII file name arrives MIME-encoded, so it is decoded before comparing.
		assertEquals("견적서.txt", MimeUtility.decodeText(attached.getFileName()));
		assertEquals("price 1000", GreenMailUtil.getBody(attached));
	}

	@Test
	void customer_mail_without_login_one_message_per_to_cc_on_first() throws Exception {
		// Login type "none" with an empty password sends to port 25 without authentication.
		smtp("none", "");
		Object crm = crm();
		ui(() -> ((CrmDialog) crm).sendEmail("\"홍길동\" <hong@localhost>")); // what the customer window's 메 일 button calls
		assertEquals("메일전송완료", send("kim@localhost", "boss@localhost", null));
		assertTrue(mail.waitForIncomingEmail(5000, 3));
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(3, got.length); // hong and boss get the first message, kim the second
		for (MimeMessage one : got) {
			boolean kim = one.getHeader("To", null).contains("kim@localhost");
			// Only kim's copy has no Cc header, so getHeader returns null there; the other two
			// carry boss.
			assertEquals(kim ? null : "boss@localhost", one.getHeader("Cc", null));
			// With no attachment the content is a plain String, not a Multipart.
			assertEquals("안녕하세요.\r\n견적서를 보내드립니다.\r\n\r\n\r\n\r\n\r\n상담실 드림", one.getContent());
		}
	}

	@Test
	void refused_login_shows_failure() throws Exception {
		// A wrong password on the SSL listener must produce a 535 refusal and no stored mail.
		smtp("ssl", "wrong");
		Object crm = crm();
		// The Tools menu's compose window opens with an empty To field, so send puts hong there
		// alone.
		async(() -> ((IAction) field(crm, "email_action")).run()); // Tools → Email
		String text = send("hong@localhost", "", null);
		assertTrue(text.startsWith("메일전송실패") && text.contains("AuthenticationFailedException: 535"), text);
		assertEquals(0, mail.getReceivedMessages().length);
	}
}
