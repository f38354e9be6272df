/*
 * Sample driver that fills sheets with hard-coded rows of ExcelObject values and writes the
 * generated bytes to a file in the working directory. main runs only testXls, which uses
 * ExcelDown. simpleXlsx and testXlsx hand the same kind of ExcelSheet to ExcelXDown instead. Each
 * sample sets an ExcelObjectProvider as the provider and uses three columns, each 20 characters
 * wide and styled "center".
 */
package kr.ralnerex.xls;

import java.io.FileOutputStream;
import java.util.ArrayList;


public class ExcelExam {

	public static void main(String[] args) {
		new ExcelExam().testXls();
	}
	
	private void simpleXlsx(){
		ExcelXDown down = new ExcelXDown();
		String file_name = "s2_xlsx.xlsx";
		int[] column_sizes = null;
		String[] column_styles = null;
		column_sizes = new int[]{20,20,20};
		column_styles = new String[]{"center","center","center"};
		
		// A plain header made from column names, with no title, and a single data row.
		String[] column_names = {"제목1","제목2","제목3"};
		
		ArrayList<ExcelObject> arr_list = new ArrayList<ExcelObject> ();
		ExcelObject one_data = null;
		one_data = new ExcelObject();
		one_data.addObject("부서명");
		one_data.addObject("내선");
		one_data.addObject("상담원ID");
		arr_list.add(one_data);
		
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName("통화내역");
		one_sheet.setColumnSizes(column_sizes);
		one_sheet.setColumnStyles(column_styles);
        one_sheet.setExcelProvider(new ExcelObjectProvider());
        one_sheet.setColumnNames(column_names);
		// toArray gives the Object[] that the sheet takes as its input rows.
		one_sheet.setInput(arr_list.toArray());
		
		down.addSheet(one_sheet);
		
		System.out.println("----");
		byte[] xls_data = down.getExcelData();
		System.out.println("-xls_data--"+xls_data);
		
		FileOutputStream fos = null;
		if(xls_data!=null){
			try{
				fos = new FileOutputStream(file_name);
				fos.write(xls_data,0,xls_data.length);
				fos.close();
			}catch(Exception e){
				
			}finally{
				try{if(fos!=null)fos.close();}catch(Exception e){}
			}
		}
		
	}
	
	private void testXlsx(){
		ExcelXDown down = new ExcelXDown();
		String file_name = "sample0_xlsx.xlsx";
		int[] column_sizes = null;
		String[] column_styles = null;
		column_sizes = new int[]{20,20,20};
		column_styles = new String[]{"center","center","center"};
		
		ExcelCellBox range = null;
		ExcelObject one_data = null;
		
		// Same title and rows as testXls, handed to ExcelXDown.
		ArrayList<ExcelObject> title_list = new ArrayList<ExcelObject> ();
		one_data = new ExcelObject();
		one_data.addObject("부서명");
		one_data.addObject("발신");
		range = new ExcelCellBox(0,0,1,2);
		one_data.addObject(range);
		title_list.add(one_data);
		
		one_data = new ExcelObject();
		range = new ExcelCellBox(0,1,0,0);
		one_data.addObject(range);
		one_data.addObject("총통화수");
		one_data.addObject("평균통화수");
		title_list.add(one_data);
		
		
		
		
		ArrayList<ExcelObject> arr_list = new ArrayList<ExcelObject> ();
		one_data = new ExcelObject();
		one_data.addObject("부서명");
		one_data.addObject("내선");
		one_data.addObject("상담원ID");
		arr_list.add(one_data);
		
		one_data = new ExcelObject();
		one_data.addObject("김이사");
		one_data.addObject("건수");
		one_data.addObject("3");
		arr_list.add(one_data);
		
		range = new ExcelCellBox(3,4,0,0);
		one_data = new ExcelObject();
		one_data.addObject(range);
		one_data.addObject("시간");
		one_data.addObject("72");
		arr_list.add(one_data);
		
		one_data = new ExcelObject();
		one_data.addObject("김이사");
		one_data.addObject(null);
		one_data.addObject("건수");
		arr_list.add(one_data);
		
		range = new ExcelCellBox(5,6,0,1);
		one_data = new ExcelObject();
		one_data.addObject(null);
		one_data.addObject(range);
		one_data.addObject("건수");
		arr_list.add(one_data);
		
		
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName("통화내역");
		one_sheet.setColumnSizes(column_sizes);
		one_sheet.setColumnStyles(column_styles);
        one_sheet.setExcelProvider(new ExcelObjectProvider());
        one_sheet.setTitle(title_list.toArray());
		one_sheet.setInput(arr_list.toArray());
		
		down.addSheet(one_sheet);
		
		System.out.println("----");
		byte[] xls_data = down.getExcelData();
		System.out.println("-xls_data--"+xls_data);
		
		FileOutputStream fos = null;
		if(xls_data!=null){
			try{
				fos = new FileOutputStream(file_name);
				fos.write(xls_data,0,xls_data.length);
				fos.close();
			}catch(Exception e){
				
			}finally{
				try{if(fos!=null)fos.close();}catch(Exception e){}
			}
		}
		
	}
	
