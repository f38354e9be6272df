package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog logic for exporting customer rows to an .xls file and for deleting the selected rows
 * through a server request.
 */
public class ManagerDialog implements IDateTime, IOpenerRefresh {

	private IOfficeParent opener;
	private ColumnGroup column_group;
	private Shell office_shell;
	private CategoryInfo cur_cate;
	private TableViewer all_viewer;
	private Button dup_check;
	private Button check_guest_name;
	private Button check_phone_num;

	/**
	 * Asks for a save path and starts the export on a separate thread. The default name is the
	 * category plus today's date, e.g. cate_01 "A" and cate_02 "B" give "A_B(yyyy-MM-dd).xls".
	 * Without a category the name is "고객정보(yyyy-MM-dd).xls".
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
			// Separators become "/" so that downloadOffice can find the folder with
			// lastIndexOf("/").
			selected = StrUtil.replaceStr(selected, "\\", "/");
			System.out.println("selected:" + selected);
			// An empty cate_mode selects the non-campaign header set, which starts with the two
			// category columns.
			String cate_mode = "";
			FileDownLoadThread down_thread = new FileDownLoadThread(selected, down_list, cate_mode);
			down_thread.start();
		}
	}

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
	 * Header titles and column names are built in two parallel lists. Every add to one list needs
	 * a matching add to the other at the same position, because title i labels column i.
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

		// This array sets the export column order. Only columns whose use_yn is "Y" are kept. Each
		// address column expands into three columns: postal code, address and detail.
		String[] arr_col = { "member_name", "guest_name", "phone_num", "mobile_num", "info16", "fax_num",
				"email_addr", "birth_day", "last_day", "info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12", "info13", "info14", "info15", "home_addr",
				"office_addr", "guest_note" };

		String col_name = "";
		ColumnInfo col_info = null;
		for (int col_idx = 0; col_idx < arr_col.length; col_idx++) {
			col_info = opener.getNoteMain().column_group.getColumn(arr_col[col_idx]);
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

		// The admin memo column is added last, and only for an admin-level member when
		// ADMIN_MEMO_YN is "Y".
		if ("관리자".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				&& "Y".equals(opener.getNoteMain().ADMIN_MEMO_YN)) {
			col_title_list.add("관리자메모");
			col_name_list.add("admin_memo");
		}

		arr_title = new String[col_title_list.size()];
		col_title_list.toArray(arr_title);

		arr_column = new String[col_name_list.size()];
		col_name_list.toArray(arr_column);

		arr_style = new String[arr_column.length];
		// Columns default to "center". The name-based checks come first, so guest_note and
		// guest_name keep "wrap" and "left" whatever their type. Other columns of type "number"
		// get "won".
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
		// Every column gets the same width of 20.
		for (int size_idx = 0; size_idx < arr_size.length; size_idx++) {
			arr_size[size_idx] = 20;
		}

		if (tmp_list != null && !tmp_list.isEmpty()) {
			call_it = tmp_list.iterator();
			while (call_it != null && call_it.hasNext()) {
				one_info = call_it.next();

				one_data = new ExcelObject();
				// Cells are added in arr_column order, so each row lines up with arr_title.
				for (int column_idx = 0; column_idx < arr_column.length; column_idx++) {
					if ("phone_num".equals(arr_column[column_idx]) || "mobile_num".equals(arr_column[column_idx])) {
						one_data.addObject(StrUtil.getPhoneNumber(one_info.getColumn(arr_column[column_idx])));
					} else if ("birth_day".equals(arr_column[column_idx])) {
						String birth_day = one_info.getColumn(arr_column[column_idx]);
						// The age prefix is added only for ages 1 to 100, e.g. age 35 gives "(만
						// 35세) " followed by the stored value. An empty or unparsable birthday is
						// exported as stored.
						if (!"".equals(birth_day)) {
							Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
							if (birth_cal != null) {
								int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());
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
		// When no workbook bytes are produced, no file is written and no folder is opened.
		if (xls_data != null) {

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				fos.close();
				// down_blan becomes true only after both the write and the close succeed, so the
				// folder opens only for a complete file.
				down_blan = true;
			} catch (Exception e2) {
				String err_msg = e2.toString();
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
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
				// The path is cut after the last "/" and turned back into backslashes for
				// explorer.exe, e.g. "C:/out/a.xls" gives "C:\out\". A name with no folder part
				// opens nothing.
				if (tmp_num01 > 0) {
					String dir_path = full_name.substring(0, tmp_num01 + 1);
					dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
					try {
						Runtime rt = Runtime.getRuntime();
						rt.exec("explorer.exe  " + dir_path);
					} catch (Exception ex) {
						System.out.println(ex.toString());
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation first, then collects only the OfficeInfo entries of the table
	 * selection. No request is sent when nothing is selected.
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
						Object obj = (Object) obj_it.next();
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
	 * Deletes all rows in one POST that repeats guest_idx once per row, e.g. rows 3 and 7 send
	 * "req_mode=delete&guest_idx=3&guest_idx=7".
	 */
	private void deleteOffice(ArrayList<OfficeInfo> del_list) {

		int line_size = del_list.size();
		OfficeInfo one_info = null;
		String param = "req_mode=delete";
		for (int del_idx = 0; del_idx < line_size; del_idx++) {

			one_info = (OfficeInfo) del_list.get(del_idx);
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
			// The read timeout is 20 seconds and the connect timeout is 5 seconds.
			conn.setReadTimeout(1000 * 20);
			conn.setConnectTimeout(1000 * 5);

			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect();

			// The writer is closed and set to null before the response is read, so the finally
			// block does not close it a second time.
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

			// The body is read in 8 KB chunks until end of stream, then decoded as UTF-8.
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

		// The delete counts as successful only when the reply contains "OK" anywhere. A failed
		// request leaves rtn_data empty and takes the failure branch.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					// The message is queued on the display thread and skipped once the display is
					// disposed. On success it is followed by a list refresh.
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
	 * The two duplicate-check options are enabled only while dup_check is selected. Unchecking it
	 * also clears both, so no hidden option stays selected.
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

}
