package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MobileData;
import kr.ralnerex.note.socket.MobileProcessor;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener {

	public String DISPLAY_MODE = "";
	public String HEADSET = "";

	private int login_fail_count;

	private CrmDialog crm_dialog;
	private SimpleDialog simple_dialog;
	private MobileProcessor mobile_proc;

	/**
	 * call_hash and recv_hash are keyed by the call id carried in MobileData.getNote(). talk_hash
	 * is keyed by peer number. The tables are shared with the timer thread and the callCheck
	 * threads.
	 */
	public Hashtable<String, PhoneHandler> call_hash = new Hashtable<String, PhoneHandler>();
	public Hashtable<String, PhoneHandler> recv_hash = new Hashtable<String, PhoneHandler>();
	public Hashtable<String, TalkInfo> talk_hash = new Hashtable<String, TalkInfo>();

	public MemberInfo member_info;

	private boolean mobile_login_blan;
	private Timer ping_timer;
	public int MOBILE_STATUS;
	private long last_mobile_time;

	/**
	 * Runs on the Timer thread, not on the thread that handles packets.
	 */
	class PingJob extends TimerTask {
		@Override
		public void run() {
			sendPingFromTimer();
		}
	}
	
	/**
	 * Three cases: a call already known by its id just moves back to "ring". A pending talk entry
	 * for the peer number is consumed once and turned into an outgoing call. Otherwise a new
	 * outgoing call is recorded with a begin time.
	 */
	private void execDial(final MobileData m_data) {
		PhoneHandler phone_handler = null;

		if (call_hash.containsKey(m_data.getNote())) {
			phone_handler = call_hash.get(m_data.getNote());
			phone_handler.setCall_status("ring");
		}
		else if (talk_hash.containsKey(m_data.getPeer_num())) {
			TalkInfo talk_info = talk_hash.remove(m_data.getPeer_num());
			phone_handler = new PhoneHandler();
			phone_handler.setGuest_idx(talk_info.getGuest_idx());
			phone_handler.setGuest_name(talk_info.getGuest_name());
			phone_handler.setFrom(talk_info.getFrom());
			phone_handler.setGuest_phone(m_data.getPeer_num());
			phone_handler.setCall_status("ring");
			phone_handler.setCall_type("out");
			phone_handler.setCall_id(m_data.getNote());
			
			call_hash.put(m_data.getNote(), phone_handler);

			if (phone_handler.isSearch_flag() == false) {
				phone_handler.setSearch_flag(true);
				new Thread() {
	    			public void run() {
	    				// callCheck runs on its own thread, so this method returns before the
	    				// lookup finishes.
	    				callCheck("out", m_data.getPeer_num(), m_data.getNote());
	    			}
				}.start();
			}
		}
		else {
			phone_handler = new PhoneHandler();
			phone_handler.setFrom("DIAL");
			phone_handler.setGuest_phone(m_data.getPeer_num());
			phone_handler.setCall_type("out");
			phone_handler.setCall_status("ring");
			phone_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
			phone_handler.setCall_id(m_data.getNote());
			
			call_hash.put(m_data.getNote(), phone_handler);

			if (phone_handler.isSearch_flag() == false) {
				phone_handler.setSearch_flag(true);
				new Thread() {
	    			public void run() {
	    				callCheck("out", m_data.getPeer_num(), m_data.getNote());
	    			}
				}.start();
			}
		}
	}
	
	/**
	 * An answered call moves from recv_hash to call_hash under the same call id, so later events
	 * find it in call_hash.
	 */
	private void execTalk(final MobileData m_data, final String call_type) {

		PhoneHandler phone_handler = null;

		if (call_hash.containsKey(m_data.getNote())) {
			System.out.println("call_hash.containsKey():" + m_data.getNote());
			phone_handler = call_hash.get(m_data.getNote());
			phone_handler.setCall_status("ok");
		} 
		else if (recv_hash.containsKey(m_data.getNote())) {
			System.out.println("recv_hash.containsKey():" + m_data.getNote());
			phone_handler = recv_hash.remove(m_data.getNote());
			phone_handler.setCall_status("ok");
			
			call_hash.put(m_data.getNote(), phone_handler);
		}
		else if (talk_hash.containsKey(m_data.getPeer_num())) {
			System.out.println("talk_hash.containsKey():" + m_data.getPeer_num());
			TalkInfo talk_info = talk_hash.remove(m_data.getPeer_num());
			phone_handler = new PhoneHandler();
			phone_handler.setGuest_idx(talk_info.getGuest_idx());
			phone_handler.setGuest_name(talk_info.getGuest_name());
			phone_handler.setGuest_phone(talk_info.getGuest_phone());
			phone_handler.setFrom(talk_info.getFrom());
			phone_handler.setCall_status("ok");
			phone_handler.setCall_type(call_type);
			phone_handler.setCall_id(m_data.getNote());
			
			call_hash.put(m_data.getNote(), phone_handler);

			if (phone_handler.isSearch_flag() == false)  {
				phone_handler.setSearch_flag(true);
				new Thread() {
	    			public void run() {
	    				callCheck(call_type, m_data.getPeer_num(), m_data.getNote());
	    			}
				}.start();
			}
		}
		else {
			System.out.println("else .containsKey():" + m_data.getPeer_num());
			phone_handler = new PhoneHandler();
			phone_handler.setFrom("TALK");
			phone_handler.setGuest_phone(m_data.getPeer_num());
			phone_handler.setCall_type(call_type);
			phone_handler.setCall_status("ok");
			phone_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
			phone_handler.setCall_id(m_data.getNote());
			
			call_hash.put(m_data.getNote(), phone_handler);

			if (phone_handler.isSearch_flag() == false)  {
				phone_handler.setSearch_flag(true);
				new Thread() {
	    			public void run() {
	    				callCheck(call_type, m_data.getPeer_num(), m_data.getNote());
	    			}
				}.start();
			}
		}
	}

	/**
	 * An empty peer number is ignored, and so is a repeated ringing event for a call id already in
	 * recv_hash. Only the first ringing event starts a lookup.
	 */
	private void execRinging (final MobileData m_data) {

		if ("".equals(m_data.getPeer_num())) {
			return;
		}

		PhoneHandler phone_handler = null;
		if (recv_hash.containsKey(m_data.getNote())) {
			return;
		}
		else {
			phone_handler = new PhoneHandler();
			phone_handler.setFrom("RECEIVE");
			phone_handler.setGuest_phone(m_data.getPeer_num());
			phone_handler.setCall_type("in");
			phone_handler.setCall_status("ring");
			phone_handler.setBegin_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss"));
			phone_handler.setCall_id(m_data.getNote());
			
			recv_hash.put(m_data.getNote(), phone_handler);
			System.out.println("recv_hash.put:" + m_data.getNote());

			if (phone_handler.isSearch_flag() == false) {
				phone_handler.setSearch_flag(true);
				new Thread() {
	    			public void run() {
	    				callCheck("in", m_data.getPeer_num(), m_data.getNote());
	    			}
				}.start();
			}
		}
	}

	/**
	 * DISPLAY_MODE "1" routes messages to the simple dialog. Any other value routes them to the
	 * CRM dialog. A dialog that is null is skipped.
	 */
	private void notifyMobileMessage(String peer_num, String err_msg) {

		if ("1".equals(DISPLAY_MODE)) {
			if (simple_dialog != null) {
				simple_dialog.changeMessage(StrUtil.getPhoneNumber(peer_num), err_msg);
			}
		}
		else {
			if (crm_dialog != null) {
				crm_dialog.changeMessage(StrUtil.getPhoneNumber(peer_num), err_msg);
			}
		}
	}

	/**
	 * Each login replaces any running ping timer, so at most one ping timer is created per login.
	 * The first ping fires 40 seconds after login.
	 */
	private void changeMobileState(boolean blan, String err_msg) {
		if (blan) {
			if (ping_timer != null) {
				ping_timer.cancel();
				ping_timer = null;
			}
			last_mobile_time = System.currentTimeMillis();
            // ping the mobile every 40 seconds while logged in
            PingJob ping_job = new PingJob();
            ping_timer = new Timer();
            ping_timer.scheduleAtFixedRate(ping_job, 1000 * 40, 1000 * 40);
		}

		mobile_login_blan = blan;

		if (mobile_login_blan) {
			// A successful login resets the failure count.
			login_fail_count = 0;
			System.out.println("changePhoneState===>HEADSET:" + HEADSET);

			if ("1".equals(DISPLAY_MODE)) {
				if (simple_dialog != null) {
					String phone_num = "";
					if (member_info != null) {
						phone_num = StrUtil.getPhoneNumber(member_info.getMobile_number());
					}

					simple_dialog.changeMessage(phone_num, err_msg);
				}
			}
			else {
				if (crm_dialog != null) {
					String phone_num = "";
					if (member_info != null) {
						phone_num = StrUtil.getPhoneNumber(member_info.getMobile_number());
					}

					crm_dialog.changeMessage(phone_num, err_msg);
				}
			}
			changePhoneStatusPopup("", DEFINE.STATUS_PHONE_LOGIN);
		}
		else {
			if ("1".equals(DISPLAY_MODE)) {
				if (simple_dialog != null) {
					String phone_num = "";
					if (member_info != null) {
						phone_num = StrUtil.getPhoneNumber(member_info.getMobile_number());
					}
					simple_dialog.changeMessage(phone_num, err_msg);
				}
			}
			else {
				if (crm_dialog != null) {
					String phone_num = "";
					if (member_info != null) {
						phone_num = StrUtil.getPhoneNumber(member_info.getMobile_number());
					}
					crm_dialog.changeMessage(phone_num, err_msg);
				}
			}
		}
	}

	/**
	 * Nothing is sent when member_info or mobile_proc is null.
	 */
	private void sendMoibleLogin() {

		if (member_info != null) {
			MobileData m_data = new MobileData();
			m_data.setRequest("req");
			m_data.setMethod("login");
			m_data.setPeer_num(member_info.getMobile_number());
			// Login payload is "name|moim number|alias", joined with '|'.
			m_data.setMessage(member_info.getMember_name() + "|" +
							  member_info.getMoim_number() + "|" +
							  member_info.getAlias());
			if (mobile_proc != null) {
				mobile_proc.sendPacket(m_data);
			}
		}
	}

	/**
	 * member_info must be set before this is called. Unlike login, this is broadcast rather than
	 * sent to one peer.
	 */
	private void tryMobileLogin() {
		MobileData m_data = new MobileData();
		m_data.setRequest("query");
		m_data.setMethod("tellme");
		m_data.setPeer_num(member_info.getMobile_number());

		if (mobile_proc != null) {
			mobile_proc.sendBroadCast(m_data);
		}
	}

	private void checkAliveMobile() {
		MobileData m_data = new MobileData();
		m_data.setRequest("req");
		m_data.setMethod("ping");
		m_data.setPeer_num(member_info.getMobile_number());

		if (mobile_proc != null) {
			if (mobile_login_blan) {
				mobile_proc.sendPacket(m_data);
			}
		}
	}
	
	private void replyMobile(MobileData m_data) {
		MobileData res_data = new MobileData();
		res_data.setRequest("res");
		res_data.setMessage(m_data.getMethod());
		res_data.setMessage("OK");
		res_data.setPeer_num(member_info.getMobile_number());

		if (mobile_proc != null) {
			if (mobile_login_blan) {
				mobile_proc.sendPacket(res_data);
			}
		}
	}
	
	/**
	 * Like the other send methods, this drops the packet silently when there is no processor or
	 * the mobile is not logged in.
	 */
	private void sendCallInfoMobile(String peer_num, long call_idx) {
		MobileData m_data = new MobileData();
		m_data.setRequest("req");
		m_data.setMethod("call_info");
		m_data.setPeer_num(peer_num);
		m_data.setMessage(call_idx + "");

		if (mobile_proc != null) {
			if (mobile_login_blan) {
				mobile_proc.sendPacket(m_data);
			}
		}
	}

	private void sendDialMobile(String peer_num) {
		MobileData m_data = new MobileData();
		m_data.setRequest("req");
		m_data.setMethod("dial");
		m_data.setPeer_num(peer_num);

		if (mobile_proc != null) {
			if (mobile_login_blan) {
				mobile_proc.sendPacket(m_data);
			}
		}
	}

	private void sendHookOnMobile(String peer_num) {
		MobileData m_data = new MobileData();
		m_data.setRequest("req");
		m_data.setMethod("hookon");
		m_data.setPeer_num(peer_num);

		System.out.println("sendHookOnMobile:" + peer_num);
		System.out.println("sendHookOnMobile:" + m_data.getRequest());
		
		answeringCall();
	}
	
	private void sendHangUpMobile(String peer_num) {
		MobileData m_data = new MobileData();
		m_data.setRequest("req");
		m_data.setMethod("hangup");
		m_data.setPeer_num(peer_num);


		if (mobile_proc != null) {
			if (mobile_login_blan) {
				mobile_proc.sendPacket(m_data);
			}
		}
	}
	
	public boolean isMobileLogin() {
		return mobile_login_blan;
	}

	private boolean answer_blan = false;

	/**
	 * Answers only while the mobile is ringing, and only once per attempt. answer_blan stays set
	 * until the background thread clears it about one second later, so repeated answer requests in
	 * that window are ignored.
	 */
	private void answeringCall() {
		if (MOBILE_STATUS != DEFINE.STATUS_RINGING) {
			return;
		}
		else if (answer_blan) {
			return;
		}
		else {
			answer_blan = true;
		}

		File ff = new File(".");
		// The adb path is built from the current working directory with backslash separators, so
		// it only resolves when the process starts in the install folder on Windows.
		String abs_path = ff.getAbsolutePath() + "\\platform-tools\\adb.exe";
		ff = new File(abs_path);

		System.out.println("abs_path:" + abs_path);
		if (ff.exists() == false) {
			// Cleared here so a later attempt can retry once adb is present.
			answer_blan = false;
			return;
		}

		String[] arr_cmd = new String[3];
		arr_cmd[0] = abs_path;
		arr_cmd[1] = "devices";
		arr_cmd[2] = "-l";

		String read_data = adbShell(arr_cmd);

		System.out.println("read_data:" + read_data);

		String device_id = findDeviceId(read_data);
		System.out.println("device_id:" + device_id);

		// The device list is read a second time if the first read finds no device.
		if ("".equals(device_id)) {
			read_data = adbShell(arr_cmd);
			device_id = findDeviceId(read_data);
		}

		if ("".equals(device_id) == false) {
			// send the headset-hook key event to the device to answer the call
			arr_cmd = new String[7];
			arr_cmd[0] = "platform-tools\\adb.exe";
			arr_cmd[0] = abs_path;
			arr_cmd[1] = "-s";
			arr_cmd[2] = device_id;
			arr_cmd[3] = "shell";
			arr_cmd[4] = "input";
			arr_cmd[5] = "keyevent";
			arr_cmd[6] = "79";

			read_data = adbShell(arr_cmd);
			System.out.println("read_dataXX:" + read_data);
		}

		// Clears answer_blan after about one second, off this thread.
		new Thread() {
			public void run() {
				sleepSecond();
			}
		}.start();
	}

	/**
	 * Clears the answer guard after about one second.
	 */
	public void sleepSecond() {
		try { Thread.sleep(1000); } catch (Exception e) { }
		answer_blan = false;
	}

	/**
	 * Returns the first space-separated token of the last line that contains "device product:"
	 * after its start, or "" when no line matches. With several devices listed, the last one wins.
	 */
	private String findDeviceId(String read_data) {
		String device_id = "";

		if (read_data != null && read_data.indexOf("device product:") > 0) {
			String[] arr_data = StrUtil.tokenFilter(read_data, "\n");
			for (int zz = 0;arr_data != null && zz < arr_data.length;zz++) {
				if (arr_data[zz].indexOf("device product:") > 0) {
					String[] arr_id = StrUtil.tokenFirstFilter(arr_data[zz], " ");
					if (arr_id != null && arr_id.length > 0) {
						device_id = arr_id[0];
					}
				}
			}
		}

		return device_id;
	}

	/**
	 * Runs the command and returns only what one read of stdout yields, at most 1024 bytes. One
	 * read of stderr is logged. Any exception is logged and swallowed, so the caller gets "" or a
	 * partial result.
	 */
	private String adbShell(String[] arr_cmd) {
		String rtn_data = "";
		Runtime rt = Runtime.getRuntime();
		BufferedInputStream err_in = null;
		BufferedInputStream read_in = null;
		Process pp;

		try {
			rt = Runtime.getRuntime();
			pp = rt.exec(arr_cmd);

			err_in = new BufferedInputStream(pp.getErrorStream());
			read_in = new BufferedInputStream(pp.getInputStream());

			int read_num = 0;

			byte[] buf = new byte[1024];
			read_num = read_in.read(buf);
			if (read_num > 0) {
				rtn_data = new String(buf, 0, read_num);
			}

			buf = new byte[1024];
			read_num = err_in.read(buf);
			if (read_num > 0) {
				String err_data = new String(buf, 0, read_num);
				System.out.println("err_data:" + err_data);
			}

			pp.waitFor();
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (err_in != null) err_in.close(); } catch (Exception e) { }
			try { if (read_in != null) read_in.close(); } catch (Exception e) { }
		}

		return rtn_data;
	}
}
