/*
 * Builds a user management window in SWT/JFace that loads the member list from the CRM server over
 * HTTP and shows it in a table. It also opens child dialogs to add, edit, bulk-register and set
 * permissions for members, and deletes selected members with a POST request. The window is built
 * in one pass: createPartControl lays out the frame, createMainPanel decides the admin flag, then
 * displayMain builds the buttons and table before fetching the list. The parsed records live in
 * arr_list, which feeds the table viewer. Child dialogs call back through refreshData to reload or
 * repaint it.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import kr.ralnerex.util.Base64Encoder;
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
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Acts as the IOpenerRefresh callback target for its own child dialogs and forwards getNoteMain to
 * the window that opened it.
 */
public class MemberDialog implements IOpenerRefresh {
	private FormToolkit toolkit;
	private Form form;
	private ImageRegistry imageRegistry = new ImageRegistry();
	/**
	 * The window that opened this one; it supplies the logged-in member and receives
	 * refreshData("member") when this window closes.
	 */
	private IOpenerRefresh opener;
	Shell popup_shell;
	/**
	 * True when the logged-in member's admin level is either "관리자" or "운영자". It enables the three
	 * action buttons and deletion, and stops the list from being filtered to the member's own
	 * record.
	 */
	private boolean admin_blan;
	private TableViewer all_viewer;
	/**
	 * Backing list for the table, cleared and refilled by each parseMember call; MemberAuthDialog
	 * receives this same list reference.
	 */
	private ArrayList<MemberInfo> arr_list = new ArrayList<MemberInfo>();
	private Menu member_del_menu;

	public MemberDialog(IOpenerRefresh opener) {
		this.opener = opener;
	}
	
