/*
 * Builds the contents of an SWT shell that edits one GoodsInfo record and saves it over HTTP.
 * createPartControl splits the shell into three rows: a scrolled form, a one-pixel dark separator
 * and a button row. displayMain fills text fields and two radio buttons from goods_info. The OK
 * button checks that the name is not blank, copies the trimmed values into tmp_info and POSTs them
 * with goods_idx to goods_update.jsp. If the reply contains "OK", the values are copied into
 * goods_info, the opener refreshes "table", a popup is queued and the shell closes. Otherwise the
 * reply's err_msg text, or a fixed failure text, is shown.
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
import org.eclipse.swt.custom.CLabel;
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
 * Not a dialog subclass: the caller supplies the window to createPartControl, which casts it to
 * Shell, so passing any other Composite throws ClassCastException.
 */
public class GoodsUpdateDialog {
	/**
	 * Created in createMainPanel and disposed by the main panel's dispose listener, so it lives
	 * exactly as long as that panel.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;

	/**
	 * Receives refreshData("table") only after the server accepts a save.
	 */
	private IOpenerRefresh opener;

	/**
	 * May be null for displayMain, which then leaves every field empty and neither radio button
	 * selected; after a successful save its fields are overwritten in place from tmp_info.
	 */
	private GoodsInfo goods_info;
	/**
	 * Set in createPartControl; cancelButtonPressed closes it, and alertMessage and alertDialog
	 * get their Display from it, so createPartControl must run before any button action.
	 */
	private Shell category_shell;
	
	/**
	 * Caches images by their path string, so each icon file is loaded once however many labels use
	 * it.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();	

	// main widget
	private Text txt_man;
	private Text txt_goods_name;
	private Text txt_goods_opt1;
	private Text txt_goods_opt2;
	private Text txt_goods_count;
	private Text txt_goods_price;
	private Text txt_corp_name;
	private Text txt_goods_memo;
	/**
	 * Only btn_no_use is read on save; any state other than btn_no_use selected is saved as "Y".
	 */
	private Button btn_use;
	private Button btn_no_use;
	
	/**
	 * Holds the form values between okButtonPressed and updateFromThread; goods_info receives them
	 * only after the server replies with "OK".
	 */
	private GoodsInfo tmp_info;
	
	/**
	 * Only stores the references; no widget exists until createPartControl is called.
	 */
	public GoodsUpdateDialog(IOpenerRefresh opener, GoodsInfo goods_info) {
		this.opener = opener;
		this.goods_info = goods_info;
	}

	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("상품정보수정");
		
	    category_shell = (Shell)parent_comp;
		
	    // All margins and spacing are zero, so the three panels meet the shell edges and each
	    // other with no gaps.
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
	    
	    // The separator row is fixed at 1 pixel and the button row at 45, while the main panel
	    // (FILL_BOTH) takes all remaining height.
	    GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
	    line_gd.heightHint = 1;
	    GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
	    bottom_gd.heightHint = 45;
	    
	    main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
	    line_panel.setLayoutData(line_gd);
	    button_panel.setLayoutData(bottom_gd);
	    
