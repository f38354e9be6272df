package kr.ralnerex.note;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ralnerex.util.HttpUtil;
import kr.ralnerex.util.StrUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog over the CRM category tree that builds the tree's popup menus and sends category changes
 * to the server. Search calls are passed on to table_guest when it exists.
 */
public class CrmDialog implements IPhoneStatusListener, IOfficeParent, IOpenerGoods, IOpenerRefresh {
	private NoteMainTray mother;
	private TableOffice table_guest;
	
	private Shell crm_shell;
	private TreeViewer tree_viewer; 

	private Menu admin_root_normal_menu, admin_root_camp_menu, admin_one_camp_menu, member_one_camp_menu,
				admin_one_no_sub_menu, admin_one_yes_sub_menu, admin_two_normal_menu, admin_fresh_menu,
				admin_root_index_menu, admin_edit_index_menu;

	public ArrayList<String> getFindList() {
		return mother.getFindList();
	}

	/**
	 * Returns -1 when no guest table is attached, without searching; otherwise returns whatever
	 * table_guest.findNext gives back.
	 */
	public int findNext(String find_text, boolean next_blan, boolean loop_blan) {
		int find_num = -1;
		if(table_guest != null) {
			find_num = table_guest.findNext(find_text, next_blan, loop_blan);
		}
		return find_num;
	}

	/**
	 * Does nothing when no guest table is attached.
	 */
	public void setPointerClear() {
		if(table_guest != null) {
			table_guest.setPointerClear();
		}
	}

