/*
 * Drives the order, return and goods windows of the running program as a user would, and checks
 * each result in the database through db(). Orders and order changes are posted straight to the
 * server's JSP pages over HTTP. tab() then opens a page of the main window's sub_tab folder,
 * rows() waits for its table to list given order numbers, and buttons, pop-up menus and the native
 * file dialog are pressed by hand. Widget work runs on the display thread through ui or async,
 * while waitFor and until poll for results. Most helpers read private fields by name with field,
 * so they depend on those field names.
 */
package kr.ralnerex.note;

import static kr.ralnerex.note.GuestJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;
import static standin.TestApp.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import standin.TestServer;

/** Order and goods jobs (37-41, 45) through the program's own windows against the stand-in server, then the rules they rest on. */
class OrderJobsTest {

	/**
	 * Date columns the server stamps on the day of the run (pay_date, back_end_date) are compared
	 * with this yyyy-MM-dd text.
	 */
	static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

	/** an order as OfficeDialog sends it (order_add.jsp), one line per name/count/price triple; returns its order_no */
	static long order(long guest_idx, Object... lines) throws Exception {
		// Only the member name and goods names are URL-encoded; guest_idx, counts and prices are
		// appended as they are.
		String param = "guest_idx=" + guest_idx + "&member_name=" + URLEncoder.encode(TestServer.ADMIN, "UTF-8");
		// lines is read as flat triples: order(g, "A", 2, 1000, "B", 1, 500) posts two goods
		// lines, count 2 at 1000 and count 1 at 500. A length that is not a multiple of three
		// throws ArrayIndexOutOfBoundsException on the last partial triple.
		for (int zz = 0; zz < lines.length; zz += 3)
			param += "&goods_idx=0&goods_name=" + URLEncoder.encode((String) lines[zz], "UTF-8") + "&count=" + lines[zz + 1] + "&price=" + lines[zz + 2];
		// The server answers in XML, and the order_no element is parsed as a long for the caller.
		return Long.parseLong(StrUtil.getXmlData(HttpUtil.getHttpRequest("http://" + DEFINE.LOGIN_URL + "/CRM/order_add.jsp", param), "order_no"));
	}

	/** an order change as the order tabs send it (order_update.jsp) */
	static void change(long order_no, String mode, String param) {
		// req_mode names the part of the order that changes (order_status, delivery or
		// delivery_status in these tests), and param carries its already-encoded fields. The
		// answer is not read, so a refused change only shows in later assertions.
		HttpUtil.getHttpRequest("http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp", "order_no=" + order_no + "&req_mode=" + mode + "&" + param);
	}

	static String column(long order_no, String name) throws Exception {
		// name is pasted into the SQL as written, so callers can pass a || ' ' || b expression and
		// compare several columns as one string.
		return db().one("SELECT " + name + " FROM orders WHERE order_no=?", order_no);
	}

	/** opens tab 4 (orders) or 5 (returns) of the main window searched by customer name; returns the tab object */
	static Object tab(int index, String guest_name, int basis) throws Exception {
		CrmDialog crm = crm();
		// Any index other than 4 reads back_tab, so callers pass only 4 or 5.
		Object tab = field(crm, index == 4 ? "order_tab" : "back_tab");
		ui(() -> {
			((Text) field(tab, "txt_search_guest_name")).setText(guest_name);
			// Only the returns tab has order_base_combo; basis picks its entry and is ignored for
			// tab 4.
			if (index == 5) ((CCombo) field(tab, "order_base_combo")).select(basis);
			CTabFolder folder = field(crm, "sub_tab");
			// SWT's setSelection raises no event, so Selection is sent by hand to make the page
			// run its search as a click on the tab would.
			folder.setSelection(index);
			folder.notifyListeners(SWT.Selection, new Event());
		});
		return tab;
	}

