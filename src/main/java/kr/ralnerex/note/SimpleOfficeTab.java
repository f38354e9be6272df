/*
 * Builds an SWT tab that lists customer records one page at a time from a web server. It offers
 * category and column search, client-side column sorting, row colouring by the month of last_day,
 * and right-click actions for editing, reassigning, recategorising, adding to a campaign, Excel
 * export and deletion. getGuestList posts the combo, search, paging and member fields to
 * guest_list.jsp. parseGuestInfo turns the reply into OfficeInfo rows in arr_list, and an
 * asyncExec block binds them to all_viewer and updates the paging controls. createPartControl must
 * run first, because it creates the widgets and sizes arr_column_type and sort_all_arr;
 * setComboItems then fills the category combos from the opener's tree.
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
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Serves as the IOpenerRefresh handed to MemberChangeDialog, CategoryChangeDialog and
 * AddCampDialog. It forwards record opening and getNoteMain to its SimpleDialog opener.
 */
public class SimpleOfficeTab implements IOpenerRefresh {
	
	/**
	 * Parent dialog that supplies the NoteMainTray settings, the guest and campaign category
	 * trees, and the record editor used by callOffice.
	 */
	private SimpleDialog opener;
	
	/**
	 * Shell of the composite passed to createPartControl. Its Display carries UI work posted from
	 * the export thread and after requests, and alertDialog shows nothing once this shell is
	 * disposed.
	 */
	private Shell office_shell;
	
	/**
	 * Caches descriptors by path for getImage, so the row icon is loaded once and shared by every
	 * OfficeInfoProvider built here.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();				// 이미지 레지스트리
	
	/**
	 * First-level category combo. Its text is sent as cate_01 unless it reads "전체", which is
	 * always its last item.
	 */
	private CCombo combo_cate01;
	/**
	 * Second-level combo. Its text is sent as cate_02 only when both combos hold something other
	 * than "전체".
	 */
	private CCombo combo_cate02;
	/**
	 * Holds display names as items and, through setData, a parallel String[] of column keys; the
	 * selected index picks the key sent as search_column_name.
	 */
	private CCombo search_combo;
	/**
	 * Search text. Enter or the 검색 button starts a search from page 1.
	 */
	private Text search_etc;
	
	/**
	 * Row count reported by the last reply. It is sent back with each request, reset to 0 by a new
	 * search, and compared with cur_page * per_page to enable 다음.
	 */
	private int total_count;
	/**
	 * 1-based page number, changed only by the paging buttons, the per-page combo and a new
	 * search.
	 */
	private int cur_page = 1;
	/**
	 * Rows per page, taken from page_combo (20, 50 or 100). It also offsets the seq numbering and
	 * drives the next-page test.
	 */
	private int per_page = 20;
	
	private CCombo page_combo;					// 페이지당 건수 콤보
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;
	
	private TableViewer all_viewer;				// 전체출력
	/**
	 * One entry per table column: "number" for columns whose ColumnInfo type is number, ""
	 * otherwise. Indexes follow the order the columns were created, with the four fixed columns
	 * first.
	 */
	private String[] arr_column_type;
	/**
	 * One flag per table column: the direction handed to SortUtil on the next click on that
	 * column, flipped after each sort.
	 */
	private boolean[] sort_all_arr;
	/**
	 * Rows of the current page only, in the order shown in the table. parseGuestInfo clears and
	 * refills it, and sortAllTable reorders it in place.
	 */
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	/**
	 * Column index of the last sort, with 0 meaning none, because sortAllTable never records 0.
	 * parseGuestInfo reapplies this sort after each reload.
	 */
	private int last_sort_num;
	
	/**
	 * One of the three popups is chosen per right-click. admin has every action, my covers a 상담원's
	 * own category, and member offers only 수 정.
	 */
	private Menu item_admin_menu;
	private Menu item_member_menu;
	private Menu item_my_menu;
	
	/**
	 * Category chosen through the combos, or null for all. It drives the popup choice, the
	 * dialogs, and the export file and sheet names, while requests read the combo texts instead.
	 */
	private CategoryInfo cur_cate;
	
	public SimpleOfficeTab(SimpleDialog opener) {
		this.opener = opener;
	}
	
