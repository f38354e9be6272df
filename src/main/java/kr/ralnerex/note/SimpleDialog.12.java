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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {
	private NoteMainTray mother;
	
	private Text txt_call_list_status;
	private Text txt_call_list_type;
	private Text txt_call_list_time;
	private Text txt_call_list_file;

	private Button btn_call_list_save;
	private Button check_dup;
	
	private Button btn_call_prev;
	private Button btn_call_next;

	private CLabel label_call_day;
	
	private Text call_search_txt;
	private String call_search_txt_data = "";
	private String label_call_day_data = "";
	private CCombo call_page_combo;
	private int call_per_page;
	private int call_cur_page;
	private CLabel call_count_label;
	private Button call_prev_btn;
	private Button call_next_btn;
	private TableViewer call_viewer;
	private ArrayList<CallInfo> call_list = new ArrayList<CallInfo>();

	
	/* 개별 SMS 삭제 */
	private  String smsDelete(ArrayList<AlarmInfo> del_list) {
		String rtn_data = "";
		
		int line_size = del_list.size();
		
		String param = "req_mode=delete";
	
		AlarmInfo one_info = null;
		
		int msg_len = 0;
		
		for (int zz=0; zz<line_size; zz++) {
			one_info = del_list.get(zz);
			param += "&sms_idx=" + one_info.getSms_idx();
			
			msg_len = countSms(one_info.getMeet_memo());
			if (msg_len > 80) {
				/* 장문 */
				param += "&sms_type=lms";						
			} else {
				param += "&sms_type=sms";
			} // end if ~ else
		} // end for
		
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMddHHmmss");

		String sms_id = mother.getMemberInfo().getSms_id();
		String office_id = mother.getMemberInfo().getOffice_id();
		
		if ("".equals(sms_id) || "".equals(office_id)) {
			/* SMS 사용자 아이디가 없다! */
			String err_msg = "SMS 등록후 사용해 주세요.";
			alertMessage(err_msg);
			return "";
		}

		
		String login_data = "reservd_dttm=" + reservd_dttm + "\n";
		login_data += "sms_id=" + sms_id  + "\n";
		login_data += "office_id=" + office_id  + "\n";
		login_data += "member_name=" + mother.getMemberInfo().getMember_name() + "\n";
		
		String login_data_enc = "";
		try {
			String key_str = "YOUR_XOR_KEY";
			
			byte[] arr_login = login_data.toString().getBytes();
			StrUtil.XOR(key_str, arr_login);
			
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
		} catch (Exception e) {
		}
		
		param += "&reservd_dttm=" + reservd_dttm;
		
		try {
			param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
		} catch (Exception e) {
		}

		
		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_delete.jsp";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
    	int len = 8192;
    	boolean w_blan = true;
    	int read_num = 0;
    	
    	byte[] buf = null;
    	int cur_num = 0;
    	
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
			
			/* 요청 전문 POST 방식으로 전송하기 */		
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); 
			bw = null;
			
			conn.getResponseCode();			
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num <0) {
					break;						
				} // end if
				baos.write(buf, 0, cur_num);
			} // end 
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) { bis.close(); } } catch (Exception e) {}    
			try { if (baos != null) { baos.close(); } } catch (Exception e) {}   
			try { if (bw != null) { bw.close(); } } catch (Exception e) {} 
		} // end try
		
		return rtn_data;
	} // end 
	
	private int countSms(String req_msg) {
		int len = 0;
		
		String str = req_msg.trim();
		
		char[] arr_char = str.toCharArray();		
		
		int tmp_num = 0;
		for (int zz=0; zz<arr_char.length; zz++) {
			tmp_num = arr_char[zz];
			if (tmp_num < 128) {
				len ++;		
			} else {
				len ++;
				len ++;
			} // end if
		} // end for 
		
		return len;
	} // end 	
	
	private void dupButtonPressed () {
		try {
			if (check_dup.getSelection()) {
				// 중복
				ArrayList<String> dup_number = new ArrayList<String>();
				
				ArrayList<CallInfo> tmp_list = new ArrayList<CallInfo>();
				
				if (!call_list.isEmpty()) {
					Iterator<CallInfo> call_it = call_list.iterator();
					
					CallInfo one_info = null;
					while (call_it.hasNext()) {
						one_info = call_it.next();
						
						if (!dup_number.contains(one_info.getGuest_phone())) {
							tmp_list.add(one_info);
							dup_number.add(one_info.getGuest_phone());
						} // end if ~ else
					} // end while
					
					if (!tmp_list.isEmpty()) {
						Object[] arr_data = tmp_list.toArray();
						call_viewer.setInput(arr_data);
					} else {
						call_viewer.setInput(null);
					} // end if ~ else
				} // end if
				
			} else {
				if (!call_list.isEmpty()) {
					Object[] arr_data = call_list.toArray();
					call_viewer.setInput(arr_data);
				} else {
					call_viewer.setInput(null);
				} // end if ~ else
			} // end if ~ else
		} catch (Exception e1) {
		}
	} // end
	
	/** 
	 * 통화 목록 패널 표시
	 * @param comp
	 */		
	private void createCallPanel (Composite comp) {
		
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth  = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;
		comp.setLayout(full_layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite table_comp = new Composite(comp, SWT.NONE);
		
		GridLayout one_layout = null;

		one_layout = new GridLayout(7, false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		
		CLabel dummy_label = null;
		
		btn_call_prev = new Button(table_comp, SWT.FLAT);
		btn_call_prev.setText(" < ");
		btn_call_prev.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				prevCallButtonPressed();
			} // end
		});			

		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		
		label_call_day = new CLabel(table_comp, SWT.NONE);
		label_call_day.setText(today);
		label_call_day.setData("call");
		label_call_day.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				curDayLabelPressed((CLabel) e.getSource());				
			} // end 
		});		
		
		btn_call_next = new Button(table_comp, SWT.FLAT);
		btn_call_next.setText(" > ");
		btn_call_next.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				nextCallButtonPressed();
			} // end
		});	
		
		check_dup = new Button(table_comp, SWT.CHECK);
		check_dup.setText("중복");
		check_dup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dupButtonPressed();
			} // end
		});
		
		dummy_label = new CLabel(table_comp, SWT.NONE); 
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// call_search_txt
		call_search_txt = new Text(table_comp, SWT.BORDER);
		GridData gd_search_txt = new GridData();
		gd_search_txt.widthHint = 100;
		call_search_txt.setLayoutData(gd_search_txt);
		call_search_txt.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r' || e.character == '\n') {
					getCallListFromThread ();
				} // end 
			}
			
			public void keyReleased(KeyEvent e) {
			}
		});			
		call_search_txt.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event event) {
				TableUtil.setImeModeKr(call_search_txt.getShell());
			} // end 
		});			
		
		// 검색 버튼
		Button btn_cate_refresh = new Button(table_comp, SWT.PUSH);
		btn_cate_refresh.setText("검색");
		btn_cate_refresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				if ("".equals(call_search_txt.getText().trim())) {
					String b_today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
			    	label_call_day.setText(b_today);
			    	
			    	call_cur_page = 1;
				} // end if 
				
				getCallListFromThread ();
			} // end 
		});
		
		
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 7;

		Composite call_comp = new Composite(table_comp, SWT.NONE);
		call_comp.setLayoutData(gd_table);
		createCallTable(call_comp);

		// 테이블 네비게이션
		
		GridData gd_page = new GridData(GridData.FILL_HORIZONTAL);
		gd_page.horizontalSpan = 7;

		Composite page_comp = new Composite(table_comp, SWT.NONE);

        one_layout = new GridLayout(4, false);
        page_comp.setLayout(one_layout);
        
        page_comp.setLayoutData(gd_page);
        
        call_page_combo = new CCombo(page_comp, SWT.BORDER | SWT.READ_ONLY);
        String[] arr_page = {"20", "50", "100", "300", "500"};
        call_page_combo.setItems(arr_page);
        call_page_combo.select(3);
        call_page_combo.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		int tmp_num = 0;
        		try {
        			tmp_num = Integer.parseInt(call_page_combo.getText());
        		} catch (Exception e1) {
        		} // end 
        		
        		if (tmp_num >= 20) {
        			call_per_page = tmp_num;
        		} // end if
        		
        		call_cur_page = 1;
        		
        		getCallListFromThread ();
        	} // end
        });		
        
        call_count_label = new CLabel(page_comp, SWT.NONE);
        call_count_label.setText("");
        call_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(call_count_label);
        
        call_prev_btn = new Button(page_comp, SWT.PUSH);
        call_prev_btn.setText("이전");
        call_prev_btn.setEnabled(false);
        
        call_next_btn = new Button(page_comp, SWT.PUSH);
        call_next_btn.setText("다음");
        call_next_btn.setEnabled(false);

        call_prev_btn.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		call_cur_page = call_cur_page - 1;
        		getCallListFromThread ();
        	} // end 
        });

        call_next_btn.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		call_cur_page = call_cur_page + 1;
        		getCallListFromThread ();
        	} // end 
        });
        
		// end 테이블 네비게이션
        
		// 통화 상태
		GridLayout top_layout2 = new GridLayout();

		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 5;
		top_layout2.marginWidth  = 0;
		top_layout2.verticalSpacing = 0;
		
		top_layout2.numColumns = 6;
		
		

		CLabel dummy = null;
		
		GridData gd_two_fill = new GridData(GridData.FILL_HORIZONTAL);
		gd_two_fill.horizontalSpan = 7;
		
		Composite one_panel = null;
		
		one_panel = new Composite(table_comp, SWT.NONE);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(gd_two_fill);
		
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_space = new GridData();
		gd_space.widthHint = 10;		
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("통화상태");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		
		txt_call_list_status = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_call_list_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_status);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");		
		dummy.setLayoutData(gd_space);
		
		
		txt_call_list_type = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_call_list_type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_type);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");		
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);
		
		
		txt_call_list_time = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		txt_call_list_time.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_time);
		
		// end 통화 상태
		
		// 파일 저장
		
		GridLayout top_layout3 = new GridLayout();

		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 5;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth  = 0;
		top_layout3.verticalSpacing = 0;
		
		top_layout3.numColumns = 4;
		
		
		one_panel = new Composite(table_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(gd_two_fill);
		

		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("파일명");
		dummy.setLayoutData(gd_label);	
		TableUtil.colorWhiteGray(dummy);
		
		txt_call_list_file = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_call_list_file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_file);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");		
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);

		
		btn_call_list_save = new Button(one_panel, SWT.PUSH);
		btn_call_list_save.setText(" 저장 ");
		btn_call_list_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fileDownButtonPressed();
			} // end
		});		
		
		// end 파일 저장
	} // end 
	
	private void getCallListFromThread () {
		
		try {
			call_search_txt_data = call_search_txt.getText().trim();
			label_call_day_data = label_call_day.getText();
		} catch (Exception e1) {
		}
		
		new Thread () {
			public void run() {
				getCallList();
			} // end 
		}.start();
		
	} // end 
	
	private void getCallList() {
		
		String status_mode = "ok";
    	
    	if (!"N".equals(mother.RING_YN)) {
    		status_mode = "all";
    	} // end if
    	
		String param = "cur_page=" + this.call_cur_page + "&per_page=" + this.call_per_page;

		param += "&req_day=" + label_call_day_data;
		param += "&status_mode=" + status_mode;
		try {
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(), "UTF-8");
		
			param += "&search_txt=" + URLEncoder.encode(call_search_txt_data, "UTF-8");
			param += "&member_auth=" + mother.getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:" + e1);
		} // end 
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_list_simple.jsp";
				
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
    	int len = 8192;
    	boolean w_blan = true;
    	int read_num = 0;
    	
    	byte[] buf = null;
    	int cur_num = 0;
    	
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
			
			/* 요청 전문 POST 방식으로 전송하기 */		
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); 
			bw = null;
			
			conn.getResponseCode();			
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num <0) {
					break;						
				} // end if
				baos.write(buf, 0, cur_num);
			} // end 
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) { bis.close(); } } catch (Exception e) {}    
			try { if (baos != null) { baos.close(); } } catch (Exception e) {}   
			try { if (bw != null) { bw.close(); } } catch (Exception e) {} 
		} // end try
		
		parseCallList(rtn_data);
		
	} // end

}
