/*
 * Builds a settings window inside a given shell, with four tabs for notification, SMS, email and
 * order options, and fills every control from the opener's NoteMainTray state in setValue.
 * createPartControl runs createTabPanel, which calls the four display builders and then setValue;
 * setValue must come last because it reads widgets that only exist once those builders finish.
 * Saving writes smtp.xml and config.ini under the per-user program folder, updates the cached
 * CodeInfo objects in code_hash and posts three order codes to the login server. SMS templates
 * move between sms_normal.xml or sms_fast.xml, the lists normal_list and fast_list, and one tab
 * per template; deleting a tab removes its entry and rewrites the matching file from the list.
 * Child SMS dialogs receive this object as their IOpenerRefresh, so they reach the same
 * NoteMainTray through getNoteMain.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Implements IOpenerRefresh so it can stand in as the opener for SmsAddDialog and SmsFastDialog;
 * both interface methods forward to this dialog's own behaviour or its own opener.
 */
public class SettingDialog implements IOpenerRefresh {
	
	/**
	 * Created in createTabPanel and disposed by a listener on the tab composite, so it lives
	 * exactly as long as the form area.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * JFace registry keyed by resource path; its no-argument constructor binds it to the current
	 * thread's display, so this object has to be constructed on the UI thread.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();	
	/**
	 * Source of all stored settings (via getNoteMain) and the target of restartConfig after a
	 * save.
	 */
	private IOpenerRefresh opener;
	private Button toast_recv_btn;
	private Button inbound_btn;
	private Button outbound_btn;
	/**
	 * Holds the popup display time in seconds; displayMain loads nine choices and index 7 is the
	 * default.
	 */
	private CCombo toast_combo;

	// for record
	private Button record_btn;
	/**
	 * Shown with the record base path from NoteMainTray; saveConfig does not read it.
	 */
	private Text path_txt;
	private Button path_btn;
	/**
	 * Choices of days to keep recordings; index 1 is the default when no stored value matches.
	 */
	private CCombo day_combo;
	
	// for webmail
	private Button none_btn;
	private Button outlook_btn;
	private Button webmail_btn;
	/**
	 * Group that contains every SMTP field; useButtonPressed toggles the fields themselves, not
	 * the group.
	 */
	private Group webmail_panel;
	
	private Text txt_smtp_server;
	private Button login_none_btn;
	private Button login_ssl_btn;
	private Button login_tls_btn;
	private Text txt_smtp_user;
	private Text txt_smtp_passwd;
	private Text txt_from_name;
	private Text txt_from_email;
	/**
	 * Multi-line signature text; trimmed before being saved or sent.
	 */
	private Text txt_email_tag;
	
	private Button btn_sample_none;
	private Button btn_sample_gmail;
	private Button btn_sample_daum;
	private Button btn_sample_naver;
	private Button btn_sample_nate;
	/**
	 * Sends a test mail with the values currently typed, without saving them.
	 */
	private Button btn_send_mail;

	private CTabItem sms_item;
	private Text txt_sms_from;
	/**
	 * Last known SMS balance; cacheButtonPressed overwrites it only when the server reply parses
	 * as a long, otherwise the previous value stays and is shown again.
	 */
	private long sms_cash;
	/**
	 * Editable but only ever written by the balance check; nothing reads it back.
	 */
	private Text txt_sms_cash;
	
	/**
	 * One tab per ResvInfo in normal_list; each tab's data is the ResvInfo it shows, which
	 * removeResvTab and updateResvTab read back.
	 */
	private CTabFolder resv_tab;
	/**
	 * Rebuilt on each right click of resv_tab, so the delete and edit items are always attached to
	 * the current tab folder.
	 */
	private Menu popup_all_menu;
	/**
	 * Same structure as resv_tab but backed by fast_list and sms_fast.xml.
	 */
	private CTabFolder fast_tab;	
	private Menu popup_fast_menu;
	/**
	 * The dialog shell, taken from the parent in createPartControl; used as the parent for error
	 * boxes, to reach the Display for async updates and closed after a successful save.
	 */
	private Shell pop_shell;
	
	/**
	 * In-memory copy of sms_fast.xml; getFastList clears and refills it, removeResv deletes from
	 * it and writes it back.
	 */
	private ArrayList<ResvInfo> fast_list = new ArrayList<ResvInfo>();
	/**
	 * In-memory copy of sms_normal.xml, handled exactly like fast_list but by getResvList and the
	 * normal branch of removeResv.
	 */
	private ArrayList<ResvInfo> normal_list = new ArrayList<ResvInfo>();
	
	/**
	 * The three notify-mode radios (server, phone, mobile) map to NOTIFY_MODE values of the same
	 * names in config.ini.
	 */
	private Button btn_server;
	private Button btn_phone;
	private Button btn_mobile;
	private Button btn_photo_on;
	private Button btn_print_on;
	/**
	 * Created only when the member's admin level matches the check in displayMain, so it can be
	 * null; setValue and saveConfig both test for null before use.
	 */
	private Button btn_admin_meno_on;

	/**
	 * The three server-mode radios map to SERVER_POPUP values all, myself and check.
	 */
	private Button btn_phone_all;
	private Button btn_phone_myself;
	private Button btn_phone_check;
	/**
	 * Row of one checkbox per phone in NoteMainTray.arr_phone; each label is the number formatted
	 * by StrUtil.getPhoneNumber, which setValue matches against and saveConfig strips of dashes.
	 */
	private Composite check_grp;
	/**
	 * Parent of the server-mode radios and of check_grp; enableChild on it toggles check_grp
	 * itself but not the checkboxes inside check_grp.
	 */
	private Group server_grp;
	/**
	 * Holds the recording options; enabled only while the phone notify mode is selected.
	 */
	private Group phone_grp;
	
	// order
	private Button btn_cj;
	/**
	 * Courier radios map to DELIVERY_OFFICE values CJ, POST and HANJIN; CJ is the fallback for any
	 * other stored value.
	 */
	private Button btn_post;
	private Button btn_hanjin;
	/**
	 * The five permission checkboxes from here to btn_pay_disable map in order onto the five
	 * comma-separated Y/N flags of member_order_auth.
	 */
	private Button btn_order_status;
	private Button btn_delivery_status;
	private Button btn_delivery_info;
	private Button btn_pay_info;
	private Button btn_pay_disable;
	/**
	 * Cached CodeInfo from code_hash under "member_order_auth"; its value is the five-flag string,
	 * and saveConfig updates the cached object in place after sending it to the server.
	 */
	private CodeInfo member_order_auth = null;
	/**
	 * Maps to the "goods_name_like" code value Y or N; null-checked wherever it is read.
	 */
	private Button btn_goods_name_like;
	/**
	 * Maps to the "corp_name_like" code value Y or N.
	 */
	private Button btn_corp_name_like;

	/**
	 * Only stores the opener; no widget exists until createPartControl is called.
	 */
	public SettingDialog(IOpenerRefresh opener) {
		this.opener = opener;
	}

	/**
	 * Entry point that lays out the whole dialog as three stacked rows: the tabbed form, a
	 * one-pixel separator and the button bar.
	 */
	public void createPartControl(Composite parent) {

		// The parent is cast to Shell on the next line, so it must be the Shell itself and not a
		// composite inside one.
		pop_shell = parent.getShell();
		((Shell)parent).setImage(getImage("icon/icon.png"));
		// All margins and spacing are zero so the three rows sit flush against each other and the
		// separator looks like a line.
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;

		parent.setLayout(top_layout);

		Composite main_panel = new Composite(parent, SWT.NONE);
		Composite line_panel = new Composite(parent, SWT.NONE);
		Composite button_panel = new Composite(parent, SWT.NONE);

		// The separator row is fixed at 1 pixel and the button row at 45 pixels; the main panel
		// takes all remaining height through FILL_BOTH.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		System.out.println("SettingDialog 00");
		// Must run before the IME call below, because txt_smtp_user is only assigned while the
		// email tab is built.
		createTabPanel(main_panel);
		System.out.println("SettingDialog 01");
		// The separator is just an empty composite painted dark gray.
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
		System.out.println("SettingDialog 02");

		// Sets the IME input mode on the shell that owns the SMTP user field, which is the dialog
		// shell itself.
		txt_smtp_user.getShell().setImeInputMode(SWT.NONE);
	}

	/**
	 * Creates the scrolled form, the tab folder and its four tab pages, then applies stored
	 * values; each page builder fills its own composite.
	 */
	private void createTabPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to this composite so its colors and resources are released
		// when the dialog closes.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		form.setText("환경설정");
		toolkit.decorateFormHeading(form.getForm());
		form.getBody().setLayout(new GridLayout());

		TableUtil.colorWhiteGray(form.getBody());

		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		main_comp.setLayout(new GridLayout());
		TableUtil.colorWhiteGray(main_comp);

		// CTabFolder with rounded tabs (setSimple false) and no border, 25 pixels tall.
		CTabFolder sub_tab = new CTabFolder(main_comp, SWT.NULL);
		sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		sub_tab.setTabHeight(25);
		sub_tab.setSimple(false);
		sub_tab.setBorderVisible(false);

		// Three colors and two percentages give a vertical gradient: inactive title background at
		// the top, blending into the gradient color by 4 percent of the height, and back to the
		// background color by 60 percent.
		final int colorCount = 3;
		Color colors[] = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(
				SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		colors[1] = Display.getCurrent().getSystemColor(
				SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
		colors[2] = colors[0];

		int[] percents = new int[colorCount - 1];
		percents[0] = 4;
		percents[1] = 60;

		System.out.println("createPartControl 3");
		
		sub_tab.setSelectionBackground(colors, percents, true);
		sub_tab.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		// The selection listener is empty, so switching tabs triggers no reload.
		sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});
		TableUtil.colorWhiteGray(sub_tab);

		// The tabs are created in display order; the default tab at index 0 is selected after all
		// four exist.
		CTabItem default_item = new CTabItem(sub_tab, SWT.NULL);
		default_item.setText("기본설정");

		Composite default_comp = new Composite(sub_tab, SWT.NONE);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		default_comp.setLayoutData(gd_table);

		// Builds into default_comp before the item takes it as its control, so the page is
		// complete when first shown.
		createMainPanel(default_comp);
		default_item.setControl(default_comp);

		// ----------------------
		sms_item = new CTabItem(sub_tab, SWT.NULL);
		sms_item.setText("SMS설정");

		Composite sms_comp = new Composite(sub_tab, SWT.NONE);
		sms_comp.setLayoutData(gd_table);
		createSmsPanel(sms_comp);
		sms_item.setControl(sms_comp);

