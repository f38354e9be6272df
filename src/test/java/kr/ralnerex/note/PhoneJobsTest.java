/*
 * Tests the office IP phone link end to end. A device process started in another network namespace
 * plays the phone; the member's phone fields are set in the database, and the app logs in again so
 * it connects to that device. Tests send device commands such as ring and hangup and wait for
 * lines it reports (recv ..., call, dtmf, path), while checking windows, status text, config and
 * call_log rows. Without the namespace setup, start returns early and each device test is skipped
 * through device(); the last two rules run on loopback alone. Tests run in method-name order and
 * share the statics set once in start.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static standin.TestApp.*;
import static standin.TestDevice.DEVICE_IP;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Hashtable;

import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.note.socket.UDPProcessor;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import kr.ralnerex.util.StrUtil;
import standin.TestDevice;
import standin.TestServer;
import standin.phone.PhoneStandIn;
import standin.server.Db;

/**
 * Jobs 8-13 (the office IP phone) through the program's windows against standin.phone.PhoneStandIn, which runs in
 * the namespace crm-dev (stubs/standin/netns.sh) while these tests run in crm-app; then the rules they rest on.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PhoneJobsTest {

	/**
	 * MY is the device's own number, CALLER the test guest's phone_num, PW the device password.
	 */
	static final String MY = "07011112222", CALLER = "0311112222", PW = "4321";
	static TestDevice phone;
	static NoteMainTray app;
	static CrmDialog crm;
	static Db db;
	static long guest_idx;

	@BeforeAll
	static void start() throws Exception {
		// Without the namespaces nothing is set up and phone stays null, which device() and stop()
		// check.
		if (!TestDevice.ready()) return;
		phone = new TestDevice(PhoneStandIn.class, "--ip", DEVICE_IP, "--passwd", PW, "--number", MY);
		db = TestServer.get().db;
		// The admin member is pointed at the device; the alias 상담1 is what job09 later finds on
		// the pop-up.
		db.update("UPDATE member SET moim_ip=?, moim_number=?, moim_passwd=?, alias='상담1' WHERE member_name=?", DEVICE_IP, MY, PW, TestServer.ADMIN);
		// The guest's phone number is CALLER, so incoming calls from it resolve to this record.
		guest_idx = db.insert("INSERT INTO guest (cate_01, guest_name, member_name, phone_num) VALUES ('전화', '김전화', ?, ?)", TestServer.ADMIN, CALLER);
		app().saveConfig("NOTIFY_MODE", "phone");
		// Logging in again makes the app read the new member settings; crm is taken from the new
		// app instance.
		app = TestDevice.relogin();
		crm = field(app, "crm_dialog");
		// The wait's result is ignored here; job08 asserts the link.
		waitFor(() -> app.isPhoneLogin(), 10000);
	}

	@AfterAll
	static void stop() throws Exception {
		if (phone == null) return;
		// The member's phone fields and notify mode are cleared and the app logged in again before
		// the device stops.
		db.update("UPDATE member SET moim_ip='', moim_number='', moim_passwd='' WHERE member_name=?", TestServer.ADMIN);
		app.saveConfig("NOTIFY_MODE", "");
		TestDevice.relogin();
		phone.stop();
	}

	static void device() {
		assumeTrue(phone != null, "needs the namespaces of stubs/standin/netns.sh: run inside crm-app");
		phone.mark();
	}

	/** the status text of the main window (on the UI thread: inside waitFor) */
	static String status() {
		return ((Label) field(crm, "msg_desc")).getText();
	}

	/** an incoming call on the phone: its pop-up once the program has looked the caller up and logged the call */
	static NotifyDialog ring() throws Exception {
		phone.send("ring " + CALLER);
		// The device reports "call <id>"; the second word is the id the app keys its pop-ups by in
		// toast_hash.
		String id = phone.expect("call ", 5000).split(" ")[1];
		assertTrue(waitFor(() -> ((Hashtable<?, ?>) field(app, "toast_hash")).get(id) != null, 10000));
		return ui(() -> (NotifyDialog) ((Hashtable<?, ?>) field(app, "toast_hash")).get(id));
	}

	static CLabel label(NotifyDialog toast, String text) throws Exception {
		// The first CLabel in the pop-up whose text equals text exactly; get(0) throws if there is
		// none.
		return ui(() -> widgets((Composite) field(toast, "comp"), CLabel.class, l -> text.equals(l.getText())).get(0));
	}

	/** the open customer window of the guest (on the UI thread: inside ui or waitFor) */
	static OfficeDialog office() {
		// status_listener is scanned for a customer window that is not disposed and belongs to
		// this test's guest.
		for (Object one : app.status_listener)
			if (one instanceof OfficeDialog && !((Shell) field(one, "office_shell")).isDisposed()
					&& ((OfficeInfo) field(one, "office_info")).getGuest_idx() == guest_idx) return (OfficeDialog) one;
		return null;
	}

	static Shell keypad() throws Exception {
		Shell main = field(app, "crm_shell");
		// open waits up to 5 s for the keypad shell the action opens, with the main shell made
		// active first.
		return open(() -> {
			main.forceActive();
			((IAction) field(crm, "keypad_action")).run();
		}, 5000);
	}

	@Test
	void job08_phoneLinkAndStatus() throws Exception {
		device();
		assertTrue(waitFor(() -> app.isPhoneLogin() && "통화대기".equals(status()), 10000));
		assertEquals(StrUtil.getPhoneNumber(MY), ui(() -> ((Label) field(crm, "msg_number")).getText()));
		Button headset = field(crm, "btn_headset"), ring = field(crm, "ring_yn_button");
		assertTrue(ui(headset::isEnabled));
		ui(() -> {
			// Each click toggles: headset goes false to true, so HEADSET becomes "1"; ring goes
			// true to false, so RING_YN becomes "N".
			headset.setSelection(false); // both as at a first start (they are kept over restarts)
			ring.setSelection(true);
			click(headset);
			click(ring);
		});
		assertEquals("1", app.getConfig("HEADSET"));
		assertEquals("N", app.getConfig("RING_YN"));
		// Clicking both again puts them back.
		ui(() -> {
			click(headset);
			click(ring);
		});
		app.keepAliveLogin(); // the 10 s keep-alive job: GET_STATUS answered
		assertNotNull(phone.expect("recv GET_STATUS   SPEAKER", 5000));
	}

	@Test
	void job09_incomingCallPopup() throws Exception {
		device();
		NotifyDialog toast = ring();
		assertNotNull(label(toast, "김전화"));
		assertNotNull(label(toast, "전화가 왔습니다."));
		CallInfo call = field(toast, "call_info");
		// The pop-up carries the call_log row written for the incoming call, of type in, for this
		// guest.
		assertEquals("in", db.one("SELECT call_type FROM call_log WHERE call_idx=? AND guest_idx=?", call.getCall_idx(), guest_idx));
		assertTrue(waitFor(() -> status().contains("전화가 왔습니다"), 5000));
		assertNotNull(phone.expect("recv INVITE RECEIVE OK " + CALLER, 0)); // answered with OK as the NOTIFYs are
		phone.send("hangup"); // not answered: logged as ringing only
		assertNotNull(phone.expect("recv NOTIFY DISCONNECT OK " + CALLER, 5000));
		// recv_hash drops the call once the device reports the disconnect.
		assertTrue(waitFor(() -> !app.recv_hash.containsKey(call.getCall_id()), 5000));
		assertEquals("ring", db.one("SELECT call_status FROM call_log WHERE call_idx=?", call.getCall_idx()));
		assertNotNull(label(toast, "(별칭 상담1)"));
		ui(() -> ((Shell) field(toast, "notify_shell")).close());
	}

	@Test
	void job10_answerFromPopupOpensRecord() throws Exception {
		device();
		CLabel number = label(ring(), StrUtil.getPhoneNumber(CALLER));
		// A MouseDown on the caller's number in the pop-up answers the call.
		ui(() -> number.notifyListeners(SWT.MouseDown, new Event()));
		assertNotNull(phone.expect("recv ACK   " + CALLER, 5000));
		assertTrue(waitFor(() -> status().endsWith("통화중..."), 5000));
		assertTrue(waitFor(() -> office() != null, 5000)); // the caller's record
		OfficeDialog office = ui(() -> office());
		phone.send("hangup");
		assertTrue(waitFor(() -> "통화대기".equals(status()), 5000));
		ui(() -> ((Shell) field(office, "office_shell")).close());
	}

	@Test
	void job11_callFromCustomerWindowAndHangUp() throws Exception {
		device();
		// Opens the guest's customer window, which holds the call buttons.
		ui(() -> new ActionOffice(crm, crm.getOfficeInfo(guest_idx), null).run());
		OfficeDialog office = ui(() -> office());
		// arr_call_btn[0] is the first call button of the customer window.
		Button call = ((Button[]) field(office, "arr_call_btn"))[0];
		assertTrue(ui(call::isEnabled));
		ui(() -> click(call));
		assertNotNull(phone.expect("recv INVITE SEND  " + CALLER, 5000));
		// While talking the button reads 끊 기; after the hang-up it reads 통 화 again.
		assertTrue(waitFor(() -> status().endsWith("통화중...") && call.getText().contains("끊 기"), 5000));
		ui(() -> click(call));
		assertNotNull(phone.expect("recv BYE", 5000));
		assertTrue(waitFor(() -> call.getText().contains("통 화"), 5000));
		// db.one giving "" is taken as no matching row yet, so this waits for an outgoing call
		// logged as ok.
		assertTrue(waitFor(() -> !"".equals(db.one("SELECT call_idx FROM call_log WHERE call_type='out' AND call_status='ok' AND guest_idx=?",
				guest_idx)), 5000));
		ui(() -> ((Shell) field(office, "office_shell")).close());
	}

	@Test
	void job12_keypadDialDtmfHangUp() throws Exception {
		device();
		Shell pad = keypad();
		// Each digit of CALLER is pressed on its own keypad button.
		for (char digit : CALLER.toCharArray())
			ui(() -> click(button(pad, String.valueOf(digit))));
		ui(() -> click(button(pad, "통 화")));
		assertNotNull(phone.expect("recv INVITE SEND  " + CALLER, 5000));
		assertTrue(waitFor(() -> status().endsWith("통화중..."), 5000));
		Shell pad2 = keypad(); // opened during the call: digits go out as DTMF
		ui(() -> click(button(pad2, "5")));
		assertNotNull(phone.expect("dtmf 5", 5000));
		// The hang-up is pressed on the first keypad, the one that placed the call.
		Button bye = ui(() -> button(pad, "끊 기"));
		assertTrue(ui(bye::isEnabled));
		ui(() -> click(bye));
		assertNotNull(phone.expect("recv BYE", 5000));
		assertTrue(waitFor(() -> "통화대기".equals(status()), 5000));
		// after the hang-up, the keypad opened during the call takes digits into its number again
		assertTrue(waitFor(() -> button(pad2, "통 화").isEnabled(), 5000));
		ui(() -> click(button(pad2, "7")));
		// The first Text of the second keypad holds only the new digit, showing digits go into the
		// number again.
		assertEquals("7", ui(() -> widgets(pad2, Text.class, t -> true).get(0).getText()));
		ui(() -> {
			pad.close();
			pad2.close();
		});
	}

	@Test
	void job13_callLoggedAndRecorded() throws Exception {
		device();
		NotifyDialog toast = ring();
		long call_idx = ((CallInfo) field(toast, "call_info")).getCall_idx();
		CLabel number = label(toast, StrUtil.getPhoneNumber(CALLER));
		ui(() -> number.notifyListeners(SWT.MouseDown, new Event()));
		assertNotNull(phone.expect("path " + TestDevice.APP_IP + ":5090", 5000)); // the recording socket opened its path
		assertNotNull(phone.expect("rtp to /" + TestDevice.APP_IP + ":5090", 5000));
		Thread.sleep(2500); // a short call: its MP3 (32 kbit/s, 4084 bytes a second) is uploaded with about its length
		phone.send("hangup");
		// 10 s after the hang-up the MP3 is uploaded, then kept under record/<yyyyMMdd>
		assertTrue(waitFor(() -> !"".equals(db.one("SELECT file_name FROM call_log WHERE call_idx=?", call_idx)), 30000));
		String[] row = db.row("SELECT call_status, call_time, file_path, file_name FROM call_log WHERE call_idx=?", call_idx);
		assertEquals("ok", row[0]);
		// The call lasted about 2.5 s, so call_time must be between 2 and 4 seconds.
		assertTrue(Integer.parseInt(row[1]) >= 2 && Integer.parseInt(row[1]) <= 4, row[1]);
		// The kept file is under record/<file_path> beside the record base path, named as
		// file_name without its text up to the first '_'.
		File kept = new File(new File(app.getRecordBasePath()).getParentFile(), "record/" + row[2] + "/" + row[3].substring(row[3].indexOf('_') + 1));
		// More than 4084 bytes means more than one second of MP3 at 32 kbit/s.
		assertTrue(kept.length() > 4084);
		ui(() -> ((Shell) field(office(), "office_shell")).close());
	}

	@Test
	void rule_md5LoginAnswer() throws Exception {
		device();
		app.sendLogin(DEVICE_IP, 7531, MY, "0000"); // the phone's nonce answered with a wrong password: refused
		assertNotNull(phone.expect("login refused", 5000));
		assertTrue(waitFor(() -> !app.isPhoneLogin() && "Unauthorized".equals(status()), 5000));
		// The correct password then logs in, and the status returns to 통화대기.
		app.sendLogin(DEVICE_IP, 7531, MY, PW);
		assertNotNull(phone.expect("login ok", 5000));
		assertTrue(waitFor(() -> app.isPhoneLogin() && "통화대기".equals(status()), 5000));
	}

	/** NOTIFY from the phone's address is passed on and echoed with reply OK; from any other address it is dropped */
	@Test
	void rule_notifyEchoOnlyFromPhone() throws Exception {
		// A Vector, because addPacket is called from the UDP thread while the test thread reads
		// it.
		java.util.List<MucFormat> got = new java.util.Vector<MucFormat>();
		UDPProcessor udp = new UDPProcessor(new IPacketListener() {
			public void receiveMessage(MucFormat packet) {
			}

			public void addPacket(MucFormat packet) {
				got.add(packet);
			}

			public MucFormat getPacket() {
				return null;
			}
		}, 17531);
		try (DatagramSocket me = new DatagramSocket(17532, InetAddress.getByName("127.0.0.1"));
				DatagramSocket other = new DatagramSocket(17533, InetAddress.getByName("127.0.0.2"))) {
			udp.start();
			udp.setPhoneInfo("127.0.0.1", 17532);
			MucFormat talk = new MucFormat();
			talk.setCommand("NOTIFY");
			talk.setSub_command("TALK");
			talk.setCall_id("c9");
			byte[] data = talk.getData();
			// The other host's copy goes first; got must still end with exactly one packet.
			other.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 17531));
			me.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 17531));
			// Buffer for the echo, of 524 bytes.
			DatagramPacket echo = new DatagramPacket(new byte[524], 524);
			me.setSoTimeout(3000);
			me.receive(echo);
			MucFormat back = new MucFormat();
			// The echo must carry the same command, sub-command and call id, with reply OK.
			back.readData(echo.getData());
			assertEquals("NOTIFY TALK OK c9", back.getCommand() + " " + back.getSub_command() + " " + back.getReply() + " " + back.getCall_id());
			// Waits at most 20 x 50 ms = 1 s for the listener thread to call addPacket.
			for (int zz = 0; zz < 20 && got.isEmpty(); zz++)
				Thread.sleep(50);
			assertEquals(1, got.size());
		} finally {
			udp.endThread();
		}
	}

	/** RTP from an even source port is one side of the call, from an odd port the other: the two are mixed sample by sample */
	@Test
	void rule_recordMixesEvenAndOddPorts() throws Exception {
		File dir = Files.createTempDirectory("rec").toFile();
		RecordProcess rec = new RecordProcess();
		// The recorder listens on 15090 and writes t.wav (and t.mp3) into the temp directory.
		rec.start(15090, "c1", dir.getPath(), "", "t.wav", "t.mp3", "127.0.0.1");
		try (DatagramSocket even = new DatagramSocket(15100); DatagramSocket odd = new DatagramSocket(15101)) {
			for (int zz = 0; zz < 10; zz++) {
				even.send(rtp(0xEF)); // u-law 132
				odd.send(rtp(0xDF)); // u-law 396
			}
			Thread.sleep(500);
			rec.closeFile();
			byte[] wav = Files.readAllBytes(new File(dir, "t.wav").toPath());
			// A 44-byte WAV header plus 10 mixed packets x 160 samples x 2 bytes = 3200; even and
			// odd packets pair into one track rather than making 20.
			assertEquals(44 + 10 * 320, wav.length);
			// The first 16-bit sample, little-endian at bytes 44 and 45, is the sum of the two
			// sides: 132 + 396 = 528.
			assertEquals(132 + 396, (wav[45] << 8) | (wav[44] & 0xff));
		} finally {
			rec.endThread();
			// The directory is emptied before it is deleted.
			for (File one : dir.listFiles())
				one.delete();
			dir.delete();
		}
	}

	static DatagramPacket rtp(int ulaw) {
		// A 12-byte RTP header plus a 160-byte u-law payload; 0x80 sets RTP version 2 with no
		// padding, extension or CSRCs.
		byte[] data = new byte[12 + 160];
		data[0] = (byte) 0x80;
		java.util.Arrays.fill(data, 12, data.length, (byte) ulaw);
		// The source port is that of the sending socket (15100 even, 15101 odd), which decides the
		// side.
		return new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 15090);
	}
}
