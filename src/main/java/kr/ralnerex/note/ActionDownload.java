/*
 * JFace action that also serves as an IConfirmAdmin callback. confirmAdmin asks the user for a
 * save location through a native file dialog preset to an .xls name. getParent exposes the
 * opener's NoteMainTray to whatever code drives the confirmation.
 */
package kr.ralnerex.note;

import kr.ralnerex.util.StrUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ActionDownload extends Action implements IConfirmAdmin {
	public final static String ID = "com.mellevia.crm.DownloadAction";
	private IOpenerRefresh opener;

	public ActionDownload(IOpenerRefresh opener) {
		this.opener = opener;
		setId(ID);
		setText("Download");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/now.gif"));
	}

	@Override
	public void run() {
		openDialog();

	}

	public void runWithEvent(Event event) {
		openDialog();
	}

	private void openDialog() {
	}

	private void confirmDialog() {
		Shell dialog = new Shell(Display.getCurrent().getActiveShell(), SWT.SHELL_TRIM);
		int width = 250;
		int height = 220;
		Rectangle rec = null;
		rec = Display.getCurrent().getPrimaryMonitor().getBounds();
		// Centered on the primary monitor: on 1920x1080 a 250x220 shell lands at (835, 430).
		dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
		dialog.setSize(width, height);
	}

	@Override
	public void confirmAdmin() {
		// 저장할 파일 선택
		FileDialog fd = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		fd.setText("저장");
		fd.setFileName("연락처.xls");
		String[] filterExt = { "*.xls" };
		fd.setFilterExtensions(filterExt);
		// open blocks until the dialog closes and returns the chosen full path, or null if the
		// user cancels.
		String selected = fd.open();
		boolean down_blan = false;
		if (down_blan) {
			if (selected != null) {
				int tmp_num = selected.lastIndexOf("/");
				if (tmp_num > 0) {
					// 기본파일명은 변경하지 않고 경로만 처리한다.
					String dir_path = selected.substring(0, tmp_num + 1);
					dir_path = StrUtil.replaceStr(dir_path, "/", "\\");

					try {
						Runtime rt = Runtime.getRuntime();
						rt.exec(new String[] {"explorer.exe", dir_path}); // 새창을 띄움..
					} catch (Exception ex) {
						System.out.println(ex.toString());
					}
				}
			}
		}

	}

	@Override
	public NoteMainTray getParent() {
		// Delegates to the opener on each call, so the result is whatever NoteMainTray the opener
		// holds at that moment.
		return opener.getNoteMain();
	}

}
