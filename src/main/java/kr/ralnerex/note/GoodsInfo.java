/*
 * Plain data holder: each field has one getter/setter pair, with no checks or derived values.
 */
package kr.ralnerex.note;

/**
 * One goods row, as GoodsInfoProvider shows it and the goods dialogs pass it on. String fields
 * start as "" so callers can compare them without a null check.
 */
public class GoodsInfo {
	/**
	 * A long that stays 0 until set.
	 */
	private long goods_idx;
	/**
	 * The setters store whatever they are given. Passing null replaces the "" default, so the
	 * null-free rule holds only while callers pass non-null strings.
	 */
	private String goods_name = "";
	private String cate_01 = "";
	private String cate_02 = "";
	private String corp_name = "";
	private String goods_memo = "";
	private String opt1 = "";
	private String opt2 = "";
	private String use_yn = "";
	/**
	 * count and price are ints that default to 0 and accept any value, negatives included.
	 */
	private int count;
	private int price;

	public long getGoods_idx() {
		return goods_idx;
	}

	public void setGoods_idx(long goods_idx) {
		this.goods_idx = goods_idx;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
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

	public String getCorp_name() {
		return corp_name;
	}

	public void setCorp_name(String corp_name) {
		this.corp_name = corp_name;
	}

	public String getGoods_memo() {
		return goods_memo;
	}

	public void setGoods_memo(String goods_memo) {
		this.goods_memo = goods_memo;
	}

	public String getOpt1() {
		return opt1;
	}

	public void setOpt1(String opt1) {
		this.opt1 = opt1;
	}

	public String getOpt2() {
		return opt2;
	}

	public void setOpt2(String opt2) {
		this.opt2 = opt2;
	}

	public String getUse_yn() {
		return use_yn;
	}

	public void setUse_yn(String use_yn) {
		this.use_yn = use_yn;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
