/*
 * Shows an update dialog that asks a server for the newest version, shows it with a change-history
 * page, and applies the update when the user presses the update button. createPartControl builds
 * the layout first, then checkLastVersion sends the local version (read from a jar name under
 * plugins/module) and parseVersionInfo fills the shared fields file_name, file_size, install_yn,
 * rem_list and jar_list that the button handlers read later. Pressing update runs
 * checkInstallVersion, which either starts an installer download or marks jars for removal, copies
 * new jars into plugins/ext and stages the main file in plugins/update before asking the opener to
 * restart. A daemon Timer moves the progress bar from a background thread, so bar changes go
 * through Display.asyncExec.
 */
package kr.ralnerex.note;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import kr.ralnerex.util.HttpResponseHeader;
import kr.ralnerex.util.HttpUtilLogin;
import kr.ralnerex.util.StrUtil;
import kr.ralnerex.util.TableUtil;
import kr.ralnerex.util.URLInfo;
import kr.ralnerex.util.VisitInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * 버전 조회 및 업데이트
 */
public class VersionDialog
{
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Caches images by path so each icon file is loaded once; the registry keeps the images, so
	 * callers must not dispose what getImage returns.
	 */
	private ImageRegistry imageRegistry = new ImageRegistry();
	private IOpenerRefresh opener;
	private Button ok_button;
	/**
	 * Stays empty until the server answers update=Y; okButtonPressed treats an empty name as "no
	 * update offered".
	 */
	private String file_name = "";
	private Text version_text;
	/**
	 * Expected byte length of the downloaded update file; patchVersion copies it only when the
	 * downloaded file has exactly this length.
	 */
	private long file_size = 0;
	private Browser browser;
	/**
	 * Jar names, taken from the server reply, that currently exist in plugins/ext; updateJar
	 * records each as an empty marker file in plugins/rem.
	 */
	private ArrayList<String> rem_list;
	/**
	 * Jars to download, each with a non-empty name and a positive size taken from the server
	 * reply.
	 */
	private ArrayList<JarInfo> jar_list;
	/**
	 * "Y" means a full installer must be downloaded instead of patching jars; any other server
	 * value is stored as "N".
	 */
	private String install_yn;
	private String local_dir_name;
	Shell popup_shell;
	private ProgressBar progress_bar;
	private Timer progress_timer;
	/**
	 * Set by updateJar only when a jar was downloaded with the right size but could not be copied
	 * into plugins/ext.
	 */
	private boolean jar_copy_fail = false;

	public VersionDialog(IOpenerRefresh opener) {
		this.opener = opener;
		this.rem_list = new ArrayList<String>();
		this.jar_list = new ArrayList<JarInfo>();
		this.install_yn = "N";
	}

