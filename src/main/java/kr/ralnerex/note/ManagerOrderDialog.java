/*
 * Builds and runs an SWT order-history window: a category tree on the left, a scrolled panel of
 * sale, customer, consultation and campaign filters on the right, and a paged results table below.
 * generateParam reads the filter widgets into one form-encoded string, and getGuestList posts it
 * to the server. parseGuestInfo turns the tagged reply into OrderOffice rows held in arr_list, and
 * refreshOfficeList pushes them into the table on the UI thread. The same string drives the CSV
 * export and the bulk removal, while selected rows can be exported to a spreadsheet on a worker
 * thread or deleted by order index. Every query shares the paging state cur_page, per_page and
 * total_count.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.pgroup.PGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implements IDateTime so DateDialog can write a picked date back through setDateTime, and
 * IOpenerRefresh so other windows can call refreshData. createPartControl must run, with a Shell,
 * before any handler here, because every widget field stays null until the panels are built.
 */
public class ManagerOrderDialog implements IDateTime, IOpenerRefresh {

	private FormToolkit toolkit;
	private Form form;

	/**
	 * The no-argument JFace ImageRegistry binds to the display of the constructing thread, so this
	 * object must be created on the UI thread; the registry owns the images it creates and
	 * disposes them with that display.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Supplies the member list for the consultant combo, the NoteMainTray whose column_group
	 * defines table and export columns, and the refreshTree call used by refreshData.
	 */
	private IOfficeParent opener;

	private MemberInfo member_info;
	/**
	 * Holds comma-separated value lists under the keys "memo_gubun", "memo_exe" and "camp_status";
	 * displayScroll turns each into a group of check boxes, and a missing key yields an empty
	 * group.
	 */
	private Hashtable<String, CodeInfo> code_hash;

	/**
	 * Column definitions consulted by displayScroll to decide which customer filters to build; the
	 * table and export methods read the same kind of data through
	 * opener.getNoteMain().column_group instead.
	 */
	private ColumnGroup column_group;

	private Shell office_shell;
	
	private TreeViewer tree_viewer;
	/**
	 * root_info is the invisible tree input whose children are rebuilt by parseCategoryInfo;
	 * cur_cate is the node last selected in the tree, null until a selection and reset to null on
	 * every category reload, and generateParam reads its cate_01 and cate_02.
	 */
	private CategoryInfo root_info, cur_cate;

	private Text txt_cate;

	/**
	 * Shows the formatted total_count after each query; getErrorMesssage reads it back and refuses
	 * the execute actions while it holds zero.
	 */
	private Text txt_srch_cnt;
	
	private Group home_addr_grp, office_addr_grp;
	private Text txt_birth_begin, txt_birth_end;
	private Text txt_price_begin, txt_price_end;
	private Text txt_last_begin, txt_last_end, txt_memo_begin, txt_memo_end;
	private Text txt_camp_begin, txt_camp_end;
	private Text txt_sale_begin, txt_sale_end;
	
	/**
	 * The four lists collect the date and number range fields built for configured "day" and
	 * "number" columns; each Text carries its column name as widget data, which generateParam uses
	 * as the parameter prefix.
	 */
	private ArrayList<Text> txt_day_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_day_end_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_end_list = new ArrayList<Text>();
	
	/**
	 * Check-box groups built for "radio" and "combo" columns, each with its column name as widget
	 * data; generateParam sends the checked labels for every group.
	 */
	private ArrayList<Group> radio_list = new ArrayList<Group>();

	private Group type_grp, gubun_grp;
	private Group exe_grp, camp_grp;
	private Group order_gubun_grp, order_delivery_grp;
	private Composite camp_comp;
	private Button btn_camp_begin, btn_camp_end;

	private TableViewer all_viewer;

	/**
	 * Rows of the page last fetched, rebuilt by parseGuestInfo and handed to the table as an array
	 * by refreshOfficeList.
	 */
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();

	/**
	 * Paging state sent with every query: cur_page is 1-based, per_page comes from page_combo, and
	 * total_count is the server's row count from the previous reply; a new search sets it to 0
	 * before sending.
	 */
	private int total_count, cur_page, per_page;

	private CCombo page_combo;
	private Button prev_btn, next_btn;

	private Text search_name;
	private CCombo search_combo;
	private Text search_etc;
	private Text txt_order_goods;
	private Text txt_sale_name;
	private Text txt_corp_name;

	/**
	 * Parallel lists: search_list holds the labels shown in search_combo and column_list the
	 * column key at the same index, so a combo index selects the key sent as search_combo.
	 */
	private ArrayList<String> search_list = new ArrayList<String>();
	private ArrayList<String> column_list = new ArrayList<String>();
	
	private CCombo combo_action;
	private Menu item_admin_menu;
	private Text search_phone_number;
	private CCombo member_combo;
	
	private Button btn_order_no, btn_order_goods;
	
	private CTabFolder main_tab;

	/**
	 * Starts on page 1 with 10 rows per page, which matches the first entry of page_combo; the
	 * root node's name is set here but the root itself never appears, since the tree shows only
	 * its children.
	 */
	public ManagerOrderDialog(IOfficeParent opener, ColumnGroup column_group,
							Hashtable<String, CodeInfo> code_hash, MemberInfo member_info) {

		this.opener = opener;
		this.member_info = member_info;
		this.column_group = column_group;
		this.code_hash = code_hash;
		root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
		cur_page = 1;
		per_page = 10;
	}

	/**
	 * Entry point; parent_comp must be a Shell because it is cast to one. The shell is laid out as
	 * three stacked rows with no margins: the tab area, a 1-pixel separator and a 45-pixel button
	 * bar.
	 */
	public void createPartControl(Composite parent_comp) {

		((Shell)parent_comp).setImage( getImage("icon/icon.png") );
		((Shell)parent_comp).setText("[주문내역관리]");
		
		// Kept so that worker-thread code (parseCategoryInfo, alertMessage, refreshOfficeList) can
		// reach the display through it without calling Display.getCurrent.
		office_shell = (Shell)parent_comp;
		
		// INHERIT_DEFAULT lets child widgets draw with the shell background unless they set their
		// own.
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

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
		parent_comp.setLayout( top_layout );

		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		// The 1-pixel height hint makes line_panel a thin horizontal rule once it gets the dark
		// gray background below.
		GridData line_gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		bottom_gd.heightHint = 45;
		GridLayout body_layout = new GridLayout();
		body_layout.marginHeight = 0;
		body_layout.marginWidth = 0;
		body_layout.marginBottom = 5;
		main_panel.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		main_panel.setLayout( body_layout );

		line_panel.setLayoutData( line_gd );
		button_panel.setLayoutData( bottom_gd );

		createTabPanel( main_panel );

		line_panel.setBackground( Display.getDefault().getSystemColor( SWT.COLOR_DARK_GRAY ) );

		createButtonPanel(button_panel);
	}

	/**
	 * Creates a single-tab folder whose only page is built by createMainPanel; mainTabChanged is
	 * wired to tab selection.
	 */
	private void createTabPanel(Composite main_comp) {

		main_tab = new CTabFolder(main_comp, SWT.NONE);
		main_tab.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		main_tab.setTabHeight( 25 );
		main_tab.setSimple( false );
		main_tab.setBorderVisible( false );

		// Three colors with two percents give a gradient from the inactive title color to its
		// gradient partner at 4 percent, and back to the first color at 60 percent, drawn
		// vertically on the selected tab.
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		main_tab.setSelectionBackground(colors, percents, true);
		
		TableUtil.colorWhiteGray( main_tab );

		CTabItem default_item = new CTabItem(main_tab, SWT.NONE);
		default_item.setText("주문내역관리");
		Composite default_comp = new Composite(main_tab, SWT.NONE);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);
		default_comp.setLayoutData( gd_table );
		createMainPanel( default_comp );
		default_item.setControl(default_comp);
		
