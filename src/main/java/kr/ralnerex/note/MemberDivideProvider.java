package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 멤버 분배하는 화면의 provider이다.
 *
 */
public class MemberDivideProvider extends LabelProvider implements
ITableLabelProvider {
	
	/**
	 * Label provider for MemberDivide rows. It shows no images.
	 */
	public MemberDivideProvider() {
	}
	
	/**
	 * 이미지를 반환한다.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		Image return_image = null;

		return return_image;
	}//end public Image getColumnImage(Object element, int columnIndex)

	/**
	 * 테이블의 칼럼을 설정한다.
	 */
	public String getColumnText(Object element, int columnIndex) {
		// The element must be a MemberDivide. Column 1 formats total_count with StrUtil.getWonDot,
		// and unknown columns or null values give "".
		MemberDivide one_info = (MemberDivide) element;
		String str = null;

		switch (columnIndex) {
		case 0: //순번
			str = one_info.getSeq()+"";
			break;
		case 1: //분배수
			str = StrUtil.getWonDot(one_info.getTotal_count());
			break;
		case 2: //멤버명
			str = one_info.getMember_name();
			break;
		}

		if(str == null) str = "";

		return str;
	}//end public String getColumnText(Object element, int columnIndex) 
	
}//end public class MemberDivideProvider extends LabelProvider implements