	/**
	 * Lays out a six-column grid. The first row holds the two category combos, a filler label that
	 * takes the spare width, the search combo, the search text and the 검색 button; the table and
	 * the paging bar each span all six columns below it. The shell is captured first because later
	 * async work and alertDialog go through it.
	 */
	public void createPartControl(Composite comp) {
		this.office_shell = comp.getShell();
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
		one_layout = new GridLayout(6, false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		CLabel dummy_label = null;
		
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 70;
		combo_cate01 = new CCombo(table_comp, SWT.READ_ONLY | SWT.BORDER);
		combo_cate01.setLayoutData(gd_combo);
		combo_cate01.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeCategoryCombo();
			}
		});
		
		combo_cate02 = new CCombo(table_comp, SWT.READ_ONLY | SWT.BORDER);
		combo_cate02.setLayoutData(gd_combo);
		combo_cate02.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectCategoryCombo();
			}
		});
		
		// An empty label with FILL_HORIZONTAL pushes the search controls to the right end of the
		// first row.
		dummy_label = new CLabel(table_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		gd_combo = new GridData();
		gd_combo.widthHint = 70;
		search_combo = new CCombo(table_comp, SWT.BORDER | SWT.READ_ONLY);
		search_combo.setLayoutData(gd_combo);
		// search_list and column_list grow in step, so display index i and column key i always
		// name the same field.
		ArrayList<String> search_list = new ArrayList<String>();
		ArrayList<String> column_list = new ArrayList<String>();
		// guest_name is offered whenever it is configured, without the use_yn check that the other
		// columns get.
		ColumnInfo tmp_info = opener.getNoteMain().column_group.getColumn("guest_name");
		if(tmp_info != null) {
			search_list.add(tmp_info.getShow_name());
			column_list.add("guest_name");
		}
		// Phone search is always offered, under the key "phone" rather than a table column name.
		search_list.add("전화번호");
		column_list.add("phone");
		String[] arr_col = new String[] {
			"member_name", "home_addr", "office_addr", "fax_num", "email_addr",
			"birth_day",
			"info01", "info02", "info03", "info04", "info05",
			"info06", "info07", "info08", "info09", "info10",
			"info11", "info12", "info13", "info14", "info15",
		};
		// Only columns with use_yn "Y" become search choices. For example, with info01 and info02
		// on and every other column off, the choices end with those two after the phone entry.
		for(int i = 0; i < arr_col.length; i++) {
			ColumnInfo col_info = opener.getNoteMain().column_group.getColumn(arr_col[i]);
			if(col_info != null && "Y".equals(col_info.getUse_yn())) {
				search_list.add(col_info.getShow_name());
				column_list.add(arr_col[i]);
			}
		}
		String[] arr_search = new String[search_list.size()];
		String[] arr_column = new String[column_list.size()];
		search_list.toArray(arr_search);
		column_list.toArray(arr_column);
		search_combo.setData(arr_column);
		search_combo.setItems(arr_search);
		// Index 0 is guest_name when configured, otherwise the phone entry.
		search_combo.select(0);
		
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 50;
		search_etc = new Text(table_comp, SWT.NONE | SWT.BORDER);
		search_etc.setLayoutData(gd_txt);
		search_etc.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Either CR or LF as the typed character starts a search.
				if(e.character == SWT.CR || e.character == SWT.LF) {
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
		
		Button btn_cate_refresh = new Button(table_comp, SWT.PUSH);
		btn_cate_refresh.setText("검색");
		btn_cate_refresh.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				serachButtonPressed();
			}
		});
		
		// The table holder spans all six grid columns, so it sits under the whole search row and
		// grows with the window.
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 6;
		GridLayout full_layout2 = new GridLayout();
		full_layout2.horizontalSpacing = 5;
		full_layout2.marginBottom = 0;
		full_layout2.marginHeight = 0;
		full_layout2.marginLeft = 0;
		full_layout2.marginRight = 0;
		full_layout2.marginTop = 0;
		full_layout2.marginWidth = 0;
		full_layout2.verticalSpacing = 0;
		full_layout2.numColumns = 1;
		
		Composite comp_list = new Composite(table_comp, SWT.NONE);
		comp_list.setLayoutData(gd_table);
		comp_list.setLayout(full_layout2);
		createGuestTable(comp_list);
		
		Composite page_comp = new Composite(table_comp, SWT.NONE);
		GridData gd_page = new GridData(GridData.FILL_HORIZONTAL);
		gd_page.horizontalSpan = 6;
		page_comp.setLayoutData(gd_page);
		createPageTable(page_comp);
	}
	
	/**
	 * Creates a multi-select table whose first four columns are fixed: a 30-pixel blank lead
	 * column and hidden 대분류, 소분류 and 상태 columns. One column per name in arr_col follows, so table
	 * column k matches arr_column_type[k], sort_all_arr[k] and the provider's column index k.
	 * Widths and order come from the saved NoteMainTray arrays when they fit; then the label
	 * provider, popups and double-click handling are attached.
	 */
	private void createGuestTable(Composite up_panel) {
		Table table = new Table(up_panel, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		
		// 컬럼
		String[] arr_col = new String[] {
			"member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num", "email_addr",
			"birth_day", "last_day",
			"info01", "info02", "info03", "info04", "info05",
			"info06", "info07", "info08", "info09", "info10",
			"info11", "info12", "info13", "info14", "info15",
			"home_addr", "office_addr"
		};
		// The 26 configurable names plus 4 fixed columns give 30 slots, and every array indexed by
		// table column uses this length.
		arr_column_type = new String[arr_col.length + 4];
		int[] column_align = new int[arr_col.length + 4];
		column_align[0] = SWT.CENTER;
		column_align[1] = SWT.LEFT;
		column_align[2] = SWT.CENTER;
		column_align[3] = SWT.CENTER;
		arr_column_type[0] = "";
		arr_column_type[1] = "";
		arr_column_type[2] = "";
		arr_column_type[3] = "";
		for(int i = 0; i < arr_col.length; i++) {
			// Every name here must resolve in column_group, because the result is dereferenced at
			// once.
			ColumnInfo one_info = opener.getNoteMain().column_group.getColumn(arr_col[i]);
			// Numeric columns are right-aligned and typed "number" for the label provider; all
			// others are centred.
			if("number".equals(one_info.getColumn_type())) {
				column_align[i + 4] = SWT.RIGHT;
				arr_column_type[i + 4] = "number";
			}else {
				column_align[i + 4] = SWT.CENTER;
				arr_column_type[i + 4] = "";
			}
		}
		// One direction flag per table column, all false at first.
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
		// Width 0 with resizing off keeps the column available for labels and sorting while hiding
		// it from the user.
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
		// Only the 상태 column among the fixed ones listens for header clicks; columns 0 to 2 have
		// no sort handler.
		one_column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortAllTable(3);
			}
		});
		
		// Saved widths and order are used only when both saved arrays exist and the order array
		// has exactly one entry per table column (30 here). SWT's setColumnOrder rejects an order
		// of any other length.
		boolean save_blan = false;
		if(opener.getNoteMain().arr_column_order != null
			&& opener.getNoteMain().arr_column_rate != null
			&& (column_align.length == opener.getNoteMain().arr_column_order.length
				|| column_align.length == opener.getNoteMain().arr_column_order.length)
		) {
			save_blan = true;
		}
		for(int i = 0; i < arr_col.length; i++) {
			ColumnInfo one_info = opener.getNoteMain().column_group.getColumn(arr_col[i]);
			one_column = new TableColumn(all_viewer.getTable(), column_align[i + 4]);
			one_column.setText(one_info.getShow_name());
			// Columns switched off (use_yn "N") stay in place at width 0 and cannot be dragged, so
			// column indexes never shift.
			if("N".equals(one_info.getUse_yn())) {
				one_column.setMoveable(false);
				one_column.setWidth(0);
			}else {
				one_column.setMoveable(true);
				if(save_blan) {
					// Saved widths are read at index i + 4, because the saved array also covers
					// the fixed columns.
					one_column.setWidth(opener.getNoteMain().arr_column_rate[i + 4]);
				}else {
					if("guest_name".equals(one_info.getColumn_name())) {
						// Default widths are 120 for the name column and 80 for every other
						// visible column.
						one_column.setWidth(120);
					}else {
						one_column.setWidth(80);
					}
				}
			}
			
			// Copies the column index into a final local, so each header listener sorts its own
			// column.
			final int final_num = i + 4;
			one_column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAllTable(final_num);
				}
			});
		}
		
		// 저장된 컬럼순서대로 양식 변경
		if(save_blan) {
			// Applies the saved drag order only after all columns exist. It changes the display
			// order only, not the column indexes used for labels and sorting.
			all_viewer.getTable().setColumnOrder(opener.getNoteMain().arr_column_order);
		}
		// The provider gets arr_column_type so it can treat numeric columns differently;
		// sortAllColumnData builds another provider with the same arguments.
		all_viewer.setLabelProvider(new OfficeInfoProvider(getImage("icon/height.gif"), arr_column_type));
		all_viewer.setContentProvider(new ArrayContentProvider());
		
		// 팝업 메뉴 생성 및 dclick event 추가
		createOfficeMenu();
		// A double-click opens the first selected record through the opener.
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection)selection).toArray();
				if(arr_obj[0] instanceof OfficeInfo) {
					OfficeInfo one_info = (OfficeInfo)arr_obj[0];
					callOffice(one_info);
				}
			}
		});
		
		// Picks the popup for a right-click and shows none when nothing is selected. Any level
		// other than 상담원 gets the admin menu. A 상담원 gets the my menu when cur_cate's member name
		// equals their own, otherwise the edit-only member menu, so with cur_cate null a 상담원
		// always gets the member menu.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
					ISelection selection = all_viewer.getSelection();
					if(selection != null && !selection.isEmpty()) {
						item_admin_menu.setVisible(true);
					}
				}else {
					if(cur_cate != null && cur_cate.getMember_name().equals(
						opener.getNoteMain().getMemberInfo().getMember_name())) {
						ISelection selection = all_viewer.getSelection();
						if(selection != null && !selection.isEmpty()) {
							item_my_menu.setVisible(true);
						}
					}else {
						ISelection selection = all_viewer.getSelection();
						if(selection != null && !selection.isEmpty()) {
							item_member_menu.setVisible(true);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Builds the three popup menus once, each on a Decorations created over the table. Their items
	 * call shared action methods, so changing an action changes it in every menu that lists it.
	 * The reassign item is labelled with the member_name column's display name, or "상담원" when that
	 * column is not configured.
	 */
	private void createOfficeMenu() {
		String m_show_name = "상담원";
		ColumnInfo col_info = opener.getNoteMain().column_group.getColumn("member_name");
		if(col_info != null) {
			m_show_name = col_info.getShow_name();
		}
		MenuItem down_menu = null;
		item_admin_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if(selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo)obj;
						callOffice(s_info);
					}
				}
			}
		});
		
		down_menu = new MenuItem(item_admin_menu, SWT.PUSH);
		// The reassign item exists only in the admin menu.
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
		
		/************************************************************/
		item_member_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		
		// The member menu offers editing only.
		down_menu = new MenuItem(item_member_menu, SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if(selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo)obj;
						callOffice(s_info);
					}
				}
			}
		});
		
		/************************************************************/
		item_my_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		
		// The my menu has everything in the admin menu except reassigning the member.
		down_menu = new MenuItem(item_my_menu, SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if(selection != null && !selection.isEmpty()) {
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo)obj;
						callOffice(s_info);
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
	
	/**
	 * Collects every selected OfficeInfo. When there is at least one, it opens a 320x370
	 * MemberChangeDialog for them and the current category, in a new shell over the active one.
	 */
	private void changeMember() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
			while(obj_it.hasNext()) {
				Object obj = obj_it.next();
				if(obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo)obj;
					change_list.add(s_info);
				}
			}
		}
		if(!change_list.isEmpty()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			int width = 320;
			int height = 370;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			// Centres the shell on the primary monitor and lifts it by 20 pixels. For example, a
			// 1920x1080 monitor gives x = (1920 - 320) / 2 = 800 and y = (1080 - 370) / 2 - 20 =
			// 335.
			dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
			dialog.setSize(width, height);
			MemberChangeDialog a_form = new MemberChangeDialog(this, cur_cate, change_list);
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}
	
	/**
	 * Gathers the selection the same way as changeMember, but opens a 380x400 CategoryChangeDialog
	 * that also receives the opener's guest category tree.
	 */
	private void moveCategory() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
			while(obj_it.hasNext()) {
				Object obj = obj_it.next();
				if(obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo)obj;
					change_list.add(s_info);
				}
			}
		}
		if(!change_list.isEmpty()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			int width = 380;
			int height = 400;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
			dialog.setSize(width, height);
			CategoryChangeDialog a_form = new CategoryChangeDialog(this, cur_cate, change_list, opener.getGuestCategory());
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}
	
	/**
	 * Passes on only the selected records with no running campaign, meaning cur_camp_idx of 0 or
	 * less. For example, three rows with cur_camp_idx 0, 7 and 0 send two rows. If all three were
	 * in a campaign the list is empty and the "캠페인 진행중인 고객입니다." alert shows instead. An empty
	 * selection does nothing.
	 */
	private void addCampaign() {
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		// Set when any OfficeInfo is selected, which tells an empty selection apart from one where
		// every row is already in a campaign.
		boolean exist_blan = false;
		if(selection != null && !selection.isEmpty()) {
			Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
			while(obj_it.hasNext()) {
				Object obj = obj_it.next();
				if(obj != null && obj instanceof OfficeInfo) {
					exist_blan = true;
					OfficeInfo s_info = (OfficeInfo)obj;
					
					// 진행중인 캠페인이 없는 손님리스트
					if(s_info.getCur_camp_idx() <= 0) {
						change_list.add(s_info);
					}
				}
			}
		}
		if(!change_list.isEmpty()) {
			CategoryInfo tmp_info = opener.getCampCategory();
			// Requires a campaign category whose isChild is true; otherwise an alert shows and no
			// dialog opens.
			if(tmp_info == null || !tmp_info.isChild()) {
				String err_msg = "진행중인 캠페인이 없습니다.";
				// 알림 메세지 창 보여주기
				alertDialog(err_msg);
				return;
			}else if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
				ArrayList<CategoryInfo> tmp_list = tmp_info.getChild();
				boolean tmp_blan = false;
				String m_name = opener.getNoteMain().getMemberInfo().getMember_name();
				if(!tmp_list.isEmpty()) {
					CategoryInfo[] arr_cate = new CategoryInfo[tmp_list.size()];
					tmp_list.toArray(arr_cate);
					for(int i = 0; i < arr_cate.length; i++) {
						if(m_name.equals(arr_cate[i].getMember_name())) {
							tmp_blan = true;
							break;
						}
					}
				}
				if(!tmp_blan) {
					String err_msg = "진행중인 캠페인이 없습니다.";
					// 알림 메세지 창 보여주기
					alertDialog(err_msg);
					return;
				}
				
			}
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			int width = 380;
			int height = 400;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
			dialog.setSize(width, height);
			// AddCampDialog receives the campaign tree from the opener, not the guest tree.
			AddCampDialog a_form = new AddCampDialog(this, cur_cate, change_list, opener.getCampCategory());
			a_form.createPartControl(dialog);
			dialog.open();
		}else if(exist_blan) {
			String err_msg = "캠페인 진행중인 고객입니다.";
			// 알림 메세지 창 보여주기
			alertDialog(err_msg);
			return;
		}
	}
	
	/**
	 * Exports the selected records. For the 상담원 level, a member_auth of exactly 15 characters is
	 * read as per-action flags, and 'N' at index 1 blocks the export. An empty string, any other
	 * length or any other level leaves the export allowed.
	 */
	private void xlsOfficeList() {
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[1] == 'N') {
						// 알림 메세지 창 보여주기
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		ArrayList<OfficeInfo> xls_list = new ArrayList<OfficeInfo>();
		ISelection selection = all_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
			while(obj_it.hasNext()) {
				Object obj = obj_it.next();
				if(obj != null && obj instanceof OfficeInfo) {
					OfficeInfo s_info = (OfficeInfo)obj;
					xls_list.add(s_info);
				}
			}
		}
		// An empty selection exports nothing and opens no file dialog.
		if(!xls_list.isEmpty()) {
			downloadFile(xls_list);
		}
	}
	
	/**
	 * Asks for a save path and suggests "<cate_01>_<cate_02>(yyyy-MM-dd).xls", dropping the second
	 * part when cate_02 is empty. With no category it suggests "고객정보(yyyy-MM-dd).xls"; for
	 * example, cate_01 "A" and cate_02 "B" give "A_B(<today>).xls". The chosen path and rows go to
	 * a FileDownLoadThread; a cancelled dialog returns null and nothing starts.
	 */
	private void downloadFile(ArrayList<OfficeInfo> down_list) {
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");
		
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		String cate_name = "전체목록";
		if(cur_cate != null) {
			cate_name = cur_cate.getCate_01();
			if(!"".equals(cur_cate.getCate_02())) {
				cate_name += ("_" + cur_cate.getCate_02());
			}
		}else {
			cate_name = "고객정보";
		}
		fd.setFileName(cate_name + "(" + day_time + ")" + ".xls");
		String[] filterExt = { "*.xls" };
		fd.setFilterExtensions(filterExt);
		
		String selected = fd.open();
		if(selected != null) {
			// Backslashes become forward slashes here, because downloadOffice looks for '/' to
			// find the folder to open.
			selected = StrUtil.replaceStr(selected, "\\", "/");
			System.out.println("selected:" + selected);
			// An empty mode selects the plain category layout in downloadOffice rather than the
			// campaign one.
			String cate_mode = "";
			FileDownLoadThread down_thread = new FileDownLoadThread(selected, down_list, cate_mode);
			down_thread.start();
		}
	}
	
	/**
	 * Runs downloadOffice on its own thread, so building and writing the workbook happen off the
	 * UI thread. It holds the path, the row list and the mode given at construction.
	 */
	class FileDownLoadThread extends Thread {
		private String full_name;
		private ArrayList<OfficeInfo> xls_list;
		private String cate_mode;			// 캠페인모드
		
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
	 * Builds one sheet from the rows. A leading category group comes first, then each arr_col
	 * column with use_yn "Y", in order, with home_addr and office_addr each expanding into three
	 * postal columns. Every column is width 20 with style "center", except guest_note, which is
	 * "wrap". Cells come from OfficeInfo.getColumn by key, with phone numbers passed through
	 * StrUtil.getPhoneNumber. After a successful write the folder opens in explorer.exe.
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
		
		// Campaign mode puts the campaign name before the two category columns and the status
		// after them, giving four leading columns instead of two.
		if(!"캠페인".equals(cate_mode)) {
			col_title_list.add("분류1");
			col_title_list.add("분류2");
			col_name_list.add("cate_01");
			col_name_list.add("cate_02");
		}else {
			col_title_list.add("캠페인");
			col_title_list.add("분류1");
			col_title_list.add("분류2");
			col_title_list.add("상태");
			col_name_list.add("camp_cate_name");
			col_name_list.add("cate_01");
			col_name_list.add("cate_02");
			col_name_list.add("camp_status");
		}
		// Unlike the table's list, this one ends with guest_note and has no fixed columns. Each
		// name must resolve in column_group.
		String[] arr_col = new String[] {
			"member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num", "email_addr",
			"birth_day", "last_day",
			"info01", "info02", "info03", "info04", "info05",
			"info06", "info07", "info08", "info09", "info10",
			"info11", "info12", "info13", "info14", "info15",
			"home_addr", "office_addr", "guest_note"
		};
		String col_name = "";
		ColumnInfo col_info = null;
		for(int i = 0; i < arr_col.length; i++) {
			col_info = opener.getNoteMain().column_group.getColumn(arr_col[i]);
			if("Y".equals(col_info.getUse_yn())) {
				// For example, with only guest_name and home_addr in use, the plain header is 분류1,
				// 분류2, the guest_name show name, 우편번호(H), 주소(H) and 상세주소(H).
				if("home_addr".equals(arr_col[i])) {
					col_title_list.add("우편번호(H)");
					col_name_list.add("post_code");
					col_title_list.add("주소(H)");
					col_name_list.add("post_addr");
					col_title_list.add("상세주소(H)");
					col_name_list.add("post_desc");
				}else if("office_addr".equals(arr_col[i])) {
					col_title_list.add("우편번호(O)");
					col_name_list.add("post_code_office");
					col_title_list.add("주소(O)");
					col_name_list.add("post_addr_office");
					col_title_list.add("상세주소(O)");
					col_name_list.add("post_desc_office");
				}else {
					col_title_list.add(col_info.getShow_name());
					col_name_list.add(col_info.getColumn_name());
				}
			}
		}
		
		arr_title = new String[col_title_list.size()];
		col_title_list.toArray(arr_title);
		
		arr_column = new String[col_name_list.size()];
		col_name_list.toArray(arr_column);
		
		arr_style = new String[arr_column.length];
		for(int i = 0; i < arr_style.length; i++) {
			arr_style[i] = "center";
			if("guest_note".equals(arr_column[i])) {
				arr_style[i] = "wrap";
			}
		}
		
		arr_size = new int[arr_column.length];
		for(int i = 0; i < arr_size.length; i++) {
			arr_size[i] = 20;
		}
		
		if(tmp_list != null && !tmp_list.isEmpty()) {
			call_it = tmp_list.iterator();
			while(call_it != null && call_it.hasNext()) {
				one_info = call_it.next();
				
				one_data = new ExcelObject();
				// One cell per key in arr_column order, so each row lines up with arr_title.
				for(int n = 0; n < arr_column.length; n++) {
					if("phone_num".equals(arr_column[n]) || "mobile_num".equals(arr_column[n])) {
						one_data.addObject(StrUtil.getPhoneNumber(one_info.getColumn(arr_column[n])));
					}else {
						one_data.addObject(one_info.getColumn(arr_column[n]));
					}
				}
				
				xls_list.add(one_data);
			}
		}
		
		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		// The sheet takes the current category's name, or 고객정보 when listing all.
		if(cur_cate != null) {
			one_sheet.setSheetName(cur_cate.getCate_name());
		}else {
			one_sheet.setSheetName("고객정보");
		}
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());
		down.addSheet(one_sheet);
		
		// A null result writes nothing, leaves down_blan false and opens no folder.
		byte[] xls_data = down.getExcelData();
		
		if(xls_data != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				fos.close();
				// down_blan becomes true only after both the write and the close succeed.
				down_blan = true;
			} catch (Exception e2) {
				final String err_msg = e2.toString();
				// 작업 스레드에서 호출되므로 UI 스레드에서 메세지 표시
				office_shell.getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openInformation(
							Display.getCurrent().getActiveShell(), "오류", err_msg);
					}
				});
			} finally {
				try { if(fos != null) {fos.close();}
				}catch(Exception e) {}
			}
		}
		
		System.out.println("Excel Write End!!");
		
		// Opens the containing folder. For "C:/out/list.xls" the last '/' is at index 6, giving
		// "C:/out/", which becomes "C:\out\" for explorer.exe. A path with no '/' after index 0
		// opens nothing.
		if(down_blan && full_name != null) {
			int tmp_num01 = full_name.lastIndexOf("/");
			if(tmp_num01 > 0) {
				String dir_path = full_name.substring(0, (tmp_num01 + 1));
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				try {
					Runtime rt = Runtime.getRuntime();
					rt.exec(new String[] {"explorer.exe", dir_path});
				} catch(Exception ex) {
					// A failure to start explorer.exe is only printed; the file is already
					// written.
					System.out.println(ex.toString());
				}
			}
		}
	}
	
	/**
	 * Applies the same 15-character member_auth rule as the export, checking index 2. After
	 * confirmation, the selected records go to deleteOffice; declining, or selecting nothing,
	 * sends no request.
	 */
	private void deleteOfficeList() {
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15) {
					if(arr_auth[2] == 'N') {
						// 알림 메세지 창 보여주기
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		String err_msg = "삭제하시겠습니까?";
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			ArrayList<OfficeInfo> del_list = new ArrayList<OfficeInfo>();
			ISelection selection = all_viewer.getSelection();
			if(selection != null && !selection.isEmpty()) {
				Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator();
				while(obj_it.hasNext()) {
					Object obj = obj_it.next();
					if(obj != null && obj instanceof OfficeInfo) {
						OfficeInfo s_info = (OfficeInfo)obj;
						del_list.add(s_info);
					}
				}
			}
			if(!del_list.isEmpty()) {
				deleteOffice(del_list);
			}
		}
	}
	
	/**
	 * Sends one POST to guest_delete.jsp carrying every record, then reports the result on the UI
	 * thread. It runs on the calling thread and waits for the reply within the 5 s connect and 10
	 * s read timeouts.
	 */
	private void deleteOffice(ArrayList<OfficeInfo> del_list) {
		int line_size = del_list.size();
		String param = "req_mode=delete";
		OfficeInfo one_info = null;
		for(int i = 0; i < line_size; i++) {
			one_info = del_list.get(i);
			// Each record appends its own guest_idx, cate_01 and cate_02, so keys repeat: two
			// records give req_mode=delete&guest_idx=10&cate_01=…&cate_02=…&guest_idx=12&…. If
			// encoding throws, the rest of that record's category pair is dropped and the loop
			// moves on to the next record.
			param += ("&guest_idx=" + one_info.getGuest_idx());
			try {
				param += ("&cate_01=" + URLEncoder.encode(one_info.getCate_01(), "UTF-8"));
				param += ("&cate_02=" + URLEncoder.encode(one_info.getCate_02(), "UTF-8"));
			} catch(Exception e1) {}
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_delete.jsp";
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num = 0;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan = true;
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
            
            // The whole body is written and the writer closed before any part of the reply is
            // read.
            bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            bw.write(param);
            bw.flush();
            bw.close();
            bw = null;
            
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            w_blan = true;
            cur_num = 0;
            // Reads the whole reply in 8192-byte chunks until read returns -1.
            while(w_blan) {
                buf = new byte[len];
                cur_num = bis.read(buf);
                if (cur_num >= 0) {
                    baos.write(buf, 0, cur_num);
                } else {
                    w_blan = false;
                    break;
                }
            }
            
            byte[] base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); }catch(Exception e1) {}
			try { if(baos != null) baos.close(); }catch(Exception e1) {}
			try { if(bw != null) bw.close(); }catch(Exception e1) {}
		}
		// Success is judged only by "OK" appearing anywhere in the reply. A network error leaves
		// rtn_data empty, so it ends in the failure message.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								String err_msg = "삭제하였습니다.";
								alertDialog(err_msg);
								// After the notice, the list reloads with the same page and
								// filters, so the deleted rows drop out.
								getGuestList();
							}catch(Exception e) {}
						}
					});
				}
			}catch(Exception e1) {}
		}else {
			try {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String err_msg = "삭제실패.";
							MessageDialog.openInformation(
									Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}catch(Exception e1) {}
		}
	}
	
	private void callOffice(OfficeInfo one_info) {
		opener.callOffice(one_info);
	}
	
	// 전체 컬럼 정렬
	private void sortAllTable(int col_idx) {
		// Sorts only the rows of the current page, by the text the label provider shows for
		// col_idx. Column 0 and an empty page are ignored. The direction is sort_all_arr[col_idx],
		// which is flipped afterwards, so repeated clicks alternate between the two directions.
		if(!arr_list.isEmpty() && col_idx > 0) {
			last_sort_num = col_idx;
			OfficeInfo[] arr_table_data = new OfficeInfo[arr_list.size()];
			arr_list.toArray(arr_table_data);
			// Guards against an index outside the table, and against a sort before
			// createGuestTable has sized sort_all_arr.
			if(col_idx > 0 && sort_all_arr != null && col_idx < sort_all_arr.length) {
				ArrayList<Object> sort_list = sortAllColumnData(arr_table_data, col_idx, sort_all_arr[col_idx]);
				if(sort_list != null && !sort_list.isEmpty()) {
					Iterator<Object> sort_it = sort_list.iterator();
					// arr_list is replaced only when the sort yields rows, so an empty result
					// keeps the old order.
					arr_list.clear();
					int seq = 1;
					OfficeInfo tmp_info = null;
					while(sort_it.hasNext()) {
						arr_list.add((OfficeInfo)sort_it.next());
					}
				}
				sort_all_arr[col_idx] = !sort_all_arr[col_idx];
				Object[] arr_data = arr_list.toArray();
				all_viewer.setInput(arr_data);
				// Table items follow arr_list order, because ArrayContentProvider keeps the input
				// order and no viewer sorter is set; so arr[i] is the item for arr_list.get(i).
				TableItem[] arr = all_viewer.getTable().getItems();
				int line_size = arr_list.size();
				int begin_num = 0;
				if(cur_page > 1) {
					begin_num = (cur_page - 1) * per_page;
				}
				Calendar cur_cal = Calendar.getInstance();
				int month_num = cur_cal.get(Calendar.MONTH);
				String cur_color = "";
				String prev_color = "";
				// Calendar.MONTH is 0-based. Rows of an even current month show yellow and those
				// of an odd one green, and the previous month takes the other colour. For example,
				// with MONTH 2 current rows are yellow and previous rows green. A month later
				// (MONTH 3) those rows are previous-month rows, and since the previous colour is
				// then yellow, they keep their yellow.
				if((month_num % 2) == 0) {
					cur_color = "Y";
					prev_color = "G";
				}else {
					cur_color = "G";
					prev_color = "Y";
				}
				// Months are matched as "yyyy-MM" prefixes of last_day; Calendar.add gives the
				// right previous month across a year boundary.
				String cur_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
				cur_cal.add(Calendar.MONTH, -1);
				String prev_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
				for(int i = 0; i < line_size; i++) {
					OfficeInfo o_info = arr_list.get(i);
					if(o_info.getLast_day().startsWith(cur_month)) {
						if("Y".equals(cur_color)) {
							arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
						}else if("G".equals(cur_color)) {
							arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
						}
					}else if(o_info.getLast_day().startsWith(prev_month)) {
						if("Y".equals(prev_color)) {
							arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
						}else if("G".equals(prev_color)) {
							arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
						}
					}else {
						// Rows older than the previous month, or with a last_day in another
						// format, get the normal list background.
						arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					}
				}
			}
		}
	}
	
	/**
	 * Pairs each row with the text a new OfficeInfoProvider gives for col_idx, and lets
	 * SortUtil.sortTable fill tmp_list in sorted order. "string" is passed as the sort option for
	 * every column, including number-typed ones.
	 */
	private ArrayList<Object> sortAllColumnData(OfficeInfo[] arr_table_data, int col_idx, boolean sort_blan) {
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		String sort_opt = "string";
		SortInfo[] sort_arr = new SortInfo[arr_table_data.length];
		OfficeInfoProvider office_prod = new OfficeInfoProvider(getImage("icon/height.gif"), arr_column_type);
		for(int i = 0; i < arr_table_data.length; i++) {
			sort_arr[i] = new SortInfo(office_prod.getColumnText(arr_table_data[i], col_idx), arr_table_data[i]);
		}
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);
		return tmp_list;
	}
	
	/**
	 * Builds a four-cell bar: the per-page combo, a count label that takes the spare width, then
	 * 이전 and 다음. Both buttons start disabled and are enabled only after a reply, by
	 * parseGuestInfo.
	 */
	private void createPageTable(Composite main_comp) {
		main_comp.setLayout(new GridLayout(4, false));
		page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = new String[] {"20", "50", "100",};
		page_combo.setItems(arr_page);
		page_combo.select(0);
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				}catch(Exception e1) {}
				// Values under 5 are ignored, though all three offered values pass. Any choice
				// restarts at page 1.
				if(tmp_num >= 5) {
					per_page = tmp_num;
				}
				
				// 페이지 번호 초기화
				cur_page = 1;
				
				// 검색 후 처리
				getGuestList();
			}
		});
		
		count_label = new CLabel(main_comp, SWT.NONE);
		count_label.setText("");
		count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(count_label);
		
		prev_btn = new Button(main_comp, SWT.PUSH);
		prev_btn.setText("이전");
		prev_btn.setEnabled(false);
		next_btn = new Button(main_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		// The buttons do no bounds check themselves; they rely on parseGuestInfo's enable rules to
		// keep cur_page between 1 and the last page.
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 이전 버튼 클릭 후 처리
				cur_page--;
				getGuestList();
			}
		});
		
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// 다음 버튼 클릭 후 처리
				cur_page++;
				getGuestList();
			}
		});
	}
	
	/**
	 * A new search starts at page 1 and sends total_count 0, whereas paging sends the count from
	 * the previous reply.
	 */
	private void serachButtonPressed() {
		cur_page = 1;
		total_count = 0;
		getGuestList();
	}
	
	/**
	 * Registers a descriptor for the path once, resolved relative to this class, and returns the
	 * registry's image for it. Later calls with the same path get the same Image, whose lifetime
	 * the registry manages.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Builds a URL-encoded form body from the paging, category, search and member fields, posts it
	 * to guest_list.jsp and hands the UTF-8 reply to parseGuestInfo. It blocks the calling thread
	 * until the reply arrives (5 s connect, 10 s read timeout). A network error shows 조회실패 and
	 * leaves the current rows untouched; an encoding error while building the body drops only the
	 * fields not yet added.
	 */
	private void getGuestList() {
		// java web서버와 통신
		String rtn_data = "";
		
		String param = "";
		param += ("cur_page=" + cur_page);
		param += ("&per_page=" + per_page);
		
		param += ("&total_count=" + total_count);
		
		try {
			// Choosing "전체" in the first combo sends an empty cate_01 and no cate_02, whatever the
			// second combo shows.
			if("전체".equals(combo_cate01.getText())) {
				// 대분류
				param += ("&cate_01=");
			}else {
				param += ("&cate_01=" + URLEncoder.encode(combo_cate01.getText(), "UTF-8"));
				// 소분류
				if(!"전체".equals(combo_cate02.getText())) {
					param += ("&cate_02=" + URLEncoder.encode(combo_cate02.getText(), "UTF-8"));
				}
			}
			// Search fields are sent only when the text is not blank; the text itself goes out
			// untrimmed.
			if(!"".equals(search_etc.getText().trim())) {
				param += ("&search_column_txt=" + URLEncoder.encode(search_etc.getText(), "UTF-8"));
				String col_name = "";
				int sel_num = search_combo.getSelectionIndex();
				// Maps the selected display name back to its column key through the array stored
				// by createPartControl.
				String[] arr_data = (String[])search_combo.getData();
				if(arr_data != null && sel_num < arr_data.length) {
					col_name = arr_data[sel_num];
				}
				param += ("&search_column_name=" + URLEncoder.encode(col_name, "UTF-8"));
			}
			param += ("&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8"));
			param += ("&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8"));
			// member_auth is appended without URL encoding, unlike the other member fields.
			param += ("&member_auth=" + opener.getNoteMain().getMemberInfo().getMember_auth());
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list.jsp";
		System.out.println("req_path:" + req_path);
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num = 0;
		int len = 8192;
		byte[] buf = null;
		boolean w_blan = true;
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
            
            bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            bw.write(param);
            bw.flush();
            bw.close();
            bw = null;
            
            // The status code is read but not checked; whatever body comes back is parsed.
            conn.getResponseCode();
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            w_blan = true;
            cur_num = 0;
            while(w_blan) {
                buf = new byte[len];
                cur_num = bis.read(buf);
                if (cur_num >= 0) {
                    baos.write(buf, 0, cur_num);
                } else {
                    w_blan = false;
                    break;
                }
            }
            
            byte[] base_body = baos.toByteArray();
            baos.close();
            
            rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
			alertDialog("조회실패.");
			return;
		} finally {
			try { if(bis != null) bis.close(); }catch(Exception e1) {}
			try { if(baos != null) baos.close(); }catch(Exception e1) {}
			try { if(bw != null) bw.close(); }catch(Exception e1) {}
		}
		parseGuestInfo(rtn_data);
	}
	
	/**
	 * Extracts total_count, and one OfficeInfo per <guest_idx> occurrence, from the reply into
	 * arr_list. It then posts the table, paging and count update to the UI thread with asyncExec.
	 * A reply without "total_count" leaves arr_list empty and total_count 0, and numeric fields
	 * that fail to parse become 0.
	 */
	private void parseGuestInfo(String xml_data) {
		System.out.println("xml_data:" + xml_data);
		// Cleared before parsing, so even an unusable reply empties the page.
		arr_list.clear();
		
		OfficeInfo one_info = null;
		total_count = 0;
		long seq = 0;
		if(xml_data.indexOf("total_count") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				total_count = Integer.parseInt(tmp_str);
			}catch(Exception e1) {}
			
			// Offset of this page's first row. With per_page 20 on page 3 it is 40, so the rows
			// get seq 41, 42 and so on.
			int page_num = 0;
			if(cur_page > 1) {
				page_num = (cur_page - 1) * per_page;
			}
			
			begin_num = 0;
			w_blan = true;
			while(w_blan) {
				cur_num = xml_data.indexOf("<guest_idx>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				// Moves the search start 8 characters into the current 11-character <guest_idx>
				// tag, past its start, so the next indexOf finds the following record. For
				// example, a tag at 100 makes the search continue from 108.
				begin_num = (cur_num + 8);
				one_info = new OfficeInfo();
				// Each field is read with this record's tag offset, cur_num, as the position
				// argument of StrUtil.getXmlData.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				}catch(Exception e1) {}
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
				
				// cur_camp_idx defaults to 0 when it is missing or not a number, which addCampaign
				// reads as no running campaign.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cur_camp_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				}catch(Exception e1) {}
				one_info.setCur_camp_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				}catch(Exception e1) {}
				one_info.setCamp_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_status");
				one_info.setCamp_status(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_member_name");
				one_info.setCamp_member_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);
				
				seq++;
				// seq continues across pages instead of restarting at 1 on each page.
				one_info.setSeq(page_num + seq);
				
				arr_list.add(one_info);
			}
		}
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							// 이전 is enabled past page 1, and 다음 while rows remain after this page.
							// With per_page 20 and a total of 45, 다음 is on for pages 1 and 2 (20
							// and 40 are below 45) and off on page 3 (60).
							prev_btn.setEnabled(cur_page > 1);
							next_btn.setEnabled(cur_page * per_page < total_count);
							if(!arr_list.isEmpty()) {
								// Reapplies the last sort in the same direction: the flag is
								// flipped here and flipped back by sortAllTable. For example, one
								// click on column 5 leaves its flag true; a reload sets it false,
								// sorts with false as that click did, and leaves it true again.
								if(last_sort_num > 0 && sort_all_arr != null && last_sort_num < sort_all_arr.length) {
									sort_all_arr[last_sort_num] = !sort_all_arr[last_sort_num];
									sortAllTable(last_sort_num);
								}else {
									// The unsorted path does the same binding and month colouring
									// as sortAllTable.
									Object[] arr_data = arr_list.toArray();
									all_viewer.setInput(arr_data);
									TableItem[] arr = all_viewer.getTable().getItems();
									int line_size = arr_list.size();
									int begin_num = 0;
									if(cur_page > 1) {
										begin_num = (cur_page - 1) * per_page;
									}
									Calendar cur_cal = Calendar.getInstance();
									int month_num = cur_cal.get(Calendar.MONTH);
									String cur_color = "";
									String prev_color = "";
									if((month_num % 2) == 0) {
										cur_color = "Y";
										prev_color = "G";
									}else {
										cur_color = "G";
										prev_color = "Y";
									}
									String cur_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
									cur_cal.add(Calendar.MONTH, -1);
									String prev_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
									for(int i = 0; i < line_size; i++) {
										OfficeInfo o_info = arr_list.get(i);
										if(o_info.getLast_day().startsWith(cur_month)) {
											if("Y".equals(cur_color)) {
												arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
											}else if("G".equals(cur_color)) {
												arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
											}
										}else if(o_info.getLast_day().startsWith(prev_month)) {
											if("Y".equals(prev_color)) {
												arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
											}else if("G".equals(prev_color)) {
												arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
											}
										}else {
											arr[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
										}
									}
								}
								
								// The label shows the reply's total across all pages, not the
								// number of rows on this page.
								count_label.setText("총 " + StrUtil.getWonDot(total_count) + " 건 ");
								// 스크롤바 위치를 다시 원위치로 이동하기
								all_viewer.getTable().setTopIndex(0);
							}else {
								// An empty page clears the table but still shows the reported
								// total.
								all_viewer.setInput(null);
								count_label.setText("총 " + StrUtil.getWonDot(total_count) + " 건 ");
							}
						}catch(Exception e) {}
					}
				});
			}
		}catch(Exception e1) {}
	}
	
	/**
	 * Shows err_msg in a small AlertDialog tool shell posted with asyncExec, so it returns at once
	 * and works from any thread. A null message, or a missing or disposed tab shell, shows
	 * nothing, and any failure while building the shell is ignored.
	 */
	public void alertDialog(String err_msg) {
		try {
			if(err_msg != null && office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								// width and height only position the shell: a 200x80 area centred
								// on the primary monitor and lifted 20 pixels.
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width)/2, (rec.height - height)/2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							}catch(Exception e) {}
						}
					});
				}
			}
		}catch(Exception e1) {}
	}

	/**
	 * Ignores req_mode and does nothing, so a refresh request through IOpenerRefresh leaves the
	 * list as it is until the next search, page change or delete.
	 */
	@Override
	public void refreshData(String req_mode) {
	}

	/**
	 * Delegates to the opener, so a dialog given this tab reaches the same NoteMainTray.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	
	/**
	 * Fills both category combos from the opener's guest tree, adds "전체" as the last item of each,
	 * and selects the entries that match cur_cate. When cur_cate is null or not found, the first
	 * combo selects "전체" and the second holds only "전체". It does nothing when the opener has no
	 * guest category.
	 */
	public void setComboItems() {
		CategoryInfo guest_cate = opener.getGuestCategory();
		if(guest_cate == null) {
			return;
		}
		if(guest_cate != null && !guest_cate.getChild().isEmpty()) {
			ArrayList<CategoryInfo> cate_list = guest_cate.getChild();
			String[] arr_combo01 = new String[cate_list.size() + 1];
			int line_size = cate_list.size();
			// find_num defaults to line_size, the index of "전체"; for example, three categories and
			// no match select index 3.
			int find_num = line_size;
			for(int i = 0; i < line_size; i++) {
				arr_combo01[i] = cate_list.get(i).getCate_name();
				if(cur_cate != null && cur_cate.getCate_01().equals(arr_combo01[i])) {
					find_num = i;
				}
			}
			arr_combo01[line_size] = "전체";
			combo_cate01.setItems(arr_combo01);
			combo_cate01.select(find_num);
			
			if(find_num < line_size && cur_cate != null) {
				CategoryInfo tmp_info = cate_list.get(find_num);
				
				// A first-level category without children becomes cur_cate itself.
				if(tmp_info.getChild().isEmpty()) {
					String[] arr_combo02 = new String[] {"전체",};
					combo_cate02.setItems(arr_combo02);
					combo_cate02.select(0);
					cur_cate = tmp_info;
				}else {
					String[] arr_combo02 = new String[tmp_info.getChild().size() + 1];
					line_size = tmp_info.getChild().size();
					find_num = line_size;
					for(int i = 0; i < line_size; i++) {
						arr_combo02[i] = tmp_info.getChild().get(i).getCate_name();
						if(!"".equals(cur_cate.getCate_02()) && cur_cate.getCate_02().equals(arr_combo02[i])) {
							find_num = i;
						}
					}
					arr_combo02[line_size] = "전체";
					combo_cate02.setItems(arr_combo02);
					combo_cate02.select(find_num);
					// When cur_cate's cate_02 is empty or matches none of the children, cur_cate
					// widens to the first-level category selected above.
					if(find_num == line_size) {
						cur_cate = tmp_info;
					}
				}
			}else {
				String[] arr_combo02 = new String[] {"전체",};
				combo_cate02.setItems(arr_combo02);
				combo_cate02.select(0);
			}
		}else {
			String[] arr_combo01 = new String[] {"전체",};
			String[] arr_combo02 = new String[] {"전체",};
			combo_cate01.setItems(arr_combo01);
			combo_cate02.setItems(arr_combo02);
			combo_cate01.select(0);
			combo_cate02.select(0);
		}
	}
	
	/**
	 * Moves cur_cate to match the second combo without sending a request, so the list changes only
	 * on the next search. "전체" lifts a depth-2 category to its mother. A name selects the matching
	 * child of a depth-1 category, or the matching sibling of a depth-2 one; an unknown name
	 * leaves cur_cate as it is.
	 */
	private void selectCategoryCombo() {
		String cate02_name = combo_cate02.getText().trim();
		if("전체".equals(cate02_name)) {
			if(cur_cate != null) {
				if(cur_cate.getCate_depth() == 1) {
				}else if(cur_cate.getCate_depth() == 2) {
					cur_cate = cur_cate.getMother();
				}
			}
		}else {
			if(cur_cate != null) {
				if(cur_cate.getCate_depth() == 1) {
					CategoryInfo last_cate = null;
					if(!cur_cate.getChild().isEmpty()) {
						CategoryInfo[] arr_cate = new CategoryInfo[cur_cate.getChild().size()];
						cur_cate.getChild().toArray(arr_cate);
						for(int i = 0; i < arr_cate.length; i++) {
							if(cate02_name.equals(arr_cate[i].getCate_name())) {
								last_cate = arr_cate[i];
								break;
							}
						}
					}
					if(last_cate != null) {
						cur_cate = last_cate;
					}
				}else if(cur_cate.getCate_depth() == 2) {
					CategoryInfo p_cate = cur_cate.getMother();
					CategoryInfo last_cate = null;
					if(!p_cate.getChild().isEmpty()) {
						CategoryInfo[] arr_cate = new CategoryInfo[p_cate.getChild().size()];
						p_cate.getChild().toArray(arr_cate);
						for(int i = 0; i < arr_cate.length; i++) {
							if(cate02_name.equals(arr_cate[i].getCate_name())) {
								last_cate = arr_cate[i];
								break;
							}
						}
					}
					if(last_cate != null) {
						cur_cate = last_cate;
					}
				}
			}
		}
	}
	
	/**
	 * Handles a choice in the first combo. "전체" clears cur_cate. A known name makes that
	 * first-level category cur_cate and lists its children plus "전체" in the second combo, with
	 * "전체" selected. Like selectCategoryCombo, it sends no request.
	 */
	private void changeCategoryCombo() {
		CategoryInfo guest_cate = opener.getGuestCategory();
		if(guest_cate == null) {
			return;
		}
		if(guest_cate != null && !guest_cate.getChild().isEmpty()) {
			ArrayList<CategoryInfo> cate_list = guest_cate.getChild();
			String cate01_name = combo_cate01.getText().trim();
			if("전체".equals(cate01_name)) {
				String[] arr_combo02 = new String[] {"전체",};
				combo_cate02.setItems(arr_combo02);
				combo_cate02.select(0);
				cur_cate = null;
			}else {
				CategoryInfo last_cate = null;
				if(!cate_list.isEmpty()) {
					CategoryInfo[] arr_cate = new CategoryInfo[cate_list.size()];
					cate_list.toArray(arr_cate);
					for(int i = 0; i < arr_cate.length; i++) {
						if(cate01_name.equals(arr_cate[i].getCate_name())) {
							last_cate = arr_cate[i];
							break;
						}
					}
				}
				if(last_cate != null) {
					cur_cate = last_cate;
					if(!cur_cate.getChild().isEmpty()) {
						String[] arr_combo02 = new String[cur_cate.getChild().size() + 1];
						int line_size = cur_cate.getChild().size();
						for(int i = 0; i < line_size; i++) {
							arr_combo02[i] = cur_cate.getChild().get(i).getCate_name();
						}
						arr_combo02[line_size] = "전체";
						combo_cate02.setItems(arr_combo02);
						// Selecting index line_size picks the trailing "전체", so the first-level
						// category is taken as a whole.
						combo_cate02.select(line_size);
					}else {
						String[] arr_combo02 = new String[] {"전체",};
						combo_cate02.setItems(arr_combo02);
						combo_cate02.select(0);
					}
				}else {
					// A name missing from the tree resets the second combo to "전체" and leaves
					// cur_cate unchanged.
					String[] arr_combo02 = new String[] {"전체",};
					combo_cate02.setItems(arr_combo02);
					combo_cate02.select(0);
				}
			}
		}else {
			String[] arr_combo02 = new String[] {"전체",};
			combo_cate02.setItems(arr_combo02);
			combo_cate02.select(0);
		}
	}
}
