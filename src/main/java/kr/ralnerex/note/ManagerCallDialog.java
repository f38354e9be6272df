/*
 * Builds the call-record management window: a category tree, a scrolled filter form and a paged
 * call table, plus actions that export, download or delete calls. A search runs generateParam,
 * which reads every filter widget into one form-encoded string; getCallList posts it,
 * parseCallInfo fills arr_list, and refreshOfficeList pushes the rows and paging state to the
 * table on the UI thread. The same string drives the CSV export, the bulk file download dialog and
 * server-side removal. The table's context menu acts only on selected rows. cur_page, per_page,
 * total_count and cur_cate are shared by every request, so createPartControl must build the
 * widgets before any search runs.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.eclipse.swt.widgets.DirectoryDialog;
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

public class ManagerCallDialog implements IDateTime, IOpenerRefresh {

  private FormToolkit toolkit;
  private Form form;
  
  /**
   * Shared cache for every icon the dialog draws, keyed by resource path and filled lazily by
   * getImage and getLoadImage. The no-argument JFace ImageRegistry binds to the current thread's
   * Display, so the constructor must run on the SWT UI thread.
   */
  private ImageRegistry imageRegistry = new ImageRegistry();
  private IOfficeParent opener;
  private MemberInfo member_info;
  private Hashtable<String, CodeInfo> code_hash;
  private ColumnGroup column_group;
  
  private Shell office_shell;
  
  private TreeViewer tree_viewer;
  
  /**
   * Invisible root handed to the tree viewer as input. The content provider shows only its
   * children, so the visible top node is the one parseCategoryInfo adds under it.
   * parseCategoryInfo clears and rebuilds it on every load.
   */
  private CategoryInfo root_info;  // 카테고리 전체정보

  /**
   * Null until the user picks a tree node, and reset to null whenever the category tree reloads.
   * While null, generateParam sends empty cate_01 and cate_02 values.
   */
  private CategoryInfo cur_cate;  // 선택된 카테고리 정보
  
  private Text txt_cate;
  private Text txt_srch_cnt;
  private Group home_addr_grp;
  private Group office_addr_grp;
  private Text txt_birth_begin;
  private Text txt_birth_end;
  private Text txt_price_begin;
  private Text txt_price_end;
  private Text txt_last_begin;
  private Text txt_last_end;
  private Text txt_memo_begin;
  private Text txt_memo_end;
  private Text txt_camp_begin;
  private Text txt_camp_end;
  private Text txt_sale_begin;
  private Text txt_sale_end;
  
  /**
   * The four Text lists and radio_list are filled only in displayScroll, one entry per configured
   * custom column. Each widget's setData holds the column name that generateParam uses as the
   * parameter prefix, for example "<name>_begin".
   */
  private ArrayList<Text> txt_day_begin_list = new ArrayList<Text>();
  private ArrayList<Text> txt_day_end_list = new ArrayList<Text>();
  private ArrayList<Text> txt_number_begin_list = new ArrayList<Text>();
  private ArrayList<Text> txt_number_end_list = new ArrayList<Text>();
  private ArrayList<Group> radio_list = new ArrayList<Group>();
  
  private Group type_grp;
  private Group gubun_grp;
  private Group exe_grp;
  private Group camp_grp;
  // 주문
  private Group order_gubun_grp;
  private Group order_delivery_grp;
  
  private Composite camp_comp;
  private Button btn_camp_begin;
  private Button btn_camp_end;
  
  private TableViewer all_viewer;
  /**
   * Current page of parsed call rows. parseCallInfo clears and refills it on the thread that ran
   * the request, and the asyncExec runnable in refreshOfficeList later copies it into the table.
   */
  private ArrayList<CallInfo> arr_list = new ArrayList<CallInfo>();
  
  /**
   * Total match count reported by the server. It is echoed back in each request and also drives
   * the count field and the next/previous buttons.
   */
  private int total_count;
  /**
   * 1-based page index. The search button and the page-size combo reset it to 1; prevButtonPressed
   * never lets it drop below 1.
   */
  private int cur_page;
  /**
   * Rows per page, starting at 10 to match the first page_combo item. The combo handler only
   * accepts parsed values of 10 or more, so a bad value leaves the previous size in place.
   */
  private int per_page;
  
  private CCombo page_combo;
  
  private Button prev_btn;
  private Button next_btn;
  
  private Text search_name;
  private CCombo search_combo;  // 검색타입
  private Text search_etc;
  
  private Text txt_order_goods;
  private Text txt_sale_name;
  private Text txt_corp_name;
  
  /**
   * search_list holds display names and column_list holds the matching column keys, built in
   * parallel in displayScroll. The search_combo selection index therefore maps directly into
   * column_list when generateParam picks the search column.
   */
  private ArrayList<String>       search_list = new ArrayList<String>();
  private ArrayList<String>       column_list = new ArrayList<String>();  // 실제 컬럼명 보관

  private CCombo combo_action;
  
  private Menu                    item_admin_menu;
  
  private Text search_phone_number;
  private CCombo member_combo;  // 상담원 리스트 콤보
  
  // 통화내역관리
  private Button month_check;
  private Button btn_call_prev;
  private Button btn_call_next;
  private CLabel label_call_month;
  
  private Text txt_call_begin;
  private Text txt_call_end;
  
  private Text call_guest_name;
  private Text call_phone_number;
  private Text call_member_name;
  private Text call_local_phone;
  
  private Text call_time;
  private CCombo time_combo;
  
  private Button btn_call_ok;
  private Button btn_call_type_all;
  private Button btn_call_type_in;
  private Button btn_call_type_out;
  
  private CTabFolder main_tab;  // 전체 탭

  /**
   * Only stores collaborators and paging defaults; no widget exists until createPartControl runs.
   * The defaults put the first search on page 1 with 10 rows.
   */
  public ManagerCallDialog(IOfficeParent opener,ColumnGroup column_group, Hashtable<String, CodeInfo> code_hash, MemberInfo member_info) {
    this.opener = opener;
    this.member_info = member_info;
    this.column_group = column_group;
    this.code_hash = code_hash;
    
    root_info = new CategoryInfo();
    root_info.setCate_name("관리고객");
    this.cur_page = 1;
    this.per_page = 10;
  }
  
  /**
   * The parent must be a Shell, because it is cast to one for the icon, the title and
   * office_shell. office_shell is later used by parseCategoryInfo, alertMessage and
   * refreshOfficeList to find the Display for asyncExec.
   */
  public void createPartControl(Composite parent_comp) {
    
    ((Shell)parent_comp).setImage(getImage("icon/icon.png"));
    ((Shell)parent_comp).setText("[통화내역관리]");
    // Kept so background threads can reach the Display; alertMessage checks isDisposed on it
    // before posting.
    this.office_shell = (Shell) parent_comp;
    
    // INHERIT_DEFAULT lets child widgets take the shell background, so only containers such as the
    // separator line set their own colour.
    this.office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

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
    // The three panels stack in one column: the main panel fills the remaining space, a 1-pixel
    // line separates it from a 45-pixel-high button strip.
    parent_comp.setLayout(top_layout);
    
    Composite main_panel = new Composite(parent_comp, SWT.NONE);
    Composite line_panel = new Composite(parent_comp, SWT.NONE);
    Composite button_panel = new Composite(parent_comp, SWT.NONE);
    
    GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
    line_gd.heightHint = 1;
    
    GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
    bottom_gd.heightHint = 45;

    GridLayout body_layout = new GridLayout();
    body_layout.marginHeight = 0;
    body_layout.marginWidth = 0;
    body_layout.marginBottom = 5;
    
    main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
    main_panel.setLayout(body_layout);
    line_panel.setLayoutData(line_gd);
    button_panel.setLayoutData(bottom_gd);
    
    // 첫번째 탭 생성
    createTabPanel(main_panel);
    
    // The line panel has no children; this colour is what draws the separator.
    line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
    
    // Create the buttom buttons
    createButtonPanel(button_panel);
  
  }

  // >>> 생성 ############################################
  private void createTabPanel(Composite main_comp) {
    
    // Builds a single-tab folder whose only tab hosts the whole management panel.
    main_tab = new CTabFolder(main_comp, SWT.NONE);
    
    GridData gd_table = new GridData(GridData.FILL_BOTH);
    main_tab.setLayoutData(gd_table);
    main_tab.setTabHeight(25);
    main_tab.setSimple(false);
    main_tab.setBorderVisible(false);
    
    int colorCount = 3;
    
    Color[] colors = new Color[colorCount];
    colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
    colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
    colors[2] = colors[0];

    // percents needs one entry fewer than colors. With 4 and 60, the selected tab background runs
    // from colors[0] at the top to colors[1] at 4 percent of the height, then back to colors[0] at
    // 60 percent, and stays that colour below.
    int[] percents = new int[colorCount - 1];
    percents[0] = 4;
    percents[1] = 60;
    // This call makes the gradient be vertical.
    main_tab.setSelectionBackground(colors, percents, true);
    
    TableUtil.colorWhiteGray(main_tab);
    
    CTabItem default_item = new CTabItem(main_tab, SWT.NONE);
    default_item.setText("통화내역관리");
    
    Composite default_comp = new Composite(main_tab, SWT.NONE);
    
    GridData gd_table2 = new GridData(GridData.FILL_BOTH);
    default_comp.setLayoutData(gd_table2);

    createMainPanel(default_comp);
    
    // The composite is created with the folder as parent and then bound to the tab; without
    // setControl the tab would show nothing.
    default_item.setControl(default_comp);
    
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
   * Wraps everything in a FormToolkit form. A vertical sash puts the tree and filter form on top
   * and the call table below; a horizontal sash splits the top part into tree and form.
   */
  private void createMainPanel(Composite composite) {
    
    composite.setLayout(new FillLayout());
    
    // 전체 레이아웃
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
    
    toolkit = new FormToolkit(composite.getDisplay());
    // FormToolkit allocates its own colours and resources, so it is released when the hosting
    // composite is disposed instead of leaking with the dialog.
    composite.addListener(SWT.Dispose, new Listener() {
      public void handleEvent(Event e) {
        toolkit.dispose();
      }
    });
    form = toolkit.createForm(composite);
    form.getBody().setLayout(top_layout);
    
    // 본문
    Composite main_comp = toolkit.createComposite(form.getBody());
    main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    TableUtil.colorWhiteGray(main_comp);
    
    main_comp.setLayout(top_layout);
    // SWT.HORIZONTAL : 수평 배치 SWT.VERTICAL : 수직배치 SWT.SMOOTH : 크기를 바꿀때 테두리 색상이 변화 가능. = 단색
    SashForm main_sash = new SashForm(main_comp, SWT.VERTICAL);  // 상하 SashForm
    main_sash.setLayout(top_layout);
    
    main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // 상단 좌우 분리 SashForm
    SashForm sub_sash = new SashForm(main_sash, SWT.HORIZONTAL); 
    sub_sash.setLayout(top_layout);
    GridData gd_sash = new GridData(GridData.FILL_HORIZONTAL);
    gd_sash.heightHint = 300;
    sub_sash.setLayoutData(gd_sash);
    
    TableUtil.colorWhiteGray(sub_sash);
    
    Composite table_comp = new Composite(main_sash, SWT.NONE);
    table_comp.setLayout(top_layout);
    table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    createTablePanel(table_comp);
    
    // 좌측 트리
    Composite left_comp = new Composite(sub_sash, SWT.NONE);
    left_comp.setLayout(new GridLayout());
    left_comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
    createLeftPanel(left_comp);
    
    // 우측 폼(세로 스크롤)
    ScrolledComposite sc = new ScrolledComposite(sub_sash, SWT.V_SCROLL);
    Composite sc_composite = new Composite(sc, SWT.NONE);
    sc_composite.setLayout(new GridLayout());
    sc_composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    TableUtil.colorWhiteGray(sc);
    
    createRightPanel(sc_composite);
    
    // ScrolledComposite does not size its content itself. The content gets its preferred size, and
    // setMinSize makes the bar appear when the pane is shorter. This must follow createRightPanel
    // so that computeSize sees every filter group.
    sc.setContent(sc_composite);
    sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    
    // Within the top area, the tree takes 30 percent of the width and the filter form 70 percent.
    int [] sub_rate = { 30, 70 };
    sub_sash.setWeights(sub_rate);
    sub_sash.setBackground(sub_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    
    int [] sash_rate = { 60, 40 };
    main_sash.setWeights(sash_rate);
    main_sash.setBackground(main_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
    
    // The category request runs off the UI thread so window creation does not wait on the network.
    // parseCategoryInfo then posts the tree update back through asyncExec.
    new Thread() {
      public void run() {
        getCategoryInfo();
      }
    }.start();
  }
  
  /**
   * Builds the strip above the table (selected category, search button, match count, action combo
   * and execute button), then the table itself, then the paging row.
   */
  private void createTablePanel(Composite comp) {
    
    GridLayout full_layout = new GridLayout(1,false);
    full_layout.horizontalSpacing = 0;
    full_layout.marginBottom = 5;
    full_layout.marginHeight = 0;
    full_layout.marginLeft = 0;
    full_layout.marginRight = 0;
    full_layout.marginTop = 0;
    full_layout.marginWidth = 0;
    full_layout.verticalSpacing =0;
    comp.setLayout(new GridLayout());
    comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    TableUtil.colorWhiteGray(comp);
    
    GridData gd_title = new GridData();
    gd_title.widthHint = 80;
    
    CLabel dummy = null;
    
    Composite one_panel = null;
    GridLayout one_layout = null;

    // 선택된 분류, 조건검색, 처리
    one_panel = new Composite(comp, SWT.NONE);
    one_layout = new GridLayout(7,false);
    one_layout.marginBottom=4;
    one_layout.marginTop = 0;
    one_layout.marginHeight=0;
    one_panel.setLayout(one_layout);
    one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    GridData gd_txt = new GridData();
    gd_txt.widthHint = 100;
    
    dummy = new CLabel(one_panel, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setText("선택된 분류");
    
    gd_txt = new GridData();
    gd_txt.widthHint = 150;
    
    // Read-only display of the chosen category. The tree selection listener writes it and
    // generateParam never reads it, since the category comes from cur_cate.
    txt_cate = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
    txt_cate.setBackground(txt_cate.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    txt_cate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    Button btn_search = new Button(one_panel, SWT.PUSH);
    btn_search.setText("조건검색");
    btn_search.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        // Starts a fresh search on page 1 and sends total_count=0 instead of the previous result's
        // count.
        cur_page = 1;
        total_count = 0;
        queryButtonPressed();
      }
    });   
    
    gd_txt = new GridData();
    gd_txt.widthHint = 50;
    
    // Shows the formatted match count written by refreshOfficeList. getErrorMesssage parses it
    // back to decide whether the execute actions may run.
    txt_srch_cnt = new Text(one_panel, SWT.BORDER|SWT.RIGHT|SWT.READ_ONLY);
    txt_srch_cnt.setLayoutData(gd_txt);
    
    dummy = new CLabel(one_panel, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setText("처리");
    
    // The execute handler compares the selected text against these exact labels, so renaming an
    // item here requires the same change in exeButtonPressed.
    combo_action = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
    String [] arr_combo = {"엑셀다운로드", "파일다운로드", "자료삭제"};
    combo_action.setItems(arr_combo);
    combo_action.select(0);
    
    Button btn_submit = new Button(one_panel, SWT.PUSH);
    btn_submit.setText(" 실 행 ");
    btn_submit.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        exeButtonPressed();
      }
    });

    Composite comp_list = new Composite(comp, SWT.NONE);
    comp_list.setLayoutData(new GridData(GridData.FILL_BOTH));
    comp_list.setLayout(new GridLayout());
    createDefaultTable(comp_list);
    
    // 하단의 버튼들
    Composite page_comp = new Composite(comp, SWT.NONE);
    page_comp.setLayout(new GridLayout(4,false));
    page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    page_combo = new CCombo(page_comp, SWT.BORDER | SWT.READ_ONLY);
    
    String [] arr_page = {"10", "30", "50", "100", "300", "500"};
    
    page_combo.setItems(arr_page);
    page_combo.select(0);
    page_combo.addSelectionListener(new SelectionAdapter() {
      
      // Parses the chosen size. A failed parse leaves tmp_num at 0 and the size is not changed.
      // Choosing "30" sets per_page to 30 and reloads from page 1, keeping total_count from the
      // last search.
      public void widgetSelected(SelectionEvent e) {
        int tmp_num = 0;
        try {
          tmp_num = Integer.parseInt(page_combo.getText());
        } catch (Exception ex) {
        }
        if (tmp_num >= 10) {
          per_page = tmp_num;
        }
        cur_page = 1;
        queryButtonPressed();
      }
    });
    
    dummy = new CLabel(page_comp, SWT.NONE);
    dummy.setText("");
    dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    // Both paging buttons stay disabled until refreshOfficeList has a count to judge them by.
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
   * Performs the whole request, parse and refresh on the calling thread. When triggered by a
   * button this is the UI thread, which waits for the connection (up to 5 s) and the read (up to
   * 20 s).
   */
  private void queryButtonPressed() {
    
    String tmp_param = generateParam();
    
    getCallList(tmp_param); 
  }
  
  /**
   * Reads every filter widget into one "key=value&..." string. Widgets that exist only for
   * configured columns are null-checked, while those displayScroll always creates are read
   * directly. Of the free-text values, only the member filter, guest name and free-text search go
   * through StrUtil.encodeParam; phone numbers go through StrUtil.trimNumberFromString.
   */
  private String generateParam() {
    String tmp_param = "";
    
    String cate_01 = "";
    String cate_02 = "";
    
    if (cur_cate != null) {
      cate_01 = cur_cate.getCate_01();
      cate_02 = cur_cate.getCate_02();
    }
    
    // The category, paging and count keys come first and are always present. With no category on
    // page 2 at 30 rows, the string starts
    // "cate_01=&cate_02=&cur_page=2&per_page=30&total_count=".
    tmp_param = "cate_01="+cate_01+"&cate_02="+cate_02
        +"&cur_page="+cur_page
        +"&per_page="+per_page
        +"&total_count="+total_count;
    
    tmp_param += "&admin_level="+member_info.getAdmin_level()
        +"&member_name="+member_info.getMember_name();
    
    // #########################################################
    // 월간검색 여부
    if (this.month_check.getSelection()) {
      tmp_param += "&call_month="+this.label_call_month.getText();
    }
    
    // 날짜검색(통화날짜)
    if (!"".equals(this.txt_call_begin.getText().trim())) {
      tmp_param += "&call_begin="+this.txt_call_begin.getText().trim();
    }
    
    if (!"".equals(this.txt_call_end.getText().trim())) {
      tmp_param += "&call_end="+this.txt_call_end.getText().trim();
    }
    // 우측 정보
    if (!"".equals(this.call_guest_name.getText().trim())) {
      tmp_param += "&call_guest_name="+this.call_guest_name.getText().trim();
    }
    
    if (!"".equals(this.call_phone_number.getText().trim())) {
      tmp_param += "&call_phone_number="+StrUtil.trimNumberFromString(this.call_phone_number.getText().trim());
    }
  
    if (!"".equals(this.call_member_name.getText().trim())) {
      tmp_param += "&call_member_name="+this.call_member_name.getText().trim();
    }
    
    if (!"".equals(this.call_local_phone.getText().trim())) {
      tmp_param += "&call_local_phone="+this.call_local_phone.getText().trim();
    }

    // Time-limit direction: combo index 1 is the "<=" item and sends down; index 0 (">=") or no
    // selection sends up. Entering 60 with "<=" gives "&call_time=60&call_time_opt=down".
    if (!"".equals(this.call_time.getText().trim())) {
      tmp_param += "&call_time="+this.call_time.getText().trim();
      if (this.time_combo.getSelectionIndex() == 1) {  // 이하
        tmp_param += "&call_time_opt=down";
      } else {
        tmp_param += "&call_time_opt=up";
      }
    }
    
    // None of the three type radios is selected at start, and the "all" radio has no branch. In
    // both cases call_type is sent with an empty value.
    String call_type = "";
    if (btn_call_type_in.getSelection()) {
      call_type = "in";
    } else if (btn_call_type_out.getSelection()) {
      call_type = "out";
    }
    
    tmp_param += "&call_type="+call_type;
    
    if (this.btn_call_ok.getSelection()) {
      tmp_param += "&call_status=ok";
    }
    
    // #########################################################
    // 고객정보 조건
    if (!"전체".equals(this.member_combo.getText())) {
      tmp_param += "&search_member_name="+StrUtil.encodeParam(this.member_combo.getText());
    }
    
    if (!"".equals(this.search_phone_number.getText().trim())) {
      tmp_param += "&phone="+StrUtil.trimNumberFromString(this.search_phone_number.getText().trim());
    }
    
    // Unlike the other guest filters, the name key is always sent, even when the field is empty.
    tmp_param += "&search_name="+StrUtil.encodeParam(this.search_name.getText().trim());
    
    if (!"".equals(this.search_etc.getText().trim())) {
      tmp_param += "&search_etc="+StrUtil.encodeParam(this.search_etc.getText().trim());
      // The bounds check covers an empty column_list: select(0) on an empty combo leaves the index
      // at -1, and the search column is then omitted.
      if (this.search_combo.getSelectionIndex() >= 0 && this.search_combo.getSelectionIndex() < this.column_list.size()) {
        tmp_param += "&search_combo="+this.column_list.get(this.search_combo.getSelectionIndex());
      }
    }
    
    if (home_addr_grp != null) {
      Control[] arr_control = home_addr_grp.getChildren();
      Button btn = null;
      // Each checked region adds its own home_addr key, so two checks give
      // "&home_addr=<first>&home_addr=<second>".
      for (int zz=0;(arr_control != null && zz<arr_control.length); zz++) {
        if (arr_control[zz] instanceof Button) {
          btn = (Button) arr_control[zz];
          if (btn.getSelection()) {
            tmp_param += "&home_addr="+btn.getText();
          }
        }
      }
    }
    if (office_addr_grp != null) {
      Control[] arr_control = office_addr_grp.getChildren();
      Button btn = null;
      for (int zz=0;(arr_control != null && zz<arr_control.length); zz++) {
        if (arr_control[zz] instanceof Button) {
          btn = (Button) arr_control[zz];
          if (btn.getSelection()) {
            tmp_param += "&office_addr="+btn.getText();
          }
        }
      }
    }
    
    // 생년월일
    String birth_day_begin = "";
    String birth_day_end = "";
    
    if (txt_birth_begin != null) {
      birth_day_begin = txt_birth_begin.getText().trim();
    }
    if (txt_birth_end != null) {
      birth_day_end = txt_birth_end.getText().trim();
    }
    
    tmp_param += "&birth_day_begin="+birth_day_begin+"&birth_day_end="+birth_day_end;

    // 최종통화일
    String last_day_begin = "";
    String last_day_end = "";
    
    if (txt_last_begin != null) {
      last_day_begin = txt_last_begin.getText().trim();
    }
    if (txt_last_end != null) {
      last_day_end = txt_last_end.getText().trim();
    }

    tmp_param += "&last_day_begin="+last_day_begin+"&last_day_end="+last_day_end;

    // Begin and end fields of each custom date column are handled in separate passes. A column
    // filled on both sides therefore sends "<name>_type=day" twice, once before its _begin and
    // once before its _end value.
    if (!txt_day_begin_list.isEmpty()) {
      Text[] arr_txt = new Text[txt_day_begin_list.size()];
      txt_day_begin_list.toArray(arr_txt);
      String tmp_str = "";
      String col_name = "";
      for (int zz=0; zz< arr_txt.length; zz++) {
        tmp_str = arr_txt[zz].getText().trim();
        if (!"".equals(tmp_str)) {
          col_name = (String) arr_txt[zz].getData();
          tmp_param += "&"+col_name+"_type=day";
          tmp_param += "&"+col_name+"_begin="+tmp_str;
        }
      }
    }
    if (!txt_day_end_list.isEmpty()) {
      Text[] arr_txt = new Text[txt_day_end_list.size()];
      txt_day_end_list.toArray(arr_txt);
      String tmp_str = "";
      String col_name = "";
      for (int zz=0; zz< arr_txt.length; zz++) {
        tmp_str = arr_txt[zz].getText().trim();
        if (!"".equals(tmp_str)) {
          col_name = (String) arr_txt[zz].getData();
          tmp_param += "&"+col_name+"_type=day";
          tmp_param += "&"+col_name+"_end="+tmp_str;
        }
      }
    }

    // 숫자 처리
    if (!txt_number_begin_list.isEmpty()) {
      Text[] arr_txt = new Text[txt_number_begin_list.size()];
      txt_number_begin_list.toArray(arr_txt);
      long tmp_long = 0;
      String col_name = "";
      for (int zz=0; zz< arr_txt.length; zz++) {
        tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
        col_name = (String) arr_txt[zz].getData();
        tmp_param += "&"+col_name+"_type=number";
        if (tmp_long > 0) {
          tmp_param += "&"+col_name+"_begin="+tmp_long;
        }
      }
    }
    if (!txt_number_end_list.isEmpty()) {
      Text[] arr_txt = new Text[txt_number_end_list.size()];
      txt_number_end_list.toArray(arr_txt);
      long tmp_long = 0;
      String col_name = "";
      for (int zz=0; zz< arr_txt.length; zz++) {
        tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
        col_name = (String) arr_txt[zz].getData();
        tmp_param += "&"+col_name+"_type=number";
        if (tmp_long > 0) {
          tmp_param += "&"+col_name+"_end="+tmp_long;
        }
      }
    }
    // 체크, radio 처리
    if (!radio_list.isEmpty()) {
      Group[] arr_grp = new Group[radio_list.size()];
      radio_list.toArray(arr_grp);
      long tmp_long = 0;
      String col_name = "";
      // Each group holds one check button per option (for both radio- and combo-type columns). The
      // checked labels are joined with a leading comma, so picking A and B sends "<name>=,A,B".
      // The memo, campaign and order groups below use the same leading-comma format.
      for (int zz=0; zz< arr_grp.length; zz++) {
        
        Control[] arr_ctrl = arr_grp[zz].getChildren();
        String tmp_choice = "";
        Button tmp_btn = null;
        for (int mm=0; mm<arr_ctrl.length; mm++) {
          if (arr_ctrl[mm] instanceof Button) {
            tmp_btn = (Button) arr_ctrl[mm];
            if (tmp_btn.getSelection()) {
              tmp_choice += ","+tmp_btn.getText();
            }
          }
        }
        if (!"".equals(tmp_choice)) {
          col_name = (String) arr_grp[zz].getData();
          tmp_param += "&"+col_name+"_type=check";
          tmp_param += "&"+col_name+"="+tmp_choice;
        }
      }
    }

    String memo_begin = "";
    String memo_end = "";
    
    if (txt_memo_begin != null) {
      memo_begin = txt_memo_begin.getText().trim();
    }
    if (txt_memo_end != null) {
      memo_end = txt_memo_end.getText().trim();
    }

    tmp_param += "&memo_begin="+memo_begin+"&memo_end="+memo_end;
    
    // type_grp, gubun_grp and exe_grp are sent under memo_type, memo_gubun and memo_exe; a group
    // with nothing checked adds no key.
    if (type_grp != null) {
      
      Control[] arr_ctrl = type_grp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      for (int mm=0; mm<arr_ctrl.length; mm++) {
        if (arr_ctrl[mm] instanceof Button) {
          tmp_btn = (Button) arr_ctrl[mm];
          if (tmp_btn.getSelection()) {
            tmp_choice += ","+tmp_btn.getText();
          }
        }
      }
      if (!"".equals(tmp_choice)) {
        tmp_param += "&memo_type="+tmp_choice;
      }
    }
    
    if (gubun_grp != null) {
      
      Control[] arr_ctrl = gubun_grp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      for (int mm=0; mm<arr_ctrl.length; mm++) {
        if (arr_ctrl[mm] instanceof Button) {
          tmp_btn = (Button) arr_ctrl[mm];
          if (tmp_btn.getSelection()) {
            tmp_choice += ","+tmp_btn.getText();
          }
        }
      }
      if (!"".equals(tmp_choice)) {
        tmp_param += "&memo_gubun="+tmp_choice;
      }
    }
    
    if (exe_grp != null) {
      
      Control[] arr_ctrl = exe_grp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      for (int mm=0; mm<arr_ctrl.length; mm++) {
        if (arr_ctrl[mm] instanceof Button) {
          tmp_btn = (Button) arr_ctrl[mm];
          if (tmp_btn.getSelection()) {
            tmp_choice += ","+tmp_btn.getText();
          }
        }
      }
      if (!"".equals(tmp_choice)) {
        tmp_param += "&memo_exe="+tmp_choice;
      }
    }
    
    if (camp_comp != null) {
      
      Control[] arr_ctrl = camp_comp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      // camp_comp holds one CLabel and three radios. The break keeps only the first selected
      // radio, whose text must equal one of the two campaign labels below. The "all" radio, or no
      // selection, sends no camp_mode.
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
        if ("기존캠페인".equals(tmp_choice)) {
          tmp_param += "&camp_mode=old";
        } else if ("신규캠페인".equals(tmp_choice)) {
          tmp_param += "&camp_mode=fresh";
        }
      }
    }
    
    String camp_begin = "";
    String camp_end = "";
    
    if (txt_camp_begin != null) {
      camp_begin = txt_camp_begin.getText().trim();
    }
    if (txt_camp_end != null) {
      camp_end = txt_camp_end.getText().trim();
    }
    
    // Campaign dates are always sent. They stay empty unless the existing-campaign radio unlocked
    // the date pickers, because campButtonPressed clears them in the other two modes.
    tmp_param += "&camp_begin="+camp_begin+"&camp_end="+camp_end;
    
    if (camp_grp != null) {
      
      Control[] arr_ctrl = camp_grp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      for (int mm=0; mm<arr_ctrl.length; mm++) {
        if (arr_ctrl[mm] instanceof Button) {
          tmp_btn = (Button) arr_ctrl[mm];
          if (tmp_btn.getSelection()) {
            tmp_choice += ","+tmp_btn.getText();
          }
        }
      }
      if (!"".equals(tmp_choice)) {
        tmp_param += "&camp_stauts="+tmp_choice;
      }
    }
    
    // 판매
    tmp_param += "&order_goods="+this.txt_order_goods.getText().trim();
    tmp_param += "&sale_name="+this.txt_sale_name.getText().trim();
    tmp_param += "&corp_name="+this.txt_corp_name.getText().trim();
    
    String price_begin = "";
    String price_end = "";
    
    if (txt_price_begin != null) {
      price_begin = txt_price_begin.getText().trim();
    }
    if (txt_price_end != null) {
      price_end = txt_price_end.getText().trim();
    }

    // Normalization only runs on non-empty input, so an empty bound stays empty instead of
    // becoming 0.
    if (!"".equals(price_begin)) {
      price_begin = ""+StrUtil.getNumberFromString(price_begin);
    }
    if (!"".equals(price_end)) {
      price_end = ""+StrUtil.getNumberFromString(price_end);
    }
    
    tmp_param += "&price_begin="+price_begin+"&price_end="+price_end;
    
    String sale_begin = "";
    String sale_end = "";
    
    if (txt_sale_begin != null) {
      sale_begin = txt_sale_begin.getText().trim();
    }
    if (txt_sale_end != null) {
      sale_end = txt_sale_end.getText().trim();
    }
    
    // The order-date fields go out under the order_begin and order_end keys.
    tmp_param += "&order_begin="+sale_begin+"&order_end="+sale_end;
    
    if (order_gubun_grp != null) {
      
      Control[] arr_ctrl = order_gubun_grp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      for (int mm=0; mm<arr_ctrl.length; mm++) {
        if (arr_ctrl[mm] instanceof Button) {
          tmp_btn = (Button) arr_ctrl[mm];
          if (tmp_btn.getSelection()) {
            tmp_choice += ","+tmp_btn.getText();
          }
        }
      }
      if (!"".equals(tmp_choice)) {
        tmp_param += "&order_gubun="+tmp_choice;
      }
    }
    
    if (order_delivery_grp != null) {
      
      Control[] arr_ctrl = order_delivery_grp.getChildren();
      
      String tmp_choice = "";
      Button tmp_btn = null;
      
      for (int mm=0; mm<arr_ctrl.length; mm++) {
        if (arr_ctrl[mm] instanceof Button) {
          tmp_btn = (Button) arr_ctrl[mm];
          if (tmp_btn.getSelection()) {
            tmp_choice += ","+tmp_btn.getText();
          }
        }
      }
      if (!"".equals(tmp_choice)) {
        tmp_param += "&order_delivery="+tmp_choice;
      }
    }
    System.out.println("tmp_param:"+tmp_param);
    return tmp_param;
  }
  
  /**
   * POSTs the search string as the request body, buffers the whole reply in memory and decodes it
   * as UTF-8. OutputStreamWriter is built without a charset, so the body is written in the
   * platform default encoding. On any exception the user sees the message and the table keeps its
   * previous rows.
   */
  private void getCallList(String param) {
    
    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/call_list_mgr.jsp";
    System.out.println("param:"+param);
    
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
      bw.close();
      bw = null;
      
      // The status is not checked, but HttpURLConnection.getInputStream throws for 4xx and 5xx
      // replies. Those failures land in the catch block.
      conn.getResponseCode();
      
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      
      int read_num = 0;
      int cur_num = 0;
      boolean w_blan = true;

      // Reads until read returns -1. Only the cur_num bytes actually filled are copied, since the
      // last chunk is usually shorter than 8192.
      while (w_blan) {
        
        buf = new byte[len];
        cur_num = bis.read(buf);
        
        if (cur_num < 0) {
          break;
        }
        baos.write(buf, 0, cur_num);
      }
      
      byte[] base_body = baos.toByteArray();
      baos.close();
      
      rtn_data = new String(base_body, "UTF-8");
      
    } catch (Exception e1) {
      System.out.println("e1:"+e1);
      alertMessage(e1.toString());
      return;
    } finally {
      
      try {
        if (bis != null) bis.close();
      } catch (Exception e) {}
      try {
        if (baos != null) baos.close();
      } catch (Exception e) {}
      try {
        if (bw != null) bw.close();
      } catch (Exception e) {}
    }    
    
    // Parsing happens on this thread and fills arr_list; only the table update is posted to the UI
    // thread.
    parseCallInfo(rtn_data);
    refreshOfficeList();
  }
  
  // 실행---------------------------------
  private void exeButtonPressed() {

    String err_msg = getErrorMesssage();
    
    if (err_msg != null) {
      alertMessage(err_msg);
      return;
    }
    
    if ("엑셀다운로드".equals(combo_action.getText())) {
      xlsComboSelected();
    } else if ("파일다운로드".equals(combo_action.getText())) {
      downloadFile();
    } else if ("자료삭제".equals(combo_action.getText())) {
      deleteData();
    }

  }
  
  /**
   * Hands the current filter string to DownloadDialog with a chosen directory; fetching the files
   * is left to that dialog.
   */
  private void downloadFile() {

    // 조건 생성
    String param = generateParam();
    
    DirectoryDialog dir_dialog = new DirectoryDialog(Display.getDefault().getActiveShell(), SWT.OPEN);

    dir_dialog.setMessage("저장할 위치를 선택해주세요");
    
    // last_dir is stored with forward slashes and converted to backslashes for the native dialog.
    // The chosen path is converted back before saving and is saved only when it differs.
    String path = opener.getNoteMain().getConfig("last_dir");
    System.out.println("last_dir:"+path);
    
    if (path != null && !"".equals(path)) {
      String tmp_path = StrUtil.replaceStr(path, "/", "\\");
      System.out.println("tmp_path:"+tmp_path);
      dir_dialog.setFilterPath(tmp_path);
    }

    String dir_name = dir_dialog.open();

    if (dir_name != null) {
      dir_name = StrUtil.replaceStr(dir_name, "\\", "/");

      
      if (!dir_name.equals(path)) {
        opener.getNoteMain().saveConfig("last_dir", dir_name);
        System.out.println("sav last_dir:"+dir_name);
      }
      if (!"".equals(dir_name)) {
        int modal = SWT.SHELL_TRIM;
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), modal);
        // Centres a 450x560 shell on the primary monitor; on a 1920x1080 monitor it is placed at
        // (735, 260).
        int width = 450;
        int height = 560;
        Rectangle rec = null;
        
        // 설정된 모니터의 크기 얻기 
        rec = Display.getCurrent().getPrimaryMonitor().getBounds(); 
        dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2); 
        dialog.setSize(width, height);
        
        DownloadDialog a_form = new DownloadDialog(this, dir_name, param);
        a_form.createPartControl(dialog);
        dialog.open();      
      }

    }
  }
  
  /**
   * Confirms, then removes every record matching the current filter on the server, not just the
   * rows selected in the table.
   */
  private void deleteData() {
    String err_msg = "삭제하시겠습니까?";
    boolean open_ok = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);

    if (open_ok) {
      removeData();
    }
  }
  
  /**
   * Suggests a file name made of the list label, an underscore, today's yyyy-MM-dd and ".csv";
   * cancelling the dialog returns null and nothing is downloaded.
   */
  private void xlsComboSelected() {
    
    FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
    
    fd.setText("저장");
    
    String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
    String cate_name = "통화목록";
    fd.setFileName(cate_name+"_"+today+".csv"); 
    String[] filterExt = { "*.csv" };
    fd.setFilterExtensions(filterExt);
    
    String selected = fd.open();
    
    if (selected != null) {
      downloadXls(selected);
    }
  }
  
  
  // 엑셀다운로드
  private void downloadXls(String file_path) {
    
    String query = generateParam();
    
    // Both category columns always lead the export; the matching titles stay in the same order in
    // title.
    String column = "A.cate_01,A.cate_02";
    String title = "분류1,분류2";
    
    String [] arr_col = {"member_name", "guest_name", "phone_num", "mobile_num", "info16", 
                         "fax_num", "email_addr", "birth_day", "last_day",
                         "info01", "info02", "info03", "info04", "info05",
                         "info06", "info07", "info08", "info09", "info10",
                         "info11", "info12", "info13", "info14", "info15",
                         "home_addr", "office_addr", "guest_note"};
    
    String col_name = "";
    ColumnInfo col_info = null;
    
    // Only columns with use_yn "Y" are exported, in arr_col order. Each address expands to post
    // code, address and detail columns. last_day is sent without the "A." prefix that every other
    // column gets. With only the home address in use, column becomes
    // "A.cate_01,A.cate_02,A.post_code,A.post_addr,A.post_desc".
    for (int zz=0; zz<arr_col.length; zz++) {
      
      // Column settings are read from the main window's column_group here, not from the
      // column_group this dialog was built with.
      col_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
      
      if ("Y".equals(col_info.getUse_yn())) {
        if ("home_addr".equals(arr_col[zz])) {
          column += ",A.post_code,A.post_addr,A.post_desc";
          title += ",우편번호(H),주소(H),상세주소(H)";
        } else if ("office_addr".equals(arr_col[zz])) {
          column += ",A.post_code_office,A.post_addr_office,A.post_desc_office";
          title += ",우편번호(O),주소(O),상세주소(O)";
        } else {
          if ("last_day".equals(col_info.getColumn_name())) {
            column += ","+col_info.getColumn_name();
          } else {
            column += ",A."+col_info.getColumn_name();
          }
          title += ","+col_info.getShow_name();
        }
      }
    }
    
    try {
      // Both lists contain commas and Korean titles, so they are URL-encoded before being appended
      // to the form body.
      query += "&column="+URLEncoder.encode(column, "UTF-8");
      query += "&title="+URLEncoder.encode(title, "UTF-8");
    } catch (Exception e) {}
    
    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/call_list_mgr_xls.jsp";
    System.out.println("param:"+query);
    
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
      
      // The output file is created before the connection opens, so an unwritable path fails before
      // any request is sent.
      fos = new FileOutputStream(file_path);
      
      URL url = new URL(req_path);
      
      conn = (HttpURLConnection)url.openConnection();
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
      
      conn.getResponseCode();
      
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      
      int read_num = 0;
      int cur_num = 0;
      boolean w_blan = true;

      while (w_blan) {
        
        buf = new byte[len];
        cur_num = bis.read(buf);
        
        if (cur_num < 0) {
          break;
        }
        // Response bytes go straight to the file; the ByteArrayOutputStream is never written in
        // this method.
        fos.write(buf, 0, cur_num);
      }
      
      fos.close();
      down_ok = true;
    } catch (Exception e1) {
      System.out.println("e1:"+e1);
      alertMessage(e1.toString());
    } finally {
      
      try {
        if (bis != null) bis.close();
      } catch (Exception e) {}
      try {
        if (fos != null) fos.close();
      } catch (Exception e) {}
      try {
        if (bw != null) bw.close();
      } catch (Exception e) {}
    }

    // fos is non-null only if the file was created. A failed download then removes the partial
    // file instead of leaving a truncated CSV.
    if (!down_ok && fos != null) {
      new File(file_path).delete();
    }
    if (down_ok) {
      file_path = StrUtil.replaceStr(file_path, "\\", "/");
      
      // Opens the containing folder in explorer.exe. "C:/out/list.csv" becomes "C:\out\". A bare
      // file name with no slash skips this step.
      int tmp_num01 = file_path.lastIndexOf("/");
      if (tmp_num01 > 0) {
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
  
  // 에러메시지
  private String getErrorMesssage() {

    String err_msg = null;
    
    // 전체 카운트 검사
    long srch_cnt = 0;
    
    try {
      srch_cnt = StrUtil.getNumberFromString(txt_srch_cnt.getText());
    } catch (Exception e) {}
      
    if (srch_cnt == 0) {
      err_msg = "조건 검색을 실행해 주세요.";
    }

    return err_msg;
  }
    
  //-----------------------------------------
  // 전체를 보여줄 게시판 -----------------------
  //-----------------------------------------

  private String[] arr_column_type = new String[27]; // 컬럼타입

  /**
   * Builds a nine-column multi-select table. arr_title, arr_align and arr_size are parallel by
   * index, and CallInfoMgrProvider must supply cell text in the same column order.
   */
  private void createDefaultTable(Composite up_panel) {
    
    Table table = new Table(up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    table.setLayoutData(new GridData(GridData.FILL_BOTH));

    all_viewer = new TableViewer(table);
    all_viewer.getTable().setHeaderVisible(true);
    all_viewer.getTable().setLinesVisible(true);
    
    String [] arr_title = {"날짜", "전화", "고객" ,"별칭" ,"상담원" ,"통화시간" ,"착발신" ,"상태", "파일명"};
    int [] arr_align = {SWT.CENTER, SWT.CENTER, SWT.LEFT ,SWT.CENTER ,SWT.CENTER ,SWT.CENTER ,SWT.CENTER ,SWT.CENTER, SWT.CENTER};
    int [] arr_size = {120, 120, 120, 60, 80, 60, 60, 60, 180};
    
    for (int ii=0; ii<arr_title.length; ii++) {
      TableColumn tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
      tableColumn.setMoveable(true);
      tableColumn.setText(arr_title[ii]);
      tableColumn.setWidth(arr_size[ii]);

    }

    all_viewer.setLabelProvider(new CallInfoMgrProvider(getImage("icon/height.gif")));
    // ArrayContentProvider takes the Object[] set by refreshOfficeList, and null clears the table.
    all_viewer.setContentProvider(new ArrayContentProvider());
    
    createOfficeMenu();
  
    all_viewer.addDoubleClickListener(new IDoubleClickListener() {
      
      public void doubleClick(DoubleClickEvent event) {
        ISelection selection = event.getSelection();
        Object[] arr_obj = ((IStructuredSelection) selection).toArray();

        if (arr_obj[0] instanceof OfficeInfo) {
          OfficeInfo info = (OfficeInfo) arr_obj[0];
        }  
      }
    });
    
    // The popup is shown by hand on MenuDetect only when at least one row is selected;
    // right-clicking empty space shows nothing.
    all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {

      @Override
      public void handleEvent(Event e) {
        
        ISelection selection = all_viewer.getSelection();

        if (selection != null && !selection.isEmpty()) {
          
          item_admin_menu.setVisible(true);
          
        }
      }
    });
  }
  
  private void createOfficeMenu() {
    
    MenuItem down_menu = null;
    
    // The menu's parent is a Decorations created inside the table, and the menu is never set as
    // the table's menu, so only the MenuDetect listener makes it visible.
    item_admin_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
    
    down_menu = new MenuItem(item_admin_menu, SWT.PUSH );
    down_menu.setText("엑셀다운로드");

    down_menu.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        xlsCallList();
      }
    });
    
    down_menu = new MenuItem(item_admin_menu, SWT.PUSH );
    down_menu.setText("삭 제");
    down_menu.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        deleteCallConfirm();
      }
    });
    
    // 파일다운로드
    down_menu = new MenuItem(item_admin_menu, SWT.PUSH );
    down_menu.setText("파일다운로드");
    down_menu.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        downloadButtonPressed();
      }
    });
    
  }
  
  /**
   * Keeps only selected rows that have both a file path and a file name. If none qualify, the user
   * is told there is no file and no directory dialog opens.
   */
  private void downloadButtonPressed() {
    
    ArrayList<CallInfo> down_list = new ArrayList<CallInfo>();
    
    ISelection selection = all_viewer.getSelection();
    if (selection != null && !selection.isEmpty()) {
      
      Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
      
      Object obj = null;
      
      while (obj_it.hasNext()) {
        
        obj = obj_it.next();
        
        if (obj != null && obj instanceof CallInfo) {
          CallInfo s_info = (CallInfo)obj;
          if (!"".equals(s_info.getFile_path()) &&
              !"".equals(s_info.getFile_name())) {
            down_list.add(s_info);
          }
        }
      }
    }
    
    // 다운로드 가능 리스트 여부 파악
    if (down_list.isEmpty()) {
      alertDialog("다운로드할 파일이 존재하지 않습니다.");
      return;
    }
    // 다운로드
    downloadWave(down_list);
  }

  /**
   * Uses the same last_dir handling as the bulk download, then hands the list to a worker thread
   * so the transfers do not block the UI.
   */
  private void downloadWave(ArrayList<CallInfo> down_list) {
    
    DirectoryDialog dir_dialog = new DirectoryDialog(Display.getDefault().getActiveShell(), SWT.OPEN);

    dir_dialog.setMessage("저장할 위치를 선택해주세요");
    
    String path = opener.getNoteMain().getConfig("last_dir");
    System.out.println("last_dir:"+path);
    
    if (path != null && !"".equals(path)) {
      String tmp_path = StrUtil.replaceStr(path, "/", "\\");
      System.out.println("tmp_path:"+tmp_path);
      dir_dialog.setFilterPath(tmp_path);
    }

    String dir_name = dir_dialog.open();

    if (dir_name != null) {
      dir_name = StrUtil.replaceStr(dir_name, "\\", "/");

      
      if (!dir_name.equals(path)) {
        opener.getNoteMain().saveConfig("last_dir", dir_name);
        System.out.println("sav last_dir:"+dir_name);
      }
      if (!"".equals(dir_name)) {
        Mp3DownLoadThread down_thread = new Mp3DownLoadThread(down_list, dir_name);
        down_thread.start();
      }

    }
    
  }
  
  // 파일 down thread -----------------------------
  class Mp3DownLoadThread extends Thread {
    private ArrayList<CallInfo> mp3_list;
    private String dir_name;
    
    public Mp3DownLoadThread(ArrayList<CallInfo> mp3_list, String dir_name){
      this.mp3_list = mp3_list;
      this.dir_name = dir_name;
    }

    public void run(){

      downMp3FromThread(mp3_list, dir_name);
    }
  }
  
  // 다운로드 thread
  private void downMp3FromThread(ArrayList<CallInfo> down_list, String dir_name) {
    
    int suc_cnt = 0;

    Iterator<CallInfo> call_it = down_list.iterator();
    
    CallInfo one_info = null;
    boolean down_ok = false;
    
    while (call_it.hasNext()) {
      one_info = call_it.next();
      down_ok = downMp3(one_info, dir_name);
      if (down_ok) {
        suc_cnt++;
      }
    }
    
    if (suc_cnt > 0) {
      // explorer.exe is given a backslash path, so the forward slashes stored earlier are
      // converted back.
      dir_name = StrUtil.replaceStr(dir_name, "/", "\\");
      try {
        Runtime rt = Runtime.getRuntime();
        rt.exec(new String[] {"explorer.exe", dir_name});
        } catch (Exception ex) {
        System.out.println(ex.toString());
      }
    }
  }
  
  /**
   * Builds the file URL from the link prefix plus the record's file_path and file_name, then POSTs
   * an empty body. The reply is streamed to a file of the same name inside dir_name. Returns true
   * only after the whole stream is written and closed.
   */
  private boolean downMp3(CallInfo one_info, String dir_name) {
    String param = "";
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
    
    File base_dir = new File(dir_name);
    File out_file = new File(base_dir, one_info.getFile_name());
    // Checked before the file is opened, so a name whose canonical path resolves outside the
    // chosen directory, for example one containing "..", is skipped without creating anything.
    if (!isInsideDir(base_dir, out_file)) {
      System.out.println("invalid file_name:"+one_info.getFile_name());
      return false;
    }
    
    try {
      fos = new FileOutputStream(out_file);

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
      
      // The status code is only logged; an error status still ends in the catch block, because
      // getInputStream throws for 4xx and 5xx replies.
      int resp = conn.getResponseCode();
      System.out.println("resp:"+resp);
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      
      int read_num = 0;
      int cur_num = 0;
      boolean w_blan = true;

      while (w_blan) {
        
        buf = new byte[len];
        cur_num = bis.read(buf);
        
        if (cur_num < 0) {
          break;
        }
        fos.write(buf, 0, cur_num);
      }
      
      fos.close();
      down_ok = true;
      
    } catch (Exception e1) {
      System.out.println("e1:"+e1);
    } finally {
      
      try {
        if (bis != null) bis.close();
      } catch (Exception e) {}
      try {
        if (fos != null) fos.close();
      } catch (Exception e) {}
      try {
        if (bw != null) bw.close();
      } catch (Exception e) {}
    }    
    
    return down_ok;
  }
  
  
  /**
   * Compares canonical paths, which resolves "." and ".." segments. The separator on the prefix
   * stops base "/tmp/dl" from matching "/tmp/dl2/x". The length test rejects a target equal to the
   * base itself. With base "/tmp/dl", the name "../x.mp3" resolves to "/tmp/x.mp3" and returns
   * false. An IOException also returns false.
   */
  private boolean isInsideDir(File base_dir, File target) {
    try {
      String base = base_dir.getCanonicalPath();
      String path = target.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.startsWith(prefix) && path.length() > prefix.length();
    } catch (IOException e) {
      return false;
    }
  }
  
  /**
   * Exports the selected rows locally as an .xls file; unlike the execute combo's export it sends
   * no server request.
   */
  private void xlsCallList() {
    
    ArrayList<CallInfo> xls_list = new ArrayList<CallInfo>();
    
    ISelection selection = all_viewer.getSelection();
    if (selection != null && !selection.isEmpty()) {
      
      Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
      
      Object obj = null;
      
      while (obj_it.hasNext()) {
        
        obj = obj_it.next();
        
        if (obj != null && obj instanceof CallInfo) {
          CallInfo s_info = (CallInfo)obj;
          xls_list.add(s_info);
        }
      }
    }
    
    // xls 다운 여부 파악
    if (!xls_list.isEmpty()) {
      downloadFile(xls_list);
    }

  }

  // 파일 down thread -----------------------------
  class FileDownLoadThread extends Thread {
    private String full_name;
    private ArrayList<CallInfo> xls_list;
    
    public FileDownLoadThread(String full_name, ArrayList<CallInfo> xls_list){
      this.full_name = full_name;
      this.xls_list = xls_list;
    }

    public void run(){

      downloadOffice(full_name, xls_list);
    }
  }
  
  /**
   * Suggests a file name of the history label followed by today's date in parentheses and ".xls".
   * Backslashes become forward slashes so downloadOffice can find the folder with
   * lastIndexOf("/").
   */
  private void downloadFile(ArrayList<CallInfo> down_list) {
    
    FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
    
    fd.setText("저장");
    
    // 날짜 추출
    String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
    String cate_name = "통화내역";
    fd.setFileName(cate_name+"("+day_time+")"+".xls"); 
    String[] filterExt = { "*.xls" };
    fd.setFilterExtensions(filterExt);
    
    String selected = fd.open();
    
    if (selected != null) {
      selected = StrUtil.replaceStr(selected, "\\", "/");
      System.out.println("selected:"+selected);

      FileDownLoadThread down_thread = new FileDownLoadThread(selected, down_list);
      down_thread.start();
    }
  }
  
  /**
   * Turns each CallInfo into one ExcelObject row whose cells follow arr_title order. The sheet is
   * built in memory by ExcelDown, and the bytes are written only when getExcelData returns
   * non-null.
   */
  private void downloadOffice(String full_name, ArrayList<CallInfo> tmp_list) {
    
    ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
    
    ExcelObject one_data = null;
    
    CallInfo one_info = null;
    Iterator<CallInfo> call_it = null;
    
    String rtn_type = "";

    boolean down_blan = false;
    
    // title
    String [] arr_title = {"날짜", "전화", "고객",
                           "별칭", "상담원", "통화시간",
                           "착발신", "상태", "파일명" };
    
    String [] arr_style = {"center", "center", "left",
                           "center", "center", "center",
                           "center", "center", "center" };
    
    int [] arr_size = null;
    
    ColumnInfo col_info = null;

    // Every column gets width 20.
    arr_size = new int[arr_title.length];
    for (int zz=0; zz<arr_size.length; zz++) {
      arr_size[zz] = 20;
    }
    
    if (tmp_list != null && !tmp_list.isEmpty()) {
      
      call_it = tmp_list.iterator();
      
      while (call_it != null && call_it.hasNext()) {
        
        one_info = call_it.next();
        
        one_data = new ExcelObject();
        
        one_data.addObject(one_info.getReg_date());
        one_data.addObject(StrUtil.getPhoneNumber(one_info.getGuest_phone()));
        one_data.addObject(one_info.getGuest_name());
        one_data.addObject(one_info.getAlias());
        one_data.addObject(one_info.getMember_name());
        one_data.addObject(StrUtil.getCallTime(one_info.getCall_time()+""));
        // Any call_type other than "in", including empty, is written as outgoing; any call_status
        // other than "ok" is written as missed.
        if ("in".equals(one_info.getCall_type())) {
          one_data.addObject("수신");
        } else {
          one_data.addObject("발신");
        }
        if ("ok".equals(one_info.getCall_status())) {
          one_data.addObject("통화");
        } else {
          one_data.addObject("부재중");
        }
        one_data.addObject(one_info.getFile_name());
        
        xls_list.add(one_data);
      }
    }
    
    // Write the output to a file
    FileOutputStream fos = null;
    ExcelDown down = new ExcelDown();
    ExcelSheet one_sheet = new ExcelSheet();
    
    one_sheet.setSheetName("통화내역");
    one_sheet.setColumnNames(arr_title);
    one_sheet.setColumnSizes(arr_size);
    one_sheet.setColumnStyles(arr_style);
    one_sheet.setInput(xls_list.toArray());
    one_sheet.setExcelProvider(new ExcelObjectProvider());
    
    down.addSheet(one_sheet);
    byte[] xls_data = down.getExcelData();
    
    if (xls_data != null) {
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
          if (fos != null) fos.close();
        } catch (Exception e) {}
      }
    }

    System.out.println("Excel Write End!!");
    
    // Only a successful write opens the folder; a null byte array or a write error skips it.
    if (down_blan && full_name != null) {
      int tmp_num01 = full_name.lastIndexOf("/");
      if (tmp_num01 > 0) {
        String dir_path = full_name.substring(0, tmp_num01+1);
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

  
  /**
   * The confirmation is asked before the selection is read, so rows selected while the dialog is
   * open are the ones deleted.
   */
  private void deleteCallConfirm() {
    String err_msg = "통화내역을 삭제하시겠습니까?";
    boolean open_ok = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);

    if (open_ok) {
      ArrayList<CallInfo> del_list = new ArrayList<CallInfo>();
      
      ISelection selection = all_viewer.getSelection();
      if (selection != null && !selection.isEmpty()) {
        
        Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
        
        Object obj = null;
        
        while (obj_it.hasNext()) {
          
          obj = obj_it.next();
          
          if (obj != null && obj instanceof CallInfo) {
            CallInfo s_info = (CallInfo)obj;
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
   * Sends one call_idx key per row: two rows with indexes 11 and 12 send
   * "req_mode=delete&call_idx=11&call_idx=12".
   */
  private void deleteCall(ArrayList<CallInfo> del_list) {
    
    int line_size = del_list.size();
    String param = "req_mode=delete";
    
    CallInfo one_info = null;
    
    for (int zz=0; zz<line_size; zz++) {
      
      one_info = del_list.get(zz);
      param += "&call_idx="+one_info.getCall_idx();
    }
    
    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/call_delete.jsp";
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
      bw.close();
      bw = null;
      
      conn.getResponseCode();
      
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      
      int read_num = 0;
      int cur_num = 0;
      boolean w_blan = true;

      while (w_blan) {
        
        buf = new byte[len];
        cur_num = bis.read(buf);
        
        if (cur_num < 0) {
          break;
        }
        baos.write(buf, 0, cur_num);
      }
      
      byte[] base_body = baos.toByteArray();
      baos.close();
      
      rtn_data = new String(base_body, "UTF-8");
      
    } catch (Exception e1) {
      System.out.println("e1:"+e1);
    } finally {
      
      try {
        if (bis != null) bis.close();
      } catch (Exception e) {}
      try {
        if (baos != null) baos.close();
      } catch (Exception e) {}
      try {
        if (bw != null) bw.close();
      } catch (Exception e) {}
    }    
    
    // Any reply containing "OK" counts as success, and the current page is then reloaded with the
    // same filter. A network error leaves rtn_data empty, which takes the failure branch.
    if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
      String err_msg = "삭제하였습니다.";
      alertDialog(err_msg);
      queryButtonPressed();
    } else {
      String err_msg = "삭제실패.";
      MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
    }
  }

  // 우측 상세보기
  private void createRightPanel(Composite comp) {
    
    GridLayout full_layout = new GridLayout(1,false);
    full_layout.horizontalSpacing = 0;
    full_layout.marginBottom = 5;
    full_layout.marginHeight = 0;
    full_layout.marginLeft = 0;
    full_layout.marginRight = 0;
    full_layout.marginTop = 0;
    full_layout.marginWidth = 0;
    full_layout.verticalSpacing =0;
    comp.setLayout(new GridLayout());
    comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    TableUtil.colorWhiteGray(comp);
    
    GridData gd_title = new GridData();
    gd_title.widthHint = 100;
    
    CLabel dummy = null;
    
    Composite one_panel = null;
    GridLayout one_layout = null;

    Composite sc_comp = new Composite(comp, SWT.NONE);
    sc_comp.setLayout(new GridLayout());
    
    sc_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    TableUtil.colorWhiteGray(sc_comp);

    displayScroll(sc_comp);
    
  }
  
  /**
   * Steps the month label back by taking the first day of the shown month and subtracting one day.
   * That lands on the last day of the previous month, which is formatted back as yyyy-MM. A label
   * that does not parse stays unchanged. No search is run.
   */
  private void prevCallButtonPressed() {
    
    String cur_month = label_call_month.getText();
    
    Calendar cur_cal = CalUtil.getCalendarFromString(cur_month+"-01 00:00:00");
    
    if (cur_cal != null) {
      cur_cal.add(Calendar.DATE, -1);
      cur_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
      label_call_month.setText(cur_month);
    }
  }
  
  /**
   * Adds one month to the first day of the shown month. Starting from day 1 means month-length
   * differences cannot skip a month. No search is run.
   */
  private void nextCallButtonPressed() {
    
    String cur_month = label_call_month.getText();
    
    Calendar cur_cal = CalUtil.getCalendarFromString(cur_month+"-01 00:00:00");
    
    if (cur_cal != null) {
      cur_cal.add(Calendar.MONTH, 1);
      cur_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
      label_call_month.setText(cur_month);
    }
  }
  
  /**
   * Creates the five collapsible filter groups (call, guest, consultation, campaign, sale) and
   * assigns the widget fields that generateParam reads. Custom guest columns appear only when
   * configured as used.
   */
  private void displayScroll(Composite comp) {
    
    // ----------------
    GridData gd_title = new GridData();
    gd_title.widthHint = 100;
    
    CLabel dummy = null;
    
    System.out.println("00");
    
    Composite one_panel = null;
    GridLayout one_layout = null;
    
    String [] arr_col = {"last_day", "birth_day", "home_addr", "office_addr",
                         "info01", "info02", "info03", "info04", "info05", 
                         "info06", "info07", "info08", "info09", "info10",
                         "info11", "info12", "info13", "info14", "info15"};
    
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
    
    // The guest-name label follows the configured display name of guest_name and falls back to the
    // built-in label when that column is missing.
    String g_name = "고객명";
    ColumnInfo g_col_info = column_group.getColumn("guest_name");
    if (g_col_info != null) {
      g_name = g_col_info.getShow_name();
    }
    
    // 월간 검색 고정 위치
    PGroup call_grp = new PGroup(comp, SWT.NONE);
    call_grp.setText("통화내역 조건");
    call_grp.setLayout(new GridLayout());
    call_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    one_comp = new Composite(call_grp, SWT.NONE);
    top_layout.numColumns = 5;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    month_check = new Button(one_comp, SWT.CHECK);
    month_check.setText("월별 검색");
    month_check.setLayoutData(gd_search_label);
    // Starting checked means the first search is limited to the current month.
    month_check.setSelection(true);
    
    btn_call_prev = new Button(one_comp, SWT.FLAT);
    btn_call_prev.setText(" < ");
    btn_call_prev.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        prevCallButtonPressed();
      }
    });
    
    // The month label starts at the current yyyy-MM; the arrow buttons step it, and generateParam
    // sends it as call_month.
    String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM");
    
    label_call_month = new CLabel(one_comp, SWT.NONE);
    label_call_month.setText(today);
    
    btn_call_next = new Button(one_comp, SWT.FLAT);
    btn_call_next.setText(" > ");
    btn_call_next.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        nextCallButtonPressed();
      }
    });
    
    one_comp = new Composite(call_grp, SWT.NONE);
    top_layout.numColumns = 6;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setText("통화일");
    dummy.setLayoutData(gd_search_label);
    
    txt_call_begin = new Text(one_comp, SWT.BORDER);
    
    Button btn_call_begin = new Button(one_comp, SWT.PUSH);
    btn_call_begin.setText(" .. ");
    btn_call_begin.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_call_begin);
      }
    });
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText(" ~ ");
    
    txt_call_end = new Text(one_comp, SWT.BORDER);

    Button btn_call_end = new Button(one_comp, SWT.PUSH);
    btn_call_end.setText(" .. ");
    btn_call_end.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_call_end);
      }
    });
    
    one_comp = new Composite(call_grp, SWT.NONE);
    top_layout.numColumns = 4;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText(g_name);
    
    GridData gd_combo = new GridData();
    gd_combo.widthHint = 100;
    call_guest_name = new Text(one_comp, SWT.BORDER);
    call_guest_name.setLayoutData(gd_combo);
    call_guest_name.addListener(SWT.FocusIn, new Listener() {

      @Override
      public void handleEvent(Event arg0) {
      }
    });
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_combo);
    dummy.setText("전화번호");
    
    call_phone_number = new Text(one_comp, SWT.BORDER);
    call_phone_number.setLayoutData(gd_combo);
    
    // 상담원 / 별칭
    one_comp = new Composite(call_grp, SWT.NONE);
    top_layout.numColumns = 4;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText("상담원");
 
    gd_combo = new GridData();
    gd_combo.widthHint = 100;
    call_member_name = new Text(one_comp, SWT.BORDER);
    call_member_name.setLayoutData(gd_combo);
    call_member_name.addListener(SWT.FocusIn, new Listener() {

      @Override
      public void handleEvent(Event arg0) {
      }
    });

    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_combo);
    dummy.setText("별칭");
    
    call_local_phone = new Text(one_comp, SWT.BORDER);
    call_local_phone.setLayoutData(gd_combo);
    
    // 통화시간
    one_comp = new Composite(call_grp, SWT.NONE);
    top_layout.numColumns = 4;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText("통화시간");
    
    // generateParam relies on this order: index 1, "<=", means at most, and index 0 means at
    // least.
    String[] arr_time = {">=", "<="};
    
    time_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
    time_combo.setItems(arr_time);
    time_combo.select(0);
    
    call_time = new Text(one_comp, SWT.BORDER);
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText("초");
    
    // 통화유형
    one_comp = new Composite(call_grp, SWT.NONE);
    top_layout.numColumns = 6;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText("통화유형");
    
    // SWT groups radio buttons that share a parent, so these three exclude each other, while the
    // check button in the same row stays independent.
    btn_call_type_all = new Button(one_comp, SWT.RADIO);
    btn_call_type_all.setText("전체");
    
    btn_call_type_in = new Button(one_comp, SWT.RADIO);
    btn_call_type_in.setText("수신");
    
    btn_call_type_out = new Button(one_comp, SWT.RADIO);
    btn_call_type_out.setText("발신");
    
    gd_combo = new GridData();
    gd_combo.widthHint = 60;
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText("");
    dummy.setLayoutData(gd_combo);
    
    gd_combo = new GridData();
    gd_combo.widthHint = 100;
    
    btn_call_ok = new Button(one_comp, SWT.CHECK);
    btn_call_ok.setText("성공통화만");

    //--------------
    // guest_info - column_list
    //--------------
    PGroup guest_grp = new PGroup(comp, SWT.NONE);
    guest_grp.setText("고객정보 조건");
    guest_grp.setLayout(new GridLayout());
    guest_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // 고객명 / 전화번호
    one_comp = new Composite(guest_grp, SWT.NONE);
    top_layout.numColumns = 4;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText(g_name);
    
    gd_combo = new GridData();
    gd_combo.widthHint = 100;
    search_name = new Text(one_comp, SWT.BORDER);
    search_name.setLayoutData(gd_combo);
    search_name.addListener(SWT.FocusIn, new Listener() {

      @Override
      public void handleEvent(Event arg0) {
      }
    });

    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_combo);
    dummy.setText("전화번호");
    
    search_phone_number = new Text(one_comp, SWT.BORDER);
    search_phone_number.setLayoutData(gd_combo);
    
    // 상담원 / 검색 컬럼
    one_comp = new Composite(guest_grp, SWT.NONE);
    top_layout.numColumns = 4;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText("상담원");
    
    System.out.println("Manager 2");
    
    member_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
    member_combo.setLayoutData(gd_combo);
    
    // "all" is item 0 and is the value generateParam treats as no member filter; the opener's
    // member names follow in their given order.
    ArrayList<String> tmp_list = new ArrayList<String>();
    tmp_list.add("전체");
    for (int zz=0; (opener.getArrMember() != null && zz<opener.getArrMember().length); zz++) {
      tmp_list.add(opener.getArrMember()[zz]);
    }
    
    String[] arr_member_all = new String[tmp_list.size()];
    tmp_list.toArray(arr_member_all);
    member_combo.setItems(arr_member_all);
    member_combo.select(0);
    
    // 전체 검색
    System.out.println("07");
    search_combo = new CCombo(one_comp, SWT.BORDER | SWT.READ_ONLY);
    search_combo.setLayoutData(gd_combo);
    
    // 전체 검색 컬럼 콤보리스트
    String [] arr_combo = {"fax_num", "email_addr", "info01", "info02", "info03", "info04",
                           "info05", "info06", "info07", "info08", "info09", "info10",
                            "info11", "info12", "info13", "info14", "info15"};
    
    ColumnInfo col_info = null;
    // Only used columns whose type is not day, radio, combo or number become free-text search
    // targets. Display name and key are appended in step so indexes match.
    for (int zz=0; zz<arr_combo.length; zz++) {
      col_info = column_group.getColumn(arr_combo[zz]);
      
      if (col_info != null && "Y".equals(col_info.getUse_yn())) {
        // 체크, radio, 숫자, 날짜 제외
        if (!"day".equals(col_info.getColumn_type()) &&
            !"radio".equals(col_info.getColumn_type()) &&
            !"combo".equals(col_info.getColumn_type()) &&
            !"number".equals(col_info.getColumn_type())) {
          search_list.add(col_info.getShow_name());
          column_list.add(arr_combo[zz]);
          System.out.println("arr_combo["+zz+"]:"+arr_combo[zz]);
        } 
      }
    }
    
    System.out.println("Manager 5");
    String[] arr_search = new String[search_list.size()];
    String[] arr_column = new String[column_list.size()];
    
    search_list.toArray(arr_search);
    column_list.toArray(arr_column);
    search_combo.setData(arr_column);
    
    search_combo.setItems(arr_search);
    search_combo.select(0);

    search_etc = new Text(one_comp, SWT.BORDER);
    search_etc.setLayoutData(gd_combo);
    
    System.out.println("08");

    // last_day, birth_day and the two addresses are matched by name; the remaining columns get a
    // widget by their column_type. A used column of any other type gets no widget, and unused
    // columns are only logged.
    for (int zz=0; zz<arr_col.length; zz++) {
      
      col_info = column_group.getColumn(arr_col[zz]);
      
      if (col_info != null && "Y".equals(col_info.getUse_yn())) {
        if ("last_day".equals(arr_col[zz])) {
          // 날짜 처리
          one_comp = new Composite(guest_grp, SWT.NONE);
          top_layout.numColumns = 6;
          one_comp.setLayout(top_layout);
          one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setImage(getImage("icon/dot_1.gif"));
          dummy.setText(col_info.getShow_name());
          dummy.setLayoutData(gd_search_label);
          
          // Fills the fields read for last_day_begin and last_day_end; the ".." buttons open the
          // date picker.
          txt_last_begin = new Text(one_comp, SWT.BORDER);
          
          Button btn_last_begin = new Button(one_comp, SWT.PUSH);
          btn_last_begin.setText(" .. ");
          btn_last_begin.addSelectionListener(new SelectionAdapter() {
            
            public void widgetSelected(SelectionEvent e) {
              createDayDialog(txt_last_begin);
            }
          });
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText(" ~ ");
          
          txt_last_end = new Text(one_comp, SWT.BORDER);
          
          Button btn_last_end = new Button(one_comp, SWT.PUSH);
          btn_last_end.setText(" .. ");
          btn_last_end.addSelectionListener(new SelectionAdapter() {
            
            public void widgetSelected(SelectionEvent e) {
              createDayDialog(txt_last_end);
            }
          });

        } else if ("home_addr".equals(arr_col[zz])) {
          
          System.out.println("home_addr");
          
          // Region check buttons whose labels are sent verbatim as repeated home_addr values.
          home_addr_grp = new Group(guest_grp, SWT.NONE);
          home_addr_grp.setLayout(new RowLayout());
          home_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          home_addr_grp.setText("집주소");

          String [] arr_zip = {"서울", "경기", "강원", "충남", "충북", "전남", "전북",
              "경남", "경북", "제주"};
          for (int mm=0; mm<arr_zip.length; mm++) {
            Button btn_zip = new Button(home_addr_grp, SWT.CHECK);
            btn_zip.setText(arr_zip[mm]);
          }
          home_addr_grp.pack();
        } else if ("office_addr".equals(arr_col[zz])) {
          
          office_addr_grp = new Group(guest_grp, SWT.NONE);
          office_addr_grp.setLayout(new RowLayout());
          office_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          office_addr_grp.setText("회사주소");
          String [] arr_zip = {"서울", "경기", "강원", "충남", "충북", "전남", "전북",
              "경남", "경북", "제주"};
          for (int mm=0; mm<arr_zip.length; mm++) {
            Button btn_zip = new Button(office_addr_grp, SWT.CHECK);
            btn_zip.setText(arr_zip[mm]);
          }
          office_addr_grp.pack();
        } else if ("birth_day".equals(arr_col[zz])) {
          // 날짜 처리
          one_comp = new Composite(guest_grp, SWT.NONE);
          top_layout.numColumns = 6;
          one_comp.setLayout(top_layout);
          one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setImage(getImage("icon/dot_1.gif"));
          dummy.setText(col_info.getShow_name());
          dummy.setLayoutData(gd_search_label);
          
          // Birth-day bounds are plain text fields with no date picker, sent as typed.
          txt_birth_begin = new Text(one_comp, SWT.BORDER);
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText("에서 ");
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText("  ");
          
          txt_birth_end = new Text(one_comp, SWT.BORDER);
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText("까지");
          
          
        } else if ("day".equals(col_info.getColumn_type())) {
          // 날짜 처리
          one_comp = new Composite(guest_grp, SWT.NONE);
          top_layout.numColumns = 6;
          one_comp.setLayout(top_layout);
          one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setImage(getImage("icon/dot_1.gif"));
          dummy.setText(col_info.getShow_name());
          dummy.setLayoutData(gd_search_label);
          
          // This local shadows the field of the same name. Each row's picker listener captures its
          // own local Text, and the field keeps pointing at the last_day row.
          Text txt_last_begin = new Text(one_comp, SWT.BORDER);
          
          Button btn_last_begin = new Button(one_comp, SWT.PUSH);
          btn_last_begin.setText(" .. ");
          btn_last_begin.addSelectionListener(new SelectionAdapter() {
            
            public void widgetSelected(SelectionEvent e) {
              createDayDialog(txt_last_begin);
            }
          });
          
          // The column name is stored on the widget so generateParam can build "<name>_begin"
          // without another lookup.
          txt_last_begin.setData(col_info.getColumn_name());
          txt_day_begin_list.add(txt_last_begin);
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText(" ~ ");
          
          Text txt_last_end = new Text(one_comp, SWT.BORDER);
          
          Button btn_last_end = new Button(one_comp, SWT.PUSH);
          btn_last_end.setText(" .. ");
          btn_last_end.addSelectionListener(new SelectionAdapter() {
            
            public void widgetSelected(SelectionEvent e) {
              createDayDialog(txt_last_end);
            }
          });

          txt_last_end.setData(col_info.getColumn_name());
          txt_day_end_list.add(txt_last_end);
        } else if ("radio".equals(col_info.getColumn_type())) {
          // 체크리스트 처리
          Group one_grp = new Group(guest_grp, SWT.NONE);
          one_grp.setLayout(new RowLayout());
          one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          one_grp.setText(col_info.getShow_name());

          // The configured value list is split on commas, one check button per option. A
          // radio-type column therefore allows several choices, which generateParam sends
          // comma-joined.
          String [] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
          for (int mm=0; mm<arr_data.length; mm++) {
            Button btn_zip = new Button(one_grp, SWT.CHECK);
            btn_zip.setText(arr_data[mm]);
          }
          one_grp.setData(col_info.getColumn_name());
          radio_list.add(one_grp);
          one_grp.pack();
        } else if ("combo".equals(col_info.getColumn_type())) {
          // 체크리스트 처리
          Group one_grp = new Group(guest_grp, SWT.NONE);
          one_grp.setLayout(new RowLayout());
          one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          one_grp.setText(col_info.getShow_name());

          String [] arr_data = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
          for (int mm=0; mm<arr_data.length; mm++) {
            Button btn_zip = new Button(one_grp, SWT.CHECK);
            btn_zip.setText(arr_data[mm]);
          }
          one_grp.setData(col_info.getColumn_name());
          radio_list.add(one_grp);
          one_grp.pack();
        } else if ("number".equals(col_info.getColumn_type())) {
          // 숫자 처리
          one_comp = new Composite(guest_grp, SWT.NONE);
          top_layout.numColumns = 6;
          one_comp.setLayout(top_layout);
          one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setImage(getImage("icon/dot_1.gif"));
          dummy.setText(col_info.getShow_name());
          dummy.setLayoutData(gd_search_label);
          
          Text txt_last_begin = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText("에서 ");

          txt_last_begin.setData(col_info.getColumn_name());
          txt_number_begin_list.add(txt_last_begin);
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText("  ");

          Text txt_last_end = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
          
          dummy = new CLabel(one_comp, SWT.NONE);
          dummy.setText("까지");
          
          txt_last_end.setData(col_info.getColumn_name());
          txt_number_end_list.add(txt_last_end);
        }
      } else {
        System.out.println("not used:"+arr_col[zz]);
      }
    }
    
    guest_grp.pack();
    
    //--------------
    // 상담내역
    //--------------
    System.out.println("09");

    PGroup memo_grp = new PGroup(comp, SWT.NONE);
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
    
    txt_memo_begin = new Text(one_comp, SWT.BORDER);
    
    Button btn_memo_begin = new Button(one_comp, SWT.PUSH);
    btn_memo_begin.setText(" .. ");
    btn_memo_begin.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_memo_begin);
      }
    });
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText(" ~ ");
    
    txt_memo_end = new Text(one_comp, SWT.BORDER);

    Button btn_memo_end = new Button(one_comp, SWT.PUSH);
    btn_memo_end.setText(" .. ");
    btn_memo_end.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_memo_end);
      }
    });
    
    // Three fixed consultation types, sent under memo_type.
    type_grp = new Group(memo_grp, SWT.NONE);
    type_grp.setLayout(new RowLayout());
    type_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    type_grp.setText("상담 유형");
    
    String [] arr_type = {"일반", "처리", "문자"};
    for (int mm=0; mm<arr_type.length; mm++) {
      Button btn_zip = new Button(type_grp, SWT.CHECK);
      btn_zip.setText(arr_type[mm]);
    }

    gubun_grp = new Group(memo_grp, SWT.NONE);
    gubun_grp.setLayout(new RowLayout());
    gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    gubun_grp.setText("상담 구분");
    
    String gubun_status = "";
    // Options come from code_hash. When the code is absent, an empty string is tokenized instead.
    CodeInfo gubun_status_code = code_hash.get("memo_gubun");
    if (gubun_status_code != null) {
      gubun_status = gubun_status_code.getCode_value();
    }
    
    String [] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
    for (int mm=0; mm<arr_gubun.length; mm++) {
      Button btn_zip = new Button(gubun_grp, SWT.CHECK);
      btn_zip.setText(arr_gubun[mm]);
    }
    
    exe_grp = new Group(memo_grp, SWT.NONE);
    exe_grp.setLayout(new RowLayout());
    exe_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    exe_grp.setText("처리 결과");
    
    String exe_status = "";
    CodeInfo exe_status_code = code_hash.get("memo_exe");
    if (exe_status_code != null) {
      exe_status = exe_status_code.getCode_value();
    }
    
    String [] arr_exe = StrUtil.tokenFilter(exe_status, ",");
    for (int mm=0; mm<arr_exe.length; mm++) {
      Button btn_zip = new Button(exe_grp, SWT.CHECK);
      btn_zip.setText(arr_exe[mm]);
    }

    //--------------
    // 캠페인 조건
    //--------------
    System.out.println("10");

    PGroup campaign_grp = new PGroup(comp, SWT.NONE);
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
    
    // 캠페인 여부
    // 전체 / 기존 / 신규

    Button btn_all_campaign = new Button(camp_comp, SWT.RADIO);
    btn_all_campaign.setText("전체");
    btn_all_campaign.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        campButtonPressed("ALL");
      }
    });

    // The new-campaign button passes "NO", which clears and locks the campaign dates and results
    // just as "ALL" does.
    Button btn_no_campaign = new Button(camp_comp, SWT.RADIO);
    btn_no_campaign.setText("신규캠페인");
    btn_no_campaign.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        campButtonPressed("NO");
      }
    });

    // The existing-campaign button passes "YES", the only mode that unlocks the date pickers and
    // the result group.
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
    
    // Campaign dates start non-editable with their pickers disabled; only campButtonPressed("YES")
    // enables them.
    txt_camp_begin = new Text(one_comp, SWT.BORDER);
    txt_camp_begin.setEditable(false);
    
    btn_camp_begin = new Button(one_comp, SWT.PUSH);
    btn_camp_begin.setText(" .. ");
    btn_camp_begin.setEnabled(false);
    btn_camp_begin.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_camp_begin);
      }
    });
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText(" ~ ");
    
    txt_camp_end = new Text(one_comp, SWT.BORDER);
    txt_camp_end.setEditable(false);

    btn_camp_end = new Button(one_comp, SWT.PUSH);
    btn_camp_end.setText(" .. ");
    btn_camp_end.setEnabled(false);
    btn_camp_end.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_camp_end);
      }
    });
    
    // The result options start disabled with nothing checked, so a default search sends no
    // campaign result key.
    camp_grp = new Group(campaign_grp, SWT.NONE);
    camp_grp.setLayout(new RowLayout());
    camp_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    camp_grp.setText("캠페인 결과");
    camp_grp.setEnabled(false);
    
    String camp_status = "";
    CodeInfo camp_status_code = code_hash.get("camp_status");
    if (camp_status_code != null) {
      camp_status = camp_status_code.getCode_value();
    }
    
    String [] arr_data = StrUtil.tokenFilter(camp_status, ",");
    for (int mm=0; mm<arr_data.length; mm++) {
      Button btn_zip = new Button(camp_grp, SWT.CHECK);
      btn_zip.setText(arr_data[mm]);
    }
    camp_grp.pack();

    //--------------
    // 판매조건
    //--------------

    PGroup sale_grp = new PGroup(comp, SWT.NONE);
    sale_grp.setText("판매 조건");
    sale_grp.setLayout(new GridLayout());
    sale_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    // 주문일
    one_comp = new Composite(sale_grp, SWT.NONE);
    top_layout.numColumns = 6;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setText("주문일");
    dummy.setLayoutData(gd_search_label);

    txt_sale_begin = new Text(one_comp, SWT.BORDER);
    
    Button btn_sale_begin = new Button(one_comp, SWT.PUSH);
    btn_sale_begin.setText(" .. ");
    btn_sale_begin.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_sale_begin);
      }
    });
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText(" ~ ");
    
    txt_sale_end = new Text(one_comp, SWT.BORDER);

    Button btn_sale_end = new Button(one_comp, SWT.PUSH);
    btn_sale_end.setText(" .. ");
    btn_sale_end.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        createDayDialog(txt_sale_end);
      }
    });

    // 주문상품명
    one_comp = new Composite(sale_grp, SWT.NONE);
    top_layout.numColumns = 2;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setText("주문상품명");
    dummy.setLayoutData(gd_search_label);
    
    GridData gd_order_goods = new GridData();
    gd_order_goods.widthHint = 200;
    
    txt_order_goods = new Text(one_comp, SWT.BORDER);
    txt_order_goods.setLayoutData(gd_order_goods);
    txt_order_goods.addListener(SWT.FocusIn, new Listener() {

      @Override
      public void handleEvent(Event arg0) {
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
    
    txt_sale_name = new Text(one_comp, SWT.BORDER);
    txt_sale_name.setLayoutData(gd_combo);
    // Switches the shell's input method to Korean when the field gains focus, so typing a seller
    // name needs no manual IME switch.
    txt_sale_name.addListener(SWT.FocusIn, new Listener() {

      @Override
      public void handleEvent(Event arg0) {
        TableUtil.setImeModeKr(txt_sale_name.getShell());
      }
    });

    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setLayoutData(gd_search_label);
    dummy.setText("업체명");
    
    txt_corp_name = new Text(one_comp, SWT.BORDER);
    txt_corp_name.setLayoutData(gd_combo);
    txt_corp_name.addListener(SWT.FocusIn, new Listener() {

      @Override
      public void handleEvent(Event arg0) {
        TableUtil.setImeModeKr(txt_corp_name.getShell());
      }
    });
    
    order_gubun_grp = new Group(sale_grp, SWT.NONE);
    order_gubun_grp.setLayout(new RowLayout());
    order_gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    order_gubun_grp.setText("주문 상태");
    
    // Fixed order-status labels, sent comma-joined under order_gubun.
    String [] arr_order_gubun = {"입금대기", "입금완료", "주문취소", "환불요청", "환불완료", "반품요청", "반품완료", "교환접수", "부분입금"};
    for (int mm=0; mm<arr_order_gubun.length; mm++) {
      Button btn_zip = new Button(order_gubun_grp, SWT.CHECK);
      btn_zip.setText(arr_order_gubun[mm]);
    }
    
    order_delivery_grp = new Group(sale_grp, SWT.NONE);
    order_delivery_grp.setLayout(new RowLayout());
    order_delivery_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    order_delivery_grp.setText("배송 상태");
    
    String [] arr_delivery = {"배송준비중", "배송중", "배송완료"};
    for (int mm=0; mm<arr_delivery.length; mm++) {
      Button btn_zip = new Button(order_delivery_grp, SWT.CHECK);
      btn_zip.setText(arr_delivery[mm]);
    }

    // 주문가격
    one_comp = new Composite(sale_grp, SWT.NONE);
    top_layout.numColumns = 6;
    one_comp.setLayout(top_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setImage(getImage("icon/dot_1.gif"));
    dummy.setText("주문가격");
    dummy.setLayoutData(gd_search_label);
    
    txt_price_begin = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText("원에서");
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText("  ");
    
    txt_price_end = new Text(one_comp, SWT.BORDER|SWT.RIGHT);
    
    dummy = new CLabel(one_comp, SWT.NONE);
    dummy.setText("원까지");
  }

  /**
   * "ALL" and "NO" both clear the campaign dates, lock the date fields and uncheck every result
   * option, so no stale campaign condition survives a mode change. "YES" unlocks the controls
   * without restoring earlier values.
   */
  private void campButtonPressed(String req_type) {
    
    if ("ALL".equals(req_type)) {
  
      txt_camp_begin.setText("");
      txt_camp_begin.setEditable(false);
      txt_camp_end.setText("");
      txt_camp_end.setEditable(false);
      
      btn_camp_begin.setEnabled(false);
      btn_camp_end.setEnabled(false);
      
      Control[] arr_ctrl = camp_grp.getChildren();
      for (int zz=0; zz<arr_ctrl.length; zz++) {
        if (arr_ctrl[zz] instanceof Button) {
          Button btn = (Button) arr_ctrl[zz];
          btn.setSelection(false);
        }
      }
      camp_grp.setEnabled(false);
    } else if ("NO".equals(req_type)) {
      
      txt_camp_begin.setText("");
      txt_camp_begin.setEditable(false);
      txt_camp_end.setText("");
      txt_camp_end.setEditable(false);
      
      btn_camp_begin.setEnabled(false);
      btn_camp_end.setEnabled(false);

      Control[] arr_ctrl = camp_grp.getChildren();
      for (int zz=0; zz<arr_ctrl.length; zz++) {
        if (arr_ctrl[zz] instanceof Button) {
          Button btn = (Button) arr_ctrl[zz];
          btn.setSelection(false);
        }
      }
      camp_grp.setEnabled(false);
    } else if ("YES".equals(req_type)) {

      txt_camp_begin.setEditable(true);
      txt_camp_end.setEditable(true);
      
      btn_camp_begin.setEnabled(true);
      btn_camp_end.setEnabled(true);
      
      camp_grp.setEnabled(true);
    }
  
  }

  /**
   * Builds the category tree. Selecting a node stores it in cur_cate and shows its name in
   * txt_cate, and a depth-2 node is shown as "<cate_01> > <name>". Selection alone does not start
   * a search.
   */
  private void createLeftPanel(Composite comp) {
    
    GridLayout full_layout = new GridLayout(1,false);
    full_layout.horizontalSpacing = 0;
    full_layout.marginBottom = 5;
    full_layout.marginHeight = 0;
    full_layout.marginLeft = 0;
    full_layout.marginRight = 0;
    full_layout.marginTop = 0;
    full_layout.marginWidth = 0;
    full_layout.verticalSpacing =0;
    comp.setLayout(new GridLayout());
    
    TableUtil.colorWhiteGray(comp);
    
    comp.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    GridLayout title_layout = new GridLayout(3,false);
    
    Composite one_comp = new Composite(comp, SWT.NONE);
    one_comp.setLayout(title_layout);
    one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    GridData gd_tree = new GridData(GridData.FILL_BOTH);
    
    tree_viewer = new TreeViewer(comp);
    tree_viewer.getTree().setLayoutData(gd_tree);
    tree_viewer.setContentProvider(new CategoryTreeContentProvider());
    tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());

    TableUtil.colorWhiteGray(tree_viewer.getControl());
    
    tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {

      public void selectionChanged(SelectionChangedEvent event) {
        if (event.getSelection() instanceof IStructuredSelection) {
          IStructuredSelection selection = (IStructuredSelection)event.getSelection();
          Object o = selection.getFirstElement();
          if (o instanceof CategoryInfo) {
            cur_cate = (CategoryInfo)o;
            if (cur_cate.getCate_depth() == 0) {
              txt_cate.setText(cur_cate.getCate_name());
            } else if (cur_cate.getCate_depth() == 1) {
              txt_cate.setText(cur_cate.getCate_name());
            } else if (cur_cate.getCate_depth() == 2) {
              txt_cate.setText(cur_cate.getCate_01()+" > "+cur_cate.getCate_name());
            }
          }
        }          
      }
    });    
  }
  
  /**
   * Every node is a CategoryInfo; getElements returns the children of root_info, so the root
   * itself never appears.
   */
  class CategoryTreeContentProvider implements ITreeContentProvider {

    public Object[] getChildren(Object parent) {
      if (parent == null) {
        return null;
      }
      return ((CategoryInfo)parent).getChild().toArray();
    }

    public Object getParent(Object element) {
      if (element == null) {
        return null;
      }
      return ((CategoryInfo)element).getMother();
    }

    public boolean hasChildren(Object element) {
      if (((CategoryInfo)element).getChild().size() > 0) {
        return true;
      } else {
        return false;
      }
    }

    public Object[] getElements(Object input) {
      if (input == null) {
        return null;
      }
      return ((CategoryInfo)input).getChild().toArray();
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object old_input, Object new_input) {
    }
  }
    
  /**
   * Campaign-mode nodes get one icon, nodes owned by a member another, and the rest, including the
   * top node, a third. The text is the name followed by the count in parentheses, formatted by
   * StrUtil.getWonDot.
   */
  class CategoryTreeLabelProvider implements ILabelProvider {

    public CategoryTreeLabelProvider() {
      super();
    }

    public Image getImage(Object element) {
      if (element instanceof CategoryInfo) {
        if ("캠페인".equals(((CategoryInfo) element).getCate_mode())) {
          return getLoadImage("icon/sms.gif");
        } else {
          if (!"".equals(((CategoryInfo)element).getMember_name())) {
            return getLoadImage("icon/file_obj.gif");  
          }
        }
        return getLoadImage("icon/sms_list.gif");
      }
      return getLoadImage("icon/sms_list.gif");
    }

    public String getText(Object element) {
      String text = ((CategoryInfo)element).getCate_name();
      text += " ("+StrUtil.getWonDot(((CategoryInfo)element).getCount())+")";
      return text;
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public void dispose() {
    }

    public boolean isLabelProperty(Object element, String property) {
      return false;
    }

    public void removeListener(ILabelProviderListener listener) {
    }
  }
  
  // 분류 정보 가져오기
  private void getCategoryInfo() {
    
    String admin_level_enc = member_info.getAdmin_level();
    
    try {
      admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
    } catch (Exception e) {}
    
    String param = "admin_level="+admin_level_enc+"&count_yn=Y";
    
    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/category_mode.jsp?"+param;
    String rtn_data = "";
    HttpURLConnection conn = null;
    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    
    int len = 8192;
    byte[] buf = null;
    
    try {
      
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

      while (w_blan) {
        
        buf = new byte[len];
        cur_num = bis.read(buf);
        
        if (cur_num < 0) {
          break;
        }
        baos.write(buf, 0, cur_num);
      }
      
      byte[] base_body = baos.toByteArray();
      baos.close();
      
      rtn_data = new String(base_body, "UTF-8");
      
    } catch (Exception e1) {
      System.out.println("e1:"+e1);
    } finally {
      
      try {
        if (bis != null) bis.close();
      } catch (Exception e) {}
      try {
        if (baos != null) baos.close();
      } catch (Exception e) {}
    }
    
    parseCategoryInfo(rtn_data);
  }
  
  /**
   * parseCategoryInfo 메소드
   * 1) 기능 : 카테고리 정보 파싱
   * 2) 처리내용 : tree 저장(전체관리고객은 따로 관리)
   *               상담원과 관리자 표시 다르게(상담원은 getMember_name() 일치만)
   * 3) 입력 : String xml_data (서버로 부터 받은 정보 - xml형식)
   * 4) 출력 : 없음
   */
  private void parseCategoryInfo(String xml_data) {
    
    // Clears the old tree and selection first, so a search after a reload cannot use a node that
    // is no longer shown.
    root_info.clearChild();
    cur_cate = null;
    
    CategoryInfo one_info = null;
    
    // 관리고객 카테고리 생성
    final CategoryInfo guest_cate = new CategoryInfo();
    guest_cate.setCate_name("관리고객");
    guest_cate.setCate_mode("");
    guest_cate.setMother(root_info);
    root_info.addChild(guest_cate);
    
    CategoryInfo camp_cate = new CategoryInfo();
      
    // Each "<cate_idx>" occurrence starts one record, and StrUtil.getXmlData reads the record's
    // tags from that offset. Moving begin_num 8 characters past the match start is enough to make
    // the next indexOf find the following record.
    if (xml_data.indexOf("cate_idx") >= 0) {
      
      boolean w_blan = true;
      
      int begin_num = 0;
      int cur_num = 0;
      String tmp_str = "";
      int tmp_num = 0;
      
      while (w_blan) {
        cur_num = xml_data.indexOf("<cate_idx>", begin_num);
        if (cur_num < 0) {
          break;
        }
        
        begin_num = cur_num+8;
        
        one_info = new CategoryInfo();
        
        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
        tmp_num = 0;
        // Non-numeric values are swallowed and leave the field at 0; count, cate_idx and depth
        // parse the same way.
        try {
          tmp_num = Integer.parseInt(tmp_str);
        } catch (Exception e1) {}
        one_info.setCate_idx(tmp_num);
        
        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
        tmp_num = 0;
        try {
          tmp_num = Integer.parseInt(tmp_str);
        } catch (Exception e1) {}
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
        } catch (Exception e1) {}
        one_info.setCount(tmp_num);
        
        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
        one_info.setColor_num(tmp_str);
        
        // 캠페인 분류는 제외, 상담원은 본인 또는 공용 분류만
        if (!"캠페인".equals(one_info.getCate_mode())) {
          if ("상담원".equals(member_info.getAdmin_level())) {
            if ("".equals(one_info.getMember_name()) || member_info.getMember_name().equals(one_info.getMember_name())) {
              // Depth-1 nodes hang under the top node and add their count to its total.
              if (one_info.getCate_depth() == 1) {  // 카테고리1 : 부모카테고리는 전체 고객관리
                guest_cate.setCount(guest_cate.getCount()+one_info.getCount());
                
                // 타입별
                if ("킬페인".equals(one_info.getCate_mode())) {
                  one_info.setMother(camp_cate);
                  camp_cate.addChild(one_info);
                } else {
                  one_info.setMother(guest_cate);
                  guest_cate.addChild(one_info);
                }

              } else if (one_info.getCate_depth() == 2) {  // 하위 카테고리는 상담원인 경우는 개별 카테고리 하위에 
                // A depth-2 node attaches to the first depth-1 child whose name equals its
                // cate_01, so its parent must appear earlier in the response. A node with no match
                // is dropped.
                ArrayList<CategoryInfo> one_list = guest_cate.getChild();
                
                if (!one_list.isEmpty()) {
                  for (int zz=0; zz<one_list.size(); zz++) {
                    if (one_info.getCate_01().equals(one_list.get(zz).getCate_name())) {
                      one_list.get(zz).addChild(one_info);
                      one_info.setMother(one_list.get(zz));
                      break;
                    }
                  }
                }
              }
            }
          } else {
            // Other levels see every non-campaign category, attached by the same depth rules
            // without the owner filter.
            if (one_info.getCate_depth() == 1) {  // 카테고리1 : 부모카테고리는 전체 고객관리
              guest_cate.setCount(guest_cate.getCount()+one_info.getCount());
              // 관리자는 전체 카테고리 보유
              one_info.setMother(guest_cate);
              guest_cate.addChild(one_info);
            } else if (one_info.getCate_depth() == 2) {  // 하위 카테고리는 상위 카테고리 하위에
              ArrayList<CategoryInfo> one_list = guest_cate.getChild();
              if (!one_list.isEmpty()) {
                for (int zz=0; zz<one_list.size(); zz++) {
                  if (one_info.getCate_01().equals(one_list.get(zz).getCate_name())) {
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
    }
    
    try {
      
      final Display tmp_display = office_shell.getDisplay();
      if (tmp_display != null && !tmp_display.isDisposed()) {
        // Tree widgets may only be touched on the UI thread, and this method runs on the loader
        // thread. expandToLevel(2) opens the top node so its categories are visible.
        tmp_display.asyncExec(new Runnable() {
          public void run() {
            try {
              tree_viewer.setInput(root_info);
              tree_viewer.expandToLevel(2);
            } catch (Exception e) {}
          }
        });
      }
    } catch (Exception e1) {}
  }
  
  /**
   * Closes whichever shell is currently active, which is this dialog when its close button was
   * just pressed.
   */
  private void cancelButtonPressed() {
    Display.getCurrent().getActiveShell().close();
  }

  private void createButtonPanel(Composite parent_comp) {
    
    parent_comp.setLayout(new FormLayout());

    Button cancel_button = new Button(parent_comp, SWT.PUSH);
    cancel_button.setText("    닫기(&C)    ");

    FormData form_data = null;
    
    // Initialize and assign the form data
    form_data = new FormData();
    // Anchors the close button 20 pixels from the right edge and 10 from the bottom of the button
    // strip.
    form_data.right = new FormAttachment(100, -20);
    form_data.bottom = new FormAttachment(100, -10);

    cancel_button.setLayoutData(form_data);
    
    cancel_button.addSelectionListener(new SelectionAdapter() {
      
      public void widgetSelected(SelectionEvent e) {
        cancelButtonPressed();
      }
    });
  }
  
  // 이미지 호출
  public Image getLoadImage(String img_name) { 
    if (imageRegistry.getDescriptor(img_name) == null) { 
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name); 
      imageRegistry.put(img_name, descriptor); 
    } 
    return imageRegistry.get(img_name); 
  }

  // 이미지 호출
  public Image getImage(String img_name) { 
    if (imageRegistry.getDescriptor(img_name) == null) { 
      ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name); 
      imageRegistry.put(img_name, descriptor); 
    } 
    return imageRegistry.get(img_name); 
  }
  
  /**
   * createDayDialog 메소드
   * 1) 기능 : 날짜를 입력받는다.
   * 2) 처리내용 : dialog 생성 및 보여줌
   * 3) 입력 : Text req_text (선택한 날짜를 넣을 입력창)
   * 4) 출력 : 없음
   */
  private void createDayDialog(Text req_text) {

    int modal = SWT.SHELL_TRIM;
    
    Shell dialog = new Shell(Display.getCurrent().getActiveShell(), modal);
    
    Point pt = req_text.toDisplay(1, 1);
    // Opens the picker just below the top-left of the field it will fill.
    dialog.setLocation(pt.x, pt.y+12);
    
    // 입력된 날짜가 있으면 그 날짜로, 없으면 오늘 날짜로 시작
    String day_str = req_text.getText().trim();
    
    Calendar cur_cal = null;
    
    // Only a 10-character value such as yyyy-MM-dd is parsed as the starting date. Anything else,
    // or a value that fails to parse, starts the picker on today.
    if (day_str.length() == 10) {
      cur_cal = CalUtil.getCalendarFromString(day_str+" 00:00:00");
    }
    
    if (cur_cal == null) {
      cur_cal = Calendar.getInstance();
    }
    
    DateDialog a_form = new DateDialog(this, req_text, cur_cal);

    a_form.createPartControl(dialog);

    dialog.pack();
    dialog.open();
  }
  
  @Override
  public void setDateTime(String date_time, Text from) {
    from.setText(date_time);
  }

  /**
   * Can be called from worker threads, because the message box opens through asyncExec on the
   * dialog's display. It does nothing for a null message or a disposed shell, and exceptions are
   * swallowed.
   */
  public void alertMessage(final String err_msg) {
    try {
      if (err_msg != null && office_shell != null && !office_shell.isDisposed()) {
        final Display tmp_display = office_shell.getDisplay();
        if (tmp_display != null && !tmp_display.isDisposed()) {
          tmp_display.asyncExec(new Runnable() {
            public void run() {
              MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
            }
          });
        }
      }
    } catch (Exception e1) {}
  }
  
  // 통화정보 파싱
  private void parseCallInfo(String xml_data) {
    
    System.out.println("xml_data:"+xml_data);
    
    arr_list.clear();
    
    CallInfo one_info = null;
    
    total_count = 0;
    
    if (xml_data.indexOf("total_count") >= 0) {
      
      boolean w_blan = true;
      
      int begin_num = 0;
      int cur_num = 0;
      String tmp_str = "";
      int tmp_num = 0;
      long tmp_long = 0;
      
      // total_count is read once from the start of the reply; cur_num is still 0 here.
      tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
      try {
        total_count = Integer.parseInt(tmp_str);
      } catch (Exception e) {}
      
      System.out.println("total_count:"+total_count);
      
      while (w_blan) {
        // Call records are scanned the same way as categories: each "<call_info>" marks a record
        // start, and fields are read from that offset.
        cur_num = xml_data.indexOf("<call_info>", begin_num);
        if (cur_num < 0) {
          break;
        }
        
        begin_num = cur_num+8;
        
        one_info = new CallInfo();
        
        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_idx");
        tmp_long = 0;
        try {
          tmp_long = Long.parseLong(tmp_str);
        } catch (Exception e1) {}
        one_info.setCall_idx(tmp_long);

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
        tmp_long = 0;
        try {
          tmp_long = Long.parseLong(tmp_str);
        } catch (Exception e1) {}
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
        } catch (Exception e) {}
        one_info.setCall_time(tmp_num);

        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
        one_info.setReg_date(tmp_str);
        
        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alias");
        one_info.setAlias(tmp_str);
        
        // 검색데이터
        tmp_str = StrUtil.getXmlData(xml_data, cur_num, "search_data");
        // search_data holds "|"-separated entries, each split by StrUtil.tokenFirstFilter on ",".
        // Element 0 is parsed as the guest index and element 1 is the name. Entries whose index
        // fails to parse or is 0 are skipped, so "15,A|x,B" yields one PopupInfo with index 15 and
        // name A.
        if (!"".equals(tmp_str)) {
          String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
          long tmp_guest_idx = 0;
          String tmp_guest_name = "";
          
          for (int mm=0; (arr_search != null && mm<arr_search.length); mm++ ) {
            tmp_guest_idx = 0;
            tmp_guest_name = "";
            
            String[] arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
            
            if (arr_sub != null && arr_sub.length > 0) {
              try {
                tmp_guest_idx = Long.parseLong(arr_sub[0]);
              } catch (Exception e) {}
            }
            
            if (arr_sub != null && arr_sub.length > 1) {
              tmp_guest_name = arr_sub[1];
            }
            
            if (tmp_guest_idx > 0) {
              PopupInfo pop_info = new PopupInfo();
              
              pop_info.setGuest_idx(tmp_guest_idx);
              pop_info.setGuest_name(tmp_guest_name);
              
              one_info.getGuest_list().add(pop_info);  // 검색 고객 리스트
            }
          }
        }
        arr_list.add(one_info);  // 통화 리스트
      }
    }
  }
  
  // 통화 목록 화면 갱신
  private void refreshOfficeList() {
    
    try {
    
      final Display tmp_display = office_shell.getDisplay();
      if (tmp_display != null && !tmp_display.isDisposed()) {
  
        tmp_display.asyncExec(new Runnable() {
          public void run() {
            try {
              Object[] arr_data = null;
              
              if (!arr_list.isEmpty()) {
                arr_data = arr_list.toArray();
                all_viewer.setInput(arr_data);
              } else {
                all_viewer.setInput(null);
              }
              
              txt_srch_cnt.setText(StrUtil.getWonDot(total_count));
              
              int gain = 0;
              int remain = 0;
              
              if (total_count > 0) {
                if (cur_page > 1) {
                  prev_btn.setEnabled(true);
                } else {
                  prev_btn.setEnabled(false);
                }
                
                // With 25 matches and 10 per page, gain is 2. Page 1 enables next because gain
                // exceeds the page. Page 2 enables it because the remainder 5 is positive. Page 3
                // disables it. With 20 matches, page 2 has remainder 0 and next is disabled.
                gain = total_count/per_page;
                
                if (gain > cur_page) {
                  next_btn.setEnabled(true);
                } else if (gain == cur_page) {
                  remain = total_count%per_page;
                  if (remain > 0) {
                    next_btn.setEnabled(true);
                  } else {
                    next_btn.setEnabled(false);
                  }
                } else {
                  next_btn.setEnabled(false);
                }
              } else {
                prev_btn.setEnabled(false);
                next_btn.setEnabled(false);
              }
            } catch (Exception e) {
            }
          }
        });
      }
    } catch (Exception e1) {
      System.out.println("refreshOfficeList e1:"+e1);
    }
  }
  
  /**
   * Keeps cur_page at 1 or more even if the button is somehow pressed on page 1, then reloads with
   * the unchanged filter.
   */
  private void prevButtonPressed() {
    
    if (cur_page > 1) {
      cur_page--;
    } else {
      cur_page = 1;
    }

    queryButtonPressed();
  }
  
  /**
   * No upper bound is checked here; refreshOfficeList disables the button on the last page.
   */
  private void nextButtonPressed() {
    
    cur_page++;
    queryButtonPressed();
  }
  
  /**
   * Display.getCurrent() is null off the UI thread, so this must be called from the UI thread;
   * elsewhere the exception is swallowed and nothing appears. The 200x80 box is centred 20 pixels
   * above the screen middle, at (860, 480) on a 1920x1080 monitor.
   */
  public void alertDialog(final String err_msg) {
    
    try {
      if (err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
        final Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
        if (tmp_display != null && !tmp_display.isDisposed()) {
          tmp_display.asyncExec(new Runnable() {
            public void run() {
              try {
                int modal = SWT.TOOL;
                Shell alert_shell = new Shell((Display) null, modal);
                
                int width = 200;
                int height = 80;
                // 창을 화면 가운데에 띄우기 위해 화면 크기 구하기
                Rectangle rec = null;
                
                // 설정된 모니터의 크기 얻기 
                rec = Display.getCurrent().getPrimaryMonitor().getBounds(); 
                alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2-20);
    
                AlertDialog alert = new AlertDialog(err_msg);
                alert.createPartControl(alert_shell);
                alert_shell.open();
                
              } catch (Exception e) {
              }
            } 
          }); 
        }
      }
    } catch (Exception e1) {}
    
  }

  @Override
  public NoteMainTray getNoteMain() {
    // Passes straight through to the opener, so child dialogs holding this instance reach the same
    // main window.
    return opener.getNoteMain();
  }

  @Override
  public void refreshData(String req_mode) {
    System.out.println("ManagerDialog refreshData:"+req_mode);
    
  }
  
  // 검색조건에 맞는 자료 삭제 실행
  private void removeData() {
    
    // 검색조건
    String param = generateParam();

    // 삭제 모드로 변환
    param += "&req_mode=remove";
    
    String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/call_list_mgr_remove.jsp";
    System.out.println("param:"+param);
    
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
      bw.close();
      bw = null;
      
      conn.getResponseCode();
      
      bis = new BufferedInputStream(conn.getInputStream());
      baos = new ByteArrayOutputStream();
      
      int read_num = 0;
      int cur_num = 0;
      boolean w_blan = true;

      while (w_blan) {
        
        buf = new byte[len];
        cur_num = bis.read(buf);
        
        if (cur_num < 0) {
          break;
        }
        baos.write(buf, 0, cur_num);
      }
      
      byte[] base_body = baos.toByteArray();
      baos.close();
      
      rtn_data = new String(base_body, "UTF-8");
      
    } catch (Exception e1) {
      System.out.println("e1:"+e1);
    } finally {
      
      try {
        if (bis != null) bis.close();
      } catch (Exception e) {}
      try {
        if (baos != null) baos.close();
      } catch (Exception e) {}
      try {
        if (bw != null) bw.close();
      } catch (Exception e) {}
    }
    
    System.out.println("rtn_data:"+rtn_data);
    
    String err_msg = "";
    // Success is any reply containing "OK". The category counts are reloaded synchronously on this
    // thread and the current page is re-queried, so both tree and table reflect the removal. An
    // empty reply after a network error shows the failure message.
    if (rtn_data.indexOf("OK") >= 0) {
      err_msg = "삭제하였습니다.";
      alertDialog(err_msg);
      // 리플래쉬
      getCategoryInfo();
      this.queryButtonPressed();
    } else {
      err_msg = "삭제실패";
      
      alertMessage(err_msg);
    }
  }
}