		main_tab.addSelectionListener( new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				mainTabChanged();
			}
		});
		
		main_tab.setSelection( 0 );
	}

	private void mainTabChanged() {
		


	}

	/**
	 * Builds the form body: a vertical sash holding a horizontal sash (category tree and
	 * scrollable filter panel) above the results table, then starts loading categories on a
	 * background thread.
	 */
	private void createMainPanel(Composite composite) {
		
		composite.setLayout(new FillLayout());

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

		// The toolkit is tied to the composite's lifetime so its colors and resources are released
		// when the page is disposed.
		toolkit = new FormToolkit( composite.getDisplay() );
		composite.addListener( SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createForm( composite );
		form.getBody().setLayout( top_layout );

		Composite main_comp = toolkit.createComposite( form.getBody() );
		main_comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		TableUtil.colorWhiteGray( main_comp );
		main_comp.setLayout( top_layout );

		// main_sash gets sub_sash first and table_comp second, so the 60/40 weights below give the
		// filters 60 percent and the table 40 percent of the height.
		SashForm main_sash = new SashForm(main_comp, SWT.VERTICAL);
		main_sash.setLayout( top_layout );
		main_sash.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );

		SashForm sub_sash = new SashForm(main_sash, SWT.HORIZONTAL);
		sub_sash.setLayout( top_layout );
		GridData gd_sash = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_sash.heightHint = 300;
		sub_sash.setLayoutData( gd_sash );
		TableUtil.colorWhiteGray( sub_sash );

		Composite table_comp = new Composite(main_sash, SWT.NONE);
		table_comp.setLayout( top_layout );
		table_comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		createTablePanel( table_comp );

		Composite left_comp = new Composite(sub_sash, SWT.NONE);
		left_comp.setLayout( new GridLayout() );
		left_comp.setLayoutData( new GridData(SWT.BEGINNING, SWT.FILL, false, true) );
		createLeftPanel( left_comp );
		
		// Only a vertical scroll bar is requested, so the filter panel can grow downward past the
		// visible area but not sideways.
		ScrolledComposite sc = new ScrolledComposite(sub_sash, SWT.V_SCROLL);

		Composite sc_composite = new Composite(sc, SWT.NONE);
		sc_composite.setLayout( new GridLayout() );
		sc_composite.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		TableUtil.colorWhiteGray( sc );

		createRightPanel( sc_composite );
		
		// The content size is computed once, after createRightPanel has added every filter;
		// widgets added later would not change the scrollable area until this is recomputed.
		sc.setContent( sc_composite );
		sc_composite.setSize( sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT) );
		sc.setMinSize( sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT) );
		
		// Within the upper sash the tree gets 30 percent of the width and the filters 70 percent.
		int[] sub_rate = {30, 70};
		sub_sash.setWeights( sub_rate );
		sub_sash.setBackground( sub_sash.getDisplay().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND ) );

		int[] sash_rate = {60, 40};
		main_sash.setWeights( sash_rate );
		main_sash.setBackground( main_sash.getDisplay().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND ) );
		
		// getCategoryInfo blocks on network I/O, so it runs off the UI thread; parseCategoryInfo
		// then hands the tree update back through asyncExec.
		new Thread() {
			
			public void run() {
				
				getCategoryInfo();
			}
		}.start();
	}

	/**
	 * Builds the header row (selected category, search, result count, action combo and execute
	 * button), the results table and the paging bar beneath it.
	 */
	private void createTablePanel(Composite comp) {

		GridLayout full_layout = new GridLayout(1, false);
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 5;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		comp.setLayout( new GridLayout() );
		comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		TableUtil.colorWhiteGray( comp );

		GridData gd_title = new GridData();
		gd_title.widthHint = 80;
		
		CLabel dummy = null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		one_panel = new Composite(comp, SWT.NONE);
		// Seven columns match the seven controls added in order: label, category text, search
		// button, count field, label, action combo and execute button.
		one_layout = new GridLayout(7, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 100;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage( getImage("icon/dot_1.gif") );
		dummy.setText("선택된 분류");
		
		gd_txt = new GridData();
		gd_txt.widthHint = 150;
		// Read-only; it is filled only by the tree selection listener, with the category name or
		// "cate_01 > name" for a second-level node.
		txt_cate = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		txt_cate.setBackground( txt_cate.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND) );
		txt_cate.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		Button btn_search = new Button(one_panel, SWT.PUSH);
		btn_search.setText("조건검색");
		btn_search.addSelectionListener( new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				// A fresh search returns to page 1 and sends total_count as 0; prev and next keep
				// the previous total_count.
				cur_page = 1;
				total_count = 0;
				queryButtonPressed();
			}
		});
		
		gd_txt = new GridData();
		gd_txt.widthHint = 50;
		
		txt_srch_cnt = new Text(one_panel, SWT.BORDER|SWT.RIGHT|SWT.READ_ONLY);
		txt_srch_cnt.setLayoutData( gd_txt );
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage( getImage("icon/dot_1.gif") );
		dummy.setText("처리");
		
		// The two entries here are the strings exeButtonPressed compares against to choose between
		// export and removal.
		combo_action = new CCombo(one_panel, SWT.BORDER|SWT.READ_ONLY);
		String[] arr_combo = {"엑셀다운로드", "자료삭제"};
		combo_action.setItems( arr_combo );
		combo_action.select( 0 );

		Button btn_submit = new Button(one_panel, SWT.PUSH);
		btn_submit.setText(" 실 행 ");
		btn_submit.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exeButtonPressed();
			}
		});
		
		Composite comp_list = new Composite(comp, SWT.NONE);
		comp_list.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		comp_list.setLayout( new GridLayout() );
		createDefaultTable(comp_list);
		
		Composite page_comp = new Composite(comp, SWT.NONE);
		page_comp.setLayout(new GridLayout(4, false));
		page_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		page_combo = new CCombo(page_comp, SWT.BORDER|SWT.READ_ONLY);
		String[] arr_page = {"10", "30", "50", "100", "300", "500"};
		page_combo.setItems( arr_page );
		page_combo.select( 0 );
		page_combo.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				// Any entry below 10 or unparsable text leaves per_page unchanged; every listed
				// entry qualifies, so choosing "50" sets per_page to 50 and reloads page 1 without
				// resetting total_count.
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				} catch (Exception e1) {
				}
				if ( tmp_num >= 10 ) {
					per_page = tmp_num;
				}
				cur_page = 1;
				queryButtonPressed();
			}
		});
			
		dummy = new CLabel(page_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		// Both paging buttons stay disabled until refreshOfficeList has a total_count to compare
		// with cur_page.
		prev_btn = new Button(page_comp, SWT.PUSH);
		prev_btn.setText("이전");
		prev_btn.setEnabled(false);
			
		next_btn = new Button(page_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
			
		prev_btn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				prevButtonPressed();
			}
		});
		
		next_btn.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				nextButtonPressed();
			}
		});
	}
	
	/**
	 * Runs on the UI thread from button and menu handlers, so the window waits for the server
	 * reply before the table refresh is queued.
	 */
	private void queryButtonPressed() {

		String tmp_param = generateParam();
		getGuestList(tmp_param);
	}
	
	/**
	 * Reads every filter widget and concatenates one form body; it touches widgets, so it must run
	 * on the UI thread. Filters are optional: groups whose widgets were never built (unused
	 * columns) are skipped through the null checks, and a group with nothing checked adds no
	 * parameter.
	 */
	private String generateParam() {
		
		String cate_01 = "";
		String cate_02 = "";
		
		// With no category selected both category parameters are sent empty.
		if ( cur_cate != null ) {
			cate_01 = cur_cate.getCate_01();
			cate_02 = cur_cate.getCate_02();
		}
		
		// For example page 3 with 50 rows and a previous total of 1234 gives
		// "&cur_page=3&per_page=50&total_count=1234".
		String tmp_param = "cate_01=" + cate_01 + "&cate_02=" + cate_02 +
			"&cur_page=" +cur_page + "&per_page=" +per_page +
			"&total_count=" +total_count;
		
		tmp_param += 	"&admin_level=" +member_info.getAdmin_level() +
			"&member_name=" + member_info.getMember_name();
		
		// The view mode chosen by the "주문번호별"/"주문상품별" radios is sent as req_mode; removeData
		// appends a second req_mode after this one.
		if ( btn_order_goods.getSelection() ) {
			tmp_param += "&req_mode=order_goods";
		} else {
			tmp_param += "&req_mode=order_no";
		}
			
		// The first combo entry "전체" means no consultant filter, so search_member_name is added
		// only for a named member.
		if ( !"전체".equals(member_combo.getText()) ) {
			tmp_param += "&search_member_name=" +member_combo.getText();	
		} 
		
		if ( !"".equals(search_phone_number.getText().trim()) ) {
			// The phone text is sent only when non-blank, after passing through
			// StrUtil.trimNumberFromString.
			tmp_param += "&phone=" +StrUtil.trimNumberFromString(search_phone_number.getText().trim());
		} 
		// The name parameter is always present, empty when the field is blank.
		tmp_param += "&search_name=" +StrUtil.encodeParam(search_name.getText().trim());
		
		if ( !"".equals(search_etc.getText().trim()) ) {
			tmp_param += "&search_etc=" +StrUtil.encodeParam(search_etc.getText().trim());
			// The combo index is looked up in column_list, so with fax_num unused and email_addr
			// in use, index 0 sends "&search_combo=email_addr"; an out-of-range index sends only
			// the search text.
			if ( search_combo.getSelectionIndex() >= 0 && search_combo.getSelectionIndex() < column_list.size() ) {
				tmp_param += "&search_combo=" +column_list.get(search_combo.getSelectionIndex());	
			}
		} 
		
		// Each checked region adds its own parameter, so checking "서울" and "경기" sends
		// "&home_addr=서울&home_addr=경기" rather than one joined value.
		if ( home_addr_grp != null ) {
			Control[] arr_control = home_addr_grp.getChildren();
			for ( int zz = 0; arr_control != null && zz < arr_control.length; zz++ ) {
				if ( arr_control[zz] instanceof Button ) {
					Button btn = (Button)arr_control[zz];
					if ( btn.getSelection() ) {
						tmp_param += "&home_addr=" +btn.getText();
					}
				}
			}
		}
		
		if ( office_addr_grp != null ) {
			Control[] arr_control = office_addr_grp.getChildren();
			for ( int zz = 0; arr_control != null && zz < arr_control.length; zz++ ) {
				if ( arr_control[zz] instanceof Button ) {
					Button btn = (Button)arr_control[zz];
					if ( btn.getSelection() ) {
						tmp_param += "&office_addr=" +btn.getText();
					}
				}
			}
		}

		// Birthday bounds are sent as typed, empty strings included.
		String birth_day_begin = "";
		String birth_day_end = "";
		
		if ( txt_birth_begin != null ) {
			birth_day_begin = txt_birth_begin.getText().trim();
		}
		if ( txt_birth_end != null ) {
			birth_day_end = txt_birth_end.getText().trim();
		}
		tmp_param += "&birth_day_begin=" +birth_day_begin + "&birth_day_end=" +birth_day_end;
		
		
		String last_day_begin = "";
		String last_day_end = "";
		
		if ( txt_last_begin != null ) {
			last_day_begin = txt_last_begin.getText().trim();
		}
		if ( txt_last_end != null ) {
			last_day_end = txt_last_end.getText().trim();
		}
		tmp_param += "&last_day_begin=" +last_day_begin + "&last_day_end=" +last_day_end;
		
		// A date bound is sent only when its field is non-blank, and each sent bound repeats the
		// "_type=day" marker; filling both ends of a column yields that marker twice.
		if ( !txt_day_begin_list.isEmpty() ) {

			Text[] arr_txt = new Text[txt_day_begin_list.size()];
			txt_day_begin_list.toArray( arr_txt );
			String tmp_str = "";
			String col_name = "";
			
			for ( int zz = 0; zz < arr_txt.length; zz++ ) {
				tmp_str = arr_txt[zz].getText().trim();
				if ( !"".equals(tmp_str) ) {
					col_name = (String)arr_txt[zz].getData();
					tmp_param += "&" +col_name + "_type=day";
					tmp_param += "&" +col_name + "_begin=" +tmp_str;
				}
			}
		}
		
		if ( !txt_day_end_list.isEmpty() ) {

			Text[] arr_txt = new Text[txt_day_end_list.size()];
			txt_day_end_list.toArray( arr_txt );
			String tmp_str = "";
			String col_name = "";
			
			for ( int zz = 0; zz < arr_txt.length; zz++ ) {
				tmp_str = arr_txt[zz].getText().trim();
				if ( !"".equals(tmp_str) ) {
					col_name = (String)arr_txt[zz].getData();
					tmp_param += "&" +col_name + "_type=day";
					tmp_param += "&" +col_name + "_end=" +tmp_str;
				}
			}
		}
		
		// Unlike date fields, every number field always sends "_type=number"; a bound is added
		// only when StrUtil.getNumberFromString yields more than zero, so 0 cannot be used as a
		// bound.
		if ( !txt_number_begin_list.isEmpty() ) {

			Text[] arr_txt = new Text[txt_number_begin_list.size()];
			txt_number_begin_list.toArray( arr_txt );
			long tmp_long = 0;
			String col_name = "";
			
			for ( int zz = 0; zz < arr_txt.length; zz++ ) {
				tmp_long = StrUtil.getNumberFromString( arr_txt[zz].getText().trim() );
				col_name = (String)arr_txt[zz].getData();
				tmp_param += "&" +col_name + "_type=number";
				if (tmp_long > 0) {
					tmp_param += "&" +col_name + "_begin=" +tmp_long;
				}
			}
		}
		
		if ( !txt_number_end_list.isEmpty() ) {

			Text[] arr_txt = new Text[txt_number_end_list.size()];
			txt_number_end_list.toArray( arr_txt );
			long tmp_long = 0;
			String col_name = "";
			
			for ( int zz = 0; zz < arr_txt.length; zz++ ) {
				tmp_long = StrUtil.getNumberFromString( arr_txt[zz].getText().trim() );
				col_name = (String)arr_txt[zz].getData();
				tmp_param += "&" +col_name + "_type=number";
				if (tmp_long > 0) {
					tmp_param += "&" +col_name + "_end=" +tmp_long;
				}
			}
		}
		
		// Checked labels are joined with a leading comma, so checking "A" and "C" in a group tied
		// to info05 sends "&info05_type=check&info05=,A,C".
		if ( !radio_list.isEmpty() ) {

			Group[] arr_grp = new Group[radio_list.size()];
			radio_list.toArray( arr_grp );
			long tmp_long = 0;
			String col_name = "";
			
			for ( int zz = 0; zz < arr_grp.length; zz++ ) {
				Control[] arr_ctrl = arr_grp[zz].getChildren();
				String tmp_choice = "";
				Button tmp_btn = null;
				
				for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
					if ( arr_ctrl[mm] instanceof Button ) {
						tmp_btn = (Button)arr_ctrl[mm];	
						if ( tmp_btn.getSelection() ) {
							tmp_choice += "," +tmp_btn.getText();
						}
					}
				}
				
				if ( !"".equals( tmp_choice)) {
					col_name = (String)arr_grp[zz].getData();
					tmp_param += "&" +col_name + "_type=check";	
					tmp_param += "&" +col_name + "=" +tmp_choice;	
				}
			}
		}
		
		String memo_begin = "";
		String memo_end = "";
		
		if ( txt_memo_begin != null ) {
			memo_begin = txt_memo_begin.getText().trim();
		}
		if ( txt_memo_end != null ) {
			memo_end = txt_memo_end.getText().trim();
		}
		tmp_param += "&memo_begin=" +memo_begin + "&memo_end=" +memo_end;
		
		// The consultation type, category and result groups use the same leading-comma join, for
		// example ",일반,문자" for memo_type.
		if ( type_grp != null ) {
			
			Control[] arr_ctrl = type_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice += "," +tmp_btn.getText();
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				tmp_param += "&memo_type=" +tmp_choice;	
			}
		}
		
		if ( gubun_grp != null ) {
			
			Control[] arr_ctrl = gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice += "," +tmp_btn.getText();
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				tmp_param += "&memo_gubun=" +tmp_choice;	
			}
		}

		if ( exe_grp != null ) {
			
			Control[] arr_ctrl = exe_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice += "," +tmp_btn.getText();
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				tmp_param += "&memo_exe=" +tmp_choice;	
			}
		}
		
		// Only the first selected radio counts: "기존캠페인" sends camp_mode=old, "신규캠페인" sends
		// camp_mode=fresh, and "전체" or no selection sends nothing.
		if ( camp_comp != null ) {
			
			Control[] arr_ctrl = camp_comp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice = tmp_btn.getText();
						break;
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				if ( "기존캠페인".equals(tmp_choice) ) {
					tmp_param += "&camp_mode=old";	
				} else if ( "신규캠페인".equals(tmp_choice) ) {
					tmp_param += "&camp_mode=fresh";	
				}
			}
		}

		// campButtonPressed clears these fields for "전체" and "신규캠페인", so the dates are normally
		// non-empty only in "기존캠페인" mode.
		String camp_begin = "";
		String camp_end = "";
		
		if ( txt_camp_begin != null ) {
			camp_begin = txt_camp_begin.getText().trim();
		}
		if ( txt_camp_end != null ) {
			camp_end = txt_camp_end.getText().trim();
		}
		tmp_param += "&camp_begin=" +camp_begin + "&camp_end=" +camp_end;
		
		if ( camp_grp != null ) {
			
			Control[] arr_ctrl = camp_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice += "," +tmp_btn.getText();
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				tmp_param += "&camp_stauts=" +tmp_choice;	
			}
		}
		
		// These three free-text fields are always sent, encoded with StrUtil.encodeParam.
		tmp_param += "&order_goods=" +StrUtil.encodeParam(txt_order_goods.getText().trim());
		tmp_param += "&sale_name=" +StrUtil.encodeParam(txt_sale_name.getText().trim());
		tmp_param += "&corp_name=" +StrUtil.encodeParam(txt_corp_name.getText().trim());
		
		String price_begin = "";
		String price_end = "";
		
		if ( txt_price_begin != null ) {
			price_begin = txt_price_begin.getText().trim();
		}
		if ( txt_price_end != null ) {
			price_end = txt_price_end.getText().trim();
		}
		// Non-blank price text is reduced to the number StrUtil.getNumberFromString extracts, so
		// "10,000" becomes whatever that helper returns for it; blank stays blank.
		if ( !"".equals(price_begin) ) {
			price_begin = "" + StrUtil.getNumberFromString(price_begin);
		}
		if ( !"".equals(price_end) ) {
			price_end = "" + StrUtil.getNumberFromString(price_end);
		}
		
		tmp_param += "&price_begin=" +price_begin + "&price_end=" +price_end;
		
		String sale_begin = "";
		String sale_end = "";
		
		if ( txt_sale_begin != null ) {
			sale_begin = txt_sale_begin.getText().trim();
		}
		if ( txt_sale_end != null ) {
			sale_end = txt_sale_end.getText().trim();
		}
		// Order dates default to today in displayScroll, so an untouched form queries only today's
		// orders.
		tmp_param += "&order_begin=" +sale_begin + "&order_end=" +sale_end;
		
		if ( order_gubun_grp != null ) {
			
			Control[] arr_ctrl = order_gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice += "," +tmp_btn.getText();
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				tmp_param += "&order_gubun=" +tmp_choice;	
			}
		}
		
		if ( order_delivery_grp != null ) {
			
			Control[] arr_ctrl = order_delivery_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			
			for ( int mm = 0; mm < arr_ctrl.length; mm++ ) {
				if ( arr_ctrl[mm] instanceof Button ) {
					tmp_btn = (Button)arr_ctrl[mm];	
					if ( tmp_btn.getSelection() ) {
						tmp_choice += "," +tmp_btn.getText();
					}
				}
			}
			
			if ( !"".equals( tmp_choice)) {
				tmp_param += "&order_delivery=" +tmp_choice;	
			}
		}
		
		// The finished string is echoed to standard output before it is returned.
		System.out.println( "tmp_param:" +tmp_param );

		return tmp_param;
	}
	
	/**
	 * Posts the filter string to the order list page and fills arr_list from the reply. Any
	 * exception, including the IOException HttpURLConnection throws from getInputStream on an
	 * error status, leaves rtn_data empty and ends in the "조회실패" alert with the table unchanged.
	 */
	private void getGuestList(String param) {
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_mgr.jsp";
		
		System.out.println( "param:" +param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		byte[] buf = null;
        
		try{
            URL url = new URL(req_path);
            conn =(HttpURLConnection)url.openConnection();
            // The connection must open within 5 seconds and each read must return within 20
            // seconds or the request fails.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
    		
            conn.connect();
    		// The body is written through an OutputStreamWriter without a charset argument, so it
    		// uses the platform default encoding; values passed through encodeParam are already
    		// escaped.
    		bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
    		bw.write( param );
    		bw.flush();
    		bw.close();
    		bw = null;
            // Fetching the status code completes the request before the response stream is opened.
            conn.getResponseCode();
    		
            bis = new BufferedInputStream(conn.getInputStream());
    		baos = new ByteArrayOutputStream();

    		int read_num = 0;
    		int cur_num = 0;
    		boolean w_blan = true;
    		
    		// Reads 8 KB chunks until read returns -1; a count of 0 simply writes nothing and
    		// loops again.
    		while(w_blan){
    			buf = new byte[len];
    			cur_num = bis.read(buf);
    			if( cur_num >= 0 ){
    				baos.write( buf, 0, cur_num );
    			}else{
    				w_blan = false;
    			}
    		}
    		
    		byte[] base_body = baos.toByteArray();
    		baos.close();
    		
    		// The reply is decoded as UTF-8 regardless of any charset the server declares.
    		rtn_data = new String(base_body, "UTF-8");
         }catch(Exception e1){
        	 System.out.println("e1:" +e1);
         }finally{
             try{
                 if(bis != null) bis.close();
             }catch(Exception e2){}
             
             try{
            	 if(baos != null) baos.close();
             }catch(Exception e2){}

             try{
            	 if(bw != null) bw.close();
             }catch(Exception e2){}
         }
		
		if ( "".equals(rtn_data) ) {
			alertMessage("조회실패");
			return;
		}
		// arr_list is rebuilt here on the calling thread, and refreshOfficeList only queues the
		// table update, so the table shows the new list once the UI loop runs the queued task.
		parseGuestInfo(rtn_data);
		
		refreshOfficeList();
	}
	
	/**
	 * Both actions require a completed search with a non-zero count; the error check runs first
	 * and stops before either action.
	 */
	private void exeButtonPressed() {
		
		String err_msg = getErrorMesssage();
		
		if ( err_msg != null ) {
			alertMessage(err_msg);
			return;
		} else if ( "엑셀다운로드".equals(combo_action.getText())) {
			xlsComboSelected();
		} else if ( "자료삭제".equals(combo_action.getText())) {
			deleteData();	
		}
	}
	
	/**
	 * Asks for confirmation and then removes, on the server, every record matching the current
	 * filters, not only the selected rows.
	 */
	private void deleteData() {
		
		String err_msg = "삭제하시겠습니까?";
		
		if ( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg) ) {
			removeData();
		}
	}
	
	/**
	 * Asks for a save path and downloads the whole filtered result; cancelling the dialog returns
	 * null and nothing is downloaded.
	 */
	private void xlsComboSelected() {
		
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");
        
        // The suggested name is "주문자료_" plus today's date, for example 주문자료_2024-05-01.csv for
        // that day.
        String today = CalUtil.getStringFromCalendar( Calendar.getInstance(), "yyyy-MM-dd");
        fd.setFileName("주문자료" +"_" +today +".csv");
        String[] filterExt = { "*.csv" };
        fd.setFilterExtensions(filterExt);
        
        // 지정한 확장자를 가지는 파일을 대화상자에 보여준다.
        String selected = fd.open();
        
        if ( selected != null ) {
        	downloadXls(selected);
        }
	}
	
	/**
	 * Sends the current filters plus a column list and matching title list to the export page and
	 * streams the reply straight into file_path.
	 */
	private void downloadXls(String file_path) {
		
		String query = generateParam(); 
		
		// column and title are kept in step: each used column adds one SQL-style name and one
		// header, and each address adds three of each.
		String column = "A.cate_01,A.cate_02";
		String title = "분류1,분류2";
		
		String[] arr_col = { "member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num",
				"email_addr", "birth_day", "last_day", "info01",
				"info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11",
				"info12", "info13", "info14", "info15", "home_addr",
				"office_addr", "guest_note" };

		String col_name = ""; 
		ColumnInfo col_info = null;
		
		for ( int zz = 0; zz < arr_col.length; zz++ ) {
			// Only columns whose use_yn is "Y" are exported, in the order of arr_col; guest_note
			// appears here although the on-screen table has no such column.
			col_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			if ( "Y".equals(col_info.getUse_yn()) ) {
				if ( "home_addr".equals(arr_col[zz]) ) {
					column += ",A.post_code,A.post_addr,A.post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				} else if ( "office_addr".equals(arr_col[zz]) ) {
					column += ",A.post_code_office,A.post_addr_office,A.post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				} else {
					// last_day is sent without the "A." prefix that every other customer column
					// carries.
					if ( "last_day".equals(col_info.getColumn_name()) ) {
						column += "," +col_info.getColumn_name();
					} else {
						column += ",A." +col_info.getColumn_name();
					}
					title += "," +col_info.getShow_name();
				}
			}
		}
		
		// Both lists contain commas and Korean text, so they are URL-encoded before being
		// appended; an encoding failure leaves them out.
		try {
			query += "&column=" +URLEncoder.encode(column, "UTF-8");
			query += "&title=" +URLEncoder.encode(title, "UTF-8");
		} catch (Exception e) {
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_mgr_xls.jsp";
		
		System.out.println( "param:" +query);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		
		boolean down_ok = false;
		int len = 8192;
		byte[] buf = null;
        
		try{
			// The output file is created before the request, so a failed download has already made
			// an empty or partial file; the cleanup after the loop deletes it.
			fos = new FileOutputStream(file_path);
            URL url = new URL(req_path);
            conn =(HttpURLConnection)url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
    		
            conn.connect();
    		bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
    		bw.write( query );
    		bw.flush();
    		bw.close();
    		bw = null;
            conn.getResponseCode();
    		
            bis = new BufferedInputStream(conn.getInputStream());
    		baos = new ByteArrayOutputStream();

    		int read_num = 0;
    		int cur_num = 0;
    		boolean w_blan = true;
    		
    		// Chunks go directly to the file instead of memory, so large exports are not buffered
    		// whole.
    		while(w_blan){
    			buf = new byte[len];
    			cur_num = bis.read(buf);
    			if( cur_num >= 0 ){
    				fos.write(buf, 0, cur_num);
    			}else{
    				w_blan = false;
    			}
    		}
    		
    		fos.close();
    		// down_ok becomes true only after every chunk was written and the file closed without
    		// an exception.
    		down_ok = true;
    		
         }catch(Exception e1){
        	 System.out.println("e1:" +e1);
         }finally{
             try{
                 if(bis != null) bis.close();
             }catch(Exception e2){}
             
             try{
	    		 if(fos != null) fos.close();
             }catch(Exception e2){}

             try{
            	 if(bw != null) bw.close();
             }catch(Exception e2){}
         }
        
        // Any failure deletes the file at file_path and shows "다운로드실패".
        if ( !down_ok ) {
        	new File(file_path).delete();
        	alertMessage("다운로드실패");
        }
        if ( down_ok ) {
            // The folder is derived for Explorer: "C:\out\a.csv" becomes "C:/out/a.csv", the slash
            // at index 6 gives "C:/out/", and that is turned back into "C:\out\". A path with no
            // folder part skips this.
            file_path = StrUtil.replaceStr(file_path, "\\", "/");
            int tmp_num01 = file_path.lastIndexOf("/");
            
            if ( tmp_num01 > 0 ) {
            	String dir_path = file_path.substring(0, tmp_num01 + 1);
            	dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
                try {
    	        	Runtime rt = Runtime.getRuntime();
    	        	rt.exec(new String[] {"explorer.exe", dir_path});
                } catch (Exception e) {
                	System.out.println(e.toString());
                }
            }
        }
	}
	
	/**
	 * Returns null when an action may run, otherwise the prompt asking the user to run a search
	 * first.
	 */
	private String getErrorMesssage() {
		
		String err_msg = null;
		
		long srch_cnt = 0;
		
		try {
			// txt_srch_cnt holds total_count as formatted by StrUtil.getWonDot; it is parsed back
			// here, and an empty or unparsable field counts as zero.
			srch_cnt = StrUtil.getNumberFromString( txt_srch_cnt.getText() );
		} catch (Exception e) {
		}

		if ( srch_cnt == 0 ) {
			err_msg = "조건 검색을 실행해 주세요.";
		}
		
		return err_msg;
	}

	/**
	 * One type flag per table column ("number" or empty), replaced in createDefaultTable once the
	 * real column count is known and passed to the label provider.
	 */
	private String[] arr_column_type = new String[27];

	/**
	 * Builds the results table with four fixed leading columns, then 32 order columns, then 26
	 * customer columns, so index 4 + i is order title i and index 36 + j is customer column j.
	 */
	private void createDefaultTable(Composite up_panel) {
		
		Table table = new Table(up_panel,
				SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,true));
		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		System.out.println("all_viewer 0");

		int[] column_align = null;

		String[] arr_col = { "member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num",
				"email_addr", "birth_day", "last_day", "info01",
				"info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11",
				"info12", "info13", "info14", "info15", "home_addr",
				"office_addr" };

		String[] arr_order_title = { "주문번호", "주문일자", "상품명", "업체명", "옵션1", "옵션2", "수량", "단가", 
				"총금액", "상담원", "고객", "주문상태", "주문메모", "택배사", "송장번호", "배송상태", "수취인", 
				"배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행/카드사", "입금자/카드번호", 
				"입금일", "환불일", "반품요청일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일",
				"교환접수일"};
		// With 26 customer keys and 32 order titles both arrays hold 26 + 4 + 32 = 62 entries.
		arr_column_type = new String[arr_col.length + 4 + arr_order_title.length];
		column_align = new int[arr_col.length + 4 + arr_order_title.length];
		
		column_align[0] = SWT.CENTER;
		column_align[1] = SWT.CENTER;
		column_align[2] = SWT.CENTER;
		column_align[3] = SWT.CENTER;
		
		arr_column_type[0] = "";
		arr_column_type[1] = "";
		arr_column_type[2] = "";
		arr_column_type[3] = "";

		// Quantity, unit price and total are right-aligned and typed "number"; the customer column
		// is left-aligned and everything else centered.
		for ( int zz = 0; zz < arr_order_title.length; zz++ ) {
			if ( "고객".equals(arr_order_title[zz]) ) {
				column_align[zz + 4] = SWT.LEFT;	
				arr_column_type[zz + 4] = "";
			} else if ( "총금액".equals(arr_order_title[zz])  ) {
				column_align[zz + 4] = SWT.RIGHT;
				arr_column_type[zz + 4] = "number";
			} else if ( "수량".equals(arr_order_title[zz])  ) {
				column_align[zz + 4] = SWT.RIGHT;
				arr_column_type[zz + 4] = "number";
			} else if ( "단가".equals(arr_order_title[zz])  ) {
				column_align[zz + 4] = SWT.RIGHT;
				arr_column_type[zz + 4] = "number";
			} else {
				column_align[zz + 4] = SWT.CENTER;
				arr_column_type[zz + 4] = "";
			}
		}
		
		// Customer columns take their alignment and type from the shared column definitions, so a
		// configured "number" column lands right-aligned at index 36 + j.
		for ( int zz = 0; zz < arr_col.length; zz++ ) {
			ColumnInfo one_info = opener.getNoteMain()
			.column_group.getColumn(arr_col[zz]);
			if ( "number".equals(one_info.getColumn_type())  ) {
				column_align[ zz + 4 + arr_order_title.length] = SWT.RIGHT;	
				arr_column_type[zz + 4 + arr_order_title.length] = "number";
			} else {
				column_align[ zz + 4 + arr_order_title.length] = SWT.CENTER;	
				arr_column_type[zz + 4 + arr_order_title.length] = "";
			}
		}

		TableColumn one_column = null;
		
		// Column 0 is a 30-pixel unlabeled column; columns 1 to 3 are zero-width and fixed, so
		// they exist for the label provider but are not shown.
		one_column = new TableColumn(all_viewer.getTable(), column_align[0]);
		one_column.setMoveable( false );
		one_column.setText("");
		one_column.setWidth(30);
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[1]);
		one_column.setMoveable( false );
		one_column.setResizable( false );
		one_column.setText("대분류");
		one_column.setWidth(0);
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[2]);
		one_column.setMoveable( false );
		one_column.setResizable( false );
		one_column.setText("소분류");
		one_column.setWidth(0);
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[3]);
		one_column.setMoveable( false );
		one_column.setResizable( false );
		one_column.setText("상태");
		one_column.setWidth(0);
		
		boolean save_blan = false;
		// Company, option 1, option 2, quantity and unit price start at width 0 and fixed;
		// changeColumnTitle reveals them in the per-product view. The customer column gets 120
		// pixels and the rest 80.
		for ( int zz = 0; zz < arr_order_title.length; zz++ ) {
			one_column = new TableColumn(all_viewer.getTable(), column_align[zz + 4]);
			one_column.setText(arr_order_title[zz]);
			if ( "고객".equals(arr_order_title[zz]) ) {
				one_column.setWidth(120);	
			} else if ( "업체명".equals(arr_order_title[zz]) ) {
				one_column.setWidth(0);
				one_column.setMoveable( false );
				one_column.setResizable( false );
			} else if ( "옵션1".equals(arr_order_title[zz]) ) {
				one_column.setWidth(0);
				one_column.setMoveable( false );
				one_column.setResizable( false );
			} else if ( "옵션2".equals(arr_order_title[zz]) ) {
				one_column.setWidth(0);
				one_column.setMoveable( false );
				one_column.setResizable( false );
			} else if ( "수량".equals(arr_order_title[zz]) ) {
				one_column.setWidth(0);
				one_column.setMoveable( false );
				one_column.setResizable( false );
			} else if ( "단가".equals(arr_order_title[zz]) ) {
				one_column.setWidth(0);
				one_column.setMoveable( false );
				one_column.setResizable( false );
			} else {
				one_column.setWidth(80);
			}
		}
		
		// Disabled customer columns (use_yn "N") stay in the table at width 0 so indexes remain
		// fixed; enabled ones are movable, 120 pixels for guest_name and 80 otherwise.
		for ( int zz = 0; zz < arr_col.length; zz++ ) {
			ColumnInfo one_info = opener.getNoteMain()
					.column_group.getColumn(arr_col[zz]);
			
			one_column = new TableColumn(all_viewer.getTable(), column_align[zz + 4 + arr_order_title.length]);
			one_column.setText( one_info.getShow_name() );
			if ( "N".equals(one_info.getUse_yn()) ) {
				one_column.setMoveable( false );
				one_column.setWidth(0);
			} else {
				one_column.setMoveable( true );
				if ( save_blan ) {
					one_column.setWidth(opener.getNoteMain().arr_column_rate[zz + 4 + arr_order_title.length]);	
				} else {
					if ( "guest_name".equals(one_info.getColumn_name())) {
						one_column.setWidth(120);	
					} else {
						one_column.setWidth(80);	
					}
				}
			}
			
			final int final_num = zz + 4;
			one_column.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
				}
			});
		}

		// The label provider receives arr_column_type to know which cells are numeric; the input
		// is a plain array, as refreshOfficeList supplies.
		all_viewer.setLabelProvider(new OrderOfficeInfoProvider(getImage("icon/height.gif"), arr_column_type));
		
		all_viewer.setContentProvider( new ArrayContentProvider() );
		
		createOfficeMenu();
		
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(final DoubleClickEvent event) {

				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection) selection).toArray();

				if ( arr_obj[0] instanceof OfficeInfo ) {
				}
			}
		});

		// The popup menu appears only when at least one row is selected; right-clicking empty
		// space shows nothing.
		all_viewer.getTable().addListener	   ( SWT.MenuDetect, new Listener(){
			public void handleEvent(Event e) {
				ISelection selection = all_viewer.getSelection();
				if ( selection != null && !selection.isEmpty() ) {
					item_admin_menu.setVisible(true);
				}
			}
		});
	}
	
	/**
	 * The popup menu's two items act on the selected rows only: spreadsheet export of those rows
	 * and deletion of their orders.
	 */
	private void createOfficeMenu() {
		
		MenuItem down_menu = null;

		// A Decorations child of the table serves as the menu's parent.
		Decorations deco = new Decorations( all_viewer.getTable(), SWT.NONE );
		item_admin_menu = new Menu(deco, SWT.POP_UP);

		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("엑셀다운로드");
		down_menu.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				xlsOrderList();
			}
		});

		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteOrderConfirm();
			}
		});
	}

	/**
	 * Gathers the selected OrderOffice rows in selection order and exports them; with nothing
	 * selected nothing happens.
	 */
	private void xlsOrderList() {
		
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		
		ISelection selection = all_viewer.getSelection();

		if (selection != null && !selection.isEmpty()) {

			OrderOffice s_info = null;

			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();

			while (obj_it.hasNext()) {
				Object obj = obj_it.next();
				if (obj != null && obj instanceof OrderOffice ) {
					s_info = (OrderOffice)obj;
					xls_list.add(s_info);
				}
			}
		}

		if ( !xls_list.isEmpty() ) {
			downloadFile(xls_list);
		}
	}
	
	/**
	 * Asks for a .xls path, then builds and writes the spreadsheet on a FileDownLoadThread so the
	 * UI stays responsive.
	 */
	private void downloadFile(ArrayList<OrderOffice> down_list) {

		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");
        String day_time =  CalUtil.getStringFromCalendar( Calendar.getInstance(), "yyyy-MM-dd");
        String cate_name = "주문내역";
        fd.setFileName( cate_name + "(" +day_time +")" +".xls");
        String[] filterExt = { "*.xls" };
        fd.setFilterExtensions(filterExt);
        
        // 지정한 확장자를 가지는 파일을 대화상자에 보여준다.
        String selected = fd.open();
        // The view mode is read here, on the UI thread, and passed into the thread, because the
        // worker cannot query SWT widgets.
        String req_mode = "order_no";
        
        if ( btn_order_goods.getSelection() ) {
        	req_mode = "order_goods";
        }
        
        if ( selected != null ) {
        	
        	// Backslashes are turned into slashes so downloadOffice can find the folder with
        	// lastIndexOf("/").
        	selected = StrUtil.replaceStr(selected, "\\", "/");

			System.out.println("selected:" + selected);
			
			FileDownLoadThread down_thread = new FileDownLoadThread(selected, down_list, req_mode);
			down_thread.start();
        	
        }
	}
	
	/**
	 * Carries the path, row list and mode into downloadOffice; the list passed in is the one built
	 * by xlsOrderList and is not touched by the UI afterward.
	 */
	class FileDownLoadThread extends Thread {
		
		private String full_name;
		private ArrayList<OrderOffice> xls_list;
		private String req_mode;
		
		public FileDownLoadThread(String full_name, ArrayList<OrderOffice> xls_list, String req_mode) {

			this.full_name = full_name;
			this.xls_list = xls_list;
			this.req_mode = req_mode;
		}

		public void run() {
			
			downloadOffice(full_name, xls_list, req_mode);
		}
	}
	
	/**
	 * Builds one sheet whose headers are the order titles for the mode, then "분류1"/"분류2", then the
	 * enabled customer columns, and one ExcelObject per row with cells added in that same order.
	 * Titles, styles and cell values must stay aligned one to one.
	 */
	private void downloadOffice(String full_name, ArrayList<OrderOffice> tmp_list, String req_mode) {
		
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		OrderOffice order_office = null;
		OrderInfo order_info = null;
		OfficeInfo one_info = null;
		SaleInfo sale_info = null;
		
		Iterator<OrderOffice> call_it = null;
		
		String rtn_type = "";
		boolean down_blan = false;

		ArrayList<String> col_title_list = new ArrayList<String>();
		ArrayList<String> col_name_list = new ArrayList<String>();
		ArrayList<String> style_list = new ArrayList<String>();
		
		String[] arr_title = null;
		int[] arr_size = null;
		String[] arr_style = null;
		String[] arr_column = null;
		String[] arr_order_title = null;
		String[] arr_order_column = null;
		String[] arr_order_style = null;

		// The per-product layout has 23 order columns and the per-order layout 19; each style
		// array has exactly as many entries as its title array.
		if ( "order_goods".equals(req_mode) ) {
			arr_order_title = new String[]{ "주문번호", "주문일자", "상품명", "옵션1", "옵션2", "수량", "단가", 
					"총금액", "상담원", "고객", "주문상태", "주문메모", "택배사", "송장번호", "배송상태", "수취인", 
					"배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행명", "입금자명"};
			arr_order_style = new String[]{"center", "center", "left", "center", "center", "won", "won", "won",
					"center", "left", "center", "wrap", "center", "center", "center", "center", "wrap",
					"center", "center", "center", "center", "center", "center"};
			
		} else {
			arr_order_title = new String[]{ "주문번호", "주문일자", "상품명", "총금액", "상담원", "고객", "주문상태", 
					"주문메모", "택배사", "송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", 
					"결제방법", "은행명", "입금자명"};
			arr_order_style = new String[]{"center", "center", "left", "won", "center", "center", "center", "wrap",
					"center", "center", "center", "center", "wrap", "center", "center", "center", "center", "center", "center"};
		}
		
		String[] arr_col = {"member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num", "email_addr", 
				"birth_day", "last_day", "info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12", "info13", "info14", "info15",
				"home_addr", "office_addr", "guest_note"};
		
		String col_name = ""; 
		ColumnInfo col_info = null;
		
		for ( int zz = 0; zz < arr_order_title.length; zz++ ) {
			col_title_list.add(arr_order_title[zz]);
		}
		
		for ( int zz = 0; zz < arr_order_style.length; zz++ ) {
			style_list.add(arr_order_style[zz]);
		}

		// Category names come first in col_name_list, so every row's customer block starts with
		// cate_01 and cate_02 from the OfficeInfo.
		col_title_list.add("분류1");
		col_title_list.add("분류2");
		col_name_list.add("cate_01");
		col_name_list.add("cate_02");
		
		// Address columns expand into three keys each (post code, address, detail) in both the
		// title and key lists, keeping the two lists the same length.
		for ( int zz = 0; zz < arr_col.length; zz++ ) {
			col_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			if ( "Y".equals(col_info.getUse_yn()) ) {
				if ( "home_addr".equals(arr_col[zz]) ) {
					col_title_list.add("우편번호(H)");
					col_name_list.add("post_code");
					col_title_list.add("주소(H)");
					col_name_list.add("post_addr");
					col_title_list.add("상세주소(H)");
					col_name_list.add("post_desc");
				} else if ( "office_addr".equals(arr_col[zz]) ) {
					col_title_list.add("우편번호(O)");
					col_name_list.add("post_code_office");
					col_title_list.add("주소(O)");
					col_name_list.add("post_addr_office");
					col_title_list.add("상세주소(O)");
					col_name_list.add("post_desc_office");
				} else {
					col_title_list.add(col_info.getShow_name());
					col_name_list.add(col_info.getColumn_name());
				}
			}
		}
		
		arr_title = new String[col_title_list.size()];
		col_title_list.toArray( arr_title );
		
		arr_column = new String[col_name_list.size()];
		col_name_list.toArray( arr_column );
		
		// One style per key, so after this loop style_list has as many entries as arr_title: order
		// styles plus keys.
		for ( int zz = 0; zz < arr_column.length; zz++ ) {
			if ( "guest_note".equals(arr_column[zz]) ) {
				style_list.add( "wrap" );
			} else if ( "guest_name".equals(arr_column[zz]) ) {
				style_list.add( "left" );
			} else {
				style_list.add( "center" );
			}
		}
		
		arr_size = new int[arr_title.length];
		
		// Every column is given width 20 in the sheet.
		for ( int zz = 0; zz < arr_size.length; zz++ ) {
			arr_size[zz] = 20;
		}
		
		if (tmp_list != null && !tmp_list.isEmpty()) {

			call_it = tmp_list.iterator();
		}

		while (call_it != null && call_it.hasNext() ) {

			order_office = call_it.next();
			one_data = new ExcelObject();
			
			order_info = order_office.getOrder_info();
			one_info = order_office.getOffice_info();
			sale_info = order_office.getSale_info();

			if ( order_info != null ) {
				one_data.addObject(order_info.getOrder_no());
				one_data.addObject(order_info.getReg_date());
				// In per-product mode a row with sale data shows product, options, quantity, unit
				// price and quantity times price; a quantity of 3 at 12000 gives a total cell of
				// 36000. Without sale data the order's goods name and total are used with blank
				// options and zero quantity and price.
				if ( "order_goods".equals(req_mode) ) {
					if ( sale_info != null ) {
						one_data.addObject( sale_info.getGoods_name() );
						one_data.addObject( sale_info.getGoods_opt1() );
						one_data.addObject( sale_info.getGoods_opt2() );
						one_data.addObject( new Long(sale_info.getSale_count()) );
						one_data.addObject( new Long(sale_info.getGoods_price()) );
						one_data.addObject( new Long(sale_info.getSale_count() *sale_info.getGoods_price()) );
					} else {
						one_data.addObject( order_info.getGoods_name() );
						one_data.addObject( "" );
						one_data.addObject( "" );
						one_data.addObject( new Long(0) );
						one_data.addObject( new Long(0) );
						one_data.addObject( new Long(order_info.getTotal_price()) );
					}
				} else {
					one_data.addObject( order_info.getGoods_name() );
					one_data.addObject( new Long(order_info.getTotal_price()) );
				}
				// Both modes continue with the same 15 order cells, from consultant name to payer
				// name, matching the shared tail of the title arrays.
				one_data.addObject( order_info.getMember_name() );
				if ( one_info != null ) {
					one_data.addObject(one_info.getGuest_name());	
				} else {
					one_data.addObject( "" );
				}
				one_data.addObject(order_info.getOrder_status());
				one_data.addObject(order_info.getOrder_memo());
				one_data.addObject(order_info.getDelivery_office());
				one_data.addObject(order_info.getDelivery_no());
				one_data.addObject(order_info.getDelivery_status());
				one_data.addObject(order_info.getDelivery_name());
				one_data.addObject(order_info.getDelivery_memo());
				one_data.addObject(order_info.getPost_code());
				one_data.addObject(order_info.getPost_addr());
				one_data.addObject(order_info.getPost_desc());
				one_data.addObject(order_info.getPay_method());
				one_data.addObject(order_info.getPay_bank());
				one_data.addObject(order_info.getPay_name());
			}

			for (int zz = 0; zz < arr_column.length; zz++) {

				if ( one_info != null ) {
					// Phone and mobile numbers are reformatted with StrUtil.getPhoneNumber; other
					// keys are copied as OfficeInfo.getColumn returns them, and a row without
					// OfficeInfo gets blanks.
					if ( "phone_num".equals(arr_column[zz]) || "mobile_num".equals(arr_column[zz]) ) {
						one_data.addObject(StrUtil.getPhoneNumber(one_info.getColumn(arr_column[zz])));	
					} else {
						one_data.addObject(one_info.getColumn(arr_column[zz]));	
					}
				} else {
					one_data.addObject("");
				}
			}

			xls_list.add(one_data);
		}
		
		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		
		one_sheet.setSheetName("주문내역");
		one_sheet.setColumnNames( arr_title );
		one_sheet.setColumnSizes( arr_size );
		arr_style = style_list.toArray( new String[style_list.size()] );
		one_sheet.setColumnStyles( arr_style );
		one_sheet.setInput( xls_list.toArray() );
		one_sheet.setExcelProvider( new ExcelObjectProvider() );
		
		down.addSheet(one_sheet);

		// If ExcelDown produces no bytes, nothing is written, no message is shown, and the folder
		// is not opened.
		byte[] xls_data = down.getExcelData();
		
		if ( xls_data != null ) {
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				fos.close();
				down_blan = true;
			} catch ( Exception e2 ) {
				String err_msg = e2.toString();
				// alertMessage queues the dialog on the UI thread, which is why it can be called
				// from this worker thread.
				alertMessage(err_msg);
			} finally {
				try {
					if ( fos != null ) { fos.close(); }
				} catch (Exception e2) {
				}
			}
		}
		
		System.out.println("Excel Write End!!");

		// full_name already uses slashes, so the last slash separates the folder, which is
		// converted back to backslashes and opened in Explorer.
		if ( down_blan && full_name != null ) {
            int tmp_num01 = full_name.lastIndexOf("/");
            if ( tmp_num01 > 0 ) {
            	String dir_path = full_name.substring(0, tmp_num01 + 1);
            	dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
            	
                try {
    	        	Runtime rt = Runtime.getRuntime();
    	        	rt.exec(new String[] {"explorer.exe", dir_path});
                } catch (Exception e) {
                	System.out.println(e.toString());
                }
            }
		}
	}

	/**
	 * After confirmation, collects the OrderInfo of each selected row, skipping rows without one,
	 * and deletes those orders; an empty selection sends nothing.
	 */
	private void deleteOrderConfirm() {
		
		String err_msg = "주문내역을 삭제하시겠습니까?";
		
		if ( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg) ) {
			ArrayList<OrderInfo> del_list = new ArrayList<OrderInfo>();
			ISelection selection = all_viewer.getSelection();

			if (selection != null && !selection.isEmpty()) {

				OrderOffice s_info = null;

				Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();

				while (obj_it.hasNext()) {
					
					Object obj = obj_it.next();
					if (obj != null && obj instanceof OrderOffice ) {
						s_info = (OrderOffice)obj;
						if ( s_info.getOrder_info() != null ) {
							del_list.add(s_info.getOrder_info());	
						}
						
					}
				}
			}
			
			if ( !del_list.isEmpty() ) {
				deleteOrder(del_list);
			}
		}
	}
	
	/**
	 * Posts one order_idx parameter per order; deleting orders 15 and 22 sends
	 * "req_mode=delete&order_idx=15&order_idx=22".
	 */
	private void deleteOrder(ArrayList<OrderInfo> del_list) {
		
		int line_size = del_list.size();
		String param = "req_mode=delete";
		
		OrderInfo one_info = null;
		
		for ( int zz = 0; zz < line_size; zz++ ) {
			one_info = del_list.get( zz );
			param +=  "&order_idx=" +one_info.getOrder_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_delete.jsp";
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		byte[] buf = null;
        
		try{
            URL url = new URL(req_path);
            conn =(HttpURLConnection)url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
    		
            conn.connect();
    		bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
    		bw.write( param );
    		bw.flush();
    		bw.close();
    		bw = null;
            conn.getResponseCode();
    		
            bis = new BufferedInputStream(conn.getInputStream());
    		baos = new ByteArrayOutputStream();

    		int read_num = 0;
    		int cur_num = 0;
    		boolean w_blan = true;
    		
    		while(w_blan){
    			buf = new byte[len];
    			cur_num = bis.read(buf);
    			if( cur_num >= 0 ){
    				baos.write( buf, 0, cur_num );
    			}else{
    				w_blan = false;
    			}
    		}
    		
    		byte[] base_body = baos.toByteArray();
    		baos.close();
    		
    		rtn_data = new String(base_body, "UTF-8");
         }catch(Exception e1){
        	 System.out.println("e1:" +e1);
         }finally{
             try{
                 if(bis != null) bis.close();
             }catch(Exception e2){}
             
             try{
            	 if(baos != null) baos.close();
             }catch(Exception e2){}

             try{
            	 if(bw != null) bw.close();
             }catch(Exception e2){}
         }
		
		// Success is any reply containing "OK"; the list is then reloaded with the same filters
		// and page.
		if ( rtn_data != null && rtn_data.indexOf("OK") >= 0 ) {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			queryButtonPressed();	
		} else {
			String err_msg = "삭제실패.";
			// Failure is reported directly with MessageDialog, which is possible because this runs
			// on the UI thread.
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
		}
	}

	/**
	 * Wraps the filter groups in one composite and delegates their construction to displayScroll.
	 */
	private void createRightPanel(Composite comp) {

		GridLayout full_layout = new GridLayout(1, false);
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 5;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		comp.setLayout( new GridLayout() );
		comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		TableUtil.colorWhiteGray( comp );

		GridData gd_title = new GridData();
		gd_title.widthHint = 100;
		
		CLabel dummy = null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		Composite sc_comp = new Composite(comp, SWT.NONE);
		sc_comp.setLayout(new GridLayout());
		sc_comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		TableUtil.colorWhiteGray( sc_comp );

		displayScroll(sc_comp);

	}
	
	/**
	 * Shows or hides the product-level columns when a view radio becomes selected; the deselection
	 * event of the other radio is ignored by the getSelection check.
	 */
	private void changeColumnTitle(Button req_btn) {
		
		if ( req_btn.getSelection() ) {
			if ( "주문번호별".equals(req_btn.getText()) ) {
				TableColumn[] arr_column = all_viewer.getTable().getColumns();
				if ( arr_column != null && arr_column.length > 10 ) {
					
					// Indexes 7 to 11 are order titles 3 to 7 (company, option 1, option 2,
					// quantity, unit price); "주문번호별" hides them at width 0 and "주문상품별" shows them
					// at 80 pixels.
					for ( int zz = 7; zz < 12; zz++ ) {
						arr_column[zz].setWidth(0);
						arr_column[zz].setResizable(false);
						arr_column[zz].setMoveable(false);
					}
					
					all_viewer.getTable().layout(true);
				}
			} else if ( "주문상품별".equals(req_btn.getText()) ) {
				TableColumn[] arr_column = all_viewer.getTable().getColumns();
				if ( arr_column != null && arr_column.length > 10 ) {
					
					for ( int zz = 7; zz < 12; zz++ ) {
						arr_column[zz].setWidth(80);
						arr_column[zz].setResizable(true);
						arr_column[zz].setMoveable(false);
					}
					
					all_viewer.getTable().layout(true);
				}
			}
		}
	}
	
	/**
	 * Builds four collapsible groups of filters (sale, customer, consultation, campaign) and
	 * stores each input in the fields generateParam reads.
	 */
	private void displayScroll(Composite comp) {
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 100;
		
		CLabel dummy = null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		Composite one_comp = null;
	
		GridData gd_search_label = new GridData();
		gd_search_label.widthHint = 100;
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 10;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 5;
		top_layout.numColumns = 4;
		
		// The name filter label uses the configured display name of guest_name when that column is
		// defined.
		String g_name = "고객명";
		ColumnInfo g_col_info = column_group.getColumn("guest_name");
		if ( g_col_info != null ) {
			g_name = g_col_info.getShow_name();
		}
		
		PGroup sale_grp = new PGroup(comp, SWT.NONE);
		sale_grp.setText("판매 조건");
		sale_grp.setLayout( new GridLayout() );
		sale_grp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 3;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("보기방법");
		dummy.setLayoutData( gd_search_label );
		
		// The two radios share a parent and so exclude each other; "주문번호별" starts selected,
		// matching the hidden product columns set in createDefaultTable.
		btn_order_no = new Button(one_comp, SWT.RADIO);
		btn_order_no.setText("주문번호별");
		btn_order_no.addSelectionListener( new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				changeColumnTitle(btn_order_no);
			}
		});
		
		btn_order_goods = new Button(one_comp, SWT.RADIO);
		btn_order_goods.setText("주문상품별");
		btn_order_goods.addSelectionListener( new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				changeColumnTitle(btn_order_goods);
			}
		});
		
		btn_order_no.setSelection(true);
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문일");
		dummy.setLayoutData( gd_search_label );
		
		// Both order-date bounds start at today in yyyy-MM-dd form, the format createDayDialog can
		// parse back.
		String today =  CalUtil.getStringFromCalendar( Calendar.getInstance(), "yyyy-MM-dd");
		txt_sale_begin = new Text(one_comp, SWT.BORDER);
		txt_sale_begin.setText( today );
		
		Button btn_sale_begin = new Button(one_comp, SWT.PUSH);
		btn_sale_begin.setText(" .. ");
		btn_sale_begin.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_sale_begin);
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");
		txt_sale_end = new Text(one_comp, SWT.BORDER);
		txt_sale_end.setText( today );
		
		Button btn_sale_end = new Button(one_comp, SWT.PUSH);
		btn_sale_end.setText(" .. ");
		btn_sale_end.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_sale_end);
			}
		});
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 2;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문상품명");
		dummy.setLayoutData( gd_search_label );
		
		GridData gd_order_goods = new GridData();
		gd_order_goods.widthHint = 200;
		
		txt_order_goods = new Text(one_comp, SWT.BORDER);
		txt_order_goods.setLayoutData( gd_order_goods );
		// On event type 15 this calls TableUtil.setImeModeKr on the shell; the seller and company
		// fields register the same handler.
		txt_order_goods.addListener(15, new Listener(){

			public void handleEvent(Event e) {
					
				TableUtil.setImeModeKr( txt_order_goods.getShell() );
				
			}
		});
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData( gd_search_label );
		dummy.setText("판매자명");
		
		txt_sale_name = new Text(one_comp, SWT.BORDER);
		txt_sale_name.setLayoutData( gd_combo );
		txt_sale_name.addListener(15, new Listener(){

			public void handleEvent(Event e) {
					
				TableUtil.setImeModeKr( txt_sale_name.getShell() );
				
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData( gd_search_label );
		dummy.setText("업체명");
		
		txt_corp_name = new Text(one_comp, SWT.BORDER);
		txt_corp_name.setLayoutData( gd_combo );
		txt_corp_name.addListener(15, new Listener(){

			public void handleEvent(Event e) {
					
				TableUtil.setImeModeKr( txt_corp_name.getShell() );
				
			}
		});

		order_gubun_grp = new Group(sale_grp, SWT.NONE);
		order_gubun_grp.setLayout( new RowLayout() );
		order_gubun_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		order_gubun_grp.setText("주문 상태");
		
		// Checked statuses are sent by generateParam as one comma-prefixed list in order_gubun.
		String[] arr_order_gubun = {"입금대기", "입금완료", "주문취소", "환불요청", "환불완료", "반품요청", "반품완료", "교환접수", "부분입금"};
		for ( int zz = 0; zz < arr_order_gubun.length; zz++ ) {
			Button btn_zip = new Button(order_gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_order_gubun[zz]);
		}
		
		order_delivery_grp = new Group(sale_grp, SWT.NONE);
		order_delivery_grp.setLayout( new RowLayout() );
		order_delivery_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		order_delivery_grp.setText("배송 상태");
		
		String[] arr_delivery = {"배송준비중", "배송중", "배송완료"};
		for ( int zz = 0; zz < arr_delivery.length; zz++ ) {
			Button btn_zip = new Button(order_delivery_grp, SWT.CHECK);
			btn_zip.setText(arr_delivery[zz]);
		}
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문가격");
		dummy.setLayoutData( gd_search_label );
		
		// Price bounds are free text; generateParam extracts the number before sending.
		txt_price_begin = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원에서");
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("  ");
		
		txt_price_end = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원까지");

		PGroup guest_grp = new PGroup(comp, SWT.NONE);
		guest_grp.setText("고객정보 조건");
		guest_grp.setLayout( new GridLayout() );
		guest_grp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );

		// Customer filters are built in this order, and only for columns whose definition exists
		// with use_yn "Y".
		String[] arr_col = { "last_day", "birth_day", "home_addr",
				"office_addr", "info01", "info02", "info03", "info04",
				"info05", "info06", "info07", "info08", "info09",
				"info10", "info11", "info12", "info13", "info14",
				"info15" };

		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData( gd_search_label );
		dummy.setText(g_name);
		
		search_name = new Text(one_comp, SWT.BORDER);
		search_name.setLayoutData( gd_combo );
		search_name.addListener(15, new Listener(){

			public void handleEvent(Event e) {
					
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData( gd_combo );
		dummy.setText("전화번호");
		
		search_phone_number = new Text(one_comp, SWT.BORDER);
		search_phone_number.setLayoutData( gd_combo );
		
		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData( gd_search_label );
		dummy.setText("상담원");
		
		System.out.println("Manager 2");
		
		// "전체" is always first and selected, followed by the opener's member names; a null member
		// array leaves only "전체".
		member_combo = new CCombo(one_comp, SWT.BORDER|SWT.READ_ONLY);
		member_combo.setLayoutData( gd_combo );
		ArrayList<String> tmp_list = new ArrayList<String>();
		tmp_list.add("전체");
		for ( int zz = 0; opener.getArrMember() != null && zz < opener.getArrMember().length; zz++ ) {
			tmp_list.add(opener.getArrMember()[zz]);
		}
		String[] arr_member_all = new String[tmp_list.size()];
		tmp_list.toArray(arr_member_all);
		
		member_combo.setItems( arr_member_all );
		member_combo.select( 0 );
		
		search_combo = new CCombo(one_comp, SWT.BORDER|SWT.READ_ONLY);
		search_combo.setLayoutData( gd_combo );

		String[] arr_combo = {"fax_num",
				"email_addr", "info01", "info02", "info03", "info04",
				"info05", "info06", "info07", "info08", "info09",
				"info10", "info11", "info12", "info13", "info14",
				"info15" };

		ColumnInfo col_info = null;

		// Only enabled columns whose type is not day, radio, combo or number are offered for the
		// free-text search, since those types get their own range or check-box widgets below.
		for ( int zz = 0; zz < arr_combo.length; zz++ ) {

			col_info = column_group.getColumn(arr_combo[zz]);
			
			if ( col_info != null && "Y".equals(col_info.getUse_yn()) ) {
				if ( "day".equals(col_info.getColumn_type()) ||
						"radio".equals(col_info.getColumn_type()) ||
						"combo".equals(col_info.getColumn_type()) ||
						"number".equals(col_info.getColumn_type())) {
					continue;
				}
				search_list.add( col_info.getShow_name() );
				column_list.add( arr_combo[zz] );
				System.out.println( "arr_combo[" +zz +"]:" + arr_combo[zz] );
			}
		}
		
		String[] arr_search = new String[search_list.size()];
		String[] arr_column = new String[column_list.size()];
		search_list.toArray(arr_search);
		column_list.toArray(arr_column);
		
		// The combo also carries the key array as widget data, but generateParam looks keys up
		// through column_list.
		search_combo.setData(arr_column);
		search_combo.setItems( arr_search );
		// With no qualifying columns the combo is empty and select(0) selects nothing, so its
		// index stays -1 and no search_combo parameter is sent.
		search_combo.select( 0 );

		search_etc = new Text(one_comp, SWT.BORDER);
		search_etc.setLayoutData( gd_combo );
		
		for ( int zz = 0; zz < arr_col.length; zz++ ) {

			col_info = column_group.getColumn(arr_col[zz]);
			
			if ( col_info == null || !"Y".equals(col_info.getUse_yn()) ) {
				System.out.println( "not used:" +arr_col[zz]);
				continue;
			}
			
			// last_day, birth_day and the two addresses get fixed widgets stored in dedicated
			// fields; other columns are handled by type.
			if ( "last_day".equals(arr_col[zz]) ) {
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout( top_layout );
				one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData( gd_search_label );
				
				txt_last_begin = new Text(one_comp, SWT.BORDER);
				
				Button btn_last_begin = new Button(one_comp, SWT.PUSH);
				btn_last_begin.setText(" .. ");
				btn_last_begin.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						createDayDialog(txt_last_begin);
					}
				});
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText(" ~ ");
				txt_last_end = new Text(one_comp, SWT.BORDER);
				
				Button btn_last_end = new Button(one_comp, SWT.PUSH);
				btn_last_end.setText(" .. ");
				btn_last_end.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						createDayDialog(txt_last_end);
					}
				});
			} else if ( "home_addr".equals(arr_col[zz]) ) {
				System.out.println( "home_addr" );
				// Ten region check boxes; generateParam sends each checked label as its own
				// home_addr parameter.
				home_addr_grp = new Group(guest_grp, SWT.NONE);
				home_addr_grp.setLayout( new RowLayout() );
				home_addr_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				home_addr_grp.setText("집주소");
				
				String[] arr_zip = {"서울", "경기", "강원", "충남", "충북",
						"전남", "전북", "경남", "경북", "제주"};
				
				for ( int mm = 0; mm < arr_zip.length; mm++ ) {
					Button btn_zip = new Button(home_addr_grp, SWT.CHECK);
					btn_zip.setText(arr_zip[mm]);
				}
					
				home_addr_grp.pack();
			} else if ( "office_addr".equals(arr_col[zz]) ) {
				office_addr_grp = new Group(guest_grp, SWT.NONE);
				office_addr_grp.setLayout( new RowLayout() );
				office_addr_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				office_addr_grp.setText("회사주소");
				
				String[] arr_zip = {"서울", "경기", "강원", "충남", "충북",
						"전남", "전북", "경남", "경북", "제주"};
				
				for ( int mm = 0; mm < arr_zip.length; mm++ ) {
					Button btn_zip = new Button(office_addr_grp, SWT.CHECK);
					btn_zip.setText(arr_zip[mm]);
				}
					
				office_addr_grp.pack();
			} else if ( "birth_day".equals(arr_col[zz]) ) {
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout( top_layout );
				one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData( gd_search_label );
				
				// Birthday bounds are plain text fields without a date picker and are sent as
				// typed.
				txt_birth_begin = new Text(one_comp, SWT.BORDER);
			
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("에서 ");
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("  ");
				txt_birth_end = new Text(one_comp, SWT.BORDER);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("까지");
			} else if ( "day".equals(col_info.getColumn_type()) ) {
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout( top_layout );
				one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData( gd_search_label );
				
				// Each date row's two fields are registered in the begin and end lists with the
				// column name as data; final locals let the picker handlers target the right
				// field.
				final Text txt_last_begin_1 = new Text(one_comp, SWT.BORDER);
				
				Button btn_last_begin = new Button(one_comp, SWT.PUSH);
				btn_last_begin.setText(" .. ");
				btn_last_begin.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						createDayDialog(txt_last_begin_1);
					}
				});
				
				txt_last_begin_1.setData(col_info.getColumn_name());
				txt_day_begin_list.add(txt_last_begin_1);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText(" ~ ");
				
				final Text txt_last_end_1 = new Text(one_comp, SWT.BORDER);
				
				Button btn_last_end = new Button(one_comp, SWT.PUSH);
				btn_last_end.setText(" .. ");
				btn_last_end.addSelectionListener( new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						createDayDialog(txt_last_end_1);
					}
				});
				
				txt_last_end_1.setData(col_info.getColumn_name());
				txt_day_end_list.add(txt_last_end_1);
			} else if ( "radio".equals(col_info.getColumn_type()) ) {
				// A radio-type column becomes check boxes from its comma-separated column_value,
				// so several values can be chosen at once.
				Group one_grp = new Group(guest_grp, SWT.NONE);
				one_grp.setLayout( new RowLayout() );
				one_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				one_grp.setText( col_info.getShow_name() );
				
				String[] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
				
				for ( int mm = 0; mm < arr_data.length; mm++ ) {
					Button btn_zip = new Button(one_grp, SWT.CHECK);
					btn_zip.setText(arr_data[mm]);
				}
				one_grp.setData(col_info.getColumn_name());
					
				radio_list.add(one_grp);
				
				one_grp.pack();
			} else if ( "combo".equals(col_info.getColumn_type()) ) {
				// Combo-type columns are built the same way as radio-type ones and share
				// radio_list, so generateParam sends both with "_type=check".
				Group one_grp = new Group(guest_grp, SWT.NONE);
				one_grp.setLayout( new RowLayout() );
				one_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				one_grp.setText(col_info.getShow_name());
				
				String[] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
				
				for ( int mm = 0; mm < arr_data.length; mm++ ) {
					Button btn_zip = new Button(one_grp, SWT.CHECK);
					btn_zip.setText(arr_data[mm]);
				}
				one_grp.setData(col_info.getColumn_name());
					
				radio_list.add(one_grp);
				
				one_grp.pack();
			} else if ( "number".equals(col_info.getColumn_type()) ) {
				// Number columns get right-aligned begin and end fields registered in the number
				// lists; the begin field is final but has no picker.
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout( top_layout );
				one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData( gd_search_label );
				
				final Text txt_last_begin_1 = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("에서 ");
				
				txt_last_begin_1.setData(col_info.getColumn_name());
				txt_number_begin_list.add(txt_last_begin_1);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("  ");
				
				final Text txt_last_end_2 = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("까지");

				txt_last_end_2.setData(col_info.getColumn_name());
				txt_number_end_list.add(txt_last_end_2);
			}
		} 
		
		guest_grp.pack();

		PGroup memo_grp = new PGroup(comp, SWT.NONE);
		memo_grp.setText("상담내역 조건");
		memo_grp.setLayout( new GridLayout() );
		memo_grp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		
		one_comp = new Composite(memo_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상담 기간");
		dummy.setLayoutData( gd_search_label );
		
		txt_memo_begin = new Text(one_comp, SWT.BORDER);
		
		Button btn_memo_begin = new Button(one_comp, SWT.PUSH);
		btn_memo_begin.setText(" .. ");
		btn_memo_begin.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_memo_begin);
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");
		txt_memo_end = new Text(one_comp, SWT.BORDER);
		
		Button btn_memo_end = new Button(one_comp, SWT.PUSH);
		btn_memo_end.setText(" .. ");
		btn_memo_end.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_memo_end);
			}
		});
		
		type_grp = new Group(memo_grp, SWT.NONE);
		type_grp.setLayout( new RowLayout() );
		type_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		type_grp.setText("상담 유형");
		
		// The three consultation types are fixed labels, unlike the next two groups, which come
		// from code_hash.
		String[] arr_type = {"일반", "처리", "문자"};
		for ( int zz = 0; zz < arr_type.length; zz++ ) {
			Button btn_zip = new Button(type_grp, SWT.CHECK);
			btn_zip.setText(arr_type[zz]);
		}
		
		gubun_grp = new Group(memo_grp, SWT.NONE);
		gubun_grp.setLayout( new RowLayout() );
		gubun_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		gubun_grp.setText("상담 구분");
		
		String gubun_status = "";
		// A missing "memo_gubun" entry leaves gubun_status empty and the group without check
		// boxes; the same holds for memo_exe and camp_status below.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if ( gubun_status_code != null ) {
			gubun_status = gubun_status_code.getCode_value();
		}
		
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		for ( int zz = 0; zz < arr_gubun.length; zz++ ) {
			Button btn_zip = new Button(gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_gubun[zz]);
		}
		
		exe_grp = new Group(memo_grp, SWT.NONE);
		exe_grp.setLayout( new RowLayout() );
		exe_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		exe_grp.setText("처리 결과");
		
		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if ( exe_status_code != null ) {
			exe_status = exe_status_code.getCode_value();
		}
		
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		for ( int zz = 0; zz < arr_exe.length; zz++ ) {
			Button btn_zip = new Button(exe_grp, SWT.CHECK);
			btn_zip.setText(arr_exe[zz]);
		}

		PGroup campaign_grp = new PGroup(comp, SWT.NONE);
		campaign_grp.setText("캠페인 조건");
		TableUtil.colorWhiteGray( campaign_grp );
		campaign_grp.setLayout( new GridLayout() );
		campaign_grp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );
		
		// Only the radios in camp_comp are read by generateParam; the label is not a Button and is
		// skipped.
		camp_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 6;
		camp_comp.setLayout( top_layout );
		camp_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(camp_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 여부");
		dummy.setLayoutData( gd_search_label );

		// "전체" and "신규캠페인" both clear and lock the campaign range and results; only "기존캠페인"
		// unlocks them. None is selected at start, so no camp_mode is sent until one is chosen.
		Button btn_all_campaign = new Button(camp_comp, SWT.RADIO);
		btn_all_campaign.setText("전체");
		btn_all_campaign.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("ALL");
			}
		});
		
		Button btn_no_campaign = new Button(camp_comp, SWT.RADIO);
		btn_no_campaign.setText("신규캠페인");
		btn_no_campaign.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("NO");
			}
		});
		
		Button btn_yes_campaign = new Button(camp_comp, SWT.RADIO);
		btn_yes_campaign.setText("기존캠페인");
		btn_yes_campaign.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("YES");
			}
		});
				
		one_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout( top_layout );
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 기간");
		dummy.setLayoutData( gd_search_label );
		
		// Campaign dates start uneditable with disabled pickers, so they stay empty until
		// campButtonPressed("YES").
		txt_camp_begin = new Text(one_comp, SWT.BORDER);
		txt_camp_begin.setEditable( false );
		
		btn_camp_begin = new Button(one_comp, SWT.PUSH);
		btn_camp_begin.setText(" .. ");
		btn_camp_begin.setEnabled( false );
		btn_camp_begin.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_camp_begin);
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");
		txt_camp_end = new Text(one_comp, SWT.BORDER);
		txt_camp_end.setEditable( false );
		
		btn_camp_end = new Button(one_comp, SWT.PUSH);
		btn_camp_end.setText(" .. ");
		btn_camp_end.setEnabled( false );
		btn_camp_end.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_camp_end);
			}
		});
		
		// The results group starts disabled and is enabled only for existing campaigns; its labels
		// come from the "camp_status" code value.
		camp_grp = new Group(campaign_grp, SWT.NONE);
		camp_grp.setLayout( new RowLayout() );
		camp_grp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		camp_grp.setText("캠페인 결과");
		camp_grp.setEnabled( false );
		
		String camp_status = "";
		CodeInfo camp_status_code = code_hash.get("camp_status");
		if ( camp_status_code != null ) {
			camp_status = camp_status_code.getCode_value();
		}
		
		String[] arr_data = StrUtil.tokenFilter(camp_status, ",");
		for ( int zz = 0; zz < arr_data.length; zz++ ) {
			Button btn_zip = new Button(camp_grp, SWT.CHECK);
			btn_zip.setText(arr_data[zz]);
		}
			
		camp_grp.pack();
	}
	
	/**
	 * Toggles the campaign inputs: "ALL" and "NO" blank both dates, lock the fields and pickers,
	 * and uncheck and disable every result box; "YES" unlocks them without changing their
	 * contents.
	 */
	private void campButtonPressed(String req_type) {
		
		if ( "ALL".equals(req_type) ) {
			txt_camp_begin.setText( "" );
			txt_camp_begin.setEditable( false );
			txt_camp_end.setText( "" );
			txt_camp_end.setEditable( false );
			btn_camp_begin.setEnabled( false );
			btn_camp_end.setEnabled( false );
			Control[] arr_ctrl = camp_grp.getChildren();
			for ( int zz = 0; zz < arr_ctrl.length; zz++ ) {
				if ( arr_ctrl[zz] instanceof Button ) {
					Button btn = (Button)arr_ctrl[zz];
					btn.setSelection(false);
				}
			}
			camp_grp.setEnabled( false );
		} else if ( "NO".equals(req_type) ) {
			txt_camp_begin.setText( "" );
			txt_camp_begin.setEditable( false );
			txt_camp_end.setText( "" );
			txt_camp_end.setEditable( false );
			btn_camp_begin.setEnabled( false );
			btn_camp_end.setEnabled( false );
			Control[] arr_ctrl = camp_grp.getChildren();
			for ( int zz = 0; zz < arr_ctrl.length; zz++ ) {
				if ( arr_ctrl[zz] instanceof Button ) {
					Button btn = (Button)arr_ctrl[zz];
					btn.setSelection(false);
				}
			}
			camp_grp.setEnabled( false );
		} else if ( "YES".equals(req_type) ) {
			txt_camp_begin.setEditable( true );
			txt_camp_end.setEditable( true );
			btn_camp_begin.setEnabled( true );
			btn_camp_end.setEnabled( true );
			camp_grp.setEnabled( true );
		}
	}

	/**
	 * Builds the category tree; selecting a node updates cur_cate and the read-only category text
	 * used by the next search.
	 */
	private void createLeftPanel(Composite comp) {

		GridLayout full_layout = new GridLayout(1, false);
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 5;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		comp.setLayout( new GridLayout() );
		TableUtil.colorWhiteGray( comp );
		comp.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true) );

		GridLayout title_layout = new GridLayout(3, false);
		
		Composite one_comp = new Composite(comp, SWT.NONE);
		one_comp.setLayout(title_layout);
		one_comp.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false) );
		
		GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true);
		tree_viewer = new TreeViewer(comp);
		tree_viewer.getTree().setLayoutData( gd_tree );
		tree_viewer.setContentProvider( new CategoryTreeContentProvider() );
		tree_viewer.setLabelProvider( new CategoryTreeLabelProvider() );
		TableUtil.colorWhiteGray( tree_viewer.getControl() );
		
		// Depth 0 and 1 show the node name; depth 2 shows the parent name from cate_01, for
		// example "VIP > Seoul" for a node named Seoul under VIP.
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					Object o = selection.getFirstElement();
					if ( o instanceof CategoryInfo ) {
						cur_cate = (CategoryInfo)o;
						if ( cur_cate.getCate_depth() == 0 ) {
							txt_cate.setText( cur_cate.getCate_name() );
						} else if ( cur_cate.getCate_depth() == 1 ) {
							txt_cate.setText( cur_cate.getCate_name() );
						} else if ( cur_cate.getCate_depth() == 2 ) {
							txt_cate.setText( cur_cate.getCate_01() +" > " +cur_cate.getCate_name() );
						}
					}
				}
			}
		});
	}
	
	/**
	 * Exposes CategoryInfo children; getElements returns the root's children, so root_info itself
	 * is never drawn.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {

		public Object[] getChildren(Object arg0) {
			
			if ( arg0 == null ) { return null; }
			return ( (CategoryInfo)arg0 ).getChild().toArray();
		}

		public Object getParent(Object arg0) {
			
			if ( arg0 == null ) { return null; }
			return ( (CategoryInfo)arg0 ).getMother();
		}
		
		public boolean hasChildren(Object arg0) {
			
			if ( ((CategoryInfo)arg0).getChild().size() > 0 ) {
				return true;
			}
			return false;
		}

		public Object[] getElements(Object arg0) {
			
			if ( arg0 == null ) { return null; }
			return ((CategoryInfo)arg0).getChild().toArray();
		}

		public void dispose() {}
		
		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {}

	}
	
	/**
	 * Chooses icons by node kind and labels each node with its name and formatted count.
	 */
	class CategoryTreeLabelProvider implements ILabelProvider {

		public CategoryTreeLabelProvider() {
		}

		/**
		 * Mode "캠페인" gets sms.gif, a node with a non-empty member_name gets file_obj.gif, and
		 * anything else gets sms_list.gif.
		 */
		public Image getImage(Object arg0) {
			
			if ( arg0 instanceof CategoryInfo ) {
				if ( "캠페인".equals(((CategoryInfo)arg0).getCate_mode()) ) {
					return getLoadImage("icon/sms.gif");	
				} else if ( !"".equals(((CategoryInfo)arg0).getMember_name()) ) {
					return getLoadImage("icon/file_obj.gif");	
				} else {
					return getLoadImage("icon/sms_list.gif");
				}
			} else {
				return getLoadImage("icon/sms_list.gif");
			}
		}
		
		/**
		 * A node named 고객 with count 1500 shows "고객 (" + StrUtil.getWonDot(1500) + ")".
		 */
		public String getText(Object arg0) {
			
			String text = ((CategoryInfo) arg0).getCate_name();
			text += " (" +StrUtil.getWonDot(((CategoryInfo) arg0).getCount()) +")";
			return text;
		}

		public void addListener(ILabelProviderListener arg0) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object arg0, String arg1) {
			return false;
		}

		public void removeListener(ILabelProviderListener arg0) {
		}
	}

	/**
	 * Fetches the category list with a GET request and rebuilds the tree; it runs on a background
	 * thread at startup and on the UI thread after removeData.
	 */
	private void getCategoryInfo() {
		
		String admin_level_enc = member_info.getAdmin_level();
		
		try {
			admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
		} catch (Exception e) {
		}
		
		// count_yn=Y asks for per-category counts, which become the numbers in the tree labels.
		String param = "admin_level=" + admin_level_enc +"&count_yn=Y";
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_mode.jsp?" +param;
		

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		int len = 8192;
		byte[] buf = null;
        
		try{
            URL url = new URL(req_path);
            conn =(HttpURLConnection)url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
    		
            conn.connect();
            conn.getResponseCode();
    		
            bis = new BufferedInputStream(conn.getInputStream());
    		baos = new ByteArrayOutputStream();

    		int read_num = 0;
    		int cur_num = 0;
    		boolean w_blan = true;
    		
    		while(w_blan){
    			buf = new byte[len];
    			cur_num = bis.read(buf);
    			if( cur_num >= 0 ){
    				baos.write( buf, 0, cur_num );
    			}else{
    				w_blan = false;
    			}
    		}
    		
    		byte[] base_body = baos.toByteArray();
    		baos.close();
    		
    		rtn_data = new String(base_body, "UTF-8");
         }catch(Exception e1){
        	 System.out.println("e1:" +e1);
         }finally{
             try{
                 if(bis != null) bis.close();
             }catch(Exception e2){}
             
             try{
            	 if(baos != null) baos.close();
             }catch(Exception e2){}
         }

		// A failed request passes an empty string, which still resets the tree to the single
		// "관리고객" node with count 0.
		parseCategoryInfo( rtn_data );
	}

	/**
	 * Rebuilds root_info's children from a tagged reply: one "관리고객" node collects depth-1
	 * categories, and each depth-2 category is hung under the depth-1 node whose name equals its
	 * cate_01. A depth-2 entry whose parent has not appeared earlier in the reply finds no match
	 * and is dropped.
	 */
	private void parseCategoryInfo(String xml_data) {
		
		root_info.clearChild();
		cur_cate = null;

		CategoryInfo one_info = null;
		
		CategoryInfo guest_cate = new CategoryInfo();
		guest_cate.setCate_name( "관리고객" );
		guest_cate.setCate_mode( "" );
		guest_cate.setMother( root_info );
		root_info.addChild( guest_cate );
		
		CategoryInfo camp_cate = new CategoryInfo();
        
		if ( xml_data.indexOf("cate_idx") >= 0 ) {

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			
			while ( w_blan ) {
				
				cur_num = xml_data.indexOf( "<cate_idx>", begin_num);
				if ( cur_num < 0 ) {
					w_blan = false;
					break;
				}
				// Moving begin_num past the tag start makes the next indexOf find the following
				// record; every getXmlData call for this record starts from cur_num.
				begin_num = cur_num + 8;
				
				one_info = new CategoryInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);	
				} catch ( Exception e1 ) {
				}
				// Unparsable numbers fall back to 0, so a malformed depth becomes 0 and the entry
				// matches neither depth branch.
				one_info.setCate_idx(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);	
				} catch ( Exception e1 ) {
				}
				one_info.setCate_depth(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
				one_info.setCate_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
				one_info.setCate_02(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
				one_info.setCate_mode(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);	
				} catch ( Exception e1 ) {
				}
				one_info.setCount(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
				one_info.setColor_num(tmp_str);
				
				// Campaign categories never enter this tree.
				if ( "캠페인".equals(one_info.getCate_mode()) ) {
					continue;
				}
				
				// For the "상담원" level, categories owned by another member are skipped; categories
				// with an empty member_name remain visible to everyone.
				if ( "상담원".equals(member_info.getAdmin_level()) ) {
					if ( !"".equals(one_info.getMember_name()) && 
							!(member_info.getMember_name()).equals(one_info.getMember_name()) ) {
						continue;
					}
					
					if ( one_info.getCate_depth() == 1 ) {
						// The "관리고객" count is the sum of depth-1 counts: children with 12 and 30
						// make it 42, and depth-2 counts are not added.
						guest_cate.setCount(guest_cate.getCount() +one_info.getCount());
						if ( "킬페인".equals(one_info.getCate_mode()) ) {
							one_info.setMother( camp_cate );
							camp_cate.addChild(one_info);
						} else {
							one_info.setMother( guest_cate );
							guest_cate.addChild(one_info);
						}
					} else if ( one_info.getCate_depth() == 2 ) {
						ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						if ( !one_list.isEmpty() ) {
							for ( int zz = 0; zz < one_list.size(); zz++ ) {
								if ( one_info.getCate_01().equals( one_list.get(zz).getCate_name() ) ) {
									one_list.get(zz).addChild(one_info);
									one_info.setMother( one_list.get(zz) );
									break;
								}
							}
						}
					}
				} else {
					// Other admin levels see every non-campaign category with no owner filter.
					if ( one_info.getCate_depth() == 1 ) {
						guest_cate.setCount(guest_cate.getCount() +one_info.getCount());	
						one_info.setMother( guest_cate );
						guest_cate.addChild(one_info);
					} else if ( one_info.getCate_depth() == 2 ) {
						ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						if ( !one_list.isEmpty() ) {
							for ( int zz = 0; zz < one_list.size(); zz++ ) {
								if ( one_info.getCate_01().equals( one_list.get(zz).getCate_name() ) ) {
									one_list.get(zz).addChild(one_info);
									one_info.setMother( one_list.get(zz) );
									break;
								}
							}
						}
					}
				}
			}
		}
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if ( tmp_display != null && !tmp_display.isDisposed() ) {
				// The tree is touched only inside asyncExec because this method can run on the
				// startup worker thread; the input is reset even when the viewer already has
				// root_info so the rebuilt children are redrawn.
				tmp_display.asyncExec(new Runnable() {
						
					public void run() {
	
						try {
							
							tree_viewer.setInput(root_info);	// set input를 해주어야 함.....ㅡㅡ;
							// Level 2 expands "관리고객" to show its depth-1 categories while keeping
							// depth-2 nodes collapsed.
							tree_viewer.expandToLevel(2);	
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Closes whichever shell is active, which is this window when its own close button is pressed.
	 */
	private void cancelButtonPressed() {
		
		Display.getCurrent().getActiveShell().close();
	}

	private void createButtonPanel(Composite parent_comp) {

		parent_comp.setLayout( new FormLayout() );

		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");

		FormData form_data = null;

		form_data = new FormData();
		// The close button sits 20 pixels from the right edge and 10 from the bottom of the button
		// bar.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		cancel_button.addSelectionListener( new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
	}

	public Image getLoadImage(String img_name) {

		// Registers each image path once and returns the image the registry creates on first use;
		// the registry owns it, so callers must not dispose it. getImage below does the same.
		if ( imageRegistry.getDescriptor(img_name) == null ) {

			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	public Image getImage(String img_name) {

		if ( imageRegistry.getDescriptor(img_name) == null ) {

			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * Opens a DateDialog in a new shell just below the field; the picked value returns through
	 * setDateTime into req_text.
	 */
	private void createDayDialog(Text req_text) {

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		Point pt = req_text.toDisplay(1,1);
		dialog.setLocation(pt.x, pt.y + 12);
		
		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;

		// Only a 10-character value such as "2024-05-01" is parsed, with " 00:00:00" appended;
		// other text, or a failed parse that returns null, starts the picker at the current date.
		if ( day_str.length() == 10 ) {
			cur_cal = CalUtil.getCalendarFromString(day_str +" 00:00:00");
		}
		if ( cur_cal == null ) {
			cur_cal = Calendar.getInstance();
		}
		
		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);

		dialog.pack();
		dialog.open();
	}
	
	/**
	 * Callback used by DateDialog; from is the field passed to its constructor.
	 */
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}
	
	/**
	 * Queues an information dialog on the UI thread, so worker threads can call it; it does
	 * nothing for a null message or once the window's shell is disposed.
	 */
	public void alertMessage(final String err_msg) {
		
		try {
			
			if ( err_msg != null && office_shell != null && !office_shell.isDisposed() ) {
					
				Display tmp_display = office_shell.getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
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
	
	/**
	 * Rebuilds arr_list from the tagged reply: total_count comes from the first total_count tag,
	 * then each order_office record yields an OfficeInfo, OrderInfo and SaleInfo. A reply without
	 * "total_count" leaves the list empty and the count at 0.
	 */
	private void parseGuestInfo(String xml_data) {
System.out.println( "xml_data:" +xml_data);
		arr_list.clear();

		OrderOffice order_office = null;
		OrderInfo order_info = null;
		OfficeInfo one_info = null;
		SaleInfo sale_info = null;
        
		total_count = 0;
		long zz = 0;
		
		if ( xml_data.indexOf("total_count") >= 0 ) {

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			// cur_num is still 0 here, so the first total_count tag anywhere in the reply is used;
			// a bad value leaves the count at 0.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				total_count = Integer.parseInt(tmp_str);	
			} catch ( Exception e1 ) {}
			
			while ( w_blan ) {

				// begin_num advances past each record's opening tag so the loop visits every
				// "<order_office>" once and stops when none remain.
				cur_num = xml_data.indexOf("<order_office>", begin_num);
				if ( cur_num < 0 ) {
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				one_info = new OfficeInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				// Unparsable numeric tags, and tags getXmlData cannot parse, become 0 throughout
				// this record.
				one_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
				one_info.setCate_02(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_num");
				one_info.setMobile_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "fax_num");
				one_info.setFax_num(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "email_addr");
				one_info.setEmail_addr(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "birth_day");
				one_info.setBirth_day(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info01");
				one_info.setInfo01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info02");
				one_info.setInfo02(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info03");
				one_info.setInfo03(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info04");
				one_info.setInfo04(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info05");
				one_info.setInfo05(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info06");
				one_info.setInfo06(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info07");
				one_info.setInfo07(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info08");
				one_info.setInfo08(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info09");
				one_info.setInfo09(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info10");
				one_info.setInfo10(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info11");
				one_info.setInfo11(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info12");
				one_info.setInfo12(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info13");
				one_info.setInfo13(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info14");
				one_info.setInfo14(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info15");
				one_info.setInfo15(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "info16");
				one_info.setInfo16(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
				one_info.setPost_code(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
				one_info.setPost_addr(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc");
				one_info.setPost_desc(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code_office");
				one_info.setPost_code_office(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr_office");
				one_info.setPost_addr_office(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_desc_office");
				one_info.setPost_desc_office(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_note");
				one_info.setGuest_note(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_day");
				one_info.setLast_day(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_date");
				one_info.setLast_camp_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cur_camp_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				one_info.setCur_camp_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);
				
				// Order fields read distinct tag names (order_member_name, order_post_code,
				// order_reg_date and so on) so they are not confused with the customer's own
				// member_name, post_code and similar tags in the same record.
				order_info = new OrderInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				order_info.setOrder_idx(tmp_long);
				
				// guest_idx is read a second time so the order carries the same customer index as
				// the OfficeInfo.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				order_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_no");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				order_info.setOrder_no(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_member_name");
				order_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				order_info.setGoods_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_price");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);	
				} catch ( Exception e1 ) {}
				order_info.setTotal_price(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_post_code");
				order_info.setPost_code(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_post_addr");
				order_info.setPost_addr(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_post_desc");
				order_info.setPost_desc(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_name");
				order_info.setDelivery_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_memo");
				order_info.setDelivery_memo(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_office");
				order_info.setDelivery_office(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_no");
				order_info.setDelivery_no(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_status");
				order_info.setDelivery_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_method");
				order_info.setPay_method(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_name");
				order_info.setPay_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_bank");
				order_info.setPay_bank(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_status");
				order_info.setOrder_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_memo");
				order_info.setOrder_memo(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "order_reg_date");
				order_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_date");
				order_info.setBack_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "pay_date");
				order_info.setPay_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "payback_date");
				order_info.setPayback_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_no");
				order_info.setBack_no(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "back_end_date");
				order_info.setBack_end_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "delivery_date");
				order_info.setDelivery_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_pay_date");
				order_info.setPart_pay_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exchange_date");
				order_info.setExchange_date(tmp_str);
				
				// The sale's goods name comes from sale_goods_name, separate from the order's
				// goods_name.
				sale_info = new SaleInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				sale_info.setSale_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);	
				} catch ( Exception e1 ) {}
				sale_info.setGoods_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_goods_name");
				sale_info.setGoods_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				sale_info.setCorp_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				sale_info.setGoods_opt1(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				sale_info.setGoods_opt2(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sale_count");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);	
				} catch ( Exception e1 ) {}
				sale_info.setSale_count(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);	
				} catch ( Exception e1 ) {}
				sale_info.setGoods_price(tmp_num);
				
				// Records without a positive order_idx are dropped; sale data is attached only
				// when sale_idx is positive, which downloadOffice relies on when it falls back to
				// order totals.
				if ( order_info.getOrder_idx() > 0 ) {

					order_office = new OrderOffice();
					order_office.setOrder_info(order_info);
					order_office.setOffice_info(one_info);
					if ( sale_info.getSale_idx() > 0 ) {
						order_office.setSale_info(sale_info);
					}
					zz++;
					// seq numbers rows across pages: on page 3 with 10 rows per page the first
					// kept record gets 20 + 1 = 21.
					order_office.setSeq((cur_page -1) *per_page + zz);
					
					arr_list.add(order_office);
				}
			}
		}
	}
	
	/**
	 * Queues the table refresh and paging button update on the UI thread; an empty list clears the
	 * table with a null input.
	 */
	private void refreshOfficeList() {
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if ( tmp_display != null && !tmp_display.isDisposed() ) {
				tmp_display.asyncExec(new Runnable() {
						
					public void run() {

						try {
							
							if ( !arr_list.isEmpty() ) {
								Object[] arr_data = arr_list.toArray();
								all_viewer.setInput( arr_data );	
							} else {
								all_viewer.setInput( null );
							}
							
							txt_srch_cnt.setText( StrUtil.getWonDot(total_count) );
							
							if ( total_count > 0 ) {
								if ( cur_page > 1 ) {
									prev_btn.setEnabled( true );	
								} else {
									prev_btn.setEnabled( false );
								}
								// next is enabled while rows remain beyond this page: with 25 rows
								// and 10 per page, page 1 (2 > 1) and page 2 (2 == 2, remainder 5)
								// enable it and page 3 does not; with exactly 20 rows page 2 has
								// remainder 0 and disables it.
								int gain = total_count / per_page;
								if ( gain > cur_page ) {
									next_btn.setEnabled( true );	
								} else if ( gain == cur_page ) {
									int remain = total_count % per_page;
									if ( remain > 0 ) {
										next_btn.setEnabled( true );	
									} else {
										next_btn.setEnabled( false );
									}
								} else {
									next_btn.setEnabled( false );
								}
							} else {
								prev_btn.setEnabled( false );
								next_btn.setEnabled( false );
							}
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
			System.out.println( "refreshOfficeList e1:" +e1);
		}
	}
	
	/**
	 * Steps back one page, never below 1, and re-runs the query with the current filters and
	 * total_count.
	 */
	private void prevButtonPressed() {
		
		if ( cur_page > 1 ) {
			cur_page--;	
		} else {
			cur_page = 1;
		}
		
		queryButtonPressed();
	}
	
	/**
	 * Relies on refreshOfficeList having enabled the button only when a further page exists.
	 */
	private void nextButtonPressed() {
		
		cur_page++;
		
		queryButtonPressed();
	}

	/**
	 * Shows a small tool-window notice instead of a modal dialog; it uses Display.getCurrent, so
	 * it works only on the UI thread, and errors inside are swallowed.
	 */
	public void alertDialog(final String err_msg) {
		
		try {
			
			if ( err_msg != null && !Display.getCurrent().getActiveShell().isDisposed() ) {
					
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() {
							
						public void run() {
							try {
								final Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;	
								
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								// The 200 by 80 notice is centered on the primary monitor and
								// raised 20 pixels: on 1920 by 1080 it opens at x 860, y 480.
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();	
							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Gives DateDialog and other callers access to the main tray through the opener.
	 */
	public NoteMainTray getNoteMain() {

		return opener.getNoteMain();
	}

	/**
	 * IOpenerRefresh callback; req_mode is only logged, and every call refreshes the opener's
	 * tree.
	 */
	public void refreshData(String req_mode) {
		
		System.out.println( "ManagerDialog refreshData:" +req_mode );
		
		opener.refreshTree();
	}
	
	/**
	 * Removes on the server every record matching the current filters; after success both the
	 * category counts and the result list are reloaded.
	 */
	private void removeData() {
		
		String param = generateParam();
		// The removal flag follows the view-mode req_mode that generateParam already added, so the
		// body carries both values.
		param += "&req_mode=remove";
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_list_mgr_remove.jsp";
		
		System.out.println( "param:" +param);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		byte[] buf = null;
        
		try{
            URL url = new URL(req_path);
            conn =(HttpURLConnection)url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
    		
            conn.connect();
    		bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
    		bw.write( param );
    		bw.flush();
    		bw.close();
    		bw = null;
            conn.getResponseCode();
    		
            bis = new BufferedInputStream(conn.getInputStream());
    		baos = new ByteArrayOutputStream();

    		int read_num = 0;
    		int cur_num = 0;
    		boolean w_blan = true;
    		
    		while(w_blan){
    			buf = new byte[len];
    			cur_num = bis.read(buf);
    			if( cur_num >= 0 ){
    				baos.write( buf, 0, cur_num );
    			}else{
    				w_blan = false;
    			}
    		}
    		
    		byte[] base_body = baos.toByteArray();
    		baos.close();
    		
    		rtn_data = new String(base_body, "UTF-8");
         }catch(Exception e1){
        	 System.out.println("e1:" +e1);
         }finally{
             try{
                 if(bis != null) bis.close();
             }catch(Exception e2){}
             
             try{
            	 if(baos != null) baos.close();
             }catch(Exception e2){}

             try{
            	 if(bw != null) bw.close();
             }catch(Exception e2){}
         }
		
		System.out.println( "rtn_data:" +rtn_data);
		
		String err_msg = "";
		// A reply containing "OK" counts as success; an empty reply from a failed request goes to
		// the failure alert.
		if ( rtn_data.indexOf("OK") >= 0 ) {
			err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			// getCategoryInfo runs synchronously here on the UI thread before the list is queried
			// again.
			getCategoryInfo();
			queryButtonPressed();
		} else {
			err_msg = "삭제실패";
			alertMessage(err_msg);
		}
	}

}
