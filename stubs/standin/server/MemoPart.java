package standin.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.StrUtil;

/**
 * Stand-in web server (see CrmServer), part 3: a stand-in for the server's consultation memos
 * (server-contract §3.7, memo_list_mgr_xls of §3.15), alarms/reservations/calendar (§3.10; alarm_list
 * itself is CorePart's), the SMS host (§3.11, /SMS/ on the same server: no message leaves this
 * machine, each account's balance is kept and lowered per message) and the postal address search
 * (§3.13, /POST/, over the sample file post_addr.txt beside this class).
 * Options: --sms id:balance (repeatable) sets up an SMS account and its balance in won;
 * --sms_price N / --lms_price N what one SMS / LMS message to one number costs (20 / 50).
 */
public class MemoPart implements Part {

	static final String[] MEMO = { "memo_idx", "guest_idx", "member_name", "reg_date", "memo_desc", "memo_type", "memo_gubun", "memo_exe",
			"sms_number", "guest_name" };
	static final String MEMO_FROM = "SELECT M.memo_idx, M.guest_idx, M.member_name, M.reg_date, M.memo_desc, M.memo_type, M.memo_gubun,"
			+ " M.memo_exe, M.sms_number, IFNULL(G.guest_name, '') FROM memo M LEFT JOIN guest G ON G.guest_idx = M.guest_idx";
	static final String[] ALARM = { "alarm_idx", "meet_idx", "guest_idx", "member_name", "phone_num", "guest_name", "meet_gubun", "meet_date",
			"meet_memo", "meet_min", "sms_idx", "reg_date" };
	static final String ALARM_FROM = "SELECT " + String.join(", ", ALARM) + " FROM alarm";
	static final List<String> MEET_GUBUN = Arrays.asList("개인일정", "공유일정", "일반예약", "통화예약", "문자예약");
	/** the guest fields of the memo manager list (ALLGUEST), then the memo's own */
	static final String[] GUEST_COLS = { "guest_idx", "cate_01", "cate_02", "guest_name", "member_name", "phone_num", "mobile_num", "fax_num",
			"email_addr", "birth_day", "info01", "info02", "info03", "info04", "info05", "info06", "info07", "info08", "info09", "info10", "info11",
			"info12", "info13", "info14", "info15", "info16", "post_code", "post_addr", "post_desc", "post_code_office", "post_addr_office",
			"post_desc_office", "guest_note", "last_day" };
	static final String[] MGR_MEMO = { "memo_idx", "memo_member_name", "memo_type", "memo_gubun", "memo_exe", "memo_reg_date", "memo_desc",
			"sms_number" };
	/** the client's XOR key strings for login_data (SimpleDialog's SMS cancel uses the second) */
	static final String[] XOR_KEYS = { "XOR_KEY_PLACEHOLDER", "YOUR_XOR_KEY" };
	/** address-region check boxes of the manager dialogs and the sido names they stand for */
	static final String[][] REGION = { { "서울", "서울" }, { "경기", "경기" }, { "강원", "강원" }, { "충남", "충청남도" }, { "충북", "충청북도" },
			{ "전남", "전라남도" }, { "전북", "전라북도" }, { "경남", "경상남도" }, { "경북", "경상북도" }, { "제주", "제주" } };

	private Db db;
	private long sms_price;
	private long lms_price;
	/** the address file: sido, sigungu, road_name, building no, dong_code, dong_name, lot no, post_code, building name */
	private final List<String[]> addr = new ArrayList<String[]>();

