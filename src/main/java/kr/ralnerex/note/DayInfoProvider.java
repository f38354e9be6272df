/*
 * Supplies the text and background colour for rows of AlarmInfo in a JFace table. Column 0 shows a
 * time, column 1 the memo, and rows whose meet_gubun matches one of two category values get a
 * coloured background. The two Color objects are created on first use and released in dispose,
 * which nulls them so that a later call would create them again.
 */
package kr.ralnerex.note;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DayInfoProvider extends ColumnLabelProvider implements ITableLabelProvider{
	private Image height_img;
	private Color personal_color;
	private Color shared_color;
	
	public DayInfoProvider(Image height_img)
	{
		this.height_img = height_img;
	}
	
	@Override
	public Color getBackground(Object element) {
		// Other element types and other category values fall through to the default background.
		if (element instanceof AlarmInfo) {
			AlarmInfo alarm_info = (AlarmInfo)element;
			
			if ("개인일정".equals(alarm_info.getMeet_gubun())) {
				// Allocated on the default Display only once, then reused until dispose.
				if (personal_color == null) personal_color = new Color(Display.getDefault(), 0xff, 0x00, 0xdd);
				return personal_color;
			}
			if ("공유일정".equals(alarm_info.getMeet_gubun())) {
				if (shared_color == null) shared_color = new Color(Display.getDefault(), 0xdd, 0xff, 0x00);
				return shared_color;
			}
			
		}
		return super.getBackground(element);
	}


	/**
	 * Returns null for every column, so no cell shows an image.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		
		return null;
	}

	@Override
	public void dispose() {
		if (personal_color != null) personal_color.dispose();
		if (shared_color != null) shared_color.dispose();
		personal_color = null;
		shared_color = null;
		super.dispose();
	}


	
	public String getColumnText(Object element, int columnIndex) {
		// The element is cast without a check, so any other type throws ClassCastException.
		AlarmInfo one_info = (AlarmInfo)element;
		String text = null;
		
		
		switch (columnIndex) {
		case 0: 
			// show only the HH:mm part of a full date-time
			if (one_info.getMeet_date().length() >= 16) {
				// Takes the characters at indexes 11 to 15. For a value laid out as yyyy-MM-dd
				// HH:mm this is the time; shorter values are shown whole.
				text = one_info.getMeet_date().substring(11, 16);
			}
			else
			{
				text = one_info.getMeet_date();
			}
			break;
		case 1:
			text = one_info.getMeet_memo();
			break;
			
		}
		
		
		
		// Column indexes other than 0 and 1, or a null memo, give an empty cell rather than null.
		if (text == null) text = "";
		
		return text;
	}
}
