/*
 * Runs a desktop call-assist client from the system tray, joining a desk phone (UDP packets), an
 * optional mobile phone channel and an HTTP server under DEFINE.LOGIN_URL. startMainTray builds
 * the SWT display, tray menu and event loop and opens the login window. After login, loginOkFirst
 * starts the UDP or mobile workers and loginOk starts the timers, loads server lists and opens the
 * simple or CRM window. Phone events arrive in receiveMessage or receiveMobile and become
 * PhoneHandler entries in recv_hash and call_hash, keyed by call id. Those entries feed callCheck,
 * insertCall, recording and addCallInfo. logoutNoteFromMenu, restartProgram and exitProgram tear
 * this state down in roughly the reverse order.
 */
package kr.ralnerex.note;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Timer;

import kr.ralnerex.note.socket.IMobileListener;
import kr.ralnerex.note.socket.IPacketListener;
import kr.ralnerex.note.socket.MobileData;
import kr.ralnerex.note.socket.MobileHandler;
import kr.ralnerex.note.socket.MobileProcessor;
import kr.ralnerex.note.socket.MucFormat;
import kr.ralnerex.note.socket.PacketHandler;
import kr.ralnerex.note.socket.UDPProcessor;
import kr.ralnerex.util.StrUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.MSG;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.TimerTask;
import org.eclipse.swt.graphics.ImageData;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import java.util.Iterator;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import kr.ralnerex.util.Base64Encoder;


