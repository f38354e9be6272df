package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

public class CrmBackTab implements IOpenerRefresh, IDateTime, IOpenerPost {
	private CrmDialog opener;
	private CCombo order_search_delivery_combo;
	private CCombo order_base_combo;
	private Text txt_begin_day;
	private Text txt_end_day;
	private CCombo search_member_combo;
	private CCombo order_search_status_combo;
	private Text txt_search_guest_name;
	private Text txt_search_order_no;
	private Text txt_search_goods_name;
	private Button btn_order_goods;
	
	private String begin_data;
	private String end_data;
	private String member_data;
	private String req_option_data;
	private String order_status_data;
	private String order_delivery_data;
	private String req_mode;
	private String guest_name_data;
	private String order_no_data;
	private String goods_name_data;
	
	class SongJangInfo {
		public String order_no = "";
		public String songjang_no = "";
		public String delivery_status = "";
		public String delivery_no = "";
	}
	
	//엑셀 자료 처리
	private String loadXlsxData(String file_name)
	{
		String err_msg = null;
	    int upload_count = 0;
	    int req_count = 0 ;
		int tmp_count = 0;	
		XSSFWorkbook workbook = null;
		XSSFSheet sheet = null;
		
		System.out.println("loadXlsxData 00:"+file_name);
		
		ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
		
		int row_num = 0;
		int zz = 0;
		String[] arr_data = null;
		
		int cell_count = 0;
		XSSFCellStyle cellStyle = null;
		Calendar cal = null;
		try 
		{
			workbook = new XSSFWorkbook(new FileInputStream(new File(file_name)));			
	        sheet = workbook.getSheetAt(0);
	        int row_count = sheet.getPhysicalNumberOfRows();
	        XSSFRow row = null;
	        XSSFCell cell = null;
	        
	        row = sheet.getRow(row_num);		        
	        cell_count = row.getPhysicalNumberOfCells();
	        
	        String tsTempName = "";
	        boolean w_blan = true;
	        int[] arr_num = new int[3];
	        arr_num[0] = -1;
	        arr_num[1] = -1;
	        arr_num[2] = -2;
	        
	        String delivery_status = "";
	        String songjang_no = "";
	        String delivery_no = "";
	        
	        boolean title_blan = false;
	        //첫 행의 제목으로 각 항목의 열 위치를 찾는다.
	        for(zz=0; zz<cell_count; zz++) {
		        cell = row.getCell(zz);
		        tsTempName = "";
		        if(cell != null) {
			        switch (cell.getCellType()) {                
			            case XSSFCell.CELL_TYPE_FORMULA:
			            	tsTempName = cell.getCellFormula();
			                break;
			            case XSSFCell.CELL_TYPE_STRING:
			            	tsTempName = cell.getRichStringCellValue().getString();
			            	break;
			            case XSSFCell.CELL_TYPE_NUMERIC:
			                break;
			            case XSSFCell.CELL_TYPE_BLANK:
			                break;
			            case XSSFCell.CELL_TYPE_BOOLEAN:
			                break;
			            case XSSFCell.CELL_TYPE_ERROR:
			                break;
			            default:
			                break;
			        }	     
		        }
		        
		        if("배송상태".equals(tsTempName)) {
		        	arr_num[0] = zz;
		        } else if("운송장번호".equals(tsTempName)){
		        	arr_num[1] = zz;
		        } else if("반품번호".equals(tsTempName)){
		        	arr_num[2] = zz;
		        }
	        }//for
	        if(arr_num[0] >=0 && arr_num[1] >=0 && arr_num[2] >=0)
	        {
	        	title_blan = true;
	        }
	        
	        for(int mm=1; w_blan && mm<row_count; mm++) {
		        row = sheet.getRow(mm);	    	        
		        if(row != null) {
		        	arr_data = new String[cell_count];
		        	delivery_status = "";
		        	songjang_no = "";
		        	delivery_no = "";
			        for(zz=0; zz<cell_count; zz++) {
				        cell = row.getCell(zz);
				        tsTempName = "";
				        if(cell != null) {		
				        	cellStyle = cell.getCellStyle();
				        	
					        switch (cell.getCellType()) {
					        	case XSSFCell.CELL_TYPE_NUMERIC:
					                if (HSSFDateUtil.isCellDateFormatted(cell)) {
					                    if(cellStyle.getDataFormat() == 14){	//날자
					                    	cal = Calendar.getInstance();
					                    	cal.setTime(cell.getDateCellValue());
					                    	tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
					                    } else if(cellStyle.getDataFormat() == 22) {
					                    	cal = Calendar.getInstance();
					                    	cal.setTime(cell.getDateCellValue());
					                    	tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
					                    } else {
					                    	String dateFmt = cell.getCellStyle().getDataFormatString();
					                        tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
					                    }
					                } else if(cellStyle.getDataFormat() >= 23 &&  cellStyle.getDataFormat() <= 36) { //한글날자
					                	cal = Calendar.getInstance();
				                    	cal.setTime(cell.getDateCellValue());
				                    	tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
					                } else {
						                DataFormatter df = new DataFormatter();
						                tsTempName = df.formatCellValue(cell);
					                } 
					                break;
					            case XSSFCell.CELL_TYPE_FORMULA:
					            	tsTempName = cell.getCellFormula();
					                break;
					            case XSSFCell.CELL_TYPE_STRING:
					            	tsTempName = cell.getRichStringCellValue().getString();
					            	break;
					            case XSSFCell.CELL_TYPE_BLANK:
					                tsTempName = "";
					                break;
					            case XSSFCell.CELL_TYPE_BOOLEAN:
					                if(cell.getBooleanCellValue()) {
					                	tsTempName = "Y";
					                } else {
					                	tsTempName = "N";
					                }
					                break;
					            case XSSFCell.CELL_TYPE_ERROR:
					            	byte b_val = cell.getErrorCellValue();
					            	tsTempName = new StringBuilder().append("TYPE_ERROR=").append(b_val).toString();
					                break;
					            default:
					                break;
					        }			     
				        }
				        
				        if(zz == arr_num[0]){
				        	delivery_status = tsTempName;
				        } else if(zz == arr_num[1]){
				        	songjang_no = tsTempName;
				        } else if(zz == arr_num[2]){
				        	delivery_no = tsTempName;
				        }			       
			        }//for
			        
			        
			        // 항목에 값이 있어야 데이터를 적용하자.
			        if(!"".equals(delivery_status) && !"".equals(songjang_no) && !"".equals(delivery_no)) {
			        	SongJangInfo songjang_info = new SongJangInfo();
			        	songjang_info.delivery_status = delivery_status;
			        	songjang_info.songjang_no = songjang_no;
			        	songjang_info.delivery_no = delivery_no;
			        	
			        	songjang_list.add(songjang_info);
			        }
			        
		        }//if
	        }//for	        
			
		    if(!songjang_list.isEmpty()) {
		    	req_count = songjang_list.size(); //전체 수
		    	upload_count = sendSongJangList(songjang_list);
		    }
	    
		}catch(Exception e1) {
			err_msg = e1.toString();
			System.out.println("err_msg:"+err_msg);
		}	
		
		err_msg = "";
		if(req_count > 0) {
			if(req_count == upload_count) {
				err_msg = "총 "+req_count+"건 송장등록 완료";
			} else {
				err_msg = "총 "+req_count+"건 중 "+upload_count+"건 송장등록";
			}
		} else {
			err_msg = "배송완료된 자료를 확인할 수 없습니다.";
		}		
		
		return err_msg;
	}
	
