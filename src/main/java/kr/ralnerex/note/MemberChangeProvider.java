package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the counsellor table in MemberChangeDialog and MemberChangeMgrDialog. Rows are
 * counsellor names (String): column 0 is a blank column, column 1 shows the name.
 */
public class MemberChangeProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String str = null;

		switch (columnIndex) {
		case 1: //상담원
			str = (String) element;
			break;
		}

		if(str == null) str = "";

		return str;
	}
}
