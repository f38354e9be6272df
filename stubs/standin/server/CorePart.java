package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import kr.ralnerex.util.StrUtil;

/**
 * Stand-in web server (see CrmServer), part 1: the endpoints of the program's web server that log in
 * and administer users, codes and customer columns, the category tree read, and the alarm poll
 * (server-contract §3.1, §3.3 reads, §3.5, §3.6, §3.10 alarm_list). Schema: core.sql.
 * Option --admin name:password (repeatable) makes an administrator (admin_level 관리자) when no member
 * of that name exists. The login reply's last_version is the version of the program updates that CallPart serves
 * (line version=... of version.txt in the --upgrade folder, default <db>_upgrade).
 */
public class CorePart implements Part {

	/** the client's XOR key string (a placeholder kept as the client has it) */
	static final String KEY = "XOR_KEY_PLACEHOLDER";
	static final String[] LOGIN = { "member_name", "admin_level", "part_name", "out_moim", "out_smart", "sms_type", "sms_id",
			"sms_number", "moim_ip", "moim_number", "moim_passwd", "record_yn", "mobile_number", "exe_type", "conn_url", "alias",
			"office_id", "local_number", "member_auth", "sms_number2" };
	static final String[] MEMBER = { "member_idx", "member_name", "admin_level", "part_name", "out_moim", "out_smart", "sms_type",
			"sms_id", "sms_number", "moim_ip", "moim_number", "moim_passwd", "record_yn", "mobile_number", "use_yn", "exe_type",
			"conn_url", "alias", "office_id", "local_number", "member_auth", "sms_number2" };
	/** the member fields member_update.jsp sets, and member_batch_update.jsp's common ones are among them */
	static final String[] EDIT = { "part_name", "member_name", "admin_level", "moim_number", "alias", "local_number", "moim_ip",
			"moim_passwd", "office_id", "sms_id", "sms_number", "sms_number2", "use_yn", "mobile_number" };
	static final String[] COLUMN = { "column_idx", "column_name", "default_name", "show_name", "use_yn", "edit_type", "column_type",
			"column_width", "column_value", "order_num", "search_like" };
	static final String[] CODE = { "code_idx", "code_name", "code_value" };
	static final String[] CATE = { "cate_idx", "cate_depth", "cate_name", "cate_01", "cate_02", "member_name", "cate_mode",
			"color_num", "count", "camp_count", "camp_old_count" };
	static final String[] ALARM = { "alarm_idx", "meet_idx", "member_name", "guest_idx", "guest_name", "meet_gubun", "phone_num",
			"meet_date", "meet_min", "meet_memo" };
	/** the code lists CodeDialog edits by code_idx, and the order settings SettingDialog updates only when they came with the login: their rows must exist */
	static final String[] CODE_NAMES = { "memo_gubun", "memo_exe", "camp_status", "pay_method", "member_order_auth", "goods_name_like", "corp_name_like" };

	private Db db;
	private java.io.File version_file;

	public void register(CrmServer server) throws Exception {
		db = server.db;
		version_file = new java.io.File(server.option("upgrade", db.db_name + "_upgrade"), "version.txt");
		for (String one : server.options("admin")) {
			int pos = one.indexOf(':');
			String name = pos < 0 ? one : one.substring(0, pos);
			if (pos > 0 && db.row("SELECT member_idx FROM member WHERE member_name=?", name) == null)
				db.insert("INSERT INTO member (member_name, member_pwd, admin_level, member_auth, reg_date) VALUES (?,?,?,?,?)", name,
						hash(one.substring(pos + 1)), "관리자", "YYYYYYYYYYYYYYY", now());
		}
		for (String one : CODE_NAMES)
			db.update("INSERT OR IGNORE INTO code (code_name, code_value) VALUES (?, '')", one);
		server.on("/CRM/login.jsp", this::login);
		server.on("/CRM/member_list.jsp", this::memberList);
		server.on("/CRM/cate_member_list.jsp", this::memberList);
		server.on("/CRM/member_list_admin.jsp", this::memberListAdmin);
		server.on("/CRM/member_update.jsp", this::memberUpdate);
		server.on("/CRM/member_batch_update.jsp", this::memberBatch);
		server.on("/CRM/member_delete.jsp", this::memberDelete);
		server.on("/CRM/member_auth_update.jsp", this::memberAuth);
		server.on("/CRM/column_list.jsp", req -> result(Xml.rows("column_info", COLUMN,
				db.rows("SELECT " + String.join(",", COLUMN) + " FROM column_setting ORDER BY order_num, column_idx"))));
		server.on("/CRM/column_update.jsp", this::columnUpdate);
		server.on("/CRM/code_list.jsp", req -> result(Xml.rows("code_info", CODE, db.rows("SELECT code_idx, code_name, code_value FROM code ORDER BY code_idx"))));
		server.on("/CRM/code_update.jsp", this::codeUpdate);
		server.on("/CRM/code_name_update.jsp", this::codeNameUpdate);
		server.on("/CRM/category_mode.jsp", req -> categories(false));
		server.on("/CRM/category_mode_camp.jsp", req -> categories(true));
		server.on("/CRM/alarm_list.jsp", this::alarmList);
	}

