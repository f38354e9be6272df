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

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	private IOfficeParent opener;
	private OfficeInfo office_info;
	private String member_name;
	private TableViewer memo_viewer;
	private CCombo alarm_page_combo;
	private int alarm_per_page;
	private int alarm_cur_page;
	private CLabel alarm_count_label;
	private Button alarm_prev_btn;
	private Button alarm_next_btn;
	private TableViewer alarm_viewer;
	private int alarm_total_count;
	private Menu alarm_del_menu;

	/*
	 * 예약그리드의 왼쪽영역 생성
	 */
	private void createResvListLeft(Composite main_comp) {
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
		TableUtil.colorWhiteGray(main_comp);

		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 1;

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 4;
		Composite memo_table_comp = new Composite(main_comp, SWT.NONE);
		memo_table_comp.setLayout(top_layout2);
		memo_table_comp.setLayoutData(gd_table);

		Composite memo_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);
		createAlarmListLeftTable(memo_table_comp_sub);

		alarm_page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = {"5", "20", "50"};
		alarm_page_combo.setItems(arr_page);
		alarm_page_combo.select(0);
		alarm_page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(alarm_page_combo.getText());
				} catch (Exception ex) {}

				if (tmp_num >= 5) {
					alarm_per_page = tmp_num;
				}
				alarm_cur_page = 1;
				getAlarmListFromThread();
			}
		});

		alarm_count_label = new CLabel(main_comp, SWT.NONE);
		alarm_count_label.setText("");
		alarm_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(alarm_count_label);

		alarm_prev_btn = new Button(main_comp, SWT.PUSH);
		alarm_prev_btn.setText("이전");
		alarm_prev_btn.setEnabled(false);
		
		alarm_next_btn = new Button(main_comp, SWT.PUSH);
		alarm_next_btn.setText("다음");
		alarm_next_btn.setEnabled(false);

		alarm_prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				alarm_cur_page -= 1;
				getAlarmListFromThread();
			}
		});
		alarm_next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				alarm_cur_page += 1;
				getAlarmListFromThread();
			}
		});
	}

	private void getAlarmListFromThread() {
		new Thread() {
			public void run() {
				getAlarmList();
			}
		}.start();
	}

	private void createAlarmListLeftTable(Composite main_comp) {
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;

		Table table = new Table(main_comp, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		table.setLayoutData(gd_both);

		alarm_viewer = new TableViewer(table);
		alarm_viewer.getTable().setHeaderVisible(true);
		alarm_viewer.getTable().setLinesVisible(true);

		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);

		String[] arr_name = {"시간", "예약구분", "예약자명", "전화번호", "메모"};
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[] arr_width = {45, 40, 40, 60, 80};

		for (int ii=0;ii<arr_name.length;ii++) {
			TableColumn tableColumn = new TableColumn(alarm_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		alarm_viewer.setLabelProvider(new AlarmInfoProvider());
		alarm_viewer.setContentProvider(new ArrayContentProvider());
		
		alarm_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				selectAlarm();
			}
		});

		createAlarmMenu();		
		alarm_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				alarm_del_menu.setVisible(true);
			}
		});
	}

	/*
	 * 알림 테이블 팝업메뉴 생성
	 */
	private void createAlarmMenu() {
		MenuItem down_menu = null;
		alarm_del_menu = new Menu(new Decorations(memo_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(alarm_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = alarm_viewer.getSelection();
				if (selection == null || selection.isEmpty()) return;
				deleteAlarmConfirm();
			}
		});
	}

	/*
	 * 알림 삭제확인
	 */
	private void deleteAlarmConfirm() {
		String err_msg = "예약내역을 삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			ArrayList<AlarmInfo> del_list = new ArrayList<AlarmInfo>();			
			ISelection selection = alarm_viewer.getSelection();
			if (selection == null || selection.isEmpty()) return;
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			Object obj;
	        for (Iterator<Object> obj_it=structuredSelection.iterator();obj_it.hasNext();) {
	        	obj = obj_it.next();
	        	if (obj == null || !(obj instanceof AlarmInfo)) continue;
	        	AlarmInfo s_info = (AlarmInfo)obj;
	        	del_list.add(s_info);
	        }
	        if (!del_list.isEmpty()) {
	        	deleteAlarm(del_list);
	        }
		}
	}

	/*
	 * 알림 삭제
	 */
	private void deleteAlarm(ArrayList<AlarmInfo> del_list) {
		ArrayList<AlarmInfo> sms_list = new ArrayList<AlarmInfo>();
		int line_size = del_list.size();
		String param = "req_mode=delete";
		AlarmInfo one_info = null;
		Calendar cur_cal = Calendar.getInstance();
		for (int zz=0;zz<line_size;zz++) {
			one_info = (AlarmInfo)del_list.get(zz);
			param += "&meet_idx=" + one_info.getMeet_idx();
			param += "&meet_min=" + one_info.getMeet_min();
			if ("문자예약".equals(one_info.getMeet_gubun())) {
				// 문자예약이면 문자예약내용도 삭제
				Calendar req_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
				if (req_cal != null) {
					long differ = CalUtil.getDiffer(req_cal, cur_cal, "min");
					if (differ < 0 && one_info.getSms_idx() > 0L) {
						sms_list.add(one_info);
					}
				}
			}
		}

		// 문자예약 관련 삭제
		boolean sms_blan = true;
		if (!sms_list.isEmpty()) {
			String rtn_str = smsDelete(sms_list);
			if (rtn_str == null || rtn_str.indexOf("OK") <= 0) {
				sms_blan = false;
			}
		}
		if (!sms_blan) {
			alertMessage("SMS 삭제 실패");
			return;
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_delete.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num;
		int cur_num;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan;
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
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception exe) {}
			try { if (baos != null) baos.close(); } catch (Exception exe) {}
			try { if (bw != null) bw.close(); } catch (Exception exe) {}
		}
		if (rtn_data == null || rtn_data.indexOf("OK") < 0) {
			try {
				String err_msg = "삭제실패.";				
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			} catch (Exception eee) {}
		} else {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getAlarmListFromThread();
			alarmSubTabClear();
		}
	}

	/*
	 * 문자예약 삭제 처리
	 */
	private String smsDelete(ArrayList<AlarmInfo> del_list) {
		String rtn_data = "";
		int line_size = del_list.size();
		String param = "req_mode=delete";
		AlarmInfo one_info = null;
		int msg_len = 0;
		for (int zz=0;zz<line_size;zz++) {
			one_info = (AlarmInfo)del_list.get(zz);
			param += "&sms_idx=" + one_info.getSms_idx(); 
			msg_len = countSms(one_info.getMeet_memo());
			if (msg_len > 80) {
				param += "&sms_type=lms";
			} else {
				param += "&sms_type=sms";
			}
		}
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMddHHmmss");
		String sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
		String office_id = opener.getNoteMain().getMemberInfo().getOffice_id();
		
		if ("".equals(sms_id) || "".equals(office_id)) {
			String err_msg = "SMS 등록후 사용해 주세요.";
			alertMessage(err_msg);
			return "";
		}
		String login_data = 	"reservd_dttm=" + reservd_dttm + "\n";
			login_data += 	"sms_id=" + sms_id + "\n";
			login_data += 	"office_id=" + office_id + "\n";
			login_data += 	"member_name=" + member_name + "\n";

		String login_data_enc = "";
		try {
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte[] arr_login = login_data.toString().getBytes();
			StrUtil.XOR(key_str, arr_login);
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
		} catch (Exception exe) {}

		param += "&reservd_dttm=" + reservd_dttm;
		try {
			param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
		} catch (Exception e) {}

		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_delete.jsp";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num;
		int cur_num;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan;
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
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception exe) {}
			try { if (baos != null) baos.close(); } catch (Exception exe) {}
			try { if (bw != null) bw.close(); } catch (Exception exe) {}
		}
		return rtn_data;
	}

	/*
	 * 알림정보 - 리스트
	 */
	private void getAlarmList() {
		if (office_info == null || office_info.getGuest_idx() <= 0L) {
			return;
		}
		String param = "";
		param += "&guest_idx=" + office_info.getGuest_idx();
		param += "&cur_page=" + alarm_cur_page;
		param += "&per_page=" + alarm_per_page;
		param += "&total_count=" + alarm_total_count;

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_list_idx.jsp";
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num;
		int cur_num;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan;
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
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception exe) {}
			try { if (baos != null) baos.close(); } catch (Exception exe) {}
			try { if (bw != null) bw.close(); } catch (Exception exe) {}
		}
		parseAlarmList(rtn_data);
	}

}