	    createMainPanel(main_panel);
	    // The separator has no children; its dark background alone draws the line.
	    line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
	    createButtonPanel(button_panel);
	
	}
	
    /**
     * FillLayout makes the scrolled form fill the whole main panel, so the form scrolls when the
     * fields do not fit.
     */
    private void createMainPanel(Composite composite) {
    	composite.setLayout(new FillLayout());
    	
        toolkit = new FormToolkit(composite.getDisplay());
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
    	main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    	TableUtil.colorWhiteGray(main_comp);
    	
    	displayMain(main_comp);
    	
    }
    
    /**
     * Lays out label/value pairs in a two-column grid whose label column is 90 pixels wide through
     * gd_title, then copies goods_info into the fields.
     */
    private void displayMain(Composite composite) {
	    GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
	    composite.setLayout(new GridLayout());
	    
	    Composite one_panel = null;
	    GridLayout one_layout = null;
	    
	    CLabel dummy_label = null;
	    
	    one_panel = new Composite(composite, SWT.NONE);
	    one_layout = new GridLayout(2, false);
	    one_panel.setLayout(one_layout);
	    one_panel.setLayoutData(gd_fill);
	    TableUtil.colorWhiteGray(one_panel); 
	    
	    GridData gd_title = new GridData();
	    gd_title.widthHint = 90;
	    
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif"));
	    dummy_label.setText("현재 카테고리");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label); 
	    
	    GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
	    
	    // The fixed text is kept only when goods_info is null; otherwise cate_01 is shown, with "
	    // > " and cate_02 added unless cate_02 is empty, e.g. "A" and "B" give "A > B", "A" and ""
	    // give "A".
	    String cate_name = "상품관리";
	    if(goods_info != null) {
	    	cate_name = goods_info.getCate_01();
	    	if(!"".equals(goods_info.getCate_02())) cate_name += " > "+goods_info.getCate_02();
	    }
	    
	    txt_man = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_man.setText(cate_name);
	    txt_man.setLayoutData(gd_man);
	    TableUtil.colorWhiteGray(txt_man);
	    // Display only: this field is neither editable nor enabled and is never read when saving.
	    txt_man.setEditable(false);
	    txt_man.setEnabled(false);
	    
	    GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
	    // Spans both columns so the hint sits on its own row under the category.
	    gd_two.horizontalSpan = 2;
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setText("- 옵션은 콤마(,)로 구분하연 입력해 주십시요.");
	    dummy_label.setLayoutData(gd_two);
	    TableUtil.colorWhiteGray(dummy_label); 
		
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif"));
	    dummy_label.setText("상품명 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    txt_goods_name = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_goods_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    // Each time this field gains focus, TableUtil.setImeModeKr is called with its shell; the
	    // two option fields do the same, while count, price, supplier and memo fields do not.
	    txt_goods_name.addListener(SWT.FocusIn,
	    		new Listener() {
	        		public void handleEvent(Event e){ 
	        			TableUtil.setImeModeKr(txt_goods_name.getShell());
	        		}	
		    	}
		    );
	
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif"));
	    dummy_label.setText("옵션1 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    txt_goods_opt1 = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_goods_opt1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    txt_goods_opt1.addListener(SWT.FocusIn,
	    		new Listener() {
	        		public void handleEvent(Event e){ 
	        			TableUtil.setImeModeKr(txt_goods_opt1.getShell());
	        		}	
		    	}
		    );
	
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif"));
	    dummy_label.setText("옵션2 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    txt_goods_opt2 = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_goods_opt2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    txt_goods_opt2.addListener(SWT.FocusIn,
	    		new Listener() {
	        		public void handleEvent(Event e){ 
	        			TableUtil.setImeModeKr(txt_goods_opt2.getShell());
	        		}	
		    	}
		    );
	
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif")); 
	    dummy_label.setText("수량 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    // Count and price are shown through StrUtil.getWonDot and read back through
	    // StrUtil.getNumberFromString in okButtonPressed.
	    txt_goods_count = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_goods_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif")); 
	    dummy_label.setText("가격 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    txt_goods_price = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_goods_price.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif")); 
	    dummy_label.setText("공급업체 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    txt_corp_name = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_corp_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif"));
	    dummy_label.setText("비고 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    txt_goods_memo = new Text(one_panel, SWT.NONE | SWT.BORDER);
	    txt_goods_memo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    dummy_label = new CLabel(one_panel, SWT.NONE);
	    dummy_label.setImage(this.getImage("icon/dot_1.gif"));
	    dummy_label.setText("사용여부 ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    // A nested two-column grid puts both radio buttons side by side in the value column.
	    Composite sub_panel = new Composite(one_panel, SWT.NONE);
	    one_layout = new GridLayout(2, false);
	    sub_panel.setLayout(one_layout);
	    sub_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    TableUtil.colorWhiteGray(sub_panel); 
	    
	    // Radio buttons sharing one parent are mutually exclusive in SWT, so selecting one clears
	    // the other.
	    btn_use = new Button(sub_panel, SWT.RADIO);
	    btn_use.setText("사용");
	    TableUtil.colorWhiteGray(btn_use); 
	    
	    btn_no_use = new Button(sub_panel, SWT.RADIO);
	    btn_no_use.setText("판매중지");
	    TableUtil.colorWhiteGray(btn_no_use); 
	    
	    if(goods_info != null) {
		    // Only "N" selects the stop-sale button; any other value, null included, selects the
		    // in-use button.
		    if("N".equals(goods_info.getUse_yn())) {
		    	btn_no_use.setSelection(true);
		    } else {
		    	btn_use.setSelection(true);
		    }	
		    
		    // SWT Text.setText rejects null, so these getters must return non-null strings for the
		    // dialog to open.
		    txt_goods_name.setText(goods_info.getGoods_name());
		    txt_goods_opt1.setText(goods_info.getOpt1());
		    txt_goods_opt2.setText(goods_info.getOpt2());
		    txt_goods_count.setText(StrUtil.getWonDot(goods_info.getCount()));
		    txt_goods_price.setText(StrUtil.getWonDot(goods_info.getPrice()));
		    txt_corp_name.setText(goods_info.getCorp_name());
		    txt_goods_memo.setText(goods_info.getGoods_memo());
	    }
    } 
    
	/**
	 * Returns null when the input is acceptable; the only check is a non-blank name after trim, so
	 * "  " yields the error text.
	 */
	private String getErrorMessage() {
		String err_msg = null;
		String tmp_str = "";
	    
	    tmp_str = txt_goods_name.getText().trim();
	    if("".equals(tmp_str)) {
	    	err_msg = "상품명을 입력해주세요.";
	    }
	    
	    return err_msg;
	}
    
    /**
     * On a validation message, shows it and stops; otherwise builds tmp_info from the fields and
     * sends it.
     */
    private void okButtonPressed() {
    	String err_msg = getErrorMessage();
    	if(err_msg != null) {
    		alertMessage(err_msg);
    		return;
    	}
    	
    	tmp_info = new GoodsInfo();
    	tmp_info.setGoods_name(txt_goods_name.getText().trim());
    	tmp_info.setOpt1(txt_goods_opt1.getText().trim());
    	tmp_info.setOpt2(txt_goods_opt2.getText().trim());
    	// Count and price go through StrUtil.getNumberFromString and are then narrowed to int by a
    	// cast.
    	tmp_info.setCount((int)StrUtil.getNumberFromString(txt_goods_count.getText().trim()));
    	tmp_info.setPrice((int)StrUtil.getNumberFromString(txt_goods_price.getText().trim()));
    	tmp_info.setCorp_name(txt_corp_name.getText().trim());
    	tmp_info.setGoods_memo(txt_goods_memo.getText().trim());
    	
    	if(this.btn_no_use.getSelection()) {
    		tmp_info.setUse_yn("N");
    	} else {
    		tmp_info.setUse_yn("Y");
    	}
    	
    	// Called directly, so the HTTP exchange runs on the thread that handled the click, and the
    	// dialog waits up to the 5 s connect and 10 s read timeouts.
    	this.updateFromThread();
    }
    
    /**
     * Posts tmp_info as a form body and, depending on the reply, either commits it into goods_info
     * and closes, or reports an error.
     */
    private void updateFromThread() { 
		// Text values are URL-encoded as UTF-8 (a space becomes "+"), while goods_idx, count and
		// price are appended as they stand.
		String param = "req_mode=update";
		try {
			param += "&goods_idx="+goods_info.getGoods_idx();
			param += "&goods_name="+URLEncoder.encode(tmp_info.getGoods_name(), "UTF-8");
			param += "&count="+tmp_info.getCount();
			param += "&price="+tmp_info.getPrice();
			param += "&opt1="+URLEncoder.encode(tmp_info.getOpt1(), "UTF-8");
			param += "&opt2="+URLEncoder.encode(tmp_info.getOpt2(), "UTF-8");
			param += "&use_yn="+URLEncoder.encode(tmp_info.getUse_yn(), "UTF-8");
			param += "&corp_name="+URLEncoder.encode(tmp_info.getCorp_name(), "UTF-8");
			param += "&goods_memo="+URLEncoder.encode(tmp_info.getGoods_memo(), "UTF-8");
		} catch(Exception e){}
		
		// The host comes from DEFINE.LOGIN_URL over plain http.
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/goods_update.jsp";
		
		System.out.println("req_path:"+req_path);
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream   baos = null;
		BufferedWriter bw = null;
		
		// Read chunk size in bytes for the response loop.
		int len = 8192;
		byte[] buf = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			
			// Both timeouts are in milliseconds: 10 s to read and 5 s to connect.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			
			// setDoOutput is needed before a request body can be written with getOutputStream.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			// POST data Send
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			// Closing the writer ends the request body before the response is read; bw is then
			// nulled so finally does not close it again.
			bw.close();
			bw = null;
			
			// Forces the request to complete and the status to be read; the code itself is
			// ignored, and an error status makes getInputStream throw, which lands in the catch
			// with rtn_data still "".
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			// Reads until read returns -1, appending only the cur_num bytes actually filled in
			// each chunk.
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0) {
					w_blan = false;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
		} catch(Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) {}
			try { if(baos != null) baos.close(); } catch(Exception e) {}
			try { if(bw != null) bw.close(); } catch(Exception e) {}
		}
		
		// Success is any reply containing "OK" anywhere, e.g. a body of "<r>OK</r>".
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			goods_info.setGoods_name(tmp_info.getGoods_name());
			goods_info.setCount(tmp_info.getCount());
			goods_info.setPrice(tmp_info.getPrice());
			goods_info.setOpt1(tmp_info.getOpt1());
			goods_info.setOpt2(tmp_info.getOpt2());
			goods_info.setUse_yn(tmp_info.getUse_yn());
			goods_info.setCorp_name(tmp_info.getCorp_name());
			goods_info.setGoods_memo(tmp_info.getGoods_memo());
			
			// The popup is queued before the shell closes; alertDialog checks category_shell only
			// when it is called and shows the popup in a shell of its own, so it still appears
			// after this dialog is gone.
			opener.refreshData("table");
			this.alertDialog("저장하였습니다.");
			this.cancelButtonPressed();
		} else {
			String err_msg = "";
			
			// The reply is searched for an err_msg element through StrUtil.getXmlData; if there is
			// none or its text is empty, the fixed failure text is shown.
			if(rtn_data != null && rtn_data.indexOf("err_msg") >= 0) {
				err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			}
			
			if(!"".equals(err_msg)) {
				alertMessage(err_msg);
			} else {
				alertMessage("저장실패");
			}
		}
	}
    
    /**
     * Closes this dialog's own shell.
     */
    private void cancelButtonPressed() {
    	// Closing disposes the shell unless a Close listener cancels it, and that dispose also
    	// fires the main panel listener that frees toolkit.
    	category_shell.close();
    }
    
    /**
     * FormLayout places Cancel 20 px from the right and 10 px from the bottom, with OK 90 px wide
     * just 10 px to its left; "&" marks each button's mnemonic letter.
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
    	form_data.bottom = new FormAttachment(100, -10);;
    	ok_button.setLayoutData(form_data);
    	
    	cancel_button.addSelectionListener(new SelectionAdapter(){
	    	public void widgetSelected(SelectionEvent e) {
	    		cancelButtonPressed();
	    	}
	    });
    	
    	ok_button.addSelectionListener(new SelectionAdapter(){
	    	public void widgetSelected(SelectionEvent e) {
	    		okButtonPressed();
	    	}
	    });
    }
	
	/**
	 * Registers a descriptor for the path on first request, resolved against this class's package,
	 * and returns the registry's single Image for that path on every later call.
	 */
	public Image getImage(String img_name) {
        if (imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
            imageRegistry.put(img_name, descriptor);
        }

        return imageRegistry.get(img_name);
	}
	
	/**
	 * Queues an information box with asyncExec, so it returns before the box appears; nothing is
	 * shown for a null message or a disposed shell or display, and exceptions are swallowed.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if(err_msg != null) {
		    	if(category_shell != null && !category_shell.isDisposed()) {
		    		Display tmp_display = category_shell.getDisplay();
		    		if(tmp_display != null && !tmp_display.isDisposed()) {
				    	tmp_display.asyncExec(
				    			new Runnable(){
				    		        public void run(){
				    			    	MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				    		        }
				    		    }
				    	);
		    		}
		    	}
			}	
		} catch(Exception e1) {
		}
	}

	/**
	 * Queues a small popup built by AlertDialog in its own tool shell; the same null and disposed
	 * checks as alertMessage apply.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if(err_msg != null) {
		    	if(category_shell != null && !category_shell.isDisposed()) {
		    		Display tmp_display = category_shell.getDisplay();
		    		if(tmp_display != null && !tmp_display.isDisposed()) {
				    	tmp_display.asyncExec(
				    			new Runnable(){
				    		        public void run(){
				    		        	try {
							    			// A null Display gives a top-level shell on the
							    			// current display, so it does not depend on
							    			// category_shell and survives that shell's closing.
							    			Shell alert_shell = new Shell((Display) null, SWT.TOOL);
							    			
							                int width = 200;
							                int height = 80;

							                Rectangle rec = null;
							                rec = Display.getCurrent().getPrimaryMonitor().getBounds();

							                // Centres a 200 by 80 area on the primary monitor and
							                // raises it 20 px, e.g. on 1920 by 1080 it is placed
							                // at (860, 480).
							                alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
							    			
							    			AlertDialog alert = new AlertDialog(err_msg);
							    			alert.createPartControl(alert_shell);
							    			alert_shell.open();
				    		        	} catch(Exception e) {}
				    		        }
				    		    }
				    	);
		    		}
		    	}
			}	
		} catch(Exception e1) {
			System.out.println("alertDialog:"+e1);
		}
	}
}
