/*
 * Builds a database cleanup dialog inside a Shell and, when the user confirms, sends a cleanup
 * request to the server and reports the outcome. createPartControl must be called first with a
 * Shell. It stores that shell for messages and stacks three panels: a scrolled form of fixed
 * notices, a 1-pixel separator and a button bar. The confirm button runs okButtonPressed, which
 * POSTs "req_mode=clean" and reads the whole reply. A reply containing "OK" shows a popup, closes
 * the active shell and asks the opener to refresh "tree"; any other reply shows a failure message.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * 디비자료정리
 */
public class DbCleanDialog {
	/**
	 * Created in createMainPanel and disposed by the main panel's dispose listener, so it lives
	 * exactly as long as that panel.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOpenerRefresh opener;				// 부모창
	private CategoryInfo cate_info;
	private String req_mode;
	private Shell category_shell;
	/**
	 * One cache per dialog instance, filled lazily by getImage and keyed by the relative resource
	 * path.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;								// 담당자
	private Text txt_cate;								// 분류
	
	/**
	 * The opener receives refreshData("tree") after a successful cleanup, so it must be non-null
	 * for that path.
	 */
	public DbCleanDialog(IOpenerRefresh opener) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.req_mode = req_mode;
	}
	
	// 대화상자가 맨먼저 생성될 때 한번 호출된다.
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("디비자료정리");
		this.category_shell = (Shell) parent_comp;							// 메시지창을 위해서
		
		// 맨 하위 부모 (이 아래에 3개 composite 을 생성 및 배치한다.)
		GridLayout top_layout = new GridLayout();
		// All margins and spacings are zero so the three stacked panels touch and the 1-pixel line
		// sits flush between the form and the buttons.
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;		// 컬럼 갯수
		parent_comp.setLayout(top_layout);
		
		// 3개의 영역으로 나눈다.
		Composite main_panel 		= new Composite(parent_comp, SWT.NONE);		// toolkit scroll form 을 감싸고 있는 comp
		Composite line_panel 		= new Composite(parent_comp, SWT.NONE);
		Composite button_panel 		= new Composite(parent_comp, SWT.NONE);		// button 이 있는 하단 부분
		
		// With a height hint of 1 and horizontal fill, this panel becomes a thin separator once
		// its background is set to dark gray below.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;				// 간격

		// The button bar is fixed at 45 pixels; the main panel, with FILL_BOTH, takes the rest of
		// the shell's height.
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;			// 간격

		// 그리드에 레이아웃 설정
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
				
		// 라인 배경색
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		// 하단 버튼 부분 -----------------
		createButtonPanel(button_panel);
	}
	
	// 스크롤 폼을 만들고 메인 바디를 붙인다.
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// Disposing the main panel, for example when the shell closes, also frees the toolkit's
		// resources.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		
		// setting title bar
		toolkit.decorateFormHeading(form.getForm());
		
		// A one-column grid on the body lets main_comp fill it.
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);
	}
	
	// 메인 바디
	private void displayMain(Composite composite) {
		
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd = null;

		// Each notice row is a two-column grid with the dot icon in the first column and text in
		// the second.
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		gd = new GridData(GridData.FILL_HORIZONTAL);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("업무시간 이후에 변경해주세요.");
		dummy_label.setLayoutData(gd);
		TableUtil.colorWhiteGray(dummy_label);

		// The blank label fills the icon column so the second notice lines up under the first:
		// four children in two columns give icon|text1, blank|text2.
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
	
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("많은 시간이 소요될 수 있습니다.");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("고객정보를 기준으로 디비를 정리합니다.");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("종료될때까지 창을 닫지 말아 주세요.");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

	}

	// ====================================================
	// 실제 작업 코딩
	// ====================================================
	// 확인버튼
	private void okButtonPressed() {

		// ------------------------------
		String param = "req_mode=clean";
		// ------------------------------
		
	    String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/db_clean.jsp";

	    System.out.println("param:" + param);
	    
	    // Starts empty, so any exception in the try leaves it empty and the check after the
	    // request takes the failure branch.
	    String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
	    BufferedWriter bw = null;
	    // Read chunk size in bytes.
	    int len = 8192;
	    byte base_body[] = null;
	    try {
	    	URL url = new URL(req_path);
        	conn = (HttpURLConnection) url.openConnection();
        	// Connection setup may take at most 5 s and each read may wait at most 30 s; a timeout
        	// throws and is handled by the catch below.
        	conn.setReadTimeout(30000);
        	conn.setConnectTimeout(5000);
        	conn.setRequestMethod("POST");
        	conn.setUseCaches(false);
        	conn.setDoOutput(true);
        	conn.setDoInput(true);
        	conn.connect();
        	
        	// The body is written and the writer closed before the response is read; bw is set to
        	// null so the finally block does not close it again.
        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
        	
        	// The status code is not used, but for a status of 400 or above getInputStream throws,
        	// which ends in the catch with an empty reply.
        	conn.getResponseCode();
        	bis = new BufferedInputStream(conn.getInputStream());
    		baos = new java.io.ByteArrayOutputStream();
    		int cur_num = 0;
    		boolean w_blan = true;
    		// Copies until read returns -1, writing only the bytes each call returned; a
    		// 20000-byte reply might arrive as 8192, 8192 and 3616 bytes.
    		while (w_blan) {
    			base_body = new byte[len];
    			cur_num = bis.read(base_body);
    			if (cur_num >= 0) {
    				baos.write(base_body, 0, cur_num);
    			} else {
    				w_blan = false;
    			}
    		}
    		base_body = baos.toByteArray();
    		baos.close();
    		// The collected bytes are decoded as UTF-8.
    		rtn_data = new String(base_body, "UTF-8");
	    } catch (Exception e1) {
	    	// Failures are only printed; the user sees the generic failure message from the check
	    	// below.
	    	System.out.println("e1:" + e1);
	    } finally {
	    	// Each stream is closed in its own try so that a failure in one close does not skip
	    	// the others.
	    	try { if (bis != null) { bis.close(); } } catch (Exception e) {}
	    	try { if (baos != null) { baos.close(); } } catch (Exception e) {}
	    	try { if (bw != null) { bw.close(); } } catch (Exception e) {}
	    }
		
	    // Success means the reply contains "OK" anywhere in its text.
	    if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
	    	// alertDialog only schedules the popup with asyncExec, so the active shell is closed
	    	// and the opener refreshed before the popup is created.
	    	alertDialog("처리하였습니다.");
	    	// 닫기
			cancelButtonPressed();
			// 리프레시
			opener.refreshData("tree");
	    } else {
	    	alertMessage("처리실패");
	    	return;
	    }
	}
	
	// 취소버튼
	private void cancelButtonPressed() {
		// Closes whichever shell is active, and must run on the UI thread, because
		// Display.getCurrent() is null on any other thread.
		Display.getCurrent().getActiveShell().close();
	}
	
	// ====================================
	// 하단 버튼 부분
	private void createButtonPanel(Composite parent) {
		// 버튼 부분 컨트롤
		parent.setLayout(new FormLayout());
		// Cancel is created first so the OK button can attach to its left edge.
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;
		form_data = new FormData();
		// Cancel sits 20 px from the right and 10 px from the bottom; OK is 90 px wide with its
		// right edge 10 px left of cancel.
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

    // Returns the image with the given relative path.
    public Image getImage(String img_name) {
        // A descriptor is registered only the first time a path is requested, resolved relative to
        // this class's package.
        if (imageRegistry.getDescriptor(img_name) == null) {
        	ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
        	imageRegistry.put(img_name, descriptor);
        }
        
        // The registry builds the Image on first get and returns that same instance on later
        // calls, keeping ownership of it.
        return imageRegistry.get(img_name);
    }
    
    // 에러메시지 보여줌
    public void alertMessage(final String err_msg) {
    	// Shows the message later on the UI thread; it does nothing when the message is null or
    	// the dialog shell is gone, and exceptions are swallowed.
    	try {
    		if (err_msg != null && category_shell != null && !category_shell.isDisposed()) {
    			Display tmp_display = category_shell.getDisplay();
    			if (tmp_display != null && !tmp_display.isDisposed()) {
    				tmp_display.asyncExec(new Runnable() {
    					public void run() {
    						MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
    					}
    				});
    			}
    		}
    	} catch (Exception e1) {
    	}
    }
    
    // 에러 알림창 띄움
    public void alertDialog(final String err_msg) {
    	try {
    		// Off the UI thread, or with no active shell, this dereferences null; the exception is
    		// caught and printed below.
    		if (err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
    			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
    			if (tmp_display != null && !tmp_display.isDisposed()) {
    				tmp_display.asyncExec(new Runnable() {
    					public void run() {
    		    			Shell alert_shell = null;
    		    			alert_shell = new Shell((Display) null, SWT.TOOL);
    		    			
    		    			// The width and height are used only for centering: on a 1920x1080
    		    			// primary monitor the popup is placed at x=(1920-200)/2=860 and
    		    			// y=(1080-80)/2-20=480.
    		    			int width = 200, height = 80;
    		    			Rectangle rec = null;
    		    			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
    		    			alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
    		    			
    		    			// AlertDialog fills alert_shell with its content before the shell is
    		    			// opened.
    		    			AlertDialog alert = new AlertDialog(err_msg);
    		    			alert.createPartControl(alert_shell);
    		    			alert_shell.open();
    					}
    				});
    			}
    		}
    	} catch (Exception e1) {
    		System.out.println("alertDialog:" + e1);
    	}
    }
    

}
