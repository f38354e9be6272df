package kr.ralnerex.note;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of GuestUploadDialog's preview table. Rows are UploadData; column i shows
 * getArr_data()[i]. A row shorter than the table leaves the extra columns empty.
 */
public class UploadInfoProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String[] arr_data = ((UploadData) element).getArr_data();
		String str = null;

		if(arr_data != null && columnIndex < arr_data.length) {
			str = arr_data[columnIndex];
		}

		if(str == null) str = "";

		return str;
	}
}
