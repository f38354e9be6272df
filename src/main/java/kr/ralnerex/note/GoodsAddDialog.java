/*
 * Builds a product-management window. A category tree on the left is loaded from the server, and a
 * paged product table on the right is filtered by category, product name and supplier. Server
 * calls run on worker threads. They post their results back to the UI thread through the shell's
 * Display, and state such as arr_list, total_count, cur_page and cur_cate is shared between those
 * threads and the UI listeners. The req_mode passed in decides behaviour: in "goods" mode a
 * double-click or the apply button hands one product to the opener and closes the window;
 * otherwise a double-click opens an edit dialog. Accounts whose admin level is not "상담원" get
 * context menus on the tree and the table for category and product changes, and the child dialogs
 * call back through refreshData.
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
import java.util.Iterator;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implements IOpenerRefresh because every child dialog opened from here (edit, batch add, category
 * add and rename) is constructed with this instance and can ask it to reload the table or the
 * whole view through refreshData.
 */
public class GoodsAddDialog implements IOpenerRefresh {
	/**
	 * Created in createMainPanel and disposed by the Dispose listener of the composite it was
	 * built on.
	 */
	private FormToolkit        toolkit;
	private Form               form;
	/**
	 * Caches image descriptors by resource path; the registry creates each image on first get and
	 * owns it, so callers must not dispose the returned images.
	 */
	private ImageRegistry      imageRegistry = new ImageRegistry();
	/**
	 * Receives the chosen product through choiceGoods, from okButtonPressed and from the
	 * double-click path; this is used only when req_mode is "goods".
	 */
	private IOpenerGoods       opener;
	private MemberInfo         member_info;
	private String             req_mode;      //goods => 선택모드
	/**
	 * Assigned in createPartControl and null before it; worker threads use its Display to post UI
	 * updates, which is why alertMessage checks it for null and disposal first.
	 */
	private Shell              office_shell;
	
	private TreeViewer         tree_viewer;
	private TableViewer        all_viewer;     //상품 전체목록
	
	private CategoryInfo       root_info;           //메뉴 tree
	/**
	 * Null means no category filter is sent to goods_list.jsp. The tree selection listener sets
	 * it, and every category reload resets it to null because the old node objects are replaced.
	 */
	private CategoryInfo       cur_cate; //검색용도로 설정된 카테고리
	private Text               txt_cate;
	
	/**
	 * Replaced as a whole by parseGoodsInfo on a worker thread and read by the UI runnable posted
	 * from refreshGoodsList, which runs after the assignment.
	 */
	private ArrayList<GoodsInfo> arr_list = new ArrayList<GoodsInfo>();
	/**
	 * Total matching rows reported by the server. It is echoed back in the next list request and
	 * drives the enabled state of the next button.
	 */
	private int                total_count;   //조회된 게시물 총개수
	/**
	 * One-based page number. Paging buttons, the page-size combo and tree selection change it
	 * before each search.
	 */
	private int                cur_page;      //선택페이지
	private int                per_page;      //페이지당 출력건수
	
	private CCombo             page_combo;
	private Button             prev_btn;
	private Button             next_btn;
	
	private CLabel             show_cate_name;
	private CLabel             show_total_count;
	private Text               txt_search;
	private Text               txt_corp_name;   //공급업체
	private String             search_name = ""; // 검색어
	private String             search_corp_name = ""; //검색어
	
	private Menu               del_menu;             //수정/삭제메뉴
	/**
	 * Popup menus are created once in createMenu and createCateMenu; the MenuDetect listeners only
	 * choose which one to make visible.
	 */
	private Menu               admin_root_normal_menu; //카테고리추가
	
	/**
	 * Shown for a depth-1 category with no children; admin_one_yes_sub_menu is for a depth-1
	 * category with children and omits delete and product registration.
	 */
	private Menu               admin_one_no_sub_menu;
	private Menu               admin_two_normal_menu;
	private Menu               admin_one_yes_sub_menu;
	
	
	/**
	 * Only stores the arguments and sets a placeholder tree root; no widgets exist until
	 * createPartControl is called. The initial per_page of 30 matches the combo's first entry,
	 * which is selected by default.
	 */
	public GoodsAddDialog(IOpenerGoods opener, MemberInfo member_info, String req_mode) {
		this.opener = opener;
		this.member_info = member_info;
		this.req_mode = req_mode;
		
		root_info = new CategoryInfo();
		root_info.setCate_name("상품관리");
		
		cur_page = 1;
		per_page = 30;
	}

	/**
	 * The parent must be a Shell, because it is cast without a check for the icon, the title and
	 * office_shell. The window is laid out as one column of three rows: a content area that takes
	 * all spare space, a one-pixel dark separator and a 45-pixel button bar.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		((Shell)parent_comp).setText("[상품관리]");
		
		// Stored before createMainPanel runs, because that method starts the category load thread,
		// whose result is posted through office_shell.getDisplay().
		office_shell = (Shell)parent_comp;
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		// top_panel 
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft   = 0;
		top_layout.marginRight  = 0;
		top_layout.marginTop    = 0;
		top_layout.marginWidth  = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		parent_comp.setLayout(top_layout);
		
		// The creation order here is the top-to-bottom order in the single-column GridLayout.
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		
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
	
	private void createMainPanel(Composite composite){
		composite.setLayout(new FillLayout());
		
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft   = 0;
		top_layout.marginRight  = 0;
		top_layout.marginTop    = 0;
		top_layout.marginWidth  = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		
		toolkit = new FormToolkit(composite.getDisplay());
		// FormToolkit holds colours and resources that must be released, so its lifetime is tied
		// to the composite it decorates.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e){
				toolkit.dispose();
			}
		});
		
		form = toolkit.createForm(composite);
		
		form.getBody().setLayout(top_layout);
		form.getBody().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		// The same GridLayout instance is set on the form body, main_comp and main_sash, so
		// changing one of its fields changes all three layouts.
		main_comp.setLayout(top_layout);
		
		SashForm main_sash = new SashForm(main_comp,SWT.HORIZONTAL);
		main_sash.setLayout(top_layout);
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite left_comp = new Composite(main_sash,SWT.NONE);
		
		Composite right_comp = new Composite(main_sash,SWT.NONE);
		
		TableUtil.colorWhiteGray(left_comp);
		
		TableUtil.colorWhiteGray(left_comp);
		
		left_comp.setLayout(new GridLayout());
		left_comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		
		createLeftPanel(left_comp);
		
		
		right_comp.setLayout(new GridLayout());
		right_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createRightPanel(right_comp);
		
		// Gives the category tree 15% of the width and the product table 85%; the array length
		// must match the two children of the sash.
		int[] sash_rate = {15,85};
		main_sash.setWeights(sash_rate);
		
		main_sash.setBackground(main_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// Loads the category tree off the UI thread so the window opens without waiting on the
		// network. It is started only after createLeftPanel has created tree_viewer, which
		// parseCategoryInfo later fills through asyncExec.
		new Thread(){
			public void run(){
				getCategoryInfo();
			}
		}.start();
		
	}
	
	/**
	 * Runs on a worker thread started by searchButtonPressed. It posts the current paging,
	 * category and search fields to goods_list.jsp, reads the entire response as UTF-8 text,
	 * parses it into arr_list and total_count, and then schedules the table and paging update on
	 * the UI thread.
	 */
	private void getGoodsList(){
		//cur_page=4&per_page=15&total_count=3
		
		String param = "cur_page="+cur_page+"&per_page="+per_page+"&total_count="+total_count;
		
		param += "&req_mode="+req_mode;
		
		try{
		// Both category keys are sent when any tree node is selected; with cur_cate null the
		// server receives no category filter.
		if(cur_cate != null){
			param += "&cate_01="+URLEncoder.encode(cur_cate.getCate_01(), "UTF-8");
			param += "&cate_02="+URLEncoder.encode(cur_cate.getCate_02(), "UTF-8");
			
		}
		
		// Empty search text sends no parameter at all, rather than an empty value;
		// searchButtonPressed trims the text first, so whitespace-only input counts as empty.
		if(!"".equals(search_name)){
			param += "&search_name="+URLEncoder.encode(search_name, "UTF-8");
		}
		
		if(!"".equals(search_corp_name)){
			param += "&corp_name="+URLEncoder.encode(search_corp_name, "UTF-8"); 
		}
		} catch(Exception e){
			
		}
		
		// DEFINE.LOGIN_URL supplies the host; the request is plain HTTP.
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/goods_list.jsp";
		
		String rtn_data = "";
		HttpURLConnection conn   = null;
		BufferedInputStream  bis  = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter        bw   = null;

		int len = 8192;
		byte[] buf  = null;
		int read_num = 0;
		int cur_num  = 0;
		boolean w_blan = true;

		URL url = null;
		try{
			url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			// A 5-second connect timeout and a 10-second read timeout limit how long the worker
			// thread can block; hitting either one goes to the catch below.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			// The form body must be written and the stream closed before getResponseCode, which
			// sends the request and waits for the status; the returned status itself is ignored.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			conn.getResponseCode();

			// For error statuses of 400 and above, HttpURLConnection.getInputStream throws, so a
			// server error reaches the catch and the failure alert rather than being parsed.
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			read_num = 0;
			cur_num = 0;
			w_blan = true;

			// Reads 8192-byte chunks until read returns -1, then decodes the collected bytes in
			// one step. Decoding the whole body at once keeps multi-byte UTF-8 characters intact
			// even when they fall across chunk boundaries.
			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0){
						baos.write(buf, 0, cur_num);
						continue;
					}else{
						w_blan = false;
					}
				}

