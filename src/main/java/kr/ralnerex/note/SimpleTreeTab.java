/*
 * Shows a tree of customer categories in an SWT/JFace TreeViewer and turns right-click selections
 * into server requests or dialogs. A refresh starts a background thread that fetches the category
 * list over HTTP, builds a whole new CategoryInfo tree off the UI thread, and then swaps it into
 * the viewer through Display.asyncExec. Before any menu opens, a MenuDetect listener chosen by the
 * user's admin level makes one of several prebuilt popup menus visible, based on the selected
 * node's depth, mode and owner. Each menu action reads the single selected CategoryInfo again,
 * then either opens a sized dialog, posts a form-encoded request (delete, status or CSV download),
 * or runs an action class. The root_info, cur_cate and tree_shell fields are written on the
 * refresh path and read by the menu actions and by callers through the public getters.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class SimpleTreeTab implements IOpenerRefresh{

	/**
	 * Owning dialog; the menu actions reach the logged-in member's info, configuration, column
	 * group and code table through it.
	 */
	private SimpleDialog opener;
	
	/**
	 * Shell of the composite passed to createPartControl; its Display is what background work uses
	 * to post UI updates, so it must be set before the first refresh runs.
	 */
	private Shell tree_shell;

	// 아이콘을 관리하기 위해 이미지 레지스트리 사용
	private ImageRegistry imageRegistry = new ImageRegistry();

	/**
	 * Viewer built in createCateTable; its current selection is the single input for every menu
	 * action in this class.
	 */
	private TreeViewer tree_viewer;
	
	/**
	 * Invisible root whose children are the top-level rows, because the content provider's
	 * getElements returns the input's children. Each finished refresh replaces it on the UI
	 * thread.
	 */
	private CategoryInfo root_info;	//고객리스트
	/**
	 * Category chosen for batch guest registration, exposed through getCurrentCategory. It is set
	 * just before the upload action runs and reset to null on every tree reload.
	 */
	private CategoryInfo cur_cate;	//받기용..
	/**
	 * Popup menus are created once in createCateMenu; the MenuDetect listener shows at most one of
	 * them per right-click, depending on the selected node.
	 */
	private Menu admin_root_normal_menu;
	private Menu admin_root_camp_menu;
	private Menu admin_one_camp_menu;
	private Menu member_one_camp_menu;
	private Menu admin_one_no_sub_menu;
	private Menu admin_one_yes_sub_menu;
	private Menu admin_two_normal_menu;
	private Menu admin_two_camp_menu;
	private Menu admin_fresh_menu;
	
	/**
	 * Starts with a placeholder root holding no children, so the getters have a non-null root
	 * before the first server response replaces it.
	 */
	public SimpleTreeTab(SimpleDialog opener){
		this.opener = opener;
		
		this.root_info = new CategoryInfo();
		root_info.setCate_name("관리고객");
		
	}

	/**
	 * Lays out the refresh button above the tree and then starts the first load. The refresh is
	 * the last step because the background result is applied to tree_viewer and tree_shell, which
	 * must already exist by then.
	 */
	public void createPartControl(Composite comp) {

		// Saved before anything else so that alertDialog and the asyncExec blocks in
		// parseCategoryInfo find a shell when the first load completes.
		this.tree_shell = comp.getShell();
		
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
		
		TableUtil.colorWhiteGray(comp);

		Composite table_comp = new Composite(comp, SWT.NONE);
    	
		GridLayout one_layout = null;
		one_layout = new GridLayout(2,false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(table_comp);
		
		// An empty label that takes up the free width of the first column, which pushes the
		// refresh button to the right edge of the two-column row.
		CLabel dummy_label = null;
		dummy_label = new CLabel(table_comp, SWT.NONE); 
		GridData gd_dummy = new GridData(GridData.FILL_HORIZONTAL);
		dummy_label.setLayoutData(gd_dummy);
		TableUtil.colorWhiteGray(dummy_label);
		
	    Button btn_cate_refresh = new Button(table_comp, SWT.PUSH);
	    btn_cate_refresh.setText("새로고침");
	    btn_cate_refresh.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent e) {
		    	  cateRefreshButtonPressed();
		      }
		    });
		
		// Spanning both columns lets the tree area sit below the label and button row and fill the
		// remaining space.
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 2;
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
		Composite call_comp = new Composite(table_comp, SWT.NONE);
		call_comp.setLayoutData(gd_table);
		call_comp.setLayout(top_layout);
		TableUtil.colorWhiteGray(call_comp);
		
	    createCateTable(call_comp);
	    // Loads the categories on a worker thread; until it finishes, the tree shows the empty
	    // placeholder root.
	    this.cateRefreshButtonPressed();
	    
	}
	/**
	 * Builds the viewer, its providers and the popup menus, and installs the listener that picks a
	 * menu. The admin level is read once here, so a later change of level has no effect until the
	 * tab is rebuilt.
	 */
	private void createCateTable(Composite comp) {

		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		
		tree_viewer = new TreeViewer(comp);
		tree_viewer.getTree().setLayoutData(gd_tree);

		// The content provider casts every element to CategoryInfo, so only CategoryInfo objects
		// may be used as input or children.
		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());

		// Menus are created after the viewer because each one is parented to a Decorations built
		// on the viewer's Tree.
		this.createCateMenu();
		
		// Three level names get listeners below; with any other value no MenuDetect listener is
		// added, and right-clicking the tree shows no menu.
		String admin_level = this.opener.getParent().getMemberInfo().getAdmin_level();
    	if("관리자".equals(admin_level) || "운영자".equals(admin_level)){

    		// The handler only makes a menu visible; it returns without doing anything unless
    		// exactly one CategoryInfo is selected, so empty selections and multi-selections show
    		// no popup.
    		tree_viewer.getTree().addListener(SWT.MenuDetect, new Listener(){
    			public void handleEvent(Event e){
			        ISelection selection = tree_viewer.getSelection();
			        if (selection == null || selection.isEmpty())
			        	return;
			        int select_size = ((IStructuredSelection) selection).size();
			        if(select_size != 1)
			        	return;
					Object obj = ((IStructuredSelection) selection).getFirstElement();
					if(obj == null)
						return;
					if(!(obj instanceof CategoryInfo))
						return;
					CategoryInfo cate_info = (CategoryInfo)obj;
					// Depth 2 is the lowest level built by parseCategoryInfo; for example a
					// subcategory whose cate_01 names its depth-1 parent gets rename, delete,
					// batch-register, delete-all-guests and CSV items.
					if(cate_info.getCate_depth() == 2){
			        	admin_two_normal_menu.setVisible(true);
					}else if(cate_info.getCate_depth() == 1){
						// A depth-1 node with this exact name is checked first, so it gets the
						// two-item menu even if its mode is campaign.
						if("[미분류]".equals(cate_info.getCate_name())){
		    				admin_fresh_menu.setVisible(true);
						} else if("캠페인".equals(cate_info.getCate_mode())){
							// A campaign node with an empty member_name gets the full admin
							// campaign menu, including distribution and status; a campaign node
							// assigned to a member gets the shorter member menu.
							if("".equals(cate_info.getMember_name())){
				        		admin_one_camp_menu.setVisible(true);
							} else {
					    		member_one_camp_menu.setVisible(true);
							}
						}else{
					    	if(cate_info.isChild())	//하위분류가 있는 경우
					    		admin_one_yes_sub_menu.setVisible(true);
					    	else
					    		admin_one_no_sub_menu.setVisible(true);
						}
					}else if(cate_info.getCate_depth() == 0){
						// At depth 0 the mode alone picks between "create campaign" and "add
						// category".
						if("캠페인".equals(cate_info.getCate_mode())){
				    		admin_root_camp_menu.setVisible(true);
						} else {
				        	admin_root_normal_menu.setVisible(true);
						}
					}
    			}
    		});
    		
    	} else if("상담원".equals(admin_level)){

    		// The counselor handler shows menus only for nodes tied to the counselor: campaign
    		// roots at depth 0, campaign nodes at depth 1 whose member_name equals the logged-in
    		// member's, and normal nodes whose member_name matches.
    		tree_viewer.getTree().addListener(SWT.MenuDetect, new Listener(){
    			public void handleEvent(Event e){
			        ISelection selection = tree_viewer.getSelection();
			        if (selection == null || selection.isEmpty())
			        	return;
			        int select_size = ((IStructuredSelection) selection).size();
			        if(select_size != 1)
			        	return;
					Object obj = ((IStructuredSelection) selection).getFirstElement();
					if(obj == null)
						return;
					if(!(obj instanceof CategoryInfo))
						return;
					CategoryInfo cate_info = (CategoryInfo)obj;
					// Campaign nodes are checked before the ownership test, so a campaign root
					// shows its menu whatever its member_name is.
					if("캠페인".equals(cate_info.getCate_mode())){
						if(cate_info.getCate_depth() == 0){
				    		admin_root_camp_menu.setVisible(true);
						}else if(cate_info.getCate_depth() == 1
								&& cate_info.getMember_name().equals(opener.getParent().getMemberInfo().getMember_name())){
							member_one_camp_menu.setVisible(true);
						}
					}else if(cate_info.getMember_name().equals(opener.getParent().getMemberInfo().getMember_name())){
						if(cate_info.getCate_depth() == 2){
				        	admin_two_normal_menu.setVisible(true);
						}else if(cate_info.getCate_depth() == 1){
					    	if(cate_info.isChild())	//하위분류가 있는 경우
					    		admin_one_yes_sub_menu.setVisible(true);
					    	else
					    		admin_one_no_sub_menu.setVisible(true);
						}
					}
    			}
    		});
    		
    	}
	    
	}
	/**
	 * Builds nine popup menus whose items call this class's action methods. Several actions appear
	 * in more than one menu; each action still checks the selection itself, because the same
	 * handler runs for nodes of different kinds.
	 */
	private void createCateMenu() {

		MenuItem down_menu = null;

		// Menu for the depth-1 node named "[미분류]": delete all guests and CSV download only.
		admin_fresh_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_fresh_menu, SWT.POP_UP);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_fresh_menu, SWT.POP_UP);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		
		// Passing null tells CategoryDialog that no parent is selected, unlike the sub-category
		// item, which passes the selected node.
		admin_root_normal_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_normal_menu, SWT.POP_UP);
		down_menu.setText("분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategory(null);
			}
		});

		// Campaign creation needs no selected node, so addCampaign does not read the selection.
		admin_root_camp_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_camp_menu, SWT.POP_UP);
		down_menu.setText("캠페인 생성");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaign();
			}
		});


		// Admin campaign menu for unassigned depth-1 campaign nodes; checkCampaign and divideGuest
		// test the same empty-member condition again before opening their dialogs.
		admin_one_camp_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_camp_menu, SWT.POP_UP);
		down_menu.setText("자료 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaignData();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.POP_UP);
		down_menu.setText("캠페인 일괄분배");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				divideGuest();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.POP_UP);
		down_menu.setText("진행상황확인");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				checkCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.POP_UP);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.POP_UP);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.POP_UP);
		down_menu.setText("캠페인 종료");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCampaignCheck();
			}
		});
		

		// Member campaign menu leaves out distribution and status check, which are limited to
		// unassigned campaign nodes.
		member_one_camp_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(member_one_camp_menu, SWT.POP_UP);
		down_menu.setText("자료 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaignData();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.POP_UP);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCampaign();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.POP_UP);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.POP_UP);
		down_menu.setText("캠페인 종료");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCampaignCheck();
			}
		});
		

		// Depth-1 normal category with no children: it also offers category deletion and batch
		// guest registration.
		admin_one_no_sub_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.POP_UP);
		down_menu.setText("하위분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.POP_UP);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.POP_UP);
		down_menu.setText("분류 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.POP_UP);
		down_menu.setText("고객 일괄등록");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addGuestBatchCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.POP_UP);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.POP_UP);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		
		// Depth-1 category with children: deletion and guest-level actions are left out and only
		// add, rename and download remain.
		admin_one_yes_sub_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.POP_UP);
		down_menu.setText("하위분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.POP_UP);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.POP_UP);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		
		// Depth-2 subcategory menu; it has no "add subcategory" item since parseCategoryInfo
		// attaches nothing below depth 2.
		admin_two_normal_menu = new Menu(new Decorations(tree_viewer.getTree(),SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_two_normal_menu, SWT.POP_UP);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.POP_UP);
		down_menu.setText("분류 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryCheck();
			}
		});
		
		down_menu = new MenuItem(admin_two_normal_menu, SWT.POP_UP);
		down_menu.setText("고객 일괄등록");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addGuestBatchCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.POP_UP);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.POP_UP);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
	}
	/**
	 * Opens the campaign creation dialog as a new shell owned by the active shell, passing this
	 * tab so the dialog can call refreshData when it finishes.
	 */
	private void addCampaign() {	//캠페인 생성

        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE|SWT.TITLE|SWT.MIN);  
        int width = 320;
        int height = 370;
        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        // Centers on the primary monitor and lifts the window 20 pixels; on a 1920x1080 monitor a
        // 320x370 window lands at x=(1920-320)/2=800, y=(1080-370)/2-20=335.
        dialog.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
        dialog.setSize(width, height);
        
    	CampaignDialog a_form = new CampaignDialog(this);
        a_form.createPartControl(dialog);
        dialog.open();

	}
	/**
	 * Opens the progress dialog for the selected campaign, but only for a single selected node in
	 * campaign mode with an empty member_name.
	 */
	private void checkCampaign() {	//캠페인 진행상황
		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		else
			return;
		if(cate_info == null)
			return;
		// Both conditions must hold: a campaign already assigned to a member, or any normal
		// category, returns silently.
		if(!"캠페인".equals(cate_info.getCate_mode()) || !"".equals(cate_info.getMember_name()))
			return;

        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE|SWT.TITLE|SWT.MIN);  
        int width = 470;
        int height = 370;
        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
        dialog.setSize(width, height);
        
    	CheckCampaignDialog a_form = new CheckCampaignDialog(this, cate_info);
        a_form.createPartControl(dialog);
        dialog.open();

	}	
	/**
	 * Opens the distribution dialog under the same condition as checkCampaign: one selected
	 * campaign node with no member assigned.
	 */
	private void divideGuest() {	//일괄분배
		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		else
			return;
		if(cate_info == null)
			return;
		if(!"캠페인".equals(cate_info.getCate_mode()) || !"".equals(cate_info.getMember_name()))
			return;

        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE|SWT.TITLE|SWT.MIN);  
        int width = 320;
        int height = 470;
        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
        dialog.setSize(width, height);
        
    	DivideDialog a_form = new DivideDialog(this, cate_info);
        a_form.createPartControl(dialog);
        dialog.open();

	}	
	
	
	/**
	 * Runs ActionCampaign for the selected node without checking its mode; the menus that reach
	 * this method are attached only to campaign nodes.
	 */
	private void addCampaignData() {
		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		if(cate_info != null){
			ActionCampaign tmp_action = new ActionCampaign(opener, cate_info);
			tmp_action.run();
		}
	}
	
	/**
	 * Asks for a target file and downloads the selected campaign's guests as CSV. Counselors are
	 * refused when their permission string blocks downloads, and root nodes of depth 0 or less
	 * cannot be exported.
	 */
	private void downXlsCampaign(){	//캠페인 엑셀다운로드
		
		// Only counselors are checked, and only when member_auth has exactly 15 characters; an
		// empty string or any other length lets the download continue. A 'N' at index 1 blocks it.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){	//상담원 권한 확인

			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[1] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		else
			return;
		if(cate_info == null)
			return;
		// A depth of 0 or less marks a root row, which has no single campaign name to send to the
		// server.
		if(cate_info.getCate_depth() <= 0)	//관리고객
			return;

		// The suggested file name is the category name plus ".csv"; a cancelled dialog returns
		// null and nothing is downloaded.
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
	    //설정창의 제목 설정
	    fd.setText("저장");
		//파일명
	    fd.setFileName(cate_info.getCate_name()+".csv");
	    String[] filterExt = {"*.csv"};
	    //파일의 확장자설정
	    fd.setFilterExtensions(filterExt);
	    //설정창의 열기
	    String selected = fd.open();
	    
		if(selected != null){
			downXlsFromCampaign(cate_info, selected);
		}
		
	}
	/**
	 * Builds matching column and title lists from the enabled guest columns, posts them with the
	 * campaign name, and streams the reply into file_path. On success the containing folder is
	 * opened in Explorer; on failure the partial file is deleted and a message is shown.
	 */
	private void downXlsFromCampaign(CategoryInfo cate_info, String file_path){

		String item_name_enc = cate_info.getCate_name();
		
		// The first four columns are always present; the "A." and "B." prefixes are sent as part
		// of the column text, unlike the category export, which sends bare names.
		String column = "B.cate_name,B.camp_status,A.cate_01,A.cate_02";
		String title = "캠페인,상태,분류1,분류2";

		//고객기본
		String[] arr_col = {"member_name","guest_name","phone_num","mobile_num"
				,"info16","fax_num","email_addr","birth_day","last_day"
				,"info01","info02","info03","info04","info05"
				,"info06","info07","info08","info09","info10"
				,"info11","info12","info13","info14","info15"
				,"home_addr","office_addr","guest_note"};
		String col_name = "";
		ColumnInfo col_info = null;
		// Walks the 27 fixed keys in order and keeps those whose ColumnInfo has use_yn "Y", so the
		// CSV column order follows this array and not the order of the column group.
		for(int i=0; arr_col!=null && i<arr_col.length; i++){
			col_info = opener.getParent().column_group.getColumn(arr_col[i]);
			if("Y".equals(col_info.getUse_yn())){
				if("home_addr".equals(arr_col[i])){
					column += ",A.post_code,A.post_addr,A.post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				}else if("office_addr".equals(arr_col[i])){
					column += ",A.post_code_office,A.post_addr_office,A.post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				}else{
					// For example, with only guest_name and home_addr enabled, column ends with
					// ",A.<guest_name's column_name>,A.post_code,A.post_addr,A.post_desc" and
					// title gets the show name plus the three address titles, so the two lists
					// stay the same length.
					column += ","+"A."+col_info.getColumn_name();
					title += ","+col_info.getShow_name();
				}
			}
		}
		
		String column_enc = "";
		String title_enc = "";
		// URL-encoding with UTF-8 keeps the request body ASCII, so the platform charset of the
		// OutputStreamWriter below does not change what the server receives.
		try{
			item_name_enc = URLEncoder.encode(item_name_enc,"UTF-8");
			column_enc = URLEncoder.encode(column,"UTF-8");
			title_enc = URLEncoder.encode(title,"UTF-8");
		}catch(Exception ee){}
			
		// Form body with three fields; the values are encoded, and the separators are added raw so
		// that "&" and "=" keep their meaning.
		String param = new StringBuilder("")
			.append("cate_name=").append(item_name_enc)
			.append("&").append("column=").append(column_enc)
			.append("&").append("title=").append(title_enc)
				.toString();
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/xls_camp_down.jsp").toString()
				;
		System.out.println(new StringBuilder("param:").append(param).toString());

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
  	    BufferedWriter bw = null;
  	    FileOutputStream fos = null;
  	    boolean down_ok = false;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

	    	// The file is created before connecting, so on any later failure a zero-length or
	    	// partial file exists; the fos != null check below decides whether to delete it.
	    	fos = new FileOutputStream(file_path);
	    	
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			// Read timeout 10 seconds, connect timeout 5 seconds; either one throws into the
			// catch, leaves down_ok false and leads to the failure branch.
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();

			// The body must be written and the stream closed before getResponseCode, which sends
			// the request and waits for the reply.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
		    int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			// Copies the reply to the file in 8 KB chunks; down_ok becomes true only when read
			// returns -1, so an exception in mid-transfer counts as a failure.
			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
				    	fos.close();
			            down_ok = true;
			        	break LOOP_POINT;
			        }else{
				    	fos.write(buf, 0, cur_num);
			        }
				}

			}
				
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(fos != null) fos.close(); } catch(Exception eee){}
	    	try{if(bw != null) bw.close(); } catch(Exception eee){}
	    }
		if(down_ok){
			//파일 경로명 분리 
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			if(tmp_num01 > 0){
				String dir_path = file_path.substring(0, tmp_num01+1);
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				try{
					Runtime rt = Runtime.getRuntime();
					rt.exec(new String[] {"explorer.exe", dir_path});
				}catch(Exception ex){
					System.out.println(ex.toString());
				}
			}
		}else{
			// fos is non-null once the file was opened, so the file is removed on every failure
			// after creation, including an empty or partial download.
			if(fos != null) new File(file_path).delete();
			this.alertDialog("다운로드실패.");
		}

	}
	/**
	 * Loads the campaign's per-member status before opening the move dialog, so the dialog gets
	 * current counts; a failed request and an empty result each show their own message.
	 */
	private void moveCampaign() {	//후처리(분류이동)
		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		else
			return;
		if(cate_info == null)
			return;
		
		//캠페인 진행상황
		ArrayList<CheckCampaign> m_list = this.getCampStatus(cate_info.getCate_name());
		if(m_list == null){
			this.alertDialog("조회실패.");
			return;
		}
		if(m_list.isEmpty()){
			String err_msg = "자료가 존재하지 않습니다.";
			this.alertDialog(err_msg);
			return;
		}		
		
		this.moveCampaign(cate_info, m_list);

	}
	/**
	 * Posts the campaign name and parses the reply into one CheckCampaign per member. It returns
	 * null when the request throws, and an empty list when the reply has no "result" text or no
	 * "<one_data>" blocks.
	 */
	private ArrayList<CheckCampaign> getCampStatus(String c_name){	//캠페인 진행상황
		
		ArrayList<CheckCampaign> m_list = new ArrayList<CheckCampaign>();

		String cate_name_enc = c_name;
		try{
			cate_name_enc = URLEncoder.encode(cate_name_enc,"UTF-8");
		}catch(Exception ee){}
			
		String param = new StringBuilder("")
			.append("cate_name=").append(cate_name_enc)
				.toString();
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/check_campaign.jsp").toString()
				;

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
  	    BufferedWriter bw = null;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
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
			
		    int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
 						
 						byte[] base_body = baos.toByteArray();
 						baos.close();
 						rtn_data = new String(base_body,"UTF-8");
 			            
			        	break LOOP_POINT;
			        }else{
				    	baos.write(buf, 0, cur_num);
			        }
				}

			}
				
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    	return null;
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(baos != null) baos.close(); } catch(Exception eee){}
	    	try{if(bw != null) bw.close(); } catch(Exception eee){}
	    }

        // Parsing happens after the finally block, so the streams are closed whether or not the
        // reply had content.
        this.parseCampaign(rtn_data, m_list);
		
		return m_list;
	}
	
	/**
	 * Turns each "<one_data>" block into a CheckCampaign with a running sequence number, a member
	 * name, and one count per status name from the code table entry "camp_status".
	 */
	private void parseCampaign(String xml_data, ArrayList<CheckCampaign> m_list){	//진행상황 값
		
		System.out.println(new StringBuilder("xml_data:").append(xml_data).toString());
		
		String camp_status = "";
		// The status names come from the comma-separated code_value; if the entry is missing, an
		// empty string is tokenized instead.
		CodeInfo camp_status_code = opener.getParent().code_hash.get("camp_status");
		if(camp_status_code != null){
			camp_status = camp_status_code.getCode_value();
		}
		String[] arr_status = StrUtil.tokenFilter(camp_status, ",");
		
		
		int zz =0;
    	// Without "result" anywhere in the reply, m_list stays empty and the caller reports that
    	// no data exists.
    	if(xml_data.indexOf("result")>=0){
    		String tmp_str = "";
			int cur_num = 0;
			int begin_num = 0;
			int count_num = 0;
			long tmp_long = 0;
			boolean reading = true;
			CheckCampaign one_member = null;
    		LOOP_POINT:
			while(reading){
        		// Each search starts from begin_num, and StrUtil.getXmlData is given cur_num, so
        		// every field is read from the block that starts at this tag.
        		cur_num = xml_data.indexOf("<one_data>",begin_num);
        		if(cur_num < 0) {
        			reading = false;
		    		break	LOOP_POINT;
        		}else{
            		// Moving 8 characters past the tag start puts the next search inside the
            		// current tag, so the same "<one_data>" cannot match twice.
            		begin_num = cur_num + 8;
        		}
				
				zz++;
				one_member = new CheckCampaign();
				// zz counts blocks from 1, so the first member row gets seq 1, the second seq 2,
				// in reply order.
				one_member.setSeq(zz);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				// An empty member name is shown as "[미분배]", the label for the row that holds
				// unassigned guests.
				if("".equals(tmp_str)){
					one_member.setMember_name("[미분배]");
				} else {
					one_member.setMember_name(tmp_str);
				}
				// arr_num has one slot per status name, in the code table's order; with three
				// names each block gives an int[3], where slot k is the count under the k-th name
				// and 0 if the value is missing or not a number.
				int[] arr_num = null;
	    			if(arr_status != null){
	    			arr_num = new int[arr_status.length];
	    		}
				for(int mm=0; arr_status!=null && mm<arr_status.length; mm++){
					tmp_str = StrUtil.getXmlData(xml_data, cur_num, arr_status[mm]);
					count_num = 0;
					try{
						count_num = Integer.parseInt(tmp_str);
					} catch(Exception eException){ }
	    			arr_num[mm] = count_num;
				}
				one_member.setCamp_status(arr_num);
		        m_list.add(one_member);
			}
        }
		
	}	
	/**
	 * Opens the move dialog with the campaign, the "관리고객" branch as the list of target categories,
	 * and the status rows just loaded.
	 */
	private void moveCampaign(CategoryInfo cate_info, ArrayList<CheckCampaign> m_list) {	//후처리(분류이동)
        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE|SWT.TITLE|SWT.MIN|SWT.RESIZE);  
        int width = 480;
        int height = 600;
        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
        dialog.setSize(width, height);
        
    	// getGuestCategory reads root_info, so the targets come from the tree as it was at the
    	// last refresh and may be null if no such branch exists.
    	MoveCampaignDialog a_form = new MoveCampaignDialog(this, cate_info, this.getGuestCategory(), m_list);
        a_form.createPartControl(dialog);
        dialog.open();

	}
	/**
	 * Asks for confirmation with the campaign's name and ends the campaign only if the user
	 * presses OK.
	 */
	private void deleteCampaignCheck() {	//캠페인 종료
		ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(!(obj instanceof CategoryInfo))
			return;
		
		CategoryInfo cate_info = (CategoryInfo)obj;
		
		String err_msg = new StringBuilder(String.valueOf(cate_info.getCate_name()))
			.append(" 캠페인을 종료하시겠습니까?").toString();
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg))
			this.deleteCampaign(cate_info);	//실제삭제
		
	}
	/**
	 * Posts req_mode=delete and the campaign name to the campaign delete endpoint. The reply
	 * counts as success if it contains "OK" anywhere; otherwise the server's err_msg is shown if
	 * present.
	 */
	private void deleteCampaign(CategoryInfo cate_info) {
		
		String camp_name_enc = cate_info.getCate_name();
		
		try{
			camp_name_enc = URLEncoder.encode(camp_name_enc,"UTF-8");
		}catch(Exception ee){}
			
		String param = new StringBuilder("")
			.append("req_mode=delete")
			.append("&").append("camp_name=").append(camp_name_enc)
				.toString();
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/camp_delete.jsp").toString()
				;
		System.out.println(new StringBuilder("param:").append(param).toString());

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
  	    BufferedWriter bw = null;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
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
			
		    int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
 						
 						byte[] base_body = baos.toByteArray();
 						baos.close();
 						rtn_data = new String(base_body,"UTF-8");
 			            
			        	break LOOP_POINT;
			        }else{
				    	baos.write(buf, 0, cur_num);
			        }
				}

			}
				
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(baos != null) baos.close(); } catch(Exception eee){}
	    	try{if(bw != null) bw.close(); } catch(Exception eee){}
	    }
		
	    // A failed request leaves rtn_data as "", which has no "OK", so network errors take the
	    // failure branch and show the default message.
	    if(rtn_data != null && rtn_data.indexOf("OK")>=0) {
			try{
					Display tmp_display = tree_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
							// asyncExec puts the message and the refresh after the current menu
							// event has finished, so the tree is reloaded from the server after
							// the delete and not during it.
							tmp_display.asyncExec(new Runnable(){
								public void run(){
					            	try{
										String err_msg = "삭제하였습니다.";
										alertDialog(err_msg);
										cateRefreshButtonPressed();	//트리메뉴 새로고침
					            	}catch(Exception e){}
								}
							});
					}
			}catch(Exception e){}
		}else{
			// The server's err_msg text, when not empty, replaces the default "삭제실패." message.
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
	    	try{
	    		final String err_msg_data = rtn_err_msg;
				Display tmp_display = tree_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){
								String err_msg = "삭제실패.";
								if(!"".equals(err_msg_data))
									err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "삭제실패", err_msg);
							}
						});
				}
	    	}catch(Exception e){}
		}
	    
	}
	
	
	/**
	 * Opens the add dialog with the selected node as the parent; nothing happens if the selection
	 * is not exactly one CategoryInfo.
	 */
	private void addCategoryCheck() {	//분류추가

		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		if(cate_info != null)
			this.addCategory(cate_info);
		
	}

	/**
	 * Shared by the root menu, with null meaning a new top-level category, and by the sub-category
	 * items, with the node under which to add.
	 */
	private void addCategory(CategoryInfo cate_info) {

        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE|SWT.TITLE|SWT.MIN);  
        int width = 320;
        int height = 370;
        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
        dialog.setSize(width, height);
        
    	CategoryDialog a_form = new CategoryDialog(this, cate_info, "add");
        a_form.createPartControl(dialog);
        dialog.open();
        
	}
	/**
	 * Opens the rename dialog for the one selected category; other selections are ignored.
	 */
	private void renameCategoryCheck() {	//분류 이름변경

		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		if(cate_info != null)
			this.renameCategory(cate_info);
		
	}
	private void renameCategory(CategoryInfo cate_info) {

        Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE|SWT.TITLE|SWT.MIN);  
        int width = 320;
        int height = 220;
        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
        Rectangle rec = null;
        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
        dialog.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
        dialog.setSize(width, height);
        
    	// The mode string passed is "add", the same value CategoryDialog gets.
    	CategoryReNameDialog a_form = new CategoryReNameDialog(this, cate_info, "add");
        a_form.createPartControl(dialog);
        dialog.open();
        
	}
	/**
	 * Deletes the selected category after confirmation. Counselors are refused when index 2 of a
	 * 15-character member_auth is 'N'; other lengths are not checked.
	 */
	private void deleteCategoryCheck() {	//분류삭제
		
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){	//상담원 권한 확인

			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[2] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(!(obj instanceof CategoryInfo))
			return;
		
		CategoryInfo cate_info = (CategoryInfo)obj;
		
		// The confirmation names the category and asks the user to delete its guest records before
		// deleting the category.
		String err_msg = new StringBuilder(String.valueOf(cate_info.getCate_name()))
			.append(" 분류를 삭제하시겠습니까?\r\n고객정보를 삭제후 분류를 삭제해 주세요.").toString();
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg))
			this.deleteCategory(cate_info);	//실제삭제
		
	}
	/**
	 * Same flow as downXlsCampaign but for ordinary categories: permission check at index 1,
	 * single selection, depth above 0, then a save dialog with a ".csv" default name.
	 */
	private void downXlsCategory(){
		
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){	//상담원 권한 확인

			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[1] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		else
			return;
		if(cate_info == null)
			return;
		if(cate_info.getCate_depth() <= 0)	//관리고객
			return;

		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
	    //설정창의 제목 설정
	    fd.setText("저장");
		//파일명
	    fd.setFileName(cate_info.getCate_name()+".csv");
	    String[] filterExt = {"*.csv"};
	    //파일의 확장자설정
	    fd.setFilterExtensions(filterExt);
	    //설정창의 열기
	    String selected = fd.open();
	    
		if(selected != null){
			downXlsFromTxt(cate_info, selected);
		}
		
	}
	/**
	 * Sends cate_01 and cate_02 in place of a campaign name and bare column names with no table
	 * prefix; the streaming, cleanup and Explorer handling match the campaign export.
	 */
	private void downXlsFromTxt(CategoryInfo cate_info, String file_path){

		String item01_enc = cate_info.getCate_01();
		String item02_enc = cate_info.getCate_02();
		String item_name_enc = cate_info.getCate_name();
		
		// The two category columns always come first, before the enabled guest columns from the
		// same 27-key list.
		String column = "cate_01,cate_02";
		String title = "분류1,분류2";

		//고객기본
		String[] arr_col = {"member_name","guest_name","phone_num","mobile_num"
				,"info16","fax_num","email_addr","birth_day","last_day"
				,"info01","info02","info03","info04","info05"
				,"info06","info07","info08","info09","info10"
				,"info11","info12","info13","info14","info15"
				,"home_addr","office_addr","guest_note"};
		String col_name = "";
		ColumnInfo col_info = null;
		for(int i=0; arr_col!=null && i<arr_col.length; i++){
			col_info = opener.getParent().column_group.getColumn(arr_col[i]);
			if("Y".equals(col_info.getUse_yn())){
				if("home_addr".equals(arr_col[i])){
					column += ",post_code,post_addr,post_desc";
					title += ",우편번호(H),주소(H),상세주소(H)";
				}else if("office_addr".equals(arr_col[i])){
					column += ",post_code_office,post_addr_office,post_desc_office";
					title += ",우편번호(O),주소(O),상세주소(O)";
				}else{
					column += ","+col_info.getColumn_name();
					title += ","+col_info.getShow_name();
				}
			}
		}
		
		
		String column_enc = "";
		String title_enc = "";
		try{
			item01_enc = URLEncoder.encode(item01_enc,"UTF-8");
			item02_enc = URLEncoder.encode(item02_enc,"UTF-8");
			column_enc = URLEncoder.encode(column,"UTF-8");
			title_enc = URLEncoder.encode(title,"UTF-8");
		}catch(Exception ee){}
			
		// The key order is cate_01, cate_02, column, title; all four values are URL-encoded, and
		// item_name_enc is built but not sent.
		String param = new StringBuilder("")
			.append("cate_01=").append(item01_enc)
			.append("&").append("cate_02=").append(item02_enc)
			.append("&").append("column=").append(column_enc)
			.append("&").append("title=").append(title_enc)
				.toString();
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/xls_cate_down.jsp").toString()
				;
		System.out.println(new StringBuilder("param:").append(param).toString());

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
  	    BufferedWriter bw = null;
  	    FileOutputStream fos = null;
  	    boolean down_ok = false;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

	    	fos = new FileOutputStream(file_path);
	    	
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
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
			
		    int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
				    	// Closing here flushes the file before down_ok is set; the later close in
				    	// finally is then harmless, as the stream is already closed.
				    	fos.close();
			            down_ok = true;
			        	break LOOP_POINT;
			        }else{
				    	fos.write(buf, 0, cur_num);
			        }
				}

			}
				
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(fos != null) fos.close(); } catch(Exception eee){}
	    	try{if(bw != null) bw.close(); } catch(Exception eee){}
	    }
		if(down_ok){
			//파일 경로명 분리 
			file_path = StrUtil.replaceStr(file_path, "\\", "/");
			int tmp_num01 = file_path.lastIndexOf("/");
			if(tmp_num01 > 0){
				String dir_path = file_path.substring(0, tmp_num01+1);
				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
				try{
					Runtime rt = Runtime.getRuntime();
					rt.exec(new String[] {"explorer.exe", dir_path});
				}catch(Exception ex){
					System.out.println(ex.toString());
				}
			}
		}else{
			// Removes the file left by a failed or partial transfer before telling the user.
			if(fos != null) new File(file_path).delete();
			this.alertDialog("다운로드실패.");
		}

	}
	
	
	/**
	 * Stores the selected category in cur_cate and then runs the upload action, which can read it
	 * back through getCurrentCategory.
	 */
	private void addGuestBatchCheck() {

		CategoryInfo cate_info = null;
        ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(obj instanceof CategoryInfo)
			cate_info = (CategoryInfo)obj;
		if(cate_info == null)
			return;
		
		// This must be set before run() below; a tree refresh in between resets it to null.
		this.cur_cate = cate_info;
		
		IAction upload_action = new ActionGuestUpload(opener);
		upload_action.run();
        
	}

	/**
	 * Confirms and then deletes every guest in the selected category; counselors are blocked by
	 * the same index-2 permission check as category deletion.
	 */
	private void deleteCategoryGuestCheck() {

		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){	//상담원 권한 확인

			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[2] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		ISelection selection = tree_viewer.getSelection();
        if (selection == null || selection.isEmpty())
        	return;
        int select_size = ((IStructuredSelection) selection).size();
        if(select_size != 1)
        	return;
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if(obj == null)
			return;
		if(!(obj instanceof CategoryInfo))
			return;
		
		CategoryInfo cate_info = (CategoryInfo)obj;
		
		String err_msg = new StringBuilder(String.valueOf(cate_info.getCate_name()))
			.append(" 분류의 모든 고객정보를 삭제하시겠습니까?").toString();
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg))
			this.deleteCategoryGuest(cate_info);	//실제삭제
		
	}
	/**
	 * Posts the category's cate_01, cate_02 and name to the delete-all endpoint and reports the
	 * result the same way as deleteCampaign, refreshing the tree on success so the counts update.
	 */
	private void deleteCategoryGuest(CategoryInfo cate_info) {	//전체삭제
		
		String item01_enc = cate_info.getCate_01();
		String item02_enc = cate_info.getCate_02();
		String item_name_enc = cate_info.getCate_name();
		try{
			item01_enc = URLEncoder.encode(item01_enc,"UTF-8");
			item02_enc = URLEncoder.encode(item02_enc,"UTF-8");
			item_name_enc = URLEncoder.encode(item_name_enc,"UTF-8");
		}catch(Exception ee){}
			
		String param = new StringBuilder("")
			.append("req_mode=delete")
			.append("&").append("cate_01=").append(item01_enc)
			.append("&").append("cate_02=").append(item02_enc)
			.append("&").append("item_name=").append(item_name_enc)
				.toString();
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/guest_all_delete.jsp").toString()
				;
		System.out.println(new StringBuilder("param:").append(param).toString());

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
  	    BufferedWriter bw = null;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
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
			
		    int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
 						
 						byte[] base_body = baos.toByteArray();
 						baos.close();
 						rtn_data = new String(base_body,"UTF-8");
 			            
			        	break LOOP_POINT;
			        }else{
				    	baos.write(buf, 0, cur_num);
			        }
				}

			}
				
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(baos != null) baos.close(); } catch(Exception eee){}
	    	try{if(bw != null) bw.close(); } catch(Exception eee){}
	    }
		
	    if(rtn_data != null && rtn_data.indexOf("OK")>=0) {
			try{
					Display tmp_display = tree_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
							tmp_display.asyncExec(new Runnable(){
								public void run(){
					            	try{
										String err_msg = "삭제하였습니다.";
										alertDialog(err_msg);
										cateRefreshButtonPressed();	//트리메뉴 새로고침
					            	}catch(Exception e){}
								}
							});
					}
			}catch(Exception e){}
		}else{
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
	    	try{
	    		final String err_msg_data = rtn_err_msg;
				Display tmp_display = tree_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){
								String err_msg = "삭제실패.";
								if(!"".equals(err_msg_data))
									err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "삭제실패", err_msg);
							}
						});
				}
	    	}catch(Exception e){}
			
		}
	    
	}
	
		
	/**
	 * Deletes one category on the server; this endpoint receives the parent keys as item01 and
	 * item02, not cate_01 and cate_02.
	 */
	private void deleteCategory(CategoryInfo cate_info) {	//카테고리 삭제
		
		String item01_enc = cate_info.getCate_01();
		String item02_enc = cate_info.getCate_02();
		String item_name_enc = cate_info.getCate_name();
		try{
			item01_enc = URLEncoder.encode(item01_enc,"UTF-8");
			item02_enc = URLEncoder.encode(item02_enc,"UTF-8");
			item_name_enc = URLEncoder.encode(item_name_enc,"UTF-8");
		}catch(Exception ee){}
			
		String param = new StringBuilder("")
			.append("req_mode=delete")
			.append("&").append("item01=").append(item01_enc)
			.append("&").append("item02=").append(item02_enc)
			.append("&").append("item_name=").append(item_name_enc)
				.toString();
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/category_delete.jsp").toString()
				;
		System.out.println(new StringBuilder("param:").append(param).toString());

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
  	    BufferedWriter bw = null;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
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
			
		    int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
 						
 						byte[] base_body = baos.toByteArray();
 						baos.close();
 						rtn_data = new String(base_body,"UTF-8");
 			            
			        	break LOOP_POINT;
			        }else{
				    	baos.write(buf, 0, cur_num);
			        }
				}

			}
				
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(baos != null) baos.close(); } catch(Exception eee){}
	    	try{if(bw != null) bw.close(); } catch(Exception eee){}
	    }
		
	    // Unlike the other delete methods, success is shown with a modal MessageDialog, so the
	    // refresh starts only after the user closes it.
	    if(rtn_data != null && rtn_data.indexOf("OK")>=0) {
			try{
					Display tmp_display = tree_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
							tmp_display.asyncExec(new Runnable(){
								public void run(){
					            	String err_msg = "삭제하였습니다.";
									MessageDialog.openInformation(
										Display.getCurrent().getActiveShell(), "알림", err_msg);
									cateRefreshButtonPressed();	//트리메뉴 새로고침
								}
							});
					}
			}catch(Exception e){}
		}else{
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
	    	try{
	    		final String err_msg_data = rtn_err_msg;
				Display tmp_display = tree_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){
								String err_msg = "삭제실패.";
								if(!"".equals(err_msg_data))
									err_msg = err_msg_data;
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "삭제실패", err_msg);
							}
						});
				}
	    	}catch(Exception e){}
			
		}
	    
	}
	
	
	/**
	 * Public entry used by the button, the delete handlers and refreshData; each call starts its
	 * own thread, so quick repeated calls can overlap, and the last asyncExec to run sets the tree
	 * shown.
	 */
	public void cateRefreshButtonPressed() {
				
		// The HTTP request runs on a plain thread so the UI stays responsive; all widget work from
		// there goes through asyncExec.
		new Thread(){
			public void run(){
        		getCategoryInfo();
	        }
	    }.start();
		
	}
	/**
	 * Adapts CategoryInfo's child list and mother link to the JFace tree API.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider {

		public Object[] getChildren(Object element) {
			if (element == null)
				return null;
			// Converts the child list to an array on each call, so the viewer sees the children
			// present when it asks.
			return ((CategoryInfo) element).getChild().toArray();
		}

		public Object getParent(Object element) {
			if (element == null)
				return null;
			return ((CategoryInfo) element).getMother();
		}

		public boolean hasChildren(Object element) {
			if(((CategoryInfo) element).getChild().size()>0)
				return true;
			return false;
		}

		/**
		 * The viewer input's own node is not shown; its children become the top-level rows.
		 */
		public Object[] getElements(Object element) {
			if (element == null)
				return null;
			return ((CategoryInfo) element).getChild().toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object old_input,
				Object new_input) {
		}
	}

	/**
	 * Provides the icon and the "name (count)" text for each node.
	 */
	class CategoryTreeLabelProvider implements ILabelProvider {

		public CategoryTreeLabelProvider() {
		}

		/**
		 * Campaign nodes get one icon; normal nodes get a different icon when a member is assigned
		 * and the list icon otherwise, which non-CategoryInfo elements also get.
		 */
		public Image getImage(Object element) {

			if(element instanceof CategoryInfo){
				if("캠페인".equals(((CategoryInfo)element).getCate_mode())){
					return getLoadImage("icon/sms.gif");
				}else{
					if(!"".equals(((CategoryInfo)element).getMember_name())){
						return getLoadImage("icon/file_obj.gif");
					}
					return getLoadImage("icon/sms_list.gif");
				}
			}else{
				return getLoadImage("icon/sms_list.gif");
			}
		}

		/**
		 * For example, a node named "관리고객" with count 42 shows as "관리고객 (42)", with the number
		 * formatted by StrUtil.getWonDot.
		 */
		public String getText(Object element) {
		      String text = ((CategoryInfo)element).getCate_name();
				text += " (" + StrUtil.getWonDot(((CategoryInfo)element).getCount()) + ")";
		      return text;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}
	}

	// 주어진 이름에 매핑된 이미지를 반환하는 메서드
	public Image getLoadImage(String img_name) {
		// A descriptor is registered once per path, relative to this class; later calls return the
		// registry's cached Image, so each icon file is loaded only once and the images belong to
		// the registry.
		if (imageRegistry.getDescriptor(img_name) == null) {
			// 주어진 이름의 파일 이미지를 읽어들여 이미지 레지스트리에 등록한다.
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					this.getClass(), img_name);
				imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
  
	/**
	 * Runs on the worker thread: fetches the category list with a GET request carrying the admin
	 * level and count_yn=Y, then hands the reply to parseCategoryInfo. On failure it shows a
	 * message and returns, leaving the current tree unchanged.
	 */
	public void getCategoryInfo(){
		
		String admin_level_enc = opener.getParent().getMemberInfo().getAdmin_level();
		try{
			admin_level_enc = URLEncoder.encode(admin_level_enc,"UTF-8");
		}catch(Exception ee){}
			
		String param = new StringBuilder("")
			.append("admin_level=").append(admin_level_enc)
			.append("&").append("count_yn=").append("Y")
				.toString();
		// Here the parameters go in the query string, not in a POST body; the admin level is
		// URL-encoded so the non-ASCII level name is safe in the URL.
		String req_path = 
			new StringBuilder("http://").append(DEFINE.LOGIN_URL).append("/CRM/category_mode.jsp?").append(param).toString();
		System.out.println(new StringBuilder("req_path:").append(req_path).toString());

		String rtn_data = "";
	    HttpURLConnection conn = null;
	    BufferedInputStream bis = null;
	    ByteArrayOutputStream baos = null;
	    int len = 8*1024;
	    byte[] buf = null;

	    try{
	    	
	    	int read_num = 0;
	    	int cur_num = 0;

			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000 * 10);
			conn.setConnectTimeout(1000 * 5);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();


			int res_code = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			
			baos = new ByteArrayOutputStream();
			
			boolean reading = true;

			LOOP_POINT:
			while(true){
				
			    if(reading){
			    			    	
			    	buf = new byte[len];
					
					cur_num = bis.read(buf);
			    	
			        if(cur_num < 0){
			            reading = false;
 						
 						byte[] base_body = baos.toByteArray();
 						baos.close();
 						rtn_data = new String(base_body,"UTF-8");
 			            
			        	break LOOP_POINT;
			        }else{
				    	baos.write(buf, 0, cur_num);
			        }
				}

			}
	    	
	    }catch(Exception e1){
	    	System.out.println(new StringBuilder("e1:").append(e1).toString());
	    	// alertDialog posts through asyncExec, so it can be called from this background
	    	// thread.
	    	this.alertDialog("분류 조회실패.");
	    	return;
	    }finally{
	    	try{if(bis != null) bis.close(); } catch(Exception eee){}
	    	try{if(baos != null) baos.close(); } catch(Exception eee){}
	    }

		//분류 정보 파싱
	    this.parseCategoryInfo(rtn_data);
	    
	}
	/**
	 * Builds a fresh tree from the reply while still on the worker thread, then swaps it into the
	 * viewer and restores the last opened branch on the UI thread, so the viewer never shows a
	 * half-built tree.
	 */
	private void parseCategoryInfo(String xml_data){

		System.out.println(new StringBuilder("rtn_data:").append(xml_data).toString());
		
    	System.out.println("parseCategoryInfo 00");

    	// New root for this load; the UI-side runnable receives it as a final local and assigns it
    	// to root_info there.
    	final CategoryInfo new_root = new CategoryInfo();
    	new_root.setCate_name("관리고객");
    	// Cleared on each reload, so a category kept for batch registration does not survive into
    	// the new tree.
    	cur_cate = null;
		CategoryInfo one_info = null;
		System.out.println("parseCategoryInfo 01");

		// Counselors see only categories with no member or with their own member name; other
		// levels see every record.
		boolean is_counselor = "상담원".equals(opener.getParent().getMemberInfo().getAdmin_level());
    	
		// Every load has this single "관리고객" branch, even when the reply has no categories;
		// getGuestCategory finds it by that name.
		CategoryInfo guest_cate = new CategoryInfo();
		guest_cate.setCate_name("관리고객");
		guest_cate.setCate_mode("");
		guest_cate.setMother(new_root);
		new_root.addChild(guest_cate);
		
    	// If the reply has no "cate_idx" text, the tree holds only the empty branch.
    	if(xml_data.indexOf("cate_idx")>=0){
    		
    		String tmp_str = "";
			int cur_num = 0;
			int begin_num = 0;
			int tmp_num = 0;

			boolean reading = true;
			LOOP_POINT:
			while(reading){
        		// Records are read in reply order; a depth-2 record is attached only if its
        		// depth-1 parent was already read, so the reply must list parents before their
        		// subcategories or those subcategories are dropped.
        		cur_num = xml_data.indexOf("<cate_idx>",begin_num);
        		if(cur_num < 0) {
        			reading = false;
		    		break	LOOP_POINT;
        		}else{
            		// Restarts the search inside the current tag so the same "<cate_idx>" is not
            		// found again.
            		begin_num = cur_num + 8;
        		}
        		one_info = new CategoryInfo();
        		
        		// Numeric fields that are missing or not numbers fall back to 0; a record with an
        		// unreadable depth becomes depth 0 and is not attached.
        		tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
        		tmp_num = 0;
    			try{
    				tmp_num = Integer.parseInt(tmp_str);
		        } catch(Exception eException){
		        }
    			one_info.setCate_idx(tmp_num);
        		
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
				tmp_num = 0;
    			try{
    				tmp_num = Integer.parseInt(tmp_str);
		        } catch(Exception eException){
		        }
				one_info.setCate_depth(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
				one_info.setCate_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
				one_info.setCate_02(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_mode");
				one_info.setCate_mode(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
				tmp_num = 0;
    			try{
    				tmp_num = Integer.parseInt(tmp_str);
		        } catch(Exception eException){
		        }
				one_info.setCount(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "color_num");
				one_info.setColor_num(tmp_str);
				
				if(is_counselor){
					// The empty member name comes first, so records with no owner pass for every
					// counselor.
					if("".equals(one_info.getMember_name()) ||
							opener.getParent().getMemberInfo().getMember_name().equals(one_info.getMember_name())){
								
						// Depth-1 nodes in modes "캠페인" or "관리범주" are left out; the rest become
						// children of the branch, and their counts add up, so children with 12 and
						// 30 make the branch count 42.
						if(one_info.getCate_depth() == 1){
							 if("캠페인".equals(one_info.getCate_mode()) || "관리범주".equals(one_info.getCate_mode())) {
								//캠페인, 관리범주 분류는 관리고객에 넣지 않는다
							}else{
								guest_cate.setCount(guest_cate.getCount()+one_info.getCount());
								one_info.setMother(guest_cate);
								guest_cate.addChild(one_info);
							}
						}else if(one_info.getCate_depth() == 2){
							// Matches the record's cate_01 against the names of the depth-1 nodes
							// already attached; the first match becomes the mother, and an
							// unmatched record is dropped.
							ArrayList<CategoryInfo> one_list = guest_cate.getChild();
							if(!one_list.isEmpty()){
								for(int i=0;i<one_list.size();i++){
									if(one_info.getCate_01().equals(one_list.get(i).getCate_name())){
										one_list.get(i).addChild(one_info);
										one_info.setMother(one_list.get(i));
										break;
									}
								}
							}
						}
					}
        		}else{
					// Same placement rules as the counselor branch, without the owner filter.
					if(one_info.getCate_depth() == 1){
						if("캠페인".equals(one_info.getCate_mode()) || "관리범주".equals(one_info.getCate_mode())) {
							//캠페인, 관리범주 분류는 관리고객에 넣지 않는다
						}else{
							guest_cate.setCount(guest_cate.getCount()+one_info.getCount());
							one_info.setMother(guest_cate);
							guest_cate.addChild(one_info);
						}
					}else if(one_info.getCate_depth() == 2){
						ArrayList<CategoryInfo> one_list = guest_cate.getChild();
						if(!one_list.isEmpty()){
							for(int i=0;i<one_list.size();i++){
								if(one_info.getCate_01().equals(one_list.get(i).getCate_name())){
									one_list.get(i).addChild(one_info);
									one_info.setMother(one_list.get(i));
									break;
								}
							}
						}
					}
        		}

			}

    	}
		System.out.println("parseCategoryInfo 02");

		// Everything below runs on the UI thread; if the shell's display is gone the new tree is
		// discarded.
		try{
			final Display tmp_display01 = tree_shell.getDisplay();
			if(tmp_display01 != null && !tmp_display01.isDisposed()){
					tmp_display01.asyncExec(new Runnable(){
						public void run(){
			            	try{
					        	// Assigning root_info here, on the UI thread, keeps menu actions
					        	// on that thread from seeing a partly built tree.
					        	root_info = new_root;
					        	tree_viewer.setInput(root_info);
					        	
					        	System.out.println("parseCategoryInfo 04");
					        	
					        	// Level 2 shows the top rows and their direct children; deeper
					        	// levels stay collapsed unless restored below.
					        	tree_viewer.expandToLevel(2);
					        	
								// The last chosen categories come from the saved configuration
								// keys CATE_01 and CATE_02; both must be non-empty for the restore
								// to run.
								String last_cate00 = opener.getParent().getConfig("CATE_01");
								String last_cate01 = opener.getParent().getConfig("CATE_02");
								
								if(!"".equals(last_cate00) && !"".equals(last_cate01)){
									ArrayList<CategoryInfo> one_list = root_info.getChild();
									if(!one_list.isEmpty()){
										for(int i=0;i<one_list.size();i++){
											if(last_cate00.equals(one_list.get(i).getCate_name())){
												tree_viewer.setExpandedState(one_list.get(i), true);
												
												ArrayList<CategoryInfo> two_list = one_list.get(i).getChild();
												if(!two_list.isEmpty()){
													for(int j=0;j<two_list.size();j++){
														if(last_cate01.equals(two_list.get(j).getCate_name())){
															
															if(two_list.get(j).isChild())
																tree_viewer.setExpandedState(two_list.get(j), true);
																
															// The returns leave the runnable as soon as the
															// remembered pair has been handled, with or without
															// a matching child.
															return;
															
														}
													}
												}
												
												return;
											}
										}
									}
								}
					        	
			            	}catch(Exception e){}
						}
					});
			}
		}catch(Exception e12){
			System.out.println(new StringBuilder("e12:").append(e12).toString());
		}
        
        System.out.println("parseCategoryInfo 07");
        
	}

	/**
	 * Returns the top-level child named "관리고式" from the current tree, or null if root_info has no
	 * such child.
	 */
	public CategoryInfo getGuestCategory(){
		CategoryInfo guest_cate = null;
		if(root_info != null){
			ArrayList<CategoryInfo> arr_cate_list = root_info.getChild();
			CategoryInfo one_cate = null;
			if(!arr_cate_list.isEmpty()){
				for(int i=0;i<arr_cate_list.size();i++){
					one_cate = arr_cate_list.get(i);
					if("관리고객".equals(one_cate.getCate_name())){
						guest_cate = one_cate;
						break;
					}
				}
			}
		}
		return guest_cate;
	}
	/**
	 * Returns the top-level child named "캠페인", or null when none exists; parseCategoryInfo adds
	 * only the "관리고객" branch, so after a load this search returns null.
	 */
	public CategoryInfo getCampCategory(){
		CategoryInfo camp_cate = null;
		if(root_info != null){
			ArrayList<CategoryInfo> arr_cate_list = root_info.getChild();
			CategoryInfo one_cate = null;
			if(!arr_cate_list.isEmpty()){
				for(int i=0;i<arr_cate_list.size();i++){
					one_cate = arr_cate_list.get(i);
					if("캠페인".equals(one_cate.getCate_name())){
						camp_cate = one_cate;
						break;
					}
				}
			}
		}
		return camp_cate;
	}
	
	/**
	 * The category stored by addGuestBatchCheck, or null after a reload.
	 */
	public CategoryInfo getCurrentCategory(){
		return cur_cate;
	}

    /**
     * Can be called from any thread; the small tool window is built and opened later on the UI
     * thread.
     */
    public void alertDialog(final String err_msg){
    	
    	// A null message or a missing or disposed shell drops the alert silently, so a failure
    	// after the tab is closed shows nothing.
    	if(err_msg == null || tree_shell == null || tree_shell.isDisposed())
    		return;
    	
    	final Display tmp_display = tree_shell.getDisplay();
		if(tmp_display != null && !tmp_display.isDisposed()){
			
			tmp_display.asyncExec( new Runnable(){
				public void run(){
					// The tool shell has no parent, so it is not tied to the tab's window; it is
					// placed 20 pixels above the center of the primary monitor.
					Shell alert_shell = new Shell((Display) null, SWT.TOOL);
			        int width = 200;
			        int height = 80;
			        //주 모니터 크기를 기준으로 시작위치를 설정한다. 
			        Rectangle rec = null;
			        rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			        alert_shell.setLocation((rec.width-width) / 2, (rec.height-height) / 2 - 20);
			    	
			    	AlertDialog alert = new AlertDialog(err_msg);
			    	alert.createPartControl(alert_shell);
			    	alert_shell.open();
				}
			});
		}
    }
	
	
	/**
	 * Callback for dialogs opened with this tab as owner: both "tree" and "table" reload the whole
	 * tree, and any other mode does nothing.
	 */
	@Override
	public void refreshData(String req_mode) {
        if("tree".equals(req_mode)){
        	
        	cateRefreshButtonPressed();	//트리메뉴 새로고침
			
        }else if("table".equals(req_mode)){
        	
        	cateRefreshButtonPressed();	//트리메뉴 새로고침
            
        }
		
	}
	/**
	 * Gives dialogs the main window object by passing through the owning dialog's parent.
	 */
	@Override
	public NoteMainTray getNoteMain() {
		return opener.getParent();
	}
	
}