	public void register(CrmServer server) throws Exception {
		db = server.db;
		sms_price = Long.parseLong(server.option("sms_price", "20"));
		lms_price = Long.parseLong(server.option("lms_price", "50"));
		for (String one : server.options("sms")) {
			int pos = one.lastIndexOf(':');
			String sms_id = pos < 0 ? one : one.substring(0, pos);
			long cash = pos < 0 ? 0 : Long.parseLong(one.substring(pos + 1).trim());
			if (!db.update("UPDATE sms_account SET sms_cash = ? WHERE sms_id = ?", cash, sms_id))
				db.insert("INSERT INTO sms_account (sms_id, sms_cash) VALUES (?, ?)", sms_id, cash);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(MemoPart.class.getResourceAsStream("post_addr.txt"), StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine())
			if (!line.startsWith("#") && !line.trim().isEmpty()) addr.add(Arrays.copyOf(line.split("\t"), 9));
		in.close();
		for (String[] one : addr)
			for (int zz = 0; zz < one.length; zz++)
				if (one[zz] == null) one[zz] = "";

		server.on("/CRM/memo_add.jsp", this::memoAdd);
		server.on("/CRM/memo_update.jsp", req -> memoChange(req, false));
		server.on("/CRM/memo_add_sms.jsp", this::memoAddSms);
		server.on("/CRM/memo_delete.jsp", this::memoDelete);
		server.on("/CRM/memo_history.jsp", req -> rowsReply("history_info", new String[] { "exe_idx", "memo_idx", "member_name", "reg_date",
				"memo_exe", "comment" }, db.rows("SELECT exe_idx, memo_idx, member_name, reg_date, memo_exe, comment FROM memo_history"
						+ " WHERE memo_idx = ? ORDER BY exe_idx", req.getLong("memo_idx"))));
		server.on("/CRM/memo_list_crm.jsp", this::memoListCrm);
		server.on("/CRM/memo_list_idx.jsp", req -> page(req, MEMO_FROM, " WHERE M.guest_idx = ?", new ArrayList<Object>(List.of(req.getLong("guest_idx"))),
				" ORDER BY M.reg_date DESC, M.memo_idx DESC", "memo_info", MEMO));
		server.on("/CRM/memo_list_mgr.jsp", this::memoListMgr);
		server.on("/CRM/memo_list_mgr_remove.jsp", this::memoListMgrRemove);
		server.on("/CRM/memo_list_mgr_xls.jsp", this::memoListMgrXls);

		server.on("/CRM/alarm_insert.jsp", this::alarmInsert);
		server.on("/CRM/alarm_update.jsp", this::alarmUpdate);
		server.on("/CRM/alarm_delete.jsp", this::alarmDelete);
		server.on("/CRM/alarm_check.jsp", req -> db.update("UPDATE alarm SET check_yn = 'Y' WHERE alarm_idx = ?", req.getLong("alarm_idx"))
				? Xml.ok() : Xml.fail("알람이 없습니다."));
		server.on("/CRM/alarm_list_simple.jsp", req -> alarmList(req, " AND substr(meet_date, 1, 10) = ?", req.get("req_day")));
		server.on("/CRM/alarm_list_month.jsp", req -> alarmList(req, " AND substr(meet_date, 1, 7) = ?", req.get("req_month")));
		server.on("/CRM/alarm_list_idx.jsp", req -> page(req, ALARM_FROM, " WHERE guest_idx = ?", new ArrayList<Object>(List.of(req.getLong("guest_idx"))),
				" ORDER BY meet_date DESC, alarm_idx DESC", "alarm_info", ALARM));

		server.on("/SMS/sms_cash.jsp", req -> {
			String[] row = db.row("SELECT sms_cash FROM sms_account WHERE sms_id = ?", req.get("sms_id").trim());
			return row == null ? Xml.fail("등록되지 않은 SMS 계정입니다.") : Xml.HEAD + "<result>" + Xml.tag("sms_cash", row[0]) + "</result>";
		});
		server.on("/SMS/sms_send_check.jsp", req -> smsSend(req, "I"));
		server.on("/SMS/sms_send_alarm.jsp", req -> smsSend(req, "R"));
		server.on("/SMS/sms_update.jsp", this::smsUpdate);
		server.on("/SMS/sms_delete.jsp", this::smsDelete);

		server.on("/POST/sigungu_list.jsp", this::sigunguList);
		server.on("/POST/dong_sigungu_list.jsp", this::sigunguList);
		server.on("/POST/search_road.jsp", req -> postFind(req, 2, req.get("road_name"), new String[] { "sido", "sigungu", "road_name" }, 0, 1, 2));
		server.on("/POST/search_dong.jsp", req -> postFind(req, 5, req.get("dong_name"), new String[] { "sido", "sigungu", "dong_name", "dong_code" },
				0, 1, 5, 4));
		server.on("/POST/search_list.jsp", this::postList);
		server.on("/POST/search_dong_list.jsp", this::postList);
	}

	static long num(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** rows without a total */
	static String rowsReply(String wrapper, String[] names, String[][] rows) {
		return Xml.HEAD + "<result>\n" + Xml.rows(wrapper, names, rows) + "</result>";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** one page of rows (cur_page, per_page) with the real total first */
	private String page(Req req, String from, String where, List<Object> vals, String order, String wrapper, String[] names) {
		long total = db.number("SELECT COUNT(*) FROM (" + from + where + ")", vals.toArray());
		int per_page = req.getInt("per_page") > 0 ? req.getInt("per_page") : 20;
		int cur_page = Math.max(1, req.getInt("cur_page"));
		vals.add(per_page);
		vals.add((cur_page - 1) * per_page);
		return Xml.list(total, wrapper, names, db.rows(from + where + order + " LIMIT ? OFFSET ?", vals.toArray()));
	}

	// ---------------------------------------------------------------- memos

	/** new memo (no memo_idx), else an edit or a processing step of memo_idx (the writer may change) */
	private String memoAdd(Req req) {
		if (req.has("memo_idx")) return memoChange(req, true);
		String memo_type = req.get("memo_type");
		long guest_idx = req.getLong("guest_idx");
		if (db.one("SELECT guest_idx FROM guest WHERE guest_idx = ?", guest_idx).isEmpty()) return Xml.fail("고객정보가 없습니다.");
		if (!"일반".equals(memo_type) && !"처리".equals(memo_type)) return Xml.fail("상담구분 오류입니다.");
		if (req.get("memo_desc").trim().isEmpty()) return Xml.fail("내용을 기록해주세요.");
		String memo_exe = "처리".equals(memo_type) ? req.get("memo_exe") : "";
		String now = now();
		long memo_idx = db.insert("INSERT INTO memo (guest_idx, member_name, reg_date, memo_desc, memo_type, memo_gubun, memo_exe) VALUES (?, ?, ?, ?, ?, ?, ?)",
				guest_idx, req.get("member_name"), now, req.get("memo_desc"), memo_type, req.get("memo_gubun"), memo_exe);
		if ("처리".equals(memo_type))
			db.insert("INSERT INTO memo_history (memo_idx, member_name, reg_date, memo_exe, comment) VALUES (?, ?, ?, ?, '')", memo_idx,
					req.get("member_name"), now, memo_exe);
		db.update("UPDATE guest SET last_day = ? WHERE guest_idx = ?", now, guest_idx);
		return Xml.ok(Xml.tag("memo_idx", memo_idx));
	}

	/**
	 * memo_update (member_name = who edits, the writer stays) or memo_add with memo_idx (member_name = the
	 * writer); a 처리 memo whose state changes or that gets a comment gains a history step.
	 */
	private String memoChange(Req req, boolean set_writer) {
		long memo_idx = req.getLong("memo_idx");
		String[] memo = db.row("SELECT memo_type, memo_exe, member_name FROM memo WHERE memo_idx = ?", memo_idx);
		if (memo == null) return Xml.fail("상담내역이 없습니다.");
		String memo_exe = "처리".equals(memo[0]) && req.has("memo_exe") ? req.get("memo_exe") : memo[1];
		String writer = set_writer && !req.get("member_name").isEmpty() ? req.get("member_name") : memo[2];
		db.update("UPDATE memo SET member_name = ?, memo_gubun = ?, memo_desc = ?, memo_exe = ? WHERE memo_idx = ?", writer, req.get("memo_gubun"),
				req.get("memo_desc"), memo_exe, memo_idx);
		if ("처리".equals(memo[0]) && (!memo_exe.equals(memo[1]) || !req.get("comment").trim().isEmpty()))
			db.insert("INSERT INTO memo_history (memo_idx, member_name, reg_date, memo_exe, comment) VALUES (?, ?, ?, ?, ?)", memo_idx,
					req.get("member_name"), now(), memo_exe, req.get("comment"));
		return Xml.ok();
	}

	/** logs a sent SMS as a 문자 memo, of guest_idx or else of the guest whose phone is the first known recipient */
	private String memoAddSms(Req req) {
		long guest_idx = req.getLong("guest_idx");
		for (String one : req.get("sms_number").split("[,\\s]+")) {
			String digits = one.replaceAll("[^0-9]", "");
			if (guest_idx == 0 && !digits.isEmpty())
				guest_idx = db.number("SELECT guest_idx FROM guest WHERE replace(phone_num, '-', '') = ? OR replace(mobile_num, '-', '') = ?"
						+ " ORDER BY guest_idx LIMIT 1", digits, digits);
		}
		if (req.get("memo_desc").trim().isEmpty()) return Xml.fail("내용이 없습니다.");
		String now = now();
		db.insert("INSERT INTO memo (guest_idx, member_name, reg_date, memo_desc, memo_type, sms_number) VALUES (?, ?, ?, ?, '문자', ?)", guest_idx,
				req.get("member_name"), now, req.get("memo_desc"), req.get("sms_number"));
		if (guest_idx > 0) db.update("UPDATE guest SET last_day = ? WHERE guest_idx = ?", now, guest_idx);
		return Xml.ok();
	}

	private String memoDelete(Req req) {
		int count = 0;
		for (String one : req.all("memo_idx"))
			if (deleteMemo(num(one))) count++;
		return count > 0 ? Xml.ok() : Xml.fail("삭제할 상담내역이 없습니다.");
	}

	private boolean deleteMemo(long memo_idx) {
		db.update("DELETE FROM memo_history WHERE memo_idx = ?", memo_idx);
		return db.update("DELETE FROM memo WHERE memo_idx = ?", memo_idx);
	}

	private String memoListCrm(Req req) {
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<Object> vals = new ArrayList<Object>();
		if (!req.get("begin_day").isEmpty()) add(where, vals, " AND substr(M.reg_date, 1, 10) >= ?", req.get("begin_day"));
		if (!req.get("end_day").isEmpty()) add(where, vals, " AND substr(M.reg_date, 1, 10) <= ?", req.get("end_day"));
		if (!req.get("memo_member").isEmpty()) add(where, vals, " AND M.member_name = ?", req.get("memo_member"));
		for (String key : new String[] { "memo_type", "memo_gubun", "memo_exe" })
			if (!req.get(key).isEmpty()) add(where, vals, " AND M." + key + " = ?", req.get(key));
		if (!req.get("guest_name").isEmpty()) add(where, vals, " AND G.guest_name LIKE ?", "%" + req.get("guest_name") + "%");
		// a counsellor without the memo view right (member_auth[6]) sees the memos he wrote or of his own customers
		String auth = req.get("member_auth");
		if ("상담원".equals(req.get("admin_level")) && (auth.length() < 7 || auth.charAt(6) != 'Y')) {
			add(where, vals, " AND (M.member_name = ?", req.get("member_name"));
			add(where, vals, " OR G.member_name = ?)", req.get("member_name"));
		}
		return page(req, MEMO_FROM, where.toString(), vals, " ORDER BY M.reg_date DESC, M.memo_idx DESC", "memo_info", MEMO);
	}

	static void add(StringBuilder where, List<Object> vals, String sql, Object value) {
		where.append(sql);
		vals.add(value);
	}

	/** the guest/memo conditions of the manager dialogs (server-contract §3.2.1) over guest G and memo M */
	private String advWhere(Req req, List<Object> vals) {
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		String cate_01 = req.get("cate_01");
		if (!cate_01.isEmpty()) {
			String mode = db.one("SELECT cate_mode FROM category WHERE cate_01 = ? AND cate_depth = 1 ORDER BY cate_idx LIMIT 1", cate_01);
			if ("캠페인".equals(mode)) {
				add(where, vals, " AND G.guest_idx IN (SELECT guest_idx FROM camp_guest WHERE camp_name = ? AND end_yn = 'N')", cate_01);
			} else if ("관리범주".equals(mode)) {
				add(where, vals, " AND G.guest_idx IN (SELECT guest_idx FROM guest_index WHERE cate_name = ?)", cate_01);
			} else {
				add(where, vals, " AND G.cate_01 = ?", cate_01);
				if (!req.get("cate_02").isEmpty()) add(where, vals, " AND G.cate_02 = ?", req.get("cate_02"));
			}
		}
		if (!req.get("search_member_name").isEmpty()) add(where, vals, " AND G.member_name = ?", req.get("search_member_name"));
		String phone = req.get("phone").replaceAll("[^0-9]", "");
		if (!phone.isEmpty()) {
			add(where, vals, " AND (replace(G.phone_num, '-', '') LIKE ?", "%" + phone + "%");
			add(where, vals, " OR replace(G.mobile_num, '-', '') LIKE ?)", "%" + phone + "%");
		}
		if (!req.get("search_name").trim().isEmpty()) add(where, vals, " AND G.guest_name LIKE ?", "%" + req.get("search_name").trim() + "%");
		String combo = req.get("search_combo");
		if (!req.get("search_etc").trim().isEmpty() && Arrays.asList(GUEST_COLS).contains(combo))
			add(where, vals, " AND G." + combo + " LIKE ?", "%" + req.get("search_etc").trim() + "%");
		for (String addr_key : new String[] { "home_addr", "office_addr" }) {
			String column = "home_addr".equals(addr_key) ? "G.post_addr" : "G.post_addr_office";
			StringBuilder or = new StringBuilder();
			for (String label : req.all(addr_key))
				for (String[] region : REGION)
					if (region[0].equals(label)) {
						or.append(or.length() == 0 ? "" : " OR ").append(column).append(" LIKE ?");
						vals.add(region[1] + "%");
					}
			if (or.length() > 0) where.append(" AND (").append(or).append(")");
		}
		range(req, where, vals, "birth_day", "G.birth_day");
		range(req, where, vals, "last_day", "substr(G.last_day, 1, 10)");
		range(req, where, vals, "memo", "substr(M.reg_date, 1, 10)");
		for (int zz = 1; zz <= 16; zz++) {
			String col = String.format("info%02d", zz);
			String type = req.get(col + "_type");
			if ("day".equals(type)) {
				range(req, where, vals, col, "G." + col);
			} else if ("number".equals(type)) {
				if (!req.get(col + "_begin").isEmpty()) add(where, vals, " AND CAST(G." + col + " AS INTEGER) >= ?", req.getLong(col + "_begin"));
				if (!req.get(col + "_end").isEmpty()) add(where, vals, " AND CAST(G." + col + " AS INTEGER) <= ?", req.getLong(col + "_end"));
			} else if ("check".equals(type)) {
				in(where, vals, "G." + col, req.get(col));
			}
		}
		in(where, vals, "M.memo_type", req.get("memo_type"));
		in(where, vals, "M.memo_gubun", req.get("memo_gubun"));
		in(where, vals, "M.memo_exe", req.get("memo_exe"));
		String camp_status = req.get("camp_stauts");
		if (!req.get("camp_begin").isEmpty() || !req.get("camp_end").isEmpty() || !camp_status.isEmpty() || !req.get("camp_mode").isEmpty()) {
			StringBuilder camp = new StringBuilder(" AND G.guest_idx IN (SELECT guest_idx FROM camp_guest C WHERE 1 = 1");
			if ("old".equals(req.get("camp_mode"))) camp.append(" AND C.end_yn = 'Y'");
			if ("fresh".equals(req.get("camp_mode"))) camp.append(" AND C.end_yn = 'N'");
			range(req, camp, vals, "camp", "substr(C.camp_date, 1, 10)");
			in(camp, vals, "C.camp_status", camp_status.replace("미처리", ""));
			where.append(camp).append(")");
		}
		return where.toString();
	}

	/** key_begin / key_end as a range of column */
	static void range(Req req, StringBuilder where, List<Object> vals, String key, String column) {
		if (!req.get(key + "_begin").trim().isEmpty()) add(where, vals, " AND " + column + " >= ?", req.get(key + "_begin").trim());
		if (!req.get(key + "_end").trim().isEmpty()) add(where, vals, " AND " + column + " <= ?", req.get(key + "_end").trim());
	}

	/** a multi-choice value ",a,b" as column IN (a, b) */
	static void in(StringBuilder where, List<Object> vals, String column, String choice) {
		if (choice.isEmpty()) return;
		String[] items = choice.substring(choice.startsWith(",") ? 1 : 0).split(",", -1);
		where.append(" AND ").append(column).append(" IN (");
		for (int zz = 0; zz < items.length; zz++) {
			where.append(zz == 0 ? "?" : ", ?");
			vals.add(items[zz]);
		}
		where.append(")");
	}

	static final String MGR_FROM = "SELECT G." + String.join(", G.", GUEST_COLS)
			+ ", IFNULL((SELECT camp_date FROM camp_guest C WHERE C.guest_idx = G.guest_idx ORDER BY camp_idx DESC LIMIT 1), '')"
			+ ", IFNULL((SELECT camp_idx FROM camp_guest C WHERE C.guest_idx = G.guest_idx AND end_yn = 'N' ORDER BY camp_idx DESC LIMIT 1), 0)"
			+ ", IFNULL((SELECT camp_status FROM camp_guest C WHERE C.guest_idx = G.guest_idx ORDER BY camp_idx DESC LIMIT 1), '')"
			+ ", M.memo_idx, M.member_name, M.memo_type, M.memo_gubun, M.memo_exe, M.reg_date, M.memo_desc, M.sms_number"
			+ " FROM memo M JOIN guest G ON G.guest_idx = M.guest_idx";

	private String memoListMgr(Req req) {
		List<String> names = new ArrayList<String>(Arrays.asList(GUEST_COLS));
		names.addAll(Arrays.asList("last_camp_date", "cur_camp_idx", "last_camp_status"));
		names.addAll(Arrays.asList(MGR_MEMO));
		List<Object> vals = new ArrayList<Object>();
		String where = advWhere(req, vals);
		return page(req, MGR_FROM, where, vals, " ORDER BY M.reg_date DESC, M.memo_idx DESC", "memo_office", names.toArray(new String[0]));
	}

	private String memoListMgrRemove(Req req) {
		List<Object> vals = new ArrayList<Object>();
		String where = advWhere(req, vals);
		String[][] rows = db.rows("SELECT M.memo_idx FROM memo M JOIN guest G ON G.guest_idx = M.guest_idx" + where, vals.toArray());
		if (rows.length == 0) return Xml.fail("삭제할 상담내역이 없습니다.");
		for (String[] one : rows)
			deleteMemo(Long.parseLong(one[0]));
		return Xml.ok(Xml.tag("count", rows.length));
	}

	/** CSV (MS949) of the customers having memos that match: the title line, then one line per customer */
	private String memoListMgrXls(Req req) throws Exception {
		List<String> cols = new ArrayList<String>();
		for (String one : req.get("column").split(",")) {
			String name = one.trim().replaceFirst("^(YB|A|B)\\.", "");
			if (Arrays.asList(GUEST_COLS).contains(name)) cols.add("G." + name);
			else cols.add("''");
		}
		List<Object> vals = new ArrayList<Object>();
		String where = advWhere(req, vals);
		String[][] rows = db.rows("SELECT " + String.join(", ", cols) + " FROM guest G WHERE G.guest_idx IN (SELECT G.guest_idx FROM memo M"
				+ " JOIN guest G ON G.guest_idx = M.guest_idx" + where + ") ORDER BY G.guest_idx", vals.toArray());
		StringBuilder csv = new StringBuilder(csvLine(req.get("title").split(",")));
		for (String[] one : rows)
			csv.append(csvLine(one));
		CrmServer.send(req.exchange, 200, "text/csv; charset=MS949", csv.toString().getBytes(Charset.forName("MS949")));
		return null;
	}

	static String csvLine(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int zz = 0; zz < values.length; zz++)
			sb.append(zz == 0 ? "" : ",").append('"').append(values[zz].replace("\"", "\"\"")).append('"');
		return sb.append("\r\n").toString();
	}

	// ---------------------------------------------------------------- alarms

	private String alarmInsert(Req req) {
		String meet_gubun = req.get("meet_gubun");
		if (!MEET_GUBUN.contains(meet_gubun)) return Xml.fail("예약구분 오류입니다.");
		if (!isDate(req.get("meet_date"), "yyyy-MM-dd HH:mm:ss")) return Xml.fail("예약일자 오류입니다.");
		if (req.get("member_name").isEmpty()) return Xml.fail("사용자 정보가 없습니다.");
		if ("문자예약".equals(meet_gubun) && req.getLong("sms_idx") <= 0) return Xml.fail("문자예약 번호가 없습니다.");
		long alarm_idx = db.insert("INSERT INTO alarm (guest_idx, member_name, phone_num, guest_name, meet_gubun, meet_date, meet_memo, meet_min,"
				+ " sms_idx, reg_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", req.getLong("guest_idx"), req.get("member_name"),
				req.get("phone_num").replaceAll("[^0-9]", ""), req.get("guest_name"), meet_gubun, req.get("meet_date"), req.get("meet_memo"),
				Math.max(0, req.getInt("meet_min")), req.getLong("sms_idx"), now());
		db.update("UPDATE alarm SET meet_idx = alarm_idx WHERE alarm_idx = ?", alarm_idx);
		return Xml.ok(Xml.tag("meet_idx", alarm_idx));
	}

	/** a new time or lead time arms the alert again */
	private String alarmUpdate(Req req) {
		long meet_idx = req.getLong("meet_idx");
		String[] row = db.row("SELECT meet_date, meet_min FROM alarm WHERE meet_idx = ?", meet_idx);
		if (row == null) return Xml.fail("예약내역이 없습니다.");
		String meet_date = req.has("meet_date") ? req.get("meet_date") : row[0];
		if (!isDate(meet_date, "yyyy-MM-dd HH:mm:ss")) return Xml.fail("예약일자 오류입니다.");
		int meet_min = req.has("meet_min") ? Math.max(0, req.getInt("meet_min")) : Integer.parseInt(row[1]);
		boolean again = !meet_date.equals(row[0]) || meet_min != Integer.parseInt(row[1]);
		db.update("UPDATE alarm SET meet_memo = ?, meet_date = ?, meet_min = ?, check_yn = CASE WHEN ? = 'Y' THEN 'N' ELSE check_yn END"
				+ " WHERE meet_idx = ?", req.get("meet_memo"), meet_date, meet_min, again ? "Y" : "N", meet_idx);
		return Xml.ok();
	}

	private String alarmDelete(Req req) {
		List<String> meet_idx = req.all("meet_idx");
		List<String> meet_min = req.all("meet_min");
		int count = 0;
		for (int zz = 0; zz < meet_idx.size(); zz++) {
			if (zz < meet_min.size() ? db.update("DELETE FROM alarm WHERE meet_idx = ? AND meet_min = ?", num(meet_idx.get(zz)), num(meet_min.get(zz)))
					: db.update("DELETE FROM alarm WHERE meet_idx = ?", num(meet_idx.get(zz)))) count++;
		}
		return count > 0 ? Xml.ok() : Xml.fail("삭제할 예약내역이 없습니다.");
	}

	/** the alarms of a day or month: counsellors see their own and the shared ones, admins and operators all */
	private String alarmList(Req req, String cond, String value) {
		List<Object> vals = new ArrayList<Object>(List.of(value));
		String where = " WHERE 1 = 1" + cond;
		if ("상담원".equals(req.get("admin_level")) || req.get("admin_level").isEmpty()) {
			where += " AND (member_name = ? OR meet_gubun = '공유일정')";
			vals.add(req.get("member_name"));
		}
		return rowsReply("alarm_info", ALARM, db.rows(ALARM_FROM + where + " ORDER BY meet_date, alarm_idx", vals.toArray()));
	}

	static boolean isDate(String value, String format) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			sdf.setLenient(false);
			return sdf.format(sdf.parse(value)).equals(value);
		} catch (Exception e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- SMS host

	/** login_data (Base64 of the XOR'd "key=value" lines) read back; null unless it names a known account and this request's time */
	private Map<String, String> smsLogin(Req req) {
		byte[] data;
		try {
			data = Base64Encoder.fromBase64String(req.getBase64("login_data"));
		} catch (Exception e) {
			return null;
		}
		for (String key : XOR_KEYS) {
			byte[] copy = data.clone();
			StrUtil.XOR(key, copy);
			String text = Req.text(copy);
			if (!text.startsWith("reservd_dttm=")) continue;
			Map<String, String> login = new LinkedHashMap<String, String>();
			for (String line : text.split("\n"))
				if (line.indexOf('=') > 0) login.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1).trim());
			if (login.getOrDefault("office_id", "").isEmpty() || !login.getOrDefault("reservd_dttm", "").equals(req.get("reservd_dttm").trim()))
				return null;
			return db.row("SELECT sms_id FROM sms_account WHERE sms_id = ?", login.getOrDefault("sms_id", "")) == null ? null : login;
		}
		return null;
	}

