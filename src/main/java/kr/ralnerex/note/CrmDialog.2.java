package kr.ralnerex.note;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

public class CrmDialog implements IPhoneStatusListener, IOfficeParent , IOpenerGoods,IOpenerRefresh {
	private NoteMainTray mother;
	private Menu menuBar;
	private IAction add_action;
	private IAction upload_action;
	private IAction campaign_action;

	private IAction keypad_action;
	private IAction sms_action;
	private IAction email_action;
	private IAction fax_action;
	
	private IAction set_action;
	private IAction code_action;
	private IAction backup_action;
	private IAction column_action;
	private IAction member_action;
	private IAction db_action;
	private IAction goods_action;
	
	private IAction guest_mgr_action;
	private IAction memo_mgr_action;
	private IAction order_mgr_action;
	private IAction call_mgr_action;
	
	private IAction stat_call_action;

	private IAction info_action;
	private IAction home_action;
	private IAction logout_action;
	private IAction exit_action;
	private IAction version_action;
	private Composite parent_comp;
	private TableOffice table_guest;
	private Composite tmp_left_comp;
	private TreeViewer tree_viewer;
	private Menu admin_root_normal_menu;
	private Menu admin_root_camp_menu;
	private Menu admin_one_camp_menu;
	private Menu member_one_camp_menu;
	private Menu admin_one_no_sub_menu;
	private Menu admin_one_yes_sub_menu;
	private Menu admin_two_normal_menu;
	private Menu admin_fresh_menu;
	private Menu admin_root_index_menu;
	private Menu admin_edit_index_menu;
	private CategoryInfo current_category;
		
	private CTabFolder sub_tab;
	private CrmMemoTab memo_tab;
	private CrmCalendarTab cal_tab;
	private CrmCallTab call_tab;
	private CrmOrderTab order_tab;
	private CrmBackTab back_tab;

