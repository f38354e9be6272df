-- Stand-in web server (see CrmServer.java), part 1 (CorePart): members, codes, column settings, the category tree, alarms.
-- member: one user; member_name is the login name and the owner key everywhere; member_pwd = SHA-256 hex of the password;
-- moim_passwd (desk-phone password) kept as typed, sent back XOR+Base64; member_auth = 15 Y/N flags (server-contract §4.1).
CREATE TABLE IF NOT EXISTS member (
	member_idx INTEGER PRIMARY KEY AUTOINCREMENT, member_name TEXT UNIQUE, member_pwd TEXT DEFAULT '',
	part_name TEXT DEFAULT '', admin_level TEXT DEFAULT '상담원', member_auth TEXT DEFAULT 'YNNYNNYNNYNNYNN',
	out_moim TEXT DEFAULT '', out_smart TEXT DEFAULT '', sms_type TEXT DEFAULT '', exe_type TEXT DEFAULT '', conn_url TEXT DEFAULT '',
	sms_id TEXT DEFAULT '', office_id TEXT DEFAULT '', sms_number TEXT DEFAULT '', sms_number2 TEXT DEFAULT '',
	moim_number TEXT DEFAULT '', moim_ip TEXT DEFAULT '', moim_passwd TEXT DEFAULT '', local_number TEXT DEFAULT '',
	alias TEXT DEFAULT '', record_yn TEXT DEFAULT '', mobile_number TEXT DEFAULT '', use_yn TEXT DEFAULT '사용', reg_date TEXT DEFAULT ''
);
-- code: a named value list (memo_gubun, memo_exe, camp_status, pay_method: comma lists; member_order_auth, goods_name_like, corp_name_like)
CREATE TABLE IF NOT EXISTS code (
	code_idx INTEGER PRIMARY KEY AUTOINCREMENT, code_name TEXT UNIQUE, code_value TEXT DEFAULT ''
);
-- column_setting: how one customer field is shown (server-contract §4.5); column_name is unique
CREATE TABLE IF NOT EXISTS column_setting (
	column_idx INTEGER PRIMARY KEY AUTOINCREMENT, column_name TEXT UNIQUE, default_name TEXT DEFAULT '', show_name TEXT DEFAULT '',
	use_yn TEXT DEFAULT 'Y', edit_type TEXT DEFAULT '', column_type TEXT DEFAULT 'line', column_width TEXT DEFAULT 'half',
	column_value TEXT DEFAULT '', order_num INTEGER DEFAULT 0, search_like TEXT DEFAULT 'N'
);
-- category: the tree. cate_mode '' = customer category (depth 1: cate_01 = cate_name, cate_02 = ''; depth 2: cate_02 = cate_name
-- under cate_01), '캠페인' = campaign (depth 1, cate_01 = campaign name), '관리범주' = personal index of member_name (depth 1).
-- member_name '' = shared; color_num 'R,G,B' or ''. Read here (category_mode.jsp), written by GuestPart (category_add/rename/delete...).
CREATE TABLE IF NOT EXISTS category (
	cate_idx INTEGER PRIMARY KEY AUTOINCREMENT, cate_depth INTEGER DEFAULT 1, cate_name TEXT DEFAULT '', cate_01 TEXT DEFAULT '',
	cate_02 TEXT DEFAULT '', member_name TEXT DEFAULT '', cate_mode TEXT DEFAULT '', color_num TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- alarm: one appointment/reservation and its alert (server-contract §3.10, §4.10), written by MemoPart (alarm_insert/update/delete).
-- meet_idx = the appointment (set to the alarm_idx of its row when inserted); meet_date 'yyyy-MM-dd HH:mm:ss';
-- the alert is due at meet_date minus meet_min minutes; check_yn 'Y' once acknowledged (alarm_check.jsp), then alarm_list skips it.
-- meet_gubun 개인일정|공유일정|일반예약|통화예약|문자예약; sms_idx = id at the SMS host for 문자예약.
CREATE TABLE IF NOT EXISTS alarm (
	alarm_idx INTEGER PRIMARY KEY AUTOINCREMENT, meet_idx INTEGER DEFAULT 0, guest_idx INTEGER DEFAULT 0, member_name TEXT DEFAULT '',
	phone_num TEXT DEFAULT '', guest_name TEXT DEFAULT '', meet_gubun TEXT DEFAULT '', meet_date TEXT DEFAULT '', meet_memo TEXT DEFAULT '',
	meet_min INTEGER DEFAULT 0, sms_idx INTEGER DEFAULT 0, reg_date TEXT DEFAULT '', check_yn TEXT DEFAULT 'N'
);
