/*
 * Exercises the program's memo, reservation, calendar, alarm, SMS and postal-search screens by
 * driving their widgets on the UI thread, then asserts on the rows the tables show and on rows in
 * the TestServer database. setUp runs once: it opens the main window, writes the code lists for
 * memo categories, processing steps and campaign status, reloads them, and gives the administrator
 * an SMS account both in the database and on the running program's member_info. Each test creates
 * its own customer through guest() with a distinct mobile number, so rows left by other tests do
 * not match its queries. The helpers pick, radio and tab stand in for a user's clicks by setting
 * widget state and firing Selection by hand. The shared crm field is read again after the
 * simple-mode test switches back to normal mode.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static standin.TestApp.*;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.TestServer;
import standin.server.Db;

/** Jobs 19, 30-36, 45 (memos, reservations, schedule, alarms, SMS, postal search) against MemoPart. */
class MemoJobsTest {

	static Db db;
	static NoteMainTray app;
	static CrmDialog crm;
	/**
	 * Counts customers created by guest() so each gets a distinct name.
	 */
	static int guests;

	@BeforeAll
	static void setUp() throws Exception {
		// The database shared with the test server; the SQL below runs against it directly.
		db = TestServer.get().db;
		app = app();
		main();
		crm = field(app, "crm_dialog");
		// Values are comma-separated; job30 expects 상담 and 접수, the first value of each list.
		db.update("UPDATE code SET code_value = ? WHERE code_name = 'memo_gubun'", "상담,문의");
		db.update("UPDATE code SET code_value = ? WHERE code_name = 'memo_exe'", "접수,완료");
		db.update("UPDATE code SET code_value = ? WHERE code_name = 'camp_status'", "진행,완료");
		// Reloads the code lists so the program's combos and buttons use the values just written.
		app.getCodeList();
		// the administrator's SMS account as MemberAuthDialog would set it
		db.update("UPDATE member SET sms_id = 'sms1', office_id = 'office1', sms_number = '0211112222' WHERE member_name = ?", TestServer.ADMIN);
		// The same SMS account values are also put on the running program's member_info, so the
		// program and the database agree.
		app.member_info.setSms_id("sms1");
		app.member_info.setOffice_id("office1");
		app.member_info.setSms_number("0211112222");
	}

	@AfterEach
	void notices() throws Exception {
		GuestJobsTest.notices();
	}

	/** a customer of its own for each test */
	static long guest(String mobile) {
		// Returns the generated guest_idx. ++guests increments before concatenating, so the first
		// call names the customer 메모고객1, the next 메모고객2.
		return db.insert("INSERT INTO guest (cate_01, guest_name, member_name, phone_num, mobile_num) VALUES ('메모', ?, ?, '0233334444', ?)",
				"메모고객" + ++guests, TestServer.ADMIN, mobile);
	}

	/** the customer window, opened as a double click on a memo does */
	static OfficeDialog office(long guest_idx) throws Exception {
		// Runs the window's action, then returns the first OfficeDialog among the status listeners
		// whose shell is still open, or null if there is none.
		ui(() -> new ActionOffice(crm, crm.getOfficeInfo(guest_idx), null).run());
		return ui(() -> {
			for (Object one : app.status_listener)
				if (one instanceof OfficeDialog && !((Shell) field(one, "office_shell")).isDisposed()) return (OfficeDialog) one;
			return null;
		});
	}

	static void close(OfficeDialog office) throws Exception {
		ui(() -> ((Shell) field(office, "office_shell")).close());
	}

	/** the object whose anonymous listener a button carries (the dialog that built it) */
	static <T> T owner(Widget widget) {
		// this$0 is the field Java gives an inner or anonymous class for its enclosing instance,
		// so the first typed Selection listener leads back to the dialog that built the button;
		// null when the widget has none.
		for (Listener one : widget.getListeners(SWT.Selection))
			if (one instanceof TypedListener) return field(((TypedListener) one).getEventListener(), "this$0");
		return null;
	}

	/** rows shown by a viewer (call on the UI thread, e.g. inside waitFor) */
	static int rows(Object form, String viewer) {
		return ((TableViewer) field(form, viewer)).getTable().getItemCount();
	}

