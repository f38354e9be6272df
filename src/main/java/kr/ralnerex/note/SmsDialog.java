/*
 * Builds an SWT dialog for composing a text message, sending it through an HTTP service, and
 * showing the account's message balance. createPartControl must run first with a Shell, because it
 * stores that shell for later use by the background threads and alert helpers. It lays out
 * recipient and sender fields, a balance box, a byte counter, a quick-message combo filled from
 * sms_fast.xml in the user's profile directory, and the message body, with Close and Send buttons
 * below. The balance is fetched on a worker thread and passed to the UI thread through asyncExec.
 * A successful send starts two threads: one refreshes the balance and one posts the message as a
 * memo.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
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

/**
 * Holds the widgets and state of one dialog instance; the widget fields are only valid after
 * createPartControl has built them.
 */
public class SmsDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Source of the member info (sender number, SMS id, office id, member name) that every request
	 * reads through getNoteMain().getMemberInfo().
	 */
	private IOpenerRefresh opener = null;
	private Shell sms_shell;
	private ImageRegistry imageRegistry		= new ImageRegistry();
	/**
	 * Sender numbers offered in the sender combo; when null, the combo falls back to the member's
	 * own SMS number.
	 */
	private String[] arr_sms				= null;
	
	public SmsDialog(IOpenerRefresh opener, String[] arr_sms) {
		this.opener = opener;
		this.arr_sms  = arr_sms;
	}
	
	/**
	 * The parent is cast to Shell, so passing any other Composite throws ClassCastException.
	 */
	public void createPartControl(Composite parent_comp)  {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("문자보내기");	
		
		// Stored so that worker threads can reach the Display and detect a closed dialog before
		// they post UI updates.
		sms_shell = (Shell)parent_comp;
		/** 전체 레이아웃 **/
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
		parent_comp.setLayout(top_layout);
		
		/** 패널 생성 **/
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		// A one-pixel-high strip that is later coloured dark gray to separate the form from the
		// button bar.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		/** 패널 레이아웃 설정 **/
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH ));	// 메인 패널
		line_panel.setLayoutData(line_gd);				// 라인 패널
		button_panel.setLayoutData(bottom_gd);	// 하단 버튼 패널
		
		/** 메인 패널 생성 **/
		createMainPanel(main_panel);
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		/** 하단 버튼 패널 생성 **/
		createButtonPanel(button_panel);
	}
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// Disposes the toolkit together with the panel, so its resources are released when the
		// dialog closes.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());

		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH ));
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);

		// The balance request does blocking network I/O (5 s connect and 10 s read timeouts), so
		// it runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				smsCashCheck();
			}
		}.start();
	}
	/**
	 * Written by the balance worker thread and read inside the asyncExec runnable that fills
	 * txt_sms_cash.
	 */
	private long sms_cash			= 0;
	private Text txt_sms_contents;
	private Text txt_sms_recv;
	private Text txt_sms_use;
	private Text txt_sms_cash;
	private CCombo combo_sms_fast;
	private CCombo combo_send_number;
	/**
	 * Item i of combo_sms_fast corresponds to fast_list.get(i); the trailing placeholder item has
	 * no entry in this list.
	 */
	private ArrayList<ResvInfo> fast_list = new ArrayList<ResvInfo>();
		
	/*
	 * 가운데 패널
	 */
	private void displayMain(Composite composite) {
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

		composite.setLayout(new GridLayout());
		/** 메인 **/
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		/***** 수신번호 시작 *****/
		one_panel = new Composite(composite, SWT.NONE);
		// Four columns. Row one holds a label, the recipient field spanning two cells, and the
		// sender combo. Row two holds a label, the balance, the byte count and the quick combo.
		// The message body spans all four columns.
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("수신번호");
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
		gd_two.horizontalSpan = 2;
		txt_sms_recv = new Text(one_panel, SWT.BORDER);
		txt_sms_recv.setLayoutData(gd_two);
		TableUtil.colorWhiteGray(txt_sms_recv);
		
		combo_send_number = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		// Selects the member's own number if it is in arr_sms, otherwise index 0; e.g. arr_sms
		// {"A","B"} with member number "B" selects 1.
		if (arr_sms != null) {
			combo_send_number.setItems(arr_sms);
			int find_num = 0;
			for (int i = 0; i < arr_sms.length; ++i) {
				if (arr_sms[i].equals(opener.getNoteMain().getMemberInfo().getSms_number()))  {
					find_num = i;
					break;
				}
			}
			combo_send_number.select(find_num);
		}
		else if ("".equals(opener.getNoteMain().getMemberInfo().getSms_number()) == false)
		{
			String[] arr_sms = new String[1];
			arr_sms[0] = opener.getNoteMain().getMemberInfo().getSms_number();
			combo_send_number.setItems(arr_sms);
			combo_send_number.select(0);
		}
		
		/***** 수신번호 끝 *****/
		/***** 캐쉬 시작 *****/
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("캐쉬잔액");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_sms_cash = new Text(one_panel, SWT.READ_ONLY | SWT.BORDER);
		
		GridData gd_use = new GridData(GridData.FILL_HORIZONTAL);
		gd_use.horizontalAlignment = SWT.RIGHT;
		txt_sms_use = new Text(one_panel, SWT.RIGHT);
		txt_sms_use.setLayoutData(gd_use);
		// Shows the countSms byte count, padded with two trailing spaces like the updates in
		// modifyContents.
		txt_sms_use.setText("0  ");
		TableUtil.colorWhiteGray(txt_sms_use);
		
		/* 여기서부터 콤보 */
		GridData gd_combo = new GridData();
		gd_combo.horizontalAlignment = SWT.RIGHT;
		combo_sms_fast = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY );
		combo_sms_fast.setLayoutData(gd_combo);
 		combo_sms_fast.addSelectionListener(new SelectionAdapter() {	
			@Override
			public void widgetSelected(SelectionEvent e) {
				smsFastCombonPressed();
			}
		});

 		// Must run after combo_sms_fast exists, because fastSmsData fills and selects its items.
 		fastSmsData(); // 빠른 문자 콤보 데이터 세팅
		/***** 캐쉬 끝 *****/
		/***** 문자내용 시작 *****/
		GridData gd_contents = new GridData(GridData.FILL_BOTH);
		gd_contents.horizontalSpan = 4;
		txt_sms_contents = new Text(one_panel, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		txt_sms_contents.setLayoutData(gd_contents);
		TableUtil.colorWhiteGray(txt_sms_contents);
		// Every edit recounts the length, so the counter and the background colour stay in step
		// with the text.
		txt_sms_contents.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				modifyContents();
			}
		});
		txt_sms_contents.addListener(SWT.FocusIn, new Listener() {
		    public void handleEvent(Event e) {
		    	TableUtil.setImeModeKr(txt_sms_contents.getShell());
 		    }
		});
	}
	private void modifyContents() {
		int len = countSms();
		txt_sms_use.setText(len + "  ");
		// The same 80-unit threshold is used when sending to switch used_cd to the long-message
		// code, so the gray background warns of that switch.
		if (len > 80) {
			txt_sms_contents.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		}
		else {
			TableUtil.colorWhite(txt_sms_contents);
		}
	}
	/**
	 * Counts UTF-16 chars, 1 for each char below 128 and 2 for any other; e.g. "안녕 hi" counts
	 * 2+2+1+1+1 = 7.
	 */
	private int countSms() {
		int len = 0;
		String str = txt_sms_contents.getText();
		char[] arr_char = str.toCharArray();
		int tmp_num = 0;
		for (int i = 0; i < arr_char.length; ++i) {
			tmp_num = arr_char[i];
			if (tmp_num < 128) {
				++len;
			}
			else {
				++len; ++len;
			}
		}
		return len;
	}
	/*
	 * 빠른 문자 콤보박스 선택 시
	 */
	private void smsFastCombonPressed() {
		// An index equal to fast_list.size() is the trailing "간편문자" item and clears the body; e.g.
		// with 3 saved entries, index 3 clears it.
		int tmp_num = combo_sms_fast.getSelectionIndex();
		// With no saved entries, a selection leaves the body and the counter untouched.
		if (!fast_list.isEmpty()) {
			if (tmp_num < fast_list.size()) {
				ResvInfo one_info = fast_list.get(tmp_num);
				if (one_info != null) {
					txt_sms_contents.setText(one_info.getResv_contents());
				}
			}
			else {
				txt_sms_contents.setText("");
			}
			modifyContents();
		}
	}

	/*
	 * 빠른 문자 콤보 데이터 생성
	 */
	private void fastSmsData() {
		// 1. 파일에서 빠른 문자 목록 가져오기
		getFastList();
		
		// Clears the old items first, so that a repeated call does not duplicate entries.
		String[] tmp_item = new String[0];
		combo_sms_fast.setItems(tmp_item); //콤보 데이터 삭제
		
		if (!fast_list.isEmpty()) {
			ResvInfo[] arr_sms = new ResvInfo[fast_list.size()];
			fast_list.toArray(arr_sms);
			
			for (int i = 0; i < arr_sms.length; ++i) {
				combo_sms_fast.add(arr_sms[i].getResv_title());
			}
		}
		// The placeholder is appended last and selected by default, so the initial selection maps
		// to no saved message.
		combo_sms_fast.add("간편문자");
        combo_sms_fast.select(combo_sms_fast.getItemCount()-1); // 기본 텍스트 선택
	}
	
	/**
	 * Resolves USERPROFILE (or "." when unset or empty), turns backslashes into slashes, and
	 * creates the ini directory if it is missing. A missing sms_fast.xml leaves fast_list empty.
	 */
	private void getFastList() {
		fast_list.clear();
		//1. 환경변수에서 홈디렉토리를 읽는다.
	    String user_path = System.getenv("USERPROFILE");
	    if (user_path == null || "".equals(user_path)) user_path = ".";
	    user_path = StrUtil.replaceStr(user_path, "\\", "/");
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if (!ff_dir.exists())  {
			ff_dir.mkdirs();
		}	    
	    String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_fast.xml";
	    
	    File ff = new File(db_name);
	    if (!ff.exists())  {
	    	  return;
	    }
	
		ResvInfo one_info = null;
		
		String xml_data = StrUtil.readFileString(db_name);
		long idx = 0;
		// Parsing runs only if "sms_info" occurs in the file. Each "<one_data>" occurrence becomes
		// one entry, whose title and message are read by StrUtil.getXmlData starting from that
		// offset.
		if (xml_data.indexOf("sms_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<one_data>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				// The next search starts beyond the '<' of the tag just found, so indexOf moves on
				// to the following entry and the loop ends when none remains.
				begin_num = cur_num + 8;
				one_info  = new ResvInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
				one_info.setResv_title(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");
				one_info.setResv_contents(tmp_str);
				
				fast_list.add(one_info);
			}		
		}	
	}
	
	/**
	 * Runs on a worker thread, both at startup and after each successful send; it reads no widgets
	 * and updates the UI only through asyncExec.
	 */
	private void smsCashCheck() {
		// 로그인 정보 조회 후 캐쉬 정보 가져오기
		String param = "";

		// If reading the member info throws, param stays incomplete and the office_id check below
		// skips the request.
		try {
			param = "sms_id=" + opener.getNoteMain().getMemberInfo().getSms_id();
			param += "&office_id=" + opener.getNoteMain().getMemberInfo().getOffice_id();
		} catch (Exception e1) {
		}

		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_cash.jsp";
		System.out.println("param:" + param);
		
		String rtn_data = "";
		/*** 읽어오기 ***/
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;
		
		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;
		
		// The request is sent only when both ids were appended; index > 0 works because param
		// always starts with "sms_id=".
		if (param.indexOf("&office_id") > 0) {
			System.out.println("req_path:" + req_path);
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
					
				// Forces the response to be read; on an error status getInputStream throws, the
				// catch runs, and rtn_data stays "".
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				read_num = 0;
				cur_num = 0;
					
				w_blan = true;
				// Reads 8192-byte chunks until read returns -1, collecting the whole body before
				// decoding it as UTF-8.
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
				
			}
			catch (Exception e1) {
				System.out.println("e1:" + e1);
			}
			finally {
				// Streams that are still null make close throw, and that exception is ignored, so
				// each close is attempted on its own.
				try { bis.close(); } catch (Exception e2) { }
				try { baos.close(); } catch (Exception e2) { }
				try { bw.close(); } catch (Exception e2) { }
			}
		}
		boolean tmp_ok = false;
		// If sms_cash cannot be parsed as a long, tmp_ok stays false and the balance box is
		// blanked, while the field keeps its previous value.
		if (rtn_data != null) {
			String tmp_str =  StrUtil.getXmlData(rtn_data, "sms_cash");
			try {
				sms_cash = Long.parseLong(tmp_str);
				tmp_ok = true;
			}
			catch (Exception e) {
			}			
		}

		try {
			// The dialog may have closed while the request was running; in that case nothing is
			// posted.
			if (sms_shell == null || sms_shell.isDisposed()) return;
			final Display tmp_display = sms_shell.getDisplay();
			final boolean cash_ok = tmp_ok;
			if (tmp_display == null || tmp_display.isDisposed()) return;

			// SWT widgets may only be touched on the UI thread, so the update is queued there;
			// cash_ok is copied into a final local for the runnable.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						txt_sms_cash.setText(cash_ok ? StrUtil.getWonDot(sms_cash) : "");
					} catch (Exception e2) {}
				}
			});
		} catch (Exception e1) {
		}
		return;
	}
	/*
	 * 문자보내기
	 */
	private void smsSendButtonPressed() {
		// Runs on the UI thread from the Send button, so the send request blocks the dialog until
		// it finishes or times out.
		String send_msg = txt_sms_contents.getText().trim();	// 보낼문자 내용
		String recv_number = txt_sms_recv.getText().trim();		// 받는사람 번호
		if ("".equals(recv_number)) {
			alertMessage("수신번호를 입력해주세요");
			return;
		}
		if ("".equals(send_msg)) {
			alertMessage("SMS문자를 입력해주세요");
			return;
		}
        
		// "I" marks an immediate send; the date and time field is the current time in
		// yyyyMMddHHmmss.
		String reservd_fd = "I"; // 즉시전송
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMddHHmmss"); // 즉시전송_날짜
		String send_number = combo_send_number.getText();
		String sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
		String office_id = opener.getNoteMain().getMemberInfo().getOffice_id();

		// Stops before any network call when the member has no SMS id or office id.
		if ("".equals(sms_id) || "".equals(office_id))  {
			String err_msg = "SMS 등록후 사용해 주세요.";
			alertMessage(err_msg);
			return;
		}

		// Newline-separated key=value lines, XORed with key_str and then Base64-encoded into the
		// login_data parameter.
		String login_data = "reservd_dttm=" + reservd_dttm + "\n";
		login_data += "sms_id=" + sms_id + "\n";
		login_data += "office_id=" + office_id + "\n";
		login_data += "member_name=" + opener.getNoteMain().getMemberInfo().getMember_name() + "\n";
		
		String login_data_enc = "";
		try {
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte[] arr_login = login_data.toString().getBytes();
			// The result is read back from arr_login, so the encoding relies on StrUtil.XOR
			// changing the array in place; getBytes uses the platform default charset.
			StrUtil.XOR(key_str, arr_login);
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
		}
		catch (Exception e1) {
		}			

		String used_cd  = "00"; // 사용구분 default 문자일때 00
		int msg_len = countSms();
		String msg_title = "";
		// Over 80 units switches to code "10" and, for messages longer than 20 chars, uses the
		// first 20 chars as the title. For example, 50 Korean chars count 100, so the message
		// becomes "10" with a 20-char title. At 80 units or fewer, the code stays "00" and the
		// title stays empty.
		if (msg_len > 80) {
			used_cd = "10"; // LMS일때는 10
			if (send_msg.length() > 20) {
				msg_title = send_msg.substring(0, 20);
			}
		}

		System.out.println("msg_len:" + msg_len);

		String param = "reservd_fd=" + reservd_fd;			// 예약구분
		param += "&used_cd=" + used_cd;						// 사용구분
		param += "&reservd_dttm=" + reservd_dttm;			// 예약일자
		param += "&send_number=" + send_number;				// 보내는 사람번호
		// Comma-separated recipients each become a separate recv_number parameter, cleaned by
		// trimNumberFromString; numbers and the date are appended without URL encoding.
		String[] arr_resv = StrUtil.tokenFilter(recv_number, ",");  // 받는사람번호 여러명일 땐 , 로 구분하여 전송
		
		for (int i = 0; arr_resv != null && i < arr_resv.length; ++i) {
			param += "&recv_number="  + StrUtil.trimNumberFromString(arr_resv[i]);
		}
		try {
			param += "&send_msg=" + URLEncoder.encode(send_msg, "UTF-8");			// 전송할 문자내용
			param += "&msg_title=" + URLEncoder.encode(msg_title, "UTF-8");			// 전송할 문자제목
			param += "&login_data=" + URLEncoder.encode(login_data_enc,"UTF-8");	// 로그인 정보를 암호화 하여 전달
		}
		catch (Exception e) {
		}
		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_send_check.jsp";
		
		String rtn_data = "";
		/*** 읽어오기 ***/
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;
		// login_data is appended after the other encoded fields, so this check fails only if
		// URLEncoder threw before reaching it.
		if (param.indexOf("&login_data") > 0) {
			System.out.println("req_path:" + req_path);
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
				int read_num = 0;
				int cur_num = 0;
					
				boolean w_blan = true;
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
				
			}
			catch (Exception e1) {
				System.out.println("e1:" + e1);
			}	
			finally {
				try { bis.close(); } catch (Exception e2) { }
				try { baos.close(); } catch (Exception e2) { }
				try { bw.close(); } catch (Exception e2) { }
			}
			// Success is judged by "OK" appearing anywhere in the response. On failure, the
			// err_msg element of the response is shown, or "전송실패" when it is empty.
			if (rtn_data == null || rtn_data.indexOf("OK") < 0) {
				String err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
				if ("".equals(err_msg)) err_msg = "전송실패";
				alertMessage(err_msg);
			}
			else {
				alertDialog("전송하였습니다.");
				// 문자 전송 시 입력 내용 삭제
				txt_sms_contents.setText("");
				
				// 전송 후 잔액 변경
				new Thread() {
					@Override
					public void run() {
						smsCashCheck();
					}
				}.start();
				
				new Thread() {
					@Override
					public void run() {
						// send_msg and recv_number are effectively final locals captured from the
						// send call, so later edits to the text fields do not affect the memo.
						memoInsert(send_msg, recv_number);
					}
				}.start();
			}
		}
	}

	/**
	 * Runs on a worker thread. The response is read into rtn_data but never inspected, so a
	 * failure only prints to the console.
	 */
	private void memoInsert(String send_msg, String recv_number) {
		String memo_type = "문자";
		String param = "req_mode=sms";
		try {
			param += "&memo_desc=" + URLEncoder.encode(send_msg, "UTF-8");
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(memo_type, "UTF-8");
			param += "&sms_number=" + URLEncoder.encode(recv_number, "UTF-8");
		}
		catch (Exception e2) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add_sms.jsp";
		
		String rtn_data = "";
		/*** 읽어오기 ***/
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;

		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;
		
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
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}		
		finally {
			try { bis.close(); } catch (Exception e2) { }
			try { baos.close(); } catch (Exception e2) { }
			try { bw.close(); } catch (Exception e2) {}
		}
	}

	private void okButtonPressed() {
		smsSendButtonPressed();
	}

	private void cancelButtonPressed() {
		// Closes whichever shell is active at the moment of the click.
		Display.getCurrent().getActiveShell().close();
	}
	
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    보내기(&S)    ");

		FormData form_data = null;
		form_data = new FormData();
		// Cancel sits 20 px from the right edge and 10 px above the bottom; Send is 90 px wide and
		// sits 10 px to the left of Cancel.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);

		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});
	}
	
    /**
     * Registers a descriptor for each path relative to this class once; the registry then creates
     * and caches the Image on get.
     */
    public Image getImage(String img_name) {
       	if (imageRegistry.getDescriptor(img_name) == null) {
       		ImageDescriptor  descriptor  =  ImageDescriptor.createFromFile(getClass(), img_name);
       		imageRegistry.put(img_name,  descriptor);
       	}
      	return imageRegistry.get(img_name);
    }
    
	/**
	 * Can be called from any thread: the dialog opens via asyncExec on the UI thread, and nothing
	 * happens if the message is null or the shell is gone.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if (err_msg == null || sms_shell == null || sms_shell.isDisposed()) return;
			Display tmp_display = sms_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) return;

			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(),	"알림", err_msg);
				}
			});		
		}catch (Exception e2) {
		}	}
	/**
	 * Opens a separate 200×80 tool shell drawn by AlertDialog, centred on the primary monitor and
	 * raised by 20 px.
	 */
	public void alertDialog(final String err_msg) {		
		try {
			if (err_msg == null || sms_shell.isDisposed()) return;
			Display tmp_display = sms_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) return;
	
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
						int width = 200;
						int height = 80;
						Rectangle rec = null;
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						// For a 1920×1080 monitor: x = (1920-200)/2 = 860, y = (1080-80)/2 - 20 =
						// 480.
						alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);
						alert_shell.open();
					}
					catch (Exception e2) {
					}
				}
			});		
		}catch (Exception e2) {
		}
	}
}
