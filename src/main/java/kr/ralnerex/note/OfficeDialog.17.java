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
import java.util.Iterator;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime,
		IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	private IOfficeParent opener = null;

	private CategoryInfo guest_cate = null;

	private OfficeInfo office_info = null;

	private String member_name;

	private CCombo combo_cate01 = null;

	private CCombo combo_cate02 = null;

	private Text txt_home_post_code = null;

	private Text txt_home_post_addr = null;

	private Text txt_home_post_desc = null;

	private Text txt_alarm = null;

	private Button btn_alarm = null;

	private Text txt_resv_man = null;

	private Text txt_resv_day = null;

	private Button btn_resv_call = null;

	private Button btn_resv_common = null;

	private Button btn_resv_sms = null;

	private CCombo phone_resv_combo = null;

	private CCombo hour_combo = null;

	private CCombo alarm_combo = null;

	private CTabFolder list_tab = null;

	private CCombo combo_send_number = null;

	private void alarmButtonPressed() {
		if (office_info == null) {
			alertMessage("고객정보 저장후 이요하세요.");
			return;
		}

		String err_msg = null;
		String param = "guest_idx=" + office_info.getGuest_idx();
		String meet_memo = txt_alarm.getText().trim();
		if("".equals(meet_memo) && !btn_resv_call.getSelection()) {
			err_msg = "내용을 입력해 주세요.";
			alertMessage(err_msg);
			return;
		}
		
		Calendar req_cal = CalUtil.getCalendarFromString(txt_resv_day.getText().trim() + " " + hour_combo.getText() + ":00");
		if(req_cal == null) {
			err_msg = "예약일자 오류입니다.";
			alertMessage(err_msg);
			return;
		}
		
		String meet_gubun = "";
		String recv_number = phone_resv_combo.getText().trim();
		
		long sms_idx = 0;
		if(btn_resv_sms.getSelection()) { // sms 보내는 경우
			meet_gubun = btn_resv_sms.getText();
			
			if("".equals(recv_number)) {
				err_msg = "수신전화번호를 입력해주세요.";
				alertMessage(err_msg);
				return;
			}
			
			String reservd_fd = "R"; // R:예약
			String reservd_dttm = CalUtil.getStringFromCalendar(req_cal, "yyyyMMddHHmmss"); // 예약시간
			String send_number = combo_send_number.getText();   // 발신자 전화번호
			
			String sms_id = opener.getNoteMain().getMemberInfo().getSms_id(); // (필수) 사용자 ID
			String office_id = opener.getNoteMain().getMemberInfo().getOffice_id(); // (필수) 회사ID
			
			if("".equals(sms_id) || "".equals(office_id)) {
				err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				
				return;
			}
			
			// 요청 param
			String login_data = "reservd_dttm="+reservd_dttm+"\n";
			login_data += "sms_id="+sms_id+"\n";
			login_data += "office_id="+office_id+"\n";
			login_data += "member_name="+member_name+"\n";
			// XOR 암호화 로직 사용
			
			String login_data_enc = "";
			
			try {
				String key_str = "XOR_KEY_PLACEHOLDER";
				byte[] arr_login = login_data.toString().getBytes();	
	     		StrUtil.XOR(key_str, arr_login);
	     		login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
     		} catch (Exception e) {}
			
			String used_cd = "00";
			String msg_title = "";
			int msg_len = countSms(meet_memo);
			
			if(msg_len > 80) {
				used_cd = "10";
				if(meet_memo.length() > 20) {
					msg_title = meet_memo.substring(0, 20);
				}
			}
			System.out.println("msg_len:" + msg_len);
			
			String sms_param = "reservd_fd="+reservd_fd;
			sms_param += "&used_cd="+used_cd;
			sms_param += "&reservd_dttm="+reservd_dttm;
			sms_param += "&send_number="+send_number;
			sms_param += "&recv_number="+StrUtil.trimNumberFromString(recv_number);
			
			try {
				sms_param += "&send_msg="+URLEncoder.encode(meet_memo, "UTF-8");
				sms_param += "&msg_title="+URLEncoder.encode(msg_title, "UTF-8");
				sms_param += "&login_data="+URLEncoder.encode(login_data_enc, "UTF-8");
			}catch(Exception e) {}
			
			sms_idx = alarmSms(sms_param);
			
			if(sms_idx <= 0) {
				err_msg = "SMS 예약실패.";
				alertMessage(err_msg);
				
				return;
			}
		}

		try {
			
			param += "&meet_memo=" + URLEncoder.encode(meet_memo, "UTF-8");
			param += "&phone_num=" + StrUtil.trimNumberFromString(recv_number);
			param += "&member_name=" + URLEncoder.encode(member_name, "UTF-8");
			param += "&sms_idx=" + sms_idx;
			
			String resv_man = txt_resv_man.getText().trim();
			if(btn_resv_common.getSelection()) {
				if("".equals(resv_man)) {
					err_msg = "예약자명을 입력해주세요.";
					alertMessage(err_msg);
					
					return;
				}
				meet_gubun = btn_resv_common.getText();
			}else if(btn_resv_call.getSelection()) {
				if("".equals(resv_man)) {
					err_msg = "예약자명을 입력해주세요.";
					alertMessage(err_msg);
					
					return;
				}
				meet_gubun = btn_resv_call.getText();
			}
			
			param += "&guest_name=" + URLEncoder.encode(resv_man, "UTF-8");
			param += "&meet_gubun=" + URLEncoder.encode(meet_gubun, "UTF-8");
			param += "&meet_date=" + URLEncoder.encode(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd HH:mm:ss"), "UTF-8");
			
			int meet_min = 0;
			if(btn_alarm.getSelection()) {
				int tmp_num = alarm_combo.getSelectionIndex();
				switch(tmp_num) {
					case 0: meet_min = 10;break;
					case 1: meet_min = 30;break;
					case 2: meet_min = 60;break;
					case 3: meet_min = 120;break;
					case 4: meet_min = 180;break;
					case 5: meet_min = 240;break;
					case 6: meet_min = 300;break;
					case 7: meet_min = 360;break;
					case 8: meet_min = 1440;break;
				}
			}
			
			param += "&meet_min=" + meet_min;
		} catch (Exception ex) { }

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_insert.jsp";
		System.out.println("param:" + param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		int read_num = 0;
		byte[] buf = null;

		int cur_num = 0;
		boolean w_blan = true;
		byte[] base_body = null;
		if(param.indexOf("&meet_gubun") > 0) {
			System.out.println("req_path:" + req_path);
			try {
				URL url = new URL(req_path);// 연결할 URL
				conn = (HttpURLConnection) url.openConnection(); // 연결
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true); // 서버로 보내기위해서
				conn.setDoInput(true);
				conn.connect();
	
				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
	
				//메세지실행
				int rtn_cd = conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
	
				baos = new ByteArrayOutputStream();
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0)
						break;
					baos.write(buf, 0, cur_num);
				}
	
				base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
	
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e) {
				}
			}
		}

		try {
			// 성공:OK
			if (rtn_data != null && rtn_data.indexOf("OK") > 0) {
				clearRightResv(); // 내용 지우기.
				System.out.println("00");
				list_tab.setSelection(2);

				System.out.println("01");
				getAlarmListFromThread();

				System.out.println("02");
				alertDialog("저장하였습니다.");
			} else {
				alertMessage("저장실패");
			}
		} catch (Exception ex) {
		}
	}
	// 예약 메세지 보내기
	private long alarmSms(String param) {
		long sms_idx = 0;

		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_send_alarm.jsp";

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		int read_num = 0;
		byte[] buf = null;

		int cur_num = 0;
		boolean w_blan = true;
		byte[] base_body = null;
		if(param.indexOf("&login_data") > 0) {
			System.out.println("req_path:" + req_path);
			try {
				URL url = new URL(req_path);// 연결할 URL
				conn = (HttpURLConnection) url.openConnection(); // 연결
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true); // 서버로 보내기위해서
				conn.setDoInput(true);
				conn.connect();
	
				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
	
				//메세지실행
				int rtn_cd = conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
	
				baos = new ByteArrayOutputStream();
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0)
						break;
					baos.write(buf, 0, cur_num);
				}
	
				base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
	
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e) {
				}
			}
		}
		
		if(rtn_data != null) {
			String tmp_str = StrUtil.getXmlData(rtn_data, "sms_idx");
			try {
				sms_idx = Long.parseLong(tmp_str);
			}catch(Exception e) {
				
			}
		}

		return sms_idx;
	}

	// 예약콤보선택.
	private void alarmButtonPressed(String req_name) {
		if ("일반예약".equals(req_name)) {
			btn_alarm.setEnabled(true);
		} else if ("통화예약".equals(req_name)) {
			btn_alarm.setEnabled(true);
		} else if ("문자예약".equals(req_name)) {
			btn_alarm.setSelection(false);
			btn_alarm.setEnabled(false);
		}
	}

	private void changeCategoryCombo() {
		String[] arr_combo02 = null;
		try {
			 if (guest_cate == null || guest_cate.getChild().isEmpty()) {
				arr_combo02 = new String[] { "--" };
			} else {
				ArrayList<CategoryInfo> cate_list = guest_cate.getChild();

				// 대분류
				int sel_num01 = combo_cate01.getSelectionIndex();
				String cate_name = combo_cate01.getText();
				Iterator<CategoryInfo> cate_it = cate_list.iterator();
				CategoryInfo one_info = null;
				boolean find_blan = false;
				while (cate_it.hasNext()) {
					one_info = cate_it.next();
					if (one_info.getCate_name().equals(cate_name)
							&& one_info.getCate_depth() == 1) {
						find_blan = true;
						break;
					}
				}

				if (one_info != null && find_blan) {
					CategoryInfo cate_info = one_info;
					// 중분류
					System.out.println("cate_info:" + cate_info.getCate_name());
					if (cate_info == null || cate_info.getChild().isEmpty()) {
						arr_combo02 = new String[] { "--" };
					} else {
						arr_combo02 = new String[cate_info.getChild().size()];
						for (int zz = 0; zz < arr_combo02.length; zz++) {
							arr_combo02[zz] = cate_info.getChild().get(zz)
									.getCate_name();
						}
					}
				} else if(office_info != null && office_info.getCamp_idx() > 0) {
					if(cate_name.equals(office_info.getCate_01())) {
						if(!"".equals(office_info.getCate_02())) {
							arr_combo02 = new String[] { office_info.getCate_02() };
						}else {
							arr_combo02 = new String[] { "--" };
						}
					}
				}else {
					arr_combo02 = new String[] { "--" };
				}
			}
			combo_cate02.setItems(arr_combo02);
			combo_cate02.select(0);
		} catch (Exception ex) {
		}
	}

	private void createHomeAddrPanel(Composite main_comp) {

		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_post_btn = new GridData(GridData.FILL_HORIZONTAL);

		Composite one_panel = null;
		GridLayout one_layout = null;

		// 우편번호
		one_panel = new Composite(main_comp, SWT.BOTTOM);
		one_layout = new GridLayout(4, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_post_btn);
		TableUtil.colorWhiteGray(one_panel);

		CLabel dummy_label = null;
		GridData gd = null;
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("우편번호");
		gd = new GridData();
		gd.widthHint = 60;
		gd.verticalAlignment = SWT.BOTTOM;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_home_post_code = new Text(one_panel, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = SWT.BOTTOM;
		txt_home_post_code.setLayoutData(gd);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		Button btn_post = new Button(one_panel, SWT.PUSH);
		btn_post.setText("우편번호찾기");
		btn_post.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				postButtonPressed("home");
			}
		});

		// 기본주소
		one_panel = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("  주 소  ");
		gd = new GridData();
		gd.widthHint = 60;
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		txt_home_post_addr = new Text(one_panel, SWT.BORDER);
		txt_home_post_addr.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		// 상세주소
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("상세주소");
		TableUtil.colorWhiteGray(dummy_label);

		txt_home_post_desc = new Text(one_panel, SWT.BORDER);
		txt_home_post_desc.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
	}

	// 우편번호검색버튼.
	private void postButtonPressed(String from) {
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 720;
		int height = 570;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2,
				(rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		PostDialog post_dialog = new PostDialog(this, from);
		post_dialog.createPartControl(dialog);

		dialog.open();
	}
}
