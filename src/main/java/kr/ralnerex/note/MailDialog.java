/*
 * Builds an SWT window for composing an email and sends it with JavaMail on a background thread.
 * createPartControl lays out the header fields, the attachment list, the body and the buttons,
 * then prefills the sender and recipient. The send button validates the form with getErrorMessage,
 * turns each comma-separated address field into InternetAddress arrays inside a MailInfo, and
 * starts a SendMailThread. That worker sends one message per "To" address and reports progress and
 * the outcome back through Display.asyncExec, because SWT widgets may only be touched on the UI
 * thread. createPartControl must run before any send, since it sets tmp_shell, which the worker
 * uses to reach the display.
 */
package kr.ralnerex.note;

import com.sun.mail.util.MailSSLSocketFactory;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class MailDialog implements IOpenerFindEmail {
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Set in createPartControl; the background sender reaches the Display through this shell,
	 * because it cannot call Display.getCurrent() off the UI thread.
	 */
	private Shell tmp_shell;
	
	/**
	 * Caches images by path; the no-argument JFace registry belongs to the current display and
	 * disposes its images when that display is disposed.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	private IOpenerRefresh opener;
	private SmtpInfo smtp_info;
	/**
	 * Initial "To" text passed by the caller; setValue copies it into txt_smtp_to only when it is
	 * non-empty.
	 */
	private String mail_to;
	
	private Label mail_from;
	private Text txt_smtp_to;
	private Text txt_smtp_cc;
	private Text txt_smtp_bcc;
	private Text txt_smtp_title;
	
	/**
	 * Holds full attachment paths, one per item; openFileDialog keeps them unique, so removing an
	 * item by its string removes exactly that entry.
	 */
	private List file_list;
	
	private Text txt_smtp_body;
	/**
	 * Context menu for the attachment list; it is rebuilt on every right-click that has a
	 * selection, and the previous one is disposed first.
	 */
	private Menu popup_all_menu;
	private MailInfo mail_info;
	
	/**
	 * Shows 0 to 100 while sending; it is updated only through displayProgressBar, which posts to
	 * the UI thread.
	 */
	private ProgressBar progress_bar;
	

	/**
	 * Only stores the arguments; no widgets exist until createPartControl is called.
	 */
	public MailDialog(IOpenerRefresh opener, SmtpInfo smtp_info, String mail_to) {		
		this.opener = opener;
		this.smtp_info = smtp_info;
		this.mail_to = mail_to;
	}
	
	/**
	 * Stacks three rows in a one-column grid with no margins: the form takes all spare space, a
	 * 1-pixel dark gray rule follows, and a 45-pixel button row sits at the bottom.
	 */
	public void createPartControl(Composite parent_comp) {
		parent_comp.getShell().setImage(getImage("icon/icon.png"));
		
		this.tmp_shell = parent_comp.getShell();
		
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
		// A height hint of 1 with no children makes this composite act as a horizontal separator
		// line.
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		
		createMainPanel(main_panel);
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		createButtonPanel(button_panel);
		
		// Must come after createMainPanel, because it writes into mail_from and txt_smtp_to, which
		// only exist once displayMain has built them.
		setValue();
	}
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
				
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit's lifetime to the composite, so the colors and resources it owns are
		// released when the window closes.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});

		form = toolkit.createScrolledForm(composite);
		
		toolkit.decorateFormHeading(form.getForm());
				
		form.setText("편지쓰기");

		toolkit.decorateFormHeading(form.getForm());
		
		// The form body uses a one-column grid, so main_comp (FILL_BOTH) takes the whole scrolled
		// area.
		form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		displayMain(main_comp);
	}
	
	private void setValue() {
		if (smtp_info != null) {
			String tmp_from = "";
			if (!"".equals(smtp_info.getFrom_name())) {
				tmp_from = "\"" + smtp_info.getFrom_name() + "\" ";
			}
			tmp_from += "<" + smtp_info.getFrom_email() + ">";
			
			mail_from.setText(tmp_from);
		}
		
		if (!"".equals(mail_to)) {
			txt_smtp_to.setText(mail_to);
		}
	}
	
	/**
	 * Lays out a three-column grid: each row is label, field, button. The sender and subject
	 * fields span two columns, the body spans all three, and the progress bar goes below the grid
	 * in the outer composite.
	 */
	private void displayMain(Composite composite) {
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);

		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);

		
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		Label dummy_label = null;
		GridData title_gd = null;
		GridData box_gd = null;
		GridData fill_gd = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_both);
		TableUtil.colorWhiteGray(one_panel);
				
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("보내는 사람");
		TableUtil.colorWhiteGray(dummy_label);
		
		title_gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spans the field and button columns, because the sender row has no button.
		title_gd.horizontalSpan = 2;
		
		mail_from = new Label(one_panel, SWT.NONE);
		mail_from.setText("");
		mail_from.setLayoutData(title_gd);
		TableUtil.colorWhiteGray(mail_from);

		
		//받는 사람
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("받는 사람");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_smtp_to = new Text(one_panel, SWT.BORDER);
		// gd_fill is used only here; cc and bcc get their own GridData, since SWT layout data must
		// not be shared between controls.
		txt_smtp_to.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(txt_smtp_to);
		
		Button add_btn = null;
		add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText("주소록");
		TableUtil.colorWhiteGray(add_btn);
		add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addButtonPressed();
			}
		});
		// All three address-book buttons start disabled, so addButtonPressed cannot be reached
		// through them as the code stands.
		add_btn.setEnabled(false);
		
		//참조
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("참조");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_smtp_cc = new Text(one_panel, SWT.BORDER);
		txt_smtp_cc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_smtp_cc);
		
		add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText("주소록");
		TableUtil.colorWhiteGray(add_btn);
		add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addButtonPressed();
			}
		});
		add_btn.setEnabled(false);		
		
		//숨은 참조
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("숨은 참조");
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_smtp_bcc = new Text(one_panel, SWT.BORDER);
		txt_smtp_bcc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(txt_smtp_bcc);
		
		add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText("주소록");
		TableUtil.colorWhiteGray(add_btn);
		add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addButtonPressed();
			}
		});
		add_btn.setEnabled(false);
		
		//제목
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("제목");
		TableUtil.colorWhiteGray(dummy_label);
		
		title_gd = new GridData(GridData.FILL_HORIZONTAL);
		title_gd.horizontalSpan = 2;
		title_gd.heightHint = 13;
		
		txt_smtp_title = new Text(one_panel, SWT.BORDER);
		txt_smtp_title.setLayoutData(title_gd);
		TableUtil.colorWhiteGray(txt_smtp_title);	
		
		//파일첨부
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("파일첨부");
		TableUtil.colorWhiteGray(dummy_label);
		
		// SWT.MULTI lets several attachments be selected at once, so the delete action can remove
		// more than one.
		file_list = new List(one_panel, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData file_gd = new GridData(GridData.FILL_HORIZONTAL);
		file_gd.heightHint = 24;
		file_list.setLayoutData(file_gd);
		TableUtil.colorWhiteGray(file_list);
		// MenuDetect fires before the context menu opens, so the menu offered can match the
		// current selection. With nothing selected, no new menu is built.
		file_list.addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent (Event e) {
				System.out.println("e:" + e);

				String[] selection = file_list.getSelection();
							
				if (selection != null && selection.length > 0) {
					// Disposes the menu from the previous right-click so menus do not pile up on
					// the shell.
					if (popup_all_menu != null && !popup_all_menu.isDisposed()) {
						popup_all_menu.dispose();
					}
					popup_all_menu = new Menu(file_list.getShell(), SWT.POP_UP);
					final MenuItem down_menu = new MenuItem(popup_all_menu, SWT.PUSH);
					down_menu.setText("삭제");
					file_list.setMenu(popup_all_menu);
					down_menu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							String[] arr_data = file_list.getSelection();
							
							// Reads the selection again when the item is clicked, and removes each
							// selected path by its value.
							for (int zz = 0; arr_data != null && zz < arr_data.length; zz++) {
								file_list.remove(arr_data[zz]);
							}
						}
					});
				}
				
			}
		});
		
		Button file_btn = null;
		file_btn = new Button(one_panel, SWT.PUSH);
		file_btn.setText("추가");
		TableUtil.colorWhiteGray(file_btn);
		file_btn.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				openFileDialog();
			}
		});
		TableUtil.colorWhiteGray(file_btn);		
		
		//내용
		GridData gd_body = new GridData(GridData.FILL_BOTH);
		gd_body.horizontalSpan = 3;
		
		txt_smtp_body = new Text(one_panel, SWT.BORDER | SWT.MULTI);
		txt_smtp_body.setLayoutData(gd_body);
		TableUtil.colorWhiteGray(txt_smtp_body);		
		
		
		//프로그래스바
		
		GridData gd_progress = new GridData(GridData.FILL_HORIZONTAL);
		gd_progress.horizontalSpan = 3;
		
		// Parented to the outer one-column composite rather than one_panel, so the bar sits under
		// the whole field grid.
		progress_bar = new ProgressBar(composite, SWT.SMOOTH);
	    progress_bar.setLayoutData(gd_progress);
		
	    // Percent scale: sendMailFromThread and ProgressJob pass values computed out of 100.
	    progress_bar.setMaximum(100);
	    progress_bar.setSelection(0);
	}
	
	
	/**
	 * Centers a 630x650 shell on the primary monitor; for example, a 1920x1080 monitor gives
	 * location ((1920-630)/2, (1080-650)/2) = (645, 215).
	 */
	private void addButtonPressed() {

		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		
		int width = 630;
		int height = 650;
	
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		
	    dialog.setSize(width, height);		
	}
	
	/**
	 * Returns null when the form is valid, otherwise one message. Each check assigns err_msg
	 * without returning early, so the last failing check wins: with both the subject and the body
	 * empty, the body message is returned. Without smtp_info, only the settings message is
	 * returned.
	 */
	private String getErrorMessage() {		
		String err_msg = null;
		
		InternetAddress to_addr = null;
		
		if (smtp_info != null) {
			if ("".equals(txt_smtp_to.getText().trim())) {
				err_msg = "받는 사람을 입력해주세요.";
			} else {
				
				String str = txt_smtp_to.getText().trim();
				// Splits the field on commas; each piece must parse through getEmailAddr, the same
				// parser okButtonPressed uses later, so a form that passes here builds the same
				// addresses there.
				String[] arr_data = StrUtil.tokenFilter(str, ",");
				
				if (arr_data != null) {
					for (int zz = 0; zz < arr_data.length; zz++) {
						to_addr = getEmailAddr(arr_data[zz]);
						
						// Stops at the first address that does not parse; the remaining pieces are
						// not checked.
						if (to_addr == null) {
							err_msg = "받는사람 이메일 주소를 확인해주세요.";
							break;
						}
					}
				} else {
					// Only the "To" field treats a null token result as an error; for cc and bcc a
					// null result is accepted silently.
					err_msg = "이메일 주소를 확인해주세요.";
				}
			}

			if (!"".equals(txt_smtp_cc.getText().trim())) {					
				String str = txt_smtp_cc.getText().trim();
				String[] arr_data = StrUtil.tokenFilter(str, ",");
				
				if (arr_data != null) {
					for (int zz = 0; zz < arr_data.length; zz++) {
						to_addr = getEmailAddr(arr_data[zz]);
						
						if (to_addr == null) {
							err_msg = "참조 이메일 주소를 확인해주세요.";
							break;
						}
					}
				}
			}
			
			
			if (!"".equals(txt_smtp_bcc.getText().trim())) {					
				String str = txt_smtp_bcc.getText().trim();
				String[] arr_data = StrUtil.tokenFilter(str, ",");
				
				if (arr_data != null) {
					for (int zz = 0; zz < arr_data.length; zz++) {
						to_addr = getEmailAddr(arr_data[zz]);
						
						if (to_addr == null) {
							err_msg = "숨은참조 이메일 주소를 확인해주세요.";
							break;
						}
					}
				}
			}
			
			// Placed after the address checks, so an empty subject replaces any address message
			// found earlier.
			if ("".equals(txt_smtp_title.getText().trim())) {
				err_msg = "메일제목을 입력해주세요.";
			}
			
			if ("".equals(txt_smtp_body.getText().trim())) {
				err_msg = "메일내용을 입력해주세요.";
			}
		} else {
			err_msg = "기본정보가 설정되지 않았습니다.";
		}
		
		return err_msg;
	}
	
	private InternetAddress getEmailAddr(String str) {
		InternetAddress to_addr = null;
		String email = "";
		String name = "";
		int tmp_num = 0;
		int end_num = 0;
		
		email = "";
		name = "";
		
		
		// Without "<", the whole string is taken as the address and no personal name is set.
		tmp_num = str.indexOf("<");
		
		if (tmp_num >= 0) {
			name = str.substring(0, tmp_num).trim();
			
			if (!"".equals(name)) {
				name = StrUtil.trimDoubleQuota(name);
			}
			
			// Searches from the "<" position, so a ">" that appears earlier in the string is
			// ignored.
			end_num = str.indexOf(">",  tmp_num);
			
			// If no closing ">" follows, email stays empty, so the validate step below fails and
			// null is returned.
			if (end_num > 0 && end_num > tmp_num) {
				email = str.substring(tmp_num + 1, end_num);
			}
		} else {
			email = str;
		}
		
		if (!"".equals(name)) {
			try {
				// This constructor does not check the address syntax, so validate() is called to
				// reject malformed addresses. Any exception leaves to_addr null.
				InternetAddress tmp_addr = new InternetAddress(email, name, "UTF-8");
				tmp_addr.validate();
				to_addr = tmp_addr;
			} catch (Exception e) {
			}
		} else {
			try {
				// The single-string constructor parses the address and throws on bad syntax; the
				// catch turns that into a null result.
				to_addr = new InternetAddress(email);
			} catch (Exception e) {
			}
		}
		
		return to_addr;
	}
	
	
	/**
	 * Runs on the UI thread, so it reads every widget here and passes plain data to the worker
	 * thread. On a validation error it shows the message and sends nothing.
	 */
	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		
		if (err_msg != null ) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}
		
		MailInfo mail_info = new MailInfo();
		
		ArrayList<InternetAddress> to_list = new ArrayList<InternetAddress>();
		ArrayList<InternetAddress> cc_list = new ArrayList<InternetAddress>();
		ArrayList<InternetAddress> bcc_list = new ArrayList<InternetAddress>();
		
		InternetAddress to_addr = null;
		String str = "";
		String[] arr_data = null;
		
		
		// Parses the fields again rather than reusing the validation pass; addresses that fail to
		// parse are dropped rather than reported.
		str = txt_smtp_to.getText().trim();
		arr_data = StrUtil.tokenFilter(str, ",");
		
		if (arr_data != null) {
			for (int zz = 0; zz < arr_data.length; zz++) {
				to_addr = getEmailAddr(arr_data[zz]);
				if (to_addr != null) {
					to_list.add(to_addr);
				}
			}
		}
		
		str = txt_smtp_cc.getText().trim();
		arr_data = StrUtil.tokenFilter(str, ",");
		
		if (arr_data != null) {
			for (int zz = 0; zz < arr_data.length; zz++) {
				to_addr = getEmailAddr(arr_data[zz]);
				if (to_addr != null) {
					cc_list.add(to_addr);
				}
			}
		}
		
		str = txt_smtp_bcc.getText().trim();
		arr_data = StrUtil.tokenFilter(str, ",");
		
		if (arr_data != null) {
			for (int zz = 0; zz < arr_data.length; zz++) {
				to_addr = getEmailAddr(arr_data[zz]);
				if (to_addr != null) {
					bcc_list.add(to_addr);
				} 
			}
		}
		
		
		// Each recipient array is set only when non-empty, so sendMailFromThread sees null for a
		// field with no valid address and skips that header.
		if (!to_list.isEmpty()) {
			InternetAddress[] arr_addr = new InternetAddress[to_list.size()];
			to_list.toArray(arr_addr);		
			mail_info.setTo_address(arr_addr);
		}
		
		if (!cc_list.isEmpty()) {
			InternetAddress[] arr_addr = new InternetAddress[cc_list.size()];
			cc_list.toArray(arr_addr);		
			mail_info.setCc_address(arr_addr);
		}		
		
		if (!bcc_list.isEmpty()) {
			InternetAddress[] arr_addr = new InternetAddress[bcc_list.size()];
			bcc_list.toArray(arr_addr);		
			mail_info.setBcc_address(arr_addr);
		}
		
		// "text" is not "html", so the sender sets a text/plain UTF-8 body.
		mail_info.setContent_type("text");
		mail_info.setMail_title(txt_smtp_title.getText().trim());
		
		String mail_body = txt_smtp_body.getText().trim();
		mail_info.setMail_body(mail_body);
		
		
		// Passes the full paths collected by openFileDialog; the worker skips any path that no
		// longer exists at send time.
		String[] arr_file = file_list.getItems();
		
		if (arr_file != null && arr_file.length > 0) {
			mail_info.setFile_list(arr_file);
		}
		
		
		// Sending runs off the UI thread so the window stays responsive while network calls block,
		// for up to 30 seconds per timeout.
		SendMailThread mail_thread = new SendMailThread(mail_info); 
		mail_thread.start();
	}
	
	/**
	 * Closes whichever shell is active; this runs from a button handler on the UI thread, where
	 * Display.getCurrent() is not null.
	 */
	private void cancelButtonPressed() {
		Display.getCurrent().getActiveShell().close();
	}	
	
	/**
	 * Right-aligns the buttons with a FormLayout; the "&" in each label makes Alt+C and Alt+S
	 * mnemonics.
	 */
	private void createButtonPanel(Composite parent_comp) {
		parent_comp.setLayout(new FormLayout());
		
		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		Button ok_button = new Button(parent_comp, SWT.PUSH);
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("   보내기(&S)   ");
		
		FormData form_data = null;
		form_data = new FormData();
		// Keeps the close button 20 pixels from the right edge and 10 from the bottom.
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		
		cancel_button.setLayoutData(form_data);
		
		form_data = new FormData();
		form_data.width = 90;
		// Anchors the send button 10 pixels to the left of the close button, so it moves with it
		// when the window is resized.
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
	 * Registers a descriptor the first time a path is requested; later calls get the image the
	 * registry already created for that path.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			final ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);

			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	/**
	 * Delegates to the opener passed to the constructor, which must not be null when this is
	 * called.
	 */
	public NoteMainTray getParent() {
		return opener.getNoteMain();
	}
	
	/**
	 * Appends an address to the field chosen by to_type ("to", "cc" or "bcc"), joining with a
	 * comma so the parsers can split it again. Any other type does nothing.
	 */
	public void addMailTo(String to_type, String to_addr) {
		if ("to".equals(to_type)) {
			String tmp_str = txt_smtp_to.getText().trim();
			
			
			if (!"".equals(tmp_str)) {
				txt_smtp_to.setText(tmp_str + "," + to_addr);
			} else {
				txt_smtp_to.setText(to_addr);				
			}
		} else if ("cc".equals(to_type)) {
			String tmp_str = txt_smtp_cc.getText().trim();
			
			
			if (!"".equals(tmp_str)) {
				txt_smtp_cc.setText(tmp_str + "," + to_addr);
			} else {
				txt_smtp_cc.setText(to_addr);				
			}			
		} else if ("bcc".equals(to_type)) {
			String tmp_str = txt_smtp_bcc.getText().trim();
			
			
			if (!"".equals(tmp_str)) {
				txt_smtp_bcc.setText(tmp_str + "," + to_addr);
			} else {
				txt_smtp_bcc.setText(to_addr);				
			}						
		}
		
	}
	
	/**
	 * Adds every file picked in a multi-select open dialog as a full path, skipping paths already
	 * in the list.
	 */
	private void openFileDialog() {
					
		FileDialog fd = new FileDialog(file_list.getShell(), SWT.OPEN | SWT.MULTI);
		fd.setText("첨부파일선택");
		
		String[] filterExt = { "*.*" };
		fd.setFilterExtensions(filterExt);
		
		
		// Returns null when the dialog is cancelled, in which case nothing is added.
		String selected = fd.open();
		
		System.out.println(selected);
		if (selected != null) {
			
			// With SWT.MULTI, the names from getFileNames are relative to this filter path, so
			// each full path is rebuilt from the two.
			String file_path = fd.getFilterPath();
			String[] selectedFiles = fd.getFileNames();
			
			System.out.println("file_path:" + file_path);
			for (int zz = 0; selectedFiles != null && zz < selectedFiles.length; zz++) {
				System.out.println("[" + zz + "] file_name:" + selectedFiles[zz]);
				
			}
			
			// Normalizes separators, e.g. "C:\docs" plus "a.txt" becomes "C:/docs/a.txt", so the
			// duplicate check compares paths in one form.
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			
			// Takes a snapshot before adding; the duplicate check compares against items that were
			// present before this dialog.
			String[] arr = file_list.getItems();
			
			String one_name = "";
			boolean tmp_blan = true;
			
			for(int zz=0; selectedFiles != null && zz<selectedFiles.length; zz++) {
				one_name = file_path + "/" + selectedFiles[zz];
				
				tmp_blan = true;
				
				if (arr != null) {
					for (int mm = 0; mm < arr.length && tmp_blan; mm++) {
						if (one_name.equals(arr[mm])) {
							tmp_blan = false;
							break;
						}
					}
				}
				
				if (tmp_blan) {
					file_list.add(one_name);
				}
			}
			
		}
		
	}
	
	/**
	 * Runs on the worker thread. It builds one session, then sends one message per "To" address,
	 * carrying cc and bcc only on the first. Success and failure are tracked per message:
	 * mail_blan becomes true if any send succeeds, and err_msg keeps the last exception text.
	 */
	public void sendMailFromThread(MailInfo mail_info) {
		boolean mail_blan = false;
		
		Properties props = new Properties();
        
		
		// Limits connecting and each socket read to 30 seconds for both the smtp and smtps
		// protocols, so a stalled server cannot hang the thread indefinitely.
		props.put("mail.smtp.connectiontimeout", "30000");  
		props.put("mail.smtp.timeout", "30000"); 
		props.put("mail.smtps.connectiontimeout", "30000");
		props.put("mail.smtps.timeout", "30000");
				
		props.put("mail.smtp.host", smtp_info.getSmtp_host());

		// Login type "none" sends without authentication via the static Transport.send; any other
		// type enables authentication and STARTTLS.
		if ("none".equals(smtp_info.getLogin_type())) {
			props.put("mail.transport.protocol", "smtp");
		} else {
	        props.put("mail.smtp.auth", "true");
	        
			props.put("mail.smtp.starttls.enable", "true"); 
	        
			// "ssl" uses port 465 with an SSL socket factory, so the connection is encrypted from
			// the first byte; "tls" uses 587 and relies on STARTTLS.
			if ("ssl".equals(smtp_info.getLogin_type())) {
				props.put("mail.smtp.port", "465");
				props.put("mail.smtp.socketFactory.port", "465");	
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			} else if ("tls".equals(smtp_info.getLogin_type())) {
				props.put("mail.smtp.port", "587");
			}
		}
		
		MailSSLSocketFactory sf = null;
		try {
			sf = new MailSSLSocketFactory();
		} catch (GeneralSecurityException e) {
		}
		
        props.put("mail.smtp.ssl.socketFactory", sf);
		
        // Passing a null authenticator means credentials are supplied explicitly to tsp.connect
        // below.
        Session mail_session = Session.getInstance(props, null);
		
		
		String err_msg = null;
		
		int total_count = 0;
		int suc_count = 0;
		
		// With no "To" addresses the loop is skipped entirely; the bar jumps to 100 and the
		// failure alert is shown.
		if (mail_info.getTo_address() != null) {
			total_count = mail_info.getTo_address().length;
			
			InternetAddress[] one_addr = null;
			
			boolean one_blan = false;
			
			String mail_to = "";
			String mail_cc = "";
			String mail_bcc = "";
			String mail_title = "";
			String mail_body = "";
			String mail_attach_file = "";
			
			// Builds a CRLF-separated list of attachment paths, which is passed to insertMailData
			// for every message sent.
			if (mail_info.getFile_list()!= null && mail_info.getFile_list().length > 0) {
				for (int zz = 0; zz < mail_info.getFile_list().length; zz++) {
					mail_attach_file += mail_info.getFile_list()[zz] + "\r\n";
				}
			}
			
			
			ProgressJob job = null;
		    Timer progress_timer = null;
		    
		    // Share of the bar per recipient by integer division: 3 recipients give 33, and more
		    // than 100 give 0.
		    int percents_one = 100 / total_count;
		    
			ArrayList<String> to_db_list = new ArrayList<String>();
			
			// one message per "to" recipient; cc and bcc go only with the first one
			for (int zz = 0; zz < total_count; zz++) {
				to_db_list.clear();
				
				// The timer animates the bar only while the first message is in flight; it ticks
				// every 500 ms starting at once.
				if (zz == 0) {
					job = new ProgressJob(0, percents_one);
					progress_timer = new java.util.Timer();
				    progress_timer.scheduleAtFixedRate(job, 0, 500);
				}	
				
				one_blan = false;
				
				mail_to = "";
				mail_cc = "";
				mail_bcc = "";
				mail_title = "";
				mail_body = "";
				
				// A one-element array, so each message's TO header names only its own recipient.
				one_addr = new InternetAddress[1];
				one_addr[0] = mail_info.getTo_address()[zz];
				
				try {
					MimeMessage message = new MimeMessage(mail_session);
	
					// An empty sender name means the plain address constructor is used, with no
					// personal part.
					if (!"".equals(smtp_info.getFrom_name())) {
						message.setFrom(new InternetAddress(smtp_info.getFrom_email(), smtp_info.getFrom_name(),"UTF-8"));	
					} else {
						message.setFrom(new InternetAddress(smtp_info.getFrom_email()));
					}
					
					message.setRecipients(Message.RecipientType.TO, one_addr);
					
					
					if (!"".equals(one_addr[0].getPersonal())) {
						mail_to = "\"" + one_addr[0].getPersonal() + "\" <" + one_addr[0].getAddress() + ">";
					} else {
						mail_to = "<" + one_addr[0].getAddress() + ">";
					}
					
					to_db_list.add(one_addr[0].getAddress());
					
					System.out.println("[" + zz + "]: mail_to:" + mail_to);
					
					// Only the first message carries cc and bcc, so those recipients receive a
					// single copy.
					if (zz == 0) {
						if (mail_info.getCc_address() != null) {
							message.setRecipients(Message.RecipientType.CC, mail_info.getCc_address());
							mail_cc = "cc:";
							
							
							String tmp_cc = "";
							
							for (int mm = 0; mm < mail_info.getCc_address().length; mm++) {
								to_db_list.add(mail_info.getCc_address()[mm].getAddress());
								
								if (!"".equals(mail_info.getCc_address()[mm].getPersonal())) {
									tmp_cc += ",\"" + mail_info.getCc_address()[mm].getPersonal() + "\" <" + mail_info.getCc_address()[mm].getAddress() + ">";
								} else {
									tmp_cc += ",<" + mail_info.getCc_address()[mm].getAddress() + ">";
								}								
							}
							
							if (!"".equals(tmp_cc)) {
								tmp_cc = tmp_cc.substring(1);
							}
							
							if (!"".equals(tmp_cc)) {
								mail_cc += tmp_cc + "\r\n";
							}
						}
						
						if (mail_info.getBcc_address() != null) {
							message.setRecipients(Message.RecipientType.BCC, mail_info.getBcc_address());
							mail_bcc = "bcc:";
							
							
							String tmp_bcc = "";
							
							for (int mm = 0; mm < mail_info.getBcc_address().length; mm++) {
								to_db_list.add(mail_info.getBcc_address()[mm].getAddress());
								
								if (!"".equals(mail_info.getBcc_address()[mm].getPersonal())) {
									tmp_bcc += ",\"" + mail_info.getBcc_address()[mm].getPersonal() + "\" <" + mail_info.getBcc_address()[mm].getAddress() + ">";
								} else {
									tmp_bcc += ",<" + mail_info.getBcc_address()[mm].getAddress() + ">";
								}									
							}		
							
							if (!"".equals(tmp_bcc)) {
								tmp_bcc = tmp_bcc.substring(1);
							}
							
							if (!"".equals(tmp_bcc)) {
								mail_bcc += tmp_bcc + "\r\n";
							}							
						}
					} else {
						mail_cc = "";
						mail_bcc = "";
					}
					
					mail_title = mail_info.getMail_title();
					
					// B-encodes the subject in UTF-8, so non-ASCII titles survive as RFC 2047
					// encoded words.
					message.setSubject(MimeUtility.encodeText(mail_info.getMail_title(),"UTF-8", "B"));
							
					if ("html".equals(mail_info.getContent_type())) {
						message.setHeader("Content-Type","text/html; charset=UTF-8"); 
					} else {
						message.setHeader("Content-Type","text/plain; charset=UTF-8");					
					}
							
						mail_body = mail_info.getMail_body();
						
						// Appends the signature after five blank-line breaks when one is set; the
						// text logged through insertMailData excludes it.
						if (!"".equals(smtp_info.getMail_tag())) {
							mail_body = mail_info.getMail_body() + "\r\n\r\n\r\n\r\n\r\n" + smtp_info.getMail_tag();
						}
		
						// With attachments, the body becomes the first part of a multipart
						// message, followed by one part per existing file; without them, the
						// message is a single UTF-8 text part.
						if(mail_info.getFile_list() != null && mail_info.getFile_list().length > 0) {
							Multipart mp = new MimeMultipart();
							MimeBodyPart mbp = null;
	
							mbp = new MimeBodyPart();
							mbp.setContent(mail_body, "text/plain; charset=UTF-8");
							mp.addBodyPart(mbp);
							
							String[] arr_file_name = mail_info.getFile_list();
							File ff = null;
							FileDataSource fds = null;
													
							for(int nn=0;nn<arr_file_name.length;nn++) {
								ff = new File(arr_file_name[nn]);
								// A path removed from disk after selection is skipped without an
								// error; the message is sent without it.
								if (ff.exists()) {
									mbp = new MimeBodyPart();
									fds = new FileDataSource(arr_file_name[nn]);
									mbp.setDataHandler(new DataHandler(fds));
									// Encodes the file name the same way as the subject, so
									// non-ASCII file names survive in the header.
									mbp.setFileName(MimeUtility.encodeText(fds.getName(),"UTF-8", "B"));
								
									mp.addBodyPart(mbp);
								}
							}
							
							message.setContent(mp);	
						} else {
							message.setText(mail_body, "UTF-8");
						}
					
				
					message.setSentDate(new Date());
			 		
					if ("none".equals(smtp_info.getLogin_type())) {
						Transport.send(message);
						mail_blan = true;
						one_blan = true;
						suc_count++;
					} else {
						Transport tsp = null;
						
			        	// "ssl" uses the smtps transport, matching the port 465 settings above;
			        	// "tls" uses plain smtp, which upgrades through STARTTLS.
			        	if ("ssl".equals(smtp_info.getLogin_type())) {
			        		
			        		tsp = mail_session.getTransport("smtps");
			        	} else if ("tls".equals(smtp_info.getLogin_type())) {
			        		tsp = mail_session.getTransport("smtp");
			        	}
			        	
						// The finally block closes the connection even when connecting or sending
						// throws; the exception still reaches the outer catch.
						try {
							tsp.connect(smtp_info.getSmtp_host(), smtp_info.getSmtp_user(), smtp_info.getSmtp_passwd());
							tsp.sendMessage(message, message.getAllRecipients());
						} finally {
							tsp.close();
						}
						mail_blan = true;
						one_blan = true;
						
						// Each sent message increments suc_count for the progress bar.
						suc_count++;
					}
				} catch (Exception e1) {
					err_msg = e1.toString();
					System.out.println("err_msg 00:" + err_msg);
				}
				
				
				// Only successfully sent messages are passed on for recording.
				if (one_blan) {
					insertMailData(to_db_list, mail_to, mail_cc, mail_bcc, mail_title, mail_info.getMail_body(), mail_attach_file);
				}
				
				// Stops the animation after the first attempt, whether it succeeded or not; the
				// bar then shows the real share of messages sent.
				if (zz == 0 && progress_timer != null) {
					progress_timer.cancel();
				}
				
				int percents = 0;
				
				// For example, 3 of 4 sent gives 75; with no success yet the bar shows 0.
				if (suc_count > 0) {
					percents = (suc_count * 100) / total_count;
				}
				
				displayProgressBar(percents);
			}
		}
		
		// Runs even if nothing was sent, so the bar always ends full.
		displayProgressBar(100);
		
		
		// Reports completion if at least one message went out, even if others failed; otherwise it
		// shows the last exception text when there is one.
		if (mail_blan) {
			alertMessage("메일전송완료");
		} else {
			if (err_msg != null) {
				alertMessage("메일전송실패 \r\n" + err_msg);
			} else {
				alertMessage("메일전송실패");
			}
		}
	}
	
	private void insertMailData(ArrayList<String> to_mail_list, String mail_to, String mail_cc, String mail_bcc, String mail_title, String mail_body, String mail_attach_file) {
	}
	
	
    /**
     * Carries a MailInfo built on the UI thread to sendMailFromThread on a separate thread.
     */
    class SendMailThread extends Thread {
		private MailInfo mail_info;
		
    	public SendMailThread(MailInfo mail_info){
    		this.mail_info = mail_info;
    	}
        
    	/**
    	 * Everything called from here must reach widgets only through alertMessage and
    	 * displayProgressBar.
    	 */
    	public void run(){
    		sendMailFromThread(mail_info);
    	}
    }
    
    /**
     * Safe to call from any thread: it posts the dialog to the UI thread and returns at once. It
     * does nothing for a null message, a missing shell or a disposed display, and swallows any
     * exception.
     */
    public void alertMessage(final String err_msg) {
    	try {
    		if (err_msg != null && tmp_shell != null) {
    			Display tmp_display = tmp_shell.getDisplay();
    			
    			if (tmp_display != null && !tmp_display.isDisposed()) {
    				// asyncExec queues the Runnable for the UI thread, so the worker thread is
    				// never blocked by the modal dialog.
    				tmp_display.asyncExec(new Runnable() {
		    			public void run() {
		    				MessageDialog.openInformation(tmp_shell, "알림", err_msg);
		    			}
		            });
    			}
    		}
    	} catch (Exception e1) {
    		
    	}
    }
    
    /**
     * Posts a progress value to the UI thread. tmp_shell must already be set; otherwise the
     * exception is caught and only printed.
     */
    public void displayProgressBar(final int percent) {
		try {
			Display tmp_display = tmp_shell.getDisplay();
			
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
	    			public void run() {
	    				try {
	    					// Checked inside the Runnable because the window may close between
	    					// posting and running.
	    					if (progress_bar != null && !progress_bar.isDisposed()) {

	    						progress_bar.setSelection(percent);
	    					}                                    
	    				} catch (Exception e) {
	    				}
					
	    			}
	            });
			}
		} catch (Exception e) {
			System.out.println("displayProgressBar:" + e);
		}
    		
    }    
    
    /**
     * Timer task that advances the bar in small steps while the first message is being sent. The
     * sending loop cancels its timer after that first attempt.
     */
    class ProgressJob extends TimerTask {
    	private int percents;
    	private int base_num;
    	private int cur_count;
    	
    	public ProgressJob(int base_num, int percents) {
    		this.percents = percents;
    		this.base_num = base_num;
    	}
    	
        public void run() {
        	cur_count++;
        	
        	int cur_progress = 0;
        	
        	// Step is percents/10 by integer division; with 4 recipients, percents is 25, the step
        	// is 2, and the ticks show 2, 4, 6 and so on. With percents below 10 the step is 0,
        	// and the bar stays at base_num.
        	cur_progress = base_num + ((percents / 10) * cur_count);
        	
        	System.out.println("cur_progress:" + cur_progress);
        	
        	displayProgressBar(cur_progress);
        	
            // The condition first holds on the eleventh run, when cur_count is 11; with a step of
            // 2, the last value shown is 22.
            if (cur_count > 10) {
                cancel();  // stop this task after ten steps
            }
        }
    }
    
}
