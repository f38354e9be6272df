/*
 * Turns a MemberInfo into the text of thirteen table columns, indices 0 to 12, and supplies no
 * column images. Phone numbers are formatted through StrUtil.getPhoneNumber, and any null value is
 * shown as an empty string.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 멤버 정보 테이블의 provider이다.
 *
 */
public class MemberInfoProvider extends LabelProvider implements ITableLabelProvider {
	
	public MemberInfoProvider() {
	}
	
	/**
	 * 이미지를 반환한다.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		Image return_image = null;

		return return_image;
	}

	/**
	 * 테이블의 칼럼을 설정한다.
	 */
	public String getColumnText(Object element, int columnIndex) {
		// The element must be a MemberInfo, or this cast throws ClassCastException; an index above
		// 12 leaves str null, so the method returns "".
		MemberInfo one_info = (MemberInfo) element;
		String str = null;

		switch (columnIndex) {
		case 0: //부서명
			str = one_info.getPart_name() == null ? "" : one_info.getPart_name();
			break;
		case 1: //멤버명
			str = one_info.getMember_name();
			break;
		case 2: //관리자레벨
			str = one_info.getAdmin_level();
			break;
		case 3: //전화번호
			str = StrUtil.getPhoneNumber(one_info.getMoim_number());
			break;
		case 4: //ip
			str = one_info.getMoim_ip();
			break;
		case 5: //사용여부
			str = one_info.getUse_yn();
			break;
		case 6: //오피스id
			str = one_info.getOffice_id();
			break;
		case 7: //sms아이디
			str = one_info.getSms_id();
			break;
		case 8: //sms전화번호
			str = StrUtil.getPhoneNumber(one_info.getSms_number());
			break;
		case 9: //sms전화번호2
			str = StrUtil.getPhoneNumber(one_info.getSms_number2());
			break;
		case 10: //로컬 번호
			str = one_info.getLocal_number();
			break;
		case 11: //알리아스
			str = one_info.getAlias();
			break;
		case 12: //모바일 번호
			str = StrUtil.getPhoneNumber(one_info.getMobile_number());
			break;			
		}

		if(str == null) str = "";

		return str;
	}
}
