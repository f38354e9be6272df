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
 * Tab that shows one page of orders, each with its sale line, plus paging buttons and a label with
 * the match count and price total.
 */
public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {

	private Shell office_shell;
	
	// 클래스 내부 변수
	private String req_mode;
	
	// 리스트 출력 관련
	private int total_count;
	private int sum_price;
	private int cur_page;
	private int per_page;
	
	// Control
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;
	
	private TableViewer all_viewer;
	
	// 리스트 관련
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();
	
	
	/**
	 * Rebuilds arr_list and the totals from one response, then refreshes the table on the UI
	 * thread. A response without "total_count" leaves an empty list and zero totals, but the table
	 * is still refreshed.
	 */
	private void parseOrderList(String xml_data)
	{
		// Cleared first so rows from an earlier page never stay in the list.
		arr_list.clear();
		
		OrderOffice order_office = null;
		OrderInfo one_info = null;
		SaleInfo sale_info = null;

		total_count = 0;
		sum_price = 0;

		long zz = 0L;
		
		if (xml_data.indexOf("total_count") >= 0)
		{
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0L;
			
			// Both totals are read starting at offset 0, so they come from the first matching tag
			// in the response. An unparsable value leaves them at 0.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try { total_count = Integer.parseInt(tmp_str); } catch (Exception ex) { }

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sum_price");
			try { sum_price = Integer.parseInt(tmp_str); } catch (Exception ex) { }
			
			while (w_blan)
			{
				cur_num = xml_data.indexOf("<order_info>", begin_num);
				if (cur_num < 0) { w_blan = false; break; }
				
				// The next search starts 8 characters past this tag's start, inside the tag, so
				// the same "<order_info>" cannot match again and the loop always moves forward.
				begin_num = cur_num + 8;
				
				// 주문 리스트와 판매내역을 한번에 뽑아옴
				// 주문내역
				one_info = new OrderInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				tmp_long = 0L;
				// Any missing or non-numeric number field becomes 0 rather than aborting the whole
				// list.
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				one_info.setOrder_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				one_info.setGuest_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				one_info.setOrder_no(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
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

				// 추가내역
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_guest_name");
				one_info.setOrder_guest_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_cnt");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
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

				// 판매내역
				sale_info = new SaleInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				sale_info.setSale_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch (Exception ex) { }
				sale_info.setGoods_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
				sale_info.setGoods_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				sale_info.setGoods_opt1(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				sale_info.setGoods_opt2(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
				sale_info.setSale_count(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try { tmp_num = Integer.parseInt(tmp_str); } catch (Exception ex) { }
				sale_info.setGoods_price(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				sale_info.setCate_01(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				sale_info.setCate_02(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				sale_info.setCorp_name(tmp_str);

				// Blocks with order_idx 0, missing or unparsable, are dropped. zz is not advanced
				// for them, so sequence numbers stay gapless.
				if (one_info.getOrder_idx() > 0)
				{
					order_office = new OrderOffice();
					order_office.setOrder_info(one_info);
					// The sale part is attached only when sale_idx is positive. Otherwise the row
					// has no sale info set.
					if (sale_info.getSale_idx() > 0)
					{
						order_office.setSale_info(sale_info);
					}
					zz++;
					// Sequence number continues across pages. On page 3 with 20 per page, the
					// first row gets (3-1)*20+1 = 41.
					order_office.setSeq((cur_page - 1) * per_page + zz);
					arr_list.add(order_office);
				}

			}
		}
		
		try
		{
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed())
			{
				// SWT widgets may only be touched on the display thread, so all UI updates are
				// queued there.
				tmp_display.asyncExec(new Runnable() {
					public void run() 
					{
						try {
							if (!"order_goods".equals(req_mode))
							{
								// 5~9번 컬럼 숨김 (8번 컬럼은 항상 표시)
								TableColumn[] arr_column = all_viewer.getTable().getColumns();
								// Tables with 10 or fewer columns are left as they are.
								if (arr_column != null && arr_column.length > 10)
								{
									for (int zz = 5; zz < 10; zz++)
									{
										if (zz == 8) continue;
										arr_column[zz].setWidth(0);
										arr_column[zz].setResizable(false);
										arr_column[zz].setMoveable(false);
									}
									all_viewer.getTable().layout(true);
								}
							} else {
								// In "order_goods" mode the same columns are restored to 80 pixels
								// and made resizable again.
								TableColumn[] arr_column = all_viewer.getTable().getColumns();
								if (arr_column != null && arr_column.length > 10)
								{
									for (int zz = 5; zz < 10; zz++)
									{
										if (zz == 8) continue;
										arr_column[zz].setWidth(80);
										arr_column[zz].setResizable(true);
										arr_column[zz].setMoveable(false);
									}
									all_viewer.getTable().layout(true);
								}
							}

							if (!arr_list.isEmpty())
							{
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput(arr_data);
							} else {
								// A null input empties the viewer when no rows were parsed.
								all_viewer.setInput(null);
							}

							if (cur_page > 1) prev_btn.setEnabled(true);
							else prev_btn.setEnabled(false);
							
							//=> 전체 총페이지 수가 현재 페이지보다 크지 않을때 next버튼 disable처리
							int total_page = 0;
							// When per_page is 0, the next button and the count label keep their
							// previous state.
							if (per_page > 0)
							{
								// Ceiling division: 45 results at 20 per page gives 2 and a
								// remainder of 5, so 3 pages.
								total_page = (total_count / per_page);
								if ((total_count % per_page) > 0)
									total_page++;
								
								if (cur_page < total_page) next_btn.setEnabled(true);
								else next_btn.setEnabled(false);
								
								count_label.setText("  검색: " + StrUtil.getWonDot(total_count) + " 건   총금액: " + StrUtil.getWonDot(sum_price) + " 원");
							}
							
						} catch (Exception ex) { }
					}
				});
			}
		} catch (Exception ex) { }
		
	}
	
	public void tabButtonPressed()
	{
		// Each press reloads the list through getOrderListFromThread.
		getOrderListFromThread();
	}
	
}
