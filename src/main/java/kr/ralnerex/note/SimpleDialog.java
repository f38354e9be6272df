/*
 * Builds and runs the main CRM window: a menu bar of actions, six tabs (calls, groups, customers,
 * memos, schedule, orders) and a status bar, all created by createPartControl on the Shell it is
 * given. Each list tab first copies its search widgets into plain fields on the UI thread. It then
 * starts a Thread that POSTs form parameters to a JSP on DEFINE.LOGIN_URL, or DEFINE.SMS_URL for
 * SMS, scans the XML reply record by record with StrUtil.getXmlData, and passes viewer updates
 * back through Display.asyncExec. Edit and delete handlers POST synchronously on the UI thread and
 * treat any reply containing "OK" as success. The class also implements the callbacks its date,
 * post-code, office and goods dialogs call.
 */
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
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Control;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import java.util.Iterator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.MenuItem;
import kr.ralnerex.util.Base64Encoder;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import java.io.FileOutputStream;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
import org.eclipse.swt.widgets.FileDialog;
import java.io.File;
import java.util.Hashtable;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {
	
	/**
	 * Tray object that owns this window. It supplies the logged-in member, the code table
	 * code_hash, member names, column settings, and the RING_YN, HEADSET and PHONE_STATUS values
	 * that several panels read and write.
	 */
	private NoteMainTray mother = null;
	/**
	 * Shell of the composite given to createPartControl. Every background parse method gets its
	 * Display from here for asyncExec, so it must be set before any list is fetched.
	 */
	private Shell simple_shell = null;
	/**
	 * Created in createPartControl and disposed by a dispose listener on the same composite, so it
	 * lives exactly as long as the window.
	 */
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

	/**
	 * Cache used by getImage, so each icon path is loaded once and the same Image is shared by
	 * every label provider that asks for it.
	 */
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
	/**
	 * Copy of call_search_txt taken on the UI thread in getCallListFromThread, so the worker
	 * running getCallList never touches the widget.
	 */
	private String call_search_txt_data = "";
	
	/**
	 * Copy of the call date label (yyyy-MM-dd), sent as req_day by getCallList.
	 */
	private String label_call_day_data = "";	
	
	private CCombo call_page_combo;
	/**
	 * Rows per call page. The constructor sets 300 to match the combo's default item, and the
	 * combo only replaces it with values of 20 or more.
	 */
	private int call_per_page;
	/**
	 * One-based call page number. The prev and next buttons change it, and parseCallList enables
	 * those buttons from it.
	 */
	private int call_cur_page;	
	private CLabel call_count_label;
	private Button call_prev_btn;
	private Button call_next_btn;	
	private TableViewer call_viewer = null;
	/**
	 * Total row count from the last call reply, used with call_per_page to decide whether a next
	 * page exists.
	 */
	private int call_total_count = 0;
	/**
	 * Call rows of the current page. parseCallList replaces the whole list inside asyncExec;
	 * sorting and the duplicate filter read it.
	 */
	private ArrayList<CallInfo> call_list = new ArrayList<CallInfo>();
	private Menu call_del_menu = null;	
	private Text txt_call_list_status = null;
	private Text txt_call_list_type = null;
	private Text txt_call_list_time = null;
	private Text txt_call_list_file = null;
	private Button btn_call_list_save = null;

	/**
	 * Day string copied from label_job_day before getAlarmList runs on its worker thread.
	 */
	private String string_job_day;
	private Button btn_job_prev;
	private Button btn_job_next;
	private CLabel label_job_day;
	private Text job_title;
	private Text job_txt;	
	private TableViewer alarm_viewer = null;
	/**
	 * Reservations of the shown day. parseAlarmList clears and refills it on the worker thread
	 * before posting the viewer update.
	 */
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	private Menu alarm_del_menu;
	private int alarm_total_count = 0;
	private Text txt_alarm_list_name = null;
	private Text txt_alarm_list_gubun = null;
	private Text txt_alarm_list_phone = null;
	private Text txt_list_resv_day = null;
	private CCombo hour_list_combo = null;
	private Text txt_alarm_list_memo = null;
	private Button btn_headset;
	
	private Composite memo_right_panel;
	/**
	 * Switches memo_right_panel between memo_common_stack and memo_exe_stack. refreshMemoLayout
	 * and memoSubTabClear set topControl and then call layout().
	 */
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

	private TableViewer memo_viewer = null;
	/**
	 * Memo rows of the current page. parseMemoList clears and refills it on the worker thread,
	 * then sets it as viewer input on the UI thread.
	 */
	private ArrayList<MemoInfo> memo_list = new ArrayList<MemoInfo>();
	/**
	 * Total from the last memo reply. It is also sent back as total_count with the next memo
	 * request.
	 */
	private int memo_total_count = 0;
	private CCombo memo_page_combo;
	/**
	 * Rows per memo page, 20 by default. The page combo only sets it to values of 5 or more.
	 */
	private int memo_per_page;
	private int memo_cur_page;	
	private CLabel memo_count_label;
	private Button memo_prev_btn;
	private Button memo_next_btn;
	
	private TableViewer history_viewer;
	/**
	 * Processing history of the selected memo, filled by parseHistoryList(String).
	 */
	private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();
	
	private CTabFolder exe_sub_tab;
	private Text txt_memo_begin_day;
	private Text txt_memo_end_day;
	private CCombo memo_search_type_combo;
	private CCombo memo_search_commbon_combo;
	private CCombo memo_search_exe_combo;
	private CCombo memo_search_member_combo;
	private Text txt_memo_guest_name;
	
	/**
	 * These seven fields hold copies of the memo search widgets made in getMemoListFromThread. The
	 * value "전체" is stored as an empty string, which means no filter.
	 */
	private String memo_begin_data;
	private String memo_end_data;
	private String memo_member_data;
	private String memo_type_data;
	private String memo_gubun_data;
	private String memo_exe_data;
	private String memo_guest_name_data;
	
	/**
	 * Status names offered by the order search combo. Only the first five also appear as radio
	 * buttons in the order status panel.
	 */
	private String[] arr_order_status = {"입금대기", "입금완료", "주문취소", "환불요청", "환불완료", "반품요청", "반품완료", "교환접수", "부분입금"};
	/**
	 * Delivery status names for the order search combo. The delivery status panel has radio
	 * buttons with the same three texts, so search values and saved values match.
	 */
	private String[] arr_delivery_status = {"배송준비중", "배송중", "배송완료"};	
	
	private Text txt_order_begin_day = null;
	private Text txt_order_end_day = null;
	private CCombo order_search_status_combo = null;
	private CCombo order_search_delivery_combo = null;
	private CCombo order_search_member_combo = null;
	/**
	 * Copies of the order search widgets taken by getOrderListFromThread. "전체" is turned into an
	 * empty string before the request is sent.
	 */
	private String order_begin_data = null;
	private String order_end_data = null;
	private String order_member_data = null;
	private String order_status_data = null;
	private String order_delivery_data = null;
	
	private CCombo combo_pay_method;
	private Text txt_pay_name;
	private Text txt_pay_bank;
	private Text txt_order_memo;
	private TableViewer order_viewer = null;
	/**
	 * Order rows of the current page, rebuilt by parseOrderList on the worker thread.
	 */
	private ArrayList<OrderInfo> order_list = new ArrayList<OrderInfo>();
	private int order_total_count = 0;
	private CCombo order_page_combo = null;
	private int order_per_page;
	private int order_cur_page;	
	private CLabel order_count_label = null;
	private Button order_prev_btn = null;
	private Button order_next_btn = null;

	private CTabFolder order_sub_tab = null;
	private TableViewer sale_viewer = null;
	/**
	 * Cleared by orderSubTabClear. The item table itself is fed from each OrderInfo's own sale
	 * list.
	 */
	private ArrayList<SaleInfo> sale_list = new ArrayList<SaleInfo>();
	
	private Text txt_order_no = null;
	private Text txt_total_price = null;
	private Text txt_sale_delivery_name;
	private Text txt_sale_post_code;
	private Text txt_sale_post_addr;
	private Text txt_sale_post_desc;
	private Text txt_sale_delivery_memo;
	private Text txt_sale_memo;
	private Text txt_delivery_office;
	private Text txt_delivery_no;
	/**
	 * Holds three delivery radio buttons, a spacer label and a save push button. Readers filter
	 * its children by Button and selection, and deliveryStatusChanged skips the save button by its
	 * text.
	 */
	private Composite delivery_status_panel;
	/**
	 * Holds only order status radio buttons, so scanning its Button children for the selected one
	 * yields the chosen status.
	 */
	private Composite order_status_panel;
	private CCombo sale_pay_method;
	private Text txt_sale_name;
	private Text txt_sale_bank;
	
	private TableViewer order_history_viewer;
	/**
	 * Rows of the order status history tab. getHistoryList clears it and parseHistoryList(String,
	 * OrderInfo) appends to it.
	 */
	private ArrayList<OrderHistory> order_history_list = new ArrayList<OrderHistory>();
		
	/**
	 * Column index of the last accepted sort request on the call table.
	 */
	private int last_sort_num;
	/**
	 * One direction flag per call column, created in createCallTable. sortAllTable flips a
	 * column's flag after each sort, so the next click on that column reverses the order.
	 */
	private boolean[] sort_all_arr = null;
	/**
	 * Popup menu of the memo table, created by createMemoMenu and shown on MenuDetect.
	 */
	private Menu memo_del_menu;
	private Menu order_del_menu = null;



	/**
	 * Constructor of SimpleDialog
	 * @param mother The main tray
	 */
	public SimpleDialog(NoteMainTray mother) {
		// Page sizes match the entries each page combo selects by default: 300 for calls and 20
		// for memos and orders. Every list starts on page 1.
		this.mother = mother;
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

		// The composite is cast to Shell for the icon, background mode and title, so callers must
		// pass a Shell. The title joins program name, version from getVersion, member name,
		// formatted number and server address.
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
		
		// FormToolkit holds SWT resources, so it is disposed together with the composite.
		toolkit = new FormToolkit(composite.getDisplay());
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});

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

		// makeActions must run before createMenu, because the menu managers add these action
		// fields and a null action would fail there.
		makeActions();	
		createMenu();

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
		// createTabPanel builds every tab and thereby assigns all the widget fields the list fetch
		// methods use later.
		createTabPanel(body_comp);
		
		gd_line = new GridData(GridData.FILL_HORIZONTAL);
		gd_line.heightHint = 1;
		line_panel = new Composite(composite, SWT.NONE);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		line_panel.setLayoutData(gd_line);

		// Four-column status bar: phone number, status text, missed-call checkbox and headset
		// checkbox.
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

		// Missed-call checkbox. ringButtonClicked mirrors its state into mother.RING_YN, which
		// decides the status_mode sent by getCallList.
		ring_yn_button = new Button(bottom_panel, SWT.CHECK);
		ring_yn_button.setText("부재중표시");

		ring_yn_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ringButtonClicked();
			}
		});
		// Any RING_YN value other than "N", including an unset one, starts the box checked. This
		// matches getCallList, which asks for all statuses in that case.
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
		// Only the exact value "1" checks the headset box. headsetChecked writes back "1" or an
		// empty string.
		if("1".equals(mother.HEADSET)) btn_headset.setSelection(true);

		// The headset option only applies when the tray reports a phone login, so it is disabled
		// otherwise.
		if(mother.isPhoneLogin()) {
			btn_headset.setEnabled(true);
		}else{
			btn_headset.setEnabled(false);
		}

		// PHONE_STATUS 0 to 3 map to idle, dialing, ringing and in-call texts. Any other value
		// shows the number with an empty description. Nothing is shown without a phone login.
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
		// Initial call list load. The tab folder's programmatic setSelection(0) does not fire
		// mainTabChanged, so the first tab's data is requested here.
		getCallListFromThread();
	}
	
	/**
	 * Persists the headset choice through mother.saveConfig so it survives restarts. The unchecked
	 * state is stored as an empty string, not "0".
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
		// Tab order is fixed. mainTabChanged relies on index 0 calls, 1 groups, 2 customers, 3
		// memos, 4 schedule and 5 orders, so inserting a tab means renumbering that switch.
		main_tab = new CTabFolder(main_comp, SWT.NONE);
		main_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		main_tab.setTabHeight(25);
		main_tab.setSimple(false);
		main_tab.setBorderVisible(false);

		// Vertical selection gradient that changes color at 4% and 60% of the tab height and ends
		// on the first color. The percents array is one shorter than the colors array, as SWT
		// requires.
		int colorCount = 3;
		Color[] colors = new Color[colorCount];		
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		main_tab.setSelectionBackground(colors, percents, true);
		TableUtil.colorWhiteGray(main_tab);
		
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
		// If SimpleOfficeTab fails to build, the stack trace is printed and the customer tab is
		// left without a control. The tabs after it are still created.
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
		
		// Programmatic selection of the call tab. It does not notify mainTabChanged.
		main_tab.setSelection(0);
	}
	
	/**
	 * Refetches the newly selected tab's list and clears its detail area. Index 1 refreshes the
	 * group tree and index 2 only reloads the customer tab's combo items.
	 */
	private void mainTabChanged() {
		int s_idx = main_tab.getSelectionIndex();
		switch(s_idx){
			case 0:
				getCallListFromThread();
				callSubTabClear();
				break;
			case 1:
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
	 * Fills one_info from guest_info.jsp on the calling thread before opening the customer window,
	 * so the window starts with server values.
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
		
		// The memo tab is split vertically: list and search area above, edit area below, at a
		// 75:25 weight.
		SashForm up_sash = new SashForm(main_comp, SWT.VERTICAL | SWT.SMOOTH);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite memo_left_comp = new Composite(up_sash, SWT.NONE);
		createMemoListUp(memo_left_comp);

		Composite memo_right_comp = new Composite(up_sash, SWT.NONE);
		createMemoListDown(memo_right_comp);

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
		
		// The lower memo area is a stack of two pages, one for general memos and one for processed
		// memos with their own sub-tabs. refreshMemoLayout decides which page is on top.
		memo_right_panel = new Composite(main_comp, SWT.NONE);
		TableUtil.colorWhiteGray(main_comp);
		memo_stack = new StackLayout();
		memo_right_panel.setLayout(memo_stack);
		memo_right_panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		memo_common_stack = new Composite(memo_right_panel, SWT.NONE);
		createMemoCommonData(memo_common_stack);
		
		memo_exe_stack = new Composite(memo_right_panel, SWT.NONE);
		createMemoExeTab(memo_exe_stack);		

		// Starts with the general memo page visible.
		refreshMemoLayout("common");	
	}
	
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
		// Each text field switches the input method to Korean on focus through
		// TableUtil.setImeModeKr.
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
		
		// Category choices come from the comma-separated value of the "memo_gubun" code. A missing
		// code gives an empty string, and a null token array leaves the combo without items.
		String gubun_status = "";
		CodeInfo gubun_status_code = mother.code_hash.get("memo_gubun");
		if(gubun_status_code != null){
			gubun_status = gubun_status_code.getCode_value();
		}
		
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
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
		
		// The memo body spans all five columns of the row grid and fills the remaining height.
		txt_m_memo = new Text(main_comp, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_m_memo.setLayoutData(gd_memo);
		txt_m_memo.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_memo.getShell());
			}			
		});		
	}		

	
	private void memoCommonButtonPressed()
	{
		// showCommonData stores the memo being edited as the combo's data. With no memo loaded,
		// the button does nothing and shows no message.
		MemoInfo m_info = (MemoInfo) combo_m_gubun.getData();
		if(m_info == null){
			return;
		}
		
		String  m_name = txt_m_name.getText().trim();
		String m_gubun = combo_m_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}
		String  m_memo = txt_m_memo.getText().trim();
		
		String param = "memo_idx="+m_info.getMemo_idx();
		// Edits are held in tmp_info and copied onto m_info only after the server answers OK, so a
		// failed save leaves the table row unchanged.
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		
		// Encoding errors are ignored. The request then carries only the parameters built up to
		// that point.
		try{
			param += "&member_name="+URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun="+URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc="+URLEncoder.encode(m_memo, "UTF-8");
			// memo_type is echoed back unchanged from the loaded memo.
			param += "&memo_type="+URLEncoder.encode(m_info.getMemo_type(), "UTF-8");
		}catch(Exception e){}
		
		// General and processed memos are both saved through memo_add.jsp. memoExeButtonPressed
		// adds the processing value and a comment.
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/memo_add.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		// 1024 << 3 is an 8192-byte read buffer, the same size the other request methods write as
		// 8192 or 8*1024.
		int len = 1024 << 3;
		byte[] buf = null;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			
			// Reads wait up to 10 seconds and connects up to 5 seconds. This handler runs on the
			// UI thread, so the window is blocked while it waits.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			
			conn.setRequestMethod("POST");
			
			conn.setUseCaches(false);

			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			// The form body is written with the platform default charset. The values are already
			// percent-encoded UTF-8, so only ASCII bytes are sent.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			// getResponseCode sends the request and waits for the status line before the body is
			// read. The code itself is not checked.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			// Reads chunks until read returns -1, then clears w_blan. The next pass converts the
			// collected bytes to a UTF-8 string and leaves the loop.
			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0){
						w_blan = false;
						continue;
					}
					baos.write(buf, 0, cur_num);
					continue;
				}
				
				byte[] base_body = baos.toByteArray();
				
				baos.close();
				
				rtn_data = new String(base_body,"UTF-8");
				
				break;
			}
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			// The streams may still be null if the request failed early. Each close is wrapped, so
			// a NullPointerException or close error is swallowed.
			try{
				bis.close();
			}catch(Exception e1){
			}
			try{
				baos.close();
			}catch(Exception e1){
			}
			try{
				bw.close();
			}catch(Exception e1){
			}
		}

		// Success is any reply containing "OK". The empty string left by a failed request shows
		// the failure alert.
		if(rtn_data.indexOf("OK") >= 0){
			alertDialog("저장하였습니다.");
			m_info.setMember_name(tmp_info.getMember_name());
			m_info.setMemo_gubun(tmp_info.getMemo_gubun());
			m_info.setMemo_desc(tmp_info.getMemo_desc());
			refreshMemoViewer();
		}else{
			alertMessage("저장실패.");
		}
		return;
	}
	
	/**
	 * Posts the refresh to the UI thread, so it can be called after a save from any thread.
	 * refresh(true) also updates the labels of existing rows.
	 */
	private void refreshMemoViewer()
	{
		try{
			if(simple_shell != null && !simple_shell.isDisposed()){
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){

					// 뷰어 갱신은 UI 스레드에서 실행
					tmp_display.asyncExec(new Runnable(){
						public void run() {
							try{
								memo_viewer.refresh(true);
							}catch(Exception e){
							}
						}
					});
				}
			}
		}catch(Exception e1){
			System.out.println("refreshMemoViewer:"+e1);
		}
		return;
	}
	
	// 처리탭 하위 탭 생성 함수
	private void createMemoExeTab(Composite main_comp)
	{
		// Builds the processed-memo page: a bottom tab folder whose first tab edits the memo and
		// whose second tab lists its processing history.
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
		
		main_comp.setLayout(top_layout);
		
		GridData comp_layout = new GridData(GridData.FILL_BOTH);
		main_comp.setLayoutData(comp_layout);
		
		// Bottom-aligned sub-tabs. exeSubTabChanged loads history only when index 1, the second
		// tab, is chosen.
		exe_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		GridData tab_layout = new GridData(GridData.FILL_BOTH);
		exe_sub_tab.setLayoutData(tab_layout);
		
		exe_sub_tab.setTabHeight(22);
		exe_sub_tab.setBorderVisible(false);
		
		// Same three-stop gradient shape as the main tab, with breakpoints at 4% and 60%, using
		// numeric system color ids.
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(34);
		colors[1] = Display.getCurrent().getSystemColor(35);
		colors[2] = colors[0];
		
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		
		exe_sub_tab.setSelectionBackground(colors,percents,true);
		
		exe_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(33));

		exe_sub_tab.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				exeSubTabChanged();
			}
		});
		
		// 첫번째 탭 생성
		CTabItem default_item = new CTabItem(exe_sub_tab, SWT.NONE);
		default_item.setText("처리상담");
		
		Composite default_comp = new Composite(exe_sub_tab, SWT.NONE);
		
		createMemoExeData(default_comp);
		
		default_item.setControl(default_comp);

		// 두번째 탭 생성
		CTabItem detail_item = new CTabItem(exe_sub_tab, SWT.NONE);
		detail_item.setText("처리이력");
		
		Composite detail_comp = new Composite(exe_sub_tab, SWT.NONE);
		
		createMemoExeList(detail_comp);
		
		detail_item.setControl(detail_comp);
		
		// setSelection does not notify listeners, so no history fetch happens while the page is
		// built.
		exe_sub_tab.setSelection(0);
	}
	
	// 처리상담 탭 입력화면 생성 함수
	private void createMemoExeData(Composite main_comp)
	{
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
		
		txt_x_name = new Text(main_comp, SWT.BORDER);
		txt_x_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_name.getShell());
			}
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_x_name.setLayoutData(gd_txt);
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);
		
		combo_x_gubun = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_x_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		String gubun_status = "";
		CodeInfo gubun_status_code = mother.code_hash.get("memo_gubun");
		if(gubun_status_code != null){
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if(arr_gubun != null){
			combo_x_gubun.setItems(arr_gubun);
		}
		
		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e)
			{
				memoExeButtonPressed();
			}
		});
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 처리 ");
		TableUtil.colorWhiteGray(dummy_label);
		
		// Container for the processing radio buttons, one per "memo_exe" code value in code order.
		// memoExeButtonPressed and showExeData find them by scanning its children.
		comp_m_exe_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_exe = new GridData(GridData.FILL_HORIZONTAL);
		gd_exe.horizontalSpan = 4;
		comp_m_exe_comp.setLayoutData(gd_exe);
		comp_m_exe_comp.setLayout(new RowLayout());
		
		// 처리구분 코드값으로 라디오버튼 생성
		String exe_status = "";
		CodeInfo exe_status_code = mother.code_hash.get("memo_exe");
		if(exe_status_code != null){
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		// Radio buttons that share a parent form one group, so at most one processing value can be
		// chosen at a time.
		for(int zz = 0; arr_exe != null && zz < arr_exe.length; zz++){
			Button btn_add = new Button(comp_m_exe_comp, SWT.RADIO);
			btn_add.setText(arr_exe[zz]);
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(comp_m_exe_comp);
		
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("코멘트");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_x_comment = new Text(main_comp, SWT.BORDER);
		txt_x_comment.setLayoutData(gd_exe);
		txt_x_comment.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_comment.getShell());
			}
		});
		
		// Multi-line memo body that spans the full five-column row.
		txt_x_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_x_memo.setLayoutData(gd_memo);
		txt_x_memo.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_memo.getShell());
			}
		});
	}
	
	// 상담 입력
	// 상담 수정버튼 누를때 발생
	private void memoExeButtonPressed()
	{
		MemoInfo one_info = null;

		// Unlike memoCommonButtonPressed, the target memo here is the current table selection, not
		// the combo's stored data.
		ISelection selection = memo_viewer.getSelection();
		if(selection != null && !selection.isEmpty()){
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(obj != null && obj instanceof MemoInfo){
				one_info = (MemoInfo) obj;
			}
		}
		// Checks run in this order: selected memo, non-empty comment, category, processing value.
		// The first failure shows its alert and stops the save.
		if(one_info == null){
			alertMessage("선택상담내역을 확인해주세요.");
			return;
		}
		
		String  m_comment = txt_x_comment.getText().trim();
		if("".equals(m_comment)){
			alertMessage("코멘트를 입력해주세요.");
			return;
		}

		String  m_name = txt_x_name.getText().trim();
		
		String m_gubun = combo_x_gubun.getText();
		if("".equals(m_gubun)){
			alertMessage("구분을 선택해주세요.");
			return;
		}
		
		String  m_memo = txt_x_memo.getText().trim();
		
		String m_exe = "";
		// Takes the text of the first selected radio button. With none selected, m_exe stays empty
		// and the save is refused.
		Control[] arr_ctrl = comp_m_exe_comp.getChildren();
		Button one_btn = null;
		for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++){
			if(!(arr_ctrl[zz] instanceof Button)){
				continue;
			}
			one_btn = (Button) arr_ctrl[zz];
			if(!one_btn.getSelection()){
				continue;
			}
			m_exe = one_btn.getText();
			break;
		}
		if("".equals(m_exe)){
			alertMessage("처리구분을 선택해주세요.");
			return;
		}
		
		// The comment is sent to the server but not stored in tmp_info. It only shows up later in
		// the history list fetched from the server.
		String param = "memo_idx="+one_info.getMemo_idx();
		MemoInfo tmp_info = new MemoInfo();
		tmp_info.setMember_name(m_name);
		tmp_info.setMemo_gubun(m_gubun);
		tmp_info.setMemo_desc(m_memo);
		tmp_info.setMemo_exe(m_exe);
		
		try{
			param += "&member_name="+URLEncoder.encode(m_name, "UTF-8");
			param += "&memo_gubun="+URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc="+URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_exe="+URLEncoder.encode(m_exe, "UTF-8");
			param += "&comment="+URLEncoder.encode(m_comment, "UTF-8");
			param += "&memo_type="+URLEncoder.encode(one_info.getMemo_type(), "UTF-8");
		}catch(Exception e){}
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/memo_add.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 1024 << 3;
		byte[] buf = null;
		try{
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			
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
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0){
						w_blan = false;
						continue;
					}
					baos.write(buf, 0, cur_num);
					continue;
				}
				
				byte[] base_body = baos.toByteArray();
				
				baos.close();
				
				rtn_data = new String(base_body,"UTF-8");
				
				break;
			}
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{
				bis.close();
			}catch(Exception e1){
			}
			try{
				baos.close();
			}catch(Exception e1){
			}
			try{
				bw.close();
			}catch(Exception e1){
			}
		}

		// On OK, the four edited fields are copied onto the selected memo and the viewer is
		// refreshed so the row shows them.
		try{
			if(rtn_data.indexOf("OK") >= 0){
				alertDialog("저장하였습니다.");
				one_info.setMember_name(tmp_info.getMember_name());
				one_info.setMemo_gubun(tmp_info.getMemo_gubun());
				one_info.setMemo_desc(tmp_info.getMemo_desc());
				one_info.setMemo_exe(tmp_info.getMemo_exe());
				refreshMemoViewer();
			}else{
				alertMessage("저장실패.");
			}
		}catch(Exception e1){
			System.out.println("memoExeButtonPressed:"+e1);
		}
		return;
	}

	// 상담입력 처리이력 탭 선택이벤트 (처리이력 탭 선택시 아래 함수로 넘어옴)
	// 고객에 속한 상담목록 선택하고 난 후 처리이력 탭 선택하면 처리이력 새로고침
	private void exeSubTabChanged()
	{
		// Called for any sub-tab change, but only loads history when index 1 is chosen and a memo
		// is selected in the table. Every error is swallowed.
		try{
			MemoInfo one_info = null;

			ISelection selection = memo_viewer.getSelection();
			if(selection != null && !selection.isEmpty()){
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof MemoInfo){
					one_info = (MemoInfo) obj;
				}
			}
			if(one_info == null){
				return;
			}
			// 탭 선택값이 1 인지 체크 후 changeHistoryList() 실행
			if(exe_sub_tab.getSelectionIndex() == 1){
				changeHistoryList(one_info.getMemo_idx());
			}else{
				return;
			}
		}catch(Exception e) {
		}
	}


	/**
	 * 메모 처리 이력 테이블 생성
	 * 
	 * @param list_comp 부모
	 */
	private void createMemoExeList(Composite list_comp) {
		

		// Builds the processing history table inside its own composite, so that composite can use
		// a TableColumnLayout.
		GridLayout tmp_layout = new GridLayout();
		tmp_layout.horizontalSpacing = 0;
		tmp_layout.marginTop = 0;					
		tmp_layout.marginBottom = 0;
		tmp_layout.marginRight = 0;
		tmp_layout.marginLeft = 0;		
		tmp_layout.marginWidth = 5;					
		tmp_layout.marginHeight = 0;
		tmp_layout.verticalSpacing = 0;				
		tmp_layout.numColumns = 1;
		list_comp.setLayout(tmp_layout);
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(list_comp);	// 배경색 적용		
		
		// 기본 패널
		Composite main_comp = new Composite(list_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));			

		TableUtil.colorWhiteGray(main_comp);	// 배경색 적용
		
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		
		// 리스트 테이블 생성
		Table table = new Table(main_comp, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);
		// Wraps the table in a viewer whose column widths come from the TableColumnLayout set on
		// main_comp.
		history_viewer = new TableViewer(table);
		history_viewer.getTable().setHeaderVisible(true);
		history_viewer.getTable().setLinesVisible(true);			
	    // TableViewer 기반의 TableColumnLayout 구성
		TableColumnLayout tc_layout = new TableColumnLayout();
		// TableColumnLayout treats the widths below as relative weights, so the four columns share
		// the width in the ratio 100:80:80:180.
		main_comp.setLayout(tc_layout);
            
		// table 헤더 구성
		// 이력에는 날짜/상담자/처리/코멘트 표시
		String[] arr_name = {"날짜", "상담자", "처리", "코멘트"};
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[] arr_width = {100, 80, 80, 180};

		for(int ii=0; ii<arr_name.length; ii++){
			(new TableColumn(history_viewer.getTable(), arr_align[ii])).setMoveable(true);
			history_viewer.getTable().getColumn(ii).setText(arr_name[ii]);
	    	tc_layout.setColumnData(history_viewer.getTable().getColumn(ii), new ColumnWeightData(arr_width[ii]));
		}

		// MemoHistoryProvider renders the MemoHistory rows. ArrayContentProvider accepts the
		// Object[] built in parseHistoryList and shows nothing for null.
		history_viewer.setLabelProvider(new MemoHistoryProvider());
		history_viewer.setContentProvider(new ArrayContentProvider());

	}

	/**
	 * 실시간으로 이력 조회
	 * @param memo_idx
	 */
	private void changeHistoryList(long memo_idx){

		// Fetches history synchronously on the calling thread, which is the UI thread when reached
		// from exeSubTabChanged. An index of zero or less clears the table instead.
		if(memo_idx > 0){

			// The body starts with "&", so the form has an empty first field before memo_idx.
			String param = "&memo_idx=" + memo_idx;
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_history.jsp";
			System.out.println("req_path:" + req_path);

			String rtn_data = ""; // 응답
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192; // 8K
			byte[] buf = null;

			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection) url.openConnection();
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
				bw.close(); bw = null;
												
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(true){
					if(!w_blan){
						break;
					}
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0){
						break;
					}
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception e1){
				System.out.println("e1:" + e1);
			}finally{
				try{if(bis != null){bis.close();}}catch(Exception e1){}
				try{if(baos != null){baos.close();}}catch(Exception e1){}
				try{if(bw != null){bw.close();}}catch(Exception e1){}
			}

			// 응답결과에서 리스트 업데이트
			try{
				// Parse errors are ignored. A failed request passes an empty string, which
				// parseHistoryList turns into an empty table.
				parseHistoryList(rtn_data);
			}catch(Exception e2){}			

		}else{
			// 목록 비움
			try{						
				history_list.clear();
				history_viewer.setInput(null);
			}catch(Exception e2){}
		}


	}
	
	
	/**
	 * 주어진 이력 리스트 수정 
	 * 
	 */
	private void parseHistoryList(String xml_data){					
		
		try{						

			// The shared list is cleared first, so a reply without any history_info leaves the
			// table empty.
			history_list.clear();

			MemoHistory one_info = null;
			boolean w_blan = true;
			long zz = 0;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;				

			// XML 내용에서 상세 값 추출하여 상세 변수에 저장
			if(xml_data.indexOf("history_info") >= 0){
				// Each pass finds the next "<history_info>" at or after begin_num. Moving
				// begin_num past the tag start makes sure the next search moves forward.
				while(true){
					if(!w_blan){
						break;
					}
					cur_num = xml_data.indexOf("<history_info>", begin_num);
					if(cur_num < 0){
						break;
					}
					begin_num = cur_num + 8; // 비교 포인터 이동
					one_info = new MemoHistory();
					
					// Fields are looked up from this record's offset. A missing or non-numeric
					// index becomes 0.
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exe_idx"); tmp_long = 0;
					try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e1){}
					one_info.setExe_idx(tmp_long);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx"); tmp_long = 0;
					try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e1){}
					one_info.setMemo_idx(tmp_long);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
					one_info.setReq_date(tmp_str);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_exe");
					one_info.setMemo_exe(tmp_str);
	
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "comment");
					one_info.setComment(tmp_str);
					
					history_list.add(one_info);
				} // end of while	
			} // end of if			
			
			// The viewer is updated on the UI thread. setInput(null) shows an empty table.
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable() {
	    			public void run() {
						try{		
							if(!history_list.isEmpty()){
								Object[] arr_data = history_list.toArray();
								history_viewer.setInput(arr_data);
							}else{
								// 목록 비움
								history_viewer.setInput(null);
							}
							
						}catch(Exception e1){}
					}
				});

			} // end of if - display


		}catch(Exception e1){
			System.out.println("parseHistoryList:" + e1);
		}



	} // end of parseHistoryList

	/**
	 * 요청에 따른 세부 화면 보여주기
	 * @param req_data
	 */
	private void refreshMemoLayout(String req_data){

		// "exe" shows the processed page and resets its sub-tabs to the edit tab. Any other value
		// shows the general page.
		try{
			if("exe".equals(req_data)){
				memo_stack.topControl = memo_exe_stack;
				exe_sub_tab.setSelection(0);
			}else{
				memo_stack.topControl = memo_common_stack;
			}

			// layout() is needed for a StackLayout topControl change to become visible.
			try{memo_right_panel.layout();}catch(Exception e3){System.out.println("CallLogDialog 6 e3:" + e3);}

		}catch(Exception e1){}


	} // end of refreshMemoLayout
	
	/**
	 * 메모 서브탭 초기화
	 */
	private void memoSubTabClear(){
		
		// Used when the memo tab is selected: goes back to the general page, blanks its fields and
		// selects the first category.
		try{
			// 공통 메모
			memo_stack.topControl = memo_common_stack;
			try{memo_right_panel.layout();}catch(Exception e3){System.out.println("CallLogDialog 6 e3:" + e3);}

			txt_m_name.setText("");
			txt_m_memo.setText("");
			combo_m_gubun.select(0);
			
		}catch(Exception e){}
		
		
	} // end of memoSubTabClear	

	/**
	 * 메모 리스트 상위 패널 생성
	 * 
	 * @param main_comp
	 */
	private void createMemoListUp(Composite main_comp){

		// Four columns: the table area spans all four, and the page size combo, count label, prev
		// and next buttons fill the four cells of the row under it.
		GridLayout tmp_layout = new GridLayout();
		tmp_layout.horizontalSpacing = 0;
		tmp_layout.marginTop = 0;					
		tmp_layout.marginBottom = 0;
		tmp_layout.marginRight = 0;
		tmp_layout.marginLeft = 0;		
		tmp_layout.marginWidth = 5;					
		tmp_layout.marginHeight = 0;
		tmp_layout.verticalSpacing = 0;				
		tmp_layout.numColumns = 4;
		main_comp.setLayout(tmp_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);


		// 테이블과 하단 패널
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginTop = 0;					
		top_layout.marginBottom = 0;
		top_layout.marginRight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginWidth = 0;					
		top_layout.marginHeight = 0;
		top_layout.verticalSpacing = 0;			
		top_layout.numColumns = 1;		

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 4;

		Composite memo_table_comp = new Composite(main_comp, SWT.NONE);
		memo_table_comp.setLayout(top_layout);
		memo_table_comp.setLayoutData(gd_table);		

		// 메모 검색 정보 

		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginTop = 5;					
		top_layout2.marginBottom = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginWidth = 0;					
		top_layout2.marginHeight = 0;
		top_layout2.verticalSpacing = 0;			
		top_layout2.numColumns = 9;	

		GridData gd_search = new GridData(GridData.FILL_HORIZONTAL);
		gd_search.horizontalSpan = 4;

		// First search row, nine columns: start date, picker, "~", end date, picker, today button,
		// a spacer that takes the extra width, and the search button.
		Composite memo_search_comp = new Composite(memo_table_comp, SWT.NONE);
		memo_search_comp.setLayoutData(gd_search);
		memo_search_comp.setLayout(top_layout2);

		// 시작일 표시
		txt_memo_begin_day = new Text(memo_search_comp, SWT.BORDER);

		// 날짜 선택
		Button btn_begin_day = new Button(memo_search_comp, SWT.PUSH);
		// Date buttons open a DateDialog under the field. The chosen date comes back through
		// setDateTime(String, Text).
		btn_begin_day.setText(" .. ");
		btn_begin_day.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_memo_begin_day);		
			}						
		});

		CLabel dummy = new CLabel(memo_search_comp, SWT.NONE);
		dummy.setText(" ~ ");

		// 종료일 표시
		txt_memo_end_day = new Text(memo_search_comp, SWT.BORDER);

		// 날짜 선택
		Button btn_end_day = new Button(memo_search_comp, SWT.PUSH);					
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {				
			
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_memo_end_day);		
			}				
			
		});

		// 오늘버튼
		Button btn_today = new Button(memo_search_comp, SWT.PUSH);					
		btn_today.setText(" 오늘 ");
		btn_today.addSelectionListener(new SelectionAdapter() {	
			public void widgetSelected(SelectionEvent e) {
				// 시작일/종료일 모두 당일로 표시
				txt_memo_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				// Both ends are set to today's date in yyyy-MM-dd, the format sent as begin_day
				// and end_day.
				txt_memo_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}					
		});

		// 당일설정
		txt_memo_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		// The memo search starts on today only.
		txt_memo_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

		dummy = new CLabel(memo_search_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_memo_search = new Button(memo_search_comp, SWT.PUSH);					
		btn_memo_search.setText(" 검색 ");
		btn_memo_search.addSelectionListener(new SelectionAdapter() {				
			//스레드 실행
			public void widgetSelected(SelectionEvent e) {								
				getMemoListFromThread();
			}				
		});

		// 검색 설정 2
		top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginTop = 5;					
		top_layout2.marginBottom = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginWidth = 0;					
		top_layout2.marginHeight = 0;
		top_layout2.verticalSpacing = 0;			
		top_layout2.numColumns = 6;	

		Composite memo_checkbox_comp = new Composite(memo_table_comp, SWT.NONE);
		memo_checkbox_comp.setLayoutData(gd_search);
		memo_checkbox_comp.setLayout(top_layout2);

		// 메모 유형
		dummy = new CLabel(memo_checkbox_comp, SWT.NONE);	
		dummy.setText("유형");

		memo_search_type_combo = new CCombo(memo_checkbox_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_type_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Type filter with "전체" at index 3 selected by default. getMemoListFromThread sends that
		// as an empty filter.
		String[] arr_type = {"일반", "처리", "문자", "전체"};
		memo_search_type_combo.setItems(arr_type);		
		memo_search_type_combo.select(3);

		// 메모 구분
		dummy = new CLabel(memo_checkbox_comp, SWT.NONE);	
		dummy.setText("구분");

		memo_search_commbon_combo = new CCombo(memo_checkbox_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_commbon_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 처리 여부
		dummy = new CLabel(memo_checkbox_comp, SWT.NONE);	
		dummy.setText("처리");

		memo_search_exe_combo = new CCombo(memo_checkbox_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_exe_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// 콤보 리스트 설정
		String gubun_status = "";
		CodeInfo gubun_status_code = mother.code_hash.get("memo_gubun");
		if (gubun_status_code != null) {
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if(arr_gubun != null){
			memo_search_commbon_combo.setItems(arr_gubun);
		}
		// "전체" is appended after the code values and selected, so the default is no category
		// filter even when the code list is empty.
		memo_search_commbon_combo.add("전체");
		memo_search_commbon_combo.select(memo_search_commbon_combo.getItemCount()-1);

		// 메모 처리 상태 구분
		String exe_status = "";
		CodeInfo exe_status_code = mother.code_hash.get("memo_exe");
		if (exe_status_code != null) {
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		if(arr_exe != null){
			memo_search_exe_combo.setItems(arr_exe);
		}
		memo_search_exe_combo.add("전체");
		memo_search_exe_combo.select(memo_search_exe_combo.getItemCount()-1);


		// 메모 검색 정보 
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginTop = 5;					
		top_layout3.marginBottom = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginWidth = 0;					
		top_layout3.marginHeight = 0;
		top_layout3.verticalSpacing = 0;			
		top_layout3.numColumns = 4;		

		Composite memo_sub_comp = new Composite(memo_table_comp, SWT.NONE);
		memo_sub_comp.setLayoutData(gd_search);
		memo_sub_comp.setLayout(top_layout3);

		// 고객명 검색
		dummy = new CLabel(memo_sub_comp, SWT.NONE);
		dummy.setText("고객명");

		txt_memo_guest_name = new Text(memo_sub_comp, SWT.BORDER);
		txt_memo_guest_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_memo_guest_name.addKeyListener(new KeyListener(){					

			@Override
			public void keyPressed(KeyEvent key_event) {
				// Enter in the customer name field runs the search with the current filters and
				// page.
				if(key_event.character == SWT.CR || key_event.character == SWT.LF){
					getMemoListFromThread();
				}												
			}

			@Override
			public void keyReleased(KeyEvent key_event) {}					
		});
		txt_memo_guest_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event event){						
				TableUtil.setImeModeKr(txt_memo_guest_name.getShell());
			}
		});

		// 상담원 검색
		dummy = new CLabel(memo_sub_comp, SWT.NONE);
		dummy.setText("상담원");

		memo_search_member_combo = new CCombo(memo_sub_comp, SWT.BORDER | SWT.READ_ONLY);															
		memo_search_member_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// 상담원 콤보에 이름 목록 표시
		if(mother.arr_member != null){
			// Member names come from the tray. "전체" is appended last and selected.
			memo_search_member_combo.setItems(mother.arr_member);
		}
		memo_search_member_combo.add("전체");
		memo_search_member_combo.select(memo_search_member_combo.getItemCount()-1);
		
		// 상담원 모드에서는 숨김
		if("상담원".equals(mother.getMemberInfo().getAdmin_level())){
			// For the counselor level, the member filter is hidden but still exists. It keeps "전체"
			// selected, so it sends no member filter.
			dummy.setVisible(false);
			memo_search_member_combo.setVisible(false);
		}

		// 테이블 영역
		Composite memo_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);			

		// 테이블 공통 구조 제작
		createMemoListLeftTable(memo_table_comp_sub);					

		// 페이지별 정보 표시
		// 콤보
		memo_page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = {"20", "50", "100"};
		memo_page_combo.setItems(arr_page);
		memo_page_combo.select(0);	
		memo_page_combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){

				// 페이지당 표시 개수 변경
				int tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(memo_page_combo.getText());										
				}catch(Exception e1){}
				// Values below 5 are ignored and the previous page size is kept. Any change
				// restarts at page 1.
				if(tmp_num >= 5){
					memo_per_page = tmp_num;
				}							
				memo_cur_page = 1;
				getMemoListFromThread();
			}
		});

		// 현재 위치 정보 표시
		memo_count_label = new CLabel(main_comp, SWT.NONE);
		memo_count_label.setText("");
		memo_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(memo_count_label);

		// 버튼들
		memo_prev_btn = new Button(main_comp, SWT.PUSH);
		memo_prev_btn.setText("이전");
		// Both page buttons start disabled. parseMemoList enables them from the current page and
		// the total count.
		memo_prev_btn.setEnabled(false);
		memo_next_btn = new Button(main_comp, SWT.PUSH);
		memo_next_btn.setText("다음");
		memo_next_btn.setEnabled(false);

		memo_prev_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				// There is no bound check here. The buttons are only enabled when parseMemoList
				// found a previous or next page.
				memo_cur_page--;
				getMemoListFromThread();
			}});

		memo_next_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent se){
				memo_cur_page++;
				getMemoListFromThread();
			}});					


	} // end of method

	private void createMemoListLeftTable(Composite main_comp) {
		GridLayout top_layout4 = new GridLayout();
		top_layout4.horizontalSpacing = 0;
		top_layout4.marginBottom = 0;
		top_layout4.marginHeight = 0;
		top_layout4.marginLeft = 0;
		top_layout4.marginRight = 0;
		top_layout4.marginTop = 5;
		top_layout4.marginWidth = 0;
		top_layout4.verticalSpacing = 0;
		top_layout4.numColumns = 1;
		main_comp.setLayout(top_layout4);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;
		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);

		// Memo list table with seven columns. It uses fixed pixel widths instead of a
		// TableColumnLayout.
		memo_viewer = new TableViewer(table);
		memo_viewer.getTable().setHeaderVisible(true);
		memo_viewer.getTable().setLinesVisible(true);

		String[] arr_name = { "날짜", "고객명", "메모", "상담원", "유형", "구분", "처리" };
		int[] arr_align = { SWT.CENTER, SWT.LEFT, SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, };
		int[] arr_width = { 90, 100, 180, 100, 80, 80, 80, };
		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(memo_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tableColumn.setWidth(arr_width[ii]);
		}
		memo_viewer.setLabelProvider(new MemoInfoSimpleProvider(getImage("icon/height.gif")));
		memo_viewer.setContentProvider(new ArrayContentProvider());

		// Selecting a row loads it into the lower editor through selectMemo.
		memo_viewer.getTable().addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						selectMemo();
					}
				});

		// Must come after the viewer is created, because createMemoMenu parents the menu on
		// memo_viewer's table.
		createMemoMenu();

		// The delete menu is shown on any context-menu request, even with no row selected. The
		// menu item itself checks the selection.
		memo_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				memo_del_menu.setVisible(true);
			}
		});

		// Double-click opens the customer window for the first selected memo when it is linked to
		// a customer, meaning guest_idx is above 0.
		memo_viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = (((IStructuredSelection) selection).toArray());
				if (arr_obj[0] instanceof MemoInfo) {
					MemoInfo one_info = (MemoInfo) arr_obj[0];
					if (one_info.getGuest_idx() > 0) {
						openOfficeInfo(one_info.getGuest_idx());
					}
				}
			}
		});
	}

	private void createMemoMenu() {
		MenuItem down_menu = null;

		// 컨텍스트 메뉴
		memo_del_menu = new Menu(new Decorations(memo_viewer.getTable(), 0), SWT.POP_UP);
		down_menu = new MenuItem(memo_del_menu, SWT.POP_UP);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = memo_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					deleteMemoConfirm();
				}
			}
		});
	}

	private void deleteMemoConfirm() {
		// Permission check for the counselor level. When member_auth has exactly 15 characters and
		// the character at index 8 is 'N', deleting is refused. Empty or other-length strings skip
		// the check.
		if("상담원".equals(mother.getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15 && arr_auth[8] == 'N') {
					alertDialog("권한이 없습니다.");
					return;
				}
			}
		}
		
		String err_msg = "";
		err_msg = "상담내역을 삭제하시겠습니까?";
		boolean confirm = false;
		confirm = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);
		if (!confirm) {
			return;
		}

		// Every selected MemoInfo is collected, so one confirmation deletes a multi-row selection.
		ArrayList<MemoInfo> del_list = new ArrayList();
		ISelection selection = memo_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && (obj instanceof MemoInfo)) {
					MemoInfo s_info = (MemoInfo) obj;
					del_list.add(s_info);
				}
			}
		}
		if (!del_list.isEmpty()) {
			deleteMemo(del_list);
		}
	}

	private void deleteMemo(ArrayList<MemoInfo> del_list) {
		try {
			// Vecotr to string
			int line_size = del_list.size();
			// The same memo_idx key is repeated once per memo, for example
			// "req_mode=delete&memo_idx=5&memo_idx=9" for two rows.
			String param = "req_mode=delete";
			MemoInfo one_info = null;
			for (int zz = 0; zz < line_size; zz++) {
				one_info = del_list.get(zz);
				param += "&memo_idx=" + one_info.getMemo_idx();
			}
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_delete.jsp";

			String rtn_data = "";

			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;

			int len = 8192;
			byte[] buf = null;

			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection) url.openConnection();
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

				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();

				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while (true) {
					if (w_blan) {
						buf = new byte[len];
						cur_num = bis.read(buf);
						if (cur_num < 0) {
							w_blan = false;
						} else {
							baos.write(buf, 0, cur_num);
							continue;
						}
					}
					byte[] base_body = baos.toByteArray();
					baos.close();
					rtn_data = new String(base_body, "UTF-8");
					break;
				}
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e) {
				}
			}
			// On OK, the list is refetched and the general editor is cleared with
			// showCommonData(null). The alert itself is posted through asyncExec.
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				String err_msg = "삭제하였습니다.";
				alertDialog(err_msg);
				getMemoListFromThread();
				showCommonData(null);
			} else {
				String err_msg = "삭제실패.";
				// The failure message is opened directly, so this path must run on the UI thread,
				// as it does from the menu handler.
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			}
			return;
		} catch (Exception e) {
		}
	}

	private void selectMemo() {
		ISelection selection = memo_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {

			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && (obj instanceof MemoInfo)) {
				MemoInfo one_info = (MemoInfo) obj;

				// Memos of type "처리" open the processed editor with its radio buttons. Every other
				// type uses the general editor.
				if ("처리".equals(one_info.getMemo_type())) {
					showExeData(one_info);
				} else {
					showCommonData(one_info);
				}
			}
		}
	}

	private void showCommonData(MemoInfo one_info) {
		if (one_info != null) {
			txt_m_name.setText(one_info.getMember_name());
			txt_m_memo.setText(one_info.getMemo_desc());

			// Finds the combo item equal to the memo's category. With no match, the previous
			// selection stays.
			int num = -1;
			String[] arr_data = combo_m_gubun.getItems();
			for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
				if (arr_data[zz].equals(one_info.getMemo_gubun())) {
					num = zz;
					break;
				}
			}
			if (num >= 0) {
				combo_m_gubun.select(num);
			}

			// Stores the memo as combo data, so memoCommonButtonPressed knows which record to
			// save.
			combo_m_gubun.setData(one_info);
		} else {
			txt_m_name.setText("");
			txt_m_memo.setText("");
			// Clearing also removes the combo data, which turns the save button into a no-op until
			// another memo is chosen.
			combo_m_gubun.select(0);
			combo_m_gubun.setData(null);
		}

		refreshMemoLayout("common");
	}

	private void showExeData(MemoInfo one_info) {
		if (one_info == null) {
			return;
		}

		txt_x_name.setText(one_info.getMember_name());
		txt_x_memo.setText(one_info.getMemo_desc());

		int num = -1;
		String[] arr_data = combo_x_gubun.getItems();
		for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
			if (arr_data[zz].equals(one_info.getMemo_gubun())) {
				num = zz;
				break;
			}
		}
		if (num >= 0) {
			combo_x_gubun.select(num);
		}

		// Combo data is set here too, but the processed save reads the table selection instead.
		combo_x_gubun.setData(one_info);
		
		
		// The comment box is cleared each time, because every save needs a comment and MemoInfo
		// does not keep one.
		txt_x_comment.setText("");

		// Selects the radio whose text equals the memo's processing value and clears the others.
		// With no match, all radio buttons end up unselected.
		Control[] arr_ctrl = comp_m_exe_comp.getChildren();
		for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
			if ((arr_ctrl[zz] instanceof Button)) {
				Button one_btn = (Button) arr_ctrl[zz];
				if (one_btn.getText().equals(one_info.getMemo_exe())) {
					one_btn.setSelection(true);
				} else {
					one_btn.setSelection(false);
				}
			}
		}

		refreshMemoLayout("exe");
	}

	private void getMemoListFromThread() {
		// Widget values are copied on the UI thread, because SWT widgets cannot be read from the
		// worker thread that runs getMemoList.
		memo_begin_data = txt_memo_begin_day.getText().trim();
		memo_end_data = txt_memo_end_day.getText().trim();
		memo_member_data = memo_search_member_combo.getText();
		memo_type_data = memo_search_type_combo.getText();
		memo_gubun_data = memo_search_commbon_combo.getText();
		memo_exe_data = memo_search_exe_combo.getText();

		// "전체" means no filter and is sent as an empty string.
		if ("전체".equals(memo_member_data)) {
			memo_member_data = "";
		}
		if ("전체".equals(memo_type_data)) {
			memo_type_data = "";
		}
		if ("전체".equals(memo_gubun_data)) {
			memo_gubun_data = "";
		}
		if ("전체".equals(memo_exe_data)) {
			memo_exe_data = "";
		}

		memo_guest_name_data = txt_memo_guest_name.getText().trim();

		// Each request gets a new thread. Overlapping requests can finish in any order, and the
		// last parse decides what the table shows.
		new Thread() {
			public void run() {
				getMemoList();
			}
		}.start();
	}

	private void getMemoList() {
		// total_count echoes the total from the previous reply.
		String param = "cur_page=" + memo_cur_page + "&" + "per_page=" + memo_per_page + "&" + "total_count=" + memo_total_count;
		try {
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(), "UTF-8");

			param += "&begin_day=" + URLEncoder.encode(memo_begin_data, "UTF-8");
			param += "&end_day=" + URLEncoder.encode(memo_end_data, "UTF-8");
			param += "&memo_member=" + URLEncoder.encode(memo_member_data, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(memo_type_data, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(memo_gubun_data, "UTF-8");
			param += "&memo_exe=" + URLEncoder.encode(memo_exe_data, "UTF-8");
			param += "&guest_name=" + URLEncoder.encode(memo_guest_name_data, "UTF-8");
			// member_auth is sent as is, without URL encoding.
			param += "&member_auth=" + mother.getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:" + e1);
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_list_crm.jsp";

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;

		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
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

			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (true) {
				if (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0) {
						w_blan = false;
					} else {
						baos.write(buf, 0, cur_num);
						continue;
					}
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null)
					bw.close();
			} catch (Exception e) {
			}
		}
		// Any parse exception is swallowed, and the viewer keeps its current rows.
		try {
			parseMemoList(rtn_data);
		} catch (Exception e) {
		}
	}

	
	private void parseMemoList(String xml_data) {
		// Runs on the worker thread and clears the shared list before refilling it. The viewer
		// reads the list later, inside the asyncExec block.
		memo_list.clear();
		
		MemoInfo one_info = null;

		memo_total_count = 0;
		long zz = 0;
		// Without a total_count element, the list stays empty and the total is 0.
		if(xml_data.indexOf("total_count")>=0) {
			boolean w_blan = true;
	    	int begin_num = 0;
	    	int cur_num = 0;
	    	String tmp_str = "";
	    	int tmp_num = 0;
	    	long tmp_long = 0;
	    	
	    	// total_count is read from the start of the reply, before any record.
	    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
	    	try { memo_total_count = Integer.parseInt(tmp_str); } catch(Exception e) {}
	    	
	    	w_blan = true;
	    	while(w_blan) {
	    		cur_num = xml_data.indexOf("<memo_info>", begin_num);
	    		if(cur_num < 0) {
	    			w_blan = false;
	    			break;
	    		} else {
	    			// Moving begin_num 8 characters past the tag start makes the next indexOf find
	    			// the following record.
	    			begin_num = cur_num+8;
	    			one_info = new MemoInfo();
	    			
	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
	    			tmp_long = 0;
	    			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
	    			one_info.setMemo_idx(tmp_long);
	    			
	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
	    			tmp_long = 0;
	    			try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
	    			one_info.setGuest_idx(tmp_long);
	    			
	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
	    			one_info.setMember_name(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
	    			one_info.setReq_date(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_desc");
	    			one_info.setMemo_desc(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_type");
	    			one_info.setMemo_type(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_gubun");
	    			one_info.setMemo_gubun(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_exe");
	    			one_info.setMemo_exe(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_number");
	    			one_info.setSms_number(tmp_str);

	    			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
	    			one_info.setGuest_name(tmp_str);

	    			memo_list.add(one_info);
	    		}
			}
		}
		
		try {
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display!=null && !tmp_display.isDisposed()) {
				// The viewer, page buttons and count label are only touched on the UI thread.
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if(!(memo_list.isEmpty())) {
								Object[] arr_data = (Object[])memo_list.toArray();
								memo_viewer.setInput(arr_data);
							} else {
								memo_viewer.setInput(null);
							}
							if(memo_cur_page>1)
								memo_prev_btn.setEnabled(true);
							else
								memo_prev_btn.setEnabled(false);
							
							// The page count is the total divided by the page size, rounded up.
							// For example, 45 rows at 20 per page give 2 full pages plus 5 rows,
							// so 3 pages, and next stays enabled while the current page is below
							// 3.
							if(memo_per_page>0) {
								int total_page = 0;
								total_page = memo_total_count / memo_per_page;
								if((memo_total_count % memo_per_page)>0) total_page++;
								if(memo_cur_page<total_page) {
									memo_next_btn.setEnabled(true);
								} else {
									memo_next_btn.setEnabled(false);
								}
								memo_count_label.setText("  \uac80\uc0c9: "+StrUtil.getWonDot(memo_total_count)+" \uac74");
							}
							
						} catch(Exception e) {
							
						}
					}
				});
			}
		} catch(Exception e) {}
	}
	
	private void createOrderPanel(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing= 0;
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

		// The order tab is split vertically 75:25 between the order list with its filters and the
		// detail sub-tabs.
		SashForm up_sash = new SashForm(main_comp,SWT.VERTICAL | SWT.SMOOTH);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite order_left_comp = new Composite(up_sash, SWT.None);
		createOrderListLeft(order_left_comp);

		Composite order_right_comp = new Composite(up_sash, SWT.None);
		createOrderListRight(order_right_comp);
		
		int[] sash_rate = {75, 25};
		up_sash.setWeights(sash_rate);
	}
	
	private void createOrderListRight(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing= 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;

		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Six sub-tabs, built in this order: items, delivery address, order memo, delivery status,
		// order and payment status, status history. orderSubTabChanged uses these indices 0 to 5.
		order_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		order_sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		order_sub_tab.setTabHeight(22);
		order_sub_tab.setBorderVisible(false);
		
		final int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;


		order_sub_tab.setSelectionBackground(colors, percents, true);
		order_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		// Switching sub-tab fills that tab from the selected order, or clears the item tab when
		// nothing is selected.
		order_sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				orderSubTabChanged();
			}
		});

		CTabItem default_item = new CTabItem(order_sub_tab, SWT.NONE);
		default_item.setText("\uc8fc\ubb38\ubaa9\ub85d");
		Composite default_comp = new Composite(order_sub_tab, SWT.None);
		createOrderSalePanel(default_comp);
		default_item.setControl(default_comp);
		
		CTabItem detail_item = new CTabItem(order_sub_tab, SWT.NONE);
		detail_item.setText("\ubc30\uc1a1\uc815\ubcf4");
		Composite detail_comp = new Composite(order_sub_tab, SWT.None);
		createOrderDeliveryPanel(detail_comp);
		detail_item.setControl(detail_comp);

		CTabItem order_memo_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_memo_item.setText("\uc8fc\ubb38\uba54\ubaa8");
		Composite order_memo_comp = new Composite(order_sub_tab, SWT.None);
		createSaleMemoPanel(order_memo_comp);
		order_memo_item.setControl(order_memo_comp);

		CTabItem order_delivery_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_delivery_item.setText("\ubc30\uc1a1\uc0c1\ud0dc");
		Composite order_delivery_comp = new Composite(order_sub_tab, SWT.None);
		createDeliveryStatusPanel(order_delivery_comp);
		order_delivery_item.setControl(order_delivery_comp);

		CTabItem order_status_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_status_item.setText("\uc8fc\ubb38\uc0c1\ud0dc");
		Composite order_status_comp = new Composite(order_sub_tab, SWT.None);
		createPayStatusPanel(order_status_comp);
		order_status_item.setControl(order_status_comp);
		
		CTabItem order_history_item = new CTabItem(order_sub_tab, SWT.NONE);
		order_history_item.setText("\uc0c1\ud0dc\ubcc0\uacbd\uc774\ub825");
		Composite order_history_comp = new Composite(order_sub_tab, SWT.None);
		createOrderHistoryPanel(order_history_comp);
		order_history_item.setControl(order_history_comp);
		
		// Programmatic selection of the first tab. It does not call orderSubTabChanged.
		order_sub_tab.setSelection(0);
	}

	private void createOrderHistoryPanel(Composite list_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing= 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;

		list_comp.setLayout(top_layout);
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(list_comp);
		
		Composite main_comp = new Composite(list_comp, SWT.None);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		
		// History table. The widths below act as relative weights through the TableColumnLayout.
		Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		
		
		table.setLayoutData(gd_both);
		order_history_viewer = new TableViewer(table);
		order_history_viewer.getTable().setHeaderVisible(true);
		order_history_viewer.getTable().setLinesVisible(true);
		
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);

		String[] arr_name = {"\ub0a0\uc9dc","\ucc98\ub9ac\uc790","\uad6c\ubd84","\uc0c1\ud0dc", };
		int[] arr_align = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		int[] arr_width = {100, 80, 80, 100 };
		for(int ii=0;ii<arr_name.length;ii++) {
			TableColumn tableColumn = new TableColumn(order_history_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}
		// OrderHistoryProvider renders the rows built from order_history_list.
		order_history_viewer.setLabelProvider(new OrderHistoryProvider(getImage("icon/height.gif")));
		order_history_viewer.setContentProvider(new ArrayContentProvider());
	}

	private void createPayStatusPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		Composite one_panel = null;
		CLabel dummy = null;
		GridLayout top_layout2 = null;
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 3;
		one_panel = new Composite(main_comp, SWT.None);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uc8fc\ubb38\uc0c1\ud0dc");
			dummy.setLayoutData(gd_label);

			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("");
			dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button btn_status_change = new Button(one_panel, SWT.PUSH);
			btn_status_change.setText(" \uc800 \uc7a5 ");
			// Saves the radio chosen in order_status_panel as the new order status.
			btn_status_change.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					orderUpdateButtonPressed("order_status");
				}
			});
		
		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 5;
		// Five radio buttons for the first five order statuses. An order with any other status
		// shows none of them selected.
		order_status_panel = new Composite(main_comp, SWT.None);
		order_status_panel.setLayout(top_layout2);
		order_status_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(order_status_panel);
		
			Button btn_01 = new Button(order_status_panel, SWT.RADIO);
			btn_01.setText("\uc785\uae08\ub300\uae30");
			TableUtil.colorWhiteGray(btn_01);

			Button btn_02 = new Button(order_status_panel, SWT.RADIO);
			btn_02.setText("\uc785\uae08\uc644\ub8cc");
			TableUtil.colorWhiteGray(btn_02);

			Button btn_03 = new Button(order_status_panel, SWT.RADIO);
			btn_03.setText("\uc8fc\ubb38\ucde8\uc18c");
			TableUtil.colorWhiteGray(btn_03);

			Button btn_04 = new Button(order_status_panel, SWT.RADIO);
			btn_04.setText("\ud658\ubd88\uc694\uccad");
			TableUtil.colorWhiteGray(btn_04);

			Button btn_05 = new Button(order_status_panel, SWT.RADIO);
			btn_05.setText("\ud658\ubd88\uc644\ub8cc");
			TableUtil.colorWhiteGray(btn_05);

		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 4;
		one_panel = new Composite(main_comp, SWT.None);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uacb0\uc81c\ubc29\ubc95");
			dummy.setLayoutData(gd_label);

			// The payment method combo is editable, so free text can be saved as well as the
			// "pay_method" code values.
			sale_pay_method = new CCombo(one_panel, SWT.BORDER);
			sale_pay_method.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			String pay_method = "";
			CodeInfo pay_method_code = mother.code_hash.get("pay_method");
			if(pay_method_code!=null) {
				pay_method = pay_method_code.getCode_value();
			}
			String[] arr_pay_method = StrUtil.tokenFilter(pay_method,",");
			if(arr_pay_method!=null) {
				sale_pay_method.setItems(arr_pay_method);
			}
			sale_pay_method.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(sale_pay_method.getShell());
				}
			});
			
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("");
			dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button btn_delivery_change = new Button(one_panel, SWT.PUSH);
			btn_delivery_change.setText(" \uc800 \uc7a5 ");
			btn_delivery_change.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Saves payment method, payer name and bank together in "pay" mode.
					orderUpdateButtonPressed("pay");
				}
			});
		
		// ======================================
			top_layout2 = new GridLayout();
			top_layout2.horizontalSpacing= 0;
			top_layout2.marginBottom = 0;
			top_layout2.marginHeight = 0;
			top_layout2.marginLeft = 0;
			top_layout2.marginRight = 0;
			top_layout2.marginTop = 0;
			top_layout2.marginWidth = 0;
			top_layout2.verticalSpacing = 0;
			top_layout2.numColumns = 5;
		one_panel = new Composite(main_comp, SWT.None);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
	
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uc785\uae08\uc790");
			dummy.setLayoutData(gd_label);

			txt_sale_name = new Text(one_panel, SWT.BORDER);
			txt_sale_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txt_sale_name.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(txt_sale_name.getShell());
				}
			});
			
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("\uc785\uae08\uc740\ud589");
			dummy.setLayoutData(gd_label);

			txt_sale_bank = new Text(one_panel, SWT.BORDER);
			txt_sale_bank.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txt_sale_bank.addListener(SWT.FocusIn, new Listener() {
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(txt_sale_bank.getShell());
				}
			});
	}

	/*************************************************************************
	 * delivery status panel
	 */
	private void createDeliveryStatusPanel(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		Composite one_panel = null;
		CLabel dummy = null;
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 5;
		
		// First row: courier, tracking number and a save button that sends both in "delivery"
		// mode.
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		// 택배사
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("택배사");
		dummy.setLayoutData(gd_label);
		
		txt_delivery_office = new Text(one_panel, 
				SWT.BORDER);
		txt_delivery_office.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_delivery_office.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_delivery_office.getShell());
			}
		});
		
		// 송장번호
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("송장번호");
		dummy.setLayoutData(gd_label);
		
		txt_delivery_no = new Text(one_panel, 
				SWT.BORDER);
		txt_delivery_no.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 업데이트
		Button btn_delivery_change = new Button(one_panel, SWT.PUSH);
		btn_delivery_change.setText(" 저 장 ");
		btn_delivery_change.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("delivery");
			}
		});
		
		GridLayout top_layout4 = new GridLayout();
		top_layout4.horizontalSpacing = 0;
		top_layout4.marginBottom = 0;
		top_layout4.marginHeight = 0;
		top_layout4.marginLeft = 0;
		top_layout4.marginRight = 0;
		top_layout4.marginTop = 0;
		top_layout4.marginWidth = 0;
		top_layout4.verticalSpacing = 0;
		top_layout4.numColumns = 5;
		
		// Status radios for "delivery_status" mode. The save button in this panel is also a Button
		// child of it.
		delivery_status_panel = new Composite(main_comp, SWT.NONE);
		delivery_status_panel.setLayout(top_layout4);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(delivery_status_panel);
		
		Button btn_01 = new Button(delivery_status_panel, SWT.RADIO);
		btn_01.setText("배송준비중");
		TableUtil.colorWhiteGray(btn_01);
		
		Button btn_02 = new Button(delivery_status_panel, SWT.RADIO);
		btn_02.setText("배송중");
		TableUtil.colorWhiteGray(btn_02);
		
		Button btn_03 = new Button(delivery_status_panel, SWT.RADIO);
		btn_03.setText("배송완료");
		TableUtil.colorWhiteGray(btn_03);
		
		// dummy
		dummy = new CLabel(delivery_status_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 업데이트
		Button btn_status_change = new Button(delivery_status_panel, SWT.PUSH);
		btn_status_change.setText(" 저 장 ");
		// Saves whichever delivery radio is selected.
		btn_status_change.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("delivery_status");
			}
		});
		
	}
	
	/*************************************************************************
	 * sale memo panel
	 */
	private void createSaleMemoPanel(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;

		Composite one_panel = null;
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("주문메모");
		dummy.setLayoutData(gd_label);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Saves the order memo in "memo" mode.
		Button btn_sale_memo_save = new Button(one_panel, SWT.PUSH);
		btn_sale_memo_save.setText(" 수정 ");
		btn_sale_memo_save.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				orderUpdateButtonPressed("memo");
			}
		});
		
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 3;
		
		txt_sale_memo = new Text(one_panel, 
				SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		txt_sale_memo.setLayoutData(gd_memo);
		txt_sale_memo.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_sale_memo.getShell());
			}
		});

	}

	/*************************************************************************
	 * delivery panel
	 */
	private void createOrderDeliveryPanel(Composite main_comp) {
		
		// Exceptions while building are printed, and the rest of the panel is skipped.
		try {
			
			main_comp.setLayout(new GridLayout());
			main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
			TableUtil.colorWhiteGray(main_comp);
			
			GridLayout top_layout = new GridLayout();
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom = 0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 3;
			// Six-column grid. The address, detail and delivery memo fields span five columns
			// after their labels.
			top_layout.numColumns = 6;
			
			Composite one_panel = null;
			CLabel dummy = null;
			one_panel = new Composite(main_comp, SWT.NONE);
			one_panel.setLayout(top_layout);
			one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			// 수취인
			GridData gd_label = new GridData();
			gd_label.widthHint = 60;
			dummy = new CLabel(one_panel, SWT.NONE);
			dummy.setText("수취인");
			dummy.setLayoutData(gd_label);
			
			GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
			txt_sale_delivery_name = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_delivery_name.setLayoutData(gd_name);
			txt_sale_delivery_name.addListener(SWT.FocusIn, new Listener() {
				@Override
				public void handleEvent(Event e) {
					TableUtil.setImeModeKr(txt_sale_delivery_name.getShell());
				}
			});
			
			// 우편번호
			CLabel dummy_label = null;
			GridData gd = null;
			
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("우편번호");
			gd = new GridData();
			gd.widthHint = 60;
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_post_code = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_post_code.setLayoutData(gd_name);
			
			Button btn_post = new Button(one_panel, SWT.PUSH);
			btn_post.setText(" 우편번호 ");
			btn_post.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Opens the post-code search. PostDialog reports back through savePost with
					// "sale", which fills these fields.
					postButtonPressed("sale");
				}
			});
			
			Button btn_addr_change = new Button(one_panel, SWT.PUSH);
			btn_addr_change.setText(" 수 정 ");
			btn_addr_change.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Sends recipient, post code, address, detail and delivery memo in "post"
					// mode.
					orderUpdateButtonPressed("post");
				}
			});

			// 주소
			GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
			gd_three.horizontalSpan = 5;
			
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("  주 소  ");
			gd = new GridData();
			gd.widthHint = 60;
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_post_addr = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_post_addr.setLayoutData(gd_three);
			
			// 상세주소
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("상세주소");
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_post_desc = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_post_desc.setLayoutData(gd_three);

			// 배송메모
			dummy_label = new CLabel(one_panel, SWT.NONE);
			dummy_label.setText("배송메모");
			dummy_label.setLayoutData(gd);
			TableUtil.colorWhiteGray(dummy_label);
			
			txt_sale_delivery_memo = new Text(one_panel, 
					SWT.BORDER);
			txt_sale_delivery_memo.setLayoutData(gd_three);
			
		} catch(Exception e1) {
			System.out.println("createOrderDeliveryPanel:" + e1);
		}
		
	}

	/**
	 * 주문정보수정하기
	 * @param req_mode
	 */
	private void orderUpdateButtonPressed(String req_mode) {
				
		// Shared save path for the order detail tabs. req_mode chooses which fields are sent and,
		// after an OK reply, which OrderInfo fields are updated.
		OrderInfo one_info = null;		
		ISelection selection = order_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			if(obj != null && obj instanceof OrderInfo) {
				one_info = (OrderInfo)obj;
			}
		}
		
		// Every mode needs a selected order. order_no, guest_idx, req_mode and the member name are
		// always sent.
		if(one_info == null) {
			alertMessage("주문정보를 확인해주세요."); return;
		}
		
		String param = "order_no=" + one_info.getOrder_no();
		param += "&guest_idx=" + one_info.getGuest_idx();
		param += "&req_mode=" + req_mode;
		
		try {
			
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");

			if("post".equals(req_mode)) {
				param += "&delivery_name=" + URLEncoder.encode(txt_sale_delivery_name.getText().trim(), "UTF-8");
				param += "&post_code=" + URLEncoder.encode(txt_sale_post_code.getText().trim(), "UTF-8");
				param += "&post_addr=" + URLEncoder.encode(txt_sale_post_addr.getText().trim(), "UTF-8");
				param += "&post_desc=" + URLEncoder.encode(txt_sale_post_desc.getText().trim(), "UTF-8");
				param += "&delivery_memo=" + URLEncoder.encode(txt_sale_delivery_memo.getText().trim(), "UTF-8");
			} else if("memo".equals(req_mode)) {
				param += "&order_memo=" + URLEncoder.encode(txt_sale_memo.getText().trim(), "UTF-8");
			} else if("delivery".equals(req_mode)) {
				param += "&delivery_office=" + URLEncoder.encode(txt_delivery_office.getText().trim(), "UTF-8");
				param += "&delivery_no=" + URLEncoder.encode(txt_delivery_no.getText().trim(), "UTF-8");
				// "delivery" mode sends the order's current delivery status unchanged, together
				// with courier and tracking number.
				param += "&delivery_status=" + URLEncoder.encode(one_info.getDelivery_status(), "UTF-8");
			} else if("delivery_status".equals(req_mode)) {
				// The selected radio text becomes the new status. With none selected, an empty
				// status is sent.
				String tmp_status = "";
				Control[] arr_ctrl = delivery_status_panel.getChildren();
				for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
					if(arr_ctrl[idx] instanceof Button) {
						Button btn = (Button)arr_ctrl[idx];
						if(btn.getSelection()) { tmp_status = btn.getText(); break; }
					}
				}
				param += "&delivery_status=" + URLEncoder.encode(tmp_status, "UTF-8");
			} else if("order_status".equals(req_mode)) {
				String tmp_status = "";
				Control[] arr_ctrl = order_status_panel.getChildren();
				for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
					if(arr_ctrl[idx] instanceof Button) {
						Button btn = (Button)arr_ctrl[idx];
						if(btn.getSelection()) { tmp_status = btn.getText(); break; }
					}
				}
				param += "&order_status=" + URLEncoder.encode(tmp_status, "UTF-8");
			} else if("pay".equals(req_mode)) {
				param += "&pay_method=" + URLEncoder.encode(sale_pay_method.getText().trim(), "UTF-8");
				param += "&pay_name=" + URLEncoder.encode(txt_sale_name.getText().trim(), "UTF-8");
				param += "&pay_bank=" + URLEncoder.encode(txt_sale_bank.getText().trim(), "UTF-8");
			}
			
		} catch(Exception e1) {}

		// This request runs on the UI thread, called from a button handler.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_update.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] buf = null;
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;
		byte[] base_body;

		try {
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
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
	    	
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());

			baos = new ByteArrayOutputStream();
			read_num = 0;
			cur_num = 0;
			
			w_blan = true;
			// Reads the reply into baos until end of stream.
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0) {
					w_blan = false;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
			
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e1) {}
			try { if(baos != null) baos.close(); } catch(Exception e1) {}
			try { if(bw != null) bw.close(); } catch(Exception e1) {}
		}
			
		try {
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				
				// The local OrderInfo is only updated after OK, using the same widget values that
				// were sent.
				if("post".equals(req_mode)) {
					
					one_info.setDelivery_name(txt_sale_delivery_name.getText().trim());
					one_info.setPost_code(txt_sale_post_code.getText().trim());
					one_info.setPost_addr(txt_sale_post_addr.getText().trim());
					one_info.setPost_desc(txt_sale_post_desc.getText().trim());
					one_info.setDelivery_memo(txt_sale_delivery_memo.getText().trim());
					
				} else if("memo".equals(req_mode)) {
					
					one_info.setOrder_memo(txt_sale_memo.getText().trim());
					
				} else if("delivery".equals(req_mode)) {
					
					one_info.setDelivery_office(txt_delivery_office.getText().trim());
					one_info.setDelivery_no(txt_delivery_no.getText().trim());
					// After a tracking number is saved on an order still in "배송준비중", the local
					// status becomes "배송중", the radio buttons are resynced and the table is
					// redrawn. The request itself carried the previous status.
					if("배송준비중".equals(one_info.getDelivery_status())
							&& !"".equals(one_info.getDelivery_no())) {
						one_info.setDelivery_status("배송중");
						deliveryStatusChanged(one_info);
						order_viewer.refresh(true);
					}
					
				} else if("delivery_status".equals(req_mode)) {
					
					String tmp_status = "";
					Control[] arr_ctrl = delivery_status_panel.getChildren();
					for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
						if(arr_ctrl[idx] instanceof Button) {
							Button btn = (Button)arr_ctrl[idx];
							if(btn.getSelection()) { tmp_status = btn.getText(); break; }
						}
					}
					one_info.setDelivery_status(tmp_status);	
					order_viewer.refresh(true);
					
				} else if("order_status".equals(req_mode)) {
					
					String tmp_status = "";
					Control[] arr_ctrl = order_status_panel.getChildren();
					for(int idx = 0; arr_ctrl != null && idx < arr_ctrl.length; idx++) {
						if(arr_ctrl[idx] instanceof Button) {
							Button btn = (Button)arr_ctrl[idx];
							if(btn.getSelection()) { tmp_status = btn.getText(); break; }
						}
					}
					one_info.setOrder_status(tmp_status);	
					order_viewer.refresh(true);
					
				} else if("pay".equals(req_mode)) {
					
					one_info.setPay_method(sale_pay_method.getText().trim());
					one_info.setPay_name(txt_sale_name.getText().trim());
					one_info.setPay_bank(txt_sale_bank.getText().trim());
					
				}
				
				// The success message is shown for every mode.
				alertDialog("저장하였습니다.");
				
			} else {
				
				// The failure message is posted to the UI thread, like the other alerts.
				try {
					Display tmp_display = simple_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								String err_msg = "수정실패.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
							}
						});
					}
				} catch(Exception e1) {}
				
			}
						
		} catch(Exception e1) {
			System.out.println("orderUpdateButtonPressed:" + e1);
		}
		
	}

	
	private void createOrderSalePanel(Composite main_comp){
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 5;
		
		Composite one_panel = null;
		CLabel dummy = null;
		
		one_panel = new Composite(main_comp,SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel,SWT.NONE);
		dummy.setText("주문번호");
		TableUtil.colorWhiteGray(dummy);
		
		GridData gd_price = new GridData();
		gd_price.widthHint = 80;
		
		// Order number and total price are display-only. orderSubTabFirst fills them.
		txt_order_no = new Text(one_panel,SWT.CENTER|SWT.BORDER|SWT.READ_ONLY);
		txt_order_no.setLayoutData(gd_price);
		
		dummy = new CLabel(one_panel,SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
		
		dummy = new CLabel(one_panel,SWT.NONE);
		dummy.setText("총금액");
		TableUtil.colorWhiteGray(dummy);
		
		txt_total_price = new Text(one_panel,SWT.RIGHT|SWT.BORDER|SWT.READ_ONLY);
		txt_total_price.setLayoutData(gd_price);
		
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 1;
		
		one_panel = new Composite(main_comp,SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		createSaleList(one_panel);

	}

	private void createSaleList(Composite main_comp) {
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
		
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
        final GridData gd_both = new GridData(GridData.FILL_BOTH);
        gd_both.horizontalSpan = 1;
        
        // Item table for the selected order. Its widths act as weights through the
        // TableColumnLayout set just after.
        final Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.SCROLL_PAGE);

		table.setLayoutData(gd_both);
				        
        sale_viewer = new TableViewer(table);
        
        sale_viewer.getTable().setHeaderVisible(true);
        sale_viewer.getTable().setLinesVisible(true);
		
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
    	
    	String arr_name[] = {"상품명","옵션1","옵션2","수량","단가"};
    	int arr_align[] = {SWT.CENTER,  SWT.CENTER,  SWT.CENTER,  SWT.RIGHT, SWT.RIGHT};// column 정렬
    	int arr_width[] = {150  , 80, 80, 60, 80  };// column 폭
    	
    	for(int ii=0; ii<arr_name.length; ii++){
    		
			TableColumn tableColumn = new TableColumn(sale_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);

			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData( arr_width[ii]));
    		
    	}// end of for - column   
        
        // SaleInfoProvider renders SaleInfo rows. The input is the order's sale list as an array.
        sale_viewer.setLabelProvider(new SaleInfoProvider());
        sale_viewer.setContentProvider(new ArrayContentProvider());
	}

	private void createOrderListLeft(Composite main_comp){
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 1;
		
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 4;
		
		Composite memo_table_comp = new Composite(main_comp,SWT.NONE);
		memo_table_comp.setLayout(top_layout2);
		memo_table_comp.setLayoutData(gd_table);
		
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 9;
		
		GridData gd_search = new GridData(GridData.FILL_HORIZONTAL);
		gd_search.horizontalSpan = 4;
		
		Composite order_search_comp = new Composite(memo_table_comp,SWT.NONE);
		order_search_comp.setLayoutData(gd_search);
		order_search_comp.setLayout(top_layout3);
		
        // The order search starts on today for both ends, like the memo search.
        txt_order_begin_day = new Text(order_search_comp,SWT.BORDER);
        
        Button btn_begin_day = new Button(order_search_comp,SWT.PUSH);
        btn_begin_day.setText(" .. ");
        
        btn_begin_day.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_order_begin_day);
			}
		});
        
        CLabel dummy = new CLabel(order_search_comp,SWT.NONE);
        dummy.setText(" ~ ");
        
        txt_order_end_day = new Text(order_search_comp,SWT.BORDER);
        
        Button btn_end_day = new Button(order_search_comp,SWT.PUSH);
        btn_end_day.setText(" .. ");
        
        btn_end_day.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_order_end_day);
			}
		});
        
        Button btn_today = new Button(order_search_comp,SWT.PUSH);
        btn_today.setText(" 오늘 ");
        
        btn_today.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				txt_order_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_order_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});
        
        txt_order_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_order_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		
        dummy = new CLabel(order_search_comp,SWT.NONE);
        dummy.setText("");
        dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Button btn_memo_search = new Button(order_search_comp,SWT.PUSH);
        btn_memo_search.setText(" 검색 ");
        
        // Searching also resets the detail sub-tabs, so no data from the previously selected order
        // stays on screen.
        btn_memo_search.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getOrderListFromThread();
				orderSubTabClear();
			}
		});
        
        // 두번째 줄
        
        GridLayout top_layout4 = new GridLayout();
		top_layout4.horizontalSpacing = 0;
		top_layout4.marginBottom = 0;
		top_layout4.marginHeight = 0;
		top_layout4.marginLeft = 0;
		top_layout4.marginRight = 0;
		top_layout4.marginTop = 5;
		top_layout4.marginWidth = 0;
		top_layout4.verticalSpacing = 0;
		top_layout4.numColumns = 6;
        
        Composite memo_checkbox_comp = new Composite(memo_table_comp,SWT.NONE);
        memo_checkbox_comp.setLayoutData(gd_search);
        memo_checkbox_comp.setLayout(top_layout4);
        
        dummy = new CLabel(memo_checkbox_comp,SWT.NONE);
        dummy.setText("배송");
        
        order_search_delivery_combo = new CCombo(memo_checkbox_comp,SWT.BORDER|SWT.READ_ONLY);
        order_search_delivery_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        dummy = new CLabel(memo_checkbox_comp,SWT.NONE);
        dummy.setText("주문");
        
        order_search_status_combo = new CCombo(memo_checkbox_comp,SWT.BORDER|SWT.READ_ONLY);
        order_search_status_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Each status combo offers the fixed status names plus "전체", which is selected by default.
        order_search_delivery_combo.setItems(arr_delivery_status);
        order_search_delivery_combo.add("전체");
        order_search_delivery_combo.select(order_search_delivery_combo.getItemCount()-1);
        
        order_search_status_combo.setItems(arr_order_status);
        order_search_status_combo.add("전체");
        order_search_status_combo.select(order_search_status_combo.getItemCount()-1);
        
        dummy = new CLabel(memo_checkbox_comp,SWT.NONE);
        dummy.setText("상담원");
        
        order_search_member_combo = new CCombo(memo_checkbox_comp, SWT.BORDER|SWT.READ_ONLY);
        order_search_member_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        if( mother.arr_member != null ){
        	order_search_member_combo.setItems(mother.arr_member);
        }
        order_search_member_combo.add("전체");
        order_search_member_combo.select(order_search_member_combo.getItemCount()-1);
        
        // The counselor level hides the member filter. It keeps "전체" selected and so sends no
        // member filter.
        if( "상담원".equals(mother.getMemberInfo().getAdmin_level()) ){
        	dummy.setVisible(false);
        	order_search_member_combo.setVisible(false);
        }
        		
		Composite order_table_comp_sub = new Composite(memo_table_comp, SWT.NONE);

		createOrderListLeftTable(order_table_comp_sub);
		
		order_page_combo = new CCombo(main_comp,SWT.BORDER|SWT.READ_ONLY);
        
        String arr_page[] = {"20","50","100"};
        
        order_page_combo.setItems(arr_page);
        order_page_combo.select(0);
        
        order_page_combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				int tmp_num = 0;
				
				try{
					tmp_num = Integer.parseInt(order_page_combo.getText());
				}catch(Exception e1){
					
				}
				
				// Only sizes of 5 or more are accepted. Any change restarts at page 1 and clears
				// the sub-tabs.
				if( tmp_num >= 5 ){
					order_per_page = tmp_num;
				}

				order_cur_page = 1;
				getOrderListFromThread();
				orderSubTabClear();
			}
		});
		
		order_count_label = new CLabel(main_comp,SWT.NONE);
		order_count_label.setText("");
		order_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(order_count_label);
				
		order_prev_btn = new Button(main_comp,SWT.PUSH);
		order_prev_btn.setText("이전");
		order_prev_btn.setEnabled(false);
		
		order_next_btn = new Button(main_comp,SWT.PUSH);
		order_next_btn.setText("다음");
		order_next_btn.setEnabled(false);
		
		order_prev_btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The page buttons rely on parseOrderList to disable them on the first and last
				// page.
				order_cur_page--;
				getOrderListFromThread();
				orderSubTabClear();
			}
		});
		
		order_next_btn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				
				order_cur_page++;
				getOrderListFromThread();
				orderSubTabClear();
			}
			
		});
	}

	private void getOrderListFromThread() {
		
		// Copies taken on the UI thread for the worker thread that runs getOrderList.
		order_begin_data = txt_order_begin_day.getText().trim();
		order_end_data = txt_order_end_day.getText().trim();
		order_member_data = order_search_member_combo.getText().trim();
		order_status_data = order_search_status_combo.getText().trim();
		order_delivery_data = order_search_delivery_combo.getText().trim();
		
		if( "전체".equals(order_member_data) ) order_member_data = "";
		if( "전체".equals(order_status_data) ) order_status_data = "";
		if( "전체".equals(order_delivery_data) ) order_delivery_data = "";
		
		new Thread(){
			
			@Override
			public void run() {
				getOrderList();
				
			}
		}.start();
		
	}

	private void createOrderListLeftTable(Composite main_comp) {
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
        final GridData gd_both = new GridData(GridData.FILL_BOTH);
        gd_both.horizontalSpan = 4;
        
        // Single-selection order table (no SWT.MULTI), although delete still iterates over the
        // selection.
        final Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.SCROLL_PAGE);
        
		table.setLayoutData(gd_both);
				        
        order_viewer = new TableViewer(table);
        
        order_viewer.getTable().setHeaderVisible(true);
        order_viewer.getTable().setLinesVisible(true);
		
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
    	
    	String arr_name[] = {"주문번호","상담원","상품명","배송상태","주문상태"};
    	int arr_align[] = {SWT.CENTER,  SWT.CENTER, SWT.CENTER,  SWT.CENTER, SWT.CENTER};// column 정렬
    	int arr_width[] = {90 ,  60, 180, 80, 80 };// column 폭
    	
    	for(int ii=0; ii<arr_name.length; ii++){
    		
			TableColumn tableColumn = new TableColumn(order_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);

			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData( arr_width[ii]));
    		
    	}// end of for - column   
        
        order_viewer.setLabelProvider(new OrderInfoProvider());
        order_viewer.setContentProvider(new ArrayContentProvider());
        
        order_viewer.getTable().addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {
				selectOrder();
			}
		});
        
        // Must come after the viewer is created, because the menu is parented on order_viewer's
        // table.
        createOrderMenu();
        
        order_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				order_del_menu.setVisible(true);
			}
		});
        
        // Double-click opens the customer window of the first selected order when its guest_idx is
        // above 0.
        order_viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent event) {

			    ISelection selection = event.getSelection();
			    Object[] arr_obj = ((IStructuredSelection)selection).toArray();

			    if( arr_obj[0] instanceof OrderInfo ){
				    
				    OrderInfo one_info = (OrderInfo)arr_obj[0];
				    
				    if( one_info.getGuest_idx() > 0 ){
						openOfficeInfo(one_info.getGuest_idx());
					}
			    }
			}
		});
        
	}

	private void createOrderMenu(){
		
	    MenuItem down_menu = null;
	    order_del_menu = new Menu(new Decorations(order_viewer.getTable(),SWT.NONE), SWT.POP_UP);

	    down_menu = new MenuItem(order_del_menu, SWT.PUSH);
	    down_menu.setText("삭 제");
	    down_menu.addSelectionListener(new SelectionAdapter() {

	    	public void widgetSelected(SelectionEvent e) {
	    		ISelection selection = order_viewer.getSelection();
				
				if ( selection == null || selection.isEmpty() ) {
					return;
				} else {
					deleteOrderConfirm();
				}	    			    		
	    	}
		});
	    	    
	}
	
	private void deleteOrderConfirm() {
		
		// Same 15-character permission rule as memo deletion, checking index 11 here.
		if( "상담원".equals(mother.getMemberInfo().getAdmin_level()) ){
			
			String member_auth = mother.getMemberInfo().getMember_auth();
			
			if( !"".equals(member_auth) ){
				
				char arr_auth[] = member_auth.toCharArray();
				
				// 12th permission flag controls order deletion
				if( arr_auth != null && arr_auth.length == 15 && arr_auth[11] == 'N' ){
					alertDialog("권한이 없습니다.");
					return;
				}
			}
		}

		String err_msg = "주문정보를 삭제하시겠습니까?";
		
		if( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg) ){

			// Collects every selected OrderInfo. The table is single-select, so this is usually
			// one order.
			ArrayList<OrderInfo> del_list = new ArrayList<>();
			Object obj;
			
			ISelection selection = order_viewer.getSelection();
						
			if( selection != null && !selection.isEmpty() ){
				
				for( @SuppressWarnings("unchecked")
				Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator(); obj_it.hasNext();){
			
					obj = obj_it.next();
					
					if( obj == null ) continue;
					
					if( obj instanceof OrderInfo ){
						
						OrderInfo s_info = (OrderInfo)obj;
						del_list.add(s_info);
					}
				}
			}
			
			if( !del_list.isEmpty() ){		
				deleteOrder(del_list);
			}
		}
	}

	
	
	private void deleteOrder(ArrayList<OrderInfo> del_list)
	{
		int line_size = del_list.size();
		
		String param = "req_mode=delete";
		
		int zz = 0;
		OrderInfo one_info = null;
		for(zz=0; zz<line_size; zz++)
		{
			one_info = del_list.get(zz);
			
			// Orders are deleted by order_idx, while updates address them by order_no.
			param += "&order_idx=" + one_info.getOrder_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_delete.jsp";
		
		String rtn_data = "";
        
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
		
		int len = 8*1024;
        byte[] buf = null;		
		
		try{
            
            URL url = new URL(req_path);
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000); //milliseconds
            conn.setConnectTimeout(5000); //milliseconds
            conn.setRequestMethod("POST"); //GET or POST
            conn.setUseCaches(false); //NO CACHE
            conn.setDoOutput(true); //PostMoethod를 위한줄..
            conn.setDoInput(true); //getInputStream 을 위한줄...
            
            conn.connect();

        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
            
        	int read_num = 0;
        	int cur_num = 0;
        	byte[] base_body = null;
        	
        	boolean w_blan = true;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            while(w_blan)
            {
        		buf = new byte[len];  
                cur_num = bis.read(buf);
                if(cur_num >= 0)
                {
                	baos.write(buf,0,cur_num);
                }
                else
                {
                	w_blan = false;
                	break;
                }
            }
            
            base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
            
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			
			try{if(bis!=null) bis.close();}catch(Exception e1){}
			try{if(baos!=null) baos.close();}catch(Exception e1){}
			try{if(bw!=null) bw.close();}catch(Exception e1){}
		}
		
		try{
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				// On OK, the alert, the refetch and the sub-tab reset are all posted to the UI
				// thread.
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed())
				{
					tmp_display.asyncExec(new Runnable(){
						public void run() {		
							
							try{
								
								String err_msg = "삭제하였습니다.";
								alertDialog(err_msg);
								
								getOrderListFromThread();
								orderSubTabClear();
								
							}catch(Exception e){}
						}
					});	
				}
				
			}
			else
			{
				try{
					Display tmp_display = simple_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable(){
							public void run() {		
								
								String err_msg = "삭제실패.";

								MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
								
							}
						});	
					}
				}catch(Exception e){}
			}

		}catch(Exception e1){}		
		
	}
	
	
	private void selectOrder()
	{
		ISelection selection = order_viewer.getSelection();
		if(selection != null && !selection.isEmpty())
		{
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if(obj != null && obj instanceof OrderInfo)
			{
				OrderInfo one_info = (OrderInfo)obj;
				
				// Resets to the item tab and empties the item table before loading the chosen
				// order. setSelection(0) does not trigger orderSubTabChanged, so orderSubTabFirst
				// is called directly.
				order_sub_tab.setSelection(0);
				
				sale_viewer.setInput(null);
				
				orderSubTabFirst(one_info);
			}
		}
		
	}

	private void orderSubTabChanged()
	{
		try{

			OrderInfo one_info = null;
			
			ISelection selection = order_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if(obj != null && obj instanceof OrderInfo)
				{
					one_info = (OrderInfo)obj;
				}
			}
			
			if(one_info != null)
			{
				// Each index fills only its own tab from the selected OrderInfo: 0 items, 1
				// address, 2 memo, 3 courier and delivery radios, 4 order radios and payment, 5
				// history fetched from the server.
				if(order_sub_tab.getSelectionIndex() == 0)
				{
					orderSubTabFirst(one_info);
				}
				else if(order_sub_tab.getSelectionIndex() == 1)
				{
					txt_sale_delivery_name.setText(one_info.getDelivery_name());
					txt_sale_post_code.setText(one_info.getPost_code());
					txt_sale_post_addr.setText(one_info.getPost_addr());
					txt_sale_post_desc.setText(one_info.getPost_desc());
					txt_sale_delivery_memo.setText(one_info.getDelivery_memo());
				}
				else if(order_sub_tab.getSelectionIndex() == 2)
				{
					txt_sale_memo.setText(one_info.getOrder_memo());
				}
				else if(order_sub_tab.getSelectionIndex() == 3)
				{
					txt_delivery_office.setText(one_info.getDelivery_office());
					txt_delivery_no.setText(one_info.getDelivery_no());
					
					deliveryStatusChanged(one_info);
					
				}
				else if(order_sub_tab.getSelectionIndex() == 4)
				{
					Control[] arr_control = order_status_panel.getChildren();
					
					int zz = 0;
					Button btn = null;
					for(zz=0; arr_control != null && zz<arr_control.length; zz++)
					{
						if(arr_control[zz] instanceof Button)
						{
							btn = (Button)arr_control[zz];
							if(btn.getText().equals(one_info.getOrder_status()))
							{
								btn.setSelection(true);
							}
							else
							{
								btn.setSelection(false);
							}
						}
					}
					
					sale_pay_method.setText(one_info.getPay_method());
					txt_sale_name.setText(one_info.getPay_name());
					txt_sale_bank.setText(one_info.getPay_bank());
				}
				else if(order_sub_tab.getSelectionIndex() == 5)
				{
					getHistoryList(one_info);
				}
			}
			else
			{
				// With no order selected, the item tab is cleared.
				orderSubTabClear();
			}
			
		}catch(Exception e){}
	}
	
	private void deliveryStatusChanged(OrderInfo one_info)
	{
		try{

			Control[] arr_control = delivery_status_panel.getChildren();
			
			int zz = 0;
			Button btn = null;
			for(zz=0; arr_control != null && zz<arr_control.length; zz++)
			{
				if(arr_control[zz] instanceof Button)
				{
					btn = (Button)arr_control[zz];
					// Push buttons are skipped by their trimmed text, so the save button's
					// selection state is never changed.
					if(!"저 장".equals(btn.getText().trim()))
					{
						if(btn.getText().equals(one_info.getDelivery_status()))
						{
							btn.setSelection(true);
						}
						else
						{
							btn.setSelection(false);
						}
					}
				}
			}
			
		}catch(Exception e){}
	}
	
	private void orderSubTabFirst(OrderInfo one_info)
	{
		try{
			
			txt_order_no.setText(""+one_info.getOrder_no());
			txt_total_price.setText(StrUtil.getWonDot(one_info.getTotal_price()));
			
			// Items are cached in the OrderInfo's own sale list. Only an empty list triggers a
			// server fetch, so an order with no items asks again on every visit.
			if(!one_info.getSale_list().isEmpty())
			{
				sale_viewer.setInput(one_info.getSale_list().toArray());
			}
			else
			{
				getSaleList(one_info);
			}
			
		}catch(Exception e){}
	}
	
	private void orderSubTabClear()
	{
		try{
			
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				// Posted to the UI thread, so worker threads and asyncExec blocks can both call
				// it.
				tmp_display.asyncExec(new Runnable(){
					public void run() {		
						
						try{
							
							order_sub_tab.setSelection(0);
							
							txt_order_no.setText("");
							txt_total_price.setText("");
							
							sale_list.clear();
							sale_viewer.setInput(null);
							
						}catch(Exception e){}
					}
				});	
			}	
			
		}catch(Exception e1){}	
	}
	
	
	private void getHistoryList(OrderInfo order_info)
	{
		// Fetches history synchronously on the UI thread when tab 5 is chosen.
		String param = "order_no="+order_info.getOrder_no();
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/status_list_idx.jsp";
		
		
		System.out.println("req_path:"+req_path);
		
		String rtn_data = "";
        
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
		
		int len = 8*1024;
        byte[] buf = null;		
		
		try{
            
            URL url = new URL(req_path);
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000); //milliseconds
            conn.setConnectTimeout(5000); //milliseconds
            conn.setRequestMethod("POST"); //GET or POST
            conn.setUseCaches(false); //NO CACHE
            conn.setDoOutput(true); //PostMoethod를 위한줄..
            conn.setDoInput(true); //getInputStream 을 위한줄...
            
            conn.connect();

        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
            
        	int read_num = 0;
        	int cur_num = 0;
        	byte[] base_body = null;
        	
        	boolean w_blan = true;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            while(w_blan)
            {
        		buf = new byte[len];  
                cur_num = bis.read(buf);
                if(cur_num >= 0)
                {
                	baos.write(buf,0,cur_num);
                }
                else
                {
                	w_blan = false;
                	break;
                }
            }
            
            base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
            
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			
			try{if(bis!=null) bis.close();}catch(Exception e1){}
			try{if(baos!=null) baos.close();}catch(Exception e1){}
			try{if(bw!=null) bw.close();}catch(Exception e1){}
		}
		
		try{

			// Cleared before parsing, so an empty or failed reply shows an empty table.
			order_history_list.clear();
			
			parseHistoryList(rtn_data, order_info);
			
			try{
				
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed())
				{
					tmp_display.asyncExec(new Runnable(){
						public void run() {		
							
							try{
								
								if(!order_history_list.isEmpty())
								{
									order_history_viewer.setInput(order_history_list.toArray());
								}
								else
								{
									order_history_viewer.setInput(null);
								}
								
							}catch(Exception e){}
						}
					});	
				}
				
			}catch(Exception e1){}
			
		}catch(Exception e1){}

		
	}
	
	private void parseHistoryList(String xml_data, OrderInfo order_info)
	{
		OrderHistory one_info = null;
		
		long zz = 0L;
		
		// Appends one OrderHistory per "<order_history>" record to order_history_list. The caller
		// clears the list first.
		if(xml_data.indexOf("order_history") >= 0)
		{
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while(w_blan)
			{
				cur_num = xml_data.indexOf("<order_history>",begin_num);
				if(cur_num < 0)
				{
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				
				one_info = new OrderHistory();
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"history_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setHistory_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"order_no");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"status_gubun");
				one_info.setStatus_gubun(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"order_status");
				one_info.setOrder_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"reg_date");
				one_info.setReg_date(tmp_str);
				
				order_history_list.add(one_info);
			}
		}
		
	}
	
	
	private void getSaleList(OrderInfo order_info)
	{
		// Synchronous request on the UI thread. parseSaleList then sets the viewer input directly.
		String param = "order_no="+order_info.getOrder_no();
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/sale_list_idx.jsp";
		
		String rtn_data = "";
        
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
		
		int len = 8*1024;
        byte[] buf = null;		
		
		try{
            
            URL url = new URL(req_path);
            
            conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(10000); //milliseconds
            conn.setConnectTimeout(5000); //milliseconds
            conn.setRequestMethod("POST"); //GET or POST
            conn.setUseCaches(false); //NO CACHE
            conn.setDoOutput(true); //PostMoethod를 위한줄..
            conn.setDoInput(true); //getInputStream 을 위한줄...
            
            conn.connect();

        	bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
        	bw.write(param);
        	bw.flush();
        	bw.close();
        	bw = null;
            
        	int read_num = 0;
        	int cur_num = 0;
        	byte[] base_body = null;
        	
        	boolean w_blan = true;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            while(w_blan)
            {
        		buf = new byte[len];  
                cur_num = bis.read(buf);
                if(cur_num >= 0)
                {
                	baos.write(buf,0,cur_num);
                }
                else
                {
                	w_blan = false;
                	break;
                }
            }
            
            base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
            
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			
			try{if(bis!=null) bis.close();}catch(Exception e){}
			try{if(baos!=null) baos.close();}catch(Exception e){}
			try{if(bw!=null) bw.close();}catch(Exception e){}
		}
		
		System.out.println("rtn_data:"+rtn_data);
		
		parseSaleList(rtn_data, order_info);
		
		
	}
	
	
	private void parseSaleList(String xml_data, OrderInfo order_info)
	{
		SaleInfo one_info = null;
		
		long zz = 0L;
		
		// Records are appended to order_info's own sale list, which orderSubTabFirst then treats
		// as a cache.
		if(xml_data.indexOf("sale_info") >= 0)
		{
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while(w_blan)
			{
				cur_num = xml_data.indexOf("<sale_info>",begin_num);
				if(cur_num < 0)
				{
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				
				one_info = new SaleInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"sale_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setSale_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setGoods_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"order_no");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e){}
				one_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_name");
				one_info.setGoods_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_opt1");
				one_info.setGoods_opt1(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_opt2");
				one_info.setGoods_opt2(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"sale_count");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e){}
				one_info.setSale_count(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_price");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e){}
				one_info.setGoods_price(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"reg_date");
				one_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data,cur_num,"goods_cate_02");
				one_info.setCate_02(tmp_str);
				
				order_info.getSale_list().add(one_info);
			}
		}
		
		try{
			// setInput is called directly, which needs the UI thread, as in the orderSubTabFirst
			// path.
			sale_viewer.setInput(order_info.getSale_list().toArray());
		}catch(Exception e){}
	}

	
	//서버에서 주문리스트 데이터를 가져옴
	private void getOrderList() {
		System.out.println("getOrderList");

		//입력데이터 생성
		String param;
		// Paging and filters are sent as form fields. total_count echoes the previous reply's
		// total.
		param = "cur_page=" + order_cur_page;
		param += "&per_page=" + order_per_page;
		param += "&total_count=" + order_total_count;
		try {
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(),"UTF-8");
			param += "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(),"UTF-8");
			
			param += "&begin_day=" + URLEncoder.encode(order_begin_data,"UTF-8");
			param += "&end_day=" + URLEncoder.encode(order_end_data,"UTF-8");

			param += "&order_member="+ URLEncoder.encode(order_member_data,"UTF-8");
			param += "&order_delivery="+ URLEncoder.encode(order_delivery_data,"UTF-8");
			param += "&order_status="+ URLEncoder.encode(order_status_data,"UTF-8");
			
			param += "&member_auth=" + mother.getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:"+e1);
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_simple.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		URL url = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		boolean w_blan = false;
		int len = 8192;
		byte[] buf = null;

		try {
			url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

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

			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());

			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;

			w_blan = true;

			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0)
					break;
				baos.write(buf, 0, cur_num);
			}// end while

			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		System.out.println("rtn_data:" + rtn_data);

		try {
			parseOrderList(rtn_data);
		} catch (Exception e) {
		}

	}
	
	//입력된 데이타를 파싱하여 주문리스트에 표시함，화면갱신
	private void parseOrderList(String xml_data) {
		// Runs on the worker thread. It clears and refills order_list, then posts the viewer and
		// paging update.
		System.out.println("order_list:" + xml_data);

		order_list.clear();

		OrderInfo one_info = null;
		order_total_count = 0;

		String tmp_str;
		long tmp_long = 0;
		int tmp_num = 0;

		if (xml_data.indexOf("total_count") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;

			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				order_total_count = Integer.parseInt(tmp_str);
			} catch (Exception e) {
			}

			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<order_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				// Here begin_num moves past the whole "<order_info>" tag, 12 characters, before
				// the next search.
				begin_num = (cur_num + "<order_info>".length());

				one_info = new OrderInfo();

				// The catch resets tmp_long to 0, so a bad value never carries over from the
				// previous field.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
					tmp_long = 0;
				}
				one_info.setOrder_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
					tmp_long = 0;
				}
				one_info.setGuest_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
					tmp_long = 0;
				}
				one_info.setOrder_no(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);


				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e) {
					tmp_num = 0;
				}
				one_info.setTotal_price(tmp_num);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
				one_info.setPost_code(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
				one_info.setPost_addr(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
				one_info.setPost_desc(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
				one_info.setDelivery_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
				one_info.setDelivery_memo(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
				one_info.setDelivery_office(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
				one_info.setDelivery_no(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
				one_info.setDelivery_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
				one_info.setPay_method(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
				one_info.setPay_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
				one_info.setPay_bank(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				one_info.setOrder_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
				one_info.setOrder_memo(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				order_list.add(one_info);

			}// end while

		}// end if

		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							if (!order_list.isEmpty()) {
								Object[] arr_data = order_list.toArray();
								order_viewer.setInput(arr_data);
							} else {
								order_viewer.setInput(null);
							}

							if (order_cur_page > 1) {
								order_prev_btn.setEnabled(true);
							} else {
								order_prev_btn.setEnabled(false);
							}

							int total_page = 0;

							// Same rounded-up page count as the memo list. For example, 41 orders
							// at 20 per page give 3 pages.
							if (order_per_page > 0) {
								total_page = order_total_count / order_per_page;
								if ((order_total_count % order_per_page) > 0)
									total_page++;

								if (order_cur_page < total_page) {
									order_next_btn.setEnabled(true);
								} else {
									order_next_btn.setEnabled(false);
								}

								order_count_label.setText("  검색: " + StrUtil.getWonDot(order_total_count) + " 건");
							}

						} catch (Exception e) {
						}
					}
				});
			}

		} catch (Exception e) {
		}
	}
	
	// job 패널 레이아웃 생성(위아래 분할, 70:30)
	private void createJobPanel(Composite main_comp) {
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
		main_comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TableUtil.colorWhiteGray(main_comp);

		// Schedule tab: reservation table above and detail editor below, at 70:30.
		SashForm up_sash = new SashForm(main_comp, SWT.VERTICAL | SWT.SMOOTH);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite memo_left_comp = new Composite(up_sash, SWT.NULL);
		createJobListPanel(memo_left_comp);
		TableUtil.colorWhiteGray(memo_left_comp);

		Composite memo_right_comp = new Composite(up_sash, SWT.NULL);
		createJobListDown(memo_right_comp);
		TableUtil.colorWhiteGray(memo_right_comp);

		int[] sash_rate = new int[] { 70, 30 };
		up_sash.setWeights(sash_rate);
	}

	/**
	 * Clears the name, type, phone and memo fields. The date and hour widgets keep their last
	 * values.
	 */
	private void alarmSubTabClear() {
		try {
			txt_alarm_list_name.setText("");
			txt_alarm_list_gubun.setText("");
			txt_alarm_list_phone.setText("");
			txt_alarm_list_memo.setText("");

		} catch (Exception e) {
		}

	}

	/**
	 * Asynchronous repaint of the existing alarm rows after a local change.
	 */
	private void refreshAlarmViewer() {
		try {
			if (simple_shell != null && !simple_shell.isDisposed()) {
				Display tmp_display = simple_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								alarm_viewer.refresh(true);

							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}

	
	private void alarmUpdateButtonPressed()
	{
		// Saves the edited memo and time of the selected reservation. SMS reservations also update
		// the SMS server first.
		AlarmInfo one_info = null;
		ISelection selection = alarm_viewer.getSelection();
		if ((selection != null) && !selection.isEmpty())
		{
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if ((obj != null) && (obj instanceof AlarmInfo))
			{
				one_info = (AlarmInfo)obj;
			}
		}

		if (one_info == null)
		{
			String err_msg = "예약내역을 확인해주세요.";
			alertMessage(err_msg);
			return;
		}
		
		String meet_memo = txt_alarm_list_memo.getText().trim();
		// Joins the date text and the half-hour slot into a full timestamp, for example day text
		// plus " 09:30" plus ":00" gives "<day> 09:30:00". A value CalUtil cannot parse is
		// rejected.
		String meet_date = txt_list_resv_day.getText().trim() + " " + hour_list_combo.getText() + ":00";
		Calendar req_cal = CalUtil.getCalendarFromString(meet_date);
		if (req_cal == null)
		{
			String err_msg = "예약시간을 확인해주세요.";
			alertMessage(err_msg);
			return;
		}
		
		boolean sms_blan = false;
		// SMS reservations need an SMS index and a stored send time that has not passed yet.
		if ("문자예약".equals(one_info.getMeet_gubun()))
		{
			if (one_info.getSms_idx() <= 0)
			{
				String err_msg = "데이터 오류입니다.\r\n신규로 문자예약을 해주세요.";
				alertMessage(err_msg);
				return;
			}
			
			Calendar prev_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
			Calendar cur_cal = Calendar.getInstance();
			// A non-negative minute difference from the stored time to now counts as the send time
			// having passed.
			long differ = CalUtil.getDiffer(prev_cal, cur_cal, "min");
			if (differ >= 0)
			{
				String err_msg = "SMS 예약발송시간을 경과하였습니다.";
				alertMessage(err_msg);
				return;
			}
			
			String reservd_dttm = CalUtil.getStringFromCalendar(req_cal, "yyyyMMddHHmmss");
			String sms_id = mother.getMemberInfo().getSms_id();
			String office_id = mother.getMemberInfo().getOffice_id();
			// SMS updates need both the member's SMS id and office id.
			if (("".equals(sms_id)) || ("".equals(office_id)))
			{
				String err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				return;
			}
			// The login data is four newline-terminated key=value lines: reserved time, SMS id,
			// office id and member name.
			String login_data = "reservd_dttm=" + reservd_dttm + "\n";
			login_data += "sms_id=" + sms_id + "\n";
			login_data += "office_id=" + office_id + "\n";
			login_data += "member_name=" + mother.getMemberInfo().getMember_name() + "\n";
			String login_data_enc = "";
			try
			{
				String key_str = "XOR_KEY_PLACEHOLDER";
				byte[] arr_login = login_data.toString().getBytes();
				// XOR the login data in place with the key
				StrUtil.XOR(key_str, arr_login);
				// The bytes are XORed in place with the key string by StrUtil.XOR and then
				// Base64-encoded. Any failure leaves an empty login_data value.
				login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
			} catch (Exception e) {
			}
			
			// Messages whose countSms weight is above 80 get used_cd "10" and, when longer than 20
			// characters, a title made of the first 20. Shorter ones keep "00" and an empty title.
			String used_cd = "00";
			int msg_len = countSms(meet_memo);
			String msg_title = "";
			if (msg_len > 80)
			{
				used_cd = "10";
				if (meet_memo.length() > 20)
				{
					msg_title = meet_memo.substring(0, 20);
				}
			}
			
			String sms_param = "req_mode=update";
			sms_param += "&sms_idx=" + one_info.getSms_idx();
			sms_param += "&used_cd=" + used_cd;
			sms_param += "&reservd_dttm=" + reservd_dttm;
			try {
				sms_param += "&send_msg=" + URLEncoder.encode(meet_memo, "UTF-8");
				sms_param += "&msg_title=" + URLEncoder.encode(msg_title, "UTF-8");
				sms_param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
			} catch (Exception e) {
			}

			String rtn_str = updateSms(sms_param);
			if ((rtn_str != null) && (rtn_str.indexOf("OK") >= 0))
			{
				sms_blan = true;
			}
		}
		
		// Non-SMS reservations always go on to the CRM update. SMS ones only do when the SMS
		// server answered OK.
		boolean up_blan = true;
		if ("문자예약".equals(one_info.getMeet_gubun()))
		{
			up_blan = sms_blan;
		}
		
		boolean update_blan = false;
		if (up_blan)
		{
			// The CRM update sends the new memo and full timestamp with the reservation's meet_idx
			// and meet_min.
			String param = "meet_idx=" + one_info.getMeet_idx();
			param += "&meet_min=" + one_info.getMeet_min();
			param += "&req_mode=update";
			try {
				param += "&meet_memo=" + URLEncoder.encode(meet_memo, "UTF-8");
				param += "&meet_date=" + URLEncoder.encode(meet_date, "UTF-8");
			} catch (Exception e) {
			}
			
	        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_update.jsp";
	        System.out.println("req_path:" + req_path);
	        System.out.println("param:" + param);
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			byte[] base_body = null;
			int len = 8 * 1024;
			int read_num = 0;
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
				
				conn.getResponseCode();
				
				bis = new java.io.BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int cur_num = 0;
				boolean w_blan = true;
				while (w_blan)
				{
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0)
					{
						baos.write(buf, 0, cur_num);
					}
					else
					{
						break;
					}
				}
				w_blan = false;
				base_body = baos.toByteArray();
				baos.close();

				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
					{
						bis.close();
					}
				} catch (Exception e) {
				}
				try {
					if (baos != null)
					{
						baos.close();
					}
				} catch (Exception e) {
				}
				try {
					if (bw != null)
					{
						bw.close();
					}
				} catch (Exception e) {
				}
			}

			if ((rtn_data != null) && (rtn_data.indexOf("OK") >= 0))
			{
				update_blan = true;
			}
		}
		
		try {
			// The local row gets the new memo and date only after the CRM update succeeded.
			if (update_blan)
			{
				one_info.setMeet_memo(meet_memo);
				one_info.setMeet_date(meet_date);
				
				String err_msg = "저장하였습니다.";
				alertDialog(err_msg);
				refreshAlarmViewer();
			}
			else
			{
				String err_msg = "저장실패.";
				alertMessage(err_msg);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * POSTs param to the SMS server and returns the raw reply, or an empty string after any
	 * failure.
	 */
	private String updateSms(String param)
	{
        String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_update.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] base_body = null;
		int len = 8 * 1024;
		int read_num = 0;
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
			
			conn.getResponseCode();
			
			bis = new java.io.BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan)
			{
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0)
				{
					baos.write(buf, 0, cur_num);
				}
				else
				{
					break;
				}
			}
			w_blan = false;
			base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null)
				{
					bis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null)
				{
					baos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bw != null)
				{
					bw.close();
				}
			} catch (Exception e) {
			}
		}
		
		return rtn_data;
	}
	
	private void createJobListDown(Composite main_comp)
	{
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;
		Composite one_panel = null;
		
		CLabel dummy = null;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약자명");
		dummy.setLayoutData(gd_label);
		
		// Name, type and phone are read-only. Only the date, hour and memo can be edited.
		txt_alarm_list_name = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_alarm_list_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Button btn_alarm_list_save = new Button(one_panel, SWT.PUSH);
		btn_alarm_list_save.setText(" 수정 ");
		btn_alarm_list_save.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				alarmUpdateButtonPressed();
			}
		});

		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 4;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약구분");
		dummy.setLayoutData(gd_label);
		
		txt_alarm_list_gubun = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_alarm_list_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("전화번호");
		dummy.setLayoutData(gd_label);
		
		txt_alarm_list_phone = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_alarm_list_phone.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 5;
		top_layout3.numColumns = 5;

		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약일자");
		dummy.setLayoutData(gd_label);

		GridData gd_day = new GridData();
		gd_day.widthHint = 100;
		txt_list_resv_day = new Text(one_panel, SWT.BORDER);
		txt_list_resv_day.setLayoutData(gd_day);
		TableUtil.colorWhiteGray(txt_list_resv_day);
		
		Button btn_list_day = new Button(one_panel, SWT.PUSH);
		btn_list_day.setText(" .. ");
		btn_list_day.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				dayButtonPressed(txt_list_resv_day);
			}
		});
		
		// Half-hour slots from 07:00 to 20:30, 28 items in all.
		String[] arr_hour = {"07:00","07:30","08:00","08:30","09:00","09:30","10:00","10:30","11:00","11:30",
				"12:00","12:30","13:00","13:30","14:00","14:30","15:00","15:30","16:00","16:30",
				"17:00","17:30","18:00","18:30","19:00","19:30","20:00","20:30"};
		hour_list_combo = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_hour = new GridData(GridData.FILL_HORIZONTAL);
		gd_hour.horizontalSpan = 2;
		hour_list_combo.setItems(arr_hour);
		hour_list_combo.select(0);
		hour_list_combo.setLayoutData(gd_hour);

		// 시간 디폴트
		Calendar tmp_cal = Calendar.getInstance();
		// The default slot is now plus two hours, rounded down to the half hour. For example,
		// 13:47 becomes 15:47 and selects "15:30". Times outside the list keep index 0, "07:00".
		tmp_cal.add(Calendar.HOUR, 2);
		String hour = CalUtil.getStringFromCalendar(tmp_cal, "HH");
		String min = CalUtil.getStringFromCalendar(tmp_cal, "mm");
		int num_min = 0;
		try {
			num_min = Integer.parseInt(min);
		} catch (Exception e) {
		}
		String req_time = "";
		if (num_min < 30)
		{
			req_time = hour + ":00";
		}
		else
		{
			req_time = hour + ":30";
		}
		int tmp_pointer = 0;
		for (int zz = 0;zz < arr_hour.length;zz++)
		{
			if ((arr_hour[zz]).equals(req_time))
			{
				tmp_pointer = zz;
				break;
			}
		}
		// A match at index 0 needs no change, because index 0 is already selected.
		if (tmp_pointer > 0)
		{
			hour_list_combo.select(tmp_pointer);
		}
		
		
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 4;
		txt_alarm_list_memo = new Text(one_panel, SWT.MULTI | SWT.BORDER | SWT.BORDER | SWT.V_SCROLL);
		txt_alarm_list_memo.setLayoutData(gd_memo);
		
		txt_alarm_list_memo.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e) {
				// 한글입력 default
				TableUtil.setImeModeKr(txt_alarm_list_memo.getShell());
			}
		});
	}
	
	private void createJobListPanel(Composite comp)
	{
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		comp.setLayout(full_layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite table_comp = new Composite(comp, SWT.NONE);
		
		GridLayout one_layout = null;
		one_layout = new GridLayout(5, false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(table_comp);
		
		CLabel dummy_label = null;

		btn_job_prev = new Button(table_comp, SWT.FLAT);
		btn_job_prev.setText(" < ");
		btn_job_prev.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				prevJobButtonPressed();
			}
		});

		// The label starts on today. Its data tag "job" makes setDateTime refetch the schedule
		// after a date is picked.
		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		label_job_day = new CLabel(table_comp, SWT.NONE);
		label_job_day.setText(today);
		label_job_day.setData("job");
		TableUtil.colorWhiteGray(label_job_day);
		label_job_day.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				curDayLabelPressed((CLabel)e.getSource());
			}
		});
		
		btn_job_next = new Button(table_comp, SWT.FLAT);
		btn_job_next.setText(" > ");
		btn_job_next.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				nextJobButtonPressed();
			}
		});
		
		dummy_label = new CLabel(table_comp, SWT.NONE);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		Button btn_job_add = new Button(table_comp, SWT.PUSH);
		btn_job_add.setText("일정등록");
		btn_job_add.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The add dialog starts on the day shown in the label.
				addAlarmButtonPressed(label_job_day.getText());
			}
		});

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 5;
		Composite call_comp = new Composite(table_comp, SWT.NONE);
		call_comp.setLayoutData(gd_table);
		
		createJobTable(call_comp);
	}

	
	private void addAlarmButtonPressed(String req_day){
		// Fixed 320x370 window, centered on the primary monitor and moved 20 pixels up.
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN);
		
		int width = 320;
		int height = 370;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);
		
		try {
			AlarmAddDialog a_form = new AlarmAddDialog(this,req_day);
			a_form.createPartControl(dialog);
			dialog.open();
		} catch (Exception e1) {
			e1.printStackTrace();
		} 

	}
	
	private void prevJobButtonPressed() {

		// Reads the label as midnight of that day, moves one day back, writes it back as
		// yyyy-MM-dd and refetches. An unparsable label does nothing.
		String cur_day = label_job_day.getText();

		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day + " 00:00:00");

		if (cur_cal != null) {
			cur_cal.add(Calendar.DATE, -1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_job_day.setText(cur_day);
			
			getAlarmListFromThread();
			alarmSubTabClear();
			

		}

	}

	private void nextJobButtonPressed() {

		// Same as the previous-day handler, one day forward.
		String cur_day = label_job_day.getText();

		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day + " 00:00:00");

		if (cur_cal != null) {
			cur_cal.add(Calendar.DATE, 1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_job_day.setText(cur_day);
			getAlarmListFromThread();
			alarmSubTabClear();
		}

	}


	private void createJobTable(Composite up_panel) {

		GridLayout full_layout = new GridLayout();

		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;

		// layout
		full_layout.numColumns = 1;

		up_panel.setLayout(full_layout);

		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 5;

		up_panel.setLayoutData(gd_table);

		// Reservation table with fixed pixel widths per column.
		alarm_viewer = new TableViewer(new Table(up_panel, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION));

		alarm_viewer.getTable().setHeaderVisible(true);
		alarm_viewer.getTable().setLinesVisible(true);

		alarm_viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		String[] columnNames = { "시간", "구분", "고객명", "내용" };
		int[] columnAlignments = { SWT.LEFT, SWT.CENTER, SWT.LEFT, SWT.CENTER };
		int[] columnWidths = { 50, 50, 100, 200 };

		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(alarm_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setWidth(columnWidths[ii]);
		}

		// JobInfoSimpleProvider renders the AlarmInfo rows.
		alarm_viewer.setLabelProvider(new JobInfoSimpleProvider(getImage("icon/height.gif")));
		alarm_viewer.setContentProvider(new ArrayContentProvider());

		alarm_viewer.getTable().addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event e) {
				selectAlarm();
			}
		});
		createAlarmMenu();
		alarm_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {

			@Override
			public void handleEvent(Event e) {
				alarm_del_menu.setVisible(true);
			}
		});
		
		// Double-click opens the customer window when the first selected reservation's guest_idx
		// is above 0.
		alarm_viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				
				Object[] arr_obj = ((IStructuredSelection) selection).toArray();
				
				if(arr_obj[0] instanceof AlarmInfo){
					AlarmInfo one_info = (AlarmInfo)arr_obj[0];
					if(one_info.getGuest_idx()>0){
						openOfficeInfo(one_info.getGuest_idx());
					}
					
				}
			}
		});



	}

	private void selectAlarm() {
		ISelection selection = alarm_viewer.getSelection();

		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && obj instanceof AlarmInfo) {
				AlarmInfo one_info = (AlarmInfo) obj;
				showAlarmInfo(one_info);

			}

		}

	}

	private void showAlarmInfo(AlarmInfo alarm_info) {
		
		try{
			txt_alarm_list_name.setText(alarm_info.getGuest_name());
			txt_alarm_list_gubun.setText(alarm_info.getMeet_gubun());
			txt_alarm_list_phone.setText(alarm_info.getPhone_num());
			txt_alarm_list_memo.setText(alarm_info.getMeet_memo());
			
			String req_day ="";
			String req_min ="";
			// Only dates longer than 16 characters are split. Characters 0 to 9 become the day and
			// 11 to 15 the time, so "yyyy-MM-dd 09:30:00" gives "09:30".
			if(alarm_info.getMeet_date().length()>16){
				req_day = alarm_info.getMeet_date().substring(0, 10);
				req_min = alarm_info.getMeet_date().substring(11, 16);
			}
			
			txt_list_resv_day.setText(req_day);		
			
			int find_num =0;

			String[] arr_item = hour_list_combo.getItems();
			// A time not in the slot list selects index 0.
			for(int zz=0;zz<arr_item.length;zz++){
				if(req_min.equals(arr_item[zz])){
					find_num=zz;
					break;
				}
			}
			
			hour_list_combo.select(find_num);
	
						
			
		}catch(Exception e){
			
		}
		
	}
	
	
	private void createAlarmMenu() {
		MenuItem down_menu = null;
		// Popup menu parented on a Decorations over the alarm table.
		alarm_del_menu = new Menu(new Decorations(alarm_viewer.getTable(),0), SWT.POP_UP);

		down_menu = new MenuItem(alarm_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");	
		down_menu.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				ISelection selection = alarm_viewer.getSelection();

				if (selection != null && !selection.isEmpty()) {
					deleteAlarmConfirm();
				}
			}
		});

	}

	//삭제 확인
	private void deleteAlarmConfirm() {
		// Asks once, then deletes every selected AlarmInfo.
		String err_msg = "예약내역을 삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {

			ArrayList<AlarmInfo> del_list = new ArrayList<AlarmInfo>();			

			// 정보를 가져온다.
			ISelection selection = alarm_viewer.getSelection();

			if (selection != null && !selection.isEmpty()) {
				Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
				while (obj_it.hasNext()) {
					Object obj = obj_it.next();

					if (obj != null && obj instanceof AlarmInfo) {
						AlarmInfo s_info = (AlarmInfo) obj;
						del_list.add(s_info);
					}
				}
			}

			if (!del_list.isEmpty()) {
				deleteAlarm(del_list);
			}

		}

	}

	//delete
	private void deleteAlarm(ArrayList<AlarmInfo> del_list) {

		// SMS reservations whose send time is still ahead are collected, so the SMS server can
		// cancel them before the CRM rows are removed.
		ArrayList<AlarmInfo> sms_list = new ArrayList<AlarmInfo>();
		
		int line_size = del_list.size();
		String param = "req_mode=delete";
		AlarmInfo one_info=null;
		
		Calendar cur_cal = Calendar.getInstance();
			
		for(int zz=0;zz<line_size;zz++){
			one_info= del_list.get(zz);
		
			// meet_idx and meet_min are appended as a pair for each reservation.
			param = param + "&meet_idx=" + one_info.getMeet_idx();
			param = param + "&meet_min=" + one_info.getMeet_min();
				
			if("문자예약".equals(one_info.getMeet_gubun())){
				//문자예약
				Calendar req_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
				
				// A negative minute difference from the stored time to now means the time is still
				// ahead. An SMS index above 0 is also required.
				if(req_cal!=null){
					long differ = CalUtil.getDiffer(req_cal, cur_cal, "min");
					if((differ < 0) && (one_info.getSms_idx()>0)){
						//문자 예약 삭제 
						sms_list.add(one_info);
						
					}
					
				}
				
			}
			
		}
		
		boolean sms_blan=true;
		
		// If the SMS cancellation counts as failed, the CRM delete is not attempted and an alert
		// is shown.
		if(!sms_list.isEmpty()){
			String rtn_str = smsDelete(sms_list);
			if(rtn_str==null || rtn_str.indexOf("OK") <=0){
				sms_blan=false;
			}
			
		}
		
		if(!sms_blan){
			alertMessage("SMS 삭제 실패");
			return;
		}
		
		String 	req_path= "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_delete.jsp";
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		BufferedWriter bw=null;
		
		int len = 8 * 1024;
		byte[] buf=null;
				
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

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
			bw=null;
			
			int resp_code = conn.getResponseCode();
						
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			byte[] base_body=null;

			boolean w_blan = true;
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num>=0){
					baos.write(buf,0,cur_num);
				}else{
					w_blan=false;
					break;
				}
			}
			base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body,"UTF-8");
									
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		}finally {

			try{
				if(bis!=null){bis.close();}
			}catch(Exception e1){}
			
			try{
				if(baos!=null){baos.close();}
			}catch(Exception e1){}
			
			try{
				if(bw!=null){bw.close();}
			}catch(Exception e1){}	
			
		}
		
		try{
			// On OK, the list is refetched and the editor is cleared.
			if(rtn_data!=null && rtn_data.indexOf("OK") >=0){
				
				String err_msg = "삭제하였습니다.";
				alertDialog(err_msg);
				getAlarmListFromThread();
				alarmSubTabClear();

			}else{
				String err_msg = "삭제실패.";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			}			
		}catch(Exception e){}
		

	}
	
	//list thread
	private void getAlarmListFromThread() {

		try {
			// The day is copied from the label on the UI thread. If that fails, the previous
			// string_job_day is sent.
			string_job_day = label_job_day.getText();
			
			
		} catch (Exception e1) {

		}

		Thread thread = new Thread() {
			public void run() {
				getAlarmList();
			}
		};
		thread.start();

	}
	
	//get alarm list
	private void getAlarmList() {
				
		// req_day is sent unencoded. The member name and level are encoded.
		String param = "req_day=" + string_job_day;
		
		try{
			param = param + "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			param = param + "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(), "UTF-8");	
		}catch(Exception e){
			
		}
		
		String 	req_path= "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_list_simple.jsp";
		
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		BufferedWriter bw=null;
		
		int len = 8 * 1024;
		byte[] buf=null;
				
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();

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
			bw=null;
			
			
			int resp_code = conn.getResponseCode();
						
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			byte[] base_body=null;

			boolean w_blan = true;
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num>=0){
					baos.write(buf,0,cur_num);
				}else{
					w_blan=false;
					break;
				}

			}
			base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body,"UTF-8");
									
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		}finally {

			try{
				if(bis!=null){bis.close();}
			}catch(Exception e1){}
			
			try{
				if(baos!=null){baos.close();}
			}catch(Exception e1){}
			
			try{
				if(bw!=null){bw.close();}
			}catch(Exception e1){}			
			
		}
		
		parseAlarmList(rtn_data);
		
	}
	
	private void parseAlarmList(String xml_data) {

		// Runs on the worker thread. It clears and refills alarm_list, then posts the viewer
		// update.
		alarm_list.clear();
	
		AlarmInfo one_info = null;
		
		alarm_total_count=0;
		long zz=0;
		
		// Without any alarm_info element, the list stays empty and the table is cleared.
		if(xml_data.indexOf("alarm_info")>=0){
			
			boolean w_blan =true;
		
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			
			int tmp_num=0;
			long tmp_long=0;
			
			w_blan = true;
			//<alarm_info>
			while(w_blan){
				cur_num = xml_data.indexOf("<alarm_info>", begin_num);
				if(cur_num <0){
					w_blan = false;
					break;
				}
				// Moving past the tag start sends the next search on to the following record.
				begin_num = cur_num + 8;
				
				one_info = new AlarmInfo();
				
				//<alarm_idx>161</alarm_idx>
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"alarm_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setAlarm_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setMeet_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"guest_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"phone_num");
				one_info.setPhone_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"guest_name");
				one_info.setGuest_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_gubun");
				one_info.setMeet_gubun(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_date");
				one_info.setMeet_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_memo");
				one_info.setMeet_memo(tmp_str);
				
				
				// Each numeric field falls back to 0 when it is missing or not a number.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"meet_min");
				tmp_num=0;
				try{
					tmp_num=Integer.parseInt(tmp_str);
				}catch(Exception e){}
				one_info.setMeet_min(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"sms_idx");
				tmp_long=0;
				try{
					tmp_long=Long.parseLong(tmp_str);
				}catch(Exception e){}
				one_info.setSms_idx(tmp_long);
						
				tmp_str = StrUtil.getXmlData(xml_data, cur_num,"reg_date");
				one_info.setReg_date(tmp_str);
				
				
				alarm_list.add(one_info);
				
			

			}
			
			
		}

		
		try{
			Display tmp_display = simple_shell.getDisplay();
			if(tmp_display!=null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					@Override
					public void run() {
						try {
							if (!alarm_list.isEmpty()){
								Object[] arr_data = alarm_list.toArray();
								alarm_viewer.setInput(arr_data);		
							} else {
								alarm_viewer.setInput(null);			
							}								
						}catch (Exception e) {
													
						}
							
					}			
				});
			}			
		}catch(Exception e){
			
		}				
	}

	
	/* 개별 SMS 삭제 */
	private  String smsDelete(ArrayList<AlarmInfo> del_list) {
		// Builds one SMS cancel request covering all given reservations and returns the raw reply.
		String rtn_data = "";
		
		int line_size = del_list.size();
		
		String param = "req_mode=delete";
	
		AlarmInfo one_info = null;
		
		int msg_len = 0;
		
		for (int zz=0; zz<line_size; zz++) {
			one_info = del_list.get(zz);
			param += "&sms_idx=" + one_info.getSms_idx();
			
			// Each entry gets an sms_type: "lms" when the memo's countSms weight is above 80,
			// otherwise "sms".
			msg_len = countSms(one_info.getMeet_memo());
			if (msg_len > 80) {
				/* 장문 */
				param += "&sms_type=lms";						
			} else {
				param += "&sms_type=sms";
			} // end if ~ else
		} // end for
		
		// Unlike the update path, reservd_dttm here is the current time.
		String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMddHHmmss");

		String sms_id = mother.getMemberInfo().getSms_id();
		String office_id = mother.getMemberInfo().getOffice_id();
		
		// Without SMS credentials, an alert is shown and an empty string is returned, which
		// deleteAlarm treats as failure.
		if ("".equals(sms_id) || "".equals(office_id)) {
			/* SMS 사용자 아이디가 없다! */
			String err_msg = "SMS 등록후 사용해 주세요.";
			alertMessage(err_msg);
			return "";
		}

		
		String login_data = "reservd_dttm=" + reservd_dttm + "\n";
		login_data += "sms_id=" + sms_id  + "\n";
		login_data += "office_id=" + office_id  + "\n";
		login_data += "member_name=" + mother.getMemberInfo().getMember_name() + "\n";
		
		String login_data_enc = "";
		try {
			String key_str = "YOUR_XOR_KEY";
			
			byte[] arr_login = login_data.toString().getBytes();
			// Same XOR and Base64 encoding of the login lines as in alarmUpdateButtonPressed, with
			// this method's key string.
			StrUtil.XOR(key_str, arr_login);
			
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
		} catch (Exception e) {
		}
		
		param += "&reservd_dttm=" + reservd_dttm;
		
		try {
			param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
		} catch (Exception e) {
		}

		
		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_delete.jsp";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
    	int len = 8192;
    	boolean w_blan = true;
    	int read_num = 0;
    	
    	byte[] buf = null;
    	int cur_num = 0;
    	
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
			
			/* 요청 전문 POST 방식으로 전송하기 */		
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); 
			bw = null;
			
			conn.getResponseCode();			
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num <0) {
					break;						
				} // end if
				baos.write(buf, 0, cur_num);
			} // end 
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) { bis.close(); } } catch (Exception e) {}    
			try { if (baos != null) { baos.close(); } } catch (Exception e) {}   
			try { if (bw != null) { bw.close(); } } catch (Exception e) {} 
		} // end try
		
		return rtn_data;
	} // end 
	
	/**
	 * Counts message weight: after trimming, characters below 128 count 1 and all others count 2.
	 * "Hi 안녕" gives 3 + 2×2 = 7. Callers compare the result with 80. A null message would throw on
	 * trim.
	 */
	private int countSms(String req_msg) {
		int len = 0;
		
		String str = req_msg.trim();
		
		char[] arr_char = str.toCharArray();		
		
		int tmp_num = 0;
		for (int zz=0; zz<arr_char.length; zz++) {
			tmp_num = arr_char[zz];
			if (tmp_num < 128) {
				len ++;		
			} else {
				len ++;
				len ++;
			} // end if
		} // end for 
		
		return len;
	} // end 	
	
	private void dupButtonPressed () {
		try {
			// When checked, shows only the first row for each guest phone in the current list
			// order; for example, phones A, B, A, C show A, B, C. When unchecked, shows call_list
			// as it is. call_list itself is never modified.
			if (check_dup.getSelection()) {
				// 중복
				ArrayList<String> dup_number = new ArrayList<String>();
				
				ArrayList<CallInfo> tmp_list = new ArrayList<CallInfo>();
				
				if (!call_list.isEmpty()) {
					Iterator<CallInfo> call_it = call_list.iterator();
					
					CallInfo one_info = null;
					while (call_it.hasNext()) {
						one_info = call_it.next();
						
						// ArrayList.contains scans the kept numbers, so the cost grows with the
						// square of the page size.
						if (!dup_number.contains(one_info.getGuest_phone())) {
							tmp_list.add(one_info);
							dup_number.add(one_info.getGuest_phone());
						} // end if ~ else
					} // end while
					
					if (!tmp_list.isEmpty()) {
						Object[] arr_data = tmp_list.toArray();
						call_viewer.setInput(arr_data);
					} else {
						call_viewer.setInput(null);
					} // end if ~ else
				} // end if
				
			} else {
				if (!call_list.isEmpty()) {
					Object[] arr_data = call_list.toArray();
					call_viewer.setInput(arr_data);
				} else {
					call_viewer.setInput(null);
				} // end if ~ else
			} // end if ~ else
		} catch (Exception e1) {
		}
	} // end
	
	/** 
	 * 통화 목록 패널 표시
	 * @param comp
	 */		
	private void createCallPanel (Composite comp) {
		
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth  = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;
		comp.setLayout(full_layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite table_comp = new Composite(comp, SWT.NONE);
		
		GridLayout one_layout = null;

		// Seven-column header row: prev, date label, next, duplicate box, spacer, search text and
		// search button. The table, paging row and detail rows span all seven columns.
		one_layout = new GridLayout(7, false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		
		CLabel dummy_label = null;
		
		btn_call_prev = new Button(table_comp, SWT.FLAT);
		btn_call_prev.setText(" < ");
		btn_call_prev.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				prevCallButtonPressed();
			} // end
		});			

		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		
		label_call_day = new CLabel(table_comp, SWT.NONE);
		label_call_day.setText(today);
		// The data tag "call" tells setDateTime to refetch the call list after a date is picked
		// from the calendar.
		label_call_day.setData("call");
		label_call_day.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				curDayLabelPressed((CLabel) e.getSource());				
			} // end 
		});		
		
		btn_call_next = new Button(table_comp, SWT.FLAT);
		btn_call_next.setText(" > ");
		btn_call_next.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				nextCallButtonPressed();
			} // end
		});	
		
		check_dup = new Button(table_comp, SWT.CHECK);
		check_dup.setText("중복");
		check_dup.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dupButtonPressed();
			} // end
		});
		
		dummy_label = new CLabel(table_comp, SWT.NONE); 
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// call_search_txt
		call_search_txt = new Text(table_comp, SWT.BORDER);
		GridData gd_search_txt = new GridData();
		gd_search_txt.widthHint = 100;
		call_search_txt.setLayoutData(gd_search_txt);
		call_search_txt.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Enter runs the search with the current date and page, without resetting them.
				if (e.character == '\r' || e.character == '\n') {
					getCallListFromThread ();
				} // end 
			}
			
			public void keyReleased(KeyEvent e) {
			}
		});			
		call_search_txt.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event event) {
				TableUtil.setImeModeKr(call_search_txt.getShell());
			} // end 
		});			
		
		// 검색 버튼
		Button btn_cate_refresh = new Button(table_comp, SWT.PUSH);
		btn_cate_refresh.setText("검색");
		btn_cate_refresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// An empty search resets the date to today and the page to 1. A non-empty search
				// keeps both.
				if ("".equals(call_search_txt.getText().trim())) {
					String b_today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
			    	label_call_day.setText(b_today);
			    	
			    	call_cur_page = 1;
				} // end if 
				
				getCallListFromThread ();
			} // end 
		});
		
		
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 7;

		Composite call_comp = new Composite(table_comp, SWT.NONE);
		call_comp.setLayoutData(gd_table);
		createCallTable(call_comp);

		// 테이블 네비게이션
		
		GridData gd_page = new GridData(GridData.FILL_HORIZONTAL);
		gd_page.horizontalSpan = 7;

		Composite page_comp = new Composite(table_comp, SWT.NONE);

        one_layout = new GridLayout(4, false);
        page_comp.setLayout(one_layout);
        
        page_comp.setLayoutData(gd_page);
        
        call_page_combo = new CCombo(page_comp, SWT.BORDER | SWT.READ_ONLY);
        String[] arr_page = {"20", "50", "100", "300", "500"};
        call_page_combo.setItems(arr_page);
        // Index 3 is "300", the same default the constructor sets.
        call_page_combo.select(3);
        call_page_combo.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		int tmp_num = 0;
        		try {
        			tmp_num = Integer.parseInt(call_page_combo.getText());
        		} catch (Exception e1) {
        		} // end 
        		
        		// Only sizes of 20 or more are accepted. A change restarts at page 1.
        		if (tmp_num >= 20) {
        			call_per_page = tmp_num;
        		} // end if
        		
        		call_cur_page = 1;
        		
        		getCallListFromThread ();
        	} // end
        });		
        
        call_count_label = new CLabel(page_comp, SWT.NONE);
        call_count_label.setText("");
        call_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(call_count_label);
        
        call_prev_btn = new Button(page_comp, SWT.PUSH);
        call_prev_btn.setText("이전");
        call_prev_btn.setEnabled(false);
        
        call_next_btn = new Button(page_comp, SWT.PUSH);
        call_next_btn.setText("다음");
        call_next_btn.setEnabled(false);

        call_prev_btn.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		call_cur_page = call_cur_page - 1;
        		getCallListFromThread ();
        	} // end 
        });

        call_next_btn.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		call_cur_page = call_cur_page + 1;
        		getCallListFromThread ();
        	} // end 
        });
        
		// end 테이블 네비게이션
        
		// 통화 상태
		GridLayout top_layout2 = new GridLayout();

		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 5;
		top_layout2.marginWidth  = 0;
		top_layout2.verticalSpacing = 0;
		
		top_layout2.numColumns = 6;
		
		

		CLabel dummy = null;
		
		GridData gd_two_fill = new GridData(GridData.FILL_HORIZONTAL);
		gd_two_fill.horizontalSpan = 7;
		
		Composite one_panel = null;
		
		// Detail row for the selected call: status, direction and duration, filled by
		// showCallInfo.
		one_panel = new Composite(table_comp, SWT.NONE);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(gd_two_fill);
		
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_space = new GridData();
		gd_space.widthHint = 10;		
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("통화상태");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		
		txt_call_list_status = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_call_list_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_status);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");		
		dummy.setLayoutData(gd_space);
		
		
		txt_call_list_type = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_call_list_type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_type);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");		
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);
		
		
		txt_call_list_time = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		txt_call_list_time.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_time);
		
		// end 통화 상태
		
		// 파일 저장
		
		GridLayout top_layout3 = new GridLayout();

		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 5;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth  = 0;
		top_layout3.verticalSpacing = 0;
		
		top_layout3.numColumns = 4;
		
		
		one_panel = new Composite(table_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(gd_two_fill);
		

		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("파일명");
		dummy.setLayoutData(gd_label);	
		TableUtil.colorWhiteGray(dummy);
		
		txt_call_list_file = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_call_list_file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_call_list_file);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");		
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);

		
		// Saves the selected call's recording. showCallInfo enables the button and callSubTabClear
		// disables it.
		btn_call_list_save = new Button(one_panel, SWT.PUSH);
		btn_call_list_save.setText(" 저장 ");
		btn_call_list_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fileDownButtonPressed();
			} // end
		});		
		
		// end 파일 저장
	} // end 
	
	private void getCallListFromThread () {
		
		try {
			// The search text and day are copied on the UI thread. The worker thread reads only
			// these fields.
			call_search_txt_data = call_search_txt.getText().trim();
			label_call_day_data = label_call_day.getText();
		} catch (Exception e1) {
		}
		
		new Thread () {
			public void run() {
				getCallList();
			} // end 
		}.start();
		
	} // end 
	
	private void getCallList() {
		
		String status_mode = "ok";
    	
    	// status_mode is "all" when missed calls are shown (RING_YN not "N"), otherwise "ok".
    	if (!"N".equals(mother.RING_YN)) {
    		status_mode = "all";
    	} // end if
    	
		String param = "cur_page=" + this.call_cur_page + "&per_page=" + this.call_per_page;

		param += "&req_day=" + label_call_day_data;
		param += "&status_mode=" + status_mode;
		try {
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(), "UTF-8");
		
			param += "&search_txt=" + URLEncoder.encode(call_search_txt_data, "UTF-8");
			param += "&member_auth=" + mother.getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:" + e1);
		} // end 
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_list_simple.jsp";
				
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
    	int len = 8192;
    	boolean w_blan = true;
    	int read_num = 0;
    	
    	byte[] buf = null;
    	int cur_num = 0;
    	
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
			
			/* 요청 전문 POST 방식으로 전송하기 */		
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); 
			bw = null;
			
			conn.getResponseCode();			
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num <0) {
					break;						
				} // end if
				baos.write(buf, 0, cur_num);
			} // end 
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		} finally {
			try { if (bis != null) { bis.close(); } } catch (Exception e) {}    
			try { if (baos != null) { baos.close(); } } catch (Exception e) {}   
			try { if (bw != null) { bw.close(); } } catch (Exception e) {} 
		} // end try
		
		parseCallList(rtn_data);
		
	} // end

	
	/**
	 * 통화내역 파싱
	 */
	private void parseCallList(String xml_data) {
		// Builds a new list on the worker thread and swaps call_list only inside asyncExec, so the
		// UI thread never sees a half-filled list.
		final ArrayList<CallInfo> new_list = new ArrayList<CallInfo>();
		
		CallInfo one_info = null;
		this.call_total_count = 0;
		long zz = 0l;
		if (xml_data.indexOf("total_count")>=0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0l;
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				this.call_total_count = Integer.parseInt(tmp_str);
			} catch (Exception e1) {
			}
			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<call_info>", begin_num);
				if (cur_num<0) {
					w_blan = false;
					break;
				}
				begin_num = cur_num+8;
				one_info = new CallInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_idx");
				tmp_long = 0l;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setCall_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0l;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_phone");
				one_info.setMember_phone(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_phone");
				one_info.setGuest_phone(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_type");
				one_info.setCall_type(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_status");
				one_info.setCall_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_path");
				one_info.setFile_path(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_name");
				one_info.setFile_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setCall_time(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alias");
				one_info.setAlias(tmp_str);
				
				//검색된 고객 목록("고객번호,고객명|...")
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "search_data");
				// search_data is a "|"-separated list of "guest_idx,name" pairs. tokenFirstFilter
				// splits each pair at its first comma, and pairs with an index of 0 or less are
				// dropped.
				if (!"".equals(tmp_str)) {
					String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
					long tmp_guest_idx = 0l;
					String tmp_guest_name = "";
					for (int mm=0;arr_search!=null && mm<arr_search.length;mm++) {
						tmp_guest_idx = 0l;
						tmp_guest_name = "";
						String[] arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
						if (arr_sub!=null && arr_sub.length>0) {
							try {
								tmp_guest_idx = Long.parseLong(arr_sub[0]);
							} catch (Exception e1) {}
						}
						
						if (arr_sub!=null && arr_sub.length>1) {
							tmp_guest_name = arr_sub[1];
						}
						if (tmp_guest_idx>0l) {
							PopupInfo pop_info = new PopupInfo();
							pop_info.setGuest_idx(tmp_guest_idx);
							pop_info.setGuest_name(tmp_guest_name);
							
							one_info.getGuest_list().add(pop_info);
						}
					}
				}
				
				new_list.add(one_info);
			}
		}
		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display!=null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec (new Runnable () {
					public void run () {
						try {
							// Replaces the page list. A checked duplicate filter is not applied
							// again here.
							call_list = new_list;
							if (!call_list.isEmpty()) {
								Object[] arr_data = call_list.toArray();
								call_viewer.setInput(arr_data);
							}
							else {
								call_viewer.setInput(null);
							}
							if (call_cur_page>1) {
								call_prev_btn.setEnabled(true);
							}
							else {
								call_prev_btn.setEnabled(false);
							}
							if (call_per_page>0) {
								int total_page = 0;
								total_page = call_total_count / call_per_page;
								if ((call_total_count % call_per_page)>0) {
									total_page++;
								}
								if (call_cur_page<total_page) {
									call_next_btn.setEnabled(true);
								}
								else {
									call_next_btn.setEnabled(false);
								}
								call_count_label.setText("  검색: "+StrUtil.getWonDot(call_total_count) + " 건");
							}						
							// Scrolls back to the first row after every reload.
							call_viewer.getTable().setTopIndex(0);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
		}
	
	}
	
	
	/**
	 * Posted to the UI thread. Blanks the call detail fields and disables the save button.
	 */
	private void callSubTabClear() {
		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display!=null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec (new Runnable () {
					public void run () {
						try {
							txt_call_list_status.setText("");
							txt_call_list_type.setText("");
							txt_call_list_time.setText("");
							txt_call_list_file.setText("");
							btn_call_list_save.setEnabled(false);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
		}
	}
	
	
	private void selectCall() {
		ISelection selection = this.call_viewer.getSelection();
		if (selection!=null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj!=null && obj instanceof CallInfo) {
				CallInfo one_info = (CallInfo) obj;
				showCallInfo(one_info);
			}
		}
	}
	
	
	private void showCallInfo(CallInfo one_info) {

		try {
			String call_status = "";
			String call_type = "";
			// Only "in"/"out" and "ok"/"ring"/"invite" have labels. Other values show empty text.
			if ("in".equals(one_info.getCall_type())) {
				call_type = "수신";
			}
			else if ("out".equals(one_info.getCall_type())) {
				call_type = "발신";
			}
			
			if ("ok".equals(one_info.getCall_status())) {
				call_status = "통화성공";
			}
			else if ("ring".equals(one_info.getCall_status())) {
				call_status = "부재중";
			}
			else if ("invite".equals(one_info.getCall_status())) {
				call_status = "연결실패";
			}
			
			txt_call_list_status.setText(call_status);
			txt_call_list_type.setText(call_type);
			txt_call_list_time.setText(StrUtil.getWonDot(one_info.getCall_time()));
			txt_call_list_file.setText(one_info.getFile_name());
			
			// The save button is only enabled here. fileDownButtonPressed checks the file name
			// again before downloading.
			if (!"".equals(one_info.getFile_name()) && 
				!"".equals(one_info.getFile_path())) {
				btn_call_list_save.setEnabled(true);
			}
			
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 파일 다운로드버튼 클릭
	 */
	private void fileDownButtonPressed() {
		// Needs a selected call with a file name, then asks where to save. The file dialog returns
		// null on cancel, and nothing is downloaded.
		CallInfo one_info = null;
		ISelection selection = this.call_viewer.getSelection();
		if (selection!=null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj!=null && obj instanceof CallInfo) {
				one_info = (CallInfo) obj;
			}
		}
		if (one_info==null) {
			alertMessage("통화내역을 선택해주세요.");
			return;
		}
		
		if ("".equals(one_info.getFile_name())) {
			alertMessage("파일이 존재하지 않습니다.");
			return;
		}
		
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");		 
		fd.setFileName(one_info.getFile_name());
		String selected = fd.open();
		 
		System.out.println("selected:"+selected);
	
		if (selected!=null) {
			downMp3(one_info, selected);
		}
	}
	
	
	private void downMp3(CallInfo one_info, String file_path) {
		String param = "";
		// The download URL is the server's /link/ path plus the file path and name, neither of
		// them encoded.
		String req_path = "http://"+DEFINE.LOGIN_URL+"/link/"+one_info.getFile_path()+"/"+one_info.getFile_name();
		System.out.println("req_path:"+req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		
		boolean down_ok = false;
		
		int len = 8192;
		byte[] buf = null;
		
		try {
			// The target file is opened before the request, so a failed download can leave an
			// empty or partial file behind.
			fos = new FileOutputStream(file_path);
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();			//Open
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));	//Send POST data.
	        bw.write(param);
	        bw.flush();
	        bw.close();
	        bw = null;
	        
	        int resp = conn.getResponseCode();
	        System.out.println("resp:" + resp);
	        
	        bis = new BufferedInputStream(conn.getInputStream());			//Get result
	        baos = new ByteArrayOutputStream();
	        int read_num = 0;
	        int cur_num = 0;
	        boolean w_blan = true;
	        while (w_blan) {
	        	buf = new byte[len];
	        	cur_num = bis.read(buf);
	        	if (cur_num<0) {
	        		w_blan = false;
	        		break;
	        	}
	        	// Writes each chunk straight to the file instead of buffering the whole reply in
	        	// memory.
	        	fos.write(buf, 0, cur_num);
	        }
	        fos.close();
	        down_ok = true;
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}
		finally {
            try {if (bis != null) bis.close();} catch (Exception e) {}
            try {if (fos != null) fos.close();} catch (Exception e) {}
            try {if (bw != null) bw.close();} catch (Exception e) {}
		}
		
		//후처리: 저장한 폴더 열기
		if (down_ok) {
			// Backslashes are turned into slashes to find the last separator, then the folder path
			// is turned back into backslashes for explorer.exe. "C:\a\b.mp3" gives "C:\a\".
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			if (tmp_num01>0) {
				String dir_path = file_path.substring(0, tmp_num01+1);
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				
				try { 
					Runtime rt = Runtime.getRuntime(); 
					rt.exec(new String[] {"explorer.exe", dir_path}); 
				} catch (Exception ex) { 
					System.out.println(ex.toString()); 
				} 
			}
		}
	}
	
	private void createCallTable(Composite up_panel) {
		TableColumnLayout column_layout = new TableColumnLayout();
		up_panel.setLayout(column_layout);
		
		this.call_viewer = new TableViewer(new Table(up_panel, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION));
		this.call_viewer.getTable().setHeaderVisible(true);
		this.call_viewer.getTable().setLinesVisible(true);
		
		final String[] columnNames = new String[] { "시간", "B", "전화", "고객", "별칭" };
		// One sort-direction flag for each column.
		this.sort_all_arr = new boolean[columnNames.length];
		
		final int[] columnAlignments = new int[] { SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.LEFT, SWT.CENTER };
		final int[] columnWidths = new int[] { 30, 15, 60, 70, 30 };
		for (int ii=0;ii<columnNames.length;ii++) {
			TableColumn tableColumn = new TableColumn(this.call_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			column_layout.setColumnData(tableColumn, new ColumnWeightData(columnWidths[ii]));
			
			// Each header click sorts by its own column index. sortAllTable ignores index 0.
			final int final_num = ii;
			
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAllTable(final_num);
				}
			});
		}
		
		// CallInfoMainProvider renders the rows and also provides the text used as the sort key.
		this.call_viewer.setLabelProvider(new CallInfoMainProvider(getImage("icon/height.gif")));
		this.call_viewer.setContentProvider(new ArrayContentProvider());
		
		this.call_viewer.getTable().addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				selectCall();
			}
		});
		
		// Double-click reloads the call's customer link from the server and opens the customer
		// window.
		this.call_viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection) selection).toArray();

				if (arr_obj[0] instanceof CallInfo) {
					CallInfo one_info = (CallInfo) arr_obj[0];
					openOfficeInfo(one_info);
				}
			}
		});
		
		createCallMenu();
		
		this.call_viewer.getTable().addListener (SWT.MenuDetect, new Listener(){
			@Override
			public void handleEvent(Event e) {
				// The delete menu only appears for levels other than the escaped level string that
				// deleteCallConfirm also checks.
				if (!"\uc0C1\uB2F4\uC6D0".equals(mother.getMemberInfo().getAdmin_level())) {
					call_del_menu.setVisible(true);
				}
			}
		});
	}

	
	
	
	
	
	private void sortAllTable(int col_idx) {
		
		try {
			// Sorting needs rows and a column index above 0, so the first column never sorts.
			if (!this.call_list.isEmpty() && col_idx>0) {
				this.last_sort_num = col_idx;
				CallInfo[] arr_table_data = new CallInfo[this.call_list.size()];
				this.call_list.toArray(arr_table_data);
				if (col_idx>0 && this.sort_all_arr !=null && col_idx<this.sort_all_arr.length) {
					// Sorts by the column's label text in "string" mode. The column's current flag
					// picks the direction and is flipped afterward, so repeated clicks alternate.
					ArrayList<Object> sort_list = sortAllColumnData(arr_table_data, col_idx, this.sort_all_arr[col_idx]);
					if (sort_list!=null && !sort_list.isEmpty()) {
						Iterator<Object> sort_it = sort_list.iterator();
						this.call_list.clear();
						CallInfo tmp_info = null;
						while (sort_it.hasNext()) {
							tmp_info = (CallInfo) sort_it.next();
							this.call_list.add(tmp_info);
						}
					}
					this.sort_all_arr[col_idx] = !this.sort_all_arr[col_idx];
					
					Object[] arr_data = this.call_list.toArray();
					this.call_viewer.setInput(arr_data);
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Wraps each row with its column text in a SortInfo and lets SortUtil fill tmp_list with the
	 * rows in sorted order.
	 */
	private ArrayList<Object> sortAllColumnData(CallInfo[] arr_table_data, int col_idx, boolean sort_blan) {
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		String sort_opt = "string";
		
		SortInfo[] sort_arr = new SortInfo[arr_table_data.length];
		
		CallInfoMainProvider office_prod = new CallInfoMainProvider(getImage("icon/height.gif"));
		
		for (int zz=0;zz<arr_table_data.length;zz++) {
			sort_arr[zz] = new SortInfo(office_prod.getColumnText(arr_table_data[zz], col_idx), arr_table_data[zz]);
		}
		
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);
		
		return tmp_list;
	}
	
	
	private void createCallMenu() {
		MenuItem down_menu = null;
		
		this.call_del_menu = new Menu(new Decorations(this.call_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(this.call_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = call_viewer.getSelection();
				if (selection!=null && !selection.isEmpty()) {
					deleteCallConfirm();
				}
			}
		});
	}
	
	
	private void deleteCallConfirm() {
		
		// Same 15-character permission rule as the other deletes, checking index 5 here.
		if ("\uc0C1\uB2F4\uC6D0".equals(mother.getMemberInfo().getAdmin_level())) {
			String member_auth = this.mother.getMemberInfo().getMember_auth();
			if (!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				//권한 문자열(길이 15)의 6번째 자리가 N이면 삭제 불가
				if (arr_auth!=null && arr_auth.length==15 && arr_auth[5]=='N') {
					alertDialog("권한이 없습니다.");
					return;
				}
			}
		}
		
		
		
		String err_msg = "통화내역을 삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			ArrayList<CallInfo> del_list = new ArrayList<CallInfo>();
			ISelection selection = this.call_viewer.getSelection();
			if (selection!=null && !selection.isEmpty()) {
				Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
				Object obj = null;
				while (obj_it.hasNext()) {
					obj = obj_it.next();
					if (obj!=null && obj instanceof CallInfo) {
						CallInfo s_info = (CallInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			if (!del_list.isEmpty()) {
				deleteCall(del_list);
			}
		}
	}

	

	

	/**
	 * 통화 내역 리스트 삭제하기
	 * @param del_list
	 */
	private void deleteCall(ArrayList<CallInfo> del_list){
		// call_idx is repeated once for each selected call.
		int line_size = del_list.size();
		String param = "req_mode=delete";
		CallInfo[] arr_call = new CallInfo[line_size];
		del_list.toArray(arr_call);
		for(int zz=0;arr_call!= null && zz < arr_call.length; zz++){
			param += "&call_idx="+arr_call[zz].getCall_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_delete.jsp";
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 1024*8;
		byte[] buf = null;
		try{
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
            bw.close();bw=null;

            conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
 
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);			
				if(cur_num < 0)	w_blan = false;
				else
					baos.write(buf, 0, cur_num);
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}finally{
			try{if(bis!=null)bis.close();}catch(Exception e1){}
			try{if(baos!=null)baos.close();}catch(Exception e1){}
			try{if(bw!=null)bw.close();}catch(Exception e1){}
		}
		
		try{
			// On OK, the list is refetched and the detail fields are cleared.
			if(rtn_data!=null && rtn_data.indexOf("OK")>=0){
				String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
				alertDialog(err_msg);
				getCallListFromThread();
				callSubTabClear();
			}else{
				String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
			}
		}catch(Exception e1){
		}
	}
	

	

	
	/**
	 * 통화기록(상단) - 울림 버튼 클릭
	 */
	private void ringButtonClicked(){
		// Stores "Y" or "N". The next call fetch uses it to pick status_mode.
		if(ring_yn_button.getSelection()){
			mother.RING_YN = "Y";
		}else{
			mother.RING_YN = "N";
		}
		mother.saveConfig("RING_YN", mother.RING_YN);
	}
	

	
	/**
	 * 통화 날짜 앞으로 버튼 (＜)
	 */
	private void prevCallButtonPressed(){
		// Moves the shown day back by one and refetches. The page number is kept.
		String cur_day = label_call_day.getText();
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day+" 00:00:00");
		if(cur_cal != null){
			cur_cal.add(Calendar.DATE, -1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_call_day.setText(cur_day);			
			getCallListFromThread();
		}
	}
	
	
	/**
	 * 통화 날짜 뒤로 버튼 (＞)
	 */
	private void nextCallButtonPressed(){
		// Moves the shown day forward by one and refetches. The page number is kept.
		String cur_day = label_call_day.getText();
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day+" 00:00:00");
		if(cur_cal != null){
			cur_cal.add(Calendar.DATE, 1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_call_day.setText(cur_day);			
			getCallListFromThread();
		}
	}
	
	
	/**
	 * 날짜 버튼 눌렀을때 달력 팝업
	 * @param cur_label
	 */
	private void curDayLabelPressed(CLabel cur_label){
		// Opens a calendar centered on the primary monitor. Only a 10-character label is parsed;
		// otherwise the calendar starts on today.
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 300;
		int height = 250;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width-width)/2, (rec.height-height)/2);

		String day_str = cur_label.getText().trim();
		Calendar cur_cal = null;
		if(day_str.length()==10){
			cur_cal = CalUtil.getCalendarFromString(day_str+" 00:00:00");
		}
		if(cur_cal == null) cur_cal = Calendar.getInstance();
		
		DateLabelDialog a_form = new DateLabelDialog(this, cur_label, cur_cal);
		a_form.createPartControl(dialog);
		
		dialog.pack();
		dialog.open();
	}
	
	/**
	 * Called by the calendar with the chosen day. The label's data tag decides which list to
	 * reload; other tags only update the text.
	 */
	@Override
	public void setDateTime(String date_time, CLabel from) {
		from.setText(date_time);
		if( "call".equals((String)from.getData())){
				getCallListFromThread();
		}else if( "job".equals((String)from.getData())){
				getAlarmListFromThread();
		}
	}	

	
	/**
	 * 에러 메시지용 
	 */
	public void alertMessage(String err_msg){
		// Can be called from any thread, because the dialog is opened on the UI thread. A null
		// message shows nothing.
		if(err_msg!=null){
			try{
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display!=null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
						}
					});
				}
			}catch(Exception e1){}
		}
	}
	
	
	/**
	 * 메 뉴
	 */
	private void createMenu(){
		// Builds the menu bar from the action fields, which makeActions must already have created.
		menuBar = new Menu(parent_comp.getShell(), SWT.BAR);


		MenuManager addMenu = new MenuManager(" \ub4f1\ub85d (&A)", "add");
		addMenu.add(add_action);
		addMenu.add(upload_action);
		addMenu.add(campaign_action);
		
		MenuManager toolMenu = new MenuManager(" \ub3c4\uad6c(&T)", "tool");
		toolMenu.add(keypad_action);
		toolMenu.add(sms_action);
		toolMenu.add(email_action);
		toolMenu.add(fax_action);
		
		MenuManager managerMenu = new MenuManager(" \uad00\ub9ac(&F)", "manager");
		managerMenu.add(set_action);
		managerMenu.add(code_action);
		managerMenu.add(column_action);
		managerMenu.add(member_action);
		managerMenu.add(goods_action);
		managerMenu.add(backup_action);
		
		MenuManager dataMenu = new MenuManager(" \uc790\ub8cc(&M)", "manager");
		dataMenu.add(guest_mgr_action);
		dataMenu.add(memo_mgr_action);
		dataMenu.add(order_mgr_action);
		dataMenu.add(call_mgr_action);
		dataMenu.add(stat_call_action);
		
		MenuManager statMenu = new MenuManager(" \ud1b5\uacc4(&B)", "stat");
		statMenu.add(daily_call_action);
		statMenu.add(monthly_call_action);
		statMenu.add(daily_memo_action);
		statMenu.add(monthly_memo_action);
		statMenu.add(daily_sms_action);
		statMenu.add(monthly_sms_action);
		statMenu.add(daily_order_action);
		statMenu.add(monthly_order_action);
		
		MenuManager helpMenu = new MenuManager("\ub3c4\uc6c0\ub9d0(&H)","help");
		helpMenu.add(info_action);
		helpMenu.add(home_action);
		helpMenu.add(logout_action);
		helpMenu.add(exit_action);

		
		// The fill indices place the menus at positions 0 to 4.
		addMenu.fill(menuBar, 0);
		toolMenu.fill(menuBar, 1);
		managerMenu.fill(menuBar, 2);
		dataMenu.fill(menuBar, 3);
		helpMenu.fill(menuBar, 4);
		
		// Versions are compared as integers with the dots removed. "3.0.02" gives 3002 against
		// 3001 for "3.0.01", so the update menu is added at position 5. Missing or unparsable
		// values give 0 and skip it.
		String tmp_version = "";
		if(mother.getMemberInfo()!=null){
			tmp_version = mother.getMemberInfo().getLast_version();
		}
		
	System.out.println("mother.last_version:"+tmp_version);
		if(!"".equals(tmp_version)){
			int last_ver_num = 0;
			try{
				last_ver_num = Integer.parseInt(StrUtil.replaceStr(tmp_version, ".", ""));
			}catch(Exception e1){}
			int cur_ver_num = 0;
			if(last_ver_num>0){
				try{
					cur_ver_num = Integer.parseInt(StrUtil.replaceStr(getVersion(), ".", ""));
				}catch(Exception e1){}
				if(last_ver_num > cur_ver_num){
					// The update action shows the newer version number.
					version_action.setText(tmp_version+"(&U)");
					MenuManager versionMenu = new MenuManager("\uc0c8\ub85c\uc6b4 \ubc84\uc804\uc774 \uc788\uc2b5\ub2c8\ub2e4","version");
					versionMenu.add(version_action);
					versionMenu.fill(menuBar, 5);
				}
			}
		}

		parent_comp.getShell().setMenuBar(menuBar);
		
	}
	

	private void makeActions(){
		// ActionOffice with no customer opens a blank customer form.
		add_action = new ActionOffice(this, null, null);
		add_action.setText(" \uc2e0\uaddc\ub4f1\ub85d (&A)");;
		upload_action = new ActionGuestUpload(this);
		upload_action.setText(" \uc77c\uad04\ub4f1\ub85d (&U)");
		
		campaign_action = new ActionCampaign(this, null);
		campaign_action.setText(" \ucea0\ud398\uc778\ub4f1\ub85d (&W)");
		
		// Bulk upload is enabled only for the two escaped admin-level strings checked just below.
		upload_action.setEnabled(false);
		if("\uad00\ub9ac\uc790".equals(mother.getMemberInfo().getAdmin_level())
				|| "\uc6b4\uc601\uc790".equals(mother.getMemberInfo().getAdmin_level())){
			upload_action.setEnabled(true);
		}
		
		keypad_action = new ActionKeypad(this);
		keypad_action.setText(" \ud0a4\ud328\ub4dc (&K)");
		
		if(!mother.isPhoneLogin()){
			keypad_action.setEnabled(false);
		}
		
		sms_action = new ActionSms(this, mother.getSmsNumber());
		sms_action.setText(" \ubb38\uc790 (&T)");

		email_action = new ActionMail(this,"");
		email_action.setText(" Email (&E)");
		
		email_action.setEnabled(false);
		// Email starts enabled only for the "webmail" or "outlook" mail type. reloadConfig and
		// enableSmtp can change that later.
		if(mother.smtp_info!=null 
				&& ("webmail".equals(mother.smtp_info.getMail_type())||"outlook".equals(mother.smtp_info.getMail_type()))){
			email_action.setEnabled(true);
		}
		
		fax_action = new ActionFax(this);
		fax_action.setText(" \uc6f9FAX (&W)");

		fax_action.setEnabled(false);
		
		
		set_action = new ActionSetting(this);
		set_action.setText(" \ud658\uacbd\uc124\uc815 (&T)");
		
		code_action = new ActionCode(this);
		code_action.setText(" \uad6c\ubd84\uac12\uc815\uc758(&C)");
		
		column_action = new ActionColumn(this);
		column_action.setText(" \ud56d\ubaa9\ubcc0\uacbd");
		member_action = new ActionMember(this);
		member_action.setText(" \uc0ac\uc6a9\uc790\uad00\ub9ac(&M)");
		backup_action = new ActionBackup(this);
		backup_action.setText(" \ubc31\uc5c5\uc124\uc815(&B)");
		
		guest_mgr_action = new ActionManager(this, "guest");
		guest_mgr_action.setText(" \uace0\uac1d\uc790\ub8cc\uad00\ub9ac");
		memo_mgr_action = new ActionManager(this, "memo");
		memo_mgr_action.setText(" \uc0c1\ub2f4\ub0b4\uc5ed\uad00\ub9ac");
		order_mgr_action = new ActionManager(this, "order");
		order_mgr_action.setText(" \uc8fc\ubb38\ub0b4\uc5ed\uad00\ub9ac");
		call_mgr_action = new ActionManager(this, "call");
		call_mgr_action.setText(" \ud1b5\ud654\ub0b4\uc5ed\uad00\ub9ac");
		
		goods_action = new ActionGoods(this,this);
		goods_action.setText(" \uc0c1\ud488\uad00\ub9ac (&G)");
		
		// Admin-only actions start disabled and are enabled at the end of the method for the same
		// two admin levels.
		code_action.setEnabled(false);
		column_action.setEnabled(false);
		member_action.setEnabled(false);
		backup_action.setEnabled(false);
		goods_action.setEnabled(false);
		
		guest_mgr_action.setEnabled(false);
		memo_mgr_action.setEnabled(false);
		order_mgr_action.setEnabled(false);
		call_mgr_action.setEnabled(false);
		
		
		stat_call_action = new ActionStatCall(this);
		stat_call_action.setText("\ud1b5\ud654\ud604\ud669");
		
		daily_call_action = new ActionStatCall(this);
		daily_call_action.setText("\ud1b5\ud654\ud604\ud669(\uc77c\ubcc4)");
		monthly_call_action = new ActionMonthlyCall(this);
		monthly_call_action.setText("\ud1b5\ud654\ud604\ud669(\uc6d4\ubcc4)");
		daily_memo_action = new ActionDailyMemo(this);
		daily_memo_action.setText("\uc0c1\ub2f4\ud604\ud669(\uc77c\ubcc4)");
		monthly_memo_action = new ActionMonthlyMemo(this);
		monthly_memo_action.setText("\uc0c1\ub2f4\ud604\ud669(\uc6d4\ubcc4)");
		daily_sms_action = new ActionDailySms(this);
		daily_sms_action.setText("\ubb38\uc790\ud604\ud669(\uc77c\ubcc4)");
		monthly_sms_action = new ActionMonthlySms(this);
		monthly_sms_action.setText("\ubb38\uc790\ud604\ud669(\uc6d4\ubcc4)");
		daily_order_action = new ActionDailyOrder(this);
		daily_order_action.setText("\uc8fc\ubb38\ud604\ud669(\uc77c\ubcc4)");
		monthly_order_action = new ActionMonthlyOrder(this);
		monthly_order_action.setText("\uc8fc\ubb38\ud604\ud669(\uc6d4\ubcc4)");
		
		
		stat_call_action.setEnabled(false);
		daily_call_action.setEnabled(false);
		monthly_call_action.setEnabled(false);
		daily_memo_action.setEnabled(false);
		monthly_memo_action.setEnabled(false);
		daily_sms_action.setEnabled(false);
		monthly_sms_action.setEnabled(false);
		daily_order_action.setEnabled(false);
		monthly_order_action.setEnabled(false);
		
		
		info_action = new ActionInfo();
		info_action.setText(" \uc815 \ubcf4 (&I)");
		
		home_action = new ActionHome();
		home_action.setText(" \uc6d0\uaca9\uc9c0\uc6d0(&R)");
		home_action.setEnabled(false);
		logout_action = new ActionLogout(mother);
		logout_action.setText(" \ub85c\uadf8\uc544\uc6c3(&J)");
		exit_action = new ActionExit(mother, true);
		exit_action.setText(" \uc885 \ub8cc (&X)");
		
		version_action = new ActionVersion(this);
		// Initial text only. createMenu replaces it when a newer version is found.
		version_action.setText("3.0.01");
		
		//관리자일 경우 
		if("\uad00\ub9ac\uc790".equals(mother.getMemberInfo().getAdmin_level())
			|| "\uc6b4\uc601\uc790".equals(mother.getMemberInfo().getAdmin_level())){
			code_action.setEnabled(true);
			column_action.setEnabled(true);
			member_action.setEnabled(true);
			goods_action.setEnabled(true);
			backup_action.setEnabled(true);
			
			guest_mgr_action.setEnabled(true);
			memo_mgr_action.setEnabled(true);
			order_mgr_action.setEnabled(true);
			call_mgr_action.setEnabled(true);
			stat_call_action.setEnabled(true);
		}	

	}
	
	/**
	 * 사용되는 이미지를 관리하고 필요할때마다 반홥해서 줌
	 * @param img_name
	 * @return
	 */
	public Image getImage(String img_name){
		// Registers a descriptor on first request and returns the registry's shared image. The
		// registry owns the image, so callers must not dispose it.
		if(imageRegistry.getDescriptor(img_name)==null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	
	
	/**
	 * plugins/module 폴더의 첫 파일명에서 '_' 뒤, ".jar" 앞의 버전을 구함
	 */
	private String getVersion(){
		// Reads the first entry of plugins/module and takes the part after its last "_" and before
		// ".jar": "core_3.0.01.jar" gives "3.0.01". File.list has no guaranteed order, and an
		// entry without "_" gives an empty version.
		String sub_version = "";
		
		File ff = new File("plugins/module");
		if(ff.exists()){
			String[] arr_data = ff.list();
			if(arr_data!=null && arr_data.length>0){
				String sub_str = "";
				String[] arr_tmp = StrUtil.tokenFilter(arr_data[0],"_");
				if(arr_tmp!=null && arr_tmp.length >1){
					sub_str = arr_tmp[arr_tmp.length-1];
				}
				int tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				if(tmp_num>0){
					sub_version = sub_str.substring(0,tmp_num);
				}
			}
		}
		
		return sub_version;
	}

	
	/**
	 * Updates the status bar from any thread through asyncExec. It is skipped once the shell is
	 * disposed.
	 */
	public void changeMessage(final String number, final String desc){
		System.out.println("changeMessage:"+number+":"+desc);
		try{
			if(simple_shell!=null && !simple_shell.isDisposed()){
				Display tmp_display = simple_shell.getDisplay();
				if(tmp_display!=null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							try{
								msg_number.setText(StrUtil.getPhoneNumber(number));
								msg_desc.setText(desc);
							}catch(Exception e1){}
						}
					});
				}
			}

		}catch(Exception e1){}
	}

	/**
	 * Left empty: phone status callbacks change nothing in this window.
	 */
	@Override
	public void onPhoneStatusChanged(String phone_number, int phone_status) {
		
	}
	
	public NoteMainTray getParent(){
		return mother;
	}

	@Override
	public void refreshTable(OfficeInfo one_info, String req_mode,
			String old_status) {
		
	}

	@Override
	public String[] getArrMember() {
		return mother.arr_member;
		
	}

	@Override
	public ColumnGroup getColumnGroup() {
		return mother.column_group;
	}

	@Override
	public Hashtable<String, CodeInfo> getCodeHash() {
		return mother.code_hash;
		
	}

	@Override
	public void refreshTree() {}
	
	/**
	 * This window has no customer list to step through, so there is never a next customer.
	 */
	@Override
	public OfficeInfo getNextOfficeInfo(OfficeInfo cur_info) {
		return null;
	}
	
	@Override
	public Hashtable<String, int[]> getCampStatus() {
		return null;
	}

	/**
	 * 고객정보 조회하기
	 *  - guest_idx (캠페인이 있으면 camp_idx 포함)로 서버에서 고객정보를 가져와 one_info에 채운다.
	 * @param one_info
	 */
	public void getOfficeInfo(OfficeInfo one_info) {
		// Fills one_info from guest_info.jsp synchronously on the calling thread. camp_idx is only
		// added when it is above 0.
		String param = "guest_idx=" + one_info.getGuest_idx();
		if (one_info.getCamp_idx() > 0) {
			param = param + "&camp_idx=" + one_info.getCamp_idx();
		}
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_info.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;

		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true); // 데이터를 쓸게 있으면 설정
			conn.setDoInput(true); // 데이터를 입력할게 있으면 설정

			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int read_num = 0;
			int cur_num = 0;

			// 실제 서버에서 응답 코드를 보내줌
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream()); // 데이터를 읽기 위해
			baos = new ByteArrayOutputStream();

			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8"); 
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e) {}
			try { if (baos != null) baos.close(); } catch (Exception e) {}
			try { if (bw != null) bw.close(); } catch (Exception e) {}
		}

		parseOfficeInfo(one_info, rtn_data);
	}


	private void parseOfficeInfo(OfficeInfo one_info, String xml_data) {
		boolean w_blan;

		int begin_num = 0;
		int cur_num = 0;;

		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0L;
		// Nothing changes when the reply lacks guest_idx. Most fields are read with no offset,
		// while camp_idx, camp_date and admin_memo are read from the guest_idx tag position.
		if (xml_data.indexOf("guest_idx") >= 0) {
			w_blan = true;
			begin_num = 0;
			cur_num = 0;

			// <guest_idx>xxxxx</guest_idx>
			cur_num = xml_data.indexOf("<guest_idx>", begin_num);
			if (cur_num >= 0) {
				begin_num = cur_num + 8;

				tmp_str = StrUtil.getXmlData(xml_data, "guest_idx");
				tmp_long = 0L;
				// Non-numeric index values become 0.
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "cate_01");
				one_info.setCate_01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "cate_02");
				one_info.setCate_02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "mobile_num");
				one_info.setMobile_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "fax_num");
				one_info.setFax_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "email_addr");
				one_info.setEmail_addr(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "birth_day");
				one_info.setBirth_day(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info01");
				one_info.setInfo01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info02");
				one_info.setInfo02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info03");
				one_info.setInfo03(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info04");
				one_info.setInfo04(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info05");
				one_info.setInfo05(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info06");
				one_info.setInfo06(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info07");
				one_info.setInfo07(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info08");
				one_info.setInfo08(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info09");
				one_info.setInfo09(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info10");
				one_info.setInfo10(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info11");
				one_info.setInfo11(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info12");
				one_info.setInfo12(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info13");
				one_info.setInfo13(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info14");
				one_info.setInfo14(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info15");
				one_info.setInfo15(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info16");
				one_info.setInfo16(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_code");
				one_info.setPost_code(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr");
				one_info.setPost_addr(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc");
				one_info.setPost_desc(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_code_office");
				one_info.setPost_code_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr_office");
				one_info.setPost_addr_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc_office");
				one_info.setPost_desc_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "guest_note");
				one_info.setGuest_note(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "last_day");
				one_info.setLast_day(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_date");
				one_info.setLast_camp_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, "cur_camp_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				one_info.setCur_camp_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);

				// 현재진행중인 캠페인 정보 (없을 수도 있음)
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				one_info.setCamp_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_status");
				one_info.setCamp_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_member_name");
				one_info.setCamp_member_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
			}
		}
	}

	// 캠페인ID 없이 고객ID만으로 open하는 함수 (그저 고객정보 페이지를 표시하면 됨)
	public void openOfficeInfo(long guest_idx) {
		// Opens the customer window from an index alone. An empty name after the fetch is treated
		// as not found.
		try {
			OfficeInfo a_info = new OfficeInfo();
			a_info.setGuest_idx(guest_idx);

			getOfficeInfo(a_info);
			if ("".equals(a_info.getGuest_name())) {
				alertMessage("고객정보를 확인할 수 업슷ㅂ니다.");
				return;
			} else {
				ActionOffice office_action = new ActionOffice(this, a_info, null);
				office_action.run();
			}
		} catch(Exception e) {
		}
	}

	// 콜정보로 고객정보 새창 출력하기
	public void openOfficeInfo(CallInfo call_info) {
		if (call_info == null) return;

		try {
			// 이렇게 하면 callinfo가 바뀝니다.
			loadCallInfo(call_info);

			// loadCallInfo may already have updated call_info's guest link, so the customer built
			// here follows the server's current link.
			OfficeInfo a_info = getOfficeInfoFromCallInfo(call_info);
			if (a_info == null) return;

			ActionOffice office_action = new ActionOffice(this, a_info, call_info);
			office_action.run();
		} catch(Exception e) {
		}
	}

	/**
	 * 서버에서 콜기록을 다시 가져와서,
	 * 연결된 고객idx가 바뀌었으면 call_info의 고객정보를 갱신한다.
	 * @param call_info
	 */
	private void loadCallInfo(CallInfo call_info) {
		// Calls without an index are skipped. Otherwise call_info.jsp is read and, when its
		// guest_idx differs, the call's guest index and name are updated and the table is redrawn.
		if (call_info.getCall_idx() <= 0) return;

		String param = "call_idx=" + call_info.getCall_idx();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_info.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;

		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true); // 데이터를 쓸게 있으면 설정
			conn.setDoInput(true); // 데이터를 입력할게 있으면 설정

			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int read_num = 0;
			int cur_num = 0;

			// 실제 서버에서 응답 코드를 보내줌
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream()); // 데이터를 읽기 위해
			baos = new ByteArrayOutputStream();

			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8"); 
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e) {}
			try { if (baos != null) baos.close(); } catch (Exception e) {}
			try { if (bw != null) bw.close(); } catch (Exception e) {}
		}

		try {
			if (rtn_data != null && rtn_data.indexOf("<call_info>") >= 0) {
				String tmp_str = StrUtil.getXmlData(rtn_data, "guest_idx");
				long tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				if (tmp_long != call_info.getGuest_idx()) {
					// 변경
					call_info.setGuest_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(rtn_data, "guest_name");
					call_info.setGuest_name(tmp_str);

					call_viewer.refresh(true);
				}
			}
		} catch(Exception e) {
		}
	}


	@Override
	public OfficeInfo getOfficeInfoFromCallInfo(CallInfo call_info) {
		OfficeInfo a_info = new OfficeInfo();
		try {
			//   1. 연결된 고객idx가 있다면 고객정보 조회
			//   2. 연결된 고객idx가 없다면 현재 콜정보에 담긴 내용으로 고객정보를 구성 (휴대폰이나 집전화번호를 구분해서 넣음)
			if (call_info.getGuest_idx() > 0L) {
				// Linked calls load the customer from the server. Unlinked calls get a new
				// customer in "[미분류]", with the phone placed by its prefix and the column
				// settings.
				a_info.setGuest_idx(call_info.getGuest_idx());
				a_info.setGuest_name(call_info.getGuest_name());
				getOfficeInfo(a_info);
			} else {
				a_info.setCate_01("[미분류]");

				boolean mobile_blan = false;
				// Numbers starting with 010, 011, 016, 017 or 018 count as mobile, for example
				// "01012345678".
				if (call_info.getGuest_phone().startsWith("010") 
					|| call_info.getGuest_phone().startsWith("011") 
					|| call_info.getGuest_phone().startsWith("016") 
					|| call_info.getGuest_phone().startsWith("017") 
					|| call_info.getGuest_phone().startsWith("018")) {
					mobile_blan = true;
				}
				ColumnInfo col_info = null;
				if (mobile_blan) {
					col_info = mother.column_group.getColumn("mobile_num");
					if ("Y".equals(col_info.getUse_yn()) ) {
						a_info.setMobile_num(call_info.getGuest_phone());
					}
				} else {
					// Landline numbers go to phone_num when that column is in use, otherwise to
					// mobile_num when that one is, otherwise nowhere.
					col_info = mother.column_group.getColumn("phone_num");
					if ("Y".equals(col_info.getUse_yn()) ) {
						a_info.setPhone_num(call_info.getGuest_phone());
					} else {
						col_info = mother.column_group.getColumn("mobile_num");
						if ("Y".equals(col_info.getUse_yn()) ) {
							a_info.setMobile_num(call_info.getGuest_phone());
						}
					}
				}
			}
		} catch(Exception e) {
		}

		// Exceptions, such as one from a column missing in the group, are swallowed and the partly
		// filled a_info is returned.
		return a_info;
	}






	public void alertDialog(String err_msg) {
		try {
			// Shows a 200x80 tool window with the message, slightly above screen center. Nothing
			// happens for a null message or a disposed shell.
			if (err_msg == null || simple_shell == null || simple_shell.isDisposed()) return;

			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) return;

			// System callback 이므로 UI 쓰레드 요청을 해야 한다.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
						int width = 200;
						int height = 80;
						Rectangle rec = null;
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);

						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);

						alert_shell.open();
					} catch (Exception e) {
					}
				}
			});
		} catch(Exception e) {
		}
	}




	@Override
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}

	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);

		// 날짜선택 창은 입력창 바로 아래에 표시한다.
		Point pt = req_text.toDisplay(1, 1);
		// The picker opens just under the text field: one pixel in, then 12 pixels lower.
		dialog.setLocation(pt.x, pt.y + 12);

		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString( day_str + " 00:00:00");
		}
		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}

		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}



	// 우편번호 찾기 창을 연다.
	private void postButtonPressed(String from) {
		// Fixed 720x570 window, centered and moved 20 pixels up.
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 720;
		int height = 570;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);

		dialog.setSize(width, height);

		PostDialog a_form = new PostDialog(this, from);
		a_form.createPartControl(dialog);
		dialog.open();
	}

	// 주소 검색 창으로부터 주소를 전달 받아서 처리한다.
	@Override
	public void savePost(String post_code, String post_addr, String from) {
		// Only the "sale" origin is handled: post code and address are set, and the detail field
		// is cleared for new input.
		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) return;

			// System callback 이므로 UI 쓰레드 요청을 해야 한다.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						if ("sale".equals(from)) {
							txt_sale_post_code.setText(post_code);
							txt_sale_post_addr.setText(post_addr);
							txt_sale_post_desc.setText("");
						}
					} catch (Exception e) {
					}
				}
			});
		} catch(Exception e) {
		}
	}


	@Override
	public CategoryInfo getGuestCategory() {
		CategoryInfo cate_info = null;
		if (tree_tab != null) {
			cate_info = tree_tab.getGuestCategory();
		}
		return cate_info;
	}


	public CategoryInfo getCampCategory() {
		CategoryInfo cate_info = null;
		if (tree_tab != null) {
			// The campaign category is the guest category taken from the tree tab.
			cate_info = tree_tab.getGuestCategory(); // 고객 카테고리를 이용한다.
		}
		return cate_info;
	}

	@Override
	public NoteMainTray getNoteMain() {
		return mother;
	}

	/**
	 * Get list
	 * @param req_mode : alarm, member, call, upload
	 */
	@Override
	public void refreshData(String req_mode) {
		// Modes: "alarm" and "call" refetch and clear their tab, "member" rebuilds the member
		// filters, "upload" refreshes the group tree. Other values do nothing.
		try {
			if ("alarm".equals(req_mode)) {
				getAlarmListFromThread();
				alarmSubTabClear();
			} else if ("member".equals(req_mode)) {
				refreshMember();
			} else if ("call".equals(req_mode)) {
				getCallListFromThread();
				callSubTabClear();
			} else if ("upload".equals(req_mode)) {
				if (tree_tab != null) {
					// 파일첨부 리스트를 다시 불러오는 게 아니라,
					//  카테고리를 다시 불러온다.
					tree_tab.cateRefreshButtonPressed();
				}
			}
		} catch(Exception e) {
		}
	}



	public void reloadConfig() {
		try {
			// email setting
			boolean smtp_blan = false;
			// Here any mail type other than "none" enables email, a wider rule than the
			// webmail/outlook check in makeActions.
			if (mother.smtp_info != null ) if (!"none".equals(mother.smtp_info.getMail_type())) smtp_blan = true;
			email_action.setEnabled(smtp_blan);
		} catch(Exception e) {
		}
	}


	@Override
	public CategoryInfo getCurrentCategory() {
		CategoryInfo cur_cate = null;
		if (tree_tab != null) {
			cur_cate = tree_tab.getCurrentCategory();
		}
		return cur_cate;
	}


	@Override
	public Shell getCurrentShell() {
		return simple_shell;
	}


	@Override
	public void choiceGoods(GoodsInfo one_info) {
	}



	private void refreshMember() {
		try {
			if (memo_search_member_combo != null) {
				if (mother.arr_member != null) {
					// setItems replaces the old names, then "전체" is added and selected, which also
					// resets any filter chosen before.
					memo_search_member_combo.setItems(mother.arr_member);
				}
				memo_search_member_combo.add("전체");
				memo_search_member_combo.select(memo_search_member_combo.getItemCount()-1);
			}
			if (order_search_member_combo != null) {
				if (mother.arr_member != null) {
					order_search_member_combo.setItems(mother.arr_member);
				}
				order_search_member_combo.add("전체");
				order_search_member_combo.select(order_search_member_combo.getItemCount()-1);
			}
		} catch(Exception e) {
		}
	}



	public void checkCallListFromTimer() {
		try {
			// Reloads only while the call tab is showing. main_tab is a widget, so this must run
			// on the UI thread; otherwise the access error is caught and nothing happens.
			int s_idx = main_tab.getSelectionIndex();
			if (s_idx == 0) {
				getCallListFromThread();
				callSubTabClear();
			}
		} catch(Exception e) {
		}
	}


	/**
	 * Reloads the call list and clears the detail area without checking which tab is shown.
	 */
	public void refreshCall() {
		try {
			getCallListFromThread();
			callSubTabClear();
		} catch(Exception e) {
		}
	}



	@Override
	public String[] getSmsNumber() {
		return mother.getSmsNumber();
	}


	@Override
	public void sendEmail(String smtp_to) {
		// Opens the mail action with the given recipient filled in.
		ActionMail email_act = new ActionMail(this, smtp_to);
		email_act.run();
	}


	// mail 전송기능 활성화/비활성화
	public void enableSmtp(boolean blan) {
		// Toggles the email menu action, doing nothing if makeActions has not created it yet.
		if (blan) {
			if (email_action != null) {
				email_action.setEnabled(true);
			}
		} else {
			if (email_action != null) {
				email_action.setEnabled(false);
			}
		}
	}
}
