/*
 * Holds one history record of an order: its own index, the order number, a member name, a
 * registration date, a status_gubun value and the order status. OrderInfo keeps a list of these,
 * and OrderHistoryProvider shows them as table rows.
 */
package kr.ralnerex.note;

public class OrderHistory {
	private long history_idx;
	private long order_no;
	/**
	 * Strings start empty, so the provider gets null only if a setter passes one.
	 */
	private String member_name = "";
	private String reg_date = "";
	private String status_gubun = "";
	private String order_status = "";
	
	public long getHistory_idx() {
		return history_idx;
	}
	public void setHistory_idx(long history_idx) {
		this.history_idx = history_idx;
	}
	public long getOrder_no() {
		return order_no;
	}
	public void setOrder_no(long order_no) {
		this.order_no = order_no;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	
	public String getStatus_gubun() {
		return status_gubun;
	}
	public void setStatus_gubun(String status_gubun) {
		this.status_gubun = status_gubun;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
}
