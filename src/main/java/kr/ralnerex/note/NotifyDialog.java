/*
 * Shows a small call popup: createPartControl fills a composite with label rows taken from a
 * CallInfo, and notifyPopup then places the shell at bottom_x/first_y and starts two
 * java.util.Timer jobs. One job raises the shell 2 pixels every 300 ms for move_y/2 steps, and the
 * other closes it after stop_time seconds. Clicking a row copies the chosen guest into call_info,
 * hands it to the opener's clickPopup and closes the popup. createPartControl must run before
 * notifyPopup, because the timers and closeButtonPressed use the comp and notify_shell it sets.
 * Timer jobs run off the UI thread, so they queue every widget change through Display.asyncExec.
 */
package kr.ralnerex.note;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

// 팝업 클래스 
public class NotifyDialog {

	private NoteMainTray opener;            // 팝업을 띄운 트레이
	private Button btn_close;            // 닫기 버튼
	private CallInfo call_info;               // 팝업정보
	private Composite comp;
	private int bottom_x;
	private int bottom_y;
	/**
	 * first_y is the starting y used by notifyPopup, and move_y is the total climb in 2-pixel
	 * steps; for example, move_y 100 gives 50 steps, about 15 seconds at 300 ms each.
	 */
	private int first_y;
	private int move_y;
	private Shell notify_shell;
	/**
	 * Set by closeButtonPressed and checked before each climb step, so the slide stops once the
	 * popup is closed.
	 */
	private boolean close_blan=false;
	private Timer stop_timer;
	private Timer slowup_timer;
	/**
	 * Seconds until the automatic close; notifyPopup multiplies it by 1000 to get the timer delay
	 * in milliseconds.
	 */
	private int stop_time;

