package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CrmDialog implements IPhoneStatusListener, IOfficeParent, IOpenerGoods, IOpenerRefresh {

	private NoteMainTray mother;
	
	private IAction email_action;
	
	private Button btn_headset;
	private Button ring_yn_button;
		
	private TableOffice table_guest;
	
	private Shell crm_shell;
	
	private TreeViewer tree_viewer;
	private CategoryInfo root_info;
	private CategoryInfo current_category;
	
	private boolean email_blan;
	
	private void checkCampaign(){
		
		CategoryInfo cate_info = null;
		ISelection selection = null;
		selection = tree_viewer.getSelection();
		
		int select_size = 0;
		
		if ( selection == null || selection.isEmpty() ) {
			
		} else {
			select_size = ((IStructuredSelection)selection).size();
			if ( select_size == 1 ) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if ( obj != null && obj instanceof CategoryInfo ) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		
		// Opens only when exactly one node is selected, its mode is "캠페인" and its member name is
		// empty. Multi-selection or other nodes do nothing.
		if ( cate_info != null && "캠페인".equals(cate_info.getCate_mode()) &&  "".equals(cate_info.getMember_name()) ) {
			// 캠페인 현황 호출하는 폼 구현
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			int width = 470;
			int height = 370;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			// Centers on the primary monitor and nudges 20 px up. For 470x370 on 1920x1080 that
			// gives x=725, y=335.
			dialog.setLocation( (rec.width-width)/2, (rec.height-height)/2-20);
			
			dialog.setSize(width, height);
			CheckCampaignDialog a_form = new CheckCampaignDialog(this, cate_info);
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}

	
	private void divideGuest(){
		CategoryInfo cate_info = null;
		ISelection selection = null;
		selection = tree_viewer.getSelection();
		
		int select_size = 0;
		if ( selection == null || selection.isEmpty() ) {
			
		} else {
			select_size = ((IStructuredSelection)selection).size();
			if ( select_size == 1 ) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if ( obj != null && obj instanceof CategoryInfo ) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		
		if ( cate_info != null && "캠페인".equals(cate_info.getCate_mode()) &&  "".equals(cate_info.getMember_name()) ) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			
			int width = 320;
			int height = 470;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			// Same centering as checkCampaign. For 320x470 on 1920x1080 that gives x=800, y=285.
			dialog.setLocation( (rec.width-width)/2, (rec.height-height)/2-20);
			
			dialog.setSize(width, height);
			DivideDialog a_form = new DivideDialog(this, cate_info);
			a_form.createPartControl(dialog);
			dialog.open();
		}
		
	}
	
	
	/**
	 * Walks up to three tree levels by exact name, and the first match wins on duplicates. An
	 * empty item02 returns the level-one node and an empty item03 returns the level-two node. Any
	 * level not found gives null, not the nearest parent. All three items must be non-null.
	 */
	public CategoryInfo findCategoryInfo(String item01, String item02, String item03) {
		
		CategoryInfo cate_info = null;
		
		if ( root_info != null && !"".equals(item01) ) {
			
			CategoryInfo one_info = null;
			ArrayList<CategoryInfo> one_list =root_info.getChild();
			
			int cate_len = one_list.size();
			CategoryInfo tmp_info = null;
			
			for ( int zz = 0; zz < cate_len; zz++ ) {
				tmp_info = (CategoryInfo)one_list.get(zz);
				
				if ( item01.equals(tmp_info.getCate_name())) {
					one_info = tmp_info;
					break;
				}
			}
			
			if ( "".equals(item02) && one_info != null ) {
				
				cate_info = one_info;
			} else if ( one_info != null && !"".equals(item02) ) {
				
				CategoryInfo two_info = null;
				one_list = one_info.getChild();
				cate_len = one_list.size();
				
				for ( int zz = 0; zz < cate_len; zz++ ) {
					tmp_info = (CategoryInfo)one_list.get(zz);
					
					if ( item02.equals(tmp_info.getCate_name())) {
						two_info = tmp_info;
						break;
					}
				}
				
				if ( "".equals(item03) && two_info != null ) {
					cate_info = two_info;
				} else if ( two_info != null && !"".equals(item03) ) {
					
					CategoryInfo thr_info = null;
					one_list = two_info.getChild();
					cate_len = one_list.size();
					
					for ( int zz = 0; zz < cate_len; zz++ ) {
						tmp_info = (CategoryInfo)one_list.get(zz);
						
						if ( item03.equals(tmp_info.getCate_name())) {
							thr_info = tmp_info;
							break;
						}
					}
					
					if ( thr_info != null ) {
						cate_info  = thr_info;
					}
				}
			}
			
		}
		
		return cate_info;
		
	}
	
	public CategoryInfo getRootCategory() {
		return root_info;
	}
	
	public void changeBgColor(long guest_idx) {
		
		System.out.println("CrmDialog changeBgColor:" + guest_idx);
		if ( table_guest != null ) {
			table_guest.changeBgColor(guest_idx);
		}
	}

	private void ringButtonClicked(){
		// Persists "Y" or "N" so the ring choice survives a restart.
		if ( ring_yn_button.getSelection() ) {
			mother.RING_YN  = "Y";
		} else {
			mother.RING_YN = "N";
		}	
		mother.saveConfig("RING_YN", mother.RING_YN);
	}
	
	private void headsetChecked(){
		
		
		// Headset is stored as "1" when on and as an empty string when off.
		if ( btn_headset.getSelection() ) {
			mother.HEADSET = "1";
		} else {
			mother.HEADSET = "";
		}
		mother.saveConfig("HEADSET", mother.HEADSET);
	}
	
	@Override
	public void refreshTable( OfficeInfo one_info, String req_mode, String camp_status ) {
		
		try {
			if ( table_guest != null && one_info != null ) {
				
				if ( one_info.getCamp_idx() > 0 ) {
					// 캠페인에 대한 값이면
					
					if ( "uddate".equals(req_mode)) {
						// 값을 변경하고 값을 초기화 하기 때문에 한번 값을 초기화한다.
						table_guest.refreshUpdate();
					} else if ( "changed".equals(req_mode) ) {
						table_guest.refreshUpdate();
						// After the reload the row is recoloured and the status counts move from
						// camp_status to the record's new campaign status.
						table_guest.changeBgColor(one_info.getGuest_idx());
						table_guest.changeStatus(camp_status, one_info.getCamp_status());
					}
				} else {
					// 값이 등록된 값이면 선택된 폴더에 해당하는 값이면 한번 더 읽어 본다.
					if ( "uddate".equals(req_mode)) {
						// 값을 변경하고 값을 초기화 하기 때문에 한번 값을 초기화한다.
						table_guest.refreshUpdate();
						
						// Only a record whose last day changed gets its row recoloured.
						if ( one_info.isLast_day_changed() ) {
							table_guest.changeBgColor(one_info.getGuest_idx());
						}
						
					} else if ( "category".equals(req_mode) ) {
						
						if ( current_category != null ) {
							
							table_guest.openerRefreshButtonPressed();
						}
					} else {
						
						// Other modes reload only when the changed record belongs to the same
						// first-level category as the open one.
						if ( current_category != null && current_category.getCate_01().equals(one_info.getCate_01()) ) {
							
							table_guest.openerRefreshButtonPressed();
						}
					}
				}
			}
		}catch(Exception eee) {
			
		}
		
	}
	
	/**
	 * Searches only the top level and returns the first child named "관리고객", or null when the root
	 * is unset or has no such child.
	 */
	@Override
	public CategoryInfo getGuestCategory() {
		
		CategoryInfo guest_cate = null;
		CategoryInfo one_cate = null;
		
		
		if ( root_info != null ) {
			
			ArrayList<CategoryInfo> arr_cate_list = root_info.getChild();
			if ( !arr_cate_list.isEmpty() ) {
				for ( int zz = 0; zz < arr_cate_list.size(); zz++ ) {
					one_cate = (CategoryInfo)arr_cate_list.get(zz);
					if ("관리고객".equals(one_cate.getCate_name())) {
						guest_cate = one_cate;
						break;
					}
				}
			}			
		}
		return guest_cate;
		
	}
	
	/**
	 * Same as getGuestCategory but matches "캠페인".
	 */
	public CategoryInfo getCampCategory() {
		CategoryInfo camp_cate = null;
		CategoryInfo one_cate = null;
		
		if ( root_info != null ) {
			ArrayList<CategoryInfo> arr_cate_list = root_info.getChild();
			if ( !arr_cate_list.isEmpty() ) {
				for ( int zz = 0; zz < arr_cate_list.size(); zz++ ) {
					one_cate = (CategoryInfo)arr_cate_list.get(zz);
					if ("캠페인".equals(one_cate.getCate_name())) {
						camp_cate = one_cate;
						break;
					}
				}
			}			
		}
		return camp_cate;
	}
	
	@Override
	public String[] getArrMember(){
		return mother.arr_member;
	}
	
	@Override
	public ColumnGroup getColumnGroup(){
		System.out.println("mother.column_group:" + mother.column_group);
		return mother.column_group;
	}
	
	@Override
	public Hashtable<String, CodeInfo> getCodeHash(){
		return mother.code_hash;
	}
	
	@Override
	public void refreshTree(){
		// The tree is rebuilt first, then the table is reloaded for the category that was
		// selected.
		treeRefreshButtonPressed();
		refreshGuestTable(current_category);
	}
	
	public void alertDialog(String err_msg) {
		
		try {
			// Display.getCurrent() is null off the UI thread. The resulting exception is caught,
			// so the alert is silently skipped. Call this from the UI thread.
			if ( err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
				
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					
					// asyncExec builds the alert later in the event loop, so this call returns
					// before the alert is shown.
					tmp_display.asyncExec ( new Runnable () {
						@Override
						public void run () {
							try {
								
								Shell alert_shell = new Shell((Shell) null, 4);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation( (rec.width-width)/2, (rec.height-height)/2 - 20);
								
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
								
							} catch(Exception e) {
							}
						}
					});
				}
			}
		} catch(Exception e2) {
		}
	}
	
	private ArrayList<CheckCampaign> getCampStatus(String c_name) {
		
		ArrayList<CheckCampaign> m_list = new ArrayList<CheckCampaign>();
		
		String cate_name_enc = c_name;
		
		try {
			// UTF-8 encoding keeps Korean category names intact in the form body. If encoding
			// fails, the raw name is sent.
			cate_name_enc = URLEncoder.encode(cate_name_enc, "UTF-8");
		} catch(Exception ee) {
			
		}
		
		String param = "cate_name=" + cate_name_enc;
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/check_campaign.jsp";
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
			// The read timeout is 10 s and the connect timeout is 5 s. A slow server leaves
			// rtn_data empty instead of blocking forever.
			conn.setReadTimeout(10000); //10초
			conn.setConnectTimeout(5000); //5초
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			// Closing the writer ends the request body so the reply can be read. Setting it to
			// null keeps finally from closing it a second time.
			bw.close();
			bw = null;
			
			// The status code is not checked here. For a 4xx or 5xx reply getInputStream throws,
			// the catch leaves rtn_data empty, and parseCampaign then finds no "result" and
			// returns an empty list.
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			while ( w_blan ) {
				buf  =new byte[len];
				cur_num = bis.read(buf);
				
				if ( cur_num >= 0 ) {
				
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			
			baos.close();
			
			rtn_data = new String(base_body,"UTF-8");
			
		} catch(Exception e1)  {
			System.out.println("e1:" + e1);
		} finally {
			try { if ( bis != null ) bis.close(); } catch(Exception e) {}
			try { if ( baos != null ) baos.close(); } catch(Exception e) {}
			try { if ( bw != null ) bw.close(); } catch(Exception e) {}
		}
		
		parseCampaign(rtn_data, m_list);
		return m_list;
	}
	
	private void parseCampaign(String xml_data, ArrayList<CheckCampaign> m_list) {
		
		System.out.println("xml_data:" + xml_data);
		boolean w_blan = true;
		int begin_num = 0;
		int cur_num = 0;
		String tmp_str = "";
		int zz = 0;
		
		String camp_status = "";
		
		CodeInfo camp_status_code = (CodeInfo)mother.code_hash.get("camp_status");
		
		if ( camp_status_code != null ) {
			camp_status = camp_status_code.getCode_value();
		}
		
		// The camp_status code value is a comma-separated list of tag names. Each record gets one
		// count per name, in this order.
		String arr_status[] = StrUtil.tokenFilter(camp_status, ",");
		
		if ( xml_data.indexOf("result") >= 0 ) {
			
			while ( w_blan ) {
				
				CheckCampaign one_member = null;
				
				long tmp_long = 0L;
				
				cur_num = xml_data.indexOf("<one_data>", begin_num);
				if ( cur_num < 0 ) {
					break;
				}
				
				String one_line = StrUtil.getXmlData(xml_data, cur_num, "one_data");
				
				
				// The next search starts past the start of the current tag, so the same record is
				// never matched twice and the loop ends when no "<one_data>" remains.
				begin_num = cur_num + 8;
				zz++;
				
				one_member = new CheckCampaign();
				
				// Seq numbers start at 1 and follow the order of the records in the reply.
				one_member.setSeq(zz);
				
				tmp_str = StrUtil.getXmlData(one_line, "member_name");
				
				if ( "".equals(tmp_str) ) {
					one_member.setMember_name("[미분배]");
				} else {
					one_member.setMember_name(tmp_str);
				}
				
				// ..status 값
				int count_num = 0;
				// If tokenFilter yields null, arr_num stays null and is stored on the member as
				// is.
				int arr_num[] = null;
				
				if ( arr_status != null ) {
					arr_num = new int[arr_status.length];
				}
				
				for ( int mm = 0; arr_status != null && mm < arr_status.length; mm++ ) {
					
					tmp_str = StrUtil.getXmlData(one_line, arr_status[mm]);
					
					count_num = 0;
					
					try {
						// A tag that is missing or not numeric counts as 0 instead of dropping the
						// record.
						count_num = Integer.parseInt(tmp_str);
					} catch(Exception ee) {}
					
					arr_num[mm] = count_num;
				}
					
				one_member.setCamp_status(arr_num);
				
				m_list.add(one_member);
				
			}
		}
	}		
	
	
	@Override
	public void choiceGoods(GoodsInfo one_info) {
		
	}
	
	@Override
	public OfficeInfo getNextOfficeInfo(OfficeInfo cur_info) {
		
		OfficeInfo next_info = null;
		
		if ( table_guest != null ) {
			next_info = table_guest.getNextOfficeInfo(cur_info);
		}
		
		return next_info;
		
	}
	
	@Override
	public Hashtable<String, int[]> getCampStatus() {
		Hashtable<String, int[]> camp_hash = null;
		
		if ( table_guest != null ) {
			camp_hash =table_guest.getCampStatus();
		}
		
		return camp_hash;
	}
	
	@Override
	public OfficeInfo getOfficeInfoFromCallInfo( CallInfo call_info ) {
		
		OfficeInfo a_info = new OfficeInfo();
		
		// call_info and its guest phone must not be null. A known guest is filled from the table,
		// and an unknown caller starts under "[미분류]".
		if ( call_info.getGuest_idx() > 0 ) {
			a_info.setGuest_idx(call_info.getGuest_idx());
			a_info.setGuest_name(call_info.getGuest_name());
			
			if ( table_guest != null ) {
				table_guest.getOfficeInfo(a_info);
			}
			
			
		} else {
			
			a_info.setCate_01("[미분류]");
			
			// Numbers starting with 010, 011, 016, 017 or 018 go to mobile_num, but only if that
			// column is in use. Otherwise nothing is stored. For example, "0101234..." goes to
			// mobile_num.
			if ( call_info.getGuest_phone().startsWith("010") || call_info.getGuest_phone().startsWith("011") || call_info.getGuest_phone().startsWith("016")  || call_info.getGuest_phone().startsWith("017") || call_info.getGuest_phone().startsWith("018") ) {
				ColumnInfo col_info = mother.column_group.getColumn("mobile_num");
				
				if ( "Y".equals(col_info.getUse_yn()) ) {
					a_info.setMobile_num(call_info.getGuest_phone());
				}
					
			} else {
				ColumnInfo col_info = mother.column_group.getColumn("phone_num");
				
				// Other numbers prefer phone_num and fall back to mobile_num. If both columns are
				// unused, the number is dropped. Both columns must exist in column_group, or
				// getColumn's result is dereferenced as null.
				if ( "Y".equals(col_info.getUse_yn()) ) {
					a_info.setPhone_num(call_info.getGuest_phone());
				} else {
					col_info = mother.column_group.getColumn("mobile_num");
					if ( "Y".equals(col_info.getUse_yn()) ) {
						a_info.setMobile_num(call_info.getGuest_phone());
					}
				}
			}
		}
		
		return a_info;
	}
	
	public void openOfficeInfo( final CallInfo call_info ) {
		System.out.println("openOfficeInfo 11");
		
		OfficeInfo a_info = getOfficeInfoFromCallInfo(call_info);
		
		System.out.println("openOfficeInfo 12");
		
		ActionOffice office_action = new ActionOffice(this, a_info, call_info);
		office_action.run();
		
	}
	
	@Override
	public void refreshData(String req_mode) {
		
		System.out.println("CrmDialog refreshData req_mode:" + req_mode);
		// "table" and "upload" both reload the current category, and unknown modes are ignored.
		if ( "tree".equals(req_mode)) {
			treeRefreshButtonPressed();
		} else if ( "table".equals(req_mode)) {
			
			if ( current_category != null ) {
				refreshGuestTable(current_category);
			}
		} else if ( "upload".equals(req_mode) ) {
			
			if ( current_category != null ) {
				refreshGuestTable(current_category);
			}
		} 
		
	}
	
	@Override
	public NoteMainTray getNoteMain(){
		return mother;
	}
	
	public void reloadConfig(){
		// 설정이 변화면 폼을 변화시켜야 함..
		boolean smtp_blan = false;
		// The email action is enabled only when smtp_info exists and its mail type is "none".
		// email_blan mirrors that state.
		if ( mother.smtp_info != null && "none".equals(mother.smtp_info.getMail_type()) ) {
			smtp_blan = true;
		}
		email_action.setEnabled(smtp_blan);
		this.email_blan = smtp_blan;
	}


	@Override
	public Shell getCurrentShell() {
		return this.crm_shell;
	}
	
	
	public void changeCampStatus(){
		if ( table_guest != null ) {
			table_guest.changeCampStatus();
		}
	}


	public void checkCallListFromTimer() {
		
	}


	public void refreshCall() {
	}


	public OfficeInfo getOfficeInfo(long guest_idx) {
		
		String param = "guest_idx=" + guest_idx;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_info.jsp";
		
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		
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
			conn.setReadTimeout(10000); //10초
			conn.setConnectTimeout(5000); //5초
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
			
			while ( w_blan ) {
				buf  =new byte[len];
				cur_num = bis.read(buf);
				
				if ( cur_num >= 0 ) {
				
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			
			baos.close();
			
			rtn_data = new String(base_body,"UTF-8");
			
		} catch(Exception e1)  {
			System.out.println("e1:" + e1);
		} finally {
			try { if ( bis != null ) bis.close(); } catch(Exception e) {}
			try { if ( baos != null ) baos.close(); } catch(Exception e) {}
			try { if ( bw != null ) bw.close(); } catch(Exception e) {}
		}
		
		OfficeInfo one_info = new OfficeInfo();
		
		try {
			parseOfficeInfo( one_info, rtn_data);
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
		
		
		// Any network or parse failure, or a reply without a positive guest_idx, yields null.
		if ( one_info.getGuest_idx() > 0 ) {
			return one_info;
		} else {
			return null;
		}
	}
	
}
