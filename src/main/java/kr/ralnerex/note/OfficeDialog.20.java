package kr.ralnerex.note;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Hashtable;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Editor dialog for one office/guest record. It implements the picker callback interfaces so that
 * child dialogs, such as FindGuestFromCallDialog and DateDialog, can report back to it through
 * this.
 */
public class OfficeDialog implements IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {
	private IOfficeParent opener;
	private OfficeInfo office_info;
	private CallInfo call_info;
	private Hashtable<String, CodeInfo> code_hash;
	private ColumnGroup column_group;

	private Text txt_man_phone, txt_man_mobile;
	private CCombo combo_cate01, combo_cate02, combo_member, combo_call;
	private Text txt_guest_name;
	private Button btn_memo_submit;
	private Text[] arr_text;
	private Composite[] arr_radio_comp;
	private CCombo[] arr_combo;
	private Text txt_note;
	private Text txt_home_post_code, txt_home_post_addr, txt_home_post_desc;
	private Text txt_office_post_code, txt_office_post_addr, txt_office_post_desc;
	private Text txt_admin_memo;
	private Button btn_common, btn_exe;
	private Composite memo_gubun_comp, memo_exe_comp;
	private Text text_memo;

	/**
	 * Reloads the record for the caller picked in combo_call. "신규고객" clears guest_idx to 0 and the
	 * name before asking the opener, so the lookup yields a record with no guest. Any other entry
	 * is taken as a position in call_info's guest list.
	 */
	private void changeCallCombo() {
		OfficeInfo tmp_info = null;
		if (combo_call != null) {
			//신규고객 선택시 고객 정보를 비우고 다시 조회한다.
			if ("신규고객".equals(combo_call.getText())) {
				call_info.setGuest_idx(0L);
				call_info.setGuest_name("");
				tmp_info = opener.getOfficeInfoFromCallInfo(call_info);
				office_info = tmp_info;
				setValue();
			} else {
				int tmp_num = combo_call.getSelectionIndex();
				// Selections at or beyond the end of the guest list are ignored, leaving the
				// current record unchanged.
				if (tmp_num < call_info.getGuest_list().size()) {
					PopupInfo pop_info = (PopupInfo) call_info.getGuest_list().get(tmp_num);
					call_info.setGuest_idx(pop_info.getGuest_idx());
					call_info.setGuest_name(pop_info.getGuest_name());
					tmp_info = opener.getOfficeInfoFromCallInfo(call_info);
					office_info = tmp_info;
					setValue();
				}
			}
		}
	}

	private void callSearchButtonPressed() {
		// Centered on the primary monitor. For example, on 1920x1080 a 390x550 shell lands at
		// (765, 265).
		Shell tmp_shell = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 390;
		int height = 550;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		tmp_shell.setLocation(((rec.width - width) / 2), (rec.height - height) / 2);

		tmp_shell.setSize(width, height);

		FindGuestFromCallDialog a_form = new FindGuestFromCallDialog(this);
		a_form.createPartControl(tmp_shell);
		tmp_shell.open();

	}

	private void faxButtonPressed() {
	}

	private void emailButtonPressed() {
		if (office_info != null) {
			// Builds the usual display-name form for the mail recipient: "Name" <address>.
			opener.sendEmail("\"" + office_info.getGuest_name() + "\" <" + office_info.getColumn("email_addr") + ">");
		}
	}

	private void noteTabChanged() {

	}
	/**
	 * The button's data holds a column name. The date picker opens for the arr_text field whose
	 * data equals that name. With no match, nothing happens.
	 */
	private void dayButtonPressedFromButton(Button btn) {
		String col_name = (String)btn.getData();
		System.out.println("dayButtonPressedFromButton col_name:"+col_name+" arr_text:"+arr_text);
		if (col_name == null || arr_text == null || "".equals(col_name)) {
			return;
		}
		Text cur_text = null;
		String tmp_data = "";
		for (int zz = 0; arr_text != null && zz < arr_text.length; zz++) {
			tmp_data = (String)arr_text[zz].getData();
			System.out.println("col_name:"+col_name+" tmp_data:"+tmp_data);
			if (col_name.equals(tmp_data)) {
				cur_text = arr_text[zz];
				break;
			}
		}
		if (cur_text != null) {
			dayButtonPressed(cur_text);
		}
	}

