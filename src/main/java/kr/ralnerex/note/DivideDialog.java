/*
 * Builds a bulk-distribution dialog for one category: it shows the campaign name, one checkbox per
 * member, a choice between an even 1/N split and a fixed quantity, the undistributed total, and a
 * per-member table. When the dialog opens, a background thread POSTs the category name to a count
 * endpoint, and parseTotalCount hands the parsed results to the UI thread through asyncExec, where
 * arr_list and total_count are replaced. The OK button validates the input, collects the checked
 * member names, works out a per-member quantity and POSTs them; the clear button POSTs a reset
 * after a confirmation. After either succeeds, the count is fetched again and the opener is asked
 * to refresh its table. createPartControl must run first, because every later UI update finds its
 * Display through category_shell.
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
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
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
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * One instance drives one dialog shell. Widget fields are filled by createPartControl and its
 * helpers, and the count fields are rewritten only inside UI-thread runnables posted from
 * parseTotalCount.
 */
public class DivideDialog {
	private FormToolkit toolkit;
	private Form form;
	
	/**
	 * Supplies the member names through getNoteMain().arr_member and receives refreshData("table")
	 * after a successful distribute or clear.
	 */
	private IOpenerRefresh opener; //부모윈도우(또는 뷰)임
	/**
	 * When null, displayMain shows a fixed fallback name, but getCount, okButtonPressed and
	 * clearButtonPressed read getCate_name() from it directly.
	 */
	private CategoryInfo cate_info = null;
	
	/**
	 * Set in createPartControl. Its Display is the target of the asyncExec calls in alertMessage,
	 * parseTotalCount and the request result handlers.
	 */
	private Shell category_shell;
	
	/**
	 * Caches image descriptors by resource path so that repeated getImage calls for the same icon
	 * reuse one registry entry.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man; 
	
	private Button btn_n;
	private Button btn_count;
	private Text txt_count;
	
	private Text txt_total;
	
	private TableViewer all_viewer;
	/**
	 * Rows of the member table. The list is replaced as a whole on the UI thread, never appended
	 * to from the network thread.
	 */
	private ArrayList<MemberDivide> arr_list = new ArrayList<MemberDivide>();
	
	/**
	 * Undistributed count from the last successful fetch. It stays 0 until the first fetch
	 * completes, so getErrorMessage blocks OK until then.
	 */
	private int total_count = 0;
	
