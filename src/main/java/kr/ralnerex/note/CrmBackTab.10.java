package kr.ralnerex.note;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;

public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost{
	private int cur_page ;
	private int per_page ;
	
	/**
	 * Appends one OrderOffice per <order_info> block to xls_list, in document order. The list is
	 * never cleared, so earlier entries are kept.
	 */
	private void parseOrderListPeriod(String xml_data, ArrayList<OrderOffice> xls_list) {
		OrderOffice order_office = null;
		OrderInfo one_info = null;
		SaleInfo sale_info = null ;
		long zz = 0 ;
		// This quick check looks for the bare word, while the loop looks for the full opening tag.
		// A payload without the word leaves xls_list untouched.
		if(xml_data.indexOf("order_info") < 0) return ;
		
		int w_start ;
        boolean w_blan = true;
        w_start=0;
        int tmp_num = 0 ;
        long tmp_long = 0 ;
        int cur_num = 0 ;
        String tmp_str = "" ;
        while(w_blan) {
        	cur_num = xml_data.indexOf("<order_info>", w_start) ;
        	if(cur_num < 0) {
        		w_blan = false;
        		break ;
        	}
        	// Moving the search start past this match keeps the next indexOf from finding the same
        	// tag again. Any step of at least one character would do, and 8 stays inside the tag.
        	w_start = cur_num+8 ;
        	one_info = new OrderInfo() ;
        	// Every field lookup in this block starts at this record's offset, cur_num.
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx") ;
        	// Reset to 0 before each parse, so a missing or malformed number becomes 0 instead of
        	// keeping the previous field's value.
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setOrder_idx(tmp_long);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setGuest_idx(tmp_long);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setOrder_no(tmp_long);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name") ;
        	one_info.setMember_name(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name") ;
        	one_info.setGoods_name(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setTotal_price(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code") ;
        	one_info.setPost_code(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr") ;
        	one_info.setPost_addr(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc") ;
        	one_info.setPost_desc(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name") ;
        	one_info.setDelivery_name(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo") ;
        	one_info.setDelivery_memo(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office") ;
        	one_info.setDelivery_office(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no") ;
        	one_info.setDelivery_no(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status") ;
        	one_info.setDelivery_status(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method") ;
        	one_info.setPay_method(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name") ;
        	one_info.setPay_name(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank") ;
        	one_info.setPay_bank(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status") ;
        	one_info.setOrder_status(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo") ;
        	one_info.setOrder_memo(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date") ;
        	one_info.setReg_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name") ;
        	one_info.setOrder_guest_name(tmp_str);
        	
        	
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	one_info.setOrder_cnt(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num") ;
        	one_info.setMobile_num(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num") ;
        	one_info.setPhone_num(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date") ;
        	one_info.setBack_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date") ;
        	one_info.setPay_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date") ;
        	one_info.setPayback_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no") ;
        	one_info.setBack_no(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date") ;
        	one_info.setBack_end_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date") ;
        	one_info.setDelivery_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date") ;
        	one_info.setPart_pay_date(tmp_str);
        	
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date") ;
        	one_info.setExchange_date(tmp_str);

        	
        	sale_info = new SaleInfo() ;
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx") ;
        	tmp_long = 0 ;
        	try {
        	tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setSale_idx(tmp_long);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx") ;
        	tmp_long = 0 ;
        	try {
        		tmp_long = Long.parseLong(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setGoods_idx(tmp_long);
        	// The sale's goods name comes from sale_goods_name, not from the goods_name already
        	// stored on the order.
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name") ;
        	sale_info.setGoods_name(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1") ;
        	sale_info.setGoods_opt1(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2") ;
        	sale_info.setGoods_opt2(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setSale_count(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price") ;
        	tmp_num = 0 ;
        	try {
        		tmp_num = Integer.parseInt(tmp_str) ;
        	}catch(Exception e) {}
        	sale_info.setGoods_price(tmp_num);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01") ;
        	sale_info.setCate_01(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02") ;
        	sale_info.setCate_02(tmp_str);
        	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name") ;
        	sale_info.setCorp_name(tmp_str) ;
        	// A block whose order_idx is missing or not a number parses to 0 and is dropped here,
        	// together with its sale fields.
        	if(one_info.getOrder_idx() > 0) {
        		order_office = new OrderOffice() ;
        		order_office.setOrder_info(one_info);
        		// The sale part is attached only when sale_idx parsed to a positive value.
        		// Otherwise the order goes in without it.
        		if(sale_info.getSale_idx() > 0) {
        			order_office.setSale_info(sale_info);
        		}
        		zz++;
        		// Row numbers continue across pages, with cur_page counted from 1. For example,
        		// cur_page 3 and per_page 20 give the first kept row seq 41. Since zz grows only
        		// for kept rows, dropped blocks leave no gaps.
        		order_office.setSeq((cur_page-1) * per_page + zz);
        		xls_list.add(order_office) ;
        	}
        }
	}
}