	/** waits until the tab lists exactly these orders (by order_no, in order) and returns its rows */
	static List<OrderOffice> rows(Object tab, long... order_nos) throws Exception {
		// Both the table's row count and arr_list's order_no sequence must match, waiting up to 10
		// s. A list with one row per goods line repeats an order: rows(tab, no, no) for one order
		// of two lines.
		assertTrue(waitFor(() -> ((TableViewer) field(tab, "all_viewer")).getTable().getItemCount() == order_nos.length
				&& Arrays.equals(((List<OrderOffice>) field(tab, "arr_list")).stream().mapToLong(one -> one.getOrder_info().getOrder_no()).toArray(), order_nos), 10000));
		// arr_list is read again on the display thread once the wait has passed.
		return ui(() -> field(tab, "arr_list"));
	}

	/** selects a listed order as a click on its row does (the detail panel loads its lines and history) */
	static void pick(Object tab, Object row) throws Exception {
		ui(() -> {
			TableViewer viewer = field(tab, "all_viewer");
			viewer.setSelection(new StructuredSelection(row));
			// Selecting through the viewer does not emit the table's own SWT.Selection event, so
			// it is sent for the listeners hooked on the table.
			viewer.getTable().notifyListeners(SWT.Selection, new Event());
		});
	}

	/** runs action and returns the new window it opened, the one holding this button (another opened meanwhile is passed over) */
	static Shell opened(Runnable action, String button) throws Exception {
		// Shells already open are snapshotted on the display thread, so only windows the action
		// adds can match.
		List<Shell> before = ui(() -> Arrays.asList(display().getShells()));
		// The action runs on the calling thread; callers wrap it in async or later where it opens
		// a modal window that would block.
		action.run();
		Shell[] found = new Shell[1];
		assertTrue(waitFor(() -> {
			for (Shell one : display().getShells())
				if (!before.contains(one) && one.isVisible() && button(one, button) != null) found[0] = one;
			return found[0] != null;
		}, 10000));
		return found[0];
	}

	/** selects the goods tree's node named name and presses the pop-up item in the same step */
	static void treeMenu(Object goods, String name, String menu, String item) {
		// The node is looked up inside the supplier, at the moment menu needs it, rather than
		// before.
		menu(goods, "tree_viewer", () -> node(field(goods, "root_info"), name), menu, item);
	}

	static Composite page(int index) throws Exception {
		// The control of the sub_tab item at index is where the page's buttons, such as 주문상태변경,
		// are searched.
		return ui(() -> (Composite) ((CTabFolder) field(crm(), "sub_tab")).getItem(index).getControl());
	}

	static int items(Object owner, String viewer) {
		// This runs without ui, so callers use it inside waitFor, whose condition runs on the
		// display thread.
		return ((TableViewer) field(owner, viewer)).getTable().getItemCount();
	}

	/** answers the native file dialog the program has just opened: location (Ctrl+L), the path typed, then Enter */
	static void fileDialog(String path) throws Exception {
		// The dialog counts as open while a FileDialog class is on the display thread's stack,
		// i.e. while its open() call blocks.
		assertTrue(until(() -> fileDialogOpen()));
		// The pause gives the native window time to take focus before keys are posted to it.
		Thread.sleep(1000);
		// The two leading characters are sent with Ctrl held: Ctrl+L opens the location box and
		// Ctrl+A selects any text in it, so the typed path replaces it. The trailing '\r' is
		// Enter.
		String keys = "la" + path + "\r";
		for (int zz = 0; zz < keys.length(); zz++) {
			char one = keys.charAt(zz);
			// The pause lets the typed path settle in the box before Enter confirms it.
			if (one == '\r') Thread.sleep(700);
			// zz < 2 holds exactly for the 'l' and 'a' of the prefix.
			boolean ctrl = zz < 2;
			if (ctrl) key(SWT.CTRL, '\0', SWT.KeyDown);
			// Enter is posted with keyCode SWT.CR; every other character uses itself as keyCode.
			key(one == '\r' ? SWT.CR : one, one, SWT.KeyDown);
			key(one == '\r' ? SWT.CR : one, one, SWT.KeyUp);
			if (ctrl) key(SWT.CTRL, '\0', SWT.KeyUp);
			if (ctrl) Thread.sleep(500);
		}
		// Returns only after the dialog has closed, once the program has taken the path.
		assertTrue(until(() -> !fileDialogOpen()));
	}

