/*
 * Builds an SWT tab that searches CRM memos on an HTTP server, shows them in a paged table with a
 * month calendar and a detail editor beside it, and lets the user edit or delete them.
 * createPartControl must run before any other call, because every handler reads widgets it
 * creates. A search first copies the filter widgets into fields on the UI thread, then getMemoList
 * posts those fields and the paging state from a worker thread. parseMemoList then rebuilds
 * arr_list and total_count and hands the table, paging buttons and detail reset back to the UI
 * thread through asyncExec. Selecting a row copies its MemoInfo into the detail panel, and memos
 * of type "처리" load and cache their history on first view; update, delete and history requests run
 * on the calling thread. Replies are tag-delimited text read with StrUtil.getXmlData, and a write
 * counts as done when the reply contains "OK".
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
import kr.ralnerex.util.DayOffUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * IOpenerRefresh contributes refreshData, left empty here, and getNoteMain, which delegates to the
 * opener. IDateTime contributes setDateTime, and the date buttons depend on it by passing this
 * object to DateDialog together with the field to fill.
 */
public class CrmMemoTab implements IOpenerRefresh, IDateTime {

	/**
	 * Every external lookup goes through the opener: code tables for the combos, the member name
	 * list, login member info and the office record opened on double-click.
	 */
	private CrmDialog opener;
	private Shell office_shell;
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Count reported by the last list reply. parseMemoList resets it to 0 before reading it,
	 * getMemoList sends it back with the next request, and the page count is computed from it.
	 */
	private int total_count;
	/**
	 * One-based page number. The previous button never lets it go below 1, and the next button is
	 * only enabled while it is below the computed page count.
	 */
	private int cur_page;
	/**
	 * Rows requested per page. The page combo only overwrites it with values of 5 or more.
	 */
	private int per_page;

	private CCombo page_combo;
	private CLabel count_label;
	private Button prev_btn;
	private Button next_btn;

	private TableViewer all_viewer;
	private String[] arr_column_type;
	private boolean[] sort_all_arr;
	/**
	 * Filled on the worker thread by parseMemoList. The UI runnable turns it into an array before
	 * giving it to the viewer.
	 */
	private ArrayList<MemoInfo> arr_list = new ArrayList<MemoInfo>();
	private int last_sort_num;

	private Text txt_begin_day;
	private Text txt_end_day;
	private CCombo memo_search_type_combo;
	private CCombo memo_search_commbon_combo;
	private CCombo memo_search_exe_combo;
	private CCombo search_member_combo;
	private Text txt_guest_name;
	/**
	 * The fields from here to guest_name_data are a snapshot of the filter widgets, taken on the
	 * UI thread by getMemoListFromThread so that the worker thread never reads widgets. An "전체"
	 * selection is stored as an empty string.
	 */
	private String begin_data;
	private String end_data;
	private String member_data;
	private String memo_type_data;
	private String memo_gubun_data;
	private String memo_exe_data;
	private String guest_name_data;

	private Composite detail_comp;

	private Composite cal_comp;
	/**
	 * Calendar for the month the grid shows. The month buttons shift it, and a click on a grey day
	 * from a neighbouring month replaces it.
	 */
	private Calendar req_cal;
	private Button btn_prev_month;
	private Button btn_next_month;
	private CLabel label_month;
	private String today;
	/**
	 * "yyyy-MM" text of req_cal. showMonthData compares each cell's month against it to decide
	 * whether the cell belongs to the shown month.
	 */
	private String req_month;

	private Text txt_member;
	private Text txt_guest;
	private Text txt_date;
	private Text txt_type;
	private Text txt_memo;
	private CCombo combo_gubun;
	private CCombo combo_exe;
	private Text txt_comment;
	private Text txt_exe_memo;

	/**
	 * stack_panel shows exactly one of the two composites below: memo_common_stack for ordinary
	 * memos, or memo_exe_stack for memos of type "처리".
	 */
	private Composite stack_panel;
	private StackLayout memo_stack;
	private Composite memo_common_stack;
	private Composite memo_exe_stack;

	private TableViewer history_viewer;

	/**
	 * Popup menu with a single delete item. It is shown on every menu-detect event on the memo
	 * table.
	 */
	private Menu memo_del_menu;

