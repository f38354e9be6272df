/*
 * Supplies table cell text for MemoHistory rows: column 0 is the date, 1 the member name, 2 the
 * action taken and 3 the comment. No column has an image, and unknown column indexes or null
 * values show as an empty string.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * <p>Title: 메모 처리이력 테이블프로바이더 </p>
 * <p>Description:  테이블 정보에 값을 매핑해서 원하는 칼럼을 표시 </p>
 */
public class MemoHistoryProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * The element must be a MemoHistory, or the cast throws ClassCastException.
	 */
	public String getColumnText(Object element, int columnIndex) {
		MemoHistory one_info = (MemoHistory) element;

		String str = null;

		switch (columnIndex)    {
		
			case 0:
				str = one_info.getReq_date();
				break;
			case 1:
				str = one_info.getMember_name();
				break;
			case 2:
				str = one_info.getMemo_exe();
				break;
			case 3:
				str = one_info.getComment();
				break;
			
		default:
			break;
		}
		
		if(str == null)	{
			str = "";
		}
		
		return str;
	}
	

}
