package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Iterator;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements
		IPhoneStatusListener, 
		IDateTime, 
		IOpenerPost, 
		IOpenerGoods,
		IFindOffice,
		IOpenerRefresh
{
	private IOfficeParent opener;
	private CategoryInfo guest_cate;
	
	private OfficeInfo office_info;
	private CallInfo call_info;
	private ColumnInfo[] arr_column;
	private Shell office_shell;
	private CTabFolder list_tab;
	private Text txt_sms_contents;
	private SashForm main_sash;
	private SashForm up_sash;
	private SashForm memo_sash;	
	public void setCallInfo(CallInfo call_info) {
		this.call_info = call_info;
	}
	public Shell getShell() {		
		return office_shell;
	}
	/**
	 * A null result leaves the current office and call unchanged. call_info must already be set.
	 */
	@Override
	public void findOffice(OfficeInfo o_info) {
		if(o_info != null) {	
			call_info.setGuest_idx(o_info.getGuest_idx());
			call_info.setGuest_name(o_info.getGuest_name());
			office_info = o_info;					
			setValue();
		}		
	}
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	@Override
	public CategoryInfo getGuestCategory() {
		return guest_cate;
	}
	@Override
	public void refreshData(String req_mode) {
		try {
			fastSmsData();
			// "" and "fast" only reload the quick SMS data. Other text replaces the SMS body, with
			// placeholders filled only when an office is selected. Any exception is swallowed.
			if(!"".equals(req_mode) && !"fast".equals(req_mode)) {
				if(req_mode.indexOf("${") >= 0) {
					if(office_info != null) {
						ArrayList<ExchangeContents> ex_list = exchageContents(req_mode);
						String sms_result = getLastContents(ex_list, office_info);		
						txt_sms_contents.setText(sms_result);
						modifyContents();
					} else {
						txt_sms_contents.setText(req_mode);
						modifyContents();
					}					
				} else {
					txt_sms_contents.setText(req_mode);
					modifyContents();
				}				
			}			
		} catch (Exception e) {
		}		
	}	
	private String getLastContents(ArrayList<ExchangeContents> ex_list, OfficeInfo one_info) {
		String last_contents = "";	
		if(!ex_list.isEmpty()) {
			ExchangeContents one_data = null;
			Iterator<ExchangeContents> ex_it = ex_list.iterator();
			String tmp_str ="";
			String tmp_value ="";			
			while(ex_it.hasNext()) {
				one_data = ex_it.next();
				if("txt".equals(one_data.getReq_type())) {
					last_contents += one_data.getReq_value();
				} else if("obj".equals(one_data.getReq_type())) {
					tmp_str = findValue(one_data.getReq_value(), one_info);
					
					last_contents += tmp_str;
				}
			}		
			return last_contents;
		} else {			
			return last_contents;
		}		
	}
	
	
	/**
	 * Matches by display name. The guest_name column wins first. After that, only columns with
	 * use_yn "Y" count. Phone columns are reformatted, and number columns are grouped with a parse
	 * failure shown as 0. No match yields "".
	 */
	private String findValue(String show_name, OfficeInfo one_info) {
		String rtn_str = "";
		ColumnInfo name_info = opener.getNoteMain().column_group.getColumn("guest_name");
				
		if(name_info != null) {
			if(show_name.equals(name_info.getShow_name())) {
				
				return one_info.getColumn("guest_name");
			}
		}
		ArrayList<ColumnInfo> tmp_list = opener.getNoteMain().column_group.getColumn_list();
		if(!tmp_list.isEmpty()) {
			ColumnInfo[] arr_column = new ColumnInfo[tmp_list.size()];
			
			tmp_list.toArray(arr_column);
			for(int zz = 0; zz < arr_column.length; zz++) {
				if("Y".equals(arr_column[zz].getUse_yn())) {
					if(show_name.equals(arr_column[zz].getShow_name())) {
						if(!"phone_num".equals(arr_column[zz].getColumn_name()) && 
						   !"mobile_num".equals(arr_column[zz].getColumn_name()) &&
						   !"mobile_num".equals(arr_column[zz].getColumn_name())){
							if("number".equals(arr_column[zz].getColumn_type())) {
								long tmp_long = 0;
								try {
									tmp_long = Long.parseLong(one_info.getColumn(arr_column[zz].getColumn_name()));
								} catch (Exception e) {}
								
								rtn_str = StrUtil.getWonDot(tmp_long);
							} else {
								
								rtn_str = one_info.getColumn(arr_column[zz].getColumn_name());
							}
						} else {
							
							rtn_str = one_info.getColumn(arr_column[zz].getColumn_name());
							rtn_str = StrUtil.getPhoneNumber(rtn_str);
						}
						
						return rtn_str;
					}
				}
			}
		}
		return rtn_str;
	}
	
	/**
	 * Splits a template into literal ("txt") and placeholder ("obj") parts. "Hi ${Name}!" gives
	 * txt "Hi ", obj "Name", txt "!". An unclosed "${" stops parsing, so the text from it onward
	 * is dropped.
	 */
	private ArrayList<ExchangeContents> exchageContents(String contents) {
		ArrayList<ExchangeContents> ex_list = new ArrayList<ExchangeContents>();
		int base_num = 0;
		int begin_num = -1;
		int end_num = 0;
		boolean w_blan = true;
		ExchangeContents one_data = null;
		String tmp_str = "";
		
		while(w_blan) {
			tmp_str = "";
			begin_num = contents.indexOf("${", base_num);
			if(begin_num < 0) {
				tmp_str = contents.substring(end_num);
				if(!"".equals(tmp_str)) {
					one_data = new ExchangeContents();
					one_data.setReq_type("txt");
					one_data.setReq_value(tmp_str);
					ex_list.add(one_data);					
				}
				
				w_blan = false;
				continue;
			}
			// end_num is the index just past the previous "}", so this holds only when literal
			// text lies before the next placeholder.
			if(begin_num > end_num) { // 아직 텍스트발견 처리않한 경우
				tmp_str = contents.substring(end_num, begin_num);
				if(!"".equals(tmp_str)) {
					one_data = new ExchangeContents();
					one_data.setReq_type("txt");
					one_data.setReq_value(tmp_str);
					ex_list.add(one_data);					
				}			
			}
			tmp_str = "";
			end_num = contents.indexOf("}", begin_num);						
			if(end_num > begin_num) {
				tmp_str = contents.substring(begin_num+2, end_num);				 
				// The next search starts after the closing brace, so its contents are never
				// rescanned.
				base_num = (++end_num);
				
				one_data = new ExchangeContents();
				one_data.setReq_type("obj");
				one_data.setReq_value(tmp_str);
				ex_list.add(one_data);				
			} else {
				w_blan = false;
				continue;
			}			
		}		
		return ex_list;
	}	
	
	/**
	 * Returns null unless the sash has exactly two weights, or when reading it throws.
	 */
	public int[] getOfficeSash() {
		try {
			if(main_sash.getWeights() == null || main_sash.getWeights().length != 2){
				return null;
			}else{
				return main_sash.getWeights();
			}
		} catch (Exception e) {			
			return null;
		}		
	}	
	public int[] getOfficeDownSash() {
		try {			 
			if(memo_sash.getWeights() == null || memo_sash.getWeights().length != 2){
				
				return null;
			}else{
				return memo_sash.getWeights();
			}
		} catch (Exception e) {			
			return null;
		}		
	}	
	public int[] getOfficeUpSash() {
		try {
			if(up_sash.getWeights() == null || up_sash.getWeights().length != 2){
				return null;
			}else{
				return up_sash.getWeights();
			}
		} catch (Exception e) {	
			return null;
		}		
	}	
	/**
	 * Returns 0 when the tab folder is absent or reading it fails.
	 */
	public int getListTabSelected() {
		int num = 0;
		try {
			if(list_tab != null){
				num = list_tab.getSelectionIndex();
			}						
		} catch (Exception e) {}
		return num;
	}	
	/**
	 * The code value is a comma list read by position: order_status, delivery_status,
	 * delivery_info, pay_info, pay_disable. It needs at least as many entries as the requested
	 * position. Unknown keys and an empty value return "".
	 */
	private String getMemberOrderAuth(String req_auth) {
		String rtn_data = "";	
		CodeInfo member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		String member_auth = "";
		
		if(member_order_auth != null) {
			member_auth = member_order_auth.getCode_value();
			if(member_auth == null || "".equals(member_auth)) {
				
			} else {
				String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
				if("order_status".equals(req_auth)) {
					rtn_data = arr_data[0];
				} else if("delivery_status".equals(req_auth)) {
					rtn_data = arr_data[1];
				} else if("delivery_info".equals(req_auth)) {
					rtn_data = arr_data[2];
				} else if("pay_info".equals(req_auth)) {
					rtn_data = arr_data[3];
				}  else if("pay_disable".equals(req_auth)) {
					rtn_data = arr_data[4];
				}
			}
		}
		return rtn_data;
	}
	
}
