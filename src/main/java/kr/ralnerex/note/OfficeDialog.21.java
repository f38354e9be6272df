package kr.ralnerex.note;
import java.util.Calendar;
import kr.ralnerex.util.CalUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class OfficeDialog implements 
	IPhoneStatusListener, IDateTime, IOpenerPost, IOpenerGoods, IFindOffice, IOpenerRefresh {	
	private IOfficeParent opener = null;
	private OfficeInfo office_info = null;
	private CallInfo call_info = null;
	private String member_name;
	private ColumnGroup column_group = null;
	private Shell office_shell = null;
	private CCombo combo_cate01, combo_cate02, combo_member, combo_call;
	private Button btn_call_search, btn_email;
	private Text txt_guest_name;	
	private CTabFolder right_up_tab;
	private Button btn_memo_submit, btn_sale2;
	private Text[] arr_text = null;
	private Button[] arr_call_btn = null;
	private Composite[] arr_radio_comp = null;
	private CCombo[] arr_combo = null;
	private Text txt_note;
	private CTabFolder note_tab;
	private Text txt_home_post_code, txt_home_post_addr, txt_home_post_desc,
			txt_office_post_code, txt_office_post_addr, txt_office_post_desc;
	private String cate_01_old = "", cate_02_old = "", phone_num_old = "", mobile_num_old = "",
			guest_note_old = "";
	private CCombo combo_camp;	
	private Composite camp_status_grp;
	private Text txt_admin_memo;
	private Button btn_resv_submit;
	private CTabFolder list_tab;
	private String camp_status_old = "";
	private Label photo;
	
	/**
	 * Cache of images loaded relative to this class.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * Images are cached by name in the registry, which owns them. The first request builds a
	 * descriptor from a file resolved relative to this class, and later requests reuse the same
	 * Image. Callers must not dispose what is returned.
	 */
	public Image getImage(String img_name) {
		if(imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Maps a phone status onto every call button. Login, disconnect and idle enable the buttons
	 * with the first label, logout disables them, and any other status enables them with the
	 * second label.
	 */
	public void onPhoneStatusChanged(final String phone_number, final int phone_status) {
		System.out.println("OfficeDialog onPhoneStatusChanged: phone_number:"+phone_number+" phone_status:"+phone_status);
		try {
			if( office_shell != null && !office_shell.isDisposed()) {
				Display tmp_display = office_shell.getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					// This callback can arrive off the UI thread, and SWT widgets may only be
					// touched on their display thread. The update is therefore queued with
					// asyncExec, and only while the shell and display are still alive.
					tmp_display.asyncExec(new Runnable() { 
						public void run() {
							try {
								String tmp_number = "";
								if(phone_status == DEFINE.STATUS_PHONE_LOGIN) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								} else if( phone_status == DEFINE.STATUS_PHONE_LOGOUT ) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(false);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								} else if( phone_status == DEFINE.STATUS_DISCONNECT ) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								}else if( phone_status == DEFINE.STATUS_IDLE ) {
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
									}
								} else {
									System.out.println("OfficeDialog onPhoneStatusChanged XX: phone_number:"+phone_number+" phone_status:"+phone_status);
									for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
										System.out.println("OfficeDialog onPhoneStatusChanged XX before:"+arr_call_btn[zz].getText() );
										arr_call_btn[zz].setEnabled(true);
										arr_call_btn[zz].setText(" \ub04a \uae30 ");
										System.out.println("OfficeDialog onPhoneStatusChanged XX after:"+arr_call_btn[zz].getText() );
									}
								}
							} catch(Exception e1) {
								System.out.println("onPhoneStatusChanged:"+e1);
							}
						} 
					});				
				}
			}
		} catch(Exception e1) {
			System.out.println("office_dialog phone listener:"+e1);
		}
	}
	/**
	 * Fills the dialog's controls from office_info (or defaults when there is none).
	 */
	public void setValue() {
		// With office_info present, every control is filled from it. Without it, controls are
		// reset and the categories are taken from the opener's current category. Memo, sale and
		// reservation buttons are enabled only for a stored guest (guest_idx > 0).
		boolean up_m_blan = false;
		try {
			String[] arr_item = null;
			int sel_num = 0;
			System.out.println("setValue 00");
			if(office_info != null) {
				// The loaded values are kept in the *_old fields before any control is changed.
				cate_01_old = office_info.getCate_01();
				cate_02_old = office_info.getCate_02();
				phone_num_old = office_info.getPhone_num();
				mobile_num_old = office_info.getMobile_num();
				guest_note_old = office_info.getGuest_note();
				System.out.println("office_info.getGuest_idx() XXXX:"+office_info.getGuest_idx());
				if(office_info.getGuest_idx() > 0) {
					if(btn_memo_submit != null) {
						btn_memo_submit.setEnabled(true);
					}
					if(btn_sale2 != null) {
						btn_sale2.setEnabled(true);
					}
					if(btn_resv_submit != null) {
						btn_resv_submit.setEnabled(true);
					}
				} else {
					if(btn_memo_submit != null) {
						btn_memo_submit.setEnabled(false);
					}
					if(btn_sale2 != null) {
						btn_sale2.setEnabled(false);
					}
					if(btn_resv_submit != null) {
						btn_resv_submit.setEnabled(false);
					}
				}
				System.out.println("setValue 01-0");
				sel_num = 0;
				arr_item = combo_cate01.getItems();
				// There is no break, so the last matching item wins. With no match the first item
				// (index 0) is selected.
				for(int zz = 0; zz < arr_item.length; zz++) {
					if( office_info != null && office_info.getCate_01().equals(arr_item[zz]) ) {
						sel_num = zz;
					}
				}
				combo_cate01.select(sel_num);
				// This runs after combo_cate01 is selected and before combo_cate02's items are
				// read.
				changeCategoryCombo();
				System.out.println("setValue 01-1");		
				if(office_info != null && !"".equals(office_info.getCate_02())) {
					sel_num = 0;
					arr_item = combo_cate02.getItems();
					for(int zz = 0; arr_item != null && zz < arr_item.length; zz++) {
						if( office_info.getCate_02().equals(arr_item[zz]) ) {
							sel_num = zz;
						}
					}	
					// combo_cate02 is only selected when it has items, so an empty combo is left
					// untouched.
					if(arr_item != null && arr_item.length > 0) {
						combo_cate02.select(sel_num);
					}
				}
				System.out.println("setValue 01-1");		
				sel_num = 0;
				arr_item = combo_member.getItems();
				if(office_info != null && !"".equals(office_info.getMember_name())) {
					for( int zz = 0; zz < arr_item.length; zz++ ) {
						if( arr_item[zz].equals(office_info.getMember_name()) ) {
							sel_num = zz;
							break;
						}
					}
				}
				// An index of 0 means either no match or a match on the first item. Either way the
				// logged-in member_name is tried next. So if the stored member is at index 0 and
				// member_name is at index 2, index 2 is selected.
				if(sel_num == 0) {
					for( int zz = 0; zz < arr_item.length; zz++ ) {
						if( arr_item[zz].equals(member_name) ) {
							sel_num = zz;
							break;
						}
					}
				}
				System.out.println("setValue 02-0");
				combo_member.select(sel_num);
				System.out.println("setValue 02-1");				
				txt_guest_name.setText(office_info.getGuest_name());
				System.out.println("setValue 02-2");				
				
				// Each text field carries its column name as widget data. Phone and mobile values
				// are formatted, birth_day gets an age prefix, and number-type columns go through
				// getWonDot. An empty column value clears the field.
				for( int zz = 0; arr_text != null && zz < arr_text.length; zz++ ) {
					String col_name = (String)arr_text[zz].getData();
					String tmp_colunm = office_info.getColumn(col_name);
					if(!"".equals(tmp_colunm)) {
						if("phone_num".equals(col_name)) {
							arr_text[zz].setText(StrUtil.getPhoneNumber(tmp_colunm));
						} else if("mobile_num".equals(col_name)) {
							arr_text[zz].setText(StrUtil.getPhoneNumber(tmp_colunm));
						} else if("fax_num".equals(col_name)) {
							arr_text[zz].setText(tmp_colunm);
						} else if("email_addr".equals(col_name)) {
							arr_text[zz].setText(tmp_colunm);
						} else if("birth_day".equals(col_name)) {
							String birth_day = tmp_colunm;
							if(!"".equals(birth_day)) {
								Calendar birth_cal = CalUtil.getCalendarFromDay(birth_day);
								if(birth_cal != null) {
									int diff = CalUtil.getAge(birth_cal, Calendar.getInstance());
									System.out.println("diff:"+diff);
									// The age prefix is added only for ages 1 to 100. For example,
									// an age of 0 or 101 shows the bare date.
									if(diff > 0 && diff <= 100) {
										birth_day = "(\ub9cc "+diff+"\uc138) "+birth_day;
									}
								}
								System.out.println("birth_day:"+birth_day);
								arr_text[zz].setText(birth_day);
							} else {
								arr_text[zz].setText("");
							}
						} else {
							ColumnInfo c_info = column_group.getColumn(col_name);
							if("number".equals(c_info.getColumn_type())) {
								long tmp_long = 0;
								try {
									// A value that does not parse as a long is shown as 0.
									tmp_long = Long.parseLong(tmp_colunm);
								} catch(Exception e) {}
								arr_text[zz].setText(StrUtil.getWonDot(tmp_long));
							} else {
								arr_text[zz].setText(tmp_colunm);
							}
						}
					} else {
						arr_text[zz].setText("");
					}
				}				
				System.out.println("setValue 03");
				try {
			        // Each composite holds radio buttons for the column named in its data. The
			        // button whose text equals the stored value is selected and the others are
			        // cleared. If no text matches, none stays selected.
			        for( int zz = 0; arr_radio_comp != null && zz < arr_radio_comp.length; zz++ ) {			     
			        	Control[] arr_ctrl = arr_radio_comp[zz].getChildren();				        	
			        	String col_name = (String)arr_radio_comp[zz].getData();				        	
			        	String tmp_column = office_info.getColumn(col_name);
						for(int mm = 0; arr_ctrl != null && mm < arr_ctrl.length; mm++) {
							if( arr_ctrl[mm] instanceof Button ) {
								Button btn = (Button) (arr_ctrl[mm]);
								System.out.println("radio btn column:"+tmp_column+" btn:"+btn.getText());								
								if( tmp_column.equals(btn.getText()) ) {
									btn.setSelection(true);
								} else {
									btn.setSelection(false);
								}
							}
						}
					}
				} catch(Exception e1) {
					System.out.println("e1:"+e1);
				} 
				System.out.println("setValue 04");
				System.out.println("radio btn column:end");			
				for(int zz = 0; arr_combo != null && zz < arr_combo.length; zz++) {
					String col_name = (String)arr_combo[zz].getData();
					String tmp_column = office_info.getColumn(col_name);
					String[] tmp_items = arr_combo[zz].getItems();
					if(tmp_items != null && tmp_items.length > 0) {
						// A combo falls back to its first item when the stored value matches none
						// of its items.
						int choice_num = 0;
						for( int mm = 0; mm < tmp_items.length; mm++ ) {
							if( tmp_column.equals(tmp_items[mm]) ) {
								choice_num = mm;
								break;
							}
						}
						arr_combo[zz].select(choice_num);
					}
				}
				System.out.println("radio btn column:end 2");					
		    	if(txt_note != null) {
		    		if(office_info != null) {
		    			txt_note.setText(office_info.getGuest_note());
		    		} else {
		    			txt_note.setText("");
		    		}
		    	}		    	
		    	System.out.println("radio btn column:end 3");		    	
		    	ColumnInfo col_info = column_group.getColumn("home_addr");
		    	if(col_info != null && "Y".equals(col_info.getUse_yn()) 
		    		&& txt_home_post_code != null && txt_home_post_addr != null && txt_home_post_desc != null) {
		    		txt_home_post_code.setText(office_info.getPost_code());
		    		txt_home_post_addr.setText(office_info.getPost_addr());
		    		txt_home_post_desc.setText(office_info.getPost_desc());
		    	}		    	
		    	System.out.println("radio btn column:end 4");				    	
		    	col_info = column_group.getColumn("office_addr");
		    	if(col_info != null && "Y".equals(col_info.getUse_yn()) 
		    		&& txt_office_post_code != null && txt_office_post_addr != null && txt_office_post_desc != null) {
		    		txt_office_post_code.setText(office_info.getPost_code_office());
		    		txt_office_post_addr.setText(office_info.getPost_addr_office());
		    		txt_office_post_desc.setText(office_info.getPost_desc_office());
		    	}		    	
		    	System.out.println("radio btn column:end 5");				    	
		    	if(txt_admin_memo != null) {
		    		txt_admin_memo.setText(office_info.getAdmin_memo());
		    	}		    			    	
				if(btn_email != null) {
					String email = office_info.getColumn("email_addr");
					if(!"".equals(email) && opener.getNoteMain().smtp_info != null) {
						btn_email.setEnabled(true);
					}
				}		    	
			} else {
				System.out.println("aaaa1");
				if(btn_memo_submit != null) {
					btn_memo_submit.setEnabled(false);
				}
				if(btn_sale2 != null) {
					btn_sale2.setEnabled(false);
				}
				if(btn_resv_submit != null) {
					btn_resv_submit.setEnabled(false);
				}
				System.out.println("aaaa2");
				sel_num = 0;
				arr_item = combo_member.getItems();
				System.out.println("aaaa3");
				for( int zz = 0; zz < arr_item.length; zz++ ) {
					if( arr_item[zz].equals(member_name) ) {
						sel_num = zz;
						up_m_blan = true;
						break;
					}
				}
				System.out.println("aaaa4");
				combo_member.select(sel_num);
				if(txt_guest_name != null) {
					txt_guest_name.setText("");					
				}
				System.out.println("aaaa5");
				// Category defaults come from the opener only when the current category's mode is
				// neither of the two excluded modes.
				CategoryInfo tmp_cate = opener.getCurrentCategory();
				System.out.println("office_info is null tmp_cate:"+tmp_cate);
				if(tmp_cate != null && !"\ucea0\ud398\uc778".equals(tmp_cate.getCate_mode()) && !"\uad00\ub9ac\ubc94\uc8fc".equals(tmp_cate.getCate_mode())) {
					sel_num = 0;
					arr_item = combo_cate01.getItems();
					for(int zz = 0; zz < arr_item.length; zz++) {
						if( tmp_cate != null && tmp_cate.getCate_01().equals(arr_item[zz]) ) {
							sel_num = zz;
						}
					}
					combo_cate01.select(sel_num);
					changeCategoryCombo();
					if(tmp_cate != null && !"".equals(tmp_cate.getCate_02())) {
						sel_num = 0;
						arr_item = combo_cate02.getItems();
						for( int zz = 0; arr_item != null && zz < arr_item.length; zz++ ) {
							if( tmp_cate.getCate_02().equals(arr_item[zz]) ) {
								sel_num = zz;
							}
						}	
						if(arr_item != null && arr_item.length > 0) {
							combo_cate02.select(sel_num);
						}
					}
				}
			}
			System.out.println("radio btn column:end 6");	
			// Only a guest with a campaign (camp_idx > 0) gets these updates. The campaign combo
			// is reduced to one item for this campaign, and an empty status falls back to the
			// fixed default label before the status radios are matched.
			if(office_info != null && office_info.getCamp_idx() > 0) {
				if( combo_camp != null ) {
					String[] arr_camp = new String[1];
					arr_camp[0] = office_info.getCamp_cate_name();
					combo_camp.setItems(arr_camp);
					combo_camp.select(0);
				}		
				if(camp_status_grp != null) {
					String camp_status = "\ubbf8\ucc98\ub9ac";
					if(!"".equals(office_info.getCamp_status())) {
						camp_status = office_info.getCamp_status();
					}
					Control[] arr_ctrl = camp_status_grp.getChildren();				        	
					for(int zz = 0; arr_ctrl != null && zz < arr_ctrl.length; zz++) {
						if( arr_ctrl[zz] instanceof Button ) {
							Button btn = (Button) (arr_ctrl[zz]);
							if( btn.getText().equals(camp_status) ) {
								btn.setSelection(true);
							} else {
								btn.setSelection(false);
							}
						}
					}
				}
				camp_status_old = office_info.getCamp_status();
			}
			System.out.println("radio btn column:end 7");	
			if(note_tab != null) {
				note_tab.setSelection(0);
			}		
			if(right_up_tab != null) {
				right_up_tab.setSelection(0);
			}			
			if( photo != null ) {
				photo.setImage(null);
			}
			System.out.println("setValue 05");
			clearRightMemo();
			System.out.println("setValue 06");
			clearRightSms();
			System.out.println("setValue 07");
			clearRightResv();
			System.out.println("setValue 08");
			clearRightOrder();
			System.out.println("setValue 09");
			int list_num = 0;
			System.out.println("opener.getNoteMain().list_selected 2:"+opener.getNoteMain().list_selected);
			// Only list indexes 0 to 3 are honoured. Anything else, for example 5 or -1, opens the
			// first list tab.
			if( opener.getNoteMain().list_selected < 4 && opener.getNoteMain().list_selected >= 0 ) { 
				list_num = opener.getNoteMain().list_selected;
			}
			list_tab.setSelection(list_num);
			listTabChanged();			
			System.out.println("setValue 11");
			// Call buttons follow the mobile or desk phone login state
			if("mobile".equals(opener.getNoteMain().NOTIFY_MODE)) {
				if(opener.getNoteMain().isMobileLogin()) {
					// A status of 0 enables the buttons with the first label. Any other value
					// enables them with the second label. When not logged in, the buttons are
					// disabled.
					if( opener.getNoteMain().MOBILE_STATUS == 0 ) {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
						}			
					} else {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ub04a \uae30 ");
						}			
					}
				} else {
					for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
						arr_call_btn[zz].setEnabled(false);
						arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
					}			
				}
			} else {
				if(opener.getNoteMain().isPhoneLogin()) {
					if( opener.getNoteMain().PHONE_STATUS == 0 ) {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
						}			
					} else {
						for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
							arr_call_btn[zz].setEnabled(true);
							arr_call_btn[zz].setText(" \ub04a \uae30 ");
						}			
					}
				} else {
					for(int zz = 0; arr_call_btn != null && zz < arr_call_btn.length; zz++) {
						arr_call_btn[zz].setEnabled(false);
						arr_call_btn[zz].setText(" \ud1b5 \ud654 ");
					}			
				}
			}
			System.out.println("setValue 12");
			if( call_info != null ) {				
				if( btn_call_search != null ) {
					btn_call_search.setVisible(true);
				}
				// combo_call and the search button appear only when a call is attached.
				if(!call_info.getGuest_list().isEmpty()) {
					if( combo_call != null ) {
						combo_call.setVisible(true);
					}
					if( !call_info.getGuest_list().isEmpty() ) {
						// The items are the guest names followed by one fixed trailing entry. With
						// 3 guests there are 4 items, and index 3 is selected unless call_info's
						// guest_idx matches one of the guests.
						String[] arr_items = new String[call_info.getGuest_list().size()+1];
						PopupInfo[] arr_pop = new PopupInfo[call_info.getGuest_list().size()];
						(call_info.getGuest_list()).toArray(arr_pop);						
						for( int zz = 0; zz < arr_pop.length; zz++ ) {
							arr_items[zz] = arr_pop[zz].getGuest_name();
						}
						arr_items[arr_pop.length] = "\uc2e0\uaddc\uace0\uac1d";
						if( combo_call != null ) {
							combo_call.setItems(arr_items);
							System.out.println("radio btn column:end 15-00-5");
							int find_num = arr_pop.length;
							if(call_info.getGuest_idx() > 0) {
								for( int mm = 0; arr_pop != null && mm < arr_pop.length; mm++ ) {
									if( call_info.getGuest_idx() == arr_pop[mm].getGuest_idx() ) {
										find_num = mm;
										break;
									}
								}
							}
							System.out.println("radio btn column:end 15-00-6");
							combo_call.select(find_num);
						}
					} else {
						String[] arr_items = new String[1];
						arr_items[0] = "\uc2e0\uaddc\uace0\uac1d";
						if( combo_call != null ) {
							combo_call.setItems(arr_items);
							combo_call.select(0);
						}
					}
				}
			} else {
				if( combo_call != null ) {
					combo_call.setVisible(false);
					btn_call_search.setVisible(false);
				}
			}
		} catch(Exception e2) {
			System.out.println("setValue e2:"+e2);
		}
		// This sits outside the try, so the photo is still requested when filling the controls
		// failed part-way. photo_name is reset before each fetch.
		if("Y".equals(opener.getNoteMain().PHOTO_YN) && office_info != null && office_info.getGuest_idx() > 0) {
			photo_name = "";
			getPhoto(office_info.getGuest_idx());
		}
		System.out.println("setValue 13========= end");			
	}

	private String photo_name = "";
	// Loads the guest photo on a background thread
	private void getPhoto(final long guest_idx) {
		// The photo is fetched on its own thread, so setValue returns without waiting for it.
		Thread doThread = new Thread() {
			public void run() {
				getPhotoFromThread(guest_idx);
			}
		};
		doThread.start();		
	}
	
}
