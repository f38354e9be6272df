/*
 * Draws a month grid into the shell the caller passes and reports the clicked day. The constructor
 * pins a private calendar to the 1st of the month. createPartControl builds the header and the day
 * panel, and it must run before anything else because it sets my_shell, month_label and day_panel.
 * Each "<"/">" press changes that calendar and rebuilds the grid through fillDays. A day button
 * formats its date, hands it to dayPicked (which subclasses may override), and then closes the
 * shell.
 */
package kr.ralnerex.note;

import java.util.Calendar;

import kr.ralnerex.util.CalUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Month calendar built inside the shell the caller gives. "<" and ">" move a month; a day button
 * hands the day back as "yyyy-MM-dd" through opener.setDateTime(date, target) and closes the
 * shell. The calendar opens on the month of the given Calendar, which is not changed.
 */
public class DateDialog {
	/**
	 * Receives the picked date along with the Text target. DateLabelDialog passes null for both
	 * and overrides dayPicked, so these fields are read only by the base dayPicked.
	 */
	private IDateTime opener;
	private Text target;
	/**
	 * Always stays on day 1 of the month shown. moveMonth adds to it, and every day button clones
	 * it.
	 */
	private Calendar cur_cal;
	private Shell my_shell;
	private Label month_label;
	private Composite day_panel;

	public DateDialog(IDateTime opener, Text target, Calendar cur_cal) {
		this.opener = opener;
		this.target = target;
		// Cloning leaves the caller's Calendar untouched.
		this.cur_cal = (Calendar) cur_cal.clone();
		// Pinning to the 1st makes DAY_OF_WEEK give the weekday of the 1st. It also stops month
		// steps from drifting: stepping forward from Jan 31 would land on Feb 28/29 and then on
		// Mar 28.
		this.cur_cal.set(Calendar.DAY_OF_MONTH, 1);
	}

	public void createPartControl(Shell parent_shell) {
		my_shell = parent_shell;
		parent_shell.setLayout(new GridLayout());

		Composite month_panel = new Composite(parent_shell, SWT.NONE);
		// Three columns: the prev button, the label taking the spare width, and the next button.
		month_panel.setLayout(new GridLayout(3, false));
		month_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button btn_prev = new Button(month_panel, SWT.PUSH);
		btn_prev.setText("<");
		btn_prev.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveMonth(-1);
			}
		});
		month_label = new Label(month_panel, SWT.CENTER);
		month_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button btn_next = new Button(month_panel, SWT.PUSH);
		btn_next.setText(">");
		btn_next.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveMonth(1);
			}
		});

		day_panel = new Composite(parent_shell, SWT.NONE);
		// Seven equal columns, so the 7 heads, the blanks and the day buttons wrap into week rows.
		day_panel.setLayout(new GridLayout(7, true));
		fillDays();
	}

	/**
	 * Steps by amount months; Calendar carries the year, so 2024-01-01 with -1 becomes 2023-12-01.
	 * pack is needed because the number of week rows can change between 4 and 6.
	 */
	private void moveMonth(int amount) {
		cur_cal.add(Calendar.MONTH, amount);
		fillDays();
		my_shell.pack();
	}

	// Weekday heads, blanks up to the weekday of the 1st, then one button per day.
	private void fillDays() {
		// Old heads and buttons must go first, or the new ones would be appended after them.
		for (Control one_control : day_panel.getChildren()) {
			one_control.dispose();
		}
		month_label.setText(CalUtil.getStringFromCalendar(cur_cal, "yyyy년 MM월"));

		String[] arr_week = {"일", "월", "화", "수", "목", "금", "토"};
		for (int zz = 0; zz < arr_week.length; zz++) {
			Label week_label = new Label(day_panel, SWT.CENTER);
			week_label.setText(arr_week[zz]);
			week_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		// Sunday is 1, which matches the "일"-first heads. A 1st falling on a Wednesday (4) gets 3
		// blanks, so day 1 sits under "수".
		for (int zz = 1; zz < cur_cal.get(Calendar.DAY_OF_WEEK); zz++) {
			new Label(day_panel, SWT.NONE);
		}
		// Gives 28 to 31, for example 29 for February 2024.
		int last_day = cur_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int zz = 1; zz <= last_day; zz++) {
			// The anonymous listener needs a final copy, because zz keeps changing.
			final int one_day = zz;
			Button btn_day = new Button(day_panel, SWT.PUSH);
			btn_day.setText("" + zz);
			btn_day.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			btn_day.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The listener clones again so cur_cal stays on the 1st.
					Calendar pick_cal = (Calendar) cur_cal.clone();
					pick_cal.set(Calendar.DAY_OF_MONTH, one_day);
					dayPicked(CalUtil.getStringFromCalendar(pick_cal, "yyyy-MM-dd"));
					// The shell closes only after the date has been handed over.
					my_shell.close();
				}
			});
		}
		// Lays out the widgets just created.
		day_panel.layout();
	}

	/**
	 * The base version sends the date to opener with the Text target; DateLabelDialog overrides it
	 * for a CLabel.
	 */
	protected void dayPicked(String date) {
		opener.setDateTime(date, target);
	}
}
