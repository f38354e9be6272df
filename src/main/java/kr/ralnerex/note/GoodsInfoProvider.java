/*
 * Supplies the text for each column of a goods table row from a GoodsInfo and gives no column
 * images. Columns 0 to 7 are the name, status, count, price, the two options, the supplier and the
 * memo.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class GoodsInfoProvider extends LabelProvider implements ITableLabelProvider {
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
    	// The viewer must hand in GoodsInfo elements, or this cast throws.
    	GoodsInfo one_info = (GoodsInfo)element;
    	String str = null;

    	switch (columnIndex) {
	    	case 0:
	    		str = one_info.getGoods_name();
	    		break;
	    	case 1:
	    		// "N" in use_yn wins and shows stopped. Otherwise a count of 0 or less shows sold
	    		// out, and anything else shows normal.
	    		str = "정상";
	    		if ( "N".equals(one_info.getUse_yn())) {
	    			str = "중지";
					
				}else{
					if ( one_info.getCount() <= 0 ) {
						str = "품절";
					}
				}
	    		break;
	    	case 2:
	    		// Count and price are formatted by StrUtil.getWonDot.
	    		str = StrUtil.getWonDot(one_info.getCount());
	    		break;

	    	case 3:
	    		str = StrUtil.getWonDot(one_info.getPrice());
	    		break;
	    	case 4:
	    		str = one_info.getOpt1();
	    		break;
	    	case 5:
	    		str = one_info.getOpt2();
	    		break;
	    	case 6:
	    		str = one_info.getCorp_name();
	    		break;
	    	case 7:
	    		str = one_info.getGoods_memo();
	    		break;
    	}
    	
    	// An unknown column index or a null field shows as "" and never as null.
    	if ( str == null ) str = "";
        return str;
    }
}
