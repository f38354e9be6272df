package standin.server;

import java.nio.charset.Charset;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.ralnerex.util.FileDbProc;

/**
 * Stand-in for the program's web server (see CrmServer), part 2: customers ("guest"/"office"), the
 * category writes, personal index categories (관리범주), campaigns and the customer spreadsheets
 * (server-contract §3.2, §3.3, §3.4, §3.15). Tables: guest.sql; the category tree is the category
 * table of core.sql, the campaign states the code camp_status. A campaign member's status '' is
 * 미처리, its counsellor '' is [미분배]; a closed membership (end_yn Y) stays as campaign history.
 */
public class GuestPart implements Part {

	static final String COUNSELLOR = "상담원", CAMP = "캠페인", INDEX = "관리범주", UNDONE = "미처리";
	/** the guest fields a client writes, in ALLGUEST order; also the only column names a request may name */
	static final String[] EDIT = { "cate_01", "cate_02", "guest_name", "member_name", "phone_num", "mobile_num", "fax_num",
			"email_addr", "birth_day", "info01", "info02", "info03", "info04", "info05", "info06", "info07", "info08", "info09",
			"info10", "info11", "info12", "info13", "info14", "info15", "info16", "post_code", "post_addr", "post_desc",
			"post_code_office", "post_addr_office", "post_desc_office", "guest_note" };
	static final String[] TAIL = { "last_day", "last_camp_date", "cur_camp_idx", "last_camp_status", "camp_idx", "camp_status",
			"camp_cate_name", "camp_member_name", "camp_date", "admin_memo" };
	/** one row of every guest list: ALLGUEST + CAMP, guest_idx first */
	static final String[] ROW = new String[1 + EDIT.length + TAIL.length];
	/** the open membership shown beside a guest outside a campaign view: its newest */
	static final String CUR = "C.camp_idx=(SELECT max(N.camp_idx) FROM camp_guest N WHERE N.guest_idx=G.guest_idx AND N.end_yn='N')";
	static final String LAST = "(SELECT %s FROM camp_guest L WHERE L.guest_idx=G.guest_idx ORDER BY L.camp_idx DESC LIMIT 1)";
	static final String ROW_SQL;
	/** the address regions of the search panels whose addresses are written in full */
	static final Map<String, String> REGION = Map.of("충남", "충청남도", "충북", "충청북도", "전남", "전라남도", "전북", "전라북도", "경남",
			"경상남도", "경북", "경상북도");
	static {
		ROW[0] = "guest_idx";
		System.arraycopy(EDIT, 0, ROW, 1, EDIT.length);
		System.arraycopy(TAIL, 0, ROW, 1 + EDIT.length, TAIL.length);
		ROW_SQL = "G.guest_idx,G." + String.join(",G.", EDIT) + ",G.last_day,IFNULL("
				+ String.format(LAST, "L.camp_date") + ",''),"
				+ "IFNULL((SELECT max(N.camp_idx) FROM camp_guest N WHERE N.guest_idx=G.guest_idx AND N.end_yn='N'),0),IFNULL("
				+ String.format(LAST, "L.camp_status") + ",''),IFNULL(C.camp_idx,0),C.camp_status,C.camp_name,"
				+ "C.camp_member_name,C.camp_date,G.admin_memo";
	}

	private Db db;

	public GuestPart() {
	}

	/** the customers' search (adv) on db, for the other parts */
	GuestPart(Db db) {
		this.db = db;
	}

