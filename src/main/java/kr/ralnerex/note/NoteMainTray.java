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


public class NoteMainTray implements IPacketListener, ICallNotify, IMobileListener
{
	
	public String OUTBOUND_POPUP = "";
		
	private Timer ping_timer;
	
	private Display root_display;
	public Shell root_shell;
	private Image tray_on_icon;
	
	private Tray main_tray;
	private TrayItem tray_item;
	private Menu tray_menu;
	private MenuItem menu_logout;	
	private MenuItem menu_login;
	
	public int PHONE_STATUS;

	public ColumnGroup column_group = new ColumnGroup();
	
	public Hashtable<String,CodeInfo> code_hash = new Hashtable<String,CodeInfo>();
	public MemberInfo member_info;
	public boolean login_blan = false;
	private int login_fail_count;
	private int max_try_cnt = 5;
	
	private Shell login_shell;
	
	public String DISPLAY_MODE = "";
	
	public String HEADSET = "";
	
	public SmtpInfo smtp_info;
	public LoginDialog login_dialog;
	public boolean logout_blan = false;
	private boolean restart_flag = false;
	private Shell crm_shell;
	private CrmDialog crm_dialog;
	
	private Shell simple_shell;
	private SimpleDialog simple_dialog;
	
	public String[] arr_member;
	public int[] arr_column_rate;
	public int[] arr_column_order;
	
	public String[] arr_sms;
	public String[] arr_phone;
			
	private MobileProcessor mobile_proc;
	private MobileHandler mobile_handler;
	private ArrayList<MobileData> mobile_list;
	
	private UDPProcessor udp_proc;
	private PacketHandler packet_handler;
	private ArrayList<MucFormat> packet_list;
	private String user_id;		
	private String user_passwd;
	private long seq_num;
	private String protocol_id = "StoneMate inter protocol";
	
	private long last_packet_time;
	private String last_ui_number;
	
	private String last_out_number;
	public String active_call_id = "";
	
	public Hashtable<String,PhoneHandler> call_hash = new Hashtable<String,PhoneHandler>();
	public Hashtable<String,PhoneHandler> recv_hash = new Hashtable<String,PhoneHandler>();
	
	public Hashtable<String, TalkInfo> talk_hash = new Hashtable<String, TalkInfo>();
	
	public HashSet<IPhoneStatusListener> status_listener = new HashSet<IPhoneStatusListener>(); 
	
	private Timer alarm_timer;
	private Timer call_timer;

	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	private Hashtable<String, NotifyDialog> toast_hash = new Hashtable<String, NotifyDialog>();
	private Hashtable<String, AlarmConfirmDialog> popup_hash = new Hashtable<String, AlarmConfirmDialog>();
	private int alarm_location;
	private boolean phone_login;
	
	public Hashtable<String, RecordProcess> record_hash = new Hashtable<String, RecordProcess>();
	public String record_base_path = "";
	public String pickup_code = "**";
	public String none_cid_yn = "Y";
	
	private int toast_location;
	private boolean keep_alive_blan;
	private String record_call_id = "";
	private String broadcase_phone_ip = "";

	private boolean mute_on;
	private int mp3_check_count;
	private String last_from = "";
	
	public String NOTIFY_MODE = "server";
	private CallNotifyThread notify_thread;
	private Timer notify_timer;
	
	public String SERVER_POPUP = "all";
	
	public ArrayList<String> recv_popup_list = new ArrayList<String>();
	
	public int[] office_loc;
	public int[] office_size;
	public int[] office_rate;
	public int[] office_up_rate;
	public int[] office_down_rate;
	public int list_selected;
	
	private Timer check_timer;
	private Timer keep_timer;
	private long last_status_recv_time;
	private long last_click_idx;
	private long last_click_time;	
	
	public void startMainTray()
	{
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
		
		// After up to three one-second retries (about 3 seconds) with no system tray, the program
		// exits with status 0 before any window is created.
		if(main_tray == null) {
			System.out.println("Tray is not Load!!!!");
			System.exit(0);
			return;
		}		
		
		loadLoginUrl();
		
		// Read after loadLoginUrl so a non-empty LOGIN_URL system property overrides the loaded
		// value; an empty property is ignored.
		String tmp_url = System.getProperty("LOGIN_URL");
		if(tmp_url != null && !"".equals(tmp_url)) DEFINE.LOGIN_URL = tmp_url;
		
		
		DISPLAY_MODE = getConfig("DISPLAY_MODE");
		
		HEADSET = getConfig("HEADSET");
		
		OUTBOUND_POPUP =  getConfig("OUTBOUND_POPUP");
		
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}
		record_base_path = user_path+"/"+DEFINE.PROGRAM_NAME+"/tmp";
		
