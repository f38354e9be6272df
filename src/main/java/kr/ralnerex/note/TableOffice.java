/*
 * Runs a customer list tab: a search header, a table of OfficeInfo rows, a paging bar with
 * campaign status counts, and popup menus that depend on the member's role. setCategoryName, the
 * search controls and paging copy the search inputs into fields and call getGuestList, which posts
 * them to guest_list.jsp. parseGuestInfo reads the XML reply off the UI thread and swaps the rows
 * into arr_list and the viewer through asyncExec. Sorting, find, colouring and paging share
 * arr_list, the paging fields and camp_status_hash, and assume table item i shows arr_list element
 * i. Menu actions gather the selected rows, then either open a dialog given this object or post to
 * a server page and reload.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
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
import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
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

/**
 * Implements IOpenerRefresh, so holders of this object, such as the dialogs opened from its menus,
 * can call refreshData and getNoteMain on it.
 */
public class TableOffice implements IOpenerRefresh {
	private FormToolkit toolkit;
	/**
	 * Owning CrmDialog. It supplies the code and column tables, the logged-in member, the category
	 * trees and refreshTree.
	 */
	private CrmDialog mother;
	private Button btn_refresh;
	/**
	 * Six popup menus built by createMenu. runtimeEvent shows one of them, chosen by the category
	 * mode, the member's admin level and whether the category belongs to that member.
	 */
	private Menu camp_admin_menu;
	private Menu camp_member_menu;
	private Menu camp_my_menu;
	private Menu item_admin_menu;
	private Menu item_member_menu;
	private Menu item_my_menu;
	private ImageRegistry imageRegistry = new ImageRegistry();
	private String call_guest_idx;
	public boolean is_search;
	private CCombo all_combo;
	private Text all_txt;
	private ArrayList<Object> query_list = new ArrayList<Object>();
	private String req_query = "";
	private Shell guest_shell;
	private boolean query_blan;
	/**
	 * Category currently listed. It is null until setCategoryName receives one, and getGuestList,
	 * runtimeEvent and the search methods do nothing while it is null.
	 */
	private CategoryInfo cate_info;
	private Label category_label = null;
	private Label label_total_count;
	private TableViewer all_viewer;
	/**
	 * Rows of the current page in display order. It is replaced only in UI event handlers or
	 * asyncExec runnables, and after each setInput index i matches table item i.
	 */
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	private Shell office_shell;
	/**
	 * Row index of the last findNext hit, or -1 when there is none. find_last holds the text of
	 * that hit, so searching for a different text restarts from the top or bottom.
	 */
	private int find_point = -1;
	private String find_last;
	private Label status_label;
	private CCombo status_combo;
	private Label search_label;
	private Text search_name;
	private CCombo search_combo;
	private Text search_etc;
	/**
	 * Paging state. total_count comes from the last server reply, cur_page is 1-based and per_page
	 * is the chosen page size; all three are sent with each list request.
	 */
	private int total_count;
	private int cur_page;
	private int per_page;
	private Composite page_group;
	/**
	 * Search inputs copied out of the widgets on the UI thread, so getGuestList can build its
	 * request on a worker thread from plain strings.
	 */
	private String search_guest_name;
	private String search_combo_name;
	private String search_status_gubun;
	private String search_combo_txt;
	/**
	 * Column last sorted by a header click, or 0 for none. parseGuestInfo applies it again to each
	 * newly loaded page.
	 */
	private int last_sort_num;
	/**
	 * Direction flag per column, handed to SortUtil and toggled after every sort of that column.
	 */
	private boolean[] sort_all_arr;
	/**
	 * Column type per column, 'number' or empty, for the label provider. createDefaultTable
	 * replaces this array with one sized to the real column count.
	 */
	private String[] arr_column_type = new String[27];
	private String req_mode = "";
	private Composite camp_status_comp;
	private CCombo page_combo;
	private Button 
		prev_btn, next_btn;
	/**
	 * Maps each campaign status name to a one-element count array. The array form lets
	 * changeStatus adjust a count in place. An empty status name is stored under '미처리'.
	 */
	private Hashtable<String, int[]> camp_status_hash = new Hashtable<String, int[]>();
	private Composite page_center_comp;

	/**
	 * Only stores the owner and resets the search and paging state. No widgets exist until
	 * createPartControl runs.
	 */
	public TableOffice(CrmDialog mother) {
		this.mother = mother;
		call_guest_idx = "";
		search_guest_name = "";
		search_combo_name = "";
		search_status_gubun = "";
		search_combo_txt = "";
		find_last = "";
		cur_page = 1;			//현재 페이지
		// Must match the page_combo entry selected at start, which is index 3, '100'.
		per_page = 100;		//페이지 당 레코드 100
	}

	/**
	 * Builds the tab content under tab_folder and returns the outer panel: a one-row search
	 * header, the table from createDefaultTable and the paging bar from createPageLine. It must
	 * run once before any other method, because every widget field is assigned here or in those
	 * two helpers.
	 */
	public Composite createPartControl(final Composite tab_folder) {
		guest_shell = tab_folder.getShell();
		toolkit = new FormToolkit(tab_folder.getDisplay());
		// The FormToolkit holds resources of its own, so it is disposed together with the tab
		// folder.
		tab_folder.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		final Composite list_panel = new Composite(tab_folder, SWT.NONE);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		list_panel.setLayoutData(gd_both);
		// Zero margins and spacing so the header, table and paging bar sit flush against each
		// other.
		GridLayout crm_layout = new GridLayout();
		crm_layout.marginTop = 0;
		crm_layout.marginHeight = 0;
		crm_layout.marginWidth = 0;
		crm_layout.marginBottom = 0;
		crm_layout.verticalSpacing = 0;
		crm_layout.numColumns = 1;
		list_panel.setLayout(crm_layout);
		final Composite search_header = new Composite(list_panel, SWT.NONE);
		// Ten columns, one per control added below (icon, category, status label and combo, name
		// label and field, column combo and field, count, button), so the header fits on a single
		// row.
		search_header.setLayout(new GridLayout(10, false));
		search_header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(search_header);
		Label dummy_label = null;
		dummy_label = new Label(search_header, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		category_label = new Label(search_header, SWT.NONE);
		category_label.setText("카테고리를 선택해 주세요              ");
		category_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(category_label);

		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		status_label = new Label(search_header, SWT.RIGHT);
		status_label.setText("구분");
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 80;
		status_combo = new CCombo(search_header, SWT.READ_ONLY | SWT.BORDER);
		status_combo.setLayoutData(gd_combo);
		// Status choices are '전체' followed by the comma-separated 'camp_status' code value.
		// Without that code, only '전체' remains.
		ArrayList<String> status_list = new ArrayList<String>();
		status_list.add("전체");
		String camp_status = "";
		CodeInfo camp_status_code = mother.getNoteMain().code_hash
				.get("camp_status");
		if (camp_status_code != null)
			camp_status = camp_status_code.getCode_value();
		String[] arr_status = StrUtil.tokenFilter(camp_status, ",");
		for (int zz = 0; arr_status != null && zz < arr_status.length; zz++)
			status_list.add(arr_status[zz]);
		String[] arr_status_combo = new String[status_list.size()];
		status_list.toArray(arr_status_combo);
		status_combo.setData(arr_status_combo);
		status_combo.setItems(arr_status_combo);
		status_combo.select(0);
		// The status filter stays hidden until refreshSearchUI sees a campaign category.
		status_label.setVisible(false);
		status_combo.setVisible(false);

		search_label = new Label(search_header, SWT.RIGHT);
		// The label reads '고객명' unless the column table gives guest_name a display name.
		String g_name = "고객명";
		ColumnInfo g_col_info = mother.getMother().column_group
				.getColumn("guest_name");
		if (g_col_info != null)
			g_name = g_col_info.getShow_name();
		search_label.setText(g_name);
		search_label.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(search_label);
		search_name = new Text(search_header, SWT.BORDER);
		search_name.setLayoutData(gd_txt);
		search_name.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Pressing Enter in either search field runs the same search as the button.
				if ((e.character == '\r') || (e.character == '\n')) {
					serachButtonPressed();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		// switch the input method to Korean when the field gets focus
		search_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(search_name.getShell());
			}
		});
		
