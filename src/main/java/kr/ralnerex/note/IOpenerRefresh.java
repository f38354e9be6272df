package kr.ralnerex.note;

/**
 * Implemented by the opener window so a dialog can reload its view and read login data.
 */
public interface IOpenerRefresh {
	// 1. 독스 페이지 리프레시
	public void refreshData(String cate_type);
	// 2. 로그인 정보조회
	public NoteMainTray getNoteMain(); 
}