	/** counts a message as the client does: non-ASCII characters take 2 bytes */
	static int smsBytes(String msg) {
		int len = 0;
		for (char ch : msg.trim().toCharArray())
			len += ch < 128 ? 1 : 2;
		return len;
	}

	/** the price of one message to one number, or an error text when used_cd does not fit the message */
	private Object smsPrice(String used_cd, String msg) {
		if (msg.trim().isEmpty()) return "문자 내용이 없습니다.";
		if ("00".equals(used_cd)) return smsBytes(msg) <= 80 ? (Object) sms_price : "SMS는 80바이트까지입니다. LMS로 보내주세요.";
		if ("10".equals(used_cd)) return smsBytes(msg) <= 2000 ? (Object) lms_price : "LMS는 2000바이트까지입니다.";
		return "문자 구분 오류입니다.";
	}

	/** lowers the balance by cost; false (nothing lowered) when the balance does not cover it */
	private boolean charge(String sms_id, long cost) {
		return db.update("UPDATE sms_account SET sms_cash = sms_cash - ? WHERE sms_id = ? AND sms_cash >= ?", cost, sms_id, cost);
	}

	private String lowBalance(String sms_id, long cost) {
		return Xml.fail("잔액이 부족합니다. (잔액 " + db.one("SELECT sms_cash FROM sms_account WHERE sms_id = ?", sms_id) + "원, 필요 " + cost + "원)");
	}

