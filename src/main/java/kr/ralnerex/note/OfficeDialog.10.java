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

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice,
		IOpenerRefresh {
	
	/** Alarm 목록 처리 영역 **/
	
	private int alarm_per_page;	//한페이지에 표시할 목록의 개수
	private int alarm_cur_page;	//현재 표시되는 페이지
	private CLabel alarm_count_label = null;	//전체 목록의 개수를 표시할 라벨
	
	private Button alarm_prev_btn = null;	//이전페이지 버튼
	private Button alarm_next_btn = null;	//다음페이지 버튼
	
	private TableViewer alarm_viewer = null;
	private int alarm_total_count = 0;		//알람 전체 개수
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	
	private void parseAlarmList(String xml_data){
		
		alarm_list.clear();		//기존 데이터 삭제
		AlarmInfo one_info = null;
		alarm_total_count = 0;
		long zz = 0;
		
		if(xml_data.indexOf("total_count")>=0){
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str="";
			int tmp_num = 0;
			long tmp_long = 0;
			//목록개수 파싱
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try{
				alarm_total_count = Integer.parseInt(tmp_str);
			}catch (Exception e) {
			}
			
			w_blan = true;
			while(w_blan){
				cur_num = xml_data.indexOf("<alarm_info>", begin_num);
				if(cur_num<0){
					w_blan = false;
					break;
				}
				begin_num = cur_num + 8;
				one_info = new AlarmInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alarm_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setAlarm_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setMeet_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_gubun");
				one_info.setMeet_gubun(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_date");
				one_info.setMeet_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_memo");
				one_info.setMeet_memo(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_min");
				tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(tmp_str);
				}catch (Exception e) {}
				one_info.setMeet_min(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_idx");
				tmp_long = 0;
				try{
					tmp_long = Long.parseLong(tmp_str);
				}catch (Exception e) {}
				one_info.setSms_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				alarm_list.add(one_info);
			}
		}

		try{
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){
						try{
							if(!alarm_list.isEmpty()){
								Object[] arr_data = alarm_list.toArray();
								alarm_viewer.setInput(arr_data);								
							}else alarm_viewer.setInput(null);
							//첫 컬럼의 넓이를 1 줄인다.
							TableColumn one_column = alarm_viewer.getTable().getColumn(0);
							one_column.setWidth(one_column.getWidth()-1);
							
							if(alarm_cur_page > 1) alarm_prev_btn.setEnabled(true);
							else alarm_prev_btn.setEnabled(false);
							if(alarm_per_page > 0){
								int total_page = 0;
								total_page = alarm_total_count/alarm_per_page;
								if(alarm_total_count%alarm_per_page > 0) total_page += 1;
								if(alarm_cur_page < total_page) alarm_next_btn.setEnabled(true);
								else alarm_next_btn.setEnabled(false);
								
								alarm_count_label.setText("  검색: "+StrUtil.getWonDot(alarm_total_count)+" 건");
							}
							}catch(Exception e){}			
					}
				});
			}
		}catch (Exception ex) {
		}
	}

	

	private void selectAlarm(){
		ISelection selection = alarm_viewer.getSelection();
		if (selection == null || selection.isEmpty()) {
			return;
		}
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj != null && obj instanceof AlarmInfo) {
			AlarmInfo one_info = (AlarmInfo) obj;
			showAlarmInfo(one_info);
		}
	}
	
	private Text txt_alarm_list_name;
	private Text txt_alarm_list_gubun;
	private Text txt_alarm_list_phone;
	private Text txt_list_resv_day;
	private CCombo hour_list_combo;
	private Text txt_alarm_list_memo;
	private void showAlarmInfo(AlarmInfo alarm_info){
		try{
			
			txt_alarm_list_name.setText(alarm_info.getGuest_name());
			txt_alarm_list_gubun.setText(alarm_info.getMeet_gubun());
			txt_alarm_list_phone.setText(alarm_info.getPhone_num());
			txt_alarm_list_memo.setText(alarm_info.getMeet_memo());
			
			String req_day = "";
			String req_min = "";
			if(alarm_info.getMeet_date().length()>16){
				req_day = alarm_info.getMeet_date().substring(0,10);
				req_min = alarm_info.getMeet_date().substring(11,16);
				
			}
			txt_list_resv_day.setText(req_day);
			int find_num = 0;
			String[] arr_item = hour_list_combo.getItems();
			for(int zz=0;zz<arr_item.length;zz++){
				if(req_min.equals(arr_item[zz])){
					find_num = zz;
					break;
				}
			}
			hour_list_combo.select(find_num);
		}catch(Exception e){}
	}
	
	private void alarmSubTabClear()
	{
		
		try{
			txt_alarm_list_name.setText("");
			txt_alarm_list_gubun.setText("");
			txt_alarm_list_phone.setText("");
			txt_alarm_list_memo.setText("");
		}catch(Exception e){}
		
	}
	private void refreshAlarmViewer(){
		try{
			//refresh
			if(office_shell != null && !office_shell.isDisposed()){
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable()
					{
						public void run(){
						try{
							//refresh 는 UI Thread 를 통해서 수행해야 한다
							alarm_viewer.refresh(true);
						}catch(Exception e){
						}
						}
					});
				}
			}
		}catch(Exception e){
		}
	}
	
	private void alarmUpdateButtonPressed()
	{
		
		//check selected item
		AlarmInfo one_info = null;
		
		ISelection selection = alarm_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null && obj instanceof AlarmInfo) {
				one_info = (AlarmInfo) obj;
			}
		}
		if(one_info == null){
			alertMessage("예약내역을 확인해주세요.");
			return;
		}

		String meet_memo = txt_alarm_list_memo.getText().trim();
		String meet_date = txt_list_resv_day.getText().trim()+" "+hour_list_combo.getText()+":00";
		Calendar req_cal = CalUtil.getCalendarFromString(meet_date);
		if(req_cal == null){
			alertMessage("예약시간을 확인해주세요.");
			return;
		}
		
		String sms_id = "";
		String office_id = "";
		
		// send sms if gubun is 문자예약
		boolean sms_blan = false;
		if("문자예약".equals(one_info.getMeet_gubun())){
			if(one_info.getSms_idx() <= 0){
				alertMessage("데이터 오류입니다.\r\n신규로 문자예약을 해주세요.");
				return;
			}
			
			
			Calendar prev_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
			Calendar cur_cal = Calendar.getInstance();
			long differ = CalUtil.getDiffer(prev_cal, cur_cal, "min");
			if(differ >= 0){
				alertMessage("SMS 예약발송시간을 경과하였습니다.");
				return;
			}
			
			String reservd_dttm = CalUtil.getStringFromCalendar(req_cal, "yyyyMMddHHmmss");
			
			sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
			office_id = opener.getNoteMain().getMemberInfo().getOffice_id();
			if( "".equals(sms_id) || "".equals(office_id) ){
				String err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				return;
			}
			String login_data = "";
	    	String login_data_enc = "";
	    	login_data = "reservd_dttm="+reservd_dttm + "\n";
	    	login_data = login_data + "sms_id="+sms_id + "\n";
        	login_data = login_data + "office_id="+office_id + "\n";
        	login_data = login_data + "member_name="+member_name +"\n";
        	try{
        		
        		//Encrypt & encode
        		String key_str = "XOR_KEY_PLACEHOLDER";
        		byte[] arr_login = (login_data.toString()).getBytes();
        		StrUtil.XOR(key_str, arr_login);
        		login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
        	}catch(Exception e){}
			
			String used_cd = "00";
			int msg_len = countSms(meet_memo);
			String msg_title = "";
			if(msg_len > 80) {
				used_cd = "10";
				if(meet_memo.length() > 20)
					msg_title = meet_memo.substring(0, 20);
			}
	    	
			String sms_param ="req_mode=update";
			sms_param = sms_param + "&sms_idx="+one_info.getSms_idx();
			sms_param = sms_param + "&used_cd="+used_cd;
			sms_param = sms_param + "&reservd_dttm="+reservd_dttm;
	    	try{
	    		sms_param = sms_param +"&send_msg="+ URLEncoder.encode(meet_memo, "UTF-8");
	    		sms_param = sms_param +"&msg_title="+ URLEncoder.encode(msg_title, "UTF-8");
	    		sms_param = sms_param +"&login_data="+ URLEncoder.encode(login_data_enc, "UTF-8");
	    	}catch(Exception e){}
	    	String rtn_str = updateSms(sms_param);
			if(rtn_str != null && rtn_str.indexOf("OK")>0){
				sms_blan = true;
			}
		}

		// 문자예약은 SMS 갱신에 성공한 경우에만 진행
		boolean up_blan = true;
		if("문자예약".equals(one_info.getMeet_gubun())){
			up_blan = sms_blan;
		}
		
		// request alarm update
		boolean update_blan = false;
		if(up_blan){
			String param = "meet_idx=" + one_info.getMeet_idx();
			param = param +"&meet_min="+one_info.getMeet_min();
			param = param + "&req_mode=update";
	    	try{
	    		param = param +"&meet_memo="+ URLEncoder.encode(meet_memo, "UTF-8");
	    		param = param +"&meet_date="+ URLEncoder.encode(meet_date, "UTF-8");
	    	}catch(Exception e){}
	    	String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_update.jsp";
	    	System.out.println("req_path:"+req_path);
	    	System.out.println("param:"+param);
			String rtn_data = "";
	    	HttpURLConnection conn = null;
	        BufferedInputStream bis = null;
	        ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
	        int len = 8 * 1024;
	        byte buf[] = null;
	        try{
	        	URL url = new URL(req_path);
	            conn = (HttpURLConnection)url.openConnection();
	            
	            conn.setReadTimeout(10000);
	            conn.setConnectTimeout(5000);
	            conn.setRequestMethod("POST"); 
	            conn.setUseCaches(false); 
	            conn.setDoOutput(true); 
	            conn.setDoInput(true); 
	            
	            conn.connect();
				bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
				bw.write( param );
				bw.flush();
				bw.close();
				bw = null;
	
				int resp_code = conn.getResponseCode();
	
	            bis = new BufferedInputStream(conn.getInputStream());
	            baos = new ByteArrayOutputStream();
	
	            int read = 0;
	
	            int cur_pos = 0;
	
	            boolean w_blan = true;
	            while (w_blan)
	            {
	                buf = new byte[len];
	                cur_pos = bis.read(buf);
	                if(cur_pos < 0){
	                    w_blan = false;
	                    break;
	                }
	                baos.write(buf, 0, cur_pos);
	            }
	
	            byte[] base_body = baos.toByteArray();
	            baos.close();
	            rtn_data = new String( base_body,"UTF-8");

	        }catch(Exception ee){
	        	System.out.println("e1:"+ee);
	        }finally{
	        	try{if(bis != null) bis.close();}catch(Exception ee){}
	            try{if(baos != null) baos.close();}catch(Exception ee){}
	            try{if(bw != null) bw.close();}catch(Exception ee){}
	        }		
			if(rtn_data != null && rtn_data.indexOf("OK")>0){
				update_blan = true;
			}	        
		}
		
		if(update_blan){
			one_info.setMeet_memo(meet_memo);
			one_info.setMeet_date(meet_date);
			refreshAlarmViewer();
			alertDialog("저장하였습니다.");
		}else{
			alertMessage("저장실패.");
		}
			
	}

	private String updateSms(String param){
		String req_path = "http://"+DEFINE.SMS_URL+"/SMS/sms_update.jsp";
		String rtn_data = "";
    	HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
        int len = 8 * 1024;
        byte buf[] = null;
        try{
        	URL url = new URL(req_path);
            conn = (HttpURLConnection)url.openConnection();
            
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST"); 
            conn.setUseCaches(false); 
            conn.setDoOutput(true); 
            conn.setDoInput(true); 
            
            conn.connect();
			bw = new BufferedWriter( new OutputStreamWriter(conn.getOutputStream()) );
			bw.write( param );
			bw.flush();
			bw.close();
			bw = null;

			int resp_code = conn.getResponseCode();

            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();

            int read = 0;

            int cur_pos = 0;

            boolean w_blan = true;
            while (w_blan)
            {
                buf = new byte[len];
                cur_pos = bis.read(buf);
                if(cur_pos < 0){
                    w_blan = false;
                    break;
                }
                baos.write(buf, 0, cur_pos);
            }

            byte[] base_body = baos.toByteArray();
            baos.close();
            rtn_data = new String( base_body,"UTF-8");

            
        }catch(Exception ee){
        	System.out.println("e1:"+ee);
        }finally{
        	try{if(bis != null) bis.close();}catch(Exception ee){}
            try{if(baos != null) baos.close();}catch(Exception ee){}
            try{if(bw != null) bw.close();}catch(Exception ee){}
        }	
        return rtn_data;
	}

	/** Alarm 목록 처리 부분 **/

	private IOfficeParent opener;
	private String member_name;

	private Shell office_shell = null;	
	
}