	static String result(String body) {
		return Xml.HEAD + "<result>" + body + "</result>";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String hash(String pwd) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte one : MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", one));
		return sb.toString();
	}

	/** Base64 (standard or URL-safe, any white space) of the XORed bytes back to text */
	static String unxor(String b64) {
		byte[] data = Base64.getDecoder().decode(b64.replaceAll("[\\s=]", "").replace('-', '+').replace('_', '/'));
		StrUtil.XOR(KEY, data);
		return Req.text(data);
	}

	static String xor(String text) {
		if (text.isEmpty()) return "";
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		StrUtil.XOR(KEY, data);
		return Base64.getEncoder().encodeToString(data);
	}

	/** login.jsp: name and XOR+Base64 password against the stored member; a member not in use is refused */
	private String login(Req req) throws Exception {
		String pwd;
		try {
			pwd = unxor(req.getBase64("member_pwd"));
		} catch (IllegalArgumentException e) {
			pwd = null;
		}
		String[] row = db.row("SELECT " + String.join(",", LOGIN) + ", member_pwd FROM member WHERE member_name=? AND use_yn<>'중지'",
				req.get("member_name").trim());
		if (row == null || pwd == null || !hash(pwd).equals(row[LOGIN.length]))
			return result("<login>N</login>" + Xml.tag("err_msg", "이름 또는 비밀번호가 맞지 않습니다."));
		StringBuilder sb = new StringBuilder("<login>Y</login>");
		for (int zz = 0; zz < LOGIN.length; zz++)
			sb.append(Xml.tag(LOGIN[zz], LOGIN[zz].equals("moim_passwd") ? xor(row[zz]) : row[zz]));
		String version = "";
		if (version_file.isFile())
			for (String line : java.nio.file.Files.readAllLines(version_file.toPath(), StandardCharsets.UTF_8))
				if (line.startsWith("version=")) version = line.substring(8).trim();
		sb.append(Xml.tag("last_version", version)).append(Xml.tag("server_name", ""));
		return result(sb.toString());
	}

	/** member_list.jsp, cate_member_list.jsp: the members in use */
	private String memberList(Req req) {
		return result(Xml.rows("m_info", new String[] { "name", "sms_number", "moim_number" },
				db.rows("SELECT member_name, sms_number, moim_number FROM member WHERE use_yn<>'중지' ORDER BY member_idx")));
	}

	private String memberListAdmin(Req req) {
		String[][] rows = db.rows("SELECT " + String.join(",", MEMBER) + " FROM member ORDER BY member_idx");
		for (String[] one : rows)
			one[11] = xor(one[11]);
		return result(Xml.rows("member_info", MEMBER, rows));
	}

	/** member_update.jsp: insert when member_idx is empty, else update (an empty password keeps the old one) */
	private String memberUpdate(Req req) throws Exception {
		String name = req.get("member_name").trim();
		long idx = req.getLong("member_idx");
		if (name.isEmpty()) return Xml.fail("이름을 입력해 주세요.");
		if (db.number("SELECT count(*) FROM member WHERE member_name=? AND member_idx<>?", name, idx) > 0)
			return Xml.fail("이미 등록된 이름입니다.");
		Object[] values = new Object[EDIT.length + 1];
		for (int zz = 0; zz < EDIT.length; zz++)
			values[zz] = req.get(EDIT[zz]).trim();
		String pwd = req.get("member_pwd").trim();
		if (idx <= 0) {
			if (pwd.isEmpty()) return Xml.fail("비밀번호를 입력해 주세요.");
			values[EDIT.length] = hash(pwd);
			return db.insert("INSERT INTO member (" + String.join(",", EDIT) + ", member_pwd, reg_date) VALUES ("
					+ "?,".repeat(EDIT.length) + "?,?)", append(values, now())) > 0 ? Xml.ok() : Xml.fail("저장하지 못했습니다.");
		}
		values[EDIT.length] = idx;
		boolean done = db.update("UPDATE member SET " + String.join("=?,", EDIT) + "=? WHERE member_idx=?", values);
		if (done && !pwd.isEmpty()) db.update("UPDATE member SET member_pwd=? WHERE member_idx=?", hash(pwd), idx);
		return done ? Xml.ok() : Xml.fail("없는 사용자입니다.");
	}

