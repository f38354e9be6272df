/*
 * Queue contract for MucFormat packets: producers add them, and PacketHandler polls getPacket and
 * dispatches each one.
 */
package kr.ralnerex.note.socket;

public interface IPacketListener {

	public void receiveMessage(MucFormat packet);

	public void addPacket(MucFormat packet);
	
	public MucFormat getPacket();
}
