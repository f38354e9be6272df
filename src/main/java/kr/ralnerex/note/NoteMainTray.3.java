package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Timer;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MobileData;
import kr.ralnerex.note.socket.MobileHandler;
import kr.ralnerex.note.socket.MobileProcessor;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.note.socket.PacketHandler;
import kr.ralnerex.note.socket.UDPProcessor;
import kr.ralnerex.util.StrUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;

public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener{
	private Display root_display;				// 메인디스플래이
	public Shell root_shell;					// 윈도우의 쉘
	private Tray main_tray;						// 트레이
	public ColumnGroup column_group = new ColumnGroup();  // 서버에서 받은 컬럼 정보
	public Hashtable<String, CodeInfo> code_hash = new Hashtable<String, CodeInfo>();
	public MemberInfo member_info;				// 맴버의 정보
	public boolean login_blan;					// CRM에 로그인했는지 여부
	
	public String[] arr_member;					// 가입한 회원의 이름
	public String[] arr_sms;					// 가입한 회원의 문자번호
	public String[] arr_phone;					// 가입한 회원의 전화번호
	
	private MobileProcessor mobile_proc;		// 모바일 연결자
	private MobileHandler mobile_handler;		// 모바일 데이터 핸들러
	private ArrayList<MobileData> mobile_list;
	
	private UDPProcessor udp_proc;				// UDP 데이터연결 
	private PacketHandler packet_handler;		// 패킷핸들러
	private ArrayList<MucFormat> packet_list;	// 받은 데이터 리스트	
	public HashSet<IPhoneStatusListener> status_listener = new HashSet<IPhoneStatusListener>();
	
	private Timer alarm_timer;					// 알람 타이머
	private Timer call_timer;
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	private Hashtable<String, AlarmConfirmDialog> popup_hash = new Hashtable<String, AlarmConfirmDialog>();
	private int alarm_location;
	private boolean phone_login; 
	
	private CallNotifyThread notify_thread;
	private Timer notify_timer;
	private Timer check_timer;
	private Timer keep_timer;
	private Timer ping_timer;
	
	/**
	 * Runs off the UI thread, so each popup is handed to the display with asyncExec. Alarms whose
	 * index is already in popup_hash have an open popup and are skipped.
	 */
	private void popupAlarm(){
		if(alarm_list.isEmpty()){
			return;
		}
		AlarmInfo alarm_info = null;
		for(int zz=0; zz < alarm_list.size(); zz++){
			alarm_info = alarm_list.get(zz);
			if(popup_hash.containsKey(alarm_info.getAlarm_idx() + "")){
				continue;
			}
			
			try {
				// The list position, not the AlarmInfo, is passed, so popupFromThread reads
				// alarm_list again when it runs on the UI thread.
				final int cnt = zz;
				Display tmp_display = root_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) tmp_display.asyncExec(new Runnable() {
				    public void run() {
				    	popupFromThread(cnt);
				    }
				});
			} catch (Exception e1) {
			}
		}
	}
	/**
	 * Runs on the UI thread, which is why Display.getCurrent() is not null here.
	 */
	private void popupFromThread(int idx){
		AlarmInfo alarm_info = alarm_list.get(idx);
		// 알람 팝업 창
		Shell dialog = new Shell(null, 
				SWT.TITLE | SWT.MIN 
				| SWT.ON_TOP );
		int width = 320;
		int height = 200;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Cycles alarm_location through 0..4, so successive popups cascade down by 10 pixels: y =
		// 5, 15, 25, 35, 45, then back to 5.
		alarm_location = alarm_location % 5;
		// 팝업 화면의 보여지는 시작 X,Y 좌표
		dialog.setLocation(5,(5+(alarm_location*10)));
		dialog.setSize(width,height);
		alarm_location++;

		System.out.println("popupFromThread");
		AlarmConfirmDialog a_form = new AlarmConfirmDialog(this, alarm_info);
		a_form.createPartControl(dialog);
		
		final String alarm_key = alarm_info.getAlarm_idx() + "";
		// Closing the popup drops its key so the same alarm can pop up again on a later call.
		dialog.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				if(popup_hash.containsKey(alarm_key)){
					popup_hash.remove(alarm_key);
				}
			}
		});
		
		// Registered before open() so a second popupAlarm pass sees this alarm as already shown.
		popup_hash.put(alarm_key, a_form);
		dialog.open();
	}
	
	/**
	 * HashSet already ignores duplicates; the contains check changes nothing.
	 */
	public void addPhoneListener(IPhoneStatusListener _listener){
		if(!status_listener.contains(_listener)){
			status_listener.add(_listener);
		}
	}
	public void removePhoneListener(IPhoneStatusListener _listener){
		if(status_listener.contains(_listener)){
			status_listener.remove(_listener);
		}
	}
	
	public MemberInfo getMemberInfo(){
		return member_info;
	}
	
	public ArrayList<String> getFindList(){
		return null;
	}
	
	/**
	 * Rebuilds column_group from the server. If not logged in, the request fails, or no
	 * <column_info> record is found, setDefault() is used instead.
	 */
	public void getColumnList(){
		ArrayList<ColumnInfo> tmp_list = new ArrayList<ColumnInfo>();
		if(login_blan){
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/column_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			String tmp_str = "";
			int len = 8192;
			byte[] buf = null;
			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				
				// Waits at most 5 s to connect and 10 s per read; any failure leaves rtn_data
				// empty.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				conn.connect();
				
				// Forces the request to be sent before the body stream is opened.
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				// Reads until read() returns -1, so the whole body is buffered before decoding as
				// UTF-8.
				while(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0 ) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception ee){
				
			}finally{
				try{if(bis != null) bis.close(); }catch(Exception ee){}
				try{if(baos != null) baos.close();}catch(Exception ee){}
			}
			
			tmp_list.clear();
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			if(rtn_data != null && rtn_data.indexOf("<column_info>") >= 0){
				ColumnInfo one_info = null;
				while(w_blan){
					cur_num = rtn_data.indexOf("<column_info>", begin_num);
					if(cur_num < 0) break;
					
					// Moves past the start of the matched tag so the next indexOf finds the
					// following record; fields are read from cur_num, the start of this record.
					begin_num = cur_num + 8;
					one_info = new ColumnInfo();
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_idx");
					tmp_long = 0;
					try{
						// A missing or non-numeric value leaves the field at 0.
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception ee){
						
					}
					one_info.setColumn_idx(tmp_long);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_name");
					one_info.setColumn_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "default_name");
					one_info.setDefault_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "show_name");
					one_info.setShow_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "use_yn");
					one_info.setUse_yn(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "edit_type");
					one_info.setEdit_type(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_type");
					one_info.setColumn_type(tmp_str);

					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_width");
					one_info.setColumn_width(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_value");
					one_info.setColumn_value(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "order_num");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception ee){
						
					}
					one_info.setOrder_num((int)tmp_long);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "search_like");
					one_info.setSearch_like(tmp_str);
					
					tmp_list.add(one_info);
				}
			}
		}
		column_group.clearData();
		
		if(!tmp_list.isEmpty()){
			int len = tmp_list.size();
			for(int zz=0; zz < len; zz++){
				column_group.addColumn(tmp_list.get(zz));
			}
		}else{
			column_group.setDefault();
		}
	}
	
	/**
	 * Fills arr_member, arr_sms and arr_phone from the server. member_info must not be null.
	 */
	public void getMemberList(){
		ArrayList<String> tmp_list = new ArrayList<String>();
		ArrayList<String> sms_list = new ArrayList<String>();
		ArrayList<String> phone_list = new ArrayList<String>();
		if(login_blan){
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			String tmp_str = "";
			int len = 8192;
			byte[] buf = null;
			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				conn.connect();
				
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0 ) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception ee){
				
			}finally{
				try{if(bis != null) bis.close(); }catch(Exception ee){}
				try{if(baos != null) baos.close();}catch(Exception ee){}
			}
			
			tmp_list.clear();
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			if(rtn_data != null && rtn_data.indexOf("<m_info>") >= 0){
				while(w_blan){
					cur_num = rtn_data.indexOf("<m_info>", begin_num);
					if(cur_num < 0) break;
					
					begin_num = cur_num + 8;
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "name");
					// Names are kept in server order, including blanks and duplicates.
					tmp_list.add(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "sms_number");
					// Numbers are skipped when empty and kept once each.
					if(!"".equals(tmp_str) && !sms_list.contains(tmp_str)){
						sms_list.add(tmp_str);
					}
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "moim_number");
					if(!"".equals(tmp_str) && !phone_list.contains(tmp_str)){
						phone_list.add(tmp_str);
					}
				}
			}
		}
		
		// arr_member becomes null when no names were read, while arr_sms and arr_phone keep their
		// previous values when their lists are empty.
		arr_member = null;
		if(!tmp_list.isEmpty()){
			arr_member = new String[tmp_list.size()];
			tmp_list.toArray(arr_member);
		}
		
		// The member's own second SMS number is appended last, without the duplicate check used
		// for server numbers.
		if(!"".equals(member_info.getSms_number2())){
			sms_list.add(member_info.getSms_number2());
		}
		if(!sms_list.isEmpty()){
			arr_sms = new String[sms_list.size()];
			sms_list.toArray(arr_sms);
		}
		
		if(!phone_list.isEmpty()){
			arr_phone = new String[phone_list.size()];
			phone_list.toArray(arr_phone);
		}
	}
	
	/**
	 * Replaces code_hash only when logged in; otherwise the previous codes stay.
	 */
	public void getCodeList(){
		
		if(login_blan){
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/code_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			String tmp_str = "";
			int len = 8192;
			byte[] buf = null;
			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				conn.connect();
				
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0 ) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception ee){
				
			}finally{
				try{if(bis != null) bis.close(); }catch(Exception ee){}
				try{if(baos != null) baos.close();}catch(Exception ee){}
			}
			
			code_hash.clear();
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			CodeInfo one_info = null;
			if(rtn_data != null && rtn_data.indexOf("<code_info>") >= 0){
				while(w_blan){
					cur_num = rtn_data.indexOf("<code_info>", begin_num);
					if(cur_num < 0) break;
					
					begin_num = cur_num + 8;
					one_info = new CodeInfo();
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "code_idx");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception ee){
						
					}
					one_info.setCode_idx(tmp_long);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "code_name");
					one_info.setCode_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "code_value");
					one_info.setCode_value(tmp_str);
					
					// Keyed by code_name, so a later record with the same name replaces the
					// earlier one.
					code_hash.put(one_info.getCode_name(), one_info);
				}
			}
		}
	}
	
	/**
	 * Stops every thread and timer, closes the windows and disposes the tray and root shell.
	 */
	public void restartProgram(){
		// Cleared first so the server list methods stop making requests.
		login_blan = false;
		
		// 재시작 요청 종료코드
		int result = 23;
		System.getProperties().put("eclipse.exitcode", Integer.toString(result));
		
		sendUnRegister();
		if(udp_proc != null){
			udp_proc.endThread();
			udp_proc = null;
		}
		if(packet_handler != null){
			packet_handler.endThread();
			packet_handler = null;
		}
		
		if(notify_timer != null){
			notify_timer.cancel();
			notify_timer = null;
		}
		if(notify_thread != null){
			notify_thread.stopThread();
			notify_thread = null;
		}
		if(keep_timer != null){
			keep_timer.cancel();
			keep_timer = null;
		}
		phone_login = false;
		
		if(alarm_timer != null){
			alarm_timer.cancel();
			alarm_timer = null;
		}
		if(call_timer != null){
			call_timer.cancel();
			call_timer = null;
		}
		if(check_timer != null){
			check_timer.cancel();
			check_timer = null;
		}
		if(packet_list != null){
			packet_list.clear();
			packet_list = null;
		}
		
		if(mobile_proc != null){
			mobile_proc.endThread();
			mobile_proc = null;
		}
		if(mobile_handler != null){
			mobile_handler.endThread();
			mobile_handler = null;
		}
		if(mobile_list != null){
			mobile_list.clear();
			mobile_list = null;
		}
		
		if(ping_timer != null){
			ping_timer.cancel();
			ping_timer = null;
		}
		
		// Only child windows are closed here; root_shell is disposed last, after freeResources.
		Shell [] shells = root_display.getShells();
		for (int i=0; i<shells.length; i++) {
			if (shells[i] != null) {
				if (!shells[i].isDisposed()) {
					if (shells[i] != root_shell)  shells[i].close();
				}
			}
		}
		
		System.out.println("restartProgram 01");
		try{
			main_tray.dispose();
		}catch(Exception ee){
			
		}
		
		freeResources();
				
		if(root_shell != null){
			root_shell.dispose();
		}
		
		System.out.println("restartProgram 02");
	}
	
	@Override
	public void addPacket(MucFormat packet) {
		// After restartProgram packet_list is null and incoming packets are dropped.
		if(packet_list != null){
			synchronized (packet_list) {
				packet_list.add(packet);
			}
		}
	}
	
	/**
	 * Returns packets in arrival order, or null when none are queued.
	 */
	@Override
	public MucFormat getPacket() {
		MucFormat muc_format = null;
		if(packet_list != null && !packet_list.isEmpty()){
			synchronized (packet_list) {
				try{
					// Checked again inside the lock, because the isEmpty test above runs unlocked.
					if(packet_list.size() > 0){
						muc_format = packet_list.remove(0);
					}
				}catch(Exception ee){
					System.out.println("getPacket:" + ee);
				}
			}
		}
		return muc_format;
	}
}