		File ff_dir = new File(record_base_path);
		// mkdir creates only the last folder, so the parent folder must already exist.
		if(!ff_dir.exists()) ff_dir.mkdir();
		
				tray_item = new TrayItem(main_tray, SWT.NONE);
				tray_item.setToolTipText(DEFINE.PROGRAM_NAME+" V2.0");
				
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
				
				tray_item.addListener(SWT.MenuDetect, new Listener()
				{
				    public void handleEvent(Event event) {
				        tray_menu.setVisible(true);
				    }
				});	
				
				tray_item.setImage(tray_on_icon);
				
				// login_blan is still false here, so this first call always shows the login
				// window.
				openMainWindow();
				
		root_shell.setText("CrmNote_2.0");
		MSG msg = new MSG();
		System.out.println("=======================> root");
		// PeekMessage with flag 0 only looks at the next message without removing it, so
		// readAndDispatch below still dispatches the same message normally.
		while (!root_shell.isDisposed()) {
						
			if(OS.PeekMessage(msg, 0, 0, 0, 0)) {
				if(msg != null && msg.message == 0x481) { // WM_USER+129
					System.out.println("User defined message received:WM_USER+129");
					System.out.println("msg.lParam : " + msg.lParam);
					System.out.println("msg.wParam : " + msg.wParam);
					
					// A WM_USER+129 message opens the receive view only when both wParam and
					// lParam are 1; any other values are just logged.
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
		// Reached once root_shell is disposed; resources are freed while the display still exists.
		freeResources();
		root_display.dispose();
		
	}
	
	/**
	 * Logged in with member data: DISPLAY_MODE "1" shows the simple window, "2" shows nothing,
	 * anything else shows the CRM window. Otherwise the login window is shown. A shell that is not
	 * disposed is brought back instead of rebuilt.
	 */
	private void openMainWindow()
	{
		if(login_blan && member_info != null) {				
			loadOfficeDialogInfo();
			if("1".equals(DISPLAY_MODE)) {
				if(simple_shell != null && !simple_shell.isDisposed()) {					 
					simple_shell.setMinimized(false);
					simple_shell.setVisible(true);
					simple_shell.setFocus();
				} else {
											
					simple_shell = new Shell(null, SWT.TITLE|SWT.RESIZE|SWT.MAX|SWT.MIN|SWT.CLOSE);
					// Reset so that closing the new window only minimizes it until a logout sets
					// the flag again.
					restart_flag = false;
					
					Rectangle rec = null;
					
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();						
					
					int width = 390;
					int height = 700;
					int dummy_cnt = 20;
					
					simple_shell.setSize(width, height);				
					// Top-right corner with a 20px margin, e.g. on a 1920px-wide monitor x =
					// 1920-390-20 = 1510, y = 20.
					simple_shell.setLocation(rec.width-width-dummy_cnt, dummy_cnt);
					
					simple_dialog = new SimpleDialog(this);
					simple_dialog.createPartControl(simple_shell);				
					
					simple_shell.setMinimized(false);
					simple_shell.setVisible(true);
					simple_shell.setFocus();
					
					addPhoneListener(simple_dialog);
					
					simple_shell.addShellListener(new ShellAdapter() {
						// While restart_flag is false the close is vetoed and the window is
						// minimized. logoutNoteFromMenu sets the flag first, so the window really
						// closes and stops listening for phone status.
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
											
					crm_shell = new Shell(null, SWT.TITLE|SWT.RESIZE|SWT.MAX|SWT.MIN|SWT.CLOSE);
					restart_flag = false;
					
					Rectangle rec = null;
					
					rec = Display.getCurrent().getPrimaryMonitor().getBounds();
					
					String screen_location = getConfig("SCREEN_LOCATION");
					String screen_size = getConfig("SCREEN_SIZE");
					
					int[] arr_loc = null;
					boolean is_full = false;
					int[] arr_size = null;
					
					// Expects "x,y". A part that is not a number stays 0, e.g. "100,abc" gives
					// {100,0}.
					if(!"".equals(screen_location)) {
						String[] arr_loc_str = StrUtil.tokenFilter(screen_location, ",");
						if(arr_loc_str != null && arr_loc_str.length == 2) {
							arr_loc = new int[2];
							try {
								arr_loc[0] = Integer.parseInt(arr_loc_str[0]);
								arr_loc[1] = Integer.parseInt(arr_loc_str[1]);
							} catch (Exception e) {}
						}
					}					
					
					// "FULL" is not parsed here, so it ends up with the default size of 1040x700.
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
						// A saved location beyond the primary monitor's width or height falls back
						// to 20,20. Only the upper bound is checked.
						if(arr_loc[0] > rec.width || arr_loc[1] > rec.height) arr_loc = new int[] { 20, 20 };
					}
					
					if(is_full) {
						crm_shell.setMaximized(true);
					} else {
						crm_shell.setLocation(arr_loc[0], arr_loc[1]);
						crm_shell.setSize(arr_size[0], arr_size[1]);						
					}
					
					String column_rate_conf = getConfig("COLUMN_RATE");
					String column_order_conf = getConfig("COLUMN_ORDER");
					
					// Entries that are not numbers become 0. If the setting is empty, the arrays
					// keep their previous values.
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
					
					addPhoneListener(crm_dialog);
					
					crm_shell.addShellListener(new ShellAdapter() {
						public void shellClosed(ShellEvent e){
							if(restart_flag == false) {	        			
								crm_shell.setMinimized(true);
								e.doit = false;
							} else {
								System.out.println("removePhoneListener");
								removePhoneListener(crm_dialog);        			
							}
							
							// Runs on every close attempt, including vetoed ones. A maximized
							// window is stored as "0,0" / "FULL".
							String sc_loc = "";
							String sc_size = "";
							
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
			
			// Runs on every open, including bringing back an existing window. "검색중" is sent only
			// while the phone is idle, but the mobile login is attempted every time.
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
										
				login_shell = new Shell(null, SWT.TITLE|SWT.MIN|SWT.CLOSE);
				
				Rectangle rec = null;
				
				rec = Display.getCurrent().getPrimaryMonitor().getBounds();						
				
				int width = 320;
				int height = 450;
				
				login_shell.setSize(width, height);				
				// Centered on the primary monitor, e.g. on 1920x1080 this gives (800, 315).
				login_shell.setLocation((rec.width-width)/2, (rec.height-height)/2);
				
				login_dialog = new LoginDialog(this, logout_blan);
				login_dialog.createPartControl(login_shell);				
				
				login_shell.setMinimized(false);
				login_shell.setVisible(true);
				login_shell.setFocus();
				
				login_shell.addShellListener(new ShellAdapter() {
					public void shellClosed(ShellEvent e){
						// Closing the login window before a successful login ends the program.
						if(!login_blan) exitFromDialog();
					}
				});
			}			
			
		}
	}
	
	/**
	 * Tears down the session and returns to the login window. Each resource is nulled after it
	 * stops, so calling this again skips what is already gone.
	 */
	public void logoutNoteFromMenu(boolean retry_blan) {

    	// Cleared first so that openMainWindow at the end takes the login branch, and the
    	// LoginDialog is created with logout_blan true.
    	logout_blan = true;
   		login_blan = false;
        
        member_info = null;
    	login_fail_count = 0;
    	// Sent before udp_proc is stopped and nulled below.
    	sendUnRegister();
		if(udp_proc != null) {
			udp_proc.endThread();
			udp_proc = null;
		}
		
		if(packet_handler != null) {
			packet_handler.endThread();
			packet_handler = null;
		}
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
			// Set before close() so the close listener lets the window close instead of minimizing
			// it.
			restart_flag = true;
			
			crm_shell.close();
			crm_shell = null;
		
		}
		
		if(simple_shell != null && !simple_shell.isDisposed()) {
			restart_flag = true;
			
			simple_shell.close();
			simple_shell = null;
		
		}
		
    	openMainWindow();
	}
	
	/**
	 * Closes every window except root_shell, frees resources and exits the process with status 0.
	 */
	public void exitProgram() {
		// Cleared first so that closing the login window here does not call exitFromDialog.
		this.login_blan = false;
		
		Shell[] shells = root_display.getShells();
		
		for (int i = 0; i < shells.length; i++){
			if (shells[i] != null && !shells[i].isDisposed() && shells[i] != root_shell) {
				// close() fires each shell's close listeners, so the CRM window saves its layout
				// here. Its close is still vetoed because restart_flag is false.
				shells[i].close();
			}
		}
		
		System.out.println("exitProgram 01");
		
		try {
			main_tray.dispose();
		} catch (Exception e) {}
		
		freeResources();
		
		// The process exits just below, so the event loop's cleanup after root_shell is disposed
		// does not get to run.
		if(root_shell != null) root_shell.dispose();
        
        System.out.println("exitProgram 02");
        System.exit(0);
	}
}