	/**
	 * Only text exactly 10 characters long is parsed as a date, with midnight appended. Anything
	 * else, or a failed parse, starts the picker at today.
	 */
	private void dayButtonPressed(Text req_text) {
		DateDialog a_form = null;
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		Point pt = req_text.toDisplay(1, 1);
		// Opens just under the field, 12 px below its top-left corner.
		dialog.setLocation(pt.x, pt.y + 12);

		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		}
		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		a_form = new DateDialog(this, req_text, cur_cal);

		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}

	/**
	 * Works as a call/hang-up toggle. While the line is busy, pressing it sends bye instead of
	 * dialing, whether or not a number is entered. In mobile mode the hang-up also needs both
	 * call_hash and recv_hash to be non-empty; in other modes call_hash alone is checked.
	 */
	private void inviteButtonPressed(String column_name) {
		String phone_number = "", btn_txt = "";
		for (int zz = 0; arr_text != null && zz < arr_text.length; zz++) {
			if (column_name.equals((String) arr_text[zz].getData())) {
				phone_number = arr_text[zz].getText().trim();
				break;
			}
		}
		System.out.println("inviteButtonPressed phone_number:"+phone_number);
		
		// Empty number: hang up if busy, otherwise ask the user to check the number.
		if (phone_number == null || "".equals(phone_number)) {
			if ("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {//mobile일때
				if (opener.getNoteMain().MOBILE_STATUS != DEFINE.STATUS_IDLE) {
					if (!opener.getNoteMain().call_hash.isEmpty() && !opener.getNoteMain().recv_hash.isEmpty()) {
						opener.getNoteMain().sendBye();
					}
				} else {
					alertMessage("전화번호를 확인해주세요.");
				}
			} else {
				if (opener.getNoteMain().PHONE_STATUS != DEFINE.STATUS_IDLE) {
					if (!opener.getNoteMain().call_hash.isEmpty()) {
						opener.getNoteMain().sendBye();
					}
				} else {
					alertMessage("전화번호를 확인해주세요.");
				}
				
			}
			return;
		} 
		
		// The number is normalized through StrUtil before it is dialed.
		phone_number = StrUtil.trimNumberFromString(phone_number);
		

		if ("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {//mobile일때
			if (opener.getNoteMain().MOBILE_STATUS != DEFINE.STATUS_IDLE) {
				if (!opener.getNoteMain().call_hash.isEmpty() && !opener.getNoteMain().recv_hash.isEmpty()) {
					opener.getNoteMain().sendBye();
				}
			} else if (opener.getNoteMain().MOBILE_STATUS == DEFINE.STATUS_IDLE) {
				eventInvite(phone_number);
			}

		} else {
			if (opener.getNoteMain().PHONE_STATUS != DEFINE.STATUS_IDLE) {
				if (!opener.getNoteMain().call_hash.isEmpty()) {
					opener.getNoteMain().sendBye();
				}
			} else if (opener.getNoteMain().PHONE_STATUS == DEFINE.STATUS_IDLE) {
				eventInvite(phone_number);
			}
	
		}
	}

	/**
	 * Selects the child at index 0 and clears every other radio. The check is on child position,
	 * so index 0 must be a Button for any radio to end up selected. Widget errors are ignored.
	 */
	private void memoGubunDefault() {
		try {
			if (memo_gubun_comp != null) {
				Button one_btn = null;
				Control[] arr_ctrl = memo_gubun_comp.getChildren();
				for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if (arr_ctrl[zz] instanceof Button) {
						one_btn = (Button)arr_ctrl[zz];
						if (zz == 0) {
							one_btn.setSelection(true);
						} else {
							one_btn.setSelection(false);
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * true enables the processing radios and selects the first child. false clears and disables
	 * them all, so a general memo carries no processing value.
	 */
	private void memoTypeChanged(boolean blan) {
		try {
			if (memo_exe_comp != null) {
				Button one_btn = null;
				Control[] arr_ctrl = memo_exe_comp.getChildren();
				for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
					if (arr_ctrl[zz] instanceof Button) {
						one_btn = (Button)arr_ctrl[zz];
						if (blan) {
							if (zz == 0) {
								one_btn.setSelection(true);
							} else {
								one_btn.setSelection(false);
							}
							one_btn.setEnabled(true);
						} else {
							one_btn.setSelection(false);
							one_btn.setEnabled(false);
						}
					}
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Five-column grid. Row one holds a label, two radios, a filler that takes the spare width to
	 * push the submit button right, and the button. The two option rows that follow put a label
	 * before a four-column span. The memo text spans all five columns.
	 */
	private void createMemoPanel(Composite main_comp) {
		GridLayout gl;
		GridData gd, gd_gubun, gd_exe, gd_memo;

		gl = new GridLayout(5, false);
		main_comp.setLayout(gl);
		gd = new GridData(GridData.FILL_BOTH);
		main_comp.setLayoutData(gd);
		TableUtil.colorWhiteGray(main_comp);

		CLabel dummy_label = null;
		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("상담구분");
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		btn_common = new Button(main_comp, SWT.RADIO);
		btn_common.setText("일반상담");
		TableUtil.colorWhiteGray(btn_common);
		btn_common.setSelection(true);
		btn_common.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoTypeChanged(false);
			}
		});

		btn_exe = new Button(main_comp, SWT.RADIO);
		btn_exe.setText("처리상담");
		TableUtil.colorWhiteGray(btn_exe);

		btn_exe.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoTypeChanged(true);
			}
		});

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);

		btn_memo_submit = new Button(main_comp, SWT.PUSH);
		btn_memo_submit.setText(" 등 록 ");
		btn_memo_submit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memoSaveButtonPressed();
			}
		});

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("구분");
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		memo_gubun_comp = new Composite(main_comp, SWT.NONE);
		memo_gubun_comp.setLayout(new RowLayout());
		gd_gubun = new GridData(GridData.FILL_HORIZONTAL);
		gd_gubun.horizontalSpan = 4;
		memo_gubun_comp.setLayoutData(gd_gubun);

		String gubun_status = "";
		// Options come from the comma-separated code value "memo_gubun". A missing code is treated
		// as an empty string.
		CodeInfo gubun_status_code = code_hash.get("memo_gubun");
		if (gubun_status_code != null) {
			gubun_status = gubun_status_code.getCode_value();
		}
		String[] arr_gubun = StrUtil.tokenFilter(gubun_status, ",");
		for (int zz = 0; arr_gubun != null && zz < arr_gubun.length; zz++) {
			Button btn_add = new Button(memo_gubun_comp, SWT.RADIO);
			btn_add.setText(arr_gubun[zz]);
			if (zz == 0) { //default : 첫 항목 선택
				btn_add.setSelection(true);
			}
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(memo_gubun_comp);

		dummy_label = new CLabel(main_comp, SWT.NONE);
		dummy_label.setText("처리");
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		memo_exe_comp = new Composite(main_comp, SWT.NONE);
		gd_exe = new GridData(GridData.FILL_HORIZONTAL);
		gd_exe.horizontalSpan = 4;
		memo_exe_comp.setLayoutData(gd_exe);
		memo_exe_comp.setLayout(new RowLayout());

		String exe_status = "";
		CodeInfo exe_status_code = code_hash.get("memo_exe");
		if (exe_status_code != null) {
			exe_status = exe_status_code.getCode_value();
		}
		String[] arr_exe = StrUtil.tokenFilter(exe_status, ",");
		for (int zz = 0; arr_exe != null && zz < arr_exe.length; zz++) {
			Button btn_add = new Button(memo_exe_comp, SWT.RADIO);
			btn_add.setText(arr_exe[zz]);
			// These start disabled to match the default selection of btn_common.
			btn_add.setEnabled(false);
			TableUtil.colorWhiteGray(btn_add);
		}
		TableUtil.colorWhiteGray(memo_exe_comp);

		text_memo = new Text(main_comp, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 5;
		text_memo.setLayoutData(gd_memo);
	}

	private void inviteButtonPressed(Button btn, String txt_name) {

		try {
			
			String phone_number = "";
			if ("txt_man_phone".equals(txt_name)) {
				phone_number = StrUtil.trimNumberFromString(txt_man_phone.getText().trim());
			} else if ("txt_man_mobile".equals(txt_name)) {
				phone_number = StrUtil.trimNumberFromString(txt_man_mobile.getText().trim());
			}
			if (phone_number == null || "".equals(phone_number)) {
				alertMessage("전화번호를 확인해주세요.");
			}
		} catch(Exception e) {
			
		}
	}

	/**
	 * A call can only be placed once a record is loaded in office_info.
	 */
	private void eventInvite(String guest_phone) {
		if (office_info == null) {
			alertMessage("저장후 사용해주세요.");
			return;
		}
		opener.getNoteMain().invitePhoneCrm(guest_phone, office_info);
	}

	/**
	 * The HTTP fetch runs off the SWT UI thread. Anything that later updates widgets from
	 * photoUpdateFromThread has to go through Display.asyncExec or syncExec.
	 */
	private void photoSaveButtonPressed() {
		new Thread() {
			@Override
			public void run() {
				photoUpdateFromThread();
			}
		}.start();
	}

	/**
	 * Fetches the guest photo as base64 inside XML and writes it to photo/<guest_idx>.png,
	 * relative to the working directory. A failed decode or write is skipped silently.
	 */
	private void photoUpdateFromThread() {
		FileOutputStream fos = null;
		long guest_idx = 1;

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_photo_select.jsp";
		String param = "?guest_idx=" + guest_idx;

		String xml_data = HttpUtil.getHttpRequest(req_path + param);
		System.out.println("photo req_path:" + req_path );
		System.out.println("photo param:" + param );
		System.out.println("photo xml_data:" + xml_data);

		// The response must contain a guest_idx tag to be processed.
		if (xml_data != null && xml_data.indexOf("<guest_idx>") > 0) {
			StrUtil.getXmlData(xml_data, "guest_idx");
			System.out.println("photo guest_idx:" + guest_idx);
			String photo_base64 = StrUtil.getXmlData(xml_data, "photo");
			if ("".equals(photo_base64) == false) {
				// 받은 사진을 photo/<guest_idx>.png 로 저장
				byte[] arr_png = Base64Encoder.fromBase64String(photo_base64);
				if (arr_png != null) {
					try {
						fos = new FileOutputStream("photo/"+guest_idx+".png");
						fos.write(arr_png);
						fos.close();
					} catch(Exception e) {
	
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} catch(Exception et) {}
					}
				}
			}
		}
	}

	private void guestPrintButtonPressed() {
		alertDialog("준비중");
	}

	/**
	 * Validation runs first, so nothing is built or saved without a guest name.
	 */
	private void guestSaveButtonPressed() {
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			alertMessage(err_msg);
			return;
		}

		OfficeInfo tmp_office_info = new OfficeInfo();

		String tmp_str = combo_cate01.getText();
		tmp_office_info.setCate_01(tmp_str);

		tmp_str = combo_cate02.getText().trim();
		// "--" is the combo placeholder for no choice and is stored as an empty string. The same
		// rule applies to the member and extra combos below.
		if ("--".equals(tmp_str)) {
			tmp_str = "";
		}
		System.out.println("cate_02:"+tmp_str);
		tmp_office_info.setCate_02(tmp_str);

		tmp_str = combo_member.getText().trim();
		if ("--".equals(tmp_str)) {
			tmp_str = "";
		}
		tmp_office_info.setMember_name(tmp_str);

		tmp_office_info.setGuest_name(txt_guest_name.getText().trim());

		tmp_office_info.setGuest_note(txt_note.getText().trim());
		if (txt_admin_memo != null) {
			tmp_office_info.setAdmin_memo(txt_admin_memo.getText().trim());
		}

		// Each save stamps today's date as yyyy-MM-dd and flags it as changed.
		tmp_office_info.setLast_day(CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd"));
		tmp_office_info.setLast_day_changed(true);

		// Address fields are copied only when the column's use flag is "Y"; otherwise those
		// OfficeInfo fields are left at their defaults.
		ColumnInfo col_info = column_group.getColumn("home_addr");
		if (col_info != null && "Y".equals(col_info.getUse_yn())) {
			if (txt_home_post_code != null) {
				tmp_office_info.setPost_code(txt_home_post_code.getText().trim());
			}

			if (txt_home_post_addr != null) {
				tmp_office_info.setPost_addr(txt_home_post_addr.getText().trim());
			}

			if (txt_home_post_desc != null) {
				tmp_office_info.setPost_desc(txt_home_post_desc.getText().trim());
			}
		}

		col_info = column_group.getColumn("office_addr");
		if (col_info != null && "Y".equals(col_info.getUse_yn())) {
			if (txt_office_post_code != null) {
				tmp_office_info.setPost_code_office(txt_office_post_code.getText().trim());
			}

			if (txt_office_post_addr != null) {
				tmp_office_info.setPost_addr_office(txt_office_post_addr.getText().trim());
			}

			if (txt_office_post_desc != null) {
				tmp_office_info.setPost_desc_office(txt_office_post_desc.getText().trim());
			}
		}

		String key_name = "";
		// Each field is routed by its data key. Phone and mobile are normalized, fax and email are
		// trimmed, and other keys go into the generic column map.
		for (int zz = 0; arr_text != null && zz < arr_text.length; zz++) {
			key_name = (String)arr_text[zz].getData();
			if (key_name != null) {
				if ("phone_num".equals(key_name)) {
					tmp_office_info.setPhone_num(StrUtil.trimNumberFromString(arr_text[zz].getText()));
				} else if ("mobile_num".equals(key_name)) {
					tmp_office_info.setMobile_num(StrUtil.trimNumberFromString(arr_text[zz].getText()));
				} else if ("fax_num".equals(key_name)) {
					tmp_office_info.setFax_num(arr_text[zz].getText().trim());
				} else if ("email_addr".equals(key_name)) {
					tmp_office_info.setEmail_addr(arr_text[zz].getText().trim());
				} else if ("birth_day".equals(key_name)) {
					String tmp_day = arr_text[zz].getText().trim();
					// Drops any prefix up to ") ". For example, "(x) 1980-01-01" becomes
					// "1980-01-01".
					int tmp_num = tmp_day.indexOf(") ");
					if (tmp_num > 0) {
						tmp_day = tmp_day.substring(tmp_num+2);
					}
					tmp_office_info.setBirth_day(tmp_day);
				} else {
					col_info = column_group.getColumn(key_name);
					if ("number".equals(col_info.getColumn_type())) {
						// Number columns are reduced through StrUtil.getNumberFromString and
						// stored back as a string.
						tmp_office_info.setColumn(key_name, StrUtil.getNumberFromString(arr_text[zz].getText().trim())+"");
					} else {
						tmp_office_info.setColumn(key_name, arr_text[zz].getText().trim());
					}
				}
			}
		}

		// Each radio group stores the text of its first selected button, or "" when none is
		// selected.
		for (int zz = 0; arr_radio_comp != null && zz < arr_radio_comp.length; zz++) {
			key_name = (String)arr_radio_comp[zz].getData();
			Control[] arr_ctrl = arr_radio_comp[zz].getChildren();
			String key_value = "";
			for (int mm = 0; arr_ctrl != null && mm < arr_ctrl.length; mm++) {
				if (arr_ctrl[mm] instanceof Button) {
					Button tmp_btn = (Button)arr_ctrl[mm];
					if (tmp_btn.getSelection()) {
						key_value = tmp_btn.getText();
						break;
					}
				}
			}	
			tmp_office_info.setColumn(key_name, key_value);
		}

		for (int zz = 0; arr_combo != null && zz < arr_combo.length; zz++) {
			key_name = (String)arr_combo[zz].getData();

			String key_value = arr_combo[zz].getText().trim();
			if ("--".equals(key_value)) {
				key_value = "";
			}
			tmp_office_info.setColumn(key_name, key_value);
		}

		saveOfficeInfo(tmp_office_info);
	}

	/**
	 * Returns null when the guest name is filled. Otherwise the message uses the column's display
	 * name, falling back to "고객명".
	 */
	private String getErrorMessage() {
		String err_msg = null;
		if ("".equals(txt_guest_name.getText().trim())) {
			String g_name = "";
			ColumnInfo tmp_column = column_group.getColumn("guest_name");
			if (tmp_column != null) {
				g_name = tmp_column.getShow_name();
			} else {
				g_name = "고객명";
			}
			err_msg = g_name + "을 입력해 주세요";
		}
		return err_msg;
	}

	private void cancelButtonPressed() {
		try {
			// Closes whichever shell is currently active; failures are ignored.
			Display.getCurrent().getActiveShell().close();
		} catch(Exception e) {}
	}

	private void createButtonPanel(Composite parent_comp) {
		Button cancel_button;
		FormLayout parent_layout;
		FormData form_data = null;

		parent_layout = new FormLayout();
		parent_comp.setLayout(parent_layout);

		cancel_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		form_data = new FormData();
		// The close button is pinned 20 px from the right edge and 10 px from the bottom.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
	}


}
