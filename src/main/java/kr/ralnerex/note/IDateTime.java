/*
 * Callback taking a title string and an SWT Text widget.
 */
package kr.ralnerex.note;

import org.eclipse.swt.widgets.Text;

public interface IDateTime { 
	public void setDateTime(String title, Text text_widget);
}
