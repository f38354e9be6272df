/*
 * JFace action that opens the guest upload dialog for the opener's current category. It does so
 * only when the selected category passes the depth and child checks. Otherwise it queues an
 * information message on the opener's display.
 */
package kr.ralnerex.note;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ActionGuestUpload extends Action {
	private IOfficeParent opener;
	public final static String ID = "com.mellevia.crm.ActionGuestUpload";

	public ActionGuestUpload(IOfficeParent opener) {
		this.opener = opener;
		setId(ID);
		setText("Upload");
		this.setImageDescriptor(ImageDescriptor.createFromFile(this.getClass(), "icon/recovery.gif"));
	}

	@Override
	public void run() {
		createDialog();
	}

	public void runWithEvent(Event event) {
		createDialog();
	}

	private void createDialog() {
		// Requires a selected category with depth above zero that is not a child. A null
		// selection, a depth-0 category or a child category ends in the alert instead.
		if (opener.getCurrentCategory() != null && opener.getCurrentCategory().getCate_depth() > 0
				&& !opener.getCurrentCategory().isChild()) {
			Shell dialog = new Shell(Display.getCurrent().getActiveShell(),
					SWT.SHELL_TRIM);
			int width = 930;
			int height = 650;
			Rectangle rec = null;
			rec = Display.getCurrent().getPrimaryMonitor().getBounds();
			dialog.setLocation((rec.width - width) / 2, (rec.height - height) / 2);
			dialog.setSize(width, height);
			// The category is read again here, so the dialog gets whatever the opener returns at
			// this moment.
			GuestUploadDialog a_form = new GuestUploadDialog(opener, opener.getCurrentCategory());
			a_form.createPartControl(dialog);
			dialog.open();
		} else {
			alertMessage("카테고리를 먼저 선택해주세요.");
		}
	}
	// 알림 메시지 처리
	public void alertMessage(final String err_msg) {
		// Skips the message when the text or opener is null, or when the opener's shell is already
		// disposed.
		if (err_msg != null && opener != null && !opener.getCurrentShell().isDisposed()) {
			try {
				Display tmp_display = opener.getCurrentShell().getDisplay();
				if (tmp_display != null && !tmp_display.isDisposed()) {
					// asyncExec queues the box on the UI thread and returns at once, so
					// alertMessage can be called from any thread. Display.getCurrent is valid
					// inside the runnable because it runs on that thread. Exceptions raised while
					// looking up the display or queuing are caught and ignored.
					tmp_display.asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "알림", err_msg);
						}
					});
				}
			} catch (Exception e) {
			}
		}
	}

}
