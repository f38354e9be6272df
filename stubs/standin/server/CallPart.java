/*
 * Serves call records, recordings, call statistics, backup settings and upgrade files over the
 * handlers that register() binds on a CrmServer, keeping its data in the call_log, member, guest
 * and call_setting tables of the shared Db. Every call saved through store() also updates the
 * guest's last_day and goes through pushCall(), which sends it as one call_info chunk to the
 * member's streams; when that chunk is over CHUNK_MAX bytes, candidates are dropped from the end
 * of search_data until it fits. The list, delete, mp3 and CSV handlers all build a Where of
 * AND-joined conditions with their bound values, narrowed by scope() for a counsellor and by the
 * customer search of GuestPart. A daemon timer runs every 20 seconds and copies the database into
 * the USB folder with VACUUM INTO once per saved hour and minute, using last_backup to avoid a
 * second copy in the same minute. The upgrade handlers read version.txt and serve only plain files
 * directly inside the upgrade and jar folders.
 */
package standin.server;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the program's web server, part 5 (see CrmServer): calls and their recordings, the
 * push of calls to /push/ConnectCallcenter, call statistics, backup status and schedule, the DB
 * clean-up and program upgrades (server-contract §3.9, §3.14, call_list_mgr_xls of §3.15, §3.16, §3.17).
 *
 * Reporting a call (the stand-in has no phone exchange): a request of its own,
 *   GET or POST http://127.0.0.1/standin/report_call?member_name=<user>&guest_phone=<number>
 *       [&call_type=in|out (default in)][&call_status=ring|ok|invite (default ring)][&call_time=<seconds>][&call_id=<text>]
 *   e.g. curl -G --data-urlencode 'member_name=관리자' --data-urlencode 'guest_phone=01012345678' --data-urlencode 'call_type=in' http://127.0.0.1/standin/report_call
 * stores the call as call_add_crm.jsp would (the user's phone number and alias from the user's record, the guests
 * whose phone or mobile number is guest_phone as candidates, the first of them linked) and pushes it as one
 * <call_info> chunk to the user's open /push/ConnectCallcenter streams, so that a client in NOTIFY_MODE server shows
 * the pop-up. Reply: <result>OK</result><call_idx>N</call_idx>. Every call stored (call_add_crm, call_update without
 * call_idx, report_call) is pushed the same way.
 *
 * Options (folders; each defaults to the database file name + "_record", "_usb", "_upgrade"):
 *   --record <dir> where recordings are kept;
 *   --usb <dir> the external backup disk, connected while the folder exists; at the saved daily time the database is copied there;
 *   --upgrade <dir> the upgrade folder: version.txt (lines version=2.0.5, file_name=<file in upgrade/>, install_yn=Y|N,
 *   remove=<jar>,<jar>), change_history.html (optional), upgrade/<file> served at /upgrade/<file>, jar/<jar> served at
 *   /jar/<jar>; a client older than version is offered file_name, the removals and every jar of jar/.
 */
public class CallPart implements Part {

	static final String[] CALL = { "call_idx", "guest_idx", "member_phone", "member_name", "guest_phone", "guest_name", "call_type",
			"call_status", "file_path", "file_name", "call_time", "reg_date", "alias", "search_data" };
	static final String CALL_COLS = "C.call_idx,C.guest_idx,C.member_phone,C.member_name,C.guest_phone,C.guest_name,C.call_type,"
			+ "C.call_status,C.file_path,C.file_name,C.call_time,C.reg_date,C.alias,C.search_data";
	static final String[] PUSH = { "call_idx", "call_id", "call_type", "member_phone", "alias", "sms_number", "guest_phone", "guest_idx",
			"guest_name", "search_data", "reg_date" };
	static final String[] STAT = { "part_name", "member_name", "member_phone", "alias", "call_count", "call_avg", "call_time",
			"call_time_avg_day", "call_time_avg_once" };
	static final List<String> HOURS = Arrays.asList("00", "01", "02", "03", "04", "05", "06", "07", "08", "18", "19", "20", "21", "22", "23");
	static final List<String> MINS = Arrays.asList("00", "10", "20", "30", "40", "50");
	static final String[] OPS = { ">", ">=", "<=", "<" };
	/** a push chunk must stay within one chunk of the server's stream */
	static final int CHUNK_MAX = 4000;

