package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/** 
 * 사무국 팝업창클래스 
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	private IOfficeParent opener;
	
	private TableViewer order_viewer;          // 주문 테이블 라이브러리
	private CCombo      order_page_combo;      // 데이터 갯수 설정 콤보
	private int         order_per_page;        // 한페이지에 보여지는 데이터 갯수
	private int         order_cur_page;        // 현재 페이지
	private CLabel      order_count_label;     // 전체 페이지 리포트
	private Button      order_prev_btn;        // 이전페이지 버튼
	private Button      order_next_btn;        // 다음페이지 버튼
	private CTabFolder  order_sub_tab;         // 주문서브탭
	
	private TableViewer sale_viewer;           // 판매내역 테이블 라이브러리(주문서브탭)
	private ArrayList<SaleInfo> sale_list = new ArrayList<SaleInfo>();
	
	private Text        txt_order_no;          // 주문번호(주문서브탭1)
	private Text        txt_total_price;       // 총합결제금액(주문서브탭1)
	private CLabel      label_order_date;      // 주문일자(주문서브탭1)
	private Text        txt_sale_delivery_name;// 수령자명(주문서브탭2)
	private Text        txt_sale_post_code;    // 우편번호(주문서브탭2)
	private Text        txt_sale_post_addr;    // 기본주소(주문서브탭2)
	private Text        txt_sale_post_desc;    // 상세주소(주문서브탭2)
	private Text        txt_sale_delivery_memo;// 배송메모(주문서브탭2)
	private Text        txt_sale_memo;         // 주문메모(주문서브탭3)
	private Button      btn_post_delivery;     // [ 관리자 메뉴 ] 배송지 변경버튼(주문서브탭2)
	private Button      btn_addr_change_delivery;//[ 관리자 메뉴 ] 배송지 선택버튼(주문서브탭2)	
	private Text        txt_delivery_office;   // 배송사무실(주문서브탭4)
	private Text        txt_delivery_no;       // 송장번호(주문서브탭4)
	private Text        txt_back_no;           // 반송장번호(주문서브탭4)
	private Composite   delivery_status_panel; // [ 관리자메뉴 ] 배송상태 라디오버튼그룹(주문서브탭4)
	
	private CCombo      order_status_combo;    // [ 관리자메뉴 ] 주문상태(주문서브탭5)
	private CCombo      sale_pay_method;       // 결제방법(주문서브탭5)
	private Text        txt_sale_name;         // 입금자명(or 카드번호)(주문서브탭5)
	private Text        txt_sale_bank;         // 계좌은행(or 카드사)(주문서브탭5)
	private Text        txt_pay_date;          // [ 관리자 메뉴 ] 입금일(주문서브탭5)
	private Text        txt_payback_date;      // [ 관리자 메뉴 ] 환급일(주문서브탭5)
	
	private TableViewer order_history_viewer;
	private ArrayList<OrderHistory> order_history_list = new ArrayList<OrderHistory>();
	
	private CLabel      label_sale_bank;       // 주문서브탭5
	private CLabel      label_sale_name;       // 주문서브탭5
	
	/** 판매내역 테이블 생성 */
	private void createSaleList(Composite main_comp) {
		/** 전체 layout 설정 */
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		/** 판매내역 테이블 배경색 */
		TableUtil.colorWhiteGray(main_comp);
		
		/** 판매내역 테이블 layout */
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		/** 판매내역 테이블 세팅 */
		sale_viewer = new TableViewer(table);
		sale_viewer.getTable().setHeaderVisible(true);
		sale_viewer.getTable().setLinesVisible(true);
		
		/** 테이블 컬럼 */
		TableColumnLayout tc_layout = new TableColumnLayout();
		// This replaces the GridLayout set above, so the table is sized by TableColumnLayout,
		// which expects the table to be the only child of main_comp.
		main_comp.setLayout(tc_layout);
		String[] arr_name  = {"상품명", "업체", "옵션1", "옵션2", "수량", "단가"};
		int[]    arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT};
		int[]    arr_width = {150, 80, 80, 80, 60, 80};
		// arr_name, arr_align and arr_width are indexed together and must stay the same length.
		for( int ii = 0; ii < arr_name.length; ii++ ) {
			TableColumn tableColumn = new TableColumn(sale_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			// Weights are relative shares, not pixels. The six weights sum to 530, so the
			// product-name column gets 150/530, about 28% of the width.
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		
		sale_viewer.setLabelProvider(new SaleInfoProvider());
		sale_viewer.setContentProvider(new ArrayContentProvider());
	}
	
	/** 주문내역 테이블 생성(왼쪽) */
	private void createOrderListLeft(Composite main_comp) {
		/** 전체 layout 설정 */
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		/** 주문내역 테이블 배경색 */
		TableUtil.colorWhiteGray(main_comp);
		
		/** 주문내역테이블 layout */
		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing   = 0;
		top_layout2.marginBottom        = 0;
		top_layout2.marginHeight        = 0;
		top_layout2.marginLeft          = 0;
		top_layout2.marginRight         = 0;
		top_layout2.marginTop           = 0;
		top_layout2.marginWidth         = 0;
		top_layout2.verticalSpacing     = 0;
		top_layout2.numColumns          = 1;
		
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 4;
		
		/** 주문내역테이블 컴퍼짓 */
		Composite memo_table_comp = new Composite(main_comp, SWT.NONE);
		memo_table_comp.setLayout(top_layout2);
		memo_table_comp.setLayoutData(gd_table);

		/** 주문내역테이블컴퍼짓_sub */
		Composite order_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);
		/** 주문내역테이블 생성 */
		createOrderListLeftTable(order_table_comp_sub);
		
		/** 데이터펄페이지 갯수 설정 콤보 생성 */
		order_page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String arr_page[] = {"5", "20", "50"};
		order_page_combo.setItems(arr_page);
		// select() does not fire selection listeners, so order_per_page is not set from this
		// default. It changes only when the user picks an item.
		order_page_combo.select(0);
		order_page_combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A parse failure leaves 0. Any value below 5 keeps the previous page size.
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(order_page_combo.getText());
				} catch (Exception e2) { }
				if( tmp_num >= 5 ) { 
					order_per_page = tmp_num;
				}
				// The page is reset to 1 because the current page may lie beyond the last page at
				// the new size.
				order_cur_page = 1;
				getOrderListFromThread();
			}
		});
		
		/** 리스트 리포트 */
		order_count_label = new CLabel(main_comp, SWT.NONE);
		order_count_label.setText("");
		order_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(order_count_label);
		
		/** 이전페이지 버튼 */
		order_prev_btn = new Button(main_comp, SWT.PUSH);
		order_prev_btn.setText("이전");
		// Both paging buttons start disabled, and nothing in this method enables them.
		order_prev_btn.setEnabled(false);
		
		/** 다음페이지 버튼 */
		order_next_btn = new Button(main_comp, SWT.PUSH);
		order_next_btn.setText("다음");
		order_next_btn.setEnabled(false);
		
		/** 이벤트'이전' */
		order_prev_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				order_cur_page--;
				getOrderListFromThread();
			}
		});
		
		/** 이벤트'다음' */
		order_next_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				order_cur_page++;
				getOrderListFromThread();
			}
		});
	}
		
	/** 주문리스트 불러오기(별도스레드) */
	private void getOrderListFromThread() {
		// getOrderList runs off the SWT UI thread. Any widget it touches must be reached through
		// the Display, or SWT throws an invalid-thread-access error.
		new Thread() {
			public void run() {
				getOrderList();
			}
		}.start();
	}
	
	
	
	/** 주문내역 테이블 생성(왼쪽 - 내부테이블) */
	private void createOrderListLeftTable(Composite main_comp) {
		/** 주문내역 테이블 배경색 */
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		/** 주문내역테이블 layout */
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;
		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		/** 주문내역테이블 세팅 */
		order_viewer = new TableViewer(table);
		order_viewer.getTable().setHeaderVisible(true);
		order_viewer.getTable().setLinesVisible(true);
		
		/** 테이블 컬럼 */
		TableColumnLayout tc_layout = new TableColumnLayout();
		// This composite holds only the table, as TableColumnLayout expects. The weights sum to
		// 490, so the product-name column gets 180/490, about 37% of the width.
		main_comp.setLayout(tc_layout);
		String[] arr_name  = {"주문번호", "상담원", "상품명", "배송상태", "주문상태"};
		int[]    arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[]    arr_width = {90, 60, 180, 80, 80};
		for( int ii = 0; ii < arr_name.length; ii++ ) {
			TableColumn tableColumn = new TableColumn(order_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		
		order_viewer.setLabelProvider(new OrderInfoProvider());
		order_viewer.setContentProvider(new ArrayContentProvider());
		
		/** 테이블 이벤트 */
		order_viewer.getTable().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				selectOrder();
			}
		});
	}
	
	/** 주문정보 선택 */
	private void selectOrder() {
		try {
			ISelection selection = order_viewer.getSelection();
			if(( selection == null )||( selection.isEmpty() )) {
				return;
			}
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(( obj == null )||( !( obj instanceof OrderInfo ))) {
				return;
			}
			OrderInfo one_info = (OrderInfo) obj;
			// A programmatic tab change does not notify selection listeners, so the first tab is
			// filled directly below. Clearing the sale input first keeps the previous order's
			// lines from showing while a fetch is pending.
			order_sub_tab.setSelection(0);
			sale_viewer.setInput(null);
			orderSubTabFirst(one_info);           // '주문내역' 탭 활성화
		} catch (Exception e2) { }
	}
	
	/** 서브탭 변경 */
	private void orderSubTabChanged() {
		try {
			OrderInfo one_info = null;
			/** 선택된 주문 */
			ISelection selection = order_viewer.getSelection();
			if(( selection == null )||( selection.isEmpty() )) {
			} else {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(( obj == null )||( !( obj instanceof OrderInfo ))) {
				} else {
					one_info = (OrderInfo) obj;
				}
			}
			
			// With no order selected, the details are cleared and the view returns to the first
			// tab, whichever tab was requested.
			if( one_info == null ) {
				orderSubTabClear();
				return;
			}
			
			/** '주문내역' 탭 활성화 */
			if( order_sub_tab.getSelectionIndex() == 0 ) {
				orderSubTabFirst(one_info);
			/** '수령자' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 1 ) {
				txt_sale_delivery_name.setText(one_info.getDelivery_name());
				txt_sale_post_code.setText(one_info.getPost_code());
				txt_sale_post_addr.setText(one_info.getPost_addr());
				txt_sale_post_desc.setText(one_info.getPost_desc());
				txt_sale_delivery_memo.setText(one_info.getDelivery_memo());
				
				System.out.println("one_info.getDelivery_status():" + one_info.getDelivery_status());
				// The address buttons stay enabled only while the status is neither of these two.
				// A null status also leaves them enabled.
				if(( "배송중".equals(one_info.getDelivery_status()) )||( "배송완료".equals(one_info.getDelivery_status()) )) {
					btn_post_delivery.setEnabled(false);
					btn_addr_change_delivery.setEnabled(false);
				} else {
					btn_post_delivery.setEnabled(true);
					btn_addr_change_delivery.setEnabled(true);
				}
			/** '주문메모' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 2 ) {
				txt_sale_memo.setText(one_info.getOrder_memo());
			/** '배송일보' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 3 ) {
				txt_delivery_office.setText(one_info.getDelivery_office());
				txt_delivery_no.setText(one_info.getDelivery_no());
				txt_back_no.setText(one_info.getBack_no());
				deliveryStatusChanged(one_info);     // 배송상태 라디오버튼 설정
			/** '입금' 탭 활성화 */
			} else if( order_sub_tab.getSelectionIndex() == 4 ) {
				// A counselor whose pay_disable flag is "Y" is sent back to tab 0. The return
				// skips filling every payment field.
				if(( "상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()) )&&
				   ( "Y".equals(getMemberOrderAuth("pay_disable"))                         )) {
					// 권한 없으면 첫 탭으로 되돌리기
					order_sub_tab.setSelection(0);
					return;
				}
				/** 주문상태 설정 */
				int sel_num = 0;
				String[] arr_item = order_status_combo.getItems();
				for( int idx = 0; idx < arr_item.length; idx++ ) {
					if( one_info.getOrder_status().equals(arr_item[idx]) ) {
						sel_num = idx;
						break;
					}
				}
				order_status_combo.select(sel_num);
				
				/** 결제방법, 입금자명, 입금계좌 */
				sale_pay_method.setText(one_info.getPay_method());
				// Only the exact value "카드" switches the labels to card wording. Any other method,
				// including null, gets the bank wording.
				if( "카드".equals(one_info.getPay_method()) ) {
					label_sale_bank.setText("카드사명");
					label_sale_name.setText("카드번호");
				} else {
					label_sale_bank.setText("입금은행");
					label_sale_name.setText("입금자명");
				}
				txt_sale_name.setText(one_info.getPay_name());
				txt_sale_bank.setText(one_info.getPay_bank());
				txt_pay_date.setText(one_info.getPay_date());
				txt_payback_date.setText(one_info.getPayback_date());
			/** '이력보기' 탭 활성화 */
			} else if ( order_sub_tab.getSelectionIndex() == 5 ) {
				getHistoryList(one_info);
			}
		} catch (Exception e2) { }
	}
	
	/** 배송상태 라디오버튼 설정 */
	private void deliveryStatusChanged(OrderInfo one_info) {
		try {
			Control[] arr_control = delivery_status_panel.getChildren();
			for( int idx = 0; ((arr_control != null)&&(idx < arr_control.length)); idx++ ) {
				if( arr_control[idx] instanceof Button ) {
					Button btn = (Button) arr_control[idx];
					// The save button shares the panel with the radio buttons and is recognized by
					// its trimmed text, so it is never selected or cleared.
					if( "저 장".equals(btn.getText().trim()) ) { 
						// 저장버튼인경우
					} else {
						// 버튼 선택처리
						if( btn.getText().equals(one_info.getDelivery_status()) ) {
							btn.setSelection(true);
						// 버튼 미선택처리
						} else {
							btn.setSelection(false);
						}
					}
				}
			}
		} catch (Exception e2) { }
	}
	
	/** 1. '주문내역' 탭 활성화 */
	private void orderSubTabFirst(OrderInfo one_info) {
		try {
			txt_order_no.setText(one_info.getOrder_no()+"");
			label_order_date.setText("  " + one_info.getReg_date());
			txt_total_price.setText( StrUtil.getWonDot(one_info.getTotal_price()));
			/** 판매내역 출력(판매리스트 없는경우 조회 후 입력) */
			if( !one_info.getSale_list().isEmpty() ) {
				sale_viewer.setInput(one_info.getSale_list().toArray());
			} else {
				getSaleList(one_info);
			}
		} catch (Exception e2) { }
	}
	
	/** 주문정보 지우기 */
	private void orderSubTabClear() {
		try {
			order_sub_tab.setSelection(0);    // '주문내역' 탭 활성화
			txt_order_no.setText("");
			label_order_date.setText("  ");
			txt_total_price.setText("");
			sale_list.clear();
			sale_viewer.setInput(null);
		} catch (Exception e2) { }
	}
	
	/** 이력보기(주문서브탭6) */
	private void getHistoryList(OrderInfo order_info) {
		/**** 이력보기 xml 데이터 읽기 ****/
		String param = "order_no="+order_info.getOrder_no();
		String req_path = "http://"+ DEFINE.LOGIN_URL +"/CRM/status_list_idx.jsp";
		System.out.println("req_path:"+req_path);
		
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// The request blocks the calling thread for up to 5 seconds to connect and 10 seconds
			// per read.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");        // URL 요청에 대한 메소드 설정 : POST.
			conn.setUseCaches(false);
			conn.setDoOutput(true);               // Outstream으로 post 데이터를 넘겨주겠다는 의미
			conn.setDoInput(true);                // Inputstream로 서버로부터 응답을 받겠다는 의미
			conn.connect();                       // 연결
			// 요청 파라미터 전달
			bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
			bw.write(param);
			bw.flush();
			bw.close(); bw = null;
			// This forces the request to complete, and the code itself is ignored. On an HTTP
			// error status, getInputStream throws, rtn_data stays "", and the history table ends
			// up empty.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				// read returns -1 only at end of stream, and a 0-byte read just loops again.
				if( cur_num >= 0 ) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte base_body[] = baos.toByteArray();
			baos.close(); baos = null;
			// The body is decoded as UTF-8 whatever charset the server declares.
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if( bis != null ) {  bis.close();  } } catch (Exception e2) { }
			try { if( baos != null ) { baos.close(); } } catch (Exception e2) { }
			try { if( bw != null )   {   bw.close(); } } catch (Exception e2) { }
		}
		
		// The list is cleared only after the fetch, so a failed request shows an empty table
		// instead of the previous order's history.
		order_history_list.clear();
		System.out.println("rtn_data:"+rtn_data);
		parseHistoryList(rtn_data, order_info);
		/** 이력보기 정보 출력 */
		try {
			if( !order_history_list.isEmpty() ) { 
				order_history_viewer.setInput(order_history_list.toArray());
			} else {
				order_history_viewer.setInput(null);
			}
			
		} catch (Exception e2) { }
	}
	
	/** xml문자열에서 상품이력 내용 파싱 */
	private void parseHistoryList(String xml_data, OrderInfo order_info) {
		OrderHistory one_info = null;
		long ord_idx = 0;
		// This is a quick exit when no record tag is present, including the empty result of a
		// failed request.
		if( xml_data.indexOf("order_history") < 0 ) {
			return;
		}
		
		boolean w_blan = true;
		int begin_num = 0;
		int cur_num = 0;
		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0;
		w_blan = true;
		while( w_blan ) {
			cur_num = xml_data.indexOf("<order_history>", begin_num);
			if( cur_num < 0 ) {
				break;
			}
			// Advancing past the "<" of the current tag is enough to stop the next search from
			// matching the same record again. A full 15-character tag cannot start inside those 8
			// characters.
			begin_num = cur_num + 8;
			one_info = new OrderHistory();
			
			// Each field is looked up from this record's start position, so the values come from
			// the current record rather than an earlier one.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "history_idx");
			tmp_long = 0;
			// A missing or non-numeric value is stored as 0.
			try { tmp_long = Long.parseLong(tmp_str);  } catch (Exception e2) { }
			one_info.setHistory_idx(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
			tmp_long = 0;
			try { tmp_long = Long.parseLong(tmp_str);  } catch (Exception e2) { }
			one_info.setOrder_no(tmp_long);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
			one_info.setMember_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "status_gubun");
			one_info.setStatus_gubun(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
			one_info.setOrder_status(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
			one_info.setReg_date(tmp_str);
			order_history_list.add(one_info);
		}
	}
}
