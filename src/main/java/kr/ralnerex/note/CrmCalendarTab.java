/*
 * Builds a two-pane schedule tab: a month grid whose day cells each hold a small table of
 * appointments, and a day pane listing one day's appointments with a detail form for editing them.
 * Data comes from HTTP POST requests to the CRM server, whose XML-like replies are scanned for
 * alarm_info blocks and turned into AlarmInfo objects; the list fetches run on new threads and
 * hand their results to the UI thread through Display.asyncExec. Day-pane results go into
 * alarm_list and the alarm table, while month results are grouped by day in arr_hash and pushed
 * into arr_viewer, where a day's slot is day-1. Editing an entry of type 문자예약, or deleting one
 * whose send time is still ahead, first calls the SMS server, and the CRM request is sent only if
 * that reply contains OK. createPartControl must run before the other methods, since they use the
 * widgets and office_shell it sets up.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import kr.ralnerex.util.Base64Encoder;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.DayOff;
import kr.ralnerex.util.DayOffUtil;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * refreshData and setDateTime are the public entry points other windows use; setDateTime writes a
 * date string into whichever Text it is given, so a dialog holding this object and a Text can fill
 * that field.
 */
public class CrmCalendarTab implements IOpenerRefresh, IDateTime {
	/**
	 * Owning dialog; it supplies the NoteMainTray member info (member name, admin level, SMS ids)
	 * and the office lookups used in requests.
	 */
	private CrmDialog opener = null;
	/**
	 * Shell of the hosting composite, set in createPartControl; worker threads reach the Display
	 * through it to post UI updates, so it must be set before any fetch starts.
	 */
	private Shell office_shell = null;
	/**
	 * Caches images by path for getImage, so repeated requests for the same path share one Image.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	
	/**
	 * The seven-column grid composite of the month view; showMonthData disposes and rebuilds all
	 * of its children.
	 */
	private Composite cal_comp = null;
	/**
	 * Month currently shown; only its year and month matter, and the arrow buttons move it by one
	 * month with Calendar.add.
	 */
	private Calendar req_cal = null;
	private Button btn_prev_month = null;
	private Button btn_next_month = null;
	private CLabel label_month = null;
	/**
	 * req_cal formatted as yyyy-MM; used to tell in-month cells from spill-over cells, to test
	 * whether the listed day belongs to the shown month, and as the req_month request parameter.
	 */
	private String req_month = null;
	
	/**
	 * Snapshot of label_job_day taken on the UI thread just before a day fetch, so the worker
	 * thread reads this string instead of the widget.
	 */
	private String string_job_day = null;
	private Button btn_job_prev = null;
	private Button btn_job_next = null;
	/**
	 * Holds the day the list shows as yyyy-MM-dd; the prev/next parsing, changeMonthData and
	 * dayAlarmSelected rely on that exact form.
	 */
	private CLabel label_job_day = null;
	private Text job_title = null;
	private Text job_txt = null;
	
	/**
	 * Table of the listed day's appointments; its input is an array built from alarm_list, or null
	 * when the day has none.
	 */
	private TableViewer alarm_viewer = null;
	/**
	 * Appointments of the day in label_job_day; replaced with a fresh list on the UI thread after
	 * each fetch, while alarmUpdateButtonPressed edits its elements in place after a successful
	 * save.
	 */
	private ArrayList<AlarmInfo> alarm_list = new ArrayList<AlarmInfo>();
	/**
	 * Pop-up menu with a single delete item, shown on the table's MenuDetect event.
	 */
	private Menu alarm_del_menu = null;
	private int alarm_total_count = 0;
	
	/**
	 * Detail form for the selected appointment; name, type and phone are read-only, and only the
	 * day, time slot and memo are sent by the 수정 button.
	 */
	private Text txt_alarm_list_name = null;
	private Text txt_alarm_list_gubun = null;
	private Text txt_alarm_list_phone = null;
	private Text txt_list_resv_day = null;
	private CCombo hour_list_combo = null;
	private Text txt_alarm_list_memo = null;
	
	/**
	 * One day table per date of the shown month, indexed day-1 (day 1 in slot 0); 31 slots cover
	 * the longest month, and showMonthData overwrites the in-month slots on each rebuild.
	 */
	private TableViewer [] arr_viewer = null;
	/**
	 * Month fetch results grouped by zero-based day number as a string key ("0" for day 1); filled
	 * on the worker thread, then read by the UI-thread runnable in parseMonthList.
	 */
	private Hashtable<String, ArrayList<AlarmInfo>> arr_hash = new Hashtable<String, ArrayList<AlarmInfo>>();
	
	/**
	 * Fonts and colours for the grid, created once in createCalendarPanel and disposed together
	 * when cal_comp is disposed.
	 */
	private Font week_font = null;
	private Color week_color = null;
	private Font day_font = null;
	private Color day_color = null;
	private Color other_color = null;
	
	/**
	 * Only records the opener and prepares state; no widgets exist until createPartControl runs.
	 * req_cal starts at the current moment, so the first month shown is the current one.
	 */
	public CrmCalendarTab(CrmDialog opener) {
		this.opener = opener;
		req_cal = Calendar.getInstance();
		arr_viewer = new TableViewer[31];
	}
	
