package kr.ralnerex.note;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.note.socket.UDPProcessor;
import kr.ralnerex.util.StrUtil;

/**
 * 실제 MOIM 폰 통신 로직과 관련된 프로세스를 담당하는 클래스 
 */
public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener{
	
	// 로그인 정보
	public MemberInfo member_info; 	// 로그인 1명의 정보를 담고 있음.
	public boolean  login_blan;
	private int login_fail_count; 	// 로그인 실패 횟수 저장 변수
	private int max_try_cnt = 5; 	// 로그인 최대 시도 횟수
	
	/**
	 * 화면 표시 모드를 담고 있는 객체
	 * 1 : 간략 화면 사용모드
	 * 그 외 : CRM 화면 사용모드
	 */
	public String DISPLAY_MODE = "";	
	public String HEADSET = "";			// 스피커 모드 설정 값
	
	private CrmDialog crm_dialog; 
	private SimpleDialog simple_dialog;
	
	private UDPProcessor udp_proc; 		// UDP 패킷을 처리하는 객체
	private String user_id; 			// 로그인에 사용되는 아이디
	private String user_passwd;			// 로그인에 사용되는 비밀번호
	private long seq_num; 				// 명령별 객체 고유 번호
	private String protocol_id = "StoneMate inter protocol"; // 프로토콜 아이디
	private long last_packet_time; 		// 폰으로 보낸 마지막 시간
	
	private String last_ui_number;
	
	// 전화걸기에 대한 통화 정보를 Hashtable에 저장했다가 사용한다.
	public Hashtable<String,TalkInfo> talk_hash = new Hashtable<String, TalkInfo>();

	// 폰연결상태 리스너
	public HashSet<IPhoneStatusListener> status_listener = new HashSet<IPhoneStatusListener>();
	
	private boolean phone_login; 					// 폰과 로그인 여부 확인용
	
	/******************************************
	 * 녹음 관련 변수
	 ******************************************/
	
	public Hashtable<String, RecordProcess> record_hash 
		= new Hashtable<String, RecordProcess>();				// 녹음 데이터 저장 테이블
	private String record_call_id = "";							// 녹음 call-id
	
	
	// 마지막 from 값
	private String last_from = "";
	
	// 알림 모드 (server / mobile)
	public String NOTIFY_MODE = "server";
	
	
	/**
	 * 녹음을 중단하는 함수
	 */
	private void recordCloseFromThread(){
		
		System.out.println("recordCloseFromThread===============>");
		
		Thread t1 = new Thread(){
			public void run(){
				recordClose();
			}
		};
		t1.start();		
	}
	
	/**
	 * 녹음을 중단하고 해시에서 해당 항목을 제거
	 */
	private void recordClose(){
		
		
		if (!"".equals(record_call_id)){			
			
			if (record_hash.containsKey(record_call_id)){
				
				System.out.println("recordClose 02 000");
				
				RecordProcess record_proc = record_hash.remove(record_call_id);
				if (record_proc != null){
					record_proc.endThread();
				}
				
			}			
			record_call_id = "";
		}
	
	}
	
	private void recordSaveFromThread(){
		
		// 녹음 패킷을 한번이라도 받았는지 확인한다.
		boolean packet_blan = false;
		if (record_call_id != null && !"".equals(record_call_id)){
			if (record_hash.containsKey(record_call_id)){
				RecordProcess record_proc = record_hash.get(record_call_id);
				if (record_proc != null){
					if (record_proc.getLastTime() > 0){
						packet_blan = true;
					}
				}
			}			
		}
		
		Thread t1 = new Thread(){
			public void run(){
				recordClose();
			}
		};
		t1.start();
		
	}
	
	
	/**
	 * CRM 전화걸기
	 * @param guest_phone 전화번호
	 * @param office_info 전화걸기시 화면 표시용
	 */
	public void invitePhoneCrm (String guest_phone, OfficeInfo office_info){
		
		System.out.println("invitePhoneCrm");
		
		TalkInfo talk_info = new TalkInfo();
		talk_info.setGuest_idx(office_info.getGuest_idx());
		talk_info.setGuest_name(office_info.getGuest_name());
		talk_info.setGuest_phone(guest_phone);
		talk_info.setFrom("CRM");
		talk_hash.put(guest_phone, talk_info);
		
		invitePhone (guest_phone, "SEND", "PHONEBOOK");
	}
	
	/**
	 * 알람 전화걸기
	 * @param guest_phone 전화번호
	 * @param alarm_info 전화걸기시 화면 표시용
	 */
	public void invitePhoneAlarm (String guest_phone, AlarmInfo alarm_info){
		
		System.out.println("invitePhoneAlarm");
		
		TalkInfo talk_info = new TalkInfo();
		talk_info.setGuest_idx(alarm_info.getGuest_idx());
		talk_info.setGuest_name(alarm_info.getGuest_name());
		talk_info.setGuest_phone(guest_phone);
		talk_info.setFrom("ALARM");
		talk_hash.put(guest_phone, talk_info);
		
		invitePhone (guest_phone, "SEND", "PHONEBOOK");
	}
	
	/**
	 * 전화걸기
	 * @param guest_phone
	 * @param sub_command SEND / BLIND
	 * @param from 전화걸기 요청 위치
	 */
	public void invitePhone (String guest_phone, String sub_command, String from){
		
		last_from = from;
		
		last_ui_number = guest_phone;
		
		boolean success = false;
		
		if ("mobile".equals(NOTIFY_MODE)){
			if (!"".equals(guest_phone)){
				sendDialMobile(guest_phone);	
				success = true;
			}
		}
		
		if (!success){
			
			seq_num++;
			
			MucFormat muc_format = new MucFormat();
			muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
			muc_format.setVersion("001");							// version 설정
			muc_format.setCommand("INVITE");						// command 설정
			if (!"".equals(sub_command)){
				muc_format.setSub_command(sub_command);
			}else{
				muc_format.setSub_command("SEND");
			}
			muc_format.setDial_string(guest_phone);					// 전화번호
			muc_format.setSequence_number(seq_num);					// sequence 설정
			
			if ("BLIND".equals(sub_command)){
				muc_format.setSms_msg("");
			}else{
				muc_format.setSms_msg(HEADSET);
			}	
			
			sendPacket(muc_format);	
			
		}		
	}

	
	/**
	 * 폰상태 변화를 기존 다이얼로그에 전달한다.
	 * @param blan
	 * @param err_msg
	 */
	public void changePhoneState (boolean blan, String err_msg){
		
		if (!phone_login && blan){
			if (keep_timer != null){
				keep_timer.cancel();
				keep_timer = null;
			}
			KeepAliveJob job = new KeepAliveJob();
			keep_timer = new Timer();
			keep_timer.scheduleAtFixedRate(job, 10000, 10000); // 10초마다 실행하는 타이머
			
			last_status_recv_time = System.currentTimeMillis();
		}
		
		phone_login = blan;
		if (phone_login){						// 폰과 network 로그인 성공
			login_fail_count = 0; 				// 로그인 실패 회수를 0으로 설정
			System.out.println("changePhoneState===>HEADSET:" + HEADSET);
			if ("1".equals(DISPLAY_MODE)){
				if (simple_dialog != null){
					String phone_num = "";			// 전화번호를 담을 변수
					if ( member_info != null){	
						phone_num = StrUtil.getPhoneNumber( member_info.getMoim_number()); 
					}
					simple_dialog.changeMessage(phone_num, err_msg);	
				}
			}else{
				if (crm_dialog != null){
					String phone_num = "";			// 전화번호를 담을 변수
					if ( member_info != null){	
						phone_num = StrUtil.getPhoneNumber( member_info.getMoim_number()); 
					}
					crm_dialog.changeMessage(phone_num, err_msg);	
				}				
			}			
			
			changePhoneStatusPopup("", DEFINE.STATUS_PHONE_LOGIN);
			
		}else{									// 폰과 network 로그아웃 상태
			if ("1".equals(DISPLAY_MODE)){
				if (simple_dialog != null){
					String phone_num = "";			// 전화번호를 담을 변수
					if ( member_info != null){	
						phone_num = StrUtil.getPhoneNumber( member_info.getMoim_number()); 
					}
					simple_dialog.changeMessage(phone_num, err_msg);	
				}
			}else{
				if (crm_dialog != null){
					String phone_num = "";			// 전화번호를 담을 변수
					if ( member_info != null){	
						phone_num = StrUtil.getPhoneNumber( member_info.getMoim_number()); 
					}
					crm_dialog.changeMessage(phone_num, err_msg);	
				}	
			}			
		}
	}

	
	/**
	 * 폰상태 변화를 등록된 리스너에 알리는 함수
	 * @param phone_number
	 * @param phone_status
	 */
	private void changePhoneStatusPopup (String phone_number, int phone_status){
		
		if (!status_listener.isEmpty()){
			
			Iterator<IPhoneStatusListener> status_it 
				= status_listener.iterator();
			
			IPhoneStatusListener one_listener = null;
			
			while (status_it.hasNext()){
				one_listener = status_it.next();
				if (one_listener != null){
					one_listener.onPhoneStatusChanged(phone_number, phone_status);
				}
			}
		}		
	}
	
	/***********************************************************************
	 * 폰 연결 keep 관련 기능
	 ***********************************************************************/
	
	private Timer check_timer;			// 로그인 확인용 timer
	private Timer keep_timer;			// 로그인 유지용 timer
	private long last_status_recv_time;	// 상태패킷을 마지막으로 받은 시간

	class KeepAliveJob extends TimerTask{

		public void run() {
			keepAliveLogin();
		}
	}
	
	/**
	 * 로그인 유지 기능
	 */
	public void keepAliveLogin(){
				
		if (phone_login && member_info != null){
			
			if (!"".equals(member_info.getMoim_ip())				// 아이피 주소
				&& !"".equals(member_info.getMoim_number())			// 폰번호
				&& !"".equals(member_info.getMoim_passwd()) ){		// 비밀번호
				
				checkDevice();	
				
				long cur_time = System.currentTimeMillis();
				if ( cur_time - last_status_recv_time > 30000 ) {
					
					if ("1".equals(DISPLAY_MODE)){
						if (simple_dialog != null){
							simple_dialog.changeMessage(
									StrUtil.getPhoneNumber( member_info.getMoim_number()),
									"접속이 끊어짐.");	
							changePhoneStatusPopup("", DEFINE.STATUS_PHONE_LOGOUT);
						}	
					}else{
						if (crm_dialog != null){
							crm_dialog.changeMessage(
									StrUtil.getPhoneNumber(member_info.getMoim_number()),
									"접속이 끊어짐.");
							changePhoneStatusPopup("", DEFINE.STATUS_PHONE_LOGOUT);
						}	
					}
					
					// 로그인 유지 타이머를 멈추고 재로그인을 시도한다.
					if (keep_timer != null){
						keep_timer.cancel();
					}
					
					sysBootup();
				}	
			}			
		}
	}
	
	/**
	 * 장치 연결 상태를 확인하는 GET_STATUS 패킷 전송
	 */
	public void checkDevice(){
		
		seq_num++;
		
		MucFormat muc_format = new MucFormat();
		muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
		muc_format.setVersion("001");							// version 설정
		muc_format.setCommand("GET_STATUS");					// command 설정
		muc_format.setDial_string("SPEAKER");					// DIAL_STRING 설정
		muc_format.setSequence_number(seq_num);					// sequence 설정
		sendPacket(muc_format);	
	}
	
	/**
	 * 로그인 유지가 안되어 다시 로그인을 시도하는 함수
	 */
	private void sysBootup(){
		
		if (login_blan && member_info != null){
			phone_login = false;	// 폰과의 초기화
			tryPhoneLogin(); 		// 재 로그인 시도 
		}
		
	}
	
	/**
	 * UDP 패킷을 전달하는 함수
	 * @param muc_format
	 */
	public void sendPacket(MucFormat muc_format){
		if (udp_proc != null){
			udp_proc.sendPacket(muc_format); 
			last_packet_time = System.currentTimeMillis();
		}else{
			System.out.println("[[Manager]]=>sendPacket udp_proc is NULL!!!!");
		}
	}
	
	/***********************************************************************
	 * 로그인 관련 기능
	 ***********************************************************************/

	/**
	 * 폰과의 로그인을 시도하는 함수
	 */
	private void tryPhoneLogin (){
		
		System.out.println("tryPhoneLogin:" + login_fail_count);
		
		if (!phone_login  									// 폰과의 로그인 안됨
			&&!"".equals(member_info.getMoim_number())		// 폰번호
			&& !"".equals(member_info.getMoim_ip())			// 아이피 주소
			&& !"".equals(member_info.getMoim_passwd()) ){	// 비밀번호
			
			if (login_fail_count < max_try_cnt) { 			// 현재 시도 회수가 최대 시도 회수보다 작으면				
				
				login_fail_count++;							// 실패 회수 증가
				
				CheckPhoneLoginJob job = new CheckPhoneLoginJob();
				check_timer = new Timer();
				check_timer.schedule(job, 10000);
				
				if ("1".equals(DISPLAY_MODE)){
					if (simple_dialog != null){
						String err_msg = member_info.getMoim_ip() + " " +
						login_fail_count + "번째 로그인 시도중..";
						simple_dialog.changeMessage(
								StrUtil.getPhoneNumber( member_info.getMoim_number()),err_msg);				
					}	
				}else{
					if (crm_dialog != null){
						String err_msg = member_info.getMoim_ip() + " " +
						login_fail_count + "번째 로그인 시도중..";
						crm_dialog.changeMessage(
								StrUtil.getPhoneNumber( member_info.getMoim_number()),err_msg);
					}	
				}				

				sendLogin (member_info.getMoim_ip(), 
						7531, 
						member_info.getMoim_number(), 
						member_info.getMoim_passwd());
				
			}else{
				
				if ("1".equals(DISPLAY_MODE)){
					if (simple_dialog != null){
						String err_msg = member_info.getMoim_ip() + 
						" 로그인 실패";
						simple_dialog.changeMessage(
								StrUtil.getPhoneNumber( member_info.getMoim_number()),err_msg);	
					}	
				}else{
					if (crm_dialog != null){
						String err_msg = member_info.getMoim_ip() + 
						" 로그인 실패";
						crm_dialog.changeMessage(
								StrUtil.getPhoneNumber( member_info.getMoim_number()),err_msg);	
					}	
				}		
			}
		}
	}
	
	class CheckPhoneLoginJob extends TimerTask 
	{
	    public void run() {
	    	tryPhoneLogin();		
	    }
	}
	
	/**
	 * 폰과의 로그인을 위해서 전화번호에 REGISTER 패킷을 전송하는 함수
	 * @param ip
	 * @param port
	 * @param tmp_id
	 * @param tmp_passwd
	 */
	public void sendLogin (String ip, int port, String tmp_id, String tmp_passwd){
		
		if (udp_proc != null){
			
			user_id = tmp_id;
			user_passwd = tmp_passwd;
			udp_proc.setPhoneInfo(ip, port); 
			
			MucFormat muc_format = new MucFormat();
			muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
			muc_format.setVersion("001");							// version 설정
			muc_format.setCommand("REGISTER");						// command 설정
			muc_format.setSequence_number(seq_num);					// sequence 설정
			muc_format.setDial_string(user_id); 					// from 정보
			sendPacket(muc_format);
		}
	}
	
	/**
	 * 받은 패킷에 비밀번호를 담아 다시 전송하는 함수
	 * @param muc_format
	 */
	public void sendPwdLogin(MucFormat muc_format){
		
		System.out.println("[[Manager]]=>sendPwdLogin");
		
		if (udp_proc != null){
			muc_format.setReply("");
			muc_format.setErr_msg("");		
			muc_format.setDial_string(user_id);
			muc_format.setSequence_number(muc_format.getSequence_number()+1);
			muc_format.setCall_id( udp_proc.getPhoneIp() + ":" + user_passwd + ":" + muc_format.getCall_id() );
			
			System.out.println("pwd_login call_id:" + udp_proc.getPhoneIp() + ":***");
			
			sendPacket(muc_format);
		}	
	}
	
	/**
	 * 등록해제 패킷을 보내서 로그아웃하는 함수
	 */
	public void sendLogout (){
		System.out.println("[[Manager]]=>sendLogout");
		
		seq_num++;
		MucFormat muc_format = new MucFormat();
		muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
		muc_format.setVersion("001");							// version 설정
		muc_format.setCommand("UNREGISTER");					// command 설정
		muc_format.setSequence_number(seq_num);					// sequence 설정
		sendPacket(muc_format);	
	}
	
	/**
	 * 전화를 검색하는 QUERYALIVE 패킷을 전송하는 함수
	 */
	public void searchPhone (){
		
		if (udp_proc != null){
			seq_num++;
			
			MucFormat muc_format = new MucFormat();
			muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
			muc_format.setVersion("001");							// version 설정
			muc_format.setCommand("QUERYALIVE");					// command 설정
			muc_format.setSequence_number(seq_num);					// sequence 설정
			udp_proc.sendBroadCast(muc_format);	
		}
	}
	
	/**********************************************************************************	
	 * 전화기에 파라미터 전달 명령 함수들
	 **********************************************************************************/

	/**
	 * 통화시 숫자를 누를 경우 폰으로 DTMF 이벤트를 전달
	 * @param digit 전달할 디티엠에프 번호 0~ 9, *, #
	 */
	public void sendDTMF (String digit){
		
		sendDTMF (digit, this.HEADSET);
	}
	
	public void sendDTMF (String digit, String HEADSET){
		
		System.out.println("[[Manager]]=>sendDTMF");
		
		seq_num++;
		
		MucFormat muc_format = new MucFormat();
		muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
		muc_format.setVersion("001");							// version 설정
		muc_format.setCommand("DTMF");							// DTMF Key 전달
		muc_format.setDial_string(digit);						// DTMF 값
		muc_format.setSequence_number(seq_num);					// sequence 설정
		muc_format.setSms_msg(HEADSET);
		sendPacket(muc_format);	
		
	}
	
	/**
	 * 전화벨이 울리고 있을때 즉 incomming 상태에서 전화를 받음 
	 */
	public void sendRecvPhone (){
		sendRecvCall("", this.HEADSET);
	}

	
	/**
	 * 전화 받기 (ACK) 명령을 전송하는 함수
	 * @param guest_phone
	 * @param HEADSET
	 */
	public void sendRecvCall (String guest_phone, String HEADSET){
		
		System.out.println("[[Manager]]=>sendRecvCall");
		
		if ("mobile".equals(NOTIFY_MODE)){
			sendHookOnMobile (guest_phone);
			
		}else{
			
			seq_num++;
					
			MucFormat muc_format = new MucFormat();
			muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
			muc_format.setVersion("001");							// version 설정
			muc_format.setCommand("ACK");							// 전화받음
			muc_format.setDial_string(guest_phone);					// 전화번호
			muc_format.setSms_msg(HEADSET);
			muc_format.setSequence_number(seq_num);					// sequence 설정
			sendPacket(muc_format);	
		}	
	}
	
	/**
	 * UNREGISTER를 명령을 전달하는 함수로 장치 등록 해제시 호출되는 함수 
	 */
	private void sendUnRegister(){
		
		System.out.println("[[Manager]]=>sendUnRegister");
		
		seq_num++;
		
		MucFormat muc_format = new MucFormat();
		muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
		muc_format.setVersion("001");							// version 설정
		muc_format.setCommand("UNREGISTER");					// unregister
		muc_format.setDial_string("");
		muc_format.setSms_msg("");
		muc_format.setSequence_number(seq_num);					// sequence 설정
		sendPacket(muc_format);		
	}


	/**
	 * BYE 패킷을 전송하는 함수 즉, 전화 끊을때 호출함.
	 */
	public void sendBye(){
		
		System.out.println("[[Manager]]=>sendBye");
		
		if ("mobile".equals(NOTIFY_MODE)){
			sendHangUpMobile ("");
			
		}else{
		
			seq_num++;
			MucFormat muc_format = new MucFormat();
			muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
			muc_format.setVersion("001");							// version 설정
			muc_format.setCommand("BYE");							// command 설정
			muc_format.setSequence_number(seq_num);					// sequence 설정
			sendPacket(muc_format);	
		}
		
	}

	/**
	 * DECLINE 패킷을 전송하는 함수 즉, incomming 상태에서 끊기 버튼 누를때 호출함.
	 */
	public void sendDecline(){
		
		seq_num++;
		
		MucFormat muc_format = new MucFormat();
		muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
		muc_format.setVersion("001");							// version 설정
		muc_format.setCommand("DECLINE");						// command 설정
		muc_format.setSequence_number(seq_num);					// sequence 설정
		sendPacket(muc_format);	
	}
	
	/**
	 * 녹음 시작 명령 전송 함수
	 */
	public void sendRecord(String guest_phone, int port){
		
		System.out.println("[[Manager]]=>sendRecord");
		
		seq_num++;
		
		MucFormat muc_format = new MucFormat();
		muc_format.setProtocol_id(protocol_id);					// protocol_id 설정
		muc_format.setVersion("001");							// version 설정
		muc_format.setCommand("RECORD");						// command 설정
		muc_format.setSub_command(port + "");
		muc_format.setDial_string(guest_phone);
		muc_format.setSequence_number(seq_num);					// sequence 설정
		sendPacket(muc_format);		
	}
	
}