	/**
	 * Caches images by path so each icon file is loaded once; it is disposed together with the
	 * composite through the listener added in createPartControl.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();

	private FormToolkit toolkit;
	private ScrolledForm form;

	// 팝업 클래스 (트레이, x 위치, 하단 y, 시작 y, 이동픽셀y, 팝업데이타, 자동종료 시간)
	public NotifyDialog(NoteMainTray opener,int bottom_x,int bottom_y,int first_y,int move_y,CallInfo call_info,int stop_time) {
		// Only stores values; no widget exists until createPartControl is called with the popup's
		// composite.
		this.opener=opener;
		this.bottom_x=bottom_x;
		this.bottom_y=bottom_y;
		this.first_y=first_y;
		this.move_y=move_y;      // 2픽셀씩 move_y/2 번 이동한다.
		this.call_info=call_info;
		this.stop_time=stop_time;
	}


	// 화면 그리기 
	public void createPartControl(Composite comp) {
		// More than one candidate guest selects the scrolling layout (a list of 3 goes to
		// createPartControlScroll), while a null, empty or one-entry list uses the plain layout.
		if(call_info.getGuest_list() != null && call_info.getGuest_list().size() > 1) {
			createPartControlScroll(comp);
		} else {
			createPartControlOne(comp);
		}
		// The registered images are released only when the composite itself is disposed, after
		// every label using them is gone.
		comp.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				imageRegistry.dispose();
			}
		});
	}

	// 화면 그리기 
	public void createPartControlScroll(Composite comp) {
		try {
			comp.setLayout(new FillLayout());

			this.comp=comp;
			// The shell is kept so closeButtonPressed can close the whole popup window, not just
			// this composite.
			notify_shell=comp.getShell();

			// 배경 설정하기
			notify_shell.setBackgroundImage( getImage("icon/bg.gif") );
			// INHERIT_DEFAULT lets child widgets show the shell's background image instead of
			// painting their own background.
			notify_shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

			GridLayout top_layout = new GridLayout();
			top_layout.horizontalSpacing = 0;
			top_layout.marginBottom=0;
			top_layout.marginHeight = 0;
			top_layout.marginLeft = 0;
			top_layout.marginRight = 0;
			top_layout.marginTop = 0;
			top_layout.marginWidth = 0;
			top_layout.verticalSpacing = 0;
			top_layout.numColumns=1;

			// 스크롤 폼 만들기
			toolkit = new FormToolkit(comp.getDisplay());

			form = toolkit.createScrolledForm(comp);
			// The toolkit is created for this popup alone, so it is disposed together with the
			// form it built.
			form.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					toolkit.dispose();
				}
			});
			form.getBody().setLayout(top_layout);
			form.getBody().setLayoutData(new GridData(GridData.FILL_BOTH));
			// Horizontal expansion is off so the content keeps its 180-pixel width hint, while
			// vertical expansion lets the form scroll when candidate rows exceed the popup height.
			form.setExpandHorizontal(false);
			form.setExpandVertical(true);

			Composite main_comp = new Composite(form.getBody(), SWT.NONE);
			main_comp.setBackgroundImage( getImage("icon/bg.gif") );
			main_comp.setBackgroundMode(SWT.INHERIT_DEFAULT);

			GridData gd_width=new GridData(GridData.FILL_VERTICAL);
			gd_width.widthHint = 180;
			main_comp.setLayoutData(gd_width);

			// Two columns: the first row holds the alias text and the close icon, and every later
			// row spans both columns.
			main_comp.setLayout(new GridLayout(2, false));

			CLabel one_label=null;
			System.out.println("createPartControlScroll 00000000");
			// 별칭 이름 만들기
			one_label=new CLabel(main_comp,SWT.CENTER);
			GridData gd_from = new GridData(GridData.FILL_HORIZONTAL);
			one_label.setLayoutData(gd_from);
			// For example, alias A with a non-empty sms_number gives "(별칭 A)" followed by a space
			// and the number formatted by StrUtil.getPhoneNumber; an empty sms_number leaves only
			// the alias part.
			String port_txt="(별칭 "+call_info.getAlias()+")";
			if(!"".equals(call_info.getSms_number())) {
				port_txt=port_txt+" "+StrUtil.getPhoneNumber(call_info.getSms_number());
			}
			one_label.setText(port_txt);
			one_label.addListener(SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					// Index 0 selects the first candidate, if the list has one, before the call
					// info is reported to the tray.
					contactButtonPressed(0);
				}
			});

			// 닫기 버튼 만들기 
			one_label=new CLabel(main_comp,SWT.NONE);
			one_label.setImage(getImage("icon/x.gif"));
			// pack sizes the close label to its icon, so it takes only the narrow second column.
			one_label.pack();
			one_label.addListener (SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					closeButtonPressed();
				}
			});


			//------------------------------------------------------------------------------------

			//	계정 위치 폰번호 표시하기 
			GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
			gd_two.horizontalSpan=2;
			one_label=new CLabel(main_comp,SWT.CENTER);
			one_label.setLayoutData(gd_two);
			setPhoneFont(one_label);
			one_label.setText(StrUtil.getPhoneNumber(call_info.getGuest_phone()));
			one_label.addListener(SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					contactButtonPressed(0);
				}
			});

			// 계정이 분명하게 존재하는 경우 이름을 표시한다.
			gd_two = new GridData(GridData.FILL_HORIZONTAL);
			gd_two.horizontalSpan=2;
			gd_two.heightHint=22;

			// A positive guest_idx means the guest is already known and gets a single name row;
			// otherwise each candidate gets its own row that reports its own index when clicked.
			if(call_info.getGuest_idx() > 0) {
				one_label=new CLabel(main_comp,SWT.CENTER);
				one_label.setImage(getImage("icon/connect.gif"));
				one_label.setText(call_info.getGuest_name()+"");
				one_label.setLayoutData(gd_two);
				one_label.addListener(SWT.MouseDown,
						new Listener() {
					public void handleEvent(Event e) {
						contactButtonPressed(0);
					}
				});
			} else {    // 계정이 불분명한 경우 후보 목록을 모두 표시한다.
				if(call_info.getGuest_list() != null  && ! call_info.getGuest_list().isEmpty() ) {
					PopupInfo[] arr_info = new PopupInfo[call_info.getGuest_list().size()];
					call_info.getGuest_list().toArray(arr_info);
					for(int zz=0;zz < arr_info.length;zz++) {
						one_label=new CLabel(main_comp,SWT.CENTER);
						one_label.setImage(getImage("icon/connect.gif"));
						one_label.setText(arr_info[zz].getGuest_name()+"");
						// Each candidate row gets a fresh GridData, so every row carries its own
						// span and 22-pixel height hint.
						GridData gd_item = new GridData(GridData.FILL_HORIZONTAL);
						gd_item.horizontalSpan=2;
						gd_item.heightHint=22;
						one_label.setLayoutData(gd_item);
						// The listener needs a final copy because zz keeps changing after the
						// listener is created.
						final int num=zz;
						one_label.addListener(SWT.MouseDown,
								new Listener() {
							public void handleEvent(Event e) {
								contactButtonPressed(num);
							}
						});
					}
				}
			}


			// in 일경우 "전화가 왔습니다.", 그 외에는 "통화중입니다." 를 표시해 준다.
			GridData gd_both = new GridData(GridData.FILL_BOTH);
			gd_both.horizontalSpan=2;
			one_label=new CLabel(main_comp,SWT.CENTER);  
			// Any call type other than "in", including null, shows the busy text, because
			// "in".equals(null) is false.
			if("in".equals(call_info.getCall_type())) {
				one_label.setText("전화가 왔습니다.");
			} else {
				one_label.setText("통화중입니다.");
			}
			one_label.setLayoutData(gd_both);

			//------------------------------------------------------------------------------------

		} catch(Exception e1) {
			System.out.println("createPartControlScroll:"+e1);
		}
	}


	// 화면 그리기 
	public void createPartControlOne(Composite comp) {
		try {
			comp.setLayout(new FillLayout());

			this.comp=comp;
			notify_shell=comp.getShell();

			// 배경 설정하기
			this.comp.setBackgroundImage( getImage("icon/bg.gif") );
			this.comp.setBackgroundMode(SWT.INHERIT_DEFAULT);


			Composite main_comp = new Composite(comp, SWT.NONE);
			main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
			main_comp.setLayout(new GridLayout(2, false));

			CLabel one_label=null;
			// 별칭 이름 만들기
			one_label=new CLabel(main_comp,SWT.CENTER);
			GridData gd_from = new GridData(GridData.FILL_HORIZONTAL);
			one_label.setLayoutData(gd_from);
			String port_txt="(별칭 "+call_info.getAlias()+")";
			if(!"".equals(call_info.getSms_number())) {
				port_txt=port_txt+" "+StrUtil.getPhoneNumber(call_info.getSms_number());
			}
			one_label.setText(port_txt);
			one_label.addListener(SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					contactButtonPressed(0);
				}
			});


			// 닫기 버튼 만들기 
			one_label=new CLabel(main_comp,SWT.NONE);
			one_label.setImage(getImage("icon/x.gif"));
			one_label.pack();
			one_label.addListener (SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					closeButtonPressed();
				}
			});

			//------------------------------------------------------------------------------------

			//	계정 위치 폰번호 표시하기 
			GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
			gd_two.horizontalSpan=2;
			one_label=new CLabel(main_comp,SWT.CENTER);
			setPhoneFont(one_label);
			one_label.setLayoutData(gd_two);
			one_label.setText(StrUtil.getPhoneNumber(call_info.getGuest_phone()));
			one_label.addListener(SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					contactButtonPressed(0);
				}
			});

			// 계정이 분명하게 존재하는 경우 이름을 표시한다.
			gd_two = new GridData(GridData.FILL_HORIZONTAL);
			gd_two.horizontalSpan=2;
			gd_two.heightHint=22;

			// Uses the same known-guest and candidate rules as the scroll layout.
			if(call_info.getGuest_idx() > 0) {
				one_label=new CLabel(main_comp,SWT.CENTER);
				one_label.setImage(getImage("icon/connect.gif"));
				one_label.setText(call_info.getGuest_name()+"");
				one_label.setLayoutData(gd_two);
				one_label.addListener(SWT.MouseDown,
						new Listener() {
					public void handleEvent(Event e) {
						contactButtonPressed(0);
					}
				});
			} else {    // 계정이 불분명한 경우 후보 목록을 모두 표시한다.
				if(call_info.getGuest_list() != null  && ! call_info.getGuest_list().isEmpty() ) {
					PopupInfo[] arr_info = new PopupInfo[call_info.getGuest_list().size()];
					call_info.getGuest_list().toArray(arr_info);
					// When reached through createPartControl, the list holds at most one entry
					// here, so this loop adds at most one candidate row.
					for(int zz=0;zz < arr_info.length;zz++) {
						one_label=new CLabel(main_comp,SWT.CENTER);
						one_label.setImage(getImage("icon/connect.gif"));
						one_label.setText(arr_info[zz].getGuest_name()+"");
						one_label.setLayoutData(gd_two);
						final int num=zz;
						one_label.addListener(SWT.MouseDown,
								new Listener() {
							public void handleEvent(Event e) {
								contactButtonPressed(num);
							}
						});
					}
				}
			}


			// in 일경우 "전화가 왔습니다.", 그 외에는 "통화중입니다." 를 표시해 준다.
			GridData gd_both = new GridData(GridData.FILL_BOTH);
			gd_both.horizontalSpan=2;
			one_label=new CLabel(main_comp,SWT.CENTER);  
			if("in".equals(call_info.getCall_type())) {
				one_label.setText("전화가 왔습니다.");
			} else {
				one_label.setText("통화중입니다.");
			}
			one_label.setLayoutData(gd_both);

			//------------------------------------------------------------------------------------

		} catch(Exception e1) {
			System.out.println("createPartControlOne e1:"+e1);
		}
	}

	// 화면 그리기 
	private void displayScroll(Composite main_comp) {
		// Builds name rows and the status row in a single column; the known-guest row passes -1,
		// which makes contactButtonPressed take the first list entry.
		CLabel one_label=null;

		// 계정 이름 표시하기 
		GridData gd_two = new GridData(GridData.FILL_HORIZONTAL);
		gd_two.horizontalSpan=1;
		gd_two.heightHint=22;
		if(call_info.getGuest_idx() > 0) {
			one_label=new CLabel(main_comp,SWT.CENTER);
			one_label.setImage(getImage("icon/connect.gif"));
			one_label.setText(call_info.getGuest_name()+"");
			one_label.setLayoutData(gd_two);
			one_label.addListener(SWT.MouseDown,
					new Listener() {
				public void handleEvent(Event e) {
					contactButtonPressed(-1);
				}
			});
		} else {
			if(call_info.getGuest_list() != null  && ! call_info.getGuest_list().isEmpty() ) {
				PopupInfo[] arr_info = new PopupInfo[call_info.getGuest_list().size()];
				call_info.getGuest_list().toArray(arr_info);
				for(int zz=0;zz < arr_info.length;zz++) {
					one_label=new CLabel(main_comp,SWT.CENTER);
					one_label.setImage(getImage("icon/connect.gif"));
					// The suffix 님에게서 is appended after each candidate name in this variant.
					one_label.setText(arr_info[zz].getGuest_name()+" 님에게서");
					one_label.setLayoutData(gd_two);
					final int num=zz;
					one_label.addListener(SWT.MouseDown,
							new Listener() {
						public void handleEvent(Event e) {
							contactButtonPressed(num);
						}
					});
				}
			}
		}

		GridData gd_both = new GridData(GridData.FILL_BOTH);
		one_label=new CLabel(main_comp,SWT.CENTER);  
		if("in".equals(call_info.getCall_type())) {
			one_label.setText("전화가 왔습니다.");
		} else {
			one_label.setText("통화중입니다.");
		}
		one_label.setLayoutData(gd_two);
	}


	/**
	 * 닫기 버튼이 눌려진 경우 !!!  
	 */
	private void closeButtonPressed() {
		try {
			// The flag is set first so a running climb loop stops at its next check. Cancelling
			// both timers keeps the close job from firing again later. Every caller in this class
			// reaches this method on the UI thread, through a widget listener or asyncExec.
			close_blan=true;
			System.out.println("closeButtonPressed");
			if(stop_timer != null) {
				stop_timer.cancel();
			}
			if(slowup_timer != null) {
				slowup_timer.cancel();
			}
			if(notify_shell != null) {
				notify_shell.close();
			}
		} catch(Exception e2) {
			System.out.println("closeButtonPressed:"+e2);
		}
	}