	public void register(CrmServer server) throws Exception {
		db = server.db;
		server.on("/CRM/guest_list.jsp", this::guestList);
		server.on("/CRM/guest_info.jsp", this::guestInfo);
		server.on("/CRM/guest_update.jsp", this::guestUpdate);
		server.on("/CRM/guest_delete.jsp", r -> done(deleteGuests(marks(r.all("guest_idx").size()), ids(r, "guest_idx").toArray()) > 0,
				"삭제할 고객이 없습니다."));
		server.on("/CRM/guest_all_delete.jsp", this::guestAllDelete);
		server.on("/CRM/guest_category_change.jsp", r -> moveGuests(r.get("cate_01_new"), r.get("cate_02_new"),
				marks(r.all("guest_idx").size()), ids(r, "guest_idx").toArray()));
		server.on("/CRM/guest_member_change.jsp", this::guestMemberChange);
		server.on("/CRM/guest_merge.jsp", this::guestMerge);
		server.on("/CRM/guest_photo_select.jsp", this::photoSelect);
		server.on("/CRM/guest_photo_update.jsp", this::photoUpdate);
		server.on("/CRM/guest_divide_count.jsp", this::divideCount);
		server.on("/CRM/guest_divide_member.jsp", this::divideMember);
		server.on("/CRM/guest_divide_clear.jsp", r -> done(db.update("UPDATE camp_guest SET camp_member_name='' WHERE camp_name=?"
				+ " AND end_yn='N' AND camp_member_name<>''", r.get("cate_name")), "초기화할 분배 자료가 없습니다."));
		server.on("/CRM/guest_list_mgr.jsp", r -> page(adv(r), r, dupColumn(r) == null ? "G.guest_idx DESC"
				: "G." + dupColumn(r) + ",G.guest_idx", ""));
		server.on("/CRM/guest_list_mgr_change_member.jsp", this::mgrChangeMember);
		server.on("/CRM/guest_list_mgr_dup_remove.jsp", this::mgrDupRemove);
		server.on("/CRM/guest_list_mgr_clear.jsp", this::mgrClear);
		server.on("/CRM/guest_list_mgr_category.jsp", r -> {
			Q q = adv(r);
			return moveGuests(r.get("cate_01_new"), r.get("cate_02_new"), "SELECT G.guest_idx" + q.sql(), q.args());
		});
		server.on("/CRM/guest_list_mgr_remove.jsp", r -> {
			Q q = adv(r);
			return done(deleteGuests("SELECT G.guest_idx" + q.sql(), q.args()) > 0, "삭제할 고객이 없습니다.");
		});
		server.on("/CRM/category_add.jsp", this::categoryAdd);
		server.on("/CRM/category_rename.jsp", this::categoryRename);
		server.on("/CRM/category_delete.jsp", this::categoryDelete);
		server.on("/CRM/category_color.jsp", r -> done(db.update("UPDATE category SET color_num=? WHERE cate_mode=? AND cate_name=?",
				r.get("color_num"), INDEX, r.get("cate_name")), "범주가 없습니다."));
		server.on("/CRM/index_info.jsp", r -> Xml.HEAD + "<result>" + Xml.rows("index_info", new String[] { "cate_name", "member_name" },
				db.rows("SELECT cate_name, member_name FROM guest_index WHERE guest_idx=? ORDER BY index_idx", r.getLong("guest_idx")))
				+ "</result>");
		server.on("/CRM/index_add.jsp", this::indexAdd);
		server.on("/CRM/index_rename.jsp", this::indexRename);
		server.on("/CRM/index_delete.jsp", r -> {
			List<Object> args = ids(r, "guest_idx");
			args.add(0, r.get("cate_name"));
			args.add(1, r.get("member_name"));
			return done(db.update("DELETE FROM guest_index WHERE cate_name=? AND member_name=? AND guest_idx IN ("
					+ marks(args.size() - 2) + ")", args.toArray()), "해제할 고객이 없습니다.");
		});
		server.on("/CRM/index_cate_delete.jsp", r -> {
			db.update("DELETE FROM guest_index WHERE cate_name=? AND member_name=?", r.get("item_name"), r.get("member_name"));
			return done(db.update("DELETE FROM category WHERE cate_mode=? AND cate_name=? AND member_name=?", INDEX,
					r.get("item_name"), r.get("member_name")), "범주가 없습니다.");
		});
		server.on("/CRM/camp_add.jsp", this::campAdd);
		server.on("/CRM/guest_list_camp.jsp", r -> page(adv(r), r, "G.guest_idx DESC", ""));
		server.on("/CRM/guest_reg_camp.jsp", this::regCamp);
		server.on("/CRM/check_campaign.jsp", this::checkCampaign);
		server.on("/CRM/camp_status_update.jsp", r -> done(db.update("UPDATE camp_guest SET camp_status=?, camp_date=? WHERE camp_idx=?"
				+ " AND guest_idx=?", r.get("camp_status"), now(), r.getLong("camp_idx"), r.getLong("guest_idx")), "캠페인 자료가 없습니다."));
		server.on("/CRM/camp_clear.jsp", r -> {
			List<Object> args = ids(r, "guest_idx");
			args.add(0, r.get("cate_name"));
			return done(db.update("DELETE FROM camp_guest WHERE camp_name=? AND end_yn='N' AND guest_idx IN (" + marks(args.size() - 1)
					+ ")", args.toArray()), "회수할 자료가 없습니다.");
		});
		server.on("/CRM/camp_delete.jsp", r -> {
			db.update("UPDATE camp_guest SET end_yn='Y' WHERE camp_name=? AND end_yn='N'", r.get("camp_name"));
			return done(db.update("DELETE FROM category WHERE cate_mode=? AND cate_01=?", CAMP, r.get("camp_name")), "캠페인이 없습니다.");
		});
		server.on("/CRM/camp_move_clear.jsp", this::campMoveClear);
		server.on("/CRM/camp_category_change.jsp", this::campCategoryChange);
		server.on("/CRM/guest_batch_tr.jsp", this::batchUpload);
		server.on("/CRM/xls_cate_down.jsp", r -> {
			Q q = new Q(" FROM guest G LEFT JOIN camp_guest C ON " + CUR);
			category(q, r.get("cate_01"), r.get("cate_02"));
			return csv(r, q, "G.guest_idx");
		});
		server.on("/CRM/xls_camp_down.jsp", r -> csv(r, new Q(" FROM guest G JOIN camp_guest C ON C.guest_idx=G.guest_idx"
				+ " AND C.end_yn='N' AND C.camp_name=?", r.get("cate_name")), "C.camp_idx"));
		server.on("/CRM/guest_list_mgr_xls.jsp", r -> csv(r, adv(r), "G.guest_idx DESC"));
	}

	/** a FROM clause, its conditions and their values in order */
	static class Q {
		final String from;
		final List<String> where = new ArrayList<String>();
		final List<Object> values = new ArrayList<Object>();

		Q(String from, Object... values) {
			this.from = from;
			this.values.addAll(Arrays.asList(values));
		}

		Q and(String cond, Object... values) {
			where.add(cond);
			this.values.addAll(Arrays.asList(values));
			return this;
		}