public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener
{
	
	/**
	 * Read from config in startMainTray and again in loadDefaultConfig; a value of "1" lets
	 * insertCall and notifyCallToThread show a toast for outgoing calls, and any other value
	 * suppresses it.
	 */
	public String OUTBOUND_POPUP = "";
		
	/**
	 * Created by changeMobileState when the mobile logs in and runs PingJob every 40 seconds;
	 * logout and restart cancel it and set it to null.
	 */
	private Timer ping_timer;
	
	private Display root_display;
	public Shell root_shell;
	/**
	 * Loaded once from the class resource icon/icon.png by initTrayIconResources and disposed by
	 * freeResources; it stays null if loading failed, and the tray item is then given no image.
	 */
	private Image tray_on_icon;
	
	private Tray main_tray;
	private TrayItem tray_item;
	private Menu tray_menu;
	/**
	 * changeMenu toggles these two items so that exactly one of login and logout is enabled;
	 * logout starts disabled until a login completes.
	 */
	private MenuItem menu_logout;	
	private MenuItem menu_login;
	
	/**
	 * Desk phone state taken from DEFINE.STATUS_* values; set by INVITE RECEIVE and the NOTIFY
	 * sub-commands in receiveMessage, read by clickPopup to decide between answer and pickup, and
	 * broadcast to peers as text by sendPeerStatus.
	 */
	public int PHONE_STATUS;

	/**
	 * Cleared and refilled by getColumnList at each loginOk, from the server list or from
	 * setDefault when that list comes back empty.
	 */
	public ColumnGroup column_group = new ColumnGroup();
	
	/**
	 * Keyed by code name and rebuilt by getCodeList; if two server records share a name, the later
	 * one replaces the earlier.
	 */
	public Hashtable<String,CodeInfo> code_hash = new Hashtable<String,CodeInfo>();
	public MemberInfo member_info;
	/**
	 * True from loginOkFirst until logout, restart or exit; openMainWindow uses it to choose
	 * between the login window and the main window, and the timers do nothing while it is false.
	 */
	public boolean login_blan = false;
	/**
	 * Counts REGISTER attempts in tryPhoneLogin; it is reset to zero on a successful phone or
	 * mobile login and on logout, and max_try_cnt caps it at 5.
	 */
	private int login_fail_count;
	private int max_try_cnt = 5;
	
	private Shell login_shell;
	
	/**
	 * 화면 표시 모드를 담고 있는 객체
	 * 1 : 간략 화면 사용모드
	 * 그 외 : CRM 화면 사용모드
	 */
	public String DISPLAY_MODE = "";
	
	/**
	 * Sent as the sms_msg field of INVITE (except BLIND), DTMF and ACK packets.
	 */
	public String HEADSET = "";
	
	public SmtpInfo smtp_info;
	public LoginDialog login_dialog;
	/**
	 * Set by logoutNoteFromMenu and cleared by loginOk; its value is handed to the LoginDialog
	 * constructor when the login window is built.
	 */
	public boolean logout_blan = false;
	/**
	 * Read by the close listeners of the simple and CRM shells: false turns a close into a
	 * minimize, and true lets the shell close and detaches its status listener.
	 */
	private boolean restart_flag = false;
	private Shell crm_shell;
	private CrmDialog crm_dialog;
	
	private Shell simple_shell;
	private SimpleDialog simple_dialog;
	
	/**
	 * Filled by getMemberList with member names, duplicates kept; set back to null when the server
	 * returns no members.
	 */
	public String[] arr_member;
	/**
	 * Column widths and column order for the CRM table, parsed from COLUMN_RATE and COLUMN_ORDER
	 * each time a new CRM shell is built; an entry that does not parse as a number becomes 0.
	 */
	public int[] arr_column_rate;
	public int[] arr_column_order;
	
	/**
	 * Filled by getMemberList: arr_sms holds distinct non-blank SMS numbers plus the member's own
	 * second SMS number, and arr_phone holds distinct desk numbers; each keeps its old value when
	 * its new list is empty.
	 */
	public String[] arr_sms;
	public String[] arr_phone;
			
	/**
	 * Mobile channel workers, created only in "mobile" NOTIFY_MODE. mobile_list is the queue
	 * between addMobileData and getMobileData, and it is null while logged out.
	 */
	private MobileProcessor mobile_proc;
	private MobileHandler mobile_handler;
	private ArrayList<MobileData> mobile_list;
	
	/**
	 * Desk phone workers on UDP. packet_list is the queue between addPacket and getPacket; it is
	 * null while logged out, so packets that arrive then are dropped.
	 */
	private UDPProcessor udp_proc;
	private PacketHandler packet_handler;
	private ArrayList<MucFormat> packet_list;
	/**
	 * Stored by sendLogin so that sendPwdLogin can answer an authentication challenge without
	 * being given the credentials again.
	 */
	private String user_id;		
	private String user_passwd;
	/**
	 * Increased before most outgoing commands; sendLogin reuses the current value, and
	 * sendPwdLogin instead sends the challenge packet's own number plus one.
	 */
	private long seq_num;
	private String protocol_id = "StoneMate inter protocol";
	
	/**
	 * Stamped whenever a packet is received in receiveMessage or sent through sendPacket, and when
	 * loginOkFirst runs.
	 */
	private long last_packet_time;
	private String last_ui_number;
	
	private String last_out_number;
	/**
	 * Call id of the call currently in progress; set by DIALING, RINGING and TALK and cleared by
	 * IDLE and DISCONNECT.
	 */
	public String active_call_id = "";
	
	/**
	 * call_hash holds calls that have reached dialing, ringing or talk. recv_hash holds incoming
	 * calls from INVITE RECEIVE or mobile RINGING until TALK moves them into call_hash or a
	 * disconnect removes them. Both are keyed by call id.
	 */
	public Hashtable<String,PhoneHandler> call_hash = new Hashtable<String,PhoneHandler>();
	public Hashtable<String,PhoneHandler> recv_hash = new Hashtable<String,PhoneHandler>();
	
	/**
	 * Keyed by guest phone number. invitePhoneCrm and invitePhoneAlarm store who a call is for, so
	 * that the DIALING, RINGING or TALK event for that number can copy the guest index, name and
	 * origin.
	 */
	public Hashtable<String, TalkInfo> talk_hash = new Hashtable<String, TalkInfo>();
	
	/**
	 * Guarded by synchronizing on the set itself; changePhoneStatusPopup takes a snapshot under
	 * the same lock before calling any listener.
	 */
	public HashSet<IPhoneStatusListener> status_listener = new HashSet<IPhoneStatusListener>(); 
	
	private Timer alarm_timer;
	private Timer call_timer;

	/**
	 * Refilled each minute by checkAlarmData. popup_hash, keyed by alarm index, stops an alarm
	 * that already has an open popup from opening a second one; toast_hash keys open toasts by
	 * call id.
	 */
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	private Hashtable<String, NotifyDialog> toast_hash = new Hashtable<String, NotifyDialog>();
	private Hashtable<String, AlarmConfirmDialog> popup_hash = new Hashtable<String, AlarmConfirmDialog>();
	/**
	 * Cycles through 0 to 4 to stack alarm popups 10 pixels apart.
	 */
	private int alarm_location;
	/**
	 * True while the desk phone accepts this client's REGISTER; changePhoneState sets it,
	 * sysBootup and logout clear it.
	 */
	private boolean phone_login;
	
	/**
	 * Running recorders keyed by call id; recordings are written under record_base_path, which
	 * startMainTray sets to <USERPROFILE>/<PROGRAM_NAME>/tmp.
	 */
	public Hashtable<String, RecordProcess> record_hash = new Hashtable<String, RecordProcess>();
	public String record_base_path = "";
	/**
	 * A DIALING event whose dial string equals pickup_code, while none_cid_yn is "Y", is handled
	 * as a connected pickup call with recording.
	 */
	public String pickup_code = "**";
	public String none_cid_yn = "Y";
	
	/**
	 * Cycles through 0 to 4 and picks the vertical slot of the next call toast.
	 */
	private int toast_location;
	private boolean keep_alive_blan;
	/**
	 * Call id of the most recent recording started in receiveMessage; recordClose ends only that
	 * recorder.
	 */
	private String record_call_id = "";
	/**
	 * Address taken from a QUERYALIVE reply sent by this member's own desk number.
	 */
	private String broadcase_phone_ip = "";

	private boolean mute_on;
	/**
	 * A single counter shared by every pending CheckMp3Job; it is reset to zero at each DISCONNECT
	 * that has a recording.
	 */
	private int mp3_check_count;
	private String last_from = "";
	
	/**
	 * The field starts as "server" but loadDefaultConfig replaces it, with "" when the key is
	 * absent. "mobile" uses the mobile channel, "phone" enables recording and call inserts over
	 * UDP, and "" or "server" also start CallNotifyThread.
	 */
	public String NOTIFY_MODE = "server";
	private CallNotifyThread notify_thread;
	private Timer notify_timer;
	
	/**
	 * "" or "all" lets notifyCallToThread show toasts for every member phone; any other value
	 * limits toasts to numbers in recv_popup_list.
	 */
	public String SERVER_POPUP = "all";
	
	public ArrayList<String> recv_popup_list = new ArrayList<String>();
	
	/**
	 * Window geometry and split rates of the office dialog, loaded by loadOfficeDialogInfo and
	 * saved by saveOfficeDialogInfo; an office_size of {-1,-1} stands for FULL.
	 */
	public int[] office_loc;
	public int[] office_size;
	public int[] office_rate;
	public int[] office_up_rate;
	public int[] office_down_rate;
	public int list_selected;
	
	/**
	 * check_timer is the one-shot 10-second retry of tryPhoneLogin. keep_timer runs KeepAliveJob
	 * every 10 seconds after the desk phone logs in.
	 */
	private Timer check_timer;
	private Timer keep_timer;
	/**
	 * Stamped when a GET_STATUS reply arrives and when the phone login starts; keepAliveLogin
	 * treats a gap of more than 30 seconds as a lost connection.
	 */
	private long last_status_recv_time;
	/**
	 * Guest index and time of the last toast click, used by clickPopup to drop a repeated click
	 * within 100 ms.
	 */
	private long last_click_idx;
	private long last_click_time;	
	
	/**
	 * Builds the display, tray and menu, opens the first window and then runs the UI loop on the
	 * calling thread until root_shell is disposed. It does not return before then.
	 */
	public void startMainTray()
	{
		// Creating the Display here makes this thread the UI thread; all the asyncExec calls
		// elsewhere in the class post work back to this loop.
		root_display = new Display();

		root_shell = new Shell(root_display);
		
		initTrayIconResources();
				
		main_tray = root_display.getSystemTray();
		
		// the system tray may not be ready yet right after startup, so retry a few times
		if(main_tray == null) {
			try {
				Thread.sleep(1000);
			} catch(Exception e1) {}
			main_tray = root_display.getSystemTray();
			
			if(main_tray == null) {
				try {
					Thread.sleep(1000);
				} catch(Exception e1) {}
				main_tray = root_display.getSystemTray();
			}
			
			if(main_tray == null) {
				try {
					Thread.sleep(1000);
				} catch(Exception e1) {}
				main_tray = root_display.getSystemTray();
			}
		}
		
		// After the first try and three more, about 3 seconds in all, the program exits when no
		// system tray exists.
		if(main_tray == null) {
			System.out.println("Tray is not Load!!!!");
			System.exit(0);
			return;
		}		
		
		// loadLoginUrl may set the LOGIN_URL system property from conf/config.ini. It runs before
		// the property is read, so a value found in the file replaces one given on the command
		// line.
		loadLoginUrl();
		
		String tmp_url = System.getProperty("LOGIN_URL");
		if(tmp_url != null && !"".equals(tmp_url)) DEFINE.LOGIN_URL = tmp_url;
		tmp_url = System.getProperty("SMS_URL");
		if(tmp_url != null && !"".equals(tmp_url)) DEFINE.SMS_URL = tmp_url;
		
		
		// These values come from the per-user config.ini; a missing key yields "".
		DISPLAY_MODE = getConfig("DISPLAY_MODE");
		
		HEADSET = getConfig("HEADSET");
		
		RING_YN = getConfig("RING_YN");
		
		OUTBOUND_POPUP =  getConfig("OUTBOUND_POPUP");
		
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}
		record_base_path = user_path+"/"+DEFINE.PROGRAM_NAME+"/tmp";
		
		File ff_dir = new File(record_base_path);
		if(!ff_dir.exists()) ff_dir.mkdirs();
		
				tray_item = new TrayItem(main_tray, SWT.NONE);
				tray_item.setToolTipText(DEFINE.PROGRAM_NAME+" V2.0");
				
				// DefaultSelection fires when the tray icon is double-clicked.
				tray_item.addListener(SWT.DefaultSelection, new Listener() {
				    public void handleEvent(Event event) {
				    	openMainWindow();
				    }
				});						
				
				tray_menu = new Menu(root_shell, SWT.POP_UP);				
				
				// Menu Items
				MenuItem mi = null;
				
				menu_login = new MenuItem(tray_menu, SWT.PUSH);
				menu_login.setText("로그인");
				menu_login.addListener(SWT.Selection, new Listener() {
				    public void handleEvent(Event event) {
				        openMainWindow();
				    }
				});
				
				menu_logout = new MenuItem(tray_menu, SWT.PUSH);
				menu_logout.setText("로그아웃");
				menu_logout.addListener(SWT.Selection, new Listener() {
				    public void handleEvent(Event event) {
				        logoutNoteFromMenu(false);
				    }
				});
				menu_logout.setEnabled(false);
				
				mi = new MenuItem(tray_menu, SWT.SEPARATOR);
				
				mi = new MenuItem(tray_menu, SWT.PUSH);
				mi.setText(DEFINE.PROGRAM_NAME+" 열기");
				mi.addListener(SWT.Selection, new Listener() {
				    public void handleEvent(Event event) {
				    	openMainWindow();
				    }
				});
				
				mi = new MenuItem(tray_menu, SWT.PUSH);
				mi.setText("끝내기");
				mi.addListener(SWT.Selection, new Listener() {
				    public void handleEvent(Event event) {
				        exitProgram();
				    }
				});
				
				// MenuDetect fires on a right-click of the tray icon, and the pop-up menu is shown
				// then.
				tray_item.addListener(SWT.MenuDetect, new Listener()
				{
				    public void handleEvent(Event event) {
				        tray_menu.setVisible(true);
				    }
				});	
				
				tray_item.setImage(tray_on_icon);
				
				// login_blan is still false at this point, so this call opens the login window.
				openMainWindow();
				
		root_shell.setText("CrmNote_2.0");
		MSG msg = new MSG();
		System.out.println("=======================> root");
		// PeekMessage with flags 0 looks at the next Windows message without removing it, so
		// readAndDispatch below still handles that message normally.
		while (!root_shell.isDisposed()) {
						
			if(OS.PeekMessage(msg, 0, 0, 0, 0)) {
				if(msg != null && msg.message == 0x481) { // WM_USER+129
					System.out.println("User defined message received:WM_USER+129");
					System.out.println("msg.lParam : " + msg.lParam);
					System.out.println("msg.wParam : " + msg.wParam);
					
					// Only a message whose lParam and wParam are both 1 restores the minimized
					// window.
					if(msg.lParam == 1 && msg.wParam == 1) {
						openFromReceive();
					}
				} else if(msg != null && msg.message == 0x63) {
					System.out.println("msg.lParam : " + msg.lParam);
					System.out.println("msg.wParam : " + msg.wParam);					
				}
			}			

			if (!root_display.readAndDispatch()) {
				root_display.sleep();
			}
		}
		// The loop ends once root_shell is disposed, for example by restartProgram; the icon is
		// then freed before the display is disposed.
		freeResources();
		root_display.dispose();
		
	}
	
	/**
	 * Shows the window that fits the current state. When logged in it shows the simple or CRM
	 * window for DISPLAY_MODE, reusing a live shell; otherwise it shows the login window. Each new
	 * shell gets a close listener that minimizes it unless restart_flag is set.
	 */
	private void openMainWindow()
	{
		if(login_blan && member_info != null) {				
			// Loaded before either window is built, so the office_* fields hold the saved values
			// when the dialog is created.
			loadOfficeDialogInfo();
			if("1".equals(DISPLAY_MODE)) {
				if(simple_shell != null && !simple_shell.isDisposed()) {					 
					simple_shell.setMinimized(false);
					simple_shell.setVisible(true);
					simple_shell.setFocus();
				} else {
											
					// A null Display makes a top-level shell on the current thread's display
					// rather than a child of root_shell.
					simple_shell = new Shell((Display) null, SWT.TITLE|SWT.RESIZE|SWT.MAX|SWT.MIN|SWT.CLOSE);
					restart_flag = false;
					
					Rectangle rec = null;
					
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();						
					
					int width = 390;
					int height = 700;
					int dummy_cnt = 20;
					
					simple_shell.setSize(width, height);				
					// Placed at the top right: a screen 1920 pixels wide gives x = 1920 - 390 - 20
					// = 1510 and y = 20.
					simple_shell.setLocation(rec.width-width-dummy_cnt, dummy_cnt);
					
					simple_dialog = new SimpleDialog(this);
					simple_dialog.createPartControl(simple_shell);				
					
					simple_shell.setMinimized(false);
					simple_shell.setVisible(true);
					simple_shell.setFocus();
					
					addPhoneListener(simple_dialog);
					
					// The close button only minimizes this window; it closes for real only after
					// logout sets restart_flag, and the dialog then stops receiving phone status.
					simple_shell.addShellListener(new ShellAdapter() {
						public void shellClosed(ShellEvent e){
							if(restart_flag == false) {	        			
								simple_shell.setMinimized(true);
								e.doit = false;
							} else {
								System.out.println("removePhoneListener");
								removePhoneListener(simple_dialog);        			
							}	        		
						}
					});
				}
			} else if("2".equals(DISPLAY_MODE)) {
								
			} else {
				if(crm_shell != null && !crm_shell.isDisposed()) {
					crm_shell.setMinimized(false);
					crm_shell.setVisible(true);
					crm_shell.setFocus();
				} else {
											
					crm_shell = new Shell((Display) null, SWT.TITLE|SWT.RESIZE|SWT.MAX|SWT.MIN|SWT.CLOSE);
					restart_flag = false;
					
					Rectangle rec = null;
					
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();
					
					// SCREEN_LOCATION is "x,y" and SCREEN_SIZE is "w,h" or "FULL"; both are
					// written by this shell's close listener.
					String screen_location = getConfig("SCREEN_LOCATION");
					String screen_size = getConfig("SCREEN_SIZE");
					
					int[] arr_loc = null;
					boolean is_full = "FULL".equals(screen_size);
					int[] arr_size = null;
					
					if(!"".equals(screen_location)) {
						String[] arr_loc_str = StrUtil.tokenFilter(screen_location, ",");
						if(arr_loc_str != null && arr_loc_str.length == 2) {
							arr_loc = new int[2];
							// If the first value does not parse, both array slots stay 0. For
							// example "abc,30" gives {0,0}, which then passes the monitor check
							// when the monitor starts at 0,0.
							try {
								arr_loc[0] = Integer.parseInt(arr_loc_str[0]);
								arr_loc[1] = Integer.parseInt(arr_loc_str[1]);
							} catch (Exception e) {}
						}
					}					
					
					// "FULL" is not parsed here; it keeps the default size of 1040x700 and is maximized through is_full.
					if(!"".equals(screen_size) && !"FULL".equals(screen_size)) {
						String[] arr_size_str = StrUtil.tokenFilter(screen_size, ",");
						if(arr_size_str != null && arr_size_str.length == 2) {
							arr_size = new int[2];
							try {
								arr_size[0] = Integer.parseInt(arr_size_str[0]);
								arr_size[1] = Integer.parseInt(arr_size_str[1]);
							} catch (Exception e) {}
						}							
					}					
					
					if(arr_size == null) arr_size = new int[] { 1040, 700 };
					
					
					if(arr_loc == null) arr_loc = new int[] { 20, 20 }; 
					else {
						// A saved location outside the primary monitor falls back to 20,20.
						if(arr_loc[0] < rec.x || arr_loc[1] < rec.y || arr_loc[0] > rec.width || arr_loc[1] > rec.height) arr_loc = new int[] { 20, 20 };
					}
					
					if(is_full) {
						crm_shell.setMaximized(true);
					} else {
						crm_shell.setLocation(arr_loc[0], arr_loc[1]);
						crm_shell.setSize(arr_size[0], arr_size[1]);						
					}
					
					String column_rate_conf = getConfig("COLUMN_RATE");
					String column_order_conf = getConfig("COLUMN_ORDER");
					
					// When no entries come back, the arrays keep the values they had before, which
					// may be null.
					String[] arr_column = StrUtil.tokenFilter(column_rate_conf, ",");
					if(arr_column != null && arr_column.length > 0) {
						arr_column_rate = new int[arr_column.length];
						for(int zz = 0; zz < arr_column.length; zz++) {
							
							int num = 0;
							try {
								num = Integer.parseInt(arr_column[zz]);
							} catch (Exception e) {}
							
							arr_column_rate[zz] = num;													
						}						
					}
					
					arr_column = StrUtil.tokenFilter(column_order_conf, ",");
					if(arr_column != null && arr_column.length > 0) {
						arr_column_order = new int[arr_column.length];
						for(int zz = 0; zz < arr_column.length; zz++) {
							
							int num = 0;
							try {
								num = Integer.parseInt(arr_column[zz]);
							} catch (Exception e) {}
							
							arr_column_order[zz] = num;						
							
						}
						
					}					
					
					crm_dialog = new CrmDialog(this);
					crm_dialog.createPartControl(crm_shell);
					
					// Registering the dialog lets changePhoneStatusPopup reach it with every phone
					// status change.
					addPhoneListener(crm_dialog);
					
					// The listener saves geometry, category, column layout and office info on
					// every close, including a close that only minimizes.
					crm_shell.addShellListener(new ShellAdapter() {
						public void shellClosed(ShellEvent e){
							if(restart_flag == false) {	        			
								crm_shell.setMinimized(true);
								e.doit = false;
							} else {
								System.out.println("removePhoneListener");
								removePhoneListener(crm_dialog);        			
							}
							
							String sc_loc = "";
							String sc_size = "";
							
							// A maximized window is saved as "0,0" and "FULL"; the next open reads
							// FULL and maximizes again instead of using a size.
							if(crm_shell.getMaximized()) {
								sc_loc = "0,0";
								sc_size = "FULL";
							} else {
								Point pt = crm_shell.getLocation();
								sc_loc = pt.x+","+pt.y;
								
								pt = crm_shell.getSize();
								sc_size = pt.x+","+pt.y;								
							}
							
							saveConfig("SCREEN_LOCATION", sc_loc);
							saveConfig("SCREEN_SIZE", sc_size);
							
							if(crm_dialog != null) {
								CategoryInfo last_cate = crm_dialog.getCurrentCategory();
								if(last_cate != null) {
									saveConfig("CATE_01", last_cate.getCate_01());
									saveConfig("CATE_02", last_cate.getCate_02());
								}
								
								String column_rate = crm_dialog.getOfficeTableColumnRate();
								String column_order = crm_dialog.getOfficeTableColumnOrder();
								saveConfig("COLUMN_RATE", column_rate);
								saveConfig("COLUMN_ORDER", column_order);								
							}
							
							saveOfficeDialogInfo();
						}
					});
					
					try {
						crm_shell.open();
					} catch (Exception e1) {
						System.out.println("e1:"+e1);
					}
					
				}
			}
			
			// In mobile mode, each time the main window opens it broadcasts a new tellme
			// discovery, and it shows a searching message first when the mobile is idle.
			if("mobile".equals(NOTIFY_MODE)) {
				if(PHONE_STATUS == DEFINE.STATUS_IDLE) {
					notifyMobileMessage(member_info.getMobile_number(), "검색중");
				}
				
				tryMobileLogin();
			}
			
			
		} else {
					
			if(login_shell != null && !login_shell.isDisposed()) {							 
				login_shell.setMinimized(false);
				login_shell.setVisible(true);
				login_shell.setFocus();
			} else {
										
				login_shell = new Shell((Display) null, SWT.TITLE|SWT.MIN|SWT.CLOSE);
				
				Rectangle rec = null;
				
				rec = Display.getCurrent().getPrimaryMonitor().getBounds();						
				
				int width = 320;
				int height = 450;
				
				login_shell.setSize(width, height);				
				// Centred on the primary monitor: on 1920x1080 the 320x450 window sits at (800,
				// 315).
				login_shell.setLocation((rec.width-width)/2, (rec.height-height)/2);
				
				login_dialog = new LoginDialog(this, logout_blan);
				login_dialog.createPartControl(login_shell);				
				
				login_shell.setMinimized(false);
				login_shell.setVisible(true);
				login_shell.setFocus();
				
				login_shell.addShellListener(new ShellAdapter() {
					public void shellClosed(ShellEvent e){
						// Closing the login window before any login succeeds ends the program.
						if(!login_blan) exitFromDialog();
					}
				});
			}			
			
		}
	}
	
	/**
	 * Logs out of the server and the phone and returns to the login window. UNREGISTER is sent
	 * first, while udp_proc still exists, because sendPacket drops packets once udp_proc is null.
	 * Then workers, queues and timers are stopped, the main shells are closed and the menu is
	 * switched.
	 */
	public void logoutNoteFromMenu(boolean retry_blan) {

    	logout_blan = true;
   		login_blan = false;
        
        member_info = null;
    	login_fail_count = 0;
    	sendUnRegister();
		if(udp_proc != null) {
			udp_proc.endThread();
			udp_proc = null;
		}
		
		if(packet_handler != null) {
			packet_handler.endThread();
			packet_handler = null;
		}
		// With packet_list null, any packet the receiver still delivers is dropped by addPacket
		// rather than queued.
		if(packet_list != null) {
			packet_list.clear();
			packet_list = null;
		}
		
		if(keep_timer != null) {
			keep_timer.cancel();
			keep_timer = null;
		}
		
		if(notify_timer != null) {
			notify_timer.cancel();
			notify_timer = null;
		}
		
		if(notify_thread != null) {
			notify_thread.stopThread();
			notify_thread = null;
		}
		
		phone_login = false;
		
		
		if(alarm_timer != null) {
			alarm_timer.cancel();
			alarm_timer = null;
		}
		
		if(call_timer != null) {
			call_timer.cancel();
			call_timer = null;
		}
		
		if(check_timer != null) {
			check_timer.cancel();
			check_timer = null;
		}
    	
		if(mobile_proc != null) {
			mobile_proc.endThread();
			mobile_proc = null;
		}
		
		if(mobile_handler != null) {
			mobile_handler.endThread();
			mobile_handler = null;
		}
		
		if(mobile_list != null) {
			mobile_list.clear();
			mobile_list = null;
		}		
		
		if(ping_timer != null) {
			ping_timer.cancel();
			ping_timer = null;
		}
		
		if(crm_shell != null && !crm_shell.isDisposed()) {
			// restart_flag is set before close so that the close listener lets the shell close,
			// and for the CRM shell it also saves geometry, instead of minimizing it.
			restart_flag = true;
			
			crm_shell.close();
			crm_shell = null;
		
		}
		
		if(simple_shell != null && !simple_shell.isDisposed()) {
			restart_flag = true;
			
			simple_shell.close();
			simple_shell = null;
		
		}
		
		changeMenu(false);
    	// login_blan is false by now, so this opens the login window.
    	openMainWindow();
	}
	
	/**
	 * Closes every shell except root_shell, disposes the tray, the icon and root_shell, and ends
	 * the JVM. login_blan is cleared first.
	 */
	public void exitProgram() {
		this.login_blan = false;
		
		Shell[] shells = root_display.getShells();
		
		for (int i = 0; i < shells.length; i++){
			if (shells[i] != null && !shells[i].isDisposed() && shells[i] != root_shell) {
				shells[i].close();
			}
		}
		
		System.out.println("exitProgram 01");
		
		try {
			main_tray.dispose();
		} catch (Exception e) {}
		
		freeResources();
		
		if(root_shell != null) root_shell.dispose();
        
        System.out.println("exitProgram 02");
        System.exit(0);
	}

	
	//환경 설정값을 읽는다
	public String getConfig(String key_name)
	{
		String str = "";
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path))
		{
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}
		else
		{
			user_path = ".";
		}

		Hashtable<String, String> conf_hash = new Hashtable<String, String>();
		String db_name = user_path+"/"+DEFINE.PROGRAM_NAME+"/ini/config.ini";
		File ff = new File(db_name);
		if(ff.exists())
		{
			String all_line = StrUtil.readFileString(db_name);
			String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
			String[] arr_sub = null;
			
			for(int zz = 0; arr_line != null && zz < arr_line.length; zz++)
			{
				arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
				if(arr_sub != null && arr_sub.length == 2)
				{
					conf_hash.put(arr_sub[0], arr_sub[1]);
				}
			}
		}
		if(conf_hash.containsKey(key_name)) 
		{
			str = conf_hash.get(key_name);
		}
		return str;
	}

	//환경 설정값을 저장한다
	public void saveConfig(String key_name, String key_value)
	{
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path))
		{
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}
		else
		{
			user_path = ".";
		}
		File ff_dir = new File(user_path+"/"+DEFINE.PROGRAM_NAME+"/ini");
		if(!ff_dir.exists())
		{
			ff_dir.mkdirs();
		}
		
		String db_name = user_path+"/"+DEFINE.PROGRAM_NAME+"/ini/config.ini";
		
		Hashtable<String, String> conf_hash = new Hashtable<String, String>();
		File ff = new File(db_name);
		if(ff.exists())
		{
			String all_line = StrUtil.readFileString(db_name);
			String[] arr_line = StrUtil.tokenFilter(all_line, "\n");
			String[] arr_sub = null;
			
			for(int zz = 0; arr_line != null && zz < arr_line.length; zz++)
			{
				arr_sub = StrUtil.tokenFirstFilter(arr_line[zz], "=");
				if(arr_sub != null && arr_sub.length == 2)
				{
					conf_hash.put(arr_sub[0], arr_sub[1]);
				}
			}
		}
		conf_hash.put(key_name, key_value);
		StringBuffer conf_sb = new StringBuffer();
		Enumeration<String> conf_enum = conf_hash.keys();
		String tmp_name = "";
		String tmp_value = "";
		while(conf_enum.hasMoreElements())
		{
			tmp_name = conf_enum.nextElement();
			tmp_value = conf_hash.get(tmp_name);
			conf_sb.append(tmp_name+"="+tmp_value+"\r\n");
		}
		
		StrUtil.writeFileString(db_name, conf_sb.toString());
	}

	//트레이 아이콘 리소스를 읽는다
	private void initTrayIconResources()
	{
		Class clazz = NoteMainTray.class;
		
		try
		{
			if(tray_on_icon == null) 
			{
				InputStream sourceStream = clazz.getResourceAsStream("icon/icon.png");
				ImageData source = new ImageData(sourceStream);
				tray_on_icon = new Image(null, source);
				try
				{
					sourceStream.close();
				}
				catch(Exception e)
				{
					System.out.println("e3:"+e);
					e.printStackTrace();
				}
			}
		}
		catch(Throwable t)
		{
			System.out.println("t:"+t);
		}
	}

	//트레이 아이콘 이미지를 해제한다
	private void freeResources()
	{
		if (tray_on_icon != null) 
		{
			try
			{
				tray_on_icon.dispose();
			}
			catch(Exception e){}
		}
	}
	
	//다이얼로그 모드에서 Exit를 호출
	public void exitFromDialog()
	{
		try
		{
			Display tmp_display = root_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						exitProgram();
					}
				});
			}
		}
		catch(Exception e){}
	}

	//로그인 버튼 변경
	public void changeMenu(final boolean login_tmp_blan)
	{
		try
		{
			Display tmp_display = tray_menu.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						try
						{
							if(login_tmp_blan)
							{
								menu_logout.setEnabled(true);
								menu_login.setEnabled(false);
							}
							else
							{
								menu_logout.setEnabled(false);
								menu_login.setEnabled(true);
							}
						}
						catch(Exception ee){}
					}
				});
			}
		}
		catch(Exception e){}
	}
	
	public boolean isPhoneLogin()
	{
		return phone_login;
	}
	
	//로그인 1단계
	public void loginOkFirst(MemberInfo member_info)
	{
		System.out.println("loginOkFirst=======>");
		login_blan = true;
		this.member_info = member_info;
		// This must come before the NOTIFY_MODE test below, because loadDefaultConfig inside
		// restartConfig is what sets NOTIFY_MODE.
		this.restartConfig();

		last_packet_time = System.currentTimeMillis();
		if("mobile".equals(NOTIFY_MODE)){
			//MobileData 리스트 만들고 쓰레드를 시작한다
			if(mobile_proc != null) 
			{
				mobile_proc.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			if(mobile_list != null) 
			{
				mobile_list.clear();
			}
			else
			{
				mobile_list = new ArrayList<MobileData>();
			}
			
			try
			{
				// If construction or start throws, mobile_proc stays null and later mobile sends
				// are skipped.
				mobile_proc = new MobileProcessor(this, 7731);
				mobile_proc.start();
			}
			catch(Exception e)
			{
				mobile_proc = null;
			}
			
			if(mobile_handler != null) 
			{
				mobile_handler.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			mobile_handler = new MobileHandler(this);
			mobile_handler.start();
			
			"".equals(member_info.getMobile_number());
		}else{
			
			// The member's own desk number is always accepted by the SERVER_POPUP filter in
			// notifyCallToThread.
			if(!recv_popup_list.contains(member_info.getMoim_number())){
				recv_popup_list.add(member_info.getMoim_number());
			}
			
			if(udp_proc != null) 
			{
				udp_proc.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			if(packet_list != null) 
			{
				packet_list.clear();
			}
			else
			{
				packet_list = new ArrayList<MucFormat>();
			}
			
			try
			{
				// This is also the port that tryPhoneLogin sends REGISTER to on the phone.
				udp_proc = new UDPProcessor(this, 7531);
				udp_proc.start();
			}
			catch(Exception e)
			{
				udp_proc = null;
			}
			
			if(packet_handler != null) 
			{
				packet_handler.endThread();
				try
				{
					Thread.sleep(200);
				}
				catch(Exception e){}
			}
			packet_handler = new PacketHandler(this);
			packet_handler.start();
			
			if(!"".equals(member_info.getMoim_number()) && !"".equals(member_info.getMoim_ip()) && !"".equals(member_info.getMoim_passwd())){
				tryPhoneLogin();
			}
		}
	}

	//로그인 최종 단계
	public void loginOk()
	{
		logout_blan = false;
		System.out.println("loginOk=======>");
		
		//알람 타이머 작동
		if(alarm_timer != null)
		{
			alarm_timer.cancel();
			alarm_timer = null;
		}
		AlarmJob alarm_job = new AlarmJob();
		alarm_timer = new Timer();
		alarm_timer.scheduleAtFixedRate(alarm_job, 5000, 60000L); //1분

		if(call_timer != null)
		{
			call_timer.cancel();
			call_timer = null;
		}
		CallJob call_job = new CallJob();
		call_timer = new Timer();
		call_timer.scheduleAtFixedRate(call_job, 60000L, 60000L); //1분

		//컬럼 정보 받아오기
		getColumnList();
		
		//멤버 리스트를 받아온다
		getMemberList();
		
		//코드 리스트를 받아온다
		getCodeList();
		
		//오픈 메인 윈도우
		try
		{
			Display tmp_display = this.root_display;
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				// asyncExec lets loginOk run on any thread while the window is still built on the
				// UI thread.
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						openMainWindow();
					}
				});
			}
		}
		catch(Exception ee){}
		
		if(notify_timer != null)
		{
			notify_timer.cancel();
			notify_timer = null;
		}
		if(notify_thread != null) 
		{
			// The old notify thread is stopped and given 200 ms before the reference is dropped
			// and a new one may be made.
			notify_thread.stopThread();
			try
			{
				Thread.sleep(200);
			}
			catch(Exception e){}
			
			notify_thread = null;
		}
		
		System.out.println("NOTIFY_MODE:"+NOTIFY_MODE);
		if("".equals(NOTIFY_MODE) || "server".equals(NOTIFY_MODE)){
			notify_thread = new CallNotifyThread(this, member_info, DEFINE.LOGIN_URL, 80);
			notify_thread.startup();
			
			//타이머 구동
			NotifyJob notify_job = new NotifyJob();
			notify_timer = new Timer();
			notify_timer.scheduleAtFixedRate(notify_job, 10000L, 10000L);			
		}		
	}
	
	/**
	 * Timer task for notify_timer; it runs checkNotifyFromTimer every 10 seconds.
	 */
	class NotifyJob extends TimerTask
	{
	    public void run() 
	    {
	    	checkNotifyFromTimer();
	    }
	 }  
	
	/**
	 * Timer task for alarm_timer; it runs checkAlarmData every minute.
	 */
	class AlarmJob extends TimerTask
	{
	    public void run() 
	    {
	    	checkAlarmData();
	    }
	 }  
	
	/**
	 * Timer task for call_timer; it runs checkCallListFromTimer every minute.
	 */
	class CallJob extends TimerTask
	{
	    public void run() 
	    {
	    	checkCallListFromTimer();
	    }
	 }  

	/**
	 * Watchdog for CallNotifyThread that runs on the timer thread. It treats the thread as lost
	 * when it is null, not connected, or silent for more than 15 seconds. In that case it stops
	 * it, waits 5 seconds, starts a new one and then waits 10 more seconds to log whether the new
	 * one connected.
	 */
	public void checkNotifyFromTimer()
	{
		if(login_blan)
		{
			boolean retry_blan = false;
			boolean disconnect_blan = false;
			if(notify_thread != null && notify_thread.isConnect_blan())
			{
				long last_time = notify_thread.getLast_modified();
				long cur_time = System.currentTimeMillis();
				
				//마지막 읽은 시간이 15초가 넘었을 경우
				if( (cur_time - last_time) > 15000L )
				{
					disconnect_blan = true;
					notify_thread.stopThread();
					notify_thread = null;
					try
					{
						Thread.sleep(5000L);
					}
					catch(Exception e){}
				}
			}
			else
			{
				System.out.println("checkNotifyFromTimer null or connect_blan is false");
				disconnect_blan = true;
				if(notify_thread != null)
				{
					notify_thread.stopThread();
				}
				
				notify_thread = null;
				try
				{
					Thread.sleep(5000L);
				}
				catch(Exception e){}
			}
			
			//접속이 끊겼을 때
			if(disconnect_blan)
			{
				System.out.println("checkNotifyFromTimer try Reconnect!!!");
				notify_thread = new CallNotifyThread(this, member_info, DEFINE.LOGIN_URL, 80);
				notify_thread.startup();
				
				//접속결과를 10초 대기하여 본다
				try
				{
					Thread.sleep(10000L);
				}
				catch(Exception e){}
				
				if(notify_thread != null){
					System.out.println("checkNotifyFromTimer try Reconnect!!! notify_thread.isConnect_blan():"+notify_thread.isConnect_blan());
					if(notify_thread == null || !notify_thread.isConnect_blan())
					{
						retry_blan = true;
					}
				}else{
					System.out.println("checkNotifyFromTimer try Reconnect!!! notify_thread is NULL");
				}
			}
		}
	}  
	
	//화면 모드에 맞는 다이얼로그의 콜 리스트 체크를 호출한다
	public void checkCallListFromTimer()
	{
		try
		{
			Display tmp_display = root_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed())
			{
				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						try
						{
							if(login_blan &&  member_info != null)
							{
								if("1".equals(DISPLAY_MODE))
								{
									if(simple_dialog != null) simple_dialog.checkCallListFromTimer();
								}
								else
								{
									if(crm_dialog != null) crm_dialog.checkCallListFromTimer();
								}
							}
						}
						catch(Exception ee){}
					}
				});
			}
		}
		catch(Exception e){}
	}
	
	//서버에서 알람 리스트를 받아와 팝업한다
	public void checkAlarmData()
	{
		if(login_blan && member_info != null)
		{
			String member_name_enc = member_info.getMember_name();
			try
			{
				member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
			}
			catch(Exception e){}
			
			String param = "member_name="+member_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/alarm_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int read_num = 0;  //읽은 문자의 길이
			int len = 8192;    //버퍼 크기
			byte[] buf = null; //기본 버퍼
			int cur_num = 0;
			byte[] base_body = null;
			boolean w_blan = false;
			try
			{
				URL url = new URL(req_path);
		    	conn = (HttpURLConnection) url.openConnection();
		    	
		    	conn.setReadTimeout(10000);
		    	conn.setConnectTimeout(5000);
		    	conn.setRequestMethod("POST");
		    	conn.setUseCaches(false);
		    	conn.setDoOutput(true);
		    	conn.setDoInput(true);
		    	conn.connect();

		    	//파라미터를 전송한다
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
		    	
		    	// Asking for the response code waits for the request to finish before the body is
		    	// read; the code itself is ignored.
		    	conn.getResponseCode();

		    	bis = new BufferedInputStream(conn.getInputStream());
		    	
		    	baos = new ByteArrayOutputStream();
		    	
				read_num = 0;  //읽은 문자의 길이
				len = 8192;    //버퍼 크기
				buf = null; //기본 버퍼
				cur_num = 0;
				base_body = null;
				w_blan = true;
				
				while(w_blan)
				{
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0) 
					{
						w_blan = false;
						break;
					}
					baos.write(buf, 0, cur_num);
				}
				base_body = baos.toByteArray();
				baos.close();
				  
				rtn_data = new String(base_body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch(Exception ee){}
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch(Exception ee){}
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch(Exception ee){}
			}
			
			alarm_list.clear();
			if(rtn_data != null && rtn_data.indexOf("<alarm_idx>") >= 0)
			{
				AlarmInfo one_info = null;
				w_blan = true;
				int begin_num = 0;
				cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
				
				// Each pass finds the next <alarm_idx> from begin_num and reads the fields from
				// that point on. begin_num = cur_num + 8 moves past the tag's start: with tags at
				// 0 and 200, the second search starts at 8 and finds 200.
				while(w_blan)
				{
					cur_num = rtn_data.indexOf("<alarm_idx>", begin_num);
					if(cur_num < 0) 
					{
						w_blan = false;
						break;
					}
					begin_num = cur_num + 8;
					
					one_info = new AlarmInfo();
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "alarm_idx");
					
					tmp_long = 0;
					try
					{
						// A number that does not parse is stored as 0; the same holds for the
						// other numeric fields below.
						tmp_long = Long.parseLong(tmp_str);
					}
					catch(Exception e){}
					one_info.setAlarm_idx(tmp_long);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_idx");
					tmp_long = 0;
					try
					{
						tmp_long = Long.parseLong(tmp_str);
					}
					catch(Exception e){}
					one_info.setMeet_idx(tmp_long);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "member_name");
					one_info.setMember_name(tmp_str);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "guest_idx");
					tmp_long = 0;
					try
					{
						tmp_long = Long.parseLong(tmp_str);
					}
					catch(Exception e){}
					one_info.setGuest_idx(tmp_long);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "guest_name");
					one_info.setGuest_name(tmp_str);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_gubun");
					one_info.setMeet_gubun(tmp_str);
					
					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "phone_num");
					one_info.setPhone_num(tmp_str);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_date");
					one_info.setMeet_date(tmp_str);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_min");
					tmp_num = 0;
					try
					{
						tmp_num = Integer.parseInt(tmp_str);
					}
					catch(Exception e){}
					one_info.setMeet_min(tmp_num);

					/////////////////////////////////////////
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "meet_memo");
					one_info.setMeet_memo(tmp_str);

					alarm_list.add(one_info);
				}
			}
			popupAlarm();
		}
	}

	
	/**
	 * Posts one popup to the UI thread for each alarm whose index has no open popup in popup_hash.
	 * The list index is passed and looked up again when the runnable runs.
	 */
	private void popupAlarm(){
		if(alarm_list.isEmpty()){
			return;
		}
		AlarmInfo alarm_info = null;
		for(int zz=0; zz < alarm_list.size(); zz++){
			alarm_info = alarm_list.get(zz);
			if(popup_hash.containsKey(alarm_info.getAlarm_idx() + "")){
				continue;
			}
			
			try {
				final int cnt = zz;
				Display tmp_display = root_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) tmp_display.asyncExec(new Runnable() {
				    public void run() {
				    	popupFromThread(cnt);
				    }
				});
			} catch (Exception e1) {
			}
		}
	}
	/**
	 * Opens an always-on-top 320x200 alarm popup at x = 5 and y = 5 + 10 × slot, where the slot
	 * cycles 0 to 4; the sixth popup goes back to y = 5. The popup stays in popup_hash until it is
	 * closed.
	 */
	private void popupFromThread(int idx){
		AlarmInfo alarm_info = alarm_list.get(idx);
		// 알람 팝업 창
		Shell dialog = new Shell((Display) null, 
				SWT.TITLE | SWT.MIN 
				| SWT.ON_TOP );
		int width = 320;
		int height = 200;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		alarm_location = alarm_location % 5;
		// 팝업 화면의 보여지는 시작 X,Y 좌표
		dialog.setLocation(5,(5+(alarm_location*10)));
		dialog.setSize(width,height);
		alarm_location++;

		System.out.println("popupFromThread");
		AlarmConfirmDialog a_form = new AlarmConfirmDialog(this, alarm_info);
		a_form.createPartControl(dialog);
		
		final String alarm_key = alarm_info.getAlarm_idx() + "";
		dialog.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				if(popup_hash.containsKey(alarm_key)){
					popup_hash.remove(alarm_key);
				}
			}
		});
		
		popup_hash.put(alarm_key, a_form);
		dialog.open();
	}
	
	/**
	 * Synchronized on the set so that registering from the UI thread does not clash with the
	 * snapshot taken by changePhoneStatusPopup.
	 */
	public void addPhoneListener(IPhoneStatusListener _listener){
		synchronized (status_listener) {
			if(!status_listener.contains(_listener)){
				status_listener.add(_listener);
			}
		}
	}
	public void removePhoneListener(IPhoneStatusListener _listener){
		synchronized (status_listener) {
			if(status_listener.contains(_listener)){
				status_listener.remove(_listener);
			}
		}
	}
	
	public MemberInfo getMemberInfo(){
		return member_info;
	}
	
	public ArrayList<String> getFindList(){
		return null;
	}
	
	/**
	 * GETs /CRM/column_list.jsp and parses each <column_info> record into a ColumnInfo. It then
	 * clears column_group and adds the columns in the server's order. When nothing was parsed,
	 * whether because of logout, a network error or an empty reply, it falls back to setDefault.
	 */
	public void getColumnList(){
		ArrayList<ColumnInfo> tmp_list = new ArrayList<ColumnInfo>();
		if(login_blan){
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/column_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			String tmp_str = "";
			int len = 8192;
			byte[] buf = null;
			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				conn.connect();
				
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0 ) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception ee){
				
			}finally{
				try{if(bis != null) bis.close(); }catch(Exception ee){}
				try{if(baos != null) baos.close();}catch(Exception ee){}
			}
			
			tmp_list.clear();
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			if(rtn_data != null && rtn_data.indexOf("<column_info>") >= 0){
				ColumnInfo one_info = null;
				while(w_blan){
					cur_num = rtn_data.indexOf("<column_info>", begin_num);
					if(cur_num < 0) break;
					
					begin_num = cur_num + 8;
					one_info = new ColumnInfo();
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_idx");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception ee){
						
					}
					one_info.setColumn_idx(tmp_long);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_name");
					one_info.setColumn_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "default_name");
					one_info.setDefault_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "show_name");
					one_info.setShow_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "use_yn");
					one_info.setUse_yn(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "edit_type");
					one_info.setEdit_type(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_type");
					one_info.setColumn_type(tmp_str);

					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_width");
					one_info.setColumn_width(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "column_value");
					one_info.setColumn_value(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "order_num");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception ee){
						
					}
					// order_num is parsed as a long and cast to int; a value that does not parse
					// gives 0.
					one_info.setOrder_num((int)tmp_long);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "search_like");
					one_info.setSearch_like(tmp_str);
					
					tmp_list.add(one_info);
				}
			}
		}
		column_group.clearData();
		
		if(!tmp_list.isEmpty()){
			int len = tmp_list.size();
			for(int zz=0; zz < len; zz++){
				column_group.addColumn(tmp_list.get(zz));
			}
		}else{
			column_group.setDefault();
		}
	}
	
	/**
	 * GETs /CRM/member_list.jsp and, from each <m_info> record, collects the name, a distinct
	 * non-blank SMS number and a distinct non-blank desk number. The member's own sms_number2 is
	 * appended after them, even when it is already in the list.
	 */
	public void getMemberList(){
		ArrayList<String> tmp_list = new ArrayList<String>();
		ArrayList<String> sms_list = new ArrayList<String>();
		ArrayList<String> phone_list = new ArrayList<String>();
		if(login_blan){
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			String tmp_str = "";
			int len = 8192;
			byte[] buf = null;
			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				conn.connect();
				
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0 ) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception ee){
				
			}finally{
				try{if(bis != null) bis.close(); }catch(Exception ee){}
				try{if(baos != null) baos.close();}catch(Exception ee){}
			}
			
			tmp_list.clear();
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			if(rtn_data != null && rtn_data.indexOf("<m_info>") >= 0){
				while(w_blan){
					cur_num = rtn_data.indexOf("<m_info>", begin_num);
					if(cur_num < 0) break;
					
					begin_num = cur_num + 8;
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "name");
					tmp_list.add(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "sms_number");
					if(!"".equals(tmp_str) && !sms_list.contains(tmp_str)){
						sms_list.add(tmp_str);
					}
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "moim_number");
					if(!"".equals(tmp_str) && !phone_list.contains(tmp_str)){
						phone_list.add(tmp_str);
					}
				}
			}
		}
		
		arr_member = null;
		if(!tmp_list.isEmpty()){
			arr_member = new String[tmp_list.size()];
			tmp_list.toArray(arr_member);
		}
		
		if(!"".equals(member_info.getSms_number2())){
			sms_list.add(member_info.getSms_number2());
		}
		if(!sms_list.isEmpty()){
			arr_sms = new String[sms_list.size()];
			sms_list.toArray(arr_sms);
		}
		
		if(!phone_list.isEmpty()){
			arr_phone = new String[phone_list.size()];
			phone_list.toArray(arr_phone);
		}
	}
	
	/**
	 * GETs /CRM/code_list.jsp and fills code_hash with the <code_info> records; after a failed
	 * request the map is left cleared.
	 */
	public void getCodeList(){
		
		if(login_blan){
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/code_list.jsp";
			String rtn_data = "";
			
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			String tmp_str = "";
			int len = 8192;
			byte[] buf = null;
			try{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();
				
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				conn.connect();
				
				conn.getResponseCode();

				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				while(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num < 0 ) break;
					baos.write(buf, 0, cur_num);
				}
				byte[] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			}catch(Exception ee){
				
			}finally{
				try{if(bis != null) bis.close(); }catch(Exception ee){}
				try{if(baos != null) baos.close();}catch(Exception ee){}
			}
			
			code_hash.clear();
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			CodeInfo one_info = null;
			if(rtn_data != null && rtn_data.indexOf("<code_info>") >= 0){
				while(w_blan){
					cur_num = rtn_data.indexOf("<code_info>", begin_num);
					if(cur_num < 0) break;
					
					begin_num = cur_num + 8;
					one_info = new CodeInfo();
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "code_idx");
					tmp_long = 0;
					try{
						tmp_long = Long.parseLong(tmp_str);
					}catch(Exception ee){
						
					}
					one_info.setCode_idx(tmp_long);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "code_name");
					one_info.setCode_name(tmp_str);
					
					tmp_str = StrUtil.getXmlData(rtn_data, cur_num, "code_value");
					one_info.setCode_value(tmp_str);
					
					code_hash.put(one_info.getCode_name(), one_info);
				}
			}
		}
	}
	
	/**
	 * Like logout, but it also closes every other shell, disposes the tray and icon, and disposes
	 * root_shell. That ends the event loop in startMainTray, which then disposes the display. Exit
	 * code 23 is stored in the eclipse.exitcode property.
	 */
	public void restartProgram(){
		login_blan = false;
		
		// 재시작 요청 종료코드
		int result = 23;
		System.getProperties().put("eclipse.exitcode", Integer.toString(result));
		
		sendUnRegister();
		if(udp_proc != null){
			udp_proc.endThread();
			udp_proc = null;
		}
		if(packet_handler != null){
			packet_handler.endThread();
			packet_handler = null;
		}
		
		if(notify_timer != null){
			notify_timer.cancel();
			notify_timer = null;
		}
		if(notify_thread != null){
			notify_thread.stopThread();
			notify_thread = null;
		}
		if(keep_timer != null){
			keep_timer.cancel();
			keep_timer = null;
		}
		phone_login = false;
		
		if(alarm_timer != null){
			alarm_timer.cancel();
			alarm_timer = null;
		}
		if(call_timer != null){
			call_timer.cancel();
			call_timer = null;
		}
		if(check_timer != null){
			check_timer.cancel();
			check_timer = null;
		}
		if(packet_list != null){
			packet_list.clear();
			packet_list = null;
		}
		
		if(mobile_proc != null){
			mobile_proc.endThread();
			mobile_proc = null;
		}
		if(mobile_handler != null){
			mobile_handler.endThread();
			mobile_handler = null;
		}
		if(mobile_list != null){
			mobile_list.clear();
			mobile_list = null;
		}
		
		if(ping_timer != null){
			ping_timer.cancel();
			ping_timer = null;
		}
		
		Shell [] shells = root_display.getShells();
		for (int i=0; i<shells.length; i++) {
			if (shells[i] != null) {
				if (!shells[i].isDisposed()) {
					if (shells[i] != root_shell)  shells[i].close();
				}
			}
		}
		
		System.out.println("restartProgram 01");
		try{
			main_tray.dispose();
		}catch(Exception ee){
			
		}
		
		freeResources();
				
		if(root_shell != null){
			root_shell.dispose();
		}
		
		System.out.println("restartProgram 02");
	}
	
	@Override
	public void addPacket(MucFormat packet) {
		if(packet_list != null){
			synchronized (packet_list) {
				packet_list.add(packet);
			}
		}
	}
	
	@Override
	public MucFormat getPacket() {
		MucFormat muc_format = null;
		if(packet_list != null && !packet_list.isEmpty()){
			synchronized (packet_list) {
				try{
					if(packet_list.size() > 0){
						muc_format = packet_list.remove(0);
					}
				}catch(Exception ee){
					System.out.println("getPacket:" + ee);
				}
			}
		}
		return muc_format;
	}

	/**
	 * Waits 2 seconds, then sends RECORD so that the phone streams the pickup call to the local
	 * recorder, which was started just before this thread.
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
	
	/**
	 * "Y" enables recording, which happens only in "phone" NOTIFY_MODE; loadDefaultConfig resets
	 * it to "Y" when the key is missing.
	 */
	public String RECORD_YN = "Y";

	/**
	 * Timer task that runs checkMp3 for one finished call; the one-shot timers that run it cancel
	 * themselves first.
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

	/**
	 * Handles one desk phone packet. It dispatches on the command, then on the sub-command.
	 * REGISTER replies drive the phone login. INVITE and NOTIFY events build the PhoneHandler
	 * entries for each call, start number lookups and recordings, post finished calls to the
	 * server and tell the status listeners. Every received packet is logged except GET_STATUS.
	 */
	public void receiveMessage(MucFormat muc_format) {
		if(!"GET_STATUS".equals(muc_format.getCommand())) StrUtil.logTime("[receiveMessage] "+muc_format.getString());
		last_packet_time = System.currentTimeMillis();

		if("REGISTER".equals(muc_format.getCommand())){
			if("OK".equals(muc_format.getReply())){

				// The first OK makes the login, and changePhoneState starts the keep-alive timer;
				// a later OK while already logged in only sets keep_alive_blan.
				if(!phone_login){
					changePhoneState(true,"통화대기");
				}else{
					keep_alive_blan = true;
				}
			}else if("ERROR".equals(muc_format.getReply())){
				// ERROR 처리 부분
				if("Authentication Required".equals(muc_format.getErr_msg())){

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
			// A TIMEOUT is echoed back with reply OK, and the desk number shows a timeout message.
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
					recordCloseFromThread();
				}
			}
		}else if("ACK".equals(muc_format.getCommand())){

		}else if("DECLINE".equals(muc_format.getCommand()) || "BYE".equals(muc_format.getCommand())){

		}else if("MESSAGE".equals(muc_format.getCommand())){
			if(!"OK".equals(muc_format.getReply())){
				muc_format.setReply("OK");
				sendPacket(muc_format);
			}
		}else if("INVITE".equals(muc_format.getCommand())){

			StrUtil.logTime("[SubCommand]"+muc_format.getSub_command()+" phone:"+muc_format.getDial_string());

			if("RECEIVE".equals(muc_format.getSub_command())){

				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();

				// The RECEIVE is acknowledged before it is checked, so an entry with no number or
				// no call id still gets an OK.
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

						if(!recv_handler.isSearch_flag()){
							recv_handler.setSearch_flag(true);

					    	// callCheck makes a blocking HTTP request, so it runs on its own
					    	// thread; search_flag keeps it to one lookup per handler.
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

				// Only a reply sent from the member's own desk number updates the address used for
				// the login below.
				if(phone_number.equals(member_info.getMoim_number())){
					broadcase_phone_ip = phone_ip;
					System.out.println("broadcase_phone_ip:"+broadcase_phone_ip);
				}

				// While not logged in, the member's phone is registered at the address it
				// reported; a blank stored password is replaced by a fixed default.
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
				talk_hash.clear();

			}else if("DIALING".equals(muc_format.getSub_command())){
				// Outgoing or feature dialing. It finds or creates the call_hash entry, fills in
				// the guest from talk_hash when the number was dialed from the CRM, starts a
				// lookup otherwise, and handles the pickup code as an already connected, recorded
				// call.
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

				
				
				// A known call goes back to "invite" and is taken off hold; its lookup starts here
				// only if it has not run yet.
				if(call_hash.containsKey(call_id)){
					phone_handler = call_hash.get(call_id);
					phone_handler.setCall_status("invite");
					phone_handler.setHold(false);
					find_blan = true;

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

					// A '*' in the dial string marks the call as incoming, as with pickup codes;
					// any other number is outgoing.
					if(guest_phone.indexOf("*") >= 0){
						phone_handler.setCall_type("in");

					}else{
						phone_handler.setCall_type("out");
					}

					// A number dialed from the CRM or an alarm already has its guest, so in
					// "phone" mode the call is inserted at once without a server lookup. The
					// talk_hash entry stays until IDLE.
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

						// Numbers containing '*' get no lookup.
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

				// With the default pickup_code "**", dialing "**" while none_cid_yn is "Y" sets
				// the call to connected at once and, in phone mode with recording on, starts the
				// recorder.
				if(pickup_code.equals(guest_phone) && "Y".equals(none_cid_yn)){

					phone_handler.setPhone_status(DEFINE.STATUS_CONNECTED);
					PHONE_STATUS  = DEFINE.STATUS_CONNECTED;
					if(crm_dialog != null) crm_dialog.changeMessage(guest_phone , "통화중..." );

					if(phone_handler.getTimer() != null){
						phone_handler.getTimer().cancel();
					}
					// 폰에서 PICKUP을 이용한 통화가 수신될경우
					if("Y".equals(RECORD_YN) && "phone".equals(NOTIFY_MODE)){

						if(!record_hash.containsKey(call_id)){
							// 콜 레코드 시작
							String file_path = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd");
							String base_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd_HHmmss");
							String file_name = "";
							String mp3_file_name = "";
							int listen_port  = 5090;

							record_call_id = call_id;

							// The name has the form <yyyyMMdd_HHmmss>_FromPickup_To<desk
							// number>.wav, and the MP3 name is the same with .mp3.
							file_name = base_time+"_FromPickup_To"+member_info.getMoim_number()+".wav";
							mp3_file_name = base_time+"_FromPickup_To"+member_info.getMoim_number()+".mp3";
							System.out.println("RecordProcess 000");

							RecordProcess record_proc = new RecordProcess();
							try {
								record_proc.start(listen_port, call_id, record_base_path, file_path, file_name, mp3_file_name,member_info.getMoim_ip());
								record_hash.put(call_id, record_proc);

								// RECORD is sent from PickupThread after 2 seconds rather than
								// right away.
								PickupThread pickup_thread = new PickupThread(member_info.getMoim_number(),listen_port);
								pickup_thread.start();
							} catch (Exception e) {
								// If starting fails, the half-made recorder is closed and ended;
								// it may then be absent from record_hash.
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

				// Every status listener is told the new state, and last_from is cleared after each
				// dial, ring, talk and disconnect event.
				changePhoneStatusPopup(guest_phone,PHONE_STATUS);
				last_from = "";

			}else if("RINGING".equals(muc_format.getSub_command())){
				// Like DIALING, but only an empty call id is rejected; a new handler is put into
				// call_hash at the end of the branch.
				PHONE_STATUS = DEFINE.STATUS_RINGING;
				String guest_phone = muc_format.getDial_string();
				String call_id = muc_format.getCall_id();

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
				// Connected call. The handler comes from call_hash, where the direction is
				// re-derived from '*' and a pickup number is replaced by "pickup", or it is moved
				// over from recv_hash. Failing both, a new outgoing handler is made.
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
					if(guest_phone.indexOf("*") >= 0){
						phone_handler.setCall_type("in");
						phone_handler.setGuest_phone("pickup");
					}else{
						phone_handler.setCall_type("out");
						phone_handler.setGuest_phone(guest_phone);
					}
					phone_handler.setHold(false);			
				}else if(recv_hash.containsKey(call_id)){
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

				// Any timer stored on the handler is cancelled once the call connects.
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

				// Recording in phone mode uses port 5090. The name shows the direction: incoming
				// gives From<guest>_To<own>, outgoing gives From<own>_To<guest>. The handler keeps
				// the path and both names so that DISCONNECT and checkMp3 can find the files, and
				// RECORD is sent at once.
				if("Y".equals(RECORD_YN) && "phone".equals(NOTIFY_MODE)){

					if(!record_hash.containsKey(call_id)){
						// 콜 레코드 시작
						String file_path = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd");
						String base_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyyMMdd_HHmmss");
						String file_name = "";
						String mp3_file_name = "";
						int listen_port  = 5090;

						// 무조건  5090을 사용하도록 설정한다
						record_call_id = call_id;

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

				// Local hold; RHOLD below marks a hold by the other side and THOLD a hold during
				// transfer, each with its own hold type.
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
				// Call ended. The handler is removed from call_hash or recv_hash and its duration
				// is computed. For a recorded call in phone mode, the recorder is closed and the
				// MP3 is checked after 10 seconds; the call is then posted through addCallInfo.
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

						if(!"".equals(phone_handler.getFile_name()) && "phone".equals(NOTIFY_MODE)){	
							recordSaveFromThread();

							mp3_check_count = 0;
							final CheckMp3Job check_job = new CheckMp3Job(phone_handler);
							final Timer mp3_timer = new Timer();
							mp3_timer.schedule(new TimerTask() { public void run() { mp3_timer.cancel(); check_job.run(); } }, 1000 * 10); // 10초 후 mp3 파일을 확인한다
						}

						// The duration is the time from the begin date to now in seconds: a begin
						// of 10:00:00 and an end at 10:02:05 give 125; a begin date that does not
						// parse gives 0.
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
					if(call_enum.hasMoreElements()) tmp_call_id = call_enum.nextElement();
				}

				// The active call id is cleared and the listeners get STATUS_DISCONNECT, even when
				// the call id or number was blank.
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
				
				// A reboot of the member's own phone shows the disconnect and starts a new login;
				// the listeners get PHONE_LOGOUT for any phone's reboot.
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
				recordSaveFromThread();
			}
		}else if("GET_STATUS".equals(muc_format.getCommand())){
			// GET_STATUS replies are the heartbeat that keepAliveLogin checks for the 30-second
			// limit.
			last_status_recv_time = System.currentTimeMillis();
			
	    }else if("PEER_TRANSFER".equals(muc_format.getCommand())){	    	
	    }else if("GET_PEER_STATUS".equals(muc_format.getCommand())){
	    	// A peer asked for our status, so it is broadcast back with sendPeerStatus.
	    	sendPeerStatus();
	    }else if("RES_PEER_STATUS".equals(muc_format.getCommand())){	    	
	    	responsePeerStatus(muc_format);
	    }else{
	    	System.out.println("========================>>");
	    }
	}

	
	
	/**
	 * 녹음을 중단하는 함수
	 */
	private void recordCloseFromThread(){
		
		System.out.println("recordCloseFromThread===============>");
		
		// recordClose runs on a separate thread so that the packet handling returns without
		// waiting for the recorder to end.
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
		
		
		// Only the recorder named by record_call_id is removed and ended, and the id is cleared
		// afterwards whether or not a recorder was found.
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
	
	/**
	 * Ends the current recording on a separate thread, as recordCloseFromThread does.
	 */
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
		// Keyed by number, so a second dial to the same number replaces the target, and the next
		// DIALING, RINGING or TALK for that number takes on this guest.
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
		// Stored the same way as in invitePhoneCrm, with origin "ALARM".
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
			
			Iterator<IPhoneStatusListener> status_it;
			synchronized (status_listener) {
				status_it = new ArrayList<IPhoneStatusListener>(status_listener).iterator();
			}
			
			IPhoneStatusListener one_listener = null;
			
			while (status_it.hasNext()){
				one_listener = status_it.next();
				if (one_listener != null){
					one_listener.onPhoneStatusChanged(phone_number, phone_status);
				}
			}
		}		
	}

	/**
	 * Timer task for keep_timer; it runs keepAliveLogin every 10 seconds.
	 */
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
		
		// The dial string "SPEAKER" goes with each status probe; receiveMessage handles the
		// replies.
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
	
	/**
	 * One-shot task for check_timer that runs the next tryPhoneLogin attempt.
	 */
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
	
	/**
	 * This parameter shadows the field, so the caller's value is the one sent.
	 */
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

  /**
   * POSTs a finished call to /CRM/call_update.jsp. The duration, number, alias, status and type
   * are always sent. When call_idx is 0 or less, meaning insertCall never got an index, the guest
   * and member identity are added. For example,
   * call_idx=12&call_time=125&guest_phone=...&alias=...&call_status=ok&call_type=out.
   */
  private void addCallInfo(PhoneHandler handler)
  {
    String member_name_enc = member_info.getMember_name();
    String call_type_enc = handler.getCall_type();
    String begin_date_enc = handler.getBegin_date();
    String guest_phone_enc = handler.getGuest_phone();
    String guest_name_enc = handler.getGuest_name();
    String alias_enc = member_info.getAlias();

    try
    {
      // If an encoding step throws, the values from that step on stay unencoded.
      member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
      call_type_enc = URLEncoder.encode(call_type_enc, "UTF-8");
      begin_date_enc = URLEncoder.encode(begin_date_enc, "UTF-8");
      guest_phone_enc = URLEncoder.encode(guest_phone_enc, "UTF-8");
      guest_name_enc = URLEncoder.encode(guest_name_enc, "UTF-8");
      alias_enc = URLEncoder.encode(alias_enc, "UTF-8");

    }
    catch(Exception e)
    {

    }

    String param = "call_idx=" + handler.getCall_idx() + "&call_time=" + handler.getCall_time();
    param += "&guest_phone=" + guest_phone_enc + "&alias=" + alias_enc;
    if(handler.getCall_idx() <= 0L)
    {
      param += "&guest_idx=" + handler.getGuest_idx() + "&guest_name=" + guest_name_enc;
      param += "&member_name=" + member_name_enc + "&member_phone=" + member_info.getMoim_number();
    }
    param += "&call_status=" + handler.getCall_status() + "&call_type=" + call_type_enc;

    String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_update.jsp";
    System.out.println("call_update.jsp call_info call_idx:" + handler.getCall_idx() + " req_path:" + req_path);
    byte[] base_body;
    String rtn_data = "";
    HttpURLConnection conn = null;
    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    BufferedWriter bw = null;

    int read_num, cur_num;
    int len = 8192;
    boolean w_blan;

    byte[] buf = null;
    try
    {
      URL url = new URL(req_path);
      conn = (HttpURLConnection)url.openConnection();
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
      read_num = 0;
      cur_num = 0;
      w_blan = true;
      while(w_blan)
      {
        buf = new byte[len];
        cur_num = bis.read(buf);
        if(cur_num >= 0)
        {
          baos.write(buf, 0, cur_num);
        }
        else
        {
          w_blan = false;
        }
      }
      base_body = baos.toByteArray();
      baos.close();
      rtn_data = new String(base_body, "UTF-8");
    }
    catch(Exception e1)
    {
      System.out.println("e1:" + e1);
    }
    finally
    {
      try
      {
        if(bis != null)
        {
          bis.close();
        }
      }
      catch(Exception e2)
      {
        ;
      }

      try
      {
        if(baos != null)
        {
          baos.close();
        }
      }
      catch(Exception e2)
      {
        ;
      }
      try
      {
        if(bw != null)
        {
          bw.close();
        }
      }
      catch(Exception e2)
      {
        ;
      }

    }

    if(rtn_data != null)
    {
      if(rtn_data.indexOf("OK") >= 0)
        ;// 처리 완료
    }
  }

  /**
   * Runs about 10 seconds after a recorded call ends. A remaining WAV means the MP3 is not ready,
   * so it checks again. Otherwise it derives a duration from the MP3 size, uploads the MP3 when
   * that duration is positive, and moves the MP3 into a dated record folder.
   */
  public void checkMp3(PhoneHandler talk_info)
  {
    //wav 파일이 남아 있으면 10초간격으로 다시 체크를 한다.
    //30번 반복 후에도 남아 있으면 wav, mp3 파일을 삭제한다.

    File ff_wav = new File(talk_info.getFile_path() + "/" + talk_info.getWav_file_name());
    if(ff_wav.exists())
    {
      // The counter is shared, so retries for calls that overlap add to the same 30-try limit.
      mp3_check_count++;
      System.out.println("CheckMp3Job Wav File exists!!:" + mp3_check_count);
      //30번을 넘으면 더이상 체크를 하지 않고 파일 삭제
      if(mp3_check_count < 30)
      {
        final CheckMp3Job check_job = new CheckMp3Job(talk_info);
        final Timer mp3_timer = new Timer();
        mp3_timer.schedule(new TimerTask() { public void run() { mp3_timer.cancel(); check_job.run(); } }, 10000L);
      }
      else
      {
        //wav파일 삭제
        ff_wav = new File(talk_info.getFile_path() + "/" + talk_info.getWav_file_name());
        if(ff_wav.exists())
        {
          ff_wav.delete();
        }
        //mp3 파일 삭제
        File ff_mp3 = new File(talk_info.getFile_path() + "/" + talk_info.getFile_name());
        if(ff_mp3.exists())
        {
          ff_mp3.delete();
        }
      }
    }
    else
    {
      File ff_mp3 = new File(talk_info.getFile_path() + "/" + talk_info.getFile_name());
      int call_time = 0;
      if(ff_mp3.exists())
      {
        // Integer division of the file length: a file of 408,400 bytes gives a call_time of 100,
        // and one under 4,084 bytes gives 0, which skips the upload.
        call_time = (int)(ff_mp3.length() / 4084L);
      }

      if(call_time > 0)
      {
        // The boundary is the file length followed by the current millisecond count, so it changes
        // with each upload.
        String boundary = String.valueOf(ff_mp3.length()) + String.valueOf(System.currentTimeMillis());

        // Multipart body in order: call_idx, call_time, then the file part header; the file bytes
        // and the closing boundary are written after it.
        StringBuffer postDataBuilder = new StringBuffer();
        String key_name = "";
        String value_name = "";

        key_name = "call_idx";
        value_name = String.valueOf(talk_info.getCall_idx());
        postDataBuilder.append("--" + boundary + "\r\n");
        postDataBuilder.append("Content-Disposition: form-data; name=\""
          + key_name + "\"\r\n\r\n" + value_name);
        postDataBuilder.append("\r\n");

        key_name = "call_time";
        value_name = String.valueOf(call_time);

        postDataBuilder.append("--" + boundary + "\r\n");
        postDataBuilder.append("Content-Disposition: form-data; name=\""
          + key_name + "\"\r\n\r\n" + value_name);
        postDataBuilder.append("\r\n");

        key_name = "upload";
        postDataBuilder.append("--" + boundary + "\r\n");
        postDataBuilder.append("Content-Disposition: form-data; name=\""
          + key_name + "\"; filename=\"" + talk_info.getFile_name() + "\"\r\n");
        postDataBuilder.append("\r\n");

        String tail = "\r\n--" + boundary + "--\r\n";

        int total_len = postDataBuilder.toString().getBytes().length +
            tail.getBytes().length;
        total_len += (int)ff_mp3.length();

        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/upload_mp3.jsp";
        System.out.println("req_path:" + req_path);
        byte[] base_body;
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        BufferedOutputStream bos = null;
        FileInputStream in = null;

        int read_num, cur_num;
        int len = 8192;
        boolean w_blan;

        byte[] buf = null;
        try
        {
          URL url = new URL(req_path);
          conn = (HttpURLConnection)url.openConnection();
          conn.setReadTimeout(10000);
          conn.setConnectTimeout(5000);
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setUseCaches(false);
          conn.setDoOutput(true);
          conn.setDoInput(true);
          // The boundary set here must match the one used in the body parts and in the tail.
          conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
          conn.connect();

          in = new FileInputStream(ff_mp3);

          bos = new BufferedOutputStream(conn.getOutputStream());

          bos.write(postDataBuilder.toString().getBytes());
          int bufferSize = 4096;
          int gain = (int)(ff_mp3.length() / bufferSize);
          int remain = (int)(ff_mp3.length() % bufferSize);
          byte[] buffer9 = new byte[bufferSize];
          // The file is copied in 4096-byte chunks: 10,000 bytes are sent as 2 full chunks and a
          // final 1,808 bytes.
          for(int zz = 0; zz < gain; zz++)
          {
            in.read(buffer9, 0, buffer9.length);
            bos.write(buffer9, 0, buffer9.length);
          }

          if(remain > 0)
          {
            in.read(buffer9, 0, remain);
            bos.write(buffer9, 0, remain);
          }

          bos.write(tail.getBytes());

          bos.flush();
          bos.close();
          in.close();

          conn.getResponseCode();
          bis = new BufferedInputStream(conn.getInputStream());
          baos = new ByteArrayOutputStream();
          read_num = 0;
          cur_num = 0;
          w_blan = true;
          while(w_blan)
          {
            buf = new byte[len];
            cur_num = bis.read(buf);
            if(cur_num >= 0)
            {
              baos.write(buf, 0, cur_num);
            }
            else
            {
              w_blan = false;
            }
          }
          base_body = baos.toByteArray();
          baos.close();
          rtn_data = new String(base_body, "UTF-8");

        }
        catch(Exception e1)
        {
          System.out.println("e1:" + e1);
        }
        finally
        {
          try
          {
            if(bis != null)
            {
              bis.close();
            }
          }
          catch(Exception e2)
          {
            ;
          }

          try
          {
            if(baos != null)
            {
              baos.close();
            }
          }
          catch(Exception e2)
          {
            ;
          }
          try
          {
            if(bw != null)
            {
              bw.close();
            }
          }
          catch(Exception e2)
          {
            ;
          }
          try { if(bos != null) bos.close(); } catch(Exception e2) { }
          try { if(in != null) in.close(); } catch(Exception e2) { }

        }

        // After an upload the active dialog's call list is refreshed.
        checkCallListFromTimer();
      }
      else
      {
        //시작시간과 현재 시간의 차이를 초로 구한다.
        Calendar in_cal = CalUtil.getCalendarFromString(talk_info.getBegin_date());
        // Without an upload, the duration comes from the begin date, as at DISCONNECT.
        Calendar cur_cal = Calendar.getInstance();

        call_time = 0;
        if(in_cal != null)
        {
          call_time = (int)CalUtil.getDiffer(in_cal, cur_cal, "sec");
        }
        talk_info.setCall_time(call_time);
      }

      //mp3 파일은 날짜 별로 record/yyyyMMdd 디렉토리 생성후 그곳에 저장한다.
      ff_mp3 = new File(talk_info.getFile_path() + "/" + talk_info.getFile_name());
      //mp3 파일이 존재하면
      if(ff_mp3.exists())
      {
        String user_path = System.getenv("USERPROFILE");
        if(user_path != null && !"".equals(user_path))
        {
          user_path = StrUtil.replaceStr(user_path, "\\", "/");
        }
        else
        {
          user_path = ".";//현재 작업 경로
        }
        //저장 경로를 만든다.
        String dir_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/record" + "/" +
            CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMdd");
        //디렉토리 객체 생성
        File dir_ff = new File(dir_name);
        //디렉토리가 존재하지 않으면 생성한다.
        if(!dir_ff.exists())
        {
          dir_ff.mkdirs();
        }

        //파일 객체를 생성한다.
        File ff_new = new File(dir_name + "/" + talk_info.getFile_name());
        //rename을 한다.
        ff_mp3.renameTo(ff_new);
      }
    }
  }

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
		String param = "guest_phone=" + StrUtil.encodeParam(phone_number) + "&call_type=" + call_type;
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

				// Steps past the current tag so that the next search finds the following
				// <popup_info>.
				begin_num = cur_num + 8;

				g_idx = 0;
				g_name = "";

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
			if ("phone".equals(NOTIFY_MODE) || "mobile".equals(NOTIFY_MODE)) {
				insertCall(p_handler, popup_list);
			}
		}

	}

	/**
	 * Inserts a call through /CRM/call_add_crm.jsp and reads back its call_idx. The guest comes
	 * from the handler when it is known. Otherwise one candidate gives that guest with search_data
	 * "idx,name", and several give the first guest with search_data like "|1,A|2,B". A positive
	 * index then raises the toast, and in mobile mode it is also sent to the mobile.
	 */
	private void insertCall(PhoneHandler p_handler, ArrayList<PopupInfo> popup_list) {
		System.out.println("insertCall");

		if (member_info == null) {
			return;
		}

		// call_add_crm.jsp
		String param = "req_mode=insert";
		param += "&member_phone=" + member_info.getMoim_number();
		param += "&guest_phone=" + StrUtil.encodeParam(p_handler.getGuest_phone());
		param += "&call_type=" + p_handler.getCall_type();
		param += "&call_status=" + p_handler.getCall_status();
		try {
			// If an encoding here throws, the remaining optional parameters are skipped and the
			// base ones are still sent.
			param += "&member_name=" + URLEncoder.encode(member_info.getMember_name(), "UTF-8");
			param += "&alias=" + URLEncoder.encode(member_info.getAlias(), "UTF-8");

			if (p_handler.getGuest_idx() > 0) {

				param += "&guest_idx=" + p_handler.getGuest_idx();
				param += "&guest_name=" + URLEncoder.encode(p_handler.getGuest_name(), "UTF-8");

			} else {

				if (popup_list != null && !popup_list.isEmpty()) {

					if (popup_list.size() == 1) {
						PopupInfo p_info = popup_list.get(0);

						param += "&guest_idx=" + p_info.getGuest_idx();
						param += "&guest_name=" + URLEncoder.encode(p_info.getGuest_name(), "UTF-8");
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
				call_info.setAlias(member_info.getAlias());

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
						call_info.setAlias(member_info.getAlias());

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

  /**
   * Builds a 200x120 toast as a child of the active shell when that shell's title is "[고객관리]", and
   * of root_shell otherwise. It starts at the bottom edge of the screen with target y = height -
   * 20 - 120 - 120 × slot. On 1920x1080 this gives x = 1700 and y = 940 for slot 0 and 700 for
   * slot 2; slots cycle 0 to 4.
   */
  private void popupToastFromThread(CallInfo call_info) {
    String active_name = "";
    try {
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
      int bottom_x = rec.width - width - width_dummy;
      int bottom_y = rec.height;
      int first_y = 0;
      int move_y = 20;         // 스탑당 이동하는 크기
      toast_location %= 5;     // 최대 5개만
      System.out.println("active_naem:"+active_name);
      if ("[고객관리]".equals(active_name)) {
        System.out.println("active_naem -===->:"+active_name);
        Shell notify_shell = new Shell(Display.getDefault().getActiveShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
        System.out.println("call_info.call_idx:"+call_info.getCall_idx());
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
        // Keyed by call id, so a second toast for the same call replaces the entry; the close
        // listener removes it.
        toast_hash.put(tmp_call_id, n_dialog);
        n_dialog.notifyPopup();
        notify_shell.setVisible(true);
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

  private String last_call_id = "";

  /**
   * Handles a click on a toast. A second click on the same call and guest within 100 ms is
   * ignored, so 50 ms later is dropped and 150 ms later goes through. An incoming call is then
   * answered or picked up, unless TOAST_RECV_YN is "N", and the guest's office info opens in the
   * active dialog.
   */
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
            // In mobile mode only a ringing mobile is answered, through the adb path in
            // sendHookOnMobile.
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
              if (PHONE_STATUS == DEFINE.STATUS_IDLE || PHONE_STATUS == DEFINE.STATUS_RINGING) {
                System.out.println("clickPopup 000:"+call_info.getCall_id());
                // A call still in recv_hash is answered with ACK; if it is not there and the phone
                // is idle, a PICKUP INVITE with an empty number is sent instead.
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
  public String TOAST_RECV_YN = "";
  /**
   * Passed to each NotifyDialog; loadDefaultConfig replaces values under 5, or values that do not
   * parse, with 60.
   */
  public int TOAST_VIEW_TIME = 60;
  public String RING_YN = "Y";

  /**
   * Mobile login state. MOBILE_STATUS mirrors the mobile's DEFINE.STATUS_* value, and
   * last_mobile_time is the last ping OK that sendPingFromTimer checks.
   */
  private boolean mobile_login_blan;
  public int MOBILE_STATUS;
  private long last_mobile_time;

  public String getRecordBasePath() {
    return record_base_path;
  }

  /**
   * Reloads SMTP settings from ini/smtp.xml into smtp_info, clearing the old values first. The
   * stored password is Base64-decoded and passed through StrUtil.XOR before it is kept. The
   * dialogs are told SMTP is available only when the file exists.
   */
  private void loadSmtpInfo() {
    if (smtp_info != null) {
      smtp_info.clearData();
    }
    else {
      smtp_info = new SmtpInfo();
    }

    String user_path = System.getenv("USERPROFILE");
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
      byte[] arr_login = Base64Encoder.fromBase64String(tmp_passwd);
      String key_str = "Base64Encoder.toBase64String(arr_login)";
      StrUtil.XOR(key_str, arr_login);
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
      if (SAVE_DAYS < 1) SAVE_DAYS = 7;
    }
    else SAVE_DAYS = 7;

    // notify 보내는 방식
    if (conf_hash.containsKey("NOTIFY_MODE")) {
      NOTIFY_MODE = conf_hash.get("NOTIFY_MODE");
    }
    else NOTIFY_MODE = "";

    // server popup
    if (conf_hash.containsKey("SERVER_POPUP")) {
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

  /**
   * Reloads SMTP and the defaults, in that order, then lets the active dialog reload its own
   * settings.
   */
  public void restartConfig() {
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

  /**
   * Only the CRM window shows the campaign status, so simple mode does nothing.
   */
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

	
	/**
	 * Scans conf/config.ini in the working directory for LOGIN_URL= lines; the text before the
	 * first comma is the candidate. A line whose second field is "Y" stops the scan; otherwise the
	 * last line wins. For example, "a,N" then "b,Y" gives b, while "a,Y" then "b" gives a. A
	 * non-empty result goes into the LOGIN_URL system property.
	 */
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
		
		/**
		 * Broadcasts GET_PEER_STATUS with our desk number, blank unless logged in; peers answer
		 * with RES_PEER_STATUS.
		 */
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
		
		/**
		 * Broadcasts our status with the alias in the dial string, the name as the display name
		 * and PHONE_STATUS as text in sms_msg.
		 */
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
						// The login reply's note holds the mobile's status; a note that does not
						// parse gives 0.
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
					// Idle resets all three call tables, including calls not yet posted to the
					// server.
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
						// The message field is passed on as the call type of the connected call.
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
		/**
		 * The note carries the call id. The handler is taken from call_hash or else recv_hash, its
		 * duration is set as at DISCONNECT, and it is posted with addCallInfo.
		 */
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

	
	/**
	 * Three cases: a call already known by its id just moves back to "ring". A pending talk entry
	 * for the peer number is consumed once and turned into an outgoing call. Otherwise a new
	 * outgoing call is recorded. Both new calls get a begin time.
	 */
	private void execDial(final MobileData m_data) {
		PhoneHandler phone_handler = null;

		if (call_hash.containsKey(m_data.getNote())) {
			phone_handler = call_hash.get(m_data.getNote());
			phone_handler.setCall_status("ring");
		}
		else if (talk_hash.containsKey(m_data.getPeer_num())) {
			// The talk entry is removed, so a second DIALING for the same number without a new CRM
			// request takes the plain branch with origin "DIAL".
			TalkInfo talk_info = talk_hash.remove(m_data.getPeer_num());
			phone_handler = new PhoneHandler();
			phone_handler.setGuest_idx(talk_info.getGuest_idx());
			phone_handler.setGuest_name(talk_info.getGuest_name());
			phone_handler.setFrom(talk_info.getFrom());
			phone_handler.setGuest_phone(m_data.getPeer_num());
			phone_handler.setCall_status("ring");
			phone_handler.setCall_type("out");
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
	 * The note carries the call id. A call in call_hash is marked ok, one in recv_hash is moved
	 * into call_hash, a pending talk entry makes a call for its guest, and anything else makes a
	 * new call with origin "TALK". New calls get a lookup thread.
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
	 * Records a new incoming mobile call in recv_hash and starts its lookup; an empty number or a
	 * call id already present is ignored.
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
	 * Shows a message in the active dialog beside the formatted number.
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
	 * On login, it restarts the 40-second ping timer and resets the ping clock so the first check
	 * passes. The mobile number is shown either way, and only a login also notifies the listeners.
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
	 * The login message has the form "name|desk number|alias"; nothing is sent without member info
	 * or a processor.
	 */
	private void sendMoibleLogin() {

		if (member_info != null) {
			MobileData m_data = new MobileData();
			m_data.setRequest("req");
			m_data.setMethod("login");
			m_data.setPeer_num(member_info.getMobile_number());
			m_data.setMessage(member_info.getMember_name() + "|" +
							  member_info.getMoim_number() + "|" +
							  member_info.getAlias());
			if (mobile_proc != null) {
				mobile_proc.sendPacket(m_data);
			}
		}
	}

	/**
	 * Broadcasts a tellme query for the member's mobile; its reply makes receiveMobile store the
	 * mobile's IP and send the login.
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

	/**
	 * Pings only a logged-in mobile; receiveMobile stamps the reply into last_mobile_time.
	 */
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
	
	/**
	 * Echoes the method back with "OK", sent only while the mobile is logged in.
	 */
	private void replyMobile(MobileData m_data) {
		MobileData res_data = new MobileData();
		res_data.setRequest("res");
		res_data.setMethod(m_data.getMethod());
		res_data.setMessage("OK");
		res_data.setPeer_num(member_info.getMobile_number());

		if (mobile_proc != null) {
			if (mobile_login_blan) {
				mobile_proc.sendPacket(res_data);
			}
		}
	}
	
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

	/**
	 * The call itself is answered through answeringCall.
	 */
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
	 * Answers a ringing mobile by sending a key event through the platform-tools\adb.exe found
	 * under the working directory. answer_blan blocks a second attempt until sleepSecond clears it
	 * about 1 second after the command. The device list is read again once if no device id was
	 * found the first time.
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
		String abs_path = ff.getAbsolutePath() + "\\platform-tools\\adb.exe";
		ff = new File(abs_path);

		System.out.println("abs_path:" + abs_path);
		if (ff.exists() == false) {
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

		new Thread() {
			public void run() {
				sleepSecond();
			}
		}.start();
	}

	/**
	 * Runs on its own thread so that the guard is released 1 second later without blocking the
	 * caller.
	 */
	public void sleepSecond() {
		try { Thread.sleep(1000); } catch (Exception e) { }
		answer_blan = false;
	}

	/**
	 * Picks the device id from a "devices -l" listing: a line where "device product:" appears
	 * after position 0 gives its text before the first space, and the last such line wins. For
	 * example, "ABC123   device product:x" gives ABC123.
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
	 * Runs the command and returns what a single read of up to 1024 bytes took from its standard
	 * output, or "" on failure. One read of standard error is logged before waiting for the
	 * process to end.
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