	/**
	 * Builds every popup menu once, each on its own Decorations parented to the tree. Several
	 * menus reuse the same handler, so a change to one handler applies to every menu that lists
	 * it.
	 */
	private void createCateMenu() {
		MenuItem down_menu = null;
		
		// Menus differ only in which actions they offer, so an action removed here stays reachable
		// from any other menu that still lists it.
		admin_fresh_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_fresh_menu, SWT.PUSH);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_fresh_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		admin_root_normal_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_normal_menu, SWT.PUSH);
		down_menu.setText("분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategory(null);
			}
		});
		
		admin_root_camp_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 생성");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaign();
			}
		});
		
		admin_one_camp_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("자료 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCampaignData();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 일괄분배");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				divideGuest();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("진행상황확인");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				checkCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		down_menu = new MenuItem(admin_one_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 종료");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCampaignCheck();
			}
		});
		
		member_one_camp_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(member_one_camp_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCampaign();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.PUSH);
		down_menu.setText("후처리(분류이동)");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				moveCampaign();
			}
		});
		down_menu = new MenuItem(member_one_camp_menu, SWT.PUSH);
		down_menu.setText("캠페인 종료");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCampaignCheck();
			}
		});
		
		admin_one_no_sub_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("하위분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("분류 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("고객 일괄등록");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addGuestBatchCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_one_no_sub_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		admin_one_yes_sub_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.PUSH);
		down_menu.setText("하위분류 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.PUSH);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_one_yes_sub_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		admin_two_normal_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("분류 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("분류 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("고객 일괄등록");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addGuestBatchCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("고객 전체삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteCategoryGuestCheck();
			}
		});
		down_menu = new MenuItem(admin_two_normal_menu, SWT.PUSH);
		down_menu.setText("엑셀 다운로드");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				downXlsCategory();
			}
		});
		
		admin_root_index_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_root_index_menu, SWT.PUSH);
		down_menu.setText("범주 추가");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				addIndexCategory();
			}
		});
		
		admin_edit_index_menu = new Menu(new Decorations(tree_viewer.getTree(), SWT.NONE), SWT.POP_UP);
		down_menu = new MenuItem(admin_edit_index_menu, SWT.PUSH);
		down_menu.setText("범주 이름변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				renameIndexCategory();
			}
		});
		down_menu = new MenuItem(admin_edit_index_menu, SWT.PUSH);
		down_menu.setText("범주 삭제");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				deleteIndexCategoryCheck();
			}
		});
		down_menu = new MenuItem(admin_edit_index_menu, SWT.PUSH);
		down_menu.setText("색상 변경");
		down_menu.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				changeColor();
			}
		});
	}

	/**
	 * Acts only when exactly one CategoryInfo is selected; an empty selection, a multiple
	 * selection or another element type does nothing.
	 */
	private void changeColor() {
		CategoryInfo cate_info = null;
		ISelection selection = tree_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			int select_size = ((IStructuredSelection)selection).size();
			if(select_size == 1) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof CategoryInfo) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		if(cate_info != null) {
			ColorDialog cd = new ColorDialog(crm_shell);
			cd.setText("ColorDialog");
			// The picker always opens on white, not on the category's current color.
			cd.setRGB(new RGB(255, 255, 255));
			// open() returns null on cancel, and then no request is sent.
			RGB newColor = cd.open();
			if (newColor == null) {
				return;
			}
			// Color is sent as "r,g,b" in decimal, e.g. RGB(255,128,0) becomes "255,128,0".
			String color_num = new StringBuilder().append(newColor.red)
					.append(",").append(newColor.green).append(",").append(newColor.blue).toString();
			changeColor(cate_info.getCate_name(), color_num);
		}
	}
	
	/**
	 * Sends the category name and color to the server, then refreshes the tree on success or shows
	 * the server's error message on failure.
	 */
	private void changeColor(final String cate_name, final String color_num) {
		String cate_name_enc = "";
		String color_num_enc = "";
		try {
			// UTF-8 encoding keeps non-ASCII category names and the commas intact in the query,
			// e.g. "255,128,0" goes out as "255%2C128%2C0".
			cate_name_enc = URLEncoder.encode(cate_name, "UTF-8");
			color_num_enc = URLEncoder.encode(color_num, "UTF-8");
		} catch (Exception e2) {}
		String param = new StringBuilder().append("cate_name=").append(cate_name_enc)
				.append("&color_num=").append(color_num_enc).toString();
		String req_path = new StringBuilder().append("http://").append(
				DEFINE.LOGIN_URL).append("/CRM/category_color.jsp").toString();
		// The request runs on the calling thread, so the dialog waits until the server answers.
		String rtn_data = HttpUtil.getHttpRequest(req_path, param);
		// A null response shows neither a refresh nor an error dialog.
		if (rtn_data != null) {
			// Any response that contains "OK" anywhere counts as success.
			if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
				try {
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						// The refresh is queued on the UI thread through asyncExec and skipped
						// once the display is disposed.
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								refreshData("tree");
							}
						});
					}
				} catch (Exception e2) {}
			} else {
				// The error text is read from the response's err_msg element.
				String rtn_err_msg = StrUtil.getXmlData(rtn_data, "err_msg");
				try {
					final String err_msg_data = rtn_err_msg;
					Display tmp_display = crm_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								String err_msg = "수정실패.";
								// An empty err_msg falls back to the fixed default message.
								if(!"".equals(err_msg_data)) {
									err_msg = err_msg_data;
								}
								// This runs inside asyncExec on the UI thread, so
								// Display.getCurrent() returns that thread's display here.
								MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "삭제실패", err_msg);
							}
						});
					}
				} catch (Exception e2) {}
			}
		}
	}

	/**
	 * Opens IndexDialog in a new 320x370 shell parented to the active shell.
	 */
	private void addIndexCategory() {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 320;
		int height = 370;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centers the shell on the primary monitor and raises it 20px. On 1920x1080 that gives
		// x=(1920-320)/2=800 and y=(1080-370)/2-20=335.
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		IndexDialog a_form = new IndexDialog(this);
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/**
	 * Same centering as addIndexCategory, but 220px tall. On 1920x1080 y=(1080-220)/2-20=410.
	 */
	private void renameIndexCategory(CategoryInfo cate_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 320;
		int height = 220;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		IndexReNameDialog a_form = new IndexReNameDialog(this, cate_info, "add");
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/**
	 * Same 320x220 centered shell as renameIndexCategory, filled by CategoryReNameDialog.
	 */
	private void renameCategory(CategoryInfo cate_info) {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
				SWT.TITLE | SWT.CLOSE | SWT.MIN);
		int width = 320;
		int height = 220;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
		dialog.setSize(width, height);

		CategoryReNameDialog a_form = new CategoryReNameDialog(this, cate_info, "add");
		a_form.createPartControl(dialog);
		dialog.open();
	}

	/**
	 * Works only on a single selected CategoryInfo whose depth is above 0, so a depth-0 node never
	 * starts a download.
	 */
	private void downXlsCampaign() {
		CategoryInfo cate_info = null;
		ISelection selection = tree_viewer.getSelection();
		if(selection != null && !selection.isEmpty()) {
			int select_size = ((IStructuredSelection)selection).size();
			if(select_size == 1) {
				Object obj = ((IStructuredSelection)selection).getFirstElement();
				if(obj != null && obj instanceof CategoryInfo) {
					cate_info = (CategoryInfo)obj;
				}
			}
		}
		if(cate_info != null && cate_info.getCate_depth() > 0) {
			FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		    fd.setText("저장");
		    // The suggested file name is the category name plus ".csv", e.g. "Seoul" becomes
		    // "Seoul.csv".
		    fd.setFileName(new StringBuilder().append(cate_info.getCate_name()).append(".csv").toString());
		    String[] filterExt = { "*.csv" };
		    fd.setFilterExtensions(filterExt);
		    // Returns null when the save dialog is cancelled, and then nothing is downloaded.
		    String selected = fd.open();
			if(selected != null) {
				downXlsFromCampaign(cate_info, selected);
			}
		}
	}


}
