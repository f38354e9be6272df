/*
 * Drives a running NoteMainTray in mobile notify mode against a separate device process
 * (TestDevice running MobileStandIn) and an adb script, then checks the link's timeout rule, the
 * XML message format and the address filter of MobileProcessor. start prepares the device, the adb
 * script, the database rows and the config, then logs in again. Every device test first calls
 * device(), which skips the test when setup returned early. Tests run in method-name order, so the
 * job09 to job14 tests run before the rule tests, and the guest row and login carry over between
 * them. Private fields and methods of the program are reached by reflection through field, call
 * and lastAnswer.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;
import static standin.TestApp.*;
import static standin.TestDevice.DEVICE_IP;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.MobileData;
import kr.ralnerex.note.socket.MobileProcessor;
import kr.ralnerex.util.StrUtil;
import standin.TestDevice;
import standin.TestServer;
import standin.adb.AdbStandIn;
import standin.mobile.MobileStandIn;
import standin.server.Db;

/**
 * Job 14 and jobs 9-11 in mobile mode (NOTIFY_MODE mobile) through the program's windows against
 * standin.mobile.MobileStandIn in the namespace crm-dev, answering through the adb stand-in placed where
 * NoteMainTray.answeringCall runs it; then the rules of the link.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MobileJobsTest {

	/**
	 * MOBILE is the number the device process answers to and that start stores as the admin's
	 * mobile_number; CALLER is the phone_num of the guest inserted in start, so rings from it
	 * resolve to that guest.
	 */
	static final String MOBILE = "01098765432", CALLER = "0322223333";
	static TestDevice mobile;
	static NoteMainTray app;
	static CrmDialog crm;
	static Db db;
	/**
	 * Key returned by the guest insert; office() and the call_log queries match on it.
	 */
	static long guest_idx;
	/** where answeringCall looks for adb: <cwd>\platform-tools\adb.exe (one file name on Linux) */
	static File adb = new File(new File(".").getAbsolutePath() + "\\platform-tools\\adb.exe");

	@BeforeAll
	static void start() throws Exception {
		// When the device is not ready, setup returns with mobile still null: device() then skips
		// each device test and stop does nothing, while rule_messageFormat and rule_ipFilter still
		// run.
		if (!TestDevice.ready()) return;
		mobile = new TestDevice(MobileStandIn.class, "--number", MOBILE);
		// Writes a shell script that execs this JVM's java with the test classes on AdbStandIn's
		// main, passing every argument through "$@", so the adb commands the program runs reach
		// that class.
		Files.writeString(adb.toPath(), "#!/bin/sh\nexec " + System.getProperty("java.home") + "/bin/java -cp " + TestDevice.classes() + " "
				+ AdbStandIn.class.getName() + " \"$@\"\n");
		adb.setExecutable(true);
		// connect must exit with 0 before anything else is set up; the device listens on port
		// 5555.
		assertEquals(0, new ProcessBuilder(adb.getPath(), "connect", DEVICE_IP + ":5555").inheritIO().start().waitFor());
		db = TestServer.get().db;
		// The desk number set here is what job14 later finds in the login request.
		db.update("UPDATE member SET mobile_number=?, moim_number='07033334444', alias='상담2' WHERE member_name=?", MOBILE, TestServer.ADMIN);
		guest_idx = db.insert("INSERT INTO guest (cate_01, guest_name, member_name, phone_num) VALUES ('휴대폰', '박모바', ?, ?)", TestServer.ADMIN, CALLER);
		// The mode is saved before relogin so the new NoteMainTray starts in mobile mode; relogin
		// returns that new instance, whose crm_dialog is read next.
		app().saveConfig("NOTIFY_MODE", "mobile");
		app = TestDevice.relogin();
		crm = field(app, "crm_dialog");
		// Setup waits up to 10 s for the mobile login, so the tests start linked.
		waitFor(() -> app.isMobileLogin(), 10000);
	}

	@AfterAll
	static void stop() throws Exception {
		if (mobile == null) return;
		// Teardown reverses start in order: adb link, script, member numbers, mode, then a relogin
		// so the program runs with the mode cleared, and the device process stops last.
		new ProcessBuilder(adb.getPath(), "disconnect").start().waitFor();
		adb.delete();
		db.update("UPDATE member SET mobile_number='', moim_number='' WHERE member_name=?", TestServer.ADMIN);
		app.saveConfig("NOTIFY_MODE", "");
		TestDevice.relogin();
		mobile.stop();
	}

	static void device() {
		// assumeTrue aborts the test and reports it as skipped rather than failed.
		assumeTrue(mobile != null, "needs the namespaces of stubs/standin/netns.sh: run inside crm-app");
		mobile.mark();
	}

	/** the status text of the main window (on the UI thread: inside waitFor) */
	static String status() {
		return ((Label) field(crm, "msg_desc")).getText();
	}

	/** the program's own state and private steps (timer jobs) */
	static Object call(String method) throws Exception {
		// getDeclaredMethod finds only methods declared on NoteMainTray, private ones included,
		// with no arguments; an exception thrown inside arrives wrapped in
		// InvocationTargetException.
		Method one = NoteMainTray.class.getDeclaredMethod(method);
		one.setAccessible(true);
		return one.invoke(app);
	}

	static void lastAnswer(long ms_ago) throws Exception {
		Field one = NoteMainTray.class.getDeclaredField("last_mobile_time");
		one.setAccessible(true);
		// Backdates last_mobile_time so the ping job sees that much silence without waiting; with
		// 121000 the last answer lies 121 s in the past.
		one.setLong(app, System.currentTimeMillis() - ms_ago);
	}

	/** an incoming call on the mobile: its pop-up once the program has looked the caller up and logged the call */
	static NotifyDialog ring() throws Exception {
		mobile.send("ring " + CALLER);
		// The device prints a line starting with "call " and an id; that second token is the key
		// of the pop-up in toast_hash.
		String id = mobile.expect("call ", 5000).split(" ")[1];
		assertTrue(waitFor(() -> ((Hashtable<?, ?>) field(app, "toast_hash")).get(id) != null, 10000));
		return ui(() -> (NotifyDialog) ((Hashtable<?, ?>) field(app, "toast_hash")).get(id));
	}

	static CLabel label(NotifyDialog toast, String text) throws Exception {
		// Matches CLabels inside comp whose text equals text exactly; get(0) throws when none
		// matches, which fails the test.
		return ui(() -> widgets((Composite) field(toast, "comp"), CLabel.class, l -> text.equals(l.getText())).get(0));
	}

	/** the open customer window of the guest (on the UI thread: inside ui or waitFor) */
	static OfficeDialog office() {
		// Returns the first customer window still open for guest_idx; windows already disposed are
		// skipped, so ones closed by earlier tests never match.
		for (Object one : app.status_listener)
			if (one instanceof OfficeDialog && !((Shell) field(one, "office_shell")).isDisposed()
					&& ((OfficeInfo) field(one, "office_info")).getGuest_idx() == guest_idx) return (OfficeDialog) one;
		return null;
	}

	@Test
	void job14_linkTheMobile() throws Exception {
		device();
		main(); // each open of the main window searches for the mobile (tellme broadcast) and logs in to it
		assertNotNull(mobile.expect("recv query tellme " + MOBILE, 5000));
		assertTrue(waitFor(() -> app.isMobileLogin() && "통화대기".equals(status()), 10000));
		assertEquals(StrUtil.getPhoneNumber(MOBILE), ui(() -> ((Label) field(crm, "msg_number")).getText()));
		// With a timeout of 0 the login request must already have arrived, during the wait above.
		assertTrue(mobile.expect("recv req login " + MOBILE, 0).contains("|07033334444|")); // name|desk number|alias
		call("sendPingFromTimer"); // the 40 s ping job
		assertNotNull(mobile.expect("recv req ping " + MOBILE, 5000));
	}

	@Test
	void job09_mobilePopupOnRinging() throws Exception {
		device();
		NotifyDialog toast = ring();
		assertNotNull(label(toast, "박모바"));
		assertTrue(waitFor(() -> "전화가 왔습니다.".equals(status()), 5000));
		long call_idx = ((CallInfo) field(toast, "call_info")).getCall_idx();
		// The pop-up's call_idx must name an incoming call_log row tied to the guest, which proves
		// the lookup by phone number.
		assertEquals(String.valueOf(guest_idx), db.one("SELECT guest_idx FROM call_log WHERE call_idx=? AND call_type='in'", call_idx));
		assertNotNull(mobile.expect("recv req call_info " + CALLER + " " + call_idx, 5000));
		mobile.send("hangup");
		assertTrue(waitFor(() -> "통화대기".equals(status()), 5000));
		// Closing the pop-up keeps it from lingering into later tests.
		ui(() -> ((Shell) field(toast, "notify_shell")).close());
	}

	/** job 9 with a caller in international form, as mobiles report it: the call is logged under that number, + included */
	@Test
	void job09_internationalCallerLoggedAsSent() throws Exception {
		device();
		mobile.send("ring +821055556666");
		String id = mobile.expect("call ", 5000).split(" ")[1];
		assertTrue(waitFor(() -> ((Hashtable<?, ?>) field(app, "toast_hash")).get(id) != null, 10000));
		NotifyDialog toast = ui(() -> (NotifyDialog) ((Hashtable<?, ?>) field(app, "toast_hash")).get(id));
		// The number is stored as the device sent it, + included, not reformatted.
		assertEquals("+821055556666", db.one("SELECT guest_phone FROM call_log WHERE call_idx=?", ((CallInfo) field(toast, "call_info")).getCall_idx()));
		mobile.send("hangup");
		assertTrue(waitFor(() -> "통화대기".equals(status()), 5000));
		ui(() -> ((Shell) field(toast, "notify_shell")).close());
	}

	@Test
	void job10_answerThroughAdbOpensRecord() throws Exception {
		device();
		CLabel number = label(ring(), StrUtil.getPhoneNumber(CALLER));
		// A MouseDown on the number label answers the call; the program does so through adb,
		// sending keyevent 79 (headset hook) to the phone.
		ui(() -> number.notifyListeners(SWT.MouseDown, new Event()));
		assertNotNull(mobile.expect("adb shell:input keyevent 79", 10000));
		assertTrue(waitFor(() -> "통화중".equals(status()), 5000));
		assertTrue(waitFor(() -> office() != null, 5000)); // the caller's record
		OfficeDialog office = ui(() -> office());
		mobile.send("hangup");
		assertTrue(waitFor(() -> "통화대기".equals(status()), 5000));
		ui(() -> ((Shell) field(office, "office_shell")).close());
	}

	@Test
	void job11_mobileCallFromCustomerWindowAndHangUp() throws Exception {
		device();
		// Opens the guest's customer window on the UI thread the way the program's own action
		// does.
		ui(() -> new ActionOffice(crm, crm.getOfficeInfo(guest_idx), null).run());
		OfficeDialog office = ui(() -> office());
		// The first call button; its text switches between 통 화 and 끊 기 as the call starts and
		// ends.
		Button call = ((Button[]) field(office, "arr_call_btn"))[0];
		ui(() -> click(call));
		assertNotNull(mobile.expect("recv req dial " + CALLER, 5000));
		assertTrue(waitFor(() -> "통화중".equals(status()) && call.getText().contains("끊 기"), 5000));
		try {
			// Two seconds of talk, so the call_time stored for this call is at least 2.
			Thread.sleep(2000);
			ui(() -> click(call));
			assertNotNull(mobile.expect("recv req hangup", 5000));
			assertTrue(waitFor(() -> "통화대기".equals(status()) && call.getText().contains("통 화"), 5000));
			// stored with its talk seconds
			assertTrue(waitFor(() -> db.number("SELECT call_time FROM call_log WHERE call_type='out' AND call_status='ok' AND guest_idx=? ORDER BY call_idx DESC LIMIT 1",
					guest_idx) >= 2, 5000));
		} finally {
			// Runs even when an assertion fails, so the device is idle and the window closed for
			// the following tests.
			mobile.send("hangup");
			ui(() -> ((Shell) field(office, "office_shell")).close());
		}
	}

	@Test
	void rule_linkEndsAfter120sWithoutAnswer() throws Exception {
		device();
		assertTrue(waitFor(() -> app.isMobileLogin(), 5000));
		// From here the device is expected not to answer, so only the backdated time decides
		// whether the link holds.
		mobile.send("silent");
		lastAnswer(119000); // within 120 s: still linked, pinged
		call("sendPingFromTimer");
		assertNotNull(mobile.expect("recv req ping", 5000));
		assertTrue(app.isMobileLogin());
		// 121 s exceeds the 120 s limit, so this ping ends the link: status 연결종료 and no login.
		lastAnswer(121000);
		call("sendPingFromTimer");
		assertTrue(waitFor(() -> "연결종료".equals(status()), 5000));
		assertFalse(app.isMobileLogin());
		mobile.send("talk");
		main(); // opening the main window searches again (tellme) and links
		assertTrue(waitFor(() -> app.isMobileLogin() && "통화대기".equals(status()), 10000));
	}

	@Test
	void rule_messageFormat() {
		MobileData out = new MobileData();
		out.setRequest("req");
		out.setMethod("call_info");
		out.setPeer_num(CALLER);
		out.setMessage("17");
		String text = new String(out.generateMessage());
		// Elements come in a fixed order (request, method, peer_num, note, message), an empty note
		// is still written, and the text ends with a blank line.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<mobile>\n\t<request>req</request>\n\t<method>call_info</method>\n\t<peer_num>"
				+ CALLER + "</peer_num>\n\t<note></note>\n\t<message>17</message>\n</mobile>\n\n", text);
		MobileData in = new MobileData();
		// The note padded with spaces parses back as "m7", so parseMessage trims element text.
		in.parseMessage(text.replace("<note></note>", "<note> m7 </note>"));
		assertEquals("req call_info " + CALLER + " 17 m7", in.getRequest() + " " + in.getMethod() + " " + in.getPeer_num() + " " + in.getMessage()
				+ " " + in.getNote());
	}

	/** once the mobile's address is known, other addresses may send anything but queries other than tellme */
	@Test
	void rule_ipFilter() throws Exception {
		List<String> got = new Vector<String>();
		// Only addMobileData records anything, as request/method; the processor listens on port
		// 17731.
		MobileProcessor proc = new MobileProcessor(new IMobileListener() {
			public void receiveMobile(MobileData m_data) {
			}

			public void addMobileData(MobileData m_data) {
				got.add(m_data.getRequest() + "/" + m_data.getMethod());
			}

			public MobileData getMobileData() {
				return null;
			}
		}, 17731);
		try (DatagramSocket other = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
			proc.start();
			proc.setMobileIp("127.0.0.1");
			// Of these four messages only tellme and RINGING are expected to reach the listener.
			for (String one : new String[] { "query/wakeup", "query/tellme", "notify/RINGING", "res/" }) {
				MobileData data = new MobileData();
				data.setRequest(one.split("/")[0]);
				// "res/".split("/") yields only "res", so index 1 would throw; the empty method is
				// set directly.
				data.setMethod(one.endsWith("/") ? "" : one.split("/")[1]);
				byte[] bytes = data.generateMessage();
				other.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 17731));
			}
			// Waits up to 40 × 50 ms = 2 s for two messages, then 200 ms more so that a late third
			// message would show in the comparison.
			for (int zz = 0; zz < 40 && got.size() < 2; zz++)
				Thread.sleep(50);
			Thread.sleep(200);
			assertEquals(List.of("query/tellme", "notify/RINGING"), got);
		} finally {
			// Stops the processor's thread even on failure, freeing the port for later runs.
			proc.endThread();
		}
	}
}
