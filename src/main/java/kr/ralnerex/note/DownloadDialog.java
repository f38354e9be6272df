/*
 * Fetches a list of recordings from a server, shows them in a table, and downloads the pending
 * ones into a local folder on a background thread. The constructor stores the opener, the target
 * folder and the request body, and createPartControl must then be called with a Shell. That call
 * builds the widgets and at once runs getDownloadList on the calling thread, which POSTs param and
 * hands the reply to parseDonwInfo to fill arr_list with Mp3Info entries. downMp3FromThread walks
 * arr_list on a worker thread and calls downMp3 for each entry, while the volatile down_blan flag
 * lets the cancel button stop the run between files. Every widget change made from the worker is
 * posted with asyncExec on the display of popup_shell.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DownloadDialog  {
	private FormToolkit toolkit; 
	private Form form; 
	/**
	 * Caches image descriptors by file name, so getImage loads each icon only once.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry(); 
	
	private IOpenerRefresh opener; 
	/**
	 * Kept so that the worker thread and the helper methods can reach the Display for their
	 * asyncExec calls.
	 */
	Shell popup_shell;
	
	private CLabel down_count; 
	private Button btn_stop; 
	private Button btn_down; 
	
	private TableViewer   all_viewer; 
	/**
	 * Filled by parseDonwInfo on the UI thread; the worker thread then reads it and changes each
	 * entry's status. The table is given an array copy of it in getDownloadList.
	 */
	private ArrayList<Mp3Info> arr_list = new ArrayList();
	
	private String dir_name; 
	private String param; 
	/**
	 * Set once from arr_list.size(), and only when the list is non-empty; it is the second number
	 * shown in down_count.
	 */
	private int total_cnt; 
	private int ok_cnt;     // 다운로드가  성공한 카운터   
	/**
	 * Written by the button handlers on the UI thread and read by the worker between files; it is
	 * true while a download run may continue.
	 */
	private volatile boolean down_blan; 

	public DownloadDialog(IOpenerRefresh opener, String dir_name, String param) {
		  this.opener   = opener;
		  this.dir_name = dir_name; 
		  this.param = param; 
	 }


	public void createPartControl(Composite parent_comp) {
		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		popup_shell = parent_comp.getShell();
		popup_shell.setText("파일다운로드"); 
		GridLayout top_layout = new GridLayout(); 
		top_layout.horizontalSpacing = 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft = 0  ;
		top_layout.marginRight = 0 ;
		top_layout.marginTop = 0;
		top_layout.marginWidth = 0;
		top_layout.verticalSpacing = 0;
		top_layout.numColumns = 1; 
		// One column with no margins or spacing stacks three rows: the form filling the space, a
		// 1-pixel dark gray line, and a 45-pixel button strip.
		parent_comp.setLayout(top_layout);		

		Composite main_panel = new Composite(parent_comp, SWT.NONE);
		Composite line_panel = new Composite(parent_comp, SWT.NONE);
		Composite button_panel = new Composite(parent_comp, SWT.NONE);
		GridData  line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1; 
		GridData  bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45; 
		main_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
		createMainPanel(main_panel);
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));
		createButtonPanel(button_panel);

		System.out.println("001"); 
		// Runs the blocking list request on the calling thread, so building the dialog waits until
		// the server answers or the 5 s connect or 10 s read timeout expires.
		getDownloadList();
		System.out.println("002"); 

	}

	
	private void createMainPanel(Composite parent_comp) {
		parent_comp.setLayout(new FillLayout());
		
		toolkit = new FormToolkit(parent_comp.getDisplay());
		// The toolkit owns the colors and resources created for the form, so it is disposed
		// together with the panel.
		parent_comp.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		form = toolkit.createForm(parent_comp);
		toolkit.decorateFormHeading(form);

		form.setText("파일다운로드");

		toolkit.decorateFormHeading(form);
		
		form.getBody().setLayout(new GridLayout());
		TableUtil.colorWhiteGray(form.getBody());
		Composite main_comp = (Composite) toolkit.createComposite(form.getBody());
		main_comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableUtil.colorWhiteGray(main_comp);
		// Any exception while building the inner widgets is only printed, which leaves the form
		// partly built.
		try { 
		  displayMain(main_comp); 
		}
		catch (Exception e1) {
			System.out.println("e1:" + e1); 
		}
	}
	private void displayMain(Composite parent_comp) {
		GridLayout    comp_layout  = new GridLayout(1,false);
		parent_comp.setLayout(comp_layout);
		
		Composite one_panel = null; 
		GridLayout one_layout = null; 
		CLabel     dummy_label = null; 
		
		// 1줄을 생성한다. 
		one_panel = new Composite(parent_comp, SWT.NONE);
		one_layout = new GridLayout(3,false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(one_panel);
        
        // Shows "ok / total"; showCount rewrites it after the list loads and after each successful
        // file.
        down_count = new CLabel(one_panel, SWT.NONE);
        down_count.setText("0/0");
        down_count.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        TableUtil.colorWhiteGray(down_count);
        
        
        // 중지 버튼을 생성한다.
		btn_stop = new Button (one_panel, SWT.PUSH); 
		btn_stop.setText(" 취 소 ");
		btn_stop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { stopButtonPressed();  }
         });      //Selection Listener
        // Enabled only while a run is active, by downButtonPressed, and disabled again by the
        // worker's final asyncExec.
        btn_stop.setEnabled(false); 

        // 다운로드 버튼을 생성한다.
		btn_down = new Button (one_panel, SWT.PUSH); 
		btn_down.setText("다운로드");
		btn_down.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { downButtonPressed();  }
           });      //Selection Listener
        // Stays disabled until getDownloadList finds at least one entry.
        btn_down.setEnabled(false); 
		
    	//  mp3 info의 전체 리스트를 보여주던 table을 생성한다. 
		one_panel = new Composite(parent_comp, SWT.NONE);
		one_panel.setLayout(new GridLayout(1,false));
		one_panel.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableUtil.colorWhiteGray(one_panel);
        this.createDefaultTable(one_panel);



	}   // end of displayMain
	
	/**
	 * Only clears the flag, so the file being fetched still finishes. The worker then stops before
	 * the next entry and resets both buttons.
	 */
	private void stopButtonPressed() {
		this.down_blan = false; 
	}
	
	/**
	 * The buttons are switched before the thread starts, so a second press cannot start a parallel
	 * run over the same list.
	 */
	private void downButtonPressed() {
		System.out.println("downButtonPressed 000"); 
		this.down_blan = true; 
		this.btn_stop.setEnabled(true);
		this.btn_down.setEnabled(false);
		new Thread() {
			public void run() {
				downMp3FromThread();
			}
		}.start();
	}
	
	/**
	 * Entries are tried in list order, and only those still in status "대기". Each one ends as "완료"
	 * or "실패", so a later run skips it and only picks up entries a cancel left waiting. For
	 * example, with three entries where the second fails and the user cancels during it, the next
	 * run downloads only the third.
	 */
	private void downMp3FromThread() {
		Iterator<Mp3Info> down_it = arr_list.iterator(); 
		Mp3Info mp3_info = null; 
		File     ff = null; 
		boolean down_ok = false; 
		// Row index of the current entry. It counts every entry, skipped ones included, so it
		// matches the table row passed to showTopIndex.
		int tmp_num = 0; 
		while (down_it.hasNext() && this.down_blan) {
			mp3_info = down_it.next();
			System.out.println("fle_name:" + mp3_info.getFile_name() + " :mp3 status:" + mp3_info.getStatus());
			if (this.down_blan && "대기".equals(mp3_info.getStatus()))  {
				// Files go to dir_name/file_path/file_name, and both parts come from the server
				// reply.
				ff = new File(this.dir_name + "/" + mp3_info.getFile_path());
				System.out.println("save_dir:" + this.dir_name + "/" + mp3_info.getFile_path());
				// The final file path is checked with isInsideDir before any folder is created. A
				// path from the reply that resolves outside dir_name is marked failed and nothing
				// is written.
				if (isInsideDir(this.dir_name, new File(ff, mp3_info.getFile_name()))) {
					if (!ff.exists()) ff.mkdir();
					down_ok = downMp3(mp3_info, this.dir_name + "/" + mp3_info.getFile_path());
				}
				else {
					down_ok = false;
				}
				System.out.println("down_ok:" + down_ok); 
				if (down_ok)  {
					mp3_info.setStatus("완료");
					this.ok_cnt ++; 
					showCount();
					// Scrolls the table so that the row just finished is at the top.
					showTopIndex(tmp_num); 
				}
				else {
					mp3_info.setStatus("실패");
				}
				// The whole table is refreshed after every attempted entry, success or failure, so
				// the status column follows the run.
				try {
					Display tmp_display = this.popup_shell.getDisplay();
					if(tmp_display != null && !tmp_display.isDisposed()) {
						tmp_display.asyncExec(new Runnable() {
							public void run() {
								all_viewer.refresh(true);
							}
						});
					}
				} 
				catch (Exception e1) { }
			}
			tmp_num ++; 
		}
		// Cleared here as well, so the flag also reads false after a run that ended by reaching
		// the end of the list.
		this.down_blan = false; 
		try {
			Display tmp_display = this.popup_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
						  btn_stop.setEnabled(false);
						  btn_down.setEnabled(true);
						} 
						catch (Exception e1) {
						}
					}
				});
			}
		} 
		catch (Exception e1) {
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".." segments and, where the platform supports it,
	 * symbolic links. A separator is appended to the base before the prefix test so that a sibling
	 * with a longer name does not count as inside. With base /data/rec, /data/rec/a/x.mp3 starts
	 * with /data/rec/ and passes, but /data/recx/x.mp3 does not. Any exception while resolving
	 * counts as outside.
	 */
	private boolean isInsideDir(String base_dir, File target) {
		try {
			String base = new File(base_dir + "/").getCanonicalPath();
			String path = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		}
		catch (Exception e1) {
			return false;
		}
	}

	/**
	 * POSTs to the link URL built from the entry's folder and name, and streams the reply straight
	 * into dir_name/file_name. It returns true only when the whole body was read and the file
	 * closed without an exception.
	 */
	private boolean downMp3(Mp3Info one_info, String dir_name) {

		System.out.println("downMp3 dir_name:" + dir_name);
		System.out.println("downMp3 file_name:" + one_info.getFile_name());
		
		// This empty local hides the param field, so the request for a file has an empty body.
		String param = ""; 
		String req_path =  "http://" + DEFINE.LOGIN_URL + "/link/" + one_info.getFile_path() + "/" + one_info.getFile_name();
		System.out.println("req_path:" + req_path); 

		String rtn_data = "";
		HttpURLConnection conn 	= null;
		BufferedInputStream  bis 	 = 	null;                                                               
		ByteArrayOutputStream baos 	=   null; 	
		BufferedWriter bw           =   null;
		FileOutputStream fos = null; 
		boolean down_ok = false; 
		int len = 8192; // 버퍼 사이즈는 8KB 
		try {	
			// The file is created before connecting, so a failed connection still leaves an empty
			// file, which the finally block then deletes.
			fos = new FileOutputStream(dir_name+"/" + one_info.getFile_name());
			// 접속한다. 
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			// Parameter값을 넘겨준다. 
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(param);
	        bw.flush();
	        bw.close(); 
	        bw = null; 
	        
	        // 리턴값을 받는다. 
	        int resp = conn.getResponseCode(); 
	        System.out.println("resp:" + resp); 
	        bis = new BufferedInputStream(conn.getInputStream());
	        int read_num = 0; 
	        int cur_num = 0;
	        byte[] buf = null; 
	        boolean w_blan = true; 
	        while (w_blan) {
		        buf = new byte[len];
		        cur_num = bis.read(buf);
		        // read returns -1 at the end of the stream, which ends the loop.
		        if (cur_num >= 0)  fos.write(buf, 0, cur_num);
		        else               w_blan = false; 
	        }

    	    fos.close();
    	    
    	    down_ok = true; 
		}
		catch ( Exception e1) {
			System.out.println("e1:" + e1);
		} finally {   
			try {if (bis != null)  bis.close(); }  catch(Exception e1){ } 
			try {if (fos != null)  fos.close(); }             catch(Exception e1){ } 
			// Deletes the partial file when any step failed after the file was opened; a null fos
			// means the file was never created.
			if (!down_ok && fos != null) new File(dir_name+"/" + one_info.getFile_name()).delete();
			try {if (bw != null)   bw.close(); }               catch(Exception e1){ }        
		}
		return down_ok; 
	}
	 
	
	/**
	 * Finds each "<file_path>" occurrence in the reply and builds one Mp3Info from the file_path
	 * and file_name values that StrUtil.getXmlData returns at that position. Each entry starts in
	 * status "대기".
	 */
	private void parseDonwInfo(String xml_data) {
	   this.arr_list.clear();
	   Mp3Info one_info = null; 
	   String  tag_str = "<mp3_info>" ; 
	   // The list is cleared first and stays empty unless "<mp3_info>" appears in the data.
	   // This includes the empty string that getDownloadList passes on when the request fails.
	   if (xml_data.indexOf(tag_str)  >= 0) {
		   tag_str = "<file_path>"; 
		   String tmp_str = ""; 
		   boolean w_blan = true; 
		   int begin_num = 0; 
		   int cur_num = 0; 
		   int zz = 0; 
		   long   tmp_long = 0; 
		   while (w_blan) {
			   cur_num = xml_data.indexOf(tag_str, begin_num);  
			   if (cur_num < 0) w_blan = false;
			   else {
				   // Moving the search start past the beginning of the match, for example from 100
				   // to 108, is enough to keep the same tag from being found again.
				   begin_num = cur_num + 8;  
				   zz ++; 
			       one_info = new Mp3Info(); 
				   tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_path");
				   one_info.setFile_path(tmp_str);

				   tmp_str = StrUtil.getXmlData(xml_data, cur_num, "file_name");				  
				   one_info.setFile_name(tmp_str);
				   this.arr_list.add(one_info);
			   }
		   }
	   }
	}
	
	private void createDefaultTable(Composite up_panel) {
        Table layoutTable = new Table(up_panel, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
        layoutTable.setLayoutData(new GridData(GridData.FILL_BOTH));
        all_viewer = new TableViewer(layoutTable);
        this.all_viewer.getTable().setHeaderVisible(true);
        this.all_viewer.getTable().setLinesVisible(true);
 
        // Column sizes are weights, not pixels: 200 to 40 gives the first column five sixths of
        // the table width.
        TableColumnLayout tc_layout = new TableColumnLayout();
        up_panel.setLayout(tc_layout);
              
        String[] columnNames      = { "부서", "상태"};
        int [] columnAlignments = { SWT.LEFT, SWT.CENTER};
        int [] columnWidths     = { 200, 40};
 
        for (int ii=0;ii<columnNames.length;ii++) {
            TableColumn tableColumn = new TableColumn(all_viewer.getTable(), columnAlignments[ii]);
            tableColumn.setMoveable(true);
            tableColumn.setText(columnNames[ii]);
            tableColumn.setData(columnNames[ii]);
            tc_layout.setColumnData(tableColumn, new ColumnWeightData(columnWidths[ii]));
        }
 
        // ArrayContentProvider takes the Object[] that getDownloadList passes to setInput, and the
        // label provider turns each row into its cells.
        all_viewer.setLabelProvider(new Mp3InfoProvider());
        all_viewer.setContentProvider(new ArrayContentProvider());
 
    }
	
	private String getErrorMessage() {
		String err_msg = null; 
		return err_msg;
	}
	
	/**
	 * Opens the target folder with explorer.exe, but only once at least one file has succeeded.
	 */
	private void okButtonPressed()  {
		if (this.ok_cnt > 0) {
			// This rewrites the shared dir_name field with backslashes, and any later download run
			// builds its paths from the changed value.
			dir_name = StrUtil.replaceStr(dir_name, "/", "\\"); 
			
			try {
				Runtime rt = Runtime.getRuntime();
				rt.exec(new String[] { "explorer.exe", dir_name });
			}
			catch (Exception ex) {
				System.out.println(ex.toString());
			}
		}
	}

	private void cancelButtonPressed() {
		// Closes whichever shell is active on the UI thread, normally this dialog's popup.
		Display.getCurrent().getActiveShell().close();
		
	}

	private void createButtonPanel(Composite parent_comp) {
		parent_comp.setLayout(new FormLayout());

		Button cancel_button = new Button (parent_comp, SWT.PUSH); 
        Button ok_button = new Button (parent_comp, SWT.PUSH); 
        cancel_button.setText("    닫기(&C)    ");
        ok_button.setText("    폴더열기(&S)    ");        

    	FormData form_data = null; 
        form_data = new FormData();
        // The close button is pinned 20 px from the right edge and 10 px from the bottom; the
        // folder button sits 10 px to its left with a fixed 90 px width.
        form_data.right = new FormAttachment(100,-20);
        form_data.bottom = new FormAttachment(100,-10);
        cancel_button.setLayoutData(form_data);

        form_data = new FormData();
        form_data.width = 90;
        form_data.right = new FormAttachment(cancel_button,-10);
        form_data.bottom = new FormAttachment(100,-10);
        ok_button.setLayoutData(form_data);
        cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { cancelButtonPressed(); }
         });      //Selection Listener
        
        ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { okButtonPressed(); }
         });      //Selection Listener


	}
	
	/**
	 * 이미지 객체를 반환한다. 
	 * */
	public Image getImage (String img_name){ 
        // Registers a descriptor the first time a name is seen; the registry creates the Image on
        // the first get and returns that same instance afterwards.
        if(imageRegistry.getDescriptor(img_name) == null) {
            ImageDescriptor descriptor =  ImageDescriptor.createFromFile(this.getClass(),img_name);
            imageRegistry.put(img_name, descriptor);
        }
        return imageRegistry.get(img_name);
  }
	
	/**
	 * 생성한 문구를 입력받아 message box를 열어준다.
	 * */
	public void alertMessage(final String err_msg) {
		// Can be called from the worker thread, because the dialog is posted with asyncExec. A
		// null message or a missing shell shows nothing.
		try {
			if (err_msg != null && popup_shell != null) {
				Display tmp_display = popup_shell.getDisplay(); 
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(
									Display.getCurrent().getActiveShell(),"알림",err_msg);
						}
					});
				} 
			}
		} catch (Exception e) { }
	}     // end of alertMessage

	public void alertDialog(final String err_msg) {
		try {
			// Display.getCurrent() is null off the UI thread, which throws here and is swallowed.
			// So this has an effect only when called on the UI thread while a shell is active.
			if (err_msg != null && !Display.getCurrent().getActiveShell().isDisposed()) {
				Display tmp_display = Display.getCurrent().getActiveShell().getDisplay();
				if(tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
						    try {
							  Shell alert_shell = new Shell ((Display) null, SWT.TOOL);
							  int width = 200; 
							  int height = 80; 
							  Rectangle rec = null; 
							  rec = Display.getCurrent().getPrimaryMonitor().getBounds();
							  // Centers the 200 by 80 tool shell on the primary monitor, raised by
							  // 20 px; on a 1920 by 1080 monitor it goes to (860, 480).
							  alert_shell.setLocation((rec.width-width)/2,(rec.height-height)/2-20 );
							  AlertDialog alert = new AlertDialog(err_msg);
							  alert.createPartControl(alert_shell);
							  alert_shell.open();
							}
							catch (Exception e) { }
						}
					});
				} 
			}
		} catch (Exception e) { }
	}     // end of alertDialog

	
	
	/**
	 * Runs on the UI thread from createPartControl. It sends the param field as the POST body and
	 * reads the whole reply into memory before decoding it as UTF-8.
	 */
	private void getDownloadList() {	
		String req_path = "http://" + DEFINE.LOGIN_URL + "/CRM/call_list_mgr_mp3.jsp";
		System.out.println("param:" + this.param); 

		String rtn_data = "";
		HttpURLConnection conn 	= null;
		BufferedInputStream  bis 	 = 	null;                                                               
		ByteArrayOutputStream baos 	=   null; 	
		BufferedWriter bw           =   null;
		int len = 8192; // 버퍼 사이즈는 8KB 
		try {	
			// 접속한다. 
			URL url = new URL(req_path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			
			// Parameter값을 넘겨준다. 
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			bw.write(this.param);
	        bw.flush();
	        bw.close(); 
	        bw = null; 
	        
	        // 리턴값을 받는다. 
	        int resp = conn.getResponseCode(); 
            bis = new BufferedInputStream(conn.getInputStream());
	        baos = new ByteArrayOutputStream();
	        int read_num = 0; 
	        int cur_num = 0;
	        byte[] buf = null; 
	        boolean w_blan = true; 
	        while (w_blan) {
		        buf = new byte[len];
		        cur_num = bis.read(buf);
		        if (cur_num >= 0)  baos.write(buf, 0, cur_num);
		        else               w_blan = false; 
	        }

	        byte[] base_body = baos.toByteArray();
	        baos.close(); 
	        rtn_data = new String(base_body, "UTF-8");
		}
		catch ( Exception e1) {
			System.out.println("e1:" + e1);
		} finally {   
			try {if (bis != null)  bis.close(); }  catch(Exception e1){ } 
			try {if (baos != null) baos.close(); } catch(Exception e1){ } 
			try {if (bw != null)   bw.close(); }               catch(Exception e1){ }      		
		}
		
		// 받은 정보를 파싱해서 리스트에 추가한다. 
		parseDonwInfo(rtn_data);
		
		try {
			Display tmp_display = this.popup_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
						  if (!arr_list.isEmpty()) {
							   Object[] arr_data = arr_list.toArray(); 
							   all_viewer.setInput(arr_data); 
						  }
						  else  { 
							   // A null input empties the table when there is nothing to show.
							   all_viewer.setInput(null);
						  }
						} 
						catch (Exception e1) {
						}
					}
				});
			}
		} 
		catch (Exception e1) {
		}
		
		// 리스트가 있는 경우만 버튼을 활성화 시켜준다. 
		if (!this.arr_list.isEmpty()) {
			// The count and the button are set here on the calling thread, which is the UI thread
			// when this is reached from createPartControl.
			this.total_cnt = this.arr_list.size();
			showCount();
			btn_down.setEnabled(true);  
		}
	}   // end of getDownloadList

	
	/**
	 * Posts the label update with asyncExec, so it works from both the UI thread and the worker.
	 * The counters are read when the runnable runs, not when it is posted.
	 */
	private void showCount() {
		try {
			Display tmp_display = this.popup_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
						  down_count.setText(ok_cnt + " / " + total_cnt);
						} 
						catch (Exception e1) {
						}
					}
				});
			}
		} 
		catch (Exception e1) {
		}
	}
	
	/**
	 * tmp_num is the row index and is final so that the runnable can capture it.
	 */
	private void showTopIndex(final int tmp_num) {
		try {
			Display tmp_display = this.popup_shell.getDisplay();
			if(tmp_display != null && !tmp_display.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
						  all_viewer.getTable().setTopIndex(tmp_num);
						} 
						catch (Exception e1) {
						}
					}
				});
			}
		} 
		catch (Exception e1) {
		}
	}
	
	
 // ===================    내부 클러스 ===========================
	class Mp3InfoProvider extends LabelProvider implements ITableLabelProvider {

        public Image getColumnImage(Object element, int columnIndex) { 
               return null;
        }
 
        /**
         * Column 0 shows the file name and column 1 the status; any other index gives an empty
         * string.
         */
        public String getColumnText(Object element, int columnIndex) {
            Mp3Info one_info = (Mp3Info) element;
            if (columnIndex == 0) {
                return one_info.getFile_name();
            } else if (columnIndex == 1) {
                return one_info.getStatus();
            } else {
                return "";
            }
        }
 
    }
	
	
	/**
	 * 한개의 info를 나타낸다. 
	 * **/
   class Mp3Info {
	 	private String file_path;        //  folder name
		private String file_name;    //  file name
		private String status;

		/**
		 * New entries start as "대기", the only status downMp3FromThread downloads.
		 */
		public Mp3Info(){ 
			  this.file_path    =  "";
			  this.file_name    =  "";
			  this.status    = "대기";    	
		}

		public String getFile_path() {
			return file_path;
		}
		public void setFile_path(String file_path) {
			this.file_path = file_path;
		}
		public String getFile_name() {
			return file_name;
		}
		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}



	}     // end of Mp3Info
	
    
}
