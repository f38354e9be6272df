package kr.ralnerex.note;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.SortInfo;
import kr.ralnerex.util.SortUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Table tab of OrderOffice rows, with column sorting and .xls export.
 */
public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {
	private CrmDialog opener;
	private TableViewer all_viewer;
	private boolean [] sort_all_arr;
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();
	private int last_sort_num;
	
	private String req_mode;
	
	private Button btn_order_goods;

	private Menu order_del_menu;
	
	private void sortAllTable(int col_idx){
		// Returns when the list is empty or the column is 0 or negative, so column 0 never sorts.
		if ( !arr_list.isEmpty()==false || col_idx < 1) return;
		last_sort_num = col_idx;
		OrderOffice[] arr_table_data = new OrderOffice[arr_list.size()];
		arr_list.toArray(arr_table_data);
		
		// The column index must fall inside sort_all_arr, which holds one direction flag per
		// column; a null array means no column sorts.
		if (col_idx > 0 && sort_all_arr != null && col_idx < sort_all_arr.length){
			ArrayList<Object> sort_list = sortAllColumnData(arr_table_data,col_idx,sort_all_arr[col_idx]);
			if (sort_list != null && sort_list.isEmpty() == false){
				Iterator<Object> sort_it = sort_list.iterator();
				arr_list.clear();
				int seq = 1;
				OfficeInfo tmp_info = null;
				while (sort_it.hasNext()){
					arr_list.add((OrderOffice)sort_it.next());
				}//end while list
			}//end if sort list 		
			
			// The direction is flipped after each sort, so a second click on the same column
			// reverses the order.
			sort_all_arr[col_idx] = !sort_all_arr[col_idx];

			Object [] arr_data = arr_list.toArray();
			all_viewer.setInput(arr_data);							
		}//end if sort index
	}//end sortAllTable
	
	private ArrayList<Object> sortAllColumnData(OrderOffice [] arr_table_data,int col_idx,boolean sort_blan){
		ArrayList<Object> tmp_list = new ArrayList<Object>();
		String sort_opt = "string";
		SortInfo [] sort_arr = new SortInfo[arr_table_data.length];			
		
		if (col_idx == 8) {	
			sort_opt = "double";
			// Only the first row decides between sale and order values, so every row is expected
			// to match it; with the button on and a sale on row 0, every row's sale info is read.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info()!=null){
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getSale_info().getSale_count(),arr_table_data[zz]);
				}//end for				
			}else{
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getOrder_info().getOrder_cnt(),arr_table_data[zz]);
				}//end for				
			}//end if
		}else if (col_idx == 9) { //주문금액 
			sort_opt = "double";
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info()!=null){
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getSale_info().getGoods_price(),arr_table_data[zz]);	
				}//end for				
			}else{
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getOrder_info().getTotal_price(),arr_table_data[zz]);	
				}//end for				
			}//end if
		}else if (col_idx == 10) {
			sort_opt = "double";
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info()!=null){
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getSale_info().getGoods_price(),arr_table_data[zz]);	
				}//end for				
			}else{
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(arr_table_data[zz].getOrder_info().getTotal_price(),arr_table_data[zz]);	
				}//end for				
			}//end if
		}else{
				// Every other column sorts as a string on the text the label provider shows for
				// that cell.
				OrderBackInfoProvider office_prod = new OrderBackInfoProvider(
	    		getImage("icon/height.gif"));
				for (int zz=0;zz<arr_table_data.length;zz++){
					sort_arr[zz] = new SortInfo(office_prod.getColumnText(arr_table_data[zz],col_idx),arr_table_data[zz]);	
				}//end for					
		}//end if
		
		// SortUtil fills tmp_list with the rows in sorted order, using sort_blan for the
		// direction.
		SortUtil.sortTable(tmp_list, sort_arr, sort_blan, sort_opt);

		return tmp_list;
	}//end sortAllColumnData

	private void createOrderMenu(){
		MenuItem down_menu = null; 
		order_del_menu = new Menu(new Decorations(all_viewer.getTable(),SWT.NONE), SWT.POP_UP);	    	
		down_menu = new MenuItem(order_del_menu,SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}});	
	}//end createOrderMenu
	
	private void downXlsDelivery(){
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			// For the 상담원 level, a 15-character member_auth with 'N' in its second place blocks
			// the export; other lengths or an empty value let it through.
			if (!"".equals(member_auth)){
				char [] arr_auth = member_auth.toCharArray();
				if (arr_auth!=null && arr_auth.length==15){
					if (arr_auth[1] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}//end if
				}//end if
			}//end if
		}//end if상담원
		
		// The export needs rows from an earlier search.
		if (arr_list.isEmpty()){
			this.alertDialog("검색후 실행해 주세요.");
			return;
		}//end if
		
		downloadDelivery();
	}//end downXlsDelivery
	
	private void downloadDelivery(){
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");		
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		fd.setFileName("반품목록("+day_time+")"+".xls");
		
		String[] filterExt = {"*.xls"};
		fd.setFilterExtensions(filterExt);
		
		String selected = fd.open();
		if (selected != null) {
			// Backslashes become forward slashes so downloadOffice can find the folder with
			// lastIndexOf("/").
			selected = StrUtil.replaceStr(selected, "\\","/");
			System.out.println("selected:"+selected);
			
			// The file is built and written on its own thread, so the dialog returns at once; that
			// thread reads arr_list directly.
			DeliveryDownLoadThread down_thread = new DeliveryDownLoadThread(selected);			
			down_thread.start();
		}//end if
	}//end downloadDelivery
	
	/**
	 * Runs the status-filtered export of all rows to the chosen path off the UI thread.
	 */
	class DeliveryDownLoadThread extends Thread {
		private String full_name;
		
		public DeliveryDownLoadThread(String full_name){
			this.full_name = full_name;			

		}//end constructor
		
		public void run(){
			downloadOffice(full_name);
		}//end run
	}//end DeliveryDownLoadThread innerclass
	
	private void downloadOffice(String full_name){
		final ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		
		ExcelObject one_data = null;		
		
		OrderOffice order_office = null;
		Iterator<OrderOffice> call_it = null;
		
		boolean down_blan = false;		//파일다운로드 여부		

		String [] arr_title = null;
		int []arr_size = null;
		String [] arr_style = null;
		
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		System.out.println("delivery_office:"+delivery_office);

		// These 17 titles must match the 17 styles and the 17 cells added to each row, in the same
		// order.
		arr_title = new String [] {"발송인명","우편번호","발송인우편번호주소","발송인상세주소","발송인전화1","발송인전화2",
		    "상품명","상품코드","상품모델","사이즈","색상","수량","주문번호","요금납부방법","배송메세지","비고","반품수거메시지"};		
		arr_style = new String [] {"center","center","center",
	    		"center","center","center",
	    		"center","center","center",
	    		"center","center","center",
	    		"center","center","center",
	    		"center","center"};		
				
		// Every column gets width 20.
		arr_size = new int [arr_title.length];
		for (int zz=0;zz<arr_size.length;zz++){
			arr_size[zz] = 20;
		}//end for
		
		if (arr_list!=null && arr_list.isEmpty() == false){

			call_it = arr_list.iterator();
			while (call_it!=null && call_it.hasNext()){
				order_office = call_it.next();
				
				one_data = new ExcelObject();
						
				OrderInfo order_info = order_office.getOrder_info();	
				SaleInfo sale_info = order_office.getSale_info();
				
				one_data.addObject(order_info.getOrder_guest_name());
				one_data.addObject(order_info.getPost_code());
				one_data.addObject(order_info.getPost_addr());
				one_data.addObject(order_info.getPost_desc());
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));
		
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));
				if (sale_info != null)
					one_data.addObject(sale_info.getGoods_name());
				else
					one_data.addObject(order_info.getGoods_name());
				// Cells go in title order, so each blank keeps the later values under their own
				// headers.
				one_data.addObject("");
				if (sale_info != null)
					one_data.addObject(sale_info.getGoods_opt1());
				else
					one_data.addObject("");
				if (sale_info != null)
					one_data.addObject(sale_info.getGoods_opt2());	
				else
					one_data.addObject("");
				one_data.addObject("");
				// In order_goods mode the quantity is the sale count as a long, or a blank if
				// there is no sale; otherwise it is the order count.
				if ( !"order_goods".equals(req_mode)){
					one_data.addObject(order_info.getOrder_cnt());					
				}else{
					if (sale_info != null)
						one_data.addObject((long)sale_info.getSale_count());	
					else
						one_data.addObject("");
				}//end if
				one_data.addObject(""+order_info.getOrder_no());
				one_data.addObject("");
				one_data.addObject(order_info.getDelivery_memo());
				one_data.addObject("");
				one_data.addObject("");
						
				// Only rows whose status is 반품요청 reach the sheet; if none match, a sheet with just
				// the headers is still written.
				if ("반품요청".equals(order_info.getOrder_status())){
					xls_list.add(one_data);
				}//end if
			}//end while obj							
		}//end if order data		
						
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");

		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();
		
		one_sheet.setSheetName("반품목록("+day_time+")");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());				
		one_sheet.setExcelProvider(new ExcelObjectProvider());
			
		down.addSheet(one_sheet);
		byte [] xls_data = down.getExcelData();

		// With no data nothing is written and no folder is opened.
		if (xls_data != null){
			FileOutputStream fos = null;
			try {
				fos =  new FileOutputStream(full_name);				
				fos.write(xls_data);
				// The second close in finally does nothing after this one and still runs if the
				// write fails.
				fos.close();
				
				// Set only after a full write, so the folder opens only for a file that exists.
				down_blan = true;
			}catch (Exception write_ex){
				String err_msg = write_ex.toString();
				System.out.println("err_msg:"+err_msg);
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (Exception ex) {
				}
			}//end trycatch		
		}//end if xls_data
	    
		System.out.println("Excel Write End!!");

		if (down_blan && full_name!=null){
			int tmp_num01 = full_name.lastIndexOf("/");
			// Needs a slash after the first character; "C:/tmp/a.xls" gives index 6 and the folder
			// "C:/tmp/", passed on as "C:\tmp\".
			if (tmp_num01 > 0){
				String dir_path = "";
				dir_path = full_name.substring(0,tmp_num01+1);				
				
				String back_slash = "\\";
				dir_path = StrUtil.replaceStr(dir_path,"/",back_slash);
				
				try {
					Runtime rt = Runtime.getRuntime();
					// the folder path is passed as one argument so paths with spaces stay whole
					rt.exec(new String[] {"explorer.exe", dir_path});       
				}catch (Exception ex){
					System.out.println(ex.toString());
				}//end trycatch				
			}//end if
		}//end if
	}//end downloadOffice
	
	private void downXlsCategory(){
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth)){
				char [] arr_auth = member_auth.toCharArray();
				if (arr_auth!=null && arr_auth.length==15){
					if (arr_auth[1] == 'N'){
						this.alertDialog("권한이 없습니다.");
						return;
					}//end if
				}//end if
			}//end if
		}//end if상담원
		
		final ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		
		// Only the selected rows are exported, and entries that are not OrderOffice are skipped.
		ISelection selection = this.all_viewer.getSelection();
    	if(selection!=null && !selection.isEmpty()){
    		Iterator<Object> obj_it = ((IStructuredSelection)selection).iterator(); 
    		    		
    		while (obj_it.hasNext()){
    			Object obj = obj_it.next();
    			if (obj!=null && obj instanceof OrderOffice){
    				OrderOffice s_info = (OrderOffice)obj;
    				xls_list.add(s_info);
    			}//end if
    		}//end while obj
    	}//end if
    	
    	// With no selection nothing happens and no message is shown.
    	if (!xls_list.isEmpty())
    		downloadFile(xls_list);
	}//end downXlsCategory
	
	private void downloadFile(ArrayList<OrderOffice> down_list){
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");		
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		fd.setFileName("반품목록("+day_time+")"+".xls");
		
		String[] filterExt = {"*.xls"};
		fd.setFilterExtensions(filterExt);
		
		String selected = fd.open();
		if (selected != null) {
			selected = StrUtil.replaceStr(selected, "\\","/");
			System.out.println("selected:"+selected);
			
			FileDownLoadThread down_thread = new FileDownLoadThread(selected,down_list);			
			down_thread.start();
		}//end if
	}//end downloadFile
	
	/**
	 * Runs the export of the given selected rows to the chosen path off the UI thread.
	 */
	class FileDownLoadThread extends Thread {
		private String full_name;
		private ArrayList<OrderOffice> xls_list;
		
		public FileDownLoadThread(String full_name,ArrayList<OrderOffice> xls_list){
			this.full_name = full_name;	
			this.xls_list = xls_list;
		}//end constructor
		
		public void run(){
			downloadOffice(full_name,xls_list);
		}//end run
	}//end FileDownLoadThread innerclass

}//end class
