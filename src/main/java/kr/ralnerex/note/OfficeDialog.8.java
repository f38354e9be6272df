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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	private IOfficeParent opener;
	
	// =====================================================================
	// 후속처리 리스트
	// =====================================================================
	private CLabel order_count_label;  // 후속처리 상단 카운트
	private Button order_prev_btn, order_next_btn;      // 후속처리 리스트 이전/다음 버튼
	private TableViewer order_viewer;
	
	// =====================================================================
	// 메모 상세정보
	// =====================================================================
	private OfficeInfo office_info;
	
	private Shell office_shell;
	private TableViewer sale_viewer;
	
	// =====================================================================
	// 영업리스트
	// =====================================================================
	private void getSaleList(OrderInfo order_info) {
		String param = "order_no=" + order_info.getOrder_no();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/sale_list_idx.jsp";
		// 결과값을 받을 변수 전달
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;

		try {
			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect(); // 요청

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			// Body 추가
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
			while (w_blan) {
				buf = new byte[len];

				// 인터넷에서 읽어온 데이터를
				cur_num = bis.read(buf);

				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);
			} // end while

			// 결과 조회
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		System.out.println("rtn_data:" + rtn_data);

		parseSaleList(rtn_data, order_info);
	} // end getSaleList()
	
	private void parseSaleList(String xml_data, OrderInfo order_info) {

		SaleInfo one_info = null;
		long zz = 0;
		// 데이터를 XML 형태로 파싱

		// START
		if (xml_data.indexOf("sale_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<sale_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;

				one_info = new SaleInfo();

				// 영업 인덱스
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setSale_idx(tmp_long);
				
				// 제품 인덱스
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setGoods_idx(tmp_long);
				
				// 주문번호
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setOrder_no(tmp_long);
				
				// 제품명
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				
				// 옵션1
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				one_info.setGoods_opt1(tmp_str);
				// 옵션2
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				one_info.setGoods_opt2(tmp_str);

				// 판매수량
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e) {
				}
				one_info.setSale_count(tmp_num);
				
				// 제품가격
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e) {
				}
				one_info.setGoods_price(tmp_num);
				
				// 등록날짜
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				// 카테고리1
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_01");
				one_info.setCate_01(tmp_str);
				// 카테고리2
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_cate_02");
				one_info.setCate_02(tmp_str);
				
				// 업체명
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				one_info.setCorp_name(tmp_str);

				order_info.getSale_list().add(one_info);
			} // end while
		}

		// ... 파싱 끝!

		try {
	        sale_viewer.setInput(order_info.getSale_list().toArray());
		} catch (Exception e) {
			System.out.println("sale_viewer:" + e);
		}

	} // end parseSaleList()
	
	// =====================================================================
	// 후속처리 리스트 (주문 리스트)
	// =====================================================================
	private ArrayList<OrderInfo> order_list = new ArrayList<OrderInfo>();
	private int order_total_count = 0;
	private int order_per_page, order_cur_page;
	// 주문 리스트를 데이터 서버에서 읽어 옴
	private void getOrderList() {
		System.out.println("getOrderList");
		
		if (office_info == null || office_info.getGuest_idx() <= 0) {
			return;
		}
		
		String param = "&guest_idx=" + office_info.getGuest_idx();
		param = param + "&cur_page=" + order_cur_page;
		param = param + "&per_page=" + order_per_page;
		param = param + "&total_count=" + order_total_count;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_idx.jsp";
		// 결과값을 받을 변수 전달
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;

		try {
			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect(); // 요청

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			// Body 추가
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
			while (w_blan) {
				buf = new byte[len];

				// 인터넷에서 읽어온 데이터를
				cur_num = bis.read(buf);

				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);
			} // end while

			// 결과 조회
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		parseOrderList(rtn_data);
	} // end getOrderList()
	
	// 데이터 서버에서 가져온 XML 형식 데이터를 파싱한다.
	private void parseOrderList(String xml_data) {

		try {
			order_list.clear();
			
			OrderInfo one_info = null;
			order_total_count = 0;
			long zz = 0;
			// 데이터를 XML 형태로 파싱
	
			// START
			if (xml_data.indexOf("total_count") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
	
				// 전체 리스트 카운트
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
				try {
					order_total_count = Integer.parseInt(tmp_str);
				} catch (Exception e) {}
				
				w_blan = true;
				while (w_blan) {
					cur_num = xml_data.indexOf("<order_info>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}
					begin_num = cur_num + 8;
	
					one_info = new OrderInfo();
	
					// 인덱스
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception e) {}
					one_info.setOrder_idx(tmp_long);
					
					// 게스트 인덱스
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception e) {}
					one_info.setGuest_idx(tmp_long);
					
					// 주문번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception e) {}
					one_info.setOrder_no(tmp_long);
					
					// 구매자 이름(ID)
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);
					// 구매 제품명
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
					one_info.setGoods_name(tmp_str);
					// 결제액
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
					tmp_num = 0;
					try {
						tmp_num = Integer.parseInt(tmp_str);
					} catch (Exception e) {}
					one_info.setTotal_price(tmp_num);
					
					// 배송(택배) 우편번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
					one_info.setPost_code(tmp_str);
					
					// 배송(택배) 주소
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
					one_info.setPost_addr(tmp_str);
					
					// 배송(택배) 상세주소
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
					one_info.setPost_desc(tmp_str);
					
					// 택배를 받을 사람 이름
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
					one_info.setDelivery_name(tmp_str);
					
					// 배송 메모
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
					one_info.setDelivery_memo(tmp_str);
					
					// 택배 회사명
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
					one_info.setDelivery_office(tmp_str);
					
					// 배송 번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
					one_info.setDelivery_no(tmp_str);
					
					// 택배 상태
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
					one_info.setDelivery_status(tmp_str);
					
					// 결제 방법
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
					one_info.setPay_method(tmp_str);
					
					// ** 결제 이름
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
					one_info.setPay_name(tmp_str);

					// ** 결재 은행
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
					one_info.setPay_bank(tmp_str);
					
					// 구매 현재상태(결재 완료, 배송 대기, 배송, 환불 ...)
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
					one_info.setOrder_status(tmp_str);
					
					// ** 구매 메모
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
					one_info.setOrder_memo(tmp_str);
					
					// 상품 구매를 한 날짜
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
					one_info.setReg_date(tmp_str);
					
					// ** 구매 취소 요청일
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
					one_info.setBack_date(tmp_str);

					// ** 구매 결제일
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
					one_info.setPay_date(tmp_str);
					
					// ** 환불일
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
					one_info.setPayback_date(tmp_str);
					
					// 구매 취소 번호
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
					one_info.setBack_no(tmp_str);
					
					// 구매 취소 확인일시
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
					one_info.setBack_end_date(tmp_str);
					
					// ** 구매 배송확인
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
					one_info.setDelivery_date(tmp_str);

					// ** 구매 일부 결제
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
					one_info.setPart_pay_date(tmp_str);
					
					// ** 구매 교환
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
					one_info.setExchange_date(tmp_str);

					order_list.add(one_info);
				} // end while
			} // end if
			
			// ... 파싱 끝!
		} catch (Exception e1) {
			System.out.println("parseOrderList 00:" + e1);
		}
		
		try {
	        Display tmp_display = office_shell.getDisplay();
	        if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							 if (!order_list.isEmpty()) {
							 	Object[] arr_data = order_list.toArray();
							 	order_viewer.setInput(arr_data);
							 } else {
								order_viewer.setInput(null);
							 }
							 
							 TableColumn one_column = null;
							 one_column = order_viewer.getTable().getColumn(0);
							 one_column.setWidth(one_column.getWidth() - 1);
							 
							 // 주문 리스트 이전/다음 페이지 버튼 활성화/비활성화 체크
							 if (order_cur_page > 1) {
								 order_prev_btn.setEnabled(true);
							 } else {
								 order_prev_btn.setEnabled(false);
							 }
							 int total_page = 0;
							 if (order_per_page > 0) {
								 total_page = order_total_count / order_per_page;
								 if ((order_total_count % order_per_page) > 0) {
									 total_page++;
								 }
								 
								 if (order_cur_page < total_page) {
									 order_next_btn.setEnabled(true);
								 } else {
									 order_next_btn.setEnabled(false);
								 }
								// 후속처리 카운트 label
								 order_count_label.setText("  검색: " + StrUtil.getWonDot(order_total_count) + " 건");
							 }
							
						} catch (Exception e) {
						}
					}
				});
	        }
		} catch (Exception e1) {
			System.out.println("parseOrderList 01:" + e1);
		}
	} // end parseOrderList()
	
	private void createResvListPanel(Composite main_comp) {
		// 1. 상위 데이터 부터 설정한다
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;

		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);

		SashForm resv_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		resv_sash.setLayout(top_layout);
		resv_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 배경색상 설정
		resv_sash.setBackground(resv_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite resv_left_comp = new Composite(resv_sash, SWT.NONE);
		createResvListLeft(resv_left_comp);
		
		Composite resv_right_comp = new Composite(resv_sash, SWT.NONE);
		createResvListRight(resv_right_comp);
		
		// 좌우 영역 비율 (저장된 값이 있으면 사용)
		int[] sash_rate = {55, 45};
		if (opener.getNoteMain().office_down_rate != null) {
			if (opener.getNoteMain().office_down_rate[0] > 0 && opener.getNoteMain().office_down_rate[1] > 0) {
				sash_rate = opener.getNoteMain().office_down_rate;
			}
		}
		resv_sash.setWeights(sash_rate);
	} // end createResvListPanel()

  } // end class
