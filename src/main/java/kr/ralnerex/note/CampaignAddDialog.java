/*
 * Builds a search-and-register window for customer campaigns. The user picks a category in a tree
 * and sets filters for customer info, consultation memos, campaign history and sales; a paged
 * search then runs against an HTTP server, and the matches can be registered as a campaign.
 * generateParam turns the widget state into a form body on the UI thread. Worker threads POST that
 * body and parse the reply into arr_list and total_count, then hand table and paging updates back
 * to the display thread with asyncExec. cur_cate, cur_page and per_page are shared between these
 * steps.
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
import java.util.Calendar;
import java.util.Hashtable;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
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
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implements IDateTime so that DateDialog can write a picked date back into the Text it was opened
 * for, through setDateTime. All widgets are built by createPartControl, which must be given the
 * dialog's Shell before any other method runs.
 */
public class CampaignAddDialog implements IDateTime {
	
	/**
	 * Forms toolkit for the main panel; it is disposed together with imageRegistry when that panel
	 * is disposed.
	 */
	private FormToolkit toolkit;
	private Form form;
	/**
	 * Caches images by resource path, so a repeated icon such as the title dot is loaded once;
	 * getImage and getLoadImage fill it lazily.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private IOfficeParent opener;
	/**
	 * The campaign to add customers to. createPartControl keeps it only when it is in campaign
	 * mode and has a name; otherwise it is set to null and the dialog creates a new campaign.
	 */
	private CategoryInfo camp_info;
	private MemberInfo member_info;
	/**
	 * Source of the comma-separated option lists for the memo-category, memo-result and
	 * campaign-result checkbox groups, read under the keys "memo_gubun", "memo_exe" and
	 * "camp_status".
	 */
	private Hashtable<String, CodeInfo> code_hash;
	private ColumnGroup column_group;
	/**
	 * The dialog's shell. Worker threads use it to reach the Display for asyncExec and to check
	 * whether the window is already disposed.
	 */
	private Shell office_shell;
	
	private TreeViewer tree_viewer;
	/**
	 * Hidden input of the category tree. parseCategoryInfo clears and refills its children on
	 * every load, and the content provider shows only those children.
	 */
	private CategoryInfo root_info;
	/**
	 * Tree node currently selected. It is null until the user selects one and is reset to null on
	 * each category reload; while it is null, generateParam sends no category values.
	 */
	private CategoryInfo cur_cate;
	private Text txt_cate;

	private Text txt_campaign_name;
	private Text txt_srch_cnt;
	private Text txt_action_cnt;
	
	/**
	 * Filter widgets from here down may stay null when the matching column is disabled in
	 * column_group, which is why generateParam checks each one for null before reading it.
	 */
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
	 * Range fields and checkbox groups built from the column definitions. Each widget carries its
	 * column name through setData, and generateParam uses that name as the prefix of its
	 * parameters.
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
	private Composite camp_comp;
	private Group order_gubun_grp;
	private Group order_delivery_grp;
	private Button btn_camp_begin;
	private Button btn_camp_end;
	
	private TableViewer all_viewer;
	/**
	 * Rows of the current result page. parseGuestInfo fills it on a worker thread and
	 * refreshOfficeList reads it on the display thread; getErrorMesssage also checks it for
	 * emptiness.
	 */
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	/**
	 * Row count reported by the server for the whole search, not just this page. It drives the
	 * paging buttons and is sent back with each query.
	 */
	private int total_count;
	/**
	 * One-based page number; the page-size combo and a fresh tree load do not reset it except
	 * where stated.
	 */
	private int cur_page;
	/**
	 * Rows per page; it starts at 10 to match the combo's first item and only accepts combo values
	 * of 10 or more.
	 */
	private int per_page;
	private CCombo page_combo;
	private Button prev_btn;
	private Button next_btn;
	private Text txt_order_goods;
	private Text txt_sale_name;
	private Text txt_corp_name;

	/**
	 * Only stores its arguments. root_info gets a display name, paging starts on page 1 with 10
	 * rows, and no widget exists until createPartControl is called.
	 */
	public CampaignAddDialog(IOfficeParent opener, 
			ColumnGroup column_group, 
			Hashtable<String, CodeInfo> code_hash, 
			CategoryInfo camp_info, 
			MemberInfo member_info){
		
		this.opener = opener;
		this.camp_info = camp_info;
		this.member_info = member_info;
		this.column_group = column_group;
		this.code_hash = code_hash;
		
		root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
		cur_page = 1;
		per_page = 10;
		
	}
	
	/**
	 * parent_comp must be a Shell, because it is cast to one for the icon, title and background
	 * mode. The window is stacked as a main panel, a 1-pixel separator line and a 45-pixel button
	 * bar in one zero-margin column.
	 */
	public void createPartControl(Composite parent_comp) {
		
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		// The title shows the campaign name only for an existing campaign. In every other case
		// camp_info is cleared, so later null checks treat the dialog as a new campaign: an
		// editable name, no camp_idx in the request and no required search rows.
		if(camp_info != null && !"".equals(camp_info.getCate_name()) 
				&& "캠페인".equals(camp_info.getCate_mode())){
			((Shell)parent_comp).setText(camp_info.getCate_name());
		}else{
			camp_info = null;
			((Shell)parent_comp).setText("[신규 캠페인 등록]");
		}
		office_shell = (Shell)parent_comp;		
		// INHERIT_DEFAULT makes child widgets draw with their parent's background, which the
		// white/gray colouring of the panels relies on.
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
		
		parent_comp.setLayout(top_layout);
		
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		// Only the main panel fills the leftover height; the line and button bar keep their fixed
		// height hints.
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
				
		createButtonPanel(button_panel);
		
	}
	
	/**
	 * Lays out a vertical sash. Its top part is a horizontal sash with the category tree (30%) and
	 * the scrollable filter pane (70%); its bottom part is the result table. The top part gets 60%
	 * of the height and the table 40%.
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

        toolkit = new FormToolkit(composite.getDisplay());
        // Disposing the toolkit and image registry with the panel releases the form widgets and
        // every cached icon image when the window closes.
        composite.addListener(SWT.Dispose, new Listener(){
        	public void handleEvent(Event e){
        		toolkit.dispose();
        		imageRegistry.dispose();
        	}
        });
        form = toolkit.createForm(composite);
        form.getBody().setLayout(top_layout);
        
        Composite main_comp = toolkit.createComposite(form.getBody());
        main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));	
        TableUtil.colorWhiteGray(main_comp);
        main_comp.setLayout(top_layout);
        
        // SashForm weights follow the order in which children are created. sub_sash is created
        // before table_comp, so {60, 40} gives the filter area the larger share.
        SashForm main_sash = new SashForm(main_comp, SWT.VERTICAL);
        main_sash.setLayout(top_layout);
        main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
        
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
        
        Composite left_comp = new Composite(sub_sash, SWT.NONE);
		left_comp.setLayout(new GridLayout());
		left_comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		createLeftPanel(left_comp);
		
		// Vertical-only scroller for the long filter form; createRightPanel must fill sc_composite
		// before its size is computed below.
		ScrolledComposite sc = new ScrolledComposite(sub_sash, SWT.V_SCROLL);
		Composite sc_composite = new Composite(sc, SWT.NONE);
		sc_composite.setLayout(new GridLayout());
		sc_composite.setLayoutData(new GridData(GridData.FILL_BOTH));		
		TableUtil.colorWhiteGray(sc);
		createRightPanel(sc_composite);
		
		// The content size is computed once, after all filter widgets exist. setMinSize lets the
		// scroller show the whole form; filters added later would not be covered.
		sc.setContent(sc_composite);
		sc_composite.setSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setMinSize(sc_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		int sub_rate[] = {30, 70};
		sub_sash.setWeights(sub_rate);
		sub_sash.setBackground(sub_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		int sash_rate[] = {60, 40};
		main_sash.setWeights(sash_rate);		
		main_sash.setBackground(main_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// The category request blocks on HTTP, so it runs on a separate thread. parseCategoryInfo
		// later hands the tree update back to the display thread.
		new Thread(){
			public void run(){
		
				getCategoryInfo();
				
			}
		}.start();
		
	}
	
	/**
	 * Builds the header row, the result table and the paging bar. The header uses nine grid
	 * columns, in order: name label, campaign name, category label, selected category, search
	 * button, result count, "/", action count and register button.
	 */
	private void createTablePanel(Composite comp){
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
		
		CLabel dummy= null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		one_panel = new Composite(comp, SWT.NONE);
		one_layout = new GridLayout(9, false);
		one_layout.marginBottom = 4;
		one_layout.marginTop = 0;
		one_layout.marginHeight = 0;
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인명");
		dummy.setLayoutData(gd_title);
		
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 100;

		// For an existing campaign the name is filled in and locked. The name still goes into the
		// registration request, so it must stay non-empty to pass getErrorMesssage.
		txt_campaign_name = new Text(one_panel, SWT.BORDER);
		txt_campaign_name.setLayoutData(gd_txt);
		if(camp_info != null){
			txt_campaign_name.setText(camp_info.getCate_name());
			txt_campaign_name.setEditable(false);
		}			
		txt_campaign_name.setBackground(txt_campaign_name.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));//기본 배경색
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("선택된 분류");
		dummy.setLayoutData(gd_title);
		
