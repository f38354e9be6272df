package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Window for one office_info: a paged memo list with common and execution memo editors, and the
 * order tabs. Widgets are touched only on the display thread; list loading can finish elsewhere
 * and posts back through asyncExec.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	
	private IOfficeParent opener; 
	private OfficeInfo office_info;
	private Shell office_shell;
	
	private TableViewer memo_viewer;
	private ArrayList<MemoInfo> memo_list = new ArrayList<MemoInfo>();
	private int memo_total_count = 0;
	private int memo_per_page;
	private int memo_cur_page;
	
	private CLabel memo_count_label;
	private Button memo_prev_btn;
	private Button memo_next_btn;
	
	private Text txt_m_name;
	private CCombo combo_m_gubun;
	private Text txt_m_memo;

	private Text txt_x_name;
	private CCombo combo_x_gubun;
	private Composite comp_m_exe_comp;
	private Text txt_x_comment;
	private Text txt_x_memo;

	private CTabFolder order_sub_tab;

	/**
	 * Sends every memo in del_list in one POST as repeated memo_idx/memo_type pairs, in list
	 * order. An empty list still posts req_mode=delete with no pairs.
	 */
	private void deleteMemo(ArrayList<MemoInfo> del_list) {
		int line_size = del_list.size();
		String param = "req_mode=delete";
		MemoInfo one_info = null;
		
		for (int zz = 0; zz < line_size; zz++) {
			one_info = del_list.get(zz);
			param += ("&memo_idx=" + one_info.getMemo_idx());

			try {
				// Memo types may hold Korean text such as "처리", so they are URL-encoded as UTF-8
				// for the form body.
				param += ("&memo_type=" + URLEncoder.encode(one_info.getMemo_type(), "UTF-8"));
			}
			catch (Exception e) {
			}
		}

		String req_path = "http://"
				+ DEFINE.LOGIN_URL
				+ "/CRM/memo_delete.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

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

			// The body must be written and the writer closed before getResponseCode, which sends
			// the request. Setting bw to null keeps the finally block from closing it again.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int cur_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
		
			int len = 8192;
			byte[] buf = null;
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			// Reads until read() returns -1. Any exception, including the 5 s connect or 10 s read
			// timeout, leaves rtn_data empty.
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
		finally {
			try {
				if (bis != null) {
					bis.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (baos != null) {
					baos.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (Exception e1) { }
		}

		// Any reply containing "OK" counts as success. An empty reply from a failed request shows
		// the failure message.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);

			// Reloads the current page and clears the common editor, since the deleted memo may
			// have been shown there.
			getMemoListFromThread();
			showCommonData(null);
		}
		else {
			try {
				String err_msg = "삭제실패.";
				// Display.getCurrent() is null off the display thread. The surrounding catch keeps
				// that from escaping.
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
			}
			catch (Exception e) { }
		}
	}	// end of deleteMemo

	private void selectMemo() {
		ISelection selection = memo_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if ( obj != null && obj instanceof MemoInfo ) {
			MemoInfo one_info = (MemoInfo)obj;

			// Memos of type "처리" open in the execution editor; every other type opens in the
			// common editor.
			if ("처리".equals(one_info.getMemo_type())) {
				showExeData(one_info);
			}
			else {
				showCommonData(one_info);
			}
		}
	}
	
	private void showCommonData(MemoInfo one_info) {
		try {
			if (one_info != null) {
				txt_m_name.setText(one_info.getMember_name());
				txt_m_memo.setText(one_info.getMemo_desc());
				
				// If the memo's gubun is not among the combo items, the previous selection is
				// kept.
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
				
				// The shown memo is attached to the combo so the editor knows which record it
				// holds.
				combo_m_gubun.setData(one_info);
			}
			else {
				// A null memo clears the common editor and selects the first gubun item.
				txt_m_name.setText("");
				txt_m_memo.setText("");
				combo_m_gubun.select(0);
			}

			refreshMemoLayout("common");
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
	}

	private void showExeData(MemoInfo one_info) {
		if (one_info == null) {
			return;
		}
		
		try {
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

			// Buttons are matched by their text against memo_exe. Only the matching one ends up
			// selected, or none if nothing matches.
			Control[] arr_ctrl = comp_m_exe_comp.getChildren();
			for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
				if (arr_ctrl[zz] instanceof Button) {
					Button one_btn = (Button)arr_ctrl[zz];
					if (one_btn.getText().equals(one_info.getMemo_exe())) {
						one_btn.setSelection(true);
					}
					else {
						one_btn.setSelection(false);
					}
				}
			}
			
			refreshMemoLayout("exe");
		}
		catch (Exception e) {
		}
	}
	
	private void getMemoList() {
		// Without a positive guest_idx no request is made and the current list stays as it is.
		if (office_info == null || office_info.getGuest_idx() <= 0) {
			return;
		}

		String param = "&guest_idx=" + office_info.getGuest_idx()
				+ "&cur_page=" + memo_cur_page
				+ "&per_page=" + memo_per_page
				+ "&total_count=" + memo_total_count;

		String req_path = "http://"
				+ DEFINE.LOGIN_URL
				+ "/CRM/memo_list_idx.jsp";
		
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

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

			int cur_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
		
			int len = 8192;
			byte[] buf = null;
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
		finally {
			try {
				if (bis != null) {
					bis.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (baos != null) {
					baos.close();
				}
			}
			catch (Exception e1) { }
			
			try {
				if (bw != null) {
					bw.close();
				}
			}
			catch (Exception e1) { }
		}

		parseMemoList(rtn_data);
	}

	private void parseMemoList(String xml_data) {
		try {
			// The list and count are reset first, so an empty or failed reply shows an empty table
			// with count 0.
			memo_list.clear();
			MemoInfo one_info = null;

			memo_total_count = 0;
			long zz = 0;

			// A reply without total_count yields no rows, even if it contains memo_info blocks.
			if (xml_data.indexOf("total_count") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
				try {
					memo_total_count = Integer.parseInt(tmp_str);
				}
				catch (Exception e2) {
				}

				w_blan = true;
			
				while (w_blan) {
					cur_num = xml_data.indexOf("<memo_info>", begin_num);
					if (cur_num < 0) {
						w_blan = false;
						break;
					}

					// Moving past the start of the current tag makes the next indexOf find a later
					// <memo_info>, so the loop always ends. Fields are looked up from cur_num, the
					// start of this block.
					begin_num = cur_num + 8;

					one_info = new MemoInfo();

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "memo_idx");
					tmp_long = 0;
					try {
						// Unparsable ids fall back to 0.
						tmp_long = Long.parseLong(tmp_str);
					}
					catch (Exception e2) {
					}
					one_info.setMemo_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try {
						tmp_long = Long.parseLong(tmp_str);
					}
					catch (Exception e2) {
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

					memo_list.add(one_info);
				}
			}
		}
		catch (Exception e2) {
			System.out.println("parseMemoList:" + e2);
		}
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				// SWT widgets may only be changed on the display thread. Parsing can run on a
				// worker thread, so the table update is posted with asyncExec.
				tmp_display.asyncExec(new Runnable() {
		            public void run() {
		            	try {
		            		if (!memo_list.isEmpty()) {
				        		Object[] arr_data = memo_list.toArray();
								memo_viewer.setInput(arr_data);
		    				}
		    				else {
		    					memo_viewer.setInput(null);
		    				}

		    				TableColumn one_column = memo_viewer.getTable().getColumn(0);
		    				one_column.setWidth(one_column.getWidth() - 1);
			            	
			        		// Pages are 1-based; "previous" is enabled only from page 2 on.
			        		if (memo_cur_page > 1) {
			        			memo_prev_btn.setEnabled(true);
			        		}
			        		else {
			        			memo_prev_btn.setEnabled(false);
			        		}
		
			        		// Total pages round up. Example: 45 memos at 20 per page gives 2
			        		// remainder 5, so 3 pages, and "next" stays enabled on pages 1 and 2.
			        		// With per_page 0, neither the next button nor the count label is
			        		// updated.
			        		if (memo_per_page > 0) {
			        			int total_page = 0;
			        			total_page = memo_total_count / memo_per_page;
			        			if ((memo_total_count % memo_per_page) > 0) {
			        				++total_page;
			        			}
			        			
			        			if (memo_cur_page < total_page) {
			        				memo_next_btn.setEnabled(true);
			        			}
			        			else {
			        				memo_next_btn.setEnabled(false);
			        			}

			        			memo_count_label.setText("  검색: " + StrUtil.getWonDot(memo_total_count) + " 건");
			        		}
		            	}
		            	catch (Exception e) { }
		           	}
				});
			}
		}
		catch (Exception e2) {
		}
	}
	
	// 메시지
	private void createSmsListPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);
	}
	
	// 주문 목록
	private void createOrderListPanel(Composite main_comp) {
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
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TableUtil.colorWhiteGray(main_comp);

		SashForm order_sash = new SashForm(main_comp, SWT.HORIZONTAL | SWT.SMOOTH);
		order_sash.setLayout(top_layout);
		order_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		order_sash.setBackground(order_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite order_left_comp = new Composite(order_sash, SWT.NONE);
		createOrderListLeft(order_left_comp);

		Composite order_right_comp = new Composite(order_sash, SWT.NONE);
		createOrderListRight(order_right_comp);
		
		// The default split is 55:45. A stored office_down_rate is used only when both of its
		// first two weights are positive. SashForm.setWeights needs exactly one weight per child,
		// which is two here.
		int[] sash_rate = new int[] {55, 45};
		if (opener.getNoteMain().office_down_rate != null && opener.getNoteMain().office_down_rate[0] > 0 && opener.getNoteMain().office_down_rate[1] > 0) {
			sash_rate = opener.getNoteMain().office_down_rate;
		}
		order_sash.setWeights(sash_rate);
	}
	
	private void createOrderListRight(Composite main_comp) {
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
		
		order_sub_tab = new CTabFolder(main_comp, SWT.BOTTOM);
		order_sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		order_sub_tab.setTabHeight(22);
		order_sub_tab.setBorderVisible(false);
		
		// SWT requires one percent fewer than the colors. The vertical selection gradient runs
		// from the inactive title background to its gradient color at 4%, then back at 60%.
		final int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];
		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;
		
		order_sub_tab.setSelectionBackground(colors, percents, true);
		order_sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		
		// Only user tab changes reach orderSubTabChanged. The setSelection(0) call at the end
		// sends no selection event.
		order_sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				orderSubTabChanged();
			}
		});

		// Tab indexes follow this creation order, with the order list at 0.
		CTabItem default_item = new CTabItem (order_sub_tab, SWT.NONE);
		default_item.setText("주문목록");
		Composite default_comp = new Composite(order_sub_tab, SWT.NONE);
		createOrderSalePanel(default_comp);
		default_item.setControl(default_comp);

		CTabItem detail_item = new CTabItem (order_sub_tab, SWT.NONE);
		detail_item.setText("배송정보");
		Composite detail_comp = new Composite(order_sub_tab, SWT.NONE);
		createOrderDeliveryPanel(detail_comp);
		detail_item.setControl(detail_comp);

		CTabItem order_memo_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_memo_item.setText("주문메모");
		Composite order_memo_comp = new Composite(order_sub_tab, SWT.NONE);
		createSaleMemoPanel(order_memo_comp);
		order_memo_item.setControl(order_memo_comp);

		CTabItem order_delivery_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_delivery_item.setText("배송상태");
		Composite order_delivery_comp = new Composite(order_sub_tab, SWT.NONE);
		createDeliveryStatusPanel(order_delivery_comp);
		order_delivery_item.setControl(order_delivery_comp);

		CTabItem order_status_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_status_item.setText("주문상태");
		Composite order_status_comp = new Composite(order_sub_tab, SWT.NONE);
		createPayStatusPanel(order_status_comp);
		order_status_item.setControl(order_status_comp);

		CTabItem order_history_item = new CTabItem (order_sub_tab, SWT.NONE);
		order_history_item.setText("상태변경이력");
		Composite order_history_comp = new Composite(order_sub_tab, SWT.NONE);
		createOrderHistoryPanel(order_history_comp);
		order_history_item.setControl(order_history_comp);

		order_sub_tab.setSelection(0);
	}
}	// end of class