	/*
	 * Constructor(생성자)
	 */
	public CrmMemoTab(CrmDialog opener) {
		this.opener = opener;
		// The calendar starts on the current month and paging starts at page 1. The value 100
		// matches the page combo's default selection at index 2.
		this.req_cal = Calendar.getInstance();
		this.cur_page = 1;
		this.per_page = 100;
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite main_comp) {
		// The shell is kept because the alert helpers and parseMemoList later reach the Display
		// through it. INHERIT_DEFAULT lets child controls take their parent's background.
		office_shell = main_comp.getShell();
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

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
		main_comp.setLayout(full_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The left sash pane holds the search row, memo table and paging row; the right pane holds
		// the calendar and the detail editor.
		SashForm main_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		main_sash.setLayout(new GridLayout());
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite list_comp = new Composite(main_sash, SWT.NONE);
		detail_comp = new Composite(main_sash, SWT.NONE);

		createListPanel(list_comp);
		createDetailPanel(detail_comp);

		// The weights split the width 75:25, so a 1000 px wide sash gives roughly 750 px to the
		// list and 250 px to the detail side.
		int[] sash_rate = new int[] { 75, 25 };
		main_sash.setWeights(sash_rate);
	}

	/**
	 * Places every filter control in a single grid row. Both date fields default to today. The
	 * type combo has a fixed item list, and the 구분, 처리 and 상담원 combos take their items from the
	 * opener. Each of these combos gets "전체" appended as its last item and selected, which
	 * getMemoListFromThread turns into an empty filter.
	 */
	private void searchArea(Composite main_comp) {
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		top_layout3.numColumns = 19;
		main_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		main_comp.setLayout(top_layout3);

		this.txt_begin_day = new Text(main_comp, SWT.BORDER);
		Button btn_begin_day = new Button(main_comp, SWT.PUSH);
		btn_begin_day.setText(" .. ");
		// Opens the date popup anchored under the begin field; the chosen date is written back
		// through setDateTime.
		btn_begin_day.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_begin_day);
			}
		});

		CLabel dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText(" ~ ");

		this.txt_end_day = new Text(main_comp, SWT.BORDER);
		Button btn_end_day = new Button(main_comp, SWT.PUSH);
		btn_end_day.setText(" .. ");
		btn_end_day.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_end_day);
			}
		});

		Button btn_today = new Button(main_comp, SWT.PUSH);
		btn_today.setText(" 오늘 ");
		// Sets both ends of the range to the same current day, which limits the search to one day.
		// It does not run a search.
		btn_today.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
				txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
			}
		});

		txt_begin_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		txt_end_day.setText(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));

		GridData gd_combo = new GridData();
		gd_combo.widthHint = 50;

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("유형");
		this.memo_search_type_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		memo_search_type_combo.setLayoutData(gd_combo);
		String[] arr_type = new String[] { "일반", "처리", "문자", "전체" };
		memo_search_type_combo.setItems(arr_type);
		// Index 3 is "전체", the last of the four fixed items, so no type filter is applied by
		// default.
		memo_search_type_combo.select(3);

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("구분");
		this.memo_search_commbon_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		memo_search_commbon_combo.setLayoutData(gd_combo);
		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("처리");
		this.memo_search_exe_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		memo_search_exe_combo.setLayoutData(gd_combo);

		// The memo_gubun code entry may be missing. In that case an empty string is tokenized, and
		// if tokenFilter returns null the combo keeps only the "전체" item added below.
		String gubun_status = "";
		CodeInfo gubun_status_code = opener.getCodeHash().get("memo_gubun");
		if (gubun_status_code != null) {
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if (arr_gubun != null) {
			memo_search_commbon_combo.setItems(arr_gubun);
		}
		// Appending after setItems keeps "전체" last. For example, two code tokens give items at
		// indexes 0 and 1, "전체" at index 2, and the selection goes to 2.
		memo_search_commbon_combo.add("전체");
		memo_search_commbon_combo.select(memo_search_commbon_combo.getItemCount() - 1);

		// The 처리 filter is filled the same way as the 구분 filter, from the memo_exe code entry.
		String exe_status = "";
		CodeInfo exe_status_code = opener.getCodeHash().get("memo_exe");
		if (exe_status_code != null) {
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		if (arr_exe != null) {
			memo_search_exe_combo.setItems(arr_exe);
		}
		memo_search_exe_combo.add("전체");
		memo_search_exe_combo.select(memo_search_exe_combo.getItemCount() - 1);

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("고객명");
		this.txt_guest_name = new Text(main_comp, SWT.BORDER);
		txt_guest_name.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter, sent as either CR or LF, starts a search from the guest name field
				// without using the search button.
				if (e.character == '\r' || e.character == '\n') {
					getMemoListFromThread();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		txt_guest_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_guest_name.getShell());
			}
		});

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setText("상담원");
		this.search_member_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		search_member_combo.setLayoutData(gd_combo);

		// The member list may be absent, which leaves only "전체" in the combo.
		if (opener.getArrMember() != null) {
			search_member_combo.setItems(opener.getArrMember());
		}
		search_member_combo.add("전체");
		search_member_combo.select(search_member_combo.getItemCount() - 1);

		// At admin level "상담원" the member label and combo are hidden. setVisible alone keeps their
		// grid cells, so the row spacing does not change. The combo still reads "전체", so
		// member_data goes out empty.
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			dummy.setVisible(false); // 이경우 왼쪽여백을 미감안한다
			search_member_combo.setVisible(false);
		}

		// An empty label that grabs horizontal space, pushing the search button to the right edge
		// of the row.
		dummy = new CLabel(main_comp, SWT.NONE); // 여백
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_search = new Button(main_comp, SWT.PUSH);
		btn_search.setText(" 검색 ");
		btn_search.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getMemoListFromThread();
			}
		});
	}

	/**
	 * Stacks three parts vertically: the filter row, the memo table that fills the remaining
	 * height, and the paging row.
	 */
	private void createListPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		Composite search_comp = new Composite(main_comp, SWT.NONE);
		this.searchArea(search_comp);

		Composite table_comp = new Composite(main_comp, SWT.NONE);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		createMemoListTable(table_comp);

		Composite page_comp = new Composite(main_comp, SWT.NONE);
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.createPageTable(page_comp);
	}

	private void createMemoListTable(Composite main_comp) {
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;

		// MULTI selection lets one delete cover several rows. Detail display and update use only
		// the first selected row.
		Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(gd_both);

		all_viewer = new TableViewer(table);

		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		// TableColumnLayout treats the widths as weights rather than pixels. They add up to 640,
		// so the memo column gets 180/640, about 28 percent of the table width.
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);
		String[] arr_name = new String[] { "날짜", "고객명", "상담원", "유형", "구분", "처리", "메모" };
		int[] arr_align = new int[] { SWT.CENTER, SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		int[] arr_width = new int[] { 80, 120, 80, 60, 60, 60, 180 };
		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		all_viewer.setLabelProvider(new MemoInfoCrmProvider(getImage("icon/height.gif")));
		all_viewer.setContentProvider(new ArrayContentProvider());
		// A raw SWT.Selection listener fires on every row click or keyboard move and refills the
		// detail panel from the first selected row.
		all_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				selectMemo();
			}
		});

		this.createMemoMenu();
		// The menu opens on every right-click. The delete item itself checks that a selection
		// exists before asking for confirmation.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event e) {
				memo_del_menu.setVisible(true);
			}
		});

		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {

				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection) selection).toArray();

				if (arr_obj[0] instanceof MemoInfo) {
					MemoInfo one_info = (MemoInfo) arr_obj[0];
					// A guest_idx of 0 is what parseMemoList stores when the reply has no parsable
					// guest_idx, so those rows do not open an office record.
					if (one_info.getGuest_idx() > 0) {
						openOfficeInfo(one_info.getGuest_idx());
					}
				}

			}
		});
	}

	/**
	 * Builds the table's popup menu. The delete item acts only when the table has a selection.
	 */
	private void createMemoMenu() {
		MenuItem down_menu = null;
		memo_del_menu = new Menu(new Decorations(all_viewer.getTable(), 0), SWT.POP_UP);

		down_menu = new MenuItem(memo_del_menu, SWT.POP_UP);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = all_viewer.getSelection();
				if (selection == null || selection.isEmpty()) {
					// nothing to do
				} else {
					deleteMemoConfirm();
				}
			}
		});

	}

	/**
	 * A permission check applies only at admin level "상담원": if member_auth is exactly 15
	 * characters and its ninth character (index 8) is 'N', deletion is refused. An auth string of
	 * any other length, or an empty one, passes. After the user confirms, every selected MemoInfo
	 * is collected and sent in a single request.
	 */
	private void deleteMemoConfirm() {
		// 상태가 유효하지 않으면 삭제를 하지 않는다.
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if (!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if (arr_auth != null && arr_auth.length == 15) {
					if (arr_auth[8] == 'N') {
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		String err_msg = "상담내역을 삭제하시겠습니까?";
		// Cancelling the confirmation returns before the selection is read, so nothing is sent.
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
		} else {
			return;
		}

		ArrayList<MemoInfo> del_list = new ArrayList<MemoInfo>();
		MemoInfo s_info;

		ISelection selection = all_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			// nothing to do
		} else {
			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
			while (obj_it.hasNext()) {
				Object obj = obj_it.next();
				if (obj != null) {
					if (obj instanceof MemoInfo) {
						s_info = (MemoInfo) obj;
						del_list.add(s_info);
					}
				}
			}
		}
		if (!del_list.isEmpty()) {
			this.deleteMemo(del_list);
		}
	}

	/**
	 * Sends one POST carrying a memo_idx pair for each row. For example, rows with idx 7 and 9
	 * produce "req_mode=delete&memo_idx=7&memo_idx=9". A reply containing "OK" anywhere counts as
	 * success and triggers a full list reload. Any exception leaves rtn_data empty, which leads to
	 * the failure dialog.
	 */
	private void deleteMemo(ArrayList<MemoInfo> del_list) {
		int line_size = del_list.size();
		MemoInfo one_info = null;
		String param = "req_mode=delete";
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
		int read_num = 0;
		int cur_num = 0;
		int len = 8192;
		boolean w_blan = true;
		byte[] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// The connection gives up after 5 s when connecting and after 10 s of silence while
			// reading. Either case ends in the catch below.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			// The body is written and the writer closed before the response is requested. Setting
			// bw to null afterwards stops the finally block from closing it a second time.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			// getResponseCode completes the exchange and its value is ignored. On an error status,
			// getInputStream throws, and the catch leaves rtn_data empty.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			w_blan = true;
			// Copies the body in 8192-byte chunks until read returns -1 at end of stream. Only the
			// bytes actually read in each pass are kept.
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				read_num += cur_num;
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();

			// The whole body is decoded as UTF-8 once, after all chunks are in, so a multi-byte
			// character split across two chunks is still decoded correctly.
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e1) {
			}
		}

		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);

			// The reload runs on a new thread and ends with clearDetailData, so the detail panel
			// no longer shows the deleted memo.
			this.getMemoListFromThread();
		} else {
			String err_msg = "삭제실패.";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
		}
	}

	/**
	 * Only the first element of a multi-row selection is shown. An empty selection leaves the
	 * detail panel as it was.
	 */
	private void selectMemo() {
		ISelection selection = all_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			// nothing to do
		} else {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null) {
				if (obj instanceof MemoInfo) {
					MemoInfo one_info = (MemoInfo) obj;
					this.showData(one_info);
				}
			}
		}
	}

	/**
	 * Fills the detail editor from one MemoInfo and chooses the panel by memo type. When a memo's
	 * gubun or exe value is not among the combo items, the search falls back to index 0, so the
	 * first item is shown and would be sent by a later update.
	 */
	private void showData(MemoInfo one_info) {
		txt_member.setText(one_info.getMember_name());
		txt_guest.setText(one_info.getGuest_name());
		txt_date.setText(one_info.getReq_date());
		txt_type.setText(one_info.getMemo_type());

		String[] arr_item = combo_gubun.getItems();
		int find_num = 0;
		for (int zz = 0; arr_item != null && zz < arr_item.length; zz++) {
			if (arr_item[zz].equals(one_info.getMemo_gubun())) {
				find_num = zz;
				break;
			}
		}
		combo_gubun.select(find_num);

		// Only type "처리" uses the exe panel with its history table; every other type shows the
		// plain memo text panel.
		if ("처리".equals(one_info.getMemo_type())) {

			arr_item = combo_exe.getItems();
			find_num = 0;
			for (int zz = 0; arr_item != null && zz < arr_item.length; zz++) {
				if (arr_item[zz].equals(one_info.getMemo_exe())) {
					find_num = zz;
					break;
				}
			}
			combo_exe.select(find_num);
			txt_exe_memo.setText(one_info.getMemo_desc());

			// History is fetched only while the cached list is empty. A memo with no history
			// entries therefore asks the server again each time it is shown.
			if (one_info.getHistory_list().isEmpty()) {
				this.getHistoryList(one_info);
			}
			if (one_info.getHistory_list().isEmpty()) {
				history_viewer.setInput(null);
			} else {
				history_viewer.setInput(one_info.getHistory_list().toArray());
			}
			this.refreshMemoLayout("exe");

		} else {
			txt_memo.setText(one_info.getMemo_desc());
			this.refreshMemoLayout("common");
		}
	}

	/**
	 * Posts the memo's memo_idx to the history page and replaces the cached list with the parsed
	 * reply. The call runs on whichever thread calls it, which is the UI thread when reached from
	 * showData or an update. If the request fails, the list ends up empty.
	 */
	private void getHistoryList(MemoInfo memo_info) {
		if (memo_info == null) {
			return;
		}
		String param = "&memo_idx=" + memo_info.getMemo_idx();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_history.jsp";

		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num = 0;
		int cur_num = 0;
		int len = 8192;
		boolean w_blan = true;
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

			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				read_num += cur_num;
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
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
			} catch (Exception e1) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e1) {
			}
		}
		memo_info.getHistory_list().clear();
		this.parseHistoryList(rtn_data, memo_info);
	}

	/**
	 * Scans the reply for each "<history_info>" start and reads every field from that position
	 * with StrUtil.getXmlData. Each match adds one MemoHistory to the memo's list. Numeric fields
	 * that fail to parse stay 0. Text with no "history_info" at all adds nothing.
	 */
	private void parseHistoryList(String xml_data, MemoInfo memo_info) {
		MemoHistory one_info = null;
		int begin_num, cur_num;
		begin_num = cur_num = 0;
		long zz = 0;
		boolean w_blan = true;
		if (xml_data.indexOf("history_info") >= 0) {
			begin_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<history_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					// Moving begin_num past the start of the current match makes the next indexOf
					// find the following record instead of the same one.
					begin_num = cur_num + 8;
				}
				one_info = new MemoHistory();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exe_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setExe_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setMemo_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReq_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_exe");
				one_info.setMemo_exe(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "comment");
				one_info.setComment(tmp_str);

				memo_info.getHistory_list().add(one_info);
			} // while end
		} // end if
	}

	/**
	 * A null lookup result, meaning the opener has no office for this guest, does nothing.
	 * Otherwise ActionOffice is run with the opener and the found record.
	 */
	private void openOfficeInfo(long guest_idx) {
		OfficeInfo a_info = opener.getOfficeInfo(guest_idx);
		if (a_info != null) {
			ActionOffice office_action = new ActionOffice(opener, a_info, null);
			office_action.run();
		}
	}

	/**
	 * The paging row has four cells: the page-size combo, a count label that takes the spare
	 * width, and the previous and next buttons. Both buttons start disabled until parseMemoList
	 * sets them.
	 */
	private void createPageTable(Composite main_comp) {
		main_comp.setLayout(new GridLayout(4, false));

		this.page_combo = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		String[] arr_page = new String[] { "20", "50", "100", "300" };
		page_combo.setItems(arr_page);
		page_combo.select(2);
		page_combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				int tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(page_combo.getText());
				} catch (Exception e1) {
				}
				// A parse failure leaves tmp_num at 0 and values below 5 are ignored, but the
				// search still runs. cur_page is kept, so the same page number is requested at the
				// new size.
				if (tmp_num >= 5) {
					per_page = tmp_num;
				}
				getMemoListFromThread();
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
		prev_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Clamping keeps the requested page at 1 or above, even if this handler fires
				// while already on page 1.
				cur_page = cur_page - 1;
				if (cur_page < 1) {
					cur_page = 1;
				}
				getMemoListFromThread();
			}
		});

		next_btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// There is no upper bound here. parseMemoList disables the button once cur_page
				// reaches the last page.
				cur_page = cur_page + 1;

				getMemoListFromThread();
			}
		});

	}

	/**
	 * Places the calendar on top, packed to its preferred size, and the detail editor below it,
	 * filling the rest of the pane.
	 */
	private void createDetailPanel(Composite main_comp) {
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
		main_comp.setLayout(top_layout3);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite calendar_comp = new Composite(main_comp, SWT.NONE);
		createCalendarPanel(calendar_comp);
		calendar_comp.pack();

		Composite data_comp = new Composite(main_comp, SWT.NONE);
		createDataPanel(data_comp);
	}

	/**
	 * The header row has five cells: filler, "<", month label, ">", filler. Because both fillers
	 * grab horizontal space, the month label stays centred. The date grid below has seven equal
	 * columns. Its dark grey background shows through the 2 px gaps between cells, forming the
	 * grid lines.
	 */
	private void createCalendarPanel(Composite main_comp) {
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 10;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		main_comp.setLayout(full_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		CLabel dummy_label = null;
		GridLayout one_layout = null;

		Composite month_comp = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(5, false);
		month_comp.setLayout(one_layout);
		month_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		dummy_label = new CLabel(month_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btn_prev_month = new Button(month_comp, SWT.PUSH);
		btn_prev_month.setText(" < ");
		btn_prev_month.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				prevButtonPressed();
			}
		});

		// Both strings come from req_cal, which starts at the current date, so the grid first
		// opens on the current month.
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		today = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-dd");

		label_month = new CLabel(month_comp, SWT.NONE);
		label_month.setFont(new Font(Display.getDefault(), "고딕", 10, SWT.BOLD));
		label_month.setText(req_month);
		TableUtil.colorWhiteGray(label_month);

		btn_next_month = new Button(month_comp, SWT.PUSH);
		btn_next_month.setText(" > ");
		btn_next_month.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				nextButtonPressed();
			}
		});

		TableUtil.colorWhiteGray(month_comp);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new CLabel(month_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		GridLayout gl_tabbar = new GridLayout();
		gl_tabbar.horizontalSpacing = 2;
		gl_tabbar.marginBottom = 2;
		gl_tabbar.marginHeight = 0;
		gl_tabbar.marginLeft = 2;
		gl_tabbar.marginRight = 0;
		gl_tabbar.marginTop = 2;
		gl_tabbar.marginWidth = 0;
		gl_tabbar.verticalSpacing = 2;
		gl_tabbar.numColumns = 7;
		gl_tabbar.makeColumnsEqualWidth = true;

		cal_comp = new Composite(main_comp, SWT.NONE);
		cal_comp.setLayout(gl_tabbar);
		cal_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		cal_comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

		// The first grid is drawn here. Later months are redrawn by the navigation methods.
		this.showMonthData();
	}

	/**
	 * Rebuilds the whole month grid. It disposes every existing child of cal_comp, adds seven
	 * weekday headers, then adds last_week rows of seven day cells starting from the Sunday on or
	 * before the 1st. Days of the shown month can be clicked to search that day; grey days from
	 * neighbouring months switch the calendar to their month.
	 */
	private void showMonthData() {
		System.out.println("showMonthData ----");
		Control[] arr_ctrl = cal_comp.getChildren();
		for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
			arr_ctrl[zz].dispose();
		}

		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;

		GridData gd_week = new GridData(GridData.FILL_HORIZONTAL);
		gd_week.horizontalAlignment = SWT.CENTER;
		gd_week.verticalAlignment = SWT.CENTER;

		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);
		CLabel label_week;

		// Headers run Sunday to Saturday, with Sunday in red and Saturday in blue, matching the
		// day cells below.
		String[] arr_week = new String[] { "일", "월", "화", "수", "목", "금", "토" };
		for (int mm = 0; mm < 7; mm++) {
			Composite one_comp = new Composite(cal_comp, SWT.NONE);
			one_comp.setLayout(full_layout);
			one_comp.setLayoutData(gd_title);

			label_week = new CLabel(one_comp, SWT.CENTER);
			label_week.setText(arr_week[mm]);

			label_week.setLayoutData(gd_week);
			label_week.setFont(new Font(Display.getDefault(), "고딕", 9, SWT.NORMAL));
			if (mm == 0) {
				label_week.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			} else if (mm == 6) {
				label_week.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			}
			one_comp.setBackground(new Color(one_comp.getDisplay(), 240, 240, 240));
		}

		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;

		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;

		GridLayout full_layout5 = new GridLayout();
		full_layout5.horizontalSpacing = 0;
		full_layout5.marginBottom = 0;
		full_layout5.marginHeight = 0;
		full_layout5.marginLeft = 0;
		full_layout5.marginRight = 0;
		full_layout5.marginTop = 0;
		full_layout5.marginWidth = 0;
		full_layout5.verticalSpacing = 0;
		full_layout5.numColumns = 1;

		// Example: if the 1st falls on a Wednesday, DAY_OF_WEEK is 4, minus_day is -3, and the
		// grid starts three days earlier, on the preceding Sunday. If the 1st is a Sunday,
		// minus_day is 0.
		int last_day = req_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar last_cal = CalUtil.getCalendarFromDay(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-" + last_day));
		Calendar cur_cal = CalUtil.getCalendarFromDay(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-01"));
		int day_of_week = cur_cal.get(Calendar.DAY_OF_WEEK);
		int minus_day = 1 - day_of_week;
		cur_cal.add(Calendar.DAY_OF_MONTH, minus_day);

		// 마지막 주
		int last_week = last_cal.get(Calendar.WEEK_OF_MONTH);
		System.out.println("last_week 00:" + last_week);

		CLabel cur_day = null;
		CLabel cur_name = null;

		GridData gd_center = new GridData(GridData.FILL_HORIZONTAL);
		gd_center.horizontalAlignment = SWT.CENTER;

		// Holiday data is taken for req_cal's year. Only days inside the shown month are checked
		// against it and turned red.
		DayOffUtil day_util = DayOffUtil.getInstance(CalUtil.getStringFromCalendar(req_cal, "yyyy"));
		for (int zz = 0; zz < last_week; zz++) {
			for (int mm = 0; mm < 7; mm++) {
				Composite one_comp = new Composite(cal_comp, SWT.NONE);
				one_comp.setLayout(full_layout);
				one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				one_comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

				cur_day = new CLabel(one_comp, SWT.CENTER);
				cur_day.setText(CalUtil.getStringFromCalendar(cur_cal, "d"));
				cur_day.setLayoutData(gd_center);
				if (req_month.equals(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM"))) {
					if (mm == 0) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					} else if (mm == 6) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
					}
					// The cell keeps its full yyyy-MM-dd date as widget data, so the shared
					// listener code can tell which day was clicked.
					cur_day.setData(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));
					cur_day.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent e) {
							CLabel choice_label = (CLabel) e.getSource();
							choiceCalendar((String) choice_label.getData());
						}
					});

					// 빨강색추가
					if (day_util.isDayOff(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"))) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					}

				} else { // 다른 달의 날짜 처리
					// Days that belong to the previous or next month are shown in grey. Clicking
					// one moves the calendar to that month instead of searching.
					cur_day.setForeground(new Color(one_comp.getDisplay(), 150, 150, 150));
					cur_day.setData(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));
					cur_day.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent e) {
							CLabel choice_label = (CLabel) e.getSource();
							moveMonthCalendar((String) choice_label.getData());
						}
					});
				}

				// Advancing by one day per cell lets the running date cross month ends, so the
				// trailing cells show the next month's first days.
				cur_cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// layout(true) is needed so the newly created cells are sized and placed.
		cal_comp.layout(true);
	}

	/**
	 * A calendar click turns into a one-day search. Both date ends are set to that day, the guest
	 * name is cleared, and every filter combo goes back to its last item, "전체", before the list is
	 * reloaded.
	 */
	private void choiceCalendar(String cal_day) {
		this.txt_begin_day.setText(cal_day);
		this.txt_end_day.setText(cal_day);
		this.txt_guest_name.setText("");
		memo_search_type_combo.select(memo_search_type_combo.getItemCount() - 1);
		memo_search_commbon_combo.select(memo_search_commbon_combo.getItemCount() - 1);
		memo_search_exe_combo.select(memo_search_exe_combo.getItemCount() - 1);
		if (this.search_member_combo != null) {
			search_member_combo.select(search_member_combo.getItemCount() - 1);
		}
		this.getMemoListFromThread();
	}

	/**
	 * Calendar.add rolls the year as needed, so going back one month from January shows December
	 * of the previous year. detail_comp is laid out again because the number of grid rows can
	 * change.
	 */
	private void prevButtonPressed() {
		req_cal.add(Calendar.MONTH, -1);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		this.showMonthData();
		detail_comp.layout(true);
	}

	/**
	 * Same as prevButtonPressed, one month forward; December moves to January of the next year.
	 */
	private void nextButtonPressed() {
		req_cal.add(Calendar.MONTH, 1);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		this.showMonthData();
		detail_comp.layout(true);
	}

	private void moveMonthCalendar(String cal_day) {
		// req_cal is replaced by the clicked date from the neighbouring month, so the grid then
		// shows that month.
		req_cal = CalUtil.getCalendarFromDay(cal_day);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		this.showMonthData();
		detail_comp.layout(true);
	}

	/**
	 * The detail group uses three columns. The member row has label, field and the 수정 button; the
	 * guest, date and 구분 rows stretch their field over two columns. The stack area spans all three
	 * columns and switches between the common and exe editors.
	 */
	private void createDataPanel(Composite main_comp) {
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
		main_comp.setLayout(top_layout3);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		final Group detail_grp = new Group(main_comp, SWT.NONE);
		detail_grp.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout one_layout = null;

		one_layout = new GridLayout(3, false);

		top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 5;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 5;
		top_layout3.marginRight = 5;
		top_layout3.marginTop = 0;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 2;
		top_layout3.numColumns = 3;
		detail_grp.setLayout(top_layout3);
		CLabel dummy = null;
		GridData gd_title = new GridData();
		gd_title.widthHint = 60;
		GridData gd_txt = new GridData(GridData.FILL_HORIZONTAL);
		gd_txt.horizontalSpan = 2;

		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("상담원");
		dummy.setLayoutData(gd_title);
		this.txt_member = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_member.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_edit = new Button(detail_grp, SWT.PUSH);
		btn_edit.setText(" 수정 ");
		btn_edit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				memoUpdateButtonPressed();
			}
		});

		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("고객명");
		dummy.setLayoutData(gd_title);
		this.txt_guest = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_guest.setLayoutData(gd_txt);

		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("날짜");
		dummy.setLayoutData(gd_title);
		this.txt_date = new Text(detail_grp, SWT.BORDER | SWT.READ_ONLY);
		txt_date.setLayoutData(gd_txt);

		// 분류
		dummy = new CLabel(detail_grp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("구분");
		dummy.setLayoutData(gd_title);
		this.combo_gubun = new CCombo(detail_grp, SWT.BORDER | SWT.READ_ONLY);

		combo_gubun.setLayoutData(gd_txt);

		String gubun_status = "";
		CodeInfo gubun_status_code = opener.getCodeHash().get("memo_gubun");
		if (gubun_status_code != null) {
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if (arr_gubun != null) {
			combo_gubun.setItems(arr_gubun);
		}

		// The first gubun item is preselected. clearDetailData and unmatched memos also fall back
		// to index 0.
		combo_gubun.select(0);

		stack_panel = new Composite(detail_grp, SWT.NONE);
		GridData gd_stack = new GridData(GridData.FILL_BOTH);
		gd_stack.horizontalSpan = 3;

		memo_stack = new StackLayout();
		memo_stack.marginHeight = 0;
		memo_stack.marginWidth = 0;
		stack_panel.setLayout(memo_stack);
		stack_panel.setLayoutData(gd_stack);

		memo_common_stack = new Composite(stack_panel, SWT.NONE);
		createMemoCommonData(memo_common_stack);
		memo_exe_stack = new Composite(stack_panel, SWT.NONE);
		createMemoExeData(memo_exe_stack);

		// The common editor is shown until a memo of type "처리" is selected.
		this.refreshMemoLayout("common");
	}

	/**
	 * "exe" shows the exe editor and any other value shows the common editor. A StackLayout only
	 * changes the visible composite after layout(), so the layout call is needed for the switch to
	 * show.
	 */
	private void refreshMemoLayout(String req_data) {

		if ("exe".equals(req_data)) {
			memo_stack.topControl = memo_exe_stack;
			System.out.println("refresh Layout req_data:" + req_data);
		} else {
			memo_stack.topControl = memo_common_stack;
		}

		try {
			stack_panel.layout();

		} catch (Exception e3) {
			System.out.println("CallLogDialog 6 e3:" + e3);
		}
	}

	/**
	 * Builds the editor used for memos of any type other than "처리": a read-only type field and an
	 * editable multi-line memo. For those memos, memoUpdateButtonPressed sends the memo text as
	 * memo_desc.
	 */
	private void createMemoCommonData(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 3;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 3;
		top_layout.numColumns = 2;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gd_title = new GridData();
		gd_title.widthHint = 65;
		CLabel dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("유형");
		dummy.setLayoutData(gd_title);
		this.txt_type = new Text(main_comp, SWT.BORDER | SWT.READ_ONLY);
		txt_type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.txt_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI);

		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 2;
		txt_memo.setLayoutData(gd_memo);

		txt_memo.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_memo.getShell());
			}
		});

	}

	/**
	 * Builds the editor used for memos of type "처리": an exe combo filled from the memo_exe code
	 * entry, a comment line that an update requires, the multi-line memo text and the history
	 * table below them.
	 */
	private void createMemoExeData(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 3;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 3;
		top_layout.numColumns = 2;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridData gd_title = new GridData();
		gd_title.widthHint = 65;

		CLabel dummy = null;

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("처리");
		dummy.setLayoutData(gd_title);
		this.combo_exe = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_exe.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String exe_status = "";
		CodeInfo exe_status_code = opener.getCodeHash().get("memo_exe");
		if (exe_status_code != null) {
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		if (arr_exe != null) {
			combo_exe.setItems(arr_exe);
		}

		combo_exe.select(0);

		dummy = new CLabel(main_comp, SWT.NONE);
		dummy.setImage(this.getImage("icon/dot_1.gif"));
		dummy.setText("코멘트");
		dummy.setLayoutData(gd_title);
		this.txt_comment = new Text(main_comp, SWT.BORDER);
		txt_comment.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		txt_comment.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_comment.getShell());
			}
		});

		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 2;
		this.txt_exe_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		txt_exe_memo.setLayoutData(gd_memo);
		txt_exe_memo.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_exe_memo.getShell());
			}
		});

		Composite history_comp = new Composite(main_comp, SWT.NONE);
		history_comp.setLayoutData(gd_memo);

		this.createMemoExeList(history_comp);

	}

	/**
	 * Unlike the memo table, the history columns get fixed pixel widths with setWidth rather than
	 * weights. Rows come from MemoHistory arrays set by showData and memoUpdateButtonPressed.
	 */
	private void createMemoExeList(Composite list_comp) {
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
		list_comp.setLayout(top_layout);

		Composite main_comp = new Composite(list_comp, SWT.NONE);
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;

		Table table = new Table(main_comp, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		table.setLayoutData(gd_both);

		history_viewer = new TableViewer(table);

		history_viewer.getTable().setHeaderVisible(true);
		history_viewer.getTable().setLinesVisible(true);

		String[] arr_name = new String[] { "날짜", "상담자", "처리", "코멘트" };
		int[] arr_align = new int[] { SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.LEFT, };
		int[] arr_width = new int[] { 80, 60, 70, 250 };
		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(history_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tableColumn.setWidth(arr_width[ii]);
		}

		history_viewer.setLabelProvider(new MemoHistoryProvider());
		history_viewer.setContentProvider(new ArrayContentProvider());

	}

	/**
	 * Required by IOpenerRefresh; this tab does nothing when asked to refresh.
	 */
	@Override
	public void refreshData(String req_mode) {
	}

	@Override
	public NoteMainTray getNoteMain() {
		return this.opener.getNoteMain();
	}

	/**
	 * Each path is registered once, with a descriptor resolved relative to this class, and later
	 * calls return the same Image from the registry. The registry keeps ownership of the image, so
	 * callers must not dispose it.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	/**
	 * Copies all filter values from the widgets into fields while still on the UI thread, mapping
	 * "전체" to an empty string, then starts a new thread for the network request. Each call starts
	 * its own thread. cur_page and per_page are read later, by the worker thread.
	 */
	private void getMemoListFromThread() {
		this.begin_data = txt_begin_day.getText().trim();
		this.end_data = txt_end_day.getText().trim();
		if (search_member_combo != null) {
			member_data = search_member_combo.getText();
		} else {
			member_data = "";
		}
		memo_type_data = memo_search_type_combo.getText();
		memo_gubun_data = memo_search_commbon_combo.getText();
		memo_exe_data = memo_search_exe_combo.getText();
		guest_name_data = txt_guest_name.getText().trim();

		if ("전체".equals(member_data)) {
			member_data = "";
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

		new Thread() {
			public void run() {
				getMemoList();
			}
		}.start();
	}

	/**
	 * Builds the form body from the paging state, the login member's name, level and auth, and the
	 * filter snapshot. Text values are URL-encoded as UTF-8. The total_count from the previous
	 * reply is sent back with the request. The reply, or an empty string on any failure, goes to
	 * parseMemoList.
	 */
	private void getMemoList() {
		String param = "cur_page=" + cur_page + "&per_page=" + per_page + "&total_count=" + total_count;

		try {
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
			param += "&begin_day=" + URLEncoder.encode(begin_data, "UTF-8");
			param += "&end_day=" + URLEncoder.encode(end_data, "UTF-8");
			param += "&memo_member=" + URLEncoder.encode(member_data, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(memo_type_data, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(memo_gubun_data, "UTF-8");
			param += "&memo_exe=" + URLEncoder.encode(memo_exe_data, "UTF-8");
			param += "&guest_name=" + URLEncoder.encode(guest_name_data, "UTF-8");
			param += "&member_auth=" + opener.getNoteMain().getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:" + e1);
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_list_crm.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num = 0;
		int cur_num = 0;
		int len = 8192;
		boolean w_blan = true;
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

			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				read_num += cur_num;
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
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
			} catch (Exception e1) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e1) {
			}
		}
		// Even a failed request reaches parsing. An empty reply clears the list and resets the
		// count to 0.
		this.parseMemoList(rtn_data);
	}

	/**
	 * Runs on the worker thread. It clears arr_list, resets total_count, and rebuilds both from
	 * the reply's total_count tag and each "<memo_info>" record. Numeric ids that fail to parse
	 * become 0. All widget updates are then queued to the UI thread.
	 */
	private void parseMemoList(String xml_data) {
		arr_list.clear();
		MemoInfo one_info = null;
		total_count = 0;

		int begin_num, cur_num;
		begin_num = cur_num = 0;
		long zz = 0;
		boolean w_blan = true;
		if (xml_data.indexOf("total_count") >= 0) {
			begin_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;

			// cur_num is still 0 here, so total_count is read from the first occurrence in the
			// reply.
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				total_count = Integer.parseInt(tmp_str);
			} catch (Exception e1) {
			}

			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<memo_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					// Stepping past the start of the current match makes the next search find the
					// following record.
					begin_num = cur_num + 8;
				}
				one_info = new MemoInfo();

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
				one_info.setMemo_idx(tmp_long);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}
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

				this.arr_list.add(one_info);
			} // while end
		} // end if

		try {

			// If the display is already disposed, the method returns before queuing any widget
			// update.
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display == null) {
				return;
			}
			if (tmp_display.isDisposed()) {
				return;
			}

			// SWT widgets may only be touched on the UI thread, so the viewer, buttons and label
			// are updated inside asyncExec.
			tmp_display.asyncExec(new Runnable() {

				@Override
				public void run() {
					try {

						if (!arr_list.isEmpty()) {
							Object[] arr_data = arr_list.toArray();
							all_viewer.setInput(arr_data);
						} else {
							all_viewer.setInput(null);
						}
						// The old selection is gone after setInput, so the detail panel is blanked
						// and set back to the common editor.
						clearDetailData();

						// 이전버튼 활성화
						if (cur_page > 1) {
							prev_btn.setEnabled(true);
						} else {
							prev_btn.setEnabled(false);
						}

						// 다음버튼 활성화
						if (per_page > 0) {

							int total_page = 0;
							total_page = total_count / per_page;
							if (total_count % per_page > 0) {
								total_page = total_page + 1;
							}

							if (cur_page < total_page) {
								next_btn.setEnabled(true);
							} else {
								next_btn.setEnabled(false);
							}

							count_label.setText("  검색: " + StrUtil.getWonDot(total_count) + " 건");
						}

					} catch (Exception e) {
					}
				}
			});

		} catch (Exception e1) {
		}
	}

	/**
	 * Opens a separate shell holding a DateDialog just below the given text field. A 10-character
	 * yyyy-MM-dd value is parsed with " 00:00:00" appended. Any other value, or a failed parse,
	 * falls back to today.
	 */
	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);

		Point pt = req_text.toDisplay(1, 1);
		dialog.setLocation(pt.x, pt.y + 12);

		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;

		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		}
		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}

	/**
	 * IDateTime callback: writes whatever value it receives into the field that was given to
	 * DateDialog.
	 */
	@Override
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}

	/**
	 * Public entry point that reloads the memo list with the current filters and page.
	 */
	public void tabButtonPressed() {
		System.out.println("memo_tab tabButtonPressed");
		getMemoListFromThread();
	}

	/**
	 * Shows a small borderless AlertDialog message and returns at once. Because the shell is
	 * created inside asyncExec, this can be called from a worker thread. Nothing happens when the
	 * message is null or the shell or display is gone.
	 */
	public void alertDialog(String err_msg) {

		try {

			if (err_msg == null) {
				return;
			}
			if (office_shell == null) {
				return;
			}
			if (office_shell.isDisposed()) {
				return;
			}

			Display tmp_display = office_shell.getDisplay();
			if (tmp_display == null) {
				return;
			}
			if (tmp_display.isDisposed()) {
				return;
			}

			tmp_display.asyncExec(new Runnable() {

				@Override
				public void run() {
					try {
						Shell alert_shell = new Shell((Display) null, SWT.TOOL);
						int width = 200;
						int height = 80;

						Rectangle rec = null;
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						// Centres a 200x80 box on the primary monitor, 20 px above the middle. For
						// example, on a 1920x1080 screen the box is placed at x 860, y 480.
						alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);
						alert_shell.open();
					} catch (Exception e) {
					}

				}
			});

		} catch (Exception e1) {
		}
	}

	/**
	 * Queues a modal information dialog on the UI thread and returns before it appears, so the
	 * caller carries on without waiting. The same null and disposed checks as alertDialog apply.
	 */
	public void alertMessage(String err_msg) {

		try {

			if (err_msg == null) {
				return;
			}
			if (office_shell == null) {
				return;
			}
			if (office_shell.isDisposed()) {
				return;
			}

			Display tmp_display = office_shell.getDisplay();
			if (tmp_display == null) {
				return;
			}
			if (tmp_display.isDisposed()) {
				return;
			}

			tmp_display.asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
				}
			});

		} catch (Exception e1) {
			System.out.println("alertMessage e1:" + e1);
		}
	}

	/**
	 * Saves the detail editor into the first selected memo. Memos of type "처리" send the exe memo
	 * text, the exe combo value and a required comment. Other types send the common memo text with
	 * empty exe and comment values. On an "OK" reply, the cached MemoInfo is changed in place, the
	 * history is reloaded and the table labels are refreshed.
	 */
	private void memoUpdateButtonPressed() {
		MemoInfo one_info = null;
		ISelection selection = all_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			// nothing to do
		} else {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null) {
				if (obj instanceof MemoInfo) {
					one_info = (MemoInfo) obj;
				}
			}
		}
		if (one_info == null) {
			this.alertMessage("상담녀역을 선택해주세요.");
			return;
		}

		String m_gubun = combo_gubun.getText();

		String m_memo = "";
		String comment = "";
		String memo_exe = "";

		if ("처리".equals(one_info.getMemo_type())) {
			m_memo = txt_exe_memo.getText().trim();
			comment = txt_comment.getText().trim();
			memo_exe = combo_exe.getText();
			// An empty comment stops the save before any request is sent.
			if ("".equals(comment)) {
				this.alertMessage("코멘트를 입력해 주세요.");
				return;
			}
		} else {
			m_memo = txt_memo.getText().trim();
		}
		// The numeric ids are added as plain digits; only the text values below go through URL
		// encoding.
		String param = "memo_idx=" + one_info.getMemo_idx();
		param += "&guest_idx=" + one_info.getGuest_idx();

		try {
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(m_gubun, "UTF-8");
			param += "&memo_desc=" + URLEncoder.encode(m_memo, "UTF-8");
			param += "&memo_exe=" + URLEncoder.encode(memo_exe, "UTF-8");
			param += "&comment=" + URLEncoder.encode(comment, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(one_info.getMemo_type(), "UTF-8"); // 일반/처리 선택
		} catch (Exception e) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_update.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int read_num = 0;
		int cur_num = 0;
		int len = 8192;
		boolean w_blan = true;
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

			w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				read_num += cur_num;
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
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
			} catch (Exception e1) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e1) {
			}
		}
		// rtn_data stays empty when the request throws, so failures always reach the "저장실패."
		// branch.
		if (rtn_data.indexOf("OK") >= 0) {
			this.alertDialog("저장하였습니다.");
			// For memos not of type "처리", memo_exe was sent empty, so the cached value becomes
			// empty as well.
			one_info.setMemo_exe(memo_exe);
			one_info.setMemo_gubun(m_gubun);
			one_info.setMemo_desc(m_memo);
			if ("처리".equals(one_info.getMemo_type())) {
				// The history is fetched again after every save, so the new comment appears in the
				// table. The comment field is then cleared for the next entry.
				this.getHistoryList(one_info);
				if (one_info.getHistory_list().isEmpty()) {
					history_viewer.setInput(null);
				} else {
					history_viewer.setInput(one_info.getHistory_list().toArray());
				}
				txt_comment.setText("");
			}
			// refresh(true) relabels the existing rows, which is needed because the MemoInfo
			// objects were changed in place rather than replaced.
			all_viewer.refresh(true);
		} else {
			this.alertMessage("저장실패.");
		}
	}

	/**
	 * Blanks every detail field, sets both combos back to their first item, empties the history
	 * table and shows the common editor. parseMemoList calls it after each list load.
	 */
	private void clearDetailData() {
		txt_member.setText("");
		txt_guest.setText("");
		txt_date.setText("");

		combo_gubun.select(0);

		txt_type.setText("");
		txt_memo.setText("");
		combo_exe.select(0);
		txt_exe_memo.setText("");

		history_viewer.setInput(null);
		this.refreshMemoLayout("common");
	}
}
