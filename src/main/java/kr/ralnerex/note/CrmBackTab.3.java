package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.xls.ExcelDown;
import kr.ralnerex.xls.ExcelObject;
import kr.ralnerex.xls.ExcelObjectProvider;
import kr.ralnerex.xls.ExcelSheet;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {

	private CrmDialog opener;
	
	private Shell office_shell;
	
	private TableViewer all_viewer;
	
	private String req_mode;
	
	private void downloadOffice(String full_name, ArrayList<OrderOffice> tmp_list){
		ArrayList<ExcelObject> xls_list = new ArrayList<ExcelObject>();
		ExcelObject one_data = null;
		Iterator<OrderOffice> call_it  = null;
		String rtn_type = "";
		
		OrderInfo order_info = null;
		SaleInfo sale_info = null;
		OrderOffice order_office = null;
		
		boolean down_blan = false;
		ArrayList<String> title_list = new ArrayList<String>();
		ArrayList<String> style_list = new ArrayList<String>();
		
		String[] arr_title = null, arr_style = null;
		int[] arr_size = null;
		
		String phone_num_name = "전화번호";
		String mobile_num_name = "휴대전화";
		String guest_name_name = "고객";
		
		ColumnInfo one_col = opener.getNoteMain().column_group.getColumn("phone_num");
		if(one_col != null){
			phone_num_name = one_col.getShow_name();
		}
		
		one_col = opener.getNoteMain().column_group.getColumn("mobile_num");
		if(one_col != null){
			mobile_num_name = one_col.getShow_name();
		}
		
		one_col = opener.getNoteMain().column_group.getColumn("guest_name");
		if(one_col != null){
			guest_name_name = one_col.getShow_name();
		}
		
		if(!"order_goods".equals(req_mode)){
			if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "수량", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				arr_style = new String[] {"center", "center", "center", "center", "center", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
				
			}
			else{
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "수량", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행/카드사", "입금자/카드번호", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				arr_style = new String[] {"center", "center", "center", "center", "center", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
			}
		}
		else{
			if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "업체", "옵션1", "옵션2", "수량", "단가", "총금액", "판매자", guest_name_name, "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				arr_style = new String[] {"center", "center", "center", "center", "center", "center", "center", "center", "won", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
				
			}
			else{
				arr_title = new String[] {"", "주문번호", "반품요청일", "주문일자", "상품명", "업체", "옵션1", "옵션2", "수량", "단가", "총금액", "판매자", "고객", "주문상태", "주문메모", "택배사", 
						"송장번호", "배송상태", "수취인", "배송메모", "우편변호", "주소", "상세주소", "결제방법", "은행/카드사", "입금자/카드번호", phone_num_name, mobile_num_name, "입금일", 
						"환불일", "반품송장번호", "반품완료일", "배송완료일", "부분입금일", "교환접수일"};
				
				arr_style = new String[] {"center", "center", "center", "center", "center", "center", "center", "center", "won", "won", "won", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", 
						"center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center", "center"};
			}
		}
		
		arr_size = new int[arr_title.length];
		for(int i = 0; i < arr_size.length; i++){
			arr_size[i] = 20;
		}
		
		if(tmp_list != null && !tmp_list.isEmpty()){
			call_it = tmp_list.iterator();
			
			while(call_it != null && call_it.hasNext()){
				order_office = call_it.next();
				
				one_data = new ExcelObject();
				
				order_info = order_office.getOrder_info();
				sale_info = order_office.getSale_info();
				
				one_data.addObject("" + order_office.getSeq());
				one_data.addObject("" + order_info.getOrder_no());
				one_data.addObject("" + order_info.getBack_date());
				one_data.addObject("" + order_info.getReg_date());
				
				if(sale_info != null){
					one_data.addObject(sale_info.getGoods_name());
				}
				else{
					one_data.addObject(order_info.getGoods_name());
				}
				
				if(!"order_goods".equals(req_mode)){
					one_data.addObject(order_info.getOrder_cnt());
				}
				else{
					if(sale_info != null){
						one_data.addObject(sale_info.getCorp_name());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_opt1());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_opt2());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getSale_count());
					}
					else{
						one_data.addObject("");
					}
					
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_price());
					}
					else{
						one_data.addObject("");
					}
				}
				
				if(!"order_goods".equals(req_mode)){
					one_data.addObject(order_info.getTotal_price());
				}
				else{
					if(sale_info != null){
						one_data.addObject(sale_info.getGoods_price() * sale_info.getSale_count());
					}
					else{
						one_data.addObject("");
					}
				}
				one_data.addObject(order_info.getMember_name());
				one_data.addObject(order_info.getOrder_guest_name());
				one_data.addObject(order_info.getOrder_status());
				one_data.addObject(order_info.getOrder_memo());
				one_data.addObject(order_info.getDelivery_office());
				one_data.addObject("" + order_info.getDelivery_no());
				one_data.addObject(order_info.getDelivery_status());
				one_data.addObject(order_info.getDelivery_name());
				one_data.addObject(order_info.getDelivery_memo());
				one_data.addObject(order_info.getPost_code());
				one_data.addObject(order_info.getPost_addr());
				one_data.addObject(order_info.getPost_desc());
				one_data.addObject(order_info.getPay_method());
				
				if(!"상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())){
					one_data.addObject(order_info.getPay_bank());
					one_data.addObject(order_info.getPay_name());
				}
				
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getPhone_num()));
				
				one_data.addObject(StrUtil.getPhoneNumber(order_info.getMobile_num()));
				
				one_data.addObject("" + order_info.getPay_date());
				one_data.addObject("" + order_info.getPayback_date());
				one_data.addObject(order_info.getBack_no());
				one_data.addObject(order_info.getBack_end_date());
				one_data.addObject(order_info.getDelivery_date());
				one_data.addObject(order_info.getPart_pay_date());
				one_data.addObject(order_info.getExchange_date());
				
				xls_list.add(one_data);
			}
			
		}
		
		Calendar cal_time = Calendar.getInstance();
		String day_time = CalUtil.getStringFromCalendar(cal_time, "yyyy-MM-dd");
		
		ExcelDown down = new ExcelDown();
		
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName("반품목록(" + day_time + ")");
		one_sheet.setColumnNames(arr_title);
		one_sheet.setColumnSizes(arr_size);
		one_sheet.setColumnStyles(arr_style);
		one_sheet.setInput(xls_list.toArray());
		one_sheet.setExcelProvider(new ExcelObjectProvider());
		down.addSheet(one_sheet);
		
		byte[] xls_data = down.getExcelData();
		if(xls_data != null){
			FileOutputStream fos = null;
			
			try{
				fos = new FileOutputStream(full_name);
				fos.write(xls_data);
				fos.close();
				
				down_blan = true;
			}
			catch(Exception e){
				String err_msg = e.toString();
				System.out.println("err_msg:" + err_msg);
			}
			finally{
				try{
					if(fos != null){
						fos.close();
					}
				}catch(Exception e){}
			}
		}
		
		System.out.println("Excel Write End!!");
		
		//탐색기 보기......................................
		if(down_blan){
			if(full_name != null){
				int tmp_num01 = full_name.lastIndexOf("/");
				
				if(tmp_num01 > 0){
					String dir_path = full_name.substring(0, tmp_num01 + 1);
					dir_path = StrUtil.replaceStr(dir_path, "/", "\\");
					
					try{
						Runtime rt = Runtime.getRuntime();
						rt.exec("explorer.exe  " + dir_path);
					}
					catch(Exception ex){
						System.out.println(ex.toString());
					}
				}
			}
		}
		
	}

	private void deleteOrderConfirm(){
		String admin_level = opener.getNoteMain().getMemberInfo().getAdmin_level();
		if("상담원".equals(admin_level)){
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			if(!"".equals(member_auth)){
				char[] arr_auth = member_auth.toCharArray();
				if(arr_auth != null && arr_auth.length == 15){
					if(arr_auth[11] == 'N'){
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		String err_msg = "주문정보를 삭제하시겠습니까?";
		boolean tmp_blan = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg);
		if(tmp_blan){
			ArrayList<OrderInfo> del_list = new ArrayList<OrderInfo>();
			
			Object obj = null;
			OrderInfo s_info = null;
			
			ISelection selection = all_viewer.getSelection();
			if(selection != null && !selection.isEmpty()){
				IStructuredSelection obj_list = (IStructuredSelection)selection;
				Iterator<Object> obj_it = obj_list.iterator();
				
				while(obj_it.hasNext()){
					obj = obj_it.next();
					if(obj != null && obj instanceof OrderInfo){
						s_info = (OrderInfo)obj;
						
						del_list.add(s_info);
					}
				}
			}
			
			if(!del_list.isEmpty()){
				deleteOrder(del_list);
			}
		}
	}
	
	private void deleteOrder(ArrayList<OrderInfo> del_list){
		int line_size = del_list.size();
		
		String param = "req_mode=delete";
		
		OrderInfo one_info = null;
		for(int del_idx = 0; del_idx < line_size; del_idx++){
			one_info = del_list.get(del_idx);
			
			param += "&order_idx=" + one_info.getOrder_idx();
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_delete.jsp" ;
		
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		
	     int len = 8192 ;
	     byte[] buf = null ;
	     boolean w_blan = true ;
		
	     try{
	    	 URL url = new URL(req_path);
	    	 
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
	    	
	    	bis = new BufferedInputStream(conn.getInputStream()) ;
	    	baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			w_blan = true;
			
			while(w_blan){
				buf = new byte[len];
				
				cur_num = bis.read(buf);
				if(cur_num < 0){
					w_blan = false;
					break;
				}
				
				baos.write(buf, 0, cur_num);
			}
			
			byte[] base_body = baos.toByteArray();
			baos.close();
			
			rtn_data = new String(base_body, "UTF-8");
			
	     }
	     catch(Exception e1){
	    	 System.out.println("e1:" + e1);
	     }
	     finally{
	        try{
	           if(bis != null) {
	              bis.close();
	           }                
	        }catch(Exception e1){}
	        
	        try{
		     if(baos != null){
			baos.close();    
		     }
	        }catch(Exception e1){}
	        
	        try{
		     if(bw != null){
		    	 bw.close();         
		     }
	        }catch(Exception e1){}
	     }
	     
	     if(rtn_data == null || rtn_data.indexOf("OK") < 0){
	    	 try{
	    		 final Display tmp_display = office_shell.getDisplay();
	    		   
	    		 if(tmp_display != null && !tmp_display.isDisposed()){
	    			   tmp_display.asyncExec(new Runnable() {
	    			    public void run() {
	    			    	String err_msg = "삭제실패.";
	   					 MessageDialog.openInformation(
	   		    				   Display.getCurrent().getActiveShell(),
	   		    				   "알림",
	   		    				   err_msg
	   		    				   );
	    			    }
	    			   });
	    		 }
	    	 }catch(Exception e1){}
	     }
	     else{
	    	 try{
	    		 final Display tmp_display = office_shell.getDisplay();
	    		   
	    		 if(tmp_display != null && !tmp_display.isDisposed()){
	    			   tmp_display.asyncExec(new Runnable() {
	    			    public void run() {
	    			    	String err_msg = "삭제하였습니다.";
	    			    	alertDialog(err_msg);
	    			    	
	    			    	getOrderListFromThread();
	    			    }
	    			   });
	    		 }
	    	 }catch(Exception e1){}
	     }
		
	}
	
	private void openOfficeInfo(long guest_idx){
		OfficeInfo office_info = opener.getOfficeInfo(guest_idx);
		if(office_info != null){
			 ActionOffice office_action = new ActionOffice(opener, office_info, null);
			 office_action.run();
		}
	}

}