	static String smsNow() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** reservd_fd I: sent now (reply OK); R: booked for reservd_dttm (reply <sms_idx>) */
	private String smsSend(Req req, String reservd_fd) {
		Map<String, String> login = smsLogin(req);
		if (login == null) return Xml.fail("SMS 인증에 실패하였습니다.");
		if (!reservd_fd.equals(req.get("reservd_fd"))) return Xml.fail("전송구분 오류입니다.");
		String reservd_dttm = req.get("reservd_dttm").trim();
		if (!isDate(reservd_dttm, "yyyyMMddHHmmss")) return Xml.fail("예약시간 오류입니다.");
		if ("R".equals(reservd_fd) && reservd_dttm.compareTo(smsNow()) <= 0) return Xml.fail("예약시간이 지났습니다.");
		LinkedHashSet<String> recv = new LinkedHashSet<String>();
		for (String one : req.all("recv_number"))
			if (!one.replaceAll("[^0-9]", "").isEmpty()) recv.add(one.replaceAll("[^0-9]", ""));
		if (recv.isEmpty()) return Xml.fail("수신번호가 없습니다.");
		if (req.get("send_number").replaceAll("[^0-9]", "").isEmpty()) return Xml.fail("발신번호가 없습니다.");
		Object price = smsPrice(req.get("used_cd"), req.get("send_msg"));
		if (price instanceof String) return Xml.fail((String) price);
		long cost = (Long) price * recv.size();
		String sms_id = login.get("sms_id");
		if (!charge(sms_id, cost)) return lowBalance(sms_id, cost);
		long sms_idx = db.insert("INSERT INTO sms_send (sms_id, office_id, member_name, reservd_fd, used_cd, reservd_dttm, send_number, recv_number,"
				+ " send_msg, msg_title, cost, status, reg_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", sms_id, login.get("office_id"),
				login.getOrDefault("member_name", ""), reservd_fd, req.get("used_cd"), reservd_dttm, req.get("send_number").replaceAll("[^0-9]", ""),
				String.join(",", recv), req.get("send_msg"), req.get("msg_title"), cost, reservd_fd.equals("R") ? "R" : "S", now());
		return Xml.ok(Xml.tag("sms_idx", sms_idx));
	}

