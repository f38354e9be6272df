package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods , IFindOffice , IOpenerRefresh {
	private IOfficeParent opener;
	private OfficeInfo office_info;
	private String member_name;
	private Shell office_shell;
	private Button btn_resv_submit;
	private Text txt_alarm;
	private Button btn_alarm;
	private Button btn_day;
	private Text txt_resv_man;
	private Text txt_resv_day;

	private Button btn_resv_call;
	private Button btn_resv_common;
	private Button btn_resv_sms;
	private CCombo phone_resv_combo;
	private CCombo hour_combo;
	private CCombo alarm_combo;
	private CTabFolder list_tab;
	private Text txt_sms_contents;
	private Text txt_sms_recv;
	private CCombo combo_send_number;
	/**
	 * SMS보내기
	 * 문자 : 00
	 * 복합 : 10
	 */
	private void smsSendButtonPressed() {
		if (office_info == null || office_info.getGuest_idx() == 0) {
			String err_msg = "고객정보저장후 이용해주세요.";
			this.alertDialog(err_msg);
			return;
		}
		String send_msg = txt_sms_contents.getText().trim();
		String recv_number = txt_sms_recv.getText().trim();
		if ("".equals(recv_number)) {
			String err_msg = "수신번호를 입력해주세요";
			this.alertMessage(err_msg);
			return;
		}
		if ("".equals(send_msg)) {
			String err_msg = "SMS문자를 입력해주세요";
			this.alertMessage(err_msg);
			return;
		}

		String reservd_fd = "I";
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMddHHmmss");
		String send_number = this.combo_send_number.getText();
		String sms_id = this.opener.getNoteMain().getMemberInfo().getSms_id();
		String office_id = this.opener.getNoteMain().getMemberInfo().getOffice_id();
		if ("".equals(sms_id) || "".equals(office_id)) {
			String err_msg = "SMS 등록후 사용해 주세요.";
			this.alertMessage(err_msg);
			return;
		}

		//=============================================================================================================
		//====================인증규격
		String login_data = "";
		login_data = new StringBuilder("reservd_dttm=").append(reservd_dttm).append("\n").toString();
		login_data = new StringBuilder(login_data).append("sms_id=").append(sms_id).append("\n").toString();
		login_data = new StringBuilder(login_data).append("office_id=").append(office_id).append("\n").toString();
		login_data = new StringBuilder(login_data).append("member_name=").append(this.member_name).append("\n").toString();
		String login_data_enc = "";
		try {
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte[] arr_login = login_data.toString().getBytes();

			//===세션키인증
			StrUtil.XOR(key_str, arr_login);
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);

		} catch (Exception e2 ) {

		}
		//====================인증규격
		//=============================================================================================================

		String used_cd = "00";
		int msg_len = this.countSms();
		String msg_title = "";
		if (msg_len > 80) {
			used_cd = "10";
			if (send_msg.length() > 20 ) {
				msg_title = send_msg.substring(0,20);
			}
		}
		System.out.println(new StringBuilder("msg_len:").append(msg_len));

		StringBuilder param = new StringBuilder("reservd_fd=").append(reservd_fd);
		param.append("&used_cd=").append(used_cd);
		param.append("&reservd_dttm=").append(reservd_dttm);
		param.append("&send_number=").append(send_number);

		String[] arr_resv = StrUtil.tokenFilter(recv_number, ",");
		for ( int zz = 0; arr_resv != null && zz < arr_resv.length; zz++) {
			param.append("&recv_number=").append(StrUtil.trimNumberFromString(arr_resv[zz]));	//줄바꿈이나 쉼표는 제거한다.
		}

		try {
			param.append("&send_msg=").append(URLEncoder.encode(send_msg, "UTF-8"));
			param.append("&msg_title=").append(URLEncoder.encode(msg_title, "UTF-8"));
			param.append("&login_data=").append(URLEncoder.encode(login_data_enc, "UTF-8"));//login_data_enc 사용
		} catch (Exception e2) { }

		String req_path = new StringBuilder("http://").append(DEFINE.SMS_URL).append("/SMS/sms_send_check.jsp").toString();
		HttpURLConnection conn = null;

		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		String rtn_data = "";

		if (param.indexOf("&login_data") > 0) {
			int len = 8192;
			byte[] buf = null;

			System.out.println(new StringBuilder("req_path:").append(req_path));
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
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param.toString());
				bw.flush();
				bw.close();
				bw = null;

				conn.getResponseCode();
				if ( len != 0 ) {
					bis = new BufferedInputStream(conn.getInputStream());
					baos = new ByteArrayOutputStream();
					int read_num = 0;
					int cur_num = 0;
					boolean w_blan = true;
					while ( w_blan ) {
						buf = new byte[len];
						cur_num = bis.read(buf);
						if ( cur_num >= 0 ) {
							baos.write(buf,0,cur_num);
						} else {
							w_blan = false;
	        			}
	        		}
					byte[] base_body = baos.toByteArray();
					baos.close();
					rtn_data = new String(base_body,"UTF-8");
				}
			} catch(Exception e1 ) {
				System.out.println(new StringBuilder("e1:").append(e1));
			} finally {
				try { if (bis != null) { bis.close(); } } catch(Exception e) {}
				try { if (baos != null) { baos.close(); } } catch(Exception e) {}
				try { if (bw != null) { bw.close(); } } catch(Exception e) {}
			}
			try {
				if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
					String errmsg = "전송하였습니다.";
					this.alertDialog(errmsg);
					txt_sms_contents.setText("");
					TableUtil.colorWhite(this.txt_sms_contents);
					new Thread(){
						@Override
						public void run() {
							smsCashCheck();
						}
					}.start();
					new Thread(){
						@Override
						public void run() {
							memoInsert(send_msg, recv_number);
						}
					}.start();
				} else {
					String err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
					if ("".equals(err_msg)) {
						err_msg = "전송실패";
					}
					this.alertMessage(err_msg);
				}
			} catch ( Exception e3) {}
		}
	}

	private void memoInsert(String send_msg, String recv_number) {
		String memo_type = "문자";
		String param = "req_mode=sms";
		if (this.office_info != null) {
			param = new StringBuilder(param).append("&guest_idx=").append(this.office_info.getGuest_idx()).toString();
		}
		try {
			param = new StringBuilder(param).append("&memo_desc=").append(URLEncoder.encode(send_msg, "UTF-8")).toString();
			param = new StringBuilder(param).append("&member_name=").append(URLEncoder.encode(this.opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8")).toString();
			param = new StringBuilder(param).append("&memo_type=").append(URLEncoder.encode(memo_type, "UTF-8")).toString();	//문자 보내기
			param = new StringBuilder(param).append("&sms_number=").append(URLEncoder.encode(recv_number, "UTF-8")).toString();	//수신번호
		} catch (Exception e2) { }
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/memo_add_sms.jsp").toString();
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		String rtn_data = "";

		int len = 8192;
		byte[] buf = null;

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
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param.toString());
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();
			if ( len != 0 ) {
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while ( w_blan ) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if ( cur_num >= 0 ) {
						baos.write(buf,0,cur_num);
					} else {
						w_blan = false;
        			}
        		}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body,"UTF-8");
			}
		} catch(Exception e1 ) {
			System.out.println(new StringBuilder("e1:").append(e1));
		} finally {
			try { if (bis != null) { bis.close(); } } catch(Exception e) {}
			try { if (baos != null) { baos.close(); } } catch(Exception e) {}
			try { if (bw != null) { bw.close(); } } catch(Exception e) {}
		}
		try {
			if (rtn_data != null && rtn_data.indexOf("OK") > 0) {
				Display tmp_display = this.office_shell.getDisplay();
				if (tmp_display != null && ! tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								memoTypeChanged(false);
								memoGubunDefault();
								list_tab.setSelection(0);
								getMemoListFromThread();
							} catch (Exception e1 ) {
								System.out.println(new StringBuilder("e1:").append(e1));
							}
						}
					});
				}
			}
		} catch ( Exception e3) {}
	}

	/**
	 * 예약생성 패널
	 */
	private void createResvPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		//======================================================================
		//==============최상단컴포지트
		TableUtil.colorWhiteGray(main_comp);

		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		//======================================================================
		//==============상단
		one_panel = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(5, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		//===(1)예약자명
		GridData gd_title = new GridData();
		gd_title.widthHint = 60;
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약자명 ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		gd_man.horizontalSpan = 3;
		txt_resv_man = new Text(one_panel, SWT.BORDER);
		txt_resv_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(this.txt_resv_man);
		this.txt_resv_man.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_resv_man.getShell());
			}
		});
		//===(1)예약등록버튼
		btn_resv_submit = new Button(one_panel, SWT.PUSH);
		btn_resv_submit.setText(" 등록 ");
		btn_resv_submit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//===알람등록
				alarmButtonPressed();
			}
		});

		//===(2)예약구분
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약구분 ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		Composite btn_comp = new Composite(one_panel, SWT.NONE);
		GridData gd_btn = new GridData(GridData.FILL_HORIZONTAL);
		gd_btn.horizontalSpan = 4;
		btn_comp.setLayoutData(gd_btn);

		GridLayout top_layout = new GridLayout(3, true);
		top_layout.horizontalSpacing = 5;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;
		btn_comp.setLayout(top_layout);

		this.btn_resv_common = new Button(btn_comp, SWT.RADIO);
		this.btn_resv_common.setText("일반예약");
		this.btn_resv_common.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				if (btn.getSelection()) {
					alarmButtonPressed(btn.getText());
				}
			}
		});
		this.btn_resv_call = new Button(btn_comp, SWT.RADIO);
		this.btn_resv_call.setText("통화예약");
		this.btn_resv_call.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				if (btn.getSelection()) {
					alarmButtonPressed(btn.getText());
				}
			}
		});
		this.btn_resv_sms = new Button(btn_comp, SWT.RADIO);
		this.btn_resv_sms.setText("문자예약");
		this.btn_resv_sms.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.widget;
				if (btn.getSelection()) {
					alarmButtonPressed(btn.getText());
				}
			}
		});
		TableUtil.colorWhiteGray(this.btn_resv_call);
		TableUtil.colorWhiteGray(this.btn_resv_common);
		TableUtil.colorWhiteGray(this.btn_resv_sms);
		//===(3)전화번호
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("전화번호: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		gd_man = new GridData(GridData.FILL_HORIZONTAL);
		gd_man.horizontalSpan = 4;
		phone_resv_combo = new CCombo(one_panel, SWT.BORDER);
		phone_resv_combo.setLayoutData(gd_man);

		//===(4)예약일자
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약일자: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_day = new GridData();
		gd_day.widthHint = 100;
		txt_resv_day = new Text(one_panel, SWT.BORDER);
		txt_resv_day.setLayoutData(gd_day);
		TableUtil.colorWhiteGray(txt_resv_day);
		btn_day = new Button(one_panel, SWT.PUSH);
		btn_day.setText(" .. ");
		btn_day.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_resv_day);
			}
		});

		String[] arr_hour =  new String[] {
			 "07:00","07:30","08:00","08:30"
			,"09:00","09:30","10:00","10:30","11:00","11:30"
			,"12:00","12:30","13:00","13:30","14:00","14:30"
			,"15:00","15:30","16:00","16:30","17:00","17:30"
			,"18:00","18:30","19:00","19:30","20:00","20:30"
		};
		hour_combo = new CCombo(one_panel, SWT.BORDER  | SWT.READ_ONLY);
		GridData gd_hour = new GridData(GridData.FILL_HORIZONTAL);
		gd_hour.horizontalSpan = 2;
		hour_combo.setItems(arr_hour);
		hour_combo.select(0);
		hour_combo.setLayoutData(gd_hour);

		// 두 시간 뒤를 30분 단위로 내림해 기본 시간으로 선택한다.
		Calendar tmp_cal = Calendar.getInstance();
		tmp_cal.add(Calendar.HOUR, 2);
		String hour = CalUtil.getStringFromCalendar(tmp_cal, "HH");
		String min = CalUtil.getStringFromCalendar(tmp_cal, "mm");
		int num_min = 0;
		try {
			num_min = Integer.parseInt(min);
		} catch (Exception e2) { }
		String req_time = "";
		if (num_min < 30) {
			req_time = new StringBuilder(hour).append(":00").toString();
		} else {
			req_time = new StringBuilder(hour).append(":30").toString();
		}

		int tmp_pointer = 0;
		for (int zz = 0; zz < arr_hour.length; zz++) {
			if (arr_hour[zz].equals(req_time)) {
				tmp_pointer = zz;
				break;
			}
		}
		if (tmp_pointer > 0) {
			hour_combo.select(tmp_pointer);
		}

		//===(5)알람
		btn_alarm = new Button(one_panel, SWT.CHECK);
		btn_alarm.setText("알람 ");
		btn_alarm.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(btn_alarm);

		GridData gd_alarm = new GridData(GridData.FILL_HORIZONTAL);
		gd_alarm.horizontalSpan = 4;
		String[] arr_alarm =  new String[] {"10분전","30분전","1시간전","2시간전","3시간전","4시간전","5시간전","6시간전","하루전"};
		alarm_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		alarm_combo.setLayoutData(gd_alarm);
		alarm_combo.setItems(arr_alarm);
		alarm_combo.select(2);
		//======================================================================
		//==============하단
		//======================================================================
		this.txt_alarm = new Text(main_comp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		this.txt_alarm.setLayoutData(gd_memo);
		this.txt_alarm.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_alarm.getShell());
			}
		});
	}

	/**
	 * SMS 메세지 바이트를 계산한다.
	 * 80byte(한글40자)
	 */
	private int countSms(String req_msg) {
        int len = 0;
        String str = req_msg.trim();
        char[] arr_char = str.toCharArray();
        int tmp_num = 0;
        for (int zz = 0; zz < arr_char.length; zz++) {
        	tmp_num = (int)arr_char[zz];
        	if ( tmp_num < 128 ) {	//=======영어
        		len++;
        	} else {	//=======한글
        		len++;
        		len++;
        	}
        }
        return len;
	}
}
