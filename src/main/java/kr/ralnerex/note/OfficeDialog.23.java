package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Hashtable;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements IPhoneStatusListener, IDateTime,
		IOpenerPost, IOpenerGoods, IFindOffice,IOpenerRefresh {

	private IOfficeParent opener = null;

	private OfficeInfo office_info = null;
	private String member_name = null;

	private Shell office_shell = null;

	// 주소

	private Text txt_home_post_code = null;

	private Text txt_home_post_addr = null;

	private Text txt_home_post_desc = null;

	private Text txt_office_post_code = null;

	private Text txt_office_post_addr = null;

	private Text txt_office_post_desc = null;

	// 상담입력

	private Button btn_common = null;

	private Button btn_exe = null;

	private Composite memo_gubun_comp = null;
	private Composite memo_exe_comp = null;

	private Text text_memo = null;

	// 탭 리스트
	private CTabFolder list_tab = null;
	// 상품구매

	private CCombo combo_goods_opt1 = null;

	private CCombo combo_goods_opt2 = null;

	private Text txt_goods_name = null;

	private Text txt_goods_count = null;

	private Text txt_goods_price = null;

	// 배송주소

	private Text txt_order_post_code = null;

	private Text txt_order_post_addr = null;

	private Text txt_order_post_desc = null;

	private Text txt_sale_post_code = null;

	private Text txt_sale_post_addr = null;

	private Text txt_sale_post_desc = null;

	private GoodsInfo last_choice_info = null;
	// 캠페인진행상태
	private String[] arr_camp_status = null;

	private String camp_status_old = "";

	private void saveCallInfo(CallInfo one_info) {

		String param = "call_idx=" + one_info.getCall_idx();

		param = param + "&guest_idx=" + one_info.getGuest_idx();
		param = param + "&guest_phone=" + one_info.getGuest_phone();

		try {
			param = param + "&guest_name="
					+ URLEncoder.encode(one_info.getGuest_name(), "UTF-8");
		} catch (Exception e) {
		}

		/**
		 * call_update_guest.jsp 파라미터 call_idx,guest_idx,guest_phone,guest_name
		 */

		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/call_update_guest.jsp";

		String rtn_data = "";

		// The request is sent only when the guest name was appended, so a name that fails to
		// encode means no call to the server and no refresh.
		if (param.indexOf("&guest_name") > 0) {
			HttpURLConnection conn = null;
			BufferedInputStream is = null;
			ByteArrayOutputStream baos = null;

			BufferedWriter bw = null;
			int len = 8 * 1024;
			byte[] buf = null;
			System.out.println("req_path:" + req_path);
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

				bw = new BufferedWriter(new OutputStreamWriter(conn
						.getOutputStream()));
				bw.write(param);
				bw.flush();
				// Closing the writer finishes the request body. Setting it to null afterwards
				// keeps the finally block from closing it a second time.
				bw.close();
				bw = null;

				// Waits for the status line before the body is read. For error statuses
				// getInputStream throws, the catch logs it, and rtn_data stays empty, which later
				// counts as failure.
				conn.getResponseCode();

				is = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();

				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;

				// Reads in 8192-byte chunks until read returns -1, so a body of any length is
				// gathered whole before it is decoded as UTF-8.
				while (true) {
					if (reading) {
						buf = new byte[len];
						cur_num = is.read(buf);

						if (cur_num >= 0) {
							baos.write(buf, 0, cur_num);
						} else {
							reading = false;
						}
					} else {
						break;
					}
				}

				byte[] body_bytes = baos.toByteArray();
				baos.close();

				rtn_data = new String(body_bytes, "UTF-8");

			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {

				try {
					if (is != null) {
						is.close();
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
		}

		// Success is any response containing "OK" anywhere. Failure here is silent and the
		// caller's call list is not refreshed.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			try {
				opener.refreshData("call");
			} catch (Exception e1) {
				System.out.println("opener.refreshData:" + e1);
			}
		}
	}

	private void memoSaveButtonPressed() {

		if (office_info == null)
			return;

		// A guest_idx of 0 or below means the guest has not been saved yet, and memos need a saved
		// guest.
		if (office_info.getGuest_idx() <= 0) {
			alertMessage("고객정보 저장후 이용해주세요.");
			return;
		}

		String memo_desc = text_memo.getText().trim();

		String memo_type = "일반";

		if (btn_exe.getSelection())
			memo_type = "처리";

		String memo_gubun = "";

		Control[] arr_ctrl = memo_gubun_comp.getChildren();

		// The label of the first selected button is sent as memo_gubun, so changing a button's
		// text changes the stored value.
		for (int i = 0; arr_ctrl != null && i < arr_ctrl.length; i++) {
			if (arr_ctrl[i] instanceof Button) {
				Button one_btn = (Button) arr_ctrl[i];
				if (one_btn.getSelection()) {
					memo_gubun = one_btn.getText();
					break;
				}
			}
		}

		if ("".equals(memo_gubun)) {
			alertMessage("상담구분을 선택해주세요.");
			return;
		}

		String memo_exe = "";

		// A processing result is required only for the "처리" type. For "일반", memo_exe is sent
		// empty.
		if ("처리".equals(memo_type)) {
			arr_ctrl = memo_exe_comp.getChildren();
			for (int i = 0; arr_ctrl != null && i < arr_ctrl.length; i++) {
				if (arr_ctrl[i] instanceof Button) {
					Button one_btn = (Button) arr_ctrl[i];
					if (one_btn.getSelection()) {
						memo_exe = one_btn.getText();
						break;
					}
				}
			}

			if ("".equals(memo_exe)) {
				alertMessage("처리구분을 선택해주세요.");
				return;
			}
		}

		if ("".equals(memo_desc)) {
			alertMessage("내용을 기록해주세요.");
			return;
		}

		String member_name_enc = member_name;
		String memo_desc_enc = memo_desc;

		String memo_type_enc = memo_type;
		String memo_gubun_enc = memo_gubun;
		String memo_exe_enc = memo_exe;

		try {
			memo_type_enc = URLEncoder.encode(memo_type, "UTF-8");
			memo_gubun_enc = URLEncoder.encode(memo_gubun, "UTF-8");
			memo_exe_enc = URLEncoder.encode(memo_exe, "UTF-8");
			member_name_enc = URLEncoder.encode(member_name, "UTF-8");
			memo_desc_enc = URLEncoder.encode(memo_desc, "UTF-8");

		} catch (Exception e2) {

		}

		String param = "guest_idx=" + office_info.getGuest_idx();
		param = param + "&memo_desc=" + memo_desc_enc;
		param = param + "&member_name=" + member_name_enc;

		param = param + "&memo_type=" + memo_type_enc;
		param = param + "&memo_gubun=" + memo_gubun_enc;
		param = param + "&memo_exe=" + memo_exe_enc;

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/memo_add.jsp";

		System.out.println("param:" + param);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream is = null;
		ByteArrayOutputStream baos = null;

		BufferedWriter bw = null;
		int len = 8 * 1024;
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

			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();

			is = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;

			while (true) {
				if (reading) {
					buf = new byte[len];
					cur_num = is.read(buf);

					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						reading = false;
					}
				} else {
					break;
				}
			}

			byte[] body_bytes = baos.toByteArray();
			baos.close();

			rtn_data = new String(body_bytes, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {

			try {
				if (is != null) {
					is.close();
				}

			} catch (Exception e2) {
			}

			try {

				if (baos != null) {
					baos.close();
				}

			} catch (Exception e2) {
			}

			try {

				if (bw != null) {
					bw.close();
				}

			} catch (Exception e2) {
			}
		}

		// On "OK" the form reset is queued on the UI thread with asyncExec. It returns the type to
		// "일반", restores the default category and shows the first list tab.
		try {
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {

				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {

					tmp_display.asyncExec(new Runnable() {
						public void run() {

							try {
								text_memo.setText("");

								btn_exe.setSelection(false);
								btn_common.setSelection(true);

								memoTypeChanged(false);

								memoGubunDefault();
								list_tab.setSelection(0);

							} catch (Exception e) {
							}

						}
					});
				}

				getMemoListFromThread();

				alertDialog("저장하였습니다.");

			} else {
				// Anything without "OK", including an empty reply after a network error, is
				// reported as a failed save.
				alertMessage("저장 실패");
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Posts through asyncExec so it can be called from any thread. Nothing is shown when the
	 * message is null or the shell is already disposed.
	 */
	public void alertMessage(String err_msg) {
		try {
			if (err_msg != null) {

				if (!(office_shell == null || office_shell.isDisposed())) {

					Display tmp_display = office_shell.getDisplay();
					if (tmp_display != null && !tmp_display.isDisposed()) {

						final String fz = err_msg;
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								MessageDialog
										.openInformation(Display.getCurrent()
												.getActiveShell(), "알림", fz);
							}
						});
					}
				}
			}
		} catch (Exception e1) {
			System.out.println("alertMessage e1:" + e1);
		}
	}

	public NoteMainTray getParent() {
		return opener.getNoteMain();
	}

	private void statusButtonPressed(String status_name) {

		if (office_info == null)
			return;

		if (office_info.getCamp_idx() <= 0)
			return;

		// "미처리" is stored as an empty status, so choosing it sends camp_status= with no value.
		if ("미처리".equals(status_name))
			status_name = "";

		// No request is made when the status has not changed, or when there is no campaign
		// (camp_idx of 0 or below).
		if (camp_status_old.equals(status_name))
			return;

		statusChange(status_name);
	}

	private void statusChange(String camp_status) {

		if (office_info == null)
			return;

		String param = "guest_idx=" + office_info.getGuest_idx();
		param = param + "&camp_idx=" + office_info.getCamp_idx();
		try {
			param = param + "&camp_status="
					+ URLEncoder.encode(camp_status, "UTF-8");

		} catch (Exception e) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL
				+ "/CRM/camp_status_update.jsp";
		System.out.println("req_path:" + req_path);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream is = null;
		ByteArrayOutputStream baos = null;

		BufferedWriter bw = null;
		int len = 8 * 1024;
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

			bw = new BufferedWriter(new OutputStreamWriter(conn
					.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			conn.getResponseCode();

			is = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;

			while (true) {
				if (reading) {
					buf = new byte[len];
					cur_num = is.read(buf);

					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						reading = false;
					}
				} else {
					break;
				}
			}

			byte[] body_bytes = baos.toByteArray();
			baos.close();

			rtn_data = new String(body_bytes, "UTF-8");

		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {

			try {
				if (is != null) {
					is.close();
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

		try {
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				alertDialog("캠페인상태 변경 저장하였습니다.");

				// The order matters. refreshTable receives the previous status, so camp_status_old
				// must only be updated after that call.
				office_info.setCamp_status(camp_status);
				// The change time is set locally to the current time in yyyy-MM-dd HH:mm:ss and is
				// not read back from the server.
				office_info.setCamp_date(CalUtil.getStringFromCalendar(Calendar
						.getInstance(), "yyyy-MM-dd HH:mm:ss"));

				opener.refreshTable(office_info, "changed", camp_status_old);

				refreshCampStatus();

				camp_status_old = office_info.getCamp_status();

			} else {
				alertMessage("저장실패");
			}
		} catch (Exception e2) {
		}
	}

	@Override
	public void setDateTime(String date_time, Text from) {

		// The Text's data tag picks the handling. Only "birth_day" gets an age prefix, and any
		// other field takes date_time as is.
		String from_name = (String) from.getData();

		if ("birth_day".equals(from_name)) {

			String birth_day = date_time;

			if (!"".equals(birth_day)) {

				Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
				System.out.println("birth_cal:" + birth_cal);

				if (birth_cal != null) {
					int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());

					System.out.println("diff:" + diff);

					// The age is shown only from 1 to 100. For example, an age of 35 gives "(만
					// 35세) " in front of the date, while 0 or an unparsable date leaves the plain
					// text.
					if (diff > 0 && diff <= 100) {
						birth_day = "(만 " + diff + "세) " + birth_day;
					}
				}

				System.out.println("birth_day:" + birth_day);
				from.setText(birth_day);

			} else {
				from.setText("");
			}

		} else {
			from.setText(date_time);
		}
	}

	@Override
	public void savePost(String post_code, String post_addr, String from) {

		try {

			// The from value chooses which address group is filled, and unknown values change
			// nothing. The detail field is cleared because it belonged to the previous address.
			if ("home".equals(from)) {
				txt_home_post_code.setText(post_code);
				txt_home_post_addr.setText(post_addr);
				txt_home_post_desc.setText("");
			} else if ("office".equals(from)) {
				txt_office_post_code.setText(post_code);
				txt_office_post_addr.setText(post_addr);
				txt_office_post_desc.setText("");
			} else if ("order".equals(from)) {
				txt_order_post_code.setText(post_code);
				txt_order_post_addr.setText(post_addr);
				txt_order_post_desc.setText("");
			} else if ("sale".equals(from)) {
				txt_sale_post_code.setText(post_code);
				txt_sale_post_addr.setText(post_addr);
				txt_sale_post_desc.setText("");
			}
		} catch (Exception e) {
		}
	}

	public void alertDialog(String err_msg) {
		try {
			if (err_msg != null) {

				if (!(office_shell == null || office_shell.isDisposed())) {

					Display tmp_display = office_shell.getDisplay();
					if (tmp_display != null && !tmp_display.isDisposed()) {

						final String fz = err_msg;
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								try {

									Shell alert_shell = new Shell(null, 4);

									int width = 200;
									int height = 80;

									// 화면 중앙에 창 위치를 설정합니다.
									Rectangle rec = null;
									rec = Display.getCurrent()
											.getPrimaryMonitor().getBounds();
									// Centers the 200x80 alert on the primary monitor, 20 px above
									// middle. For example, 1920x1080 gives x=(1920-200)/2=860 and
									// y=(1080-80)/2-20=480.
									alert_shell.setLocation(
											(rec.width - width) / 2,
											(rec.height - height) / 2 - 20);

									AlertDialog alert = new AlertDialog(fz);
									alert.createPartControl(alert_shell);

									alert_shell.open();

								} catch (Exception e) {
								}

							}
						});
					}
				}
			}
		} catch (Exception e2) {
		}
	}

	@Override
	public void choiceGoods(GoodsInfo one_info) {

		try {

			// Choosing a product resets the count to 1 and shows the price through
			// StrUtil.getWonDot.
			txt_goods_name.setText(one_info.getGoods_name());
			txt_goods_price.setText(StrUtil.getWonDot(one_info.getPrice()));
			txt_goods_count.setText("1");

			combo_goods_opt1.setText("");

			// Options are a comma-separated list with the first one preselected. An empty option
			// string leaves the combo with no items.
			if (!"".equals(one_info.getOpt1())) {
				String[] arr_item = StrUtil.tokenFilter(one_info.getOpt1(), ",");
				combo_goods_opt1.setItems(arr_item);
				combo_goods_opt1.select(0);
			} else {
				String[] arr_item = new String[0];
				combo_goods_opt1.setItems(arr_item);
			}

			combo_goods_opt2.setText("");

			if (!"".equals(one_info.getOpt2())) {
				String[] arr_item = StrUtil.tokenFilter(one_info.getOpt2(), ",");
				combo_goods_opt2.setItems(arr_item);
				combo_goods_opt2.select(0);
			} else {
				String[] arr_item = new String[0];
				combo_goods_opt2.setItems(arr_item);
			}

			// Set only after every field has been filled, so an exception above leaves the
			// previous choice in place.
			last_choice_info = one_info;

		} catch (Exception e) {
		}
	}

	private void refreshCampStatus() {

		StringBuffer title_sb = new StringBuffer();

		title_sb.append("캠페인 진행상태 ");

		Hashtable<String, int[]> camp_stat_hash = opener.getCampStatus();
		// The title lists every status in arr_camp_status with its count from element [0] of the
		// opener's table. A status missing from the table shows "0", for example "캠페인 진행상태 X: 0 ".
		for (int i = 0; arr_camp_status != null && i < arr_camp_status.length; i++) {
			title_sb.append(arr_camp_status[i] + ": ");
			if(camp_stat_hash.containsKey(arr_camp_status[i]))
			{
				title_sb.append(StrUtil.getWonDot(camp_stat_hash.get(arr_camp_status[i])[0])+" ");
			}
			else
			{
				title_sb.append("0 ");
			}
		}
		
		try
		{
			office_shell.setText(title_sb.toString());
		}
		catch(Exception e){}

	}
	public OfficeInfo getOfficeInfo() {
		return office_info;
	}

	public void setOfficeInfo(OfficeInfo office_info) {
		this.office_info = office_info;
	}

}
