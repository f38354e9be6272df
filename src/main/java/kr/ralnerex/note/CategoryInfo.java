/*
 * A tree node for categories that holds two level names, display data, counters and links to its
 * parent and children. Fields default to empty strings and zero, so callers can compare with ""
 * without checking for null.
 */
package kr.ralnerex.note;

import java.util.ArrayList;

public class CategoryInfo {
	
	private int cate_idx;
	private String cate_name = "";
	private int cate_depth;
	private String cate_01 = "";
	private String cate_02 = "";
	
	private String member_name = "";
	private String cate_mode = "";
	
	private long count;
	
	private long camp_count;
	private long camp_old_count;
	
	/**
	 * Parent link read by the viewer's getParent; addChild does not set it, so the caller must
	 * call setMother separately.
	 */
	private CategoryInfo mother;
	/**
	 * Returned as the live list by getChild, so changes made through it are seen by every holder
	 * of this node.
	 */
	private ArrayList<CategoryInfo> child = new ArrayList<CategoryInfo>();
	
	private boolean check;
	
	private String color_num = "";
	
	public String getColor_num() {
		return color_num;
	}

	public void setColor_num(String color_num) {
		this.color_num = color_num;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public long getCamp_count() {
		return camp_count;
	}

	public void setCamp_count(long camp_count) {
		this.camp_count = camp_count;
	}

	public long getCamp_old_count() {
		return camp_old_count;
	}

	public void setCamp_old_count(long camp_old_count) {
		this.camp_old_count = camp_old_count;
	}

	public String getCate_mode() {
		return cate_mode;
	}

	public void setCate_mode(String cate_mode) {
		this.cate_mode = cate_mode;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	
	public void clearChild() {
		child.clear();
	}

	public CategoryInfo getMother() {
		return mother;
	}

	public void setMother(CategoryInfo mother) {
		this.mother = mother;
	}
	
	/**
	 * True when the node has at least one child, i.e. it is not a leaf; the dialog only accepts
	 * nodes for which this is false.
	 */
	public boolean isChild() {
		if(child.size() > 0) return true;
		return false;
	}
	
	public void addChild(CategoryInfo one_info) {
		child.add(one_info);
	}

	public int getCate_idx() {
		return cate_idx;
	}

	public void setCate_idx(int cate_idx) {
		this.cate_idx = cate_idx;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public int getCate_depth() {
		return cate_depth;
	}

	public void setCate_depth(int cate_depth) {
		this.cate_depth = cate_depth;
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

	public ArrayList<CategoryInfo> getChild() {
		return child;
	}

	/**
	 * Replaces the list outright; a null argument would make isChild and addChild throw.
	 */
	public void setChild(ArrayList<CategoryInfo> child) {
		this.child = child;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

}
