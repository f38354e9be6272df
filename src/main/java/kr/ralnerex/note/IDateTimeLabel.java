/*
 * Same setDateTime shape as IDateTime, but targets a CLabel.
 */
package kr.ralnerex.note;

import org.eclipse.swt.custom.CLabel;

public interface IDateTimeLabel { 
	public void setDateTime(String title, CLabel text_widget);
}