				byte[] base_body = baos.toByteArray();
				baos.close();

				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch(Exception e1){
			System.out.println("e1:"+e1);
			alertMessage("상품목록을 가져오지 못했습니다.");
		} finally{
			try{if(bis != null){ bis.close();} }catch(Exception e1){}
			try{if(baos != null){ baos.close();} }catch(Exception e1){}
			try{if(bw != null){ bw.close();} }catch(Exception e1){}
		}
		
		System.out.println("rtn_data:"+rtn_data);
		// Runs after a failure as well: an empty body has no total_count, so the table is cleared
		// and the count shows zero instead of keeping stale rows.
		parseGoodsInfo(rtn_data);
       
		refreshGoodsList();

	}  //getGoodsList

	/**
	 * Builds the product table and its viewer inside up_panel, then attaches the edit/delete popup
	 * and the double-click action. The viewer's input is an Object[] of GoodsInfo set by
	 * refreshGoodsList.
	 */
	private void createDefaultTable(Composite up_panel){
		Table table = new Table(up_panel,SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		all_viewer = new TableViewer(table);

		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);

		// The three arrays are parallel and must keep the same length; the column order must match
		// the column indexes used by GoodsInfoProvider.
		String[] arr_name  = new String[]{"상품명","상태","수량","단가","옵션1","옵션2","업체","비고"};
		int[]    arr_align = new int[]{SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.LEFT};
		int[]    arr_width = new int[]{100, 60, 40, 60, 150, 150, 100, 200};

		for(int ii=0;ii<arr_name.length;ii++){
			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), arr_align[ii]);
			tableColumn.setMoveable(true);
			tableColumn.setText(arr_name[ii]);
			tableColumn.setWidth(arr_width[ii]);
		}

		all_viewer.setLabelProvider(new GoodsInfoProvider());
		all_viewer.setContentProvider(new ArrayContentProvider());
		
		// Must run after all_viewer exists, because the popup menu is parented on the table.
		createMenu(); //수정/삭제메뉴
		
		// The "상담원" level gets no edit/delete popup on right-click; those users can still open a
		// product by double-click.
		if(!"상담원".equals(member_info.getAdmin_level())){
		    all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
				
				@Override
				public void handleEvent(Event e) {
					del_menu.setVisible(true);
				}
			});
		}
		
		// Only the first selected element is acted on, even in a multi-row selection.
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection)selection).toArray();
				
				if(arr_obj[0] instanceof GoodsInfo){
					GoodsInfo one_info = (GoodsInfo)arr_obj[0];
					
					if("goods".equals(req_mode)){ //선택
						choiceGoods(one_info);
					} else{
						callGoods(one_info); //자신의 물건리스트에서 하나클릭
					}
				}
				
			}
		});

	}
	
	/**
	 * Hands the product to the opener, then closes the window through the active shell, which is
	 * expected to be this dialog at that moment.
	 */
	private void choiceGoods(GoodsInfo one_info){
		opener.choiceGoods(one_info);
		cancelButtonPressed();
	}
	
	/**
	 * Opens a 420x400 edit window for one product as a child of the active shell. For "상담원" users,
	 * products whose use_yn is "N" are refused with an alert before any window is created.
	 */
	private void callGoods(GoodsInfo one_info){
		if("상담원".equals(member_info.getAdmin_level())){  //상담원은 판매중지 상품을 수정할 수 없음
			if("N".equals(one_info.getUse_yn())){
				alertMessage("판매중지중인 상품입니다.");
				return;
			}
		}
		
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN);
	    	
		int width  = 420;  //시작위치설정.
		int height = 400;
			
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			
		// Centres the window on the primary monitor and lifts it 20 pixels; on a 1920x1080 monitor
		// this gives x=(1920-420)/2=750 and y=(1080-400)/2-20=320.
		dialog.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
		dialog.setSize(width, height);
		
  
	    	// open window
		GoodsUpdateDialog update_form = new GoodsUpdateDialog(this, one_info);
		update_form.createPartControl(dialog);
		
	    dialog.open();
		
		
	}
	
	
	/**
	 * Creates the table's two-item popup menu. Edit uses only the first selected product; delete
	 * goes through deleteGoodsCheck, which collects every selected product.
	 */
	private void createMenu(){
		MenuItem down_menu = null;

		// A Decorations parent is required because SWT popup menus need a Decorations or Shell
		// owner, and the table is not one.
		del_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE),SWT.POP_UP);
		
		down_menu = new MenuItem(del_menu,SWT.PUSH);
		down_menu.setText("수 정");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				ISelection selection = all_viewer.getSelection();
				
					if(selection != null && !selection.isEmpty()){
						GoodsInfo g_info = (GoodsInfo)((IStructuredSelection)selection).getFirstElement();
						callGoods(g_info);
					}  //선택된 goods가 존재하면
				    	

			}
		});  //수정메뉴를 추가함
		
		down_menu = new MenuItem(del_menu,SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				ISelection selection = all_viewer.getSelection();
				
					if(selection != null && !selection.isEmpty()){
						deleteGoodsCheck();
					}  //선택된 상품이 존재하면
				    	

			}
		});  //삭제메뉴를 추가함
		
	}
	
	/**
	 * Runs on the UI thread after a confirmation prompt. It gathers every selected GoodsInfo,
	 * skipping any other objects, and sends the request only if at least one was found.
	 */
	private void deleteGoodsCheck(){
		String err_msg = "삭제하시겠습니까?";
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),"확인",err_msg)){
			ISelection selection = all_viewer.getSelection();
			ArrayList<GoodsInfo> del_list = new ArrayList<GoodsInfo>();
			
			if(selection != null && !selection.isEmpty()){
				Iterator obj_it = ((IStructuredSelection)selection).iterator();
				while(obj_it.hasNext()){
					Object obj = obj_it.next();
					if(obj != null && obj instanceof GoodsInfo){
						GoodsInfo s_info = (GoodsInfo)obj;
						del_list.add(s_info);
					}
						
				}  //while
			}  //selection 블럭
			
			if(!del_list.isEmpty()){ //선택된 goods가 존재하면
				deleteGoods(del_list);
			}  //선택된 goods가 존재하면
		}
	}
	
	/**
	 * Sends one delete request covering all the given products. It runs on the UI thread, so the
	 * window waits for the response, up to the connect and read timeouts.
	 */
	private void deleteGoods(ArrayList<GoodsInfo> del_list){
		
		String param = "req_mode=delete";
		
		GoodsInfo[] arr_goods = new GoodsInfo[del_list.size()];
		del_list.toArray(arr_goods);
		
		try{
			// Each product adds its own triple of keys, so the parameters repeat; for two
			// products:
			// req_mode=delete&goods_idx=5&cate_01=..&cate_02=..&goods_idx=7&cate_01=..&cate_02=..
			for(int zz=0;(arr_goods != null && zz<arr_goods.length);zz++){
				param += "&goods_idx="+arr_goods[zz].getGoods_idx();
				param += "&cate_01="+URLEncoder.encode(arr_goods[zz].getCate_01(), "UTF-8");
				param += "&cate_02="+URLEncoder.encode(arr_goods[zz].getCate_02(), "UTF-8");
			}
		} catch(Exception e1){}
		
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/goods_delete.jsp";
		
		System.out.println("req_path:"+req_path);
		
		String rtn_data = "";
		HttpURLConnection conn   = null;
		BufferedInputStream  bis  = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter        bw   = null;

		int len = 8192;
		byte[] buf  = null;
		int read_num = 0;
		int cur_num  = 0;
		boolean w_blan = true;

		URL url = null;
		try{
			url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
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

			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0){
						baos.write(buf, 0, cur_num);
						continue;
					}else{
						w_blan = false;
					}
				}

				byte[] base_body = baos.toByteArray();
				baos.close();

				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch(Exception e1){
			System.out.println("e1:"+e1);
		} finally{
			try{if(bis != null){ bis.close();} }catch(Exception e1){}
			try{if(baos != null){ baos.close();} }catch(Exception e1){}
			try{if(bw != null){ bw.close();} }catch(Exception e1){}
		}
		
		System.out.println("rtn_data:"+rtn_data);
		
		// Success is detected by "OK" appearing anywhere in the response. The follow-up work is
		// posted with asyncExec, so alertDialog runs on the UI thread, and both the tree counts
		// and the table are reloaded on worker threads.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0){ //삭제성공
			try{
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							try{
                                String err_msg = "삭제하였습니다.";
								
								alertDialog(err_msg);
								treeRefreshButtonPressed(); //left
							    searchButtonPressed();  //right
							} catch(Exception e1){}
						}
					});
				}
			} catch(Exception e1){}
		} else{   //삭제실패
			// The server's err_msg is shown when present; an empty value falls back to the generic
			// failure text.
			String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			try{
				final String err_msg_data = rtn_err_msg;
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							String err_msg = "삭제실패.";
							if(!"".equals(err_msg_data)){
								err_msg = err_msg_data;
							}
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"삭제실패",err_msg);
						}
					});
				}
			} catch(Exception e1){}
		}  //삭제실패
		
		
		
	}
	

	/**
	 * Builds the right side in three rows: a search bar (category label, total count, name and
	 * supplier fields, search button), the product table, and a paging row with a page-size combo
	 * and previous/next buttons.
	 */
	private void createRightPanel(Composite comp){  //table표시 화면을 create함
		
		GridLayout full_layout = new GridLayout(1,false);
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 5;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(comp);
		
		Composite one_panel = null;
		GridLayout one_layout = null;
		
		// The eight columns hold exactly eight children (three labels, the category name, the
		// count, two text fields and the button), so the whole bar stays on one row.
		one_panel = new Composite(comp, SWT.NONE);  //전체게시물 갯수를 관리  : 검색args(1row) 
		one_layout = new GridLayout(8, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		
		CLabel dummy = null;
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("현재 카테고리 : ");
		TableUtil.colorWhiteGray(dummy);
		
		show_cate_name = new CLabel(one_panel, SWT.NONE);
		show_cate_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(show_cate_name);
		
		show_total_count = new CLabel(one_panel, SWT.NONE);
		show_total_count.setText("총 0 건");
		GridData gd_count = new GridData();
		gd_count.widthHint = 60;
		show_total_count.setLayoutData(gd_count);
		TableUtil.colorWhiteGray(show_total_count);
		
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText(" 상품명 ");
		TableUtil.colorWhiteGray(dummy);

		
		//검색용 text
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 100;
		txt_search = new Text(one_panel, SWT.BORDER);
		txt_search.setLayoutData(gd_txt);
		
		
		// Switches the input method to Korean whenever the field gets focus, through
		// TableUtil.setImeModeKr.
		txt_search.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e){
				TableUtil.setImeModeKr(txt_search.getShell());
			}
		});
		
		// Enter, as either CR or LF, runs the same search as the button, using the current text of
		// both fields.
		txt_search.addKeyListener(new KeyListener(){   
			public void keyPressed(KeyEvent e){
				if(e.character == SWT.CR || e.character == SWT.LF){
					searchButtonPressed();
				}
			}
			
			public void keyReleased(KeyEvent e){}
		});
		
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText(" 공급업체 ");
		TableUtil.colorWhiteGray(dummy);
		
		gd_txt.widthHint = 100;
		txt_corp_name = new Text(one_panel, SWT.BORDER);
		txt_corp_name.setLayoutData(gd_txt);
		
		txt_corp_name.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e){
				TableUtil.setImeModeKr(txt_corp_name.getShell());
			}
		});
		
		txt_corp_name.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
				if(e.character == SWT.CR || e.character == SWT.LF){
					searchButtonPressed();
				}
				
			}
			
			public void keyReleased(KeyEvent e){}
		});

		Button btn_search = new Button(one_panel,SWT.PUSH);
		btn_search.setText(" 검 색 ");
		
		btn_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
			    searchButtonPressed();
			}
		});
		
		
		one_panel = new Composite(comp, SWT.NONE);  //전체게시물table
		one_layout = new GridLayout(1, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		
		createDefaultTable(one_panel);   //기본table를 생성함
		
		// Four columns: the page-size combo, a stretching empty label that pushes the buttons
		// right, then previous and next.
		Composite page_comp = new Composite(comp, SWT.NONE);
		page_comp.setLayout(new GridLayout(4, false));
		page_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		page_combo = new CCombo(page_comp, SWT.READ_ONLY | SWT.BORDER);
		String[] arr_page = new String[]{"30","50","100"};
		page_combo.setItems(arr_page);
		page_combo.select(0);
		
		// A value that fails to parse leaves tmp_num at 0, and the check below then keeps the old
		// per_page. Any change returns to page 1, because the old page number may not exist at the
		// new page size.
		page_combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				int tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(page_combo.getText());
				} catch(Exception e1){}
				if(tmp_num >= 10){
					per_page = tmp_num;
				}
				cur_page = 1;
				searchButtonPressed();
			}
		});
		
		dummy = new CLabel(page_comp, SWT.NONE);
		dummy.setText("");
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		prev_btn = new Button(page_comp, SWT.PUSH);
		prev_btn.setText("이전");
		// Both paging buttons stay disabled until refreshGoodsList has a non-zero total to work
		// from.
		prev_btn.setEnabled(false);
		
		next_btn = new Button(page_comp, SWT.PUSH);
		next_btn.setText("다음");
		next_btn.setEnabled(false);
		
		prev_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				prevButtonPressed();
			}
		});
		
		next_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				nextButtonPressed();
			}
		});
	}
	
	/**
	 * Copies the trimmed text fields into search_name and search_corp_name on the UI thread before
	 * starting the worker, because SWT widgets throw when read from another thread. cur_page is
	 * not reset here; callers that start a new query reset it first.
	 */
	private void searchButtonPressed(){
		search_name = txt_search.getText().trim();
		search_corp_name = txt_corp_name.getText().trim();
		
		new Thread(){
			public void run(){
				getGoodsList();
			}
		}.start();
	}

	/**
	 * Builds the category tree with its content and label providers, a selection listener that
	 * re-queries the product table, and, for non-"상담원" users, a right-click handler that picks a
	 * category popup menu by depth.
	 */
	private void createLeftPanel(Composite comp){
		GridLayout full_layout = new GridLayout(1,false);
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 5;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		
		comp.setLayout(new GridLayout());
		TableUtil.colorWhiteGray(comp);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout title_layout = new GridLayout(3, false);
		Composite one_comp = new Composite(comp, SWT.NONE);   //button panel
		one_comp.setLayout(title_layout);
		one_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		
		tree_viewer = new TreeViewer(comp);
		tree_viewer.getTree().setLayoutData(gd_tree);

		tree_viewer.setContentProvider(new CategoryTreeContentProvider());
		tree_viewer.setLabelProvider(new CategoryTreeLabelProvider());
		
		TableUtil.colorWhiteGray(tree_viewer.getControl());
		
		// Must run after tree_viewer is created, because the popup menus are parented on its tree
		// control.
		createCateMenu(); //분류관리메뉴.
		
		// Selecting a category at depth 0, 1 or 2 clears both search fields and returns to page 1
		// before querying, so the table always shows the category unfiltered. cur_cate is updated
		// for any CategoryInfo, but other depths start no search.
		tree_viewer.addSelectionChangedListener(new   ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();  //선택 obj 가져옴
					
				    Object o = selection.getFirstElement();
				    
				    if(o instanceof CategoryInfo){
				    	cur_cate = (CategoryInfo)o;
				    	if(cur_cate.getCate_depth() == 0){
				    		show_cate_name.setText(cur_cate.getCate_name());
				    		
				    		cur_page = 1;
				    		search_name = "";
				    		txt_search.setText("");
				    		
				    		search_corp_name = "";
				    		txt_corp_name.setText("");
				    		
				    		searchButtonPressed();
				    		
				    	} else if(cur_cate.getCate_depth() == 1){
				    		show_cate_name.setText(cur_cate.getCate_name());
				    		
				    		cur_page = 1;
				    		search_name = "";
				    		txt_search.setText("");
				    		
				    		search_corp_name = "";
				    		txt_corp_name.setText("");
				    		
				    		searchButtonPressed();
				    	} else if(cur_cate.getCate_depth() == 2){
				    		// A depth-2 node shows its parent's name first, for example cate_01
				    		// "Food" and name "Snacks" display as "Food > Snacks".
				    		show_cate_name.setText(cur_cate.getCate_01()+" > "+cur_cate.getCate_name());
				    		
				    		cur_page = 1;
				    		search_name = "";
				    		txt_search.setText("");
				    		
				    		search_corp_name = "";
				    		txt_corp_name.setText("");
				    		
				    		searchButtonPressed();
				    	}
				    }
					
				}
				
			}
		});

		// No menu appears unless exactly one category is selected. Depth 2 and depth 0 each have
		// one menu, while depth 1 uses isChild to choose between the two depth-1 menus.
		if(!"상담원".equals(member_info.getAdmin_level())){
		    tree_viewer.getTree().addListener(SWT.MenuDetect, new Listener() {
			
			    @Override
			    public void handleEvent(Event e) {
				ISelection selection = tree_viewer.getSelection();
				
				if(selection != null && !selection.isEmpty()){
					//선택한 개체에 따라서 메뉴가 다르게 보임
					int select_size = ((IStructuredSelection)selection).size();
					
					if(select_size == 1){
						Object obj = ((IStructuredSelection)selection).getFirstElement();
						if(obj != null && obj instanceof CategoryInfo){
							CategoryInfo cate_info = (CategoryInfo)obj;
							if(cate_info.getCate_depth() == 2){
								admin_two_normal_menu.setVisible(true);
							} 
							else if(cate_info.getCate_depth() == 1){
								if(cate_info.isChild()){     //하위메뉴가 있는 경우
									admin_one_yes_sub_menu.setVisible(true);
								} else{
									admin_one_no_sub_menu.setVisible(true);
								}
							} 
							else if(cate_info.getCate_depth() == 0){
								admin_root_normal_menu.setVisible(true);
							} 
					    }   //obj
					}  //select size = 1
					
				   }  //context menu
			   }
		    });

		}
    		
	}

	/**
	 * Treats every element as a CategoryInfo and walks getChild and getMother; hasChildren assumes
	 * getChild never returns null.
	 */
	class CategoryTreeContentProvider implements
				ITreeContentProvider {

			public Object[] getChildren(Object arg0) {
				if(arg0 == null) return null;

				return ((CategoryInfo)arg0).getChild().toArray();
			}

			public Object getParent(Object arg0) {
				if(arg0 == null) return null;

				return ((CategoryInfo)arg0).getMother();
			}

			public boolean hasChildren(Object arg0) {
				if( ((CategoryInfo)arg0).getChild().size() > 0){
					return true;
				}
				return false;
			}

			/**
			 * Called with root_info as input, so the visible top level is the root's children, the
			 * single main category node that parseCategoryInfo adds.
			 */
			public Object[] getElements(Object arg0) {
				if(arg0 == null) return null;

				return ((CategoryInfo)arg0).getChild().toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
			}
		}   

	    /**
	     * Supplies each node's icon and text, with icons taken from the dialog's shared registry.
	     */
	    class CategoryTreeLabelProvider implements ILabelProvider {

			public CategoryTreeLabelProvider() {
			}

			/**
			 * A node whose cate_mode is "캠페인" takes priority over the member-name check; anything
			 * not a CategoryInfo gets the list icon.
			 */
			public Image getImage(Object arg0) {
				if(arg0 instanceof CategoryInfo){
					if("캠페인".equals(((CategoryInfo)arg0).getCate_mode())){
						return getLoadImage("icon/sms.gif");
					} else if(!"".equals(((CategoryInfo)arg0).getMember_name())){  //회원명이 있는 경우
						return getLoadImage("icon/file_obj.gif");
					} else{
						return getLoadImage("icon/sms_list.gif");
					}
				} else{ 
					return getLoadImage("icon/sms_list.gif");
				}
			}

			/**
			 * Shows the category name followed by its count, formatted by StrUtil.getWonDot,
			 * inside "( )".
			 */
			public String getText(Object arg0) {
				String text = ((CategoryInfo)arg0).getCate_name(); //카테고리명.
				
				text += "( "+StrUtil.getWonDot(((CategoryInfo)arg0).getCount())+")";
				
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
	 * Fetches the category list with a GET request. req_mode is appended to the query string
	 * without encoding, and the body is read the same way as in getGoodsList. It runs on a worker
	 * thread, and a failure only prints the error.
	 */
	private void getCategoryInfo(){
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/goods_category.jsp?req_mode="+req_mode;
		
		String rtn_data = "";
		HttpURLConnection conn   = null;
		BufferedInputStream  bis  = null;
		ByteArrayOutputStream baos = null;

		int len = 8192;
		byte[] buf  = null;
		int read_num = 0;
		int cur_num  = 0;
		boolean w_blan = true;

		URL url = null;
		try{
			url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			conn.getResponseCode();

			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();

			read_num = 0;
			cur_num = 0;
			w_blan = true;

			while(true){
				if(w_blan){
					buf = new byte[len];
					cur_num = bis.read(buf);
					if(cur_num >= 0){
						baos.write(buf, 0, cur_num);
						continue;
					}else{
						w_blan = false;
					}
				}

				byte[] base_body = baos.toByteArray();
				baos.close();

				rtn_data = new String(base_body, "UTF-8");
				break;
			}
		} catch(Exception e1){
			System.out.println("e1:"+e1);
		} finally{
			try{if(bis != null){ bis.close();} }catch(Exception e1){}
			try{if(baos != null){ baos.close();} }catch(Exception e1){}
		}
		// Parsed even after a failure: an empty response yields a tree holding only the main node,
		// which replaces the current tree.
		parseCategoryInfo(rtn_data);

	}
	
	/**
	 * Builds a new tree off the UI thread with an invisible root and a single main node. Depth-1
	 * records go under the main node, and each depth-2 record goes under the depth-1 node whose
	 * cate_name equals its cate_01; the finished tree is then posted to the UI thread to replace
	 * the old one.
	 */
	private void parseCategoryInfo(String xml_data){
		
		final CategoryInfo new_root = new CategoryInfo();
		new_root.setCate_name("상품관리");

		CategoryInfo one_info = null;
		
		CategoryInfo main_cate = new CategoryInfo();  //상품관리
			main_cate.setCate_name("상품관리");
			main_cate.setCate_mode(""); 
			
			main_cate.setMother(new_root);
			new_root.addChild(main_cate);
		
		
		// A response without any "cate_idx" skips parsing and leaves only the main node.
		if(xml_data.indexOf("cate_idx") >= 0){
			
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num   = 0;
			String tmp_str = "";
			int tmp_num = 0;
			
			while(w_blan){
				cur_num = xml_data.indexOf("<cate_idx>", begin_num);
				
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				
				// Moving 8 characters past the start of the current "<cate_idx>" places the next
				// search inside that tag, so indexOf finds the following record. Each field below
				// is looked up from cur_num, so the values come from this record's position.
				begin_num = cur_num+8;
				one_info = new CategoryInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_idx");
				tmp_num = 0;
				try{
					// An unparsable or missing number becomes 0; for cate_depth, 0 means the
					// record is attached nowhere in the tree.
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e1){}
				one_info.setCate_idx(tmp_num);
                		
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_depth");
				tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e1){}
				one_info.setCate_depth(tmp_num);    		

				// 카테고리 이름 추출 
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_name");
				one_info.setCate_name(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
				one_info.setCate_01(tmp_str);

				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
				one_info.setCate_02(tmp_str);

				// 등록수
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "count");
				tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e1){}
				one_info.setCount(tmp_num);
				
				// The main node's count is the sum of its depth-1 counts: for example, children
				// with 12 and 30 make the main label show 42.
				if(one_info.getCate_depth() == 1){
					main_cate.setCount(main_cate.getCount()+one_info.getCount());
					one_info.setMother(main_cate);
					main_cate.addChild(one_info);
					
				} else if(one_info.getCate_depth() == 2){
					// A depth-2 record is attached only if its parent was already seen, which
					// needs depth-1 records to come earlier in the response. A record with no
					// matching parent is left out of the tree, and records at any other depth are
					// ignored.
					ArrayList<CategoryInfo> one_list = main_cate.getChild();
					if(!one_list.isEmpty()){
						for(int zz=0;zz<one_list.size();zz++){
							if(one_info.getCate_01().equals(one_list.get(zz).getCate_name())){
								one_list.get(zz).addChild(one_info);
								one_info.setMother(one_list.get(zz));
								break;
							}
						}
					}
    				

				}
				
			
			}  //loop
		}   //cate_idx exists
		
		
		// Tree fields are replaced only on the UI thread. cur_cate is cleared because it points at
		// a node of the discarded tree, and expandToLevel(2) shows the main node with its depth-1
		// children.
		try{
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){
						try{
							root_info = new_root;
							cur_cate = null;
							tree_viewer.setInput(root_info);
					    	tree_viewer.expandToLevel(2);
						} catch(Exception e1){}
					}
				});
			}
		} catch(Exception e1){}	
	}


	/**
	 * Closes whichever shell is active; when called from this window's own buttons or dialog
	 * handler, that shell is this window.
	 */
	private void cancelButtonPressed(){
		Display.getCurrent().getActiveShell().close();
	}
    
	/**
	 * Requires exactly one selected GoodsInfo row; zero rows or several rows both show the "select
	 * a product" alert and keep the window open.
	 */
	private void okButtonPressed(){
		
		GoodsInfo choice_info = null;
		
		ISelection selection = all_viewer.getSelection();
		
		if(selection != null && !selection.isEmpty()){
			
			int select_size = ((IStructuredSelection)selection).size();
			
			if(select_size == 1){
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof GoodsInfo){
					choice_info = ((GoodsInfo)obj);
				}
			}
		}
		
		if(choice_info != null){
			//정상처리
			opener.choiceGoods(choice_info);
			
			cancelButtonPressed();
		} else{
			alertDialog("상품을 선택해 주세요.");
		}
	}  
	
	
	/**
	 * FormLayout anchors the close button 20 pixels from the right and 10 from the bottom, and
	 * puts the 90-pixel apply button 10 pixels to its left.
	 */
	private void createButtonPanel(Composite parent_comp){
		parent_comp.setLayout(new FormLayout());

		Button cancel_button = new Button(parent_comp, SWT.PUSH);   //우
		Button ok_button = new Button(parent_comp, SWT.PUSH);  
		
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    적용(&S)    ");
		

		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment(100,-20);
		form_data.bottom = new FormAttachment(100,-10);
		cancel_button.setLayoutData(form_data);

		form_data = new FormData();
		form_data.width  = 90;
		form_data.right = new FormAttachment(cancel_button,-10);
		form_data.bottom = new FormAttachment(100,-10);
		ok_button.setLayoutData(form_data);
		// Apply only makes sense when a product is being chosen for the opener, so outside "goods"
		// mode it is disabled.
		if(!"goods".equals(req_mode)){  //goods 선택이 아니면 비활성화
			ok_button.setEnabled(false);
		}
		
		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				cancelButtonPressed();
			}
		});


		ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				okButtonPressed();
			}
		});

	}
	
	/**
	 * Used by the tree label provider; the lookup and load are the same as in getImage, and both
	 * share one registry, so a path loaded through either returns the same Image.
	 */
	public Image getLoadImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}

	public Image getImage(String img_name){
		if(imageRegistry.getDescriptor(img_name) == null){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}

		return imageRegistry.get(img_name);
	}
	
	/**
	 * Safe to call from a worker thread: it uses office_shell's Display and posts the message box
	 * with asyncExec. A null message, a missing shell or a disposed shell shows nothing.
	 */
	public void alertMessage(final String err_msg){
		try{
			if(err_msg != null && office_shell != null && !office_shell.isDisposed()){
				
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()){
					tmp_display.asyncExec(new Runnable(){
						public void run(){
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"알림",err_msg);
						}
					});
				}
			}
		} catch(Exception e1){
		}
	}  //alertMessage
	
	
	/**
	 * Runs on the worker thread. It reads total_count once from the start of the response, then
	 * collects one GoodsInfo per "<goods_idx>" occurrence. Unparsable numbers become 0, and a
	 * response without "total_count" produces an empty list with a zero total.
	 */
	private void parseGoodsInfo(String xml_data){
		ArrayList<GoodsInfo> new_list = new ArrayList<GoodsInfo>();
		
		GoodsInfo one_info = null;
		total_count = 0;
		
		long zz = 0;
		
		if(xml_data.indexOf("total_count") >= 0){
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num   = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0;
			
			tmp_str = StrUtil.getXmlData(xml_data, cur_num, "total_count");
			try{
				total_count = Integer.parseInt(tmp_str);
			} catch(Exception e1){}
			
			while(w_blan){
				cur_num = xml_data.indexOf("<goods_idx>", begin_num);
				
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				
				// Same step as in parseCategoryInfo: moving into the current "<goods_idx>" tag
				// makes the next indexOf find the following product. Each field lookup starts from
				// this record's position.
				begin_num = cur_num+8;
				one_info = new GoodsInfo();
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_idx");
				tmp_long = 0L;
				try{
					tmp_long = Long.parseLong(tmp_str);
				} catch(Exception e1){}
				one_info.setGoods_idx(tmp_long);
                		
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_01");
				one_info.setCate_01(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "cate_02");
				one_info.setCate_02(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_name");
				one_info.setGoods_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "use_yn");
				one_info.setUse_yn(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt1");
				one_info.setOpt1(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_opt2");
				one_info.setOpt2(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_count");
				tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e1){}
				one_info.setCount(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_price");
				tmp_num = 0;
				try{
					tmp_num = Integer.parseInt(tmp_str);
				} catch(Exception e1){}
				one_info.setPrice(tmp_num);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "corp_name");
				one_info.setCorp_name(tmp_str);
				
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "goods_memo");
				one_info.setGoods_memo(tmp_str);
				
				new_list.add(one_info);
			
			}  //loop
				
		}   //exists total_count
		// The list reference is swapped in one assignment, so the UI runnable sees either the old
		// list or the finished new one.
		arr_list = new_list;
			
		}
	
	   /**
	    * Posts the table and paging update to the UI thread. An empty list sets null input, which
	    * clears the table, and the total label shows the formatted count.
	    */
	   private void refreshGoodsList(){
		   
		try{
			Display tmp_display = office_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()){
				tmp_display.asyncExec(new Runnable(){
					public void run(){
						try{
							if(!arr_list.isEmpty()){
								Object[] arr_data = arr_list.toArray();
								
								all_viewer.setInput(arr_data);
							} else{
								all_viewer.setInput(null);
							}
							
							show_total_count.setText("총 "+
									  StrUtil.getWonDot(total_count)+" 건");
							
							if(total_count > 0){
								if(cur_page > 1){
									prev_btn.setEnabled(true);
								} else{
									prev_btn.setEnabled(false);
								 }
								
								// gain is the number of full pages. With 95 rows and 30 per page,
								// gain is 3: pages 1 and 2 enable next, page 3 enables it because
								// 95%30 is 5, and page 4 disables it. With 90 rows, page 3
								// disables it because the remainder is 0.
								int gain = total_count/per_page;
								
								if(gain > cur_page){
									next_btn.setEnabled(true);
								} else if(gain == cur_page){
									
									int remain = total_count%per_page;
									
									if(remain > 0){
										next_btn.setEnabled(true);
									} else{
										next_btn.setEnabled(false);
									}
									
								} else{
									next_btn.setEnabled(false);
								}
								
							} else{
								prev_btn.setEnabled(false);
								next_btn.setEnabled(false);
							}
						} catch(Exception e1){}
					}
				});
			}
		} catch(Exception e1){}
		
		   
	   }
	   
		/**
		 * Does not go below page 1, then re-queries with the current search text.
		 */
		private void prevButtonPressed(){
			if(cur_page > 1){
				cur_page--;
			} else{
				cur_page = 1;
			}
			
			searchButtonPressed();
		}
		
		/**
		 * Has no upper bound of its own and relies on refreshGoodsList disabling the next button
		 * on the last page.
		 */
		private void nextButtonPressed(){
			cur_page++;
			
			searchButtonPressed();
		}
		
		/**
		 * Must be called on the UI thread: it reads Display.getCurrent(), which is null on other
		 * threads, and the resulting exception is caught and printed. The small tool window is
		 * created in a later asyncExec, with no parent shell.
		 */
		public void alertDialog(final String err_msg){
			try{
				if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()){

					Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
							
					if(tmp_display != null && !tmp_display.isDisposed()){
					
						tmp_display.asyncExec(new Runnable(){
							public void run(){
								try{
									Shell alert_shell = new Shell((Shell)null, SWT.TOOL);
									
									int width  = 200;  //시작위치설정.
									int height = 80;
										
									Rectangle rec = null;
									rec = Display.getCurrent().getPrimaryMonitor().getBounds();
										
									// Centres a 200x80 box on the primary monitor and lifts it 20
									// pixels, the same formula used for the other child windows.
									alert_shell.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
									
									AlertDialog alert = new AlertDialog(err_msg);
									alert.createPartControl(alert_shell);
									alert_shell.open();
								} catch(Exception e1){}
							}
						});
					}
				}
				
			} catch(Exception e1){
				System.out.println("alertDialog:"+e1);
			}
		}  //alertDialog
		
		/**
		 * Creates the four category popup menus, one per tree context chosen in createLeftPanel's
		 * MenuDetect handler. Each item reads the current tree selection when it is clicked.
		 */
		private void createCateMenu(){
			MenuItem down_menu = null;
			
			admin_root_normal_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE),SWT.POP_UP);
			down_menu = new MenuItem(admin_root_normal_menu,SWT.PUSH);
			down_menu.setText("카테고리추가");     //상담원금지메뉴
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					// Passing null asks the category dialog to add a top-level category instead of
					// a child of a selected node.
					addCategory(null);
				}
			});
			
			
			admin_one_no_sub_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE),SWT.POP_UP);
			
			down_menu = new MenuItem(admin_one_no_sub_menu,SWT.PUSH);
			down_menu.setText("하위카테고리추가");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					addCategoryCheck();
				}
			});
			
			down_menu = new MenuItem(admin_one_no_sub_menu,SWT.PUSH);  //1depth 분류명변경
			down_menu.setText("카테고리이름변경");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					renameCategoryCheck();
				}
			}); 
		
		   down_menu = new MenuItem(admin_one_no_sub_menu,SWT.PUSH);
		   down_menu.setText("카테고리삭제");
		   down_menu.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e){
		    	deleteCategoryCheck();
		    }
		   });
		   
		   down_menu = new MenuItem(admin_one_no_sub_menu,SWT.PUSH);
		   down_menu.setText("상품등록");
		   down_menu.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e){
		    	addGoodsInfoCheck();
		    }
		   });
			
			admin_one_yes_sub_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE),SWT.POP_UP);
			
			down_menu = new MenuItem(admin_one_yes_sub_menu,SWT.PUSH);
			down_menu.setText("하위카테고리추가");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					addCategoryCheck();
				}
			});
			
			down_menu = new MenuItem(admin_one_yes_sub_menu,SWT.PUSH);
			down_menu.setText("카테고리이름변경");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					renameCategoryCheck();
				}
			}); 
			
			
			admin_two_normal_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE),SWT.POP_UP);
			
			down_menu = new MenuItem(admin_two_normal_menu,SWT.PUSH);
			down_menu.setText("카테고리이름변경");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					renameCategoryCheck();
				}
			}); 
			
			down_menu = new MenuItem(admin_two_normal_menu,SWT.PUSH);
			down_menu.setText("카테고리삭제");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					deleteCategoryCheck();
				}
			});
			
			down_menu = new MenuItem(admin_two_normal_menu,SWT.PUSH);
			down_menu.setText("상품등록");
			down_menu.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e){
					addGoodsInfoCheck();
				}
			}); 

			
		}
		
		/**
		 * Opens the product registration dialog only when exactly one category is selected;
		 * otherwise it does nothing.
		 */
		private void addGoodsInfoCheck(){
			   CategoryInfo cate_info = null;
			 
			   ISelection selection = tree_viewer.getSelection();
			 
			   if(selection != null && !selection.isEmpty()){
			 
			    int select_size = ((IStructuredSelection)selection).size();
			 
			    if(select_size == 1){
			     Object obj = ((IStructuredSelection)selection).getFirstElement();
			     if(obj != null && obj instanceof CategoryInfo){
			      cate_info = (CategoryInfo)obj;
			     } 
			    }   //obj
			 
			   }
			    
			   if(cate_info != null){
			    addGoodsInfo(cate_info);  //상품등록 다이얼로그
			   }
			}
		
		/**
		 * Opens a resizable 1000x570 batch dialog in "add" mode for the given category, with this
		 * object as its refresh target.
		 */
		private void addGoodsInfo(CategoryInfo cate_info){  //상품추가하기 다이얼로그
			   Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN | SWT.RESIZE);
			      
			   int width  = 1000;  //시작위치설정.
			   int height = 570;
			  
			   Rectangle rec = null;
			   rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			  
			   dialog.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
			   dialog.setSize(width, height);
			   
			     // open window
			 GoodsBatchDialog batch_form = new GoodsBatchDialog(this, cate_info, "add");
			 batch_form.createPartControl(dialog);
			    
			     dialog.open();
			  
			}
		
		/**
		 * Asks for confirmation, and the prompt tells the user to delete the category's products
		 * first; deletion then proceeds only for a single selected category.
		 */
		private void deleteCategoryCheck(){
		    
		   ISelection selection = tree_viewer.getSelection();
		 
		   if(selection != null && !selection.isEmpty()){
		 
		    int select_size = ((IStructuredSelection)selection).size();
		 
		    if(select_size == 1){
		     Object obj = ((IStructuredSelection)selection).getFirstElement();
		     if(obj != null && obj instanceof CategoryInfo){
		      CategoryInfo cate_info = (CategoryInfo)obj;
		      String err_msg = cate_info.getCate_name()+" 카테고리를 삭제하시겠습니까?\r\n상품정보를 삭제후 분류를 삭제해 주세요.";
		     
		      if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(),"확인",err_msg)){
		       deleteCategory(cate_info);
		      }
		     }   //obj
		    }  // size == 1
		 
		   }  //select exists
		    
		  }
		
		
		/**
		 * Posts the category's cate_01, cate_02 and name to goods_cate_delete.jsp on the UI
		 * thread. On "OK" it reloads the tree and clears the product table; otherwise it shows the
		 * server's err_msg or a generic failure.
		 */
		private void deleteCategory(CategoryInfo cate_info){
			   
			   String item01_enc = cate_info.getCate_01();
			   String item02_enc = cate_info.getCate_02();
			   String item_name_enc = cate_info.getCate_name();
			  
			   try{
				   item01_enc = URLEncoder.encode(item01_enc, "UTF-8");
				   item02_enc = URLEncoder.encode(item02_enc, "UTF-8");
				   item_name_enc = URLEncoder.encode(item_name_enc, "UTF-8");
			   } catch(Exception e1){}
			  
			   // Example for a depth-2 node:
			   // req_mode=delete&item01=Food&item02=Snacks&item_name=Snacks, with each value
			   // URL-encoded.
			   String param = "req_mode=delete&item01="+item01_enc+"&item02="+item02_enc+"&item_name="+item_name_enc;
			  
			   String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/goods_cate_delete.jsp";
			  
			   System.out.println("param:"+param);
			   
			   String rtn_data = "";
			   HttpURLConnection conn   = null;
			   BufferedInputStream  bis  = null;
			   ByteArrayOutputStream baos = null;
			   BufferedWriter        bw   = null;

			   int len = 8192;
			   byte[] buf  = null;
			   int read_num = 0;
			   int cur_num  = 0;
			   boolean w_blan = true;

			   URL url = null;
			   try{
			      url = new URL(req_path);
			      conn = (HttpURLConnection)url.openConnection();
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

			      while(true){
			       if(w_blan){
			        buf = new byte[len];
			        cur_num = bis.read(buf);
			        if(cur_num >= 0){
			         baos.write(buf, 0, cur_num);
			         continue;
			        }else{
			         w_blan = false;
			        }
			       }

			       byte[] base_body = baos.toByteArray();
			       baos.close();

			       rtn_data = new String(base_body, "UTF-8");
			       break;
			      }
			   } catch(Exception e1){
			    System.out.println("e1:"+e1);
			   } finally{
			    try{if(bis != null){ bis.close();} }catch(Exception e1){}
			    try{if(baos != null){ baos.close();} }catch(Exception e1){}
			    try{if(bw != null){ bw.close();} }catch(Exception e1){}
			   }
			    
			   if(rtn_data != null && rtn_data.indexOf("OK") >= 0){ //삭제성공
			    try{
			     Display tmp_display = office_shell.getDisplay();
			     if(tmp_display != null && !tmp_display.isDisposed()){
			      tmp_display.asyncExec(new Runnable(){
			       public void run(){
			        try{
			            String err_msg = "삭제하였습니다.";
			          
			            alertDialog(err_msg);
			            treeRefreshButtonPressed();
			            // The table is emptied rather than re-queried, since the tree reload also
			            // clears cur_cate.
			            refreshGoodsTable(null);
			        } catch(Exception e1){}
			       }
			      });
			     }
			    } catch(Exception e1){}
			   } else{   //삭제실패
			    String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
			    try{
			     final String err_msg_data = rtn_err_msg;
			     Display tmp_display = office_shell.getDisplay();
			     if(tmp_display != null && !tmp_display.isDisposed()){
			      tmp_display.asyncExec(new Runnable(){
			       public void run(){
			        String err_msg = "삭제실패.";
			         if(!"".equals(err_msg_data)){
			          err_msg = err_msg_data;
			         }
			         MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"삭제실패",err_msg);
			       }
			      });
			     }
			    } catch(Exception e1){}
			   }  //삭제실패
			  
			  }
		
		/**
		 * Opens the rename dialog only when exactly one category is selected; otherwise it does
		 * nothing.
		 */
		private void renameCategoryCheck(){
			   CategoryInfo cate_info = null;
			 
			   ISelection selection = tree_viewer.getSelection();
			 
			   if(selection != null && !selection.isEmpty()){
			 
			    int select_size = ((IStructuredSelection)selection).size();
			 
			    if(select_size == 1){
			     Object obj = ((IStructuredSelection)selection).getFirstElement();
			     if(obj != null && obj instanceof CategoryInfo){
			      cate_info = (CategoryInfo)obj;
			     } 
			    }   //obj
			 
			   }
			    
			   if(cate_info != null){
			    renameCategory(cate_info);  //카테고리이름변경 다이얼로그
			   }
			}
		
		/**
		 * Opens a 320x220 rename dialog in "rename" mode for the given category, with this object
		 * as its refresh target.
		 */
		private void renameCategory(CategoryInfo cate_info){  //이름변경용도
			   Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN);
			      
			   int width  = 320;  //시작위치설정.
			   int height = 220;
			  
			   Rectangle rec = null;
			   rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			  
			   dialog.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
			   dialog.setSize(width, height);
			   
			     // open window
			 GoodsCateReNameDialog rename_form = new GoodsCateReNameDialog(this, cate_info, "rename");
			 rename_form.createPartControl(dialog);
			    
			     dialog.open();
			  
			}
		
		   /**
		    * Resolves the single selected category as the parent for a new sub-category; with no
		    * selection or several selected nodes, nothing opens.
		    */
		   private void addCategoryCheck(){
			 
				   CategoryInfo cate_info = null;
				 
				   ISelection selection = tree_viewer.getSelection();
				 
				   if(selection != null && !selection.isEmpty()){
				 
				    int select_size = ((IStructuredSelection)selection).size();
				 
				    if(select_size == 1){
				     Object obj = ((IStructuredSelection)selection).getFirstElement();
				     if(obj != null && obj instanceof CategoryInfo){
				      cate_info = (CategoryInfo)obj;
				     } 
				    }   //obj
				 
				   }
				    
				   if(cate_info != null){
				    addCategory(cate_info);  //카테고리추가용 다이얼로그
				   }
				
		   }
		   
		   /**
		    * Opens a 320x310 category dialog in "add" mode. A null cate_info comes from the root
		    * menu, and otherwise it is the parent of the new category.
		    */
		   private void addCategory(CategoryInfo cate_info){
			   Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.CLOSE | SWT.TITLE | SWT.MIN);
			      
			   int width  = 320;  //시작위치설정.
			   int height = 310;
			  
			   Rectangle rec = null;
			   rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			  
			   dialog.setLocation((rec.width-width)/2, (rec.height-height)/2-20);
			   dialog.setSize(width, height);
			   
			     // open window
			 GoodsCateDialog cate_form = new GoodsCateDialog(this, cate_info, "add");
			 cate_form.createPartControl(dialog);
			    
			     dialog.open();
			  
			}

		
		/**
		 * Public so child dialogs can reload the tree. The request runs on a new worker thread and
		 * the result reaches the tree through asyncExec in parseCategoryInfo.
		 */
		public void treeRefreshButtonPressed(){
			new Thread(){
				public void run(){
					getCategoryInfo();
				}
			}.start();
			
		}
		
		/**
		 * Only empties the viewer; total_count, the total label and the paging buttons keep their
		 * last values.
		 */
		private void refreshGoodsTable(CategoryInfo cate_info){
			
			all_viewer.setInput(null);       //데이터를 없애줌.
			
		}

		/**
		 * "table" only redraws the rows already loaded, through all_viewer.refresh, which picks up
		 * edits made to the same GoodsInfo objects. Any other mode reloads both the tree and the
		 * current product page from the server.
		 */
		@Override
		public void refreshData(String req_mode) {
			if("table".equals(req_mode)){  //table만 refresh 
				try{
					Display tmp_display = office_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()){
						tmp_display.asyncExec(new Runnable(){
							public void run(){
							  try{
								 all_viewer.refresh(true);  //table만 refresh
							} catch(Exception e1){}
						  }
						});
					}
				} catch(Exception e1){}
			} else{   //전체리프레쉬
				this.treeRefreshButtonPressed();
				this.searchButtonPressed();
			}
		}

		/**
		 * This window has no NoteMainTray to give, so it returns null.
		 */
		@Override
		public NoteMainTray getNoteMain() {
			return null;
		}

	

}