	/**
	 * 업체 통화 버튼이 눌려진 경우 !!! 
	 * @param num 선택된 계정 순번 (음수이면 첫번째 계정)
	 */
	private void contactButtonPressed(int num) {
		try {
			// For example, num 2 with 3 candidates copies entry 2's idx and name, and num 5 with 3
			// candidates leaves call_info unchanged. A negative num takes entry 0 when the list is
			// not empty.
			if(num >= 0) {
				ArrayList<PopupInfo> guest_list=call_info.getGuest_list();
				if(guest_list != null && guest_list.size() > num) {
					PopupInfo one_guest=guest_list.get(num);
					call_info.setGuest_idx(one_guest.getGuest_idx());
					call_info.setGuest_name(one_guest.getGuest_name());
				}
			} else {
				if(call_info.getGuest_list() != null &&  ! call_info.getGuest_list().isEmpty() ) {
					PopupInfo one_guest=call_info.getGuest_list().get(0);
					call_info.setGuest_idx(one_guest.getGuest_idx());
					call_info.setGuest_name(one_guest.getGuest_name());
				}
			}
			// The tray receives the same call_info object after the selected guest has been
			// written into it, and the popup closes afterwards.
			opener.clickPopup(call_info);
			closeButtonPressed();
		} catch(Exception e2) {
			System.out.println("contactButtonPressed:"+e2);
		}
	}
	/**
	 * Notify dialog를 띄운다
	 *
	 */
	public void notifyPopup() {
		try {
			// Needs comp from createPartControl; without it the NullPointerException is caught and
			// only printed, and no timer starts.
			comp.getShell().setLocation(this.bottom_x,this.first_y);
			StopJob stop_job = new StopJob();  				// 정지 JOB 
			stop_timer = new Timer();        				// 백그라운드 수행  
			// Each Timer runs on its own background thread; a stop_time of 10 schedules the close
			// after 10000 ms.
			stop_timer.schedule(stop_job,stop_time*1000); 	// 어느 시간 이후 중지 할것인지 별도로 설정한다.
			// 위쪽으로 이동한다.
			SlowUpJob slowup_job  = new SlowUpJob();
			slowup_timer =new Timer();                        // 백그라운드 수행
			// The climb starts 100 ms after the popup is placed.
			slowup_timer.schedule(slowup_job,100);
		} catch(Exception e1) {
			System.out.println("notifyPopup:"+e1);
		}
	}