	/** a booked message of the account that is not yet due: sms_idx, cost, recv_number; null otherwise */
	private String[] pending(String sms_id, long sms_idx) {
		return db.row("SELECT sms_idx, cost, recv_number FROM sms_send WHERE sms_idx = ? AND sms_id = ? AND status = 'R' AND reservd_dttm > ?",
				sms_idx, sms_id, smsNow());
	}

	/** a booked message gets a new time and text; the balance follows the new price */
	private String smsUpdate(Req req) {
		Map<String, String> login = smsLogin(req);
		if (login == null) return Xml.fail("SMS 인증에 실패하였습니다.");
		String sms_id = login.get("sms_id");
		String[] row = pending(sms_id, req.getLong("sms_idx"));
		if (row == null) return Xml.fail("변경할 수 있는 예약문자가 없습니다.");
		String reservd_dttm = req.get("reservd_dttm").trim();
		if (!isDate(reservd_dttm, "yyyyMMddHHmmss") || reservd_dttm.compareTo(smsNow()) <= 0) return Xml.fail("예약시간이 지났습니다.");
		Object price = smsPrice(req.get("used_cd"), req.get("send_msg"));
		if (price instanceof String) return Xml.fail((String) price);
		long cost = (Long) price * row[2].split(",").length;
		long more = cost - Long.parseLong(row[1]);
		if (more > 0 && !charge(sms_id, more)) return lowBalance(sms_id, more);
		if (more < 0) db.update("UPDATE sms_account SET sms_cash = sms_cash + ? WHERE sms_id = ?", -more, sms_id);
		db.update("UPDATE sms_send SET used_cd = ?, reservd_dttm = ?, send_msg = ?, msg_title = ?, cost = ? WHERE sms_idx = ?", req.get("used_cd"),
				reservd_dttm, req.get("send_msg"), req.get("msg_title"), cost, Long.parseLong(row[0]));
		return Xml.ok();
	}

