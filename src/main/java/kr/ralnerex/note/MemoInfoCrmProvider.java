/*
 * Supplies cell text and images for a seven-column JFace table of MemoInfo rows, including
 * customer and staff names. The viewer calls getColumnText and getColumnImage once per cell, and
 * each call casts the element to MemoInfo.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MemoInfoCrmProvider extends LabelProvider implements ITableLabelProvider {

	private Image height_img;

	public MemoInfoCrmProvider(Image height_img) {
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
			// A req_date of 16 or more characters keeps only characters 5 through 15, so a value
			// shaped yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm. Shorter values pass through whole.
			if (one_info.getReq_date().length() >= 16) {
				str = one_info.getReq_date().substring(5, 16);
			} else {
				str = one_info.getReq_date();
			}
			break;
		case 1: // 해당고객
			str = one_info.getGuest_name();
			break;
		case 2: // 담당자
			str = one_info.getMember_name();
			break;
		case 3: // 메모방법
			str = one_info.getMemo_type();
			break;
		case 4: // 메모분류
			str = one_info.getMemo_gubun();
			break;
		// Text-message memos show their SMS number here, and all other memo types show memo_exe.
		case 5:
			if ("문자".equals(one_info.getMemo_type())) {
				str = one_info.getSms_number();
			} else {
				str = one_info.getMemo_exe();
			}
			break;
		case 6: // 내 용
			str = one_info.getMemo_desc();
			break;
		}
		// Null field values and any column index above 6 become an empty cell.
		if (str == null) {
			str = "";
		}
		return str;
	}
}
