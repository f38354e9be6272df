package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost {
	private CrmDialog opener; 
  //////////////////////////[검색]
  private int cur_page;
  private int per_page;
  private Text txt_begin_day;
  private Text txt_end_day;
  private CCombo order_search_status_combo;
  private CCombo order_search_delivery_combo;
  private CCombo search_member_combo;
  private Text txt_search_guest_name;
  private Text txt_search_order_no;
  private Text txt_search_goods_name;
  private String begin_data;
  private String end_data;
  private String member_data;
  private String order_status_data;
  private String order_delivery_data;
  private String req_mode;
  private String guest_name_data;
  private String order_no_data;
  private String goods_name_data;
  private Button btn_order_goods;
  
	//////////////////////////[EXCEL DOWNLOAD]
	private void printXlsPeriod() {
		//상담원 권한 체크
    {
      if ( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) ) {
        String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
        if (!"".equals(member_auth) ) {
          char[] arr_auth = member_auth.toCharArray(); 
          if ( arr_auth != null && arr_auth.length == 15 && arr_auth[1] == 'N') {
            alertDialog("권한이 없습니다.");
            return;
          }        
        }
      }
    }  //상담원 권한 체크

		Calendar begin_cal = CalUtil.getCalendarFromDay(txt_begin_day.getText().trim());
		Calendar end_cal = CalUtil.getCalendarFromDay(txt_end_day.getText().trim());
		if ( begin_cal == null || end_cal == null) { return; }
		end_cal.add(Calendar.DAY_OF_MONTH, 1);
		long diff = CalUtil.getDiffer(begin_cal, end_cal, "day");
		if ( diff > 92 )  {
			alertMessage( "3개월까지 가능합니다." );
			return;
		}
   
    begin_data = txt_begin_day.getText().trim();
    end_data = txt_end_day.getText().trim();
    member_data = search_member_combo.getText().trim();
    order_status_data = order_search_status_combo.getText().trim();
    order_delivery_data = order_search_delivery_combo.getText().trim();
    if ( "전체".equals(member_data) ) { member_data = ""; }
    if ( "전체".equals(order_status_data) ) { order_status_data = ""; }
    if ( "전체".equals(order_delivery_data) ) { order_delivery_data = ""; }
    req_mode = "order_no";
    if ( btn_order_goods.getSelection() ) { req_mode = "order_goods"; }
    guest_name_data = txt_search_guest_name.getText().trim();
    order_no_data = txt_search_order_no.getText().trim();
    goods_name_data = txt_search_goods_name.getText().trim();
    
		String param = "";
		try {
			param += "member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
      param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
			param += "&begin_day=" + URLEncoder.encode(begin_data, "UTF-8");
			param += "&end_day=" + URLEncoder.encode(end_data, "UTF-8");
			param += "&order_member=" + URLEncoder.encode(member_data, "UTF-8");
			param += "&order_delivery=" + URLEncoder.encode(order_delivery_data, "UTF-8");
			param += "&order_status=" + URLEncoder.encode(order_status_data, "UTF-8");
			param += "&req_mode=" + URLEncoder.encode(req_mode, "UTF-8");
			param += "&guest_name=" + URLEncoder.encode(guest_name_data, "UTF-8");
			param += "&phone_num=" + URLEncoder.encode(order_no_data, "UTF-8");
			param += "&goods_name=" + URLEncoder.encode(goods_name_data, "UTF-8");
      param += "&member_auth=" + opener.getNoteMain().getMemberInfo().getMember_auth();
		} catch (Exception e1) { System.out.println("err:" + e1); }
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_crm_period.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		
		//HTTP 요청
		String rtn_data = "";
		{
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
	    BufferedWriter bw = null;
	    
	    int len = 8192;
	    byte[] buf = null;
	    
			try {
				URL url = new URL( req_path );
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				
				bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
				bw.write(param);
				bw.flush();
				bw.close(); 
        bw = null;
				
				conn.getResponseCode();
				
				bis = new BufferedInputStream( conn.getInputStream() );
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						w_blan = false; 
					}
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) { System.out.println("e1:" + e1); }
			finally {
				try { if( bis != null ) { bis.close(); } } catch(Exception ee) {} 
				try { if( baos != null ) { baos.close(); } } catch(Exception ee) {} 
				try { if( bw != null ) { bw.close(); } } catch(Exception ee) {} 
			}
		}
		System.out.println("rtn_data:" + rtn_data);
		
		//XMl파싱
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		{
			if (rtn_data != null) {
				parseOrderListPeriod(rtn_data, xls_list);
			}
		}
		
		//EXCEL 파일 다운로드
		if (!xls_list.isEmpty()) {
      downloadFile(xls_list);
		}
	}
	

	//주문리스트 파싱
	private void parseOrderListPeriod(String xml_data, ArrayList<OrderOffice> xls_list) {
		OrderOffice order_office = null;
		OrderInfo one_info = null;  //order_list_crm_period.jsp
		SaleInfo sale_info = null;
		long zz = 0;
		
		if (xml_data.indexOf("order_info") < 0) { return; }
		boolean w_blan = true;
		int begin_num = 0;
		int cur_num = 0;
		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0;
		while (w_blan) {
			cur_num = xml_data.indexOf("<order_info>", begin_num);
			if (cur_num < 0) { w_blan = false; break; }
			begin_num = cur_num + 8;
			
			one_info = new OrderInfo();
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			one_info.setOrder_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			one_info.setGuest_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			one_info.setOrder_no(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
			one_info.setMember_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
			one_info.setGoods_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			one_info.setTotal_price(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
			one_info.setPost_code(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
			one_info.setPost_addr(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
			one_info.setPost_desc(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
			one_info.setDelivery_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
			one_info.setDelivery_memo(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
			one_info.setDelivery_office(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
			one_info.setDelivery_no(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
			one_info.setDelivery_status(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
			one_info.setPay_method(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
			one_info.setPay_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
			one_info.setPay_bank(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
			one_info.setOrder_status(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
			one_info.setOrder_memo(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
			one_info.setReg_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name");
			one_info.setOrder_guest_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			one_info.setOrder_cnt(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num");
			one_info.setMobile_num(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
			one_info.setPhone_num(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
			one_info.setBack_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
			one_info.setPay_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
			one_info.setPayback_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
			one_info.setBack_no(tmp_str);
      
      tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
      one_info.setBack_end_date(tmp_str);
      
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
			one_info.setDelivery_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
			one_info.setPart_pay_date(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
			one_info.setExchange_date(tmp_str);
			
      sale_info = new SaleInfo();
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			sale_info.setSale_idx(tmp_long);

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
			sale_info.setGoods_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
			sale_info.setGoods_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
			sale_info.setGoods_opt1(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
			sale_info.setGoods_opt2(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			sale_info.setSale_count(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
			tmp_num = 0;
			try { tmp_num = Integer.parseInt(tmp_str); } catch(Exception e) {}
			sale_info.setGoods_price(tmp_num);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
			sale_info.setCate_01(tmp_str);
      
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
			sale_info.setCate_02(tmp_str);
      
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
      sale_info.setCorp_name(tmp_str);
      
      
			if (one_info.getOrder_idx() > 0) {
				order_office = new OrderOffice();
				order_office.setOrder_info(one_info);
				if (sale_info.getSale_idx() > 0) {
					order_office.setSale_info(sale_info);
				}
        
				zz++;
				order_office.setSeq(((cur_page - 1) * per_page) + zz);
				xls_list.add(order_office);
			}
		}
	}

}