	//송장번호 서버에 전송
	private int sendSongJangList(ArrayList<SongJangInfo> songjang_list)
	{
		int suc_cnt = 0;
		Iterator<SongJangInfo> song_it = songjang_list.iterator();
		String param = "req_mode=add";
		
		try {
			param += "&member_name="+URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(),"UTF-8");
		}catch(Exception e1){
		}
		
		SongJangInfo one_info = null;
		boolean w_blan = true;;
        
        while(song_it.hasNext()) {
        	one_info = song_it.next();
        	
        	System.out.println("delivery_no:"+one_info.delivery_no
        			+" songjang_no:"+one_info.songjang_no);
        	
        	try {
        		param += "&delivery_status="+URLEncoder.encode(one_info.delivery_status,"UTF-8");
    			param += "&songjang_no="+URLEncoder.encode(one_info.songjang_no,"UTF-8");
    			param += "&delivery_no="+URLEncoder.encode(one_info.delivery_no,"UTF-8");
    		}catch(Exception e1){
    		}
        }
        
        String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_songjang_back.jsp";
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

			int read_num = 0;
			int cur_num = 0;
			while (w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);

				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:"+e1);
		}finally
		{
			try
			{
				if(bis!=null) bis.close();
			}catch(Exception e){}
			try
			{
				if(baos!=null) baos.close();
			}catch(Exception e){}
			try
			{
				if(bw!=null) bw.close();
			}catch(Exception e){}
		}
	
		if(rtn_data!=null)
		{
			String tmp_str = StrUtil.getXmlData(rtn_data, "suc_cnt");
			try
			{
				suc_cnt = Integer.parseInt(tmp_str);
			}catch(Exception e){}
		}		
		
		return suc_cnt;
	}
	
	//엑셀 출력
	private void printXlsPeriod() {
		//관리자 이전 레벨은 출력이 되지 않도록 하자.
		if("상담원".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			String member_auth = opener.getNoteMain().getMemberInfo().getMember_auth();
			
			if(!"".equals(member_auth)) {
				char[] arr_auth = member_auth.toCharArray();
				
				if(arr_auth!=null && arr_auth.length == 15) {	
					if(arr_auth[1] == 'N'){
						alertDialog("권한이 없습니다.");
						return;
					}
				}
			}
		}
		
		
		Calendar begin_cal = CalUtil.getCalendarFromDay(txt_begin_day.getText().trim());
		Calendar end_cal = CalUtil.getCalendarFromDay(txt_end_day.getText().trim());
		if(begin_cal == null || end_cal == null)
		{
			return;
		}
		end_cal.add(Calendar.DAY_OF_MONTH, 1);
		
		long diff = CalUtil.getDiffer(begin_cal, end_cal, "day");
		if(diff > 92)
		{
			alertMessage( "3개월까지 가능합니다.");
			return;
		}
		
		begin_data = txt_begin_day.getText().trim();
		end_data = txt_end_day.getText().trim();
		member_data = search_member_combo.getText().trim();
		order_status_data = order_search_status_combo.getText().trim();
		req_option_data = order_base_combo.getSelectionIndex()+"";
		order_delivery_data = order_search_delivery_combo.getText().trim();
		
		
		
		if("전체".equals(member_data))
		{
			member_data = "";
		}
		if("전체".equals(order_delivery_data))
		{
			order_delivery_data = "";
		}
		
		req_mode = "order_no";
		if(btn_order_goods.getSelection())
		{
			req_mode = "order_goods";
		}
		
		guest_name_data = txt_search_guest_name.getText().trim();
		order_no_data = txt_search_order_no.getText().trim();
		goods_name_data = txt_search_goods_name.getText().trim();
		
		String param = "";
		try
		{
			
			param += "member_name="+URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(),"UTF-8");
			param += "&admin_level="+URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(),"UTF-8");
			param += "&begin_day="+URLEncoder.encode(begin_data,"UTF-8");
			param += "&end_day="+URLEncoder.encode(end_data,"UTF-8");
			param += "&order_member="+URLEncoder.encode(member_data,"UTF-8");
			param += "&order_delivery="+URLEncoder.encode(order_delivery_data,"UTF-8");
			param += "&req_mode="+URLEncoder.encode(req_mode,"UTF-8");
			param += "&guest_name="+URLEncoder.encode(guest_name_data,"UTF-8");
			param += "&phone_num="+URLEncoder.encode(order_no_data,"UTF-8");
			param += "&goods_name="+URLEncoder.encode(goods_name_data,"UTF-8");
			param += "&order_status="+URLEncoder.encode(order_status_data,"UTF-8");
			param += "&req_option="+URLEncoder.encode(req_option_data,"UTF-8");
			param += "&member_auth="+opener.getNoteMain().getMemberInfo().getMember_auth();
		}catch(Exception e1)
		{
			System.out.println("err:"+e1);
		}
		
		String req_path = "http://"+DEFINE.LOGIN_URL+"/CRM/order_list_back_period.jsp";
		System.out.println("req_path:"+req_path);
		System.out.println("param:"+param);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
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
			while(w_blan)
			{
				buf = new byte[len];
				cur_num = bis.read(buf);
				
				if(cur_num >=0)
				{
					baos.write(buf, 0, cur_num);
				}else
				{
					break;
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		}
		catch(Exception e1)
		{
			System.out.println("e1:"+e1);
		}finally
		{
			try
			{
				if(bis!=null) bis.close();
			}catch(Exception e){}
			try
			{
				if(baos!=null) baos.close();
			}catch(Exception e){}
			try
			{
				if(bw!=null) bw.close();
			}catch(Exception e){}
		}
		System.out.println("rtn_data:"+rtn_data);
		ArrayList<OrderOffice> xls_list = new ArrayList<OrderOffice>();
		
		if(rtn_data!=null)
		{
			parseOrderListPeriod(rtn_data, xls_list);
			
		}
		if(!xls_list.isEmpty()) {
			downloadFile(xls_list);
		}
	}
		
	
}
