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
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {

	private NoteMainTray mother;
	private Shell simple_shell;
	private String string_job_day;
	private CLabel label_job_day;

	private TableViewer alarm_viewer = null;
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	private Menu alarm_del_menu; 
	private int alarm_total_count = 0;
	
	
	private Text txt_alarm_list_name=null;
	private Text txt_alarm_list_gubun = null;
	private Text txt_alarm_list_phone = null;
	private Text txt_list_resv_day=null;
	private CCombo hour_list_combo = null;
	private Text txt_alarm_list_memo = null;
	
	private void addAlarmButtonPressed(String req_day){
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN);
		
		int width = 320;
		int height = 370;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centers the dialog on the primary monitor and raises it 20 px. For a 1920x1080 monitor:
		// x = (1920-320)/2 = 800, y = (1080-370)/2 - 20 = 335.
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);
		
		try {
			AlarmAddDialog a_form = new AlarmAddDialog(this,req_day);
			a_form.createPartControl(dialog);
			dialog.open();
		} catch (Exception e1) {
			e1.printStackTrace();
		} 

	}
	
	private void prevJobButtonPressed() {

		String cur_day = label_job_day.getText();

		// The label holds "yyyy-MM-dd". A midnight time is appended so CalUtil can parse it. An
		// unparsable label leaves the day and the list unchanged.
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day + " 00:00:00");

		if (cur_cal != null) {
			// Calendar.add rolls over month and year boundaries, so stepping back from the first
			// of a month gives the last day of the previous month.
			cur_cal.add(Calendar.DATE, -1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_job_day.setText(cur_day);
			
			getAlarmListFromThread();
			alarmSubTabClear();
			

		}

	}

	private void nextJobButtonPressed() {

		String cur_day = label_job_day.getText();

		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day + " 00:00:00");

		if (cur_cal != null) {
			cur_cal.add(Calendar.DATE, 1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_job_day.setText(cur_day);
			getAlarmListFromThread();
			alarmSubTabClear();
		}

	}


	private void createJobTable(Composite up_panel) {

		GridLayout full_layout = new GridLayout();

		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;

		// layout
		full_layout.numColumns = 1;

		up_panel.setLayout(full_layout);

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		// The panel spans 5 columns of its parent's grid.
		gd_table.horizontalSpan = 5;

		up_panel.setLayoutData(gd_table);

		alarm_viewer = new TableViewer(new Table(up_panel, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION));

		alarm_viewer.getTable().setHeaderVisible(true);
		alarm_viewer.getTable().setLinesVisible(true);

		alarm_viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		// columnNames, columnAlignments and columnWidths are indexed together and must keep the
		// same length and order.
		String[] columnNames = { "시간", "구분", "고객명", "내용" };
		int[] columnAlignments = { SWT.LEFT, SWT.CENTER, SWT.LEFT, SWT.CENTER };
		int[] columnWidths = { 50, 50, 100, 200 };

		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(alarm_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setWidth(columnWidths[ii]);
		}

		alarm_viewer.setLabelProvider(new JobInfoSimpleProvider(getImage("icon/height.gif")));
		alarm_viewer.setContentProvider(new ArrayContentProvider());

		alarm_viewer.getTable().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				selectAlarm();
			}
		});
		createAlarmMenu();
		alarm_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// The popup is shown even with nothing selected. The delete item itself checks the
				// selection before asking for confirmation.
				alarm_del_menu.setVisible(true);
			}
		});
		
		alarm_viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				
				Object[] arr_obj = ((IStructuredSelection) selection).toArray();
				
				if(arr_obj[0] instanceof AlarmInfo){
					AlarmInfo one_info = (AlarmInfo)arr_obj[0];
					// guest_idx is 0 when the server sent none, so those rows open nothing.
					if(one_info.getGuest_idx()>0){
						openOfficeInfo(one_info.getGuest_idx());
					}
					
				}
			}
		});



	}

	private void selectAlarm() {
		ISelection selection = alarm_viewer.getSelection();

		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && obj instanceof AlarmInfo) {
				AlarmInfo one_info = (AlarmInfo) obj;
				showAlarmInfo(one_info);

			}

		}

	}

	private void showAlarmInfo(AlarmInfo alarm_info) {
		
		try{
			txt_alarm_list_name.setText(alarm_info.getGuest_name());
			txt_alarm_list_gubun.setText(alarm_info.getMeet_gubun());
			txt_alarm_list_phone.setText(alarm_info.getPhone_num());
			txt_alarm_list_memo.setText(alarm_info.getMeet_memo());
			
			String req_day ="";
			String req_min ="";
			// meet_date is expected as "yyyy-MM-dd HH:mm..." and must be longer than 16
			// characters. Characters 0–9 give the day and 11–15 the HH:mm used to match a combo
			// item. Shorter values leave both empty.
			if(alarm_info.getMeet_date().length()>16){
				req_day = alarm_info.getMeet_date().substring(0, 10);
				req_min = alarm_info.getMeet_date().substring(11, 16);
			}
			
			txt_list_resv_day.setText(req_day);		
			
			int find_num =0;

			String[] arr_item = hour_list_combo.getItems();
			for(int zz=0;zz<arr_item.length;zz++){
				if(req_min.equals(arr_item[zz])){
					find_num=zz;
					break;
				}
			}
			
			// When no combo item matches, including an empty req_min, index 0 is selected.
			hour_list_combo.select(find_num);
	
						
			
		}catch(Exception e){
			
		}
		
	}
	
	
	private void createAlarmMenu() {
		MenuItem down_menu = null;
		alarm_del_menu = new Menu(new Decorations(alarm_viewer.getTable(),0), SWT.POP_UP);

		down_menu = new MenuItem(alarm_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");	
		down_menu.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				ISelection selection = alarm_viewer.getSelection();

				if (selection != null && !selection.isEmpty()) {
					deleteAlarmConfirm();
				}
			}
		});

	}

	//삭제 확인
	private void deleteAlarmConfirm() {
		String err_msg = "예약내역을 삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {

			ArrayList<AlarmInfo> del_list = new ArrayList<AlarmInfo>();			

			// 정보를 가져온다.
			ISelection selection = alarm_viewer.getSelection();

			if (selection != null && !selection.isEmpty()) {
				// Only AlarmInfo elements from a multi-row selection are collected. If none
				// remain, nothing is sent.
				Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
				while (obj_it.hasNext()) {
					Object obj = obj_it.next();

					if (obj != null && obj instanceof AlarmInfo) {
						AlarmInfo s_info = (AlarmInfo) obj;
						del_list.add(s_info);
					}
				}
			}

			if (!del_list.isEmpty()) {
				deleteAlarm(del_list);
			}

		}

	}

	//delete
	private void deleteAlarm(ArrayList<AlarmInfo> del_list) {

		ArrayList<AlarmInfo> sms_list = new ArrayList<AlarmInfo>();
		
		int line_size = del_list.size();
		String param = "req_mode=delete";
		AlarmInfo one_info=null;
		
		Calendar cur_cal = Calendar.getInstance();
			
		for(int zz=0;zz<line_size;zz++){
			one_info= del_list.get(zz);
		
			// meet_idx and meet_min are appended once per selected row, so the server receives
			// repeated keys, one pair per alarm, in selection order.
			param = param + "&meet_idx=" + one_info.getMeet_idx();
			param = param + "&meet_min=" + one_info.getMeet_min();
				
			if("문자예약".equals(one_info.getMeet_gubun())){
				//문자예약
				Calendar req_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
				
				if(req_cal!=null){
					long differ = CalUtil.getDiffer(req_cal, cur_cal, "min");
					// A reservation is queued for SMS deletion only when getDiffer between its
					// meeting time and now is negative and it has an sms_idx. An sms_idx of 0 is
					// what parseAlarmList stores when the tag is missing or not a number.
					if((differ < 0) && (one_info.getSms_idx()>0)){
						//문자 예약 삭제 
						sms_list.add(one_info);
						
					}
					
				}
				
			}
			
		}
		
		boolean sms_blan=true;
		
		if(!sms_list.isEmpty()){
			String rtn_str = smsDelete(sms_list);
			if(rtn_str==null || rtn_str.indexOf("OK") <=0){
				sms_blan=false;
			}
			
		}
		
		// If the SMS deletion fails, the whole delete is abandoned before alarm_delete.jsp is
		// called, so no alarm rows are removed.
		if(!sms_blan){
			alertMessage("SMS 삭제 실패");
			return;
		}
		
		// This runs on the UI thread that handled the menu click. The connect and read timeouts of
		// 5 and 10 seconds bound how long the dialog waits.
		String 	req_path= "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_delete.jsp";
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		BufferedWriter bw=null;
		
		int len = 8 * 1024;
		byte[] buf=null;
				
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			// The request body must be fully written and closed before getResponseCode, which
			// sends the request and waits for the reply.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw=null;
			
			int resp_code = conn.getResponseCode();
						
			// HttpURLConnection throws from getInputStream on 4xx and 5xx responses, so an error
			// status ends up in the catch with rtn_data still "". resp_code itself is not checked.
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			byte[] base_body=null;

			boolean w_blan = true;
			// The body is read in 8 KB chunks until read returns -1 and is then decoded as UTF-8
			// in one piece, so multi-byte characters split across chunks stay intact.
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num>=0){
					baos.write(buf,0,cur_num);
				}else{
					w_blan=false;
					break;
				}
			}
			base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body,"UTF-8");
									
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		}finally {

			try{
				if(bis!=null){bis.close();}
			}catch(Exception e1){}
			
			try{
				if(baos!=null){baos.close();}
			}catch(Exception e1){}
			
			try{
				if(bw!=null){bw.close();}
			}catch(Exception e1){}	
			
		}
		
		try{
			// Any reply containing "OK" counts as success and reloads the list for the shown day.
			// An empty reply after a failure shows the failure message.
			if(rtn_data!=null && rtn_data.indexOf("OK") >=0){
				
				String err_msg = "삭제하였습니다.";
				alertDialog(err_msg);
				getAlarmListFromThread();
				alarmSubTabClear();

			}else{
				String err_msg = "삭제실패.";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			}			
		}catch(Exception e){}
		

	}
	
	//list thread
	private void getAlarmListFromThread() {

		try {
			// The day is read from the label here, on the UI thread, because SWT widgets cannot be
			// read from the worker thread that runs getAlarmList.
			string_job_day = label_job_day.getText();
			
			
		} catch (Exception e1) {

		}

		Thread thread = new Thread() {
			public void run() {
				getAlarmList();
			}
		};
		thread.start();

	}
	
	//get alarm list
	private void getAlarmList() {
				
		String param = "req_day=" + string_job_day;
		
		// If the member info or a field is null, the exception stops the remaining parameters from
		// being appended, and the request is still sent with whatever was built.
		try{
			param = param + "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			param = param + "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(), "UTF-8");	
		}catch(Exception e){
			
		}
		
		String 	req_path= "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_list_simple.jsp";
		
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		BufferedWriter bw=null;
		
		int len = 8 * 1024;
		byte[] buf=null;
				
		try {
			URL url = new URL(req_path);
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
			bw=null;
			
			
			int resp_code = conn.getResponseCode();
						
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			byte[] base_body=null;

			boolean w_blan = true;
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num>=0){
					baos.write(buf,0,cur_num);
				}else{
					w_blan=false;
					break;
				}

			}
			base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body,"UTF-8");
									
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		}finally {

			try{
				if(bis!=null){bis.close();}
			}catch(Exception e1){}
			
			try{
				if(baos!=null){baos.close();}
			}catch(Exception e1){}
			
			try{
				if(bw!=null){bw.close();}
			}catch(Exception e1){}			
			
		}
		
		// rtn_data stays "" on any connection or read failure, so parseAlarmList then clears the
		// list and the table is emptied.
		parseAlarmList(rtn_data);
		
	}
	
	private void parseAlarmList(String xml_data) {

		// The list is cleared first, so a reply with no <alarm_info> leaves it empty.
		alarm_list.clear();
	
		AlarmInfo one_info = null;
		
		alarm_total_count=0;
		long zz=0;
		
		if(xml_data.indexOf("alarm_info")>=0){
			
			boolean w_blan =true;
		
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			
			int tmp_num=0;
			long tmp_long=0;
			
			w_blan = true;
			//<alarm_info>
			while(w_blan){
				cur_num = xml_data.indexOf("<alarm_info>", begin_num);
				if(cur_num <0){
					w_blan = false;
					break;
				}
				// Any step of at least one character moves past this match, so the next indexOf
				// finds the following <alarm_info>. The tag is 12 characters long, so starting 8
				// in cannot match the same tag again.
				begin_num = cur_num + 8;
				
				one_info = new AlarmInfo();
				
				//<alarm_idx>161</alarm_idx>
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"alarm_idx");
				// Numeric fields that are missing or unparsable fall back to 0. Callers treat 0 as
				// "none" (guest_idx > 0, sms_idx > 0).
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setAlarm_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setMeet_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"guest_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"phone_num");
				one_info.setPhone_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"guest_name");
				one_info.setGuest_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_gubun");
				one_info.setMeet_gubun(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_date");
				one_info.setMeet_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_memo");
				one_info.setMeet_memo(tmp_str);
				
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_min");
				tmp_num=0;
				try{
					tmp_num=Integer.parseInt(tmp_str);
				}catch(Exception e){}
				one_info.setMeet_min(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"sms_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setSms_idx(tmp_long);
						
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"reg_date");
				one_info.setReg_date(tmp_str);
				
				
				alarm_list.add(one_info);
				
			

			}
			
			
		}

		
		// This runs on the worker thread started by getAlarmListFromThread, so the viewer is only
		// touched inside asyncExec on the UI thread. If the shell's display is gone, the refresh
		// is skipped.
		try{
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display!=null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					@Override
					public void run() {
						try {
							if (!alarm_list.isEmpty()){
								Object[] arr_data = alarm_list.toArray();
								alarm_viewer.setInput(arr_data);		
							} else {
								alarm_viewer.setInput(null);			
							}								
						}catch (Exception e) {
													
						}
							
					}			
				});
			}			
		}catch(Exception e){
			
		}				
	}

}
