/*
 * Supplies text and image labels for a table of DongNameInfo rows. Column 0 shows the image passed
 * to the constructor and the sigungu and dong name joined by a space. Every other column gets a
 * null image and empty text.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

// 동이름을 보여줌
public class DongInfoProvider extends LabelProvider implements ITableLabelProvider {
	
	private Image height_img;

	public DongInfoProvider(Image height_img) {
		this.height_img = height_img;
	}
	
	// 이미지 보여줌
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			return height_img;
		} else {
			return null;
		}
	}
	
	public String getColumnText(Object element, int columnIndex) {
		// Every element must be a DongNameInfo, or the cast throws.
		DongNameInfo one_info = (DongNameInfo) element;
		
		String text = null;		
		switch (columnIndex) {
			case 0:						// 이름칸
				text = one_info.getSigungu() + " " + one_info.getDong_name();
				break;
		}
		if (text == null) {
			text = "";
		}
		return text;

	}
}
