/*
 * Builds an .xlsx workbook in memory from registered sheet descriptions and returns it as bytes.
 * Callers add ExcelSheet objects through addSheet, then call getExcelData, which creates one
 * worksheet per description in insertion order. Each sheet gets column widths, header rows
 * (provider-supplied title rows or a single row of column names) and one data row per input
 * element, with each cell value fetched from the sheet's IExcelProvider. A fixed set of styles
 * built once per call is shared across all sheets, and per-column keywords choose among them for
 * data cells.
 */
package kr.ralnerex.xls;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelXDown {
	/**
	 * Each sheet description becomes one worksheet, in the order it was added.
	 */
	private ArrayList<ExcelSheet> arr_list = new ArrayList<ExcelSheet>();

	public ExcelXDown(){}

	public void addSheet(ExcelSheet one_sheet){
		this.arr_list.add(one_sheet);
	}

	/**
	 * Returns null when no sheet was added or when any exception is thrown; a repeated sheet name,
	 * for example, makes createSheet throw and so yields null.
	 */
	public byte[] getExcelData() {
		ByteArrayOutputStream baos = null;
		byte[] xls_byte = null;
		try{
			XSSFWorkbook wb = new XSSFWorkbook();
			XSSFDataFormat wb_format = wb.createDataFormat();
			// Styles are created once and shared by every cell that uses them, not once per cell.
			XSSFCellStyle style_title = wb.createCellStyle();
			XSSFCellStyle style_center = wb.createCellStyle();
			XSSFCellStyle style_right = wb.createCellStyle();
			XSSFCellStyle style_left = wb.createCellStyle();
			XSSFCellStyle style_won = wb.createCellStyle();
			XSSFCellStyle style_double = wb.createCellStyle();
			XSSFCellStyle style_wrap = wb.createCellStyle();
			XSSFFont font = wb.createFont();
			font.setBoldweight((short) XSSFFont.BOLDWEIGHT_BOLD);
			byte[] rgb = new byte[3];
			rgb[0] = (byte) 242; // red
			rgb[1] = (byte) 220; // green
			rgb[2] = (byte) 219; // blue
			XSSFColor myColor = new XSSFColor(rgb);
			style_title.setFillForegroundColor(myColor);
			style_title.setFillPattern(XSSFCellStyle.SOLID_FOREGROUND);
			style_title.setAlignment(XSSFCellStyle.ALIGN_CENTER);
			style_title.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
			style_title.setFont(font);
			style_center.setAlignment(XSSFCellStyle.ALIGN_CENTER);
			style_center.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
			style_right.setAlignment(XSSFCellStyle.ALIGN_RIGHT);
			style_left.setAlignment(XSSFCellStyle.ALIGN_LEFT);
			style_wrap.setAlignment(XSSFCellStyle.ALIGN_LEFT);
			style_wrap.setWrapText(true);
			// Used for the "won" keyword, so 1234567 shows as 1,234,567; "dot" adds two decimals,
			// so 1234.5 shows as 1,234.50.
			style_won.setDataFormat(wb_format.getFormat("#,##0"));
			style_won.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
			style_right.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
			style_left.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
			style_double.setDataFormat(wb_format.getFormat("#,##0.00"));
			style_double.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
			XSSFRow row = null;
			XSSFCell cell = null;
			XSSFRichTextString tmp_str = null;
			XSSFSheet sheet = null;
			if( arr_list.isEmpty() ) return null;
			Iterator<ExcelSheet> sheet_it = arr_list.iterator();
			ExcelSheet one_sheet = null;
			while( sheet_it.hasNext() ){
				one_sheet = sheet_it.next();
				sheet = wb.createSheet(one_sheet.getSheetName());
				// Counts header rows so that data rows start right below them.
				int title_rows = 0;
				if(one_sheet.getColumnSizes() != null && one_sheet.getColumnSizes().length >= 0){
					for ( int zz=0; zz < one_sheet.getColumnSizes().length; zz++ ){
						// POI widths are in 1/256 of a character, so a size of 20 becomes 5120,
						// about twenty characters wide.
						sheet.setColumnWidth(zz, 256*one_sheet.getColumnSizes()[zz]);
					}
				}
				// Title elements go through the provider like data rows, which allows multi-row
				// headers; when titles exist, column names are ignored.
				if(one_sheet.getTitle() != null) {
					for(int zz=0; zz < one_sheet.getTitle().length; zz++){
						row = sheet.createRow(zz);
						title_rows++;
						for(int mm=0; mm < one_sheet.getColumnSizes().length; mm++){
							cell = row.createCell(mm);
							Object obj = one_sheet.getExcelProvider().getColumnData(one_sheet.getTitle()[zz], mm);
							if (obj != null){
								if (obj instanceof String){
									tmp_str = new XSSFRichTextString((String) obj);
									cell.setCellValue(tmp_str);
								}else if (obj instanceof Double){
									cell.setCellValue((Double)obj);
								}else if (obj instanceof Number){
									cell.setCellValue(((Number)obj).doubleValue());
								}else if (obj instanceof ExcelCellBox){
									ExcelCellBox one_box = (ExcelCellBox) obj;
									CellRangeAddress one_range = new CellRangeAddress(one_box.getStart_row(), one_box.getLast_row(), one_box.getStart_col(), one_box.getLast_col());
									sheet.addMergedRegion(one_range);
								}
								// Only non-null header values get the title style; a null leaves
								// an unstyled blank cell.
								cell.setCellStyle(style_title);
							}
						}
					}
				}else if(one_sheet.getColumnNames() != null){
					row = sheet.createRow(0);
					for ( int zz=0; zz < one_sheet.getColumnNames().length; zz++ ){
						cell = row.createCell(zz);
						tmp_str = new XSSFRichTextString(one_sheet.getColumnNames()[zz]);
						cell.setCellValue(tmp_str);
						cell.setCellStyle(style_title);
					}
					title_rows++;
				}
				if(one_sheet.getInput() == null) continue;
				// Input element zz lands at sheet row zz + title_rows, so with two title rows the
				// first element goes to row 2.
				for(int zz=0; zz < one_sheet.getInput().length; zz++){
					row = sheet.createRow(zz + title_rows);
					for(int mm=0; mm < one_sheet.getColumnSizes().length; mm++){
						cell = row.createCell(mm);
						Object obj = one_sheet.getExcelProvider().getColumnData(one_sheet.getInput()[zz], mm);
						if (obj != null){
							if (obj instanceof String){
								tmp_str = new XSSFRichTextString((String) obj);
								cell.setCellValue(tmp_str);
							}else if (obj instanceof Double){
								cell.setCellValue((Double)obj);
							}else if (obj instanceof Number){
								cell.setCellValue(((Number)obj).doubleValue());
							}else if (obj instanceof ExcelCellBox){
								ExcelCellBox one_box = (ExcelCellBox) obj;
								CellRangeAddress one_range = new CellRangeAddress(one_box.getStart_row(), one_box.getLast_row(), one_box.getStart_col(), one_box.getLast_col());
								sheet.addMergedRegion(one_range);
							}
							// Only non-null values in columns that have a style entry are styled;
							// this continue skips just the current cell.
							if(one_sheet.getColumnStyles() == null || one_sheet.getColumnStyles().length <= mm) continue;
							String one_format = one_sheet.getColumnStyles()[mm];
							if(one_format != null){
								// An unrecognized keyword leaves the default style, whereas a null
								// entry centers the cell.
								if("won".equals(one_format)) cell.setCellStyle(style_won);
								else if("dot".equals(one_format)) cell.setCellStyle(style_double);
								else if("left".equals(one_format)) cell.setCellStyle(style_left);
								else if("right".equals(one_format)) cell.setCellStyle(style_right);
								else if("center".equals(one_format)) cell.setCellStyle(style_center);
								else if("wrap".equals(one_format)) cell.setCellStyle(style_wrap);
							}else{
								cell.setCellStyle(style_center);
							}
						}
					}
				}
			}
			baos = new ByteArrayOutputStream();
			wb.write(baos);
			xls_byte = baos.toByteArray();
			baos.close();
		}catch(Exception e){
			return null;
		}finally{
			try{if(baos != null) baos.close(); } catch(Exception ec){}
		}
		return xls_byte;
	}
}