	private CrmServer server;
	private Db db;
	private File record_dir;
	private File usb_dir;
	private File upgrade_dir;
	/** the customers part, for the advanced-search block of generateParam on this database */
	private GuestPart guests;

	/** a WHERE clause and its values */
	static class Where {
		final StringBuilder sql = new StringBuilder(" WHERE 1=1");
		final List<Object> vals = new ArrayList<Object>();

		Where add(String cond, Object... values) {
			sql.append(" AND ").append(cond);
			vals.addAll(Arrays.asList(values));
			return this;
		}

		/** cond with one '?' for value, only when value is given */
		Where addIf(String value, String cond) {
			return value.isEmpty() ? this : add(cond, value);
		}

		Where like(String value, String column) {
			return value.isEmpty() ? this : add(column + " LIKE ?", "%" + value + "%");
		}

		Object[] values(Object... more) {
			List<Object> list = new ArrayList<Object>(vals);
			list.addAll(Arrays.asList(more));
			return list.toArray();
		}
	}

	@Override
	public void register(CrmServer server) throws Exception {
		this.server = server;
		this.db = server.db;
		record_dir = new File(server.option("record", db.db_name + "_record"));
		usb_dir = new File(server.option("usb", db.db_name + "_usb"));
		upgrade_dir = new File(server.option("upgrade", db.db_name + "_upgrade"));
		guests = new GuestPart(db);
		server.on("/CRM/call_check.jsp", this::callCheck);
		server.on("/CRM/call_add_crm.jsp", this::callAddCrm);
		server.on("/CRM/call_update.jsp", this::callUpdate);
		server.on("/CRM/upload_mp3.jsp", this::uploadMp3);
		server.onPrefix("/link/", this::link);
		server.on("/CRM/call_update_guest.jsp", this::callUpdateGuest);
		server.on("/CRM/call_update_guest_info.jsp", this::callUpdateGuestInfo);
		server.on("/CRM/call_info.jsp", this::callInfo);
		server.on("/CRM/call_delete.jsp", this::callDelete);
		server.on("/CRM/call_list_crm.jsp", this::callListCrm);
		server.on("/CRM/call_list_simple.jsp", this::callListSimple);
		server.on("/CRM/call_list_idx.jsp", this::callListIdx);
		server.on("/CRM/call_list_mgr.jsp", req -> page(req, mgrWhere(req)));
		server.on("/CRM/call_list_mgr_remove.jsp", this::callListMgrRemove);
		server.on("/CRM/call_list_mgr_mp3.jsp", this::callListMgrMp3);
		server.on("/CRM/call_list_mgr_xls.jsp", this::callListMgrXls);
		server.on("/standin/report_call", this::reportCall);
		server.on("/CRM/stat_call.jsp", this::statCall);
		server.on("/USB/usb_check.jsp", this::usbCheck);
		server.on("/USB/crontab_check.jsp", this::crontabCheck);
		server.on("/CRM/db_clean.jsp", this::dbClean);
		server.on("/upgrade/check_last_version.jsp", this::checkLastVersion);
		server.on("/upgrade/change_history.jsp", this::changeHistory);
		server.onPrefix("/upgrade/", req -> sendFile(req, folderFile("upgrade", req.path.substring(9)), "application/octet-stream"));
		server.onPrefix("/jar/", req -> sendFile(req, folderFile("jar", req.path.substring(5)), "application/java-archive"));
		new Timer("standin-backup", true).schedule(new TimerTask() {
			public void run() {
				backupIfDue();
			}
		}, 20000, 20000);
	}

	// ---------------------------------------------------------------- calls

	/** guests whose phone or mobile number is phone (digits) */
	private String[][] matches(String phone) {
		return db.rows("SELECT guest_idx, guest_name FROM guest WHERE replace(replace(phone_num,'-',''),' ','')=?"
				+ " OR replace(replace(mobile_num,'-',''),' ','')=? ORDER BY guest_idx", phone, phone);
	}

	private String callCheck(Req req) {
		String phone = digits(req.get("guest_phone"));
		String[][] rows = phone.isEmpty() ? new String[0][] : matches(phone);
		return Xml.HEAD + "<result>" + Xml.rows("popup_info", new String[] { "guest_idx", "guest_name" }, rows) + "</result>";
	}