	private void testXls(){
		ExcelDown down = new ExcelDown();
		String file_name = "sample0_xls.xls";
		int[] column_sizes = null;
		String[] column_styles = null;
		column_sizes = new int[]{20,20,20};
		column_styles = new String[]{"center","center","center"};
		
		ExcelCellBox range = null;
		ExcelObject one_data = null;
		
		// Two title rows. In row 0, the box (0,0,1,2) at column 2 merges columns 1–2 of that row,
		// so the text at column 1 spans both and column 2 holds no value.
		ArrayList<ExcelObject> title_list = new ArrayList<ExcelObject> ();
		one_data = new ExcelObject();
		one_data.addObject("부서명");
		one_data.addObject("발신");
		range = new ExcelCellBox(0,0,1,2);
		one_data.addObject(range);
		title_list.add(one_data);
		
		one_data = new ExcelObject();
		// In row 1, the box at column 0 merges rows 0–1 of column 0, so the first title text
		// covers two rows.
		range = new ExcelCellBox(0,1,0,0);
		one_data.addObject(range);
		one_data.addObject("총통화수");
		one_data.addObject("평균통화수");
		title_list.add(one_data);
		
		// With two title rows, these five input rows land on sheet rows 2 to 6.
		ArrayList<ExcelObject> arr_list = new ArrayList<ExcelObject> ();
		one_data = new ExcelObject();
		one_data.addObject("부서명");
		one_data.addObject("내선");
		one_data.addObject("상담원ID");
		arr_list.add(one_data);
		
		one_data = new ExcelObject();
		one_data.addObject("김이사");
		one_data.addObject("건수");
		// Numeric-looking values are given as strings, so they are written as text cells.
		one_data.addObject("3");
		arr_list.add(one_data);
		
		// Covers sheet rows 3–4 of column 0. The text of the previous input row (sheet row 3)
		// spans down over this row, whose first cell is the box.
		range = new ExcelCellBox(3,4,0,0);
		one_data = new ExcelObject();
		one_data.addObject(range);
		one_data.addObject("시간");
		one_data.addObject("72");
		arr_list.add(one_data);
		
		one_data = new ExcelObject();
		one_data.addObject("김이사");
		// A null value leaves the cell created but empty and unstyled.
		one_data.addObject(null);
		one_data.addObject("건수");
		arr_list.add(one_data);
		
		// Merges sheet rows 5–6 over columns 0–1; sheet row 5 is the previous input row, and its
		// first value fills the block.
		range = new ExcelCellBox(5,6,0,1);
		one_data = new ExcelObject();
		one_data.addObject(null);
		one_data.addObject(range);
		one_data.addObject("건수");
		arr_list.add(one_data);
		
		ExcelSheet one_sheet = new ExcelSheet();
		one_sheet.setSheetName("통화내역");
		one_sheet.setColumnSizes(column_sizes);
		one_sheet.setColumnStyles(column_styles);
        one_sheet.setExcelProvider(new ExcelObjectProvider());
        one_sheet.setTitle(title_list.toArray());
		one_sheet.setInput(arr_list.toArray());
		
		down.addSheet(one_sheet);
		
		System.out.println("----");
		byte[] xls_data = down.getExcelData();
		// Printing the array shows only its type and hash, which is enough to tell null from data.
		System.out.println("-xls_data--"+xls_data);
		
		FileOutputStream fos = null;
		// A null result means nothing was generated, so no file is created.
		if(xls_data!=null){
			try{
				fos = new FileOutputStream(file_name);
				fos.write(xls_data,0,xls_data.length);
				fos.close();
			}catch(Exception e){
				
			}finally{
				try{if(fos!=null)fos.close();}catch(Exception e){}
			}
		}
		
	}
}
