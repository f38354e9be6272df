/*
 * Builds an SWT/JFace window that moves a list of OfficeInfo records into a category picked from a
 * tree, then posts the move to a server. createPartControl lays out the given Shell in three
 * stacked rows: a scrolled form with the current category, the record count, the chosen category
 * and the tree; a one-pixel divider; and a button bar. Picking a tree node sets cur_cate and
 * txt_cate_name, which getErrorMessage checks when OK is pressed. okButtonPressed then builds a
 * form-encoded POST body and reads the reply; on success it shows a notice, closes the window and
 * asks the opener to refresh. createPartControl must run before any tree or button event, since
 * those use the widgets and category_shell it sets.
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
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * The constructor only stores its inputs; no widget exists until createPartControl is called with
 * the window's Shell.
 */
public class CategoryChangeDialog {
	
	private FormToolkit toolkit; 
	private ScrolledForm form;
	private IOpenerRefresh opener;
	/**
	 * Source category of the records; when null the header shows the all-list label and the
	 * same-category check in getErrorMessage is skipped.
	 */
	private CategoryInfo cate_info;
	/**
	 * Records to move: their count is shown in the header, and each adds its guest_idx, cate_01
	 * and cate_02 to the request body.
	 */
	private ArrayList<OfficeInfo> office_list;
	private Shell category_shell;
	
	/**
	 * Shared by getImage and getLoadImage, keyed by resource path, so each icon file is loaded
	 * once and its Image is held by the registry.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	private Text txt_man;
	/**
	 * Last non-child node picked in the tree; it stays null until the user picks one, which
	 * getErrorMessage rejects.
	 */
	private CategoryInfo cur_cate;
	private Text txt_cate_name;

	private TableViewer all_viewer;
	
	/**
	 * Tree input; its children become the top-level rows.
	 */
	private CategoryInfo root_info;
	private TreeViewer tree_viewer;
	
	public CategoryChangeDialog( IOpenerRefresh opener, CategoryInfo cate_info, ArrayList<OfficeInfo> office_list, CategoryInfo root_info )
	{
		this.opener = opener;
		this.cate_info  = cate_info;
		this.office_list  = office_list;
		this.root_info = root_info;
	}
	