	/**
	 * Lays out the tab as a horizontal sash with the month grid on the left and the day pane on
	 * the right, then starts the first day-list fetch.
	 */
	public void createPartControl(Composite main_comp) {
		office_shell = main_comp.getShell();
		// INHERIT_DEFAULT lets child widgets show their parent's background unless they set one
		// themselves.
		office_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		main_comp.setLayout(full_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The calendar composite is added to the sash first, so the weights give it 75 and the day
		// pane 25.
		SashForm main_sash = new SashForm(main_comp, SWT.SMOOTH|SWT.HORIZONTAL);
		main_sash.setLayout(new GridLayout());
		main_sash.setLayoutData(new GridData(GridData.FILL_BOTH));		
		// This local shadows the field; createCalendarPanel sets the field to the inner grid
		// composite, not to this outer one.
		Composite cal_comp = new Composite(main_sash, SWT.NONE);
		Composite day_comp = new Composite(main_sash, SWT.NONE);
		
		// The day pane is built first so that label_job_day exists before getAlarmListFromThread
		// reads it below.
		createDayPanel(day_comp);
		createCalendarPanel(cal_comp);
		
		int [] sash_rate = { 75, 25 };
		main_sash.setWeights(sash_rate);
		
		// Only the day list is fetched here; month cell contents arrive through
		// getMonthListFromThread, which runs on month navigation, tabButtonPressed and
		// refreshData.
		getAlarmListFromThread();
	}

	/**
	 * Builds a header row of five cells (spacer, <, month label, >, spacer) whose two filling
	 * spacers centre the month controls, then the grid composite, then the first month's cells.
	 */
	private void createCalendarPanel(Composite main_comp) {
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 10;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		main_comp.setLayout(full_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));		
		
		CLabel dummy_label = null;
		GridLayout one_layout = null;
		Composite month_comp = new Composite(main_comp, SWT.NONE);
		one_layout = new GridLayout(5, false);
		month_comp.setLayout(one_layout);
		month_comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		dummy_label = new CLabel(month_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		btn_prev_month = new Button(month_comp, SWT.PUSH);
		btn_prev_month.setText(" < ");
		btn_prev_month.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				prevButtonPressed();
			}
		});
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month = new CLabel(month_comp, SWT.NONE);
		label_month.setFont(new Font(Display.getDefault(), "고딕", 12, SWT.BOLD));
		label_month.setText(req_month);
		TableUtil.colorWhiteGray(label_month);
		
		btn_next_month = new Button(month_comp, SWT.PUSH);
		btn_next_month.setText(" > ");
		btn_next_month.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				nextButtonPressed();
			}
		});
		TableUtil.colorWhiteGray(month_comp);
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new CLabel(month_comp, SWT.NONE);
		dummy_label.setText("");
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
	
		GridLayout cal_layout = new GridLayout();
		cal_layout.horizontalSpacing = 2;
		cal_layout.marginBottom = 2;
		cal_layout.marginHeight = 0;
		cal_layout.marginLeft = 2;
		cal_layout.marginRight = 0;
		cal_layout.marginTop = 2;
		cal_layout.marginWidth = 0;
		cal_layout.verticalSpacing = 2;
		cal_layout.numColumns = 7;
		cal_layout.makeColumnsEqualWidth = true;
		// Assigns the field used by showMonthData; its dark background shows through the 2-pixel
		// spacing between cells as grid lines.
		cal_comp = new Composite(main_comp, SWT.NONE);
		cal_comp.setLayout(cal_layout);
		cal_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		cal_comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		week_font = new Font(Display.getDefault(), "고딕", 9, SWT.BOLD);
		week_color = new Color(cal_comp.getDisplay(), 210, 210, 210);
		day_font = new Font(Display.getDefault(), "맑은고딕", 10, SWT.NONE);
		day_color = new Color(cal_comp.getDisplay(), 240, 240, 240);
		other_color = new Color(cal_comp.getDisplay(), 150, 150, 150);
		// Each Font and Color created here holds a native resource, released here once the grid
		// goes away.
		cal_comp.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				week_font.dispose();
				week_color.dispose();
				day_font.dispose();
				day_color.dispose();
				other_color.dispose();
			}
		});
		
		// Must follow the font and colour creation, since showMonthData applies them to every
		// cell.
		showMonthData();
	}

	/**
	 * Moves one month back, relabels, rebuilds the empty grid synchronously and then fetches that
	 * month's appointments on a worker thread. The rebuild comes first because the fetch fills the
	 * arr_viewer slots the rebuild creates.
	 */
	private void prevButtonPressed() {
		req_cal.add(Calendar.MONTH, -1);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		showMonthData();
		getMonthListFromThread();
	}

	/**
	 * Same steps as prevButtonPressed, one month forward; Calendar.add rolls the year, so December
	 * goes to January.
	 */
	private void nextButtonPressed() {
		req_cal.add(Calendar.MONTH, 1);
		req_month = CalUtil.getStringFromCalendar(req_cal, "yyyy-MM");
		label_month.setText(req_month);
		showMonthData();
		getMonthListFromThread();
	}

	/**
	 * Rebuilds the whole grid: seven weekday header cells, then one cell per day from the Sunday
	 * on or before the 1st through the week holding the last day. Only in-month cells get a click
	 * handler that opens the add dialog for that date, holiday info, and an empty day table stored
	 * in arr_viewer.
	 */
	private void showMonthData() {
		System.out.println("showMonthData ----");
		// Everything in the grid is disposed, including the previous month's day tables, before
		// the new cells are created.
		Control [] arr_ctrl = cal_comp.getChildren();
		for (int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
			arr_ctrl[zz].dispose();
		}
		
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		GridData gd_week = new GridData(GridData.FILL_HORIZONTAL);
		gd_week.horizontalAlignment = SWT.CENTER;
		gd_week.verticalAlignment = SWT.CENTER;
		GridData gd_title = new GridData(GridData.FILL_HORIZONTAL);

		Composite one_comp = null;
		CLabel label_week = null;
		// Headers start at Sunday, matching the DAY_OF_WEEK value 1 used for the start offset
		// below; Sunday is drawn red and Saturday blue.
		String [] arr_week = new String [] {"일", "월", "화", "수", "목", "금", "토"}; 
		for (int mm = 0; mm < 7; mm++) {
			one_comp = new Composite(cal_comp, SWT.NONE);
			one_comp.setLayout(full_layout);
			one_comp.setLayoutData(gd_title);
			
			label_week = new CLabel(one_comp, SWT.CENTER);
			label_week.setText(arr_week[mm]);
			label_week.setLayoutData(gd_week);
			label_week.setFont(week_font);
			if (mm == 0) {
				label_week.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			} else if (mm == 6) {
				label_week.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
			}
			
			one_comp.setBackground(week_color);
		}
		
		// Layout for each day cell: two columns, the date number on the left and the holiday name
		// on the right, with the day table spanning both below.
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;
		full_layout = new GridLayout();
		full_layout.horizontalSpacing = 0;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 2;
		
		GridLayout full_layout5 = new GridLayout();
		full_layout5.horizontalSpacing = 0;
		full_layout5.marginBottom = 0;
		full_layout5.marginHeight = 0;
		full_layout5.marginLeft = 0;
		full_layout5.marginRight = 0;
		full_layout5.marginTop = 0;
		full_layout5.marginWidth = 0;
		full_layout5.verticalSpacing = 0;
		full_layout5.numColumns = 1;
		
		// Both the last day and the 1st are made as fresh Calendars from yyyy-MM-dd strings
		// formatted from req_cal.
		int last_day = req_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar last_cal = CalUtil.getCalendarFromDay(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-" + last_day));
		Calendar cur_cal = CalUtil.getCalendarFromDay(CalUtil.getStringFromCalendar(req_cal, "yyyy-MM-01"));
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so 1 - day_of_week steps back to the
		// Sunday that starts the first row; a month starting on a Wednesday (4) begins the grid
		// three days earlier, on the previous month's dates.
		int day_of_week = cur_cal.get(Calendar.DAY_OF_WEEK);
		int minus_day = 1 - day_of_week;
		cur_cal.add(Calendar.DAY_OF_MONTH, minus_day);
		// The row count is the week number of the last day, which follows the Calendar's
		// first-day-of-week setting. With weeks starting on Sunday, a 31-day month beginning on a
		// Friday ends in week 6, so six rows of seven cells are drawn.
		int last_week = last_cal.get(Calendar.WEEK_OF_MONTH);
		System.out.println("last_week 00:" + last_week);
		
		CLabel cur_day = null;
		CLabel cur_name = null;
		GridData gd_two = new GridData(GridData.FILL_BOTH);
		gd_two.horizontalSpan = 2;
		GridLayout full_layout9 = new GridLayout();
		full_layout9.horizontalSpacing = 0;
		full_layout9.marginBottom = 0;
		full_layout9.marginHeight = 0;
		full_layout9.marginLeft = 0;
		full_layout9.marginRight = 0;
		full_layout9.marginTop = 0;
		full_layout9.marginWidth = 0;
		full_layout9.verticalSpacing = 0;
		full_layout9.numColumns = 1;
		
		// Holiday lookup for the shown year; days spilling in from a neighbouring year are never
		// looked up, because only in-month cells query it.
		DayOffUtil day_util = DayOffUtil.getInstance(CalUtil.getStringFromCalendar(req_cal, "yyyy"));
		// cur_cal advances one day per cell, so the cells follow the calendar without gaps across
		// rows.
		for (int zz = 0; zz < last_week; zz++) {
			for (int mm = 0; mm < 7; mm++) {
				one_comp = new Composite(cal_comp, SWT.NONE);
				one_comp.setLayout(full_layout);
				one_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
				one_comp.setBackground(day_color);
				
				cur_day = new CLabel(one_comp, SWT.NONE);
				cur_day.setText(CalUtil.getStringFromCalendar(cur_cal, "d"));
				
				DayOff day_off = null;
				// The in-month test compares yyyy-MM strings; cells from the previous or next
				// month fall to the grey branch with no click handler, no holiday name and no
				// table.
				if (req_month.equals(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM"))) {
					day_off = day_util.getDayOff(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));
					cur_day.setFont(day_font);
					if (mm == 0) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					} else if (mm == 6) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
					}
					// The full date is stored on the label so the mouse handler can pass it to
					// addAlarmButtonPressed.
					cur_day.setData(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd"));
					// A holiday overrides the Sunday or Saturday colour with red.
					if (day_off != null) {
						cur_day.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					}
					cur_day.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseDown(MouseEvent e) {
							CLabel choice_label = (CLabel)e.getSource();
							addAlarmButtonPressed((String)choice_label.getData());
						}
					});
				} else {
					cur_day.setForeground(other_color);
				}
				
				cur_name = new CLabel(one_comp, SWT.RIGHT);
				cur_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				if (day_off != null) {
					cur_name.setText(day_off.getName());
					cur_name.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				}
				
				Composite data_comp = new Composite(one_comp, SWT.NONE);
				data_comp.setLayoutData(gd_two);
				data_comp.setLayout(full_layout9);
				data_comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

				// Same in-month test as above; only those cells get a day table.
				if (req_month.equals(CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM"))) {
					TableViewer day_viewer = createDayTable(data_comp);
					int day_num = 0;
					try {
						// The slot comes from the label's own d-formatted text (1 to 31), and the
						// range check keeps it inside the array.
						day_num = Integer.parseInt(cur_day.getText());
					} catch (Exception e) {
					}
					if (day_num > 0 && day_num <= arr_viewer.length) {
						arr_viewer[day_num -1 ] = day_viewer;
					}
				}
				cur_cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		System.out.println("showMonthData end!!");
		// Forces the newly created children to be laid out.
		cal_comp.layout(true);
	}

	/**
	 * Splits the right pane vertically: the day list with its navigator on top (weight 65) and the
	 * detail form below (35).
	 */
	private void createDayPanel(Composite main_comp) {
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1;
		main_comp.setLayout(top_layout);
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		
		SashForm up_sash = new SashForm(main_comp, SWT.SMOOTH|SWT.VERTICAL);
		up_sash.setLayout(top_layout);
		up_sash.setLayoutData(new GridData(GridData.FILL_BOTH));		
	    up_sash.setBackground(up_sash.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
	    Composite memo_left_comp = new Composite(up_sash, SWT.NONE);
	    createJobListPanel(memo_left_comp);
	    TableUtil.colorWhiteGray(memo_left_comp);
		
		Composite memo_right_comp = new Composite(up_sash, SWT.NONE);
		createJobListDown(memo_right_comp);
		TableUtil.colorWhiteGray(memo_right_comp);
		
		int [] sash_rate = { 65, 35 };
		up_sash.setWeights(sash_rate);
	}
	
	/**
	 * Builds the detail form in three rows: name with the 수정 save button, then type and phone,
	 * then the date with its picker button, the time-slot combo and a memo spanning the row below.
	 */
	private void createJobListDown(Composite main_comp) {
		main_comp.setLayout(new GridLayout());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		GridLayout top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 3;
		Composite one_panel = null;
		CLabel dummy = null;
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		// One GridData is reused for all caption labels, each fixed at 60 pixels wide.
		GridData gd_label = new GridData();
		gd_label.widthHint = 60;
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약자명");
		dummy.setLayoutData(gd_label);
		txt_alarm_list_name = new Text(one_panel, SWT.READ_ONLY|SWT.BORDER);
		txt_alarm_list_name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button btn_alarm_list_save = new Button(one_panel, SWT.PUSH);
		btn_alarm_list_save.setText(" 수정 ");
		btn_alarm_list_save.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				alarmUpdateButtonPressed();
			}
		});
		
		top_layout = new GridLayout();
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0;
		top_layout.marginRight = 0;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 4;
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약구분");
		dummy.setLayoutData(gd_label);
		txt_alarm_list_gubun = new Text(one_panel, SWT.READ_ONLY|SWT.BORDER);
		txt_alarm_list_gubun.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("전화번호");
		dummy.setLayoutData(gd_label);
		txt_alarm_list_phone = new Text(one_panel, SWT.READ_ONLY|SWT.BORDER);
		txt_alarm_list_phone.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		GridLayout top_layout3 = new GridLayout();
		top_layout3.horizontalSpacing = 0;
		top_layout3.marginBottom = 0;
		top_layout3.marginHeight = 0;
		top_layout3.marginLeft = 0;
		top_layout3.marginRight = 0;
		top_layout3.marginTop = 5;
		top_layout3.marginWidth = 0;
		top_layout3.verticalSpacing = 5;
		top_layout3.numColumns = 5;
		one_panel = new Composite(main_comp, SWT.NONE);
		one_panel.setLayout(top_layout3);
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));	
		dummy = new CLabel(one_panel, SWT.NONE);
		dummy.setText("예약일자");
		dummy.setLayoutData(gd_label);
		GridData gd_day = new GridData();
		gd_day.widthHint = 100;
		txt_list_resv_day = new Text(one_panel, SWT.BORDER);
		txt_list_resv_day.setLayoutData(gd_day);
		TableUtil.colorWhiteGray(txt_list_resv_day);
		
		Button btn_list_day = new Button(one_panel, SWT.PUSH);
		btn_list_day.setText(" .. ");
		btn_list_day.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dayButtonPressed(txt_list_resv_day);
			}
		});
		// Half-hour slots from 07:00 to 20:30; appointment times are chosen only from these, and
		// showAlarmInfo matches stored times against them as HH:mm text.
		String [] arr_hour = new String [] {"07:00","07:30","08:00","08:30","09:00","09:30","10:00","10:30","11:00","11:30",
				"12:00","12:30","13:00","13:30","14:00","14:30","15:00","15:30","16:00","16:30",
				"17:00","17:30","18:00","18:30","19:00","19:30","20:00","20:30"};
		hour_list_combo = new CCombo(one_panel, SWT.READ_ONLY|SWT.BORDER);
		GridData gd_hour = new GridData(GridData.FILL_HORIZONTAL);
		gd_hour.horizontalSpan = 2;
		hour_list_combo.setItems(arr_hour);
		hour_list_combo.select(0);
		hour_list_combo.setLayoutData(gd_hour);
		// Preselects the slot two hours ahead, rounded down to :00 or :30. At 14:45 the target is
		// 16:45, giving 16:30 at index 19; a target before 07:00 or after 20:30 matches nothing
		// and leaves index 0 selected.
		Calendar tmp_cal = Calendar.getInstance();
		tmp_cal.add(Calendar.HOUR, 2);
		String hour = CalUtil.getStringFromCalendar(tmp_cal, "HH");
		String min = CalUtil.getStringFromCalendar(tmp_cal, "mm");
		int num_min = 0;
		try {
			num_min = Integer.parseInt(min);
		} catch(Exception ee) {
		}
		String req_time = "";
		if (num_min < 30) {
			req_time = hour + ":00";
		} else {
			req_time = hour + ":30";
		}
		int tmp_pointer = 0;
		for (int zz = 0; zz < arr_hour.length; zz++) {
			if (arr_hour[zz].equals(req_time)) {
				tmp_pointer = zz;
				break;
			}
		}
		// Index 0 is already selected above, so only a later match needs selecting.
		if (tmp_pointer > 0) {
			hour_list_combo.select(tmp_pointer);
		}
		
		GridData gd_memo = new GridData(GridData.FILL_BOTH);
		gd_memo.horizontalSpan = 4;
		txt_alarm_list_memo = new Text(one_panel, SWT.MULTI|SWT.BORDER|SWT.V_SCROLL);
		txt_alarm_list_memo.setLayoutData(gd_memo);
		// Switches the input method to Korean through TableUtil each time the memo gains focus.
		txt_alarm_list_memo.addListener(SWT.FocusIn, new Listener() {
			public void handleEvent(Event e) {
				TableUtil.setImeModeKr(txt_alarm_list_memo.getShell());
			}
		});
	}

	/**
	 * Opens the date picker in its own shell just below the given text field. A 10-character
	 * value, as in yyyy-MM-dd, is parsed as the starting date; anything else, or a value that
	 * parses to null, starts at today.
	 */
	private void dayButtonPressed(Text req_text) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);		
		Point pt = req_text.toDisplay(1, 1);
		// Shifted 12 pixels down so the picker sits below the field's top edge instead of covering
		// it.
		dialog.setLocation(pt.x, pt.y + 12);
	    
		String day_str = req_text.getText().trim();
		Calendar cur_cal = null;
		if (day_str.length() == 10) {
			cur_cal = CalUtil.getCalendarFromString(day_str + " 00:00:00");
		}
		if (cur_cal == null) {
			cur_cal = Calendar.getInstance();
		}
		DateDialog a_form = new DateDialog(this, req_text, cur_cal);
		a_form.createPartControl(dialog);
		dialog.pack();
		dialog.open();
	}
	
	/**
	 * Saves the edited day, time and memo of the selected appointment. For 문자예약 entries the SMS
	 * server must confirm the rescheduled message first; then the CRM record is updated, and only
	 * an OK reply from the CRM request counts as success. On success the selected object is
	 * updated in place, the list redrawn and the month cell of the listed day reloaded from
	 * alarm_list. Both requests run on the calling thread.
	 */
	private void alarmUpdateButtonPressed() {
		AlarmInfo one_info = null;
		ISelection selection = alarm_viewer.getSelection();
	    if (selection != null && !(selection.isEmpty())) {
		    Object obj = ((IStructuredSelection) selection).getFirstElement();
		    if (obj != null && obj instanceof AlarmInfo) {
			    one_info = (AlarmInfo) obj;
		    }
	    }
	    if (one_info == null) {
	    	alertMessage("예약내역을 확인해주세요.");
	    	return;
	    }
	    
	    String meet_memo = txt_alarm_list_memo.getText().trim();
	    
	    // The stored form is yyyy-MM-dd HH:mm:ss: the day text, a space, the combo's HH:mm and
	    // :00, so slot 09:30 on a given day becomes that day followed by 09:30:00. A day field
	    // that does not parse makes tmp_cal null and stops here.
	    String meet_date = txt_list_resv_day.getText().trim() + " " + hour_list_combo.getText() + ":00";
	    Calendar tmp_cal = CalUtil.getCalendarFromString(meet_date);
	    if (tmp_cal == null) {
	    	alertMessage("예약시간을 확인해주세요.");
	    	return;
	    }
	    
	    boolean sms_blan = false;
	    // An SMS reservation needs its server-side message id to be rescheduled; without one, the
	    // user is asked to make a new reservation.
	    if ("문자예약".equals(one_info.getMeet_gubun())) {
	    	if (one_info.getSms_idx() <= 0) {
	    		alertMessage("데이터 오류입니다.\r\n신규로 문자예약을 해주세요.");
	    		return;
	    	}
	    	
	    	Calendar prev_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
	    	Calendar cur_cal = Calendar.getInstance();
	    	// Measured from the original scheduled time to now; a result of zero or more is
	    	// treated as the send time having passed, so the message can no longer be moved.
	    	long differ = CalUtil.getDiffer(prev_cal, cur_cal, "min");
	    	if (differ >= 0) {
	    		alertMessage("SMS 예약발송시간을 경과하였습니다.");
	    		return;
	    	}
	    	
		    // The new send time, in the compact form the SMS request uses.
		    String reservd_dttm = CalUtil.getStringFromCalendar(tmp_cal, "yyyyMMddHHmmss");
			String sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
			String office_id = opener.getNoteMain().getMemberInfo().getOffice_id();
			// Both ids go into the SMS login block; empty values stop the update before any
			// request is made.
			if ("".equals(sms_id) || "".equals(office_id)) {
				String err_msg = "SMS 등록후 사용해 주세요.";
				alertMessage(err_msg);
				return;
			}
		    
		    // Credentials are built as newline-separated key=value lines, passed through
		    // StrUtil.XOR with the key, Base64-encoded and finally URL-encoded into login_data. If
		    // that step throws, login_data is sent empty.
		    String login_data = "reservd_dttm=" + reservd_dttm + "\n";
		    login_data += "sms_id=" + sms_id + "\n";
		    login_data += "office_id=" + office_id + "\n";
		    login_data += "member_name=" + opener.getNoteMain().getMemberInfo().getMember_name() + "\n";
		    String login_data_enc = "";
			try {
				String key_str = "XOR_KEY_PLACEHOLDER";
				byte [] arr_login = login_data.toString().getBytes();
				StrUtil.XOR(key_str, arr_login);
				login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
			} catch (Exception e) {
			}
			
			String used_cd = "00";
			// Type code 00 is for a short message; more than 80 counted bytes (see countSms)
			// switches it to 10 and, when the memo has over 20 characters, its first 20 become the
			// title. A memo of 41 Korean characters counts 82, so code 10 is sent.
			int msg_len = countSms(meet_memo);
			
			String msg_title = "";
			if (msg_len > 80) {
				used_cd = "10";
				if (meet_memo.length() > 20) {
					msg_title = meet_memo.substring(0, 20);
				}
			}
			
			String sms_param = "req_mode=update";
			sms_param += "&sms_idx=" + one_info.getSms_idx();
			sms_param += "&used_cd=" + used_cd;
			sms_param += "&reservd_dttm=" + reservd_dttm;
			
			try {
				sms_param += "&send_msg=" + URLEncoder.encode(meet_memo, "UTF-8");
				sms_param += "&msg_title=" + URLEncoder.encode(msg_title, "UTF-8");
				sms_param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
			} catch(Exception ee) {
		    }
			
			// The reply is only searched for OK; the empty string from a failed request leaves
			// sms_blan false.
			String rtn_str = updateSms(sms_param);
			if (rtn_str != null && rtn_str.indexOf("OK") >= 0) {
				sms_blan = true;
			}
	    }
	    
	    // Non-SMS entries go straight to the CRM update; SMS entries only if the SMS server
	    // agreed, so the CRM record is not changed when the reschedule was refused.
	    boolean up_blan = true;
	    if ("문자예약".equals(one_info.getMeet_gubun())) {
	    	up_blan = sms_blan;
	    }
	    
	    boolean update_blan = false;
	    if (up_blan) {
		    // meet_idx and meet_min identify the record; memo and date are URL-encoded because
		    // they hold spaces and may hold Korean text.
		    String param = "meet_idx=" + one_info.getMeet_idx();
		    param += "&meet_min=" + one_info.getMeet_min();
		    param += "&req_mode=update";
		    try {
			    param += "&meet_memo=" + URLEncoder.encode(meet_memo, "UTF-8");
			    param += "&meet_date=" + URLEncoder.encode(meet_date, "UTF-8");
		    } catch (Exception e) {
		    }
	
			String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_update.jsp";
			System.out.println("req_path:" + req_path);
			System.out.println("param:" + param);
			String rtn_data = "";
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = null;
			BufferedWriter bw = null;
			int len = 8192;
			byte [] buf = null;
			try {
				URL url = new URL(req_path);
				conn = (HttpURLConnection) url.openConnection();
				// Read timeout 10 s and connect timeout 5 s; a stalled server ends in the catch
				// below with rtn_data still empty, which counts as failure.
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.connect();
				bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				bw.write(param);
				bw.flush();
				bw.close();
				bw = null;
				
				// HttpURLConnection throws from getInputStream on 4xx and 5xx statuses, which also
				// ends in the catch with an empty result.
				int res = conn.getResponseCode();
				bis = new BufferedInputStream(conn.getInputStream());
				baos = new ByteArrayOutputStream();
				int read_num = 0;
				int cur_num = 0;
				boolean w_blan = true;
				// Copies the body in 8 KB chunks until read returns -1, then decodes it as UTF-8.
				while (w_blan) {
					buf = new byte [len];
					cur_num = bis.read(buf);
					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						w_blan = false;
						break;
					}
				}
				byte [] base_body = baos.toByteArray();
				baos.close();
				rtn_data = new String(base_body, "UTF-8");
			} catch (Exception e1) {
				System.out.println("e1:" + e1);
			} finally {
				try {
					if (bis != null) bis.close();
				} catch (Exception e) {
				}
				try {
					if (baos != null) baos.close();
				} catch (Exception e) {
				}
				try {
					if (bw != null) bw.close();
				} catch (Exception e) {
				}
			}
			if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				update_blan = true;
			}
		}
		
		// The object came from the table's input, which holds the same references as alarm_list,
		// so the edit shows both in the list and in the day cell that changeMonthData refreshes.
		if (update_blan) {
			one_info.setMeet_memo(meet_memo);
			one_info.setMeet_date(meet_date);
			alertDialog("저장하였습니다.");
			refreshAlarmViewer();
			changeMonthData(label_job_day.getText());
		} else {
			alertMessage("저장실패.");
		}
	}
	
	/**
	 * Puts the current day list into that day's calendar cell when the day lies in the shown
	 * month. The day number is read from position 8 of yyyy-MM-dd, so a day ending in 07 gives 7
	 * and slot 6; days of other months, or a day with no cell, change nothing.
	 */
	private void changeMonthData(String cur_day) {
	    if (cur_day.startsWith(req_month)) {
	    	int tmp_num = 0;
	    	try {
	    		tmp_num = Integer.parseInt(cur_day.substring(8));
	    	} catch(Exception e) {
	    	}
	    	System.out.println("change day:" + tmp_num);
	    	if (tmp_num > 0 && arr_viewer != null && arr_viewer[tmp_num - 1] != null) {
	    		arr_viewer[tmp_num-1].setInput(alarm_list.toArray());
	    	}
	    }
	}
	
	/**
	 * Redraws the list table on the UI thread via asyncExec, re-reading every label so in-place
	 * edits to AlarmInfo objects appear; any exception is dropped.
	 */
	private void refreshAlarmViewer() {
		try {
			if (office_shell != null && !office_shell.isDisposed()) {
				final Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							alarm_viewer.refresh(true);
						}
					});
				}
			}
		} catch (Exception e1) {
		}
	}
	
	/**
	 * POSTs the prepared parameter string to the SMS server's update page and returns the reply
	 * body, or an empty string if any step fails. The caller decides success by searching the
	 * reply for OK.
	 */
	private String updateSms(String param) {
		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_update.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte [] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int res = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte [len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte [] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null) baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null) bw.close();
			} catch (Exception e) {
			}
		}
		return rtn_data;
	}

	/**
	 * Builds the day navigator (<, date label, >), a spacer that pushes the 일정등록 button to the
	 * right, and below them the list table spanning all five columns. The label starts at today.
	 */
	private void createJobListPanel(Composite comp) {
		GridLayout full_layout = new GridLayout();
		full_layout.horizontalSpacing = 5;
		full_layout.marginBottom = 0;
		full_layout.marginHeight = 0;
		full_layout.marginLeft = 0;
		full_layout.marginRight = 0;
		full_layout.marginTop = 0;
		full_layout.marginWidth = 0;
		full_layout.verticalSpacing = 0;
		full_layout.numColumns = 1;
		comp.setLayout(full_layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite table_comp = new Composite(comp, SWT.NONE);
		GridLayout one_layout = null;
		one_layout = new GridLayout(5, false);
		table_comp.setLayout(one_layout);
		table_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(table_comp);
		
		CLabel dummy_label = null;

		btn_job_prev = new Button(table_comp, SWT.FLAT);
		btn_job_prev.setText(" < ");
		btn_job_prev.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				prevJobButtonPressed();
			}
		});
		
		String today = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyy-MM-dd");
		label_job_day = new CLabel(table_comp, SWT.NONE);
		label_job_day.setText(today);
		TableUtil.colorWhiteGray(label_job_day);
		
		btn_job_next = new Button(table_comp, SWT.FLAT);
		btn_job_next.setText(" > ");
		btn_job_next.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				nextJobButtonPressed();
			}
		});

		dummy_label = new CLabel(table_comp, SWT.NONE);
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		
		Button btn_job_add = new Button(table_comp, SWT.PUSH);
		btn_job_add.setText("일정등록");
		btn_job_add.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the add dialog for the day shown in the navigator, not for a selected row.
				addAlarmButtonPressed(label_job_day.getText());
			}
		});
		
		GridData gd_table = new GridData(GridData.FILL_BOTH);
		gd_table.horizontalSpan = 5;
		Composite call_comp = new Composite(table_comp, SWT.NONE);
		call_comp.setLayoutData(gd_table);
		GridLayout full_layout9 = new GridLayout();
		full_layout9.horizontalSpacing = 0;
		full_layout9.marginBottom = 0;
		full_layout9.marginHeight = 0;
		full_layout9.marginLeft = 0;
		full_layout9.marginRight = 0;
		full_layout9.marginTop = 0;
		full_layout9.marginWidth = 0;
		full_layout9.verticalSpacing = 0;
		full_layout9.numColumns = 1;
		call_comp.setLayout(full_layout9);
		
		createJobTable(call_comp);
	}
	
	/**
	 * Creates the multi-select list table with time, type, customer and content columns, labelled
	 * by JobInfoProvider. A selection fills the detail form, the context menu offers delete, and a
	 * double click opens the customer's office record when the entry has a positive guest_idx.
	 */
	private void createJobTable(Composite up_panel) {
		alarm_viewer = new TableViewer(new Table(up_panel, SWT.MULTI|SWT.BORDER|SWT.FULL_SELECTION));
        alarm_viewer.getTable().setHeaderVisible(true);
        alarm_viewer.getTable().setLinesVisible(true);

        alarm_viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
        
        String[] columnNames = new String[] { "시간", "구분", "고객명", "내용" };
        int[] columnAlignments = new int[] { SWT.LEFT, SWT.CENTER, SWT.LEFT, SWT.LEFT };
        int[] columnWidths = new int[] { 50, 40, 70, 120 };
        for (int ii = 0; ii < columnNames.length; ii++) {
             TableColumn tableColumn = new TableColumn(alarm_viewer.getTable(), columnAlignments[ii]);
            tableColumn.setMoveable(true);
            tableColumn.setText(columnNames[ii]);
            tableColumn.setWidth(columnWidths[ii]);
        }
        alarm_viewer.setLabelProvider(new JobInfoProvider(getImage("icon/height.gif")));
        alarm_viewer.setContentProvider(new ArrayContentProvider());
        
        alarm_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				selectAlarm();
			}
		});
        createAlarmMenu();
        // The menu appears on any context-menu request over the table; the delete item itself
        // checks that a row is selected.
        alarm_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				alarm_del_menu.setVisible(true);
			}
		});
        alarm_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object [] arr_obj = ((IStructuredSelection)selection).toArray();
				// Only the first selected element is used when several rows are selected.
				if (arr_obj[0] instanceof AlarmInfo) {
					AlarmInfo one_info = (AlarmInfo)arr_obj[0];
					if (one_info.getGuest_idx() > 0) {
						openOfficeInfo(one_info.getGuest_idx());
					}
				}
			}
		});
	}
	
	/**
	 * Looks the customer up through the opener and runs ActionOffice for the result; when the
	 * lookup returns null, nothing opens.
	 */
	private void openOfficeInfo(long guest_idx) {
		OfficeInfo a_info = opener.getOfficeInfo(guest_idx);
		if (a_info != null) {
			ActionOffice office_action = new ActionOffice(opener, a_info, null);
			office_action.run();
		}
	}

	/**
	 * Shows the first selected appointment in the detail form; an empty selection leaves the form
	 * unchanged.
	 */
	private void selectAlarm() {
		ISelection selection = alarm_viewer.getSelection();
	    if (selection != null && !(selection.isEmpty())) {
		    Object obj = ((IStructuredSelection) selection).getFirstElement();
		    if (obj != null && obj instanceof AlarmInfo) {
			    AlarmInfo one_info = (AlarmInfo) obj;
				showAlarmInfo(one_info);
		    }
	    }
	}
	
	/**
	 * Copies the appointment into the detail form, splitting meet_date into the day field and the
	 * time combo.
	 */
	private void showAlarmInfo(AlarmInfo alarm_info) {
		txt_alarm_list_name.setText(alarm_info.getGuest_name());
		txt_alarm_list_gubun.setText(alarm_info.getMeet_gubun());
		txt_alarm_list_phone.setText(alarm_info.getPhone_num());
		txt_alarm_list_memo.setText(alarm_info.getMeet_memo());
		String req_day = "";
		String req_min = "";
		// The split needs more than 16 characters, as in yyyy-MM-dd HH:mm:ss; shorter values leave
		// the day field empty and the time unmatched.
		if (alarm_info.getMeet_date().length() > 16) {
			req_day = alarm_info.getMeet_date().substring(0, 10);
			req_min = alarm_info.getMeet_date().substring(11, 16);
		}
		txt_list_resv_day.setText(req_day);
		
		int find_num = 0;
		String [] arr_item = hour_list_combo.getItems();
		for (int zz = 0; zz < arr_item.length; zz++) {
			// A time that is not one of the combo's slots, such as 10:15, leaves find_num at 0, so
			// 07:00 is selected.
			if (req_min.equals(arr_item[zz])) {
				find_num = zz;
				break;
			}
		}
		hour_list_combo.select(find_num);
	}

	/**
	 * Builds the table's pop-up menu on a Decorations created over the table; its single item asks
	 * for confirmation before anything is deleted.
	 */
	private void createAlarmMenu() {
		MenuItem down_menu = null;
		alarm_del_menu = new Menu(new Decorations(alarm_viewer.getTable(), SWT.NONE), SWT.POP_UP);
	    down_menu = new MenuItem(alarm_del_menu, SWT.PUSH);
	    down_menu.setText("삭 제");
	    down_menu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = alarm_viewer.getSelection();
				if (selection != null && !(selection.isEmpty())) {
					deleteAlarmConfirm();
				}
			}
		});
	}
	
	/**
	 * Asks for confirmation, then collects every selected AlarmInfo (the table is multi-select)
	 * and hands the batch to deleteAlarm; cancelling, or an empty collection, sends nothing.
	 */
	private void deleteAlarmConfirm() {
	    String err_msg = "예약내역을 삭제하시겠습니까?";
    	if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "확인", err_msg)) {
    		ArrayList<AlarmInfo> del_list = new ArrayList<AlarmInfo>();
    		ISelection selection = alarm_viewer.getSelection();
    		if (selection != null && !(selection.isEmpty())) {
    			Iterator obj_it = ((IStructuredSelection) selection).iterator();
    			while (obj_it.hasNext()) {
    				Object obj = obj_it.next();
    				if (obj != null && obj instanceof AlarmInfo) {
    					AlarmInfo s_info = (AlarmInfo) obj;
    					del_list.add(s_info);
    				}
    			}
    	    }
    		if (!del_list.isEmpty()) {
    			deleteAlarm(del_list);
    		}
    	}
	}

	/**
	 * Deletes a batch in one CRM request carrying a meet_idx and meet_min pair per entry, so two
	 * entries give req_mode=delete followed by two such pairs. SMS reservations whose send time is
	 * still ahead and that have a positive sms_idx are cancelled at the SMS server first; if that
	 * fails, nothing is deleted. On an OK reply the day list is fetched again and the detail form
	 * cleared.
	 */
	private void deleteAlarm(ArrayList<AlarmInfo> del_list) {
		ArrayList<AlarmInfo> sms_list = new ArrayList<AlarmInfo>();

		int line_size = del_list.size();
	    String param = "req_mode=delete";
	    AlarmInfo one_info = null;
	    Calendar cur_cal = Calendar.getInstance();
	    for (int zz = 0; zz < line_size; zz++) {
	    	one_info = del_list.get(zz);
	    	param += "&meet_idx=" + one_info.getMeet_idx();
	    	param += "&meet_min=" + one_info.getMeet_min();
	    	// SMS reservations not yet sent are also cancelled at the SMS server
	    	if ("문자예약".equals(one_info.getMeet_gubun())) {
	    		Calendar tmp_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
	    		if (tmp_cal != null) {
	    			// A negative difference means the scheduled time is still ahead, the same test
	    			// alarmUpdateButtonPressed uses; entries whose time has passed are not sent to
	    			// the SMS server.
	    			long differ = CalUtil.getDiffer(tmp_cal, cur_cal, "min");
	    			if (differ < 0 && one_info.getSms_idx() > 0) {
	    				sms_list.add(one_info);
	    			}
	    		}
	    	}
		}
	    
	    // Starts true, so batches without pending SMS entries go straight to the CRM delete.
	    boolean sms_blan = true;
	    if (!sms_list.isEmpty()) {
	    	String rtn_str = smsDelete(sms_list);
	    	if (rtn_str != null && rtn_str.indexOf("OK") >= 0) {
	    		sms_blan = true;
	    	} else {
	    		sms_blan = false;
	    	}
 	    }
	    
	    if (!sms_blan) {
	    	alertMessage("SMS 삭제 실패");
	    	return;
	    } 
	    
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_delete.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte [] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int res = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte [len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte [] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null) baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null) bw.close();
			} catch (Exception e) {
			}
		}
		
		// Success is any reply containing OK; the refetch rebuilds alarm_list from the server
		// instead of removing entries locally.
		if (rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getAlarmListFromThread();
			alarmSubTabClear();
		} else {
			String err_msg = "삭제실패.";
			// Opened directly instead of through alertMessage, so it relies on running on the UI
			// thread, as it does when reached from the menu.
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
		}
	}
	
	/**
	 * Cancels a batch at the SMS server with one sms_idx and sms_type pair per entry, where
	 * sms_type is lms when countSms of the memo exceeds 80 and sms otherwise. Returns the reply
	 * body, or an empty string when the SMS ids are missing or the request fails; deleteAlarm
	 * treats both as failure.
	 */
	private String smsDelete(ArrayList<AlarmInfo> del_list) {
		String rtn_data = "";
		int line_size = del_list.size();
	    String param = "req_mode=delete";
	    AlarmInfo one_info = null;
	    int msg_len = 0;
	    for (int zz = 0; zz < line_size; zz++) {
	    	one_info = del_list.get(zz);
	    	param += "&sms_idx=" + one_info.getSms_idx();
	    	msg_len = countSms(one_info.getMeet_memo());
	    	if (msg_len > 80) {
	    		param += "&sms_type=lms";
	    	} else {
	    		param += "&sms_type=sms";
	    	}
		}
	    
	    // Unlike in the update, reservd_dttm here is the current time, used in both the login
	    // block and the request.
	    String reservd_dttm = CalUtil.getStringFromCalendar(Calendar.getInstance(), "yyyyMMddHHmmss");
		String sms_id = opener.getNoteMain().getMemberInfo().getSms_id();
		String office_id = opener.getNoteMain().getMemberInfo().getOffice_id();
		if ("".equals(sms_id) || "".equals(office_id)) {
			String err_msg = "SMS 등록후 사용해 주세요.";
			alertMessage(err_msg);
			return "";
		}
	    
	    // Same login block as in alarmUpdateButtonPressed: key=value lines, StrUtil.XOR with the
	    // key, Base64, then URL encoding below.
	    String login_data = "reservd_dttm=" + reservd_dttm + "\n";
	    login_data += "sms_id=" + sms_id + "\n";
	    login_data += "office_id=" + office_id + "\n";
	    login_data += "member_name=" + opener.getNoteMain().getMemberInfo().getMember_name() + "\n";
	    String login_data_enc = "";
		try {
			String key_str = "XOR_KEY_PLACEHOLDER";
			byte [] arr_login = login_data.toString().getBytes();
			StrUtil.XOR(key_str, arr_login);
			login_data_enc = Base64Encoder.toBase64SessionKeyString(arr_login);
		} catch (Exception e) {
		}
		
		param += "&reservd_dttm=" + reservd_dttm;	
		
		try {
			param += "&login_data=" + URLEncoder.encode(login_data_enc, "UTF-8");
		} catch(Exception e) {
	    }
		
		String req_path = "http://" + DEFINE.SMS_URL + "/SMS/sms_delete.jsp";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte [] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int res = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte [len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte [] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null) baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null) bw.close();
			} catch (Exception e) {
			}
		}
		return rtn_data;
	}
	
	// message length in bytes, non-ASCII characters counting as two
	private int countSms(String req_msg) {
		// Leading and trailing spaces are trimmed before counting. For example, 안녕 hi counts
		// 2+2+1+1+1 = 7. Any char at 128 or above, including each half of a surrogate pair, adds
		// two.
		int len = 0;
		String str = req_msg.trim();
	    char[] arr_char = str.toCharArray();
		int tmp_num = 0;
		for (int zz = 0; zz < arr_char.length; zz++) {
			tmp_num = (int)arr_char[zz];
			if (tmp_num < 128) {
				len++;
			} else {
				len++;
				len++;
			}
		}
		return len;
	}
	
	/**
	 * Snapshots the day label on the UI thread, then fetches and parses on a new thread; SWT
	 * widgets may only be touched from the UI thread, which is why the label is read here and not
	 * in getAlarmList. Each call starts its own thread, and whichever finishes last sets the list.
	 */
	private void getAlarmListFromThread() {
		string_job_day = label_job_day.getText();
		new Thread() {
			public void run() {
				getAlarmList();
			}
		}.start();
	}
	
	/**
	 * Runs on the worker thread: POSTs the day, member name and admin level to
	 * alarm_list_simple.jsp and passes the body to parseAlarmList, with an empty body when the
	 * request fails, which clears the list.
	 */
	private void getAlarmList() {
		// string_job_day is yyyy-MM-dd and is sent as is; the member name and admin level may hold
		// Korean text and are URL-encoded.
		String param = "req_day=" + string_job_day;
		try {
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
		} catch (Exception e) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_list_simple.jsp";
		System.out.println("req_path:" + req_path + ":" + param);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte [] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int res = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte [len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte [] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null) baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null) bw.close();
			} catch (Exception e) {
			}
		}
		parseAlarmList(rtn_data);
	}
	
	/**
	 * Scans the body for each <alarm_info> start tag and reads the named child values after it
	 * with StrUtil.getXmlData into a new AlarmInfo, turning numbers that do not parse into 0. The
	 * finished list replaces alarm_list on the UI thread; an empty result sets the table input to
	 * null, clearing it.
	 */
	private void parseAlarmList(String xml_data) {
		System.out.println("xml_data:" + xml_data);
		final ArrayList<AlarmInfo> new_list = new ArrayList<AlarmInfo>();
		
		AlarmInfo one_info = null;
		alarm_total_count = 0;
		long zz = 0;
		// A body without alarm_info, including the empty string from a failed request, yields an
		// empty list.
		if (xml_data.indexOf("alarm_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0L;
			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<alarm_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					// Moving the search start past the current tag's opening makes the next
					// indexOf find the following block, so each block is read once.
					begin_num = cur_num + 8;
				}
				
				one_info = new AlarmInfo();
				// Each lookup starts at this block's offset, so values are taken from the current
				// block onward.
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alarm_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setAlarm_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setMeet_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_gubun");
				one_info.setMeet_gubun(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_date");
				one_info.setMeet_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_memo");
				one_info.setMeet_memo(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_min");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setMeet_min(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setSms_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				new_list.add(one_info);
			}
		}
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						// The swap happens on the UI thread, so alarm_list and the table input
						// change together.
						alarm_list = new_list;
						if (!alarm_list.isEmpty()) {
							Object [] arr_data = alarm_list.toArray();
							alarm_viewer.setInput(arr_data);
						} else {
							alarm_viewer.setInput(null);
						}
					}
				});
			}
		} catch (Exception e1) {
		}
	}
	
	/**
	 * Opens AlarmAddDialog for the given yyyy-MM-dd day in a 320 by 370 shell. It is reached from
	 * an in-month calendar cell and from 일정등록; errors while building the dialog are only printed.
	 */
	private void addAlarmButtonPressed(String req_day) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), 
				SWT.CLOSE | SWT.TITLE | SWT.MIN);
		int width = 320;
		int height = 370;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centred on the primary monitor and raised 20 pixels: on a 1920 by 1080 screen the shell
		// lands at (800, 335).
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);
		
		try {
			AlarmAddDialog a_form = new AlarmAddDialog(this, req_day);
			a_form.createPartControl(dialog);
			dialog.open();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Steps the day list back one day, so the 1st of a month goes to the last day of the previous
	 * month, then refetches and clears the detail form. If the label does not parse, nothing
	 * happens.
	 */
	private void prevJobButtonPressed() {
		String cur_day = label_job_day.getText();
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day + " 00:00:00");
		if (cur_cal != null) {
			cur_cal.add(Calendar.DAY_OF_MONTH, -1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_job_day.setText(cur_day);
			getAlarmListFromThread();
			alarmSubTabClear();
		}
	}
	
	/**
	 * Empties the text fields of the detail form; the day field and time combo keep their values.
	 */
	private void alarmSubTabClear() {
		txt_alarm_list_name.setText("");
		txt_alarm_list_gubun.setText("");
		txt_alarm_list_phone.setText("");
		txt_alarm_list_memo.setText("");
	}
	
	/**
	 * Mirror of prevJobButtonPressed, one day forward.
	 */
	private void nextJobButtonPressed() {
		String cur_day = label_job_day.getText();
		Calendar cur_cal = CalUtil.getCalendarFromString(cur_day + " 00:00:00");
		if (cur_cal != null) {
			cur_cal.add(Calendar.DAY_OF_MONTH, 1);
			cur_day = CalUtil.getStringFromCalendar(cur_cal, "yyyy-MM-dd");
			label_job_day.setText(cur_day);
			getAlarmListFromThread();
			alarmSubTabClear();
		}
	}

	/**
	 * Reloads the day list and the shown month when req_mode is alarm; any other mode is ignored.
	 */
	public void refreshData(String req_mode) {
		if ("alarm".equals(req_mode)) {
			getAlarmListFromThread();
			getMonthListFromThread();
		}
	}
	
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
	
	/**
	 * Registers a descriptor for the path, resolved relative to this class, on first use; later
	 * calls reuse the Image the registry created from it.
	 */
	public Image getImage(String img_name) {
        if(imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
            imageRegistry.put(img_name, descriptor);
        }
        return imageRegistry.get(img_name);
    }
    
    /**
     * Posts an information dialog through asyncExec, so it can be called from worker threads; it
     * appears after the current event is handled, and a null message does nothing.
     */
    public void alertMessage(final String err_msg) {
		try {
			if (err_msg != null) {
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			}
		} catch (Exception e1) {
		}
    }
    
    /**
     * Shows the message in a small SWT.TOOL shell built by AlertDialog, positioned for a 200 by 80
     * box 20 pixels above the screen centre and posted to the UI thread; failures are ignored.
     */
    public void alertDialog(final String err_msg) {
		try {
			if (err_msg != null && office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								Shell alert_shell = new Shell((Display) null, SWT.TOOL);
								int width = 200;
								int height = 80;
								Rectangle rec = null;
								rec = Display.getCurrent().getPrimaryMonitor().getBounds();
								alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
								AlertDialog alert = new AlertDialog(err_msg);
								alert.createPartControl(alert_shell);
								alert_shell.open();
							} catch (Exception e) {
							}
						}
					});
				}
			}
		} catch (Exception e1) {
		}
    }

	/**
	 * Writes the chosen value into the field it is given, such as txt_list_resv_day when the
	 * picker was opened by dayButtonPressed.
	 */
	public void setDateTime(String date_time, Text from) {
		from.setText(date_time);
	}

	/**
	 * Refreshes both the day list and the shown month, the same work refreshData does for alarm.
	 */
	public void tabButtonPressed() {
		getAlarmListFromThread();
		getMonthListFromThread();
	}

	/**
	 * Creates the headerless two-column table (time, content) that sits in one calendar cell,
	 * labelled by DayInfoProvider. Its input is set later by parseMonthList or changeMonthData,
	 * and a double click hands the entry to dayAlarmSelected.
	 */
	private TableViewer createDayTable(Composite up_panel) {
		// SWT.NO_SCROLL keeps the small cell tables free of scroll bars.
		TableViewer day_viewer = new TableViewer(new Table(up_panel, SWT.NO_SCROLL|SWT.FULL_SELECTION));
		day_viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		day_viewer.getTable().setHeaderVisible(false);
		day_viewer.getTable().setLinesVisible(false);
        
        String[] columnNames = new String[] { "시간", "내용" };
        int[] columnAlignments = new int[] { SWT.CENTER, SWT.LEFT };
        int[] columnWidths = new int[] { 45, 120 };
        for (int ii = 0; ii < columnNames.length; ii++) {
             TableColumn tableColumn = new TableColumn(day_viewer.getTable(), columnAlignments[ii]);
            tableColumn.setMoveable(true);
            tableColumn.setText(columnNames[ii]);
            tableColumn.setWidth(columnWidths[ii]);
        }
        day_viewer.setLabelProvider(new DayInfoProvider(getImage("icon/height.gif")));
        day_viewer.setContentProvider(new ArrayContentProvider());
        
        day_viewer.getTable().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			}
		});
        day_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object [] arr_obj = ((IStructuredSelection)selection).toArray();
				if (arr_obj[0] instanceof AlarmInfo) {
					AlarmInfo one_info = (AlarmInfo)arr_obj[0];
					dayAlarmSelected(one_info);
				}
			}
		});
        return day_viewer;
	}

	/**
	 * When the double-clicked entry falls on the day the list already shows, the object with the
	 * same alarm_idx in alarm_list is shown, so a later save edits the list's object and not the
	 * month fetch's. Otherwise the list jumps to the entry's day and refetches, and the form stays
	 * empty until a row is selected.
	 */
	private void dayAlarmSelected(AlarmInfo alarm_info) {
		if (alarm_info.getMeet_date().startsWith(label_job_day.getText())) {
			if (!alarm_list.isEmpty()) {
				Iterator<AlarmInfo> alarm_it = alarm_list.iterator();
				AlarmInfo find_info = null;
				AlarmInfo tmp_info = null;
				while (alarm_it.hasNext()) {
					tmp_info = alarm_it.next();
					if (tmp_info.getAlarm_idx() == alarm_info.getAlarm_idx()) {
						find_info = tmp_info;
						break;
					}
				}
				if (find_info != null) {
					showAlarmInfo(find_info);
				}
			}
		} else {
			// The first 10 characters give the yyyy-MM-dd form the label needs.
			if (alarm_info.getMeet_date().length() > 10) {
				String tmp_day = alarm_info.getMeet_date().substring(0, 10);
				label_job_day.setText(tmp_day);
				getAlarmListFromThread();
				alarmSubTabClear();
			}
		}
	}

	/**
	 * Starts a new thread for each call; req_month is read inside that thread when the request is
	 * built.
	 */
	private void getMonthListFromThread() {
		new Thread() {
			public void run() {
				getMonthList();
			}
		}.start();
	}
	
	/**
	 * POSTs the month, member name and admin level to alarm_list_month.jsp and passes the reply to
	 * parseMonthList, with an empty body when the request fails.
	 */
	private void getMonthList() {
		String param = "req_month=" + req_month;
		try {
			param += "&member_name=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getMember_name(), "UTF-8");
			param += "&admin_level=" + URLEncoder.encode(opener.getNoteMain().getMemberInfo().getAdmin_level(), "UTF-8");
		} catch (Exception e) {
		}

		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/alarm_list_month.jsp";
		System.out.println("req_path:" + req_path);
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte [] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			
			int res = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				buf = new byte [len];
				cur_num = bis.read(buf);
				if (cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			byte [] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null) bis.close();
			} catch (Exception e) {
			}
			try {
				if (baos != null) baos.close();
			} catch (Exception e) {
			}
			try {
				if (bw != null) bw.close();
			} catch (Exception e) {
			}
		}
		parseMonthList(rtn_data);
	}
	
	/**
	 * Parses the month reply the same way as parseAlarmList, then groups the entries by the day of
	 * their meet_date into arr_hash. On the UI thread every cell of the month is emptied first,
	 * and then each day with entries gets its list, so days whose appointments are gone are
	 * cleared too.
	 */
	private void parseMonthList(String xml_data) {
		// Clearing here, on the worker thread, drops the previous month's groups before the new
		// ones are added.
		arr_hash.clear();
		
		AlarmInfo one_info = null;
		long zz = 0;
		if (xml_data.indexOf("alarm_info") >= 0) {
			boolean w_blan = true;
			int begin_num = 0;
			int cur_num = 0;
			String tmp_str = "";
			int tmp_num = 0;
			long tmp_long = 0L;
			Calendar tmp_cal = null;
			w_blan = true;
			while (w_blan) {
				cur_num = xml_data.indexOf("<alarm_info>", begin_num);
				if (cur_num < 0) {
					w_blan = false;
					break;
				} else {
					begin_num = cur_num + 8;
				}
				
				one_info = new AlarmInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alarm_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setAlarm_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setMeet_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setGuest_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "phone_num");
				one_info.setPhone_num(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "guest_name");
				one_info.setGuest_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_gubun");
				one_info.setMeet_gubun(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_date");
				one_info.setMeet_date(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_memo");
				one_info.setMeet_memo(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "meet_min");
				tmp_num = 0;
				try {
					tmp_num = Integer.parseInt(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setMeet_min(tmp_num);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_idx");
				tmp_long = 0;
				try {
					tmp_long = Long.parseLong(tmp_str);
				} catch (Exception e1) {
				}
				one_info.setSms_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "reg_date");
				one_info.setReg_date(tmp_str);
				
				// group by zero-based day of month
				tmp_cal = null;
				// Entries whose meet_date does not parse are simply left out of the grid.
				try {
					tmp_cal = CalUtil.getCalendarFromString(one_info.getMeet_date());
				} catch (Exception e1) {
				}
				if (tmp_cal != null) {
					int day_num = 0;
					try {
						day_num = Integer.parseInt(CalUtil.getStringFromCalendar(tmp_cal, "d"));
					} catch (Exception e1) {
					}
					if (day_num > 0) {
						// Day 15 becomes key 14, which is also its arr_viewer slot.
						day_num -= 1;
						if (arr_hash.containsKey(day_num + "")) {
							arr_hash.get(day_num + "").add(one_info);
						} else {
							ArrayList<AlarmInfo> tmp_list = new ArrayList<AlarmInfo>();
							tmp_list.add(one_info);
							arr_hash.put(day_num + "", tmp_list);
						}
					}
				}
			}
		}
		
		try {
			Display tmp_display = office_shell.getDisplay();
			if (tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							// Only the first last_day slots are cleared, so in a 30-day month slot
							// 30 is left alone.
							int last_day = req_cal.getActualMaximum(Calendar.DAY_OF_MONTH);
							for (int zz = 0; arr_viewer != null && zz < arr_viewer.length; zz++) {
								if (zz < last_day && arr_viewer[zz] != null) {
									arr_viewer[zz].setInput(null);
								}
							}
							
							if (!arr_hash.isEmpty()) {
								Enumeration<String> day_enum = arr_hash.keys();
								String tmp_day = "";
								int tmp_num = 0;
								while (day_enum.hasMoreElements()) {
									tmp_day = day_enum.nextElement();
									try {
										tmp_num = Integer.parseInt(tmp_day);
									} catch (Exception e) {
									}
									if (arr_viewer != null) {
										// The key string is parsed back into the slot number;
										// exceptions here, like any in this runnable, are
										// swallowed.
										arr_viewer[tmp_num].setInput(arr_hash.get(tmp_day).toArray());
									}
								}
							}
							
						} catch (Exception e) {
						}
					}
				});
			}
		} catch (Exception e1) {
			System.out.println("e11:" + e1);
		}
	}
}
