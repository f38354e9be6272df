/*
 * Shows a dialog for reassigning the selected rows to a counselor: it builds its form inside a
 * caller-supplied Shell, fetches a list of counselor names over HTTP on a background thread, and
 * returns the chosen name to the opener. createPartControl must run first, because it stores the
 * shell and creates the viewer and text fields that the fetch thread, the table listener and the
 * OK handler all use. The fetched text is parsed into m_list and handed to the table on the UI
 * thread through asyncExec. Pressing OK checks that a name was picked, passes "member_" plus that
 * name to opener.refreshData, and then closes the active shell.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class MemberChangeMgrDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Supplies the admin level used in the member list request and receives the chosen counselor
	 * in okButtonPressed.
	 */
	private IOpenerRefresh opener; //데이터를 요청한 화면

	/**
	 * Set in createPartControl; alertMessage returns early while it is null, and parseMemberInfo
	 * reaches the UI thread through its Display.
	 */
	private Shell category_shell;
	/**
	 * Caches one image per resource path for getImage.
	 */
	private  ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	private Text txt_member_name;
	private TableViewer all_viewer;
	
	/**
	 * Only displayed, for example as "3 개" for a count of 3; this class never sends it anywhere.
	 */
	private long change_cnt;
	
	
	/**
	 * 생성자
	 * @param opener 선택된 상담원을 전달받는 화면
	 * @param change_cnt 선택된 목록 수
	 */
	public MemberChangeMgrDialog(IOpenerRefresh opener, long change_cnt) {
		this.opener = opener;
		this.change_cnt = change_cnt;
	}

	/**
	 * Expects parent_comp to be a Shell, since it is cast for the icon, the title and
	 * category_shell. Lays out three rows in a one-column grid with zero margins and spacing: the
	 * main panel takes all spare space, then a 1-pixel dark gray rule, then a 45-pixel button bar.
	 */
	public void createPartControl(final Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));    
		((Shell)parent_comp).setText("상담원변경");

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

		Composite main_panel = new Composite(parent_comp, SWT.NONE); //메인 패널

		Composite line_panel = new Composite(parent_comp, SWT.NONE); //중간 라인
		Composite button_panel = new Composite(parent_comp, SWT.NONE); //아래 버튼 그룹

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
	}
	
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());

		toolkit = new FormToolkit(composite.getDisplay());
		// The toolkit holds resources it created for the form, so it is released together with the
		// panel.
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
		
		// The HTTP fetch runs off the UI thread so the dialog opens without waiting through the 5
		// s connect and 10 s read timeouts. displayMain above must already have created
		// all_viewer, because parseMemberInfo fills it once the fetch ends.
		new Thread() {
			public void run() {
				getMemberInfo();
			}
		}.start();

	}//end private void createMainPanel(Composite parent_comp) 

	/**
	 * Builds a three-column grid of icon, fixed 90-pixel caption and read-only field for the
	 * category, the selected count and the chosen counselor, and below it a table that fills the
	 * remaining space.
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
		dummy_label.setText("현재 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

    	GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		String cate_name = "검색목록";
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
	
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 목록수: ");
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		Text txt_count = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_count.setEditable(false);
		txt_count.setEnabled(false);
		txt_count.setText(change_cnt+" 개");
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
	
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 상담원: ");
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_member_name = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_member_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The field cannot be typed into, so the table selection listener is the only thing that
		// fills it.
		txt_member_name.setEditable(false);
		txt_member_name.setEnabled(false);

		one_panel = new Composite(composite, SWT.NONE);

		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		createDefaultTable(one_panel);

	}//end private void displayMain(Composite composite)

	private void createDefaultTable(Composite up_panel) {

		Table table = new Table(up_panel, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		TableColumn tableColumn = null;

		tableColumn = new TableColumn(all_viewer.getTable(), SWT.LEFT);
		tableColumn.setMoveable(true);
		tableColumn.setText("");
		tableColumn.setWidth(30);

		tableColumn = new TableColumn(all_viewer.getTable(), SWT.CENTER);
		tableColumn.setMoveable(true);
		tableColumn.setText("상담원");
		tableColumn.setWidth(180);
		
		all_viewer.setLabelProvider(new MemberChangeProvider());
		all_viewer.setContentProvider(new ArrayContentProvider());
		
		// Copies the clicked row into txt_member_name only when exactly one String element is
		// selected; any other selection keeps the previous name, and getErrorMessage then checks
		// that field.
		all_viewer.getTable().addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				ISelection selection = all_viewer.getSelection();
				if(selection == null||selection.isEmpty()) return;

				int select_size = ((IStructuredSelection)selection).size();

				//한 개만 선택된 경우에만 상담원을 지정한다.
				if(select_size != 1) return;

				Object obj = ((IStructuredSelection)selection).getFirstElement();

				if(obj == null || !(obj instanceof String)) return;
				
				txt_member_name.setText((String)obj);
			}
		});
	}//end private void createDefaultTable(Composite up_panel) 
	
	/**
	 * 입력값을 검사해서 문제가 있으면 에러메시지를 반환한다.
	 */
	private String getErrorMessage() {
		String err_msg = null;
		
		// Returns null once a counselor is chosen; text made only of spaces counts as empty
		// because of the trim.
		if("".equals(txt_member_name.getText().trim())) {
			err_msg = "상담원을 선택해 주세요";
			return err_msg;
		}
		
		return err_msg;
	}
	
	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		if(err_msg != null) {
			alertMessage(err_msg);
			return;
		}
		
		String member_name_enc = txt_member_name.getText().trim();
		
		// The shared entry that parseMemberInfo always puts first is sent as "member_blank"; any
		// other name, for example "abc", becomes "member_abc".
		if("공유".equals(member_name_enc)) { //아이디가 공유이면 blank로 변환한다.
			member_name_enc = "blank";
		}
		
		opener.refreshData("member_"+member_name_enc); //member_name
		cancelButtonPressed();
	}//end private void okButtonPressed()

	private void cancelButtonPressed() {
		// Closes the shell that is active on the current display, not category_shell directly.
		Display.getCurrent().getActiveShell().close();
	}

	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());
	
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20); // 우측 20pixel
		form_data.bottom = new FormAttachment( 100, -10); // 하단 10pixel
		cancel_button.setLayoutData(form_data);
		
		form_data = new FormData();
		form_data.width = 90;
		// The OK button is anchored 10 pixels left of the cancel button, so moving cancel moves
		// both; together they sit at the bottom right of the bar.
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment( 100, -10);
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
		
	}//end private void createButtonPanel(Composite parent) 
	
	/**
	 * 이미지를 가져온다.
	 * @param img_name "icon/aaa.gif"
	 */
	public Image getImage(String img_name) { 
		// On first use of a path, registers a descriptor loaded relative to this class via
		// getClass(); the registry then creates and keeps the Image, so later calls for the same
		// path return the same instance.
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Can be called from the fetch thread, because the message dialog itself is opened later on
	 * the UI thread through asyncExec. Returns without showing anything if the message is null or
	 * the shell is missing or disposed, and swallows any exception.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if(err_msg == null || category_shell == null
					|| category_shell.isDisposed()) return;
			
			Display tmp_display = category_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec(new Runnable(){
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림", err_msg);
				}
			});
		}catch(Exception e1) {}
	}//end public void alertMessage(final String err_msg)

	/**
	 * 멤버정보를 가져온다.
	 */
	private void getMemberInfo() {
		// URL-encodes the admin level as UTF-8; if encoding throws, the raw value is sent as it
		// is.
		String admin_level_enc = opener.getNoteMain().getMemberInfo().getAdmin_level(); //지사명
		
		try{
			admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
		}catch(Exception ex) {}
		
		String param = "admin_level="+admin_level_enc;
		

		// DEFINE.LOGIN_URL supplies the host part of the request URL.
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/member_list.jsp?"+param;
		System.out.println("req_path:"+req_path);

		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		int len = 8192;
		byte[] buf = null;

		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// Waits at most 5 s to connect and 10 s for each read.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			int resp_code = conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;

			boolean w_blan = true;

			// Reads up to 8192 bytes at a time and appends each chunk until read returns -1 at end
			// of stream. The whole body is decoded as UTF-8 only once, so multi-byte characters
			// split across chunks stay intact.
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);

				if(cur_num >= 0){
					baos.write(buf, 0, cur_num);
				}else{
					w_blan = false;
					break;
				}
			}

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e1){
			System.out.println("e1:"+e1);
			alertMessage("상담원 목록을 가져오지 못했습니다.");
		}
		finally{
			try{
				if(bis != null) bis.close();
			}catch(Exception ex){}
			try{
				if(baos != null) baos.close();
			}catch(Exception ex){}
		}
		
		parseMemberInfo(rtn_data);
	}//end private void getMemberInfo()
	
	/**
	 * Written by the fetch thread; the UI runnable passes the table an array made from it by
	 * toArray.
	 */
	ArrayList<String> m_list = new ArrayList<String>();
	/**
	 * Rebuilds m_list with "공유" first, then adds one name for each <m_info> tag and skips empty
	 * names. Each tag's position is passed to StrUtil.getXmlData with "name", and the next search
	 * starts 8 characters later, just past "<m_info>": a tag found at 40 resumes the search at 48.
	 * The list goes to the table through asyncExec because SWT widgets may only be touched on the
	 * UI thread.
	 */
	private void parseMemberInfo(String xml_data) {
		System.out.println("xml_data:"+xml_data);
		
		m_list.clear();
		m_list.add("공유");
		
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
				begin_num = cur_num+8;

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "name");
				
				if(!"".equals(tmp_str)) {
					m_list.add(tmp_str);
				}
				
			}//end while(w_blan) {
		}
		
		try {
			Display tmp_display = category_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec(new Runnable(){
				@Override
				public void run() {
					try {
						all_viewer.setInput(m_list.toArray());
					}catch(Exception ex) {}
				}
			});
		}catch(Exception e1) {}
	}//end private void parseMemberInfo(String xml_data) {
	
	
	/**
	 * 새 창을 띄워 메시지를 보여준다.
	 * @param err_msg 보여줄 메시지
	 */
	public void alertDialog(final String err_msg) {
		// Must be called on the UI thread, because it starts from Display.getCurrent(); elsewhere
		// the resulting exception is swallowed and nothing is shown. The popup is a 200 by 80 tool
		// shell with no parent, centered on the primary monitor and raised 20 pixels: on a 1920 by
		// 1080 screen it lands at x 860, y 480.
		try {
			if(err_msg == null 
					|| Display.getCurrent().getActiveShell().isDisposed()) return;
			
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec(new Runnable(){
				@Override
				public void run() {
					try {
						Shell alert_shell = new Shell((Display) null, SWT.TOOL);
						int width = 200;
						int height = 80;
						
						Rectangle rec = null;
						
						rec = Display.getCurrent().getPrimaryMonitor().getBounds(); //멀티 모니터로 할 경우에 원래 화면의 중심을 구할 수 있다.
						
						alert_shell.setLocation ((rec.width - width) / 2, (rec.height - height) / 2 - 20);
						
						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);
						
						alert_shell.open();
					}catch(Exception ex) {}
				}
			});
		}catch(Exception e1) {}
	}
	
}//end public class MemberChangeMgrDialog
