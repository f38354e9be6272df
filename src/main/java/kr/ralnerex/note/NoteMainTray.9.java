package kr.ralnerex.note;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimerTask;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MobileData;
import kr.ralnerex.note.socket.MobileProcessor;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.note.socket.UDPProcessor;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class NoteMainTray implements  IPacketListener,ICallNotify,IMobileListener{
	//-----------------------------------------------------------
	private Display root_display; // 최상위 디스플레이
	//-----------------------------------------------------------
	
	public int PHONE_STATUS;
	public MemberInfo member_info;//로그인한 회원 정보
	public boolean login_blan;  //login_success is signal to change tray
	public String DISPLAY_MODE = "";//display_mode 
	//각각 다른 shell들을 담아둘 변수
	private Shell login_shell;//로그인창
	
	private Shell crm_shell;//crm용 shell
	private Shell simple_shell;//simple shell
	
	private MobileProcessor mobile_proc;
	private ArrayList<MobileData> mobile_list;

	private UDPProcessor udp_proc;
	private long seq_num; //각각의 패킷을 구별하기 위한 변수 
	private String protocol_id= "StoneMate inter protocol";
	
	//전화 정보를 담아 둘 hash
	public Hashtable<String,PhoneHandler> call_hash = new Hashtable<>();
	public Hashtable<String,PhoneHandler> recv_hash = new Hashtable<>();
	public Hashtable<String,TalkInfo> talk_hash = new Hashtable<>();
	
	//전화기 창의 위치와 가로,세로 크기를 지시한다.
	public int[] office_loc;
	public int[] office_size;
	//각 컬럼의 사이즈를 저장
	public int[] office_rate;
	//이전 디스플레이 모드에 따른 각 컬럼의 사이즈
	public int[] office_up_rate;
	public int[] office_down_rate;
	
	//마지막에 선택된 목록 항목
	public int list_selected;
	
	private boolean mobile_login_blan;//폰의 로그인 상태
	public int MOBILE_STATUS;
	private long last_mobile_time;//폰에서 마지막으로 ping 응답을 받은 시각
	
	private void loadLoginUrl(){
		String file_name = "conf/config.ini";
		File ff = new File(file_name);
		String login_ip="";//아이피 저장할 변수를 생성
		//실제 파일이 있는지 확인후 파일 이름을  실제 위치에서 읽기 시작함
		if(ff.exists()){
			String ip_info = StrUtil.readFileString(file_name);
			//읽어 들인 파일을 line단위로 자름
			if(!"".equals(ip_info)){
				String[] arr_data =StrUtil.tokenFilter(ip_info, "\n");
				for(int zz=0;arr_data!=null&&zz<arr_data.length;zz++){
					//config.ini의 LOGIN_URL=로 시작하는 부분을 찾아 아래를 실행함
					if(arr_data[zz].startsWith("LOGIN_URL=")){
						String one_line =arr_data[zz].substring("LOGIN_URL=".length()).trim();
						String[] sub_arr=StrUtil.tokenFilter(one_line, ",");//url만 따올 수 있도록 , 로 값을 자름
						//뽑아온 url값을 첫배열에 정의함
						if(sub_arr!=null&& sub_arr.length>0){
							login_ip=sub_arr[0];
							if(sub_arr.length>1){
								if("Y".equals(sub_arr[1])){
									break;
								}
							}
						}					
				}
			}
		}
		//현재까지 적용된 url의 값이 실제 적용된 값이 있는지 확인 후 그 값을 넘겨줌
		if(!"".equals(login_ip)){
			System.out.println("loadLoginUrl:"+login_ip);
			System.setProperty("LOGIN_URL", login_ip);
		}
	
	}
	}
	//설정에서 전화 창의 크기, 위치, 컬럼 비율을 불러온다
	
	public void loadOfficeDialogInfo(){
		String[] arr_size = null;
		//설정 값이 없으면 배열은 NULL로 남는다.
		String tmp_str = getConfig("office_size");
		//FULL이 발생할 경우 화면 전체를 가로 세로에 대입한 값입니다.
		if("FULL".equals(tmp_str)){
			office_size = new int[]{-1,-1};
		}else{
			arr_size = StrUtil.tokenFilter(tmp_str,",");
			//가로와 세로 값이 모두 있을때
			if(arr_size!=null && arr_size.length==2){
				office_size = new int[2];
				try{
					office_size[0] = Integer.parseInt(arr_size[0]);
					office_size[1] = Integer.parseInt(arr_size[1]);
				}catch(Exception e){}
			}
		}
		
		//위치 정보를 불러옵니다.
		tmp_str = getConfig("office_loc");
		if(!"".equals(tmp_str)){
			arr_size = StrUtil.tokenFilter(tmp_str,",");
			if(arr_size!=null && arr_size.length == 2){
				office_loc = new int[2];
				try{
					office_loc[0] = Integer.parseInt(arr_size[0]);
					office_loc[1] = Integer.parseInt(arr_size[1]);
				}catch(Exception e){}
			}
		}
		
		//각각 컬럼의 사이즈 정보를 불러옵니다.
		tmp_str = getConfig("office_rate");
		if(!"".equals(tmp_str)){
			arr_size = StrUtil.tokenFilter(tmp_str,",");
			if(arr_size!=null && arr_size.length == 2){
				office_rate = new int[2];
				try{
					office_rate[0] = Integer.parseInt(arr_size[0]);
					office_rate[1] = Integer.parseInt(arr_size[1]);
				}catch(Exception e){}
			}
		}
		//office_up_rate 를 불러옵니다.
		tmp_str = getConfig("office_up_rate");
		if(!"".equals(tmp_str)){
			arr_size = StrUtil.tokenFilter(tmp_str,",");
			if(arr_size!=null && arr_size.length == 2){
				office_up_rate = new int[2];
				try{
					office_up_rate[0] = Integer.parseInt(arr_size[0]);
					office_up_rate[1] = Integer.parseInt(arr_size[1]);
				}catch(Exception e){}
			}}
			//office_down_rate 를 불러옵니다.
		tmp_str = getConfig("office_down_rate");
		if(!"".equals(tmp_str)){
			arr_size = StrUtil.tokenFilter(tmp_str,",");
			if(arr_size!=null && arr_size.length == 2){
				office_down_rate = new int[2];
				try{
					office_down_rate[0] = Integer.parseInt(arr_size[0]);
					office_down_rate[1] = Integer.parseInt(arr_size[1]);
				}catch(Exception e){}
			}}
		
		tmp_str = getConfig("list_selected");
		int tmp_num = 0;
		if(!"".equals(tmp_str)){
			try{
				tmp_num = Integer.parseInt(tmp_str);
			}catch(Exception e){}
		}
		list_selected = tmp_num;	
		}
	
	//전화 클라이언트 정보를 저장합니다.
	
	public void saveOfficeDialogInfo(){
		if(office_size!=null){
			saveConfig("office_size",office_size[0]+","+office_size[1]);
		}
		//창 위치를 저장합니다
		if(office_loc!=null){
			saveConfig("office_loc",office_loc[0]+","+office_loc[1]);
		}
		//디스플레이 모드에 따른 기본 컬럼 크기를 저장합니다.
		if(office_rate!=null){
			saveConfig("office_rate",office_rate[0]+","+office_rate[1]);
		}
		if(office_up_rate!=null){
			saveConfig("office_up_rate",office_up_rate[0]+","+office_up_rate[1]);
		}
		if(office_down_rate!=null){
			saveConfig("office_down_rate",office_down_rate[0]+","+office_down_rate[1]);
		}
		
		//마지막에 선택된 항목을 저장합니다
		saveConfig("list_selected", list_selected+"");
		
		
	}
	//최소화된 현재 창(로그인 창 또는 메인 창)을 복원한다
		private void openFromReceive(){
			try{
				final Display tmp_display = root_display;
				if(tmp_display!=null&&tmp_display.isDisposed() == false){
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try{
								if(login_blan && member_info !=null){
									if("1".equals(DISPLAY_MODE)){
										if(simple_shell!= null && simple_shell.isDisposed() == false 
												&&simple_shell.getMinimized()){
											simple_shell.setMinimized(false);
											simple_shell.setVisible(true);
										}
									}else{
										if(crm_shell!= null && crm_shell.isDisposed()==false
												&&crm_shell.getMinimized()){
											crm_shell.setMinimized(false);
											crm_shell.setVisible(true);
										}
									}
								}else{
									if(login_shell!=null && login_shell.isDisposed() == false 
											&& login_shell.getMinimized()){
										login_shell.setMinimized(false);
										login_shell.setVisible(true);
									}
								}
							}catch(Exception e){}}});}
					}catch(Exception e){}}
		
		public void queryPeerStatus(){
			String my_number = "";
			if(member_info!= null && login_blan ){
				my_number = member_info.getMoim_number();}
			if(udp_proc!=null){//피어 상태 요청을 브로드캐스트로 보냄
				seq_num++;
				MucFormat muc_format = new MucFormat();
				muc_format.setProtocol_id(protocol_id);
				muc_format.setVersion("001");
				muc_format.setCommand("GET_PEER_STATUS");
				muc_format.setSub_command("");
				muc_format.setDial_string("");
				muc_format.setDisplay_name("");
				muc_format.setSms_msg("");
				muc_format.setCall_id("");
				muc_format.setReply("");
				muc_format.setSender_phone_number(my_number);
				muc_format.setSequence_number(seq_num);
				udp_proc.sendBroadCast(muc_format);
			}
		}
		
		private void sendPeerStatus(){
			String my_number = "";//내 전화번호
			String my_name = "";//내 이름
			String alias = "";//내 별칭
			
			if(member_info != null){
				my_number = member_info.getMoim_number();
				my_name = member_info.getMember_name();
				alias = member_info.getAlias();
			}
			if(udp_proc!=null){
				seq_num++;
				MucFormat muc_format = new MucFormat();
				muc_format.setProtocol_id(protocol_id);
				muc_format.setVersion("001");
				muc_format.setCommand("RES_PEER_STATUS");
				muc_format.setSub_command("");
				muc_format.setDial_string(alias);
				muc_format.setDisplay_name(my_name);
				muc_format.setSms_msg(PHONE_STATUS+"");
				muc_format.setCall_id("");
				muc_format.setReply("OK");
				muc_format.setSender_phone_number(my_number);
				muc_format.setSequence_number(seq_num);
				udp_proc.sendBroadCast(muc_format);
			}
		}		
		private void responsePeerStatus(MucFormat muc_format){

		}
		//IMobileListener 구현
		//수신받은 데이터를 리스트에 저장하는 역할을 함
		@Override
		public void addMobileData(MobileData m_data) {
			if(mobile_list!=null){//리스트가 만들어졌으면 데이터를 추가
				synchronized(mobile_list){//여러 스레드가 접근할 수 있으므로
					mobile_list.add(m_data);
				}}}
		@Override
		public MobileData getMobileData() {//리스트에 있으면 첫 항목을 꺼낸다. 
			MobileData mobile_data = null;
			if(mobile_list !=null 
					&&mobile_list.isEmpty() == false){
				synchronized(mobile_list){
					try{
						if(mobile_list.size()>0){
							mobile_data = mobile_list.remove(0);
						}}catch(Exception e){
							System.out.println("getMobile:"+e);
						}}}return mobile_data;}
		
		//핑 정보를 알리는 클래스
		class PingJob extends TimerTask{
			@Override
			public void run(){sendPingFromTimer();}}
		//폰 응답이 2분 넘게 없으면 연결 종료로 처리하고, 아니면 생존 확인을 보냄
		private void sendPingFromTimer(){
			long cur_time = System.currentTimeMillis();
			if(cur_time - last_mobile_time> 1000*120){
				MOBILE_STATUS = DEFINE.STATUS_IDLE;
				if(member_info!=null && mobile_login_blan ){
					notifyMobileMessage(member_info.getMobile_number(), "연결종료");
					changePhoneStatusPopup("", DEFINE.STATUS_DISCONNECT);
				}mobile_login_blan = false;
			}else{checkAliveMobile();}
		}
		@Override
		public void receiveMobile(MobileData m_data) {//폰에서 받은 데이터를 처리함
			System.out.println("m_data.getRequest():"+m_data.getRequest());
			System.out.println("m_data.getMethod():"+m_data.getMethod());
			System.out.println("m_data.getMessage():"+m_data.getMessage());
			System.out.println("m_data.getPeer_ip():"+m_data.getPeer_ip());
			System.out.println("m_data.getPeer_num():"+m_data.getPeer_num());
			System.out.println("m_data.getNote():"+m_data.getNote());			
			if("res".equals(m_data.getRequest())){
				if("tellme".equals(m_data.getMethod())){//phone command==response if to query phone is live
					if("OK".equals(m_data.getMessage())){//현재 사용하는 회원의 번호가 저장된 폰일때만 처리
						if(member_info != null 
								&& member_info.getMobile_number().equals(m_data.getPeer_num())
								&& mobile_proc!=null){
							mobile_proc.setMobileIp(m_data.getPeer_ip());//핸드폰의 ip를 저장한 후에 login부분으로 넘어감 
							sendMoibleLogin();
						}}}else if("login".equals(m_data.getMethod())){ 
					if("OK".equals(m_data.getMessage())){
						int mobile_status = 0;//로그인 응답의 note 값으로 폰의 상태를 설정함
						try{
							mobile_status =Integer.parseInt(m_data.getNote());
						}catch(Exception e){}
						MOBILE_STATUS = mobile_status;
						mobile_login_blan = true;//폰의 로그인 상태를 설정함
						String err_msg = "통화대기";
						if(MOBILE_STATUS == DEFINE.STATUS_CONNECTED){err_msg = "통화중";}
						System.out.println("loginOK============>"+err_msg);
						changeMobileState(true,err_msg);
						changePhoneStatusPopup(m_data.getPeer_num(), DEFINE.STATUS_PHONE_LOGIN);}
				}else if("ping".equals(m_data.getMethod())){
					if("OK".equals(m_data.getMessage())){
						last_mobile_time  =System.currentTimeMillis();}
				}else if("dial".equals(m_data.getMethod())){
					boolean is_ok = "OK".equals(m_data.getMessage());
				}else if("hookon".equals(m_data.getMethod())){
					boolean is_ok = "OK".equals(m_data.getMessage());
				}else if("hangup".equals(m_data.getMethod())){
					boolean is_ok = "OK".equals(m_data.getMessage());
				}else if("sms".equals(m_data.getMethod())){
					boolean is_ok = "OK".equals(m_data.getMessage());
				}else if("mms".equals(m_data.getMethod())){
					boolean is_ok = "OK".equals(m_data.getMessage());}
				else if("call_info".equals(m_data.getMethod())){
					boolean is_ok = "OK".equals(m_data.getMessage());
				}}else if("req".equals(m_data.getRequest())){}
			else if("notify".equals(m_data.getRequest())){
					if("IDLE".equals(m_data.getMethod())){//모바일 기기의 요청이 Idle이였을경우
						MOBILE_STATUS = DEFINE.STATUS_IDLE;//폰의 상태를 IDLE 상태로 지시함
					
						talk_hash.clear();
						recv_hash.clear();
						call_hash.clear();
						if(member_info!=null && mobile_login_blan){
							notifyMobileMessage(member_info.getMobile_number(), "통화대기");
							System.out.println("changePhoneStatusPopup DEFINE.STATUS_IDLE");
							changePhoneStatusPopup("", DEFINE.STATUS_IDLE);
						}}else if("RINGING".equals(m_data.getMethod())){
					MOBILE_STATUS = DEFINE.STATUS_RINGING;
					if(member_info != null && mobile_login_blan ){
						notifyMobileMessage(m_data.getPeer_num(), "전화가 왔습니다.");
						changePhoneStatusPopup(m_data.getPeer_num(), DEFINE.STATUS_RINGING);
						execRinging(m_data);}}else if("TALK".equals(m_data.getMethod())){
					MOBILE_STATUS = DEFINE.STATUS_CONNECTED;
			
					if(member_info!= null&& mobile_login_blan ){
						notifyMobileMessage(m_data.getPeer_num(),"통화중");//통화중 메세지를 알린다
						changePhoneStatusPopup(m_data.getPeer_num(),DEFINE.STATUS_CONNECTED);
						execTalk(m_data,m_data.getMessage());
					}talk_hash.clear();
				}else if("DIALING".equals(m_data.getMethod())){//전화 거는 중
					MOBILE_STATUS = DEFINE.STATUS_DIALING;
					if(member_info!= null && mobile_login_blan ){
						notifyMobileMessage(m_data.getPeer_num(), "전화 거는중");
						changePhoneStatusPopup(m_data.getPeer_num(),DEFINE.STATUS_DIALING);
						execDial(m_data);
					}
				}else if("BYE".equals(m_data.getMethod())){//전화 통화 종료
					MOBILE_STATUS = DEFINE.STATUS_IDLE;
					if(member_info!= null && mobile_login_blan ){//공통적으로 메세지 날림
						notifyMobileMessage(member_info.getMobile_number(), "통화대기");
						changePhoneStatusPopup("", DEFINE.STATUS_IDLE);
						execBye(m_data);
					}
					talk_hash.clear();
				}else if("DESTORY".equals(m_data.getMethod())){
					MOBILE_STATUS = DEFINE.STATUS_IDLE;
					
					if(member_info!= null && mobile_login_blan ){
						notifyMobileMessage(member_info.getMobile_number(), "연결종료");
						changePhoneStatusPopup("", DEFINE.STATUS_DISCONNECT);
						
					}mobile_login_blan = false;}replyMobile(m_data);//notify 패킷에 응답 패킷을 보낸다.
			}else if("query".equals(m_data.getRequest())){
				if("wakeup".equals(m_data.getMethod())){
					if(member_info != null && member_info.getMobile_number().equals(m_data.getPeer_num())
							&& mobile_proc!=null){
						mobile_proc.setMobileIp(m_data.getPeer_ip());//현재 회원 번호가 저장된 폰의 아이피 정보를 mobile_proc에 넣음
						sendMoibleLogin();//폰에 로그인을 요청함
					}}}}	
		private void execBye(MobileData m_data){
			PhoneHandler phone_handler = null;
			if(call_hash.containsKey(m_data.getNote())){phone_handler = call_hash.remove(m_data.getNote());
			}else if(recv_hash.containsKey(m_data.getNote())){phone_handler = recv_hash.remove(m_data.getNote());
			}if(phone_handler != null){
				Calendar in_cal =CalUtil.getCalendarFromString(phone_handler.getBegin_date());
				Calendar cur_cal = Calendar.getInstance();
				int call_time = 0;
				if(in_cal!=null){
					call_time = (int)CalUtil.getDiffer(in_cal, cur_cal, "sec");}
				phone_handler.setCall_time(call_time);
				addCallInfo(phone_handler);
		
			}}
}
