/*
 * Builds and runs a dialog that adds up to five categories under a parent category, with an access
 * setting chosen from a member combo. createPartControl lays out the Shell it is given, and
 * createMainPanel and displayMain build the fields. createMainPanel may also start getMemberInfo,
 * which fetches member names over HTTP and hands them to parseMemberInfo to refill the combo on
 * the UI thread. The OK button runs okButtonPressed, which posts the trimmed names to the server;
 * when the reply contains OK it shows a notice, closes the active shell and asks the opener to
 * refresh its tree. Disposing the shell releases the form toolkit and every image cached by
 * getImage.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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
import org.eclipse.swt.custom.CCombo;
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
 * One instance serves one dialog: createPartControl fills the widget fields and the button
 * handlers read them, so createPartControl must run before anything else touches them.
 */
public class CategoryDialog {

	/**
	 * Created in createMainPanel and disposed, together with imageRegistry, by the Shell's Dispose
	 * listener.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	
	/**
	 * Supplies the admin level sent by getMemberInfo, and is told to refresh its "tree" after a
	 * successful save.
	 */
	private IOpenerRefresh opener;
	/**
	 * Parent category, or null; null shows "관리고객" as the parent, sends empty item01 and item02
	 * with cate_depth 0, and always triggers a member-list fetch.
	 */
	private CategoryInfo cate_info;
	private String req_mode;
	/**
	 * The Shell passed to createPartControl; parseMemberInfo and alertMessage reach the Display
	 * through it.
	 */
	private Shell category_shell;
	
	/**
	 * Caches one Image per path for getImage; all of them are freed when the dialog Shell is
	 * disposed.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	ArrayList<String> center_list = new ArrayList<String>();
	
	private Text txt_cate01;
	private Text txt_cate02;
	private Text txt_cate03;
	private Text txt_cate04;
	private Text txt_cate05;
	
	/**
	 * Its text is read on OK, and the entry "공유" is sent as an empty member_name.
	 */
	private CCombo member_combo;
	
	private String cur_center_name;
	
	/**
	 * Only stores its arguments; no widgets exist until createPartControl is called with a Shell.
	 */
	public CategoryDialog(IOpenerRefresh opener, CategoryInfo cate_info, String req_mode) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.req_mode = req_mode;
		
