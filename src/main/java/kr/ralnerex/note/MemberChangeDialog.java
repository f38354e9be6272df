/*
 * A dialog that shows the current category, how many office entries are selected, and a table of
 * member names from the server, then posts a request to reassign every selected entry to the
 * chosen member. createPartControl builds the widgets, and createMainPanel starts a background
 * thread that runs getMemberInfo (an HTTP GET) and then parseMemberInfo, which fills m_list and
 * hands it to the table on the UI thread. Selecting a row copies its name into txt_member_name.
 * The OK button validates that name and posts the change on another thread. On a reply containing
 * "OK" the dialog shows an alert, closes its shell and asks the opener to refresh "table". Both
 * threads reach widgets only through category_shell's display, so createPartControl must set that
 * field before any network work starts.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Owns the dialog's widgets and the member list fetched from the server; all network calls run on
 * short-lived threads and post their results back with asyncExec.
 */
public class MemberChangeDialog {

	private FormToolkit toolkit;
	private ScrolledForm form;
	
	/**
	 * Supplies the admin level sent in getMemberInfo and receives refreshData("table") after a
	 * successful change.
	 */
	private IOpenerRefresh opener = null;

	/**
	 * May be null: the dialog then shows "전체목록" and sends an empty cate_mode.
	 */
	private CategoryInfo cate_info = null;
	/**
	 * Its size is shown in the count field, and each entry's guest_idx becomes one repeated
	 * guest_idx parameter; it must not be null because size() is called directly.
	 */
	private ArrayList<OfficeInfo> office_list = null;

	/**
	 * Set in createPartControl; the background threads use its display to reach the UI thread, and
	 * closing it ends the dialog.
	 */
	private Shell category_shell;
	
	private ImageRegistry imageRegistry = new ImageRegistry();

	private Text txt_man = null;
	/**
	 * The only record of the chosen member; the table's selection listener fills it, and
	 * getErrorMessage and okButtonPressed read it.
	 */
	private Text txt_member_name = null;
	
	/**
	 * Its input is an Object array of member name Strings taken from m_list.
	 */
	private TableViewer all_viewer = null;
	

	/**
	 * Only stores its arguments; no widgets exist until createPartControl is called.
	 */
	public MemberChangeDialog(IOpenerRefresh opener, CategoryInfo cate_info, ArrayList<OfficeInfo> office_list) {
		this.opener = opener;
		this.cate_info = cate_info;
		this.office_list = office_list;
	}


