/*
 * Label provider that renders OrderHistory rows in a four-column JFace table: registration date,
 * member name, status_gubun and order status, in that order. Column 0 also gets the image passed
 * to the constructor. Other indexes get no image, and unknown text columns show empty.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OrderHistoryProvider extends LabelProvider implements ITableLabelProvider {
	private Image height_img = null;
	public OrderHistoryProvider(Image height_img) {
		this.height_img = height_img;
	}
	public Image getColumnImage(Object element, int columnIndex) {
		Image imgX = null;
		
		switch (columnIndex) {
			case 0:
				imgX = height_img; 
				break;
		}
	
		return imgX;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		OrderHistory one_info = (OrderHistory)element;
	
		String str = null;
	
		switch (columnIndex) {
			case 0:
				str = one_info.getReg_date();
				break;
			case 1:
				str = one_info.getMember_name();
				break;
			case 2:
				str = one_info.getStatus_gubun();
				break;
			case 3:
				str = one_info.getOrder_status();
				break;
		}
		
		if (str == null) {
			str = "";
		}
		
		return str;
	}
}
