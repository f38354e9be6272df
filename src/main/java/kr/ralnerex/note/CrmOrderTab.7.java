package kr.ralnerex.note;

import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Order list tab. It parses the order list response into arr_list and shows it in the table with
 * page buttons and a count label.
 */
public class CrmOrderTab
		implements IOpenerRefresh, IDateTime, IOpenerPost {
	
	private Shell office_shell;
	private int    total_count, cur_page;
	private int    sum_price;
	private int    per_page;
	private CLabel count_label;
	private Button prev_btn, next_btn;
	private TableViewer all_viewer;
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();
	private String req_mode;
	
	
	/**
	 *  주문목록 XML 을 분석하여 목록에 담고, 화면의 테이블과 페이지 버튼, 건수를 갱신한다.<br>
	 */
	private void parseOrderList(String xml_data)   {
		// The list and totals are reset first, so a response without results still ends with an
		// empty table.
		arr_list.clear();
		OrderOffice    order_office = null;
		OrderInfo one_info = null;
		SaleInfo     sale_info = null;
		total_count = 0;
		sum_price = 0;
		long zz = 0;                        // 출력 순번을 지정하기 위해 - 페이지  건수 연동
		// Without a total_count tag no rows are read, but the UI update below still runs and
		// clears the table.
		if(xml_data.indexOf("total_count") >= 0) {       // 결과 있을 때
			boolean  w_blan = true;
			int      begin_num = 0, cur_num = 0;
			String   tmp_str = "";
			int      tmp_num = 0;
			long     tmp_long = 0;

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");  // 결과가져올때 total합계도 같이와야 함
			try {
				// An unparsable total is left at 0, which disables the next button.
				total_count = Integer.parseInt(tmp_str);
			}
			catch(Exception e) {}
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sum_price"); // 결과가져올때 total합계도 같이와야 함
			try {
				sum_price = Integer.parseInt(tmp_str);
			}
			catch(Exception e) {}
			
			w_blan = true;			
			while(w_blan) {
				// Each pass finds the next order_info block, and its fields are read from that
				// position.
				cur_num = xml_data.indexOf("<order_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				// Moving the start past the found tag means the next search cannot find the same
				// block again.
				begin_num = cur_num + 8;
				one_info = new OrderInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				one_info.setOrder_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				one_info.setOrder_no(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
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
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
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
				// 이렇게 주문정보의 필드를 다 분석함
				sale_info = new SaleInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");   
				tmp_long = 0;
				try {   tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				sale_info.setSale_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");   
				tmp_long = 0;
				try {  tmp_long = Long.parseLong(tmp_str);	}  catch(Exception e) {}
				sale_info.setGoods_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
				sale_info.setGoods_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				sale_info.setGoods_opt1(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				sale_info.setGoods_opt2(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
				sale_info.setSale_count(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try {   tmp_num = Integer.parseInt(tmp_str);	}  catch(Exception e) {}
				sale_info.setGoods_price(tmp_num);
				// 여기서는 상품분류2까지만 가져옴
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				sale_info.setCate_01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				sale_info.setCate_02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				sale_info.setCorp_name(tmp_str);
				// 필수 정보가 존재할 때에만 가져옴.
				if(one_info.getOrder_idx() > 0) {
					order_office = new OrderOffice();
					order_office.setOrder_info(one_info);
					if(sale_info.getSale_idx() > 0) {
						order_office.setSale_info(sale_info);
					}
					zz++;
					// The sequence number continues across pages. For example, cur_page 3,
					// per_page 20 and the first kept row give 41.
					order_office.setSeq((cur_page-1)*per_page+zz);
					arr_list.add(order_office);
				}
			}

		}
			try {
				// SWT widgets may only be changed on the UI thread, so the table and button
				// updates are queued with asyncExec.
				Display tmp_display = this.office_shell.getDisplay();
				if ((tmp_display != null) && !(tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try{ 
								// Outside the order_goods mode, columns 4, 5, 6 and 8 are hidden.
								// Width 0 with resizing off keeps the user from dragging them
								// open.
								if(!"order_goods".equals(req_mode)) {  //---- 상품상세검색이 아니면 4~8번 컬럼(7번 제외)의 폭을 0으로
									TableColumn[] arr_column = all_viewer.getTable().getColumns();
									// Columns are changed only when the table has more than 10
									// columns, so indexes 4 to 8 exist.
									if((arr_column != null) && (arr_column.length > 10 )) {
										for(int zz=4; zz < 9; zz++) {
											if(zz == 7) { // 7번 컬럼은 그대로 둠
												continue;
											}
											arr_column[zz].setWidth(0);
											arr_column[zz].setResizable(false); 
											arr_column[zz].setMoveable(false);
										}
										all_viewer.getTable().layout(true);
									}
								}
								else {  // -----------------------------------------상품상세검색일때**************
									TableColumn[] arr_column = all_viewer.getTable().getColumns();
									if((arr_column != null) && (arr_column.length > 10 )) {
										for(int zz=4; zz < 9; zz++) {
											if(zz == 7) { // 7번 컬럼은 그대로 둠
												continue;
											}
											// In order_goods mode the same columns are shown again
											// at width 80 and can be resized.
											arr_column[zz].setWidth(80);
											arr_column[zz].setResizable(true); 
											arr_column[zz].setMoveable(false);
										}
										all_viewer.getTable().layout(true);
									}									
								}
								if(!arr_list.isEmpty()) {
									Object[] arr_data = arr_list.toArray();
									all_viewer.setInput(arr_data);			
								}
								else {
									// A null input empties the table when no row was kept.
									all_viewer.setInput(null);		
								}
								if(cur_page > 1) {
									prev_btn.setEnabled(true);
								}
								else {
									prev_btn.setEnabled(false);
								}
								// The page count rounds up. For example, 45 orders at 20 per page
								// give 2 full pages plus 1, so 3 pages.
								int tmp_page = 0;
								// When per_page is 0 or less, the next button and the count label
								// keep their old state.
								if(per_page > 0) {
									tmp_page = total_count / per_page; 
									if(total_count % per_page > 0)	{
										tmp_page++;
									}
									if(cur_page < tmp_page) {
										next_btn.setEnabled(true);
									}
									else {
										next_btn.setEnabled(false);
									}
									// ---------------- 건수 출력
									count_label.setText( "  검색: "+ StrUtil.getWonDot(total_count) + " 건   총금액: " + StrUtil.getWonDot(sum_price) + " 원" );
								}

							}
							catch(Exception e) {								
							}
						}
					});
				}
			}
			catch(Exception e) {	}		
	}

	/**
	 * Pressing the tab button reloads the order list.
	 */
	public void tabButtonPressed() {
		this.getOrderListFromThread();
	}
}
