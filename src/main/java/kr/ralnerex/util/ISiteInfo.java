/*
 * Supplies cookies, timeouts and the save directory to HttpUtilLogin.getWebPage.
 */
package kr.ralnerex.util;

public interface ISiteInfo
{
	public String getCookieString();
	public int getConn_timeout();
	public int getRead_timeout();

	public String getBase_path();
}
