package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * CRM 백오피스 
 */
public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {

	private CrmDialog opener;

	private int cur_page;
	private int per_page;
	
	private CCombo page_combo;
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;
	
	private Text txt_order_no;
	private Text txt_order_date;
	private Text txt_total_price;
	private Text txt_member_name;
	private Text txt_guest_name;
	private Text txt_phone_num;
	private Text txt_mobile_num;
	private Text txt_order_memo;
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_delivery_name;
	private Text txt_delivery_memo;
	private Text txt_post_code;
	private Text txt_post_addr;
	private Text txt_post_desc;
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_pay_date;
	private Text txt_payback_date;
	
	private Button btn_post_delivery; 
	private Button btn_addr_change_delivery;
	
	private TableViewer goods_viewer;
	private TableViewer order_history_viewer;
	
	private CCombo order_status_combo;
	private CCombo delivery_status_combo;
	private CCombo pay_combo;
	private CLabel label_pay_bank;
	private CLabel label_pay_name;
	
	private void getSaleList(OrderInfo order_info) {
		
		String param = "order_no="+order_info.getOrder_no();
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/sale_list_idx.jsp";
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8*1024;
		byte[] buf = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// 데이터를 쓰기 위해서 설정
		    conn.setDoOutput(true);
		    // 데이터를 읽기 위해서 설정
		    conn.setDoInput(true);
		    
		    conn.connect();
		    
		    bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
		    bw.write(param);
		    bw.flush();
			bw.close();
			bw = null;
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try {
				if(bis!=null) { bis.close(); }
			} catch (Exception e) { }
			try {
				if(baos!=null) { baos.close(); }
			} catch (Exception e) { }
			try {
				if(bw!=null) { bw.close(); }
			} catch (Exception e2) { }
		}
		
		System.out.println("rtn_data:"+rtn_data);
		parseSaleList(rtn_data, order_info);
		
	}
	
	private void parseSaleList(String xml_data, OrderInfo order_info) {
		
		order_info.getSale_list().clear();
		
		SaleInfo one_info = null;
		
		long zz = 0;
		
		if(xml_data.indexOf("sale_info") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			w_blan = true;
			while(w_blan) {
				cur_num = xml_data.indexOf("<sale_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				one_info = new SaleInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setSale_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setGoods_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				one_info.setGoods_opt1(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				one_info.setGoods_opt2(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception e) { }
				one_info.setSale_count(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception e) { }
				one_info.setGoods_price(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				one_info.setCate_01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				one_info.setCate_02(tmp_str);
				
				order_info.getSale_list().add(one_info);
			}
		}
	}

	private void getHistoryList(OrderInfo order_info) {
		
		String param = "order_no="+order_info.getOrder_no();
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/status_list_idx.jsp";
		System.out.println("req_path:"+req_path);
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8*1024;
		byte[] buf = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// 데이터를 쓰기 위해서 설정
		    conn.setDoOutput(true);
		    // 데이터를 읽기 위해서 설정
		    conn.setDoInput(true);
		    
		    conn.connect();
		    
		    bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
		    bw.write(param);
		    bw.flush();
			bw.close();
			bw = null;
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try {
				if(bis!=null) { bis.close(); }
			} catch (Exception e) { }
			try {
				if(baos!=null) { baos.close(); }
			} catch (Exception e) { }
			try {
				if(bw!=null) { bw.close(); }
			} catch (Exception e2) { }
		}
		
		if(rtn_data!=null) {
			parseHistoryList(rtn_data, order_info);
		}
		
	}
	
	private void parseHistoryList(String xml_data, OrderInfo order_info) {
		
		order_info.getHistory_list().clear();
		
		OrderHistory one_info = null;
		
		long zz = 0;
		
		if(xml_data.indexOf("order_history") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			w_blan = true;
			while(w_blan) {
				cur_num = xml_data.indexOf("<order_history>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				one_info = new OrderHistory();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "history_idx");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setHistory_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception e) { }
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "status_gubun");
				one_info.setStatus_gubun(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				one_info.setOrder_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				order_info.getHistory_list().add(one_info);
			}
		}
	}
	
	private void selectOrder(OrderInfo order_info) {
		
		if(order_info.getSale_list().isEmpty()) {
    		getSaleList(order_info);
    		getHistoryList(order_info);
		}
		
		txt_member_name.setText(order_info.getMember_name());
		txt_order_no.setText(order_info.getOrder_no()+"");
		txt_guest_name.setText(order_info.getOrder_guest_name());
		txt_order_date.setText(order_info.getReg_date());
		txt_total_price.setText(StrUtil.getWonDot(order_info.getTotal_price()));
		
		String phone_num = order_info.getPhone_num();
		String mobile_num = order_info.getMobile_num();
		
		if(!"".equals(phone_num)) { phone_num = StrUtil.getPhoneNumber(phone_num); }
		if(!"".equals(mobile_num)) { mobile_num = StrUtil.getPhoneNumber(mobile_num); }
		
		txt_phone_num.setText(phone_num);
		txt_mobile_num.setText(mobile_num);
		txt_order_memo.setText(order_info.getOrder_memo());
		
		int find_num = 0;
		String[] arr_item = order_status_combo.getItems();
		if(arr_item!=null) {
			for(int zz=0; zz<arr_item.length; zz++) {
				if(arr_item[zz].equals(order_info.getOrder_status())) {
					find_num = zz;
					break;
				}
			}
		}
		order_status_combo.select(find_num);
		
		find_num = 0;
		arr_item = delivery_status_combo.getItems();
		if(arr_item!=null) {
			for(int zz=0; zz<arr_item.length; zz++) {
				if(arr_item[zz].equals(order_info.getDelivery_status())) {
					find_num = zz;
					break;
				}
			}
		}
		delivery_status_combo.select(find_num);
		
		txt_delivery_office.setText(order_info.getDelivery_office());
		txt_delivery_no.setText(order_info.getDelivery_no());
		txt_delivery_name.setText(order_info.getDelivery_name());
		txt_delivery_memo.setText(order_info.getDelivery_memo());
		
		txt_post_code.setText(order_info.getPost_code());
		txt_post_addr.setText(order_info.getPost_addr());
		txt_post_desc.setText(order_info.getPost_desc());

		boolean show_blan = true;
		// 상담원은 입금사항을 볼 수 있는지 체크
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String pay_disable_str = getMemberOrderAuth("pay_disable");
			if("Y".equals(pay_disable_str)) {
				show_blan = false;
			}
		}
		if(show_blan) {
			pay_combo.setText(order_info.getPay_method());
			if("카드".equals(order_info.getPay_method())) {
				label_pay_bank.setText("카드사명");
				label_pay_name.setText("카드번호");
			} else {
				label_pay_bank.setText("입금은행");
				label_pay_name.setText("입금자명");
			}
			txt_pay_name.setText(order_info.getPay_name());
			txt_pay_bank.setText(order_info.getPay_bank());
			txt_pay_date.setText(order_info.getPay_date());
			txt_payback_date.setText(order_info.getPayback_date());
		}
		
		// 배송중 또는 배송완료 상태일때는 발송처리 및 수취인정보수정 버튼 비활성화
		if("배송중".equals(order_info.getDelivery_status()) || "배송완료".equals(order_info.getDelivery_status())) {
			btn_post_delivery.setEnabled(false);
			btn_addr_change_delivery.setEnabled(false);
		} else {
			btn_post_delivery.setEnabled(true);
			btn_addr_change_delivery.setEnabled(true);
		}
		goods_viewer.setInput(order_info.getSale_list().toArray());
		order_history_viewer.setInput(order_info.getHistory_list().toArray());
		
	}
	
	private void createPageTable(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout(4, false));
		
		page_combo = new CCombo(main_comp, SWT.READ_ONLY|SWT.BORDER);
		String[] arr_page = {"20", "50", "100", "300"};
		page_combo.setItems(arr_page);
		page_combo.select(2);
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try { tmp_num = Integer.parseInt(page_combo.getText()); } catch (Exception e1) { }
				if(tmp_num >= 5) {
					per_page = tmp_num;
				}
				cur_page = 1;
				getOrderListFromThread();
			}
		});
		
		count_label = new CLabel(main_comp, SWT.NONE);
		count_label.setText("");
		
		GridData grid_data = new GridData(GridData.FILL_HORIZONTAL);
		count_label.setLayoutData(grid_data);
		TableUtil.colorWhiteGray(count_label);
		
		prev_btn = new Button(main_comp, SWT.PUSH);
		prev_btn.setText("이전");
		prev_btn.setEnabled(false);
		
		next_btn = new Button(main_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cur_page--;
				if(cur_page < 1) { cur_page = 1; }
				getOrderListFromThread();
			}
		});
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cur_page++;
				getOrderListFromThread();
			}
		});
	}
}
