-- Stand-in web server (see CrmServer.java), part 2 (GuestPart): customers, personal index membership, campaign membership.
-- The category tree itself (customer categories, campaigns cate_mode='캠페인', index categories cate_mode='관리범주') is the table category of core.sql.
-- guest: one customer ("office"); member_name '' = shared; photo = Base64 image text; last_day = last contact.
CREATE TABLE IF NOT EXISTS guest (
	guest_idx INTEGER PRIMARY KEY AUTOINCREMENT,
	cate_01 TEXT DEFAULT '', cate_02 TEXT DEFAULT '', guest_name TEXT DEFAULT '', member_name TEXT DEFAULT '',
	phone_num TEXT DEFAULT '', mobile_num TEXT DEFAULT '', fax_num TEXT DEFAULT '', email_addr TEXT DEFAULT '', birth_day TEXT DEFAULT '',
	info01 TEXT DEFAULT '', info02 TEXT DEFAULT '', info03 TEXT DEFAULT '', info04 TEXT DEFAULT '', info05 TEXT DEFAULT '', info06 TEXT DEFAULT '',
	info07 TEXT DEFAULT '', info08 TEXT DEFAULT '', info09 TEXT DEFAULT '', info10 TEXT DEFAULT '', info11 TEXT DEFAULT '', info12 TEXT DEFAULT '',
	info13 TEXT DEFAULT '', info14 TEXT DEFAULT '', info15 TEXT DEFAULT '', info16 TEXT DEFAULT '',
	post_code TEXT DEFAULT '', post_addr TEXT DEFAULT '', post_desc TEXT DEFAULT '',
	post_code_office TEXT DEFAULT '', post_addr_office TEXT DEFAULT '', post_desc_office TEXT DEFAULT '',
	guest_note TEXT DEFAULT '', admin_memo TEXT DEFAULT '', last_day TEXT DEFAULT '', photo TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- guest_index: a guest tagged with a personal index category (category.cate_name of a '관리범주' row) of member_name
CREATE TABLE IF NOT EXISTS guest_index (
	index_idx INTEGER PRIMARY KEY AUTOINCREMENT, cate_name TEXT, member_name TEXT, guest_idx INTEGER
);
-- camp_guest: a guest's membership of a campaign (camp_name = the campaign's category cate_01);
-- camp_status '' = 미처리, camp_member_name '' = 미분배, camp_date = when it joined or its status last changed,
-- end_yn 'Y' once the campaign is closed or the guest moved out (history).
CREATE TABLE IF NOT EXISTS camp_guest (
	camp_idx INTEGER PRIMARY KEY AUTOINCREMENT, guest_idx INTEGER, camp_name TEXT, camp_status TEXT DEFAULT '',
	camp_member_name TEXT DEFAULT '', camp_date TEXT DEFAULT '', reg_date TEXT DEFAULT '', end_yn TEXT DEFAULT 'N'
);
