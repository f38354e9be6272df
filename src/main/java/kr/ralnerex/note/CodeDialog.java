/*
 * Shows a dialog for editing four comma-separated code lists kept in the opener's NoteMain
 * code_hash under the keys memo_gubun, memo_exe, camp_status and pay_method. createPartControl
 * must be given a Shell; it builds a scrolled form area, a one-pixel divider and a button bar,
 * then fills each text box from the matching CodeInfo. The confirm button checks that each list
 * yields at least two tokens and posts all four lists to code_update.jsp on the DEFINE.LOGIN_URL
 * host. Only when the reply contains "OK" does it write the new values into the shared CodeInfo
 * objects, ask NoteMain to run changeCampStatus, and close. Images come from a per-dialog
 * registry, and alerts are queued on the UI thread with asyncExec.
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
 * The dialog keeps only widget references; the code values stay in the opener's code_hash, which
 * it reads while building the screen and changes only after the server accepts a save.
 */
public class CodeDialog {
    
    /**
     * Created in createMainPanel and disposed by the main panel's Dispose listener, so it lives
     * exactly as long as that panel.
     */
    private FormToolkit toolkit;
    private ScrolledForm form;
    
    /**
     * Gives access to getNoteMain(), which supplies code_hash for loading, sending and storing
     * values, and changeCampStatus after a save.
     */
    private IOpenerRefresh opener;
    /**
     * Set in createPartControl; alertMessage returns silently while this is null or disposed, so
     * alerts only work once the dialog has been built.
     */
    private Shell category_shell;
    /**
     * Keyed by the resource path passed to getImage, so each icon file is loaded once and then
     * reused, for example the dot icon shared by all four labels.
     */
    private ImageRegistry imageRegistry = new ImageRegistry();
    
    // 상태, 구분값 관련 정의..
    private Text txt_memo_gubun;
    /**
     * These boxes are null until displayMain runs; the focus listeners and okButtonPressed both
     * rely on createPartControl having finished first.
     */
    private Text txt_memo_exe;
    private Text txt_camp_status;
    private Text txt_pay_method;
    
    /**
     * Only stores the opener; no widgets exist until createPartControl is called.
     */
    public CodeDialog(IOpenerRefresh opener) {
        this.opener = opener;
    }
    
