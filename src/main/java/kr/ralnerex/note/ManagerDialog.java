/*
 * Builds and runs a customer-data management window inside the SWT shell given to
 * createPartControl: a category tree on the left, a scrollable panel of search conditions on the
 * right, and a paged result table below. A search collects every condition widget into one
 * form-encoded string in generateParam and posts it to a server page. The tag-delimited reply is
 * parsed into OfficeInfo rows and pushed into the table on the UI thread. Bulk actions (CSV
 * export, clearing, moving, deleting, de-duplicating, reassigning) send the same parameter string,
 * so the server acts on the whole current search result, and then the search is re-run. Row-level
 * actions from the popup menu instead send the selected rows' guest_idx values, or export those
 * rows locally to an Excel file. Shared state is the cur_page/per_page/total_count trio, cur_cate
 * picked in the tree, and the widget fields that generateParam reads, so the widgets must exist
 * before any search runs.
 */
package kr.ralnerex.note;
import java.util.ArrayList;
import java.util.Hashtable;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.widgets.Control;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.FileDialog;
import java.util.Iterator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;
import org.eclipse.nebula.widgets.pgroup.PGroup;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import java.io.UnsupportedEncodingException;

/**
 * Implements IDateTime so that DateDialog can write a picked date back into a field. Implements
 * IOpenerRefresh so that the sub-dialogs it opens can report back through refreshData and reach
 * the main window through getNoteMain.
 */
public class ManagerDialog implements IDateTime, IOpenerRefresh {

	/**
	 * Created in createMainPanel and disposed by a dispose listener on the same composite, so it
	 * lives exactly as long as the main tab's content.
	 */
	private FormToolkit toolkit;
	private Form form ;
	/**
	 * The no-argument JFace registry binds to the display that is current at construction, so this
	 * object has to be created on the UI thread. getImage and getLoadImage cache images here by
	 * path.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();	
	/**
	 * Parent window. It supplies the counsellor list, the guest categories and the column settings
	 * (through getNoteMain), and receives the tree refresh after a search-wide delete.
	 */
	private IOfficeParent opener = null;

	/**
	 * Logged-in user. Its admin level and name go into every search. The admin level '상담원' also
	 * makes parseCategoryInfo hide categories that belong to other members.
	 */
	private MemberInfo member_info = null;
	/**
	 * Code lists keyed by name. displayScroll reads 'memo_gubun', 'memo_exe' and 'camp_status'
	 * from it and splits each value on commas into checkbox labels.
	 */
	private Hashtable<String, CodeInfo> code_hash;
	/**
	 * Column definitions (display name, use flag Y/N, type and value list). They decide which
	 * search widgets displayScroll builds and how the export styles its columns.
	 */
	private ColumnGroup column_group;
	/**
	 * The shell passed to createPartControl. Its display is used to post UI work from worker
	 * threads through asyncExec.
	 */
	private Shell office_shell = null;

	//////////////////////////
	// 분류 관리 관련..	

	private TreeViewer tree_viewer;
	/**
	 * Invisible root of the category tree. getElements returns only its children, so the visible
	 * top node is the one that parseCategoryInfo adds under it.
	 */
	private CategoryInfo root_info;
	/**
	 * Category last clicked in the tree. While it is null, generateParam sends empty cate_01 and
	 * cate_02 values.
	 */
	private CategoryInfo cur_cate = null;
	/**
	 * Read-only display of the selected category; the tree's selection listener fills it.
	 */
	private Text txt_cate;
	/**
	 * Formatted hit count from the last search. getErrorMesssage and the bulk dialogs parse it
	 * back to a number, and a count of zero blocks every bulk action.
	 */
	private Text txt_srch_cnt = null;
	
	////////////////////////////////
	
	// 검색 조건 panel..
	
	private Group home_addr_grp = null;
	/**
	 * Region checkbox groups for the home and office address. Each stays null when its column is
	 * not in use, and generateParam then skips it.
	 */
	private Group office_addr_grp = null;
	
	/**
	 * Range fields for the fixed conditions. The birth-day and last-day pairs exist only when
	 * those columns are in use, so generateParam null-checks every pair and sends an empty value
	 * for a missing field.
	 */
	private Text txt_birth_begin = null;
	private Text txt_birth_end = null;
	private Text txt_price_begin = null;
	private Text txt_price_end = null;
	private Text txt_last_begin = null;
	private Text txt_last_end = null;
	private Text txt_memo_begin = null;
	private Text txt_memo_end = null;
	private Text txt_camp_begin = null;
	private Text txt_camp_end = null;
	private Text txt_sale_begin = null;
	private Text txt_sale_end = null;
	
	/**
	 * Begin and end fields for user-defined columns of type 'day' and 'number'. Each Text keeps
	 * its column name in getData, and generateParam uses that name as the parameter prefix.
	 */
	private ArrayList<Text> txt_day_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_day_end_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_end_list = new ArrayList<Text>();
	
	/**
	 * One checkbox Group for each 'radio' or 'combo' column, with the column name kept in getData.
	 * generateParam joins the checked labels of each group.
	 */
	private ArrayList<Group> radio_list = new ArrayList<Group>();
	
	/**
	 * Checkbox groups for consultation type, consultation category and result, plus campaign
	 * result and order and delivery status. Each is read by a loop in generateParam that joins the
	 * checked labels.
	 */
	private Group type_grp = null;
	private Group gubun_grp = null;
	private Group exe_grp = null;
	private Group camp_grp = null;		
	private Group order_gubun_grp = null;	
	private Group order_delivery_grp = null;
	/**
	 * Holds the three campaign radio buttons. generateParam maps the checked label to camp_mode.
	 */
	private Composite camp_comp = null;
	/**
	 * Date-picker buttons for the campaign period. campButtonPressed enables them only while
	 * '기존캠페인' is chosen.
	 */
	private Button btn_camp_begin;
	private Button btn_camp_end;
	
	/**
	 * Result table. Its input is an array built from arr_list, and every row-level menu action
	 * reads its selection.
	 */
	private TableViewer all_viewer = null;	
	
	/**
	 * Rows of the current page. parseGuestInfo rebuilds the list on each search, and the seq
	 * numbers restart at 1 for every page.
	 */
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	
	/**
	 * Hit count reported by the server. It is sent back with paging requests and, together with
	 * per_page, decides whether the next button is enabled.
	 */
	private int total_count = 0;
	/**
	 * 1-based page number. The search button and the page-size combo reset it to 1; the previous
	 * and next buttons move it.
	 */
	private int cur_page;
	/**
	 * Rows per page, taken from page_combo. A value below 10, or one that cannot be parsed, leaves
	 * it unchanged.
	 */
	private int per_page;
	
	private CCombo page_combo;
	private Button prev_btn = null;
	private Button next_btn = null;
		
	/**
	 * Enables the two duplicate-check radios. generateParam and the '중복자료제거' action take a radio
	 * into account only while this box is checked.
	 */
	private Button dup_check = null;
		
	private Button check_guest_name = null;
	private Button check_phone_num = null;
	
	private Text search_name = null;
	/**
	 * Lists the display names of plain-text columns. Its selection index maps into column_list to
	 * pick the column that search_etc applies to.
	 */
	private CCombo search_combo = null;
	
	private Text search_etc = null;
	private Text txt_order_goods = null;
	private Text txt_sale_name = null;
	private Text txt_corp_name = null;
	
	/**
	 * Parallel lists filled in displayScroll: display names for search_combo and the matching
	 * column names. Index i in one always matches index i in the other.
	 */
	private ArrayList<String> search_list = new ArrayList<String>();
	private ArrayList<String> column_list = new ArrayList<String>();
	
	/**
	 * Bulk action chooser. exeButtonPressed dispatches on its exact label text, so the labels set
	 * in createTablePanel and the strings compared there must stay identical.
	 */
	private CCombo combo_action = null;
	
	
	/**
	 * Popup menu for the result table. The MenuDetect listener in createDefaultTable shows it only
	 * when rows are selected.
	 */
	private Menu item_admin_menu = null;
	private Text search_phone_number = null;
	/**
	 * Counsellor filter. Its first entry '전체' means no filter and is never sent to the server.
	 */
	private CCombo member_combo = null;

	/**
	 * Only stores the collaborators and the paging defaults; no widget exists until
	 * createPartControl runs. Every method that reads widgets depends on that call having happened
	 * first.
	 */
	public ManagerDialog(IOfficeParent opener, ColumnGroup column_group, Hashtable<String, CodeInfo> code_hash, 
			MemberInfo member_info) {

		this.opener = opener;
		this.member_info = member_info;
		this.column_group = column_group;
		this.code_hash = code_hash;

		root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
		
		// Page 1 with 10 rows matches page_combo's first item, '10'.
		cur_page = 1;
		per_page = 10;

	}