	/** stores one call, marks its guest's last contact and pushes it to the member's streams; the new call_idx */
	private long store(String member_name, String member_phone, String alias, String guest_phone, String call_type, String call_status,
			long guest_idx, String guest_name, String search_data, int call_time, String call_id) {
		String reg_date = now("yyyy-MM-dd HH:mm:ss");
		long call_idx = db.insert("INSERT INTO call_log (member_name, member_phone, alias, guest_phone, call_type, call_status, guest_idx,"
				+ " guest_name, search_data, call_time, reg_date) VALUES (?,?,?,?,?,?,?,?,?,?,?)", member_name, member_phone, alias,
				guest_phone, or(call_type, "in"), or(call_status, "ring"), guest_idx, guest_name, search_data, call_time, reg_date);
		if (call_idx <= 0) return 0;
		db.update("UPDATE call_log SET call_id=? WHERE call_idx=?", or(call_id, "standin-" + call_idx), call_idx);
		lastDay(guest_idx, reg_date);
		pushCall(call_idx);
		return call_idx;
	}

	private void lastDay(long guest_idx, String day) {
		if (guest_idx > 0) db.update("UPDATE guest SET last_day=? WHERE guest_idx=? AND last_day<?", day, guest_idx, day);
	}

	/** one <call_info> per chunk (server-contract §3.9); a pop-up names the guest only when there is one candidate */
	private void pushCall(long call_idx) {
		String[] c = db.row("SELECT call_idx, call_id, call_type, member_phone, alias, '', guest_phone, guest_idx, guest_name, search_data,"
				+ " reg_date, member_name FROM call_log WHERE call_idx=?", call_idx);
		c[5] = db.one("SELECT sms_number FROM member WHERE member_name=?", c[11]);
		c[10] = c[10].length() >= 16 ? c[10].substring(5, 16) : c[10];
		List<String> candidates = new ArrayList<String>();
		for (String one : c[9].split("\\|"))
			if (!one.trim().isEmpty()) candidates.add(one);
		if (candidates.size() > 1) {
			c[7] = "0";
			c[8] = "";
		}
		String chunk = Xml.rows("call_info", PUSH, new String[][] { c }).trim();
		while (chunk.getBytes(StandardCharsets.UTF_8).length > CHUNK_MAX && !candidates.isEmpty()) {
			candidates.remove(candidates.size() - 1);
			c[9] = "|" + String.join("|", candidates);
			chunk = Xml.rows("call_info", PUSH, new String[][] { c }).trim();
		}
		server.push(c[11], chunk);
	}

	private String callAddCrm(Req req) {
		if (!"insert".equals(req.get("req_mode"))) return Xml.fail("요청을 확인해주세요");
		long call_idx = store(req.get("member_name"), req.get("member_phone"), req.get("alias"), req.get("guest_phone"), req.get("call_type"),
				req.get("call_status"), req.getLong("guest_idx"), req.get("guest_name"), req.get("search_data"), 0, "");
		return call_idx > 0 ? Xml.ok(Xml.tag("call_idx", call_idx)) : Xml.fail("저장실패");
	}

	/** at hang-up: the length and state of a stored call, or the whole call when it was never stored */
	private String callUpdate(Req req) {
		long call_idx = req.getLong("call_idx");
		if (call_idx <= 0) {
			call_idx = store(req.get("member_name"), req.get("member_phone"), req.get("alias"), req.get("guest_phone"), req.get("call_type"),
					req.get("call_status"), req.getLong("guest_idx"), req.get("guest_name"), "", req.getInt("call_time"), "");
			return call_idx > 0 ? Xml.ok(Xml.tag("call_idx", call_idx)) : Xml.fail("저장실패");
		}
		String[] c = db.row("SELECT call_status, call_type, guest_phone, alias FROM call_log WHERE call_idx=?", call_idx);
		if (c == null) return Xml.fail("통화내역이 없습니다");
		db.update("UPDATE call_log SET call_time=?, call_status=?, call_type=?, guest_phone=?, alias=? WHERE call_idx=?", req.getInt("call_time"),
				or(req.get("call_status"), c[0]), or(req.get("call_type"), c[1]), or(req.get("guest_phone"), c[2]), or(req.get("alias"), c[3]),
				call_idx);
		return Xml.ok();
	}

