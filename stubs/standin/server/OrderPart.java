/*
 * Registers handlers on a CrmServer for orders, courier waybill imports, the order manager's
 * search, removal and CSV export, and the goods catalogue. Each handler builds parameterized SQL
 * over the shared Db and answers with XML from Xml, except the export, which sends MS949 CSV
 * itself and returns null; register must run first because it sets the db field every handler
 * reads. orderAdd numbers each order as the day's yyyyMMdd times 10000 plus one more than that
 * day's highest suffix, so a day's first order ends in 0001. It stores the sale lines, then the
 * order, then a history row, and it is synchronized so two calls on one instance cannot pick the
 * same number. Status changes pass through setDelivery and setOrderStatus, which stamp a date
 * column and log a history row. The search handlers grow a WHERE clause and its bound values
 * together through add, anyOf and range, so placeholders and values stay in the same order, and
 * page appends LIMIT and OFFSET after them.
 */
package standin.server;

import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the program's web server (see CrmServer), part 4: orders with their sale lines and
 * status history, the courier waybill imports, the order manager's search, remove and CSV export,
 * the goods catalogue and its categories (server-contract §3.8, §3.12, order_list_mgr_xls of §3.15).
 * Schema: order.sql; customers are read from the guest table of guest.sql.
 */
public class OrderPart implements Part {

	private Db db;

	static final String[] DELIVERY = { "배송준비중", "배송중", "배송완료" };
	static final String[] ORDER_STATUS = { "입금대기", "입금완료", "주문취소", "환불요청", "환불완료", "반품요청", "반품완료", "교환접수", "부분입금" };
	/** the back tab's basis date (req_option = index of its combo) */
	static final String[] BACK_BASIS = { "back_date", "pay_date", "back_end_date", "delivery_date", "part_pay_date", "exchange_date" };
	/** customer fields a search or an export may name */
	static final List<String> GUEST_COLS = Arrays.asList("cate_01", "cate_02", "guest_name", "member_name", "phone_num", "mobile_num",
			"fax_num", "email_addr", "birth_day", "info01", "info02", "info03", "info04", "info05", "info06", "info07", "info08", "info09",
			"info10", "info11", "info12", "info13", "info14", "info15", "info16", "post_code", "post_addr", "post_desc", "post_code_office",
			"post_addr_office", "post_desc_office", "guest_note", "last_day");

	/** an order row of the order lists: ORDER, ORDER_EXT, then the sale line (empty unless per goods) */
	static final String[] ORDER_TAGS = { "order_idx", "guest_idx", "order_no", "member_name", "goods_name", "total_price", "post_code",
			"post_addr", "post_desc", "delivery_name", "delivery_memo", "delivery_office", "delivery_no", "delivery_status", "pay_method",
			"pay_name", "pay_bank", "order_status", "order_memo", "reg_date", "order_guest_name", "order_cnt", "mobile_num", "phone_num",
			"back_date", "pay_date", "payback_date", "back_no", "back_end_date", "delivery_date", "part_pay_date", "exchange_date", "sale_idx",
			"goods_idx", "sale_goods_name", "goods_opt1", "goods_opt2", "sale_count", "goods_price", "goods_cate_01", "goods_cate_02",
			"corp_name" };
	static final String ORDER_SQL = "O.order_idx, O.guest_idx, O.order_no, O.member_name, O.goods_name, O.total_price, O.post_code, O.post_addr, "
			+ "O.post_desc, O.delivery_name, O.delivery_memo, O.delivery_office, O.delivery_no, O.delivery_status, O.pay_method, O.pay_name, "
			+ "O.pay_bank, O.order_status, O.order_memo, O.reg_date, G.guest_name, O.order_cnt, G.mobile_num, G.phone_num, O.back_date, "
			+ "O.pay_date, O.payback_date, O.back_no, O.back_end_date, O.delivery_date, O.part_pay_date, O.exchange_date";
	static final String SALE_SQL = "S.sale_idx, S.goods_idx, S.goods_name, S.goods_opt1, S.goods_opt2, S.sale_count, S.goods_price, "
			+ "S.goods_cate_01, S.goods_cate_02, S.corp_name";
	static final String NO_SALE_SQL = "'', '', '', '', '', '', '', '', '', ''";
	/** a row of the order manager: the customer first, then the order under its own tag names */
	static final String[] MGR_TAGS = { "guest_idx", "cate_01", "cate_02", "guest_name", "member_name", "phone_num", "mobile_num", "fax_num",
			"email_addr", "birth_day", "info01", "info02", "info03", "info04", "info05", "info06", "info07", "info08", "info09", "info10",
			"info11", "info12", "info13", "info14", "info15", "info16", "post_code", "post_addr", "post_desc", "post_code_office",
			"post_addr_office", "post_desc_office", "guest_note", "last_day", "last_camp_date", "cur_camp_idx", "last_camp_status",
			"order_idx", "order_no", "order_member_name", "goods_name", "total_price", "order_post_code", "order_post_addr",
			"order_post_desc", "delivery_name", "delivery_memo", "delivery_office", "delivery_no", "delivery_status", "pay_method",
			"pay_name", "pay_bank", "order_status", "order_memo", "order_reg_date", "back_date", "pay_date", "payback_date", "back_no",
			"back_end_date", "delivery_date", "part_pay_date", "exchange_date", "sale_idx", "goods_idx", "sale_goods_name", "corp_name",
			"goods_opt1", "goods_opt2", "sale_count", "goods_price" };
	static final String[] SALE_TAGS = { "sale_idx", "goods_idx", "order_no", "goods_name", "goods_opt1", "goods_opt2", "sale_count",
			"goods_price", "reg_date", "goods_cate_01", "goods_cate_02", "corp_name" };
	static final String[] GOODS_TAGS = { "goods_idx", "cate_01", "cate_02", "goods_name", "use_yn", "goods_opt1", "goods_opt2",
			"goods_count", "goods_price", "corp_name", "goods_memo" };

