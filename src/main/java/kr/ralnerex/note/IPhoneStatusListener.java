/*
 * Callback that receives a numeric status together with a string naming its source.
 */
package kr.ralnerex.note;

public interface IPhoneStatusListener {
	void onPhoneStatusChanged(String source, int status);
}
