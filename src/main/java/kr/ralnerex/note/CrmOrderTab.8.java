package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CrmOrderTab 
						implements 
						IOpenerRefresh,
						IDateTime,
						IOpenerPost
{
	private CrmDialog opener;
	private Shell office_shell;
	private TableViewer all_viewer;
	private Text txt_order_memo;
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Text txt_back_no;
	private Text txt_delivery_name;
	private Text txt_delivery_memo;
	private Text txt_post_code;
	private Text txt_post_addr;
	private Text txt_post_desc;
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_pay_date;
	private Text txt_payback_date;
	private Button btn_delivery_in;
	private CCombo order_status_combo;
	private CCombo delivery_status_combo;
	private CCombo pay_combo;

	
	/*
	 * 주문업데이트(서버전송)
	 */
	private void orderUpdateButtonPressed(String req_mode) {
		OrderInfo one_info = null;

		ISelection selection = all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if(obj != null && obj instanceof OrderOffice) {
				OrderOffice order_office = (OrderOffice) obj;
				if(order_office.getOrder_info() != null) {
					one_info = order_office.getOrder_info();
				}
			}
		}
		if( one_info == null) {
			alertMessage("주문정보를 확인해주세요.");
			return;
		}
		
		String param = "order_no="+ one_info.getOrder_no();
		param = param + "&guest_idx=" + one_info.getGuest_idx();

		param = param + "&req_mode=" + req_mode;
		try {
			param = param + "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			if("post".equals(req_mode)) {
				param = param + "&delivery_name=" + URLEncoder.encode(txt_delivery_name.getText().trim(), "UTF-8");
				param = param + "&post_code=" + URLEncoder.encode(txt_post_code.getText().trim(), "UTF-8");
				param = param + "&post_addr=" + URLEncoder.encode(txt_post_addr.getText().trim(), "UTF-8");
				param = param + "&post_desc=" + URLEncoder.encode(txt_post_desc.getText().trim(), "UTF-8");
				param = param + "&delivery_memo=" + URLEncoder.encode(txt_delivery_memo.getText().trim(), "UTF-8");
			} else if("memo".equals(req_mode)) {
				param = param + "&order_memo=" + URLEncoder.encode(txt_order_memo.getText().trim(), "UTF-8");
			} else if("delivery".equals(req_mode)) {
				param = param + "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8");
				param = param + "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8");
				param = param + "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8");
				param = param + "&back_no=" + URLEncoder.encode(txt_back_no.getText().trim(), "UTF-8");
				param = param + "&order_status=" + URLEncoder.encode(one_info.getOrder_status(), "UTF-8");
			} else if("delivery_status".equals(req_mode)) {
				param = param + "&delivery_status=" + URLEncoder.encode(delivery_status_combo.getText(), "UTF-8");
			} else if("order_status".equals(req_mode)) {
				param = param + "&order_status=" + URLEncoder.encode(order_status_combo.getText(), "UTF-8");
			} else if("pay".equals(req_mode)) {
				param = param + "&pay_method=" + URLEncoder.encode(pay_combo.getText().trim(), "UTF-8");
				param = param + "&pay_name=" + URLEncoder.encode(txt_pay_name.getText().trim(), "UTF-8");
				param = param + "&pay_bank=" + URLEncoder.encode(txt_pay_bank.getText().trim(), "UTF-8");
				param = param + "&pay_date=" + URLEncoder.encode(txt_pay_date.getText().trim(), "UTF-8");
				param = param + "&payback_date=" + URLEncoder.encode(txt_payback_date.getText().trim(), "UTF-8");
				
				String tmp_day = txt_pay_date.getText().trim();
				if(!"".equals(tmp_day)) {
					if(!CalUtil.isValidDate(tmp_day, "yyyy-MM-dd")) {
						alertMessage("입금일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}
				tmp_day = txt_payback_date.getText().trim();
				if(!"".equals(tmp_day)) {
					if(!CalUtil.isValidDate(tmp_day, "yyyy-MM-dd")) {
						alertMessage("환불일은 yyyy-MM-dd 형식으로 입력하셔야 합니다.");
						return;
					}
				}
			}
		} catch (Exception e1) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8 * 1024; // 8kb 씩 읽음
		byte[] buf = null;
		
		try { 
			URL url = new URL(req_path); // 도메인 위치를 설정한다.  
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST"); // POST방식으로 데이터를 전송한다.
			conn.setUseCaches(false); // 캐시를 사용하지 않는다.
			conn.setDoOutput(true); // 서버로 데이터를 보내겠다.
			conn.setDoInput(true); // 서버로 부터 받은 응답 본문이 있다면 수신하겠다.
			
			conn.connect(); // 연결시작.
			// String 데이터 전송
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			conn.getResponseCode(); // HTTP ResponseCode 확인
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan == true) {
				buf = new byte[len]; // 새로 생성해주지 않으면 마지막에 남은 byte까지 출력됨
				cur_num = bis.read(buf);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8"); // byte[] 을 String 변환시 문자 인코딩 지정
			
		} catch(Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if(bis != null) bis.close();} catch(Exception e1) {}
			try { if(baos != null) baos.close();} catch(Exception e1) {}
			try { if(bw != null) bw.close();} catch(Exception e1) {}
		}

		//-- 서버 저장이 성공하면 화면의 주문정보를 갱신함.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			if("post".equals(req_mode)) {
				one_info.setDelivery_name(txt_delivery_name.getText().trim());
				one_info.setPost_code(txt_post_code.getText().trim());
				one_info.setPost_addr(txt_post_addr.getText().trim());
				one_info.setPost_desc(txt_post_desc.getText().trim());
				one_info.setDelivery_memo(txt_delivery_memo.getText().trim());
			} else if("memo".equals(req_mode)) {
				one_info.setOrder_memo(txt_order_memo.getText().trim());
			} else if("delivery".equals(req_mode)) {
				one_info.setDelivery_office(txt_delivery_office.getText().trim());
				one_info.setDelivery_no(txt_delivery_no.getText().trim());
				one_info.setBack_no(txt_back_no.getText().trim());
				if("배송준비중".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no())) {
					one_info.setDelivery_status("배송중");

					int find_num = 0;
					String[] arr_item = delivery_status_combo.getItems();
					if(arr_item != null) {
						for(int zz=0;zz<arr_item.length;zz++) {
							if(arr_item[zz].equals(one_info.getDelivery_status())) {
								find_num = zz;
								break;
							}
						}
					}
					delivery_status_combo.select(find_num);
				}
				if(!"".equals(one_info.getBack_no()) && "배송완료".equals(one_info.getDelivery_status()) && !"".equals(one_info.getDelivery_no()) && "반품요청".equals(one_info.getOrder_status())) {
					one_info.setOrder_status("반품완료");
					order_status_combo.setText(one_info.getOrder_status());
				}
			} else if("delivery_status".equals(req_mode)) {
				one_info.setDelivery_status(delivery_status_combo.getText());
			} else if("order_status".equals(req_mode)) {
				one_info.setOrder_status(order_status_combo.getText());
				if("반품요청".equals(one_info.getOrder_status())) {
					one_info.setBack_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
				} else if("입금완료".equals(one_info.getOrder_status())) {
					one_info.setPay_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

					txt_pay_date.setText(one_info.getPay_date());
				} else if("환불완료".equals(one_info.getOrder_status())) {
					one_info.setPayback_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

					txt_payback_date.setText(one_info.getPayback_date());
				}
			} else if("pay".equals(req_mode)) {
				one_info.setPay_method(pay_combo.getText().trim());
				one_info.setPay_name(txt_pay_name.getText().trim());
				one_info.setPay_bank(txt_pay_bank.getText().trim());
				one_info.setPay_date(txt_pay_date.getText().trim());
				one_info.setPayback_date(txt_payback_date.getText().trim());
			}
			all_viewer.refresh(true);

			alertDialog("저장하였습니다.");
		} else {
			try {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "수정실패.";
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			} catch(Exception e1) {
			}
		}
	}
	
	/*
	 * 알림창 띄우기
	 */
	public void alertDialog(String err_msg) {
		try {
			if(err_msg != null && office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								Shell alert_shell = new Shell(null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch(Exception e) {
							}
						}
					});
				}
			}
		} catch(Exception e1) {
		}
	}
	
	/*
	 * 알림 메시지창 띄우기
	 */
	public void alertMessage(String err_msg) {
		try {
			if(err_msg != null && office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch(Exception e1) {
			System.out.println("alertMessage e1:"+e1);
		}
	}
	
	/*************************************** 우편주소삽입 **************************************/
	/*
	 * 우편번호입력 팝업 
	 */
	private void postButtonPressed(String from) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 720;
		int height = 570;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);
		
		PostDialog a_form = new PostDialog(this, from);
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/*
	 * 우편주소 저장하기
	 */
	@Override
	public void savePost(String post_code, String post_addr, String from) {
		if("order".equals(from)) {
			txt_post_code.setText(post_code);
			txt_post_addr.setText(post_addr);
			txt_post_desc.setText("");
		}
	}
	
	/*
	 * 상담원권한 보기
	 *  order_status, delivery_status, delivery_info, pay_info, pay_disable
	 */
	private String getMemberOrderAuth(String req_auth) {
		String rtn_data = "";
		CodeInfo member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		
		String member_auth = "";
		if(member_order_auth != null) {
			member_auth = member_order_auth.getCode_value();
		}
		if(member_auth != null && !"".equals(member_auth)) {
			String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
			if("order_status".equals(req_auth)) {
				rtn_data = arr_data[0];
			} else if("delivery_status".equals(req_auth)) {
				rtn_data = arr_data[1];
			} else if("delivery_info".equals(req_auth)) {
				rtn_data = arr_data[2];
			} else if("pay_info".equals(req_auth)) {
				rtn_data = arr_data[3];
			} else if("pay_disable".equals(req_auth)) {
				rtn_data = arr_data[4];
			}
		}

		return rtn_data;
	}

	/**
	 * 송장엑셀업로드로 송장번호/택배사/현재진행과정을 업데이트한다.
	 */
	public void uploadXlsDelivery() {
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[1] == 'N') {
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		FileDialog fd = new FileDialog(btn_delivery_in.getShell(), SWT.OPEN);
		fd.setText("송장등록 파일선택");

		String[] filterExt = { "*.xlsx", "*.xls" };
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		System.out.println(selected);
		
		//-- 선택한 엑셀파일이 있으면
		if(selected != null) {
			selected = StrUtil.replaceStr(selected, "\\", "/");
			
			String err_msg = "";
			if(selected.toLowerCase().endsWith(".xls")) { //-- file명이 엑셀파일인것만
				if("CJ".equals(delivery_office)) { //CJ택배 
					err_msg = loadXlsDataCJ(selected);
				} else { //-- 그 외는 우정사업본부택배로 한다.
					err_msg = loadXlsDataPost(selected);
				}
			} else if(selected.toLowerCase().endsWith(".xlsx")) { //-- file명이 엑셀파일인것만
				if("HANJIN".equals(delivery_office)) { //한진택배
					err_msg = loadXlsxData(selected);
				} else if("CJ".equals(delivery_office)) { //CJ택배
					err_msg = loadXlsxDataCJ(selected);
				} else { //-- 그 외도 CJ택배 형식으로 읽는다.
					err_msg = loadXlsxDataCJ(selected);
				}
			}
			
			if(err_msg != null) {
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "정보", err_msg);
			}
		}
	}
	/**
	 * 송장엑셀데이터를 저장하기위한 클래스
	 */
	class SongJangInfo {
		public String order_no = "";
		public String songjang_no = "";
		public String delivery_status = "";
		public String delivery_no = "";
		public String delivery_end = "";
	}
	
	/**
	 * 우체국택배 xlsx 업로드하기 (아직 지원하지 않음)
	 * @param file_name
	 */
	private String loadXlsxDataPost(String file_name) {
		String err_msg = null;
		err_msg = "준비중입니다.";
		return err_msg;
	}


}
