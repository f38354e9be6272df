/*
 * Builds an SWT dialog for registering a schedule entry and posts it to a server. The form has a
 * private or shared choice, a date field with a picker, a half-hour start time, an optional alarm
 * lead time and a memo. createPartControl must be given the Shell that hosts the dialog; it builds
 * the form and a button bar. The OK handler checks the date, URL-encodes the fields into a form
 * body, POSTs it and looks for "OK" in the reply. On success it queues a notice, asks the opener
 * to refresh its "alarm" data and closes the active shell. The class is also the IDateTime
 * callback the date picker uses to write its result back.
 */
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
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class AlarmAddDialog implements IDateTime {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Shell my_shell;
	/**
	 * Notified with refreshData("alarm") after a successful save; it also supplies the member name
	 * sent with each request.
	 */
	private IOpenerRefresh opener;
	/**
	 * Caches the window icon by path so that repeated getImage calls reuse one registered
	 * descriptor.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	private Text		txt_alarm;
	private Button		btn_alarm;
	private Button		btn_day;

	private Text		txt_resv_day;
	private Button		btn_resv_private;
	private Button		btn_resv_public;

	private CCombo		hour_combo;
	private CCombo		alarm_combo;

	/**
	 * Initial text for the date field; createMainPanel replaces an empty string with today's date
	 * as "yyyy-MM-dd".
	 */
	private String		req_day;
	
	public AlarmAddDialog(IOpenerRefresh opener, String req_day) {
		super();
		this.opener = opener;
		this.req_day = req_day;
	}
	
	/**
	 * parent_comp is cast to Shell, so passing any other Composite fails with a
	 * ClassCastException. The shell is stacked into three rows: the form fills the space, a
	 * 1-pixel dark-gray line sits below it, and a 45-pixel-high button bar comes last.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.bmp"));
		my_shell = ((Shell)parent_comp);
		my_shell.setText("일정등록");
		/////////////////////////////////////////////////
		// parent 의 layout 을 만들기..
		/////////////////////////////////////////////////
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
	    parent_comp.setLayout( top_layout );		

	    Composite main_panel = new Composite(parent_comp, SWT.NONE);
	    Composite line_panel = new Composite(parent_comp, SWT.NONE);
	    Composite button_panel = new Composite(parent_comp, SWT.NONE);
	    
		//상위 panel 레이아웃 
		GridData line_gd = new GridData( GridData.FILL_HORIZONTAL );
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData( GridData.FILL_HORIZONTAL );
		bottom_gd.heightHint = 45; 

		main_panel.setLayoutData( new GridData(GridData.FILL_BOTH) );
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);


	    // A failure while building the form is printed and swallowed, so the separator and buttons
	    // are still created.
	    try {
			createMainPanel(main_panel);
        } catch (Exception e1) {
            System.out.println("e1:" + e1);
        }
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}

	/**
	 * Uses a 5-column grid. The first row is a label plus the radio pair spanning 4 columns. The
	 * second row is label, 100-pixel date text, picker button and the time list spanning 2
	 * columns. The third row is the alarm checkbox plus the lead-time list spanning 4 columns. The
	 * memo box below fills the rest.
	 */
	private void createMainPanel(Composite main_comp) {
		main_comp.setLayout( new GridLayout() );
		main_comp.setLayoutData( new GridData(GridData.FILL_BOTH) );
		TableUtil.colorWhiteGray(main_comp);

		Composite 	one_panel = null;
		GridLayout 	one_layout = null;
		CLabel  	dummy_label = null;

		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
	    
		/////////////////////////
		// 첫번째 라인
		/////////////////////////
	    one_panel = new Composite(main_comp, SWT.NONE);
	    one_layout = new GridLayout(5, false);
	    one_panel.setLayout(one_layout);
		one_panel.setLayoutData( gd_fill );
		TableUtil.colorWhiteGray(one_panel);
		
		// 구분 라벨
		GridData gd_title = new GridData();
		gd_title.widthHint = 60;
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("일정구분 ");
		dummy_label.setLayoutData(gd_title);

		
		TableUtil.colorWhiteGray(dummy_label);

		Composite btn_comp = new Composite(one_panel, SWT.NONE);
		GridData gd_btn = new GridData(GridData.FILL_HORIZONTAL);
		gd_btn.horizontalSpan = 4;
		btn_comp.setLayoutData(gd_btn);
	    TableUtil.colorWhiteGray(btn_comp);
	    
		GridLayout  top_layout = new GridLayout( 3, true );
		top_layout.horizontalSpacing = 5; 
		top_layout.marginBottom = 0; 
		top_layout.marginHeight = 0; 
		top_layout.marginLeft = 0; 
		top_layout.marginRight = 0;  
		top_layout.marginTop = 0;    
		top_layout.marginWidth = 0;  
		top_layout.verticalSpacing = 0; 
		top_layout.numColumns = 3;      
		btn_comp.setLayout( top_layout );

		// Neither radio button is selected at start; okButtonPressed treats anything other than a
		// selected shared button as a private entry.
		btn_resv_private = new Button( btn_comp, SWT.RADIO );
		btn_resv_private.setText("개인일정");
		btn_resv_public = new Button( btn_comp, SWT.RADIO );
		btn_resv_public.setText("공유일정");
		
		TableUtil.colorWhiteGray(btn_resv_private);
		TableUtil.colorWhiteGray(btn_resv_public);
				
		/////////////////////////
		// 두번째 라인 예약일자
		/////////////////////////
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("예약일자: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_day = new GridData();
		gd_day.widthHint = 100;
		this.txt_resv_day = new Text( one_panel, SWT.BORDER);
		this.txt_resv_day.setLayoutData( gd_day );
		TableUtil.colorWhiteGray(this.txt_resv_day);
		
		if("".equals(req_day)) {
			req_day = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		}
		this.txt_resv_day.setText(req_day);
		this.btn_day = new Button(one_panel, SWT.PUSH);
		this.btn_day.setText(" .. ");
		
		this.btn_day.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_resv_day);
			}});
		
		String arr_hour[] = {"07:00", "07:30", "08:00", "08:30", "09:00", "09:30",
				"10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30",
				"14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30",
				"18:00", "18:30", "19:00", "19:30", "20:00", "20:30"};
		
		this.hour_combo = new CCombo( one_panel, SWT.BORDER | SWT.READ_ONLY); 
		GridData gd_hour = new GridData(GridData.FILL_HORIZONTAL);
		gd_hour.horizontalSpan = 2;
		this.hour_combo.setItems(arr_hour);
		// Index 0 (07:00) is the fallback when the time computed below has no match in the list.
		this.hour_combo.select(0);
		this.hour_combo.setLayoutData( gd_hour );

		// 기준시간설정...
		Calendar tmp_cal = Calendar.getInstance();
		tmp_cal.add(Calendar.HOUR, 2);
		String hour = CalUtil.getStringFromCalendar(tmp_cal, "HH");
		String min = CalUtil.getStringFromCalendar(tmp_cal, "mm");
		int num_min = 0;
		try { num_min = Integer.parseInt(min); } catch(Exception e) {}
		String req_time = "";
		if(num_min < 30 ) {
			req_time = hour + ":00";
		} else {
			req_time = hour + ":30";
		}
		int tmp_pointer = 0;
		for(int zz=0; zz<arr_hour.length; zz++) {
			if(arr_hour[zz].equals(req_time)) {
				tmp_pointer = zz;
				break;
			}
		}
		// A match at index 0 needs no call because that item is already selected.
		if(tmp_pointer > 0 ) this.hour_combo.select(tmp_pointer);
		
		//////////////////////
		// 세번째 alarm 설정..
		////////////////////// 
		this.btn_alarm = new Button(one_panel, SWT.CHECK);
		this.btn_alarm.setText("알람 ");
		this.btn_alarm.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(this.btn_alarm);
		
		GridData gd_alarm = new GridData(GridData.FILL_HORIZONTAL);
		gd_alarm.horizontalSpan = 4;
		String arr_alarm[] = {"10분전", "30분전", "1시간전",  "2시간전",  "3시간전",  "4시간전",  "5시간전",  "6시간전", "하루전"};

		this.alarm_combo = new CCombo( one_panel, SWT.BORDER | SWT.READ_ONLY); 
		this.alarm_combo.setLayoutData( gd_alarm );
		this.alarm_combo.setItems(arr_alarm);
		// Defaults to the third lead time; its index maps to 60 minutes in okButtonPressed.
		this.alarm_combo.select(2);
		
		//////////////////////
		//////////////////////
		////  txt area
        ///////////////////////
		Composite txt_comp = new Composite(main_comp, SWT.NONE);
		txt_comp.setLayout( new GridLayout(1, false) );
		txt_comp.setLayoutData( new GridData(GridData.FILL_BOTH) );

		this.txt_alarm = new Text( txt_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		this.txt_alarm.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Calls TableUtil.setImeModeKr on the shell each time the memo gains focus, not just once.
		this.txt_alarm.addListener(SWT.FocusIn, new Listener() {
           public void handleEvent(Event e) {
           	TableUtil.setImeModeKr(txt_alarm.getShell());
	         }
		});
	}
	
	/**
	 * Called back by the DateDialog opened in dayButtonPressed, which receives this object and the
	 * target field; the chosen value replaces the field's text as is.
	 */
	@Override
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}

	/**
	 * Steps run in order: validate, build the request body, POST, then check the reply. A
	 * validation error shows a message and leaves the dialog open with nothing sent.
	 */
	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		if(err_msg != null) {
			// error message Dialog
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return ;
		}
		
		// The same date-plus-time string that getErrorMessage just checked, for example
		// "2024-05-02" + " " + "16:30" + ":00".
		Calendar req_cal = CalUtil.getCalendarFromString(txt_resv_day.getText().trim()
				+ " " + this.hour_combo.getText() + ":00");
		
		// 전송 데이터를 만든다.
		String meet_gubun = "개인일정";
		if(this.btn_resv_public.getSelection()) meet_gubun = "공유일정";
		String meet_memo = this.txt_alarm.getText().trim();
	
		
	
		// Each pair is appended with a leading "&", so the body starts with "&". An exception in
		// any encode step stops the appending silently, and the POST below then happens only if
		// the meet_gubun pair was already added.
		String param = "";
		try {
			param += "&meet_gubun=" + URLEncoder.encode(meet_gubun, "UTF-8");
			param += "&meet_memo=" + URLEncoder.encode(meet_memo, "UTF-8");
			param += "&meet_date=" + URLEncoder.encode(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd HH:mm:ss"), "UTF-8");
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			
			int meet_min = 0;
			// Converts the lead-time index to minutes, for example index 3 gives 120 and index 8
			// (one day) gives 1440. When the checkbox is clear, 0 is sent.
			if(this.btn_alarm.getSelection()) {
				int tmp_num = this.alarm_combo.getSelectionIndex();
				switch(tmp_num){
				case 0: meet_min = 10; break;
				case 1: meet_min = 30; break;
				case 2: meet_min = 60; break;
				case 3: meet_min = 120; break;
				case 4: meet_min = 180; break;
				case 5: meet_min = 240; break;
				case 6: meet_min = 300; break;
				case 7: meet_min = 360; break;
				case 8: meet_min = 1440; break;
				}
			}
			param += "&meet_min=" +  meet_min;
		} catch(Exception e) { }

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_insert.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		
		HttpURLConnection    conn = null;
		BufferedInputStream  bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;
		
		String rtn_data = "";
		// Post방식
		if(param.indexOf("&meet_gubun") >= 0) {
	        try {
	        	URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				// Connecting may take up to 5 seconds and each read up to 10 seconds; a timeout
				// lands in the catch and is reported as a failed save.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false); 
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect(); 
				
				// The writer uses the platform's default charset. The body is already URL-encoded
				// ASCII, so its bytes do not change.
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				// The request body must be closed before the response is requested. Setting bw to
				// null keeps the finally block from closing it a second time.
				bw.close();    // 꼭 닫아준다.
				bw = null;
			    conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();

				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				// The loop ends only when read returns -1; the whole body is collected in memory
				// before being decoded as UTF-8.
				while(w_blan) {
					buf = new byte[len]; 
					cur_num = bis.read(buf);
					if(cur_num < 0) break;
					baos.write(buf, 0, cur_num);
				} // read
				byte base_body[] = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
	        } catch (Exception e1) {
	        	System.out.println("e1:" + e1);
	        } finally {
	        	try { if(bis != null) bis.close(); } catch(Exception e) {}
	        	try { if(baos != null) baos.close(); } catch(Exception e) {}
	        	try { if(bw != null) bw.close(); } catch(Exception e) {}
	        }
		} // end of Post
		
		// Success means only that the reply text contains "OK" anywhere. An empty reply from a
		// failed or skipped request takes the error branch.
		if(!(rtn_data != null && rtn_data.indexOf("OK") >= 0 )) {
			err_msg = "저장실패";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return ;
		} else {
			// alertDialog only queues the notice, so the dialog is closed first and the notice
			// window appears afterwards.
			alertDialog("저장하였습니다.");
			 // data refresh...
			opener.refreshData("alarm");
			cancelButtonPressed();
		}
	}

	// 에러메시지 리턴 
	private String getErrorMessage() {
		String err_msg = null;
		Calendar req_cal = CalUtil.getCalendarFromString(txt_resv_day.getText().trim()
				+ " " + this.hour_combo.getText() + ":00");
		
		if(req_cal == null) {
			err_msg = "예약일자 오류입니다.";
		}
		return err_msg;
	}

	/**
	 * Closes whichever shell is active at the time of the call, not my_shell directly.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * Uses a FormLayout: Cancel sits 20 pixels from the right edge and 10 from the bottom, and OK
	 * sits 10 pixels to its left on the same baseline.
	 */
	private void createButtonPanel( Composite parent ) {
		parent.setLayout( new FormLayout() );
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&T)    ");
		FormData form_data = null;
		
		/////////////////////////////
		// display form 설정...
		/////////////////////////////
		form_data = new FormData();
		form_data.right = new FormAttachment( 100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		form_data = new FormData();
		form_data.right = new FormAttachment( cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);
		
		////////////////////
		////listner event
		////////////////////
		cancel_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pe) {
				cancelButtonPressed();
			}
		});
		
		ok_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pe) {
				okButtonPressed();
			}
		});
	}
	
	/**
	 * The descriptor is loaded relative to this class's package and created once per name. Later
	 * calls return the image the registry already holds.
	 */
	public Image getImage(String name) { 
		if (imageRegistry.getDescriptor(name) == null) { 
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), name); 
			imageRegistry.put(name, descriptor); 
		} 
		return imageRegistry.get(name); 
	}
	
	/**
	 * Returns silently when the message is null or the dialog's shell or display is gone. The
	 * notice is built later on the UI thread and centered on the primary monitor. On a 1920x1080
	 * screen the 200x80 box lands at x = 860 and y = (1080-80)/2-20 = 480.
	 */
	public void alertDialog(final String err_msg) { 
		try {
			if( err_msg == null || my_shell == null || my_shell.isDisposed()) return ;
			final Display tmp_display = my_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return ;
			tmp_display.asyncExec(new Runnable() {
				@Override
					public void run() {				
					Shell alert_shell = new Shell(SWT.TOOL);
					int width = 200;
					int height = 80;
					
					Rectangle rec = null;
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();
					alert_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
					AlertDialog alert = new AlertDialog(err_msg);
					alert.createPartControl(alert_shell);
			    alert_shell.open();
				}});
		} catch(Exception e1){}
	}   

	
	/**
	 * Opens the picker 12 pixels below the top-left of the date field. Only text exactly 10
	 * characters long is parsed, as that date at midnight. Other text, or text that fails to
	 * parse, starts the picker at the current date and time.
	 */
	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell( Display.getCurrent().getActiveShell(), 
				SWT.SHELL_TRIM );
		// 위치조정을 위함
		Point pt = req_text.toDisplay(1,1);
		dialog.setLocation(pt.x, pt.y + 12); 
		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		if(day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		} 
		if(cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}

}
