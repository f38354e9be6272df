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
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Tab that imports delivery tracking rows from the first sheet of an .xlsx file and posts them to
 * the CRM server as invoice records.
 */
public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost
{
    // ATTRIBUTE
	private CrmDialog opener = null;

	/**
	 * One row to upload. Every field starts as an empty string, so a column missing from the sheet
	 * is sent as an empty value.
	 */
	class SongJangInfo
	{
		public String order_no = "";
		public String songjang_no = "";
		public String delivery_status = "";
		public String delivery_no = "";
		public String delivery_end = "";
	}

	/**
	 * Reads a sheet whose header row names the columns 배송상태, 운송장번호, 고객출고번호 and 배송완료일, in any
	 * order. Returns a result message, never the exception text.
	 */
	private String loadXlsxData(String file_name)
	{
		String err_msg = null;
		int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        
    	XSSFWorkbook workbook = null;
    	XSSFSheet sheet = null;
    	
        System.out.println("loadXlsxData 00:" + file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        
        int row_num = 0;
        String[] arr_data = null;
        
        int cell_count = 0;
        
        XSSFCellStyle cellStyle = null;
        Calendar cal = null;
    	try
    	{
    		workbook = new XSSFWorkbook(new FileInputStream(new File(file_name)));
    		sheet = workbook.getSheetAt(0);
			
    		int row_count = sheet.getPhysicalNumberOfRows();
    		int mm = 0;
    		XSSFRow row = null;
			XSSFCell cell = null;
			row = sheet.getRow(row_num);
			
			// Only this many columns are read in every data row. The count comes from the header's
			// physical cells, so a blank header cell shortens the range.
			cell_count = row.getPhysicalNumberOfCells();

			String tsTempName = "";
	        boolean reading = true;
	        
	        // Column index per field. -1 means the header was not found, and no column index can
	        // match it later.
	        int[] arr_num = new int[4];
	        arr_num[0] = -1; // 배송상태
	        arr_num[1] = -1; // 운송장번호
	        arr_num[2] = -1; // 고객출고번호
	        arr_num[3] = -1; // 배송완료일
	        
	        String delivery_status = "";
	        String songjang_no = "";
	        String order_no = "";
			String delivery_end = "";
			
	        boolean title_blan = false;
	        
			for(int zz = 0 ; zz < cell_count ; zz++)
			{
				cell = row.getCell(zz);
				tsTempName = "";
				if(cell != null)
				{
					switch(cell.getCellType())
					{
						case Cell.CELL_TYPE_STRING :
							// 문자열
							tsTempName = cell.getRichStringCellValue().getString();
							break;
						// A formula cell yields its formula text, not its computed value. This
						// holds for data rows too.
						case Cell.CELL_TYPE_FORMULA :
							// 수식
							tsTempName = cell.getCellFormula();
							break;
						default :
							break;
					}
				}
				// If a header name appears twice, the rightmost column wins.
				if("배송상태".equals(tsTempName))
				{
					arr_num[0] = zz;
				}
				else if("운송장번호".equals(tsTempName))
				{
					arr_num[1] = zz;
				}
				else if("고객출고번호".equals(tsTempName))
				{
					arr_num[2] = zz;
				}
				else if("배송완료일".equals(tsTempName))
				{
					arr_num[3] = zz;
				}
			}
			if(arr_num[0] >= 0 && arr_num[1] >= 0 && arr_num[2] >= 0)
			{
				title_blan = true;
			}

	        // Data starts at row 1. Missing rows come back as null and are skipped.
	        for(mm = 1 ; reading && mm < row_count ; mm++)
			{
				row = sheet.getRow(mm);
				if(row != null)
				{
					arr_data = new String[cell_count];
					delivery_status = "";
			        songjang_no = "";
			        order_no = "";
			        delivery_end = "";
			        
					for(int zz = 0 ; zz < cell_count ; zz++)
					{
						cell = row.getCell(zz);

						tsTempName = "";
						if(cell != null)
						{
							cellStyle = cell.getCellStyle();
							switch(cell.getCellType())
							{
								case Cell.CELL_TYPE_NUMERIC:
									if(HSSFDateUtil.isCellDateFormatted(cell))
									{
										// Built-in format 14 is written as yyyy-MM-dd and 22 adds
										// the time. Other date formats are rendered by their own
										// format string.
										if(cellStyle.getDataFormat() == 14)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
								        }
										else if(cellStyle.getDataFormat() == 22)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
								        } else {
								            String dateFmt = cell.getCellStyle().getDataFormatString();
								            CellDateFormatter cdf = new CellDateFormatter(dateFmt);
								            tsTempName = cdf.format(cell.getDateCellValue());
								        }
								        
									}
									else if(cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36)
									{
										// Reached only when the cell is not recognised as date
										// formatted. Format indices 23 to 36 are still read as a
										// date, in Korean year, month and day form.
										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
									}
									else
									{
										// Plain numbers are shown as the sheet displays them, so a
										// long invoice number is not turned into scientific
										// notation.
										DataFormatter df = new DataFormatter();
										tsTempName = df.formatCellValue(cell);
									}
									break;
								case Cell.CELL_TYPE_STRING :
									// 문자열
									tsTempName = cell.getRichStringCellValue().getString();
									break;
								case Cell.CELL_TYPE_BLANK :
									tsTempName = "";
									break;
								case Cell.CELL_TYPE_BOOLEAN :
									if(cell.getBooleanCellValue())
										tsTempName = "Y";
									else
										tsTempName = "N";
									break;
								case Cell.CELL_TYPE_ERROR :
									tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
									break;
								case Cell.CELL_TYPE_FORMULA :
									// 수식
									tsTempName = cell.getCellFormula();
									break;
								default :
									break;
							}
						}

						// A column that holds no field, or whose field has no header, is read but
						// not kept.
						if(zz == arr_num[0])
						{
							delivery_status = tsTempName;
						}
						else if(zz == arr_num[1])
						{
							songjang_no = tsTempName;
						}
						else if(zz == arr_num[2])
						{
							order_no = tsTempName;
						}
						else if(zz == arr_num[3])
						{
							delivery_end = tsTempName;
						}
					}
					
					// A row is kept only when status, invoice number and order number are all
					// non-empty. The delivery end date may be empty.
					if(!"".equals(delivery_status) && !"".equals(songjang_no) && !"".equals(order_no))
					{
						SongJangInfo songjang_info = new SongJangInfo();
						songjang_info.delivery_status = delivery_status;
						songjang_info.songjang_no = songjang_no;
						songjang_info.order_no = order_no;
						songjang_info.delivery_end = delivery_end;
						
						songjang_list.add(songjang_info);
					}
				}
			}
			if(!songjang_list.isEmpty())
			{
				req_count = songjang_list.size();
				upload_count = sendSongJangList(songjang_list);
			}
    	}
    	catch(Exception e1)
    	{
    		err_msg = e1.toString();
    		System.out.println("err_msg:" + err_msg);
    	}
		// The message is built only from the two counts. For example, 5 rows read and 3 accepted
		// gives "총 5건 중 3건 송장등록". No rows, or a failure before sending, gives the "not found"
		// text.
		err_msg = "";
		if(req_count > 0)
		{
			if(req_count == upload_count)
			{
				err_msg = "총 " + req_count + "건 송장등록 완료";
			} else {
				err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
			}
		} else {
			err_msg = "배송완료된 자료를 확인할 수 없습니다.";
		}
		return err_msg;
	}
	/**
	 * Variant for sheets with the headers 접수구분, 운송장번호, 주문번호 and 배달일자. It also accepts 고객주문번호 for
	 * the order number and 집화예정일자 for the date.
	 */
	private String loadXlsxDataCJ(String file_name)
	{
		String err_msg = null;
		int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        
    	XSSFWorkbook workbook = null;
    	XSSFSheet sheet = null;
    	
        System.out.println("loadXlsxData 00:" + file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        
        int row_num = 0;
        String[] arr_data = null;
        
        int cell_count = 0;
        
        XSSFCellStyle cellStyle = null;
        Calendar cal = null;
    	try
    	{
    		workbook = new XSSFWorkbook(new FileInputStream(new File(file_name)));
    		sheet = workbook.getSheetAt(0);
			
    		int row_count = sheet.getPhysicalNumberOfRows();
    		int mm = 0;
    		XSSFRow row = null;
			XSSFCell cell = null;
			row = sheet.getRow(row_num);
			
			cell_count = row.getPhysicalNumberOfCells();

			String tsTempName = "";
	        boolean reading = true;
	        
	        int[] arr_num = new int[4];
	        arr_num[0] = -1; // 접수구분
	        arr_num[1] = -1; // 운송장번호
	        arr_num[2] = -1; // 주문번호
	        arr_num[3] = -1; // 배달일자
	        
	        String delivery_status = "";
	        String songjang_no = "";
	        String order_no = "";
			String delivery_end = "";
			
	        boolean title_blan = false;
	        
			for(int zz = 0 ; zz < cell_count ; zz++)
			{
				cell = row.getCell(zz);
				tsTempName = "";
				if(cell != null)
				{
					switch(cell.getCellType())
					{
						case Cell.CELL_TYPE_STRING :
							// 문자열
							tsTempName = cell.getRichStringCellValue().getString();
							break;
						case Cell.CELL_TYPE_FORMULA :
							// 수식
							tsTempName = cell.getCellFormula();
							break;
						default :
							break;
					}
				}
				if("접수구분".equals(tsTempName))
				{
					arr_num[0] = zz;
				}
				else if("운송장번호".equals(tsTempName))
				{
					arr_num[1] = zz;
				}
				else if("주문번호".equals(tsTempName))
				{
					arr_num[2] = zz;
				}
				else if("고객주문번호".equals(tsTempName))
				{
					// This alias and 주문번호 share one slot, so the one further right in the header
					// is used. The same applies to 배달일자 and 집화예정일자 below.
					arr_num[2] = zz;
				}
				else if("배달일자".equals(tsTempName))
				{
					arr_num[3] = zz;
				}
				else if("집화예정일자".equals(tsTempName))
				{
					arr_num[3] = zz;
				}
			}
			if(arr_num[1] >= 0 && arr_num[2] >= 0)
			{
				title_blan = true;
			}

	        for(mm = 1 ; reading && mm < row_count ; mm++)
			{
				row = sheet.getRow(mm);
				if(row != null)
				{
					arr_data = new String[cell_count];
					delivery_status = "";
			        songjang_no = "";
			        order_no = "";
			        delivery_end = "";
			        
					for(int zz = 0 ; zz < cell_count ; zz++)
					{
						cell = row.getCell(zz);

						tsTempName = "";
						if(cell != null)
						{
							cellStyle = cell.getCellStyle();
							switch(cell.getCellType())
							{
								case Cell.CELL_TYPE_NUMERIC:
									if(HSSFDateUtil.isCellDateFormatted(cell))
									{
										if(cellStyle.getDataFormat() == 14)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
								        }
										else if(cellStyle.getDataFormat() == 22)
								        {
											cal = Calendar.getInstance();
											cal.setTime(cell.getDateCellValue());
											tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
								        } else {
								            String dateFmt = cell.getCellStyle().getDataFormatString();
								            CellDateFormatter cdf = new CellDateFormatter(dateFmt);
								            tsTempName = cdf.format(cell.getDateCellValue());
								        }
								        
									}
									else if(cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36)
									{
										cal = Calendar.getInstance();
										cal.setTime(cell.getDateCellValue());
										tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");
									}
									else
									{
										DataFormatter df = new DataFormatter();
										tsTempName = df.formatCellValue(cell);
									}
									break;
								case Cell.CELL_TYPE_STRING :
									// 문자열
									tsTempName = cell.getRichStringCellValue().getString();
									break;
								case Cell.CELL_TYPE_BLANK :
									tsTempName = "";
									break;
								case Cell.CELL_TYPE_BOOLEAN :
									if(cell.getBooleanCellValue())
										tsTempName = "Y";
									else
										tsTempName = "N";
									break;
								case Cell.CELL_TYPE_ERROR :
									tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
									break;
								case Cell.CELL_TYPE_FORMULA :
									// 수식
									tsTempName = cell.getCellFormula();
									break;
								default :
									break;
							}
						}

						if(zz == arr_num[0])
						{
							delivery_status = tsTempName;
						}
						else if(zz == arr_num[1])
						{
							songjang_no = tsTempName;
						}
						else if(zz == arr_num[2])
						{
							order_no = tsTempName;
						}
						else if(zz == arr_num[3])
						{
							delivery_end = tsTempName;
						}
					}
					
					// Unlike the other layout, the status column is optional. Only the invoice and
					// order numbers must be present.
					if(!"".equals(songjang_no) && !"".equals(order_no))
					{
						SongJangInfo songjang_info = new SongJangInfo();
						
						// Only 배달완료 maps to 배송완료. Any other value, including an empty or missing
						// status, is sent as 배송중.
						if("배달완료".equals(delivery_status))
						{
							songjang_info.delivery_status = "배송완료";
						}
						else
						{
							songjang_info.delivery_status = "배송중";
						}
						songjang_info.songjang_no = songjang_no;
						songjang_info.order_no = order_no;
						songjang_info.delivery_end = delivery_end;
						
						songjang_list.add(songjang_info);
						
						System.out.println("delivery_status:" + songjang_info.delivery_status);
						System.out.println("songjang_no:" + songjang_info.songjang_no);
						System.out.println("order_no:" + songjang_info.order_no);
						System.out.println("delivery_end:" + songjang_info.delivery_end);
					}
				}
			}
			if(!songjang_list.isEmpty())
			{
				req_count = songjang_list.size();
				upload_count = sendSongJangList(songjang_list);
			}
    	}
    	catch(Exception e1)
    	{
    		err_msg = e1.toString();
    		System.out.println("err_msg:" + err_msg);
    	}
		err_msg = "";
		if(req_count > 0)
		{
			if(req_count == upload_count)
			{
				err_msg = "총 " + req_count + "건 송장등록 완료";
			} else {
				err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
			}
		} else {
			err_msg = "배송 자료를 확인할 수 없습니다.";
		}
		return err_msg;
	}
	/**
	 * Sends all records in one POST. Returns the server's suc_cnt, or 0 when the request fails or
	 * the reply has no numeric suc_cnt.
	 */
	private int sendSongJangList(ArrayList<SongJangInfo> songjang_list)
	{
		int suc_cnt = 0;
		Iterator<SongJangInfo> song_it = songjang_list.iterator();
		SongJangInfo one_info = null;
		String param = "req_mode=add";
		try
		{
			// The member name is sent once for the whole batch, ahead of the records.
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
		} catch (Exception e) {};
		
		// The same four parameter names repeat once per record in list order. The receiver pairs
		// them by position.
		while(song_it.hasNext())
		{
			one_info = song_it.next();
			try
			{
				param += "&delivery_status=" + URLEncoder.encode(one_info.delivery_status, "UTF-8");
				param += "&songjang_no=" + URLEncoder.encode(one_info.songjang_no, "UTF-8");
				param += "&order_no=" + URLEncoder.encode(one_info.order_no, "UTF-8");
				param += "&delivery_end=" + URLEncoder.encode(one_info.delivery_end, "UTF-8");
			} catch (Exception e) {};
		}
		
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/order_songjang.jsp";
		
		
		String rtn_data = "";

		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 1024 * 8;
		byte[] buf = null;
		
		
		try
    	{
    		URL url = new URL(req_path);
    		
    		conn = (HttpURLConnection) url.openConnection();
    		// Waits at most 5 s to connect and 10 s for each read.
    		conn.setReadTimeout(10000 /* milliseconds */);
    		conn.setConnectTimeout(5000 /* milliseconds */);
    		conn.setRequestMethod("POST");
    		conn.setUseCaches(false);
    		conn.setDoOutput(true);
    		conn.setDoInput(true);
    		conn.connect();
    		
			// The body contains only URL-encoded text, so the platform default charset of this
			// writer does not change it.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			// The whole body must be written and closed before the response code is requested.
			bw.close();
			bw = null;
			
			int response = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
			int read_num = 0;
			int cur_num = 0;
			boolean reading = true;
			
			// Copies the reply in 8 KB chunks until end of stream.
			while(reading)
			{
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num < 0)
				{
					reading = false;
					break;
				} else {
					baos.write(buf, 0, cur_num);
				}
			}
			byte[] base_body = baos.toByteArray();
			
			baos.close();
			// The reply is decoded as UTF-8.
			rtn_data = new String(base_body, "UTF-8");
    	}
    	catch(Exception e1)
    	{
    		System.out.println("e1:" + e1);
    	}
    	finally
		{
			try
			{
				if(bis != null) bis.close();
			} catch (Exception e1) {}
			try
			{
				if(baos != null) baos.close();
			} catch (Exception e1) {}
			try
			{
				if(bw != null) bw.close();
			} catch (Exception e1) {}
		}
		
		if(rtn_data != null)
		{
			// The count is taken from the suc_cnt element of the reply.
			String tmp_str = StrUtil.getXmlData(rtn_data, "suc_cnt");
			try
			{
				suc_cnt = Integer.parseInt(tmp_str);
			} catch (Exception e1) {}
		}
		
		return suc_cnt;
	}
}
