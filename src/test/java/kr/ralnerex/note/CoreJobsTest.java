/*
 * Drives the program's login, mode switching, logout, member, code, column and settings windows
 * through TestApp's helpers, and checks each result in the program's own state and in TestServer's
 * database. Tests reach widgets and dialog objects by field name, run UI work through ui() or
 * async(), and then wait with waitFor() under millisecond limits. The tests share the program that
 * app() returns and the database that db() returns, so each test that logs out logs in again as
 * TestServer.ADMIN before it ends. The order annotations keep job47, which restarts the program,
 * and job07 at the very end. post() and the last two tests talk to the server's pages directly
 * over HTTP.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static standin.TestApp.*;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.TestServer;
import standin.server.Db;

/** Jobs 2, 3, 6, 46, 47, 49 (log in, modes, log out, users, codes and columns, settings) through the program's windows; job 7 (update) last of all. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Order(Integer.MAX_VALUE) // the last class (ClassOrderer in the pom)
class CoreJobsTest {

	/**
	 * Returns the database of TestServer.get(), looked up again at each call rather than kept in a
	 * field.
	 */
	static Db db() throws Exception {
		return TestServer.get().db;
	}

	/** runs a menu action of the main window and returns the window it opens */
	static Shell action(String name) throws Exception {
		main();
		// The main window's actions live on simple_dialog in 간편모드 (DISPLAY_MODE "1") and on
		// crm_dialog otherwise, so one action name works in both modes.
		Object main = field(app(), "1".equals(app().DISPLAY_MODE) ? "simple_dialog" : "crm_dialog");
		// The IAction is found by field name and run inside open() with a 5000 ms limit; open()'s
		// result is returned as the shell the action shows.
		return open(() -> ((IAction) field(main, name)).run(), 5000);
	}

	/**
	 * Sets a dialog's Text field by field name; every caller wraps it in ui(), so it runs on the
	 * UI thread.
	 */
	static void set(Object dialog, String name, String value) {
		((Text) field(dialog, name)).setText(value);
	}

	/** Help 로그아웃 of the main window: back to the login window */
	static void logout() throws Exception {
		// Taken before the action so the check below keeps hold of this instance.
		NoteMainTray app = app();
		action("logout_action");
		// In 간편모드 crm_shell is already null, so this check alone does not show that the simple
		// shell closed.
		assertTrue(waitFor(() -> !app.login_blan && app.login_dialog != null && field(app, "crm_shell") == null, 5000));
	}

	/** logs out and in again with the login window's 간편모드 and returns the simple window's dialog */
	static SimpleDialog simpleMode() throws Exception {
		NoteMainTray app = app();
		logout();
		// The mode button is clicked on the login window before logging in, which stores
		// DISPLAY_MODE "1", as job03 checks.
		ui(() -> click(field(app.login_dialog, "helper_simple_btn")));
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
		assertTrue(waitFor(() -> field(app, "simple_dialog") != null && field(app, "simple_shell") != null, 10000));
		return field(app, "simple_dialog");
	}

	/** back from simpleMode(): logged in again with 일반모드 */
	static void normalMode() throws Exception {
		NoteMainTray app = app();
		logout();
		// helper_default_btn stores an empty DISPLAY_MODE, so the next action() goes back to
		// crm_dialog.
		ui(() -> click(field(app.login_dialog, "helper_default_btn")));
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
	}

	/** the tray menu after a login (logged_in) or a logout or failed login: only the item that can be used is enabled */
	static boolean tray(NoteMainTray app, boolean logged_in) throws Exception {
		// Both items are checked together: logged in means 로그아웃 enabled and 로그인 disabled, and
		// logged out the reverse; if either is wrong the wait goes on until 5000 ms.
		return waitFor(() -> ((MenuItem) field(app, "menu_logout")).getEnabled() == logged_in && ((MenuItem) field(app, "menu_login")).getEnabled() != logged_in, 5000);
	}

	/** GTK: a composite with SWT.EMBEDDED (the value of SWT.CENTER) is an X socket, painted black and deaf to the mouse */
	static void noSocket(Shell shell) throws Exception {
		// socketHandle is read from each Composite under the shell; the empty list means no widget
		// holds a non-zero handle.
		assertEquals(List.of(), ui(() -> widgets(shell, Composite.class, c -> (long) field(c, "socketHandle") != 0)));
	}

	@Test
	void job02_loginByHandAndAutomatically() throws Exception {
		NoteMainTray app = app(); // logged in by hand through the login window
		// The test starts logged in as the admin, whose level reads 관리자.
		assertEquals("관리자", app.member_info.getAdmin_level());
		logout();
		LoginDialog login = app.login_dialog;
		ui(() -> {
			set(login, "txt_name", TestServer.ADMIN);
			set(login, "txt_passwd", "wrong");
			click(field(login, "btn_login"));
		});
		// A wrong password must raise 로그인 실패 and leave login_blan false and the tray in its
		// logged-out state.
		assertEquals("로그인 실패", dialog(null, 10000));
		assertFalse(app.login_blan);
		assertTrue(tray(app, false));
		// btn_autologin is clicked before the good login, so the auto-login flag is saved with it;
		// the end of the test reads it back as Y.
		ui(() -> click(field(login, "btn_autologin")));
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
		// the server's category tree in the main window; then a program start logs in by itself
		db().insert("INSERT INTO category (cate_depth, cate_name, cate_01, cate_02) VALUES (1, '거래처', '거래처', '')");
		// A depth-2 row names its parent in cate_01 and itself in cate_02, so 서울 sits under 거래처.
		db().insert("INSERT INTO category (cate_depth, cate_name, cate_01, cate_02) VALUES (2, '서울', '거래처', '서울')");
		// cate_mode 캠페인 puts this row in the campaign branch rather than among the customer
		// categories.
		db().insert("INSERT INTO category (cate_depth, cate_name, cate_01, cate_mode) VALUES (1, '봄캠페인', '봄캠페인', '캠페인')");
		logout();
		// Clearing logout_blan, disposing the login shell and firing the tray's 로그인 item stand for
		// a fresh start; the saved auto-login must then log in by itself.
		ui(() -> {
			app.logout_blan = false;
			((Shell) field(app, "login_shell")).dispose();
			((MenuItem) field(app, "menu_login")).notifyListeners(SWT.Selection, new Event());
		});
		assertTrue(waitFor(() -> app.login_blan, 10000));
		assertTrue(waitFor(() -> {
			// The root's first child holds the customer categories and its second the campaigns,
			// matching the three rows inserted above.
			CategoryInfo root = (CategoryInfo) ((TreeViewer) field(field(app, "crm_dialog"), "tree_viewer")).getInput();
			return root.getChild().get(0).getChild().stream().anyMatch(c -> c.getCate_name().equals("거래처")
					&& c.getChild().get(0).getCate_name().equals("서울"))
					&& root.getChild().get(1).getChild().stream().anyMatch(c -> c.getCate_name().equals("봄캠페인"));
		}, 20000));
		ui(() -> { // no auto-login at later starts
			LoginInfo info = new LoginInfo();
			info.loadLoginInfo();
			assertEquals("Y", info.getAuto_yn());
			info.setAuto_yn("N");
			info.saveLoginInfo();
		});
	}

	@Test
	void job03_normalAndSimpleMode() throws Exception {
		NoteMainTray app = app();
		logout();
		ui(() -> click(field(app.login_dialog, "helper_simple_btn")));
		// The simple-mode button alone saves DISPLAY_MODE "1", before any login happens.
		assertEquals("1", app.getConfig("DISPLAY_MODE"));
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
		assertTrue(waitFor(() -> field(app, "simple_shell") != null && ((Shell) field(app, "simple_shell")).isVisible(), 10000));
		// Only one main window exists at a time: the normal shell stays null in 간편모드.
		assertNull(field(app, "crm_shell"));
		action("logout_action");
		// In 간편모드 action() finds the logout action on simple_dialog, and logging out disposes the
		// simple shell.
		assertTrue(waitFor(() -> !app.login_blan && field(app, "simple_shell") == null, 5000));
		ui(() -> click(field(app.login_dialog, "helper_default_btn")));
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
		assertTrue(waitFor(() -> field(app, "crm_shell") != null, 10000));
		// Choosing 일반모드 stores an empty DISPLAY_MODE rather than removing the setting.
		assertEquals("", app.getConfig("DISPLAY_MODE"));
	}

	@Test
	void job06_logoutAndLoginAgain() throws Exception {
		NoteMainTray app = app();
		Shell main = main();
		assertTrue(tray(app, true));
		noSocket(main);
		// conf/gtk.css: GTK's fields as small as the fixed sizes expect; 통화목록's 상담원 combo wider than its text (3 px without)
		CrmDialog crm = field(app, "crm_dialog");
		CCombo member = field(field(crm, "call_tab"), "search_member_combo");
		assertTrue(ui(() -> {
			((CTabFolder) field(crm, "sub_tab")).setSelection(3);
			// The GC measures the combo's current text; it is disposed in finally because an SWT
			// GC holds a native resource until disposed.
			GC gc = new GC(member);
			try {
				return member.getSize().x > gc.textExtent(member.getText()).x;
			} finally {
				gc.dispose();
			}
		}));
		logout();
		// Logging out disposes the main shell and clears member_info rather than only hiding the
		// window.
		assertTrue(main.isDisposed());
		assertNull(app.member_info);
		assertTrue(tray(app, false));
		assertTrue(ui(() -> ((Shell) field(app, "login_shell")).isVisible()));
		// The login window gets the same socket check as the main window.
		noSocket(field(app, "login_shell"));
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
		// code_hash holding memo_gubun shows the code lists were loaded again after the new login.
		assertTrue(waitFor(() -> field(app, "crm_shell") != null && app.code_hash.containsKey("memo_gubun"), 10000));
		assertTrue(tray(app, true));
		// tray 로그아웃 after a good login
		ui(() -> ((MenuItem) field(app, "menu_logout")).notifyListeners(SWT.Selection, new Event()));
		// The tray's 로그아웃 must reach the same state as the menu action: login_blan false and the
		// main shell gone.
		assertTrue(waitFor(() -> !app.login_blan && field(app, "crm_shell") == null, 5000));
		// Logged in again, so later tests start from the main window.
		assertTrue(login(TestServer.ADMIN, TestServer.ADMIN_PWD));
	}

	@Test
	void job46_usersAndPermissions() throws Exception {
		Shell list = action("member_action");
		// The list dialog object is taken from the 신규등록 button's listener so its delete menu can
		// be reached at the end.
		MemberDialog members = ui(() -> owner(button(list, "신규등록"), SWT.Selection));
		Table table = ui(() -> widgets(list, Table.class, t -> true).get(0));
		// Rows load after the window opens, so the test waits for them before reading count.
		assertTrue(waitFor(() -> table.getItemCount() > 0, 5000));
		int count = ui(() -> table.getItemCount());
		Shell edit = open(() -> click(button(list, "신규등록")), 5000);
		ui(() -> {
			// owner() returns the edit dialog object, whose Text fields are then filled by name.
			Object one = owner(button(edit, "적용(S)"), SWT.Selection);
			set(one, "txt_part_name", "영업1팀");
			set(one, "txt_member_name", "김상담");
			set(one, "txt_member_pwd", "pw1");
			set(one, "txt_moim_number", "02-123-4567");
			set(one, "txt_moim_passwd", "7788");
			click(button(edit, "적용(S)"));
		});
		assertTrue(waitFor(() -> table.getItemCount() == count + 1, 5000));
		assertEquals("7788", ui(() -> ((MemberInfo) table.getItem(count).getData()).getMoim_passwd())); // back XOR+Base64
		// Hyphens are stripped on save: 02-123-4567 is stored as 021234567.
		assertEquals("021234567", db().one("SELECT moim_number FROM member WHERE member_name=?", "김상담"));

		Shell multi = open(() -> click(button(list, "신규간편등록")), 5000);
		ui(() -> {
			Object one = owner(button(multi, "적용(S)"), SWT.Selection);
			set(one, "txt_part_name", "영업2팀");
			set(one, "txt_member_pwd", "pw2");
			set(one, "txt_data", "이상담,021110000,10.0.0.1\n박상담,021110001,10.0.0.2,박,010-2222-3333");
			// Each line of txt_data is name, number and IP, then optionally alias and mobile; its
			// two lines add two members, hence count + 3 with the one added before.
			click(button(multi, "적용(S)"));
		});
		assertTrue(waitFor(() -> table.getItemCount() == count + 3 && table.getItem(count + 2).getText(1).equals("박상담"), 5000));
		// The three-field line leaves alias and mobile empty and gets the 상담원 level.
		assertArrayEquals(new String[] { "", "", "10.0.0.1", "상담원" },
				db().row("SELECT alias, mobile_number, moim_ip, admin_level FROM member WHERE member_name=?", "이상담"));
		// The five-field line keeps its alias, and its mobile loses the hyphens.
		assertArrayEquals(new String[] { "박", "01022223333" }, db().row("SELECT alias, mobile_number FROM member WHERE member_name=?", "박상담"));

		Shell auth = open(() -> click(button(list, "상담원권한설정")), 5000);
		ui(() -> {
			// The permission window holds a row of check buttons per member, each carrying its
			// MemberInfo as data; the filter keeps 박상담's row.
			List<Button> row = widgets(auth, Button.class, b -> b.getData() instanceof MemberInfo
					&& "박상담".equals(((MemberInfo) b.getData()).getMember_name()));
			// The second button of that row is toggled, then 적용(S) saves the rows.
			click(row.get(1));
			click(button(auth, "적용(S)"));
		});
		assertTrue(waitFor(() -> auth.isDisposed(), 5000));
		// member_auth stores one Y or N per permission box, 15 flags for this member.
		assertEquals("YYNYNNYNNYNNYNN", db().one("SELECT member_auth FROM member WHERE member_name=?", "박상담"));

		// Row count + 2 is 박상담, the last of the three added, selected before the first item of the
		// delete menu fires.
		ui(() -> table.setSelection(count + 2));
		// Fired through async() because the confirmation that follows is answered by dialog() on
		// this thread.
		async(() -> ((Menu) field(members, "member_del_menu")).getItem(0).notifyListeners(SWT.Selection, new Event()));
		assertEquals("자료를 삭제하시겠습니까?", dialog("OK", 5000));
		assertTrue(waitFor(() -> table.getItemCount() == count + 2, 5000));
		// db().row gives null once no row matches, so the member is gone from the database.
		assertNull(db().row("SELECT member_idx FROM member WHERE member_name=?", "박상담"));
		ui(() -> list.dispose());
	}

	/** job 7 (CallJobsTest.job07_programUpdate) last of all: the update ends the program, and no program is started again in a JVM that showed the change-history browser */
	@Test
	@Order(Integer.MAX_VALUE)
	void job07_programUpdate() throws Exception {
		CallJobsTest.job07_programUpdate();
	}

	/**
	 * Ordered just before job07 because its last save ends the program and a new one starts;
	 * afterwards app() returns the new instance.
	 */
	@Test
	@Order(Integer.MAX_VALUE - 1)
	void job47_codesAndColumns() throws Exception {
		Shell codes = action("code_action");
		ui(() -> {
			// Each of the code dialog's four Text fields takes a comma-separated list.
			Object one = owner(button(codes, "확인(S)"), SWT.Selection);
			set(one, "txt_memo_gubun", "일반,불만");
			set(one, "txt_memo_exe", "접수,완료");
			set(one, "txt_camp_status", "진행중,완료");
			set(one, "txt_pay_method", "카드,현금");
			click(button(codes, "확인(S)"));
		});
		assertTrue(waitFor(() -> codes.isDisposed(), 5000));
		// The codes are saved on the server and also updated in the program's code_hash without a
		// restart.
		assertEquals("진행중,완료", db().one("SELECT code_value FROM code WHERE code_name='camp_status'"));
		assertEquals("일반,불만", app().code_hash.get("memo_gubun").getCode_value());

		Shell columns = action("column_action");
		// Each Text of the column window carries its ColumnInfo as data; info01's show name
		// becomes 등급.
		ui(() -> widgets(columns, Text.class, t -> ((ColumnInfo) t.getData()).getColumn_name().equals("info01")).get(0).setText("등급"));
		// The 속성 button of the info01 row opens its attribute window; buttons with no data are
		// filtered out before the cast.
		Shell attr = open(() -> click(widgets(columns, Button.class, b -> b.getText().equals("속성") && b.getData() != null
				&& ((ColumnInfo) b.getData()).getColumn_name().equals("info01")).get(0)), 5000);
		ui(() -> {
			Object one = owner(button(attr, "확인(S)"), SWT.Selection);
			// btn_combo makes the column a combo, whose choices come from txt_value.
			click(field(one, "btn_combo"));
			set(one, "txt_value", "A,B,C");
			click(button(attr, "확인(S)"));
		});
		assertTrue(waitFor(() -> attr.isDisposed(), 5000));
		NoteMainTray before = app();
		ring(false); // 부재중표시 off: read again at the next start
		async(() -> click(button(columns, "확인(S)"))); // saved, then the program ends itself to be restarted
		// The confirmation is closed with OK, and its text asks for a new login.
		assertTrue(dialog("OK", 10000).contains("다시 로그인해 주세요."));
		assertTrue(before.root_shell.isDisposed());
		NoteMainTray after = app();
		// A different NoteMainTray instance shows that the program really started again.
		assertNotSame(before, after);
		assertTrue(waitFor(() -> after.column_group.getColumn("info01") != null, 5000)); // loaded by loginOk, after the login app() waits for
		ColumnInfo info01 = after.column_group.getColumn("info01");
		assertEquals("등급", info01.getShow_name());
		assertEquals("combo", info01.getColumn_type());
		assertEquals("A,B,C", info01.getColumn_value());
		// RING_YN N shows that the choice ring(false) saved was read at the new start, and the box
		// is unticked to match.
		assertEquals("N", app().RING_YN);
		assertFalse(ui(((Button) field(GuestJobsTest.crm(), "ring_yn_button"))::getSelection));
		// Turned back on for the tests that follow.
		ring(true);
	}

	/** the main window's 부재중표시 box, ticked or not as a user's click leaves it */
	static void ring(boolean on) throws Exception {
		// The box is looked up on the current crm_dialog at each call, so this still works after a
		// restart.
		Button ring = field(GuestJobsTest.crm(), "ring_yn_button");
		ui(() -> {
			// In SWT setSelection sends no Selection event, so the listeners are called by hand to
			// save the change as a click would.
			ring.setSelection(on);
			ring.notifyListeners(SWT.Selection, new Event());
		});
	}

	@Test
	void job49_settings() throws Exception {
		NoteMainTray app = app();
		Shell setting = action("set_action");
		ui(() -> {
			Object one = owner(button(setting, "저장(S)"), SWT.Selection);
			// The print switch, a 3 in day_combo and the order restriction are set together and
			// saved with 저장(S).
			click(field(one, "btn_print_on"));
			((CCombo) field(one, "day_combo")).setText("3");
			click(field(one, "btn_order_status"));
			click(button(setting, "저장(S)"));
		});
		// PRINT_YN is checked inside the wait because it is set as the save finishes.
		assertTrue(waitFor(() -> setting.isDisposed() && "Y".equals(app.PRINT_YN), 5000));
		assertEquals("3", app.getConfig("SAVE_DAYS"));
		// The order restriction is stored as five comma-separated flags, the first of them Y.
		assertEquals("Y,N,N,N,N", db().one("SELECT code_value FROM code WHERE code_name='member_order_auth'"));
		// The same save writes corp_name_like as N.
		assertEquals("N", db().one("SELECT code_value FROM code WHERE code_name='corp_name_like'"));
		// reopened, the restriction saved comes back ticked and survives a second save
		Shell again = action("set_action");
		Object one = ui(() -> owner(button(again, "저장(S)"), SWT.Selection));
		// The reopened dialog reads member_order_auth back and ticks btn_order_status.
		assertTrue(ui(() -> ((Button) field(one, "btn_order_status")).getSelection()));
		ui(() -> click(button(again, "저장(S)")));
		assertTrue(waitFor(() -> again.isDisposed(), 5000));
		// A second save with no change keeps Y,N,N,N,N rather than toggling it.
		assertEquals("Y,N,N,N,N", db().one("SELECT code_value FROM code WHERE code_name='member_order_auth'"));
		// in phone mode, the popup choice saved comes back chosen
		ui(() -> {
			// Both modes are set before the dialog opens, so its phone options start from them.
			app.NOTIFY_MODE = "phone";
			app.SERVER_POPUP = "myself";
		});
		Shell phone = action("set_action");
		Object shown = ui(() -> owner(button(phone, "저장(S)"), SWT.Selection));
		// The choice is read before the window closes, and the assertion waits until the modes are
		// reset, so a failure does not leave phone mode behind.
		boolean myself = ui(() -> ((Button) field(shown, "btn_phone_myself")).getSelection());
		ui(() -> {
			phone.close();
			app.NOTIFY_MODE = "server";
			app.SERVER_POPUP = "all";
		});
		assertTrue(myself);
		ui(() -> {
			// PRINT_YN goes back to N, and restartConfig reloads the settings for later tests.
			app.saveConfig("PRINT_YN", "N");
			app.restartConfig();
		});
	}

	static String post(String path, String body) throws Exception {
		// TestServer.get() runs first, so the server is up before the connection opens.
		TestServer.get();
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1" + path).openConnection();
		conn.setDoOutput(true);
		// The bodies are ASCII or URL-encoded, and ISO-8859-1 writes each character below 256 as
		// exactly one byte.
		conn.getOutputStream().write(body.getBytes("ISO-8859-1"));
		// Replies are read as UTF-8 whatever charset the request used.
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	/** server-contract §1.3: a leading '&', repeated keys paired in order, UTF-8 else CP949, '+' of raw Base64 values */
	@Test
	void requestDecoding() throws Exception {
		// The same kind of text is encoded two ways, MS949 for the first value and UTF-8 for the
		// second, so both decodings are tried.
		String cp949 = java.net.URLEncoder.encode("가,나", "MS949"), utf8 = java.net.URLEncoder.encode("다,라", "UTF-8");
		// code_idx 0 creates the new code rows rule_a and rule_b with empty values.
		post("/CRM/code_name_update.jsp", "req_mode=update&code_idx=0&code_name=rule_a&code_value=");
		post("/CRM/code_name_update.jsp", "req_mode=update&code_idx=0&code_name=rule_b&code_value=");
		long gubun = db().number("SELECT code_idx FROM code WHERE code_name='rule_a'");
		long exe = db().number("SELECT code_idx FROM code WHERE code_name='rule_b'");
		// The body starts with '&' and repeats code_idx and code_value, so each value must pair
		// with the code_idx sent before it; indexOf > 0 needs OK after the reply's first
		// character.
		assertTrue(post("/CRM/code_update.jsp", "&req_mode=update&code_idx=" + exe + "&code_value=" + cp949 + "&code_idx=" + gubun
				+ "&code_value=" + utf8).indexOf("OK") > 0);
		// exe received the CP949 value and gubun the UTF-8 one, and both decode to the text that
		// was sent.
		assertEquals("가,나", db().one("SELECT code_value FROM code WHERE code_idx=?", exe));
		assertEquals("다,라", db().one("SELECT code_value FROM code WHERE code_idx=?", gubun));
		String pwd = "pwl"; // its XOR+Base64 ends in '+'
		byte[] data = pwd.getBytes();
		// The bytes are XORed in place with the key string and then Base64-encoded, the form in
		// which the password is sent to login.jsp below.
		kr.ralnerex.util.StrUtil.XOR("XOR_KEY_PLACEHOLDER", data);
		String b64 = kr.ralnerex.util.Base64Encoder.toBase64SessionKeyString(data);
		assertTrue(b64.contains("+"));
		// The member is created with the plain password in the body.
		assertTrue(post("/CRM/member_update.jsp", "member_idx=&member_name=plus&member_pwd=" + pwd).indexOf("OK") > 0);
		// The Base64 value goes into the query unescaped, so its '+' must be kept and not read as
		// a space.
		String reply = post("/CRM/login.jsp?member_name=plus&member_pwd=" + b64, "");
		assertEquals("Y", kr.ralnerex.util.StrUtil.getXmlData(reply, "login"));
	}

	/** server-contract §2.2: failures never contain OK and say why; a wrong password is <login>N</login> */
	@Test
	void failureReplies() throws Exception {
		// A member with the admin's name is a duplicate.
		String dup = post("/CRM/member_update.jsp", "member_idx=&member_name=" + java.net.URLEncoder.encode(TestServer.ADMIN, "UTF-8") + "&member_pwd=x");
		assertEquals(-1, dup.indexOf("OK"));
		// err_msg must carry a reason.
		assertFalse(kr.ralnerex.util.StrUtil.getXmlData(dup, "err_msg").isEmpty());
		// AAAA is not the admin's password.
		String login = post("/CRM/login.jsp?member_name=" + java.net.URLEncoder.encode(TestServer.ADMIN, "UTF-8") + "&member_pwd=AAAA", "");
		assertEquals("N", kr.ralnerex.util.StrUtil.getXmlData(login, "login"));
		assertEquals(-1, login.indexOf("OK"));
	}
}
