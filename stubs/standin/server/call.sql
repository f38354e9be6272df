-- Stand-in web server (see CrmServer.java), part 5 (CallPart): calls, their recordings, maintenance settings.
-- call_log: one call (server-contract §3.9, §4.9); call_type in|out, call_status ok|ring|invite, call_time in seconds,
-- reg_date 'yyyy-MM-dd HH:mm:ss'; search_data = candidate guests "idx,name|idx,name"; call_id = the device's call id (push only);
-- file_path/file_name = the kept recording, a file <record dir>/<file_path>/<file_name> served at /link/<file_path>/<file_name>.
CREATE TABLE IF NOT EXISTS call_log (
	call_idx INTEGER PRIMARY KEY AUTOINCREMENT, call_id TEXT DEFAULT '', guest_idx INTEGER DEFAULT 0, guest_name TEXT DEFAULT '',
	guest_phone TEXT DEFAULT '', member_name TEXT DEFAULT '', member_phone TEXT DEFAULT '', alias TEXT DEFAULT '',
	call_type TEXT DEFAULT 'in', call_status TEXT DEFAULT 'ring', call_time INTEGER DEFAULT 0, file_path TEXT DEFAULT '',
	file_name TEXT DEFAULT '', search_data TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- call_setting: name/value pairs of the server's own settings: backup_hour, backup_min (the daily backup schedule), last_backup
CREATE TABLE IF NOT EXISTS call_setting (
	name TEXT PRIMARY KEY, value TEXT DEFAULT ''
);
