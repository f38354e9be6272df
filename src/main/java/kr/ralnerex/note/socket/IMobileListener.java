/*
 * Queue contract: receivers add MobileData, and a polling thread takes each one and dispatches it.
 */
package kr.ralnerex.note.socket;

public interface IMobileListener {

	public void receiveMobile(MobileData m_data);

	public void addMobileData(MobileData m_data);

	public MobileData getMobileData();
}
