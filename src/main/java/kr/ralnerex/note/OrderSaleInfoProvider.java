/*
 * Fills a JFace table of OrderOffice rows with order and sale fields only, placing the image given
 * at construction in column 0 next to the sequence number. Sale-related columns use the sale part
 * when present and otherwise fall back to the order part or a blank. The remaining columns read
 * the order part directly, and null text is turned into an empty string.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OrderSaleInfoProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image height_img;
	
	public OrderSaleInfoProvider(Image height_img) {
		this.height_img = height_img;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0)
			return height_img;

		return null;
	}

	/**
	 * The element is cast to OrderOffice, and most columns read its order part without a null
	 * check, so every row drawn needs an order part.
	 */
	public String getColumnText(Object element, int columnIndex) {

		OrderOffice order_office = (OrderOffice) element;
		OrderInfo order_info = order_office.getOrder_info();
		SaleInfo sale_info = order_office.getSale_info();
		
		String str = null;

		switch (columnIndex) {
		case 0:
			str = order_office.getSeq() + "";
			break;
		case 1:
			str = order_info.getOrder_no() + "";
			break;
		// A registration date longer than 10 characters keeps only its first 10; a shorter one is
		// shown whole, and a null date would throw here.
		case 2:
			if ( order_info.getReg_date().length() > 10 )
				str = order_info.getReg_date().substring(0, 10);
			else
				str = order_info.getReg_date();
			break;
		case 3:
			if ( sale_info != null )
				str = sale_info.getGoods_name();
			else
				str = order_info.getGoods_name();
			break;
		case 4:
			if ( sale_info != null )
				str = sale_info.getCorp_name();
			else
				str = "";
			break;
		case 5:
			if ( sale_info != null )
				str = sale_info.getGoods_opt1();
			else
				str = "";
			break;
		case 6:
			if ( sale_info != null )
				str = sale_info.getGoods_opt2();
			else
				str = "";
			break;
		// Count comes from the sale line when present, otherwise from the order's count, both
		// formatted by getWonDot.
		case 7:
			if ( sale_info != null )
				str = StrUtil.getWonDot( sale_info.getSale_count() );
			else 
				str = StrUtil.getWonDot( order_info.getOrder_cnt() );
			break;
		case 8:
			if ( sale_info != null )
				str = StrUtil.getWonDot( sale_info.getGoods_price() );
			else
				str = "";
			break;
		// Unit price times count, e.g. 2000 × 4 gives 8000 before formatting; without a sale part,
		// the order's total price is shown.
		case 9:
			if ( sale_info != null )
				str = StrUtil.getThreeDotFromLong( sale_info.getGoods_price() * sale_info.getSale_count() );
			else
				str = StrUtil.getThreeDotFromLong( order_info.getTotal_price() );
			break;
		case 10:
			str = order_info.getMember_name();
			break;
		case 11:
			str = order_info.getOrder_guest_name();
			break;
		case 12:
			str = order_info.getOrder_status();
			break;
		case 13:
			str = order_info.getOrder_memo();
			break;
		case 14:
			str = order_info.getDelivery_office();
			break;
		case 15:
			str = order_info.getDelivery_no();
			break;
		case 16:
			str = order_info.getDelivery_status();
			break;
		case 17:
			str = order_info.getDelivery_name() ;
			break;
		case 18:
			str = order_info.getDelivery_memo(); 
			break;
		case 19:
			str = order_info.getPost_code();
			break;
		case 20:
			str = order_info.getPost_addr();
			break;
		case 21:
			str = order_info.getPost_desc();
			break;
		case 22:
			str = order_info.getPay_method(); 	
			break;
		case 23:
			str = order_info.getPay_bank(); 	
			break;
		case 24:
			str = order_info.getPay_name(); 
			break;
		case 25:
			str = order_info.getBack_date();
			break;
		// Phone and mobile numbers pass through StrUtil.getPhoneNumber for display formatting.
		case 26:
			str = StrUtil.getPhoneNumber( order_info.getPhone_num() );
			break;
		case 27:
			str = StrUtil.getPhoneNumber( order_info.getMobile_num() );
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

		// Columns outside 0–34 and null getters both end up as empty text.
		if (str == null) {
			str = "";
		}
		return str;
	}

	
	
	
}