	private void tabChanged(){
		// Index 0 needs no refresh call. Indices 1 to 5 must stay in the order memo, calendar,
		// call, order, back tabs were added to sub_tab.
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
		main_sash.setLayout(full_layout);
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
	
		// Sash의 한쪽 화면 좌측의 Composite 객체 생성
		Composite left_comp = new Composite(main_sash, SWT.NONE);
	
		// Sash의 다른쪽 화면 우측의 Composite 객체 생성
		Composite right_comp = new Composite(main_sash, SWT.NONE);
	
		// The weights are relative and apply to the sash children in creation order, so left_comp
		// gets about 15% of the width and right_comp 85%.
		int[]sash_rate = new int[]{15, 85};
		main_sash.setWeights(sash_rate);
	
		// Kept in a field so the left panel can be reached after construction.
		tmp_left_comp = left_comp;
		
		createLeftPanel(left_comp);	
		createRightPanel(right_comp);

		// 카테고리 정보는 별도 스레드에서 조회한다
		new Thread(){
			public void run(){
				getCategoryInfo();
			}
		}.start();
	}
	private void tmpToast(){
		CallInfo call_info = new CallInfo();
		call_info.setGuest_phone("01012345678");
		call_info.setCall_id("abcs");
		call_info.setCall_type("in");
		PopupInfo one_info = null;
		mother.popupToast(call_info);
	}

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
				treeRefreshButtonPressed();
			}
		});
	
		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		tree_viewer = new TreeViewer(comp);
		tree_viewer.getTree().setLayoutData(gd_tree);
		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		
		createCateMenu();
		
		tree_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
		        if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		            
		            Object o = selection.getFirstElement();
					if(o instanceof CategoryInfo){
						CategoryInfo cate_info = (CategoryInfo) o;
						// Selecting a node named '관리범주' leaves current_category and the guest
						// table filter unchanged.
						if("관리범주".equals(cate_info.getCate_name())){
							return;
						}
						
						if(cate_info.isChild() == true){							
							// table_guest is built in createRightPanel, which runs after this
							// panel. A selection that comes before then does not change
							// current_category.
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
		
		// The context-menu handler is chosen once, from the admin level at build time. Levels
		// other than 상담원, 관리자 and 운영자 get no tree context menu.
		if("상담원".equals(mother.getMemberInfo().getAdmin_level())){
			tree_viewer.getTree().addListener(SWT.MenuDetect, new Listener() {
				   public void handleEvent (Event e) {
					    ISelection selection = tree_viewer.getSelection();
					    if(selection == null || selection.isEmpty()){
					    	return;
					    }
					    
					    // A menu appears only for exactly one selected node.
					    int select_size = ((IStructuredSelection)selection).size();
					    if(select_size == 1){
						    Object obj = ((IStructuredSelection)selection).getFirstElement();
						    if(obj != null){
						    	if(obj instanceof CategoryInfo){
						    		CategoryInfo cate_info = (CategoryInfo)obj;
						   // A counselor sees a menu for a campaign root, for a depth-1 campaign
						   // they own, for any '관리범주' node, and for their own depth-1 or depth-2
						   // categories of other modes. Any other node shows no menu.
						   // getMember_name() must be non-null here, or equals() throws on it.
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
						    		// Depth is checked before mode. At depth 1 the name "[미분류]"
						    		// wins over the mode checks. Depths other than 0, 1 and 2 show
						    		// no menu.
						    		if(cate_info.getCate_depth() == 2){
						    			admin_two_normal_menu.setVisible(true);
						    		}
						    		else if(cate_info.getCate_depth() == 1){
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
		public Object[] getChildren(Object arg0) {
			if (arg0 == null) return null;
			return ((CategoryInfo) arg0).getChild().toArray();
		}
	
		public Object getParent(Object arg0) {
			if (arg0 == null) return null;
			return ((CategoryInfo) arg0).getMother();
		}
	
		/**
		 * Assumes a non-null CategoryInfo whose getChild() is non-null.
		 */
		public boolean hasChildren(Object arg0) {
			if(((CategoryInfo) arg0).getChild().size() > 0){
				return true;
			}
			return false;
		}
	
		/**
		 * Same as getChildren, so the viewer input is a root CategoryInfo that is not itself
		 * shown. Its children are the top-level nodes.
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
	 * Draws a 16x16 square filled with color, or system yellow when color is null, with a 1-pixel
	 * dark green border on pixels 0 and 15 of each edge. The caller owns the Image, and color is
	 * not disposed here.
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
			if(arg0 instanceof CategoryInfo){
				if("캠페인".equals(((CategoryInfo)arg0).getCate_mode())){
					if(!"".equals(((CategoryInfo)arg0).getMember_name())){
						return getLoadImage("icon/user3.png");
					}
					else{
						return getLoadImage("icon/camp3.png");
					}
				}
				else if("관리범주".equals(((CategoryInfo)arg0).getCate_mode())){
					// Only depth-1 '관리범주' nodes get a colour swatch. color_num is "r,g,b", e.g.
					// "255,0,128" gives (255,0,128). With other than three parts, a non-number, or
					// an out-of-range part (SWT's Color rejects it and the catch swallows that),
					// color stays null and the swatch is yellow.
					if((((CategoryInfo)arg0).getCate_depth() == 1)){
						// 색상 형식: 000,000,000
						String color_num = ((CategoryInfo)arg0).getColor_num();
						Color color = null;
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
						// providers are called. The returned Image is new on every call and is not
						// disposed here.
						return getCheckedImage(Display.getCurrent(), color);
					}
					else{
						return getLoadImage("icon/camp3.png");
					}
				}
				else{
					if(!"".equals(((CategoryInfo)arg0).getMember_name())){
						return getLoadImage("icon/user3.png");
					}
					else{
						return getLoadImage("icon/guest3.png");
					}
				}
			}
			else{
				return getLoadImage("icon/guest3.gif");
			}
	    }
		
	    /**
	     * 좌측 영역의 트리에 표시될 문자를 설정한다.
	     */
		public String getText(Object arg0) {
			String text = ((CategoryInfo) arg0).getCate_name();
			CategoryInfo tmp_cate = (CategoryInfo)arg0;
			// The owner is appended as "name (member)" only when the node is not in '관리범주' mode,
			// the viewer is not a counselor, and the member name is not empty.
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

		// table_guest is assigned before createPartControl. If that call throws, the error is only
		// printed and table_guest stays non-null.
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
	private void createMenu() {
		menuBar = new Menu(parent_comp.getShell(), SWT.BAR);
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
		
		// The fill indices fix the order of the menus on the bar.
		addMenu.fill(menuBar, 0);
		toolMenu.fill(menuBar, 1);
		managerMenu.fill(menuBar, 2);
		dataMenu.fill(menuBar, 3);
		statMenu.fill(menuBar, 4);
		helpMenu.fill(menuBar, 5);
		
		String tmp_version = "";
		if(mother.getMemberInfo() != null){
			tmp_version = mother.getMemberInfo().getLast_version();
		}
		
		System.out.println("mother.last_version:" + tmp_version);
		// Drops the dots and compares the versions as integers, e.g. "2.0.5" -> 205 against
		// "2.0.4" -> 204. A last version that does not parse stays 0 and no update menu is added.
		// A current version that does not parse stays 0, so any positive last version adds the
		// menu.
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
					version_action.setText(tmp_version + "(&U)");
					MenuManager versionMenu = new MenuManager("새로운 버전이 있습니다", "version");
					versionMenu.add(version_action);
					
					// Index 6 puts the update menu after the six fixed menus filled at 0 to 5.
					versionMenu.fill(menuBar, 6);		
				}
			}
		}
		
		// Set only after all fills, including the optional version menu, so the bar is complete
		// when shown.
		parent_comp.getShell().setMenuBar(menuBar);
	}	
}
