/*
 * Shows one member record in a form dialog, lets the user edit it, and saves it by posting
 * form-encoded fields to the server. createPartControl must be called with a Shell after
 * construction; it builds the field grid in displayMain, fills it from member_info in setValue,
 * then adds the buttons. The widget fields are shared state: displayMain creates them, setValue
 * writes them, and okButtonPressed reads them back. A null member_info means a new member is being
 * inserted, and this changes validation, the member_idx value sent and what happens after a
 * successful save.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * One instance drives one dialog shell, and its widget fields are only usable after
 * createPartControl has run.
 */
public class MemberUpdateDialog {

	private FormToolkit toolkit;
	private Form form;
	/**
	 * Caches images by resource path so every label that uses the same icon shares one Image;
	 * getImage fills it lazily.
	 */
	private ImageRegistry imageRegistry  = new ImageRegistry();
	/**
	 * Told "update" or "insert" after a successful save so the calling view can reload its data.
	 */
	private IOpenerRefresh opener;
	
	private Shell popup_shell;
	/**
	 * Null for a new member; otherwise read by setValue to pre-fill the fields and written back in
	 * place by okButtonPressed after the server accepts an update.
	 */
	private MemberInfo member_info;
	
	private Text txt_member_idx; // 사용자 id
	private Text txt_part_name; // 부서명
	private Text txt_member_name; // 사용자명
	private Text txt_member_pwd; // 사용자 비밀번호
	
	private CCombo combo_admin_level; // 권한
	
	private Text txt_moim_number; // 전화번호
	private Text txt_moim_ip; // 전화 IP
	private Text txt_moim_passwd; // 전화 비밀번호
	private Text txt_office_id; // 오피스 ID
	private Text txt_sms_id; // SMS ID
	private Text txt_sms_number; // SMS 발신번호
	
	private CCombo combo_use_yn; // 사용여부
	
	private Text txt_alias; // 별명
	private Text txt_local_number; // 내선번호
	private Text txt_sms_number2; // 개인 SMS 발신번호
	private Text txt_mobile_number; // 휴대폰번호
	
	/**
	 * Only stores references; no widgets exist until createPartControl runs.
	 */
	public MemberUpdateDialog(IOpenerRefresh opener, MemberInfo member_info){		
		this.opener = opener;
		this.member_info = member_info;
	}
	
