/*
 * Carries one column definition as a plain mutable bean, with a getter and setter per field and no
 * checks. String fields start as empty strings rather than null, column_idx and order_num start at
 * 0 and checked at false, so a fresh instance reads as blank until filled. ColumnGroup fills these
 * objects and keys its lookup table by column_name.
 */
package kr.ralnerex.note;

public class ColumnInfo {
	private long column_idx;
	/**
	 * ColumnGroup uses this as the Hashtable key, so setting it to null makes registration there
	 * throw.
	 */
	private String column_name = "";
	private String default_name = "";
	private String show_name = "";
	/**
	 * ColumnGroup fills this with Y or N.
	 */
	private String use_yn = "";
	private String edit_type = "";
	private String column_type = "";
	private String column_width = "";
	/**
	 * Nothing in ColumnGroup sorts by this value; list order comes from insertion.
	 */
	private int order_num;
	private String column_value = "";
	private String search_like = "";
	
	private boolean checked; 
	
	public String getSearch_like() {
		return search_like;
	}

	public void setSearch_like(String search_like) {
		this.search_like = search_like;
	}

	public long getColumn_idx() {
		return column_idx;
	}

	public void setColumn_idx(long column_idx) {
		this.column_idx = column_idx;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getDefault_name() {
		return default_name;
	}

	public void setDefault_name(String default_name) {
		this.default_name = default_name;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getUse_yn() {
		return use_yn;
	}

	public void setUse_yn(String use_yn) {
		this.use_yn = use_yn;
	}

	public String getColumn_type() {
		return column_type;
	}

	public void setColumn_type(String column_type) {
		this.column_type = column_type;
	}

	public String getColumn_width() {
		return column_width;
	}

	public void setColumn_width(String column_width) {
		this.column_width = column_width;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public String getColumn_value() {
		return column_value;
	}

	public void setColumn_value(String column_value) {
		this.column_value = column_value;
	}

	public String getEdit_type() {
		return edit_type;
	}

	public void setEdit_type(String edit_type) {
		this.edit_type = edit_type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
