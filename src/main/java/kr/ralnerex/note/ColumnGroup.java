/*
 * Holds the column definitions for a record form in two collections: a Hashtable keyed by column
 * name for lookup and an ArrayList whose insertion order is the listing order. setDefault fills
 * both with a built-in set, addColumn adds one entry at a time with some rules per name, and
 * clearData empties both. getColumn reads only the hash, so an entry kept only there, like
 * guest_note, can be found by name but never appears when the list is walked. Entries added by
 * setDefault and addColumn are the same objects in both collections, so a change made through one
 * view shows in the other.
 */
package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Hashtable;

public class ColumnGroup {
	/**
	 * Hashtable rejects null keys and values, so a ColumnInfo whose name is null makes put throw
	 * NullPointerException. Adding a name that is already present replaces the earlier entry here.
	 */
	private Hashtable<String, ColumnInfo> column_hash = new Hashtable<String, ColumnInfo>();
	/**
	 * Order here is insertion order, not order_num, and nothing in this class sorts it. A repeated
	 * name is appended again, so after a duplicate add the list can hold more entries than the
	 * hash.
	 */
	private ArrayList<ColumnInfo> column_list = new ArrayList<ColumnInfo>();
	
	/**
	 * Returns the entry registered under the name, or null when it is absent. A null name throws
	 * from containsKey, because Hashtable does not accept null keys. After setDefault,
	 * getColumn("guest_note") finds the note column even though it is not in the list.
	 */
	public ColumnInfo getColumn(String column_name)
	{
		ColumnInfo column_info = null;
		if (column_hash.containsKey(column_name)) {
			column_info = column_hash.get(column_name);
		}
		
		return column_info;
	}
	
	/**
	 * Appends the built-in column set to whatever is already held and does not clear first. Called
	 * twice, the list gains a second copy of each column while the hash entries are only replaced,
	 * so clearData has to come before it when reloading. Each block builds a fresh ColumnInfo,
	 * fills every field, then registers it.
	 */
	public void setDefault()
	{
		// Prints a trace line to standard output on every call.
		System.out.println("ColumnGroup setDefault");
		
		
		ColumnInfo one_info = null;
		// The edit_type letters group the columns: A for guest_name, member_name, phone_num,
		// mobile_num and guest_note; B for fax_num, email_addr, birth_day and last_day; C for
		// info01 to info16; G for the two address columns.
		one_info = new ColumnInfo();
		one_info.setColumn_name("guest_name");
		one_info.setDefault_name("고객/회사명(*)");
		one_info.setShow_name("거래처명");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("A");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(1);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		// The key is read back from the object, so the name must be set before this put.
		column_hash.put(one_info.getColumn_name(), one_info);
		// This append, not order_num, fixes where the column appears when the list is walked.
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("member_name");
		one_info.setDefault_name("상담원");
		one_info.setShow_name("상담원");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("A");
		one_info.setColumn_type("combo");
		one_info.setColumn_width("half");
		one_info.setOrder_num(2);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("phone_num");
		one_info.setDefault_name("전화번호");
		one_info.setShow_name("전화번호");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("A");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(3);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("mobile_num");
		one_info.setDefault_name("휴대전화");
		one_info.setShow_name("휴대전화");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("A");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(4);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("fax_num");
		one_info.setDefault_name("팩스");
		one_info.setShow_name("팩스");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("B");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(6);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("email_addr");
		one_info.setDefault_name("이메일");
		one_info.setShow_name("이메일");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("B");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(7);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("birth_day");
		one_info.setDefault_name("생년월일");
		one_info.setShow_name("생년월일");
		// birth_day is the only column here with type day, and it starts with use_yn N. addColumn
		// forces the same type when this name arrives from elsewhere.
		one_info.setUse_yn("N");
		one_info.setEdit_type("B");
		one_info.setColumn_type("day");
		one_info.setColumn_width("half");
		one_info.setOrder_num(8);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("last_day");
		one_info.setDefault_name("최종통화일");
		one_info.setShow_name("통화일");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("B");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		// last_day carries order 8 like birth_day and home_addr. Since nothing sorts by order_num,
		// list position alone separates them.
		one_info.setOrder_num(8);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		// info01 to info16 are numbered slots with edit_type C. info01 to info06 start with use_yn
		// Y and info07 to info16 with N; only info05 and info06 span full width.
		one_info.setColumn_name("info01");
		one_info.setDefault_name("정보1(*)");
		one_info.setShow_name("정보1");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(9);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info02");
		one_info.setDefault_name("정보2(*)");
		one_info.setShow_name("정보2");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(10);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info03");
		one_info.setDefault_name("정보3(*)");
		one_info.setShow_name("정보3");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(11);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info04");
		one_info.setDefault_name("정보4(*)");
		one_info.setShow_name("정보4");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(12);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info05");
		one_info.setDefault_name("정보5(*)");
		one_info.setShow_name("정보5");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("full");
		one_info.setOrder_num(13);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info06");
		one_info.setDefault_name("정보6");
		one_info.setShow_name("정보6");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("full");
		one_info.setOrder_num(14);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info07");
		one_info.setDefault_name("정보7");
		one_info.setShow_name("정보7");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(15);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info08");
		one_info.setDefault_name("정보8");
		one_info.setShow_name("정보8");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(16);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info09");
		one_info.setDefault_name("정보9");
		one_info.setShow_name("정보9");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(17);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info10");
		one_info.setDefault_name("정보10");
		one_info.setShow_name("정보10");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(18);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info11");
		one_info.setDefault_name("정보11");
		one_info.setShow_name("정보11");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(19);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info12");
		one_info.setDefault_name("정보12");
		one_info.setShow_name("정보12");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(20);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info13");
		one_info.setDefault_name("정보13");
		one_info.setShow_name("정보13");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(21);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info14");
		one_info.setDefault_name("정보14");
		one_info.setShow_name("정보14");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(22);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("info15");
		one_info.setDefault_name("정보15");
		one_info.setShow_name("정보15");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(23);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	
		one_info = new ColumnInfo();
		one_info.setColumn_name("info16");
		one_info.setDefault_name("정보16");
		one_info.setShow_name("정보16");
		one_info.setUse_yn("N");
		one_info.setEdit_type("C");
		one_info.setColumn_type("line");
		one_info.setColumn_width("half");
		one_info.setOrder_num(24);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		// Code that walks getColumn_list never reaches this column and must fetch it with
		// getColumn("guest_note"). Its order 11, the same as info03, places it nowhere in the
		// list.
		one_info = new ColumnInfo();
		one_info.setColumn_name("guest_note");
		one_info.setDefault_name("비고");
		one_info.setShow_name("비고");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("A");
		one_info.setColumn_type("line");
		one_info.setColumn_width("multi");
		one_info.setOrder_num(11);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");

		// the note column is looked up by name only, not listed
		column_hash.put(one_info.getColumn_name(), one_info);
		
		// Both address columns use edit_type G and multi width; home_addr starts on and
		// office_addr off. They are appended after info16, so in the list they come after order 24
		// even though they carry 8 and 9.
		one_info = new ColumnInfo();
		one_info.setColumn_name("home_addr");
		one_info.setDefault_name("집주소(*)");
		one_info.setShow_name("집주소");
		one_info.setUse_yn("Y");
		one_info.setEdit_type("G");
		one_info.setColumn_type("line");
		one_info.setColumn_width("multi");
		one_info.setOrder_num(8);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");

		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
		
		
		
		one_info = new ColumnInfo();
		one_info.setColumn_name("office_addr");
		one_info.setDefault_name("회사주소");
		one_info.setShow_name("회사주소");
		one_info.setUse_yn("N");
		one_info.setEdit_type("G");
		one_info.setColumn_type("line");
		one_info.setColumn_width("multi");
		one_info.setOrder_num(9);
		one_info.setColumn_value("");
		one_info.setSearch_like("N");
		
		column_hash.put(one_info.getColumn_name(), one_info);
		column_list.add(one_info);
	}