	/**
	 * 팝업창 종료하기
	 */
	public void stopThreadProcessing() {
		System.out.println("stopThreadProcessing");
		try {
			// Runs on the stop timer's thread, so the close is handed to the UI thread through
			// asyncExec.
			Display tmp_display=this.comp.getDisplay();
			// A disposed display cannot accept asyncExec, so the close is skipped once the UI is
			// gone.
			if(tmp_display != null   && ! tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							closeButtonPressed();
						} catch(Exception e) {}
					}
				});
			}
		} catch(Exception e1) {
			System.out.println("stopThreadProcessing:"+e1);
		}
	}

	/**
	 * 팝업창 스르륵 올라오기 
	 */
	public void slowUpProcessing() {
		try {
			// Runs on the slow-up timer thread and rechecks comp and close_blan before each step.
			// Integer division makes move_y 61 give 30 steps, a climb of 60 pixels.
			for(int zz=0;comp != null && ! close_blan  && zz < move_y/2;zz++) {
				Display tmp_display=this.comp.getDisplay();
				if(tmp_display != null   && ! tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							try {
								Point cur_xy = comp.getShell().getLocation();
								// Each queued step reads the shell's current position and moves it
								// 2 pixels up; x stays where it is.
								comp.getShell().setLocation(cur_xy.x,cur_xy.y-2);
								comp.layout(true,true);
							} catch(Exception e2) {
								System.out.println("slowUpProcessing thread:"+e2);
							}
						}
					});
				}
				// The 300 ms sleep paces the steps on the timer thread, so the UI thread is never
				// blocked.
				try { Thread.sleep(300); } catch(Exception e1) {}
			}
		} catch(Exception e1) {
			System.out.println("slowUpProcessing:"+e1);
		}
	}


	public Image getImage(String img_name) {
		// Loads the file relative to this class only on first use; if no descriptor was made,
		// nothing is stored and the registry lookup returns null.
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor =null;
			try {
				descriptor =ImageDescriptor.createFromFile(getClass(), img_name);
			} catch(Exception e1) {
				System.out.println("e1:"+e1);
			}
			if(descriptor != null) {
				imageRegistry.put(img_name, descriptor);
			}
		}
		return imageRegistry.get(img_name);
	}


	/**
	 * Fires once after stop_time seconds and starts the automatic close.
	 */
	class StopJob extends TimerTask { 

		public void run() {
			stopThreadProcessing();
		}

	}


	/**
	 * The whole climb loop runs inside this one run call, so this timer's thread stays busy until
	 * the loop ends.
	 */
	class SlowUpJob extends TimerTask { 

		public void run() {
			slowUpProcessing();
		}

	}

	/** the bold font of the phone number line, disposed with its label */
	private void setPhoneFont(CLabel label) {
		// Each call creates a new bold Font on the default display, so two phone labels get two
		// fonts, and each label's dispose listener frees its own font.
		final Font phone_font=new Font(Display.getDefault(),"고딕",10,SWT.BOLD);
		label.setFont(phone_font);
		label.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				phone_font.dispose();
			}
		});
	}
}
