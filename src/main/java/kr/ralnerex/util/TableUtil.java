/*
 * Helpers for SWT and JFace tables. They sort a table's rows into a caller's list of row data
 * objects, and build a pager row of clickable labels that report a page number to an
 * INextPageListener. They also attach data objects to table items, set control backgrounds, check
 * text for digits, and insert or remove columns while keeping the viewer's column properties
 * aligned with the table's columns. Colors built on each call are disposed together with their
 * control.
 */
package kr.ralnerex.util;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TableUtil {

	/**
	 * Reads the shell's IME input mode and sets mode 20 only when the current mode is not 8. The
	 * mode is printed before and after.
	 */
	public static void setImeModeKr(Shell shell) {
		boolean inKorean = shell.getImeInputMode() == 8;
		System.out.println("setImeKr inKorean:" + inKorean);

		if (!inKorean) {
			shell.setImeInputMode(20);
		}

		System.out.println("shell.getImeInputMode():" + shell.getImeInputMode());

	}
	
	/**
	 * 멀티 정렬 테스트
	 * @param dest_list
	 * @param src_table
	 * @param col_num
	 * @param sort_mode
	 * @param sort_opt
	 */
	public static void sortTable(ArrayList dest_list, Table src_table
			, int col_num, boolean sort_mode, String sort_opt) {
		
		// sort_opt picks the comparison; any other value leaves dest_list untouched. Each row
		// becomes a SortInfo that pairs the column text with the item's data and is sorted
		// ascending. Only dest_list is refilled, in order, or reversed when sort_mode is false;
		// the table itself is not reordered.
		if("string".equals(sort_opt)) {
			TableItem[] arr_item = src_table.getItems();
			
			// 항목이 두 개 미만이면 정렬하지 않는다
			if(arr_item == null || arr_item.length <= 1) {
				// Returning before the clear means dest_list keeps its previous contents when the
				// table has zero or one rows.
				return;
			}
			
			SortInfo[] arr_sort = new SortInfo[arr_item.length];
			
			for(int zz=0; zz < arr_item.length; zz++) {
				arr_sort[zz] = new SortInfo(arr_item[zz].getText(col_num),arr_item[zz].getData());
			}
			
			// Both bounds are inclusive, so the whole array from 0 to length-1 is sorted.
			SortUtilNew.qSortString(arr_sort, 0, arr_item.length-1);
			
			dest_list.clear();
			
			if(sort_mode) {
				// 정렬
				for(int mm=0; mm < arr_item.length; mm++) {
					dest_list.add(arr_sort[mm].getObj());
				}
			} else {
				// 역순 정렬
				for(int mm=arr_item.length-1; mm >= 0; mm--) {
					dest_list.add(arr_sort[mm].getObj());
				}
			}
		} else if("double".equals(sort_opt)) {

			TableItem[] arr_item = src_table.getItems();
			
			// 항목이 두 개 미만이면 정렬하지 않는다
			if(arr_item == null || arr_item.length <= 1) {
				return;
			}
			
			SortInfo[] arr_sort = new SortInfo[arr_item.length];
			
			double tmp_dbl=0;
			for(int zz=0; zz < arr_item.length; zz++) {
				arr_sort[zz] = new SortInfo(StrUtil.toDoubleFromWon(arr_item[zz].getText(col_num)),arr_item[zz].getData());
			}
			
			SortUtilNew.qSortDouble(arr_sort, 0, arr_item.length-1);
			
			dest_list.clear();
			
			if(sort_mode) {
				// 정렬
				for(int mm=0; mm < arr_item.length; mm++) {
					dest_list.add(arr_sort[mm].getObj());
				}
			} else {
				// 역순 정렬
				for(int mm=arr_item.length-1; mm >= 0; mm--) {
					dest_list.add(arr_sort[mm].getObj());
				}
			}
		}
	}
	

	public static Composite nextPage(INextPageListener ipage, Composite comp
			,int total_cnt, int grp_cnt, int list_cnt, int req_page) {
		// Zero sizes fall back to 10, which keeps the divisions below away from zero. A requested
		// page below 1 becomes page 1.
		if(grp_cnt == 0) {
			grp_cnt=10;
		}
		if(list_cnt == 0) {
			list_cnt =10;
		}
		if(req_page < 1) {
			req_page=1;
		}
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		comp.setLayoutData(data);
		colorWhiteGray(comp);
		
		// Labels are added in this order: a filler, [처음], [이전], the page numbers, [다음], [맨뒤] and a
		// filler. The two fillers grab spare width, which centres the links. With grp_cnt 10 there
		// are at most 16 labels, so one row of 20 columns holds them.
		Composite next_comp = new Composite(comp, SWT.NONE);
		GridLayout grid_layout = new GridLayout();
		grid_layout.numColumns = 20;
		next_comp.setLayout(grid_layout);
		data = new GridData(GridData.FILL_HORIZONTAL);
		next_comp.setLayoutData(data);
		colorWhiteGray(next_comp);
		int total_page_count;
		int total_page_remain;
		int page_grp_count;
		int page_grp_remain;
		int cur_page_grp_count;
		int cur_page_grp_remain;

		Label page_label =null;
		page_label = new Label(next_comp, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		page_label.setLayoutData(data);
		colorWhiteGray(page_label);
		
		// Each count below is a ceiling division. With total_cnt 95 and list_cnt 10 there are 10
		// pages, and with grp_cnt 10 that is 1 group. req_page 13 falls in group 2, and so does
		// 20, because 20/10 is 2 with no remainder.
		total_page_count = total_cnt / list_cnt;
		total_page_remain = total_cnt % list_cnt;
		if(total_page_remain > 0){
			total_page_count ++;
		}
		
		page_grp_count = total_page_count / grp_cnt;
		page_grp_remain = total_page_count % grp_cnt;
		if(page_grp_remain > 0){
			page_grp_count ++;
		}
		
		cur_page_grp_count = req_page / grp_cnt;
		cur_page_grp_remain = req_page % grp_cnt;
		if(cur_page_grp_remain > 0){
			cur_page_grp_count ++;
		}
		
		
		
		// [처음][이전] { [1][2][3][4][5][6][7][8][9][10][다음][맨뒤] }
		
		//[처음]
		if(req_page > 1){
			page_label = new Label(next_comp, SWT.NONE);
			page_label.setText("[처음]");
			colorWhiteGray(page_label);
			nextClickEvent(ipage, page_label, 1);
		}
		
		// 이전
		if(page_grp_count > 1 && cur_page_grp_count > 1){
			page_label = new Label(next_comp, SWT.NONE);
			page_label.setText("[이전]");
			colorWhiteGray(page_label);
			// With group 2 and grp_cnt 10, this passes page 10.
			nextClickEvent(ipage, page_label, (cur_page_grp_count-1)*grp_cnt);
		}
		
		// Group 2 with grp_cnt 10 starts at page 11. The loop stops at the last real page. The
		// current page is shown in brackets and gets no listener.
		int start_page = ((cur_page_grp_count-1)*grp_cnt)+1;
		for(int zz=0;zz < grp_cnt;zz++) {
			if(start_page+zz > total_page_count) {
				break;
			} else {
				page_label = new Label(next_comp, SWT.NONE);
				if(req_page == start_page+zz){
					page_label.setText("[" + (start_page+zz) + "]");
					colorWhiteGray(page_label);
				} else {	
					page_label.setText((start_page+zz) + "");
					colorWhiteGray(page_label);
					nextClickEvent(ipage, page_label, start_page+zz);
				}
			}
		}
		
		// Jumps to the first page of the next group, so group 2 leads to page 21.
		if(page_grp_count > 1 && cur_page_grp_count < page_grp_count) {
			page_label = new Label(next_comp, SWT.NONE);
			page_label.setText("[다음]");
			colorWhiteGray(page_label);
			nextClickEvent(ipage, page_label, (cur_page_grp_count * grp_cnt)+1);
		}
		
		// Shown only when the requested page is before the last page.
		if(req_page < total_page_count) {
			page_label = new Label(next_comp, SWT.NONE);
			page_label.setText("[맨뒤]");
			colorWhiteGray(page_label);
			nextClickEvent(ipage, page_label, total_page_count);
		}
		
		page_label = new Label(next_comp, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		page_label.setLayoutData(data);		
		colorWhiteGray(page_label);
		
		// comp is given GridData, so its parent must use a GridLayout.
		return next_comp;
	}
	
	public static void nextClickEvent(INextPageListener ipage, Label page_label, final int cur_page) {
		// Each label captures its own cur_page. The listener fires on mouse down, not on release.
		page_label.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				ipage.pageClicked(cur_page);
			}
		});
		
	}
	
	
	public static void setTableItemData(TableViewer viewer, Object[] obj) {
		if(viewer == null || obj == null) {
			return;
		}
		// Items get data by index, and only when the item count equals the array length; otherwise
		// nothing changes.
		TableItem[] arr = viewer.getTable().getItems();
		if(arr == null || arr.length != obj.length) {
			return;
		}
		
		for(int zz=0;zz < obj.length;zz++) {
			arr[zz].setData(obj[zz]);
		}
		
	}
	
	public static void colorWhite(Control ctrl) {
		ctrl.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
	}
	
	public static void colorBlue(Control ctrl) {
		ctrl.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
	}
	
	public static void colorWhiteGray(Control ctrl) {
		// A new Color is allocated on every call and freed by the dispose listener when the
		// control goes away. System colors, used elsewhere here, are never disposed.
		Color bg_color = new Color(Display.getDefault(),249,249,248);
				ctrl.setBackground(bg_color );	
		ctrl.addDisposeListener(e -> bg_color.dispose());
	}
	
	public static void colorGreen(Control ctrl) {
		Color bg_color = new Color(Display.getDefault(),0,255,0);
				ctrl.setBackground(bg_color );	
		ctrl.addDisposeListener(e -> bg_color.dispose());
	}
	
	public static void colorOriginalBackGround(Control ctrl) {
		ctrl.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	}	
	
	public static boolean isTextNumber(Text text) {
		char[] chars = text.getText().toCharArray();
		boolean valid_blan=true;
		// Accepts only the digits 0 to 9 and commas. Empty text returns true, "1,,2" passes, and
		// "-1" or "1.5" fails.
		for(int i=0;i < chars.length;i++) {
			if('0' <= chars[i] && chars[i] <= '9'){
			} else {
				if(chars[i] == ',') {
				} else {
					valid_blan = false;
					break;
				}
			}
		}
		return valid_blan;
	}

	/**
	 * 컬럼 삭제
	 * ArrayList를 생성해서 기존 컬럼프로퍼티를 추가한후 해당 인덱스를 삭제후 새로 컬럼 프로퍼티를 적용한다.
	 */
	public static void removeColumn(TableViewer tv, int begin, int end) {
		
		
		System.out.println("arr_column.cell end:" + end);
		try {
			ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(tv.getColumnProperties()));
			System.out.println("arr_column.cell end02:" + end);
			// Removes the half-open range [begin, end). It walks downward so that a removal never
			// shifts an index still to be removed; begin 2 and end 4 removes index 3, then 2.
			for(int zz = end-1; zz >= begin; zz--) {
					System.out.println("arr_column.prop zz:" + zz);
					list.remove(zz);
			}			
	
			System.out.println("arr_column.cell end03:" + end);

			String[] columnProperties = new String[list.size()];
			list.toArray(columnProperties);

			tv.setColumnProperties(columnProperties);
		
			// Table columns are disposed over the same range after the properties are reset. Any
			// exception is printed and swallowed.
			for(int zz = end-1; zz >= begin; zz--) {
				System.out.println("arr_column.column zz:"+zz);
				tv.getTable().getColumn(zz).dispose();
			}

			
		} catch(Exception e) {
			System.out.println("e2:" + e);
		}
		
	}
	
	/**
	 * 컬럼 추가
	 * @param tv
	 * @param arr_num  -> 몇번째에 추가할지 number
	 * @param arr_title -> 추가시 칼럼 명칭 title
	 */
	public static void addColumn(TableViewer tv, int[] arr_num, String[] arr_title, TableColumnLayout cl_all) {
		ArrayList list = new ArrayList<Object>(Arrays.asList(tv.getColumnProperties()));

		// Inserts happen in array order, so each index refers to the list after the earlier
		// inserts. With {1,3} on [a,b,c] the result is [a,T1,b,T2,c].
		for(int zz = 0; zz < arr_num.length; zz++) {
				list.add(arr_num[zz], arr_title[zz]);
		}			

		String[] columnProperties = new String[list.size()];
		list.toArray(columnProperties);

		tv.setColumnProperties(columnProperties);

		// Columns are created at the same indices in the same order as the properties, so the two
		// stay aligned. Each new column gets weight 20 in cl_all.
		for(int zz = 0; zz < arr_num.length; zz++) {

			TableColumn tableColumn = new TableColumn(tv.getTable(),SWT.CENTER, arr_num[zz]);
			tableColumn.setMoveable(true);
			tableColumn.setResizable(true);
			tableColumn.setText(arr_title[zz]);

			cl_all.setColumnData(tableColumn, new ColumnWeightData(20));
			System.out.println("arr_column.column zz:" + arr_title[zz] );

			
		}
		
		
	}	

	/**
	 * The body is empty, so the viewer and the array are ignored.
	 */
	public static void setOfficeTableBgColor(TableViewer viewer, Object[] arr_obj) {
	}
}
