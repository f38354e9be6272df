-- Stand-in web server (see CrmServer.java), part 3 (MemoPart): consultation memos and the SMS host's ledger.
-- (Alarms/reservations live in the alarm table of core.sql; the postal addresses are read from post_addr.txt.)
-- memo: one consultation record of a guest (guest_idx 0 = an SMS sent to numbers of no guest); memo_type 일반|처리|문자,
-- memo_exe '' for 일반; sms_number = the recipients of a 문자 memo as typed; reg_date 'yyyy-MM-dd HH:mm:ss'.
CREATE TABLE IF NOT EXISTS memo (
	memo_idx INTEGER PRIMARY KEY AUTOINCREMENT, guest_idx INTEGER DEFAULT 0, member_name TEXT DEFAULT '', reg_date TEXT DEFAULT '',
	memo_desc TEXT DEFAULT '', memo_type TEXT DEFAULT '', memo_gubun TEXT DEFAULT '', memo_exe TEXT DEFAULT '', sms_number TEXT DEFAULT ''
);
-- memo_history: one processing step of a 처리 memo (who, when, the new 처리 state, the comment)
CREATE TABLE IF NOT EXISTS memo_history (
	exe_idx INTEGER PRIMARY KEY AUTOINCREMENT, memo_idx INTEGER, member_name TEXT DEFAULT '', reg_date TEXT DEFAULT '',
	memo_exe TEXT DEFAULT '', comment TEXT DEFAULT ''
);
-- sms_account: an SMS account of the SMS host (start option --sms id:balance) and its remaining balance (won)
CREATE TABLE IF NOT EXISTS sms_account (
	sms_id TEXT PRIMARY KEY, sms_cash INTEGER DEFAULT 0
);
-- sms_send: every message sent (reservd_fd I) or reserved (R); status S sent, R reserved (sent once reservd_dttm has passed),
-- C cancelled (cost given back); recv_number = the recipients, comma separated; cost = what the balance was lowered by.
CREATE TABLE IF NOT EXISTS sms_send (
	sms_idx INTEGER PRIMARY KEY AUTOINCREMENT, sms_id TEXT, office_id TEXT DEFAULT '', member_name TEXT DEFAULT '',
	reservd_fd TEXT DEFAULT 'I', used_cd TEXT DEFAULT '00', reservd_dttm TEXT DEFAULT '', send_number TEXT DEFAULT '',
	recv_number TEXT DEFAULT '', send_msg TEXT DEFAULT '', msg_title TEXT DEFAULT '', cost INTEGER DEFAULT 0,
	status TEXT DEFAULT 'S', reg_date TEXT DEFAULT ''
);
