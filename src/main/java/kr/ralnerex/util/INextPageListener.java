/*
 * Declares one callback that hands a page number to a listener.
 */
package kr.ralnerex.util;

public interface INextPageListener
{
	public void pageClicked(int next_page);
}
