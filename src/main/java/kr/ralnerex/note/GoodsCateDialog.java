/*
 * Shows a window where the user types up to five category names to add under a parent category,
 * then sends them to a server and reports the result. createPartControl must be called first with
 * a Shell. It builds a scrolling form, a one-pixel separator and a button row, and it fills the
 * five Text fields that the OK path reads later. On OK, the trimmed names and the parent name from
 * cate_info are URL-encoded and POSTed to goods_category_add.jsp, and the whole response is read
 * as UTF-8. If the response contains "OK", a short alert is shown, the active shell closes and the
 * opener is asked to refresh "tree"; otherwise the server's err_msg or a generic message is shown.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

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

/**
 * One instance serves one shell; toolkit, form, the Text fields and category_shell are only set
 * once createPartControl has run.
 */
public class GoodsCateDialog { 

	private FormToolkit toolkit;	
	private ScrolledForm form;
	private IOpenerRefresh opener;					// Refresh Interface
	private CategoryInfo cate_info;
	private String req_mode;

	/**
	 * Set in createPartControl; alertMessage uses it to reach the display and skips showing a
	 * message once this shell is disposed.
	 */
	private Shell category_shell = null;
	
	/**
	 * Caches images by resource path for getImage; it is disposed together with the shell, and
	 * every image it handed out goes with it.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * in_cate_info may be null; the parent field then shows the built-in default name, and the
	 * request sends an empty item01 and cate_depth 0.
	 */
	public GoodsCateDialog(IOpenerRefresh in_opener, CategoryInfo in_cate_info, String in_req_mode) {
		super();
		this.opener = in_opener;
		this.cate_info = in_cate_info;
		this.req_mode = in_req_mode;
	}

	private Text txt_man;
	ArrayList<String> center_list = new ArrayList<String>();
	private Text txt_cate01;
	private Text txt_cate02;
	private Text txt_cate03;
	private Text txt_cate04;
	private Text txt_cate05;