	/** the recording kept as <record dir>/<yyyyMMdd of the call>/<call_idx>_<file name> */
	private String uploadMp3(Req req) throws Exception {
		long call_idx = req.getLong("call_idx");
		byte[] data = req.file("upload");
		String[] c = db.row("SELECT reg_date FROM call_log WHERE call_idx=?", call_idx);
		if (c == null || data == null) return Xml.fail("통화내역이 없습니다");
		String file_path = c[0].length() >= 10 ? c[0].substring(0, 10).replace("-", "") : now("yyyyMMdd");
		String file_name = call_idx + "_" + req.fileName("upload").replaceAll("[^A-Za-z0-9._-]", "_");
		File dir = new File(record_dir, file_path);
		dir.mkdirs();
		Files.write(new File(dir, file_name).toPath(), data);
		db.update("UPDATE call_log SET file_path=?, file_name=?, call_time=CASE WHEN call_time>0 THEN call_time ELSE ? END WHERE call_idx=?",
				file_path, file_name, req.getInt("call_time"), call_idx);
		return Xml.ok();
	}

	/** /link/<file_path>/<file_name>: a kept recording of a stored call */
	private String link(Req req) throws Exception {
		String rest = req.path.substring(6);
		int pos = rest.lastIndexOf('/');
		String[] c = pos <= 0 ? null
				: db.row("SELECT file_path, file_name FROM call_log WHERE file_path=? AND file_name=? AND file_name<>''", rest.substring(0, pos),
						rest.substring(pos + 1));
		return sendFile(req, c == null ? null : new File(new File(record_dir, c[0]), c[1]), "audio/mpeg");
	}

	private String callUpdateGuest(Req req) {
		long call_idx = req.getLong("call_idx");
		long guest_idx = req.getLong("guest_idx");
		String phone = req.get("guest_phone");
		if (!db.update("UPDATE call_log SET guest_idx=?, guest_name=?, guest_phone=CASE WHEN ?='' THEN guest_phone ELSE ? END WHERE call_idx=?",
				guest_idx, req.get("guest_name"), phone, phone, call_idx)) return Xml.fail("통화내역이 없습니다");
		lastDay(guest_idx, db.one("SELECT reg_date FROM call_log WHERE call_idx=?", call_idx));
		return Xml.ok();
	}

	/** links a call to the one guest of that name: OK + guest_idx, or Not Found, or Multi */
	private String callUpdateGuestInfo(Req req) {
		String[][] guests = db.rows("SELECT guest_idx FROM guest WHERE guest_name=?", req.get("guest_name").trim());
		if (guests.length == 0) return Xml.HEAD + "<result>Not Found</result>";
		if (guests.length > 1) return Xml.HEAD + "<result>Multi</result>";
		long call_idx = req.getLong("call_idx");
		if (!db.update("UPDATE call_log SET guest_idx=?, guest_name=? WHERE call_idx=?", Long.valueOf(guests[0][0]), req.get("guest_name").trim(),
				call_idx)) return Xml.fail("통화내역이 없습니다");
		lastDay(Long.parseLong(guests[0][0]), db.one("SELECT reg_date FROM call_log WHERE call_idx=?", call_idx));
		return Xml.ok(Xml.tag("guest_idx", guests[0][0]));
	}

	private String callInfo(Req req) {
		String[][] rows = db.rows("SELECT " + CALL_COLS + " FROM call_log C WHERE C.call_idx=?", req.getLong("call_idx"));
		return rows.length == 0 ? Xml.fail("통화내역이 없습니다") : Xml.HEAD + "<result>" + Xml.rows("call_info", CALL, rows) + "</result>";
	}

	/** deletes the calls of where with their recordings; how many */
	private int deleteCalls(Where where) {
		String[][] rows = db.rows("SELECT C.call_idx, C.file_path, C.file_name FROM call_log C" + where.sql, where.values());
		for (String[] one : rows) {
			if (!one[2].isEmpty()) new File(new File(record_dir, one[1]), one[2]).delete();
			db.update("DELETE FROM call_log WHERE call_idx=?", Long.valueOf(one[0]));
		}
		return rows.length;
	}

	private String callDelete(Req req) {
		if (!"delete".equals(req.get("req_mode"))) return Xml.fail("요청을 확인해주세요");
		for (String one : req.all("call_idx"))
			deleteCalls(new Where().add("C.call_idx=?", num(one)));
		return Xml.ok();
	}

