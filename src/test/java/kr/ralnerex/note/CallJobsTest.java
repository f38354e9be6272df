/*
 * Integration tests that drive the running program's windows against a local HTTP test server and
 * its database. Helpers post form data to the server, create customers, report calls, open menu
 * windows and reach private fields through reflection. UI work runs through ui() or async(), and
 * waitFor polls with a timeout. All tests share one server, database and program instance, so rows
 * left by one test can appear in another. For that reason the statistics check compares with
 * database totals, not fixed numbers.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static standin.TestApp.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.stream.Stream;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import kr.ralnerex.util.StrUtil;
import standin.TestServer;
import standin.server.Db;

/** Jobs 7, 9, 18, 42-45, 48 (calls, pop-up, recordings, statistics, maintenance, update) against the stand-in's CallPart. */
class CallJobsTest {

	/**
	 * In ISO form, yyyy-MM-dd; it serves as the search day and as a LIKE prefix on reg_date.
	 */
	static final String TODAY = LocalDate.now().toString();

	/**
	 * Wraps the checked exception so lambdas passed to waitFor can call db().
	 */
	static Db db() {
		try {
			return TestServer.get().db;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the server first; the URL has no port, so port 80 is used. setDoOutput makes the
	 * request a POST, and a reply status of 400 or above makes getInputStream throw.
	 */
	static String post(String path, String body) throws Exception {
		TestServer.get();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Korean values must be form-encoded; phone numbers are digits and hyphens and are sent as
	 * they are.
	 */
	static String enc(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Files the customer under cate_01 "통화" and parses guest_idx out of the XML reply.
	 */
	static long guest(String name, String phone) throws Exception {
		return Long.parseLong(StrUtil.getXmlData(post("/CRM/guest_update.jsp", "cate_01=" + enc("통화") + "&guest_name=" + enc(name) + "&phone_num=" + phone), "guest_idx"));
	}

	/** a call reported to the stand-in as CallPart documents it */
	static long report(String phone, String extra) throws Exception {
		// extra is appended verbatim, so it must start with "&", as in "&call_type=in". It is ""
		// for a plain call.
		return Long.parseLong(StrUtil.getXmlData(post("/standin/report_call", "member_name=" + enc(TestServer.ADMIN) + "&guest_phone=" + phone + extra), "call_idx"));
	}

	static Object crm() throws Exception {
		main();
		// Reads the main window object after main() so every helper works on the same instance.
		return field(app(), "crm_dialog");
	}

	/** a menu action of the main window and the window it opens */
	static Shell action(String name) throws Exception {
		Object crm = crm();
		// Runs the action and returns the shell it opened, waiting up to 10 s.
		return open(() -> ((IAction) field(crm, name)).run(), 10000);
	}

	/** the program object behind the button with that text */
	static Object dialogOf(Shell shell, String text) throws Exception {
		// The object owning the button's Selection listener is the dialog behind the window, whose
		// fields the tests read.
		return ui(() -> owner(button(shell, text), SWT.Selection));
	}

	static void press(Shell shell, String text) throws Exception {
		Button one = ui(() -> button(shell, text));
		// The click is async so an alert it opens cannot block the test thread.
		async(() -> click(one));
	}

	static boolean alert(String text) throws Exception {
		return GuestJobsTest.alert(text);
	}

	static Object call(Object[] rows, long call_idx) {
		// Linear search by call_idx; returns null when the call is not listed.
		return Arrays.stream(rows).filter(one -> ((CallInfo) one).getCall_idx() == call_idx).findFirst().orElse(null);
	}

	/** the main window's call tab searched for today */
	static CrmCallTab callTab() throws Exception {
		CrmCallTab tab = field(crm(), "call_tab");
		Text begin = field(tab, "txt_begin_day");
		ui(() -> {
			// Both days are set to today and the name and phone filters cleared, so inputs left by
			// earlier tests do not narrow the search.
			begin.setText(TODAY);
			((Text) field(tab, "txt_end_day")).setText(TODAY);
			((Text) field(tab, "txt_guest_name")).setText("");
			((Text) field(tab, "txt_guest_phone")).setText("");
			// Clicks the 검색 button that sits in the same composite as the begin-day field.
			click(button(begin.getParent(), "검색"));
		});
		return tab;
	}

	static Object[] rows(CrmCallTab tab, long call_idx) throws Exception {
		TableViewer viewer = field(tab, "all_viewer");
		// The viewer input is filled only after the search finishes, so this waits up to 10 s for
		// the call to appear.
		assertTrue(waitFor(() -> viewer.getInput() != null && call((Object[]) viewer.getInput(), call_idx) != null, 10000));
		return ui(() -> (Object[]) viewer.getInput());
	}

	static void select(CrmCallTab tab, long call_idx) throws Exception {
		TableViewer viewer = field(tab, "all_viewer");
		ui(() -> {
			// setSelection does not fire Selection listeners in SWT, so the event is sent by hand
			// for the tab to react.
			viewer.getTable().setSelection(Arrays.asList((Object[]) viewer.getInput()).indexOf(call((Object[]) viewer.getInput(), call_idx)));
			viewer.getTable().notifyListeners(SWT.Selection, new Event());
		});
	}

	/** server mode, as Settings 통지방법 서버 and a new login leave it */
	static NoteMainTray serverMode() throws Exception {
		NoteMainTray app = app();
		// Switches only when needed. The mode is saved, then logout and a fresh login make it take
		// effect.
		if (!"server".equals(app.NOTIFY_MODE)) {
			app.saveConfig("NOTIFY_MODE", "server");
			action("logout_action");
			assertTrue(waitFor(() -> !app.login_blan && app.login_dialog != null, 5000));
			assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
		}
		// The notify thread must exist and report connected before any call is reported.
		assertTrue(waitFor(() -> field(app, "notify_thread") != null && (Boolean) field(field(app, "notify_thread"), "connect_blan"), 15000));
		return app;
	}

	static NotifyDialog toast(NoteMainTray app, long call_idx) throws Exception {
		Hashtable<String, NotifyDialog> toasts = field(app, "toast_hash");
		// Toasts are keyed by a fixed prefix plus call_idx.
		assertTrue(waitFor(() -> toasts.containsKey("standin-" + call_idx), 10000));
		return ui(() -> toasts.get("standin-" + call_idx));
	}

	/** a recording as the recorder leaves it after a call, uploaded by the program (upload_mp3.jsp) */
	static byte[] record(long call_idx, String name) throws Exception {
		File dir = Files.createTempDirectory("rec").toFile();
		// 9000 bytes seeded by call_idx, so each call's recording content is repeatable.
		byte[] mp3 = new byte[9000];
		new java.util.Random(call_idx).nextBytes(mp3);
		Files.write(new File(dir, name).toPath(), mp3);
		PhoneHandler talk = new PhoneHandler();
		talk.setFile_path(dir.getPath());
		talk.setFile_name(name);
		talk.setWav_file_name(name + ".wav");
		talk.setCall_idx(call_idx);
		// checkMp3 uploads the file; job43 expects it stored as call_idx + "_" + name.
		app().checkMp3(talk);
		return mp3;
	}

	@Test
	void job09_serverModePopup() throws Exception {
		NoteMainTray app = serverMode();
		guest("팝업고객", "031-919-2222");
		NotifyDialog toast = toast(app, report("0319192222", "&call_type=in"));
		// The toast shows the name of the customer found by the phone number.
		assertEquals("팝업고객", ((CallInfo) field(toast, "call_info")).getGuest_name());
		assertFalse(ui(() -> widgets((Composite) field(toast, "comp"), CLabel.class, l -> "팝업고객".equals(l.getText()))).isEmpty());
		ui(() -> ((Shell) field(toast, "notify_shell")).close());
	}

	@Test
	void job18_attachCallToCustomer() throws Exception {
		NoteMainTray app = serverMode();
		long call_idx = report("0507778888", "");
		NotifyDialog toast = toast(app, call_idx); // a caller with no record: the pop-up opens a new one
		// A MouseDown on the toast's first CLabel opens the customer window.
		ui(() -> widgets((Composite) field(toast, "comp"), CLabel.class, l -> true).get(0).notifyListeners(SWT.MouseDown, new Event()));
		Shell shell = shell("고객관리", 10000);
		Object office = dialogOf(shell, "정보수정");
		ui(() -> ((Text) field(office, "txt_guest_name")).setText("새발신자"));
		press(shell, "정보수정");
		assertTrue(alert("저장하였습니다."));
		// guest_idx>0 shows the call is now linked to the saved customer.
		assertTrue(waitFor(() -> db().one("SELECT guest_name FROM call_log WHERE call_idx=? AND guest_idx>0", call_idx).equals("새발신자"), 5000));
		ui(() -> shell.close());
		// the call tab's 수정: the caller renamed to the one customer of that name
		guest("이름고객", "0508889999");
		long other = report("0507770000", "");
		CrmCallTab tab = callTab();
		// Waits until the call is listed before selecting it.
		rows(tab, other);
		select(tab, other);
		ui(() -> {
			((Text) field(tab, "txt_guest")).setText("이름고객");
			click(field(tab, "btn_guest_save"));
		});
		assertTrue(alert("저장하였습니다."));
		// The join proves the call now points at that customer's guest_idx.
		assertEquals("이름고객", db().one("SELECT G.guest_name FROM call_log C JOIN guest G ON G.guest_idx=C.guest_idx WHERE C.call_idx=?", other));
	}

	@Test
	void job42_callHistoryDedupeAndDelete() throws Exception {
		// first and again share a number and other does not, so the dedupe check has one number
		// with two calls.
		long first = report("0421110001", ""), again = report("0421110001", "&call_status=ok&call_time=30"), other = report("0421110002", "");
		CrmCallTab tab = callTab();
		assertNotNull(call(rows(tab, other), first));
		ui(() -> click(field(tab, "check_dup"))); // 중복: one row per number, the newest
		Object[] shown = ui(() -> (Object[]) ((TableViewer) field(tab, "all_viewer")).getInput());
		// The newest call of a repeated number is the one kept.
		assertNotNull(call(shown, again));
		assertNull(call(shown, first));
		// Dedupe is unticked again so that other is shown and can be selected.
		ui(() -> click(field(tab, "check_dup")));
		select(tab, other);
		// The delete item runs async because its confirmation blocks until OK is pressed.
		async(() -> ((Menu) field(tab, "call_del_menu")).getItem(0).notifyListeners(SWT.Selection, new Event()));
		assertNotNull(dialog("OK", 5000));
		assertTrue(waitFor(() -> db().number("SELECT count(*) FROM call_log WHERE call_idx=?", other) == 0, 5000));
	}

	@Test
	void job42_newSearchStartsAtPageOneAndReloadKeepsDedupe() throws Exception {
		// Math.max(0, zz - 1) gives 00 for zz 0 and 1, then 01 to 19: 21 rows in all, 20 numbers
		// distinct.
		for (int zz = 0; zz < 21; zz++) // 0423300000 twice, then 19 other numbers
			db().insert("INSERT INTO call_log (guest_phone, member_name, reg_date) VALUES (?, ?, ?)", String.format("04233000%02d", Math.max(0, zz - 1)),
					TestServer.ADMIN, TODAY + " 10:00:00");
		CrmCallTab tab = field(crm(), "call_tab");
		Text phone = field(tab, "txt_guest_phone");
		TableViewer viewer = field(tab, "all_viewer");
		CCombo pages = field(tab, "page_combo");
		ui(() -> {
			pages.select(0); // 20 a page
			pages.notifyListeners(SWT.Selection, new Event());
			((Text) field(tab, "txt_begin_day")).setText(TODAY);
			((Text) field(tab, "txt_end_day")).setText(TODAY);
			((Text) field(tab, "txt_guest_name")).setText("");
			phone.setText("04233");
			click(button(phone.getParent(), "검색"));
		});
		// 21 rows at 20 a page: page 1 is full and next is enabled.
		assertTrue(waitFor(() -> viewer.getTable().getItemCount() == 20 && ((Button) field(tab, "next_btn")).isEnabled(), 10000));
		ui(() -> click(field(tab, "next_btn")));
		// Page 2 holds the 21st row.
		assertTrue(waitFor(() -> viewer.getTable().getItemCount() == 1, 10000));
		ui(() -> { // a new search starts at page 1
			phone.setText("0423300000");
			click(button(phone.getParent(), "검색"));
		});
		// Two rows can only show if the new search went back to page 1; page 2 of two matches
		// would be empty.
		assertTrue(waitFor(() -> viewer.getTable().getItemCount() == 2, 10000));
		ui(() -> click(field(tab, "check_dup")));
		assertEquals(1, (int) ui(() -> viewer.getTable().getItemCount()));
		db().insert("INSERT INTO call_log (guest_phone, member_name, reg_date) VALUES ('0423300000', ?, ?)", TestServer.ADMIN, TODAY + " 11:00:00");
		ui(() -> click(button(phone.getParent(), "검색"))); // reloaded with 중복 still ticked
		// arr_list keeps all 3 rows, but the table still shows 1, so dedupe was applied again on
		// reload.
		assertTrue(waitFor(() -> ((java.util.List<?>) field(tab, "arr_list")).size() == 3 && viewer.getTable().getItemCount() == 1, 10000));
		// Restores the filters and the page combo so later tests start from defaults.
		ui(() -> {
			click(field(tab, "check_dup"));
			pages.select(2);
			pages.notifyListeners(SWT.Selection, new Event());
			phone.setText("");
		});
	}

	@Test
	void job43_recordingKeptAndSaved() throws Exception {
		long call_idx = report("0431234567", "&call_status=ok&call_time=12");
		byte[] mp3 = record(call_idx, "rec43.mp3");
		CrmCallTab tab = callTab();
		CallInfo info = (CallInfo) call(rows(tab, call_idx), call_idx);
		assertEquals(call_idx + "_rec43.mp3", info.getFile_name());
		File saved = File.createTempFile("saved", ".mp3");
		Method down = CrmCallTab.class.getDeclaredMethod("downMp3", CallInfo.class, String.class); // 저장/듣기 after the file dialog
		down.setAccessible(true);
		// Calls the private save method with a target path, skipping the file dialog.
		down.invoke(tab, info, saved.getPath());
		// The saved file must match the uploaded bytes exactly.
		assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));
	}

	@Test
	void job44_callStatisticsAndExcel() throws Exception {
		report("0441110001", "&call_status=ok&call_time=40");
		report("0441110002", "&call_status=ok&call_time=20");
		Shell shell = action("stat_call_action");
		Object dialog = dialogOf(shell, "엑셀출력(S)");
		ui(() -> {
			((Text) field(dialog, "txt_begin_day")).setText(TODAY);
			((Text) field(dialog, "txt_end_day")).setText(TODAY);
			((Button) field(dialog, "btn_sat")).setSelection(true);
			((Button) field(dialog, "btn_sun")).setSelection(true);
			click(button(shell, "검색"));
		});
		java.util.List<StatCallInfo> list = field(dialog, "arr_list");
		assertTrue(waitFor(() -> list.stream().anyMatch(one -> TestServer.ADMIN.equals(one.getMember_name())), 10000));
		StatCallInfo mine = list.stream().filter(one -> TestServer.ADMIN.equals(one.getMember_name())).findFirst().get();
		// Compared with database totals, because other tests also log calls today.
		assertEquals(db().number("SELECT count(*) FROM call_log WHERE member_name=? AND reg_date LIKE ?", TestServer.ADMIN, TODAY + "%"), mine.getCall_count());
		assertEquals(db().number("SELECT sum(call_time) FROM call_log WHERE member_name=? AND reg_date LIKE ?", TestServer.ADMIN, TODAY + "%"), mine.getCall_time());
		File xls = File.createTempFile("stat", ".xls");
		Method down = dialog.getClass().getDeclaredMethod("downloadXls", String.class); // 엑셀출력 after the file dialog
		down.setAccessible(true);
		// Invoked on the UI thread because the dialog method works on widgets.
		ui(() -> down.invoke(dialog, xls.getPath()));
		assertTrue(waitFor(() -> xls.length() > 0, 5000));
		ui(() -> shell.close());
	}

	@Test
	void job45_managerCallsFilesAndRemove() throws Exception {
		long call_idx = report("0451112222", "&call_status=ok&call_time=7");
		byte[] mp3 = record(call_idx, "m.mp3");
		for (String[] one : new String[][] { { "memo_gubun", "일반,문의" }, { "memo_exe", "접수,완료" }, { "camp_status", "미처리,완료" }, { "pay_method", "카드" } })
			db().update("UPDATE code SET code_value=? WHERE code_name=? AND code_value=''", one[1], one[0]); // the code lists defined (job 47)
		// Reloads the code lists so the manager dialog sees the values just written.
		app().getCodeList();
		Shell shell = action("call_mgr_action");
		Object mgr = dialogOf(shell, "조건검색");
		ui(() -> {
			((Text) field(mgr, "call_phone_number")).setText("045-111-2222");
			click(button(shell, "조건검색"));
		});
		// Exactly one call matches the hyphenated number of the call reported as 0451112222.
		assertTrue(waitFor(() -> ((java.util.List<?>) field(mgr, "arr_list")).size() == 1, 10000));
		// 파일다운로드: DownloadDialog on the folder chosen, with the same conditions
		File dir = Files.createTempDirectory("down").toFile();
		// generateParam is private; its result passes the dialog's own search conditions to
		// DownloadDialog.
		Method param = mgr.getClass().getDeclaredMethod("generateParam");
		param.setAccessible(true);
		Shell down = open(() -> {
			Shell one = new Shell(shell, SWT.SHELL_TRIM);
			try {
				new DownloadDialog((IOpenerRefresh) mgr, dir.getPath(), (String) param.invoke(mgr)).createPartControl(one);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			one.open();
		}, 5000);
		press(down, "다운로드");
		// Files go into a yyyyMMdd folder named after the call date, with the size checked against
		// the upload.
		assertTrue(waitFor(() -> new File(dir, TODAY.replace("-", "") + "/" + call_idx + "_m.mp3").length() == mp3.length, 10000)); // into date folders
		ui(() -> down.close());
		ui(() -> ((CCombo) field(mgr, "combo_action")).setText("자료삭제"));
		press(shell, "실 행");
		assertNotNull(dialog("OK", 5000));
		assertTrue(waitFor(() -> db().number("SELECT count(*) FROM call_log WHERE call_idx=?", call_idx) == 0, 10000));
		// Removing the row also removes the stored recording.
		assertFalse(new File(db().db_name + "_record/" + TODAY.replace("-", ""), call_idx + "_m.mp3").exists());
		ui(() -> shell.close());
	}

	@Test
	void job48_dbCleanAndBackupSchedule() throws Exception {
		long guest_idx = guest("지울고객", "0481112222");
		long call_idx = report("0481112222", "");
		// Deleting the customer leaves the call pointing at a guest that no longer exists.
		db().update("DELETE FROM guest WHERE guest_idx=?", guest_idx);
		Shell clean = action("db_action");
		press(clean, "확인(S)");
		assertTrue(alert("처리하였습니다."));
		// The clean-up resets such a call's guest_idx to 0.
		assertEquals(0, db().number("SELECT guest_idx FROM call_log WHERE call_idx=?", call_idx));
		new File(db().db_name + "_usb").mkdirs(); // the backup disk connected
		Shell backup = action("backup_action");
		Object dialog = dialogOf(backup, "닫기(C)");
		// With the backup folder present, the dialog shows its usage as a percentage.
		assertTrue(ui(() -> ((Text) field(dialog, "txt_usb")).getText().endsWith("%")));
		ui(() -> {
			((CCombo) field(dialog, "hour_combo")).select(4); // 03
			((CCombo) field(dialog, "min_combo")).select(4); // 30
			click(field(dialog, "sc_action"));
		});
		assertTrue(alert("저장하였습니다."));
		// Joins the two stored settings into "hour:minute" inside a single query.
		assertEquals("03:30", db().one("SELECT (SELECT value FROM call_setting WHERE name='backup_hour')||':'||value FROM call_setting WHERE name='backup_min'"));
		ui(() -> backup.close());
	}

	/** job 7, run last of all by CoreJobsTest: the program ends and is not started again in this JVM, which showed the browser */
	static void job07_programUpdate() throws Exception {
		File up = new File(db().db_name + "_upgrade"), plugins = new File("plugins");
		// plugins must not exist beforehand, so the finally block removes only what this test
		// made.
		assertFalse(plugins.exists()); // the test's own install folders, removed afterwards
		try {
			new File(up, "upgrade").mkdirs();
			new File(up, "jar").mkdirs();
			byte[] patch = new byte[20000], jar = new byte[300];
			new java.util.Random(7).nextBytes(patch);
			Files.write(new File(up, "upgrade/module_1.0.06.jar").toPath(), patch);
			Files.write(new File(up, "jar/extra.jar").toPath(), jar);
			// version.txt names the new version, its patch file and a jar to remove.
			Files.write(new File(up, "version.txt").toPath(), "version=1.0.06\nfile_name=module_1.0.06.jar\nremove=old.jar\n".getBytes());
			new File(plugins, "module").mkdirs();
			new File(plugins, "ext").mkdirs();
			new File(plugins, "module/module_1.0.05.jar").createNewFile();
			new File(plugins, "ext/old.jar").createNewFile();
			String home = System.getenv("USERPROFILE");
			// Falls back to the working directory when USERPROFILE is unset.
			new File(home == null ? "." : home, "CrmNote/tmp").mkdirs();
			NoteMainTray before = app();
			CoreJobsTest.ring(false); // 부재중표시 off: saved for the next start
			Shell shell = action("version_action");
			Object dialog = dialogOf(shell, "업데이트(S)");
			assertEquals("1.0.06", ui(() -> ((Text) field(dialog, "version_text")).getText()));
			// Threads alive before the update are recorded, so only threads the update starts are
			// checked.
			java.util.Set<Thread> threads = Thread.getAllStackTraces().keySet();
			press(shell, "업데이트(S)");
			// restartProgram: the launcher applies plugins/update (read on this thread: the display the UI thread would answer on ends with it)
			assertTrue(GuestJobsTest.until(() -> before.root_shell.isDisposed()));
			// the program ends: nothing the update started keeps its JVM alive
			java.util.function.Supplier<java.util.List<String>> kept = () -> Thread.getAllStackTraces().keySet().stream() // (pool-: the stand-in server's)
					.filter(one -> !threads.contains(one) && one.isAlive() && !one.isDaemon() && !one.getName().startsWith("pool-")).map(Thread::getName).toList();
			GuestJobsTest.until(() -> kept.get().isEmpty());
			// Asserting against an empty list makes a failure show the names of the threads still
			// alive.
			assertEquals(java.util.List.of(), kept.get());
			// The patch is staged into plugins/update, extra jars go into ext, and the removed jar
			// ends up under rem.
			assertArrayEquals(patch, Files.readAllBytes(new File(plugins, "update/module_1.0.06.jar").toPath()));
			assertArrayEquals(jar, Files.readAllBytes(new File(plugins, "ext/extra.jar").toPath()));
			assertTrue(new File(plugins, "rem/old.jar").exists());
			assertEquals("N", before.getConfig("RING_YN")); // what the next start reads (tested through job 47's restart)
		} finally {
			try (Stream<java.nio.file.Path> all = Files.walk(plugins.toPath())) {
				// Deepest paths are deleted first, because File.delete fails on a directory that
				// still has entries.
				all.sorted(Comparator.reverseOrder()).forEach(one -> one.toFile().delete());
			}
		}
	}

	// ---------------------------------------------------------------- rules

	/** the push stream as CallNotifyThread reads it: one whole <call_info> per chunk, several candidates listed without a linked guest */
	@Test
	void pushChunkHoldsOneWholeCall() throws Exception {
		TestServer.get();
		guest("후보갑", "0611110000");
		guest("후보을", "0611110000");
		// A raw socket lets the test read the chunked push stream exactly as sent.
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			socket.setSoTimeout(10000);
			byte[] body = ("user_name=" + TestServer.ADMIN).getBytes(StandardCharsets.UTF_8);
			socket.getOutputStream().write(("POST /push/ConnectCallcenter HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
			socket.getOutputStream().write(body);
			InputStream in = socket.getInputStream();
			assertTrue(line(in).contains("200"));
			// Reads and discards header lines up to the blank line that ends them.
			while (!line(in).isEmpty()) {
				// headers
			}
			Thread.sleep(300);
			// The call is reported only once the stream is open and after a short pause.
			long call_idx = report("0611110000", "&call_type=out");
			String chunk;
			do {
				// Each chunk begins with a hex size line ("1a" means 26 bytes) and ends with a
				// CRLF that line() consumes. Chunks without a call are skipped.
				int size = Integer.parseInt(line(in).trim(), 16);
				chunk = new String(in.readNBytes(size), StandardCharsets.UTF_8);
				line(in);
			} while (!chunk.contains("<call_info>"));
			assertTrue(chunk.startsWith("<call_info>") && chunk.endsWith("</call_info>"));
			assertEquals(call_idx, Long.parseLong(StrUtil.getXmlData(chunk, "call_idx")));
			// Two customers share the number, so no single guest is linked and search_data lists
			// both, split by "|".
			assertEquals("0", StrUtil.getXmlData(chunk, "guest_idx"));
			assertEquals(2, StrUtil.tokenFilter(StrUtil.getXmlData(chunk, "search_data"), "|").length);
		}
	}

	static String line(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Reads to '\n' and drops '\r'; each byte becomes a char, which suits ASCII header and
		// size lines. At end of stream it returns what it has read so far.
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read())
			if (ch != '\r') sb.append((char) ch);
		return sb.toString();
	}

	/** statistics count only the days and hours asked for: weekends and excluded days left out unless included */
	@Test
	void statisticsLeaveOutWeekendsAndExcludedDays() throws Exception {
		TestServer.get();
		db().insert("INSERT INTO member (member_name, part_name) VALUES ('통계원', '통계팀')");
		String[][] calls = { { "2024-03-01 10:00:00", "60" }, { "2024-03-02 10:00:00", "100" }, { "2024-03-04 09:00:00", "30" },
				{ "2024-03-05 20:00:00", "500" }, { "2024-03-06 11:00:00", "5" } }; // Fri, Sat, Mon, Tue evening, Wed
		for (String[] one : calls)
			db().insert("INSERT INTO call_log (member_name, call_status, call_time, reg_date) VALUES ('통계원', 'ok', ?, ?)", Integer.valueOf(one[1]), one[0]);
		// time_combo ">" with time_sec 10 drops the 5 s call. Hours 08 to 18 drop the 20:00 call,
		// ex_day drops Monday, and no weekend flag is sent.
		String reply = post("/CRM/stat_call.jsp", "req_mode=search&part_name=" + enc("통계팀") + "&member_name=&alias=&time_combo=" + enc(">")
				+ "&time_sec=10&begin_hour=08&begin_min=-&end_hour=18&end_min=00&ex_day=2024-03-04&begin_day=2024-03-01&end_day=2024-03-06");
		assertEquals("1", StrUtil.getXmlData(reply, "call_count")); // Fri only: Sat not included, Mon excluded, 20:00 late, 5 s short
		assertEquals("60", StrUtil.getXmlData(reply, "call_time"));
		// 60 seconds over 3 counted days gives 60 / 3 = 20.0.
		assertEquals("20.0", StrUtil.getXmlData(reply, "call_time_avg_day")); // over the days counted: Fri, Tue, Wed
	}
}