	/**
	 * The cast requires parent_comp to be a Shell, or a ClassCastException is thrown before
	 * anything is built.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("카테고리추가");
		category_shell = (Shell)parent_comp;
		// Frees the form toolkit and cached images when the shell goes away; toolkit is
		// null-checked because createMainPanel may not have created it yet.
		category_shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if (toolkit != null) toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		
		GridLayout top_layout = new GridLayout(); 
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		// A single column stacks the form area, separator and button row from top to bottom.
		top_layout.numColumns = 1; 
		parent_comp.setLayout(top_layout);
		
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		// heightHint 1 makes the dark-gray line panel a thin separator, and 45 pixels reserves the
		// button row; the main panel's FILL_BOTH takes the remaining height.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY)); 
		
		createButtonPanel(button_panel);

		// Registered after createMainPanel because the five Text fields are created there and
		// would still be null before it; each field calls TableUtil.setImeModeKr on the dialog
		// shell when it gains focus.
		txt_cate01.addListener(SWT.FocusIn, new Listener() {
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

	/** 메인화면 **/
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		// Created here and disposed by the shell's dispose listener.
		toolkit = new FormToolkit(composite.getDisplay());
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());	
		
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
		
		displayMain(main_comp);
	}

	/** 메인 화면 **/
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayout(new GridLayout());
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		one_panel	= new Composite(composite, SWT.NONE);
		// Three columns per row: dot icon, 90-pixel caption, and a text field that stretches
		// across the rest of the width.
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));TableUtil.colorWhiteGray(dummy_label);
		GridData gd_title = new GridData();         
		gd_title.widthHint = 90;
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("상위 카테고리: ");	dummy_label.setLayoutData(gd_title);TableUtil.colorWhiteGray(dummy_label);
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		String cate_name = "상품관리";
		// The parent name comes from cate_info when one was given; otherwise the fixed default
		// text is kept.
		if (cate_info != null) {
			cate_name = cate_info.getCate_01();
		} 
		
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man); TableUtil.colorWhiteGray(txt_man);
		// Read-only and disabled, so the parent name is only displayed and the user cannot change
		// what is sent as item01.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		// All five input rows share this three-column grid, so each icon, caption and field triple
		// wraps onto its own line.
		one_panel	= new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가 카테고리: ");	dummy_label.setLayoutData(new GridData(90, SWT.DEFAULT));TableUtil.colorWhiteGray(dummy_label);
		
		txt_cate01 = new Text(one_panel, SWT.BORDER);
		txt_cate01.setText("");
		txt_cate01.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(txt_cate01);
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가 카테고리: ");	dummy_label.setLayoutData(new GridData(90, SWT.DEFAULT));TableUtil.colorWhiteGray(dummy_label);
		
		txt_cate02 = new Text(one_panel, SWT.BORDER);
		txt_cate02.setText("");
		txt_cate02.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(txt_cate02);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가 카테고리: ");	dummy_label.setLayoutData(new GridData(90, SWT.DEFAULT));TableUtil.colorWhiteGray(dummy_label);
	
		txt_cate03 = new Text(one_panel, SWT.BORDER);
		txt_cate03.setText("");
		txt_cate03.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(txt_cate03);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가 카테고리: ");	dummy_label.setLayoutData(new GridData(90, SWT.DEFAULT));TableUtil.colorWhiteGray(dummy_label);
	
		txt_cate04 = new Text(one_panel, SWT.BORDER);
		txt_cate04.setText("");
		txt_cate04.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(txt_cate04);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가 카테고리: ");	dummy_label.setLayoutData(new GridData(90, SWT.DEFAULT));TableUtil.colorWhiteGray(dummy_label);
		
		txt_cate05 = new Text(one_panel, SWT.BORDER);
		txt_cate05.setText("");
		txt_cate05.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(txt_cate05);
	}

	/**
	 * Reads the fields, builds the form body, posts it synchronously on the UI thread and reacts
	 * to the reply; the window stays unresponsive for up to the connect and read timeouts.
	 */
	private void okButtonPressed() {
		String cate01 = txt_cate01.getText().trim();
		String cate02 = txt_cate02.getText().trim();
		String cate03 = txt_cate03.getText().trim();
		String cate04 = txt_cate04.getText().trim();
		String cate05 = txt_cate05.getText().trim();

		// A request is sent only when at least one name is non-empty; blank fields are still sent,
		// as empty parameters.
		if ("".equals(cate01) && "".equals(cate02) && "".equals(cate03) 
		 && "".equals(cate04) && "".equals(cate05)) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", "카테고리명을 입력해주세요.");			
			return;
		}
		
		String cate01_enc = cate01;
		String cate02_enc = cate02;
		String cate03_enc = cate03;
		String cate04_enc = cate04;
		String cate05_enc = cate05;
		String item01_enc = "";
		int cate_depth = 0;
		
		// Without cate_info, item01 stays empty and cate_depth stays 0.
		if (cate_info != null) { 
			item01_enc = cate_info.getCate_01();
			cate_depth = cate_info.getCate_depth();
		}  

		
		// UTF-8 URL-encoding lets non-ASCII names travel in a form body; for example, "a b"
		// becomes "a+b".
		try { 
			// 한글 Request Parameter에 대한 URLEncoding 작업
			item01_enc 		= URLEncoder.encode(item01_enc, "UTF-8"); 
			cate01_enc 		= URLEncoder.encode(cate01_enc, "UTF-8"); 
			cate02_enc 		= URLEncoder.encode(cate02_enc, "UTF-8"); 
			cate03_enc 		= URLEncoder.encode(cate03_enc, "UTF-8"); 
			cate04_enc 		= URLEncoder.encode(cate04_enc, "UTF-8"); 
			cate05_enc 		= URLEncoder.encode(cate05_enc, "UTF-8"); 
		} catch(Exception e) {
			
		}

		// Example: with cate_info null and only "abc" typed in the first field, the body is
		// "item01=&cate_depth=0&req_mode=add&cate01=abc&cate02=&cate03=&cate04=&cate05=".
		String param = "item01=" + item01_enc;
		param += "&cate_depth=" + cate_depth + "&req_mode=add&cate01=" + cate01_enc;
		param += "&cate02=" + cate02_enc; param += "&cate03=" + cate03_enc; param += "&cate04=" + cate04_enc; param += "&cate05=" + cate05_enc;
		
   		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/goods_category_add.jsp";
   		System.out.println("req_path:" + req_path);
   		
   		String rtn_data = "";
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
   
   			// Reading waits up to 10 seconds and connecting up to 5 seconds before an exception
   			// ends the attempt.
   			conn.setReadTimeout(10000);		  
   			conn.setConnectTimeout(5000);	  
			conn.setRequestMethod("POST"); 	
   			conn.setUseCaches(false);		
   			// setDoOutput(true) is needed so that getOutputStream can carry the POST body.
   			conn.setDoOutput(true);			
   			conn.setDoInput(true);
   		  	
   			conn.connect(); 
   			
   			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
		 	bw.write(param);  
		 	bw.flush();		 
			bw.close();		
			bw = null;		
			
			// Reading the status code makes sure the request has been sent before the response is
			// read; for an error status, getInputStream throws and the catch below leaves rtn_data
			// empty.
			conn.getResponseCode();
	   	
   			// Stream Binary Data Read
   			bis = new BufferedInputStream(conn.getInputStream());
   			baos = new ByteArrayOutputStream();
   			
   			// Reads in 8192-byte chunks until read returns -1, writing only the bytes actually
   			// read from each chunk.
   			while (w_blan) {
   				buf = new byte[len];
   				cur_num = bis.read(buf);
   			
   				if (cur_num < 0) {
   					w_blan = false;
   					break;
   				} else {
   					baos.write(buf, 0, cur_num);
   				}
   			} 			
   			byte[] base_body = baos.toByteArray();
   				
   			baos.close();
   			
   			// The body is decoded only after every byte has arrived, so no multi-byte character is
   			// split across two chunks.
   			rtn_data = (new String(base_body, "UTF-8"));  	
   		} catch (Exception e1) {
   			// Any failure, including a timeout or an HTTP error status, leaves rtn_data as "",
   			// which the check below treats as a failed save.
   			System.out.println("e1:" + e1);
   		} finally {
   			// Each close is in its own try so that one failure does not skip the others; the error
   			// stream is closed as well before disconnecting.
   			try { if (bis != null) bis.close(); } catch (Exception e) {}
   			try { if (baos != null) baos.close(); } catch (Exception e) {}
   			try { if (bw != null) bw.close(); } catch (Exception e) {}	
   			try { if (conn != null) { InputStream es = conn.getErrorStream(); if (es != null) es.close(); } } catch (Exception e) {}
   			try { if (conn != null) conn.disconnect(); } catch (Exception e) {}
   		}  		
   		
   		System.out.println("rtn_data:" + rtn_data);
		
		// Success is a substring test, so "OK" anywhere in the response body counts.
		if (rtn_data != null && (rtn_data.indexOf("OK") >= 0)) {	
			alertDialog("저장하였습니다.");
			// alertDialog only queues its alert with asyncExec, so this close runs first, while
			// the dialog is still the active shell; the opener then reloads its tree.
			cancelButtonPressed();
			opener.refreshData("tree");			
		} else {
			String err_msg = "";
			
			// The err_msg element is pulled out with StrUtil.getXmlData only when that name
			// appears in the response; otherwise the generic failure text is shown.
			if (rtn_data != null && (rtn_data.indexOf("err_msg") >= 0)) {
				err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			}
			
			if (!"".equals(err_msg)) {
				alertMessage(err_msg);
			} else {
				alertMessage("저장실패");
			}		
		}
		
		return;
	}

	/**
	 * Closes whatever shell is currently active on this display, which is this dialog when a
	 * button is clicked.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	private void createButtonPanel(Composite parent) {
		// The close button is pinned 20 pixels from the right edge, and the OK button sits 10
		// pixels to its left; both sit 10 pixels above the bottom edge. The & in each label marks
		// its keyboard mnemonic.
		parent.setLayout(new FormLayout());		
		
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		
		FormData form_data = null;
		
		// 닫기 버튼
		form_data = new FormData();
		form_data.right	= new FormAttachment(100, -20);
		form_data.bottom	= new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);	
		
		// 확인 버튼
		form_data = new FormData();
		form_data.width = 90;
		form_data.right	= new FormAttachment(cancel_button, -10);
		form_data.bottom	= new FormAttachment(100, -10);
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
	 * The descriptor is registered only on the first request for a path, and the registry creates
	 * the Image lazily. Later calls return the same Image, which callers must not dispose
	 * themselves.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
	}

	/** 메시지 박스 **/
	public void alertMessage(final String err_msg) {
		try {
			if (err_msg != null && category_shell != null && !category_shell.isDisposed()) {
				Display tmp_display = category_shell.getDisplay();
					
				if (tmp_display != null && !tmp_display.isDisposed()) {		
					tmp_display.asyncExec (new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch (Exception e1) {
			
		}
	}

	/** 알림창 **/
	public void alertDialog(final String err_msg) {
		// Opens a 200x80 tool window holding an AlertDialog, centered on the primary monitor and
		// raised 20 pixels. For a 1920x1080 monitor, it is placed at x=(1920-200)/2=860 and
		// y=(1080-80)/2-20=480.
		try {
			if (err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
					
				if (tmp_display != null && !tmp_display.isDisposed()) {		
					tmp_display.asyncExec (new Runnable() {
						public void run() {
							try {
								// A null display makes SWT use the default display, so this window
								// has no parent shell and stays open after the category window
								// closes.
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;           
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							 } catch (Exception e) {

							 }
						}
					});
				}
			}
		} catch (Exception e1) {
			System.out.println("alertDialog:" + e1);
		}
	}
}
