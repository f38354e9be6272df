/*
 * Gives NoteMainTray access and takes addresses through addMailTo, by type.
 */
package kr.ralnerex.note;

public interface IOpenerFindEmail {
	public NoteMainTray getParent();
	public void addMailTo(String mail_type, String email_usr);
}