		// The combo items are display names, and setData holds the parallel column keys. Selection
		// index i therefore maps to column key i when the search is sent.
		search_combo = new CCombo(search_header, SWT.READ_ONLY | SWT.BORDER);
		search_combo.setLayoutData(gd_combo);
		ArrayList<String> search_list = new ArrayList<String>();
		ArrayList<String> column_list = new ArrayList<String>();
		// Phone is always the first choice. Other columns are added only when their column info
		// has use_yn 'Y'.
		search_list.add("전화번호");
		column_list.add("phone");
		String[] arr_col = { "member_name", "home_addr", "office_addr",
				"fax_num", "email_addr", "birth_day", "info01", "info02",
				"info03", "info04", "info05", "info06", "info07", "info08",
				"info09", "info10", "info11", "info12", "info13", "info14",
				"info15" };
		for (int zz = 0; zz < arr_col.length; zz++) {
			ColumnInfo col_info = mother.getMother().column_group
					.getColumn(arr_col[zz]);
			if (col_info != null) {
				if ("Y".equals(col_info.getUse_yn())) {
					search_list.add(col_info.getShow_name());
					column_list.add(arr_col[zz]);
					System.out.println("arr_col[" + zz + "]:" + arr_col[zz]);
				}
			}
		}
		String[] arr_search = new String[search_list.size()];
		String[] arr_column = new String[column_list.size()];
		search_list.toArray(arr_search);
		column_list.toArray(arr_column);
		search_combo.setData(arr_column);
		search_combo.setItems(arr_search);
		search_combo.select(0);
		search_etc = new Text(search_header, SWT.BORDER);
		search_etc.setLayoutData(gd_txt);
		search_etc.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if ((e.character == '\r') || (e.character == '\n')) {
					serachButtonPressed();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		search_etc.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(search_etc.getShell());
			}
		});

		// Placeholder text until the first list reply sets the real count.
		label_total_count = new Label(search_header, SWT.NONE);
		label_total_count.setText("총 000000 건 ");
		TableUtil.colorWhiteGray(label_total_count);

		btn_refresh = new Button(search_header, SWT.PUSH);
		btn_refresh.setText(" 검색 ");
		btn_refresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				serachButtonPressed();
			}
		});

		System.out.println("================================ 00");
		final Composite comp_list = new Composite(list_panel, SWT.NONE);
		comp_list.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp_list.setLayout(new GridLayout());
		createDefaultTable(comp_list);
		System.out.println("================================ 00-1");
		TableUtil.colorWhiteGray(comp_list);
		TableUtil.colorWhiteGray(list_panel);

		System.out.println("================================ 01");
		page_group = new Composite(list_panel, SWT.NONE);
		page_group.setLayout(new GridLayout(3, false));
		page_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(page_group);

		createPageLine(page_group);
		System.out.println("================================ 02");
		return list_panel;
	}

	private void createPageLine(Composite page_comp) {
		// Four cells: the page size combo, a centred area holding the campaign status counts, and
		// the previous and next buttons.
		page_comp.setLayout(new GridLayout(4, false));
		page_combo = new CCombo(page_comp, SWT.READ_ONLY | SWT.BORDER);
		// Index 3 ('100') matches the per_page value set in the constructor.
		String[] arr_page = { "20", "30", "50", "100", "300" };
		page_combo.setItems(arr_page);
		page_combo.select(3);
		// Changing the page size returns to page 1 and reloads. A value below 10, or one that
		// fails to parse, keeps the old per_page but still reloads.
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				} catch (Exception e1) {
				}
				if (tmp_num >= 10)
					per_page = tmp_num;
				cur_page = 1;
				getGuestList();
			}
		});
		page_center_comp = new Composite(page_comp, SWT.NONE);
		GridData gd_opt = new GridData(GridData.FILL_HORIZONTAL);
		gd_opt.horizontalAlignment = SWT.CENTER;
		TableUtil.colorWhiteGray(page_center_comp);
		page_center_comp.setLayoutData(gd_opt);
		GridLayout crm_layout = new GridLayout();
		crm_layout.marginTop = 0;
		crm_layout.marginHeight = 0;
		crm_layout.marginWidth = 0;
		crm_layout.marginBottom = 0;
		crm_layout.verticalSpacing = 0;
		crm_layout.numColumns = 1;
		page_center_comp.setLayout(crm_layout);

		// One CLabel and one read-only Text per status in the 'camp_status' code. Each Text
		// carries its status name as data, so refreshCampStatus can find the count for it.
		camp_status_comp = new Composite(page_center_comp, SWT.NONE);
		camp_status_comp.setLayout(new RowLayout());
		TableUtil.colorWhiteGray(camp_status_comp);
		String camp_status = "";
		CodeInfo camp_status_code = mother.getMother().code_hash
				.get("camp_status");
		if (camp_status_code != null)
			camp_status = camp_status_code.getCode_value();
		String[] arr_data = StrUtil.tokenFilter(camp_status, ",");

		RowData rd_txt = new RowData();
		rd_txt.width = 30;
		for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
			CLabel dummy = new CLabel(camp_status_comp, SWT.NONE);
			dummy.setText(arr_data[zz]);
			TableUtil.colorWhiteGray(dummy);
			Text txt_1 = new Text(camp_status_comp, SWT.BORDER);
			txt_1.setLayoutData(rd_txt);
			
			txt_1.setData(arr_data[zz]);
			
			txt_1.setEditable(false);
			txt_1.setBackground(txt_1.getDisplay().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));
		}
		// refreshCampStatus shows this bar only for campaign categories.
		camp_status_comp.setVisible(false);
		
		//prev_btn 이전
		prev_btn = new Button(page_comp, SWT.PUSH);
		prev_btn.setText("이전");
		// Both buttons start disabled. parseGuestInfo enables them from total_count, cur_page and
		// per_page.
		prev_btn.setEnabled(false);
		
		//next_btn 다음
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
	 * Rebuilds the status count boxes from the current 'camp_status' code value. The old children
	 * are disposed first, so no stale statuses remain. Both composites are laid out again to size
	 * the new controls, and the counts are filled in later by refreshCampStatus. Errors are only
	 * printed.
	 */
	public void changeCampStatus() {
		try {
			Control[] arr_ctrl = camp_status_comp.getChildren();
			for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++)
				arr_ctrl[zz].dispose();
			camp_status_comp.setLayout(new RowLayout());
			TableUtil.colorWhiteGray(camp_status_comp);
			String camp_status = "";
			CodeInfo camp_status_code = mother.getMother().code_hash
					.get("camp_status");
			if (camp_status_code != null)
				camp_status = camp_status_code.getCode_value();
			String[] arr_data = StrUtil.tokenFilter(camp_status, ",");
			RowData rd_txt = new RowData();
			rd_txt.width = 30;
			for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
				CLabel dummy = new CLabel(camp_status_comp, SWT.NONE);
				dummy.setText(arr_data[zz]);
				TableUtil.colorWhiteGray(dummy);
				Text txt_1 = new Text(camp_status_comp, SWT.BORDER);
				txt_1.setLayoutData(rd_txt);

				txt_1.setData(arr_data[zz]);

				txt_1.setEditable(false);
				txt_1.setBackground(txt_1.getDisplay().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));
			}
			page_center_comp.layout(true);
			camp_status_comp.layout(true);
		} catch (Exception e) {
			System.out.println("changeCampStatus:" + e);
		}
	}
	
	/**
	 * Shows or hides the status filter and rebuilds the search column combo for the current
	 * category. In a campaign category, member_name is offered only when the admin level is not
	 * '상담원' and the category has an empty member name; other categories always offer it. Every
	 * rebuild resets the combo to its first entry, phone.
	 */
	private void refreshSearchUI() {
		if(cate_info != null) {
			if("캠페인".equals(cate_info.getCate_mode())) {
				status_label.setVisible(true);
				status_combo.setVisible(true);
				if(!"상담원".equals(mother.getMother().getMemberInfo().getAdmin_level())
						&& "".equals(cate_info.getMember_name())) {
					ArrayList<String> search_list = new ArrayList<String>();
					ArrayList<String> column_list = new ArrayList<String>();
					search_list.add("전화번호");
					column_list.add("phone");
					String[] arr_col = {"member_name", "home_addr", "office_addr",
							"fax_num", "email_addr", "birth_day", "info01", "info02",
							"info03", "info04", "info05", "info06", "info07", "info08",
							"info09", "info10", "info11", "info12", "info13", "info14",
							"info15" };
					for (int zz = 0; zz < arr_col.length; zz++) {
						ColumnInfo col_info = mother.getMother().column_group
								.getColumn(arr_col[zz]);
						if (col_info != null) {
							if ("Y".equals(col_info.getUse_yn())) {
								search_list.add(col_info.getShow_name());
								column_list.add(arr_col[zz]);
							}
						}
					}
					String[] arr_search = new String[search_list.size()];
					String[] arr_column = new String[column_list.size()];
					search_list.toArray(arr_search);
					column_list.toArray(arr_column);
					search_combo.setData(arr_column);
					search_combo.setItems(arr_search);
					search_combo.select(0);
				} else {
					ArrayList<String> search_list = new ArrayList<String>();
					ArrayList<String> column_list = new ArrayList<String>();
					search_list.add("전화번호");
					column_list.add("phone");
					String[] arr_col = { "home_addr", "office_addr",
							"fax_num", "email_addr", "birth_day", "info01", "info02",
							"info03", "info04", "info05", "info06", "info07", "info08",
							"info09", "info10", "info11", "info12", "info13", "info14",
							"info15" };
					for (int zz = 0; zz < arr_col.length; zz++) {
						ColumnInfo col_info = mother.getMother().column_group
								.getColumn(arr_col[zz]);
						if (col_info != null) {
							if ("Y".equals(col_info.getUse_yn())) {
								search_list.add(col_info.getShow_name());
								column_list.add(arr_col[zz]);
							}
						}
					}
					String[] arr_search = new String[search_list.size()];
					String[] arr_column = new String[column_list.size()];
					search_list.toArray(arr_search);
					column_list.toArray(arr_column);
					search_combo.setData(arr_column);
					search_combo.setItems(arr_search);
					search_combo.select(0);
				}
			} else {
				status_label.setVisible(false);
				status_combo.setVisible(false);
				ArrayList<String> search_list = new ArrayList<String>();
				ArrayList<String> column_list = new ArrayList<String>();
				search_list.add("전화번호");
				column_list.add("phone");
				String[] arr_col = {"member_name", "home_addr", "office_addr",
						"fax_num", "email_addr", "birth_day", "info01", "info02",
						"info03", "info04", "info05", "info06", "info07", "info08",
						"info09", "info10", "info11", "info12", "info13", "info14",
						"info15" };
				for (int zz = 0; zz < arr_col.length; zz++) {
					ColumnInfo col_info = mother.getMother().column_group
							.getColumn(arr_col[zz]);
					if (col_info != null) {
						if ("Y".equals(col_info.getUse_yn())) {
							search_list.add(col_info.getShow_name());
							column_list.add(arr_col[zz]);
						}
					}
				}
				String[] arr_search = new String[search_list.size()];
				String[] arr_column = new String[column_list.size()];
				search_list.toArray(arr_search);
				column_list.toArray(arr_column);
				search_combo.setData(arr_column);
				search_combo.setItems(arr_search);
				search_combo.select(0);
			}
		}
	}
	
	/**
	 * Fills each status Text with the count stored under its status name, or clears it when the
	 * name is missing or its array is empty. The bar is shown only for campaign categories. It
	 * writes to widgets, so it must run on the UI thread, after parseGuestInfo or changeStatus has
	 * updated camp_status_hash.
	 */
	private void refreshCampStatus() {
		if(cate_info != null) {
			if("캠페인".equals(cate_info.getCate_mode())) {
				camp_status_comp.setVisible(true);
				Control[] arr_ctrl = camp_status_comp.getChildren();
				for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if(arr_ctrl[zz] instanceof Text) {
						Text one_txt = (Text) arr_ctrl[zz];
						String tmp_name = (String) one_txt.getData();
						if(camp_status_hash.containsKey(tmp_name)) {
							int[] arr_num = camp_status_hash.get(tmp_name);
							if(arr_num != null && arr_num.length > 0) {
								one_txt.setText(StrUtil.getWonDot(arr_num[0]));
							} else
								one_txt.setText("");
						} else
							one_txt.setText("");
					}
				}
			} else if(camp_status_comp != null) 
				camp_status_comp.setVisible(false);
		} else if(camp_status_comp != null) 
			camp_status_comp.setVisible(false);
	}
	
	
	/**
	 * Steps back one page, never below 1, and reloads. The button is enabled only when cur_page is
	 * above 1.
	 */
	private void prevButtonPressed() {
		if(cur_page > 1) 
			cur_page--;
		else
			cur_page = 1;
		getGuestList();
	}
	
	/**
	 * There is no upper bound here; parseGuestInfo disables the button on the last page.
	 */
	private void nextButtonPressed() {
		cur_page++;
		getGuestList();
	}
	
	/**
	 * Joins the current widths of all columns, in creation order, into a comma list such as
	 * '30,0,0,0,80,120,...'. The leading comma left by the loop is dropped. Returns an empty
	 * string before the table exists.
	 */
	public String getColumnRate() {
		String result = "";
		if(all_viewer != null) {
			TableColumn[] arr_data = all_viewer.getTable().getColumns();
			for(int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
				result += "," + arr_data[zz].getWidth();
			}
			if(result.startsWith(","))
				result = result.substring(1);
		}
		System.out.println("getColumnRate result:" + result);
		return result;
	}
	
	/**
	 * Same comma format for the display order from Table.getColumnOrder, for example
	 * '0,1,2,3,5,4,...' after guest_name has been dragged ahead of member_name. Unlike
	 * getColumnRate, it needs the table to exist already.
	 */
	public String getColumnOrder() {
		String result = "";
		int[] arr_num = all_viewer.getTable().getColumnOrder();
		for(int zz = 0; arr_num != null && zz < arr_num.length; zz++) {
			result += "," + arr_num[zz];
		}
		if(result.startsWith(","))
			result = result.substring(1);
		System.out.println("getColumnOrder:" + result);
		return result;
	}

	/**
	 * Creates four fixed leading columns: an unlabelled 30-pixel column, then hidden 대분류, 소분류 and
	 * 상태. One column per arr_col key follows, so model column n+4 shows arr_col[n]. Types and
	 * alignment come from the note main's column table. It also wires header clicks to
	 * sortAllTable, sets the providers, builds the menus and hooks double click and menu
	 * detection.
	 */
	private void createDefaultTable(Composite up_panel) {
		Table table = new Table(up_panel, SWT.FULL_SELECTION | SWT.MULTI
				| SWT.BORDER);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		System.out.println("createDefaultTable================== 00");
		// 26 keys, giving 30 columns in all. The saved width and order arrays, getColumnRate,
		// getColumnOrder and the colouring of column 5 (guest_name) all rely on this order.
		String[] arr_col = { "member_name", "guest_name", "phone_num",
				"mobile_num", "info16", "fax_num", "email_addr", "birth_day",
				 "last_day", "info01", "info02",
				"info03", "info04", "info05", "info06", "info07", "info08",
				"info09", "info10", "info11", "info12", "info13", "info14",
				"info15", "home_addr", "office_addr" };
		// Sized to the real column count of 30, replacing the 27-entry array from the field
		// initializer.
		arr_column_type = new String[arr_col.length + 4];
		int[] column_align = new int[arr_col.length + 4];
		column_align[0] = SWT.CENTER;
		column_align[1] = SWT.CENTER;
		column_align[2] = SWT.CENTER;
		column_align[3] = SWT.CENTER;
		arr_column_type[0] = "";
		arr_column_type[1] = "";
		arr_column_type[2] = "";
		arr_column_type[3] = "";
		System.out.println("createDefaultTable================== 01");

		for (int zz = 0; zz < arr_col.length; zz++) {
			ColumnInfo one_info = mother.getNoteMain().column_group
					.getColumn(arr_col[zz]);
			// A 'number' column is right-aligned and marked as such for the label provider and the
			// sorter. Every other column is centred with an empty type.
			if ("number".equals(one_info.getColumn_type())) {
				column_align[zz + 4] = SWT.RIGHT;
				arr_column_type[zz + 4] = "number";
			} else {
				column_align[zz + 4] = SWT.CENTER;
				arr_column_type[zz + 4] = "";
			}
		}

		System.out.println("all_viewer 4---------------------");
		// One direction flag per column, all false at first.
		sort_all_arr = new boolean[column_align.length];
		TableColumn one_column = null;
		one_column = new TableColumn(all_viewer.getTable(), column_align[0]);
		one_column.setMoveable(false);
		one_column.setText("");
		one_column.setWidth(30);
		one_column = new TableColumn(all_viewer.getTable(), column_align[1]);
		one_column.setMoveable(false);
		one_column.setResizable(false);
		one_column.setText("대분류");
		// Width 0 and not resizable keep the category columns out of view.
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
		// Hidden here; setCategoryName widens it to 60 for campaign categories.
		one_column.setWidth(0);
		// Of the four fixed columns, only this status column sorts on a header click. Column 0
		// could not sort anyway, since sortAllTable ignores index 0.
		one_column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortAllTable(3);
			}
		});
		System.out.println("column_align.length:" + column_align.length);
		boolean save_blan = false;
		if(mother.getNoteMain().arr_column_order != null &&
				mother.getNoteMain().arr_column_rate != null) {
			System.out.println("mother.getNoteMain().arr_column_order:" + 
				mother.getNoteMain().arr_column_order.length);
			System.out.println("mother.getNoteMain().arr_column_rate:" + 
				mother.getNoteMain().arr_column_rate.length);
			
			// saved widths and order are used only if they match the current column count
			if(column_align.length == mother.getNoteMain().arr_column_rate.length && 
					column_align.length == 
						mother.getNoteMain().arr_column_order.length) {
				save_blan = true;
			}
		}
		System.out.println("save_blan:" + save_blan);
		for (int zz = 0; zz < arr_col.length; zz++) {
			ColumnInfo one_info = mother.getNoteMain().column_group.getColumn(arr_col[zz]);
			one_column = new TableColumn(all_viewer.getTable(), column_align[zz + 4]);
			one_column.setText(one_info.getShow_name());
			// Columns switched off in the column table stay in the model at width 0 and cannot be
			// dragged. This keeps the column indexes and the length of the saved arrays unchanged.
			if("N".equals(one_info.getUse_yn())) {
				one_column.setMoveable(false);
				one_column.setWidth(0);
			} else {
				one_column.setMoveable(true);
				if(save_blan) {
					// A saved width of 0 for a visible column falls back to 80.
					if(mother.getNoteMain().arr_column_rate[zz + 4] == 0)
						one_column.setWidth(80);
					else
						one_column.setWidth(mother.getNoteMain().arr_column_rate[zz + 4]);
				} else {
					// Without saved widths, guest_name gets 120 pixels and every other visible
					// column 80.
					if("guest_name".equals(one_info.getColumn_name()))
						one_column.setWidth(120);
					else
						one_column.setWidth(80);
				}
			}
			// Copy of the index for the listener, because zz keeps changing with the loop.
			final int final_num = zz + 4;
			one_column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAllTable(final_num);
				}
			});
		}
		if(save_blan) {
			// Applied after every column exists, because setColumnOrder needs one entry for each
			// column.
			all_viewer.getTable().setColumnOrder(mother.getNoteMain().arr_column_order);
		}
		
		System.out.println("all_viewer 5---------------------");
		// sortAllColumnData builds the same kind of OfficeInfoProvider, so sorting compares the
		// text that the cells show.
		all_viewer.setLabelProvider(new OfficeInfoProvider(getImage("icon/height.gif"), arr_column_type));
		all_viewer.setContentProvider(new ArrayContentProvider());
		createMenu();
		System.out.println("all_viewer 6---------------------");
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				System.out.println("SWT.IDoubleClickListener");
				ISelection selection = event.getSelection();
				// Only the first selected row opens, even when several rows are selected.
				Object obj[] = ((IStructuredSelection) selection).toArray();
				if (obj[0] instanceof OfficeInfo) {
					OfficeInfo one_info = (OfficeInfo) obj[0];
					callOffice(one_info);
				}
			}
		});
		System.out.println("all_viewer 7---------------------");
		// The popup is chosen at MenuDetect time rather than fixed on the table, because the right
		// menu depends on the category selected later.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				System.out.println("SWT.MenuDetect");
				runtimeEvent(e);
			}
		});
		System.out.println("all_viewer 8---------------------");
	}

	/**
	 * Shows one popup menu for the current selection; with no selection nothing appears. Campaign
	 * categories use camp_admin_menu for levels other than '상담원', camp_my_menu when the category's
	 * member is the logged-in member, and camp_member_menu otherwise. Other categories use the
	 * matching item_* menu, with the '관리범주' add item disabled and the remove item enabled in
	 * '관리범주' mode, or the reverse.
	 */
	private void runtimeEvent(Event e) {
		if(cate_info == null)
			return;
		if("캠페인".equals(cate_info.getCate_mode())) {
			if(!"상담원".
					equals(mother.getMother().getMemberInfo().getAdmin_level())) {
				ISelection selection = all_viewer.getSelection();
				if(selection != null && !selection.isEmpty()) {
					camp_admin_menu.setVisible(true);
				}
			} else if(cate_info.getMember_name().equals(mother.getMother().getMemberInfo().getMember_name())) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) 
					camp_my_menu.setVisible(true);
			} else {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) 
					camp_member_menu.setVisible(true);
			}
		} else {
			if(!"상담원".
					equals(mother.getMother().getMemberInfo().getAdmin_level())) {
				ISelection selection = all_viewer.getSelection();
				if(selection != null && !selection.isEmpty()) {
					MenuItem[] arr_menu = item_admin_menu.getItems();
					if(cate_info != null && "관리범주".equals(cate_info.getCate_mode())) {
						// In item_admin_menu's creation order, item 6 is '관리범주 추가' and item 7 is
						// '관리범주 해제'.
						arr_menu[6].setEnabled(false);
						arr_menu[7].setEnabled(true);
					} else {
						arr_menu[6].setEnabled(true);		//관리범주 추가
						arr_menu[7].setEnabled(false);
					}
					item_admin_menu.setVisible(true);
				}
			} else if(cate_info.getMember_name().equals(mother.getMother().getMemberInfo().getMember_name())) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					MenuItem[] arr_menu = item_my_menu.getItems();
					if(cate_info != null && "관리범주".equals(cate_info.getCate_mode())) {
						// In item_my_menu the same pair sits at positions 3 and 4.
						arr_menu[3].setEnabled(false);
						arr_menu[4].setEnabled(true);
					} else {
						arr_menu[3].setEnabled(true);
						arr_menu[4].setEnabled(false);
					}
					item_my_menu.setVisible(true);
				}
			} else {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					MenuItem[] arr_menu = item_member_menu.getItems();
					if(cate_info != null && "관리범주".equals(cate_info.getCate_mode())) {
						// In item_member_menu the pair sits at positions 1 and 2.
						arr_menu[1].setEnabled(false);		//관리범주 추가
						arr_menu[2].setEnabled(true);
					} else {
						arr_menu[1].setEnabled(true);
						arr_menu[2].setEnabled(false);
					}
					item_member_menu.setVisible(true);
				}
			}
		}
	}

	/**
	 * Builds the six popup menus in a fixed item order that runtimeEvent reads by position, so
	 * inserting or moving an item means updating those indexes. The member-change items use
	 * member_name's display name, falling back to '상담원'.
	 */
	private void createMenu() {
		String m_show_name = "상담원";
		MenuItem down_menu = null;
		ColumnInfo col_info = mother.getNoteMain().column_group
				.getColumn("member_name");
		if (col_info != null)
			m_show_name = col_info.getShow_name();

		camp_admin_menu = new Menu(new Decorations(all_viewer.getTable(),
				SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(camp_admin_menu, SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection) selection)
							.getFirstElement();
					if (obj != null) {
						if (obj instanceof OfficeInfo) {
							OfficeInfo s_info = (OfficeInfo) obj;
							callOffice(s_info);
						}
					}
				}
			}
		});
		down_menu = new MenuItem(camp_admin_menu, SWT.PUSH);
		down_menu.setText(m_show_name + "변경");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeMember();
			}
		});
		down_menu = new MenuItem(camp_admin_menu, SWT.PUSH);
		down_menu.setText("자료회수");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearCampaign();
			}
		});
		down_menu = new MenuItem(camp_admin_menu, SWT.PUSH);
		down_menu.setText("엑셀다운로드");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				xlsOfficeList();
			}
		});
		down_menu = new MenuItem(camp_admin_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		
		
		camp_member_menu = new Menu(new Decorations(all_viewer.getTable(),
				SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(camp_member_menu, SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection) selection)
							.getFirstElement();
					if (obj != null) {
						if (obj instanceof OfficeInfo) {
							OfficeInfo s_info = (OfficeInfo) obj;
							callOffice(s_info);
						}
					}
				}
			}
		});
		
		down_menu = new MenuItem(camp_member_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});

		camp_my_menu = new Menu(new Decorations(all_viewer.getTable(),
				SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(camp_my_menu, SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection) selection)
							.getFirstElement();
					if (obj != null) {
						if (obj instanceof OfficeInfo) {
							OfficeInfo s_info = (OfficeInfo) obj;
							callOffice(s_info);
						}
					}
				}
			}
		});
		down_menu = new MenuItem(camp_my_menu, SWT.PUSH);		//자료회수
		down_menu.setText("자료회수");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				clearCampaign();
			}
		});
		down_menu = new MenuItem(camp_my_menu, SWT.PUSH);
		down_menu.setText("엑셀다운로드");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				xlsOfficeList();
			}
		});
		down_menu = new MenuItem(camp_my_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});

		
		
		item_admin_menu = new Menu(new Decorations(all_viewer.getTable(),
				SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);

		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection) selection)
							.getFirstElement();
					if (obj != null) {
						if (obj instanceof OfficeInfo) {
							OfficeInfo s_info = (OfficeInfo) obj;
							callOffice(s_info);
						}
					}
				}
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText(m_show_name + "변경");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeMember();
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("분류변경");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveCategory();
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("캠페인추가");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addCampaign();
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("엑셀다운로드");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				xlsOfficeList();
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteOfficeList();
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("관리범주 추가");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addIndex();
			}
		});
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("관리범주 해제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteIndexList();
			}
		});

		item_member_menu = new Menu(new Decorations(all_viewer.getTable(),
				SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(item_member_menu, SWT.PUSH);

		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection) selection)
							.getFirstElement();
					if (obj != null) {
						if (obj instanceof OfficeInfo) {
							OfficeInfo s_info = (OfficeInfo) obj;
							callOffice(s_info);
						}
					}
				}
			}
		});
		down_menu = new MenuItem(item_member_menu, SWT.PUSH);
		down_menu.setText("관리범주 추가");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addIndex();
			}
		});
		down_menu = new MenuItem(item_member_menu, SWT.PUSH);
		down_menu.setText("관리범주 해제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteIndexList();
			}
		});
		
		item_my_menu = new Menu(new Decorations(all_viewer.getTable(),
				SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(item_my_menu, SWT.PUSH);

		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection) selection)
							.getFirstElement();
					if (obj != null) {
						if (obj instanceof OfficeInfo) {
							OfficeInfo s_info = (OfficeInfo) obj;
							callOffice(s_info);
						}
					}
				}
			}
		});
		down_menu = new MenuItem(item_my_menu, SWT.PUSH);
		down_menu.setText("분류변경");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveCategory();
			}
		});
		down_menu = new MenuItem(item_my_menu, SWT.PUSH);
		down_menu.setText("캠페인추가");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addCampaign();
			}
		});
		down_menu = new MenuItem(item_my_menu, SWT.PUSH);
		down_menu.setText("관리범주 추가");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addIndex();
			}
		});
		down_menu = new MenuItem(item_my_menu, SWT.PUSH);
		down_menu.setText("관리범주 해제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteIndexList();
			}
		});

		// For '상담원' members, Excel download and delete are appended to item_my_menu only when
		// member_auth is exactly 15 characters with 'Y' at index 1 or index 2. Other levels always
		// get both items. They come after position 4, so they do not shift the indexes used by
		// runtimeEvent.
		String member_auth = mother.getMother().getMemberInfo().getMember_auth();
		if("상담원".equals(mother.getMother().getMemberInfo().getAdmin_level())) {
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[1] == 'Y') {				//엑셀다운로드
						down_menu = new MenuItem(item_my_menu, SWT.PUSH);
						down_menu.setText("엑셀다운로드");
						down_menu.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								xlsOfficeList();
							}
						});
					}
					if(arr_auth[2] == 'Y') {				//삭제
						down_menu = new MenuItem(item_my_menu, SWT.PUSH);
						down_menu.setText("삭 제");
						down_menu.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								deleteOfficeList();
							}
						});
					}
				}
			}
		} else {
			down_menu = new MenuItem(item_my_menu, SWT.PUSH);
			down_menu.setText("엑셀다운로드");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					xlsOfficeList();
				}
			});
			down_menu = new MenuItem(item_my_menu, SWT.PUSH);
			down_menu.setText("삭 제");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					deleteOfficeList();
				}
			});
		}
	}
	
	/**
	 * Asks for confirmation, collects every selected OfficeInfo and, if there is any, hands the
	 * list to clearCampaign(list).
	 */
	private void clearCampaign() {
		String err_msg = "자료를 회수하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
				"확인", err_msg)) {
			ArrayList<OfficeInfo> del_list = new ArrayList<OfficeInfo>();
			ISelection selection = all_viewer.getSelection();
			if (selection != null && !selection.isEmpty()) {
				Object obj = null;
				Iterator<Object> obj_it = ((IStructuredSelection) selection)
						.iterator();
				while (obj_it.hasNext()) {
					obj = obj_it.next();
					if (obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			if (!del_list.isEmpty()) 
				clearCampaign(del_list);
		}
	}
	
	
	/**
	 * Posts req_mode=delete, the URL-encoded category name and one guest_idx per row to
	 * camp_clear.jsp, for example 'req_mode=delete&cate_name=...&guest_idx=12&guest_idx=15'. A
	 * reply containing 'OK' anywhere counts as success and leads to an alert, a list reload and a
	 * tree refresh. Anything else, including a connection error that leaves rtn_data empty, shows
	 * '회수실패.'. Both outcomes are posted with asyncExec.
	 */
	private void clearCampaign(final ArrayList<OfficeInfo> del_list) {
		int line_size = del_list.size();
		String param = "req_mode=delete";
		OfficeInfo one_info = null;
		try {
			param += "&cate_name=" + URLEncoder.encode(cate_info.getCate_name(),"UTF-8");
		} catch(Exception e3) {}
		for(int zz = 0; zz < line_size; zz++) {
			one_info = del_list.get(zz);
			param += "&guest_idx=" + one_info.getGuest_idx();
		}
		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/camp_clear.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] buf = null;
		// Size of the read buffer; the reply is read in chunks of up to 8192 bytes until the end
		// of the stream.
		int len = 8192;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// Timeouts of 10 s for reading and 5 s for connecting. On a timeout the exception is
			// printed and rtn_data stays empty.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
			bw.write(param);
			bw.flush();
			// Closing the writer ends the request body before the response is requested.
			bw.close();
			bw = null;

			// Sends the request and reads the status line, whose code is not checked. An error
			// status makes getInputStream throw, which lands in the catch below.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0)
					break;
				baos.write(buf, 0, cur_num);
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			// The reply is decoded as UTF-8.
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			// Each stream is closed in its own try, so a failure on one still lets the others
			// close.
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e2) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e2) {
			}
			try {
				if (bw != null)
					bw.close();
			} catch (Exception e2) {
			}
		}
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = guest_shell.getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								String err_msg = "회수하였습니다.";
								alertDialog(err_msg);
								getGuestList();
								mother.refreshTree();
							} catch (Exception e) {
							}
						}
					});
				}
			} catch (Exception e3) {}
		} else {
			try {
				Display tmp_display = guest_shell.getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							String err_msg = "회수실패.";
							MessageDialog.openInformation(Display
									.getCurrent().getActiveShell(), "알림",
									err_msg);
						}
					});
				}
			} catch (Exception e3) {}
		}
	}
	
	
	/**
	 * Opens AddIndexDialog with the current category and all selected rows. The 380x400 shell is
	 * centred on the primary monitor and raised 20 pixels, so on a 1920x1080 monitor it lands at
	 * (770, 320).
	 */
	private void addIndex() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		boolean exist_blan = false;
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection)
					.iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					exist_blan = true;
					OfficeInfo s_info = (OfficeInfo) obj;
					change_list.add(s_info);
				}
			}
		}
		if (!change_list.isEmpty()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.CLOSE | SWT.TITLE | SWT.MIN);
			int width = 380;
			int height = 400;
			org.eclipse.swt.graphics.Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2,
					(rec.height - height) / 2 - 20);
			dialog.setSize(width, height);
			AddIndexDialog a_form = new AddIndexDialog(this, cate_info, change_list);
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}
	
	
	/**
	 * Adds selected rows to a running campaign through AddCampDialog. Rows whose cur_camp_idx is
	 * above 0 are left out; if that leaves none while something was selected, the member is told
	 * the customer is already in a campaign. The dialog opens only when the campaign category
	 * exists and has children, and for '상담원' members only when one child campaign carries their
	 * member name.
	 */
	private void addCampaign() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		boolean exist_blan = false;
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection)
					.iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					exist_blan = true;
					OfficeInfo s_info = (OfficeInfo) obj;
					// A cur_camp_idx of 0 or below means the row is in no campaign; negative
					// values count the same as 0.
					if(s_info.getCur_camp_idx() <= 0)
						change_list.add(s_info);
				}
			}
		}
		if (!change_list.isEmpty()) {
			CategoryInfo tmp_info = mother.getCampCategory();
			if(tmp_info == null || (!tmp_info.isChild())) {
				String err_msg = "진행중인 캠페인이 없습니다.";
				alertDialog(err_msg);
				return;
			}
			if("상담원".equals(mother.getMother().getMemberInfo().getAdmin_level())) {
				ArrayList<CategoryInfo> tmp_list = tmp_info.getChild();
				boolean tmp_blan = false;
				String m_name = mother.getMother().getMemberInfo().getMember_name();
				if(!tmp_list.isEmpty()) {
					CategoryInfo[] arr_cate = new CategoryInfo[tmp_list.size()];
					tmp_list.toArray(arr_cate);
					for(int zz = 0; zz < arr_cate.length; zz++) {
						if(m_name.equals(arr_cate[zz].getMember_name())) {
							tmp_blan = true;
							break;
						}
					}
				}
				if(!tmp_blan) {
					String err_msg = "진행중인 캠페인이 없습니다.";
					alertDialog(err_msg);
					return;
				}
			}
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.CLOSE | SWT.TITLE | SWT.MIN);
			int width = 380;
			int height = 400;
			org.eclipse.swt.graphics.Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2,
					(rec.height - height) / 2 - 20);
			dialog.setSize(width, height);
			AddCampDialog a_form = new AddCampDialog(this, cate_info, change_list, mother.getCampCategory());
			a_form.createPartControl(dialog);
			dialog.open();
		} else if(exist_blan){
				String err_msg = "캠페인 진행중인 고객입니다.";
				alertDialog(err_msg);
				return;
		}
	}
	
	
	/**
	 * Opens CategoryChangeDialog for every selected row, passing the guest category tree to pick
	 * the target from.
	 */
	private void moveCategory() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection)
					.iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo) obj;
					change_list.add(s_info);
				}
			}
		}
		if (!change_list.isEmpty()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.CLOSE | SWT.TITLE | SWT.MIN);
			int width = 380;
			int height = 400;
			org.eclipse.swt.graphics.Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2,
					(rec.height - height) / 2 - 20);
			dialog.setSize(width, height);
			CategoryChangeDialog a_form = new CategoryChangeDialog(this,
					cate_info, change_list, mother.getGuestCategory());
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}

	/**
	 * Opens MemberChangeDialog for every selected row, in a smaller 320x370 shell centred the same
	 * way.
	 */
	private void changeMember() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection)
					.iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo) obj;
					change_list.add(s_info);
				}
			}
		}
		if (!change_list.isEmpty()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.CLOSE | SWT.TITLE | SWT.MIN);
			int width = 320;
			int height = 370;
			org.eclipse.swt.graphics.Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2,
					(rec.height - height) / 2 - 20);
			dialog.setSize(width, height);
			MemberChangeDialog a_form = new MemberChangeDialog(this, cate_info, change_list);
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}
	
	/**
	 * Removes the selected rows from a '관리범주' list after confirmation. '상담원' members are refused
	 * only when member_auth is exactly 15 characters and its delete flag at index 2 is 'N'. An
	 * empty string, or one of another length, lets them through.
	 */
	private void deleteIndexList() {
		if("상담원".equals(mother.getMother().getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMother().getMemberInfo().getMember_auth();
			System.out.println("member_auth:" + member_auth);
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[2] == 'N') {				//삭제
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		String err_msg = "삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
				"확인", err_msg)) {
			ArrayList<OfficeInfo> del_list = new ArrayList<OfficeInfo>();
			ISelection selection = all_viewer.getSelection();
			if (selection != null && !selection.isEmpty()) {
				Object obj = null;
				Iterator<Object> obj_it = ((IStructuredSelection) selection)
						.iterator();
				while (obj_it.hasNext()) {
					obj = obj_it.next();
					if (obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			if (!del_list.isEmpty()) {
				deleteIndex(del_list);
			}
		}
	}
	
	
	/**
	 * Sends the category name, the logged-in member's name and one guest_idx per row to
	 * index_delete.jsp through HttpUtil. As in clearCampaign, any reply containing 'OK' counts as
	 * success.
	 */
	private void deleteIndex(final ArrayList<OfficeInfo> del_list) {
		OfficeInfo[] arr_office = new OfficeInfo[del_list.size()];
		del_list.toArray(arr_office);
		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/index_delete.jsp";
		String param = "req_mode=delete";
		try {
			param += "&cate_name=" + URLEncoder.encode(cate_info.getCate_name(),"UTF-8");
			param += "&member_name=" + URLEncoder.encode(
					mother.getNoteMain().getMemberInfo().getMember_name(),"UTF-8");
		} catch(Exception e3) {}
		for (int zz = 0; zz < arr_office.length; zz++) {
			param += "&guest_idx=" + arr_office[zz].getGuest_idx();
		}
		String rtn_data = HttpUtil.getHttpRequest(req_path, param);
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = guest_shell.getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								String err_msg = "삭제하였습니다.";
								alertDialog(err_msg);
								getGuestList();
								mother.refreshTree();
							} catch (Exception e) {
							}
						}
					});
				}
			} catch (Exception e3) {}
		} else {
			try {
				Display tmp_display = guest_shell.getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							String err_msg = "삭제실패.";
							MessageDialog.openInformation(Display
									.getCurrent().getActiveShell(), "알림",
									err_msg);
						}
					});
				}
			} catch (Exception e3) {}
		}
	}
	
	/**
	 * Same permission rule and confirmation as deleteIndexList, then deletes the customer records
	 * themselves through deleteOffice.
	 */
	private void deleteOfficeList() {
		
		if("상담원".equals(mother.getMother().getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMother().getMemberInfo().getMember_auth();
			System.out.println("member_auth:" + member_auth);
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[2] == 'N') {				//삭제
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			} 
		}
		String err_msg = "삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),
				"확인", err_msg)) {
			ArrayList<OfficeInfo> del_list = new ArrayList<OfficeInfo>();
			ISelection selection = all_viewer.getSelection();
			if (selection != null && !selection.isEmpty()) {
				Object obj = null;
				Iterator<Object> obj_it = ((IStructuredSelection) selection)
						.iterator();
				while (obj_it.hasNext()) {
					obj = obj_it.next();
					if (obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			if (!del_list.isEmpty()) 
				deleteOffice(del_list);
		}
	}
	
	
	/**
	 * Posts one guest_idx, cate_01 and cate_02 triple per row to guest_delete.jsp, in selection
	 * order. Two rows give
	 * 'req_mode=delete&guest_idx=..&cate_01=..&cate_02=..&guest_idx=..&cate_01=..&cate_02=..'. The
	 * reply is handled as in clearCampaign(list).
	 */
	private void deleteOffice(final ArrayList<OfficeInfo> del_list) {
		int line_size = del_list.size();
		String param = "req_mode=delete";
		OfficeInfo one_info = null;
		for(int zz = 0; zz < line_size; zz++) {
			one_info = del_list.get(zz);
			param += "&guest_idx=" + one_info.getGuest_idx();
			try {
				param += "&cate_01=" + 
						URLEncoder.encode(one_info.getCate_01(),"UTF-8");
				param += "&cate_02=" + 
						URLEncoder.encode(one_info.getCate_02(),"UTF-8");
			} catch(Exception e3) {}
		}
		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/guest_delete.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] buf = null;
		int len = 8192;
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
			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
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
			} catch (Exception e2) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e2) {
			}
			try {
				if (bw != null)
					bw.close();
			} catch (Exception e2) {
			}
		}
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = guest_shell.getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								String err_msg = "삭제하였습니다.";
								alertDialog(err_msg);
								getGuestList();
								mother.refreshTree();
							} catch (Exception e) {
							}
						}
					});
				}
			} catch (Exception e3) {}
		} else {
			try {
				Display tmp_display = guest_shell.getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							String err_msg = "삭제실패.";
							MessageDialog.openInformation(Display
									.getCurrent().getActiveShell(), "알림",
									err_msg);
						}
					});
				}
			} catch (Exception e3) {}
		}
	}
	
	/**
	 * Reloads the row from the server into the same object before ActionOffice opens it. If the
	 * reply has no guest_idx, the alert is shown and nothing opens.
	 */
	private void callOffice(OfficeInfo a_info) {
		if (!getOfficeInfo(a_info)) {
			alertDialog("고객 정보를 불러오지 못했습니다.");
			return;
		}
		ActionOffice office_action = new ActionOffice(mother, a_info, null);
		office_action.run();
	}
	
	/**
	 * Posts guest_idx to guest_info.jsp, adding camp_idx when it is above 0, and lets
	 * parseOfficeInfo copy the reply's fields into one_info in place. Returns true only when the
	 * reply text contains 'guest_idx'; parse errors are printed and do not change the result. It
	 * blocks on the network for up to the 5 s connect and 10 s read timeouts.
	 */
	public boolean getOfficeInfo(OfficeInfo one_info) {
		String param = "guest_idx=" + one_info.getGuest_idx();
		if(one_info.getCamp_idx() > 0) {
			param += "&camp_idx=" + one_info.getCamp_idx();
		}
		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/guest_info.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		byte[] buf = null;
		int len = 8192;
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
			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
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
			} catch (Exception e2) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e2) {
			}
			try {
				if (bw != null)
					bw.close();
			} catch (Exception e2) {
			}
		}
		System.out.println("parseOfficeInfo 00");
		System.out.println("rtn_data:" + rtn_data);
		try {
			parseOfficeInfo(one_info, rtn_data);
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
		System.out.println("parseOfficeInfo 01");
		return rtn_data.indexOf("guest_idx") >= 0;
	}

	/**
	 * Overwrites one_info's fields with the text StrUtil.getXmlData returns for each tag name,
	 * starting after the first <guest_idx>. Numeric fields that fail to parse become 0. In
	 * campaign categories member_name is replaced by camp_member_name, as parseGuestInfo does for
	 * list rows.
	 */
	private void parseOfficeInfo(OfficeInfo one_info, String xml_data) {
		long seq_num = 0;
		if (xml_data.indexOf("guest_idx") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			System.out.println("parseOfficeInfo 001");
			cur_num = xml_data.indexOf("<guest_idx>", begin_num);
			if (cur_num >= 0) {
				begin_num = cur_num + 8;
				tmp_str = StrUtil.getXmlData(xml_data, "guest_idx");
				tmp_long = 0;
				try {
					// A non-numeric or missing guest_idx becomes 0.
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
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
				System.out.println("parseOfficeInfo 002");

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
				System.out.println("parseOfficeInfo 002");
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
				System.out.println("parseOfficeInfo 003");
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr_office");
				one_info.setPost_addr_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc_office");
				one_info.setPost_desc_office(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, "guest_note");
				one_info.setGuest_note(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, "last_day");
				one_info.setLast_day(tmp_str);
				tmp_str = StrUtil
						.getXmlData(xml_data, "last_camp_date");
				one_info.setLast_camp_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "cur_camp_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setCur_camp_idx(tmp_long);
				System.out.println("parseOfficeInfo 004");
				tmp_str = StrUtil
						.getXmlData(xml_data, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setCamp_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_status");
				one_info.setCamp_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data,
						"camp_member_name");
				one_info.setCamp_member_name(tmp_str);

				if (cate_info != null
						&& "캠페인".equals(cate_info
								.getCate_mode()))
					one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
				System.out.println("parseOfficeInfo 005");
			}
		}
	}

	private void createDialog(OfficeInfo a_info) {
		office_shell = new Shell((Display) null, SWT.SHELL_TRIM);
		int width = 920;
		int height = 690;
		org.eclipse.swt.graphics.Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		office_shell.setLocation((rec.width - width) / 2,
				(rec.height - height) / 2 - 20);
		office_shell.setSize(width, height);
		String member_name = "";
		if (mother.getMother().getMemberInfo() != null)
			member_name = mother.getMother().getMemberInfo().getMember_name();
	}

	/**
	 * Sorts arr_list by the text of column col_idx, shows it again and repaints the colours, since
	 * setInput creates new items without them. Column 0 and an empty list are ignored. The
	 * direction flag is read before the sort and toggled after it, so consecutive clicks on one
	 * column alternate. last_sort_num remembers the column for the next page load.
	 */
	private void sortAllTable(int col_idx) {
		if (!arr_list.isEmpty() && col_idx > 0) {
			last_sort_num = col_idx;
			OfficeInfo[] arr_table_data = new OfficeInfo[arr_list.size()];
			arr_list.toArray(arr_table_data);
			if (col_idx > 0 && sort_all_arr != null
					&& col_idx < sort_all_arr.length) {
				ArrayList<Object> sort_list = sortAllColumnData(arr_table_data,
						col_idx, sort_all_arr[col_idx]);
				if (sort_list != null && (!sort_list.isEmpty())) {
					Iterator<Object> sort_it = sort_list.iterator();
					arr_list.clear();
					int seq = 1;
					OfficeInfo tmp_info = null;
					while (sort_it.hasNext()) {
						tmp_info = (OfficeInfo) sort_it.next();
						arr_list.add(tmp_info);
					}
				}
				// Toggled even when SortUtil returned nothing, so the next click still reverses
				// the direction.
				sort_all_arr[col_idx] = !sort_all_arr[col_idx];
				Object[] arr_data = arr_list.toArray();
				// After setInput, table item i shows arr_list element i, which the colouring loops
				// below rely on.
				all_viewer.setInput(arr_data);
				TableItem[] arr = all_viewer.getTable().getItems();
				int line_size = arr_list.size();
				int begin_num = 0;
				if(cur_page > 1) {
					begin_num = (cur_page - 1) * per_page;
				}
				// Campaign lists colour column 5 (guest_name) dark green when the row has any
				// camp_status, and black otherwise.
				if("캠페인".equals(cate_info.getCate_mode())) {
					for(int zz = 0; zz < line_size; zz++) {
						OfficeInfo o_info = arr_list.get(zz);
						if(!"".equals(o_info.getCamp_status())) {
							arr[zz].setForeground(5,
									Display.getDefault().getSystemColor(
											SWT.COLOR_DARK_GREEN));
						} else {
							arr[zz].setForeground(5,
									Display.getDefault().getSystemColor(
											SWT.COLOR_BLACK));
						}
					}
				} else {
					// last contact day is colored by month, alternating colors on even and odd months
					Calendar cur_cal = Calendar.getInstance();
					int month_num = cur_cal.get(Calendar.MONTH);
					String cur_color = "";
					String prev_color = "";
					// Calendar.MONTH is 0-based. When it is 2, the current month is painted blue
					// ('Y') and the previous month dark green ('G'); when it is 3, the colours
					// swap. A month therefore keeps its colour as it moves from current to
					// previous.
					if(month_num % 2 == 0) {
						cur_color = "Y";
						prev_color = "G";
					} else {
						cur_color = "G";
						prev_color = "Y";
					}
					String cur_month = CalUtil.getStringFromCalendar(
							cur_cal, "yyyy-MM");
					// Stepping back one month also handles January, giving December of the
					// previous year.
					cur_cal.add(Calendar.MONTH, -1);
					String prev_month = CalUtil.getStringFromCalendar(
							cur_cal, "yyyy-MM");
					for(int zz = 0; zz < line_size; zz++) {
						OfficeInfo o_info = arr_list.get(zz);
						if(o_info.getLast_day().startsWith(cur_month)) {
							if("Y".equals(cur_color)) {
								arr[zz].setForeground(5,
										Display.getDefault().getSystemColor(
												SWT.COLOR_BLUE));
							} else if("G".equals(cur_color)) {
								arr[zz].setForeground(5,
										Display.getDefault().getSystemColor(
												SWT.COLOR_DARK_GREEN));
							}
						} else if(o_info.getLast_day().startsWith(prev_month)) {
							if("Y".equals(prev_color)) {
								arr[zz].setForeground(5,
										Display.getDefault().getSystemColor(
												SWT.COLOR_BLUE));
							} else if("G".equals(prev_color)) {
								arr[zz].setForeground(5,
										Display.getDefault().getSystemColor(
												SWT.COLOR_DARK_GREEN));
							}
						} else {
							arr[zz].setForeground(5,
									Display.getDefault().getSystemColor(
											SWT.COLOR_BLACK));
						}
						// Column 0 turns red for rows already in a campaign (cur_camp_idx > 0).
						if(o_info.getCur_camp_idx() > 0) {
							arr[zz].setForeground(0,
									Display.getDefault().getSystemColor(
											SWT.COLOR_RED));
						} else {
							arr[zz].setForeground(0,
									Display.getDefault().getSystemColor(
											SWT.COLOR_BLACK));
						}
					}
				}
			}
		}
	}

	/**
	 * Pairs each row with the text a fresh OfficeInfoProvider gives for col_idx.
	 * SortUtil.sortTable then fills tmp_list with the rows in the order it picks for sort_blan.
	 * sort_opt 'string' is passed for every column.
	 */
	private ArrayList<Object> sortAllColumnData(OfficeInfo[] arr_table_data,
			int col_idx, boolean sort_blan) {
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		String sort_opt = "string";
		SortInfo[] sort_arr = new SortInfo[arr_table_data.length];
		OfficeInfoProvider office_prod = new OfficeInfoProvider(
				getImage("icon/height.gif"), arr_column_type);
		for (int zz = 0; zz < arr_table_data.length; zz++) {
			sort_arr[zz] = new SortInfo(office_prod.getColumnText(
					arr_table_data[zz], col_idx), arr_table_data[zz]);
		}
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);
		return tmp_list;
	}

	/**
	 * Returns the owning CrmDialog, as getMother also does.
	 */
	public CrmDialog getParent() {
		return mother;
	}

	/**
	 * Registers a descriptor for the path, relative to this class, on the first request. Later
	 * calls for the same path reuse the image held by the registry.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this
					.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * True while a list load started by setCategoryName is running. getGuestList clears it at its
	 * end, and setCategoryName drops new categories until then.
	 */
	boolean search_blan = false;
	
	/**
	 * Switches the list to a category. A null category clears the list and the search state, and
	 * the top '캠페인' node at depth 0 is ignored. Otherwise the status column is shown at 60 pixels
	 * for campaign categories and hidden for others, search and page are reset, and the list loads
	 * on a new thread. Calls arriving while search_blan is set are dropped, so the earlier
	 * category stays.
	 */
	public void setCategoryName(CategoryInfo cate_info) {
		System.out.println("setCategoryName 00");
		if (search_blan) {
			System.out.println("검색 진행중 .........................");
			return;
		}
		search_blan = true;
		this.cate_info = cate_info;
		// A new category forgets the previous sort column.
		last_sort_num = 0;
		if (cate_info == null) {
			try {
				arr_list.clear();
				all_viewer.setInput(null);
				cur_page = 1;
				search_name.setText("");
				search_etc.setText("");
				search_guest_name = "";
				search_combo_name = "";
				search_status_gubun = "";
				status_combo.select(0);
				search_combo_txt = "";
				category_label.setText("카테고리를 선택해 주세요   ");
				label_total_count.setText("");
				refreshCampStatus();
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			}
			search_blan = false;
			return;
		} else if (cate_info.getCate_depth() == 0
				&& "캠페인".equals(cate_info.getCate_name())) {
			// Every early return clears the flag; otherwise no later category could load.
			search_blan = false;
			return;
		} else if ("캠페인".equals(cate_info.getCate_mode())) {
			if(all_viewer != null) {
				TableColumn[] arr_column = all_viewer.getTable().getColumns();
				arr_column[3].setWidth(60);
				arr_column[3].setResizable(true);
			}
		} else {
			if(all_viewer != null) {
				TableColumn[] arr_column = all_viewer.getTable().getColumns();
				arr_column[3].setWidth(0);
				arr_column[3].setResizable(false);
			}
		}
		cur_page = 1;
		search_name.setText("");
		search_etc.setText("");
		search_guest_name = "";
		search_status_gubun = "";
		search_combo_name = "";
		status_combo.select(0);
		search_combo_txt = "";
		refreshCampStatus();
		refreshSearchUI();
		// The request blocks, so it runs off the UI thread. parseGuestInfo returns to the UI
		// thread for the widget updates.
		new Thread() {
			public void run() {
				getGuestList();
			}
		}.start();
	}
	
	private void clearPage() {
		
	}
	
	private void showPage() {
		System.out.println("showPage total_count:" + total_count);
	}
	
	private void pageChange(int req_page) {
		System.out.println("req_page:" + req_page);
		cur_page = req_page;
		serachButtonPressed();
	}
	
	/**
	 * Builds the list request from the category, the search snapshot, the member's level, name and
	 * auth, and the paging fields. It posts the request to guest_list.jsp and passes the reply to
	 * parseGuestInfo, or calls showListError when the connection fails. It resets findNext's
	 * position because the rows are about to change, and it always clears search_blan at the end.
	 */
	private void getGuestList() {
		String rtn_data = "";
		find_point = -1;
		find_last = "";
		if(cate_info != null) {
			String cate_01_enc = cate_info.getCate_01();
			String cate_02_enc = cate_info.getCate_02();
			String search_guest_name_enc = search_guest_name;
			String search_column_name_enc = search_combo_name;
			String serach_status_enc = search_status_gubun;
			String search_column_txt_enc = search_combo_txt;
			String admin_level_enc = mother.getMother().getMemberInfo().getAdmin_level();
			String member_name_enc = mother.getMother().getMemberInfo().getMember_name();
			String cate_mode_enc = cate_info.getCate_mode();
			String cate_member_enc = cate_info.getMember_name();
			try {
				cate_01_enc = URLEncoder.encode(cate_01_enc, "UTF-8");
				cate_02_enc = URLEncoder.encode(cate_02_enc, "UTF-8");
				admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
				member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
				search_guest_name_enc = URLEncoder.encode(search_guest_name_enc, "UTF-8");
				search_column_name_enc = URLEncoder.encode(search_column_name_enc, "UTF-8");
				search_column_txt_enc = URLEncoder.encode(search_column_txt_enc, "UTF-8");
				serach_status_enc = URLEncoder.encode(serach_status_enc, "UTF-8");
				cate_mode_enc = URLEncoder.encode(cate_mode_enc, "UTF-8");
				cate_member_enc = URLEncoder.encode(cate_member_enc, "UTF-8");
			} catch(Exception e3) {}
			// The body ends with the paging values, for example
			// '...&member_auth=...&cur_page=2&per_page=100&total_count=250'. total_count is the
			// count from the previous reply, or 0 before the first.
			String param = "cate_01=" + cate_01_enc + "&cate_02=" + cate_02_enc
					+ "&depth=" + cate_info.getCate_depth();
			param += "&search_guest_name=" + search_guest_name_enc + "&search_column_name=" + 
					search_column_name_enc + "&search_column_txt=" + search_column_txt_enc;
			param += "&admin_level=" + admin_level_enc + "&member_name=" + member_name_enc
						+ "&cate_mode=" + cate_mode_enc;
			param += "&cate_member=" + cate_member_enc;
			param += "&status_gubun=" + serach_status_enc;
			param += "&member_auth=" + mother.getMother().getMemberInfo().getMember_auth();
			param += "&cur_page=" + cur_page + "&per_page=" + per_page + "&total_count=" + total_count;
			String req_path = "http://" + DEFINE.LOGIN_URL
					+ "/CRM/guest_list.jsp";
			System.out.println("req_path:" + req_path);
			System.out.println("cate_01::" + cate_info.getCate_01() + " cate_02:" + cate_info.getCate_02());
			System.out.println("param:" + param);
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			byte[] buf = null;
			int len = 8192;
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
				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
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
					if (cur_num < 0)
						break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
				// null rather than empty marks a failed connection, so the check below can tell it
				// apart from an empty reply.
				rtn_data = null;
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e2) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e2) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e2) {
				}
			}
			if (rtn_data != null)
				parseGuestInfo(rtn_data);
			else
				showListError();
		}
		search_blan = false;
	}
	
	/**
	 * Posts the '목록을 불러오지 못했습니다.' message to the UI thread, parented to the tab's shell.
	 */
	private void showListError() {
		try {
			Display tmp_display = guest_shell.getDisplay();
			if(tmp_display != null && (!tmp_display.isDisposed())) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(guest_shell, "알림",
								"목록을 불러오지 못했습니다.");
					}
				});
			}
		} catch (Exception e3) {}
	}
	
	
	/**
	 * Parses a list reply: total_count, the status counts in <camp_status_list>, and one
	 * OfficeInfo per <guest_idx>, whose other tags are read from that offset on. The rows go into
	 * new_list on the calling thread. The swap into arr_list, the refresh, the colouring, the
	 * paging buttons and the labels all happen in one asyncExec runnable. A reply without
	 * 'total_count' gives an empty list and a count of 0.
	 */
	private void parseGuestInfo(final String xml_data) {
		System.out.println("xml_data:" + xml_data);
		final ArrayList<OfficeInfo> new_list = new ArrayList<OfficeInfo>();
		try {
			OfficeInfo one_info = null;
			// Reset first, so a reply without a usable count shows 0 and disables both paging
			// buttons.
			total_count = 0;
			long seq_num = 0;
	
			if (xml_data.indexOf("total_count") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
				try {
					total_count = Integer.parseInt(tmp_str);
				} catch(Exception e3) {}
				
				int status_num = 0;
				camp_status_hash.clear();
				cur_num = xml_data.indexOf("<camp_status_list>");
				// Counts are rebuilt only when the reply carries the status list; otherwise the
				// map stays empty after the clear above.
				if(cur_num > 0) {
					String camp_status_data = StrUtil.getXmlData(xml_data, "camp_status_list");
					w_blan = true;
					while (w_blan) {
						cur_num = camp_status_data.indexOf("<one_data>", begin_num);
						if (cur_num < 0) {
							w_blan = false;
							break;
						}
						begin_num = cur_num + 8;
						tmp_str = StrUtil.getXmlData(camp_status_data, cur_num, "value");
						status_num = 0;
						try {
							status_num = Integer.parseInt(tmp_str);
						} catch(Exception e3) {}
						tmp_str = StrUtil.getXmlData(camp_status_data, cur_num, "name");
						// An empty name is stored as '미처리', the same key changeStatus uses for an
						// empty status.
						if("".equals(tmp_str))
							tmp_str = "미처리";
						// One-element array, so changeStatus can later change the count in place.
						int[] arr_num = new int[1];
						arr_num[0] = status_num;
						camp_status_hash.put(tmp_str, arr_num);
					}
				}
				int page_num = 0;
				// Offset of this page's first row. Page 3 at 100 per page gives 200, so its rows
				// get seq 201 and upward.
				if(cur_page > 1) {
					page_num = (cur_page - 1) * per_page;
				} 
				// begin_num was advanced through camp_status_data above, so it must start again at
				// 0 for xml_data.
				begin_num = 0;
				w_blan = true;
				while (w_blan) {
					// Each <guest_idx> starts a row. Moving begin_num past it lets the next
					// indexOf find the following row.
					cur_num = xml_data.indexOf("<guest_idx>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}
					begin_num = cur_num + 8;
					one_info = new OfficeInfo();
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch(Exception e3) {}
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
					} catch(Exception e3) {}
					one_info.setCur_camp_idx(tmp_long);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_status");
					one_info.setLast_camp_status(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch(Exception e3) {}
					one_info.setCamp_idx(tmp_long);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_status");
					one_info.setCamp_status(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_cate_name");
					one_info.setCamp_cate_name(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_member_name");
					one_info.setCamp_member_name(tmp_str);
					if("캠페인".equals(cate_info.getCate_mode())) 
						one_info.setMember_name(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
					one_info.setCamp_date(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
					one_info.setAdmin_memo(tmp_str);
					
					seq_num++;
					one_info.setSeq(page_num + seq_num);
					new_list.add(one_info);
				}
			} 
		} catch(Exception e1) {
			System.out.println("parseGuestInfo:" + e1);
		}
		// If parsing threw partway, the rows parsed up to that point are still shown.
		try {
			Display tmp_display = guest_shell.getDisplay();
			if(tmp_display != null && (!tmp_display.isDisposed())) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							arr_list.clear();
							arr_list.addAll(new_list);
							if(!arr_list.isEmpty()) {
								if((last_sort_num > 0) && sort_all_arr != null && 
										last_sort_num < sort_all_arr.length) {
									// sortAllTable toggles the direction again, so the previous order is kept
									sort_all_arr[last_sort_num] = 
										!sort_all_arr[last_sort_num];
									sortAllTable(last_sort_num);
								} else {
									Object[] arr_data = arr_list.toArray();
									all_viewer.setInput(arr_data);
									TableItem[] arr = all_viewer.getTable().getItems();
									int line_size = arr_list.size();
									if("캠페인".equals(cate_info.getCate_mode())) {
										for(int zz = 0; zz < line_size; zz++) {
											OfficeInfo o_info = arr_list.get(zz);
											if(!"".equals(o_info.getCamp_status())) {
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_DARK_GREEN));
											} else {
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_BLACK));
											}
										}
									} else {
										Calendar cur_cal = Calendar.getInstance();
										int month_num = cur_cal.get(Calendar.MONTH);
										String cur_color = "";
										String prev_color = "";
										if(month_num % 2 == 0) {
											cur_color = "Y";
											prev_color = "G";
										} else {
											cur_color = "G";
											prev_color = "Y";
										}
										String cur_month = CalUtil.getStringFromCalendar(
												cur_cal, "yyyy-MM");
										cur_cal.add(Calendar.MONTH, -1);
										String prev_month = CalUtil.getStringFromCalendar(
												cur_cal, "yyyy-MM");
										for(int zz = 0; zz < line_size; zz++) {
											OfficeInfo o_info = arr_list.get(zz);
											if(o_info.getLast_day().startsWith(cur_month)) {
												if("Y".equals(cur_color)) {
													arr[zz].setForeground(5,
															Display.getDefault().getSystemColor(
																	SWT.COLOR_BLUE));
												} else if("G".equals(cur_color)) {
													arr[zz].setForeground(5,
															Display.getDefault().getSystemColor(
																	SWT.COLOR_DARK_GREEN));
												}
											} else if(o_info.getLast_day().startsWith(prev_month)) {
												if("Y".equals(prev_color)) {
													arr[zz].setForeground(5,
															Display.getDefault().getSystemColor(
																	SWT.COLOR_BLUE));
												} else if("G".equals(prev_color)) {
													arr[zz].setForeground(5,
															Display.getDefault().getSystemColor(
																	SWT.COLOR_DARK_GREEN));
												}
											} else {
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_BLACK));
											}
											if(o_info.getCur_camp_idx() > 0) {
												arr[zz].setForeground(0,
														Display.getDefault().getSystemColor(
																SWT.COLOR_RED));
											} else {
												arr[zz].setForeground(0,
														Display.getDefault().getSystemColor(
																SWT.COLOR_BLACK));
											}
										}
									}
								}
								label_total_count.setText("총 " + StrUtil.getWonDot(total_count) +
										" 건 ");
							} else {
								all_viewer.setInput(null);
								label_total_count.setText("총 " + StrUtil.getWonDot(total_count) +
										" 건 ");
							}
							// Next stays enabled while rows remain beyond this page. With 250 rows
							// at 100 per page, gain is 2: pages 1 and 2 enable it (page 2 through
							// the remainder of 50) and page 3 does not. With exactly 200 rows,
							// page 2 is the last.
							if(total_count > 0) {
								if(cur_page > 1)
									prev_btn.setEnabled(true);
								else 
									prev_btn.setEnabled(false);
								int gain = total_count / per_page;
								if(gain > cur_page)
									next_btn.setEnabled(true);
								else if(gain == cur_page) {
									int remain = total_count % per_page;
									if(remain > 0)
										next_btn.setEnabled(true);
									else
										next_btn.setEnabled(false);
								} else 
									next_btn.setEnabled(false);
							} else {
								prev_btn.setEnabled(false);
								next_btn.setEnabled(false);
							}
							// Header text by depth: depth 1 shows cate_01, prefixed with '캠페인 > '
							// in campaign mode; depth 2 shows 'cate_01 > cate_02'; depth 0 shows
							// '관리고객 전체'.
							if(cate_info.getCate_depth() == 1) {
								if("캠페인".equals(
												cate_info.getCate_mode()))
									category_label.setText("캠페인 > " + cate_info.getCate_01());
								else
									category_label.setText(cate_info.getCate_01());
							} else if(cate_info.getCate_depth() == 2) {
								category_label.setText(cate_info.getCate_01() +
										" > " + cate_info.getCate_02());
							} else if(cate_info.getCate_depth() == 0) {
								category_label.setText("관리고객 전체");
							}
							refreshCampStatus();
						} catch(Exception e1) {
							System.out.println("er:" + e1);
						}
					}
				});
			}
		} catch(Exception e1) {
			System.out.println("getGuestList Error:" + e1);
		}
	}
	
	public CrmDialog getMother() {
		return mother;
	}
	
	/**
	 * Copies the search inputs into the snapshot fields on the UI thread and reloads on a new
	 * thread, keeping cur_page as it is. The column key is set only when the column text is not
	 * empty; otherwise search_combo_name stays empty. Does nothing without a category.
	 */
	public void serachButtonPressed() {
		if (cate_info != null) {
			 search_combo_name = "";
			 search_guest_name = search_name.getText().trim();
			 search_combo_txt = search_etc.getText().trim();
			 search_status_gubun = status_combo.getText();
			 if(!"".equals(search_combo_txt)) {
				 int tmp_num = search_combo.getSelectionIndex();
				 String[] arr_col = (String[]) search_combo.getData(); 
				 if(arr_col != null && tmp_num < arr_col.length) 
					 search_combo_name = arr_col[tmp_num];
			 }
			 new Thread() {
					public void run() {
						getGuestList();
					}
			 }.start();
		}
	}
	
	/**
	 * Reloads with the current search inputs, in the same way as serachButtonPressed. refreshData
	 * calls it for every mode other than 'tree'. Exceptions are swallowed.
	 */
	public void openerRefreshButtonPressed() {
		try {
			if (cate_info != null) {
				search_guest_name = "";
				if("캠페인".equals(cate_info.getCate_mode()) && 
						"".equals(cate_info.getMember_name()))
					;
				search_combo_name = "";
				search_guest_name = search_name.getText().trim();
				search_combo_txt = search_etc.getText().trim();
				search_status_gubun = status_combo.getText();
				if(!"".equals(search_combo_txt)) {
					int tmp_num = search_combo.getSelectionIndex();
					String[] arr_col = (String[]) search_combo.getData(); 
					if(arr_col != null && tmp_num < arr_col.length) 
						 search_combo_name = arr_col[tmp_num];
				}
				new Thread() {
					public void run() {
						getGuestList();
					}
				}.start();
			}
		} catch(Exception e3) {}
	}

	/**
	 * Asks the viewer, on the UI thread, to read the labels of the existing rows again, for row
	 * objects that were changed in place.
	 */
	public void refreshUpdate() {
		try {
			Display tmp_display = guest_shell.getDisplay();
			if(tmp_display != null && (!tmp_display.isDisposed())) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							all_viewer.refresh(true);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e3) {}
	}
	
	/**
	 * Repaints the row for guest_idx on the UI thread. Campaign lists colour guest_name by whether
	 * the row has a camp_status, checking every row. Other lists set last_day_type and paint the
	 * current-month colour (blue for an even Calendar.MONTH, dark green for odd), as sortAllTable
	 * does. They also paint column 0 red for rows in a campaign, and stop at the first match.
	 */
	public void changeBgColor(long guest_idx) {
		try {
			System.out.println("TableGuest changeBgColor:" + guest_idx);
			Display tmp_display = guest_shell.getDisplay();
			if(tmp_display != null && (!tmp_display.isDisposed())) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if(!arr_list.isEmpty()) {
								TableItem[] arr = all_viewer.getTable().getItems();
								System.out.println("TableGuest changeBgColor arr:" + arr);
								int line_size = arr_list.size();
								if("캠페인".equals(cate_info.getCate_mode())) {
									for(int zz = 0; zz < line_size; zz++) {
										OfficeInfo o_info = arr_list.get(zz);
										if(guest_idx == o_info.getGuest_idx()) {
											if(!"".equals(o_info.getCamp_status())) {
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_DARK_GREEN));
											} else {
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_BLACK));
											}
										}
									}
								} else {
									for(int zz = 0; zz < line_size; zz++) {
										OfficeInfo o_info = arr_list.get(zz);
										if(guest_idx == o_info.getGuest_idx()) {
											System.out.println("TableGuest changeBgColor find:" + guest_idx);
											int month_num = Calendar.getInstance().get(Calendar.MONTH);
											if(month_num % 2 == 0) {
												o_info.setLast_day_type("Y");
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_BLUE));
											} else {
												o_info.setLast_day_type("G");
												arr[zz].setForeground(5,
														Display.getDefault().getSystemColor(
																SWT.COLOR_DARK_GREEN));
											}
											if(o_info.getCur_camp_idx() > 0) {
												arr[zz].setForeground(0,
														Display.getDefault().getSystemColor(
																SWT.COLOR_RED));
											} else {
												arr[zz].setForeground(0,
														Display.getDefault().getSystemColor(
																SWT.COLOR_BLACK));
											}
											break;
										}
									}
								}
							}
						} catch(Exception ex) {}
					}
				});
			}
		} catch(Exception e3) {}
	}

	/**
	 * Finds the next row (next_blan true) or the previous row whose text in any column contains
	 * find_text, matching case. The hit is selected and scrolled into view, and columns hidden at
	 * width 0 are searched too. Returns the row index, or -1 when nothing matches.
	 */
	public int findNext(String find_text, boolean next_blan, boolean loop_blan) {
		if (!find_last.equals(find_text)) {
			find_point = -1;
			find_last = find_text;
		}
		if (!arr_list.isEmpty()) {
			TableItem[] arr = all_viewer.getTable().getItems();
			int column_cnt = all_viewer.getTable().getColumnCount();
			int old_point = find_point;
			boolean find_blan = false;
			if (next_blan) {
				// The forward search starts just after the last hit, or at row 0 when find_point
				// is -1.
				for (int zz = find_point + 1; !find_blan && zz < arr.length; zz++) {
					for (int mm = 0; mm < column_cnt; mm++) {
						if (arr[zz].getText(mm).indexOf(find_text) >= 0) {
							find_point = zz;
							find_blan = true;
							break;
						}
					}
				}
				// An unchanged find_point means nothing was found past the last hit. With
				// loop_blan the search wraps to row 0, so a single match is found again rather
				// than lost.
				if (old_point == find_point) {
					System.out.println("loop_blan2:" + loop_blan);
					if (loop_blan) {
						find_blan = false;
						for (int zz = 0; !find_blan && zz < arr.length; zz++) {
							for (int mm = 0; mm < column_cnt; mm++) {
								if (arr[zz].getText(mm).indexOf(find_text) >= 0) {
									find_point = zz;
									find_blan = true;
									break;
								}
							}
						}
					}
				}
			} else {
				int back_point = find_point;
				// With no previous hit, the backward search starts from the last row.
				if (back_point == -1)
					back_point = arr.length;
				for (int zz = back_point - 1; !find_blan && zz >= 0; zz--) {
					for (int mm = 0; mm < column_cnt; mm++) {
						if (arr[zz].getText(mm).indexOf(find_text) >= 0) {
							find_point = zz;
							find_blan = true;
							break;
						}
					}
				}
				if (old_point == find_point) {
					System.out.println("loop_blan2:" + loop_blan);
					if (loop_blan) {
						find_blan = false;
						for (int zz = arr.length - 1; !find_blan && zz >= 0; zz--) {
							for (int mm = 0; mm < column_cnt; mm++) {
								if (arr[zz].getText(mm).indexOf(find_text) >= 0) {
									find_point = zz;
									find_blan = true;
									break;
								}
							}
						}
					}
				}
			}
			System.out.println("find_point:" + find_point);
			if (find_blan && find_point >= 0 && find_point < arr.length) {
				StructuredSelection selection = new StructuredSelection(arr_list
						.get(find_point));
				all_viewer.setSelection(selection, true);
				int height = all_viewer.getTable().getClientArea().height;
				// Number of rows that fit in the client area, used to decide whether the hit is
				// already visible.
				int visibleItemCount = height
						/ all_viewer.getTable().getItemHeight();
				int topIndex = all_viewer.getTable().getTopIndex();
				boolean is_visible = false;
				if (find_point >= topIndex
						&& find_point < topIndex + visibleItemCount)
					is_visible = true;
				if (!is_visible) {
					int tmp_cnt = arr.length - visibleItemCount;
					if (find_point + visibleItemCount < arr.length
							&& find_point > tmp_cnt)
						all_viewer.getTable().setTopIndex(tmp_cnt);
					else
						all_viewer.getTable().setTopIndex(find_point);
				}
			} else
				find_point = -1;
		}
		return find_point;
	}

	/**
	 * Forgets the last hit, so the next findNext starts over.
	 */
	public void setPointerClear() {
		find_point = -1;
		find_last = "";
	}
	
	public void changeColumnName() {
		
	}
	
	
	public void changeOfficeInfo(OfficeInfo ch_info) {
		try {
			Display tmp_display = guest_shell.getDisplay();
			if(tmp_display != null && (!tmp_display.isDisposed())) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							System.out.println("changeOfficeInfo 00");
							int list_size = arr_list.size();
							OfficeInfo tmp_info = null;
							int find_num = -1;
							for(int zz = 0; zz < list_size; zz++) {
								tmp_info = arr_list.get(zz);
								if(ch_info.getGuest_idx() == tmp_info.getGuest_idx()) {
									find_num = zz;
									break;
								}
							}
							System.out.println("changeOfficeInfo 01 : " + find_num);
							if(find_num > 0) {
								TableItem[] arr_item = all_viewer.getTable().getItems();
								int length = arr_item.length;
							}
							System.out.println("changeOfficeInfo 02");
						} catch(Exception e2) {
							System.out.println("changeOfficeInfo:" + e2);
						}
					}
				});
			}
		} catch(Exception e3) {}
	}
	
	public void openDialogFromToast(OfficeInfo a_info) {
		// Closes the previous office_shell, if it is still open, before createDialog replaces it.
		if (office_shell != null) {
			try {
				if (!office_shell.isDisposed())
					office_shell.close();
			} catch (Exception e2) {
				System.out.println("");
			}
		}
		createDialog(a_info);
	}
	
	/**
	 * Exports the selected rows to a spreadsheet. '상담원' members are refused only when member_auth
	 * is exactly 15 characters with 'N' at index 1. Nothing happens when no row is selected.
	 */
	private void xlsOfficeList() {
		if("상담원".equals(mother.getMother().getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMother().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[1] == 'N') {				//엑셀다운로드
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		ArrayList<OfficeInfo> xls_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection)
					.iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo) obj;
					xls_list.add(s_info);
				}
			}
		}
		if (!xls_list.isEmpty()) 
			downloadFile(xls_list);
	}
	
	
	/**
	 * Asks for a target file named after the category and today's date, for example
	 * 'cate01_cate02(yyyy-MM-dd).xls', or '전체목록(...)' when there is no category. The workbook is
	 * built and written on a FileDownLoadThread. Cancelling the file dialog does nothing.
	 */
	private void downloadFile(final ArrayList<OfficeInfo> down_list) {
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(),
				SWT.SAVE);
		fd.setText("저장");
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),
				"yyyy-MM-dd");
		String cate_name = "전체목록";
		if(cate_info != null) {
			cate_name = cate_info.getCate_01();
			if(!"".equals(cate_info.getCate_02()))
				cate_name += "_" + cate_info.getCate_02();
		}
		fd.setFileName(cate_name + "(" + day_time + ")" + ".xls");
		String[] filterExt = { "*.xls" };
		fd.setFilterExtensions(filterExt);
		String selected = fd.open();
		if (selected != null) {
			// Backslashes become slashes, so downloadOffice can split off the folder at the last
			// '/'.
			selected = StrUtil.replaceStr(selected, "\\", "/");
			System.out.println("selected:" + selected);
			FileDownLoadThread down_thread = new FileDownLoadThread(
					selected, down_list, cate_info.getCate_mode());
			down_thread.start();
		}
	}
	
	
	/**
	 * Carries the chosen path, the rows and the category mode to downloadOffice, which then runs
	 * on this thread.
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

		public void run() {
			downloadOffice(full_name, xls_list, cate_mode);
		}
	}
	
	/**
	 * Builds the workbook columns and one row per OfficeInfo, writes the file and opens its
	 * folder. Campaign exports start with campaign name, 분류1, 분류2 and 상태; others start with 분류1
	 * and 분류2. Every arr_col column with use_yn 'Y' follows, and home_addr and office_addr each
	 * expand to post code, address and detail. Titles and keys are added in pairs, so title i
	 * always labels arr_column[i].
	 */
	private void downloadOffice(String full_name, ArrayList<OfficeInfo> tmp_list, String cate_mode) {
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		OfficeInfo one_info = null;
		Iterator<OfficeInfo> call_it = null;
		String rtn_type = "";
		FileOutputStream fos = null;
		boolean down_blan = false;
		ArrayList<String> col_title_list = new ArrayList<String>();
		ArrayList<String> col_name_list = new ArrayList<String>();
		String[] arr_title = null;
		String[] arr_column = null;
		String[] arr_style = null;
		int[] arr_size = null;
		if(!"캠페인".equals(cate_mode)) {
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
		String[] arr_col = { "member_name", "guest_name", "phone_num",
				"mobile_num", "info16", "fax_num", "email_addr", "birth_day",
				 "last_day", "info01", "info02",
				"info03", "info04", "info05", "info06", "info07", "info08",
				"info09", "info10", "info11", "info12", "info13", "info14",
				"info15", "home_addr", "office_addr", "guest_note" };
		String col_name = "";
		ColumnInfo col_info = null;
		for(int zz = 0; zz < arr_col.length; zz++) {
			col_info = mother.getMother().column_group.getColumn(arr_col[zz]);
			if("Y".equals(col_info.getUse_yn())) {
				if("home_addr".equals(arr_col[zz])) {
					col_title_list.add("우편번호(H)");
					col_name_list.add("post_code");
					col_title_list.add("주소(H)");
					col_name_list.add("post_addr");
					col_title_list.add("상세주소(H)");
					col_name_list.add("post_desc");
				} else if("office_addr".equals(arr_col[zz])) {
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
		// The admin memo column is added only for '관리자' members, and only when ADMIN_MEMO_YN is
		// 'Y'.
		if("관리자".equals(mother.getMother().getMemberInfo().getAdmin_level()) &&
				"Y".equals(mother.getMother().ADMIN_MEMO_YN)) {
			col_title_list.add("관리자메모");
			col_name_list.add("admin_memo");
		}
		arr_title = new String[col_title_list.size()];
		col_title_list.toArray(arr_title);
		arr_column = new String[col_name_list.size()];
		col_name_list.toArray(arr_column);
		arr_style = new String[arr_column.length];
		for(int zz = 0; zz < arr_style.length; zz++) {
			// Every column is centred and 20 wide, except guest_note, which wraps.
			arr_style[zz] = "center";
			if("guest_note".equals(arr_column[zz]))
				arr_style[zz] = "wrap";
		}
		arr_size = new int[arr_column.length];
		for (int zz = 0; zz < arr_size.length; zz++) {
			arr_size[zz] = 20;
		}
		if (tmp_list != null && (!tmp_list.isEmpty())) {
			call_it = tmp_list.iterator();
			while (call_it != null && call_it.hasNext()) {
				one_info = call_it.next();
				one_data = new ExcelObject();
				for (int zz = 0; zz < arr_column.length; zz++) {
					// Phone numbers go through StrUtil.getPhoneNumber and birth days get an age
					// prefix. Every other value is copied as getColumn returns it.
					if("phone_num".equals(arr_column[zz]) ||
							"mobile_num".equals(arr_column[zz]))
						one_data.addObject(StrUtil.getPhoneNumber(one_info
							.getColumn(arr_column[zz])));
					else if("birth_day".equals(arr_column[zz])) {
						String birth_day = one_info.getColumn(arr_column[zz]);
						if(!"".equals(birth_day)) {
							Calendar birth_cal = 
								CalUtil.getCalendarFromDay(birth_day);
							if(birth_cal != null) {
								int diff = CalUtil.getAge(birth_cal, 
										Calendar.getInstance());
								// Ages from 1 to 100 get a prefix; an age of 34 puts '(만 34세) '
								// before the stored date. An age of 0 or less, or above 100,
								// leaves the date unchanged.
								if(diff > 0 && diff <= 100)
									birth_day = "(만 " + diff + "세) " + birth_day;
							}
							one_data.addObject(birth_day);
						} else {
							one_data.addObject(birth_day);
						}
					} else
						one_data.addObject(one_info
							.getColumn(arr_column[zz]));
				}
				xls_list.add(one_data);
			}
		}
		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName(cate_info.getCate_name());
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
				final String err_msg = e2.toString();
				// runs on the download thread, so the dialog is opened on the UI thread
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(Display.getCurrent()
								.getActiveShell(), "오류", err_msg);
					}
				});
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e1) {
				}
			}
		}

		System.out.println("Excel Write End!!");
		if (down_blan && full_name != null) {
			// The folder is opened only after a successful write, and only when the path has a '/'
			// after its first character. The slashes are turned back into backslashes for
			// explorer.exe.
			int tmp_num01 = full_name.lastIndexOf("/");
			if(tmp_num01 > 0) {
				String dir_path = full_name.substring(0, tmp_num01 + 1);
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				try {
					Runtime rt = Runtime.getRuntime();
					rt.exec(new String[] { "explorer.exe", dir_path });
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		}
	}
	
	/**
	 * Shows err_msg in a 200x80 AlertDialog shell, centred on the primary monitor and created in a
	 * later asyncExec. It looks up Display.getCurrent(), so it must be called on the UI thread
	 * while a shell is active; otherwise the exception is swallowed and nothing appears. A null
	 * message shows nothing.
	 */
	public void alertDialog(String err_msg) {
		try {
			if(err_msg != null && (!Display.getCurrent().
					getActiveShell().isDisposed())) {
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								Shell alert_shell = new Shell((Display) null, SWT.TOOL); 
								int width = 200;
								int height = 80;
								org.eclipse.swt.graphics.Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width) / 2, 
									(rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e3) {}
	}
	
	/**
	 * Returns the row after cur_info in the current list, refreshed from the server, or null when
	 * cur_info is missing or is the last row. In '관리범주' lists any following row qualifies; in
	 * other lists, rows that already have a camp_status are skipped. It blocks on getOfficeInfo
	 * for the row it returns.
	 */
	public OfficeInfo getNextOfficeInfo(OfficeInfo cur_info) {
		OfficeInfo next_info = null;
		
		System.out.println("cate_info.getCate_mode():" + (cate_info != null ? cate_info.getCate_mode() : null));
		if(cate_info != null && "관리범주".equals(cate_info.getCate_mode())) {
			if(!arr_list.isEmpty()) {
				Iterator<OfficeInfo> arr_it = arr_list.iterator();
				OfficeInfo tmp_info = null;
				boolean tmp_blan = false;
				while(arr_it.hasNext()) {
					tmp_info = arr_it.next();
					if(tmp_info.getGuest_idx() == cur_info.getGuest_idx()) {
						tmp_blan = true;
						continue;
					} else if(tmp_blan) {
						next_info = tmp_info;
						break;
					}
				}
			}
		} else {
			if(!arr_list.isEmpty()) {
				Iterator<OfficeInfo> arr_it = arr_list.iterator();
				OfficeInfo tmp_info = null;
				boolean tmp_blan = false;
				while(arr_it.hasNext()) {
					tmp_info = arr_it.next();
					if(tmp_info.getGuest_idx() == cur_info.getGuest_idx()) {
						tmp_blan = true;
						continue;
					} else if(tmp_blan && "".equals(tmp_info.getCamp_status())) {
						next_info = tmp_info;
						break;
					}
				}
			}
		}
		if(next_info != null) {
			getOfficeInfo(next_info);
		}
		return next_info;
	}
	
	/**
	 * Returns the live map itself, so changes made by the caller appear in the next
	 * refreshCampStatus.
	 */
	public Hashtable<String, int[]> getCampStatus() {
		return camp_status_hash;
	}
	
	/**
	 * Moves one count from status_old to status_new, mapping an empty status to '미처리', and redraws
	 * the count boxes. Counts {미처리=5, X=2} and a change from '' to 'X' give {미처리=4, X=3}. A new
	 * status missing from the map starts at 1, and an old status missing from it is not
	 * decremented. Must run on the UI thread, because refreshCampStatus writes to widgets.
	 */
	public void changeStatus(String status_old, String status_new) {
		try {
			String tmp_status = "";
			if("".equals(status_old))
				tmp_status = "미처리";
			else
				tmp_status = status_old;
			if(camp_status_hash.containsKey(tmp_status)) {
				camp_status_hash.get(tmp_status)[0]--;
			}
			if("".equals(status_new))
				tmp_status = "미처리";
			else
				tmp_status = status_new;
			if(camp_status_hash.containsKey(tmp_status)) {
				camp_status_hash.get(tmp_status)[0]++;
			} else {
				int[] arr_num = new int[1];
				arr_num[0] = 1;
				camp_status_hash.put(tmp_status, arr_num);
			}
			refreshCampStatus();
		} catch(Exception e) {}
	}

	/**
	 * 'tree' refreshes only the owner's category tree; any other mode reloads the list with the
	 * current search inputs.
	 */
	@Override
	public void refreshData(String req_mode) {
		if("tree".equals(req_mode)) {
			mother.refreshTree();
		} else {
			openerRefreshButtonPressed();
		}
	}

	/**
	 * Forwards to the owner's NoteMainTray.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return mother.getNoteMain();
	}

	/**
	 * Opens CategoryCampChangeDialog for all selected rows with the guest category tree. It backs
	 * the '후처리(분류이동)' item in all three campaign menus.
	 */
	private void moveCampaign() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection)
					.iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo) obj;
					change_list.add(s_info);
				}
			}
		}
		if (!change_list.isEmpty()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.CLOSE | SWT.TITLE | SWT.MIN);
			int width = 380;
			int height = 400;
			org.eclipse.swt.graphics.Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2,
					(rec.height - height) / 2 - 20);
			dialog.setSize(width, height);
			CategoryCampChangeDialog a_form = new CategoryCampChangeDialog(
					this, cate_info, change_list, mother.getGuestCategory());
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}
}