		String sql() {
			return from + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where));
		}

		/** the values, then more */
		Object[] args(Object... more) {
			List<Object> all = new ArrayList<Object>(values);
			all.addAll(Arrays.asList(more));
			return all.toArray();
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String marks(int count) {
		return count <= 0 ? "NULL" : "?" + ",?".repeat(count - 1);
	}

	static String done(boolean ok, String err_msg) {
		return ok ? Xml.ok() : Xml.fail(err_msg);
	}

	/** the known guest column a request names, or null: request text never reaches SQL */
	static String field(String name) {
		for (String one : EDIT)
			if (one.equals(name)) return one;
		return null;
	}

	static List<Object> ids(Req r, String key) {
		List<Object> list = new ArrayList<Object>();
		for (String one : r.all(key))
			list.add(Long.valueOf(num(one)));
		return list;
	}

	static long num(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** a multi-choice value ",a,b" as its items; 미처리 also stands for the empty status */
	static List<Object> choices(List<String> values) {
		List<Object> list = new ArrayList<Object>();
		for (String value : values)
			for (String one : value.split(","))
				if (!one.trim().isEmpty()) list.add(one.trim());
		if (list.contains(UNDONE)) list.add("");
		return list;
	}

	/** the campaign states of code camp_status, in its order */
	String[] statuses() {
		List<String> list = new ArrayList<String>();
		for (String one : db.one("SELECT code_value FROM code WHERE code_name='camp_status'").split(","))
			if (!one.trim().isEmpty() && !list.contains(one.trim())) list.add(one.trim());
		return list.toArray(new String[0]);
	}

	/** guests of a customer category: a depth-1 one with its sub-categories */
	static void category(Q q, String cate_01, String cate_02) {
		if (!cate_01.isEmpty()) q.and("G.cate_01=?", cate_01);
		if (!cate_01.isEmpty() && !cate_02.isEmpty()) q.and("G.cate_02=?", cate_02);
	}

	/** the search box: customer name, and a text in one column of the fixed list */
	static void search(Q q, String name, String column, String text) {
		if (!name.isEmpty()) q.and("G.guest_name LIKE ?", "%" + name + "%");
		if (text.isEmpty()) return;
		String digits = "%" + text.replaceAll("[^0-9]", "") + "%", like = "%" + text + "%";
		if ("phone".equals(column)) {
			q.and("(replace(G.phone_num,'-','') LIKE ? OR replace(G.mobile_num,'-','') LIKE ?)", digits, digits);
		} else if ("home_addr".equals(column)) {
			q.and("(G.post_addr || ' ' || G.post_desc) LIKE ?", like);
		} else if ("office_addr".equals(column)) {
			q.and("(G.post_addr_office || ' ' || G.post_desc_office) LIKE ?", like);
		} else if (field(column) != null) {
			q.and("G." + field(column) + " LIKE ?", like);
		}
	}

	static void range(Q q, String expr, String begin, String end) {
		if (!begin.trim().isEmpty()) q.and(expr + ">=?", begin.trim());
		if (!end.trim().isEmpty()) q.and(expr + "<=?", end.trim());
	}

	/** address regions: the address starts with the region's short or full name */
	static void region(Q q, String column, List<String> regions) {
		List<String> conds = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (String one : regions) {
			conds.add(column + " LIKE ? OR " + column + " LIKE ?");
			values.add(one + "%");
			values.add(REGION.getOrDefault(one, one) + "%");
		}
		if (!conds.isEmpty()) q.and("(" + String.join(" OR ", conds) + ")", values.toArray());
	}

	static String dupColumn(Req r) {
		String col = r.get("dup_check");
		return "guest_name".equals(col) ? "guest_name" : "phone_num".equals(col) ? "phone_num" : null;
	}

	/** the shared advanced-search block of generateParam (server-contract §3.2.1) over the guests */
	Q adv(Req r) {
		Q q = new Q(" FROM guest G LEFT JOIN camp_guest C ON " + CUR);
		String me = r.get("member_name"), cate_01 = r.get("cate_01");
		if (!cate_01.isEmpty() && db.number("SELECT count(*) FROM category WHERE cate_mode=? AND cate_01=? AND member_name=?", INDEX,
				cate_01, me) > 0 && db.number("SELECT count(*) FROM category WHERE cate_mode='' AND cate_01=?", cate_01) == 0) {
			q.and("G.guest_idx IN (SELECT guest_idx FROM guest_index WHERE cate_name=? AND member_name=?)", cate_01, me);
		} else {
			category(q, cate_01, r.get("cate_02"));
		}
		if (COUNSELLOR.equals(r.get("admin_level"))) q.and("G.member_name IN ('',?)", me);
		if (r.has("search_member_name")) q.and("G.member_name=?", "공유".equals(r.get("search_member_name")) ? "" : r.get("search_member_name"));
		if (!r.get("phone").isEmpty()) search(q, "", "phone", r.get("phone"));
		String dup = dupColumn(r);
		if (dup != null) q.and("G." + dup + "<>'' AND G." + dup + " IN (SELECT " + dup + " FROM guest GROUP BY " + dup + " HAVING count(*)>1)");
		search(q, r.get("search_name"), r.get("search_combo"), r.get("search_etc"));
		region(q, "G.post_addr", r.all("home_addr"));
		region(q, "G.post_addr_office", r.all("office_addr"));
		range(q, "G.birth_day", r.get("birth_day_begin"), r.get("birth_day_end"));
		range(q, "substr(G.last_day,1,10)", r.get("last_day_begin"), r.get("last_day_end"));
		Set<String> seen = new HashSet<String>();
		for (String[] pair : r.pairs()) {
			String col = pair[0].endsWith("_type") ? field(pair[0].substring(0, pair[0].length() - 5)) : null;
			if (col == null || !seen.add(col)) continue;
			if ("day".equals(pair[1])) {
				range(q, "substr(G." + col + ",1,10)", r.get(col + "_begin"), r.get(col + "_end"));
			} else if ("number".equals(pair[1])) {
				if (r.getLong(col + "_begin") > 0) q.and("CAST(G." + col + " AS INTEGER)>=?", r.getLong(col + "_begin"));
				if (r.getLong(col + "_end") > 0) q.and("CAST(G." + col + " AS INTEGER)<=?", r.getLong(col + "_end"));
			} else if ("check".equals(pair[1])) {
				in(q, "G." + col, choices(r.all(col)));
			}
		}
		Q memo = new Q("");
		range(memo, "substr(M.reg_date,1,10)", r.get("memo_begin"), r.get("memo_end"));
		for (String key : new String[] { "memo_type", "memo_gubun", "memo_exe" })
			in(memo, "M." + key, choices(r.all(key)));
		exists(q, "SELECT 1 FROM memo M WHERE M.guest_idx=G.guest_idx", memo);
		if ("fresh".equals(r.get("camp_mode"))) q.and("NOT EXISTS (SELECT 1 FROM camp_guest K WHERE K.guest_idx=G.guest_idx)");
		if ("old".equals(r.get("camp_mode"))) q.and("EXISTS (SELECT 1 FROM camp_guest K WHERE K.guest_idx=G.guest_idx)");
		Q camp = new Q("");
		range(camp, "substr(K.camp_date,1,10)", r.get("camp_begin"), r.get("camp_end"));
		in(camp, "K.camp_status", choices(r.all("camp_stauts")));
		exists(q, "SELECT 1 FROM camp_guest K WHERE K.guest_idx=G.guest_idx", camp);
		Q sale = new Q(""), order = new Q("");
		if (!r.get("order_goods").isEmpty()) sale.and("X.goods_name LIKE ?", "%" + r.get("order_goods") + "%");
		if (!r.get("corp_name").isEmpty()) sale.and("X.corp_name LIKE ?", "%" + r.get("corp_name") + "%");
		exists(order, "SELECT 1 FROM sale X WHERE X.order_no=O.order_no", sale);
		if (!r.get("sale_name").isEmpty()) order.and("O.member_name LIKE ?", "%" + r.get("sale_name") + "%");
		if (!r.get("price_begin").isEmpty()) order.and("O.total_price>=?", r.getLong("price_begin"));
		if (!r.get("price_end").isEmpty()) order.and("O.total_price<=?", r.getLong("price_end"));
		range(order, "substr(O.reg_date,1,10)", r.get("order_begin"), r.get("order_end"));
		in(order, "O.order_status", choices(r.all("order_gubun")));
		in(order, "O.delivery_status", choices(r.all("order_delivery")));
		exists(q, "SELECT 1 FROM orders O WHERE O.guest_idx=G.guest_idx", order);
		return q;
	}

	/** the condition that a row of a sub-query meets all of inner's conditions */
	static void exists(Q q, String head, Q inner) {
		if (!inner.where.isEmpty()) q.and("EXISTS (" + head + " AND " + String.join(" AND ", inner.where) + ")", inner.args());
	}

	static void in(Q q, String column, List<Object> values) {
		if (!values.isEmpty()) q.and(column + " IN (" + marks(values.size()) + ")", values.toArray());
	}

	/** one page of guests: total first, then the rows */
	String page(Q q, Req r, String order, String extra) {
		long total = db.number("SELECT count(*)" + q.sql(), q.args());
		int per_page = r.getInt("per_page"), cur_page = Math.max(1, r.getInt("cur_page"));
		String[][] rows = db.rows("SELECT " + ROW_SQL + q.sql() + " ORDER BY " + order + " LIMIT ? OFFSET ?",
				q.args(per_page > 0 ? per_page : -1, per_page > 0 ? (cur_page - 1) * per_page : 0));
		return Xml.HEAD + "<result>" + Xml.tag("total_count", total) + extra + "\n" + Xml.rows("guest", ROW, rows) + "</result>";
	}

	/** guest_list.jsp: a customer category, a campaign (its members, per-status counts) or a personal index */
	String guestList(Req r) {
		String me = r.get("member_name"), mode = r.get("cate_mode"), cate_01 = r.get("cate_01");
		boolean counsellor = COUNSELLOR.equals(r.get("admin_level"));
		Q q;
		if (CAMP.equals(mode)) {
			q = new Q(" FROM guest G JOIN camp_guest C ON C.guest_idx=G.guest_idx AND C.end_yn='N' AND C.camp_name=?", cate_01);
			if (!r.get("cate_member").isEmpty() || counsellor) q.and("C.camp_member_name=?", r.get("cate_member").isEmpty() ? me : r.get("cate_member"));
		} else {
			q = new Q(" FROM guest G LEFT JOIN camp_guest C ON " + CUR);
			if (INDEX.equals(mode)) {
				q.and("G.guest_idx IN (SELECT guest_idx FROM guest_index WHERE cate_name=? AND member_name=?)", cate_01, me);
			} else {
				category(q, cate_01, r.get("cate_02"));
				if (counsellor) q.and("G.member_name IN ('',?)", me);
			}
		}
		if (counsellor && r.get("member_auth").startsWith("N")) q.and("0=1");
		search(q, r.get("search_guest_name"), r.get("search_column_name"), r.get("search_column_txt"));
		if (!CAMP.equals(mode)) return page(q, r, "G.guest_idx DESC", "");
		StringBuilder counts = new StringBuilder("<camp_status_list>");
		for (String[] one : db.rows("SELECT CASE WHEN C.camp_status=? THEN '' ELSE C.camp_status END, count(*)" + q.sql() + " GROUP BY 1",
				prepend(UNDONE, q.args())))
			counts.append("<one_data>").append(Xml.tag("value", one[1])).append(Xml.tag("name", one[0])).append("</one_data>");
		String status = r.get("status_gubun");
		if (UNDONE.equals(status)) q.and("C.camp_status IN ('',?)", UNDONE);
		else if (!status.isEmpty() && !"전체".equals(status)) q.and("C.camp_status=?", status);
		return page(q, r, "C.camp_idx", counts + "</camp_status_list>");
	}

	/** guest_info.jsp: one guest with its open membership, or the membership camp_idx names */
	String guestInfo(Req r) {
		long camp_idx = r.getLong("camp_idx");
		Q q = camp_idx > 0 ? new Q(" FROM guest G LEFT JOIN camp_guest C ON C.guest_idx=G.guest_idx AND C.camp_idx=?", camp_idx)
				: new Q(" FROM guest G LEFT JOIN camp_guest C ON " + CUR);
		q.and("G.guest_idx=?", r.getLong("guest_idx"));
		return Xml.HEAD + "<result>" + Xml.rows("guest", ROW, db.rows("SELECT " + ROW_SQL + q.sql(), q.args())) + "</result>";
	}

	/** guest_update.jsp: a new guest (guest_idx empty) or the stored one, last_day today as the window shows it; only non-counsellors write admin_memo */
	String guestUpdate(Req r) {
		long guest_idx = r.getLong("guest_idx");
		boolean admin = !COUNSELLOR.equals(r.get("admin_level"));
		List<Object> values = new ArrayList<Object>();
		for (String one : EDIT)
			values.add(r.get(one));
		values.add(now().substring(0, 10));
		if (guest_idx <= 0) {
			values.add(admin ? r.get("admin_memo") : "");
			values.add(now());
			guest_idx = db.insert("INSERT INTO guest (" + String.join(",", EDIT) + ",last_day,admin_memo,reg_date) VALUES ("
					+ marks(EDIT.length + 3) + ")", values.toArray());
			return guest_idx > 0 ? Xml.ok(Xml.tag("guest_idx", guest_idx)) : Xml.fail("저장하지 못했습니다.");
		}
		if (admin) values.add(r.get("admin_memo"));
		values.add(guest_idx);
		return db.update("UPDATE guest SET " + String.join("=?,", EDIT) + "=?,last_day=?" + (admin ? ",admin_memo=?" : "") + " WHERE guest_idx=?",
				values.toArray()) ? Xml.ok(Xml.tag("guest_idx", guest_idx)) : Xml.fail("고객정보가 없습니다.");
	}

	/** deletes the guests of a sub-query (or list of ?) with their index and campaign rows; the number deleted */
	long deleteGuests(String in, Object... args) {
		List<Object[]> chunks = chunks(in, args);
		for (Object[] ids : chunks)
			for (String table : new String[] { "guest_index", "camp_guest", "guest" })
				db.update("DELETE FROM " + table + " WHERE guest_idx IN (" + marks(ids.length) + ")", ids);
		return chunks.stream().mapToLong(ids -> ids.length).sum();
	}

	/** the stored guests of a sub-query (or list of ?), taken before anything changes, in groups of at most 500 */
	List<Object[]> chunks(String in, Object... args) {
		String[][] rows = db.rows("SELECT guest_idx FROM guest WHERE guest_idx IN (" + in + ")", args);
		List<Object[]> list = new ArrayList<Object[]>();
		for (int zz = 0; zz < rows.length; zz += 500) {
			Object[] ids = new Object[Math.min(500, rows.length - zz)];
			for (int kk = 0; kk < ids.length; kk++)
				ids[kk] = Long.valueOf(rows[zz + kk][0]);
			list.add(ids);
		}
		return list;
	}

	String guestAllDelete(Req r) {
		if (r.get("cate_01").isEmpty()) return Xml.fail("분류를 선택해 주세요.");
		Q q = new Q(" FROM guest G");
		category(q, r.get("cate_01"), r.get("cate_02"));
		deleteGuests("SELECT G.guest_idx" + q.sql(), q.args());
		return Xml.ok();
	}

	String moveGuests(String cate_01, String cate_02, String in, Object... args) {
		if (cate_01.isEmpty()) return Xml.fail("이동할 분류를 선택해 주세요.");
		List<Object> values = new ArrayList<Object>(Arrays.asList(cate_01, cate_02));
		values.addAll(Arrays.asList(args));
		return done(db.update("UPDATE guest SET cate_01=?, cate_02=? WHERE guest_idx IN (" + in + ")", values.toArray()), "이동할 고객이 없습니다.");
	}

	/** guest_member_change.jsp: the counsellor of the guests, or in a campaign view of their open memberships */
	String guestMemberChange(Req r) {
		List<Object> args = ids(r, "guest_idx");
		args.add(0, r.get("member_name"));
		String sql = CAMP.equals(r.get("cate_mode")) ? "UPDATE camp_guest SET camp_member_name=? WHERE end_yn='N' AND guest_idx IN ("
				: "UPDATE guest SET member_name=? WHERE guest_idx IN (";
		return done(db.update(sql + marks(args.size() - 1) + ")", args.toArray()), "변경할 고객이 없습니다.");
	}

	/** guest_merge.jsp: the others merge into the first (up) or last (down) of the selection; its empty fields are filled */
	String guestMerge(Req r) {
		List<Object> ids = ids(r, "guest_idx");
		if (ids.size() < 2) return Xml.fail("병합할 고객을 두 건 이상 선택해 주세요.");
		Object target = "down".equals(r.get("req_mode")) ? ids.get(ids.size() - 1) : ids.get(0);
		String cols = String.join(",", EDIT) + ",admin_memo,last_day,photo";
		String[] keep = db.row("SELECT " + cols + " FROM guest WHERE guest_idx=?", target);
		if (keep == null) return Xml.fail("고객정보가 없습니다.");
		String[][] tables = db.rows("SELECT name FROM sqlite_master WHERE type='table' AND name<>'guest' AND sql LIKE '%guest_idx%'");
		for (Object one : ids) {
			String[] other = one.equals(target) ? null : db.row("SELECT " + cols + " FROM guest WHERE guest_idx=?", one);
			if (other == null) continue;
			for (int zz = 0; zz < keep.length; zz++)
				if (keep[zz].isEmpty()) keep[zz] = other[zz];
			for (String[] table : tables)
				db.update("UPDATE \"" + table[0] + "\" SET guest_idx=? WHERE guest_idx=?", target, one);
			db.update("DELETE FROM guest WHERE guest_idx=?", one);
		}
		Object[] values = Arrays.copyOf(keep, keep.length + 1, Object[].class);
		values[keep.length] = target;
		return done(db.update("UPDATE guest SET " + cols.replace(",", "=?,") + "=? WHERE guest_idx=?", values), "병합하지 못했습니다.");
	}

	String photoSelect(Req r) {
		String[] row = db.row("SELECT guest_idx, photo FROM guest WHERE guest_idx=?", r.getLong("guest_idx"));
		return Xml.HEAD + "<result>" + (row == null ? "" : Xml.tag("guest_idx", row[0]) + Xml.tag("photo", row[1])) + "</result>";
	}

	String photoUpdate(Req r) {
		String photo = "update".equals(r.get("req_mode")) ? r.getBase64("photo").replaceAll("\\s", "") : "";
		return done(db.update("UPDATE guest SET photo=? WHERE guest_idx=?", photo, r.getLong("guest_idx")), "고객정보가 없습니다.");
	}

	static String oneData(String member_name, String count) {
		return "<one_data>" + Xml.tag("count", count) + Xml.tag("member_name", member_name) + "</one_data>\n";
	}

	/** guest_divide_count.jsp: the undistributed open members of a campaign (member_name ''), then each counsellor's */
	String divideCount(Req r) {
		String camp = r.get("cate_name");
		StringBuilder sb = new StringBuilder(oneData("", db.one("SELECT count(*) FROM camp_guest WHERE camp_name=? AND end_yn='N'"
				+ " AND camp_member_name=''", camp)));
		for (String[] one : db.rows("SELECT camp_member_name, count(*) FROM camp_guest WHERE camp_name=? AND end_yn='N'"
				+ " AND camp_member_name<>'' GROUP BY camp_member_name ORDER BY camp_member_name", camp))
			sb.append(oneData(one[0], one[1]));
		return Xml.HEAD + "<result>" + sb + "</result>";
	}

	/** guest_divide_member.jsp: each listed counsellor in turn gets up to divide_num undistributed members */
	String divideMember(Req r) {
		String camp = r.get("cate_name");
		int divide_num = r.getInt("divide_num");
		if (divide_num < 1) return Xml.fail("분배수량을 확인해주세요.");
		boolean any = false;
		for (String one : r.get("member_list").split(","))
			if (!one.trim().isEmpty()) any |= db.update("UPDATE camp_guest SET camp_member_name=? WHERE camp_idx IN (SELECT camp_idx FROM"
					+ " camp_guest WHERE camp_name=? AND end_yn='N' AND camp_member_name='' ORDER BY camp_idx LIMIT ?)", one.trim(), camp, divide_num);
		return done(any, "분배할 자료가 없습니다.");
	}

	String mgrChangeMember(Req r) {
		Q q = adv(r);
		String name = "공유".equals(r.get("req_member_name")) ? "" : r.get("req_member_name");
		return done(db.update("UPDATE guest SET member_name=? WHERE guest_idx IN (SELECT G.guest_idx" + q.sql() + ")", prepend(name, q.args())),
				"변경할 고객이 없습니다.");
	}

	static Object[] prepend(Object first, Object[] rest) {
		Object[] all = new Object[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	/** guest_list_mgr_dup_remove.jsp: of each group of duplicates found, the first (lowest id) or last is kept */
	String mgrDupRemove(Req r) {
		String dup = dupColumn(r);
		if (dup == null) return Xml.fail("중복 검사 조건을 선택해 주세요.");
		Q q = adv(r);
		return done(deleteGuests("SELECT G.guest_idx" + q.sql() + " AND G.guest_idx NOT IN (SELECT " + ("last".equals(r.get("dup_mode"))
				? "max" : "min") + "(G.guest_idx)" + q.sql() + " GROUP BY G." + dup + ")", q.args(q.args())) > 0, "중복 자료가 없습니다.");
	}

	/** guest_list_mgr_clear.jsp: notes, memos, appointments, campaign history and calls of the guests found */
	String mgrClear(Req r) {
		Q q = adv(r);
		List<Object[]> chunks = chunks("SELECT G.guest_idx" + q.sql(), q.args());
		if (chunks.isEmpty()) return Xml.fail("초기화할 고객이 없습니다.");
		String[][] jobs = { { "clear_note", "guest" }, { "clear_memo", "memo" }, { "clear_meet", "alarm" }, { "clear_camp", "camp_guest" },
				{ "clear_call", "call_log" } };
		for (String[] job : jobs)
			for (Object[] ids : r.get(job[0]).isEmpty() || db.number("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", job[1])
					== 0 ? new ArrayList<Object[]>() : chunks)
				db.update(("guest".equals(job[1]) ? "UPDATE guest SET guest_note=''" : "DELETE FROM " + job[1]) + " WHERE guest_idx IN ("
						+ marks(ids.length) + ")", ids);
		return Xml.ok();
	}

	/** category_add.jsp: up to five new categories, campaigns or personal indexes; none is added when one exists already */
	String categoryAdd(Req r) {
		String mode = r.get("cate_mode"), owner = r.get("member_name"), parent = r.get("item01");
		boolean sub = mode.isEmpty() && r.getInt("cate_depth") >= 1;
		if (sub && (r.getInt("cate_depth") > 1 || db.number("SELECT count(*) FROM category WHERE cate_mode='' AND cate_depth=1"
				+ " AND cate_01=?", parent) == 0)) return Xml.fail("상위 분류를 확인해 주세요.");
		List<String> names = new ArrayList<String>();
		for (int zz = 1; zz <= 5; zz++) {
			String name = r.get("cate0" + zz).trim();
			if (name.isEmpty()) continue;
			long found = sub ? db.number("SELECT count(*) FROM category WHERE cate_mode='' AND cate_01=? AND cate_02=?", parent, name)
					: db.number("SELECT count(*) FROM category WHERE cate_depth=1 AND cate_mode=? AND cate_01=? AND (cate_mode<>? OR member_name=?)",
							mode, name, INDEX, owner);
			if (found > 0 || names.contains(name)) return Xml.fail("이미 존재하는 분류입니다. (" + name + ")");
			names.add(name);
		}
		if (names.isEmpty()) return Xml.fail("분류명을 입력해 주세요.");
		for (String name : names)
			db.insert("INSERT INTO category (cate_depth, cate_name, cate_01, cate_02, member_name, cate_mode, reg_date) VALUES (?,?,?,?,?,?,?)",
					sub ? 2 : 1, name, sub ? parent : name, sub ? name : "", owner, mode, now());
		return Xml.ok();
	}

	/** category_rename.jsp: a customer category (its sub-categories and guests follow) or a campaign (its members follow) */
	String categoryRename(Req r) {
		String item01 = r.get("item01"), item02 = r.get("item02"), rename = r.get("rename").trim();
		if (rename.isEmpty()) return Xml.fail("변경할 이름을 입력해 주세요.");
		if (r.getInt("cate_depth") >= 2) {
			if (db.number("SELECT count(*) FROM category WHERE cate_mode='' AND cate_01=? AND cate_02=?", item01, rename) > 0)
				return Xml.fail("이미 존재하는 분류입니다.");
			db.update("UPDATE guest SET cate_02=? WHERE cate_01=? AND cate_02=?", rename, item01, item02);
			return done(db.update("UPDATE category SET cate_name=?, cate_02=? WHERE cate_mode='' AND cate_depth=2 AND cate_01=? AND cate_02=?",
					rename, rename, item01, item02), "분류가 없습니다.");
		}
		String mode = db.one("SELECT cate_mode FROM category WHERE cate_depth=1 AND cate_mode<>? AND cate_01=?", INDEX, item01);
		if (db.number("SELECT count(*) FROM category WHERE cate_depth=1 AND cate_mode=? AND cate_01=?", mode, rename) > 0)
			return Xml.fail("이미 존재하는 분류입니다.");
		if (CAMP.equals(mode)) db.update("UPDATE camp_guest SET camp_name=? WHERE camp_name=?", rename, item01);
		else db.update("UPDATE guest SET cate_01=? WHERE cate_01=?", rename, item01);
		db.update("UPDATE category SET cate_01=? WHERE cate_mode=? AND cate_depth=2 AND cate_01=?", rename, mode, item01);
		return done(db.update("UPDATE category SET cate_name=?, cate_01=? WHERE cate_mode=? AND cate_depth=1 AND cate_01=?", rename, rename,
				mode, item01), "분류가 없습니다.");
	}

	/** category_delete.jsp: an empty customer category (a depth-1 one with its sub-categories) */
	String categoryDelete(Req r) {
		Q q = new Q(" FROM guest G");
		category(q, r.get("item01"), r.get("item02"));
		if (r.get("item01").isEmpty()) return Xml.fail("분류를 선택해 주세요.");
		if (db.number("SELECT count(*)" + q.sql(), q.args()) > 0) return Xml.fail("고객이 있는 분류는 삭제할 수 없습니다. 고객을 먼저 삭제하거나 이동해 주세요.");
		return done(r.get("item02").isEmpty() ? db.update("DELETE FROM category WHERE cate_mode='' AND cate_01=?", r.get("item01"))
				: db.update("DELETE FROM category WHERE cate_mode='' AND cate_01=? AND cate_02=?", r.get("item01"), r.get("item02")),
				"분류가 없습니다.");
	}

	/** index_add.jsp: every guest into every checked index of the member (once each) */
	String indexAdd(Req r) throws Exception {
		String owner = r.get("member_name");
		if (r.all("cate_name").isEmpty()) return Xml.fail("관리범주를 선택해 주세요.");
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String index : r.all("cate_name"))
			for (Object guest : ids(r, "guest_idx"))
				if (db.number("SELECT count(*) FROM guest_index WHERE cate_name=? AND member_name=? AND guest_idx=?", index, owner, guest) == 0)
					rows.add(new Object[] { index, owner, guest });
		insertAll("INSERT INTO guest_index (cate_name, member_name, guest_idx) VALUES (?,?,?)", rows);
		return Xml.ok();
	}

	String indexRename(Req r) {
		String owner = r.get("member_name"), old_name = r.get("item_name"), rename = r.get("rename").trim();
		if (rename.isEmpty()) return Xml.fail("변경할 이름을 입력해 주세요.");
		if (db.number("SELECT count(*) FROM category WHERE cate_mode=? AND cate_name=? AND member_name=?", INDEX, rename, owner) > 0)
			return Xml.fail("이미 존재하는 범주입니다.");
		db.update("UPDATE guest_index SET cate_name=? WHERE cate_name=? AND member_name=?", rename, old_name, owner);
		return done(db.update("UPDATE category SET cate_name=?, cate_01=? WHERE cate_mode=? AND cate_name=? AND member_name=?", rename, rename,
				INDEX, old_name, owner), "범주가 없습니다.");
	}

	/** inserts rows in one transaction (bulk upload, campaign filling); the number inserted */
	int insertAll(String sql, List<Object[]> rows) throws Exception {
		synchronized (db) {
			FileDbProc proc = new FileDbProc();
			Connection conn = proc.getTrConnection(db.db_name);
			try {
				conn.setAutoCommit(false);
				int count = 0;
				for (Object[] one : rows)
					if (proc.insertTrQuery(conn, sql, one) > 0) count++;
				conn.commit();
				return count;
			} finally {
				conn.close();
			}
		}
	}

	/** puts guests into a campaign (its counsellor as theirs); guests already open members are left */
	int joinCampaign(String camp, String member_name, List<Object> guests) throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		String date = now();
		for (Object guest : guests)
			if (db.number("SELECT count(*) FROM camp_guest WHERE camp_name=? AND end_yn='N' AND guest_idx=?", camp, guest) == 0
					&& db.number("SELECT count(*) FROM guest WHERE guest_idx=?", guest) > 0)
				rows.add(new Object[] { guest, camp, member_name, date, date });
		return insertAll("INSERT INTO camp_guest (guest_idx, camp_name, camp_member_name, camp_date, reg_date) VALUES (?,?,?,?,?)", rows);
	}

	String campAdd(Req r) throws Exception {
		String camp = r.get("cate_name");
		if (db.number("SELECT count(*) FROM category WHERE cate_mode=? AND cate_01=?", CAMP, camp) == 0) return Xml.fail("캠페인을 선택해 주세요.");
		joinCampaign(camp, r.get("member_name"), ids(r, "guest_idx"));
		return Xml.ok();
	}

	/** guest_reg_camp.jsp: up to action_cnt guests of the search into the campaign camp_idx names, else the one named camp_name (made when new) */
	String regCamp(Req r) throws Exception {
		String[] camp = r.getLong("camp_idx") > 0 ? db.row("SELECT cate_01, member_name FROM category WHERE cate_mode=? AND cate_idx=?", CAMP,
				r.getLong("camp_idx")) : db.row("SELECT cate_01, member_name FROM category WHERE cate_mode=? AND cate_01=?", CAMP, r.get("camp_name").trim());
		if (camp == null && (r.getLong("camp_idx") > 0 || r.get("camp_name").trim().isEmpty())) return Xml.fail("캠페인명을 확인해 주세요.");
		if (camp == null) {
			camp = new String[] { r.get("camp_name").trim(), COUNSELLOR.equals(r.get("admin_level")) ? r.get("member_name") : "" };
			db.insert("INSERT INTO category (cate_depth, cate_name, cate_01, cate_02, member_name, cate_mode, reg_date) VALUES (1,?,?,'',?,?,?)",
					camp[0], camp[0], camp[1], CAMP, now());
		}
		Q q = adv(r).and("NOT EXISTS (SELECT 1 FROM camp_guest K WHERE K.guest_idx=G.guest_idx AND K.end_yn='N' AND K.camp_name=?)", camp[0]);
		List<Object> guests = new ArrayList<Object>();
		for (String[] one : db.rows("SELECT G.guest_idx" + q.sql() + " ORDER BY G.guest_idx DESC LIMIT ?", q.args(r.getLong("action_cnt"))))
			guests.add(Long.valueOf(one[0]));
		return Xml.ok(Xml.tag("count", joinCampaign(camp[0], camp[1], guests)));
	}

	/** check_campaign.jsp: per counsellor ('' = undistributed first) one element per campaign state named by the state */
	String checkCampaign(Req r) {
		String camp = r.get("cate_name");
		String[][] counts = db.rows("SELECT camp_member_name, CASE WHEN camp_status=? THEN '' ELSE camp_status END, count(*) FROM camp_guest"
				+ " WHERE camp_name=? AND end_yn='N' GROUP BY 1, 2", UNDONE, camp);
		List<String> members = new ArrayList<String>(List.of(""));
		for (String[] one : db.rows("SELECT DISTINCT camp_member_name FROM camp_guest WHERE camp_name=? AND end_yn='N' AND camp_member_name<>''"
				+ " ORDER BY 1", camp))
			members.add(one[0]);
		StringBuilder sb = new StringBuilder();
		for (String member : members) {
			sb.append("<one_data>").append(Xml.tag("member_name", member));
			for (String status : statuses()) {
				long count = 0;
				for (String[] one : counts)
					if (one[0].equals(member) && one[1].equals(UNDONE.equals(status) ? "" : status)) count = num(one[2]);
				sb.append(Xml.tag(status, count));
			}
			sb.append("</one_data>\n");
		}
		return Xml.HEAD + "<result>" + sb + "</result>";
	}

	/** camp_move_clear.jsp: open members of the checked counsellors and states move to a category and leave the campaign */
	String campMoveClear(Req r) {
		if (r.get("cate_01").isEmpty()) return Xml.fail("이동할 분류를 선택해 주세요.");
		Q q = new Q(" FROM camp_guest C").and("C.camp_name=?", r.get("cate_name")).and("C.end_yn='N'");
		List<Object> members = new ArrayList<Object>();
		for (String one : r.all("member_name"))
			members.add("[미분배]".equals(one) ? "" : one);
		in(q, "C.camp_member_name", members);
		List<Object> states = choices(r.all("camp_status"));
		in(q, "C.camp_status", states);
		db.update("UPDATE guest SET cate_01=?, cate_02=? WHERE guest_idx IN (SELECT C.guest_idx" + q.sql() + ")",
				prepend(r.get("cate_01"), prepend(r.get("cate_02"), q.args())));
		return done(db.update("UPDATE camp_guest SET end_yn='Y' WHERE camp_idx IN (SELECT C.camp_idx" + q.sql() + ")", q.args()),
				"이동할 자료가 없습니다.");
	}

	/** camp_category_change.jsp: the chosen members move to a category and leave the campaign */
	String campCategoryChange(Req r) {
		if (r.get("cate_01_new").isEmpty()) return Xml.fail("이동할 분류를 선택해 주세요.");
		List<Object> guests = ids(r, "guest_idx"), camps = ids(r, "camp_idx");
		boolean any = false;
		for (int zz = 0; zz < guests.size() && zz < camps.size(); zz++) {
			if (!db.update("UPDATE camp_guest SET end_yn='Y' WHERE camp_idx=? AND guest_idx=? AND camp_name=?", camps.get(zz), guests.get(zz),
					r.get("camp_cate"))) continue;
			any |= db.update("UPDATE guest SET cate_01=?, cate_02=? WHERE guest_idx=?", r.get("cate_01_new"), r.get("cate_02_new"), guests.get(zz));
		}
		return done(any, "이동할 자료가 없습니다.");
	}

	/** guest_batch_tr.jsp: the <office_info> records of the uploaded file into the category of the request */
	String batchUpload(Req r) throws Exception {
		byte[] file = r.file("upload");
		if (file == null || r.get("cate_01").isEmpty()) return Xml.fail("업로드할 자료가 없습니다.");
		List<Object[]> rows = new ArrayList<Object[]>();
		Matcher record = Pattern.compile("<office_info>(.*?)</office_info>", Pattern.DOTALL).matcher(Req.text(file));
		Pattern tag = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);
		String date = now();
		while (record.find()) {
			Object[] values = new Object[EDIT.length + 1];
			Arrays.fill(values, "");
			values[0] = r.get("cate_01");
			values[1] = r.get("cate_02");
			values[EDIT.length] = date;
			Matcher one = tag.matcher(record.group(1));
			while (one.find()) {
				int pos = Arrays.asList(EDIT).indexOf(one.group(1));
				if (pos >= 2) values[pos] = one.group(2).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
						.replace("&apos;", "'").replace("&amp;", "&");
			}
			rows.add(values);
		}
		int count = insertAll("INSERT INTO guest (" + String.join(",", EDIT) + ",reg_date) VALUES (" + marks(EDIT.length + 1) + ")", rows);
		return count > 0 ? Xml.ok(Xml.tag("count", count)) : Xml.fail("등록할 고객이 없습니다.");
	}

	/** a CSV export (MS949 for the spreadsheet program): the title line, then each guest in the `column` fields that are known */
	String csv(Req r, Q q, String order) throws Exception {
		List<String> cols = new ArrayList<String>();
		for (String item : r.get("column").split(",")) {
			String name = item.trim().replaceFirst("^(A|B|YB)\\.", "");
			String camp = "cate_name".equals(name) ? "camp_name" : "camp_status".equals(name) ? "camp_status" : null;
			cols.add(camp != null ? "C." + camp : field(name) != null ? "G." + field(name) : "last_day".equals(name) ? "G.last_day" : "''");
		}
		StringBuilder sb = new StringBuilder();
		for (String[] row : prepend(r.get("title").split(","), db.rows("SELECT " + String.join(",", cols) + q.sql() + " ORDER BY " + order,
				q.args()))) {
			for (int zz = 0; zz < row.length; zz++) {
				String one = row[zz];
				sb.append(zz > 0 ? "," : "").append(one.matches("(?s).*[\",\r\n].*") ? "\"" + one.replace("\"", "\"\"") + "\"" : one);
			}
			sb.append("\r\n");
		}
		CrmServer.send(r.exchange, 200, "text/csv; charset=MS949", sb.toString().getBytes(Charset.forName("MS949")));
		return null;
	}

	static String[][] prepend(String[] first, String[][] rest) {
		String[][] all = new String[rest.length + 1][];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}
}
