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

public class CrmOrderTab implements IOpenerRefresh,IDateTime,IOpenerPost{   
	private CrmDialog opener;
	private TableViewer all_viewer;
	private boolean[] sort_all_arr;
	
	private ArrayList<OrderOffice> arr_list = new ArrayList<OrderOffice>();
	
	private int last_sort_num;

	private String req_mode;
	private Button btn_order_goods;
	
	private Menu order_del_menu;
	
	/**
	 * Clicks on column 0 or an index outside sort_all_arr never reorder anything. With an empty
	 * list the method returns before last_sort_num is updated.
	 */
	private void sortAllTable(int col_idx)
	{
		if (arr_list.isEmpty()) return;
		
		if (col_idx <= 0) return;
		
		// This is recorded before the range check, so it can hold a column that was not actually
		// sorted.
		last_sort_num = col_idx;
		
		OrderOffice[] arr_table_data = new OrderOffice[arr_list.size()];
		arr_list.toArray(arr_table_data);

		if (col_idx > 0 && sort_all_arr != null  && col_idx < sort_all_arr.length)
		{
			ArrayList<Object> sort_list = null;
			sort_list = sortAllColumnData(arr_table_data,col_idx,sort_all_arr[col_idx]);
			// If the sort yields nothing, arr_list keeps its previous order, but the direction
			// flag still toggles and the viewer is still refreshed.
			if (sort_list != null && !sort_list.isEmpty())
			{
				Iterator<Object> sort_it = sort_list.iterator();
				
				// The list is cleared only once the sorted result is in hand. The result holds the
				// same OrderOffice objects, so no row is lost or copied.
				arr_list.clear();
				
				int seq = 1;
				OfficeInfo tmp_info = null;
				while (sort_it.hasNext())
				{
					arr_list.add((OrderOffice)sort_it.next());
				}
			}
			
			// The flag is flipped after sorting, so the next click on the same column sorts in the
			// opposite direction.
			sort_all_arr[col_idx] = !sort_all_arr[col_idx];
			Object[] arr_data = arr_list.toArray();
			all_viewer.setInput(arr_data);
		}
	}

