/*
 * Builds an SWT dialog inside a caller-supplied Shell that shows the selected category path
 * read-only, takes a new category name and posts the rename to a server page over HTTP.
 * createPartControl must run first; it stacks a form body, a one-pixel divider and a button bar,
 * and wires both Enter in the name field and the confirm button to okButtonPressed.
 * okButtonPressed URL-encodes the category fields and the new name into a form body, posts it and
 * reads the whole reply as UTF-8. A reply containing "OK" shows a popup, closes the active shell
 * and asks the opener to refresh its "tree"; any other reply shows a failure message. Images come
 * from a per-dialog registry that is disposed, together with the form toolkit, when the shell is
 * disposed.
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

public class CategoryReNameDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	
	/**
	 * Told to refresh its "tree" after a successful rename.
	 */
	private IOpenerRefresh opener = null;
	/**
	 * Source of the displayed path and of the request fields; when null, the path shows empty and
	 * the item fields are sent empty with depth 0.
	 */
	private CategoryInfo cate_info = null;
	private String req_mode = "";

	private Shell category_shell;
	
	/**
	 * Caches images by resource path; see getImage.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	private Text txt_cate;

    /**
     * Only stores the arguments; no widgets exist until createPartControl is called.
     */
    public CategoryReNameDialog(IOpenerRefresh opener1, CategoryInfo cate_info1
    		                     , String in_req_mode) {
		super();
   		this.opener = opener1;
    	this.cate_info = cate_info1;
    	this.req_mode = in_req_mode;
    }

	/**
	 * parent_comp must be a Shell, since it is cast for the icon, the title and the dispose hook.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("분류이름변경");
		
		category_shell = ((Shell)parent_comp);
		// Frees the toolkit and every registered image together with the shell, so callers need no
		// separate cleanup.
		category_shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if(toolkit != null) toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		
		GridLayout top_layout = null;

		// Zero margins and spacing let the three panels touch the shell edges and each other.
		top_layout = new GridLayout();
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

		// The one-pixel height turns line_panel into a dark-gray divider; the button bar gets a
		// fixed 45 px and the main panel takes the rest.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		// Must run before the FocusIn listener is added below, because displayMain is what creates
		// txt_cate.
		createMainPanel(main_panel);

		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		createButtonPanel(button_panel);
		
		// switch the input method to Korean whenever the new name field gains focus
		txt_cate.addListener(SWT.FocusIn, new Listener() {
	        public void handleEvent(Event e) {
	        	TableUtil.setImeModeKr(txt_cate.getShell());
	        }
	     });
	}
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		// Kept in a field so the shell's dispose listener can dispose it.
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

	/**
	 * Lays out three rows: the current path (dot, label, disabled text), a two-line notice, and
	 * the new-name entry, each on a white-gray background.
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
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);

		// Joins the two levels for display, e.g. "A" and "B" give "A > B"; an empty second level
		// leaves just "A".
		String cate_name = "";
		if(cate_info != null){
			cate_name = cate_info.getCate_01();
			if(!"".equals(cate_info.getCate_02())){
				cate_name += " > " + cate_info.getCate_02();
			}
		}
		
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		// Both read-only and disabled, so the path can be neither edited nor focused.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_desc = new GridData(GridData.FILL_HORIZONTAL);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("업무시간 이후에 변경해주세요.");
		dummy_label.setLayoutData(gd_desc);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Empty label fills the dot column so the second notice line lines up under the first.
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("많은 시간이 소요될 수 있습니다.");
		dummy_label.setLayoutData(gd_desc);
		TableUtil.colorWhiteGray(dummy_label);
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("새 분류명:");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_cate = new Text(one_panel, SWT.BORDER);
		txt_cate.setText("");
		txt_cate.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_cate);

		// Enter, reported as CR or LF, submits exactly like the confirm button.
		txt_cate.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if(e.character == SWT.CR || e.character == SWT.LF){
					okButtonPressed();
				} 
			}

			public void keyReleased(KeyEvent e) {
			}
		} );
		
	}
	
	private void okButtonPressed(){
		String rename = txt_cate.getText().trim();
		// A name that is empty after trimming stops here with a notice, and no request is sent.
		if("".equals(rename)){
			MessageDialog.openInformation( Display.getCurrent().getActiveShell(), "알림", "카테고리명을 입력해주세요.");
			return;
		}

		String item_name_enc = "";
		String rename_enc = rename;
		String item01_enc = "";
		String item02_enc = "";
		int cate_depth = 0;
		
		if(cate_info != null){
			item01_enc = cate_info.getCate_01();
			item02_enc = cate_info.getCate_02();
			item_name_enc = cate_info.getCate_name();
			cate_depth = cate_info.getCate_depth();
		}

		// Any exception is ignored; fields after the one that failed are sent without encoding.
		try{
			item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
			item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
			item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			rename_enc = URLEncoder.encode(rename_enc, "UTF-8");
     	} catch (Exception ex) {
     	}

		// E.g. item01 "A", item02 "", depth 1, item_name "X", rename "new name" give
		// item01=A&item02=&cate_depth=1&req_mode=rename&item_name=X&rename=new+name.
		String param = "item01=" + item01_enc + "&item02=" + item02_enc;
		param += "&cate_depth=" + cate_depth + "&req_mode=rename" + "&item_name=" + item_name_enc;
		param += "&rename=" + rename_enc;
     
		
		String req_path = "http://" + DEFINE.LOGIN_URL	+ "/CRM/category_rename.jsp";
	
     	System.out.println("param:" + param);

		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		// Size of each read chunk, 8 KB.
		int len = 8 * 1024;

		byte[] buf = null;
		
		try{
			URL url = new URL(req_path);
			
			conn = (HttpURLConnection)url.openConnection();
			
			// A read stall over 10 s or a connect over 5 s throws and falls into the failure path.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			// The body is written with the platform default charset; after URL encoding the values
			// are plain ASCII.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int read_num = 0;

			// Forces the request to complete; the code itself is not checked, but an error status
			// makes getInputStream throw, which the catch below turns into a failure.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int cur_num = 0;
			boolean w_blan = true;
			// Reads until read returns -1, appending only the bytes actually read from each chunk.
			while(w_blan){
				buf = new byte[len];
				
				cur_num = bis.read(buf);
				
				if(cur_num >= 0){
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}

			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		}finally{
			try{ if(bis != null) bis.close(); } catch(Exception e){}
			try{ if(baos != null) baos.close(); } catch(Exception e){}
			try{ if(bw != null) bw.close(); } catch(Exception e){}
		}

		// Success is a substring match, so any reply containing "OK" anywhere counts. The popup is
		// queued asynchronously, so it opens after this dialog has closed and the opener has
		// refreshed.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0 ) {
			alertDialog("저장하였습니다.");
			cancelButtonPressed();
			opener.refreshData("tree");
		} else {
			alertMessage("저장실패");
		}
	}
	
	/**
	 * Closes whichever shell is active at the time, which is expected to be this dialog.
	 */
	private void cancelButtonPressed(){
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Cancel sits 20 px from the right and 10 px from the bottom; OK is 90 px wide and placed 10
	 * px left of Cancel. The "&" marks each button's mnemonic key.
	 */
	private void createButtonPanel(Composite parent){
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
		
		cancel_button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}});

		ok_button.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}});
		 
	}
	/**
	 * On first use, registers a descriptor loaded relative to this class's package; later calls
	 * return the same cached Image.
	 */
	public Image getImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	/**
	 * Queues an information box on the dialog's display; it does nothing when the message is null
	 * or the shell is already disposed, and errors are ignored.
	 */
	public void alertMessage(final String err_msg){
		try {
			if(err_msg != null && category_shell != null && !category_shell.isDisposed()){
				Display tmp_display = category_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation( Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch (Exception e1) {
		}

	}
	
	/**
	 * Must be called on the UI thread, because it reads Display.getCurrent(); from any other
	 * thread the resulting exception is only printed.
	 */
	public void alertDialog(final String err_msg){
		try {
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()){
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							// A null display gives the default display; the TOOL style makes a
							// small, undecorated notice window.
							Shell alert_shell = new Shell((Display) null, SWT.TOOL);
							
							int width = 200;
							int height = 80;

							Rectangle rec = null;
							rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							
							// Centers the 200x80 box on the primary monitor and lifts it 20 px,
							// e.g. 1920x1080 gives (860, 480).
							alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
							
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