	/** the first row of a viewer showing text in a column, -1 when none (on the UI thread) */
	static int row(Object form, String viewer, String text) {
		// Scans row by row and column by column and returns the first row whose cell contains the
		// text. Math.max keeps column 0 searched on a table without declared columns.
		Table table = ((TableViewer) field(form, viewer)).getTable();
		for (int zz = 0; zz < table.getItemCount(); zz++)
			for (int col = 0; col < Math.max(1, table.getColumnCount()); col++)
				if (table.getItem(zz).getText(col).contains(text)) return zz;
		return -1;
	}

	static void pick(Object form, String viewer, int row) throws Exception {
		ui(() -> {
			Table table = ((TableViewer) field(form, viewer)).getTable();
			// setSelection sends no event in SWT, so Selection is notified by hand as a click
			// would.
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** selects a radio button among its siblings and notifies it */
	static void radio(Button button) throws Exception {
		ui(() -> {
			// Setting a radio programmatically does not clear its siblings, so every radio in the
			// same parent is set, true only for the chosen one.
			for (Control one : button.getParent().getChildren())
				if (one instanceof Button && (one.getStyle() & SWT.RADIO) != 0) ((Button) one).setSelection(one == button);
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** shows a tab as a click on it does */
	static void tab(CTabFolder folder, int index) throws Exception {
		ui(() -> {
			folder.setSelection(index);
			folder.notifyListeners(SWT.Selection, new Event());
		});
	}

	static void text(Object form, String name, String value) throws Exception {
		ui(() -> ((Text) field(form, name)).setText(value));
	}

	@Test
	void job19_postalSearch() throws Exception {
		OfficeDialog office = office(guest("01000000000"));
		Text code = field(office, "txt_home_post_code");
		async(() -> click(button(code.getParent(), "우편번호찾기")));
		Shell shell = shell("우편번호찾기", 5000);
		// The PostDialog is the owner of its 적용(S) button's listener.
		PostDialog post = ui(() -> owner(button(shell, "적용(S)")));
		text(post, "txt_search", "테헤란");
		text(post, "txt_bunji", "15");
		async(() -> click(button(((Text) field(post, "txt_search")).getParent(), "검 색")));
		// The road-name search for 테헤란 with number 15 must find exactly one address.
		assertTrue(waitFor(() -> rows(post, "all_viewer") == 1, 5000));
		pick(post, "all_viewer", 0);
		async(() -> click(button(shell, "적용(S)")));
		// Applying the picked row fills the customer window's post code and address fields.
		assertTrue(waitFor(() -> "06236".equals(code.getText()), 5000));
		assertEquals("서울특별시 강남구 테헤란로 152 (역삼동, 강남파이낸스센터)", ui(() -> ((Text) field(office, "txt_home_post_addr")).getText()));
		// lot-number search: the dongs named 역삼, then the lots of the first one starting with 73
		async(() -> click(button(code.getParent(), "우편번호찾기")));
		Shell lot_shell = shell("우편번호찾기", 5000);
		PostDialog lot = ui(() -> owner(button(lot_shell, "적용(S)")));
		text(lot, "bunji_txt_search", "역삼");
		text(lot, "bunji_txt_bunji", "73");
		async(() -> click(button(((Text) field(lot, "bunji_txt_search")).getParent(), "검 색")));
		// Two lots start with 73 under the first 역삼 dong.
		assertTrue(waitFor(() -> rows(lot, "bunji_viewer") == 2, 5000));
		ui(() -> lot_shell.close());
		close(office);
	}

	@Test
	void job30_addMemo() throws Exception {
		long guest_idx = guest("01000000001");
		OfficeDialog office = office(guest_idx);
		// The btn_exe radio makes the memo a processing memo, stored with memo_type 처리.
		radio(field(office, "btn_exe"));
		text(office, "text_memo", "견적 문의, 회신 예정");
		async(() -> click(field(office, "btn_memo_submit")));
		assertTrue(waitFor(() -> rows(office, "memo_viewer") == 1, 5000));
		assertArrayEquals(new String[] { "처리", "상담", "접수", TestServer.ADMIN, "견적 문의, 회신 예정" },
				db.row("SELECT memo_type, memo_gubun, memo_exe, member_name, memo_desc FROM memo WHERE guest_idx = ?", guest_idx));
		// Adding a memo also sets the customer's last_day to the memo's reg_date.
		assertEquals(db.one("SELECT reg_date FROM memo WHERE guest_idx = ?", guest_idx), db.one("SELECT last_day FROM guest WHERE guest_idx = ?", guest_idx));
		close(office);
	}

	@Test
	void job31_browseEditDeleteMemos() throws Exception {
		long guest_idx = guest("01000000002");
		String name = db.one("SELECT guest_name FROM guest WHERE guest_idx = ?", guest_idx);
		// One memo with one history row, so recording a processing step should bring the history
		// to two rows.
		long memo_idx = db.insert("INSERT INTO memo (guest_idx, member_name, reg_date, memo_desc, memo_type, memo_gubun, memo_exe) VALUES"
				+ " (?, ?, datetime('now', 'localtime'), '배송 지연 문의', '처리', '문의', '접수')", guest_idx, TestServer.ADMIN);
		db.insert("INSERT INTO memo_history (memo_idx, member_name, reg_date, memo_exe) VALUES (?, ?, datetime('now', 'localtime'), '접수')", memo_idx,
				TestServer.ADMIN);
		// the customer window: the memo, a processing step with its comment, the history tab
		OfficeDialog office = office(guest_idx);
		Object shown = ui(() -> ((TableViewer) field(office, "memo_viewer")).getInput());
		tab(field(office, "list_tab"), 0); // reloads the list: the memo is picked once that is in
		// The reload replaces the viewer's input object, so waiting for a different object ensures
		// the row picked next comes from the new list.
		assertTrue(waitFor(() -> ((TableViewer) field(office, "memo_viewer")).getInput() != shown && rows(office, "memo_viewer") == 1, 5000));
		pick(office, "memo_viewer", 0);
		ui(() -> {
			// Choosing 완료, typing a comment and pressing 수 정 records a new processing step for the
			// picked memo.
			Composite exe = field(office, "comp_m_exe_comp");
			click(button(exe, "완료"));
			((Text) field(office, "txt_x_comment")).setText("재발송 완료");
			click(button(((Text) field(office, "txt_x_name")).getParent(), "수 정"));
		});
		tab(field(office, "exe_sub_tab"), 1);
		// Two rows: the seeded 접수 and the new 완료.
		assertTrue(waitFor(() -> rows(office, "history_viewer") == 2, 5000));
		assertEquals("완료", db.one("SELECT memo_exe FROM memo WHERE memo_idx = ?", memo_idx));
		// The newest history row is the one with the highest exe_idx.
		assertEquals("재발송 완료", db.one("SELECT comment FROM memo_history WHERE memo_idx = ? ORDER BY exe_idx DESC LIMIT 1", memo_idx));
		close(office);
		// the 상담내역 tab: search by the customer's name, then delete through the list's menu
		CrmMemoTab tab = field(crm, "memo_tab");
		ui(() -> {
			((Text) field(tab, "txt_guest_name")).setText(name);
			click(button(((Text) field(tab, "txt_guest_name")).getParent(), "검색"));
		});
		assertTrue(waitFor(() -> rows(tab, "all_viewer") == 1, 5000));
		pick(tab, "all_viewer", 0);
		// The delete item is reached through the list's context menu; it runs asynchronously
		// because a confirmation box follows.
		async(() -> ((Menu) field(tab, "memo_del_menu")).getItem(0).notifyListeners(SWT.Selection, new Event()));
		assertEquals("상담내역을 삭제하시겠습니까?", dialog("OK", 5000));
		assertTrue(waitFor(() -> rows(tab, "all_viewer") == 0, 5000));
		// Deleting the memo removes its history rows as well.
		assertEquals(0, db.number("SELECT COUNT(*) FROM memo_history WHERE memo_idx = ?", memo_idx));
	}

	/** job 31 in 간편모드: the 상담내역 tab lists the memos, a picked one shows below it, its 삭 제 removes it */
	@Test
	void job31_simpleWindowMemos() throws Exception {
		long guest_idx = guest("01000000031");
		String name = "간편31"; // a name no other customer's contains
		db.update("UPDATE guest SET guest_name = ? WHERE guest_idx = ?", name, guest_idx);
		// The other customer's memo shows the list is filtered by name, not just by date.
		long other = guest("01000000032"); // another customer's memo of today, not listed
		for (Object[] memo : new Object[][] { { guest_idx, "간편 첫 메모" }, { guest_idx, "간편 둘째 메모" }, { other, "다른 고객 메모" } })
			db.insert("INSERT INTO memo (guest_idx, member_name, reg_date, memo_desc, memo_type, memo_gubun) VALUES"
					+ " (?, ?, datetime('now', 'localtime'), ?, '일반', '상담')", memo[0], TestServer.ADMIN, memo[1]);
		// The finally block returns to normal mode and reads crm_dialog again, so later tests
		// drive the normal window.
		SimpleDialog simple = CoreJobsTest.simpleMode();
		try {
			ui(() -> ((Text) field(simple, "txt_memo_guest_name")).setText(name));
			tab(field(simple, "main_tab"), 3); // the tab's own search, by 고객명
			Table table = ((TableViewer) field(simple, "memo_viewer")).getTable();
			// both rows drawn inside the table's visible area
			assertTrue(waitFor(() -> rows(simple, "memo_viewer") == 2 && table.getClientArea().contains(table.getItem(1).getBounds().x + 1,
					table.getItem(1).getBounds().y + table.getItem(1).getBounds().height - 1), 5000));
			// Looked up by text because the order of the two memos is not fixed.
			int row = ui(() -> row(simple, "memo_viewer", "간편 둘째 메모"));
			pick(simple, "memo_viewer", row);
			assertEquals("간편 둘째 메모", ui(() -> ((Text) field(simple, "txt_m_memo")).getText()));
			// MenuDetect is fired first so the table's menu is prepared the way a right-click
			// prepares it.
			ui(() -> table.notifyListeners(SWT.MenuDetect, new Event()));
			GuestJobsTest.menu(simple, "memo_viewer", () -> ((Object[]) ((TableViewer) field(simple, "memo_viewer")).getInput())[row], "memo_del_menu", "삭 제");
			assertEquals("상담내역을 삭제하시겠습니까?", dialog("OK", 5000));
			// One memo remains and is now row 0; the database also keeps one memo for this
			// customer.
			assertTrue(waitFor(() -> rows(simple, "memo_viewer") == 1 && row(simple, "memo_viewer", "간편 첫 메모") == 0, 5000));
			assertEquals(1, db.number("SELECT COUNT(*) FROM memo WHERE guest_idx = ?", guest_idx));
		} finally {
			CoreJobsTest.normalMode();
			main();
			crm = field(app, "crm_dialog");
		}
	}

	static long cash() {
		return db.number("SELECT sms_cash FROM sms_account WHERE sms_id = 'sms1'");
	}

	/**
	 * Today plus one day in ISO yyyy-MM-dd form, worked out once when the class loads.
	 */
	static final String TOMORROW = java.time.LocalDate.now().plusDays(1).toString();

	/** books an SMS reservation for tomorrow 10:00 in the customer window's 상담예약 tab */
	static void reserveSms(OfficeDialog office, String memo) throws Exception {
		text(office, "txt_resv_man", "김예약");
		radio(field(office, "btn_resv_sms"));
		ui(() -> {
			((CCombo) field(office, "phone_resv_combo")).setText("010-1234-0001");
			((Text) field(office, "txt_resv_day")).setText(TOMORROW);
			((CCombo) field(office, "hour_combo")).setText("10:00");
			((Button) field(office, "btn_alarm")).setSelection(true);
			((CCombo) field(office, "alarm_combo")).select(0);
			((Text) field(office, "txt_alarm")).setText(memo);
		});
		async(() -> click(field(office, "btn_resv_submit")));
		// One row in the reservation list means the booking was saved.
		assertTrue(waitFor(() -> rows(office, "alarm_viewer") == 1, 5000));
	}

	@Test
	void job32_reserveFollowUp() throws Exception {
		long guest_idx = guest("01000000003"), before = cash();
		OfficeDialog office = office(guest_idx);
		reserveSms(office, "내일 방문 예정입니다");
		String[] alarm = db.row("SELECT meet_gubun, meet_date, meet_min, phone_num, guest_name, sms_idx FROM alarm WHERE guest_idx = ?", guest_idx);
		// copyOf keeps the first five columns, leaving sms_idx out; the dashed 010-1234-0001 is
		// stored as 01012340001.
		assertArrayEquals(new String[] { "문자예약", TOMORROW + " 10:00:00", "10", "01012340001", "김예약" }, java.util.Arrays.copyOf(alarm, 5));
		// reservd_dttm is tomorrow without dashes plus 100000 for 10:00:00; the short text is
		// charged 20.
		assertArrayEquals(new String[] { "R", TOMORROW.replace("-", "") + "100000", "01012340001", "내일 방문 예정입니다", "20" },
				db.row("SELECT status, reservd_dttm, recv_number, send_msg, cost FROM sms_send WHERE sms_idx = ?", Long.parseLong(alarm[5])));
		assertEquals(before - 20, cash());
		close(office);
	}

	@Test
	void rule_smsReservationUpdateAndCancel() throws Exception {
		long guest_idx = guest("01000000004"), before = cash();
		OfficeDialog office = office(guest_idx);
		reserveSms(office, "짧은 안내");
		long sms_idx = db.number("SELECT sms_idx FROM alarm WHERE guest_idx = ?", guest_idx);
		// a longer text at 11:00 turns the booked SMS into an LMS at the new time
		pick(office, "alarm_viewer", 0);
		// This text is long enough to be re-rated as an LMS, used_cd 10.
		String lms = "예약하신 상담 일정이 변경되어 내일 오전 열한 시로 다시 안내드립니다. 확인 부탁드립니다.";
		ui(() -> {
			((Text) field(office, "txt_alarm_list_memo")).setText(lms);
			((CCombo) field(office, "hour_list_combo")).setText("11:00");
			click(button(((Text) field(office, "txt_alarm_list_name")).getParent(), "수정"));
		});
		assertTrue(waitFor(() -> (TOMORROW + " 11:00:00").equals(db.one("SELECT meet_date FROM alarm WHERE guest_idx = ?", guest_idx)), 5000));
		assertArrayEquals(new String[] { "10", TOMORROW.replace("-", "") + "110000", "50" },
				db.row("SELECT used_cd, reservd_dttm, cost FROM sms_send WHERE sms_idx = ?", sms_idx));
		// The 20 first charged is replaced by the LMS cost, so the net charge is 50.
		assertEquals(before - 50, cash());
		// deleting the reservation cancels the SMS and gives its cost back
		pick(office, "alarm_viewer", 0);
		async(() -> ((Menu) field(office, "alarm_del_menu")).getItem(0).notifyListeners(SWT.Selection, new Event()));
		assertEquals("예약내역을 삭제하시겠습니까?", dialog("OK", 5000));
		assertTrue(waitFor(() -> rows(office, "alarm_viewer") == 0, 5000));
		// Cancelled SMS rows get status C and the full 50 is refunded.
		assertEquals("C", db.one("SELECT status FROM sms_send WHERE sms_idx = ?", sms_idx));
		assertEquals(before, cash());
		close(office);
	}

	@Test
	void job33_schedule() throws Exception {
		CrmCalendarTab tab = field(crm, "cal_tab");
		// today's entry is seen in the month calendar: its day table has a height
		db.insert("INSERT INTO alarm (member_name, meet_gubun, meet_date, meet_memo) VALUES (?, '공유일정', ?, '달력33')", TestServer.ADMIN,
				java.time.LocalDate.now() + " 08:00:00");
		tab(field(crm, "sub_tab"), 2);
		int today = java.time.LocalDate.now().getDayOfMonth();
		assertTrue(waitFor(() -> {
			// arr_viewer holds one table per day of the month, indexed day minus one, so the 5th
			// uses index 4. A positive height shows the table was laid out, not only filled.
			Table day = ((TableViewer[]) field(tab, "arr_viewer"))[today - 1].getTable();
			return day.getItemCount() > 0 && day.getSize().y > 0;
		}, 10000));
		// Moves the selected day forward, which is why the entry saved below is dated tomorrow;
		// btn_job_prev at the end moves it back.
		ui(() -> click(field(tab, "btn_job_next")));
		async(() -> click(button(((Control) field(tab, "label_job_day")).getParent(), "일정등록")));
		Shell shell = shell("일정등록", 5000);
		AlarmAddDialog add = ui(() -> owner(button(shell, "적용(T)")));
		// The public radio stores the entry as 공유일정.
		radio(field(add, "btn_resv_public"));
		ui(() -> {
			((CCombo) field(add, "hour_combo")).setText("09:00");
			((Text) field(add, "txt_alarm")).setText("주간 회의");
			click(button(shell, "적용(T)"));
		});
		assertTrue(waitFor(() -> row(tab, "alarm_viewer", "주간 회의") >= 0, 5000));
		assertEquals("공유일정", db.one("SELECT meet_gubun FROM alarm WHERE meet_memo = '주간 회의'"));
		pick(tab, "alarm_viewer", ui(() -> row(tab, "alarm_viewer", "주간 회의")));
		ui(() -> {
			((Text) field(tab, "txt_alarm_list_memo")).setText("주간 회의 (3층)");
			click(button(((Text) field(tab, "txt_alarm_list_name")).getParent(), "수정"));
		});
		assertTrue(waitFor(() -> (TOMORROW + " 09:00:00").equals(db.one("SELECT meet_date FROM alarm WHERE meet_memo = '주간 회의 (3층)'")), 5000));
		pick(tab, "alarm_viewer", ui(() -> row(tab, "alarm_viewer", "주간 회의")));
		async(() -> ((Menu) field(tab, "alarm_del_menu")).getItem(0).notifyListeners(SWT.Selection, new Event()));
		// Only the presence of the confirmation box is checked, not its wording.
		assertNotNull(dialog("OK", 5000));
		assertTrue(waitFor(() -> row(tab, "alarm_viewer", "주간 회의") < 0, 5000));
		assertEquals(0, db.number("SELECT COUNT(*) FROM alarm WHERE meet_memo LIKE '주간 회의%'"));
		ui(() -> click(field(tab, "btn_job_prev")));
	}

	/** the time minutes from now */
	static String later(int minutes) {
		// The multiplication is done in long, and the seconds are fixed at 00, matching how dates
		// are stored.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new java.util.Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** a call reservation of the guest at date, alerting lead minutes before */
	static long alarm(long guest_idx, String date, int lead, String memo) {
		long idx = db.insert("INSERT INTO alarm (guest_idx, member_name, phone_num, guest_name, meet_gubun, meet_date, meet_memo, meet_min)"
				+ " VALUES (?, ?, '0233334444', '김예약', '통화예약', ?, ?, ?)", guest_idx, TestServer.ADMIN, date, memo, lead);
		// meet_idx is set to the alarm's own key, which is known only after the insert.
		db.update("UPDATE alarm SET meet_idx = alarm_idx WHERE alarm_idx = ?", idx);
		return idx;
	}

	@Test
	void job34_alarmPopup() throws Exception {
		long guest_idx = guest("01000000005");
		// The alarm due in 5 minutes with a 10-minute lead is already inside its alert window; the
		// one due in 30 minutes is not.
		long due = alarm(guest_idx, later(5), 10, "곧 전화"), later = alarm(guest_idx, later(30), 10, "나중 전화");
		app.checkAlarmData();
		Shell popup = shell("예약확인", 5000);
		assertNotNull(popup);
		// Exactly one 예약확인 popup is visible, so the later alarm did not raise a second one.
		assertEquals(1L, (long) ui(() -> java.util.Arrays.stream(display().getShells()).filter(s -> s.isVisible() && "예약확인".equals(s.getText())).count()));
		async(() -> click(button(popup, "확인(S)")));
		assertTrue(waitFor(() -> "Y".equals(db.one("SELECT check_yn FROM alarm WHERE alarm_idx = ?", due)), 5000));
		// The alarm not yet due stays unacknowledged.
		assertEquals("N", db.one("SELECT check_yn FROM alarm WHERE alarm_idx = ?", later));
	}

	@Test
	void rule_alarmReArmedByNewTime() throws Exception {
		long guest_idx = guest("01000000006");
		long idx = alarm(guest_idx, TOMORROW + " 10:00:00", 10, "재알림");
		// Marked as already acknowledged, so the test can see whether an edit arms it again.
		db.update("UPDATE alarm SET check_yn = 'Y' WHERE alarm_idx = ?", idx);
		OfficeDialog office = office(guest_idx);
		tab(field(office, "list_tab"), 2);
		assertTrue(waitFor(() -> rows(office, "alarm_viewer") == 1, 5000));
		pick(office, "alarm_viewer", 0);
		// Found once and reused for both saves below.
		Button save = ui(() -> button(((Text) field(office, "txt_alarm_list_name")).getParent(), "수정"));
		// a new text keeps the acknowledgement, a new time arms the alert again
		ui(() -> {
			((Text) field(office, "txt_alarm_list_memo")).setText("재알림 (내용 변경)");
			click(save);
		});
		assertTrue(waitFor(() -> "재알림 (내용 변경)".equals(db.one("SELECT meet_memo FROM alarm WHERE alarm_idx = ?", idx)), 5000));
		// Changing only the text keeps check_yn at Y.
		assertEquals("Y", db.one("SELECT check_yn FROM alarm WHERE alarm_idx = ?", idx));
		ui(() -> {
			((CCombo) field(office, "hour_list_combo")).setText("11:00");
			click(save);
		});
		// A new hour resets check_yn to N, so the alert will fire again.
		assertTrue(waitFor(() -> "N".equals(db.one("SELECT check_yn FROM alarm WHERE alarm_idx = ?", idx)), 5000));
		assertEquals(TOMORROW + " 11:00:00", db.one("SELECT meet_date FROM alarm WHERE alarm_idx = ?", idx));
		close(office);
	}

	@Test
	void job35_smsToCustomer() throws Exception {
		long guest_idx = guest("01000000007"), before = cash();
		OfficeDialog office = office(guest_idx);
		ui(() -> {
			Composite phones = field(office, "phone_comp");
			// 휴대전화 picks the customer's mobile number as the recipient.
			click(button(phones, "휴대전화"));
			((Text) field(office, "txt_sms_contents")).setText("주문하신 상품이 발송되었습니다.");
			click(button(((Text) field(office, "txt_sms_contents")).getParent(), "문자전송"));
		});
		assertTrue(waitFor(() -> db.number("SELECT COUNT(*) FROM memo WHERE guest_idx = ? AND memo_type = '문자'", guest_idx) == 1, 5000));
		// A short message to one number: status S, used_cd 00, sent from the administrator's SMS
		// number and charged 20.
		assertArrayEquals(new String[] { "S", "00", "01000000007", "0211112222", "20" },
				db.row("SELECT status, used_cd, recv_number, send_number, cost FROM sms_send ORDER BY sms_idx DESC LIMIT 1"));
		assertEquals(before - 20, cash());
		// The window's balance label must show the reduced balance in the program's won format.
		assertTrue(waitFor(() -> ((Text) field(office, "txt_sms_cash")).getText().equals(kr.ralnerex.util.StrUtil.getWonDot(before - 20)), 5000));
		close(office);
	}

	/** the 문자 window of the Tools menu, numbers and text typed, 보내기 pressed; sender: a second number chosen in its combo */
	static Shell smsDialog(String numbers, String msg, String... sender) throws Exception {
		async(() -> ((org.eclipse.jface.action.IAction) field(crm, "sms_action")).run());
		Shell shell = shell("문자보내기", 5000);
		SmsDialog sms = ui(() -> owner(button(shell, "보내기(S)")));
		// Each extra sender number is added to the combo and selected, so the last one given is
		// used.
		for (String one : sender)
			ui(() -> { // the list of the members' SMS numbers, as member_list.jsp gives it with a second member's number
				CCombo combo = field(sms, "combo_send_number");
				combo.add(one);
				combo.select(combo.getItemCount() - 1);
			});
		text(sms, "txt_sms_recv", numbers);
		text(sms, "txt_sms_contents", msg);
		async(() -> click(button(shell, "보내기(S)")));
		return shell;
	}

	@Test
	void job36_smsToNumbers() throws Exception {
		long before = cash();
		String lms = "안녕하세요. 이번 달 정기 점검 일정은 다음 주 화요일 오전 열 시부터 오후 두 시까지입니다. 참고 바랍니다.";
		Shell shell = smsDialog("010-7777-0001, 010-7777-0002", lms, "0277778888");
		// The memo keeps the recipient numbers exactly as typed, including the dashes and the
		// space.
		assertTrue(waitFor(() -> db.number("SELECT COUNT(*) FROM memo WHERE sms_number = ?", "010-7777-0001, 010-7777-0002") == 1, 5000));
		// over 80 bytes: sent as LMS with the first 20 characters as its title, to both numbers
		assertArrayEquals(new String[] { "10", lms.substring(0, 20), "01077770001,01077770002", "0277778888", "100" },
				db.row("SELECT used_cd, msg_title, recv_number, send_number, cost FROM sms_send ORDER BY sms_idx DESC LIMIT 1"));
		assertEquals(before - 100, cash());
		ui(() -> shell.close());
	}

	@Test
	void rule_balanceRefusal() throws Exception {
		long before = cash(), sent = db.number("SELECT COUNT(*) FROM sms_send");
		// A balance of 30 with two short messages at 20 each needs 40, so sending must be refused.
		db.update("UPDATE sms_account SET sms_cash = 30 WHERE sms_id = 'sms1'");
		try {
			Shell shell = smsDialog("01088880001,01088880002", "잔액 확인");
			assertEquals("잔액이 부족합니다. (잔액 30원, 필요 40원)", dialog("OK", 5000));
			assertEquals(30, cash());
			// No sms_send row was added and nothing was charged; the finally block restores the
			// earlier balance.
			assertEquals(sent, db.number("SELECT COUNT(*) FROM sms_send"));
			ui(() -> shell.close());
		} finally {
			db.update("UPDATE sms_account SET sms_cash = ? WHERE sms_id = 'sms1'", before);
		}
	}

	@Test
	void job45_memoDataManagement() throws Exception {
		long guest_idx = guest("01000000008");
		String name = db.one("SELECT guest_name FROM guest WHERE guest_idx = ?", guest_idx);
		for (String type : new String[] { "일반", "처리", "문자" })
			db.insert("INSERT INTO memo (guest_idx, member_name, reg_date, memo_desc, memo_type) VALUES (?, ?, datetime('now', 'localtime'), ?, ?)",
					guest_idx, TestServer.ADMIN, type + " 내용", type);
		async(() -> ((org.eclipse.jface.action.IAction) field(crm, "memo_mgr_action")).run());
		Shell shell = shell("[자료관리]", 5000);
		ManagerMemoDialog mgr = ui(() -> owner(button(shell, "조건검색")));
		ui(() -> {
			((Text) field(mgr, "search_name")).setText(name);
			Composite types = field(mgr, "type_grp");
			// Limiting the search to 일반 and 처리 leaves the 문자 memo out, so two of the three rows
			// show.
			click(button(types, "일반"));
			click(button(types, "처리"));
			click(button(shell, "조건검색"));
		});
		assertTrue(waitFor(() -> rows(mgr, "all_viewer") == 2, 5000));
		// the spreadsheet of the customers found (what 엑셀다운로드 writes once a file is chosen)
		java.io.File csv = java.io.File.createTempFile("memo", ".csv");
		// downloadXls is private and is called by reflection with a path, skipping the file
		// chooser.
		java.lang.reflect.Method down = ManagerMemoDialog.class.getDeclaredMethod("downloadXls", String.class);
		down.setAccessible(true);
		ui(() -> down.invoke(mgr, csv.getPath()));
		// The export is read back in MS949, the encoding it is checked in, and must start with the
		// header row.
		String text = new String(java.nio.file.Files.readAllBytes(csv.toPath()), java.nio.charset.Charset.forName("MS949"));
		assertTrue(text.startsWith("\"분류1\",\"분류2\"") && text.contains("\"" + name + "\""), text);
		// The 자료삭제 action deletes the memos listed, so only the 문자 memo remains.
		ui(() -> ((CCombo) field(mgr, "combo_action")).setText("자료삭제"));
		async(() -> click(button(shell, "실 행")));
		assertEquals("삭제하시겠습니까?", dialog("OK", 5000));
		assertTrue(waitFor(() -> db.number("SELECT COUNT(*) FROM memo WHERE guest_idx = ?", guest_idx) == 1, 5000));
		assertEquals("문자", db.one("SELECT memo_type FROM memo WHERE guest_idx = ?", guest_idx));
		ui(() -> shell.close());
	}
}