		// ----------------------
		CTabItem email_item = new CTabItem(sub_tab, SWT.NULL);
		email_item.setText("전자우편설정");
		Composite email_comp = new Composite(sub_tab, SWT.NONE);
		email_comp.setLayoutData(gd_table);
		createEmailPanel(email_comp);
		email_item.setControl(email_comp);

		// ----------------------
		CTabItem order_item = new CTabItem(sub_tab, SWT.NULL);
		order_item.setText("주문설정");
		Composite order_comp = new Composite(sub_tab, SWT.NONE);
		order_comp.setLayoutData(gd_table);
		createOrderPanel(order_comp);
		order_item.setControl(order_comp);

		// ----------------------
		sub_tab.setSelection(0);
		
		// Runs after every tab is built because it sets selections on widgets from all four pages.
		setValue();
	}
	
	/**
	 * Copies stored settings into the widgets. Flags differ in their default: photo, print and
	 * admin memo are on only for "Y"; TOAST_YN and TOAST_RECV_YN are on unless exactly "N", so a
	 * missing value counts as on; OUTBOUND_POPUP is on only for "1". Enablement is then recomputed
	 * through the same handlers the buttons use.
	 */
	private void setValue() {
		toast_recv_btn.setEnabled(true);
		inbound_btn.setEnabled(true);
		outbound_btn.setEnabled(true);

		// A null PHOTO_YN falls into the first branch and leaves the box unchecked.
		if(!"Y".equals(opener.getNoteMain().PHOTO_YN)) {
			btn_photo_on.setSelection(false);
		} else {
			btn_photo_on.setSelection(true);
		}
		if(!"Y".equals(opener.getNoteMain().PRINT_YN)) {
			btn_print_on.setSelection(false);
		} else {
			btn_print_on.setSelection(true);
		}
		if(btn_admin_meno_on != null) {
			if(!"Y".equals(opener.getNoteMain().ADMIN_MEMO_YN)) {
				btn_admin_meno_on.setSelection(false);
			} else {
				btn_admin_meno_on.setSelection(true);
			}
		}

		// When popups are off, all three popup boxes are cleared together so the receive and
		// outbound options cannot look active on their own.
		if(!"N".equals(opener.getNoteMain().TOAST_YN)) {
			inbound_btn.setSelection(true);
			if(!"N".equals(opener.getNoteMain().TOAST_RECV_YN)) {
				toast_recv_btn.setSelection(true);
			} else {
				toast_recv_btn.setSelection(false);
			}

			if("1".equals(opener.getNoteMain().OUTBOUND_POPUP)) {
				outbound_btn.setSelection(true);
			} else {
				outbound_btn.setSelection(false);
			}
		} else {
			toast_recv_btn.setSelection(false);
			inbound_btn.setSelection(false);
			outbound_btn.setSelection(false);
		}

		// The stored time is turned into text and matched against the combo items; for example 15
		// matches "15" at index 2, while an unlisted value such as 25 leaves view_num at 7, the
		// "60" entry.
		String toast_view_time = opener.getNoteMain().TOAST_VIEW_TIME + "";
		int view_num = 7;
		String[] arr_time = toast_combo.getItems();
		for(int zz = 0; zz < arr_time.length; zz++) {
			if(arr_time[zz].equals(toast_view_time)) {
				view_num = zz;
				break;
			}
		}
		toast_combo.select(view_num);

		// for record
		String path = opener.getNoteMain().getRecordBasePath();
		// A path ending in /tmp is passed through StrUtil.replaceStr to swap /tmp for /record
		// before display; a null path leaves the field empty.
		if(path != null) {
			if(path.endsWith("/tmp")) {
				path = StrUtil.replaceStr(path, "/tmp", "/record");
			}
			path_txt.setText(path);
		}
		// SAVE_DAYS is matched as text against the day items, so 30 selects index 3; a value not
		// in the list falls back to index 1, the "7" entry.
		if("Y".equals(opener.getNoteMain().RECORD_YN)) {
			record_btn.setSelection(true);

			int save_days = opener.getNoteMain().SAVE_DAYS;
			int select_num = 1;
			String[] arr_day = day_combo.getItems();
			for(int zz = 0; zz < arr_day.length; zz++) {
				if(arr_day[zz].equals(save_days + "")) {
					select_num = zz;
					break;
				}
			}
			day_combo.select(select_num);

		} else {
			// With recording off, its three dependent controls are disabled so their values cannot
			// be edited.
			record_btn.setSelection(false);

			path_txt.setEnabled(false);
			day_combo.setEnabled(false);
			path_btn.setEnabled(false);			
		}

		// 알림창
		ArrayList<String> popup_list = opener.getNoteMain().recv_popup_list;
		// Stored numbers are reformatted with StrUtil.getPhoneNumber so they compare equal to the
		// checkbox labels, which displayMain formatted the same way; an empty list leaves every
		// checkbox in its initial unchecked state.
		if(!popup_list.isEmpty()) {
			String[] arr_phone = new String[popup_list.size()];
			popup_list.toArray(arr_phone);
			String tmp_phone = "";
			ArrayList<String> dash_list = new ArrayList<String>();
			for(int zz = 0; zz < arr_phone.length; zz++) {
				tmp_phone = StrUtil.getPhoneNumber(arr_phone[zz]);
				dash_list.add(tmp_phone);
			}
			Control[] arr_ctrl = check_grp.getChildren();
			Button one_btn;
			// Every Button child is set explicitly, checked if its label is in the list and
			// unchecked otherwise.
			for(int mm = 0; arr_ctrl != null && mm < arr_ctrl.length; mm++) {
				if(arr_ctrl[mm] instanceof Button) {
					one_btn = (Button)arr_ctrl[mm];
					if(dash_list.contains(one_btn.getText())) {
						one_btn.setSelection(true);
					} else {
						one_btn.setSelection(false);
					}
				}
			}
		}

		// 통보방법
		if("myself".equals(opener.getNoteMain().SERVER_POPUP)) {
			// Any SERVER_POPUP other than myself or check keeps the default all radio from
			// displayMain.
			btn_phone_all.setSelection(false);
			btn_phone_myself.setSelection(true);
		} else if("check".equals(opener.getNoteMain().SERVER_POPUP)) {
			btn_phone_all.setSelection(false);
			btn_phone_check.setSelection(true);
		}
		// The radio is selected first because notifyCheckButtonPressed acts only on the radio that
		// reports itself selected.
		if("phone".equals(opener.getNoteMain().NOTIFY_MODE)) {
			btn_server.setSelection(false);
			btn_phone.setSelection(true);
			this.notifyCheckButtonPressed("phone");
		}
		else if("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {
			btn_server.setSelection(false);
			btn_mobile.setSelection(true);
			this.notifyCheckButtonPressed("mobile");
		}
		else {
			// Server mode is the fallback for any NOTIFY_MODE other than phone or mobile; the
			// server radio is already selected by displayMain.
			this.notifyCheckButtonPressed("server");
			if("check".equals(opener.getNoteMain().SERVER_POPUP)) {
				this.phoneCheckButtonPressed("check");
			}
		}

		// With no SmtpInfo the none radio set in displayEmail stays selected and the webmail
		// fields stay disabled.
		SmtpInfo smtp_info = opener.getNoteMain().smtp_info;
		if(smtp_info != null) {
			if("webmail".equals(smtp_info.getMail_type())) {
				none_btn.setSelection(false);
				outlook_btn.setSelection(false);
				webmail_btn.setSelection(true);
			} else if("outlook".equals(smtp_info.getMail_type())) {
				none_btn.setSelection(false);
				outlook_btn.setSelection(true);
				webmail_btn.setSelection(false);
			} else {
				none_btn.setSelection(true);
				outlook_btn.setSelection(false);
				webmail_btn.setSelection(false);
			}
			// Re-applies field enablement for the stored mail type, since only "webmail" enables
			// the SMTP fields.
			this.useButtonPressed(smtp_info.getMail_type());
			
			// SMTP fields are filled only for webmail; for outlook or none they stay empty.
			if("webmail".equals(smtp_info.getMail_type())) {
				txt_smtp_server.setText(smtp_info.getSmtp_host());
				// Any login type other than ssl or tls selects the no-security radio.
				if("ssl".equals(smtp_info.getLogin_type())) {					
					login_none_btn.setSelection(false);
					login_ssl_btn.setSelection(true);
					login_tls_btn.setSelection(false);
				} else if("tls".equals(smtp_info.getLogin_type())) {					
					login_none_btn.setSelection(false);
					login_ssl_btn.setSelection(false);
					login_tls_btn.setSelection(true);
				} else {
					login_none_btn.setSelection(true);
					login_ssl_btn.setSelection(false);
					login_tls_btn.setSelection(false);
				}
				txt_smtp_user.setText(smtp_info.getSmtp_user());
				txt_smtp_passwd.setText(smtp_info.getSmtp_passwd());
				txt_from_name.setText(smtp_info.getFrom_name());
				txt_from_email.setText(smtp_info.getFrom_email());
				txt_email_tag.setText(smtp_info.getMail_tag());
			}
		}	
		
		// An empty SMS number leaves the read-only field blank; otherwise it is shown formatted by
		// StrUtil.getPhoneNumber.
		String sms_from = opener.getNoteMain().getMemberInfo().getSms_number();
		if(!"".equals(sms_from)) {
			sms_from = StrUtil.getPhoneNumber(sms_from);
			txt_sms_from.setText(sms_from);		
		}		
		
		// Only POST and HANJIN are matched; any other or missing DELIVERY_OFFICE value selects CJ.
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		if("POST".equals(delivery_office)) {
			btn_post.setSelection(true);
			btn_cj.setSelection(false);
			btn_hanjin.setSelection(false);
		} else if("HANJIN".equals(delivery_office)) {
			btn_post.setSelection(false);
			btn_cj.setSelection(false);
			btn_hanjin.setSelection(true);
		} else {
			btn_post.setSelection(false);
			btn_cj.setSelection(true);
			btn_hanjin.setSelection(false);
		}
		
		// The raw code is kept in the field so saveConfig can compare with and update the same
		// cached object.
		member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
		
		// Prints every key of code_hash to standard output.
		Enumeration<String> code_enum = opener.getNoteMain().code_hash.keys();
		while(code_enum.hasMoreElements()) {
			System.out.println("code:" + code_enum.nextElement());
		}

		System.out.println("member_order_auth:" + member_order_auth);		
		String member_auth = "";		
		if(member_order_auth != null) {
			member_auth = member_order_auth.getCode_value();
		}

		System.out.println("member_auth:" + member_auth);
		
		// The value is split on commas and applied only when it has exactly five parts; for
		// example "Y,N,N,Y,N" checks the order-status and pay-info boxes. Boxes are never cleared
		// here because displayOrder creates them unchecked.
		if(member_auth != null && !"".equals(member_auth)) {			
			String[] arr_data = StrUtil.tokenFilter(member_auth, ",");
			if(arr_data != null && arr_data.length == 5) {
				if("Y".equals(arr_data[0])) {
					btn_order_status.setSelection(true);
				}
				if("Y".equals(arr_data[1])) {
					btn_delivery_status.setSelection(true);
				}
				if("Y".equals(arr_data[2])) {
					btn_delivery_info.setSelection(true);
				}
				if("Y".equals(arr_data[3])) {
					btn_pay_info.setSelection(true);
				}
				if("Y".equals(arr_data[4])) {
					btn_pay_disable.setSelection(true);
				}					
			}
		}
		
		// Only a stored "Y" checks the box; a missing code or any other value leaves it unchecked.
		CodeInfo goods_like_info = opener.getNoteMain().code_hash.get("goods_name_like");
		if(goods_like_info != null && "Y".equals(goods_like_info.getCode_value())) {
			if(btn_goods_name_like != null) {		
				btn_goods_name_like.setSelection(true);
			}
		}
		
		CodeInfo corp_like_info =  opener.getNoteMain().code_hash.get("corp_name_like");
		if(corp_like_info != null && "Y".equals(corp_like_info.getCode_value())) {
			if(btn_corp_name_like != null) {		
				btn_corp_name_like.setSelection(true);
			}
		}
	}

	/**
	 * Builder exceptions are printed and not rethrown, so the rest of the dialog still builds.
	 */
	private void createSmsPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		try {
			displaySms(main_comp);
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}
	}
	
	/**
	 * Same pattern as createSmsPanel: the email builder runs inside a catch that only prints the
	 * exception.
	 */
	private void createEmailPanel(Composite main_comp) {

		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
	
		try {
			displayEmail(main_comp);
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}	
	}

	/**
	 * Same pattern for the default tab's builder.
	 */
	private void createMainPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		try {
			displayMain(main_comp);
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}

	}	
	
	/**
	 * Lays out the SMS tab on a five-column grid: a sender row, a balance row with its check
	 * button, then the normal template folder and the quick template folder, each headed by a row
	 * with an add button. It finishes by loading both template lists into tabs.
	 */
	private void displaySms(Composite composite) {
		GridData gd_table = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);

		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		// Spans two columns so each description label fills the rest of its row after icon,
		// caption and field.
		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);
		gd_title.horizontalSpan = 2;

		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(5, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_both);
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("발신번호");
		TableUtil.colorWhiteGray(dummy_label);
		
		// Shared width hint so the sender and balance fields line up at 110 pixels.
		GridData box_gd = new GridData();
		box_gd.widthHint = 110;
		
		txt_sms_from = new Text(one_panel, SWT.BORDER); // 단일행
		txt_sms_from.setLayoutData(box_gd);
		// Read-only; the value comes from the member record in setValue.
		txt_sms_from.setEditable(false);
		TableUtil.colorWhiteGray(txt_sms_from);
		
		dummy_label = new Label(one_panel, SWT.NONE);		
		dummy_label.setText("문자 발송시 발신번호 (수정불가)");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("발송캐쉬");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_sms_cash = new Text(one_panel, SWT.BORDER);		
		txt_sms_cash.setLayoutData(box_gd);
		TableUtil.colorWhiteGray(txt_sms_cash);
		
		Button cache_btn = new Button(one_panel, SWT.PUSH);
		cache_btn.setText(" 캐쉬확인 ");		
		TableUtil.colorWhiteGray(cache_btn);
		// The balance is fetched only on demand, never when the tab opens.
		cache_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cacheButtonPressed();
			}
		});
		
		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("예약문자");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		// Pushes each add button to the right edge of its last column.
		GridData gd_add = new GridData();
		gd_add.horizontalAlignment = SWT.END;
		
		Button add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText(" 등록 ");
		add_btn.setLayoutData(gd_add);
		TableUtil.colorWhiteGray(add_btn);
		add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Passing null opens the template dialog for a new entry rather than an edit.
				addSmsPressed(null);
			}
		});
		
		// The folder spans all five columns and takes the remaining height.
		GridData gd_resv = new GridData(GridData.FILL_BOTH);
		gd_resv.horizontalSpan = 5;
		resv_tab = new CTabFolder(one_panel, SWT.NULL);
		resv_tab.setLayoutData(gd_resv);
		resv_tab.setTabHeight(20);
		resv_tab.setSimple(true);
		resv_tab.setBorderVisible(true);
		
		TableUtil.colorWhiteGray(resv_tab);
		// The popup is built at right-click time; with no tabs there is nothing to delete or edit,
		// so no menu is created.
		resv_tab.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e)
			{	
				if (resv_tab.getItemCount() <= 0)
					return;

				// A new Menu is made on every right click, each with a delete item first and an
				// edit item second.
				popup_all_menu = new Menu(resv_tab.getShell(), SWT.POP_UP);
				MenuItem down_menu = new MenuItem(popup_all_menu, SWT.PUSH);
				down_menu.setText(" 삭제 ");
				resv_tab.setMenu(popup_all_menu);
				
				down_menu.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{						
						removeResvTab();
					}
				});
			
				// 수정
				down_menu = new MenuItem(popup_all_menu, SWT.PUSH);
				down_menu.setText(" 수정 ");
				resv_tab.setMenu(popup_all_menu);
				
				down_menu.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						updateResvTab();
					}
				});
			}
		});	
		
		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		// Spans three columns so the add button still ends up in the fifth column.
		GridData gd_title2 = new GridData(GridData.FILL_HORIZONTAL);
		gd_title2.horizontalSpan = 3;		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("통화중 간편발송 문자등록");
		dummy_label.setLayoutData(gd_title2);
		TableUtil.colorWhiteGray(dummy_label);		
		
		add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText(" 등록 ");
		add_btn.setLayoutData(gd_add);
		TableUtil.colorWhiteGray(add_btn);
		add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Null again means a new quick template.
				addSmsFastPressed(null);
			}
		});
		
		gd_resv = new GridData(GridData.FILL_BOTH);
		gd_resv.horizontalSpan = 5;
		fast_tab = new CTabFolder(one_panel, SWT.NULL);
		fast_tab.setLayoutData(gd_resv);
		fast_tab.setTabHeight(20);
		fast_tab.setSimple(true);
		fast_tab.setBorderVisible(true);
		
		TableUtil.colorWhiteGray(fast_tab);
		// Mirrors the resv_tab listener, but its items act on fast_tab through removeFastTab and
		// updateFastTab.
		fast_tab.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e)
			{	
				if (fast_tab.getItemCount() <= 0)
					return;

				popup_fast_menu = new Menu(fast_tab.getShell(), SWT.POP_UP);
				MenuItem down_menu = new MenuItem(popup_fast_menu, SWT.PUSH);
				down_menu.setText(" 삭제 ");
				fast_tab.setMenu(popup_fast_menu);
				
				down_menu.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{						
						removeFastTab();
					}
				});
			
				// 수정
				down_menu = new MenuItem(popup_fast_menu, SWT.PUSH);
				down_menu.setText(" 수정 ");
				fast_tab.setMenu(popup_fast_menu);
				
				down_menu.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						updateFastTab();
					}
				});
			}
		});	

		// Must run after both tab folders exist, since it disposes and recreates their items.
		refreshData();
	}
	
	/**
	 * Asks the SMS server for the member's balance and shows it in txt_sms_cash. The request runs
	 * synchronously on the UI thread with a 5 second connect and 10 second read timeout, and the
	 * reply is expected to carry an sms_cash element.
	 */
	private void cacheButtonPressed() {
		String param = "";
		// If either getter throws, param is left without the office_id part, and the test below
		// then skips the network call.
		try {
			param = "sms_id=" + opener.getNoteMain().getMemberInfo().getSms_id();
			param += "&office_id=" + opener.getNoteMain().getMemberInfo().getOffice_id();
		} catch (Exception e1) {
		}
		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_cash.jsp";
		System.out.println("param:" + param);

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;

		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;

		String rtn_data = "";
		byte[] base_body = null;

		// True only when both the sms_id and office_id parts were appended; otherwise rtn_data
		// stays empty and no request is sent.
		if(param.indexOf("&office_id") > 0) {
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

				// Writes the form body and closes the writer before reading the reply; bw is
				// nulled so the finally block does not close it twice.
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;

				// The status code is fetched but not checked; an error status makes getInputStream
				// throw, which lands in the catch below.
				int result_code = conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				w_blan = true;
				read_num = 0;
				cur_num = 0;
				// Reads in 8192-byte chunks until read returns -1 and accumulates them, so replies
				// of any length are collected whole before decoding.
				while (w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						w_blan = false;
					}
				}

				base_body = baos.toByteArray();
				baos.close();
				// The reply is decoded as UTF-8 before the XML value is extracted.
				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
				// On any failure the user is told the check failed and the method returns without
				// touching sms_cash.
				MessageDialog.openInformation(pop_shell, "오류", "캐쉬 확인에 실패했습니다.");
				return;
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (Exception e1) {
				}
				try {
					if (baos != null) {
						baos.close();
					}
				} catch (Exception e1) {
				}
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (Exception e1) {
				}
			}
		}
		
		if(rtn_data != null) {
			// StrUtil.getXmlData pulls the sms_cash text; if it does not parse as a long, sms_cash
			// keeps its previous value, which starts at 0.
			String tmp_str = StrUtil.getXmlData(rtn_data, "sms_cash");
			try {
				sms_cash = Long.parseLong(tmp_str);
			} catch (Exception e1) {
			}
		}

		try {
			if (pop_shell != null && !pop_shell.isDisposed()) {
				Display tmp_display = pop_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					// The text update is queued with asyncExec, so it runs on the UI thread after
					// this handler returns.
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								txt_sms_cash.setText(StrUtil.getWonDot(sms_cash));
							} catch (Exception e1) {
							}
						}
					});
				}
			}
		} catch (Exception e1) {
		}
		
	}
	
	/**
	 * Reloads both template files and rebuilds both tab folders from scratch: old items are
	 * disposed from last to first, and each ResvInfo gets a tab titled with its title, holding its
	 * text in a multi-line field and carrying the ResvInfo as item data. Public through
	 * IOpenerRefresh so child dialogs can trigger it.
	 */
	public void refreshData() {
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		CTabItem default_item = null;
		Composite default_comp = null;
		
		// The list is refilled from disk first so the tabs always reflect the file, not earlier
		// in-memory edits.
		getResvList();
		CTabItem[] arr_item = resv_tab.getItems();
		// Disposing from the end keeps the indexes of the remaining items stable while the array
		// is walked.
		for(int zz = arr_item.length - 1; zz >= 0; zz--) {
			arr_item[zz].dispose();
		}
		
		GridLayout one_layout = new GridLayout(1, false);
		GridData gd_both = new GridData(GridData.FILL_BOTH);

		if(!normal_list.isEmpty()) {
			Iterator<ResvInfo> resv_it = normal_list.iterator();
			ResvInfo one_info = null;

			while(resv_it.hasNext()) {
				one_info = resv_it.next();
				default_item = new CTabItem(resv_tab, SWT.NULL);
				default_item.setText(one_info.getResv_title());
				// The tab keeps the very object stored in normal_list, so removeResv can find it
				// in the list later.
				default_item.setData(one_info);
				
				default_comp = new Composite(resv_tab, SWT.NONE);
				default_comp.setLayout(one_layout);
				default_comp.setLayoutData(gd_both);
				
				Text one_text = new Text(default_comp, SWT.MULTI);
				one_text.setLayoutData(gd_both);
				one_text.setText(one_info.getResv_contents());
				TableUtil.colorWhiteGray(one_text);				
				TableUtil.colorWhiteGray(default_comp);		
				
				default_comp.setLayoutData(gd_table);
				default_item.setControl(default_comp);				 
			}
		}
		
		// Selects the first template when any exist; an empty folder is left without a selection.
		if(resv_tab.getItemCount() > 0) {
			resv_tab.setSelection(0);
		}
		resv_tab.layout();
		
		// Same rebuild for the quick templates from sms_fast.xml.
		getFastList();
		arr_item = fast_tab.getItems();
		for(int zz = arr_item.length - 1; zz >= 0; zz--) {
			arr_item[zz].dispose();
		}
		
		if(!fast_list.isEmpty()) {
			Iterator<ResvInfo> resv_it = fast_list.iterator();
			ResvInfo one_info = null;

			while(resv_it.hasNext()) {
				one_info = resv_it.next();
				default_item = new CTabItem(fast_tab, SWT.NULL);
				default_item.setText(one_info.getResv_title());
				default_item.setData(one_info);
				
				default_comp = new Composite(fast_tab, SWT.NONE);
				default_comp.setLayout(one_layout);
				default_comp.setLayoutData(gd_both);
				
				Text one_text = new Text(default_comp, SWT.MULTI);
				one_text.setLayoutData(gd_both);
				one_text.setText(one_info.getResv_contents());
				TableUtil.colorWhiteGray(one_text);				
				TableUtil.colorWhiteGray(default_comp);		
				
				default_comp.setLayoutData(gd_table);
				default_item.setControl(default_comp);				 
			}
		}
		
		if(fast_tab.getItemCount() > 0) {
			fast_tab.setSelection(0);
		}
		fast_tab.layout();
	}
	
	/**
	 * Opens SmsAddDialog in a new 230 by 450 shell centered on the primary monitor; on a 1920 by
	 * 1080 screen it sits at x 845, y 315. A null ResvInfo means a new template, a non-null one is
	 * edited. open does not block, so this returns at once.
	 */
	private void addSmsPressed(ResvInfo resv_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 230;
		int height = 450;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);

		dialog.setSize(width, height);

		SmsAddDialog a_form = new SmsAddDialog(this, resv_info);
		a_form.createPartControl(dialog);

		dialog.open();
	}
	
	/**
	 * Same as addSmsPressed but opens SmsFastDialog for quick templates.
	 */
	private void addSmsFastPressed(ResvInfo resv_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 230;
		int height = 450;

		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);

		dialog.setSize(width, height);

		SmsFastDialog a_form = new SmsFastDialog(this, resv_info);
		a_form.createPartControl(dialog);

		dialog.open();		
	}
	
	/**
	 * With no selected tab one_info stays null, so the edit action opens an empty add dialog.
	 */
	private void updateResvTab() {
		ResvInfo one_info = null;
		CTabItem cur_tab = resv_tab.getSelection();
		if(cur_tab != null) {
			one_info = (ResvInfo)cur_tab.getData();
		}
		
		this.addSmsPressed(one_info);
	}
	
	/**
	 * Drops the selected template from normal_list, rewrites sms_normal.xml from what remains,
	 * then disposes the tab; a tab with no data is disposed without touching the file.
	 */
	private void removeResvTab() {
		System.out.println("removeResvTab:");
		
		CTabItem cur_tab = resv_tab.getSelection();
		if(cur_tab != null) {
			ResvInfo one_info = (ResvInfo)cur_tab.getData();
			if(one_info != null) {
				this.removeResv(one_info, "normal");
			}
			cur_tab.dispose();
		}
		resv_tab.layout();
	}
	
	/**
	 * Quick-template counterpart of removeResvTab, rewriting sms_fast.xml.
	 */
	private void removeFastTab() {
		CTabItem cur_tab = fast_tab.getSelection();
		if(cur_tab != null) {
			ResvInfo one_info = (ResvInfo)cur_tab.getData();
			if(one_info != null) {
				this.removeResv(one_info, "fast");
			}
			cur_tab.dispose();
		}
		fast_tab.layout();
	}
	
	/**
	 * Opens SmsFastDialog for the selected quick template, or empty when none is selected.
	 */
	private void updateFastTab() {
		ResvInfo one_info = null;
		CTabItem cur_tab = fast_tab.getSelection();
		if(cur_tab != null) {
			one_info = (ResvInfo)cur_tab.getData();
		}
		
		this.addSmsFastPressed(one_info);
	}
	
	/**
	 * Removes one template from the list named by req_type and writes that whole list back to its
	 * file; any other req_type changes nothing and writes nothing. Matching uses equals on the
	 * ResvInfo taken from the tab data.
	 */
	private void removeResv(ResvInfo one_info, String req_type) {
		if("normal".equals(req_type)) {
			if(normal_list.contains(one_info)) {
				normal_list.remove(one_info);		
			}
		} else if("fast".equals(req_type)) {
			if(fast_list.contains(one_info)) {
				fast_list.remove(one_info);		
			}
		} 
		
		// USERPROFILE backslashes become forward slashes, so C:\Users\demo becomes C:/Users/demo;
		// with no such variable the program folder is resolved against the working directory.
		String user_path = System.getenv("USERPROFILE");
		if (user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}		
		String db_name = "";
		if("normal".equals(req_type)) {
			db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_normal.xml";
		} else if("fast".equals(req_type)) {
			db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_fast.xml";
		}

		// db_name is empty only for an unknown req_type, which skips writing.
		if(!"".equals(db_name)) {
			StringBuffer conf_sb = new StringBuffer();
			conf_sb.append("");
			conf_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			conf_sb.append("<sms_info>\r\n");

			ResvInfo[] arr_resv = null;

			// Titles and messages are written exactly as stored, one one_data element per template
			// in list order; an empty list still writes an empty sms_info root.
			if("normal".equals(req_type)) {
				if(!normal_list.isEmpty()) {
					arr_resv = new ResvInfo[normal_list.size()];
					normal_list.toArray(arr_resv);
					for (int zz = 0; zz < arr_resv.length; zz++) {
						conf_sb.append("\t<one_data>\r\n");
						conf_sb.append("\t\t<title>" + arr_resv[zz].getResv_title() + "</title>\r\n");
						conf_sb.append("\t\t<message>" + arr_resv[zz].getResv_contents() + "</message>\r\n");
						conf_sb.append("\t</one_data>\r\n");	
					}
				}
				
			} else if("fast".equals(req_type)) {
				if(!fast_list.isEmpty()) {
					arr_resv = new ResvInfo[fast_list.size()];
					fast_list.toArray(arr_resv);
					for (int zz = 0; zz < arr_resv.length; zz++) {
						conf_sb.append("\t<one_data>\r\n");
						conf_sb.append("\t\t<title>" + arr_resv[zz].getResv_title() + "</title>\r\n");
						conf_sb.append("\t\t<message>" + arr_resv[zz].getResv_contents() + "</message>\r\n");
						conf_sb.append("\t</one_data>\r\n");	
					}				
				}
			} 
			conf_sb.append("</sms_info>\r\n");
			// The file is rewritten in full each time, so it always matches the list after the
			// removal.
			StrUtil.writeFileString(db_name, conf_sb.toString());
		}		
	}
	
	/**
	 * Builds the email tab: a row of three radios choosing none, outlook or webmail, then a group
	 * with the SMTP host, security mode, account, sender and signature fields on a five-column
	 * grid, and a bottom row of provider presets plus a test-send button.
	 */
	private void displayEmail(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);

		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);
		// Spans the three radio columns so the heading label fills the row after its icon.
		gd_title.horizontalSpan = 3;

		// use
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("사용방법");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		//dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		none_btn = new Button(one_panel, SWT.RADIO);
		none_btn.setText("사용하지 않음");		
		TableUtil.colorWhiteGray(none_btn);
		none_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				useButtonPressed("none");
			}
		});
		// None is selected by default; setValue replaces this from the stored SmtpInfo.
		none_btn.setSelection(true);

		outlook_btn = new Button(one_panel, SWT.RADIO);
		outlook_btn.setText("아웃룩 열기");		
		TableUtil.colorWhiteGray(outlook_btn);
		outlook_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				useButtonPressed("outlook");
			}
		});

		webmail_btn = new Button(one_panel, SWT.RADIO);
		webmail_btn.setText("웹메일 사용");		
		TableUtil.colorWhiteGray(webmail_btn);
		webmail_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				useButtonPressed("webmail");
			}
		});

		webmail_panel = new Group(composite, SWT.NONE);
		webmail_panel.setLayoutData(new GridData(GridData.FILL_BOTH));		
		webmail_panel.setLayout(comp_layout);
		webmail_panel.setText("웹메일 설정");
		TableUtil.colorWhiteGray(webmail_panel);
				
		one_panel = new Composite(webmail_panel, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setLayoutData(gd_fill);
		dummy_label.setText("해당 웹메일>환경설정>IMAP/POP3설정>사용함으로 설정하셔야 합니다.");
		TableUtil.colorWhiteGray(dummy_label);
		
		// -----------------------------------
		one_panel = new Composite(webmail_panel, SWT.NONE);
		one_layout = new GridLayout(5, false);
		one_panel.setLayout(one_layout);		
		one_panel.setLayoutData(gd_both);
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("SMTP 서버");
		TableUtil.colorWhiteGray(dummy_label);
		
		// One GridData spanning three columns with a 200-pixel width hint is shared by the
		// single-line fields so they align.
		GridData box_gd = null;
		box_gd = new GridData();
		box_gd.horizontalSpan = 3;
		box_gd.widthHint = 200;		
		
		txt_smtp_server = new Text(one_panel, SWT.BORDER); // 단일행
		txt_smtp_server.setLayoutData(box_gd);
		TableUtil.colorWhiteGray(txt_smtp_server);
		
		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("보안로그인");
		TableUtil.colorWhiteGray(dummy_label);
		
		login_none_btn = new Button(one_panel, SWT.RADIO);
		login_none_btn.setText("사용하지 않음(25)");		
		TableUtil.colorWhiteGray(login_none_btn);

		login_ssl_btn = new Button(one_panel, SWT.RADIO);
		login_ssl_btn.setText("SSL보안(465)");		
		TableUtil.colorWhiteGray(login_ssl_btn);
		
		login_tls_btn = new Button(one_panel, SWT.RADIO);
		login_tls_btn.setText("TLS보안(587)");
		TableUtil.colorWhiteGray(login_tls_btn);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("아이디");
		TableUtil.colorWhiteGray(dummy_label);		
		
		txt_smtp_user = new Text(one_panel, SWT.BORDER); // 단일행
		txt_smtp_user.setLayoutData(box_gd);
		TableUtil.colorWhiteGray(txt_smtp_user);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("비밀번호");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_smtp_passwd = new Text(one_panel, SWT.BORDER | SWT.PASSWORD); // 단일행
		txt_smtp_passwd.setLayoutData(box_gd);
		TableUtil.colorWhiteGray(txt_smtp_passwd);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("발송자이름");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_from_name = new Text(one_panel, SWT.BORDER);  // 단일행
		txt_from_name.setLayoutData(box_gd);
		TableUtil.colorWhiteGray(txt_from_name);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("발송이메일");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_from_email = new Text(one_panel, SWT.BORDER);  // 단일행
		txt_from_email.setLayoutData(box_gd);		
		TableUtil.colorWhiteGray(txt_from_email);
		
		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("내 서명");
		TableUtil.colorWhiteGray(dummy_label);
		
		// The signature field spans three columns and fills the remaining height.
		GridData gd_tag = new GridData(GridData.FILL_BOTH);
		gd_tag.horizontalSpan = 3;
		
		txt_email_tag = new Text(one_panel, SWT.MULTI | SWT.BORDER);   // 여러행
		txt_email_tag.setLayoutData(gd_tag);
		TableUtil.colorWhiteGray(txt_email_tag);		

	
		// The preset row is fixed at 28 pixels high on a seven-column grid: five presets, a filler
		// label and the test button.
		GridData gd_sample = new GridData(GridData.FILL_HORIZONTAL);
		gd_sample.heightHint = 28;
		
		one_panel = new Composite(webmail_panel, 1024);
		one_layout = new GridLayout(7, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_sample);
		TableUtil.colorWhiteGray(one_panel);

		btn_sample_none = new Button(one_panel, SWT.RADIO);
		btn_sample_none.setText("직접설정");		
		TableUtil.colorWhiteGray(btn_sample_none);
		btn_sample_none.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sampleButtonPressed("none");
			}
		});
		
		btn_sample_gmail = new Button(one_panel, SWT.RADIO);
		btn_sample_gmail.setText("지메일");		
		TableUtil.colorWhiteGray(btn_sample_gmail);
		btn_sample_gmail.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sampleButtonPressed("gmail");
			}
		});

		btn_sample_daum = new Button(one_panel, SWT.RADIO);
		btn_sample_daum.setText("한메일");		
		TableUtil.colorWhiteGray(btn_sample_daum);
		btn_sample_daum.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sampleButtonPressed("daum");
			}
		});
		
		btn_sample_naver = new Button(one_panel, SWT.RADIO);
		btn_sample_naver.setText("네이버");		
		TableUtil.colorWhiteGray(btn_sample_naver);
		btn_sample_naver.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sampleButtonPressed("naver");
			}
		});
		
		btn_sample_nate = new Button(one_panel, SWT.RADIO);
		btn_sample_nate.setText("네이트");		
		TableUtil.colorWhiteGray(btn_sample_nate);
		btn_sample_nate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sampleButtonPressed("nate");
			}
		});

		//dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(dummy_label);		
		
		btn_send_mail = new Button(one_panel, SWT.PUSH);
		btn_send_mail.setText("발송테스트");		
		TableUtil.colorWhiteGray(btn_send_mail);
		btn_send_mail.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendMailButtonPressed();
			}
		});
		

		// Starts with the webmail fields disabled, matching the default none radio.
		useButtonPressed("none");
	}

	/**
	 * Enables every SMTP field and preset button only for "webmail"; "none", "outlook" or any
	 * other value, null included, disables them all.
	 */
	private void useButtonPressed(String use) {
	
		if("webmail".equals(use)) {
			txt_smtp_server.setEnabled(true);
			login_none_btn.setEnabled(true);						
			login_ssl_btn.setEnabled(true);
			login_tls_btn.setEnabled(true);			
			txt_smtp_user.setEnabled(true);
			txt_smtp_passwd.setEnabled(true);
			txt_from_name.setEnabled(true);
			txt_from_email.setEnabled(true);			
			txt_email_tag.setEnabled(true);		

			btn_sample_none.setEnabled(true);
			btn_sample_gmail.setEnabled(true);
			btn_sample_daum.setEnabled(true);
			btn_sample_naver.setEnabled(true);
			btn_sample_nate.setEnabled(true);
			btn_send_mail.setEnabled(true);			
		} else {
			txt_smtp_server.setEnabled(false);
			login_none_btn.setEnabled(false);						
			login_ssl_btn.setEnabled(false);
			login_tls_btn.setEnabled(false);

			txt_smtp_user.setEnabled(false);
			txt_smtp_passwd.setEnabled(false);
			txt_from_name.setEnabled(false);
			txt_from_email.setEnabled(false);			
			txt_email_tag.setEnabled(false);	
			
			btn_sample_none.setEnabled(false);
			btn_sample_gmail.setEnabled(false);
			btn_sample_daum.setEnabled(false);
			btn_sample_naver.setEnabled(false);
			btn_sample_nate.setEnabled(false);
			btn_send_mail.setEnabled(false);
		}
	}

	/**
	 * Validates the form, then, if webmail is selected, builds an SmtpInfo from the current fields
	 * and runs ActionMail with it directly on this thread. Nothing is saved and the stored
	 * SmtpInfo is untouched.
	 */
	private void sendMailButtonPressed() {
		String err_msg = this.getErrorMessage();
		if(err_msg != null) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}
		
		// When webmail is not selected the button is disabled, so this branch is normally the only
		// path.
		if(webmail_btn.getSelection()) {			
			SmtpInfo smtp_info = new SmtpInfo();
			smtp_info.setMail_type("webmail");
			smtp_info.setSmtp_host(txt_smtp_server.getText().trim());			
			// The login type follows the same ssl, tls, else none order used in saveConfig.
			if(login_ssl_btn.getSelection()) {
				smtp_info.setLogin_type("ssl");
			} else if(login_tls_btn.getSelection()) {
				smtp_info.setLogin_type("tls");
			} else {
				smtp_info.setLogin_type("none");
			}
			smtp_info.setSmtp_user(txt_smtp_user.getText().trim());
			smtp_info.setSmtp_passwd(txt_smtp_passwd.getText().trim());
			smtp_info.setFrom_name(txt_from_name.getText().trim());
			smtp_info.setFrom_email(txt_from_email.getText().trim());
			smtp_info.setMail_tag(txt_email_tag.getText().trim());
			
			ActionMail action_mail = new ActionMail(opener, "");
			action_mail.setSmtpInfo(smtp_info);
			action_mail.run();
		}
	}
	
	/**
	 * Each preset fills the host field and picks a security mode: two presets choose TLS and two
	 * choose SSL, while none clears the host and selects no security. User, password and sender
	 * fields are left as they are, and an unknown site changes nothing.
	 */
	private void sampleButtonPressed(String site) {
		if("none".equals(site)) {			
			txt_smtp_server.setText("");
			login_none_btn.setSelection(true);
			login_ssl_btn.setSelection(false);
			login_tls_btn.setSelection(false);
		} else if("gmail".equals(site)) {
			txt_smtp_server.setText("smtp.gmail.com");
			login_none_btn.setSelection(false);
			login_ssl_btn.setSelection(false);
			login_tls_btn.setSelection(true);
		} else if("daum".equals(site)) {
			txt_smtp_server.setText("smtp.daum.net");
			login_none_btn.setSelection(false);
			login_ssl_btn.setSelection(true);
			login_tls_btn.setSelection(false);
		} else if("naver".equals(site)) {
			txt_smtp_server.setText("smtp.naver.com");
			login_none_btn.setSelection(false);
			login_ssl_btn.setSelection(false);
			login_tls_btn.setSelection(true);
		} else if("nate".equals(site)) {
			txt_smtp_server.setText("smtp.mail.nate.com");
			login_none_btn.setSelection(false);
			login_ssl_btn.setSelection(true);
			login_tls_btn.setSelection(false);
		}
	}
	
	/**
	 * Builds the default tab from top to bottom: notify-mode radios, popup options with the
	 * display-time combo, screen options, the server-mode group with its phone checkboxes and the
	 * phone-mode group with recording options.
	 */
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		// Spans two columns; it is reassigned later for the phone-mode group.
		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);
		gd_title.horizontalSpan = 2;

		// first
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);		
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 3;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("통지방법 설정");
		dummy_label.setLayoutData(gd_three);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		btn_server = new Button(one_panel, SWT.RADIO);
		btn_server.setText("서버");		
		TableUtil.colorWhiteGray(btn_server);
		btn_server.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				notifyCheckButtonPressed("server");
			}
		});

		btn_phone = new Button(one_panel, SWT.RADIO);
		btn_phone.setText("전화기");		
		TableUtil.colorWhiteGray(btn_phone);
		btn_phone.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				notifyCheckButtonPressed("phone");
			}
		});
		btn_mobile = new Button(one_panel, SWT.RADIO);
		btn_mobile.setText("휴대폰");		
		TableUtil.colorWhiteGray(btn_mobile);
		btn_mobile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				notifyCheckButtonPressed("mobile");
			}
		});
		
		// Server is the default notify mode until setValue applies the stored one.
		btn_server.setSelection(true);
		// 2nd
		GridData gd_toast = new GridData(GridData.FILL_HORIZONTAL);
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_toast);
		TableUtil.colorWhiteGray(one_panel);

		GridData gd_two_fill = new GridData(GridData.FILL_HORIZONTAL);
		gd_two_fill.horizontalSpan = 2;
		
		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("알림창 설정");
		dummy_label.setLayoutData(gd_two_fill);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		// Turning this off also clears and disables the receive option through
		// inboundButtonPressed.
		inbound_btn = new Button(one_panel, SWT.CHECK);
		inbound_btn.setText("수신시 알림창 보이기");
		inbound_btn.setLayoutData(gd_two_fill);
		TableUtil.colorWhiteGray(inbound_btn);
		inbound_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				inboundButtonPressed();
			}
		});

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		toast_recv_btn = new Button(one_panel, SWT.CHECK);
		toast_recv_btn.setText("수신시 [연결]선택 전화받기");
		toast_recv_btn.setLayoutData(gd_two_fill);
		TableUtil.colorWhiteGray(toast_recv_btn);
		toast_recv_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				toastRecvButtonPressed();
			}
		});
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		outbound_btn = new Button(one_panel, SWT.CHECK);
		outbound_btn.setText("발신시에도 알림창 보이기");
		outbound_btn.setLayoutData(gd_two_fill);
		TableUtil.colorWhiteGray(outbound_btn);

		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("알림창 표시(초)");
		TableUtil.colorWhiteGray(dummy_label);

		// Items are seconds; saveConfig stores the selected text as TOAST_VIEW_TIME, and setValue
		// looks it up the same way.
		String[] arr_toast = { "5", "10", "15", "20", "30", "40", "50", "60", "90" };
		toast_combo = new CCombo(one_panel, 67110920);
		toast_combo.setItems(arr_toast);
		toast_combo.select(7);
		TableUtil.colorWhiteGray(toast_combo);

		// third
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(5, false);
		one_panel.setLayout(one_layout);
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 4;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("화면 표시");
		dummy_label.setLayoutData(gd_three);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		TableUtil.colorWhiteGray(dummy_label);
		
		btn_photo_on = new Button(one_panel, SWT.CHECK);
		btn_photo_on.setText("사진표시");
		TableUtil.colorWhiteGray(btn_photo_on);

		btn_print_on = new Button(one_panel, SWT.CHECK);
		btn_print_on.setText("프린트출력 표시");
		TableUtil.colorWhiteGray(btn_print_on);
		
		// The admin memo option exists only for this admin level, which is why the field may be
		// null elsewhere.
		if("관리자".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			btn_admin_meno_on = new Button(one_panel, SWT.CHECK);
			btn_admin_meno_on.setText("관리자메모 표시");
			TableUtil.colorWhiteGray(btn_admin_meno_on);
		}
		
		// fourth
		server_grp = new Group(composite, SWT.NONE);		
		one_layout = new GridLayout(3, false);
		server_grp.setLayout(one_layout);
		server_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(server_grp);		
		server_grp.setText("서버 모드");

		btn_phone_all = new Button(server_grp, SWT.RADIO);
		btn_phone_all.setText("모든 통화 팝업");		
		TableUtil.colorWhiteGray(btn_phone_all);
		btn_phone_all.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				phoneCheckButtonPressed("all");
			}
		});

		btn_phone_myself = new Button(server_grp, SWT.RADIO);
		btn_phone_myself.setText("내전화만 팝업");		
		TableUtil.colorWhiteGray(btn_phone_myself);
		btn_phone_myself.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				phoneCheckButtonPressed("myself");
			}
		});
		btn_phone_check = new Button(server_grp, SWT.RADIO);
		btn_phone_check.setText("선택한 전화 팝업");		
		TableUtil.colorWhiteGray(btn_phone_check);
		btn_phone_check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				phoneCheckButtonPressed("check");
			}
		});
		// All calls is the default server popup mode.
		btn_phone_all.setSelection(true);
		
		GridData gd_grp = new GridData(GridData.FILL_HORIZONTAL);
		gd_grp.horizontalSpan = 3;
		check_grp = new Composite(server_grp, SWT.NONE); 
		check_grp.setLayoutData(gd_grp);
		check_grp.setLayout(new RowLayout());
		TableUtil.colorWhiteGray(check_grp);
		
		// One checkbox per phone, created disabled; they become usable only in server mode with
		// the selected-phones radio chosen.
		if(opener.getNoteMain().arr_phone != null) {
			Button btn_member;
			for(int zz = 0; zz < opener.getNoteMain().arr_phone.length; zz++) {
				btn_member = new Button(check_grp, SWT.CHECK);
				btn_member.setText(StrUtil.getPhoneNumber(opener.getNoteMain().arr_phone[zz]));
				TableUtil.colorWhiteGray(btn_member);
				btn_member.setEnabled(false);
			}
		}

		// Packs the checkbox row and its group so their size fits the number of phones.
		check_grp.pack();
		server_grp.pack();
		
		// fifth
		phone_grp = new Group(composite, SWT.NONE);		
		one_layout = new GridLayout(4, false);
		phone_grp.setLayout(one_layout);
		phone_grp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(phone_grp);		
		phone_grp.setText("전화기 모드");
		
		gd_title = new GridData(GridData.FILL_HORIZONTAL);
		gd_title.horizontalSpan = 3;

		// dummy
		dummy_label = new Label(phone_grp, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		record_btn = new Button(phone_grp, SWT.CHECK);
		record_btn.setText("통화내역 녹음");
		record_btn.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(record_btn);
		record_btn.setSelection(false);
		record_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				recordButtonPressed();
			}
		});

		// dummy
		dummy_label = new Label(phone_grp, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(phone_grp, SWT.NONE);
		dummy_label.setText("임시보관일수");
		TableUtil.colorWhiteGray(dummy_label);

		// Retention choices in days; index 1 is the default.
		String[] arr_log = { "3", "7", "15", "30", "60", "90" };
		day_combo = new CCombo(phone_grp, 67110920);
		day_combo.setItems(arr_log);
		day_combo.select(1);
		TableUtil.colorWhiteGray(day_combo);

		// dummy
		dummy_label = new Label(phone_grp, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(phone_grp, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(phone_grp, SWT.NONE);
		dummy_label.setText("임시저장위치");
		TableUtil.colorWhiteGray(dummy_label);

		path_txt = new Text(phone_grp, SWT.BORDER);
		path_txt.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(path_txt);

		path_btn = new Button(phone_grp, SWT.PUSH);
		path_btn.setText("변경");
		TableUtil.colorWhiteGray(path_btn);
		// The change button starts disabled like the rest of the group, and the final enableChild
		// below disables every phone-mode control.
		path_btn.setEnabled(false);
		path_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pathButtonPressed();
			}
		});
		
		// Phone-mode controls start disabled because server mode is the default; setValue
		// re-enables them when the stored mode is phone.
		this.enableChild(phone_grp, false);
	}
	
	/**
	 * Applies the enablement rules for a notify mode. Each branch acts only if its radio is
	 * selected, because SWT sends a selection event to the radio being turned off as well. Server
	 * enables the server group and, only with the selected-phones radio on, the phone checkboxes;
	 * phone enables only the phone group; mobile disables all three.
	 */
	private void notifyCheckButtonPressed(String req_mode) {
		if("server".equals(req_mode)) {
			if(btn_server.getSelection()) {
				this.enableChild(server_grp, true);
				if(btn_phone_check.getSelection()) {
					this.enableChild(check_grp, true);
				} else {
					this.enableChild(check_grp, false);
				}
				this.enableChild(phone_grp, false);
			}
		} else if("phone".equals(req_mode)) {
			if(btn_phone.getSelection()) {
				this.enableChild(server_grp, false);
				this.enableChild(check_grp, false);
				this.enableChild(phone_grp, true);
			}
		} else if("mobile".equals(req_mode)) {
			if(btn_mobile.getSelection()) {
				this.enableChild(server_grp, false);
				this.enableChild(check_grp, false);
				this.enableChild(phone_grp, false);
			}
		}
	}
	
	/**
	 * Enables the phone checkboxes only for the selected-phones mode; the getSelection guard again
	 * ignores the event from the radio being turned off.
	 */
	private void phoneCheckButtonPressed(String req_mode) {
		if("all".equals(req_mode)) {
			if(btn_phone_all.getSelection()) {
				this.enableChild(check_grp, false);
			}
		} else if("myself".equals(req_mode)) {
			if(btn_phone_myself.getSelection()) {
				this.enableChild(check_grp, false);
			}
		} else if("check".equals(req_mode)) {
			if(btn_phone_check.getSelection()) {
				this.enableChild(check_grp, true);
			}
		}
	}
		
	/**
	 * Sets enablement on the direct children only, not on nested controls, which is why
	 * check_grp's checkboxes need their own call.
	 */
	private void enableChild(Composite comp, boolean enabled) {
		Control[] arr_ctrl = comp.getChildren();
		for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
			arr_ctrl[zz].setEnabled(enabled);
		}
	}
	
	
	private void toastRecvButtonPressed() {
		
	}

	/**
	 * Checking the receive-popup box also checks and enables the answer option; unchecking clears
	 * and disables it, so the option can never stay on alone.
	 */
	private void inboundButtonPressed() {

		if (inbound_btn.getSelection()) {
			toast_recv_btn.setEnabled(true);
			toast_recv_btn.setSelection(true);
		} else {
			toast_recv_btn.setSelection(false);
			toast_recv_btn.setEnabled(false);
		}
	}
	
	/**
	 * Recording's path field, retention combo and change button follow the record checkbox.
	 */
	private void recordButtonPressed() {

		if (record_btn.getSelection()) {
			path_txt.setEnabled(true);
			day_combo.setEnabled(true);
			path_btn.setEnabled(true);
		} else {
			path_txt.setEnabled(false);
			day_combo.setEnabled(false);
			path_btn.setEnabled(false);
		}

	}
	
	/**
	 * Opens a folder chooser starting at the current record base path and shows the chosen folder
	 * with forward slashes, so C:\rec becomes C:/rec; cancelling returns null and leaves the field
	 * unchanged.
	 */
	private void pathButtonPressed() {		
		DirectoryDialog dir_dialog = new DirectoryDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
		dir_dialog.setMessage("저장할 위치를 선택해주세요");

		String path = opener.getNoteMain().getRecordBasePath();
		if (path != null) {
			dir_dialog.setFilterPath(path);
		}

		String dir_name = dir_dialog.open();
		if (dir_name != null) {
			dir_name = StrUtil.replaceStr(dir_name, "\\", "/");
			path_txt.setText(dir_name);
		}
	}
	
	/**
	 * Returns the message for the first missing webmail field, checked in order host, then user
	 * and password when SSL or TLS is chosen, then sender name and sender email; returns null when
	 * webmail is not selected or all are filled.
	 */
	private String getErrorMessage() {
		String err_msg = null;
		if(webmail_btn.getSelection()) {
			if("".equals(txt_smtp_server.getText().trim())) {
				err_msg = "SMTP 서버 주소를 입력해주세요.";
				return err_msg;
			}
			if(login_ssl_btn.getSelection() || login_tls_btn.getSelection()) {				
				if("".equals(txt_smtp_user.getText().trim())) {
					err_msg = "SMTP 아이디를 입력해주세요.";
					return err_msg;
				}
				if("".equals(txt_smtp_passwd.getText().trim())) {
					err_msg = "SMTP 비밀번호를 입력해주세요.";
					return err_msg;
				}
			}
			if("".equals(txt_from_name.getText().trim())) {
				err_msg = "발송자명을 입력해주세요.";
				return err_msg;
			}
			if("".equals(txt_from_email.getText().trim())) {
				err_msg = "발송이메일을 입력해주세요.";
				return err_msg;
			}
		}
		
		return err_msg;
	}
	
	/**
	 * Shows the validation message and keeps the dialog open on error; otherwise saves, closes the
	 * dialog shell and asks NoteMainTray to reload its configuration.
	 */
	private void okButtonPressed() {

		String err_msg = this.getErrorMessage();
		boolean save_blan = false;
		if(err_msg != null) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		} else {
			save_blan = true;
		}

		if(save_blan) {
			this.saveConfig();			
			pop_shell.close();
			opener.getNoteMain().restartConfig();
		} else {
			Display.getCurrent().getActiveShell().close();
		}		
	}
	
	/**
	 * Persists every tab: smtp.xml with the mail settings, config.ini with the notification,
	 * popup, recording and delivery keys, and, unless the member's admin level matches the check
	 * below, the three order codes to the server and the cached CodeInfo objects.
	 */
	private void saveConfig() {
		String user_path = System.getenv("USERPROFILE");
		if (user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}		
		
		// The ini folder is created if missing so the writes below have a place to go.
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if(!ff_dir.exists()) {
			ff_dir.mkdirs();
		}		
		
		String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/smtp.xml";
		
		StringBuffer smtp_sb = new StringBuffer(); 
		smtp_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		smtp_sb.append("<smtp_info>\r\n");
		
		// Outlook is tested before webmail; with neither selected the type is none and only the
		// mail_type element is written.
		String mail_type = "none";
		if(outlook_btn.getSelection()) {
			mail_type = "outlook";
		} else if(webmail_btn.getSelection()) {
			mail_type = "webmail";
		}
		smtp_sb.append("\t<mail_type>" + mail_type + "</mail_type>\r\n");
		String smtp_host = "";
		String login_type = "";
		String smtp_user = "";
		String smtp_passwd = "";
		String from_name = "";
		String from_email = "";
		String mail_tag = "";
		String enc_pwd = "";
		
		if("webmail".equals(mail_type)) {
			smtp_host = txt_smtp_server.getText().trim();
			if(login_ssl_btn.getSelection()) {
				login_type = "ssl";
			} else if(login_tls_btn.getSelection()) {
				login_type = "tls";
			} else {
				login_type = "none";
			}
			// Credentials are stored only for SSL or TLS; with no security they are written as
			// empty elements.
			if("tls".equals(login_type) || "ssl".equals(login_type)) {
				smtp_user = txt_smtp_user.getText().trim();
				smtp_passwd = txt_smtp_passwd.getText().trim();
			}
			from_name = txt_from_name.getText().trim();
			from_email = txt_from_email.getText().trim();
			mail_tag = txt_email_tag.getText().trim();
			
			// The password bytes are XORed in place with key_str through StrUtil.XOR and then
			// encoded by Base64Encoder.toBase64SessionKeyString; whatever reads smtp.xml must
			// apply the inverse with the same key.
			String key_str = "Base64Encoder.toBase64String(arr_login)";
			// getBytes uses the platform default charset, so the reader must decode with the same
			// charset after undoing the XOR.
			byte[] arr_login = smtp_passwd.getBytes();
			StrUtil.XOR(key_str, arr_login);
			enc_pwd = Base64Encoder.toBase64SessionKeyString(arr_login);
			
			smtp_sb.append("\t<smtp_host>" + smtp_host + "</smtp_host>\r\n");
			smtp_sb.append("\t<login_type>" + login_type + "</login_type>\r\n");
			smtp_sb.append("\t<smtp_user>" + smtp_user + "</smtp_user>\r\n");
			smtp_sb.append("\t<smtp_passwd>" + enc_pwd + "</smtp_passwd>\r\n");
			smtp_sb.append("\t<from_name>" + from_name + "</from_name>\r\n");
			smtp_sb.append("\t<from_email>" + from_email + "</from_email>\r\n");
			smtp_sb.append("\t<mail_tag>" + mail_tag + "</mail_tag>\r\n");
		}
	
		smtp_sb.append("</smtp_info>\r\n");
		
		// smtp.xml is replaced in full on every save.
		StrUtil.writeFileString(db_name, smtp_sb.toString());	
		

		// config.ini
		db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/config.ini";
		// Existing config.ini lines are loaded first so keys this dialog does not manage survive
		// the rewrite; only lines that StrUtil.tokenFirstFilter splits on "=" into exactly two
		// parts are kept.
		Hashtable<String, String> conf_hash = new Hashtable<String, String>();
		
		File ff = new File(db_name);
		if(ff.exists()) {
			String all_line = StrUtil.readFileString(db_name);
			String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
			String[] arr_sub = null;
			for(int zz = 0; arr_line != null && zz < arr_line.length; zz++) {
				arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
				if(arr_sub != null && arr_sub.length == 2) {
					conf_hash.put(arr_sub[0], arr_sub[1]);
				}
			}		
		}
		
		// Defaults that the widget states below overwrite; toast_view_time and save_days are
		// always replaced by the combo text.
		String record_yn = "Y";
		String toast_yn = "Y";
		String toast_recv_yn = "N";
		String toast_out_yn = "";
		String save_days = "";
		String toast_view_time = "60";		
		String photo_yn = "N";
		String print_yn = "N";
		String count_yn = "N";
		String admin_memo_yn = "N";
		
		if(btn_photo_on.getSelection()) {
			photo_yn = "Y";
		}
		if(btn_print_on.getSelection()) {
			print_yn = "Y";
		}
		if(btn_admin_meno_on != null && btn_admin_meno_on.getSelection()) {
			admin_memo_yn = "Y";
		}
		
		if(!record_btn.getSelection()) {
			record_yn = "N";
		} 
		if(!inbound_btn.getSelection()) {
			toast_yn = "N";
		}
		// TOAST_RECV_YN is Y only when the receive popup is also on, matching how
		// inboundButtonPressed couples the two boxes.
		if(inbound_btn.getSelection() && toast_recv_btn.getSelection()) {
			toast_recv_yn = "Y";
		}
		// OUTBOUND_POPUP is "1" or empty, which is what setValue tests for.
		if(outbound_btn.getSelection()) {
			toast_out_yn = "1";
		}
		
		// The combo text is stored verbatim, so SAVE_DAYS and TOAST_VIEW_TIME hold one of the
		// listed values such as "7" or "60".
		save_days = day_combo.getText();
		toast_view_time = toast_combo.getText();

		conf_hash.put("RECORD_YN", record_yn);	
		conf_hash.put("TOAST_YN", toast_yn);
		conf_hash.put("TOAST_RECV_YN", toast_recv_yn);
		conf_hash.put("OUTBOUND_POPUP", toast_out_yn);
		conf_hash.put("SAVE_DAYS", save_days);	
		conf_hash.put("TOAST_VIEW_TIME", toast_view_time);
		conf_hash.put("PHOTO_YN", photo_yn);
		conf_hash.put("PRINT_YN", print_yn);
		conf_hash.put("ADMIN_MEMO_YN", admin_memo_yn);
		
		// btn_server, btn_phone, btn_phone_all, btn_phone_myself, btn_phone_check, 
		String notify_mode = "server";
		// Phone is tested before mobile; with neither selected the mode is server.
		if (btn_phone.getSelection()) {
			notify_mode = "phone";
		} else if (btn_mobile.getSelection()) {
			notify_mode = "mobile";
		}
		
		conf_hash.put("NOTIFY_MODE", notify_mode); 
		
		// Myself is tested before check; otherwise all.
		String server_popup = "all";
		if (btn_phone_myself.getSelection()) {
			server_popup = "myself";
		} else if (btn_phone_check.getSelection()) {
			server_popup = "check";
		}
	
		conf_hash.put("SERVER_POPUP", server_popup);
		
		// The list is filled only in check mode; in other modes RECV_POPUP_LIST is saved empty.
		// Checked labels lose their dashes and are joined with commas, so 111-2222 and 333-4444
		// give "1112222,3334444" once the leading comma is removed below.
		String recv_popup_list = "";
		Button one_btn;
		if("check".equals(server_popup)) {
			Control[] arr_ctrl = check_grp.getChildren();
			for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
				if(arr_ctrl[zz] instanceof Button) {
					one_btn = (Button)arr_ctrl[zz];
					if(one_btn.getSelection()) {
						String one_phone = StrUtil.replaceStr(one_btn.getText(), "-", "");
						recv_popup_list += "," + one_phone;
					}	
				}
			}
		}
		if(recv_popup_list.startsWith(",")) {
			recv_popup_list = recv_popup_list.substring(1);
		}
		conf_hash.put("RECV_POPUP_LIST", recv_popup_list);

		// Post, then Hanjin, else CJ, matching the fallback in setValue.
		String delivery_office = "";
		if(btn_post.getSelection()) {
			delivery_office = "POST";
		} else if(btn_hanjin.getSelection()) {
			delivery_office = "HANJIN";
		} else {
			delivery_office = "CJ";
		}
		conf_hash.put("DELIVERY_OFFICE", delivery_office);		
		
		// conf_hash에 있는 내용을 모두 기록한다.
		StringBuffer conf_sb = new StringBuffer();
		// Hashtable enumeration order is unspecified, so the key order in config.ini can differ
		// between saves; readers must not depend on line order.
		Enumeration<String> conf_enum = conf_hash.keys();
		String tmp_name = "";
		String tmp_value = "";
		
		while(conf_enum.hasMoreElements()) {
			tmp_name = conf_enum.nextElement();			
			tmp_value = conf_hash.get(tmp_name);
			conf_sb.append(tmp_name + "=" + tmp_value + "\r\n");
		}
		// config.ini is replaced in full with the merged keys.
		StrUtil.writeFileString(db_name, conf_sb.toString());	
		
		// 주문설정 저장
		String order_auth = "";
		// btn_order_status, btn_delivery_status, btn_delivery_info, btn_pay_info, btn_pay_disable
		if(btn_order_status.getSelection()) {
			// Builds the five flags in fixed order order status, delivery status, delivery info,
			// pay info, pay disable; for example, checking only the first and fourth boxes yields
			// "Y,N,N,Y,N", the form setValue splits.
			order_auth = "Y";
		} else {
			order_auth = "N";
		}
		if(btn_delivery_status.getSelection()) {
			order_auth += ",Y";
		} else {
			order_auth += ",N";
		}
		if(btn_delivery_info.getSelection()) {
			order_auth += ",Y";
		} else {
			order_auth += ",N";
		}
		if(btn_pay_info.getSelection()) {
			order_auth += ",Y";
		} else {
			order_auth += ",N";
		}
		if(btn_pay_disable.getSelection()) {
			order_auth += ",Y";
		} else {
			order_auth += ",N";
		}		
		
		// Server codes are saved only when the member's admin level differs from this literal;
		// otherwise only the local files are written.
		if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			// main 디비에 저장한다.
			long code_idx = 0;
			// The code is re-read from code_hash; if present, its index is sent and its cached
			// value updated in place so NoteMainTray sees the change without a reload, and if
			// absent code_idx stays 0.
			member_order_auth = opener.getNoteMain().code_hash.get("member_order_auth");
			if(member_order_auth != null) {
				code_idx = member_order_auth.getCode_idx();
				member_order_auth.setCode_value(order_auth);
			}
			saveCodeValue(code_idx, "member_order_auth", order_auth);
			
			String goods_name_like = "N";
			if(btn_goods_name_like != null && btn_goods_name_like.getSelection()) {
				goods_name_like = "Y";
			}
			
			// Reset so a missing goods_name_like code is sent with index 0 rather than the
			// previous code's index.
			code_idx = 0;
			CodeInfo goods_like_info = opener.getNoteMain().code_hash.get("goods_name_like");
			if(goods_like_info != null) {
				code_idx = goods_like_info.getCode_idx();
				goods_like_info.setCode_value(goods_name_like);
			}
			saveCodeValue(code_idx, "goods_name_like", goods_name_like);

			String corp_name_like = "N";
			if(corp_name_like != null && btn_corp_name_like.getSelection()) {
				corp_name_like = "Y";
			}
			
			// Reset again for corp_name_like for the same reason.
			code_idx = 0;
			CodeInfo corp_like_info = opener.getNoteMain().code_hash.get("corp_name_like");
			if(corp_like_info != null) {
				code_idx = corp_like_info.getCode_idx();
				corp_like_info.setCode_value(corp_name_like);
			}
			saveCodeValue(code_idx, "corp_name_like", corp_name_like);
		}
	}
	
	/**
	 * Closes whichever shell is active, which is this dialog while its own button is being
	 * clicked; nothing is saved.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	private void delButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Places the close button 20 pixels from the right and 10 from the bottom, and the 90-pixel
	 * save button 10 pixels to its left; the ampersands give Alt+C and Alt+S mnemonics.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    저장(&S)    ");

		FormData form_data = null;
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		// save_button
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);

		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
		ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});
	}
	
	/**
	 * Loads an image once per path, relative to this class, and returns the registry's shared copy
	 * afterward; the registry owns the images, so callers must not dispose them.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Rebuilds normal_list from sms_normal.xml, creating the ini folder if needed; a missing file
	 * or one without an sms_info tag leaves the list empty.
	 */
	private void getResvList() {
		normal_list.clear();
		String user_path = System.getenv("USERPROFILE");
		if (user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}		
		
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if(!ff_dir.exists()) {
			ff_dir.mkdirs();
		}		
		String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_normal.xml";
		File ff = new File(db_name);
		if(ff.exists()) {
			ResvInfo one_info = null;
			String xml_data = StrUtil.readFileString(db_name);
			long zz = 0;
			if(xml_data.indexOf("sms_info") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
				w_blan = true;
				// Each pass finds the next one_data element and reads its title and message
				// starting from that position.
				while(w_blan) {
					cur_num = xml_data.indexOf("<one_data>", begin_num);
					if(cur_num < 0) {
						w_blan = false;
						break;
					}
					// Moving the start 8 characters past the match is enough to skip the current
					// one_data tag, so a match at 40 makes the next search begin at 48.
					begin_num = cur_num + 8;
					one_info = new ResvInfo();
					
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
					one_info.setResv_title(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");				
					one_info.setResv_contents(tmp_str);				
					
					normal_list.add(one_info);
				}
			}
		}
	}
	
	/**
	 * Same parsing as getResvList, but for sms_fast.xml into fast_list.
	 */
	private void getFastList() {
		fast_list.clear();
		String user_path = System.getenv("USERPROFILE");
		if (user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}		
		
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if(!ff_dir.exists()) {
			ff_dir.mkdirs();
		}		
		String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_fast.xml";
		File ff = new File(db_name);
		if(ff.exists()) {
			ResvInfo one_info = null;
			String xml_data = StrUtil.readFileString(db_name);
			long zz = 0;
			if(xml_data.indexOf("sms_info") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
				w_blan = true;
				while(w_blan) {
					cur_num = xml_data.indexOf("<one_data>", begin_num);
					if(cur_num < 0) {
						w_blan = false;
						break;
					}
					begin_num = cur_num + 8;
					one_info = new ResvInfo();
					
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
					one_info.setResv_title(tmp_str);
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");				
					one_info.setResv_contents(tmp_str);				
					
					fast_list.add(one_info);
				}
			}
		}
	}	

	/**
	 * The mode argument is ignored; any refresh request rebuilds both template folders.
	 */
	@Override
	public void refreshData(String req_mode) {
		this.refreshData();		
	}

	/**
	 * Forwards to this dialog's own opener so child dialogs share the same NoteMainTray.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	
	/**
	 * Builds the order tab inside a catch that only prints exceptions, like the other tab
	 * builders.
	 */
	private void createOrderPanel(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		try {
			this.displayOrder(main_comp);
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}		
	}
	
	/**
	 * Lays out the order tab: the courier radios, the five permission checkboxes on a four-column
	 * grid, and the two mid-text search options with their note.
	 */
	private void displayOrder(Composite composite) {

		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);
		gd_title.horizontalSpan = 2;

		// first
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(8, false);
		one_panel.setLayout(one_layout);		
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 7;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("택배사 설정");
		dummy_label.setLayoutData(gd_three);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		// btn_cj, btn_post, btn_hanjin
		btn_cj = new Button(one_panel, SWT.RADIO);
		btn_cj.setText("CJ 택배");		
		TableUtil.colorWhiteGray(btn_cj);

		btn_post = new Button(one_panel, SWT.RADIO);
		btn_post.setText("우체국");		
		TableUtil.colorWhiteGray(btn_post);
		
		btn_hanjin = new Button(one_panel, SWT.RADIO);
		btn_hanjin.setText("한진택배");		
		TableUtil.colorWhiteGray(btn_hanjin);
		// CJ is the default courier until setValue applies the stored choice.
		btn_cj.setSelection(true);
		
		// second
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);		
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		gd_three = new GridData(GridData.FILL_HORIZONTAL);
		gd_three.horizontalSpan = 3;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("상담원 권한설정");
		dummy_label.setLayoutData(gd_three);
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		btn_order_status = new Button(one_panel, SWT.CHECK);
		btn_order_status.setText("주문상태변경불가");
		TableUtil.colorWhiteGray(btn_order_status);

		btn_delivery_status = new Button(one_panel, SWT.CHECK);
		btn_delivery_status.setText("배송상태변경불가");
		TableUtil.colorWhiteGray(btn_delivery_status);

		btn_delivery_info = new Button(one_panel, SWT.CHECK);
		btn_delivery_info.setText("배송정보변경불가");
		TableUtil.colorWhiteGray(btn_delivery_info);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		btn_pay_info = new Button(one_panel, SWT.CHECK);
		btn_pay_info.setText("결제정보변경불가");
		TableUtil.colorWhiteGray(btn_pay_info);

		btn_pay_disable = new Button(one_panel, SWT.CHECK);
		btn_pay_disable.setText("결제정보제외");
		TableUtil.colorWhiteGray(btn_pay_disable);
		
		// third
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);		
		TableUtil.colorWhiteGray(one_panel);

		// dummy
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("주문상품 검색설정");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		btn_goods_name_like = new Button(one_panel, SWT.CHECK);
		btn_goods_name_like.setText("[주문상품명] 문자 중간부터 검색 허용시 체크해 주세요.");
		btn_goods_name_like.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(btn_goods_name_like);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		btn_corp_name_like = new Button(one_panel, SWT.CHECK);
		btn_corp_name_like.setText("[업체명] 문자 중간부터 검색 허용시 체크해 주세요.");
		btn_corp_name_like.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(btn_corp_name_like);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("문자열 중간부터 검색을 허용하면 검색 속도가 현저히 감소합니다.");
		TableUtil.colorWhiteGray(dummy_label);
	}
	
	/**
	 * Posts one code update to the login server as a form body with req_mode, index, name and
	 * value; the values saveConfig passes are Y/N flags separated by commas. The reply is read but
	 * not inspected, and a failure shows an error box without stopping the rest of saveConfig.
	 */
	private void saveCodeValue(long code_idx, String code_name, String code_value) {
		String param = "req_mode=update&code_idx=" + code_idx + "&code_name=" + code_name + "&code_value=" + code_value;
		String req_path = "http://" +DEFINE.LOGIN_URL + "/CRM/code_name_update.jsp";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;

		int len = 8192;
		byte[] buf = null;

		int read_num = 0;
		int cur_num = 0;
		boolean w_blan = true;

		String rtn_data = "";
		byte[] base_body = null;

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

			// As in cacheButtonPressed, an error status surfaces as an exception from
			// getInputStream rather than through this code.
			int result_code = conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			w_blan = true;
			read_num = 0;
			cur_num = 0;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
				}
			}

			base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
			// Each of the three calls from saveConfig can show this box on its own, so one failed
			// save may show up to three messages.
			MessageDialog.openInformation(pop_shell, "오류", "설정을 서버에 저장하지 못했습니다.");
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e1) {
			}
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e1) {
			}
		}
	}
}
