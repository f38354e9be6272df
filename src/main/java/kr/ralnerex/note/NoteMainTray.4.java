package kr.ralnerex.note;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

/**
 * Handles phone and server packets. recv_hash holds incoming calls from INVITE RECEIVE until TALK;
 * call_hash holds connected or dialed calls until DISCONNECT; talk_hash maps numbers to known
 * guests.
 */
public class NoteMainTray implements IPacketListener, ICallNotify,IMobileListener {
	/**
	 * "1" selects simple_dialog for messages; any other value selects crm_dialog.
	 */
	public String DISPLAY_MODE = "";

	public MemberInfo member_info;
	private CrmDialog crm_dialog;
	private SimpleDialog simple_dialog;
	public boolean login_blan;
	private long last_packet_time;
	public String active_call_id = "";

	// call_hash: 통화 중인 call 관리
	// recv_hash: 수신된 call 관리
	public Hashtable<String, PhoneHandler> call_hash = new Hashtable<String, PhoneHandler>();
	public Hashtable<String, PhoneHandler> recv_hash = new Hashtable<String, PhoneHandler>();
	// talk_hash: 전화번호별 통화 대상 정보
	public Hashtable<String, TalkInfo> talk_hash = new Hashtable<String, TalkInfo>();
	private boolean phone_login;
	
	public Hashtable<String, RecordProcess> record_hash = new Hashtable<String, RecordProcess>();
	public String record_base_path = "";
	/**
	 * A dialed number equal to this code is handled as a pickup in DIALING.
	 */
	public String pickup_code = "**";
	public String none_cid_yn = "Y";
	private boolean keep_alive_blan;
	private String record_call_id = "";

	public int PHONE_STATUS;
	private String broadcase_phone_ip = "";
	private boolean mute_on;
	private int mp3_check_count;
	private String last_from = "";

	/**
	 * Only "phone" enables insertCall, recording and addCallInfo in this handler.
	 */
	public String NOTIFY_MODE = "server";
	private long last_status_recv_time;
	/**
	 * Waits 2 seconds before asking for the recording stream; if the sleep is interrupted, it
	 * still goes ahead.
	 */
	class PickupThread extends Thread{

		private String g_phone;
		private int g_port;

		public PickupThread(String g_phone,int g_port){
			this.g_phone = g_phone;
			this.g_port = g_port;
		}

		public void run(){
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}