	/**
	 * Entry point. The composite must be a Shell, because it is cast to one for the icon, the
	 * title and office_shell. Three rows are stacked in a one-column grid: a tab area that takes
	 * the remaining space, a 1-pixel dark line, and a 45-pixel strip holding the close button.
	 */
	public void createPartControl(Composite parent_comp) {

		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("[자료관리]");
		this.office_shell = (Shell)parent_comp;

		// INHERIT_DEFAULT lets each child control take the shell's background unless the child
		// sets its own.
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

		System.out.println("ManagerDialog createPartControl 00");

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

		System.out.println("ManagerDialog createPartControl 01");

		// Creation order fixes the vertical order in the one-column grid: content first, then the
		// separator line, then the buttons.
		Composite main_panel = new Composite(parent_comp, SWT.NULL);
		Composite line_panel = new Composite(parent_comp, SWT.NULL);	
		Composite button_panel = new Composite(parent_comp, SWT.NULL);

		//////////////////////////////////////////////////////////////////////////
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		// A height of 1, plus the dark background set further down, turns this empty composite
		// into a divider line.
		line_gd.heightHint = 1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		GridLayout body_layout = new GridLayout();
		body_layout.marginHeight = 0;
		body_layout.marginWidth = 0;
		body_layout.marginBottom = 5;

		//////////////////////////////////////////////////////////////////////////

		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH)); 
		main_panel.setLayout(body_layout);

		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		System.out.println("ManagerDialog createPartControl 02");

		createTabPanel(main_panel);

		System.out.println("ManagerDialog createPartControl 03");

		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);

	}

	private CTabFolder main_tab;

	/**
	 * Creates a folder with a single tab whose content is the whole management view built by
	 * createMainPanel. The content composite must be built before setControl attaches it to the
	 * tab.
	 */
	private void createTabPanel(Composite main_comp) {
		main_tab = new CTabFolder(main_comp, SWT.NONE);
		main_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		main_tab.setTabHeight(25);
		main_tab.setSimple(false);
		main_tab.setBorderVisible(false);
		
		// Three colors and two percentages describe the selected-tab gradient. It runs from
		// colors[0] to colors[1] by 4% of the height and back to colors[0] by 60%, and the true
		// flag draws it vertically.
		final int colorCount = 3;	
		final Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		
		final int[] percents = new int[colorCount - 1];
	    percents[0] = 4;
		percents[1] = 60;
		

		main_tab.setSelectionBackground(colors, percents, true);
		TableUtil.colorWhiteGray(main_tab);
		
		CTabItem default_item = new CTabItem(main_tab, SWT.NULL);
		default_item.setText("고객관리");

		Composite default_comp = new Composite(main_tab, SWT.NULL);	
		GridData gd_table = new GridData(GridData.FILL_BOTH);	
		default_comp.setLayoutData(gd_table);

		System.out.println("ManagerDialog createPartControl 04");
		
		createMainPanel(default_comp);
		default_item.setControl(default_comp);

		System.out.println("ManagerDialog createPartControl 05");

		main_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mainTabChanged();
			}
		});
		
		main_tab.setSelection(0);
		
	}

	private void mainTabChanged() {

	}

	/**
	 * Builds the main tab. A vertical sash is split into a top horizontal sash (category tree and
	 * scrollable search conditions) and the result table at the bottom. The method then starts the
	 * category download on a worker thread.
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

		// The dispose listener below ties this toolkit to the composite's lifetime.
		toolkit = new FormToolkit(composite.getDisplay());	        
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});

		form = toolkit.createForm(composite);	        

		form.getBody().setLayout(top_layout);	

		Composite main_comp = toolkit.createComposite(form.getBody());	
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		main_comp.setLayout(top_layout);	        


		// SashForm weights follow child creation order: sub_sash then table_comp for main_sash,
		// and left_comp then sc for sub_sash.
		SashForm main_sash = new SashForm(main_comp, SWT.VERTICAL);
		main_sash.setLayout(top_layout);
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));

		SashForm sub_sash = new SashForm(main_sash, SWT.HORIZONTAL);
		sub_sash.setLayout(top_layout);
		GridData gd_sash = new GridData(GridData.FILL_HORIZONTAL);
		gd_sash.heightHint = 300;
		
		sub_sash.setLayoutData(gd_sash);

		TableUtil.colorWhiteGray(sub_sash);

		Composite table_comp = new Composite(main_sash, SWT.NULL);		
		table_comp.setLayout(top_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The table panel is built before the search widgets. This order works because
		// generateParam reads those widgets only when a button is pressed later.
		createTablePanel(table_comp);				
		
		// 분류 및 자료 등록
		Composite left_comp = new Composite(sub_sash, SWT.NULL);		
		left_comp.setLayout(new GridLayout());
		left_comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		createLeftPanel(left_comp);

		ScrolledComposite sc = new ScrolledComposite(sub_sash, SWT.V_SCROLL);

		Composite sc_composite = new Composite(sc, SWT.NONE);
		sc_composite.setLayout(new GridLayout());
		sc_composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(sc);
		
		System.out.println("ManagerDialog createPartControl 06");
		// 검색조건
		createRightPanel(sc_composite);

		System.out.println("ManagerDialog createPartControl 07");
		sc.setContent(sc_composite);
		System.out.println("ManagerDialog createPartControl 08");
		// The content size is computed only after createRightPanel has added every condition
		// widget. setMinSize then lets the ScrolledComposite scroll vertically over content taller
		// than its viewport.
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));  
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));  

		int[] sub_rate = new int[2];
		sub_rate[0] = 30;
		sub_rate[1] = 70;
		// The tree gets 30% of the top width and the conditions get 70%.
		sub_sash.setWeights(sub_rate);
		sub_sash.setBackground(sub_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		int[] sash_rate = new int[2];
		sash_rate[0] = 60;
		sash_rate[1] = 40;
		// The top area gets 60% of the height and the result table gets 40%.
		main_sash.setWeights(sash_rate);
		main_sash.setBackground(main_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));				

		// The category request runs off the UI thread, so the window appears without waiting for
		// the network. parseCategoryInfo hands the tree update back to the UI thread through
		// asyncExec.
		new Thread() {
			public void run() {
				getCategoryInfo();
			}
		}.start();	
		
	}

	/**
	 * Builds the result area in three rows. The first is a toolbar with the selected category, the
	 * search button, the hit count, the bulk action chooser and its run button. The second is the
	 * result table, and the third is a paging row with a page-size combo and previous/next
	 * buttons.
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

		comp.setLayout(new GridLayout());

		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(comp);		
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 80;
		
		CLabel dummy = null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		///////////////////////////////////		
		
		one_panel = new Composite(comp, SWT.NULL);		

		one_layout = new GridLayout(7, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;

		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData gd_txt = new GridData();
		gd_txt.widthHint = 100;		
		

		dummy = new CLabel(one_panel, SWT.NULL);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("선택된 분류");

		gd_txt = new GridData();
		gd_txt.widthHint = 150;
		// Read-only, because only the tree selection listener writes to it.
		txt_cate = new Text(one_panel, SWT.READ_ONLY | SWT.BORDER);
		txt_cate.setBackground(txt_cate.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		txt_cate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		Button btn_search = new Button(one_panel, SWT.PUSH);
		btn_search.setText("조건검색");
		btn_search.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// A new search always starts at page 1 and sends total_count 0. Page moves keep
				// the previous total, and generateParam sends it along with the page number.
				cur_page = 1;
				total_count = 0;
				queryButtonPressed();
			}
		});

		gd_txt = new GridData();
		gd_txt.widthHint = 50;
		// Shows total_count formatted by StrUtil.getWonDot. Several checks parse it back to a
		// number.
		txt_srch_cnt = new Text(one_panel, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY); 
		txt_srch_cnt.setLayoutData(gd_txt);
		
		dummy = new CLabel(one_panel, SWT.NULL);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("처리");
		
		combo_action = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		// exeButtonPressed matches these labels literally.
		String[] arr_combo = {"엑셀다운로드", "자료초기화", "분류이동", "자료삭제", "중복자료제거", "상담원변경"};
		combo_action.setItems(arr_combo);
		combo_action.select(0);
		
		Button btn_submit = new Button(one_panel, SWT.PUSH);
		btn_submit.setText(" 실 행 ");
		
		btn_submit.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				exeButtonPressed();
			}
		});					
		
		Composite comp_list = new Composite(comp, SWT.NONE);		
		comp_list.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp_list.setLayout(new GridLayout());	

		createDefaultTable(comp_list);
		
		// 자료 페이징..
		Composite page_comp = new Composite(comp, SWT.NULL);		
		page_comp.setLayout(new GridLayout(4, false));
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		page_combo = new CCombo(page_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = {"10", "30", "50", "100", "300", "500"};
		page_combo.setItems(arr_page);
		page_combo.select(0);
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// tmp_num stays 0 when parsing fails, and the 10-row floor then keeps the old
				// per_page. Any size change restarts at page 1, because the old page number no
				// longer points at the same rows.
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				}
				catch (Exception e1) {					
				}
				if (tmp_num >= 10) {
					per_page = tmp_num;
				}
				cur_page = 1;
				queryButtonPressed();
			}
		});
		
		dummy = new CLabel(page_comp, SWT.NULL);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// 이전, 다음버튼
		prev_btn = new Button(page_comp, SWT.PUSH);
		prev_btn.setText("이전");
		// Both buttons start disabled; refreshOfficeList enables them from each search result.
		prev_btn.setEnabled(false);
		next_btn = new Button(page_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				prevButtonPressed();
			}
		});
		
		next_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				nextButtonPressed();
			}
		});					
				
	}

	/**
	 * Builds the search parameters from the current conditions and fetches the list. It does not
	 * reset cur_page itself: the page-size combo and the "조건검색" button reset it before calling.
	 */
	private void queryButtonPressed() {
		
		String tmp_param = generateParam();
		System.out.println("tmp_param:" + tmp_param);
		
		// Runs synchronously on the caller's thread. getGuestList also parses the reply and
		// schedules the table refresh.
		getGuestList(tmp_param);
		
	}

	
	// 검색 위젯의 값으로 쿼리 파라미터 문자열을 만든다.
	private String generateParam() {
		// Category values come from the tree selection. With no category selected, both are sent
		// as empty values.
		String cate_01 = "";
		String cate_02 = "";
		if (cur_cate != null) {
			cate_01 = cur_cate.getCate_01();
			cate_02 = cur_cate.getCate_02();
		}
		// For example, after 75 hits, category A with an empty second level on page 2 of 30 rows
		// starts the string as cate_01=A&cate_02=&cur_page=2&per_page=30&total_count=75. The
		// category values go through StrUtil.encodeParam, and the remaining conditions are
		// appended after this.
		String tmp_param = "cate_01=" + StrUtil.encodeParam(cate_01) + "&cate_02=" + StrUtil.encodeParam(cate_02) + "&cur_page=" + cur_page + "&per_page=" + per_page + "&total_count=" + total_count;
		tmp_param += "&admin_level=" + StrUtil.encodeParam(member_info.getAdmin_level()) + "&member_name=" + StrUtil.encodeParam(member_info.getMember_name());
		// '전체' is the first combo entry and stands for no counsellor filter.
		if (!"전체".equals(member_combo.getText()))
			tmp_param += "&search_member_name=" + StrUtil.encodeParam(member_combo.getText());
		
		// A blank phone field adds nothing. Otherwise the trimmed text goes through
		// StrUtil.trimNumberFromString before it is appended.
		if ( !"".equals(search_phone_number.getText().trim()) ) {
			tmp_param += "&phone=" + StrUtil.trimNumberFromString(search_phone_number.getText().trim());
		}
		
		// If both radios were somehow selected, check_guest_name wins. With the box checked but
		// neither radio chosen, no dup_check parameter is sent.
		if (dup_check.getSelection()) {
			if (check_guest_name.getSelection()) {
				tmp_param += "&dup_check=guest_name";
			} else if (check_phone_num.getSelection()) {
				tmp_param += "&dup_check=phone_num";
			}
		}
		// search_name is always sent, and it is empty when the field is blank.
		tmp_param += "&search_name=" + StrUtil.encodeParam(search_name.getText().trim());
		// The free-text value is sent only when it is not blank, and its column only when the
		// combo index is valid. If column_list is empty, the index is -1 and no search_combo
		// parameter is sent.
		if ( !"".equals(search_etc.getText().trim()) ) {
			tmp_param += "&search_etc=" + StrUtil.encodeParam(search_etc.getText().trim());
			if (search_combo.getSelectionIndex() >= 0 && search_combo.getSelectionIndex() < column_list.size()) {
				tmp_param += "&search_combo=" + column_list.get(search_combo.getSelectionIndex());
			}
		}
		
		// 집주소필드값
		if (home_addr_grp != null) {
			Button btn = null;
			// Each checked region adds its own home_addr parameter. Choosing two regions therefore
			// sends home_addr twice rather than one joined list; the office address block below
			// works the same way.
			Control[] arr_control = home_addr_grp.getChildren();
			for (int zz=0; arr_control != null && zz<arr_control.length; zz++) {
				if (arr_control[zz] instanceof Button) {
					btn = (Button) arr_control[zz];
					if (btn.getSelection()) {
						// 선택됨
						tmp_param += "&home_addr=" + btn.getText();
					}
				}
			}
		}
		
		// 직장주소필드값
		if (office_addr_grp != null) {
			Button btn = null;
			Control[] arr_control = office_addr_grp.getChildren();
			for (int zz=0; arr_control != null && zz<arr_control.length; zz++) {
				if (arr_control[zz] instanceof Button) {
					btn = (Button) arr_control[zz];
					if (btn.getSelection()) {
						// 선택됨
						tmp_param += "&office_addr=" + btn.getText();
					}
				}
			}
		}
		
		String birth_day_begin = "";
		String birth_day_end = "";
		
		if (txt_birth_begin != null)
			birth_day_begin = txt_birth_begin.getText().trim();
		if (txt_birth_end != null)
			birth_day_end = txt_birth_end.getText().trim();
		
		
		// The birth-day and last-day bounds are appended as typed, without encoding. They are
		// empty when the field is blank or was never created.
		tmp_param += "&birth_day_begin=" + birth_day_begin + "&birth_day_end=" + birth_day_end;
		
		String last_day_begin = "";
		String last_day_end = "";
		
		if (txt_last_begin != null)
			last_day_begin = txt_last_begin.getText().trim();
		if (txt_last_end != null)
			last_day_end = txt_last_end.getText().trim();
		
		
		tmp_param += "&last_day_begin=" + last_day_begin + "&last_day_end=" + last_day_end;
		
		
		/**************************************************************************************************
		
		텍스트필드의 데이터값을 가져온다.
		
		**************************************************************************************************/
		// 기간필드값
		if (!txt_day_begin_list.isEmpty()) {
			// A blank day field is skipped entirely. A filled one sends both <column>_type=day and
			// its bound, so a column with both bounds set sends _type=day twice. For example,
			// column info03 with begin text X and an empty end adds
			// &info03_type=day&info03_begin=X.
			Text[] arr_txt = new Text[txt_day_begin_list.size()];
			txt_day_begin_list.toArray(arr_txt);
			String tmp_str = "";
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_str = arr_txt[zz].getText().trim();
				if ("".equals(tmp_str))
					continue;
				col_name = (String) arr_txt[zz].getData();
				tmp_param += "&" + col_name + "_type=day";
				tmp_param += "&" + col_name + "_begin=" + tmp_str;
			}
		}
		if (!txt_day_end_list.isEmpty()) {
			Text[] arr_txt = new Text[txt_day_end_list.size()];
			txt_day_end_list.toArray(arr_txt);
			String tmp_str = "";
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_str = arr_txt[zz].getText().trim();
				if ("".equals(tmp_str))
					continue;
				col_name = (String) arr_txt[zz].getData();
				tmp_param += "&" + col_name + "_type=day";
				tmp_param += "&" + col_name + "_end=" + tmp_str;
			}
		}
		// 번호필드값
		if (!txt_number_begin_list.isEmpty()) {
			// Number fields differ from day fields. <column>_type=number is sent for every number
			// column even when it is empty, and a bound only when StrUtil.getNumberFromString
			// yields more than 0, so a typed 0 is never sent as a bound.
			Text[] arr_txt = new Text[txt_number_begin_list.size()];
			txt_number_begin_list.toArray(arr_txt);
			long tmp_long = 0;
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
				col_name = (String) arr_txt[zz].getData();
				tmp_param += "&" + col_name + "_type=number";
				if (tmp_long > 0)
					tmp_param += "&" + col_name + "_begin=" + tmp_long;
			}
		}
		if (!txt_number_end_list.isEmpty()) {
			Text[] arr_txt = new Text[txt_number_end_list.size()];
			txt_number_end_list.toArray(arr_txt);
			long tmp_long = 0L;
			String col_name = "";
			for (int zz=0; zz<arr_txt.length; zz++) {
				tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
				col_name = (String) arr_txt[zz].getData();
				
				tmp_param += "&" + col_name + "_type=number";
				if (tmp_long > 0) {
					tmp_param += "&" + col_name + "_end=" + tmp_long;
				}
			}
		}
		
		/**************************************************************************************************
		
		그룹의 라디오버튼을 가져온다.
		
		**************************************************************************************************/
		// 라디오그룹값
		if (!radio_list.isEmpty()) {
			// The checked labels are concatenated with a leading comma: checking A and B gives
			// ',A,B'. A group with nothing checked sends nothing, not even its _type parameter.
			Group[] arr_grp = new Group[radio_list.size()];
			radio_list.toArray(arr_grp);
			long tmp_long = 0;
			String col_name = "";
			for (int zz=0; zz<arr_grp.length; zz++) {
				Control[] arr_ctrl = arr_grp[zz].getChildren();
				String tmp_choice = "";
				Button tmp_btn = null;
				for (int mm=0; mm<arr_ctrl.length; mm++) {
					if (arr_ctrl[mm] instanceof Button) {
						tmp_btn = (Button) arr_ctrl[mm];
						if (tmp_btn.getSelection()) {
							tmp_choice += "," + tmp_btn.getText();
						}
					}
				}
				if ("".equals(tmp_choice))
					continue;
				col_name = (String) arr_grp[zz].getData();
				tmp_param += "&" + col_name + "_type=check";
				tmp_param += "&" + col_name + "=" + tmp_choice;
			}
		}
		String memo_begin = "";
		String memo_end = "";
		
		if (txt_memo_begin != null)
			memo_begin = txt_memo_begin.getText().trim();
		if (txt_memo_end != null)
			memo_end = txt_memo_end.getText().trim();
		
		
		tmp_param += "&memo_begin=" + memo_begin + "&memo_end=" + memo_end;
		
		// 메모유형값
		if (type_grp != null) {
			// Uses the same comma-joined form as the radio groups. For example, checking '일반' and
			// '문자' sends memo_type=,일반,문자; the consultation category and result groups below
			// follow the same pattern.
			Control[] arr_ctrl = type_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&memo_type=" + tmp_choice;
		}
		
		// 메모구분값
		if (gubun_grp != null) {
			Control[] arr_ctrl = gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&memo_gubun=" + tmp_choice;
		}
		
		// 메모실행도값
		if (exe_grp != null) {
			Control[] arr_ctrl = exe_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&memo_exe=" + tmp_choice;
		}
		
		// 신규기존값
		if (camp_comp != null) {
			// Only the first checked button counts, and the radios in camp_comp are exclusive
			// anyway. '전체' maps to no camp_mode at all.
			Control[] arr_ctrl = camp_comp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice = tmp_btn.getText();
						break;
					}
				}
			}
			if (!"".equals(tmp_choice)) {
				if ("기존캠페인".equals(tmp_choice))
					tmp_param += "&camp_mode=old";
				else if ("신규캠페인".equals(tmp_choice))
					tmp_param += "&camp_mode=fresh";
			}
		}
		String camp_begin = "";
		String camp_end = "";
		
		if (txt_camp_begin != null)
			camp_begin = txt_camp_begin.getText().trim();
		if (txt_camp_end != null)
			camp_end = txt_camp_end.getText().trim();
		
		
		// The campaign dates are sent whatever the campaign mode is. campButtonPressed clears them
		// whenever '전체' or '신규캠페인' is picked, so they are empty in those modes.
		tmp_param += "&camp_begin=" + camp_begin + "&camp_end=" + camp_end;
		
		// 캠페인상태값
		if (camp_grp != null) {
			// The campaign result checkboxes can only be ticked while '기존캠페인' is chosen, because
			// campButtonPressed disables and clears the group otherwise.
			Control[] arr_ctrl = camp_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&camp_stauts=" + tmp_choice;
		}
		// These three free-text values are always sent, and they are encoded with
		// StrUtil.encodeParam.
		tmp_param += "&order_goods=" + StrUtil.encodeParam(txt_order_goods.getText().trim());
		tmp_param += "&sale_name=" + StrUtil.encodeParam(txt_sale_name.getText().trim());
		tmp_param += "&corp_name=" + StrUtil.encodeParam(txt_corp_name.getText().trim());
		String price_begin = "";
		String price_end = "";
		
		if (txt_price_begin != null)
			price_begin = txt_price_begin.getText().trim();
		if (txt_price_end != null)
			price_end = txt_price_end.getText().trim();
		
		// A blank price stays blank. Otherwise only the value returned by
		// StrUtil.getNumberFromString is sent.
		if (!"".equals(price_begin))
			price_begin = "" + StrUtil.getNumberFromString(price_begin);
		if (!"".equals(price_end))
			price_end = "" + StrUtil.getNumberFromString(price_end);
		
		tmp_param += "&price_begin=" + price_begin + "&price_end=" + price_end;
		String sale_begin = "";
		String sale_end = "";
		
		if (txt_sale_begin != null)
			sale_begin = txt_sale_begin.getText().trim();
		if (txt_sale_end != null)
			sale_end = txt_sale_end.getText().trim();
		
		
		// The sale date fields are sent under the names order_begin and order_end.
		tmp_param += "&order_begin=" + sale_begin + "&order_end=" + sale_end;
		
		
		// 구분값
		if (order_gubun_grp != null) {
			Control[] arr_ctrl = order_gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&order_gubun=" + tmp_choice;
		}
		
		
		// 배송여부값
		if (order_delivery_grp != null) {
			Control[] arr_ctrl = order_delivery_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for (int mm=0; mm<arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					tmp_btn = (Button) arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						tmp_choice += "," + tmp_btn.getText();
					}
				}
			}
			if (!"".equals(tmp_choice))
				tmp_param += "&order_delivery=" + tmp_choice;
		}
		
		System.out.println(new StringBuilder("tmp_param:").append(tmp_param).toString());
		return tmp_param;
	}

	/**
	 * Posts the search string to guest_list_mgr.jsp, reads the whole reply into memory and decodes
	 * it as UTF-8, then parses it and schedules the table refresh. On any exception it shows '조회
	 * 실패' and returns before parsing, so the table keeps showing the previous page.
	 */
	private void getGuestList(String param){

		String req_path = "http://"	+ DEFINE.LOGIN_URL+ "/CRM/guest_list_mgr.jsp";

		System.out.println("param:" + param);

		String rtn_data = "";

		//내부에서 사용될 변수들
		HttpURLConnection        conn = null;
		BufferedInputStream      bis = null;
		ByteArrayOutputStream    baos = null;
		BufferedWriter           bw = null;
		int                      len = 8192;
		byte                     buf[] = null;

		//버퍼 읽기에 사용하는 변수들
		int char_num      = 0; //읽어 온 바이트수
		int read_num      = 0;
		boolean w_blan    = true; //true면 계속

		try{
			URL url = new URL(req_path);

			// Timeouts are 5 seconds to connect and 20 seconds for each read.
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			// The body is written with the platform default charset.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			// Forces the request to complete. A 4xx or 5xx status makes getInputStream below
			// throw, and the request then ends in the catch.
			conn.getResponseCode();

			bis         = new BufferedInputStream(conn.getInputStream());
			baos        = new ByteArrayOutputStream();

			//무조건 UTF-8로 읽어 올 것
			while(w_blan){

				buf      = new byte[len];
				char_num = bis.read(buf);

				if(char_num < 0){
					w_blan = false;
					// Bytes are collected first and decoded only once the stream ends. This way,
					// multi-byte UTF-8 characters that straddle two 8 KB chunks still decode
					// intact.
					byte base_body[] = baos.toByteArray();
					baos.close();
					rtn_data = new String(base_body, "UTF-8");
					break;
				}

				baos.write(buf, 0, char_num);

			}

		}catch(Exception e1){
			System.out.println("e1:" + e1);
			this.alertMessage("조회 실패");
			return;

		}finally{
			try{
				if (bis != null) bis.close();
			}catch(Exception e1){

			}
			try{
				if (baos != null) baos.close();
			}catch(Exception e1){

			}

			try{
				if (bw != null) bw.close();
			}catch(Exception e1){

			}
		}

		this.parseGuestInfo(rtn_data);

		this.refreshOfficeList();
	}

	/**
	 * Runs the action chosen in combo_action against the whole current search result. It first
	 * requires a completed search with a non-zero hit count, then dispatches on the exact label
	 * text.
	 */
	private void exeButtonPressed(){

		String err_msg = this.getErrorMesssage();

		if(err_msg != null){
			this.alertMessage(err_msg);
			return;
		}

		if("엑셀다운로드".equals(combo_action.getText())){
			this.xlsComboSelected();
		}else if("자료초기화".equals(combo_action.getText())){
			this.checkClearColumn();
		}else if("상담원변경".equals(combo_action.getText())){
			this.checkChangeMember();
		}else if("분류이동".equals(combo_action.getText())){
			this.moveCategory();
		}else if("자료삭제".equals(combo_action.getText())){
			this.deleteData();
		}else if("중복자료제거".equals(combo_action.getText())){

			// Duplicate removal needs the duplicate-check box and one of its radios. The chosen
			// radio becomes '고객명' or '전화번호' for the confirmation dialog.
			String dup_opt = "";

			if(dup_check.getSelection()){

				if(check_guest_name.getSelection()){
					dup_opt ="고객명";
				}else if(check_phone_num.getSelection()){
					dup_opt ="전화번호";
				}
			}

			if("".equals(dup_opt)){

				this.alertMessage("중복검사 항목을 선택해주세요.");

				return;
			}

			this.deleteDupData(dup_opt);
		}
	}

	/**
	 * After the user confirms, opens DupConfirmDialog in a 320x220 child shell, with this object
	 * as its opener. refreshData handles the 'dup_first' and 'dup_last' modes that lead to
	 * dupRemove.
	 */
	private void deleteDupData(String dup_opt){

		String err_msg = "중복된 자료를 삭제하시겠습니까?";

		boolean open_ok = MessageDialog.openConfirm(
				Display.getCurrent().getActiveShell(), "확인", err_msg);

		if(open_ok){

			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.TITLE | SWT.CLOSE | SWT.MIN);

			int width = 320, height = 220;

			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();

			// Centres the shell on the primary monitor and raises it by 20 pixels. For a 1920x1080
			// screen and a 320x220 dialog, the origin is (800, 410).
			dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
			dialog.setSize(width, height);

			DupConfirmDialog a_form = new DupConfirmDialog(this, dup_opt);
			a_form.createPartControl(dialog);

			dialog.open();
		}
	}

	/**
	 * Opens CategoryChangeMgrDialog with the hit count and the parent's guest categories;
	 * refreshData's 'category_' mode then calls changeCategory. The popup menu also uses this
	 * method, and it still acts on the whole search result, not on the selection.
	 */
	private void moveCategory(){

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 380, height = 400;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();

		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
		dialog.setSize(width, height);

		long srch_cnt = 0;

		try{
			// txt_srch_cnt holds formatted text, so it is parsed back with
			// StrUtil.getNumberFromString. Any failure leaves the count at 0.
			srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText().trim());
		}catch(Exception e1){
			System.out.println("e1:"+e1);
		}

		System.out.println("srch_cnt:" + srch_cnt);

		CategoryChangeMgrDialog a_form  = new CategoryChangeMgrDialog(this, srch_cnt
				, opener.getGuestCategory());

		a_form.createPartControl(dialog);

		dialog.open();
	}

	/**
	 * Confirms, then deletes every row matching the current search through removeData, not only
	 * the selected rows.
	 */
	private void deleteData(){

		String err_msg = "삭제하시겠습니까?";

		boolean open_ok = MessageDialog.openConfirm(
				Display.getCurrent().getActiveShell(), "확인", err_msg);

		if(open_ok){
			this.removeData();
		}
	}

	/**
	 * Opens MemberChangeMgrDialog for the whole search result. The reassignment itself runs in
	 * changeMember(String), which is reached through refreshData's 'member_' mode.
	 */
	private void checkChangeMember(){

		long srch_cnt = 0;

		try{
			srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText());
		}catch(Exception e1){
			System.out.println("srch_cnt:"+e1);
		}

		System.out.println("srch_cnt:" + srch_cnt);

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 320, height = 370;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();

		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
		dialog.setSize(width, height);

		MemberChangeMgrDialog a_form  = new MemberChangeMgrDialog(this, srch_cnt);
		a_form.createPartControl(dialog);

		dialog.open();

	}

	/**
	 * Opens ClearConfirmDialog. The clearing itself happens in clearData, which is reached through
	 * refreshData's 'clear_' mode.
	 */
	private void checkClearColumn(){

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);

		int width = 320, height = 220;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();

		dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
		dialog.setSize(width, height);

		ClearConfirmDialog a_form  = new ClearConfirmDialog(this);
		a_form.createPartControl(dialog);

		dialog.open();

	}

	/**
	 * Asks for a target .csv file and suggests a name containing today's date, then hands the
	 * chosen path to downloadXls. Cancelling makes open return null, and nothing happens.
	 */
	private void xlsComboSelected(){


		// FileDialog의 생성 기본값은 Open
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);

		//FileDialog의 text
		fd.setText("저장");

		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");

		// FileDialog의 FileName text
		fd.setFileName("고객자료_"+today+".csv");

		String[] filterExt = { "*.csv"};

		// FileDialog의 확장자를 필터링합니다.
		fd.setFilterExtensions(filterExt);

		String selected = fd.open();

		if( selected != null) {
			this.downloadXls(selected);
		}//파일선택이 null이 아닐 때...

	}


	/**
	 * Exports the whole search result as a CSV file produced by the server. It appends a column
	 * list and a matching title list to the search parameters, streams the reply straight into the
	 * chosen file, and opens the containing folder in Windows Explorer on success. On failure it
	 * deletes the partial file and shows '다운로드 실패'.
	 */
	private void downloadXls(String file_path){

		String query          = this.generateParam();

		// column and title are parallel comma-separated lists that both start with the two
		// category columns. Every addition below appends the same number of entries to both, which
		// keeps each title aligned with its column.
		String column="A.cate_01,A.cate_02";

		ColumnInfo col_info = null;

		String title   ="분류1,분류2";


		String arr_col[] = {
					"member_name"
				,"guest_name"
				,"phone_num"
				,"mobile_num"
				,"info16"
				,"fax_num"
				,"email_addr"
				,"birth_day"
				,"last_day"
				,"info01"
				,"info02"

				,"info03"
				,"info04"
				,"info05"
				,"info06"
				,"info07"
				,"info08"
				,"info09"
				,"info10"
				,"info11"
				,"info12"

				,"info13"
				,"info14"
				,"info15"
				,"home_addr"
				,"office_addr"
				,"guest_note"
		};

		String col_name = "";

		for(int zz = 0; zz < arr_col.length; zz++){

			// Uses the parent's column settings. Only columns flagged 'Y' are exported, in the
			// order of arr_col.
			col_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);

			if("Y".equals(col_info.getUse_yn())){

				// An address column expands into three database columns. For example, home_addr in
				// use adds A.post_code,A.post_addr,A.post_desc with the titles
				// 우편번호(H),주소(H),상세주소(H).
				if("home_addr".equals(arr_col[zz])){
					column +=",A.post_code,A.post_addr,A.post_desc";
					title +=",우편번호(H),주소(H),상세주소(H)";
				}else if("office_addr".equals(arr_col[zz])){
					column +=",A.post_code_office,A.post_addr_office,A.post_desc_office";
					title +=",우편번호(O),주소(O),상세주소(O)";
				}else{

					// last_day is the only column sent without the 'A.' table prefix.
					if("last_day".equals(col_info.getColumn_name())){
						column +=","+col_info.getColumn_name();
					}else{
						column +=",A."+col_info.getColumn_name();
					}


					title +=","+col_info.getShow_name();
				}
			}
		}

		try{
			// Both lists are URL-encoded because they contain commas, dots and Korean titles. If
			// encoding throws, they are left out of the query.
			query += "&column=" + URLEncoder.encode(column,"UTF-8");
			query += "&title=" + URLEncoder.encode(title,"UTF-8");
		}catch(Exception e1){

		}


		String req_path = "http://"	+ DEFINE.LOGIN_URL+ "/CRM/guest_list_mgr_xls.jsp";

		System.out.println("param:" + query);

		String rtn_data = "";

		//내부에서 사용될 변수들
		HttpURLConnection        conn = null;
		BufferedInputStream      bis = null;
		ByteArrayOutputStream    baos = null;
		BufferedWriter           bw = null;
		FileOutputStream         fos = null;

		//다운로드 여부
		boolean                  down_ok = false;

		int                      len = 8192;
		byte                     buf[] = null;

		//버퍼 읽기에 사용하는 변수들
		int char_num      = 0; //읽어 온 바이트수
		int read_num      = 0;
		boolean w_blan    = true; //true면 계속

		try{

			// The target file is created before connecting. Any later failure therefore leaves a
			// file behind, and the down_ok check below deletes it.
			fos = new FileOutputStream(file_path);

			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));

			bw.write(query);
			bw.flush();
			bw.close();
			bw = null;

			// A 4xx or 5xx status makes getInputStream throw, which ends in the catch with down_ok
			// still false.
			conn.getResponseCode();

			bis         = new BufferedInputStream(conn.getInputStream());
			baos        = new ByteArrayOutputStream();

			//받은 내용을 그대로 파일에 기록
			while(w_blan){

				buf      = new byte[len];
				char_num = bis.read(buf);

				// The bytes are copied to the file unchanged. down_ok becomes true only when the
				// stream reaches its end.
				if(char_num < 0){
					w_blan = false;
					fos.close();
					down_ok = true;
					break;
				}

				fos.write(buf, 0, char_num);

			}

		}catch(Exception e1){
			System.out.println("e1:" + e1);

		}finally{
			try{
				if (bis != null) bis.close();
			}catch(Exception e1){

			}
			try{
				if (fos != null) fos.close();
			}catch(Exception e1){

			}

			try{
				if (bw != null) bw.close();
			}catch(Exception e1){

			}
		}

		// down_ok is false after any exception or an incomplete read. The half-written file is
		// removed before the alert.
		if(!down_ok){
			new File(file_path).delete();
			this.alertMessage("다운로드 실패");
		}

		if(down_ok){

			// The folder path is found through forward slashes and then converted back. For
			// example, C:\data\list.csv becomes C:/data/list.csv; the last slash at index 7 gives
			// C:/data/, which becomes C:\data\ for explorer.exe. A path with no slash after its
			// first character opens nothing.
			file_path = StrUtil.replaceStr(file_path, "\\", "/");

			int tmp_num01 = file_path.lastIndexOf("/");

			if(tmp_num01 > 0){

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



		return;
	}

	/**
	 * Returns a message when no search has produced hits yet (a count of 0, or one that cannot be
	 * parsed), and null otherwise. exeButtonPressed uses it as a gate before every bulk action.
	 */
	private String getErrorMesssage(){

		String err_msg = null;

		long srch_cnt = 0;

		try{
			srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText());
		}catch(Exception e1){
		}

		if(srch_cnt == 0){
			err_msg = "조건 검색을 실행해 주세요.";
		}


		return err_msg;
	}

	/**
	 * Per-column type ('number' or empty) handed to OfficeInfoProvider. createDefaultTable
	 * replaces this 27-slot array with one sized to the table's 30 columns before the provider is
	 * created.
	 */
	private String  arr_column_type[] = new String[27];

	
	/**
	 * Builds the table's popup menu. Unlike the combo actions, export, delete, counsellor change
	 * and merge here act only on the selected rows. '분류변경' is the exception: it opens the same
	 * search-wide move dialog as the combo action.
	 */
	private void createOfficeMenu(){
        
		MenuItem down_menu = null;
		item_admin_menu = new Menu( new Decorations(all_viewer.getTable(),SWT.NONE) ,SWT.POP_UP);

		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("엑셀다운로드"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				xlsOfficeList();
			}});

		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("삭 제"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				deleteOfficeList(); 
			}});
		
		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("분류변경"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				moveCategory();
			}});
		
		// The counsellor item uses the configured display name of the member_name column and falls
		// back to '상담원'.
		String m_show_name="상담원";
		ColumnInfo col_info = opener.getNoteMain().column_group.getColumn("member_name");
		if(col_info!=null){
			m_show_name=col_info.getShow_name();
		}
		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText (m_show_name+"변경"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				changeMember();
			}});
		
		
		//--------------자료병합---------------------------

		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("자료병합(▼)"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				mergeOffice("down");
			}});
		
		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("자료병합(▲)"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				mergeOffice("up");
			}});

	} //createOfficeMenu(); END
	
	/**
	 * Merges two or more selected rows after confirmation. According to the confirmation texts,
	 * 'up' merges into the first row and 'down' into the last. Rows keep their selection order,
	 * which mergeOfficeList sends unchanged.
	 */
	private void mergeOffice(String req_mode) { //자료병합
		
		IStructuredSelection selection=(IStructuredSelection) all_viewer.getSelection();
		if(selection==null || selection.size()<=1){
			alertMessage("2개 이상의 자료를 병합할 수 있습니다."); return;}

		String err_msg="자료를 병합하시겠습니까?\r\n";
		if("up".equals(req_mode)){
			err_msg="상담내역,통화내역,예약내역,주문내역이 첫번째 자료료 병합됩니다.";
		}
		else if("down".equals(req_mode)){
			err_msg="상담내역,통화내역,예약내역,주문내역이 마지막 자료료 병합됩니다.";
		}
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg) == false) {
			return;}

		ArrayList<OfficeInfo> merge_list=new ArrayList<OfficeInfo>();
		Iterator<Object> obj_it=selection.iterator();
		while(obj_it.hasNext()){
			Object obj=obj_it.next();
			if (obj != null && obj instanceof OfficeInfo){
				OfficeInfo s_info = (OfficeInfo) obj;
				merge_list.add(s_info);}
		}

		// Elements that are not OfficeInfo are dropped, so the count is checked again after
		// filtering.
		if(merge_list.isEmpty() || merge_list.size()<=1){return;}
		
		mergeOfficeList(merge_list, req_mode);
		return;
	}

	//병합할 고객 목록과 병합 방향(req_mode=up/down)을 서버로 전송
	private void mergeOfficeList(ArrayList<OfficeInfo> merge_list,String req_mode) { //자료병합
		String rtn_data="";
		int line_size=merge_list.size();
		// Two rows with indexes 11 and 12 and mode up give req_mode=up&guest_idx=11&guest_idx=12.
		// The repeated guest_idx parameters keep the selection order.
		String param="req_mode="+req_mode;
		
		OfficeInfo one_info=null;
		for(int zz=0;zz<line_size;zz++){
			one_info=merge_list.get(zz);
			param+="&guest_idx="+one_info.getGuest_idx();
		}

		String req_path="http://"+DEFINE.LOGIN_URL+"/CRM/guest_merge.jsp";

		HttpURLConnection conn=null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		BufferedWriter bw=null;
		int len = 8 * 1024;
		byte[] buf = null;

		try{
			URL url=new URL(req_path);
			conn=(HttpURLConnection)url.openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect();
			bw=new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close(); bw=null;
			conn.getResponseCode();

			bis=new BufferedInputStream(conn.getInputStream());
			baos=new ByteArrayOutputStream();
			int read_num=0, cur_num=0;
			boolean w_blan=true;
			
			while (w_blan) {
				buf = new byte[len];
				cur_num=bis.read(buf);
				if ( cur_num >= 0 ) {
					baos.write(buf, 0, cur_num);
				}else{w_blan=false;   break;}
			} //end-while

			byte[] base_body=baos.toByteArray();  baos.close();
			rtn_data=new String( base_body, "UTF-8" );
			
			
		} catch (Exception e) {
			System.out.println("e1:"+e);
		} 
		finally { 
			try { if(bis!=null) bis.close();} catch(Exception e){}
			try { if(baos!=null) baos.close();} catch(Exception e){}
			try { if(bw!=null) bw.close();} catch(Exception e){}
		}

	
		// Any reply containing 'OK' counts as success. Both outcomes are shown through asyncExec,
		// because they are posted to the window's display. On success the search is re-run to
		// reload the current page.
		if(rtn_data!=null && rtn_data.indexOf("OK")>=0){	
			try{
				Display tmp_display = office_shell.getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() 
					{  
						public void run() 
						{
							try{
								String err_msg="병합하였습니다.";
								alertDialog(err_msg);
				
								queryButtonPressed();
								
							}catch(Exception se){
							}
						};
					}
					);
				}
			}catch(Exception e1) {}
	
		}else{

			try{
				Display tmp_display = office_shell.getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() 
					{  
						public void run() 
						{
							String err_msg="병합실패.";
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						};
					}
					);
				}
			}catch(Exception e1) {}
		}

		return;
	}

	
	
	/**
	 * Opens MemberChangeDialog for the selected rows only. Nothing opens when no OfficeInfo row is
	 * selected.
	 */
	private void changeMember(){
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection=all_viewer.getSelection();
		if(selection!=null && !selection.isEmpty()){
			Iterator<Object> obj_it=((IStructuredSelection) selection).iterator();
			while(obj_it.hasNext()){
				Object obj=obj_it.next();
				if (obj != null && obj instanceof OfficeInfo){
					OfficeInfo s_info = (OfficeInfo) obj;
					change_list.add(s_info);}
			}
		}
				
		if(!change_list.isEmpty()){ //변경할 자료가 있을때

			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
					SWT.TITLE | SWT.CLOSE | SWT.MIN);
			
			int width=320, height=370;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2-20);
			dialog.setSize(width, height);
			
			MemberChangeDialog a_form = new MemberChangeDialog(this, null, change_list);
			a_form.createPartControl(dialog);
			dialog.open();

		}
	}
	
	/**
	 * Creates the result table with four fixed leading columns: a 30-pixel marker column and three
	 * zero-width category and status columns. One column per entry of arr_col follows, so data
	 * column i sits at table index i+4. Alignment and type per index come from the column
	 * settings, and the parent's saved widths and order are applied when they fit.
	 */
	private void createDefaultTable(Composite up_panel) {  // 가운데 리스트 테이블 타이틀 생성 -------------
		Table table = new Table( up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		GridData table_data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		table.setLayoutData(table_data);

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		
		System.out.println("all_viewer 0");

		//--------컬럼명들---------
		String arr_col[]={
				"member_name","guest_name","phone_num","mobile_num","info16","fax_num","email_addr","birth_day","last_day","info01","info02",
				"info03","info04","info05","info06","info07","info08","info09","info10","info11","info12",
				"info13","info14","info15","home_addr","office_addr"};

		// 26 data columns plus the 4 fixed ones give 30 entries. Number-typed columns are
		// right-aligned and marked 'number'; all other columns are centred.
		arr_column_type=new String[arr_col.length+4];
		int[] column_align=new int[arr_col.length+4];
		column_align[0]=SWT.CENTER;
		column_align[1]=SWT.CENTER;
		column_align[2]=SWT.CENTER;
		column_align[3]=SWT.CENTER;
		arr_column_type[0]="";
		arr_column_type[1]="";
		arr_column_type[2]="";
		arr_column_type[3]="";

		for(int zz=0;zz<arr_col.length;zz++){
			ColumnInfo one_info=opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			if("number".equals(one_info.getColumn_type()) ){
				column_align[zz+4]=SWT.RIGHT;
				arr_column_type[zz+4]="number";
			}else{
				column_align[zz+4]=SWT.CENTER;
				arr_column_type[zz+4]="";
			}
		}
		//----------------

		TableColumn one_column = null;		
		one_column = new TableColumn( all_viewer.getTable(), column_align[0] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setText( "" );
		one_column.setWidth(30);

		one_column = new TableColumn( all_viewer.getTable(), column_align[1] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setResizable(false); //칼럼 사이즈조절 금지
		one_column.setText( "대분류" );
		// A width of 0 with resizing disabled keeps the column present but invisible. The next two
		// fixed columns work the same way.
		one_column.setWidth(0);

		one_column = new TableColumn( all_viewer.getTable(), column_align[2] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setResizable(false); //칼럼 사이즈조절 금지
		one_column.setText( "소분류" );
		one_column.setWidth(0);
		
		one_column = new TableColumn( all_viewer.getTable(), column_align[3] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setResizable(false); //칼럼 사이즈조절 금지
		one_column.setText( "상태" );
		one_column.setWidth(0);
		
		boolean save_blan=false;
		// save_blan becomes true only when the parent has both a saved order and saved widths, and
		// the saved order has exactly one entry per table column (30).
		if(opener.getNoteMain().arr_column_order==null){
		}
		else if(opener.getNoteMain().arr_column_rate==null){
		}
		else if(column_align.length!=opener.getNoteMain().arr_column_order.length &&
				column_align.length!=opener.getNoteMain().arr_column_order.length){
		}else{
			save_blan=true;
		}
		

		for(int zz=0;zz<arr_col.length;zz++){

			ColumnInfo one_info=opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			one_column = new TableColumn( all_viewer.getTable(), column_align[zz+4] );
			one_column.setText( one_info.getShow_name() );
			
			// Unused columns stay in the table at width 0 and cannot be moved, so table indexes
			// stay the same whatever the column settings are.
			if("N".equals(one_info.getUse_yn())){
				one_column.setMoveable(false); //칼럼 이동금지
				one_column.setWidth(0);
			}else{
				one_column.setMoveable(true); //칼럼 이동허용
				
				// Saved widths are read by table index zz+4. Without them, guest_name gets 120
				// pixels and every other used column gets 80.
				if(save_blan){
					one_column.setWidth(opener.getNoteMain().arr_column_rate[zz+4]); //저장된 칼럼 너비
				}else if("guest_name".equals(one_info.getColumn_name())){
					one_column.setWidth(120);
				}else{
					one_column.setWidth(80);
				}	
			}

			int final_num=zz+4;
			one_column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}});
			
		} //column loop end--------------
		
		if(save_blan){
			// SWT's setColumnOrder only accepts a permutation covering every column, which is why
			// the length check above is required before this call.
			all_viewer.getTable().setColumnOrder(opener.getNoteMain().arr_column_order);}
		
		all_viewer.setLabelProvider(new OfficeInfoProvider(getImage("icon/height.gif"),arr_column_type));
		all_viewer.setContentProvider(new ArrayContentProvider());
		
        //-------마우스 우클릭-----------
		createOfficeMenu();
		//-----더블클릭 - 상담원-----
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			// Passes the first selected row to callOffice.
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
			    Object[] arr_obj = ((IStructuredSelection) selection).toArray();

			    if (arr_obj[0] instanceof OfficeInfo){
			    	OfficeInfo one_info = (OfficeInfo) arr_obj[0];
			    	callOffice(one_info);
			    } 
		  }});
		
		//메뉴가 나오는 시기 - 선택물체가 없을때는 안나오도록 한다.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			// The menu is shown by hand after an emptiness check, which keeps it from appearing
			// over a table with nothing selected.
			public void handleEvent(Event e) {
				ISelection selection=all_viewer.getSelection();
				if(selection==null || selection.isEmpty()){
					return;
				}
				
				item_admin_menu.setVisible (true);
			}});
		
		
	}

	/**
	 * Asks for an .xls path for the given rows, named after the current category and today's date,
	 * then writes the workbook on a FileDownLoadThread. With no category selected the name starts
	 * with '고객정보'; with A and B selected it is A_B(<date>).xls.
	 */
	private void downloadFile(ArrayList<OfficeInfo> down_list) {

		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");

		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		String cate_name = "전체목록";
		if (cur_cate != null) {
			cate_name = cur_cate.getCate_01();
			if (!"".equals(cur_cate.getCate_02())) {
				cate_name += "_" + cur_cate.getCate_02();
			}
		} else {
			cate_name = "고객정보";
		}

		fd.setFileName(cate_name + "(" + day_time + ")" + ".xls");
		String[] filterExt = { "*.xls" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		if (selected != null) {
			// Backslashes become slashes so that downloadOffice can find the folder with
			// lastIndexOf('/').
			selected = StrUtil.replaceStr(selected, "\\", "/");
			System.out.println("selected:" + selected);
			// An empty mode selects the plain 분류1/분류2 layout in downloadOffice.
			String cate_mode = "";
			FileDownLoadThread down_thread = new FileDownLoadThread(selected, down_list, cate_mode);
			down_thread.start();
		}
	}

	/**
	 * Carries the target path, the rows and the category mode into a worker thread that runs
	 * downloadOffice.
	 */
	class FileDownLoadThread extends Thread {
		private String full_name;
		private ArrayList<OfficeInfo> xls_list;
		private String cate_mode;

		public FileDownLoadThread(String full_name, ArrayList<OfficeInfo> xls_list, String cate_mode) {
			this.full_name = full_name;
			this.xls_list = xls_list;
			this.cate_mode = cate_mode;
		}

		@Override
		public void run() {
			downloadOffice(full_name, xls_list, cate_mode);
		}
	}

	/**
	 * Builds an .xls workbook locally from the given rows. It derives parallel title, column-name,
	 * style and width arrays from the column settings, and turns each OfficeInfo into an
	 * ExcelObject row in that column order. It writes the bytes from ExcelDown to the file and
	 * opens the folder in Windows Explorer. It runs on the download thread, and write errors go
	 * through alertMessage, which posts to the UI thread.
	 */
	private void downloadOffice(String full_name, ArrayList<OfficeInfo> tmp_list, String cate_mode) {

		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		OfficeInfo one_info = null;
		Iterator<OfficeInfo> call_it = null;
		String rtn_type = "";

		boolean down_blan = false;

		ArrayList<String> col_title_list = new ArrayList<String>();
		ArrayList<String> col_name_list = new ArrayList<String>();
		String[] arr_title = null;
		int[] arr_size = null;
		String[] arr_style = null;
		String[] arr_column = null;

		// Campaign mode puts the campaign name first and the status after the two category
		// columns. Otherwise only the two category columns lead.
		if (!"캠페인".equals(cate_mode)) {
			col_title_list.add("분류1");
			col_title_list.add("분류2");
			col_name_list.add("cate_01");
			col_name_list.add("cate_02");
		} else {
			col_title_list.add("캠페인");
			col_title_list.add("분류1");
			col_title_list.add("분류2");
			col_title_list.add("상태");
			col_name_list.add("camp_cate_name");
			col_name_list.add("cate_01");
			col_name_list.add("cate_02");
			col_name_list.add("camp_status");
		}

		String[] arr_col = { "member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num",
				"email_addr", "birth_day", "last_day", "info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12", "info13", "info14", "info15", "home_addr",
				"office_addr", "guest_note" };

		String col_name = "";
		ColumnInfo col_info = null;
		for (int col_idx = 0; col_idx < arr_col.length; col_idx++) {
			col_info = opener.getNoteMain().column_group.getColumn(arr_col[col_idx]);
			// Uses the same expansion as downloadXls: only columns flagged 'Y' are included, and
			// each address is split into postcode, address and detail columns.
			if ("Y".equals(col_info.getUse_yn())) {
				if ("home_addr".equals(arr_col[col_idx])) {
					col_title_list.add("우편번호(H)");
					col_name_list.add("post_code");
					col_title_list.add("주소(H)");
					col_name_list.add("post_addr");
					col_title_list.add("상세주소(H)");
					col_name_list.add("post_desc");
				} else if ("office_addr".equals(arr_col[col_idx])) {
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

		// The admin memo column is added only for an admin user ('관리자') when ADMIN_MEMO_YN is 'Y'.
		if ("관리자".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(opener.getNoteMain().ADMIN_MEMO_YN)) {
			col_title_list.add("관리자메모");
			col_name_list.add("admin_memo");
		}

		arr_title = new String[col_title_list.size()];
		col_title_list.toArray(arr_title);

		arr_column = new String[col_name_list.size()];
		col_name_list.toArray(arr_column);

		// Styles are 'wrap' for the note, 'left' for the name, 'won' for columns typed 'number'
		// and 'center' for everything else. They are looked up in this dialog's column_group, and
		// columns it does not know stay centred.
		arr_style = new String[arr_column.length];
		for (int style_idx = 0; style_idx < arr_style.length; style_idx++) {
			arr_style[style_idx] = "center";
			if ("guest_note".equals(arr_column[style_idx])) {
				arr_style[style_idx] = "wrap";
			} else if ("guest_name".equals(arr_column[style_idx])) {
				arr_style[style_idx] = "left";
			} else {
				col_info = column_group.getColumn(arr_column[style_idx]);
				if (col_info != null) {
					if ("number".equals(col_info.getColumn_type())) {
						arr_style[style_idx] = "won";
					}
				}
			}
		}

		arr_size = new int[arr_column.length];
		for (int size_idx = 0; size_idx < arr_size.length; size_idx++) {
			// Every column gets the same width of 20.
			arr_size[size_idx] = 20;
		}

		if (tmp_list != null && !tmp_list.isEmpty()) {
			call_it = tmp_list.iterator();
			while (call_it != null && call_it.hasNext()) {
				one_info = call_it.next();

				one_data = new ExcelObject();
				for (int column_idx = 0; column_idx < arr_column.length; column_idx++) {
					// Values are read by column name through OfficeInfo.getColumn, in the order of
					// arr_column, so each cell lines up with its title. Phone and mobile numbers
					// are first reformatted by StrUtil.getPhoneNumber.
					if ("phone_num".equals(arr_column[column_idx]) || "mobile_num".equals(arr_column[column_idx])) {
						one_data.addObject(StrUtil.getPhoneNumber(one_info.getColumn(arr_column[column_idx])));
					} else if ("birth_day".equals(arr_column[column_idx])) {
						String birth_day = one_info.getColumn(arr_column[column_idx]);
						if (!"".equals(birth_day)) {
							Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
							if (birth_cal != null) {
								int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());
								// An age between 1 and 100 is put in front of the birth date: an
								// age of 45 gives '(만 45세) ' followed by the original text. Other
								// ages, unparsable dates and empty values leave the text as it is.
								if (diff > 0 && diff <= 100) {
									birth_day = "(만 " + diff + "세) " + birth_day;
								}
							}
							one_data.addObject(birth_day);
						} else {
							one_data.addObject(birth_day);
						}
					} else {
						one_data.addObject(one_info.getColumn(arr_column[column_idx]));
					}
				}

				xls_list.add(one_data);
			}
		}
		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		// The sheet is named after the selected category, or '고객정보' when none is selected.
		if (cur_cate != null) {
			one_sheet.setSheetName(cur_cate.getCate_name());
		} else {
			one_sheet.setSheetName("고객정보");
		}
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());

		down.addSheet(one_sheet);

		byte[] xls_data = down.getExcelData();
		// No file is written when ExcelDown returns null, and then no folder is opened either.
		if (xls_data != null) {

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				fos.close();
				down_blan = true;
			} catch (Exception e2) {
				String err_msg = e2.toString();
				alertMessage(err_msg);
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
				}
			}
		}

		System.out.println("Excel Write End!!");
		if (down_blan) {
			if (full_name != null) {
				// open the folder holding the saved file
				int tmp_num01 = full_name.lastIndexOf("/");
				if (tmp_num01 > 0) {
					String dir_path = full_name.substring(0, tmp_num01 + 1);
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
	}

	/**
	 * Collects the selected OfficeInfo rows and exports them through downloadFile. With nothing
	 * selected it does nothing.
	 */
	private void xlsOfficeList() {
		ArrayList<OfficeInfo> xls_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
			while (obj_it.hasNext()) {
				Object obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					xls_list.add((OfficeInfo) obj);
				}
			}
		}
		if (!xls_list.isEmpty()) {
			downloadFile(xls_list);
		}
	}

	/**
	 * Confirms, then deletes only the selected rows, by index, through deleteOffice. deleteData,
	 * by contrast, deletes the whole search result.
	 */
	private void deleteOfficeList() {

		String err_msg = "삭제하시겠습니까?";

		boolean rtn_blan = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);

		if (rtn_blan) {

			ArrayList<OfficeInfo> del_list = new ArrayList<>();
			ISelection selection = null;

			selection = all_viewer.getSelection();

			if (selection != null) {
				if (!selection.isEmpty()) {
					Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
					while (obj_it.hasNext()) {
						Object obj = obj_it.next();
						if (obj != null) {
							if (obj instanceof OfficeInfo) {
								OfficeInfo s_info = (OfficeInfo) obj;
								del_list.add(s_info);
							}
						}
					}
				}
			}

			if (!del_list.isEmpty()) {
				deleteOffice(del_list);
			}
		}
	}

	/**
	 * Posts req_mode=delete with one guest_idx per row to guest_delete.jsp; rows 5 and 9 give
	 * req_mode=delete&guest_idx=5&guest_idx=9. A reply containing 'OK' shows a notice and re-runs
	 * the search. Anything else, including the empty reply left by a failed request, shows '삭제실패'.
	 */
	private void deleteOffice(ArrayList<OfficeInfo> del_list) {

		int line_size = del_list.size();
		OfficeInfo one_info = null;
		String param = "req_mode=delete";
		for (int del_idx = 0; del_idx < line_size; del_idx++) {

			one_info = del_list.get(del_idx);
			param += "&guest_idx=" + one_info.getGuest_idx();
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_delete.jsp";
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		try {

			URL url = new URL(req_path);

			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 20);
			conn.setConnectTimeout(1000 * 5);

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

			int responseCode = conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int len = 1024 * 8;

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;

			byte[] buf = null;

			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0)
					break;
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);

		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e1) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e1) {
			}

			try {
				if (bw != null)
					bw.close();
			} catch (Exception e1) {
			}
		}

		// Both outcomes are posted with asyncExec on the window's display, so the dialogs open on
		// the UI thread.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "삭제하였습니다.";
							alertDialog(err_msg);
							queryButtonPressed();
						}
					});
				}
			} catch (Exception e1) {
			}
		} else {
			try {
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "삭제실패.";
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			} catch (Exception e1) {
			}
		}
	}

	public void callOffice(OfficeInfo one_info) {
	}

	/**
	 * Prepares the content composite inside the scroller and delegates the actual condition
	 * widgets to displayScroll.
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

		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));
		TableUtil.colorWhiteGray(comp);

		GridData gd_title = null;
		gd_title = new GridData();
		gd_title.widthHint = 100;

		CLabel dummy = null;
		Composite one_panel = null;
		GridLayout one_layout = null;

		Composite sc_comp = new Composite(comp, SWT.NULL);
		sc_comp.setLayout(new GridLayout());
		sc_comp.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL));
		TableUtil.colorWhiteGray(sc_comp);

		displayScroll(sc_comp);
	}

	/**
	 * Unchecking the box also clears both radios. A choice that is no longer visible therefore
	 * never reaches generateParam or the duplicate-removal action.
	 */
	private void dupCheckButtonPressed() {
		if (dup_check.getSelection()) {
			check_guest_name.setEnabled(true);
			check_phone_num.setEnabled(true);
		} else {
			check_guest_name.setEnabled(false);
			check_phone_num.setEnabled(false);

			check_guest_name.setSelection(false);

			check_phone_num.setSelection(false);
		}
	}

	
	
	/**
	 * Builds four collapsible condition groups: customer, consultation, campaign and sale
	 * conditions. Each widget that generateParam reads is stored in a field or a list here.
	 * User-defined columns get their widget from the column type: 'day' gives a date range,
	 * 'radio' and 'combo' give checkbox groups, and 'number' gives a numeric range.
	 */
	private void displayScroll(Composite comp){
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 100;

		CLabel dummy = null;

		Composite one_panel = null;
		GridLayout one_layout = null;

		PGroup  guest_grp = new PGroup(comp, SWT.NONE);
		guest_grp.setText("고객정보 조건");
		guest_grp.setLayout(new GridLayout());
		guest_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		System.out.println("displayScroll 00");

		String[] arr_col = {
				"last_day"
				,"birth_day"
				,"home_addr"
				,"office_addr"
				,"info01"
				,"info02"
				,"info03"
				,"info04"
				,"info05"
				,"info06"
				,"info07"
				,"info08"
				,"info09"
				,"info10"
				,"info11"
				,"info12"
				,"info13"
				,"info14"
				,"info15"
		};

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

		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 3;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dup_check = new Button(one_comp, SWT.CHECK);
		dup_check.setText("중복 검사");
		dup_check.setLayoutData(gd_search_label);
		dup_check.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				dupCheckButtonPressed();
			}

		});

		System.out.println("displayScroll 01");
		String g_name = "고객명";
		// The configured display name of guest_name labels both the radio and the name field, with
		// '고객명' as the fallback.
		ColumnInfo g_col_info = this.column_group.getColumn("guest_name");
		if (g_col_info != null ){
			g_name = g_col_info.getShow_name();
		}
		check_guest_name = new Button(one_comp, SWT.RADIO);
		check_guest_name.setText(g_name + "중복검사");
		check_guest_name.setEnabled(false);

		check_phone_num = new Button(one_comp, SWT.RADIO);
		check_phone_num.setText("전화번호중복검사");
		check_phone_num.setEnabled(false);
		
		System.out.println("displayScroll 02");
		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//고객명(이름)
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText(g_name);

		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;

		// Text
		this.search_name = new Text(one_comp, SWT.BORDER);
		this.search_name.setLayoutData(gd_combo);
		// switch the IME to Korean when the field gets focus
		search_name.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(search_name.getShell());
			}
		});
		
		System.out.println("displayScroll 03");
		
		//전화번호
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_combo);
		dummy.setText("전화번호");
		
		this.search_phone_number = new Text(one_comp, SWT.BORDER);
		this.search_phone_number.setLayoutData(gd_combo);
		

		System.out.println("displayScroll 04");
		one_comp = new Composite(guest_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		//상담원
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("상담원");
		
		System.out.println("Manager 2");

		System.out.println("displayScroll 05");
		member_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
		member_combo.setLayoutData(gd_combo);
		ArrayList<String> tmp_list = new ArrayList<String>();
		tmp_list.add("전체");
		// The combo holds '전체' followed by every name in the parent's counsellor list. A null list
		// leaves only '전체'.
		for (int zz = 0; opener.getArrMember() != null && zz < opener.getArrMember().length; zz++) {
			tmp_list.add(opener.getArrMember()[zz]);
		}
		String[] arr_member_all = new String[tmp_list.size()];
		tmp_list.toArray(arr_member_all);
		member_combo.setItems(arr_member_all);
		member_combo.select(0);

		System.out.println("displayScroll 06");
		search_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
		search_combo.setLayoutData(gd_combo);

		String[] arr_combo = {
			"fax_num"
			,"email_addr"
			,"info01"
			,"info02"
			,"info03"
			,"info04"
			,"info05"
			,"info06"
			,"info07"
			,"info08"
			,"info09"
			,"info10"
			,"info11"
			,"info12"
			,"info13"
			,"info14"
			,"info15"
		};

		System.out.println("displayScroll 07");
		// only used plain text columns are offered in the search combo
		for (int zz = 0; zz < arr_combo.length; zz++) {

			ColumnInfo col_info = this.column_group.getColumn(arr_combo[zz]);

			// A column is offered for free-text search only when it exists, is flagged 'Y' and is
			// not of type day, radio, combo or number; other types have their own widgets further
			// down.
			if (col_info != null && "Y".equals(col_info.getUse_yn())
					&& !"day".equals(col_info.getColumn_type())
					&& !"radio".equals(col_info.getColumn_type())
					&& !"combo".equals(col_info.getColumn_type())
					&& !"number".equals(col_info.getColumn_type())
					){
				search_list.add(col_info.getShow_name());
				column_list.add(arr_combo[zz]);
				System.out.println("arr_combo["+zz+"]:"+arr_combo[zz]);
			}
		}

		System.out.println("displayScroll 08");
		System.out.println("Manager 5");
		String[] arr_search = new String[search_list.size()];
		String[] arr_column = new String[column_list.size()];
		search_list.toArray(arr_search);
		column_list.toArray(arr_column);
		search_combo.setData(arr_column);
		search_combo.setItems(arr_search);
		// select(0) on an empty combo selects nothing, and generateParam then sends no
		// search_combo value.
		search_combo.select(0);

		this.search_etc = new Text(one_comp, SWT.BORDER);
		search_etc.setLayoutData(gd_combo);

		for (int zz = 0; zz < arr_col.length; zz++) {
			ColumnInfo col_info = this.column_group.getColumn(arr_col[zz]);
			if (col_info != null) {
				System.out.println("displayScroll 09 col_name:"+col_info.getColumn_name()+" show_name:"+col_info.getShow_name()+" use_yn:"+col_info.getUse_yn());
			}
			// Columns not flagged 'Y' get no widget at all, so their fields stay null or their
			// lists stay without an entry.
			if (col_info != null && "Y".equals(col_info.getUse_yn())) {

				// last_day fills the fields txt_last_begin and txt_last_end, which generateParam
				// reads by name. Each field has a date-picker button.
				if ("last_day".equals(arr_col[zz])){

					one_comp = new Composite(guest_grp, SWT.NONE);
					top_layout.numColumns = 6;
					one_comp.setLayout(top_layout);
					one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setImage(getImage("icon/dot_1.gif"));
					dummy.setText(col_info.getShow_name());
					dummy.setLayoutData(gd_search_label);
					this.txt_last_begin = new Text(one_comp, SWT.BORDER);

					// 버튼
					Button btn_last_begin = new Button(one_comp, SWT.PUSH);
					btn_last_begin.setText(" .. ");
					btn_last_begin.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							createDayDialog(txt_last_begin);
						}
					});

					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText(" ~ ");

					this.txt_last_end = new Text(one_comp, SWT.BORDER);

					// 버튼
					Button btn_last_end = new Button(one_comp, SWT.PUSH);
					btn_last_end.setText(" .. ");
					btn_last_end.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							createDayDialog(txt_last_end);
						}
					});


				} else if ("home_addr".equals(arr_col[zz])){

					System.out.println("home_addr");
					home_addr_grp = new Group(guest_grp, SWT.NONE);
					home_addr_grp.setLayout(new RowLayout());
					home_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					home_addr_grp.setText("집주소");

					// Ten fixed regions. Their labels are sent as typed, one home_addr parameter
					// per checked box.
					String[] arr_zip = {
						"서울","경기","강원","충남","충북"
						,"전남","전북","경남","경북","제주"
					};
					for (int mm = 0; mm < arr_zip.length; mm++){
						Button btn_zip = new Button(home_addr_grp, SWT.CHECK);
						btn_zip.setText(arr_zip[mm]);
					}
					home_addr_grp.pack();
				} else if ("office_addr".equals(arr_col[zz])){
					office_addr_grp = new Group(guest_grp, SWT.NONE);
					office_addr_grp.setLayout(new RowLayout());
					office_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					office_addr_grp.setText("회사주소");

					String[] arr_zip = {
						"서울","경기","강원","충남","충북"
						,"전남","전북","경남","경북","제주"
					};
					for (int mm = 0; mm < arr_zip.length; mm++){
						Button btn_zip = new Button(office_addr_grp, SWT.CHECK);
						btn_zip.setText(arr_zip[mm]);
					}
					office_addr_grp.pack();

				} else if ("birth_day".equals(arr_col[zz])){

					one_comp = new Composite(guest_grp, SWT.NONE);
					top_layout.numColumns = 6;
					one_comp.setLayout(top_layout);
					one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					// 생일
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setImage(getImage("icon/dot_1.gif"));
					dummy.setText(col_info.getShow_name());
					dummy.setLayoutData(gd_search_label);
					// The birth-day bounds are free text, without a date picker.
					this.txt_birth_begin = new Text(one_comp, SWT.BORDER);

					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText("에서 ");
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText("  ");
					this.txt_birth_end = new Text(one_comp, SWT.BORDER);
					dummy = new CLabel(one_comp, SWT.NONE);
					dummy.setText("까지");

				} else {
					System.out.println("col_info.getColumn_type():"+col_info.getColumn_type());

					if ("day".equals(col_info.getColumn_type())){

						one_comp = new Composite(guest_grp, SWT.NONE);
						top_layout.numColumns = 6;
						one_comp.setLayout(top_layout);
						one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setImage(getImage("icon/dot_1.gif"));
						dummy.setText(col_info.getShow_name());
						dummy.setLayoutData(gd_search_label);
						// The local finals shadow the field names so that each picker writes into
						// its own row. The column name stored with setData becomes the parameter
						// prefix in generateParam.
						final Text txt_last_begin = new Text(one_comp, SWT.BORDER);

						// 버튼
						Button btn_last_begin = new Button(one_comp, SWT.PUSH);
						btn_last_begin.setText(" .. ");
						btn_last_begin.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								createDayDialog(txt_last_begin);
							}
						});
						txt_last_begin.setData(col_info.getColumn_name());
						txt_day_begin_list.add(txt_last_begin);

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText(" ~ ");

						final Text txt_last_end = new Text(one_comp, SWT.BORDER);

						// 버튼
						Button btn_last_end = new Button(one_comp, SWT.PUSH);
						btn_last_end.setText(" .. ");
						btn_last_end.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								createDayDialog(txt_last_end);
							}
						});
						txt_last_end.setData(col_info.getColumn_name());
						txt_day_end_list.add(txt_last_end);

					} else if ("radio".equals(col_info.getColumn_type())){

						// Checkboxes let several of the comma-separated values from column_value
						// be chosen at once, and generateParam joins the checked ones.
						Group one_grp = new Group(guest_grp, SWT.NONE);
						one_grp.setLayout(new RowLayout());
						one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						one_grp.setText(col_info.getShow_name());
						String[] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
						for (int mm = 0; arr_data != null && mm < arr_data.length; mm++){
							Button btn_zip = new Button(one_grp, SWT.CHECK);
							btn_zip.setText(arr_data[mm]);
						}
						one_grp.setData(col_info.getColumn_name());
						radio_list.add(one_grp);
						one_grp.pack();

					} else if ("combo".equals(col_info.getColumn_type())){

						// Combo-type columns are built exactly like radio-type ones and share
						// radio_list, so the server receives the same _type=check form for both.
						Group one_grp = new Group(guest_grp, SWT.NONE);
						one_grp.setLayout(new RowLayout());
						one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						one_grp.setText(col_info.getShow_name());
						System.out.println("col_info.getColumn_value():"+col_info.getColumn_value());
						String[] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
						for (int mm = 0; arr_data != null && mm < arr_data.length; mm++){
							Button btn_zip = new Button(one_grp, SWT.CHECK);
							btn_zip.setText(arr_data[mm]);
						}
						one_grp.setData(col_info.getColumn_name());
						radio_list.add(one_grp);
						one_grp.pack();

						System.out.println("col_info.getColumn_value():"+col_info.getColumn_value());

					} else if ("number".equals(col_info.getColumn_type())){

						one_comp = new Composite(guest_grp, SWT.NONE);
						top_layout.numColumns = 6;
						one_comp.setLayout(top_layout);
						one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

						TableUtil.colorWhiteGray(one_comp);

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setImage(getImage("icon/dot_1.gif"));
						dummy.setText(col_info.getShow_name());
						dummy.setLayoutData(gd_search_label);
						// Right-aligned range fields; generateParam reduces their text to a number
						// before sending it.
						final Text txt_last_begin = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText("에서 ");
						TableUtil.colorWhiteGray(dummy);
						txt_last_begin.setData(col_info.getColumn_name());
						this.txt_number_begin_list.add(txt_last_begin);

						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText("  ");

						Text txt_last_end = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
						dummy = new CLabel(one_comp, SWT.NONE);
						dummy.setText("까지");
						txt_last_end.setData(col_info.getColumn_name());
						this.txt_number_end_list.add(txt_last_end);

					}
				}

			} else {
				System.out.println("not used:"+arr_col[zz]);
			}

		}

		guest_grp.pack();

		System.out.println("displayScroll 10");

		PGroup  memo_grp = new PGroup(comp, SWT.NONE);

		memo_grp.setText("상담내역 조건");
		memo_grp.setLayout(new GridLayout());
		memo_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		one_comp = new Composite(memo_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상담 기간");
		dummy.setLayoutData(gd_search_label);
		this.txt_memo_begin = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button btn_memo_begin = new Button(one_comp, SWT.PUSH);
		btn_memo_begin.setText(" .. ");
		btn_memo_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_memo_begin);
			}
		});

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_memo_end = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button  btn_memo_end = new Button(one_comp, SWT.PUSH);
		btn_memo_end.setText(" .. ");
		btn_memo_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_memo_end);
			}
		});

		type_grp = new Group(memo_grp, SWT.NONE);
		type_grp.setLayout(new RowLayout());
		type_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		type_grp.setText("상담 유형");

		// Three fixed consultation types, sent as memo_type.
		String[] arr_type = {"일반","처리","문자"};
		for (int mm = 0; mm < arr_type.length; mm++){
			Button btn_zip = new Button(type_grp, SWT.CHECK);
			btn_zip.setText(arr_type[mm]);
		}

		gubun_grp = new Group(memo_grp, SWT.NONE);
		gubun_grp.setLayout(new RowLayout());
		gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gubun_grp.setText("상담 구분");

		String gubun_status = "";
		// The labels come from the 'memo_gubun' code list, split on commas. The result group below
		// does the same with 'memo_exe'.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null){
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		for (int mm = 0; mm < arr_gubun.length; mm++){
			Button btn_zip = new Button(gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_gubun[mm]);
		}

		exe_grp = new Group(memo_grp, SWT.NONE);
		exe_grp.setLayout(new RowLayout());
		exe_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exe_grp.setText("처리 결과");

		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if (exe_status_code != null){
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		for (int mm = 0; mm < arr_exe.length; mm++){
			Button btn_zip = new Button(exe_grp, SWT.CHECK);
			btn_zip.setText(arr_exe[mm]);
		}

		PGroup  campaign_grp = new PGroup(comp, SWT.NONE);
		campaign_grp.setText("캠페인 조건");
		campaign_grp.setLayout(new GridLayout());
		campaign_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		camp_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 6;
		camp_comp.setLayout(top_layout);
		camp_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(camp_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 여부");
		dummy.setLayoutData(gd_search_label);
		// The three radios share camp_comp, which SWT treats as one exclusive radio set. None is
		// selected at start, so no camp_mode is sent until one is picked.
		Button btn_all_campaign = new Button(camp_comp, SWT.RADIO);
		btn_all_campaign.setText("전체");
		btn_all_campaign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("ALL");
			}
		});

		Button btn_no_campaign = new Button(camp_comp, SWT.RADIO);
		btn_no_campaign.setText("신규캠페인");
		btn_no_campaign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("NO");
			}
		});

		Button btn_yes_campaign = new Button(camp_comp, SWT.RADIO);
		btn_yes_campaign.setText("기존캠페인");
		btn_yes_campaign.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				campButtonPressed("YES");
			}
		});
		one_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 기간");
		dummy.setLayoutData(gd_search_label);
		this.txt_camp_begin = new Text(one_comp, SWT.BORDER);
		// The period fields start read-only and their picker buttons disabled. Only '기존캠페인'
		// unlocks them.
		this.txt_camp_begin.setEditable(false);

		// 버튼
		this.btn_camp_begin = new Button(one_comp, SWT.PUSH);
		btn_camp_begin.setText(" .. ");
		btn_camp_begin.setEnabled(false);
		btn_camp_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_camp_begin);
			}
		});

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_camp_end = new Text(one_comp, SWT.BORDER);
		this.txt_camp_end.setEditable(false);

		// 버튼
		this.btn_camp_end = new Button(one_comp, SWT.PUSH);
		btn_camp_end.setText(" .. ");
		btn_camp_end.setEnabled(false);
		btn_camp_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_camp_end);
			}
		});

		camp_grp = new Group(campaign_grp, SWT.NONE);
		camp_grp.setLayout(new RowLayout());
		camp_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		camp_grp.setText("캠페인 결과");
		// Stays disabled until '기존캠페인' is picked. Its labels come from the 'camp_status' code
		// list.
		camp_grp.setEnabled(false);

		String camp_status = "";
		CodeInfo camp_status_code = code_hash.get("camp_status");
		if (camp_status_code != null){
			camp_status = camp_status_code.getCode_value();
		}
		String[] arr_data = StrUtil.tokenFilter(camp_status, ",");
		for (int mm = 0; mm < arr_data.length; mm++){
			Button btn_zip = new Button(camp_grp, SWT.CHECK);
			btn_zip.setText(arr_data[mm]);
		}
		camp_grp.pack();

		PGroup  sale_grp = new PGroup(comp, SWT.NONE);
		sale_grp.setText("판매 조건");
		sale_grp.setLayout(new GridLayout());
		sale_grp.setLayoutData(new GridData(GridData.FILL_BOTH));

		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문일");
		dummy.setLayoutData(gd_search_label);
		this.txt_sale_begin = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button btn_sale_begin = new Button(one_comp, SWT.PUSH);
		btn_sale_begin.setText(" .. ");
		btn_sale_begin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_sale_begin);
			}
		});

		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_sale_end = new Text(one_comp, SWT.BORDER);

		// 버튼
		Button  btn_sale_end = new Button(one_comp, SWT.PUSH);
		btn_sale_end.setText(" .. ");
		btn_sale_end.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createDayDialog(txt_sale_end);
			}
		});

		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 2;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문상품명");
		dummy.setLayoutData(gd_search_label);

		// Text
		GridData gd_order_goods = new GridData();
		gd_order_goods.widthHint = 200;

		this.txt_order_goods = new Text(one_comp, SWT.BORDER);
		this.txt_order_goods.setLayoutData(gd_order_goods);

		txt_order_goods.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(txt_order_goods.getShell());
			}
		});
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("판매자명");

		// Text

		this.txt_sale_name = new Text(one_comp, SWT.BORDER);
		this.txt_sale_name.setLayoutData(gd_combo);
		txt_sale_name.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(txt_sale_name.getShell());
			}
		});
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("업체명");

		// Text

		this.txt_corp_name = new Text(one_comp, SWT.BORDER);
		this.txt_corp_name.setLayoutData(gd_combo);
		txt_corp_name.addListener (SWT.FocusIn, new Listener () {
			public void handleEvent (Event event) {
				TableUtil.setImeModeKr(txt_corp_name.getShell());
			}
		});

		order_gubun_grp = new Group(sale_grp, SWT.NONE);
		order_gubun_grp.setLayout(new RowLayout());
		order_gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		order_gubun_grp.setText("주문 상태");

		// A fixed list of order statuses; the checked labels are sent joined as order_gubun.
		String[] arr_order_gubun = {
			"입금대기"
				,"입금완료"
				,"주문취소"
				,"환불요청"
				,"환불완료"
				,"반품요청"
				,"반품완료"
				,"교환접수"
				,"부분입금"};

		for (int mm = 0; mm < arr_order_gubun.length; mm++){
			Button  btn_zip =  new Button(order_gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_order_gubun[mm]);
		}

		order_delivery_grp = new Group(sale_grp, SWT.NONE);
		order_delivery_grp.setLayout(new RowLayout());
		order_delivery_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		order_delivery_grp.setText("배송 상태");

		String[] arr_delivery = {"배송준비중","배송중","배송완료"};
		for (int mm = 0; mm < arr_delivery.length; mm++){
			Button  btn_zip =  new Button(order_delivery_grp, SWT.CHECK);
			btn_zip.setText(arr_delivery[mm]);
		}

		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// 주문가격
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문가격");
		dummy.setLayoutData(gd_search_label);
		this.txt_price_begin = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원에서");
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("  ");
		this.txt_price_end = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원까지");
	}

  /**
   * 캠페인 관련 버튼 처리
   * @param req_type 요청 = "ALL", "NO", "YES"
   */
  private void campButtonPressed(String req_type)
  {
    if ("ALL".equals(req_type))
    {
      // '전체' and '신규캠페인' both clear and lock the period and untick every result checkbox, so no
      // leftover campaign filter is sent.
      txt_camp_begin.setText("");
      txt_camp_begin.setEditable(false);
      txt_camp_end.setText("");
      txt_camp_end.setEditable(false);
      btn_camp_begin.setEnabled(false);
      btn_camp_end.setEnabled(false);
      
      Control [] arr_ctrl = camp_grp.getChildren();
      for (int zz = 0; zz < arr_ctrl.length; zz++)
      {
        if (arr_ctrl[zz] instanceof Button)
        {
          Button btn = (Button)arr_ctrl[zz];
          btn.setSelection(false);
        }
      }
      camp_grp.setEnabled(false);
  
    }
    else if ("NO".equals(req_type))
    {
      txt_camp_begin.setText("");
      txt_camp_begin.setEditable(false);
      txt_camp_end.setText("");
      txt_camp_end.setEditable(false);
      btn_camp_begin.setEnabled(false);
      btn_camp_end.setEnabled(false);

      Control [] arr_ctrl = camp_grp.getChildren();
      for (int zz = 0; zz < arr_ctrl.length; zz++)
      {
        if (arr_ctrl[zz] instanceof Button)
        {
          Button btn = (Button)arr_ctrl[zz];
          btn.setSelection(false);
        }
      }
      camp_grp.setEnabled(false);
    }
    else if ("YES".equals(req_type))
    {
      // '기존캠페인' only unlocks the widgets. Values cleared earlier are not restored.
      txt_camp_begin.setEditable(true);
      txt_camp_end.setEditable(true);
      
      btn_camp_begin.setEnabled(true);
      btn_camp_end.setEnabled(true);
      
      camp_grp.setEnabled(true);
    }
  }

  /**
   * Places the category tree in the left panel and keeps cur_cate and txt_cate in step with the
   * tree's selection. parseCategoryInfo fills the tree later.
   */
  private void createLeftPanel(final Composite comp)
  {
    GridLayout full_layout = new GridLayout(1, false);
    full_layout.horizontalSpacing = 0; // 컬럼사이의 horizontal 간격
    full_layout.marginBottom = 5; // 마지막줄 아래쪽 여백
    full_layout.marginHeight = 0; // 커다란 여백 height
    full_layout.marginLeft = 0; // 첫번째 컬럼의 좌측 여백
    full_layout.marginRight = 0; // 마지막컬럼의 우측 여백
    full_layout.marginTop = 0; // 첫번째 줄 위쪽 여백
    full_layout.marginWidth = 0; // 커다란 여백 width
    full_layout.verticalSpacing = 0; // 라인 사이의 vertical 간격
    
    comp.setLayout(new GridLayout());
    TableUtil.colorWhiteGray(comp);
    comp.setLayoutData(new GridData(GridData.FILL_BOTH));

    GridLayout title_layout = new GridLayout(3, false);
    
    Composite one_comp = new Composite(comp, SWT.NONE);
    one_comp.setLayout(title_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    GridData gd_tree = new GridData(GridData.FILL_BOTH);
    tree_viewer = new TreeViewer(comp);
    tree_viewer.getTree().setLayoutData(gd_tree);
    tree_viewer.setContentProvider(new CategoryTreeContentProvider());
    tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
    TableUtil.colorWhiteGray(tree_viewer.getControl());
    
    tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() 
    { public void selectionChanged(SelectionChangedEvent event) 
      {
        if(event.getSelection() instanceof IStructuredSelection)
        {
          IStructuredSelection selection = (IStructuredSelection)event.getSelection();
          Object o = selection.getFirstElement();
          if(o instanceof CategoryInfo)
          {
            cur_cate = (CategoryInfo)o;
            // Depth 0 and depth 1 show the name alone. Depth 2 shows the parent name first, as in
            // A > B. Any other depth still becomes cur_cate but leaves the text unchanged.
            if (cur_cate.getCate_depth() == 0)
            {
              txt_cate.setText(cur_cate.getCate_name());
            }
            else if (cur_cate.getCate_depth() == 1)
            {
              txt_cate.setText(cur_cate.getCate_name());
            }
            else if (cur_cate.getCate_depth() == 2)
            {
              txt_cate.setText(cur_cate.getCate_01() + " > " + cur_cate.getCate_name());
            }
          }

        }
      }
    });
  } // private void createLeftPanel(final Composite comp)
  
  

  /*******************************************************
   * 조회용 카테고리 구성
   *******************************************************/
  class CategoryTreeContentProvider implements ITreeContentProvider
  {
    /**
     * Children come from the node's child list in insertion order, which is the order
     * parseCategoryInfo met them in the reply.
     */
    public Object[] getChildren(Object parent_elem) 
    {
      if(parent_elem == null) return null;
      return ((CategoryInfo)parent_elem).getChild().toArray();
    }
    public Object getParent(Object elem)
    {
      if(elem == null) return null;
      return ((CategoryInfo)elem).getMother();
    }
    public boolean hasChildren(Object elem) 
    {
      if(((CategoryInfo)elem).getChild().size() > 0) return true;
      return false;
    }
    /**
     * The input is root_info, so the visible top level is its children, that is, the '관리고객' node.
     */
    public Object[] getElements(Object input_elem) 
    {
      if(input_elem == null) return null;
      return ((CategoryInfo)input_elem).getChild().toArray();
    }
    public void dispose() 
    {
    }
    public void inputChanged(Viewer view, Object old_input, Object new_input) 
    {
    }
  } // CategoryTreeContentProvider
  
  /*******************************************************
   * 조회용 카테고리 구성
   *******************************************************/
  class CategoryTreeLabelProvider implements ILabelProvider
  {
    public CategoryTreeLabelProvider() 
    {
    }
    /**
     * Campaign nodes get sms.gif, nodes tied to a member get file_obj.gif, and everything else
     * gets sms_list.gif.
     */
    public Image getImage(Object elem) 
    {
      if (elem instanceof CategoryInfo)
      {
        if ("캠페인".equals(((CategoryInfo)elem).getCate_mode()))
        {
          return getLoadImage("icon/sms.gif");
        }
        else
        {
          if(! "".equals(((CategoryInfo)elem).getMember_name()))
          {
            return getLoadImage("icon/file_obj.gif");
          }
          else
          {
            return getLoadImage("icon/sms_list.gif");
          }
        }
      }
      else
      {
        return getLoadImage("icon/sms_list.gif");
      }
    }
    /**
     * Shows the name followed by the customer count, formatted by StrUtil.getWonDot, in
     * parentheses.
     */
    public String getText(Object elem) 
    {
      String text = ((CategoryInfo)elem).getCate_name();
      text += " ("+StrUtil.getWonDot(((CategoryInfo)elem).getCount()) +")";
      
      return text;
    }
    public void addListener(ILabelProviderListener listener) 
    {
    }
    public void dispose() 
    {
    }
    /**
     * No property change ever needs a relabel; labels refresh only when the input is set again.
     */
    public boolean isLabelProperty(Object elem, String prop)
    {
      return false;
    }
    public void removeListener(ILabelProviderListener listener) 
    {
    }
  } // CategoryTreeLabelProvider
  
  
  /** 서버에서 카테고리 정보 얻기 **/
  private void getCategoryInfo()
  {
    // Fetches the category list with a GET to category_mode.jsp, passing the encoded admin level
    // and count_yn=Y. It always hands the reply to parseCategoryInfo, even the empty reply left by
    // a failed request, which leaves only the empty '관리고객' node. It runs on whichever thread calls
    // it.
    String admin_level_enc = this.member_info.getAdmin_level();
    try
    {
      // If encoding throws, the raw admin level is sent.
      admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
    }
    catch(Exception e)
    {     
    }
    String param = "admin_level=" + admin_level_enc + "&count_yn=Y";    

    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/category_mode.jsp?"+param;
    String rtn_data = "";
    
    HttpURLConnection conn = null;
    BufferedInputStream bis = null; 
    ByteArrayOutputStream baos = null;                       
    int len = 8192;
    byte[] buf = null;                           
    try
    {
      URL url = new URL(req_path);
      conn = (HttpURLConnection)url.openConnection();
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
      while(w_blan)
      {                                       
        buf = new byte[len];     
        cur_num = bis.read(buf);
        if(cur_num < 0)
        {
          w_blan = false;
          break;
        }
        baos.write(buf, 0, cur_num);                  
      }            
      byte [] base_body = baos.toByteArray();     
      baos.close();
      
      rtn_data = new String(base_body, "UTF-8");    
    }     
    catch(Exception e1)
    {
      System.out.println("e1:"+e1);
    }
    finally
    {
      try
      {
        if(bis != null) bis.close();                
      }
      catch(Exception e2){}
      try
      {
        if(baos != null) baos.close();                
      }
      catch(Exception e3){}        
    }
    
    
    parseCategoryInfo(rtn_data);
  } // private void getCategoryInfo()
  

  /** 서버에서 받은 XML 을 파싱해서 CategoryInfo 에 저장 **/
  private void parseCategoryInfo(final String xml_data)
  {
    // Rebuilds the tree under root_info from the tag-delimited reply, where every '<cate_idx>'
    // starts a record. Depth-1 categories hang under a new '관리고객' node that adds up their counts.
    // Depth-2 categories attach to the first depth-1 node whose name equals their cate_01, so a
    // child listed before its parent, or with no matching parent, is dropped. The finished model
    // goes to the tree on the UI thread.
    this.root_info.clearChild();
    // Clearing the selection means the next search runs without a category filter until a node is
    // clicked again.
    this.cur_cate = null;
    CategoryInfo one_info = null;

    CategoryInfo guest_cate = new CategoryInfo();
    guest_cate.setCate_name("관리고객");
    guest_cate.setCate_mode("");
    guest_cate.setMother(this.root_info);
    this.root_info.addChild(guest_cate);

    CategoryInfo camp_cate = new CategoryInfo();

    if(xml_data.indexOf("cate_idx") >= 0)
    {
      int cur_num = 0;
      int begin_num = 0;
      String tmp_str = "";
      boolean w_blan = true;
      int tmp_num = 0;
      
      while(w_blan)
      {
        cur_num = xml_data.indexOf("<cate_idx>", begin_num);
        if(cur_num < 0)
        {
          w_blan = false;
          break;
        }
        // Moving 8 characters past the match start is enough to get past this 10-character
        // '<cate_idx>', so the next indexOf finds the following record.
        begin_num = cur_num + 8;

        one_info = new CategoryInfo();

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
        tmp_num = 0;
        try
        {
          // Numbers that cannot be parsed become 0. A depth of 0 fits neither branch below, so
          // such a record is ignored.
          tmp_num = Integer.parseInt(tmp_str);   // 카테고리 인덱스
        }
        catch(Exception e1)
        {
        }
        one_info.setCate_idx(tmp_num);  // cate_idx

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
        tmp_num = 0;
        try
        {
          tmp_num = Integer.parseInt(tmp_str);  // 카테고리 depth
        }
        catch(Exception e1)
        {
        }
        one_info.setCate_depth(tmp_num);  // cate_depth

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
        one_info.setCate_name(tmp_str);  // cate_name

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
        one_info.setCate_01(tmp_str);    // cate_01

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
        one_info.setCate_02(tmp_str);    // cate_02

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
        one_info.setMember_name(tmp_str);  // member_name

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
        one_info.setCate_mode(tmp_str);    // cate_mode

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
        tmp_num = 0;
        try
        {
          tmp_num = Integer.parseInt(tmp_str);    // 고객수
        }
        catch(Exception e1)
        {
        }
        one_info.setCount(tmp_num);             // count

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
        one_info.setColor_num(tmp_str);             // color_num

        // 캠페인 카테고리는 무시한다
        if("캠페인".equals(one_info.getCate_mode()))
        {
          continue;
        }

        // 상담원인 경우도 각 상담원에게 연결된 카테고리만 보여줘야 한다
        if("상담원".equals(member_info.getAdmin_level()))
        {
          // 다른 상담원에게 연결된 카테고리라면 무시한다
          if(!"".equals(one_info.getMember_name()))
          {
            if(!member_info.getMember_name().equals(one_info.getMember_name()))
            {
              continue;
            }
          }
          // For a counsellor, the '관리고객' count covers only the categories that passed the member
          // filter. For example, depth-1 counts of 12 and 30 give it a count of 42.
          if(one_info.getCate_depth() == 1)
          {
            guest_cate.setCount(guest_cate.getCount() + one_info.getCount()); // count 

            if ("킬페인".equals(one_info.getCate_mode()))
            {
              one_info.setMother(camp_cate);
              camp_cate.addChild(one_info);
            }
            else
            {
              one_info.setMother(guest_cate);
              guest_cate.addChild(one_info);
            }
          }
          else if(one_info.getCate_depth() == 2)
          {
            ArrayList<CategoryInfo> one_list = guest_cate.getChild();
            if(!one_list.isEmpty())
            {
              // Only the first matching parent receives the child.
              for(int zz = 0; zz < one_list.size(); zz++)
              {
                if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
                {
                  one_list.get(zz).addChild(one_info);
                  one_info.setMother(one_list.get(zz));
                  break;
                }
              }
            }
          }
        }
        else
        {
          if(one_info.getCate_depth() == 1)
          {
            guest_cate.setCount(guest_cate.getCount() + one_info.getCount()); // count
            one_info.setMother(guest_cate);
            guest_cate.addChild(one_info);
          }
          else if(one_info.getCate_depth() == 2)
          {
            ArrayList<CategoryInfo> one_list = guest_cate.getChild();
            if(!one_list.isEmpty())
            {
              for(int zz = 0; zz < one_list.size(); zz++)
              {
                if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
                {
                  one_list.get(zz).addChild(one_info);
                  one_info.setMother(one_list.get(zz));
                  break;
                }
              }
            }
          }
        }
      }
    }
    
    try
    {
      Display tmp_display = this.office_shell.getDisplay();
      if(tmp_display != null && ! tmp_display.isDisposed())
      {
        // The model is built on the calling thread, but it reaches the viewer only through
        // asyncExec, because SWT widgets may only be touched on the UI thread. expandToLevel(2)
        // opens the top node so its first-level categories show.
        tmp_display.asyncExec(new Runnable()
        { 
          public void run()
          {
            try
            {
              tree_viewer.setInput(root_info);
              tree_viewer.expandToLevel(2);              
            }
            catch(Exception e2)
            {
            }
          }
        });
      }                    
    }
    catch(Exception e1)
    {        
    }                                
  } // private void parseCategoryInfo(final String xml_data)



  /**
   * Closes whichever shell is active, which is this window when its own button was clicked.
   */
  private void cancelButtonPressed()
  {
    Display.getCurrent().getActiveShell().close();
  }
  
  // ┌────────────────────────────────────
  // │ 닫기 버튼이 있는 하단버튼 Composite
  // └────────────────────────────────────
  private void createButtonPanel(Composite parent_comp)
  {
    parent_comp.setLayout(new FormLayout());
    
    Button cancel_button = new Button(parent_comp, SWT.PUSH);
    cancel_button.setText("    닫기(&C)    ");
    FormData form_data = null;
    form_data = new FormData();
    // The button is anchored 20 pixels from the right and 10 pixels from the bottom of the
    // 45-pixel strip.
    form_data.right = new FormAttachment(100, -20);
    form_data.bottom = new FormAttachment(100, -10);
    cancel_button.setLayoutData(form_data);
    cancel_button.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        cancelButtonPressed();
      }
    });
    
  } // private void createButtonPanel(Composite parent_comp)

  
  /**
   * Loads an image by a path relative to this class's package only once, and returns the cached
   * instance afterwards. The registry owns the image, so callers must not dispose it.
   */
  public Image getLoadImage(String img_name)
  {
    if(imageRegistry.getDescriptor(img_name) == null)
    {
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
      imageRegistry.put(img_name, descriptor);
    }    
    return imageRegistry.get(img_name);
  } // public Image getLoadImage(String img_name)

  /**
   * Works the same way as getLoadImage and shares its registry, so both return the same Image for
   * the same path.
   */
  public Image getImage(String img_name)
  {
    if(imageRegistry.getDescriptor(img_name) == null)
    {
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
      imageRegistry.put(img_name, descriptor);
    }    
    return imageRegistry.get(img_name);
  } // public Image getImage(String img_name)

