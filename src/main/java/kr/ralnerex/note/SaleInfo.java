/*
 * Mutable record of one sale line: keys, product name and two options, quantity, price,
 * registration date, two category strings and a company name. Strings start empty and numbers at
 * zero. SaleInfoProvider reads six of the fields to fill a table.
 */
package kr.ralnerex.note;

public class SaleInfo {
	/**
	 * Numeric keys default to 0 until set.
	 */
	private long sale_idx;
	private long order_no;
	private String goods_name = "";
	private String goods_opt1 = "";
	private String goods_opt2 = "";
	/**
	 * Shown by SaleInfoProvider as plain decimal text in column 4.
	 */
	private int sale_count;
	
	/**
	 * Held as an int and formatted with StrUtil.getWonDot for column 5 of SaleInfoProvider.
	 */
	private int goods_price;
	/**
	 * Kept as text; nothing here parses or validates it.
	 */
	private String reg_date = "";
	private long goods_idx;
	/**
	 * The category strings and reg_date are not shown by SaleInfoProvider.
	 */
	private String cate_01 = "";
	private String cate_02 = "";
	private String corp_name = "";
	
	
	
	public String getCorp_name() {
		return corp_name;
	}

	public void setCorp_name(String corp_name) {
		this.corp_name = corp_name;
	}

	public String getCate_01() {
		return cate_01;
	}

	public void setCate_01(String cate_01) {
		this.cate_01 = cate_01;
	}

	public String getCate_02() {
		return cate_02;
	}

	public void setCate_02(String cate_02) {
		this.cate_02 = cate_02;
	}

	public long getSale_idx() {
		return sale_idx;
	}

	public void setSale_idx(long sale_idx) {
		this.sale_idx = sale_idx;
	}

	public long getOrder_no() {
		return order_no;
	}

	public void setOrder_no(long order_no) {
		this.order_no = order_no;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_opt1() {
		return goods_opt1;
	}

	public void setGoods_opt1(String goods_opt1) {
		this.goods_opt1 = goods_opt1;
	}

	public String getGoods_opt2() {
		return goods_opt2;
	}

	public void setGoods_opt2(String goods_opt2) {
		this.goods_opt2 = goods_opt2;
	}

	public int getSale_count() {
		return sale_count;
	}

	public void setSale_count(int sale_count) {
		this.sale_count = sale_count;
	}

	public int getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(int goods_price) {
		this.goods_price = goods_price;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	public long getGoods_idx() {
		return goods_idx;
	}

	public void setGoods_idx(long goods_idx) {
		this.goods_idx = goods_idx;
	}
	
}
