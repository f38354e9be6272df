/*
 * Builds a window that edits the list of login servers kept as LOGIN_URL lines in conf/config.ini
 * and lets the user mark one of them as the server to connect to. createPartControl must be given
 * a Shell: it builds the form and checkbox table, then setValue reads the file into srv_list,
 * which backs the table row for row. Adding, checking and deleting rows change srv_list and then
 * re-sync the table, and checkBoxChanged shows at most one checked row. Apply writes every entry
 * back to the file, sets DEFINE.LOGIN_URL, closes the active shell and asks the owner's login
 * dialog to refresh.
 */
package kr.ralnerex.note;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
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
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ServerDialog {

	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Owner window; after a successful save its login_dialog, when present, is told to refresh its
	 * connection info.
	 */
	private NoteMainTray mother;
	/**
	 * Caches images by resource path; the Dispose listener on the shell frees it together with
	 * every image it handed out.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	private Shell server_shell;
	private TableViewer all_viewer;

	/**
	 * One config entry. conn_yn "Y" marks the selected server and "N" any other; the fields start
	 * as "" so label text and file output never start from null here.
	 */
	class LoginServer {		
		public String login_ip = "";		
		public String server_name = "";
		public String conn_yn = "";
	}	
	
	/**
	 * Model behind the table; row zz of the table must show srv_list.get(zz), which
	 * checkBoxChanged relies on, so the list is always passed to the viewer in this same order.
	 */
	private ArrayList<LoginServer> srv_list = new ArrayList<LoginServer>();		
	private Text add_name;
	private Text add_ip;
	private Button add_btn;

	/**
	 * Only stores the owner; no widgets exist until createPartControl runs.
	 */
	public ServerDialog(NoteMainTray mother) {
		this.mother = mother;
	}

	/**
	 * parent_comp must be a Shell, since it is cast to one for the icon and kept as server_shell
	 * for alertMessage.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		server_shell = (Shell) parent_comp;
		server_shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if(toolkit != null) toolkit.dispose();
				imageRegistry.dispose();
			}
		});

		// A single zero-margin column stacks three rows: the main panel taking all spare height, a
		// 1-pixel dark line, and a 45-pixel button bar.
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

		this.createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		this.createButtonPanel(button_panel);
	}

	/**
	 * Order matters: displayMain creates all_viewer through createServerList, and setValue then
	 * fills it, so swapping the two calls would make setValue fail on a null viewer.
	 */
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		// Toolkit to use widgets that will carry the Look and Feel, (based on the current platforms model) of the elements
		toolkit = new FormToolkit(composite.getDisplay());
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		form.setText("접속서버변경");
		toolkit.decorateFormHeading(form.getForm());

		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);
		this.setValue();
	}

	/**
	 * Reads each LOGIN_URL line as address,flag,name. For example "LOGIN_URL=srv1,N,Dev" gives
	 * address srv1, conn_yn N, name Dev, while "LOGIN_URL=srv1" gives conn_yn Y and an empty name.
	 * Lines with any other key are skipped, and a missing or empty file leaves the table empty.
	 */
	private void setValue() {
		String full_ip = "";

		String file_name = "conf/config.ini";
		File ff = new File(file_name);
		if(ff.exists()) {
			String ip_info = StrUtil.readFileString(file_name);
			if(!"".equals(ip_info)) {
				String arr_data[] = StrUtil.tokenFilter(ip_info, "\n");
				for(int zz = 0;arr_data != null && zz < arr_data.length;zz++) {

					if(arr_data[zz].startsWith("LOGIN_URL=")) {
						// 10 is the length of the "LOGIN_URL=" prefix.
						full_ip = arr_data[zz].substring(10).trim();

						String sub_arr[] = StrUtil.tokenFilter(full_ip, ",");
						if(sub_arr != null && sub_arr.length > 0) {
							LoginServer login_server = new LoginServer();
							login_server.login_ip = sub_arr[0];
							if(sub_arr.length > 1) {
								login_server.conn_yn = sub_arr[1];
								if(sub_arr.length > 2) {
									login_server.server_name = sub_arr[2];
								}
							}else {
								// The default of "Y" applies only when the line holds just an
								// address; with two or three tokens the second one is taken as
								// written.
								login_server.conn_yn = "Y";
							}
							srv_list.add(login_server);
						}
					}
				}
			}
		}

		if(!this.srv_list.isEmpty()) {
			this.all_viewer.setInput(this.srv_list.toArray());
			TableUtil.setTableItemData(this.all_viewer, this.srv_list.toArray());
			this.checkBoxChanged();
		}else {
			// With no entries the viewer gets a null input, which clears any rows it showed.
			this.all_viewer.setInput(null);
		}
		System.out.println("setValue 02");
	}

	/**
	 * Checks only the first row whose entry is "Y" and unchecks all others. With flags Y, N, Y
	 * only row 0 ends up checked, while the third entry still holds "Y" in srv_list and is written
	 * back that way on Apply.
	 */
	private void checkBoxChanged() {
		boolean checked = false;
		int line_size = srv_list.size();
		TableItem table_item;

		for(int zz = 0;zz < line_size;zz++) {
			table_item = this.all_viewer.getTable().getItem(zz);
			if("Y".equals(this.srv_list.get(zz).conn_yn)) {
				if(!checked) {
					table_item.setChecked(true);
					checked = true;
				}else {
					table_item.setChecked(false);
				}
			}else {
				table_item.setChecked(false);
			}
		}
	}

	/**
	 * Lays out three rows: a heading with a bullet image, the server table, and a name field,
	 * address field and add button for new entries.
	 */
	private void displayMain(Composite composite) {
		composite.setLayout(new GridLayout());
		TableUtil.colorWhiteGray(composite);
		GridData gd_both_m = new GridData(GridData.FILL_BOTH);

		Composite center_comp = new Composite(composite, SWT.NONE);
		center_comp.setLayout(new GridLayout(1, false));
		center_comp.setLayoutData(gd_both_m);			
		TableUtil.colorWhiteGray(center_comp);

		Composite one_panel;
		Label dummy_label = null;

		one_panel = new Composite(center_comp, SWT.NONE);
		one_panel.setLayout(new GridLayout(2, false));	
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("접속할 서버 주소");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		one_panel = new Composite(center_comp, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		this.createServerList(one_panel);

		one_panel = new Composite(center_comp, SWT.NONE);
		one_panel.setLayout(new GridLayout(3, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		add_name = new Text(one_panel, SWT.BORDER);	
		add_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(add_name.getShell());
			}
		});
		add_ip = new Text(one_panel, SWT.BORDER);
		add_ip.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		add_ip.addKeyListener(new KeyListener() {	
			public void keyReleased(KeyEvent e) {}	
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in the address field adds the entry just as the add button does.
				if(e.character == '\r' || e.character == '\n') {
					addButtonPressed();
				}
			}
		});
		add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText("추가");
		add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addButtonPressed();
			}
		});
	}

	/**
	 * An empty address is rejected with a message. Otherwise the new entry becomes the only "Y"
	 * one: every existing entry is set to "N" and the new one is appended at the end. An address
	 * already in the list is added again as another row, and the text fields keep their contents.
	 */
	private void addButtonPressed() {
		String name = this.add_name.getText().trim();
		String ip = this.add_ip.getText().trim();
		if("".equals(ip)) {
			String err_msg = "서버주소를 입력해주세요.";
			alertMessage(err_msg);
			return ;
		}

		LoginServer one_server = new LoginServer();
		one_server.conn_yn = "Y";
		one_server.server_name = name;
		one_server.login_ip = ip;

		LoginServer one_info = null;		
		if(!this.srv_list.isEmpty()) {
			Iterator<LoginServer> login_it = this.srv_list.iterator();			
			while (login_it.hasNext()) {
				one_info = login_it.next();
				one_info.conn_yn = "N";
			}			
		}
		this.srv_list.add(one_server);

		this.all_viewer.setInput(this.srv_list.toArray());
		TableUtil.setTableItemData(this.all_viewer, this.srv_list.toArray());
		this.checkBoxChanged();
	}

	/**
	 * The table is the only child of main_comp, whose TableColumnLayout shares the width among the
	 * columns by weight 30:80:120. Column 0 has no text and holds just the checkbox.
	 */
	private void createServerList(Composite main_comp) {
		GridLayout top_layout = new GridLayout();		
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);		
		gd_both.horizontalSpan = 1;

		Table table = new Table(main_comp, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);

		this.all_viewer = new TableViewer(table);
		this.all_viewer.getTable().setHeaderVisible(true);
		this.all_viewer.getTable().setLinesVisible(true);
		TableColumnLayout tc_layout = new TableColumnLayout();		
		main_comp.setLayout(tc_layout);

		String arr_name[] = {"", "명칭", "서버주소"};
		int arr_align[] = {SWT.CENTER, SWT.CENTER, SWT.LEFT};
		int arr_width[] = {30, 80, 120};

		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(this.all_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		this.all_viewer.setLabelProvider(new ServerInfoProvider());
		this.all_viewer.setContentProvider(new ArrayContentProvider());
		this.createMenu();
		// A right-click on the table opens the delete menu, which acts on whatever rows are
		// selected.
		this.all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {			
			public void handleEvent(Event e) {
				server_del_menu.setVisible(true);
			}
		});

		// Only check events that turn a box on are handled. Clearing a box changes nothing in
		// srv_list, so that entry stays "Y" and is still used on Apply.
		this.all_viewer.getTable().addListener(SWT.Selection, new Listener() {			
			public void handleEvent(Event e) {
				if(e.detail == SWT.CHECK) {
					TableItem item = (TableItem)e.item;
					if(item.getChecked()) {
						LoginServer check_data = (LoginServer)item.getData();						
						if(check_data != null) {
							checkServer(check_data);
						}
					}					
				}
			}
		});
	}

	/**
	 * LoginServer does not override equals, so the match is by identity and only the exact clicked
	 * entry becomes "Y". checkBoxChanged then leaves just that row checked.
	 */
	private void checkServer(LoginServer check_data) {
		int line_size = this.srv_list.size();
		if(line_size > 0) {
			LoginServer arr_srv[] = new LoginServer[line_size];
			this.srv_list.toArray(arr_srv);

			for(int zz = 0;zz < arr_srv.length;zz++) {
				if(arr_srv[zz].equals(check_data)) {
					arr_srv[zz].conn_yn = "Y";
				}else {
					arr_srv[zz].conn_yn = "N";
				}
			}				
		}
		this.checkBoxChanged();
	}

	private Menu server_del_menu;
	/**
	 * The popup menu is parented to a Decorations created on the table and has one delete item,
	 * which runs only when the selection is not empty.
	 */
	private void createMenu() {
		MenuItem down_menu = null;
		Decorations shell = new Decorations(this.all_viewer.getTable(), SWT.NONE);
		this.server_del_menu = new Menu(shell, SWT.POP_UP);

		down_menu = new MenuItem(server_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				ISelection selection = all_viewer.getSelection();
				if(selection != null && !selection.isEmpty()) {
					deleteServer();					
				}
			}
		});
	}

	/**
	 * Removes each selected entry from srv_list; ArrayList.remove uses equals, so here it matches
	 * by identity. If the selected "Y" entry is deleted, no row stays checked and Apply refuses
	 * until another one is checked.
	 */
	private void deleteServer() {		
		ISelection selection = this.all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {						
			Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
			while(obj_it.hasNext()) {
				Object obj = obj_it.next();				
				if(obj != null && obj instanceof LoginServer) {
					LoginServer s_info = ((LoginServer)obj);
					this.srv_list.remove(s_info);
				}
			}
		}

		if(!this.srv_list.isEmpty()) {
			this.all_viewer.setInput(this.srv_list.toArray());
			TableUtil.setTableItemData(this.all_viewer, this.srv_list.toArray());
			this.checkBoxChanged();
		}else {
			this.all_viewer.setInput(null);
		}
	}


	private void displayMainOld(Composite composite) {
		composite.setLayout(new GridLayout());
		TableUtil.colorWhiteGray(composite);
		GridData gd_both_m = new GridData(GridData.FILL_BOTH);

		Composite center_comp = new Composite(composite, SWT.NONE);
		center_comp.setLayout(new GridLayout(1, false));
		center_comp.setLayoutData(gd_both_m);			
		TableUtil.colorWhiteGray(center_comp);

		Composite one_panel;

		Label dummy_label = null;

		one_panel = new Composite(center_comp, SWT.NONE);
		one_panel.setLayout(new GridLayout(2, false));	
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("접속할 서버 주소");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		one_panel = new Composite(center_comp, SWT.NONE);
		one_panel.setLayout(new GridLayout(3, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	}	

	/**
	 * Closes whatever shell is active at the time, so it relies on this dialog being the active
	 * window.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Close is pinned 20 pixels from the right edge and 10 from the bottom, and Apply, 90 pixels
	 * wide, sits 10 pixels to its left.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());
		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");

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
	 * Registers a descriptor for the path, relative to this class, on first use, and later calls
	 * return the same cached Image. The registry owns these images, so callers must not dispose
	 * them.
	 */
	public Image getImage(String img_name) {
		if(this.imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);			
			this.imageRegistry.put(img_name, descriptor);
		}
		return this.imageRegistry.get(img_name);
	}

	/** 서버 목록을 설정파일에 저장 **/
	private void okButtonPressed() {
		// Validation comes first: the first "Y" entry with a non-empty address supplies login_url,
		// and without one nothing is written.
		StringBuffer login_sb = new StringBuffer();
		String tmp_str="";
		boolean ip_blan = false;
		String login_url = "";		

		if(!this.srv_list.isEmpty()) {
			int line_size = this.srv_list.size();
			for(int zz = 0;zz < line_size;zz++) {
				if("Y".equals(this.srv_list.get(zz).conn_yn)) {
					if(!"".equals(this.srv_list.get(zz).login_ip)) {
						ip_blan = true;
						login_url = this.srv_list.get(zz).login_ip;
						break;
					}
				}
			}
		}

		LoginServer login_server = null;
		if(!ip_blan) {
			alertMessage("아이피 정보를 입력해주세요");
			return ;
		}

		// Every entry is written, "N" rows included, as LOGIN_URL=address,flag with ",name" only
		// when a name is set, each ending in CRLF. An entry srv1 marked Y with no name becomes
		// "LOGIN_URL=srv1,Y", which setValue reads back with the same flag.
		if(!this.srv_list.isEmpty()) {
			Iterator<LoginServer> login_it = this.srv_list.iterator();			
			while (login_it.hasNext()) {
				login_server = login_it.next();
				login_sb.append("LOGIN_URL=");
				login_sb.append(login_server.login_ip);
				login_sb.append(","+login_server.conn_yn);
				if(!"".equals(login_server.server_name)) {
					login_sb.append(","+login_server.server_name);
				}
				login_sb.append("\r\n");
			}			
		}

		// the SMS host setting stays in the file
		if(System.getProperty("SMS_URL") != null) login_sb.append("SMS_URL="+System.getProperty("SMS_URL")+"\r\n");
		// The conf directory is created if it is missing. The file is rewritten with only these
		// lines, so any other content it held is replaced.
		String file_name = "conf/config.ini";		
		File ff = new File("conf");
		if(!ff.exists()) {
			ff.mkdir();			
		}
		boolean blan = StrUtil.writeFileString(file_name, login_sb.toString());
		// alertMessage is queued with asyncExec, so the saved message appears only after this
		// window is closed, on whichever shell is active then. A failure while refreshing the
		// login dialog is caught and ignored, so the save still counts.
		if(blan) {
			alertMessage("저장하였습니다.");
			DEFINE.LOGIN_URL = login_url;
			cancelButtonPressed();
			
			try {
				if(mother.login_dialog != null) {
					mother.login_dialog.showConnInfo();
				}
			}catch(Exception e) {}
		}else {
			alertMessage("저장실패");
			return ;
		}
	} 


	/**
	 * Returns at once; the dialog opens later on the UI thread. A null message or a disposed shell
	 * or display shows nothing, and any exception is caught and ignored.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if(err_msg != null && server_shell != null && !server_shell.isDisposed()) {
				Display tmp_display = server_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {								
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});					
				}
			}
		}catch(Exception e1) {
		}
	}	
	
	/**
	 * Gives each entry's table text: column 0 is blank for the checkbox, column 1 is the name,
	 * column 2 is the address. Null values and column indexes outside 0 to 2 come out as an empty
	 * string.
	 */
	class ServerInfoProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			LoginServer one_info = (LoginServer)(element);
			String str = null;
			switch (columnIndex) {
			case 0:
				str = "";
				break;
			case 1:				
				str = one_info.server_name;				
				break;
			case 2:				
				str = one_info.login_ip;				
				break;
			}
			if (str == null) str = "";
			return str;
		}	
	}
}
