/*
 * Receives an OfficeInfo and exposes a NoteMainTray and guest CategoryInfo.
 */
package kr.ralnerex.note;

public interface IFindOffice {
	public void findOffice(OfficeInfo tmp_office); 
	public NoteMainTray getNoteMain();
	public CategoryInfo getGuestCategory();
}
