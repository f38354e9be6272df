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
import java.util.Enumeration;
import java.util.Hashtable;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Tracks calls by call_id, looks up matching guests on the server, records each call, and shows a
 * notification popup.
 */
public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener {
	public Shell		root_shell;

	public MemberInfo	member_info;

	// 전화 담아둘 hash
	public Hashtable<String, PhoneHandler>	call_hash				= new Hashtable<String, PhoneHandler>();

	// 수신 받은 전화 담아둘 hash
	public Hashtable<String, PhoneHandler>	recv_hash				= new Hashtable<String, PhoneHandler>();

	/**
	 * Compared against "server", "phone" and "mobile". Only "phone" and "mobile" record calls and
	 * show popups.
	 */
	public String							NOTIFY_MODE				= "server";

	/**
	 * Only the value "1" enables popups for outgoing calls.
	 */
	public String							OUTBOUND_POPUP			= "";

	// Notification Popup 여부
	public String							TOAST_YN				= "";

	/**
	 * @param call_type	(in / out)
	 * @param phone_number	상대방(고객님) 전화 번호
	 * @param call_id	통화 key
	 */
	// call_check.jsp
	private void callCheck(String call_type, String phone_number, String call_id) {
		// 수신/발신 check
		String param = "guest_phone=" + phone_number + "&call_type=" + call_type;
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_check.jsp";
		System.out.println("req_path:" + req_path + " param:" + param);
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
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);

			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			// The request body is closed before the response is read, and bw is nulled so the
			// finally block does not close it again.
			bw.close();
			bw = null;

			// The status code is not checked. For an error status, getInputStream throws, the
			// exception is caught, and rtn_data stays "", which gives an empty popup list.
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}

			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}

			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		String search_data = "";

		ArrayList<PopupInfo> popup_list = new ArrayList<PopupInfo>();
		if (rtn_data != null && rtn_data.indexOf("<popup_info>") >= 0) {
			int cur_num = 0;
			int begin_num = 0;
			boolean w_blan = true;
			long g_idx = 0;
			String g_name = "";
			String tmp_str = "";

			PopupInfo one_info = null;
			while (w_blan) {
				cur_num = rtn_data.indexOf("<popup_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				one_info = new PopupInfo();

				// Any step from 1 to 12 works here, because "<popup_info>" is 12 characters with
				// no '<' after the first, so the same tag is never found twice. The next search
				// starts 8 past the current match.
				begin_num = cur_num + 8;

				g_idx = 0;
				g_name = "";

				// Fields are read starting from this tag's position. A missing or non-numeric
				// guest_idx leaves g_idx at 0.
				tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "guest_idx");
				try {
					g_idx = Long.parseLong(tmp_str);
				} catch (Exception e) {
				}

				g_name = StrUtil.getXmlData(rtn_data, cur_num, "guest_name");

				one_info.setGuest_idx(g_idx);
				one_info.setGuest_name(g_name);

				popup_list.add(one_info);
			}
		}

		PhoneHandler p_handler = null;
		System.out.println("call_id:" + call_id);
		// call_hash is checked before recv_hash, so a call_id present in both updates only the
		// call_hash handler. An unknown call_id gets no popup list and no insertCall; its keys are
		// only logged.
		if (call_hash.containsKey(call_id)) {
			System.out.println("call_check.jsp call_hash" + " call_id:" + call_id);
			p_handler = call_hash.get(call_id);
			p_handler.setPopup_list(popup_list);
		} else if (recv_hash.containsKey(call_id)) {
			System.out.println("call_check.jsp recv_hash" + " call_id:" + call_id);
			p_handler = recv_hash.get(call_id);

			p_handler.setPopup_list(popup_list);
		} else {
			System.out.println("call_check.jsp recv_hash not contains call_id:" + call_id);

			if (!recv_hash.isEmpty()) {
				Enumeration<String> key_enum = recv_hash.keys();
				while (key_enum.hasMoreElements()) {
					System.out.println("call_check.jsp recv_hash :" + key_enum.nextElement());
				}
			} else {
				System.out.println("call_check.jsp recv_hash is Empty!!");
			}
		}

		if (p_handler != null) {
			// The default "server" mode never records the call through insertCall.
			if ("phone".equals(NOTIFY_MODE) || "mobile".equals(NOTIFY_MODE)) {
				insertCall(p_handler, popup_list);
			}
		}

	}

	private void insertCall(PhoneHandler p_handler, ArrayList<PopupInfo> popup_list) {
		System.out.println("insertCall");

		if (member_info == null) {
			return;
		}

		// call_add_crm.jsp
		String param = "req_mode=insert";
		param += "&member_phone=" + member_info.getMoim_number();
		param += "&guest_phone=" + p_handler.getGuest_phone();
		param += "&call_type=" + p_handler.getCall_type();
		param += "&call_status=" + p_handler.getCall_status();
		// If any encode throws, for example on a null name, the remaining fields are skipped and
		// the partial param is still posted.
		try {
			param += "&member_name=" + URLEncoder.encode(member_info.getMember_name(), "UTF-8");
			param += "&alias=" + URLEncoder.encode(member_info.getAlias(), "UTF-8");

			// The handler's own guest takes precedence over the guests matched by call_check.
			if (p_handler.getGuest_idx() > 0) {

				param += "&guest_idx=" + p_handler.getGuest_idx();
				param += "&guest_name=" + URLEncoder.encode(p_handler.getGuest_name(), "UTF-8");

			} else {

				if (popup_list != null && !popup_list.isEmpty()) {

					if (popup_list.size() == 1) {
						PopupInfo p_info = popup_list.get(0);

						param += "&guest_idx=" + p_info.getGuest_idx();
						param += "&guest_name=" + URLEncoder.encode(p_info.getGuest_name(), "UTF-8");
						// With one match, search_data has no leading '|', e.g. guest 3 named A
						// gives "3,A".
						param += "&search_data=" + URLEncoder.encode(p_info.getGuest_idx() + "," + p_info.getGuest_name(), "UTF-8");
					} else if (popup_list.size() > 1) {

						// 우선은 popup 첫번째 친구 정보만 넣고,
						PopupInfo p_info = popup_list.get(0);
						param += "&guest_idx=" + p_info.getGuest_idx();
						param += "&guest_name=" + URLEncoder.encode(p_info.getGuest_name(), "UTF-8");

						// search_data에는 popup 친구 정보 모두
						String tmp_data = "";
						PopupInfo[] arr_popup = new PopupInfo[popup_list.size()];
						popup_list.toArray(arr_popup);

						for (int zz = 0; zz < arr_popup.length; zz++) {
							// Each entry is prefixed with '|', e.g. guests 3 "A" and 7 "B" give
							// "|3,A|7,B".
							tmp_data += "|" + arr_popup[zz].getGuest_idx() + "," + arr_popup[zz].getGuest_name();
						}

						param += "&search_data=" + URLEncoder.encode(tmp_data, "UTF-8");
					}
				}
			}
		} catch (Exception e) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_add_crm.jsp";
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
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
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
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num < 0) {
					w_blan = false;
					break;
				}
				baos.write(buf, 0, cur_num);
			}

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}

			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}

			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
			}
		}

		System.out.println("insertCall rtn_data:" + rtn_data);

		// 응답에서 call_idx 값을 읽음
		if (rtn_data != null && rtn_data.indexOf("call_idx") > 0) {
			String tmp_str = StrUtil.getXmlData(rtn_data, "call_idx");
			long tmp_long = 0;
			try {
				tmp_long = Long.parseLong(tmp_str);
			} catch (Exception e) {
			}

			p_handler.setCall_idx(tmp_long);
		}

		System.out.println("insertCall call_idx:" + p_handler.getCall_idx());

		// Popups and the mobile send happen only after the server has returned a positive
		// call_idx.
		if (p_handler.getCall_idx() > 0) {
			// Pre-Popup
			if ("in".equals(p_handler.getCall_type())) {

				CallInfo call_info = new CallInfo();
				call_info.setCall_idx(p_handler.getCall_idx());
				call_info.setMember_phone(member_info.getMoim_number());
				call_info.setGuest_phone(p_handler.getGuest_phone());
				call_info.setCall_status(p_handler.getCall_status());
				call_info.setReg_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "MM-dd HH:mm"));
				call_info.setCall_type(p_handler.getCall_type());
				call_info.setMember_name(member_info.getMember_name());

				// 0, 1, n 아이디
				if (popup_list != null) {
					call_info.setGuest_list(popup_list);
				}

				call_info.setPickup(p_handler.isPickup());
				call_info.setCall_id(p_handler.getCall_id());

				// 1고객인 경우만
				if (popup_list != null && !popup_list.isEmpty() && popup_list.size() == 1) {
					PopupInfo p_info = popup_list.get(0);

					call_info.setGuest_idx(p_info.getGuest_idx());
					call_info.setGuest_name(p_info.getGuest_name());
				}

				if ("phone".equals(NOTIFY_MODE) || "mobile".equals(NOTIFY_MODE)) {
					popupToast(call_info);
				}
			} else {
				System.out.println("OUTBOUND_POPUP:" + OUTBOUND_POPUP);
				// Outbound popups require OUTBOUND_POPUP to be exactly "1".
				if ("1".equals(OUTBOUND_POPUP)) {

					System.out.println("OUTBOUND_POPUP:" + OUTBOUND_POPUP);

					// CRM 자기가 건 건은 제외
					if (!"CRM".equals(p_handler.getFrom())) {

						CallInfo call_info = new CallInfo();
						call_info.setCall_idx(p_handler.getCall_idx());
						call_info.setMember_phone(member_info.getMoim_number());
						call_info.setGuest_phone(p_handler.getGuest_phone());
						call_info.setCall_status(p_handler.getCall_status());
						call_info.setReg_date(CalUtil.getStringFromCalendar(Calendar.getInstance(), "MM-dd HH:mm"));
						call_info.setCall_type("out");
						call_info.setMember_name(member_info.getMember_name());

						// 0, 1, n 아이디
						if (popup_list != null) {
							call_info.setGuest_list(popup_list);
						}

						call_info.setPickup(p_handler.isPickup());
						call_info.setCall_id(p_handler.getCall_id());

						// handler에서 guest_idx, guest_name 찾아서 넣기
						if (p_handler.getGuest_idx() > 0) {
							call_info.setGuest_idx(p_handler.getGuest_idx());
							call_info.setGuest_name(p_handler.getGuest_name());
						} else {
							// 1고객인 경우만
							if (popup_list != null && !popup_list.isEmpty() && popup_list.size() == 1) {
								PopupInfo p_info = popup_list.get(0);

								call_info.setGuest_idx(p_info.getGuest_idx());
								call_info.setGuest_name(p_info.getGuest_name());
							}
						}

						if ("phone".equals(NOTIFY_MODE) || "mobile".equals(NOTIFY_MODE)) {
							popupToast(call_info);
						}
					}
				}
			}

			// This runs for both inbound and outbound calls, whether or not a popup was shown.
			if ("mobile".equals(NOTIFY_MODE)) {
				sendCallInfoMobile(p_handler.getGuest_phone(), p_handler.getCall_idx());
			}
		}
	}

	// Notification Popup
	public void popupToast(final CallInfo call_info) {
		// N 옵션시에는 popup하지 않음
		if (!"N".equals(TOAST_YN)) {
			try {

				// The popup is handed to the SWT UI thread through asyncExec, so this method can
				// be called from a non-UI thread. A null root_shell, or any failure in the popup,
				// is swallowed and no popup appears.
				Display tmp_display = root_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							try {
								popupToastFromThread(call_info);
							} catch (Exception e) {
							}
						}
					});
				}

			} catch (Exception e1) {
			}
		}
	}

}