	static boolean fileDialogOpen() throws Exception {
		// getThread is the display's UI thread, the one blocked inside the native dialog.
		return Arrays.stream(display().getThread().getStackTrace()).anyMatch(one -> one.getClassName().endsWith("FileDialog"));
	}

	static void key(int code, char character, int type) throws Exception {
		Event event = new Event();
		event.type = type;
		event.keyCode = code;
		event.character = character;
		// Display.post injects the event into the system's input queue, so it reaches whichever
		// native window has focus, including the file dialog.
		display().post(event);
	}

	/** a courier sheet (.xlsx) with a header row and data rows */
	static String sheet(String name, String[]... rows) throws Exception {
		// The file goes to the temp directory under name; FileOutputStream replaces any file
		// already there.
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet one = book.createSheet();
			// rows[0] becomes sheet row 0, the header. Every cell is written as a string, order
			// numbers included.
			for (int zz = 0; zz < rows.length; zz++) {
				org.apache.poi.xssf.usermodel.XSSFRow row = one.createRow(zz);
				for (int kk = 0; kk < rows[zz].length; kk++)
					row.createCell(kk).setCellValue(rows[zz][kk]);
			}
			// Writing inside try-with-resources closes the workbook and stream before the path is
			// handed to the program.
			book.write(out);
		}
		return file.getPath();
	}

	@Test
	void job37_placesAnOrderWithGoodsFromTheCatalogue() throws Exception {
		long g = guest("주문37", "J37", "");
		// goods_opt1 holds comma-separated options; the sale line is expected to store the first,
		// 대.
		db().insert("INSERT INTO goods (cate_01, goods_name, goods_price, goods_opt1) VALUES ('식품','사과37',1500,'대,소')");
		OfficeInfo info = new OfficeInfo();
		info.setGuest_idx(g);
		info.setGuest_name("주문37");
		CrmDialog crm = crm();
		Object office = ui(() -> {
			// The new customer window is found as the one status_listener member that was absent
			// before ActionOffice.run.
			java.util.Set<Object> before = new java.util.HashSet<Object>(field(app(), "status_listener"));
			new ActionOffice(crm, info, null).run();
			return ((java.util.Set<?>) field(app(), "status_listener")).stream().filter(one -> !before.contains(one)).findFirst().get();
		});
		Shell shell = field(office, "office_shell");
		// later defers the click so that opened can take its snapshot first; the goods picker is
		// recognised by its 적용(S) button.
		Shell picker_shell = opened(() -> later(() -> click(button(shell, "찾기"))), "적용(S)");
		Object picker = owner(picker_shell, "적용(S)");
		ui(() -> click(button(picker_shell, "검 색")));
		assertTrue(waitFor(() -> ((List<GoodsInfo>) field(picker, "arr_list")).stream().anyMatch(one -> one.getGoods_name().equals("사과37")), 10000));
		ui(() -> ((StructuredViewer) field(picker, "all_viewer")).setSelection(new StructuredSelection(((List<GoodsInfo>) field(picker, "arr_list"))
				.stream().filter(one -> one.getGoods_name().equals("사과37")).findFirst().get())));
		press(picker_shell, "적용(S)");
		// Applying the picked goods fills txt_goods_name in the customer window, which the wait
		// checks.
		assertTrue(waitFor(() -> "사과37".equals(((Text) field(office, "txt_goods_name")).getText()), 10000));
		ui(() -> {
			((Text) field(office, "txt_goods_count")).setText("3");
			click(button(shell, "추가"));
			((Text) field(office, "txt_delivery_name")).setText("홍길동");
			((Text) field(office, "txt_order_post_code")).setText("06000");
		});
		press(shell, "주문등록");
		assertTrue(alert("저장하였습니다."));
		// total_price is count times goods price for the single line: 3 x 1500 = 4500.
		assertEquals("4500", db().one("SELECT total_price FROM orders WHERE guest_idx=?", g));
		assertEquals("대", db().one("SELECT S.goods_opt1 FROM sale S JOIN orders O ON O.order_no=S.order_no WHERE O.guest_idx=?", g));
		// The customer window's own order list shows the new order once it has reloaded.
		assertTrue(waitFor(() -> ((TableViewer) field(office, "order_viewer")).getTable().getItemCount() == 1, 10000));
		ui(() -> shell.close());
	}

	@Test
	void job38_browsesOrdersAndReturnsWithLinesAndHistory() throws Exception {
		// One order with two lines: 2 x 1000 and 1 x 500.
		long no = order(guest("조회38", "J38", ""), "감38", 2, 1000, "귤38", 1, 500);
		// The 반품요청 status is what lets this order appear on the returns tab as well.
		change(no, "order_status", "order_status=" + URLEncoder.encode("반품요청", "UTF-8"));
		db().update("UPDATE sale SET corp_name='농원38' WHERE order_no=? AND goods_name='감38'", no);
		Object orders = tab(4, "조회38", 0);
		// The list has one row per goods line, so the order is expected twice.
		pick(orders, rows(orders, no, no).get(0));
		assertTrue(waitFor(() -> items(orders, "goods_viewer") == 2 && items(orders, "order_history_viewer") == 2, 10000));
		Object back = tab(5, "조회38", 0);
		pick(back, rows(back, no, no).get(0));
		assertTrue(waitFor(() -> items(back, "goods_viewer") == 2, 10000));
		// each value of a line under its own head
		for (Object tab : new Object[] { orders, back })
			assertEquals(List.of("감38", "농원38", "2", "1,000"), ui(() -> {
				Table table = ((TableViewer) field(tab, "goods_viewer")).getTable();
				// Columns are located by header text, so the check holds whatever column order
				// each tab uses.
				List<String> heads = Arrays.stream(table.getColumns()).map(TableColumn::getText).toList();
				TableItem line = Arrays.stream(table.getItems()).filter(one -> one.getText(0).equals("감38")).findFirst().get();
				return List.of(line.getText(heads.indexOf("상품명")), line.getText(heads.indexOf("업체")), line.getText(heads.indexOf("수량")), line.getText(heads.indexOf("단가")));
			}));
	}

	@Test
	void job38_deletesAnOrderFromTheOrderListsAndTheSimpleWindow() throws Exception {
		// Three orders for one guest; back is moved to the returns list, while simple is deleted
		// from the simple window.
		long g = guest("삭제38", "J38D", ""), listed = order(g, "감38D", 1, 100), back = order(g, "귤38D", 1, 100), simple = order(g, "배38D", 1, 100);
		change(back, "order_status", "order_status=" + URLEncoder.encode("반품요청", "UTF-8"));
		Object orders = tab(4, "삭제38", 0);
		// The list shows the newest order first, so get(2) is listed, the oldest.
		pick(orders, rows(orders, simple, back, listed).get(2));
		menu(orders, "order_del_menu", "삭 제");
		// dialog answers the confirmation with OK and returns its message for comparison.
		assertEquals("주문정보를 삭제하시겠습니까?", dialog("OK", 5000));
		assertTrue(until(() -> count("SELECT count(*) FROM orders WHERE order_no=?", listed) == 0));
		Object backs = tab(5, "삭제38", 0);
		pick(backs, rows(backs, back).get(0));
		menu(backs, "order_del_menu", "삭 제");
		assertEquals("주문정보를 삭제하시겠습니까?", dialog("OK", 5000));
		assertTrue(until(() -> count("SELECT count(*) FROM orders WHERE order_no=?", back) == 0));
		// the simple window's 주문내역 (today's orders)
		SimpleDialog dialog = CoreJobsTest.simpleMode();
		try {
			ui(() -> {
				CTabFolder folder = field(dialog, "main_tab");
				// Tab 5 of main_tab is the 주문내역 list of today's orders; the Selection event makes
				// it load.
				folder.setSelection(5);
				folder.notifyListeners(SWT.Selection, new Event());
			});
			assertTrue(waitFor(() -> ((List<OrderInfo>) field(dialog, "order_list")).stream().anyMatch(one -> one.getOrder_no() == simple), 10000));
			ui(() -> {
				TableViewer viewer = field(dialog, "order_viewer");
				viewer.setSelection(new StructuredSelection(((List<OrderInfo>) field(dialog, "order_list")).stream()
						.filter(one -> one.getOrder_no() == simple).findFirst().get()));
				// MenuDetect is raised as a right-click would, before the pop-up item is pressed.
				viewer.getTable().notifyListeners(SWT.MenuDetect, new Event());
			});
			menu(dialog, "order_del_menu", "삭 제");
			assertEquals("주문정보를 삭제하시겠습니까?", dialog("OK", 5000));
			assertTrue(until(() -> count("SELECT count(*) FROM orders WHERE order_no=?", simple) == 0));
		} finally {
			CoreJobsTest.normalMode();
		}
	}

	@Test
	void job39_eachOrderShowsItsOwnReturnWaybill() throws Exception {
		long g = guest("반품39", "J39B", ""), first = order(g, "감39B", 1, 100), second = order(g, "귤39B", 1, 100);
		// Only the first order has a back_no, so switching from it to the second must clear the
		// field rather than keep the last value.
		db().update("UPDATE orders SET back_no='39900' WHERE order_no=?", first);
		Object orders = tab(4, "반품39", 0);
		List<OrderOffice> list = rows(orders, second, first);
		pick(orders, list.get(1));
		assertTrue(waitFor(() -> "39900".equals(((Text) field(orders, "txt_back_no")).getText()), 5000));
		pick(orders, list.get(0));
		assertTrue(waitFor(() -> "".equals(((Text) field(orders, "txt_back_no")).getText()), 5000));
	}

	@Test
	void job39_updatesStatusWaybillAndMemoOfAnOrder() throws Exception {
		long no = order(guest("수정39", "J39", ""), "감39", 1, 1000);
		Object orders = tab(4, "수정39", 0);
		pick(orders, rows(orders, no).get(0));
		Composite page = page(4);
		ui(() -> ((CCombo) field(orders, "order_status_combo")).setText("입금완료"));
		// async is used because the click opens a modal message that alert then waits for and
		// closes.
		async(() -> click(button(page, "주문상태변경")));
		assertTrue(alert("저장하였습니다."));
		// Changing the status to 입금완료 stamps pay_date with the current date.
		assertEquals(TODAY, column(no, "pay_date"));
		ui(() -> {
			((Text) field(orders, "txt_delivery_office")).setText("CJ");
			((Text) field(orders, "txt_delivery_no")).setText("39001");
			((Text) field(orders, "txt_order_memo")).setText("문앞39");
		});
		async(() -> click(button(page, "택배정보변경")));
		assertTrue(alert("저장하였습니다."));
		async(() -> click(button(page, "주문메모수정")));
		assertTrue(alert("저장하였습니다."));
		// Saving a waybill number also moves delivery_status to 배송중.
		assertEquals("배송중 39001 문앞39", column(no, "delivery_status || ' ' || delivery_no || ' ' || order_memo"));
		// One history row is expected per save: status, courier and memo make three.
		assertEquals(3, count("SELECT count(*) FROM order_history WHERE order_no=?", no));
	}

	@Test
	void job40_exportsThePeriodAndImportsWaybills() throws Exception {
		long no = order(guest("엑셀40", "J40", ""), "감40", 1, 1000);
		// The courier setting is saved before the export and waybill import that follow.
		app().saveConfig("DELIVERY_OFFICE", "CJ");
		rows(tab(4, "엑셀40", 0), no);
		File out = new File(System.getProperty("java.io.tmpdir"), "period40.xls");
		// Deleting first means a non-zero length proves the export wrote this file.
		out.delete();
		Composite page = page(4);
		async(() -> click(button(page, "기간출력")));
		fileDialog(out.getPath());
		assertTrue(until(() -> out.length() > 0));
		List<Double> numbers = new java.util.ArrayList<Double>(); // count, price and amount are numeric cells
		try (org.apache.poi.hssf.usermodel.HSSFWorkbook book = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(out))) {
			book.getSheetAt(0).forEach(row -> row.forEach(cell -> {
				if (cell.getCellTypeEnum() == org.apache.poi.ss.usermodel.CellType.NUMERIC) numbers.add(cell.getNumericCellValue());
			}));
		}
		// The line's price of 1000 must be among the numeric cells.
		assertTrue(numbers.contains(1000.0), numbers.toString());
		// Only the first data row refers to this order, and it is expected to be the one
		// registered, so the message reads 1 of 2. Its 배달완료 is stored as 배송완료 with the delivery
		// date.
		String xlsx = sheet("waybill40.xlsx", new String[] { "접수구분", "운송장번호", "주문번호", "배달일자" },
				new String[] { "배달완료", "400100", "" + no, "2024-05-01" }, new String[] { "집화", "400200", "999", "" });
		async(() -> click(button(page, "송장번호등록(▲)")));
		fileDialog(xlsx);
		assertEquals("총 2건 중 1건 송장등록", dialog("OK", 10000));
		assertEquals("400100 배송완료 2024-05-01", column(no, "delivery_no || ' ' || delivery_status || ' ' || delivery_date"));
	}

	@Test
	void job41_managesGoodsCategoriesAndGoods() throws Exception {
		CrmDialog crm = crm();
		Shell shell = opened(() -> async(() -> ((IAction) field(crm, "goods_action")).run()), "검 색"); // not job 37's goods picker
		Object goods = owner(shell, "검 색");
		// The tree is filled asynchronously; its root node appears once loading is done.
		assertTrue(waitFor(() -> node(field(goods, "root_info"), "상품관리") != null, 10000));
		Shell add = opened(() -> treeMenu(goods, "상품관리", "admin_root_normal_menu", "카테고리추가"), "확인(S)");
		Object add_form = owner(add, "확인(S)");
		ui(() -> ((Text) field(add_form, "txt_cate01")).setText("과일41"));
		press(add, "확인(S)");
		assertTrue(waitFor(() -> node(field(goods, "root_info"), "과일41") != null, 10000));
		Shell batch = opened(() -> treeMenu(goods, "과일41", "admin_one_no_sub_menu", "상품등록"), "확인(S)");
		Object batch_form = owner(batch, "확인(S)");
		ui(() -> {
			// The first three text fields of the batch form are name, count and price, as the
			// goods query below checks.
			List<Text> texts = field(batch_form, "arr_text");
			texts.get(0).setText("배41");
			texts.get(1).setText("5");
			texts.get(2).setText("2000");
		});
		press(batch, "확인(S)");
		assertTrue(until(() -> count("SELECT count(*) FROM goods WHERE goods_name='배41' AND cate_01='과일41' AND goods_count=5") == 1));
		ui(() -> click(button(shell, "검 색")));
		assertTrue(waitFor(() -> ((List<GoodsInfo>) field(goods, "arr_list")).stream().anyMatch(one -> one.getGoods_name().equals("배41")), 10000));
		// The 수 정 item is pressed from the goods list's del_menu with the 배41 row selected.
		Shell update = opened(() -> menu(goods, "all_viewer", () -> ((List<GoodsInfo>) field(goods, "arr_list")).stream()
				.filter(one -> one.getGoods_name().equals("배41")).findFirst().get(), "del_menu", "수 정"), "확인(S)");
		Object update_form = owner(update, "확인(S)");
		ui(() -> ((Text) field(update_form, "txt_goods_price")).setText("2500"));
		press(update, "확인(S)");
		assertTrue(until(() -> count("SELECT count(*) FROM goods WHERE goods_name='배41' AND goods_price=2500") == 1));
		Shell rename = opened(() -> treeMenu(goods, "과일41", "admin_one_no_sub_menu", "카테고리이름변경"), "확인(S)");
		Object rename_form = owner(rename, "확인(S)");
		ui(() -> ((Text) field(rename_form, "txt_cate")).setText("과채41"));
		press(rename, "확인(S)");
		// Renaming the category also updates cate_01 of the goods filed under it.
		assertTrue(until(() -> count("SELECT count(*) FROM goods WHERE goods_name='배41' AND cate_01='과채41'") == 1));
		ui(() -> shell.close());
	}

	@Test
	void job45_searchesExportsAndRemovesOrdersInBulk() throws Exception {
		long a = guest("대량45A", "J45", ""), b = guest("대량45B", "J45", "");
		order(a, "감45", 1, 100);
		order(b, "감45", 1, 100);
		// Code rows with an empty value are given two entries, and getCodeList reloads the codes
		// into the app.
		db().update("UPDATE code SET code_value='일반,중요' WHERE code_value=''");
		app().getCodeList();
		CrmDialog crm = crm();
		async(() -> ((IAction) field(crm, "order_mgr_action")).run());
		Shell[] found = new Shell[1];
		assertTrue(waitFor(() -> {
			// Display.getCurrent works here because waitFor runs the condition on the display
			// thread.
			for (Shell one : Display.getCurrent().getShells())
				if (!one.isDisposed() && button(one, "조건검색") != null && standin.TestApp.owner(button(one, "조건검색"), SWT.Selection) instanceof ManagerOrderDialog)
					found[0] = one;
			return found[0] != null;
		}, 10000));
		Shell mgr_shell = found[0];
		Object mgr = owner(mgr_shell, "조건검색");
		ui(() -> ((Text) field(mgr, "search_name")).setText("대량45"));
		ui(() -> click(button(mgr_shell, "조건검색")));
		assertTrue(waitFor(() -> ((List<?>) field(mgr, "arr_list")).size() == 2, 10000));
		File out = new File(System.getProperty("java.io.tmpdir"), "mgr45.csv");
		out.delete();
		// combo_action's initial entry runs the export, which asks for the file path.
		press(mgr_shell, "실 행");
		fileDialog(out.getPath());
		// The CSV is decoded as MS949 before the guest name is searched in it.
		assertTrue(until(() -> out.exists() && new String(Files.readAllBytes(out.toPath()), "MS949").contains("대량45B")));
		ui(() -> ((StructuredViewer) field(mgr, "all_viewer")).setSelection(new StructuredSelection(((List<OrderOffice>) field(mgr, "arr_list"))
				.stream().filter(one -> one.getOffice_info().getGuest_name().equals("대량45A")).findFirst().get())));
		menu(mgr, "item_admin_menu", "삭 제");
		assertEquals("주문내역을 삭제하시겠습니까?", dialog("OK", 10000));
		assertTrue(until(() -> count("SELECT count(*) FROM orders WHERE guest_idx=?", a) == 0));
		// Entry 1 of combo_action deletes the listed orders; after guest a's order is deleted,
		// only b's is left to go.
		ui(() -> ((CCombo) field(mgr, "combo_action")).select(1));
		press(mgr_shell, "실 행");
		assertEquals("삭제하시겠습니까?", dialog("OK", 10000));
		assertTrue(until(() -> count("SELECT count(*) FROM orders WHERE guest_idx=?", b) == 0));
		ui(() -> mgr_shell.close());
	}

	@Test
	void rule_totalsSumTheLinesAndPerGoodsListsEveryLine() throws Exception {
		long g = guest("합계R1", "R1", "");
		long first = order(g, "감R1", 2, 1000, "귤R1", 3, 500), second = order(g, "배R1", 1, 700);
		Object orders = tab(4, "합계R1", 0);
		// Rows are per goods line, newest order first: the second order's one line, then the first
		// order's two lines, the third being the 500 line.
		assertEquals(500, rows(orders, second, first, first).get(2).getSale_info().getGoods_price());
		// sum_price adds count x price of every line: 2 x 1000 + 3 x 500 + 1 x 700 = 4200.
		assertEquals(4200, (int) ui(() -> field(orders, "sum_price")));
		Composite page = page(4);
		// btn_order_goods switches the list to one row per order, and the search reloads it.
		ui(() -> click(field(orders, "btn_order_goods")));
		ui(() -> click(button(page, "검색")));
		// In per-order mode the goods name is the first line's name plus a count of the others.
		assertEquals("감R1 외 1건", rows(orders, second, first).get(1).getOrder_info().getGoods_name());
		// The toggle is pressed again so the tab returns to per-line rows.
		ui(() -> click(field(orders, "btn_order_goods")));
	}

	@Test
	void rule_returnWaybillOnADeliveredReturnRequestCompletesTheReturn() throws Exception {
		long no = order(guest("반품R2", "R2", ""), "감R2", 1, 1000);
		// A courier waybill, then 배송완료, then a return request: the order is delivered and
		// returned.
		change(no, "delivery", "delivery_office=CJ&delivery_no=R2001");
		change(no, "delivery_status", "delivery_status=" + URLEncoder.encode("배송완료", "UTF-8"));
		change(no, "order_status", "order_status=" + URLEncoder.encode("반품요청", "UTF-8"));
		Object back = tab(5, "반품R2", 0);
		pick(back, rows(back, no).get(0));
		ui(() -> ((Text) field(back, "txt_back_no")).setText("R2009"));
		Composite page = page(5);
		async(() -> click(button(page, "택배정보변경")));
		assertTrue(alert("저장하였습니다."));
		// A return waybill saved on such an order moves it to 반품완료 with back_end_date set to
		// today.
		assertEquals("반품완료 R2009 " + TODAY, column(no, "order_status || ' ' || back_no || ' ' || back_end_date"));
	}

	@Test
	void rule_returnWaybillImportMatchesTheOriginalWaybill() throws Exception {
		long no = order(guest("반품R3", "R3", ""), "감R3", 1, 1000);
		change(no, "delivery", "delivery_office=CJ&delivery_no=R3001");
		change(no, "order_status", "order_status=" + URLEncoder.encode("반품요청", "UTF-8"));
		tab(5, "반품R3", 0);
		// The 반품번호 column is matched against the order's original delivery_no R3001; the NONE row
		// matches nothing, hence 1 of 2 registered.
		String xlsx = sheet("back_r3.xlsx", new String[] { "배송상태", "운송장번호", "반품번호" }, new String[] { "배송완료", "R3900", "R3001" },
				new String[] { "배송완료", "R3901", "NONE" });
		Composite page = page(5);
		async(() -> click(button(page, "반품송장등록(▲)")));
		fileDialog(xlsx);
		assertEquals("총 2건 중 1건 송장등록", dialog("OK", 10000));
		assertEquals("R3900 반품완료", column(no, "back_no || ' ' || order_status"));
	}

	@Test
	void rule_returnListFiltersOnTheChosenBasisDate() throws Exception {
		// Two guests share one name, so the tab search finds both orders.
		long paid = order(guest("기준R4", "R4", ""), "감R4", 1, 1000), back = order(guest("기준R4", "R4", ""), "귤R4", 1, 1000);
		change(paid, "order_status", "order_status=" + URLEncoder.encode("입금완료", "UTF-8"));
		change(back, "order_status", "order_status=" + URLEncoder.encode("반품요청", "UTF-8"));
		// Basis 0 lists only the order with a return request.
		rows(tab(5, "기준R4", 0), back);
		// Basis 1 lists the paid order instead, filtered on another date of the order.
		Object tab = tab(5, "기준R4", 1);
		Composite page = page(5);
		rows(tab, paid);
		ui(() -> {
			((Text) field(tab, "txt_begin_day")).setText("2000-01-01");
			((Text) field(tab, "txt_end_day")).setText("2000-01-31");
			click(button(page, "검색"));
		});
		rows(tab);
		ui(() -> click(button(page, "오늘")));
	}
}