	/**
	 * The parent must be a Shell, because it is cast to one to set the window icon, and a
	 * different Composite would throw ClassCastException.
	 */
	public void createPartControl(Composite parent_comp){
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));

		popup_shell = parent_comp.getShell();
		popup_shell.setText("사용자정보");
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
		parent_comp.setLayout(top_layout);

		// GridLayout places children in creation order, so this gives three stacked rows: the
		// form, a 1-pixel dark gray separator line, and a 45-pixel button strip.
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite	line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		// Builds the fields and fills them before the buttons exist, so every widget field is set
		// before okButtonPressed can be triggered.
		createMainPanel(main_panel);
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		createButtonPanel(button_panel);
	}
	
	private void createMainPanel(Composite composite){
		composite.setLayout(new FillLayout());
		
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to the composite, so the resources it holds are released
		// when the dialog is disposed.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createForm(composite);
		toolkit.decorateFormHeading(form);
		form.setText("사용자관리");		
		toolkit.decorateFormHeading(form);

		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));		
		TableUtil.colorWhiteGray(main_comp);
			
		// Any exception while building the grid is only printed to stdout, and setValue still runs
		// afterwards.
		try {
			displayMain(main_comp);
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		}

		// Must run after displayMain, because it writes into the Text and CCombo widgets created
		// there.
		setValue();
		
	}
	
	/**
	 * Each row is a dotted label followed by its input in a two-column grid, so inserting or
	 * removing a row has to add exactly two children to keep labels and inputs aligned.
	 */
	private void displayMain(Composite composite) {
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);

		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;

		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("색인번호");
		TableUtil.colorWhiteGray(dummy_label);
		// Read-only; it only ever shows the index that setValue copies from member_info.
		txt_member_idx = new Text(one_panel, SWT.BORDER | SWT.READ_ONLY);
		txt_member_idx.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("부서명");
		TableUtil.colorWhiteGray(dummy_label);
		txt_part_name = new Text(one_panel, SWT.BORDER);
		txt_part_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Switches the input method to Korean whenever the department name field gains focus; the
		// member name field below does the same.
		txt_part_name.addListener(SWT.FocusIn, new Listener() {
	  	public void handleEvent(Event e) {
	  		TableUtil.setImeModeKr(txt_part_name.getShell());
	  	}
	  });
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("상담원명");
		TableUtil.colorWhiteGray(dummy_label);
		txt_member_name = new Text(one_panel, SWT.BORDER);
		txt_member_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txt_member_name.addListener(SWT.FocusIn, new Listener() {
	  	public void handleEvent(Event e) {
	  		TableUtil.setImeModeKr(txt_member_name.getShell());
	  	}
	  });
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("비밀번호");
		TableUtil.colorWhiteGray(dummy_label);
		// setValue never fills this field, so on an update it starts empty and okButtonPressed
		// sends whatever is typed, including an empty value.
		txt_member_pwd = new Text(one_panel, SWT.BORDER);
		txt_member_pwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// An empty label fills the left column so the hint that follows sits under the password
		// input, in the right column.
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText("- 등록,수정시에만 넣어주세요.");
		TableUtil.colorWhiteGray(dummy_label);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("권한");
		TableUtil.colorWhiteGray(dummy_label);
		// Index 0 is the default; setValue selects index 1 only when the stored admin level equals
		// the second item's text, and okButtonPressed sends the selected item's text.
		combo_admin_level = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
		combo_admin_level.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		String[] arr_item = {"상담원", "관리자"};
		combo_admin_level.setItems(arr_item);
		combo_admin_level.select(0);
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("전화번호");
		TableUtil.colorWhiteGray(dummy_label);
		txt_moim_number = new Text(one_panel, SWT.BORDER);
		txt_moim_number.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("내선번호");
		TableUtil.colorWhiteGray(dummy_label);
		txt_local_number = new Text(one_panel, SWT.BORDER);
		txt_local_number.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("별칭");
		TableUtil.colorWhiteGray(dummy_label);
		txt_alias = new Text(one_panel, SWT.BORDER);
		txt_alias.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("전화아이피");
		TableUtil.colorWhiteGray(dummy_label);
		txt_moim_ip = new Text(one_panel, SWT.BORDER);
		txt_moim_ip.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("전화비밀번호");
		TableUtil.colorWhiteGray(dummy_label);
		txt_moim_passwd = new Text(one_panel, SWT.BORDER);
		txt_moim_passwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("Office Id");
		TableUtil.colorWhiteGray(dummy_label);
		txt_office_id = new Text(one_panel, SWT.BORDER);
		txt_office_id.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("SMS Id");
		TableUtil.colorWhiteGray(dummy_label);
		txt_sms_id = new Text(one_panel, SWT.BORDER);
		txt_sms_id.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("SMS발신번호");
		TableUtil.colorWhiteGray(dummy_label);
		txt_sms_number = new Text(one_panel, SWT.BORDER);
		txt_sms_number.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("개인발신번호");
		TableUtil.colorWhiteGray(dummy_label);
		txt_sms_number2 = new Text(one_panel, SWT.BORDER);
		txt_sms_number2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("사용여부");
		TableUtil.colorWhiteGray(dummy_label);
		// Same scheme as the admin level combo: index 0 by default, index 1 when the stored value
		// matches the second item.
		combo_use_yn = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
		combo_use_yn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		arr_item = new String[]{"사용","중지"};
		combo_use_yn.setItems(arr_item);
		combo_use_yn.select(0);
		
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		dummy_label.setText("휴대폰번호");
		TableUtil.colorWhiteGray(dummy_label);
		txt_mobile_number = new Text(one_panel, SWT.BORDER);
		txt_mobile_number.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	/**
	 * With no member_info every field keeps its empty text and both combos stay on index 0, which
	 * is the insert form. SWT's Text.setText rejects null, so each getter used here has to return
	 * a non-null string.
	 */
	private void setValue() {
		if( member_info != null ) {
			// Appending an empty string turns the index into text whatever its type.
			txt_member_idx.setText( member_info.getMember_idx() + "");
			txt_part_name.setText( member_info.getPart_name() );
			txt_member_name.setText( member_info.getMember_name() );
			
			if( "관리자".equals(member_info.getAdmin_level()) ) {
				combo_admin_level.select(1);
			}
			
			// The four number fields are shown through StrUtil.getPhoneNumber, and okButtonPressed
			// puts their text through replaceStr or trimNumberFromString before sending.
			txt_moim_number.setText( StrUtil.getPhoneNumber(member_info.getMoim_number()) );
			txt_alias.setText( member_info.getAlias() );
			txt_local_number.setText( member_info.getLocal_number() );
			txt_moim_ip.setText( member_info.getMoim_ip() );
			txt_moim_passwd.setText( member_info.getMoim_passwd() );
			txt_office_id.setText( member_info.getOffice_id() );
			txt_sms_id.setText( member_info.getSms_id() );
			txt_sms_number.setText( StrUtil.getPhoneNumber(member_info.getSms_number()) );
			txt_sms_number2.setText( StrUtil.getPhoneNumber(member_info.getSms_number2()) );
			
			if( "중지".equals(member_info.getUse_yn()) ) {
				combo_use_yn.select(1);
			}
			
			txt_mobile_number.setText( StrUtil.getPhoneNumber(member_info.getMobile_number()) );
		}
	}
	
	/**
	 * Returns the message for the first rule that fails, or null when all pass. The order is
	 * department, then member name, then password, so with both names blank only the department
	 * message is shown.
	 */
	private String getErrorMessage(){
		String err_msg = null;
		
		if( "".equals(txt_part_name.getText().trim()) ) {
			err_msg = "부서명을 입력해주세요.";
		} else if( "".equals(txt_member_name.getText().trim()) ) {
			err_msg = "상담원명을 입력해주세요.";
		}else if( member_info == null && "".equals(txt_member_pwd.getText().trim()) ) {
			err_msg = "비밀번호를 입력해주세요.";
		}
		return err_msg;
	}
	
	/**
	 * Validates, builds the POST body, sends it, and then either writes the values back and closes
	 * the dialog or shows a failure notice.
	 */
	private void okButtonPressed(){
		String err_msg = getErrorMessage();
		if( err_msg != null ) {
			MessageDialog.openInformation( Display.getCurrent().getActiveShell(), "오류", err_msg );
			return;
		}
		
		// For an insert the value stays empty, giving a body such as "member_idx=&part_name=...";
		// for an update with index 42 it starts "member_idx=42&part_name=...".
		String param = "member_idx=";
		if( member_info != null ) {
			param = param + member_info.getMember_idx();
		}
		
		String part_name = txt_part_name.getText().trim();
		String member_name = txt_member_name.getText().trim();
		String member_pwd = txt_member_pwd.getText().trim();
		String admin_level = combo_admin_level.getText().trim();
		// Only the phone number has its dashes removed with replaceStr; the SMS and mobile numbers
		// below go through StrUtil.trimNumberFromString instead.
		String moim_number = StrUtil.replaceStr( txt_moim_number.getText().trim(), "-", "" );
		String alias = txt_alias.getText().trim();
		String local_number = txt_local_number.getText().trim();
		String moim_ip = txt_moim_ip.getText().trim();
		String moim_passwd = txt_moim_passwd.getText().trim();
		String office_id = txt_office_id.getText().trim();
		String sms_id = txt_sms_id.getText().trim();
		String sms_number = StrUtil.trimNumberFromString(txt_sms_number.getText().trim());
		String sms_number2 = StrUtil.trimNumberFromString(txt_sms_number2.getText().trim());
		String use_yn = combo_use_yn.getText().trim();
		String mobile_number = StrUtil.trimNumberFromString(txt_mobile_number.getText().trim());
		
		try {
			// Every value is URL-encoded as UTF-8. UTF-8 is always supported by the JVM, so the
			// empty catch below is not reached for an encoding failure.
			param = param + "&part_name=" + URLEncoder.encode(part_name, "UTF-8");
			param = param + "&member_name=" + URLEncoder.encode(member_name, "UTF-8");
			param = param + "&member_pwd=" + URLEncoder.encode(member_pwd, "UTF-8");
			param = param + "&admin_level=" + URLEncoder.encode(admin_level, "UTF-8");
			param = param + "&moim_number=" + URLEncoder.encode(moim_number, "UTF-8");
			param = param + "&alias=" + URLEncoder.encode(alias, "UTF-8");
			param = param + "&local_number=" + URLEncoder.encode(local_number, "UTF-8");
			param = param + "&moim_ip=" + URLEncoder.encode(moim_ip, "UTF-8");
			param = param + "&moim_passwd=" + URLEncoder.encode(moim_passwd, "UTF-8");
			param = param + "&office_id=" + URLEncoder.encode(office_id, "UTF-8");
			param = param + "&sms_id=" + URLEncoder.encode(sms_id, "UTF-8");
			param = param + "&sms_number=" + URLEncoder.encode(sms_number, "UTF-8");
			param = param + "&sms_number2=" + URLEncoder.encode(sms_number2, "UTF-8");
			param = param + "&use_yn=" + URLEncoder.encode(use_yn, "UTF-8");
			param = param + "&mobile_number=" + URLEncoder.encode(mobile_number, "UTF-8");
		} catch (Exception e) {}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_update.jsp";
		
		String rtn_data = "";
		// "&member_name" is appended only after the part name has been encoded, and its index is
		// always past the leading "member_idx=", so the check is > 0. When the request is skipped,
		// rtn_data stays "" and the save is reported as failed.
		if( param.indexOf("&member_name") > 0 ) {
			HttpURLConnection conn = null;	
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			
			int len = 8192;
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			byte[] buf = null;			
			byte[] base_body = null;
			
			System.out.println("req_path:" + req_path);
			try {
				URL url = new URL(req_path);
				// Allows 5 seconds to connect and 10 seconds per read; setDoOutput is needed to
				// send the form as the POST body.
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();

				//전송
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream())); 
				// The body is URL-encoded and therefore plain ASCII, so the writer's platform
				// default charset does not change the bytes. The writer is closed before the
				// response is read, and set to null so the finally block does not close it again.
				bw.write(param);
				bw.flush(); 
				bw.close(); 
				bw = null;
				
				//수신
				conn.getResponseCode();
					
				// getInputStream throws an IOException for HTTP error statuses; it is caught
				// below, rtn_data stays "", and the failure path runs.
				bis = new BufferedInputStream(conn.getInputStream()); 
				baos = new ByteArrayOutputStream();
								
				// Reads 8192-byte chunks until read returns -1, copying only the cur_num bytes
				// actually filled, so a short last chunk adds no stray zeros.
				while(w_blan){ 
					buf = new byte[len];
					cur_num = bis.read(buf); 
						
					if(cur_num < 0){
						w_blan = false;
						break;
					}else{
						baos.write(buf,0,cur_num);
						continue;
					}
				}
				
				base_body = baos.toByteArray();
				baos.close();
				baos = null;
							
				// The whole body is decoded as UTF-8 only after all of it has been read.
				rtn_data = new String (base_body, "UTF-8");

			} catch( Exception e1 ) {
				System.out.println("e1:" + e1);
			} finally {
				// Each stream is closed in its own try, so a failure closing one does not stop the
				// others from being closed.
				try { 
					if(bis != null) {
						bis.close();
						bis = null;
					}
				} catch(Exception e1) {}        	
				try { 
					if(baos != null) {
						baos.close();
						baos = null;
					}
				} catch(Exception e1) {} 
				try{
					if( bw != null) {
						bw.close();	
						bw = null;
					}
				} catch( Exception e1 ) {}
			}
		}
		
		// Success means "OK" appears anywhere in the body, so both "OK" and "<p>OK</p>" count.
		if( rtn_data != null && rtn_data.indexOf("OK") >= 0 ) {
			// alertDialog defers its work through asyncExec, so the confirmation window opens
			// after this method has already closed the dialog.
			alertDialog("저장하였습니다.");
			
			// Updates the caller's own MemberInfo object, storing the stripped numbers that were
			// sent. The password is not written back. The update branch refreshes before closing,
			// while the insert branch closes first and then refreshes.
			if( member_info != null ) {
				member_info.setPart_name( part_name );
				member_info.setMember_name( member_name );
				member_info.setAdmin_level( admin_level );
				member_info.setMoim_number( moim_number );
				member_info.setAlias( alias );
				member_info.setLocal_number( local_number );
				member_info.setMoim_ip( moim_ip );
				member_info.setMoim_passwd( moim_passwd );
				member_info.setOffice_id( office_id );
				member_info.setSms_id( sms_id );
				member_info.setSms_number( sms_number );
				member_info.setSms_number2( sms_number2 );
				member_info.setUse_yn( use_yn );
				member_info.setMobile_number( mobile_number );
				opener.refreshData("update");
				popup_shell.close();
			} else {
				popup_shell.close();
				opener.refreshData("insert");
			}
	  } else {
	  	alertMessage("저장실패");
	  }
		
	}
	
	private void cancelButtonPressed() {
		popup_shell.close();
	}
	
	/**
	 * Cancel is created first so the OK button can be attached to it: cancel sits 20 px from the
	 * right edge and 10 px from the bottom, and OK is 90 px wide, 10 px to its left.
	 */
	private	void createButtonPanel(Composite parent_comp) {
		parent_comp.setLayout(new FormLayout());
		
		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		Button ok_button = new Button(parent_comp, SWT.PUSH);
			
		// The "&" marks the mnemonic letter, giving Alt+C for close and Alt+S for apply.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");
		
		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment( 100, -20 );	
		form_data.bottom = new FormAttachment( 100, -10 );	
		cancel_button.setLayoutData( form_data );
		
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment( cancel_button, -10 );	
		form_data.bottom = new FormAttachment( 100, -10 );	
		ok_button.setLayoutData( form_data );

		cancel_button.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
				
		ok_button.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});
	}
	
	/**
	 * On the first request for a path it registers a descriptor that resolves the file relative to
	 * this class's package. The registry then creates the Image once and returns the same instance
	 * afterwards, so callers must not dispose it.
	 */
	public Image getImage(String img_name) {
		if( imageRegistry.getDescriptor(img_name) == null ) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put( img_name, descriptor );
    }

		return imageRegistry.get(img_name);
	}
	
	/**
	 * Shows the message later on the UI thread through asyncExec, so it appears after the current
	 * event handler returns. It does nothing when the message is null, when createPartControl has
	 * not run, or when the display is disposed, and any exception is swallowed.
	 */
	public void alertMessage( final String err_msg ) {
		try {
			if( err_msg != null && popup_shell != null ) {
				Display tmp_display = popup_shell.getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation( Display.getCurrent().getActiveShell(), "알림", err_msg );
					  }
					});
				}
		  }
		} catch(Exception e1) {}
	}
	
	/**
	 * Has to be called on the UI thread: Display.getCurrent() returns null elsewhere, and the
	 * resulting exception, like a missing active shell, is caught and nothing is shown.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if( err_msg != null && !Display.getCurrent().getActiveShell().isDisposed() ) {
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
						    // A parentless tool shell, so the alert is not tied to the dialog that
						    // may be closing at the same moment.
						    Shell alert_shell = new Shell( (Display)null, SWT.TOOL );
						    
						    // These sizes are used only to center the position: on a 1920x1080
						    // primary monitor the shell goes to x=(1920-200)/2=860 and
						    // y=(1080-80)/2-20=480.
						    int width = 200;
						    int height = 80;

						    Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
						    alert_shell.setLocation( (rec.width - width)/2, (rec.height - height)/2 - 20);

								AlertDialog alert = new AlertDialog( err_msg );
								alert.createPartControl(alert_shell);
								alert_shell.open();
						  } catch( Exception e1 ) {}
					  }
					});
			  }
		  }
		} catch(Exception e1) {}
  }
	
}
