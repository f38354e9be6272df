/*
 * Builds a category-rename dialog inside a Shell supplied by the caller and sends the new name to
 * a server. The top of the dialog shows the selected category as read-only text and has a field
 * for the new name, with close and confirm buttons below. Confirming, by button or by Enter, trims
 * the input and URL-encodes the category name, the new name and the member name taken from the
 * opener. It then POSTs them to index_rename.jsp and reads the whole reply. A reply containing
 * "OK" shows a popup, closes the active shell and asks the opener to refresh "tree"; any other
 * reply queues a failure message. createPartControl must run first, because it sets category_shell
 * and creates txt_cate, which every later step uses.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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

public class IndexReNameDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	
	private IOpenerRefresh opener;
	
	private CategoryInfo cate_info;
	private String req_mode;
	
	private Shell category_shell = null;
	
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	private Text txt_cate;
	
	/**
	 * Only stores the references; no widget exists until createPartControl is called.
	 */
	public IndexReNameDialog(IOpenerRefresh opener, CategoryInfo cate_info, String req_mode) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.req_mode = req_mode;
	}
	
	/**
	 * parent_comp must be a Shell, because the casts throw ClassCastException otherwise. The shell
	 * is split into three stacked rows: the form, a separator 1 pixel high and a button strip 45
	 * pixels high.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("관리범주이름변경");
		
		// Kept so alertMessage can reach this dialog's display after the build is done.
		category_shell = (Shell)parent_comp;
		
		// With all margins and spacing at zero the rows touch, so the separator row shows as a
		// single dark-gray line.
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
		
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		// createMainPanel has to run before the focus listener below is added, because txt_cate is
		// only created inside displayMain and would still be null before that.
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
		
		//포커스를 받으면 한글 입력 모드로 전환
		txt_cate.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) { 
				TableUtil.setImeModeKr(txt_cate.getShell());
			}
		});
	}
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to this composite, so the toolkit is disposed when the
		// dialog's widgets are torn down.
		composite.addListener(SWT.Dispose, new Listener() {
			@Override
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
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
		
		displayMain(main_comp);
	}
	
	/**
	 * Each row is a three-column grid holding a bullet icon, a caption 90 pixels wide and a field
	 * that stretches horizontally.
	 */
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		//----------------------------------------------------------------------
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택 범주: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		
		// For example, cate_01 "A" and cate_02 "B" give "A > B", while an empty cate_02 gives just
		// "A". A null cate_info leaves the text empty.
		String cate_name = "";
		if(cate_info != null){
			cate_name = cate_info.getCate_01();
			
			if (!"".equals(cate_info.getCate_02())){
				cate_name = cate_name + " > " + cate_info.getCate_02();
			}
		}
		
		txt_man = new Text(one_panel,  SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		
		// Read-only and disabled, so the current category can be seen but neither edited nor
		// focused.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		// This panel gets no children, so it only adds a gap between the two rows.
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		//----------------------------------------------------------------------
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("새 범주명:");
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_cate = new Text(one_panel,  SWT.BORDER);
		txt_cate.setText("");
		txt_cate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_cate);
		
		txt_cate.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Both '\r' and '\n' are checked, so Enter submits whichever character the
				// platform reports.
				if(e.character == '\r' || e.character == '\n'){
					okButtonPressed();
				}
			}
		});
	}
	
	/**
	 * Runs on the UI thread and blocks it for the whole HTTP exchange, which can last up to the 5
	 * s connect timeout plus the 10 s read timeout.
	 */
	private void okButtonPressed() {
		String rename = txt_cate.getText().trim();
		
		// A name that is blank after trimming stops here with a notice, and no request is sent.
		if("".equals(rename)){
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
					"알림", "범주명을 입력해주세요.");
			return;
		}
		
		String item_name_enc = "";
		String rename_enc = rename;
		
		if (cate_info != null) {
			item_name_enc = cate_info.getCate_name();
		}
		
		// Requires the opener to return a note main that has member info; a null anywhere in this
		// chain throws before the request is built.
		String member_name_enc = opener.getNoteMain().getMemberInfo().getMember_name(); 
		
		try {
			// Encoding keeps '&', '=' and spaces inside a value from breaking the form body; "a&b"
			// becomes "a%26b", and non-ASCII characters become their UTF-8 bytes as %XX.
			item_name_enc  = URLEncoder.encode(item_name_enc, "UTF-8");
			rename_enc     = URLEncoder.encode(rename_enc, "UTF-8");
			member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
		} catch(Exception e){
			
		}
		
		// The body ends up as req_mode=rename&item_name=…&rename=…&member_name=…, in that order.
		String param = "req_mode=rename&item_name=" + item_name_enc;
		param += "&rename=" + rename_enc + "&member_name=" + member_name_enc;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/index_rename.jsp";
		
		System.out.println("param:" + param);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		
		byte[] buf = null;
		
		try {
			URL url = 	new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// If a timeout or any I/O error occurs, the catch below leaves rtn_data as "", and the
			// dialog then reports a failure.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// setDoOutput(true) is what allows a request body to be written to this connection.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			/* 서버로 데이터 전송 */
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream())); 
			bw.write(param);
			bw.flush();
			bw.close();
			
			// Nulling the writer after closing it keeps the finally block from closing it a second
			// time.
			bw = null;
			
			/* 응답 처리 */
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0; //읽은 횟수
			int cur_num  = 0; //한 횟수에 읽은 bytes
			
			byte[] base_body = null;
			
			// Reads 8192-byte chunks until read returns -1; a 20000-byte reply arrives as 8192,
			// 8192 and 3616 bytes, and then the loop stops.
			for(boolean w_blan = true;w_blan == true;){
				buf = new byte[len];
				
				cur_num = bis.read(buf);
				
				if(cur_num >= 0){
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}
			
			base_body = baos.toByteArray();
			baos.close();
			
			// The reply is decoded as UTF-8 after it has been fully read, so a multi-byte
			// character split across chunks is still decoded correctly.
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			// Each resource is closed in its own try, so a failure closing one does not skip the
			// others.
			try {if (bis  != null) bis.close();} catch (Exception e) {}
			try {if (baos != null) baos.close();} catch (Exception e) {}
			try {if (bw   != null) bw.close();} catch (Exception e) {}
			try {if (conn != null) conn.disconnect();} catch (Exception e) {}
		}
		
		// Success only means that "OK" appears somewhere in the reply text.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			alertDialog("저장하였습니다.");
			
			// alertDialog only queues its popup, so the shell still active at this point is this
			// dialog, and that is the shell that gets closed.
			cancelButtonPressed();
			
			opener.refreshData("tree");
		} else {
			alertMessage("저장실패");
		}
	}
	
	/**
	 * Closes whichever shell is active on the current display, not category_shell itself.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * In the FormLayout the close button sits 20 pixels from the right edge and 10 from the
	 * bottom. The confirm button is 90 pixels wide and sits 10 pixels to the left of close. &C and
	 * &S set the keyboard mnemonics.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		
		FormData form_data = null;

		form_data = new FormData();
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
	 * The descriptor is loaded relative to this class and registered once per name; the registry
	 * builds the Image on the first get and returns that same Image on later calls.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}
	
	/**
	 * Does nothing when the message is null or the dialog's shell or display is already disposed.
	 * Otherwise it queues an information dialog with asyncExec, so the dialog opens after the
	 * current event finishes. Exceptions are swallowed.
	 */
	public void alertMessage(final String err_msg){
		try{
			if(err_msg == null)return;
			
			if(category_shell == null || category_shell.isDisposed()) return;
			
			Display tmp_display = category_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec( new Runnable(){
				@Override
				public void run(){
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				}
			}); 
		} catch(Exception e1){
			
		}
	}
	
	/**
	 * Unlike alertMessage, this looks up the current display's active shell, so it must be called
	 * on the UI thread; the catch prints any failure, such as having no active shell.
	 */
	public void alertDialog(final String err_msg){
		try{			
			if(err_msg == null)return;
			
			if(Display.getCurrent().getActiveShell().isDisposed()) return;
			
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec( new Runnable(){
				@Override
				public void run(){	
					// A null display makes SWT create the TOOL shell on the current thread's
					// display.
					Shell alert_shell = new Shell((Display) null, SWT.TOOL);
					int width = 200;
					int height = 80;
					
					Rectangle rec = null;
					
					rec =  Display.getCurrent().getPrimaryMonitor().getBounds();
					// Centers a 200×80 box on the primary monitor and raises it by 20 pixels; on a
					// 1920×1080 screen it is placed at (860, 480).
					alert_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
					
					AlertDialog alert = new AlertDialog(err_msg);
					alert.createPartControl(alert_shell);
					alert_shell.open();
				}
			}); 
		} catch(Exception e1){
			System.out.println("alertDialog:" + e1);
		}
	}
}
