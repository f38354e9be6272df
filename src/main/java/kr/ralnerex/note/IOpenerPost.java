/*
 * Single-method callback for saving a post from a table name, item value and data.
 */
package kr.ralnerex.note;

public interface IOpenerPost {
	// 글저장
	public void savePost(String table_name, String item_value, String send_data);
}
