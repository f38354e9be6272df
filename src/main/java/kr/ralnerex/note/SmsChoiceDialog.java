/*
 * Shows a dialog for picking a stored reserved SMS text and passing it back to the opening window.
 * It also manages a second list of quick-send texts used during calls. Both lists live in XML
 * files under the user profile folder: getResvList and getFastList read them into normal_list and
 * fast_list, and refreshData builds one CTabFolder tab per entry from those lists. Adding or
 * editing an entry opens SmsAddDialog or SmsFastDialog with this object as their opener, and this
 * class's refreshData(String) reloads both lists from disk. Deleting an entry removes it from its
 * list and rewrites the whole matching file, while Apply sends the selected reserved text to the
 * opener and closes the active shell.
 */
package kr.ralnerex.note;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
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
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Acts as the dialog's controller and also as an IOpenerRefresh for its child dialogs, so a child
 * can ask it to reload; requests for the main window object are forwarded to its own opener.
 */
public class SmsChoiceDialog implements IOpenerRefresh{
	private FormToolkit toolkit;
	private ScrolledForm form;
	private IOpenerRefresh opener;
	
	/**
	 * Tab folder of reserved texts; its tab order matches normal_list order, which okButtonPressed
	 * relies on when it maps the selected index to a list entry.
	 */
	private CTabFolder resv_tab;
	/**
	 * Popup menu for resv_tab, rebuilt on every menu request after the previous one is disposed.
	 */
	private Menu popup_all_menu;
	/**
	 * Tab folder of quick-send texts, built from fast_list the same way as resv_tab.
	 */
	private CTabFolder fast_tab;
	private Menu popup_fast_menu;
	
	/**
	 * Caches images by path; disposed together with the parent shell.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Entries loaded from sms_fast.xml; cleared and refilled by getFastList.
	 */
	private ArrayList<ResvInfo> fast_list = new ArrayList<ResvInfo>();
	/**
	 * Entries loaded from sms_normal.xml; cleared and refilled by getResvList.
	 */
	private ArrayList<ResvInfo> normal_list = new ArrayList<ResvInfo>();
	
	public SmsChoiceDialog(IOpenerRefresh opener) {
		this.opener = opener;
    }
	
	/**
	 * Requires parent_comp to be a Shell, because it is cast to one to set the window icon. Stacks
	 * three rows: the form filling the free space, a one-pixel dark separator and a 45-pixel
	 * button bar.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell) parent_comp).setImage(getImage("icon/icon.png"));  
		
	    // Zero margins and spacing keep the separator and button bar flush against the form.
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
	    // Frees the form toolkit and every cached image when the shell goes away; toolkit is
	    // null-checked because it is only created in createMainPanel.
	    parent_comp.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if(toolkit != null) {
					toolkit.dispose();
				}
				imageRegistry.dispose();
			}
	    });

	    Composite main_panel = new Composite(parent_comp, SWT.NONE);
	    Composite line_panel = new Composite(parent_comp, SWT.NONE);
	    Composite button_panel = new Composite(parent_comp, SWT.NONE);

	    GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
	    line_gd.heightHint = 1;

	    GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
	    bottom_gd.heightHint= 45;


	    main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
	    line_panel.setLayoutData(line_gd);
	    button_panel.setLayoutData(bottom_gd);

	    
	    // createMainPanel also loads both lists and builds the tabs, through displayMain and
	    // refreshData.
	    createMainPanel(main_panel);
	    line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
	    createButtonPanel(button_panel);
	}

	/**
	 * Creates the FormToolkit that the dispose listener later releases, wraps the content in a
	 * scrolled form with a heading, then fills it through displayMain.
	 */
	private void createMainPanel(Composite composite) {
		composite.setLayout(new FillLayout());
		
		toolkit = new FormToolkit(composite.getDisplay());
		form = toolkit.createScrolledForm(composite);
		toolkit.decorateFormHeading(form.getForm());
		
	    form.setText("예약문자 선택");
	    
	    toolkit.decorateFormHeading(form.getForm());
	    
	    form.getBody().setLayout(new GridLayout());
	    
	    TableUtil.colorWhiteGray(form.getBody());
	    
	    Composite main_comp = toolkit.createComposite(form.getBody());
	    main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
	    
	    TableUtil.colorWhiteGray(main_comp);

	    displayMain(main_comp);
	    setValue();
	}
	
