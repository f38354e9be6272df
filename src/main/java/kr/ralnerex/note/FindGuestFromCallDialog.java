/*
 * Builds a guest search window that queries a server page over HTTP POST and lets the user pick
 * one row to hand back to the opener. createPartControl lays out the form, the category and search
 * controls, the result table and the paging bar, then fills the category combos from
 * opener.getGuestCategory(). Searching, paging or changing the page size calls getGuestList, which
 * posts the filter and page fields, reads the whole reply as UTF-8 text and passes it to
 * parseGuestInfo; that rebuilds arr_list and schedules the table refresh on the UI thread. Header
 * clicks re-sort arr_list and remember the column so later page loads keep that order, and the
 * apply button passes the first selected row to opener.findOffice before closing the active shell.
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
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FindGuestFromCallDialog {

	private FormToolkit toolkit;
	private Form form;

	private Shell find_shell;
	/**
	 * Supplies the column definitions, member info and category tree through getNoteMain() and
	 * getGuestCategory(), and receives the chosen row through findOffice.
	 */
	private IFindOffice opener;

	private CCombo find_combo;
	private Label alert_label;

	/**
	 * Caches image descriptors by path, so repeated getImage calls for the same path return the
	 * same Image.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Button btn_forward;
	private Button btn_backword;
	private Button btn_loop;

	private CCombo combo_cate01;
	private CCombo combo_cate02;
	
	private CCombo search_combo;
	private Text search_etc;

	/**
	 * Row count reported by the last reply; it is sent back with every request, reset to 0 by a
	 * new search, and used to decide whether the next button is enabled.
	 */
	private int total_count;
	/**
	 * 1-based page index; the previous and next buttons move it by one, and a new search or
	 * page-size change resets it to 1.
	 */
	private int cur_page = 1;
	/**
	 * Rows per page, taken from page_combo; createPageTable sets it to 20 from the combo's first
	 * item.
	 */
	private int per_page;

	private CCombo page_combo;
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;
	
	private TableViewer all_viewer;

	/**
	 * Per-column type tags parallel to the table columns: the four leading columns are empty and
	 * each data column is "number" or empty; passed to every OfficeInfoProvider this class
	 * creates.
	 */
	private String[] arr_column_type;
	/**
	 * One flag per table column giving the direction the next sort of that column uses;
	 * sortAllTable flips it after each sort.
	 */
	private boolean[] sort_all_arr;
	
	/**
	 * Rows of the current page, rebuilt by parseGuestInfo and reordered by sortAllTable; the table
	 * is fed an array copy of this list.
	 */
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	
	/**
	 * Table column index of the last header sort, 0 when none; parseGuestInfo re-sorts each new
	 * page by this column when it is in range.
	 */
	private int last_sort_num;
	
	/**
	 * The opener receives the selected guest through findOffice.
	 */
	public FindGuestFromCallDialog(IFindOffice opener) {
		this.opener = opener;
	}

	/**
	 * call this method if you like to create the Dialog contents itself.
	 */
	public void createPartControl(Composite parent_comp) {

		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("고객 검색");
		// parent_comp is cast to Shell above, so this method must receive the dialog's Shell
		// itself; find_shell owns the error message boxes and supplies the Display for
		// asynchronous table updates.
		find_shell = parent_comp.getShell();

		// Zero margins and spacing keep the three rows below flush: main content, a one-pixel
		// separator and the button bar.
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
		
		// A 1-pixel-high filled row painted dark gray acts as the separator line; the button bar
		// gets a fixed 45-pixel height.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		createMainPanel(main_panel);

		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		createButtonPanel(button_panel);
		
		// Runs last because it fills combo_cate01 and combo_cate02, which only exist after
		// createMainPanel has built the search panel.
		setComboItems();
		
	}
	
	/**
	 * 
	 * 폼 본문을 만들고 그 안에 고객 검색 패널을 구성한다.
	 *
	 * @param composite : partControl에서 생성한 main_panel
	 */
	private void createMainPanel(Composite composite) {

		composite.setLayout(new FillLayout());
		
		// The FormToolkit holds SWT resources, so it is disposed together with the composite that
		// hosts the form.
		toolkit = new FormToolkit(composite.getDisplay());
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createForm(composite);

		form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createGuestPanel(main_comp);

	}

	/**
	 * 
	 * 분류 콤보, 검색 조건, 고객 테이블과 페이지 영역을 구성한다.
	 * 
	 * @param comp : 검색 패널을 포함할 컴포지트
	 */
	private void createGuestPanel(Composite comp) {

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
		
		Composite table_comp = new Composite(comp, SWT.NONE);

		GridLayout one_layout = null;
		
		// Six columns hold, in order, the two category combos, a filler label that pushes the rest
		// to the right, the search field combo, the search text and the search button; the table
		// and paging rows span all six.
		one_layout = new GridLayout(6, false);
		table_comp.setLayout(one_layout);
		
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		CLabel dummy_label = null;
		
		GridData gd_combo = new GridData();
		gd_combo.widthHint = 70;
		combo_cate01 = new CCombo(table_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_cate01.setLayoutData(gd_combo);
		// Choosing a top category rebuilds the sub-category combo from that category's children.
		combo_cate01.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				changeCategoryCombo();
			}
		});

		combo_cate02 = new CCombo(table_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_cate02.setLayoutData(gd_combo);
		
		dummy_label = new CLabel(table_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		gd_combo = new GridData();
		gd_combo.widthHint = 70;
		search_combo = new CCombo(table_comp, SWT.BORDER | SWT.READ_ONLY);
		search_combo.setLayoutData(gd_combo);
		
		// search_list holds the labels shown and column_list the matching server column keys at
		// the same index, so the two must always grow together.
		ArrayList<String> search_list = new ArrayList<String>();
		ArrayList<String> column_list = new ArrayList<String>();
		ColumnInfo tmp_info = opener.getNoteMain().column_group.getColumn("guest_name");
		
		// The guest name entry is added whenever that column exists, regardless of its use flag,
		// while the phone entry is always present.
		if (tmp_info != null) {
		
			search_list.add(tmp_info.getShow_name());
			column_list.add("guest_name");

		}

		search_list.add("전화번호");
		column_list.add("phone");

		String [] arr_col = new String [] {"member_name", "home_addr", "office_addr"
				, "fax_num", "email_addr", "birth_day", "info01", "info02", "info03"
				, "info04", "info05", "info06", "info07", "info08", "info09", "info10"
				, "info11", "info12", "info13", "info14", "info15"};
		
		// Optional columns appear only when defined with use flag "Y"; e.g. if birth_day is the
		// only one enabled, the combo lists guest name, phone and birth_day in that order.
		for (int zz = 0; zz < arr_col.length; zz++) {
			
			ColumnInfo col_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			
			if (col_info != null && "Y".equals(col_info.getUse_yn())) {
			
				search_list.add(col_info.getShow_name());
				column_list.add(arr_col[zz]);
				
			}
			
		}
		
		String [] arr_search = new String [search_list.size()];
		String [] arr_column = new String [column_list.size()];
		
		search_list.toArray(arr_search);
		column_list.toArray(arr_column);
		
		// The key array is stored as the combo's data so getGuestList can map the selected index
		// back to a column key.
		search_combo.setData(arr_column);
		search_combo.setItems(arr_search);
		search_combo.select(0);

		GridData gd_txt = new GridData();
		gd_txt.widthHint = 50;
		
		search_etc = new Text (table_comp, SWT.BORDER);
		search_etc.setLayoutData(gd_txt);
		
		search_etc.addKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
				
			}
			
			public void keyPressed(KeyEvent e) {
				
				// Enter in the search text starts a new search, the same as the button; both
				// carriage return and line feed are accepted.
				if (e.character == '\r' || e.character == '\n') {
					
					serachButtonPressed();
					
				}
				
			}
		});

		search_etc.addListener(SWT.FocusIn,new Listener() {
		    public void handleEvent(Event event) {
		       TableUtil.setImeModeKr(search_etc.getShell());
		   }
		});
		
		Button btn_cate_refresh = new Button (table_comp, SWT.PUSH);
		btn_cate_refresh.setText("검색");
		btn_cate_refresh.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				
				serachButtonPressed();
				
			}
		});
		
		// The table area spans all six grid columns and takes the remaining height.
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
	
	private void createGuestTable(Composite up_panel) {
		
		// MULTI allows several selected rows, but okButtonPressed only uses the first.
		Table table = new Table(up_panel, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);

		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		all_viewer = new TableViewer(table);
		
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		// Data columns in display order; each name must have an entry in column_group, since its
		// ColumnInfo is dereferenced without a null check here and below.
		String [] arr_col = new String [] {"member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num", "email_addr"
				, "birth_day", "last_day", "info01", "info02", "info03", "info04", "info05"	, "info06", "info07", "info08"
				, "info09", "info10", "info11", "info12", "info13", "info14"
				, "info15", "home_addr", "office_addr"};
		
		// Four extra slots precede the data columns: an icon column and the hidden category 1,
		// category 2 and status columns, so data column zz sits at table index zz + 4.
		arr_column_type = new String [arr_col.length + 4];
		
		int [] column_align = new int [arr_col.length + 4];
		
		column_align[0] = SWT.CENTER;
		column_align[1] = SWT.CENTER;
		column_align[2] = SWT.CENTER;
		column_align[3] = SWT.CENTER;

		arr_column_type[0] = "";
		arr_column_type[1] = "";
		arr_column_type[2] = "";
		arr_column_type[3] = "";

		for (int zz = 0; zz < arr_col.length; zz++) {

			ColumnInfo one_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			
			// Numeric columns are right-aligned and tagged "number"; every other column is
			// centered with an empty tag.
			if ("number".equals(one_info.getColumn_type())) {
			
				column_align[zz + 4] = SWT.RIGHT;
				arr_column_type[zz + 4] = "number";
				
			} else {
				
				column_align[zz + 4] = SWT.CENTER;
				arr_column_type[zz + 4] = "";
			}

			
			
		}
		
		// One sort-direction flag per table column, all false at first.
		sort_all_arr = new boolean [column_align.length];
		
		TableColumn one_column = null;

		one_column = new TableColumn(all_viewer.getTable(), column_align[0]);
		one_column.setMoveable(false);
		one_column.setText("");
		one_column.setWidth(30);

		one_column = new TableColumn(all_viewer.getTable(), column_align[1]);
		one_column.setMoveable(false);
		one_column.setResizable(false);
		one_column.setText("대분류");
		// Width 0 and not resizable keep these columns hidden while still present, so data column
		// indices stay shifted by four.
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

		// Of the four leading columns only the status column sorts on header click; the icon
		// column has no listener, and sortAllTable ignores index 0 anyway.
		one_column.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				sortAllTable(3);
				
			}
			
		});
		
		// Saved widths and order from the main window are applied only when the saved order array
		// has exactly one entry per table column (30 here); otherwise default widths are used.
		boolean save_blan = false;
		
		if (opener.getNoteMain().arr_column_order != null && opener.getNoteMain().arr_column_rate != null) {
			
			if (column_align.length == opener.getNoteMain().arr_column_order.length || column_align.length == opener.getNoteMain().arr_column_order.length) {
			
				save_blan = true;
				
			}
			
		}

		for (int zz = 0; zz < arr_col.length; zz++) {
			
			ColumnInfo one_info = opener.getNoteMain().column_group.getColumn(arr_col[zz]);
						
			one_column = new TableColumn(all_viewer.getTable(), column_align[zz + 4]);
			one_column.setText(one_info.getShow_name());

			// Columns with use flag "N" stay in the table at width 0 and cannot be moved.
			if ("N".equals(one_info.getUse_yn())) {

				one_column.setMoveable(false);
				one_column.setWidth(0);

			} else {
			
				one_column.setMoveable(true);
				
				if (save_blan) {
				
					one_column.setWidth(opener.getNoteMain().arr_column_rate[zz + 4]);
					
				} else {

					// Default widths: 120 pixels for the guest name column, 80 for every other
					// visible column.
					if ("guest_name".equals(one_info.getColumn_name())) {
						
						one_column.setWidth(120);
	
					} else {
	
						one_column.setWidth(80);
	
					}
					
				}
				
			}
			
			// The index is copied into a final local so each header listener sorts its own column.
			final int final_num = zz + 4;
			one_column.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {

					sortAllTable(final_num);
					
				}
				
			});
			
		}

		// Column order is set only after all columns exist, since setColumnOrder takes one index
		// per created column.
		if (save_blan) {
		
			all_viewer.getTable().setColumnOrder(opener.getNoteMain().arr_column_order);

		}
		
		// sortAllColumnData builds a second OfficeInfoProvider with the same icon and type array
		// and sorts on its getColumnText values.
		all_viewer.setLabelProvider(new OfficeInfoProvider(getImage("icon/height.gif"), arr_column_type));
		all_viewer.setContentProvider(new ArrayContentProvider());
		
	}
	
	private void createPageTable(Composite main_comp) {
		
		// Four columns: page-size combo, a stretching count label, then the previous and next
		// buttons.
		main_comp.setLayout(new GridLayout(4, false));
		page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		
		String [] arr_page = new String [] {"20", "50", "100"};
		
		page_combo.setItems(arr_page);
		page_combo.select(0);
		per_page = Integer.parseInt(arr_page[0]);
		
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// A value that fails to parse leaves tmp_num at 0, and any value under 5 is
				// ignored, so per_page keeps its old value; all listed sizes (20, 50, 100) pass.
				int tmp_num = 0;
				
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				} catch (Exception e1) {}
				
				if (tmp_num >= 5) {
					per_page = tmp_num;
				}

				// A new page size invalidates the page index, so the query restarts at page 1
				// while still sending the last total_count.
				cur_page = 1;
				getGuestList();
				
			}
		});
		
		count_label = new CLabel(main_comp, SWT.NONE);
		count_label.setText("");
		count_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		prev_btn = new Button (main_comp, SWT.PUSH);
		prev_btn.setText("이전");
		// Both buttons start disabled; the UI update scheduled by parseGuestInfo enables them from
		// cur_page and total_count.
		prev_btn.setEnabled(false);
		next_btn = new Button (main_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// The previous button is enabled only when cur_page > 1, so clicks cannot take the
				// page below 1.
				cur_page--;
				getGuestList();
				
			}
		});

		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				cur_page++;
				getGuestList();
				
			}
		});

	}
	
	private void serachButtonPressed () {
		
		// A new search starts at page 1 and sends total_count=0, whereas paging requests send back
		// the count from the last reply.
		cur_page = 1;
		total_count = 0;
		getGuestList();
		
	}
	
	/**
	 * Posts the current filters and paging state to the guest list page, reads the full reply and
	 * hands it to parseGuestInfo. It is called from widget listeners, so the request runs on the
	 * UI thread for up to the 5-second connect and 10-second read timeouts. On any I/O failure it
	 * shows an error box and returns without touching arr_list, so the table keeps its previous
	 * rows.
	 */
	private void getGuestList () {

		String rtn_data = "";
		String param = "";
		
		// Example start of the body for page 2 of 20 rows after a reply of 45:
		// cur_page=2&per_page=20&total_count=45.
		param += "cur_page=" + cur_page + "&per_page=" + per_page + "&total_count=" + total_count;

		try {
			
			// "전체" (all) in the top category sends an empty cate_01 and no cate_02; otherwise
			// cate_01 is sent, and cate_02 only when a specific sub-category is chosen.
			if ("전체".equals(combo_cate01.getText())) {

				param += ("&cate_01=");

			} else {

				param += ("&cate_01=" + URLEncoder.encode(combo_cate01.getText(), "UTF-8"));

				if ("전체".equals(combo_cate02.getText())) {

				} else {

					param += ("&cate_02=" + URLEncoder.encode(combo_cate02.getText(), "UTF-8"));

				}

			}

			// The search value is sent only when it is not blank after trimming, but the untrimmed
			// text is what gets encoded.
			if (!"".equals(search_etc.getText().trim())) {
				
				param += ("&search_column_txt=" + URLEncoder.encode(search_etc.getText(), "UTF-8"));
				
				String col_name = "";
				int sel_num = search_combo.getSelectionIndex();
				String[] arr_data = (String []) search_combo.getData();
				
				// The combo's data array is parallel to its items, so the selected index picks the
				// column key; if no key is found an empty column name is sent.
				if (arr_data != null && sel_num < arr_data.length) {
					
					col_name = arr_data[sel_num];
					
				}

				param += ("&search_column_name=" + URLEncoder.encode(col_name, "UTF-8"));
				
			}
			
			// Member name and admin level from the main window's member info are appended to every
			// request.
			param += ("&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8"));
			param += ("&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8"));

		} catch (Exception e1) {
			// A failure while building parameters is only printed, and the request still goes out
			// with whatever was appended so far.
			System.out.println("e1:" + e1);
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list.jsp";

		System.out.println("req_path:"+req_path);

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		boolean w_blan;
		int read_num;
		// The reply is read in 8 KB chunks.
		int len = 8 * 1024;
		int cur_num;

		byte[] one_buf = null;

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

			// Waits for the server's reply status; for an error status, getInputStream below
			// throws and the catch block reports it.
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			read_num = 0;
			cur_num = 0;
			
			w_blan = true;
						
			// Reads until read returns -1, then decodes all collected bytes as UTF-8 in one step,
			// so multibyte characters split across chunk boundaries still decode correctly.
			while (w_blan) {

				if (w_blan) {

					one_buf = new byte[len];

					cur_num = bis.read(one_buf);

					if (cur_num >= 0) {

						baos.write(one_buf, 0, cur_num);

					} else {

						w_blan = false;

					}
				}

				if (!w_blan) {

					byte[] base_body = baos.toByteArray();

					baos.close();

					rtn_data = new String(base_body, "UTF-8");

					break;

				}

			}

		} catch (Exception e1) {
			// Shows the error on find_shell and returns, skipping parseGuestInfo so the last list
			// stays on screen.
			System.out.println("e1:" + e1);
			MessageBox msg_box = new MessageBox(find_shell, SWT.ICON_ERROR | SWT.OK);
			msg_box.setText("고객 검색");
			msg_box.setMessage("고객 목록을 가져오지 못했습니다.");
			msg_box.open();
			return;
		} finally {
			// Each close is guarded separately so one failing close does not skip the others.
			try { if (bis != null) {	bis.close(); } } catch (Exception e) {}
			try { if (baos != null) {	baos.close(); } } catch (Exception e) {}
			try { if (bw != null) {	bw.close(); } } catch (Exception e) {}
		}
		
		// Reached only after a complete read; a reply without total_count text is treated by
		// parseGuestInfo as an empty result.
		parseGuestInfo(rtn_data);
		
	}
	
	/**
	 * Rebuilds arr_list and total_count from the reply, then schedules the table, count label and
	 * paging buttons to refresh on the UI thread. If the reply has no total_count text at all, the
	 * list stays empty and the count shows 0.
	 */
	private void parseGuestInfo(String xml_data) {

		System.out.println("xml_data:" + xml_data);
		
		arr_list.clear();

		OfficeInfo one_info = null;
		
		total_count = 0;
		long zz = 0;
		
		if (xml_data.indexOf("total_count") >= 0) {

			boolean w_blan = true;

			int begin_num = 0;
			int cur_num = 0;
			int tmp_num = 0;

			String tmp_str = "";
			long tmp_long = 0;
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			// total_count stays 0 if its value does not parse as an integer.
			try {total_count = Integer.parseInt(tmp_str);} catch (Exception e1) {}
			
			int page_num = 0;

			// page_num is the number of rows on earlier pages, so seq numbers continue across
			// pages: page 3 of 20 rows starts at 41.
			if (cur_page > 1) {
			
				page_num = (cur_page - 1) * per_page;
				
			}

			begin_num = 0;
			w_blan = true;

			while (w_blan) {

				// Each occurrence of the opening guest_idx tag marks one record, and all of that
				// record's fields are read by StrUtil.getXmlData from that offset.
				cur_num = xml_data.indexOf("<guest_idx>", begin_num);

				if (cur_num < 0) {

					w_blan = false;
					break;

				} else {
					// Moving begin_num past the tag's start makes the next indexOf find the
					// following record instead of this one.
					begin_num = cur_num + 8;
				}

				one_info = new OfficeInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;

				// A missing or non-numeric id becomes 0; the same holds for cur_camp_idx and
				// camp_idx below.
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e1) {}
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

				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e1) {}
				one_info.setCur_camp_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long = 0;

				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e1) {}
				one_info.setCamp_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_status");
				one_info.setCamp_status(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_member_name");
				one_info.setCamp_member_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
				
				// zz counts records from 1, so the first row of a page gets page_num + 1.
				zz++;
				one_info.setSeq(page_num + zz);
				
				arr_list.add(one_info);

			}

		}

		try {

			Display tmp_display = find_shell.getDisplay();

			if (tmp_display != null && !tmp_display.isDisposed()) {

				// The update runs later on the UI thread and reads arr_list as it is then; any
				// exception inside it is swallowed.
				tmp_display.asyncExec(new Runnable() {

					@Override
					public void run() {

						try {
							
							if (!arr_list.isEmpty()) {
								
								// With no valid remembered sort column the rows are shown in reply
								// order and coloured here; otherwise sortAllTable does both.
								if (last_sort_num <= 0 || sort_all_arr == null || last_sort_num >= sort_all_arr.length) {
							
									final Object[] arr_data = arr_list.toArray();

									all_viewer.setInput(arr_data);
	
									TableItem[] arr = all_viewer.getTable().getItems();
									
									int line_size = arr_list.size();
									
									int begin_num = 0;
									OfficeInfo o_info;
									
									if (cur_page > 1) {
										
										begin_num = (cur_page - 1) * per_page;
										
									}
	
									// Rows are coloured by the month of last_day: Calendar.MONTH
									// is 0-based, so in even months (January, March, ...) this
									// month's rows are yellow and last month's green, and in odd
									// months the reverse. A given month thus keeps its colour when
									// it becomes last month; e.g. March rows are yellow in March
									// and still yellow in April.
									Calendar cur_cal = Calendar.getInstance();
									int month_num = cur_cal.get(Calendar.MONTH);
									String cur_color = ""; // Y : 노랑, G : 그린
									String prev_color = "";
	
									if ((month_num % 2) == 0) {
	
										cur_color = "Y";
										prev_color = "G";
	
									} else {
	
										cur_color = "G";
										prev_color = "Y";
	
									}
									
									// Both prefixes come from one Calendar that is moved back a
									// month after the first is formatted; in January this yields
									// December of the previous year.
									String cur_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
									cur_cal.add(Calendar.MONTH, -1);
									String prev_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
									
									for (int zz = 0; zz < line_size; zz++) {
	
										o_info = arr_list.get(zz);
										
										// Rows matching neither month get the normal list
										// background, so colours from an earlier page do not carry
										// over to reused rows.
										if (o_info.getLast_day().startsWith(cur_month)) {
	
											if ("Y".equals(cur_color)) {
	
												arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
	
											} else if ("G".equals(cur_color)) {
	
												arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
	
											}
	
										} else if (o_info.getLast_day().startsWith(prev_month)) {
	
											if ("Y".equals(prev_color)) {
	
												arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));
	
											} else if ("G".equals(prev_color)) {
	
												arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
	
											}
	
										} else {
											
											arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
											
										}
	
									}
									
								} else {
									
									// The flag is flipped here because sortAllTable flips it again
									// after sorting; the pair keeps the new page in the same
									// direction the user last saw.
									sort_all_arr[last_sort_num] = !sort_all_arr[last_sort_num];
									sortAllTable (last_sort_num);
									
								}
								
								count_label.setText("총 " + StrUtil.getWonDot(total_count) + " 건 ");
								
							} else {
								
								all_viewer.setInput(null);
								count_label.setText("총 " + StrUtil.getWonDot(total_count) + " 건 ");
								
							}
							
							// Example: page 2 of 20 rows with total 45 enables next since 40 < 45;
							// on page 3, 60 is not below 45, so next is disabled.
							prev_btn.setEnabled(cur_page > 1);
							next_btn.setEnabled(cur_page * per_page < total_count);
							
						} catch (Exception e) {

						}

					}

				});

			}

		} catch (Exception e1) {
		}
		
	}
	
	/**
	 * Hands only the first selected row to the opener, then closes; with nothing selected the
	 * dialog stays open.
	 */
	private void okButtonPressed () {

		ISelection selection = all_viewer.getSelection();
		
		if (selection != null && !selection.isEmpty()) {
			
			Object obj = ((IStructuredSelection)selection).getFirstElement();
			
			if (obj != null && obj instanceof OfficeInfo) {
				
				OfficeInfo s_info = (OfficeInfo) obj;
				
				opener.findOffice(s_info);
				cancelButtonPressed();
				
			}
			
		}

	}
	
	/**
	 * Closes whatever shell is active on the current display thread.
	 */
	private void cancelButtonPressed() {
		
		Display.getCurrent().getActiveShell().close();

	}
	
	private void createButtonPanel(Composite parent) {

		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		// &C and &S set the mnemonic letters for the two buttons.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");

		FormData form_data = null;

		form_data = new FormData();
		// Cancel is pinned 20 pixels from the right and 10 from the bottom; the apply button sits
		// 10 pixels to its left with a fixed width of 90.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);

		cancel_button.setLayoutData(form_data);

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
	 * Registers a descriptor for the path, resolved relative to this class, on first request; the
	 * registry then creates the Image once and returns the same one on later calls.
	 */
	public Image getImage(String img_name) {

		if (imageRegistry.getDescriptor(img_name) == null) {

			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);

			imageRegistry.put(img_name, descriptor);

		}

		return imageRegistry.get(img_name);

	}

	/**
	 * Fills both category combos from the opener's category tree; with a null tree both combos
	 * stay empty.
	 */
	private void setComboItems () {
		
		CategoryInfo guest_cate = opener.getGuestCategory();

		if (guest_cate == null) {
			return;
		}

		String [] arr_combo01 = null;

		// With no child categories the top combo offers only "[미분류]" (unclassified), so
		// getGuestList sends that label as cate_01 and, since the second combo reads "전체", no
		// cate_02.
		if (guest_cate == null || guest_cate.getChild().isEmpty()) {


			arr_combo01 = new String[1];
			arr_combo01[0] = "[미분류]";

			String [] arr_combo02 = new String[1];
			arr_combo02[0] = "전체";
			
			combo_cate01.setItems(arr_combo01);
			combo_cate02.setItems(arr_combo02);
			combo_cate01.select(0);
			combo_cate02.select(0);

		} else {

			ArrayList<CategoryInfo> cate_list = guest_cate.getChild();

			// Slot 0 is "전체" (all), so category list index i appears at combo index i + 1;
			// changeCategoryCombo relies on this offset.
			arr_combo01 = new String[cate_list.size() + 1];
			arr_combo01[0] = "전체";

			int select_num = 0;
			
			for (int zz = 1; zz < arr_combo01.length; zz++) {

				arr_combo01[zz] = cate_list.get(zz - 1).getCate_name();

			}
			
			combo_cate01.setItems(arr_combo01);
			combo_cate01.select(select_num);

			// The sub-category combo holds only "전체" until a top category is picked.
			String [] arr_combo02 = new String[1];
			arr_combo02[0] = "전체";
			
			combo_cate02.setItems(arr_combo02);
			combo_cate02.select(0);
			
		}

	}

	/**
	 * Rebuilds the sub-category combo for the selected top category, with "전체" first and selected
	 * in every case.
	 */
	private void changeCategoryCombo() {

		CategoryInfo guest_cate = opener.getGuestCategory();
		
		if (guest_cate == null) {
			return;
		}

		String [] arr_combo02 = null;
		
		if (guest_cate == null || guest_cate.getChild().isEmpty()) {
			
			arr_combo02 = new String[1];
			arr_combo02[0] = "전체";

		} else {
			
			ArrayList<CategoryInfo> cate_list = guest_cate.getChild();
			
			int idx = combo_cate01.getSelectionIndex();
			
			// Index 0 is "전체", and combo index idx maps to child idx - 1; e.g. picking the second
			// real category (idx 2) lists the children of cate_list.get(1).
			if (idx > 0) {
				
				if ((idx - 1) < cate_list.size()) {
				
					CategoryInfo cate_info = cate_list.get(idx - 1);
					
					if (cate_info == null || cate_info.getChild().isEmpty()) {
						
						arr_combo02 = new String[1];
						arr_combo02[0] = "전체";
						
					} else {
						
						arr_combo02 = new String[cate_info.getChild().size() + 1];
						arr_combo02[0] = "전체";
						
						for (int zz = 1; zz < arr_combo02.length; zz++) {

							arr_combo02[zz] = cate_info.getChild().get(zz - 1).getCate_name();

						}
						
					}

				} else {
					
					arr_combo02 = new String[1];
					arr_combo02[0] = "전체";
					
				}
				
			} else {
				
				arr_combo02 = new String[1];
				arr_combo02[0] = "전체";
				
			}
			
		}

		combo_cate02.setItems(arr_combo02);
		combo_cate02.select(0);
		
	}

	/**
	 * Sorts arr_list by the given table column in the direction stored in sort_all_arr, flips that
	 * flag, then redisplays and recolours the rows. Index 0 and an empty list are ignored, and the
	 * column is remembered before its range is checked.
	 */
	private void sortAllTable (int col_idx) {
		
		if (!arr_list.isEmpty() && col_idx > 0) {
			
			// Remembered so parseGuestInfo can reapply this sort to later pages.
			last_sort_num = col_idx;
			OfficeInfo [] arr_table_data = new OfficeInfo [arr_list.size()];
			arr_list.toArray(arr_table_data);
			
			if (col_idx > 0 && sort_all_arr != null && col_idx < sort_all_arr.length) {
				
				ArrayList<Object> sort_list = sortAllColumnData (arr_table_data, col_idx, sort_all_arr[col_idx]);
				
				// arr_list is replaced only when the sort returns rows; otherwise its order is
				// kept.
				if (sort_list != null && !sort_list.isEmpty()) {

					Iterator<Object> sort_it = sort_list.iterator();

					arr_list.clear();

					int seq = 1;
					OfficeInfo tmp_info = null;
					
					while (sort_it.hasNext()) {

						arr_list.add((OfficeInfo) sort_it.next());

					}
					
				}
				
				// Flipping after the sort makes the next click on the same header sort the other
				// way: the first click uses false, the second true.
				sort_all_arr[col_idx] = !sort_all_arr[col_idx];
				
				final Object[] arr_data = arr_list.toArray();

				all_viewer.setInput(arr_data);

				TableItem[] arr = all_viewer.getTable().getItems();
				
				int line_size = arr_list.size();

				int begin_num = 0;
				OfficeInfo o_info;

				if (cur_page > 1) {

					begin_num = (cur_page - 1) * per_page;

				}

				// Same month-based colouring as in parseGuestInfo, reapplied because rows now sit
				// at different positions after the sort.
				Calendar cur_cal = Calendar.getInstance();
				int month_num = cur_cal.get(Calendar.MONTH);
				String cur_color = ""; // Y : 노랑, G : 그린
				String prev_color = "";

				if ((month_num % 2) == 0) {

					cur_color = "Y";
					prev_color = "G";

				} else {

					cur_color = "G";
					prev_color = "Y";

				}

				String cur_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");
				cur_cal.add(Calendar.MONTH, -1);
				String prev_month = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM");

				for (int zz = 0; zz < line_size; zz++) {

					o_info = arr_list.get(zz);

					if (o_info.getLast_day().startsWith(cur_month)) {

						if ("Y".equals(cur_color)) {

							arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));

						} else if ("G".equals(cur_color)) {

							arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));

						}

					} else if (o_info.getLast_day().startsWith(prev_month)) {

						if ("Y".equals(prev_color)) {

							arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_YELLOW));

						} else if ("G".equals(prev_color)) {

							arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));

						}

					} else {
						
						arr[zz].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
						
					}

				}
				
			}
			
		}
		
	}
	
	/**
	 * Pairs each row with its text for col_idx from a fresh OfficeInfoProvider and lets
	 * SortUtil.sortTable fill tmp_list in the requested direction; it always passes the "string"
	 * option, whatever the column's type tag.
	 */
	private ArrayList<Object> sortAllColumnData (OfficeInfo [] arr_table_data, int col_idx, boolean sort_blan) {
		
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		
		String sort_opt = "string";
		
		SortInfo [] sort_arr = new SortInfo[arr_table_data.length];

		OfficeInfoProvider office_prod = new OfficeInfoProvider(getImage("icon/height.gif"), arr_column_type);

		for (int zz = 0; zz < arr_table_data.length; zz++) {
			
			sort_arr[zz] = new SortInfo(office_prod.getColumnText(arr_table_data[zz], col_idx), arr_table_data[zz]);
			
		}
		
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);
		
		return tmp_list;
		
	}

}
