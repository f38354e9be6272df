package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Compact main window that opens guest info from calls, handles date and postcode pickers, and
 * refreshes its lists on request.
 */
public class SimpleDialog implements IPhoneStatusListener, IDateTimeLabel, IDateTime, IOpenerPost, IOfficeParent, IOpenerRefresh, IOpenerGoods {

	private NoteMainTray mother;

	private Shell simple_shell;

	private CTabFolder main_tab;
	private SimpleTreeTab tree_tab;

	private TableViewer call_viewer;

	private CCombo memo_search_member_combo;

	private CCombo order_search_member_combo;

	private IAction email_action;

	private Text txt_sale_post_code;

	private Text txt_sale_post_addr;

	private Text txt_sale_post_desc;

	/**
	 * 고객정보 조회하기
	 *  - guest_idx (캠페인이 있으면 camp_idx 포함)로 서버에서 고객정보를 가져와 one_info에 채운다.
	 * @param one_info
	 */
	public void getOfficeInfo(OfficeInfo one_info) {
		// Ids are sent as a plain form body. camp_idx is included only when it is positive.
		String param = "guest_idx=" + one_info.getGuest_idx();
		if (one_info.getCamp_idx() > 0) {
			param = param + "&camp_idx=" + one_info.getCamp_idx();
		}
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_info.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;

		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			// Waits up to 5 s to connect and up to 10 s for each read before the request fails
			// with an empty result.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true); // 데이터를 쓸게 있으면 설정
			conn.setDoInput(true); // 데이터를 입력할게 있으면 설정

			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int read_num = 0;
			int cur_num = 0;

			// 실제 서버에서 응답 코드를 보내줌
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream()); // 데이터를 읽기 위해
			baos = new ByteArrayOutputStream();