		cur_center_name = "";
	}
	
	/**
	 * parent_comp must be a Shell because it is cast without a check; the window is a one-column
	 * grid of a filling main area, a 1-pixel separator row and a 45-pixel button strip.
	 */
	public void createPartControl(Composite parent_comp) {
		
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell) parent_comp).setText("분류추가");
		// Assigned before createMainPanel, because the background member fetch started there reads
		// category_shell to post its combo update.
		this.category_shell = (Shell) parent_comp;
		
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
		
		createMainPanel(main_panel);
		
		// Closing the Shell, for example through cancelButtonPressed, frees the toolkit's
		// resources and every Image handed out by getImage, so none of them may be used
		// afterwards.
		category_shell.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		createButtonPanel(button_panel);
		
		// These focus listeners are attached only after createMainPanel, because the five category
		// Text fields are created inside displayMain and would still be null earlier; each
		// listener passes the shell of txt_cate01, which is the same dialog shell for all five
		// fields.
		txt_cate01.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// 한글 입력 모드로 전환
				TableUtil.setImeModeKr(txt_cate01.getShell());
			}
			
		});
		txt_cate02.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// 한글 입력 모드로 전환
				TableUtil.setImeModeKr(txt_cate01.getShell());
			}
			
		});
		txt_cate03.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// 한글 입력 모드로 전환
				TableUtil.setImeModeKr(txt_cate01.getShell());
			}
			
		});
		txt_cate04.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// 한글 입력 모드로 전환
				TableUtil.setImeModeKr(txt_cate01.getShell());
			}
			
		});
		txt_cate05.addListener(SWT.FocusIn, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// 한글 입력 모드로 전환
				TableUtil.setImeModeKr(txt_cate01.getShell());
			}
			
		});
		
	}
	
	
	/**
	 * Hosts a scrolled form whose body gets one composite filled by displayMain, then decides
	 * whether to load the member list.
	 */
	private void createMainPanel(Composite composite) {
		
		composite.setLayout(new FillLayout());
		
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
		
		// The fetch runs only when no member is fixed by the parent. With a parent whose member
		// name is empty it runs on a new thread. With no parent it runs on the calling UI thread,
		// so this method returns only after the request finishes or times out. When the parent
		// names a member, the combo keeps that single name.
		if(cate_info != null) {
			if("".equals(cate_info.getMember_name())) {
				new Thread() {
					@Override
					public void run() {
						getMemberInfo();
					}
				}.start();
			}
		}
		else {
			getMemberInfo();
		}
		
		
	}
	
	
	/**
	 * Builds three rows, each a three-column grid of bullet icon, 90-pixel-wide label and field:
	 * the read-only parent name, the access combo, and a block of five category Text fields.
	 */
	private void displayMain(Composite composite) {
		
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		
		String[] arr_member = null;
		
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
		dummy_label.setText("상위 분류: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		
		// Parent label shown when the dialog is opened without a parent category.
		String cate_name = "관리고객";
		if(cate_info != null) {
			cate_name = cate_info.getCate_01();
		}
		
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_man);
		
		// The parent name is shown for reference only; okButtonPressed takes the parent from
		// cate_info, not from this field.
		txt_man.setEditable(false);
		
		txt_man.setEnabled(false);
		
		
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("접근 권한: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		member_combo = new CCombo(one_panel, SWT.BORDER);
		member_combo.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(member_combo);
		
		member_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeCampaignButton();
			}
		});
		
		// The combo starts with one entry, selected: the parent's member name when it has one,
		// otherwise "공유"; parseMemberInfo may later replace it with the fetched list.
		if(cate_info != null) {
			if(!"".equals(cate_info.getMember_name())) {
				arr_member = new String[1];
				arr_member[0] = cate_info.getMember_name();
				
				member_combo.setItems(arr_member);
				member_combo.select(0);
			}
			else {
				arr_member = new String[1];
				arr_member[0] = "공유";
				
				member_combo.setItems(arr_member);
				member_combo.select(0);
			}
		}
		else {
			arr_member = new String[1];
			arr_member[0] = "공유";
			
			member_combo.setItems(arr_member);
			member_combo.select(0);
		}
		
		
		// The three-column grid wraps after every third control, so the five icon-label-text
		// triples below form five rows.
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 분류: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		
		txt_cate01 = new Text(one_panel, SWT.BORDER);
		txt_cate01.setText("");
		txt_cate01.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_cate01);
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 분류: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		
		
		txt_cate02 = new Text(one_panel, SWT.BORDER);
		txt_cate02.setText("");
		txt_cate02.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_cate02);
		
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 분류: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		
		
		txt_cate03 = new Text(one_panel, SWT.BORDER);
		txt_cate03.setText("");
		txt_cate03.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_cate03);
		
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 분류: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		
		
		txt_cate04 = new Text(one_panel, SWT.BORDER);
		txt_cate04.setText("");
		txt_cate04.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_cate04);
		
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("추가할 분류: ");
		dummy_label.setLayoutData(gd_title);
		
		TableUtil.colorWhiteGray(dummy_label);
		
		
		
		txt_cate05 = new Text(one_panel, SWT.BORDER);
		txt_cate05.setText("");
		txt_cate05.setLayoutData(gd_man);
		
		TableUtil.colorWhiteGray(txt_cate05);
		
		
	}
	
	
	private void changeCampaignButton() {
	}
	
	/**
	 * Validates, encodes and posts the new categories; it runs on the UI thread from the OK
	 * button, so the dialog does not respond until the POST completes or times out.
	 */
	private void okButtonPressed() {
		
		String cate01 = txt_cate01.getText().trim();
		String cate02 = txt_cate02.getText().trim();
		String cate03 = txt_cate03.getText().trim();
		String cate04 = txt_cate04.getText().trim();
		String cate05 = txt_cate05.getText().trim();
		
		// At least one of the five names must be non-blank; blank ones among them are still sent
		// as empty values.
		if("".equals(cate01) && "".equals(cate02) && "".equals(cate03) && "".equals(cate04) && "".equals(cate05)) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림",
					"카테고리명을 입력해주세요.");
			return;
		}
		
		
		String member_name = member_combo.getText();
		// "공유" stands for the shared choice and is sent as an empty name, the same empty member
		// name that makes displayMain show "공유".
		if("공유".equals(member_name))
			member_name = "";
		
		// cate_mode is always sent empty.
		String cate_mode = "";
		
		String cate01_enc = cate01;
		String cate02_enc = cate02;
		String cate03_enc = cate03;
		String cate04_enc = cate04;
		String cate05_enc = cate05;
		
		String cate_mode_enc = cate_mode;
		String member_name_enc = member_name;
		
		String item01_enc = "";
		String item02_enc = "";
		int cate_depth = 0;
		
		// The parent's first two category levels and its depth are sent along; without a parent
		// they stay "" and 0.
		if(cate_info != null) {
			item01_enc = cate_info.getCate_01();
			item02_enc = cate_info.getCate_02();
			cate_depth = cate_info.getCate_depth();
		}
		
		// Each value is percent-encoded as UTF-8 so Korean text and characters such as & or =
		// survive in the body; for example "A&B C" becomes "A%26B+C". If encoding throws, the
		// values not yet encoded are sent unchanged.
		try {
			item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
			item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
			
			cate_mode_enc = URLEncoder.encode(cate_mode_enc, "UTF-8");
			member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
			
			cate01_enc = URLEncoder.encode(cate01_enc, "UTF-8");
			cate02_enc = URLEncoder.encode(cate02_enc, "UTF-8");
			cate03_enc = URLEncoder.encode(cate03_enc, "UTF-8");
			cate04_enc = URLEncoder.encode(cate04_enc, "UTF-8");
			cate05_enc = URLEncoder.encode(cate05_enc, "UTF-8");
		}
		catch(Exception e) {}
		
		
		// req_mode is always "add" here. With no parent and only cate01 = "x", the body is
		// item01=&item02=&cate_depth=0&req_mode=add&cate01=x&cate02=&cate03=&cate04=&cate05=&cate_mode=&member_name=.
		String param = "item01=" + item01_enc + "&item02=" + item02_enc;
		param += "&cate_depth=" + cate_depth + "&req_mode=add&cate01=" + cate01_enc;
		param += "&cate02=" + cate02_enc;
		param += "&cate03=" + cate03_enc + "&cate04=" + cate04_enc + "&cate05=" + cate05_enc;
		
		param += "&cate_mode=" + cate_mode_enc + "&member_name=" + member_name_enc;
		
		// Plain HTTP to the host held in DEFINE.LOGIN_URL.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_add.jsp";
		
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;
		
		
		BufferedWriter bw = null;
		
		// Read chunk size; a fresh buffer is allocated for each read.
		int len = 8192;
		byte[] buf = null;
		
		try {
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

			// At most 5 s to connect and 10 s per read, which bounds how long the UI thread is
			// held.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			// The writer uses the platform default charset, which does not matter here because
			// percent-encoding left only ASCII characters.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); bw = null;
			
			// For statuses of 400 and above getInputStream throws, so such replies end in the
			// catch below with rtn_data still "" and are reported as the generic failure.
			cur_num = conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			read_num = 0;
			cur_num = 0;
			w_blan = true;
			// Appends chunks until read returns -1, then decodes the whole reply once as UTF-8, so
			// a multi-byte character split across two chunks is still decoded correctly.
			while(w_blan) {
				
				buf = new byte[len];
				cur_num = bis.read(buf);
				
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					byte[] base_body = baos.toByteArray();
					baos.close();
					
					rtn_data = new String(base_body, "UTF-8");
					break;
				}
			}
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null)
				bis.close();
			} catch (Exception e1) {}
			try { if (baos != null)
				baos.close();
			} catch (Exception e1) {}
			try { if (bw != null) {
				bw.close(); bw = null;
				}
			} catch (Exception e1) { }
		}
		
		String err_msg = "";

		// Any reply containing "OK" anywhere counts as success. alertDialog looks up the active
		// shell when called, so it runs before the close; its window is posted with asyncExec and
		// appears after this handler returns.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			alertDialog("저장하였습니다.");
			this.cancelButtonPressed();	
			
			opener.refreshData("tree");
		}
		else {
			// Otherwise the value StrUtil.getXmlData extracts for err_msg is shown if the reply
			// mentions err_msg; an empty reply from a failed connection falls through to "저장실패".
			if(rtn_data != null && rtn_data.indexOf("err_msg") >= 0) {
				err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			}
			
			System.out.println("err_msg:" + err_msg + " rtn_data:" + rtn_data);
			
			if(!"".equals(err_msg))
				alertMessage(err_msg);
			else
				alertMessage("저장실패");
		}
		
		
	}
	
	/**
	 * Closes whichever shell is active, which is this dialog when triggered from its own buttons,
	 * and so fires the Dispose listener from createPartControl; Display.getCurrent() is null off
	 * the UI thread, so this must run on it.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	
	/**
	 * Close sits 20 pixels from the right edge and OK, 90 pixels wide, 10 pixels to its left, both
	 * 10 pixels above the bottom; Close is created first because OK's FormAttachment refers to it,
	 * and the & marks make Alt+C and Alt+S mnemonics.
	 */
	private void createButtonPanel(Composite parent) {
		
		FormLayout layout = new FormLayout();
		
		
		parent.setLayout(layout);
				
		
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
	 * The first call for a path registers a descriptor resolved relative to this class; the
	 * registry then creates the Image once and returns that same instance for later calls, and
	 * since it owns the Image, callers must not dispose it.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
	}
	
	
	/**
	 * The box is opened through asyncExec, so it appears on the UI thread even when this is called
	 * from the member-fetch thread; null messages and a disposed dialog shell are ignored and any
	 * exception is swallowed.
	 */
	public void alertMessage(final String err_msg) {

		try {
			if (err_msg != null && category_shell != null
					&& !category_shell.isDisposed()) {
				final Display tmp_display = category_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림",
									err_msg);
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}
	
	
	
	/**
	 * Sends the opener's admin level as the only query parameter and passes the reply text to
	 * parseMemberInfo; any failure leaves the reply empty, so the combo stays as displayMain set
	 * it.
	 */
	private void getMemberInfo() {

		String admin_level_enc = opener.getNoteMain().getMemberInfo().getAdmin_level();
		
		try {
			admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
		}
		catch(Exception e) { }
		
		String param = "admin_level=" + admin_level_enc;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/cate_member_list.jsp?" + param;

		
		System.out.println("req_path:" + req_path);

		String rtn_data = "";
		HttpURLConnection conn = null;
		
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;

		int len = 8192;
		byte[] buf = null;
		
		
		try {
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			
			cur_num = conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while(w_blan) {
				
				buf = new byte[len];
				cur_num = bis.read(buf);
				
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					byte[] base_body = baos.toByteArray();
					baos.close();
					
					rtn_data = new String(base_body, "UTF-8");
					break;
				}
			}
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null)
				bis.close();
			} catch (Exception e1) {}
			try { if (baos != null)
				baos.close();
			} catch (Exception e1) {}
		}
		
			
		// Called even after a failed request; rtn_data is then "" rather than null, which
		// parseMemberInfo needs because it calls indexOf on it.
		parseMemberInfo(rtn_data);
		
	}
	
	/**
	 * Written by the thread that parses and read by the posted UI runnable; it is filled
	 * completely before the runnable is posted.
	 */
	ArrayList<String> m_list = new ArrayList<String>();
	
	// Collects every <name> inside <m_info> blocks and refills the member combo on the UI thread
	private void parseMemberInfo(String xml_data) {
		
		// Cleared so a repeated call does not append to the previous list.
		m_list.clear();
		
		if(xml_data.indexOf("<m_info>") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			
			while(w_blan) {
				cur_num = xml_data.indexOf("<m_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				
				// 8 is the length of "<m_info>", so the next search starts past this tag: with
				// tags at offsets 0 and 40 the searches return 0, then 40, then -1 and the loop
				// stops. The tag's offset is the starting point given to the name lookup.
				begin_num = cur_num + 8;
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "name");
				
				m_list.add(tmp_str);
			}
			
		}

		try {
			final Display tmp_display = category_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
					
						// The combo is rebuilt only when at least one name was found: "공유" first
						// and selected, then the names in reply order; an empty list keeps the
						// initial entry.
						if(!m_list.isEmpty()) {
							int m_size = m_list.size();
							
							member_combo.removeAll();
							
							member_combo.add("공유");
							
							for(int zz = 0; zz < m_size; zz++) {
								member_combo.add(m_list.get(zz));
							}
							
							member_combo.select(0);
							
						}
						
					}
				});
			}
		} catch (Exception e1) {
		}
		
		
	}
	
	
	/**
	 * Must be called on the UI thread because it reads Display.getCurrent(); any exception, such
	 * as one from a null active shell, is swallowed and no message appears.
	 */
	public void alertDialog(final String err_msg) {
		
		try {
			if (err_msg != null) {
				if(!Display.getCurrent().getActiveShell().isDisposed()) {
					final Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
					if (tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								
								// A null Display makes the Shell use the current display, and with
								// no parent it stays open after the category dialog closes; the
								// position centres a 200 x 80 window on the primary monitor 20
								// pixels above centre, for example at (860, 480) on a 1920 x 1080
								// screen.
								final Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								
								int width = 200;
								int height = 80;
								
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
								
								final AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								
								alert_shell.open();	
							}
						});
					}
				}
			}
		} catch (Exception e1) {
		}
	}
	
	
}
