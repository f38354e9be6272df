/*
 * Maps SaleInfo elements to six text columns of a JFace table: goods name, company name, the two
 * options, sale count, and price formatted by StrUtil.getWonDot. No column has an image, and any
 * other column index or a null value yields empty text.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SaleInfoProvider extends LabelProvider implements ITableLabelProvider {
	
	public SaleInfoProvider(  ) {
	}
	
	// columns
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Elements must be SaleInfo, or the cast throws ClassCastException.
		SaleInfo one_info = (SaleInfo)element;
		String str = null;
		switch (columnIndex) {
		case 0:
			str = one_info.getGoods_name();
			break;
		case 1:
			str = one_info.getCorp_name();
			break;
		case 2:
			str = one_info.getGoods_opt1();
			break;
		case 3:
			str = one_info.getGoods_opt2();
			break;
		case 4:
			str = one_info.getSale_count() + "";
			break;
		case 5:
			str = StrUtil.getWonDot( one_info.getGoods_price() );
			break;
		}
		if (str == null) {
			str = "";
		}
		return str;
	}

}