	/**
	 * The parent must be a Shell, because it is cast directly. The window is laid out as three
	 * stacked rows: the main area filling the space, a 1-pixel separator and a 45-pixel button
	 * bar.
	 */
	public void createPartControl(Composite parent_comp) {
		
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("상담원변경");

		// Must be assigned before createMainPanel starts the fetch thread, because parseMemberInfo
		// reads this field to find the display.
		category_shell = (Shell)parent_comp;

		
		// Zero margins and spacing make the three rows touch, so the 1-pixel line panel reads as a
		// border.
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

		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		// A height hint of 1 shrinks line_panel to a thin strip that shows only its dark gray
		// background.
		line_gd.heightHint = 1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		// Builds the form and also starts the member fetch, so network work begins only after the
		// layout exists.
		createMainPanel(main_panel);
		
        line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        createButtonPanel(button_panel);
		
	}

	
	private void createMainPanel(Composite composite) {
		//--------------------------------------------------------
		// 메인 창 설정
		//--------------------------------------------------------
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to the composite, so toolkit resources are released when the
		// dialog closes.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
			
		form = toolkit.createScrolledForm(composite);
			
		// Form Heading 꾸미기
		toolkit.decorateFormHeading(form.getForm());
			
		toolkit.decorateFormHeading(form.getForm());
			
		form.getBody().setLayout(new GridLayout());	
		TableUtil.colorWhiteGray(form.getBody());
			
		Composite main_comp = toolkit.createComposite(form.getBody());

		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
			
		TableUtil.colorWhiteGray(main_comp);

		displayMain(main_comp);

		
		//--------------------------------------------------------
		// 서버에서 상담원 리스트를 가져온다.
		//--------------------------------------------------------
		Thread get_t = new Thread() {
			// Runs on a plain thread so that a slow server, with up to a 5-second connect and a
			// 10-second read timeout, does not freeze the dialog.
			public void run() {
				getMemberInfo();
			}
		};
		get_t.start();

	}

	
	/**
	 * Builds a three-column grid with three rows (icon, 90-pixel title label, read-only value) and
	 * places the member table beneath it.
	 */
	private void displayMain(Composite composite) {
		//--------------------------------------------------------
		// 화면에 보여지는 변수들: 시작
		//--------------------------------------------------------
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		Label dummy_label = null;
		
		//--------------------------------------------------------
		// 1열 2열 3열
		one_panel = new Composite(composite, SWT.NONE);
		// Three columns put each dot icon, title and value on one row; false lets the columns have
		// different widths.
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("현재 분류: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);

		// Builds the category path. With cate_mode "캠페인" and cate_01 "A" it gives "캠페인 > A";
		// otherwise cate_01 "A" and cate_02 "B" give "A > B", and an empty cate_02 gives just "A".
		String cate_name = "전체목록";
		if(cate_info != null) {
			if("캠페인".equals(cate_info.getCate_mode())) {
				cate_name = "캠페인 > " + cate_info.getCate_01();
			} else {
				cate_name = cate_info.getCate_01();
				if(!"".equals(cate_info.getCate_02())) {
					cate_name += (" > " + cate_info.getCate_02());
				}
			}
		}
		txt_man = new Text(one_panel, SWT.BORDER);
		txt_man.setText(cate_name);
		txt_man.setLayoutData(gd_man);
		TableUtil.colorWhiteGray(txt_man);
		
		// Disabled as well as read-only, so the field is display only and cannot be focused.
		txt_man.setEditable(false);
		txt_man.setEnabled(false);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 목록수: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);
		
		Text txt_count = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_count.setLayoutData(gd_man);
		txt_count.setEditable(false);
		txt_count.setEnabled(false);
		// Shows the number of entries the change will apply to; for example, three entries show "3
		// 개".
		txt_count.setText(office_list.size() + " 개");
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("선택된 상담원: ");
		dummy_label.setLayoutData(gd_title);
		TableUtil.colorWhiteGray(dummy_label);

		// Filled only by the table's selection listener; it stays empty until a row is clicked.
		txt_member_name = new Text(one_panel, SWT.BORDER | SWT.CENTER);
		txt_member_name.setLayoutData(gd_man);
		txt_member_name.setEditable(false);
		txt_member_name.setEnabled(false);
		
		
		//--------------------------------------------------------
		// 1열: 상담원 테이블
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);

