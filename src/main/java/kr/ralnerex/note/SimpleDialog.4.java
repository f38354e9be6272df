package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {

	private NoteMainTray mother;
	
	private Text txt_m_name;
	private CCombo combo_m_gubun; // 구분(콤보)
	private Text txt_m_memo; // 상담내용메모
	
	// 처리정보
	private Text txt_x_name;
	private CCombo combo_x_gubun; // 구분(콤보)
	private Composite comp_m_exe_comp;
	private Text txt_x_comment; // 처리결과.
	private Text txt_x_memo; // 상담내용메모

	private void createMemoListLeftTable(Composite main_comp) {
		GridLayout top_layout4 = new GridLayout();
		top_layout4.horizontalSpacing = 0;
		top_layout4.marginBottom = 0;
		top_layout4.marginHeight = 0;
		top_layout4.marginLeft = 0;
		top_layout4.marginRight = 0;
		top_layout4.marginTop = 5;
		top_layout4.marginWidth = 0;
		top_layout4.verticalSpacing = 0;
		top_layout4.numColumns = 1;
		main_comp.setLayout(top_layout4);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableUtil.colorWhiteGray(main_comp);

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		gd_both.horizontalSpan = 4;
		Table table = new Table(main_comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(gd_both);

		memo_viewer = new TableViewer(table);
		memo_viewer.getTable().setHeaderVisible(true);
		memo_viewer.getTable().setLinesVisible(true);

		String[] arr_name = { "날짜", "고객명", "메모", "상담원", "유형", "구분", "처리" };
		int[] arr_align = { SWT.CENTER, SWT.LEFT, SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, };
		int[] arr_width = { 90, 100, 180, 100, 80, 80, 80, };
		for (int ii = 0; ii < arr_name.length; ii++) {
			TableColumn tableColumn = new TableColumn(memo_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tableColumn.setWidth(arr_width[ii]);
		}
		memo_viewer.setLabelProvider(new MemoInfoSimpleProvider(getImage("icon/height.gif")));
		memo_viewer.setContentProvider(new ArrayContentProvider());

		memo_viewer.getTable().addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						selectMemo();
					}
				});

		createMemoMenu();

		memo_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				memo_del_menu.setVisible(true);
			}
		});

		memo_viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = (((IStructuredSelection) selection).toArray());
				if (arr_obj[0] instanceof MemoInfo) {
					MemoInfo one_info = (MemoInfo) arr_obj[0];
					if (one_info.getGuest_idx() > 0) {
						openOfficeInfo(one_info.getGuest_idx());
					}
				}
			}
		});
	}

	private Menu memo_del_menu;

	private void createMemoMenu() {
		MenuItem down_menu = null;

		// 컨텍스트 메뉴
		memo_del_menu = new Menu(new Decorations(memo_viewer.getTable(), 0), SWT.POP_UP);
		down_menu = new MenuItem(memo_del_menu, SWT.POP_UP);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = memo_viewer.getSelection();
				if (selection != null && !selection.isEmpty()) {
					deleteMemoConfirm();
				}
			}
		});
	}

	private void deleteMemoConfirm() {
		if("상담원".equals(mother.getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15 && arr_auth[8] == 'N') {
					alertDialog("권한이 없습니다.");
					return;
				}
			}
		}
		
		String err_msg = "";
		err_msg = "상담내역을 삭제하시겠습니까?";
		boolean confirm = false;
		confirm = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);
		if (!confirm) {
			return;
		}

		ArrayList<MemoInfo> del_list = new ArrayList();
		ISelection selection = memo_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
			while (obj_it.hasNext()) {
				obj = obj_it.next();
				if (obj != null && (obj instanceof MemoInfo)) {
					MemoInfo s_info = (MemoInfo) obj;
					del_list.add(s_info);
				}
			}
		}
		if (!del_list.isEmpty()) {
			deleteMemo(del_list);
		}
	}

	private void deleteMemo(ArrayList<MemoInfo> del_list) {
		try {
			// Vecotr to string
			int line_size = del_list.size();
			String param = "req_mode=delete";
			MemoInfo one_info = null;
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

			int len = 8192;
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

				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while (true) {
					if (w_blan) {
						buf = new byte[len];
						cur_num = bis.read(buf);
						if (cur_num < 0) {
							w_blan = false;
						} else {
							baos.write(buf, 0, cur_num);
							continue;
						}
					}
					byte[] base_body = baos.toByteArray();
					baos.close();
					rtn_data = new String(base_body, "UTF-8");
					break;
				}
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null)
						bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null)
						baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null)
						bw.close();
				} catch (Exception e) {
				}
			}
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				String err_msg = "삭제하였습니다.";
				alertDialog(err_msg);
				getMemoListFromThread();
				showCommonData(null);
			} else {
				String err_msg = "삭제실패.";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			}
			return;
		} catch (Exception e) {
		}
	}

	private void selectMemo() {
		ISelection selection = memo_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {

			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && (obj instanceof MemoInfo)) {
				MemoInfo one_info = (MemoInfo) obj;

				if ("처리".equals(one_info.getMemo_type())) {
					showExeData(one_info);
				} else {
					showCommonData(one_info);
				}
			}
		}
	}

	private void showCommonData(MemoInfo one_info) {
		if (one_info != null) {
			txt_m_name.setText(one_info.getMember_name());
			txt_m_memo.setText(one_info.getMemo_desc());

			int num = -1;
			String[] arr_data = combo_m_gubun.getItems();
			for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
				if (arr_data[zz].equals(one_info.getMemo_gubun())) {
					num = zz;
					break;
				}
			}
			if (num >= 0) {
				combo_m_gubun.select(num);
			}

			combo_m_gubun.setData(one_info);
		} else {
			txt_m_name.setText("");
			txt_m_memo.setText("");
			combo_m_gubun.select(0);
		}

		refreshMemoLayout("common");
	}

	private void showExeData(MemoInfo one_info) {
		if (one_info == null) {
			return;
		}

		txt_x_name.setText(one_info.getMember_name());
		txt_x_memo.setText(one_info.getMemo_desc());

		int num = -1;
		String[] arr_data = combo_x_gubun.getItems();
		for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
			if (arr_data[zz].equals(one_info.getMemo_gubun())) {
				num = zz;
				break;
			}
		}
		if (num >= 0) {
			combo_x_gubun.select(num);
		}

		combo_x_gubun.setData(one_info);
		
		
		txt_x_comment.setText("");

		Control[] arr_ctrl = comp_m_exe_comp.getChildren();
		for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
			if ((arr_ctrl[zz] instanceof Button)) {
				Button one_btn = (Button) arr_ctrl[zz];
				if (one_btn.getText().equals(one_info.getMemo_exe())) {
					one_btn.setSelection(true);
				} else {
					one_btn.setSelection(false);
				}
			}
		}

		refreshMemoLayout("exe");
	}

	private TableViewer memo_viewer;
	private int memo_total_count = 0;
	private int memo_per_page;
	private int memo_cur_page;
	private Text txt_memo_begin_day;
	private Text txt_memo_end_day;
	private CCombo memo_search_type_combo;
	private CCombo memo_search_commbon_combo;
	private CCombo memo_search_exe_combo;
	private CCombo memo_search_member_combo;
	private Text txt_memo_guest_name;

	private String memo_begin_data;
	private String memo_end_data;
	private String memo_member_data;
	private String memo_type_data;
	private String memo_gubun_data;
	private String memo_exe_data;
	private String memo_guest_name_data;

	private void getMemoListFromThread() {
		memo_begin_data = txt_memo_begin_day.getText().trim();
		memo_end_data = txt_memo_end_day.getText().trim();
		memo_member_data = memo_search_member_combo.getText();
		memo_type_data = memo_search_type_combo.getText();
		memo_gubun_data = memo_search_commbon_combo.getText();
		memo_exe_data = memo_search_exe_combo.getText();

		if ("전체".equals(memo_member_data)) {
			memo_member_data = "";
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

		memo_guest_name_data = txt_memo_guest_name.getText().trim();

		new Thread() {
			public void run() {
				getMemoList();
			}
		}.start();
	}

	private void getMemoList() {
		String param = "cur_page=" + memo_cur_page + "&" + "per_page=" + memo_per_page + "&" + "total_count=" + memo_total_count;
		try {
			param += "&member_name=" + URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(mother.getMemberInfo().getAdmin_level(), "UTF-8");

			param += "&begin_day=" + URLEncoder.encode(memo_begin_data, "UTF-8");
			param += "&end_day=" + URLEncoder.encode(memo_end_data, "UTF-8");
			param += "&memo_member=" + URLEncoder.encode(memo_member_data, "UTF-8");
			param += "&memo_type=" + URLEncoder.encode(memo_type_data, "UTF-8");
			param += "&memo_gubun=" + URLEncoder.encode(memo_gubun_data, "UTF-8");
			param += "&memo_exe=" + URLEncoder.encode(memo_exe_data, "UTF-8");
			param += "&member_auth=" + mother.getMemberInfo().getMember_auth();
		} catch (Exception e1) {
			System.out.println("err:" + e1);
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_list_crm.jsp";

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
			while (true) {
				if (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num < 0) {
						w_blan = false;
					} else {
						baos.write(buf, 0, cur_num);
						continue;
					}
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null)
					bw.close();
			} catch (Exception e) {
			}
		}
		try {
			parseMemoList(rtn_data);
		} catch (Exception e) {
		}
	}
}
