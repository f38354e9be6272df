package kr.ralnerex.note;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

import kr.ralnerex.util.CalUtil;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.format.CellDateFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * Imports courier waybill spreadsheets in the binary .xls format, reading only the first sheet,
 * and sends the usable rows through sendSongJangList.
 */
public class CrmOrderTab implements IOpenerRefresh, IDateTime, IOpenerPost
{

    /**
     * One waybill row to upload. Every field starts as "", so a value that is never set stays
     * empty and is never null.
     */
    class SongJangInfo {
        public String order_no = "";
        public String songjang_no = "";
        public String delivery_status = "";
        public String delivery_no = "";
        public String delivery_end = "";
    }
	/**
	 * Post-office format. Row 0 must hold the column titles, and each later row becomes one
	 * waybill when it has both a waybill number and an order number.
	 */
	private String loadXlsDataPost(String file_name)  {
        String err_msg = null;
        int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        POIFSFileSystem fs = null;
        HSSFWorkbook workbook = null;
        HSSFSheet sheet = null;
        System.out.println("loadXlsData 00:"+file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        int row_num = 0;
        String[] arr_data = null;
        int cell_count = 0;

        HSSFCellStyle cellStyle = null;
        Calendar cal = null;
        try {
            // POIFSFileSystem and HSSFWorkbook read only the .xls format, so an .xlsx file throws
            // here and lands in the catch below.
            fs = new POIFSFileSystem(new FileInputStream(file_name));
            workbook = new HSSFWorkbook(fs);
            sheet = workbook.getSheetAt(0);
            // The physical count includes the header row, so the limit allows at most 999 rows
            // with content, header included.
            int row_count = sheet.getPhysicalNumberOfRows();

            if (row_count < 1000) {
                HSSFRow row = null;
                HSSFCell cell = null;
                // If row 0 is absent, getRow returns null and the next line throws. The catch
                // below takes that exception.
                row = sheet.getRow(row_num);
                cell_count = row.getPhysicalNumberOfCells();
                // This is the only exit whose message reaches the caller unchanged.
                if (cell_count < 1) {
                    err_msg = "첫줄에 값이 있어야 합니다.";
                    return err_msg;
                }
                String tsTempName = "";
                boolean w_blan = true;
                // Column indexes for status, waybill number, order number and received date. The
                // value -1 means the title was not found, and because zz is never -1, that field
                // stays "" for every row.
                int[] arr_num = new int[4];
                arr_num[0] = -1;
                arr_num[1] = -1;
                arr_num[2] = -1;
                arr_num[3] = -1;

                String delivery_status = "";
                String songjang_no = "";
                String order_no = "";
                String delivery_end = "";
               

                boolean title_blan = false;

                //제목을 뽑아냅니다. 
                for (int zz = 0; zz < cell_count; zz++) {
                    // Only string and formula cells can match a title. If a title appears twice,
                    // the later column wins.
                    cell = row.getCell(zz);
                    tsTempName = "";
                    if (cell != null) {
                        switch (cell.getCellType()) {
                            case Cell.CELL_TYPE_FORMULA:
                                tsTempName = cell.getCellFormula();
                                break;
                            case Cell.CELL_TYPE_STRING:
                                tsTempName = cell.getRichStringCellValue().getString();
                                break;
                        }
                    }
                    if ("배송진행 상태내역".equals(tsTempName)) {
                        arr_num[0] = zz;
                    } else if ("등기번호".equals(tsTempName)) {
                        arr_num[1] = zz;
                    } else if ("고객 주문번호".equals(tsTempName)) {
                        arr_num[2] = zz;
                    } else if ("접수일자".equals(tsTempName)) {
                        arr_num[3] = zz;

                    }
                }
                
                if (arr_num[0] >= 0 && arr_num[1] >= 0 && arr_num[2] >= 0) {
                    title_blan = true;
                }
                

                //데이터를 목록에 저장한다. 
                for (int mm = row_num + 1; w_blan && mm < row_count; mm++) {
                    row = sheet.getRow(mm);
                    if (row != null) {
                        arr_data = new String[cell_count];
                        delivery_status = "";
                        songjang_no = "";
                        order_no = "";
                        delivery_end = "";
                       
                        // Only columns below the header's physical cell count are read. A value
                        // beyond that range is ignored.
                        for (int zz = 0; zz < cell_count; zz++) {
                            cell = row.getCell(zz);
                            tsTempName = "";
                            if (cell != null) {
                            	cellStyle = cell.getCellStyle();
                                switch (cell.getCellType()) {
                                    case Cell.CELL_TYPE_NUMERIC:
                                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                        	// Built-in format 14 is written as date only and 22 as
                                        	// date and time, using the fixed patterns below. Any
                                        	// other date format is rendered with the cell's own
                                        	// format string.
                                        	if (cellStyle.getDataFormat() == 14) 
                                        	{
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
                                             }
                                        	else if (cellStyle.getDataFormat() == 22) { //yyyy-MM-dd HH:mm:ss
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
                                             }
                                        	else {
                                                String dateFmt = cell.getCellStyle().getDataFormatString();
                                                tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
                                            }

                                        } else if (cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36) {
                                            cal = Calendar.getInstance();
                                            cal.setTime(cell.getDateCellValue());
                                            tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");

                                      } else {
                                            // Other numbers come out as the text Excel would
                                            // display for the cell's format.
                                            DataFormatter df = new DataFormatter();
                                            tsTempName = df.formatCellValue(cell);
                                        }

                                        break;

                                    case Cell.CELL_TYPE_BOOLEAN:
                                        if (cell.getBooleanCellValue()) {
                                            tsTempName = "Y";
                                        } else {
                                            tsTempName = "N";
                                        }
                                        break;
                                    case Cell.CELL_TYPE_BLANK:
                                        tsTempName = "";
                                        break;
                                    case Cell.CELL_TYPE_ERROR:
                                        // Keeps the raw error code, so an error cell still counts
                                        // as a non-empty value.
                                        tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
                                        break;
                                    case Cell.CELL_TYPE_FORMULA:
                                        // Gives the formula text, not its result. A computed order
                                        // or waybill number therefore never matches a typed one.
                                        tsTempName = cell.getCellFormula();
                                        break;
                                    case Cell.CELL_TYPE_STRING:
                                        tsTempName = cell.getRichStringCellValue().getString();
                                        break;
                                }

                            }

                            // Each column fills at most one field, and a field whose title was not
                            // found is never set.
                            if (zz == arr_num[0]) {
                            	delivery_status = tsTempName;
                            } else if (zz == arr_num[1]) {
                            	songjang_no = tsTempName;
                            } else if (zz == arr_num[2]) {
                            	order_no = tsTempName;
                            } else if (zz == arr_num[3]) {
                            	delivery_end = tsTempName;
                            }
                        }
                        //송장정보 넣기
                        if (!"".equals(songjang_no) && !"".equals(order_no)) {
                            SongJangInfo songjang_info = new SongJangInfo();
                            // In this format the status is always "배송중". The status column is read
                            // but its value is not used.
                            songjang_info.delivery_status = "배송중";
                        	songjang_info.songjang_no = songjang_no;
                            songjang_info.order_no = order_no;
                            songjang_info.delivery_end = delivery_end;
                            songjang_list.add(songjang_info);
                        }
                    }
                }
            } else {
                err_msg = "1000개 이하만 가능합니다.";
            }
            // With no usable rows nothing is sent, and req_count stays 0.
            if (!songjang_list.isEmpty()) {
                req_count = songjang_list.size();
                // upload_count is whatever sendSongJangList reports, and the message below
                // compares it with req_count.
                upload_count = sendSongJangList(songjang_list);
            }
        } catch (Exception e1) {
            // Any failure, including an unreadable file or a missing header row, ends up here.
            // This text is replaced below.
            err_msg = e1.toString();
            System.out.println("err_msg:" + err_msg);
        }

        // The returned text depends only on the two counts, so the size-limit and exception
        // messages set above never reach the caller. Example: 10 rows with 8 reported uploaded
        // gives "총 10건 중 8건 송장등록". With 0 rows the caller gets "배송 자료를 확인할 수 없습니다.".
        err_msg = "";
        if (req_count > 0) {
            if (req_count == upload_count) {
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
	 * CJ format. This method matches the Post version except for the header titles it looks for
	 * and the status mapping.
	 */
	private String loadXlsDataCJ(String file_name)  {
        String err_msg = null;
        int upload_count = 0;
        int req_count = 0;
        int tmp_count = 0;
        POIFSFileSystem fs = null;
        HSSFWorkbook workbook = null;
        HSSFSheet sheet = null;
        // Same header, row-limit and cell-reading rules as in loadXlsDataPost.
        System.out.println("loadXlsData 00:" + file_name);
        ArrayList<SongJangInfo> songjang_list = new ArrayList<SongJangInfo>();
        int row_num = 0;
        String[] arr_data = null;
        int cell_count = 0;
        HSSFCellStyle cellStyle = null;
        Calendar cal = null;
        try {
            fs = new POIFSFileSystem(new FileInputStream(file_name));
            workbook = new HSSFWorkbook(fs);
            sheet = workbook.getSheetAt(0);
            int row_count = sheet.getPhysicalNumberOfRows();
            System.out.println("row_count loadXlsData 05:" + row_count);
            if (row_count < 1000) {
                HSSFRow row = null;
                HSSFCell cell = null;
                row = sheet.getRow(row_num);
                cell_count = row.getPhysicalNumberOfCells();
                if (cell_count < 1) {
                    err_msg = "첫줄에 값이 있어야 합니다.";
                    return err_msg;
                }
                String tsTempName = "";
                boolean w_blan = true;
                int[] arr_num = new int[4];
                arr_num[0] = -1;
                arr_num[1] = -1;
                arr_num[2] = -1;
                arr_num[3] = -1;

                String delivery_status = "";
                String songjang_no = "";
                String order_no = "";
                String delivery_end = "";
               

                boolean title_blan = false;

                //제목을 뽑아냅니다. 
                for (int zz = 0; zz < cell_count; zz++) {
                    cell = row.getCell(zz);
                    tsTempName = "";
                    if (cell != null) {
                        switch (cell.getCellType()) {
                            case Cell.CELL_TYPE_FORMULA:
                                tsTempName = cell.getCellFormula();
                                break;
                            case Cell.CELL_TYPE_STRING:
                                tsTempName = cell.getRichStringCellValue().getString();
                                break;
                        }
                    }
                    // Each of the order-number and date slots accepts two alternative titles. If
                    // both titles are present, the later column wins.
                    if ("접수구분".equals(tsTempName)) {
                        arr_num[0] = zz;
                    } else if ("운송장번호".equals(tsTempName)) {
                        arr_num[1] = zz;
                    } else if ("주문번호".equals(tsTempName)) {
                        arr_num[2] = zz;
                    } else if ("고객주문번호".equals(tsTempName)) {
                        arr_num[2] = zz;
                    } else if ("배달일자".equals(tsTempName)) {
                        arr_num[3] = zz;
                    } else if ("집화예정일자".equals(tsTempName)) {
                        arr_num[3] = zz;

                    }
                }
                
                if (arr_num[1] >= 0 && arr_num[2] >= 0) {
                    title_blan = true;
                }
                

                //데이터를 목록에 저장한다. 
                for (int mm = row_num + 1; w_blan && mm < row_count; mm++) {
                    row = sheet.getRow(mm);
                    if (row != null) {
                        arr_data = new String[cell_count];
                        delivery_status = "";
                        songjang_no = "";
                        order_no = "";
                        delivery_end = "";
                       
                        for (int zz = 0; zz < cell_count; zz++) {
                            cell = row.getCell(zz);
                            tsTempName = "";
                            if (cell != null) {
                            	// Cell values are rendered exactly as in loadXlsDataPost, with the
                            	// same date-format handling.
                            	cellStyle = cell.getCellStyle();
                                switch (cell.getCellType()) {
                                    case Cell.CELL_TYPE_NUMERIC:
                                        if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                        	if (cellStyle.getDataFormat() == 14) 
                                        	{
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd");
                                             }
                                        	else if (cellStyle.getDataFormat() == 22) { //yyyy-MM-dd HH:mm:ss
                                                cal = Calendar.getInstance();
                                                cal.setTime(cell.getDateCellValue());
                                                tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy-MM-dd HH:mm:ss");
                                             }
                                        	else {
                                                String dateFmt = cell.getCellStyle().getDataFormatString();
                                                tsTempName = new CellDateFormatter(dateFmt).format(cell.getDateCellValue());
                                            }

                                        } else if (cellStyle.getDataFormat() >= 23 && cellStyle.getDataFormat() <= 36) {
                                            cal = Calendar.getInstance();
                                            cal.setTime(cell.getDateCellValue());
                                            tsTempName = CalUtil.getStringFromCalendar(cal, "yyyy년 MM월 dd일");

                                      } else {
                                            DataFormatter df = new DataFormatter();
                                            tsTempName = df.formatCellValue(cell);
                                        }

                                        break;

                                    case Cell.CELL_TYPE_BOOLEAN:
                                        if (cell.getBooleanCellValue()) {
                                            tsTempName = "Y";
                                        } else {
                                            tsTempName = "N";
                                        }
                                        break;
                                    case Cell.CELL_TYPE_BLANK:
                                        tsTempName = "";
                                        break;
                                    case Cell.CELL_TYPE_ERROR:
                                        tsTempName = "TYPE_ERROR=" + cell.getErrorCellValue();
                                        break;
                                    // Gives the formula text, not the computed value.
                                    case Cell.CELL_TYPE_FORMULA:
                                        tsTempName = cell.getCellFormula();
                                        break;
                                    case Cell.CELL_TYPE_STRING:
                                        tsTempName = cell.getRichStringCellValue().getString();
                                        break;
                                }

                            }

                            if (zz == arr_num[0]) {
                            	delivery_status = tsTempName;
                            } else if (zz == arr_num[1]) {
                            	songjang_no = tsTempName;
                            } else if (zz == arr_num[2]) {
                            	order_no = tsTempName;
                            } else if (zz == arr_num[3]) {
                            	delivery_end = tsTempName;
                            }
                        }
                        //송장정보 넣기
                        if (!"".equals(songjang_no) && !"".equals(order_no)) {
                            SongJangInfo songjang_info = new SongJangInfo();
                            // Only the exact text "배달완료" becomes "배송완료". Anything else, blank
                            // included, is sent as "배송중".
                            if ("배달완료".equals(delivery_status) )
                            { 
                            	songjang_info.delivery_status = "배송완료";
                            }
                            else {
                            	songjang_info.delivery_status = "배송중";
                            }
                        	songjang_info.songjang_no = songjang_no;
                        	songjang_info.order_no = order_no;
                        	songjang_info.delivery_end = delivery_end;
                        	songjang_list.add(songjang_info);
                        }
                    }
                }
            } else {
                err_msg = "1000개 이하만 가능합니다.";
            }
            // Nothing is sent when no row qualified.
            if (!songjang_list.isEmpty()) {
                req_count = songjang_list.size();
                upload_count = sendSongJangList(songjang_list);
            }
        } catch (Exception e1) {
            err_msg = e1.toString();
            System.out.println("err_msg:" + err_msg);
        }

        // As in the Post version, the result text depends only on req_count and upload_count. Any
        // earlier message is discarded.
        err_msg = "";

        if (req_count > 0) {
            if (req_count == upload_count) {
                err_msg = "총 " + req_count + "건 송장등록 완료";
            } else {
                err_msg = "총 " + req_count + "건 중 " + upload_count + "건 송장등록";
            }
        } else {
            err_msg = "배송 자료를 확인할 수 없습니다.";
        }

        return err_msg;

    }

}
