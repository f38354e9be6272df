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
 * Order tab of the CRM dialog. It loads an order's sold goods and its processing history over HTTP
 * POST, parses the XML-like reply, and fills the order, delivery, address and payment widgets.
 */
public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost {

	private CrmDialog opener;

	// 페이징 관련
	private int cur_page;
	private int per_page;

	// 페이징 버튼 영역
	private CCombo page_combo;
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;

	// 주문정보 
	// 고객정보, 주문정보
	private Text txt_order_no;
	private Text txt_order_date;
	private Text txt_total_price;
	private Text txt_member_name;
	private Text txt_guest_name;
	private Text txt_phone_num;
	private Text txt_mobile_num;
	private Text txt_order_memo;

	// 배송정보
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_delivery_name;
	private Text txt_delivery_memo;

	// 오더 주소
	private Text txt_post_code;
	private Text txt_post_addr;
	private Text txt_post_desc;

	// 결제정보
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_pay_date;
	private Text txt_payback_date;

	// 구매한 제품 정보
	private TableViewer goods_viewer;

	// 배송이력
	private TableViewer order_history_viewer;
	
	// 처리상태
	private CCombo order_status_combo;

	// 배송상태
	private CCombo delivery_status_combo;

	// 결제방법
	private CCombo pay_combo;
	// 결제수단
	private CLabel label_pay_bank;
	private CLabel label_pay_name;

	// 버튼
	private Button btn_post_delivery;
	private Button btn_addr_change_delivery;

	/**
	 * 주문의 판매 제품 목록 가져오기. UTF-8 로 조회한다.
	 * 
	 * @param order_info
	 */
	private void getSaleList(OrderInfo order_info) {
		String param = "order_no=" + order_info.getOrder_no();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/sale_list_idx.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8 * 1024;	// 버퍼 사이즈
		byte[] buf = null;

		// parameter 전송, 결과값 rtn_data 받기. Connect Timeout 5 초, Read Timeout 10 초
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter( 
					new OutputStreamWriter(conn.getOutputStream())
					);
			bw.write(param);
			bw.flush();
			// The request body must be fully written and closed before the response is read.
			// Setting bw to null keeps the finally block from closing it a second time.
			bw.close();
			bw = null;

			// If the server answers with an error status, getInputStream throws. The catch then
			// leaves rtn_data as "", and the parser builds an empty list.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			// 데이터 끝까지 읽을때까지 루프
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				// read returns -1 only at end of stream. Any other count is copied as is.
				if ((cur_num = bis.read(buf)) >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			// 결과를 rtn_data 에 담는다. UTF-8
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			// Each close has its own try, so a stream that is still null or fails to close does
			// not skip the others.
			try { bis.close(); } catch (Exception e) { }
			try { baos.close(); } catch (Exception e) { }
			try { bw.close(); } catch (Exception e) { }
		}
		System.out.println("rtn_data:" + rtn_data);
		parseSaleList(rtn_data, order_info);
	}

	/**
	 * 판매 제품 목록 파싱하기. 제품 정보를 파싱한다.
	 * 
	 * @param xml_data
	 * @param order_info
	 */
	private void parseSaleList(String xml_data, OrderInfo order_info) {
		// The list is cleared first, so a re-fetch replaces the old rows instead of appending to
		// them.
		order_info.getSale_list().clear();
		SaleInfo one_info = null;
		long zz = 0;
		if (xml_data.indexOf("sale_info") >= 0) {

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			while (w_blan) {
				// Each pass finds the next opening tag at or after begin_num. The loop ends when
				// no tag is left, so a reply with no records leaves the list empty.
				cur_num = xml_data.indexOf("<sale_info>", begin_num);
				if (cur_num < 0) {
					break;
				}
				// Moving begin_num past cur_num keeps the same tag from being found again. 8 is
				// shorter than "<sale_info>" (11 chars), so the next search starts inside the
				// current tag, which cannot match it again.
				begin_num = cur_num + 8;
				one_info = new SaleInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				// A missing or non-numeric value leaves 0. The same applies to every numeric field
				// below.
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

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				one_info.setCorp_name(tmp_str);

				order_info.getSale_list().add(one_info);
			}
		}
	}

	/**
	 * 주문 처리이력 가져오기
	 * 
	 * @param order_info
	 */
	private void getHistoryList(OrderInfo order_info) {
		String param = "order_no=" + order_info.getOrder_no();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/status_list_idx.jsp";
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8 * 1024;	// 버퍼 사이즈
		byte[] buf = null;

		// parameter 전송, 결과값 rtn_data 받기. Connect Timeout 5 초, Read Timeout 10 초
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter( 
					new OutputStreamWriter(conn.getOutputStream())
					);
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			// 데이터 끝까지 읽을때까지 루프
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				if ((cur_num = bis.read(buf)) >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			// 결과를 rtn_data 에 담는다. UTF-8
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { bis.close(); } catch (Exception e) { }
			try { baos.close(); } catch (Exception e) { }
			try { bw.close(); } catch (Exception e) { }
		}
		if (rtn_data != null) {
			parseHistoryList(rtn_data, order_info);
		}
	}

	/**
	 * 주문 처리이력 파싱하기
	 * 
	 * @param xml_data
	 * @param order_info
	 */
	private void parseHistoryList(String xml_data, OrderInfo order_info) {
		order_info.getHistory_list().clear();
		OrderHistory one_info = null;
		long zz = 0;
		if (xml_data.indexOf("order_history") >= 0) {

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			while (w_blan) {
				cur_num = xml_data.indexOf("<order_history>", begin_num);
				if (cur_num < 0) {
					break;
				}
				// Same stepping as the sale list. 8 is shorter than "<order_history>" (15 chars),
				// so the next search still cannot find this record again.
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
		// Sales and history are fetched only while the sale list is empty. An order that already
		// has goods is shown from its stored lists, and one with no goods is fetched again on
		// every selection.
		if (order_info.getSale_list().isEmpty()) {
			getSaleList(order_info);
			getHistoryList(order_info);
		}
		// 고객정보, 주문정보
		txt_member_name.setText(order_info.getMember_name());
		txt_order_no.setText("" + order_info.getOrder_no());
		txt_guest_name.setText(order_info.getOrder_guest_name());
		txt_order_date.setText(order_info.getReg_date());

		txt_total_price.setText(StrUtil.getWonDot(order_info.getTotal_price()));

		String phone_num = order_info.getPhone_num();
		String mobile_num = order_info.getMobile_num();
		// Empty numbers are shown as they are. Only non-empty ones are formatted.
		if (! "".equals(phone_num)) {
			phone_num = StrUtil.getPhoneNumber(phone_num);
		}
		if (! "".equals(mobile_num)) {
			mobile_num = StrUtil.getPhoneNumber(mobile_num);
		}
		txt_phone_num.setText(phone_num);
		txt_mobile_num.setText(mobile_num);
		txt_order_memo.setText(order_info.getOrder_memo());

		// 처리상태
		int find_num = 0;
		String[] arr_item = order_status_combo.getItems();
		if (arr_item != null) {
			for (int zz = 0; zz < arr_item.length; zz++) {
				if (arr_item[zz].equals(order_info.getOrder_status())) {
					find_num = zz;
					break;
				}
			}
		}
		order_status_combo.select(find_num);

		// 배송상태
		find_num = 0;
		arr_item = delivery_status_combo.getItems();
		if (arr_item != null) {
			for (int zz = 0; zz < arr_item.length; zz++) {
				if (arr_item[zz].equals(order_info.getDelivery_status())) {
					find_num = zz;
					break;
				}
			}
		}
		delivery_status_combo.select(find_num);

		// 배송정보
		txt_delivery_office.setText(order_info.getDelivery_office());
		txt_delivery_no.setText(order_info.getDelivery_no());
		txt_delivery_name.setText(order_info.getDelivery_name());
		txt_delivery_memo.setText(order_info.getDelivery_memo());

		// 오더 주소
		txt_post_code.setText(order_info.getPost_code());
		txt_post_addr.setText(order_info.getPost_addr());
		txt_post_desc.setText(order_info.getPost_desc());

		// Payment widgets are updated unless the logged-in member is "상담원" and the pay_disable
		// auth is "Y".
		boolean show_blan = true;
		// 상담원이고, 결제수정 사용 불가이면
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			// 결제수정 사용 불가 여부 조회
			if ("Y".equals(getMemberOrderAuth("pay_disable"))) {
				show_blan = false;
			}
		}
		if (show_blan) {
			// 결제방법
			pay_combo.setText(order_info.getPay_method());
			
			// 카드 / 입금은행
			if ("카드".equals(order_info.getPay_method())) {
				label_pay_bank.setText("카드사명");
				label_pay_name.setText("카드번호");
			} else {
				label_pay_bank.setText("입금은행");
				label_pay_name.setText("입금자명");
			}

			// 결제정보
			txt_pay_name.setText(order_info.getPay_name());
			txt_pay_bank.setText(order_info.getPay_bank());
			txt_pay_date.setText(order_info.getPay_date());
			txt_payback_date.setText(order_info.getPayback_date());
		}

		// 배송시작하거나 배송완료된 건에 대해서는 수정 불가능하도록 한다.
		if ("배송중".equals(order_info.getDelivery_status()) || "배송완료".equals(order_info.getDelivery_status())) {
			btn_post_delivery.setEnabled(false);
			btn_addr_change_delivery.setEnabled(false);
		} else {
			btn_post_delivery.setEnabled(true);
			btn_addr_change_delivery.setEnabled(true);
		}

		// Viewers are set last, after the lists may have been refilled above.
		goods_viewer.setInput(order_info.getSale_list().toArray());
		order_history_viewer.setInput(order_info.getHistory_list().toArray());
	}

	/**
	 * 결제방법 바뀐 경우
	 * 카드/무통장의 상태를 보고 setting
	 */
	private void payMethodButtonPressed() {

		String item = pay_combo.getText();
		if ("카드".equals(item)) {
			label_pay_bank.setText("카드사명");
			label_pay_name.setText("카드번호");
		} else {
			label_pay_bank.setText("입금은행");
			label_pay_name.setText("입금자명");
		}
	}

	/**
	 * 페이지 테이블 생성
	 * 
	 * @param main_comp
	 */
	private void createPageTable(Composite main_comp) {
		// 한줄에 4 column
		main_comp.setLayout(new GridLayout(4, false));

		page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = { "20", "50", "100", "300"};
		page_combo.setItems(arr_page);
		// Index 2 selects "100".
		page_combo.select(2);

		// 페이지 콤보에 변경 이벤트 리스너
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 레코드 갯수가 바뀌면 페이지, 레코드갯수 저장
				int tmp_num = 0;
				try { tmp_num = Integer.parseInt(page_combo.getText()); } catch (Exception e1) { }
				// Values below 5 or unparseable text leave per_page unchanged. All four offered
				// sizes pass this check.
				if (tmp_num >= 5) { per_page = tmp_num; }
				// 페이지 바꾸면 1쪽부터
				cur_page = 1;
				getOrderListFromThread();
			}
		});

		// 페이지 번호 label
		count_label = new CLabel(main_comp, SWT.NONE);
		count_label.setText("");
		count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(count_label);

		prev_btn = new Button(main_comp, SWT.PUSH);
		prev_btn.setText("이전");
		// Both paging buttons start disabled.
		prev_btn.setEnabled(false);
		next_btn = new Button(main_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);

		// 이전, 다음 버튼의 리스너
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cur_page--;
				// Page numbers never go below 1.
				if (cur_page < 1) {
					cur_page = 1;
				}
				getOrderListFromThread();
			}
		});
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// No upper bound is applied here.
				cur_page++;
				getOrderListFromThread();
			}
		});
	}

}
