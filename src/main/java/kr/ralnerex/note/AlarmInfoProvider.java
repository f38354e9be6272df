/*
 * Supplies text, and no images, for a five-column alarm table: date, kind, guest, formatted phone
 * number and memo, each read from an AlarmInfo element.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class AlarmInfoProvider extends LabelProvider implements ITableLabelProvider {
	//meet_date, meet_gubun, guest_name, phone_num, meet_memo
	@Override
	public Image getColumnImage(Object element, int columnIndex) { return null; }

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Each element must be an AlarmInfo; any other type throws ClassCastException.
		AlarmInfo one_info = (AlarmInfo) element;
		String str = null;
        switch (columnIndex) {
        // Dates longer than 16 characters are cut to characters 5 through 15, so a "yyyy-MM-dd
        // HH:mm:ss" value shows as "MM-dd HH:mm"; shorter dates show whole. An unknown column or a
        // null value yields "".
        case 0: if(one_info.getMeet_date().length() > 16) str = one_info.getMeet_date().substring(5, 16); else str = one_info.getMeet_date(); break;
        case 1: str = one_info.getMeet_gubun(); break;
        case 2: str = one_info.getGuest_name(); break;
        case 3: str = StrUtil.getPhoneNumber(one_info.getPhone_num()); break;
        case 4: str = one_info.getMeet_memo(); break;
        default:
        }
        if(str == null) str = "";
        return str;
	}
}