	/**
	 * member_batch_update.jsp: common fields, then one record per member_name with the moim_number, moim_ip, alias
	 * and mobile_number that follow it (alias and mobile_number only when the line had them). All or none.
	 */
	private String memberBatch(Req req) throws Exception {
		List<String[]> records = new ArrayList<String[]>();
		String[] keys = { "member_name", "moim_number", "moim_ip", "alias", "mobile_number" };
		for (String[] pair : req.pairs()) {
			int pos = java.util.Arrays.asList(keys).indexOf(pair[0]);
			if (pos == 0) records.add(new String[] { "", "", "", "", "" });
			if (pos >= 0 && !records.isEmpty()) records.get(records.size() - 1)[pos] = pair[1].trim();
		}
		List<String> names = new ArrayList<String>();
		for (String[] one : records) {
			if (one[0].isEmpty() || names.contains(one[0]) || db.row("SELECT member_idx FROM member WHERE member_name=?", one[0]) != null)
				return Xml.fail("이름이 비었거나 이미 등록된 사용자가 있습니다.");
			names.add(one[0]);
		}
		if (records.isEmpty()) return Xml.fail("등록할 사용자가 없습니다.");
		if (req.get("member_pwd").trim().isEmpty()) return Xml.fail("비밀번호를 입력해 주세요.");
		for (String[] one : records)
			db.insert("INSERT INTO member (member_name, moim_number, moim_ip, alias, mobile_number, part_name, member_pwd, admin_level,"
					+ " moim_passwd, office_id, sms_id, sms_number, use_yn, reg_date) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", one[0], one[1],
					one[2], one[3], one[4], req.get("part_name").trim(), hash(req.get("member_pwd").trim()), req.get("admin_level"),
					req.get("moim_passwd").trim(), req.get("office_id").trim(), req.get("sms_id").trim(), req.get("sms_number").trim(),
					req.get("use_yn"), now());
		return Xml.ok();
	}

	private String memberDelete(Req req) {
		int count = 0;
		for (String one : req.all("member_idx"))
			if (db.update("DELETE FROM member WHERE member_idx=?", parse(one))) count++;
		return count > 0 ? Xml.ok() : Xml.fail("삭제할 사용자가 없습니다.");
	}

	/** member_auth_update.jsp: member_idx and member_auth paired by position */
	private String memberAuth(Req req) {
		List<String> idx = req.all("member_idx"), auth = req.all("member_auth");
		if (idx.isEmpty() || idx.size() != auth.size()) return Xml.fail("권한 자료가 맞지 않습니다.");
		for (int zz = 0; zz < idx.size(); zz++)
			if (!auth.get(zz).matches("[YN]{15}")) return Xml.fail("권한 값이 맞지 않습니다.");
		for (int zz = 0; zz < idx.size(); zz++)
			db.update("UPDATE member SET member_auth=? WHERE member_idx=?", auth.get(zz), parse(idx.get(zz)));
		return Xml.ok();
	}

	/** column_update.jsp: one group of fields per column, each group started by column_idx; kept by column_name */
	private String columnUpdate(Req req) {
		List<String[]> groups = new ArrayList<String[]>();
		List<String> names = java.util.Arrays.asList(COLUMN);
		for (String[] pair : req.pairs()) {
			int pos = names.indexOf(pair[0]);
			if (pos == 0) groups.add(new String[COLUMN.length]);
			if (pos > 0 && !groups.isEmpty()) groups.get(groups.size() - 1)[pos] = pair[1].trim();
		}
		for (String[] one : groups)
			if (one[1] == null || one[1].isEmpty()) return Xml.fail("항목 이름이 없습니다.");
		if (groups.isEmpty()) return Xml.fail("저장할 항목이 없습니다.");
		for (String[] one : groups) {
			Object[] values = new Object[COLUMN.length - 1];
			for (int zz = 1; zz < COLUMN.length; zz++)
				values[zz - 1] = zz == 9 ? (Object) (long) parse(one[zz]) : one[zz] == null ? "" : one[zz];
			db.update("INSERT OR IGNORE INTO column_setting (column_name) VALUES (?)", one[1]);
			db.update("UPDATE column_setting SET column_name=?, default_name=?, show_name=?, use_yn=?, edit_type=?, column_type=?,"
					+ " column_width=?, column_value=?, order_num=?, search_like=? WHERE column_name=?", append(values, one[1]));
		}
		return Xml.ok();
	}

