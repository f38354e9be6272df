/*
 * Supplies cell text and images for table rows holding PostInfo objects. Column 0 shows the
 * sequence number with the constructor's image, column 1 the post code, and column 2 two address
 * lines.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class BunjiInfoProvider extends LabelProvider	implements ITableLabelProvider {
	private Image height_img;
	
	public BunjiInfoProvider(Image height_img) {
		this.height_img = height_img;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			return height_img;
		}
		
		return null;
	}

	/**
	 * Elements must be PostInfo or the cast fails. A column past 2, or a null post code, yields an
	 * empty string.
	 */
	public String getColumnText(Object element, int columnIndex) {
		PostInfo one_info = (PostInfo)element;
		
		String str = null;
		switch (columnIndex) {
			case 0:
				str = "" + one_info.getSeq();
				break;
			case 1:
				str = one_info.getPost_code();
				break;
			case 2 :
				str = one_info.getDong_addr() + "\r\n";
				str += one_info.getPost_addr();
				break;
			default:
		}
		
		if (str == null) {
			str = "";
		}
		
		return str;
	}
}
