/*
 * Supplies cell content for a JFace table of PostInfo rows: column 0 shows the image given at
 * construction together with the sequence number, column 1 the post code and column 2 the address.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PostInfoProvider extends LabelProvider implements
		ITableLabelProvider {

	private Image height_img;

	public PostInfoProvider(Image height_img) {
		this.height_img = height_img;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0)
			return height_img;

		return null;
	}

	public String getColumnText(Object element, int columnIndex) {

		// Elements must be PostInfo; columns beyond 2 and null values both produce empty text.
		PostInfo one_info = (PostInfo) element;
		String str = null;

		switch (columnIndex) {
		case 0:
			str = one_info.getSeq() + "";
			break;
		case 1:
			str = one_info.getPost_code();
			break;
		case 2:
			str = one_info.getPost_addr();
			break;
		}

		if (str == null) {
			str = "";
		}
		return str;
	}

}
