/*
 * Dispatch thread: takes the next MobileData from the listener and hands it to receiveMobile,
 * sleeping 20 ms whenever nothing is queued.
 */
package kr.ralnerex.note.socket;

public class MobileHandler extends Thread {

	private IMobileListener _listener;
	private boolean stop_blan;

	public MobileHandler(IMobileListener listener) {
		_listener = listener;
	}
	
	public void run() {
		
		while (!stop_blan) {
			MobileData mobile_data = _listener.getMobileData();

			if (mobile_data != null) {
				_listener.receiveMobile(mobile_data);
			} else {
				try {
					Thread.sleep(20);
				} catch (Exception ex) {
				}
			}
		}
		System.out.println("stop PacketHandler==>");
	}

	public void endThread() {
		stop_blan = true;
		// The interrupt wakes a sleeping loop so it sees the stop flag promptly.
		this.interrupt();
	}
}
