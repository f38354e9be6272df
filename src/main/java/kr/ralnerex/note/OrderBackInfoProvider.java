/*
 * Supplies the text and icon for each cell of a JFace table whose rows are OrderOffice objects,
 * with column indexes 0 to 34. getColumnText reads the row's OrderInfo and, when present, its
 * SaleInfo. Sale-level columns prefer the SaleInfo and fall back to order-level values or blanks
 * when there is none. getColumnImage puts the image given to the constructor in column 0 only, and
 * the provider holds no other state.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OrderBackInfoProvider extends LabelProvider implements ITableLabelProvider {
	private Image height_img = null;
	public OrderBackInfoProvider(Image height_img) {
		this.height_img = height_img;
	}
	public Image getColumnImage(Object element, int columnIndex) {
		Image imgX = null;
		
		switch (columnIndex) {
			case 0:
				imgX = height_img; 
				break;
		}
	
		return imgX;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		// The viewer must pass OrderOffice rows, or this cast throws ClassCastException. Every
		// column but 0 dereferences order_info, so it must be set.
		OrderOffice order_office = (OrderOffice) element;
		OrderInfo order_info = order_office.getOrder_info();
		// A null sale_info means the row stands for the whole order; each sale-level case below
		// tests it.
		SaleInfo sale_info = order_office.getSale_info();
		
		String str = null;
	
		switch (columnIndex) {
			case 0:
				str = order_office.getSeq()+"";
				break;
			case 1:
				str = order_info.getOrder_no()+"";
				break;
			case 2:
				// Only the first 10 characters are shown: a 19-character value is cut to 10, and a
				// value of 10 or fewer is shown whole. length() runs before the null guard below,
				// so back_date must not be null.
				if (order_info.getBack_date().length() > 10) {
					str = order_info.getBack_date().substring(0,10);
				} else {
					str = order_info.getBack_date();
				}
				break;
			case 3:
				// Same 10-character cut as column 2; reg_date must not be null.
				if (order_info.getReg_date().length() > 10) {
					str = order_info.getReg_date().substring(0,10);
				} else {
					str = order_info.getReg_date();
				}
				break;
				
			case 4:
				if (sale_info != null) {
					str = sale_info.getGoods_name();
				} else {
					str = order_info.getGoods_name();
				}
				break;
			case 5:
				if (sale_info != null) {
					str = sale_info.getCorp_name();
				} else {
					str = "";
				}
				break;
			case 6:
				if (sale_info != null) {
					str = sale_info.getGoods_opt1();
				} else {
					str = "";
				}
				break;
			case 7:
				if (sale_info != null) {
					str = sale_info.getGoods_opt2();
				} else {
					str = "";
				}
				break;
			case 8:
				if (sale_info != null) {
					// The count comes from the sale line when there is one, else from the
					// order-wide order_cnt.
					str = StrUtil.getWonDot(sale_info.getSale_count());
				} else {
					str = StrUtil.getWonDot(order_info.getOrder_cnt());
				}
				break;
			case 9:
				if (sale_info != null) {
					str = StrUtil.getWonDot(sale_info.getGoods_price());
				} else {
					str = "";
				}
				break;
			case 10:
				if (sale_info != null) {
					// The line total is unit price times count, for example price 1500 and count 3
					// give 4500 before formatting. Without a sale line, the order's stored
					// total_price is shown instead.
					str = StrUtil.getThreeDotFromLong(sale_info.getGoods_price()
							*sale_info.getSale_count());
				} else {
					str = StrUtil.getThreeDotFromLong(order_info.getTotal_price());
				}
				break;
			
			case 11:
				str = order_info.getMember_name();
				break;
			case 12:
				str = order_info.getOrder_guest_name();
				break;
			case 13:
				str = order_info.getOrder_status();
				break;
			case 14:
				str = order_info.getOrder_memo();
				break;
			case 15:
				str = order_info.getDelivery_office();
				break;
			case 16:
				str = order_info.getDelivery_no();
				break;
			case 17:
				str = order_info.getDelivery_status();
				break;
			case 18:
				str = order_info.getDelivery_name();
				break;
			case 19:
				str = order_info.getDelivery_memo();
				break;
			case 20:
				str = order_info.getPost_code();
				break;
			case 21:
				str = order_info.getPost_addr();
				break;
			case 22:
				str = order_info.getPost_desc();
				break;
				
			case 23:
				str = order_info.getPay_method();
				break;
			case 24:
				str = order_info.getPay_bank();
				break;
			case 25:
				str = order_info.getPay_name();
				break;
			
			case 26:
				str = StrUtil.getPhoneNumber(order_info.getPhone_num());
				break;
			case 27:
				str = StrUtil.getPhoneNumber(order_info.getMobile_num());
				break;
			case 28:
				str = order_info.getPay_date();
				break;
			case 29:
				str = order_info.getPayback_date();
				break;
			case 30:
				str = order_info.getBack_no();
				break;
			case 31:
				str = order_info.getBack_end_date();
				break;
			case 32:
				str = order_info.getDelivery_date();
				break;
			case 33:
				str = order_info.getPart_pay_date();
				break;
			case 34:
				str = order_info.getExchange_date();
				break;
		}
		
		// Indexes outside 0 to 34 leave str null, as do null getter results; both show as an empty
		// cell.
		if (str == null) {
			str = "";
		}
		
		return str;

	} 
}
