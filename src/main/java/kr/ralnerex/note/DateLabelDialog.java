package kr.ralnerex.note;

import java.util.Calendar;

import org.eclipse.swt.custom.CLabel;

/**
 * DateDialog for a CLabel: the picked day goes back through IDateTimeLabel.setDateTime(date,
 * target).
 */
public class DateLabelDialog extends DateDialog {
	private IDateTimeLabel label_opener;
	private CLabel label_target;

	public DateLabelDialog(IDateTimeLabel opener, CLabel target, Calendar cur_cal) {
		super(null, null, cur_cal);
		this.label_opener = opener;
		this.label_target = target;
	}

	protected void dayPicked(String date) {
		label_opener.setDateTime(date, label_target);
	}
}
