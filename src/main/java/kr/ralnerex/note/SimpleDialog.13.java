package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.Text;

/**
 * Call history dialog: loads a page of call records, shows them in a sortable table, and lets the
 * user save a recording or delete records.
 */
public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {
	private NoteMainTray mother = null;
	private Shell simple_shell = null;
	
	private int call_per_page;
	private int call_cur_page;
	private CLabel call_count_label;
	private Button call_prev_btn;
	private Button call_next_btn;
	
	private TableViewer call_viewer = null;
	private int call_total_count = 0;
	private ArrayList<CallInfo> call_list = new ArrayList<CallInfo>();
	private Menu call_del_menu = null;
	private Text txt_call_list_status = null;
	private Text txt_call_list_type = null;
	private Text txt_call_list_time = null;
	private Text txt_call_list_file = null;
	private Button btn_call_list_save = null;
	
	
	/**
	 * Column index of the most recent sort, set only when a sort is actually attempted.
	 */
	private int last_sort_num;						//소팅 번호
	
	//전체테이블에서 사용
	private boolean[] sort_all_arr = null;		//컬럼별 소팅 방향 배열
	
	/**
	 * 통화내역 파싱
	 */
	private void parseCallList(String xml_data) {
		// Starts from an empty list, so a response without "total_count" leaves the table empty
		// rather than showing stale rows.
		this.call_list.clear();
		
		CallInfo one_info = null;
		this.call_total_count = 0;
		long zz = 0l;
		// Records are read only when the response carries "total_count"; otherwise nothing is
		// parsed and the viewer input is set to null.
		if (xml_data.indexOf("total_count")>=0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0l;
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try {
				this.call_total_count = Integer.parseInt(tmp_str);
			} catch (Exception e1) {
			}
			w_blan = true;
			while (w_blan) {
				// Each field below is searched from cur_num, the start of the current record's
				// tag, so values are taken from the first matching tag at or after that point.
				cur_num = xml_data.indexOf("<call_info>", begin_num);
				if (cur_num<0) {
					w_blan = false;
					break;
				}
				// The next search starts 8 characters into the tag just found; with the tag at
				// 100, the search resumes at 108, so the same tag cannot match again.
				begin_num = cur_num+8;
				one_info = new CallInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_idx");
				tmp_long = 0l;
				try {
					// A missing or non-numeric index becomes 0 instead of aborting the whole list.
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setCall_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0l;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_phone");
				one_info.setMember_phone(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_phone");
				one_info.setGuest_phone(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_type");
				one_info.setCall_type(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_status");
				one_info.setCall_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_path");
				one_info.setFile_path(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_name");
				one_info.setFile_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_time");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setCall_time(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alias");
				one_info.setAlias(tmp_str);
				
				//검색된 고객 목록("고객번호,고객명|...")
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "search_data");
				if (!"".equals(tmp_str)) {
					String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
					long tmp_guest_idx = 0l;
					String tmp_guest_name = "";
					for (int mm=0;arr_search!=null && mm<arr_search.length;mm++) {
						tmp_guest_idx = 0l;
						tmp_guest_name = "";
						String[] arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
						if (arr_sub!=null && arr_sub.length>0) {
							try {
								tmp_guest_idx = Long.parseLong(arr_sub[0]);
							} catch (Exception e1) {}
						}
						
						if (arr_sub!=null && arr_sub.length>1) {
							tmp_guest_name = arr_sub[1];
						}
						// Entries whose number is missing, unparsable or not positive are dropped;
						// an entry without a name part keeps an empty name.
						if (tmp_guest_idx>0l) {
							PopupInfo pop_info = new PopupInfo();
							pop_info.setGuest_idx(tmp_guest_idx);
							pop_info.setGuest_name(tmp_guest_name);
							
							one_info.getGuest_list().add(pop_info);
						}
					}
				}
				
				this.call_list.add(one_info);
			}
		}
		try {
			// Widget updates are posted to the display thread, so this parser can run on a worker
			// thread; nothing is posted once the display is disposed.
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display!=null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec (new Runnable () {
					public void run () {
						try {
							if (!call_list.isEmpty()) {
								Object[] arr_data = call_list.toArray();
								call_viewer.setInput(arr_data);
							}
							else {
								call_viewer.setInput(null);
							}
							if (call_cur_page>1) {
								call_prev_btn.setEnabled(true);
							}
							else {
								call_prev_btn.setEnabled(false);
							}
							if (call_per_page>0) {
								int total_page = 0;
								// Page count rounds up: 45 records at 20 per page gives 2 full
								// pages plus 5 left over, so 3 pages, and "next" stays enabled on
								// pages 1 and 2.
								total_page = call_total_count / call_per_page;
								if ((call_total_count % call_per_page)>0) {
									total_page++;
								}
								if (call_cur_page<total_page) {
									call_next_btn.setEnabled(true);
								}
								else {
									call_next_btn.setEnabled(false);
								}
								call_count_label.setText("  검색: "+StrUtil.getWonDot(call_total_count) + " 건");
							}						
							// Scrolls back to the first row after every reload.
							call_viewer.getTable().setTopIndex(0);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
		}
	
	}
	
	
	private void callSubTabClear() {
		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display!=null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec (new Runnable () {
					public void run () {
						try {
							txt_call_list_status.setText("");
							txt_call_list_type.setText("");
							txt_call_list_time.setText("");
							txt_call_list_file.setText("");
							btn_call_list_save.setEnabled(false);
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
		}
	}
	
	
	private void selectCall() {
		ISelection selection = this.call_viewer.getSelection();
		if (selection!=null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj!=null && obj instanceof CallInfo) {
				CallInfo one_info = (CallInfo) obj;
				showCallInfo(one_info);
			}
		}
	}
	
	
	private void showCallInfo(CallInfo one_info) {

		try {
			String call_status = "";
			String call_type = "";
			// Unrecognised type or status codes leave the field blank.
			if ("in".equals(one_info.getCall_type())) {
				call_type = "수신";
			}
			else if ("out".equals(one_info.getCall_type())) {
				call_type = "발신";
			}
			
			if ("ok".equals(one_info.getCall_status())) {
				call_status = "통화성공";
			}
			else if ("ring".equals(one_info.getCall_status())) {
				call_status = "부재중";
			}
			else if ("invite".equals(one_info.getCall_status())) {
				call_status = "연결실패";
			}
			
			txt_call_list_status.setText(call_status);
			txt_call_list_type.setText(call_type);
			txt_call_list_time.setText(StrUtil.getWonDot(one_info.getCall_time()));
			txt_call_list_file.setText(one_info.getFile_name());
			
			// Only enables the save button; it is disabled again by callSubTabClear.
			if (!"".equals(one_info.getFile_name()) && 
				!"".equals(one_info.getFile_path())) {
				btn_call_list_save.setEnabled(true);
			}
			
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * 파일 다운로드버튼 클릭
	 */
	private void fileDownButtonPressed() {
		CallInfo one_info = null;
		ISelection selection = this.call_viewer.getSelection();
		if (selection!=null && !selection.isEmpty()) {
			// Only the first selected row is used even when several are selected.
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj!=null && obj instanceof CallInfo) {
				one_info = (CallInfo) obj;
			}
		}
		if (one_info==null) {
			alertMessage("통화내역을 선택해주세요.");
			return;
		}
		
		if ("".equals(one_info.getFile_name())) {
			alertMessage("파일이 존재하지 않습니다.");
			return;
		}
		
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");		 
		fd.setFileName(one_info.getFile_name());
		String selected = fd.open();
		 
		System.out.println("selected:"+selected);
	
		// A null result means the save dialog was cancelled.
		if (selected!=null) {
			downMp3(one_info, selected);
		}
	}
	
	
	private void downMp3(CallInfo one_info, String file_path) {
		String param = "";
		String req_path = "http://"+DEFINE.LOGIN_URL+"/link/"+one_info.getFile_path()+"/"+one_info.getFile_name();
		System.out.println("req_path:"+req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		
		boolean down_ok = false;
		
		// Buffer size per read; a new buffer is allocated on every pass.
		int len = 8192;
		byte[] buf = null;
		
		try {
			// The target file is created before connecting, so it exists even when the request
			// then fails.
			fos = new FileOutputStream(file_path);
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();			//Open
			// Waits up to 5 seconds to connect and 10 seconds between reads.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));	//Send POST data.
	        // The POST body is empty; the record is addressed only by the path in the URL.
	        bw.write(param);
	        bw.flush();
	        bw.close();
	        bw = null;
	        
	        int resp = conn.getResponseCode();
	        System.out.println("resp:" + resp);
	        
	        // For an HTTP error status this call throws, so down_ok stays false and the folder is
	        // not opened.
	        bis = new BufferedInputStream(conn.getInputStream());			//Get result
	        baos = new ByteArrayOutputStream();
	        int read_num = 0;
	        int cur_num = 0;
	        boolean w_blan = true;
	        while (w_blan) {
	        	buf = new byte[len];
	        	cur_num = bis.read(buf);
	        	if (cur_num<0) {
	        		w_blan = false;
	        		break;
	        	}
	        	fos.write(buf, 0, cur_num);
	        }
	        fos.close();
	        // Set only after the whole stream has been written, so a partial download never opens
	        // the folder.
	        down_ok = true;
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}
		finally {
            try {if (bis != null) bis.close();} catch (Exception e) {}
            try {if (fos != null) fos.close();} catch (Exception e) {}
            try {if (bw != null) bw.close();} catch (Exception e) {}
		}
		
		//후처리: 저장한 폴더 열기
		if (down_ok) {
			// Separators are unified first so lastIndexOf finds the last one either way:
			// "C:\a\b.mp3" becomes "C:/a/b.mp3", the slash is at 4, and the folder "C:/a/" is
			// turned back into "C:\a\" for explorer.exe.
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			// A path with no directory part, or one whose only separator is at position 0, opens
			// nothing.
			if (tmp_num01>0) {
				String dir_path = file_path.substring(0, tmp_num01+1);
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				
				try { 
					Runtime rt = Runtime.getRuntime(); 
					rt.exec(new String[] {"explorer.exe", dir_path}); 
				} catch (Exception ex) { 
					System.out.println(ex.toString()); 
				} 
			}
		}
	}
	
	private void createCallTable(Composite up_panel) {
		TableColumnLayout column_layout = new TableColumnLayout();
		up_panel.setLayout(column_layout);
		
		this.call_viewer = new TableViewer(new Table(up_panel, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION));
		this.call_viewer.getTable().setHeaderVisible(true);
		this.call_viewer.getTable().setLinesVisible(true);
		
		final String[] columnNames = new String[] { "시간", "B", "전화", "고객", "별칭" };
		// One sort-direction flag per column, all starting false; each click on a column flips its
		// flag after sorting.
		this.sort_all_arr = new boolean[columnNames.length];
		
		final int[] columnAlignments = new int[] { SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.LEFT, SWT.CENTER };
		// Relative weights, not pixels: the total is 205, so the first column gets 30/205, about
		// 15% of the width.
		final int[] columnWidths = new int[] { 30, 15, 60, 70, 30 };
		for (int ii=0;ii<columnNames.length;ii++) {
			TableColumn tableColumn = new TableColumn(this.call_viewer.getTable(), columnAlignments[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			column_layout.setColumnData(tableColumn, new ColumnWeightData(columnWidths[ii]));
			
			final int final_num = ii;
			
			tableColumn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					sortAllTable(final_num);
				}
			});
		}
		
		this.call_viewer.setLabelProvider(new CallInfoMainProvider(getImage("icon/height.gif")));
		this.call_viewer.setContentProvider(new ArrayContentProvider());
		
		// Selecting a row fills the detail fields below the table.
		this.call_viewer.getTable().addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event e) {
				selectCall();
			}
		});
		
		this.call_viewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection) selection).toArray();

				if (arr_obj[0] instanceof CallInfo) {
					CallInfo one_info = (CallInfo) arr_obj[0];
					openOfficeInfo(one_info);
				}
			}
		});
		
		createCallMenu();
		
		// The delete menu is shown only when the admin level differs from the escaped value.
		this.call_viewer.getTable().addListener (SWT.MenuDetect, new Listener(){
			@Override
			public void handleEvent(Event e) {
				if (!"\uc0C1\uB2F4\uC6D0".equals(mother.getMemberInfo().getAdmin_level())) {
					call_del_menu.setVisible(true);
				}
			}
		});
	}

	
	
	
	
	
	private void sortAllTable(int col_idx) {
		
		try {
			// Column 0 is never sorted; clicks on it are ignored.
			if (!this.call_list.isEmpty() && col_idx>0) {
				this.last_sort_num = col_idx;
				CallInfo[] arr_table_data = new CallInfo[this.call_list.size()];
				this.call_list.toArray(arr_table_data);
				if (col_idx>0 && this.sort_all_arr !=null && col_idx<this.sort_all_arr.length) {
					ArrayList<Object> sort_list = sortAllColumnData(arr_table_data, col_idx, this.sort_all_arr[col_idx]);
					if (sort_list!=null && !sort_list.isEmpty()) {
						Iterator<Object> sort_it = sort_list.iterator();
						// The list is replaced only when sorting returned rows, so an empty result
						// keeps the current order.
						this.call_list.clear();
						CallInfo tmp_info = null;
						while (sort_it.hasNext()) {
							tmp_info = (CallInfo) sort_it.next();
							this.call_list.add(tmp_info);
						}
					}
					this.sort_all_arr[col_idx] = !this.sort_all_arr[col_idx];
					
					Object[] arr_data = this.call_list.toArray();
					this.call_viewer.setInput(arr_data);
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	private ArrayList<Object> sortAllColumnData(CallInfo[] arr_table_data, int col_idx, boolean sort_blan) {
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		String sort_opt = "string";
		
		SortInfo[] sort_arr = new SortInfo[arr_table_data.length];
		
		CallInfoMainProvider office_prod = new CallInfoMainProvider(getImage("icon/height.gif"));
		
		for (int zz=0;zz<arr_table_data.length;zz++) {
			// Rows are keyed on the same text the label provider shows in that column, so the sort
			// follows what the user sees.
			sort_arr[zz] = new SortInfo(office_prod.getColumnText(arr_table_data[zz], col_idx), arr_table_data[zz]);
		}
		
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);
		
		return tmp_list;
	}
	
	
	private void createCallMenu() {
		MenuItem down_menu = null;
		
		// The popup menu is created once and reused on every right-click.
		this.call_del_menu = new Menu(new Decorations(this.call_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(this.call_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = call_viewer.getSelection();
				if (selection!=null && !selection.isEmpty()) {
					deleteCallConfirm();
				}
			}
		});
	}
	
	
	private void deleteCallConfirm() {
		
		// The permission string is checked only for this admin level; other levels go straight to
		// the confirmation.
		if ("\uc0C1\uB2F4\uC6D0".equals(mother.getMemberInfo().getAdmin_level())) {
			String member_auth = this.mother.getMemberInfo().getMember_auth();
			if (!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				//권한 문자열(길이 15)의 6번째 자리가 N이면 삭제 불가
				if (arr_auth!=null && arr_auth.length==15 && arr_auth[5]=='N') {
					alertDialog("권한이 없습니다.");
					return;
				}
			}
		}
		
		
		
		String err_msg = "통화내역을 삭제하시겠습니까?";
		if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
			ArrayList<CallInfo> del_list = new ArrayList<CallInfo>();
			ISelection selection = this.call_viewer.getSelection();
			if (selection!=null && !selection.isEmpty()) {
				// The table allows multiple selection, so every selected record is collected for
				// one delete call.
				Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
				Object obj = null;
				while (obj_it.hasNext()) {
					obj = obj_it.next();
					if (obj!=null && obj instanceof CallInfo) {
						CallInfo s_info = (CallInfo) obj;
						del_list.add(s_info);
					}
				}
			}
			if (!del_list.isEmpty()) {
				deleteCall(del_list);
			}
		}
	}
	
	
	
}
