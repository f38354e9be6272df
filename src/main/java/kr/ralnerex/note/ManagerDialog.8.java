package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ManagerDialog implements IDateTime, IOpenerRefresh{

	private IOfficeParent opener = null;	
	private Shell office_shell = null;	
	private Text txt_srch_cnt = null;
	private TableViewer all_viewer = null;
	
	private ArrayList<OfficeInfo> arr_list = new ArrayList<OfficeInfo>();
	private int total_count = 0;
	private int cur_page;		//현재 페이지
	private int per_page;		//한 페이지 당 건수
	
	private Button prev_btn = null;
	private Button next_btn = null;
	
	public void alertMessage(final String err_msg){
		try{
			if(err_msg != null){
				if(office_shell != null && !office_shell.isDisposed()){				
					Display tmp_display = office_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){					
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
							}
						});
					}
				}
			}
			
		}catch(Exception e1){
			;
		}
	}
	private void parseGuestInfo(String xml_data){
		System.out.println("xml_data:" + xml_data);
		
		this.arr_list.clear();
		
		OfficeInfo one_info = null;
		this.total_count = 0;
		long zz = 0;
		
		if(xml_data.indexOf("total_count") >= 0){
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			//총 갯수
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try{
				this.total_count = Integer.parseInt(tmp_str);
			}catch(Exception e){ ; }
			
			while(w_blan){
				cur_num = xml_data.indexOf("<guest_idx>", begin_num);
				if(cur_num >= 0){
					begin_num = cur_num + "<guest_idx>".length();
					
					one_info = new OfficeInfo();
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception e){ ; }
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
					
					tmp_str = StrUtil.getXmlData(xml_data, "last_camp_date");
					one_info.setLast_camp_date(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, "cur_camp_idx");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception e){ ; }
					one_info.setCur_camp_idx(tmp_long);
					tmp_str = StrUtil.getXmlData(xml_data, "last_camp_status");
					
					one_info.setLast_camp_status(tmp_str);
					
					
					zz = zz + 1;
					one_info.setSeq(zz);
								
					this.arr_list.add(one_info);
					
				}else{
					w_blan = false;
					break;
				}
			}
			
		}
		
	}
	
	private void refreshOfficeList(){
		try{			
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){	
						try{
							if(!ManagerDialog.this.arr_list.isEmpty()){
								Object[] arr_data = ManagerDialog.this.arr_list.toArray();
								all_viewer.setInput(arr_data);
							}else{
								all_viewer.setInput(null);
							}
							
							txt_srch_cnt.setText(StrUtil.getWonDot(total_count));
							
							if(ManagerDialog.this.total_count > 0){
								if(cur_page > 1){
									prev_btn.setEnabled(true);
								}else{
									prev_btn.setEnabled(false);
								}
								
								int gain = ManagerDialog.this.total_count / ManagerDialog.this.per_page;
								if(gain > cur_page){
									next_btn.setEnabled(true);
								}else if(gain == cur_page){
									int remain = ManagerDialog.this.total_count % ManagerDialog.this.per_page;
									if(remain > 0){
										next_btn.setEnabled(true);
									}else{
										next_btn.setEnabled(false);
									}
								}else{
									next_btn.setEnabled(false);
								}
								
							}else{
								prev_btn.setEnabled(false);
								next_btn.setEnabled(false);
							}
						}catch(Exception e){ ; }
						
					}
				});
			}
		}catch(Exception e1){
			System.out.println("refreshOfficeList e1:" + e1);				
		}
	}
	

	private void prevButtonPressed() {	
		if(cur_page > 1){
			cur_page--;
		}else{
			cur_page = 1;
		}
	}	
	
	private void nextButtonPressed() {
		cur_page++;
	}
	
	public void alertDialog(final String err_msg){
		try{
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()){				
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){		
							try{
								final Shell alert_shell = new Shell((Display) null, SWT.TOOL);
					        	int width = 200;
					    		int height = 80;
					        	
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width)/2 , (rec.height - height)/2 - 20);
				        		  
					    		AlertDialog alert = new AlertDialog(err_msg);
					    		alert.createPartControl(alert_shell);
					    		alert_shell.open();
							}catch(Exception e){ ; }
						
						}
					});
				}
			}			
		}catch(Exception e1){ ; }
	}

	@Override
	public NoteMainTray getNoteMain() {
		return this.opener.getNoteMain();
	}

	@Override
	public void refreshData(String req_mode) {		
		
		System.out.println("ManagerDialog refreshData:" + req_mode);
		
		if(req_mode.startsWith("category_")){
			String[] arr_tmp = StrUtil.tokenFirstFilter(req_mode, "_");
			if(arr_tmp != null && arr_tmp.length == 2){
				String[] arr_cate = StrUtil.tokenFilter(arr_tmp[1], "^|^");
				String cate01 = "";
				String cate02 = "";

				if(arr_cate != null && arr_cate.length > 0){
					cate01 = arr_cate[0];
					if(arr_cate.length > 1){
						cate02 = arr_cate[1];
					}
					
					changeCategory(cate01, cate02);
				}				
			}
			
		}else if(req_mode.startsWith("clear_")){
			String[] arr_tmp = StrUtil.tokenFirstFilter(req_mode, "_");
			if(arr_tmp != null && arr_tmp.length == 2){
				String[] arr_column = StrUtil.tokenFilter(arr_tmp[1], "|");
				if(arr_column != null && arr_column.length > 0){
					clearData(arr_column);
				}
			}
			
		}else if(req_mode.startsWith("dup_")){
			if("dup_first".equals(req_mode)){
				dupRemove("first");
			}else if("dup_last".equals(req_mode)){
				dupRemove("last");
			}
			
		}else if(req_mode.startsWith("member_")){
			String[] arr_tmp = StrUtil.tokenFirstFilter(req_mode, "_");
			if(arr_tmp != null && arr_tmp.length == 2){
				changeMember(arr_tmp[1]);
				
			}
				
		}
	}

	private void changeMember(String req_member_name) {
		System.out.println("change member:" + req_member_name);
		
		String param = generateParam();		
		try{
			param = param + "&req_member_name=" + URLEncoder.encode(req_member_name, "UTF-8");
		}catch(UnsupportedEncodingException e){
			param = param + "&req_member_name=";
		}
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_list_mgr_change_member.jsp";

		System.out.println("param:" + param);
		
		String rtn_data = "";		
		HttpURLConnection conn = null; 
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		byte[] buf = null;
		try{			
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);			
			conn.setRequestMethod("POST"); // POST 방식
			conn.setUseCaches(false); 			
			conn.setDoOutput(true);
			conn.setDoInput(true);						
			conn.connect();
			
			//출력 스트림 얻기
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));			
			
			bw.write(param); //파라미터 전송	
			bw.flush();				
			bw.close(); //출력 스트림 닫기			
			bw = null;
			
			//서버 결과 얻기
			int results = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while(w_blan){
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0){
					
					baos.write(buf, 0, cur_num);
					
				}else{
					w_blan = false;
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e1){
			System.out.println("e1:" + e1);
			
		}finally{
			try{ if(bis != null) bis.close(); }catch(Exception e){ ; }
			try{ if(baos != null) baos.close(); }catch(Exception e){ ; }
			try{ if(bw != null) bw.close(); }catch(Exception e){ ; }
		}
		System.out.println("rtn_data:" + rtn_data);
		
		String err_msg = "";
		if(rtn_data.indexOf("OK") >= 0){
			err_msg = "적용하였습니다.";
			alertDialog(err_msg);
			
			queryButtonPressed();
			
		}else{
			err_msg = "적용 실패";
			alertMessage(err_msg);
		}
	}
}