	public void register(CrmServer server) {
		db = server.db;
		server.on("/CRM/order_add.jsp", this::orderAdd);
		server.on("/CRM/order_update.jsp", this::orderUpdate);
		server.on("/CRM/order_delete.jsp", req -> deleteOrders(req.all("order_idx")) ? Xml.ok() : Xml.fail("삭제할 주문이 없습니다."));
		server.on("/CRM/sale_list_idx.jsp", req -> Xml.HEAD + "<result>\n" + Xml.rows("sale_info", SALE_TAGS, db.rows("SELECT sale_idx, goods_idx, "
				+ "order_no, goods_name, goods_opt1, goods_opt2, sale_count, goods_price, reg_date, goods_cate_01, goods_cate_02, corp_name "
				+ "FROM sale WHERE order_no=? ORDER BY sale_idx", req.getLong("order_no"))) + "</result>");
		server.on("/CRM/status_list_idx.jsp", req -> Xml.HEAD + "<result>\n" + Xml.rows("order_history", new String[] { "history_idx",
				"order_no", "member_name", "status_gubun", "order_status", "reg_date" }, db.rows("SELECT history_idx, order_no, member_name, "
						+ "status_gubun, order_status, reg_date FROM order_history WHERE order_no=? ORDER BY history_idx DESC", req.getLong("order_no")))
				+ "</result>");
		server.on("/CRM/order_list_crm.jsp", req -> orderList(req, "O.reg_date", true));
		server.on("/CRM/order_list_crm_period.jsp", req -> orderList(req, "O.reg_date", false));
		server.on("/CRM/order_list_back.jsp", req -> orderList(req, "O." + BACK_BASIS[Math.max(0, Math.min(5, req.getInt("req_option")))], true));
		server.on("/CRM/order_list_back_period.jsp",
				req -> orderList(req, "O." + BACK_BASIS[Math.max(0, Math.min(5, req.getInt("req_option")))], false));
		server.on("/CRM/order_list_simple.jsp", req -> orderList(req, "O.reg_date", true));
		server.on("/CRM/order_list_idx.jsp", this::orderListIdx);
		server.on("/CRM/order_list_mgr.jsp", this::orderListMgr);
		server.on("/CRM/order_list_mgr_remove.jsp", this::orderListMgrRemove);
		server.on("/CRM/order_list_mgr_xls.jsp", this::orderListMgrXls);
		server.on("/CRM/order_songjang.jsp", this::songjang);
		server.on("/CRM/order_songjang_back.jsp", this::songjangBack);
		server.on("/CRM/goods_category.jsp", this::goodsCategory);
		server.on("/CRM/goods_category_add.jsp", this::goodsCategoryAdd);
		server.on("/CRM/goods_cate_rename.jsp", this::goodsCateRename);
		server.on("/CRM/goods_cate_delete.jsp", this::goodsCateDelete);
		server.on("/CRM/goods_cate_add.jsp", this::goodsCateAdd);
		server.on("/CRM/goods_list.jsp", this::goodsList);
		server.on("/CRM/goods_update.jsp", this::goodsUpdate);
		server.on("/CRM/goods_delete.jsp", this::goodsDelete);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String today() {
		return now().substring(0, 10);
	}

	static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String at(List<String> list, int pos) {
		return pos < list.size() ? list.get(pos) : "";
	}

	private boolean hasTable(String name) {
		return db.number("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", name) > 0;
	}

	private void history(long order_no, String member_name, String gubun, String status) {
		db.insert("INSERT INTO order_history (order_no, member_name, status_gubun, order_status, reg_date) VALUES (?,?,?,?,?)", order_no,
				member_name, gubun, status, now());
	}

	// ---------------------------------------------------------------- orders

	/** order_add.jsp: one order with its lines (goods_idx, count, price, goods_name, ... repeated per line, paired by position) */
	private synchronized String orderAdd(Req req) {
		long guest_idx = req.getLong("guest_idx");
		List<String> names = req.all("goods_name");
		if (db.number("SELECT COUNT(*) FROM guest WHERE guest_idx=?", guest_idx) == 0) return Xml.fail("고객정보 오류");
		if (names.isEmpty()) return Xml.fail("등록된 상품이 존재하지 않습니다.");
		String day = today().replace("-", "");
		long order_no = Math.max(Long.parseLong(day) * 10000, db.number("SELECT MAX(order_no) FROM orders WHERE order_no/10000=?",
				Long.parseLong(day))) + 1;
		String reg_date = now();
		long total_price = 0, order_cnt = 0;
		for (int zz = 0; zz < names.size(); zz++) {
			int count = number(at(req.all("count"), zz)), price = number(at(req.all("price"), zz));
			total_price += (long) count * price;
			order_cnt += count;
			db.insert("INSERT INTO sale (order_no, goods_idx, goods_name, goods_opt1, goods_opt2, sale_count, goods_price, goods_cate_01, "
					+ "goods_cate_02, corp_name, reg_date) VALUES (?,?,?,?,?,?,?,?,?,?,?)", order_no, (long) number(at(req.all("goods_idx"), zz)),
					names.get(zz), at(req.all("opt1"), zz), at(req.all("opt2"), zz), count, price, at(req.all("goods_cate_01"), zz),
					at(req.all("goods_cate_02"), zz), at(req.all("corp_name"), zz), reg_date);
		}
		String goods_name = names.get(0) + (names.size() > 1 ? " 외 " + (names.size() - 1) + "건" : "");
		long order_idx = db.insert("INSERT INTO orders (order_no, guest_idx, member_name, goods_name, total_price, order_cnt, delivery_name, "
				+ "post_code, post_addr, post_desc, delivery_memo, pay_method, pay_name, pay_bank, order_memo, reg_date) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", order_no, guest_idx, req.get("member_name"), goods_name, total_price, order_cnt,
				req.get("delivery_name"), req.get("post_code"), req.get("post_addr"), req.get("post_desc"), req.get("delivery_memo"),
				req.get("pay_method"), req.get("pay_name"), req.get("pay_bank"), req.get("order_memo"), reg_date);
		if (order_idx <= 0) return Xml.fail("주문을 저장하지 못했습니다.");
		history(order_no, req.get("member_name"), "주문등록", "입금대기");
		return Xml.ok(Xml.tag("order_idx", order_idx) + Xml.tag("order_no", order_no));
	}

	/** order_update.jsp: one change of an order (req_mode) and the status moves it brings along */
	private String orderUpdate(Req req) {
		long order_no = req.getLong("order_no");
		String member_name = req.get("member_name"), mode = req.get("req_mode");
		String[] cur = db.row("SELECT delivery_status, order_status, delivery_no FROM orders WHERE order_no=?", order_no);
		if (cur == null) return Xml.fail("주문정보가 없습니다.");
		boolean done;
		if ("post".equals(mode)) {
			done = db.update("UPDATE orders SET delivery_name=?, post_code=?, post_addr=?, post_desc=?, delivery_memo=? WHERE order_no=?",
					req.get("delivery_name"), req.get("post_code"), req.get("post_addr"), req.get("post_desc"), req.get("delivery_memo"), order_no);
		} else if ("memo".equals(mode)) {
			done = db.update("UPDATE orders SET order_memo=? WHERE order_no=?", req.get("order_memo"), order_no);
		} else if ("delivery".equals(mode)) {
			String delivery_no = req.get("delivery_no");
			done = db.update("UPDATE orders SET delivery_office=?, delivery_no=? WHERE order_no=?", req.get("delivery_office"), delivery_no, order_no);
			if (req.has("back_no")) db.update("UPDATE orders SET back_no=? WHERE order_no=?", req.get("back_no"), order_no);
			if ("배송준비중".equals(cur[0]) && !delivery_no.isEmpty()) setDelivery(order_no, member_name, "배송중", "");
			else if (!req.get("back_no").isEmpty() && "배송완료".equals(cur[0]) && !delivery_no.isEmpty() && "반품요청".equals(cur[1]))
				setOrderStatus(order_no, member_name, "반품완료");
		} else if ("delivery_status".equals(mode) && Arrays.asList(DELIVERY).contains(req.get("delivery_status"))) {
			done = setDelivery(order_no, member_name, req.get("delivery_status"), "");
		} else if ("order_status".equals(mode) && Arrays.asList(ORDER_STATUS).contains(req.get("order_status"))) {
			done = setOrderStatus(order_no, member_name, req.get("order_status"));
		} else if ("pay".equals(mode)) {
			done = db.update("UPDATE orders SET pay_method=?, pay_name=?, pay_bank=? WHERE order_no=?", req.get("pay_method"),
					req.get("pay_name"), req.get("pay_bank"), order_no);
			if (req.has("pay_date")) db.update("UPDATE orders SET pay_date=?, payback_date=? WHERE order_no=?", req.get("pay_date"),
					req.get("payback_date"), order_no);
		} else {
			return Xml.fail("알 수 없는 요청입니다.");
		}
		return done ? Xml.ok() : Xml.fail("수정하지 못했습니다.");
	}

	/** a new delivery status (배송완료 dates the delivery: end_day or today), with a history row when it changes */
	private boolean setDelivery(long order_no, String member_name, String status, String end_day) {
		String old = db.one("SELECT delivery_status FROM orders WHERE order_no=?", order_no);
		boolean done = db.update("UPDATE orders SET delivery_status=? WHERE order_no=?", status, order_no);
		if ("배송완료".equals(status) && !status.equals(old))
			db.update("UPDATE orders SET delivery_date=? WHERE order_no=?", end_day.isEmpty() ? today() : end_day, order_no);
		if (done && !status.equals(old)) history(order_no, member_name, "배송상태", status);
		return done;
	}

	/** a new order status: it dates the step (반품요청 back_date, 입금완료 pay_date, ...) and leaves a history row */
	private boolean setOrderStatus(long order_no, String member_name, String status) {
		boolean done = db.update("UPDATE orders SET order_status=? WHERE order_no=?", status, order_no);
		String column = null;
		String value = today();
		if ("반품요청".equals(status)) {
			column = "back_date";
			value = now();
		} else if ("입금완료".equals(status)) column = "pay_date";
		else if ("환불완료".equals(status)) column = "payback_date";
		else if ("반품완료".equals(status)) column = "back_end_date";
		else if ("부분입금".equals(status)) column = "part_pay_date";
		else if ("교환접수".equals(status)) column = "exchange_date";
		if (column != null) db.update("UPDATE orders SET " + column + "=? WHERE order_no=?", value, order_no);
		if (done) history(order_no, member_name, "주문상태", status);
		return done;
	}

	/** removes orders (by order_idx) with their lines and history */
	private boolean deleteOrders(List<String> order_idx_list) {
		boolean done = false;
		for (String one : order_idx_list) {
			long order_no = db.number("SELECT order_no FROM orders WHERE order_idx=?", (long) number(one));
			if (order_no <= 0) continue;
			db.update("DELETE FROM sale WHERE order_no=?", order_no);
			db.update("DELETE FROM order_history WHERE order_no=?", order_no);
			done |= db.update("DELETE FROM orders WHERE order_no=?", order_no);
		}
		return done;
	}

	/** the order tabs' lists: the search of CrmOrderTab/CrmBackTab/SimpleDialog over date_col, paged or whole (period export) */
	private String orderList(Req req, String date_col, boolean paged) {
		boolean goods_mode = "order_goods".equals(req.get("req_mode"));
		List<Object> vals = new ArrayList<Object>();
		StringBuilder where = new StringBuilder(" WHERE 1=1");
		if (!req.get("begin_day").isEmpty()) add(where, vals, " AND substr(" + date_col + ",1,10)>=?", req.get("begin_day"));
		if (!req.get("end_day").isEmpty()) add(where, vals, " AND substr(" + date_col + ",1,10)<=?", req.get("end_day"));
		// "전체" (all) means no filter
		for (String[] one : new String[][] { { "order_member", "member_name" }, { "order_delivery", "delivery_status" }, { "order_status", "order_status" } })
			if (!req.get(one[0]).isEmpty() && !"전체".equals(req.get(one[0]))) add(where, vals, " AND O." + one[1] + "=?", req.get(one[0]));
		if (!req.get("guest_name").isEmpty()) add(where, vals, " AND G.guest_name LIKE ?", "%" + req.get("guest_name") + "%");
		String phone = req.get("phone_num").replaceAll("[^0-9]", "");
		if (!phone.isEmpty()) add(where, vals, " AND (replace(G.phone_num,'-','') LIKE ? OR replace(G.mobile_num,'-','') LIKE ?)",
				"%" + phone + "%", "%" + phone + "%");
		if (!req.get("goods_name").isEmpty()) add(where, vals, goods_mode ? " AND S.goods_name LIKE ?"
				: " AND EXISTS (SELECT 1 FROM sale X WHERE X.order_no=O.order_no AND X.goods_name LIKE ?)", "%" + req.get("goods_name") + "%");
		String auth = req.get("member_auth");
		// a counsellor without the order view right (member_auth[9]) sees only the orders taken by him
		if ("상담원".equals(req.get("admin_level")) && auth.length() == 15 && auth.charAt(9) == 'N')
			add(where, vals, " AND O.member_name=?", req.get("member_name"));
		String from = " FROM orders O LEFT JOIN guest G ON G.guest_idx=O.guest_idx" + (goods_mode ? " JOIN sale S ON S.order_no=O.order_no" : "");
		String order_by = " ORDER BY O.reg_date DESC, O.order_idx DESC" + (goods_mode ? ", S.sale_idx" : "");
		String select = "SELECT " + ORDER_SQL + ", " + (goods_mode ? SALE_SQL : NO_SALE_SQL) + from + where + order_by;
		if (!paged) return Xml.HEAD + "<result>\n" + Xml.rows("order_info", ORDER_TAGS, db.rows(select, vals.toArray())) + "</result>";
		String[] sum = db.row("SELECT COUNT(*), IFNULL(SUM(" + (goods_mode ? "S.sale_count*S.goods_price" : "O.total_price") + "),0)" + from
				+ where, vals.toArray());
		return page(req, sum, "order_info", ORDER_TAGS, select, vals);
	}

	private static void add(StringBuilder where, List<Object> vals, String sql, Object... values) {
		where.append(sql);
		vals.addAll(Arrays.asList(values));
	}

	/** one page of a list: total_count (and sum_price when sum has it) before the rows */
	private String page(Req req, String[] sum, String wrapper, String[] tags, String select, List<Object> vals) {
		int per_page = req.getInt("per_page") > 0 ? req.getInt("per_page") : 20;
		int cur_page = Math.max(1, req.getInt("cur_page"));
		List<Object> page_vals = new ArrayList<Object>(vals);
		page_vals.add(per_page);
		page_vals.add((cur_page - 1) * per_page);
		String[][] rows = db.rows(select + " LIMIT ? OFFSET ?", page_vals.toArray());
		if (sum == null) sum = new String[] { "0", "0" };
		return Xml.HEAD + "<result>" + Xml.tag("total_count", sum[0]) + (sum.length > 1 ? Xml.tag("sum_price", sum[1]) : "") + "\n"
				+ Xml.rows(wrapper, tags, rows) + "</result>";
	}

	/** order_list_idx.jsp: the orders of one customer (OfficeDialog) */
	private String orderListIdx(Req req) {
		List<Object> vals = new ArrayList<Object>(Arrays.asList((Object) req.getLong("guest_idx")));
		String[] sum = { db.one("SELECT COUNT(*) FROM orders WHERE guest_idx=?", req.getLong("guest_idx")) };
		return page(req, sum, "order_info", ORDER_TAGS, "SELECT " + ORDER_SQL + ", " + NO_SALE_SQL + " FROM orders O LEFT JOIN guest G ON "
				+ "G.guest_idx=O.guest_idx WHERE O.guest_idx=? ORDER BY O.reg_date DESC, O.order_idx DESC", vals);
	}

	// ---------------------------------------------------------------- waybill imports

	/** order_songjang.jsp: waybill numbers and delivery statuses from the courier's sheet, matched by order_no */
	private String songjang(Req req) {
		List<String> status = req.all("delivery_status"), waybill = req.all("songjang_no"), order_no = req.all("order_no");
		int suc_cnt = 0;
		for (int zz = 0; zz < order_no.size(); zz++) {
			long one_no = order_no.get(zz).trim().matches("[0-9]{1,18}") ? Long.parseLong(order_no.get(zz).trim()) : 0;
			if (one_no <= 0 || db.number("SELECT COUNT(*) FROM orders WHERE order_no=?", one_no) == 0) continue;
			String one_status = "배달완료".equals(at(status, zz)) ? "배송완료" : at(status, zz);
			if (!Arrays.asList(DELIVERY).contains(one_status)) one_status = "배송중";
			String end_day = at(req.all("delivery_end"), zz).trim();
			db.update("UPDATE orders SET delivery_no=? WHERE order_no=?", at(waybill, zz).trim(), one_no);
			setDelivery(one_no, req.get("member_name"), one_status, end_day.length() >= 10 ? end_day.substring(0, 10) : "");
			suc_cnt++;
		}
		return Xml.HEAD + "<result>" + Xml.tag("suc_cnt", suc_cnt) + "</result>";
	}

	/** order_songjang_back.jsp: return waybills (운송장번호) of the orders whose waybill is in 반품번호 (sent as delivery_no) */
	private String songjangBack(Req req) {
		List<String> status = req.all("delivery_status"), waybill = req.all("songjang_no"), original = req.all("delivery_no");
		int suc_cnt = 0;
		for (int zz = 0; zz < original.size(); zz++) {
			String[][] orders = db.rows("SELECT order_no, order_status FROM orders WHERE delivery_no=? AND delivery_no<>''", original.get(zz).trim());
			for (String[] one : orders) {
				long one_no = Long.parseLong(one[0]);
				db.update("UPDATE orders SET back_no=? WHERE order_no=?", at(waybill, zz).trim(), one_no);
				if ("반품요청".equals(one[1]) && Arrays.asList("배송완료", "배달완료").contains(at(status, zz)))
					setOrderStatus(one_no, req.get("member_name"), "반품완료");
				suc_cnt++;
			}
		}
		return Xml.HEAD + "<result>" + Xml.tag("suc_cnt", suc_cnt) + "</result>";
	}

	// ---------------------------------------------------------------- order manager (ADVSEARCH)

	/** the order manager's search (server-contract §3.2.1) over G (customer), O (order) and S (sale line, per goods) */
	private String advWhere(Req req, List<Object> vals, boolean goods_mode) {
		StringBuilder where = new StringBuilder(" WHERE 1=1");
		if (!req.get("cate_01").isEmpty()) add(where, vals, " AND G.cate_01=?", req.get("cate_01"));
		if (!req.get("cate_02").isEmpty()) add(where, vals, " AND G.cate_02=?", req.get("cate_02"));
		if (!req.get("search_member_name").isEmpty()) add(where, vals, " AND G.member_name=?", req.get("search_member_name"));
		String phone = req.get("phone").replaceAll("[^0-9]", "");
		if (!phone.isEmpty()) add(where, vals, " AND (replace(G.phone_num,'-','') LIKE ? OR replace(G.mobile_num,'-','') LIKE ?)",
				"%" + phone + "%", "%" + phone + "%");
		if (!req.get("search_name").isEmpty()) add(where, vals, " AND G.guest_name LIKE ?", "%" + req.get("search_name") + "%");
		if (!req.get("search_etc").isEmpty() && GUEST_COLS.contains(req.get("search_combo")))
			add(where, vals, " AND G." + req.get("search_combo") + " LIKE ?", "%" + req.get("search_etc") + "%");
		anyOf(where, vals, "G.post_addr LIKE ?", req.all("home_addr"), "%");
		anyOf(where, vals, "G.post_addr_office LIKE ?", req.all("office_addr"), "%");
		range(where, vals, "G.birth_day", req.get("birth_day_begin"), req.get("birth_day_end"));
		range(where, vals, "substr(G.last_day,1,10)", req.get("last_day_begin"), req.get("last_day_end"));
		Set<String> typed = new LinkedHashSet<String>();
		for (String[] pair : req.pairs())
			if (pair[0].endsWith("_type") && GUEST_COLS.contains(pair[0].substring(0, pair[0].length() - 5))) typed.add(pair[0].substring(0, pair[0].length() - 5));
		for (String col : typed) {
			String type = req.get(col + "_type");
			if ("day".equals(type)) range(where, vals, "G." + col, req.get(col + "_begin"), req.get(col + "_end"));
			else if ("number".equals(type)) range(where, vals, "CAST(G." + col + " AS INTEGER)", req.has(col + "_begin") ? req.getLong(col + "_begin") : null,
					req.has(col + "_end") ? req.getLong(col + "_end") : null);
			else if ("check".equals(type)) anyOf(where, vals, "G." + col + "=?", list(req.get(col)), "");
		}
		if (hasTable("memo") && (!(req.get("memo_begin") + req.get("memo_end") + req.get("memo_type") + req.get("memo_gubun")
				+ req.get("memo_exe")).isEmpty())) {
			where.append(" AND EXISTS (SELECT 1 FROM memo M WHERE M.guest_idx=G.guest_idx");
			range(where, vals, "substr(M.reg_date,1,10)", req.get("memo_begin"), req.get("memo_end"));
			anyOf(where, vals, "M.memo_type=?", list(req.get("memo_type")), "");
			anyOf(where, vals, "M.memo_gubun=?", list(req.get("memo_gubun")), "");
			anyOf(where, vals, "M.memo_exe=?", list(req.get("memo_exe")), "");
			where.append(")");
		}
		if (hasTable("camp_guest")) {
			if ("fresh".equals(req.get("camp_mode"))) where.append(" AND NOT EXISTS (SELECT 1 FROM camp_guest C WHERE C.guest_idx=G.guest_idx)");
			if (!(req.get("camp_mode") + req.get("camp_begin") + req.get("camp_end") + req.get("camp_stauts")).isEmpty()
					&& !"fresh".equals(req.get("camp_mode"))) {
				where.append(" AND EXISTS (SELECT 1 FROM camp_guest C WHERE C.guest_idx=G.guest_idx");
				range(where, vals, "substr(C.camp_date,1,10)", req.get("camp_begin"), req.get("camp_end"));
				List<String> camp_status = list(req.get("camp_stauts"));
				if (camp_status.remove("미처리")) camp_status.add("");
				anyOf(where, vals, "C.camp_status=?", camp_status, "");
				where.append(")");
			}
		}
		String sale = goods_mode ? "S." : "X.";
		List<Object> sale_vals = new ArrayList<Object>();
		StringBuilder sale_where = new StringBuilder();
		if (!req.get("order_goods").isEmpty()) add(sale_where, sale_vals, " AND " + sale + "goods_name LIKE ?", "%" + req.get("order_goods") + "%");
		if (!req.get("corp_name").isEmpty()) add(sale_where, sale_vals, " AND " + sale + "corp_name LIKE ?", "%" + req.get("corp_name") + "%");
		if (goods_mode) add(where, vals, sale_where.toString(), sale_vals.toArray());
		else if (sale_where.length() > 0)
			add(where, vals, " AND EXISTS (SELECT 1 FROM sale X WHERE X.order_no=O.order_no" + sale_where + ")", sale_vals.toArray());
		if (!req.get("sale_name").isEmpty()) add(where, vals, " AND O.member_name LIKE ?", "%" + req.get("sale_name") + "%");
		range(where, vals, "O.total_price", req.get("price_begin").isEmpty() ? null : req.getLong("price_begin"),
				req.get("price_end").isEmpty() ? null : req.getLong("price_end"));
		range(where, vals, "substr(O.reg_date,1,10)", req.get("order_begin"), req.get("order_end"));
		anyOf(where, vals, "O.order_status=?", list(req.get("order_gubun")), "");
		anyOf(where, vals, "O.delivery_status=?", list(req.get("order_delivery")), "");
		return where.toString();
	}

	/** ",a,b" as [a, b] */
	static List<String> list(String value) {
		List<String> list = new ArrayList<String>();
		for (String one : value.split(","))
			if (!one.trim().isEmpty()) list.add(one.trim());
		return list;
	}

	/** AND (cond OR cond ...) with one value each (value + suffix) */
	private static void anyOf(StringBuilder where, List<Object> vals, String cond, List<String> values, String suffix) {
		if (values.isEmpty()) return;
		where.append(" AND (");
		for (int zz = 0; zz < values.size(); zz++) {
			where.append(zz > 0 ? " OR " : "").append(cond);
			vals.add(values.get(zz) + suffix);
		}
		where.append(")");
	}

	/** AND expr >= begin AND expr <= end, each only when given (a "" or null bound is open) */
	private static void range(StringBuilder where, List<Object> vals, String expr, Object begin, Object end) {
		if (begin != null && !"".equals(begin)) add(where, vals, " AND " + expr + ">=?", begin);
		if (end != null && !"".equals(end)) add(where, vals, " AND " + expr + "<=?", end);
	}

	private String mgrFrom(boolean goods_mode) {
		return " FROM orders O JOIN guest G ON G.guest_idx=O.guest_idx" + (goods_mode ? " JOIN sale S ON S.order_no=O.order_no" : "");
	}

	/** the manager's rows: the customer (with the campaign state), then the order */
	private String mgrSelect(boolean goods_mode) {
		boolean camp = hasTable("camp_guest");
		String last = " FROM camp_guest C WHERE C.guest_idx=G.guest_idx ORDER BY C.camp_idx DESC LIMIT 1)";
		return "SELECT G.guest_idx, G.cate_01, G.cate_02, G.guest_name, G.member_name, G.phone_num, G.mobile_num, G.fax_num, G.email_addr, "
				+ "G.birth_day, G.info01, G.info02, G.info03, G.info04, G.info05, G.info06, G.info07, G.info08, G.info09, G.info10, G.info11, "
				+ "G.info12, G.info13, G.info14, G.info15, G.info16, G.post_code, G.post_addr, G.post_desc, G.post_code_office, "
				+ "G.post_addr_office, G.post_desc_office, G.guest_note, G.last_day, "
				+ (camp ? "(SELECT C.camp_date" + last + ", (SELECT C.camp_idx FROM camp_guest C WHERE C.guest_idx=G.guest_idx AND "
						+ "C.end_yn='N' ORDER BY C.camp_idx DESC LIMIT 1), (SELECT C.camp_status" + last : "'', '', ''")
				+ ", O.order_idx, O.order_no, O.member_name, O.goods_name, O.total_price, O.post_code, O.post_addr, O.post_desc, "
				+ "O.delivery_name, O.delivery_memo, O.delivery_office, O.delivery_no, O.delivery_status, O.pay_method, O.pay_name, O.pay_bank, "
				+ "O.order_status, O.order_memo, O.reg_date, O.back_date, O.pay_date, O.payback_date, O.back_no, O.back_end_date, "
				+ "O.delivery_date, O.part_pay_date, O.exchange_date, "
				+ (goods_mode ? "S.sale_idx, S.goods_idx, S.goods_name, S.corp_name, S.goods_opt1, S.goods_opt2, S.sale_count, S.goods_price"
						: "'', '', '', '', '', '', '', ''")
				+ mgrFrom(goods_mode);
	}

	private String orderListMgr(Req req) {
		boolean goods_mode = "order_goods".equals(req.get("req_mode"));
		List<Object> vals = new ArrayList<Object>();
		String where = advWhere(req, vals, goods_mode);
		String[] sum = { db.one("SELECT COUNT(*)" + mgrFrom(goods_mode) + where, vals.toArray()) };
		return page(req, sum, "order_office", MGR_TAGS, mgrSelect(goods_mode) + where + " ORDER BY O.reg_date DESC, O.order_idx DESC", vals);
	}

	/** order_list_mgr_remove.jsp: removes every order the search finds (req_mode comes twice: the first is the search's) */
	private String orderListMgrRemove(Req req) {
		if (!"remove".equals(req.all("req_mode").get(req.all("req_mode").size() - 1))) return Xml.fail("알 수 없는 요청입니다.");
		boolean goods_mode = "order_goods".equals(req.get("req_mode"));
		List<Object> vals = new ArrayList<Object>();
		String[][] rows = db.rows("SELECT DISTINCT O.order_idx" + mgrFrom(goods_mode) + advWhere(req, vals, goods_mode), vals.toArray());
		List<String> order_idx_list = new ArrayList<String>();
		for (String[] one : rows)
			order_idx_list.add(one[0]);
		deleteOrders(order_idx_list);
		return Xml.ok();
	}

	/** order_list_mgr_xls.jsp: the found rows as CSV (MS949) with the customer columns asked for, title line first */
	private String orderListMgrXls(Req req) throws Exception {
		boolean goods_mode = "order_goods".equals(req.get("req_mode"));
		List<Object> vals = new ArrayList<Object>();
		String where = advWhere(req, vals, goods_mode);
		List<Integer> pos = new ArrayList<Integer>();
		for (String one : req.get("column").split(",")) {
			String col = one.trim().replaceFirst("^(A|B|YB)\\.", "");
			if (GUEST_COLS.contains(col)) pos.add(Arrays.asList(MGR_TAGS).indexOf(col));
		}
		StringBuilder csv = new StringBuilder();
		csv.append(req.get("title")).append("\r\n");
		for (String[] row : db.rows(mgrSelect(goods_mode) + where + " ORDER BY O.reg_date DESC, O.order_idx DESC", vals.toArray())) {
			for (int zz = 0; zz < pos.size(); zz++)
				csv.append(zz > 0 ? "," : "").append(csvValue(row[pos.get(zz)]));
			csv.append("\r\n");
		}
		CrmServer.send(req.exchange, 200, "text/csv", csv.toString().getBytes(Charset.forName("MS949")));
		return null;
	}

	static String csvValue(String value) {
		return value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
	}

	// ---------------------------------------------------------------- goods and goods categories

	/** goods_category.jsp: the tree, parents before children, with the number of goods under each (the order picker counts goods in use) */
	private String goodsCategory(Req req) {
		String use = "goods".equals(req.get("req_mode")) ? " AND D.use_yn='Y'" : "";
		return Xml.HEAD + "<result>\n" + Xml.rows("cate", new String[] { "cate_idx", "cate_depth", "cate_name", "cate_01", "cate_02", "count" },
				db.rows("SELECT C.cate_idx, C.cate_depth, C.cate_name, C.cate_01, C.cate_02, (SELECT COUNT(*) FROM goods D WHERE "
						+ "D.cate_01=C.cate_01 AND (C.cate_depth=1 OR D.cate_02=C.cate_02)" + use + ") FROM goods_category C ORDER BY "
						+ "(SELECT MIN(P.cate_idx) FROM goods_category P WHERE P.cate_depth=1 AND P.cate_01=C.cate_01), C.cate_depth, C.cate_idx"))
				+ "</result>";
	}

	/** goods_category_add.jsp: up to five new categories at the top (cate_depth 0) or under item01 (cate_depth 1) */
	private String goodsCategoryAdd(Req req) {
		int depth = req.getInt("cate_depth");
		String parent = req.get("item01");
		if (depth > 1 || (depth == 1 && db.number("SELECT COUNT(*) FROM goods_category WHERE cate_depth=1 AND cate_01=?", parent) == 0))
			return Xml.fail("하위 카테고리를 만들 수 없습니다.");
		List<String> names = new ArrayList<String>();
		for (int zz = 1; zz <= 5; zz++) {
			String name = req.get("cate0" + zz).trim();
			if (name.isEmpty() || names.contains(name)) continue;
			if (db.number("SELECT COUNT(*) FROM goods_category WHERE cate_depth=? AND cate_name=? AND (?=1 OR cate_01=?)", depth + 1, name,
					depth + 1, parent) > 0) return Xml.fail("이미 존재하는 카테고리입니다.");
			names.add(name);
		}
		if (names.isEmpty()) return Xml.fail("카테고리명을 입력해주세요.");
		for (String name : names)
			db.insert("INSERT INTO goods_category (cate_depth, cate_name, cate_01, cate_02) VALUES (?,?,?,?)", depth + 1, name,
					depth == 0 ? name : parent, depth == 0 ? "" : name);
		return Xml.ok();
	}

	/** goods_cate_rename.jsp: renames a category and moves its goods (and, at depth 1, its children) along */
	private String goodsCateRename(Req req) {
		String item01 = req.get("item01"), item02 = req.get("item02"), rename = req.get("rename").trim();
		int depth = req.getInt("cate_depth");
		if (rename.isEmpty() || depth < 1) return Xml.fail("카테고리명을 입력해주세요.");
		if (db.number("SELECT COUNT(*) FROM goods_category WHERE cate_depth=? AND cate_name=? AND (?=1 OR cate_01=?)", depth, rename, depth, item01) > 0)
			return Xml.fail("이미 존재하는 카테고리입니다.");
		if (depth == 1) {
			if (!db.update("UPDATE goods_category SET cate_name=?, cate_01=? WHERE cate_depth=1 AND cate_01=?", rename, rename, item01))
				return Xml.fail("카테고리가 없습니다.");
			db.update("UPDATE goods_category SET cate_01=? WHERE cate_depth=2 AND cate_01=?", rename, item01);
			db.update("UPDATE goods SET cate_01=? WHERE cate_01=?", rename, item01);
		} else {
			if (!db.update("UPDATE goods_category SET cate_name=?, cate_02=? WHERE cate_depth=2 AND cate_01=? AND cate_02=?", rename, rename, item01, item02))
				return Xml.fail("카테고리가 없습니다.");
			db.update("UPDATE goods SET cate_02=? WHERE cate_01=? AND cate_02=?", rename, item01, item02);
		}
		return Xml.ok();
	}

	/** goods_cate_delete.jsp: removes an empty category (a depth-1 one with its children) */
	private String goodsCateDelete(Req req) {
		String item01 = req.get("item01"), item02 = req.get("item02");
		if (db.number("SELECT COUNT(*) FROM goods WHERE cate_01=? AND (?='' OR cate_02=?)", item01, item02, item02) > 0)
			return Xml.fail("상품정보를 삭제후 분류를 삭제해 주세요.");
		boolean done = item02.isEmpty() ? db.update("DELETE FROM goods_category WHERE cate_01=?", item01)
				: db.update("DELETE FROM goods_category WHERE cate_depth=2 AND cate_01=? AND cate_02=?", item01, item02);
		return done ? Xml.ok() : Xml.fail("카테고리가 없습니다.");
	}

	/** goods_cate_add.jsp: new goods in a category (goods_name, count, price, opt1, opt2, corp_name, goods_memo repeated per goods) */
	private String goodsCateAdd(Req req) {
		String cate_01 = req.get("cate_01"), cate_02 = req.get("cate_02");
		if (db.number("SELECT COUNT(*) FROM goods_category WHERE cate_01=? AND cate_02=?", cate_01, cate_02) == 0)
			return Xml.fail("카테고리를 선택해 주세요.");
		List<String> names = req.all("goods_name");
		if (names.isEmpty()) return Xml.fail("상품을 등록해주세요.");
		for (int zz = 0; zz < names.size(); zz++)
			db.insert("INSERT INTO goods (cate_01, cate_02, goods_name, goods_count, goods_price, goods_opt1, goods_opt2, corp_name, goods_memo, "
					+ "reg_date) VALUES (?,?,?,?,?,?,?,?,?,?)", cate_01, cate_02, names.get(zz), number(at(req.all("count"), zz)),
					number(at(req.all("price"), zz)), at(req.all("opt1"), zz), at(req.all("opt2"), zz), at(req.all("corp_name"), zz),
					at(req.all("goods_memo"), zz), now());
		return Xml.ok();
	}

	/** goods_list.jsp: one page of goods of a category (all when none), searched by name and supplier (LIKE unless code *_like is N) */
	private String goodsList(Req req) {
		List<Object> vals = new ArrayList<Object>();
		StringBuilder where = new StringBuilder(" WHERE 1=1");
		if ("goods".equals(req.get("req_mode"))) where.append(" AND use_yn='Y'");
		if (!req.get("cate_01").isEmpty()) add(where, vals, " AND cate_01=?", req.get("cate_01"));
		if (!req.get("cate_02").isEmpty()) add(where, vals, " AND cate_02=?", req.get("cate_02"));
		for (String col : new String[] { "goods_name", "corp_name" }) {
			String value = req.get("goods_name".equals(col) ? "search_name" : col);
			if (value.isEmpty()) continue;
			boolean like = !"N".equals(hasTable("code") ? db.one("SELECT code_value FROM code WHERE code_name=?", col + "_like") : "");
			add(where, vals, " AND " + col + (like ? " LIKE ?" : "=?"), like ? "%" + value + "%" : value);
		}
		String[] sum = { db.one("SELECT COUNT(*) FROM goods" + where, vals.toArray()) };
		return page(req, sum, "goods", GOODS_TAGS, "SELECT goods_idx, cate_01, cate_02, goods_name, use_yn, goods_opt1, goods_opt2, "
				+ "goods_count, goods_price, corp_name, goods_memo FROM goods" + where + " ORDER BY goods_idx DESC", vals);
	}

	private String goodsUpdate(Req req) {
		if (req.get("goods_name").trim().isEmpty()) return Xml.fail("상품명을 입력해 주세요.");
		return db.update("UPDATE goods SET goods_name=?, goods_count=?, goods_price=?, goods_opt1=?, goods_opt2=?, use_yn=?, corp_name=?, "
				+ "goods_memo=? WHERE goods_idx=?", req.get("goods_name"), req.getInt("count"), req.getInt("price"), req.get("opt1"),
				req.get("opt2"), req.get("use_yn"), req.get("corp_name"), req.get("goods_memo"), req.getLong("goods_idx")) ? Xml.ok()
						: Xml.fail("상품정보가 없습니다.");
	}

	private String goodsDelete(Req req) {
		boolean done = false;
		for (String one : req.all("goods_idx"))
			done |= db.update("DELETE FROM goods WHERE goods_idx=?", (long) number(one));
		return done ? Xml.ok() : Xml.fail("삭제할 상품이 없습니다.");
	}
}