	/** cancels booked messages not yet due and gives their cost back; all or none */
	private String smsDelete(Req req) {
		Map<String, String> login = smsLogin(req);
		if (login == null) return Xml.fail("SMS 인증에 실패하였습니다.");
		List<String[]> rows = new ArrayList<String[]>();
		for (String one : req.all("sms_idx")) {
			String[] row = pending(login.get("sms_id"), num(one));
			if (row == null) return Xml.fail("취소할 수 있는 예약문자가 아닙니다. (" + one + ")");
			rows.add(row);
		}
		if (rows.isEmpty()) return Xml.fail("취소할 예약문자가 없습니다.");
		for (String[] row : rows)
			if (db.update("UPDATE sms_send SET status = 'C' WHERE sms_idx = ? AND status = 'R'", Long.parseLong(row[0])))
				db.update("UPDATE sms_account SET sms_cash = sms_cash + ? WHERE sms_id = ?", Long.parseLong(row[1]), login.get("sms_id"));
		return Xml.ok();
	}

	// ---------------------------------------------------------------- postal addresses

	private boolean inArea(String[] one, Req req) {
		return (req.get("sido").isEmpty() || one[0].equals(req.get("sido"))) && (req.get("sigungu").isEmpty() || one[1].equals(req.get("sigungu")));
	}

