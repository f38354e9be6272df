/*
 * Builds an SWT form for registering a quick-send SMS template (a title and a message), optionally
 * pre-filled from a ResvInfo, and stores it in an XML file under the user's profile folder.
 * createPartControl must run first. It lays out a content area, a thin separator and a button bar,
 * and through createMainPanel it creates the text widgets that setValue, modifyContents,
 * getErrorMessage and saveFastSms all read. The Save button validates the input, merges the entry
 * into the existing file by title, asks the parent to refresh and then closes the active shell.
 * Images are cached in a registry that is disposed together with the form toolkit when the main
 * panel goes away.
 */
package kr.ralnerex.note;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class SmsFastDialog {
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Notified through refreshData after a save has been written, so the opener can reload.
	 */
	private IOpenerRefresh mother; // 부모 
	
	private Text txt_title; // 제목
	private Text txt_contents; // 내용 
	/**
	 * Shows the byte size that modifyContents computes for the message text.
	 */
	private Text txt_use; // 사용중인 크기  

	private ImageRegistry imageRegistry = new ImageRegistry(); // 이미지 Registry
	/**
	 * Entry used to pre-fill the form; null leaves both fields empty.
	 */
	private ResvInfo resv_info;
	
	public SmsFastDialog(IOpenerRefresh mother, ResvInfo resv_info) {
		this.mother = mother;
		this.resv_info = resv_info;
	}
	
	/**
	 * Expects parent to be a Shell, because it is cast to set the window icon; any other Composite
	 * throws ClassCastException.
	 */
	public void createPartControl(Composite parent) {
		((Shell)parent).setImage(getImage("icon/icon.png"));
		
		// Zero margins and spacing, so the three stacked panels touch the window edges and each
		// other.
		GridLayout gl_parent = new GridLayout();
		gl_parent.horizontalSpacing = 0;
		gl_parent.marginBottom = 0;
		gl_parent.marginHeight = 0;
		gl_parent.marginLeft = 0;
		gl_parent.marginRight = 0;
		gl_parent.marginTop = 0;
		gl_parent.marginWidth = 0;
		gl_parent.verticalSpacing = 0;
		gl_parent.numColumns = 1;
		parent.setLayout(gl_parent);
		
		// composite 를 세개로 나눔
		Composite main_panel = new Composite(parent, SWT.NONE); // 메인 
		Composite line_panel = new Composite(parent, SWT.NONE); // 선
		Composite button_panel = new Composite(parent, SWT.NONE); // 버튼 

		// layout data 생성
		GridData line_gd = null;
		// One-pixel-high row that draws a separator line once its background colour is set below.
		line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = null;
		bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		// The button bar has a fixed height of 45 pixels; the main panel takes all the remaining
		// height through FILL_BOTH.
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);

		this.createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(16));
		this.createButtonPanel(button_panel);
	}
	
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());

		// 윗부분 세팅
		toolkit = new FormToolkit(composite.getDisplay());
		// The toolkit and the image registry both hold native resources and are released here when
		// the main panel is disposed, so images from getImage stay valid only while this panel
		// exists.
		composite.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				toolkit.dispose();
				imageRegistry.dispose();
			}
		});
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		form.setText("통화중 간편발송 문자등록");
		toolkit.decorateFormHeading(form.getForm());

		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);

		//  main panel  
		this.displayMain(main_comp);
		// Must come after displayMain, which creates txt_title and txt_contents.
		this.setValue();
	}
	private void setValue() {
		if (resv_info != null) {
			txt_title.setText(resv_info.getResv_title());
			// Setting the contents fires the modify listener, so the byte counter shows the size
			// of the loaded message at once.
			txt_contents.setText(resv_info.getResv_contents());
		}
	}
	private void displayMain(Composite composite) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		
		// 그룹의 Layout 설정
		composite.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		
		one_panel = new Composite(composite, SWT.NONE);
		// Three columns: marker icon, caption and input; later rows use spans to fill all three.
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_both);
		TableUtil.colorWhiteGray(one_panel);

		// 제목 
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		GridData title_gd = null;
		title_gd = new GridData();
		title_gd.widthHint = 40;

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("제목");
		dummy_label.setLayoutData(title_gd);
		TableUtil.colorWhiteGray(dummy_label);
		
		txt_title = new Text(one_panel, SWT.BORDER);
		txt_title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Runs on every focus gain, not just the first, so the IME setting is applied again each
		// time the user returns to the field.
		txt_title.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_title.getShell());
			}
		});
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);

		GridData body_gd = null;
		body_gd = new GridData();
		// The caption spans the two remaining columns, so the contents field starts on a new row.
		body_gd.horizontalSpan = 2;
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("내용");
		dummy_label.setLayoutData(body_gd);
		TableUtil.colorWhiteGray(dummy_label);

		// 내용 
		GridData gd_contents = new GridData(GridData.FILL_BOTH);
		// Spans all three columns and takes the full width and the remaining height.
		gd_contents.horizontalSpan = 3;

		txt_contents = new Text(one_panel, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		txt_contents.setLayoutData(gd_contents);
		// Recounts bytes on every edit, including setText calls made by setValue.
		txt_contents.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				modifyContents();
			}
		});
		txt_contents.addListener(SWT.FocusIn, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_contents.getShell());
			}
		});
		
		// 줄 바꿈 
		dummy_label = new Label(one_panel, SWT.NONE);
		// This blank first-column cell pushes the counter into the second column, under the
		// caption.
		dummy_label.setText("");
		TableUtil.colorWhiteGray(dummy_label);
		
		// 사용크기
		GridData gd_right = new GridData();
		gd_right.horizontalAlignment = SWT.RIGHT;
		gd_right.widthHint = 40;
		txt_use = new Text(one_panel, SWT.RIGHT);
		// Padded zero shown before any text is entered; modifyContents replaces it with an
		// unpadded number.
		txt_use.setText("       0");
		txt_use.setLayoutData(gd_right);
		TableUtil.colorWhiteGray(txt_use);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("/1000 Bytes");
		dummy_label.setLayoutData(gd_fill);
		TableUtil.colorWhiteGray(dummy_label);
    }
	
	/**
	 * Counts each char below 128 as one byte and every other char as two. For example, "안녕 hi"
	 * gives 2+2+1+1+1 = 7. It works per UTF-16 char, so a surrogate pair counts as 4.
	 */
	private void modifyContents() {
		String str = txt_contents.getText();
		
		// 글자 count 
		int len = 0;
		char[] arr_char = str.toCharArray();
		int tmp_num = 0;
		for (int zz = 0; zz < arr_char.length; zz++) {
			tmp_num = (int)arr_char[zz];
			// ASCII 가 아닌 문자(한글 등)는 2 
			if (tmp_num < 128) {
				len += 1;
			} else {
				len += 2;
			}
		}
		txt_use.setText(len + "");
	}
	
	/**
	 * Cancel 버튼이 눌러졌을 때 처리할 일 
	 */
	private void cancelButtonPressed() {
		// Closes whichever shell the display reports as active, not a stored reference to this
		// dialog's shell.
		Display.getCurrent().getActiveShell().close();
	}
	
	private void createButtonPanel(Composite composite) {
		// The buttons are anchored bottom-right: Close sits 20 px from the right edge, Save sits
		// 10 px to its left, and both are 10 px above the bottom.
		composite.setLayout(new FormLayout());
		
		Button cancel_button = new Button(composite, SWT.PUSH);
		Button ok_button = new Button(composite, SWT.PUSH);
		
		// The & in each label makes Alt+C and Alt+S mnemonics.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("   저장(&S)   ");
		
		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		form_data = new FormData();
		form_data.width = 90;		
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		ok_button.setLayoutData(form_data);
		
		// 버튼 이벤트 처리 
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
	private void okButtonPressed() {
		// Validation stops at the first problem; nothing is saved or closed while an error is
		// shown.
		String err_msg = this.getErrorMessage();
		if (err_msg != null) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell()
		    			, "오류"
		    			, err_msg);
			return;
		}
		// The save runs before the refresh, so the parent is notified only after the file has been
		// rewritten.
		this.saveFastSms();
		// 새로 고침
		mother.refreshData("fast");
		// shell 을 닫음
		Display.getCurrent().getActiveShell().close();
	}

	// 파일로 저장한다. 
	public void saveFastSms() {
		// 사용자 directory 를 설정함
		String user_path = System.getenv("USERPROFILE");
		// user_path 가 없을 경우 현재 directory 를 설정함
		if (user_path == null || "".equals(user_path)) {
			// Falls back to the working directory when USERPROFILE is unset or empty; otherwise
			// backslashes become forward slashes before the path is built.
			user_path = ".";
		} else {
			// user_path 경로 중 \ 를 / 로 
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}

		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if (ff_dir.exists() == false) {
			// mkdirs creates every missing folder in the chain in one call.
			ff_dir.mkdirs();
		}
		String db_name  = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_fast.xml";
		// 기존 자료를 읽어들임
		Hashtable<String, ResvInfo> conf_hash = new Hashtable<String, ResvInfo>();
		File ff = new File(db_name);
		ResvInfo one_info = null;
		if (ff.exists() == true) {
			String xml_data = StrUtil.readFileString(db_name);
			
			// sms_info 태그가 있어야 함
			long zz = 0;
			// A file that lacks the root tag name is treated as empty and is overwritten with only
			// the new entry.
			if (xml_data.indexOf("sms_info") >= 0) {
				boolean w_blan = true;
				int begin_num = 0;
				int cur_num = 0;
				String tmp_str = "";
				int tmp_num = 0;
				long tmp_long = 0;
				
				while(w_blan == true) {
					// one_data 태그 검색
					cur_num = xml_data.indexOf("<one_data>", begin_num);
					// 없을경우 exit
					if (cur_num < 0) {
						w_blan = false;
						break;
					}
					// begin_num 증가
					begin_num = cur_num + 8;
					one_info = new ResvInfo();
					
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
					one_info.setResv_title(tmp_str);

					tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");
					one_info.setResv_contents(tmp_str);
					
					conf_hash.put(one_info.getResv_title(), one_info);
				}
			}
		}
		one_info = new ResvInfo();
		one_info.setResv_title(txt_title.getText().trim());
		one_info.setResv_contents(txt_contents.getText().trim());
		// Title and message are trimmed before they are stored, matching the trimmed checks in
		// getErrorMessage.
		conf_hash.put(one_info.getResv_title(), one_info);

		StringBuffer conf_sb = new StringBuffer();
		conf_sb.append("");
		// Hashtable enumeration follows hashing, not insertion order, so entries can be written in
		// any order.
		Enumeration<ResvInfo> conf_enum = conf_hash.elements();
		conf_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		conf_sb.append("<sms_info>\r\n");
		// 자료를 xml 로 만듦
		while (conf_enum.hasMoreElements()) {
			one_info = conf_enum.nextElement();
			conf_sb.append("	<one_data>\r\n");
			conf_sb.append("		<title>" + one_info.getResv_title()
					+ "</title>\r\n");
			conf_sb.append("		<message>" + one_info.getResv_contents() + "</message>\r\n");
			conf_sb.append("	</one_data>\r\n");
		}
		conf_sb.append("</sms_info>\r\n");

		// Rewrites the whole file with every merged entry.
		StrUtil.writeFileString(db_name, conf_sb.toString());
	}
	
	/**
	 * 값들이 다 제대로 입력되었는지를 사용자에게 확인한다. 
	 * 
	 * @return  에러가 존재하면 에러문자열을 반환하고 아닌경우 null을 반환한다. 
	 */
	private String getErrorMessage() {	
		String err_msg = null;
		String str = "";
		
		// 제목 
		str = txt_title.getText().trim();
		if ("".equals(str)) {
			err_msg = "제목을 입력해주세요";
			return err_msg;
		}
		// 제목은 6자 이내로만 등록가능함
		if (str.length() > 6) {
			err_msg = "제목을 6자 이내로 입력해주세요";
			return err_msg;
		}
		
		// 내용 
		str = txt_contents.getText().trim();
		if ("".equals(str)) {
			err_msg = "내용을 입력해주세요";
			return err_msg;
		}
		
		return err_msg;
	}
	
    /**
     * image 를 읽어들이고 그것을 반환함.
     */
    public Image getImage(String img_name) {
    	// Each path is loaded once, relative to this class, on first request; the registry then
    	// creates and caches the Image on get.
    	if(imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
            imageRegistry.put(img_name, descriptor);
    	}

        return imageRegistry.get(img_name);
     }
}