	private void setValue() {
	}

	/**
	 * Builds a five-column grid. The first row is an icon, a title, a blank label spanning two
	 * columns and the register button (1+1+2+1 = 5 cells), and the reserved-text folder then spans
	 * all five. The second header row is an icon, a title spanning three and a button (1+3+1 = 5),
	 * and the quick-send folder spans five again. Changing any span breaks this count and pushes
	 * later widgets onto other rows.
	 */
	private void displayMain(Composite composite) {
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    
	    GridData gd_both = new GridData(GridData.FILL_BOTH);
	    GridLayout comp_layout = new GridLayout(1, false);
	    composite.setLayout(comp_layout);

	    
	    Composite one_panel = null;
	    GridLayout one_layout = null;
	    Label dummy_label = null;
	    GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);
	    gd_title.horizontalSpan = 2;
	    
	    one_panel = new Composite(composite, SWT.NONE);
	    one_layout = new GridLayout(5, false);
	    one_panel.setLayout(one_layout);
	    one_panel.setLayoutData(gd_both);
	    TableUtil.colorWhiteGray(one_panel);
	    
	    GridData box_gd = new GridData();
	    box_gd.widthHint = 110;
	    

	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setImage(getImage("icon/dot_1.gif"));
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    
	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setText("예약문자");
	    TableUtil.colorWhiteGray(dummy_label);

	    dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(gd_title);
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    GridData gd_add = new GridData();
	    gd_add.horizontalAlignment = SWT.RIGHT;
	    
