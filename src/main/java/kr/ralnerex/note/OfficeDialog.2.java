package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.layout.TableColumnLayout;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {

	private Hashtable<String, CodeInfo> code_hash = null;

	private Shell office_shell = null;

	private TableViewer memo_viewer = null;
	private Text txt_m_name = null;
	private CCombo combo_m_gubun = null;
	private Text txt_m_memo = null;

	private Text txt_x_name = null;
	private CCombo combo_x_gubun = null;
	private Composite comp_m_exe_comp = null;
	private Text txt_x_comment = null;
	private Text txt_x_memo = null;

	private TableViewer history_viewer = null;
	private CTabFolder exe_sub_tab = null;

	private void createMemoCommonData(Composite main_comp) {

		// 메모 공통영역인 경우

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;

		// Five columns hold the label, name field, label, combo and button, and the memo field
		// below spans all five.
		top_layout.numColumns = 5;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담자");
		TableUtil.colorWhiteGray(dummy_label);

		txt_m_name = new Text(main_comp, SWT.BORDER);
		// Whenever event 15 reaches this field, TableUtil.setImeModeKr is called on its shell. The
		// same listener is repeated on each text field.
		txt_m_name.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_name.getShell());
			}
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_m_name.setLayoutData(gd_txt);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);

		combo_m_gubun = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_m_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String gubun_status = "";
		// code_hash must be filled before this area is built, since it starts as null. A missing
		// memo_gubun entry passes an empty string, and a null token array leaves the combo empty.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null) gubun_status = gubun_status_code.getCode_value();
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if (arr_gubun != null) {
			combo_m_gubun.setItems(arr_gubun);
		}

		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoCommonButtonPressed();
			}
		});

		// Memo
		txt_m_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_m_memo.setLayoutData(gd_memo);
		txt_m_memo.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_m_memo.getShell());
			}
		});
	}

	private void createMemoExeTab(Composite main_comp) {

		// 메모 처리 탭영역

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
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		exe_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		exe_sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		exe_sub_tab.setTabHeight(22);
		exe_sub_tab.setBorderVisible(false);
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(34);
		colors[1] = Display.getCurrent().getSystemColor(35);
		colors[2] = colors[0];
		// percents needs one entry fewer than colors. The vertical gradient runs from colors[0] at
		// the top to colors[1] at 4% and back to colors[0] at 60%, which then fills the rest.
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		exe_sub_tab.setSelectionBackground(colors, percents, true);
		exe_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(33));
		exe_sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				exeSubTabChanged();
			}
		});

		// Tab order matters: exeSubTabChanged treats index 1 as the history tab.
		CTabItem default_item = new CTabItem(exe_sub_tab, SWT.NONE);
		default_item.setText("처리상담");
		Composite default_comp = new Composite(exe_sub_tab, SWT.NONE);
		createMemoExeData(default_comp);
		default_item.setControl(default_comp);

		CTabItem detail_item = new CTabItem(exe_sub_tab, SWT.NONE);
		detail_item.setText("처리이력");
		Composite detail_comp = new Composite(exe_sub_tab, SWT.NONE);
		createMemoExeList(detail_comp);
		detail_item.setControl(detail_comp);

		exe_sub_tab.setSelection(0);
	}

	private void exeSubTabChanged() {

		System.out.println("exeSubTabChanged");

		MemoInfo one_info = null;
		ISelection selection = memo_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && obj instanceof MemoInfo) one_info = (MemoInfo) obj;
		}
		System.out.println("one_info:" + one_info);
		// History is fetched only when a memo is selected in memo_viewer and the second tab (처리이력)
		// is showing. Otherwise the table keeps what it had.
		if (one_info != null && exe_sub_tab.getSelectionIndex() == 1) {
			changeHistoryList(one_info.getMemo_idx());
		}
	}

	private void createMemoExeList(Composite list_comp) {

		// 메모 history영역인 경우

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
		list_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(list_comp);

		// 중간화면 ******************************************************************************************
		Composite main_comp = new Composite(list_comp, SWT.NONE);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 1;
		Table table = new Table(main_comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
		table.setLayoutData(gd_both);
		history_viewer = new TableViewer(table);

		history_viewer.getTable().setHeaderVisible(true);
		history_viewer.getTable().setLinesVisible(true);
		// TableColumnLayout is set on main_comp, which holds only the table, so the column weights
		// share the table's width.
		TableColumnLayout tc_layout = new TableColumnLayout();
		main_comp.setLayout(tc_layout);

		String[] arr_name = { "날짜", "상담자", "처리", "코멘트" };
		int[] arr_align = { SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER };
		// These are weights, not pixels. Of the 440 total, 날짜 gets 100/440, about 23% of the
		// width.
		int[] arr_width = { 100, 80, 80, 180 };
		for (int ii = 0; ii < arr_name.length; ii++) {
			// table column 1개 생성
			TableColumn tableColumn = new TableColumn(history_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tc_layout.setColumnData(tableColumn, new ColumnWeightData(arr_width[ii]));
		}

		history_viewer.setLabelProvider(new MemoHistoryProvider());
		history_viewer.setContentProvider(new ArrayContentProvider());
	}

	private ArrayList<MemoHistory> history_list = new ArrayList<MemoHistory>();

	private void changeHistoryList(long memo_idx) {
		// An index of 0 or below means no memo is set, so no request is made and the history table
		// is emptied.
		if (memo_idx > 0) {
			// The body starts with '&', so memo 42 is sent as "&memo_idx=42".
			String param = "&memo_idx=" + memo_idx;
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_history.jsp";
			System.out.println("req_path:" + req_path);
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192;
			byte[] buf = null;
			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection) url.openConnection();
				// Reading may wait up to 10 seconds and connecting up to 5.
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
				// The request body is closed before getResponseCode so the POST is sent. bw is set
				// to null so the finally block does not close it again.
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
					// read returns -1 at end of stream. Each pass appends at most 8192 bytes.
					if (cur_num < 0) {
						w_blan = false;
						break;
					}
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();

				rtn_data =  new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null) bis.close();
				} catch (Exception ex) {
				}
				try {
					if (baos != null) baos.close();
				} catch (Exception ex) {
				}
				try {
					if (bw != null) bw.close();
				} catch (Exception ex) {
				}
			}
			parseHistoryList(rtn_data);
		} else {
			try {
				history_list.clear();
				history_viewer.setInput(null);
			} catch (Exception e2) {
				System.out.println("history_viewer:" + e2);
			}
		}
	}

	private void parseHistoryList(String xml_data) {

		// The list is emptied first, so input without history_info tags leaves it empty and the
		// viewer shows nothing.
		history_list.clear();

		MemoHistory one_info = null;
		long zz = 0;

		if (xml_data.indexOf("history_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;

			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			// This outer loop always runs exactly once. The inner loop only ends when no further
			// <history_info> tag is found, and the break follows it.
			while (true) {
				w_blan = true;
				while (w_blan) {
					cur_num = xml_data.indexOf("<history_info>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}

					// Moving the search start past the current match lets the next indexOf find
					// the following <history_info>. Any step of at least one character works, and
					// 8 still lands inside the 14-character tag.
					begin_num = cur_num + 8;

					one_info = new MemoHistory();

					// A missing or non-numeric exe_idx or memo_idx is stored as 0 instead of
					// stopping the parse.
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exe_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception tmp_e) {
					}
					one_info.setExe_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					} catch (Exception tmp_e) {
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

					history_list.add(one_info);
				}
				break;
			}
		}

		// display갱신

		try {
			// office_shell must be set before a history refresh, since it starts as null.
			Display tmp_display = office_shell.getDisplay();
			// With no live display the list is still filled, but the viewer keeps showing its
			// previous rows.
			if (tmp_display == null || tmp_display.isDisposed() == true) return;
			// The runnable reads history_list when it runs, so a clear or refill that happens
			// before then is what the table shows.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						if (!history_list.isEmpty()) {
							Object[] arr_data = history_list.toArray();
							history_viewer.setInput(arr_data);
						} else {
							history_viewer.setInput(null);
						}
						// Each refresh sets column 0 one pixel narrower, and this width change
						// makes the table resize its columns after the new input.
						TableColumn one_column = history_viewer.getTable().getColumn(0);
						one_column.setWidth(one_column.getWidth() - 1);
					} catch (Exception ex){}
				}
			});
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
	}

	private void createMemoExeData(Composite main_comp) {

		// 메모 Data영역인 경우

		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 5;
		top_layout.verticalSpacing = 0;

		top_layout.numColumns = 5;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담자");
		TableUtil.colorWhiteGray(dummy_label);

		txt_x_name = new Text(main_comp, SWT.BORDER);
		txt_x_name.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_name.getShell());
			}
		});
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 80;
		txt_x_name.setLayoutData(gd_txt);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 구분");
		TableUtil.colorWhiteGray(dummy_label);

		combo_x_gubun = new CCombo(main_comp, SWT.BORDER | SWT.READ_ONLY);
		combo_x_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		String gubun_status = "";
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null) gubun_status = gubun_status_code.getCode_value();
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		if (arr_gubun != null) {
			combo_x_gubun.setItems(arr_gubun);
		}

		// 수정 버튼
		Button btn_m_update = new Button(main_comp, SWT.PUSH);
		btn_m_update.setText(" 수 정 ");
		btn_m_update.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoExeButtonPressed();
			}
		});

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText(" 처리 ");
		TableUtil.colorWhiteGray(dummy_label);

		comp_m_exe_comp = new Composite(main_comp, SWT.NONE);
		GridData gd_exe = new GridData(GridData.FILL_HORIZONTAL);
		// Span 4 fills the columns to the right of the label in the five-column grid. The same
		// GridData is also given to txt_x_comment.
		gd_exe.horizontalSpan = 4;
		comp_m_exe_comp.setLayoutData(gd_exe);
		comp_m_exe_comp.setLayout(new RowLayout());
		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if (exe_status_code != null) exe_status = exe_status_code.getCode_value();
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		// The radio buttons share comp_m_exe_comp as their parent, so selecting one clears the
		// others. A missing memo_exe entry or a null token array gives no buttons.
		for (int zz = 0; (arr_exe != null && zz < arr_exe.length); zz++) {
			Button btn_add = new Button(comp_m_exe_comp, SWT.RADIO);
			btn_add.setText(arr_exe[zz]);
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(comp_m_exe_comp);

		// 코멘트
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("코멘트");
		TableUtil.colorWhiteGray(dummy_label);

		txt_x_comment = new Text(main_comp, SWT.BORDER);
		txt_x_comment.setLayoutData(gd_exe);
		txt_x_comment.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_comment.getShell());
			}
		});

		// Memo
		txt_x_memo = new Text(main_comp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		txt_x_memo.setLayoutData(gd_memo);
		txt_x_memo.addListener(15, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_x_memo.getShell());
			}
		});
	}

}