			boolean w_blan = true;
			// Reads until end of stream (read returns -1), holding the whole body in memory.
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			// On any failure rtn_data stays "". The parser then finds no "guest_idx" and leaves
			// one_info exactly as the caller filled it.
			rtn_data = new String(base_body, "UTF-8"); 
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e) {}
			try { if (baos != null) baos.close(); } catch (Exception e) {}
			try { if (bw != null) bw.close(); } catch (Exception e) {}
		}

		parseOfficeInfo(one_info, rtn_data);
	}


	/**
	 * Copies each tag of the guest_info response into one_info. Nothing is set unless the text
	 * contains "guest_idx" and a "<guest_idx>" tag.
	 */
	private void parseOfficeInfo(OfficeInfo one_info, String xml_data) {
		boolean w_blan;

		int begin_num = 0;
		int cur_num = 0;;

		String tmp_str = "";
		int tmp_num = 0;
		long tmp_long = 0L;
		if (xml_data.indexOf("guest_idx") >= 0) {
			w_blan = true;
			begin_num = 0;
			cur_num = 0;

			// <guest_idx>xxxxx</guest_idx>
			cur_num = xml_data.indexOf("<guest_idx>", begin_num);
			if (cur_num >= 0) {
				begin_num = cur_num + 8;

				tmp_str = StrUtil.getXmlData(xml_data, "guest_idx");
				tmp_long = 0L;
				// A missing or non-numeric guest_idx is stored as 0, replacing the id that was
				// requested.
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "cate_01");
				one_info.setCate_01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "cate_02");
				one_info.setCate_02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "mobile_num");
				one_info.setMobile_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "fax_num");
				one_info.setFax_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "email_addr");
				one_info.setEmail_addr(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "birth_day");
				one_info.setBirth_day(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info01");
				one_info.setInfo01(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info02");
				one_info.setInfo02(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info03");
				one_info.setInfo03(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info04");
				one_info.setInfo04(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info05");
				one_info.setInfo05(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info06");
				one_info.setInfo06(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info07");
				one_info.setInfo07(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info08");
				one_info.setInfo08(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info09");
				one_info.setInfo09(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info10");
				one_info.setInfo10(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info11");
				one_info.setInfo11(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info12");
				one_info.setInfo12(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info13");
				one_info.setInfo13(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info14");
				one_info.setInfo14(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info15");
				one_info.setInfo15(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "info16");
				one_info.setInfo16(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_code");
				one_info.setPost_code(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr");
				one_info.setPost_addr(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc");
				one_info.setPost_desc(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_code_office");
				one_info.setPost_code_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr_office");
				one_info.setPost_addr_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc_office");
				one_info.setPost_desc_office(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "guest_note");
				one_info.setGuest_note(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "last_day");
				one_info.setLast_day(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_date");
				one_info.setLast_camp_date(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, "cur_camp_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				one_info.setCur_camp_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);

				// 현재진행중인 캠페인 정보 (없을 수도 있음)
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				one_info.setCamp_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_status");
				one_info.setCamp_status(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, "camp_member_name");
				one_info.setCamp_member_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
			}
		}
	}

	// 캠페인ID 없이 고객ID만으로 open하는 함수 (그저 고객정보 페이지를 표시하면 됨)
	public void openOfficeInfo(long guest_idx) {
		try {
			OfficeInfo a_info = new OfficeInfo();
			a_info.setGuest_idx(guest_idx);

			getOfficeInfo(a_info);
			// An empty guest name is taken to mean the guest could not be loaded. That includes a
			// failed request, which leaves the name untouched.
			if ("".equals(a_info.getGuest_name())) {
				alertMessage("고객정보를 확인할 수 업슷ㅂ니다.");
				return;
			} else {
				ActionOffice office_action = new ActionOffice(this, a_info, null);
				office_action.run();
			}
		} catch(Exception e) {
		}
	}

	// 콜정보로 고객정보 새창 출력하기
	public void openOfficeInfo(CallInfo call_info) {
		if (call_info == null) return;

		try {
			// 이렇게 하면 callinfo가 바뀝니다.
			loadCallInfo(call_info);

			OfficeInfo a_info = getOfficeInfoFromCallInfo(call_info);
			if (a_info == null) return;

			ActionOffice office_action = new ActionOffice(this, a_info, call_info);
			office_action.run();
		} catch(Exception e) {
		}
	}

	/**
	 * 서버에서 콜기록을 다시 가져와서,
	 * 연결된 고객idx가 바뀌었으면 call_info의 고객정보를 갱신한다.
	 * @param call_info
	 */
	private void loadCallInfo(CallInfo call_info) {
		// Calls without a server id (0 or less) are not reloaded.
		if (call_info.getCall_idx() <= 0) return;

		String param = "call_idx=" + call_info.getCall_idx();
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_info.jsp";
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);

		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte buf[] = null;

		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true); // 데이터를 쓸게 있으면 설정
			conn.setDoInput(true); // 데이터를 입력할게 있으면 설정

			conn.connect();

			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;

			int read_num = 0;
			int cur_num = 0;

			// 실제 서버에서 응답 코드를 보내줌
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream()); // 데이터를 읽기 위해
			baos = new ByteArrayOutputStream();

			boolean w_blan = true;
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8"); 
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try { if (bis != null) bis.close(); } catch (Exception e) {}
			try { if (baos != null) baos.close(); } catch (Exception e) {}
			try { if (bw != null) bw.close(); } catch (Exception e) {}
		}

		try {
			// Only a response containing "<call_info>" is used, so a failed request changes
			// nothing.
			if (rtn_data != null && rtn_data.indexOf("<call_info>") >= 0) {
				String tmp_str = StrUtil.getXmlData(rtn_data, "guest_idx");
				long tmp_long = 0L;
				try { tmp_long = Long.parseLong(tmp_str); } catch(Exception e) {}
				// A missing or non-numeric guest_idx parses to 0. If the call was linked, it
				// becomes unlinked and takes the returned guest name.
				if (tmp_long != call_info.getGuest_idx()) {
					// 변경
					call_info.setGuest_idx(tmp_long);

					tmp_str = StrUtil.getXmlData(rtn_data, "guest_name");
					call_info.setGuest_name(tmp_str);

					// Redraws the call list so the changed guest name shows at once.
					call_viewer.refresh(true);
				}
			}
		} catch(Exception e) {
		}
	}


	@Override
	public OfficeInfo getOfficeInfoFromCallInfo(CallInfo call_info) {
		OfficeInfo a_info = new OfficeInfo();
		try {
			//   1. 연결된 고객idx가 있다면 고객정보 조회
			//   2. 연결된 고객idx가 없다면 현재 콜정보에 담긴 내용으로 고객정보를 구성 (휴대폰이나 집전화번호를 구분해서 넣음)
			if (call_info.getGuest_idx() > 0L) {
				a_info.setGuest_idx(call_info.getGuest_idx());
				// The name from the call is set first. If the request fails, it survives because
				// the parser sets nothing on an empty response. On success, the server's value
				// replaces it.
				a_info.setGuest_name(call_info.getGuest_name());
				getOfficeInfo(a_info);
			} else {
				a_info.setCate_01("[미분류]");

				boolean mobile_blan = false;
				// Numbers starting with 010, 011, 016, 017 or 018 count as mobile. Every other
				// number is treated as a landline.
				if (call_info.getGuest_phone().startsWith("010") 
					|| call_info.getGuest_phone().startsWith("011") 
					|| call_info.getGuest_phone().startsWith("016") 
					|| call_info.getGuest_phone().startsWith("017") 
					|| call_info.getGuest_phone().startsWith("018")) {
					mobile_blan = true;
				}
				ColumnInfo col_info = null;
				// The number goes only into a column whose use flag is "Y". A mobile number never
				// falls back to phone_num, while a landline falls back to mobile_num. If neither
				// column is enabled, the number is dropped.
				if (mobile_blan) {
					col_info = mother.column_group.getColumn("mobile_num");
					if ("Y".equals(col_info.getUse_yn()) ) {
						a_info.setMobile_num(call_info.getGuest_phone());
					}
				} else {
					col_info = mother.column_group.getColumn("phone_num");
					if ("Y".equals(col_info.getUse_yn()) ) {
						a_info.setPhone_num(call_info.getGuest_phone());
					} else {
						col_info = mother.column_group.getColumn("mobile_num");
						if ("Y".equals(col_info.getUse_yn()) ) {
							a_info.setMobile_num(call_info.getGuest_phone());
						}
					}
				}
			}
		} catch(Exception e) {
		}

		return a_info;
	}






	public void alertDialog(String err_msg) {
		try {
			// The alert is dropped silently when there is no message or the main shell is gone.
			if (err_msg == null || simple_shell == null || simple_shell.isDisposed()) return;

			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) return;

			// System callback 이므로 UI 쓰레드 요청을 해야 한다.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						// A parentless tool shell, so the alert does not depend on simple_shell
						// staying open.
						Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
						int width = 200;
						int height = 80;
						Rectangle rec = null;
						rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						// Centred on the primary monitor and raised 20 px. On 1920x1080 that gives
						// x = (1920-200)/2 = 860 and y = (1080-80)/2-20 = 480.
						alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);

						AlertDialog alert = new AlertDialog(err_msg);
						alert.createPartControl(alert_shell);

						alert_shell.open();
					} catch (Exception e) {
					}
				}
			});
		} catch(Exception e) {
		}
	}




	@Override
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}

	private void dayButtonPressed(Text req_text) {
		// Display.getCurrent() is null off the UI thread, so this must be called from UI events.
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);

		// 날짜선택 창은 입력창 바로 아래에 표시한다.
		Point pt = req_text.toDisplay(1, 1);
		// Anchored one pixel into the text field and shifted 12 px down, just below the field.
		dialog.setLocation(pt.x, pt.y + 12);

		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		// Only a 10-character text is parsed, with midnight appended. Any other text, or a failed
		// parse, opens on the current date.
		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString( day_str + " 00:00:00");
		}
		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}

		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}



	// 우편번호 찾기 창을 연다.
	private void postButtonPressed(String from) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 720;
		int height = 570;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Same centring as the alert. On 1920x1080 a 720x570 window sits at (600, 235).
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);

		dialog.setSize(width, height);

		PostDialog a_form = new PostDialog(this, from);
		a_form.createPartControl(dialog);
		dialog.open();
	}

	// 주소 검색 창으로부터 주소를 전달 받아서 처리한다.
	@Override
	public void savePost(String post_code, String post_addr, String from) {
		try {
			Display tmp_display = simple_shell.getDisplay();
			if (tmp_display == null || tmp_display.isDisposed()) return;

			// System callback 이므로 UI 쓰레드 요청을 해야 한다.
			tmp_display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						// Only the "sale" form receives the address. The detail field is cleared
						// so an old detail does not stay with a new address.
						if ("sale".equals(from)) {
							txt_sale_post_code.setText(post_code);
							txt_sale_post_addr.setText(post_addr);
							txt_sale_post_desc.setText("");
						}
					} catch (Exception e) {
					}
				}
			});
		} catch(Exception e) {
		}
	}


	@Override
	public CategoryInfo getGuestCategory() {
		CategoryInfo cate_info = null;
		if (tree_tab != null) {
			cate_info = tree_tab.getGuestCategory();
		}
		return cate_info;
	}


	/**
	 * Campaigns reuse the guest category tree.
	 */
	public CategoryInfo getCampCategory() {
		CategoryInfo cate_info = null;
		if (tree_tab != null) {
			cate_info = tree_tab.getGuestCategory(); // 고객 카테고리를 이용한다.
		}
		return cate_info;
	}

	@Override
	public NoteMainTray getNoteMain() {
		return mother;
	}

	/**
	 * Get list
	 * @param req_mode : alarm, member, call, upload
	 */
	@Override
	public void refreshData(String req_mode) {
		try {
			// An unknown or null mode does nothing.
			if ("alarm".equals(req_mode)) {
				getAlarmListFromThread();
				alarmSubTabClear();
			} else if ("member".equals(req_mode)) {
				refreshMember();
			} else if ("call".equals(req_mode)) {
				getCallListFromThread();
				callSubTabClear();
			} else if ("upload".equals(req_mode)) {
				if (tree_tab != null) {
					// 파일첨부 리스트를 다시 불러오는 게 아니라,
					//  카테고리를 다시 불러온다.
					tree_tab.cateRefreshButtonPressed();
				}
			}
		} catch(Exception e) {
		}
	}



	public void reloadConfig() {
		try {
			// email setting
			boolean smtp_blan = false;
			if (mother.smtp_info != null ) if ("none".equals(mother.smtp_info.getMail_type())) smtp_blan = true;
			email_action.setEnabled(smtp_blan);
		} catch(Exception e) {
		}
	}


	@Override
	public CategoryInfo getCurrentCategory() {
		CategoryInfo cur_cate = null;
		if (tree_tab != null) {
			cur_cate = tree_tab.getCurrentCategory();
		}
		return cur_cate;
	}


	@Override
	public Shell getCurrentShell() {
		return simple_shell;
	}


	@Override
	public void choiceGoods(GoodsInfo one_info) {
	}



	private void refreshMember() {
		try {
			if (memo_search_member_combo != null) {
				if (mother.arr_member != null) {
					memo_search_member_combo.setItems(mother.arr_member);
				}
				// "전체" is always appended last and selected by default.
				memo_search_member_combo.add("전체");
				memo_search_member_combo.select(memo_search_member_combo.getItemCount()-1);
			}
			if (order_search_member_combo != null) {
				if (mother.arr_member != null) {
					order_search_member_combo.setItems(mother.arr_member);
				}
				order_search_member_combo.add("전체");
				order_search_member_combo.select(order_search_member_combo.getItemCount()-1);
			}
		} catch(Exception e) {
		}
	}



	public void checkCallListFromTimer() {
		try {
			int s_idx = main_tab.getSelectionIndex();
			// The timer refreshes calls only while the first tab is selected.
			if (s_idx == 0) {
				getCallListFromThread();
				callSubTabClear();
			}
		} catch(Exception e) {
		}
	}


	public void refreshCall() {
		try {
			getCallListFromThread();
			callSubTabClear();
		} catch(Exception e) {
		}
	}



	@Override
	public String[] getSmsNumber() {
		return mother.getSmsNumber();
	}


	@Override
	public void sendEmail(String smtp_to) {
		ActionMail email_act = new ActionMail(this, smtp_to);
		email_act.run();
	}


	// mail 전송기능 활성화/비활성화
	public void enableSmtp(boolean blan) {
		// Nothing happens while the email action has not been created.
		if (blan) {
			if (email_action != null) {
				email_action.setEnabled(true);
			}
		} else {
			if (email_action != null) {
				email_action.setEnabled(false);
			}
		}
	}


}