		// Passing null opens the add dialog with no existing entry; the edit menu passes the
		// selected tab's data instead.
		Button add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText(" 등록 ");
		add_btn.setLayoutData(gd_add);
	    TableUtil.colorWhiteGray(add_btn);
	    add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addSmsPressed(null);
			}
	    });
		
		
	    GridData gd_resv = new GridData(GridData.FILL_BOTH);
	    gd_resv.horizontalSpan = 5;

	    resv_tab = new CTabFolder(one_panel, SWT.NONE);
	    resv_tab.setLayoutData(gd_resv);
	    resv_tab.setTabHeight(20);
	    resv_tab.setSimple(true);
	    resv_tab.setBorderVisible(true);
	    TableUtil.colorWhiteGray(resv_tab);

	    // Builds the popup only when at least one tab exists and offers delete and edit for the
	    // selected tab; the old menu is disposed first so menus do not pile up across
	    // right-clicks.
	    resv_tab.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if(resv_tab.getItemCount() > 0) {
					if(popup_all_menu != null && !popup_all_menu.isDisposed()) {
						popup_all_menu.dispose();
					}
					popup_all_menu = new Menu(resv_tab.getShell(), SWT.POP_UP);
					MenuItem down_menu = new MenuItem(popup_all_menu, SWT.PUSH);
					down_menu.setText(" 삭제 ");
					resv_tab.setMenu(popup_all_menu);
					down_menu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							removeResvTab();
						}
					});
	
					down_menu = new MenuItem(popup_all_menu, SWT.PUSH);
					down_menu.setText(" 수정 ");
					resv_tab.setMenu(popup_all_menu);
					down_menu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							updateResvTab();
						}
					});
				}
			}
	    });
	    
	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setImage(getImage("icon/dot_1.gif"));
	    TableUtil.colorWhiteGray(dummy_label);
	    
	    
	    GridData gd_title2 = new GridData(GridData.FILL_HORIZONTAL);
	    gd_title2.horizontalSpan = 3;
	    
	    dummy_label = new Label(one_panel, SWT.NONE);
	    dummy_label.setText("통화중 간편발송 문자등록");
	    dummy_label.setLayoutData(gd_title2);
	    TableUtil.colorWhiteGray(dummy_label);
	    
		add_btn = new Button(one_panel, SWT.PUSH);
		add_btn.setText(" 등록 ");
		gd_add = new GridData();
		gd_add.horizontalAlignment = SWT.RIGHT;
		add_btn.setLayoutData(gd_add);
	    TableUtil.colorWhiteGray(add_btn);
	    add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addSmsFastPressed(null);
			}
	    });

		
		
	    gd_resv = new GridData(GridData.FILL_BOTH);
	    gd_resv.horizontalSpan = 5;

	    fast_tab = new CTabFolder(one_panel, SWT.NONE);
	    fast_tab.setLayoutData(gd_resv);
	    fast_tab.setTabHeight(20);
	    fast_tab.setSimple(true);
	    fast_tab.setBorderVisible(true);
	    TableUtil.colorWhiteGray(fast_tab);

	    // Same delete and edit popup for the quick-send folder, routed to removeFastTab and
	    // updateFastTab.
	    fast_tab.addListener(SWT.MenuDetect, new Listener() {
			@Override
			public void handleEvent(Event e) {
				if(fast_tab.getItemCount() > 0) {
					if(popup_fast_menu != null && !popup_fast_menu.isDisposed()) {
						popup_fast_menu.dispose();
					}
					popup_fast_menu = new Menu(fast_tab.getShell(), SWT.POP_UP);
					MenuItem down_menu = new MenuItem(popup_fast_menu, SWT.PUSH);
					down_menu.setText(" 삭제 ");
					fast_tab.setMenu(popup_fast_menu);
					down_menu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							removeFastTab();
						}
					});
	
					down_menu = new MenuItem(popup_fast_menu, SWT.PUSH);
					down_menu.setText(" 수정 ");
					fast_tab.setMenu(popup_fast_menu);
					down_menu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							updateFastTab();
						}
					});
				}
			}
	    });
	    // Fills both folders from disk; this must come after resv_tab and fast_tab are created
	    // because refreshData works on them.
	    refreshData();
	}
	    
	/**
	 * Opens the add dialog prefilled with the selected tab's entry; with no selection it passes
	 * null, which is the same call the register button makes.
	 */
	private void updateResvTab() {
		ResvInfo one_info = null;
		CTabItem cur_tab = resv_tab.getSelection();
		if(cur_tab != null) {
			one_info = (ResvInfo)cur_tab.getData();
		}
		addSmsPressed(one_info);

	}

	/**
	 * Removes the selected entry from normal_list and its file before disposing the tab, so list
	 * indices stay aligned with tab positions for okButtonPressed.
	 */
	private void removeResvTab() {
		System.out.println("removeResvTab:");
		CTabItem cur_tab = resv_tab.getSelection();
		if(cur_tab != null) {
			ResvInfo one_info = (ResvInfo)cur_tab.getData();
			if(one_info != null) {
				removeResv(one_info, "normal");
			}
			cur_tab.dispose();
		}
		resv_tab.layout();
	}

	/**
	 * Quick-send counterpart of removeResvTab, saving to sms_fast.xml.
	 */
	private void removeFastTab() {
		CTabItem cur_tab = fast_tab.getSelection();
		if(cur_tab != null) {
			ResvInfo one_info = (ResvInfo)cur_tab.getData();
			if(one_info != null) {
				removeResv(one_info, "fast");
			}
			cur_tab.dispose();
		}
		fast_tab.layout();
	}

	/**
	 * Quick-send counterpart of updateResvTab, opening SmsFastDialog.
	 */
	private void updateFastTab() {
		ResvInfo one_info = null;
		CTabItem cur_tab = fast_tab.getSelection();
		if(cur_tab != null) {
			one_info = (ResvInfo)cur_tab.getData();
		}
		addSmsFastPressed(one_info);
	}

	/**
	 * Drops one entry from the list named by req_type ("normal" or "fast"), then rewrites that
	 * list's whole XML file from the entries left. Any other req_type leaves db_name empty, so
	 * nothing is removed or written. A list emptied this way still writes a file holding only the
	 * sms_info root.
	 */
	private void removeResv(ResvInfo one_info, String req_type) {
		if("normal".equals(req_type)) {
			if(normal_list.contains(one_info)) {
				normal_list.remove(one_info);
			}
		} else if("fast".equals(req_type)) {
			if(fast_list.contains(one_info)) {
				fast_list.remove(one_info);
			}
		}

		//db 저장
		String user_path = System.getenv("USERPROFILE");
		// Falls back to the working directory when USERPROFILE is unset or empty; backslashes
		// become forward slashes so the path joins cleanly with "/".
		if(user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}
	
		String db_name = "";
		if("normal".equals(req_type)) {
		    db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_normal.xml";
		} else if("fast".equals(req_type)) {
		    db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_fast.xml";
		}
		if(!"".equals(db_name)) {
			// Each remaining entry becomes one one_data element with title and message children,
			// in list order, which is the order getResvList and getFastList read back.
			StringBuffer conf_sb = new StringBuffer();
			conf_sb.append("");
			conf_sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
			conf_sb.append("<sms_info>\r\n");
			if("normal".equals(req_type)) {
				if(!normal_list.isEmpty()) {
					ResvInfo[] arr_resv = new ResvInfo[normal_list.size()];
					normal_list.toArray(arr_resv);
					for(int zz=0; zz<arr_resv.length; zz++) {
						conf_sb.append("\t<one_data>\r\n");
						conf_sb.append("\t\t<title>" + arr_resv[zz].getResv_title() + "</title>\r\n");
						conf_sb.append("\t\t<message>" + arr_resv[zz].getResv_contents() + "</message>\r\n");
						conf_sb.append("\t</one_data>\r\n");
					}
				}
			} else if("fast".equals(req_type)) {
				if(!fast_list.isEmpty()) {
					ResvInfo[] arr_resv = new ResvInfo[fast_list.size()];
					fast_list.toArray(arr_resv);
					for(int zz=0; zz<arr_resv.length; zz++) {
						conf_sb.append("\t<one_data>\r\n");
						conf_sb.append("\t\t<title>" + arr_resv[zz].getResv_title() + "</title>\r\n");
						conf_sb.append("\t\t<message>" + arr_resv[zz].getResv_contents() + "</message>\r\n");
						conf_sb.append("\t</one_data>\r\n");
					}
				}
			}
			conf_sb.append("</sms_info>\r\n");
			// Replaces the file's content in full with the rebuilt document.
			StrUtil.writeFileString(db_name, conf_sb.toString());
		}
		
	}
	
	/**
	 * Reloads both lists from disk and rebuilds both tab folders from scratch. Existing tabs are
	 * disposed, then one tab per entry is added in list order, with the entry kept as the tab's
	 * data and its text shown in a multi-line Text. The first tab is selected when any exist,
	 * which gives okButtonPressed a selection to use.
	 */
	public void refreshData() {
	    GridData gd_table = new GridData(GridData.FILL_BOTH);
		
	    CTabItem default_item = null;
	    Composite default_comp = null;
	    
	    getResvList();
	    CTabItem[] arr_item = resv_tab.getItems();
		for(int zz=arr_item.length-1; zz>=0; zz--) {
			arr_item[zz].dispose();
		}
		
		GridLayout one_layout = new GridLayout(1, false);
	    GridData gd_both = new GridData(GridData.FILL_BOTH);

		if(!normal_list.isEmpty()) {
			Iterator<ResvInfo> resv_it = normal_list.iterator();
			ResvInfo one_info = null;
			while(resv_it.hasNext()) {
				one_info = resv_it.next();
				
		        default_item = new CTabItem(resv_tab, SWT.NONE);
		        default_item.setText(one_info.getResv_title());
		        // Keeping the ResvInfo on the tab lets delete and edit recover the entry from the
		        // selection without searching the list.
		        default_item.setData(one_info);
		
		        default_comp = new Composite(resv_tab, SWT.NONE);
		        default_comp.setLayout(one_layout);
		        default_comp.setLayoutData(gd_both);
		        
	            Text one_text = new Text(default_comp, SWT.MULTI);
				one_text.setLayoutData(new GridData(GridData.FILL_BOTH));
				one_text.setText(one_info.getResv_contents());
				TableUtil.colorWhiteGray(one_text);
	            
		        TableUtil.colorWhiteGray(default_comp);
		        default_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		        default_item.setControl(default_comp);
			}
		}
		if(resv_tab.getItemCount() > 0) {
			resv_tab.setSelection(0);
		}
		resv_tab.layout();
	    getFastList();
		arr_item = fast_tab.getItems();
		for(int zz=arr_item.length-1; zz>=0; zz--) {
			arr_item[zz].dispose();
		}
		if(!fast_list.isEmpty()) {
			Iterator<ResvInfo> resv_it = fast_list.iterator();
			ResvInfo one_info = null;
			while(resv_it.hasNext()) {
				one_info = resv_it.next();
				
		        default_item = new CTabItem(fast_tab, SWT.NONE);
		        default_item.setText(one_info.getResv_title());
		        default_item.setData(one_info);
		
		        default_comp = new Composite(fast_tab, SWT.NONE);
		        default_comp.setLayout(one_layout);
		        default_comp.setLayoutData(gd_both);
		        
	            Text one_text = new Text(default_comp, SWT.MULTI);
				one_text.setLayoutData(new GridData(GridData.FILL_BOTH));
				one_text.setText(one_info.getResv_contents());
				TableUtil.colorWhiteGray(one_text);
	            
		        TableUtil.colorWhiteGray(default_comp);
		        default_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		        default_item.setControl(default_comp);
			}
		}
		if(fast_tab.getItemCount() > 0) {
			fast_tab.setSelection(0);
		}
		fast_tab.layout();
	}
	    
	/**
	 * Opens SmsFastDialog in a new 230x450 shell centred on the primary monitor, passing this
	 * object as opener and either the entry to edit or null. On a 1920x1080 monitor the shell
	 * lands at ((1920-230)/2, (1080-450)/2) = (845, 315). The method returns right after open()
	 * and does not wait for the child to close.
	 */
	private void addSmsFastPressed(ResvInfo resv_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
	    int width = 230, height = 450;
	    Rectangle rec = null;
	    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
	    dialog.setLocation((rec.width - width)/2, (rec.height - height)/2);
	    dialog.setSize(width, height);
	    
	    SmsFastDialog a_form = new SmsFastDialog(this, resv_info);  
	    a_form.createPartControl(dialog);
	    dialog.open(); 
	}

	/**
	 * Same as addSmsFastPressed, but opens SmsAddDialog for reserved texts.
	 */
	private void addSmsPressed(ResvInfo resv_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
	    int width = 230, height = 450;
	    Rectangle rec = null;
	    rec = Display.getCurrent().getPrimaryMonitor().getBounds();
	    dialog.setLocation((rec.width - width)/2, (rec.height - height)/2);
	    dialog.setSize(width, height);
	    
	    SmsAddDialog a_form = new SmsAddDialog(this, resv_info);  
	    a_form.createPartControl(dialog);
	    dialog.open(); 
	}
	    
    /**
     * Tells the opener to refresh with the mode string "fast", then closes the currently active
     * shell.
     */
    private void cancelButtonPressed() {
    	opener.refreshData("fast");
    	Display.getCurrent().getActiveShell().close();
    }

	/**
	 * Anchors the close button 20 pixels from the right and 10 from the bottom, and places the
	 * 90-pixel-wide apply button 10 pixels to its left, so both stay in the bottom-right corner
	 * when the window is resized.
	 */
	private void createButtonPanel(Composite parent) {
		parent.setLayout(new FormLayout());
		Button cancel_button = new Button(parent, SWT.PUSH);

		Button ok_button = new Button(parent, SWT.PUSH);
		

		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("   적용(&S)   ");
		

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
	 * Stops when there are no reserved texts. Otherwise it maps the selected tab index straight to
	 * normal_list, which works because tabs are built in list order, passes that entry's message
	 * text to the opener's refreshData and closes the active shell. An index at or past the list
	 * size shows a selection error and leaves the dialog open.
	 */
	private void okButtonPressed() {
		String err_msg = getErrorMessage();

		if(err_msg != null) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}

		int tmp_num = resv_tab.getSelectionIndex();
		if(tmp_num < normal_list.size()) {
			ResvInfo one_info = normal_list.get(tmp_num);
			opener.refreshData(one_info.getResv_contents());
			Display.getCurrent().getActiveShell().close();
		} else {
			err_msg = "선택 오류";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
		}
	}

	/**
	 * Returns null when applying may go ahead; the only check is that normal_list has at least one
	 * entry.
	 */
	private String getErrorMessage() {
		String err_msg = null;

		if(normal_list.isEmpty()) {
			err_msg = "등록된 예약문자가 없습니다.";
			return err_msg;
		}
		
		return err_msg;
	}	
	
	/**
	 * Loads an image on first request from a path relative to this class and caches it in
	 * imageRegistry; later calls with the same path return the cached image, which the registry
	 * owns and disposes.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}
	

	/**
	 * Clears normal_list and refills it from sms_normal.xml, creating the ini folder if it is
	 * missing. A missing file, or content without sms_info, leaves the list empty.
	 */
	private void getResvList() {
		normal_list.clear();
		
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}
		
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if(!ff_dir.exists()) {
			ff_dir.mkdirs();
		}
		
	    String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_normal.xml";
	    File ff = new File(db_name);
	    if(ff.exists()) {
			ResvInfo one_info = null;
	    	String xml_data = StrUtil.readFileString(db_name);
	    	long zz = 0;
	    	if(xml_data.indexOf("sms_info") >= 0) {
		        boolean w_blan = true;
		        int begin_num = 0, cur_num = 0;
		        String tmp_str = "";
		        int tmp_num = 0;
		        long tmp_long = 0;
		        w_blan = true;
		        while(w_blan) {
					// Finds the next record start. The search resumes 8 characters past the last
					// match, which is still inside that tag, so the same record is never matched
					// twice; for example, a match at 40 makes the next search start at 48. When no
					// further record is found the method returns.
					cur_num = xml_data.indexOf("<one_data>", begin_num);
					if(cur_num < 0) {
						w_blan = false;
						return;
					}
					begin_num = cur_num + 8;
					
					one_info = new ResvInfo();
		       		// Title and message are read by StrUtil.getXmlData, starting from this
		       		// record's offset.
		       		tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
		       		one_info.setResv_title(tmp_str);
		       		
		       		tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");
		       		one_info.setResv_contents(tmp_str);
		       		
		       		normal_list.add(one_info);
		        }
	    	}
	    }
	    
	}
	
	/**
	 * Same parsing as getResvList, reading sms_fast.xml into fast_list.
	 */
	private void getFastList() {
		fast_list.clear();
		String user_path = System.getenv("USERPROFILE");
		if(user_path != null && !"".equals(user_path)) {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		} else {
			user_path = ".";
		}
		
		File ff_dir = new File(user_path + "/" + DEFINE.PROGRAM_NAME + "/ini");
		if(!ff_dir.exists()) {
			ff_dir.mkdirs();
		}
		
	    String db_name = user_path + "/" + DEFINE.PROGRAM_NAME + "/ini/sms_fast.xml";
	    File ff = new File(db_name);
	    if(ff.exists()) {
			ResvInfo one_info = null;
	    	String xml_data = StrUtil.readFileString(db_name);
	    	long zz = 0;
	    	if(xml_data.indexOf("sms_info") >= 0) {
		        boolean w_blan = true;
		        int begin_num = 0, cur_num = 0;
		        String tmp_str = "";
		        int tmp_num = 0;
		        long tmp_long = 0;
		        w_blan = true;
		        while(w_blan) {
					cur_num = xml_data.indexOf("<one_data>", begin_num);
					if(cur_num < 0) {
						w_blan = false;
						return;
					}
					begin_num = cur_num + 8;
					
					one_info = new ResvInfo();
		       		tmp_str = StrUtil.getXmlData(xml_data, cur_num, "title");
		       		one_info.setResv_title(tmp_str);
		       		
		       		tmp_str = StrUtil.getXmlData(xml_data, cur_num, "message");
		       		one_info.setResv_contents(tmp_str);
		       		
		       		fast_list.add(one_info);
		        }
	    	}
	    }
	    
	}

	/**
	 * Ignores req_mode and reloads both lists and both tab folders; child dialogs opened by this
	 * class reach it through their opener reference.
	 */
	@Override
	public void refreshData(String req_mode) {
    	refreshData();
		
	}

	/**
	 * Forwards to this dialog's own opener, so child dialogs can reach the main tray object
	 * through it.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	
}
