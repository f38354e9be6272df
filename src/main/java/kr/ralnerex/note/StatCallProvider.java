/*
 * Supplies text and images for a nine-column statistics table whose rows are StatCallInfo objects.
 * Only column 0 shows an image, the one given to the constructor. Phone, call count and call time
 * go through StrUtil formatters, and any other column index or any null value yields an empty
 * string.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class StatCallProvider extends LabelProvider implements
ITableLabelProvider {
	private Image height_img;

    public StatCallProvider(Image height_img) {
		this.height_img = height_img;
	}

    public Image getColumnImage(Object element, int columnIndex) {
        if (columnIndex != 0) {
            return null;
        } else {
            return height_img;
        }
    }

    public String getColumnText(Object element, int columnIndex) {
		// Any element that is not a StatCallInfo throws ClassCastException.
		StatCallInfo one_info = (StatCallInfo) element;
		String str = null;

		switch (columnIndex) {
		case 0: // 부서명
			str = one_info.getPart_name();
			break;
		case 1: // 이름
			str = one_info.getMember_name();
			break;
		case 2: // 연락처
			str = StrUtil.getPhoneNumber(one_info.getMember_phone());
			break;
		case 3: // 별칭
			str = one_info.getAlias();
			break;
		case 4: // 발신 count
			str = StrUtil.getWonDot(one_info.getCall_count());
			break;
		case 5: // 평균
			str = one_info.getCall_avg();
			break;
		case 6: // 발신시간
			str = StrUtil.getWonDot(one_info.getCall_time());
			break;
		case 7: // 하루 업무시간당 발신예상 시간
			str = one_info.getCall_time_avg_day();
			break;
		case 8: // 매번 발신예상 시간
			str = one_info.getCall_time_avg_once();
			break;
		}
		
		// Keeps the viewer from getting null for column indexes 9 and above or for unset fields.
		if (str == null) {
			str = "";
		}
		return str;
	}
}