	/**
	 * Columns 7, 8 and 9 are compared as numbers ("double"). Every other column is compared by its
	 * displayed text. sort_blan selects the direction and comes from sort_all_arr.
	 */
	private ArrayList<Object> sortAllColumnData(OrderOffice[] arr_table_data, int col_idx,boolean sort_blan) 
	{
		ArrayList<Object> tmp_list = new ArrayList<Object>();

		String sort_opt = "string";
		SortInfo[] sort_arr = new SortInfo[arr_table_data.length];
		if (col_idx == 7)
		{
			//수량
			sort_opt = "double";
			
			// Whether sale or order values are used is decided once, from the first row only, and
			// then applied to every row.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info() != null)
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getSale_info().getSale_count(),arr_table_data[i]);
				}
			}
			else
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getOrder_info().getOrder_cnt(),arr_table_data[i]);
				}
			}
		}
		else if (col_idx == 8) 
		{
			sort_opt = "double";

			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info() != null)
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getSale_info().getGoods_price(),arr_table_data[i]);
				}
			}
			else
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getOrder_info().getTotal_price(),arr_table_data[i]);
				}
			}
		}
		else if (col_idx == 9) 
		{
			sort_opt = "double";
			// This column sorts on the same keys as column 8.
			if (btn_order_goods.getSelection() && arr_table_data[0].getSale_info() != null)
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getSale_info().getGoods_price(),arr_table_data[i]);
				}
			}
			else
			{
				for (int i=0; i < arr_table_data.length; i++)
				{
					sort_arr[i] = new SortInfo(arr_table_data[i].getOrder_info().getTotal_price(),arr_table_data[i]);
				}
			}			
		} 
		else
		{
			// Text comes from the same label provider the table uses, so the order matches what
			// the user sees.
			OrderSaleInfoProvider office_prod = new OrderSaleInfoProvider(getImage("icon/height.gif"));
			for (int i=0; i < arr_table_data.length; i++)
			{
				sort_arr[i] = new SortInfo(office_prod.getColumnText(arr_table_data[i], col_idx),arr_table_data[i]);
			}
		}
		
		SortUtil.sortTable(tmp_list,sort_arr,sort_blan,sort_opt);

		return tmp_list;
	}

	/**
	 * This popup has a single item, which exports only the currently selected rows.
	 */
	private void createOrderMenu()
	{
		MenuItem down_menu = null;		
		order_del_menu = new Menu(new Decorations(all_viewer.getTable(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(order_del_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
	}
	
	/**
	 * For the "상담원" level, a 15-character auth string with 'N' at index 1 blocks the export. An
	 * empty auth string or one of any other length does not block. Without search results nothing
	 * is exported.
	 */
	private void downXlsDelivery() 
	{
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()))
		{
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth))
			{
				char[] arr_auth = member_auth.toCharArray();
				
				if (arr_auth != null && arr_auth.length == 15)
				{
					if (arr_auth[1] == 'N')
					{
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		if (arr_list.isEmpty())
		{
			alertDialog("검색후 실행해 주세요.");
			return;
		}
		
		downloadDelivery();
	}
	
	private void downloadDelivery()
	{
		// Display.getCurrent() and the active shell are only available on the UI thread, so this
		// must run there.
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");
        String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd");
        fd.setFileName("주문목록(" + day_time + ")" + ".xls");
        String[] filterExt = { "*.xls" };
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();
        if (selected != null)
        {
        	// Backslashes become forward slashes because downloadOffice finds the target folder
        	// with lastIndexOf("/").
        	selected = StrUtil.replaceStr(selected, "\\", "/");
        	System.out.println("selected:" + selected);
        	// The workbook is built and written off the UI thread, so the dialog closes without
        	// waiting for the export.
        	DeliveryDownLoadThread down_thread = new DeliveryDownLoadThread(selected);
        	down_thread.start();
        }
	}
	
	class DeliveryDownLoadThread extends Thread
	{
		private String full_name;
		
		public DeliveryDownLoadThread(String full_name)
		{
			this.full_name = full_name;
		}
		
		@Override
		public void run()
		{
			downloadOffice(full_name);
		}
	}
	
	/**
	 * The layout depends on the DELIVERY_OFFICE config: "POST", "HANJIN", or a general layout for
	 * any other value. A row is built for every order, but only rows with delivery status "배송준비중"
	 * and order status "입금대기" or "입금완료" are written. If none match, the file has only the header
	 * row.
	 */
	private void downloadOffice(String full_name) 
	{
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		OrderOffice order_office = null;
		Iterator<OrderOffice> call_it = null;
		OrderInfo order_info = null;
		SaleInfo sale_info = null;
		
		boolean down_blan = false;

		String[] arr_title = null;
		int[] arr_size = null;
		String[] arr_style = null;
		
		//배송방법
		String delivery_office = opener.getNoteMain().getConfig("DELIVERY_OFFICE");
		
		if ("POST".equals(delivery_office))
		{
			arr_title = new String[] {"수취인명" ,"수취인우편번호","수취인주소","수취인전화번호","상품명","주문번호"};
			arr_style = new String[] {"center" ,"center",        "center",   "center",       "center",  "center"};
			
			arr_size = new int[arr_title.length];
			
			for (int i=0; i < arr_size.length; i++)
			{
				arr_size[i] = 20;
			}

			if (arr_list != null && !arr_list.isEmpty())
			{
				call_it = arr_list.iterator();
				
				while (call_it != null && call_it.hasNext())
				{
					order_office = call_it.next();
					one_data = new ExcelObject();
					order_info = order_office.getOrder_info();
					sale_info = order_office.getSale_info();
					one_data.addObject(order_info.getOrder_guest_name());                 //수취인명
					one_data.addObject(order_info.getPost_code());                     //수취인우편번호
					one_data.addObject(order_info.getPost_addr() + " " + order_info.getPost_desc());//수취인주소
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));   //수취인전화번호
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_name());
					}
					else
					{
						one_data.addObject(order_info.getGoods_name());
					}
					one_data.addObject(order_info.getOrder_no() + "");        //주문번호
					if ("배송준비중".equals(order_info.getDelivery_status()) &&
							("입금대기".equals(order_info.getOrder_status()) || "입금완료".equals(order_info.getOrder_status())))
					{						
						xls_list.add(one_data);
					}
				}
			}
		}
		else if ("HANJIN".equals(delivery_office))
		{
			arr_title = new String[] {"수하인성명","전화번호","기타연락처","주소","품명","타입","수량","운임구분","기타","주문번호","배송메모","업체"};
			arr_style = new String[] {"center" ,"center",  "center",     "center","center","center","center","center","center","center","center","center","center"};
			
			arr_size = new int[arr_title.length];
			
			for (int i=0; i < arr_size.length; i++)
			{
				arr_size[i] = 20;
			}

			if (arr_list != null && !arr_list.isEmpty())
			{
				call_it = arr_list.iterator();
				
				while (call_it != null && call_it.hasNext())
				{
					order_office = call_it.next();
					one_data = new ExcelObject();
					order_info = order_office.getOrder_info();
					sale_info = order_office.getSale_info();
					one_data.addObject(order_info.getOrder_guest_name());                 //수취인명
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));   //수취인전화번호
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));    //수취인기타전화번호
					one_data.addObject(order_info.getPost_addr() + " " + order_info.getPost_desc());//수취인주소
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_name());
					}
					else
					{
						one_data.addObject(order_info.getGoods_name());
					}
					one_data.addObject("A");        //타입
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getSale_count() + "");        //수량
					}
					else
					{
						one_data.addObject(order_info.getOrder_cnt() + "");        //수량
					}
					one_data.addObject("신용");//운임구분
					// Options are joined with a comma when both are present, e.g. "Red" and "L"
					// give "Red,L". If one is empty, the other is used alone. If both are empty,
					// the cell is empty.
					if (sale_info != null)
					{
						String opt = "";
						if (!"".equals(sale_info.getGoods_opt1()))
						{
							if (!"".equals(sale_info.getGoods_opt2()))
							{
								opt = sale_info.getGoods_opt1() + "," + sale_info.getGoods_opt2();
							}
							else
							{
								opt = sale_info.getGoods_opt1();
							}
						}
						else if (!"".equals(sale_info.getGoods_opt2()))
						{
							opt = sale_info.getGoods_opt2();
						}
						one_data.addObject(opt);//기타
					}
					else
					{
						one_data.addObject("");//기타
					}
					
					one_data.addObject(order_info.getOrder_no() + "");        //주문번호
					one_data.addObject(order_info.getDelivery_memo());        //배송메모
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getCorp_name());        //업체
					}
					else
					{
						one_data.addObject("");        //업체
					}					
					if ("배송준비중".equals(order_info.getDelivery_status()) &&
							("입금대기".equals(order_info.getOrder_status()) || "입금완료".equals(order_info.getOrder_status())))
					{						
						xls_list.add(one_data);
					}
				}
			}			
		}	
		else
		{
			arr_title = new String[] {"주문번호"      ,"판매일"     ,"상담원"   ,"판매금액" ,"제품"      ,"옵션1"      ,"옵션2"        ,"수량" ,"고객명"      ,"우편번호"       ,"주소"      ,"T1" ,"T2" ,"택배" ,"택배메모"};
			arr_style = new String[] {"center" ,"center"        ,"center"        ,"center"   ,"center" ,"center"         ,"center"         ,"won"    ,"center"        ,"center"        ,"center"      ,"center","center","center","center"  };

			arr_size = new int[arr_title.length];
			
			for (int i=0; i < arr_size.length; i++)
			{
				arr_size[i] = 20;
			}
			
			String reg_date = "";
			if (arr_list != null && !arr_list.isEmpty())
			{
				call_it = arr_list.iterator();
				
				while (call_it != null && call_it.hasNext())
				{
					order_office = call_it.next();
					one_data = new ExcelObject();
					order_info = order_office.getOrder_info();
					sale_info = order_office.getSale_info();
					one_data.addObject(order_info.getOrder_no() + "");   //주문번호
					
					reg_date = order_info.getReg_date();
					
					// Only the first ten characters are kept, e.g. "yyyy-MM-dd HH:mm:ss" becomes
					// "yyyy-MM-dd". Shorter values are left as they are.
					if (reg_date.length() > 10)
					{
						reg_date = reg_date.substring(0, 10);
					}
					one_data.addObject(reg_date);                        //판매일
					one_data.addObject(order_info.getMember_name());     //상담원
	                
					//판매금액
					if (!"order_goods".equals(req_mode))
					{
						one_data.addObject((long) order_info.getTotal_price());          
					}
					else
					{						
						if (sale_info != null)
						{
							one_data.addObject((long) (sale_info.getGoods_price() * sale_info.getSale_count()));               
						}
					}
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_name());                 //제품
					}
					else
					{
						one_data.addObject(order_info.getGoods_name());
					}
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_opt1());
					}
					else
					{
						one_data.addObject("");
					}
					
					if (sale_info != null)
					{
						one_data.addObject(sale_info.getGoods_opt2());
					}				
					else
					{
						one_data.addObject("");
					}

					// Outside "order_goods" mode the order count is written as is. In that mode
					// the sale count is cast to long, or left empty without sale info.
					if (!"order_goods".equals(req_mode))
					{
						one_data.addObject(order_info.getOrder_cnt());   //수량
					}	
					else
					{
						if (sale_info != null)
						{
							one_data.addObject((long) sale_info.getSale_count());   //수량
						}
						else
						{
							one_data.addObject("");
						}
					}
					one_data.addObject(order_info.getOrder_guest_name());                 //고객명
					one_data.addObject(order_info.getPost_code());                     //우편번호
					one_data.addObject(order_info.getPost_addr() + " " + order_info.getPost_desc() );//주소
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));   //T1(고객대표전화번호)
					one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num())); //T2(고객기타전화번호)
					one_data.addObject(order_info.getDelivery_name());                 //택배
					one_data.addObject(order_info.getDelivery_memo());
					
					if ("배송준비중".equals(order_info.getDelivery_status()) &&
							("입금대기".equals(order_info.getOrder_status()) || "입금완료".equals(order_info.getOrder_status())))
					{						
						xls_list.add(one_data);
					}
				}
			}						
		}
		
		// The sheet name carries the same date stamp as the default file name.
		String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd");
		
		ExcelDown down = new ExcelDown();
		ExcelSheet one_sheet = new ExcelSheet();

		one_sheet.setSheetName("주문목록(" + day_time + ")");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());
		down.addSheet(one_sheet);

		byte[] xls_data = down.getExcelData();
		
		FileOutputStream fos = null;

        // If no workbook bytes come back, nothing is written and the folder is not opened.
        if (xls_data != null)
        {
        	try
        	{
        		fos = new FileOutputStream(full_name);
	    		fos.write(xls_data);
	    		// This close only runs when the write succeeds. The finally block closes the
	    		// stream again when writing fails part-way, and a second close on an already
	    		// closed FileOutputStream has no effect.
	    		fos.close();
	    		down_blan = true;
        	}catch(Exception write_ex)
        	{
        		String err_msg = write_ex.toString();
        		System.out.println("err_msg:" + err_msg);
        	}
        	finally
        	{
        		try{
		    		if (fos != null)
		    		{
		    			fos.close();
		    		}
        		}catch(Exception ex){}
        	}
        }

        System.out.println("Excel Write End!!");

        if (down_blan && full_name != null)
	    {        	
			// The folder is opened only when the write succeeded and a "/" exists past the first
			// character. It is converted back to backslashes for Windows Explorer.
			int tmp_num01 = full_name.lastIndexOf("/");
			
			if (tmp_num01 > 0)
			{
				String dir_path = (full_name.substring(0,tmp_num01+1));

				dir_path = StrUtil.replaceStr(dir_path, "/", "\\");

				Runtime rt = null;
				
				try{
					rt = Runtime.getRuntime();
					// folder passed as one argument so paths with spaces stay whole
					rt.exec(new String[] {"explorer.exe", dir_path});
				}catch(Exception ex){
					System.out.println(ex.toString());
				}
			}
	    }
	}
	
	/**
	 * This uses the same auth rule as downXlsDelivery. Selected entries that are null or not
	 * OrderOffice are skipped, and an empty selection returns without any message.
	 */
	private void downXlsCategory()
	{
		if ("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level()))
		{
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if (!"".equals(member_auth))
			{
				char[] arr_auth = member_auth.toCharArray();
				
				if (arr_auth != null && arr_auth.length == 15)
				{
					if (arr_auth[1] == 'N')
					{
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}

		//엑셀로 다운로드한다.
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		ISelection selection = all_viewer.getSelection();
		if (selection != null && !selection.isEmpty()) 
		{
			Object obj = null;
			OrderOffice s_info = null;
			Iterator<Object> obj_it = ((IStructuredSelection) selection).iterator();
			while (obj_it.hasNext())
			{
				obj = obj_it.next();
				if (obj == null || !(obj instanceof OrderOffice)) continue;
				s_info = (OrderOffice)obj;
				xls_list.add(s_info);
			}
		}
		
		if (xls_list.isEmpty())
		{
			return;
		}

		downloadFile(xls_list);
	}

	private void downloadFile(ArrayList<OrderOffice> down_list)
	{
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
        fd.setText("저장");
        
        String day_time = CalUtil.getStringFromCalendar(Calendar.getInstance(),"yyyy-MM-dd");
        fd.setFileName("주문목록(" + day_time + ")" + ".xls");
        String[] filterExt = { "*.xls" };
        fd.setFilterExtensions(filterExt);
        String selected = fd.open();
        if (selected != null)
        {
        	selected = StrUtil.replaceStr(selected, "\\", "/");
        	System.out.println("selected:" + selected);
        	// The thread gets a list built just from the selection, so later changes to the table
        	// selection do not affect what is written.
        	FileDownLoadThread down_thread = new FileDownLoadThread(selected,down_list);
        	down_thread.start();
        }
	}
	
	class FileDownLoadThread extends Thread
	{
		private String full_name;
		private ArrayList<OrderOffice> xls_list;
		
		public FileDownLoadThread(String full_name,ArrayList<OrderOffice> xls_list)
		{
			this.full_name = full_name;
			this.xls_list = xls_list;
		}
		
		@Override
		public void run()
		{
			downloadOffice(this.full_name,this.xls_list);
		}
	}
}
