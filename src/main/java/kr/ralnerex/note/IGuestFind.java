/*
 * Callback that GuestFindThread calls on its own thread.
 */
package kr.ralnerex.note;

public interface IGuestFind {
	public void findGuestFromThread(String phone_number, String req_type, String call_id);
}
