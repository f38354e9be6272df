/*
 * Builds and runs the main customer window inside the Shell given to createPartControl: a menu bar
 * and an image toolbar wired to action objects, a six-tab body whose first tab pairs a category
 * tree with a TableOffice customer table, and a bottom status bar for the phone line. Category
 * data is fetched over HTTP on a worker thread, rebuilt into the CategoryInfo tree under root_info
 * on the UI thread, and then shown in the TreeViewer. Delete, download, colour and campaign
 * requests run on the thread that calls them and post their results back through
 * Display.asyncExec. A right-click on a tree node shows one of several prepared popup menus,
 * chosen from the node's mode, depth and owner and the user's admin level. root_info,
 * current_category and table_guest are the shared state that the tabs, actions and dialogs reach
 * through the callback methods; the widgets, the actions and crm_shell exist only after
 * createPartControl has run.
 */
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
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Group;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;
import kr.ralnerex.util.HttpUtil;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MenuItem;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Passed as this to every tab, action and dialog it creates; the overridden methods further down
 * are the callbacks those objects use to read the current category, the shell, shared
 * configuration and to request refreshes.
 */
public class CrmDialog implements IPhoneStatusListener,IOfficeParent,IOpenerGoods,IOpenerRefresh {
	/**
	 * Created in createPartControl and released by the composite's Dispose listener, so it lives
	 * exactly as long as the window.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Tray owner that supplies member info, config values, phone state and shared tables such as
	 * column_group and code_hash; several methods read and write its public fields directly.
	 */
	private NoteMainTray mother;
	private Menu menuBar;
	/**
	 * Toolbar strip holding the image labels; its eight-column layout and fixed height are set in
	 * createPartControl before createToolBar fills it.
	 */
	private Composite tool_comp;
	
	// UI Attribute
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	// Action
	private IAction add_action,upload_action,campaign_action,keypad_action,sms_action,email_action,fax_action,set_action,code_action;
	private IAction backup_action,column_action,member_action,db_action;
	private IAction goods_action,guest_mgr_action,memo_mgr_action,order_mgr_action,call_mgr_action;
	private IAction stat_call_action,info_action,home_action,logout_action,exit_action,version_action;
	
	/**
	 * Refers to the same Shell as parent_comp; refreshLayout and getDialogShell go through it.
	 */
	private Composite main_comp;
	private Composite parent_comp;
	/**
	 * Status-bar check boxes whose state ringButtonClicked and headsetChecked copy into mother and
	 * save as config.
	 */
	private Button btn_headset,ring_yn_button;
	/**
	 * msg_number shows the line number and msg_desc the phone state text; both are changed only
	 * through changeMessage, which posts to the UI thread.
	 */
	private Label msg_number,msg_desc;
	