/*****************************************************
 * 날짜를 선택하는 폼을 생성한다.
 *****************************************************/
private void createDayDialog(Text req_text)
{
Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
        SWT.SHELL_TRIM);
// The picker opens just below the field: toDisplay maps the field's point (1,1) to screen
// coordinates, and 12 pixels are added.
Point pt = req_text.toDisplay(1, 1);
dialog.setLocation(pt.x, pt.y + 12);

String day_str = req_text.getText().trim();
Calendar cur_cal = null;
// Only a 10-character value, a date without a time, is parsed, with ' 00:00:00' appended. Anything
// else, or a value that cannot be parsed, starts the picker at the current date.
if(day_str.length() == 10)
{
  cur_cal = CalUtil.getCalendarFromString(day_str+" 00:00:00");
}
if(cur_cal == null)
{
  cur_cal =  Calendar.getInstance();
}

DateDialog a_form = new DateDialog(this, req_text, cur_cal);
a_form.createPartControl(dialog);
dialog.pack();
dialog.open();

} // private void createDayDialog()

/*****************************************************
 * IDateTime 인터페이스 구현 메소드
 *****************************************************/
public void setDateTime(String date_time, Text from)
{
// Callback from DateDialog: writes the picked text into the field that opened the picker.
from.setText(date_time);
} // public void setDateTime(String date_time, Text from)

	
	/**
	 * Shows an information box by posting it with asyncExec on the window's display, so worker
	 * threads can call this. Null messages and a disposed window are ignored.
	 */
	public void alertMessage(final String err_msg){
		try{
			if(err_msg != null){
				if(office_shell != null && !office_shell.isDisposed()){				
					Display tmp_display = office_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){					
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
							}
						});
					}
				}
			}
			
		}catch(Exception e1){
			;
		}
	}
	/**
	 * Replaces arr_list and total_count with the contents of a search reply. Nothing is parsed
	 * unless the reply mentions total_count; otherwise the list stays empty and the count stays 0.
	 * Each '<guest_idx>' begins a record whose fields StrUtil.getXmlData reads from that position,
	 * and rows get 1-based seq numbers in reply order.
	 */
	private void parseGuestInfo(String xml_data){
		System.out.println("xml_data:" + xml_data);
		
		this.arr_list.clear();
		
		OfficeInfo one_info = null;
		this.total_count = 0;
		long zz = 0;
		
		if(xml_data.indexOf("total_count") >= 0){
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			//총 갯수
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			// Read from position 0, so the first total_count in the reply is used. A missing or
			// malformed number leaves 0, which also keeps both paging buttons disabled.
			try{
				this.total_count = Integer.parseInt(tmp_str);
			}catch(Exception e){ ; }
			
			while(w_blan){
				cur_num = xml_data.indexOf("<guest_idx>", begin_num);
				if(cur_num >= 0){
					// Moving past the whole opening tag makes the next indexOf find the following
					// record.
					begin_num = cur_num + "<guest_idx>".length();
					
					one_info = new OfficeInfo();
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try{
						// An unparsable guest_idx becomes 0 rather than dropping the row.
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception e){ ; }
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
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception e){ ; }
					one_info.setCur_camp_idx(tmp_long);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_status");
					
					one_info.setLast_camp_status(tmp_str);
					
					
					zz = zz + 1;
					one_info.setSeq(zz);
								
					this.arr_list.add(one_info);
					
				}else{
					w_blan = false;
					break;
				}
			}
			
		}
		
	}
	
	/**
	 * Pushes arr_list and total_count into the table, the count field and the paging buttons on
	 * the UI thread. Previous is enabled beyond page 1, and next while rows remain after the
	 * current page. With 25 hits and 10 per page, gain is 2: page 1 enables next, page 2 enables
	 * it because 5 rows remain, and page 3 disables it.
	 */
	private void refreshOfficeList(){
		try{			
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){	
						try{
							if(!ManagerDialog.this.arr_list.isEmpty()){
								Object[] arr_data = ManagerDialog.this.arr_list.toArray();
								all_viewer.setInput(arr_data);
							}else{
								// A null input empties the table.
								all_viewer.setInput(null);
							}
							
							txt_srch_cnt.setText(StrUtil.getWonDot(total_count));
							
							if(ManagerDialog.this.total_count > 0){
								if(cur_page > 1){
									prev_btn.setEnabled(true);
								}else{
									prev_btn.setEnabled(false);
								}
								
								int gain = ManagerDialog.this.total_count / ManagerDialog.this.per_page;
								if(gain > cur_page){
									next_btn.setEnabled(true);
								}else if(gain == cur_page){
									int remain = ManagerDialog.this.total_count % ManagerDialog.this.per_page;
									if(remain > 0){
										next_btn.setEnabled(true);
									}else{
										next_btn.setEnabled(false);
									}
								}else{
									next_btn.setEnabled(false);
								}
								
							}else{
								prev_btn.setEnabled(false);
								next_btn.setEnabled(false);
							}
						}catch(Exception e){ ; }
						
					}
				});
			}
		}catch(Exception e1){
			System.out.println("refreshOfficeList e1:" + e1);				
		}
	}
	

	/**
	 * Never goes below page 1.
	 */
	private void prevButtonPressed() {	
		if(cur_page > 1){
			cur_page--;
		}else{
			cur_page = 1;
		}
		queryButtonPressed();
	}	
	
	/**
	 * Has no upper bound itself; refreshOfficeList disables the button on the last page.
	 */
	private void nextButtonPressed() {
		cur_page++;
		queryButtonPressed();
	}
	
	/**
	 * Shows a small AlertDialog centred on the primary monitor. It finds the display through
	 * Display.getCurrent(), which is only non-null on the UI thread, so callers must be on that
	 * thread.
	 */
	public void alertDialog(final String err_msg){
		try{
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()){				
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){		
							try{
								final Shell alert_shell = new Shell((Display) null, SWT.TOOL);
					        	int width = 200;
					    		int height = 80;
					        	
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width)/2 , (rec.height - height)/2 - 20);
				        		  
					    		AlertDialog alert = new AlertDialog(err_msg);
					    		alert.createPartControl(alert_shell);
					    		alert_shell.open();
							}catch(Exception e){ ; }
						
						}
					});
				}
			}			
		}catch(Exception e1){ ; }
	}

	/**
	 * Delegates to the opener, so every sub-dialog handed this object reaches the same main
	 * window.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return this.opener.getNoteMain();
	}

	/**
	 * Callback from the sub-dialogs, dispatched on the prefix of req_mode. 'category_' carries the
	 * new first and second category joined by '^|^', and 'clear_' a '|'-separated list of parts to
	 * clear. 'dup_first' and 'dup_last' pick the mode passed to dupRemove, and 'member_' carries
	 * the new counsellor name. Each payload is used only when the first split yields exactly two
	 * parts.
	 */
	@Override
	public void refreshData(String req_mode) {		
		
		System.out.println("ManagerDialog refreshData:" + req_mode);
		
		if(req_mode.startsWith("category_")){
			String[] arr_tmp = StrUtil.tokenFirstFilter(req_mode, "_");
			if(arr_tmp != null && arr_tmp.length == 2){
				// With the payload split on '^|^', 'category_A^|^B' leads to changeCategory('A',
				// 'B'), and 'category_A' to changeCategory('A', '').
				String[] arr_cate = StrUtil.tokenFilter(arr_tmp[1], "^|^");
				String cate01 = "";
				String cate02 = "";

				if(arr_cate != null && arr_cate.length > 0){
					cate01 = arr_cate[0];
					if(arr_cate.length > 1){
						cate02 = arr_cate[1];
					}
					
					changeCategory(cate01, cate02);
				}				
			}
			
		}else if(req_mode.startsWith("clear_")){
			String[] arr_tmp = StrUtil.tokenFirstFilter(req_mode, "_");
			if(arr_tmp != null && arr_tmp.length == 2){
				String[] arr_column = StrUtil.tokenFilter(arr_tmp[1], "|");
				if(arr_column != null && arr_column.length > 0){
					clearData(arr_column);
				}
			}
			
		}else if(req_mode.startsWith("dup_")){
			if("dup_first".equals(req_mode)){
				dupRemove("first");
			}else if("dup_last".equals(req_mode)){
				dupRemove("last");
			}
			
		}else if(req_mode.startsWith("member_")){
			String[] arr_tmp = StrUtil.tokenFirstFilter(req_mode, "_");
			if(arr_tmp != null && arr_tmp.length == 2){
				changeMember(arr_tmp[1]);
				
			}
				
		}
	}

	/**
	 * Reassigns every row matching the current search to the given counsellor. It posts the search
	 * string plus req_member_name to guest_list_mgr_change_member.jsp. A reply containing 'OK'
	 * shows '적용하였습니다.' and re-runs the search.
	 */
	private void changeMember(String req_member_name) {
		System.out.println("change member:" + req_member_name);
		
		String param = generateParam();		
		try{
			param = param + "&req_member_name=" + URLEncoder.encode(req_member_name, "UTF-8");
		}catch(UnsupportedEncodingException e){
			// UTF-8 is always supported by Java, so this branch only keeps the parameter name
			// present.
			param = param + "&req_member_name=";
		}
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_change_member.jsp";

		System.out.println("param:" + param);
		
		String rtn_data = "";		
		HttpURLConnection conn = null; 
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		byte[] buf = null;
		try{			
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);			
			conn.setRequestMethod("POST"); // POST 방식
			conn.setUseCaches(false); 			
			conn.setDoOutput(true);
			conn.setDoInput(true);						
			conn.connect();
			
			//출력 스트림 얻기
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));			
			
			bw.write(param); //파라미터 전송	
			bw.flush();				
			bw.close(); //출력 스트림 닫기			
			bw = null;
			
			//서버 결과 얻기
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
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
			System.out.println("e1:" + e1);
			
		}finally{
			try{ if(bis != null) bis.close(); }catch(Exception e){ ; }
			try{ if(baos != null) baos.close(); }catch(Exception e){ ; }
			try{ if(bw != null) bw.close(); }catch(Exception e){ ; }
		}
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		// rtn_data stays empty after a failed request, so every failure takes the else branch.
		if(rtn_data.indexOf("OK") >= 0){
			err_msg = "적용하였습니다.";
			alertDialog(err_msg);
			
			queryButtonPressed();
			
		}else{
			err_msg = "적용 실패";
			alertMessage(err_msg);
		}
	}

	
	// 중복제거
	private void dupRemove(String req_mode) {
		// Sends the search string plus dup_mode ('first' or 'last') to
		// guest_list_mgr_dup_remove.jsp. On success it reloads the category tree, whose labels
		// show counts, and then re-runs the search.
		String param = generateParam();
		param += "&dup_mode=" + req_mode;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_dup_remove.jsp";
		
		System.out.println("param:" + param);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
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
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {
			err_msg = "적용하였습니다.";
			alertDialog(err_msg);
			getCategoryInfo();
			queryButtonPressed();
		} else {
			err_msg = "적용 실패";
			alertMessage(err_msg);
		}
	}
	
	// 고객정보 지우기
	private void clearData(String[] arr_column) {
		// Turns the requested parts into five clear_* flags and posts them together with the
		// search string. Every flag is always sent, either as 'clear' or empty, and unknown names
		// are ignored. For example, memo and camp send
		// clear_note=&clear_call=&clear_memo=clear&clear_camp=clear&clear_meet=.
		String param = generateParam();
		
		String clear_note = "";
		String clear_call = "";
		String clear_memo = "";
		String clear_camp = "";
		String clear_meet = "";
		
		for(int zz = 0; zz < arr_column.length; zz++) {
			if("note".equals(arr_column[zz])) {
				clear_note = "clear";
			} else if("call".equals(arr_column[zz])) {
				clear_call = "clear";
			} else if("memo".equals(arr_column[zz])) {
				clear_memo = "clear";
			} else if("camp".equals(arr_column[zz])) {
				clear_camp = "clear";
			} else if("meet".equals(arr_column[zz])) {
				clear_meet = "clear";
			}
		}
		
		param += "&clear_note=" + clear_note;
		param += "&clear_call=" + clear_call;
		param += "&clear_memo=" + clear_memo;
		param += "&clear_camp=" + clear_camp;
		param += "&clear_meet=" + clear_meet;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_clear.jsp";
		
		System.out.println("param:" + param);
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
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
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {
			err_msg = "적용하였습니다.";
			alertDialog(err_msg);
			queryButtonPressed();
		} else {
			err_msg = "적용 실패";
			alertMessage(err_msg);
		}
	}
	
	// 고객정보 위치 변경
	private void changeCategory(String cate01, String cate02) {
		// Moves every row matching the current search into the new category pair. The new values
		// use separate names, cate_01_new and cate_02_new, because cate_01 and cate_02 in the
		// search string still select the rows to move. On success both the tree and the list are
		// reloaded.
		String param = generateParam();
		
		try {
			param += "&cate_01_new=" + URLEncoder.encode(cate01, "UTF-8");
			param += "&cate_02_new=" + URLEncoder.encode(cate02, "UTF-8");
		} catch (Exception e) { ; }
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_category.jsp";
		
		System.out.println("param:" + param);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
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
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {
			err_msg = "변경하였습니다.";
			alertDialog(err_msg);
			getCategoryInfo();
			queryButtonPressed();
		} else {
			err_msg = "변경 실패";
			alertMessage(err_msg);
		}
	}
	
	// 고객정보 삭제
	private void removeData() {
		// Deletes every row matching the current search. On success it reloads the tree, re-runs
		// the search and calls the parent's refreshTree.
		String param = generateParam();
		param += "&req_mode=remove";
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_remove.jsp";
		
		System.out.println("param:" + param);
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(20000);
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
			read_num = 0;
			cur_num = 0;
			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}
	
			base_body = null;
			base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
	
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e) { ; }
			try { if(baos != null) baos.close(); } catch(Exception e) { ; }
			try { if(bw != null) bw.close(); } catch(Exception e) { ; }
		}
		
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0) {			
			err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getCategoryInfo();
			queryButtonPressed();
			opener.refreshTree();
		} else {
			err_msg = "삭제실패";
			alertMessage(err_msg);
		}
	}
}
