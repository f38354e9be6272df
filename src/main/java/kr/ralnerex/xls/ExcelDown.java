/*
 * Builds an HSSF workbook from the sheets added so far and returns it as bytes. Sheets are written
 * in the order added. Each one starts with either multi-row titles or a single row of column
 * names, and the input rows follow. Every cell value comes from the sheet's provider, which is
 * asked with a row object and a column index. Strings, Numbers and ExcelCellBox ranges are
 * handled, and a range adds a merged region instead of a value. The result is null when no sheet
 * was added or when any step throws.
 */
package kr.ralnerex.xls;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExcelDown {
	/**
	 * Read but never cleared by getExcelData, so repeated calls rebuild every sheet added so far.
	 */
	private ArrayList<ExcelSheet> arr_list = new ArrayList<ExcelSheet>();
	
	public void addSheet(ExcelSheet one_sheet){
		arr_list.add(one_sheet);
	}
	
	public byte[] getExcelData(){
		HSSFWorkbook wb;
		HSSFSheet sheet;
		HSSFRow row;
		HSSFCell cell;
		ByteArrayOutputStream baos = null;
		HSSFRichTextString tmp_str = null;
		try{
			wb = new HSSFWorkbook();
			HSSFDataFormat wb_format =  wb.createDataFormat();
			// Styles are made once per workbook and shared by all cells of all sheets; only the
			// title style gets the bold font and grey fill.
			HSSFCellStyle style_title = wb.createCellStyle(); 
			HSSFCellStyle style_center = wb.createCellStyle(); 
			HSSFCellStyle style_right = wb.createCellStyle(); 
			HSSFCellStyle style_left = wb.createCellStyle();
			HSSFCellStyle style_won = wb.createCellStyle();
			HSSFCellStyle style_double = wb.createCellStyle();
			HSSFCellStyle style_wrap = wb.createCellStyle();
			HSSFFont font = wb.createFont();
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			style_title.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
			style_title.setFillPattern(CellStyle.SOLID_FOREGROUND);
			style_title.setAlignment(CellStyle.ALIGN_CENTER);
			style_title.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			style_title.setFont(font);
			style_center.setAlignment(CellStyle.ALIGN_CENTER);
			style_center.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			style_right.setAlignment(CellStyle.ALIGN_RIGHT);
			style_left.setAlignment(CellStyle.ALIGN_LEFT);
			style_wrap.setAlignment(CellStyle.ALIGN_LEFT);
			style_wrap.setWrapText(true);
			// With these formats 1234567 shows as 1,234,567 under "won", and 1234.5 as 1,234.50
			// under "dot".
			style_won.setDataFormat(wb_format.getFormat("#,##0"));
			style_won.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			style_right.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			style_left.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			style_double.setDataFormat(wb_format.getFormat("#,##0.00"));
			style_double.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
			if(! arr_list.isEmpty()){
				Iterator<ExcelSheet> sheet_it = arr_list.iterator();
				ExcelSheet one_sheet = null;
				while(sheet_it.hasNext()){
					one_sheet = sheet_it.next();
					sheet = wb.createSheet(one_sheet.getSheetName());
					// Counts header rows so that data rows start below them.
					int title_rows = 0;
					if(one_sheet.getColumnSizes()!=null && one_sheet.getColumnSizes().length>=0){
						for(int zz=0;zz<one_sheet.getColumnSizes().length;zz++){
							// Widths are in 1/256 of a character, so a size of 20 becomes 5120.
							sheet.setColumnWidth(zz, 256*one_sheet.getColumnSizes()[zz]);
						}
					}
					if(one_sheet.getTitle() != null){// 상세 타이틀 설정  -> setTitle
						// Each title object becomes the row at index zz. The column count comes
						// from the column sizes, so sizes and a provider must be set whenever a
						// title is.
						for(int zz=0;zz<one_sheet.getTitle().length;zz++){
							row = sheet.createRow(zz);
							title_rows++;
							for(int mm=0;mm<one_sheet.getColumnSizes().length;mm++){
								cell = row.createCell(mm);
								Object obj = one_sheet.getExcelProvider().getColumnData(one_sheet.getTitle()[zz], mm);
								if(obj!=null){
									if(obj instanceof java.lang.String){
										tmp_str = new HSSFRichTextString((String)obj);
										cell.setCellValue(tmp_str);
									}else if(obj instanceof Number){
										cell.setCellValue(((Number) obj).doubleValue());
									}else if(obj instanceof ExcelCellBox){
										ExcelCellBox one_box = (ExcelCellBox)obj;
										// Box coordinates are absolute sheet positions, not
										// offsets from this cell; the cell holding the box stays
										// empty but still gets the title style.
										CellRangeAddress one_range = new CellRangeAddress(one_box.getStart_row(),one_box.getLast_row(),one_box.getStart_col(),one_box.getLast_col());
										sheet.addMergedRegion(one_range);
									}
									cell.setCellStyle(style_title);
								}
							}
						}
					}else if(one_sheet.getColumnNames()!=null){
						// Used only when no title is set, giving one header row as wide as the
						// names array.
						row = sheet.createRow((short) 0);
						for(int zz=0;zz<one_sheet.getColumnNames().length;zz++){
							cell = row.createCell(zz);
							tmp_str = new HSSFRichTextString(one_sheet.getColumnNames()[zz]);
							cell.setCellValue(tmp_str);
							cell.setCellStyle(style_title);
						}
						title_rows++;
					}
					if(one_sheet.getInput() != null){
						for(int zz=0;zz<one_sheet.getInput().length;zz++){
							// Input rows follow the header: with two title rows, input row 0 lands
							// on sheet row 2.
							row = sheet.createRow(zz + title_rows);
							for(int mm=0;mm<one_sheet.getColumnSizes().length;mm++){
								cell = row.createCell(mm);
								Object obj = one_sheet.getExcelProvider().getColumnData(one_sheet.getInput()[zz], mm);
								if(obj!=null){
									// Only a Number becomes a numeric cell. Strings, digits
									// included, are written as text, and other types leave the
									// cell empty.
									if(obj instanceof java.lang.String){
										tmp_str = new HSSFRichTextString((String)obj);
										cell.setCellValue(tmp_str);
									}else if(obj instanceof Number){
										cell.setCellValue(((Number) obj).doubleValue());
									}else if(obj instanceof ExcelCellBox){
										ExcelCellBox one_box = (ExcelCellBox)obj;
										CellRangeAddress one_range = new CellRangeAddress(one_box.getStart_row(),one_box.getLast_row(),one_box.getStart_col(),one_box.getLast_col());
										sheet.addMergedRegion(one_range);
									}
									// Styles are set only on non-null values, and only when the
									// styles array reaches this column. A null entry means
									// centered, and an unrecognised name keeps the default style.
									if(one_sheet.getColumnStyles()!=null&&one_sheet.getColumnStyles().length>mm){
										String one_format = one_sheet.getColumnStyles()[mm];
										if(one_format!= null){
											if("won".equals(one_format)){
												cell.setCellStyle(style_won);
											}else if("dot".equals(one_format)){
												cell.setCellStyle(style_double);
											}else if("left".equals(one_format)){
												cell.setCellStyle(style_left);
											}else if("right".equals(one_format)){
												cell.setCellStyle(style_right);
											}else if("center".equals(one_format)){
												cell.setCellStyle(style_center);
											}else if("wrap".equals(one_format)){
												cell.setCellStyle(style_wrap);
											}
										}else{
											cell.setCellStyle(style_center);
										}
									}
									
								}
							}
						}
					}
					
				}
				// Bytes are produced only inside the non-empty branch, so an empty sheet list
				// falls through to the null return.
				baos = new ByteArrayOutputStream();
		        wb.write(baos);
		        return baos.toByteArray();
			}
		}catch(Exception e){
		}finally{
			// Runs on success and failure alike; an exception from building is dropped, so the
			// caller sees only null.
			try{if(baos != null) baos.close(); }catch(Exception e1){};
		}
		return null;
		
	}
}
