package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog listing calls page by page, with a detail pane and a download of the selected call's
 * recording.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {

	/* 변수 */
	private IOfficeParent			opener;
	
	private Shell office_shell;
	
	/* 수신목록 */
	private int	call_per_page;				// 페이지당 출력개수
	private int	call_cur_page;				// 현재페이지 번호
	
	private CLabel call_count_label;
	private Button call_prev_btn, call_next_btn;
	private TableViewer call_viewer;
	
	private int call_total_count;
	private ArrayList<CallInfo> call_list 		= new ArrayList<CallInfo>();
	
	private SashForm up_sash;
	
	private Text txt_call_list_name, txt_call_list_phone, txt_call_list_member,txt_call_list_status;
	private Text txt_call_list_type, txt_call_list_time, txt_call_list_file;
	private Button btn_call_list_save;
	
	/**
	 * Rebuilds call_list and the total count from the server reply, then refreshes the table and
	 * paging controls.
	 */
	private void parseCallList(String xml_data) {
		this.call_list.clear();
		
		CallInfo one_info = null;
		this.call_total_count = 0;
		long zz = 0;
		
		// Without a total_count tag the list stays empty and the total stays 0, but the table is
		// still refreshed below, which empties it.
		if (xml_data.indexOf("total_count") >= 0) {
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			
			// An unparsable total leaves 0, so both paging buttons end up disabled.
			try {
				this.call_total_count = Integer.parseInt(tmp_str);
				
			} catch (Exception e2) {	
			}
			
			while (w_blan) {
				
				cur_num = xml_data.indexOf("<call_info>", begin_num);
				
				if (cur_num >= 0) {
					// Any advance past the match keeps the next indexOf from finding the same tag,
					// so the loop ends. For example, a match at 40 makes the next search start at
					// 48.
					begin_num = cur_num + 8;
				} else {
					w_blan = false;
					break;
				}
				
				
				one_info = new CallInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "call_idx");
				// Reset before every parse so a failed parse stores 0 rather than the previous
				// record's value.
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e2) {
				}
				one_info.setCall_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e2) {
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
				} catch (Exception e2) {
				}
				one_info.setCall_time(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "");
				if (!"".equals(tmp_str)) {
					
					// Guests are separated by "|". In each entry the first comma-separated token
					// is the index and the second is the name. Entries whose index is missing,
					// unparsable or not positive are dropped, so "5,A|x,B" keeps only index 5.
					String[] arr_search = StrUtil.tokenFilter(tmp_str, "|");
					
					long tmp_guest_idx = 0;
					String tmp_guest_name = "";
					
					for (int mm=0; arr_search != null && mm<arr_search.length; mm++) {
						tmp_guest_idx = 0;
						tmp_guest_name = "";
						
						String[] arr_sub = StrUtil.tokenFirstFilter(arr_search[mm], ",");
						
						if (arr_sub != null && arr_sub.length > 0) {
							try {
								tmp_guest_idx = Long.parseLong(arr_sub[0]);
							} catch (Exception e2) {
							}
						}
						
						if (arr_sub != null && arr_sub.length > 1) {
							tmp_guest_name = arr_sub[1];
						}
						
						if (tmp_guest_idx > 0) {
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
			Display tmp_display = this.office_shell.getDisplay();
			
			if (tmp_display != null && !tmp_display.isDisposed()) {
				
				// Widgets may only be touched on the display thread, so the table and paging
				// update are queued there. The runnable reads call_list when it runs, not when it
				// is queued.
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if (!call_list.isEmpty()) {
								Object[] arr_data = call_list.toArray();
								call_viewer.setInput(arr_data);
							} else {
								call_viewer.setInput(null);
							}
							
							TableColumn one_column = call_viewer.getTable().getColumn(0);
							one_column.setWidth(one_column.getWidth() - 1);
							
							// Pages are numbered from 1, so Previous is only available from page
							// 2.
							if (call_cur_page > 1) {
								call_prev_btn.setEnabled(true);
							} else {
								call_prev_btn.setEnabled(false);
							}
							
							// A zero page size would divide by zero, so without it the Next button
							// and the count label are left untouched.
							if (call_per_page > 0) {
								int total_page = 0;
								
								// Rounds up to whole pages. For example, 45 records at 20 per page
								// gives 2 with remainder 5, so 3 pages, and Next stays enabled on
								// pages 1 and 2.
								total_page = call_total_count / call_per_page;
								if ((call_total_count % call_per_page) > 0) {
									total_page++;
								}
								
								if (call_cur_page < total_page) {
									call_next_btn.setEnabled(true);
								} else {
									call_next_btn.setEnabled(false);
								}
								
								call_count_label.setText("  검색: " + StrUtil.getWonDot(call_total_count) + " 건");
							}
							
						} catch (Exception e) {
						}
					}
				});
			}
			
		} catch (Exception e2) {
		}
	}
	
	/**
	 * Empties the detail fields and disables saving.
	 */
	private void callSubTabClear() {
		try {
			this.txt_call_list_name.setText("");
			this.txt_call_list_phone.setText("");
			this.txt_call_list_member.setText("");
			this.txt_call_list_status.setText("");
			this.txt_call_list_type.setText("");
			this.txt_call_list_time.setText("");
			this.txt_call_list_file.setText("");
			this.btn_call_list_save.setEnabled(false);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the first selected row in the detail pane. Anything that is not a CallInfo is ignored.
	 */
	private void selectCall() {
		try {
			ISelection selection = this.call_viewer.getSelection();
			
			if (selection != null && !selection.isEmpty()) {
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				
				if (obj != null && obj instanceof CallInfo) {
					CallInfo one_info = (CallInfo)obj;

					showCallInfo(one_info);
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	private void showCallInfo(CallInfo one_info) {		
		try {
			
			txt_call_list_name.setText(one_info.getGuest_name());
			txt_call_list_phone.setText(StrUtil.getPhoneNumber(one_info.getGuest_phone()));
			txt_call_list_member.setText(one_info.getMember_name() + "(" + StrUtil.cutLastString(one_info.getMember_phone(), 4) + ")");
			
			String call_status = "";
			String call_type = "";
			
			// Codes other than the ones listed leave the type or status text empty.
			if ("in".equals(one_info.getCall_type())) {
				call_type = "수신";
				
			} else if ("out".equals(one_info.getCall_type())) {
				call_type = "발신";
			}
			
			if ("ok".equals(one_info.getCall_status())) {
				call_status = "통화성공";
				
			} else if ("ring".equals(one_info.getCall_status())) {
				call_status = "부재중";
				
			} else if ("invite".equals(one_info.getCall_status())) {
				call_status = "연결실패";
			}
			
			txt_call_list_status.setText(call_status);
			txt_call_list_type.setText(call_type);
			txt_call_list_time.setText(StrUtil.getWonDot(one_info.getCall_time()));
			
			txt_call_list_file.setText(one_info.getFile_name());
			
			// This only ever enables the button. Clearing the detail pane is what disables it, so
			// it has to run before a record without a file is shown.
			if (!"".equals(one_info.getFile_name()) && !"".equals(one_info.getFile_path())) {
				btn_call_list_save.setEnabled(true);
			}
			
		} catch (Exception e) {
		}
	}
	
	private void createCallListRight(Composite main_comp) {
		
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		
		/*     상단부분    */
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 5;
		top_layout.numColumns = 4;
		
		Composite one_panel = null;
		CLabel dummy = null;
		
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("고객명");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		GridData gd_name = new GridData(GridData.FILL_HORIZONTAL);
		// The name field takes the 3 remaining columns of this 4-column row, so the phone and
		// member fields share the next row as label, field, label, field.
		gd_name.horizontalSpan = 3;
		this.txt_call_list_name = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_name.setLayoutData(gd_name);
		TableUtil.colorWhiteGray(this.txt_call_list_name);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("전화번호");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_phone = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_phone.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_phone);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("상담원");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_member = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_member.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_member);
		
		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 5;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		// Six columns: status label, status, spacer, type, spacer, time.
		top_layout2.numColumns = 6;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout2);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_space = new GridData();
		gd_space.widthHint = 10;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("통화상태");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_status = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_status);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(gd_space);
		
		this.txt_call_list_type = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_type);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_time = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY|SWT.RIGHT);
		this.txt_call_list_time.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_time);
		
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 0;
		// Four columns: file label, file name, spacer, save button.
		top_layout3.numColumns = 4;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("파일명");
		dummy.setLayoutData(gd_label);
		TableUtil.colorWhiteGray(dummy);
		
		this.txt_call_list_file = new Text(one_panel, SWT.BORDER|SWT.READ_ONLY);
		this.txt_call_list_file.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(this.txt_call_list_file);
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(gd_space);
		TableUtil.colorWhiteGray(dummy);
		
		this.btn_call_list_save = new Button(one_panel, SWT.PUSH);
		this.btn_call_list_save.setText(" 저장 ");
		this.btn_call_list_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fileDownButtonPressed();
			}
		});
	}
	
	private void fileDownButtonPressed() {
		
		CallInfo one_info = null;
		
		// The selection is read again here, so saving works from the table state, not from what
		// the detail pane shows.
		ISelection selection = this.call_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			
			if (obj != null && obj instanceof CallInfo) {
				one_info = (CallInfo)obj;
			}
		}
		
		if (one_info == null) {
			alertMessage("통화내역을 선택해주세요.");
			return;
		}
		
		// Only the file name is checked here, while the detail pane also requires a file path
		// before enabling the button.
		if ("".equals(one_info.getFile_name())) {
			alertMessage("파일이 존재하지 않습니다.");
			return;
		}
		
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");
		fd.setFileName(one_info.getFile_name());
		String[] filterExt = { "*.mp3" };
		fd.setFilterExtensions(filterExt);
		// open returns null when the dialog is cancelled, and then nothing is downloaded.
		String selected = fd.open();
		System.out.println("selected:" + selected);
		
		if (selected != null) {
			downMp3(one_info, selected);
		}
	}
	
	/**
	 * Downloads the recording to file_path and, on success, opens the containing folder.
	 */
	private void downMp3(CallInfo one_info, String file_path) {
		
		String param = "";
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/link/" + one_info.getFile_path() + "/" + one_info.getFile_name();
		
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		BufferedWriter bw = null;
		FileOutputStream fos = null;
		boolean down_ok = false;
		
		try {
			// The target file is created before connecting, so it exists even when the download
			// then fails.
			fos = new FileOutputStream(file_path);
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			
			// Timeouts are in milliseconds: 10 s between reads and 5 s to connect.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			
			conn.connect();
			
			// The empty POST body has to be written and closed before the response code or input
			// stream is requested.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int resp = conn.getResponseCode();
			System.out.println("resp:" + resp);
			
			// HttpURLConnection throws here for error status codes, which skips the write loop and
			// leaves down_ok false.
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
		
			int read_num = 0;
			int cur_num = 0;
			
			boolean w_blan = true;
			
			int len = 8192;
			byte[] buf = null;
			
			while(w_blan) {
				
				buf = new byte[len];
				cur_num = bis.read(buf);
				
				// A read of -1 marks end of stream. Only the bytes actually read are written.
				if (cur_num >= 0) {
					fos.write(buf, 0, cur_num);
					
				} else {
					w_blan = false;
					break;
				}
			}
			
			// The file is closed before down_ok is set, so the folder is only opened after a
			// complete write. The second close in finally has no effect.
			fos.close();
			down_ok = true;
			
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e1) {}
			try { if (fos != null) fos.close(); } catch (Exception e1) {}
			try { if (bw != null) bw.close(); } catch (Exception e1) {}
		}
		
		// 저장이 끝나면 저장된 폴더를 탐색기로 연다
		if (down_ok) {
			// Separators are unified to find the last one. The trailing separator is kept and
			// turned back to backslashes for Explorer. For example, C:\rec\a.mp3 becomes C:/rec/,
			// then C:\rec\.
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			
			// With no separator, or one only at index 0, no folder is opened.
			if (tmp_num01 > 0) {
				String dir_path = file_path.substring(0, (tmp_num01 + 1));
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				
				try {
					Runtime rt = Runtime.getRuntime();
					// The array form passes the folder as one argument even if it contains spaces.
					// A failure here is only printed.
					rt.exec(new String[] { "explorer.exe", dir_path });
					
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		}
	}
	
	/**
	 * Splits the area into left and right panes of a horizontal sash.
	 */
	private void displayDevide(Composite composite) {
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 2;
		composite.setLayout(top_layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		this.up_sash = new SashForm(composite, SWT.HORIZONTAL|SWT.SMOOTH);
		this.up_sash.setLayout(top_layout);
		this.up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.up_sash.setBackground(this.up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		Composite left_comp = new Composite(this.up_sash, SWT.NONE);
		left_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		System.out.println("officeDialog displayDevide 01");
		displayLeft(left_comp);
		System.out.println("officeDialog displayDevide 02");
		
		Composite right_comp = new Composite(this.up_sash, SWT.NONE);
		
		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 1;
		
		right_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		right_comp.setLayout(new GridLayout(1, false));
		TableUtil.colorWhiteGray(right_comp);
		
		displayRightComp(right_comp);
		
		int[] sash_rate = {55, 45};
		
		// The saved ratio replaces the 55:45 default only when its first two weights are both
		// positive.
		if (this.opener.getNoteMain().office_up_rate != null && 
				this.opener.getNoteMain().office_up_rate[0] > 0 && 
				this.opener.getNoteMain().office_up_rate[1] > 0) {
			
			sash_rate = this.opener.getNoteMain().office_up_rate;
		}
		
		// SWT requires one weight per sash child, so a saved ratio used here must hold exactly two
		// entries. The saved array itself is passed in, not a copy.
		this.up_sash.setWeights(sash_rate);
	}
	
	private void displayRightComp(Composite composite) {

		displayRightUpComp(composite);
		
	}
}
