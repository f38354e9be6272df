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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog  implements IPhoneStatusListener, IDateTimeLabel, IDateTime
, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods
{
	private NoteMainTray mother;
	
	private Button btn_job_prev;
	private Button btn_job_next;
	private CLabel label_job_day;
	
	private TableViewer alarm_viewer;
	
	// 1-2. 예약내역
	private Text txt_alarm_list_name;
	private Text txt_alarm_list_gubun;
	private Text txt_alarm_list_phone;
	private Text txt_list_resv_day;
	private CCombo hour_list_combo;
	private Text txt_alarm_list_memo;
	
	private void alarmUpdateButtonPressed()
	{
		AlarmInfo one_info = null;
		ISelection selection = alarm_viewer.getSelection();
		if ((selection != null) && !selection.isEmpty())
		{
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if ((obj != null) && (obj instanceof AlarmInfo))
			{
				one_info = (AlarmInfo)obj;
			}
		}

		if (one_info == null)
		{
			String err_msg = "예약내역을 확인해주세요.";
			alertMessage(err_msg);
			return;
		}
		
		String meet_memo = txt_alarm_list_memo.getText().trim();
		String meet_date = txt_list_resv_day.getText().trim() + " " + hour_list_combo.getText() + ":00";
		Calendar req_cal = CalUtil.getCalendarFromString(meet_date);
		if (req_cal == null)
		{
			String err_msg = "예약시간을 확인해주세요.";
			alertMessage(err_msg);
			return;
		}
		
		boolean sms_blan = false;
		if ("문자예약".equals(one_info.getMeet_gubun()))
		{
			if (one_info.getSms_idx() <= 0)
			{
				String err_msg = "데이터 오류입니다.\r\n신규로 문자예약을 해주세요.";
				alertMessage(err_msg);
				return;
			}
			
			Calendar prev_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
			Calendar cur_cal = Calendar.getInstance();
			long differ = CalUtil.getDiffer(prev_cal, cur_cal, "min");
			if (differ >= 0)
			{
				String err_msg = "SMS 예약발송시간을 경과하였습니다.";
				alertMessage(err_msg);
				return;
			}
			
			String reservd_dttm = CalUtil.getStringFromCalendar(req_cal, "yyyyMMddHHmmss");
			String sms_id = mother.getMemberInfo().getSms_id();
			String office_id = mother.getMemberInfo().getOffice_id();
			if (("".equals(sms_id)) || ("".equals(office_id)))
			{
				String err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				return;
			}
			String login_data = "reservd_dttm=" + reservd_dttm + "\n";
			login_data += "sms_id=" + sms_id + "\n";
			login_data += "office_id=" + office_id + "\n";
			login_data += "member_name=" + mother.getMemberInfo().getMember_name() + "\n";
			String login_data_enc = "";
			try
			{
				String key_str = "XOR_KEY_PLACEHOLDER";
				byte[] arr_login = login_data.toString().getBytes();
				// XOR the login data in place with the key
				StrUtil.XOR(key_str, arr_login);
				login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
			} catch (Exception e) {
			}
			
			String used_cd = "00";
			int msg_len = countSms(meet_memo);
			String msg_title = "";
			if (msg_len > 80)
			{
				used_cd = "10";
				if (meet_memo.length() > 20)
				{
					msg_title = meet_memo.substring(0, 20);
				}
			}
			
			String sms_param = "req_mode=update";
			sms_param += "&sms_idx=" + one_info.getSms_idx();
			sms_param += "&used_cd=" + used_cd;
			sms_param += "&reservd_dttm=" + reservd_dttm;
			try {
				sms_param += "&send_msg=" + URLEncoder.encode(meet_memo, "UTF-8");
				sms_param += "&msg_title=" + URLEncoder.encode(msg_title, "UTF-8");
				sms_param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
			} catch (Exception e) {
			}

			String rtn_str = updateSms(sms_param);
			if ((rtn_str != null) && (rtn_str.indexOf("OK") > 0))
			{
				sms_blan = true;
			}
		}
		
		boolean up_blan = true;
		if ("문자예약".equals(one_info.getMeet_gubun()))
		{
			up_blan = sms_blan;
		}
		
		boolean update_blan = false;
		if (up_blan)
		{
			String param = "meet_idx=" + one_info.getMeet_idx();
			param += "&meet_min=" + one_info.getMeet_min();
			param += "&req_mode=update";
			try {
				param += "&meet_memo=" + URLEncoder.encode(meet_memo, "UTF-8");
				param += "&meet_date=" + URLEncoder.encode(meet_date, "UTF-8");
			} catch (Exception e) {
			}
			
	        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_update.jsp";
	        System.out.println("req_path:" + req_path);
	        System.out.println("param:" + param);
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			byte[] base_body = null;
			int len = 8 * 1024;
			int read_num = 0;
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
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
				
				conn.getResponseCode();
				
				bis = new java.io.BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int cur_num = 0;
				boolean w_blan = true;
				while (w_blan)
				{
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0)
					{
						baos.write(buf, 0, cur_num);
					}
					else
					{
						break;
					}
				}
				w_blan = false;
				base_body = baos.toByteArray();
				baos.close();

				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
					{
						bis.close();
					}
				} catch (Exception e) {
				}
				try {
					if (baos != null)
					{
						baos.close();
					}
				} catch (Exception e) {
				}
				try {
					if (bw != null)
					{
						bw.close();
					}
				} catch (Exception e) {
				}
			}

			if ((rtn_data != null) && (rtn_data.indexOf("OK") > 0))
			{
				update_blan = true;
			}
		}
		
		try {
			if (update_blan)
			{
				one_info.setMeet_memo(meet_memo);
				one_info.setMeet_date(meet_date);
				
				String err_msg = "저장하였습니다.";
				alertDialog(err_msg);
				refreshAlarmViewer();
			}
			else
			{
				String err_msg = "저장실패.";
				alertMessage(err_msg);
			}
		} catch (Exception e) {
		}
	}
	
	private String updateSms(String param)
	{
        String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_update.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] base_body = null;
		int len = 8 * 1024;
		int read_num = 0;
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
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			conn.getResponseCode();
			
			bis = new java.io.BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan)
			{
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0)
				{
					baos.write(buf, 0, cur_num);
				}
				else
				{
					break;
				}
			}
			w_blan = false;
			base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null)
				{
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null)
				{
					baos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bw != null)
				{
					bw.close();
				}
			} catch (Exception e) {
			}
		}
		
		return rtn_data;
	}
	
	private void createJobListDown(Composite main_comp)
	{
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;
		Composite one_panel = null;
		
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약자명");
		dummy.setLayoutData(gd_label);
		
		txt_alarm_list_name = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_alarm_list_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button btn_alarm_list_save = new Button(one_panel, SWT.PUSH);
		btn_alarm_list_save.setText(" 수정 ");
		btn_alarm_list_save.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				alarmUpdateButtonPressed();
			}
		});

		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 4;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약구분");
		dummy.setLayoutData(gd_label);
		
		txt_alarm_list_gubun = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_alarm_list_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("전화번호");
		dummy.setLayoutData(gd_label);
		
		txt_alarm_list_phone = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_alarm_list_phone.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 5;
		top_layout3.numColumns = 5;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약일자");
		dummy.setLayoutData(gd_label);

		GridData gd_day = new GridData();
		gd_day.widthHint = 100;
		txt_list_resv_day = new Text(one_panel, SWT.BORDER);
		txt_list_resv_day.setLayoutData(gd_day);
		TableUtil.colorWhiteGray(txt_list_resv_day);
		
		Button btn_list_day = new Button(one_panel, SWT.PUSH);
		btn_list_day.setText(" .. ");
		btn_list_day.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				dayButtonPressed(txt_list_resv_day);
			}
		});
		
		String[] arr_hour = {"07:00","07:30","08:00","08:30","09:00","09:30","10:00","10:30","11:00","11:30",
				"12:00","12:30","13:00","13:30","14:00","14:30","15:00","15:30","16:00","16:30",
				"17:00","17:30","18:00","18:30","19:00","19:30","20:00","20:30"};
		hour_list_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_hour = new GridData(GridData.FILL_HORIZONTAL);
		gd_hour.horizontalSpan = 2;
		hour_list_combo.setItems(arr_hour);
		hour_list_combo.select(0);
		hour_list_combo.setLayoutData(gd_hour);

		// 시간 디폴트
		Calendar tmp_cal = Calendar.getInstance();
		tmp_cal.add(Calendar.HOUR, 2);
		String hour = CalUtil.getStringFromCalendar(tmp_cal, "HH");
		String min = CalUtil.getStringFromCalendar(tmp_cal, "mm");
		int num_min = 0;
		try {
			num_min = Integer.parseInt(min);
		} catch (Exception e) {
		}
		String req_time = "";
		if (num_min < 30)
		{
			req_time = hour + ":00";
		}
		else
		{
			req_time = hour + ":30";
		}
		int tmp_pointer = 0;
		for (int zz = 0;zz < arr_hour.length;zz++)
		{
			if ((arr_hour[zz]).equals(req_time))
			{
				tmp_pointer = zz;
				break;
			}
		}
		if (tmp_pointer > 0)
		{
			hour_list_combo.select(tmp_pointer);
		}
		
		
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 4;
		txt_alarm_list_memo = new Text(one_panel, SWT.MULTI | SWT.BORDER | SWT.BORDER | SWT.V_SCROLL);
		txt_alarm_list_memo.setLayoutData(gd_memo);
		
		txt_alarm_list_memo.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				// 한글입력 default
				TableUtil.setImeModeKr(txt_alarm_list_memo.getShell());
			}
		});
	}
	
	private void createJobListPanel(Composite comp)
	{
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		comp.setLayout(full_layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite table_comp = new Composite(comp, SWT.NONE);
		
		GridLayout one_layout = null;
		one_layout = new GridLayout(5, false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(table_comp);
		
		CLabel dummy_label = null;

		btn_job_prev = new Button(table_comp, SWT.FLAT);
		btn_job_prev.setText(" < ");
		btn_job_prev.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				prevJobButtonPressed();
			}
		});

		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		label_job_day = new CLabel(table_comp, SWT.NONE);
		label_job_day.setText(today);
		label_job_day.setData("job");
		TableUtil.colorWhiteGray(label_job_day);
		label_job_day.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				curDayLabelPressed((CLabel)e.getSource());
			}
		});
		
		btn_job_next = new Button(table_comp, SWT.FLAT);
		btn_job_next.setText(" > ");
		btn_job_next.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				nextJobButtonPressed();
			}
		});
		
		dummy_label = new CLabel(table_comp, SWT.NONE);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		Button btn_job_add = new Button(table_comp, SWT.PUSH);
		btn_job_add.setText("일정등록");
		btn_job_add.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				addAlarmButtonPressed(label_job_day.getText());
			}
		});

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 5;
		Composite call_comp = new Composite(table_comp, SWT.NONE);
		call_comp.setLayoutData(gd_table);
		
		createJobTable(call_comp);
	}
}
