/*
 * Builds an SWT login window and authenticates the user against a web endpoint. Three panels share
 * one StackLayout: credential entry, login in progress, and logged out. refreshLayout picks the
 * panel from the status number in login_info. Pressing the login image, pressing Enter in the
 * password field, or pressing the relogin button leads to tryWebLogin, which sets status 2 and
 * starts a background thread. That thread sends an HTTP GET in checkWebLogin, fills a MemberInfo
 * in parseLoginInfo, and then either resets to status 0 or notifies the tray and closes the shell.
 * Widget updates from other threads go through Display.asyncExec.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class LoginDialog {
	
	/**
	 * Owning tray object. It holds DISPLAY_MODE and receives menu changes, saved config and the
	 * login results.
	 */
	private NoteMainTray mother;
	/**
	 * When true, createPartControl skips the automatic login. otherButtonPressed sets it and every
	 * tryWebLogin clears it.
	 */
	private boolean cancel_blan;
	
	private FormToolkit toolkit;
	
	private Menu menuBar;
	
	/**
	 * Loaded in the constructor. Its login_status chooses the visible panel: 0 shows entry, 2
	 * shows progress and 3 shows logged out; refreshLayout leaves the current panel in place for
	 * any other value.
	 */
	private LoginInfo login_info;
	
	//--------------------------------------------------------------------------------------------
	// Action 정의
	//--------------------------------------------------------------------------------------------
	private IAction exit_action;
	private IAction info_action;
	private IAction home_action;
	private IAction server_action;
	
	//--------------------------------------------------------------------------------------------
	// Button 그룹
	//--------------------------------------------------------------------------------------------
	private Button helper_default_btn;
	private Button helper_simple_btn;
	
	//--------------------------------------------------------------------------------------------
	// ImageRegistry 와 Color 정의
	//--------------------------------------------------------------------------------------------
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Created in createPartControl and freed by the dispose listener registered there.
	 */
	private Color bg_color;
	
	/**
	 * Only topControl is visible; refreshLayout changes it and then relayouts main_comp.
	 */
	private StackLayout stack_layout;
	private Composite login_comp;
	private Composite process_comp;
	private Composite logout_comp;
	private Composite main_comp;
	
	private Text txt_name;
	private Text txt_passwd;
	
	private Button btn_autologin;
	private Label btn_login;
	
	private Button btn_cancel;
	private Button btn_relogin;
	
	private Composite parent_comp;
	private Label last_login_label;
	private Label msg_number;
	private Label msg_desc;
	private String last_login_name;
	
	/**
	 * Created only on the automatic-login path, so it stays null otherwise; every use is guarded
	 * by a null check.
	 */
	private Timer web_login_timer;
	

	/**
	 * The constructor.
	 */
	public LoginDialog(NoteMainTray mother, boolean cancel_blan) {
		this.mother = mother;
		// createLogoutPanel later overwrites this with the label's initial text.
		this.last_login_name = "";
		this.cancel_blan = cancel_blan;
		login_info = new LoginInfo();
		// Loaded here, before any widget exists, because setLoginValue, refreshLayout and the
		// auto-login check in createPartControl all read it.
		login_info.loadLoginInfo();
	}
	
	
	/**
	 * 로그인 창의 화면을 구성한다.
	 */
	public void createPartControl(Composite composite) {
		// Kept because changeState, alertMessage, changeMessage and the login thread reach the
		// Display through it. The casts below require the caller to pass a Shell; any other
		// Composite throws ClassCastException.
		this.parent_comp = composite;
		// 타이틀 설정
		((Shell)composite).setImage(getImage("icon/icon.png"));
		((Shell)composite).setText(DEFINE.PROGRAM_NAME + " " + getVersion());
		((Shell)composite).setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		bg_color = new Color(composite.getDisplay(), 249,249,248);
		
		GridData gd_both = new GridData(GridData.FILL_BOTH );
		
		toolkit = new FormToolkit(composite.getDisplay());
		// On dispose, the pending retry timer is cancelled so no login starts after the window is
		// gone. The toolkit, every cached image in the registry, and the background color are
		// freed together.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if( web_login_timer != null ) {
					web_login_timer.cancel();
				}
				toolkit.dispose();
				imageRegistry.dispose();
				bg_color.dispose();
			}
		});
		composite.setLayoutData(gd_both);
		composite.setBackground(bg_color);
		
		GridLayout main_layout = new GridLayout();
		main_layout.marginHeight = 0;
		main_layout.marginWidth = 0;
		main_layout.marginBottom = 0;
		main_layout.verticalSpacing = 0;
		composite.setLayout(main_layout);
		
		GridLayout toolbar_layout = new GridLayout();
		toolbar_layout.marginTop = 2;
		toolbar_layout.marginHeight = 0;
		toolbar_layout.marginBottom = 2;
		toolbar_layout.verticalSpacing = 0;
		toolbar_layout.numColumns = 5;

		// makeActions must run before createMenu, because createMenu adds the four action fields
		// to the menus.
		makeActions();
		createMenu();
		GridData line_gd = new GridData( GridData.FILL_HORIZONTAL );
		line_gd.heightHint = 1;
		// A 1-pixel dark gray strip used as a separator line under the menu bar.
		Composite line_panel = new Composite(composite, SWT.NONE);
		line_panel.setBackground( Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY) );
		line_panel.setLayoutData(line_gd);		
		
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		composite.setBackgroundImage(getImage("icon/login_bg.png"));
		

		// All three panels are children of main_comp. Their creation order does not decide which
		// one shows; refreshLayout does that from the status.
		main_comp = new Composite(composite, SWT.NONE);
		stack_layout = new StackLayout();
		main_comp.setLayout(stack_layout);
		main_comp.setLayoutData(gd_both);
		login_comp = new Composite(main_comp, SWT.NONE);
		createLoginFullPanel(login_comp);
		
		process_comp = new Composite(main_comp, SWT.NONE);
		createProcessPanel(process_comp);
		
		logout_comp = new Composite(main_comp, SWT.NONE);
		createLogoutPanel(logout_comp);
		
		// Status 2 and 3 call changeMessage, which only queues work with asyncExec. The msg_number
		// and msg_desc labels created below therefore exist by the time that work runs.
		refreshLayout();

		line_gd = new GridData( GridData.FILL_HORIZONTAL );
		line_gd.heightHint = 1;
		line_panel = new Composite(composite, SWT.NONE);
		line_panel.setBackground( Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY) );
		line_panel.setLayoutData(line_gd);			
		
		Composite bottom_panel = new Composite(composite, SWT.NONE);
		bottom_panel.setLayout(new GridLayout(2, false));
		
		GridData gd_status = new GridData();
		gd_status.heightHint = 24;
		gd_status.widthHint = 100;
		
		GridData gd_desc = new GridData( GridData.FILL_HORIZONTAL );
		gd_desc.heightHint = 24;
		
		bottom_panel.setLayoutData(gd_desc);
		
		msg_number = new Label(bottom_panel,SWT.NONE);
		msg_number.setText("");
		msg_number.setLayoutData(gd_status);
		
		msg_desc = new Label(bottom_panel,SWT.NONE);
		msg_desc.setText("");
		msg_desc.setLayoutData(gd_desc);
		
		// Automatic login needs three things: no cancel flag, status 0, and the checkbox that
		// setLoginValue ticked when the saved auto flag was "Y".
		if( !cancel_blan && login_info.getLogin_status() == 0 && btn_autologin.getSelection() ) {
			
			if( !cancel_blan ) {
				System.out.println("btn_autologin.getSelection():" + btn_autologin.getSelection());
				LoginJob job = new LoginJob();
				// The timer fires LoginJob once, 1000 * 10 = 10000 ms from now, as a retry after
				// the immediate attempt below. A successful login or the window's disposal cancels
				// it.
				web_login_timer = new Timer();
				
				web_login_timer.schedule(job, 1000 * 10l);
				
				tryWebLogin();
			}
		}
		
		// Switches the input method to Korean whenever the name field gains focus.
		txt_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_name.getShell());
			}					
		});
		
		// Must follow the creation of msg_desc, because showConnInfo sets that label directly
		// rather than through asyncExec.
		showConnInfo();
	}
	
	
	/**
	 * May be called from the login thread or the timer thread. The label and panel update are
	 * posted to the UI thread. Any exception is swallowed, for example when parent_comp is already
	 * disposed.
	 */
	public void changeState() {
		
		try {
			Display tmp_display = parent_comp.getDisplay();
			if( tmp_display != null && !tmp_display.isDisposed() ) {
				tmp_display.asyncExec( new Runnable(){
					public void run() {
						
						last_login_label.setText(login_info.getLogin_name());
						refreshLayout();
					}
				});
			}
		} catch( Exception e1 ) {
		}//try end 
	}//changeState() end
	
	
	/**
	 * A null message does nothing. The dialog is posted asynchronously, so the calling background
	 * thread does not wait for the user to close it.
	 */
	public void alertMessage(final String err_msg) {
		
		if(err_msg != null) {try {
			Display tmp_display = parent_comp.getDisplay();
			if( tmp_display != null && !tmp_display.isDisposed() ) {
				tmp_display.asyncExec( new Runnable(){
					public void run() {
						// Display.getCurrent() is valid here because this Runnable runs on the UI
						// thread.
						MessageDialog.openInformation(
								Display.getCurrent().getActiveShell(),
								"알림",err_msg );
					}
				});
			}
		} catch( Exception e1 ) {
		}
		}
	}//alertMessage() end
	
	
	/**
	 * Must run on the UI thread, since it changes topControl and lays out main_comp directly. The
	 * entry panel (status 0) keeps any status-bar text; the other two panels clear it.
	 */
	private void refreshLayout() {
		
		if( login_info != null ) {
			switch( login_info.getLogin_status() ) {
				case 0:
					stack_layout.topControl = login_comp;
				break;
				
				case 2: //로그인 시작진행중
					stack_layout.topControl = process_comp;
					changeMessage("","");
				break;
	
				case 3: //연결이 끊겼다.
					stack_layout.topControl = logout_comp;
					changeMessage("","");
				break;
			}
			
			try {
				// The StackLayout only shows the new topControl after layout() runs.
				main_comp.layout();
			} catch( Exception e3 ) {
				System.out.println("CallLogDialog 6 e3:" + e3 );
			}
		}
	}//refreshLayout() end
	
	
	/**
	 * Builds the logged-out panel: the last user's name, a button that retries with the stored
	 * credentials, and a link that returns to the entry form.
	 */
	private void createLogoutPanel(Composite comp) {
		
		GridLayout full_layout = null;
		GridData gd_both_m = null;
		
		GridLayout full_layout_3 = new GridLayout();
		full_layout_3.horizontalSpacing = 0;
		full_layout_3.marginBottom = 0;
		full_layout_3.marginHeight = 0;
		full_layout_3.marginLeft = 0;
		full_layout_3.marginRight = 0;
		full_layout_3.marginTop = 0;
		full_layout_3.marginWidth = 0;
		full_layout_3.verticalSpacing = 5;
		full_layout_3.numColumns = 1;
		
		gd_both_m = new GridData( GridData.FILL_BOTH );
		gd_both_m.horizontalAlignment = SWT.CENTER;
		gd_both_m.verticalAlignment = SWT.CENTER;
		comp.setLayout( full_layout_3 );
		comp.setLayoutData( gd_both_m );
		comp.setBackgroundImage(getImage("icon/login_bg.png"));
		
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 3;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 15;
		full_layout.numColumns = 1;
		
		Composite center_panel = new Composite(comp, SWT.NONE);
		center_panel.setLayoutData(gd_both_m);
		center_panel.setLayout(full_layout);
		
		// Initial text only; changeState replaces it with login_info's saved name.
		last_login_name = "[ xxxxxxxxxxxx ]";
		last_login_label = new Label(center_panel,SWT.CENTER);
		last_login_label.setText(last_login_name);
		
		GridData gd_fill_btn = new GridData(GridData.FILL_HORIZONTAL);
		gd_fill_btn.horizontalAlignment = SWT.CENTER;
		
		Composite one_comp = new Composite(center_panel,SWT.NONE);
		one_comp.setLayout(new GridLayout());
		one_comp.setLayoutData(gd_fill_btn);
		
		
		
		btn_relogin = new Button(one_comp, SWT.CENTER|SWT.PUSH);
		btn_relogin.setText(" 로그인 ");
		btn_relogin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				reLoginButtonPressed();
			}
		});		
		
		try {
			Hyperlink href_link = toolkit.createHyperlink(center_panel,
					" 다른 번호로 로그인 ", SWT.NONE);
			// The link reacts on MouseDown, not on a completed click.
			href_link.addListener(SWT.MouseDown, new Listener() {
				public void handleEvent(Event e) {
					otherButtonPressed();
				}
			});
		} catch( Exception e1 ) {
			System.out.println("e1:" + e1 );
		}		
	}//createLogoutPanel() end
	
	
	/**
	 * Marks the session as user-cancelled and sets status 0. changeState then shows the entry
	 * panel so different credentials can be typed.
	 */
	private void otherButtonPressed() {
		
		cancel_blan = true;
		login_info.setLogin_status(0);
		changeState();
	}//otherButtonPressd() end
	
	
	/**
	 * Uses the name and password already stored in login_info; the entry fields are not read.
	 */
	private void reLoginButtonPressed() {
		
		tryWebLogin();
	}//reLoginButtonPressd() end
	
	
	/**
	 * Builds the progress panel: a fixed "logging in" message and a cancel button.
	 */
	private void createProcessPanel(Composite comp) {
		
		GridLayout full_layout = null;
		GridData gd_both_m = null;
		
		GridLayout full_layout_3 = new GridLayout();
		full_layout_3.horizontalSpacing = 0;
		full_layout_3.marginBottom = 0;
		full_layout_3.marginHeight = 0;
		full_layout_3.marginLeft = 0;
		full_layout_3.marginRight = 0;
		full_layout_3.marginTop = 0;
		full_layout_3.marginWidth = 0;
		full_layout_3.verticalSpacing = 0;
		full_layout_3.numColumns = 1;
		
		gd_both_m = new GridData( GridData.FILL_BOTH );
		gd_both_m.horizontalAlignment = SWT.CENTER;
		gd_both_m.verticalAlignment = SWT.CENTER;
		comp.setLayout( full_layout_3 );
		comp.setLayoutData( gd_both_m );
		comp.setBackgroundImage(getImage("icon/login_bg.png"));
		
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 3;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 8;
		full_layout.numColumns = 1;
		
		Composite center_panel = new Composite(comp, SWT.NONE);
		center_panel.setLayoutData(gd_both_m);
		center_panel.setLayout(full_layout);
		
		Label one_label = null;
		
		one_label = new Label(center_panel,SWT.CENTER);
		one_label.setText("로그인하는 중입니다.");

		GridData gd_fill_btn = new GridData(GridData.FILL_HORIZONTAL);
		gd_fill_btn.horizontalAlignment = SWT.CENTER;
		
		Composite one_comp = new Composite(center_panel,SWT.NONE);
		one_comp.setLayout(new GridLayout());
		one_comp.setLayoutData(gd_fill_btn);
		
		
		btn_cancel = new Button(one_comp, SWT.CENTER|SWT.PUSH);
		btn_cancel.setText(" 취  소 ");
		btn_cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				loginCancelButtonPressed();
			}
		});
	}//createProcessPanel() end
	
	
	/**
	 * Only returns to the entry panel. A request thread that has already started keeps running,
	 * and startWebLoginProcessing still handles its result.
	 */
	private void loginCancelButtonPressed() {
		
		login_info.setLogin_status(0);
		refreshLayout();
	}//loginCancelButtonPressed() end
	

	/**
	 * 로그인 입력 화면을 구성한다.
	 */
	private void createLoginFullPanel(Composite comp) {
		
		// Builds the entry panel: display-mode radios, name and password fields, the auto-login
		// checkbox, and an image label that acts as the login button.
		GridLayout full_layout = null;
		GridData gd_dummy = null;
		
		GridLayout full_layout_3 = new GridLayout();
		full_layout_3.horizontalSpacing = 0;
		full_layout_3.marginBottom = 0;
		full_layout_3.marginHeight = 0;
		full_layout_3.marginLeft = 0;
		full_layout_3.marginRight = 0;
		full_layout_3.marginTop = 0;
		full_layout_3.marginWidth = 0;
		full_layout_3.verticalSpacing = 5;
		full_layout_3.numColumns = 1;
		
		comp.setLayout( full_layout_3 );
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		comp.setBackgroundImage(getImage("icon/login_bg.png"));
		

		Composite header_comp = new Composite(comp, SWT.NONE);
		GridData gd_header = new GridData( GridData.FILL_HORIZONTAL );
		gd_header.heightHint = 30;
		gd_header.horizontalSpan = 3;
		header_comp.setLayoutData(gd_header);

		Composite center_comp = new Composite(comp, SWT.NONE);
		GridData gd_both_m = new GridData( GridData.FILL_BOTH );
		gd_both_m.horizontalAlignment = SWT.CENTER;
		gd_both_m.verticalAlignment = SWT.CENTER;
		center_comp.setLayout( full_layout_3 );
		center_comp.setLayoutData( gd_both_m );

		Composite tmp_comp = new Composite(center_comp, SWT.NONE);
		gd_dummy = new GridData();
		// An empty 100-pixel-high composite that pushes the form down.
		gd_dummy.heightHint = 100;
		tmp_comp.setLayoutData(gd_dummy);
		
		GridData gd_helper = null;
		final Composite choice_comp = new Composite(center_comp, SWT.NONE);
		choice_comp.setLayout(new GridLayout(2, true));
		gd_helper = new GridData();
		gd_helper.horizontalSpan = 4;
		choice_comp.setLayoutData(gd_helper);
		
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 3;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 8;
		full_layout.numColumns = 4;
		
		Composite center_panel = new Composite(center_comp, SWT.NONE);
		center_panel.setLayoutData(gd_both_m);
		center_panel.setLayout(full_layout);
		

		helper_default_btn = new Button(choice_comp, SWT.RADIO);
		helper_default_btn.setText("일반모드");
		helper_default_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = ((Button) e.getSource()).getSelection();
				if (isSelected) {
					displayChecked();
				}
			}
		});

		helper_simple_btn = new Button(choice_comp, SWT.RADIO);
		helper_simple_btn.setText("간편모드");
		helper_simple_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = ((Button) e.getSource()).getSelection();
				if (isSelected) {
					displayChecked();
				}
			}
		});
		
		// "1" in the tray's DISPLAY_MODE means simple mode; any other value selects default mode.
		if("1".equals(mother.DISPLAY_MODE)) {
			helper_simple_btn.setSelection(true);
			helper_default_btn.setSelection(false);
		}
		else {
			helper_simple_btn.setSelection(false);
			helper_default_btn.setSelection(true);
		}		
		
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridLayout one_layout = null;
		GridData one_gd = null;
		Label one_label = null;
		
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		
		Composite helper_comp = new Composite(center_panel, SWT.NONE);
		gd_helper = new GridData();
		gd_helper.horizontalSpan = 4;
		gd_helper.heightHint = 2;
		helper_comp.setLayoutData(gd_helper);

		one_label = new Label(center_panel, SWT.NONE);
		one_label.setText("이름");
		one_label.setLayoutData(gd_label);
		
		GridData gd_txt_3 = new GridData();
		gd_txt_3.widthHint = 110;
		gd_txt_3.horizontalSpan = 3;
		txt_name = new Text(center_panel, SWT.BORDER);
		txt_name.setLayoutData(gd_txt_3);
		
		one_gd = new GridData(GridData.FILL_HORIZONTAL);
		one_gd.horizontalSpan = 1;
		one_label = new Label(center_panel, SWT.NONE);
		one_label.setText("비밀번호");
		one_label.setLayoutData(gd_label);
		
		txt_passwd = new Text(center_panel, SWT.BORDER | SWT.PASSWORD);
		txt_passwd.setLayoutData(gd_txt_3);
		// Enter or carriage return in the password field submits the form, the same as clicking
		// the login image.
		txt_passwd.addKeyListener(new org.eclipse.swt.events.KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if( e.character == '\r' || e.character =='\n' ) {
					loginButtonPressed();
				}
			}
		});		

		GridData gd_btn = new GridData();
		gd_btn.horizontalAlignment = SWT.CENTER;

		GridData gd_auto = new GridData();
		gd_auto.horizontalSpan =  4;
		
		// This checkbox's state is persisted only when loginButtonPressed saves login_info;
		// setLoginValue restores it from the saved auto flag.
		btn_autologin = new Button(center_panel, SWT.CHECK);
		btn_autologin.setLayoutData(gd_auto);
		btn_autologin.setText("자동으로 로그인 ");
		btn_autologin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveAutoLogin();
			}
		});
		
		GridData gd_fill_btn = new GridData(GridData.FILL_HORIZONTAL);
		gd_fill_btn.horizontalSpan = 4;
		gd_fill_btn.horizontalAlignment = SWT.CENTER;
		
		Composite one_comp = new Composite(center_panel,SWT.NONE);
		one_comp.setLayout(new GridLayout(2,false));
		one_comp.setLayoutData(gd_fill_btn);
		
		// A Label showing an image acts as the button. The login runs on mouse release anywhere
		// over the label.
		btn_login = new Label(one_comp,SWT.NONE);
		btn_login.setImage(getImage("icon/login_btn.png"));
		btn_login.addMouseListener( new MouseAdapter() {
			public void mouseUp( MouseEvent e ) {
				loginButtonPressed();
	     	}
			public void mouseDown( MouseEvent e ) {
			}
		});
		System.out.println("ImageButton 03");
			
		GridData gd_auto2 = new GridData();
		gd_auto2.heightHint = 10;
		
		one_label = new Label(one_comp, SWT.NONE);
		one_label.setLayoutData(gd_auto2);

		// Called last because it fills txt_name, txt_passwd and btn_autologin, which must already
		// exist.
		setLoginValue();
		System.out.println("ImageButton 04");
	}//createLoginFullPanel() end


	/**
	 * The name is always restored. The password is restored, and the checkbox ticked, only when
	 * the saved auto flag is exactly "Y"; otherwise the password field stays empty.
	 */
	private void setLoginValue() {
		
		if( login_info != null ) {
			try {
				txt_name.setText( login_info.getLogin_name() );
				if( "Y".equals(login_info.getAuto_yn())) {
					btn_autologin.setSelection(true);
					System.out.println("login_info.getLogin_pwd(): ****");
					txt_passwd.setText(login_info.getLogin_pwd());
				}
				else {
					btn_autologin.setSelection(false);
				}
			} catch( Exception e1 ) {
				System.out.println("e1:" + e1 );
			}
		}
	}//setLoginValue() end


	/**
	 * Returns null when both fields are non-blank after trimming. The name is checked first, so a
	 * name of "  " gives the name message even if the password is also empty.
	 */
	private String getErrorMessage() {
		
		String err_msg = null;
		
		String str_text = "";
		
		str_text = txt_name.getText().trim();
		if( "".equals(str_text) ) {
			return "이름을  입력해 주세요";
		}
		
		str_text = txt_passwd.getText().trim();
		if( "".equals(str_text) ) {
			return "비밀번호를  입력해 주세요";
		}
		
		return err_msg;
	}


	private void loginButtonPressed() {
		
		// If validation fails, a dialog shows the message and no request is made.
		String err_msg = getErrorMessage();
		if( err_msg != null ) {
			MessageDialog.openInformation(
					Display.getCurrent().getActiveShell(),
					"알림",err_msg );
			return;
		}
		
		String user_name = txt_name.getText().trim();
		String user_passwd = txt_passwd.getText().trim();
		
		login_info.setLogin_name(user_name);
		login_info.setLogin_pwd(user_passwd);
		
		if( btn_autologin.getSelection() ) { //자동로그인.
			login_info.setAuto_yn("Y");
		}
		else {
			login_info.setAuto_yn("N");
		}

		// Credentials and the auto flag are saved before the request is sent, so they persist even
		// when the login then fails.
		login_info.saveLoginInfo();
		
		tryWebLogin();
	}//loginButtonPressd() end
	
	
	private void saveAutoLogin() {
		
	}//saveAutoLogin() end
	

	/**
	 * The file menu goes in at index 0 and the help menu at index 1, which fixes their
	 * left-to-right order on the bar.
	 */
	private void createMenu() {
		menuBar = new Menu(parent_comp.getShell(), SWT.BAR);
		MenuManager fileMenu = new MenuManager(" 파일 (&F)", "file2");
		fileMenu.add(exit_action);
		fileMenu.add(server_action);

		MenuManager helpMenu = new MenuManager("도움말(&H)", "help");
		helpMenu.add(info_action);
		helpMenu.add(home_action);

		fileMenu.fill(menuBar, 0);
		helpMenu.fill(menuBar, 1);

		parent_comp.getShell().setMenuBar(menuBar);
	}//createMenu() end
	
	/**
	 * Creates the four actions that createMenu places on the menu bar.
	 */
	private void makeActions() {
		info_action = new ActionInfo();
		info_action.setText(" 정 보 (&I)");

		exit_action = new ActionExit(mother,false);
		exit_action.setText(" 종 료 (&X)");
		
		server_action = new ActionServer(mother);
		server_action.setText("접속서버변경(&C)");
		
		home_action = new ActionHome();
		home_action.setText(" 원격지원 (&R)");
	}//makeActions() end

	
	/**
	 * 이미지 가져오기
	 * 성능을 위해서 사용합니다.
	 * ImageDescriptor 이미지 핸들을 Registry에 등록하고
	 * Registry핸들을 이용해서 이미지를 가져옵니다. 
	 */
	public Image getImage(String img_name) {
		
		// Each path gets a descriptor resolved relative to this class the first time it is asked
		// for; later calls reuse the registry's image. The registry owns these images and frees
		// them in the dispose listener, so callers must not dispose them.
		if( imageRegistry.getDescriptor(img_name) == null ) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name );
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	

	/**
	 * Takes the first entry listed in plugins/module, keeps the last token tokenFilter returns for
	 * "_", and cuts that token at ".jar". For example, a last token of "1.2.3.jar" has ".jar" at
	 * index 5, which gives "1.2.3". The result is "" when the folder is missing or empty, or when
	 * ".jar" is absent or at index 0.
	 */
	private String getVersion() {
		String sub_version = "";
		File ff = new File("plugins/module");
		if( ff.exists() ) {
			String[] arr_data = ff.list();
			
			if( arr_data != null && arr_data.length > 0 ) {
				String sub_str = "";
				String[] arr_tmp = StrUtil.tokenFilter(arr_data[0], "_");
				if( arr_tmp != null && arr_tmp.length > 1 ) {
					sub_str = arr_tmp[arr_tmp.length-1];
				}
				int tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				if( tmp_num > 0 ) {
					sub_version = sub_str.substring(0,tmp_num);
				}
			}
		}
		return sub_version;
	}//getVersion() end


	/**
	 * Returns null until createPartControl has built main_comp.
	 */
	public Shell getDialogShell() {
		if( main_comp != null ) {
			return main_comp.getShell();
		}
		return null;
	}
	

	/**
	 * Callable from any thread. The number is formatted by StrUtil.getPhoneNumber on the UI
	 * thread, and any failure there or in posting is swallowed.
	 */
	public void changeMessage(
			final String number,
			final String desc) {
		
		try {
			Display tmp_display = parent_comp.getDisplay();
			if( tmp_display != null && !tmp_display.isDisposed() ) {
				tmp_display.asyncExec( new Runnable(){
					public void run() {
						try {
							msg_number.setText(StrUtil.getPhoneNumber(number));
							msg_desc.setText(desc);
						} catch( Exception e ) {
						}
					}
				});
			}
		} catch( Exception e1 ) {
		}
	}//changeMessage() end
	

	/**
	 * Persists login_info, then refreshes the entry fields from it so the checkbox and password
	 * field match the saved auto flag.
	 */
	public void saveLoginInfo() {

		login_info.saveLoginInfo();
		setLoginValue();
	}//saveLoginInfo() end

	
	/**
	 * Maps the simple-mode radio to "1" and default mode to "". The value is written through the
	 * tray's saveConfig, so the choice survives restarts.
	 */
	private void displayChecked() {

		if (helper_simple_btn.getSelection()) {
			mother.DISPLAY_MODE = "1";
		} else {
			mother.DISPLAY_MODE = "";
		}

		mother.saveConfig("DISPLAY_MODE", mother.DISPLAY_MODE);
	}//displayChecked() end

	
	/**
	 * Can run on the UI thread or the Timer thread. Status 2 is set before changeState so the
	 * progress panel appears, and the network work runs on a new thread so the UI never blocks on
	 * it.
	 */
	private void tryWebLogin() {
		
		this.cancel_blan = false;
		login_info.setLogin_status(2);
		changeState();
		
		new Thread(){
			public void run(){
				startWebLoginProcessing();
			}
		}.start();
	}//tryWebLogin() end

	
	
	//----------------------------------------------------------------------------------
	// 웹로그인 체크하는 부분
	//----------------------------------------------------------------------------------	
	
	
	public void startWebLoginProcessing() {
		
		// Handles three outcomes. LOGIN_FAIL and LOGIN_NONE each alert the user, reset the status
		// to 0 and disable the tray menus. Any other result value takes the final branch as a
		// success.
		System.out.println("startWebLoginProcessing:");
		MemberInfo web_info = checkWebLogin();
		
		if( web_info.getResult() == DEFINE.LOGIN_FAIL ) { // 로그인에 실패하였다.
			try {
				alertMessage("로그인 실패");
				
				
				// Status is reset before changeState is posted, so the posted refresh shows the
				// entry panel.
				login_info.setLogin_status(0);
				mother.changeMenu(false);
				
				Display tmp_display = parent_comp.getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec( new Runnable(){
						public void run() {
							changeState();
						}
					});
				}
			} catch( Exception e1 ) {
			}
		}
		else if( web_info.getResult() == DEFINE.LOGIN_NONE ) { // 서버에서 로그인 결과를 받지 못하였다.
			try {
				alertMessage("서버장애가 발생하였습니다.\r\n잠시후 사용해 주십시오.");
				
				login_info.setLogin_status(0);
				mother.changeMenu(false);
				
				Display tmp_display = parent_comp.getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec( new Runnable(){
						public void run() {
							changeState();
						}
					});
				}
			} catch( Exception e1 ) {
			}
		}
		else {
			// The retry timer is cancelled first, so LoginJob cannot start a second login after
			// this one succeeds.
			if( web_login_timer != null ) {
				web_login_timer.cancel();
			}
			
			login_info.saveLoginInfo();
			
			try {
				// The tray receives the member data before its menus are enabled. The shell close
				// is posted to the UI thread, but loginOk runs right away on this background
				// thread, possibly before the shell has closed.
				mother.loginOkFirst(web_info);
				mother.changeMenu(true);
				
				//화면 종료작업을 실행한다.
				Display tmp_display = parent_comp.getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec( new Runnable(){
						public void run() {
							if( !parent_comp.isDisposed() ) {
								parent_comp.getShell().close();
							}
						}
					});
				}
				mother.loginOk();
			} catch( Exception e1 ) {
			}
		}
	}//startWebLoginProcessing() end

	
	/**
	 * The name is URL-encoded as UTF-8. The password bytes, in the platform default charset, are
	 * XORed in place with key_str and then Base64-encoded. If any step throws, the raw values are
	 * sent unchanged.
	 */
	private MemberInfo checkWebLogin() {
		
		MemberInfo web_info = new MemberInfo();
		String member_name_enc = login_info.getLogin_name();
		String member_pwd_enc = login_info.getLogin_pwd();

		try {
			member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
			
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte[] arr_login = member_pwd_enc.toString().getBytes(); 
			StrUtil.XOR(key_str, arr_login);
			member_pwd_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
			
		} catch( Exception e) {
		}
		
		String param = "member_name="+ member_name_enc + 
						"&member_pwd="+ member_pwd_enc+
						"&pc_ip="+ getPcIp() +
						"&auth_key=" + DEFINE.AUTH_KEY;
		// All parameters go in the query string of a GET request.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/login.jsp?" + param;
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		int len = 8192;
		byte[] buf = null;

		try {
			
			URL url = new URL(req_path);

			conn = ( HttpURLConnection ) url.openConnection();
			
			// The read timeout is 10 s and the connect timeout is 5 s, so a silent server ends the
			// attempt rather than leaving the thread waiting indefinitely.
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
			// Copies the body in chunks of up to 8192 bytes until read returns -1.
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if( cur_num >= 0 ) {
					baos.write(buf, 0, cur_num);
				}
				else {
					w_blan = false;
					break;
				}
			}//while(true) end

			byte[] base_body = baos.toByteArray();
			baos.close();

			rtn_data = new String(base_body, "UTF-8");
			
		} catch( Exception e ) {
		}
		finally {
			try {
				if( bis != null )
					bis.close();
			} catch( Exception e ) {
			}
			try {
				if( baos != null )
					baos.close();
			} catch( Exception e ) {
			}
		}
		
		// Runs even when the request threw, in which case rtn_data is still "" and parseLoginInfo
		// leaves web_info's result as it was constructed.
		parseLoginInfo(rtn_data,web_info);
		return web_info;
	}//checkWebLogin() end
	

	/**
	 * Reads tag values with StrUtil.getXmlData. A missing or empty login tag returns without
	 * setting any result. A value of "Y" sets LOGIN_OK and copies the member fields. Any other
	 * value sets LOGIN_FAIL and stores err_msg.
	 */
	private void parseLoginInfo(String xml_data, MemberInfo web_info) {
		
		System.out.println("xml_data:" + xml_data);
		String tmp_str = StrUtil.getXmlData(xml_data,"login");
		if( "".equals(tmp_str) ) {
			return ;
		}
		
		if( "Y".equals(tmp_str) ) {

			web_info.setResult(DEFINE.LOGIN_OK);
			
			tmp_str = StrUtil.getXmlData(xml_data,"member_name");
			web_info.setMember_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"admin_level");
			web_info.setAdmin_level(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"part_name");
			web_info.setPart_name(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"out_moim");
			web_info.setOut_moim(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"out_smart");
			web_info.setOut_smart(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"sms_type");
			web_info.setSms_type(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"sms_id");
			web_info.setSms_id(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"sms_number");
			web_info.setSms_number(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"moim_ip");
			web_info.setMoim_ip(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"moim_number");
			web_info.setMoim_number(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"moim_passwd");
			if( !"".equals(tmp_str) ) {
				// Reverses the password encoding in checkWebLogin: Base64-decode, then XOR with
				// the same key_str. Applying the same XOR twice restores the original bytes.
				byte[] arr_login = Base64Encoder.fromBase64String(tmp_str); 
				String key_str = "XOR_KEY_PLACEHOLDER";
				StrUtil.XOR(key_str, arr_login);
				tmp_str = new String(arr_login);
			}
			web_info.setMoim_passwd(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"record_yn");
			web_info.setRecord_yn(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"mobile_number");
			web_info.setMobile_number(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"exe_type");
			web_info.setExe_type(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"conn_url");
			web_info.setConn_url(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"alias");
			web_info.setAlias(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"last_version");
			web_info.setLast_version(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"office_id");
			web_info.setOffice_id(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"local_number");
			web_info.setLocal_number(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"member_auth");
			web_info.setMember_auth(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"sms_number2");
			web_info.setSms_number2(tmp_str);
			
			tmp_str = StrUtil.getXmlData(xml_data,"server_name");
		}//if( "Y".equals(is_ok) ) end
		else {
			
			web_info.setResult(DEFINE.LOGIN_FAIL);
			
			tmp_str = StrUtil.getXmlData(xml_data,"err_msg");
			web_info.setErr_msg(tmp_str);
		}
	}//parseLoginInfo() end

	
	
	public String getPcIp() {
		
		String my_ip = "";
		
		InetAddress[] local_all_addr = null;
		try {
			local_all_addr = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
		} catch( Exception e ) {
		}
		
		ArrayList<String> ip_list = new ArrayList<String>();
		if( local_all_addr != null ) {
			
			String tmp_addr = "";
			for( int zz = 0; zz < local_all_addr.length; zz++ ) {
				tmp_addr = local_all_addr[zz].getHostAddress();
				if( !"127.0.0.1".equals(tmp_addr) ) {
					ip_list.add(tmp_addr);
				}
			}
			
			if( !ip_list.isEmpty() && ip_list.size() > 0 ) { //로컬 IP 를 표시
				my_ip = ip_list.get(0);
			}
			return my_ip;
		}
		return my_ip;
	}//getPcIp() end
	
	
	
	/**
	 * 자동 로그인을 시작한 뒤 일정 시간이 지나면 로그인을 다시 시도한다.
	 */
	class LoginJob extends TimerTask {
		/**
		 * Runs once on the Timer's thread, 10 seconds after automatic login began, and starts
		 * another full attempt with the stored credentials.
		 */
		public void run() {
			tryWebLogin();
		}
	}//class LoginJob end
	
	
	/**
	 * 해당 정보를 화면에 표시해준다.
	 */
	public void showConnInfo() {
		
		// Must run on the UI thread, because it sets msg_desc directly. The status bar shows the
		// connection name, then DEFINE.LOGIN_URL.
		String conn_name = "";
		String file_name = "conf/config.ini";
		File ff = new File(file_name);
		String full_ip = "";
		if( ff.exists() ) {
			String ip_info = StrUtil.readFileString(file_name);
			if( !"".equals(ip_info) ) {
				String[] arr_data = StrUtil.tokenFilter(ip_info, "\n");
				for( int zz = 0; arr_data != null && zz < arr_data.length; zz++ ) {
					if( arr_data[zz].startsWith("LOGIN_URL=") ) {
						// 10 is the length of "LOGIN_URL=". The trim also removes a trailing "\r"
						// left by splitting on "\n".
						full_ip = arr_data[zz].substring(10).trim();
						
						String[] sub_arr = StrUtil.tokenFilter(full_ip, ",");
						// A matching line needs at least three comma-separated fields with the
						// first equal to DEFINE.LOGIN_URL. For "LOGIN_URL=host,x,Main" with host
						// equal to LOGIN_URL, the name becomes "Main" and the search stops.
						if( sub_arr != null && sub_arr.length > 2 && sub_arr[0].equals(DEFINE.LOGIN_URL) ) {
							conn_name = sub_arr[2];
							break;
						}
					}
				}
			}
		}
		// If no line matches or the file is missing, conn_name stays "" and only the URL follows
		// the leading space.
		msg_desc.setText(conn_name + " "+ DEFINE.LOGIN_URL);
	}//showConnInfo() end
	
}//class LoginDialog end
