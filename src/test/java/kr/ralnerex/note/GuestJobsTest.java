/*
 * Exercises customer, category and campaign work through the main window, its pop-up menus and the
 * dialogs they open, then checks the rows written to TestServer's database. Data is put straight
 * into the database with guest(), cate() and campaign(), and select() reloads the main tree and
 * opens a category so its TableOffice lists those rows. Actions that open modal windows are queued
 * with later() or menu(), and the test then finds the window by title, button or label and drives
 * it through owner() and press(). until() and alert() poll under fixed limits, and closeWindows()
 * runs after each test to close every window but the main one once the untitled notices are gone.
 * The last tests post straight to the server's JSP pages to check its filtering, paging, renaming,
 * state counting and export.
 */
package kr.ralnerex.note;

import static org.junit.jupiter.api.Assertions.*;
import static standin.TestApp.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.TestServer;
import standin.server.Db;

/** Customer, category and campaign jobs (15-17, 20-29, 45) through the program's own windows against the stand-in server. */
class GuestJobsTest {

	/**
	 * Returns the database of TestServer.get() at each call.
	 */
	static Db db() throws Exception {
		return TestServer.get().db;
	}

	static long guest(String name, String cate_01, String cate_02) throws Exception {
		// Inserts one guest with the fixed phone 0212345678 and returns the key db().insert gives,
		// which callers use as guest_idx.
		return db().insert("INSERT INTO guest (guest_name, cate_01, cate_02, phone_num) VALUES (?,?,?,'0212345678')", name, cate_01, cate_02);
	}

	static void cate(String cate_01, String cate_02, String mode) throws Exception {
		// An empty cate_02 makes a depth-1 row named cate_01, otherwise a depth-2 row named
		// cate_02 under cate_01: cate("R3", "R3하위", "") gives depth 2 and name R3하위. Only mode
		// 관리범주 gets TestServer.ADMIN as member_name.
		db().insert("INSERT INTO category (cate_depth, cate_name, cate_01, cate_02, cate_mode, member_name) VALUES (?,?,?,?,?,?)",
				cate_02.isEmpty() ? 1 : 2, cate_02.isEmpty() ? cate_01 : cate_02, cate_01, cate_02, mode, "관리범주".equals(mode) ? TestServer.ADMIN : "");
	}

	static CrmDialog crm() throws Exception {
		// main() comes first so the main window exists before crm_dialog is read.
		main();
		return field(app(), "crm_dialog");
	}

	/** the node named name in a viewer's tree of categories (the main window's, or a dialog's) */
	static CategoryInfo node(CategoryInfo root, String name) {
		// Depth-first: each child's own name is checked before its descendants, so the first match
		// in that order wins; the root itself is never compared, and null means no match.
		for (CategoryInfo one : root.getChild()) {
			CategoryInfo found = one.getCate_name().equals(name) ? one : node(one, name);
			if (found != null) return found;
		}
		return null;
	}

	/** reloads the main tree and selects the node named name, which lists its guests */
	static TableOffice select(String name) throws Exception {
		CrmDialog crm = crm();
		// The tree is reloaded so categories inserted straight into the database appear.
		ui(() -> crm.refreshData("tree"));
		assertTrue(waitFor(() -> node(field(crm, "root_info"), name) != null && ((StructuredViewer) field(crm, "tree_viewer")).getInput() != null, 10000));
		Thread.sleep(300);
		TableOffice table = field(crm, "table_guest");
		// search_blan must be false before selecting, and again after it, together with the
		// current category's name, so the returned table lists that category.
		assertTrue(waitFor(() -> !(boolean) field(table, "search_blan"), 10000));
		// The second argument, true, reveals the node in the tree.
		ui(() -> ((StructuredViewer) field(crm, "tree_viewer")).setSelection(new StructuredSelection(node(field(crm, "root_info"), name)), true));
		assertTrue(waitFor(() -> !(boolean) field(table, "search_blan") && crm.getCurrentCategory().getCate_name().equals(name), 10000));
		return table;
	}

	static String total(TableOffice table) throws Exception {
		return ui(() -> ((Label) field(table, "label_total_count")).getText().trim());
	}

	/** selects the listed guests of these names */
	static void rows(TableOffice table, String... names) throws Exception {
		ui(() -> {
			List<Object> list = new ArrayList<Object>();
			// Rows are matched by guest name against the loaded page only; names not found there
			// are skipped without error.
			for (Object one : (List<?>) field(table, "arr_list"))
				if (List.of(names).contains(((OfficeInfo) one).getGuest_name())) list.add(one);
			((StructuredViewer) field(table, "all_viewer")).setSelection(new StructuredSelection(list));
		});
	}

	/** presses a pop-up menu item (menu = the owner's Menu field); queued, as it may open a modal window */
	static void menu(Object owner, String menu, String item) {
		// The item fires from a queued runnable, so this returns while any modal window it opens
		// is still up.
		later(() -> fire(owner, menu, item));
	}

	/** selects what pick gives (on the UI thread) in the owner's viewer and presses the pop-up item in the same step: a reload in between drops the selection */
	static void menu(Object owner, String viewer, java.util.function.Supplier<Object> pick, String menu, String item) {
		later(() -> {
			((StructuredViewer) field(owner, viewer)).setSelection(new StructuredSelection(pick.get()));
			fire(owner, menu, item);
		});
	}

