/*
 * Holds one sheet's settings, which ExcelDown.getExcelData reads: name, column widths and styles,
 * header and row objects. Setters keep the given arrays themselves, so later changes to those
 * arrays show up in the output.
 */
package kr.ralnerex.xls;

public class ExcelSheet {
	/**
	 * Row objects; each is passed, with a column index, to the provider.
	 */
	private Object[] input;
	private IExcelProvider excel_provider;
	private String[] column_styles;
	private int[] column_sizes;
	private String sheet_name;
	private String[] column_names;
	/**
	 * When set, this is used instead of column_names as the header; each entry becomes one header
	 * row.
	 */
	private Object[] title;
	
	public String[] getColumnNames() {
		return column_names;
	}
	public void setColumnNames(String[] columnNames) {
		this.column_names = columnNames;
	}
	public Object[] getTitle() {
		return title;
	}
	public void setTitle(Object[] title) {
		this.title = title;
	}
	public Object[] getInput() {
		return input;
	}
	public void setInput(Object[] input) {
		this.input = input;
	}
	public IExcelProvider getExcelProvider() {
		return excel_provider;
	}
	public void setExcelProvider(IExcelProvider excelProvider) {
		this.excel_provider = excelProvider;
	}
	public String[] getColumnStyles() {
		return column_styles;
	}
	public void setColumnStyles(String[] columnStyles) {
		this.column_styles = columnStyles;
	}
	public int[] getColumnSizes() {
		return column_sizes;
	}
	public void setColumnSizes(int[] columnSizes) {
		this.column_sizes = columnSizes;
	}
	public String getSheetName() {
		return sheet_name;
	}
	public void setSheetName(String sheetName) {
		this.sheet_name = sheetName;
	}

}
