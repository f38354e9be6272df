/*
 * Builds a phone keypad window with a number field, twelve key buttons and clear, call and hang-up
 * buttons, and forwards each action to the NoteMainTray it was given. createPartControl must run
 * first, since it creates the widgets, the shared button listener and the shell that later
 * handlers use. A key press either appends its digit to the field or, while dtmf_blan is set, goes
 * to the live call as DTMF. Status callbacks run on the UI thread to toggle the call and hang-up
 * buttons.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class KeyPadDialog implements IPhoneStatusListener{

	private NoteMainTray mother;
	private Listener buttonListener;
	private Text txt_phone;
	private Color bg_color;
	private ImageRegistry imageRegistry = new ImageRegistry();
	private Shell pop_shell;
	
	/**
	 * When true, keypad digits go to the connected call as DTMF instead of into txt_phone;
	 * checkDTMF sets it and a disconnect status clears it.
	 */
	private boolean dtmf_blan;
	
	private Button btn_call;
	private Button btn_close;
	
	public KeyPadDialog(NoteMainTray mother){
		this.mother = mother;
	}

	/**
	 * Expects tab_folder to be a Shell, since it is cast to set the icon and title; it returns the
	 * keypad panel rather than the parent.
	 */
	public Composite createPartControl(Composite tab_folder) {
		pop_shell = tab_folder.getShell();
		((Shell)tab_folder).setImage(getImage("icon/icon.png"));
		((Shell)tab_folder).setText("키패드");
		bg_color = new Color(tab_folder.getDisplay(), 249,249,248);
		
		GridLayout crm_layout = new GridLayout();
	    crm_layout.numColumns = 1;
	    crm_layout.marginTop = 10;
	    crm_layout.marginHeight = 5;
	    crm_layout.marginLeft = 10;
	    crm_layout.marginRight = 10;
	    crm_layout.marginWidth = 0;
	    crm_layout.marginBottom = 10;
	    crm_layout.verticalSpacing = 0;
	    GridData gd_both = new GridData(GridData.FILL_BOTH);
	    GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
	    tab_folder.setLayoutData(gd_both);
	    tab_folder.setLayout(crm_layout);
	    tab_folder.setBackground(bg_color);
		
	    GridLayout layout_edit = new GridLayout();
		layout_edit.numColumns = 1;
		layout_edit.marginTop = 0;
		layout_edit.marginHeight = 0;
		layout_edit.marginLeft = 0;
		layout_edit.marginRight = 0;
		layout_edit.marginWidth = 0;
		layout_edit.marginBottom = 0;
		layout_edit.verticalSpacing = 0;
		
		Composite edit_panel = new Composite(tab_folder, SWT.NONE);
		edit_panel.setLayout(layout_edit);
		edit_panel.setLayoutData(gd_both);
		edit_panel.setBackground(bg_color);
		
		
		// Enter in the field starts a call just like the call button; the field is multi-line, so
		// line breaks can reach its text and are stripped when dialing.
		txt_phone = new Text(edit_panel, SWT.BORDER | SWT.MULTI);
		txt_phone.setLayoutData(gd_both);		
		txt_phone.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r' || e.character == '\n') {
					inviteButtonPressed();
				}
			}
		});
		txt_phone.setBackground(bg_color);
		
		
		GridData gd_keypad = new GridData(GridData.FILL_HORIZONTAL);
		final Composite keypad_panel = new Composite(tab_folder, SWT.NONE);
		keypad_panel.setLayout(layout_edit);
		keypad_panel.setLayoutData(gd_keypad);
		keypad_panel.setBackground(bg_color);
		
		
		// Create a listener for the buttons
		buttonListener = new Listener() {
			public void handleEvent(Event event) {
				// Get the text of the button clicked
				if (event.widget instanceof Button) {
					Button b = (Button) event.widget;
					String digit = b.getText();
					
					buttonClicked(digit);
					System.out.println("clicked : " + digit);
				}
			}
		};

		// Create the buttons
		GridData gd_center = new GridData();
		gd_center.horizontalAlignment = GridData.CENTER;
		gd_center.verticalAlignment = GridData.CENTER;
		Group group = new Group(keypad_panel, SWT.NONE);
		group.setBackground(bg_color);
		
		// Three equal columns, so the twelve keys fill four rows in the order added: 1 2 3, 4 5 6,
		// 7 8 9, then # 0 *.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.horizontalSpacing = 8;
		gridLayout.verticalSpacing = 8;
		group.setLayout(gridLayout);
		group.setLayoutData(gd_fill);
		
		addButton(group, "1"); 
		addButton(group, "2"); 
		addButton(group, "3");
		addButton(group, "4"); 
		addButton(group, "5"); 
		addButton(group, "6");
		addButton(group, "7"); 
		addButton(group, "8"); 
		addButton(group, "9");
		addButton(group, "#");
		addButton(group, "0");
		addButton(group, "*");

		keypad_panel.pack();
		
		
		GridData gd_call = new GridData(GridData.FILL_HORIZONTAL);
		gd_call.heightHint = 30;
		
		GridLayout layout_call = new GridLayout();
		layout_call.numColumns = 3;
		layout_call.marginTop = 0;
		layout_call.marginHeight = 0;
		layout_call.marginLeft = 20;
		layout_call.marginRight = 20;
		layout_call.marginWidth = 0;
		layout_call.marginBottom = 0;
		layout_call.verticalSpacing = 0;
		
		Composite call_comp = new Composite(tab_folder, SWT.NONE);
		call_comp.setLayout(layout_call);
		call_comp.setLayoutData(gd_call);
		call_comp.setBackground(bg_color);
		
		Button btn_clear = new Button(call_comp, SWT.PUSH | SWT.CENTER);
		btn_clear.setText(" 지우기 ");
		btn_clear.setLayoutData(gd_call);
		btn_clear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected (SelectionEvent e) {
				clearButtonPressed();
			}
		});
		
		btn_call = new Button(call_comp, SWT.PUSH | SWT.CENTER);
		btn_call.setText(" 통 화 ");
		btn_call.setLayoutData(gd_call);
		btn_call.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected (SelectionEvent e) {
				inviteButtonPressed();
			}
		});
		
		btn_close = new Button(call_comp, SWT.PUSH | SWT.CENTER);
		btn_close.setText(" 끊 기 ");
		btn_close.setLayoutData(gd_call);
		btn_close.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected (SelectionEvent e) {
				closeButtonPressed();
			}
		});
		// Hang-up starts disabled and is enabled once a call is placed or a non-disconnect status
		// arrives.
		btn_close.setEnabled(false);
		
		// Runs last because it may disable btn_call, which must exist by then.
		checkDTMF();
		
		return keypad_panel;
	}
	
	
	private void checkDTMF(){
		// DTMF mode applies only when the tray reports a connected call and holds a handler for
		// the active call id; a held call keeps normal dialing.
		if(mother.PHONE_STATUS == DEFINE.STATUS_CONNECTED && !mother.call_hash.isEmpty() && mother.call_hash.containsKey(mother.active_call_id)){
			PhoneHandler phone_handler = mother.call_hash.get(mother.active_call_id);
			
			// dtmf 처리
			if(phone_handler != null && !phone_handler.isHold()){
				dtmf_blan = true;
				btn_call.setEnabled(false);
			}
		}
	}
	
	
	/**
	 * Trims the field, drops its last character and writes the trimmed result back, so " 123 "
	 * becomes "12"; an empty or blank field is left as is.
	 */
	private void clearButtonPressed(){
		String guest_phone = txt_phone.getText().trim();
		if(guest_phone.length() > 0){
			guest_phone = guest_phone.substring(0,guest_phone.length() - 1);
			txt_phone.setText(guest_phone);
		}
	}
	
	/**
	 * Does nothing while idle or with no tracked calls; otherwise asks the tray to end the call
	 * with sendBye.
	 */
	private void closeButtonPressed(){
		if(mother.PHONE_STATUS == DEFINE.STATUS_IDLE)
			return;
		
		if(!mother.call_hash.isEmpty())
			mother.sendBye();
	}
	
	
	private void inviteButtonPressed(){
		// Removes spaces, dashes and line breaks before dialing, so "12-34 5" becomes "12345".
		String guest_phone = txt_phone.getText().trim();
		guest_phone = StrUtil.replaceStr(guest_phone, " ", "");
		guest_phone = StrUtil.replaceStr(guest_phone, "-", "");
		guest_phone = StrUtil.replaceStr(guest_phone, "\r\n", "");
		guest_phone = StrUtil.replaceStr(guest_phone, "\n", "");
		
		// While idle, a typed number is dialed; with an empty field, sendRecvPhone is called
		// instead if recv_hash is not empty.
		if(mother.PHONE_STATUS == DEFINE.STATUS_IDLE){
			if(!"".equals(guest_phone)){
				mother.invitePhone(guest_phone, "SEND", "DIRECT");
				btn_close.setEnabled(true);
			}else{
				if(!mother.recv_hash.isEmpty()){
					mother.sendRecvPhone();
					btn_close.setEnabled(true);
				}
			}
			
		}else if(mother.PHONE_STATUS == DEFINE.STATUS_CONNECTED){
			// While connected, a second number is dialed only when exactly one call exists, the
			// active call id is set, and that call is on hold of the transfer or direct type.
			if(!mother.call_hash.isEmpty() && mother.call_hash.size() == 1){
				if(!"".equals(mother.active_call_id)){
					PhoneHandler phone_handler = mother.call_hash.get(mother.active_call_id);
					if(phone_handler != null && phone_handler.isHold() ){
						if(phone_handler.getHold_type() == DEFINE.HOLD_TRANSFER || phone_handler.getHold_type() == DEFINE.HOLD_DIRECT ){
							mother.invitePhone(guest_phone, "SEND", "DIRECT");
							btn_close.setEnabled(true);
						}
					}
				}
			}
		}
	}
	
	
	private void buttonClicked(String btn_num){
		if(dtmf_blan)
			mother.sendDTMF(btn_num);
		else
			txt_phone.setText(txt_phone.getText() + btn_num);
	}
	
	public Button addButton(Composite parent_comp, String digit){
		Button b = new Button(parent_comp, SWT.PUSH);
		b.setText(digit);
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		b.setLayoutData(gd_fill);
		
		// Copies the button's font data at height 18 into a new Font that this code creates, so
		// the dispose listener frees it together with the button.
		Font initialFont = b.getFont();
		FontData[] fontData = initialFont.getFontData();
	    for (int i = 0; i < fontData.length; i++) {
	    	fontData[i].setHeight(18);
	    }
	    final Font newFont = new Font(Display.getDefault(), fontData);	    
		b.setFont(newFont);
		b.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				newFont.dispose();
			}
		});
		b.addListener(SWT.Selection, buttonListener);
		b.setBackground(bg_color);
		
		return b;
	}
	
	
	/**
	 * Loads each image path once from the class's resources into imageRegistry and returns the
	 * registry's shared Image on later calls.
	 */
	public Image getImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}

	@Override
	public void onPhoneStatusChanged(String phone_number, final int phone_status) {
		try{
			// Returns early when the shell or its display is already disposed; widget changes are
			// posted through asyncExec so they run on the UI thread.
			if(pop_shell == null || pop_shell.isDisposed())
				return;
			
			Display tmp_display = pop_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed())
				return;
			
			tmp_display.asyncExec(new Runnable() {
				public void run() {
					try {
						// A disconnect leaves DTMF mode and lets the user dial again, while any
						// other status enables only hang-up. Exceptions during the update are
						// ignored.
						if(phone_status == DEFINE.STATUS_DISCONNECT){
							dtmf_blan = false;
							btn_call.setEnabled(true);
							btn_close.setEnabled(false);
						}else{
							btn_call.setEnabled(false);
							btn_close.setEnabled(true);
						}
					} catch (Exception ex) {}
				}
			});
		}catch(Exception e){
			System.out.println("keypad_dialog phone listener:"+e);
		}
	}
	
	
}