	/** presses the item of the owner's pop-up menu (on the UI thread) */
	static void fire(Object owner, String menu, String item) {
		// Every item whose text matches fires; no match fires nothing and raises no error.
		for (MenuItem one : ((Menu) field(owner, menu)).getItems())
			if (one.getText().equals(item)) one.notifyListeners(SWT.Selection, new Event());
	}

	/** queues on the UI thread (for actions that open a modal window); a failure is printed, the program's loop goes on */
	static void later(Runnable run) {
		async(() -> {
			// Only RuntimeException is caught; an AssertionError or other Error still escapes the
			// runnable.
			try {
				run.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		});
	}

	/** the dialog object behind a window: the owner of its button's listener */
	static Object owner(Shell shell, String button) throws Exception {
		// Takes the button's first Selection listener, unwraps the TypedListener to its event
		// listener and reads its this$0 field, the instance that encloses the listener's class.
		return ui(() -> field(((TypedListener) button(shell, button).getListeners(SWT.Selection)[0]).getEventListener(), "this$0"));
	}

	static void press(Shell shell, String button) throws Exception {
		// The button is found on the UI thread and the click is queued, so press returns while a
		// modal window it opens is up.
		Button found = ui(() -> button(shell, button));
		assertNotNull(found, button);
		later(() -> click(found));
	}

	/** waits for the program's alert window showing text and closes it; a notice (AlertDialog) is left to close itself: its own close fails on a shell closed first */
	static boolean alert(String text) throws Exception {
		Shell shell = null;
		long end = System.currentTimeMillis() + 10000;
		// Checks every 100 ms for up to 10 s, over all shells, for a Label containing text; the
		// first such shell wins.
		while (shell == null && System.currentTimeMillis() < end) {
			shell = ui(() -> {
				for (Shell one : display().getShells())
					if (!one.isDisposed() && !widgets(one, Label.class, l -> l.getText().contains(text)).isEmpty()) return one;
				return null;
			});
			if (shell == null) Thread.sleep(100);
		}
		Shell found = shell;
		// Only a shell whose data is a JFace Dialog is closed here; any other must dispose itself
		// within the 5000 ms wait.
		if (found != null && ui(() -> found.getData() instanceof org.eclipse.jface.dialogs.Dialog)) ui(() -> found.close());
		return found != null && waitFor(found::isDisposed, 5000);
	}

	/** lets the program's short notices (untitled) close by themselves, so the next test's windows are the active ones */
	static void notices() throws Exception {
		// The result is ignored: after 3000 ms the test goes on even if an untitled visible shell
		// remains.
		waitFor(() -> java.util.Arrays.stream(display().getShells()).noneMatch(one -> one.isVisible() && one.getText().isEmpty()), 3000);
	}

	/** selects the node named name in a dialog's own category tree */
	static void pick(Object dialog, String name) throws Exception {
		// Retried through until() because the dialog's tree fills after the window opens.
		assertTrue(until(() -> ui(() -> node(field(dialog, "root_info"), name) != null)));
		ui(() -> ((StructuredViewer) field(dialog, "tree_viewer")).setSelection(new StructuredSelection(node(field(dialog, "root_info"), name)), true));
	}

	static void type(Object owner, String text_field, String text) throws Exception {
		ui(() -> ((Text) field(owner, text_field)).setText(text));
	}

	/** the campaign states of code camp_status; the code lists still empty get values and the program reloads them */
	static String[] states() throws Exception {
		// Each UPDATE changes a code only while its value is empty, so values set by other tests
		// stay; getCodeList then reloads the codes into the program.
		db().update("UPDATE code SET code_value='미처리,진행중,완료' WHERE code_name='camp_status' AND code_value=''");
		db().update("UPDATE code SET code_value='일반,문의' WHERE code_name='memo_gubun' AND code_value=''");
		db().update("UPDATE code SET code_value='접수,완료' WHERE code_name='memo_exe' AND code_value=''");
		app().getCodeList();
		// With the value filled here this gives 미처리, 진행중 and 완료, states[0] being 미처리; a value set
		// earlier comes back as it is.
		return db().one("SELECT code_value FROM code WHERE code_name='camp_status'").split(",");
	}

	/** a campaign with these guests (new in category cate_01) as undistributed members */
	static void campaign(String name, String cate_01, String... guests) throws Exception {
		cate(name, "", "캠페인");
		// Each guest is created in cate_01 and linked with no member and no camp_status, the state
		// the distribute and count tests start from.
		for (String one : guests)
			db().insert("INSERT INTO camp_guest (guest_idx, camp_name, reg_date) VALUES (?,?,'2024-05-01')", guest(one, cate_01, ""), name);
	}

	/** waits for a window holding a button with this text */
	static Shell window(String button) throws Exception {
		Shell[] found = new Shell[1];
		assertTrue(until(() -> ui(() -> {
			// The last visible shell holding the button wins, and found[0] keeps a match from an
			// earlier try.
			for (Shell one : display().getShells())
				if (one.isVisible() && button(one, button) != null) found[0] = one;
			return found[0] != null;
		})));
		return found[0];
	}

	/** a POST as the program's request code makes it: raw values in the platform charset given */
	static String post(String path, String body, String charset) throws Exception {
		TestServer.get();
		// Unlike CoreJobsTest.post, the path is under /CRM/ and the body is encoded in the given
		// charset, so raw non-ASCII values reach the server in that charset.
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1/CRM/" + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.getBytes(charset));
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	static long count(String sql, Object... values) throws Exception {
		return db().number(sql, values);
	}

	/** true once cond holds (it may reach the UI or the server), false after 10 s */
	static boolean until(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		// Sleeps 100 ms between tries and gives up after 10 s; a RuntimeException from cond counts
		// as not yet, while a checked exception ends the wait.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
			try {
				if (cond.call()) return true;
			} catch (RuntimeException e) {
				// not yet
			}
		return false;
	}

	/** closes the windows a test left open (not the main window) */
	@AfterEach
	void closeWindows() throws Exception {
		// main() is read first, so the main shell is left open.
		Shell main = main();
		// Untitled notices are waited out rather than closed.
		notices();
		ui(() -> {
			for (Shell one : display().getShells())
				if (one != main && !one.isDisposed() && one.isVisible()) one.close();
		});
	}

	@Test
	void job15_browsePagesAndSearchesACategory() throws Exception {
		cate("J15", "", "");
		// 21 guests, with 특별상회 at index 7, fill one page of 20 and one of 1.
		for (int zz = 0; zz < 21; zz++)
			guest(zz == 7 ? "특별상회" : "j15-" + zz, "J15", "");
		TableOffice table = select("J15");
		assertEquals("총 21 건", total(table));
		ui(() -> {
			org.eclipse.swt.custom.CCombo page = field(table, "page_combo");
			// Index 0 is page 1; the Selection event is sent by hand because CCombo.select sends
			// none.
			page.select(0);
			page.notifyListeners(SWT.Selection, new Event());
		});
		assertEquals(20, ui(() -> ((List<?>) field(table, "arr_list")).size()));
		// 다음 moves to page 2, which holds the 21st guest.
		ui(() -> click(field(table, "next_btn")));
		assertEquals(1, ui(() -> ((List<?>) field(table, "arr_list")).size()));
		// Only 특별상회 contains 특별, so the total falls to 1.
		ui(() -> ((Text) field(table, "search_name")).setText("특별"));
		ui(() -> click(field(table, "btn_refresh")));
		assertTrue(until(() -> total(table).equals("총 1 건")));
	}

	/** job 15 in 간편모드: the 고객관리 tab shows 20 a page, 다음 is open to the next one, a new search starts on page 1 */
	@Test
	void job15_simpleWindowPagesACategory() throws Exception {
		cate("J15S", "", "");
		for (int zz = 0; zz < 21; zz++)
			guest("간편15-" + zz, "J15S", "");
		// The test runs in 간편모드, and finally returns to 일반모드 even when an assertion fails.
		SimpleDialog simple = CoreJobsTest.simpleMode();
		try {
			Object office = field(simple, "office_tab");
			List<?> list = field(office, "arr_list");
			Button next = field(office, "next_btn");
			// The 검색 button is searched for two levels above 다음 in the widget tree.
			Button search = ui(() -> widgets(next.getParent().getParent(), Button.class, b -> b.getText().equals("검색")).get(0));
			// Tab index 2 of main_tab is shown before office_tab's widgets are used.
			MemoJobsTest.tab(field(simple, "main_tab"), 2);
			org.eclipse.swt.custom.CCombo combo = field(office, "combo_cate01");
			// The category combo fills after the tab shows, so the test waits for J15S to appear
			// in it.
			assertTrue(until(() -> ui(() -> combo.indexOf("J15S") >= 0)));
			ui(() -> {
				combo.select(combo.indexOf("J15S"));
				combo.notifyListeners(SWT.Selection, new Event());
				click(search);
			});
			// A full first page of 20 must enable 다음.
			assertTrue(until(() -> ui(() -> list.size() == 20 && next.getEnabled())));
			ui(() -> click(next));
			assertTrue(until(() -> ui(() -> list.size() == 1)));
			// A new search starts again on page 1, so the list is back to 20.
			ui(() -> click(search));
			assertTrue(until(() -> ui(() -> list.size() == 20)));
		} finally {
			CoreJobsTest.normalMode();
		}
	}

	@Test
	void job16_newCustomerIsSaved() throws Exception {
		CrmDialog crm = crm();
		// add_action opens a modal window, so it runs from later().
		later(() -> ((org.eclipse.jface.action.IAction) field(crm, "add_action")).run());
		Shell shell = shell("고객관리", 10000);
		Object office = owner(shell, "정보수정");
		ui(() -> ((Text) field(office, "txt_guest_name")).setText("신규고객16"));
		// 정보수정 saves the record, and the 저장하였습니다. alert confirms it.
		press(shell, "정보수정");
		assertTrue(alert("저장하였습니다."));
		assertEquals(1, count("SELECT count(*) FROM guest WHERE guest_name='신규고객16'"));
		ui(() -> shell.close());
	}

	@Test
	void job20_movesCustomersToAnotherCategory() throws Exception {
		cate("J20", "", "");
		cate("J20B", "", "");
		guest("이동20", "J20", "");
		TableOffice table = select("J20");
		rows(table, "이동20");
		menu(table, "item_admin_menu", "분류변경");
		Shell shell = shell("분류변경", 10000);
		Object dialog = owner(shell, "확인(S)");
		// The target J20B is chosen in the dialog's own tree before 확인(S).
		ui(() -> ((StructuredViewer) field(dialog, "tree_viewer")).setSelection(new StructuredSelection(node(field(dialog, "root_info"), "J20B")), true));
		press(shell, "확인(S)");
		assertTrue(until(() -> count("SELECT count(*) FROM guest WHERE guest_name='이동20' AND cate_01='J20B'") == 1));
	}

	@Test
	void job21_deletesSelectedCustomers() throws Exception {
		cate("J21", "", "");
		guest("삭제21", "J21", "");
		guest("남김21", "J21", "");
		TableOffice table = select("J21");
		rows(table, "삭제21");
		// The item's text holds a space, as the menu shows it.
		menu(table, "item_admin_menu", "삭 제");
		// dialog("OK") answers the confirmation and returns its text.
		assertEquals("삭제하시겠습니까?", dialog("OK", 10000));
		// The list reloads to the one guest left.
		assertTrue(until(() -> total(table).equals("총 1 건")));
		assertEquals(0, count("SELECT count(*) FROM guest WHERE guest_name='삭제21'"));
	}
	@Test
	void job17_editsAndSavesACustomerRecord() throws Exception {
		cate("J17", "", "");
		guest("보기17", "J17", "");
		TableOffice table = select("J17");
		rows(table, "보기17");
		menu(table, "item_admin_menu", "수 정");
		Shell shell = shell("고객관리", 10000);
		Object office = owner(shell, "정보수정");
		CoreJobsTest.noSocket(shell); // its category and campaign combos seen and used
		Text note = field(office, "txt_note"); // conf/gtk.css: 비고 several lines high at the window's default size
		assertTrue(ui(() -> note.getSize().y >= 3 * note.getLineHeight()));
		assertEquals("보기17", ui(() -> ((Text) field(office, "txt_guest_name")).getText()));
		type(office, "txt_guest_name", "고침17");
		press(shell, "정보수정");
		assertTrue(alert("저장하였습니다."));
		// The edit keeps the category and phone, so only the name has changed.
		assertEquals(1, count("SELECT count(*) FROM guest WHERE guest_name='고침17' AND cate_01='J17' AND phone_num='0212345678'"));
		ui(() -> shell.close());
	}

	@Test
	void job24_addsRenamesAndDeletesCustomerCategories() throws Exception {
		CrmDialog crm = crm();
		select("관리고객");
		menu(crm, "admin_root_normal_menu", "분류 추가");
		Shell shell = shell("분류추가", 10000);
		Object dialog = owner(shell, "확인(S)");
		type(dialog, "txt_cate01", "J24");
		press(shell, "확인(S)");
		assertTrue(alert("저장하였습니다."));
		// A guest is put in J24, so the rename can be seen carried to it and the later delete is
		// refused.
		guest("분류24", "J24", "");
		select("J24");
		menu(crm, "admin_one_no_sub_menu", "분류 이름변경");
		Shell rename = shell("분류이름변경", 10000);
		type(owner(rename, "확인(S)"), "txt_cate", "J24R");
		press(rename, "확인(S)");
		assertTrue(alert("저장하였습니다."));
		assertEquals(1, count("SELECT count(*) FROM guest WHERE guest_name='분류24' AND cate_01='J24R'"));
		select("J24R");
		menu(crm, "admin_one_no_sub_menu", "분류 삭제");
		// The first dialog is the delete confirmation; the second reports the refusal.
		dialog("OK", 10000);
		assertTrue(dialog("OK", 10000).contains("고객이 있는 분류는 삭제할 수 없습니다"));
		// The category row survives the refused delete.
		assertEquals(1, count("SELECT count(*) FROM category WHERE cate_01='J24R'"));
	}

	@Test
	void job25_tagsCustomersWithAPersonalIndex() throws Exception {
		CrmDialog crm = crm();
		menu(crm, "admin_root_index_menu", "범주 추가");
		Shell shell = shell("범주 생성", 10000);
		type(owner(shell, "확인(S)"), "txt_cate01", "J25");
		press(shell, "확인(S)");
		assertTrue(alert("저장하였습니다."));
		cate("J25C", "", "");
		guest("범주25", "J25C", "");
		TableOffice table = select("J25C");
		rows(table, "범주25");
		menu(table, "item_admin_menu", "관리범주 추가");
		Shell add = shell("캠페인 자료 추가", 10000);
		Object dialog = owner(add, "확인(S)");
		ui(() -> {
			// The viewer's control is expected to be a Table; setChecked sends no event, so a
			// Selection with detail CHECK and the item is sent by hand to register the choice.
			org.eclipse.swt.widgets.Table list = ((StructuredViewer) field(dialog, "all_viewer")).getControl() instanceof org.eclipse.swt.widgets.Table t ? t : null;
			for (org.eclipse.swt.widgets.TableItem item : list.getItems())
				if (((CategoryInfo) item.getData()).getCate_name().equals("J25")) {
					item.setChecked(true);
					Event e = new Event();
					e.detail = SWT.CHECK;
					e.item = item;
					list.notifyListeners(SWT.Selection, e);
				}
		});
		press(add, "확인(S)");
		// One guest_index row links the guest to J25, and selecting J25 then lists it.
		assertTrue(until(() -> count("SELECT count(*) FROM guest_index WHERE cate_name='J25'") == 1));
		assertEquals("총 1 건", total(select("J25")));
	}

	@Test
	void job26_createsACampaignAndAddsCustomers() throws Exception {
		CrmDialog crm = crm();
		select("캠페인");
		menu(crm, "admin_root_camp_menu", "캠페인 생성");
		Shell shell = shell("캠페인 생성", 10000);
		type(owner(shell, "확인(S)"), "txt_cate01", "J26");
		press(shell, "확인(S)");
		assertTrue(alert("저장하였습니다."));
		cate("J26C", "", "");
		guest("캠26", "J26C", "");
		TableOffice table = select("J26C");
		rows(table, "캠26");
		menu(table, "item_admin_menu", "캠페인추가");
		Shell add = shell("캠페인 자료 추가", 10000);
		Object dialog = owner(add, "확인(S)");
		pick(dialog, "J26");
		press(add, "확인(S)");
		// end_yn N marks the guest as an open member of J26.
		assertTrue(until(() -> count("SELECT count(*) FROM camp_guest WHERE camp_name='J26' AND end_yn='N'") == 1));
		assertEquals("총 1 건", total(select("J26")));
	}

	/** job 26 through 캠페인등록: the customers of the search go into a new campaign of the name typed, & and + included */
	@Test
	void job26_registersTheSearchedCustomersAsANewCampaign() throws Exception {
		cate("J26R", "", "");
		guest("등록26", "J26R", "");
		// states() fills any empty code lists the campaign window reads.
		states();
		CrmDialog crm = crm();
		later(() -> ((org.eclipse.jface.action.IAction) field(crm, "campaign_action")).run());
		Shell shell = window("조건검색");
		Object dialog = owner(shell, "조건검색");
		pick(dialog, "J26R");
		press(shell, "조건검색");
		// txt_srch_cnt shows the search's hit count, here the one guest in J26R.
		assertTrue(until(() -> ui(() -> ((Text) field(dialog, "txt_srch_cnt")).getText()).equals("1")));
		// The name holds & and +, both special in a form body, and must arrive unchanged.
		type(dialog, "txt_campaign_name", "봄&가을+26");
		press(shell, "등 록");
		assertTrue(until(() -> count("SELECT count(*) FROM camp_guest WHERE camp_name='봄&가을+26' AND end_yn='N'") == 1));
	}

	@Test
	void job27_worksACampaignMemberAndCountsItsStates() throws Exception {
		String[] states = states();
		// Two members, neither with a status yet.
		campaign("J27", "J27C", "캠27", "캠27B");
		TableOffice table = select("J27");
		rows(table, "캠27");
		menu(table, "camp_admin_menu", "수 정");
		// The title counts the members in states[0], 2 here since neither has a status yet.
		Shell shell = shell("캠페인 진행상태 " + states[0] + ": 2", 10000);
		// The button labelled with the last state sets it on the selected member.
		press(shell, states[states.length - 1]);
		assertTrue(until(() -> count("SELECT count(*) FROM camp_guest WHERE camp_name='J27' AND camp_status=?", states[states.length - 1]) == 1));
		ui(() -> shell.close());
		menu(crm(), "admin_one_camp_menu", "진행상황확인");
		Object check = owner(shell("캠페인 진행상태 확인", 10000), "닫기(C)");
		assertTrue(until(() -> ui(() -> ((List<?>) field(check, "arr_list")).size()) == 1));
		// getCamp_status gives counts by state index: one member left in the first state and one
		// in the last.
		int[] counts = ui(() -> ((CheckCampaign) ((List<?>) field(check, "arr_list")).get(0)).getCamp_status());
		assertEquals(1, counts[0]);
		assertEquals(1, counts[states.length - 1]);
	}

	@Test
	void job28_distributesACampaign() throws Exception {
		campaign("J28", "J28C", "분배28A", "분배28B");
		select("J28");
		menu(crm(), "admin_one_camp_menu", "캠페인 일괄분배");
		Shell shell = shell("일괄분배", 10000);
		Object dialog = owner(shell, "확인(S)");
		// total_count is the number of undistributed members, 2 at first.
		assertTrue(until(() -> ui(() -> (int) field(dialog, "total_count")) == 2));
		ui(() -> {
			// The admin's box in member_group and a fixed count of 1 hand one member to the admin.
			click(button(field(dialog, "member_group"), TestServer.ADMIN));
			click(field(dialog, "btn_count"));
			((Text) field(dialog, "txt_count")).setText("1");
		});
		press(shell, "확인(S)");
		assertTrue(until(() -> count("SELECT count(*) FROM camp_guest WHERE camp_name='J28' AND camp_member_name=?", TestServer.ADMIN) == 1));
		// One member is left undistributed.
		assertTrue(until(() -> ui(() -> (int) field(dialog, "total_count")) == 1));
	}

	@Test
	void job29_closesOutACampaign() throws Exception {
		states();
		cate("J29T", "", "");
		campaign("J29", "J29C", "종료29A", "종료29B", "회수29");
		TableOffice table = select("J29");
		rows(table, "회수29");
		menu(table, "camp_admin_menu", "자료회수");
		dialog("OK", 10000);
		// 자료회수 removes 회수29's camp_guest row, leaving 2 of the 3.
		assertTrue(until(() -> count("SELECT count(*) FROM camp_guest WHERE camp_name='J29'") == 2));
		select("J29");
		menu(crm(), "admin_one_camp_menu", "후처리(분류이동)");
		Shell shell = shell("분류변경", 10000);
		Object dialog = owner(shell, "확인(S)");
		ui(() -> {
			// All members and all statuses are chosen, so both remaining guests move to J29T; 회수29
			// is no longer a member and stays where it was.
			click(field(dialog, "btn_all_member"));
			click(field(dialog, "btn_all_status"));
		});
		pick(dialog, "J29T");
		press(shell, "확인(S)");
		assertTrue(until(() -> count("SELECT count(*) FROM guest WHERE cate_01='J29T'") == 2));
		select("J29");
		menu(crm(), "admin_one_camp_menu", "캠페인 종료");
		dialog("OK", 10000);
		// 캠페인 종료 removes the campaign's category row.
		assertTrue(until(() -> count("SELECT count(*) FROM category WHERE cate_01='J29'") == 0));
	}
	@Test
	void job22_uploadsCustomersFromACsvFile() throws Exception {
		cate("J22", "", "");
		java.io.File csv = java.io.File.createTempFile("upload", ".csv");
		csv.deleteOnExit();
		// The header uses the program's show name for guest_name so the upload can map the column.
		String name = app().column_group.getColumn("guest_name").getShow_name();
		// Written in EUC-KR with CRLF lines: one header and two rows.
		java.nio.file.Files.write(csv.toPath(), (name + ",전화번호\r\n일괄22가,02-111-2222\r\n일괄22나,0333334444\r\n").getBytes("EUC-KR"));
		select("J22");
		menu(crm(), "admin_one_no_sub_menu", "고객 일괄등록");
		Shell shell = window("업로드(S)");
		type(owner(shell, "업로드(S)"), "txt_file_name", csv.getPath());
		press(shell, "업로드(S)");
		// The upload opens a second window whose 저장(S) saves the rows.
		press(window("저장(S)"), "저장(S)");
		assertTrue(alert("저장하였습니다."));
		assertEquals(2, count("SELECT count(*) FROM guest WHERE cate_01='J22' AND guest_name LIKE '일괄22%'"));
		// The phone's hyphens are stripped on save.
		assertEquals(1, count("SELECT count(*) FROM guest WHERE guest_name='일괄22가' AND phone_num='021112222'"));
	}

	/** job 22 from an .xlsx whose titles stand in its second row, below a heading: 2열 chosen, every customer below is saved */
	@Test
	void job22_uploadsAnXlsxWithTitlesInTheSecondRow() throws Exception {
		cate("J22X", "", "");
		// crm() first, so the main window is up before app().column_group is read.
		crm();
		java.io.File xlsx = java.io.File.createTempFile("upload", ".xlsx");
		xlsx.deleteOnExit();
		String[][] lines = { { "7월 명단" }, { app().column_group.getColumn("guest_name").getShow_name(), "전화번호" }, { "엑셀22가", "02-111-2222" },
				{ "엑셀22나", "0333334444" } };
		try (org.apache.poi.xssf.usermodel.XSSFWorkbook book = new org.apache.poi.xssf.usermodel.XSSFWorkbook();
				java.io.FileOutputStream out = new java.io.FileOutputStream(xlsx)) {
			org.apache.poi.xssf.usermodel.XSSFSheet sheet = book.createSheet();
			for (int zz = 0; zz < lines.length; zz++) {
				org.apache.poi.xssf.usermodel.XSSFRow row = sheet.createRow(zz);
				for (int col = 0; col < lines[zz].length; col++)
					row.createCell(col).setCellValue(lines[zz][col]);
			}
			book.write(out);
		}
		select("J22X");
		menu(crm(), "admin_one_no_sub_menu", "고객 일괄등록");
		Shell shell = window("업로드(S)");
		Object dialog = owner(shell, "업로드(S)");
		type(dialog, "txt_file_name", xlsx.getPath());
		// title_combo index 1 takes the second row as titles, skipping the heading row above it.
		ui(() -> ((org.eclipse.swt.custom.CCombo) field(dialog, "title_combo")).select(1));
		press(shell, "업로드(S)");
		press(window("저장(S)"), "저장(S)");
		assertTrue(alert("저장하였습니다."));
		assertEquals(2, count("SELECT count(*) FROM guest WHERE cate_01='J22X' AND guest_name LIKE '엑셀22%'"));
		assertEquals(1, count("SELECT count(*) FROM guest WHERE guest_name='엑셀22가' AND phone_num='021112222'"));
	}

	@Test
	void job23_exportsACategoryAsCsv() throws Exception {
		cate("J23", "", "");
		guest("내보내기,23", "J23", "");
		CrmDialog crm = crm();
		select("J23");
		java.io.File file = java.io.File.createTempFile("J23", ".csv");
		file.deleteOnExit();
		ui(() -> {
			// downXlsFromTxt is private, so it is called by reflection with the current category
			// and the target path.
			java.lang.reflect.Method down = CrmDialog.class.getDeclaredMethod("downXlsFromTxt", CategoryInfo.class, String.class);
			down.setAccessible(true);
			return down.invoke(crm, crm.getCurrentCategory(), file.getPath());
		});
		// Read as MS949 and split on CRLF; split drops the trailing empty string, so the header
		// plus one row make 2 lines.
		String[] lines = new String(java.nio.file.Files.readAllBytes(file.toPath()), "MS949").split("\r\n");
		assertTrue(lines[0].startsWith("분류1,분류2,"));
		assertEquals(2, lines.length);
		assertTrue(lines[1].startsWith("J23,,"));
		// The comma in the name is kept by quoting the field.
		assertTrue(lines[1].contains(",\"내보내기,23\","));
	}

	@Test
	void job45_searchesAndMovesCustomersInDataManagement() throws Exception {
		cate("J45", "", "");
		cate("J45T", "", "");
		guest("관리45가", "J45", "");
		guest("관리45나", "J45", "");
		guest("남음45", "J45", "");
		states();
		CrmDialog crm = crm();
		select("J45T");
		// guest_mgr_action opens the modal [자료관리] window, so it is queued.
		later(() -> ((org.eclipse.jface.action.IAction) field(crm, "guest_mgr_action")).run());
		Shell shell = shell("[자료관리]", 10000);
		Object manager = owner(shell, "조건검색");
		CoreJobsTest.noSocket(shell); // its result list seen and used
		pick(manager, "J45");
		type(manager, "search_name", "관리45");
		press(shell, "조건검색");
		// 관리45가 and 관리45나 match 관리45 and 남음45 does not, so the count is 2.
		assertTrue(until(() -> ui(() -> ((Text) field(manager, "txt_srch_cnt")).getText()).equals("2")));
		// combo_action set to 분류이동 makes 실 행 open the move window.
		ui(() -> ((org.eclipse.swt.custom.CCombo) field(manager, "combo_action")).setText("분류이동"));
		press(shell, "실 행");
		Shell move = shell("분류변경", 10000);
		pick(owner(move, "확인(S)"), "J45T");
		press(move, "확인(S)");
		assertTrue(until(() -> count("SELECT count(*) FROM guest WHERE cate_01='J45T' AND guest_name LIKE '관리45%'") == 2));
		// 남음45 is the one guest left in J45.
		assertEquals(1, count("SELECT count(*) FROM guest WHERE cate_01='J45'"));
	}
	@Test
	void job45_dataManagementPagesAndShowsEachCustomersOwnCampaign() throws Exception {
		cate("J45P", "", "");
		states();
		for (int zz = 1; zz <= 12; zz++)
			guest("쪽45-" + zz, "J45P", "");
		// Two guests get campaign rows with different statuses, so each listed row must show its
		// own last status.
		for (String[] one : new String[][] { { "쪽45-1", "완료" }, { "쪽45-2", "진행중" } })
			db().insert("INSERT INTO camp_guest (guest_idx, camp_name, camp_status, camp_date) VALUES ((SELECT guest_idx FROM guest WHERE guest_name=?), 'J45캠', ?, '2024-05-03')",
					one[0], one[1]);
		CrmDialog crm = crm();
		later(() -> ((org.eclipse.jface.action.IAction) field(crm, "guest_mgr_action")).run());
		Shell shell = shell("[자료관리]", 10000);
		Object manager = owner(shell, "조건검색");
		List<OfficeInfo> list = field(manager, "arr_list");
		pick(manager, "J45P");
		press(shell, "조건검색");
		// 12 matches and 10 rows a page in this window.
		assertTrue(until(() -> ui(() -> list.size() == 10 && ((Text) field(manager, "txt_srch_cnt")).getText().equals("12"))));
		press(shell, "다음");
		assertTrue(until(() -> ui(() -> list.size() == 2)));
		// Page 2 holds the two guests inserted first, listed 쪽45-2 then 쪽45-1, each with its own
		// campaign status.
		assertEquals(List.of("쪽45-2 진행중", "쪽45-1 완료"), ui(() -> list.stream().map(one -> one.getGuest_name() + " " + one.getLast_camp_status()).toList()));
		press(shell, "조건검색");
		// A new search goes back to page 1.
		assertTrue(until(() -> ui(() -> list.size() == 10)));
	}

	@Test
	void advancedSearchBlockAndsEveryCondition() throws Exception {
		String[] names = { "검색갑", "검색을", "검색병" };
		String[][] values = { { "충청남도 천안시", "VIP", "2024-03-05", "150" }, { "서울 강남구", "일반", "2024-03-05", "150" },
				{ "충남 아산시", "VIP", "2024-03-05", "50" } };
		// Only 검색갑 may pass every condition: 검색을's address matches neither 충남 nor 제주, and 검색병's
		// info05 of 50 is below 100, so a total of 1 also needs 충남 to match 충청남도.
		for (int zz = 0; zz < 3; zz++) {
			long idx = guest(names[zz], "R1", "");
			db().update("UPDATE guest SET post_addr=?, info03=?, info04=?, info05=? WHERE guest_idx=?", values[zz][0], values[zz][1], values[zz][2],
					values[zz][3], idx);
			// Each guest also gets a 처리 memo and a 완료 campaign row inside the ranges posted, so
			// those conditions do not decide the result.
			db().insert("INSERT INTO memo (guest_idx, reg_date, memo_type) VALUES (?, '2024-05-02 10:00:00', '처리')", idx);
			db().insert("INSERT INTO camp_guest (guest_idx, camp_name, camp_status, camp_date) VALUES (?, 'R1캠', '완료', '2024-05-03')", idx);
		}
		// Repeated keys such as home_addr and info05_type are sent raw in MS949.
		String reply = post("guest_list_mgr.jsp", "cate_01=R1&cate_02=&cur_page=1&per_page=20&total_count=0&admin_level=관리자&member_name="
				+ TestServer.ADMIN + "&search_name=검색&home_addr=충남&home_addr=제주&birth_day_begin=&birth_day_end=&last_day_begin=&last_day_end="
				+ "&info04_type=day&info04_begin=2024-03-01&info05_type=number&info05_begin=100&info05_type=number&info03_type=check&info03=,VIP,골드"
				+ "&memo_begin=2024-05-01&memo_end=2024-05-31&memo_type=,처리&camp_mode=old&camp_begin=2024-05-01&camp_end=&camp_stauts=,완료"
				+ "&order_goods=&sale_name=&corp_name=&price_begin=&price_end=&order_begin=&order_end=", "MS949");
		assertTrue(reply.contains("<total_count>1</total_count>"));
		assertTrue(reply.contains("<guest_name>검색갑</guest_name>"));
	}

	@Test
	void aCounsellorPagesThroughSharedAndOwnGuestsOnly() throws Exception {
		// One shared guest with an empty member_name, two of 상담R2 and one of 다른R2.
		for (String[] one : new String[][] { { "공유R2a", "" }, { "내것R2b", "상담R2" }, { "남의R2c", "다른R2" }, { "내것R2d", "상담R2" } })
			db().update("UPDATE guest SET member_name=? WHERE guest_idx=?", one[1], guest(one[0], "R2", ""));
		// admin_level and member_name are percent-encoded UTF-8; 2 per page, page 2.
		String query = "cate_01=R2&cate_02=&depth=1&admin_level=%EC%83%81%EB%8B%B4%EC%9B%90&member_name=%EC%83%81%EB%8B%B4R2&cate_mode=&per_page=2&cur_page=2";
		String page = post("guest_list.jsp", query + "&member_auth=YNNYNNYNNYNNYNN", "UTF-8");
		// With this member_auth the total is 3, the shared guest and 상담R2's two, and page 2 holds
		// the third of them, 공유R2a.
		assertTrue(page.contains("<total_count>3</total_count>"));
		assertEquals(1, page.split("<guest_idx>").length - 1);
		assertTrue(page.contains("공유R2a"));
		// With every flag N the counsellor sees none.
		assertTrue(post("guest_list.jsp", query + "&member_auth=NNNNNNNNNNNNNNN", "UTF-8").contains("<total_count>0</total_count>"));
	}

	@Test
	void renamingACategoryCarriesItsSubCategoriesAndGuests() throws Exception {
		cate("R3", "", "");
		cate("R3", "R3하위", "");
		long idx = guest("분류R3", "R3", "R3하위");
		// Adding R3 again as a depth-1 category is refused.
		assertFalse(post("category_add.jsp", "item01=&item02=&cate_depth=0&req_mode=add&cate01=R3&cate_mode=&member_name=", "UTF-8").contains("OK"));
		assertTrue(post("category_rename.jsp", "item01=R3&item02=&cate_depth=1&req_mode=rename&item_name=R3&rename=R3new", "UTF-8").contains("OK"));
		// cate_01 follows the rename, while the guest keeps its sub-category.
		assertEquals("R3new|R3하위", db().one("SELECT cate_01 || '|' || cate_02 FROM guest WHERE guest_idx=?", idx));
		// Both the depth-1 and the depth-2 rows moved to R3new.
		assertEquals(2, count("SELECT count(*) FROM category WHERE cate_01='R3new'"));
		// The guest is removed first so the category can be deleted.
		db().update("DELETE FROM guest WHERE guest_idx=?", idx);
		assertTrue(post("category_delete.jsp", "req_mode=delete&item01=R3new&item02=&item_name=R3new", "UTF-8").contains("OK"));
		// Deleting the top category removes its sub-category as well.
		assertEquals(0, count("SELECT count(*) FROM category WHERE cate_01='R3new'"));
	}

	@Test
	void campaignStateCountsTakeTheEmptyStateAsUnprocessed() throws Exception {
		String[] states = states();
		campaign("R4", "R4C", "상태R4a", "상태R4b", "상태R4c", "상태R4d");
		// R4a keeps an empty status, R4b gets states[0], R4c gets 완료 and R4d is closed with end_yn
		// Y.
		db().update("UPDATE camp_guest SET camp_status=? WHERE guest_idx=(SELECT guest_idx FROM guest WHERE guest_name='상태R4b')", states[0]);
		db().update("UPDATE camp_guest SET camp_status='완료' WHERE guest_idx=(SELECT guest_idx FROM guest WHERE guest_name='상태R4c')");
		db().update("UPDATE camp_guest SET end_yn='Y' WHERE guest_idx=(SELECT guest_idx FROM guest WHERE guest_name='상태R4d')");
		String list = post("guest_list.jsp", "cate_01=R4&depth=1&admin_level=x&member_name=x&cate_mode=캠페인&cate_member=&status_gubun=" + states[0]
				+ "&cur_page=1&per_page=20", "UTF-8");
		// The status list counts the empty state as 2 (R4a and R4b) and 완료 as 1, so R4d's closed
		// row is left out.
		assertTrue(list.contains("<camp_status_list><one_data><value>2</value><name></name></one_data><one_data><value>1</value><name>완료</name>"));
		// Filtering on states[0] returns both R4a and R4b, so an empty state counts as states[0].
		assertTrue(list.contains("<total_count>2</total_count>"));
		String check = post("check_campaign.jsp", "cate_name=R4", "UTF-8");
		// check_campaign reports that same merged count under states[0]; the reply is the failure
		// message.
		assertTrue(check.contains("<" + states[0] + ">2</" + states[0] + ">"), check);
		assertTrue(check.contains("<완료>1</완료>"));
	}

	@Test
	void exportColumnsOutsideTheKnownListStayEmpty() throws Exception {
		guest("colR5", "R5", "");
		// The column list carries a subquery outside the known columns; that field comes out empty
		// while the known columns export.
		String csv = post("xls_cate_down.jsp", "cate_01=R5&cate_02=&column=A.guest_name,(SELECT member_pwd FROM member),phone_num&title=a,b,c", "UTF-8");
		assertEquals("a,b,c\r\ncolR5,,0212345678\r\n", csv);
	}
}
