/*
 * Receives CallInfo notifications and answers an isLogin query.
 */
package kr.ralnerex.note;

public interface ICallNotify {
	public void notifyCallToThread(CallInfo call_info);
	public boolean isLogin();
}
