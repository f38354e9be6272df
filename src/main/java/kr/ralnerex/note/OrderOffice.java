/*
 * Pairs one order with an optional SaleInfo line and an OfficeInfo, plus a sequence number.
 * OrderBackInfoProvider shows seq in column 0 and falls back to order-level values when sale_info
 * is null.
 */
package kr.ralnerex.note;

public class OrderOffice {
	private long seq;
	private OfficeInfo office_info;
	private OrderInfo order_info;
	private SaleInfo sale_info;
	
	public SaleInfo getSale_info() {
		return sale_info;
	}

	public void setSale_info(SaleInfo sale_info) {
		this.sale_info = sale_info;
	}

	public OrderInfo getOrder_info() {
		return order_info;
	}

	public void setOrder_info(OrderInfo order_info) {
		this.order_info = order_info;
	}

	public OfficeInfo getOffice_info() {
		return office_info;
	}

	public void setOffice_info(OfficeInfo office_info) {
		this.office_info = office_info;
	}



	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}
}
