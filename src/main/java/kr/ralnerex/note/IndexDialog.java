/*
 * Builds a category-creation form inside a caller-supplied Shell and submits it to a web page.
 * createPartControl lays out a scrolled form holding the read-only member name from the opener and
 * five category fields, then a separator and a close/confirm button row. Confirming trims the
 * fields, requires at least one to be filled, URL-encodes every value and POSTs them to
 * category_add.jsp on DEFINE.LOGIN_URL. A reply containing OK shows a notice, closes the window
 * and asks the opener to refresh the tree; any other reply shows the server's err_msg or a generic
 * failure. The toolkit and cached images live until the shell is disposed.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

// 범주 생성 다이얼로그 팝업

public class IndexDialog {
	
	/**
	 * Created in createMainPanel and disposed by the shell's dispose listener.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Supplies the logged-in member's name for the form and receives the refresh request after a
	 * successful save.
	 */
	private IOpenerRefresh opener;
	
	// shell
	private Shell category_shell;
	
	// image
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	// 텍스트박스
	private Text txt_cate01;		
	private Text txt_cate02;		
	private Text txt_cate03;		
	private Text txt_cate04;		
	private Text txt_cate05;		
	
	//회원명
	private Text txt_member;

	
	// 생성자
	public IndexDialog(IOpenerRefresh opener) {
		this.opener = opener;
	}
	
	// 컨트롤 화면
	public void createPartControl(Composite parent_comp) {
	
		// shell icon
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("범주 생성");
		
		// The parent must be a Shell; it is kept so alertMessage can reach its Display later.
		category_shell = ((Shell) parent_comp);
		// Disposing the shell releases the form toolkit and every image the registry created;
		// toolkit is null if disposal happens before createMainPanel ran.
		category_shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if(toolkit != null) toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		
		//top_layout
		GridLayout top_layout = new GridLayout();
		// Zero margins and spacing let the three rows touch, so the 1 px line panel reads as a
		// separator.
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

		// Creation order fixes the vertical order: form, separator line, button row.
		Composite main_panel 	= new Composite(parent_comp, SWT.NONE);
		Composite line_panel 	= new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		// The button row keeps a fixed 45 px height while the form above takes the rest.
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));	
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		//1. 메인 패널
		createMainPanel(main_panel);

		//2. 라인구분 색상
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

		//3. 버튼 패널
		createButtonPanel(button_panel);
		
		//한글키모드 변경
		txt_cate01.addListener(SWT.FocusIn, new Listener() {
	 		// Registered after createMainPanel because the fields only exist once it has run; all
	 		// five fields sit in the same shell, so each handler switches that one shell to Korean
	 		// input when its field gains focus.
	 		public void handleEvent(Event e) {
	 			TableUtil.setImeModeKr(txt_cate01.getShell());
	 		}
	 	});
		
		txt_cate02.addListener(SWT.FocusIn, new Listener() {
	 		public void handleEvent(Event e) {
	 			TableUtil.setImeModeKr(txt_cate01.getShell());
	 		}
	 	});
		
		txt_cate03.addListener(SWT.FocusIn, new Listener() {
	 		public void handleEvent(Event e) {
	 			TableUtil.setImeModeKr(txt_cate01.getShell());
	 		}
	 	});
		
		txt_cate04.addListener(SWT.FocusIn, new Listener() {
	 		public void handleEvent(Event e) {
	 			TableUtil.setImeModeKr(txt_cate01.getShell());
	 		}
	 	});
		
		txt_cate05.addListener(SWT.FocusIn, new Listener() {
	 		public void handleEvent(Event e) {
	 			TableUtil.setImeModeKr(txt_cate01.getShell());
	 		}
	 	});
		
	}
	
	// 메인패널
	private void createMainPanel(Composite composite) {
		//1. 전체 레이아웃 설정
		composite.setLayout(new FillLayout());
		
		// The toolkit must exist before the scrolled form and the composites it creates.
		toolkit = new FormToolkit(composite.getDisplay());
		form 	= toolkit.createScrolledForm(composite);		
		
		toolkit.decorateFormHeading(form.getForm());
		toolkit.decorateFormHeading(form.getForm());	
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
	
		Composite main_comp 		   = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));	
		TableUtil.colorWhiteGray(main_comp);
		displayMain(main_comp);
	}
	
	// 메인 정보
	private void displayMain(Composite composite) {
		//1. 기초정보
		//회원명
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// One column: the member row on top, the category rows below it.
		composite.setLayout(new GridLayout());
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		
		one_panel = new Composite(composite, SWT.NONE);
		// Three columns per row: bullet icon, caption of fixed 90 px width, then the text field
		// that fills the rest.
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		// 줄정보
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 1. 제목
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("접근 권한: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		// 회원명 텍스트박스
		txt_member = new Text(one_panel, SWT.BORDER);
		txt_member.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_member);
		txt_member.setEditable(false);
		// Read-only and filled from the opener's member info; it is sent as member_name on
		// confirm.
		txt_member.setText(opener.getNoteMain().getMemberInfo().getMember_name());
		
		//2. 추가할 범주
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		// FILL_BOTH lets the category panel take the remaining height of the form.
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		// One GridData shared by all five fields makes each stretch horizontally.
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		// 1번 줄정보
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 1
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 범주: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		// 2
		txt_cate01 = new Text(one_panel, SWT.BORDER);
		txt_cate01.setText("");
		txt_cate01.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_cate01);
		
		// 2번 줄정보
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 1
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 범주: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		// 2
		txt_cate02 = new Text(one_panel, SWT.BORDER);
		txt_cate02.setText("");
		txt_cate02.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_cate02);
		
		// 3번 줄정보
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 1
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 범주: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		// 2
		txt_cate03 = new Text(one_panel, SWT.BORDER);
		txt_cate03.setText("");
		txt_cate03.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_cate03);
		
		// 4번 줄정보
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 1
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 범주: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		// 2
		txt_cate04 = new Text(one_panel, SWT.BORDER);
		txt_cate04.setText("");
		txt_cate04.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_cate04);
		
		// 5번 줄정보
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		// 1
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 범주: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		// 2
		txt_cate05 = new Text(one_panel, SWT.BORDER);
		txt_cate05.setText("");
		txt_cate05.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_cate05);
		
	}
	
	private void changeCampaignButton(){
	}
	
	
	
	
	// 확인 버튼 클릭
	private void okButtonPressed() {	
		// Trimming means a field holding only spaces counts as empty.
		String cate01 = txt_cate01.getText().trim();
		String cate02 = txt_cate02.getText().trim();
		String cate03 = txt_cate03.getText().trim();		
		String cate04 = txt_cate04.getText().trim();		
		String cate05 = txt_cate05.getText().trim();		
				
		// The request goes out if any one field is filled; for example, only the third holding a
		// name sends cate03 with that name and empty values for the other four.
		if("".equals(cate01) && "".equals(cate02) && "".equals(cate03) &&  "".equals(cate04) && "".equals(cate05)){
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", ("범주명을 입력해주세요."));
			return;
			
		}
		
		//회원명
		String member_name = txt_member.getText().trim();
		
		// 접근권한
		String cate_mode = "관리범주";	

		
		String cate01_enc = cate01;
		String cate02_enc = cate02;
		String cate03_enc = cate03;
		String cate04_enc = cate04;
		String cate05_enc = cate05;
		
		String cate_mode_enc = cate_mode;
		String member_name_enc = member_name;
		// 등록용인 item01 과 item02은 공백으로 넘겨준다
		String item01_enc = "";
		String item02_enc = "";
		
		try {
			// URLEncoder with UTF-8 turns spaces into + and non-ASCII characters, such as the
			// Korean mode name, into %XX bytes, so the body holds only ASCII.
			item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
			item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
			cate_mode_enc = URLEncoder.encode(cate_mode_enc, "UTF-8");
			member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
			cate01_enc = URLEncoder.encode(cate01_enc, "UTF-8");
			cate02_enc = URLEncoder.encode(cate02_enc, "UTF-8");
			cate03_enc = URLEncoder.encode(cate03_enc, "UTF-8");
			cate04_enc = URLEncoder.encode(cate04_enc, "UTF-8");
			cate05_enc = URLEncoder.encode(cate05_enc, "UTF-8");
		} catch (Exception e) {
		}
		
		// Form body such as
		// item01=&item02=&req_mode=add&cate01=abc&cate02=&...&cate_mode=...&member_name=...;
		// item01 and item02 always go out empty.
		String param = "item01=" + item01_enc + "&item02=" + item02_enc;
		
		param += "&req_mode=add&cate01=" + cate01_enc;
		param += "&cate02=" + cate02_enc;
		param += "&cate03=" + cate03_enc + "&cate04=" + cate04_enc + "&cate05=" + cate05_enc;
		
		param += "&cate_mode=" + cate_mode_enc + "&member_name=" + member_name_enc;
		
		// 등록 패스 경로
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_add.jsp";
		
		System.out.println("param:" + param);
		
		String rtn_data = "";
		
		
		// 실제 데이터 전송
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 1024 * 8;  // 버퍼 길이
		byte[] buf = null;

		try {
 			URL url = new URL(req_path);
			
			conn = (HttpURLConnection)url.openConnection();
			// The connection waits at most 5 s to connect and 10 s for each read; a timeout lands
			// in the catch and leaves rtn_data empty.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true); 
			conn.setDoInput(true);
			conn.connect();

			// The platform default charset does not change the bytes here because the encoded body
			// holds only ASCII.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			// Nulling bw after closing keeps the finally block from closing it a second time.
			bw = null;
			// getResponseCode completes the request. For an error status getInputStream throws,
			// the catch logs it, and the empty rtn_data then takes the failure branch.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;

    		// Reads 8 KB chunks until read returns -1, appending only the bytes actually read.
    		while(w_blan) {
    			buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
    		}

    		byte[] base_body = baos.toByteArray();
    		baos.close();
    		// The reply is decoded as UTF-8 so Korean error text survives.
    		rtn_data = new String(base_body, "UTF-8");
    	} catch(Exception e1) {
    		System.out.println("e1:" + e1);
		} finally {
			// Each stream is closed in its own try so one failing close does not skip the others.
			try { if(bis != null) bis.close(); } catch(Exception e1) {}
			try { if(baos != null) baos.close(); } catch(Exception e1) {}
			try { if(bw != null) bw.close(); } catch(Exception e1) {}
		}
    	//--------------------------------------------------------------------------------
    	// 등록 OK 여부 
    	//--------------------------------------------------------------------------------
    	if(rtn_data == null || rtn_data.indexOf("OK") < 0) {
    		String err_msg = "";
    		// Any reply without OK counts as a failure. err_msg is passed to StrUtil.getXmlData
    		// only when that tag name appears in the reply; otherwise the generic 저장실패 message is
    		// shown.
    		if(rtn_data != null && rtn_data.indexOf("err_msg") >= 0) {
    			err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
    		}
    		System.out.println("err_msg:" + err_msg + " rtn_data:" + rtn_data);
    		if(!"".equals(err_msg)) {
    			alertMessage(err_msg);
            } else {
            	alertMessage("저장실패");
            }
    	} else {
    		// alertDialog only queues its notice with asyncExec, so the window closes and the
    		// opener refreshes its tree before the notice appears.
    		alertDialog("저장하였습니다.");
    		cancelButtonPressed();
    		opener.refreshData("tree");
			
    	}
	
	}
	
	// 닫기
	private void cancelButtonPressed() {
		// Closes the active shell, which is this dialog while its buttons are in use; closing
		// disposes it and fires the dispose listener.
		Display.getCurrent().getActiveShell().close();
	}
	
	// 버튼 패널
	private void createButtonPanel(Composite parent) {
		
		// FormLayout anchors both buttons to the bottom-right corner at any row width.
		parent.setLayout(new FormLayout());
		
		//1. 버튼 선언
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button	 = new Button(parent, SWT.PUSH);
		
		// &C and &S make Alt+C and Alt+S mnemonics.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		
		//2. 버튼 위치 고정
		FormData form_data = null;
		
		//2.1 Cancel 버튼
		form_data = new FormData();
		// Close sits 20 px from the right and 10 px from the bottom; confirm is placed 10 px to
		// its left with a fixed 90 px width.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		
		//2.2 확인버튼 
		form_data = new FormData();
		form_data.width	= 90;
		form_data.right	 = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);	
		
		//3. 이벤트 핸들러 설정	
		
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
	
	// 이미지 파일 get
	public Image getImage(String img_name) {
		// The first request for a path stores a descriptor resolved relative to this class. The
		// registry then creates the Image once, returns the same instance on later calls, and
		// disposes it with the registry.
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
    // 메시지 알림 창
    public void alertMessage(final String err_msg) {
        try {
        	// Does nothing when the message is null or the dialog shell is gone. Otherwise the
        	// dialog opens later on the UI thread via asyncExec, and any exception is ignored.
        	if(err_msg != null && category_shell != null && !category_shell.isDisposed()) {
        		Display tmp_display = category_shell.getDisplay();
        		if(tmp_display != null && !tmp_display.isDisposed()) {
		    		tmp_display.asyncExec(new Runnable() {
                        public void run () {
                        	MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", (err_msg));
                        }
		    		});
        		}
	    	}
        } catch(Exception e1){}
    }
	
    public void alertDialog(final String err_msg) {
        try {
        	// Needs a current Display with an active shell; its only caller here is the confirm
        	// handler on the UI thread.
        	if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
        		Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
        		if(tmp_display != null && !tmp_display.isDisposed()) {
		    		tmp_display.asyncExec(new Runnable() {
                        public void run () {
			    			// A tool shell created without an explicit display, centred on the
			    			// primary monitor and lifted 20 px: on 1920x1080 it lands at x = 860,
			    			// y = 480.
			    			Shell alert_shell = new Shell((Display) null, SWT.TOOL);
			    			int width = 200;
			    			int height = 80;
			    			Rectangle rec = null;
			    			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			    			alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
			    			AlertDialog alert = new AlertDialog(err_msg);
			    	    	alert.createPartControl(alert_shell);
			    	    	alert_shell.open();
			    	    }
		    		});
        		}
	    	}
        } catch(Exception e1){}
    }
	
}