	/** a counsellor sees only their own calls, and none without the call view right (member_auth[3]) */
	private void scope(Req req, Where where) {
		String name = req.get("member_name");
		String[] member = db.row("SELECT admin_level, member_auth FROM member WHERE member_name=?", name);
		String level = member == null ? req.get("admin_level") : member[0];
		String auth = member == null ? req.get("member_auth") : member[1];
		if (!"상담원".equals(level)) return;
		where.add("C.member_name=?", name);
		if (auth.length() > 3 && auth.charAt(3) == 'N') where.add("0=1");
	}

	/** one page of calls, newest first, the total before the rows */
	private String page(Req req, Where where) {
		long total = db.number("SELECT COUNT(*) FROM call_log C" + where.sql, where.values());
		int per_page = req.getInt("per_page") > 0 ? req.getInt("per_page") : 20;
		int cur_page = Math.max(1, req.getInt("cur_page"));
		String[][] rows = db.rows("SELECT " + CALL_COLS + " FROM call_log C" + where.sql + " ORDER BY C.call_idx DESC LIMIT ? OFFSET ?",
				where.values(per_page, (cur_page - 1) * per_page));
		return Xml.list(total, "call_info", CALL, rows);
	}

	private String callListCrm(Req req) {
		Where where = new Where();
		scope(req, where);
		if ("ok".equals(req.get("status_mode"))) where.add("C.call_status='ok'");
		where.addIf(req.get("begin_day"), "substr(C.reg_date,1,10)>=?").addIf(req.get("end_day"), "substr(C.reg_date,1,10)<=?");
		if (!"전체".equals(req.get("call_member_name"))) where.addIf(req.get("call_member_name"), "C.member_name=?");
		where.like(req.get("guest_name"), "C.guest_name").like(digits(req.get("phone_num")), "C.guest_phone");
		return page(req, where);
	}

	private String callListSimple(Req req) {
		Where where = new Where();
		scope(req, where);
		if ("ok".equals(req.get("status_mode"))) where.add("C.call_status='ok'");
		where.addIf(req.get("req_day"), "substr(C.reg_date,1,10)=?");
		String text = req.get("search_txt").trim();
		if (!text.isEmpty()) where.add("(C.guest_name LIKE ? OR C.guest_phone LIKE ?)", "%" + text + "%", "%" + text + "%");
		return page(req, where);
	}

	private String callListIdx(Req req) {
		Where where = new Where().add("C.guest_idx=?", req.getLong("guest_idx"));
		if ("ok".equals(req.get("status_mode"))) where.add("C.call_status='ok'");
		return page(req, where);
	}

	/** the call conditions of ManagerCallDialog, then its customer conditions as GuestPart reads them (server-contract §3.2.1) */
	private Where mgrWhere(Req req) {
		Where where = new Where();
		scope(req, where);
		where.addIf(req.get("call_month"), "substr(C.reg_date,1,7)=?").addIf(req.get("call_begin"), "substr(C.reg_date,1,10)>=?")
				.addIf(req.get("call_end"), "substr(C.reg_date,1,10)<=?").like(req.get("call_guest_name"), "C.guest_name")
				.like(digits(req.get("call_phone_number")), "C.guest_phone").like(req.get("call_member_name"), "C.member_name")
				.addIf(req.get("call_type"), "C.call_type=?").addIf(req.get("call_status"), "C.call_status=?");
		String local = req.get("call_local_phone");
		if (!local.isEmpty()) where.add("(C.member_phone LIKE ? OR C.member_name IN (SELECT member_name FROM member WHERE local_number=?))",
				"%" + local + "%", local);
		if (!req.get("call_time").trim().isEmpty())
			where.add("down".equals(req.get("call_time_opt")) ? "C.call_time<=?" : "C.call_time>=?", req.getLong("call_time"));
		GuestPart.Q guest = guests.adv(req);
		if (!guest.where.isEmpty()) where.add("C.guest_idx IN (SELECT G.guest_idx" + guest.sql() + ")", guest.args());
		return where;
	}

	private String callListMgrRemove(Req req) {
		if (!"remove".equals(req.get("req_mode"))) return Xml.fail("요청을 확인해주세요");
		deleteCalls(mgrWhere(req));
		return Xml.ok();
	}

