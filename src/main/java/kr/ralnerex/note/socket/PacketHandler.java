/*
 * Dispatch thread for MucFormat packets: polls the listener's getPacket, hands each non-null
 * packet to receiveMessage, and sleeps 20 ms when none is queued; endThread stops it.
 */
package kr.ralnerex.note.socket;

import java.net.DatagramSocket;

public class PacketHandler extends Thread {

	private IPacketListener _listener;
	private boolean stop_blan;

	private DatagramSocket udp_socket;

	public PacketHandler(IPacketListener listener) {
		_listener = listener;
	}
	
	public void run() {
		
		while (!stop_blan) {
			MucFormat packet = _listener.getPacket();

			if (packet != null) {
				_listener.receiveMessage(packet);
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
		// The interrupt cuts a 20 ms sleep short so the stop flag is checked at once.
		this.interrupt();
	}
}
