/*
 * Callback with confirmAdmin, plus access to a NoteMainTray.
 */
package kr.ralnerex.note;

public interface IConfirmAdmin {
	public void confirmAdmin();
	public NoteMainTray getParent();
}
