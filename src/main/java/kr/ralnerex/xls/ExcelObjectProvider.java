package kr.ralnerex.xls;

/**
 * IExcelProvider over ExcelObject rows: the cell of column col_idx is the row's object at that
 * index (null past the end).
 */
public class ExcelObjectProvider implements IExcelProvider {

	public Object getColumnData(Object list_element, int col_idx) {
		return ((ExcelObject) list_element).getObject(col_idx);
	}
}
