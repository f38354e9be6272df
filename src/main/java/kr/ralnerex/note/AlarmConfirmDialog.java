/*
 * Builds the alarm popup for one AlarmInfo inside a Shell supplied by the caller, and handles its
 * buttons. createPartControl sets the shell's title, registers cleanup and hands off to
 * createMainPanel. That method sets up a FormToolkit form, and displayMain fills its body with the
 * contact line, the read-only memo, a date sentence and a row of buttons. The confirm button POSTs
 * the alarm index to the server and closes the active shell when the reply contains "OK". The
 * optional dial button defers to the NoteMainTray opener. The toolkit and the image registry are
 * owned here and are disposed together when the shell is disposed.
 */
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
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class AlarmConfirmDialog {
	private FormToolkit toolkit;
	private Form form;
	/**
	 * Tray window that launched the dialog; it reports the phone login state and places the call.
	 */
	private NoteMainTray opener;
	private AlarmInfo alarm_info;
	/**
	 * Set in createPartControl so alertMessage can reach the display; it stays null until then.
	 */
	private Shell alarm_shell;
	
    /**
     * Caches the images that getImage loads, keyed by path; they live until the shell's dispose
     * listener disposes the registry.
     */
    private ImageRegistry imageRegistry = new ImageRegistry();

	public AlarmConfirmDialog(NoteMainTray opener, AlarmInfo alarm_info){
		this.opener = opener;
		this.alarm_info = alarm_info;
	}
	
	/**
	 * parent_comp must be a Shell, because it is cast to one several times; any other Composite
	 * throws ClassCastException. A meet_gubun of "개인일정" or "공유일정" gets the title "일정확인"; every
	 * other value, including "공유일정 알림", gets "예약확인".
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(this.getImage("icon/icon.png"));
		if("개인일정".equals(this.alarm_info.getMeet_gubun()) || "공유일정".equals(this.alarm_info.getMeet_gubun()))((Shell) parent_comp).setText("일정확인");
		else ((Shell) parent_comp).setText("예약확인");
		this.alarm_shell = (Shell) parent_comp;
		// Disposing here rather than on a button press covers every way the shell can close,
		// including the window's close box. The toolkit check covers a shell that is disposed
		// before createMainPanel ran.
		this.alarm_shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(toolkit != null) toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		
		// Zero margins and zero spacing let the single child panel fill the shell from edge to
		// edge.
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
		Composite main_panel = new Composite(parent_comp, SWT.NONE); // 전체 버튼,정보를 넣기 위한 빈깡통 컨테이너
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.createMainPanel(main_panel);
	}

	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		// The toolkit is stored in the field before it is used, so the dispose listener can
		// release what it allocated.
		this.toolkit = new FormToolkit(composite.getDisplay());
		this.form = toolkit.createForm(composite);
		this.form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(this.form.getBody());
		Composite main_comp = this.toolkit.createComposite(this.form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		this.displayMain(main_comp);
	}

	/**
	 * Stacks four rows in one column: a two-column contact row, the memo (which takes the spare
	 * height), a three-column date row and a five-column button row. Filler labels with
	 * FILL_HORIZONTAL on both sides take up the free width, which centres the text or buttons
	 * between them.
	 */
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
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
        composite.setLayout(top_layout);

		Composite one_panel = null;
		GridLayout one_layout = null;

		CLabel dummy_label = null;
		//================================================ 예약자 정보
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(2, false);
        one_panel.setLayout(one_layout);
        one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 60;

        // For the three schedule kinds, the caption and the value are overwritten after they are
        // created. The row then shows the kind's name instead of the guest name and formatted
        // phone number.
        dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText("예약자명: "); dummy_label.setLayoutData(gd_title); TableUtil.colorWhiteGray(dummy_label);
		if("개인일정".equals(this.alarm_info.getMeet_gubun()) || "공유일정".equals(this.alarm_info.getMeet_gubun()) || "공유일정 알림".equals(this.alarm_info.getMeet_gubun())) dummy_label.setText("일정구분:");
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
        dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(this.alarm_info.getGuest_name() + " ( " + StrUtil.getPhoneNumber(this.alarm_info.getPhone_num()) + " )"); dummy_label.setLayoutData(gd_man); TableUtil.colorWhiteGray(dummy_label);
		if("개인일정".equals(this.alarm_info.getMeet_gubun()) || "공유일정".equals(this.alarm_info.getMeet_gubun()) || "공유일정 알림".equals(this.alarm_info.getMeet_gubun())) dummy_label.setText(this.alarm_info.getMeet_gubun());
		
		//================================================ 메모
		GridData gd_txt = new GridData(GridData.FILL_BOTH);
		Text txt_memo = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL);
		txt_memo.setLayoutData(gd_txt);
		// SWT's Text.setText rejects null, so the memo must not be null; AlarmInfo starts it as an
		// empty string.
		txt_memo.setText(this.alarm_info.getMeet_memo());		
		
		//================================================ 일시 정보
		Calendar cur_cal = CalUtil.getCalendarFromString(this.alarm_info.getMeet_date());
		String call_desc = "";
		String resv_str = " 통화가 예약되어 있습니다.";
		
		// "통화예약" keeps the default call phrase. Any value not listed, including the empty default,
		// falls through to the consultation phrase.
		if("개인일정".equals(this.alarm_info.getMeet_gubun())) resv_str = " 개인일정이 예약되어 있습니다.";
		else if("공유일정".equals(this.alarm_info.getMeet_gubun()) || "공유일정 알림".equals(this.alarm_info.getMeet_gubun())) resv_str = " 공유일정이 예약되어 있습니다.";
		else if(!"통화예약".equals(this.alarm_info.getMeet_gubun())) resv_str = " 상담이 예약되어 있습니다.";

		if(cur_cal != null){
			// Three separate format calls are joined: month and day, then the hour followed by
			// "시", then the minute followed by "분에", with a space between each.
			call_desc = CalUtil.getStringFromCalendar(cur_cal, "MM월 dd일");
			call_desc = call_desc + " " + CalUtil.getStringFromCalendar(cur_cal, "HH") + "시";
			call_desc = call_desc + " " + CalUtil.getStringFromCalendar(cur_cal, "mm") + "분에";
		}

		GridLayout top_layout2 = new GridLayout();
		top_layout2.horizontalSpacing = 0;
		top_layout2.marginBottom = 0;
		top_layout2.marginHeight = 0;
		top_layout2.marginLeft = 0;
		top_layout2.marginRight = 0;
		top_layout2.marginTop = 0;
		top_layout2.marginWidth = 0;
		top_layout2.verticalSpacing = 0;
		top_layout2.numColumns = 3;

		one_panel = new Composite(composite, SWT.NONE);
        one_panel.setLayout(top_layout2);
		GridData gd_call = new GridData(GridData.FILL_HORIZONTAL);
        one_panel.setLayoutData(gd_call);
		TableUtil.colorWhiteGray(one_panel);
		
		// With three columns, these three labels fill one row, so the member notice sits on its
		// own centred line above the date sentence.
		if("공유일정 알림".equals(this.alarm_info.getMeet_gubun())){
			dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(dummy_label);
			dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(this.alarm_info.getMember_name() + " 님이 공유일정을 등록하셨습니다."); TableUtil.colorWhiteGray(dummy_label);
			dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(dummy_label);
		}
		
		dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(call_desc + resv_str); TableUtil.colorWhiteGray(dummy_label);
		dummy_label = new CLabel(one_panel, SWT.NONE); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(dummy_label);
		
		//================================================ 버튼들
		Composite button_panel = null;
		button_panel = new Composite(composite, SWT.NONE);
		// The five columns fit a filler, the dial button, a 20-pixel gap, the confirm button and a
		// filler. Without the dial button only three cells are used, and the two fillers still
		// centre the confirm button.
		one_layout = new GridLayout(5, false);
		one_layout.marginBottom = 0;
		one_layout.marginTop = 0;
		button_panel.setLayout(one_layout);
		button_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(button_panel);
		
		dummy_label = new CLabel(button_panel, SWT.NONE); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(dummy_label);
		// The dial button appears only for "통화예약" alarms that have a non-empty phone number.
		if(!"".equals(this.alarm_info.getPhone_num()) && "통화예약".equals(this.alarm_info.getMeet_gubun())){
			//-직접걸기
			Button direct_button = new Button(button_panel, SWT.PUSH);
			direct_button.setText(" 바로걸기(&P) ");
			direct_button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					directButtonPressed();
				}
			});
			TableUtil.colorWhiteGray(direct_button);
			
			dummy_label = new CLabel(button_panel, SWT.NONE); dummy_label.setText("");
			GridData gd_gab = new GridData();
			gd_gab.widthHint = 20;
			dummy_label.setLayoutData(gd_gab); TableUtil.colorWhiteGray(dummy_label);
		}

		//-확인
		Button ok_button = new Button(button_panel, SWT.PUSH);
		ok_button.setText("    확인(&S)    ");
		ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				okButtonPressed();
			}
		});
		TableUtil.colorWhiteGray(ok_button);
		dummy_label = new CLabel(button_panel, SWT.NONE); dummy_label.setText(""); dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); TableUtil.colorWhiteGray(dummy_label);
	}
	
	/**
	 * A call is placed only when the opener reports a phone login and its PHONE_STATUS equals
	 * DEFINE.STATUS_IDLE. If either check fails, the same prompt to check the phone connection is
	 * shown.
	 */
	private void directButtonPressed() {
		if(this.opener.isPhoneLogin()){
			if (this.opener.PHONE_STATUS == DEFINE.STATUS_IDLE) this.opener.invitePhoneAlarm(this.alarm_info.getPhone_num(), this.alarm_info);
			else MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", "전화연결상태를 확인해주세요.");
		}else{
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", "전화연결상태를 확인해주세요.");
		}
	}
	
	/**
	 * Runs synchronously inside the button's selection handler, so the UI waits until the request
	 * finishes or times out: up to 5 s to connect plus 10 s per read. On success the dialog
	 * closes. An exception, an error status or a reply without "OK" leaves the dialog open and
	 * shows a failure notice.
	 */
	private void okButtonPressed() {
		StringBuilder sb_param = new StringBuilder();
		sb_param.append("alarm_idx=").append(this.alarm_info.getAlarm_idx());
		String param = sb_param.toString();
		// The request body is a single form pair; for example, index 42 is sent as alarm_idx=42.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_check.jsp";
		System.out.println("req_path:" + req_path);

		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		int read_num = 0;
		int cur_num = 0;
		byte[] buf = null;
		byte[] base_body = null;
		boolean w_blan = true;
		
		try{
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
			// bw is set to null after closing so the finally block does not close it a second
			// time.
			bw.close();
			bw = null;
			
			// For error statuses getInputStream throws IOException, which the catch block turns
			// into an empty reply and so into the failure path.
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			// Reads up to 8192 bytes per pass until read returns -1 at the end of the stream. The
			// whole body is then decoded as UTF-8 at once, so a multibyte character split across
			// two chunks stays intact.
			while(w_blan){
				buf = new byte[len]; cur_num = bis.read(buf);
				if(cur_num >= 0){ baos.write(buf, 0, cur_num);
				} else w_blan = false;
			}
			base_body = baos.toByteArray(); baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}catch(Exception e1){
			System.out.println("e1:" + e1);
		} finally{
			try{if(bis != null) bis.close();}catch(Exception e1){};
			try{if(baos != null) baos.close();}catch(Exception e1){};
			try{if(bw != null) bw.close();}catch(Exception e1){};
		}
		// rtn_data starts as "", so a failed request ends in the failure notice. The check is a
		// substring test, so any reply that contains "OK" counts as success.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) this.cancelButtonPressed();
		else this.alertMessage("저장실패");
	}

	/**
	 * Closes whichever shell is active, which is this dialog when reached from its own confirm
	 * button; closing it fires the dispose listener.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}

	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH); Button ok_button = new Button(parent, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;

		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20); form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		form_data = new FormData();
		form_data.width = 90; form_data.right = new FormAttachment(cancel_button, -10); form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);

		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				cancelButtonPressed();
			}
		});

		ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				okButtonPressed();
			}
		});
	}
	
    /**
     * Loads the image relative to this class's package on the first request and returns the
     * registry's shared instance after that. The registry owns the Image, so callers must not
     * dispose it.
     */
    public Image getImage(String img_name) {
        if (this.imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
            this.imageRegistry.put(img_name, descriptor);
        }
        return this.imageRegistry.get(img_name);
    }
    
    /**
     * Posts the message with asyncExec, so it can be called from any thread and appears after the
     * current event. It does nothing once the shell or the display is disposed, and any exception
     * is swallowed.
     */
    public void alertMessage(final String err_msg) {
		try{
			if(err_msg != null && this.alarm_shell != null && !this.alarm_shell.isDisposed()) {
				Display tmp_display = this.alarm_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch(Exception e1) {
		}
    }
}