	private String callListMgrMp3(Req req) {
		Where where = mgrWhere(req).add("C.file_name<>''");
		String[][] rows = db.rows("SELECT C.file_path, C.file_name FROM call_log C" + where.sql + " ORDER BY C.call_idx DESC", where.values());
		return Xml.HEAD + "<result>" + Xml.rows("mp3_info", new String[] { "file_path", "file_name" }, rows) + "</result>";
	}

	/** CSV (MS949): the guest columns asked for (known guest fields only), then the call's own fields */
	private String callListMgrXls(Req req) throws Exception {
		StringBuilder select = new StringBuilder("SELECT C.call_idx");
		for (String one : req.get("column").split(",")) {
			String col = one.trim().replaceFirst("^(A|B|YB)\\.", "");
			col = "last_day".equals(col) ? col : GuestPart.field(col);
			select.append(",").append("guest_name".equals(col) ? "COALESCE(A.guest_name,C.guest_name)" : col != null ? "A." + col : "''");
		}
		select.append(",C.reg_date,C.guest_phone,C.call_type,C.call_status,C.call_time,C.member_name");
		Where where = mgrWhere(req);
		String[][] rows = db.rows(select + " FROM call_log C LEFT JOIN guest A ON A.guest_idx=C.guest_idx" + where.sql + " ORDER BY C.call_idx DESC",
				where.values());
		StringBuilder csv = new StringBuilder(req.get("title")).append(",통화일시,전화번호,착발신,통화상태,통화시간,상담원\r\n");
		for (String[] row : rows) {
			for (int zz = 1; zz < row.length; zz++)
				csv.append(zz > 1 ? "," : "").append(row[zz].matches("(?s).*[,\"\r\n].*") ? "\"" + row[zz].replace("\"", "\"\"") + "\"" : row[zz]);
			csv.append("\r\n");
		}
		CrmServer.send(req.exchange, 200, "text/csv", csv.toString().getBytes(Charset.forName("MS949")));
		return null;
	}

	private String reportCall(Req req) {
		String member_name = req.get("member_name");
		String[] member = db.row("SELECT moim_number, alias FROM member WHERE member_name=?", member_name);
		String phone = digits(req.get("guest_phone"));
		if (member == null || phone.isEmpty()) return Xml.fail("member_name, guest_phone을 확인해주세요");
		String[][] guests = matches(phone);
		StringBuilder search = new StringBuilder();
		for (String[] one : guests)
			search.append("|").append(one[0]).append(",").append(one[1]);
		long call_idx = store(member_name, member[0], member[1], phone, req.get("call_type"), req.get("call_status"),
				guests.length > 0 ? Long.parseLong(guests[0][0]) : 0, guests.length > 0 ? guests[0][1] : "",
				guests.length == 1 ? search.substring(1) : search.toString(), req.getInt("call_time"), req.get("call_id"));
		return call_idx > 0 ? Xml.ok(Xml.tag("call_idx", call_idx)) : Xml.fail("저장실패");
	}

	// ---------------------------------------------------------------- statistics