	static long parse(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static Object[] append(Object[] values, Object one) {
		Object[] all = java.util.Arrays.copyOf(values, values.length + 1);
		all[values.length] = one;
		return all;
	}

	/** code_update.jsp: code_idx and code_value paired by position */
	private String codeUpdate(Req req) {
		List<String> idx = req.all("code_idx"), value = req.all("code_value");
		if (idx.isEmpty() || idx.size() != value.size()) return Xml.fail("구분값 자료가 맞지 않습니다.");
		for (String one : idx)
			if (db.row("SELECT code_idx FROM code WHERE code_idx=?", parse(one)) == null) return Xml.fail("없는 구분값입니다.");
		for (int zz = 0; zz < idx.size(); zz++)
			db.update("UPDATE code SET code_value=? WHERE code_idx=?", value.get(zz).trim(), parse(idx.get(zz)));
		return Xml.ok();
	}

	/** code_name_update.jsp: by code_idx, or by code_name (made when missing) when code_idx is 0 */
	private String codeNameUpdate(Req req) {
		String name = req.get("code_name").trim(), value = req.get("code_value").trim();
		if (req.getLong("code_idx") > 0)
			return db.update("UPDATE code SET code_value=? WHERE code_idx=?", value, req.getLong("code_idx")) ? Xml.ok() : Xml.fail("없는 구분값입니다.");
		if (name.isEmpty()) return Xml.fail("구분값 이름이 없습니다.");
		db.update("INSERT OR IGNORE INTO code (code_name) VALUES (?)", name);
		return db.update("UPDATE code SET code_value=? WHERE code_name=?", value, name) ? Xml.ok() : Xml.fail("저장하지 못했습니다.");
	}

	/**
	 * category_mode.jsp / category_mode_camp.jsp: every category, parents before children; count = guests of the category
	 * (of a depth-1 category with its children), of a campaign (current members), of a personal index (its guests);
	 * camp_count / camp_old_count = the category's guests now in a campaign / only in ended ones.
	 */
	private String categories(boolean camp) {
		String in_cate = "g.cate_01=c.cate_01 AND (c.cate_depth=1 OR g.cate_02=c.cate_02)";
		String now_camp = "EXISTS (SELECT 1 FROM camp_guest k WHERE k.guest_idx=g.guest_idx AND k.end_yn='N')";
		String old_camp = "EXISTS (SELECT 1 FROM camp_guest k WHERE k.guest_idx=g.guest_idx AND k.end_yn='Y')";
		String counts = " CASE c.cate_mode WHEN '캠페인' THEN (SELECT count(*) FROM camp_guest k WHERE k.camp_name=c.cate_01 AND k.end_yn='N')"
				+ " WHEN '관리범주' THEN (SELECT count(*) FROM guest_index i WHERE i.cate_name=c.cate_name AND i.member_name=c.member_name)"
				+ " ELSE (SELECT count(*) FROM guest g WHERE " + in_cate + ") END,"
				+ " CASE c.cate_mode WHEN '' THEN (SELECT count(*) FROM guest g WHERE " + in_cate + " AND " + now_camp + ") ELSE 0 END,"
				+ " CASE c.cate_mode WHEN '' THEN (SELECT count(*) FROM guest g WHERE " + in_cate + " AND NOT " + now_camp + " AND " + old_camp
				+ ") ELSE 0 END";
		// without the guest part's tables (guest.sql) every count is 0
		if (db.number("SELECT count(*) FROM sqlite_master WHERE name IN ('guest', 'camp_guest', 'guest_index')") < 3) counts = " 0, 0, 0";
		String[][] rows = db.rows("SELECT c.cate_idx, c.cate_depth, c.cate_name, c.cate_01, c.cate_02, c.member_name, c.cate_mode, c.color_num,"
				+ counts + " FROM category c ORDER BY c.cate_depth, c.cate_idx");
		return result(Xml.rows("cate", camp ? CATE : java.util.Arrays.copyOf(CATE, 9), rows));
	}

	/** alarm_list.jsp: the member's own and the shared alarms that are due and not yet acknowledged */
	private String alarmList(Req req) {
		return result(Xml.rows("alarm_info", ALARM, db.rows("SELECT " + String.join(",", ALARM) + " FROM alarm WHERE check_yn='N'"
				+ " AND (member_name=? OR meet_gubun='공유일정') AND meet_date<>''"
				+ " AND datetime(meet_date, '-' || meet_min || ' minutes') <= datetime('now', 'localtime') ORDER BY meet_date, alarm_idx",
				req.get("member_name").trim())));
	}
}
