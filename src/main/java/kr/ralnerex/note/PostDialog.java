/*
 * Implements a postcode lookup window built with SWT, JFace and Eclipse Forms. It has two tabs,
 * one searching by road name and one by dong name, and both fill a shared pair of read-only result
 * fields. Each search handler reads its inputs on the UI thread into shared fields and starts a
 * worker thread. The worker sends an HTTP request through HttpUtil, scans the XML reply with
 * indexOf and StrUtil.getXmlData, and posts the widget updates back with Display.asyncExec. A
 * finished road or dong search lists the first match's addresses at once, and paging reuses the
 * current page, per_page and the last total count. Choosing a row copies its code and address to
 * the result fields, and the apply button hands them to the opener with the from value.
 */
package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.util.HttpUtil;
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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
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
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Builds its widgets into the Shell passed to createPartControl and keeps references to them, so
 * the handlers below can read inputs and update tables.
 */
public class PostDialog {
	
	/**
	 * Created in createMainPanel and disposed, together with imageRegistry, by the dispose
	 * listener on the main panel.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Caches images by path for getImage; its images are released when the main panel is disposed.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * Receives the chosen postcode and address in okButtonPressed.
	 */
	private IOpenerPost opener;
	
	/**
	 * Set in createPartControl. Worker threads reach the Display through it, so the background
	 * searches need createPartControl to have run first.
	 */
	Shell popup_shell;
	
	/**
	 * Passed back unchanged as the third argument of opener.savePost; this class does not read it
	 * otherwise.
	 */
	private String from;
	
	private ProgressBar progress_bar;
	
	private Timer progress_timer;
	/**
	 * Result table of the road tab; parsePost fills it and selectPost reads it.
	 */
	private TableViewer all_viewer;
	/**
	 * Only test() fills this list; parsePost builds its own local list of the same name.
	 */
	private ArrayList<PostInfo> arr_list = new ArrayList<PostInfo>();
	/**
	 * Row count the server reported for the current road search. It is sent back with each page
	 * request and reset to 0 when a new search starts or a new road is chosen.
	 */
	private int total_count = 0;
	private CCombo page_combo;
	/**
	 * Rows per page for both tabs; the constructor fixes it at 50.
	 */
	private int per_page;
	/**
	 * 1-based page of the road tab; prevButtonPressed keeps it at 1 or above.
	 */
	private int cur_page;
	/**
	 * Derived in parsePost as total_count divided by per_page, rounded up; next_btn is enabled
	 * only while cur_page is below it.
	 */
	private int total_page;
	private Button prev_btn;
	private Button next_btn;
	/**
	 * Inputs of the road tab. txt_search must hold at least two characters after trimming, and
	 * txt_bunji is optional and is sent as the bunji filter.
	 */
	private Text txt_search;
	private Text txt_bunji;
	/**
	 * Read-only result fields shared by both tabs. selectPost and selectBunji fill them, and
	 * okButtonPressed refuses to finish while txt_post is empty.
	 */
	private Text txt_post;
	private Text txt_addr;
	private CLabel count_label;
	private CCombo sido_combo;
	private CCombo sigungu_combo;
	
	/**
	 * Widgets and paging state of the bunji tab; they mirror the road tab fields above and only
	 * the bunji handlers update them.
	 */
	private CCombo bunji_sido_combo;
	private CCombo bunji_sigungu_combo;
	private Text bunji_txt_search;
	private Text bunji_txt_bunji;
	private CLabel bunji_count_label;
	private Button bunji_prev_btn;
	private Button bunji_next_btn;
	private int bunji_cur_page;
	private int bunji_total_page;
	
	/**
	 * Starts on page 1 with 50 rows per page; no widgets exist until createPartControl is called.
	 */
	public PostDialog(IOpenerPost opener, String from) {
		this.opener = opener;
		this.from = from;
		cur_page = 1;
		per_page = 50;
	} 
	 
	/**
	 * parent_comp must be a Shell because of the cast below. Lays out three rows in a one-column
	 * grid with no margins or spacing: the search area, a 1-pixel divider and a 45-pixel button
	 * bar.
	 */
	public void createPartControl(Composite parent_comp) {
		
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		// Calling getShell on a Shell returns that same Shell, so popup_shell is parent_comp
		// itself.
		this.popup_shell = parent_comp.getShell();
		this.popup_shell.setText("우편번호찾기");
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

		// 상단에 검색 영역을 배치한다.
		Composite main_panel = new Composite(parent_comp, SWT.NONE);

		// 둘 사이에 선 긋기
		Composite line_panel = new Composite(parent_comp, SWT.NONE);

		// 하단에는 버튼들이 들어간다.
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		// A height of 1 makes this empty composite show as a thin line once its background is set
		// to dark gray below.
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		// Only the search area grabs extra height; the divider and the button bar keep their
		// height hints.
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);