	/**
	 * Only stores the owner and creates the root node; no widget exists until createPartControl
	 * runs, and root_info gains its children on the first category load.
	 */
	public CrmDialog(NoteMainTray mother) {
		this.mother = mother;
		root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
	}
	/**
	 * Joins the sash weights by prefixing each with "," and then dropping the leading comma, so
	 * weights {150, 850} give "150,850". Returns "" before the sash exists.
	 */
	public String getSashRate(){
		String result="";
		if(list_sash != null){
			int[] arr_data = list_sash.getWeights();
			for(int zz=0;arr_data != null && zz < arr_data.length;zz++){
				result += "," +arr_data[zz];
			}
			if(result.startsWith(",")){
				result = result.substring(1);
			}
		}
		return result;
	}
	/**
	 * Delegates to the customer table; "" when the table was never created.
	 */
	public String getOfficeTableColumnRate() {
		String result="";
		if(table_guest!= null){
			result = table_guest.getColumnRate();
		}
		return result;
	}
	/**
	 * Same as getOfficeTableColumnRate but for the column order string of the customer table.
	 */
	public String getOfficeTableColumnOrder() {
		String result="";
		if(table_guest!= null){
			result = table_guest.getColumnOrder();
		}
		return result;
	}
	/**
	 * The composite must be a Shell, because it is cast for the icon and title. makeActions runs
	 * before createMenu and createToolBar since both use the action fields, and crm_shell is
	 * stored first so the posting helpers can work during later steps.
	 */
	public void createPartControl(Composite composite) {
		crm_shell = composite.getShell();
		parent_comp = composite;
		main_comp = composite;
		((Shell)composite).setImage(getLoadImage("icon/icon.png"));
		((Shell)composite).setText("["+DEFINE.PROGRAM_NAME+"] "+getVersion()+" "+mother.getMemberInfo().getMember_name()+" ("+StrUtil.getPhoneNumber(mother.getMemberInfo().getMoim_number())+") "+DEFINE.LOGIN_URL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the toolkit to the window, so its resources are released when the shell is
		// disposed.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		
		// create composite with gridlayout
		composite.setLayoutData(gd_both);
		// Zero margins and spacing let the toolbar, the two rule lines, the body and the status
		// bar stack with no gaps.
		GridLayout main_layout = new GridLayout();
		main_layout.marginHeight = 0;
		main_layout.marginWidth = 0;
		main_layout.marginBottom = 0;
		main_layout.verticalSpacing = 0;
		composite.setLayout(main_layout);
		System.out.println("CallLogDialog 1");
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
		// Eight columns match what createToolBar adds: six image labels, a filler label that takes
		// the spare width, and the logo, all in one row.
		toolbar_layout.numColumns = 8;
		// create composite with gridlayout
		tool_comp = new Composite(composite, SWT.NULL);
		
		GridData gd_tool = new GridData(GridData.FILL_HORIZONTAL);
		// The toolbar strip keeps a fixed 78-pixel height whatever the window size.
		gd_tool.heightHint = 78;
		tool_comp.setLayoutData(gd_tool);
		tool_comp.setLayout(toolbar_layout);
		createToolBar(tool_comp);
		//
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		// A one-pixel dark-grey composite acts as a horizontal rule; the same construction is
		// repeated below the tab body.
		line_gd.heightHint = 1;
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
		
		// The body shares the FILL_BOTH data with the shell so the tab folder takes all remaining
		// height.
		Composite body_comp = new Composite(composite, SWT.NULL);
		body_comp.setLayoutData(gd_both);
		body_comp.setLayout(body_layout);

		TableUtil.colorWhiteGray(body_comp);
		
		// create composite with gridlayout
		createTabPanel(body_comp);
		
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
		// Four columns hold, in creation order, the number label, the state text, the ring check
		// box and the headset check box.
		bottom_panel.setLayout(new GridLayout(4,false));
		
		GridData gd_desc = new GridData(GridData.FILL_HORIZONTAL);
		gd_desc.heightHint = 28;
		bottom_panel.setLayoutData(gd_desc);
		GridData gd_status = new GridData();
		gd_status.widthHint = 100;
		// The number label keeps a 100-pixel width.
		msg_number = new Label(bottom_panel, SWT.NONE);
		msg_number.setText("");
		msg_number.setLayoutData(gd_status);
		gd_desc = new GridData();
		gd_desc.widthHint = 200;
		msg_desc = new Label(bottom_panel, SWT.NONE);
		msg_desc.setText("");
		// The state label fills the spare width, which pushes the two check boxes to the right
		// edge.
		msg_desc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		ring_yn_button = new Button(bottom_panel, SWT.CHECK);
		ring_yn_button.setText("부재중표시");
		ring_yn_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ringButtonClicked();
			}
		});
		// The ring box starts checked for any RING_YN value other than "N", including an empty
		// value.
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
		// Headset starts checked only for HEADSET "1"; headsetChecked writes back "1" or "".
		if("1".equals(mother.HEADSET)){
			btn_headset.setSelection(true);
		}	
		// The headset box can be used only while the phone is logged in; onPhoneStatusChanged
		// enables it after a later login.
		if(mother.isPhoneLogin()){
			btn_headset.setEnabled(true);
		}else{
			btn_headset.setEnabled(false);
		}
		if(mother.isPhoneLogin()){
			// Maps PHONE_STATUS 0 to 3 to a state text; any other value shows the number with an
			// empty text. changeMessage posts the change, so it appears after this method returns.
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
	 * Builds a text-only JFace toolbar from seven actions, filling each contribution item at
	 * positions 0 to 6, then adds a blank filler label and refreshes the manager.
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
		d_label.setLayoutData(gd_fill);
		
		tool_manager.update(true);

	}
	/**
	 * Shell of this window, set at the start of createPartControl; the posting helpers check it
	 * for null or disposal before reaching its Display.
	 */
	private Shell crm_shell;
    /**
     * Can be called from any thread: the message dialog is opened later on the UI thread with
     * asyncExec. Nothing happens for a null message, before createPartControl or after the shell
     * is disposed, and any exception is dropped.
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
                                 // Inside the runnable the code is on the UI thread, so
                                 // Display.getCurrent() is non-null; the dialog is parented to
                                 // whichever shell is active at that moment.
                                 MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
                                 
                        }
                    });
            	}
        	}
        	}
             
         } catch (Exception e2) {
         }
    }
	/**
	 * Shows root_info's children; its selection sets current_category, and every popup-menu
	 * handler below reads the selection again instead of receiving the node.
	 */
	private TreeViewer tree_viewer;
	/**
	 * Popup menus built in createCateMenu; the MenuDetect listeners in createLeftPanel make one of
	 * them visible according to the selected node.
	 */
	private Menu admin_root_normal_menu,admin_root_camp_menu,admin_one_camp_menu,member_one_camp_menu;
	private Menu admin_one_no_sub_menu,admin_one_yes_sub_menu,admin_two_normal_menu,admin_two_camp_menu;
	private Menu admin_fresh_menu,admin_root_index_menu,admin_edit_index_menu;
	public Shell find_shell;
	/**
	 * Root whose children are the top tree rows; parseCategoryInfo empties and refills this same
	 * object, so references held by the tabs and dialogs stay valid across reloads.
	 */
	private CategoryInfo root_info;
	/**
	 * Category last chosen in the tree or passed to refreshGuestTable; null before any choice and
	 * set back to null each time parseCategoryInfo rebuilds the tree.
	 */
	private CategoryInfo current_category;
	/**
	 * Image labels acting as toolbar buttons; each swaps to its "_over" image while the pointer is
	 * on it.
	 */
	private Label img_add,img_keypad,img_sms,img_email,img_config,img_exit;

	
	/**
	 * Gate the keypad, SMS and mail toolbar labels on mouse release; keypad and SMS are set true,
	 * mail follows the SMTP settings in makeActions and reloadConfig.
	 */
	private boolean keypad_blan=true,sms_blan,email_blan;
	/**
	 * Tab folder with six tabs in a fixed order; tabChanged maps its selection index to the
	 * matching tab object.
	 */
	private CTabFolder sub_tab;
	private CrmMemoTab memo_tab;
	private CrmCalendarTab cal_tab;
	private CrmCallTab call_tab;
	private CrmOrderTab order_tab;
	private CrmBackTab back_tab;
	/**
	 * Adds the labels to the eight-column strip in order, so the six buttons sit at the left, the
	 * filler absorbs spare width and the logo ends up at the right edge.
	 */
	private void createToolBar(Composite tool_comp) {
		
		img_add = new Label(tool_comp, SWT.NONE);
		img_add.setImage(getLoadImage("icon/mn_01.png"));
		// The action runs on mouse release and mouseDown does nothing; the add action is run
		// regardless of its enabled state in the menu.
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
	    		// keypad_blan gates the keypad label; the shown code only ever sets it to true.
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
	    		// sms_blan is set true in makeActions, so the SMS label runs its action on every
	    		// release after that.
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
	    		// The same ActionMail object serves the menu and this label, so the recipient is
	    		// set to "" first to replace any address stored on it earlier.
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
	    		// The settings label runs set_action directly, with no flag check.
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
	    		// The exit label runs the same ActionExit instance as the help menu.
	    		exit_action.run();
	    	}
			@Override
			public void mouseDown(MouseEvent e) {
			}
		});
		
		// The strip gets a fixed blue RGB(24, 168, 224); the filler label is painted the same
		// colour so the gap between buttons and logo matches.
		Color bg_color = new Color(tool_comp.getDisplay(), 24, 168, 224);
		tool_comp.setBackground(bg_color);
		Label d_label = new Label(tool_comp, SWT.NONE);
		d_label.setText("");
		d_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		d_label.setBackground(bg_color);
		
		d_label = new Label(tool_comp, SWT.NONE);
		// Last of the eight columns, so the logo stays at the right of the strip.
		d_label.setImage(getLoadImage("icon/main_logo.png"));
	}
	
	/**
	 * Re-lays out the whole window; a failure is only printed.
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
	/**
	 * Kept so getSashRate can report the current split of the customer tab.
	 */
	private SashForm list_sash;
	private Button ok_button;
	/**
	 * tmp_left_comp is the tree side of the sash; openSaveDialog uses its size to place a small
	 * shell.
	 */
	private Composite phone_panel,tmp_left_comp;
	/**
	 * Creates the six tabs in fixed order: index 0 the customer list, then CrmMemoTab,
	 * CrmCalendarTab, CrmCallTab, CrmOrderTab and CrmBackTab at 1 to 5. tabChanged relies on this
	 * order, so any change must be mirrored there.
	 */
	private void createTabPanel(Composite main_comp) {
		
		sub_tab = new CTabFolder(main_comp,SWT.NULL);
		sub_tab.setLayoutData(new GridData(GridData.FILL_BOTH));
		sub_tab.setTabHeight(25);
		sub_tab.setSimple(false);
		sub_tab.setBorderVisible(false);
		
		// Selected-tab gradient of three colours with two stops: colors[0] blends into colors[1]
		// by 4 percent of the height and back to colors[0] by 60 percent, and the last colour
		// fills the rest; the true argument makes it vertical.
		int colorCount = 3;
		Color[] colors = new Color[colorCount];
		colors[0] = Display.getCurrent().getSystemColor(34);
		colors[1] = Display.getCurrent().getSystemColor(35);
		colors[2] = colors[0];
		//
		int [] percents = new int[colorCount -1];
		percents[0] = 4;
		percents[1] = 60;
		
		sub_tab.setSelectionBackground(colors, percents, true);
		
		TableUtil.colorWhiteGray(sub_tab);
		CTabItem default_item = new CTabItem(sub_tab, SWT.NONE);
		default_item.setText("고객목록");
		Composite default_comp = new Composite(sub_tab,SWT.NULL);
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		default_comp.setLayoutData(gd_table);
		// The first tab is built here; the other tabs are built by their own classes.
		createMainPanel(default_comp);
		default_item.setControl(default_comp);
		
		CTabItem memo_item = new CTabItem(sub_tab, SWT.NONE);
		memo_item.setText("상담내역");
		Composite memo_comp = new Composite(sub_tab,SWT.NULL);
		// Each tab object gets this window as its parent and builds its controls into its own
		// composite before setControl attaches that composite to the tab.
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

		// Selecting a tab is forwarded to tabChanged, which notifies the matching tab object.
		sub_tab.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				tabChanged();
			}});
		// Starts on the customer list; a programmatic setSelection does not fire the selection
		// listener, so no tab object is notified at start.
		sub_tab.setSelection(0);
	}

	/**
	 * SUB TAB 정보 종료
	 **/

	private void tabChanged(){
		// Index 0, the customer list, needs no call; indexes 1 to 5 call tabButtonPressed on the
		// tab object created at that position.
		int s_idx = sub_tab.getSelectionIndex();
		if(s_idx == 1){
			memo_tab.tabButtonPressed();
		}
		else if(s_idx == 2){
			cal_tab.tabButtonPressed();
		}
		else if(s_idx == 3){
			call_tab.tabButtonPressed();
		}
		else if(s_idx == 4){
			order_tab.tabButtonPressed();
		}
		else if(s_idx == 5){
			back_tab.tabButtonPressed();
		}
	}
	/**
	 * Lays out the customer tab as a horizontal split with the category tree on the left and the
	 * customer table on the right, then starts the first category load.
	 */
	private void createMainPanel(Composite comp) {
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;
		comp.setLayout(full_layout);
		
		SashForm main_sash = new SashForm(comp, SWT.HORIZONTAL);
		// list_sash lets getSashRate read this sash later.
		list_sash = main_sash;
		main_sash.setLayout(full_layout);
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
	
		// Sash의 한쪽 화면 좌측의 Composite 객체 생성
		Composite left_comp = new Composite(main_sash, SWT.NONE);
	
		// Sash의 다른쪽 화면 우측의 Composite 객체 생성
		Composite right_comp = new Composite(main_sash, SWT.NONE);
	
		// Initial 15:85 split between tree and table; the user can drag it, and getSashRate
		// reports the current weights.
		int[]sash_rate = new int[]{15, 85};
		main_sash.setWeights(sash_rate);
	
		// Kept so openSaveDialog can place its shell relative to the tree panel.
		tmp_left_comp = left_comp;
		
		createLeftPanel(left_comp);	
		createRightPanel(right_comp);

		// 카테고리 정보는 별도 스레드에서 조회한다
		new Thread(){
			// The load starts only after both panels exist, because the parse it posts ends in a
			// tree update that needs tree_viewer.
			public void run(){
				getCategoryInfo();
			}
		}.start();
	}
	/**
	 * Builds an incoming CallInfo with fixed number, id and type values and passes it to
	 * mother.popupToast.
	 */
	private void tmpToast(){
		CallInfo call_info = new CallInfo();
		call_info.setGuest_phone("01012345678");
		call_info.setCall_id("abcs");
		call_info.setCall_type("in");
		PopupInfo one_info = null;
		mother.popupToast(call_info);
	}

	/**
	 * Builds the category panel: a header row, the tree viewer with its providers, the popup
	 * menus, the selection listener, and a right-click listener chosen by the user's admin level.
	 */
	private void createLeftPanel(Composite comp) {
		GridLayout full_layout = new GridLayout(1, false);
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 5;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		comp.setLayout(full_layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(comp);
		
		// Header row of four columns: dot icon, title label, a filler that takes spare width, and
		// the refresh button at the right.
		GridLayout title_layout = new GridLayout(4, false);
		Composite one_comp = new Composite(comp, SWT.NONE);
		one_comp.setLayout(title_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_comp);
		
		Label dummy = new Label(one_comp, SWT.NONE);
		dummy.setImage(getLoadImage("icon/dot_1.gif"));
		TableUtil.colorWhiteGray(dummy);
	
		// Category Label 생성
		Label label_root = new Label(one_comp, SWT.NONE);
		label_root.setText("관리고객");
		TableUtil.colorWhiteGray(label_root);
	
		dummy = new Label(one_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy);
	
		Button tree_refresh_btn = null;
		tree_refresh_btn = new Button(one_comp, SWT.NONE);
		tree_refresh_btn.setImage(getLoadImage("icon/reconn2.png"));
		tree_refresh_btn.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) {
				// Refresh reloads the categories on a worker thread, so the UI stays responsive
				// during the request.
				treeRefreshButtonPressed();
			}
		});
	
		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		// The viewer's content and label providers are the inner classes below; its input is set
		// only after the first category parse.
		tree_viewer = new TreeViewer(comp);
		tree_viewer.getTree().setLayoutData(gd_tree);
		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		
		// Must follow the viewer's creation, because every popup menu is hosted on a Decorations
		// created over the tree.
		createCateMenu();
		
		// The "관리범주" grouping node is ignored; any other CategoryInfo selection, whether or not
		// isChild() is true, becomes current_category and reloads the table. Nothing changes
		// before table_guest exists.
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
		        if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		            
		            Object o = selection.getFirstElement();
					if(o instanceof CategoryInfo){
						CategoryInfo cate_info = (CategoryInfo) o;
						if("관리범주".equals(cate_info.getCate_name())){
							return;
						}
						
						if(cate_info.isChild() == true){							
							if(table_guest != null) {
								current_category = cate_info;
								table_guest.setCategoryName(current_category);
							}							
						}
						else{							
							if(table_guest != null) {
								current_category = cate_info;
								table_guest.setCategoryName(current_category);
							}
						}
					}
		        }
			}
		});
		
		// Only levels "상담원", "관리자" and "운영자" get a right-click listener; any other level gets no
		// tree popup at all.
		if("상담원".equals(mother.getMemberInfo().getAdmin_level())){
			// The listener only makes the chosen popup visible; it does nothing for an empty
			// selection or when more than one node is selected.
			tree_viewer.getTree().addListener(SWT.MenuDetect, new Listener() {
				   public void handleEvent (Event e) {
					    ISelection selection = tree_viewer.getSelection();
					    if(selection == null || selection.isEmpty()){
					    	return;
					    }
					    
					    int select_size = ((IStructuredSelection)selection).size();
					    if(select_size == 1){
						    Object obj = ((IStructuredSelection)selection).getFirstElement();
						    if(obj != null){
						    	if(obj instanceof CategoryInfo){
						    		CategoryInfo cate_info = (CategoryInfo)obj;
						   // Campaign nodes: depth 0 gets the campaign-create menu, and a depth-1
						   // campaign gets the member campaign menu only when its member_name
						   // equals the user's name.
						   if("캠페인".equals(cate_info.getCate_mode())){
					    			if(cate_info.getCate_depth() == 0){
					    				admin_root_camp_menu.setVisible(true);
					    			}
					    			else if(cate_info.getCate_depth() == 1 && cate_info.getMember_name().equals(mother.getMemberInfo().getMember_name())){
					    				member_one_camp_menu.setVisible(true);
					    			}
						    	   }
							    else if("관리범주".equals(cate_info.getCate_mode())){
							    	if(cate_info.getCate_depth() == 0){
							    		admin_root_index_menu.setVisible(true);
						    		}
						    		else{
						    			admin_edit_index_menu.setVisible(true);
						    		}
							    }
							    else{
							    	// Other nodes must belong to the user: depth 2 gets the
							    	// second-level menu, depth 1 picks the with-sub or without-sub
							    	// menu from isChild(), and other depths or other owners get no
							    	// menu.
							    	if(cate_info.getMember_name().equals(mother.getMemberInfo().getMember_name())){
							    		if(cate_info.getCate_depth() == 2){
							    			admin_two_normal_menu.setVisible(true);
							    		}
							    		else if(cate_info.getCate_depth() == 1){
							    			if(cate_info.isChild()){
							    				admin_one_yes_sub_menu.setVisible(true);
							    			}
							    			else{
							    				admin_one_no_sub_menu.setVisible(true);
							    			}
							    		}
							    	}
					    		   }
						    }
						}
					}
				  }
				});
		}
		else if("관리자".equals(mother.getMemberInfo().getAdmin_level()) || "운영자".equals(mother.getMemberInfo().getAdmin_level())){
			tree_viewer.getTree().addListener(SWT.MenuDetect, new Listener() {
				   public void handleEvent (Event e) {
					    ISelection selection = tree_viewer.getSelection();
					    if(selection == null || selection.isEmpty()){
					    	return;
					    }
					    
					    int select_size = ((IStructuredSelection)selection).size();
					    if(select_size == 1){
						    Object obj = ((IStructuredSelection)selection).getFirstElement();
						    if(obj != null){
						    	if(obj instanceof CategoryInfo){
						    		CategoryInfo cate_info = (CategoryInfo)obj;
						    		// Depth is tested before mode here, unlike the "상담원" listener,
						    		// so every depth-2 node gets the second-level menu whatever
						    		// its mode.
						    		if(cate_info.getCate_depth() == 2){
						    			admin_two_normal_menu.setVisible(true);
						    		}
						    		else if(cate_info.getCate_depth() == 1){
						    			// At depth 1 the name "[미분류]" wins over mode; campaigns
						    			// split on whether member_name is empty, and "관리범주" nodes
						    			// get the edit menu in both cases.
						    			if("[미분류]".equals(cate_info.getCate_name())){
						    				admin_fresh_menu.setVisible(true);
						    			}
						    			else if("캠페인".equals(cate_info.getCate_mode())){
						    				if("".equals(cate_info.getMember_name())){
						    					admin_one_camp_menu.setVisible(true);
						    				}
						    				else{
						    					member_one_camp_menu.setVisible(true);
						    				}
						    			}
						    			else if("관리범주".equals(cate_info.getCate_mode())){
						    				if("".equals(cate_info.getMember_name())){
						    					admin_edit_index_menu.setVisible(true);
						    				}
						    				else{
						    					admin_edit_index_menu.setVisible(true);
						    				}
						    			}
						    			else if(cate_info.isChild()){
						    				admin_one_yes_sub_menu.setVisible(true);
						    			}
						    			else{
						    				admin_one_no_sub_menu.setVisible(true);
						    			}
						    		}
						    		else if(cate_info.getCate_depth() == 0){
						    			if("캠페인".equals(cate_info.getCate_mode())){
						    				admin_root_camp_menu.setVisible(true);
						    			}
						    			else if("관리범주".equals(cate_info.getCate_mode())){
						    				admin_root_index_menu.setVisible(true);
						    			}
						    			else{
						    				admin_root_normal_menu.setVisible(true);
						    			}
						    		}
						    	}
						}
					}
				  }
				});
			
		}
	}
	/**
	 * 트리뷰를 정의하기 위한 ContentProvider 클래스
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {
		/**
		 * Children come from the node's getChild() list, converted to an array each time the
		 * viewer asks.
		 */
		public Object[] getChildren(Object arg0) {
			if (arg0 == null) return null;
			return ((CategoryInfo) arg0).getChild().toArray();
		}
	
		/**
		 * The parent link is the node's mother, which parseCategoryInfo sets when it attaches each
		 * node.
		 */
		public Object getParent(Object arg0) {
			if (arg0 == null) return null;
			return ((CategoryInfo) arg0).getMother();
		}
	
		/**
		 * True when the node's child list is non-empty, which decides whether the tree draws an
		 * expand arrow.
		 */
		public boolean hasChildren(Object arg0) {
			if(((CategoryInfo) arg0).getChild().size() > 0){
				return true;
			}
			return false;
		}
	
		/**
		 * The input is root_info, so its children, the fixed top nodes, become the top rows and
		 * root_info itself is not displayed.
		 */
		public Object[] getElements(Object arg0) {
			if (arg0 == null) return null;
			return ((CategoryInfo) arg0).getChild().toArray();
		}
	
		public void dispose() {
			
		}
	
		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
			
		}
	}
	/**
	 * Draws a 16×16 swatch filled with the given colour, or system yellow when color is null,
	 * framed by a one-pixel dark-green border on rows and columns 0 and 15. The GC is disposed
	 * here and the caller owns the returned Image.
	 */
	private Image getCheckedImage(Display display, Color color) {
        Image image = new Image(display, 16, 16);
        GC gc = new GC(image);
        
        if(color != null){
        	gc.setBackground(color);
        }
        else{
            gc.setBackground(display.getSystemColor(SWT.COLOR_YELLOW));
        }
        
        gc.fillRectangle(0, 0, 16, 16);

        gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_GREEN));

        gc.drawLine(0, 0, 0, 15);
        gc.drawLine(0, 0, 15, 0);
        gc.drawLine(0, 15, 15, 15);
        gc.drawLine(15, 0, 15, 15);
        
        gc.dispose();
        return image;
    }
	/**
	 * 트리뷰를 정의하기 위한 LabelProvider 클래스
	 */
	class CategoryTreeLabelProvider implements ILabelProvider {
	
		public CategoryTreeLabelProvider() {
		
		}
	    /**
	     * 좌측 영역의 트리에 표시될 이미지를 설정한다.
	     */
		public Image getImage(Object arg0) {
			// Icons depend on cate_mode and owner; every file icon comes from getLoadImage, so the
			// registry owns it.
			if(arg0 instanceof CategoryInfo){
				// Campaign nodes: an entry with an owner uses the user icon, an entry without one
				// the campaign icon.
				if("캠페인".equals(((CategoryInfo)arg0).getCate_mode())){
					if(!"".equals(((CategoryInfo)arg0).getMember_name())){
						return getLoadImage("icon/user3.png");
					}
					else{
						return getLoadImage("icon/camp3.png");
					}
				}
				else if("관리범주".equals(((CategoryInfo)arg0).getCate_mode())){
					// Depth-1 "관리범주" entries are drawn as their colour swatch; other depths of
					// that mode use the campaign icon.
					if((((CategoryInfo)arg0).getCate_depth() == 1)){
						// 색상 형식: 000,000,000
						String color_num = ((CategoryInfo)arg0).getColor_num();
						// A cached swatch is reused for the same colour string, so each distinct
						// value is drawn once and a changed colour gets a new key.
						Image swatch = imageRegistry.get("swatch/" + color_num);
						if(swatch != null){
							return swatch;
						}
						Color color = null;
						// color_num is "R,G,B": "255,0,0" splits into 255, 0 and 0 and gives a red
						// swatch. An empty value, a value not in three parts, a number that does
						// not parse, or one outside 0 to 255 that the Color constructor rejects
						// leaves color null, so the swatch is yellow.
						if(!"".equals(color_num)){
							String[] arr_num = StrUtil.tokenFilter(color_num, ",");
							if(arr_num != null && arr_num.length == 3){
								int red = 0, green = 0, blue = 0;
								try{
									red = Integer.parseInt(arr_num[0]);
									green = Integer.parseInt(arr_num[1]);
									blue = Integer.parseInt(arr_num[2]);
									color = new Color(Display.getDefault(), red, green, blue);
								}
								catch(Exception e1){
									System.out.println("e1:" +  e1);
								}
							}
						}
						
						// Display.getCurrent() is non-null only on the UI thread, where label
						// providers are called. One Image is built per color value and kept in
						// imageRegistry, which disposes it with the display.
						swatch = getCheckedImage(Display.getCurrent(), color);
						// The GC has already painted with this Color, so it can be freed at once;
						// the Image keeps the pixels.
						if(color != null){
							color.dispose();
						}
						imageRegistry.put("swatch/" + color_num, swatch);
						return swatch;
					}
					else{
						return getLoadImage("icon/camp3.png");
					}
				}
				else{
					// Customer categories: an entry with an owner uses the user icon, one without
					// an owner the guest icon.
					if(!"".equals(((CategoryInfo)arg0).getMember_name())){
						return getLoadImage("icon/user3.png");
					}
					else{
						return getLoadImage("icon/guest3.png");
					}
				}
			}
			else{
				// Anything that is not a CategoryInfo gets the guest GIF icon.
				return getLoadImage("icon/guest3.gif");
			}
	    }
		
	    /**
	     * 좌측 영역의 트리에 표시될 문자를 설정한다.
	     */
		public String getText(Object arg0) {
			String text = ((CategoryInfo) arg0).getCate_name();
			CategoryInfo tmp_cate = (CategoryInfo)arg0;
			// Adds the owner in brackets, so "VIP" owned by "m1" reads "VIP (m1)", except for
			// "관리범주" nodes, for users at level "상담원", and when member_name is empty.
			if(!"관리범주".equals(tmp_cate.getCate_mode()) && !"상담원".equals(mother.getMemberInfo().getAdmin_level()) && !"".equals(((CategoryInfo) arg0).getMember_name())){
				text += " (" + ((CategoryInfo)arg0).getMember_name() + ")";
			}
			
			return text;
		}
	
		public void addListener(ILabelProviderListener arg0) {
			
		}
	
		public void dispose() {
			
		}
	
		public boolean isLabelProperty(Object arg0, String arg1) {
			return false;
		}
	
		public void removeListener(ILabelProviderListener arg0) {
			
		}
	
	}
	/**
	 * Wraps the customer table in a Group that fills the right side of the sash, with zero margins
	 * and two pixels of vertical spacing.
	 */
	private void createRightPanel(Composite comp) {
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 2;
		full_layout.numColumns = 1;
		comp.setLayout(full_layout);
		
		GridData gd_both = new GridData(GridData.FILL_BOTH);
		
		Group address_list_group = new Group(comp, SWT.NONE);
		address_list_group.setLayoutData(gd_both);
		address_list_group.setLayout(full_layout);
		TableUtil.colorWhiteGray(address_list_group);

		// table_guest is assigned before its controls are built, so it stays non-null even when
		// createPartControl throws; that error is only printed.
		table_guest = new TableOffice(this);
		try {
			table_guest.createPartControl(address_list_group);
		}
		catch(Exception e1) {
			System.out.println("e21:" + e1);
		}
		
		TableUtil.colorWhiteGray(comp);
	}
	
	public void searchPhone(){
		
	}
	/**
	 * Builds the menu bar from MenuManagers filled at fixed indexes 0 to 5; an update menu at
	 * index 6 is added only when the server reports a newer version.
	 */
	private void createMenu() {
		menuBar = new Menu(parent_comp.getShell(), SWT.BAR);
		// The text after "&" is the mnemonic letter of each top-level menu.
		MenuManager addMenu = new MenuManager(" 등록 (&A)", "add");
		addMenu.add(add_action);
		addMenu.add(upload_action);
		addMenu.add(campaign_action);
		
		MenuManager toolMenu = new MenuManager(" 도구(&T)", "tool");
		toolMenu.add(keypad_action);
		toolMenu.add(sms_action);
		toolMenu.add(email_action);
		toolMenu.add(fax_action);
		
		MenuManager managerMenu = new MenuManager(" 관리(&F)", "manager");
		managerMenu.add(set_action);
		managerMenu.add(code_action);
		managerMenu.add(column_action);
		managerMenu.add(member_action);
		managerMenu.add(goods_action);
		managerMenu.add(db_action);
		managerMenu.add(backup_action);
		
		MenuManager dataMenu = new MenuManager(" 자료(&M)", "manager");
		dataMenu.add(guest_mgr_action);
		dataMenu.add(memo_mgr_action);
		dataMenu.add(order_mgr_action);
		dataMenu.add(call_mgr_action);
		
		MenuManager statMenu = new MenuManager(" 통계(&B)", "stat");
		statMenu.add(stat_call_action);
		
		MenuManager helpMenu = new MenuManager("도움말(&H)", "help");
		
		helpMenu.add(info_action);
		helpMenu.add(home_action);
		helpMenu.add(logout_action);
		helpMenu.add(exit_action);
		
		addMenu.fill(menuBar, 0);
		toolMenu.fill(menuBar, 1);
		managerMenu.fill(menuBar, 2);
		dataMenu.fill(menuBar, 3);
		statMenu.fill(menuBar, 4);
		helpMenu.fill(menuBar, 5);
		
		// The last version comes from the member info; with no member info it stays "" and the
		// version check is skipped.
		String tmp_version = "";
		if(mother.getMemberInfo() != null){
			tmp_version = mother.getMemberInfo().getLast_version();
		}
		
		System.out.println("mother.last_version:" + tmp_version);
		// Versions are compared as integers after removing dots: a server "1.0.06" gives 106, and
		// a local "1.0.05" gives 105, so the update menu is added. An unparsable server value
		// stays 0 and adds nothing; an unreadable local version stays 0, so any positive server
		// value adds the menu.
		if(!"".equals(tmp_version)){
			//버전 문자열의 . 제거 후 숫자로 비교
			int last_ver_num = 0;
			try{
				last_ver_num = Integer.parseInt(StrUtil.replaceStr(tmp_version, ".", ""));
			}
			catch(Exception e){}
				
			int cur_ver_num = 0;
			if(last_ver_num > 0){
				try{
					cur_ver_num = Integer.parseInt(StrUtil.replaceStr(getVersion(), ".", ""));
				}
				catch(Exception e){}
				
				if(last_ver_num > cur_ver_num){
					// The update entry shows the server's version text with the U mnemonic.
					version_action.setText(tmp_version + "(&U)");
					MenuManager versionMenu = new MenuManager("새로운 버전이 있습니다", "version");
					versionMenu.add(version_action);
					
					versionMenu.fill(menuBar, 6);		
				}
			}
		}
		
		// The bar is installed only after every menu, including the optional update menu, has been
		// filled.
		parent_comp.getShell().setMenuBar(menuBar);
	}	

	/**
	 * Creates every action and sets its label and starting enabled state from the admin level, the
	 * phone login and the SMTP settings. Must run before createMenu and createToolBar, which read
	 * these fields.
	 */
	private void makeActions()
	{
		add_action = new ActionOffice(this, null, null);
		add_action.setText(" 신규등록 (&A)");

		upload_action = new ActionGuestUpload(this);
		upload_action.setText(" 일괄등록 (&U)");

		campaign_action = new ActionCampaign(this, null);
		campaign_action.setText(" 캠페인등록 (&W)");

		// Bulk upload starts disabled and is enabled only for levels "관리자" and "운영자".
		upload_action.setEnabled(false);
		//관리자/운영자만 일괄등록 허용
		if("관리자".equals(mother.getMemberInfo().getAdmin_level()) ||
				"운영자".equals(mother.getMemberInfo().getAdmin_level()))
		{
			upload_action.setEnabled(true);
		}

		keypad_action = new ActionKeypad(this);
		keypad_action.setText(" 키패드 (&K)");
		//전화기 로그인 상태인경우.
		if(mother.isPhoneLogin())
		{
			keypad_blan = true;
		}
	    
		sms_action = new ActionSms(this, mother.getSmsNumber());
		sms_action.setText(" 문자 (&T)");
		sms_blan = true;

		// Mail starts disabled; at startup only mail types "webmail" and "outlook" enable it and
		// set email_blan, which the toolbar mail label checks.
		email_action = new ActionMail(this, "");
		email_action.setText(" Email (&E)");
		email_action.setEnabled(false);
		email_blan = false;
		if(mother.smtp_info != null &&
				("webmail".equals(mother.smtp_info.getMail_type()) ||  //웹메일은
						"outlook".equals(mother.smtp_info.getMail_type())))
		{
			email_action.setEnabled(true);
			email_blan = true;
		}
	    
		//웹팩스기능. 비활성.
		fax_action = new ActionFax(this);
		fax_action.setText(" 웹FAX (&W)");
		// Web fax is created with a label but stays disabled in the shown code.
		fax_action.setEnabled(false);
	    
		set_action = new ActionSetting(this);
		set_action.setText(" 환경설정 (&T)");

		code_action = new ActionCode(this);
		code_action.setText(" 구분값정의(&C)");
	    
		db_action = new ActionDb(this);
		db_action.setText(" 디비정리(&Z)");

		backup_action = new ActionBackup(this);
		backup_action.setText(" 백업설정(&B)");

		column_action = new ActionColumn(this);
		column_action.setText(" 항목변경");

		member_action = new ActionMember(this);
		member_action.setText(" 사용자관리(&M)");

		guest_mgr_action = new ActionManager(this, "guest");
		guest_mgr_action.setText(" 고객자료관리");

		memo_mgr_action = new ActionManager(this, "memo");
		memo_mgr_action.setText(" 상담내역관리");

		order_mgr_action = new ActionManager(this, "order");
		order_mgr_action.setText(" 주문내역관리");

		call_mgr_action = new ActionManager(this, "call");
		call_mgr_action.setText(" 통화내역관리");

		//상품관리기능
		goods_action = new ActionGoods(this, this);
		goods_action.setText(" 상품관리 (&G)");

		//관리자기능 비활성화.
		code_action.setEnabled(false);
		// The management and data actions start disabled and are re-enabled by the block at the
		// end for "관리자" and "운영자"; member_action is enabled there for every level.
		column_action.setEnabled(false);
		member_action.setEnabled(false);
		backup_action.setEnabled(false);
		goods_action.setEnabled(false);
		guest_mgr_action.setEnabled(false);
		memo_mgr_action.setEnabled(false);
		order_mgr_action.setEnabled(false);
		call_mgr_action.setEnabled(false);

		//통화현황
		stat_call_action = new ActionStatCall(this);
		stat_call_action.setText("통화현황");
		stat_call_action.setEnabled(false);

		info_action = new ActionInfo();
		info_action.setText(" 정 보 (&I)");

		home_action = new ActionHome();
		home_action.setText(" 원격지원(&R)");
		// Remote support is created disabled.
		home_action.setEnabled(false);
	    
		logout_action = new ActionLogout(mother);
		logout_action.setText(" 로그아웃(&J)");

		// ActionExit gets the tray owner and true; the help menu and the toolbar exit label share
		// this instance.
		exit_action = new ActionExit(mother, true);
		exit_action.setText(" 종 료 (&X)");

		version_action = new ActionVersion(this);
		version_action.setText("1.0.05");

	    //관리자/운영자는 코드관리 허용.
		member_action.setEnabled(true);    
		// Only these two levels get the code, column, goods, backup, data-management and
		// call-statistics actions.
		if("관리자".equals(mother.getMemberInfo().getAdmin_level()) ||
				"운영자".equals(mother.getMemberInfo().getAdmin_level()))
		{
			code_action.setEnabled(true);
			column_action.setEnabled(true);
			goods_action.setEnabled(true);
			backup_action.setEnabled(true);
			guest_mgr_action.setEnabled(true);
			memo_mgr_action.setEnabled(true);
			order_mgr_action.setEnabled(true);
			call_mgr_action.setEnabled(true);
			stat_call_action.setEnabled(true);
		}
	}

	/**
	 * Images are looked up by path: the first call registers a descriptor that loads the file
	 * relative to this class, and the registry then creates the Image once and returns that same
	 * instance on later calls. Callers must not dispose it, since the registry owns it.
	 */
	public Image getLoadImage(String img_name)
	{
		//등록되지 않은 이미지는 디스크립터를 등록한 뒤 반환.
		if(imageRegistry.getDescriptor(img_name) == null)
		{
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	//현재 프로그램 버젼확인.
	private String getVersion()
	{
		// Reads the version from the first name listed in "plugins/module", relative to the
		// working directory: for "crm_1.0.05.jar" the last "_" token is "1.0.05.jar" and the text
		// before ".jar" gives "1.0.05". Returns "" when the folder is missing or empty, when the
		// name has no "_", or when ".jar" is absent or at position 0. File.list promises no order,
		// so with several entries any one of them may be read.
		String sub_version = "";

		//해당 jar확장자를 가진 파일확인.
		File ff = new File("plugins/module"); 
		if(ff.exists())
		{
			String[] arr_data = ff.list();
			if(arr_data != null && arr_data.length > 0)
			{
				String sub_str = "";
				//첫번째 파일명의 마지막 '_' 뒤 버젼 확인.
				String[] arr_tmp = StrUtil.tokenFilter(arr_data[0], "_");
				if(arr_tmp != null && arr_tmp.length > 1)
				{
					sub_str = arr_tmp[arr_tmp.length - 1];
				}

				int tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				if(tmp_num > 0)
				{
					sub_version = sub_str.substring(0, tmp_num);
				}
			}
		}

		return sub_version;
	}

	/**
	 * Returns null before createPartControl has set main_comp.
	 */
	public Shell getDialogShell()
	{
		if(main_comp != null)
		{
			return main_comp.getShell();
		}

		return null;
	}
	 
	public void clearText()
	{
	}

	//전화번호/상태표시
	public void changeMessage(final String number, final String desc)
	{
		// Can be called from any thread: the label texts are set later on the UI thread through
		// asyncExec. Does nothing before createPartControl or once the shell or display is
		// disposed, and widget errors are ignored.
		System.out.println("changeMessage number:" + number + " desc:" + desc);
	    
		try
		{
			if(crm_shell != null && crm_shell.isDisposed() == false)
			{
				Display tmp_display = crm_shell.getDisplay();
				if(tmp_display == null || tmp_display.isDisposed() == true) { return; }

				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						try
						{
							msg_number.setText(StrUtil.getPhoneNumber(number));
							msg_desc.setText(desc);
						}
						catch(Exception e) {}
					}
				});
			}

		}
		catch(Exception e2) {}
	}

	public void focusTxt()
	{
	}

	public void digitClicked(String btn_num)
	{
	}

	public void openBatchDialog(final String file_name, final boolean remove_blan)
	{
	}

	//확인버튼 활성화여부
	private void okButtonEnabled(final boolean enabled)
	{
		// Posts the enabled change to ok_button's display; does nothing while ok_button is null or
		// its display is disposed.
		try
		{
			if(ok_button != null)
			{
				Display tmp_display = ok_button.getDisplay();
				if(tmp_display == null || tmp_display.isDisposed() == true) { return; }

				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						ok_button.setEnabled(enabled);
					}
				});
			}
		}
		catch(Exception e2) {}
	}

	public void openBatchSms(final String req_type)
	{
	}

	//수행결과가 송신 쓰레드에서의 ----> UI 화면전환
	public void openSaveDialogFromThread(final String err_msg)
	{
		// Moves the call to openSaveDialog onto the UI thread, where Display.getCurrent(), which
		// that method relies on, is non-null.
		try
		{
			if(crm_shell != null && crm_shell.isDisposed() == false)
			{
				Display tmp_display = crm_shell.getDisplay();
				if(tmp_display == null || tmp_display.isDisposed() == true) { return; }

				tmp_display.asyncExec(new Runnable()
				{
					public void run()
					{
						openSaveDialog(err_msg);
					}
				});
			}

		}
		catch(Exception e2) {}
	}

	private void openSaveDialog(String err_msg)
	{
		// Places a 200×50 tool shell near the lower right of the tree panel: x is the active
		// shell's x plus the panel width minus 110, y its y plus the panel height plus 30. With
		// the window at (100, 50) and a 240×600 panel it lands at (230, 680).
		final Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
										   SWT.TOOL);
		int width = 200;
		int height = 50;

		Point xy = Display.getCurrent().getActiveShell().getLocation();
		dialog.setLocation(xy.x + tmp_left_comp.getBounds().width - 110,
						   xy.y + tmp_left_comp.getBounds().height + 30);
		dialog.setSize(width, height);
	}
	
	//사용자 구분(관리자)별 카테고리정보를 서버에 요청.
	private void getCategoryInfo()
	{	
		//사용자 구분.
		String admin_level_enc = mother.getMemberInfo().getAdmin_level();
		// Runs on a worker thread. The admin level is URL-encoded as UTF-8 and sent as a GET
		// query; if encoding throws, the raw value is sent.
		try { admin_level_enc = URLEncoder.encode(admin_level_enc, "UTF-8"); } catch(Exception e) {}
		
		String param = "admin_level=" + admin_level_enc;
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/category_mode.jsp?" + param;
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		byte[] buf = null;
		int len = 8192;
		
		try 
		{
			URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
		    // A read limit of 10 seconds and a connect limit of 5 seconds bound the wait; a
		    // timeout lands in the catch and leaves rtn_data empty.
		    conn.setReadTimeout(10000);
		    conn.setConnectTimeout(5000);
		    conn.setRequestMethod("GET");
		    
		    conn.setDoInput(true);
		    conn.connect();
	
		    // The status code is read without being checked; an error status makes getInputStream
		    // throw, which the catch turns into an empty result.
		    conn.getResponseCode();  
		    
		    bis = new BufferedInputStream(conn.getInputStream());
		    baos = new ByteArrayOutputStream();
		    
		    int read_num = 0;
		    int cur_num = 0;
		    boolean w_blan = true;
		    // Reads 8192-byte chunks until read returns -1; the labelled block only serves to
		    // leave the loop body at end of stream.
		    while(w_blan)
		    {
			    buf = new byte[len];
			    cup:
		    	{
				    if((cur_num = bis.read(buf)) < 0)
				    {
				    	w_blan = false;
				    	break cup;
				    }
				    baos.write(buf, 0, cur_num);
		    	}
		    }
		    
		    byte[] base_body = baos.toByteArray(); 
		    baos.close();
		    
		    // Decoded as UTF-8 only after all bytes are collected, so multi-byte characters split
		    // across chunk boundaries stay intact.
		    rtn_data = new String(base_body, "UTF-8");  //결과데이터
		}
		catch(Exception e1) 
		{
			System.out.println("e1:" + e1);
		}
		finally
		{
			try { if(bis != null) bis.close();  } catch(Exception e) {}
			try { if(baos != null) baos.close();  } catch(Exception e) {}
		}
		
		// Runs even after a failed request, with an empty string. The model is rebuilt on the UI
		// thread, where the tree reads it.
		final String xml_result = rtn_data;
		try
		{
			// If crm_shell is still null the exception is swallowed and nothing is parsed or
			// shown.
			Display tmp_display = crm_shell.getDisplay();
			if(tmp_display == null || tmp_display.isDisposed() == true) { return; }
			tmp_display.asyncExec(new Runnable()
			{
				public void run()
				{
					parseCategoryInfo(xml_result);
				}
			});
		}
		catch(Exception e2) {}
	} 
	
	//카테고리정보 파싱
	private void parseCategoryInfo(String xml_data)
	{
		// Rebuilds root_info from the server reply: three fixed top nodes in the order customer,
		// campaign and "관리범주", then each record attached below one of them. Runs on the UI thread
		// because the tree reads these same objects.
		System.out.println("rtn_data:" + xml_data);

		// A parse exception stops the loop but keeps whatever was already attached; the tree
		// update below runs either way.
		try
		{
			// Clearing first means a failed or empty reply still yields the three fixed nodes with
			// no children; current_category is dropped because the old node objects leave the
			// tree.
			root_info.clearChild();
			current_category = null;
			
			CategoryInfo one_info = null;
			
			String tmp_str;
			int tmp_num;
			int begin_num;
			int cur_num;
			boolean w_blan;
			String admin_level = mother.getMemberInfo().getAdmin_level();
			boolean less_admin_blan = false;
			if("상담원".equals(admin_level))
			{
				less_admin_blan = true;
			}

			//관리고객, 캠페인, 관리범주
			CategoryInfo guest_cate = new CategoryInfo();
			guest_cate.setCate_name("관리고객");
			guest_cate.setCate_mode("");
			guest_cate.setMother(root_info);
			root_info.addChild(guest_cate);
			
			CategoryInfo camp_cate = new CategoryInfo();
			camp_cate.setCate_name("캠페인");
			camp_cate.setCate_mode("캠페인");
			camp_cate.setMother(root_info);
			root_info.addChild(camp_cate);
			
			CategoryInfo index_cate = new CategoryInfo();
			index_cate.setCate_name("관리범주");
			index_cate.setCate_mode("관리범주");
			index_cate.setMother(root_info);
			root_info.addChild(index_cate);
			
			// Records are read only if "cate_idx" appears somewhere in the reply.
			if(xml_data.indexOf("cate_idx") >= 0)
			{
			    w_blan = true;
			    begin_num = 0;
			    cur_num = 0;
			    tmp_str = "";
			    tmp_num = 0;
			    
			    //출력용 분류정보데이터를 한행씩 읽음.
			    while(w_blan)
			    {
			    	// Each "<cate_idx>" start tag begins one record, and its fields are read by
			    	// searching forward from that tag. Moving begin_num 8 characters past it steps
			    	// inside the 10-character tag, so the next search finds the following record.
			    	cur_num = xml_data.indexOf("<cate_idx>", begin_num);
			    	if(cur_num < 0)
			    	{
			    		w_blan = false;
			    		break;
			    	}
			    	begin_num = cur_num + 8;
			    	
			    	one_info = new CategoryInfo();
			    	
			    	//카테고리 인덱스번호
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
			    	tmp_num = 0;
			    	// A non-numeric index or depth becomes 0.
			    	try{ tmp_num = Integer.parseInt(tmp_str); } catch(Exception e2) {}
			    	one_info.setCate_idx(tmp_num);
			    	
			    	//카테고리 레벨
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
			    	tmp_num = 0;
			    	try{ tmp_num = Integer.parseInt(tmp_str); } catch(Exception e2) {}
			    	one_info.setCate_depth(tmp_num);
			    	
			    	//카테고리 명
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
			    	one_info.setCate_name(tmp_str);
			    	
			    	//1단계 분류이름
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
			    	one_info.setCate_01(tmp_str);
			    	
			    	//2단계 분류이름
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
			    	one_info.setCate_02(tmp_str);
			    	
			    	//회원아이디.
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
			    	one_info.setMember_name(tmp_str);

			    	//분류종류 모드 추가. 
			    	//카테/캠페인/관리범주
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
			    	one_info.setCate_mode(tmp_str);

			    	//해당 카테고리의 색상구분값
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
			    	one_info.setColor_num(tmp_str);
			    	
			    	//카테고리별 상담내역 수
			    	tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
			    	// An unparsable count leaves the CategoryInfo's default count.
			    	try{ one_info.setCount(Integer.parseInt(tmp_str)); 
			    	}catch(Exception e2) {}
			    	
			    	//상담원. 공용 또는 본인 소속만 표시.
			    	if("상담원".equals(mother.getMemberInfo().getAdmin_level()))
			    	{
			    		// Level "상담원" keeps only records with no owner or owned by this member;
			    		// every other record is skipped.
			    		if("".equals(one_info.getMember_name()) ||
			    			mother.getMemberInfo().getMember_name().equals(one_info.getMember_name()))
			    		{
			    			// Depth 1 goes under the campaign, "관리범주" or customer node by
			    			// cate_mode; "관리범주" entries are kept only when owned by this member.
			    			if(one_info.getCate_depth() == 1)
			    			{
			    				if("캠페인".equals(one_info.getCate_mode()))   //캠페인이면
			    				{
					    			one_info.setMother(camp_cate);
					    			camp_cate.addChild(one_info);
			    				}
			    				else if("관리범주".equals(one_info.getCate_mode()))   //관리범주
			    				{
			    					if(one_info.getMember_name().equals(mother.getMemberInfo().getMember_name()))
			    					{
						    			one_info.setMother(index_cate);
						    			index_cate.addChild(one_info);  //본인것만 등록.
			    					}
			    				}
			    				else 
			    				{
					    			one_info.setMother(guest_cate);
					    			guest_cate.addChild(one_info);
			    				}
			    			}
			    			else if(one_info.getCate_depth() == 2)
			    			{
						    	// Depth 2 is attached under the first depth-1 customer entry whose
						    	// name equals its cate_01, so the parent must come earlier in the
						    	// reply; an orphan, or a record at any other depth, is not added.
						    	ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						    	if(one_list.isEmpty() == false)
						    	{
						    		for(int zz=0; zz<one_list.size(); zz++)
						    		{
						    			if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
						    			{
						    				one_list.get(zz).addChild(one_info);
						    				one_info.setMother(one_list.get(zz));
						    				break;   //상위래밸 찾으면 종료.
						    			}
						    		}
						    	}
			    			}
			    		}
			    	}
			    	//관리자  (전부표시)
			    	else
			    	{
		    			// Other levels see every owner's records, but "관리범주" entries are still
		    			// limited to the member's own, exactly as in the branch above.
		    			if(one_info.getCate_depth() == 1)
		    			{
		    				if("캠페인".equals(one_info.getCate_mode()))  //캠페인이면
		    				{
				    			one_info.setMother(camp_cate);
				    			camp_cate.addChild(one_info);
		    				}
		    				else if("관리범주".equals(one_info.getCate_mode()))  //관리범주
		    				{
		    					if(one_info.getMember_name().equals(mother.getMemberInfo().getMember_name()))
		    					{
					    			one_info.setMother(index_cate);
					    			index_cate.addChild(one_info);  //본인것만 등록.
		    					}
		    				}
		    				else 
		    				{
				    			one_info.setMother(guest_cate);
				    			guest_cate.addChild(one_info);
		    				}
		    			}
		    			else if(one_info.getCate_depth() == 2)
		    			{
					    	ArrayList<CategoryInfo> one_list = guest_cate.getChild();
					    	if(one_list.isEmpty() == false)
					    	{
					    		for(int zz=0; zz<one_list.size(); zz++)
					    		{
					    			if(one_info.getCate_01().equals(one_list.get(zz).getCate_name()))
					    			{
					    				one_list.get(zz).addChild(one_info);
					    				one_info.setMother(one_list.get(zz));
					    				break;   //상위래밸 찾으면 종료.
					    			}
					    		}
					    	}
		    			}
			    	}
			    }
			}
		}
		catch(Exception er){}
		
		//트리뷰 항목 추가.
		try
		{
		    // This method is posted to the UI thread by getCategoryInfo; the tree update is queued
		    // after it with asyncExec. A null crm_shell throws here and is swallowed, so the tree
		    // is left as it was.
		    Display tmp_display = crm_shell.getDisplay();
		    if(tmp_display == null || tmp_display.isDisposed() == true) { return; }
		    
		    tmp_display.asyncExec(new Runnable()
		    {
		        public void run()
		        {
		        	try
		        	{
						// setInput rebuilds the viewer from root_info, and expandToLevel(2) opens
						// the fixed top nodes so their direct children show.
						tree_viewer.setInput(root_info);
				    	
				    	//기존 선택값 확인 선택.
				    	tree_viewer.expandToLevel(2);
				    	
				    	//마지막 선택분류 정보.
				    	String last_cate00 = mother.getConfig("CATE_01");
				    	// Saved config values CATE_01 and CATE_02 name a top node and one of its
				    	// children; both must be non-empty for the earlier position to be
				    	// restored.
				    	String last_cate01 = mother.getConfig("CATE_02");
				    	
				    	//이전 선택값이 없는경우.
				    	if("".equals(last_cate00) || "".equals(last_cate01)) return;
				    	
				    	//상위/하위 단계에서 이전 선택값을 찾아 펼침.
					    ArrayList<CategoryInfo> one_list = root_info.getChild();
					    if(one_list.isEmpty() == false)
					    {
					    	for(int zz=0; zz<one_list.size(); zz++)
					    	{
					    		// The top node is matched by name among the fixed nodes; the
					    		// runnable returns after the first match whether or not a child
					    		// matches.
					    		if(last_cate00.equals(one_list.get(zz).getCate_name()))  //상위
					    		{
									tree_viewer.setExpandedState(one_list.get(zz), true);
							    	
							    	//하위데이터. 있는경우.
							    	ArrayList<CategoryInfo> two_list = one_list.get(zz).getChild();
							    	if(two_list.isEmpty()) return;
							    	for(int mm=0; mm<two_list.size(); mm++)
							    	{
							    		if(last_cate01.equals(two_list.get(mm).getCate_name()))   //하위
							    		{
											// The child is expanded only when isChild() is true;
											// the old selection itself is not restored.
											if(two_list.get(mm).isChild())
											{
												tree_viewer.setExpandedState(two_list.get(mm), true);
											}
							    			return;
							    		}
							    	}
							    	
							    	return;
					    		}
					    	}
					    }
		        	}
		        	catch(Exception er){}
		        }
		    });
		}
		catch(Exception e2) {}
	}

	public NoteMainTray getMother()
	{
		return mother;
	}

	/**
	 * Work is posted with asyncExec, so it may be called from any thread, and the shell is checked
	 * again inside because it can be disposed before the runnable runs. Only a login changes
	 * anything here, enabling the keypad action and the headset box; phone_number is not used.
	 */
	@Override
	public void onPhoneStatusChanged(final String phone_number, final int phone_status)
	{
		try
		{
			if(crm_shell != null && crm_shell.isDisposed() == false)
			{
			    Display tmp_display = crm_shell.getDisplay();
			    if(tmp_display == null || tmp_display.isDisposed() == true) { return; }
			    
			    tmp_display.asyncExec(new Runnable()
			    {
			        public void run()
			        {
			        	String tmp_number = "";
			    		
						try
						{
							if(crm_shell != null && crm_shell.isDisposed() == false)
							{
								if(phone_status == DEFINE.STATUS_PHONE_LOGIN)  //로그인
								{
									keypad_blan = true;
									keypad_action.setEnabled(true);
									btn_headset.setEnabled(true);
								}
								else if(phone_status == DEFINE.STATUS_PHONE_LOGOUT)  //로그아웃
								{
								}
								else if(phone_status == DEFINE.STATUS_DISCONNECT)  //전화기 미장착
								{
								}
							}
						}
						catch(Exception e) {}
			        }
			    });
			}
		}
		catch(Exception e1) { System.out.println("crm_dialog phone listener:" + e1); }
	}

	/**
	 * Each call starts its own worker thread; overlapping refreshes each post a parse, and
	 * whichever runs last on the UI thread decides the tree.
	 */
	public void treeRefreshButtonPressed() 
	{
		new Thread()
		{
			public void run()
			{
				getCategoryInfo();
			}
		}.start();
	}

	@Override
	public CategoryInfo getCurrentCategory() 
	{
		// May be null before any choice and after each tree reload.
		return current_category;
	}


	public Shell getCrmShell()
	{
		return crm_shell;
	}
	
	//관리고객 화면에서 분류 리스트 선택시 변경.
	public void refreshGuestTable(CategoryInfo cate_info) 
	{
		// Deletion handlers pass null here, which is handed on to the table as well.
		System.out.println("refreshGuestTable");

		if(table_guest != null)
		{
			current_category = cate_info;
			table_guest.setCategoryName(current_category);
		}
	}

	//전화기 로그인 토스트 에서 데이터 선택시.
	public void openDialogFromToast(OfficeInfo o_info)
	{
		// Does nothing before the customer table exists.
		if(table_guest != null)
		{
			System.out.println("openDialogFromToast 2");
			table_guest.openDialogFromToast(o_info);
		}
	}

	/**
	 * Returns the search history kept by the tray owner.
	 */
	public ArrayList<String> getFindList() {
		return mother.getFindList();
	}

	/**
	 * Returns -1 when the table does not exist; otherwise whatever TableOffice.findNext reports.
	 */
	public int findNext(String find_text, boolean next_blan, boolean loop_blan) {
		int find_num = -1;
		if(table_guest != null) {
			find_num = table_guest.findNext(find_text, next_blan, loop_blan);
		}
		return find_num;
	}

	public void setPointerClear() {
		if(table_guest != null) {
			table_guest.setPointerClear();
		}
	}

	/**
	 * Each popup is hosted on its own Decorations over the tree, since a pop-up Menu needs a
	 * Decorations owner; every item calls a handler that reads the tree selection again instead of
	 * receiving a node.
	 */
	private void createCateMenu() {
		MenuItem down_menu = null;
		
		// Menu for the "[미분류]" node: delete all customers of the category and download it as CSV.
		admin_fresh_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_fresh_menu, SWT.PUSH);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_fresh_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		// Root menu for customer categories: add a top-level category, so addCategory gets null as
		// parent.
		admin_root_normal_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_normal_menu, SWT.PUSH);
		down_menu.setText("분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategory(null);
			}
		});
		
		// Root menu for campaigns: open the campaign creation dialog.
		admin_root_camp_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 생성");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaign();
			}
		});
		
		// Menu for a shared campaign: add data, bulk distribution, progress check, CSV download,
		// post-processing move and campaign end.
		admin_one_camp_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("자료 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaignData();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 일괄분배");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				divideGuest();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("진행상황확인");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				checkCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 종료");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCampaignCheck();
			}
		});
		
		// Menu for a member's campaign entry: only CSV download, post-processing move and campaign
		// end.
		member_one_camp_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(member_one_camp_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCampaign();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 종료");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCampaignCheck();
			}
		});
		
		// Depth-1 category without sub-categories: add sub-category, rename, delete, bulk customer
		// upload, delete all customers and CSV download.
		admin_one_no_sub_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("하위분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("분류 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("고객 일괄등록");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addGuestBatchCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		// Depth-1 category with sub-categories: only add sub-category, rename and CSV download, so
		// no deletion is offered.
		admin_one_yes_sub_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.PUSH);
		down_menu.setText("하위분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.PUSH);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		// Depth-2 category: rename, delete, bulk upload, delete all customers and CSV download.
		admin_two_normal_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("분류 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("고객 일괄등록");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addGuestBatchCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		// Root "관리범주" menu: add a new entry through IndexDialog.
		admin_root_index_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_index_menu, SWT.PUSH);
		down_menu.setText("범주 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addIndexCategory();
			}
		});
		
		// Menu for a "관리범주" entry: rename, delete, and colour change, which updates the swatch
		// drawn by the label provider.
		admin_edit_index_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_edit_index_menu, SWT.PUSH);
		down_menu.setText("범주 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameIndexCategory();
			}
		});
		down_menu = new MenuItem(admin_edit_index_menu, SWT.PUSH);
		down_menu.setText("범주 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteIndexCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_edit_index_menu, SWT.PUSH);
		down_menu.setText("색상 변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				changeColor();
			}
		});
	}

	/**
	 * Opens the colour picker, preset to white, for the single selected node; a cancelled dialog
	 * returns null and nothing is sent.
	 */
	private void changeColor() {
		CategoryInfo cate_info = null;
		ISelection selection = tree_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			int select_size = ((IStructuredSelection)selection).size();
			if(select_size == 1) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof CategoryInfo) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		if(cate_info != null) {
			ColorDialog cd = new ColorDialog(crm_shell);
			cd.setText("ColorDialog");
			cd.setRGB(new RGB(255, 255, 255));
			RGB newColor = cd.open();
			if (newColor == null) {
				return;
			}
			// Formats the choice as "R,G,B", so (255, 128, 0) becomes "255,128,0", the same form
			// the label provider parses for swatches.
			String color_num = new StringBuilder().append(newColor.red)
					.append(",").append(newColor.green).append(",").append(newColor.blue).toString();
			changeColor(cate_info.getCate_name(), color_num);
		}
	}
	
	/**
	 * Sends the category name and colour through HttpUtil on the calling UI thread. A reply
	 * containing "OK" anywhere counts as success and reloads the tree; otherwise the server's
	 * err_msg, or a default text, is shown. A null reply shows nothing.
	 */
	private void changeColor(final String cate_name, final String color_num) {
		String cate_name_enc = "";
		String color_num_enc = "";
		try {
			cate_name_enc = URLEncoder.encode(cate_name, "UTF-8");
			color_num_enc = URLEncoder.encode(color_num, "UTF-8");
		} catch (Exception e2) {}
		String param = new StringBuilder().append("cate_name=").append(cate_name_enc)
				.append("&color_num=").append(color_num_enc).toString();
		String req_path = new StringBuilder().append("http://").append(
				DEFINE.LOGIN_URL).append("/CRM/category_color.jsp").toString();
		String rtn_data = HttpUtil.getHttpRequest(req_path, param);
		if (rtn_data != null) {
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				try {
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								refreshData("tree");
							}
						});
					}
				} catch (Exception e2) {}
			} else {
				String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
				try {
					final String err_msg_data = rtn_err_msg;
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								String err_msg = "수정실패.";
								if(!"".equals(err_msg_data)) {
									err_msg = err_msg_data;
								}
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "삭제실패", err_msg);
							}
						});
					}
				} catch (Exception e2) {}
			}
		}
	}

	/**
	 * Opens IndexDialog in a 320×370 shell centred on the primary monitor and raised 20 pixels: on
	 * a 1920×1080 monitor it sits at x = (1920 − 320) / 2 = 800, y = (1080 − 370) / 2 − 20 = 335.
	 */
	private void addIndexCategory() {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 320;
		int height = 370;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		IndexDialog a_form = new IndexDialog(this);
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/**
	 * Same centring as addIndexCategory with a 320×220 shell, for renaming the given "관리범주" entry.
	 */
	private void renameIndexCategory(CategoryInfo cate_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 320;
		int height = 220;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		IndexReNameDialog a_form = new IndexReNameDialog(this, cate_info, "add");
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/**
	 * Same centring with a 320×220 shell, opening the category rename dialog for the given node.
	 */
	private void renameCategory(CategoryInfo cate_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 320;
		int height = 220;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		CategoryReNameDialog a_form = new CategoryReNameDialog(this, cate_info, "add");
		a_form.createPartControl(dialog);
		dialog.open();
	}

	/**
	 * Needs one selected node with depth above 0; the save dialog suggests "<name>.csv", and a
	 * cancelled dialog returns null and ends the export.
	 */
	private void downXlsCampaign() {
		CategoryInfo cate_info = null;
		ISelection selection = tree_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			int select_size = ((IStructuredSelection)selection).size();
			if(select_size == 1) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof CategoryInfo) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		if(cate_info != null && cate_info.getCate_depth() > 0) {
			FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		    fd.setText("저장");
		    fd.setFileName(new StringBuilder().append(cate_info.getCate_name()).append(".csv").toString());
		    String[] filterExt = { "*.csv" };
		    fd.setFilterExtensions(filterExt);
		    String selected = fd.open();
			if(selected != null) {
				downXlsFromCampaign(cate_info, selected);
			}
		}
	}

    
    /**
     * Builds the export column list and a matching header row, POSTs them with the campaign name,
     * and streams the reply straight into the chosen file on the calling thread.
     */
    private void downXlsFromCampaign(CategoryInfo cate_info, String file_path) {
    	String item_name_enc = cate_info.getCate_name();
		// Columns carry the B. and A. prefixes here, unlike downXlsFromTxt; the first four columns
		// and headers are fixed.
		String column = "B.cate_name,B.camp_status,A.cate_01,A.cate_02";
		String title = "캠페인,상태,분류1,분류2";
		String[] arr_col = {"member_name", "guest_name", "phone_num", "mobile_num", "info16",
				"fax_num", "email_addr", "birth_day", "last_day",
				"info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12",
				"info13", "info14", "info15", "home_addr", "office_addr", "guest_note"
				};
		String col_name = "";
		ColumnInfo col_info = null;
		// Each of the 27 field keys is added only when its column is marked "Y", and the two
		// address keys expand to three columns each. With only guest_name and home_addr in use,
		// column becomes the four fixed ones plus A.<guest_name
		// column>,A.post_code,A.post_addr,A.post_desc, and title gains the shown name and three
		// address headers.
		for (int zz = 0; zz < arr_col.length; zz++) {
			col_info = mother.column_group.getColumn(arr_col[zz]);
			if ("Y".equals(col_info.getUse_yn())) {
				if ("home_addr".equals(arr_col[zz])) {
					column += ",A.post_code,A.post_addr,A.post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				} else if ("office_addr".equals(arr_col[zz])) {
					column += ",A.post_code_office,A.post_addr_office,A.post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				} else {
					column += ",A." + col_info.getColumn_name();
					title += "," + col_info.getShow_name();
				}
			}
		}
		String column_enc = "";
		String title_enc = "";
		try {
			item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			column_enc = URLEncoder.encode(column, "UTF-8");
			title_enc = URLEncoder.encode(title, "UTF-8");
		} catch (Exception ex) {
			
		}
		// All three values are URL-encoded, so the body is a plain form string.
		String param = "cate_name=" + item_name_enc + "&column=" + column_enc + "&title=" + title_enc;
        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/xls_camp_down.jsp";
        System.out.println("param:" + param);
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;
        boolean down_ok = false;
        int read_num = 0;
        int cur_num = 0;
        int len = 8192;
        byte[] buf = null;
        boolean w_blan = true;
        try {
            // The file is created or truncated before connecting; on failure the branch after the
            // try deletes it.
            fos = new FileOutputStream(file_path);
        	URL url = new URL(req_path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            // The writer uses the platform charset, which does not matter here because param holds
            // only URL-encoded ASCII.
            bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            bw.write(param);
            bw.flush();
            bw.close();
            bw = null;

            conn.getResponseCode();
        	bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            read_num = 0;
            cur_num = 0;
            w_blan = true;
            // Bytes go to the file without decoding, so the CSV keeps whatever encoding the server
            // sent.
            while (w_blan) {
            	buf = new byte[len];
            	cur_num = bis.read(buf);
            	if (cur_num < 0) {
            		w_blan = false;
            	} else {
            		fos.write(buf, 0, cur_num);
            	}
            }
            // down_ok is set only after the whole body has been written and the file closed.
            fos.close();
            down_ok = true;
        } catch (Exception e1) {
            System.out.println("e1:" + e1);
        } finally {
            try {
            	if (bis != null) {
            		bis.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (fos != null) {
            		fos.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (bw != null) {
            		bw.close();
            	}
            } catch (Exception ex2) {}
        }
        if (down_ok) {
            // On success the folder is opened in explorer.exe: C:\data\a.csv becomes
            // C:/data/a.csv, the last "/" is at index 7, so the folder is C:/data/ and is passed
            // back as C:\data\. A path with no "/" after position 0 opens nothing.
            file_path = StrUtil.replaceStr(file_path, "\\", "/");
            int tmp_num01 = file_path.lastIndexOf("/");
            if (tmp_num01 > 0) {
            	String dir_path = file_path.substring(0, tmp_num01 + 1);
            	dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
        		try {
        			Runtime rt = Runtime.getRuntime();
        			rt.exec(new String[] {"explorer.exe", dir_path});
        		} catch (Exception ex) {
        			System.out.println(ex.toString());
        		}
            }
        } else {
            // fos is non-null only if the file was opened, so a path that could not be created is
            // not deleted; the notice is posted to the UI thread.
            if (fos != null) {
                new File(file_path).delete();
            }
            alertMessage("다운로드 실패.");
        }
    }

    private void downXlsCategory() {
		// For level "상담원" a 15-character member_auth with 'N' at index 1 blocks the download, e.g.
		// "YNYYYYYYYYYYYYY"; an empty value or another length skips the check.
		if ("상담원".equals(mother.getMemberInfo().getAdmin_level())) {
			String member_auth = mother.getMemberInfo().getMember_auth();
			if (!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				if (arr_auth != null && arr_auth.length == 15) {
					if (arr_auth[1] == 'N') {
						String err_msg = "권한이 없습니다.";
						alertDialog(err_msg);
						return;
					}
				}
			}
		}
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	// if depth 0 this is index
        	if (cate_info.getCate_depth() > 0) {
                // 파일 다운로드 위치 확인
 				FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
 		        fd.setText("저장");
 		        fd.setFileName(cate_info.getCate_name() + ".csv");
 		        String[] filterExt = {"*.csv"};
 		        fd.setFilterExtensions(filterExt);
 		        // A cancelled dialog returns null and nothing is downloaded.
 		        String selected = fd.open();
   				if (selected != null) {
   					downXlsFromTxt(cate_info, selected);
   				}
     		}
        }
    }
    
    /**
     * Same flow as downXlsFromCampaign, but the category is identified by cate_01 and cate_02, the
     * request goes to a different page, and the column names are unprefixed, starting with
     * cate_01,cate_02.
     */
    private void downXlsFromTxt(CategoryInfo cate_info, String file_path) {
    	String item01_enc = cate_info.getCate_01();
    	String item02_enc = cate_info.getCate_02();
    	cate_info.getCate_name();
		String column = "cate_01,cate_02";
		String title = "분류1,분류2";
		String[] arr_col = {"member_name", "guest_name", "phone_num", "mobile_num", "info16",
				"fax_num", "email_addr", "birth_day", "last_day",
				"info01", "info02", "info03", "info04", "info05", "info06",
				"info07", "info08", "info09", "info10", "info11", "info12",
				"info13", "info14", "info15", "home_addr", "office_addr", "guest_note"
				};
		String col_name = "";
		ColumnInfo col_info = null;
		for (int zz = 0; zz < arr_col.length; zz++) {
			col_info = mother.column_group.getColumn(arr_col[zz]);
			if ("Y".equals(col_info.getUse_yn())) {
				if ("home_addr".equals(arr_col[zz])) {
					column += ",post_code,post_addr,post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				} else if ("office_addr".equals(arr_col[zz])) {
					column += ",post_code_office,post_addr_office,post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				} else {
					column += "," + col_info.getColumn_name();
					title += "," + col_info.getShow_name();
				}
			}
		}
		String column_enc = "";
		String title_enc = "";
		try {
			item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
			item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
			column_enc = URLEncoder.encode(column, "UTF-8");
			title_enc = URLEncoder.encode(title, "UTF-8");
		} catch (Exception ex) {
			
		}
		String param = "cate_01=" + item01_enc + "&cate_02=" + item02_enc + "&column=" + column_enc + "&title=" + title_enc;
        String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/xls_cate_down.jsp";
        System.out.println("param:" + param);
        String rtn_data = "";
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        BufferedWriter bw = null;
        FileOutputStream fos = null;
        boolean down_ok = false;
        int read_num = 0;
        int cur_num = 0;
        int len = 8192;
        byte[] buf = null;
        boolean w_blan = true;
        try {
            fos = new FileOutputStream(file_path);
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
            bw.close();
            bw = null;

            conn.getResponseCode();
        	bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            read_num = 0;
            cur_num = 0;
            w_blan = true;
            while (w_blan) {
            	buf = new byte[len];
            	cur_num = bis.read(buf);
            	if (cur_num < 0) {
            		w_blan = false;
            	} else {
            		fos.write(buf, 0, cur_num);
            	}
            }
            fos.close();
            down_ok = true;
        } catch (Exception e1) {
            System.out.println("e1:" + e1);
        } finally {
            try {
            	if (bis != null) {
            		bis.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (fos != null) {
            		fos.close();
            	}
            } catch (Exception ex2) {}
            try {
            	if (bw != null) {
            		bw.close();
            	}
            } catch (Exception ex2) {}
        }
        if (down_ok) {
            file_path = StrUtil.replaceStr(file_path, "\\", "/");
            int tmp_num01 = file_path.lastIndexOf("/");
            if (tmp_num01 > 0) {
            	String dir_path = file_path.substring(0, tmp_num01 + 1);
            	dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
        		try {
        			Runtime rt = Runtime.getRuntime();
        			rt.exec(new String[] {"explorer.exe", dir_path});
        		} catch (Exception ex) {
        			System.out.println(ex.toString());
        		}
            }
        } else {
            if (fos != null) {
                new File(file_path).delete();
            }
            alertMessage("다운로드 실패.");
        }
    }
    
    // 분류 수정 실행
    private void renameCategoryCheck() {
    	// Resolves the single selected node and opens the rename dialog; an empty or multiple
    	// selection does nothing.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	renameCategory(cate_info);
        }
    }


    // 분류 수정 실행
    private void renameIndexCategory() {
    	// Same as renameCategoryCheck but opens the "관리범주" rename dialog.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	renameIndexCategory(cate_info);
        }
    }
    

    // 캠페인 추가 대화상자 열기
    private void addCampaign() {
        // Opens CampaignDialog in a 320×370 shell centred on the primary monitor and raised 20
        // pixels.
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
        int width = 320;
        int height = 370;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width)/2, (rec.height-height)/2 - 20);
        dialog.setSize(width,height);
        CampaignDialog a_form = new CampaignDialog(this);
        a_form.createPartControl(dialog);
        dialog.open();
    }

    // 분류 추가 대화상자 열기
    private void addCategory(CategoryInfo cate_info) {
        // A null cate_info from the root menu creates a top-level category; addCategoryCheck
        // passes the selected node as parent.
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
        int width = 320;
        int height = 370;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width)/2, (rec.height-height)/2 - 20);
        dialog.setSize(width,height);
        CategoryDialog a_form = new CategoryDialog(this, cate_info, "add");
        a_form.createPartControl(dialog);
        dialog.open();
    }
    
    // 고객 추가
    private void addGuestCheck() {
    	// Points the table and current_category at the selected category before running the shared
    	// add action.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	refreshGuestTable(cate_info);
        	add_action.run();
        }
    }
    
    // 고객 일괄 추가
    private void addGuestBatchCheck() {
    	// Points the table and current_category at the selected category before the bulk upload
    	// action runs.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	refreshGuestTable(cate_info);
        	upload_action.run();
        }
    }

    // 캠페인 고객 일괄 추가
    private void addCampaignData() {
    	// Uses a new ActionCampaign bound to the selected campaign, unlike the menu's
    	// campaign_action, which was built with null.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	ActionCampaign tmp_action = new ActionCampaign(this, cate_info);
        	tmp_action.run();
        }
    }

	/**
	 * Fetches the campaign's per-member status on the calling thread before opening the dialog; an
	 * empty list, which a failed request also yields, shows a notice instead.
	 */
	private void moveCampaign() {
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
        	// 캠페인 정보를 읽는다.
        	ArrayList<CheckCampaign> m_list = getCampStatus(cate_info.getCate_name());
        	if (m_list.isEmpty()) {
    			String err_msg = "자료가 존재하지 않습니다.";
    			alertDialog(err_msg);
        	} else {
        		moveCampaign(cate_info, m_list);
        	}
        }
    }

    // 캠페인 이동 대화상자 열기
    private void moveCampaign(CategoryInfo cate_info, ArrayList<CheckCampaign> m_list) {
        // Opens a resizable 480×600 MoveCampaignDialog with the campaign, the customer root node
        // and the fetched status rows.
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
        int width = 480;
        int height = 600;
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
        dialog.setSize(width,height);
        MoveCampaignDialog a_form = new MoveCampaignDialog(this, cate_info, getGuestCategory(), m_list);
        a_form.createPartControl(dialog);
        dialog.open();
    }

    // 분류 추가
    private void addCategoryCheck() {
    	// Resolves the single selected node and opens the category dialog with it as parent.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
			// 추가 대화상자 열기
        	addCategory(cate_info);
        }
    }

	// 확인 후 캠페인 종료
    private void deleteCampaignCheck() {
    	// Asks for confirmation, then deletes on the UI thread, which waits for the server reply.
    	CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection != null && !selection.isEmpty()) {
            int select_size = ((IStructuredSelection)selection).size();
            if (select_size == 1) {
            	Object obj = ((IStructuredSelection)selection).getFirstElement();
            	if (obj != null && obj instanceof CategoryInfo) {
            		cate_info = (CategoryInfo)obj;
            	}
            }
        }
        if (cate_info != null) {
			String err_msg = cate_info.getCate_name() + " 캠페인을 종료하시겠습니까?";
			if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
                deleteCampaign(cate_info);
            }
        }
    }

		
		/**
		 * POSTs req_mode=delete with the encoded campaign name and reads the whole reply as UTF-8.
		 * Success is any reply containing "OK"; the notice, tree reload and table reset are posted
		 * to the UI thread.
		 */
		private void deleteCampaign(CategoryInfo cate_info)
		{
			String camp_name_enc = cate_info.getCate_name();
			try
			{
				camp_name_enc = URLEncoder.encode(camp_name_enc, "UTF-8");
			}
			catch (Exception e)
			{;}
			
			String param = "req_mode=delete&camp_name="+camp_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/camp_delete.jsp";
			System.out.println("param:"+param);
			
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int buf_size = 8192;
			byte[] buf = null;
			try
			{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();

				OutputStream os = conn.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os));
				bw.write(param);
				bw.flush();

				bw.close();
				bw = null;
				
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;
				while(reading){
					buf = new byte[buf_size];
					if((cur_num = bis.read(buf)) < 0)reading = false;
					else baos.write(buf, 0, cur_num);
				}
				
				byte[] body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch (Exception e) {;}
			}
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								try
								{
									String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
									alertDialog(err_msg);
									
									// The tree reload runs on a worker thread, while
									// refreshGuestTable(null) resets the table at once without
									// waiting for it.
									treeRefreshButtonPressed();
									refreshGuestTable(null);
								}
								catch(Exception e)
								{;}
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				// On failure, including an empty reply after an exception, the server's err_msg is
				// shown when present, otherwise a fixed message.
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
		// 상담원 권한 체크 후 트리에서 선택한 범주 삭제
		private void deleteIndexCategoryCheck()
		{
			// For level "상담원" a 15-character member_auth with 'N' at index 2 blocks the deletion,
			// e.g. "YYNYYYYYYYYYYYY"; an empty value or another length skips the check, and other
			// levels are not checked.
			if("\uc0c1\ub2f4\uc6d0".equals(mother.getMemberInfo().getAdmin_level()))
			{
				String member_auth = mother.getMemberInfo().getMember_auth();
				if(!"".equals(member_auth))
				{
					char[] arr_auth = member_auth.toCharArray();
			        if(arr_auth != null && arr_auth.length == 15 && arr_auth[2] == 'N')
			        {
			        	alertDialog("\uad8c\ud55c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
			        	return;
			        }
				}
			}
			
			ISelection selection = tree_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1)
				{
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CategoryInfo)
					{
						CategoryInfo cate_info = (CategoryInfo)obj;
						
						// Deletion needs one selected node and a confirmed prompt naming it.
						String err_msg = cate_info.getCate_name() + " \ubc94\uc8fc\ub97c \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "\ud655\uc778", err_msg))
						{
							deleteIndexCategory(cate_info);
						}
					}
				}
			}
		}
		
		// 상담원 권한 체크 후 트리에서 선택한 범주 삭제
		private void deleteCategoryCheck()
		{
			// Uses the same index-2 permission as the other two delete checks, while
			// downXlsCategory checks index 1.
			if("\uc0c1\ub2f4\uc6d0".equals(mother.getMemberInfo().getAdmin_level()))
			{
				String member_auth = mother.getMemberInfo().getMember_auth();
				if(!"".equals(member_auth))
				{
					char[] arr_auth = member_auth.toCharArray();
			        if(arr_auth != null && arr_auth.length == 15 && arr_auth[2] == 'N')
			        {
			        	alertDialog("\uad8c\ud55c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
			        	return;
			        }
				}
			}
			
			ISelection selection = tree_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1)
				{
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CategoryInfo)
					{
						CategoryInfo cate_info = (CategoryInfo)obj;
						
						String err_msg = cate_info.getCate_name() + " \ubc94\uc8fc\ub97c \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "\ud655\uc778", err_msg))
						{
							deleteCategory(cate_info);
						}
					}
				}
			}
		}
		
		/**
		 * Sends req_mode=delete, the logged-in member name and the encoded entry name through
		 * HttpUtil on the UI thread. Success resets the table and reloads the tree; failure shows
		 * err_msg or a fixed text.
		 */
		private void deleteIndexCategory(CategoryInfo cate_info)
		{
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/index_cate_delete.jsp";
			
			String param = "req_mode=delete";
			String item_name_enc = cate_info.getCate_name();
			try
			{
				item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");		// 카테고리명
				param += "&member_name="+URLEncoder.encode(mother.getMemberInfo().getMember_name(), "UTF-8");
			}
			catch (Exception e)
			{;}
			
			param += "&item_name="+item_name_enc;
			
			String rtn_data = HttpUtil.getHttpRequest(req_path, param);			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
								
								refreshGuestTable(null);
								refreshData("tree");
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
		// 상담원 권한 체크 후 트리에서 선택한 분류의 모든 고객정보 삭제
		private void deleteCategoryGuestCheck()
		{
			// Same permission check as deleteCategoryCheck, then a confirmation naming the
			// category before all its customers are deleted.
			if("\uc0c1\ub2f4\uc6d0".equals(mother.getMemberInfo().getAdmin_level()))
			{
				String member_auth = mother.getMemberInfo().getMember_auth();
				if(!"".equals(member_auth))
				{
					char[] arr_auth = member_auth.toCharArray();
			        if(arr_auth != null && arr_auth.length == 15 && arr_auth[2] == 'N')
			        {
			        	alertDialog("\uad8c\ud55c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
			        	return;
			        }
				}
			}
			
			ISelection selection = tree_viewer.getSelection();
			if(selection != null && !selection.isEmpty())
			{
				int select_size = ((IStructuredSelection)selection).size();
				if(select_size == 1)
				{
					Object obj = ((IStructuredSelection)selection).getFirstElement();
					if(obj != null && obj instanceof CategoryInfo)
					{
						CategoryInfo cate_info = (CategoryInfo)obj;
						
						String err_msg = cate_info.getCate_name() + " \ubd84\ub958\uc758 \ubaa8\ub4e0 \uace0\uac1d\uc815\ubcf4\ub97c \uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?";
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "\ud655\uc778", err_msg))
						{
							deleteCategoryGuest(cate_info);
						}
					}
				}
			}
		}
		
		/**
		 * Identifies the category by cate_01, cate_02 and its name. Success resets the table but
		 * does not reload the tree.
		 */
		private void deleteCategoryGuest(CategoryInfo cate_info)
		{
			String item01_enc = cate_info.getCate_01();
			String item02_enc = cate_info.getCate_02();
			String item_name_enc = cate_info.getCate_name();
			try
			{
				item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
				item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
				item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			}
			catch (Exception e)
			{;}
			
			String param = "req_mode=delete&cate_01="+item01_enc+"&cate_02="+item02_enc+"&item_name="+item_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/guest_all_delete.jsp";
			System.out.println("param:"+param);
			
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int buf_size = 8192;
			byte[] buf = null;
			try
			{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();

				OutputStream os = conn.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os));
				bw.write(param);
				bw.flush();

				bw.close();
				bw = null;
				
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;
				while(reading){
					buf = new byte[buf_size];
					if((cur_num = bis.read(buf)) < 0)reading = false;
					else baos.write(buf, 0, cur_num);
				}
				
				byte[] body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch (Exception e) {;}
			}
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
								
								refreshGuestTable(null);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}
		
		/**
		 * Same request flow as deleteCategoryGuest, sent to a different page with parameter names
		 * item01 and item02; success reloads the tree as well as resetting the table.
		 */
		private void deleteCategory(CategoryInfo cate_info)
		{
			String item01_enc = cate_info.getCate_01();
			String item02_enc = cate_info.getCate_02();
			String item_name_enc = cate_info.getCate_name();
			try
			{
				item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
				item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
				item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			}
			catch (Exception e)
			{;}
			
			String param = "req_mode=delete&item01="+item01_enc+"&item02="+item02_enc+"&item_name="+item_name_enc;
			String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/category_delete.jsp";
			System.out.println("param:"+param);
			
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int buf_size = 8192;
			byte[] buf = null;
			try
			{
				URL url = new URL(req_path);
				conn = (HttpURLConnection)url.openConnection();

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();

				OutputStream os = conn.getOutputStream();
				bw = new BufferedWriter(new OutputStreamWriter(os));
				bw.write(param);
				bw.flush();

				bw.close();
				bw = null;
				
				conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean reading = true;
				while(reading){
					buf = new byte[buf_size];
					if((cur_num = bis.read(buf)) < 0)reading = false;
					else baos.write(buf, 0, cur_num);
				}
				
				byte[] body = baos.toByteArray();
				baos.close();
				
				rtn_data = new String(body, "UTF-8");
			}
			catch(Exception e1)
			{
				System.out.println("e1:"+e1);
			}
			finally
			{
				try
				{
					if(bis != null)
					{
						bis.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(baos != null)
					{
						baos.close();
					}
				}
				catch (Exception e) {;}
				
				try
				{
					if(bw != null)
					{
						bw.close();
					}
				}
				catch (Exception e) {;}
			}
			
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0)
			{
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc54c\ub9bc", err_msg);
								
								treeRefreshButtonPressed();
								refreshGuestTable(null);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
			else
			{
				final String err_msg_data = StrUtil.getXmlData(rtn_data, "err_msg");
				
				try
				{
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed())
					{
						tmp_display.asyncExec(new Runnable()
						{
							public void run()
							{
								String err_msg = "\uc0ad\uc81c\uc2e4\ud328.";
								if(!"".equals(err_msg_data))err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "\uc0ad\uc81c\uc2e4\ud328", err_msg);
							}
						});
					}
				}
				catch(Exception e)
				{;}
			}
		}

	
	/**
	 * Opens the campaign progress dialog for the single selected node.
	 */
	private void checkCampaign(){
		
		CategoryInfo cate_info = null;
		ISelection selection = null;
		selection = tree_viewer.getSelection();
		
		int select_size = 0;
		
		if ( selection == null || selection.isEmpty() ) {
			
		} else {
			select_size = ((IStructuredSelection)selection).size();
			if ( select_size == 1 ) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if ( obj != null && obj instanceof CategoryInfo ) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		
		// Only entries with mode "캠페인" and an empty member_name qualify; anything else is ignored
		// without a message.
		if ( cate_info != null && "캠페인".equals(cate_info.getCate_mode()) &&  "".equals(cate_info.getMember_name()) ) {
			// 캠페인 현황 호출하는 폼 구현
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			int width = 470;
			int height = 370;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation( (rec.width-width)/2, (rec.height-height)/2-20);
			
			dialog.setSize(width, height);
			CheckCampaignDialog a_form = new CheckCampaignDialog(this, cate_info);
			a_form.createPartControl(dialog);
			dialog.open();
		}
	}

	
	/**
	 * Opens the distribution dialog, 320×470, under the same filter as checkCampaign: mode "캠페인"
	 * and an empty member_name.
	 */
	private void divideGuest(){
		CategoryInfo cate_info = null;
		ISelection selection = null;
		selection = tree_viewer.getSelection();
		
		int select_size = 0;
		if ( selection == null || selection.isEmpty() ) {
			
		} else {
			select_size = ((IStructuredSelection)selection).size();
			if ( select_size == 1 ) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if ( obj != null && obj instanceof CategoryInfo ) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		
		if ( cate_info != null && "캠페인".equals(cate_info.getCate_mode()) &&  "".equals(cate_info.getMember_name()) ) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
			
			int width = 320;
			int height = 470;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation( (rec.width-width)/2, (rec.height-height)/2-20);
			
			dialog.setSize(width, height);
			DivideDialog a_form = new DivideDialog(this, cate_info);
			a_form.createPartControl(dialog);
			dialog.open();
		}
		
	}
	
	
	/**
	 * Walks root_info by name, one level per argument, taking the first match at each level. An
	 * empty next argument returns the node found so far, and any name that matches nothing gives
	 * null. ("관리고객", "A", "") returns the child "A" of the customer node; ("관리고객", "A", "Z")
	 * returns null when "A" has no child "Z"; an empty item01 returns null.
	 */
	public CategoryInfo findCategoryInfo(String item01, String item02, String item03) {
		
		CategoryInfo cate_info = null;
		
		if ( root_info != null && !"".equals(item01) ) {
			
			CategoryInfo one_info = null;
			ArrayList<CategoryInfo> one_list =root_info.getChild();
			
			int cate_len = one_list.size();
			CategoryInfo tmp_info = null;
			
			for ( int zz = 0; zz < cate_len; zz++ ) {
				tmp_info = one_list.get(zz);
				
				if ( item01.equals(tmp_info.getCate_name())) {
					one_info = tmp_info;
					break;
				}
			}
			
			if ( "".equals(item02) && one_info != null ) {
				
				cate_info = one_info;
			} else if ( one_info != null && !"".equals(item02) ) {
				
				CategoryInfo two_info = null;
				one_list = one_info.getChild();
				cate_len = one_list.size();
				
				for ( int zz = 0; zz < cate_len; zz++ ) {
					tmp_info = one_list.get(zz);
					
					if ( item02.equals(tmp_info.getCate_name())) {
						two_info = tmp_info;
						break;
					}
				}
				
				if ( "".equals(item03) && two_info != null ) {
					cate_info = two_info;
				} else if ( two_info != null && !"".equals(item03) ) {
					
					CategoryInfo thr_info = null;
					one_list = two_info.getChild();
					cate_len = one_list.size();
					
					for ( int zz = 0; zz < cate_len; zz++ ) {
						tmp_info = one_list.get(zz);
						
						if ( item03.equals(tmp_info.getCate_name())) {
							thr_info = tmp_info;
							break;
						}
					}
					
					if ( thr_info != null ) {
						cate_info  = thr_info;
					}
				}
			}
			
		}
		
		return cate_info;
		
	}
	
	/**
	 * The same object survives reloads, so a caller holding it sees the refreshed children.
	 */
	public CategoryInfo getRootCategory() {
		return root_info;
	}
	
	/**
	 * Delegates the row recolouring to the table when it exists.
	 */
	public void changeBgColor(long guest_idx) {
		
		System.out.println("CrmDialog changeBgColor:" + guest_idx);
		if ( table_guest != null ) {
			table_guest.changeBgColor(guest_idx);
		}
	}

	/**
	 * Saves "Y" or "N" under RING_YN from the check box state.
	 */
	private void ringButtonClicked(){
		if ( ring_yn_button.getSelection() ) {
			mother.RING_YN  = "Y";
		} else {
			mother.RING_YN = "N";
		}	
		mother.saveConfig("RING_YN", mother.RING_YN);
	}
	
	/**
	 * Saves "1" or "" under HEADSET, matching the "1" test in createPartControl.
	 */
	private void headsetChecked(){
		
		
		if ( btn_headset.getSelection() ) {
			mother.HEADSET = "1";
		} else {
			mother.HEADSET = "";
		}
		mother.saveConfig("HEADSET", mother.HEADSET);
	}
	
	/**
	 * Decides how the table reacts to a saved record. Campaign records (camp_idx above 0):
	 * "uddate" only refreshes, "changed" also recolours the row and passes camp_status with the
	 * record's own status. Other records: "uddate" refreshes and recolours when the last day
	 * changed, "category" reloads if a category is selected, and any other mode reloads only when
	 * the current category's cate_01 equals the record's. Exceptions are ignored.
	 */
	@Override
	public void refreshTable( OfficeInfo one_info, String req_mode, String camp_status ) {
		
		try {
			if ( table_guest != null && one_info != null ) {
				
				if ( one_info.getCamp_idx() > 0 ) {
					// 캠페인에 대한 값이면
					
					if ( "uddate".equals(req_mode)) {
						// 값을 변경하고 값을 초기화 하기 때문에 한번 값을 초기화한다.
						table_guest.refreshUpdate();
					} else if ( "changed".equals(req_mode) ) {
						table_guest.refreshUpdate();
						table_guest.changeBgColor(one_info.getGuest_idx());
						table_guest.changeStatus(camp_status, one_info.getCamp_status());
					}
				} else {
					// 값이 등록된 값이면 선택된 폴더에 해당하는 값이면 한번 더 읽어 본다.
					if ( "uddate".equals(req_mode)) {
						// 값을 변경하고 값을 초기화 하기 때문에 한번 값을 초기화한다.
						table_guest.refreshUpdate();
						
						if ( one_info.isLast_day_changed() ) {
							table_guest.changeBgColor(one_info.getGuest_idx());
						}
						
					} else if ( "category".equals(req_mode) ) {
						
						if ( current_category != null ) {
							
							table_guest.openerRefreshButtonPressed();
						}
					} else {
						
						if ( current_category != null && current_category.getCate_01().equals(one_info.getCate_01()) ) {
							
							table_guest.openerRefreshButtonPressed();
						}
					}
				}
			}
		}catch(Exception eee) {
			
		}
		
	}
	
	/**
	 * Finds the top node by its fixed name; null before the first category parse, since root_info
	 * starts with no children.
	 */
	@Override
	public CategoryInfo getGuestCategory() {
		
		CategoryInfo guest_cate = null;
		CategoryInfo one_cate = null;
		
		
		if ( root_info != null ) {
			
			ArrayList<CategoryInfo> arr_cate_list = root_info.getChild();
			if ( !arr_cate_list.isEmpty() ) {
				for ( int zz = 0; zz < arr_cate_list.size(); zz++ ) {
					one_cate = arr_cate_list.get(zz);
					if ("관리고객".equals(one_cate.getCate_name())) {
						guest_cate = one_cate;
						break;
					}
				}
			}			
		}
		return guest_cate;
		
	}
	
	/**
	 * Same lookup as getGuestCategory for the fixed campaign node.
	 */
	public CategoryInfo getCampCategory() {
		CategoryInfo camp_cate = null;
		CategoryInfo one_cate = null;
		
		if ( root_info != null ) {
			ArrayList<CategoryInfo> arr_cate_list = root_info.getChild();
			if ( !arr_cate_list.isEmpty() ) {
				for ( int zz = 0; zz < arr_cate_list.size(); zz++ ) {
					one_cate = arr_cate_list.get(zz);
					if ("캠페인".equals(one_cate.getCate_name())) {
						camp_cate = one_cate;
						break;
					}
				}
			}			
		}
		return camp_cate;
	}
	
	@Override
	public String[] getArrMember(){
		// Member names array held by the tray owner.
		return mother.arr_member;
	}
	
	@Override
	public ColumnGroup getColumnGroup(){
		// Column settings shared with the exports and record building in this class.
		System.out.println("mother.column_group:" + mother.column_group);
		return mother.column_group;
	}
	
	@Override
	public Hashtable<String, CodeInfo> getCodeHash(){
		// Code table shared with parseCampaign, which reads the "camp_status" entry.
		return mother.code_hash;
	}
	
	/**
	 * Re-applies current_category to the table at once while the tree reloads in the background;
	 * once that reload is parsed current_category becomes null, though the table keeps its
	 * category.
	 */
	@Override
	public void refreshTree(){
		treeRefreshButtonPressed();
		refreshGuestTable(current_category);
	}
	
	/**
	 * Must be called on the UI thread: elsewhere Display.getCurrent() is null, the exception is
	 * swallowed and nothing appears, and the same happens when no shell is active. The notice is
	 * an owner-less tool shell built by AlertDialog, positioned for a 200×80 area centred on the
	 * primary monitor and raised 20 pixels.
	 */
	public void alertDialog(String err_msg) {
		
		try {
			if ( err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
				
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					
					tmp_display.asyncExec ( new Runnable () {
						@Override
						public void run () {
							try {
								
								Shell alert_shell = new Shell((Shell) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation( (rec.width-width)/2, (rec.height-height)/2 - 20);
								
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
								
							} catch(Exception e) {
							}
						}
					});
				}
			}
		} catch(Exception e2) {
		}
	}
	
	/**
	 * POSTs the campaign name on the calling thread and returns the parsed rows; the list is empty
	 * when the request fails or the reply holds no records.
	 */
	private ArrayList<CheckCampaign> getCampStatus(String c_name) {
		
		ArrayList<CheckCampaign> m_list = new ArrayList<CheckCampaign>();
		
		String cate_name_enc = c_name;
		
		try {
			cate_name_enc = URLEncoder.encode(cate_name_enc, "UTF-8");
		} catch(Exception ee) {
			
		}
		
		String param = "cate_name=" + cate_name_enc;
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/check_campaign.jsp";
		String rtn_data = "";

		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		
		byte[] buf = null;
		
		try {
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000); //10초
			conn.setConnectTimeout(5000); //5초
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			bw.close();
			bw = null;
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			while ( w_blan ) {
				buf  =new byte[len];
				cur_num = bis.read(buf);
				
				if ( cur_num >= 0 ) {
				
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			
			baos.close();
			
			rtn_data = new String(base_body,"UTF-8");
			
		} catch(Exception e1)  {
			System.out.println("e1:" + e1);
		} finally {
			try { if ( bis != null ) bis.close(); } catch(Exception e) {}
			try { if ( baos != null ) baos.close(); } catch(Exception e) {}
			try { if ( bw != null ) bw.close(); } catch(Exception e) {}
		}
		
		parseCampaign(rtn_data, m_list);
		return m_list;
	}
	
	/**
	 * Status names come from the comma-separated value of the "camp_status" code, and each name is
	 * read as an XML tag inside every record, keeping that order.
	 */
	private void parseCampaign(String xml_data, ArrayList<CheckCampaign> m_list) {
		
		System.out.println("xml_data:" + xml_data);
		boolean w_blan = true;
		int begin_num = 0;
		int cur_num = 0;
		String tmp_str = "";
		int zz = 0;
		
		String camp_status = "";
		
		CodeInfo camp_status_code = mother.code_hash.get("camp_status");
		
		if ( camp_status_code != null ) {
			camp_status = camp_status_code.getCode_value();
		}
		
		String arr_status[] = StrUtil.tokenFilter(camp_status, ",");
		
		// Records are read only when "result" appears in the reply.
		if ( xml_data.indexOf("result") >= 0 ) {
			
			while ( w_blan ) {
				
				CheckCampaign one_member = null;
				
				long tmp_long = 0L;
				
				// Each "<one_data>" block is one member row; begin_num moves 8 characters past its
				// start so the next search finds the following block, and seq numbers rows from 1.
				cur_num = xml_data.indexOf("<one_data>", begin_num);
				if ( cur_num < 0 ) {
					break;
				}
				
				String one_line = StrUtil.getXmlData(xml_data, cur_num, "one_data");
				
				
				begin_num = cur_num + 8;
				zz++;
				
				one_member = new CheckCampaign();
				
				one_member.setSeq(zz);
				
				tmp_str = StrUtil.getXmlData(one_line, "member_name");
				
				// An empty member name is shown as "[미분배]".
				if ( "".equals(tmp_str) ) {
					one_member.setMember_name("[미분배]");
				} else {
					one_member.setMember_name(tmp_str);
				}
				
				// ..status 값
				int count_num = 0;
				int arr_num[] = null;
				
				if ( arr_status != null ) {
					arr_num = new int[arr_status.length];
				}
				
				// With code value "wait,done" and a block holding <wait>3</wait> and
				// <done>x</done>, the counts are [3, 0], since a value that does not parse counts
				// as 0. When tokenFilter returns null, arr_num stays null.
				for ( int mm = 0; arr_status != null && mm < arr_status.length; mm++ ) {
					
					tmp_str = StrUtil.getXmlData(one_line, arr_status[mm]);
					
					count_num = 0;
					
					try {
						count_num = Integer.parseInt(tmp_str);
					} catch(Exception ee) {}
					
					arr_num[mm] = count_num;
				}
					
				one_member.setCamp_status(arr_num);
				
				m_list.add(one_member);
				
			}
		}
	}		
	
	
	@Override
	public void choiceGoods(GoodsInfo one_info) {
		
	}
	
	/**
	 * Returns null when the customer table does not exist.
	 */
	@Override
	public OfficeInfo getNextOfficeInfo(OfficeInfo cur_info) {
		
		OfficeInfo next_info = null;
		
		if ( table_guest != null ) {
			next_info = table_guest.getNextOfficeInfo(cur_info);
		}
		
		return next_info;
		
	}
	
	/**
	 * Returns null when the customer table does not exist.
	 */
	@Override
	public Hashtable<String, int[]> getCampStatus() {
		Hashtable<String, int[]> camp_hash = null;
		
		if ( table_guest != null ) {
			camp_hash =table_guest.getCampStatus();
		}
		
		return camp_hash;
	}
	
	/**
	 * A known guest (guest_idx above 0) gets its id and name, and the table fills the rest when it
	 * exists. An unknown caller becomes a "[미분류]" record with the number placed by prefix:
	 * "01012345678" starts with "010" and goes to mobile_num if that column is in use;
	 * "0212345678" goes to phone_num, or to mobile_num when phone_num is unused. If no matching
	 * column is in use the number is left out.
	 */
	@Override
	public OfficeInfo getOfficeInfoFromCallInfo( CallInfo call_info ) {
		
		OfficeInfo a_info = new OfficeInfo();
		
		if ( call_info.getGuest_idx() > 0 ) {
			a_info.setGuest_idx(call_info.getGuest_idx());
			a_info.setGuest_name(call_info.getGuest_name());
			
			if ( table_guest != null ) {
				table_guest.getOfficeInfo(a_info);
			}
			
			
		} else {
			
			a_info.setCate_01("[미분류]");
			
			if ( call_info.getGuest_phone().startsWith("010") || call_info.getGuest_phone().startsWith("011") || call_info.getGuest_phone().startsWith("016")  || call_info.getGuest_phone().startsWith("017") || call_info.getGuest_phone().startsWith("018") ) {
				ColumnInfo col_info = mother.column_group.getColumn("mobile_num");
				
				if ( "Y".equals(col_info.getUse_yn()) ) {
					a_info.setMobile_num(call_info.getGuest_phone());
				}
					
			} else {
				ColumnInfo col_info = mother.column_group.getColumn("phone_num");
				
				if ( "Y".equals(col_info.getUse_yn()) ) {
					a_info.setPhone_num(call_info.getGuest_phone());
				} else {
					col_info = mother.column_group.getColumn("mobile_num");
					if ( "Y".equals(col_info.getUse_yn()) ) {
						a_info.setMobile_num(call_info.getGuest_phone());
					}
				}
			}
		}
		
		return a_info;
	}
	
	/**
	 * Builds the record from the call and opens it through a new ActionOffice that also carries
	 * the CallInfo.
	 */
	public void openOfficeInfo( final CallInfo call_info ) {
		System.out.println("openOfficeInfo 11");
		
		OfficeInfo a_info = getOfficeInfoFromCallInfo(call_info);
		
		System.out.println("openOfficeInfo 12");
		
		ActionOffice office_action = new ActionOffice(this, a_info, call_info);
		office_action.run();
		
	}
	
	/**
	 * "tree" reloads the categories on a worker thread; "table" and "upload" reload the customer
	 * list for current_category when one is set; any other mode does nothing.
	 */
	@Override
	public void refreshData(String req_mode) {
		
		System.out.println("CrmDialog refreshData req_mode:" + req_mode);
		if ( "tree".equals(req_mode)) {
			treeRefreshButtonPressed();
		} else if ( "table".equals(req_mode)) {
			
			if ( current_category != null ) {
				refreshGuestTable(current_category);
			}
		} else if ( "upload".equals(req_mode) ) {
			
			if ( current_category != null ) {
				refreshGuestTable(current_category);
			}
		} 
		
	}
	
	@Override
	public NoteMainTray getNoteMain(){
		return mother;
	}
	
	public void reloadConfig(){
		// 설정이 변화면 폼을 변화시켜야 함..
		boolean smtp_blan = false;
		// The email action is enabled only when smtp_info exists and a mail type other than "none"
		// is set. email_blan mirrors that state.
		if ( mother.smtp_info != null && !"none".equals(mother.smtp_info.getMail_type()) ) {
			smtp_blan = true;
		}
		// The toolbar mail label checks email_blan and the menu uses the action's enabled state,
		// so both are changed together.
		email_action.setEnabled(smtp_blan);
		this.email_blan = smtp_blan;
	}


	@Override
	public Shell getCurrentShell() {
		// Same shell as getCrmShell; null before createPartControl.
		return this.crm_shell;
	}
	
	
	/**
	 * Delegates to the customer table when it exists.
	 */
	public void changeCampStatus(){
		if ( table_guest != null ) {
			table_guest.changeCampStatus();
		}
	}


	public void checkCallListFromTimer() {
		
	}


	public void refreshCall() {
	}


	/**
	 * Fetches one guest record by index with a POST on the calling thread, then parses it. Returns
	 * null when the reply holds no positive guest_idx, which also covers network errors and empty
	 * replies.
	 */
	public OfficeInfo getOfficeInfo(long guest_idx) {
		
		String param = "guest_idx=" + guest_idx;
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_info.jsp";
		
		System.out.println("req_path:" + req_path);
		System.out.println("param:" + param);
		
		String rtn_data = "";

		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
		int len = 8192;
		
		byte[] buf = null;
		
		try {
			
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000); //10초
			conn.setConnectTimeout(5000); //5초
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			
			bw.close();
			bw = null;
			
			conn.getResponseCode();
			
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			
			while ( w_blan ) {
				buf  =new byte[len];
				cur_num = bis.read(buf);
				
				if ( cur_num >= 0 ) {
				
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			
			byte[] base_body = baos.toByteArray();
			
			baos.close();
			
			rtn_data = new String(base_body,"UTF-8");
			
		} catch(Exception e1)  {
			System.out.println("e1:" + e1);
		} finally {
			try { if ( bis != null ) bis.close(); } catch(Exception e) {}
			try { if ( baos != null ) baos.close(); } catch(Exception e) {}
			try { if ( bw != null ) bw.close(); } catch(Exception e) {}
		}
		
		OfficeInfo one_info = new OfficeInfo();
		
		try {
			parseOfficeInfo( one_info, rtn_data);
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
		
		
		if ( one_info.getGuest_idx() > 0 ) {
			return one_info;
		} else {
			return null;
		}
	}

	
	// 상대방 거래처 정보 읽어들이기
	private void parseOfficeInfo(OfficeInfo one_info, String xml_data) {
		
		// Needs both the text "guest_idx" and a "<guest_idx>" tag. Most fields are taken with
		// getXmlData over the whole reply, while camp_idx, camp_date and admin_memo are searched
		// from the guest_idx tag onward; numeric fields that fail to parse become 0.
		long zz = 0;

		// 파싱을 시작합니다.
		if (xml_data.indexOf("guest_idx")>=0) {

	        boolean w_blan = true;
			int begin_num = 0;  // 파싱을 시작할 point 정보
			int cur_num = 0;
			String tmp_str="";
			int tmp_num=0;
			long tmp_long=0;
			
			System.out.println("parseOfficeInfo 001");
			
			// <guest_idx> 태그명 찾기
			cur_num = xml_data.indexOf("<guest_idx>", begin_num);
			if (cur_num >= 0) {
				begin_num = cur_num + 11 - 3;
				
				tmp_str = StrUtil.getXmlData(xml_data, "guest_idx");
				tmp_long=0;
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e) {}
				one_info.setGuest_idx(tmp_long);
				
				tmp_str = StrUtil.getXmlData(xml_data, "cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, "cate_02");
				one_info.setCate_02(tmp_str);				
				
				tmp_str = StrUtil.getXmlData(xml_data, "guest_name");
				one_info.setGuest_name(tmp_str);				
				
				tmp_str = StrUtil.getXmlData(xml_data, "member_name");
				one_info.setMember_name(tmp_str);				
				
				tmp_str = StrUtil.getXmlData(xml_data, "phone_num");
				one_info.setPhone_num(tmp_str);
								
				tmp_str = StrUtil.getXmlData(xml_data, "mobile_num");
				one_info.setMobile_num(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "fax_num");
				one_info.setFax_num(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "email_addr");
				one_info.setEmail_addr(tmp_str);								
				
				System.out.println("parseOfficeInfo 002");
				
				tmp_str = StrUtil.getXmlData(xml_data, "birth_day");
				one_info.setBirth_day(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info01");
				one_info.setInfo01(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info02");
				one_info.setInfo02(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info03");
				one_info.setInfo03(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info04");
				one_info.setInfo04(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info05");
				one_info.setInfo05(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info06");
				one_info.setInfo06(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info07");
				one_info.setInfo07(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info08");
				one_info.setInfo08(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info09");
				one_info.setInfo09(tmp_str);
				
				System.out.println("parseOfficeInfo 002");
				
				tmp_str = StrUtil.getXmlData(xml_data, "info10");
				one_info.setInfo10(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info11");
				one_info.setInfo11(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info12");
				one_info.setInfo12(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "info13");
				one_info.setInfo13(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info14");
				one_info.setInfo14(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "info15");
				one_info.setInfo15(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "info16");
				one_info.setInfo16(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "post_code");
				one_info.setPost_code(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr");
				one_info.setPost_addr(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc");
				one_info.setPost_desc(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "post_code_office");
				one_info.setPost_code_office(tmp_str);								
				
				System.out.println("parseOfficeInfo 003");
				
				tmp_str = StrUtil.getXmlData(xml_data, "post_addr_office");
				one_info.setPost_addr_office(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "post_desc_office");
				one_info.setPost_desc_office(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, "guest_note");
				one_info.setGuest_note(tmp_str);								

				tmp_str = StrUtil.getXmlData(xml_data, "last_day");
				one_info.setLast_day(tmp_str);								

				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_date");
				one_info.setLast_camp_date(tmp_str);								
								
				tmp_str = StrUtil.getXmlData(xml_data, "cur_camp_idx");
				tmp_long=0;
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e) {}
				one_info.setCur_camp_idx(tmp_long);								
				
				System.out.println("parseOfficeInfo 004");
				
				tmp_str = StrUtil.getXmlData(xml_data, "last_camp_status");
				one_info.setLast_camp_status(tmp_str);								
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_idx");
				tmp_long=0;
				try {tmp_long = Long.parseLong(tmp_str);} catch (Exception e) {}
				one_info.setCamp_idx(tmp_long);								
												
				tmp_str = StrUtil.getXmlData(xml_data, "camp_status");
				one_info.setCamp_status(tmp_str);								
												
				tmp_str = StrUtil.getXmlData(xml_data, "camp_cate_name");
				one_info.setCamp_cate_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, "camp_member_name");
				one_info.setCamp_member_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "camp_date");
				one_info.setCamp_date(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_memo");
				one_info.setAdmin_memo(tmp_str);
				
				System.out.println("parseOfficeInfo 005");
				
			}
		}
		
	}
	
	// 핸드폰용 전용문자번호
	// 번호는 복수개도 나올 수 있음!!
	@Override
	public String[] getSmsNumber() {
    	return mother.getSmsNumber();
    }
    
	// 메일 발송기능
	@Override
    public void sendEmail(String smtp_to) {
    	// Creates a new ActionMail per call, so the recipient is not stored on the shared toolbar
    	// email_action.
    	ActionMail email_act = new ActionMail(this, smtp_to);
    	email_act.run();	// 메일 팝업창 띄우기
    }

    // 메일 버튼을 enable/disable 한다
    public void enableSmtp(boolean blan) {
    	// Changes only the action's enabled state; email_blan, which the toolbar mail label
    	// checks, keeps its value.
    	if (blan) {
    		if (email_action!=null) email_action.setEnabled(true);
    	} else {
    		if (email_action!=null) email_action.setEnabled(false);
    	}
    }
}