	/**
	 * The parent is cast to Shell three times, so passing any other Composite throws
	 * ClassCastException before any layout is built.
	 */
	public void createPartControl(Composite parent_comp) {
	    ((Shell)parent_comp).setImage(this.getImage("icon/icon.png"));
	    ((Shell)parent_comp).setText("상태,구분값 정의");
	    // Kept for alertMessage, which needs this shell's Display to post its message box.
	    this.category_shell = (Shell)parent_comp;
	    
        /*****************************************************************
         * 메인 영역 설정 시작
         *****************************************************************/
        GridLayout top_layout = new GridLayout();
        // All margins and spacing are zero so the main panel, the divider and the button bar sit
        // edge to edge and the divider spans the full width.
        top_layout.horizontalSpacing = 0;
        top_layout.marginBottom = 0;
        top_layout.marginHeight = 0;
        top_layout.marginLeft = 0;
        top_layout.marginRight = 0;
        top_layout.marginTop = 0;
        top_layout.marginWidth = 0;
        top_layout.verticalSpacing = 0;
        // One column stacks the three panels vertically in creation order: form area, divider,
        // buttons.
        top_layout.numColumns = 1;
        parent_comp.setLayout(top_layout);
        
        Composite main_panel = new Composite(parent_comp,SWT.NONE);
        Composite line_panel = new Composite(parent_comp,SWT.NONE);
        Composite button_panel = new Composite(parent_comp,SWT.NONE);
        
        // The divider is held to a height of 1 pixel; with FILL_HORIZONTAL it becomes a full-width
        // line.
        GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
        line_gd.heightHint = 1;

        GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
        // The button bar keeps a fixed height of 45 pixels, and the FILL_BOTH main panel takes all
        // remaining height.
        bottom_gd.heightHint = 45;
        
        main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        line_panel.setLayoutData(line_gd);
        button_panel.setLayoutData(bottom_gd);
        
        // Must run before the listeners below are attached, because it creates the four text boxes
        // they use.
        this.createMainPanel(main_panel);
        
        // The divider has no children, so its background color over its one-pixel height is what
        // draws the separator.
        line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

        this.createButtonPanel(button_panel);
		
        /*****************************************************************
         * 부가기능
         *****************************************************************/
        txt_memo_gubun.addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // Each of the four boxes makes this same TableUtil call on its own shell every
                // time it gains focus.
                TableUtil.setImeModeKr(txt_memo_gubun.getShell());
            }
        });
    
        txt_memo_exe.addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_memo_exe.getShell());
            }
        });
    
        txt_camp_status.addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_camp_status.getShell());
            }
        });
    
        txt_pay_method.addListener(SWT.FocusIn, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableUtil.setImeModeKr(txt_pay_method.getShell());
            }
        });
    }
	
    /** 
     * @usage 		: 메인 패널 생성
     * @parameter 	: composite - 화면을 표시할 COMPOSITE
     * @return		: void
     */
    private void createMainPanel(Composite composite) {
        
        // FillLayout lets the single scrolled form take the whole main panel.
        composite.setLayout(new FillLayout());
        
        this.toolkit = new FormToolkit(composite.getDisplay());
        // Tying the toolkit's disposal to the panel frees the toolkit's resources when the dialog
        // closes.
        composite.addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(Event e) {
                toolkit.dispose();
            }
        });
        // The scrolled form adds scroll bars when the fields need more room than the panel offers.
        this.form = toolkit.createScrolledForm(composite);
        toolkit.decorateFormHeading(form.getForm());
        toolkit.decorateFormHeading(form.getForm());
        
        form.getBody().setLayout(new GridLayout());
        TableUtil.colorWhiteGray(form.getBody());
        
        // The fields go into a child composite of the form body, not into the body itself.
        Composite main_comp = toolkit.createComposite(form.getBody());
        main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableUtil.colorWhiteGray(main_comp);
        
        this.displayMain(main_comp);
    }
    
    /**
     * 상태, 구분값 입력 화면을 구성한다.
     * 
     * @param composite
     */
    private void displayMain(Composite composite) {
        // This GridData object is used only for the hint row; each other control gets a new
        // instance.
        GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
        composite.setLayout(new GridLayout());
        
        Composite one_panel = null;
        GridLayout one_layout = null;
        CLabel dummy_label = null;
        
        // 1 단위 
        one_panel = new Composite(composite, SWT.NONE);
        // The first row is a single column holding only the hint about separating values with
        // commas.
        one_layout = new GridLayout(1, false);
        one_panel.setLayout(one_layout);
        one_panel.setLayoutData(gd_fill);
        TableUtil.colorWhiteGray(one_panel);
        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setText(" * 콤마(,)로 구분하여 값을 넣어주십시요.");
        dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(dummy_label);
        
        // 2 단위 
        one_panel = new Composite(composite, SWT.NONE);
        // Two columns pair each label with the text box created right after it, so every label/box
        // pair fills one row and the creation order sets the row order.
        one_layout = new GridLayout(2, false);
        one_panel.setLayout(one_layout);
        one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableUtil.colorWhiteGray(one_panel);
        
        /*************************************************************************
         * 1. 상담구분
         *************************************************************************/
        CodeInfo one_info = null;
        
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setImage(this.getImage("icon/dot_1.gif"));
        dummy_label.setText("상담구분 ");
        TableUtil.colorWhiteGray(dummy_label);
        
        // When a key is missing from code_hash, its box stays empty; okButtonPressed still
        // validates that box but never sends or stores its value.
        one_info = opener.getNoteMain().code_hash.get("memo_gubun");
        txt_memo_gubun = new Text(one_panel, SWT.BORDER);
        if(one_info != null) txt_memo_gubun.setText(one_info.getCode_value());
        txt_memo_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(txt_memo_gubun);

        /*************************************************************************
         * 2. 처리상태
         *************************************************************************/
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setImage(this.getImage("icon/dot_1.gif"));
        dummy_label.setText("처리상태 ");
        TableUtil.colorWhiteGray(dummy_label);
        
        one_info = opener.getNoteMain().code_hash.get("memo_exe");
        txt_memo_exe = new Text(one_panel, SWT.BORDER);
        if(one_info != null) txt_memo_exe.setText(one_info.getCode_value());
        txt_memo_exe.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(txt_memo_exe);
        
        /*************************************************************************
         * 3. 캠페인구분
         *************************************************************************/
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setImage(this.getImage("icon/dot_1.gif"));
        dummy_label.setText("캠페인구분 ");
        TableUtil.colorWhiteGray(dummy_label);
        
        one_info = opener.getNoteMain().code_hash.get("camp_status");
        txt_camp_status = new Text(one_panel, SWT.BORDER);
        if(one_info != null) txt_camp_status.setText(one_info.getCode_value());
        txt_camp_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(txt_camp_status);
        
        /*************************************************************************
         * 4. 결제방법
         *************************************************************************/
        dummy_label = new CLabel(one_panel, SWT.NONE);
        dummy_label.setImage(this.getImage("icon/dot_1.gif"));
        dummy_label.setText("결제방법 ");
        TableUtil.colorWhiteGray(dummy_label);
        
        one_info = opener.getNoteMain().code_hash.get("pay_method");
        txt_pay_method = new Text(one_panel, SWT.BORDER);
        if(one_info != null) txt_pay_method.setText(one_info.getCode_value());
        txt_pay_method.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(txt_pay_method);
        
    }

	/**
	 * Checks the four lists in order, posts them to the server, and updates local state only after
	 * a reply containing OK; any failure leaves the dialog open with its edits.
	 */
	private void okButtonPressed() {
	    // 상담구분, 처리상태, 캠페인구분, 결제방법 일단 모두 2개 이상의 값이 있어야 한다.
	    String memo_gubun = txt_memo_gubun.getText().trim();
	    // Checking stops at the first field whose token array is null or has fewer than two
	    // entries; one alert is shown and the later fields are not checked.
	    String[] arr_tmp = StrUtil.tokenFilter(memo_gubun, ",");
	    if(arr_tmp == null || arr_tmp.length < 2) {
	        this.alertMessage("상담구분 2개이상의 값이 있어야 합니다.");
	        return;
	    }
	    
	    String memo_exe = txt_memo_exe.getText().trim();
	    arr_tmp = StrUtil.tokenFilter(memo_exe, ",");
        if(arr_tmp == null || arr_tmp.length < 2) {
            this.alertMessage("처리유형 2개이상의 값이 있어야 합니다.");
            return;
        }

        String camp_status = txt_camp_status.getText().trim();
        arr_tmp = StrUtil.tokenFilter(camp_status, ",");
        if(arr_tmp == null || arr_tmp.length < 2) {
            this.alertMessage("캠페인구분 2개이상의 값이 있어야 합니다.");
            return;
        }

        String pay_method = txt_pay_method.getText().trim();
        arr_tmp = StrUtil.tokenFilter(pay_method, ",");
        if(arr_tmp == null || arr_tmp.length < 2) {
            this.alertMessage("결제방법 2개이상의 값이 있어야 합니다.");
            return;
        }
        
        // 정상적으로 값이 들어왔다면 DB서버에 업데이트를 한다.
        CodeInfo one_info = null;
        // The body repeats the names code_idx and code_value up to four times, always in the order
        // memo_gubun, memo_exe, camp_status, pay_method, so the pairs are matched only by
        // position; for example the value "A, B" is encoded as A%2C+B.
        String param = "req_mode=update";
        try {
            one_info = opener.getNoteMain().code_hash.get("memo_gubun");
            if(one_info != null) {
                param += "&code_idx=" + one_info.getCode_idx();
                param += "&code_value=" + URLEncoder.encode(memo_gubun, "UTF-8");
            }
            one_info = opener.getNoteMain().code_hash.get("memo_exe");
            if(one_info != null) {
                param += "&code_idx=" + one_info.getCode_idx();
                param += "&code_value=" + URLEncoder.encode(memo_exe, "UTF-8");
            }
            one_info = opener.getNoteMain().code_hash.get("camp_status");
            if(one_info != null) {
                param += "&code_idx=" + one_info.getCode_idx();
                param += "&code_value=" + URLEncoder.encode(camp_status, "UTF-8");
            }
            one_info = opener.getNoteMain().code_hash.get("pay_method");
            if(one_info != null) {
                param += "&code_idx=" + one_info.getCode_idx();
                param += "&code_value=" + URLEncoder.encode(pay_method, "UTF-8");
            }
        } catch (Exception e) {}
        // Plain HTTP on the host held in DEFINE.LOGIN_URL.
        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/code_update.jsp";
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        int len = 8192;
        int cur_num = 0;
        int read_num = 0;
        byte[] buf = null;
        
        try {
            URL url = new URL(req_path);
            conn = (HttpURLConnection)url.openConnection();
            // Read timeout is 10 seconds and connect timeout 5 seconds; a timeout ends in the
            // catch block with rtn_data still empty, which counts as a failure.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            
            // 데이터를 보낸다.
            bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            bw.write(param);
            bw.flush();
            bw.close();
            // Nulled after closing so the finally block does not close the writer a second time.
            bw = null;
            
            // 데이터를 받는다.
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            
            // Reads up to 8192 bytes per pass into a new buffer and appends them to baos until
            // read returns -1, so a reply of any length is collected whole before decoding.
            boolean w_blan = true;
            while(w_blan){
                buf = new byte[len];
                cur_num = bis.read(buf);
                if(cur_num < 0) {
                    w_blan = false;
                    break;
                }
                baos.write(buf, 0, cur_num);
            }
            
            byte[] base_body = baos.toByteArray();
            baos.close();
            
            // The whole reply is decoded as UTF-8 in one step, so multi-byte characters split
            // across reads stay intact.
            rtn_data = new String(base_body, "UTF-8");
        } catch(Exception e1) {
            // Connection or read errors are only printed; rtn_data stays empty and the else branch
            // shows the generic failure alert.
            System.out.println("e1:"+e1);
        } finally {
            try{
                if(bis != null) bis.close();
            } catch(Exception e) {}
            try{
                if(baos != null) baos.close();
            } catch(Exception e) {}
            try{
                if(bw != null) bw.close();
            } catch(Exception e) {}
        }
        
        // Success means the text OK appears anywhere in the reply; only then are the shared
        // CodeInfo values replaced, keeping memory in step with the server.
        if(rtn_data != null && rtn_data.indexOf("OK") >= 0) { // 성공
            // 성공했으면 변수값을 변경하도록 한다.
            one_info = opener.getNoteMain().code_hash.get("memo_gubun");
            if(one_info != null) one_info.setCode_value(memo_gubun);
            one_info = opener.getNoteMain().code_hash.get("memo_exe");
            if(one_info != null) one_info.setCode_value(memo_exe);
            one_info = opener.getNoteMain().code_hash.get("camp_status");
            if(one_info != null) one_info.setCode_value(camp_status);
            one_info = opener.getNoteMain().code_hash.get("pay_method");
            if(one_info != null) one_info.setCode_value(pay_method);

            // alertDialog is queued with asyncExec, so its popup appears after this handler
            // returns and the dialog has closed; it builds its own top-level shell.
            this.alertDialog("저장하였습니다.");
            // Runs after the CodeInfo values have been updated, so NoteMain reads the new lists.
            opener.getNoteMain().changeCampStatus();
            cancelButtonPressed();
        } else { // 실패
            String err_msg = "";
            // A reply containing err_msg has that element's text extracted with StrUtil.getXmlData
            // and shown; any other failed reply shows the generic save-failed message.
            if(rtn_data != null && rtn_data.indexOf("err_msg") >= 0) 
                err_msg = StrUtil.getXmlData(rtn_data, "err_msg");

            System.out.println("err_msg:"+err_msg+" rtn_data:"+rtn_data);
            if(!"".equals(err_msg)) this.alertMessage(err_msg);
            else this.alertMessage("저장실패");
            
            return;
        }
	}
	
	/**
	 * Closes whichever shell is active on the current display when it is called, whether from the
	 * close button or after a successful save.
	 */
	private void cancelButtonPressed() {
        Shell shell = Display.getCurrent().getActiveShell();
        shell.close();
	}

	/**
	 * 하단 버튼 패널들을 생성한다.
	 * @param parent
	 */
	private void createButtonPanel(Composite parent) {
        // The close button is anchored 20 pixels from the right and 10 from the bottom; the
        // confirm button, 90 pixels wide, sits 10 pixels to its left on the same bottom line.
        parent.setLayout(new FormLayout());
        Button cancel_button = new Button(parent, SWT.PUSH);
        Button ok_button = new Button(parent, SWT.PUSH);
        
        // The ampersand marks the mnemonic letter, giving Alt+C for close and Alt+S for confirm.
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
            @Override
            public void widgetSelected(SelectionEvent e) {
                cancelButtonPressed();
            }
        });
        ok_button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                okButtonPressed();
            }
        });
    }
	
    /**
     * On the first request for a path, registers a descriptor that loads the file relative to this
     * class's package; later calls return the cached image for the same path.
     */
    public Image getImage(String img_name) {
        if(imageRegistry.getDescriptor(img_name) == null)
            imageRegistry.put(img_name, ImageDescriptor.createFromFile(this.getClass(), img_name));

        return imageRegistry.get(img_name);
    }
    
    /**
     * Returns silently for a null message or a missing or disposed dialog shell; otherwise posts
     * the message box to the UI thread, parented to whatever shell is active when it runs.
     */
    public void alertMessage(final String err_msg) {
        try {
            if (err_msg == null || category_shell == null || category_shell.isDisposed()) return;
            
            Display tmp_display = category_shell.getDisplay();
            if(tmp_display == null || tmp_display.isDisposed()) return;
            
            tmp_display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
                }
            });
        } catch (Exception e1) {}
    }
    
    /**
     * Shows the message in an AlertDialog placed on a separate SWT.TOOL shell instead of a modal
     * message box, and returns silently for a null message or a disposed active shell.
     */
    public void alertDialog(final String err_msg) {
        try {
            if(err_msg == null || Display.getCurrent().getActiveShell().isDisposed())  {
                return;
            }
            
            Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
            if(tmp_display == null || tmp_display.isDisposed()) {
                return;
            }

            tmp_display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    Shell alert_shell = new Shell((Display) null, SWT.TOOL);
    
                    int width = 200;
                    int height = 80;
                    Rectangle rec = null;
                    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
                    
                    // Centres the 200 by 80 box on the primary monitor, raised by 20 pixels; on a
                    // 1920 by 1080 monitor that gives x = (1920 - 200) / 2 = 860 and y = (1080 -
                    // 80) / 2 - 20 = 480.
                    alert_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
                    AlertDialog alert = new AlertDialog(err_msg);
                    // The AlertDialog builds its content into alert_shell before the shell is
                    // opened.
                    alert.createPartControl(alert_shell);
                    
                    alert_shell.open();
                }
            });
        } catch (Exception e1) {}
    }
}