		gd_txt = new GridData();
		gd_txt.widthHint = 150;

		// Read-only field filled by the tree's selection listener, so the user can see which
		// category the search will use.
		txt_cate = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_cate.setBackground(txt_cate.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));//기본 배경색
		txt_cate.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Runs a search with the current filters; the page number is left as it is.
		Button btn_search = new Button(one_panel, SWT.PUSH);
		btn_search.setText("조건검색");
		btn_search.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				queryButtonPressed();
			}
		});
		
		gd_txt = new GridData();
		gd_txt.widthHint = 40;

		// Shows total_count after each search. addButtonPressed uses this number when the action
		// count is left empty or zero.
		txt_srch_cnt = new Text(one_panel, SWT.BORDER | SWT.RIGHT | SWT.READ_ONLY);
		txt_srch_cnt.setLayoutData(gd_txt);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("/");
		
		// How many of the found customers to register. It is parsed with
		// StrUtil.getNumberFromString, and a value of zero falls back to the search count.
		txt_action_cnt = new Text(one_panel, SWT.BORDER | SWT.RIGHT);
		txt_action_cnt.setBackground(txt_cate.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));//기본 배경색
		txt_action_cnt.setLayoutData(gd_txt);
		
		Button btn_submit = new Button(one_panel, SWT.PUSH);
		btn_submit.setText(" 등 록 ");
		btn_submit.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				addButtonPressed();
			}
		});
		
		Composite comp_list = new Composite(comp, SWT.NONE);
		comp_list.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp_list.setLayout(new GridLayout());
		
		createDefaultTable(comp_list);
		
		Composite page_comp = new Composite(comp, SWT.NONE);
		page_comp.setLayout(new GridLayout(4, false));
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Page-size choices. Changing the size returns to page 1 and searches again, so the page
		// number stays within the new page range.
		page_combo = new CCombo(page_comp, SWT.BORDER | SWT.READ_ONLY);
		String arr_page[] = {"10", "30", "50", "100"};
		page_combo.setItems(arr_page);
		page_combo.select(0);
		page_combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				int tmp_num = 0;
				// A value that cannot be parsed leaves tmp_num at 0, and the check below then
				// keeps the previous per_page.
				try{tmp_num = Integer.parseInt(page_combo.getText());}catch(Exception e1){}
				if(tmp_num >= 10) per_page = tmp_num;
				cur_page = 1;
				queryButtonPressed();
			}
		});
		
		dummy = new CLabel(page_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Paging buttons start disabled; refreshOfficeList enables them from total_count, cur_page
		// and per_page after each search.
		prev_btn = new Button(page_comp, SWT.PUSH);
		prev_btn.setText("이전");
		prev_btn.setEnabled(false);
		next_btn = new Button(page_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				prevButtonPressed();
			}
		});
		
		next_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				nextButtonPressed();
			}
		});
	}
	
	/**
	 * SWT widgets can only be read on the display thread, so the parameters are built here first.
	 * The finished string is handed to a worker thread, which does the HTTP request.
	 */
	private void queryButtonPressed(){
				
		final String tmp_param = generateParam();
				
		new Thread(){
			public void run(){
				getGuestList(tmp_param);
			}
		}.start();
		
	}
	
	/**
	 * Builds the form-encoded body that both search and registration send, following a fixed key
	 * order. Free text goes through StrUtil.encodeParam, while page numbers, counts and parsed
	 * prices are appended as raw digits. For example, page 2 with 30 rows after a search that
	 * found 75 adds "&cur_page=2&per_page=30&total_count=75".
	 */
	private String generateParam(){
		
		String cate_01 = "";
		String cate_02 = "";
		// Without a selected tree node both category values are sent empty, so the search is not
		// limited to one category.
		if(cur_cate != null){
			cate_01 = cur_cate.getCate_01();
			cate_02 = cur_cate.getCate_02();
		}
		String tmp_param = new StringBuilder("cate_01=").append(StrUtil.encodeParam(cate_01)).append("&cate_02=").append(StrUtil.encodeParam(cate_02))
				.append("&cur_page=").append(cur_page).append("&per_page=").append(per_page)
				.append("&total_count=").append(total_count).toString();
		
		tmp_param += new StringBuilder("&admin_level=").append(StrUtil.encodeParam(member_info.getAdmin_level()))
				.append("&member_name=").append(StrUtil.encodeParam(member_info.getMember_name())).toString();
		
		// Each ticked region adds its own home_addr pair, so ticking two regions repeats the key
		// twice instead of joining the values.
		if(home_addr_grp != null){
			Control arr_control[] = home_addr_grp.getChildren();
			for(int zz=0; arr_control != null && zz < arr_control.length; zz++){
				if(arr_control[zz] instanceof Button){
					Button btn = (Button)arr_control[zz];
					if(btn.getSelection()){
						tmp_param += new StringBuilder("&home_addr=").append(StrUtil.encodeParam(btn.getText())).toString();
					}
				}
			}
		}
		
		if(office_addr_grp != null){
			Control arr_control[] = office_addr_grp.getChildren();
			for(int zz=0; arr_control != null && zz < arr_control.length; zz++){
				if(arr_control[zz] instanceof Button){
					Button btn = (Button)arr_control[zz];
					if(btn.getSelection()){
						tmp_param += new StringBuilder("&office_addr=").append(StrUtil.encodeParam(btn.getText())).toString();
					}
				}
			}
		}
		
		String birth_day_begin = "";
		String birth_day_end = "";
		if(txt_birth_begin != null) birth_day_begin = txt_birth_begin.getText().trim();
		if(txt_birth_end != null) birth_day_end = txt_birth_end.getText().trim();
		
		tmp_param += new StringBuilder("&birth_day_begin=").append(StrUtil.encodeParam(birth_day_begin))
				.append("&birth_day_end=").append(StrUtil.encodeParam(birth_day_end)).toString();
		
		String last_day_begin = "";
		String last_day_end = "";
		if(txt_last_begin != null) last_day_begin = txt_last_begin.getText().trim();
		if(txt_last_end != null) last_day_end = txt_last_end.getText().trim();
		
		tmp_param += new StringBuilder("&last_day_begin=").append(StrUtil.encodeParam(last_day_begin))
				.append("&last_day_end=").append(StrUtil.encodeParam(last_day_end)).toString();
		
		// Begin and end fields of date-type columns. Only non-empty fields are sent, each as
		// "<column>_type=day" plus "_begin" or "_end". When both ends are filled, the _type pair
		// appears twice.
		if(!txt_day_begin_list.isEmpty()){
			Text arr_txt[] = new Text[txt_day_begin_list.size()];
			txt_day_begin_list.toArray(arr_txt);
			String tmp_str = "";
			String col_name = "";
			for(int zz=0; zz < arr_txt.length; zz++){
				tmp_str = arr_txt[zz].getText().trim();
				if( !"".equals(tmp_str)){
					// The column name comes from the widget's setData value and is appended
					// without encoding, so it must already be a plain parameter name.
					col_name = (String)arr_txt[zz].getData();
					tmp_param += new StringBuilder("&").append(col_name).append("_type=day").toString();
					tmp_param += new StringBuilder("&").append(col_name).append("_begin=").append(StrUtil.encodeParam(tmp_str)).toString();
				}
			}
		}
		if(!txt_day_end_list.isEmpty()){
			Text arr_txt[] = new Text[txt_day_end_list.size()];
			txt_day_end_list.toArray(arr_txt);
			String tmp_str = "";
			String col_name = "";
			for(int zz=0; zz < arr_txt.length; zz++){
				tmp_str = arr_txt[zz].getText().trim();
				if( !"".equals(tmp_str)){
					col_name = (String)arr_txt[zz].getData();
					tmp_param += new StringBuilder("&").append(col_name).append("_type=day").toString();
					tmp_param += new StringBuilder("&").append(col_name).append("_end=").append(StrUtil.encodeParam(tmp_str)).toString();
				}
			}
		}
		
		// Number columns send "<column>_type=number" even when their field is empty. A bound is
		// only added when the parsed value is above zero, so zero cannot be used as a limit.
		if(!txt_number_begin_list.isEmpty()){
			Text arr_txt[] = new Text[txt_number_begin_list.size()];
			txt_number_begin_list.toArray(arr_txt);
			long tmp_long = 0;
			String col_name = "";
			for(int zz=0; zz < arr_txt.length; zz++){
				tmp_long =StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
				col_name = (String)arr_txt[zz].getData();
				tmp_param += new StringBuilder("&").append(col_name).append("_type=number").toString();
				if(tmp_long > 0) tmp_param += new StringBuilder("&").append(col_name).append("_begin=").append(tmp_long).toString();
			
			}
		}
		if(!txt_number_end_list.isEmpty()){
			Text arr_txt[] = new Text[txt_number_end_list.size()];
			txt_number_end_list.toArray(arr_txt);
			long tmp_long = 0;
			String col_name = "";
			for(int zz=0; zz < arr_txt.length; zz++){
				tmp_long = StrUtil.getNumberFromString(arr_txt[zz].getText().trim());
				col_name = (String)arr_txt[zz].getData();
				tmp_param += new StringBuilder("&").append(col_name).append("_type=number").toString();
				if(tmp_long > 0){
					tmp_param += new StringBuilder("&").append(col_name).append("_end=").append(tmp_long).toString();
				}
			}
		}
		
		// Checkbox groups built from radio- and combo-type columns. Ticked labels are joined with
		// a leading comma: ticking "A" and then "B" gives ",A,B", which is encoded and sent under
		// the column name.
		if(!radio_list.isEmpty()){
			Group arr_grp[] = new Group[radio_list.size()];
			radio_list.toArray(arr_grp);
			long tmp_long = 0;
			String col_name = "";
			for(int zz=0; zz < arr_grp.length; zz++){			
				Control arr_ctrl[] = arr_grp[zz].getChildren();
				String tmp_choice = "";
				Button tmp_btn = null;
				for(int mm=0; mm < arr_ctrl.length; mm++){
					if(arr_ctrl[mm] instanceof Button){
						tmp_btn = (Button)arr_ctrl[mm];
						if(tmp_btn.getSelection()){
							tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
						}
					}
				}
				if( !"".equals(tmp_choice)){
					col_name = (String)arr_grp[zz].getData();
					tmp_param += new StringBuilder("&").append(col_name).append("_type=check").toString();
					tmp_param += new StringBuilder("&").append(col_name).append("=").append(StrUtil.encodeParam(tmp_choice)).toString();
				}
			}
		}
		
		String memo_begin = "";
		String memo_end = "";
		if(txt_memo_begin != null) memo_begin = txt_memo_begin.getText().trim();
		if(txt_memo_end != null) memo_end = txt_memo_end.getText().trim();
		
		tmp_param += new StringBuilder("&memo_begin=").append(StrUtil.encodeParam(memo_begin))
				.append("&memo_end=").append(StrUtil.encodeParam(memo_end)).toString();
		
		// Memo type, memo category and memo result use the same leading-comma joining as above; a
		// group with nothing ticked adds no key.
		if(type_grp != null){
			Control arr_ctrl[] = type_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
					}
				}
			}
			if( !"".equals(tmp_choice))
				tmp_param += new StringBuilder("&memo_type=").append(StrUtil.encodeParam(tmp_choice)).toString();
		}
		
		if(gubun_grp != null){
			Control arr_ctrl[] = gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
					}
				}
			}
			if( !"".equals(tmp_choice))
				tmp_param += new StringBuilder("&memo_gubun=").append(StrUtil.encodeParam(tmp_choice)).toString();
		}
		
		if(exe_grp != null){
			Control arr_ctrl[] = exe_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
					}
				}
			}
			if( !"".equals(tmp_choice))
				tmp_param += new StringBuilder("&memo_exe=").append(StrUtil.encodeParam(tmp_choice)).toString();
		}
		
		// Reads the campaign radio row. The loop stops at the first selected button; the label in
		// the same composite is skipped by the Button check. "전체" matches neither label below, so
		// it adds no camp_mode.
		if(camp_comp != null){
			Control arr_ctrl[] = camp_comp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice = tmp_btn.getText();
						break;
					}
				}
			}
			if( !"".equals(tmp_choice)){
				// These literals must match the radio labels set in displayScroll, or no camp_mode
				// will be sent.
				if("기존 캠페인".equals(tmp_choice)){
					tmp_param += new StringBuilder("&camp_mode=old").toString();
				}else if("신규 캠페인".equals(tmp_choice)){
					tmp_param += new StringBuilder("&camp_mode=fresh").toString();
				}
			}
		}
		
		String camp_begin = "";
		String camp_end = "";
		if(txt_camp_begin != null) camp_begin = txt_camp_begin.getText().trim();
		if(txt_camp_end != null) camp_end = txt_camp_end.getText().trim();
		
		tmp_param += new StringBuilder("&camp_begin=").append(StrUtil.encodeParam(camp_begin))
				.append("&camp_end=").append(StrUtil.encodeParam(camp_end)).toString();
		
		// Campaign result checkboxes. campButtonPressed clears them whenever the campaign mode is
		// not the existing-campaign choice, so only that mode sends this key.
		if(camp_grp != null){
			Control arr_ctrl[] = camp_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
					}
				}
			}
			if( !"".equals(tmp_choice))
				tmp_param += new StringBuilder("&camp_stauts=").append(StrUtil.encodeParam(tmp_choice)).toString();
		}
		
		// These three fields are read without a null check. displayScroll always creates them, so
		// this method needs the widgets to be built first.
		tmp_param += new StringBuilder("&order_goods=").append(StrUtil.encodeParam(txt_order_goods.getText().trim())).toString();
		tmp_param += new StringBuilder("&sale_name=").append(StrUtil.encodeParam(txt_sale_name.getText().trim())).toString();
		tmp_param += new StringBuilder("&corp_name=").append(StrUtil.encodeParam(txt_corp_name.getText().trim())).toString();
		
		String price_begin = "";
		String price_end = "";
		if(txt_price_begin != null) price_begin = txt_price_begin.getText().trim();
		if(txt_price_end != null) price_end = txt_price_end.getText().trim();
		
		// Non-empty prices are reduced to a number and sent raw; empty ones stay empty.
		if(!"".equals(price_begin)){
			price_begin = new StringBuilder().append(StrUtil.getNumberFromString(price_begin)).toString();
		}
		
		if(!"".equals(price_end)){
			price_end = new StringBuilder().append(StrUtil.getNumberFromString(price_end)).toString();
		}
		
		tmp_param += new StringBuilder("&price_begin=").append(price_begin)
				.append("&price_end=").append(price_end).toString();
		
		String sale_begin = "";
		String sale_end = "";
		if(txt_sale_begin != null) sale_begin = txt_sale_begin.getText().trim();
		if(txt_sale_end != null) sale_end = txt_sale_end.getText().trim();
		
		// The order-date range is sent under order_begin and order_end, not under the field names.
		tmp_param += new StringBuilder("&order_begin=").append(StrUtil.encodeParam(sale_begin))
				.append("&order_end=").append(StrUtil.encodeParam(sale_end)).toString();
		
		if(order_gubun_grp != null){
			Control arr_ctrl[] = order_gubun_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
					}
				}
			}
			if( !"".equals(tmp_choice))
				tmp_param += new StringBuilder("&order_gubun=").append(StrUtil.encodeParam(tmp_choice)).toString();
		}
		
		if(order_delivery_grp != null){
			Control arr_ctrl[] = order_delivery_grp.getChildren();
			String tmp_choice = "";
			Button tmp_btn = null;
			for(int mm=0; mm < arr_ctrl.length; mm++){
				if(arr_ctrl[mm] instanceof Button){
					tmp_btn = (Button)arr_ctrl[mm];
					if(tmp_btn.getSelection()){
						tmp_choice += new StringBuilder(",").append(tmp_btn.getText()).toString();
					}
				}
			}
			if( !"".equals(tmp_choice))
				tmp_param += new StringBuilder("&order_delivery=").append(StrUtil.encodeParam(tmp_choice)).toString();
		}

		System.out.println(new StringBuilder("tmp_param:").append(tmp_param).toString());
		return tmp_param;
	}
	
	/**
	 * Posts the search to guest_list_camp.jsp and loads the reply. The method is synchronized, so
	 * searches started by quick repeated clicks run one at a time, and each one posts the
	 * parameters it was given.
	 */
	private synchronized void getGuestList(String param){
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_list_camp.jsp").toString();
		System.out.println(new StringBuilder("param:").append(param).toString());
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 0;
		byte[] buf = null;
		byte[] base_body = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();

			// The request gives up after 5 seconds if no connection is made, and after 10 seconds
			// if no data arrives while reading.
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
			
			// Sends the request and waits for the status. For an error status, getInputStream
			// below throws, and the catch block handles it.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			// Copies the body in chunks of up to 8192 bytes until read returns -1 at end of
			// stream; the result is decoded as UTF-8.
			while(w_blan){
				buf = new byte[len = 8192];

				cur_num = bis.read(buf);
				
				if(cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);

			}

			base_body = baos.toByteArray();

			baos.close();

			rtn_data = new String(base_body, "UTF-8");
				
		} catch (Exception e1) {
			System.out.println(new StringBuilder("e1:").append(e1).toString());
			alertMessage("조회 실패");
			return;
		} finally{
			// Each close is wrapped separately, so a stream that was never opened (still null)
			// does not stop the others from closing.
			try{bis.close();}catch(Exception e){}
			try{baos.close();}catch(Exception e){}
			try{bw.close();}catch(Exception e){}
		}
		
		System.out.println(new StringBuilder("rtn_data:").append(rtn_data).toString()); 
		// parseGuestInfo fills arr_list and total_count on this worker thread, then
		// refreshOfficeList schedules the widget update on the display thread.
		parseGuestInfo(rtn_data);
		refreshOfficeList();
	}
	
	/**
	 * Runs on the display thread when the register button is pressed, including the registration
	 * HTTP request. Validation happens first, and nothing is sent if getErrorMesssage returns a
	 * message.
	 */
	private void addButtonPressed(){
		
		String err_msg = getErrorMesssage();
		if(err_msg != null){
			alertMessage(err_msg);
			return;
		}
		
		long srch_cnt = 0;
		long action_cnt = 0;
		try{srch_cnt = (StrUtil.getNumberFromString(txt_srch_cnt.getText()));}catch(Exception e){}
		try{action_cnt = (StrUtil.getNumberFromString(txt_action_cnt.getText()));}catch(Exception e){}
		// With the action count left empty or zero, every found customer is registered: a search
		// count of 120 and an empty action field send action_cnt=120.
		if(action_cnt == 0L) action_cnt = srch_cnt;
		
		String query = new StringBuilder("action_cnt=").append(action_cnt).toString();
		
		if(camp_info != null){
			query += new StringBuilder("&camp_idx=").append(camp_info.getCate_idx()).toString();
		}
		
		// The trailing "&" joins this prefix to generateParam's output, which starts with
		// "cate_01=", so the request carries the registration fields followed by the full search
		// filter.
		query += new StringBuilder("&camp_name=").append(StrUtil.encodeParam(txt_campaign_name.getText().trim())).append("&").toString();
		query += generateParam();
		
		registerCampaign(query);		

	}
	
	/**
	 * Posts the registration to guest_reg_camp.jsp, using the same connection and read steps as
	 * getGuestList.
	 */
	private void registerCampaign(String param){
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_reg_camp.jsp").toString();
		System.out.println(new StringBuilder("param:").append(param).toString());
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 0;
		byte[] buf = null;
		byte[] base_body = null;
		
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
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			while(w_blan){
				buf = new byte[len = 8192];

				cur_num = bis.read(buf);
				
				if(cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);

			}

			base_body = baos.toByteArray();

			baos.close();

			rtn_data = new String(base_body, "UTF-8");
				
		} catch (Exception e1) {
			System.out.println(new StringBuilder("e1:").append(e1).toString());
		} finally{
			try{bis.close();}catch(Exception e){}
			try{baos.close();}catch(Exception e){}
			try{bw.close();}catch(Exception e){}
		}
		
		System.out.println(new StringBuilder("rtn_data:").append(rtn_data).toString());
		String err_msg = "";
		// Any reply that contains "OK" counts as success. alertDialog only schedules its window,
		// so the active shell closes first and the confirmation appears afterwards. The opener
		// then reloads its tree so the new campaign shows up.
		if(rtn_data.indexOf("OK") >= 0){
			err_msg = "등록하였습니다.";
			alertDialog(err_msg);
			cancelButtonPressed();	
			
			opener.refreshTree();
			
		}else{
			err_msg = "등록 실패";
			alertMessage(err_msg);
		}
	}
	
	/**
	 * Returns the first failed rule as a message, or null when registration may go ahead. The
	 * checks run in this order: name present, rows loaded for an existing campaign, count limits,
	 * and a non-zero count.
	 */
	private String getErrorMesssage(){
		
		String err_msg = null;
		if("".equals(txt_campaign_name.getText().trim())){
			return "캠페인명을 주세요.";
		}
		// Adding to an existing campaign requires rows from a search on the current page; a new
		// campaign skips this check.
		if(camp_info != null && arr_list.isEmpty()){
			return "추가할 자료를 선택해 주세요.";
		}
		
		long srch_cnt = 0;
		long action_cnt = 0;
		try{srch_cnt = (StrUtil.getNumberFromString(txt_srch_cnt.getText()));}catch(Exception e){}
		try{action_cnt = (StrUtil.getNumberFromString(txt_action_cnt.getText()));}catch(Exception e){}
		// The same zero-to-search-count fallback as addButtonPressed, so the limits are checked
		// against the number that will be sent.
		if(action_cnt == 0L) action_cnt = srch_cnt;
		
		// Limits: the "상담원" admin level may register at most 500; adding to an existing campaign
		// that has a member name also allows at most 500; anything else allows 5000. For example,
		// another level creating a new campaign with 6000 rows gets the 5000 message.
		if("상담원".equals(member_info.getAdmin_level()) && action_cnt > 500){
			err_msg = "최대 500개 까지 선택하실 수 있습니다.";
			return err_msg;
		}else if(camp_info != null && !"".equals(camp_info.getMember_name())){
			if(action_cnt > 500){
				err_msg = "최대 500개 까지 선택하실 수 있습니다.";
				return err_msg;
			}
		}else if(action_cnt > 5000){
			err_msg = "최대 5000개 까지 선택하실 수 있습니다.";
			return err_msg;
		}
		
		// The zero check comes after the limits. It catches the case where neither a search nor a
		// typed action count gave a number.
		if(action_cnt == 0L) err_msg = "조건 검색을 실행해 주세요.";
		
		return err_msg;
	}
	
	/**
	 * createDefaultTable replaces this with an array of 30 entries: four fixed columns plus 26
	 * data columns. Entry "number" marks a right-aligned numeric column for OfficeInfoProvider.
	 */
	private String arr_column_type[] = new String[27];
	/**
	 * Builds the result table. The first four columns are fixed: a 30-pixel marker column and
	 * three zero-width, non-resizable columns. Then come the 26 data columns defined by the
	 * opener's column_group, with alignment, visibility and width taken from each ColumnInfo.
	 */
	private void createDefaultTable(Composite up_panel) {		
		Table table = new Table(up_panel, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		all_viewer = new TableViewer(table);		
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		System.out.println("all_viewer 0");
		String arr_col[] = {"member_name", "guest_name", "phone_num", "mobile_num"
				,"info16", "fax_num", "email_addr"
				,"birth_day", "last_day", "info01", "info02", "info03", "info04", "info05", "info06", "info07", "info08", "info09", "info10"
				, "info11", "info12", "info13", "info14", "info15"
				,"home_addr", "office_addr"};
		
		arr_column_type = new String[arr_col.length + 4];
		int column_align[] = new int[arr_col.length + 4];
		column_align[0] = SWT.CENTER;
		column_align[1] = SWT.CENTER;
		column_align[2] = SWT.CENTER;
		column_align[3] = SWT.CENTER;
		
		ColumnInfo one_info;
		arr_column_type[0] = "";
		arr_column_type[1] = "";
		arr_column_type[2] = "";
		arr_column_type[3] = "";
		
		// Data column zz is shown at table index zz + 4, so the type and alignment arrays are
		// offset past the four fixed columns.
		for(int zz=0; zz < arr_col.length; zz++){
			one_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			
			if("number".equals(one_info.getColumn_type())){
				column_align[zz + 4] = SWT.RIGHT;
				arr_column_type[zz + 4] = "number";
			}else{
				column_align[zz + 4] = SWT.CENTER;
				arr_column_type[zz + 4] = "";
			}
		}
		
		TableColumn one_column = null;
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[0]);
		one_column.setMoveable(false);
		one_column.setText("");
		one_column.setWidth(30);
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[1]);
		one_column.setMoveable(false);
		one_column.setResizable(false);
		one_column.setText("대분류");
		one_column.setWidth(0);
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[2]);
		one_column.setMoveable(false);
		one_column.setResizable(false);
		one_column.setText("소분류");
		one_column.setWidth(0);
		
		one_column = new TableColumn(all_viewer.getTable(), column_align[3]);
		one_column.setMoveable(false);
		one_column.setResizable(false);
		one_column.setText("상태");
		one_column.setWidth(0);
		
		boolean save_blan = false;
		
		// Saved widths and order from the main window are used only when the saved order covers
		// exactly the 30 columns built here.
		if(opener.getNoteMain().arr_column_order != null && opener.getNoteMain().arr_column_rate != null 
				&& (column_align.length == opener.getNoteMain().arr_column_order.length
				|| column_align.length == opener.getNoteMain().arr_column_order.length)){
			
			save_blan = true;
		}
					
		for(int zz=0; zz < arr_col.length; zz++){
			
			one_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			
			one_column = new TableColumn(all_viewer.getTable(), column_align[zz + 4]);
			one_column.setText(one_info.getShow_name());
			// Columns marked "N" stay in the table but have zero width and cannot be moved, so
			// column indexes stay the same for the label provider and the saved order.
			if("N".equals(one_info.getUse_yn())){
				one_column.setMoveable(false);
				one_column.setWidth(0);
			}else{
				one_column.setMoveable(true);
				if(save_blan){
					// A saved width is looked up by the same zz + 4 index used for the table
					// column.
					one_column.setWidth(opener.getNoteMain().arr_column_rate[zz + 4]);
				}else if("guest_name".equals(one_info.getColumn_name())){
					one_column.setWidth(120);
				}else
					one_column.setWidth(80);
			}
						
			final int final_num = zz + 4;
			one_column.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
				}
			});
		}
		if(save_blan)
			all_viewer.getTable().setColumnOrder(opener.getNoteMain().arr_column_order);
		
		// The label provider gets the row-height icon and the per-column type array, so it can
		// render numeric columns differently.
		all_viewer.setLabelProvider(new OfficeInfoProvider(getImage("icon/height.gif"), arr_column_type));
		
		// ArrayContentProvider takes the Object[] that refreshOfficeList passes, or null to empty
		// the table.
		all_viewer.setContentProvider(new ArrayContentProvider());
	}
	
	/**
	 * Wraps the filter form in its own coloured composite. displayScroll builds the form and
	 * assigns the widget fields that generateParam reads.
	 */
	private void createRightPanel(Composite comp){
		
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
		gd_title.widthHint = 100;
		
		CLabel dummy= null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		Composite sc_comp = new Composite(comp, SWT.NONE);
		sc_comp.setLayout(new GridLayout());
		sc_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(sc_comp);
		displayScroll(sc_comp);
	}
	
	/**
	 * Builds four collapsible groups in order: customer info, consultation memo, campaign and
	 * sales. Only the customer-info group depends on column_group. The other three are fixed,
	 * apart from option lists taken from code_hash.
	 */
	private void displayScroll(Composite comp){
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 100;
		
		CLabel dummy= null;
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		PGroup guest_grp = new PGroup(comp, SWT.NONE);
		guest_grp.setText("고객정보 조건");
		guest_grp.setLayout(new GridLayout());
		guest_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The 19 candidate customer columns. A column is skipped when column_group does not have
		// it or does not mark it "Y", so its field stays null or out of the lists.
		String arr_col[] = {"last_day","birth_day", "home_addr", "office_addr"
				, "info01", "info02", "info03", "info04", "info05", "info06", "info07", "info08", "info09", "info10"
				, "info11", "info12", "info13", "info14", "info15"};
		
		GridData gd_search_label = new GridData();
		gd_search_label.widthHint = 100;
		
		Composite one_comp = null;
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
		
		ColumnInfo col_info;
		for(int zz=0; zz < arr_col.length; zz++){
			col_info = column_group.getColumn(arr_col[zz]);
			if(col_info == null || !"Y".equals(col_info.getUse_yn())) {
				System.out.println(new StringBuilder("not used:").append(arr_col[zz]).toString());
				continue;
			}
			
			// Last contact day gets a date range, and each end has a picker button that writes
			// into txt_last_begin or txt_last_end.
			if("last_day".equals(arr_col[zz])){
				System.out.println("last_day");
				final Composite last_composite = new Composite(guest_grp, SWT.NONE);
				
				top_layout.numColumns = 6;
				last_composite.setLayout(top_layout);
				last_composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
				dummy = new CLabel(last_composite, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData(gd_search_label);
				
				txt_last_begin = new Text(last_composite, SWT.BORDER);
				final Button btn_last_begin = new Button(last_composite, SWT.PUSH);
				btn_last_begin.setText(" .. ");
				btn_last_begin.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e){
						createDayDialog(txt_last_begin);
					}
				});
				
				dummy = new CLabel(last_composite, SWT.NONE);
				dummy.setText(" ~ ");
				
				txt_last_end = new Text(last_composite, SWT.BORDER);
				
				final Button btn_last_end = new Button(last_composite, SWT.PUSH);
				btn_last_end.setText(" .. ");
				btn_last_end.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e){
						createDayDialog(txt_last_end);
					}
				});
				
			}else if("home_addr".equals(arr_col[zz])){
				
				home_addr_grp = new Group(guest_grp, SWT.NONE);
				home_addr_grp.setLayout(new RowLayout());
				home_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				home_addr_grp.setText("집주소");
				String arr_zip[] = {"서울", "경기", "강원", "충남", "충북", "전남", "전북", "경남", "경북", "제주"};
				
				for(int mm=0; mm < arr_zip.length; mm++){
					Button btn_zip = new Button(home_addr_grp, SWT.CHECK);
					btn_zip.setText(arr_zip[mm]);
				}
				home_addr_grp.pack();
				
			}else if("office_addr".equals(arr_col[zz])){
				
				office_addr_grp = new Group(guest_grp, SWT.NONE);
				office_addr_grp.setLayout(new RowLayout());
				office_addr_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				office_addr_grp.setText("회사주소");
				String arr_zip[] = {"서울", "경기", "강원", "충남", "충북", "전남", "전북", "경남", "경북", "제주"};
				
				for(int mm=0; mm < arr_zip.length; mm++){
					Button btn_zip = new Button(office_addr_grp, SWT.CHECK);
					btn_zip.setText(arr_zip[mm]);
				}
				office_addr_grp.pack();
			}else if("birth_day".equals(arr_col[zz])){
				
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout(top_layout);
				one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData(gd_search_label);
						
				txt_birth_begin = new Text(one_comp, SWT.BORDER);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("에서 ");
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("  ");
				
				txt_birth_end = new Text(one_comp, SWT.BORDER);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("까지");
						
			}else if("day".equals(col_info.getColumn_type())){
				
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout(top_layout);
				one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData(gd_search_label);
						
				final Text txt_last_begin_1 = new Text(one_comp, SWT.BORDER);
				final Button btn_last_begin = new Button(one_comp, SWT.PUSH);
				btn_last_begin.setText(" .. ");
				btn_last_begin.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e){
						createDayDialog(txt_last_begin_1);
					}
				});
				txt_last_begin_1.setData(col_info.getColumn_name());
				txt_day_begin_list.add(txt_last_begin_1);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText(" ~ ");
				
				final Text txt_last_end_1 = new Text(one_comp, SWT.BORDER);
				
				final Button btn_last_end = new Button(one_comp, SWT.PUSH);
				btn_last_end.setText(" .. ");
				btn_last_end.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e){
						createDayDialog(txt_last_end_1);
					}
				});
				txt_last_end_1.setData(col_info.getColumn_name());
				txt_day_end_list.add(txt_last_end_1);
				
			}else if("radio".equals(col_info.getColumn_type())){
				
				Group one_grp = new Group(guest_grp, SWT.NONE);
				one_grp.setLayout(new RowLayout());
				one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				one_grp.setText(col_info.getShow_name());
								
				String arr_data[] = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
				
				for(int mm=0; mm < arr_data.length; mm++){
					Button btn_zip = new Button(one_grp, SWT.CHECK);
					btn_zip.setText(arr_data[mm]);
				}
				one_grp.setData(col_info.getColumn_name());
				radio_list.add(one_grp);
				
				one_grp.pack();
				
			}else if("combo".equals(col_info.getColumn_type())){
				
				Group one_grp = new Group(guest_grp, SWT.NONE);
				one_grp.setLayout(new RowLayout());
				one_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				one_grp.setText(col_info.getShow_name());
				
				String arr_data[] = StrUtil.tokenFilter(col_info.getColumn_value(), ",");
				
				for(int mm=0; mm < arr_data.length; mm++){
					Button btn_zip = new Button(one_grp, SWT.CHECK);
					btn_zip.setText(arr_data[mm]);
				}
				one_grp.setData(col_info.getColumn_name());
				radio_list.add(one_grp);
				
				one_grp.pack();
				
			}else if("number".equals(col_info.getColumn_type())){
				
				one_comp = new Composite(guest_grp, SWT.NONE);
				top_layout.numColumns = 6;
				one_comp.setLayout(top_layout);
				one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setImage(getImage("icon/dot_1.gif"));
				dummy.setText(col_info.getShow_name());
				dummy.setLayoutData(gd_search_label);
						
				Text txt_last_begin_1 = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("에서 ");
				
				txt_last_begin_1.setData(col_info.getColumn_name());
				txt_number_begin_list.add(txt_last_begin_1);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("  ");
				
				Text txt_last_end_1 = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
				
				dummy = new CLabel(one_comp, SWT.NONE);
				dummy.setText("까지");
				txt_last_end_1.setData(col_info.getColumn_name());
				txt_number_end_list.add(txt_last_end_1);
				
			}
			
		}
		
		guest_grp.pack();
		//고객정보 조건끝
		
		PGroup memo_grp = new PGroup(comp, SWT.NONE);
		memo_grp.setText("상담내역 조건");
		memo_grp.setLayout(new GridLayout());
		memo_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Consultation period range with date pickers, sent as memo_begin and memo_end.
		one_comp = new Composite(memo_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("상담 기간");
		dummy.setLayoutData(gd_search_label);
				
		txt_memo_begin = new Text(one_comp, SWT.BORDER);
		
		final Button btn_memo_begin = new Button(one_comp, SWT.PUSH);
		btn_memo_begin.setText(" .. ");
		btn_memo_begin.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				createDayDialog(txt_memo_begin);
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");
		
		txt_memo_end = new Text(one_comp, SWT.BORDER);
		
		final Button btn_memo_end = new Button(one_comp, SWT.PUSH);
		btn_memo_end.setText(" .. ");
		btn_memo_end.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				createDayDialog(txt_memo_end);
			}
		});
		
		// Fixed consultation types; their ticked labels are sent joined as memo_type.
		type_grp = new Group(memo_grp, SWT.NONE);
		type_grp.setLayout(new RowLayout());
		type_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		type_grp.setText("상담 유형");
		String arr_type[] = {"일반","처리","문자"};

		for(int mm=0; mm < arr_type.length; mm++){
			Button btn_zip = new Button(type_grp, SWT.CHECK);
			btn_zip.setText(arr_type[mm]);
		}
		
		gubun_grp = new Group(memo_grp, SWT.NONE);
		gubun_grp.setLayout(new RowLayout());
		gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		gubun_grp.setText("상담 구분");
		String gubun_status = "";
		// When code_hash has no "memo_gubun" entry, gubun_status keeps its initial value and the
		// options are built from that.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if(gubun_status_code != null) gubun_status = gubun_status_code.getCode_value();
				
		String arr_gubun[] = StrUtil.tokenFilter(gubun_status, ",");
		for(int mm=0; mm < arr_gubun.length; mm++){
			Button btn_zip = new Button(gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_gubun[mm]);
		}
		
		exe_grp = new Group(memo_grp, SWT.NONE);
		exe_grp.setLayout(new RowLayout());
		exe_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exe_grp.setText("처리 결과");
		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if(exe_status_code != null) exe_status = exe_status_code.getCode_value();
				
		String arr_exe[] = StrUtil.tokenFilter(exe_status, ",");
		for(int mm=0; mm < arr_exe.length; mm++){
			Button btn_zip = new Button(exe_grp, SWT.CHECK);
			btn_zip.setText(arr_exe[mm]);
		}
		//상담내역 끝
		
		PGroup campaign_grp = new PGroup(comp, SWT.NONE);
		campaign_grp.setText("캠페인 조건");
		campaign_grp.setLayout(new GridLayout());
		campaign_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Radio row that controls the campaign filters. No radio is selected at first, and the
		// period and result widgets below stay disabled until campButtonPressed("YES") enables
		// them.
		camp_comp = new Composite(campaign_grp, SWT.NONE);
		top_layout.numColumns = 4;
		camp_comp.setLayout(top_layout);
		camp_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(camp_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("캠페인 여부");
		dummy.setLayoutData(gd_search_label);
		
		Button btn_all_campaign = new Button(camp_comp, SWT.RADIO);
		btn_all_campaign.setText("전체");
		btn_all_campaign.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				campButtonPressed("ALL");
			}
		});
		
		Button btn_no_campaign = new Button(camp_comp, SWT.RADIO);
		btn_no_campaign.setText("신규 캠페인");
		btn_no_campaign.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				campButtonPressed("NO");
			}
		});
		
		Button btn_yes_campaign = new Button(camp_comp, SWT.RADIO);
		btn_yes_campaign.setText("기존 캠페인");
		btn_yes_campaign.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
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
		
		// Campaign period fields start read-only; they can only be edited after the
		// existing-campaign choice is made.
		txt_camp_begin = new Text(one_comp, SWT.BORDER);
		txt_camp_begin.setEditable(false);
		
		btn_camp_begin = new Button(one_comp, SWT.PUSH);
		btn_camp_begin.setText(" .. ");
		btn_camp_begin.setEnabled(false);
		btn_camp_begin.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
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
		btn_camp_end.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				createDayDialog(txt_camp_end);
			}
		});
		
		// Campaign result checkboxes, filled from the "camp_status" code list and disabled at
		// first.
		camp_grp = new Group(campaign_grp, SWT.NONE);
		camp_grp.setLayout(new RowLayout());
		camp_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		camp_grp.setText("캠페인 결과");
		camp_grp.setEnabled(false);
		String camp_status = "";
		CodeInfo camp_status_code = code_hash.get("camp_status");
		if(camp_status_code != null) camp_status = camp_status_code.getCode_value();
				
		String arr_data[] = StrUtil.tokenFilter(camp_status, ",");
		for(int mm=0; mm < arr_data.length; mm++){
			Button btn_zip = new Button(camp_grp, SWT.CHECK);
			btn_zip.setText(arr_data[mm]);
		}
		camp_grp.pack();
		//캠페인조건 끝
		
		PGroup sale_grp = new PGroup(comp, SWT.NONE);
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
				
		txt_sale_begin = new Text(one_comp, SWT.BORDER);
		
		final Button btn_sale_begin = new Button(one_comp, SWT.PUSH);
		btn_sale_begin.setText(" .. ");
		btn_sale_begin.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				createDayDialog(txt_sale_begin);
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText(" ~ ");
		
		txt_sale_end = new Text(one_comp, SWT.BORDER);
		
		final Button btn_sale_end = new Button(one_comp, SWT.PUSH);
		btn_sale_end.setText(" .. ");
		btn_sale_end.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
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
		
		GridData gd_order_goods = new GridData();
		gd_order_goods.widthHint = 200;
		txt_order_goods = new Text(one_comp, SWT.BORDER);
		txt_order_goods.setLayoutData(gd_order_goods);
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 4;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 100;
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("판매자명");
		
		txt_sale_name = new Text(one_comp, SWT.BORDER);
		txt_sale_name.setLayoutData(gd_combo);
		// Switches the input method to Korean when the seller field gets focus; the company field
		// below does the same.
		txt_sale_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e){
				TableUtil.setImeModeKr(txt_sale_name.getShell());
			}
		});
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setLayoutData(gd_search_label);
		dummy.setText("업체명");
		
		txt_corp_name = new Text(one_comp, SWT.BORDER);
		txt_corp_name.setLayoutData(gd_combo);
		txt_corp_name.addListener(SWT.FocusIn, new Listener(){
			public void handleEvent(Event e){
				TableUtil.setImeModeKr(txt_corp_name.getShell());
			}
		});
		
		// Fixed order-status labels. generateParam sends the ticked ones joined as order_gubun;
		// order_delivery_grp does the same for delivery status.
		order_gubun_grp = new Group(sale_grp, SWT.NONE);
		order_gubun_grp.setLayout(new RowLayout());
		order_gubun_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		order_gubun_grp.setText("주문 상태");
		String arr_order_gubun[] = {"입금대기","입금완료","주문취소"
				, "환불요청","환불완료","반품요청"
				, "반품완료","교환접수","부분입금"};
		
		for(int mm=0; mm < arr_order_gubun.length; mm++){
			Button btn_zip = new Button(order_gubun_grp, SWT.CHECK);
			btn_zip.setText(arr_order_gubun[mm]);
		}
		
		order_delivery_grp = new Group(sale_grp, SWT.NONE);
		order_delivery_grp.setLayout(new RowLayout());
		order_delivery_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		order_delivery_grp.setText("배송 상태");
		String arr_delivery[] = {"배송준비중","배송중","배송완료"};

		for(int mm=0; mm < arr_delivery.length; mm++){
			Button btn_zip = new Button(order_delivery_grp, SWT.CHECK);
			btn_zip.setText(arr_delivery[mm]);
		}
		
		one_comp = new Composite(sale_grp, SWT.NONE);
		top_layout.numColumns = 6;
		one_comp.setLayout(top_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setImage(getImage("icon/dot_1.gif"));
		dummy.setText("주문가격");
		dummy.setLayoutData(gd_search_label);
		
		// Price range in won. generateParam reduces each non-empty value with getNumberFromString
		// before sending it.
		txt_price_begin = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원에서");
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("  ");
		
		txt_price_end = new Text(one_comp, SWT.BORDER | SWT.RIGHT);
		
		dummy = new CLabel(one_comp, SWT.NONE);
		dummy.setText("원까지");
	}
	
	/**
	 * Turns the campaign period and result filters on or off. "ALL" and "NO" also clear the dates
	 * and untick every result, because generateParam reads these widgets whether or not they are
	 * enabled. Values left in them would otherwise still be sent.
	 */
	private void campButtonPressed(String req_type){
		if("ALL".equals(req_type)){
			txt_camp_begin.setText("");
			txt_camp_begin.setEditable(false);
			txt_camp_end.setText("");
			txt_camp_end.setEditable(false);
			
			btn_camp_begin.setEnabled(false);
			btn_camp_end.setEnabled(false);
			Control arr_ctrl[] = camp_grp.getChildren();
			
			for(int zz=0; zz < arr_ctrl.length; zz++){
				if(arr_ctrl[zz] instanceof Button){
					Button btn = (Button)arr_ctrl[zz];
					btn.setSelection(false);
				}
			}
			
			camp_grp.setEnabled(false);
		}else if("NO".equals(req_type)){
			txt_camp_begin.setText("");
			txt_camp_begin.setEditable(false);
			txt_camp_end.setText("");
			txt_camp_end.setEditable(false);
			
			btn_camp_begin.setEnabled(false);
			btn_camp_end.setEnabled(false);
			Control arr_ctrl[] = camp_grp.getChildren();
			
			for(int zz=0; zz < arr_ctrl.length; zz++){
				if(arr_ctrl[zz] instanceof Button){
					Button btn = (Button)arr_ctrl[zz];
					btn.setSelection(false);
				}
			}
			
			camp_grp.setEnabled(false);
		}else if("YES".equals(req_type)){
			txt_camp_begin.setEditable(true);
			txt_camp_end.setEditable(true);
			
			btn_camp_begin.setEnabled(true);
			btn_camp_end.setEnabled(true);
			camp_grp.setEnabled(true);
		}
	}
	
	/**
	 * Builds the category tree pane: an empty title row, then a TreeViewer using the providers
	 * below. Its selection sets cur_cate, which generateParam reads for the next search.
	 */
	private void createLeftPanel(Composite comp){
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
		
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection= (IStructuredSelection) event.getSelection();
					Object o= selection.getFirstElement();
					if (o instanceof CategoryInfo) {				
						cur_cate = (CategoryInfo)o;
						// Depth 0 and 1 nodes show their own name; depth 2 nodes show "cate_01 >
						// name". A node of any other depth still becomes cur_cate but leaves the
						// text unchanged.
						if(cur_cate.getCate_depth() == 0){
							txt_cate.setText(cur_cate.getCate_name());							
						}else if(cur_cate.getCate_depth() == 1){
							txt_cate.setText(cur_cate.getCate_name());
						}else if(cur_cate.getCate_depth() == 2){
							txt_cate.setText(new StringBuilder(String.valueOf(cur_cate.getCate_01())).append(" > ").append(cur_cate.getCate_name()).toString());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Reads the tree from CategoryInfo child lists. getElements returns the input's children, so
	 * root_info itself is never shown and the customer node built in parseCategoryInfo is the top
	 * item.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider{
		public Object[] getChildren(Object element) {			
			if(element == null) return null;
			return ((CategoryInfo)element).getChild().toArray();
		}
		public Object getParent(Object element) {
			if(element == null) return null;
			return ((CategoryInfo)element).getMother();
		}
		public boolean hasChildren(Object element) {
			if(((CategoryInfo)element).getChild().size() > 0)
				return true;
			
			return false;
		}
		public Object[] getElements(Object input) {
			if(input == null) return null;
			return ((CategoryInfo)input).getChild().toArray();
		}
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object old_input, Object new_input) {}		
	}
	
	/**
	 * Chooses each node's icon by mode and owner, and builds a label from its name, an owner
	 * suffix and three counts.
	 */
	class CategoryTreeLabelProvider implements ILabelProvider{
		public CategoryTreeLabelProvider(){}
		
		public Image getImage(Object element) {
			if(element instanceof CategoryInfo){
				// Campaign nodes get the message icon, nodes with an owning member get the file
				// icon, and all others get the list icon.
				if("캠페인".equals(((CategoryInfo)element).getCate_mode()))
					return getLoadImage("icon/sms.gif");
				else if(!"".equals(((CategoryInfo)element).getMember_name()))
					return getLoadImage("icon/file_obj.gif");
				else
					return getLoadImage("icon/sms_list.gif");
			}
			return getLoadImage("icon/sms_list.gif");
		}
		
		public String getText(Object element) {
			String text= ((CategoryInfo)element).getCate_name();
			// Users below the "상담원" level see the owning member in parentheses. The counts always
			// follow as "(campaign/old campaign/total)", each formatted with StrUtil.getWonDot.
			if(!"상담원".equals(member_info.getAdmin_level()) && !"".equals(((CategoryInfo)element).getMember_name()))
				text += new StringBuilder(" (").append(((CategoryInfo)element).getMember_name()).append(" )").toString();
			
			text += new StringBuilder(" (")
					.append(StrUtil.getWonDot(((CategoryInfo)element).getCamp_count())).append("/")
					.append(StrUtil.getWonDot(((CategoryInfo)element).getCamp_old_count())).append("/")
					.append(StrUtil.getWonDot(((CategoryInfo)element).getCount())).append(")").toString();
			return text;		
		}
		
		public void addListener(ILabelProviderListener listener) {}
		public void dispose() {}
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
		public void removeListener(ILabelProviderListener listener) {}
	}
	
	/**
	 * Runs on the worker thread started by createMainPanel. It GETs category_mode_camp.jsp with
	 * the UTF-8 encoded admin level in the query string. If encoding fails, the raw value is sent.
	 */
	private void getCategoryInfo(){
		
		String admin_level_enc = member_info.getAdmin_level();
		try{
			admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
		}catch(Exception e){}
		
		String param = new StringBuilder("admin_level=").append(admin_level_enc).toString();
		String req_path = new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/").append("category_mode_camp.jsp?")
			.append(param).toString();
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		int len = 0;
		byte[] buf = null;
		byte[] base_body = null;
		
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();

			conn.setReadTimeout(10000);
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
				buf = new byte[len = 8192];

				cur_num = bis.read(buf);
				
				if(cur_num < 0) {
					w_blan = false;
					break;
				}

				baos.write(buf, 0, cur_num);

			}

			base_body = baos.toByteArray();

			baos.close();

			rtn_data = new String(base_body, "UTF-8");
				
		} catch (Exception e1) {
			System.out.println(new StringBuilder("e1:").append(e1).toString());
			alertMessage("분류 조회 실패");
		} finally{
			try{bis.close();}catch(Exception e){}
			try{baos.close();}catch(Exception e){}
		}
		
		parseCategoryInfo(rtn_data);
		
	}
	
	/**
	 * Rebuilds the category tree from the reply on the calling worker thread. The new tree is
	 * handed to the viewer through asyncExec. cur_cate is cleared first, because the old nodes are
	 * dropped.
	 */
	private void parseCategoryInfo(String xml_data){
		System.out.println(new StringBuilder("rtn_data:").append(xml_data).toString());
		root_info.clearChild();
		cur_cate = null;
		
		CategoryInfo one_info = null;
		CategoryInfo guest_cate = new CategoryInfo();
		guest_cate.setCate_name("관리고객");
		guest_cate.setCate_mode("");
		guest_cate.setMother(root_info);
		root_info.addChild(guest_cate);
		
		CategoryInfo camp_cate = new CategoryInfo();
		
		String tmp_str = "";
		int tmp_num = 0;
		
		// Scans for each "<cate_idx>" tag in turn. Each record's fields are read with
		// StrUtil.getXmlData, starting at that tag's position, and the next search starts 8
		// characters past it.
		if(xml_data.indexOf("cate_idx") >= 0){
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			while(w_blan){
				cur_num = xml_data.indexOf("<cate_idx>", begin_num);
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				
				one_info = new CategoryInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
				tmp_num = 0;
				// Numeric fields that cannot be parsed become 0. A record with a bad depth is
				// therefore placed under neither branch below.
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e1){}
				one_info.setCate_idx(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e1){}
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
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e1){}
				one_info.setCount(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_count");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e1){}
				one_info.setCamp_count(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_old_count");
				tmp_num = 0;
				try{tmp_num = Integer.parseInt(tmp_str);}catch(Exception e1){}
				one_info.setCamp_old_count(tmp_num);
				
				// Campaign-mode records are left out, so only customer categories can be picked as
				// a search source.
				if("캠페인".equals(one_info.getCate_mode())){
					continue;
				}
				
				if("상담원".equals(member_info.getAdmin_level())){
					
					// At the "상담원" level, records owned by another member are skipped, while
					// records with no owner are kept.
					if(!"".equals(one_info.getMember_name()) && !member_info.getMember_name().equals(one_info.getMember_name()))
						continue;
					
					if(one_info.getCate_depth() == 1){
						// Only depth-1 records add to the customer node's counts. Two depth-1
						// categories counting 40 and 60 show a total of 100 on it.
						guest_cate.setCount(guest_cate.getCount() + one_info.getCount());
						guest_cate.setCamp_count(guest_cate.getCamp_count() + one_info.getCamp_count());
						guest_cate.setCamp_old_count(guest_cate.getCamp_old_count() + one_info.getCamp_old_count());
						
						if("킬페인".equals(one_info.getCate_mode())){
							one_info.setMother(camp_cate);
							camp_cate.addChild(one_info);
						}else{
							one_info.setMother(guest_cate);
							guest_cate.addChild(one_info);
						}
					}else if(one_info.getCate_depth() == 2){
						// A depth-2 record goes under the depth-1 child whose name equals its
						// cate_01. The parent must appear earlier in the reply; a record with no
						// matching parent yet is dropped.
						ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						if(!one_list.isEmpty()){
							for(int zz=0; zz < one_list.size(); zz++){
								if(one_info.getCate_01().equals(one_list.get(zz).getCate_name())){
									one_list.get(zz).addChild(one_info);
									one_info.setMother(one_list.get(zz));
									break;
								}
							}
						}
					}					
				}else{
					
					if(one_info.getCate_depth() == 1){
						guest_cate.setCount(guest_cate.getCount() + one_info.getCount());
						guest_cate.setCamp_count(guest_cate.getCamp_count() + one_info.getCamp_count());
						guest_cate.setCamp_old_count(guest_cate.getCamp_old_count() + one_info.getCamp_old_count());
						
						one_info.setMother(guest_cate);
						guest_cate.addChild(one_info);
					}else if(one_info.getCate_depth() == 2){
						ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						if(!one_list.isEmpty()){
							for(int zz=0; zz < one_list.size(); zz++){
								if(one_info.getCate_01().equals(one_list.get(zz).getCate_name())){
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
		
		Display tmp_display = null;
		try{
			tmp_display = office_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			// Tree widgets may only be touched on the display thread. Level 2 expands the customer
			// node, so its depth-1 categories are visible.
			tmp_display.asyncExec(new Runnable(){
				@Override
	            public void run() {
					
					tree_viewer.setInput(root_info);
					tree_viewer.expandToLevel(2);
					
				}
				
			});
		}catch(Exception e1){}
	}
	
	/**
	 * Closes whichever shell is active on the current display. It must run on the display thread,
	 * because Display.getCurrent is null on other threads.
	 */
	private void cancelButtonPressed(){		
		Display.getCurrent().getActiveShell().close();
	}
	
	/**
	 * The button bar holds a single close button, anchored 20 pixels from the right edge and 10
	 * from the bottom.
	 */
	private void createButtonPanel(Composite parent_comp){
		
		parent_comp.setLayout(new FormLayout());
				
		final Button cancel_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		
		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		
		cancel_button.setLayoutData(form_data);
		cancel_button.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				cancelButtonPressed();
			}
		});		
		
	}	
	
	/**
	 * Both image getters load the path relative to this class the first time it is asked for.
	 * After that, the registry returns the cached Image, which it disposes itself.
	 */
	public Image getLoadImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
		
	}
	
	public Image getImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		
		return imageRegistry.get(img_name);
		
	}
	
	/**
	 * Opens DateDialog in a small shell 12 pixels below the field. The existing text is parsed
	 * only when it has exactly 10 characters, as a date at midnight. Otherwise, or when parsing
	 * returns null, the calendar starts at the current time.
	 */
	private void createDayDialog(Text req_text){
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		Point pt = req_text.toDisplay(1, 1);
		dialog.setLocation(pt.x, pt.y + 12);
		
		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		if(day_str.length() == 10) cur_cal = CalUtil.getCalendarFromString(new StringBuilder(day_str).append(" 00:00:00").toString());
		if(cur_cal == null) cur_cal = Calendar.getInstance();
		
		// DateDialog gets this object as its IDateTime, so the picked value comes back through
		// setDateTime into req_text.
		DateDialog date_dialog = new DateDialog(this, req_text, cur_cal);
		date_dialog.createPartControl(dialog);
		
		dialog.pack();
		dialog.open();
	}

	@Override
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}
	
	/**
	 * Can be called from worker threads. It checks that the window still exists, then shows the
	 * information box on the display thread. Any exception during scheduling is ignored.
	 */
	public void alertMessage(final String err_msg){
		
		try {
			
			if(err_msg == null || office_shell == null || office_shell.isDisposed()) return;
			
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			tmp_display.asyncExec(new Runnable(){
				@Override
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				}			
			});
			
		} catch (Exception e1) {}
		
	}
	
	/**
	 * Replaces arr_list and total_count with the parsed reply. A reply without "total_count"
	 * leaves an empty list and a count of 0, which disables both paging buttons.
	 */
	private void parseGuestInfo(String xml_data){
		System.out.println(new StringBuilder("xml_data:").append(xml_data).toString());
		arr_list.clear();
		OfficeInfo one_info = null;
		
		total_count = 0;
		
		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0;	
		long zz = 0;
		
		if(xml_data.indexOf("total_count") >= 0){
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			// total_count is read from the start of the reply, before the per-row scan.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			
			try{total_count = Integer.parseInt(tmp_str);}catch(Exception e1){}
			
			// Each "<guest_idx>" tag starts one row. Fields are read from that position, and
			// unparsable ids become 0.
			while(w_blan){
				cur_num = xml_data.indexOf("<guest_idx>", begin_num);
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				
				one_info = new OfficeInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e1){}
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
				try{tmp_long = Long.parseLong(tmp_str);}catch(Exception e1){}
				one_info.setCur_camp_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
				
				// seq counts rows from 1 on every page, so it numbers rows within the page rather
				// than across the whole result.
				zz++;
				one_info.setSeq(zz);
				
				arr_list.add(one_info);
			}
		}		
	}
	
	/**
	 * Updates the table, count field and paging buttons on the display thread from arr_list,
	 * total_count, cur_page and per_page.
	 */
	private void refreshOfficeList(){
		Display tmp_display = null;
		try{
			tmp_display = office_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			
			tmp_display.asyncExec(new Runnable(){
				@Override
	            public void run() {
					
					if(!arr_list.isEmpty()){
						Object arr_data[] = arr_list.toArray();
						all_viewer.setInput(arr_data);
					}else
						all_viewer.setInput(null);
					
					txt_srch_cnt.setText(StrUtil.getWonDot(total_count));
					
					if(total_count > 0){
						if(cur_page > 1)
							prev_btn.setEnabled(true);
						else
							prev_btn.setEnabled(false);
						
						// Next is enabled while more rows remain. With 25 rows and 10 per page,
						// gain is 2: page 1 enables it; page 2 enables it because 5 rows are left
						// over; page 3 disables it. With 20 rows, page 2 has no remainder and
						// disables it.
						int gain = total_count / per_page;
						if(gain > cur_page){
							next_btn.setEnabled(true);
						}else if(gain == cur_page){
							int remain = total_count % per_page;
							if(remain > 0)
								next_btn.setEnabled(true);
							else
								next_btn.setEnabled(false);
						}else
							next_btn.setEnabled(false);						
					}else{
						prev_btn.setEnabled(false);
						next_btn.setEnabled(false);
					}
					
				}
				
			});
		}catch(Exception e1){}
		
	}
	
	/**
	 * Steps back one page, never below 1, and searches again.
	 */
	private void prevButtonPressed(){
		if(cur_page > 1)
			cur_page--;
		else
			cur_page = 1;
		
		queryButtonPressed();
	}
	
	/**
	 * Steps forward without an upper bound; the next button is disabled on the last page, which
	 * keeps this within range.
	 */
	private void nextButtonPressed(){		
		cur_page++;
		
		queryButtonPressed();
	}
	
	/**
	 * Shows a small message window centred on the primary monitor. It uses Display.getCurrent, so
	 * it must be called on the display thread.
	 */
	public void alertDialog(final String err_msg){
		
		try {
			
			if(err_msg == null || Display.getCurrent().getActiveShell().isDisposed()) return;
			
			Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
			if(tmp_display == null || tmp_display.isDisposed()) return;
			tmp_display.asyncExec(new Runnable(){
				@Override
				public void run() {
					
					// The shell has no parent, so it stays open after the dialog that requested it
					// closes. On a 1920×1080 monitor it is placed at x = (1920-200)/2 = 860 and y
					// = (1080-80)/2 - 20 = 480.
					Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
					int width = 200;
					int height = 80;
					Rectangle rec = null;		
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();
					alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2 - 20);
					
					AlertDialog alert = new AlertDialog(err_msg);
					alert.createPartControl(alert_shell);
					alert_shell.open();
					
				}
			});
			
		} catch (Exception e1) {}
		
	}
	
}
