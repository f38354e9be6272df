/*
 * Immutable cell range, given as first and last row, then first and last column; ExcelDown merges
 * it whenever a provider returns one as a cell value.
 */
package kr.ralnerex.xls;

public class ExcelCellBox {
	private int start_row;
	private int last_row;
	private int start_col;
	private int last_col;
	
	public ExcelCellBox(int start_row,int last_row,int start_col,int last_col){
		this.start_row = start_row;
		this.last_row = last_row;
		this.start_col = start_col;
		this.last_col = last_col;
	}
	public int getStart_row() {
		return start_row;
	}
	public int getLast_row() {
		return last_row;
	}
	public int getStart_col() {
		return start_col;
	}
	public int getLast_col() {
		return last_col;
	}

}