		line_panel.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_GRAY));
		
		createButtonPanel(button_panel);
	}

	/**
	 * Shows one hard-coded PostInfo in all_viewer through the arr_list field, with sequence number
	 * 1.
	 */
	private void test() {
		
		PostInfo p_info = new PostInfo();
		p_info.setSeq(1);
		p_info.setPost_code("57342");
		p_info.setPost_addr("12345");
		p_info.setPost_addr("경기도 양평군");

		arr_list.add(p_info);
		all_viewer.setInput(arr_list.toArray());
	}
	
	
	/**
	 * Builds a scrolled form that holds a two-tab CTabFolder and, under it, the result row with
	 * txt_post and txt_addr. displayMain fills the road tab and createBunjiPanel fills the bunji
	 * tab.
	 */
	private void createMainPanel(Composite composite) {

		composite.setLayout(new FillLayout());
		
		// 데이터를 보여지는 별도의 스크롤 가능 영역(tab 영역)
		toolkit = new FormToolkit(composite.getDisplay());
		// The toolkit and the image registry own native resources, so both are disposed together
		// with the panel and are not left to garbage collection.
		composite.addDisposeListener(e -> { toolkit.dispose(); imageRegistry.dispose(); });
		form = toolkit.createScrolledForm(composite);

		toolkit.decorateFormHeading(form.getForm());

		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());

		TableUtil.colorWhiteGray(form.getBody());

		// 실제 데이터를 보여지는 영역
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		main_comp.setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(main_comp);
		
		CTabFolder sub_tab = new CTabFolder(main_comp, SWT.NONE);
		sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		sub_tab.setTabHeight(25);
		sub_tab.setSimple(false);
		sub_tab.setBorderVisible(false);
		// SWT takes one fewer percent than colors for a gradient. The two percents, 4 and 60,
		// place the change points between the three colors, and the last color repeats the first
		// so the tab fades back to its start.
		final int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];

		// define the gradient percents for each of the colors
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;

		// set the colors and percents in the folder
		// Use "true" for the vertical parameter to get a vertical gradient.
		System.out.println("createPartControl 3");
		sub_tab.setSelectionBackground(colors, percents, true);
		sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
		TableUtil.colorWhiteGray(sub_tab);

		// Tab 0 searches by road name; the setSelection(0) call below makes it the tab shown
		// first.
		CTabItem default_item = new CTabItem(sub_tab, SWT.NONE);
		default_item.setText("우편번호-도로명주소");
		
		Composite default_comp = new Composite(sub_tab, SWT.NONE);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		default_comp.setLayoutData(gd_table);
		displayMain(default_comp);
		TableUtil.colorWhiteGray(default_comp);	
		default_item.setControl(default_comp);
		
		// Tab 1 searches by dong name with the bunji_ widgets.
		CTabItem post_item = new CTabItem(sub_tab, SWT.NONE);
		post_item.setText("우편번호-지번주소");
		
		Composite post_comp = new Composite(sub_tab, SWT.NONE);
		post_comp.setLayoutData(gd_table);
		
		createBunjiPanel(post_comp);
		post_item.setControl(post_comp);
		TableUtil.colorWhiteGray(post_comp);	
		
		sub_tab.setSelection(0);
		
		Composite result_comp = new Composite(main_comp, SWT.NONE);
		result_comp.setLayout(new GridLayout(2, false));
		result_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(result_comp);
		
		// The code field gets a width hint of 80 pixels and the address field takes the rest of
		// the row.
		txt_post = new Text(result_comp, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_post = new GridData();
		gd_post.widthHint = 80;
		txt_post.setLayoutData(gd_post);
		
		txt_addr = new Text(result_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_addr.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
	}
	
	
	
	/**
	 * Row count of the bunji tab's current dong search, with the same role as total_count.
	 */
	private int bunji_total_count = 0;
	/**
	 * Builds the bunji tab in the same shape as displayMain: a search row, a dong list beside the
	 * result table, and a paging row, all wired to the bunji handlers.
	 */
	private void createBunjiPanel(Composite composite) {
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		
		
		// 맨 위 선택 박스
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(8, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
		
		// This empty label grabs the spare width, which pushes the seven controls after it to the
		// right of the 8-column row.
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(dummy_label);
		String[] arr_sido = { "강원도", "경기도", "경상남도", "경상북도", "광주광역시",
				"대구광역시", "대전광역시", "부산광역시", "서울특별시", "세종특별자치시", "울산광역시", "인천광역시",
				"전라남도", "전라북도", "제주특별자치도", "충청남도", "충청북도" };
		
		bunji_sido_combo = new CCombo(one_panel, SWT.BORDER| SWT.READ_ONLY);
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;
		
		bunji_sido_combo.setItems(arr_sido);
		// Index 8 of arr_sido is "서울특별시". The preset arr_sigungu below stays in use until a sido
		// change reloads it from the server.
		bunji_sido_combo.select(8);
		bunji_sido_combo.setLayoutData(gd_combo);
		
		// The first entry "전체" is sent as an empty sigungu when a search starts.
		String[] arr_sigungu = { "전체", "강남구",  "강동구", "강북구", "강서구", "관악구",
				"광진구", "구로구", "금천구", "노원구", "도봉구", "동대문구", "동작구",
				"마포구", "서대문구", "서초구", "성동구", "성북구", "송파구", "양천구",
				"영등포구", "용산구", "은평구", "종로구", "중구", "중랑구" };
		bunji_sigungu_combo = new CCombo(one_panel, SWT.BORDER| SWT.READ_ONLY);
		bunji_sigungu_combo.setItems(arr_sigungu);
		bunji_sigungu_combo.select(0);
		GridData gd_sigungu = new GridData();
		gd_sigungu.widthHint = 100;
		bunji_sigungu_combo.setLayoutData(gd_sigungu);
		
		// Changing the sido starts a background reload of bunji_sigungu_combo.
		bunji_sido_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dongSidoButtonPressed();
			}
		});
		
		
		GridData gd_search = new GridData();
		gd_search.widthHint = 120;
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText(" 읍면동 가리(*)");
		TableUtil.colorWhiteGray(dummy_label);
		
		bunji_txt_search = new Text(one_panel, SWT.BORDER);
		bunji_txt_search.setLayoutData(gd_search);
		// Each time the field gains focus, TableUtil.setImeModeKr is called with its shell.
		bunji_txt_search.addListener(SWT.FocusIn, new Listener()  {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(bunji_txt_search.getShell());	
			}
		});
		// Enter, seen here as '\r' or '\n', starts the same search as the button.
		bunji_txt_search.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if( (e.character == '\r') || (e.character == '\n') ) {
					searchBunJiButtonPressed();
				}
				
			}
		});
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText(" 번지");
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_bunji = new GridData();
		gd_bunji.widthHint = 50;
		
		bunji_txt_bunji = new Text(one_panel, SWT.BORDER);
		bunji_txt_bunji.setLayoutData(gd_bunji);
		bunji_txt_bunji.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if( (e.character == '\r') || (e.character == '\n') ) {
					searchBunJiButtonPressed();
				}
				
			}
		});
		
		Button btn_search = new Button(one_panel, SWT.PUSH);
		btn_search.setText(" 검 색 ");
		btn_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				searchBunJiButtonPressed();
			}
		});
		
		
		// Second row: a 160-pixel dong list on the left, with the address table filling the rest.
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(2, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(one_panel);
		
		Composite road_comp = new Composite(one_panel, SWT.NONE);
		road_comp.setLayout(new GridLayout(1, false));
		GridData gd_road = new GridData(GridData.FILL_VERTICAL);
		gd_road.widthHint = 160;
		road_comp.setLayoutData(gd_road);
		TableUtil.colorWhiteGray(road_comp);
		createDongTable(road_comp);
		
		Composite addr_comp = new Composite(one_panel, SWT.NONE);
		addr_comp.setLayout(new GridLayout(1, false));
		addr_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(addr_comp);
		createBunJiTable(addr_comp);
		
		// Paging row: a count label that takes the spare width, then previous and next buttons
		// that stay disabled until parseDong enables them.
		Composite page_comp = new Composite(composite, SWT.NONE);
		page_comp.setLayout(new GridLayout(3, false));
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(page_comp);
		
		bunji_count_label = new CLabel(page_comp, SWT.NONE);
		bunji_count_label.setText("");
		bunji_count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(bunji_count_label);
		
		bunji_prev_btn = new Button(page_comp, SWT.PUSH);
		bunji_prev_btn.setText("이전");
		bunji_prev_btn.setEnabled(false);
		bunji_next_btn = new Button(page_comp, SWT.PUSH);
		bunji_next_btn.setText("다음");
		bunji_next_btn.setEnabled(false);
		
		bunji_prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				bunjiPrevButtonPressed();
			}
		});
		
		bunji_next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				bunjiNextButtonPressed();
			}
		});
		
	}
	
	
	/**
	 * Builds the road tab: an 8-column search row, a road list beside the address table, and a
	 * paging row. The layout matches createBunjiPanel, but it is wired to the road handlers and
	 * fields.
	 */
	private void displayMain(Composite composite) {
		
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		
		
		// 맨 위 선택 박스
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(8, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(dummy_label);
		String[] arr_sido = { "강원도", "경기도", "경상남도", "경상북도", "광주광역시",
				"대구광역시", "대전광역시", "부산광역시", "서울특별시", "세종특별자치시", "울산광역시", "인천광역시",
				"전라남도", "전라북도", "제주특별자치도", "충청남도", "충청북도" };
		
		sido_combo = new CCombo(one_panel, SWT.BORDER| SWT.READ_ONLY);
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;
		
		sido_combo.setItems(arr_sido);
		sido_combo.select(8);
		sido_combo.setLayoutData(gd_combo);
		
		String[] arr_sigungu = { "전체", "강남구",  "강동구", "강북구", "강서구", "관악구",
				"광진구", "구로구", "금천구", "노원구", "도봉구", "동대문구", "동작구",
				"마포구", "서대문구", "서초구", "성동구", "성북구", "송파구", "양천구",
				"영등포구", "용산구", "은평구", "종로구", "중구", "중랑구" };
		sigungu_combo = new CCombo(one_panel, SWT.BORDER| SWT.READ_ONLY);
		sigungu_combo.setItems(arr_sigungu);
		sigungu_combo.select(0);
		GridData gd_sigungu = new GridData();
		gd_sigungu.widthHint = 100;
		sigungu_combo.setLayoutData(gd_sigungu);
		
		// A sido change reloads sigungu_combo in the background and resets its selection to index
		// 0.
		sido_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sidoButtonPressed();
			}
		});
		
		
		GridData gd_search = new GridData();
		gd_search.widthHint = 120;
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText(" 도로명(*)");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_search = new Text(one_panel, SWT.BORDER);
		txt_search.setLayoutData(gd_search);
		txt_search.addListener(SWT.FocusIn, new Listener()  {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_search.getShell());	
			}
		});
		// Enter in the road name field runs searchButtonPressed, just like the search button.
		txt_search.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if( (e.character == '\r') || (e.character == '\n') ) {
					searchButtonPressed();
				}
				
			}
		});
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText(" 번지");
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_bunji = new GridData();
		gd_bunji.widthHint = 50;
		
		txt_bunji = new Text(one_panel, SWT.BORDER);
		txt_bunji.setLayoutData(gd_bunji);
		// The bunji field also submits on Enter, so the search can start from either text box.
		txt_bunji.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if( (e.character == '\r') || (e.character == '\n') ) {
					searchButtonPressed();
				}
				
			}
		});
		
		Button btn_search = new Button(one_panel, SWT.PUSH);
		btn_search.setText(" 검 색 ");
		btn_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				searchButtonPressed();
			}
		});
		
		
		// The left column is 160 pixels wide for road names; the right column gets all the
		// remaining width.
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(2, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(one_panel);
		
		Composite road_comp = new Composite(one_panel, SWT.NONE);
		road_comp.setLayout(new GridLayout(1, false));
		GridData gd_road = new GridData(GridData.FILL_VERTICAL);
		gd_road.widthHint = 160;
		road_comp.setLayoutData(gd_road);
		TableUtil.colorWhiteGray(road_comp);
		createRoadTable(road_comp);
		
		Composite addr_comp = new Composite(one_panel, SWT.NONE);
		addr_comp.setLayout(new GridLayout(1, false));
		addr_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(addr_comp);
		createDefaultTable(addr_comp);
		
		Composite page_comp = new Composite(composite, SWT.NONE);
		page_comp.setLayout(new GridLayout(3, false));
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(page_comp);
		
		count_label = new CLabel(page_comp, SWT.NONE);
		count_label.setText("");
		count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TableUtil.colorWhiteGray(count_label);
		
		// Both buttons start disabled; after each reply parsePost enables them from cur_page and
		// total_page.
		prev_btn = new Button(page_comp, SWT.PUSH);
		prev_btn.setText("이전");
		prev_btn.setEnabled(false);
		next_btn = new Button(page_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				prevButtonPressed();
			}
		});
		
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				nextButtonPressed();
			}
		});
	}
	
	
	/**
	 * Reads the combo into sido_name on the UI thread before starting the worker, because SWT
	 * widgets may only be touched on that thread. sido_name is shared with the road tab, so the
	 * latest action of either tab sets it.
	 */
	private void dongSidoButtonPressed() {
		
		sido_name = bunji_sido_combo.getText();
		
		new Thread() {
			public void run() {
				dongSidoButtonFromThread();
			}
		}.start();
	}
	
	/**
	 * Runs on a worker thread. It requests dong_sigungu_list.jsp for sido_name, collects every
	 * sigungu element after a leading "전체" entry, and hands the array to changeDongCombo to apply
	 * on the UI thread.
	 */
	private void dongSidoButtonFromThread() {
		String req_path = "http://" + DEFINE.SMS_URL + "/POST/dong_sigungu_list.jsp";
		String param = "sido=" + sido_name;

		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String xml_data = HttpUtil.getHttpRequest(req_path, param);
		
		System.out.println("xml_data:" + xml_data);
		
		ArrayList<String> sigungu_list = new ArrayList<String>(); 
		sigungu_list.add("전체");
		// When the reply holds no sigungu text, the combo gets only the "전체" entry.
		if (xml_data.indexOf("sigungu") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			String m_name = "";

			
			// The loop ends when no further "<sigungu>" is found; each pass searches from
			// begin_num.
			while (w_blan) {
				cur_num = xml_data.indexOf("<sigungu>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				// Moving 8 characters past the match start lands inside the tag just found, so the
				// next indexOf cannot return the same position. For a tag at 100, the next scan
				// starts at 108.
				begin_num = cur_num + 8;

				// StrUtil.getXmlData gets the reply, the match position and the tag name, and its
				// result becomes one combo item.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sigungu");
				sigungu_list.add(tmp_str);
				
			}
			
		} 
		
		// Copied into an array because CCombo.setItems takes a String[].
		String[] arr_item = new String[sigungu_list.size()];
		sigungu_list.toArray(arr_item);
		changeDongCombo(arr_item);
		
		
	}
	
	
	private String sido_name = "";
	/**
	 * Road tab counterpart of dongSidoButtonPressed. Its worker requests sigungu_list.jsp and
	 * updates sigungu_combo instead.
	 */
	private void sidoButtonPressed() {
		
		sido_name = sido_combo.getText();
		
		new Thread() {
			public void run() {
				sidoButtonFromThread();
			}
		}.start();
	}
	
	/**
	 * Same scan as dongSidoButtonFromThread, run against sigungu_list.jsp and ending in
	 * changeCombo.
	 */
	private void sidoButtonFromThread() {
		String req_path = "http://" + DEFINE.SMS_URL + "/POST/sigungu_list.jsp";
		String param = "sido=" + sido_name;

		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String xml_data = HttpUtil.getHttpRequest(req_path, param);
		
		System.out.println("xml_data:" + xml_data);
		
		ArrayList<String> sigungu_list = new ArrayList<String>(); 
		sigungu_list.add("전체");
		if (xml_data.indexOf("sigungu") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			String m_name = "";

			
			while (w_blan) {
				cur_num = xml_data.indexOf("<sigungu>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				begin_num = cur_num + 8;

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sigungu");
				sigungu_list.add(tmp_str);
				
			}
			
		} 
		
		String[] arr_item = new String[sigungu_list.size()];
		sigungu_list.toArray(arr_item);
		changeCombo(arr_item);
		
		
	}
	
	/**
	 * Called from a worker thread, so it only posts the change with asyncExec; the runnable
	 * replaces all items and selects the first. It does nothing before createPartControl or once
	 * the display is disposed, and it drops any exception.
	 */
	private void changeCombo(String[] arr_item) {
		try {
			if (arr_item == null || popup_shell == null) {
				return;
			}
			
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					sigungu_combo.removeAll();
					sigungu_combo.setItems(arr_item);
					sigungu_combo.select(0);
				}
			});
		} catch(Exception e) {}
	}
	
	/**
	 * Same as changeCombo, but applied to bunji_sigungu_combo on the bunji tab.
	 */
	private void changeDongCombo(String[] arr_item) {
		try {
			if (arr_item == null || popup_shell == null) {
				return;
			}
			
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					bunji_sigungu_combo.removeAll();
					bunji_sigungu_combo.setItems(arr_item);
					bunji_sigungu_combo.select(0);
				}
			});
		} catch(Exception e) {}
	}
	
	
	
	/**
	 * Resets the bunji tab to page 1 with no known count and rejects a trimmed query shorter than
	 * two characters. It then copies the inputs into the shared fields and starts findDongName on
	 * a worker thread. The dong search text is stored in road_name, and findDongName sends it as
	 * dong_name.
	 */
	private void searchBunJiButtonPressed() {
		bunji_cur_page = 1;
		bunji_total_count = 0;
		
		String query = bunji_txt_search.getText().trim();
		// Example: " a " trims to one character and is rejected with a message and the focus
		// returned; "ab" passes.
		if ("".equals(query) || (query.length() < 2)) {
			String err_msg = "2글자이상 입력해 주세요.";
			alertDialog(err_msg);
			bunji_txt_search.setFocus();
			return;
		}
		

		sido_name = bunji_sido_combo.getText();
		sigungu_name = bunji_sigungu_combo.getText();
		road_name = bunji_txt_search.getText().trim();
		this.dong_bunji = bunji_txt_bunji.getText().trim();
		// Choosing "전체" sends an empty sigungu to the server.
		if ("전체".equals(sigungu_name)) sigungu_name="";
		
		new Thread() {
			public void run() {
				findDongName();
			}
		}.start();
		
		
	}
	
	
	/**
	 * sido_name, sigungu_name and road_name are shared by both tabs and by their worker
	 * threads. bunji holds the road tab's filter and dong_bunji the bunji tab's, for later paging.
	 */
	private String sigungu_name = "";
	private String road_name = "";
	private String bunji = "";
	private String dong_bunji = "";
	
	/**
	 * Road tab counterpart with the same checks and resets for cur_page and total_count. It copies
	 * the inputs into the shared fields, keeps txt_bunji in bunji for later page requests, and
	 * starts findRoadName on a worker thread.
	 */
	private void searchButtonPressed() {
		
		cur_page = 1;
		total_count = 0;
		
		String query = txt_search.getText().trim();
		if ("".equals(query) || (query.length() < 2)) {
			String err_msg = "2글자이상 입력해 주세요.";
			alertDialog(err_msg);
			txt_search.setFocus();
			return;
		}
		

		sido_name = sido_combo.getText();
		sigungu_name = sigungu_combo.getText();
		road_name = txt_search.getText().trim();
		this.bunji = txt_bunji.getText().trim();
		
		if ("전체".equals(sigungu_name)) sigungu_name="";
		
		new Thread() {
			public void run() {
				findRoadName();
			}
		}.start();
		
		
	}

	private ArrayList<RoadNameInfo> road_list = new ArrayList<RoadNameInfo>();
	/**
	 * Worker-thread step. It requests search_road.jsp with sido, sigungu and road_name and turns
	 * each post_info element with a non-empty sido into a RoadNameInfo. On the UI thread the roads
	 * are listed and, if there is at least one, the first is searched at once; with none, the
	 * results and paging buttons are cleared.
	 */
	private void findRoadName() {
		String req_path = "http://" + DEFINE.SMS_URL + "/POST/search_road.jsp";
		String param = "sido=" + sido_name;
		param += "&sigungu=" + sigungu_name;
		param += "&road_name=" + road_name;
		
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String xml_data = HttpUtil.getHttpRequest(req_path, param);
		
		System.out.println("xml_data:" + xml_data);
		
		// The runnable captures this final local list, which hides the field of the same name.
		final ArrayList<RoadNameInfo> road_list = new ArrayList<RoadNameInfo>();
		if (xml_data.indexOf("post_info") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String one_data = "";
			String tmp_str = "";
			int tmp_num = 0;
			String m_name = "";

			RoadNameInfo road_info = null;
			while (w_blan) {
				cur_num = xml_data.indexOf("<post_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				begin_num = cur_num + 8;
				one_data = StrUtil.getXmlData(xml_data, cur_num, "post_info");

				// Inner fields are read from one_data, the text of one post_info element, so every
				// value comes from the same record.
				tmp_str = StrUtil.getXmlData(one_data, "sido");
				
				// Records with an empty sido are skipped.
				if (!"".equals(tmp_str)) {
					road_info = new RoadNameInfo();
					road_info.setSido(tmp_str);
					road_info.setSigungu(StrUtil.getXmlData(one_data, "sigungu"));
					road_info.setRoad_name(StrUtil.getXmlData(one_data, "road_name"));
					road_list.add(road_info);
				}
			}
		} 
		
		// Any exception while reaching the display or posting the runnable is dropped, and the
		// tables stay as they were.
		try {
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					if (!road_list.isEmpty()){
						Object[] arr_data = road_list.toArray();
						road_viewer.setInput(arr_data);
					} else{
						road_viewer.setInput(null);
					}
					// This runs inside asyncExec, so searchList for the first road is called from
					// the UI thread. The first road found is searched at once, so results appear
					// without a click in the road list.
					if(road_list.size() > 0) {
						search_road_name = road_list.get(0);
						cur_page = 1;
						total_count = 0;
						searchList();
					} else {
						cur_page = 1;
						total_count = 0;
						all_viewer.setInput(null);
						prev_btn.setEnabled(false);
						next_btn.setEnabled(false);
						// Shows the zero count, formatted through StrUtil.getWonDot.
						count_label.setText("  검색: " + StrUtil.getWonDot(total_count));
					}
				}
			});
		} catch(Exception e) {}
	}
	/**
	 * Road list of the road tab; its rows are RoadNameInfo objects.
	 */
	private TableViewer road_viewer;
	
	/**
	 * The road whose addresses are listed and paged. It is set from findRoadName's first match or
	 * by selectRoad.
	 */
	private RoadNameInfo search_road_name;
	
	/**
	 * Builds the search_list.jsp query from search_road_name, the bunji filter and the paging
	 * state, then requests it on a new thread and passes the reply to parsePost. It does nothing
	 * until a road is chosen. Example: page 3 sends cur_page=3, per_page=50 and the total_count
	 * from the previous reply.
	 */
	private void searchList() {
		
		if (search_road_name == null) {
			return;
		}
		
		String req_path = "http://" + DEFINE.SMS_URL + "/POST/search_list.jsp";
		String param = "sido=" + search_road_name.getSido();
		param += "&sigungu=" + search_road_name.getSigungu();
		param += "&road_name=" + search_road_name.getRoad_name();
		param += "&bunji=" + bunji;
		param += "&cur_page=" + cur_page;
		param += "&per_page=" + per_page;
		param += "&total_count=" + total_count;

		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		// The query is fixed in a final local, so the thread sends exactly the page and count read
		// on the calling thread.
		final String req_param = param;
		new Thread() {
			public void run() {
				String xml_data = HttpUtil.getHttpRequest(req_path, req_param);
				System.out.println("xml_data:" + xml_data);

				parsePost(xml_data);
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread. It reads total_count and total_page and builds one PostInfo per
	 * post_info element with a running sequence number. It sets these fields before calling
	 * asyncExec, so the runnable that updates the table, buttons and count sees this reply's
	 * values.
	 */
	private void parsePost(String xml_data) {
		
		final ArrayList<PostInfo> arr_list = new ArrayList<PostInfo>();
		PostInfo one_info = null;
		
		// Starts from 0, so a reply without a count, or with a count that does not parse, shows 0.
		total_count = 0;
		if (xml_data.indexOf("<total_count>") > 0) {

			String tmp_str = "";
			tmp_str = StrUtil.getXmlData(xml_data, "total_count");
			try {
				total_count = Integer.parseInt(tmp_str);
			} catch (Exception e1) {

			}

			// Rounds up: 123 rows at 50 per page gives 2 with remainder 23, so total_page becomes
			// 3.
			total_page = total_count / per_page;
			if (total_count % per_page > 0) {
				total_page++;
			}

			System.out.println("total_count:" + total_count);

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			int zz = 0;
			// Sequence numbers continue across pages. On page 2, base_num is 50, so the rows are
			// numbered 51, 52 and on.
			int base_num = (cur_page -1) * per_page;

			while (w_blan) {
				cur_num = xml_data.indexOf("<post_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				begin_num = cur_num + 8;
				zz++;

				one_info = new PostInfo();
				one_info.setSeq(base_num + zz);

				// Values are looked up in the whole reply, starting at the current post_info
				// match.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
				one_info.setPost_code(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
				one_info.setPost_addr(tmp_str);

				arr_list.add(one_info);

			}
		} 
		
		try {
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					try {
						
						if (!arr_list.isEmpty()){
							Object[] arr_data = arr_list.toArray();
							all_viewer.setInput(arr_data);
						} else{
							all_viewer.setInput(null);
						}
						
						// Previous is enabled after page 1, and next only before the last page;
						// with total_page 3, page 3 disables next.
						if (cur_page > 1) {
							prev_btn.setEnabled(true);
						} else {
							prev_btn.setEnabled(false);
						}
						if (cur_page < total_page) {
							next_btn.setEnabled(true);
						} else {
							next_btn.setEnabled(false);
						}
						count_label.setText("  검색: " + StrUtil.getWonDot(total_count));
					} catch(Exception e) {
						
					}
				}
			});
		} catch(Exception e) {}
		
	}
	
	/**
	 * Moves back one page, never below 1, and requests it. total_count keeps its last value, so
	 * that value goes with the request.
	 */
	private void prevButtonPressed() {
		
		if (cur_page > 1 ) {
			cur_page--;
		} else {
			cur_page = 1;
		}
		
		searchList();
		
	}
	
	
	/**
	 * Advances one page and requests it. parsePost disables next_btn once cur_page reaches
	 * total_page.
	 */
	private void nextButtonPressed() {
		
		cur_page++;
		
		searchList();
	}
	
	/**
	 * Bunji tab counterpart of prevButtonPressed, using bunji_cur_page and searchDongList.
	 */
	private void bunjiPrevButtonPressed() {
		
		if (bunji_cur_page > 1 ) {
			bunji_cur_page--;
		} else {
			bunji_cur_page = 1;
		}
		
		searchDongList();
		
	}
	
	
	/**
	 * Same as nextButtonPressed for the bunji tab; parseDong disables bunji_next_btn on the last
	 * page.
	 */
	private void bunjiNextButtonPressed() {
		bunji_cur_page++;
		searchDongList();
	}
	
	
	/**
	 * Creates the one-column road table. The panel's layout is replaced by a TableColumnLayout,
	 * which sizes columns by weight and expects the table to be the panel's only child. Any row
	 * selection calls selectRoad.
	 */
	private void createRoadTable(Composite up_panel) {
		
		Table table = new Table(up_panel, SWT.BORDER | SWT.FULL_SELECTION);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		road_viewer = new TableViewer(table);
		road_viewer.getTable().setHeaderVisible(true);
		road_viewer.getTable().setLinesVisible(true);
		TableColumnLayout tc_layout = new TableColumnLayout();
		up_panel.setLayout(tc_layout);

		String[] columnNames = { "도로명" };
		int[] columnAlignments = { SWT.CENTER };

		int[] columnWidths = { 80 };
		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(
					road_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setData(columnNames[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(
					columnWidths[ii]));
		}

		// RoadInfoProvider draws the labels with the height.gif image, and ArrayContentProvider
		// takes the Object[] given to setInput.
		road_viewer.setLabelProvider(new RoadInfoProvider(
				getImage("icon/height.gif")));
		road_viewer.setContentProvider(new ArrayContentProvider());

		// 해당 테이블에서 행을 선택하면 생기는 이벤트를 받아게 된다.

		road_viewer.getTable().addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event e) {
						selectRoad();
					}
				});

	}
	
	
	
	
	/**
	 * If the first selected element is a RoadNameInfo, it becomes the current road and its list
	 * restarts at page 1 with no known count.
	 */
	private void selectRoad() {
		ISelection selection = road_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}

		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj == null) {
			return;
		}
		if (!(obj instanceof RoadNameInfo)) {
			return;
		}
		
		RoadNameInfo one_info = (RoadNameInfo) obj;
		this.search_road_name = one_info; 

		cur_page = 1;
		total_count = 0;
		
		searchList();
	}
	
	/**
	 * Creates the road tab's address table with sequence, code and address columns. The weights
	 * 40, 80 and 320 split the width in that ratio: out of 440 parts, about 9%, 18% and 73%.
	 * SWT.MULTI allows several rows to be selected, but selectPost reads only the first.
	 */
	private void createDefaultTable(Composite up_panel) {
		
		Table table = new Table(up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		TableColumnLayout tc_layout = new TableColumnLayout();
		up_panel.setLayout(tc_layout);

		String[] columnNames = { "", "우번번호", "주소" };
		int[] columnAlignments = { SWT.CENTER, SWT.CENTER, SWT.LEFT };

		int[] columnWidths = { 40, 80, 320 };
		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(
					all_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setData(columnNames[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(columnWidths[ii]));
		}

		all_viewer.setLabelProvider(new PostInfoProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());

		// 해당 테이블에서 행을 선택하면 생기는 이벤트를 받아게 된다.

		all_viewer.getTable().addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event e) {
						selectPost();
					}
				});

	}
	
	/**
	 * Copies the first selected PostInfo's code and address into the result fields; other kinds of
	 * selection are ignored.
	 */
	private void selectPost() {
		ISelection selection = all_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}

		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj == null) {
			return;
		}
		if (!(obj instanceof PostInfo)) {
			return;
		}
		
		PostInfo one_info = (PostInfo) obj;
		
		txt_post.setText(one_info.getPost_code());
		txt_addr.setText(one_info.getPost_addr());

	}
	
	/**
	 * Timer task that advances the progress bar from base_num by a fixed step on each run and
	 * cancels itself once cur_count passes 40. The step is percents / 50 in integer math. For
	 * example, percents 100 gives 2 per run, so from base 0 the 41st run reaches 82; any percents
	 * below 50 gives a step of 0.
	 */
	class ProgressJob extends TimerTask {
		
		private int percents;
		private int base_num;
		private int cur_count;

		public ProgressJob(int base_num, int percents) {
			
			this.percents = percents;
			this.base_num = base_num;
		}

		public void run() {
			cur_count++;
			int cur_progress = 0;
			cur_progress = base_num + (percents / 50) * cur_count;
			System.out.println("cur_progress:" + cur_progress);
			// run executes on the Timer thread, so the bar changes through displayProgressBar's
			// asyncExec.
			displayProgressBar(cur_progress);
			if (cur_count > 40) {
				cancel();
			}
		}
	}

	
	/**
	 * Posts the change with asyncExec, so a caller off the UI thread such as ProgressJob can use
	 * it. The runnable checks that progress_bar exists and is not disposed, since the dialog may
	 * close before the runnable runs.
	 */
	public void displayProgressBar(final int percent) {

		try {
			Display tmp_display = popup_shell.getDisplay();
			if (tmp_display != null && !popup_shell.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if (progress_bar != null && !progress_bar.isDisposed()) {
								progress_bar.setSelection(percent);
							}
						} catch(Exception e) {
							
						}
					}
				});
			}
		} catch(Exception e) {}
	}
	
	
	
	/**
	 * Returns a message while no address has been picked, and null once txt_post holds a code.
	 */
	private String getErrorMessage() {
		String err_msg = null;

		if ("".equals(txt_post.getText())) {
			err_msg = "주소를 선택해 주세요.";
		}

		return err_msg;
	}
	
	/**
	 * Stops with an information dialog if no address was chosen. Otherwise it passes the code, the
	 * address and from to opener.savePost and closes the active shell.
	 */
	private void okButtonPressed() {
		
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			// Display.getCurrent() is valid here because button handlers run on the UI thread.
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}
		
		opener.savePost(txt_post.getText(), txt_addr.getText(), from);
		
		Display.getCurrent().getActiveShell().close();		
	}
	
	/**
	 * Closes the active shell without calling the opener.
	 */
	private void cancelButtonPressed() {
		
		Display.getCurrent().getActiveShell().close();
	}
	

	/**
	 * Places close and apply at the bottom right with a FormLayout. Close sits 20 pixels from the
	 * right edge and apply sits 10 pixels to its left, both 10 pixels above the bottom. The '&' in
	 * each label marks its mnemonic letter.
	 */
	private void createButtonPanel(Composite parent_comp) {
		
		
		parent_comp.setLayout(new FormLayout());

		
		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		Button ok_button = new Button(parent_comp, SWT.PUSH);
		
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");

		FormData form_data = null;
		
		
		// 닫기 버튼(우측 컬럼)
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		
		// 적용 버튼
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
	 * The first time a name is asked for, it registers a descriptor loaded relative to this class;
	 * later calls return the registry's cached image. The registry owns the images, so callers
	 * must not dispose them.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	public void installDownFromThread() {
	}

	/**
	 * Shows an information dialog through popup_shell's display with asyncExec, so a worker thread
	 * may call it. It returns quietly on a null message, before createPartControl, or once the
	 * display is disposed.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if (err_msg == null || popup_shell == null) {
				return;
			}
			
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				}
			});
		} catch(Exception e) {}
	}
	
	/**
	 * Opens a small AlertDialog in a new tool shell centred on the primary monitor. It depends on
	 * Display.getCurrent(), which SWT returns only on the UI thread; on other threads the call
	 * fails and the catch drops the failure.
	 */
	public void alertDialog(final String err_msg) {
		try {
			
			if(err_msg == null) {
				return;
			}
			if(Display.getCurrent().getActiveShell().isDisposed()) {
				return;
			}
			
			Display tmp_display = Display.getCurrent().getActiveShell()
					.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					try {
						
						// The shell has no parent, so it does not depend on the dialog's shell.
						Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
						int width = 200;
						int height = 80;
						Rectangle rec = null;
						
						// A 200 by 80 window on a 1920 by 1080 monitor is placed at x 860 and y
						// 480, which is 20 pixels above centre.
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						alert_shell.setLocation((rec.width - width) / 2, 
								(rec.height - height) / 2 - 20);
								
						
						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);
						alert_shell.open();
					} catch(Exception e) {}
				}
			});
		} catch(Exception e) {}
	}
	
	
	
	/**
	 * Dong list of the bunji tab; its rows are DongNameInfo objects.
	 */
	private TableViewer dong_viewer;
	/**
	 * Address table of the bunji tab; parseDong fills it.
	 */
	TableViewer bunji_viewer;
	
	/**
	 * Built the same way as createRoadTable, but for the dong list; a row selection calls
	 * selectDong.
	 */
	private void createDongTable(Composite up_panel) {
		
		Table table = new Table(up_panel, SWT.BORDER | SWT.FULL_SELECTION);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		dong_viewer = new TableViewer(table);
		dong_viewer.getTable().setHeaderVisible(true);
		dong_viewer.getTable().setLinesVisible(true);
		TableColumnLayout tc_layout = new TableColumnLayout();
		up_panel.setLayout(tc_layout);

		String[] columnNames = { "법정동" };
		int[] columnAlignments = { SWT.CENTER };

		int[] columnWidths = { 80 };
		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(
					dong_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setData(columnNames[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(
					columnWidths[ii]));
		}

		dong_viewer.setLabelProvider(new DongInfoProvider(
				getImage("icon/height.gif")));
		dong_viewer.setContentProvider(new ArrayContentProvider());

		// 해당 테이블에서 행을 선택하면 생기는 이벤트를 받아게 된다.

		dong_viewer.getTable().addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event e) {
						selectDong();
					}
				});

	}
	
	
	private ArrayList<PostInfo> bunji_list = new ArrayList<PostInfo>();
	/**
	 * Same columns and weights as createDefaultTable. BunjiInfoProvider draws the labels with the
	 * two_line.gif image, and a selection calls selectBunji.
	 */
	private void createBunJiTable(Composite up_panel) {
		
		Table table = new Table(up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		bunji_viewer = new TableViewer(table);
		bunji_viewer.getTable().setHeaderVisible(true);
		bunji_viewer.getTable().setLinesVisible(true);
		TableColumnLayout tc_layout = new TableColumnLayout();
		up_panel.setLayout(tc_layout);

		String[] columnNames = { "", "우번번호", "주소" };
		int[] columnAlignments = { SWT.CENTER, SWT.CENTER, SWT.LEFT };

		int[] columnWidths = { 40, 80, 320 };
		for (int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(
					bunji_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setData(columnNames[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(columnWidths[ii]));
		}

		bunji_viewer.setLabelProvider(new BunjiInfoProvider(getImage("icon/two_line.gif")));
		bunji_viewer.setContentProvider(new ArrayContentProvider());

		// 해당 테이블에서 행을 선택하면 생기는 이벤트를 받아게 된다.

		bunji_viewer.getTable().addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event e) {
						selectBunji();
					}
				});

	}
	
	/**
	 * Makes the first selected DongNameInfo the current dong and lists its addresses from page 1.
	 */
	private void selectDong() {
		ISelection selection = dong_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}

		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj == null) {
			return;
		}
		if (!(obj instanceof DongNameInfo)) {
			return;
		}
		
		DongNameInfo one_info = (DongNameInfo) obj;
		this.search_dong_name = one_info;
		
		bunji_cur_page = 1;
		bunji_total_count = 0;
		searchDongList();
	}
	
	/**
	 * The dong whose addresses are listed and paged; its dong_code is the key sent to the server.
	 */
	private DongNameInfo search_dong_name;
	/**
	 * Bunji tab counterpart of searchList. The query carries only dong_code, the dong_bunji filter
	 * and the paging values, and a new thread passes the reply to parseDong.
	 */
	private void searchDongList() {
		
		if (search_dong_name == null) {
			return;
		}
		
		String req_path = "http://" + DEFINE.SMS_URL + "/POST/search_dong_list.jsp";
		String param = "dong_code=" + search_dong_name.getDong_code();
		param += "&bunji=" + dong_bunji;
		param += "&cur_page=" + bunji_cur_page;
		param += "&per_page=" + per_page;
		param += "&total_count=" + bunji_total_count;

		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		final String req_param = param;
		new Thread() {
			public void run() {
				String xml_data = HttpUtil.getHttpRequest(req_path, req_param);
				System.out.println("xml_data:" + xml_data);

				parseDong(xml_data);
			}
		}.start();
	}

	/**
	 * Follows the same parsing and paging rules as parsePost for the bunji tab, and also reads
	 * dong_addr into each PostInfo.
	 */
	private void parseDong(String xml_data) {
		
		final ArrayList<PostInfo> bunji_list = new ArrayList<PostInfo>();
		
		PostInfo one_info = null;

		bunji_total_count = 0;
		if (xml_data.indexOf("<total_count>") > 0) {

			String tmp_str = "";
			tmp_str = StrUtil.getXmlData(xml_data, "total_count");
			try {
				bunji_total_count = Integer.parseInt(tmp_str);
			} catch (Exception e1) {

			}

			bunji_total_page = bunji_total_count / per_page;
			if (bunji_total_count % per_page > 0) {
				bunji_total_page++;
			}

			System.out.println("total_count:" + bunji_total_count);

			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			int zz = 0;
			int base_num = (bunji_cur_page -1) * per_page;

			while (w_blan) {
				cur_num = xml_data.indexOf("<post_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				begin_num = cur_num + 8;
				zz++;

				one_info = new PostInfo();
				one_info.setSeq(base_num + zz);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_code");
				one_info.setPost_code(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "post_addr");
				one_info.setPost_addr(tmp_str);
				
				// dong_addr is stored on the PostInfo, but selectBunji copies only post_code and
				// post_addr.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "dong_addr");
				System.out.println("dong_addr:" + tmp_str);
				one_info.setDong_addr(tmp_str);

				bunji_list.add(one_info);

			}
		} 
		
		try {
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					try {
						
						if (!bunji_list.isEmpty()){
							Object[] arr_data = bunji_list.toArray();
							bunji_viewer.setInput(arr_data);
						} else{
							bunji_viewer.setInput(null);
						}
						
						if (bunji_cur_page > 1) {
							bunji_prev_btn.setEnabled(true);
						} else {
							bunji_prev_btn.setEnabled(false);
						}
						if (bunji_cur_page < bunji_total_page) {
							bunji_next_btn.setEnabled(true);
						} else {
							bunji_next_btn.setEnabled(false);
						}
						bunji_count_label.setText("  검색: " + StrUtil.getWonDot(bunji_total_count));
					} catch(Exception e) {
						
					}
				}
			});
		} catch(Exception e) {}
	}
	
	/**
	 * Bunji tab counterpart of selectPost. It writes into the same result fields, so the last pick
	 * from either tab is what apply sends.
	 */
	private void selectBunji() {
		ISelection selection = bunji_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}

		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj == null) {
			return;
		}
		if (!(obj instanceof PostInfo)) {
			return;
		}
		
		PostInfo one_info = (PostInfo) obj;
		
		txt_post.setText(one_info.getPost_code());
		txt_addr.setText(one_info.getPost_addr());
	}
	
	private ArrayList<DongNameInfo> dong_list = new ArrayList<DongNameInfo>();
	
	/**
	 * Worker-thread step of the bunji tab. It requests search_dong.jsp with the search text as
	 * dong_name and keeps each post_info record with a non-empty sido as a DongNameInfo, dong_code
	 * included. On the UI thread the first dong is then searched at once, or the bunji results are
	 * cleared.
	 */
	private void findDongName() {
		String req_path = "http://" + DEFINE.SMS_URL + "/POST/search_dong.jsp";
		String param = "sido=" + sido_name;
		param += "&sigungu=" + sigungu_name;
		param += "&dong_name=" + road_name;
		
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String xml_data = HttpUtil.getHttpRequest(req_path, param);
		
		System.out.println("xml_data:" + xml_data);
		
		// The runnable captures this local list; the field of the same name is not written here.
		final ArrayList<DongNameInfo> dong_list = new ArrayList<DongNameInfo>();
		if (xml_data.indexOf("post_info") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String one_data = "";
			String tmp_str = "";
			int tmp_num = 0;
			String m_name = "";

			DongNameInfo road_info = null;
			while (w_blan) {
				cur_num = xml_data.indexOf("<post_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}

				begin_num = cur_num + 8;
				// One record's text, so sigungu, dong_name and dong_code all come from the same
				// element.
				one_data = StrUtil.getXmlData(xml_data, cur_num, "post_info");

				tmp_str = StrUtil.getXmlData(one_data, "sido");
				
				if (!"".equals(tmp_str)) {
					road_info = new DongNameInfo();
					road_info.setSido(tmp_str);
					road_info.setSigungu(StrUtil.getXmlData(one_data, "sigungu"));
					road_info.setDong_name(StrUtil.getXmlData(one_data, "dong_name"));
					road_info.setDong_code(StrUtil.getXmlData(one_data, "dong_code"));
					dong_list.add(road_info);
				}
			}
		} 
		
		try {
			Display tmp_display = popup_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) {
				return;
			}
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					if (!dong_list.isEmpty()){
						Object[] arr_data = dong_list.toArray();
						dong_viewer.setInput(arr_data);
					} else{
						dong_viewer.setInput(null);
					}
					// The first dong found is searched at once, in the same way as the road tab,
					// and searchDongList is also called from the UI thread.
					if(dong_list.size() > 0) {
						search_dong_name = dong_list.get(0);
						bunji_cur_page = 1;
						bunji_total_count = 0;
						searchDongList();
					} else {
						bunji_cur_page = 1;
						bunji_total_count = 0;
						bunji_viewer.setInput(null);
						bunji_prev_btn.setEnabled(false);
						bunji_next_btn.setEnabled(false);
						bunji_count_label.setText("  검색: " + StrUtil.getWonDot(bunji_total_count));
					}
				}
			});
		} catch(Exception e) {}
	}

}
