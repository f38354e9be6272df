/*
 * Mutable data holder for one order: identifiers, goods and price, buyer and delivery details,
 * payment fields, the return and settlement dates listed below, plus the order's SaleInfo lines
 * and OrderHistory records. Getters and setters pass values and list references through unchanged,
 * with no checks. OrderInfoProvider reads it directly. OrderBackInfoProvider reads it through
 * OrderOffice and calls length() on reg_date and back_date, so those two must stay non-null.
 */
package kr.ralnerex.note;

import java.util.ArrayList;

public class OrderInfo {
	
	private long order_idx;
	private long order_no;
	/**
	 * member_name is the only String field left null at construction, so display code must guard
	 * it; both providers turn null into an empty cell.
	 */
	private String member_name;
	private long guest_idx;
	private String goods_name = "";
	/**
	 * Stored as an int, while order_cnt is a long. OrderBackInfoProvider shows it as the row total
	 * when no SaleInfo is attached.
	 */
	private int total_price;
	private String delivery_status;
	private String post_code;
	private String post_addr;
	private String post_desc;
	private String delivery_name;
	private String delivery_memo;
	private String delivery_office;
	private String delivery_no;
	private String pay_method;
	private String pay_name;
	private String pay_bank;
	private String order_status = "";
	private String order_memo;
	private String reg_date;
	
	/**
	 * The constructor creates both lists empty, so callers can add to them at once; the setters
	 * replace the list reference as given.
	 */
	private ArrayList<SaleInfo> sale_list;
	private ArrayList<OrderHistory> history_list;
	private String order_guest_name;
	/**
	 * This order-wide quantity is used as the count column when no SaleInfo is paired with the
	 * order.
	 */
	private long order_cnt;
	private String mobile_num;
	private String phone_num;
	
	// 1. 반품 접수일
	//2. 결제확인일
	//3. 결제 환불반품 처리일
	//4. 반품번호
	//5. 반품정산완료일
	//6. 발송완료일
	//7. 부분결제일
	//8. 환불완료일
	private String back_date, pay_date, payback_date, back_no, back_end_date;
	private String delivery_date, part_pay_date, exchange_date;
	
	/**
	 * Sets every String field declared without an initializer, except member_name, to an empty
	 * string, and creates both lists. A fresh order therefore shows blank cells instead of null.
	 */
	public OrderInfo() {
		this.post_code = "";
		this.post_addr = "";
		this.post_desc = "";
		this.delivery_name = "";
		this.delivery_memo = "";
		this.delivery_office = "";
		this.delivery_no = "";
		this.pay_method = "";
		this.pay_name = "";
		this.pay_bank = "";
		this.delivery_status = "";
		this.order_memo = "";
		this.reg_date = "";
		this.sale_list = new ArrayList<SaleInfo>();
		this.history_list = new ArrayList<OrderHistory>();
		this.order_guest_name = "";
		this.mobile_num = "";
		this.phone_num = "";
		this.back_date = "";
		this.pay_date = "";
		this.payback_date = "";
		this.back_no = "";
		
		this.back_end_date = "";
		this.delivery_date = "";
		this.part_pay_date = "";
		this.exchange_date = "";
	}

	public String getBack_end_date() {
		return back_end_date;
	}

	public void setBack_end_date(String back_end_date) {
		this.back_end_date = back_end_date;
	}

	public String getDelivery_date() {
		return delivery_date;
	}

	public void setDelivery_date(String delivery_date) {
		this.delivery_date = delivery_date;
	}

	public String getPart_pay_date() {
		return part_pay_date;
	}

	public void setPart_pay_date(String part_pay_date) {
		this.part_pay_date = part_pay_date;
	}

	public String getExchange_date() {
		return exchange_date;
	}

	public void setExchange_date(String exchange_date) {
		this.exchange_date = exchange_date;
	}

	public String getBack_no() {
		return back_no;
	}

	public void setBack_no(String back_no) {
		this.back_no = back_no;
	}

	public String getPay_date() {
		return pay_date;
	}

	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}

	public String getPayback_date() {
		return payback_date;
	}

	public void setPayback_date(String payback_date) {
		this.payback_date = payback_date;
	}

	public String getBack_date() {
		return back_date;
	}

	/**
	 * OrderBackInfoProvider calls length() on this value, so passing null makes that table fail
	 * for this row.
	 */
	public void setBack_date(String back_date) {
		this.back_date = back_date;
	}

	public String getMobile_num() {
		return mobile_num;
	}

	public void setMobile_num(String mobile_num) {
		this.mobile_num = mobile_num;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public long getOrder_cnt() {
		return order_cnt;
	}

	public void setOrder_cnt(long order_cnt) {
		this.order_cnt = order_cnt;
	}

	public String getOrder_guest_name() {
		return order_guest_name;
	}

	public void setOrder_guest_name(String order_guest_name) {
		this.order_guest_name = order_guest_name;
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes alter this order's history.
	 */
	public ArrayList<OrderHistory> getHistory_list() {
		return history_list;
	}

	public void setHistory_list(ArrayList<OrderHistory> history_list) {
		this.history_list = history_list;
	}

	public long getOrder_idx() {
		return order_idx;
	}

	public void setOrder_idx(long order_idx) {
		this.order_idx = order_idx;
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
	
	public long getGuest_idx() {
		return guest_idx;
	}

	public void setGuest_idx(long guest_idx) {
		this.guest_idx = guest_idx;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public int getTotal_price() {
		return total_price;
	}

	public void setTotal_price(int total_price) {
		this.total_price = total_price;
	}

	
	
	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getPost_addr() {
		return post_addr;
	}

	public void setPost_addr(String post_addr) {
		this.post_addr = post_addr;
	}

	public String getPost_desc() {
		return post_desc;
	}

	public void setPost_desc(String post_desc) {
		this.post_desc = post_desc;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}

	public String getDelivery_memo() {
		return delivery_memo;
	}

	public void setDelivery_memo(String delivery_memo) {
		this.delivery_memo = delivery_memo;
	}

	public String getDelivery_office() {
		return delivery_office;
	}

	public void setDelivery_office(String delivery_office) {
		this.delivery_office = delivery_office;
	}

	public String getDelivery_no() {
		return delivery_no;
	}

	public void setDelivery_no(String delivery_no) {
		this.delivery_no = delivery_no;
	}

	

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public String getPay_bank() {
		return pay_bank;
	}

	public void setPay_bank(String pay_bank) {
		this.pay_bank = pay_bank;
	}

	public String getDelivery_status() {
		return delivery_status;
	}

	public void setDelivery_status(String delivery_status) {
		this.delivery_status = delivery_status;
	}

	public String getOrder_memo() {
		return order_memo;
	}

	public void setOrder_memo(String order_memo) {
		this.order_memo = order_memo;
	}

	public String getReg_date() {
		return reg_date;
	}

	/**
	 * As with back_date, a null here breaks OrderBackInfoProvider's column 3.
	 */
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

	/**
	 * Returns the field itself; adding SaleInfo entries here changes the order directly.
	 */
	public ArrayList<SaleInfo> getSale_list() {
		return sale_list;
	}

	public void setSale_list(ArrayList<SaleInfo> sale_list) {
		this.sale_list = sale_list;
	}
	
}
