/*
 * Label provider for a JFace table of RoadNameInfo rows. Column 0 shows the constructor's image
 * and the sigungu and road name joined by a space; other columns show no image and empty text.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RoadInfoProvider extends LabelProvider implements ITableLabelProvider {
	private Image height_img;
	
	public RoadInfoProvider( Image height_img ) {
		this.height_img = height_img;
	}
	
	// columns
	public Image getColumnImage(Object element, int columnIndex) {
		if( columnIndex == 0 ){
			return height_img;
		}
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Elements must be RoadNameInfo, or the cast throws ClassCastException.
		RoadNameInfo one_info = (RoadNameInfo)element;
		String str = null;
		switch (columnIndex) {
		case 0:
			str = one_info.getSigungu() + " " + one_info.getRoad_name();
			break;
		}
		if (str == null) {
			str = "";
		}
		return str;
	}

}