	/**
	 * The parent must be a Shell, because it is cast to one to set the window icon. The layout is
	 * one column: a main panel that takes all spare space, a 1-pixel dark gray line, and a
	 * 45-pixel button row.
	 */
	public void createPartControl(Composite parent_comp) {

		((Shell)parent_comp).setImage(getImage("icon/icon.png"));
		this.popup_shell = parent_comp.getShell();
		
		GridLayout top_layout = new GridLayout();
	    top_layout.horizontalSpacing= 0;
		top_layout.marginBottom = 0;
		top_layout.marginHeight = 0;
		top_layout.marginLeft   = 0;
		top_layout.marginRight  = 0;
		top_layout.marginTop    = 0;
		top_layout.marginWidth  = 0;
		top_layout.verticalSpacing  = 0;
		top_layout.numColumns = 1; 

		// 전체 COMPOSITE 기본 레이아웃 설정
		parent_comp.setLayout(top_layout);

		// [1] 메인 패널[상]
		Composite main_panel   = new Composite(parent_comp, SWT.NONE);

		// [2] 프레임 구분선 1픽셀
		Composite line_panel   = new Composite(parent_comp, SWT.NONE);

		// [3] 하단 버튼 판넬[하단]
		Composite button_panel = new Composite(parent_comp, SWT.NONE);

		GridData line_gd = new GridData(GridData.FILL_HORIZONTAL);
		line_gd.heightHint = 1;

		GridData bottom_gd = new GridData(GridData.FILL_HORIZONTAL);
		bottom_gd.heightHint = 45;

		// 비율값 사용을 위해 FILL_BOTH 사용
		main_panel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		line_panel.setLayoutData(line_gd);
		button_panel.setLayoutData(bottom_gd);
 
		// 메인 페널 생성
		this.createMainPanel(main_panel);

		// 라인 색상 적용
		line_panel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY));

		// 버튼 페널 생성
		this.createButtonPanel(button_panel);
		
		// Runs last because parseVersionInfo writes into version_text and the browser must already
		// exist; the HTTP request runs inline, so dialog creation waits for it (up to 5 s to
		// connect and 10 s to read).
		checkLastVersion();
	}

	private void createMainPanel(Composite composite) {

		composite.setLayout(new FillLayout());

		// 표준 폰트로 생성함
		this.toolkit = new FormToolkit(composite.getDisplay());
		// The toolkit holds colors and resources for the form, so it is disposed together with the
		// panel that owns it.
		composite.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				toolkit.dispose();
			}
		});
		this.form = this.toolkit.createScrolledForm(composite);
		this.toolkit.decorateFormHeading(this.form.getForm());
		this.form.setText("버전 업데이트");
		this.toolkit.decorateFormHeading(this.form.getForm());
		this.form.getBody().setLayout(new GridLayout());
		
		TableUtil.colorWhiteGray(this.form.getBody());

		Composite main_comp = this.toolkit.createComposite(this.form.getBody());
		main_comp.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		TableUtil.colorWhiteGray(main_comp);

		// Any exception while building the widgets is only printed; the dialog still opens,
		// possibly with some widgets missing.
		try {
			this.displayMain(main_comp);
		} catch(Exception e1) {
			System.out.println("e1:" + e1);
		}
	}
	
	/**
	 * Sends the local version as a query parameter and reads the whole reply body as UTF-8 text.
	 * On any network or read error rtn_data stays "", so parseVersionInfo finds no update=Y and no
	 * update is offered.
	 */
	private void checkLastVersion() {
		String req_path = "http://" + DEFINE.LOGIN_URL + "/upgrade/check_last_version.jsp";
		
		req_path += "?version=" + getVersion();
		System.out.println("req_path:" + req_path);
		
		String rtn_data = "";
		
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		
		int len=8192;
		int read_num = 0;
		int cur_num  = 0;
		boolean w_blan = true;
		
    	byte[] buf = null;
    	byte[] base_body = null;
    	
    	try {
        	URL url = new URL(req_path);
			conn = (HttpURLConnection)url.openConnection();
			
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            
            conn.connect();
            
            read_num = conn.getResponseCode();
			bis = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			
	    	read_num = 0;
	    	cur_num  = 0;
	    	w_blan = true;
	    	
			// Reads in 8192-byte chunks until read returns -1; each chunk is appended to baos, so
			// a 20000-byte reply arrives as 8192 + 8192 + 3616 bytes.
			while(w_blan) {
				buf = new byte[len];
				cur_num = bis.read(buf);
				if(cur_num >= 0) {
					baos.write(buf, 0, cur_num);
				} else {
					w_blan = false;
					break;
				}
			}
			base_body = baos.toByteArray();
			baos.close();
			
			// 바디 데이터(응답처리후 필요한 데이터임)
			rtn_data = new String(base_body, "UTF-8");

    	} catch(Exception e1) {
			System.out.println("e1:" + e1);
    	} finally {
    		try { if(bis != null) bis.close(); }catch(Exception e) {}
    		try { if(baos != null) baos.close(); }catch(Exception e) {}
    	}
    	
    	parseVersionInfo(rtn_data);
    	
		// The browser is null when it could not be created in displayMain; then no change history
		// is shown.
		if(this.browser != null) {
			this.browser.setUrl("http://" + DEFINE.LOGIN_URL + "/upgrade/change_history.jsp?version=" + getVersion());
		}
	}
	
	/**
	 * Reads the server's XML-like reply through StrUtil.getXmlData. Nothing changes unless the
	 * update tag is exactly "Y"; the file_size tag is parsed with Long.parseLong without a catch,
	 * unlike jar_size below.
	 */
	private void parseVersionInfo(String xml_data) {
		int tmp_num = 0;
		int base_num = 0;

		String tmp_str = "";
		String version_name = "";
		
		tmp_str = StrUtil.getXmlData(xml_data, "update");
		
		if("Y".equals(tmp_str)) {
			this.file_name = StrUtil.getXmlData(xml_data, "file_name");
			this.file_size = Long.parseLong(StrUtil.getXmlData(xml_data, "file_size"));

			// 인스톨 파일로 새로 설치해야 하는지에 대한 플레그 처리
			tmp_str = StrUtil.getXmlData(xml_data, "install_yn");
			if("Y".equals(tmp_str)) {
				this.install_yn = "Y";
			} else {
				this.install_yn = "N";
			}
			
			// 최종 버전
			version_name = StrUtil.getXmlData(xml_data, "version");
			this.version_text.setText(version_name);
			
			tmp_num = 0;
			base_num = 0;
			boolean w_blan = true;

			// 기존 jar 삭제 파싱
			String remove_data = StrUtil.getXmlData(xml_data, "remove");
			
			// Scans every rem_name element in the remove block; base_num moves 4 characters past
			// each match so the next indexOf finds the following element, and the loop ends when
			// none is left.
			if(!"".equals(remove_data)) {
				String one_rem = "";
				
				String rem_name = "";
				
				while(w_blan) {
					tmp_num = remove_data.indexOf("<rem_name>", base_num);
					
					if(tmp_num < 0) {
						w_blan = false;
						break;
					}
					base_num = tmp_num + 4;
					
					one_rem = StrUtil.getXmlData(remove_data, tmp_num, "rem_name");
					
					if(!"".equals(one_rem)) {
						// Only jars that exist under plugins/ext are queued for removal, so names
						// of files already gone are dropped.
						File old_file = new File("plugins/ext/" + one_rem); 
						if(old_file.exists() == true) {
							rem_list.add(one_rem);
						}
					}
				}
			}
			
			// 신규 jar 추가 파싱
			String add_data = StrUtil.getXmlData(xml_data, "add");
			
			if(!"".equals(add_data)) {
				tmp_num = 0;
				base_num = 0;
				w_blan = true;
				
				String one_jar = "";
				String jar_name = "";
				long jar_size = 0;
				
				JarInfo jar_info = null;
				
				// Same scan over each jar element of the add block; its jar_name and jar_size are
				// read from inside that element.
				while(w_blan) {
					tmp_num = add_data.indexOf("<jar>", base_num);

					if(tmp_num < 0) {
						w_blan = false;
						break;
					}
					base_num = tmp_num + 4;

					one_jar = StrUtil.getXmlData(add_data, tmp_num, "jar");
					
					if(!"".equals(one_jar)) {
						jar_name = StrUtil.getXmlData(one_jar, "jar_name");
						jar_size = 0;
						// A missing or non-numeric size leaves jar_size at 0, and the check below
						// then skips that jar.
						try {
							jar_size = Long.parseLong(StrUtil.getXmlData(one_jar, "jar_size"));
						} catch(Exception e1) {}
						
						if(!"".equals(jar_name) && jar_size > 0) {
							jar_info = new JarInfo();
							jar_info.setJar_name(jar_name);
							jar_info.setJar_size(jar_size);
							jar_list.add(jar_info);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds a version row (icon, label, read-only text) and a change-history row whose browser
	 * spans both columns and fills the rest of the space. If the Browser cannot be created the
	 * method returns early, so the progress bar is not created and progress_bar stays null.
	 */
	private void displayMain(Composite composite) {
		
		// 각 가로 1,2,3번 컨트롤은 공간을 전부차지하도록 설정
		GridData gd_fill = new GridData(GridData.FILL_HORIZONTAL);
		GridData gd_both = new GridData(GridData.FILL_BOTH);

	    // 전체 COMPOSITE 기본 레이아웃 설정
	    GridLayout comp_layout = new GridLayout(1, false);
	    
	    composite.setLayout(comp_layout);
	    
	    // ROW LAYOUT
	    Composite one_panel        = null;
	    GridLayout one_layout      = null;
	    Label dummy_label          = null;
	    GridData title_gd          = null;

	    // [1] 최종 버전
		// 신규로 가변 컬럼으로 그리드 레이아웃 생성       
		one_panel = new Composite (composite, SWT.NONE);
		one_layout = new GridLayout (3, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_fill);

		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));
		
		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.LEFT);
		dummy_label.setText("최종 버전");
		title_gd = new GridData();
		title_gd.widthHint = 60;
		dummy_label.setLayoutData(title_gd);
		
		TableUtil.colorWhiteGray(dummy_label);

		this.version_text = new Text(one_panel, SWT.BORDER);
		this.version_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.version_text.setEditable(false);

	    // [2] 변경이력
		one_panel = new Composite (composite, SWT.NONE);
		one_layout = new GridLayout (2, false);
		one_panel.setLayout(one_layout);
		one_panel.setLayoutData(gd_both);
		
		TableUtil.colorWhiteGray(one_panel);

		dummy_label = new Label(one_panel, SWT.NONE);
		dummy_label.setImage(getImage("icon/dot_1.gif"));

		TableUtil.colorWhiteGray(dummy_label);
		
		dummy_label = new Label(one_panel, SWT.LEFT);
		dummy_label.setText("변경이력");
	    dummy_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    TableUtil.colorWhiteGray(dummy_label);
	    
	    GridData gd_browser = new GridData(GridData.FILL_BOTH);
	    gd_browser.horizontalSpan = 2;
		
		// 주소창 없음
	    try {
	        this.browser = new Browser(one_panel, SWT.NONE);
	        // Starts on a blank page; checkLastVersion loads the change-history page later.
	        this.browser.setUrl("about:blank");
	    } catch (Exception e) {
	        System.out.println("Could not instantiate Browser: " + e.getMessage());
	        return;
	    }
	    this.browser.setLayoutData(gd_browser);
	    
	    GridData gd_progress = new GridData(GridData.FILL_HORIZONTAL);
	    this.progress_bar = new ProgressBar(composite, SWT.SMOOTH);
	    this.progress_bar.setLayoutData(gd_progress);
	    this.progress_bar.setMaximum(100);
	    this.progress_bar.setSelection(0);
	}
	
	/**
	 * Timer task that fakes steady progress while the update runs. Each tick adds percents/50
	 * (integer division) to base_num; with base 0 and percents 100 the bar goes 2, 4, … and the
	 * task cancels itself after the 41st tick at 82, about 20 seconds at the 500 ms period.
	 */
	class ProgressJob extends TimerTask {
		private int percents;
		private int base_num;
		private int cur_count;

		public ProgressJob(int base_num, int percents) {
			this.percents = percents;
			this.base_num = base_num;
		}

		public void run() {
			int cur_progress = 0;
			this.cur_count++;

			cur_progress = this.base_num + (this.percents/50) * this.cur_count;
			System.out.println("cur_progress:" + cur_progress);
			displayProgressBar(cur_progress);

			if(this.cur_count > 40) {
				this.cancel();
			}
		}
	}
	
	// 진행율 표시
	public void displayProgressBar(final int percent) {
		
		try {
			Display tmp_display = popup_shell.getDisplay();
			if (tmp_display != null && !popup_shell.isDisposed()) {
				tmp_display.asyncExec(new Runnable() {
					public void run() {
						try {
							if(progress_bar != null && !progress_bar.isDisposed()) {
								progress_bar.setSelection(percent);
							}
						} catch(Exception e1) {}
					}
				});
			}
		} catch(Exception e1) {}
	}

	private String getErrorMessage() {
		String err_msg = null;
		return err_msg;
	}

	/**
	 * With no file name there is nothing to download, so only an error box is shown.
	 */
	private void okButtonPressed() {

		String err_msg = getErrorMessage();

		if(err_msg != null) {
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			return;
		}
		
		if(!"".equals(this.file_name)) {
			// 인스톨 or 업데이트
			checkInstallVersion();
			// 업데이트 & 재시작
			if("Y".equals(this.install_yn)) {
				patchVersion();
			}
		} else {
			err_msg = "파일명알수없음";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
		}
	}
	
	private void downloadExe() {
		String join_url = "http://" + DEFINE.LOGIN_URL + "/upgrade/" + this.file_name;
		this.browser.setUrl(join_url); 
	}

	private void cancelButtonPressed() {
		// 닫기 버튼
		Display.getCurrent().getActiveShell().close();
	}

	/**
	 * Uses a FormLayout so the buttons stay at the bottom right: close sits 20 px from the right
	 * edge and update 10 px to its left, both 10 px above the bottom.
	 */
	private void createButtonPanel(Composite parent_comp) {

		// 폼 레이아웃 설정
		parent_comp.setLayout(new FormLayout());

		FormData form_data = null;

		Button cancel_button = new Button(parent_comp, SWT.PUSH);
		this.ok_button = new Button(parent_comp, SWT.PUSH);

		// The & marks Alt+C and Alt+S as keyboard shortcuts.
		cancel_button.setText("    닫기(&C)    ");
		this.ok_button.setText("    업데이트(&S)    ");

		//닫기 버튼 시작
		form_data = new FormData();
		form_data.right  = new FormAttachment(100, -20);
		form_data.bottom = new FormAttachment(100, -10);
		cancel_button.setLayoutData(form_data);

		// 업데이트 버튼 시작
		form_data = new FormData();
		form_data.width = 90;
		form_data.right = new FormAttachment(cancel_button, -10);
		form_data.bottom = new FormAttachment(100, -10);
		this.ok_button.setLayoutData(form_data);
		
		// 액션 연결
		cancel_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancelButtonPressed();
			}});

		this.ok_button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okButtonPressed();
			}});
	}

	/**
	 * Returns the image managed under the given key in this registry.
	 *
	 * @return the image managed under the given key
	 */
	public Image getImage(String img_name) {
		
		// The descriptor is registered only on first use; later calls get the cached image for the
		// same key.
		if(this.imageRegistry.getDescriptor(img_name) == null) {
			ImageDescriptor descriptor = ImageDescriptor.createFromFile(getClass(), img_name);
			this.imageRegistry.put(img_name, descriptor);
		}
		return this.imageRegistry.get(img_name);
	}
	
	/**
	 * Takes the version from the first entry of plugins/module: the last piece after tokenFilter
	 * on "_" is cut before ".jar". For a last piece "1.2.3.jar" the result is "1.2.3". It returns
	 * "" when the directory is missing or empty, when there is only one piece, or when ".jar" is
	 * not found after at least one character.
	 */
	private String getVersion() {
		String sub_version = "";
		int tmp_num = 0;
		
		File ff = new File("plugins/module");
		
		if(ff.exists() == true) {
			String[] arr_data = ff.list();
			
			String[] arr_tmp;
			
			String sub_str = "";
			
			if(arr_data != null && arr_data.length > 0) {
				arr_tmp = StrUtil.tokenFilter(arr_data[0], "_");
				
				if(arr_tmp != null && arr_tmp.length > 1) {
					sub_str = arr_tmp[arr_tmp.length-1];
				}
				
				tmp_num = 0;
				tmp_num = sub_str.indexOf(".jar");
				
				if(tmp_num > 0) {
					sub_version = sub_str.substring(0, tmp_num);
				}
			}
		}
		return sub_version;
	}
	
	/**
	 * Starts the progress timer first so the bar moves while the downloads below run. The timer is
	 * a daemon, so it does not keep the JVM alive.
	 */
	private void checkInstallVersion() {
		ProgressJob job = new ProgressJob(0, 100);
		this.progress_timer = new Timer(true);
		this.progress_timer.scheduleAtFixedRate(job, 0, 500);

		if("Y".equals(install_yn)) {
			// 새로 설치 다운로드
			installFileDownload();
		} else {
			// 최신버전 기준 jar 및 rem 처리
			updateJar();
			// Stops before patching so the main file is not staged while some jars failed to copy.
			if(jar_copy_fail) {
				String err_msg = "파일쓰기 실패\r\n관리자권한이 필요합니다.\r\n프로그램 종료>마우스 오른쪽 버튼>관리자권한으로 실행";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
				return;
			}
			// 업데이트 & 재시작
			patchVersion();
		}
	}
	
	/**
	 * A null path means the user cancelled the folder dialog. Backslashes are changed to "/"
	 * before the download thread starts, so the dialog is not blocked.
	 */
	private void installFileDownload() {
		DirectoryDialog dir_dialog = new DirectoryDialog(Display.getDefault().getActiveShell(), SWT.OPEN );
		dir_dialog.setMessage("인스톨파일 저장경로 선택");
		local_dir_name = dir_dialog.open();

		if(local_dir_name == null || "".equals(local_dir_name)) {
			return;
		} else {
			local_dir_name = StrUtil.replaceStr(local_dir_name, "\\", "/");
			
			InstallThread install_thread = new InstallThread();
			install_thread.start();
		}
	}
	
	class InstallThread extends Thread {
		 public void run() {
			 installDownFromThread();
		 }
	}
	
	public void installDownFromThread() {
		String join_url = "http://" + DEFINE.LOGIN_URL + "/upgrade/" + this.file_name;
	}
	
    /**
     * Like displayProgressBar, this is callable from a background thread and shows the message on
     * the UI thread.
     */
    public void alertMessage(final String err_msg) {
    	try {
    		if(err_msg != null && popup_shell != null) {
    			Display tmp_display = popup_shell.getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					tmp_display.asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
    		}
    	} catch(Exception e1) {}
    }

	/**
	 * Resets the failure flag, then writes one empty file per name in rem_list into plugins/rem;
	 * this method deletes no jars itself. Then it downloads each jar into USERPROFILE/CrmNote/tmp
	 * (or ./CrmNote/tmp when the variable is unset) and copies it into plugins/ext.
	 */
	private void updateJar() {
		jar_copy_fail = false;
		// 기존 파일 삭제
		if(!rem_list.isEmpty()) {
			File mk_dirs = new File("plugins/rem");
			if(!mk_dirs.exists()) {
				mk_dirs.mkdir();
			}
			
			File ff = null;
			Iterator<String> rem_it = rem_list.iterator();
			String one_name = "";

			while(rem_it.hasNext()) {
				one_name = rem_it.next();
				ff = new File("plugins/rem/" + one_name);
				
				try {
					ff.createNewFile();
				} catch(Exception e1) {}
			}
		}

		// 신규 파일 추가
		if(!jar_list.isEmpty()) {
			Iterator<JarInfo> jar_it = jar_list.iterator();
			JarInfo jar_info = null;

			String user_path = System.getenv("USERPROFILE");
			if(user_path == null || "".equals(user_path)) {
				user_path = ".";
			} else {
				user_path = StrUtil.replaceStr(user_path, "\\", "/");
			}

			String base_path = user_path + "/CrmNote/tmp"; 

			// 기본 경로 없으면 생성
			File ff = new File(base_path);
			if(ff.exists() == false) {
				ff.mkdir();
			}

			String url_path = "";
			URLInfo url_info = null;
			VisitInfo visit_info = null;

			boolean down_blan = false;
			boolean copy_blan = false;

			HttpUtilLogin http_login = new HttpUtilLogin();
			HttpResponseHeader res_data = null;

			while(jar_it.hasNext()) {
				jar_info = jar_it.next();
				
				url_path = "http://" + DEFINE.LOGIN_URL + "/jar/" + jar_info.getJar_name();
				
				url_info = new URLInfo();
				url_info.setFull_name(url_path);
				
				visit_info = new VisitInfo();
				visit_info.setBase_path(base_path);
				visit_info.setConn_timeout(10000);
				visit_info.setRead_timeout(10000);

				down_blan = false;
				copy_blan = false;
		
				// The first argument is false, as in patchVersion; res_data tells where the file
				// was saved (getBase_path plus getFile_name).
				res_data = http_login.getWebPage(false, url_info, visit_info);
				
				if(res_data != null && res_data.getRes_code() == 200 && !"".equals(res_data.getFile_name())) {
					System.out.println("res_data.getFile_name():" + res_data.getFile_name());
					
					ff = new File(res_data.getBase_path() + "/" + res_data.getFile_name());
					
					// A jar is copied only when the saved file's length matches the size the
					// server announced; a jar that fails this check is skipped and does not set
					// jar_copy_fail.
					if(ff.exists() == true && ff.length() == jar_info.getJar_size()) {
						down_blan = true;
						
						File ff_up = new File("plugins/ext/" + jar_info.getJar_name());

						// 존재시 오버라이트 처리
						byte[] buffer = new byte[8192];
						// Copies exactly jar_size bytes: gain full 8192-byte blocks, then remain
						// bytes. For 20000 bytes that is 2 blocks (16384) and 3616 more.
						long gain = (int)jar_info.getJar_size() / buffer.length;
						int remain = (int)jar_info.getJar_size() % buffer.length;

						FileInputStream  fis = null;
						FileOutputStream fos = null;

						int read_num = -1;

						try {
							fis = new FileInputStream(ff);
							fos = new FileOutputStream(ff_up);

							for (int i = 0; i < gain; i++) {
								read_num = fis.read(buffer, 0, buffer.length);
								fos.write(buffer, 0, read_num);
							}

							if (remain > 0) {
								read_num = fis.read(buffer, 0, remain);
								fos.write(buffer, 0, read_num);
							}
							fis.close();
							fos.close();
							copy_blan = true;
						} catch (Exception e) {
						} finally {
							try { if(fis != null) fis.close(); } catch(Exception e2) {}
							try { if(fos != null) fos.close(); } catch(Exception e2) {}
						}
					}
				}
				// Only "downloaded but not written" counts as a failure, because that points to
				// missing write rights on plugins/ext.
				if(down_blan && !copy_blan) {
					jar_copy_fail = true;
				}
			}
		}
	}

	/**
	 * Clears plugins/update, downloads the update file with 3 s timeouts into the same temp folder
	 * as updateJar, checks its length against file_size, and copies it to plugins/update. After
	 * success the opener's main object restarts the program; otherwise one of two error boxes is
	 * shown.
	 */
	private void patchVersion() {
		// 해당 업데이트 관련 폴더 및 파일 존재시 전부 삭제함
		rmFiles();

		// 디렉토리 없으면 생성함(최상단디렉토리)
		File mk_dirs = new File("plugins/update");
		if(!mk_dirs.exists()) {
			mk_dirs.mkdir();
		}

		String url_path = "http://" + DEFINE.LOGIN_URL + "/upgrade/" + this.file_name;
		URLInfo url_inf = new URLInfo();
		url_inf.setFull_name(url_path);

		String user_path = System.getenv("USERPROFILE");
		if(user_path == null || "".equals(user_path)) {
			user_path = ".";
		} else {
			user_path = StrUtil.replaceStr(user_path, "\\", "/");
		}
		
		String base_path = user_path + "/CrmNote/tmp"; 

		VisitInfo vst_inf = new VisitInfo();
		vst_inf.setBase_path(base_path);
		vst_inf.setConn_timeout(3000);
		vst_inf.setRead_timeout(3000);

		// 기본 경로 없으면 생성
		File ff2 = new File(base_path);
		if(ff2.exists() == false) {
			ff2.mkdir();
		}
		
		boolean down_blan = false;
		boolean copy_blan = false;

		HttpUtilLogin http_util = new HttpUtilLogin();
		HttpResponseHeader res_data = null;
		
		res_data = http_util.getWebPage(false, url_inf, vst_inf);
		
		if(res_data != null && res_data.getRes_code() == 200 && !"".equals(res_data.getFile_name())) {
			System.out.println("res_data.getFile_name():" + res_data.getFile_name());
			
			File ff = new File(res_data.getBase_path() + "/" + res_data.getFile_name());
			
			if(ff.exists() == true && ff.length() == this.file_size) {
				down_blan = true;
				
				File ff_up = new File("plugins/update/" + this.file_name);

				// 존재시 오버라이트 처리
				byte[] buffer = new byte[8192];
				// Same block copy as in updateJar, sized by file_size instead of a jar size.
				long gain = (int)this.file_size / buffer.length;
				int remain = (int)this.file_size % buffer.length;

				FileInputStream  fis = null;
				FileOutputStream fos = null;

				int read_num = -1;

				try {
					fis = new FileInputStream(ff);
					fos = new FileOutputStream(ff_up);

					for (int i = 0; i < gain; i++) {
						read_num = fis.read(buffer, 0, buffer.length);
						fos.write(buffer, 0, read_num);
					}

					if (remain > 0) {
						read_num = fis.read(buffer, 0, remain);
						fos.write(buffer, 0, read_num);
					}
					fis.close();
					fos.close();
					copy_blan = true;
				} catch (Exception e) {
				} finally {
					try { if(fis != null) fis.close(); } catch(Exception e2) {}
					try { if(fos != null) fos.close(); } catch(Exception e2) {}
				}
			}
		}

		System.out.println("down_blan:" + down_blan);
		
		// Fills the bar whatever the result, so the timer's partial value is replaced.
		displayProgressBar(100);
		
		if(down_blan) {
			if(copy_blan) {
				this.opener.getNoteMain().restartProgram();
			} else {
				String err_msg = "파일쓰기 실패\r\n관리자권한이 필요합니다.\r\n프로그램 종료>마우스 오른쪽 버튼>관리자권한으로 실행";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
			}
			
		} else {
			String err_msg = "다운로드 실패";
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "오류", err_msg);
		}
	}
	
	/**
	 * Deletes entries in plugins/update up to three levels deep, deepest first, because
	 * File.delete fails on a directory that is not empty. For update/a/b/c.txt, c.txt, b and a are
	 * all removed; for update/a/b/c/d.txt, c is not emptied, so c, b and a stay.
	 */
	private void rmFiles() {
		// plugins/update 밑에서 삭제 작업
		String log_dir = "plugins/update";

		File log_dir_file = new File(log_dir);

		if(log_dir_file.exists() == true) {
			File[] arr_file = log_dir_file.listFiles();

			if(arr_file != null) {
				File[] arr_sub;
				File[] sub_sub;

				for(int i=0; i < arr_file.length; i++) {
					if(arr_file[i].isDirectory()) {
						// 하위 디렉토리
						arr_sub = arr_file[i].listFiles();

						if(arr_sub != null) {
							for(int j=0; j < arr_sub.length; j++) {
								if(arr_sub[j].isDirectory()) {
									sub_sub = arr_sub[j].listFiles();
									if(sub_sub != null) {
										for(int k=0; k < sub_sub.length; k++) {
											sub_sub[k].delete();
										}
									}
								}
								arr_sub[j].delete();
							}
						}
					}
					arr_file[i].delete();
				}
			}
		}
	}
}