	/**
	 * parent_comp must be a Shell, because it is cast to Shell for the icon, the title and
	 * category_shell.
	 */
	public void createPartControl(Composite parent_comp) {

		((Shell)parent_comp).setImage( getImage( "icon/icon.png" ) );	
		((Shell)parent_comp).setText( "분류변경" );
		
		category_shell = (Shell)parent_comp;
		
		// Zero margins and spacing let the three rows meet the window edges with no gaps.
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
		parent_comp.setLayout( top_layout );

		
		Composite main_panel = new Composite( parent_comp, SWT.NONE );
		Composite line_panel = new Composite( parent_comp, SWT.NONE );
		Composite button_panel = new Composite( parent_comp, SWT.NONE );
		
		// A one-pixel height with a dark background draws the divider; the button row is fixed at
		// 45 pixels and the main panel takes the rest.
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);		
		line_gd.heightHint = 1;
		
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);		
		bottom_gd.heightHint = 45;
		
		main_panel.setLayoutData( new GridData(GridData.FILL_BOTH) );
		line_panel.setLayoutData( line_gd );
		button_panel.setLayoutData( bottom_gd );
		
		createMainPanel( main_panel );
		
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		  
		
		createButtonPanel( button_panel );
		
	}


	/*******************************************************************************************
	 * 메인 페널 설정2
	 *******************************************************************************************/
	private void createMainPanel( Composite composite)
	{
		composite.setLayout( new FillLayout() );
		 
		//------ 폼 관련 시작 ------//
		toolkit = new FormToolkit(composite.getDisplay()); 
		// The toolkit is disposed together with this panel, so it lives exactly as long as the
		// window's content.
		composite.addDisposeListener( new DisposeListener() {
			public void widgetDisposed( DisposeEvent e ) {
				toolkit.dispose();
			}
		});
		form = toolkit.createScrolledForm( composite );
		
		toolkit.decorateFormHeading(form.getForm());
		toolkit.decorateFormHeading(form.getForm());
 
		form.getBody().setLayout(new GridLayout());
	
		TableUtil.colorWhiteGray( form.getBody() );
		
		//------ 폼 관련 끝 ------//	
		
		Composite main_comp = toolkit.createComposite( form.getBody() );
		main_comp.setLayoutData( new GridData(GridData.FILL_BOTH) ); 
		
		TableUtil.colorWhiteGray( main_comp );
		 
		// 메인 페널 설정
		displayMain(main_comp);
		
	}
	
	
	/********************************************************************************************
	 * 현재 분류, 선택 목록수, 선택 분류 및 분류 트리 출력
	 ********************************************************************************************/
	private void displayMain(Composite composite)
	{
		
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		
		composite.setLayout( new GridLayout() );
		
		Composite one_panel  = null;
		GridLayout one_layout  = null;

		Label dummy_label = null; 

		// 1
		one_panel = new Composite( composite, SWT.NONE );
		// Three columns hold an icon, a fixed-width title and a filling text field; each of the
		// three rows below adds exactly three widgets, so the rows line up.
		one_layout = new GridLayout( 3, false );
		one_panel.setLayout( one_layout );
		one_panel.setLayoutData( gd_fill );
		
		TableUtil.colorWhiteGray( one_panel );
		
		dummy_label = new Label( one_panel, SWT.NONE );
		dummy_label.setImage( getImage( "icon/dot_1.gif" ) );

		TableUtil.colorWhiteGray( dummy_label );
		
		GridData gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label = new Label( one_panel, SWT.NONE );
		dummy_label.setText( "현재 분류: " );
		dummy_label.setLayoutData( gd_title );
		
		TableUtil.colorWhiteGray( dummy_label );
		
		GridData gd_man = new GridData(GridData.FILL_HORIZONTAL);
		
		// The label joins cate_01 and cate_02 with " > " when cate_02 is non-empty: "A" and "B"
		// give "A > B", while "A" and "" give just "A".
		String cate_name = "전체목록";
		if( cate_info != null ){
			cate_name = cate_info.getCate_01();
			if( !"".equals( cate_info.getCate_02() ) ) cate_name += " > " + cate_info.getCate_02();
		} 
		
		txt_man = new Text( one_panel , SWT.BORDER );
		txt_man.setText( cate_name );
		txt_man.setLayoutData( gd_man );
		
		TableUtil.colorWhiteGray( txt_man );
		txt_man.setEditable( false );
		txt_man.setEnabled( false );
		
		// 2
		dummy_label = new Label( one_panel, SWT.NONE );
		dummy_label.setImage( getImage( "icon/dot_1.gif" ) );
		
		TableUtil.colorWhiteGray( dummy_label ); 
		
		dummy_label = new Label( one_panel, SWT.NONE );
		dummy_label.setText( "선택된 목록수: " );
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData( gd_title );
		
		TableUtil.colorWhiteGray( dummy_label );
		
		Text txt_count = new Text( one_panel , SWT.CENTER | SWT.BORDER ) ;
		txt_count.setLayoutData( new GridData(GridData.FILL_HORIZONTAL) );
		txt_count.setEditable( false );
		txt_count.setEnabled( false ); 
		// Read-only count, e.g. three records show "3 개".
		txt_count.setText( office_list.size() + " 개" );
		
		// 3
		dummy_label = new Label( one_panel, SWT.NONE );
		dummy_label.setImage( getImage( "icon/dot_1.gif" ) );
		
		TableUtil.colorWhiteGray( dummy_label ); 
		
		dummy_label = new Label( one_panel, SWT.NONE );
		dummy_label.setText( "선택된 분류: " );
		gd_title = new GridData();
		gd_title.widthHint = 90;
		dummy_label.setLayoutData( gd_title );
		
		TableUtil.colorWhiteGray( dummy_label );
		 
		// Starts empty and is filled by the tree selection listener; getErrorMessage reads its
		// text.
		txt_cate_name = new Text( one_panel , SWT.CENTER | SWT.BORDER ) ;
		txt_cate_name.setLayoutData( new GridData(GridData.FILL_HORIZONTAL) );
		txt_cate_name.setEditable( false );
		txt_cate_name.setEnabled( false );
		
		// A second panel fills the remaining height and holds the tree.
		one_panel = new Composite( composite, SWT.NONE );
		one_panel.setLayout( new GridLayout(1, false) );
		one_panel.setLayoutData( new GridData(GridData.FILL_BOTH) );
		
		TableUtil.colorWhiteGray( one_panel );
		
		createDefaultTable( one_panel );  

	}
	
	
	private void createDefaultTable( Composite up_panel )
	{
		GridData gd_tree = new GridData(GridData.FILL_BOTH);
		 
		tree_viewer = new TreeViewer( up_panel );
		tree_viewer.getTree().setLayoutData( gd_tree );
		tree_viewer.setContentProvider( new CategoryTreeContentProvider() );	
		tree_viewer.setLabelProvider( new CategoryTreeLabelProvider() ); 
		
		TableUtil.colorWhiteGray( tree_viewer.getControl() );
		 
		tree_viewer.addSelectionChangedListener( new ISelectionChangedListener(){
	
			@Override
			public void selectionChanged( SelectionChangedEvent event ) {
			 
				if( event.getSelection() instanceof IStructuredSelection ){
					
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					Object o = selection.getFirstElement();
					if( o instanceof CategoryInfo ){
						
						CategoryInfo tmp_info = (CategoryInfo)o;
						// Child nodes are ignored: picking one leaves cur_cate and the shown name
						// unchanged, so only non-child nodes can become the target.
						if( !tmp_info.isChild() ){
							
							cur_cate = tmp_info;
							
							String cate_name = "최상위 카테고리";
							if( cur_cate != null ){
								cate_name = cur_cate.getCate_01();
								if( !"".equals( cur_cate.getCate_02() ) ) cate_name += " > " + cur_cate.getCate_02();
							} 
							txt_cate_name.setText( cate_name );
						}
					}
					
				}
 
			}	
		});

			
		// The root itself is not shown, because getElements returns its children; one level is
		// expanded at start.
		tree_viewer.setInput( root_info );
		tree_viewer.expandToLevel( 1 );
		
			
	}
	

	/**
	 * Returns null when the input is valid. Later checks overwrite earlier messages, so the last
	 * failing check decides the text. A null cur_cate returns at once, because every later check
	 * reads its fields.
	 */
	private String getErrorMessage(){
		
		String err_msg = null;
		
		if( "".equals( txt_cate_name.getText().trim() ) ) err_msg = "분류을 선택해 주세요";		
		if( cur_cate == null ){
			err_msg = "분류을 선택해 주세요";
			return err_msg;
		}
			
		if( cur_cate.isChild() ) err_msg = "분류을 다시 선택해 주세요";
		
		// The target matches the source only when both cate_01 and cate_02 are equal; the check
		// needs a non-null cate_info.
		if( cate_info != null ){
			if( cate_info.getCate_01().equals( cur_cate.getCate_01() )
			&& cate_info.getCate_02().equals( cur_cate.getCate_02() )	){
				err_msg = "원본 분류와 대상분류가 같습니다.";
			}
		}
			 
		return err_msg;
	}
	

	/**
	 * Runs on the UI thread and blocks it during the request, for up to the 5-second connect and
	 * 10-second read timeouts.
	 */
	private void okButtonPressed()
	{
		String err_msg = getErrorMessage();
		if( err_msg != null ){
			
			alertMessage( err_msg );
			return;
		}
		
		
		OfficeInfo office_info = null; 
		
		// The body holds req_mode=move and the new category pair once, then guest_idx, cate_01 and
		// cate_02 once per record in list order. Two records give two of each key.
		String param = "req_mode=move";
		
		try {
			// Category values are URL-encoded as UTF-8; if encoding throws, that pair is left out
			// of the body.
			param += "&cate_01_new=" + URLEncoder.encode( cur_cate.getCate_01() , "UTF-8" );
			param += "&cate_02_new=" + URLEncoder.encode( cur_cate.getCate_02() , "UTF-8" );
		}catch(Exception e1){}
		
		int list_len = office_list.size();
		for( int zz = 0; zz <    list_len   ; zz++){
			
			office_info = office_list.get( zz );
			// guest_idx is appended as it is, without encoding.
			param += "&guest_idx=" + office_info.getGuest_idx();
			try {
				param += "&cate_01=" + URLEncoder.encode( office_info.getCate_01() , "UTF-8" );
				param += "&cate_02=" + URLEncoder.encode( office_info.getCate_02() , "UTF-8" );
			}catch(Exception e1){}
				
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/guest_category_change.jsp";
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter  bw = null;
		int len = 8192;
		byte[] buf = null;
		
		try{
			
			URL url = new URL( req_path );

			// The connect timeout is 5 seconds and each read waits up to 10 seconds.
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout( 10000 );
			conn.setConnectTimeout( 5000 );
			conn.setRequestMethod( "POST" );
			conn.setUseCaches( false );
			conn.setDoOutput( true );
			conn.setDoInput( true );
			
			conn.connect();
			
			// Closing the writer completes the body before the response is read. Setting bw to
			// null keeps the finally block from closing it twice.
			bw = new BufferedWriter( new OutputStreamWriter( conn.getOutputStream() ) );
			bw.write( param );
			bw.flush();
			bw.close();
			bw = null;
			
			conn.getResponseCode();	// 날리려면 이 문장 필요
			
			
			bis = new BufferedInputStream( conn.getInputStream() );
						
			baos = new ByteArrayOutputStream();
			
			int read_num = 0, cur_num = 0;
 

			boolean w_blan = true;
			// Reads in 8192-byte chunks until read returns -1, collecting all bytes first. The
			// reply is decoded as UTF-8 in one step, so a multibyte character split across chunks
			// is not broken.
			while( w_blan ){	// 결과를 한꺼번에 다 읽어와 버린다.
				
				buf = new byte[ len ];
				cur_num = bis.read( buf );
				
				if( cur_num < 0 ){

					w_blan = false;
					break;
				}
				
				baos.write( buf, 0, cur_num );
			}	
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String( base_body, "UTF-8" );
 

		}catch (Exception e1) {
			
			System.out.println( "e1:" + e1 );
			
		}finally{
			
			try {  if( bis != null ) bis.close();  } catch (Exception e1) {}
			try {  if( baos != null ) baos.close();  } catch (Exception e1) {}
			try {  if( bw != null ) bw.close();  } catch (Exception e1) {}
		
		}
		
		// Success means the substring "OK" appears anywhere in the reply.
		if( rtn_data != null && rtn_data.indexOf( "OK" ) >= 0 ){
			
			try{
				
				Display tmp_display = category_shell.getDisplay();				
				if( tmp_display != null && !tmp_display.isDisposed() ){
					
					// Deferred to the event loop. The order is notice, then close, then refresh
					// with "" and with "tree".
					tmp_display.asyncExec( new Runnable(){
						
						@Override
						public void run() {
							
							String err_msg = "적용하였습니다.";
							alertDialog( err_msg );
							
							// 닫아주고
							cancelButtonPressed();
							
							// 목록 새로고침
							opener.refreshData("");
							opener.refreshData("tree");	
						}					
					});					
				}
			}catch (Exception e1) {}		

		}
		else{
			
			
			// The failure text comes from the err_msg element of the reply; an empty result falls
			// back to the default message.
			String rtn_err_msg = StrUtil.getXmlData( rtn_data, "err_msg" );

			try{
				
				String err_msg_data = rtn_err_msg;
				Display tmp_display = category_shell.getDisplay();					
				if( tmp_display != null && !tmp_display.isDisposed() ){
				
					tmp_display.asyncExec( new Runnable(){
						
						@Override
						public void run() {
							
							String err_msg = "적용실패.";
							if( !"".equals( err_msg_data ) ) err_msg = err_msg_data;
							
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "적용실패", err_msg );
						}					
					});						
				}
			}catch (Exception e1) {}
			
		}	

	}
	
	 
	/**
	 * Closes whichever shell is active on the current thread's display, so it must run on the UI
	 * thread while this window is active.
	 */
	private void cancelButtonPressed()
	{
		 Display.getCurrent().getActiveShell().close();
	}
	
	
	/***********************************************************************************************************************
	 * 버튼 패널 생성
	 **********************************************************************************************************************/
	private void createButtonPanel( Composite parent ) {
		
		// Cancel is anchored 20 pixels from the right and 10 from the bottom; OK sits 10 pixels
		// left of it with a 90-pixel width.
		parent.setLayout( new FormLayout() );
		
		Button cancel_button = new Button( parent, SWT.PUSH );
		Button ok_button = new Button( parent, SWT.PUSH );

		final int btn_width = 90;
		
		// The ampersand marks the mnemonic letter for the keyboard shortcut.
		cancel_button.setText("    닫기(&C)    ");
		ok_button.setText("    확인(&S)    ");
		
		FormData form_data = null;
		
		form_data = new FormData();
		form_data.right = new FormAttachment( 100, -20 );
		form_data.bottom = new FormAttachment( 100, -10 );
		cancel_button.setLayoutData( form_data );

		
		form_data = new FormData();
		form_data.width = btn_width;
		form_data.right = new FormAttachment( cancel_button, -10 );
		form_data.bottom = new FormAttachment( 100, -10 );
		ok_button.setLayoutData( form_data );
		
		
		// 닫기(&C)
		cancel_button.addSelectionListener( new SelectionAdapter() {

			public void widgetSelected( SelectionEvent e ) {
				
				cancelButtonPressed();
			}
			
		});
		
		// 확인(&S)
		ok_button.addSelectionListener( new SelectionAdapter() {

			public void widgetSelected( SelectionEvent e ) {
				
				okButtonPressed();
			}
			
		});
	}
	

	/**
	 * Registers a descriptor for the path on first use, resolved relative to this class's package,
	 * and the registry creates the Image when it is first fetched.
	 */
	public Image getImage(String img_name){
		
		if( imageRegistry.getDescriptor( img_name )== null ){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile( getClass(), img_name );
			imageRegistry.put( img_name, descriptor);
		}
		return imageRegistry.get( img_name );
	}
	
	
	/****************************************************************************************
	 * 알림 메시지 창 표시
	 ****************************************************************************************/
	public void alertMessage(final String err_msg){
		
		try{
			
			if( err_msg != null && category_shell != null && !category_shell.isDisposed() ){
				
				Display tmp_display = category_shell.getDisplay();				
				if( tmp_display != null && !tmp_display.isDisposed() ){
					

					tmp_display.asyncExec( new Runnable(){
						
						@Override
						public void run() {

							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg );
						}					
					});
					
				}
			}

		}catch (Exception e) {}
	}


	/**
	 * Walks CategoryInfo through getChild and getMother. getElements matches getChildren, so the
	 * input node acts as an invisible root.
	 */
	class CategoryTreeContentProvider implements ITreeContentProvider{
		
		public Object[] getChildren( Object arg0) {
			
			if( arg0 == null ) return null;
			return ((CategoryInfo)arg0).getChild().toArray();
		}
	
		public Object getParent(Object arg0) {
			
			if( arg0 == null ) return null;
			return ((CategoryInfo)arg0).getMother();
		}
	
		/**
		 * Casts without a null check, so arg0 must be a CategoryInfo.
		 */
		public boolean hasChildren( Object arg0) {
			
			if( ((CategoryInfo)arg0).getChild().size() > 0 )
				return true;
			else
				return false;
		}
		
		public Object[] getElements(Object arg0) {
			
			if( arg0 == null ) return null;
			return ((CategoryInfo)arg0).getChild().toArray();
		}
		
		public void dispose() {}
	
		public void inputChanged(Viewer arg0, Object arg1, Object arg2) {}
		
 
	}

	
	class CategoryTreeLabelProvider implements ILabelProvider{

		// 생성자
		public CategoryTreeLabelProvider(){ }
				
		@Override
		public void addListener(ILabelProviderListener arg0) {}
	
		@Override
		public void dispose() {}
	
		@Override
		public boolean isLabelProperty(Object arg0, String arg1) { return false; }
	
		@Override
		public void removeListener(ILabelProviderListener arg0) {}
	
		@Override
		public Image getImage(Object arg0) {

			if( arg0 instanceof CategoryInfo ){
				
				// Icon choice: a cate_mode equal to the campaign string gives sms.gif; otherwise a
				// non-empty member_name gives sms_list.gif; any other case gives file_obj.gif.
				if( "캠페인".equals( ((CategoryInfo)arg0).getCate_mode() ) ) return getLoadImage("icon/sms.gif");
				else{ 
					if( !"".equals( ((CategoryInfo)arg0).getMember_name() ) ){
						return getLoadImage("icon/sms_list.gif");
					}
					else return getLoadImage("icon/file_obj.gif");
				}
					
			}
			else return getLoadImage("icon/file_obj.gif");
			
		}
	
		@Override
		public String getText( Object arg0 ) {
		
			String text = ((CategoryInfo)arg0).getCate_name();
			
			// The member name is appended unless the logged-in admin level equals the counselor
			// string; "Sales" with member "X" shows "Sales (X )", keeping the space before the
			// parenthesis.
			if( !"상담원".equals( opener.getNoteMain().getMemberInfo().getAdmin_level() ) ){ 
				if( !"".equals( ((CategoryInfo)arg0).getMember_name() ) ){
					text += " (" + ((CategoryInfo)arg0).getMember_name()+ " )";
				}
			}
			
			return text;
		}
	
	
	}
	
	
	/**
	 * Same lookup as getImage and the same registry, so both methods share one cached Image per
	 * path.
	 */
	public Image getLoadImage(String img_name){
		
		if( imageRegistry.getDescriptor( img_name )== null ){
			ImageDescriptor descriptor = ImageDescriptor.createFromFile( getClass(), img_name );
			imageRegistry.put( img_name, descriptor);
		}
		return imageRegistry.get( img_name );
	}
	
	
	/****************************************************************************************
	 * 화면 중앙에 알림 창 표시
	 ****************************************************************************************/
	public void alertDialog(final String err_msg){
		
		try{
			
			if( err_msg != null ){
				 
				if( !Display.getCurrent().getActiveShell().isDisposed() ){
					
					Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();				
					if( tmp_display != null && !tmp_display.isDisposed() ){

						tmp_display.asyncExec( new Runnable(){
							
							@Override
							public void run() {
								
								// SWT.TOOL gives a small title bar; the shell is not parented to
								// this window, so it stays open after this window closes.
								Shell alert_shell = new Shell( (Display) null, SWT.TOOL);
								
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								 
								// A 200x80 box is centered and raised 20 pixels: on a 1920x1080
								// monitor x = (1920-200)/2 = 860 and y = (1080-80)/2-20 = 480.
								alert_shell.setLocation( ( rec.width - width  ) / 2, ( rec.height - height  ) / 2 - 20 );
		
								
								AlertDialog alert = new AlertDialog( err_msg );
								alert.createPartControl( alert_shell );
		
								alert_shell.open();		

							}
							
						});					
					}
				}
			}	
		}catch (Exception e) {}
	}
	
	
}