	private String sigunguList(Req req) {
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		for (String[] one : addr)
			if (one[0].equals(req.get("sido"))) names.add(one[1]);
		StringBuilder sb = new StringBuilder(Xml.HEAD + "<result>");
		for (String name : names)
			sb.append(Xml.tag("sigungu", name));
		return sb.append("</result>").toString();
	}

	/** the distinct roads (or dongs) of the area whose name holds the typed text */
	private String postFind(Req req, int name_col, String text, String[] names, int... cols) {
		LinkedHashMap<String, String[]> found = new LinkedHashMap<String, String[]>();
		for (String[] one : addr) {
			if (!inArea(one, req) || text.trim().isEmpty() || !one[name_col].contains(text.trim())) continue;
			String[] row = new String[cols.length];
			for (int zz = 0; zz < cols.length; zz++)
				row[zz] = one[cols[zz]];
			found.put(String.join("\t", row), row);
		}
		return Xml.HEAD + "<result>" + Xml.rows("post_info", names, found.values().toArray(new String[0][])) + "</result>";
	}

	/** the buildings of one road (sido, sigungu, road_name) or one dong (dong_code), bunji = start of the building or lot number */
	private String postList(Req req) {
		List<String[]> rows = new ArrayList<String[]>();
		boolean by_dong = req.has("dong_code");
		String bunji = req.get("bunji").trim();
		for (String[] one : addr) {
			boolean hit = by_dong ? one[4].equals(req.get("dong_code")) && one[6].startsWith(bunji)
					: inArea(one, req) && one[2].equals(req.get("road_name")) && one[3].startsWith(bunji);
			String note = one[8].isEmpty() ? one[5] : one[5] + ", " + one[8];
			if (hit) rows.add(new String[] { one[7], one[0] + " " + one[1] + " " + one[2] + " " + one[3] + " (" + note + ")",
					(one[0] + " " + one[1] + " " + one[5] + " " + one[6] + " " + one[8]).trim() });
		}
		int per_page = req.getInt("per_page") > 0 ? req.getInt("per_page") : 50;
		int from = Math.min(rows.size(), (Math.max(1, req.getInt("cur_page")) - 1) * per_page);
		return Xml.list(rows.size(), "post_info", new String[] { "post_code", "post_addr", "dong_addr" },
				rows.subList(from, Math.min(rows.size(), from + per_page)).toArray(new String[0][]));
	}
}
