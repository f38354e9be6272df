/*
 * Builds the SWT content of a dialog for entering a normal SMS template with a title, a body, a
 * combo that inserts column placeholders and a live byte counter. createPartControl must receive a
 * Shell, since it casts its argument; it builds the form, the divider and the button row, and
 * registers a dispose hook that releases the form toolkit and the image registry. Saving validates
 * both fields and merges the entry into sms_normal.xml under the user's profile directory, keyed
 * by title. It then asks the opener to refresh its "normal" list and closes the active shell.
 */
package kr.ralnerex.note;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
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

public class SmsAddDialog {

	private FormToolkit toolkit;
	private ScrolledForm form;
	
	/**
	 * The opener supplies the column group for the placeholder combo, and receives
	 * refreshData("normal") after a save.
	 */
	private IOpenerRefresh mother = null;
	
	private Text txt_title;
	private Text txt_contents;
	private Text txt_use;
	private CCombo replace_combo;
	
	/**
	 * Caches images by path so each icon is loaded once; it is disposed together with the dialog's
	 * main composite.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * When non-null, setValue copies its title and contents into the fields; null leaves the form
	 * blank for a new entry.
	 */
	private ResvInfo  resv_info = null;
	
	public SmsAddDialog(IOpenerRefresh mother_note,ResvInfo info) {
		mother = mother_note;
		resv_info = info;
	}
	
