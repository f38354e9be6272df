/*
 * Gives the status table the cell text for each CheckCampaign row: the sequence number, the agent
 * name, and then each status count formatted by StrUtil.getWonDot. No cell has an image.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CheckCampaignProvider extends LabelProvider implements ITableLabelProvider {
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText( Object element, int columnIndex ) {
		
		CheckCampaign one_info = (CheckCampaign)element;
		
		String str = null;
		
		switch(columnIndex) {
		case 0:
			str = ""+one_info.getSeq();
			break;
		case 1:
			str = one_info.getMember_name();
			break;
		default:
			// Column n shows camp_status[n-2]. The length check keeps that index in range: with 3
			// counts, columns 2–4 are filled and column 5 is left blank.
			if( (one_info.getCamp_status() != null) && one_info.getCamp_status().length >= (columnIndex-1)) {
				str = StrUtil.getWonDot(one_info.getCamp_status()[columnIndex-2]);
			}
			
		}
		
		
		// A null agent name, or a count with no matching column, is shown as an empty cell.
		if( str == null  ) {
			str = "";
		}
		
		return str;
		
	}

}
