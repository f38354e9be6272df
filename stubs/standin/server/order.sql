-- Stand-in web server (see CrmServer.java), part 4 (OrderPart): orders, their sale lines and status history, goods and goods categories.
-- orders: one order of a guest (guest.sql); order_no = yyyyMMdd and a 4-digit number of the day; member_name = the counsellor who took it;
-- goods_name = summary of the lines ("A 외 2건"), total_price = sum of count x price, order_cnt = sum of the counts;
-- delivery_no = waybill, back_no = return waybill; the *_date columns are set as the statuses change.
CREATE TABLE IF NOT EXISTS orders (
	order_idx INTEGER PRIMARY KEY AUTOINCREMENT, order_no INTEGER, guest_idx INTEGER, member_name TEXT DEFAULT '',
	goods_name TEXT DEFAULT '', total_price INTEGER DEFAULT 0, order_cnt INTEGER DEFAULT 0,
	post_code TEXT DEFAULT '', post_addr TEXT DEFAULT '', post_desc TEXT DEFAULT '', delivery_name TEXT DEFAULT '', delivery_memo TEXT DEFAULT '',
	delivery_office TEXT DEFAULT '', delivery_no TEXT DEFAULT '', back_no TEXT DEFAULT '', delivery_status TEXT DEFAULT '배송준비중',
	order_status TEXT DEFAULT '입금대기', pay_method TEXT DEFAULT '', pay_name TEXT DEFAULT '', pay_bank TEXT DEFAULT '',
	pay_date TEXT DEFAULT '', payback_date TEXT DEFAULT '', back_date TEXT DEFAULT '', back_end_date TEXT DEFAULT '', delivery_date TEXT DEFAULT '',
	part_pay_date TEXT DEFAULT '', exchange_date TEXT DEFAULT '', order_memo TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- sale: one goods line of an order (goods_idx 0 = typed by hand, not from the catalogue)
CREATE TABLE IF NOT EXISTS sale (
	sale_idx INTEGER PRIMARY KEY AUTOINCREMENT, order_no INTEGER, goods_idx INTEGER DEFAULT 0, goods_name TEXT DEFAULT '',
	goods_opt1 TEXT DEFAULT '', goods_opt2 TEXT DEFAULT '', sale_count INTEGER DEFAULT 0, goods_price INTEGER DEFAULT 0,
	goods_cate_01 TEXT DEFAULT '', goods_cate_02 TEXT DEFAULT '', corp_name TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- order_history: one status change of an order; status_gubun = 주문등록 | 주문상태 | 배송상태, order_status = the new value
CREATE TABLE IF NOT EXISTS order_history (
	history_idx INTEGER PRIMARY KEY AUTOINCREMENT, order_no INTEGER, member_name TEXT DEFAULT '', status_gubun TEXT DEFAULT '',
	order_status TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- goods: the catalogue; goods_count = stock, use_yn 'N' hides it from the order picker
CREATE TABLE IF NOT EXISTS goods (
	goods_idx INTEGER PRIMARY KEY AUTOINCREMENT, cate_01 TEXT DEFAULT '', cate_02 TEXT DEFAULT '', goods_name TEXT DEFAULT '',
	use_yn TEXT DEFAULT 'Y', goods_opt1 TEXT DEFAULT '', goods_opt2 TEXT DEFAULT '', goods_count INTEGER DEFAULT 0, goods_price INTEGER DEFAULT 0,
	corp_name TEXT DEFAULT '', goods_memo TEXT DEFAULT '', reg_date TEXT DEFAULT ''
);
-- goods_category: the two-level goods tree (depth 1: cate_01 = cate_name, cate_02 ''; depth 2: cate_02 = cate_name)
CREATE TABLE IF NOT EXISTS goods_category (
	cate_idx INTEGER PRIMARY KEY AUTOINCREMENT, cate_depth INTEGER, cate_name TEXT, cate_01 TEXT DEFAULT '', cate_02 TEXT DEFAULT ''
);
