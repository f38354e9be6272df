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

/**
 * Builds the data-management window: one "고객관리" tab with a category tree and search conditions on
 * top and a paged result table below. createPartControl must be given a Shell.
 */
public class ManagerDialog implements IDateTime, IOpenerRefresh {

	private FormToolkit toolkit;
	private Form form ;
	private ImageRegistry imageRegistry = new ImageRegistry();	
	private IOfficeParent opener;

	private MemberInfo member_info;
	private Hashtable<String, CodeInfo> code_hash;
	private ColumnGroup column_group;
	private Shell office_shell;

	//////////////////////////
	// 분류 관리 관련..	

	private TreeViewer tree_viewer;
	private CategoryInfo root_info;
	private CategoryInfo cur_cate;
	private Text txt_cate;
	private Text txt_srch_cnt;
	
	////////////////////////////////
	
	// 검색 조건 panel..
	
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
	
	private ArrayList<Text> txt_day_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_day_end_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_begin_list = new ArrayList<Text>();
	private ArrayList<Text> txt_number_end_list = new ArrayList<Text>();
	
	private ArrayList<Group> radio_list = new ArrayList<Group>();
	
	private Group type_grp;
	private Group gubun_grp;
	private Group exe_grp;
	private Group camp_grp;		
	private Group order_gubun_grp;	
	private Group order_delivery_grp;
	private Composite camp_comp;
	private Button btn_camp_begin;
	private Button btn_camp_end;
	
	private TableViewer all_viewer;	
	
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	
	private int total_count;
	private int cur_page;
	private int per_page;
	
	private CCombo page_combo;
	private Button prev_btn;
	private Button next_btn;
		
	private Button dup_check;
		
	private Button check_guest_name;
	private Button check_phone_num;
	
	private Text search_name;
	private CCombo search_combo;
	
	private Text search_etc;
	private Text txt_order_goods;
	private Text txt_sale_name;
	private Text txt_corp_name;
	
	private ArrayList<String> search_list = new ArrayList<String>();
	private ArrayList<String> column_list = new ArrayList<String>();
	
	private CCombo combo_action;
	
	
	private Menu item_admin_menu;
	private Text search_phone_number;
	private CCombo member_combo;

	public ManagerDialog(IOfficeParent opener, ColumnGroup column_group, Hashtable<String, CodeInfo> code_hash, 
			MemberInfo member_info) {

		this.opener = opener;
		this.member_info = member_info;
		this.column_group = column_group;
		this.code_hash = code_hash;

		root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
		
		// Pages are counted from 1. The starting size of 10 matches the first entry of page_combo,
		// so the combo and the paging state agree before the first query.
		cur_page = 1;
		per_page = 10;

	}

	public void createPartControl(Composite parent_comp) {

		((Shell) parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("[자료관리]");
		this.office_shell = (Shell)parent_comp;

		// Lets child widgets take the shell's background unless they set their own.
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

		Composite main_panel = new Composite(parent_comp, SWT.NULL);
		Composite line_panel = new Composite(parent_comp, SWT.NULL);	
		Composite button_panel = new Composite(parent_comp, SWT.NULL);

		//////////////////////////////////////////////////////////////////////////
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		// A 1-pixel-high strip that acts as a divider line once it is painted dark gray in
		// createPartControl.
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

	private void createTabPanel(Composite main_comp) {
		main_tab = new CTabFolder(main_comp, SWT.NONE);
		main_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		main_tab.setTabHeight(25);
		main_tab.setSimple(false);
		main_tab.setBorderVisible(false);
		
		final int colorCount = 3;	
		final Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		// The gradient ends on the same color it starts with, so the selected tab fades out and
		// back.
		colors[2] = colors[0];
		
		// SWT wants one percentage fewer than colors. With 3 colors the breaks fall at 4% and 60%
		// of the tab height.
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
		
		// Selecting from code does not send a selection event, so mainTabChanged is not run here.
		main_tab.setSelection(0);
		
	}

	private void mainTabChanged() {

	}

	private void createMainPanel(Composite composite) {

		composite.setLayout(new FillLayout());

		// This single GridLayout instance is set on several composites below. Changing a field on
		// it changes all of them.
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

		form = toolkit.createForm(composite);	        

		form.getBody().setLayout(top_layout);	

		Composite main_comp = toolkit.createComposite(form.getBody());	
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		main_comp.setLayout(top_layout);	        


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
		// Sizing has to happen after createRightPanel has added its children. Before that,
		// computeSize gives an empty area and the panel cannot scroll.
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));  
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));  

		// setWeights needs exactly one weight per sash child. sub_sash holds left_comp and sc, so
		// the split is 30:70.
		int[] sub_rate = new int[2];
		sub_rate[0] = 30;
		sub_rate[1] = 70;
		sub_sash.setWeights(sub_rate);
		sub_sash.setBackground(sub_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// main_sash holds sub_sash first and table_comp second, so the search area gets 60 and the
		// table gets 40.
		int[] sash_rate = new int[2];
		sash_rate[0] = 60;
		sash_rate[1] = 40;
		main_sash.setWeights(sash_rate);
		main_sash.setBackground(main_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));				

		// Loads categories off the UI thread, so the window opens without waiting for the category
		// data.
		new Thread() {
			public void run() {
				getCategoryInfo();
			}
		}.start();	
		
	}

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
		// A read-only Text can look disabled, so the list background is set to keep it readable.
		txt_cate = new Text(one_panel, SWT.READ_ONLY | SWT.BORDER);
		txt_cate.setBackground(txt_cate.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		txt_cate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		Button btn_search = new Button(one_panel, SWT.PUSH);
		btn_search.setText("조건검색");
		btn_search.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				queryButtonPressed();
			}
		});

		gd_txt = new GridData();
		gd_txt.widthHint = 50;
		// Read-only and right-aligned, so it shows a number that the user cannot edit.
		txt_srch_cnt = new Text(one_panel, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY); 
		txt_srch_cnt.setLayoutData(gd_txt);
		
		dummy = new CLabel(one_panel, SWT.NULL);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("처리");
		
		combo_action = new CCombo(one_panel, SWT.BORDER | SWT.READ_ONLY);
		// Starts on the first action, "엑셀다운로드", because of select(0) below.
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
		
		// The EMBEDDED style lets this composite host an AWT frame.
		Composite comp_list = new Composite(comp, SWT.EMBEDDED);		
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
		// Index 0 is "10", the same as the starting per_page.
		page_combo.select(0);
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try {
					// If the text cannot be parsed, tmp_num stays 0 and the check below keeps the
					// previous page size.
					tmp_num = Integer.parseInt(page_combo.getText());
				}
				catch (Exception e1) {					
				}
				// Sizes below 10 are ignored. Every combo entry is at least 10, so any entry that
				// parses is accepted.
				if (tmp_num >= 10) {
					per_page = tmp_num;
				}
				// A new page size changes what each page holds, so the query starts again from
				// page 1. Otherwise an old page number could point past the end of the results.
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
		// Both buttons start disabled, so no paging is possible before a query has run.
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
	 * reset cur_page itself: the page-size combo resets it before calling, but the "조건검색" button
	 * calls this with whatever page is current.
	 */
	private void queryButtonPressed() {
		
		String tmp_param = generateParam();
		System.out.println("tmp_param:" + tmp_param);
		
		getGuestList(tmp_param);
		
	}

}