			System.out.println("PickupThread start-===>g_phone:"+g_phone+" g_port:"+g_port);
			sendRecord(g_phone, g_port);
		}
	}
	
	public String RECORD_YN = "Y";

	/**
	 * Runs checkMp3 once for the finished call when its timer fires.
	 */
	class CheckMp3Job extends TimerTask {
		private PhoneHandler talk_info;
		public CheckMp3Job(PhoneHandler talk_info){
			this.talk_info = talk_info;
		}
		public void run() {
			checkMp3(talk_info);
		}
	}

	public void receiveMessage(MucFormat muc_format) {
		// GET_STATUS packets are left out of the log, but every packet, including them, updates
		// last_packet_time.
		if(!"GET_STATUS".equals(muc_format.getCommand())) StrUtil.logTime("[receiveMessage] "+muc_format.getString());
		last_packet_time = System.currentTimeMillis();

		if("REGISTER".equals(muc_format.getCommand())){
			if("OK".equals(muc_format.getReply())){

				// Only the first REGISTER OK switches the phone to logged in; later ones only mark
				// the keep-alive.
				if(!phone_login){
					changePhoneState(true,"통화대기");
				}else{
					keep_alive_blan = true;
				}
			}else if("ERROR".equals(muc_format.getReply())){
				// ERROR 처리 부분
				if("Authentication Required".equals(muc_format.getErr_msg())){

					// A password login is retried only when the reply carries a call id to answer.
					if(!"".equals(muc_format.getCall_id())){
						sendPwdLogin(muc_format);
					}else{
						StrUtil.logTime("call id not found");
					}

				}else if("Restrict Sending Call".equals(muc_format.getErr_msg())){
					// sip_packet send re_login
					if(!"".equals(muc_format.getCall_id())){
						sendPwdLogin(muc_format);
					}else{
						StrUtil.logTime("call id not found");
					}
				}else if("Unauthorized".equals(muc_format.getErr_msg())){
					StrUtil.logTime("Not Handle  Message ==>" +muc_format.getCall_id() );
					changePhoneState(false,muc_format.getErr_msg());
				}else{
					StrUtil.logTime("Not Handle  Message ==>");
					changePhoneState(false,muc_format.getErr_msg());
				}
			}

		}else if("TIMEOUT".equals(muc_format.getCommand())){
			// TIMEOUT is answered by sending the same packet back with reply OK.
			muc_format.setReply("OK");
			sendPacket(muc_format);
			if("1".equals(DISPLAY_MODE)){
				if(simple_dialog != null && member_info != null && !"".equals(member_info.getMoim_number())) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 타임아웃");
			}else{
				if(crm_dialog != null && member_info != null && !"".equals(member_info.getMoim_number())) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 타임아웃");
			}
		}else if("UNREGISTER".equals(muc_format.getCommand())){
			if("1".equals(DISPLAY_MODE)){
				if(simple_dialog != null && member_info != null && !"".equals(member_info.getMoim_number())) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 로그아웃");
			}else{
				if(crm_dialog != null && member_info != null && !"".equals(member_info.getMoim_number())) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 로그아웃");
			}
		}else if("DTMF".equals(muc_format.getCommand())){
			if(!"OK".equals(muc_format.getReply())){
			}
		}else if("RECORD".equals(muc_format.getCommand())){
			System.out.println("getReply==>"+muc_format.getReply());
			if("OK".equals(muc_format.getReply())){

			}else{
				// record동작을 정지한다
				if(!"".equals(record_call_id)){
					// A failed RECORD reply stops the recording only if one was started.
					recordCloseFromThread();
				}
			}
		}else if("ACK".equals(muc_format.getCommand())){

		}else if("DECLINE".equals(muc_format.getCommand()) || "BYE".equals(muc_format.getCommand())){

		}else if("MESSAGE".equals(muc_format.getCommand())){
			// Only packets that are not already OK replies are answered, so an acknowledgement is
			// never answered again.
			if(!"OK".equals(muc_format.getReply())){
				muc_format.setReply("OK");
				sendPacket(muc_format);
			}
		}else if("INVITE".equals(muc_format.getCommand())){

			StrUtil.logTime("[SubCommand]"+muc_format.getSub_command()+" phone:"+muc_format.getDial_string());

			if("RECEIVE".equals(muc_format.getSub_command())){

				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();

				// OK is sent before the checks below, so an INVITE with an empty number or call id
				// is still acknowledged.
				muc_format.setReply("OK");
				sendPacket(muc_format);

				if("".equals(guest_phone) || "".equals(call_id)){
					// 번호 또는 call_id가 없으면 무시한다
				}else if( !recv_hash.containsKey(call_id)){
					PhoneHandler recv_handler = new PhoneHandler();
					recv_handler.setFrom("RECEIVE");
					recv_handler.setGuest_phone(guest_phone);
					recv_handler.setCall_type("in");
					recv_handler.setCall_status("ring");
					recv_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd HH:mm:ss"));
					recv_handler.setCall_id(call_id);
					
					// A display failure is swallowed here so the call is still registered below.
					try {
						// 화면 변경
						if("1".equals(DISPLAY_MODE)){
							if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 전화가 왔습니다." );
						}else{
							if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 전화가 왔습니다." );
						}
					} catch (Exception e) {
	
					}
					PHONE_STATUS  = DEFINE.STATUS_RINGING;
					recv_hash.put(call_id, recv_handler);

					try {
						// 전화번호 정보를 검색한다
						final String tmp_number = guest_phone;
						final String tmp_call_id = call_id;

						// search_flag makes callCheck run at most once per handler. The lookup
						// runs on its own thread so packet handling does not wait for it.
						if(!recv_handler.isSearch_flag()){
							recv_handler.setSearch_flag(true);

					    	new Thread() {
			    				public void run() {
			    					callCheck("in",tmp_number,tmp_call_id);
					    		}
					    	}.start();
				    	}
					} catch (Exception e) {
					}
				}
			}else if("SEND".equals(muc_format.getSub_command())){

				String guest_phone = muc_format.getDial_string();

				if("OK".equals(muc_format.getReply())){

					if("1".equals(DISPLAY_MODE)){
						if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 전화 거는중..." );
					}else{
						if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 전화 거는중..." );
					}
				}
			}else if("HOLD".equals(muc_format.getSub_command())){
			}else if("TRANSFER".equals(muc_format.getSub_command())){
			}else if("BLIND".equals(muc_format.getSub_command())){
			}else if("MUTE".equals(muc_format.getSub_command())){
			}else if("3WAY".equals(muc_format.getSub_command())){
			}else if("PICKUP".equals(muc_format.getSub_command())){
			}

		}else if("QUERYALIVE".equals(muc_format.getCommand())){
			if("OK".equals(muc_format.getReply())){
				String phone_number = muc_format.getDial_string();
				String phone_ip = muc_format.getCall_id();

				System.out.println("phone_number:"+phone_number);
				System.out.println("phone_ip:"+phone_ip);

				if(phone_number.equals(member_info.getMoim_number())){
					broadcase_phone_ip = phone_ip;
					System.out.println("broadcase_phone_ip:"+broadcase_phone_ip);
				}

				// Auto-login only runs when not yet logged in and the answering phone is our own
				// number. An empty password becomes "00000000", and the port is fixed at 7531.
				if(member_info!=null && !login_blan && phone_number.equals(member_info.getMoim_number()) ){

					String login_pwd = member_info.getMoim_passwd();
					if("".equals(login_pwd)){
						login_pwd  = "00000000";
					}
					int login_port = 7531;

					sendLogin(broadcase_phone_ip,login_port,member_info.getMoim_number() ,login_pwd);
				}
			}

		}else if("NOTIFY".equals(muc_format.getCommand())){

			StrUtil.logTime("[SubCommand]"+muc_format.getSub_command());


			if("CALLREG".equals(muc_format.getSub_command())){

			}else if("CALLUNREG".equals(muc_format.getSub_command())){

			}else if("UNREGISTERD".equals(muc_format.getSub_command())){
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null && member_info != null && !"".equals(member_info.getMoim_number())) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 로그아웃");
				}else{
					if(crm_dialog != null && member_info != null && !"".equals(member_info.getMoim_number())) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 로그아웃");
				}
			}else if("Muc".equals(muc_format.getSub_command())){

			}else if("SMSREG".equals(muc_format.getSub_command())){

			}else if("SMSUNREG".equals(muc_format.getSub_command())){

			}else if("BUSY".equals(muc_format.getSub_command())){

				String guest_phone = muc_format.getDial_string();
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 통하중" );
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 통하중" );
				}
			}else if("IDLE".equals(muc_format.getSub_command())){
				// 폰에서 직접 변화된 부분 정보 변경
				PHONE_STATUS = DEFINE.STATUS_IDLE;

				System.out.println("member_info:"+member_info+" DISPLAY_MODE:"+DISPLAY_MODE);
				if(member_info != null){
					if("1".equals(DISPLAY_MODE)){
						if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "통화대기");
					}else{
						System.out.println("member_info:"+member_info+" crm_dialog:"+crm_dialog);
						if(crm_dialog != null){
							System.out.println("member_info2:"+member_info+" DISPLAY_MODE:"+DISPLAY_MODE);
							crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "통화대기");
						}
					}
				}

				// call 통화이력이 리셋되었다면 ,서비스 통화 리셋
				active_call_id = "";
				// IDLE clears talk_hash and the active call, but call_hash and recv_hash keep
				// their entries.
				talk_hash.clear();

			}else if("DIALING".equals(muc_format.getSub_command())){
				PHONE_STATUS = DEFINE.STATUS_DIALING;
				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();
			
				// 번호나 call_id가 비어 있으면 처리하지 않는다
				if("".equals(guest_phone) || "".equals(call_id)) {
					System.out.println("ERR guest_phone is blank");
					return;
				}
				
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 전화거는중..." );
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 전화거는중..." );
				}

			
				// call_id를 얻어오면 call_hash 검색하여 존재유무를 확인한다
				// 존재하지 않는다면
				// 1. call정보가 최초 기록된 상황 이므로 등록전에 전화 번호부를 검색한다
				// 2. 전송된 전화번호를 추출후 회원 번호부를 검색후 입력한다
				PhoneHandler phone_handler = null;
				boolean find_blan = false;
				active_call_id = call_id;

				
				
				if(call_hash.containsKey(call_id)){
					phone_handler = call_hash.get(call_id);
					phone_handler.setCall_status("invite");
					phone_handler.setHold(false);
					find_blan = true;

					// The call is already known from an earlier event, so only a lookup that has
					// not run yet is started.
					if(!phone_handler.isSearch_flag()){
						phone_handler.setSearch_flag(true);

						final String tmp_number = guest_phone;
						final String tmp_call_id = call_id;

				    	new Thread() {
	    				public void run() {

			    			callCheck("out",tmp_number,tmp_call_id);
			    		}
				    	}.start();
			    	}
				}else{

					phone_handler = new PhoneHandler();
					phone_handler.setFrom("DIRECT");					
					phone_handler.setGuest_phone(guest_phone);
					phone_handler.setCall_status("ring");
					phone_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd HH:mm:ss")); // 호시작 시간
					phone_handler.setCall_id(call_id);

					// A '*' anywhere in the number is treated as an incoming (pickup) call; any
					// other number is outgoing.
					if(guest_phone.indexOf("*") >= 0){
						phone_handler.setCall_type("in");

					}else{
						phone_handler.setCall_type("out");
					}

					// When talk_hash already knows the number, the identity is copied over and no
					// callCheck lookup is started. insertCall runs only in NOTIFY_MODE "phone".
					if(talk_hash.containsKey(guest_phone)){

						TalkInfo talk_info = talk_hash.get(guest_phone);
						phone_handler.setGuest_idx(talk_info.getGuest_idx());
						phone_handler.setGuest_name(talk_info.getGuest_name());
						phone_handler.setFrom(talk_info.getFrom());

						call_hash.put(call_id, phone_handler);

						if(!phone_handler.isSearch_flag()){
							phone_handler.setSearch_flag(true);

							if("phone".equals(NOTIFY_MODE)){	
								insertCall(phone_handler,null);
							}							
						}
					}else{
						// 등록된 번호가 없음
						call_hash.put(call_id, phone_handler);

						// Pickup numbers skip the directory lookup.
						if(guest_phone.indexOf("*") >= 0){
							// 픽업된 경우 전대로 넘어간다.
						}else{
							final String tmp_number = guest_phone;
							final String tmp_call_id = call_id;

							if(!phone_handler.isSearch_flag()){
								phone_handler.setSearch_flag(true);

						    	new Thread() {
			    					public void run() {
			    						callCheck("out",tmp_number,tmp_call_id);
					    			}
						    	}.start();
					    	}
						}
					}
				}

				if(phone_handler == null) return ;

				// Dialing the pickup code with none_cid_yn "Y" counts as connected at once, so
				// recording starts here rather than waiting for TALK.
				if(pickup_code.equals(guest_phone) && "Y".equals(none_cid_yn)){

					phone_handler.setPhone_status(DEFINE.STATUS_CONNECTED);
					PHONE_STATUS  = DEFINE.STATUS_CONNECTED;
					if(crm_dialog != null) crm_dialog.changeMessage(guest_phone , "통화중..." );

					if(phone_handler.getTimer() != null){
						phone_handler.getTimer().cancel();
					}
					// 폰에서 PICKUP을 이용한 통화가 수신될경우
					if("Y".equals(RECORD_YN) && "phone".equals(NOTIFY_MODE)){

						// At most one RecordProcess per call id. record_call_id holds the most
						// recent recording, which is the one recordCloseFromThread stops.
						if(!record_hash.containsKey(call_id)){
							// 콜 레코드 시작
							String file_path = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd");
							String base_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd_HHmmss");
							String file_name = "";
							String mp3_file_name = "";
							int listen_port  = 5090;

							record_call_id = call_id;

							file_name = base_time+"_FromPickup_To"+member_info.getMoim_number()+".wav";
							mp3_file_name = base_time+"_FromPickup_To"+member_info.getMoim_number()+".mp3";
							System.out.println("RecordProcess 000");

							RecordProcess record_proc = new RecordProcess();
							try {
								record_proc.start(listen_port, call_id, record_base_path, file_path, file_name, mp3_file_name,member_info.getMoim_ip());
								record_hash.put(call_id, record_proc);

								// sendRecord runs on PickupThread, after its 2 second delay,
								// rather than directly as in TALK.
								PickupThread pickup_thread = new PickupThread(member_info.getMoim_number(),listen_port);
								pickup_thread.start();
							} catch (Exception e) {
								if(record_proc != null){
									record_proc.closeFile();
									record_proc.endThread();
								}
							}
						}
					}
				}else{
					phone_handler.setPhone_status(DEFINE.STATUS_DIALING);
				}

				changePhoneStatusPopup(guest_phone,PHONE_STATUS);
				last_from = "";

			}else if("RINGING".equals(muc_format.getSub_command())){
				PHONE_STATUS = DEFINE.STATUS_RINGING;
				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();

				// RINGING and TALK require only a call id; an empty number is accepted.
				if("".equals(call_id)) {
					System.out.println("RINGING call_id is Null");
					return;
				}

				active_call_id = call_id;
				PhoneHandler phone_handler = null;

				// call_id를 얻어오면 call_hash 검색하여 존재유무를 확인한다
				// 존재하지 않는다면
				// 1. call정보가 최초 기록된 상황 이므로 등록전에 전화 번호부를 검색한다
				// 2. 전송된 전화번호를 추출후 회원 번호부를 검색후 입력한다
				if(call_hash.containsKey(call_id)){
					phone_handler = call_hash.get(call_id);
					phone_handler.setCall_status("ring");
					phone_handler.setHold(false);

					if(!phone_handler.isSearch_flag()){
						phone_handler.setSearch_flag(true);

						final String tmp_number = guest_phone;
						final String tmp_call_id = call_id;

				    	new Thread() {
	    				public void run() {
	    					callCheck("out",tmp_number,tmp_call_id);
				    		}
				    	}.start();
			    	}

				}else{

					phone_handler = new PhoneHandler();
					phone_handler.setFrom("DIRECT");
					phone_handler.setGuest_phone(guest_phone);
					phone_handler.setCall_status("ring");
					phone_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd HH:mm:ss")); // 호시작 시간
					phone_handler.setCall_id(call_id);

					if(guest_phone.indexOf("*") >= 0){
						phone_handler.setCall_type("in");

					}else{
						phone_handler.setCall_type("out");
					}

					if(talk_hash.containsKey(guest_phone)){
						// 등록된 번호가 있음
						TalkInfo talk_info = talk_hash.get(guest_phone);
						phone_handler.setGuest_idx(talk_info.getGuest_idx());
						phone_handler.setGuest_name(talk_info.getGuest_name());
						phone_handler.setFrom(talk_info.getFrom());

						if(!phone_handler.isSearch_flag()){
							phone_handler.setSearch_flag(true);

							if("phone".equals(NOTIFY_MODE)){	
								insertCall(phone_handler,null);
							}							
						}
					}else{
						// 등록된 번호가 없음
						if(guest_phone.indexOf("*") >= 0){
							// 픽업된 경우 전대로 넘어간다.

						}else{
							final String tmp_number = guest_phone;
							final String tmp_call_id = call_id;

							if(!phone_handler.isSearch_flag()){
								phone_handler.setSearch_flag(true);

						    	new Thread() {
		    					public void run() {
										callCheck("out",tmp_number,tmp_call_id);
						    		}
						    	}.start();
					    	}
						}
					}
					// In RINGING the new handler goes into call_hash only after the lookup branch;
					// in DIALING it goes in first.
					call_hash.put(call_id, phone_handler);
				}
				phone_handler.setPhone_status(DEFINE.STATUS_RINGING);

				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 연결중..." );
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 연결중..." );
				}

				changePhoneStatusPopup(guest_phone,PHONE_STATUS);
				last_from = "";

			}else if("TALK".equals(muc_format.getSub_command())){
				PHONE_STATUS = DEFINE.STATUS_CONNECTED;
				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();

				if("".equals(call_id)) {
					System.out.println("TALK call_id is Null");
					return;
				}
				
				active_call_id = call_id;
				PhoneHandler phone_handler = null;

				// call_id를 얻어오면 call_hash 검색하여 존재유무를 확인한다
				// 존재하지 않는다면
				// 1. call정보가 최초 기록된 상황 이므로 등록전에 전화 번호부를 검색한다
				// 2. 전송된 전화번호를 추출후 회원 번호부를 검색후 입력한다
				if(call_hash.containsKey(call_id)){
					phone_handler = call_hash.get(call_id);

					phone_handler.setCall_status("ok");
					// A '*' in the number marks a pickup: the guest number is replaced by
					// "pickup", which also keeps the lookup below from running for this call.
					if(guest_phone.indexOf("*") >= 0){
						phone_handler.setCall_type("in");
						phone_handler.setGuest_phone("pickup");
					}else{
						phone_handler.setCall_type("out");
						phone_handler.setGuest_phone(guest_phone);
					}
					phone_handler.setHold(false);			
				}else if(recv_hash.containsKey(call_id)){
					// An answered incoming call moves from recv_hash into call_hash here, so the
					// later DISCONNECT finds it in call_hash and saves its recording; a call that
					// is never answered stays in recv_hash.
					phone_handler = recv_hash.remove(call_id);

					phone_handler.setCall_status("ok");
					phone_handler.setGuest_phone(guest_phone);
					phone_handler.setHold(false);

					call_hash.put(call_id, phone_handler);

				}else{
					// INVITE TO TALK  사이의 이벤트
					System.out.println("ERROR ...INVITE ...>TALK :"+guest_phone);

					phone_handler = new PhoneHandler();
					phone_handler.setFrom("RECEIVE");
					phone_handler.setGuest_phone(guest_phone);
					phone_handler.setCall_type("out");
					phone_handler.setCall_status("ok");
					phone_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd HH:mm:ss")); // 호시작 시간
					phone_handler.setCall_id(call_id);

					if(talk_hash.containsKey(guest_phone)){
						// 등록된 번호가 있음
						TalkInfo talk_info = talk_hash.get(guest_phone);
						phone_handler.setGuest_idx(talk_info.getGuest_idx());
						phone_handler.setGuest_name(talk_info.getGuest_name());
						phone_handler.setFrom(talk_info.getFrom());
					}

					call_hash.put(call_id, phone_handler);
				}

				if(phone_handler == null){
					System.out.println("TALK phone_handler is Null");
					return;
				}

				phone_handler.setPhone_status(DEFINE.STATUS_CONNECTED);

				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 통화중..." );
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone)+" 통화중..." );
				}

				// The handler's timer is cancelled once the call connects.
				if(phone_handler.getTimer() != null){
					phone_handler.getTimer().cancel();
				}

				// guest_idx가 없고 가상번호나 픽업이 아닌 경우
				if(phone_handler.getGuest_idx() == 0  && phone_handler.getGuest_phone().indexOf("*") < 0 && !"pickup".equals(phone_handler.getGuest_phone())){
					// 전화번호 정보를 검색한다
					final String tmp_number = phone_handler.getGuest_phone();
					final String tmp_call_id = call_id;
					final String tmp_call_type = phone_handler.getCall_type();

					if(!phone_handler.isSearch_flag()){
						phone_handler.setSearch_flag(true);

				    	new Thread() {
		    				public void run() {

		    					callCheck(tmp_call_type,tmp_number,tmp_call_id);
				    		}
				    	}.start();
			    	}
				}

				if("Y".equals(RECORD_YN) && "phone".equals(NOTIFY_MODE)){

					if(!record_hash.containsKey(call_id)){
						// 콜 레코드 시작
						String file_path = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd");
						String base_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd_HHmmss");
						String file_name = "";
						String mp3_file_name = "";
						// The listen port is always 5090, whatever the call.
						int listen_port  = 5090;

						// 무조건  5090을 사용하도록 설정한다
						record_call_id = call_id;

						// File names start with yyyyMMdd_HHmmss. With our number 1234 and guest
						// 0101, an incoming call gives "_From0101_To1234.wav" and an outgoing one
						// gives "_From1234_To0101.wav". Pickups use "_FromPickup_To1234".
						if(guest_phone.indexOf("*") >= 0){
							file_name = base_time+"_FromPickup_To"+member_info.getMoim_number()+".wav";
							mp3_file_name = base_time+"_FromPickup_To"+member_info.getMoim_number()+".mp3";
						}else{
							if("in".equals(phone_handler.getCall_type())){
								file_name = base_time+"_From"+guest_phone+"_To"+member_info.getMoim_number()+".wav";
								mp3_file_name = base_time+"_From"+guest_phone+"_To"+member_info.getMoim_number()+".mp3";
							}else{
								file_name = base_time+"_From"+member_info.getMoim_number()+"_To"+guest_phone+".wav";
								mp3_file_name = base_time+"_From"+member_info.getMoim_number()+"_To"+guest_phone+".mp3";
							}
						}

						System.out.println("TALK Record Start!!!!");

						RecordProcess record_proc = new RecordProcess();
						try {
							record_proc.start(listen_port, call_id, record_base_path, file_path, file_name, mp3_file_name,member_info.getMoim_ip());
							record_hash.put(call_id, record_proc);

							// Storing the MP3 name is what later tells DISCONNECT that this call
							// has a recording to save.
							phone_handler.setFile_path(record_base_path);
							phone_handler.setFile_name(mp3_file_name); // MP3파일명 입력 
							phone_handler.setWav_file_name(file_name);

							sendRecord(guest_phone, listen_port);

						} catch (Exception e) {
							if(record_proc != null){
								record_proc.closeFile();
								record_proc.endThread();
							}
						}
					}
				}

				changePhoneStatusPopup(guest_phone,PHONE_STATUS);
				last_from = "";

			}else if("EARLYMEDIA".equals(muc_format.getSub_command())){
				muc_format.getCall_id();
				muc_format.getDial_string();

			}else if("LHOLD".equals(muc_format.getSub_command())){
				String call_id = muc_format.getCall_id();
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 보류중...");
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , " 보류중...");
				}

				// Hold flags change only for calls in call_hash; the display changes in every
				// case.
				if(call_hash.containsKey(call_id)){

					PhoneHandler phone_handler = call_hash.get(call_id);
					if(phone_handler != null){
						phone_handler.setHold(true);
						phone_handler.setHold_type(DEFINE.HOLD_DIRECT);
					}
				}

			}else if("RHOLD".equals(muc_format.getSub_command())){
				String call_id = muc_format.getCall_id();
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "보류됨");
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "보류됨");
				}

				if(call_hash.containsKey(call_id)){

					PhoneHandler phone_handler = call_hash.get(call_id);
					if(phone_handler != null){
						phone_handler.setHold(true);
						phone_handler.setHold_type(DEFINE.HOLD_PEER);
					}

				}
			}else if("THOLD".equals(muc_format.getSub_command())){
				String call_id = muc_format.getCall_id();
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "전환중");
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "전환중");
				}
				if(call_hash.containsKey(call_id)){

					PhoneHandler phone_handler = call_hash.get(call_id);
					if(phone_handler != null){
						phone_handler.setHold(true);
						phone_handler.setHold_type(DEFINE.HOLD_TRANSFER);
					}
				}

			}else if("MUTE".equals(muc_format.getSub_command())){
				mute_on = true;
				// 화면 변경
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "음소거 ON");
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "음소거 ON");
				}

			}else if("UNMUTE".equals(muc_format.getSub_command())){
				mute_on = false;
				// 화면 변경
				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "음소거 OFF");
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , "음소거 OFF");
				}

			}else if("3WAY".equals(muc_format.getSub_command())){

			}else if("DISCONNECT".equals(muc_format.getSub_command())){
				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();
				PhoneHandler phone_handler = null;

				// 최종적으로 DISCONNECT 되었을경우 이전에 존재하는 temp_handler에 최종 시간을 계산한다.
				if("".equals(call_id) || "".equals(guest_phone)){
					// 정상 데이터 가 아님
				}else{

					if(call_hash.containsKey(call_id)){
						phone_handler = call_hash.remove(call_id);
						System.out.println("TALK HASH ===>call_hash.containsKey(call_id)");

						// Only a call with a recording file and NOTIFY_MODE "phone" is saved. The
						// MP3 is checked 10,000 ms (1000 * 10) later, and the check counter is
						// reset for that job.
						if(!"".equals(phone_handler.getFile_name()) && "phone".equals(NOTIFY_MODE)){	
							recordSaveFromThread();

							mp3_check_count = 0;
							CheckMp3Job check_job = new CheckMp3Job(phone_handler);
							Timer mp3_timer = new Timer();
							mp3_timer.schedule(check_job, 1000 * 10); // 10초 후 mp3 파일을 확인한다
						}

						// call_time is the whole seconds from begin_date to now, ringing included;
						// for example, 09:00:00 to 09:01:30 gives 90. An unparsable begin_date
						// gives 0.
						Calendar in_cal = CalUtil.getCalendarFromString(phone_handler.getBegin_date());
						Calendar cur_cal = Calendar.getInstance();

						int call_time = 0;
						if(in_cal != null){
							call_time = (int)CalUtil.getDiffer(in_cal, cur_cal, "sec");
						}
						phone_handler.setCall_time(call_time);
						
						if("phone".equals(NOTIFY_MODE)){	
							addCallInfo(phone_handler);
						}
					}else if(recv_hash.containsKey(call_id)){
						// A call still in recv_hash was never answered, so it is logged without
						// saving any recording.
						phone_handler = recv_hash.remove(call_id);
						Calendar in_cal = CalUtil.getCalendarFromString(phone_handler.getBegin_date());
						Calendar cur_cal = Calendar.getInstance();

						int call_time = 0;
						if(in_cal != null){
							call_time = (int)CalUtil.getDiffer(in_cal, cur_cal, "sec");
						}

						phone_handler.setCall_time(call_time);	
						if("phone".equals(NOTIFY_MODE)){	
							addCallInfo(phone_handler);
						}
					}
				}

				// DISCHONNECT 최종 콜이 아닐 경우
				String tmp_call_id = "";

				if(call_hash.isEmpty()){
					tmp_call_id = "";
				}else{
					Enumeration<String> call_enum = call_hash.keys();
					if(call_enum.hasMoreElements()) tmp_call_id = (String)call_enum.nextElement();
				}

				// The active call id is cleared even when other calls remain in call_hash.
				active_call_id = "";

				if("1".equals(DISPLAY_MODE)){
					if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone) + " 통화종료");
				}else{
					if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) , StrUtil.getPhoneNumber(guest_phone) + " 통화종료");
				}
				
				changePhoneStatusPopup(guest_phone,DEFINE.STATUS_DISCONNECT);
				last_from = "";

			}else if("RECEIVE".equals(muc_format.getSub_command())){
				System.out.println("received ====>!!!");

			}else if("2NDRECEIVE".equals(muc_format.getSub_command())){
				System.out.println("second received ====>!!!");

			}else if("MWI".equals(muc_format.getSub_command())){

			}else if("MSGOK".equals(muc_format.getSub_command())){

			}else if("MSGERROR".equals(muc_format.getSub_command())){

			}else if("SYSBOOTUP".equals(muc_format.getSub_command())){
				StrUtil.logTime("SYSBOOTUP  Message ==>");				
				muc_format.getString();
				
				// sysBootup runs only for our own phone; the logout popup is shown for any phone.
				if(member_info != null && muc_format.getDial_string().equals(member_info.getMoim_number())){
					if("1".equals(DISPLAY_MODE)){
						if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) ,"접속이 끊어짐.");
					}else{
						if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) ,"접속이 끊어짐.");
					}
					sysBootup();					
				}

				changePhoneStatusPopup("",DEFINE.STATUS_PHONE_LOGOUT);

			}else if("SYSREBOOT".equals(muc_format.getSub_command())){

				if(member_info != null && muc_format.getDial_string().equals(member_info.getMoim_number())){
					if("1".equals(DISPLAY_MODE)){
						if(simple_dialog != null) simple_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) ,"접속이 끊어짐.");
					}else{
						if(crm_dialog != null) crm_dialog.changeMessage(StrUtil.getPhoneNumber(member_info.getMoim_number()) ,"접속이 끊어짐.");
					}
				}
				changePhoneStatusPopup("",DEFINE.STATUS_PHONE_LOGOUT);

			}else if("RESTRICTDIAL".equals(muc_format.getSub_command())){

			}else if("AUTO_ANSWER".equals(muc_format.getSub_command())){
			}else if("OFFHOOK".equals(muc_format.getSub_command())){
			}else if("ONHOOK".equals(muc_format.getSub_command())){
			}else if("RECORD_ABORT".equals(muc_format.getSub_command())){
				// An aborted recording is saved the same way as at disconnect.
				recordSaveFromThread();
			}
		}else if("GET_STATUS".equals(muc_format.getCommand())){
			// GET_STATUS only records when it arrived.
			last_status_recv_time = System.currentTimeMillis();
			
	    }else if("PEER_TRANSFER".equals(muc_format.getCommand())){	    	
	    }else if("GET_PEER_STATUS".equals(muc_format.getCommand())){
	    	sendPeerStatus();
	    }else if("RES_PEER_STATUS".equals(muc_format.getCommand())){	    	
	    	responsePeerStatus(muc_format);
	    }else{
	    	System.out.println("========================>>");
	    }
	}
}