	/**
	 * Returns the live table, not a copy, so changes a caller makes act on this group directly.
	 */
	public Hashtable<String, ColumnInfo> getColumn_hash() {
		return column_hash;
	}

	/**
	 * Replaces only the table and leaves column_list untouched, so the two agree only if the
	 * caller sets both.
	 */
	public void setColumn_hash(Hashtable<String, ColumnInfo> column_hash) {
		this.column_hash = column_hash;
	}

	/**
	 * Returns the live list, shared in the same way as getColumn_hash.
	 */
	public ArrayList<ColumnInfo> getColumn_list() {
		return column_list;
	}

	public void setColumn_list(ArrayList<ColumnInfo> column_list) {
		this.column_list = column_list;
	}

	/**
	 * Registers one column with rules per name: guest_note goes only into the hash, birth_day and
	 * member_name have their column_type overwritten, and every other name, guest_name included,
	 * goes into both collections unchanged. A null argument throws when its name is read.
	 */
	public void addColumn(ColumnInfo one_info)
	{
		// This branch has the same effect as the final else.
		if ("guest_name".equals(one_info.getColumn_name())) {
			column_hash.put(one_info.getColumn_name(), one_info);
			column_list.add(one_info);
		}
		else if ("guest_note".equals(one_info.getColumn_name())) {
			// Kept out of the list, as setDefault does.
			column_hash.put(one_info.getColumn_name(), one_info);
		}
		else if ("birth_day".equals(one_info.getColumn_name())) {
			column_hash.put(one_info.getColumn_name(), one_info);
			column_list.add(one_info);
			
			// The type is set after registering, but both collections hold this very object, so
			// the change shows through either view. A stored type such as line becomes day.
			one_info.setColumn_type("day");
		}
		else if ("member_name".equals(one_info.getColumn_name())) {
			column_hash.put(one_info.getColumn_name(), one_info);
			column_list.add(one_info);
			// The caller's type is replaced with combo, whatever it was.
			one_info.setColumn_type("combo");
		}
		else {
			column_hash.put(one_info.getColumn_name(), one_info);
			column_list.add(one_info);
		}
	}
	
	/**
	 * Empties both collections in place, so a list or table obtained earlier from the getters
	 * becomes empty too. setDefault or addColumn can then refill them.
	 */
	public void clearData()
	{
		column_list.clear();
		column_hash.clear();
	}
}
