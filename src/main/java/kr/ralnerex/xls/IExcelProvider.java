/*
 * Supplies the cell value for one row element and column index.
 */
package kr.ralnerex.xls;

public interface IExcelProvider {
	public Object getColumnData(Object list_element, int col_idx);
}