	/** per counsellor: calls in the period, time-of-day window and call-time limit, on the days counted */
	private String statCall(Req req) {
		Where where = new Where().addIf(req.get("call_type"), "call_type=?");
		String sec = digits(req.get("time_sec"));
		for (String op : OPS)
			if (op.equals(req.get("time_combo").trim()) && !sec.isEmpty()) where.add("call_time" + op + "?", Long.parseLong(sec));
		String begin_hour = req.get("begin_hour"), end_hour = req.get("end_hour");
		if (begin_hour.matches("\\d\\d")) where.add("substr(reg_date,12,5)>=?", begin_hour + ":" + (req.get("begin_min").matches("\\d\\d") ? req.get("begin_min") : "00"));
		if (end_hour.matches("\\d\\d")) where.add("substr(reg_date,12,5)<=?", end_hour + ":" + (req.get("end_min").matches("\\d\\d") ? req.get("end_min") : "59"));
		boolean sat = "Y".equals(req.get("sat_yn")), sun = "Y".equals(req.get("sun_yn"));
		if (!sat) where.add("strftime('%w',substr(reg_date,1,10))<>'6'");
		if (!sun) where.add("strftime('%w',substr(reg_date,1,10))<>'0'");
		Set<String> ex_days = new HashSet<String>();
		Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(req.get("ex_day"));
		while (matcher.find())
			ex_days.add(matcher.group());
		for (String one : ex_days)
			where.add("substr(reg_date,1,10)<>?", one);
		String begin_day = req.get("begin_day").trim(), end_day = req.get("end_day").trim();
		where.addIf(begin_day, "substr(reg_date,1,10)>=?").addIf(end_day, "substr(reg_date,1,10)<=?");
		if (!begin_day.matches("\\d{4}-\\d{2}-\\d{2}")) begin_day = or(db.one("SELECT substr(MIN(reg_date),1,10) FROM call_log"), now("yyyy-MM-dd"));
		if (!end_day.matches("\\d{4}-\\d{2}-\\d{2}")) end_day = now("yyyy-MM-dd");
		long days = 0;
		for (LocalDate day = LocalDate.parse(begin_day); !day.isAfter(LocalDate.parse(end_day)) && days < 100000; day = day.plusDays(1))
			if ((sat || day.getDayOfWeek() != DayOfWeek.SATURDAY) && (sun || day.getDayOfWeek() != DayOfWeek.SUNDAY) && !ex_days.contains(day.toString()))
				days++;
		String[][] members = db.rows("SELECT part_name, member_name, moim_number, alias FROM member WHERE part_name LIKE ? AND member_name LIKE ?"
				+ " AND alias LIKE ? ORDER BY part_name, member_idx", "%" + req.get("part_name").trim() + "%", "%" + req.get("member_name").trim() + "%",
				"%" + req.get("alias").trim() + "%");
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] one : members) {
			String[] sums = db.row("SELECT COUNT(*), COALESCE(SUM(call_time),0) FROM call_log" + where.sql + " AND member_name=?", where.values(one[1]));
			long count = Long.parseLong(sums[0]), time = Long.parseLong(sums[1]);
			rows.add(new String[] { one[0], one[1], one[2], one[3], "" + count, avg(count, days), "" + time, avg(time, days), avg(time, count) });
		}
		return Xml.HEAD + "<result>" + Xml.rows("call_info", STAT, rows.toArray(new String[0][])) + "</result>";
	}

	private static String avg(long sum, long count) {
		return String.format(Locale.ROOT, "%.1f", count == 0 ? 0.0 : (double) sum / count);
	}

	// ---------------------------------------------------------------- maintenance

	private String setting(String name) {
		return db.one("SELECT value FROM call_setting WHERE name=?", name);
	}

	private void setting(String name, String value) {
		db.update("INSERT OR REPLACE INTO call_setting (name, value) VALUES (?,?)", name, value);
	}

	private static int used(File dir) {
		long total = dir.getTotalSpace();
		return total <= 0 ? 0 : (int) ((total - dir.getUsableSpace()) * 100 / total);
	}

	private String usbCheck(Req req) {
		String usb = usb_dir.isDirectory() ? Xml.tag("usb", used(usb_dir)) : "";
		return Xml.HEAD + "<result>" + Xml.tag("hdd", used(new File(db.db_name).getAbsoluteFile().getParentFile())) + usb
				+ Xml.tag("hour", setting("backup_hour")) + Xml.tag("min", setting("backup_min")) + Xml.tag("last_backup", setting("last_backup"))
				+ "</result>";
	}

	/** the daily backup time (both empty: none) */
	private String crontabCheck(Req req) {
		String hour = req.get("req_hour"), min = req.get("req_min");
		if (!(hour.isEmpty() && min.isEmpty()) && !(HOURS.contains(hour) && MINS.contains(min))) return Xml.fail("시간을 확인해주세요");
		setting("backup_hour", hour);
		setting("backup_min", min);
		return Xml.ok();
	}

	/** at the saved time, a copy of the database on the backup disk */
	private void backupIfDue() {
		String hour = setting("backup_hour"), stamp = now("yyyy-MM-dd HH:mm");
		if (!usb_dir.isDirectory() || hour.isEmpty() || !now("HH:mm").equals(hour + ":" + setting("backup_min"))
				|| stamp.equals(setting("last_backup"))) return;
		db.update("VACUUM INTO ?", new File(usb_dir, "standin_" + now("yyyyMMdd_HHmm") + ".db").getPath());
		setting("last_backup", stamp);
	}

	/** clean-up on the guests: calls of removed guests unlinked, linked calls named as their guest, other rows of removed guests deleted */
	private String dbClean(Req req) {
		if (!"clean".equals(req.get("req_mode"))) return Xml.fail("요청을 확인해주세요");
		db.update("UPDATE call_log SET guest_idx=0 WHERE guest_idx>0 AND guest_idx NOT IN (SELECT guest_idx FROM guest)");
		db.update("UPDATE call_log SET guest_name=(SELECT G.guest_name FROM guest G WHERE G.guest_idx=call_log.guest_idx) WHERE guest_idx>0");
		for (String[] table : db.rows("SELECT M.name FROM sqlite_master M WHERE M.type='table' AND M.name NOT IN ('guest','call_log')"
				+ " AND EXISTS (SELECT 1 FROM pragma_table_info(M.name) P WHERE P.name='guest_idx')"))
			db.update("DELETE FROM \"" + table[0] + "\" WHERE guest_idx>0 AND guest_idx NOT IN (SELECT guest_idx FROM guest)");
		return Xml.ok();
	}

	// ---------------------------------------------------------------- upgrade

	private Map<String, String> versionInfo() throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		File file = new File(upgrade_dir, "version.txt");
		if (!file.isFile()) return map;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
			if (line.indexOf('=') > 0) map.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
		return map;
	}

	/** a file directly in <upgrade dir>/<folder>, null for any other name */
	private File folderFile(String folder, String name) {
		if (name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\")) return null;
		File file = new File(new File(upgrade_dir, folder), name);
		return file.isFile() ? file : null;
	}

	/** version a newer than b, part by part (2.0.10 > 2.0.9) */
	static boolean newer(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int zz = 0; zz < Math.max(pa.length, pb.length); zz++) {
			long va = zz < pa.length ? num(digits(pa[zz])) : 0;
			long vb = zz < pb.length ? num(digits(pb[zz])) : 0;
			if (va != vb) return va > vb;
		}
		return false;
	}

	private String checkLastVersion(Req req) throws Exception {
		Map<String, String> info = versionInfo();
		String version = info.getOrDefault("version", "");
		File file = folderFile("upgrade", info.getOrDefault("file_name", ""));
		if (file == null || !newer(version, req.get("version"))) return Xml.HEAD + "<result>" + Xml.tag("update", "N") + Xml.tag("version", version) + "</result>";
		StringBuilder sb = new StringBuilder(Xml.HEAD + "<result>").append(Xml.tag("update", "Y")).append(Xml.tag("version", version))
				.append(Xml.tag("file_name", file.getName())).append(Xml.tag("file_size", file.length()))
				.append(Xml.tag("install_yn", "Y".equals(info.get("install_yn")) ? "Y" : "N")).append("<remove>");
		for (String one : info.getOrDefault("remove", "").split(","))
			if (!one.trim().isEmpty()) sb.append(Xml.tag("rem_name", one.trim()));
		sb.append("</remove><add>");
		File[] jars = new File(upgrade_dir, "jar").listFiles(File::isFile);
		if (jars != null) {
			Arrays.sort(jars);
			for (File one : jars)
				sb.append("<jar>").append(Xml.tag("jar_name", one.getName())).append(Xml.tag("jar_size", one.length())).append("</jar>");
		}
		return sb.append("</add></result>").toString();
	}

	private String changeHistory(Req req) throws Exception {
		File file = new File(upgrade_dir, "change_history.html");
		String version = versionInfo().getOrDefault("version", "");
		byte[] page = file.isFile() ? Files.readAllBytes(file.toPath())
				: ("<html><head><meta charset=\"utf-8\"></head><body>" + (version.isEmpty() ? "변경이력이 없습니다." : "최종 버전 " + version)
						+ "</body></html>").getBytes(StandardCharsets.UTF_8);
		CrmServer.send(req.exchange, 200, "text/html; charset=utf-8", page);
		return null;
	}

	// ---------------------------------------------------------------- helpers

	/** a whole file with its Content-Length, or 404 */
	private static String sendFile(Req req, File file, String type) throws Exception {
		if (file == null || !file.isFile()) CrmServer.send(req.exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
		else CrmServer.send(req.exchange, 200, type, Files.readAllBytes(file.toPath()));
		return null;
	}

	static long num(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String digits(String value) {
		return value.replaceAll("[^0-9]", "");
	}

	static String or(String value, String def) {
		return value == null || value.trim().isEmpty() ? def : value.trim();
	}

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
