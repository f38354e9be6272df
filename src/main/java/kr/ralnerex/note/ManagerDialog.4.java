package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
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

public class ManagerDialog implements IDateTime, IOpenerRefresh {
	private IOfficeParent opener = null;
	private ColumnGroup column_group;

	private Shell office_shell=null;
	private TableViewer all_viewer = null; //상담원 업체데이타 자료
	private Menu item_admin_menu =null;//마우스 우클릭 메뉴
	
	private String arr_column_type[]=new String[27];
	
	private void createOfficeMenu(){
        
		MenuItem down_menu = null;
		// The menu is built on all_viewer's table, so createOfficeMenu must run after all_viewer
		// is created.
		item_admin_menu = new Menu( new Decorations(all_viewer.getTable(),SWT.NONE) ,SWT.POP_UP);

		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("엑셀다운로드"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				xlsOfficeList();
			}});

		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("삭 제"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				deleteOfficeList(); 
			}});
		
		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("분류변경"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				moveCategory();
			}});
		
		// The menu label follows the configured display name of member_name and falls back to 상담원
		// when that column is not defined.
		String m_show_name="상담원";
		ColumnInfo col_info = opener.getNoteMain().column_group.getColumn("member_name");
		if(col_info!=null){
			m_show_name=col_info.getShow_name();
		}
		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText (m_show_name+"변경"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				changeMember();
			}});
		
		
		//--------------자료병합---------------------------

		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("자료병합(▼)"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				mergeOffice("down");
			}});
		
		down_menu = new MenuItem (item_admin_menu, SWT.PUSH);
		down_menu.setText ("자료병합(▲)"); 
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected (SelectionEvent e) { 
				mergeOffice("up");
			}});

	} //createOfficeMenu(); END
	
	private void mergeOffice(String req_mode) { //자료병합
		
		IStructuredSelection selection=(IStructuredSelection) all_viewer.getSelection();
		// A merge needs at least two records. The table is SWT.MULTI so several rows can be
		// selected.
		if(selection==null || selection.size()<=1){
			alertMessage("2개 이상의 자료를 병합할 수 있습니다."); return;}

		String err_msg="자료를 병합하시겠습니까?\r\n";
		if("up".equals(req_mode)){
			err_msg="상담내역,통화내역,예약내역,주문내역이 첫번째 자료료 병합됩니다.";
		}
		else if("down".equals(req_mode)){
			err_msg="상담내역,통화내역,예약내역,주문내역이 마지막 자료료 병합됩니다.";
		}
		if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg) == false) {
			return;}

		ArrayList<OfficeInfo> merge_list=new ArrayList<OfficeInfo>();
		Iterator<Object> obj_it=selection.iterator();
		while(obj_it.hasNext()){
			Object obj=obj_it.next();
			if (obj != null && obj instanceof OfficeInfo){
				OfficeInfo s_info = (OfficeInfo) obj;
				merge_list.add(s_info);}
		}

		// Checked again after filtering, since non-OfficeInfo elements are dropped and could leave
		// fewer than two.
		if(merge_list.isEmpty() || merge_list.size()<=1){return;}
		
		mergeOfficeList(merge_list, req_mode);
		return;
	}

	//병합할 고객 목록과 병합 방향(req_mode=up/down)을 서버로 전송
	private void mergeOfficeList(ArrayList<OfficeInfo> merge_list,String req_mode) { //자료병합
		String rtn_data="";
		int line_size=merge_list.size();
		String param="req_mode="+req_mode;
		
		OfficeInfo one_info=null;
		// Each record adds its own guest_idx pair in selection order, e.g.
		// "req_mode=up&guest_idx=3&guest_idx=7". The first or last pair is the record the others
		// merge into.
		for(int zz=0;zz<line_size;zz++){
			one_info=merge_list.get(zz);
			param+="&guest_idx="+one_info.getGuest_idx();
		}

		String req_path="http://"+DEFINE.LOGIN_URL+"/CRM/guest_merge.jsp";

		HttpURLConnection conn=null;
		BufferedInputStream bis=null;
		ByteArrayOutputStream baos=null;
		BufferedWriter bw=null;
		int len = 8 * 1024;
		byte[] buf = null;

		try{
			URL url=new URL(req_path);
			conn=(HttpURLConnection)url.openConnection();
			// The connection wait is capped at 5 s and each read at 20 s, so a stalled server
			// cannot hold this call indefinitely.
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect();
			bw=new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			// bw is set to null after closing so the finally block does not close it again.
			bw.close(); bw=null;
			// Reading the response code makes the request finish before the body is read.
			conn.getResponseCode();

			bis=new BufferedInputStream(conn.getInputStream());
			baos=new ByteArrayOutputStream();
			int read_num=0, cur_num=0;
			boolean w_blan=true;
			
			// Reads until read() returns -1. A zero-length read just loops again.
			while (w_blan) {
				buf = new byte[len];
				cur_num=bis.read(buf);
				if ( cur_num >= 0 ) {
					baos.write(buf, 0, cur_num);
				}else{w_blan=false;   break;}
			} //end-while

			byte[] base_body=baos.toByteArray();  baos.close();
			rtn_data=new String( base_body, "UTF-8" );
			
			
		} catch (Exception e) {
			System.out.println("e1:"+e);
		} 
		finally { 
			try { if(bis!=null) bis.close();} catch(Exception e){}
			try { if(baos!=null) baos.close();} catch(Exception e){}
			try { if(bw!=null) bw.close();} catch(Exception e){}
		}

	
		// Success is judged only by "OK" appearing anywhere in the body. Any exception leaves
		// rtn_data empty, which shows as a failure.
		if(rtn_data!=null && rtn_data.indexOf("OK")>=0){	
			try{
				Display tmp_display = office_shell.getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					// The result is posted with asyncExec so the dialog and the table refresh run
					// on the display thread.
					tmp_display.asyncExec(new Runnable() 
					{  
						public void run() 
						{
							try{
								String err_msg="병합하였습니다.";
								alertDialog(err_msg);
				
								queryButtonPressed();
								
							}catch(Exception se){
							}
						};
					}
					);
				}
			}catch(Exception e1) {}
	
		}else{

			try{
				Display tmp_display = office_shell.getDisplay();
				if ( tmp_display != null && !tmp_display.isDisposed() ) {
					tmp_display.asyncExec(new Runnable() 
					{  
						public void run() 
						{
							String err_msg="병합실패.";
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						};
					}
					);
				}
			}catch(Exception e1) {}
		}

		return;
	}

	
	
	private void changeMember(){
		ArrayList<OfficeInfo> change_list = new ArrayList<OfficeInfo>();
		ISelection selection=all_viewer.getSelection();
		if(selection!=null && !selection.isEmpty()){
			Iterator<Object> obj_it=((IStructuredSelection) selection).iterator();
			while(obj_it.hasNext()){
				Object obj=obj_it.next();
				if (obj != null && obj instanceof OfficeInfo){
					OfficeInfo s_info = (OfficeInfo) obj;
					change_list.add(s_info);}
			}
		}
				
		// No dialog opens when nothing, or nothing of type OfficeInfo, is selected.
		if(!change_list.isEmpty()){ //변경할 자료가 있을때

			Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
					SWT.TITLE | SWT.CLOSE | SWT.MIN);
			
			int width=320, height=370;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			// Centers on the primary monitor, then lifts it 20 px. For example, on 1920x1080 this
			// gives x=(1920-320)/2=800 and y=(1080-370)/2-20=335.
			dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2-20);
			dialog.setSize(width, height);
			
			MemberChangeDialog a_form = new MemberChangeDialog(this, null, change_list);
			a_form.createPartControl(dialog);
			dialog.open();

		}
	}
	
	private void createDefaultTable(Composite up_panel) {  // 가운데 리스트 테이블 타이틀 생성 -------------
		Table table = new Table( up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		GridData table_data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		table.setLayoutData(table_data);

		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		
		System.out.println("all_viewer 0");

		//--------컬럼명들---------
		String arr_col[]={
				"member_name","guest_name","phone_num","mobile_num","info16","fax_num","email_addr","birth_day","last_day","info01","info02",
				"info03","info04","info05","info06","info07","info08","info09","info10","info11","info12",
				"info13","info14","info15","home_addr","office_addr"};

		// The table has four fixed leading columns (blank, 대분류, 소분류, 상태) before the 26 named ones,
		// so both arrays hold 30 entries and named column zz lives at index zz+4.
		arr_column_type=new String[arr_col.length+4];
		int[] column_align=new int[arr_col.length+4];
		column_align[0]=SWT.CENTER;
		column_align[1]=SWT.CENTER;
		column_align[2]=SWT.CENTER;
		column_align[3]=SWT.CENTER;
		arr_column_type[0]="";
		arr_column_type[1]="";
		arr_column_type[2]="";
		arr_column_type[3]="";

		for(int zz=0;zz<arr_col.length;zz++){
			ColumnInfo one_info=opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			if("number".equals(one_info.getColumn_type()) ){
				column_align[zz+4]=SWT.RIGHT;
				arr_column_type[zz+4]="number";
			}else{
				column_align[zz+4]=SWT.CENTER;
				arr_column_type[zz+4]="";
			}
		}
		//----------------

		TableColumn one_column = null;		
		one_column = new TableColumn( all_viewer.getTable(), column_align[0] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setText( "" );
		one_column.setWidth(30);

		one_column = new TableColumn( all_viewer.getTable(), column_align[1] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setResizable(false); //칼럼 사이즈조절 금지
		one_column.setText( "대분류" );
		// Width 0 with resizing disabled keeps this column hidden while its data stays in the
		// model.
		one_column.setWidth(0);

		one_column = new TableColumn( all_viewer.getTable(), column_align[2] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setResizable(false); //칼럼 사이즈조절 금지
		one_column.setText( "소분류" );
		one_column.setWidth(0);
		
		one_column = new TableColumn( all_viewer.getTable(), column_align[3] );
		one_column.setMoveable(false); //칼럼 이동금지
		one_column.setResizable(false); //칼럼 사이즈조절 금지
		one_column.setText( "상태" );
		one_column.setWidth(0);
		
		// Saved widths and order are applied only when save_blan is true. arr_column_rate is read
		// with the same zz+4 layout, and arr_column_order is handed whole to setColumnOrder, so
		// both must describe all 30 columns.
		boolean save_blan=false;
		if(opener.getNoteMain().arr_column_order==null){
		}
		else if(opener.getNoteMain().arr_column_rate==null){
		}
		else if(column_align.length!=opener.getNoteMain().arr_column_order.length &&
				column_align.length!=opener.getNoteMain().arr_column_order.length){
		}else{
			save_blan=true;
		}
		

		for(int zz=0;zz<arr_col.length;zz++){

			ColumnInfo one_info=opener.getNoteMain().column_group.getColumn(arr_col[zz]);
			one_column = new TableColumn( all_viewer.getTable(), column_align[zz+4] );
			one_column.setText( one_info.getShow_name() );
			
			// Columns marked "N" are hidden with width 0 and cannot be moved. All other columns
			// can be moved.
			if("N".equals(one_info.getUse_yn())){
				one_column.setMoveable(false); //칼럼 이동금지
				one_column.setWidth(0);
			}else{
				one_column.setMoveable(true); //칼럼 이동허용
				
				if(save_blan){
					// Index zz+4 skips the four fixed columns, matching the layout of
					// arr_column_type and column_align.
					one_column.setWidth(opener.getNoteMain().arr_column_rate[zz+4]); //저장된 칼럼 너비
				}else if("guest_name".equals(one_info.getColumn_name())){
					one_column.setWidth(120);
				}else{
					one_column.setWidth(80);
				}	
			}

			int final_num=zz+4;
			one_column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}});
			
		} //column loop end--------------
		
		if(save_blan){
			// Column order is set after every column exists, because setColumnOrder needs one
			// entry for each created column.
			all_viewer.getTable().setColumnOrder(opener.getNoteMain().arr_column_order);}
		
		all_viewer.setLabelProvider(new OfficeInfoProvider(getImage("icon/height.gif"),arr_column_type));
		all_viewer.setContentProvider(new ArrayContentProvider());
		
        //-------마우스 우클릭-----------
		createOfficeMenu();
		//-----더블클릭 - 상담원-----
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
			    Object[] arr_obj = ((IStructuredSelection) selection).toArray();

			    // Only the first selected element is opened, even when several rows are selected.
			    if (arr_obj[0] instanceof OfficeInfo){
			    	OfficeInfo one_info = (OfficeInfo) arr_obj[0];
			    	callOffice(one_info);
			    } 
		  }});
		
		//메뉴가 나오는 시기 - 선택물체가 없을때는 안나오도록 한다.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				ISelection selection=all_viewer.getSelection();
				// The popup is shown only when something is selected, so the menu actions always
				// have rows to work on.
				if(selection==null || selection.isEmpty()){
					return;
				}
				
				item_admin_menu.setVisible (true);
			}});
		
		
	}

}