		createDefaultTable(one_panel);
		
	}

	
	/**
	 * Creates a two-column table: a 30-pixel untitled column and a 180-pixel member column.
	 * MemberChangeProvider supplies the cell text, and ArrayContentProvider turns each array
	 * element into one row.
	 */
	private void createDefaultTable(Composite up_panel) {
		
		Table table = new Table(up_panel, //
				SWT.FULL_SELECTION |//
				SWT.BORDER);
			
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		all_viewer = new TableViewer(table);

		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		TableColumn tableColumn = null;

		tableColumn = new TableColumn(all_viewer.getTable(), SWT.LEFT);
		tableColumn.setMoveable(true);
		tableColumn.setText("");
		tableColumn.setWidth(30);
		
		tableColumn = new TableColumn(all_viewer.getTable(), SWT.CENTER);
		tableColumn.setMoveable(true);
		tableColumn.setText("상담원");
		tableColumn.setWidth(180);
		
		all_viewer.setLabelProvider(new MemberChangeProvider());
		all_viewer.setContentProvider(new ArrayContentProvider());
		
		
		// 한 명을 선택하면 선택된 상담원 이름을 보여준다.
        all_viewer.getTable().addListener (SWT.Selection, new Listener () {
            // Copies the name only when exactly one String row is selected. The table lacks
            // SWT.MULTI, so a selection normally has one element.
            public void handleEvent (Event e) {
            	ISelection selection = all_viewer.getSelection();
				if (selection == null || selection.isEmpty()) {
					return;
				} else {
					int select_size = ((IStructuredSelection) selection).size();
					
					if(select_size == 1) {
						Object obj =  ((IStructuredSelection) selection).getFirstElement();
						if(obj != null) {
							if(obj instanceof String) {
								txt_member_name.setText((String)obj);
							}
						}
					}
				}
            	
            	
            }
        });

	}
	
	
	/**
	 * Returns null when a member name is present and a message otherwise; a name made only of
	 * spaces counts as empty because of trim.
	 */
	private String getErrorMessage() {
		//--------------------------------------------------------
		// 유효성을 체크하고 에러 메시지를 리턴한다.
		// 값이 Null이면 유효성 적합함.
		//--------------------------------------------------------
		String err_msg = null;

		// 메시지
		if ("".equals(txt_member_name.getText().trim())) {
			err_msg = "상담원을 선택해 주세요";
		}
		return err_msg;

	}
	
	
	/**
	 * Validates, encodes the form fields, appends one guest_idx per office entry, and then sends
	 * the POST on a new thread so the UI stays responsive while waiting.
	 */
	private void okButtonPressed() {

		//--------------------------------------------------------
		// 유효성을 체크한다.
		//--------------------------------------------------------
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			alertMessage(err_msg);
			return;
		}

		String member_name_enc = txt_member_name.getText().trim();
		// The "공유" row is the one parseMemberInfo always puts first; choosing it sends an empty
		// member_name.
		if("공유".equals(member_name_enc)) {
			member_name_enc = "";
		}
		
		// Stays empty when cate_info is null, which matches the "전체목록" view.
		String cate_mode_enc = "";
		if(cate_info != null) {
			cate_mode_enc = cate_info.getCate_mode();
		}
		
		//반드시 Encoding을 사용해 주도록 하자.
		try {
			// Percent-encodes non-ASCII text and turns spaces into '+', so the values are safe
			// inside the form body.
			member_name_enc = URLEncoder.encode(member_name_enc, "UTF-8");
			cate_mode_enc = URLEncoder.encode(cate_mode_enc, "UTF-8");
		} catch (Exception e1) { /* Nothing to catch */ }
		
		
		// For member "kim", cate_mode "X" and entries with guest_idx 7 and 9, this gives
		// "req_mode=change&member_name=kim&cate_mode=X&guest_idx=7&guest_idx=9".
		String param = "req_mode=change" + "&member_name=" + member_name_enc + "&cate_mode=" + cate_mode_enc;
		int list_len = office_list.size();
		for(int zz = 0; zz < list_len; zz++) {
			param += ("&guest_idx=" + office_list.get(zz).getGuest_idx());
		}
		
		// The anonymous thread can only capture a final variable, so the built string is copied
		// here.
		final String req_param = param;
		new Thread() {
			public void run() {
		// Sent as a POST body to the change page on the host in DEFINE.LOGIN_URL.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_member_change.jsp";
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null; 
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
	
		int len = 8192;
		byte [] buf = null;
		
		try {
			//--------------------------------------------------------
			// 응답을 받을 URL 주소를 설정한다.
			//--------------------------------------------------------
			URL url = new URL(req_path);
	    	
			//--------------------------------------------------------
			// 응답이 10초 이상 지연되거나 연결이 5초 이상 지연되면 Exception을 발생한다.
			//--------------------------------------------------------
			conn = (HttpURLConnection)url.openConnection();

			// When either timeout expires, an exception is thrown, rtn_data stays "", and the
			// failure branch below runs.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			
			//--------------------------------------------------------
			// POST 방식으로 데이터를 전달한다.
			//--------------------------------------------------------
			conn.setRequestMethod("POST"); 
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
	    	
			//--------------------------------------------------------
			// 연결을 통하여 URL에 데이터를 전송한다.
			//--------------------------------------------------------
			conn.connect();

			// The writer uses the platform charset, which is harmless here because the parameters
			// are already ASCII after URL encoding; closing the writer completes the request body.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(req_param);
			bw.flush();
			bw.close();
			bw = null;
			
			//--------------------------------------------------------
			// 응답 상태코드를 받는다. (상태코드는 검사하지 않는다.)
			//--------------------------------------------------------
			int resp_code = conn.getResponseCode();
		    boolean w_blan = true; 
			int read_num = 0;
			int cur_num = 0;
			
				//--------------------------------------------------------
				// 응답을 받을 Stream을 생성한다.(연결 후 데이터를 읽는다.)
				//--------------------------------------------------------
				bis = new BufferedInputStream(conn.getInputStream());  
				// The response is collected in memory and decoded as UTF-8 only after the stream
				// ends, so multibyte characters split across chunks are not broken.
				baos = new ByteArrayOutputStream();

				//--------------------------------------------------------
			    // 응답을 저장하기 위하여 ByteArrayOutputStream에 담아두고 이후 String로 변환한다.
			    //--------------------------------------------------------
				while(w_blan) {
					buf = new byte[len];
					
					cur_num = bis.read(buf);

					// read returns -1 at end of stream; otherwise only the first cur_num bytes of
					// the 8192-byte buffer are copied.
					if(cur_num < 0) break;

				    baos.write(buf, 0, cur_num);

				}
			    
			    byte[] base_body = baos.toByteArray();
				baos.close();

				//UTF-8 : 한글    
				//EUC-KR : EUC-KR 완성형   
				//ISO8859-1, 8859_1: 8비트 단일 바이트 문자 집합   
				//MS949 : 마이크로소프트 확장 완성형 한글, 통합 코드 KSC 5601-1992 
				rtn_data = new String(base_body, "UTF-8");
		} catch(Exception e1) { 
			// Any network or I/O error is only printed; rtn_data stays "", so the user sees the
			// failure dialog.
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e1) { /* Nothing to do */ };
			try { if(baos != null) baos.close(); } catch(Exception e1) { /* Nothing to do */ };
			try { if(bw != null) bw.close(); } catch(Exception e1) { /* Nothing to do */ };
		}
		
		//--------------------------------------------------------
		// 응답 결과에 따라 메시지를 보여준다.
		//--------------------------------------------------------
		if((rtn_data != null) && (rtn_data.indexOf("OK") >= 0)) {
			
			// Success means "OK" appears anywhere in the response text; no status code or exact
			// match is checked.
			try {
				Display tmp_display = category_shell.getDisplay();
				if((tmp_display != null) && (!tmp_display.isDisposed())) {
					// Widgets may only be touched on the UI thread, so the dialog work is queued
					// with asyncExec.
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								String m1 = "적용하였습니다.";

								// alertDialog relies on Display.getCurrent(), which works here
								// because this Runnable runs on the UI thread.
								alertDialog(m1);
								cancelButtonPressed();
							} catch (Exception e) { System.out.println("e:" + e); }
							try {
								// Kept in its own try block so the opener still refreshes even if
								// showing the alert or closing the dialog throws.
								opener.refreshData("table");
							} catch (Exception e) { System.out.println("e:" + e); }
						}
					});
				}
			} catch (Exception e1) { /* Nothing to catch */ }
			
			
		} else {
			// Looks for an err_msg element in the reply; the message is shown in place of the
			// default text when it is non-empty.
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			
			try {
				final String err_msg_data = rtn_err_msg;
				
				Display tmp_display = category_shell.getDisplay();
				if((tmp_display != null) && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							String m1 = "적용실패.";

							if(!"".equals(err_msg_data)) {
								m1 = err_msg_data;
							}

							// Parented to whatever shell is active, and the dialog stays open so
							// the user can try again.
							MessageDialog.openInformation(
									Display.getCurrent().getActiveShell(), "적용실패",
									m1);
						}
					});
				}
			} catch (Exception e1) { /* Nothing to catch */ }
			
		}
			}
		}.start();

	}

	
	/**
	 * Also called after a successful change; the disposed check makes a second call harmless.
	 */
	private void cancelButtonPressed() {
		
		if((category_shell != null) && (!category_shell.isDisposed())) {
			category_shell.close();
		}
		
	}
	
	
	/**
	 * Uses FormLayout to pin the buttons to the bottom right: Close sits 20 pixels from the right
	 * edge and 10 from the bottom, and OK sits 10 pixels to its left with a width of 90. The &C
	 * and &S mark keyboard mnemonics.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());

		Button cancel_button = new Button(parent, SWT.PUSH);
		Button ok_button = new Button(parent, SWT.PUSH);

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");

		FormData form_data = null;
		//--------------------------------------------------------
		// 버튼 바
		//--------------------------------------------------------
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);
		

		cancel_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});

		ok_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}
		});
		
	}
	
	
	/**
	 * Registers a descriptor for each path relative to this class on first use; later calls get
	 * the same Image back from the registry rather than loading it again.
	 */
	public Image getImage(String img_name) {
		
		if (imageRegistry.getDescriptor(img_name) == null) { 
			ImageDescriptor descriptor 
				= ImageDescriptor.createFromFile(getClass(), img_name); 
			imageRegistry.put(img_name, descriptor); 
		} 
		return (imageRegistry.get(img_name)); 
		
	}

	
	/**
	 * Queues the message with asyncExec, so it can be called from any thread. It does nothing for
	 * a null message or a missing or disposed shell.
	 */
	public void alertMessage(String err_msg) {
		
		//--------------------------------------------------------
		// 메시지 다이얼로그 창을 띄운다.
		//--------------------------------------------------------
		try {
			if((err_msg != null) && (category_shell != null) && (!category_shell.isDisposed())) {
				final String e_msg = err_msg;
				
				Display tmp_display = category_shell.getDisplay();
				if((tmp_display != null) && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(
									Display.getCurrent().getActiveShell(), "알림",
									e_msg);							
						}
					});
				}
			}
		} catch (Exception e1) { /* Nothing to catch */ }
		
	}
	
	//--------------------------------------------------------
	// 서버에서 상담원 리스트를 가져온다.
	//--------------------------------------------------------
	private void getMemberInfo() {

		// Runs on the fetch thread started in createMainPanel; the admin level is sent as a query
		// parameter, presumably so the server can filter the list.
		String admin_level_enc = opener.getNoteMain().getMemberInfo().getAdmin_level();
		
		//반드시 Encoding을 사용해 주도록 하자.
		try {
			admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8");
		} catch (Exception e1) { /* Nothing to catch */ }

		
		String param = "admin_level=" + admin_level_enc;
		
		// A GET request, so the parameter goes in the URL and no body is written.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_list.jsp?" + param;
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null; 
		ByteArrayOutputStream baos = null;
	
		int len = 8192;
		byte [] buf = null;
	
		try {
			//--------------------------------------------------------
			// 응답을 받을 URL 주소를 설정한다.
			//--------------------------------------------------------
			URL url = new URL(req_path);
			
			//--------------------------------------------------------
			// 응답이 10초 이상 지연되거나 연결이 5초 이상 지연되면 Exception을 발생한다.
			//--------------------------------------------------------
			conn = (HttpURLConnection)url.openConnection();
			// The same limits as the change request: 5 seconds to connect and 10 seconds to read.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
		
			//--------------------------------------------------------
			// GET 방식으로 데이터를 전달한다.
			//--------------------------------------------------------
			conn.setRequestMethod("GET"); 
			conn.setDoInput(true);
			
			//--------------------------------------------------------
			// 연결을 통하여 URL에 데이터를 전송한다.
			//--------------------------------------------------------
			conn.connect();
		
			//--------------------------------------------------------
			// 응답 상태코드를 받는다. (상태코드는 검사하지 않는다.)
			//--------------------------------------------------------
			int resp_code = conn.getResponseCode();
			boolean w_blan = true; 
			int read_num = 0;
			int cur_num = 0;
		
			//--------------------------------------------------------
			// 응답을 받을 Stream을 생성한다.(연결 후 데이터를 읽는다.)
			//--------------------------------------------------------
			bis = new BufferedInputStream(conn.getInputStream());  
			baos = new ByteArrayOutputStream();
		
			//--------------------------------------------------------
			// 응답을 저장하기 위하여 ByteArrayOutputStream에 담아두고 이후 String로 변환한다.
			//--------------------------------------------------------
			while(w_blan) {
				buf = new byte[len];
				
				cur_num = bis.read(buf);
		
				if(cur_num < 0) break;
		
				baos.write(buf, 0, cur_num);
		
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
		
			//UTF-8 : 한글    
			//EUC-KR : EUC-KR 완성형   
			//ISO8859-1, 8859_1: 8비트 단일 바이트 문자 집합   
			//MS949 : 마이크로소프트 확장 완성형 한글, 통합 코드 KSC 5601-1992 
			rtn_data = new String(base_body, "UTF-8");
		} catch(Exception e1) { 
			// On failure rtn_data stays "", so parseMemberInfo produces a list holding only "공유".
			System.out.println("e1:" + e1);
		} finally {
			try { if(bis != null) bis.close(); } catch(Exception e1) { /* Nothing to do */ };
			try { if(baos != null) baos.close(); } catch(Exception e1) { /* Nothing to do */ };
		}
		
		//--------------------------------------------------------
		// 받은 데이터로 상담원 리스트를 만든다.
		//--------------------------------------------------------
		parseMemberInfo(rtn_data);
		
	}

	
	/**
	 * Written by the fetch thread and read on the UI thread in parseMemberInfo's Runnable; toArray
	 * takes the snapshot that the viewer keeps.
	 */
	ArrayList<String> m_list = new ArrayList<String>();
	
	/**
	 * Rebuilds m_list from the response by walking each m_info block, then sets it as the table
	 * input on the UI thread.
	 */
	private void parseMemberInfo(String xml_data) {
		
		System.out.println("xml_data:" + xml_data);
		
		m_list.clear();
		// Always the first row, even when the server returns nothing.
		m_list.add("공유");
		
		if(xml_data.indexOf("<m_info>") >= 0) {
			boolean w_blan = true;
			
			int begin_num = 0;
			int cur_num = 0;
			
			String tmp_str = "";
			int tmp_num = 0;
			
			while(w_blan) {
				// begin_num moves just past each found tag so the same block is never matched
				// twice. For "<m_info>..<m_info>..", the first match is at 0, the search then
				// resumes at 8, and the loop ends when no further tag is found.
				cur_num = xml_data.indexOf("<m_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				} else {
					begin_num = cur_num + "<m_info>".length();
				}
				
				//--------------------------------------------------------
				// 상담원을 조회하여 리스트로 추가한다.
				//--------------------------------------------------------
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "name");
				// Blocks whose name is empty are skipped rather than added as blank rows.
				if(!"".equals(tmp_str)) {
					m_list.add(tmp_str);
				}

			}
			
		}
		
		try {
			// The table may only be changed on the UI thread, so setInput is posted through the
			// dialog shell's display.
			Display tmp_display = category_shell.getDisplay();
			if((tmp_display != null) && (!tmp_display.isDisposed())) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							all_viewer.setInput(m_list.toArray());
						} catch (Exception e) { /* Nothing to do */ }
					}
				});
			}
		} catch (Exception e1) { /* Nothing to catch */ }
		
	}
	
	/**
	 * Must be called on the UI thread: elsewhere Display.getCurrent() returns null, the exception
	 * is swallowed and nothing is shown. It queues a 200 by 80 tool-style shell built by
	 * AlertDialog.
	 */
	public void alertDialog(String err_msg) {
		
		try {
			//--------------------------------------------------------
			// 화면 보이기
			//--------------------------------------------------------
			if((err_msg != null) && (!Display.getCurrent().getActiveShell().isDisposed())) {
				final String e_msg = err_msg;
				
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if((tmp_display != null) && (!tmp_display.isDisposed())) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								// A null display makes SWT use the current display; SWT.TOOL gives
								// a small, undecorated-style window.
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);

								int width = 200;
								int height = 80;
								
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								// Centers the box on the primary monitor and raises it by 20
								// pixels; on a 1920x1080 monitor it lands at x=(1920-200)/2=860
								// and y=(1080-80)/2-20=480.
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
								
								AlertDialog alert = new AlertDialog(e_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch (Exception e) { /* Nothing to do */ }
						}
					});
				}
				
			}
		} catch (Exception e1) { /* Nothing to catch */ }
		
	}
	
}
