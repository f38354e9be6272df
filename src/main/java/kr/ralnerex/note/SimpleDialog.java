package kr.ralnerex.note;

import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Main tray window with six tabs: calls, groups, customers, consultation memos, schedule and
 * orders. It keeps each tab's list, paging and search state in its own fields.
 */
public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {
	
	private NoteMainTray mother;
	private Shell simple_shell;
	private FormToolkit toolkit;
	
	private Menu menuBar;
	private CTabFolder main_tab;

	private IAction add_action;
	private IAction upload_action;
	private IAction campaign_action;
	private IAction keypad_action;
	
	private IAction sms_action;
	private IAction email_action;
	private IAction fax_action;
	private IAction set_action;
	private IAction code_action;
	private IAction backup_action;
	private IAction column_action;
	
	private IAction member_action;
	private IAction goods_action;
	private IAction guest_mgr_action;
	private IAction memo_mgr_action;
	private IAction order_mgr_action;
	private IAction call_mgr_action;
	
	private IAction stat_call_action;
	private IAction daily_call_action;
	private IAction monthly_call_action;	
	private IAction daily_memo_action;
	private IAction monthly_memo_action;	
	private IAction daily_sms_action;
	private IAction monthly_sms_action;
	private IAction daily_order_action;
	private IAction monthly_order_action;
	
	private IAction info_action;
	private IAction home_action;
	private IAction logout_action;
	private IAction exit_action;
	private IAction version_action;

	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Composite parent_comp;
	private Label msg_number;
	private Label msg_desc;

	private SimpleTreeTab tree_tab;
	private SimpleOfficeTab office_tab;
	private Button check_dup;
	private Button btn_call_prev;
	private Button btn_call_next;
	private CLabel label_call_day;
	private Button ring_yn_button;

	private Text call_search_txt;
	private String call_search_txt_data = "";
	
	private String label_call_day_data = "";	
	
	private CCombo call_page_combo;
	private int call_per_page;
	private int call_cur_page;	
	private CLabel call_count_label;
	private Button call_prev_btn;
	private Button call_next_btn;	
	private TableViewer call_viewer;
	private int call_total_count;
	private ArrayList<CallInfo> call_list = new ArrayList<CallInfo>();
	private Menu call_del_menu;	
	private Text txt_call_list_status;
	private Text txt_call_list_type;
	private Text txt_call_list_time;
	private Text txt_call_list_file;
	private Button btn_call_list_save;

	private String string_job_day;
	private Button btn_job_prev;
	private Button btn_job_next;
	private CLabel label_job_day;
	private Text job_title;
	private Text job_txt;	
	private TableViewer alarm_viewer;
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	private Menu alarm_del_menu;
	private int alarm_total_count;
	private Text txt_alarm_list_name;
	private Text txt_alarm_list_gubun;
	private Text txt_alarm_list_phone;
	private Text txt_list_resv_day;
	private CCombo hour_list_combo;
	private Text txt_alarm_list_memo;
	private Button btn_headset;
	
	private Composite memo_right_panel;
	private StackLayout memo_stack;
	private Composite memo_common_stack;
	private Composite memo_exe_stack;
	private Text txt_m_name;
	private CCombo combo_m_gubun;
	private Text txt_m_memo;
	
	private Text txt_x_name;
	private CCombo combo_x_gubun;
	private Composite comp_m_exe_comp;
	private Text txt_x_comment;
	private Text txt_x_memo;

	private TableViewer memo_viewer;
	private ArrayList<MemoInfo> memo_list = new ArrayList<MemoInfo>();
	private int memo_total_count = 0;
	private CCombo memo_page_combo;
	private int memo_per_page;
	private int memo_cur_page;	
	private CLabel memo_count_label;
	private Button memo_prev_btn;
	private Button memo_next_btn;
	
	private TableViewer history_viewer;
	private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();
	
	private CTabFolder exe_sub_tab;
	private Text txt_memo_begin_day;
	private Text txt_memo_end_day;
	private CCombo memo_search_type_combo;
	private CCombo memo_search_commbon_combo;
	private CCombo memo_search_exe_combo;
	private CCombo memo_search_member_combo;
	private Text txt_memo_guest_name;
	
	private String memo_begin_data;
	private String memo_end_data;
	private String memo_member_data;
	private String memo_type_data;
	private String memo_gubun_data;
	private String memo_exe_data;
	private String memo_guest_name_data;
	
	private String[] arr_order_status = {"입금대기", "입금완료", "주문취소", "환불요청", "환불완료", "반품요청", "반품완료", "교환접수", "부분입금"};
	private String[] arr_delivery_status = {"배송준비중", "배송중", "배송완료"};	
	
	private Text txt_order_begin_day;
	private Text txt_order_end_day;
	private CCombo order_search_status_combo;
	private CCombo order_search_delivery_combo;
	private CCombo order_search_member_combo;
	private String order_begin_data;
	private String order_end_data;
	private String order_member_data;
	private String order_status_data;
	private String order_delivery_data;
	
	private CCombo combo_pay_method;
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_order_memo;
	private TableViewer order_viewer;
	private ArrayList<OrderInfo> order_list = new ArrayList<OrderInfo>();
	private int order_total_count = 0;
	private CCombo order_page_combo;
	private int order_per_page;
	private int order_cur_page;	
	private CLabel order_count_label;
	private Button order_prev_btn;
	private Button order_next_btn;

	private CTabFolder order_sub_tab;
	private TableViewer sale_viewer;
	private ArrayList<SaleInfo> sale_list = new ArrayList<SaleInfo>();
	
	private Text txt_order_no;
	private Text txt_total_price;
	private Text txt_sale_delivery_name;
	private Text txt_sale_post_code;
	private Text txt_sale_post_addr;
	private Text txt_sale_post_desc;
	private Text txt_sale_delivery_memo;
	private Text txt_sale_memo;
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	private Composite delivery_status_panel;
	private Composite order_status_panel;
	private CCombo sale_pay_method;
	private Text txt_sale_name;
	private Text txt_sale_bank;
	
	private TableViewer order_history_viewer;
	private ArrayList<OrderHistory> order_history_list = new ArrayList<OrderHistory>();
		
	private int last_sort_num;
	private boolean[] sort_all_arr;
	private Menu memo_del_menu;
	private Menu order_del_menu;



	/**
	 * Constructor of SimpleDialog
	 * @param mother The main tray
	 */
	public SimpleDialog(NoteMainTray mother) {
		this.mother = mother;
		// Call list pages hold 300 rows and memo and order pages hold 20. All page numbers start
		// at 1.
		call_per_page = 300;
		call_cur_page = 1;
		memo_per_page = 20;
		memo_cur_page = 1;
		order_per_page = 20;
		order_cur_page = 1;
	}

	/**
	 * Create contents of the Dialog
	 * @param composite The Parent Composite
	 */
	public void createPartControl(Composite composite) {

		// The composite must be a Shell, because it is cast to Shell below. Any other Composite
		// throws ClassCastException here.
		simple_shell = composite.getShell();
		parent_comp = composite;
		((Shell)composite).setImage(getImage("icon/icon.png"));
		((Shell)composite).setBackgroundMode(SWT.INHERIT_DEFAULT);
		((Shell)composite).setText(new StringBuilder("[").append(DEFINE.PROGRAM_NAME).append("] ")
				.append(getVersion()).append(" ")
				.append(mother.getMemberInfo().getMember_name()).append(" (")
				.append(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number())).append(") ")
				.append(DEFINE.LOGIN_URL).toString());
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		
		toolkit = new FormToolkit(composite.getDisplay());

		composite.setLayoutData(gd_both);
		TableUtil.colorWhiteGray(composite);
		GridLayout main_layout = new GridLayout();
		main_layout.marginHeight = 0;
		main_layout.marginWidth = 0;
		main_layout.marginBottom = 0;
		main_layout.verticalSpacing = 0;
		composite.setLayout(main_layout);	
		GridData gd_line;
		
		GridLayout toolbar_layout = new GridLayout();
		toolbar_layout.marginTop = 2;
		toolbar_layout.marginHeight = 0;
		toolbar_layout.marginBottom = 2;
		toolbar_layout.verticalSpacing = 0;
		toolbar_layout.numColumns = 5;		

		makeActions();	
		createMenu();

		// One-pixel dark gray line separating the menu from the tab body.
		gd_line = new GridData(GridData.FILL_HORIZONTAL);
		gd_line.heightHint = 1;
		Composite line_panel = new Composite(composite, SWT.NONE);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		line_panel.setLayoutData(gd_line);	
		
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;		

		GridLayout body_layout = new GridLayout();
		body_layout.marginHeight = 0;
		body_layout.marginWidth = 0;
		body_layout.marginBottom = 5;
		Composite body_comp = new Composite(composite, SWT.NONE);
		body_comp.setLayoutData(gd_both);
		body_comp.setLayout(body_layout);	
		TableUtil.colorWhiteGray(body_comp);		
		createTabPanel(body_comp);
		
		// Same one-pixel line separating the tab body from the status bar.
		gd_line = new GridData(GridData.FILL_HORIZONTAL);
		gd_line.heightHint = 1;
		line_panel = new Composite(composite, SWT.NONE);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		line_panel.setLayoutData(gd_line);

		// Four-column status bar: phone number (100 px), status text filling the width,
		// missed-call box and headset box.
		Composite bottom_panel = new Composite(composite, SWT.NONE);
		bottom_panel.setLayout(new GridLayout(4, false));
		GridData gd_status = new GridData();
		gd_status.widthHint = 100;
		GridData gd_desc = new GridData(GridData.FILL_HORIZONTAL);
		gd_desc.heightHint = 28;
		bottom_panel.setLayoutData(gd_desc);

		msg_number = new Label(bottom_panel, SWT.NONE);
		msg_number.setText("");
		msg_number.setLayoutData(gd_status);

		msg_desc = new Label(bottom_panel, SWT.NONE);
		msg_desc.setText("");
		msg_desc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ring_yn_button = new Button(bottom_panel, SWT.CHECK);
		ring_yn_button.setText("부재중표시");

		ring_yn_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ringButtonClicked();
			}
		});
		// Anything other than exactly "N", including null, starts the missed-call box checked.
		if(!"N".equals(mother.RING_YN)) {
			ring_yn_button.setSelection(true);
		}

		btn_headset = new Button(bottom_panel, SWT.CHECK | SWT.UP);
		btn_headset.setText("헤드셋  ");
		gd_status = new GridData();
		btn_headset.setLayoutData(gd_status);
		btn_headset.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				headsetChecked();
			}
		});
		// Only "1" counts as on. headsetChecked stores "1" or "", never "N".
		if("1".equals(mother.HEADSET)) btn_headset.setSelection(true);

		// The headset box can only be changed when the phone is logged in. The saved setting is
		// still shown either way.
		if(mother.isPhoneLogin()) {
			btn_headset.setEnabled(true);
		}else{
			btn_headset.setEnabled(false);
		}

		// Status codes 0 to 3 map to idle, dialing, ringing and in call. Any other code shows the
		// number with an empty description. Without a phone login the status labels stay blank.
		if(mother.isPhoneLogin()) {
			switch(mother.PHONE_STATUS){
			case 0:
				changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()), "통화대기");
				break;
			case 1:
				changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()), "전화거는중");
				break;
			case 2:
				changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()), "수신중");
				break;
			case 3:
				changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()), "통화중");
				break;
			default:
				changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()), "");
			}
		}
		// The call tab is selected at start, but setSelection does not fire the tab listener. The
		// first call list must therefore be loaded here.
		getCallListFromThread();
	}
	
	/**
	 * Stores the new headset state on the tray and saves it with saveConfig at once, so it
	 * survives a restart.
	 */
	private void headsetChecked() {
		if(btn_headset.getSelection()) {
			mother.HEADSET = "1";
		}else{
			mother.HEADSET = "";
		}

		mother.saveConfig("HEADSET", mother.HEADSET);
	}	

	/**
	 * Create the Tab Panel
	 * @param main_comp parent Composite
	 */
	private void createTabPanel(Composite main_comp) {
		main_tab = new CTabFolder(main_comp, SWT.NONE);
		main_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		main_tab.setTabHeight(25);
		main_tab.setSimple(false);
		main_tab.setBorderVisible(false);

		// Three colors need two percents: inactive color at the top, gradient color at 4%, and
		// back to the inactive color from 60%. SWT requires percents to be one shorter than
		// colors.
		int colorCount = 3;
		Color[] colors = new Color[colorCount];		
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		// true draws the selected tab gradient vertically.
		main_tab.setSelectionBackground(colors, percents, true);
		TableUtil.colorWhiteGray(main_tab);
		
		// Tabs are added in a fixed order: 0 calls, 1 groups, 2 customers, 3 memos, 4 schedule, 5
		// orders. mainTabChanged switches on these indices, so inserting or reordering a tab means
		// updating that switch too.
		CTabItem default_item = new CTabItem(main_tab, SWT.NONE);
		default_item.setText("통화목록");
		
		Composite default_comp = new Composite(main_tab, SWT.NONE);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		default_comp.setLayoutData(gd_table);		
		createCallPanel(default_comp);
		default_item.setControl(default_comp);			
		
		CTabItem cate_item = new CTabItem(main_tab, SWT.NONE);
		cate_item.setText("그룹관리");
		
		Composite cate_comp = new Composite(main_tab, SWT.NONE);
		tree_tab = new SimpleTreeTab(this);
		tree_tab.createPartControl(cate_comp);
		cate_item.setControl(cate_comp);

		CTabItem guest_item = new CTabItem(main_tab, SWT.NONE);
		guest_item.setText("고객관리");
		
		Composite guest_comp = new Composite(main_tab, SWT.NONE);
		office_tab = new SimpleOfficeTab(this);
		// If the customer tab fails to build, only the stack trace is printed. The tab item stays
		// at index 2 with no control, so the later tab indices do not shift.
		try {
			office_tab.createPartControl(guest_comp);
			guest_item.setControl(guest_comp);	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
				
		CTabItem memo_item = new CTabItem(main_tab, SWT.NONE);
		memo_item.setText("상담내역");
		
		Composite memo_comp = new Composite(main_tab, SWT.NONE);
		memo_comp.setLayoutData(gd_table);		
		createMemoPanel(memo_comp);
		memo_item.setControl(memo_comp);		

		CTabItem job_item = new CTabItem(main_tab, SWT.NONE);
		job_item.setText("일정관리");
		
		Composite job_comp = new Composite(main_tab, SWT.NONE);
		job_comp.setLayoutData(gd_table);		
		createJobPanel(job_comp);
		job_item.setControl(job_comp);			

		CTabItem order_item = new CTabItem(main_tab, SWT.NONE);
		order_item.setText("주문내역");
		
		Composite order_comp = new Composite(main_tab, SWT.NONE);
		order_comp.setLayoutData(gd_table);		
		createOrderPanel(order_comp);
		order_item.setControl(order_comp);	
		
		main_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mainTabChanged();
			}
		});
		
		main_tab.setSelection(0);
	}
	
	/**
	 * Each time a tab is shown its list is reloaded. For calls, memos, schedule and orders the
	 * detail area is also cleared, so no row from an earlier view stays on screen.
	 */
	private void mainTabChanged() {
		int s_idx = main_tab.getSelectionIndex();
		switch(s_idx){
			case 0:
				getCallListFromThread();
				callSubTabClear();
				break;
			case 1:
				// Guards the group tab refresh in case it runs while tree_tab is still null.
				if(tree_tab != null){
					tree_tab.cateRefreshButtonPressed();
				}
				break;
			case 2:
				office_tab.setComboItems();
				break;
			case 3:
				getMemoListFromThread();
				memoSubTabClear();
				break;
			case 4:
				getAlarmListFromThread();
				alarmSubTabClear();
				break;
			case 5:
				getOrderListFromThread();
				orderSubTabClear();
				break;
		}
	}

	/**
	 * getOfficeInfo is called with one_info before ActionOffice is opened with it. The third
	 * argument is always null from here.
	 */
	public void callOffice(OfficeInfo one_info) {
		getOfficeInfo(one_info);
		ActionOffice office_action = new ActionOffice(this, one_info, null);
		office_action.run();
	}
	
	private void createMemoPanel(Composite main_comp) {
		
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
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);		
		
		// The sash is vertical, so the "left" composite is the memo list on top and the "right"
		// one is the detail area below.
		SashForm up_sash = new SashForm(main_comp, SWT.VERTICAL | SWT.SMOOTH);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite memo_left_comp = new Composite(up_sash, SWT.NONE);
		createMemoListUp(memo_left_comp);

		Composite memo_right_comp = new Composite(up_sash, SWT.NONE);
		createMemoListDown(memo_right_comp);

		// The list gets 75% of the height and the detail area 25%. The weights array needs one
		// entry per sash child.
		int sash_rate[] = {75, 25};
		up_sash.setWeights(sash_rate);		
	}

	private void createMemoListDown(Composite main_comp) {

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
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		// The detail area stacks two panels, common memo and execution. Only one is visible at a
		// time.
		memo_right_panel = new Composite(main_comp, SWT.NONE);
		TableUtil.colorWhiteGray(main_comp);
		memo_stack = new StackLayout();
		memo_right_panel.setLayout(memo_stack);
		memo_right_panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		memo_common_stack = new Composite(memo_right_panel, SWT.NONE);
		createMemoCommonData(memo_common_stack);
		
		memo_exe_stack = new Composite(memo_right_panel, SWT.NONE);
		createMemoExeTab(memo_exe_stack);		

		// The common memo panel is shown first. refreshMemoLayout switches to the other panel when
		// needed.
		refreshMemoLayout("common");	
	}
	
	/**
	 * Builds the common memo editor as a five-column row (label, name, label, type combo, update
	 * button) above a memo text spanning all five columns.
	 */
	private void createMemoCommonData(Composite main_comp) {
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 5;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);	
		
		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담자");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_m_name = new Text(main_comp, SWT.BORDER);
		// Switches the IME to Korean each time the name field gets focus.
		txt_m_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_name.getShell());
			}			
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_m_name.setLayoutData(gd_txt);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);

		combo_m_gubun = new CCombo(main_comp, SWT.READ_ONLY | SWT.BORDER);
		combo_m_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Type choices come from the "memo_gubun" code as a comma-separated value. If the code is
		// missing, an empty string is passed on.
		String gubun_status = "";
		CodeInfo gubun_status_code = mother.code_hash.get("memo_gubun");
		if(gubun_status_code != null){
			gubun_status = gubun_status_code.getCode_value();
		}
		
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		// If tokenFilter returns null the combo keeps no items, so no type can be picked.
		if(arr_gubun != null){
			combo_m_gubun.setItems(arr_gubun);
		}		

		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoCommonButtonPressed();
			}
		});
		
		txt_m_memo = new Text(main_comp, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		// Spans all five columns so the memo text fills the whole row under the header controls.
		gd_memo.horizontalSpan = 5;
		txt_m_memo.setLayoutData(gd_memo);
		txt_m_memo.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_memo.getShell());
			}			
		});		
	}		
}
