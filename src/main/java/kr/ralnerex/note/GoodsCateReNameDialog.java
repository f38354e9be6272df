/*
 * Builds an SWT dialog that renames a goods category on the server. createPartControl takes the
 * Shell and stacks three panels: a form that shows the current category path read-only with a
 * field for the new name, a one-pixel divider, and a button bar. Enter in the field or the OK
 * button calls okButtonPressed, which URL-encodes the category fields and the new name and POSTs
 * them to the rename page. A response containing "OK" counts as success: it queues a notice,
 * closes the active shell and asks the opener to refresh its "tree". createPartControl must run
 * first, because it creates txt_cate and records category_shell, which okButtonPressed and
 * alertMessage use.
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

public class GoodsCateReNameDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOpenerRefresh opener;
	private CategoryInfo cate_info;
	private String req_mode;
	/**
	 * Set in createPartControl; alertMessage shows a notice only while this shell and its display
	 * are not disposed.
	 */
	private Shell category_shell;
	/**
	 * Caches images keyed by their resource path, so each icon is loaded once per dialog.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	private Text txt_cate;
    public GoodsCateReNameDialog(IOpenerRefresh opener, CategoryInfo cate_info,String req_mode) {
    	super();
    	this.opener = opener;
    	this.cate_info = cate_info;
    	this.req_mode = req_mode;
    }
   
    /**
     * parent_comp must be a Shell, since it is cast three times. A one-column grid with zero
     * margins stacks the panels: the main panel fills the space, the divider is 1 pixel high and
     * the button bar is 45 pixels high.
     */
    public void createPartControl(Composite parent_comp) {
    	Composite main_panel;
        Composite line_panel;
        Composite button_panel;

        ((Shell)parent_comp).setImage(getImage("icon/icon.png"));
        ((Shell)parent_comp).setText("카테고리이름변경");
        category_shell = (Shell)parent_comp;
    	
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

        main_panel = new Composite(parent_comp, SWT.NONE);
        line_panel = new Composite(parent_comp, SWT.NONE);
        button_panel = new Composite(parent_comp, SWT.NONE);

        GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
        line_gd.heightHint = 1;

        GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
        bottom_gd.heightHint = 45;

        main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        line_panel.setLayoutData(line_gd);
        button_panel.setLayoutData(bottom_gd);

        // createMainPanel must run before the focus listener below is added, because displayMain
        // is what creates txt_cate.
        createMainPanel(main_panel);
        line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        createButtonPanel(button_panel);
        
        // Each time the new-name field gains focus, the shell's input mode is switched to Korean.
        txt_cate.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event e) {
				TableUtil.setImeModeKr(txt_cate.getShell());
        	}
        });        
    }

    private void createMainPanel(Composite composite) {
        composite.setLayout(new FillLayout());
        // The toolkit belongs to this panel and is disposed together with it by the dispose
        // listener below.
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

    private void displayMain(Composite composite) {
	    GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
	    composite.setLayout(new GridLayout());
	    Composite one_panel = null;
	    GridLayout one_layout = null;
	    Label dummy_label = null;
    
		// 보여주기에서 대.중 중,소보이기
		one_panel = new Composite(composite, SWT.NONE);
	    one_layout = new GridLayout(3, false);
	    one_panel.setLayout(one_layout);
	    one_panel.setLayoutData(gd_fill);
	    TableUtil.colorWhiteGray(one_panel);
    	
	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setImage(getImage("icon/dot_1.gif"));
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    GridData gd_title = new GridData();
	    gd_title.widthHint = 90;
	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setText("선택 카테고리: ");
	    dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
	    // Builds the path shown to the user, for example cate_01 "A" and cate_02 "B" give "A > B".
	    // An empty second level shows just "A", and a null cate_info shows an empty field.
	    String cate_name = "";
        if ( cate_info != null ) {
        	cate_name = cate_info.getCate_01();
        	if ( !"".equals(cate_info.getCate_02())) cate_name += " > " + cate_info.getCate_02();
        }
        
        txt_man = new Text(one_panel, SWT.BORDER);
        txt_man.setText(cate_name);
        txt_man.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_man);
        
        // Display only: the current path can be neither edited nor focused.
        txt_man.setEditable(false);
        txt_man.setEnabled(false);
	    
	    one_panel = new Composite(composite, SWT.NONE);
	    one_layout = new GridLayout(3, false);
	    one_panel.setLayout(one_layout);
	    one_panel.setLayoutData(gd_fill);
	    TableUtil.colorWhiteGray(one_panel);
    	
	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setImage(getImage("icon/dot_1.gif"));
	    TableUtil.colorWhiteGray(dummy_label);
	    
    	//제목
	    dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("새 카테고리명:");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);		
	    
        txt_cate = new Text(one_panel, SWT.BORDER);
        txt_cate.setText("");
        txt_cate.setLayoutData(gd_man);
        TableUtil.colorWhiteGray(txt_cate);
        
        // Pressing Enter (CR or LF) submits exactly as the OK button does.
        txt_cate.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.character == '\r' || e.character == '\n') {
					okButtonPressed();
                }
			}
			public void keyReleased(KeyEvent e) {				
			}
        });
    }
    
    /**
     * Validates the new name, sends the rename request and reports the result. A name that is
     * blank after trimming only shows a notice and sends nothing.
     */
    private void okButtonPressed() {

		String rename = txt_cate.getText().trim();
		if ( "".equals(rename) ) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					"알림", "카테고리명을 입력해주세요.");
			return;
		}
		
		String item_name_enc = "";
		String rename_enc = rename;
    	String item01_enc = "";
    	String item02_enc = "";
    	int cate_depth = 0;
       
    	// With no category info, the request carries empty category fields and depth 0.
    	if ( cate_info != null ) {
    		item01_enc = cate_info.getCate_01();
    		item02_enc = cate_info.getCate_02();
    		item_name_enc = cate_info.getCate_name();
    		cate_depth = cate_info.getCate_depth();
    	}
    	
		// Form-encodes each value as UTF-8, so a space becomes "+" and Hangul becomes %XX byte
		// escapes.
		try {
			item01_enc = URLEncoder.encode(item01_enc,"UTF-8");
			item02_enc = URLEncoder.encode(item02_enc,"UTF-8");
			item_name_enc = URLEncoder.encode(item_name_enc,"UTF-8");
			rename_enc = URLEncoder.encode(rename_enc,"UTF-8");
		} catch (Exception e) {
		}
        
		//POST 파라미터와 URL 설정
		String param = "item01=" + item01_enc + "&item02=" + item02_enc;
		param += "&cate_depth=" + cate_depth + "&req_mode=rename&item_name=" + item_name_enc;
		param += "&rename=" + rename_enc;
		// The host comes from DEFINE.LOGIN_URL, and the request uses plain HTTP.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/goods_cate_rename.jsp";
		System.out.println("param:"+param);
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			// Waits at most 5 seconds to connect and 10 seconds between reads; a timeout lands in
			// the catch below.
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
			// Closing the writer ends the request body before the response is read. Nulling it
			// keeps the finally block from closing it a second time.
			bw.close();
			bw = null;

			// Reading the status makes the server's reply arrive. For a 4xx or 5xx status,
			// getInputStream throws, which leaves rtn_data empty.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			// Reads chunks of up to 8192 bytes until read returns -1 at end of stream, appending
			// each one to baos.
			while ( w_blan ) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) break;
				
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body,"UTF-8");
		} catch(Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try {if( bis != null ) bis.close();} catch(Exception e) {}
			try {if( baos != null ) baos.close();} catch(Exception e) {}
			try {if( bw != null ) bw.close();} catch(Exception e) {}
		}
		
		// Success is any response body that contains "OK" anywhere. Because alertMessage is
		// asynchronous, the dialog closes and the opener refreshes before the notice appears.
		if ( rtn_data != null && rtn_data.indexOf("OK") >= 0 ) {
			alertMessage("저장하였습니다.");
			cancelButtonPressed();
			opener.refreshData("tree");
			
		}else{
			alertMessage("저장실패");
		}
	}
    
    /**
     * Closes whichever shell is active, so it must run on the UI thread, where
     * Display.getCurrent() is non-null.
     */
    private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

    /**
     * Pins the buttons to the bottom right. Cancel sits 20 px from the right edge and 10 px from
     * the bottom, and OK is 90 px wide and placed 10 px to the left of Cancel. The & in each label
     * sets the Alt mnemonic, C or S.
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
     * The first request for a path registers a descriptor that loads the file relative to this
     * class. Later calls return the image the registry already created and owns.
     */
    public Image getImage(String img_name) {
    	if (imageRegistry.getDescriptor(img_name) == null) {
    		ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
    		imageRegistry.put(img_name, descriptor);
    	}
    	
    	return imageRegistry.get(img_name);
    }

	/**
	 * Does nothing for a null message or when the shell or its display is disposed. Otherwise it
	 * defers the dialog to the UI event loop, so the caller returns first, and the dialog is
	 * parented on whichever shell is active when it runs.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if ( err_msg != null && category_shell != null 
					&& !category_shell.isDisposed() ) {
				Display tmp_display = category_shell.getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
									"알림", err_msg);		
						}					
					});				
				}
			}
		} catch(Exception e1) {
		}
	}			
}
