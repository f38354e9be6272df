/*
 * When started, passes the phone number, request type and call id captured at construction to
 * IGuestFind.findGuestFromThread, so the lookup runs off the starting thread.
 */
package kr.ralnerex.note;

public class GuestFindThread extends Thread {
	private IGuestFind mother;
	
	private String phone_number;
	private String req_type;
	private String call_id;

	public GuestFindThread(IGuestFind mother, String phone_number, String req_type, String call_id) {
		this.mother = mother;
		this.phone_number = phone_number;
		this.req_type = req_type;
		this.call_id = call_id;
	}
	
	public void run() {
		mother.findGuestFromThread(phone_number, req_type, call_id);
	}
}
