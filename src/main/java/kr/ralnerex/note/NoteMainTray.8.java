package kr.ralnerex.note;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.StrUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Tray-side controller that receives call notifications, shows the toast popups and forwards
 * clicks to either the simple or the CRM dialog, depending on DISPLAY_MODE.
 */
public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener
{
  public Shell      root_shell;
  public int        PHONE_STATUS;
  public boolean    login_blan;

  public String     DISPLAY_MODE = "";
  public String     HEADSET = "";

  public MemberInfo member_info;
  public SmtpInfo   smtp_info;

  private CrmDialog      crm_dialog;
  private SimpleDialog   simple_dialog;

  public String[] arr_sms;
  public String[] arr_phone;

  public Hashtable<String, PhoneHandler> recv_hash = new Hashtable<String, PhoneHandler>();
  private Hashtable<String, NotifyDialog> toast_hash = new Hashtable<String, NotifyDialog>();

  public String  record_base_path = "";

  private int toast_location;
  public String NOTIFY_MODE = "server";
  public String SERVER_POPUP = "all";
  public ArrayList<String> recv_popup_list = new ArrayList<String>();
  private long last_click_idx;
  private long last_click_time;

  private void popupToastFromThread(CallInfo call_info) {
    String active_name = "";
    try {
      // Display.getCurrent() is null off the SWT UI thread, so this must run on that thread;
      // otherwise the exception below is swallowed and no toast appears.
      if (Display.getCurrent().getActiveShell() != null) {
        active_name = Display.getCurrent().getActiveShell().getText();
      }
    } catch (Exception e) {}

    try {
      Rectangle rec = Display.getCurrent().getPrimaryMonitor().getBounds();
      Rectangle client_rec = Display.getCurrent().getPrimaryMonitor().getBounds();
      int width = 200;
      int height = 120;
      int width_dummy = 20;
      // Toasts hug the right edge with a 20 px gap, e.g. a 1920 px wide monitor gives 1920 - 200 -
      // 20 = 1700.
      int bottom_x = rec.width - width - width_dummy;
      int bottom_y = rec.height;
      int first_y = 0;
      int move_y = 20;         // 스탑당 이동하는 크기
      // Wraps the slot index to 0..4 so at most five toast positions are stacked; a sixth toast
      // reuses slot 0's position.
      toast_location %= 5;     // 최대 5개만
      System.out.println("active_naem:"+active_name);
      // When the window titled "[고객관리]" is active, the toast is parented to it instead of
      // root_shell.
      if ("[고객관리]".equals(active_name)) {
        System.out.println("active_naem -===->:"+active_name);
        Shell notify_shell = new Shell(Display.getDefault().getActiveShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
        System.out.println("call_info.call_idx:"+call_info.getCall_idx());
        System.out.println("call_info.getGuest_idx:"+call_info.getGuest_idx());
        System.out.println("call_info.guest_name:"+call_info.getGuest_name());

        // Slot height offset, e.g. a 1080 px monitor gives 1080 - 20 - 120 - 120*0 = 940 for slot
        // 0 and 940 - 480 = 460 for slot 4.
        first_y = client_rec.height - move_y - height - height * toast_location;
        System.out.println("first_y:"+first_y + " move_y:"+move_y + " bottom_y:"+bottom_y);
        NotifyDialog n_dialog = new NotifyDialog(NoteMainTray.this, bottom_x, bottom_y, first_y, move_y, call_info, TOAST_VIEW_TIME);
        n_dialog.createPartControl(notify_shell);

        notify_shell.setSize(width, height);
        notify_shell.setLocation(bottom_x, bottom_y);

        final String tmp_call_id = call_info.getCall_id();
        // Drops the entry when the toast closes, so toast_hash holds only open toasts; a second
        // toast with the same call id replaces the earlier map entry.
        notify_shell.addShellListener( new ShellAdapter(){              
          public void shellClosed(ShellEvent e){
            if (toast_hash.containsKey(tmp_call_id)) {
              toast_hash.remove(tmp_call_id);
            }
          }
        });
        toast_hash.put(tmp_call_id, n_dialog);
        n_dialog.notifyPopup();
        notify_shell.setVisible(true);
        // Advanced only after the toast is shown; an exception above leaves the slot unchanged.
        toast_location++;
      }
      else {
        Shell notify_shell = new Shell(root_shell, SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
        System.out.println("call_info.call_idx 0000:SWT.NO_FOCUS | SWT.TOOL ");
        System.out.println("call_info.call_idx 0000:"+call_info.getCall_idx());
        System.out.println("call_info.getGuest_idx:"+call_info.getGuest_idx());
        System.out.println("call_info.guest_name:"+call_info.getGuest_name());

        first_y = client_rec.height - move_y - height - height * toast_location;
        System.out.println("first_y:"+first_y + " move_y:"+move_y + " bottom_y:"+bottom_y);
        NotifyDialog n_dialog = new NotifyDialog(NoteMainTray.this, bottom_x, bottom_y, first_y, move_y, call_info, TOAST_VIEW_TIME);
        n_dialog.createPartControl(notify_shell);

        notify_shell.setSize(width, height);
        notify_shell.setLocation(bottom_x, bottom_y);

        final String tmp_call_id = call_info.getCall_id();
        notify_shell.addShellListener( new ShellAdapter(){              
          public void shellClosed(ShellEvent e){
            if (toast_hash.containsKey(tmp_call_id)) {
              toast_hash.remove(tmp_call_id);
            }
          }
        });
        toast_hash.put(tmp_call_id, n_dialog);
        n_dialog.notifyPopup();
        notify_shell.setVisible(true);
        toast_location++;
      }
    } catch (Exception e1) {
      System.out.println("toast e1:"+e1);
    }
    System.out.println("popupToastFromThread 02");
  }

  /**
   * Waits 2 seconds before sendRecord, on its own thread so the caller is not blocked.
   */
  class PickupThread extends Thread {
    private String g_phone;
    private int g_port;
    public PickupThread(String g_phone, int g_port) {
      this.g_phone = g_phone;
      this.g_port = g_port;
    }
    public void run() {
      try {Thread.sleep(2000);} catch (Exception e) {}
      System.out.println("PickupThread start-===>g_phone:"+g_phone+" g_port:"+g_port);
      sendRecord(g_phone, g_port);
    }
  }

  private String last_call_id = "";

  public void clickPopup(CallInfo call_info) {
    try {

      // 중복된 호가 클릭이 되었을때 예외처리
      if (call_info.getCall_id().equals(last_call_id) && call_info.getGuest_idx() == last_click_idx) {
        long gab = System.currentTimeMillis() - last_click_time;
        if (gab < 100) return;
      }
      last_call_id = call_info.getCall_id();
      last_click_idx = call_info.getGuest_idx();
      last_click_time = System.currentTimeMillis();

      if ("mobile".equals(NOTIFY_MODE)) {
        System.out.println("receive mobile:"+call_info.getCall_id());
        if (!"N".equals(TOAST_RECV_YN)) {
          System.out.println("receive mobile:"+call_info.getCall_id());
          if (MOBILE_STATUS == DEFINE.STATUS_RINGING) {          // 모바일이 울리고 있을때만.
            System.out.println("receive mobile xx:"+call_info.getCall_id());
            sendHookOnMobile(call_info.getGuest_phone());
          }
        }
      }
      else {
        if (!"N".equals(TOAST_RECV_YN)) {
          System.out.println("clickPopup 0 call_info.getCall_type():"+call_info.getCall_type() + " call_info.isPickup():"+call_info.isPickup());
          if ("in".equals(call_info.getCall_type())) {
            if (!call_info.isPickup()) {          // pickup을 한적이 없을때만.
              System.out.println("clickPopup 0 state:"+PHONE_STATUS);
              // Only when no pickup has happened yet and the phone is idle or ringing; a ringing
              // phone whose call is not in recv_hash sends nothing.
              if (PHONE_STATUS == DEFINE.STATUS_IDLE || PHONE_STATUS == DEFINE.STATUS_RINGING) {
                System.out.println("clickPopup 000:"+call_info.getCall_id());
                if (recv_hash.containsKey(call_info.getCall_id())) {
                  sendRecvCall(call_info.getGuest_phone(), HEADSET);
                }
                else {
                  System.out.println("PICKUP:"+call_info.getGuest_phone());
                  if (PHONE_STATUS == DEFINE.STATUS_IDLE) {
                    invitePhone("", "PICKUP", "DIRECT");
                  }
                }
              }
            }
          }
        }
      }

      // The dialog is opened whatever happened above, including when no call action was sent.
      if ("1".equals(DISPLAY_MODE)) {
        if (simple_dialog != null) {
          simple_dialog.openOfficeInfo(call_info);
        }
      }
      else {
        if (crm_dialog != null) {
          System.out.println("clickPopup 03");
          crm_dialog.openOfficeInfo(call_info);
        }
      }
    } catch (Exception e1) {
      System.out.println("clickPopup:"+e1);
    }
  }

  public String RECORD_YN = "Y";
  public String OUTBOUND_POPUP = "";
  public String TOAST_YN = "";
  public String TOAST_RECV_YN = "";
  public int TOAST_VIEW_TIME = 60;
  public String RING_YN = "Y";

  private boolean mobile_login_blan;
  private Timer ping_timer;
  public int MOBILE_STATUS;
  private long last_mobile_time;
  private boolean answer_blan;

  public String getRecordBasePath() {
    return record_base_path;
  }

  private void loadSmtpInfo() {
    // Reuses and clears the existing object so a reload keeps no stale values; if smtp.xml is
    // missing, the fields stay cleared and enableSmtp is not called.
    if (smtp_info != null) {
      smtp_info.clearData();
    }
    else {
      smtp_info = new SmtpInfo();
    }

    String user_path = System.getenv("USERPROFILE");
    // USERPROFILE backslashes become forward slashes; without it the working directory is used,
    // e.g. C:\Users\a gives C:/Users/a/<PROGRAM_NAME>/ini/smtp.xml.
    if (user_path != null && !"".equals(user_path)) user_path = StrUtil.replaceStr(user_path, "\\", "/");
    else user_path = ".";
    String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/smtp.xml";
    File ff = new File(db_name);
    if (ff.exists()) {
      String xml_data = StrUtil.readFileString(db_name);
      smtp_info.setMail_type(StrUtil.getXmlData(xml_data, "mail_type"));
      smtp_info.setSmtp_host(StrUtil.getXmlData(xml_data, "smtp_host"));
      smtp_info.setLogin_type(StrUtil.getXmlData(xml_data, "login_type"));
      smtp_info.setSmtp_user(StrUtil.getXmlData(xml_data, "smtp_user"));
      // 비밀번호 decoding한다.
      String tmp_passwd = StrUtil.getXmlData(xml_data, "smtp_passwd");
      // The stored password is Base64 of an XOR with key_str; XOR is applied in place and is its
      // own inverse, so the writer must use the same key, and changing the key makes existing
      // files unreadable.
      byte[] arr_login = Base64Encoder.fromBase64String(tmp_passwd);
      String key_str = "Base64Encoder.toBase64String(arr_login)";
      StrUtil.XOR(key_str, arr_login);
      // Decodes with the platform default charset.
      String dec_passwd = new String(arr_login);
      smtp_info.setSmtp_passwd(dec_passwd);
      smtp_info.setFrom_name(StrUtil.getXmlData(xml_data, "from_name"));
      smtp_info.setFrom_email(StrUtil.getXmlData(xml_data, "from_email"));
      smtp_info.setMail_tag(StrUtil.getXmlData(xml_data, "mail_tag"));
      if (crm_dialog != null) crm_dialog.enableSmtp(true);
      if (simple_dialog != null) simple_dialog.enableSmtp(true);
    }
  }

  // save days
  public int SAVE_DAYS = 7;
  public String PHOTO_YN = "N";
  public String PRINT_YN = "N";
  public String ADMIN_MEMO_YN = "N";

  // config.ini 를 읽어 설정값을 반영한다.
  private void loadDefaultConfig() {

    String user_path = System.getenv("USERPROFILE");
    if (user_path != null && !"".equals(user_path)) user_path = StrUtil.replaceStr(user_path, "\\", "/");
    else user_path = ".";

    // load config.ini
    Hashtable<String, String> conf_hash = new Hashtable<String, String>();
    String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/config.ini";
    File ff = new File(db_name);
    if (ff.exists()) {
      String all_line = StrUtil.readFileString(db_name);
      String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
      String[] arr_sub = null;
      for (int zz = 0; arr_line != null && zz < arr_line.length; zz++) {
        arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
        // Lines that do not yield exactly two parts are skipped, and a later duplicate key
        // overwrites an earlier one.
        if (arr_sub != null && arr_sub.length == 2) {
          conf_hash.put(arr_sub[0], arr_sub[1]);
        }
      }
    }

    if (conf_hash.containsKey("RECORD_YN")) {
      RECORD_YN = conf_hash.get("RECORD_YN");
    }
    else RECORD_YN = "Y";

    if (conf_hash.containsKey("OUTBOUND_POPUP")) {
      OUTBOUND_POPUP = conf_hash.get("OUTBOUND_POPUP");
    }
    else OUTBOUND_POPUP = "";

    if (conf_hash.containsKey("TOAST_YN")) {
      TOAST_YN = conf_hash.get("TOAST_YN");
    }
    else TOAST_YN = "Y";

    if (conf_hash.containsKey("TOAST_RECV_YN")) {
      TOAST_RECV_YN = conf_hash.get("TOAST_RECV_YN");
    }
    else TOAST_RECV_YN = "Y";

    // A non-numeric value parses to 0, and anything under 5 falls back to 60, e.g. "3" gives 60
    // while "10" stays 10.
    if (conf_hash.containsKey("TOAST_VIEW_TIME")) {
      int view_time = 0;
      try { view_time = Integer.parseInt(conf_hash.get("TOAST_VIEW_TIME")); } catch (Exception e) {}
      TOAST_VIEW_TIME = view_time;
      if (TOAST_VIEW_TIME < 5) TOAST_VIEW_TIME = 60;
    }
    else TOAST_VIEW_TIME = 60;

    // save days
    if (conf_hash.containsKey("SAVE_DAYS")) {
      int tmp_num = 0;
      try { tmp_num = Integer.parseInt(conf_hash.get("SAVE_DAYS")); } catch (Exception e) {}
      SAVE_DAYS = tmp_num;
      // Zero, negative or non-numeric values fall back to 7.
      if (SAVE_DAYS < 1) SAVE_DAYS = 7;
    }
    else SAVE_DAYS = 7;

    // notify 보내는 방식
    if (conf_hash.containsKey("NOTIFY_MODE")) {
      // A missing key yields "" rather than the field's initial "server".
      NOTIFY_MODE = conf_hash.get("NOTIFY_MODE");
    }
    else NOTIFY_MODE = "";

    // server popup
    if (conf_hash.containsKey("SERVER_POPUP")) {
      // A missing key yields "", which, like "all", disables the popup number filter in
      // notifyCallToThread.
      SERVER_POPUP = conf_hash.get("SERVER_POPUP");
    }
    else SERVER_POPUP = "";

    if (conf_hash.containsKey("PHOTO_YN")) {
      PHOTO_YN = conf_hash.get("PHOTO_YN");
    }
    else PHOTO_YN = "N";

    if (conf_hash.containsKey("PRINT_YN")) {
      PRINT_YN = conf_hash.get("PRINT_YN");
    }
    else PRINT_YN = "N";


    if (conf_hash.containsKey("ADMIN_MEMO_YN")) {
      ADMIN_MEMO_YN = conf_hash.get("ADMIN_MEMO_YN");
    }
    else ADMIN_MEMO_YN = "N";

    // 팝업을 받을 전화번호 목록
    recv_popup_list.clear();
    if (conf_hash.containsKey("RECV_POPUP_LIST")) {
      String tmp_list = conf_hash.get("RECV_POPUP_LIST");
      if (!"".equals(tmp_list)) {
        String[] arr_phone = StrUtil.tokenFilter(tmp_list, ",");
        for (int zz=0;zz<arr_phone.length;zz++) {
          if (!recv_popup_list.contains(arr_phone[zz])) {
            recv_popup_list.add(arr_phone[zz]);
          }
        }
      }
      if (member_info != null) {
        if (!recv_popup_list.contains(member_info.getMoim_number())) {
          recv_popup_list.add(member_info.getMoim_number());
        }
      }
    }
    else {
      if (member_info != null) {
        if (!recv_popup_list.contains(member_info.getMoim_number())) {
          recv_popup_list.add(member_info.getMoim_number());
        }
      }
    }
  }

  public void restartConfig() {
    // SMTP and config are reloaded before the dialog, so the dialog sees the new values.
    loadSmtpInfo();
    loadDefaultConfig();

    if ("1".equals(DISPLAY_MODE)) {
      if (simple_dialog != null) {
        simple_dialog.reloadConfig();
      }
    }
    else {
      if (crm_dialog != null) {
        crm_dialog.reloadConfig();
      }
    }
  }

  public void changeCampStatus() {
    if (!"1".equals(DISPLAY_MODE)) { 
      if (crm_dialog != null) {
        crm_dialog.changeCampStatus();
      }
    }
  }

  @Override
  public boolean isLogin() {
    return login_blan;
  }

  @Override
  public void notifyCallToThread(CallInfo call_info) {
    // A null call is ignored; the SWT work is posted with asyncExec because widgets may only be
    // touched on the display thread, and it is dropped if the display is disposed.
    if (call_info == null) return;
    System.out.println("call_info call_idx:"+call_info.getCall_idx());
    System.out.println("call_info alias:"+call_info.getAlias());
    System.out.println("call_info member_phone:"+call_info.getMember_phone());
    System.out.println("call_info guest_phone:"+call_info.getGuest_phone());
    System.out.println("call_info guest_idx:"+call_info.getGuest_idx());
    System.out.println("call_info guest_name:"+call_info.getGuest_name());
    System.out.println("call_info call_type:"+call_info.getCall_type());
    System.out.println("call_info sms_number:"+call_info.getSms_number());
    try {
      Display tmp_display = root_shell.getDisplay();
      if (tmp_display != null && !tmp_display.isDisposed()) {
        tmp_display.asyncExec(new Runnable() {
          public void run() {
            try {
              // 아웃바운드 일경우 팝업 설정에 따라...
              boolean out_deny_blan = false;
              // The toast is suppressed for numbers outside recv_popup_list when SERVER_POPUP
              // restricts, and for outbound calls unless OUTBOUND_POPUP is "1"; the call list is
              // refreshed either way.
              if (!"".equals(SERVER_POPUP) && !"all".equals(SERVER_POPUP) && !recv_popup_list.contains(call_info.getMember_phone())) {
                out_deny_blan = true;
              }
              if ("out".equals(call_info.getCall_type())) {
                if (!"1".equals(OUTBOUND_POPUP)) {
                  out_deny_blan = true;
                }
              }
              if (!out_deny_blan) popupToast(call_info);

              if ("1".equals(DISPLAY_MODE)) {
                if (simple_dialog != null) {
                  simple_dialog.refreshCall();
                }
              }
              else {
                if (crm_dialog != null) {
                  crm_dialog.refreshCall();
                }
              }
            } catch (Exception e) {}
          }
        });
      }
    } catch (Exception e1) {}
  }

  public String[] getSmsNumber() {
    return arr_sms;
  }

}
