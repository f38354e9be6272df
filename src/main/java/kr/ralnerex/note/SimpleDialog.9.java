package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
import org.eclipse.swt.widgets.Text;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent,
		IOpenerRefresh, IOpenerGoods {

	private NoteMainTray mother;
	private Shell simple_shell;
	private TableViewer alarm_viewer;

	private Text txt_alarm_list_name;
	private Text txt_alarm_list_gubun;
	private Text txt_alarm_list_phone;
	private Text txt_alarm_list_memo;

	//전체 주문리스트 관련 --------
		private String order_begin_data;
		private String order_end_data;
		private String order_member_data;
		private String order_status_data;
		private String order_delivery_data;
		private TableViewer order_viewer;
		private ArrayList<OrderInfo> order_list = new ArrayList<OrderInfo>();
		private int order_total_count = 0;
		private int order_per_page;
		private int order_cur_page;
		private CLabel order_count_label;
		private Button order_prev_btn;
		private Button order_next_btn;
	
	//서버에서 주문리스트 데이터를 가져옴
	private void getOrderList() {
		System.out.println("getOrderList");

		//입력데이터 생성
		String param;
		param = "cur_page=" + order_cur_page;
		param += "&per_page=" + order_per_page;
		param += "&total_count=" + order_total_count;
		try {
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(),"UTF-8");
			param += "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(),"UTF-8");
			
			param += "&begin_day=" + URLEncoder.encode(order_begin_data,"UTF-8");
			param += "&end_day=" + URLEncoder.encode(order_end_data,"UTF-8");

			param += "&order_member="+ URLEncoder.encode(order_member_data,"UTF-8");
			param += "&order_delivery="+ URLEncoder.encode(order_delivery_data,"UTF-8");
			param += "&order_status="+ URLEncoder.encode(order_status_data,"UTF-8");
			
			param += "&member_auth=" + mother.getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:"+e1);
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_simple.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		URL url = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		boolean w_blan = false;
		int len = 8192;
		byte[] buf = null;

		try {
			url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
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

			w_blan = true;

			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0)
					break;
				baos.write(buf, 0, cur_num);
			}// end while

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
				if (baos != null)
					baos.close();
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

		try {
			parseOrderList(rtn_data);
		} catch (Exception e) {
		}

	}
	
	//입력된 데이타를 파싱하여 주문리스트에 표시함，화면갱신
	private void parseOrderList(String xml_data) {
		System.out.println("order_list:" + xml_data);

		order_list.clear();

		OrderInfo one_info = null;
		order_total_count = 0;

		String tmp_str;
		long tmp_long = 0;
		int tmp_num = 0;

		if (xml_data.indexOf("total_count") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				order_total_count = Integer.parseInt(tmp_str);
			} catch (Exception e) {
			}

			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<order_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				begin_num = (cur_num + "<order_info>".length());

				one_info = new OrderInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
					tmp_long = 0;
				}
				one_info.setOrder_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
					tmp_long = 0;
				}
				one_info.setGuest_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
					tmp_long = 0;
				}
				one_info.setOrder_no(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);


				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e) {
					tmp_num = 0;
				}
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
				
				order_list.add(one_info);

			}// end while

		}// end if

		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							if (!order_list.isEmpty()) {
								Object[] arr_data = order_list.toArray();
								order_viewer.setInput(arr_data);
							} else {
								order_viewer.setInput(null);
							}

							if (order_cur_page > 1) {
								order_prev_btn.setEnabled(true);
							} else {
								order_prev_btn.setEnabled(false);
							}

							int total_page = 0;

							if (order_per_page > 0) {
								total_page = order_total_count / order_per_page;
								if ((order_total_count % order_per_page) > 0)
									total_page++;

								if (order_cur_page < total_page) {
									order_next_btn.setEnabled(true);
								} else {
									order_next_btn.setEnabled(false);
								}

								order_count_label.setText("  검색: " + StrUtil.getWonDot(order_total_count) + " 건");
							}

						} catch (Exception e) {
						}
					}
				});
			}

		} catch (Exception e) {
		}
	}
	
	// job 패널 레이아웃 생성(위아래 분할, 70:30)
	private void createJobPanel(Composite main_comp) {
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
		main_comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableUtil.colorWhiteGray(main_comp);

		SashForm up_sash = new SashForm(main_comp, SWT.VERTICAL | SWT.SMOOTH);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite memo_left_comp = new Composite(up_sash, SWT.NULL);
		createJobListPanel(memo_left_comp);
		TableUtil.colorWhiteGray(memo_left_comp);

		Composite memo_right_comp = new Composite(up_sash, SWT.NULL);
		createJobListDown(memo_right_comp);
		TableUtil.colorWhiteGray(memo_right_comp);

		int[] sash_rate = new int[] { 70, 30 };
		up_sash.setWeights(sash_rate);
	}

	private void alarmSubTabClear() {
		try {
			txt_alarm_list_name.setText("");
			txt_alarm_list_gubun.setText("");
			txt_alarm_list_phone.setText("");
			txt_alarm_list_memo.setText("");

		} catch (Exception e) {
		}

	}

	private void refreshAlarmViewer() {
		try {
			if (simple_shell != null && !simple_shell.isDisposed()) {
				Display tmp_display = simple_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								alarm_viewer.refresh(true);

							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}

	
}
