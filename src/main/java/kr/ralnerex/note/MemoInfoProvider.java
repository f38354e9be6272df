/*
 * Uses the same cell logic as MemoInfoCrmProvider but has five columns, without customer and staff
 * names. The SMS-number-or-memo_exe column therefore moves to index 3 and the description to index
 * 4.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MemoInfoProvider extends LabelProvider implements ITableLabelProvider {

	private Image height_img;

	public MemoInfoProvider(Image height_img) {
		this.height_img = height_img;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		Image returnImage = null;
		if (columnIndex == 0) {
			returnImage = height_img;
		}
		return returnImage;
	}

	public String getColumnText(Object element, int columnIndex) {
		String str = null;
		MemoInfo one_info = (MemoInfo) element;

		switch (columnIndex) {
		case 0:	// 시간
			// req_date must not be null, because length() is called before the cut.
			if (one_info.getReq_date().length() >= 16) {
				str = one_info.getReq_date().substring(5, 16);
			} else {
				str = one_info.getReq_date();
			}
			break;
		case 1: // 메모방법
			str = one_info.getMemo_type();
			break;
		case 2: // 메모분류
			str = one_info.getMemo_gubun();
			break;
		case 3:
			if ("문자".equals(one_info.getMemo_type())) {
				str = one_info.getSms_number();
			} else {
				str = one_info.getMemo_exe();
			}
			break;
		case 4: // 내 용
			str = one_info.getMemo_desc();
			break;
		}
		// Indexes above 4 also end here as an empty string.
		if (str == null) {
			str = "";
		}
		return str;
	}
}
