package kr.ralnerex.note;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class CrmDialog implements IPhoneStatusListener,IOfficeParent,IOpenerGoods,IOpenerRefresh {
	private FormToolkit toolkit;
	private ScrolledForm form;
	private NoteMainTray mother;
	private Menu menuBar;
	private Composite tool_comp;
	
	// UI Attribute
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	// Action
	private IAction add_action,upload_action,campaign_action,keypad_action,sms_action,email_action,fax_action,set_action,code_action;
	private IAction backup_action,column_action,member_action,db_action;
	private IAction goods_action,guest_mgr_action,memo_mgr_action,order_mgr_action,call_mgr_action;
	private IAction stat_call_action,info_action,home_action,logout_action,exit_action,version_action;
	
	private Composite main_comp;
	private Composite parent_comp;
	private Button btn_headset,ring_yn_button;
	private Label msg_number,msg_desc;
	
	/**
	 * The root category is named "관리고객" (managed customers) and is created before any UI exists.
	 */
	public CrmDialog(NoteMainTray mother) {
		this.mother = mother;
		root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
	}
	/**
	 * Joins the sash weights with commas, for example {30,70} gives "30,70". Returns "" when the
	 * sash does not exist yet or has no weights.
	 */
	public String getSashRate(){
		String result="";
		if(list_sash != null){
			int[] arr_data = list_sash.getWeights();
			for(int zz=0;arr_data != null && zz < arr_data.length;zz++){
				result += "," +arr_data[zz];
			}
			// Every value was prefixed with a comma, so only the first one needs stripping.
			if(result.startsWith(",")){
				result = result.substring(1);
			}
		}
		return result;
	}
	/**
	 * Returns "" until the customer table has been created.
	 */
	public String getOfficeTableColumnRate() {
		String result="";
		if(table_guest!= null){
			result = table_guest.getColumnRate();
		}
		return result;
	}
	/**
	 * Returns "" until the customer table has been created.
	 */
	public String getOfficeTableColumnOrder() {
		String result="";
		if(table_guest!= null){
			result = table_guest.getColumnOrder();
		}
		return result;
	}
	/**
	 * Precondition: composite must be a Shell, or the casts below throw ClassCastException.
	 * crm_shell is stored first so alertMessage can reach the display once building starts.
	 */
	public void createPartControl(Composite composite) {
		crm_shell = composite.getShell();
		parent_comp = composite;
		((Shell)composite).setImage(getLoadImage("icon/icon.png"));
		((Shell)composite).setText("["+DEFINE.PROGRAM_NAME+"] "+getVersion()+" "+mother.getMemberInfo().getMember_name()+" ("+StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number())+") "+DEFINE.LOGIN_URL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		toolkit = new FormToolkit(composite.getDisplay());
		
		// create composite with gridlayout
		composite.setLayoutData(gd_both);
		GridLayout main_layout = new GridLayout();
		main_layout.marginHeight = 0;
		main_layout.marginWidth = 0;
		main_layout.marginBottom = 0;
		main_layout.verticalSpacing = 0;
		composite.setLayout(main_layout);
		System.out.println("CallLogDialog 1");
		// Actions are built before the menu and toolbar, whose click handlers call these action
		// fields.
		makeActions();

		// ----------------------------------------------------
		// menu panel
		// ----------------------------------------------------
		createMenu();

		// ----------------------------------------------------
		// toolbar panel
		// ----------------------------------------------------
		GridLayout toolbar_layout = new GridLayout();
		toolbar_layout.marginTop = 2;
		toolbar_layout.marginHeight = 0;
		toolbar_layout.marginBottom = 2;
		toolbar_layout.verticalSpacing = 0;
		// Eight columns match the eight labels createToolBar adds: six image buttons, one filler
		// and the logo. This keeps them on one row with the logo pushed to the right.
		toolbar_layout.numColumns = 8;
		// create composite with gridlayout
		tool_comp = new Composite(composite, SWT.NULL);
		
		GridData gd_tool = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed height for the toolbar strip holding the image buttons and logo.
		gd_tool.heightHint = 78;
		tool_comp.setLayoutData(gd_tool);
		tool_comp.setLayout(toolbar_layout);
		createToolBar(tool_comp);
		//
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		// One-pixel dark gray divider between the toolbar and the body.
		Composite line_panel = new Composite(composite,SWT.NULL);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		line_panel.setLayoutData(line_gd);
		// ----------------------------------------------------
		// body panel
		// ----------------------------------------------------
		GridLayout body_layout = new GridLayout();
		body_layout.marginHeight = 0;
		body_layout.marginWidth = 0;
		body_layout.marginBottom = 5;
		
		Composite body_comp = new Composite(composite, SWT.NULL);
		body_comp.setLayoutData(gd_both);
		body_comp.setLayout(body_layout);

		TableUtil.colorWhiteGray(body_comp);
		
		// create composite with gridlayout
		createTabPanel(body_comp);
		
		// Second divider, between the tab body and the status bar.
		line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		line_panel = new Composite(composite,SWT.NULL);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		
		
		line_panel.setLayoutData(line_gd);
		// ----------------------------------------------------
		// description panel
		// ----------------------------------------------------
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing =0;
		full_layout.marginBottom =0;
		full_layout.marginHeight =0;
		full_layout.marginLeft =0;
		full_layout.marginRight =0;
		full_layout.marginTop =0;
		full_layout.marginWidth =0;
		full_layout.verticalSpacing =0;
		
		Composite bottom_panel = new Composite(composite, SWT.NULL);
		// Four columns, one per control added below: number label, description label, missed-call
		// checkbox, headset checkbox.
		bottom_panel.setLayout(new GridLayout(4,false));
		
		GridData gd_desc = new GridData(GridData.FILL_HORIZONTAL);
		gd_desc.heightHint = 28;
		bottom_panel.setLayoutData(gd_desc);
		GridData gd_status = new GridData();
		gd_status.widthHint = 100;
		msg_number = new Label(bottom_panel, SWT.NONE);
		msg_number.setText("");
		msg_number.setLayoutData(gd_status);
		gd_desc = new GridData();
		gd_desc.widthHint = 200;
		msg_desc = new Label(bottom_panel, SWT.NONE);
		msg_desc.setText("");
		// Only the description fills horizontally, so it takes the width left over by the other
		// three.
		msg_desc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		ring_yn_button = new Button(bottom_panel, SWT.CHECK);
		ring_yn_button.setText("부재중표시");
		ring_yn_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ringButtonClicked();
			}
		});
		// The box is checked unless RING_YN is exactly "N". A null or any other value also leaves
		// it checked.
		if("N".equals(mother.RING_YN)){
		}else{
			ring_yn_button.setSelection(true);
		}
		btn_headset = new Button(bottom_panel, SWT.CHECK);
		btn_headset.setText("헤드셋  ");
		gd_status = new GridData();
		gd_status.heightHint = 24;
		btn_headset.setLayoutData(gd_status);
		btn_headset.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				headsetChecked();
			}
		});
		// Checked only when HEADSET is exactly "1".
		if("1".equals(mother.HEADSET)){
			btn_headset.setSelection(true);
		}	
		// The headset box can be toggled only while the phone is logged in. Its checked state is
		// set above regardless.
		if(mother.isPhoneLogin()){
			btn_headset.setEnabled(true);
		}else{
			btn_headset.setEnabled(false);
		}
		if(mother.isPhoneLogin()){
			// Status labels are 0 waiting, 1 dialing, 2 ringing in, 3 in a call. Any other value
			// shows the number with an empty status. Nothing is shown when the phone is not logged
			// in.
			switch(mother.PHONE_STATUS){
				case 0:	
					changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()),"통화대기");
					break;
				case 1:
					changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()),"전화거는중");
					break;
				case 2:
					changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()),"수신중");
					break;
				case 3:
					changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()),"통화중");
					break;
				default:
					changeMessage(StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number()),"");
					break;
			}
			
		}
		
	}

	/**
	 * Each action is forced to show its text. The fill index follows the order added, 0 through 6.
	 */
	private void createToolBarOld(Composite tool_comp) {
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		ActionContributionItem aci = null;
		
		ToolBar toolBar = new ToolBar(tool_comp, SWT.NULL);
		ToolBarManager tool_manager = new ToolBarManager(toolBar);
		aci = new ActionContributionItem(add_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 0);
		
		aci = new ActionContributionItem(keypad_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 1);
		

		aci = new ActionContributionItem(sms_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 2);
		
		aci = new ActionContributionItem(email_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 3);

		aci = new ActionContributionItem(fax_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 4);
		
		aci = new ActionContributionItem(set_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 5);
		
		
		
		aci = new ActionContributionItem(exit_action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		tool_manager.add(aci);
		aci.fill(toolBar, 6);
		System.out.println("CrmDialog createToolBar 6");
		
		Label d_label = new Label(tool_comp, SWT.NONE);
		d_label.setText("");
		// The filler takes the remaining width beside the toolbar.
		d_label.setLayoutData(gd_fill);
		
		tool_manager.update(true);

	}
	private Shell crm_shell;
    /**
     * May be called from any thread: the dialog is posted with asyncExec to the UI thread. A null
     * message, a missing or disposed shell, or a disposed display shows nothing, and any exception
     * is swallowed.
     */
    public void alertMessage(final String err_msg) {
        try {
        	if(err_msg!= null){
        	if(crm_shell!=null && !crm_shell.isDisposed()){

        		Display tmp_display = crm_shell.getDisplay();
            	if(tmp_display!= null && !tmp_display.isDisposed()){
                    tmp_display.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                                 // Runs on the UI thread, so Display.getCurrent() is that display.
                                 // The dialog's parent is whichever shell is active when the
                                 // runnable executes.
                                 MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
                                 
                        }
                    });
            	}
        	}
        	}
             
         } catch (Exception e2) {
         }
    }
	private TreeViewer tree_viewer;
	private Menu admin_root_normal_menu,admin_root_camp_menu,admin_one_camp_menu,member_one_camp_menu;
	private Menu admin_one_no_sub_menu,admin_one_yes_sub_menu,admin_two_normal_menu,admin_two_camp_menu;
	private Menu admin_fresh_menu,admin_root_index_menu,admin_edit_index_menu;
	public Shell find_shell;
	private CategoryInfo root_info;
	private CategoryInfo current_category;
	private Label img_add,img_keypad,img_sms,img_email,img_config,img_exit;

	
	/**
	 * The keypad click is live from the start. SMS and e-mail clicks do nothing until their flags
	 * are set true.
	 */
	private boolean keypad_blan=true,sms_blan,email_blan;
	private CTabFolder sub_tab;
	private CrmMemoTab memo_tab;
	private CrmCalendarTab cal_tab;
	private CrmCallTab call_tab;
	private CrmOrderTab order_tab;
	private CrmBackTab back_tab;
	/**
	 * Each image button swaps to its _over image on enter and hover and back on exit. The action
	 * runs on mouseUp, so pressing and dragging off still fires on release inside the label.
	 */
	private void createToolBar(Composite tool_comp) {
		
		img_add = new Label(tool_comp, SWT.NONE);
		img_add.setImage(getLoadImage("icon/mn_01.png"));
		img_add.addMouseListener(new MouseAdapter() {
	    	public void mouseUp(MouseEvent e) {
	    		add_action.run();
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});
		// 마우스가 올라오면
	    img_add.addListener(SWT.MouseEnter, new Listener() {
	        public void handleEvent(Event e) {
	        	img_add.setImage(getLoadImage("icon/mn_01_over.png"));
	        }
	    });
	    // 마우스가 나갈경우
	    img_add.addListener(SWT.MouseExit, new Listener() {
	        public void handleEvent(Event e) {
	        	img_add.setImage(getLoadImage("icon/mn_01.png"));
	        }
	    });
	    // 마우스가 머무를경우
	    img_add.addListener(SWT.MouseHover, new Listener() {
	        public void handleEvent(Event e) {
	        	img_add.setImage(getLoadImage("icon/mn_01_over.png"));
	        }
	    });
		img_keypad = new Label(tool_comp, SWT.NONE);
		img_keypad.setImage(getLoadImage("icon/mn_02.png"));
		img_keypad.addListener(SWT.MouseEnter, new Listener() {
	        public void handleEvent(Event e) {
	        	img_keypad.setImage(getLoadImage("icon/mn_02_over.png"));
	        }
	    });
	    // 마우스가 나갈경우
	    img_keypad.addListener(SWT.MouseExit, new Listener() {
	        public void handleEvent(Event e) {
	        	img_keypad.setImage(getLoadImage("icon/mn_02.png"));
	        }
	    });
	    // 마우스가 머무를경우
	    img_keypad.addListener(SWT.MouseHover, new Listener() {
	        public void handleEvent(Event e) {
	        	img_keypad.setImage(getLoadImage("icon/mn_02_over.png"));
	        }
	    });
		img_keypad.addMouseListener(new MouseAdapter() {
	    	public void mouseUp(MouseEvent e) {
	    		if(keypad_blan){
	    			keypad_action.run();
	    		}
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});
		img_sms = new Label(tool_comp, SWT.NONE);
		img_sms.setImage(getLoadImage("icon/mn_03.png"));
		img_sms.addListener(SWT.MouseEnter, new Listener() {
	        public void handleEvent(Event e) {
	        	img_sms.setImage(getLoadImage("icon/mn_03_over.png"));
	        }
	    });
	    // 마우스가 나갈경우
	    img_sms.addListener(SWT.MouseExit, new Listener() {
	        public void handleEvent(Event e) {
	        	img_sms.setImage(getLoadImage("icon/mn_03.png"));
	        }
	    });
	    // 마우스가 머무를경우
	    img_sms.addListener(SWT.MouseHover, new Listener() {
	        public void handleEvent(Event e) {
	        	img_sms.setImage(getLoadImage("icon/mn_03_over.png"));
	        }
	    });
		img_sms.addMouseListener(new MouseAdapter() {
	    	public void mouseUp(MouseEvent e) {
	    		if(sms_blan){
	    			sms_action.run();
	    		}
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});
		
		img_email = new Label(tool_comp, SWT.NONE);
		img_email.setImage(getLoadImage("icon/mn_04.png"));
		img_email.addListener(SWT.MouseEnter, new Listener() {
	        public void handleEvent(Event e) {
	        	img_email.setImage(getLoadImage("icon/mn_04_over.png"));
	        }
	    });
	    // 마우스가 나갈경우
	    img_email.addListener(SWT.MouseExit, new Listener() {
	        public void handleEvent(Event e) {
	        	img_email.setImage(getLoadImage("icon/mn_04.png"));
	        }
	    });
	    // 마우스가 머무를경우
	    img_email.addListener(SWT.MouseHover, new Listener() {
	        public void handleEvent(Event e) {
	        	img_email.setImage(getLoadImage("icon/mn_04_over.png"));
	        }
	    });
		img_email.addMouseListener(new MouseAdapter() {
	    	public void mouseUp(MouseEvent e) {
	    		if(email_blan){
	    			((ActionMail)email_action).setEmailTo("");
	    			email_action.run();
	    		}
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});

		img_config = new Label(tool_comp, SWT.NONE);
		img_config.setImage(getLoadImage("icon/mn_06.png"));
		img_config.addListener(SWT.MouseEnter, new Listener() {
	        public void handleEvent(Event e) {
	        	img_config.setImage(getLoadImage("icon/mn_06_over.png"));
	        }
	    });
	    // 마우스가 나갈경우
	    img_config.addListener(SWT.MouseExit, new Listener() {
	        public void handleEvent(Event e) {
	        	img_config.setImage(getLoadImage("icon/mn_06.png"));
	        }
	    });
	    // 마우스가 머무를경우
	    img_config.addListener(SWT.MouseHover, new Listener() {
	        public void handleEvent(Event e) {
	        	img_config.setImage(getLoadImage("icon/mn_06_over.png"));
	        }
	    });
		img_config.addMouseListener(new MouseAdapter() {
	    	public void mouseUp(MouseEvent e) {
	    		set_action.run();
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});

		img_exit = new Label(tool_comp, SWT.NONE);
		img_exit.setImage(getLoadImage("icon/mn_07.png"));
		img_exit.addListener(SWT.MouseEnter, new Listener() {
	        public void handleEvent(Event e) {
	        	img_exit.setImage(getLoadImage("icon/mn_07_over.png"));
	        }
	    });
	    // 마우스가 나갈경우
	    img_exit.addListener(SWT.MouseExit, new Listener() {
	        public void handleEvent(Event e) {
	        	img_exit.setImage(getLoadImage("icon/mn_07.png"));
	        }
	    });
	    // 마우스가 머무를경우
	    img_exit.addListener(SWT.MouseHover, new Listener() {
	        public void handleEvent(Event e) {
	        	img_exit.setImage(getLoadImage("icon/mn_07_over.png"));
	        }
	    });
		img_exit.addMouseListener(new MouseAdapter() {
	    	public void mouseUp(MouseEvent e) {
	    		exit_action.run();
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});
		
		// The same color is applied to the strip and to the filler label so the gap between
		// buttons and logo matches.
		Color bg_color = new Color(tool_comp.getDisplay(), 24, 168, 224);
		tool_comp.setBackground(bg_color);
		Label d_label = new Label(tool_comp, SWT.NONE);
		d_label.setText("");
		// The filler grabs the spare width, pushing the logo to the right edge.
		d_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		d_label.setBackground(bg_color);
		
		d_label = new Label(tool_comp, SWT.NONE);
		d_label.setImage(getLoadImage("icon/main_logo.png"));
	}
	
	/**
	 * Layout failures are printed to stdout and not rethrown.
	 */
	private void refreshLayout(){
		try{
			main_comp.layout();
		}catch(Exception e3){
			System.out.println("CallLogDialog 6 e3:"+e3);
		}
	}

	/**
	 * SUB TAB 정보 시작
	 **/
	private TableOffice table_guest;
	private SashForm list_sash;
	private Button ok_button;
	private Composite phone_panel,tmp_left_comp;
	/**
	 * Tab order fixes the indexes: 0 customer list, 1 consultations, 2 schedule, 3 calls, 4
	 * orders, 5 returns.
	 */
	private void createTabPanel(Composite main_comp) {
		
		sub_tab = new CTabFolder(main_comp,SWT.NULL);
		sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		sub_tab.setTabHeight(25);
		sub_tab.setSimple(false);
		sub_tab.setBorderVisible(false);
		
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(34);
		colors[1] = Display.getCurrent().getSystemColor(35);
		// Repeats the first color so the gradient ends where it began.
		colors[2] = colors[0];
		//
		int [] percents = new int[colorCount -1];
		percents[0] = 4;
		percents[1] = 60;
		
		sub_tab.setSelectionBackground(colors, percents, true);
		
		TableUtil.colorWhiteGray(sub_tab);
		CTabItem default_item = new CTabItem(sub_tab, SWT.NONE);
		default_item.setText("고객목록");
		// Each content composite is a child of sub_tab, as CTabItem.setControl requires of its
		// control.
		Composite default_comp = new Composite(sub_tab,SWT.NULL);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		default_comp.setLayoutData(gd_table);
		createMainPanel(default_comp);
		default_item.setControl(default_comp);
		
		CTabItem memo_item = new CTabItem(sub_tab, SWT.NONE);
		memo_item.setText("상담내역");
		Composite memo_comp = new Composite(sub_tab,SWT.NULL);
		// Each tab receives this dialog as its owner.
		memo_tab = new CrmMemoTab(this);
		memo_tab.createPartControl(memo_comp);
		memo_item.setControl(memo_comp);
		
		CTabItem cal_item = new CTabItem(sub_tab, SWT.NONE);
		cal_item.setText("일정관리");
		Composite cal_comp = new Composite(sub_tab,SWT.NULL);
		cal_tab = new CrmCalendarTab(this);
		cal_tab.createPartControl(cal_comp);
		cal_item.setControl(cal_comp);
		
		CTabItem call_item = new CTabItem(sub_tab, SWT.NONE);
		call_item.setText("통화목록");
		Composite call_comp = new Composite(sub_tab,SWT.NULL);
		call_tab = new CrmCallTab(this);
		call_tab.createPartControl(call_comp);
		call_item.setControl(call_comp);
		
		CTabItem order_item = new CTabItem(sub_tab, SWT.NONE);
		order_item.setText("주문목록");
		Composite order_comp = new Composite(sub_tab,SWT.NULL);
		order_tab = new CrmOrderTab(this);
		order_tab.createPartControl(order_comp);
		order_item.setControl(order_comp);
		
		CTabItem back_item = new CTabItem(sub_tab, SWT.NONE);
		back_item.setText("반품목록");
		Composite back_comp = new Composite(sub_tab,SWT.NULL);
		back_tab = new CrmBackTab(this);
		back_tab.createPartControl(back_comp);
		back_item.setControl(back_comp);

		sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tabChanged();
			}});
		// A programmatic setSelection fires no SelectionEvent in SWT, so tabChanged is not called
		// for this initial selection of the customer-list tab.
		sub_tab.setSelection(0);
	}

	/**
	 * SUB TAB 정보 종료
	 **/

}
