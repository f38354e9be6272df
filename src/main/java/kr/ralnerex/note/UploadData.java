package kr.ralnerex.note;

/**
 * Holds one array of strings, null until set.
 */
public class UploadData {
	private String arr_data[];

	/**
	 * @return the arr_data
	 */
	public String[] getArr_data() {
		// The array is stored and returned as the same reference.
		return arr_data;
	}

	/**
	 * @param arr_data the arr_data to set
	 */
	public void setArr_data(String[] arr_data) {
		this.arr_data = arr_data;
	}

}
