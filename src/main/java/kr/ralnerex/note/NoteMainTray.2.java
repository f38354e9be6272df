package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MobileData;
import kr.ralnerex.note.socket.MobileHandler;
import kr.ralnerex.note.socket.MobileProcessor;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.note.socket.PacketHandler;
import kr.ralnerex.note.socket.UDPProcessor;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

// System Tray 화면을 관리한다
public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener
{
	private Display root_display;    //메인 디스플레이
	public Shell root_shell;    //메인 Shell 화면
	
	//Resources
	private Image tray_on_icon;      //트레이 아이콘    
	private Menu tray_menu;          //트레이 메뉴
	private MenuItem menu_logout;    //로그 아웃 버튼 메뉴
	private MenuItem menu_login;     //로그 인 버튼 메뉴

	public MemberInfo member_info;   //사용자 정보
	public boolean login_blan;       //로그인 성공 여부

	public String DISPLAY_MODE = ""; //화면 모드
	public boolean logout_blan;      //로그 아웃 했을 경우

	private CrmDialog crm_dialog;                //C-RM 모드 화면
	private SimpleDialog simple_dialog;          //단순 수신 모드 화면
	
	private MobileProcessor mobile_proc; //모바일 메세지 수신
	private MobileHandler mobile_handler;//모바일 핸들러
	private ArrayList<MobileData> mobile_list; //모바일 데이타 리스트
	
	private UDPProcessor udp_proc;       //UDP 처리기
	private PacketHandler packet_handler;//패킷 핸들러
	private ArrayList<MucFormat> packet_list; //패킷 리스트
	private long last_packet_time;       //가장 마지막 패킷 수신 시간

	private Timer alarm_timer;           //알람 타이머
	private Timer call_timer;		     //콜 리스트 체크 타이머

	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	
	private boolean phone_login;
	
	public String NOTIFY_MODE = "server"; //통지받는 모드
	private CallNotifyThread notify_thread; //서버와 접속된 쓰레드
	private Timer notify_timer; //타이머

	public ArrayList<String> recv_popup_list = new ArrayList<String>();
	
	//환경 설정값을 읽는다
	public String getConfig(String key_name)
	{
		String str = "";
		// Without USERPROFILE the config folder is placed under the working directory.
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path))
		{
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}
		else
		{
			user_path = ".";
		}

		Hashtable<String, String> conf_hash = new Hashtable<String, String>();
		String db_name = user_path+"/"+DEFINE.PROGRAM_NAME+"/ini/config.ini";
		File ff = new File(db_name);
		if(ff.exists())
		{
			String all_line = StrUtil.readFileString(db_name);
			String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
			String[] arr_sub = null;
			
			for(int zz = 0; arr_line != null && zz < arr_line.length; zz++)
			{
				// The line is split only at the first "=", so a value may itself contain "=".
				// Lines without "=" are ignored. A later line with the same key overwrites an
				// earlier one.
				arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
				if(arr_sub != null && arr_sub.length == 2)
				{
					conf_hash.put(arr_sub[0], arr_sub[1]);
				}
			}
		}
		if(conf_hash.containsKey(key_name)) 
		{
			str = conf_hash.get(key_name);
		}
		// Returns "" when the file, the key or USERPROFILE-based path gives nothing.
		return str;
	}

	//환경 설정값을 저장한다
	public void saveConfig(String key_name, String key_value)
	{
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path))
		{
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}
		else
		{
			user_path = ".";
		}
		File ff_dir = new File(user_path+"/"+DEFINE.PROGRAM_NAME+"/ini");
		if(!ff_dir.exists())
		{
			// The folder is created first so the write below has somewhere to go.
			ff_dir.mkdirs();
		}
		
		String db_name = user_path+"/"+DEFINE.PROGRAM_NAME+"/ini/config.ini";
		
		Hashtable<String, String> conf_hash = new Hashtable<String, String>();
		File ff = new File(db_name);
		if(ff.exists())
		{
			String all_line = StrUtil.readFileString(db_name);
			String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
			String[] arr_sub = null;
			
			for(int zz = 0; arr_line != null && zz < arr_line.length; zz++)
			{
				arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
				if(arr_sub != null && arr_sub.length == 2)
				{
					conf_hash.put(arr_sub[0], arr_sub[1]);
				}
			}
		}
		// This is read-modify-write of the whole file, so every other key is kept. Hashtable gives
		// no order, so the lines are rewritten in arbitrary order.
		conf_hash.put(key_name, key_value);
		StringBuffer conf_sb = new StringBuffer();
		Enumeration<String> conf_enum = conf_hash.keys();
		String tmp_name = "";
		String tmp_value = "";
		while(conf_enum.hasMoreElements())
		{
			tmp_name = conf_enum.nextElement();
			tmp_value = conf_hash.get(tmp_name);
			conf_sb.append(tmp_name+"="+tmp_value+"\r\n");
		}
		
		StrUtil.writeFileString(db_name, conf_sb.toString());
	}

	//트레이 아이콘 리소스를 읽는다
	private void initTrayIconResources()
	{
		Class clazz = NoteMainTray.class;
		
		try
		{
			// The icon is loaded only once. The resource path is relative to this class's package.
			// Any failure, including a missing resource, is caught and leaves the icon null.
			if(tray_on_icon == null) 
			{
				InputStream sourceStream = clazz.getResourceAsStream("icon/icon.png");
				ImageData source = new ImageData(sourceStream);
				tray_on_icon = new Image(null, source);
				try
				{
					sourceStream.close();
				}
				catch(Exception e)
				{
					System.out.println("e3:"+e);
					e.printStackTrace();
				}
			}
		}
		catch(Throwable t)
		{
			System.out.println("t:"+t);
		}
	}

	//트레이 아이콘 이미지를 해제한다
	private void freeResources()
	{
		if (tray_on_icon != null) 
		{
			try
			{
				tray_on_icon.dispose();
			}
			catch(Exception e){}
		}
	}
	
	//다이얼로그 모드에서 Exit를 호출
	public void exitFromDialog()
	{
		try
		{
			Display tmp_display = root_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				// The exit is queued on the UI thread because this may be called from another
				// thread.
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						exitProgram();
					}
				});
			}
		}
		catch(Exception e){}
	}

	//로그인 버튼 변경
	public void changeMenu(final boolean login_tmp_blan)
	{
		try
		{
			Display tmp_display = tray_menu.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						try
						{
							// true means logged in: logout is enabled and login is disabled. false
							// does the reverse.
							if(login_tmp_blan)
							{
								menu_logout.setEnabled(true);
								menu_login.setEnabled(false);
							}
							else
							{
								menu_logout.setEnabled(false);
								menu_login.setEnabled(true);
							}
						}
						catch(Exception ee){}
					}
				});
			}
		}
		catch(Exception e){}
	}
	
	public boolean isPhoneLogin()
	{
		return phone_login;
	}
	
	//로그인 1단계
	public void loginOkFirst(MemberInfo member_info)
	{
		System.out.println("loginOkFirst=======>");
		login_blan = true;
		this.member_info = member_info;
		this.restartConfig();

		last_packet_time = System.currentTimeMillis();
		// Only one receive path is started: mobile mode uses MobileProcessor and MobileHandler,
		// and every other mode uses UDPProcessor and PacketHandler.
		if("mobile".equals(NOTIFY_MODE)){
			//MobileData 리스트 만들고 쓰레드를 시작한다
			if(mobile_proc != null) 
			{
				mobile_proc.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			if(mobile_list != null) 
			{
				mobile_list.clear();
			}
			else
			{
				mobile_list = new ArrayList<MobileData>();
			}
			
			try
			{
				mobile_proc = new MobileProcessor(this, 7731);
				mobile_proc.start();
			}
			catch(Exception e)
			{
				// A null processor afterwards means it could not be created. The handler is
				// started either way.
				mobile_proc = null;
			}
			
			if(mobile_handler != null) 
			{
				mobile_handler.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			mobile_handler = new MobileHandler(this);
			mobile_handler.start();
			
			"".equals(member_info.getMobile_number());
		}else{
			
			// The number is added only once, no matter how many times login runs.
			if(!recv_popup_list.contains(member_info.getMoim_number())){
				recv_popup_list.add(member_info.getMoim_number());
			}
			
			if(udp_proc != null) 
			{
				udp_proc.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			if(packet_list != null) 
			{
				packet_list.clear();
			}
			else
			{
				packet_list = new ArrayList<MucFormat>();
			}
			
			try
			{
				udp_proc = new UDPProcessor(this, 7531);
				udp_proc.start();
			}
			catch(Exception e)
			{
				udp_proc = null;
			}
			
			if(packet_handler != null) 
			{
				packet_handler.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			packet_handler = new PacketHandler(this);
			packet_handler.start();
			
			// The phone login is tried only when number, IP and password are all non-empty.
			if(!"".equals(member_info.getMoim_number()) && !"".equals(member_info.getMoim_ip()) && !"".equals(member_info.getMoim_passwd())){
				tryPhoneLogin();
			}
		}
	}

	//로그인 최종 단계
	public void loginOk()
	{
		logout_blan = false;
		System.out.println("loginOk=======>");
		
		//알람 타이머 작동
		if(alarm_timer != null)
		{
			alarm_timer.cancel();
			alarm_timer = null;
		}
		AlarmJob alarm_job = new AlarmJob();
		alarm_timer = new Timer();
		// The first alarm check runs 5 s after login, then every 60 s. The call check below waits
		// a full 60 s before its first run.
		alarm_timer.scheduleAtFixedRate(alarm_job, 5000, 60000L); //1분

		if(call_timer != null)
		{
			call_timer.cancel();
			call_timer = null;
		}
		CallJob call_job = new CallJob();
		call_timer = new Timer();
		call_timer.scheduleAtFixedRate(call_job, 60000L, 60000L); //1분

		//컬럼 정보 받아오기
		getColumnList();
		
		//멤버 리스트를 받아온다
		getMemberList();
		
		//코드 리스트를 받아온다
		getCodeList();
		
		//오픈 메인 윈도우
		try
		{
			Display tmp_display = this.root_display;
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						openMainWindow();
					}
				});
			}
		}
		catch(Exception ee){}
		
		if(notify_timer != null)
		{
			notify_timer.cancel();
			notify_timer = null;
		}
		// Any previous notify thread is stopped before a new one may be created. In other modes it
		// simply stays stopped.
		if(notify_thread != null) 
		{
			notify_thread.stopThread();
			try
			{
				Thread.sleep(200);
			}
			catch(Exception e){}
			
			notify_thread = null;
		}
		
		System.out.println("NOTIFY_MODE:"+NOTIFY_MODE);
		// An empty mode is treated the same as "server".
		if("".equals(NOTIFY_MODE) || "server".equals(NOTIFY_MODE)){
			notify_thread = new CallNotifyThread(this, member_info, DEFINE.LOGIN_URL, 80);
			notify_thread.startup();
			
			//타이머 구동
			NotifyJob notify_job = new NotifyJob();
			notify_timer = new Timer();
			// The connection is checked every 10 s, starting 10 s after login.
			notify_timer.scheduleAtFixedRate(notify_job, 10000L, 10000L);			
		}		
	}
	
	class NotifyJob extends TimerTask
	{
	    public void run() 
	    {
	    	checkNotifyFromTimer();
	    }
	 }  
	
	class AlarmJob extends TimerTask
	{
	    public void run() 
	    {
	    	checkAlarmData();
	    }
	 }  
	
	class CallJob extends TimerTask
	{
	    public void run() 
	    {
	    	checkCallListFromTimer();
	    }
	 }  

	/**
	 * Runs on the notify Timer thread, never the UI thread. The 5 s and 10 s sleeps can hold it
	 * for up to 15 s, which is longer than the 10 s period. Timer runs tasks one at a time, so
	 * with fixed-rate scheduling the late runs fire back to back afterwards.
	 */
	public void checkNotifyFromTimer()
	{
		if(login_blan)
		{
			boolean retry_blan = false;
			boolean disconnect_blan = false;
			if(notify_thread != null && notify_thread.isConnect_blan())
			{
				long last_time = notify_thread.getLast_modified();
				long cur_time = System.currentTimeMillis();
				
				//마지막 읽은 시간이 15초가 넘었을 경우
				if( (cur_time - last_time) > 15000L )
				{
					disconnect_blan = true;
					notify_thread.stopThread();
					notify_thread = null;
					try
					{
						Thread.sleep(5000L);
					}
					catch(Exception e){}
				}
			}
			else
			{
				System.out.println("checkNotifyFromTimer null or connect_blan is false");
				disconnect_blan = true;
				if(notify_thread != null)
				{
					notify_thread.stopThread();
				}
				
				notify_thread = null;
				try
				{
					Thread.sleep(5000L);
				}
				catch(Exception e){}
			}
			
			//접속이 끊겼을 때
			if(disconnect_blan)
			{
				System.out.println("checkNotifyFromTimer try Reconnect!!!");
				notify_thread = new CallNotifyThread(this, member_info, DEFINE.LOGIN_URL, 80);
				notify_thread.startup();
				
				//접속결과를 10초 대기하여 본다
				try
				{
					Thread.sleep(10000L);
				}
				catch(Exception e){}
				
				if(notify_thread != null){
					System.out.println("checkNotifyFromTimer try Reconnect!!! notify_thread.isConnect_blan():"+notify_thread.isConnect_blan());
					if(notify_thread == null || !notify_thread.isConnect_blan())
					{
						retry_blan = true;
					}
				}else{
					System.out.println("checkNotifyFromTimer try Reconnect!!! notify_thread is NULL");
				}
			}
		}
	}  
	
	//화면 모드에 맞는 다이얼로그의 콜 리스트 체크를 호출한다
	public void checkCallListFromTimer()
	{
		try
		{
			Display tmp_display = root_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						try
						{
							// This is checked on the UI thread at run time, so a logout between
							// queuing and running skips the check.
							if(login_blan &&  member_info != null)
							{
								// DISPLAY_MODE "1" uses the simple dialog. Every other value,
								// including "", uses the CRM dialog.
								if("1".equals(DISPLAY_MODE))
								{
									if(simple_dialog != null) simple_dialog.checkCallListFromTimer();
								}
								else
								{
									if(crm_dialog != null) crm_dialog.checkCallListFromTimer();
								}
							}
						}
						catch(Exception ee){}
					}
				});
			}
		}
		catch(Exception e){}
	}
	
	//서버에서 알람 리스트를 받아와 팝업한다
	public void checkAlarmData()
	{
		if(login_blan && member_info != null)
		{
			String member_name_enc = member_info.getMember_name();
			try
			{
				// If encoding throws, the name is sent as it was, without encoding.
				member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
			}
			catch(Exception e){}
			
			String param = "member_name="+member_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int read_num = 0;  //읽은 문자의 길이
			int len = 8192;    //버퍼 크기
			byte[] buf = null; //기본 버퍼
			int cur_num = 0;
			byte[] base_body = null;
			boolean w_blan = false;
			try
			{
				URL url = new URL(req_path);
		    	conn = (HttpURLConnection) url.openConnection();
		    	
		    	conn.setReadTimeout(10000);
		    	conn.setConnectTimeout(5000);
		    	conn.setRequestMethod("POST");
		    	conn.setUseCaches(false);
		    	conn.setDoOutput(true);
		    	conn.setDoInput(true);
		    	conn.connect();

		    	//파라미터를 전송한다
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
		    	
		    	// Asking for the response code sends the request and reads the status before the
		    	// body is opened. For an error status, getInputStream throws, the exception is
		    	// caught, and rtn_data stays "".
		    	conn.getResponseCode();

		    	bis = new BufferedInputStream(conn.getInputStream());
		    	
		    	baos = new ByteArrayOutputStream();
		    	
				read_num = 0;  //읽은 문자의 길이
				len = 8192;    //버퍼 크기
				buf = null; //기본 버퍼
				cur_num = 0;
				base_body = null;
				w_blan = true;
				
				while(w_blan)
				{
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0) 
					{
						w_blan = false;
						break;
					}
					baos.write(buf, 0, cur_num);
				}
				base_body = baos.toByteArray();
				baos.close();
				  
				// The whole body is buffered first, so a multi-byte UTF-8 character split across
				// reads is decoded intact.
				rtn_data = new String(base_body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch(Exception ee){}
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch(Exception ee){}
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch(Exception ee){}
			}
			
			// The list is emptied before parsing, so a failed request or a reply with no alarm_idx
			// tag leaves it empty. popupAlarm is still called in those cases.
			alarm_list.clear();
			if(rtn_data != null && rtn_data.indexOf("<alarm_idx>") >= 0)
			{
				AlarmInfo one_info = null;
				w_blan = true;
				int begin_num = 0;
				cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
				
				while(w_blan)
				{
					cur_num = rtn_data.indexOf("<alarm_idx>", begin_num);
					if(cur_num < 0) 
					{
						w_blan = false;
						break;
					}
					// Moving the search start 8 characters past this match stops the same tag from
					// being found again. Any step from 1 up to the tag's 11 characters would do
					// the same.
					begin_num = cur_num + 8;
					
					one_info = new AlarmInfo();
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "alarm_idx");
					
					tmp_long = 0;
					try
					{
						// A missing or non-numeric value becomes 0 rather than skipping the alarm.
						// The same rule holds for meet_idx, guest_idx and meet_min.
						tmp_long = Long.parseLong(tmp_str);
					}
					catch(Exception e){}
					one_info.setAlarm_idx(tmp_long);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_idx");
					tmp_long = 0;
					try
					{
						tmp_long = Long.parseLong(tmp_str);
					}
					catch(Exception e){}
					one_info.setMeet_idx(tmp_long);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "guest_idx");
					tmp_long = 0;
					try
					{
						tmp_long = Long.parseLong(tmp_str);
					}
					catch(Exception e){}
					one_info.setGuest_idx(tmp_long);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "guest_name");
					one_info.setGuest_name(tmp_str);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_gubun");
					one_info.setMeet_gubun(tmp_str);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "phone_num");
					one_info.setPhone_num(tmp_str);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_date");
					one_info.setMeet_date(tmp_str);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_min");
					tmp_num = 0;
					try
					{
						tmp_num = Integer.parseInt(tmp_str);
					}
					catch(Exception e){}
					one_info.setMeet_min(tmp_num);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_memo");
					one_info.setMeet_memo(tmp_str);

					alarm_list.add(one_info);
				}
			}
			popupAlarm();
		}
	}
}