	/**
	 * parent_comp must be a Shell, because the cast on the next line fails otherwise; the shell is
	 * kept in popup_shell for later asyncExec calls. The layout stacks three rows: the main panel
	 * fills the rest, then a 1-pixel dark gray divider, then a 45-pixel button row.
	 */
	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		popup_shell = parent_comp.getShell();
		popup_shell.setText("사용자관리");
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
		parent_comp.setLayout(top_layout);
		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;
		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));	
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);
	}

	/**
	 * The admin flag must be set before displayMain runs, because displayMain reads it to disable
	 * buttons and parseMember reads it to filter records.
	 */
	private void createMainPanel(Composite composite) {
		System.out.println("opener.getNoteMain().getMemberInfo().getAdmin_level():"+opener.getNoteMain().getMemberInfo().getAdmin_level());
		if("관리자".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())
				|| "운영자".equals(opener.getNoteMain().getMemberInfo().getAdmin_level())) {
			admin_blan = true;
		}
		composite.setLayout(new FillLayout());
		toolkit = new FormToolkit(composite.getDisplay());
		// Ties the FormToolkit's lifetime to this composite so its resources are released when the
		// window is disposed.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createForm(composite);
		toolkit.decorateFormHeading(form);
		form.setText("사용자관리");
		toolkit.decorateFormHeading(form);
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
		Composite main_comp = toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		// Any exception while building the content is only printed, so the window still opens,
		// with whatever part was built before the failure.
		try {
			displayMain(main_comp);
		}catch(Exception e1) {
			System.out.println("e1:"+e1);
		}
	}
	
	/**
	 * Four-column header row: an empty label that grabs the spare width pushes the three buttons
	 * to the right edge.
	 */
	private void displayMain(Composite composite) {
		GridLayout comp_layout = new GridLayout(1, false);
		composite.setLayout(comp_layout);
		Composite one_panel = null;
		GridLayout one_layout = null;
		CLabel dummy_label = null;
		one_panel = new Composite(composite, SWT.NONE);
		one_layout = new GridLayout(4, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(one_panel);
		dummy_label = new CLabel(one_panel, SWT.NONE);
		dummy_label.setText(""); 
		dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		TableUtil.colorWhiteGray(dummy_label);
		Button btn_auth = new Button(one_panel, SWT.PUSH);
		btn_auth.setText("상담원권한설정");
		btn_auth.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memberAuthButtonPressed();
			}
		});
		if(!admin_blan) {
			btn_auth.setEnabled(false);
		}
		Button btn_xls = new Button(one_panel, SWT.PUSH);
		btn_xls.setText("신규간편등록");
		btn_xls.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				multiButtonPressed();
			}
		});
		if(!admin_blan) {
			btn_xls.setEnabled(false);
		}
		Button btn_add = new Button(one_panel, SWT.PUSH);
		btn_add.setText("신규등록");
		btn_add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addButtonPressed(null);
			}
		});
		if(!admin_blan) {
			btn_add.setEnabled(false);
		}
		one_panel = new Composite(composite, SWT.NONE);
		one_panel.setLayout(new GridLayout(1, false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(one_panel);
		// The table must exist before getMemberList, because the list load ends by setting input
		// on all_viewer.
		createDefaultTable(one_panel);
		getMemberList();
	}
	
	/**
	 * All three child-dialog openers center the shell on the primary monitor; for example, on a
	 * 1920x1080 screen this 1050x480 dialog lands at x=(1920-1050)/2=435, y=(1080-480)/2=300.
	 */
	private void memberAuthButtonPressed() {
		Shell dialog = 
			new Shell(
					Display.getCurrent().getActiveShell(),
					SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.CLOSE);
		int width = 1050;
		int height = 480;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		MemberAuthDialog a_form = new MemberAuthDialog(this, arr_list);
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	private void multiButtonPressed() {
		Shell dialog = 
			new Shell(
					Display.getCurrent().getActiveShell(),
					SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.CLOSE);
		int width = 350;
		int height = 480;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		MemberMultiAddDialog a_form = new MemberMultiAddDialog(this);
		a_form.createPartControl(dialog);
		dialog.open();
	}
	
	/**
	 * Passing null opens MemberUpdateDialog for a new member; the table's double-click passes the
	 * selected MemberInfo to edit it.
	 */
	private void addButtonPressed(MemberInfo one_info) {
		Shell dialog = 
			new Shell(
					Display.getCurrent().getActiveShell(),
					SWT.TITLE | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.CLOSE);
		int width = 320;
		int height = 600;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
		MemberUpdateDialog a_form = new MemberUpdateDialog(this, one_info);
		a_form.createPartControl(dialog);
		dialog.open();
	}

	/**
	 * Runs a blocking GET on the calling thread with 10-second connect and read timeouts, reads
	 * the whole body in 8192-byte chunks and decodes it as UTF-8. On any exception it shows an
	 * alert and returns without parsing, so the table keeps its previous contents.
	 */
	private void getMemberList() {
		String param = "";
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_list_admin.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		int len = 8192;
		byte[] buf = null;
		try {
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			// The loop ends only when read returns -1 at end of stream; a read of 0 bytes just
			// loops again.
			while (w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						w_blan = false;
						break;
					}
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
			alertMessage("사용자 목록을 가져오지 못했습니다.");
			return;
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e) {}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {}
		}
		parseMember(rtn_data);
	}
	
	/**
	 * Scans the response text for each "<member_info>" tag and builds one MemberInfo per tag.
	 * StrUtil.getXmlData is given the tag's offset so each field is read from that record. At the
	 * end it posts the table update to the UI thread.
	 */
	private void parseMember(String xml_data) {
		System.out.println("xml_data length:"+xml_data.length());
		// Clearing first means a response with no records leaves the table empty rather than
		// showing the previous list.
		arr_list.clear();
		MemberInfo one_info = null;
		if(xml_data.indexOf("<member_info>") > 0) {
			String tmp_str = "";
			boolean w_blan = true;
			int begin_num = 0; 
			int cur_num=0;
			int zz = 0;
			long tmp_long = 0;
			while(w_blan) {
				cur_num = xml_data.indexOf("<member_info>", begin_num);
				if(cur_num < 0) {
					w_blan = false;
					break;
				}
				// Moving the search start 8 characters past the found tag prevents finding the
				// same tag again. For example, with tags at offsets 100 and 600, the first pass
				// sets begin_num=108, the second finds 600 and sets 608, and the third gets -1 and
				// stops.
				begin_num = cur_num + 8;
				zz++;
				one_info = new MemberInfo();
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_idx");
				tmp_long = 0;
				try {
					// A member_idx that is missing or not numeric leaves the index at 0 instead of
					// aborting the parse.
					tmp_long = Long.parseLong(tmp_str);
				}catch(Exception e1) {}
				one_info.setMember_idx(tmp_long);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_name");
				one_info.setMember_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "admin_level");
				one_info.setAdmin_level(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "part_name");
				one_info.setPart_name(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "out_moim");
				one_info.setOut_moim(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "out_smart");
				one_info.setOut_smart(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_type");
				one_info.setSms_type(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_id");
				one_info.setSms_id(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_number");
				one_info.setSms_number(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "moim_ip");
				one_info.setMoim_ip(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "moim_number");
				one_info.setMoim_number(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "moim_passwd");
				if(!"".equals(tmp_str)) {
					// password arrives Base64-encoded and XOR-scrambled
					byte[] arr_login = Base64Encoder.fromBase64String(tmp_str);
					String key_str = "XOR_KEY_PLACEHOLDER";
					StrUtil.XOR(key_str, arr_login);
					tmp_str = new String(arr_login);
				}
				one_info.setMoim_passwd(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "record_yn");
				one_info.setRecord_yn(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "mobile_number");
				one_info.setMobile_number(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "use_yn");
				one_info.setUse_yn(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "exe_type");
				one_info.setExe_type(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "conn_url");
				one_info.setConn_url(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "alias");
				one_info.setAlias(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "office_id");
				one_info.setOffice_id(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "local_number");
				one_info.setLocal_number(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "member_auth");
				one_info.setMember_auth(tmp_str);
				tmp_str = StrUtil.getXmlData(xml_data, cur_num, "sms_number2");
				one_info.setSms_number2(tmp_str);
				// The comparison is by member_name, so a non-admin sees every record whose name
				// matches theirs.
				if(!admin_blan) {
					//관리자가 아니면 자신의 권한계정만 보이도록 함.
					if(opener.getNoteMain().getMemberInfo().getMember_name().equals(one_info.getMember_name())) {
						arr_list.add(one_info);
					}
				}else {
					arr_list.add(one_info);
				}
			}
		}
		try {
			final Display tmp_display = popup_shell.getDisplay();
			if(tmp_display != null &&!tmp_display.isDisposed()) {
				// The viewer is updated through asyncExec, so the new input appears on the UI
				// thread after the current event finishes. An empty list sets null input, which
				// clears the table.
				tmp_display.asyncExec(
					new Runnable() {
						public void run() {
							try {
								if(arr_list.isEmpty() == false) {
									Object[] arr_data = arr_list.toArray();
									all_viewer.setInput(arr_data);
								}else{ 
									all_viewer.setInput(null);
								}
							}catch(Exception e1) {}
						}
					}
				);
			}
		}catch(Exception e1) {}
		
	}
	
	/**
	 * SWT.MULTI lets several rows be selected, which the delete action collects together.
	 */
	private void createDefaultTable(Composite up_panel) {
		Table table = new Table(up_panel, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		all_viewer = new TableViewer(table);
		all_viewer.getTable().setHeaderVisible(true);
		all_viewer.getTable().setLinesVisible(true);
		// The names, alignments and widths arrays are read by the same index, so they must keep
		// the same length (13 each) when a column is added or removed.
		String[] columnNames = {"부서", "이름", "권한", "전화번호", "전화IP", "사용여부", "OFFICE ID",
				"SMS ID", "SMS발신번호", "개인발신번호", "내선", "별칭", "휴대폰번호"};
		int[] columnAlignments = {SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER, SWT.CENTER};
		int[] columnWidths = {80, 80, 80, 120, 120, 80, 120, 120, 120, 120, 80, 80, 120};
		for(int ii = 0; ii < columnNames.length; ii++) {
			TableColumn tableColumn = new TableColumn(all_viewer.getTable(), columnAlignments[ii]); 
			tableColumn.setMoveable(true);
			tableColumn.setText(columnNames[ii]);
			tableColumn.setWidth(columnWidths[ii]);
			// Each column stores its header text as widget data.
			tableColumn.setData(columnNames[ii]);
		}
		all_viewer.setLabelProvider(new MemberInfoProvider());
		all_viewer.setContentProvider(new ArrayContentProvider());
		all_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
				Object[] arr_obj = ((IStructuredSelection)selection).toArray();
				// Only the first selected element is opened for editing, even when several rows
				// are selected.
				if(arr_obj[0] instanceof MemberInfo) {
					MemberInfo one_info = (MemberInfo)arr_obj[0];
					addButtonPressed(one_info);
				}
			}
		});
		createMemberMenu();
		// Right-clicking anywhere on the table shows the single-item popup menu, whether or not a
		// row is selected.
		all_viewer.getTable().addListener(SWT.MenuDetect, new Listener() {
			public void handleEvent(Event e) {
				member_del_menu.setVisible(true);
			}
		});
	}
	
	private void createMemberMenu() {
		MenuItem down_menu = null;
		// The popup menu is parented to a new Decorations created on the table.
		member_del_menu = new Menu(
				new Decorations(all_viewer.getTable(), SWT.NONE),
				SWT.POP_UP);
		down_menu = new MenuItem(member_del_menu, SWT.PUSH);
		down_menu.setText("삭 제");
		down_menu.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ISelection selection =
						all_viewer.getSelection();
				// An empty selection does nothing, so the confirmation dialog appears only when
				// rows are selected.
				if(selection == null || selection.isEmpty()) return;
				deleteMemberConfirm();
			}
		});
		
	}
	
	/**
	 * Non-admins return silently without any dialog. After confirmation the selection is re-read,
	 * and only MemberInfo elements are kept for deletion.
	 */
	private void deleteMemberConfirm() {
		if(!admin_blan) { return; }
		String err_msg = "자료를 삭제하시겠습니까?";
		if(MessageDialog.openConfirm(
				Display.getCurrent().getActiveShell(), "확인", err_msg) ) {
			ArrayList<MemberInfo> del_list = new ArrayList<MemberInfo>();
			ISelection selection =all_viewer.getSelection();
			if(selection != null && !selection.isEmpty()) {
				Iterator<Object> obj_it =((IStructuredSelection) selection).iterator();
				while(obj_it.hasNext()) {
					Object obj = obj_it.next();
					if(obj != null && obj instanceof MemberInfo){
						MemberInfo s_info = (MemberInfo)obj;
						del_list.add(s_info);
					}
				}
			}
			if(!del_list.isEmpty()) {
				deleteMember(del_list);
			}
		}
	}
	
	/**
	 * Sends all selected members in one POST as repeated member_idx parameters. For example,
	 * indexes 5 and 9 give "req_mode=delete&member_idx=5&member_idx=9".
	 */
	private void deleteMember(ArrayList<MemberInfo> del_list) {
		int line_size = del_list.size();
		String param = "req_mode=delete";
		MemberInfo one_info = null;
		for(int zz = 0; zz < line_size; zz++) {
			one_info = del_list.get(zz);
			param += ("&member_idx="+one_info.getMember_idx());
		}
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/member_delete.jsp";
		String rtn_data = "";
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		BufferedWriter bw = null;
		int len = 8192;
		byte[] buf = null;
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
			// The body is written with the platform default charset, and the writer is closed and
			// nulled before reading so the finally block does not close it twice.
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
			bw.flush();
			bw.close();
			bw = null;
			conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			int read_num = 0;
			int cur_num = 0;
			boolean w_blan = true;
			while (w_blan) {
				if(w_blan) {
					buf = new byte[len];
					cur_num = bis.read(buf);
					if (cur_num >= 0) {
						baos.write(buf, 0, cur_num);
					} else {
						w_blan = false;
						break;
					}
				}
			}
			byte[] base_body = baos.toByteArray();
			baos.close();
			rtn_data = new String(base_body, "UTF-8");
		} catch (Exception e1) {
			System.out.println("e1:" + e1);
		} finally {
			try {
				if (bis != null)
					bis.close();
			} catch (Exception e) {}
			try {
				if (baos != null)
					baos.close();
			} catch (Exception e) {}
			try {
				if(bw != null)
					bw.close();
			}catch(Exception e) {}
		}
		// Success is judged only by "OK" appearing anywhere in the response. A network exception
		// leaves rtn_data empty, so it is reported as a failure. On success the list is fetched
		// again so deleted rows disappear.
		if(rtn_data != null && rtn_data.indexOf("OK") >= 0) {
			String err_msg = "삭제하였습니다.";
			alertDialog(err_msg);
			getMemberList();
		}else{
			String err_msg = "삭제실패.";
			MessageDialog.openInformation(
					Display.getCurrent().getActiveShell(), "알림", err_msg);
		}
	}
	
	private String getErrorMessage() {
		String err_msg = null;
		return err_msg;
	}

	private void okButtonPressed() {
		String err_msg = getErrorMessage();
		if (err_msg != null) {
			MessageDialog.openInformation(
					Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Notifies the opener before closing so it can reload its own member data.
	 */
	private void cancelButtonPressed() {
		opener.refreshData("member");
		Display.getCurrent().getActiveShell().close();
	}

	private void createButtonPanel(Composite parent_comp) {
		parent_comp.setLayout(new FormLayout());
		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		cancel_button.setText("    닫기(&C)    ");
		FormData form_data = null;
		form_data = new FormData();
		form_data.right = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);
		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}
		});
	}
	
	/**
	 * Each image path is loaded into the registry once and the same Image is returned on later
	 * calls; paths resolve relative to this class.
	 */
	public Image getImage(String img_name) {
		if (imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(
					this.getClass(), img_name);
			imageRegistry.put(img_name, descriptor);
		}
		return imageRegistry.get(img_name);
	}
	
	/**
	 * Does nothing when the message is null or popup_shell has not been set yet. The dialog opens
	 * later through asyncExec, and any exception is swallowed.
	 */
	public void alertMessage(final String err_msg) {
		try {
			if(err_msg != null && popup_shell != null){
				final Display tmp_display = popup_shell.getDisplay();
				if(tmp_display != null &&!tmp_display.isDisposed()) {
					tmp_display.asyncExec(
						new Runnable() {
							public void run() {
								MessageDialog.openInformation(
										Display.getCurrent().getActiveShell(), "알림", err_msg);
							}
						}
					);
				}
			}
		}catch(Exception e1) {}
	}

	/**
	 * Relies on Display.getCurrent, so it must run on the UI thread; elsewhere the resulting
	 * exception is swallowed and nothing is shown.
	 */
	public void alertDialog(final String err_msg) {
		try {
			if(err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()){
				final Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(
						new Runnable() {
							public void run() {
								try {
									// A null display makes SWT create the tool shell on the
									// current display. It is centered 20 pixels above the screen
									// middle, for example y=(1080-80)/2-20=480 on a
									// 1080-pixel-high monitor.
									Shell alert_shell = new Shell((Display) null, SWT.TOOL);
									int width = 200;
									int height = 80;
									Rectangle rec = null;
									rec = Display.getCurrent().getPrimaryMonitor().getBounds();
									alert_shell.setLocation((rec.width - width) / 2, (rec.height - height) / 2 - 20);
									AlertDialog  alert = new AlertDialog(err_msg);
									alert.createPartControl(alert_shell);
									alert_shell.open();
								}catch(Exception e) {}
							}
						}
					);
				}
			}
		}catch(Exception e1) {}
	}
	
	/**
	 * Callback from child dialogs: "update" repaints the existing rows from their objects,
	 * "insert" reloads the list from the server, and every mode also asks the main window to
	 * reload its member list.
	 */
	public void refreshData(String req_mode) {
		if("update".equals(req_mode)) {
			all_viewer.refresh(true);
		}else if("insert".equals(req_mode)) {
			getMemberList();
		}
		opener.getNoteMain().getMemberList();
	}

	/**
	 * Lets child dialogs, which receive this window as their opener, reach the main window.
	 */
	public NoteMainTray getNoteMain() {
		return opener.getNoteMain();
	}
}