	/**
	 * Its children are the member checkboxes. allButtonPressed and okButtonPressed walk them and
	 * skip anything that is not a Button.
	 */
	private Group member_group;
	private Button btn_all;
	
	
	public DivideDialog(IOpenerRefresh opener, CategoryInfo cate_info) {
		this.opener = opener;
		this.cate_info = cate_info;
	}

	
	/**
	 * The parent must be a Shell, because it is cast to one for the icon, the title and
	 * category_shell. Lays out one column: a filling main area, a 1-pixel dark separator and a
	 * 45-pixel button bar.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("일괄분배");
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
		
		// The creation order fixes the vertical order in the single-column GridLayout: content on
		// top, separator in the middle, buttons at the bottom.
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
		
		// Building the main panel also starts the first count fetch. That fetch posts its results
		// through category_shell, which is already set above.
		createMainPanel(main_panel);

		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}

	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		
		// The toolkit is tied to this composite's dispose, so its resources are released when the
		// dialog closes.
		toolkit = new FormToolkit(composite.getDisplay());
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createForm(composite);

		toolkit.decorateFormHeading(form);
		toolkit.decorateFormHeading(form);
		
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = this.toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		this.displayMain(main_comp);
		
		// The count request runs off the UI thread, so the dialog can appear before the server
		// answers. parseTotalCount then marshals the result back with asyncExec.
		Thread thread = new Thread(){
			public void run(){
				getCount();
			}
		};
		thread.start();
	}
	
	/**
	 * Builds four stacked rows: the campaign name, the member checkboxes with a select-all box,
	 * the distribution mode with the quantity field and undistributed total, and the member table.
	 */
	private void displayMain(Composite composite){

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
		dummy_label.setText("현재 캠페인: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		// Shown when cate_info is null. The field is disabled and read-only, so it is display
		// only.
		String cate_name = "최상위 카테고리";
		if(cate_info != null) cate_name = cate_info.getCate_01();

		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("상담원 선택");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		btn_all = new Button(one_panel, SWT.CHECK);
		btn_all.setText("전체");
		TableUtil.colorWhiteGray(btn_all);

		btn_all.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DivideDialog.this.allButtonPressed();
			}
		});
		
		
		// Spans all four columns of its row. RowLayout wraps the checkboxes when there are more
		// names than fit on one line.
		member_group = new Group(one_panel, SWT.NONE);
		GridData gd_grp = new GridData(GridData.FILL_BOTH);
		gd_grp.horizontalSpan = 4;
		member_group.setLayout(new RowLayout());
		member_group.setLayoutData(gd_grp);
		TableUtil.colorWhiteGray(member_group);
		
		// A null array leaves the group empty, and okButtonPressed will then report that no member
		// is selected. Each checkbox label is the exact name later sent to the server.
		String[] arr_member = this.opener.getNoteMain().arr_member;
		
		for(int i=0; arr_member != null && i < arr_member.length; i++) {
			Button one_btn = new Button(member_group, SWT.CHECK);
			one_btn.setText(arr_member[i]);
			TableUtil.colorWhiteGray(one_btn);
		}
		
		member_group.pack();
		

		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(6, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("분배방식: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Radio buttons have no default selection here. If neither is chosen, okButtonPressed
		// takes the 1/N branch because btn_count is not selected.
		btn_n = new Button(one_panel, SWT.RADIO);
		btn_n.setText("1/N");
		btn_n.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(btn_n);
		
		btn_n.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = ((Button)(e.getSource())).getSelection();
				if(isSelected ) {
					DivideDialog.this.changeType("n");
				}
			}
		});
		
		
		btn_count = new Button(one_panel, SWT.RADIO);
		btn_count.setText("수량");
		btn_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(btn_count);
		
		btn_count.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = ((Button)(e.getSource())).getSelection();
				if(isSelected ) {
					DivideDialog.this.changeType("count");
				}
			}
		});
		
		// Starts disabled and is enabled only while the quantity radio is selected, through
		// changeType.
		txt_count = new Text(one_panel, SWT.BORDER);
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 30;
		txt_count.setLayoutData(gd_txt);
		txt_count.setEnabled(false);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("개씩");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("미분배 수량: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		
		// Read-only. parseTotalCount fills it with total_count formatted by StrUtil.getWonDot.
		txt_total = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
		gd_txt = new GridData();
		gd_txt.widthHint = 40;
		txt_total.setLayoutData(gd_txt);
		txt_total.setEditable(false);
		txt_total.setEnabled(false);
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("개");
		TableUtil.colorWhiteGray(dummy_label);

		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		this.createDefaultTable(one_panel);
	}
	
	/**
	 * Copies the select-all state onto every member checkbox. Unchecking it clears them all.
	 */
	private void allButtonPressed() {
		
		boolean checked = this.btn_all.getSelection();
		
		Control[] arr_ctrl = member_group.getChildren();
		
		for(int i=0; arr_ctrl != null && i < arr_ctrl.length; i++) {
			if(arr_ctrl[i] instanceof Button) {
				Button one_btn = (Button)(arr_ctrl[i]);
				one_btn.setSelection(checked);
			}
		}
	}
	
	/**
	 * Three columns: a 20-pixel blank, a 50-pixel quantity and a 180-pixel member column. The
	 * label provider maps each MemberDivide row to these columns, and the content provider accepts
	 * the Object array set in parseTotalCount.
	 */
	private void createDefaultTable(Composite up_panel) {

		Table table = new Table(up_panel, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		
		String[] columnNames = {"", "수량", "상담원"};
		int[] columnAlignments = {SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[] columnWidths = {20, 30, 220};
		
		TableColumn tableColumn = null;
		
		tableColumn = new TableColumn(all_viewer.getTable(), SWT.RIGHT);
		tableColumn.setText("");
		tableColumn.setWidth(20);
		
		tableColumn = new TableColumn(all_viewer.getTable(), SWT.RIGHT);
		tableColumn.setText("수량");
		tableColumn.setWidth(50);
		
		tableColumn = new TableColumn(all_viewer.getTable(), SWT.CENTER);
		tableColumn.setText("상담원");
		tableColumn.setWidth(180);
		
		all_viewer.setLabelProvider(new MemberDivideProvider());
		all_viewer.setContentProvider(new ArrayContentProvider());
	}


	/**
	 * Any mode other than "count" disables the quantity field. The typed text is kept, but
	 * okButtonPressed ignores it in 1/N mode.
	 */
	private void changeType(String mode){
		
		if("count".equals(mode)) {
			txt_count.setEnabled(true);
		}
		else {
			txt_count.setEnabled(false);
		}
	}
	
	/**
	 * Returns null when the input is acceptable. Later checks overwrite earlier messages, so with
	 * a total of 0 and an empty quantity in quantity mode, the quantity message is the one
	 * returned.
	 */
	private String getErrorMessage() {
		
		String err_msg = null;
		
		if(total_count < 1) {
			err_msg = "분배할 자료가 없습니다.";
		}
		
		if(this.btn_count.getSelection()) {
			
			int tmp_num = 0;
			
			String tmp_str = this.txt_count.getText().trim();
			
			// The quantity text is checked only in quantity mode. A value parsing below 1, such as
			// "0", is rejected.
			if("".equals(tmp_str)) {
				err_msg = "분배할 수량을 입력해주세요.";
			}
			else {
				tmp_num = (int)(StrUtil.getNumberFromString(tmp_str));
				if(tmp_num < 1) {
					err_msg = "유효한 수량을 입력해주세요.";
				}
			}
		}
		
		return err_msg;
	}
	
	/**
	 * Runs on the UI thread from the button listener, so the request holds the dialog until it
	 * returns or times out (5 s to connect, 10 s to read).
	 */
	private void clearButtonPressed() {
		
		// Declining the confirmation returns at once and sends nothing.
		if((MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", "초기화하시겠습니까?"))) {

			String cate_name_enc = this.cate_info.getCate_name();
			try {
				cate_name_enc = URLEncoder.encode(cate_name_enc, "UTF-8");
			}
			catch(Exception e1) {}
			
			// The category name is URL-encoded, so the body is plain ASCII and the writer's
			// default charset does not change its bytes.
			String param = "cate_name=" + cate_name_enc;
			
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_divide_clear.jsp";

			System.out.println("req_path:" + req_path);
			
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
				bw.close();
				bw = null;
				
				@SuppressWarnings("unused")	int res_code = conn.getResponseCode();
				
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				
				int read_num = 0;
				int cur_num = 0;
				
				boolean w_blan = true;
				
				// Reads 8192-byte chunks until read returns -1 and collects them, then decodes the
				// whole body as UTF-8. Any exception leaves rtn_data as "", which leads to the
				// failure branch.
				while (w_blan) {
					if(w_blan) {
						buf = new byte[len];
						cur_num = bis.read(buf);

						if(cur_num < 0){
							w_blan = false;
						}
						else {
							baos.write(buf, 0, cur_num);
						}
					}
				}
				
				byte[] base_body = baos.toByteArray();

				baos.close();
				
				rtn_data = new String(base_body, "UTF-8");
			}
			catch(Exception e1) {
				System.out.println("e1:" + e1);
			}
			finally{
				try {
					if (bis != null)
						bis.close();
				}
				catch (Exception e2) {}
				
				try {
					if (baos != null)
						baos.close();
				}
				catch (Exception e2) {}
				
				try {
					if (bw != null) 
						bw.close();
				} 
				catch (Exception e2) {}
			}
			
			// Success is decided by "OK" appearing anywhere in the body. The confirmation, the
			// recount on a new thread and the opener refresh are posted to the UI thread in that
			// order.
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				
				try {
					Display tmp_display = category_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){
								try {
									
									String err_msg = "적용하였습니다.";
									DivideDialog.this.alertDialog(err_msg);
									
									Thread thread = new Thread(){
										public void run(){
											getCount();
										}
									};
									thread.start();

									opener.refreshData("table");
									
								}
								catch(Exception e){}
							}
						});
					}
				}
				catch(Exception e1){}
				
				return;
			}
			else {
				// Takes the server's err_msg element when present. An empty value falls back to
				// the generic failure text inside the runnable.
				String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try {
					final String err_msg_data = rtn_err_msg;
					Display tmp_display = category_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){
								
								String err_msg = "적용실패.";
								if(!("".equals(err_msg_data))) {
									err_msg = err_msg_data;
								}
								
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"적용실패",err_msg);
							}
						});
					}
				}
				catch(Exception e1){}
				
				return;
			}
		}
		else {
			return;
		}
	}
	
	/**
	 * Runs on the UI thread and sends the request synchronously. It returns early through
	 * alertMessage on a validation error, when no member is checked, or when the computed quantity
	 * is below 1.
	 */
	private void okButtonPressed() {
		
		String err_msg = this.getErrorMessage();
		
		//------------------------------------------------------
		// 선택한 상담원과 분배 수량을 서버에 보내 분배한다.
		//------------------------------------------------------
		
		if(err_msg != null) {
			this.alertMessage(err_msg);
			return;
		}
		
		ArrayList<String> choice_list = new ArrayList<String>();
		
		Control[] arr_ctrl = member_group.getChildren();
		
		// Collects the labels of the checked member boxes in group order. That order becomes the
		// order of member_list.
		for(int i=0; arr_ctrl != null && i < arr_ctrl.length; i++) {
			if(arr_ctrl[i] instanceof Button) {
				Button one_btn = (Button)(arr_ctrl[i]);
				if(one_btn.getSelection()) {
					choice_list.add(one_btn.getText());
				}
			}
		}
		
		if(choice_list.isEmpty()) {
			err_msg = "분배할 상담원을 선택해 주세요.";
			this.alertMessage(err_msg);
			return;
		}
		
		int divide_num = 0;
		
		// Quantity mode sends the typed number. Otherwise the total is split with rounding up, so
		// every unit is covered.
		if(this.btn_count.getSelection()) {
			String tmp_str = this.txt_count.getText().trim();
			divide_num = (int)(StrUtil.getNumberFromString(tmp_str));
		}
		else {
			// Example: a total of 10 and 3 members gives 10 / 3 = 3, the remainder 1 is above 0,
			// so divide_num becomes 4.
			divide_num = this.total_count / choice_list.size();
			if(this.total_count % choice_list.size() > 0) divide_num++;
		}
		
		// In 1/N mode, getErrorMessage has already rejected a total below 1, so this mainly
		// catches a quantity that parses below 1.
		if(divide_num < 1) {
			err_msg = "분배수량을 확인해주세요.";
			this.alertMessage(err_msg);
			return;
		}

		
		String cate_name_enc = this.cate_info.getCate_name();
		
		int list_len = choice_list.size();
		String member_list = "";
		
		// Prepends a comma to each name and strips the first one. Names "a" and "b" become "a,b".
		for(int i=0; i < list_len; i++) {
			member_list += ("," + choice_list.get(i));
		}
		
		if(member_list.startsWith(",")) member_list = member_list.substring(1);
		
		String member_list_enc = member_list;
		
		try {
			cate_name_enc = URLEncoder.encode(cate_name_enc, "UTF-8");
			member_list_enc = URLEncoder.encode(member_list_enc, "UTF-8");
		}
		catch(Exception e1) {}
		
		// Example body: cate_name=X&divide_num=4&member_list=a%2Cb.
		String param = "cate_name=" + cate_name_enc + "&divide_num=" + divide_num;
		param += "&member_list=" + member_list_enc;
		
		// Same POST-and-read sequence as getCount and clearButtonPressed. Only the endpoint and
		// the body differ.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_divide_member.jsp";

		System.out.println("param:" + param);
		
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
			bw.close();
			bw = null;
			
			@SuppressWarnings("unused")	int res_code = conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			
			boolean w_blan = true;
			
			while (w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);

					if(cur_num < 0){
						w_blan = false;
					}
					else {
						baos.write(buf, 0, cur_num);
					}
				}
			}
			
			byte[] base_body = baos.toByteArray();

			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
		}
		catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
		finally{
			try {
				if (bis != null)
					bis.close();
			}
			catch (Exception e2) {}
			
			try {
				if (baos != null)
					baos.close();
			}
			catch (Exception e2) {}
			
			try {
				if (bw != null) 
					bw.close();
			} 
			catch (Exception e2) {}
		}
		
		// On success, the count is fetched again and the opener's table is refreshed, so the
		// undistributed total and the rows reflect the new assignment.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			
			try {
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							try {
								
								String err_msg = "적용하였습니다.";
								DivideDialog.this.alertDialog(err_msg);
								
								Thread thread = new Thread(){
									public void run(){
										getCount();
									}
								};
								thread.start();

								opener.refreshData("table");
								
							}
							catch(Exception e){}
						}
					});
				}
			}
			catch(Exception e1){}
			
			return;
		}
		else {
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			
			try {
				final String err_msg_data = rtn_err_msg;
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							
							String err_msg = "적용실패.";
							if(!("".equals(err_msg_data))) {
								err_msg = err_msg_data;
							}
							
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"적용실패",err_msg);
						}
					});
				}
			}
			catch(Exception e1){}
			
			return;
		}
	}
	
	/**
	 * Closes whichever shell is active when the button fires. From this button's own listener,
	 * that is normally the dialog shell.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * Anchors the buttons from the right: close sits 20 pixels from the right edge, OK 10 pixels
	 * left of close, and clear 10 pixels left of OK. All three sit 10 pixels above the bottom.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		Button clear_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		clear_button.setText("    초기화(&I)    ");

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
		
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(ok_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		clear_button.setLayoutData(form_data);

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

		clear_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearButtonPressed();
			}
		});
		
		return;
	}
	
	/**
	 * Loads the image from a resource path relative to this class on first use. Later calls return
	 * the registry's image for the same key.
	 */
	public Image getImage(String img_name) {
		
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Silently does nothing for a null message or a disposed shell. The dialog is posted with
	 * asyncExec, so even from the UI thread it opens after the current handler returns.
	 */
	public void alertMessage(final String err_msg){
		// 메세지 박스 띄우기
		try{
			if(err_msg != null && category_shell != null && !(category_shell.isDisposed())){
				Display tmp_display = category_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
						}
					});
				}
			}
		}
		catch(Exception e1){}
	}
	
	/**
	 * Runs on a background thread. It POSTs the encoded category name and passes the raw body, or
	 * "" after any exception, to parseTotalCount, which does the UI update.
	 */
	private void getCount() {

		
		String cate_name_enc = this.cate_info.getCate_name();
		
		try {
			cate_name_enc = URLEncoder.encode(cate_name_enc, "UTF-8");
		}
		catch(Exception e1) {}
		
		String param = "cate_name=" + cate_name_enc;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_divide_count.jsp";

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
			bw.close();
			bw = null;
			
			@SuppressWarnings("unused")	int res_code = conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			
			boolean w_blan = true;
			
			while (w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);

					if(cur_num < 0){
						w_blan = false;
					}
					else {
						baos.write(buf, 0, cur_num);
					}
				}
			}
			
			byte[] base_body = baos.toByteArray();

			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
		}
		catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
		finally{
			try {
				if (bis != null)
					bis.close();
			}
			catch (Exception e2) {}
			
			try {
				if (baos != null)
					baos.close();
			}
			catch (Exception e2) {}
			
			try {
				if (bw != null) 
					bw.close();
			} 
			catch (Exception e2) {}
		}

		// Also called when the request failed. The empty body then resets the total and the table.
		this.parseTotalCount(rtn_data);
		
		return;
	}
	
	/**
	 * Expects repeated one_data elements, each with count and member_name. A non-numeric count
	 * becomes 0.
	 */
	private void parseTotalCount(String xml_data) {
		
		// A new list and total are built before parsing. A failed request leaves an empty body
		// without "result", which yields a total of 0 and an empty table, and getErrorMessage then
		// blocks OK.
		final ArrayList<MemberDivide> new_list = new ArrayList<MemberDivide>();
		int new_total = 0;
		int seq = 0;
		
		if(xml_data.indexOf("result") >= 0){
			
			boolean w_blan = true;
			
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int count_num = 0;

			long tmp_long = 0;
			
			MemberDivide one_member = null;
			
			while(w_blan){
				
				// Each search starts after the previous tag's start. For a tag found at 100, the
				// next search begins at 108, so the same tag is not matched twice.
				cur_num = xml_data.indexOf("<one_data>", begin_num);
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				else{
					begin_num = cur_num + 8;
				}
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
				count_num = 0;
				try{
					count_num = Integer.parseInt(tmp_str);
				}
				catch(Exception e1){}
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				
				// A one_data with an empty member_name carries the overall undistributed count. If
				// several occur, the last one wins.
				if("".equals(tmp_str)) { //전체 카운트임
					new_total = count_num;
				}
				else {
					// Member rows are numbered 1, 2, 3 and so on in the order the server sends
					// them. The element holding the total does not use up a number.
					seq++;
					one_member = new MemberDivide();
					one_member.setSeq(seq);
					one_member.setMember_name(tmp_str);
					one_member.setTotal_count(count_num);
					new_list.add(one_member);
				}
			}
		}
		
		final int final_total = new_total;
		
		try{
			Display tmp_display = category_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){
						try {
							// Both fields are assigned here on the UI thread, so UI handlers such
							// as getErrorMessage and okButtonPressed never see a list from one
							// fetch paired with a total from another.
							arr_list = new_list;
							total_count = final_total;
							txt_total.setText(StrUtil.getWonDot(total_count));
							
							if(!arr_list.isEmpty()) {
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput(arr_data);
							}
							else {
								// An empty result clears the table, so rows from an earlier fetch
								// are not left on screen.
								all_viewer.setInput(null);
							}
						}
						catch(Exception e){}
					}
				});
			}
		}
		catch(Exception e1){}
	}

	/**
	 * Shows a small borderless notice through AlertDialog, posted with asyncExec on the active
	 * shell's Display. It is used for the success message after distribute or clear.
	 */
	public void alertDialog(final String err_msg){
		
		// 정보창 띄우기
		try{
			if(err_msg != null && !(Display.getCurrent().getActiveShell().isDisposed())){
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){

					tmp_display.asyncExec(new Runnable(){
						public void run(){

							try {
								// The null parent makes this a top-level tool window, independent
								// of the dialog shell.
								Shell alert_shell = new Shell((Shell)null, SWT.TOOL);

								int width = 200;
								int height = 80;
								
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								// Centres a 200 by 80 box on the primary monitor, raised by 20
								// pixels. On a 1920 by 1080 screen that is x = 860 and y = 480.
								alert_shell.setLocation( (rec.width - width) / 2, (rec.height - height) / 2 - 20);
								
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							}
							catch(Exception e){}
						}
					});
				}
			}
		}
		catch(Exception e1){}
	}
}