	/**
	 * The argument is cast to Shell for the window icon, so passing any other Composite throws
	 * ClassCastException.
	 */
	public void createPartControl(Composite main) {
		
		((Shell)main).setImage(getImage("icon/icon.png"));
		// The toolkit field is only read when disposal happens, by which time createMainPanel has
		// assigned it.
		main.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
				imageRegistry.dispose();
			}
		});

        // Zero margins and spacing stack three rows flush: the form fills the rest, then a 1-pixel
        // dark gray line, then a 45-pixel button strip.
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
        main.setLayout(top_layout);
        
        Composite main_panel = new Composite(main, SWT.NONE);
        Composite line_panel = new Composite(main, SWT.NONE);
        Composite button_panel = new Composite(main, SWT.NONE);
        
        GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
        line_gd.heightHint = 1;
        GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
        bottom_gd.heightHint = 45;

        main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        line_panel.setLayoutData(line_gd);
        button_panel.setLayoutData(bottom_gd);
        
        createMainPanel(main_panel);
        
        line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
        
        createButtonPanel(button_panel);
	}
	
	/**
	 * The toolkit must exist before displayMain creates widgets through it.
	 */
	private void createMainPanel(Composite main_panel) {
		main_panel.setLayout(new FillLayout());
        toolkit = new FormToolkit(main_panel.getDisplay());
        form = toolkit.createScrolledForm(main_panel);
        toolkit.decorateFormHeading(form.getForm());
        form.setText("예약문자등록");

        toolkit.decorateFormHeading(form.getForm());
        form.getBody().setLayout(new GridLayout());
        
        TableUtil.colorWhiteGray(form.getBody());
        Composite main_comp = toolkit.createComposite(form.getBody());
        main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));

        TableUtil.colorWhiteGray(main_comp);
		
        displayMain(main_comp);
        // setValue must follow displayMain, because it writes into txt_title and txt_contents,
        // which are created there; setting the contents also fires the modify listener, so the
        // byte counter matches the prefilled text.
        setValue();
	}
	
	private void setValue() {
		if (this.resv_info != null) {
			txt_title.setText(this.resv_info.getResv_title());
			txt_contents.setText(this.resv_info.getResv_contents());
		}
	}
	
	/**
	 * Lays out a three-column grid: a dot icon, a caption with a 40-pixel width hint, then the
	 * field; the body spans all three columns, and the last row holds a blank cell, the counter
	 * and the "/500 Bytes" caption.
	 */
	private void displayMain(Composite main_comp) {
		

		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		main_comp.setLayout(new GridLayout());
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		Label dummy_label = null;
		
		one_panel = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_both);
		
        TableUtil.colorWhiteGray(one_panel);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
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
		txt_title.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
            	TableUtil.setImeModeKr(txt_title.getShell());
            }
        });
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(this.getImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy_label);
		
		
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("내용");
		dummy_label.setLayoutData(title_gd);
        TableUtil.colorWhiteGray(dummy_label);
	
        GridData gd_combo = new GridData(GridData.FILL_HORIZONTAL);
        gd_combo.horizontalAlignment = SWT.RIGHT;
        replace_combo = new CCombo(one_panel, SWT.READ_ONLY | SWT.BORDER);
        replace_combo.setLayoutData(gd_combo);
        replace_combo.setItems(new String[] {
            "-대치문자-"
        });
        // Selecting the placeholder item keeps replaceComboPressed from inserting anything until
        // the user picks a real column.
        replace_combo.select(0);
        
        // The guest_name column is offered first whenever the group has it, without checking its
        // use flag.
        ColumnInfo name_info = this.mother.getNoteMain().column_group.getColumn("guest_name");
        if (name_info != null) {
            replace_combo.add(name_info.getShow_name());
        }

        ArrayList<ColumnInfo> tmp_list = this.mother.getNoteMain().column_group.getColumn_list();
        if (!tmp_list.isEmpty()) {
        	ColumnInfo[] arr_column = new ColumnInfo[tmp_list.size()];
        	tmp_list.toArray(arr_column);
        	// Only columns flagged "Y" are added, and guest_note is skipped even when it is
        	// flagged.
        	for (int zz = 0; zz < arr_column.length; zz++) {
        		if (!"Y".equals(arr_column[zz].getUse_yn()))
        			continue;
        		if ("guest_note".equals(arr_column[zz].getColumn_name()))
        			continue;
        		replace_combo.add(arr_column[zz].getShow_name());
        	}
        }

        // The listener is attached only after the items are filled and selected, so building the
        // list inserts nothing into the body.
        replace_combo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                replaceComboPressed();
            }
        });        
		
		// 내용
        GridData gd_contents = new GridData(GridData.FILL_BOTH);
        gd_contents.horizontalSpan = 3;
		txt_contents = new Text(one_panel, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		txt_contents.setLayoutData(gd_contents);
		txt_contents.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				modifyContents();
			}
		});
        txt_contents.addListener(SWT.FocusIn, new Listener() {
            public void handleEvent(Event e) {
            	TableUtil.setImeModeKr(txt_contents.getShell());
            }
        });
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
        TableUtil.colorWhiteGray(dummy_label);
        GridData gd_right = null;
		gd_right = new GridData();
        gd_right.horizontalAlignment = SWT.RIGHT;
        gd_right.widthHint = 40;
		txt_use = new Text(one_panel, SWT.RIGHT);
		// Starts at zero to match the empty body; modifyContents replaces it with the unpadded
		// count.
		txt_use.setText("       0");
		txt_use.setLayoutData(gd_right);
        TableUtil.colorWhiteGray(txt_use);
		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("/500 Bytes");
		dummy_label.setLayoutData(gd_fill);
        TableUtil.colorWhiteGray(dummy_label);
        
        
        
	}
	
	/**
	 * Appends the token at the end of the body, not at the caret; for example, picking "Name"
	 * while the body is "Hi " gives "Hi ${Name}".
	 */
	private void replaceComboPressed() {
		String tmp_str = this.replace_combo.getText();
		if ("-대치문자-".equals(tmp_str))
			return;
		txt_contents.setText(txt_contents.getText() + "${" + tmp_str + "}");
	}
	
	// 2바이트 문자를 2로 세어 바이트 수를 표시
	private void modifyContents() {
		// Counts each UTF-16 char below 128 as one byte and every other char as two, so "Hi 안녕"
		// gives 3 + 4 = 7; a surrogate pair counts as 4.
		String str = txt_contents.getText();
		int len = 0;
		
		char[] arr_char = str.toCharArray();
		int tmp_num = 0;
		for (int zz = 0; zz < arr_char.length; zz++) {
			tmp_num = arr_char[zz];
			if (tmp_num < 128) {
				len++;
			} else {
				len++;
				len++;
			}
		}
		txt_use.setText(len + "");
	}
	
    /**
     * Closes whichever shell is active, which is this dialog while its own button is being
     * clicked.
     */
    private void cancelButtonPressed() {
        Display.getCurrent().getActiveShell().close();
    }


    /**
     * The OK button is positioned relative to the cancel button, so both must exist before their
     * layout data is set.
     */
    private void createButtonPanel(Composite button_panel) {
        button_panel.setLayout(new FormLayout());
        
        Button cancel_button = new Button(button_panel, SWT.PUSH);
        Button ok_button = new Button(button_panel, SWT.PUSH);


        cancel_button.setText("    닫기(&C)    ");
        ok_button.setText("   저장(&S)   ");
        
        FormData form_data = null;

        form_data = new FormData();
        // Cancel sits 20 pixels from the right edge and 10 from the bottom; OK is 90 pixels wide,
        // 10 pixels to its left.
        form_data.right = new FormAttachment(100, -20);
        form_data.bottom = new FormAttachment(100, -10);
        cancel_button.setLayoutData(form_data);

        form_data = new FormData();
        form_data.width = 90;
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
     * Validation runs before anything is written, and the opener is refreshed only after the file
     * is saved, so it reads the new entry.
     */
    private void okButtonPressed() {

    	String err_msg = getErrorMessage();
    	if (err_msg != null) {
    		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
    		return;
    	}
    	
    	this.saveNormalSms();
    	this.mother.refreshData("normal");
    	Display.getCurrent().getActiveShell().close();
    }
    
    public void saveNormalSms() {
    	// Falls back to the working directory when USERPROFILE is unset or empty; otherwise
    	// backslashes become slashes, e.g. C:\Users\x becomes C:/Users/x.
    	String user_path = System.getenv("USERPROFILE");
		
		if (user_path == null || "".equals(user_path)) {
			user_path = ".";
		} else {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}
		
		// 디렉토리 체크
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if (!ff_dir.exists()) {
			ff_dir.mkdirs();
		}

		String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_normal.xml";
		// Keyed by title, so a saved entry replaces any stored entry with the same title;
		// Hashtable iteration order does not follow insertion, so records may be written in a
		// different order than they were read.
		Hashtable<String, ResvInfo> conf_hash = new Hashtable<String, ResvInfo>();
		File ff = new File(db_name);
		ResvInfo one_info = null;
		
		if (ff.exists()) {
    		String xml_data = StrUtil.readFileString(db_name);
        	String tmp_str = "";
    		long zz = 0;
        	int begin_num = 0;
        	int cur_num = 0;
        	int tmp_num = 0;
    		long tmp_long = 0;
    		boolean w_blan = true;
    		
    		// Each pass finds the next "<one_data>" and moves begin_num past it, so the loop ends
    		// when no tag remains; title and message are read from that record's start position.
    		if (xml_data.indexOf("sms_info") >= 0) {
    			w_blan = true;
            	while (w_blan) {
            		cur_num = xml_data.indexOf("<one_data>", begin_num);
            		if (cur_num<0) {
            			w_blan = false;
            			break;
            		}
            		
            		begin_num = cur_num + "<one_data>".length();
            		
            		one_info = new ResvInfo();
            		
            		
            		tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
    				one_info.setResv_title(tmp_str);
    				
    				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");
    				one_info.setResv_contents(tmp_str);
            		conf_hash.put(one_info.getResv_title(), one_info);
            	}
    		}
		}
		
		// 입력된 값 삽입
		one_info = new ResvInfo();
		// Values are trimmed here, matching the trimmed checks in getErrorMessage.
		one_info.setResv_title(this.txt_title.getText().trim());
		one_info.setResv_contents(this.txt_contents.getText().trim());

		conf_hash.put(one_info.getResv_title(), one_info);
		
		
		// 저장
		StringBuffer conf_sb = new StringBuffer();
		conf_sb.append("");
		// Every record, old and new, is written back to the same path as one rebuilt document with
		// CRLF line endings.
		Enumeration<ResvInfo> conf_enum = conf_hash.elements();
		conf_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		conf_sb.append("<sms_info>\r\n");
		while (conf_enum.hasMoreElements()) {
			one_info = conf_enum.nextElement();
			conf_sb.append("	<one_data>\r\n");
			conf_sb.append("		<title>" + one_info.getResv_title() + "</title>\r\n");
			conf_sb.append("		<message>" + one_info.getResv_contents() + "</message>\r\n");
			conf_sb.append("	</one_data>\r\n");
		}
		
		conf_sb.append("</sms_info>\r\n");
		
		StrUtil.writeFileString(db_name, conf_sb.toString());
				
		
    	
    }
    
    /**
     * Returns the first failing message, checking the title before the contents; null means both
     * fields hold non-blank text.
     */
    private String getErrorMessage() {
    	String err_msg = null;
    	
		String str = this.txt_title.getText().trim();
		if ("".equals(str)) {
			err_msg = "제목을 입력해주세요";
			return err_msg;
		}
		
		str = this.txt_contents.getText().trim();
		if ("".equals(str)) {
			err_msg = "내용을 입력해주세요";
			return err_msg;
		}	
    	
    	return err_msg;
    }


    /**
     * Registers a descriptor loaded relative to this class on first use; later calls with the same
     * path return the registry's cached Image, which the registry disposes.
     */
    public Image getImage(String img_name) {
        if (imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
            imageRegistry.put(img_name, descriptor);
        }
        
        return imageRegistry.get(img_name);
    }
}
