/*
 * Supplies per-column text and image for table rows built from AlarmInfo. Column 0 pairs a
 * shortened meeting date with the image given to the constructor, and columns 1 to 3 give
 * category, guest name and memo.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class JobInfoProvider extends LabelProvider implements ITableLabelProvider {
	
	private Image height_img;
	
	public JobInfoProvider(Image height_img){
		this.height_img = height_img;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		if(columnIndex == 0){
			return height_img;
		}else{
			return null;
		}
	}

	public String getColumnText(Object element, int columnIndex) {
		AlarmInfo one_info = (AlarmInfo) element;
		String str = null;
		
		switch (columnIndex) {
		case 0:
			// A value over 16 characters shows only indices 11 to 15; a shorter one is shown
			// whole.
			if(one_info.getMeet_date().length() > 16)
				str = one_info.getMeet_date().substring(11, 16);
			else
				str = one_info.getMeet_date();
			break;
		case 1:
			str = one_info.getMeet_gubun();
			// Category is cut to its first two characters.
			if(str.length() > 2)
				str = str.substring(0, 2);
			break;
		case 2:
			str = one_info.getGuest_name();
			break;
		case 3:
			str = one_info.getMeet_memo();
			break;
		default:
			break;
		}

		// Null text, including any column past 3, is shown as an empty string.
		if (str == null) {
			str = "";
		}
		
		return str;
	}
}
